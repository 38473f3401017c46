/*
 * Base class for the app's activities. Each instance stores itself as context, registers in a
 * static list of open activities on create and removes itself on destroy. closeBeforeActivity uses
 * that list to finish every open activity at once. The start helpers build an explicit Intent with
 * optional extras, and dismissDialog closes the shared waiting dialog and is also called on
 * destroy.
 */
package com.evladex.xz.renxing.gdongxl.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/***
 * 所有 Activity 的基类
 * 提供 context、加载对话框、跳转方法，并记录已打开的 activity 以便统一关闭
 */
public class BaseActivity extends FragmentActivity {

    // 当前打开的所有 activity（按打开顺序）
    private static final List<Activity> activityList = new LinkedList<Activity>();

    /**
     * Same object as this, kept so that subclasses and anonymous callbacks can pass a Context
     * without qualifying this.
     */
    protected Context context;

    // 网络请求等待对话框
    protected Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that context is already set for anything the
        // superclass call triggers.
        context = this;
        super.onCreate(savedInstanceState);
        // The list is static and shared by every activity, so additions and removals are made
        // under its lock.
        synchronized (activityList) {
            activityList.add(this);
        }
        XLog.d("onCreate " + getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, so no window is left attached to
        // a destroyed activity.
        dismissDialog();
        synchronized (activityList) {
            activityList.remove(this);
        }
        super.onDestroy();
    }

    /**
     * 跳转
     */
    public void startBaseActivity(Class<?> cls) {
        startBaseActivity(cls, null);
    }

    /**
     * 带参数跳转
     */
    public void startBaseActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 跳转并等待返回结果
     */
    public void startBaseActivityForResult(Class<?> cls, int requestCode) {
        startBaseActivityForResult(cls, requestCode, null);
    }

    /**
     * 带参数跳转并等待返回结果
     */
    public void startBaseActivityForResult(Class<?> cls, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 关闭之前打开的所有 activity（包括当前的），用于退出登录、重新登录后回到首页等
     */
    public void closeBeforeActivity() {
        List<Activity> list;
        synchronized (activityList) {
            // The list is copied under the lock and then iterated without it. Each finish
            // eventually leads to onDestroy, which removes entries from the shared list, so the
            // loop never walks the live list while it changes.
            list = new ArrayList<Activity>(activityList);
        }
        XLog.i("关闭之前的activity，数量：" + list.size());
        for (Activity activity : list) {
            // Activities that are already finishing are skipped.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭等待对话框
     */
    public void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            XLog.e("关闭对话框出错：" + e.getLocalizedMessage());
        }
        // Cleared even when dismiss threw, so a later call does nothing.
        dialog = null;
    }
}
