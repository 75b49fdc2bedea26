/*
 * Stand-in for the app's servers: the app's own API (host 2, paths under ntyyap/agmbrv/), the ringtone
 * catalogue (host 5, p/...) with its audio files, the image-process API (host 3,
 * rest/2.0/image-process/v1/...), the AI-effect vendor that ui.huoshan.HSUtils calls (hs/v1/process, contract
 * in Effects.hs), the SDK report hosts (app.network.ApiService) and the agreement pages. One small HTTP server
 * on 127.0.0.1 (JDK com.sun.net.httpserver) serves them all under one base URL, which start() puts in the
 * system property "showme.backend".
 *
 * The state lives in memory in the public fields below, so tests in the same JVM can read and change it
 * (change it inside synchronized (backend) { ... }). Catalogue data (agreements, prices, barrage, config
 * values, rings) comes from the data files beside this class; "{base}" in them stands for the base URL.
 * Payment orders are created but nothing over HTTP pays them: only the Java method markPaid does.
 */
package com.dormevo.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

public final class Backend {
    /** A guest (no phone, loginStatus 0) or a phone user (loginStatus 1). */
    public static final class User {
        public final String id = hex(16);
        public String token, deviceId, phone, uuid = id, wxOpenid, nickname, jiguangId;
        /** End of paid VIP (vipEndTime) and of the trial (claimVipTime); null when none. */
        public LocalDateTime vipEnd, trialEnd;
        public boolean permanentVip;

        /** 3 permanent VIP, 1 while paid VIP or the trial runs, else 0. */
        public int isVip() {
            LocalDateTime now = LocalDateTime.now();
            if (permanentVip) return 3;
            return (vipEnd != null && vipEnd.isAfter(now)) || (trialEnd != null && trialEnd.isAfter(now)) ? 1 : 0;
        }
    }

    /** A payment order; it stays unpaid until a test calls markPaid. */
    public static final class Order {
        public String orderNo, userId, method, name, createTime;
        public int productId, days;
        /** In fen, as in the price list. */
        public double amount;
        public boolean paid;
    }

    private record Reply(int status, String type, byte[] body) {
    }

    private static final String API = "ntyyap/agmbrv/", IMAGE = "rest/2.0/image-process/v1/";
    private static final String JSON = "application/json; charset=utf-8";
    private static final Set<String> SDK = Set.of("s.gif", "v1/luck/load", "device/saveTreatyClickLog",
            "device/manageActive", "device/active", "hlAdLog/report", "launch/channelV1", "device/fingerprint");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static Backend running;

    /** "http://127.0.0.1:PORT/". */
    public final String base;
    /** By User.id. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Phone → the last SMS code issued to it, until it is used. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** uuid or openid handed out by wxAuth for an openid no phone user has → that openid, until bound. */
    private final Map<String, String> wxPending = new ConcurrentHashMap<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    /** Feedback bodies as sent, plus id, token, createTime. */
    public final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();
    /** Refund requests: id, phone, userRefundReson, token, createTime. */
    public final List<Map<String, Object>> refunds = new CopyOnWriteArrayList<>();
    /** SDK report path (e.g. "device/active") → the bodies received. */
    public final Map<String, List<Map<String, Object>>> reports = new ConcurrentHashMap<>();
    /** Device id → the fingerprint made for it. */
    public final Map<String, String> fingerprints = new ConcurrentHashMap<>();
    /** Ringtone search word → times searched with a result. */
    public final Map<String, Integer> searches = new ConcurrentHashMap<>();
    /** One entry per image result made: the effect name ("dehaze", ...) or "hs/<type>". */
    public final List<String> imageJobs = new CopyOnWriteArrayList<>();
    /** configKey → the QTUpdateBean fields configInfo/list.json answers (configValue is a JSON string). */
    public final Map<String, Map<String, Object>> configs = new ConcurrentHashMap<>();
    /** The SDK's remote config, answered by v1/luck/load as a JSON string (keys as SdkConfig reads them). */
    public final Map<String, Object> luck = new ConcurrentHashMap<>();
    /** Hours a VIP trial lasts. */
    public int trialHours;
    /** "phone:<number>" and "device:<id>" of every trial claimed: one trial per phone and per device. */
    private final Set<String> trialClaims = ConcurrentHashMap.newKeySet();

    private final Map<String, Object> server, payConfig;
    private final List<Map<String, Object>> agreements, barrage, columns, rings;
    private final Set<String> columnIds = new HashSet<>();
    private final String secret = hex(16);
    private final AtomicLong sequence = new AtomicLong();

    /**
     * Starts the stand-in once per class loader and points the system property showme.backend at it (on every
     * call: tests in another Robolectric sandbox have a stand-in of their own).
     */
    public static synchronized Backend start() {
        if (running == null) {
            try {
                running = new Backend();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("showme.backend", running.base);
        return running;
    }

    private Backend() throws IOException {
        System.setProperty("java.awt.headless", "true");
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        server = cast(data("server.json"));
        payConfig = cast(data("pay.json"));
        agreements = cast(data("agreements.json"));
        barrage = cast(data("barrage.json"));
        Map<String, Object> catalogue = cast(data("rings.json"));
        columns = cast(catalogue.get("columns"));
        rings = cast(catalogue.get("rings"));
        for (Map<String, Object> c : columns) {
            columnIds.add(str(c.get("id")));
            for (Map<String, Object> sub : maps(c.get("cols"))) columnIds.add(str(sub.get("id")));
        }
        trialHours = num(server.get("trialHours"), 1);
        luck.putAll(cast(server.get("luck")));
        String started = now().format(TIME);
        Map<String, Object> configFile = cast(data("configs.json"));
        configFile.forEach((key, value) -> {
            Map<String, Object> c = new LinkedHashMap<>(cast(value));
            if (!(c.get("configValue") instanceof String)) c.put("configValue", Json.write(c.get("configValue")));
            c.putIfAbsent("createTime", started);
            c.putIfAbsent("updateTime", started);
            configs.put(key, c);
        });
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        Thread starter = new Thread(http::start); // a daemon starter makes the dispatcher a daemon: the JVM may exit
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- Java API for tests ----

    /** The user a token belongs to, or null. */
    public User userByToken(String token) {
        if (blank(token)) return null;
        return users.values().stream().filter(u -> token.equals(u.token)).findFirst().orElse(null);
    }

    /** Marks an order paid and gives its user the VIP it bought (days > 0: that many days more; else permanent). */
    public synchronized Order markPaid(String orderNo) {
        Order o = orders.stream().filter(x -> x.orderNo.equals(orderNo)).findFirst().orElseThrow();
        User u = users.get(o.userId);
        if (!o.paid && u != null) {
            if (o.days > 0) {
                LocalDateTime from = u.vipEnd != null && u.vipEnd.isAfter(now()) ? u.vipEnd : now();
                u.vipEnd = from.plusDays(o.days);
            } else {
                u.permanentVip = true;
            }
        }
        o.paid = true;
        return o;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(new Req(ex));
            if (reply == null) reply = text(404, "no such path: " + ex.getRequestURI().getPath());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            reply = text(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Req r) throws IOException {
        String p = r.path;
        if (p.startsWith(API)) synchronized (this) {
            return api(p.substring(API.length()), r);
        }
        if (SDK.contains(p)) synchronized (this) {
            return sdk(p, r);
        }
        if (p.startsWith("p/")) return rings(p.substring(2), r);
        if (p.startsWith(IMAGE)) return imageProcess(p.substring(IMAGE.length()), r);
        if (p.equals("hs/v1/process")) {
            if (!(r.json instanceof Map)) return json(Effects.hsError(50001, "body is not a JSON object"));
            Map<String, Object> m = Effects.hs(r.body());
            if (m.get("code").equals(10000)) imageJobs.add("hs/" + str(r.body().get("type")));
            return json(m);
        }
        if (p.startsWith("audio/") && p.endsWith(".wav")) {
            Map<String, Object> ring = byId(rings, p.substring(6, p.length() - 4));
            if (ring == null) return null;
            return new Reply(200, "audio/wav", wav(ring));
        }
        if (p.matches("pages/[a-z_]+\\.html")) {
            try (InputStream in = Backend.class.getResourceAsStream(p)) {
                return in == null ? null : new Reply(200, "text/html; charset=utf-8", in.readAllBytes());
            }
        }
        return null;
    }

    // ---- the app's API (host 2): envelope {code, message, data}, success 200 ----

    private Reply api(String p, Req r) {
        switch (p) {
            case "user/touristsRegisterOrGetInfo.json": {
                User u = userByToken(token(r));
                if (u == null) {
                    if (blank(device(r))) return fail(400, "缺少设备号");
                    u = guest(device(r));
                }
                return ok(tokenBean(u));
            }
            case "user/outAccount.json": {
                if (blank(device(r))) return fail(400, "缺少设备号");
                User u = userByToken(token(r));
                if (u != null && u.phone != null) u.token = null;
                User g = guest(device(r));
                g.token = hex(16);
                return ok(tokenBean(g));
            }
            case "user/sendAuthSms.json": {
                String phone = r.param("phoneNumber");
                if (phone == null || !phone.matches("1\\d{10}")) return fail(400, "请输入正确的手机号");
                String code = String.format("%04d", RANDOM.nextInt(10000));
                smsCodes.put(phone, code);
                System.out.println("[backend] SMS code for " + phone + " (" + r.param("from") + "): " + code);
                return envelope(200, "发送成功", null);
            }
            case "user/phoneLoginAccount.json": {
                String phone = r.param("phoneNumber");
                if (!useCode(phone, r.param("code"))) return fail(400, "验证码错误");
                User u = phoneUser(phone, r);
                keepGuestVip(userByToken(token(r)), u);
                return ok(login(u, r));
            }
            case "userAuth/wxAuth.json": {
                String code = r.param("code");
                if (blank(code)) return fail(400, "微信授权失败");
                // The openid is a hash of the code, so the same code gives the same openid every
                // time. WeChat's OAuth exchange accepts each code only once.
                String openid = "o" + sha256("wx:" + code).substring(0, 27);
                for (User u : users.values()) if (openid.equals(u.wxOpenid) && u.phone != null) return ok(login(u, r));
                String uuid = wxUuid(openid);
                wxPending.put(uuid, openid);
                wxPending.put(openid, openid);
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("token", "");
                t.put("uuid", uuid);
                t.put("wxOpenid", openid);
                t.put("loginStatus", 0);
                t.put("isVip", 0);
                return ok(t);
            }
            case "userAuth/wxAuthBindMobile.json": {
                String uuid = r.param("uuid"), mobile = r.param("mobile");
                String openid = uuid == null ? null : wxPending.get(uuid);
                if (openid == null) return fail(400, "微信授权已失效，请重新授权");
                if (!useCode(mobile, r.param("verifyCode"))) return fail(400, "验证码错误");
                wxPending.values().removeIf(openid::equals);
                for (User u : users.values()) if (openid.equals(u.wxOpenid)) u.wxOpenid = null;
                User u = phoneUser(mobile, r);
                u.wxOpenid = openid;
                u.uuid = wxUuid(openid);
                return ok(login(u, r));
            }
            case "user/writeOff.json": {
                User u = userByToken(token(r));
                if (u == null) return fail(401, "登录已失效");
                users.remove(u.id);
                return ok(null);
            }
            case "user/tryVip.json": {
                User u = userByToken(token(r));
                if (u == null) return fail(401, "登录已失效");
                List<String> claims = new ArrayList<>();
                if (u.phone != null) claims.add("phone:" + u.phone);
                if (u.deviceId != null) claims.add("device:" + u.deviceId);
                if (u.trialEnd != null || claims.stream().anyMatch(trialClaims::contains)) return fail(403, "您已领取过会员试用");
                trialClaims.addAll(claims);
                u.trialEnd = now().plusHours(trialHours);
                return ok(String.valueOf(trialHours));
            }
            case "feedback/add.json": {
                Map<String, Object> f = new LinkedHashMap<>(r.body());
                if (blank(str(f.get("content")))) return fail(400, "请填写反馈内容");
                return ok("反馈已提交，编号" + store(feedback, f, r));
            }
            case "pay/refund/refundApply.json": {
                String phone = r.param("phone"), reason = r.param("userRefundReson");
                if (phone == null || !phone.matches("\\d{11}")) return fail(400, "请输入正确的手机号");
                if (reason == null || reason.trim().length() < 30) return fail(400, "退款原因不少于30字");
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("phone", phone);
                f.put("userRefundReson", reason);
                return ok(store(refunds, f, r));
            }
            case "protocol/config/getConfig.json": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> a : agreements) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("appSource", orEmpty(r.header("appSource")));
                    m.put("channel", orEmpty(r.header("channel")));
                    m.putAll(a);
                    list.add(m);
                }
                return ok(list);
            }
            case "promote/register/payConfig.json": {
                Map<String, Object> m = new LinkedHashMap<>(payConfig);
                List<Object> prices = new ArrayList<>();
                for (Map<String, Object> price : maps(payConfig.get("payPriceList"))) {
                    Map<String, Object> q = new LinkedHashMap<>(price);
                    q.put("appSource", orEmpty(r.header("appSource")));
                    q.put("channel", orEmpty(r.header("channel")));
                    prices.add(q);
                }
                m.put("payPriceList", prices);
                return ok(m);
            }
            case "appPay/wechatPay.json":
            case "appPay/aliPay.json":
                return order(p.equals("appPay/wechatPay.json"), r);
            case "barrage/library/getBarrageLibrary.json": {
                String type = r.param("barrageType");
                int count = num(r.param("count"), Integer.MAX_VALUE);
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> b : barrage) {
                    if (list.size() >= count) break;
                    if (type != null && !type.equals(str(b.get("barrageType")))) continue;
                    Map<String, Object> d = new LinkedHashMap<>(b);
                    d.put("id", String.valueOf(list.size() + 1));
                    d.put("status", "1");
                    d.put("deleted", "0");
                    for (String k : List.of("barrageTime", "barrageValueType", "createTime", "pic", "remark", "updateTime"))
                        d.putIfAbsent(k, "");
                    list.add(d);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("barrageType", orEmpty(type));
                m.put("dataList", list);
                m.put("token", orEmpty(token(r)));
                return ok(m);
            }
            case "configInfo/list.json": {
                String key = r.param("configKey");
                Map<String, Object> c = key == null ? null : configs.get(key);
                if (c == null) return ok(null);
                Map<String, Object> m = new LinkedHashMap<>(c);
                m.put("configKey", key);
                m.put("appSource", r.param("appSource"));
                m.put("channelName", r.param("channelName"));
                return ok(m);
            }
            default:
                return null;
        }
    }

    /** An unpaid order for the token's user and the price list's productId; answers WechatBean or AliPayBean. */
    private Reply order(boolean wechat, Req r) {
        User u = userByToken(token(r));
        if (u == null) return fail(401, "登录已失效");
        String productId = r.param("productId");
        Map<String, Object> price = maps(payConfig.get("payPriceList")).stream()
                .filter(x -> str(x.get("productId")).equals(productId)).findFirst().orElse(null);
        if (price == null) return fail(400, "商品不存在");
        Order o = new Order();
        o.orderNo = now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", sequence.incrementAndGet() % 10000);
        o.userId = u.id;
        o.method = wechat ? "wechat" : "alipay";
        o.name = str(price.get("name"));
        o.createTime = now().format(TIME);
        o.productId = num(price.get("productId"), 0);
        o.days = num(price.get("days"), 0);
        o.amount = ((Number) price.get("amount")).doubleValue();
        orders.add(o);
        if (wechat) {
            Map<String, Object> w = new TreeMap<>();
            w.put("appid", server.get("wechatAppId"));
            w.put("noncestr", hex(16));
            w.put("package", "Sign=WXPay");
            w.put("partnerid", server.get("wechatPartnerId"));
            w.put("prepayid", "wx" + hex(14));
            w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            String signed = w.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
            // paySign is the upper-case hex SHA-256 of the sorted fields plus "&key=" and a random
            // per-run secret. WeChat Pay's v2 signatures are MD5 or HMAC-SHA256 made with the
            // merchant key.
            w.put("paySign", sha256(signed + "&key=" + secret).toUpperCase());
            w.put("orderNo", o.orderNo);
            return ok(w);
        }
        // The order string lists out_trade_no, total_amount and subject as plain parameters and is
        // signed with a SHA-256 of the form plus the secret. Alipay's app-pay string puts these
        // inside biz_content and carries an RSA signature with sign_type.
        String form = "app_id=" + server.get("alipayAppId") + "&method=alipay.trade.app.pay&charset=utf-8&out_trade_no="
                + o.orderNo + "&total_amount=" + String.format("%.2f", o.amount / 100) + "&subject="
                + URLEncoder.encode(orEmpty(o.name), StandardCharsets.UTF_8) + "&timestamp="
                + URLEncoder.encode(o.createTime, StandardCharsets.UTF_8);
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("form", form + "&sign=" + sha256(form + secret));
        a.put("orderNo", o.orderNo);
        return ok(a);
    }

    private User guest(String device) {
        for (User u : users.values()) {
            if (u.phone == null && device.equals(u.deviceId)) {
                if (u.token == null) u.token = hex(16);
                return u;
            }
        }
        User u = new User();
        u.deviceId = device;
        u.nickname = "游客" + u.id.substring(0, 6);
        u.token = hex(16);
        users.put(u.id, u);
        return u;
    }

    private User phoneUser(String phone, Req r) {
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        User u = new User();
        u.phone = phone;
        u.deviceId = device(r);
        u.nickname = "用户" + phone.substring(7);
        users.put(u.id, u);
        return u;
    }

    private Map<String, Object> login(User u, Req r) {
        if (u.token == null) u.token = hex(16);
        if (!blank(r.header("jiguangId"))) u.jiguangId = r.header("jiguangId");
        return tokenBean(u);
    }

    /** A guest who logs in keeps its VIP: its paid VIP, trial and orders move to the account. */
    private void keepGuestVip(User guest, User account) {
        if (guest == null || guest.phone != null || guest == account) return;
        if (guest.vipEnd != null && (account.vipEnd == null || guest.vipEnd.isAfter(account.vipEnd))) account.vipEnd = guest.vipEnd;
        if (guest.trialEnd != null) {
            trialClaims.add("phone:" + account.phone);
            if (account.trialEnd == null || guest.trialEnd.isAfter(account.trialEnd)) account.trialEnd = guest.trialEnd;
        }
        account.permanentVip |= guest.permanentVip;
        guest.vipEnd = guest.trialEnd = null;
        guest.permanentVip = false;
        for (Order o : orders) if (o.userId.equals(guest.id)) o.userId = account.id;
    }

    private boolean useCode(String phone, String code) {
        return phone != null && code != null && smsCodes.remove(phone, code);
    }

    private static Map<String, Object> tokenBean(User u) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("token", u.token);
        t.put("jiguangId", u.jiguangId);
        t.put("phone", u.phone);
        t.put("uuid", u.uuid);
        t.put("wxOpenid", u.wxOpenid);
        t.put("nickname", u.nickname);
        t.put("headPicture", null);
        t.put("loginStatus", u.phone == null ? 0 : 1);
        t.put("vipEndTime", u.vipEnd == null ? null : u.vipEnd.format(TIME));
        t.put("claimVipTime", u.trialEnd == null ? null : u.trialEnd.format(TIME));
        t.put("isVip", u.isVip());
        return t;
    }

    private String store(List<Map<String, Object>> list, Map<String, Object> entry, Req r) {
        String id = String.valueOf(list.size() + 1);
        entry.put("id", id);
        entry.put("token", token(r));
        entry.put("createTime", now().format(TIME));
        list.add(entry);
        return id;
    }

    // ---- SDK report hosts: YApiResult {code, data, message} ----

    private Reply sdk(String p, Req r) {
        Map<String, Object> body = new LinkedHashMap<>(r.body());
        reports.computeIfAbsent(p, k -> new CopyOnWriteArrayList<>()).add(body);
        switch (p) {
            case "device/fingerprint": {
                String device = List.of("muid", "did", "azidm", "azid", "od", "azem", "mcm", "mc").stream()
                        .map(k -> str(body.get(k))).filter(v -> !blank(v)).findFirst().orElse(null);
                if (device == null) return fail(400, "缺少设备标识");
                String fingerprint = fingerprints.computeIfAbsent(device, d -> sha256("fingerprint:" + d).substring(0, 32));
                return ok(Map.of("fingerprint", fingerprint));
            }
            case "v1/luck/load":
                return ok(Json.write(luck));
            case "launch/channelV1":
                return ok(server.get("launch"));
            default:
                return ok(null);
        }
    }

    // ---- ringtone catalogue (host 5): beans unwrapped, retcode "0000" on success ----

    private Reply rings(String p, Req r) {
        int px = num(r.param("px"), 0), ps = Math.max(1, num(r.param("ps"), 20));
        switch (p) {
            case "q_col_sub": {
                Map<String, Object> column = byId(columns, r.param("id"));
                if (column == null) return json(ringResult("0001", "no such column", null, 0, 0, false));
                List<Object> cols = new ArrayList<>();
                for (Map<String, Object> c : maps(column.get("cols"))) {
                    String id = str(c.get("id"));
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", id);
                    m.put("name", c.get("name"));
                    m.put("type", "col");
                    m.put("targetid", id);
                    m.put("intro", inColumn(id).size() + "首");
                    m.put("desc", "");
                    m.put("simg", "");
                    m.put("detimg", "");
                    cols.add(m);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("cols", cols);
                data.put("id", column.get("id"));
                data.put("name", column.get("name"));
                data.put("type", "col");
                return json(ringResult("0000", "ok", data, cols.size(), 0, false));
            }
            case "q_colres": {
                String id = r.param("id");
                if (!columnIds.contains(id)) return json(ringResult("0001", "no such column", null, 0, px, false));
                return json(page(inColumn(id), px, ps));
            }
            case "search": {
                String w = r.param("w");
                if (blank(w)) return json(ringResult("0001", "no word", null, 0, px, false));
                String word = w.trim().toLowerCase();
                List<Map<String, Object>> found = rings.stream()
                        .filter(g -> (str(g.get("title")) + "\n" + str(g.get("singer"))).toLowerCase().contains(word))
                        .collect(Collectors.toList());
                if (found.isEmpty()) return json(ringResult("0000", "ok", null, 0, px, false));
                if (px == 0) searches.merge(w.trim(), 1, Integer::sum);
                return json(page(found, px, ps));
            }
            case "q_skw": {
                Set<String> words = new LinkedHashSet<>();
                searches.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                        .forEach(e -> words.add(e.getKey()));
                Map<String, Long> singers = rings.stream().collect(Collectors.groupingBy(g -> str(g.get("singer")), Collectors.counting()));
                singers.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()
                        .thenComparing(Map.Entry.comparingByKey())).forEach(e -> words.add(e.getKey()));
                return json(ringResult("0000", "ok", words.stream().limit(10).collect(Collectors.toList()), words.size(), 0, false));
            }
            default:
                return null;
        }
    }

    private List<Map<String, Object>> inColumn(String id) {
        return rings.stream().filter(g -> g.get("cols") instanceof List && ((List<?>) g.get("cols")).contains(id)).collect(Collectors.toList());
    }

    private Map<String, Object> page(List<Map<String, Object>> list, int px, int ps) {
        List<Object> data = new ArrayList<>();
        for (int i = px * ps; i < Math.min(list.size(), (px + 1) * ps); i++) {
            Map<String, Object> g = list.get(i);
            String id = str(g.get("id"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("title", g.get("title"));
            m.put("singer", g.get("singer"));
            m.put("aword", g.get("singer"));
            m.put("duration", str(g.get("duration")));
            m.put("audiourl", base + "audio/" + id + ".wav");
            m.put("mp3sz", String.valueOf(44 + 8000 * num(g.get("duration"), 1)));
            m.put("listencount", "0");
            m.put("charge", "0");
            m.put("icon", "");
            m.put("imgurl", "");
            m.put("tfns", "");
            m.put("isPlaying", false);
            data.add(m);
        }
        return ringResult("0000", "ok", data, list.size(), px, (px + 1) * ps < list.size());
    }

    private static Map<String, Object> ringResult(String retcode, String retdesc, Object data, int total, int px, boolean more) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("retcode", retcode);
        m.put("retdesc", retdesc);
        m.put("desc", retdesc);
        m.put("data", data);
        m.put("total", total);
        m.put("px", String.valueOf(px));
        m.put("more", more ? "1" : "0");
        return m;
    }

    /** The ring's sound: a beeping tone (pitch from its id) as long as its duration, 8 kHz 8-bit mono WAV. */
    private static byte[] wav(Map<String, Object> ring) {
        int n = 8000 * num(ring.get("duration"), 1);
        double hz = 330 + 55 * Math.floorMod(str(ring.get("id")).hashCode(), 8);
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + (i % 4800 < 3200 ? 60 * Math.sin(2 * Math.PI * hz * i / 8000) : 0)));
        return b.array();
    }

    // ---- image-process API (host 3): {log_id, image} or {error_code, error_msg} ----

    private Reply imageProcess(String effect, Req r) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        String image = r.param("image");
        BufferedImage img;
        String out;
        if (userByToken(r.param("access_token")) == null) {
            m.put("error_code", 110);
            m.put("error_msg", "Access token invalid or no longer valid");
        } else if (blank(image)) {
            m.put("error_code", 216100);
            m.put("error_msg", "param image not exist");
        } else if ((img = Effects.decode(image)) == null) {
            m.put("error_code", 216201);
            m.put("error_msg", "image format error");
        } else if ((out = Effects.imageProcess(effect, img, r.param("option"))) == null) {
            m.put("error_code", 3);
            m.put("error_msg", "Unsupported openapi method");
        } else {
            m.put("log_id", System.currentTimeMillis() * 1000 + sequence.incrementAndGet() % 1000);
            m.put("image", out);
            imageJobs.add(effect);
        }
        return json(m);
    }

    // ---- request and reply helpers ----

    private static final class Req {
        final HttpExchange ex;
        final String path;
        final Map<String, String> query, form;
        final Object json;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            path = ex.getRequestURI().getPath().substring(1);
            query = decode(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean isForm = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded");
            form = isForm ? decode(body) : Map.of();
            Object j = null;
            try {
                if (!isForm && !body.isBlank()) j = Json.parse(body);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                j = null;
            }
            json = j;
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        Map<String, Object> body() {
            return json instanceof Map ? cast(json) : Map.of();
        }

        /** From the query, else the form, else the JSON body. */
        String param(String name) {
            String v = query.get(name);
            if (v == null) v = form.get(name);
            return v != null ? v : str(body().get(name));
        }

        private static Map<String, String> decode(String s) {
            Map<String, String> m = new HashMap<>();
            if (s == null || s.isEmpty()) return m;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return m;
        }
    }

    private static String token(Req r) {
        String t = r.param("token");
        return blank(t) || t.equals("null") ? r.header("token") : t;
    }

    private static String device(Req r) {
        String d = r.header("reqimei");
        return blank(d) ? r.header("deviceId") : d;
    }

    private static Reply ok(Object data) {
        return envelope(200, "success", data);
    }

    private static Reply fail(int code, String message) {
        return envelope(code, message, null);
    }

    private static Reply envelope(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return json(m);
    }

    private static Reply json(Object value) {
        return new Reply(200, JSON, Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(int status, String s) {
        return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private Object data(String name) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream(name)) {
            if (in == null) throw new IOException("missing data file " + name);
            return Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base));
        }
    }

    private static Map<String, Object> byId(List<Map<String, Object>> list, String id) {
        return list.stream().filter(m -> str(m.get("id")).equals(id)).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    static <T> T cast(Object o) {
        return (T) o;
    }

    private static List<Map<String, Object>> maps(Object o) {
        return o instanceof List ? cast(o) : List.of();
    }

    /** A JSON or form value as text ("5" for 5 and 5.0), or null. */
    static String str(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) return String.valueOf(((Double) o).longValue());
        return o == null ? null : o.toString();
    }

    static int num(Object o, int fallback) {
        if (o instanceof Number) return ((Number) o).intValue();
        try {
            return o == null ? fallback : (int) Double.parseDouble(o.toString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static LocalDateTime now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
    }

    private static String wxUuid(String openid) {
        return UUID.nameUUIDFromBytes(openid.getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
