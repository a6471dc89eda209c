/*
 * Static core of the SDK. init stores the host activity and listener, registers a callback that
 * sends the fusion init request once, obtains the adapter, and asks for permissions; once they are
 * granted, the adapter's initSDK runs. login and logoutResult use the stored activity and
 * listener, so init must come first. Every fusion call goes through request, which appends the API
 * name to the configured URL, adds the common parameters, and turns the JSON reply into a code, a
 * message and a map for an IFusionRequestCallback.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welbelix.fusionsdk.baseadapter.AdapterFactory;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.network.RequestSender;
import com.welbelix.fusionsdk.util.CommonTipDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聚合SDK核心：初始化流程、聚合API请求，以及把渠道结果回调给游戏
 */
public final class FusionSdkHelper {

	/**
	 * Passed to RequestSender and handed back in onRequestResult.
	 */
	private static final int REQUEST_CODE_INIT = 10001;
	private static final int REQUEST_CODE_LOGIN = 10002;

	private static Activity activity;

	private static FusionSDKListener listener;

	// 每次初始化只发送一次聚合初始化请求
	private static boolean initRequestSent = false;

	public static Activity getActivity() {
		return activity;
	}

	public static FusionSDKListener getListener() {
		return listener;
	}

	/**
	 * 初始化：申请权限，然后初始化渠道SDK，渠道初始化成功后请求聚合初始化
	 */
	public static void init(final Activity hostActivity, final FusionSDKListener sdkListener) {
		activity = hostActivity;
		listener = sdkListener;
		// Cleared on every init so that a new init can send its own fusion init request.
		initRequestSent = false;

		FusionConfigParamsHelper config = FusionConfigParamsHelper.getInstance();
		// Stored before any request is made, because each request's getDataMap copies its three
		// fields.
		UsLocalSaveHelper.getInstance().setUsInitParams(
				new FsInitParams(config.getGameID(), config.getSDKName(), hostActivity.getPackageName()));

		SdkAdapterHelper.getInstance().setHelperCallback(new IAdapterHelperCallback() {
			@Override
			public void onInitSuccess(String msg) {
				// If the channel reports success more than once during one init, only one fusion
				// init request is sent.
				if (!initRequestSent) {
					initRequestSent = true;
					// The parameter map starts empty; getDataMap adds the common fields.
					request(hostActivity, "init", REQUEST_CODE_INIT, new HashMap<String, String>(),
							new InitRequestCallback(hostActivity, sdkListener));
				}
			}
		});

		final IAdapter adapter = AdapterFactory.getAdapter(hostActivity);
		if (adapter == null) {
			// Code 31000 means the adapter could not be created; in that case no permissions are
			// requested and no channel init happens.
			handleInitFailed(hostActivity, sdkListener, 31000, "渠道适配器不存在：" + config.getSDKName());
			return;
		}
		PermissionHelper2.getInstance().requestPermissions(hostActivity, adapter, new IPermssionRequestCallback() {
			@Override
			public void onGranted() {
				adapter.initSDK(hostActivity);
			}

			@Override
			public void onRefused() {
				// Code 31002 is reported when the permission request is refused; the channel SDK
				// is not initialised.
				handleInitFailed(hostActivity, sdkListener, 31002, "权限申请被拒绝");
			}
		});
	}

	public static void handleInitFailed(Activity hostActivity, FusionSDKListener sdkListener, int code, String msg) {
		MkUtil.showTip(hostActivity, msg);
		sdkListener.onInitFailed(code, msg);
	}

	/**
	 * 有新版本：确定打开更新地址，取消退出游戏
	 */
	static void handleVersionUpdate(final Activity hostActivity, Map resultMap) {
		// String.valueOf turns a missing updateUrl into the text "null", which is then parsed as
		// the URI.
		final String updateUrl = String.valueOf(resultMap.get("updateUrl"));
		// Passing false makes the dialog non-cancelable, so the player must choose one of the two
		// buttons.
		CommonTipDialog tipDialog = new CommonTipDialog(hostActivity, false, new ICommonTipDialogCallback() {
			@Override
			public void onConfirm() {
				hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
			}

			@Override
			public void onCancel() {
				hostActivity.finish();
			}
		});
		tipDialog.setContent("发现新版本，请更新后进入游戏");
		tipDialog.setConfirmBtnTxt("更新");
		tipDialog.show();
	}

	/**
	 * 渠道登录成功后，用渠道的登录结果请求聚合登录
	 */
	public static void login(String apiLoginAccount) {
		HashMap<String, String> params = new HashMap<>();
		params.put("apiLoginAccount", apiLoginAccount);
		request(activity, "login", REQUEST_CODE_LOGIN, params, new IFusionRequestCallback() {
			@SuppressWarnings("unchecked")
			@Override
			public void onFusionSDKRequestCallback(int code, String message, Map resultMap) {
				// Any non-zero code goes to onLoginFailed with the server's message; this includes
				// -1, which request uses for transport and parse errors.
				if (code != 0) {
					listener.onLoginFailed(code, message);
					return;
				}
				// Login exts are replaced on every success; if the reply has none, or they are not
				// an object, an empty map is stored.
				Object exts = resultMap.get("exts");
				UsLocalSaveHelper.getInstance().setUsLoginExts(
						exts instanceof Map ? (Map<String, Object>) exts : new HashMap<String, Object>());
				// The game receives the whole data object of the reply serialised back to JSON.
				listener.onLoginSuccess(MkUtil.getJsonStr4Map(resultMap));
			}
		});
	}

	/**
	 * 渠道登出结果延时回调游戏
	 */
	public static void logoutResult(boolean success, int code, String msg) {
		// The result reaches the game from a new thread; the activity and listener passed in are
		// the ones saved by init.
		new Thread(new DelayedLogoutTask(activity, success, listener, code, msg)).start();
	}

	private static void request(Activity hostActivity, String api, int requestCode,
			final HashMap<String, String> params, final IFusionRequestCallback callback) {
		RequestSender.sendRequest(hostActivity, FusionConfigParamsHelper.getInstance().getApiUrl() + api,
				new MkRequestCallback() {
					@Override
					public HashMap<String, String> getDataMap(FsInitParams initParams) {
						// The caller's map is changed in place, and the common fields overwrite
						// any keys with the same names.
						params.put("gameId", String.valueOf(initParams.getGameId()));
						params.put("sdkName", initParams.getSdkName());
						params.put("packageName", initParams.getPackageName());
						return params;
					}

					@Override
					public void onRequestResult(int code, boolean success, String result) {
						if (!success) {
							// On transport failure the raw result text becomes the message and the
							// map is null.
							callback.onFusionSDKRequestCallback(-1, result, null);
							return;
						}
						try {
							JSONObject json = new JSONObject(result);
							JSONObject data = json.optJSONObject("data");
							// A reply without an integer code throws and goes to the format-error
							// branch; a missing data object gives an empty map. For example,
							// {"code":0,"msg":"ok","data":{"a":{"b":1}}} yields code 0 and the map
							// {a={b=1}}.
							callback.onFusionSDKRequestCallback(json.getInt("code"), json.optString("msg"),
									data == null ? new HashMap() : toMap(data));
						} catch (JSONException e) {
							MkLog.e(e.getMessage(), e);
							callback.onFusionSDKRequestCallback(-1, "API返回数据格式错误", null);
						}
					}
				}, requestCode);
	}

	/**
	 * Nested objects become nested maps recursively; arrays and JSONObject.NULL are stored
	 * unchanged.
	 */
	private static Map<String, Object> toMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.get(key);
			map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
		}
		return map;
	}
}
