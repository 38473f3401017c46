package com.evladex.xz.renxing.gdongxl.main.v23;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.entry.common.UserAppInfo;
import com.evladex.xz.renxing.gdongxl.entry.mes.BoxMessage;
import com.evladex.xz.renxing.gdongxl.entry.result.BoxMessageResult;
import com.evladex.xz.renxing.gdongxl.entry.result.UserAppInfoResult;
import com.evladex.xz.renxing.gdongxl.function.excise.help.HelpActivity;
import com.evladex.xz.renxing.gdongxl.task.CheckLiquanActivity;
import com.evladex.xz.renxing.gdongxl.utils.DBHelper;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.SPUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LeftFragment extends Fragment implements View.OnClickListener {
    private View planView;
    private View diaryView;
    private View exciseHistoryView;
    /**
     * 锻炼知识
     */
    private View scienceView;
    /**
     * 设置
     */
    private View settingsView;
    /**
     * 消息盒子
     */
    private View inboxView;

    /**
     * 新功能提示按钮
     */
    private View newExciseHelpTv;

    /**
     * 新人尝鲜
     */
    private View tryView;
    private Context context;
    /**
     * 姓名
     */
    private TextView nameTv;

    /**
     * 分数
     */
    private TextView scoreTv;
    /**
     * 未读消息
     */
    private TextView unreadCountTv;

    private ImageView tagIv;
    /**
     * 用户头像
     */
    private ImageView headImage;

    private static final int request_code_check_ticker = 1010;

    // 在Fragment里面获取宿主activity
    public static LeftFragment newInstance(Context context) {
        LeftFragment newFragment = new LeftFragment();
        newFragment.context = context;
        newFragment.initMessageData(context);
        return newFragment;
    }

    //如果要获取Activity，可以重写onAttach（）方法
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMenuView = inflater.inflate(R.layout.fragment_menu, null);
        // 初始化小组件
        findViews(mMenuView);
        return mMenuView;
    }

    public void initData() {
        ApiService.getUserAppInfo(getActivity(), new XHttpResponse(getActivity(), false, "获取应用用户信息") {
            @Override
            public void onServiceSuccess(String result) {
                //数据解析
                UserAppInfoResult userAppInfoResult = GsonUtils.fromJson(result, UserAppInfoResult.class);
                UserAppInfo userAppInfo = userAppInfoResult.getData();

                resetView(userAppInfo);
            }

            @Override
            public void onServiceFail(String msg) {

            }
        });
    }

    public void findViews(View view) {
        nameTv = (TextView) view.findViewById(R.id.nameTv);
        scoreTv = (TextView) view.findViewById(R.id.scoreTv);
        unreadCountTv = (TextView) view.findViewById(R.id.unreadCountTv);
        tagIv = (ImageView) view.findViewById(R.id.tagIv);
        //用户头像
        headImage = (ImageView) view.findViewById(R.id.headImage);
        //去领取奖券
        TextView checkLQ = (TextView) view.findViewById(R.id.checkLQ);
        checkLQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //领券
                Intent intent = new Intent(getActivity(), CheckLiquanActivity.class);
                startActivityForResult(intent, request_code_check_ticker);
            }
        });
        newExciseHelpTv = view.findViewById(R.id.newExciseHelpTv);

        boolean isClicked = SPUtils.isClickExciseHelp(getContext());
        if (isClicked) {
            newExciseHelpTv.setVisibility(View.INVISIBLE);
        } else {
            newExciseHelpTv.setVisibility(View.VISIBLE);
        }

        planView = view.findViewById(R.id.planView);
        diaryView = view.findViewById(R.id.diaryView);
        exciseHistoryView = view.findViewById(R.id.exciseHistoryView);
        inboxView = view.findViewById(R.id.inboxView);
        tryView = view.findViewById(R.id.tryView);
        scienceView = view.findViewById(R.id.scienceView);
        settingsView = view.findViewById(R.id.settingView);
        View userInfoView = view.findViewById(R.id.userInfoView);

        planView.setOnClickListener(this);
        diaryView.setOnClickListener(this);
        exciseHistoryView.setOnClickListener(this);
        inboxView.setOnClickListener(this);
        tryView.setOnClickListener(this);
        scienceView.setOnClickListener(this);
        settingsView.setOnClickListener(this);
        userInfoView.setOnClickListener(this);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userInfoView:
                switchFragment(new SlideUserCenterFragment(), "用户中心", 7);
                break;
            case R.id.planView:
                switchFragment(new ProFragment(), "G-计划", 0);
                break;
            case R.id.diaryView:
                switchFragment(new SlideDiaryFragment(), "训练日记", 1);
                break;
            case R.id.exciseHistoryView:
                switchFragment(new SlideRecordFragment(), "训练记录", 2);
                break;
            case R.id.scienceView:
                switchFragment(new SlideExciseHelpFragment(), "训练帮助", 4);
                Intent intent = new Intent(context, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.tryView:
                switchFragment(new SlideTryFragment(), "体验社", 3);
                break;
            case R.id.inboxView:
                switchFragment(new SlideInboxFragment(), "收件箱", 5);
                break;
            case R.id.settingView:
                switchFragment(new SlideSettingFragment(), "设置", 6);
                break;
            default:
                break;
        }

    }

    /**
     * 切换fragment
     *
     * @param fragment
     * @param title
     */
    private void switchFragment(Fragment fragment, String title, int index) {
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof MainActivity) {
            MainActivity fra = (MainActivity) getActivity();
            fra.switchConent(fragment, title, index);
        }
    }

    /**
     * 刷新用户信息
     *
     * @param userAppInfo
     */
    private void resetView(UserAppInfo userAppInfo) {
        if (userAppInfo != null) {
            nameTv.setText(userAppInfo.getNickname());
            scoreTv.setText((int) userAppInfo.getScore() + " G分");

            XLog.i("data.getAvatar()=" + userAppInfo.getAvatar());
            //加载头像
            if (userAppInfo.getAvatar() == null || userAppInfo.getAvatar().length() == 0) {
                //代表不用加载远程的头像
                if (userAppInfo.isBoy()) {
                    //男性
                    headImage.setImageResource(R.drawable.manphoto);
                } else {
                    headImage.setImageResource(R.drawable.womanphoto);
                }
            } else {
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(userAppInfo.getAvatar(), headImage, App.getImageLoadOptions());
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
        if (context != null)
            initMessageData(context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 领券后刷新用户信息
                case request_code_check_ticker:
                    initData();
                    break;
            }
        }
    }

    /**
     * 更新消息盒子的小红点
     *
     * @param count
     */
    public void setMessageUnread(int count) {
        if (count == 0) {
            unreadCountTv.setVisibility(View.INVISIBLE);
        } else {
            unreadCountTv.setVisibility(View.VISIBLE);
            unreadCountTv.setText(count + "");
        }
        //设置整个小红点
        MainActivity mainActivity = (MainActivity) getContext();
        mainActivity.setRedPointView(count);
    }

    private void initMessageData(Context context) {
        ApiService.getMessage(context, new XHttpResponse(context, false, "获取最新消息") {
            @Override
            public void onServiceSuccess(String result) {
                //数据解析
                BoxMessageResult messageResult = GsonUtils.fromJson(result, BoxMessageResult.class);
                //与数据库中的消息合并
                List<BoxMessage> messages = messageResult.getData();
                combineData(messages);
            }

            @Override
            public void onServiceFail(String msg) {

            }
        });
    }

    /**
     * 和并消息的集合
     *
     * @param messages
     */
    private void combineData(List<BoxMessage> messages) {
        // 回包时菜单还没建好（onResume 会再取一次）或已经离开：不处理
        if (getView() == null) {
            return;
        }
        App app = (App) getActivity().getApplication();
        DBHelper dbHelper = app.getDBHelper();
        //获取本地消息
        List<BoxMessage> mesList = dbHelper.queryMessage();
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                BoxMessage mes = messages.get(i);
                boolean isExist = false;
                for (int j = 0; j < mesList.size(); j++) {
                    BoxMessage boxMessage = mesList.get(j);
                    if (boxMessage.getMsgid() == mes.getMsgid()) {
                        isExist = true;
                        break;
                    }
                }
                if (!isExist) {
                    //插入新消息
                    dbHelper.insertMessage(mes);
                }
            }
        }
        queryRefresh();
    }

    private void queryRefresh() {
        App app = (App) getActivity().getApplication();
        DBHelper dbHelper = app.getDBHelper();
        //获取本地消息
        List<BoxMessage> mesList2 = dbHelper.queryMessage();
        XLog.i("执行插入操作后查询结果数量:" + mesList2.size());
        int count = 0;
        for (int i = 0; i < mesList2.size(); i++) {
            BoxMessage mes = mesList2.get(i);
            if (!mes.isRead()) {
                count++;
            }
        }
        //设置小红点数量
        setMessageUnread(count);
    }


}
