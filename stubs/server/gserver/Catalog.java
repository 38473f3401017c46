// Part of the stand-in for the app's server (G动 backend): the training catalog (catalog.json) —
// projects, stations, hands, pitch sets and their media names, levels, help — and the zips of blank media.
package gserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The catalog, read once from /gserver/catalog.json. Station ids are the app's "planid". */
public class Catalog {
    public static class Level { public int rid, score; public String rname, mtitle, ftitle; }
    public static class Action { public String id, name, acttype, sq, sqh, rx, rxh; public int actid; }
    public static class PSet { public int id, sq, sqh, rx, rxh, repeat, rest, step, interval; public String action, header, vfile, restfile; }
    public static class Hand { public String name; public List<Integer> sets; }
    public static class Station {
        public int id; public List<Hand> hands;
        public transient Project pro; public transient int index; // 0-based within the project
        public String title() { return "第" + (index + 1) + "站"; }
    }
    public static class Project {
        public int id, type, users, scoreLine; public boolean vip; public String kind, name, info, img, oneWords;
        public List<Station> stations;
        public boolean plan() { return "plan".equals(kind); }
        public boolean core() { return "core".equals(kind); }
    }
    public static class MuscleAction { public int ID, Order; public String title, img, reps; public List<String> main, breath; }
    public static class HelpVideo { public int id, duration; public String title, name, img; }
    public static class Help { public String name, body; }

    public Map<String, Object> version;
    public String sessionHeader, sessionTail;
    public List<String> beginEnd;
    public List<Level> levels;
    public List<Action> actions;
    public List<PSet> pitchSets;
    public List<Project> projects;
    public List<MuscleAction> muscleActions;
    public List<HelpVideo> helpVideos;
    public List<Help> help;

    private static Catalog instance;

    public static synchronized Catalog get() {
        if (instance == null) {
            try (InputStream in = Catalog.class.getResourceAsStream("/gserver/catalog.json")) {
                if (in == null) throw new IllegalStateException("gserver: /gserver/catalog.json not on the class path");
                Catalog c = GServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalog.class);
                for (Project p : c.projects)
                    for (int i = 0; i < p.stations.size(); i++) { p.stations.get(i).pro = p; p.stations.get(i).index = i; }
                instance = c;
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- look-ups

    public Project project(int id) {
        for (Project p : projects) if (p.id == id) return p;
        return null;
    }

    public Project first(String kind) {
        for (Project p : projects) if (p.kind.equals(kind)) return p;
        return null;
    }

    public Station station(int planid) {
        for (Project p : projects) for (Station s : p.stations) if (s.id == planid) return s;
        return null;
    }

    public Action action(String id) {
        for (Action a : actions) if (a.id.equals(id)) return a;
        throw new IllegalStateException("catalog: no action " + id);
    }

    public PSet pset(int id) {
        for (PSet s : pitchSets) if (s.id == id) return s;
        throw new IllegalStateException("catalog: no pitch set " + id);
    }

    /** The highest level reached with this score (levels are sorted by score). */
    public Level level(int score) {
        Level l = levels.get(0);
        for (Level x : levels) if (score >= x.score) l = x;
        return l;
    }

    public Level nextLevel(Level l) {
        int i = levels.indexOf(l);
        return i + 1 < levels.size() ? levels.get(i + 1) : null;
    }

    public static String title(Level l, int sex) {
        return sex == 2 ? l.ftitle : l.mtitle;
    }

    // ---------------------------------------------------------------- a pitch set at a difficulty

    /** One set as trained at difficulty hard (1..5): more repeats, longer holds. */
    public static class Set4 {
        public final PSet ps; public final Action a; public final int sq, sqh, rx, rxh, repeat, rest;
        Set4(PSet ps, Action a, int hard) {
            int up = Math.max(0, hard - 1);
            this.ps = ps; this.a = a;
            sq = ps.sq; rx = ps.rx;
            sqh = ps.sqh > 0 ? ps.sqh + up / 2 : 0;
            rxh = ps.rxh > 0 ? ps.rxh + up / 2 : 0;
            repeat = ps.repeat + up;
            rest = ps.rest;
        }
        public int cycle() { return sq + sqh + rx + rxh; }
        /** Seconds of the moves (without the rest). */
        public int duration() { return repeat * cycle(); }
        public boolean hasRest() { return rest > 0 && ps.restfile != null && !ps.restfile.isEmpty(); }
    }

    public List<Set4> sets(Hand h, int hard) {
        List<Set4> out = new ArrayList<>();
        for (int id : h.sets) { PSet ps = pset(id); out.add(new Set4(ps, action(ps.action), hard)); }
        return out;
    }

    /** Planned seconds of a hand (moves and rests). */
    public int seconds(Hand h, int hard) {
        int t = 0;
        for (Set4 s : sets(h, hard)) t += s.duration() + (s.hasRest() ? s.rest : 0);
        return t;
    }

    // ---------------------------------------------------------------- media names

    private static void add(Set<String> out, String base, String ext) {
        if (base != null && !base.isEmpty()) out.add(base + ext);
    }

    /** Files one hand needs: video = the core videos (.mp4) + rest tips; audio = set headers, moves (.mp3), rest tips, begin/end. */
    public Set<String> handFiles(Hand h, boolean video) {
        Set<String> out = new LinkedHashSet<>();
        for (int id : h.sets) {
            PSet ps = pset(id); Action a = action(ps.action);
            if (video) add(out, ps.vfile, ".mp4");
            else {
                add(out, ps.header, ".mp3");
                for (String f : new String[]{a.sq, a.sqh, a.rx, a.rxh}) add(out, f, ".mp3");
            }
            if (ps.rest > 0) add(out, ps.restfile, ".mp3"); // Set4.hasRest()
        }
        if (!video) out.addAll(beginEnd);
        return out;
    }

    /** Files the old site/diary screens need for a station: session header/tail and moves, as .mp3 and .mp4. */
    public Set<String> stationFiles(Station s) {
        Set<String> out = new LinkedHashSet<>();
        for (String ext : new String[]{".mp3", ".mp4"}) {
            add(out, sessionHeader, ext); add(out, sessionTail, ext);
            for (Hand h : s.hands) for (int id : h.sets) {
                Action a = action(pset(id).action);
                for (String f : new String[]{a.sq, a.sqh, a.rx, a.rxh}) add(out, f, ext);
            }
        }
        for (Hand h : s.hands) out.addAll(handFiles(h, s.pro.core()));
        return out;
    }

    public Set<String> projectFiles(Project p) {
        Set<String> out = new LinkedHashSet<>();
        for (Station s : p.stations) out.addAll(stationFiles(s));
        return out;
    }

    /** Every media name the catalog knows (what a download may ask for). */
    public Set<String> allFiles() {
        Set<String> out = new LinkedHashSet<>();
        for (Project p : projects) out.addAll(projectFiles(p));
        for (HelpVideo v : helpVideos) out.add(v.name + ".mp4");
        return out;
    }

    /**
     * A placeholder media file: one silent MPEG-1 layer III frame for .mp3, a line of text otherwise.
     * Never empty: XFileUtil.getDownloadFilesName counts an empty file as missing.
     */
    public static byte[] placeholder(String name) {
        if (name.toLowerCase().endsWith(".mp3")) {
            byte[] frame = new byte[417]; // 128 kbit/s, 44.1 kHz, no padding
            frame[0] = (byte) 0xFF; frame[1] = (byte) 0xFB; frame[2] = (byte) 0x90; frame[3] = (byte) 0x64;
            return frame;
        }
        return ("G动 placeholder " + name + "\n").getBytes(StandardCharsets.UTF_8);
    }

    /** A zip of placeholder files with these names (see placeholder). */
    public static byte[] zipOf(Collection<String> names) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                for (String n : new LinkedHashSet<>(names)) { zip.putNextEntry(new ZipEntry(n)); zip.write(placeholder(n)); zip.closeEntry(); }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An ordered map from name, value, name, value ... (the answers are built from these). */
    public static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }
}
