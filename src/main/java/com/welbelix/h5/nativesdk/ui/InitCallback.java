/*
 * Handles the result of channel initialization started in WebCommonActivity.onCreate. Code 0
 * builds the game URL from the configured gameUrl and loads it. Any other code logs msg and shows
 * the init-failure dialog, and the map is not read.
 */
package com.welbelix.h5.nativesdk.ui;

import com.welbelix.h5.nativesdk.util.H5Utils;
import com.welbelix.h5.nativesdk.util.Logger;
import com.welbelix.h5.nativesdk.inf.IH5RequestCallback;

import java.util.Map;

final class InitCallback implements IH5RequestCallback {
	final WebCommonActivity activity;
	InitCallback(WebCommonActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onH5RequestCallback(int code, String msg, Map map) {

		if (code == 0) {
			WebCommonActivity.loadGameUrl(activity, H5Utils.buildH5Url( activity.hostActivity, activity.gameUrl));
		} else {
			Logger.e("h5 channel sdk init failed, msg= "+msg);
			H5Utils.showInitFailedDialog( activity.hostActivity, msg);
		}
	}

}
