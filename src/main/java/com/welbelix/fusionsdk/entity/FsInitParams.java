/*
 * Immutable common request fields. FusionSdkHelper.init builds them from the configured game id,
 * the SDK name and the host package name, and stores them in UsLocalSaveHelper. Each request's
 * getDataMap copies them into its parameters.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 聚合API请求的公共参数
 */
public class FsInitParams {
	private final int gameId;
	private final String sdkName;
	private final String packageName;

	public FsInitParams(int gameId, String sdkName, String packageName) {
		this.gameId = gameId;
		this.sdkName = sdkName;
		this.packageName = packageName;
	}

	public int getGameId() {
		return gameId;
	}

	public String getSdkName() {
		return sdkName;
	}

	public String getPackageName() {
		return packageName;
	}
}
