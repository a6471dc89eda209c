/*
 * Builds fusion API requests and hands them to OkHttpHelper. Both public entry points go through
 * dispatchRequest, which sends nothing until UsLocalSaveHelper holds saved init params. The
 * MkRequestCallback turns those params into the request map and later receives the response under
 * the request code. POST bodies carry an MD5 sign, while GET queries are sent unsigned.
 */
package com.welbelix.fusionsdk.network;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkMD5;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.fusionsdk.util.ParamsUtil;

import java.util.HashMap;

/**
 * 请求包装类
 * 
 */
public final class RequestSender {
	/**
	 * 提交请求方式 1:Post 2:Get
	 */
	public static int METHOD_POST = 1;
	public static int METHOD_GET = 2;

	/**
	 * This overload always POSTs, using the caller's request code.
	 */
	public static void sendRequest(Activity activity, String url,
			MkRequestCallback mkRequestCallback, int requestCode) {
		dispatchRequest(activity, url, METHOD_POST, mkRequestCallback,
				requestCode);
	}

	/**
	 * This overload always GETs, with the fixed request code 10004.
	 */
	public static void sendRequest(Activity activity, String url,
			MkRequestCallback mkRequestCallback) {
		dispatchRequest(activity, url, METHOD_GET, mkRequestCallback,
				10004);
	}

	private static void dispatchRequest(Activity activity, String url,
			int requestMethod, MkRequestCallback mkRequestCallback,
			int requestCode) {
		FsInitParams fsInitParams = UsLocalSaveHelper.getInstance()
				.getUsInitParams();
		// Without saved init params the request is only logged and dropped, so the callback is
		// never called.
		if (fsInitParams == null) {
			MkLog.d("初始化参数为空");
			return;
		} else {
			try {
				if (requestMethod == METHOD_POST) {
					sendSignedPost(url, mkRequestCallback, requestCode,
							fsInitParams);
				} else if (requestMethod == METHOD_GET) {
					sendGetRequest(url, mkRequestCallback, requestCode,
							fsInitParams);
				} else {
					MkLog.d("MkNetWorker 暂不支持该请求方法");
				}
			} catch (Exception ex) {
				// Any exception while building or sending is logged and shown to the user as a tip
				// instead of being rethrown.
				MkLog.e(ex.getMessage(), ex);
				MkUtil.showTip(activity, "发送API请求数据出错！");
			}
		}
	}

	private static void sendSignedPost(String requestUrl,
			MkRequestCallback mkRequestCallback, int requestCode,
			FsInitParams fsInitParams) {
		HashMap<String, String> params = mkRequestCallback
				.getDataMap(fsInitParams);
		// The sign source is built before "sign" is put into the map, so the sign never covers
		// itself. The sign is the MD5 of that source string followed by the fusion API key.
		params.put(
				"sign",
				MkMD5.stringToMD5(ParamsUtil.buildSignSource(params)
						+ MkUtil.getFusionSDKApiKey()));
		StringBuffer requestData = ParamsUtil.encodeParams(params,
				"utf-8");
		MkLog.w(MkUtil.isDebugNetApi(requestUrl));
		doPost(requestUrl, requestData.toString(), mkRequestCallback,
				requestCode);
	}

	private static void sendGetRequest(String requestUrl,
			MkRequestCallback mkRequestCallback, int requestCode,
			FsInitParams fsInitParams) {
		HashMap<String, String> nameValuePairs = mkRequestCallback
				.getDataMap(fsInitParams);

		StringBuffer requestData = ParamsUtil.encodeParams(nameValuePairs, "utf-8");

		// The encoded parameters are appended straight onto the URL string, with nothing added
		// between them.
		doGet(requestUrl + requestData.toString(), mkRequestCallback,
				requestCode);
	}

	private static void doPost(String url, String paramString,
			MkRequestCallback mkRequestCallback, int requestCode) {
		OkHttpHelper.getInstance().post(url, requestCode, paramString, mkRequestCallback);
	}

	private static void doGet(String requestUrl,
			MkRequestCallback mkRequestCallback, int requestCode) {
		OkHttpHelper.getInstance().get(requestUrl, requestCode, mkRequestCallback);
	}
}
