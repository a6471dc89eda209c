/*
 * Two-button alert dialog built on AlertDialog. show installs its own button listeners after the
 * dialog exists, which sends each press to the callback and lets the dialog stay open unless auto
 * dismissal was set. Set the content, button text, title and auto dismissal before calling show,
 * because it reads them only once.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;

/**
 * 提示框：确定与取消两个按钮，结果回调给 ICommonTipDialogCallback
 */
public final class CommonTipDialog {

	private final Activity activity;
	private final boolean cancelable;
	private final ICommonTipDialogCallback callback;

	/**
	 * The defaults apply unless set before show: a fixed title, empty content and a fixed confirm
	 * label.
	 */
	private String title = "温馨提示";
	private String content = "";
	private String confirmBtnTxt = "设置";
	// 为false时点击按钮后提示框不关闭
	private boolean autoDismiss = false;

	public CommonTipDialog(Activity activity, boolean cancelable, ICommonTipDialogCallback callback) {
		this.activity = activity;
		this.cancelable = cancelable;
		this.callback = callback;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setConfirmBtnTxt(String confirmBtnTxt) {
		this.confirmBtnTxt = confirmBtnTxt;
	}

	public void setTitleGone() {
		// With a null title, show skips setTitle and the dialog has no title bar.
		this.title = null;
	}

	public void setAutoDismissDialog() {
		this.autoDismiss = true;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setMessage(content)
				.setCancelable(cancelable)
				.setPositiveButton(confirmBtnTxt, null)
				.setNegativeButton("取消", null);
		if (title != null) {
			builder.setTitle(title);
		}
		final AlertDialog dialog = builder.show();
		// Setting a button's own OnClickListener bypasses AlertDialog's automatic dismissal, which
		// is why dismissing is left to autoDismiss.
		final View confirmBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (autoDismiss) {
					dialog.dismiss();
				}
				// The pressed view is matched to the confirm button by identity; any other press
				// counts as cancel.
				if (view == confirmBtn) {
					callback.onConfirm();
				} else {
					callback.onCancel();
				}
			}
		};
		confirmBtn.setOnClickListener(clickListener);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(clickListener);
	}
}
