// Stand-in for the app's server (G动 backend): the web pages under /h5/<name>.
package gserver;

/** A plain HTML page per name (GET /h5/<name>). */
class Pages {
    static String page(String name, String query) {
        String title = title(name);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>G动 " + esc(name) + (query == null ? "" : " ?" + esc(query)) + "</p></body></html>";
    }

    static String title(String name) {
        switch (name) {
            case "privacy": return "隐私条款";
            case "terms": return "服务条款";
            case "join_us": return "加入我们";
            case "share_download": return "G动下载";
            case "share_record": return "我的训练记录";
            case "share_liquan": return "G动礼券";
            case "question": return "方案匹配问卷";
            case "indicate_1": return "训练指导一";
            case "indicate_2": return "训练指导二";
            case "indicate_3": return "训练指导三";
            default: return "G动";
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
