// 替身 (stand-in) for the Umeng share SDK's ShareAction (old 6.0.x builder: withText/withTitle/
// withTargetUrl/withMedia, setDisplayList, setListenerList, open).
// open() shows a share board (a plain Dialog built in code) listing the display platforms;
// picking one (or calling setPlatform(p).share()) "shares": the listeners get onResult(p),
// posted to the main looper. No network or platform SDK is involved.
// The last shared action is kept for tests: ShareAction.getLastShared().
package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
    private static final String TAG = "ShareAction";
    private static volatile ShareAction lastShared;

    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<>();
    private final List<UMShareListener> listeners = new ArrayList<>();
    private SHARE_MEDIA platform;
    private String text;
    private String title;
    private String targetUrl;
    private UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList.clear();
        if (list != null) {
            displayList.addAll(Arrays.asList(list));
        }
        return this;
    }

    public ShareAction setListenerList(UMShareListener... list) {
        listeners.clear();
        if (list != null) {
            for (UMShareListener l : list) {
                if (l != null) {
                    listeners.add(l);
                }
            }
        }
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        return setListenerList(listener);
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public List<SHARE_MEDIA> getDisplayList() {
        return new ArrayList<>(displayList);
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public UMImage getMedia() {
        return media;
    }

    /** The last action share() ran, or null. */
    public static ShareAction getLastShared() {
        return lastShared;
    }

    /** Shows the share board; picking a platform shares to it. */
    public void open() {
        final List<SHARE_MEDIA> platforms = displayList.isEmpty()
                ? Arrays.asList(SHARE_MEDIA.values()) : displayList;
        final Dialog board = new Dialog(activity);
        board.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(row("分享到", Color.GRAY, null));
        for (final SHARE_MEDIA p : platforms) {
            root.addView(row(p.getLabel(), Color.BLACK, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    board.dismiss();
                    setPlatform(p).share();
                }
            }));
        }
        root.addView(row("取消", Color.rgb(0, 122, 255), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                board.cancel();
            }
        }));
        board.setContentView(root);
        board.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.i(TAG, "share board cancelled");
            }
        });
        board.show();
    }

    private TextView row(String label, int color, View.OnClickListener click) {
        TextView tv = new TextView(activity);
        tv.setText(label);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (click != null) {
            tv.setOnClickListener(click);
        }
        return tv;
    }

    /** Shares to the platform set with setPlatform; the listeners hear onResult on the main looper. */
    public void share() {
        // The listeners hear success for any chosen platform, since no platform is contacted,
        // unlike the library, where the result follows the platform's own outcome and can be an
        // error or a cancel.
        final SHARE_MEDIA p = platform;
        final List<UMShareListener> ls = new ArrayList<>(listeners);
        lastShared = this;
        Log.i(TAG, "share to " + p + ": title=" + title + " text=" + text + " url=" + targetUrl);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UMShareListener l : ls) {
                    if (p == null) {
                        l.onError(null, new IllegalStateException("no platform chosen"));
                    } else {
                        l.onResult(p);
                    }
                }
            }
        });
    }
}
