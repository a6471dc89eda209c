/*
 * Runs runtime permission requests for an Activity and reports the outcome through the callback
 * held by PermissionHelper. startRequest chooses one of two paths from the bundle: the manifest
 * path gathers the declared dangerous permissions, and the self path checks a given array. Each
 * path splits its permissions into granted and pending, reports at once when nothing is pending,
 * and otherwise asks the system for the pending ones the manifest declares. The Activity must pass
 * its result to onRequestPermissionsResult, which rechecks each permission, may ask once more, and
 * then reports the refused and granted lists. The lists, flags and last request stay in the one
 * shared instance between a request and its result.
 */
package com.welbelix.permission.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.entity.MkPermission;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.utils.LogUtil;
import com.welbelix.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 权限申请处理：申请危险权限，并对授予和拒绝的权限统一进行回调
 */
public class MkPermissionHelper {

    /**
     * Created on the first getInstance call and reused, so the lists and flags carry over from a
     * request to its result.
     */
    private static MkPermissionHelper instance;

    /**
     * 已经允许的权限
     */
    private static List<String> grantedPermissionList = new ArrayList<>();

    /**
     * 拒绝的权限
     */
    private List<String> refusedPermissionList = new ArrayList<>();

    /**
     * 本次申请结果中授予的权限
     */
    private List<String> curGrantedPermissionList = new ArrayList<>();

    /**
     * Set from the bundle on each start. When true, a denied permission whose rationale the system
     * no longer offers gets the custom tip toast.
     */
    private boolean isShowPermissionTips = true;
    /**
     * When true, permissions refused in the first round (REQUEST_MULTI_PERMISSION_CODE) are asked
     * for once more with REQUEST_SECOND_PERMISSION_CODE before the callback runs.
     */
    private boolean isRequestAgain = false;

    // 处理权限的请求码
    private int handlerRequestCode = 0;

    // 最近一次向系统申请的权限，申请被打断、结果为空数组时据此检查
    private String[] lastRequestPermissions = new String[0];

    /**
     * Creates the instance lazily; later calls return the same object.
     */
    public static MkPermissionHelper getInstance() {
        if (instance == null) {
            instance = new MkPermissionHelper();
        }
        return instance;
    }

    /**
     * 开始权限的申请
     *
     * @param bundle 需要处理的Bundle数据对象
     */
    public void startRequest(Activity activity, Bundle bundle) {
        // Without a bundle nothing is requested and no callback runs; only an error is logged.
        if (bundle != null) {
            // A missing request_type reads as 0, which matches neither request type, so nothing is
            // requested.
            int type = bundle.getInt("request_type");
            String[] permissions = bundle.getStringArray("permissions");

            isShowPermissionTips = bundle.getBoolean("is_show_permission_tips", true);
            isRequestAgain = bundle.getBoolean("is_request_again", false);
            // Defaults to 0, the field's own start value: the platform refuses a negative request
            // code, so a manifest request without a set code would never be sent.
            handlerRequestCode = bundle.getInt("handler_request_code", 0);

            // Manifest path: the results come back carrying handlerRequestCode.
            if (type == PermissionConstant.AUTO_REQUEST_CODE) {
                // 以下是从注册文件中获取的权限来进行申请
                // - 动态申请危险权限
                mkCreatePermissionHandler(activity, handlerRequestCode);
            }
            // Self path: requests go out with REQUEST_MULTI_PERMISSION_CODE, whatever
            // handler_request_code holds.
            if (type == PermissionConstant.SELF_REQUEST_CODE) {
                // 手动请求危险权限
                if (permissions != null && permissions.length >= 1) {
                    requestSelfPermission(activity, permissions);
                } else {
                    // For a null or empty array this only logs, and the callback is not called.
                    LogUtil.e("request error, permissions is empty");
                }
            }
        } else {
            LogUtil.e("request error, bundle is null");
        }
    }

    /**
     * 将List转为数组
     */
    private String[] getStrings4List(List<String> permissionList) {
        // Copies in list order; an empty list gives a zero-length array.
        String[] permissions = new String[permissionList.size()];
        for (int i = 0; i < permissionList.size(); i++) {
            permissions[i] = permissionList.get(i);
        }
        return permissions;
    }

    /**
     * 申请当前权限
     */
    private void requestSelfPermission(Activity activity, String[] permissions) {
        try {
            // Clears all three lists so results from an earlier request do not leak into this one.
            // After the loop, grantedPermissionList holds only the permissions that were already
            // granted before asking.
            grantedPermissionList.clear();
            refusedPermissionList.clear();
            curGrantedPermissionList.clear();

            List<String> refusedPerList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // Splits the input by its current state. Example: [A, B] with only A granted gives
                // granted [A] and denied [B].
                if (MkPermissionHandler.getInstance().checkSelfPermission(activity, permissions[i])) {
                    grantedPermissionList.add(permissions[i]);
                } else {
                    refusedPerList.add(permissions[i]);
                }
            }

            String[] deniedPermissions = getStrings4List(refusedPerList);
            // With nothing left to ask, onGranted gets the full granted list, then onAllGranted
            // runs; onRefused is not called on this path.
            if (deniedPermissions.length <= 0) {
                // 权限全部同意
                IMkPermissionCallback callback = PermissionHelper.getInstance().getMkPermissionCallback();
                if (callback != null) {
                    callback.onGranted(grantedPermissionList);
                    callback.onAllGranted();
                }
            } else {
                LogUtil.e("MkPermissionHandler");
                LogUtil.e("------申请的权限 START------");
                // Logs the whole input, including entries that are already granted.
                for (int i = 0; i < permissions.length; i++) {
                    LogUtil.d(permissions[i]);
                }
                LogUtil.e("------申请的权限 END------");
                // Only the denied permissions are asked for, using REQUEST_MULTI_PERMISSION_CODE,
                // so the result is eligible for the retry check in mkCheckSelfPermission.
                mkRequestPermission(activity, deniedPermissions);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, and no callback runs in that case.
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * 从Manifest文件中获取权限进行申请
     */
    private void requestPermission4Manifest(Activity activity, int requestCode) {
        try {
            // Each entry carries the permission name and whether it was granted when it was read.
            List<MkPermission> permissionList = PermissionUtils.getManifestDangerousPermission(activity);

            List<String> permissionDecList = new ArrayList<>();// 权限描述
            List<String> needHandlerPerList = new ArrayList<>();

            // Only the granted list is cleared here; mkCreatePermissionHandler clears the refused
            // and current-round lists before calling this method.
            grantedPermissionList.clear();

            boolean isAllGranted = true;
            for (int i = 0; i < permissionList.size(); i++) {
                MkPermission permission = permissionList.get(i);

                String permissionDec = permission.getPermissionDec();
                permissionDecList.add(permissionDec);

                // Example: entries A (granted) and B (not granted) give permissionDecList [A, B],
                // granted [A], pending [B] and isAllGranted false.
                if (permission.isAllow()) {
                    grantedPermissionList.add(permissionDec);
                } else {
                    needHandlerPerList.add(permissionDec);
                    isAllGranted = false;
                }
            }
            // This is also true when no dangerous permissions are found, so an empty manifest
            // reports onGranted with an empty list, followed by onAllGranted.
            if (isAllGranted) {
                LogUtil.d("已经获得所有权限");
                // 权限全部同意
                IMkPermissionCallback callback = PermissionHelper.getInstance().getMkPermissionCallback();
                if (callback != null) {
                    callback.onGranted(permissionDecList);
                    callback.onAllGranted();
                }
            } else {
                String[] permissions = new String[needHandlerPerList.size()];
                for (int i = 0; i < needHandlerPerList.size(); i++) {
                    permissions[i] = needHandlerPerList.get(i);
                }
                // Pending names go out with the caller's requestCode, so
                // onRequestPermissionsResult matches the result through handlerRequestCode rather
                // than the multi-request code.
                mkRequestPermission(activity, permissions, requestCode);
                LogUtil.e("MkPermissionHandler");
                LogUtil.e("------需要申请的权限 START------");
                // The log lists every dangerous permission found, granted ones included, and is
                // written after the request has been sent.
                for (int i = 0; i < permissionList.size(); i++) {
                    LogUtil.d(permissionList.get(i).toString());
                }
                LogUtil.e("------需要申请的权限 END------");
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
            // 申请出错时也回调结果，调用方不会一直等待
            IMkPermissionCallback callback = PermissionHelper.getInstance().getMkPermissionCallback();
            // On failure the callback gets copies of whatever the lists hold at that point,
            // refused first, and onAllGranted is not called.
            if (callback != null) {
                callback.onRefused(new ArrayList<>(refusedPermissionList));
                callback.onGranted(new ArrayList<>(grantedPermissionList));
            }
        }

    }

    /**
     * 创建权限申请控制类
     *
     * @param activity    Activity
     * @param requestCode 请求码
     */
    private void mkCreatePermissionHandler(Activity activity, int requestCode) {
        // Resets the per-round lists before the manifest scan; the scan resets the granted list
        // itself.
        refusedPermissionList.clear();
        curGrantedPermissionList.clear();

        requestPermission4Manifest(activity, requestCode);
    }

    private void mkRequestPermission(Activity activity, String permissionDec, int reqCode) {
        mkRequestPermission(activity, new String[]{permissionDec}, reqCode);
    }

    /**
     * Sets the request code to REQUEST_MULTI_PERMISSION_CODE, the code that makes a result
     * eligible for a second round.
     */
    private void mkRequestPermission(Activity activity, String[] permissionDec) {
        mkRequestPermission(activity, permissionDec, PermissionConstant.REQUEST_MULTI_PERMISSION_CODE);
    }

    /**
     * 申请危险权限
     *
     * @param activity      Activity
     * @param permissionDec 需要申请的权限描述
     */
    private void mkRequestPermission(Activity activity, String[] permissionDec, int requestCode) {
        // Runtime requests exist from API 23 onward; below that, only a log line is written and no
        // request is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 打印包含的权限
            printContainsPermissionLog(activity);

            // Drops names the manifest does not declare, because the platform denies permissions
            // that are not declared.
            String[] realPermissions = realPermissionDecs4ManifestFile(activity, permissionDec);

            // With nothing left to ask, no request is sent and lastRequestPermissions keeps its
            // earlier value.
            if (realPermissions.length > 0) {
                // Saved before the request so that an interrupted request, answered with empty
                // arrays, can still be checked.
                lastRequestPermissions = realPermissions;
                activity.requestPermissions(realPermissions, requestCode);
            }
        } else {
            LogUtil.d("当前版本不需要动态申请权限");
        }
    }

    /**
     * 获取当前申请的权限是否在清单文件中存在
     *
     * @param requestPermission 申请的权限描述
     * @return 真实去申请的权限
     */
    private String[] realPermissionDecs4ManifestFile(Context context, String[] requestPermission) {
        // Starts as the input, so an exception returns the unfiltered array.
        String[] curPermissions = requestPermission;
        try {
            // States are matched to the input index by index. Example: [A, B] with states [true,
            // false] returns [A] and logs B.
            Boolean[] permissionsState = PermissionUtils.permissionIsExistsManifestFile(context, requestPermission);
            List<String> realPermissionList = new ArrayList<>();
            // An empty state array only logs here; the loop then adds nothing and an empty array
            // is returned.
            if (permissionsState.length <= 0) {
                LogUtil.e("当前权限" + Arrays.toString(requestPermission) + "没有在AndroidManifest文件中声明，不进行申请！！！");
            }
            for (int i = 0; i < permissionsState.length; i++) {
                if (permissionsState[i]) {
                    realPermissionList.add(requestPermission[i]);
                } else {
                    LogUtil.e("当前权限" + requestPermission[i] + "没有在AndroidManifest文件中声明，不进行申请！！！");
                }
            }
            curPermissions = new String[realPermissionList.size()];
            realPermissionList.toArray(curPermissions);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
        return curPermissions;
    }

    /**
     * 当选择不再提示，再次点击申请时，进行Toast的提示
     */
    private static void showPermissionTip(Activity activity, String permission) {
        // This is the same map object given to setPermissionTipMap, so blanking an entry below
        // also changes the caller's map.
        Map<String, String> tipMap = PermissionHelper.getInstance().getPermissionTipMap();
        boolean isShowTip = false;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Tips\n");
        // A null or empty map means no toast is shown.
        if (tipMap != null && tipMap.size() > 0) {
            // Each pass looks up the same key. The first match blanks that entry, so later passes
            // add nothing, and a tip shows once until the map is set again.
            for (int i = 0; i < tipMap.size(); i++) {
                String entryVal = tipMap.get(permission);
                // TextUtils.isEmpty treats both null and empty as no tip, which covers permissions
                // missing from the map and tips already shown.
                if (!TextUtils.isEmpty(entryVal)
                        && !MkPermissionHandler.getInstance().checkSelfPermission(activity, permission)) {
                    isShowTip = true;
                    // The text becomes Tips, a line break, the permission, a line break, the tip,
                    // and a trailing semicolon.
                    stringBuilder.append(permission + "\n" + entryVal).append(";");
                    tipMap.put(permission, "");
                }
            }
            if (isShowTip) {
                // Removes that trailing semicolon before showing a long toast.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                Toast.makeText(activity, stringBuilder.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 打印当前包含的权限情况
     */
    private void printContainsPermissionLog(Context context) {
        // Reads whether the manifest declares the install-packages and overlay permissions, and
        // for each declared one, whether it is currently held.
        boolean isAllowInstall = PermissionUtils.permissionIsExistsManifestFile(context, "android.permission.REQUEST_INSTALL_PACKAGES");
        boolean isAllowAlertWindow = PermissionUtils.permissionIsExistsManifestFile(context, "android.permission.SYSTEM_ALERT_WINDOW");
        if (isAllowInstall) {
            if (!PermissionUtils.isHasInstallPermission(context)) {
            }
        }
        if (isAllowAlertWindow) {
            if (!PermissionUtils.isHasOverlaysPermission(context)) {
            }
        }
    }

    /**
     * 检查权限是否全部申请成功
     *
     * @param activity        Activity
     * @param permissionDec   权限描述
     * @param grantResults    授权结果集
     * @param requestCode     授权请求码
     * @param requestCallback 授权结果的回调接口
     */
    private void mkCheckSelfPermission(Activity activity, String[] permissionDec, int[] grantResults, int requestCode, IMkPermissionCallback requestCallback) {
        // Nothing is checked below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reads the real state via checkSelfPermission, not from grantResults. An interrupted
            // request answers with empty arrays, so the permissions last asked for are checked.
            if (grantResults.length == 0) {
                // If no request was ever sent, this is an empty array and the loop checks nothing.
                permissionDec = lastRequestPermissions;
            }
            for (int i = 0; i < permissionDec.length; i++) {
                String permission = permissionDec[i];
                if (!MkPermissionHandler.getInstance().checkSelfPermission(activity, permission)) { // Android 6.0使用
                    // A denied permission whose rationale is not offered gets the toast when tips
                    // are enabled; every denied permission is recorded as refused either way.
                    if (!activity.shouldShowRequestPermissionRationale(permission) && isShowPermissionTips) {
                        // 用户选择了不再提示，且开启了提示时，显示自定义提示
                        showPermissionTip(activity, permission);
                    }
                    // refusedPermissionList is cleared before a second round but
                    // curGrantedPermissionList is not, so names granted in the first round still
                    // appear in the final report.
                    refusedPermissionList.add(permission);
                } else {
                    curGrantedPermissionList.add(permission);
                }
            }

            // A result carrying REQUEST_SECOND_PERMISSION_CODE goes straight to the report branch,
            // so the self path asks at most twice.
            if (requestCode == PermissionConstant.REQUEST_MULTI_PERMISSION_CODE
                    && refusedPermissionList.size() != 0
                    && isRequestAgain) { // 首次申请有被拒绝的权限时，再申请一次
                String[] pers = new String[refusedPermissionList.size()];
                for (int i = 0; i < refusedPermissionList.size(); i++) {
                    pers[i] = refusedPermissionList.get(i);
                }
                // Cleared so that the second round's denials are not counted twice.
                refusedPermissionList.clear();
                mkRequestPermission(activity, pers, PermissionConstant.REQUEST_SECOND_PERMISSION_CODE);
            } else { // 反馈使用
                // With no callback set, nothing is merged and the results are dropped.
                if (requestCallback != null) {
                    // Adds this round's grants to the permissions held at the start. Example: A
                    // held before, B asked for and granted, C asked for and refused gives
                    // onRefused [C], onGranted [A, B], and no onAllGranted.
                    grantedPermissionList.addAll(curGrantedPermissionList);

                    // The callback gets copies, so changes it makes do not touch the helper's
                    // lists.
                    List<String> refusedList = new ArrayList<>(refusedPermissionList);
                    List<String> grantedList = new ArrayList<>(grantedPermissionList);

                    // The order is onRefused, then onGranted, then onAllGranted only when the
                    // refused list is empty; both lists are passed even when they are empty.
                    requestCallback.onRefused(refusedList); // 权限没有获得时调用
                    requestCallback.onGranted(grantedList); // 权限获得时调用
                    if (refusedList.size() == 0) {
                        requestCallback.onAllGranted(); // 所有权限获得时调用
                    }
                }
            }
        }
    }

    /**
     * 处理权限申请的回调接口
     */
    private void onRequestCallback(Activity activity, int requestCode,
                                   String[] permissionDec,
                                   int[] grantResults) {
        // The callback is fetched when the result arrives, so whichever callback is set then is
        // the one notified.
        IMkPermissionCallback callback = PermissionHelper.getInstance().getMkPermissionCallback();
        mkCheckSelfPermission(activity, permissionDec, grantResults, requestCode, callback);
    }

    /**
     * 业务中申请权限的回调接口
     */
    public void onRequestPermissionsResult(Activity activity,
                                           int requestCode,
                                           String[] permissionDec,
                                           int[] grantResults) {

        // 手动申请的权限（含再次申请）
        if (requestCode == PermissionConstant.REQUEST_MULTI_PERMISSION_CODE
                || requestCode == PermissionConstant.REQUEST_SECOND_PERMISSION_CODE) {
            // Self-path results, from either the first or the second round.
            onRequestCallback(activity, requestCode, permissionDec, grantResults);
        }

        // 以处理权限的请求码申请的权限（从清单文件自动申请）
        if (requestCode == handlerRequestCode) {
            // Manifest-path results get the same check and report, and then the raw arrays go to
            // the result callback unchanged.
            onRequestCallback(activity, requestCode, permissionDec, grantResults);
            // 自动申请的权限的结果回调
            if (PermissionHelper.getInstance().getResultCallback() != null) {
                PermissionHelper.getInstance()
                        .getResultCallback()
                        .resultCallback(requestCode,
                                permissionDec,
                                grantResults);
            }
        }
    }
}
