/*
 * Full-screen WebView screen started with a URL extra. Its onDestroy is the close signal that
 * flows such as H5 pay wait for: it takes the static CommonSdkMangerImpl.webCallback, clears it,
 * and calls it with the URL the page was started with.
 */
package cn.draritro.gamesdk.fuse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.draritro.gamesdk.base.inter.ICallback;

/**
 * Shows one web page (bind phone, GM, agreements, H5 pay). When the page closes, a waiting
 * CommonSdkMangerImpl.webCallback hears onSuccess(url) and is cleared.
 */
public class FuseWebActivity extends Activity {
	private static final String EXTRA_URL = "url";
	private WebView webView;

	public static void start(Context context, String url) {
		Intent intent = new Intent(context, FuseWebActivity.class);
		intent.putExtra(EXTRA_URL, url);
		if (!(context instanceof Activity)) {
			// Android needs a new task when an activity is started from a context that isn't an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this page, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	@Override
	protected void onDestroy() {
		// A rotation also destroys the activity; skipping that case keeps the callback for the
		// real close.
		if (!isChangingConfigurations()) {
			ICallback callback = CommonSdkMangerImpl.webCallback;
			// Cleared before the call so it fires only once, even if the callback starts another
			// page.
			CommonSdkMangerImpl.webCallback = null;
			if (callback != null) {
				// Passes the URL the page started with, not the page the user ended on.
				callback.onSuccess(getIntent().getStringExtra(EXTRA_URL));
			}
		}
		webView.destroy();
		super.onDestroy();
	}
}
