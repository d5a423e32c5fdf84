/*
 * Stand-in for the host JVM's class sun.misc.BASE64Encoder, which OpenJDK 17 lacks,
 * over java.util.Base64.
 */
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] data) {
        return Base64.getMimeEncoder().encodeToString(data);
    }
}
