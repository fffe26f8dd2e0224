/*
 * Shows the page whose address arrives in the intent extra "url" in a WebView with JavaScript
 * enabled; the back button closes the screen.
 */
package com.evlazo.client.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlazo.client.R;

/**
 * 通用网页：加载 extra "url"（关于我们、广告）。
 */
public class CommonWebViewActivity extends BaseThemeActivity {
	WebView ny_webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview_activity);
		// Back finishes the screen directly rather than stepping back through the WebView's
		// history.
		findViewById(R.id.ny_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ny_webview = (WebView) findViewById(R.id.ny_webview);
		// 链接在本页内打开
		ny_webview.setWebViewClient(new WebViewClient());
		ny_webview.getSettings().setJavaScriptEnabled(true);
		ny_webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
