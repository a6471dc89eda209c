/*
 * Result listener registered alongside the automatic permission request. It only reports results:
 * MkUtil turns the permissions and grant codes into a summary string, which is sent to
 * BiReportHelper. It never changes the outcome passed to IPermssionRequestCallback.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.fusionsdk.util.BiReportHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.permission.inf.IPermissionsResultCallback;

/**
 * @Title: 权限申请结果回调
 */
final class PermissionResultCallback implements IPermissionsResultCallback{
	
	final PermissionHelper2 permissionHelper;
	
	final Activity activity;

	PermissionResultCallback(PermissionHelper2 permissionHelper, Activity activity) {
		this.permissionHelper = permissionHelper;
		this.activity = activity;
	}

	@Override
	public final void resultCallback(int requestCode, String[] permissions, int[] grantResults) {
		String biPermissionResultMap = MkUtil.getBIPermissionResultMap(permissions, grantResults);

		// An empty summary is neither logged nor reported; requestCode is not used.
		if (!TextUtils.isEmpty(biPermissionResultMap)) {
			MkLog.i("phoneAuth " + biPermissionResultMap);
			BiReportHelper.getInstance().reportPermissionResult(activity, biPermissionResultMap);
		}
	}
}
