/*
 * Callbacks from the SDK to the game, one success and one failure method for each of init, login,
 * logout and pay.
 */
package com.welbelix.fusionsdk.listener;

/**
 * 聚合SDK回调给游戏的结果
 */
public interface FusionSDKListener {
	void onInitSuccess(String result);

	void onInitFailed(int code, String msg);

	void onLoginSuccess(String result);

	void onLoginFailed(int code, String msg);

	void onLogoutSuccess();

	void onLogoutFailed(int type, int code, String msg);

	void onPaySuccess();

	void onPayFailed(int code, String msg);

	void onExit();
}
