/*
 * Contract each channel adapter fulfils, combining the Activity lifecycle hooks with the SDK
 * actions. FusionSdkHelper calls initSDK only after the permission request succeeds; BaseAdapter
 * supplies defaults for everything except initSDK, login, logout and pay.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IFusionActivitySDK;

import org.json.JSONObject;

/**
 * 渠道适配器：聚合的每个功能由渠道SDK实现
 */
public interface IAdapter extends IFusionActivitySDK {
	void initSDK(Activity activity);

	void login(Activity activity, String loginType);

	void logout(Activity activity);

	/**
	 * The extra JSON object is passed to the channel unchanged, together with the order and the
	 * role.
	 */
	void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameRoleInfo, JSONObject jsonObject);

	void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo);

	void showFloatView(Activity activity, boolean isShow);

	boolean isShowExitDialog();

	void exit(Activity activity);

	boolean isHandlePermission(Activity activity);

	void onExtend(int type, Activity activity);
}
