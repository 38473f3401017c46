/*
 * Shows the outcome of a finished exercise session, built from the extras the previous screen
 * passed in: the score, and a rank panel when both rank fields are present. onCreate fills the
 * views through initView, which may also open a rating prompt when the new rank is one of the
 * listed levels. It then fetches the user profile asynchronously to store the user id. The back
 * key is swallowed, so the screen closes only through the finish button, which returns result code
 * -1. The share button opens a share panel, and onActivityResult forwards results to the share API
 * so its callbacks can fire.
 */
package com.evladex.xz.renxing.gdongxl.diary.excise;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.UserInfo;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseScore;
import com.evladex.xz.renxing.gdongxl.entry.result.UserInfoResult;
import com.evladex.xz.renxing.gdongxl.setting.JokeSayActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * @desc 该类功能：锻炼完成界面
 */
public class DiaryExciseResultActivity extends BaseAnnotationActivity {

    private Handler handler = new Handler();
    /**
     * Session length in seconds, read from the "totalsecond" extra with a default of 0;
     * getShareText picks its message tier from it.
     */
    private int totalsecond;
    @ViewInject(R.id.scoreTv)
    private TextView scoreTv;
    @ViewInject(R.id.gradeView)
    private View gradeView;
    @ViewInject(R.id.nicknameTv)
    private TextView nicknameTv;
    @ViewInject(R.id.promptTv)
    private TextView promptTv;
    private String diaryid;
    private String diaryname;
    private String type;
    private int planid;
    /**
     * Set only by the getUserInfo success callback, so it stays null until that response arrives
     * and after any failure.
     */
    private String userid;
    //5,6,7,8,9,10,11,12,13
    private String[] grades = new String[]{"5级", "6级", "7级", "8级", "9级", "10级", "11级", "12级", "13级"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before initView runs, because initView writes to the views
        // declared in that layout.
        setContentView(R.layout.activity_excise_result);
        initView();
        getUserInfo();
    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        diaryid = getIntent().getStringExtra("diaryid");
        diaryname = getIntent().getStringExtra("diaryname");
        planid = getIntent().getIntExtra("planid", 0);
        totalsecond = getIntent().getIntExtra("totalsecond", 0);

        // The "exciseScore" extra is expected to be present. If the score carries a fraction, the
        // int cast drops it, so 87.9 would show as 87.
        ExciseScore data = (ExciseScore) getIntent().getSerializableExtra("exciseScore");
        scoreTv.setText((int) data.getScore() + "");
        String trainrank = data.getTrainrank();
        String trainrankname = data.getTrainrankname();
        // The rank panel needs both the rank name and the rank. Otherwise it is made INVISIBLE,
        // which keeps its space in the layout instead of collapsing it.
        if (!TextUtils.isEmpty(trainrankname) && !TextUtils.isEmpty(trainrank)) {
            gradeView.setVisibility(View.VISIBLE);
            nicknameTv.setText(trainrankname);
            promptTv.setText("成功升级至" + trainrank);
        } else {
            gradeView.setVisibility(View.INVISIBLE);
        }

        // The rank is compared with each entry from "5级" to "13级". equals returns false for a null
        // argument, so a missing rank never opens the prompt. For example, "7级" matches the third
        // entry, shows the dialog once, and break stops the loop.
        for (String grade : grades) {
            if (grade.equals(trainrank)) {
                showAppComment();
                break;
            }
        }
    }

    private void showAppComment() {

        // A two-button dialog: the first button opens the app market through
        // XSystemUtils.openMarket, and the second starts JokeSayActivity.
        XToast.showAppleActionDialog(context,
                "亲爱的用户，程序猿能量快用完，急需您的鼓励补充前进的动力。",
                "去评分", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        XSystemUtils.openMarket(context);

                    }
                }, "去吐槽", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, JokeSayActivity.class);
                        startActivity(intent);
                    }
                }, true, null, true);
    }

    private void getUserInfo() {
        ApiService.getUserInfo(this, new XHttpResponse(this, false, "获取用户信息") {
            @Override
            public void onServiceSuccess(String response) {
                // The JSON response is parsed into UserInfoResult, and only the user id is kept.
                // The failure callback below does nothing, so userid simply stays unset.
                UserInfoResult result = GsonUtils.fromJson(response, UserInfoResult.class);
                UserInfo data = result.getData();
                userid = data.getUserid();
            }

            @Override
            public void onServiceFail(String error) {

            }
        });

    }

    @OnClick(R.id.shareView)
    public void share(View v) {
        share();
    }

    @OnClick(R.id.finishExciseView)
    public void finishExcise(View v) {
        // -1 is the value of Activity.RESULT_OK. The caller reads it as one completed session.
        setResult(-1);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so leaving takes the finish button. Every other
        // key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//禁用手机返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void share() {
        // The logo bitmap is decoded from resources each time the panel is opened.
        UMImage image = new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.logo_fang));

        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                {
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SINA,
                        SHARE_MEDIA.QQ
                };

        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            }
        };

        // The panel offers the four listed platforms with a fixed title, text, download link and
        // logo image. The listener toasts success, failure or cancel together with the platform
        // name.
        new ShareAction(this).setDisplayList(displaylist)
                .withText("G动，一种你没有理由拒绝的运动")
                .withTitle("如果有一款App可以造福人类，那就是它了！")
                .withTargetUrl(getShareUrl())
                .withMedia(image)
                .setListenerList(umShareListener)
                .open();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share platforms report back through activity results, so these must reach the share API
        // for the listener callbacks above to run.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private String getShareUrl() {
        // The link is the share-download path turned into a full request URL by ApiService.
        String url = ApiService.getRequestUrl(ApiService.url_share_download);
        return url;
    }

    private String getShareText() {
        String text;
        // type must be set. Type "1" names the rhythm. Any other type is tiered by seconds,
        // checked from the top: over 1500 and under 100 both give the same generic line. For
        // example, 900 seconds fails the 1500 and 1000 checks and lands in the 800 tier.
        if (type.equals("1")) {
            text = "G动今天奉上的节奏【" + diaryname + "】很不错哦，你也来体验一下吧！ ";
        } else {
            if (totalsecond > 1500) {
                text = "G动，做爱做的事，给情趣加点科学的料！ ";
            } else if (totalsecond >= 1000) {
                text = totalsecond + "秒！我已G动到血脉喷张，快，扶朕起来… ";
            } else if (totalsecond >= 800) {
                text = "挺过G动" + totalsecond + "秒，整个人都神清气爽了，还不一起来！";

            } else if (totalsecond >= 500) {
                text = "坚持G动" + totalsecond + "秒，这酸爽的感觉简直让人上瘾！你也来试试吧！";
            } else if (totalsecond >= 300) {
                text = "坚持G动" + totalsecond + "秒，保持强者的姿态，从坚持开始，你也来吧！ ";
            } else if (totalsecond >= 100) {
                text = "本次G动" + totalsecond + "秒，开启能力者进化之路，你也来体验一下吧！ ";
            } else {
                text = "G动，做爱做的事，给情趣加点科学的料！ ";
            }
        }

        return text;
    }
}
