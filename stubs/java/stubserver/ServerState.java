/*
 * Stand-in for the app's server side (kept in memory): users, SMS codes (the SMS gateway stand-in
 * only logs the code it "sent"), sessions with their expiry (code 1000), orders and their
 * statuses, dictionaries (from stubs/resources/stubserver/data.json), uploads, feedback, banks and
 * the users' cards, and the app version setting. Payments are a billing stand-in: prepay answers,
 * nothing is ever paid through the API; only test code marks an order paid (markPaid).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jbo.DTOwner.util.Md5Util;

/**
 * Keeps every user, session, SMS code, order, payment and upload in maps held by one instance, so
 * all of it is lost when the instance goes. Most methods are synchronized on that instance.
 * Request handlers take the request's JSON parameters, plus the User that sessionUser resolves for
 * calls needing a login. They answer a JsonElement, or null when there is no data, and report a
 * failure by throwing ApiError. An order is created by initOrder and filled in by submitOrder. The
 * prepay call records a Payment, and markPaid moves the order to its next status.
 */
public class ServerState {

    /** 接口返回码：成功 / 业务失败 / 登录失效 */
    public static final int SUCCESS = 1;
    public static final int FAILED = 0;
    public static final int SESSION_EXPIRED = 1000;

    /** 订单状态 */
    public static final String NEW = "1";          // 待支付保证金
    public static final String WAITING = "2";      // 已支付，等待师傅接单
    public static final String TAKEN = "4";        // 师傅已接单，前往中 / 保养中
    public static final String RESCUING = "5";     // 应急救援中
    public static final String REPAIRING = "6";    // 维修中，等待报价
    public static final String QUOTED = "7";       // 已报价，等待用户支付
    public static final String PAID = "8";         // 维修项已支付
    public static final String FINISHED = "9";     // 订单完成
    public static final String CANCELLED = "10";   // 已取消

    /** A failed request: the answer carries this code and message. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class User {
        String userUuid;
        String mobile;
        String smsCodeKey;
        int statusOwner;   // 0 未实名, 1 已实名业主
        String realName;
        String idNumber;
        String idAddress;
        String idPeriod;
        String idFrontImage;
        String idBackImage;
        String password;
        List<JsonObject> cards = new ArrayList<>();
    }

    static class Session {
        String userUuid;
        long expiresAt;
    }

    static class Payment {
        String prepayId;
        String orderNo;
        String type;
        String amount;
    }

    /** One order; the fields are named as the app reads them. */
    public static class Order {
        public String orderNo;
        public String userUuid;
        public String orderType;
        public String orderStatus;
        public String orderAddress;
        public String orderLbsX;
        public String orderLbsY;
        public String orderTime;
        public String contactTel;
        public String errorDes;
        public String elevatorBrand;
        public String errorLevel;
        public String errorLevelDetail;
        public String defendType;
        public String deposit;
        public String tip;
        public String maintainFee;
        public String maintainTotalNum;
        public String maintainName;
        public String maintainTel;
        public String maintainLbsX;
        public String maintainLbsY;
        public int notiMaintainNum;
        public List<String> attachments = new ArrayList<>();
        public List<String[]> maintainItems = new ArrayList<>();
        boolean submitted;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;

    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSmsCodes = new HashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private int orderSeq;

    /* settings */
    private final long sessionTtlMillis = 2 * 60 * 60 * 1000L;
    private String latestVersion = "1.0";
    private boolean forceUpdate;
    private String downloadAddress = "http://127.0.0.1:18080/h5/about.html";
    private String wxAppId = "YOUR_WECHAT_APP_ID";
    private String wxPartnerId = "1900000109";
    private String wxPayKey = "stub-pay-key";

    public ServerState() {
        try (Reader reader = new InputStreamReader(
                ServerState.class.getResourceAsStream("/stubserver/data.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/data.json missing", e);
        }
    }

    // ---------------------------------------------------------------- settings, for tries and tests

    /** Makes every current session answer code 1000 from now on. */
    public synchronized void expireSessions() {
        for (Session s : sessions.values()) {
            s.expiresAt = 0;
        }
    }

    /** The version isUpdate compares the app's version with. */
    public synchronized void setLatestVersion(String version, boolean force, String download) {
        latestVersion = version;
        forceUpdate = force;
        if (download != null) downloadAddress = download;
    }

    /** The last SMS code the gateway stand-in sent to this phone, null if none. */
    public synchronized String lastSmsCode(String mobile) {
        return lastSmsCodes.get(mobile);
    }

    /** The user the session belongs to, or null when it is unknown or expired. */
    public synchronized String userIdForSession(String sessionId) {
        Session s = sessionId == null ? null : sessions.get(sessionId);
        return s == null || s.expiresAt < System.currentTimeMillis() ? null : s.userUuid;
    }

    /** Adds a bank card to a user's list (no API adds cards). */
    public synchronized void addUserCard(String mobile, String bankAccNo, String bankAccName) {
        User u = usersByMobile.get(mobile);
        if (u == null) throw new IllegalArgumentException("no user " + mobile);
        JsonObject card = new JsonObject();
        card.addProperty("bankCardUuid", UUID.randomUUID().toString());
        card.addProperty("bankAccNo", bankAccNo);
        card.addProperty("bankAccName", bankAccName);
        u.cards.add(card);
    }

    public synchronized Order order(String orderNo) {
        return orders.get(orderNo);
    }

    /**
     * Billing: the payment the last prepay of this order asked for is made. Only test code calls
     * this; the HTTP API never marks anything paid.
     */
    public synchronized void markPaid(String orderNo) {
        Payment pay = null;
        for (Payment p : payments.values()) {
            if (p.orderNo.equals(orderNo)) pay = p;
        }
        if (pay == null) throw new IllegalStateException("no prepay for " + orderNo);
        payments.remove(pay.prepayId);
        Order o = orders.get(orderNo);
        switch (pay.type) {
            case "TIP":
                o.tip = add(o.tip, pay.amount);
                break;
            case "ITEM_REPAIR":
                o.maintainFee = pay.amount;
                o.orderStatus = PAID;
                break;
            default:   // EMERGENCY, REPAIR, MAINTAIN: the deposit
                o.deposit = pay.amount;
                o.orderStatus = WAITING;
        }
    }

    // ---------------------------------------------------------------- sessions

    /** The user of a request's session; an unknown or expired one fails with code 1000. */
    synchronized User sessionUser(String sessionId) {
        String id = userIdForSession(sessionId);
        if (id == null) throw new ApiError(SESSION_EXPIRED, "登录已失效，请重新登录");
        return usersById.get(id);
    }

    // ---------------------------------------------------------------- login

    synchronized JsonElement sendSmsCode(JsonObject p) {
        String mobile = str(p, "mobileNumber");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiError(FAILED, "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        lastSmsCodes.put(mobile, code);
        // 短信网关替身：只记录发出的验证码
        System.out.println("[sms] " + mobile + " <- " + code);
        return null;
    }

    synchronized JsonElement login(JsonObject p) {
        String mobile = str(p, "mobileNumber");
        String smsCode = str(p, "smsCode");
        String smsKey = str(p, "smsKey");
        User u = mobile == null ? null : usersByMobile.get(mobile);
        if (smsCode == null || smsCode.isEmpty()) {
            // 用保存的短信key重新登录
            if (u == null || smsKey == null || !smsKey.equals(u.smsCodeKey)) {
                throw new ApiError(FAILED, "登录已失效，请重新登录");
            }
        } else {
            String sent = mobile == null ? null : smsCodes.get(mobile);
            if (sent == null) throw new ApiError(FAILED, "请先获取验证码");
            if (!sent.equals(smsCode)) throw new ApiError(FAILED, "验证码错误，请重新输入");
            smsCodes.remove(mobile);
            if (u == null) {
                u = new User();
                u.userUuid = UUID.randomUUID().toString().replace("-", "");
                u.mobile = mobile;
                usersByMobile.put(mobile, u);
                usersById.put(u.userUuid, u);
            }
            u.smsCodeKey = UUID.randomUUID().toString().replace("-", "");
        }
        Session s = new Session();
        s.userUuid = u.userUuid;
        s.expiresAt = System.currentTimeMillis() + sessionTtlMillis;
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, s);

        JsonObject d = new JsonObject();
        d.addProperty("sessionId", sessionId);
        d.addProperty("smsCodeKey", u.smsCodeKey);
        d.addProperty("userUuid", u.userUuid);
        d.addProperty("mobile", u.mobile);
        d.addProperty("realName", u.realName);
        return d;
    }

    synchronized JsonElement logout(JsonObject p) {
        sessions.remove(str(p, "sessionId"));
        return null;
    }

    // ---------------------------------------------------------------- user

    synchronized JsonElement getUserInfo(User u, JsonObject p) {
        JsonObject d = new JsonObject();
        d.addProperty("statusOwner", u.statusOwner);
        return d;
    }

    synchronized JsonElement saveUserInfo(User u, JsonObject p) {
        String[] required = {"userName", "idNumber", "idAddress", "idPeriod", "idFrontImage", "idBackImage"};
        for (String key : required) {
            if (str(p, key) == null || str(p, key).isEmpty()) throw new ApiError(FAILED, "实名信息不完整");
        }
        if (!str(p, "idNumber").matches("\\d{17}[\\dXx]")) throw new ApiError(FAILED, "身份证号格式不正确");
        u.realName = str(p, "userName");
        u.idNumber = str(p, "idNumber");
        u.idAddress = str(p, "idAddress");
        u.idPeriod = str(p, "idPeriod");
        u.idFrontImage = str(p, "idFrontImage");
        u.idBackImage = str(p, "idBackImage");
        u.statusOwner = 1;
        return null;
    }

    synchronized JsonElement setPassword(User u, JsonObject p) {
        String password = str(p, "password");
        String newPassword = str(p, "newPassword");
        if (newPassword == null || newPassword.length() < 8 || newPassword.length() > 20) {
            throw new ApiError(FAILED, "密码长度为8到20位");
        }
        if (u.password != null && !u.password.equals(password)) throw new ApiError(FAILED, "原密码错误");
        u.password = newPassword;
        return null;
    }

    // ---------------------------------------------------------------- system

    synchronized JsonElement dic(JsonObject p) {
        String code = str(p, "dicCode");
        JsonArray items = code == null ? null : data.getAsJsonObject("dic").getAsJsonArray(code);
        if (items == null) throw new ApiError(FAILED, "字典不存在：" + code);
        return items;
    }

    synchronized JsonElement isUpdate(JsonObject p) {
        // 应用不上送版本号时按其清单中的版本 1.0 比较
        String version = str(p, "version");
        boolean newer = compareVersions(latestVersion, version == null ? "1.0" : version) > 0;
        JsonObject d = new JsonObject();
        d.addProperty("appType", "owner");
        d.addProperty("isUpdate", newer ? "1" : "0");
        d.addProperty("isForce", newer && forceUpdate ? "1" : "0");
        d.addProperty("updateTitle", "发现新版本 " + latestVersion);
        d.addProperty("updateContent", "新版本 " + latestVersion + " 已发布，请更新。");
        d.addProperty("downloadAddress", downloadAddress);
        return d;
    }

    synchronized JsonElement initHome(User u, JsonObject p) {
        return new JsonObject();
    }

    synchronized JsonElement feedback(User u, JsonObject p) {
        String content = str(p, "content");
        if (content == null || content.trim().isEmpty()) throw new ApiError(FAILED, "请填写反馈内容");
        feedback.add(u.mobile + ": " + content);
        System.out.println("[feedback] " + u.mobile + ": " + content);
        return null;
    }

    /** The customer service numbers, as the plain service list answers them. */
    synchronized JsonObject serviceList() {
        JsonObject d = new JsonObject();
        d.add("mobile", data.get("serviceMobiles"));
        return d;
    }

    synchronized JsonElement banks(User u, JsonObject p) {
        return data.get("banks");
    }

    synchronized JsonElement userBanks(User u, JsonObject p) {
        JsonArray list = new JsonArray();
        for (JsonObject card : u.cards) list.add(card);
        return list;
    }

    // ---------------------------------------------------------------- uploads and OCR

    /** Keeps an uploaded file; answers its id, which the server serves back under /files/. */
    synchronized String storeUpload(String fileName, byte[] bytes) {
        String id = UUID.randomUUID().toString().replace("-", "") + "/" + fileName;
        uploads.put(id, bytes);
        return id;
    }

    synchronized byte[] upload(String id) {
        return uploads.get(id);
    }

    /**
     * OCR stand-in: the card's fields are computed from the picture's bytes (the same picture
     * always reads the same); an empty picture can't be read.
     */
    JsonElement ocr(byte[] image, boolean front) {
        if (image == null || image.length == 0) throw new ApiError(FAILED, "识别失败，请重新拍摄");
        byte[] h;
        try {
            h = MessageDigest.getInstance("MD5").digest(image);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        JsonArray surnames = data.getAsJsonObject("ocr").getAsJsonArray("surnames");
        JsonArray givenNames = data.getAsJsonObject("ocr").getAsJsonArray("givenNames");
        JsonArray places = data.getAsJsonObject("ocr").getAsJsonArray("places");
        JsonObject place = places.get((h[0] & 0xff) % places.size()).getAsJsonObject();
        int year = 1960 + (h[1] & 0xff) % 40;
        int month = 1 + (h[2] & 0xff) % 12;
        int day = 1 + (h[3] & 0xff) % 28;
        JsonObject result = new JsonObject();
        if (front) {
            String body = str(place, "code") + String.format("%04d%02d%02d%03d", year, month, day, ((h[4] & 0xff) << 8 | (h[5] & 0xff)) % 1000);
            result.addProperty("name", surnames.get((h[6] & 0xff) % surnames.size()).getAsString()
                    + givenNames.get((h[7] & 0xff) % givenNames.size()).getAsString());
            result.addProperty("cardId", body + idCheckDigit(body));
            result.addProperty("address", str(place, "address") + (1 + (h[8] & 0xff) % 200) + "号");
        } else {
            int from = 2010 + (h[9] & 0xff) % 12;
            String start = String.format("%d.%02d.%02d", from, month, day);
            result.addProperty("validDate", start + "-" + String.format("%d.%02d.%02d", from + 20, month, day));
        }
        JsonObject d = new JsonObject();
        d.add("result", result);
        return new JsonPrimitive(d.toString());
    }

    /** ISO 7064 MOD 11-2 check digit of an 18-digit ID number. */
    private static char idCheckDigit(String body) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11);
    }

    // ---------------------------------------------------------------- orders

    synchronized JsonElement initOrder(User u, JsonObject p) {
        String type = str(p, "orderType");
        if (!Arrays.asList("1", "2", "3").contains(type)) throw new ApiError(FAILED, "订单类型错误");
        Order o = openOrder(u);
        if (o == null || NEW.equals(o.orderStatus)) {
            // 未支付的草稿订单按本次的类型和地址重新填写
            if (o == null) {
                o = new Order();
                o.orderNo = "DT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++orderSeq % 1000);
                o.userUuid = u.userUuid;
                o.orderStatus = NEW;
                orders.put(o.orderNo, o);
            }
            o.orderType = type;
            o.submitted = false;
            o.orderAddress = nz(str(p, "province")) + nz(str(p, "city")) + nz(str(p, "county")) + nz(str(p, "detailed"));
            o.orderLbsX = str(p, "lbsX");
            o.orderLbsY = str(p, "lbsY");
            o.orderTime = now();
        }
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", o.orderNo);
        d.addProperty("orderStatus", o.orderStatus);
        return d;
    }

    synchronized JsonElement submitOrder(User u, JsonObject p) {
        Order o = ownOrder(u, str(p, "orderNo"));
        if (!NEW.equals(o.orderStatus)) throw new ApiError(FAILED, "订单已提交");
        String depositNum = str(p, "depositNum");
        if (str(p, "contactTel") == null || str(p, "contactTel").isEmpty()) throw new ApiError(FAILED, "请填写联系人电话");
        if (str(p, "elevatorBrand") == null || str(p, "elevatorBrand").isEmpty()) throw new ApiError(FAILED, "请选择电梯品牌");
        if (amount(depositNum) == null) throw new ApiError(FAILED, "金额错误");
        o.contactTel = str(p, "contactTel");
        o.elevatorBrand = str(p, "elevatorBrand");
        o.errorDes = str(p, "errorDes");
        o.errorLevel = str(p, "errorLevel");
        o.errorLevelDetail = str(p, "errorLevelDetail");
        o.defendType = str(p, "defendType");
        o.deposit = depositNum;
        o.attachments.clear();
        for (String key : new String[]{"sceneUrl", "sceneUrl2"}) {
            if (str(p, key) != null && !str(p, key).isEmpty()) o.attachments.add(str(p, key));
        }
        o.orderTime = now();
        o.submitted = true;
        return null;
    }

    synchronized JsonElement prepay(User u, JsonObject p) {
        Order o = ownOrder(u, str(p, "orderSN"));
        String type = str(p, "type");
        BigDecimal price = amount(str(p, "actualPrice"));
        if (price == null || price.signum() <= 0) throw new ApiError(FAILED, "金额错误");
        boolean allowed;
        if ("TIP".equals(type)) {
            allowed = WAITING.equals(o.orderStatus);
        } else if ("ITEM_REPAIR".equals(type)) {
            allowed = QUOTED.equals(o.orderStatus) && price.compareTo(new BigDecimal(o.maintainTotalNum)) == 0;
        } else if ("EMERGENCY".equals(type) || "REPAIR".equals(type) || "MAINTAIN".equals(type)) {
            allowed = NEW.equals(o.orderStatus) && o.submitted && price.compareTo(new BigDecimal(o.deposit)) == 0;
        } else {
            throw new ApiError(FAILED, "支付类型错误");
        }
        if (!allowed) throw new ApiError(FAILED, "订单当前状态不能支付");

        Payment pay = new Payment();
        // In WeChat Pay the prepay id comes from WeChat's own unified order call. This one is made
        // locally and is registered only in the payments map, so WeChat has no record of it and
        // can't complete a payment launched with it.
        pay.prepayId = "wx" + System.currentTimeMillis() + random.nextInt(1000);
        pay.orderNo = o.orderNo;
        pay.type = type;
        pay.amount = price.toPlainString();
        payments.put(pay.prepayId, pay);

        // 微信APP支付的调起参数及其签名（支付本身不会发生）
        Map<String, String> req = new java.util.TreeMap<>();
        req.put("appid", wxAppId);
        req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        req.put("package", "Sign=WXPay");
        req.put("partnerid", wxPartnerId);
        req.put("prepayid", pay.prepayId);
        req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder toSign = new StringBuilder();
        for (Map.Entry<String, String> e : req.entrySet()) toSign.append(e.getKey()).append('=').append(e.getValue()).append('&');
        // The signing follows WeChat Pay's APP scheme: keys in sorted order (hence the TreeMap),
        // then the API key. Here the key is the fixed wxPayKey, not a merchant key issued by
        // WeChat, so WeChat would not accept the result.
        toSign.append("key=").append(wxPayKey);

        JsonObject d = new JsonObject();
        d.addProperty("appId", req.get("appid"));
        d.addProperty("partnerId", req.get("partnerid"));
        d.addProperty("prepayId", req.get("prepayid"));
        d.addProperty("packageValue", req.get("package"));
        d.addProperty("nonceStr", req.get("noncestr"));
        d.addProperty("timeStamp", req.get("timestamp"));
        d.addProperty("sign", sign(toSign.toString()));
        return d;
    }

    synchronized JsonElement getOrderInfos(User u, JsonObject p) {
        return orderInfo(ownOrder(u, str(p, "orderNo")));
    }

    synchronized JsonElement orderList(User u, JsonObject p) {
        List<Order> mine = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userUuid.equals(u.userUuid)) mine.add(0, o);
        }
        int pageSize = p.has("pageSize") ? p.get("pageSize").getAsInt() : mine.size();
        int pageNum = p.has("pageNum") ? p.get("pageNum").getAsInt() : 1;
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < Math.min(mine.size(), pageNum * pageSize); i++) {
            Order o = mine.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("orderNo", o.orderNo);
            item.addProperty("orderType", o.orderType);
            item.addProperty("orderStatus", o.orderStatus);
            item.addProperty("orderAddress", o.orderAddress);
            list.add(item);
        }
        return list;
    }

    synchronized JsonElement cancelOrder(User u, JsonObject p) {
        Order o = ownOrder(u, str(p, "orderNo"));
        if (!NEW.equals(o.orderStatus) && !WAITING.equals(o.orderStatus)) throw new ApiError(FAILED, "师傅已接单，订单不能取消");
        o.orderStatus = CANCELLED;
        return null;
    }

    synchronized JsonElement finishOrder(User u, JsonObject p) {
        Order o = ownOrder(u, str(p, "orderNo"));
        boolean maintainDone = "3".equals(o.orderType) && TAKEN.equals(o.orderStatus);
        boolean repairPaid = PAID.equals(o.orderStatus);
        if (!maintainDone && !repairPaid) throw new ApiError(FAILED, "订单当前状态不能完成");
        o.orderStatus = FINISHED;
        return null;
    }

    /** Finishes a rescue; with needRepair a quick-repair order (type 4) follows at the same place. */
    synchronized JsonElement finishEmerOrder(User u, JsonObject p) {
        Order o = ownOrder(u, str(p, "orderNo"));
        if (!RESCUING.equals(o.orderStatus)) throw new ApiError(FAILED, "订单当前状态不能完成");
        o.orderStatus = FINISHED;
        Order next = o;
        if (p.has("needRepair") && p.get("needRepair").getAsBoolean()) {
            next = new Order();
            next.orderNo = "DT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%03d", ++orderSeq % 1000);
            next.userUuid = o.userUuid;
            next.orderType = "4";
            next.orderStatus = REPAIRING;
            next.orderAddress = o.orderAddress;
            next.orderLbsX = o.orderLbsX;
            next.orderLbsY = o.orderLbsY;
            next.contactTel = o.contactTel;
            next.elevatorBrand = o.elevatorBrand;
            next.maintainName = o.maintainName;
            next.maintainTel = o.maintainTel;
            next.maintainLbsX = o.maintainLbsX;
            next.maintainLbsY = o.maintainLbsY;
            next.orderTime = now();
            next.submitted = true;
            orders.put(next.orderNo, next);
        }
        JsonObject d = new JsonObject();
        d.addProperty("orderNo", next.orderNo);
        return d;
    }

    private JsonObject orderInfo(Order o) {
        JsonObject d = new JsonObject();
        d.addProperty("orderStatus", o.orderStatus);
        d.addProperty("orderTime", o.orderTime);
        d.addProperty("orderLbsX", o.orderLbsX);
        d.addProperty("orderLbsY", o.orderLbsY);
        d.addProperty("elevatorBrand", dicName(o.elevatorBrand));
        d.addProperty("errorDes", o.errorDes);
        d.addProperty("errorLevel", dicName(o.errorLevel));
        d.addProperty("errorLevelDetail", dicName(o.errorLevelDetail));
        d.addProperty("defendType", defendTypeName(o.defendType));
        d.addProperty("deposit", o.deposit);
        d.addProperty("tip", o.tip);
        d.addProperty("maintainFee", o.maintainFee);
        d.addProperty("maintainTotalNum", o.maintainTotalNum);
        d.addProperty("maintainName", o.maintainName);
        d.addProperty("maintainTel", o.maintainTel);
        d.addProperty("maintainLbsX", o.maintainLbsX);
        d.addProperty("maintainLbsY", o.maintainLbsY);
        d.addProperty("notiMaintainNum", String.valueOf(o.notiMaintainNum));
        JsonArray attachments = new JsonArray();
        for (String url : o.attachments) {
            JsonObject a = new JsonObject();
            a.addProperty("url", url);
            attachments.add(a);
        }
        d.add("attachmentList", attachments);
        JsonArray items = new JsonArray();
        for (String[] item : o.maintainItems) {
            JsonObject i = new JsonObject();
            i.addProperty("itemContent", item[0]);
            i.addProperty("itemPrice", item[1]);
            items.add(i);
        }
        d.add("maintainItemList", items);
        return d;
    }

    /** The user's order that is neither finished nor cancelled, if any. */
    private Order openOrder(User u) {
        for (Order o : orders.values()) {
            if (o.userUuid.equals(u.userUuid) && !FINISHED.equals(o.orderStatus) && !CANCELLED.equals(o.orderStatus)) return o;
        }
        return null;
    }

    private Order ownOrder(User u, String orderNo) {
        Order o = orderNo == null ? null : orders.get(orderNo);
        if (o == null || !o.userUuid.equals(u.userUuid)) throw new ApiError(FAILED, "订单不存在");
        return o;
    }

    // ---------------------------------------------------------------- helpers

    /** The name of the dictionary item with this id, or the value itself when it is no item id. */
    private String dicName(String id) {
        if (id == null) return null;
        for (Map.Entry<String, JsonElement> list : data.getAsJsonObject("dic").entrySet()) {
            for (JsonElement e : list.getValue().getAsJsonArray()) {
                if (id.equals(str(e.getAsJsonObject(), "id"))) return str(e.getAsJsonObject(), "dicItemName");
            }
        }
        return id;
    }

    /** Maintenance types 19..22 are the maintainFee items in their order (半月, 季度, 半年, 年度). */
    private String defendTypeName(String type) {
        JsonArray fees = data.getAsJsonObject("dic").getAsJsonArray("maintainFee");
        try {
            int i = Integer.parseInt(type) - 19;
            if (i >= 0 && i < fees.size()) return str(fees.get(i).getAsJsonObject(), "dicItemName");
        } catch (NumberFormatException e) {
            // not a type code
        }
        return type;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static BigDecimal amount(String s) {
        try {
            return s == null ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String add(String a, String b) {
        return (a == null ? BigDecimal.ZERO : new BigDecimal(a)).add(new BigDecimal(b)).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0, q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The WeChat Pay signature: upper-case MD5 of the signed text. */
    private static String sign(String text) {
        try {
            return Md5Util.md5(text).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
