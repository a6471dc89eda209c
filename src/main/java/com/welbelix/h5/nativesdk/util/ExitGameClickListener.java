/*
 * Dialog button handler that dismisses the dialog and then finishes the activity it was built
 * with, so the dialog is closed before the activity goes away.
 */
package com.welbelix.h5.nativesdk.util;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 退出确认框：退出游戏
 */
final class ExitGameClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	ExitGameClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
