/*
 * Lazily created singleton that sends data reports through RequestSender to the bi endpoint of the
 * fusion API.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.network.RequestSender;

import java.util.HashMap;

/**
 * 数据上报
 */
public final class BiReportHelper {

	private static BiReportHelper instance;

	public static BiReportHelper getInstance() {
		if (instance == null) {
			instance = new BiReportHelper();
		}
		return instance;
	}

	/**
	 * 上报权限申请结果
	 */
	public void reportPermissionResult(Activity activity, final String permissionResult) {
		// The endpoint is the configured API URL followed by "bi?".
		RequestSender.sendRequest(activity, FusionConfigParamsHelper.getInstance().getApiUrl() + "bi?",
				new MkRequestCallback() {
					@Override
					public HashMap<String, String> getDataMap(FsInitParams initParams) {
						// A fresh map with only the game id, the SDK name and phoneAuth; the
						// package name that other fusion requests carry is not included.
						HashMap<String, String> params = new HashMap<>();
						params.put("gameId", String.valueOf(initParams.getGameId()));
						params.put("sdkName", initParams.getSdkName());
						params.put("phoneAuth", permissionResult);
						return params;
					}

					@Override
					public void onRequestResult(int requestCode, boolean success, String result) {
						// The result is only logged and never passed on to the caller.
						MkLog.i("bi report phoneAuth, success=" + success + ", result=" + result);
					}
				});
	}
}
