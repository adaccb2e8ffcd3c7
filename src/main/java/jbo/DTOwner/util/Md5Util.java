/*
 * Produces a 32-character result: MD5 gives 16 bytes, each written as two hex digits.
 */
package jbo.DTOwner.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class Md5Util {

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("utf-8")));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // b & 0xFF gives 0-255; %02x pads, so 0x0A becomes "0a", not "a".
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
