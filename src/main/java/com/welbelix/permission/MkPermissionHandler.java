/*
 * Public entry point for runtime and special permission requests. The create and request methods
 * pack their options into a Bundle: the AUTO or SELF request type, optional tip and retry flags, a
 * request code and a permission array. They store the callback and tip map on the PermissionHelper
 * singleton and pass the Bundle to MkPermissionHelper.startRequest. Install-from-unknown-sources
 * and overlay permissions instead open system settings with startActivityForResult, so the host
 * activity must forward onActivityResult here. Runtime results reach MkPermissionHelper only
 * through onRequestPermissionsResult. Callbacks live in singletons, so a new request replaces the
 * stored callback of a pending one of the same kind.
 */
package com.welbelix.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.PermissionChecker;

import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.helper.MkPermissionHelper;
import com.welbelix.permission.helper.PermissionHelper;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.inf.IPermissionsResultCallback;
import com.welbelix.permission.utils.LogUtil;
import com.welbelix.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MkPermissionHandler {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static MkPermissionHandler instance;

    public static MkPermissionHandler getInstance(){
        if (instance == null){
            instance = new MkPermissionHandler();
        }
        return instance;
    }

    /**
     * 获取sdk版本号
     */
    public String getVersion() {
        return PermissionConstant.SDK_VERSION;
    }


    /**
     * 创建调用申请权限，直接申请设置在Manifest文件中声明的所有权限
     * @param activity                      上下文activity
     * @param permissionMaps                分配权限详细说明
     * @param permissionsCallBack 回调
     */
    public void createPermissionHandler(Activity activity, Map<String,String> permissionMaps, IMkPermissionCallback permissionsCallBack) {
        // Only request_type is put, so the tip, retry and handler_request_code keys are absent
        // from this Bundle.
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", PermissionConstant.AUTO_REQUEST_CODE);
        // The callback and tip map are stored before startRequest, so they are already in place
        // when results come back.
        PermissionHelper.getInstance().setMkPermissionCallback(permissionsCallBack);
        PermissionHelper.getInstance().setPermissionTipMap(permissionMaps);
        MkPermissionHelper.getInstance().startRequest(activity, bundle);
    }


    /**
     * 创建调用申请权限，直接申请设置在Manifest文件中声明的所有权限
     * @param activity                 上下文activity
     * @param permissionMaps       分配权限详细说明
     * @param isShowTips            是否需要在申请权限前显示权限提示框
     * @param isRequestAgain    如果申请失败，是否需要重新再申请一次权限
     * @param permissionCallback 回调方法，监听申请权限结果
     */
    public void createPermissionHandler(Activity activity,
                                        Map<String,String> permissionMaps,
                                        boolean isShowTips,
                                        boolean isRequestAgain,
                                        IMkPermissionCallback permissionCallback) {
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", PermissionConstant.AUTO_REQUEST_CODE);
        bundle.putBoolean("is_show_permission_tips",isShowTips);
        bundle.putBoolean("is_request_again",isRequestAgain);
        PermissionHelper.getInstance().setMkPermissionCallback(permissionCallback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionMaps);
        MkPermissionHelper.getInstance().startRequest(activity, bundle);
    }


    /**
     * 创建调用申请权限，直接申请设置在Manifest文件中声明的所有权限
     * @param activity 上下文activity
     * @param requestCode 请求码
     * @param permissionMaps 分配权限详细说明
     * @param isShowTips 是否需要在申请权限前显示权限提示框
     * @param isRequestAgain 如果申请失败，是否需要重新再申请一次权限
     * @param permissionCallback 回调方法，监听申请权限结果
     */
    public void createPermissionHandler(Activity activity,
                                        int requestCode,
                                        Map<String,String> permissionMaps,
                                        boolean isShowTips,
                                        boolean isRequestAgain,
                                        IMkPermissionCallback permissionCallback) {
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", PermissionConstant.AUTO_REQUEST_CODE);
        bundle.putBoolean("is_show_permission_tips",isShowTips);
        bundle.putBoolean("is_request_again",isRequestAgain);
        // The caller's requestCode travels under handler_request_code, while request_type stays
        // AUTO.
        bundle.putInt("handler_request_code",requestCode);
        PermissionHelper.getInstance().setMkPermissionCallback(permissionCallback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionMaps);
        MkPermissionHelper.getInstance().startRequest(activity, bundle);
    }


    /**
     * 创建调用申请权限，可设置自己申请的权限
     * @param permissions 申请的权限数组
     * @param permissionMaps 分配权限详细说明
     * @param permissionCallback 回调方法，监听申请权限结果
     */
    public void requestSelfPermission(Activity activity,
                                      String[] permissions,
                                      Map<String,String> permissionMaps,
                                      IMkPermissionCallback permissionCallback) {
        Bundle bundle = new Bundle();
        // SELF requests carry the caller's array under "permissions" instead of relying on the
        // manifest.
        bundle.putInt("request_type", PermissionConstant.SELF_REQUEST_CODE);
        bundle.putStringArray("permissions", permissions);
        PermissionHelper.getInstance().setMkPermissionCallback(permissionCallback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionMaps);
        MkPermissionHelper.getInstance().startRequest(activity, bundle);
    }

    /**
     * 创建调用申请权限，可设置自己申请的权限
     * @param activity 上下文
     * @param permissions 申请的权限数组
     * @param permissionMaps 分配权限详细说明
     * @param isShowTips                        是否需要在申请权限前显示权限提示框
     * @param isRequestAgain                   如果申请失败，是否需要重新再申请一次权限
     * @param permissionCallback 回调方法，监听申请权限结果
     */
    public void requestSelfPermission(Activity activity,
                                      String[] permissions,
                                      Map<String,String> permissionMaps,
                                      boolean isShowTips,
                                      boolean isRequestAgain,
                                      IMkPermissionCallback permissionCallback) {
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", PermissionConstant.SELF_REQUEST_CODE);
        bundle.putBoolean("is_show_permission_tips",isShowTips);
        bundle.putBoolean("is_request_again",isRequestAgain);
        bundle.putStringArray("permissions", permissions);
        PermissionHelper.getInstance().setMkPermissionCallback(permissionCallback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionMaps);
        MkPermissionHelper.getInstance().startRequest(activity, bundle);
    }



    /**
     * 在Android8.0以上设备中，申请未知应用来源安装权限
     * @param permissCallBack IMkPermissionCallback接口，回调权限结果
     */
    public void requestInstallPermission4OverOs8(Activity activity,
                                                 IMkPermissionCallback permissCallBack){
        // If the permission is not declared in the manifest, this only logs an error and calls no
        // callback method, so the caller gets no result.
        boolean permisState = PermissionUtils.permissionIsExistsManifestFile(activity, "android.permission.REQUEST_INSTALL_PACKAGES");
        if (!permisState)
            LogUtil.e("权限=android.permission.REQUEST_INSTALL_PACKAGES, 没有在清单文件中声明，请先在清单文件中声明后再重新申请！");
        else{
            if (PermissionUtils.isHasInstallPermission(activity)){
                if (permissCallBack != null){
                    // The reported name is INSTALL_PACKAGES, not the REQUEST_INSTALL_PACKAGES
                    // checked above. It matches what onActivityResult reports and what
                    // checkSelfPermission recognizes. Here onAllGranted fires before onGranted,
                    // the reverse of onInstallPermissionCallback.
                    List<String> callBackList = new ArrayList<>();
                    callBackList.add("android.permission.INSTALL_PACKAGES");
                    permissCallBack.onAllGranted();
                    permissCallBack.onGranted(callBackList);
                }
            }else{
                // Parked on PermissionHelper because the answer arrives later through
                // onActivityResult with REQUEST_INSTALL_PACKAGES_CODE.
                PermissionHelper.getInstance().setPermissionInstallCallback(permissCallBack);
                // The package: URI points the settings screen at this app's own entry.
                Uri packageURI = Uri.parse("package:"+ activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                activity.startActivityForResult(intent, PermissionConstant.REQUEST_INSTALL_PACKAGES_CODE);
            }
        }
    }


    /**
     * 在安卓6.0以上的机型中申请"出现在顶部"权限
     * ACTION_MANAGE_OVERLAY_PERMISSION的意思是允许应用显示系统级alertwindow的管理界面
     * @param permissCallBack IMkPermissionCallback接口，回调权限结果
     */
    public void requestOverlaysPermission4OverOs6(Activity activity,
                                                  IMkPermissionCallback permissCallBack){
        // As with the install request, an undeclared permission only logs and the callback is
        // never called.
        boolean permisState = PermissionUtils.permissionIsExistsManifestFile(activity, "android.permission.SYSTEM_ALERT_WINDOW");
        if (!permisState)
            LogUtil.e("权限=android.permission.SYSTEM_ALERT_WINDOW, 没有在清单文件中声明，请先在清单文件中声明后再重新申请！");
        else{
            if (PermissionUtils.isHasOverlaysPermission(activity)){
                if (permissCallBack != null){
                    List<String> callBackList = new ArrayList<>();
                    callBackList.add("android.permission.SYSTEM_ALERT_WINDOW");
                    permissCallBack.onAllGranted();
                    permissCallBack.onGranted(callBackList);
                }
            }else{
                // Kept in a separate slot from the install callback, so both requests can be
                // pending at once; the answer comes back with REQUEST_SYSTEM_ALERT_WINDOW_CODE.
                PermissionHelper.getInstance().setPermissionWindowCallback(permissCallBack);
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, PermissionConstant.REQUEST_SYSTEM_ALERT_WINDOW_CODE);
            }
        }
    }

    
    

    /**
     * 判断权限是否开启
     * @param activity                  上下文activity     
     * @param permissionDesc   需要判断的权限
     * 如：Manifest.permission.CALL_PHONE
     */
    public boolean checkSelfPermission(Activity activity, String permissionDesc){
        // Starts false, so any exception yields false; for example, a null permissionDesc throws
        // at equals, is caught and logged, and returns false.
        boolean isGranted = false;
        try {
            // The two special names are granted in system settings rather than through a runtime
            // dialog, so they go to PermissionUtils. INSTALL_PACKAGES, not
            // REQUEST_INSTALL_PACKAGES, selects the install check.
            if (permissionDesc.equals("android.permission.INSTALL_PACKAGES"))
                isGranted = PermissionUtils.isHasInstallPermission(activity);
            else if (permissionDesc.equals("android.permission.SYSTEM_ALERT_WINDOW"))
                isGranted = PermissionUtils.isHasOverlaysPermission(activity);
            else{
                // All other names are checked for this process's pid and uid through the support
                // PermissionChecker.
                int permState = PermissionChecker.checkPermission(activity, permissionDesc, Process.myPid(), Process.myUid(), activity.getPackageName());
                // PermissionChecker can also return PERMISSION_DENIED_APP_OP; only
                // PERMISSION_GRANTED counts as granted.
                if (permState == PackageManager.PERMISSION_GRANTED)
                    isGranted = true;
            }
        }catch (Exception e){
            LogUtil.e(e.getMessage(), e);
        }
        return isGranted;
    }

    /**
     * 处理特殊权限设置页返回的结果，需在Activity回调的onActivityResult(int,int,Intent)中调用
     */
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {

        //Android O 判断
        if (requestCode == PermissionConstant.REQUEST_INSTALL_PACKAGES_CODE) {
            // resultCode and data are ignored: the grant state is read again directly, and request
            // codes that match neither branch are ignored.
            IMkPermissionCallback installCallBack = PermissionHelper.getInstance().getPermissionInstallCallback();
            onInstallPermissionCallback(activity,"android.permission.INSTALL_PACKAGES", installCallBack);
        }

        //Android 6.0判断
        if (requestCode == PermissionConstant.REQUEST_SYSTEM_ALERT_WINDOW_CODE) {
            IMkPermissionCallback windowCallBack = PermissionHelper.getInstance().getPermissionWindowCallback();
            onOverlaysPermissionCallback(activity,"android.permission.SYSTEM_ALERT_WINDOW", windowCallBack);
        }
    }


    /**
     * 设置sdk生命周期结果回调
     */
    public void setPermissionLifeResultCallback(IPermissionsResultCallback resultCallback){
        // Stored on the PermissionHelper singleton, which the permission flow reads.
        PermissionHelper.getInstance().setResultCallback(resultCallback);
    }


    /**
     * A null callback means nothing is reported. Granted reports onGranted with the one-name list
     * and then onAllGranted; refused reports only onRefused.
     */
    private void onOverlaysPermissionCallback(Activity activity,String permission, IMkPermissionCallback permissionsCallBack){
        if (permissionsCallBack == null) {
            return;
        }
        List<String> permissionList = new ArrayList<>();
        permissionList.add(permission);
        boolean state = PermissionUtils.isHasOverlaysPermission(activity);
        if (state){
            permissionsCallBack.onGranted(permissionList);
            permissionsCallBack.onAllGranted();
        }else{
            permissionsCallBack.onRefused(permissionList);
        }
    }


    /**
     * Same pattern as the overlay case, with the install check deciding between onGranted plus
     * onAllGranted and onRefused.
     */
    private void onInstallPermissionCallback(Activity activity,String permission, IMkPermissionCallback permissionsCallBack){
        if (permissionsCallBack == null) {
            return;
        }
        List<String> permissionList = new ArrayList<>();
        permissionList.add(permission);
        boolean state = PermissionUtils.isHasInstallPermission(activity);
        if (state){
            permissionsCallBack.onGranted(permissionList);
            permissionsCallBack.onAllGranted();
        }else{
            permissionsCallBack.onRefused(permissionList);
        }

    }


    /**
     * 处理权限申请回调结果
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // A plain pass-through; results of AUTO and SELF requests reach MkPermissionHelper only
        // when the host forwards them here.
        MkPermissionHelper.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

}
