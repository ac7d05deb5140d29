// Stand-in for the SDK's own server (its user and pay domains); the game's server is not rebuilt.
package com.daldara.game.server;

import com.daldara.game.common.code.impl.JsonObjectCoder;
import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.code.impl.MD5Encode;
import com.daldara.game.sdk.util.SdkUrl;
import com.daldara.game.sdk.util.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Run on 127.0.0.1 by the tests and the start on this machine. It answers from what was posted
 * and from its own state: the app it knows, accounts, phone codes, identities, roles and orders
 * (kept unpaid until a test's own {@link #setPaid} call), and serves the pages and images its
 * answers point at.
 */
public class SdkServer {
    public static final String APP_ID = "10001", APP_KEY = "demo-app-key-10001";
    static final String GAME_NAME = "示例游戏";

    /** Settings: 1 = the SDK's own screens, 2 = the channel's. */
    public volatile int loginMode = 1, floatingMode = 1, payMode = 1;
    /** Settings: init gives a bulletin; login answers carry bind-phone / identity / channel tips. */
    public volatile boolean bulletin, phoneTips, identifyTips, platformTips;

    static class Account {
        String name, password, userId, phone, identify;
    }

    static class Order {
        String orderNum, money, product;
        Account account;
        boolean paid;
    }

    private final String base;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>(), sessions = new HashMap<>();
    private final Map<String, String> phoneCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> roles = new HashMap<>(), requests = new HashMap<>();
    private int nextId = 100001;

    private SdkServer() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on an ephemeral port and points SdkUrl's user and pay domains at it. */
    public static SdkServer start() {
        try {
            SdkServer server = new SdkServer();
            System.setProperty("daldara.sdk.user.domain", server.base);
            System.setProperty("daldara.sdk.pay.domain", server.base);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return base;
    }

    /** The code last "sent" to this phone, or null. */
    public synchronized String phoneCode(String phone) {
        return phoneCodes.get(phone);
    }

    /** The fields last posted to this path, or null. */
    public synchronized Map<String, String> lastRequest(String path) {
        return requests.get(path);
    }

    /** Adds an account as a registration would; returns its user id. */
    public synchronized String addAccount(String name, String password) {
        return newAccount(name, password).userId;
    }

    /** The fields last reported (/game/role) for this role id, or null. */
    public synchronized Map<String, String> role(String roleId) {
        return roles.get(roleId);
    }

    /** The number of the newest order, or null. */
    public synchronized String lastOrder() {
        String last = null;
        for (String num : orders.keySet()) last = num;
        return last;
    }

    /** A test's own call: marks the order paid. */
    public synchronized void setPaid(String orderNum) {
        orders.get(orderNum).paid = true;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String type = "application/json; charset=utf-8";
            byte[] body;
            int code = 200;
            if ("POST".equals(ex.getRequestMethod())) {
                Map<String, String> fields = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                Map<String, Object> answer = answer(path, fields);
                if (answer == null) {
                    code = 404;
                    answer = fail("no such path: " + path);
                }
                body = new JsonObjectCoder().encode(answer, null).getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/img/")) {
                type = "image/png";
                body = png(path.hashCode() | 0x404040);
            } else {
                type = "text/html; charset=utf-8";
                String html = page(path, form(ex.getRequestURI().getRawQuery()));
                if (html == null) {
                    code = 404;
                    html = "<html><body>404</body></html>";
                }
                body = html.getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private synchronized Map<String, Object> answer(String path, Map<String, String> fields) {
        requests.put(path, fields);
        if (!Arrays.asList("/init", "/login", "/register/auto", "/register/user_name", "/register/get_phone",
                "/register/auth_phone", "/platform/login", "/user/check/age_type", "/user/send/age_type",
                "/user/bind_identify", "/user/bind_phone/get_code", "/user/bind_phone/auth", "/game/role",
                "/game/init").contains(path)) {
            return null;
        }
        if (!APP_ID.equals(fields.get("appId")) || !APP_KEY.equals(fields.get("appKey"))) {
            return fail("应用不存在或appKey错误");
        }
        Account session = sessions.get(fields.get("userToken"));
        String phone = fields.get("phone");
        boolean codeOk = fields.get("phoneCode") != null && fields.get("phoneCode").equals(phoneCodes.get(phone));
        switch (path) {
            case "/init":
                return ok("初始化成功", "gameName", GAME_NAME, "sdkTitle", GAME_NAME,
                        "loginMode", loginMode, "floatingMode", floatingMode,
                        "splash_p", base + "/img/splash_p.png", "splash_h", base + "/img/splash_h.png",
                        "forgotPwdUrl", base + "/page/forgot", "userClauseUrl", base + "/page/clause",
                        "loginFbTips", "遇到问题请联系客服", "bulletinUrl", bulletin ? base + "/page/bulletin" : "");
            case "/login": {
                Account known = accounts.get(fields.get("userName"));
                String pwd = decode(fields.get("userTemp"), "AUTH_CODE_KEY_PLACEHOLDER");
                if (known == null || !known.password.equals(pwd)) return fail("用户名或密码错误");
                return login(known);
            }
            case "/register/user_name": {
                String name = fields.get("userName"), pwd = decode(fields.get("userTemp"), "AUTH_CODE_KEY_PLACEHOLDER");
                if (isEmpty(name) || isEmpty(pwd)) return fail("用户名和密码不能为空");
                if (accounts.containsKey(name)) return fail("用户名已存在");
                return login(newAccount(name, pwd));
            }
            case "/register/auto": {
                String name;
                do {
                    name = "dr" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(name));
                Account created = newAccount(name, token(4));
                Map<String, Object> res = login(created);
                res.put("bindPhoneUrl", base + "/page/bindphone?userToken=" + res.get("userToken"));
                res.put("gameToken", new MD5Encode().authEncode(created.password, "YOUR_AUTH_KEY"));
                return res;
            }
            case "/register/get_phone":
            case "/user/bind_phone/get_code": {
                if (path.startsWith("/user") && session == null) return fail("请先登录");
                if (phone == null || !Utils.isPhone(phone)) return fail("手机号格式错误");
                String code = String.valueOf(1000 + random.nextInt(9000));
                phoneCodes.put(phone, code);
                System.out.println("[SdkServer] phone code for " + phone + ": " + code);
                return ok("验证码已发送");
            }
            case "/register/auth_phone": {
                String pwd = decode(fields.get("userTemp"), "YOUR_AUTH_KEY");
                if (!codeOk) return fail("验证码错误");
                if (accounts.containsKey(phone)) return fail("该手机号已注册");
                if (isEmpty(pwd)) return fail("密码不能为空");
                phoneCodes.remove(phone);
                Account created = newAccount(phone, pwd);
                created.phone = phone;
                return login(created);
            }
            case "/user/bind_phone/auth":
                if (session == null) return fail("请先登录");
                if (!codeOk) return fail("验证码错误");
                phoneCodes.remove(phone);
                session.phone = phone;
                return ok("绑定成功");
            case "/platform/login": {
                String openId = fields.get("openId");
                if (isEmpty(openId)) return fail("openId不能为空");
                Account known = accounts.get(openId);
                if (known == null) known = newAccount(openId, token(4));
                Map<String, Object> res = login(known);
                res.put("gameToken", new MD5Encode().authEncode(known.password, "YOUR_AUTHCODE_KEY"));
                if (platformTips) {
                    res.put("dialogTips", map("isCancelTips", true, "type", 1, "msg", "为了账号安全，请绑定手机",
                            "btnText", "去绑定", "linkUrl", base + "/page/bindphone?userToken=" + res.get("userToken")));
                }
                return res;
            }
            case "/user/bind_identify": {
                if (session == null) return fail("请先登录");
                String name = fields.get("realName"), id = fields.get("identify");
                if (isEmpty(name) || isEmpty(id)) return fail("请填写真实姓名和身份证号码");
                if (isEmpty(Utils.getBirAgeSex(id).get("sexCode"))) return fail("身份证号码格式错误");
                session.identify = id;
                return ok("实名认证成功");
            }
            case "/user/check/age_type": {
                if (session == null) return fail("请先登录");
                if (session.identify == null) return fail("该账号未实名认证");
                int age = Integer.parseInt(Utils.getBirAgeSex(session.identify).get("age"));
                String ageType = age < 8 ? "child" : age < 16 ? "junior" : age < 18 ? "senior" : "adult";
                return ok("检测成功", "ageType", ageType);
            }
            case "/user/send/age_type":
                if (session == null) return fail("请先登录");
                if (isEmpty(fields.get("ageType"))) return fail("ageType不能为空");
                return ok("上报成功");
            case "/game/role":
                if (isEmpty(fields.get("roleId"))) return fail("roleId不能为空");
                roles.put(fields.get("roleId"), fields);
                return ok("角色上报成功");
            default: { // "/game/init"
                Map<String, String> signed = new HashMap<>();
                for (String k : new String[]{"money", "serverId", "roleId"}) {
                    if (fields.containsKey(k)) signed.put(k, fields.get(k));
                }
                if (!SdkUrl.getSign(signed, "YOUR_PAY_SIGN_KEY").equals(fields.get("sign"))) return fail("签名错误");
                if (session == null) return fail("请先登录");
                Order o = new Order();
                o.orderNum = "DR" + System.currentTimeMillis() + (orders.size() + 1);
                o.money = fields.get("money");
                o.product = fields.get("product");
                o.account = session;
                orders.put(o.orderNum, o);
                return ok("下单成功", "payMode", payMode, "orderInfo", map("orderNum", o.orderNum, "orderMoney", o.money));
            }
        }
    }

    private Account newAccount(String name, String password) {
        Account a = new Account();
        a.name = name;
        a.password = password;
        a.userId = String.valueOf(nextId++);
        accounts.put(name, a);
        return a;
    }

    /** A login answer: new tokens, the account and the URLs of its pages, tips as set. */
    private Map<String, Object> login(Account a) {
        String userToken = token(16);
        sessions.put(userToken, a);
        String q = "?userToken=" + userToken;
        List<Object> items = new ArrayList<>();
        String[] names = {"账号", "客服", "礼包"};
        for (int i = 0; i < names.length; i++) {
            items.add(map("name", names[i], "icon", base + "/img/item" + i + ".png",
                    "linkUrl", base + "/page/item" + i + q, "newMsg", i == 2));
        }
        Map<String, Object> res = ok("登录成功", "userId", a.userId, "account", a.name, "gameName", GAME_NAME,
                "token", token(16), "userToken", userToken, "isBindPhone", a.phone != null,
                "webViewUrl", base + "/page/center" + q, "payWebViewUrl", base + "/pay/page",
                "aliPayNotifyUrl", base + "/page/notify?way=alipay", "aliPayCoinNotifyUrl", base + "/page/notify?way=coin",
                "floatingItems", items);
        if (phoneTips && a.phone == null) {
            res.put("phoneDialogTips", map("linkUrl", base + "/page/bindphone" + q));
        }
        if (identifyTips && a.identify == null) {
            res.put("identifyDialogTips", map("linkUrl", base + "/page/identify" + q));
        }
        return res;
    }

    /** GET pages: the pay page shows the order and its state; the others their name and query. */
    private synchronized String page(String path, Map<String, String> q) {
        StringBuilder b = new StringBuilder();
        if (path.equals("/pay/page")) {
            // the order named, else the newest order of the account that the user token belongs to
            Order o = orders.get(q.get("orderNum"));
            Account who = sessions.get(q.get("userToken"));
            for (Order each : orders.values()) {
                if (q.get("orderNum") == null && who != null && each.account == who) o = each;
            }
            if (o == null) {
                b.append("<h1>订单不存在</h1>");
            } else {
                b.append("<h1>订单 ").append(esc(o.orderNum)).append("</h1><p>商品：").append(esc(o.product))
                        .append("</p><p>金额：").append(esc(q.containsKey("money") ? q.get("money") : o.money))
                        .append("</p><p id=\"state\">").append(o.paid ? "已支付" : "未支付").append("</p>");
                // the page talks back to PayWebView through its "DaldaRaPay" interface
                String num = "'" + esc(o.orderNum) + "'";
                b.append("<button onclick=\"DaldaRaPay.payResult(").append(o.paid ? "223,'支付成功'" : "222,'未支付'")
                        .append(");DaldaRaPay.close()\">完成</button>")
                        .append("<button onclick=\"DaldaRaPay.platformPay(").append(num).append(",'").append(esc(o.money))
                        .append("')\">渠道支付</button>")
                        .append("<button onclick=\"DaldaRaPay.payResult(221,'支付已取消');DaldaRaPay.close()\">取消</button>");
            }
        } else if (path.startsWith("/page/") && path.length() > 6) {
            b.append("<h1>").append(esc(path.substring(6))).append("</h1>");
            for (Map.Entry<String, String> e : q.entrySet()) {
                b.append("<p>").append(esc(e.getKey())).append(": ").append(esc(e.getValue())).append("</p>");
            }
        } else {
            return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + GAME_NAME + "</title></head><body>"
                + b + "</body></html>";
    }

    private static Map<String, Object> ok(String msg, Object... more) {
        Map<String, Object> m = map(more);
        m.put("status", 1);
        m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return map("status", 0, "msg", msg);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    private static String decode(String text, String key) {
        return text == null ? "" : new MD5Decode().authcodeDecode(text, key);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private String token(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> form(String text) {
        Map<String, String> f = new HashMap<>();
        if (text == null || text.isEmpty()) return f;
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return f;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** An 8x8 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(8).putInt(8).put((byte) 8).put((byte) 2).array());
        byte[] raw = new byte[8 * 25];
        for (int i = 0; i < 64; i++) {
            int p = i / 8 * 25 + 1 + i % 8 * 3;
            raw[p] = (byte) (rgb >> 16);
            raw[p + 1] = (byte) (rgb >> 8);
            raw[p + 2] = (byte) rgb;
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
