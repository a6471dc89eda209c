/*
 * Drives the activity's loading screen from web view events. Page start shows the loading layout
 * and hides the content, and page finish does the reverse. The first overridden URL load also
 * turns the loading background black and shows the progress bar. It works directly on the
 * activity's package-private views and its shared loadCount counter.
 */
package com.welbelix.h5.nativesdk.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

final class ActivityWebClient extends WebViewClient {
	
	final WebCommonActivity activity;
	ActivityWebClient(WebCommonActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// loadCount is never reset here, so only the first override runs the branch: the count
		// goes 0 to 1 and the block runs, then 2, 3 and so on skip it.
		activity.loadCount++;
		if (activity.loadCount == 1) {
			activity.loadingLayout.setBackgroundColor(Color.BLACK);
			activity.progressBar.setVisibility(View.VISIBLE);
		}
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Below KitKat, onCreate starts with automatic image loading off, and this turns it on
		// once a page has finished.
		if (!view.getSettings().getLoadsImagesAutomatically()) {
			view.getSettings().setLoadsImagesAutomatically(true);
		}

		activity.loadingLayout.setVisibility(View.GONE);
		activity.contentLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		activity.loadingLayout.setVisibility(View.VISIBLE);
		activity.contentLayout.setVisibility(View.GONE);
	}
}
