/*
 * Connects the fusion SDK to the H5 shell. It is both the listener given to FusionSdkHelper.init
 * and the lifecycle target that BaseActivity forwards to. Init results go back to the
 * IH5RequestCallback stored by init. Login, logout and pay results become a call of the page's JS
 * function through the WebView. Each lifecycle call goes first to SdkAdapterHelper and then to the
 * adapter, when there is one.
 */
package com.welbelix.h5.nativesdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.helper.FusionSdkHelper;
import com.welbelix.fusionsdk.helper.SdkAdapterHelper;
import com.welbelix.fusionsdk.inf.IFusionActivitySDK;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.h5.nativesdk.inf.IH5RequestCallback;
import com.welbelix.h5.nativesdk.util.H5Utils;
import com.welbelix.h5.nativesdk.util.Logger;

import java.util.HashMap;

/**
 * 聚合SDK渠道：初始化结果交给H5壳，登录、登出、支付结果以JSON回调给页面，
 * Activity生命周期转给聚合SDK和渠道适配器
 */
public class BaseChannel implements FusionSDKListener, IFusionActivitySDK {

	// 页面接收结果的JS方法
	static final String PAGE_CALLBACK = "MkH5NativeCallback";

	private final Activity activity;
	private final WebView webView;
	private final IAdapter adapter;
	/**
	 * This is set by init. onInitSuccess and onInitFailed use it without a null check, so init
	 * must run before the SDK can report its init result.
	 */
	private IH5RequestCallback initCallback;

	public BaseChannel(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
		// The adapter is looked up once here and may be null; exit and every lifecycle method
		// check for that.
		this.adapter = AdapterFactory.getAdapter(activity);
	}

	public void init(IH5RequestCallback callback) {
		this.initCallback = callback;
		// The callback is stored before the SDK starts, so an init result delivered during the
		// init call itself still finds it.
		FusionSdkHelper.init(activity, this);
	}

	/**
	 * 渠道有退出框时由渠道退出，否则显示H5壳的退出确认框
	 */
	public void exit(Activity hostActivity) {
		if (adapter != null && adapter.isShowExitDialog())
			adapter.exit(hostActivity);
		else
			H5Utils.showExitDialog(hostActivity);
	}

	/**
	 * Builds {action, code, msg, data} and loads it as a javascript: URL. For example,
	 * sendToPage("login", 0, "", result) calls MkH5NativeCallback with action "login" and code 0.
	 */
	private void sendToPage(String action, int code, String msg, String data) {
		HashMap<String, Object> result = new HashMap<>();
		result.put("action", action);
		result.put("code", code);
		result.put("msg", msg);
		result.put("data", data);
		// The JSON is placed inline as the argument, so the page receives an object. data stays a
		// string, though, so a login result arrives as text the page has to parse itself.
		String js = "javascript:" + PAGE_CALLBACK + "(" + H5Utils.mapToJson(result) + ")";
		Logger.i("to page: " + js);
		webView.loadUrl(js);
	}

	@Override
	public void onInitSuccess(String result) {
		initCallback.onH5RequestCallback(0, result, null);
	}

	@Override
	public void onInitFailed(int code, String msg) {
		// A failure reported with code 0 is sent on as -1, because 0 means success to
		// IH5RequestCallback.
		initCallback.onH5RequestCallback(code == 0 ? -1 : code, msg, null);
	}

	@Override
	public void onLoginSuccess(String result) {
		sendToPage("login", 0, "", result);
	}

	@Override
	public void onLoginFailed(int code, String msg) {
		sendToPage("login", code, msg, "");
	}

	@Override
	public void onLogoutSuccess() {
		sendToPage("logout", 0, "", "");
	}

	@Override
	public void onLogoutFailed(int type, int code, String msg) {
		// The failure type is dropped; only the code and message reach the page.
		sendToPage("logout", code, msg, "");
	}

	@Override
	public void onPaySuccess() {
		sendToPage("pay", 0, "", "");
	}

	@Override
	public void onPayFailed(int code, String msg) {
		sendToPage("pay", code, msg, "");
	}

	@Override
	public void onExit() {
		// Finishes the activity given to the constructor, which may differ from the hostActivity
		// passed to exit.
		activity.finish();
	}

	@Override
	public void onCreate(Activity hostActivity, Bundle savedInstanceState) {
		// In this method and in every lifecycle method below, SdkAdapterHelper is called before
		// the adapter; keep that order when adding a method.
		SdkAdapterHelper.getInstance().onCreate(hostActivity, savedInstanceState);
		if (adapter != null)
			adapter.onCreate(hostActivity, savedInstanceState);
	}

	@Override
	public void onStart(Activity hostActivity) {
		SdkAdapterHelper.getInstance().onStart(hostActivity);
		if (adapter != null)
			adapter.onStart(hostActivity);
	}

	@Override
	public void onRestart(Activity hostActivity) {
		SdkAdapterHelper.getInstance().onRestart(hostActivity);
		if (adapter != null)
			adapter.onRestart(hostActivity);
	}

	@Override
	public void onResume(Activity hostActivity) {
		SdkAdapterHelper.getInstance().onResume(hostActivity);
		if (adapter != null)
			adapter.onResume(hostActivity);
	}

	@Override
	public void onPause(Activity hostActivity) {
		SdkAdapterHelper.getInstance().onPause(hostActivity);
		if (adapter != null)
			adapter.onPause(hostActivity);
	}

	@Override
	public void onStop(Activity hostActivity) {
		SdkAdapterHelper.getInstance().onStop(hostActivity);
		if (adapter != null)
			adapter.onStop(hostActivity);
	}

	@Override
	public void onDestroy(Activity hostActivity) {
		SdkAdapterHelper.getInstance().onDestroy(hostActivity);
		if (adapter != null)
			adapter.onDestroy(hostActivity);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		SdkAdapterHelper.getInstance().onSaveInstanceState(outState);
		if (adapter != null)
			adapter.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(Activity hostActivity, int requestCode, int resultCode, Intent data) {
		SdkAdapterHelper.getInstance().onActivityResult(hostActivity, requestCode, resultCode, data);
		if (adapter != null)
			adapter.onActivityResult(hostActivity, requestCode, resultCode, data);
	}

	@Override
	public void onNewIntent(Intent intent) {
		SdkAdapterHelper.getInstance().onNewIntent(intent);
		if (adapter != null)
			adapter.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		SdkAdapterHelper.getInstance().onConfigurationChanged(newConfig);
		if (adapter != null)
			adapter.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		SdkAdapterHelper.getInstance().onBackPressed();
		if (adapter != null)
			adapter.onBackPressed();
	}

	@Override
	public void onWindowFocusChanged(Activity hostActivity, boolean hasFocus) {
		SdkAdapterHelper.getInstance().onWindowFocusChanged(hostActivity, hasFocus);
		if (adapter != null)
			adapter.onWindowFocusChanged(hostActivity, hasFocus);
	}

	@Override
	public void onRequestPermissionsResult(Activity hostActivity, int requestCode, String[] permissions, int[] grantResults) {
		SdkAdapterHelper.getInstance().onRequestPermissionsResult(hostActivity, requestCode, permissions, grantResults);
		if (adapter != null)
			adapter.onRequestPermissionsResult(hostActivity, requestCode, permissions, grantResults);
	}
}
