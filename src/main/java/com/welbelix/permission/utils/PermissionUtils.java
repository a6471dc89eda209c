/*
 * Inspects the app's permission setup through PackageManager. It reads the permissions requested
 * in the manifest and matches names against them, either one at a time or as a batch. It reports
 * the special install and overlay permissions by API level. It also collects the manifest
 * permissions whose base protection level is dangerous, each paired with its current grant state
 * from MkPermissionHandler.
 */
package com.welbelix.permission.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.provider.Settings;

import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.entity.MkPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    /**
     * 清单文件中声明的权限
     */
    private static List<String> getManifestPermissions(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        // GET_PERMISSIONS fills requestedPermissions, which is null when the manifest requests
        // nothing, so that case becomes an empty list. Arrays.asList is fixed-size, so callers
        // must not add to the returned list.
        return info.requestedPermissions == null
                ? new ArrayList<String>() : Arrays.asList(info.requestedPermissions);
    }

    /**
     * 权限是否在清单文件中声明
     */
    public static boolean permissionIsExistsManifestFile(Context context, String permission) {
        // The single name is wrapped in an array and the one result is taken, so a failed lookup
        // also gives false here.
        return permissionIsExistsManifestFile(context, new String[]{permission})[0];
    }

    /**
     * 每个权限是否在清单文件中声明，与传入数组一一对应
     */
    public static Boolean[] permissionIsExistsManifestFile(Context context, String[] permissions) {
        Boolean[] states = new Boolean[permissions.length];
        // The array is pre-filled with FALSE, so if the manifest lookup throws, every entry is
        // false rather than null.
        Arrays.fill(states, Boolean.FALSE);
        try {
            List<String> declared = getManifestPermissions(context);
            for (int i = 0; i < permissions.length; i++) {
                // contains compares with equals, so the match is exact and case-sensitive.
                states[i] = declared.contains(permissions[i]);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
        return states;
    }

    /**
     * Android 8.0以上是否允许安装未知来源应用
     */
    public static boolean isHasInstallPermission(Context context) {
        // canRequestPackageInstalls exists only from API 26, so any older device returns true
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    /**
     * Android 6.0以上是否允许显示在其他应用上层
     */
    public static boolean isHasOverlaysPermission(Context context) {
        // Below API 23, drawing over other apps needs no runtime check, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    /**
     * 清单文件中声明的危险权限及其当前授予状态
     */
    public static List<MkPermission> getManifestDangerousPermission(Activity activity) throws PackageManager.NameNotFoundException {
        // Unlike the other lookups, a failure to find the app's own package here propagates
        // NameNotFoundException to the caller.
        List<MkPermission> result = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        for (String permission : getManifestPermissions(activity)) {
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                // Masking with PROTECTION_MASK_BASE drops the flag bits, so a level of dangerous
                // plus extra flags still matches.
                if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                    // Each entry gets AUTO_REQUEST_CODE and the grant state as it is at the time
                    // of this call.
                    result.add(new MkPermission(permission, PermissionConstant.AUTO_REQUEST_CODE,
                            MkPermissionHandler.getInstance().checkSelfPermission(activity, permission)));
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A permission not defined on this device is logged and skipped, so the scan
                // continues.
                LogUtil.d("unknown permission " + permission);
            }
        }
        return result;
    }
}
