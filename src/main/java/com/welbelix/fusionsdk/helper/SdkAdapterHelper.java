/*
 * Forwards host activity lifecycle events to the channel adapter built by AdapterFactory. The SDK
 * name, read from FusionConfigParamsHelper at construction, selects the behavior. onCreate must
 * run before onNewIntent, since it creates the adapter that onNewIntent uses; for some names it
 * also calls initSDK or onExtend. onResume reports initialization success through the callback
 * stored by setHelperCallback for every name but one, which returns early. Most other lifecycle
 * methods are empty.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.inf.IFusionActivitySDK;
import com.welbelix.fusionsdk.resource.text.TextResource;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.ThirdComponentsUtil;

public final class SdkAdapterHelper implements IFusionActivitySDK{

	private static SdkAdapterHelper instance;

	/**
	 * Read once in the constructor, so the shared instance keeps the name configured at that
	 * moment.
	 */
	private String sdkName = "";

	private IAdapter adapter;

	private IAdapterHelperCallback helperCallback;

	/**
	 * Last activity passed to onCreate under the first name check. It tells a repeated create of
	 * the same activity apart from a different activity.
	 */
	private Activity currentActivity = null;

	public SdkAdapterHelper() {
		// getInstance builds the shared instance, but this public constructor lets callers create
		// separate instances that share no adapter or callback.
		this.sdkName = FusionConfigParamsHelper.getInstance().getSDKName();
	}

	public static SdkAdapterHelper getInstance() {
		if (instance == null) {
			instance = new SdkAdapterHelper();
		}
		return instance;
	}

	public void setHelperCallback(IAdapterHelperCallback helperCallback) {
		// Also stored in UsLocalSaveHelper, where other code can read the same callback.
		UsLocalSaveHelper.getInstance().setAdapterHelperCallback(helperCallback);
		this.helperCallback = helperCallback;
	}

	@Override
	public void onCreate(Activity hostActivity, Bundle savedInstanceState) {
		// The adapter is rebuilt on every onCreate, replacing the one that onNewIntent uses.
		this.adapter = AdapterFactory.getAdapter(hostActivity);

		try {
			if ((this.sdkName.equals("yingyongbao")) && (this.adapter != null)) {
				// A first create, or the same activity again, passes 1 to onExtend; a different
				// activity passes 0.
				if ((this.currentActivity == null) || (this.currentActivity.equals(hostActivity))) {
					this.adapter.onExtend(1, hostActivity);
				} else {
					this.adapter.onExtend(0, hostActivity);
				}
				this.currentActivity = hostActivity;
			}

			if ((this.sdkName.equals("baidu")) && (this.adapter != null))
				this.adapter.initSDK(hostActivity);
			else if ((this.sdkName.equals("uc")) && (this.adapter != null))
				this.adapter.onExtend(0, hostActivity);
		} catch (Exception e) {
			// Adapter failures are logged and do not propagate out of the host's onCreate.
			MkLog.e(e.getMessage(), e);
		}
	}

	/**
	 * @Title: activity 开始方法
	 */
	@Override
	public void onStart(Activity hostActivity) {
	}

	@Override
	public void onRestart(Activity hostActivity) {
	}

	@Override
	public void onResume(Activity hostActivity) {
		// Runs before the name check, so it happens for every SDK name.
		ThirdComponentsUtil.getInstance().onResume4LaunchAct(hostActivity);

		if (sdkName.equals("baidu")) {
			return;
		}

		// Success is reported on every resume, not only the first, so the callback can fire many
		// times.
		if (this.helperCallback != null)
			this.helperCallback.onInitSuccess(TextResource.getString("fs_init_success"));
		else
			MkLog.e("SDKAdapterHelper, helperCallback is null");
	}

	@Override
	public void onPause(Activity hostActivity) {
	}

	@Override
	public void onStop(Activity hostActivity) {
	}

	@Override
	public void onDestroy(Activity hostActivity) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onActivityResult(Activity hostActivity, int requestCode, int resultCode, Intent data) {		
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Two names forward the intent; if onCreate has not yet created the adapter, the intent is
		// dropped.
		if ((this.sdkName.equals("yingyongbao")) && (this.adapter != null))
			this.adapter.onNewIntent(intent);
		if ((this.sdkName.equals("tt")) && (this.adapter != null))
			this.adapter.onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onWindowFocusChanged(Activity hostActivity, boolean hasFocus) {
	}

	@Override
	public void onRequestPermissionsResult(Activity hostActivity, int requestCode, String[] permissions, int[] grantResults) {
	}
}
