/*
 * Hashes text or bytes with MD5 and renders the 16-byte digest as 32 lower-case hex characters;
 * the String form is encoded as UTF-8 first.
 */
package com.daldara.game.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String MD5(String text) {
        return MD5(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String MD5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes positive, so byte -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
