/*
 * Stand-in for the host JVM's class sun.misc.BASE64Decoder, which OpenJDK 17 lacks,
 * over java.util.Base64 (the MIME decoder skips line breaks as the old one did).
 */
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException(e.getMessage());
        }
    }
}
