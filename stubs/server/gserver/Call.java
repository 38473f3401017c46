// Stand-in for the app's server (G动 backend): one request's parameters (query string, form body, multipart).
package gserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** Parameters of one request: query string (GET), form-urlencoded body (POST), multipart parts (files). */
public class Call {
    private final GServer server;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, File> files = new HashMap<>();
    private final Map<String, String> fileNames = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();

    Call(GServer server, HttpExchange ex) throws IOException {
        this.server = server;
        parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** For tests / direct use: a call with the given parameters (name, value, name, value ...). */
    public Call(GServer server, String... kv) {
        this.server = server;
        for (int i = 0; i + 1 < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
    }

    /** The parameter, or null if absent. */
    public String str(String name) {
        return params.get(name);
    }

    /** The parameter as int; 0 if absent, empty or not a number. */
    public int num(String name) {
        String s = params.get(name);
        if (s == null || s.trim().isEmpty()) return 0;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** The parameter as double; 0 if absent or not a number. */
    public double dbl(String name) {
        String s = params.get(name);
        if (s == null || s.trim().isEmpty()) return 0;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The parameter, or "" if absent. */
    public String text(String name) {
        String s = params.get(name);
        return s == null ? "" : s;
    }

    /** An uploaded file (multipart part with a filename), or null. */
    public File file(String name) {
        return files.get(name);
    }

    public String fileName(String name) {
        return fileNames.get(name);
    }

    public String fileType(String name) {
        return fileTypes.get(name);
    }

    public Store store() {
        return server.store;
    }

    public GServer server() {
        return server;
    }

    /** access_token sent with the request (null if none). */
    public String token() {
        return params.get("access_token");
    }

    /** The user bound to access_token; Refused("请先登录") if the token is unknown, expired or not logged in. */
    public Store.User user() throws Refused {
        Store.User u = server.store.userByToken(token());
        if (u == null) throw new Refused("请先登录");
        return u;
    }

    /** Like user(), but null instead of refusing. */
    public Store.User userOrNull() {
        return server.store.userByToken(token());
    }

    // ---------------------------------------------------------------- parsing

    private void parseQuery(String q) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            params.put(dec(k), dec(v));
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void parseMultipart(byte[] body, String type) throws IOException {
        String boundary = null;
        for (String p : type.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            part(head, content);
            pos = next;
        }
    }

    private void part(String head, byte[] content) throws IOException {
        String name = null, filename = null, ctype = null;
        for (String line : head.split("\r\n")) {
            String l = line.toLowerCase();
            if (l.startsWith("content-disposition:")) {
                name = attr(line, "name");
                filename = attr(line, "filename");
            } else if (l.startsWith("content-type:")) {
                ctype = line.substring(13).trim();
            }
        }
        if (name == null) return;
        if (filename != null) {
            File f = File.createTempFile("gserver-", "-" + filename.replaceAll("[^A-Za-z0-9._-]", "_"));
            f.deleteOnExit();
            Files.write(f.toPath(), content);
            files.put(name, f);
            fileNames.put(name, filename);
            fileTypes.put(name, ctype == null ? "application/octet-stream" : ctype);
        } else {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String line, String key) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
