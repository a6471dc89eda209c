/*
 * Small static Android helpers around the fusion SDK: orientation and permission checks, toast
 * tips, app label lookup, JSON text for permission results and maps, API key access and a check on
 * API URLs. None of them keeps state of its own; the API key is read from FusionConfigParamsHelper
 * on each call. getAppName and getBIPermissionResultMap log caught failures through MkLog and
 * return an empty string instead.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.widget.Toast;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class MkUtil {

	public static boolean isLandScape(Activity activity) {
		// When no orientation is requested, the current configuration decides. Otherwise only the
		// four landscape request constants count, so SCREEN_ORIENTATION_SENSOR returns false even
		// while the screen is landscape.
		int orientation = activity.getRequestedOrientation();
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		}
		return orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
				|| orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
	}

	public static void showTip(Activity activity, String msg) {
		// A null activity or message shows nothing and returns.
		if (activity == null || msg == null) {
			return;
		}
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Android 6.0以上且targetSdkVersion不低于23时需要动态申请权限
	 */
	public static boolean needRequestPermission(Activity activity) {
		// Both conditions must hold. An app targeting below 23 on an Android 6.0 device still gets
		// its permissions at install time, so this returns false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
	}

	public static String getAppName(Context context) {
		try {
			// loadLabel gives the manifest label of the application. Any failure is logged and
			// yields "".
			return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
			return "";
		}
	}

	/**
	 * 权限申请结果，JSON {权限: 1授予/0拒绝}；没有结果时为空
	 */
	public static String getBIPermissionResultMap(String[] permissions, int[] grantResults) {
		// An empty permission array, or either array being null, gives "" rather than "{}".
		if (permissions == null || grantResults == null || permissions.length == 0) {
			return "";
		}
		JSONObject json = new JSONObject();
		try {
			// The loop stops at the shorter array, so a permission without a result is left out,
			// and a repeated name keeps its last result. For example, [A, B] with [0, -1] gives
			// {"A":1,"B":0}.
			for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
				json.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED ? 1 : 0);
			}
		} catch (JSONException e) {
			MkLog.e(e.getMessage(), e);
		}
		// An empty grantResults array runs the loop zero times, so it also ends here as "".
		return json.length() == 0 ? "" : json.toString();
	}

	public static String getJsonStr4Map(Map map) {
		return new JSONObject(map).toString();
	}

	public static String getFusionSDKApiKey() {
		return FusionConfigParamsHelper.getInstance().getApiKey();
	}

	/**
	 * 非https的API地址视为测试环境
	 */
	public static boolean isDebugNetApi(String url) {
		return url != null && !url.startsWith("https://");
	}
}
