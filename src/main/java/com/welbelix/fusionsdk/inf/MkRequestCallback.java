/*
 * One callback both builds a request's parameters from the common init params and receives the raw
 * result for its request code.
 */
package com.welbelix.fusionsdk.inf;

import com.welbelix.fusionsdk.entity.FsInitParams;

import java.util.HashMap;

/**
 * 网络请求：提供请求参数，并接收请求结果
 */
public interface MkRequestCallback {
	HashMap<String, String> getDataMap(FsInitParams initParams);

	void onRequestResult(int requestCode, boolean success, String result);
}
