/*
 * Callback for the automatic permission request started by PermissionHelper2.requestPermissions.
 * When the handler reports that some permissions were granted, it moves on to the configured
 * custom permissions. Refusals and the all-granted signal are ignored here.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.List;

/**
 * @Title: 自动授权结果回调
 */
final class AutoPermissionCallback implements IMkPermissionCallback{
	
	final PermissionHelper2 permissionHelper;
	
	final Activity activity;
	
	AutoPermissionCallback(PermissionHelper2 permissionHelper, Activity activity) {
		this.permissionHelper = permissionHelper;
		this.activity = activity;
	}
	
	@Override
	public final void onRefused(List<String> deniedPermissionList) {
		//do nothing
	}

	@Override
	public final void onGranted(List<String> grantedPermissionList) {
		// Passing false loads every configured custom permission whatever its state flag, not only
		// those whose state is true.
		this.permissionHelper.requestCustomPermissions(this.activity, false);
	}
	
	@Override
	public final void onAllGranted() {
		//do nothing
	}
}
