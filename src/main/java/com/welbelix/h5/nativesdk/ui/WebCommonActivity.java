/*
 * Hosts an H5 game in an X5 web view. onCreate inflates the layout by resource name and reads the
 * game URL and the console-log switch from ConfigManager. It then configures the web view,
 * registers a ChannelInitializer and starts it with an InitCallback, which loads the game URL on
 * success. ActivityWebClient and ActivityChromeClient share the package-private view fields and
 * loadCount to switch between the loading and content layouts. Lifecycle calls are forwarded to
 * the web view, and the back key goes to the channel's exit or to an exit dialog.
 */
package com.welbelix.h5.nativesdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.welbelix.h5.nativesdk.MkH5NativeBridge;
import com.welbelix.h5.nativesdk.base.BaseActivity;
import com.welbelix.h5.nativesdk.base.BaseChannel;
import com.welbelix.h5.nativesdk.channel.impl.ChannelInitializer;
import com.welbelix.h5.nativesdk.manager.ChannelManager;
import com.welbelix.h5.nativesdk.manager.ConfigManager;
import com.welbelix.h5.nativesdk.util.H5Utils;
import com.welbelix.h5.nativesdk.util.Logger;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class WebCommonActivity extends BaseActivity {
	// 游戏web
	WebView webView;
	// 加载UI
	LinearLayout loadingLayout;
	// 游戏UI
	LinearLayout contentLayout;
	// 进度条
	ProgressBar progressBar;

	//H5游戏地址
	String gameUrl;
	//网页控制台日志开关，值为"1"时输出日志
	String gameLevel;

	/**
	 * Always set to this in onCreate and handed to helpers and callbacks that take an Activity.
	 */
	Activity hostActivity;
	/** 记录当前web重定向的累计次数 */
	int loadCount = 0;

	private View rootView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned first because the helpers called below read it.
		this.hostActivity = this;
		rootView = getLayoutInflater().inflate(
				getResHelper().getLayoutId("mk_act_wabcommon_layout"), null);
		setContentView(rootView);
		
		//初始化h5平台参数
		ConfigManager.getInstance().initConfig(this);

		//获取h5游戏地址
		gameUrl = ConfigManager.getInstance().getValue("mk_h5_game_url");

		//获取网页控制台日志开关
		gameLevel = ConfigManager.getInstance().getValue("mk_h5_game_lv");

		// An empty URL only shows a tip and setup continues; onKeyDown also treats an empty
		// gameUrl as still being on the loading page.
		if( TextUtils.isEmpty(gameUrl) ){
			H5Utils.showTip(this.hostActivity, "h5GameUrl为空，请检查config文件中是否配置游戏加载地址！！！");
		}

		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		webView = (WebView) rootView
				.findViewById(getResHelper().getViewId("webcommon_content_wv"));
		loadingLayout = (LinearLayout) rootView
				.findViewById(getResHelper().getViewId("webcommon_pro_ly"));
		contentLayout = (LinearLayout) rootView
				.findViewById(getResHelper().getViewId("webcommon_content_ly"));
		progressBar = (ProgressBar) rootView
				.findViewById(getResHelper().getViewId("webcommon_pro_pb"));

		// 默认loading页面
		String loadBgStr = H5Utils.isLandscape(this.hostActivity)
				? "mk_default_loading_bg_l" : "mk_default_loading_bg_p";
		// Chosen once by orientation at creation: landscape gets the _l drawable, portrait the _p
		// one. ActivityWebClient replaces it with black on the first overridden load.
		loadingLayout.setBackgroundResource(getResHelper().getDrawableId(loadBgStr));

		WebSettings setting = webView.getSettings();
		// 隐藏垂直滚动条
		webView.setVerticalScrollBarEnabled(false);
		// 禁止缩放
		setting.setSupportZoom(false);
		// 禁止保存表单数据
		setting.setSaveFormData(false);
		// 可以运行JavaScript
		setting.setJavaScriptEnabled(true);
		// 单列布局
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 禁用缩放按钮
		setting.setBuiltInZoomControls(false);

		// 缓存
		setting.setAppCacheEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setDatabaseEnabled(true);
		setting.setGeolocationEnabled(true);
		String appCacheDir = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		setting.setAppCachePath(appCacheDir);
		// 不使用缓存
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 允许访问文件
		setting.setAllowFileAccess(true);
		//支持js打开新窗口
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		//设置ua
		String oldAgent = setting.getUserAgentString();
		// The marker is appended, so pages see the stock user agent followed by "
		// platform/mk_h5native_android".
		String newUA = oldAgent + " platform/mk_h5native_android";
		setting.setUserAgentString(newUA);

		// Below KitKat images start disabled, and ActivityWebClient.onPageFinished enables them
		// once a page finishes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			webView.getSettings().setLoadsImagesAutomatically(true);
		else
			webView.getSettings().setLoadsImagesAutomatically(false);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)// 手机浏览器MediaPlayer播放声音需要解除手势监听，才能自动播放。
			setting.setMediaPlaybackRequiresUserGesture(false);

		// 初始化
		InitCallback initCallback = new InitCallback(this);
		// The boolean result of initConfig is checked only here; on failure a tip is shown and
		// initialization still proceeds.
		if (!ConfigManager.getInstance().initConfig(hostActivity)) {
			H5Utils.showTip(hostActivity, "初始化config文件失败，请检查文件是否存在或者JSON格式是否正确!!!");
		}
		ChannelInitializer initializer = new ChannelInitializer(hostActivity, webView);
		// The initializer is registered before getChannel is queried, and a present channel gets
		// onCreate before initializer.init starts.
		ChannelManager.getInstance().setInitializer(initializer);
		if (ChannelManager.getInstance().getChannel() != null) {
			ChannelManager.getInstance().getChannel().onCreate(this, savedInstanceState);
		}
		initializer.init(initCallback);
		
		// Page JavaScript reaches the bridge as window.MkH5NativeBridge, which works because
		// JavaScript was enabled above.
		webView.addJavascriptInterface(new MkH5NativeBridge(hostActivity, webView), "MkH5NativeBridge");
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(webViewClient);
	}

	/**
	 * Static and package-private so that InitCallback can call it. It does nothing when webView is
	 * null, and it logs an error instead of loading an empty URL.
	 */
	static void loadGameUrl(WebCommonActivity activity, String url) {
		Logger.i("WebCommonActivity loadUrl " + url);

		if ( activity.webView != null) {
			Logger.i("是否成功加载X5内核："
					+ activity.webView.getX5WebViewExtension());

			if( !TextUtils.isEmpty(url))
				activity.webView.loadUrl(url);
			else
				Logger.e("load failed, game url is empty!!!");
		}
	}

	// 开关为"1"时输出网页控制台日志
	static void logConsoleMessage(WebCommonActivity activity, ConsoleMessage message) {
		// Page console output is logged only when the configured mk_h5_game_lv value is exactly
		// "1"; any other value stays silent.
		if (activity.gameLevel.equals("1")) {
			Log.d("MkH5GameTag", "lineNum " + message.lineNumber() + ", msg " + message.message()
					+ ", sourceId " + message.sourceId());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.destroy();
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the initial press (repeat count 0) is handled; repeats from a held key fall through
		// to super.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// With a channel and a non-empty gameUrl the channel runs its exit flow. Otherwise, or
			// if that throws, the SDK exit dialog is shown.
			try {
				BaseChannel channel = ChannelManager.getInstance().getChannel();
				//gameUrl为空的话，在加载页面时退出，不需要调用游戏退出接口
				if (channel != null && !TextUtils.isEmpty(gameUrl))
					channel.exit(hostActivity);
				else
					H5Utils.showExitDialog(hostActivity);
			} catch (Exception e) {
				H5Utils.showExitDialog(hostActivity);
				Logger.e("WebCommonActivity, onFinish Exception:");
				Logger.e(e.getMessage(), e);
			}
			// Consuming the event stops the default back handling from finishing the activity.
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}


	/**
	 * Both clients are built during construction, before onCreate, so they exist when onCreate
	 * attaches them.
	 */
	private WebChromeClient chromeClient = new ActivityChromeClient(this);

	private WebViewClient webViewClient = new ActivityWebClient(this);
}
