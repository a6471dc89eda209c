/*
 * Holds a single lazily created instance. Its resume hook for the launch activity only writes the
 * class name of the activity to the debug log.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;

/**
 * 第三方组件在启动Activity中的生命周期处理；当前渠道包没有接入第三方组件
 */
public final class ThirdComponentsUtil {

	private static ThirdComponentsUtil instance;

	public static ThirdComponentsUtil getInstance() {
		if (instance == null) {
			instance = new ThirdComponentsUtil();
		}
		return instance;
	}

	public void onResume4LaunchAct(Activity activity) {
		MkLog.d("onResume4LaunchAct " + activity.getClass().getName());
	}
}
