/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on the JDK's
 * HttpServer that keeps its state in memory and answers the endpoints of the app's service
 * interfaces with their real rules. What a person outside the app does or sees is a plain call:
 * lastSmsCode and captchaText are what the SMS gateway and a captcha reader see, review() is the
 * operator passing or refusing a registration. Requests carry the login token in the header
 * "token", which tells whose data they touch.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StubBackend {
    /** Failure codes, as the app's ErrCode knows them. */
    static final int PARAM_ERROR = 1001, TOKEN_INVALID = 1002, IMG_CODE_ERROR = 1003,
            SMS_CODE_ERROR = 1004, NOT_FOUND = 1005, REMIND_TOO_OFTEN = 1006;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> drivers = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> registrations = new ConcurrentHashMap<>();
    private final Map<Long, List<Map<String, Object>>> vehicles = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> compliance = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> trainings = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> insurances = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> bankCards = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> realNames = new ConcurrentHashMap<>();
    private final Map<Long, List<Map<String, Object>>> withdrawals = new ConcurrentHashMap<>();
    private final Map<Long, List<Map<String, Object>>> details = new ConcurrentHashMap<>();
    private final Map<Long, List<Map<String, Object>>> invites = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> passengers = new ConcurrentHashMap<>();
    private final Map<Long, Map<String, Object>> bankDetails = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> mallOrders = new ConcurrentHashMap<>();
    private volatile String lakalaMode;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Set<String> uploadTokens = ConcurrentHashMap.newKeySet();
    private final List<Map<String, Object>> companies = new ArrayList<>();
    private final List<Map<String, Object>> brands = new ArrayList<>();
    private final List<Map<String, Object>> series = new ArrayList<>();
    private long nextId = 1;

    private StubBackend(HttpServer server) {
        this.server = server;
        companies.add(company(1, "城际客运公司", "special", "专车", "carpool", "拼车"));
        companies.add(company(2, "城市出租公司", "taxi", "出租车", "country", "城乡客运"));
        String[][] dict = {{"奥迪", "A", "A4L", "Q5L"}, {"宝马", "B", "3系", "5系"}, {"本田", "B", "雅阁", "思域"},
                {"比亚迪", "B", "汉", "秦"}, {"大众", "D", "帕萨特", "朗逸"}, {"丰田", "F", "凯美瑞", "卡罗拉"}};
        for (String[] d : dict) {
            Map<String, Object> brand = new LinkedHashMap<>();
            brand.put("id", brands.size() + 1L);
            brand.put("chinese", d[0]);
            brand.put("initialsCn", d[1]);
            brands.add(brand);
            for (int i = 2; i < d.length; i++) {
                Map<String, Object> model = new LinkedHashMap<>();
                model.put("id", series.size() + 1L);
                model.put("brandId", brand.get("id"));
                model.put("chinese", d[0]);
                model.put("vehicleModel", d[i]);
                series.add(model);
            }
        }
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1 and a free port. */
    public static StubBackend start() throws IOException {
        return new StubBackend(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
    }

    /** The address the app's Config.HOST takes. */
    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The address the app's Config.IMG_SERVER takes. */
    public String imgServer() {
        return host() + "img/";
    }

    /** The address the app's Config.UPLOAD_HOST takes. */
    public String uploadHost() {
        return host() + "upload";
    }

    public void stop() {
        server.stop(0);
    }

    /** The SMS gateway: the last code sent to the phone. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A captcha reader: the code drawn in the image of that random key. */
    public String captchaText(String key) throws IOException {
        captcha(key);
        return captchas.get(key);
    }

    /** The driver record of the phone, or null. */
    public Map<String, Object> driver(String phone) {
        for (Map<String, Object> d : drivers.values()) {
            if (phone.equals(d.get("phone"))) {
                return d;
            }
        }
        return null;
    }

    /** The registration the driver of the phone submitted, or null. */
    public Map<String, Object> registration(String phone) {
        Map<String, Object> d = driver(phone);
        return d == null ? null : registrations.get((Long) d.get("id"));
    }

    /** The compliance details the driver of the phone saved. */
    public Map<String, Object> compliance(String phone) {
        return compliance.get((Long) driver(phone).get("id"));
    }

    /** The training record the driver of the phone saved. */
    public Map<String, Object> training(String phone) {
        return trainings.get((Long) driver(phone).get("id"));
    }

    /** The vehicle of the phone's driver. */
    public Map<String, Object> car(String phone) {
        return vehicles.get((Long) driver(phone).get("id")).get(0);
    }

    /** The insurance of the phone's driver's vehicle. */
    public Map<String, Object> insurance(String phone) {
        return insurances.get(((Number) car(phone).get("id")).longValue());
    }

    /** The bank card bound by the phone's driver, or null. */
    public Map<String, Object> bankCard(String phone) {
        return bankCards.get((Long) driver(phone).get("id"));
    }

    /** The real name the phone's driver submitted, or null. */
    public Map<String, Object> realName(String phone) {
        return realNames.get((Long) driver(phone).get("id"));
    }

    /**
     * The bank's settlement: a withdrawal of the phone's driver to its bound card, in a state
     * (1 processing, 2 paid out, 3 failed, 4 unknown).
     */
    public synchronized void withdraw(String phone, String amount, int state) {
        Map<String, Object> card = bankCard(phone);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("transDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        record.put("amt", amount);
        record.put("bankType", card.get("bankName"));
        record.put("bankCardNo", card.get("bankCard"));
        record.put("state", state);
        withdrawals.computeIfAbsent((Long) driver(phone).get("id"), k -> new ArrayList<>()).add(0, record);
    }

    /** The settlement books an income ("income") or an expense ("expend") to the phone's driver. */
    public synchronized void book(String phone, String type, String amount, String remark) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("type", type);
        entry.put("amount", amount);
        entry.put("remark", remark);
        entry.put("created", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        details.computeIfAbsent((Long) driver(phone).get("id"), k -> new ArrayList<>()).add(0, entry);
    }

    /**
     * A driver invited by the phone's driver has come as far as the schedule (such as "已注册" or
     * "已完成"), and the activity's rule (such as "阶梯奖励") rewarded the inviter the money.
     */
    public synchronized void invited(String inviterPhone, String ruleType, String schedule, double money) {
        Map<String, Object> reward = new LinkedHashMap<>();
        reward.put("ruleType", ruleType);
        reward.put("schedule", schedule);
        reward.put("money", money);
        invites.computeIfAbsent((Long) driver(inviterPhone).get("id"), k -> new ArrayList<>()).add(reward);
    }

    /** The card binding the phone's driver submitted, or null. */
    public Map<String, Object> bankDetails(String phone) {
        return bankDetails.get((Long) driver(phone).get("id"));
    }

    /** The bank refuses the phone's driver's card binding for the reason. */
    public void refuseBankDetails(String phone, String reason) {
        bankDetails(phone).put("rejectReason", reason);
    }

    /** The mall order's payment as placed, or null. */
    public Map<String, Object> mallOrder(String orderId) {
        return mallOrders.get(orderId);
    }

    /** The payment channel tells the server the mall order is paid. */
    public void paid(String orderId) {
        mallOrders.get(orderId).put("paid", true);
    }

    /** The company's payments go through Lakala: "h5" (a payment page) or "paymax" (its SDK); null for none. */
    public void payThroughLakala(String mode) {
        lakalaMode = mode;
    }

    /** The passenger of the order reports where it is. */
    public void passengerAt(long orderId, double latitude, double longitude) {
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("latitude", latitude);
        location.put("longitude", longitude);
        passengers.put(orderId, location);
    }

    /** The operator's review: passes (status 4) or refuses (status 3) the phone's registration. */
    public synchronized void review(String phone, boolean pass, String remark) {
        Map<String, Object> d = driver(phone);
        Map<String, Object> r = registrations.get((Long) d.get("id"));
        r.put("status", pass ? 4 : 3);
        r.put("remark", remark);
        r.put("updated", System.currentTimeMillis() / 1000);
        d.put("registerStatus", pass ? 4 : 3);
        if (pass && r.get("vehicleNo") != null) {
            Map<String, Object> car = new LinkedHashMap<>();
            car.put("id", nextId++);
            for (String field : new String[]{"brand", "model", "vehicleColor", "vehicleType", "vehicleNo", "plateColor", "seats"}) {
                car.put(field, r.get(field));
            }
            vehicles.computeIfAbsent((Long) d.get("id"), k -> new ArrayList<>()).add(car);
            d.put("vehicleId", car.get("id"));
        }
        if (pass) {
            d.put("serviceType", r.get("serviceType"));
            d.put("companyId", r.get("companyId"));
            d.put("groupId", r.get("groupId"));
            d.put("realName", r.get("realName"));
            d.put("idCard", r.get("idCard"));
        }
    }

    private static Map<String, Object> company(long id, String name, String... services) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", id);
        c.put("companyName", name);
        c.put("companyShortName", name);
        c.put("groupId", id * 10);
        List<Map<String, Object>> types = new ArrayList<>();
        for (int i = 0; i < services.length; i += 2) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("value", services[i]);
            t.put("label", services[i + 1]);
            types.add(t);
        }
        c.put("services", types);
        List<Map<String, Object>> models = new ArrayList<>();
        for (String model : new String[]{"经济型", "舒适型"}) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id * 100 + models.size() + 1);
            m.put("name", model);
            models.add(m);
        }
        c.put("models", models);
        return c;
    }

    // ---- HTTP ----

    private static final class Request {
        String method;
        String path;
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Long driverId;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request req = new Request();
            req.method = exchange.getRequestMethod();
            req.path = exchange.getRequestURI().getPath().substring(1);
            parseForm(exchange.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), req.params);
            }
            String token = exchange.getRequestHeaders().getFirst("token");
            req.driverId = token == null ? null : tokens.get(token);
            Object answer;
            synchronized (this) {
                answer = route(req);
            }
            if (answer instanceof Image) {
                send(exchange, ((Image) answer).type, ((Image) answer).bytes);
            } else if (answer instanceof String) {
                send(exchange, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                send(exchange, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static final class Image {
        final String type;
        final byte[] bytes;

        Image(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            int nameAt = headers.indexOf("name=\"") + 6;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            if (headers.contains("filename=")) {
                req.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 1);
        r.put("message", "成功");
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> fail(int code, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        return r;
    }

    // ---- the endpoints ----

    private Object route(Request req) throws IOException {
        String p = req.path;
        if (p.equals("api/v1/system")) {
            Map<String, Object> system = new HashMap<>();
            system.put("captchaCode", 1);
            return ok(system);
        }
        if (p.startsWith("api/v1/system/captcha/code/")) {
            return captcha(p.substring("api/v1/system/captcha/code/".length()));
        }
        if (p.equals("api/v1/system/captcha/send/sms")) {
            return sendSms(req.params);
        }
        if (p.startsWith("api/v1/system/article/")) {
            return "<html><body><h3>" + p.substring("api/v1/system/article/".length()) + "</h3></body></html>";
        }
        if (p.equals("api/v1/resources/isLogin")) {
            Map<String, Object> d = driver(req.params.get("phone"));
            return ok(d != null && tokens.containsValue((Long) d.get("id")));
        }
        if (p.equals("api/v1/resources/driver/login/sms")) {
            return login(req.params);
        }
        if (p.equals("api/v1/resources/driver/password/retrieve")) {
            String phone = req.params.get("phone");
            if (!checkSms(phone, req.params.get("smsCode"))) {
                return fail(SMS_CODE_ERROR, "验证码校验失败");
            }
            driver(phone).put("password", req.params.get("password"));
            driver(phone).put("isPassWord", 1);
            return ok("success");
        }
        if (p.startsWith("mall/")) {
            return "<html><body><h3>司机商城</h3></body></html>";
        }
        if (p.startsWith("img/")) {
            byte[] image = images.get(p.substring(4));
            return image == null ? null : new Image("image/jpeg", image);
        }
        if (p.equals("upload")) {
            return upload(req);
        }
        if (p.equals("api/v1/system/company/app")) {
            return ok(companies);
        }
        if (p.equals("api/v1/resources/vehicle/dict/brands")) {
            return ok(brands);
        }
        if (p.startsWith("api/v1/resources/vehicle/dict/")) {
            long brandId = Long.parseLong(p.substring(p.lastIndexOf('/') + 1));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> model : series) {
                if (((Number) model.get("brandId")).longValue() == brandId) {
                    found.add(model);
                }
            }
            return ok(found);
        }
        if (p.equals("api/v1/taxi_online/vehicle_model/list")) {
            Map<String, Object> c = findCompany(Long.parseLong(req.params.get("companyId")));
            return c == null ? fail(NOT_FOUND, "数据不存在") : ok(c.get("models"));
        }
        if (p.startsWith("api/v1/system/company_service/app/")) {
            Map<String, Object> c = findCompany(Long.parseLong(p.substring(p.lastIndexOf('/') + 1)));
            return c == null ? fail(NOT_FOUND, "数据不存在") : ok(c.get("services"));
        }
        Map<String, Object> me = req.driverId == null ? null : drivers.get(req.driverId);
        if (me == null) {
            return fail(TOKEN_INVALID, "登录已失效");
        }
        switch (p) {
            case "api/v1/system/upload/token": {
                Map<String, Object> r = ok(null);
                String uploadToken = UUID.randomUUID().toString();
                uploadTokens.add(uploadToken);
                r.put("qiniuyun", uploadToken);
                return r;
            }
            case "api/v1/system/setting/app": {
                List<Map<String, Object>> settings = new ArrayList<>();
                Map<String, Object> c = findCompany(Long.parseLong(req.params.get("companyId")));
                if (c != null) {
                    for (Object t : (List<?>) c.get("services")) {
                        Map<String, Object> s = new HashMap<>();
                        s.put("id", settings.size() + 1);
                        s.put("serviceType", ((Map<?, ?>) t).get("value"));
                        settings.add(s);
                    }
                }
                return ok(settings);
            }
            case "api/v1/resources/driver/register":
                return register(me, req.params);
            case "api/v1/resources/driver/register/getByDriverPhone": {
                Map<String, Object> d = driver(req.params.get("phone"));
                Map<String, Object> r = d == null ? null : registrations.get((Long) d.get("id"));
                return r == null ? fail(NOT_FOUND, "没有注册信息") : ok(r);
            }
            case "api/v1/resources/driver/getDriverInfo": {
                Map<String, Object> info = new LinkedHashMap<>();
                Map<String, Object> r = registrations.get((Long) me.get("id"));
                if (r != null) {
                    for (String field : new String[]{"realName", "idCard", "startIdCard", "endIdCard", "driveLicensePath", "practitionersPhoto"}) {
                        info.put(field, r.get(field));
                    }
                    info.put("idcardPath", r.get("idCardPath"));
                    info.put("idcardBackPath", r.get("idCardBackPath"));
                    info.put("fullBodyPath", r.get("fullBodyPath"));
                }
                info.putAll(compliance.getOrDefault((Long) me.get("id"), new HashMap<>()));
                return ok(info);
            }
            case "api/v1/resources/driver/updateWhole":
                compliance.computeIfAbsent((Long) me.get("id"), k -> new LinkedHashMap<>()).putAll(filled(req.params));
                return ok("success");
            case "api/v1/resources/driver/educate/byDriverId":
                return ok(trainings.getOrDefault((Long) me.get("id"), new HashMap<>()));
            case "api/v1/resources/driver/educate/saveOrUpdate":
                trainings.put((Long) me.get("id"), filled(req.params));
                return ok("success");
            case "api/v1/resources/car": {
                Map<String, Object> car = myCar(me, req.params.get("id"));
                if (car == null) {
                    return fail(NOT_FOUND, "车辆不存在");
                }
                Map<String, Object> values = filled(req.params);
                values.remove("id");
                car.putAll(values);
                return ok("success");
            }
            case "api/v1/resources/car/insurance/getOneByCarId":
                return ok(insurances.getOrDefault(Long.parseLong(req.params.get("carId")), new HashMap<>()));
            case "api/v1/resources/car/insurance": {
                if (myCar(me, req.params.get("carId")) == null) {
                    return fail(NOT_FOUND, "车辆不存在");
                }
                insurances.put(Long.parseLong(req.params.get("carId")), filled(req.params));
                return ok("success");
            }
            case "api/v1/resources/driver/recruit/rule": {
                List<Map<String, Object>> rewards = invites.getOrDefault((Long) me.get("id"), new ArrayList<>());
                double total = 0;
                for (Map<String, Object> reward : rewards) {
                    total += (Double) reward.get("money");
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("shareLink", host() + "invite/" + me.get("id"));
                info.put("activityStart", "2026-12-01");
                info.put("activityEnd", "2026-12-31");
                info.put("sketch", "每邀请一位司机注册并完成首单，按阶梯发放奖励。");
                info.put("finish", 30);
                info.put("number", rewards.size());
                info.put("countMoney", total);
                List<Map<String, Object>> rules = new ArrayList<>();
                rules.add(Collections.singletonMap("stair", stairs(new double[][]{{1, 50}, {5, 300}})));
                rules.add(Collections.singletonMap("everyone", Collections.singletonMap("money", 20.0)));
                info.put("ruleSet", rules);
                info.put("rewardPart", rewards);
                return ok(info);
            }
            case "api/v1/system/share/url": {
                Map<String, Object> share = new LinkedHashMap<>();
                share.put("url", host() + "invite/" + me.get("id"));
                share.put("platformName", "微信");
                share.put("title", "邀请您成为司机");
                share.put("minTitle", "注册完成首单即得奖励");
                return ok(share);
            }
            case "api/v1/resources/order/passenger/location": {
                Map<String, Object> location = passengers.get(Long.parseLong(req.params.get("orderId")));
                return location == null ? fail(NOT_FOUND, "没有乘客位置") : ok(location);
            }
            case "api/v1/resources/bank/details":
                if (req.method.equals("POST")) {
                    for (String photo : new String[]{"idCardPositive", "idCardBack", "bankCardPositive"}) {
                        if (!images.containsKey(req.params.getOrDefault(photo, ""))) {
                            return fail(PARAM_ERROR, "照片未上传");
                        }
                    }
                    bankDetails.put((Long) me.get("id"), filled(req.params));
                    return ok("success");
                }
                return bankDetails.containsKey((Long) me.get("id")) ? ok(bankDetails.get((Long) me.get("id"))) : fail(NOT_FOUND, "没有绑卡信息");
            case "api/v1/resources/mall/consumerUrl": {
                Map<String, Object> mall = new LinkedHashMap<>();
                mall.put("ds_token", host() + "mall/" + me.get("id") + "?token=" + me.get("token"));
                Map<String, Object> r = ok(null);
                r.put("object", mall);
                return r;
            }
            case "api/v1/resources/mall/pay":
                return payMall(me, req.params);
            case "api/v1/resources/mall/checking": {
                Map<String, Object> last = null;
                for (Map<String, Object> order : mallOrders.values()) {
                    if (order.get("driverId").equals(me.get("id"))
                            && (last == null || ((Long) order.get("placed")) >= (Long) last.get("placed"))) {
                        last = order;
                    }
                }
                if (last == null) {
                    return fail(NOT_FOUND, "没有订单");
                }
                Map<String, Object> r = ok(null);
                r.put("state", Boolean.TRUE.equals(last.get("paid")) ? "STATUS_ORDER_PAY_SUCCESS" : "STATUS_ORDER_NOT_PAY");
                return r;
            }
            case "api/v1/resources/driver/detail":
                return ok(withoutPassword(me));
            case "api/v1/resources/bank/registered":
                return ok(bankCards.containsKey((Long) me.get("id")));
            case "api/v1/resources/bank/realName":
                if (!req.params.getOrDefault("idCard", "").matches("\\d{17}[\\dXx]")) {
                    return fail(PARAM_ERROR, "身份证号码格式错误");
                }
                realNames.put((Long) me.get("id"), filled(req.params));
                return ok("success");
            case "api/v1/resources/bank/binding": {
                Map<String, Object> card = filled(req.params);
                if (!req.params.getOrDefault("phone", "").matches("1\\d{10}") || !req.params.getOrDefault("bankCard", "").matches("\\d{12,19}")) {
                    return fail(PARAM_ERROR, "银行卡号或手机号格式错误");
                }
                card.put("bankName", "储蓄卡");
                bankCards.put((Long) me.get("id"), card);
                return ok("success");
            }
            case "api/v1/resources/wallet/details": {
                String type = req.params.get("type");
                List<Map<String, Object>> found = new ArrayList<>();
                for (Map<String, Object> entry : details.getOrDefault((Long) me.get("id"), new ArrayList<>())) {
                    if (type == null || type.equals(entry.get("type"))) {
                        found.add(entry);
                    }
                }
                int size = Integer.parseInt(req.params.get("size"));
                int from = Math.min(found.size(), (Integer.parseInt(req.params.get("page")) - 1) * size);
                return ok(found.subList(from, Math.min(found.size(), from + size)));
            }
            case "api/v1/resources/wallet/withdraw/records":
                return ok(withdrawals.getOrDefault((Long) me.get("id"), new ArrayList<>()));
            case "api/v1/resources/driver/register/pushMessage":
                return remind(me);
            case "api/v1/resources/driver/vehicle": {
                Map<String, Object> r = ok(null);
                r.put("data", vehicles.getOrDefault((Long) me.get("id"), new ArrayList<>()));
                return r;
            }
            default:
                if (p.startsWith("api/v1/resources/car/")) {
                    Map<String, Object> car = myCar(me, p.substring(p.lastIndexOf('/') + 1));
                    return car == null ? fail(NOT_FOUND, "车辆不存在") : ok(car);
                }
                return fail(PARAM_ERROR, "未知接口 " + p);
        }
    }

    private static List<Map<String, Object>> stairs(double[][] steps) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (double[] step : steps) {
            Map<String, Object> stair = new LinkedHashMap<>();
            stair.put("stairPeopleNumber", step[0]);
            stair.put("stairAward", step[1]);
            list.add(stair);
        }
        return list;
    }

    /** The driver's own vehicle of that id, or null. */
    private Map<String, Object> myCar(Map<String, Object> me, String id) {
        for (Map<String, Object> car : vehicles.getOrDefault((Long) me.get("id"), new ArrayList<>())) {
            if (String.valueOf(car.get("id")).equals(id)) {
                return car;
            }
        }
        return null;
    }

    private static Map<String, Object> filled(Map<String, String> params) {
        Map<String, Object> values = new LinkedHashMap<>();
        params.forEach((k, v) -> {
            if (!v.isEmpty()) {
                values.put(k, v);
            }
        });
        return values;
    }

    private Map<String, Object> findCompany(long id) {
        for (Map<String, Object> c : companies) {
            if (((Number) c.get("id")).longValue() == id) {
                return c;
            }
        }
        return null;
    }

    /** The image of the code made for the key; the same key always shows the same code, which a resend reuses. */
    private Image captcha(String key) throws IOException {
        String code = captchas.computeIfAbsent(key, k -> String.valueOf(1000 + random.nextInt(9000)));
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 32));
        g.drawString(code, 18, 36);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Image("image/png", out.toByteArray());
    }

    private Map<String, Object> sendSms(Map<String, String> params) {
        String phone = params.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(PARAM_ERROR, "手机号格式错误");
        }
        String expected = captchas.get(params.get("random"));
        if (expected == null || !expected.equals(params.get("code"))) {
            return fail(IMG_CODE_ERROR, "图形码校验失败");
        }
        smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        return ok("success");
    }

    private boolean checkSms(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    private Map<String, Object> login(Map<String, String> params) {
        String phone = params.get("phone");
        if (!checkSms(phone, params.get("smsCode"))) {
            return fail(SMS_CODE_ERROR, "验证码校验失败");
        }
        Map<String, Object> d = driver(phone);
        if (d == null) {
            d = new LinkedHashMap<>();
            d.put("id", nextId++);
            d.put("phone", phone);
            d.put("registerStatus", 1);
            d.put("isPassWord", 2);
            drivers.put((Long) d.get("id"), d);
        }
        tokens.values().removeIf(id -> id.equals(driver(phone).get("id")));
        String token = UUID.randomUUID().toString();
        tokens.put(token, (Long) d.get("id"));
        d.put("token", token);
        return ok(withoutPassword(d));
    }

    private static Map<String, Object> withoutPassword(Map<String, Object> d) {
        Map<String, Object> copy = new LinkedHashMap<>(d);
        copy.remove("password");
        return copy;
    }

    /** Sets the password (a form of only id and password), or stores a registration. */
    private Map<String, Object> register(Map<String, Object> me, Map<String, String> params) {
        if (params.size() == 2 && params.containsKey("password")) {
            me.put("password", params.get("password"));
            me.put("isPassWord", 1);
            return ok("success");
        }
        for (String field : new String[]{"realName", "idCard", "serviceType", "companyId"}) {
            if (params.get(field) == null || params.get(field).isEmpty()) {
                return fail(PARAM_ERROR, "缺少 " + field);
            }
        }
        Map<String, Object> r = filled(params);
        Map<String, Object> old = registrations.get((Long) me.get("id"));
        long now = System.currentTimeMillis() / 1000;
        r.put("id", me.get("id"));
        r.put("status", 2);
        r.put("created", old == null ? now : old.get("created"));
        r.put("updated", now);
        registrations.put((Long) me.get("id"), r);
        me.put("registerStatus", 2);
        return ok("success");
    }

    /**
     * The driver asks the operator to hurry: a pending registration may remind 48 hours after it was
     * made and 24 hours after the last reminder; a passed one reminds to bind a car.
     */
    private Map<String, Object> remind(Map<String, Object> me) {
        Map<String, Object> r = registrations.get((Long) me.get("id"));
        if (r == null) {
            return fail(NOT_FOUND, "没有注册信息");
        }
        long now = System.currentTimeMillis() / 1000;
        if (((Number) r.get("status")).intValue() == 2) {
            boolean reminded = !r.get("created").equals(r.get("updated"));
            long since = now - ((Number) r.get(reminded ? "updated" : "created")).longValue();
            if (since <= (reminded ? 24 : 48) * 3600) {
                return fail(REMIND_TOO_OFTEN, "提醒过于频繁");
            }
            r.put("updated", now);
            me.put("reminderNum", me.get("reminderNum") == null ? 1 : ((Number) me.get("reminderNum")).intValue() + 1);
        } else {
            r.put("bindCarReminded", now);
        }
        return ok("success");
    }

    /** Places a mall order's payment: what the channel's SDK is handed back. */
    private Map<String, Object> payMall(Map<String, Object> me, Map<String, String> params) {
        String orderId = params.get("orderId");
        Map<String, Object> order = new LinkedHashMap<>(filled(params));
        order.put("driverId", me.get("id"));
        order.put("paid", false);
        order.put("placed", System.nanoTime());
        mallOrders.put(orderId, order);
        String sign = sha1((orderId + params.get("orderAmount") + params.get("channel")).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> pay = new LinkedHashMap<>();
        if ("h5".equals(lakalaMode)) {
            pay.put("payType", "lakala");
            pay.put("h5JumpUrl", host() + "mall/pay/" + orderId);
        } else if ("paymax".equals(lakalaMode)) {
            pay.put("payType", "lakala");
            pay.put("payInfo", sign);
        } else if ("CHANNEL_APP_AGRICULTURAL".equals(params.get("channel"))) {
            pay.put("token", sign);
        } else if ("CHANNEL_APP_WECHAT".equals(params.get("channel"))) {
            pay.put("wx_app_id", "wx" + sign.substring(0, 16));
            pay.put("wx_mch_id", "1900000109");
            pay.put("wx_pre_id", "wx" + orderId);
            pay.put("wx_app_nonce", sign.substring(16, 32));
            pay.put("wx_app_ts", String.valueOf(System.currentTimeMillis() / 1000));
            pay.put("wx_app_pkg", "Sign=WXPay");
            pay.put("wx_app_sign", sign);
        } else {
            pay.put("ali_app_url", "out_trade_no=" + orderId + "&total_amount=" + params.get("orderAmount") + "&sign=" + sign);
        }
        order.put("pay", pay);
        return ok(pay);
    }

    private Map<String, Object> upload(Request req) {
        byte[] file = req.files.get("file");
        if (!uploadTokens.contains(req.params.get("token")) || file == null) {
            return fail(PARAM_ERROR, "缺少文件或凭证");
        }
        String hash = sha1(file);
        images.put(hash, file);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("hash", hash);
        r.put("key", hash);
        return r;
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
