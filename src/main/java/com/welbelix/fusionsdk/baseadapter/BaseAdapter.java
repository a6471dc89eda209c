/*
 * Base for channel adapters. Subclasses implement initSDK, login, logout and pay, and report
 * channel outcomes through the after* methods, which forward them to FusionSdkHelper or to the
 * game's listener. Optional hooks and Activity lifecycle calls do nothing by default, except that
 * permission and activity results are passed on to the two permission handlers.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.FusionSdkHelper;
import com.welbelix.fusionsdk.helper.PermissionHelper2;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.resource.text.TextResource;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.permission.MkPermissionHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道适配器基类：渠道结果经 after* 方法交给聚合，再回调游戏
 */
public abstract class BaseAdapter implements IAdapter {

	/**
	 * 渠道参数，取自配置的 fs_sdk_params
	 */
	protected String getSdkParam(String key) {
		// Returns an empty string when fs_sdk_params or the key is missing.
		return FusionConfigParamsHelper.getInstance().getSdkParam(key);
	}

	/**
	 * 渠道登录结果转为聚合登录API的 apiLoginAccount
	 */
	public static String getApiLoginAccount(HashMap<String, String> params) {
		// The returned text is what afterLoginSDK expects; it is sent as the apiLoginAccount
		// parameter of the fusion login request.
		return MkUtil.getJsonStr4Map(params);
	}

	protected Map<String, Object> getUsLoginExts() {
		return UsLocalSaveHelper.getInstance().getUsLoginExts();
	}

	protected void setUsPayExts(HashMap<String, String> payExts) {
		UsLocalSaveHelper.getInstance().setUsPayExts(payExts);
	}

	protected void afterInitSDK() {
		// When no callback has been stored in UsLocalSaveHelper, the failure is only logged: no
		// fusion init request is made and the game hears nothing.
		IAdapterHelperCallback callback = UsLocalSaveHelper.getInstance().getAdapterHelperCallback();
		if (callback != null)
			callback.onInitSuccess(TextResource.getString("fs_init_success"));
		else
			MkLog.e("afterInitSDK, helperCallback is null");
	}

	protected void afterInitSDKFailed(int code, String msg) {
		// Uses the activity and listener saved by FusionSdkHelper.init: it shows the message as a
		// tip and then calls onInitFailed.
		FusionSdkHelper.handleInitFailed(FusionSdkHelper.getActivity(), FusionSdkHelper.getListener(), code, msg);
	}

	protected void afterLoginSDK(String apiLoginAccount) {
		// The game learns the outcome only after the fusion login request completes, through
		// onLoginSuccess or onLoginFailed.
		FusionSdkHelper.login(apiLoginAccount);
	}

	protected void afterLoginSDKFailed(int code, String msg) {
		// The pay, exit and failure helpers call the listener saved by FusionSdkHelper.init, so
		// init must have run before them.
		FusionSdkHelper.getListener().onLoginFailed(code, msg);
	}

	protected void afterLogoutSDK() {
		// Reports success with code 0 and an empty message; the game is notified from a new thread
		// by DelayedLogoutTask.
		FusionSdkHelper.logoutResult(true, 0, "");
	}

	protected void afterLogoutSDKFailed(int code, String msg) {
		FusionSdkHelper.logoutResult(false, code, msg);
	}

	protected void afterPaySDK() {
		FusionSdkHelper.getListener().onPaySuccess();
	}

	protected void afterPaySDKFailed(int code, String msg) {
		FusionSdkHelper.getListener().onPayFailed(code, msg);
	}

	protected void afterExitSDK() {
		FusionSdkHelper.getListener().onExit();
	}

	@Override
	public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
	}

	@Override
	public void showFloatView(Activity activity, boolean isShow) {
	}

	@Override
	public boolean isShowExitDialog() {
		return false;
	}

	@Override
	public void exit(Activity activity) {
	}

	@Override
	public boolean isHandlePermission(Activity activity) {
		return false;
	}

	@Override
	public void onExtend(int type, Activity activity) {
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Every activity result reaches both handlers, whatever its request code. A subclass that
		// overrides this must call super, or permission settings screens never report back.
		PermissionHelper2.getInstance().onSettingsResult(activity, requestCode);
		MkPermissionHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// MkPermissionHandler turns this into the onGranted and onRefused callbacks that its
		// requester registered.
		MkPermissionHandler.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
	}
}
