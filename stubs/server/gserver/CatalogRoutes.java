// Part of the stand-in for the app's server (G动 backend): the catalog and training routes
// (home cards, projects, stations, pitch sets, uploads and scores, records, levels, challenge, help, media zips).
package gserver;

import gserver.Catalog.Hand;
import gserver.Catalog.Level;
import gserver.Catalog.Project;
import gserver.Catalog.Set4;
import gserver.Catalog.Station;
import gserver.Training.Rec;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import static gserver.Catalog.m;

public class CatalogRoutes {
    static final Catalog cat = Catalog.get();
    static final String[] MOVES = {"收紧", "收紧保持", "放松", "放松保持"};
    static final String[] SUGGEST = {"早上", "中午", "晚上"};

    public static void register(GServer s) {
        // home, user, levels
        s.route("getHomeProjects", CatalogRoutes::home);
        s.route("getUserExciseInfo", CatalogRoutes::userInfo);
        s.route("getRank", c -> {
            Store.User u = c.user();
            List<Object> out = new ArrayList<>();
            for (Level l : cat.levels)
                out.add(m("rid", l.rid, "rname", l.rname, "mtitle", l.mtitle, "ftitle", l.ftitle,
                        "isGet", u.score >= l.score ? 1 : 0, "islock", u.score >= l.score ? 0 : 1));
            return out;
        });
        // projects, plans, difficulty
        s.route("getAllProject", c -> {
            Store.User u = c.user();
            List<Object> free = new ArrayList<>(), vip = new ArrayList<>();
            for (Project p : cat.projects) (p.vip ? vip : free).add(excisePro(u, p));
            return m("nomalProject", free, "vipProject", vip);
        });
        s.route("getProList", c -> {
            Training t = Training.of(c.user());
            List<Object> out = new ArrayList<>();
            for (Project p : cat.projects) if (c.num("type") == 0 || p.type == c.num("type")) out.add(m(
                    "isCurrPro", t.curPro == p.id ? 1 : 0, "currProTrainDays", trainDays(t, p), "ProId", p.id, "Type", p.type,
                    "ProName", p.name, "ProInfo", p.info, "HardNum", t.hard(p), "ImgUrl", media(p.img)));
            return out;
        });
        s.route("getProDetail", c -> {
            Store.User u = c.user();
            Training t = Training.of(u);
            Project p = project(c.num("proid"));
            List<Object> hards = new ArrayList<>();
            if (p.plan()) for (int i = 1; i <= 5; i++) hards.add(m("HardNum", i, "HardName", "G" + i));
            return m("isCurrPro", t.curPro == p.id ? 1 : 0, "IcoUrl", media(p.img), "ProName", p.name, "ProInfo", p.info,
                    "userNum", users(c.store(), p), "HardNum", t.hard(p), "listHard", hards);
        });
        s.route("changeProHard", c -> {
            Project p = project(c.num("proid"));
            if (!p.plan()) throw new Refused("该方案不能设置难度");
            String digits = c.text("hardname").replaceAll("\\D", "");
            int h = digits.isEmpty() || digits.length() > 2 ? 0 : Integer.parseInt(digits);
            if (h < 1 || h > 5) throw new Refused("难度不存在");
            Training.of(c.user()).choose(p, h);
            return true;
        });
        s.route("getPlan", c -> {
            Training t = Training.of(c.user());
            Project p = current(t);
            String[] names = {"唤醒期", "加强期", "巩固期"};
            List<Object> out = new ArrayList<>();
            for (int k = 0; k < 3; k++) {
                List<Object> cards = new ArrayList<>();
                boolean show = false;
                for (Station x : p.stations)
                    if (x.index * 3 / p.stations.size() == k) {
                        cards.add(m("planid", x.id, "istrain", x.index < t.reached(p) ? 1 : 0, "islock", x.index > t.reached(p) ? 1 : 0));
                        show |= x == t.station(p);
                    }
                out.add(m("proid", p.id, "proname", p.name + "·" + names[k], "cards", cards, "isShow", show));
            }
            return out;
        });
        s.route("getStations", c -> {
            Training t = Training.of(c.user());
            Project p = project(c.num("proid"));
            List<Object> cards = new ArrayList<>();
            for (Station x : p.stations)
                cards.add(m("planid", x.id, "istrain", x.index < t.reached(p) ? 1 : 0, "islock", x.index > t.reached(p) ? 1 : 0,
                        "progressing", x == t.station(p) ? 1 : 0, "position", x.index + 1));
            return m("proid", p.id, "proname", p.name, "proinfo", p.info, "cards", cards);
        });
        s.route("setPlanProgress", c -> {
            Station x = station(c.num("planid"));
            if (c.num("proid") != 0 && c.num("proid") != x.pro.id) throw new Refused("站点不属于该方案");
            return Training.of(c.user()).jump(x);
        });
        // stations and sites (old screens)
        s.route("getCurrProgressStation", c -> {
            Store.User u = c.user();
            Training t = Training.of(u);
            Project p = c.num("proid") == 0 ? current(t) : project(c.num("proid"));
            return exciseStation(u, t, p.stations.get(Math.min(t.reached(p), p.stations.size() - 1)));
        });
        s.route("getCurTrainStation", c -> {
            Store.User u = c.user();
            Training t = Training.of(u);
            Project p = c.num("proid") == 0 ? current(t) : project(c.num("proid"));
            return exciseStation(u, t, t.station(p));
        });
        s.route("getCurSite", c -> site(c.user(), Training.of(c.user()).station(current(Training.of(c.user()))), 0));
        s.route("getSiteById", c -> site(c.user(), station(c.num("planid")), 0));
        s.route("getPrevSite", c -> site(c.user(), station(c.num("planid")), -1));
        s.route("getNextSite", c -> site(c.user(), station(c.num("planid")), 1));
        // what to play
        s.route("getExcisePitch", c -> pitch(c, c.num("planid"), c.num("timesnum"), c.num("pitchtype")));
        s.route("getExciseAudioPitch", c -> sessions(c, c.num("planid"), Math.max(1, c.num("step"))));
        s.route("getExciseVideoPitch", c -> sessions(c, c.num("planid"), Math.max(1, c.num("step"))));
        s.route("getSiteAudioPlan", c -> sessions(c, c.num("planid"), Math.max(1, c.num("step"))));
        s.route("getSiteViedoPlan", c -> sessions(c, c.num("planid"), Math.max(1, c.num("step"))));
        s.route("getDiaryAudioPlan", c -> sessions(c, c.num("diaryid"), 0));
        s.route("getDiaryViedoPlan", c -> sessions(c, c.num("diaryid"), 0));
        s.route("muscleAction", c -> {
            c.user();
            List<Object> out = new ArrayList<>();
            for (Catalog.MuscleAction a : cat.muscleActions) {
                List<Object> items = new ArrayList<>();
                for (String x : a.main) items.add(m("TypeID", 1, "content", x));
                for (String x : a.breath) items.add(m("TypeID", 2, "content", x));
                out.add(m("ID", a.ID, "Order", a.Order, "title", a.title, "minimgurl", media(a.img), "maximgurl", media(a.img),
                        "reps", a.reps, "items", items));
            }
            return out;
        });
        // results
        s.route("getExerciseResult", c -> {
            Station x = station(c.num("planid"));
            return score(c, x, c.num("timesnum"), c.num("mode"), c.str("begin"), c.str("end"), null);
        });
        s.route("uploadExciseData", c -> {
            Station x = station(c.num("planid"));
            return score(c, x, c.num("step"), c.num("mode"), null, c.str("dt"), planned(c, x, c.num("step")));
        });
        s.route("exciseUpload", c -> {
            Station x = station(c.num("planid"));
            return score(c, x, c.num("step"), c.num("mode"), null, c.str("dt"), planned(c, x, c.num("step")));
        });
        s.route("diaryUpload", c -> {
            Station x = station(c.num("diaryid"));
            return score(c, x, 0, c.num("mode"), null, c.str("dt"), planned(c, x, 0));
        });
        s.route("uploadFeel", CatalogRoutes::feel);
        // records and statistics
        s.route("getTrainListAtPage", CatalogRoutes::trainList);
        s.route("getCollectionInfo", CatalogRoutes::collection);
        s.route("getTrainStatistics", CatalogRoutes::statistics);
        // hold challenge
        s.route("challege", c -> {
            float sec = (float) c.dbl("score");
            if (!(sec > 0 && sec <= 3600)) throw new Refused("挑战成绩无效");
            Training.of(c.user()).challenges.add(new Training.Chal(sec, LocalDateTime.now().format(Training.WHOLE)));
            return true;
        });
        s.route("getChallegeScore", CatalogRoutes::challengeScore);
        // help
        s.route("getExciseHelpVideo", c -> {
            c.user();
            List<Object> out = new ArrayList<>();
            for (Catalog.HelpVideo v : cat.helpVideos) out.add(m("name", v.title, "url", media(v.name + ".mp4")));
            return out;
        });
        s.route("getHelp", c -> {
            c.user();
            List<Object> videos = new ArrayList<>(), refs = new ArrayList<>();
            for (Catalog.HelpVideo v : cat.helpVideos) videos.add(media(v.name + ".mp4"));
            for (int i = 0; i < cat.help.size(); i++) refs.add(m("name", cat.help.get(i).name, "url", GServer.BASE + "api/helpPage?i=" + i));
            return m("helpVideo", videos, "refList", refs);
        });
        s.route("helpPage", c -> {
            int i = c.num("i");
            if (i < 0 || i >= cat.help.size()) throw new Refused("页面不存在");
            Catalog.Help h = cat.help.get(i);
            return new GServer.Bytes("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + h.name
                    + "</title></head><body><h1>" + h.name + "</h1><p>" + h.body + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        });
        s.route("addVideoRecord", c -> {
            c.user().videos.put(c.text("name"), c.num("type"));
            return true;
        });
        // media
        s.route("getDownloadUrl", c -> {
            c.user();
            Set<String> names = names(c.text("files"));
            if (names.isEmpty()) throw new Refused("没有需要下载的资源");
            return GServer.BASE + "api/zipFiles?files=" + URLEncoder.encode(String.join(",", names), StandardCharsets.UTF_8);
        });
        s.route("zipFiles", c -> zip(names(c.text("files"))));
        s.route("downloadProZip", c -> {
            Project p = project(c.num("proid"));
            vipGate(c.user(), p);
            return zip(cat.projectFiles(p));
        });
        s.route("downloadSiteVideo", c -> {
            Station x = station(c.num("planid"));
            vipGate(c.user(), x.pro);
            return zip(cat.stationFiles(x));
        });
        s.route("media", c -> {
            String n = c.text("name").toLowerCase();
            if (n.endsWith(".png") || n.endsWith(".jpg")) return new GServer.Bytes("image/png", PNG);
            return new GServer.Bytes(n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", Catalog.placeholder(n));
        });
    }

    // ---------------------------------------------------------------- look-ups and gates

    static Project project(int id) throws Refused {
        Project p = cat.project(id);
        if (p == null) throw new Refused("方案不存在");
        return p;
    }

    static Station station(int planid) throws Refused {
        Station x = cat.station(planid);
        if (x == null) throw new Refused("站点不存在");
        return x;
    }

    static Project current(Training t) throws Refused {
        if (t.curPro == 0) throw new Refused("请先选择训练方案");
        return cat.project(t.curPro);
    }

    static void vipGate(Store.User u, Project p) throws Refused {
        if (p.vip && !u.isVip()) throw new Refused(u.vipEnd > 0 ? "你的会员期已过，请续费后继续训练" : "开通会员后才能进行该训练");
    }

    static String media(String name) {
        return GServer.BASE + "api/media?name=" + URLEncoder.encode(name, StandardCharsets.UTF_8);
    }

    static Set<String> names(String files) throws Refused {
        Set<String> out = new LinkedHashSet<>(), known = cat.allFiles();
        for (String n : files.split("[,;|\\s]+")) {
            if (n.isEmpty()) continue;
            if (!known.contains(n)) throw new Refused("资源不存在：" + n);
            out.add(n);
        }
        return out;
    }

    static GServer.Bytes zip(Set<String> names) {
        return new GServer.Bytes("application/x-zip-compressed", Catalog.zipOf(names));
    }

    static final byte[] PNG;
    static {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try { ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", b); } catch (IOException ignored) { }
        PNG = b.toByteArray();
    }

    static int unread(Store st, Store.User u) {
        int n = 0;
        for (Store.Msg x : st.messagesFor(u.userid)) if (!u.readMessages.contains(x.id)) n++;
        return n;
    }

    static int users(Store st, Project p) {
        int n = p.users;
        for (Store.User o : st.users.values())
            if (o.ext.get("training") != null && (Training.of(o).curPro == p.id || has(Training.of(o), p))) n++;
        return n;
    }

    static boolean has(Training t, Project p) {
        for (Rec r : t.recs) if (r.proId == p.id) return true;
        return false;
    }

    static int trainDays(Training t, Project p) {
        String d = t.started.get(p.id);
        return t.curPro != p.id || d == null ? 0 : (int) ChronoUnit.DAYS.between(LocalDate.parse(d), LocalDate.now()) + 1;
    }

    static int minutes(int seconds) { return (seconds + 59) / 60; }

    static float minutes1(int seconds) { return Math.round(seconds / 6f) / 10f; }

    static List<Object> files(Set<String> names) {
        List<Object> out = new ArrayList<>();
        for (String n : names) out.add(m("name", n));
        return out;
    }

    // ---------------------------------------------------------------- home and user tab

    static Object home(Call c) throws Refused {
        Store.User u = c.user();
        Training t = Training.of(u);
        String last = "";
        for (Rec r : t.valid()) last = r.end.length() >= 16 ? r.end.substring(0, 16) : r.end;
        int unread = unread(c.store(), u);
        return m("curr", t.curPro == 0 ? null : typesProject(c.store(), u, t, cat.project(t.curPro), 0, unread),
                "basic", typesProject(c.store(), u, t, cat.first("basic"), 1, unread),
                "core", typesProject(c.store(), u, t, cat.first("core"), 2, unread),
                "issigned", u.signDays.contains(Store.today()) ? 1 : 0, "lstTrain", last,
                "isnoreadmail", unread > 0 ? 1 : 0, "todayTrainTimes", t.todayCount());
    }

    /** A home card: the project's current station as three (or one) hands, the progress hand marked isCur. */
    static Object typesProject(Store st, Store.User u, Training t, Project p, int homeType, int unread) {
        Station x = t.station(p);
        int h = t.hard(p), cur = -1, meUse = 0;
        String today = Store.today(), lastTime = "";
        for (Rec r : t.valid()) if (r.proId == p.id) { meUse++; lastTime = r.day; }
        List<Map<String, Object>> hands = new ArrayList<>();
        int doneToday = 0;
        Set<String> fnames = new LinkedHashSet<>();
        for (int i = 0; i < x.hands.size(); i++) {
            Hand hd = x.hands.get(i);
            int n = i + 1, ct = 0;
            boolean trainedToday = false;
            for (Rec r : t.valid()) if (r.planid == x.id && (r.timesnum == n || r.timesnum == 0)) { ct++; trainedToday |= r.day.equals(today); }
            boolean trained = p.plan() ? t.done(x).contains(n) : trainedToday;
            if (trained) doneToday++;
            else if (cur < 0) cur = i;
            List<Object> acts = new ArrayList<>();
            for (Set4 s4 : cat.sets(hd, h)) acts.add(m("groupName", s4.a.name, "ct", s4.repeat, "timesNum", n));
            hands.add(m("name", hd.name, "timeLong", minutes(cat.seconds(hd, h)) + "分钟", "thisCt", ct, "isCur", 0,
                    "todayisTrained", trained ? 1 : 0, "timesNum", n, "acts", acts));
            fnames.addAll(cat.handFiles(hd, p.core()));
        }
        hands.get(Math.max(cur, 0)).put("isCur", 1);
        int per = x.hands.size();
        int percent = !p.plan() ? doneToday * 100 / per
                : t.reached(p) >= p.stations.size() ? 100 : (x.index * per + t.done(x).size()) * 100 / (p.stations.size() * per);
        Map<String, Object> info = m("proId", p.id, "proName", p.name, "meUseNum", meUse, "useNum", users(st, p),
                "myscore", u.score, "scoreLine", p.scoreLine, "isMatched", 1, "hardName", "G" + h, "hardNum", h,
                "isnoreadmail", unread > 0 ? 1 : 0, "percent", percent, "lastTime", lastTime);
        return m("plantimes", hands, "planid", x.id, "project", info, "fnames", files(fnames), "homeType", homeType,
                "changeOpenCloseMode", false, "oneWords", p.oneWords == null ? p.info : p.oneWords);
    }

    static Object userInfo(Call c) throws Refused {
        Store.User u = c.user();
        Training t = Training.of(u);
        Level l = cat.level(u.score), next = cat.nextLevel(l);
        int unread = unread(c.store(), u);
        return m("avatar", u.avatar, "nickname", u.nickname, "isvip", u.isVip() ? 1 : 0, "rtitle", Catalog.title(l, u.sex),
                "score", String.valueOf(u.score), "newMsg", String.valueOf(unread), "totalCt", t.valid().size(),
                "totalH", (Training.secs(t.valid()) + 1800) / 3600, "totalD", t.byDay().size(), "isMailRead", unread > 0 ? 1 : 0,
                "process", next == null ? 100 : (u.score - l.score) * 100 / (next.score - l.score));
    }

    // ---------------------------------------------------------------- projects and stations (old screens)

    static Object excisePro(Store.User u, Project p) {
        Training t = Training.of(u);
        List<Object> stations = new ArrayList<>();
        for (Station x : p.stations) stations.add(m("ProId", p.id, "planid", x.id, "needFile", files(cat.stationFiles(x))));
        return m("proId", p.id, "proName", p.name, "url", media(p.img), "currentStation", t.station(p).index + 1,
                "totalStation", p.stations.size(), "hardNum", t.hard(p), "station", p.vip ? null : stations);
    }

    static Object exciseStation(Store.User u, Training t, Station x) {
        Project p = x.pro;
        int h = t.hard(p), total = 0, today = 0;
        float scores = 0;
        for (Rec r : t.valid()) if (r.planid == x.id) { scores += r.score; if (r.day.equals(Store.today())) today++; }
        List<Object> hands = new ArrayList<>();
        for (int i = 0; i < x.hands.size(); i++) {
            Hand hd = x.hands.get(i);
            boolean done = x.index < t.reached(p) && x != t.station(p) || t.done(x).contains(i + 1);
            List<Object> acts = new ArrayList<>();
            for (Set4 s4 : cat.sets(hd, h)) acts.add(m("name", s4.a.name, "times", s4.repeat));
            total += cat.seconds(hd, h);
            hands.add(m("name", hd.name, "TimesNum", i + 1, "isTrain", done ? 1 : 0, "suggestTime", SUGGEST[i % 3],
                    "trainTime", minutes(cat.seconds(hd, h)) + "分钟", "actionlist", acts, "alreadyTrained", done));
        }
        return m("proid", p.id, "proname", p.name, "planid", x.id, "title", x.title(), "scores", Math.round(scores),
                "islock", x.index > t.reached(p) ? 1 : 0, "todaynums", today, "totaltimes", total, "position", x.index + 1,
                "total", p.stations.size(), "hand", hands, "needFile", files(cat.stationFiles(x)),
                "userVipState", !p.vip || u.isVip() ? 1 : 0, "todayTrainRecordNum", t.todayCount());
    }

    static Object site(Store.User u, Station x, int step) throws Refused {
        Training t = Training.of(u);
        Project p = x.pro;
        int i = x.index + step;
        if (i < 0) throw new Refused("没有上一站了");
        if (i >= p.stations.size()) throw new Refused("当前已是最后一站");
        x = p.stations.get(i);
        float scores = 0;
        for (Rec r : t.valid()) if (r.planid == x.id) scores += r.score;
        int total = 0;
        for (Hand hd : x.hands) total += cat.seconds(hd, t.hard(p));
        return m("proid", p.id, "proname", p.name, "planid", x.id, "position", x.index + 1, "total", p.stations.size(),
                "ordernum", t.done(x).size(), "scores", Math.round(scores), "totaltimes", total,
                "islock", x.index > t.reached(p) ? 1 : 0, "ismostlimit", t.todayCount() >= 3 ? 1 : 0,
                "userVipState", u.isVip() ? 1 : u.vipEnd > 0 ? 2 : 0);
    }

    // ---------------------------------------------------------------- what to play

    static Station playable(Call c, int planid) throws Refused {
        Store.User u = c.user();
        Station x = station(planid);
        vipGate(u, x.pro);
        if (x.pro.plan() && x.index > Training.of(u).reached(x.pro)) throw new Refused("该站点还未解锁");
        return x;
    }

    /** getExcisePitch: the hand's sets with their four moves (pitchtype 1 video, 2 audio). */
    static Object pitch(Call c, int planid, int timesnum, int pitchType) throws Refused {
        Station x = playable(c, planid);
        if (timesnum < 1 || timesnum > x.hands.size()) throw new Refused("训练部分不存在");
        List<Object> out = new ArrayList<>();
        List<Set4> sets = cat.sets(x.hands.get(timesnum - 1), Training.of(c.user()).hard(x.pro));
        for (int k = 0; k < sets.size(); k++) {
            Set4 s4 = sets.get(k);
            String[] files = {s4.a.sq, s4.a.sqh, s4.a.rx, s4.a.rxh};
            int[] durs = {s4.sq, s4.sqh, s4.rx, s4.rxh};
            List<Object> moves = new ArrayList<>();
            for (int i = 0, begin = 0; i < 4; begin += durs[i], i++)
                moves.add(m("Act", s4.a.id, "Order", i + 1, "Name", MOVES[i], "BeginTime", begin, "DurTime", durs[i], "File", files[i], "Tips", ""));
            out.add(m("planid", x.id, "position", timesnum, "setnum", k + 1, "timesNum", timesnum, "duration", s4.duration(),
                    "pitchType", pitchType, "actGroupID", s4.ps.id, "actName", s4.a.name, "actType", s4.a.acttype,
                    "actStep", s4.ps.step, "actStepInterval", s4.ps.interval, "actTotalTime", s4.duration(), "repeat", s4.repeat,
                    "restTime", s4.hasRest() ? s4.rest : 0, "vfile", s4.ps.vfile, "restfile", s4.hasRest() ? s4.ps.restfile : "",
                    "ActHeader", s4.ps.header, "act", s4.a.id, "moList", moves,
                    "tpList", List.of(m("Order", 1, "Tips", s4.a.name + " " + s4.repeat + "次"))));
        }
        return out;
    }

    /** The old session shape (TrainSession / ExciseSession): one session per hand; step 0 = every hand of the station. */
    static Object sessions(Call c, int planid, int step) throws Refused {
        Station x = playable(c, planid);
        if (step > x.hands.size()) throw new Refused("训练部分不存在");
        int h = Training.of(c.user()).hard(x.pro);
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < x.hands.size(); i++) {
            if (step != 0 && i != step - 1) continue;
            int n = out.size() + 1;
            List<Object> sets = new ArrayList<>();
            for (Set4 s4 : cat.sets(x.hands.get(i), h))
                sets.add(m("sessionnum", n, "setnum", sets.size() + 1, "sqeeze", s4.a.sq, "sqeezetime", s4.sq,
                        "sqeezehold", s4.a.sqh, "sqeezeholdtime", s4.sqh, "relax", s4.a.rx, "relaxtime", s4.rx,
                        "relaxhold", s4.a.rxh, "relaxholdtime", s4.rxh, "repeat", s4.repeat, "resttime", s4.hasRest() ? s4.rest : 0,
                        "acttype", s4.a.acttype, "actid", s4.a.actid, "name", s4.a.name));
            // "groups": the same sets as the oldest screen (excise.ExciseActivity, VideoPlan) reads them
            out.add(m("sessionnum", n, "header", cat.sessionHeader, "tail", cat.sessionTail, "sets", sets, "groups", sets,
                    "tips", List.of(), "MinResttime", 10, "MaxResttime", 30));
        }
        return out;
    }

    // ---------------------------------------------------------------- results

    static Integer planned(Call c, Station x, int timesnum) throws Refused {
        int h = Training.of(c.user()).hard(x.pro), t = 0;
        for (int i = 0; i < x.hands.size(); i++) if (timesnum < 1 || timesnum > x.hands.size() || i == timesnum - 1) t += cat.seconds(x.hands.get(i), h);
        return t;
    }

    /** Stores and scores a session (see Training.record); the level comes from the new total score. */
    static Object score(Call c, Station x, int timesnum, int mode, String begin, String end, Integer seconds) throws Refused {
        Store.User u = c.user();
        Level before = cat.level(u.score);
        Rec r = Training.of(u).record(cat, c.store(), u, x, timesnum, mode, begin, end, seconds, c.num("rt"));
        Level after = cat.level(u.score);
        boolean up = after.rid > before.rid;
        return m("trainRecordID", r.id, "isUpgrade", up ? 1 : 0, "score", r.score,
                "trainrankname", up ? Catalog.title(after, u.sex) : null, "trainrank", up ? after.rname : null);
    }

    /** uploadFeel: hardy 1 easy → one level harder (updateOrLow 1), 3 hard → one easier (3), else unchanged (2). */
    static Object feel(Call c) throws Refused {
        Training t = Training.of(c.user());
        Rec r = t.find(c.num("trainrecordid"));
        if (r == null) throw new Refused("训练记录不存在");
        r.feel = c.num("hardy");
        Project p = cat.project(r.proId);
        int h = t.hard(p), to = h, how = 2;
        if (p.plan() && t.curPro == p.id) {
            if (r.feel == 1 && h < 5) { to = h + 1; how = 1; }
            if (r.feel == 3 && h > 1) { to = h - 1; how = 3; }
        }
        Station x = t.station(p);
        int next = 1;
        while (t.done(x).contains(next)) next++;
        return m("updateOrLow", how, "changeDetail", m("changePro", p.id, "changePlan", x.id,
                "changeTimes", Math.min(next, x.hands.size()), "changeHardGrade", "G" + to));
    }

    // ---------------------------------------------------------------- records and statistics

    static Object trainList(Call c) throws Refused {
        Store.User u = c.user();
        Training t = Training.of(u);
        int size = c.num("size") > 0 ? c.num("size") : 30, page = Math.max(1, c.num("page"));
        List<String> days = new ArrayList<>(t.byDay().descendingKeySet());
        List<Map<String, Object>> out = new ArrayList<>();
        float maxTime = 0, maxScore = 0, maxSort = 0, maxCity = 0;
        for (String d : days.subList(Math.min(days.size(), (page - 1) * size), Math.min(days.size(), page * size))) {
            List<Rec> rs = t.byDay().get(d);
            List<Object> detail = new ArrayList<>();
            for (Rec r : rs)
                detail.add(m("proname", cat.project(r.proId).name + " " + r.name, "dt", r.begin, "totaltime", r.seconds, "score", r.score));
            int sort = Training.dayRank(c.store(), u, d, 0), city = u.cid > 0 ? Training.dayRank(c.store(), u, d, u.cid) : sort;
            float time = Training.secs(rs), score = Training.sum(rs);
            maxTime = Math.max(maxTime, time); maxScore = Math.max(maxScore, score); maxSort = Math.max(maxSort, sort); maxCity = Math.max(maxCity, city);
            out.add(m("dt", d, "totaltime", time, "score", score, "sort", sort, "citysort", city, "detail", detail));
        }
        for (Map<String, Object> d : out) {
            d.put("percentTotaltime", maxTime == 0 ? 0 : (float) d.get("totaltime") / maxTime);
            d.put("percentScore", maxScore == 0 ? 0 : (float) d.get("score") / maxScore);
            d.put("percentSort", (int) d.get("sort") / maxSort);
            d.put("percentCitySort", (int) d.get("citysort") / maxCity);
        }
        return m("currentpage", page, "pageCount", (days.size() + size - 1) / size, "trainData", out);
    }

    static Object collection(Call c) throws Refused {
        Store.User u = c.user();
        Training t = Training.of(u);
        List<Rec> rs = t.valid();
        int minsort = 0, maxdur = 0, rtN = 0;
        float minrt = 0, rtSum = 0;
        for (String d : t.byDay().keySet()) {
            int r = Training.dayRank(c.store(), u, d, 0);
            minsort = minsort == 0 ? r : Math.min(minsort, r);
        }
        for (Rec r : rs) {
            maxdur = Math.max(maxdur, r.seconds);
            if (r.rt > 0) { rtN++; rtSum += r.rt; minrt = minrt == 0 ? r.rt : Math.min(minrt, r.rt); }
        }
        int[] streak = t.streaks();
        return m("totalscore", u.score, "minsort", minsort, "totalnum", rs.size(), "curtrain", streak[0],
                "totaldur", Training.secs(rs), "minrt", minrt, "avgrt", rtN == 0 ? 0 : Math.round(rtSum * 10 / rtN) / 10f,
                "avgdur", rs.isEmpty() ? 0 : Training.secs(rs) / rs.size(), "maxdur", maxdur, "maxtrain", streak[1]);
    }

    /** getTrainStatistics(year, month): the month's days (and the last 7 days) with their sessions by project. */
    static Object statistics(Call c) throws Refused {
        Store.User u = c.user();
        Training t = Training.of(u);
        String month = String.format("%04d-%02d", c.num("year"), c.num("month"));
        TreeMap<String, List<Rec>> byDay = t.byDay();
        Set<String> days = new TreeSet<>();
        for (String d : byDay.keySet())
            if (d.startsWith(month) || !LocalDate.parse(d).isBefore(LocalDate.now().minusDays(6))) days.add(d);
        List<Object> dayList = new ArrayList<>();
        for (String d : days) {
            Map<Integer, List<Rec>> byPro = new LinkedHashMap<>();
            for (Rec r : byDay.get(d)) byPro.computeIfAbsent(r.proId, k -> new ArrayList<>()).add(r);
            List<Object> pros = new ArrayList<>();
            for (Map.Entry<Integer, List<Rec>> e : byPro.entrySet()) {
                List<Object> hands = new ArrayList<>();
                for (Rec r : e.getValue())
                    hands.add(m("name", r.name, "perTotalTime", minutes(r.seconds), "beginTime", hm(r.begin), "endTime", hm(r.end)));
                pros.add(m("proName", cat.project(e.getKey()).name, "currProCt", e.getValue().size(),
                        "totalTime", minutes(Training.secs(e.getValue())), "listDetail", hands));
            }
            dayList.add(m("dayTime", d, "trainCount", byDay.get(d).size(), "curDayRecord", pros));
        }
        int[] streak = t.streaks();
        return m("trainRecord", m("title", Catalog.title(cat.level(u.score), u.sex), "sort", Training.scoreRank(c.store(), u),
                "durDays", streak[0], "maxdurDays", String.valueOf(streak[1]), "score", u.score), "dayList", dayList);
    }

    static String hm(String whole) {
        return whole != null && whole.length() >= 16 ? whole.substring(11, 16) : whole;
    }

    // ---------------------------------------------------------------- hold challenge

    static int[] week(LocalDate d) {
        return new int[]{d.get(WeekFields.ISO.weekBasedYear()), d.get(WeekFields.ISO.weekOfWeekBasedYear())};
    }

    /** best seconds per "year-week" key */
    static TreeMap<String, Float> best(Training t) {
        TreeMap<String, Float> out = new TreeMap<>();
        for (Training.Chal x : t.challenges) {
            int[] w = week(Training.parse(x.time).toLocalDate());
            out.merge(String.format("%04d-%02d", w[0], w[1]), x.seconds, Math::max);
        }
        return out;
    }

    static Object challengeScore(Call c) throws Refused {
        Store.User u = c.user();
        int[] now = week(LocalDate.now());
        String key = String.format("%04d-%02d", now[0], now[1]);
        TreeMap<String, Float> mine = best(Training.of(u));
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Float> e : mine.descendingMap().entrySet())
            list.add(m("score", String.format("%.2f", e.getValue()), "score100", Math.round(e.getValue() * 100),
                    "year", Integer.parseInt(e.getKey().substring(0, 4)), "weekNum", String.valueOf(Integer.parseInt(e.getKey().substring(5)))));
        Float my = mine.get(key);
        String ranking = "";
        if (my != null) {
            int rank = 1;
            for (Store.User o : c.store().users.values()) {
                if (o == u || o.ext.get("training") == null) continue;
                Float b = best(Training.of(o)).get(key);
                if (b != null && b > my) rank++;
            }
            ranking = String.valueOf(rank);
        }
        return m("ranking", ranking, "thisWeekNum", String.valueOf(now[1]), "thisScore", my == null ? "" : String.format("%.2f", my), "list", list);
    }
}
