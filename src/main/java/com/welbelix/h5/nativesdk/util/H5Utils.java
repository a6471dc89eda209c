/*
 * Static helpers for an Android H5 wrapper: they turn a map into JSON text, show exit,
 * init-failure and toast messages, read asset bytes, parse numbers leniently, check the requested
 * orientation and build a game URL from manifest meta-data. No state is shared, and most helpers
 * log failures and return a fallback value instead of throwing.
 */
package com.welbelix.h5.nativesdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class H5Utils {
	/**
	 * Keys are cast to String, so a non-String key throws ClassCastException; the catch then
	 * returns only the entries put before it. A null map gives "{}".
	 */
	public static String mapToJson(HashMap hash) {
		String result = "";
		JSONObject json = new JSONObject();
		try {
			Iterator iterator = hash.entrySet().iterator();
			Map.Entry element;
			while (iterator.hasNext()) {
				element = (Map.Entry) iterator.next();
				json.put((String) element.getKey(), element.getValue());
			}

			result = json.toString();
		} catch (Exception ex) {
			LogUtil.logException(ex.toString(), ex);
			result = json.toString();
		}
		return result;
	}

	public static void showExitDialog(Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("退出确认");
		builder.setMessage("确定要退出 " + getAppName(activity) + "吗？");
		// Back and outside taps cannot dismiss it, so the user must choose a button.
		builder.setCancelable(false);
		builder.setPositiveButton("再玩一会", new ExitCancelClickListener());
		builder.setNeutralButton("退出游戏", new ExitGameClickListener(activity));
		builder.show();
	}

	public static void showInitFailedDialog(Activity activity, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("温馨提示");
		builder.setMessage("渠道SDK初始化失败 请退出重试！！！\nmsg= " + msg);
		builder.setCancelable(false);
		builder.setNeutralButton("确定", new InitFailedClickListener(activity));
		builder.show();
	}

	private static String getAppName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String appName = "";
		try {
			// On failure the name stays "", and the exit message is shown without one.
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
			appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtil.logError(ex.getMessage());
		}
		return appName;
	}

	public static void showTip(Activity activity, String msg) {
		if (activity == null || msg == null) {
			return;
		}

		// A finishing activity gets no toast; the text is only logged.
		if (!activity.isFinishing()) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		} else {
			LogUtil.logError("showTip:" + msg);
		}
	}

	/**
	 * Returns null for a null context or any read error, such as a missing asset. The asset is
	 * copied in 1024-byte chunks until read returns -1.
	 */
	public static byte[] readAssetBytes(Context context, String fileName) {
		byte[] result = null;
		if (context != null) {
			try {
				AssetManager assetManager = context.getResources().getAssets();
				BufferedInputStream bis = new BufferedInputStream(assetManager.open(fileName));
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int i = 0;
				while ((i = bis.read(buf)) != -1) {
					bos.write(buf, 0, i);
				}
				byte[] bytes = bos.toByteArray();
				bis.close();
				bos.close();
				result = bytes;
			} catch (Exception e) {
				LogUtil.logException(e.getMessage(), e);
				LogUtil.logError("getBytesFromAssets error!!!!!! fileName = " + fileName);
			}
		}
		return result;
	}

	/**
	 * Null, "12a" or an overflowing "3000000000" all give 0, the same as a real "0".
	 */
	public static int stringToInt(String string) {
		int result = 0;
		try {
			result = Integer.parseInt(string);
		} catch (Exception e) {
			LogUtil.logError("string2Int exception: string=" + string);
			LogUtil.logException(e.getMessage(), e);
			result = 0;
		}
		return result;
	}

	public static double stringToDouble(String string) {
		double result = 0;
		try {
			result = Double.parseDouble(string);
		} catch (Exception e) {
			LogUtil.logError("string2Double exception: string=" + string);
			LogUtil.logException(e.getMessage(), e);
			result = 0;
		}
		return result;
	}

	public static boolean isLandscape(Activity activity) {
		// Starts as true, so a throw here, such as a null activity, reports landscape.
		boolean result = true;
		try {
			int ori = activity.getRequestedOrientation();
			// Only these four constants count as landscape; portrait, sensor or unspecified give
			// false.
			if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || ori == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
					|| ori == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || ori == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			LogUtil.logException(e.getMessage(), e);
		}
		return result;
	}

	public static String buildH5Url(Activity activity, String urlTemplate) {
		String url = "";
		String subGameId = getMetaDataString(activity, "MK_FUSIONSDK_H5_SUBGAMEID");
		// With no id, a tip is shown and "" is returned, so callers must handle an empty URL.
		if (TextUtils.isEmpty(subGameId)) {
			H5Utils.showTip(activity, "获取游戏链接失败，聚合H5子包ID为空！！！");
		} else if (subGameId.equals("0000")) {
			// Demo sub-package id: the template is returned without formatting
			logDemoUrl();
			url = urlTemplate;
		} else {
			// The id fills the template's format specifier; for example, template "game/%s" with
			// id "1234" gives "game/1234".
			url = String.format(urlTemplate, subGameId);
		}
		return url;
	}

	private static void logDemoUrl() {
		LogUtil.logDebug("加载H5聚合Demo链接");
	}

	private static String getMetaDataString(Context con, String metaName) {
		String metaDataValue = "";
		try {
			// The GET_META_DATA flag is needed for the metaData bundle to be filled in.
			ApplicationInfo appInfo = con.getPackageManager().getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;
			// Read as it is stored, so a string id keeps its leading zeros; a missing key, or a
			// null metaData bundle, which throws here, leaves "".
			Object value = bundle.get(metaName);
			if (value != null) {
				// A value stored as a number is turned into its decimal text, so 42 becomes "42".
				metaDataValue = String.valueOf(value);
			}
		} catch (Exception e) {
			LogUtil.logException(e.getMessage(), e);
		}
		return metaDataValue;
	}

}
