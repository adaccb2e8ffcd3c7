/*
 * Converts a byte array to standard Base64 text with '=' padding. Each three input bytes become
 * four characters from the alphabet, and a trailing one or two bytes are handled after the main
 * loop. After every fifteen full groups, which is sixty characters, a space is appended. An empty
 * array yields an empty string.
 */
package jbo.DTOwner.util;

public class Base64Encoder {
    private final static char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .toCharArray();

    public static String encode(byte[] bytes) {

        int b1, b2, b3, acc;

        int count;

        int length = bytes.length;

        StringBuffer out = new StringBuffer(bytes.length * 3 / 2);

        int i = 0;

        count = 0;

        // The loop runs only while three whole bytes remain, and it leaves i on the first byte it
        // did not consume, which the tail checks below rely on.
        for (; i <= length - 3; i += 3) {

            b1 = bytes[i] & 0xFF;

            b2 = bytes[i + 1] & 0xFF;

            b3 = bytes[i + 2] & 0xFF;

            acc = (b1 << 16) | (b2 << 8) | b3;

            out.append(ALPHABET[(acc >> 18) & 0x3F]);

            out.append(ALPHABET[(acc >> 12) & 0x3F]);

            out.append(ALPHABET[(acc >> 6) & 0x3F]);

            out.append(ALPHABET[acc & 0x3F]);

            // count is tested before it is incremented, so the test first passes on the fifteenth
            // group; count then restarts at zero for the next fifteen.
            if (count++ >= 14) {

                count = 0;

                out.append(" ");

            }

        }

        // Two leftover bytes give sixteen bits, which become three characters and one '='; for
        // example 0x4D 0x61 gives "TWE=".
        if (i == length - 2) {

            b1 = (bytes[i] & 0xFF);

            b2 = (bytes[i + 1] & 0xFF);

            acc = (b1 << 16) | (b2 << 8);

            out.append(ALPHABET[(acc >> 18) & 0x3F]);

            out.append(ALPHABET[(acc >> 12) & 0x3F]);

            out.append(ALPHABET[(acc >> 6) & 0x3F]);

            out.append("=");

        } else if (i == length - 1) {

            // One leftover byte gives two characters and "=="; for example 0x4D gives "TQ==".
            acc = (bytes[i] & 0xFF) << 16;

            out.append(ALPHABET[(acc >> 18) & 0x3F]);

            out.append(ALPHABET[(acc >> 12) & 0x3F]);

            out.append("==");

        }

        return out.toString();

    }
}
