/*
 * Reads everything a URL returns into one exactly sized byte array. It fills fixed 10 KB chunks
 * and joins them once the stream reports end of data.
 */
package com.cl.bdj.util;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class URLUtil {
    private static final boolean DEBUG_DOWNLOAD = false;
    private static final int CURRENT_BUFFER_SIZE = 10 * 1024;

    public static byte[] downloadURLToBuffer(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        BufferedInputStream inputStream = new BufferedInputStream(connection
                .getInputStream());
        List readList = new LinkedList();
        byte[] currentReadBuffer = new byte[CURRENT_BUFFER_SIZE];
        int read = 0;
        int totalRead = 0;
        try {
            // Each read goes into the free tail of the current chunk, at offset totalRead modulo
            // the chunk size, so a short read resumes where the last one stopped.
            while ((read = inputStream.read(currentReadBuffer, totalRead %
                    CURRENT_BUFFER_SIZE, CURRENT_BUFFER_SIZE - totalRead %
                    CURRENT_BUFFER_SIZE)) != -1) {
                totalRead += read;
                // Only a chunk that has become exactly full joins the list; a partly filled chunk
                // stays current.
                if (totalRead % CURRENT_BUFFER_SIZE == 0) {
                    // this buffer is full, so start a new one
                    readList.add(currentReadBuffer);
                    currentReadBuffer = new byte[CURRENT_BUFFER_SIZE];
                }
            }
        } finally {
            inputStream.close();
        }
        byte[] retVal = new byte[totalRead];
        int i = 0;
        for (Iterator it = readList.iterator(); it.hasNext(); i++) {
            byte [] bytes = (byte [])it.next();
            System.arraycopy(bytes, 0, retVal, i * CURRENT_BUFFER_SIZE, CURRENT_BUFFER_SIZE);
        }
        // The partly filled chunk is copied after the full ones. For example, 25600 bytes gives
        // two full chunks of 10240 and then 5120 bytes from this one.
        if ((totalRead % CURRENT_BUFFER_SIZE) != 0) {
            System.arraycopy(currentReadBuffer, 0, retVal, i * CURRENT_BUFFER_SIZE, totalRead % CURRENT_BUFFER_SIZE);
        }
        return retVal;
    }
}
