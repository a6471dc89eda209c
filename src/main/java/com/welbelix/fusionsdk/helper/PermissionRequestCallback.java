package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.List;

/**
 * @Title: 权限申请回调类
 */
final class PermissionRequestCallback implements IMkPermissionCallback {

	final PermissionHelper2 outer;

	final Activity activity;

	PermissionRequestCallback(PermissionHelper2 outer, Activity activity) {
		this.outer = outer;
		this.activity = activity;
	}

	@Override
	public final void onRefused(List deniedPermissionList) {
		// An empty denied list does nothing, so no result is sent in that case.
		if (deniedPermissionList.size() > 0)
			this.outer.showPermissionTip(this.activity, deniedPermissionList);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void onGranted(List grantedPermissionList) {

	}

	@Override
	public final void onAllGranted() {
		// Granted is only reported once all requested permissions are granted.
		outer.notifyGranted();
	}
}
