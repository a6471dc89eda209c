/*
 * Application entry point for the fusion SDK: each lifecycle call first runs the platform's own
 * handling and then goes to the FusionProxyApplication singleton, and onCreate loads
 * assets/fs_config.json in between.
 */
package com.welbelix.fusionsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.FusionProxyApplication;

/**
 * 聚合Application：加载聚合配置，并把生命周期路由到游戏的Application
 */
public class FusionApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		FusionProxyApplication.getInstance().attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The config is loaded before the proxy's onCreate, so code reached from there reads the
		// loaded values; before this point every config getter sees an empty object.
		FusionConfigParamsHelper.getInstance().loadConfig(this);
		FusionProxyApplication.getInstance().onCreate(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FusionProxyApplication.getInstance().onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		FusionProxyApplication.getInstance().onTerminate(this);
	}
}
