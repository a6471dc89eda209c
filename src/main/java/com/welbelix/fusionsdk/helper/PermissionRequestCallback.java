/*
 * Receives the outcome of the custom permission request made by requestCustomPermissions. Refused
 * permissions go to showPermissionTip, and a full grant ends the flow through notifyGranted. A
 * report of a partial grant alone does nothing.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.List;

/**
 * @Title: 权限申请回调类
 */
final class PermissionRequestCallback implements IMkPermissionCallback {

	final PermissionHelper2 permissionHelper;

	final Activity activity;

	PermissionRequestCallback(PermissionHelper2 permissionHelper, Activity activity) {
		this.permissionHelper = permissionHelper;
		this.activity = activity;
	}

	@Override
	public final void onRefused(List<String> deniedPermissionList) {
		// An empty refused list triggers nothing.
		if (deniedPermissionList.size() > 0)
			this.permissionHelper.showPermissionTip(this.activity, deniedPermissionList);
	}

	@Override
	public final void onGranted(List<String> grantedPermissionList) {

	}

	@Override
	public final void onAllGranted() {
		permissionHelper.notifyGranted();
	}
}
