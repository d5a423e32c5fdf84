package com.cl.bdj.util;

import com.cl.bdj.helper.CUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.parsers.SAXParser;
import org.dvb.ui.FontFormatException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * This class is used to resolve disc specifed font mappings
 * */
public final class DiscFontManager {

    // used for singleton
    private static Object InstanceLock = new Object();
    
    // singleton instance of disc font manager
    private static DiscFontManager s_instance = null;

    /**
     * get font index file data and parse it for further usage
     * @return List
     */
    public static List getFontIndexData() {
        // Returns null when no index data can be read. Otherwise it returns whatever the parser
        // collected, which may be an empty list.
        byte[] data = getFontIndexFileData();
        if (null == data) {
            BDJTrace.info("fontindexDataBuffer is null");
            return null;
        }
        return parseFontIndexFile(data);
    }

    /**
     * get instance of disc font manager
     * @return DiscFontManager instance
     */
    public static DiscFontManager getInstance() {
        // The lock makes sure that concurrent first calls still create only one instance.
        synchronized (InstanceLock) {
            if (null == s_instance) {
                s_instance = new DiscFontManager();
            }
        }
        return s_instance;
    }

    /**
     * read font index data from the working directory, or from disc if not present
     * @return byte[]
     */
    private static byte[] getFontIndexFileData() {
        FileInputStream fis = null;
        byte[] buffer = null;
        // A relative name resolves against the process working directory, so a local index file
        // takes precedence over the copy on disc.
        String filename = "dvb.fontindex";
        File findex = new File(filename);
        if (findex.exists()) {
            try {
                fis = new FileInputStream(findex);
                buffer = new byte[(int)findex.length()];
                fis.read(buffer);
                return buffer;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != fis) fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return CUtil.getDiscFileData("/BDMV/AUXDATA/dvb.fontindex");
        }

        return null;
    }

    /**
     * parse font index file into FontIndexEntry structures
     * @param data
     * @return List
     */
    private static List parseFontIndexFile(byte[] data) {

        SAXParser saxParser = new SAXParser();
        try {
            // These features turn off external DTD and entity loading, so the DOCTYPE reference in
            // the index is not fetched. If a feature is rejected, the error is printed and parsing
            // goes on with the parser defaults.
            saxParser.setFeature(
                    "http://apache.org/xml/features/nonvalidating/load-external-dtd",
                    false);
            saxParser.setFeature(
                    "http://xml.org/sax/features/external-general-entities",
                    false);
            saxParser.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities",
                    false);
        } catch (SAXNotRecognizedException e) {
            e.printStackTrace();
        } catch (SAXNotSupportedException e) {
            e.printStackTrace();
        }

        InputStream is = new ByteArrayInputStream(data);
        InputSource inputsource = new InputSource(is);
        FontIndexHandler contentHandler = new FontIndexHandler();

        saxParser.setContentHandler(contentHandler);
        try {
            saxParser.parse(inputsource);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing fails, the entries completed before the error are still returned.
        return contentHandler.m_fontIndexData;
    }

    // map from disc font file name to installed font name
    private Map m_fontMap;

    /**
     * private constructor for singleton instance generation
     */
    private DiscFontManager() {
        m_fontMap = new HashMap();
    }

    /**
     * map from a disc specified font to a disc font file
     * @param logicalName logical font name
     * @param filename disc font file name
     */
    public void addDiscFontMap(String logicalName, String filename) {
        // Each disc font file is installed only once. Later mappings to the same file reuse the
        // cached handle.
        if (false == m_fontMap.containsKey(filename)) {
            // disc specified font file name pattern is like "00057.00024"
            String fontFileName = filename.substring(0,  5);
            String fontHandle = CUtil.installQtFont(fontFileName);
            m_fontMap.put(filename, fontHandle);
        }
        String fontHandle = (String)m_fontMap.get(filename);
        PortingHelper.getInstance().mapFontName(logicalName, fontHandle);
    }

    /**
     * install a font file downloaded from a url
     * @param url font file url
     */
    public void addUrlFontMap(URL url) throws IOException, FontFormatException {
        byte[] buffer = URLUtil.downloadURLToBuffer(url);
        if( buffer.length < 4 )
            throw new FontFormatException("wrong font buffer size: " + buffer.length);
        // The first four bytes must be 00 01 00 00. Buffers shorter than four bytes were already
        // rejected above.
        if( buffer[0] != 0 || buffer[1] != 1 || buffer[2] != 0 || buffer[3] != 0 )
            throw new FontFormatException("wrong font buffer header, sfnt version is not 0x00010000 (little endian)");

        String qtFileHandle = CUtil.installQtFontFromData(buffer);
        // A downloaded font is mapped under its own handle, so the handle also serves as the
        // logical name.
        PortingHelper.getInstance().mapFontName(qtFileHandle, qtFileHandle);
    }

    /**
     * clear all font mappings
     */
    public void clearAllFontMap() {
        // Only clears the file-to-handle cache. Mappings already passed to PortingHelper stay in
        // place.
        m_fontMap.clear();
    }
}
