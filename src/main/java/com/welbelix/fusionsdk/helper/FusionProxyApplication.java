/*
 * Forwards Application lifecycle calls to a game-supplied IApplicationListener, whose class name
 * is read from the manifest meta-data key held in metaDataKey. attachBaseContext must run first:
 * it loads and instantiates the listener reflectively and stores it in the shared field. onCreate,
 * onConfigurationChanged and onTerminate forward only while that field is non-null. A missing key,
 * or a class that cannot be found or created, leaves the listener null, so the later calls do
 * nothing. getInstance lazily creates the one instance it returns.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.fusionsdk.inf.IFusionApplication;
import com.welbelix.fusionsdk.util.MkLog;

/**
 * @Title: 路由生命周期方法
 */
public final class FusionProxyApplication implements IFusionApplication {

	private static FusionProxyApplication instance;

	private String metaDataKey = "FS_GAME_PROXY_APPLICATION_NAME";

	private IApplicationListener listener;

	/**
	 * Creates the shared instance on first call; the listener it routes to is set only later by
	 * attachBaseContext.
	 */
	public static FusionProxyApplication getInstance() {
		if (instance == null) {
			instance = new FusionProxyApplication();
		}
		return instance;
	}
	
	/**
	 * 路由到游戏的Application #onCreate()方法
	 */
	@Override
	public final void onCreate(Application application) {
		if (listener != null) {
			MkLog.i("fsGameOnCreate");
			listener.onProxyCreate(application);
		}
	}
	
	/**
	 * 路由到游戏的Application #attachBaseContext()方法
	 */
	@Override
	public final void attachBaseContext(Context context) {
		// Reloads the listener on each call, replacing any earlier one.
		listener = loadProxyListener(context);

		if (listener != null) {
			MkLog.i("fsGameAttachBaseContext");
			listener.onProxyAttachBaseContext(context);
		}
	}

	/**
	 * 路由到游戏的Application #onConfigurationChanged()方法
	 */
	@Override
	public final void onConfigurationChanged(Context context, Configuration configuration) {
		if (listener != null) {
			MkLog.i("fsGameOnConfigurationChanged");
			listener.onProxyConfigurationChanged(configuration);
		}
	}
	
	/**
	 * 路由到游戏的Application #onTerminate()方法
	 */
	@Override
	public final void onTerminate(Context context) {
		if (listener != null) {
			MkLog.i("fsGameOnTerminate");
			listener.onTerminate();
		}
	}
	
	/**
	 * 加载游戏Application类
	 */
	private IApplicationListener loadProxyListener(Context context) {
		IApplicationListener applicationListener = null;

		// An empty string comes back when the key is absent or the package lookup fails, and the
		// emptiness check below treats that as not configured.
		String fsProxyListener = readMetaData(context, this.metaDataKey);

		if (TextUtils.isEmpty(fsProxyListener)) {
			MkLog.e("获取游戏代理Application名称失败，请确认是否在清单文件中配置 " + this.metaDataKey + "标签");
		} else {
			try {
				// The named class needs a no-argument constructor reachable by reflection and must
				// implement IApplicationListener.
				applicationListener = (IApplicationListener) Class.forName(fsProxyListener).newInstance();
			} catch (ClassNotFoundException e) {
				MkLog.e(e.getMessage(), e);
			} catch (InstantiationException e) {
				MkLog.e(e.getMessage(), e);
				MkLog.e("创建" + fsProxyListener + "失败");
			} catch (IllegalAccessException e) {
				MkLog.e(e.getMessage(), e);
			}
		}

		return applicationListener;
	}
	
	private static String readMetaData(Context context, String key) {
		String metaDataValue = "";

		try {
			String packageName = context.getPackageName();

			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			// Bundle.getString returns null when the key holds a non-string value, so the result
			// may be null as well as empty; TextUtils.isEmpty in the caller covers both.
			if ((appInfo.metaData != null) && (appInfo.metaData.containsKey(key))) {
				metaDataValue = appInfo.metaData.getString(key);
			}

		} catch (PackageManager.NameNotFoundException ne) {
			new IllegalArgumentException("非法的聚合参数配置项, key=" + key);
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}

		return metaDataValue;
	}
}
