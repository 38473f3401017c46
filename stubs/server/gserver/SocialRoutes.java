// Stand-in for the app's server (G动 backend): messages, surveys, invitation, tasks, contact and feedback routes.
package gserver;

import static gserver.GServer.obj;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** getMessage, getMessageList, setMessageReadState, getSurveys, getShareRule, getQRCode, getTask, setTaskFinish,
 *  getContactInfo, submitUserAdvice. */
class SocialRoutes {

    /** Trial tasks, in the order the app's rows act on them (profile, phone, share, coupon): {taskid, name, G-beans for finishing}. */
    static final Object[][] TASKS = {
            {1, "完善个人资料", 10}, {2, "绑定手机", 10}, {3, "告诉小伙伴", 10}, {4, "领取礼券", 10}};

    static final String SHARE_RULE = "1.把你的邀请码分享给好友S2.好友通过邀请码注册成为G动用户，你获得50个G豆S3.G豆可以兑换会员礼券";

    static void register(GServer s) {
        s.route("getMessage", SocialRoutes::latest);
        s.route("getMessageList", SocialRoutes::messageList);
        s.route("setMessageReadState", SocialRoutes::setRead);
        s.route("getSurveys", SocialRoutes::surveys);
        s.route("getShareRule", c -> {
            c.user();
            return obj("GRule", SHARE_RULE);
        });
        s.route("getQRCode", SocialRoutes::qrcode);
        s.route("getTask", SocialRoutes::tasks);
        s.route("setTaskFinish", SocialRoutes::finishTask);
        s.route("getContactInfo", c -> contacts());
        s.route("submitUserAdvice", SocialRoutes::advice);
    }

    // ---------------------------------------------------------------- messages

    /** The 10 newest messages (BoxMessage). */
    static Object latest(Call c) throws Refused {
        Store.User u = c.user();
        List<Object> out = new ArrayList<>();
        for (Store.Msg m : c.store().messagesFor(u.userid)) {
            if (out.size() == 10) break;
            out.add(obj("msgid", m.id, "title", m.title, "content", m.content, "addtime", Store.time(m.sendTime),
                    "isread", u.readMessages.contains(m.id) ? 1 : 0));
        }
        return out;
    }

    /** Newest first; page from 1. */
    static Object messageList(Call c) throws Refused {
        Store.User u = c.user();
        int size = c.num("size") > 0 ? c.num("size") : 30;
        List<Store.Msg> all = c.store().messagesFor(u.userid);
        List<Object> rows = new ArrayList<>();
        for (Store.Msg m : ShopRoutes.page(all, c.num("page"), size))
            rows.add(obj("id", m.id, "title", m.title, "content", m.content, "sendTime", Store.time(m.sendTime),
                    "url", m.url, "userid", u.userid, "isRead", u.readMessages.contains(m.id) ? 1 : 0));
        return obj("pager", obj("pageCount", (all.size() + size - 1) / size), "msgRecord", rows);
    }

    static Object setRead(Call c) throws Refused {
        Store.User u = c.user();
        int id = c.num("id");
        for (Store.Msg m : c.store().messagesFor(u.userid)) {
            if (m.id == id) {
                u.readMessages.add(id);
                return true;
            }
        }
        throw new Refused("消息不存在");
    }

    // ---------------------------------------------------------------- surveys, invitation

    static Object surveys(Call c) throws Refused {
        Store.User u = c.user();
        List<Object> list = new ArrayList<>();
        int done = 0;
        for (Object[] s : Store.SURVEYS) {
            boolean fin = u.finishedSurveys.contains((Integer) s[0]);
            if (fin) done++;
            list.add(obj("name", s[1], "tiNum", s[2], "addDays", s[3], "pageUrl", GServer.BASE + "h5/survey_" + s[0],
                    "finishState", fin ? 1 : 0, "timeLong", s[4]));
        }
        return obj("title", "完成问卷即可获得会员礼券", "total", list.size(), "finishnum", done, "list", list);
    }

    /** The user's invitation QR code (a PNG kept under /files/) and link. */
    static Object qrcode(Call c) throws Refused {
        Store.User u = c.user();
        Store st = c.store();
        String link = GServer.BASE + "h5/share_download?inviter=" + u.userid;
        String name = "qr" + u.userid + ".png";
        if (st.file(name) == null) st.files.put(name, new Store.Stored("image/png", png(link)));
        return obj("qrcodeId", Integer.parseInt(u.userid), "qrcodeServer", GServer.BASE, "linkUrl", link,
                "qrcodeImg", GServer.BASE + "files/" + name);
    }

    /** A QR-looking 25×25 pattern from the text's hash, 8 px a module (not a real QR code). */
    static byte[] png(String text) {
        int n = 25, px = 8;
        BufferedImage img = new BufferedImage(n * px, n * px, BufferedImage.TYPE_INT_RGB);
        long seed = text.hashCode();
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                seed = seed * 6364136223846793005L + 1442695040888963407L;
                boolean finder = (x < 7 || x >= n - 7) && y < 7 || x < 7 && y >= n - 7;
                boolean dark = finder ? (Math.max(Math.abs(x % (n - 7) - 3), Math.abs(y % (n - 7) - 3)) != 2)
                        : (seed >>> 62) == 0;
                int rgb = dark ? 0x000000 : 0xFFFFFF;
                for (int dy = 0; dy < px; dy++)
                    for (int dx = 0; dx < px; dx++) img.setRGB(x * px + dx, y * px + dy, rgb);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    // ---------------------------------------------------------------- tasks

    static Object tasks(Call c) throws Refused {
        Store.User u = c.user();
        List<Object> out = new ArrayList<>();
        for (Object[] t : TASKS)
            out.add(obj("taskid", t[0], "name", t[1], "isfinish", u.finishedTasks.contains(String.valueOf(t[0])) ? 1 : 0));
        return out;
    }

    /** First finish of a task adds its G-beans. */
    static Object finishTask(Call c) throws Refused {
        Store.User u = c.user();
        for (Object[] t : TASKS) {
            if (String.valueOf(t[0]).equals(c.text("taskid").trim())) {
                if (u.finishedTasks.add(String.valueOf(t[0]))) u.gbeans += (Integer) t[2];
                return true;
            }
        }
        throw new Refused("任务不存在");
    }

    // ---------------------------------------------------------------- contact, feedback

    /** QQ group, QQ, WeChat, Weibo, web site (AboutActivity reads 0..4). */
    static Object contacts() {
        List<Object> out = new ArrayList<>();
        for (String s : new String[]{"G动用户群：123456789", "客服QQ：800000000", "微信公众号：G动健身", "新浪微博：@G动", "官网：" + GServer.BASE})
            out.add(obj("info", s));
        return out;
    }

    static Object advice(Call c) throws Refused {
        Store.User u = c.user();
        String content = c.text("content").trim();
        if (content.isEmpty()) throw new Refused("建议内容不能为空");
        c.store().advice.add(u.userid + "|" + c.text("title") + "\n" + content);
        return true;
    }
}
