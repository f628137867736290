/*
 * User page screen. It shows an HTML page in a pull-to-refresh web view with a JavaScript bridge.
 * The page comes from a copy in the app's files directory when one exists, otherwise from the
 * bundled asset. Page and avatar are reloaded on every resume.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.privatra.util.HongLog;
import com.privatra.view.LoadingView;
import com.privatra.web.JSHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UserActivity extends Activity {
	public final static String PAGE_USERINFO = "userinfo.php";
	public final static String IMAGE_USERINFO = "image/userinfo";

	private final static String LOCAL_PAGE_URL = "file:///android_asset/web/userinfo.php";

	private WebView webView;
	private Context context;
	private String localPageUrl;
	private ImageView rightImage;
	private PullToRefreshWebView refreshContainer;
	private LoadingView loadingView = null;
	Handler handler = new UserHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_user);
		context = this;

		refreshContainer = (PullToRefreshWebView) findViewById(R.id.swipe_container);
		webView = (WebView) refreshContainer.getRefreshableView();

		rightImage = (ImageView) findViewById(R.id.rightview);
		rightImage.setOnClickListener(new UserBackClickListener(this));

		webView.getSettings().setJavaScriptEnabled(true);
		// Scripts in the page reach JSHandler through the global name "PrivatraJs".
		webView.addJavascriptInterface(new JSHandler(this), "PrivatraJs");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume shows any page or avatar written to the files directory while
		// this screen was in the background.
		loadUserPage();
		loadAvatar();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void loadUserPage() {
		boolean isPageExist = false;
		// A copy saved in the app's files directory takes precedence over the bundled asset page.
		localPageUrl = getApplicationContext().getFilesDir().getAbsolutePath() + "/" + PAGE_USERINFO;
		try {
			File file = new File(localPageUrl);
			if (file.exists()) {
				isPageExist = true;
			}
		} catch (Exception e) {
		}

		if (isPageExist) {
			localPageUrl = "file://" + localPageUrl;
			webView.loadUrl(localPageUrl);
			HongLog.info("load:" + localPageUrl);
		} else {
			webView.loadUrl(LOCAL_PAGE_URL);
			HongLog.info("load:" + LOCAL_PAGE_URL);
		}
	}

	private void loadAvatar() {
		try {
			String imagepath = getApplicationContext().getFilesDir().getAbsolutePath() + "/shcp.png";
			// A missing shcp.png throws FileNotFoundException, which is ignored and leaves the
			// current image. Undecodable data makes decodeStream return null and clears the image.
			FileInputStream fis = new FileInputStream(imagepath);
			Bitmap bt = BitmapFactory.decodeStream(new BufferedInputStream(fis));
			fis.close();
			rightImage.setImageBitmap(bt);
		} catch (IOException e) {
		}
	}
}
