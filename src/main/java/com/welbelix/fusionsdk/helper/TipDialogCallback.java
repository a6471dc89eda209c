/*
 * Handles the buttons of the permission tip dialog for PermissionHelper2. Depending on
 * needSettings, confirm either opens the app settings page or retries the request for permissions
 * whose state is true. Cancel ends the flow as refused.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;

/**
 * @Title: 权限用途提示框回调
 */
final class TipDialogCallback implements ICommonTipDialogCallback {
	
	final PermissionHelper2 permissionHelper;
	
	final Activity activity;
	
	TipDialogCallback(PermissionHelper2 permissionHelper, Activity activity) {
		this.permissionHelper = permissionHelper;
		this.activity = activity;
	}
	
	/**
	 * @Title: 点击授权
	 */
	@Override
	public final void onConfirm() {
		// needSettings was set by showPermissionTip before this dialog was shown.
		if (this.permissionHelper.needSettings)
			this.permissionHelper.openAppSettings(this.activity);
		else
			this.permissionHelper.requestCustomPermissions(this.activity, true);
	}

	@Override
	public final void onCancel() {
		this.permissionHelper.notifyRefused();
	}
	
}
