/*
 * Process-wide holder of the current ChannelInitializer. getChannel yields null until
 * setInitializer has been called, and BaseActivity relies on that null to skip forwarding. Setting
 * a new initializer changes the channel that every later caller sees.
 */
package com.welbelix.h5.nativesdk.manager;

import com.welbelix.h5.nativesdk.base.BaseChannel;
import com.welbelix.h5.nativesdk.channel.impl.ChannelInitializer;

/**
 * 当前渠道
 */
public final class ChannelManager {

	private static ChannelManager instance;

	private ChannelInitializer initializer;

	public static ChannelManager getInstance() {
		if (instance == null) {
			instance = new ChannelManager();
		}
		return instance;
	}

	public void setInitializer(ChannelInitializer initializer) {
		this.initializer = initializer;
	}

	public BaseChannel getChannel() {
		return initializer == null ? null : initializer.getChannel();
	}
}
