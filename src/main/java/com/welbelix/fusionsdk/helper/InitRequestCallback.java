/*
 * Handles the server reply to SDK initialization. A non-zero code goes to
 * FusionSdkHelper.handleInitFailed; on code 0 the versionStatus entry chooses the branch. Status 1
 * hands the reply to the version-update handler. Status 0 stores the creative, the channel name
 * and the review flag in UsLocalSaveHelper, shows a success tip and passes a JSON of channelName
 * and creative to onInitSuccess.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.resource.text.TextResource;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @Title: 初始化请求回调
 */
final class InitRequestCallback implements IFusionRequestCallback {
	
	final Activity hostActivity;
	
	final FusionSDKListener sdkListener;
	
	InitRequestCallback(Activity activity, FusionSDKListener listener) {
		this.hostActivity = activity;
		this.sdkListener = listener;
	}

	@Override
	public final void onFusionSDKRequestCallback(int code, String message, Map resultMap) {
		if (code != 0) {
			FusionSdkHelper.handleInitFailed(this.hostActivity, this.sdkListener, code, message);
			return;
		}

		// A missing versionStatus counts as 0, so a reply without it takes the success branch; a
		// present value must be an Integer or the cast throws.
		int versionStatus = resultMap.get("versionStatus") != null ? (Integer) resultMap.get("versionStatus") : 0;

		if (versionStatus == 1) {
			FusionSdkHelper.handleVersionUpdate(this.hostActivity, resultMap);
		} else if(versionStatus == 0){
			String creative = (String)resultMap.get("creative");
			String channelName = (String)resultMap.get("channelName");
			// isReview likewise defaults to 0 when the reply leaves it out.
			int isReview = resultMap.get("isReview") != null ? (Integer) resultMap.get("isReview") : 0;
			UsLocalSaveHelper.getInstance().setBiCreative(creative);
			UsLocalSaveHelper.getInstance().setChannelName(channelName);
			UsLocalSaveHelper.getInstance().setReview(isReview);
			Map<String, String> map = new HashMap<>();
			map.put("channelName", channelName);
			map.put("creative", creative);
			MkUtil.showTip(this.hostActivity, TextResource.getString("fs_init_success"));
			this.sdkListener.onInitSuccess(MkUtil.getJsonStr4Map(map));
		} else {
			//versionStatus 不是 0 或 1 时按初始化失败处理
			FusionSdkHelper.handleInitFailed(this.hostActivity, this.sdkListener, code, message);
		}
	}
}
