/*
 * Runs the runtime-permission flow for three request codes, each mapped to a single permission, on
 * behalf of a PermissionAction that must also be an Activity or a support Fragment.
 * showPermissionCheck calls allowPermissionAction at once when the permission is already held,
 * asks the system when no rationale is due, and otherwise hands off to showPermissionRequest. The
 * host has to pass its own onRequestPermissionsResult into this class's method, which calls
 * allowPermissionAction only for a granted result; a denial produces no callback.
 */
package com.evladex.xz.renxing.gdongxl.utils.permission;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import com.evladex.xz.renxing.gdongxl.utils.log.XLog;

import permissions.dispatcher.PermissionUtils;

public final class XPermissionsUtils {
    private XPermissionsUtils() {
    }

    //请求码
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_STORAGE = 1;
    /**
     * These codes are passed to the system request, so the result callback comes back with the
     * same value and is matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_LOCATION = 2;

    //要请求的权限
    private static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    private static final String[] PERMISSION_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};//相对精确的定位

    /**
     * 检查权限总接口
     * @param requestCode
     */
    public static void showPermissionCheck(int requestCode, PermissionAction target) {
        String[] permissionDesption = getPermissions(requestCode);
        // Codes other than 0, 1 and 2 end here with no callback to the target.
        if (permissionDesption == null) {
            XLog.e("权限获取失败");
            return;
        }
        // Remembered so the request later goes through the matching API, which decides whose
        // result callback fires.
        int actionType = 0; //0 未获取，1：Activity 2：Fragment
        Activity activity = null;
        if (target instanceof Activity) {
            activity = (Activity) target;
            actionType = 1;
        } else if (target instanceof Fragment) {
            Fragment fragment = (Fragment) target;
            // A Fragment that is not attached to an Activity yields null and is rejected below,
            // the same as an unsupported type.
            activity = fragment.getActivity();
            actionType = 2;
        }
        if (activity == null) {
            XLog.e("实现权限接口的只能是Activity或者Fragment");
            return;
        }
        if (PermissionUtils.hasSelfPermissions(activity, permissionDesption)) {
            target.allowPermissionAction(requestCode);
        } else {
            // The platform reports false both before the first request and after the user has
            // chosen not to be asked again.
            if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, permissionDesption)) {
                if (actionType == 1) {
                    //执行Activity里权限请求
                    ActivityCompat.requestPermissions(activity, permissionDesption, requestCode);
                } else if (actionType == 2) {
                    //执行Fragment里权限请求
                    Fragment fragment = (Fragment) target;
                    // Requesting from the Fragment routes the result to the Fragment's
                    // onRequestPermissionsResult instead of the Activity's.
                    fragment.requestPermissions(permissionDesption, requestCode);
                }

            } else {
                // No system dialog is shown here; the target decides how to explain the permission
                // and whether to ask again.
                target.showPermissionRequest(requestCode);
            }
        }
    }

    /**
     *根据不同的requestcode 返回对应的相机、存储、定位权限
     * @param requestCode
     * @return
     */
    private static String[] getPermissions(int requestCode) {
        String[] permissions = null;

        switch (requestCode) {
            case REQUEST_CAMERA:
                permissions = PERMISSION_CAMERA;
                break;
            case REQUEST_STORAGE:
                permissions = PERMISSION_STORAGE;
                break;
            case REQUEST_LOCATION:
                permissions = PERMISSION_LOCATION;
                break;
        }

        return permissions;
    }

    /**
     *获取权限回调，Activity中实现
     * @param target
     * @param requestCode
     * @param grantResults
     */
    public static void onRequestPermissionsResult(PermissionAction target, int requestCode,
                                                  int[] grantResults) {

        XLog.i("utils onRequestPermissionsResult requestCode=" + requestCode);
        switch (requestCode) {
            case REQUEST_CAMERA:
                // verifyPermissions accepts the result only when every entry is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.allowPermissionAction(REQUEST_CAMERA);
                }
                break;
            case REQUEST_STORAGE:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.allowPermissionAction(REQUEST_STORAGE);
                }
                break;
            case REQUEST_LOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.allowPermissionAction(REQUEST_LOCATION);
                }
                break;
        }
    }
}
