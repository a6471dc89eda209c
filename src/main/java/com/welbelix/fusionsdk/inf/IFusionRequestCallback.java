/*
 * FusionSdkHelper passes null as resultMap on transport and parse failures.
 */
package com.welbelix.fusionsdk.inf;

import java.util.Map;

/**
 * 聚合API的结果：code为0时成功，resultMap为返回的data
 */
public interface IFusionRequestCallback {
	void onFusionSDKRequestCallback(int code, String message, Map resultMap);
}
