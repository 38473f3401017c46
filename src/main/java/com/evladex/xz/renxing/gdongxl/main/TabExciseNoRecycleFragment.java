/*
 * Shows the training tab: it checks membership, then loads three home plans into a
 * ProjectGroupView and drives the path from a station tap to a training screen. A tap on the
 * selected station stores curPro, curHandNum and mode, then runs checkExciseCount. That leads
 * through today's-count warnings, readyForExcise, the missing-file download and gotoExcisePage.
 * Request codes tie each started activity to its branch in onActivityResult, where finished
 * training or uploads recount pending upload records. onResume re-runs initData each time, so
 * isVip, hasPayAction and homeProject are refreshed before the user can tap again.
 */
package com.evladex.xz.renxing.gdongxl.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.base.BaseFragment;
import com.evladex.xz.renxing.gdongxl.entry.excise.ExciseFile;
import com.evladex.xz.renxing.gdongxl.excise.ExciseUploadActivity;
import com.evladex.xz.renxing.gdongxl.function.buy.MemberCardActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.BagExerciseActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.MuscleExerciseActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.ReadyActivity;
import com.evladex.xz.renxing.gdongxl.function.excise.entry.UploadExciseEntry;
import com.evladex.xz.renxing.gdongxl.function.pro.ProjectListActivity;
import com.evladex.xz.renxing.gdongxl.function.pro.ProjectMatchActivity;
import com.evladex.xz.renxing.gdongxl.function.sign.SignActivity;
import com.evladex.xz.renxing.gdongxl.main.entry.HomeProjectResult;
import com.evladex.xz.renxing.gdongxl.main.entry.HomeProjects;
import com.evladex.xz.renxing.gdongxl.main.entry.TypesProject;
import com.evladex.xz.renxing.gdongxl.main.entry.VipData;
import com.evladex.xz.renxing.gdongxl.main.entry.VipResult;
import com.evladex.xz.renxing.gdongxl.main.view.ProView;
import com.evladex.xz.renxing.gdongxl.main.view.ProjectGroupView;
import com.evladex.xz.renxing.gdongxl.utils.DBHelper;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.StringUtil;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.download.DownloadUnzipHttpService;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.view.ExciseAlarmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as ProjectGroupView's listener: station, muscle, match and page-scroll events from proView
 * all come back into this fragment.
 */
public class TabExciseNoRecycleFragment extends BaseFragment implements View.OnClickListener,ProView.ProjectListener {

    /**
     * Plan chosen by the last accepted station or muscle tap; the download callback and
     * gotoExcisePage read it later, after the dialogs and the download.
     */
    private TypesProject curPro;
    /**
     * Rebuilt on every resetView in the fixed order core, curr, basic, so page index 1 is always
     * the curr plan.
     */
    private List<TypesProject> data;
    private TextView titleTv;
    private ImageView signIvView;
    private View moreView;
    private ProjectGroupView proView;
    private View uploadView;//未上传记录
    private TextView uploadTv;
    private MainTabActivity ma;
    /**
     * Both are set only by a successful membership response. isVip gates plan stations and muscle
     * training, and hasPayAction picks the wording of the expiry dialog.
     */
    private boolean hasPayAction,isVip;
    /**
     * Stays null until the first home-projects response arrives; until then checkExciseCount
     * ignores taps.
     */
    private HomeProjects homeProject;
    /**
     * curHandNum is the 1-based station number passed on as "timenum", and 0 makes gotoExcisePage
     * refuse to start. mode holds 0 for audio or 1 for video, for readyForExcise.
     */
    private int curHandNum=0,curIndex = 1,mode;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_tab_norecycle_excise,null);
        initView(view);
        return view;
    }

    private void initView(View v){

        // The cast needs the host to be MainTabActivity; any other host throws ClassCastException
        // here.
        ma = (MainTabActivity) getActivity();
        titleTv = (TextView) v.findViewById(R.id.titleTv);

        View backView = v.findViewById(R.id.backView);
        View signView = v.findViewById(R.id.signView);
        // The back button is hidden but keeps its space, since this is a root tab.
        backView.setVisibility(View.INVISIBLE);
        signView.setOnClickListener(this);
        signIvView = (ImageView) v.findViewById(R.id.signIv);
        signIvView.setImageResource(R.drawable.check_signin);

        moreView = v.findViewById(R.id.moreView);
        moreView.setOnClickListener(this);
        // Stays hidden until scrollProject reports page 1.
        moreView.setVisibility(View.INVISIBLE);

        proView = (ProjectGroupView) v.findViewById(R.id.proView);
        proView.setProListener(this);

        uploadView = v.findViewById(R.id.uploadView);
        uploadTv = (TextView) v.findViewById(R.id.uploadTv);
        TextView lookTv = (TextView) v.findViewById(R.id.lookTv);
        lookTv.setOnClickListener(this);

        // Underlines the text so it reads as a link to the upload page.
        lookTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        lookTv.getPaint().setAntiAlias(true);

        // Hidden at first; queryUploadExcise shows it only if the database holds records.
        uploadView.setVisibility(View.GONE);

        // Reads the database through getActivity().getApplication(), so the fragment must already
        // be attached.
        queryUploadExcise();



    }

    /**
     * Chains two requests so isVip and hasPayAction are set before resetView draws the plans. It
     * is called from onResume, refresh, the sign result and closing the match dialog.
     */
    private void initData(){
        ApiService.isVip(context, new XHttpResponse(context,"获取用户是否是会员") {
            @Override
            public void onServiceSuccess(String response) {
                VipResult result = GsonUtils.fromJson(response,VipResult.class);
                VipData vipData = result.getData();
                isVip = vipData.isVip();
                hasPayAction = vipData.hasPayAction();

                XLog.w("用户会员状态  isVip="+isVip+"，缴费行为:hasPayAction="+hasPayAction);

                // The home request starts only after the membership call succeeds. If membership
                // fails, the user gets a toast and the old plans stay on screen.
                ApiService.getHomeProjects(context,new XHttpResponse(context,"获取首页方案") {
                    @Override
                    public void onServiceSuccess(String response) {
                        HomeProjectResult result = GsonUtils.fromJson(response,HomeProjectResult.class);
                        HomeProjects homeProjects = result.getData();
                        resetView(homeProjects);
                    }

                    @Override
                    public void onServiceFail(String error) {

                    }
                });



            }

            @Override
            public void onServiceFail(String error) {
                XToast.show(context,error);
            }
        });


    }

    /**
     * Stores the response for checkExciseCount, feeds proView the three plans by position, and
     * pushes sign state and the unread flag to the views and the host.
     */
    private void resetView(HomeProjects homeProjects){

        homeProject = homeProjects;
        data = new ArrayList<>();
        data.add(homeProjects.getCore());
        data.add(homeProjects.getCurr());
        data.add(homeProjects.getBasic());
        proView.setList(data);

        // With an empty last-train value the title keeps whatever text it had before.
        if(!TextUtils.isEmpty(homeProjects.getLstTrain())){
            titleTv.setText(StringUtil.getFormatString(context,R.string.last_train,homeProjects.getLstTrain()));
        }
        XLog.d("homeProjects.hasNews()="+homeProjects.hasNews());
        if(!homeProjects.isSigned()){
            signIvView.setImageResource(R.drawable.check_signin);
        }else {
            signIvView.setImageResource(R.drawable.check_signinok);
        }

        // Both branches fetch the host again if ma is still null, then tell MainTabActivity
        // whether to mark new messages.
        if(homeProjects.hasNews()){

            if(ma == null){
                ma = (MainTabActivity) getActivity();
            }
            ma.setNewMsg(true);

        }else{
            if(ma ==null){
                ma = (MainTabActivity) getActivity();
            }
            ma.setNewMsg(false);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.lookTv:
                gotoUpload();
                break;
            case R.id.moreView:
                moreViewClick();
                break;
            case R.id.signView:
                signViewClick();
                break;



        }
    }

    private void gotoUpload(){
        Intent intent = new Intent(getActivity(), ExciseUploadActivity.class);
        // Code 1019 returning RESULT_OK recounts the pending uploads in onActivityResult.
        startActivityForResult(intent, 1019);
    }

    /**
     * 回调用户充值成功
     */
    public void setVipState(){
        // Re-running both requests picks up the new isVip value, so member-only stations open
        // without a restart.
        XLog.w("锻炼页 ---支付成功后的刷新");
        refresh();
    }

    private void moreViewClick(){

        // Code 1009 is only logged on return; the plans reload through onResume.
        startBaseActivityForResult(ProjectListActivity.class,1009);
    }

    private void signViewClick(){
        // Code 1025 re-runs initData so the sign icon switches to its signed state.
        startBaseActivityForResult(SignActivity.class,1025);
    }

    /**
     * 跳转方案匹配
     */
    public void gotoProMatch() {

        // Code 1020 is only logged; closing the screen resumes this tab, which reloads the data.
        startBaseActivityForResult(ProjectMatchActivity.class,1020);

    }

    @Override
    public void scrollProject(int proIndex) {
        XLog.w("scrollProject   proIndex="+proIndex);
        // Only the second page, the curr plan, offers "more". For example, swiping to page 0 or 2
        // hides it again.
        if(proIndex==1){
            moreView.setVisibility(View.VISIBLE);
        }else {
            moreView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void matchProject() {
        XLog.d("matchProject 实现");
        gotoProMatch();

    }

    @Override
    public void stationClick(TypesProject tp, int index,int type) {
        // The first tap on a station only selects it; a tap on the already selected station starts
        // training. For example, with progress 2, tapping index 2 sets curHandNum to 3 and checks
        // the count in mode 0, while tapping index 4 moves progress to 4 and redraws that group.
        if(tp.getProgressIndex() == index){
            XLog.d("跳转训练");
            // Non-plan projects are open to everyone; plan projects need isVip.
            if(!tp.isPlan() || isVip){
                curHandNum = index + 1;
                curPro = tp;
                //需要检测锻炼次数
                checkExciseCount(0);
            }else {
                showMemberDialog();
            }

        }else{
            tp.setProgressIndex(index);
            proView.notifyDataSetChanged(type);
        }

    }

    /**
     * XFileUtil returns the names of the files missing locally, or null when all are present. The
     * non-null case downloads them first and then continues to gotoExcisePage.
     */
    private void audioExciseReady() {
        if(curPro!=null){
            List<ExciseFile> needFiles = curPro.getFnames();
            XLog.w("needFiles size:"+needFiles.size());
            String filesName = XFileUtil.getDownloadFilesName(context,needFiles);
            XLog.w("本地缺失的文件filesName : "+filesName);
            if(filesName!=null){
                download(filesName);
            }else{
                gotoExcisePage();
            }
        }
    }

    @Override
    public void muscleClick(TypesProject tp) {
        // Muscle training is member-only, always starts at station 1 and uses mode 1, so it goes
        // through videoExciseReady.
        XLog.d("跳转核心肌群训练");
        if(isVip){
            curHandNum = 1;
            curPro = tp;
            checkExciseCount(1);
        }else {
            showMemberDialog();
        }
    }



    /**
     * Runs the same missing-file check as audioExciseReady; readyForExcise routes here when mode
     * is 1.
     */
    private void videoExciseReady(){
        if(curPro!=null){
            List<ExciseFile> needFiles = curPro.getFnames();
            XLog.w("needFiles size:"+needFiles.size());
            String filesName = XFileUtil.getDownloadFilesName(context,needFiles);
            XLog.w("本地缺失的文件filesName : "+filesName);
            if(filesName!=null){
                download(filesName);
            }else{
                gotoExcisePage();
            }
        }
    }

    @Override
    public void muscleDetailClick(TypesProject tp) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("typePro",tp);
        bundle.putInt("screen_oration",Configuration.ORIENTATION_PORTRAIT);
        startBaseActivity(MuscleActionListActivity.class,bundle);
    }




    /**
     *
     * @param type 0  音频 1 视频
     */
    private void checkExciseCount(int type) {
        // With no home data yet the tap is dropped without feedback. mode is stored here so
        // readyForExcise can branch once the alarm dialogs have been answered.
        if(homeProject!=null){
            mode = type;
            exceedAlarm(homeProject.getTodayTrainTimes());
        }
    }

    private void showMemberDialog(){
        String title,content;
        // A user with an earlier payment sees the lapsed-membership text; others see the
        // expired-trial text.
        if(hasPayAction){
            title = "你的会员期已过";
            content = "盆底肌锻炼不能一劳永逸。为了保证你的训练成果得到巩固和提升，小G提醒你及时续缴会员，以便跟随科学方案继续锻炼。";
        }else {
            title = "你的会员体验期已过";
            content = "盆底肌锻炼重在快肌与慢肌的交替练习，G动的会员专享方案，内有丰富的锻炼节奏，让你的训练从此告别枯燥，快快成为G动会员吧！";
        }

        XToast.showV3Dialog(context, title, content, "取消", "坚持下去", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers expect XToast.showV3Dialog to store the dialog as the button's
                // tag, and dismiss it through that tag.
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
                //普通用户引导购买
                startBaseActivityForResult(MemberCardActivity.class,1013);
            }
        });
    }

    private void gotoExcisePage(){
        // Needs both a plan and a station number. The jump-ready preference skips ReadyActivity,
        // and isMuscle picks between the two exercise screens. Each request code feeds
        // onActivityResult.
        if(curPro!=null && curHandNum>0){
            Bundle bundle = new Bundle();
            bundle.putSerializable("typePro",curPro);
            bundle.putInt("timenum",curHandNum);
            boolean jumpReady = SPUtils.isJumpReady(context);
            if(jumpReady){
                if(curPro.isMuscle()){
                    startBaseActivityForResult(MuscleExerciseActivity.class,1010,bundle);
                }else{
                    startBaseActivityForResult(BagExerciseActivity.class,1011,bundle);
                }
            }else{
                startBaseActivityForResult(ReadyActivity.class,1003 ,bundle);
            }
        }else {
            XLog.e("参数不全");
        }
    }

    /**
     * Success resumes gotoExcisePage with the curPro and curHandNum stored at tap time. Failure or
     * cancel only shows a toast, so training does not start.
     */
    private void download(String filesName) {
        DownloadUnzipHttpService service = new DownloadUnzipHttpService(context,filesName);
        service.setListener(new DownloadUnzipHttpService.DownloadUnzipListener() {
            @Override
            public void success() {
                gotoExcisePage();
            }

            @Override
            public void failed(String error) {
                XToast.show(context,error);
            }

            @Override
            public void cancle() {
                XToast.show(context,"任务取消");
            }
        });

        service.start();
    }

    /**
     * Opens the user's questionnaire page in a full dialog. Closing with closeTv reloads data,
     * while a back-key cancel reaches an empty listener and reloads nothing.
     */
    public void showMatchDialog() {
        String url = ApiService.getQuestionUrl(SPUtils.getUserId(context));
        //初始化Dialog
        final Dialog matchDialog = new Dialog(context, R.style.DialogTheme2);
        //设置dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_webview,null);
        TextView closeTv = (TextView) view.findViewById(R.id.closeTv);
        WebView webView = (WebView) view.findViewById(R.id.webView1);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webView.loadUrl(url);                     //载入你需要用WebView打开的网址
        webView.setWebViewClient(new WebViewClient() {
            //重写网址访问的方法
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each followed link in the same WebView, so the questionnaire never leaves
                // the dialog.
                view.loadUrl(url);
                return true;
            }
        });

        closeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                matchDialog.dismiss();
                XLog.w("匹配方案关闭后的刷新");
                initData();
            }
        });

        //设置取消状态监听
        matchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        matchDialog.setContentView(view);
        matchDialog.show();
    }

    public void refresh(){
        initData();
    }

    private void queryUploadExcise() {
        // Counts rows from DBHelper.queryExcise. For example, two rows show the banner with the
        // count 2, and zero rows hide it.
        App app = (App)getActivity().getApplication();
        DBHelper dbHelper = app.getDBHelper();
        List<UploadExciseEntry> exciseList =dbHelper.queryExcise();
        if(exciseList.size()>0){
            uploadView.setVisibility(View.VISIBLE);
            uploadTv.setText("有"+exciseList.size()+"条未上传记录");
        }else {
            uploadView.setVisibility(View.GONE);
        }

    }

    /**
     * 是否超过了默认次数
     * @param number
     */
    private void exceedAlarm(int number){

        // number is homeProject's count of trainings today. Below 3 the training starts at once.
        // At 3 one dialog appears, at 4 a chain of two, and at 5 or more a chain of three. Each
        // dialog must be continued to reach the next.
        XLog.w("exceedAlarm  number="+number);
        if(number<3){
            readyForExcise();
        }else if(number==3){
            //如果达到次数 每天限制 3次 就继续提示
            showAlarmDialog(11);
        } else if(number==4){
            showAlarmDialog(21,22);
        }else {
            showAlarmDialog(31,32,33);
        }

    }

    private void showAlarmDialog(int ...types){
        // Guards types[0], which would throw on an empty array.
        if(types!=null && types.length!=0){


            // Shows the first type and keeps the rest in types2. For example, (31,32,33) shows 31
            // with {32,33} left, then 32 with {33}, then 33 with {}. Continuing that last one
            // calls readyForExcise, and stopping at any point ends the chain.
            int length = types.length;
            int type = types[0];
            final int[] types2 = new int[length-1];
            for(int i=1;i<types.length;i++){
                types2[i-1] = types[i];
            }
            ExciseAlarmDialog dialog = new ExciseAlarmDialog(context, R.style.AnimalDialogTheme,type);
            dialog.setListener(new ExciseAlarmDialog.ExciseAlarmDialogListener() {
                @Override
                public void stopExcise(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void continueExcise(Dialog dialog) {
                    dialog.dismiss();
                    if(types2.length==0){
                        readyForExcise();
                    }else{
                        showAlarmDialog(types2);
                    }
                }
            });
            dialog.show();
        }

    }


    private void readyForExcise() {

        // Any mode other than 0 or 1 does nothing.
        if(mode==0){
            audioExciseReady();
        }else if(mode==1){
            videoExciseReady();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        XLog.d("tab  excise fragment onActivityResult   requestCode="+requestCode+",resultCode="+resultCode);

        //从上传页返回
        if(requestCode==1019 && resultCode==Activity.RESULT_OK){
            XLog.w("未上传记录回来的刷新记录");
            queryUploadExcise();
        }
        if(requestCode==1003 && resultCode==Activity.RESULT_OK){
            XLog.w("训练后从准备返回的刷新");
            //加载未上传记录
            queryUploadExcise();
        }

        if(requestCode==1009 && resultCode==Activity.RESULT_OK){
            XLog.w("方案列表匹配完成后的刷新");
        }

        if(requestCode==1011 && resultCode==Activity.RESULT_OK){
            XLog.w("口袋训练完成后的刷新");
            queryUploadExcise();
        }

        if(requestCode==1010 && resultCode==Activity.RESULT_OK){
            XLog.w("拓展训练完成后的刷新");
            queryUploadExcise();
        }

        if(requestCode==1013 && resultCode==Activity.RESULT_OK){
            XLog.w("购买会员后的刷新");

        }

        if(requestCode==1020 && resultCode==Activity.RESULT_OK){
            XLog.w("匹配方案关闭后的刷新");
        }

        if(requestCode==1025 && resultCode==Activity.RESULT_OK){
            XLog.w("训练 tab 签到 result");
            initData();
        }

        if(requestCode==1015 && resultCode==Activity.RESULT_OK){
            XLog.w("训练 tab 查看消息 result");
            // Sends a broadcast with this action so receivers registered for it can react to
            // viewed messages.
            Intent intent1 = new Intent();
            intent1.setAction("com.beelve.xz.gdong.message");
            context.sendBroadcast(intent1);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on each resume refreshes membership and plans after purchase or matching, even
        // though those results are only logged.
        initData();
    }
}
