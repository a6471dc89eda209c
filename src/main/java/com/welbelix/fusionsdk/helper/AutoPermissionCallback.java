package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.List;

/**
 * @Title: 自动授权结果回调
 */
final class AutoPermissionCallback implements IMkPermissionCallback{
	
	final PermissionHelper2 outer;
	
	final Activity activity;
	
	AutoPermissionCallback(PermissionHelper2 outer, Activity activity) {
		this.outer = outer;
		this.activity = activity;
	}
	
	@Override
	public final void onRefused(List deniedPermissionList) {
		//do nothing
	}

	@SuppressWarnings("rawtypes")
	@Override
	public final void onGranted(List grantedPermissionList) {
		// Any grant continues into the custom permission step with the full config.
		this.outer.requestCustomPermissions(this.activity, false);
	}
	
	@Override
	public final void onAllGranted() {
		//do nothing
	}
}
