package com.evladex.xz.renxing.gdongxl.utils.permission;

/**
 * Implemented by an Activity or support Fragment passed to XPermissionsUtils.
 */
public interface PermissionAction {
    /**
     * 回调权限状态
     * @param requestCode
     */
    void allowPermissionAction(int requestCode);

    /**
     * 弹窗让用户手动打开权限
     * @param requestCode
     */
    void showPermissionRequest(int requestCode);
}
