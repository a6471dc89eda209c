/*
 * Does the same dismiss-then-finish steps as the exit handler. The which argument is ignored, so
 * any button it is attached to ends the activity.
 */
package com.welbelix.h5.nativesdk.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 初始化失败提示框：确定后退出
 */
final class InitFailedClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	InitFailedClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
