/*
 * Displays the privacy policy page in a WebView with JavaScript on, and keeps navigation from its
 * links inside the same view.
 */
package com.melbevio.instasquare;

import android.os.Bundle;
import android.support.v7.a.d;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebActivity extends d {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);

		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new LinkWebViewClient());
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.loadUrl("http://apps.example/p/privacy-policy-facebookads-privacy.html");

	}

	// Keeps followed links inside this WebView
	private class LinkWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL here and returning true cancels the original navigation, so the link
			// does not open in another app.
			view.loadUrl(url);
			return true;
		}
	}
}
