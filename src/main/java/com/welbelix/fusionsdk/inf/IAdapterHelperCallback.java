/*
 * Callback through which a channel adapter's afterInitSDK reports successful initialisation, with
 * a message text.
 */
package com.welbelix.fusionsdk.inf;

/**
 * 渠道初始化完成后回调聚合
 */
public interface IAdapterHelperCallback {
	void onInitSuccess(String msg);
}
