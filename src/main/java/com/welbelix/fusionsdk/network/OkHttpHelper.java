/*
 * Lazily created singleton that wraps an OkHttpClient. Form POST and GET calls run asynchronously,
 * and each outcome is posted to the main looper, so MkRequestCallback.onRequestResult always runs
 * on the main thread.
 */
package com.welbelix.fusionsdk.network;

import android.os.Handler;
import android.os.Looper;

import com.welbelix.fusionsdk.inf.MkRequestCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 聚合API的HTTP请求，结果在主线程回调
 */
public final class OkHttpHelper {

	private static OkHttpHelper instance;

	private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

	/**
	 * Each call fails after 10 seconds without a connection or without data being read.
	 */
	private final OkHttpClient client = new OkHttpClient.Builder()
			.connectTimeout(10, TimeUnit.SECONDS)
			.readTimeout(10, TimeUnit.SECONDS)
			.build();

	public static OkHttpHelper getInstance() {
		if (instance == null) {
			instance = new OkHttpHelper();
		}
		return instance;
	}

	public void post(String url, int requestCode, String body, MkRequestCallback callback) {
		// The body is sent exactly as given, so the caller must supply it already form-encoded.
		Request request = new Request.Builder().url(url).post(RequestBody.create(FORM, body)).build();
		// enqueue returns at once; ResponseCallback receives the outcome on an OkHttp thread.
		client.newCall(request).enqueue(new ResponseCallback(this, requestCode, callback));
	}

	public void get(String url, int requestCode, MkRequestCallback callback) {
		Request request = new Request.Builder().url(url).get().build();
		client.newCall(request).enqueue(new ResponseCallback(this, requestCode, callback));
	}

	static void notifyResult(final int requestCode, final boolean success, final String result,
			final MkRequestCallback callback) {
		// A Handler on the main looper moves the callback to the main thread; it runs only when
		// that looper processes its queue.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onRequestResult(requestCode, success, result);
			}
		});
	}
}
