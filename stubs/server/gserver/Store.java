// Stand-in for the app's server (G动 backend): its in-memory data (users, tokens, codes, orders, coupons ...).
package gserver;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * Everything the server knows, in memory; a fresh one per GServer.start().
 * Public fields are meant to be read and set by tests (e.g. {@code store.user("13800000000").vipEnd = ...},
 * {@code store.androidVersion = 99}); requests are handled while holding this object's monitor.
 */
public class Store {

    // ---------------------------------------------------------------- users

    public static class User {
        public String userid, phone, email, pass /* md5 */, nickname = "", avatar = "";
        /** 0 unset, 1 male, 2 female */
        public int sex;
        /** VIP until (ms since epoch); 0 = never was VIP */
        public long vipEnd;
        /** G-beans (G豆) */
        public int gbeans;
        /** training score */
        public int score;
        public String birth = "";          // "YYYY-M"
        public float height, weight;
        /** -1 unset; marry 0..2 未婚/已婚/离异, sexual 0..3 异性恋/同性恋/双性恋/无性恋 */
        public int marry = -1, sexual = -1;
        public int pid, cid;
        public String qqOpenid, wxOpenid, wxUnionid, sinaUid;
        public long regTime = System.currentTimeMillis();
        /** days signed in (yyyy-MM-dd) */
        public final Set<String> signDays = new LinkedHashSet<>();
        public final Set<Integer> readMessages = new LinkedHashSet<>();
        public final Set<String> finishedTasks = new LinkedHashSet<>();
        public final Set<Integer> finishedSurveys = new LinkedHashSet<>();
        /** G-bean history: records of exchanges */
        public final List<Map<String, Object>> exchanges = new ArrayList<>();
        /** teaching videos watched: name → index (getUserInfo videoRecord) */
        public final Map<String, Integer> videos = new LinkedHashMap<>();
        /** the new-user coupon's redemption was already reported by isCheckLiquan */
        public boolean couponReported;
        public String wxNickname;
        /** free-form per-user data for other route files */
        public final Map<String, Object> ext = new HashMap<>();

        public boolean isVip() {
            return vipEnd > System.currentTimeMillis();
        }

        /** Adds days of VIP from now or from the current end, whichever is later. */
        public void addVipDays(int days) {
            long from = Math.max(System.currentTimeMillis(), vipEnd);
            vipEnd = from + days * 86400000L;
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    private int nextUserId = 10001;

    public User byId(String userid) {
        return userid == null ? null : users.get(userid);
    }

    public User byPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    public User byEmail(String email) {
        if (email == null || email.isEmpty()) return null;
        for (User u : users.values()) if (email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    /** By id, phone or email. */
    public User user(String idPhoneOrEmail) {
        User u = byId(idPhoneOrEmail);
        if (u == null) u = byPhone(idPhoneOrEmail);
        if (u == null) u = byEmail(idPhoneOrEmail);
        return u;
    }

    public User newUser() {
        User u = new User();
        u.userid = String.valueOf(nextUserId++);
        users.put(u.userid, u);
        if (newUserCouponDays > 0) {
            Coupon c = issueCoupon(u.userid, newUserCouponDays, "新用户", true);
            addMessage(u.userid, "欢迎加入G动", "送你" + c.days + "天会员礼券，礼券码：" + c.code + "，在“我的礼券”中激活即可使用。", "");
        }
        return u;
    }

    /** A test's shortcut: a registered phone user with the given plain password. */
    public User addUser(String phone, String plainPass) {
        User u = newUser();
        u.phone = phone;
        u.pass = md5(plainPass);
        u.nickname = "G友" + u.userid;
        return u;
    }

    // ---------------------------------------------------------------- tokens

    public static class Tok {
        public final String token;
        public long expiresAt; // ms
        public String userid;  // null until login

        Tok(String token, long expiresAt) {
            this.token = token;
            this.expiresAt = expiresAt;
        }
    }

    /** Lifetime of a new token (seconds), answered as expires_in. */
    public int tokenSeconds = 7 * 24 * 3600;
    public final Map<String, Tok> tokens = new HashMap<>();

    public Tok issueToken() {
        Tok t = new Tok(UUID.randomUUID().toString().replace("-", ""),
                System.currentTimeMillis() + tokenSeconds * 1000L);
        tokens.put(t.token, t);
        return t;
    }

    /** The live (unexpired) token, or null. */
    public Tok liveToken(String token) {
        Tok t = token == null ? null : tokens.get(token);
        if (t == null || t.expiresAt <= System.currentTimeMillis()) return null;
        return t;
    }

    public User userByToken(String token) {
        Tok t = liveToken(token);
        return t == null ? null : byId(t.userid);
    }

    /** Makes a token expire now (tests). */
    public void expireToken(String token) {
        Tok t = tokens.get(token);
        if (t != null) t.expiresAt = 0;
    }

    /** Logs the user out on every token (tests: a session ended elsewhere). */
    public void logoutEverywhere(String userid) {
        for (Tok t : tokens.values()) if (userid.equals(t.userid)) t.userid = null;
    }

    // ---------------------------------------------------------------- verification codes

    /** key "type:phoneOrEmail" → code */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private int codeSeq = 0;

    /** Issues a 6-digit code for the phone/email and purpose (reg, reset, change, bind). */
    public String issueCode(String phoneOrEmail, String type) {
        codeSeq++;
        String code = String.format("%06d", Math.abs((phoneOrEmail + type + codeSeq + System.nanoTime()).hashCode()) % 1000000);
        codes.put(type + ":" + phoneOrEmail.toLowerCase(), code);
        lastCodes.put(phoneOrEmail.toLowerCase(), code);
        return code;
    }

    /** Checks and uses up the code. */
    public boolean useCode(String phoneOrEmail, String type, String code) {
        if (phoneOrEmail == null || code == null || code.isEmpty()) return false;
        String key = type + ":" + phoneOrEmail.toLowerCase();
        if (!code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    /** The verification code the server last sent to this phone or email (null if none). */
    public String lastCode(String phoneOrEmail) {
        return phoneOrEmail == null ? null : lastCodes.get(phoneOrEmail.toLowerCase());
    }

    // ---------------------------------------------------------------- uploaded files

    public static class Stored {
        public final String contentType;
        public final byte[] data;

        public Stored(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final Map<String, Stored> files = new HashMap<>();

    {
        // 新版本的安装包（androidUrl）：空白的占位包（空 zip），不是这个应用签过名的包
        files.put("gdong.apk", new Stored("application/vnd.android.package-archive",
                new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}));
    }
    private int fileSeq = 0;

    /** Keeps the bytes; returns the name under /files/. */
    public String putFile(String ext, String contentType, byte[] data) {
        String name = "f" + (++fileSeq) + (ext == null || ext.isEmpty() ? "" : "." + ext);
        files.put(name, new Stored(contentType, data));
        return name;
    }

    public Stored file(String name) {
        return files.get(name);
    }

    /** Uploaded logs (uploadLog), newest last. */
    public final List<byte[]> logs = new ArrayList<>();

    // ---------------------------------------------------------------- coupons (礼券)

    public static class Coupon {
        public String code, title, owner /* userid, null = anyone */, usedBy;
        public int id, days;
        public long addTime, useTime;
        public boolean newUser;

        public boolean used() {
            return usedBy != null;
        }
    }

    /** Days of the coupon every new user gets (0 = none); it is redeemed like any coupon (checkLiquan). */
    public int newUserCouponDays = 7;
    public final List<Coupon> coupons = new ArrayList<>();
    private int couponSeq = 0;

    public Coupon issueCoupon(String owner, int days, String title, boolean newUser) {
        Coupon c = new Coupon();
        c.id = ++couponSeq;
        c.code = "GD" + String.format("%04d", couponSeq) + Integer.toString(Math.abs(UUID.randomUUID().hashCode()) % 46656, 36).toUpperCase();
        c.owner = owner;
        c.days = days;
        c.title = title;
        c.newUser = newUser;
        c.addTime = System.currentTimeMillis();
        coupons.add(c);
        return c;
    }

    public Coupon coupon(String code) {
        if (code == null) return null;
        for (Coupon c : coupons) if (c.code.equalsIgnoreCase(code.trim())) return c;
        return null;
    }

    // ---------------------------------------------------------------- orders

    public static class Order {
        public String orderid, userid, name;
        public int cardid, days;
        public double price;
        public long createTime, payTime;
        /** 0 unpaid, 1 paid */
        public int state;
        public String paymode = "";
    }

    public final List<Order> orders = new ArrayList<>();
    private int orderSeq = 0;

    public String nextOrderId() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
    }

    // ---------------------------------------------------------------- messages

    public static class Msg {
        public int id;
        public String title, content, url = "";
        public long sendTime;
        /** null = to everybody */
        public String userid;
    }

    public final List<Msg> messages = new ArrayList<>();
    private int msgSeq = 0;

    public Msg addMessage(String userid, String title, String content, String url) {
        Msg m = new Msg();
        m.id = ++msgSeq;
        m.userid = userid;
        m.title = title;
        m.content = content;
        m.url = url == null ? "" : url;
        m.sendTime = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    public List<Msg> messagesFor(String userid) {
        List<Msg> out = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            if (m.userid == null || m.userid.equals(userid)) out.add(m);
        }
        return out;
    }

    /** Unread messages of the user. */
    public int unreadCount(User u) {
        int n = 0;
        for (Msg m : messagesFor(u.userid)) if (!u.readMessages.contains(m.id)) n++;
        return n;
    }

    // ---------------------------------------------------------------- sign-in, ranks, orders, surveys

    public boolean signedToday(User u) {
        return u.signDays.contains(today());
    }

    /** Days in a row signed, ending today (or yesterday if not signed today). */
    public int continuousDays(User u) {
        long day = System.currentTimeMillis();
        if (!signedToday(u)) day -= 86400000L;
        int n = 0;
        while (u.signDays.contains(day(day))) {
            n++;
            day -= 86400000L;
        }
        return n;
    }

    /** A test's (or a payment provider's) call: marks the order paid and grants its days. */
    public Order payOrder(String orderid, String paymode) {
        for (Order o : orders) {
            if (o.orderid.equals(orderid)) {
                if (o.state == 0) {
                    o.state = 1;
                    o.paymode = paymode == null ? "" : paymode;
                    o.payTime = System.currentTimeMillis();
                    User u = byId(o.userid);
                    if (u != null) u.addVipDays(o.days);
                }
                return o;
            }
        }
        return null;
    }

    /** A survey finished (the survey pages would report it): issues its coupon once. */
    public Coupon finishSurvey(User u, int surveyId) {
        if (!u.finishedSurveys.add(surveyId)) return null;
        for (Object[] s : SURVEYS) {
            if ((Integer) s[0] == surveyId) {
                Coupon c = issueCoupon(u.userid, (Integer) s[3], "问卷" , false);
                addMessage(u.userid, "问卷礼券", "感谢完成问卷《" + s[1] + "》，礼券码：" + c.code, "");
                return c;
            }
        }
        return null;
    }

    /** Surveys: {id, name, questions, coupon days, minutes}. */
    public static final Object[][] SURVEYS = {
            {1, "G动用户基础问卷", 10, 3, "5"}, {2, "训练习惯调查", 15, 7, "8"}};

    // ---------------------------------------------------------------- settings and the rest

    /** Latest Android version code (androidVersionCheck); a test sets a higher one to offer an update. */
    public int androidVersion = 1;
    public String androidVersionName = "1.0";
    public String androidUrl = GServer.BASE + "files/gdong.apk";
    public boolean androidForce = false;
    public String androidInfo = "修复了一些问题";

    /** Feedback received (submitUserAdvice): "userid|title\ncontent" */
    public final List<String> advice = new ArrayList<>();

    /** free-form server data for other route files: data("key", ArrayList::new) */
    public final Map<String, Object> data = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T data(String key, Supplier<T> make) {
        return (T) data.computeIfAbsent(key, k -> make.get());
    }

    // ---------------------------------------------------------------- helpers

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    public static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    public static String today() {
        return day(System.currentTimeMillis());
    }
}
