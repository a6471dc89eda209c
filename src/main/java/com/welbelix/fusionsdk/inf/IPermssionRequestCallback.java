/*
 * Outcome of a permission request: either every permission was granted, or the request was
 * refused.
 */
package com.welbelix.fusionsdk.inf;

public interface IPermssionRequestCallback {
	void onGranted();

	void onRefused();
}
