/*
 * Three outcome callbacks for a permission request: the list of refused permissions, the list of
 * granted permissions, or the case where all are granted.
 */
package com.welbelix.permission.inf;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface IMkPermissionCallback {
    void onRefused(List<String> deniedPermissionList);

    void onGranted(List<String> grantedPermissionList);

    void onAllGranted();
}
