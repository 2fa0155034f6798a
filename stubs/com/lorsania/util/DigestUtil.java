// Stand-in for the maker's com.lorsania.util library (not served by any registry): DigestUtil,
// MD5 hex digests (java.security.MessageDigest) and random UUIDs.
package com.lorsania.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public final class DigestUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private DigestUtil() {
    }

    static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of text; null gives null. */
    public static String digestLowerCase(String text) {
        if (text == null) {
            return null;
        }
        return toHex(md5(text.getBytes(Charset.forName("UTF-8"))));
    }

    /** A random UUID in its 36-character text form. */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
