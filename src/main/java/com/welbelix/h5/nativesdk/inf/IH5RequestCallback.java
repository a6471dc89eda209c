/*
 * A single callback that receives a result code, a message and an untyped map; BaseChannel passes
 * null as the map for init results.
 */
package com.welbelix.h5.nativesdk.inf;

import java.util.Map;

/**
 * H5平台请求结果：code为0时成功
 */
public interface IH5RequestCallback {
	void onH5RequestCallback(int code, String msg, Map map);
}
