/*
 * Builds two query-string forms from a string map: a key-sorted, unencoded text used as the
 * signing source, and a URL-encoded body in map iteration order.
 */
package com.welbelix.fusionsdk.util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ParamsUtil {

	/**
	 * 签名原文：参数按名称排序，拼为 k1=v1&amp;k2=v2
	 */
	public static String buildSignSource(HashMap<String, String> params) {
		List<String> keys = new ArrayList<>(params.keySet());
		// Sorting makes the result independent of HashMap order, so {b=2, a=1} gives "a=1&b=2".
		// Values are not encoded, and a null value is appended as "null".
		Collections.sort(keys);
		StringBuilder source = new StringBuilder();
		for (String key : keys) {
			if (source.length() > 0) {
				source.append('&');
			}
			source.append(key).append('=').append(params.get(key));
		}
		return source.toString();
	}

	/**
	 * URL编码的请求参数 k1=v1&amp;k2=v2
	 */
	public static StringBuffer encodeParams(HashMap<String, String> params, String charset) {
		StringBuffer data = new StringBuffer();
		try {
			// HashMap order makes the pair order unspecified. An encoding failure, such as an
			// unknown charset, is logged and the pairs built so far are returned.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (data.length() > 0) {
					data.append('&');
				}
				data.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), charset));
			}
		} catch (Exception e) {
			MkLog.e(e.getMessage(), e);
		}
		return data;
	}
}
