/*
 * Dialog button handler that only dismisses the dialog and leaves the activity running.
 */
package com.welbelix.h5.nativesdk.util;

import android.content.DialogInterface;

/**
 * 退出确认框：继续游戏
 */
final class ExitCancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
