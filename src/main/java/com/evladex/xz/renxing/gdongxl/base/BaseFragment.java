/*
 * Base class for the app's fragments. It keeps the Context it was attached to and offers the same
 * start helpers as BaseActivity. The helpers call the Fragment's own startActivity and
 * startActivityForResult, so results are delivered to this fragment's onActivityResult.
 */
package com.evladex.xz.renxing.gdongxl.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/***
 * 所有 Fragment 的基类
 * 跳转使用 Fragment 自身的 startActivityForResult，结果回到 Fragment 的 onActivityResult
 */
public class BaseFragment extends Fragment {

    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context stays null until the fragment has been attached.
        this.context = context;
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
        // getActivity() is used as the Intent's context, so these helpers need the fragment to be
        // attached to an activity.
        Intent intent = new Intent(getActivity(), cls);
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
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
