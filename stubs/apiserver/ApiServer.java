/*
 * Stand-in for the channel and platform API servers (not served by any registry): one JDK HttpServer
 * on 127.0.0.1 (port chosen at start) serving the channel paths VELLALORHttpCliecnt names (AES
 * bodies, signs checked as EncryptInterceptor makes them) and the ServiceApi2 paths (plain JSON).
 * Users, tokens, SMS codes, roles, balances, vouchers and orders live in memory and are computed from
 * the requests. Every order answers unpaid (payStatus 0) unless the test marked it paid beforehand.
 */
package apiserver;

import com.ql.sdk.utils.AESUtil;
import com.ql.sdk.utils.EncryptInterceptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class ApiServer {
    /** Platform roles by "serverId/roleId" (ServiceApi2 add/update), the path each last came by
     * ("role/add" or "role/update"), and channel role reports. */
    public final Map<String, JSONObject> roles = new HashMap<>();
    public final Map<String, String> rolePaths = new HashMap<>();
    public final List<JSONObject> channelRoles = new ArrayList<>();
    /** Expected md5 by package name for /v2.verify/checkMd5.html; unregistered packages fail. */
    public final Map<String, String> apkMd5 = new HashMap<>();
    /** The last app info /api/app/submit received. */
    public volatile JSONObject appInfo;
    /** isLoginPopup / isPayPopup answered for a user without real name (above 1: ask for it). */
    public volatile int realNamePopup = 2;
    /** When set, pay/info and platform/payTypes offer only these pay types (empty: none). */
    public volatile Set<String> offered;
    /** The platform-coin discount factor sent with balances ("1": none, "0.9": 10% off). */
    public volatile String discount = "1";

    private final String signKey;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> paidKeys = new HashSet<>();
    private final Set<String> failing = new HashSet<>();
    private final Random random = new Random();
    private HttpServer server;
    private int seq = 1000;

    private static class User {
        String name, sub, password, token, mobile = "", realname = "", idcard = "";
        double coins;
        double lebi;
        boolean unbindChecked;
        final JSONArray vouchers = new JSONArray();
        final JSONArray records = new JSONArray();
    }

    public ApiServer(String signKey) {
        this.signKey = signKey;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // ---- test hooks ----

    /** Adds a platform user (no mobile, no real name) and returns its token. */
    public synchronized String addUser(String name, String password) {
        User u = new User();
        u.name = name;
        u.sub = "sub_" + name;
        u.password = password;
        users.put(name, u);
        return newToken(u);
    }

    /** The last SMS code sent to the mobile, null if none. */
    public synchronized String smsCode(String mobile) {
        return codes.get(mobile);
    }

    /** Orders made after this with this key (a game order's attach, or the account a platform-coin
     * recharge goes to) answer paid. */
    public synchronized void markPaid(String key) {
        paidKeys.add(key);
    }

    public synchronized void setBalance(String name, double coins, double lebi) {
        users.get(name).coins = coins;
        users.get(name).lebi = lebi;
    }

    public synchronized int addVoucher(String name, double money, double minMoney) throws JSONException {
        int id = ++seq;
        users.get(name).vouchers.put(new JSONObject().put("id", id).put("name", money + "元代金券")
                .put("money", money).put("minMoney", minMoney));
        return id;
    }

    /** The path (e.g. "/api/pay/order") answers HTTP 500 from now on. */
    public synchronized void fail500(String path) {
        failing.add(path);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        byte[] out;
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                if (failing.contains(path)) {
                    status = 500;
                    out = "server error".getBytes(StandardCharsets.UTF_8);
                } else if (path.startsWith("/v1.") || path.startsWith("/v2.")) {
                    JSONObject req = new JSONObject(new String(AESUtil.decrypt(body), StandardCharsets.UTF_8));
                    out = AESUtil.encrypt(channel(path, req).toString().getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/api/")) {
                    JSONObject req = new JSONObject(new String(body, StandardCharsets.UTF_8));
                    out = platform(path.substring(5), req).toString().getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/h5pay")) {
                    out = ("<html><body>order " + ex.getRequestURI().getQuery() + ": unpaid</body></html>")
                            .getBytes(StandardCharsets.UTF_8);
                } else {
                    status = 404;
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 400;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            baos.write(buf, 0, n);
        }
        return baos.toByteArray();
    }

    private String newToken(User u) {
        tokens.remove(u.token);
        u.token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(u.token, u);
        return u.token;
    }

    private User byName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name) || u.sub.equals(name)) return u;
        }
        return null;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) return u;
        }
        return null;
    }

    private String sendCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        return code;
    }

    private static double num(JSONObject req, String key) {
        try {
            return Double.parseDouble(req.optString(key, "0"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // ---- channel API: {code, message, data}, AES both ways ----

    private static JSONObject reply(int code, String message, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("message", message).put("data", data);
    }

    private JSONObject channel(String path, JSONObject req) throws Exception {
        TreeMap<String, String> params = new TreeMap<>();
        for (Iterator<String> it = req.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.equals("sign")) params.put(key, req.get(key).toString());
        }
        if (!EncryptInterceptor.sign(params, signKey).equals(req.optString("sign"))) {
            return reply(0, "签名错误", null);
        }
        if (path.equals("/v2.verify/checkMd5.html")) {
            String md5 = apkMd5.get(req.optString("package_name"));
            return md5 != null && md5.equalsIgnoreCase(req.optString("md5"))
                    ? reply(1, "校验通过", null) : reply(0, "安装包校验失败", null);
        }
        if (path.startsWith("/v1.complex_login/")) {
            User u = byName(req.optString("username"));
            if (u == null || u.token == null || !u.token.equals(req.optString("channelToken"))) {
                return reply(0, "用户不存在或登录已失效", null);
            }
            TreeMap<String, String> data = new TreeMap<>();
            data.put("username", req.optString("channel_mark") + "___" + u.sub);
            data.put("logintime", String.valueOf(System.currentTimeMillis() / 1000));
            data.put("token", u.token);
            JSONObject answer = new JSONObject(data).put("sign", EncryptInterceptor.sign(data, signKey))
                    .put("extparam", req.optString("ext"));
            return reply(1, "登录成功", answer);
        }
        User u = tokens.get(req.optString("token"));
        if (u == null) return reply(0, "登录已失效", null);
        if (path.equals("/v2.role/add")) {
            channelRoles.add(req);
            return reply(1, "上报成功", null);
        }
        if (path.equals("/v1.complex_pay/index.html")) {
            if (num(req, "amount") <= 0) return reply(0, "金额错误", null);
            String orderId = "CP" + (++seq);
            return reply(1, "下单成功", new JSONObject().put("username", req.optString("channel_mark") + "___" + u.sub)
                    .put("orderid", orderId));
        }
        return reply(0, "未知接口", null);
    }

    // ---- platform API: {code, msg, time, data}, plain JSON ----

    private static JSONObject answer(int code, String msg, Object data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg)
                .put("time", System.currentTimeMillis() / 1000).put("data", data);
    }

    private static JSONObject ok(Object data) throws JSONException {
        return answer(1, "成功", data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return answer(0, msg, null);
    }

    private JSONObject platform(String path, JSONObject req) throws JSONException {
        switch (path) {
            case "sms/send":
                return sendSms(req);
            case "user/register":
                return register(req);
            case "user/login": {
                User u = byName(req.optString("username"));
                if (u == null) u = byMobile(req.optString("username"));
                if (u == null || !u.password.equals(req.optString("password"))) return fail("账号或密码错误");
                newToken(u);
                return ok(userEntity(u));
            }
            case "app/submit":
                appInfo = req;
                return ok(null);
            case "issue/list":
                return ok(new JSONArray()
                        .put(new JSONObject().put("id", 1).put("title", "忘记密码怎么办？")
                                .put("answer", "<p>请在登录页使用绑定手机找回密码。</p>"))
                        .put(new JSONObject().put("id", 2).put("title", "充值未到账？")
                                .put("answer", "<p>请联系客服并提供订单号。</p>")));
        }
        User u = tokens.get(req.optString("token"));
        if (u == null) return fail("登录已失效，请重新登录");
        boolean verified = !u.realname.isEmpty();
        switch (path) {
            case "user/logout":
                tokens.remove(u.token);
                u.token = null;
                return ok(null);
            case "user/isVerified":
                return ok(new JSONObject().put("isVerified", verified ? 1 : 0));
            case "user/isPayRealPop":
                return ok(new JSONObject().put("isPayPopup", verified ? 0 : realNamePopup));
            case "user/isLoginRealPop":
                return ok(new JSONObject().put("isLoginPopup", verified ? 0 : realNamePopup));
            case "user/verifyInfo":
                return ok(verifyInfo(u));
            case "user/certification": {
                String idcard = req.optString("idcard");
                if (req.optString("realname").isEmpty() || !idcard.matches("\\d{17}[\\dXx]")) {
                    return fail("姓名或身份证号码有误");
                }
                u.realname = req.optString("realname");
                u.idcard = idcard;
                return ok(null);
            }
            case "user/info":
                return ok(new JSONObject()
                        .put("userInfo", new JSONObject().put("username", u.name).put("mobile", u.mobile))
                        .put("customerService", new JSONArray().put(new JSONObject()
                                .put("nickname", "客服小薇").put("time", "9:00-18:00").put("qq", "800012345"))));
            case "role/add":
            case "role/update":
                roles.put(req.optString("serverId") + "/" + req.optString("roleId"), req);
                rolePaths.put(req.optString("serverId") + "/" + req.optString("roleId"), path);
                return ok(null);
            case "pay/info":
                return ok(new JSONObject().put("payTypeList", payTypes(true))
                        .put("lebiEntity", new JSONObject().put("amount", String.valueOf(u.lebi)).put("status", 1))
                        .put("platformEntity", platformEntity(u)).put("payVoucherEntity", u.vouchers));
            case "pay/order":
                return order(u, req);
            case "platform/money":
                return ok(platformEntity(u));
            case "platform/payTypes":
                return ok(payTypes(false));
            case "platform/pay": {
                User target = "2".equals(req.optString("accountType")) ? byName(req.optString("username")) : u;
                double amount = num(req, "amount");
                if (target == null) return fail("充值账号不存在");
                if (amount <= 0) return fail("金额错误");
                boolean paid = paidKeys.contains(target.name);
                if (paid) target.coins += amount;
                return ok(payEntity(u, amount, req.optString("paytype"), paid));
            }
            case "platform/records":
                return ok(u.records);
            case "phone/unbindCode":
                if (u.mobile.isEmpty()) return fail("未绑定手机");
                sendCode(u.mobile);
                return ok(null);
            case "phone/checkUnbindCode":
                if (u.mobile.isEmpty() || !req.optString("code").equals(codes.get(u.mobile))) return fail("验证码错误");
                codes.remove(u.mobile);
                u.unbindChecked = true;
                return ok(null);
            case "phone/bind": {
                String mobile = req.optString("mobile");
                if (!u.mobile.isEmpty() && !u.unbindChecked) return fail("请先验证原手机");
                if (!req.optString("code").equals(codes.get(mobile))) return fail("验证码错误");
                codes.remove(mobile);
                u.mobile = mobile;
                u.unbindChecked = false;
                return ok(null);
            }
        }
        return fail("未知接口");
    }

    private JSONObject sendSms(JSONObject req) throws JSONException {
        String mobile = req.optString("mobile");
        if (!mobile.matches("1\\d{10}")) return fail("手机号格式错误");
        User owner = byMobile(mobile);
        if ("register".equals(req.optString("action"))) {
            if (owner != null || users.containsKey(mobile)) return fail("该手机号已注册");
        } else if ("bind".equals(req.optString("action"))) {
            User u = tokens.get(req.optString("token"));
            if (u == null) return fail("登录已失效，请重新登录");
            if (owner != null && owner != u) return fail("该手机号已绑定其他账号");
        } else {
            return fail("未知短信类型");
        }
        sendCode(mobile);
        return ok(null);
    }

    private JSONObject register(JSONObject req) throws JSONException {
        String mobile = req.optString("username");
        String password = req.optString("password");
        if (!"mobile".equals(req.optString("type")) || !mobile.matches("1\\d{10}")) return fail("手机号格式错误");
        if (!req.optString("smsCode").equals(codes.get(mobile))) return fail("验证码错误");
        if (users.containsKey(mobile) || byMobile(mobile) != null) return fail("该手机号已注册");
        if (password.length() < 6 || password.length() > 15) return fail("密码长度为6-15位");
        codes.remove(mobile);
        addUser(mobile, password);
        users.get(mobile).mobile = mobile;
        return ok(userEntity(users.get(mobile)));
    }

    private static JSONObject userEntity(User u) throws JSONException {
        return new JSONObject().put("token", u.token).put("username", u.name).put("subUsername", u.sub)
                .put("offlinetime", 7200);
    }

    /** Birthday, age and sex come from the 18-digit id card number. */
    private static JSONObject verifyInfo(User u) throws JSONException {
        JSONObject info = new JSONObject().put("realname", u.realname).put("idcard", u.idcard)
                .put("birthday", "").put("age", "").put("sex", "").put("is_verified", "0");
        if (u.realname.isEmpty()) return info;
        String birthday = u.idcard.substring(6, 14);
        Calendar now = Calendar.getInstance();
        int mmdd = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        int age = now.get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4))
                - (mmdd < Integer.parseInt(birthday.substring(4)) ? 1 : 0);
        return info.put("birthday", birthday).put("age", String.valueOf(age)).put("is_verified", "1")
                .put("sex", (u.idcard.charAt(16) - '0') % 2 == 1 ? "1" : "2");
    }

    private JSONObject platformEntity(User u) throws JSONException {
        return new JSONObject().put("amount", String.valueOf(u.coins)).put("discount", discount).put("discountStr", "平台币折扣");
    }

    private JSONArray payTypes(boolean withCoins) throws JSONException {
        String[][] types = {{"coinpay", "平台币"}, {"ptb", "专属币"}, {"wx-wap", "微信支付"},
                {"old-zfb-wap", "支付宝"}, {"kdh5", "H5支付"}};
        JSONArray list = new JSONArray();
        for (int i = withCoins ? 0 : 2; i < types.length; i++) {
            if (offered != null && !offered.contains(types[i][0])) continue;
            list.put(new JSONObject().put("payType", types[i][0]).put("name", types[i][1]));
        }
        return list;
    }

    /** A game order: coins, 专属币 and the voucher are checked and taken only when it is paid. */
    private JSONObject order(User u, JSONObject req) throws JSONException {
        double money = num(req, "money");
        double coins = num(req, "coin_amt");
        double lebi = num(req, "ptb_amt");
        if (money <= 0) return fail("金额错误");
        if (req.optString("paytype").isEmpty()) return fail("请选择支付方式");
        if (coins < 0 || coins > u.coins) return fail("平台币余额不足");
        if (lebi < 0 || lebi > u.lebi) return fail("专属币余额不足");
        int voucherAt = -1;
        for (int i = 0; i < u.vouchers.length(); i++) {
            if (u.vouchers.getJSONObject(i).getInt("id") == req.optInt("couponMemberId")) voucherAt = i;
        }
        if (req.optInt("couponMemberId") != 0
                && (voucherAt < 0 || money < u.vouchers.getJSONObject(voucherAt).getDouble("minMoney"))) {
            return fail("代金券不可用");
        }
        boolean paid = paidKeys.contains(req.optString("attach"));
        if (paid) {
            u.coins -= coins;
            u.lebi -= lebi;
            if (voucherAt >= 0) u.vouchers.remove(voucherAt);
        }
        return ok(payEntity(u, money, req.optString("paytype"), paid));
    }

    /** Records the order for u and answers it with launch parameters pointing at this server. */
    private JSONObject payEntity(User u, double amount, String payType, boolean paid) throws JSONException {
        String orderId = "VL" + (++seq);
        u.records.put(new JSONObject().put("orderId", orderId).put("amount", String.valueOf(amount))
                .put("payType", payType).put("time", System.currentTimeMillis() / 1000).put("status", paid ? 1 : 0));
        JSONObject entity = new JSONObject().put("payStatus", paid ? 1 : 0).put("orderId", orderId);
        for (String key : new String[]{"alipayParam", "wxpayh5", "smParam", "wxsmParam", "kdsmParam", "xjZFParam", "xdh5Param"}) {
            entity.put(key, new JSONObject().put("mwebUrl", baseUrl() + "/h5pay?order=" + orderId).put("referer", baseUrl()));
        }
        return entity;
    }
}
