/*
 * Loads a user profile from the server, lets the user edit it through picker dialogs, and saves it
 * back, optionally with a new avatar image. onCreate starts two requests: one fills the form
 * through resetView, the other caches the province and city tree that the location picker needs.
 * Each picker writes a label on screen and also a field that the save request sends (birthParmas,
 * heightParmas, weightParmas, marryState, tosex, pid, cid). An avatar is taken from the gallery or
 * the camera after a permission check and compressed into imagePath. When that file exists at save
 * time it is uploaded first, and the save call uses the returned URL instead of headUrl.
 */
package com.evladex.xz.renxing.gdongxl.registlogin;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evladex.xz.renxing.gdongxl.R;
import com.evladex.xz.renxing.gdongxl.annotation.OnClick;
import com.evladex.xz.renxing.gdongxl.annotation.ViewInject;
import com.evladex.xz.renxing.gdongxl.app.App;
import com.evladex.xz.renxing.gdongxl.base.BaseAnnotationActivity;
import com.evladex.xz.renxing.gdongxl.entry.common.GCity;
import com.evladex.xz.renxing.gdongxl.entry.common.GProvince;
import com.evladex.xz.renxing.gdongxl.entry.common.UserInfo;
import com.evladex.xz.renxing.gdongxl.entry.result.PcdResult;
import com.evladex.xz.renxing.gdongxl.entry.result.UploadResult;
import com.evladex.xz.renxing.gdongxl.entry.result.UserInfoResult;
import com.evladex.xz.renxing.gdongxl.utils.DateUtils;
import com.evladex.xz.renxing.gdongxl.utils.GsonUtils;
import com.evladex.xz.renxing.gdongxl.utils.StringUtil;
import com.evladex.xz.renxing.gdongxl.utils.XBitmapUtils;
import com.evladex.xz.renxing.gdongxl.utils.XFileUtil;
import com.evladex.xz.renxing.gdongxl.utils.XSystemUtils;
import com.evladex.xz.renxing.gdongxl.utils.XToast;
import com.evladex.xz.renxing.gdongxl.utils.XUtils;
import com.evladex.xz.renxing.gdongxl.utils.http.ApiService;
import com.evladex.xz.renxing.gdongxl.utils.http.XHttpResponse;
import com.evladex.xz.renxing.gdongxl.utils.log.XLog;
import com.evladex.xz.renxing.gdongxl.utils.permission.PermissionAction;
import com.evladex.xz.renxing.gdongxl.utils.permission.XPermissionsUtils;
import com.evladex.xz.renxing.gdongxl.view.PickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xz.photo.lib.ActionSheet;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements PermissionAction so the permission helper can hand the outcome back through
 * allowPermissionAction or showPermissionRequest.
 */
public class UserInfoActivity extends BaseAnnotationActivity implements PermissionAction {

    @ViewInject(R.id.titleTv)
    private TextView titleTv;
    @ViewInject(R.id.rightIv)
    private ImageView rightIv;

    /**
     * Round avatar view; it shows the server avatar first and the locally picked image after a
     * selection.
     */
    @ViewInject(R.id.imageView1)
    private ImageView headView;
    /**
     * Editable nickname; its text is read only at save time, so whatever was typed is sent without
     * a separate field.
     */
    @ViewInject(R.id.nickNameTv)
    private EditText nickNameTv;
    @ViewInject(R.id.sexTv)
    private TextView sexTv;
    @ViewInject(R.id.birthTv)
    private TextView birthTv;
    @ViewInject(R.id.heightTv)
    private TextView heightTv;
    @ViewInject(R.id.weightTv)
    private TextView weightTv;
    @ViewInject(R.id.locationTv)
    private TextView locationTv;
    @ViewInject(R.id.IntegrityTv)
    private TextView IntegrityTv;

    @ViewInject(R.id.loveTv)
    private TextView loveTv;
    @ViewInject(R.id.tosexTv)
    private TextView tosexTv;

    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
     */
    private static final int REQUEST_MULTI_IMAGE = 401;//多图选择 文件夹
    private static final int REQUEST_CAMERA_PHOTO = 402;//直接拍照

    /**
     * Last profile received from the server; showPCDDialog reads its area text to preselect the
     * location, and it stays null until the profile request succeeds.
     */
    private UserInfo data;
    /**
     * Values sent by the save request; an empty string means the profile had no value, while the
     * matching label shows 未知.
     */
    private String birthParmas;
    private String heightParmas;
    private String weightParmas;
    /**
     * Province currently shown in the location picker; the city listener looks up city ids inside
     * it.
     */
    private GProvince province;
    /**
     * Province and city ids sent on save; showPCDDialog overwrites them as soon as it opens and
     * restores the previous pair only on cancel.
     */
    private int pid;
    private int cid;
    /**
     * Index into the 未婚/已婚/离异 list; -1 from the server makes the picker start at the first entry.
     */
    private int marryState;
    /**
     * Index into the four-entry orientation list, handled the same way as marryState.
     */
    private int tosex;
    /**
     * Province tree from the server; null until that request succeeds, and the location picker
     * does not open before then.
     */
    private List<GProvince> pcdList;
    /**
     * Destination file handed to the camera; onActivityResult reads the photo back from this file.
     */
    private File cameraImageFile;
    /**
     * Avatar URL from the server, sent unchanged when no new image is uploaded.
     */
    private String headUrl;

    @OnClick(R.id.backBtn)
    public void back(View v) {
        finish();
    }

    /**
     * Save button in the title bar.
     */
    @OnClick(R.id.rightBtn)
    public void rightClcik(View v) {
        saveUserInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info);
        // initView only sets the title text and icon; initData then starts the network requests
        // that fill the form later.
        initView();
        initData();
    }

    @OnClick(R.id.topLayout)
    public void photoSelect(View v) {
        takePhoto();
    }

    @OnClick(R.id.birthLayout)
    public void birthSelect(View v) {
        showBirthDialog();
    }

    @OnClick(R.id.loveLayout)
    public void loveSelect(View v) {
        showLoveStateDialog();
    }

    @OnClick(R.id.heightLayout)
    public void heightSelect(View v) {
        showHeightDialog();
    }

    @OnClick(R.id.weightLayout)
    public void weightSelect(View v) {
        showWeightDialog();
    }

    @OnClick(R.id.pdcLayout)
    public void locationSelect(View v) {
        showPCDDialog();
    }

    @OnClick(R.id.tosexLayout)
    public void toSexSelect(View v) {
        showToSexDialog();
    }

    private void initView() {
        titleTv.setText("个人资料");
        rightIv.setImageResource(R.drawable.save);

    }

    /**
     * Starts both requests with no ordering between them, so either may finish first;
     * showPCDDialog therefore checks pcdList for null and reads the area from data.
     */
    private void initData() {
        //获取用户信息
        ApiService.getUserInfo(context, new XHttpResponse(this, "获取用户信息") {
            @Override
            public void onServiceSuccess(String response) {
                UserInfoResult dataResult = GsonUtils.fromJson(response, UserInfoResult.class);
                // This local shadows the field; resetView stores it into the field when it is
                // non-null.
                UserInfo data = dataResult.getData();
                resetView(data);
            }

            @Override
            public void onServiceFail(String error) {

            }
        });
        //获取省份城市
        ApiService.getPcd(context, new XHttpResponse(this, false, "获取省市区") {
            @Override
            public void onServiceSuccess(String response) {
                PcdResult pcdResult = GsonUtils.fromJson(response, PcdResult.class);
                // Cached for the location picker only; nothing on screen changes here.
                pcdList = pcdResult.getData();
            }

            @Override
            public void onServiceFail(String error) {

            }
        });

    }

    /**
     * Sends the whole form in one request, with the avatar URL given by the caller. Numeric state
     * is turned into strings by concatenation, so an untouched marryState of 0 goes out as "0". On
     * success the activity reports RESULT_OK to its caller and closes; onFinish dismisses the
     * progress dialog opened by saveUserInfo().
     */
    private void saveUserInfo(String headurl) {
        String nickname = nickNameTv.getText().toString();
        //上传头像之后 保存信息
        ApiService.saveUserInfo(context, headurl, nickname, birthParmas, heightParmas, weightParmas, marryState + "", tosex + "", pid + "", cid + "", new XHttpResponse(this, false, "保存用户信息") {
            @Override
            public void onServiceSuccess(String response) {
                setResult(RESULT_OK);
                finish();
                XToast.show(UserInfoActivity.this.context, "信息修改成功");
            }

            @Override
            public void onServiceFail(String error) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                UserInfoActivity.this.dismissDialog();
            }
        });
    }


    /**
     * Entry point of the save button: opens a progress dialog, then either saves directly with
     * headUrl or uploads the picked image first. A new image is used only when imagePath is set
     * and that file still exists on disk; otherwise the current avatar URL is kept.
     */
    private void saveUserInfo() {
        // Stored in the inherited dialog field; the request callbacks later call dismissDialog.
        dialog = XToast.showMumDialog(context, null);
        if (imagePath == null) {
            saveUserInfo(headUrl);
        } else {
            File file = new File(imagePath);
            if (!file.exists()) {
                saveUserInfo(headUrl);
            } else {
                uploadHeadImage(imagePath);
            }
        }

    }

    /**
     * Copies a server profile into the labels and into the fields the save request uses. Each
     * missing or empty text becomes 未知 on screen; for birth, height and weight the matching
     * parameter becomes an empty string instead, so 未知 is never sent. A null profile leaves
     * everything untouched.
     */
    protected void resetView(UserInfo data) {

        if (data != null) {
            this.data = data;
            String nickname = data.getNickname();
            if (nickname == null || nickname.length() == 0) nickname = "未知";
            String sex = data.getSexText();
            if (sex == null || sex.length() == 0) sex = "未知";
            String birthText = data.getBirth();
            // Set before the empty check so a real birth date is sent back unchanged.
            birthParmas = birthText;
            if (birthText == null || birthText.length() == 0) {
                birthText = "未知";
                birthParmas = "";
            }
            String marrayText = data.getMarrayText();
            if (marrayText == null || marrayText.length() == 0) marrayText = "未知";
            float heightText = data.getHeight();
            // Float text keeps a decimal, e.g. a height of 172 shows as "172.0"; the height picker
            // later truncates it back to 172.
            String heightStr = heightText + "";
            heightParmas = heightStr;
            // Zero is treated as no height recorded.
            if (heightText == 0) {
                heightStr = "未知";
                heightParmas = "";
            }
            float weightText = data.getWeight();
            String weightStr = weightText + "";
            weightParmas = weightStr;
            if (weightText == 0) {
                weightStr = "未知";
                weightParmas = "";
            }
            String area = data.getArea();
            if (area == null || area.length() == 0) area = "未知";
            String Sexual = data.getSexualText();
            if (Sexual == null || Sexual.length() == 0) Sexual = "未知";
            nickNameTv.setText(nickname);
            sexTv.setText(sex);
            birthTv.setText(birthText);
            loveTv.setText(marrayText);
            heightTv.setText(heightStr);
            weightTv.setText(weightStr);
            locationTv.setText(area);
            tosexTv.setText(Sexual);
            // The integrity value gets a percent sign appended and is inserted into a string
            // resource.
            IntegrityTv.setText(StringUtil.getFormatString(context, R.string.use_info_complete_progress, (data.getIntegrity() + "%")));
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(data.getAvatar(), headView, App.getImageLoadCircleOptions());
            // Picker indices and ids are kept apart from the labels, because the labels hold only
            // display text.
            marryState = data.getMarry();
            tosex = data.getSexual();
            pid = data.getPid();
            cid = data.getCid();

            XLog.w("marryState=" + marryState);
            XLog.w("tosex=" + tosex);
            // Remembered so a save without a new image keeps the current avatar.
            headUrl = data.getAvatar();
        }
    }

    /**
     * Year and month picker for the birth date, with years 1916 to 2016 (101 entries). If the
     * current label passes the year-month check in DateUtils, the matching year and month entries
     * are preselected instead of the defaults. The day column is built and kept in step with the
     * month but hidden, and confirm writes only year and month.
     */
    private void showBirthDialog() {
        XLog.d("showBirthDialog");
        List<String> yearList = new ArrayList<String>();
        List<String> monthList = new ArrayList<String>();
        final List<String> dayList = new ArrayList<String>();
        int i;
        for (i = 1916; i <= 2016; i++) {
            yearList.add(i + "");
        }
        for (i = 1; i <= 12; i++) {
            monthList.add(i + "");
        }
        for (i = 1; i <= 31; i++) {
            dayList.add(i + "");
        }
        //检查生日是否匹配-显示原有生日
        String birth = birthTv.getText().toString();
        // Counts 26 back from the last year, so the default is index 74, which is 1990.
        int yearIndex = yearList.size() - 1 - 26;
        int monthIndex = 0;
        int dayIndex = 0;
        // Labels such as 未知 fail the pattern check and keep the defaults.
        boolean isMatch = DateUtils.isDateModeYYYYMM(birth);
        if (isMatch) {
            String years = DateUtils.getYearByModeYYYYMM(birth);
            String months = DateUtils.getMonthByModeYYYYMM(birth);
            if (years != null) {
                for (i = 0; i < yearList.size(); i++) {
                    String item = yearList.get(i);
                    if (TextUtils.equals(item, years)) {
                        yearIndex = i;
                    }
                }
            }
            if (months != null) {
                for (i = 0; i < monthList.size(); i++) {
                    String item = monthList.get(i);
                    if (TextUtils.equals(item, months)) {
                        monthIndex = i;
                    }
                }
            }
        }
        final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.picker_three, null);
        final PickerView yearPick = (PickerView) view.findViewById(R.id.pick1);
        final PickerView monthPick = (PickerView) view.findViewById(R.id.pick2);
        final PickerView dayPick = (PickerView) view.findViewById(R.id.pick3);
        // Hidden, but still filled and updated below.
        dayPick.setVisibility(View.GONE);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        final TextView sureBtn = (TextView) view.findViewById(R.id.sureBtn);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        titleTv.setText("请选择生日");

        yearPick.setData(yearList);
        monthPick.setData(monthList);
        dayPick.setData(dayList);
        yearPick.setSelected(yearIndex);
        monthPick.setSelected(monthIndex);
        dayPick.setSelected(dayIndex);
        dialog.setContentView(view);
        dialog.show();

        Window win = dialog.getWindow();
        // Full width minus 30-pixel side padding and half the screen height; every picker dialog
        // in this activity repeats this block.
        win.getDecorView().setPadding(30, 0, 30, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (WindowManager.LayoutParams.MATCH_PARENT);
        lp.height = (int) (XUtils.getScreenHeight(context) * 0.5);
        win.setAttributes(lp);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String year = yearPick.getSelectedText();
                String month = monthPick.getSelectedText();
                String day = dayPick.getSelectedText();
                // Stored as year-month, e.g. 1990-5, and the label text is reused as the parameter
                // so both always agree.
                birthTv.setText(year + "-" + month);
                birthParmas = birthTv.getText().toString();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Rebuilds the hidden day column for the chosen month: 30 days for April, June, September
        // and November, 31 otherwise, and 29 or 28 for February by the Gregorian leap rule; e.g.
        // 2000 gives 29 and 1900 gives 28. It reads the year shown at that moment, so changing
        // only the year afterwards does not rebuild the days.
        monthPick.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                int month = Integer.parseInt(text);
                int day = 31;
                if (month == 4 || month == 6 || month == 9 || month == 11) {
                    day = 30;
                }
                if (month == 2) {//2月份 闰年/平年
                    String selectedText = yearPick.getSelectedText();
                    int year = Integer.parseInt(selectedText);
                    if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                        day = 29;
                    } else {
                        day = 28;
                    }
                }
                dayList.clear();
                for (int i = 1; i <= day; i++) {
                    dayList.add(i + "");
                }
                dayPick.setData(dayList);
                // Reset to day 1 because the old index may not exist in a shorter month.
                dayPick.setSelected(0);
            }
        });
    }

    /**
     * Single-column picker for marital status; the chosen text is mapped back to its list index
     * and stored in marryState.
     */
    private void showLoveStateDialog() {
        List<String> loveList = new ArrayList<String>();
        loveList.add("未婚");
        loveList.add("已婚");
        loveList.add("离异");

        int selectPosition = 0;
        // -1 falls back to the first entry; any other value is used directly as a list index.
        if (marryState != -1) {
            selectPosition = marryState;
        }
        // Separate copy used to map the chosen text back to an index on confirm.
        final List<String> loveOriList = new ArrayList<String>();
        loveOriList.addAll(loveList);
        final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.picker_single, null);
        final PickerView yearPick = (PickerView) view.findViewById(R.id.pick1);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        final TextView sureBtn = (TextView) view.findViewById(R.id.sureBtn);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        titleTv.setText("请选择婚恋状态");
        yearPick.setData(loveList);
        yearPick.setRecycleScroll(false);
        yearPick.setSelected(selectPosition);
        dialog.setContentView(view);
        dialog.show();

        Window win = dialog.getWindow();
        win.getDecorView().setPadding(30, 0, 30, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (WindowManager.LayoutParams.MATCH_PARENT);
        lp.height = (int) (XUtils.getScreenHeight(context) * 0.5);
        win.setAttributes(lp);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String love = yearPick.getSelectedText();
                loveTv.setText(love);
                // The position in the list is the stored code, e.g. 离异 becomes 2.
                for (int i = 0; i < loveOriList.size(); i++) {
                    String item = loveOriList.get(i);
                    if (item.equals(love)) {
                        marryState = i;
                        break;
                    }
                }

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Height picker over 120 to 240 (121 entries); the confirmed value is written both to the
     * label and to heightParmas.
     */
    private void showHeightDialog() {
        //120-240
        List<String> heightList = new ArrayList<String>();
        int i;
        for (i = 120; i <= 240; i++) {
            heightList.add(i + "");
        }
        String heightText = heightTv.getText().toString();
        // The label may hold 未知 or a float such as "175.0"; a parse failure leaves 0, which
        // matches no entry. For "175.0" the cast gives 175, which is index 55.
        int parsed = 0;
        try {
            float v = Float.parseFloat(heightText);
            parsed = (int) v;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String heightStr = parsed + "";
        // Default index 50 is 170, used when the label has no usable number.
        int index = 50;
        for (i = 0; i < heightList.size(); i++) {
            String item = heightList.get(i);
            if (TextUtils.equals(heightStr, item)) {
                index = i;
            }
        }
        final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.picker_single, null);
        final PickerView heightPick = (PickerView) view.findViewById(R.id.pick1);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        final TextView sureBtn = (TextView) view.findViewById(R.id.sureBtn);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        titleTv.setText("请选择身高");
        heightPick.setData(heightList);
        heightPick.setSelected(index);
        dialog.setContentView(view);
        dialog.show();

        Window win = dialog.getWindow();
        win.getDecorView().setPadding(30, 0, 30, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (WindowManager.LayoutParams.MATCH_PARENT);
        lp.height = (int) (XUtils.getScreenHeight(context) * 0.5);
        win.setAttributes(lp);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String height = heightPick.getSelectedText();
                heightTv.setText(height);
                heightParmas = height;
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Weight picker over 30 to 150 (121 entries), built the same way as the height picker.
     */
    private void showWeightDialog() {
        List<String> weightList = new ArrayList<String>();
        int i;
        for (i = 30; i <= 150; i++) {
            weightList.add(i + "");
        }
        String weightText = weightTv.getText().toString();
        int parsed = 0;
        try {
            float v = Float.parseFloat(weightText);
            parsed = (int) v;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        String weights = parsed + "";
        // Default index 25 is 55; a label of "62.5" truncates to 62, which is index 32.
        int index = 25;
        for (i = 0; i < weightList.size(); i++) {
            String item = weightList.get(i);
            if (TextUtils.equals(weights, item)) {
                index = i;
            }
        }

        final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.picker_single, null);
        final PickerView weightPick = (PickerView) view.findViewById(R.id.pick1);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        final TextView sureBtn = (TextView) view.findViewById(R.id.sureBtn);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        titleTv.setText("请选择体重");
        weightPick.setData(weightList);
        weightPick.setSelected(index);
        dialog.setContentView(view);
        dialog.show();

        Window win = dialog.getWindow();
        win.getDecorView().setPadding(30, 0, 30, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (WindowManager.LayoutParams.MATCH_PARENT);
        lp.height = (int) (XUtils.getScreenHeight(context) * 0.5);
        win.setAttributes(lp);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String weight = weightPick.getSelectedText();
                weightTv.setText(weight);
                weightParmas = weight;
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Orientation picker with four entries; confirm maps the chosen text back to its index in
     * tosex.
     */
    private void showToSexDialog() {
        List<String> loveList = new ArrayList<String>();
        loveList.add("异性恋");
        loveList.add("同性恋");
        loveList.add("双性恋");
        loveList.add("无性恋");

        int selectPosition = 0;
        if (tosex != -1) {
            selectPosition = tosex;
        }

        final List<String> loveOriList = new ArrayList<String>();
        loveOriList.addAll(loveList);

        final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.picker_single, null);
        final PickerView yearPick = (PickerView) view.findViewById(R.id.pick1);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        final TextView sureBtn = (TextView) view.findViewById(R.id.sureBtn);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        titleTv.setText("请选择性取向");
        yearPick.setData(loveList);
        yearPick.setRecycleScroll(false);
        yearPick.setSelected(selectPosition);
        dialog.setContentView(view);
        dialog.show();

        Window win = dialog.getWindow();
        win.getDecorView().setPadding(30, 0, 30, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (WindowManager.LayoutParams.MATCH_PARENT);
        lp.height = (int) (XUtils.getScreenHeight(context) * 0.5);
        win.setAttributes(lp);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String love = yearPick.getSelectedText();
                tosexTv.setText(love);//sexual
                for (int i = 0; i < loveOriList.size(); i++) {
                    String item = loveOriList.get(i);
                    if (item.equals(love)) {
                        // The index is the stored code, e.g. 双性恋 becomes 2.
                        tosex = i;
                        XLog.d("性取向选择:" + tosex + ",string=" + item + ",love=" + love);
                        break;
                    }
                }

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Two-column province and city picker built from pcdList. It preselects the province and city
     * named in the profile's comma-separated area text, then sets pid and cid to that pair at once
     * and keeps the old pair so cancel can restore it. The column listeners update pid, cid and
     * province while the user scrolls, so confirm only has to update the label.
     */
    private void showPCDDialog() {
        // Returns with only a log line if the province request has not finished yet.
        if (pcdList == null) {
            XLog.e("未获取到省市区信息");
            return;
        }
        List<String> provinceList = new ArrayList<>();
        final List<String> cityList = new ArrayList<>();
        int i;
        for (i = 0; i < pcdList.size(); i++) {
            String pname = pcdList.get(i).getPname();
            provinceList.add(pname);
        }

        int proIndex = 0;
        int cityIndex = 0;
        //备选显示
        String area = data == null ? null : data.getArea();
        if (area != null && area.length() != 0 && area.contains(",")) {
            // Only the first two parts are used, e.g. "广东,深圳" gives province 广东 and city 深圳; a
            // province that is not found keeps index 0.
            String[] split = area.split(",");
            String pro = split[0];
            String city = split[1];
            for (i = 0; i < provinceList.size(); i++) {
                String item = provinceList.get(i);
                if (TextUtils.equals(item, pro)) {
                    proIndex = i;
                    break;
                }
            }
        }
        // The city column is filled from the preselected province, or from the first province if
        // none matched.
        province = pcdList.get(proIndex);
        List<GCity> citys = province.getCitys();
        for (i = 0; i < citys.size(); i++) {
            GCity gCity = citys.get(i);
            cityList.add(gCity.getCname());
        }

        if (area != null && area.length() != 0 && area.contains(",")) {
            String[] split = area.split(",");
            String provinceName = split[0];
            String cit = split[1];
            XLog.d("cityList=" + cityList.size());
            for (i = 0; i < cityList.size(); i++) {
                String item = cityList.get(i);
                XLog.i("string=" + item);
                // Falls back to a substring match, so a stored city text that is part of a longer
                // city name still selects it; the first hit wins.
                if (TextUtils.equals(item, cit) ||item.contains(cit)) {
                    cityIndex = i;
                    XLog.w("cityIndex=" + cityIndex);
                    break;
                }
            }
        }
        // Captured before pid and cid are overwritten, so cancel can put them back.
        final int oldPid = pid;
        final int oldCid = cid;
        // Set now so a confirm without any scrolling still saves the preselected pair.
        pid = province.getPid();
        cid = citys.get(cityIndex).getCid();

        final Dialog dialog = new Dialog(this, R.style.AnimalDialogTheme);
        View view = LayoutInflater.from(this).inflate(R.layout.picker_double, null);
        final PickerView provincePick = (PickerView) view.findViewById(R.id.pick1);
        final PickerView cityPick = (PickerView) view.findViewById(R.id.pick2);
        TextView titleTv = (TextView) view.findViewById(R.id.titleTv);
        final TextView sureBtn = (TextView) view.findViewById(R.id.sureBtn);
        TextView cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        titleTv.setText("请选择省市");

        provincePick.setData(provinceList);
        cityPick.setData(cityList);
        provincePick.setSelected(proIndex);
        cityPick.setSelected(cityIndex);
        dialog.setContentView(view);
        dialog.show();

        Window win = dialog.getWindow();
        win.getDecorView().setPadding(30, 0, 30, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = (WindowManager.LayoutParams.MATCH_PARENT);
        lp.height = (int) (XUtils.getScreenHeight(context) * 0.5);
        win.setAttributes(lp);

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String province = provincePick.getSelectedText();
                String city = cityPick.getSelectedText();
                // Province and city names are joined with no separator; pid and cid were already
                // updated by the listeners.
                locationTv.setText(province + city);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the ids captured when the dialog opened, undoing any scrolling.
                pid = oldPid;
                cid = oldCid;
                dialog.dismiss();
            }
        });

        // A new province refills the city column, selects its first city and moves pid and cid to
        // that pair.
        provincePick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                // Stays 0 if the text matches no province name.
                int position = 0;
                for (int i = 0; i < pcdList.size(); i++) {
                    GProvince gProvince = pcdList.get(i);
                    String pname = gProvince.getPname();
                    if (text.equals(pname)) {
                        position = i;
                        break;
                    }
                }
                cityList.clear();
                province = pcdList.get(position);
                List<GCity> citys = province.getCitys();
                for (int i = 0; i < citys.size(); i++) {
                    GCity gCity = citys.get(i);
                    cityList.add(gCity.getCname());
                }
                cityPick.setData(cityList);
                cityPick.setSelected(0);
                pid = province.getPid();
                cid = citys.get(0).getCid();
            }
        });

        // Looks the city up inside the last chosen province, so after any province change it
        // relies on the province listener having run first.
        cityPick.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                if (province == null) {

                    XLog.e("省为空");
                } else {
                    List<GCity> citys = province.getCitys();
                    for (int i = 0; i < citys.size(); i++) {
                        GCity gCity = citys.get(i);
                        String cname = gCity.getCname();
                        if (cname.equals(text)) {
                            cid = gCity.getCid();
                            break;
                        }
                    }
                }
            }
        });

    }

    /**
     * Offers gallery or camera in an action sheet. Button order and permission codes are crossed:
     * button 0 (gallery) asks with code 1, button 1 (camera) with code 0, and
     * allowPermissionAction maps those codes back.
     */
    private void takePhoto() {
        // The sheet is built after this theme change, so it is created under this style.
        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancel))
                .setOtherButtonTitles(getString(R.string.imagelib), getString(R.string.camera))
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if (index == 0) {
                            //图库
                            XPermissionsUtils.showPermissionCheck(1, UserInfoActivity.this);

                        } else if (index == 1) {
                            //拍照
                            XPermissionsUtils.showPermissionCheck(0, UserInfoActivity.this);
                        }
                    }
                }).show();
    }

    /**
     * Asks any app that can supply an image; a single image comes back through data.getData(),
     * whatever the request code's name suggests.
     */
    protected void goToMultiImageSelect() {

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_MULTI_IMAGE);
    }

    /**
     * Hands the camera a file to write to and starts it; if creating the file throws, the intent
     * carries no output file and cameraImageFile keeps whatever it held before.
     */
    private void startCamera() {
        Log.i("xinx", "takephoto");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);

        try {
            cameraImageFile = createImageFile();
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                    .fromFile(cameraImageFile));
        } catch (IOException e) {
            e.printStackTrace();
        }

        startActivityForResult(intent, REQUEST_CAMERA_PHOTO);
    }
    /**
     * Creates an empty .jpg in the app's image folder, named from the current time in
     * yyyyMMdd-HHmmss form plus the random digits createTempFile adds, so two calls in the same
     * second still get different files. Used both for camera output and for compressed copies.
     */
    private File createImageFile() throws IOException {
        String dirPath = XFileUtil.getImagePath(context);
        XFileUtil.createFolds(dirPath);//创建图片存放目录

        String timeStamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
        //根据时间戳 生成图片名
        File image = File.createTempFile(timeStamp, ".jpg", new File(dirPath));
        return image;
    }


    /**
     * Path of the picked or shot image, after compression when that works; saveUserInfo uploads it
     * when set. A later cancelled pick does not clear it.
     */
    private String imagePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_MULTI_IMAGE://选择文件夹
                    // Content URI from the gallery; XSystemUtils turns it into a file path, which
                    // is checked for null below.
                    final Uri uri = data.getData();
                    int sysVersion = Build.VERSION.SDK_INT;
                    XLog.w("当前系统sdk版本：" + sysVersion);
                    XLog.d("uri=" + uri.getPath());
                    imagePath = XSystemUtils.getImageAbsolutePath(this, uri);
                    XLog.i("onActivityResult path=" + imagePath);
                    break;
                case REQUEST_CAMERA_PHOTO://直接拍照
                    Log.i("xin", "cameraImageFile=" + cameraImageFile);
                    // Without a written file the method returns before compression and preview.
                    if (cameraImageFile != null && cameraImageFile.exists()) {
                        imagePath = cameraImageFile.getAbsolutePath();
                    }else{
                        return;
                    }
                    break;
            }
            // The image is compressed into a fresh file and imagePath moves to that copy; if
            // anything throws, imagePath keeps the uncompressed path and the preview still shows.
            if (imagePath != null) {

                try {
                    //加载原图压缩
                    File file = createImageFile();
                    XBitmapUtils.compressBitmap(imagePath, file.getAbsolutePath(), 300);
                    imagePath = file.getAbsolutePath();
                    XLog.d("压缩处理后的图片路径:" + imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    XLog.e("出错:" + e.getLocalizedMessage());
                }
                String fileUrl = "file:///" + imagePath;
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(fileUrl, headView, App.getImageLoadCircleOptions());

            }

        }
    }

    /**
     * Uploads the avatar file and, on success, saves the profile with the first URL in the
     * response. Here the progress dialog is dismissed only on failure; after a successful upload
     * the save request's onFinish dismisses it.
     */
    private void uploadHeadImage(String imagePath) {
        File file = new File(imagePath);
        if (file.exists()) {
            ApiService.uploadFile(context, file, new XHttpResponse(context, "上传头像文件") {
                @Override
                public void onServiceSuccess(String response) {
                    UploadResult dataResult = GsonUtils.fromJson(response, UploadResult.class);

                    List<String> imageList = dataResult.getData();
                    // An empty or missing URL list only logs, and no save request is sent.
                    if (imageList != null && imageList.size() != 0) {
                        String headImgUrl = imageList.get(0);
                        saveUserInfo(headImgUrl);
                    } else {
                        XLog.e("图片为空");
                    }

                }

                @Override
                public void onServiceFail(String error) {
                    UserInfoActivity.this.dismissDialog();
                }
            });
        } else {
            XLog.e("上传的图片文件不存在");
        }
    }

    /**
     * Passes the result, with this activity, to XPermissionsUtils.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XPermissionsUtils.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The camera code starts the camera and the album code opens the gallery; any other code does
     * nothing.
     */
    @Override
    public void allowPermissionAction(int permission) {
        // 0: camera, 1: album
        if (permission == 0) {
            startCamera();
        }
        if (permission == 1) {
            goToMultiImageSelect();
        }
    }

    /**
     * Explains which permission is needed: code 0 names the camera, any other code names storage.
     * The button handler expects the clicked view's tag to hold the dialog it dismisses.
     */
    @Override
    public void showPermissionRequest(int permission) {
        XToast.showV3Dialog(context, "需要" + (permission == 0 ? "相机" : "存储") + "权限", "在系统权限设置中允许 G动 使用" + (permission == 0 ? "相机" : "存储") + "权限", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dlg = (Dialog) v.getTag();
                dlg.dismiss();
            }
        });
    }
}
