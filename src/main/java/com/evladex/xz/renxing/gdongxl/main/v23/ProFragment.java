/*
 * Shows the training plans screen: a fixed row of three basic plans and a list of member plans,
 * both filled from one server request for all projects. Tapping a basic plan opens its first
 * station, either in the ready screen or the tutorial screen; tapping a member plan opens its site
 * card. Both click paths store the tapped plan, so continueExcise can later replay the same
 * listener. After any started activity returns, the plan lists are fetched and redrawn. The global
 * VIP flag is set from a server query and from paySucceed.
 */
package com.evladex.xz.renxing.gdongxl.main.v23;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.base.BaseFragment;
import com.evladex.xz.renxing.gdongxl.entry.excise.AllProject;
import com.evladex.xz.renxing.gdongxl.entry.excise.BaseStation;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseFile;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExcisePro;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseStation;
import com.evladex.xz.renxing.gdongxl.entry.result.AllProjectResult;
import com.evladex.xz.renxing.gdongxl.excise.ExciseSiteCardActivity;
import com.evladex.xz.renxing.gdongxl.excise.ExciseUploadActivity;
import com.evladex.xz.renxing.gdongxl.excise.ReadyActivity;
import com.evladex.xz.renxing.gdongxl.excise.help.TutorialIntroduceActivity;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.XConstant;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.MyRatingBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProFragment extends BaseFragment implements View.OnClickListener {
    private View base1View;
    private View base2View;
    private View base3View;
    private LinearLayout baseContentView;
    private RelativeLayout basePlanLayout;
    private List<ExcisePro> basePlanList;
    private TextView baseProTv1;
    private TextView baseProTv2;
    private TextView baseProTv3;
    private Dialog downloadDialog;
    private View memberLine;
    private LinearLayout memberPlanLayout;
    private List<ExcisePro> memberPlanList;
    private ProgressBar progressBar;
    private View proview;
    private View unzipView;
    private TextView uploadTv;
    private View uploadView;
    /**
     * Image options for the member plan thumbnails: results are cached in memory and on disk, and
     * the logo drawable is shown while loading, for an empty URL and when loading fails.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnLoading(R.drawable.logo).showImageForEmptyUri(R.drawable.logo).showImageOnFail(R.drawable.logo).build();
    /**
     * Receives the async VIP state result posted by ApiService.getUserVipState; any other message
     * code is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // result of the VIP state query
                case 100:
                    // The sender must put a Boolean in obj; unboxing a null would throw.
                    boolean isVip = (Boolean) msg.obj;
                    XConstant.isVip = isVip;
                    XLog.w("检查用户vip权限:" + isVip);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Shared by every member plan row; each row carries its ExcisePro as the view tag, set in
     * resetMemberView.
     */
    private View.OnClickListener memberPlanClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ExcisePro plan = (ExcisePro) v.getTag();
            // Stored before navigating so continueExcise can reopen this plan later.
            SPUtils.setLastExcisePro(ProFragment.this.context, plan);
            XLog.i("点击:" + plan.getProName() + "-id:" + plan.getProId());
            ProFragment.this.goSiteCard(plan);
        }
    };
    /**
     * Shared by the three basic plan slots, whose tags are set in resetBaseView; a slot clicked
     * before data arrives has a null tag.
     */
    private View.OnClickListener basePlanClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ExcisePro plan = (ExcisePro) v.getTag();
            XLog.i("点击:" + plan.getProName() + "-id:" + plan.getProId());
            SPUtils.setLastExcisePro(ProFragment.this.context, plan);
            List<BaseStation> stationList = plan.getStation();
            // A plan without stations stops here after it has already been saved as the last plan.
            if (stationList == null || stationList.size() == 0) {
                XLog.e("方案为空");
                return;
            }
            // Only the first station is used; later stations in the list are not read here.
            BaseStation baseDtation = stationList.get(0);
            List<ExciseFile> needFile = baseDtation.getNeedFile();
            XLog.w("needFiles size:" + needFile.size());
            String filesName = XFileUtil.getDownloadFilesName(ProFragment.this.context, needFile);
            XLog.w("本地缺失的文件filesName : " + filesName);
            // A non-null name string means some needed files are missing locally, so that path is
            // taken and the station screen is not opened.
            if (filesName != null) {
                ProFragment.this.download(baseDtation, filesName);
                return;
            }
            ExciseStation excise = ProFragment.this.refactorStation(baseDtation);
            ProFragment.this.jumpNext(excise);
        }
    };

    /**
     * Order matters: initView must bind the view fields before initData, because its response
     * callback writes into them.
     */
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View proview = inflater.inflate(R.layout.fragment_plan, null);
        initView(proview);
        initData();
        queryUploadExcise();
        ApiService.getUserVipState(this.context, false, this.handler);
        return proview;
    }

    private void initView(View proview) {
        this.uploadView = proview.findViewById(R.id.uploadView);
        this.uploadTv = (TextView) proview.findViewById(R.id.uploadTv);
        TextView lookTv = (TextView) proview.findViewById(R.id.lookTv);
        lookTv.setOnClickListener(this);
        // Paint flag 8 is the underline flag, so the link-style text is drawn underlined.
        lookTv.getPaint().setFlags(8);
        lookTv.getPaint().setAntiAlias(true);
        this.memberPlanLayout = (LinearLayout) proview.findViewById(R.id.memberPlanLayout);
        this.memberLine = proview.findViewById(R.id.memberLine);
        this.basePlanLayout = (RelativeLayout) proview.findViewById(R.id.basePlanLayout);
        this.baseContentView = (LinearLayout) proview.findViewById(R.id.baseContentView);
        this.baseProTv1 = (TextView) proview.findViewById(R.id.baseProTv1);
        this.baseProTv2 = (TextView) proview.findViewById(R.id.baseProTv2);
        this.baseProTv3 = (TextView) proview.findViewById(R.id.baseProTv3);
        this.base1View = proview.findViewById(R.id.base1View);
        this.base2View = proview.findViewById(R.id.base2View);
        this.base3View = proview.findViewById(R.id.base3View);
        this.base1View.setOnClickListener(this.basePlanClickListener);
        this.base2View.setOnClickListener(this.basePlanClickListener);
        this.base3View.setOnClickListener(this.basePlanClickListener);
        // Both basic and member sections stay hidden (GONE) until the server data arrives and
        // passes the checks in the reset methods.
        this.basePlanLayout.setVisibility(8);
        this.memberLine.setVisibility(8);
    }

    public void initData() {
        // Called from onCreateView and again after every activity result, so the redraw methods
        // must cope with being run repeatedly on the same views.
        ApiService.getAllProject(this.context, new XHttpResponse(this.context, "获取所有方案") {
            public void onServiceSuccess(String response) {
                // Assumes the parsed result and its data are non-null; only the two lists inside
                // are null-checked.
                AllProjectResult result = GsonUtils.fromJson(response, AllProjectResult.class);
                AllProject allProject = result.getData();
                ProFragment.this.basePlanList = allProject.getNomalProject();
                ProFragment.this.memberPlanList = allProject.getVipProject();
                if (ProFragment.this.basePlanList != null) {
                    XLog.i("基础方案 size " + ProFragment.this.basePlanList.size());
                    ProFragment.this.resetBaseView();
                }
                if (ProFragment.this.memberPlanList != null) {
                    XLog.i("会员方案 size:" + ProFragment.this.memberPlanList.size());
                    ProFragment.this.resetMemberView();
                }
            }

            // On failure nothing changes, so whatever the views showed before stays on screen.
            public void onServiceFail(String result) {
            }
        });
    }

    /**
     * The layout has exactly three fixed slots, so any other count hides the whole section; for
     * example two or four plans from the server leave it hidden.
     */
    private void resetBaseView() {
        if (this.basePlanList == null || this.basePlanList.size() != 3) {
            this.basePlanLayout.setVisibility(8);
            XLog.e("布局文件中的数量与接口获取的数量不一致");
            return;
        }
        this.basePlanLayout.setVisibility(0);
        ExcisePro p1 = this.basePlanList.get(0);
        ExcisePro p2 = this.basePlanList.get(1);
        ExcisePro p3 = this.basePlanList.get(2);
        this.baseProTv1.setText(p1.getProName());
        this.baseProTv2.setText(p2.getProName());
        this.baseProTv3.setText(p3.getProName());
        this.base1View.setTag(p1);
        this.base2View.setTag(p2);
        this.base3View.setTag(p3);
    }

    /**
     * Rebuilds the member list from scratch, one inflated row per plan in list order.
     */
    private void resetMemberView() {
        if (this.memberPlanList == null) {
            XLog.e("没有任何会员方案");
            return;
        }
        // Clearing first keeps a repeated initData from appending a second copy of every row.
        this.memberPlanLayout.removeAllViews();
        this.memberLine.setVisibility(0);
        for (int i = 0; i < this.memberPlanList.size(); i++) {
            ExcisePro plan = this.memberPlanList.get(i);
            View memberView = LayoutInflater.from(this.context).inflate(R.layout.item_member_plan, null);
            memberView.setTag(plan);
            memberView.setOnClickListener(this.memberPlanClickListener);
            MyRatingBar bar = (MyRatingBar) memberView.findViewById(R.id.ratingBar1);
            TextView progressSiteTv = (TextView) memberView.findViewById(R.id.progressSiteTv);
            TextView totalSiteTv = (TextView) memberView.findViewById(R.id.totalSiteTv);
            TextView nameTv = (TextView) memberView.findViewById(R.id.nameTv);
            TextView stateTv = (TextView) memberView.findViewById(R.id.stateTv);
            View progressView = memberView.findViewById(R.id.progressView);
            ImageView iv = (ImageView) memberView.findViewById(R.id.image);
            ImageLoader.getInstance().displayImage(plan.getUrl(), iv, this.options);
            // For current 3 and total 10 the row reads "3" and "/10".
            progressSiteTv.setText("" + plan.getCurrentStation());
            totalSiteTv.setText("/" + plan.getTotalStation());
            // A plan not yet started (current station 0) hides the progress view and shows the
            // state text instead; INVISIBLE (4) keeps the layout space so rows stay aligned.
            if (plan.getCurrentStation() == 0) {
                progressView.setVisibility(4);
                stateTv.setVisibility(0);
            } else {
                progressView.setVisibility(0);
                stateTv.setVisibility(4);
            }
            nameTv.setText(plan.getProName());
            // The hardness value drives the rating bar directly.
            bar.setProgress(plan.getHardNum());
            this.memberPlanLayout.addView(memberView);
        }
    }

    /**
     * Reopens the last plan saved by either click listener by feeding it through that listener
     * again.
     */
    public void continueExcise() {
        XLog.i("continueExcise");
        ExcisePro plan = SPUtils.getLastExcisePro(this.context);
        if (plan == null) {
            XToast.show(this.context, "您本地没有保存上次的训练记录");
            return;
        }
        XLog.i("获取pro:" + plan.getProName() + "-id:" + plan.getProId());
        // A throwaway view only serves as the carrier of the tag the listeners read.
        View v = new View(this.context);
        v.setTag(plan);
        // A plan with a station list is treated as basic, otherwise as member; a basic plan with
        // an empty list still goes to the basic listener, which then stops.
        if (plan.getStation() != null) {
            XLog.d("基础方案");
            this.basePlanClickListener.onClick(v);
            return;
        }
        XLog.d("会员方案");
        this.memberPlanClickListener.onClick(v);
    }

    /**
     * Copies only the plan id, project id and needed files into the station object handed to the
     * next screen.
     */
    private ExciseStation refactorStation(BaseStation baseDtation) {
        ExciseStation excise = new ExciseStation();
        excise.setPlanid(baseDtation.getPlanid());
        excise.setProid(baseDtation.getProId());
        excise.setNeedFile(baseDtation.getNeedFile());
        return excise;
    }

    private void download(BaseStation baseDtation, String needFilesName) {
    }

    /**
     * Whether the how-to video has been watched picks the ready screen (request 1003) or the
     * tutorial screen (1004); both get the station under the key "site".
     */
    private void jumpNext(ExciseStation siteData) {
        if (XConstant.hasWatchVideoHowToExcise) {
            Intent intent = new Intent(this.context, ReadyActivity.class);
            intent.putExtra("site", siteData);
            startActivityForResult(intent, 1003);
            return;
        }
        Intent intent2 = new Intent(this.context, TutorialIntroduceActivity.class);
        intent2.putExtra("site", siteData);
        startActivityForResult(intent2, 1004);
    }

    /**
     * The site card screen gets the whole plan under the key "pro" with request code 1006.
     */
    private void goSiteCard(ExcisePro plan) {
        Intent intent = new Intent(this.context, ExciseSiteCardActivity.class);
        intent.putExtra("pro", plan);
        startActivityForResult(intent, 1006);
    }

    private void queryUploadExcise() {
    }

    /**
     * Request code 1005; like every other request, its return triggers the refresh in
     * onActivityResult.
     */
    private void gotoUpload() {
        startActivityForResult(new Intent(getActivity(), ExciseUploadActivity.class), 1005);
    }

    /**
     * Request and result codes are not checked: returning from any started screen, even after a
     * cancel, refetches and redraws the plans.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        queryUploadExcise();
        initData();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lookTv:
                gotoUpload();
                return;
            default:
                return;
        }
    }

    /**
     * Sets the global flag locally without asking the server again; the VIP query only runs again
     * when onCreateView does.
     */
    public void paySucceed() {
        XLog.d("ProFragment   支付成功  ");
        XConstant.isVip = true;
    }
}
