// Stand-in for the app's server (G动 backend): account routes (token, login, register, codes, profile, files, version).
package gserver;

import static gserver.GServer.obj;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** getToken, login*, register*, get*Code, reset*, third*Login, bindPhone, change*, exit, profile, files, version. */
class AccountRoutes {

    static void register(GServer s) {
        s.route("getToken", AccountRoutes::getToken);
        s.route("login", c -> login(c, c.store().byPhone(c.str("phone")), "该手机号未注册"));
        s.route("loginMail", c -> login(c, c.store().byEmail(c.str("email")), "该邮箱未注册"));
        s.route("register", c -> register(c, "phone"));
        s.route("registerEmail", c -> register(c, "email"));
        s.route("getPhoneCode", c -> sendCode(c, "phone"));
        s.route("getEmailCode", c -> sendCode(c, "email"));
        s.route("resetPass", c -> resetPass(c, "phone"));
        s.route("resetEmailPass", c -> resetPass(c, "email"));
        s.route("thirdQQLogin", c -> thirdLogin(c, "qq"));
        s.route("thirdWXLogin", c -> thirdLogin(c, "wx"));
        s.route("thirdSinaLogin", c -> thirdLogin(c, "sina"));
        s.route("bindPhone", AccountRoutes::bindPhone);
        s.route("changePass", AccountRoutes::changePass);
        s.route("changePhone", AccountRoutes::changePhone);
        s.route("exit", AccountRoutes::exit);
        s.route("submitRegInfo", AccountRoutes::submitRegInfo);
        s.route("setUserSex", AccountRoutes::setUserSex);
        s.route("getUserInfo", c -> userInfo(c.user()));
        s.route("saveUserInfo", AccountRoutes::saveUserInfo);
        s.route("getPcd", c -> PCD);
        s.route("uploadFile", AccountRoutes::uploadFile);
        s.route("uploadLog", AccountRoutes::uploadLog);
        s.route("getUserAppInfo", c -> userAppInfo(c.store(), c.user()));
        s.route("androidVersionCheck", AccountRoutes::version);
    }

    // ---------------------------------------------------------------- token, login

    static Object getToken(Call c) {
        Store.Tok t = c.store().issueToken();
        return obj("access_token", t.token, "expires_in", c.store().tokenSeconds);
    }

    /** The caller's live token, or Refused. */
    static Store.Tok token(Call c) throws Refused {
        Store.Tok t = c.store().liveToken(c.token());
        if (t == null) throw new Refused("登录凭证已失效，请重试");
        return t;
    }

    static Object login(Call c, Store.User u, String unknown) throws Refused {
        Store.Tok t = token(c);
        if (u == null) throw new Refused(unknown);
        if (u.pass == null || !u.pass.equalsIgnoreCase(c.text("pass"))) throw new Refused("密码错误");
        t.userid = u.userid;
        return registUser(u);
    }

    static Object registUser(Store.User u) {
        return obj("userid", u.userid, "sex", u.sex);
    }

    // ---------------------------------------------------------------- register, codes, reset

    static boolean validPhone(String p) {
        return p != null && p.matches("1\\d{10}");
    }

    static boolean validEmail(String e) {
        return e != null && e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static boolean validPass(String p) {
        return p != null && !p.isEmpty();
    }

    /** phone or email of the call, checked */
    static String address(Call c, String kind) throws Refused {
        String a = c.text(kind).trim();
        if (kind.equals("phone") ? !validPhone(a) : !validEmail(a))
            throw new Refused(kind.equals("phone") ? "请填入正确的手机号" : "请填入正确的邮箱");
        return a;
    }

    static Store.User byAddress(Store st, String kind, String a) {
        return kind.equals("phone") ? st.byPhone(a) : st.byEmail(a);
    }

    static Object sendCode(Call c, String kind) throws Refused {
        token(c);
        String a = address(c, kind);
        String type = c.text("type");
        Store st = c.store();
        Store.User owner = byAddress(st, kind, a);
        String what = kind.equals("phone") ? "手机号" : "邮箱";
        switch (type) {
            case "reg":
                if (owner != null) throw new Refused("该" + what + "已注册");
                break;
            case "reset":
                if (owner == null) throw new Refused("该" + what + "未注册");
                break;
            case "change": {
                Store.User me = c.user();
                if (owner != null && owner != me) throw new Refused("该" + what + "已被其他账号使用");
                break;
            }
            case "bind": {
                Store.User me = c.user();
                if (owner != null && owner != me) throw new Refused("该" + what + "已被其他账号绑定");
                break;
            }
            default:
                throw new Refused("未知的验证码类型");
        }
        st.issueCode(a, type);
        return true;
    }

    static Object register(Call c, String kind) throws Refused {
        token(c);
        String a = address(c, kind);
        Store st = c.store();
        if (byAddress(st, kind, a) != null) throw new Refused(kind.equals("phone") ? "该手机号已注册" : "该邮箱已注册");
        if (!validPass(c.str("pass"))) throw new Refused("请输入密码");
        if (!st.useCode(a, "reg", c.str("code"))) throw new Refused("验证码错误");
        Store.User u = st.newUser();
        if (kind.equals("phone")) u.phone = a;
        else u.email = a;
        u.pass = c.str("pass");
        u.nickname = "G友" + u.userid;
        return registUser(u);
    }

    static Object resetPass(Call c, String kind) throws Refused {
        token(c);
        String a = address(c, kind);
        Store st = c.store();
        Store.User u = byAddress(st, kind, a);
        if (u == null) throw new Refused(kind.equals("phone") ? "该手机号未注册" : "该邮箱未注册");
        if (!validPass(c.str("pass"))) throw new Refused("请输入密码");
        if (!st.useCode(a, "reset", c.str("code"))) throw new Refused("验证码错误");
        u.pass = c.str("pass");
        st.logoutEverywhere(u.userid);
        return true;
    }

    // ---------------------------------------------------------------- third-party login

    static Object thirdLogin(Call c, String kind) throws Refused {
        Store.Tok t = token(c);
        Store st = c.store();
        String id = kind.equals("sina") ? c.text("uid") : c.text("openid");
        String union = c.text("unionid");
        if (id.isEmpty() && union.isEmpty()) throw new Refused("第三方认证信息为空");
        Store.User u = null;
        for (Store.User x : st.users.values()) {
            if (kind.equals("qq") && id.equals(x.qqOpenid)
                    || kind.equals("wx") && (!union.isEmpty() ? union.equals(x.wxUnionid) : id.equals(x.wxOpenid))
                    || kind.equals("sina") && id.equals(x.sinaUid)) {
                u = x;
                break;
            }
        }
        if (u == null) {
            u = st.newUser();
            if (kind.equals("qq")) u.qqOpenid = id;
            if (kind.equals("wx")) {
                u.wxOpenid = id;
                u.wxUnionid = union.isEmpty() ? null : union;
            }
            if (kind.equals("sina")) u.sinaUid = id;
            String nick = c.text("nickname");
            u.nickname = nick.isEmpty() ? "G友" + u.userid : nick;
            u.avatar = c.text("avatar");
            int sex = c.num("sex");
            if (sex == 1 || sex == 2) u.sex = sex;
        }
        t.userid = u.userid;
        return registUser(u);
    }

    // ---------------------------------------------------------------- logged-in account changes

    static Object bindPhone(Call c) throws Refused {
        Store.User u = c.user();
        String phone = address(c, "phone");
        Store st = c.store();
        Store.User owner = st.byPhone(phone);
        if (owner != null && owner != u) throw new Refused("该手机号已被其他账号绑定");
        if (!validPass(c.str("pass"))) throw new Refused("请输入密码");
        if (!st.useCode(phone, "bind", c.str("code"))) throw new Refused("验证码错误");
        u.phone = phone;
        u.pass = c.str("pass");
        return true;
    }

    static Object changePass(Call c) throws Refused {
        Store.User u = c.user();
        if (u.pass == null || !u.pass.equalsIgnoreCase(c.text("oldpass"))) throw new Refused("原密码错误");
        if (!validPass(c.str("newpass"))) throw new Refused("请输入新密码");
        u.pass = c.str("newpass");
        return true;
    }

    static Object changePhone(Call c) throws Refused {
        Store.User u = c.user();
        String phone = address(c, "phone");
        Store st = c.store();
        Store.User owner = st.byPhone(phone);
        if (owner != null && owner != u) throw new Refused("该手机号已被其他账号使用");
        if (!st.useCode(phone, "change", c.str("code"))) throw new Refused("验证码错误");
        u.phone = phone;
        return true;
    }

    static Object exit(Call c) throws Refused {
        Store.Tok t = token(c);
        t.userid = null;
        return true;
    }

    // ---------------------------------------------------------------- profile

    static Object submitRegInfo(Call c) throws Refused {
        Store.User u = c.user();
        String nick = c.text("nickname").trim();
        if (nick.isEmpty()) throw new Refused("昵称不能为空");
        u.nickname = nick;
        if (!c.text("avatar").isEmpty()) u.avatar = c.text("avatar");
        int sex = c.num("sex");
        if (u.sex == 0 && (sex == 1 || sex == 2)) u.sex = sex;
        return true;
    }

    /** Sex can be set once: data 0 = set. */
    static Object setUserSex(Call c) throws Refused {
        Store.User u = c.user();
        int sex = c.num("sex");
        if (sex != 1 && sex != 2) throw new Refused("性别参数错误");
        if (u.sex != 0) throw new Refused("性别已设置，不能更改");
        u.sex = sex;
        return 0;
    }

    static Object saveUserInfo(Call c) throws Refused {
        Store.User u = c.user();
        if (!c.text("avatar").isEmpty()) u.avatar = c.text("avatar");
        if (!c.text("nickname").trim().isEmpty()) u.nickname = c.text("nickname").trim();
        if (!c.text("birth").isEmpty()) {
            if (!c.text("birth").matches("\\d{4}-\\d{1,2}")) throw new Refused("出生年月格式错误");
            u.birth = c.text("birth");
        }
        if (!c.text("height").isEmpty()) u.height = (float) c.dbl("height");
        if (!c.text("weight").isEmpty()) u.weight = (float) c.dbl("weight");
        if (!c.text("marry").isEmpty()) u.marry = range(c.num("marry"), 2);
        if (!c.text("sexual").isEmpty()) u.sexual = range(c.num("sexual"), 3);
        int pid = c.num("pid"), cid = c.num("cid");
        if (pid > 0) {
            if (city(pid, cid) == null) throw new Refused("省市参数错误");
            u.pid = pid;
            u.cid = cid;
        }
        return true;
    }

    /** v if 0..max, else -1 (unset) */
    static int range(int v, int max) {
        return v >= 0 && v <= max ? v : -1;
    }

    static Map<String, Object> userInfo(Store.User u) {
        List<Object> videos = new ArrayList<>();
        for (Map.Entry<String, Integer> e : u.videos.entrySet())
            videos.add(obj("VideoName", e.getKey(), "VideoIndex", e.getValue()));
        String[] pc = city(u.pid, u.cid);
        Object[] fields = {u.avatar, u.nickname, u.sex == 0 ? "" : "x", u.birth, u.height > 0 ? "x" : "",
                u.weight > 0 ? "x" : "", u.marry >= 0 ? "x" : "", u.sexual >= 0 ? "x" : "",
                pc == null ? "" : "x"};
        int filled = 0;
        for (Object f : fields) if (f != null && !f.toString().isEmpty()) filled++;
        return obj("uid", u.userid, "userid", u.userid, "nickname", u.nickname, "avatar", u.avatar,
                "phone", u.phone == null ? "" : u.phone, "email", u.email == null ? "" : u.email, "sex", u.sex,
                "birth", u.birth, "height", u.height, "weight", u.weight,
                "marry", u.marry, "sexual", u.sexual,
                "pid", u.pid, "cid", u.cid, "area", pc == null ? "" : pc[0] + "," + pc[1],
                "integrity", filled * 100 / fields.length, "videoRecord", videos);
    }

    /** getUserAppInfo: UserAppInfo (isvip, validdate, score, rank, sorts, area). */
    static Map<String, Object> userAppInfo(Store st, Store.User u) {
        Catalog.Level r = Catalog.get().level(u.score), next = Catalog.get().nextLevel(r);
        Catalog.Level nr = next == null ? r : next;
        float process = nr.score > r.score ? (u.score - r.score) / (float) (nr.score - r.score) : 1f;
        int total = 1, city = 1;
        for (Store.User x : st.users.values()) {
            if (x.score > u.score) {
                total++;
                if (u.cid != 0 && x.cid == u.cid) city++;
            }
        }
        String[] pc = city(u.pid, u.cid);
        return obj("avatar", u.avatar, "nickname", u.nickname, "sex", u.sex, "area", pc == null ? "" : pc[0] + " " + pc[1],
                "isvip", u.isVip() ? 1 : 0, "validdate", u.vipEnd > 0 ? Store.day(u.vipEnd) : "",
                "score", (float) u.score,
                "rname", r.rname, "rtitle", Catalog.title(r, u.sex),
                "nrname", nr.rname, "nrtitle", Catalog.title(nr, u.sex),
                "process", process, "citysort", u.cid == 0 ? 0 : city, "totalsort", total);
    }

    // ---------------------------------------------------------------- provinces and cities

    static final Object PCD = java.util.Arrays.asList(
            prov(1, "北京", 101, "北京市"),
            prov(2, "上海", 201, "上海市"),
            prov(3, "广东", 301, "广州", 302, "深圳", 303, "珠海"),
            prov(4, "浙江", 401, "杭州", 402, "宁波"),
            prov(5, "四川", 501, "成都", 502, "绵阳"));

    static Map<String, Object> prov(int pid, String pname, Object... cities) {
        List<Object> cs = new ArrayList<>();
        for (int i = 0; i + 1 < cities.length; i += 2) cs.add(obj("cid", cities[i], "cname", cities[i + 1]));
        return obj("pid", pid, "pname", pname, "citys", cs);
    }

    /** {province, city} or null */
    @SuppressWarnings("unchecked")
    static String[] city(int pid, int cid) {
        for (Object o : (List<Object>) PCD) {
            Map<String, Object> p = (Map<String, Object>) o;
            if ((Integer) p.get("pid") != pid) continue;
            for (Object co : (List<Object>) p.get("citys")) {
                Map<String, Object> cm = (Map<String, Object>) co;
                if ((Integer) cm.get("cid") == cid) return new String[]{(String) p.get("pname"), (String) cm.get("cname")};
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- files, version

    static Object uploadFile(Call c) throws Refused {
        c.user();
        java.io.File f = c.file("file");
        if (f == null) throw new Refused("没有上传文件");
        String n = c.fileName("file");
        String ext = n != null && n.contains(".") ? n.substring(n.lastIndexOf('.') + 1).toLowerCase() : "jpg";
        String type = ext.equals("png") ? "image/png" : ext.equals("jpg") || ext.equals("jpeg") ? "image/jpeg"
                : c.fileType("file");
        try {
            String name = c.store().putFile(ext, type, Files.readAllBytes(f.toPath()));
            List<String> urls = new ArrayList<>();
            urls.add(GServer.BASE + "files/" + name);
            return urls;
        } catch (IOException e) {
            throw new Refused("文件保存失败");
        }
    }

    static Object uploadLog(Call c) throws Refused {
        java.io.File f = c.file("file");
        if (f == null) throw new Refused("没有上传文件");
        try {
            c.store().logs.add(Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            throw new Refused("文件保存失败");
        }
        return true;
    }

    static Object version(Call c) {
        Store st = c.store();
        return obj("AppTag", st.androidForce ? "1" : "0", "appVer", String.valueOf(st.androidVersion),
                "url", st.androidUrl, "appName", "G动 " + st.androidVersionName);
    }
}
