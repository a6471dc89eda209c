/*
 * Application lifecycle calls with the same set that FusionApplication forwards after its own
 * handling.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 聚合Application生命周期
 */
public interface IFusionApplication {
	void onCreate(Application application);

	void attachBaseContext(Context context);

	void onConfigurationChanged(Context context, Configuration configuration);

	void onTerminate(Context context);
}
