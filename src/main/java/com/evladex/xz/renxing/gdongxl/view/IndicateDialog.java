package com.evladex.xz.renxing.gdongxl.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

/**
 * 训练指示说明对话框（与IndicateActivity相同的三页网页说明）
 */
public class IndicateDialog extends Dialog implements View.OnClickListener {

    private Context context;
    // 三个页签
    private View[] tagViews = new View[3];
    private TextView[] tabTvs = new TextView[3];
    private WebView webView;
    private String[] urls;

    private int selectColor = Color.parseColor("#FFCC3F");
    private int normalColor = Color.parseColor("#333333");

    public IndicateDialog(Context context) {
        super(context, R.style.DialogTheme2);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_dialog_indicate);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) context.getResources().getDimension(R.dimen.y1400);
        getWindow().setAttributes(lp);

        // 获取资源
        urls = ApiService.getIndicateUrls(context);

        tagViews[0] = findViewById(R.id.indicate1TagView);
        tagViews[1] = findViewById(R.id.indicate2TagView);
        tagViews[2] = findViewById(R.id.indicate3TagView);
        tabTvs[0] = (TextView) findViewById(R.id.indicate1Tv);
        tabTvs[1] = (TextView) findViewById(R.id.indicate2Tv);
        tabTvs[2] = (TextView) findViewById(R.id.indicate3Tv);
        findViewById(R.id.indicate1Layout).setOnClickListener(this);
        findViewById(R.id.indicate2Layout).setOnClickListener(this);
        findViewById(R.id.indicate3Layout).setOnClickListener(this);

        // 初始化WebView
        webView = (WebView) findViewById(R.id.webView);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在当前webview中打开
                view.loadUrl(url);
                return true;
            }
        });

        selectPage(0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.indicate1Layout) {
            selectPage(0);
        } else if (id == R.id.indicate2Layout) {
            selectPage(1);
        } else if (id == R.id.indicate3Layout) {
            selectPage(2);
        }
    }

    /** 切换页签并加载对应网页 */
    private void selectPage(int index) {
        for (int i = 0; i < 3; i++) {
            tabTvs[i].setTextColor(i == index ? selectColor : normalColor);
            tagViews[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
        if (urls != null && index < urls.length) {
            webView.loadUrl(urls[index]);
        } else {
            XLog.e("指示页地址为空 index=" + index);
        }
    }

    @Override
    public void dismiss() {
        if (webView != null) {
            webView.stopLoading();
        }
        super.dismiss();
    }
}
