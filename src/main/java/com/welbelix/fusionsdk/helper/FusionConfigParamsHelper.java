/*
 * Lazily created singleton holding the fusion config as one JSONObject. FusionApplication.onCreate
 * loads it from assets, and the getters then read single keys with org.json's opt* defaults.
 */
package com.welbelix.fusionsdk.helper;

import android.content.Context;

import com.welbelix.fusionsdk.util.MkLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 聚合配置，读取自 assets/fs_config.json
 */
public final class FusionConfigParamsHelper {

	private static FusionConfigParamsHelper instance;

	/**
	 * Starts empty, so before loadConfig, or after a failed load, getGameID returns 0 and the
	 * string getters return an empty string.
	 */
	private JSONObject config = new JSONObject();

	public static FusionConfigParamsHelper getInstance() {
		if (instance == null) {
			instance = new FusionConfigParamsHelper();
		}
		return instance;
	}

	public void loadConfig(Context context) {
		try {
			InputStream in = context.getAssets().open("fs_config.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Reads the asset in 1024-byte chunks until read returns -1, then decodes all of it as
			// UTF-8.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// The field is replaced only after the parse succeeds; on any exception the previous
			// config is kept and the error is logged.
			config = new JSONObject(out.toString("utf-8"));
		} catch (Exception e) {
			MkLog.e("读取聚合配置 fs_config.json 失败", e);
		}
	}

	public int getGameID() {
		return config.optInt("fs_game_id");
	}

	public String getSDKName() {
		return config.optString("fs_sdk_name");
	}

	public String getApiUrl() {
		return config.optString("fs_api_url");
	}

	public String getApiKey() {
		return config.optString("fs_api_key");
	}

	/**
	 * 权限配置，JSON数组文本；未配置时为空
	 */
	public String getFsPermission() {
		// For example, fs_permission [{"per":"a"}] yields the text [{"per":"a"}]; if the key is
		// absent, the result is an empty string.
		return config.has("fs_permission") ? config.optJSONArray("fs_permission").toString() : "";
	}

	public String getSdkParam(String key) {
		JSONObject params = config.optJSONObject("fs_sdk_params");
		return params == null ? "" : params.optString(key);
	}
}
