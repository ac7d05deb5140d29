/*
 * Undoes MD5Encode.authEncode: it splits off the 4-character random key part, base64-decodes the
 * rest, and runs rc4 with the same derived key. It then checks the 26-byte header before returning
 * the body as UTF-8 text.
 */
package com.daldara.game.common.code.impl;

import android.util.Base64;

import com.daldara.game.common.util.Md5;

import java.util.Arrays;

/**
 * Reverses MD5Encode.authEncode; "" when the key is wrong, the text damaged or expired.
 */
public class MD5Decode {

    public String authcodeDecode(String text, String key) {
        if (text == null || text.length() <= MD5Encode.CKEY_LENGTH) {
            return "";
        }
        String[] keys = MD5Encode.keys(key);
        String keyc = text.substring(0, MD5Encode.CKEY_LENGTH);
        byte[] data;
        try {
            data = Base64.decode(text.substring(MD5Encode.CKEY_LENGTH), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return "";
        }
        byte[] result = MD5Encode.rc4(data, keys[0] + Md5.MD5(keys[0] + keyc));
        // The header is 10 expiry digits plus 16 checksum characters, so anything shorter cannot
        // be valid.
        if (result.length < 26) {
            return "";
        }
        String head = new String(result, 0, 26, MD5Encode.LATIN1);
        byte[] body = Arrays.copyOfRange(result, 26, result.length);
        long expiry;
        try {
            expiry = Long.parseLong(head.substring(0, 10));
        } catch (NumberFormatException e) {
            return "";
        }
        // An expiry of 0, which authEncode always writes, never expires; the body is accepted only
        // if its keyed MD5 prefix matches the stored 16 characters.
        if ((expiry == 0 || expiry > System.currentTimeMillis() / 1000)
                && head.substring(10).equals(Md5.MD5(MD5Encode.concat(body, keys[1].getBytes(MD5Encode.LATIN1))).substring(0, 16))) {
            return new String(body, MD5Encode.UTF8);
        }
        return "";
    }
}
