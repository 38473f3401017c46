// Stand-in for the app's server (G动 backend): a refusal answered as {"errcode":code,"errmsg":msg}.
package gserver;

/** Thrown by a route to refuse the request: errcode 1 (or the given code), errmsg = message. */
public class Refused extends Exception {
    public final int code;

    public Refused(String msg) {
        this(1, msg);
    }

    public Refused(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
