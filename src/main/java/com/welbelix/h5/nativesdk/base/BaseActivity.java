/*
 * Base Activity for the H5 shell. It forwards lifecycle callbacks, activity results, new intents,
 * configuration changes, back presses, focus changes and permission results to the channel that
 * ChannelManager currently holds. Every override calls super first and forwards afterwards. While
 * no channel is set, forwarding is skipped, so the activity can run before the channel exists. A
 * nested helper resolves resource ids by name at runtime rather than through R constants.
 */
package com.welbelix.h5.nativesdk.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.h5.nativesdk.manager.ChannelManager;

/**
 * H5壳的Activity基类：按名称查找资源，并把生命周期与结果转给当前渠道
 */
public class BaseActivity extends Activity {

	/**
	 * Created on the first getResHelper call and reused after that.
	 */
	private ResHelper resHelper;

	/**
	 * 按名称查找本应用的资源id
	 */
	public static final class ResHelper {
		private final Activity activity;

		ResHelper(Activity activity) {
			this.activity = activity;
		}

		/**
		 * getIdentifier returns 0 when this package has no resource with that name and type, so
		 * callers should check for 0 before using the id.
		 */
		private int getId(String name, String type) {
			return activity.getResources().getIdentifier(name, type, activity.getPackageName());
		}

		public int getLayoutId(String name) {
			return getId(name, "layout");
		}

		public int getViewId(String name) {
			return getId(name, "id");
		}

		public int getDrawableId(String name) {
			return getId(name, "drawable");
		}
	}

	public ResHelper getResHelper() {
		if (resHelper == null) {
			resHelper = new ResHelper(this);
		}
		return resHelper;
	}

	/**
	 * The channel is fetched fresh on each call, so a channel set later through ChannelManager
	 * takes effect from the next callback.
	 */
	private BaseChannel channel() {
		return ChannelManager.getInstance().getChannel();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (channel() != null)
			channel().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (channel() != null)
			channel().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (channel() != null)
			channel().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (channel() != null)
			channel().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (channel() != null)
			channel().onStop(this);
	}

	@Override
	protected void onDestroy() {
		// super.onDestroy has already run by the time the channel is told.
		super.onDestroy();
		if (channel() != null)
			channel().onDestroy(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the bundle is passed on; the channel does not receive the activity for this
		// callback.
		if (channel() != null)
			channel().onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (channel() != null)
			channel().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (channel() != null)
			channel().onNewIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (channel() != null)
			channel().onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// The default super.onBackPressed asks the activity to finish, so the channel is told
		// after that request.
		super.onBackPressed();
		if (channel() != null)
			channel().onBackPressed();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (channel() != null)
			channel().onWindowFocusChanged(this, hasFocus);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (channel() != null)
			channel().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}
}
