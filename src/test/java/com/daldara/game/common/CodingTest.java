/*
 * Unit tests for the common coding helpers. JsonObjectCoder must decode nested maps and lists and
 * round-trip them. The authcode encode and decode pair must recover text only with the key it was
 * encoded with.
 */
package com.daldara.game.common;

import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.common.util.Md5;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class CodingTest {

    private final JsonObjectCoder coder = new JsonObjectCoder();

    @Test
    public void decodesNestedObjectsAndArraysAndRejectsNonObjects() {
        // Numbers come back in the narrowest type that fits: 1 as Integer, 12345678901 (past int
        // range) as Long, and 0.5 as Double; objects become Maps and arrays become Lists.
        Map<String, Object> map = coder.decode(
                "{\"status\":1,\"big\":12345678901,\"rate\":0.5,\"ok\":true,\"none\":null,"
                        + "\"data\":{\"userToken\":\"t\"},\"floatingItems\":[{\"name\":\"a\"},3]}", null);
        assertEquals(1, map.get("status"));
        assertEquals(12345678901L, map.get("big"));
        assertEquals(0.5, map.get("rate"));
        assertEquals(true, map.get("ok"));
        assertNull(map.get("none"));
        assertEquals("t", ((Map<?, ?>) map.get("data")).get("userToken"));
        List<?> items = (List<?>) map.get("floatingItems");
        assertEquals("a", ((Map<?, ?>) items.get(0)).get("name"));
        assertEquals(3, items.get(1));

        // null, empty text, a top-level array, a bare string, an HTML page and truncated JSON all
        // decode to null rather than throwing.
        for (String text : Arrays.asList(null, "", "[1,2]", "\"text\"", "<html>404</html>", "{\"a\":")) {
            assertNull(text, coder.decode(text, null));
        }
    }

    @Test
    public void encodeRoundTripsNestedMapsAndLists() {
        Map<String, Object> inner = new HashMap<>();
        inner.put("age", 17);
        Map<String, Object> map = new HashMap<>();
        map.put("msg", "未成年 \"quoted\"");
        map.put("inner", inner);
        map.put("list", Arrays.asList("x", 2));
        // Equality after decode(encode) shows that quotes and non-ASCII text survive, and that 17
        // comes back as an equal Integer.
        assertEquals(map, coder.decode(coder.encode(map, null), null));
    }

    @Test
    public void authcodeRoundTripsOnlyWithItsKey() {
        // The text mixes non-ASCII characters, the symbols + / = and a run of 300 'x' characters.
        String text = "pass 密码+/=" + new String(new char[300]).replace('\0', 'x');
        String encoded = new MD5Encode().authEncode(text, "AUTH_CODE_KEY_PLACEHOLDER");
        // Encoding the same text twice gives different output, so each encode varies, yet decoding
        // still recovers the text.
        assertNotEquals(encoded, new MD5Encode().authEncode(text, "AUTH_CODE_KEY_PLACEHOLDER"));
        assertEquals(text, new MD5Decode().authcodeDecode(encoded, "AUTH_CODE_KEY_PLACEHOLDER"));
        // A wrong key, a corrupted input and empty input all decode to "" instead of throwing.
        assertEquals("", new MD5Decode().authcodeDecode(encoded, "YOUR_AUTH_KEY"));
        assertEquals("", new MD5Decode().authcodeDecode(encoded.substring(0, 4) + "!!!", "AUTH_CODE_KEY_PLACEHOLDER"));
        assertEquals("", new MD5Decode().authcodeDecode("", "AUTH_CODE_KEY_PLACEHOLDER"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Md5.MD5(""));
    }
}
