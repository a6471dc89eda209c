/*
 * Builds the channel adapter by reflection from the configured SDK name and caches it in a static
 * field.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * 按配置的渠道名创建 com.welbelix.fusionsdk.adapter.SDK&lt;渠道名&gt;Adapter，只创建一次
 */
public final class AdapterFactory {

	private static IAdapter adapter;

	public static IAdapter getAdapter(Activity activity) {
		if (adapter == null) {
			// For example, the SDK name "Xy" gives "com.welbelix.fusionsdk.adapter.SDKXyAdapter".
			String className = "com.welbelix.fusionsdk.adapter.SDK"
					+ FusionConfigParamsHelper.getInstance().getSDKName() + "Adapter";
			try {
				adapter = (IAdapter) Class.forName(className).newInstance();
			} catch (Exception e) {
				// On failure the field stays null, null is returned, and the next call tries
				// again.
				MkLog.e("创建渠道适配器失败：" + className, e);
			}
		}
		return adapter;
	}
}
