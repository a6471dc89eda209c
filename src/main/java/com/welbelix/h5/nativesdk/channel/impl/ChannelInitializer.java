/*
 * Creates a single BaseChannel for the given activity and WebView at construction. ChannelManager
 * hands out that same channel through getChannel, and init passes the page shell's callback to the
 * channel's SDK init.
 */
package com.welbelix.h5.nativesdk.channel.impl;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;
import com.welbelix.h5.nativesdk.base.BaseChannel;
import com.welbelix.h5.nativesdk.inf.IH5RequestCallback;

/**
 * 创建渠道，并以渠道初始化聚合SDK
 */
public final class ChannelInitializer {

	private final BaseChannel channel;

	public ChannelInitializer(Activity activity, WebView webView) {
		this.channel = new BaseChannel(activity, webView);
	}

	public BaseChannel getChannel() {
		return channel;
	}

	public void init(IH5RequestCallback callback) {
		channel.init(callback);
	}
}
