/*
 * Dialog-sized web page screen. The URL comes from the intent's "loadurl" extra, with a bundled
 * error page as fallback, and loading is started through WebDialogHandler. Links clicked in the
 * page are opened outside when OnlineActivity.openOutside accepts them; otherwise they load in
 * place with a uuid header. Load errors are also reported to the handler. The chrome client drives
 * the progress bar and title, and Back walks the page history before closing.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra.util.FileCacheUtil;
import com.privatra.util.HongLog;
import com.privatra.web.JSHandler;

import java.util.HashMap;
import java.util.Map;

public class WebDialogActivity extends Activity {
	/**
	 * Handler message codes 256 and 257.
	 */
	final static int MSG_LOAD_START = 1 << 8;
	final static int MSG_LOAD_ERROR = 1 + (1 << 8);
	private final static String ERROR_PAGE_URL = "file:///android_asset/web/error.html";

	String loadUrl;
	private Context context;
	Map<String, String> extraHeaders;
	WebView webView;
	private LinearLayout container;
	private ProgressBar loadProgress;
	private TextView titleView;
	private Handler handler = new WebDialogHandler(this);

	public WebDialogActivity() {
		extraHeaders = new HashMap<String, String>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_webdialog);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Width is the screen width minus 50 px and height is 1.6 times that; a 1080 px wide
		// screen gives 1030 x 1648.
		getWindow().setLayout(dm.widthPixels - 50,
				(int) ((dm.widthPixels - 50) * 1.6));
		context = this;
		container = (LinearLayout) findViewById(R.id.Container);
		loadProgress = (ProgressBar) findViewById(R.id.webloadprogress);
		webView = (WebView) findViewById(R.id.webview);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		if (webView.getSettings().getUseWideViewPort()) {
			// Zooms to 25% only when the settings already use a wide viewport.
			webView.setInitialScale(25);
		}

		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		FileCacheUtil cacheHelper = new FileCacheUtil();
		String appCacheDir = cacheHelper.getRootDir() + "/cache/web/";
		// Web database and app cache both live in /cache/web/ under FileCacheUtil's root, and the
		// folder is created first.
		cacheHelper.createDirectory("/cache/web/");
		webView.getSettings().setDatabasePath(appCacheDir);
		webView.getSettings().setAppCachePath(appCacheDir);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebDialogViewClient());
		webView.setWebChromeClient(new WebDialogChromeClient(context));
		webView.addJavascriptInterface(new JSHandler(this), "PrivatraJs");

		GlobalDATA gData = GlobalDATA.getInstance();
		// The uuid header carries the client id and is sent on every in-page navigation.
		extraHeaders.put("uuid", gData.mClientId);

		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			loadUrl = bd.getString("loadurl");
			bd.getString("title");
		}

		HongLog.info("dialog loading:" + loadUrl);

		if (loadUrl == null) {
			// A missing extra or URL falls back to the bundled error page, so the later load
			// always has a URL.
			loadUrl = ERROR_PAGE_URL;
		}

		titleView = (TextView) this.findViewById(R.id.webdialog_title);
		ImageButton xButton = (ImageButton) this.findViewById(R.id.xbutton);
		xButton.setOnClickListener(new WebDialogCloseListener(this));

		// The load is sent to the handler as MSG_LOAD_START 2 ms later rather than started in
		// onCreate.
		handler.sendEmptyMessageDelayed(WebDialogActivity.MSG_LOAD_START, 2);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event is handled, going back in history or finishing when there is
		// none; repeats and other keys use default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	private class WebDialogViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true means the WebView never loads URLs itself: they either open outside
			// or are reloaded here with extraHeaders.
			if (OnlineActivity.openOutside(WebDialogActivity.this, url)) return true;
			view.loadUrl(url, extraHeaders);
			return true;
		}

		@Override
		public void onReceivedError(WebView webvew, int errorCode,
				String description, String failingUrl) {
			// Loading is stopped and the view cleared before MSG_LOAD_ERROR tells the handler to
			// react.
			webvew.stopLoading();
			webvew.clearView();
			Message m = handler.obtainMessage();
			m.what = WebDialogActivity.MSG_LOAD_ERROR;
			handler.sendMessage(m);
		}
	}

	private class WebDialogChromeClient extends WebChromeClient {
		private Context context;

		public WebDialogChromeClient(Context context) {
			this.context = context;
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Alerts are confirmed at once without showing a dialog, so page scripts continue.
			result.confirm();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			// The bar is hidden at 100 and shown with the current value at any lower progress.
			if (progress == 100) {
				loadProgress.setVisibility(View.INVISIBLE);
			} else {
				loadProgress.setVisibility(View.VISIBLE);
				loadProgress.setProgress(progress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (title != null) {
				titleView.setText(title);
			}

			super.onReceivedTitle(view, title);
		}
	}
}
