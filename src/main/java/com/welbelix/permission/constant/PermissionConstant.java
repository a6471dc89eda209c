/*
 * Holds the SDK version string, the two request types read from the start bundle, and the request
 * codes sent with each system permission request.
 */
package com.welbelix.permission.constant;

public class PermissionConstant {
    public static String SDK_VERSION = "2.0.1";

    /**
     * 自动申请危险权限 - 从AndroidManifest文件中获取
     */
    public static int AUTO_REQUEST_CODE = 1;

    /**
     * 自己手动申请
     */
    public static int SELF_REQUEST_CODE = 2;

    public static int REQUEST_MULTI_PERMISSION_CODE = 20 * 1000;
    public static int REQUEST_SECOND_PERMISSION_CODE = 30 * 1000;

    // 权限的请求码
    public static int REQUEST_INSTALL_PACKAGES_CODE = 40 * 1000;
    public static int REQUEST_SYSTEM_ALERT_WINDOW_CODE = 50 * 1000;
}
