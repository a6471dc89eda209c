/*
 * Adapts OkHttp's asynchronous Callback to an MkRequestCallback. It carries the request code so
 * that OkHttpHelper.notifyResult reports every outcome under it.
 */
package com.welbelix.fusionsdk.network;

import com.welbelix.fusionsdk.inf.MkRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class ResponseCallback implements Callback {
	/**
	 * This callback's parent.
	 */
	final OkHttpHelper owner;
	final int requestCode;
	final MkRequestCallback callback;

	ResponseCallback(OkHttpHelper owner, int requestCode, MkRequestCallback callback) {
		this.owner = owner;
		this.requestCode = requestCode;
		this.callback = callback;
	}

	@Override
	public final void onFailure(Call call, IOException ioexception) {
		// A connection failure is reported as unsuccessful, with the exception's message as the
		// result text.
		MkLog.e("request connect fail:" + ioexception.getMessage());

		OkHttpHelper.notifyResult(requestCode, false, ioexception.getMessage(), callback);
	}

	@Override
	public final void onResponse(Call call, Response response) throws IOException
	{
		// Only status 200 counts as success; any other status, including other 2xx codes, is
		// reported as failure with the status message. On that path the response is closed before
		// notifying.
		if (response.code() == 200) {
			OkHttpHelper.notifyResult(requestCode, true,
					response.body().string(), callback);
		}

		else {
			response.close();
			OkHttpHelper.notifyResult(requestCode, false, response.message(),
					callback);
		}

	}
}
