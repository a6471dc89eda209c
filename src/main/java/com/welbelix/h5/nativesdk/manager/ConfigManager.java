/*
 * Lazily created singleton holding platform settings parsed from an asset JSON file. config starts
 * as an empty object and is replaced only by a successful parse, so before that, getValue returns
 * "" for every key.
 */
package com.welbelix.h5.nativesdk.manager;

import android.content.Context;

import com.welbelix.h5.nativesdk.util.H5Utils;
import com.welbelix.h5.nativesdk.util.LogUtil;

import org.json.JSONObject;

/**
 * H5平台参数，读取自 assets/mk_h5_config.json
 */
public class ConfigManager {

	private static ConfigManager instance;

	private JSONObject config = new JSONObject();

	public static ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}

	/**
	 * 文件不存在或不是JSON时返回false
	 */
	public boolean initConfig(Context context) {
		byte[] bytes = H5Utils.readAssetBytes(context, "mk_h5_config.json");
		if (bytes == null) {
			return false;
		}
		try {
			// config is assigned only after a successful parse, so a bad file leaves the previous
			// settings in place.
			config = new JSONObject(new String(bytes, "utf-8"));
			return true;
		} catch (Exception e) {
			LogUtil.logException(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * 没有该参数时返回""
	 */
	public String getValue(String key) {
		// optString turns values of other types into text, so 44 comes back as "44".
		return config.optString(key);
	}
}
