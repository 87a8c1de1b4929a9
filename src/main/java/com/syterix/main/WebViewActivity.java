package com.syterix.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.syterix.zoom.R;

/**
 * Opens the policy links of the sign-up and booking texts, written there as myscheme://<url>, and
 * shows the page at <url>.
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview_layout);

		String url = getIntent().getDataString().substring("myscheme://".length());
		((WebView) findViewById(R.id.webView1)).loadUrl(url);
	}
}
