// Part of the stand-in for the app's server (G动 backend): one user's training state — current plan,
// difficulty and station per project, stored results (scored), hold-challenge scores — and the figures made from them.
package gserver;

import gserver.Catalog.Hand;
import gserver.Catalog.Project;
import gserver.Catalog.Station;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** Kept in Store.User.ext under "training" (so a fresh Store starts everybody afresh). */
public class Training {
    /** One stored training result. timesnum: hand 1..3 (0 = the whole station, diary). mode 0 video, 1 audio. */
    public static class Rec {
        public int id, proId, planid, timesnum, mode, hard, seconds, planned, feel, rt;
        public float score;
        public String kind, name, begin, end, day;
    }

    public static class Chal {
        public float seconds; public String time;
        Chal(float s, String t) { seconds = s; time = t; }
    }

    /** Current plan project (0 = none chosen yet). */
    public int curPro;
    /** per project: difficulty 1..5, current station index, furthest station index reached */
    public final Map<Integer, Integer> hard = new HashMap<>(), at = new HashMap<>(), reached = new HashMap<>();
    /** per station id: hands (1-based) done in the current round of that station */
    public final Map<Integer, Set<Integer>> done = new HashMap<>();
    /** per project: day it became the current plan */
    public final Map<Integer, String> started = new HashMap<>();
    public final List<Rec> recs = new ArrayList<>();
    public final List<Chal> challenges = new ArrayList<>();

    public static final DateTimeFormatter WHOLE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static Training of(Store.User u) {
        return (Training) u.ext.computeIfAbsent("training", k -> new Training());
    }

    public int hard(Project p) { return p.plan() ? hard.getOrDefault(p.id, 1) : 1; }

    public Station station(Project p) {
        return p.stations.get(Math.min(at.getOrDefault(p.id, 0), p.stations.size() - 1));
    }

    /** Furthest station index unlocked; stations.size() once the last station is done. */
    public int reached(Project p) { return Math.max(reached.getOrDefault(p.id, 0), at.getOrDefault(p.id, 0)); }

    public Set<Integer> done(Station s) { return done.computeIfAbsent(s.id, k -> new TreeSet<>()); }

    /** Switches the current plan (and its difficulty). */
    public void choose(Project p, int h) {
        if (curPro != p.id || !started.containsKey(p.id)) started.put(p.id, Store.today());
        curPro = p.id;
        hard.put(p.id, h);
    }

    /** Makes an unlocked station of the project the current one; false if it is locked. */
    public boolean jump(Station s) {
        if (s.index > reached(s.pro)) return false;
        reached.put(s.pro.id, reached(s.pro));
        at.put(s.pro.id, s.index);
        return true;
    }

    // ---------------------------------------------------------------- results

    public static LocalDateTime parse(String s) {
        if (s == null) return null;
        s = s.trim();
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-M-d H:m:s"}) {
            try { return LocalDateTime.parse(s, DateTimeFormatter.ofPattern(f)); } catch (Exception ignored) { }
        }
        return null;
    }

    public Rec find(int id) {
        for (Rec r : recs) if (r.id == id) return r;
        return null;
    }

    public List<Rec> valid() {
        List<Rec> out = new ArrayList<>();
        for (Rec r : recs) if (r.score > 0) out.add(r);
        return out;
    }

    public int todayCount() {
        int n = 0;
        for (Rec r : valid()) if (r.day.equals(Store.today())) n++;
        return n;
    }

    /**
     * Stores and scores one session: score = 10 per planned minute × (1 + 0.1 × (difficulty − 1)) × done share,
     * 0 if less than half the planned time was trained, halved from the 4th valid session of a day; 1 decimal.
     * A valid session of a plan station marks the hand done; all hands done → the next station.
     * The same station/hand/begin/end sent again gives the stored result back (added = false).
     */
    public Rec record(Catalog cat, Store store, Store.User u, Station s, int timesnum, int mode, String begin, String end, Integer seconds, int rt) {
        for (Rec r : recs)
            if (r.planid == s.id && r.timesnum == timesnum && r.end.equals(end) && (begin == null || r.begin.equals(begin))) return r;
        Project p = s.pro;
        int h = hard(p);
        List<Hand> hands = timesnum >= 1 && timesnum <= s.hands.size() ? List.of(s.hands.get(timesnum - 1)) : s.hands;
        Rec r = new Rec();
        r.id = ++store.data("training.seq", () -> new int[1])[0];
        r.proId = p.id; r.planid = s.id; r.timesnum = hands.size() == 1 ? s.hands.indexOf(hands.get(0)) + 1 : 0;
        r.mode = mode; r.hard = h; r.kind = p.kind; r.rt = rt;
        r.name = p.plan() ? s.title() + "·" + (r.timesnum == 0 ? "全部" : hands.get(0).name) : hands.get(0).name;
        for (Hand x : hands) r.planned += cat.seconds(x, h);
        LocalDateTime b = parse(begin), e = parse(end);
        if (seconds != null) r.seconds = seconds;
        else r.seconds = b != null && e != null ? (int) Math.max(0, java.time.Duration.between(b, e).getSeconds()) : 0;
        if (e == null) e = b != null ? b.plusSeconds(r.seconds) : LocalDateTime.now();
        if (b == null) b = e.minusSeconds(r.seconds);
        r.begin = begin != null ? begin : b.format(WHOLE);
        r.end = end != null ? end : e.format(WHOLE);
        r.day = b.toLocalDate().toString();
        double share = r.planned > 0 ? Math.min(1.0, r.seconds / (double) r.planned) : 0;
        double score = share < 0.5 ? 0 : r.planned / 6.0 * (1 + 0.1 * (h - 1)) * share;
        int sameDay = 0;
        for (Rec x : valid()) if (x.day.equals(r.day)) sameDay++;
        if (sameDay >= 3) score /= 2;
        r.score = Math.round(score * 10) / 10f;
        recs.add(r);
        if (r.score > 0) {
            u.score += Math.round(r.score);
            if (p.plan()) {
                Set<Integer> d = done(s);
                if (r.timesnum == 0) for (int i = 1; i <= s.hands.size(); i++) d.add(i);
                else d.add(r.timesnum);
                if (d.size() >= s.hands.size() && station(p) == s) {
                    d.clear();
                    if (s.index + 1 < p.stations.size()) at.put(p.id, s.index + 1);
                    reached.put(p.id, Math.max(reached(p), s.index + 1)); // == size: the whole plan is done
                }
            }
        }
        return r;
    }

    // ---------------------------------------------------------------- figures

    /** day → valid results of that day */
    public TreeMap<String, List<Rec>> byDay() {
        TreeMap<String, List<Rec>> out = new TreeMap<>();
        for (Rec r : valid()) out.computeIfAbsent(r.day, k -> new ArrayList<>()).add(r);
        return out;
    }

    public static float sum(List<Rec> rs) {
        float t = 0;
        for (Rec r : rs) t += r.score;
        return Math.round(t * 10) / 10f;
    }

    public static int secs(List<Rec> rs) {
        int t = 0;
        for (Rec r : rs) t += r.seconds;
        return t;
    }

    /** {current streak (counting from today, or yesterday if not yet trained today), longest streak} in days */
    public int[] streaks() {
        Set<String> days = byDay().keySet();
        int best = 0, run = 0;
        LocalDate prev = null;
        for (String d : days) {
            LocalDate x = LocalDate.parse(d);
            run = prev != null && prev.plusDays(1).equals(x) ? run + 1 : 1;
            best = Math.max(best, run);
            prev = x;
        }
        LocalDate day = LocalDate.now();
        if (!days.contains(day.toString())) day = day.minusDays(1);
        int cur = 0;
        while (days.contains(day.toString())) { cur++; day = day.minusDays(1); }
        return new int[]{cur, best};
    }

    /** 1 + the number of users with more score on that day (all users, or those of the city cid when cid > 0). */
    public static int dayRank(Store store, Store.User u, String day, int cid) {
        float mine = sum(Training.of(u).byDay().getOrDefault(day, List.of()));
        int rank = 1;
        for (Store.User o : store.users.values())
            if (o != u && (cid <= 0 || o.cid == cid) && o.ext.get("training") != null
                    && sum(Training.of(o).byDay().getOrDefault(day, List.of())) > mine) rank++;
        return rank;
    }

    /** 1 + the number of users with a higher total score. */
    public static int scoreRank(Store store, Store.User u) {
        int rank = 1;
        for (Store.User o : store.users.values()) if (o.score > u.score) rank++;
        return rank;
    }
}
