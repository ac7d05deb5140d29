/*
 * Holds the server path constants and builds full URLs and signed query strings. A system property
 * can replace the user or pay domain; otherwise DEBUG picks the test or live domain. getSign
 * computes an MD5 signature over the sorted parameters plus a key, and genParamsStr appends that
 * signature to a query string.
 */
package com.daldara.game.sdk.util;

import com.daldara.game.common.util.Md5;

import java.util.Map;
import java.util.TreeMap;

public class SdkUrl {

    public static final String PAY_INIT = "/game/init";
    public static final String USER_GAME_ROLE = "/game/role";

    public static final String USER_LOGIN_AUTH_PHONE = "/register/auth_phone";
    public static final String USER_LOGIN_USER_NAME = "/register/user_name";

    public static final String USER_LOGIN = "/login";
    public static final String USER_REGIST_AUTO = "/register/auto";
    public static final String USER_ADULT_CHECK_AGE = "/user/check/age_type";
    public static final String USER_ADULT_SEND_AGE = "/user/send/age_type";

    public static final String USER_LOGIN_GET_PHONE = "/register/get_phone";
    public static final String USER_PLATFORM_LOGIN = "/platform/login";
    public static final String USER_INIT = "/init";
    public static final String USER_BIND_IDENTIFY = "/user/bind_identify";

    public static final String USER_BIND_PHONE_GET_CODE = "/user/bind_phone/get_code";
    public static final String USER_BIND_PHONE_AUTH_CODE = "/user/bind_phone/auth";
    public static final String NEW_PAY_DOMAIN_TEST = "https://pay.sdk.example";
    public static final String NEW_PAY_DOMAIN = "https://pay.sdk.example";
    private static final String NEW_USER_DOMAIN_TEST = "https://user.sdk.example";
    private static final String NEW_USER_DOMAIN = "https://user.sdk.example";

    /**
     * Read only when the matching domain system property is not set.
     */
    public static boolean DEBUG = false;

    public static String getNewUserUrl(String path) {
        // A set "daldara.sdk.user.domain" property wins. The path, for example "/game/role", is
        // appended to the chosen domain with no separator added.
        return System.getProperty("daldara.sdk.user.domain", DEBUG ? NEW_USER_DOMAIN_TEST : NEW_USER_DOMAIN) + path;
    }

    public static String getNewPayUrl(String path) {
        return System.getProperty("daldara.sdk.pay.domain", DEBUG ? NEW_PAY_DOMAIN_TEST : NEW_PAY_DOMAIN) + path;
    }

    /**
     * Pairs are joined in the map's own iteration order, which does not affect the sign, since
     * getSign always sorts the keys.
     */
    public static String genParamsStr(
            Map<String, String> requestMap, String key) {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        boolean begin = true;
        for (Map.Entry<String, String> entry : requestMap
                .entrySet()) {
            if (begin) {
                begin = false;
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            } else {
                sb.append("&").append(entry.getKey()).append("=")
                        .append(entry.getValue());
            }
        }
        String sign = getSign(requestMap, key);
        sb.append("&sign=").append(sign);
        return sb.toString();
    }

    public static String getSign(Map<String, String> requestData,
                                 String key) {
        // The TreeMap sorts keys alphabetically, and the "key" entry replaces any caller entry of
        // that name. For example, {b=2, a=1} with key k signs the string "a=1&b=2&key=k".
        Map<String, String> map = new TreeMap<>();
        map.putAll(requestData);
        map.put("key", key);
        boolean begin = true;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (begin) {
                begin = false;
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            } else {
                sb.append("&").append(entry.getKey()).append("=")
                        .append(entry.getValue());
            }
        }
        return Md5.MD5(sb.toString());
    }

}
