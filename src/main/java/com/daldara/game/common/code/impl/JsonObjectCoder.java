/*
 * Turns JSON object text into nested Java maps and lists, and turns maps back into JSON text.
 * decode walks the parsed tree through toMap and toJava, which convert every nested object and
 * array, so callers of decode get no org.json types back.
 */
package com.daldara.game.common.code.impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON text to and from maps: objects become Map, arrays List, numbers Integer/Long/Double.
 * The second argument of encode/decode is not used.
 */
public class JsonObjectCoder {

    /** Null when the text is not a JSON object. */
    public Map<String, Object> decode(String text, Object unused) {
        if (text == null) {
            return null;
        }
        // Text that is malformed or parses as an array lands in the catch, giving the same null as
        // null text.
        try {
            return toMap(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    public String encode(Map<String, ?> map, Object unused) {
        return new JSONObject(map).toString();
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(object.get(key)));
        }
        return map;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        // JSON null becomes Java null, so the key stays in the map with a null value; for
        // {"a":[1,{"b":null}]} the result is {a=[1, {b=null}]}.
        return value == JSONObject.NULL ? null : value;
    }
}
