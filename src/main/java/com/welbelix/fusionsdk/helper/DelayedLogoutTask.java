/*
 * Carries a logout outcome and waits half a second on whatever thread runs it. It then posts a
 * LogoutResultTask to the activity's UI thread, which reads these fields to report success or
 * failure to the listener.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.fusionsdk.listener.FusionSDKListener;

/**
 * @Title: 延时回调登出结果
 */
final class DelayedLogoutTask implements Runnable {

	final Activity activity;

	final boolean success;

	final FusionSDKListener listener;

	final int resultCode;

	final String resultMessage;

	DelayedLogoutTask(Activity activity, boolean success, FusionSDKListener listener, int resultCode, String resultMessage) {
		this.activity = activity;
		this.success = success;
		this.listener = listener;
		this.resultCode = resultCode;
		this.resultMessage = resultMessage;
	}

	@Override
	public final void run() {
		try {
			// If the sleep is interrupted, the result task is never posted and the listener
			// receives no logout callback.
			Thread.sleep(500L);
			this.activity.runOnUiThread(new LogoutResultTask(this));
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}
}
