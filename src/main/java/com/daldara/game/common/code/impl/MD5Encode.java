/*
 * Encodes text reversibly under a key; MD5Decode reverses it using the keys, concat, rc4 and
 * constants defined here. A 26-byte header, made of a zero expiry and a 16-character keyed
 * checksum, goes before the UTF-8 body. The whole is RC4-mixed with a key built from keya and a
 * fresh random part, which is written in clear before the base64 text.
 */
package com.daldara.game.common.code.impl;

import android.util.Base64;

import com.daldara.game.common.util.Md5;

import java.nio.charset.Charset;

/**
 * The keyed reversible "authcode" encoding that passwords and game tokens travel in:
 * md5-derived keys, a random 4-character key part, an RC4 box, base64 without padding.
 */
public class MD5Encode {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    static final int CKEY_LENGTH = 4;

    public String authEncode(String text, String key) {
        String[] keys = keys(key);
        // Takes the last 4 hex characters of an MD5 over the time and a random number, so the same
        // text and key give different output on each call.
        String keyc = Md5.MD5(System.nanoTime() + ":" + Math.random()).substring(32 - CKEY_LENGTH);
        byte[] body = text.getBytes(UTF8);
        byte[] head = ("0000000000" + Md5.MD5(concat(body, keys[1].getBytes(LATIN1))).substring(0, 16)).getBytes(LATIN1);
        byte[] result = rc4(concat(head, body), keys[0] + Md5.MD5(keys[0] + keyc));
        return keyc + Base64.encodeToString(result, Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** {keya, keyb} of the key. */
    static String[] keys(String key) {
        // Each half of the key's 32-character MD5 is hashed again, giving two 32-character hex
        // keys.
        String k = Md5.MD5(key);
        return new String[]{Md5.MD5(k.substring(0, 16)), Md5.MD5(k.substring(16, 32))};
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * RC4 is its own inverse, so decoding calls this same method; the key passed here is 64 hex
     * characters, keya followed by an MD5.
     */
    static byte[] rc4(byte[] data, String cryptKey) {
        byte[] k = cryptKey.getBytes(LATIN1);
        int[] box = new int[256];
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + box[i] + k[i % k.length]) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }
        byte[] out = new byte[data.length];
        for (int i = 0, a = 0, j = 0; i < data.length; i++) {
            a = (a + 1) % 256;
            j = (j + box[a]) % 256;
            int tmp = box[a];
            box[a] = box[j];
            box[j] = tmp;
            out[i] = (byte) (data[i] ^ box[(box[a] + box[j]) % 256]);
        }
        return out;
    }
}
