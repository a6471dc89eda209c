/*
 * Methods of the game's Application that are called through the proxy: create, attach,
 * configuration change and terminate.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 游戏Application的代理接口，由FusionProxyApplication路由调用
 */
public interface IApplicationListener {
	void onProxyCreate(Application application);

	void onProxyAttachBaseContext(Context context);

	void onProxyConfigurationChanged(Configuration configuration);

	void onTerminate();
}
