/*
 * Holds the caller-supplied callbacks and custom tip texts in one lazily created shared instance.
 * MkPermissionHelper reads the permission callback, the tip map and the result callback when it
 * reports. Each setter replaces the stored reference, so a setting stays until it is set again.
 */
package com.welbelix.permission.helper;

import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IPermissionsResultCallback;

import java.util.HashMap;
import java.util.Map;

public class PermissionHelper {
    private static PermissionHelper instance;

    // 权限结果处理回调类
    private IMkPermissionCallback permissionCallback;
    // 安装权限申请回调
    private IMkPermissionCallback permissionInstallCallback;
    // 飘窗权限申请回调
    private IMkPermissionCallback permissionWindowCallback;
    // 处理申请权限回调
    private IPermissionsResultCallback resultCallback;

    // 自定义权限拒绝Tip
    private Map<String, String> permissionTipMap = new HashMap<>();

    /**
     * Created on the first call and reused, so the stored callbacks outlive any single request.
     */
    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * 1.设置权限申请-全部权限回调接口
     */
    public void setMkPermissionCallback(IMkPermissionCallback permissionCallback) {
        // Read at each report, so replacing it during a request changes who receives the result.
        this.permissionCallback = permissionCallback;
    }

    /**
     * 2.权限拒绝情况下专用-自定义提示语
     */
    public void setPermissionTipMap(Map<String, String> map) {
        // Keeps the given map itself, not a copy. Tips are blanked in it once shown, and a null
        // map means no tips appear.
        this.permissionTipMap = map;
    }

    public IMkPermissionCallback getMkPermissionCallback() {
        return this.permissionCallback;
    }

    public Map<String, String> getPermissionTipMap() {
        return this.permissionTipMap;
    }

    public IMkPermissionCallback getPermissionWindowCallback() {
        return permissionWindowCallback;
    }

    public void setPermissionWindowCallback(IMkPermissionCallback permCallback) {
        this.permissionWindowCallback = permCallback;
    }

    public IMkPermissionCallback getPermissionInstallCallback() {
        return permissionInstallCallback;
    }

    public void setPermissionInstallCallback(IMkPermissionCallback permissionInstallCallback) {
        this.permissionInstallCallback = permissionInstallCallback;
    }

    public IPermissionsResultCallback getResultCallback() {
        return this.resultCallback;
    }

    public void setResultCallback(IPermissionsResultCallback callback) {
        this.resultCallback = callback;
    }
}
