/*
 * Passes each WebView console message, together with the owning activity, to
 * WebCommonActivity.logConsoleMessage. Returning true marks the message as handled, so the WebView
 * does not log it as well.
 */
package com.welbelix.h5.nativesdk.ui;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;

final class ActivityChromeClient extends WebChromeClient {

	final WebCommonActivity activity;

	ActivityChromeClient(WebCommonActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onConsoleMessage(ConsoleMessage message) {
		WebCommonActivity.logConsoleMessage(activity, message);
		return true;
	}
}
