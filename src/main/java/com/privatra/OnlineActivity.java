/*
 * Hosts the online store in one WebView with a five-tab bottom grid and a top bar. Every page load
 * carries the user's parameters and a "uuid" header. A static initializer fills the shared title
 * and URL arrays from resources once per process, and it picks the first tab's page from the saved
 * gender preference. initViews reads the launch extras into one-shot overrides, wires the views
 * and builds the tab URLs, then posts MSG_CHECK_PAGE to the handler. The overrides affect only the
 * first tab load and are cleared once it starts. Back navigation walks web history, returns to the
 * first tab, or leaves for the shelf.
 */
package com.privatra;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.privatra.entity.GlobalDATA;
import com.privatra.net.RestClient;
import com.privatra.util.FileCacheUtil;
import com.privatra.util.HongLog;
import com.privatra.util.MoreMenuPopup2;
import com.privatra.util.ServiceApi;
import com.privatra.web.JSHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class OnlineActivity extends Activity {
	/**
	 * Marks that no tab is selected yet, so switchTab has no previous highlight to clear.
	 */
	public static final int TAB_NONE      = -1;
	
	/**
	 * Tab indices are positions in the icon, title and URL arrays and in the bottom grid.
	 */
	public static final int TAB_RECOMMEND = 0;
	public static final int TAB_RANK      = 1;
	public static final int TAB_CATEGORY  = 2;
	public static final int TAB_USER      = 3;
	public static final int TAB_SEARCH    = 4;
	
	/**
	 * Static, so it is shared by every instance; buildTabUrls points it at an override page, and
	 * switchTab resets it to the first tab's normal page.
	 */
	public static String currentUrl;

	/**
	 * MSG_CHECK_PAGE is reposted by switchTab until the grid has child views; MSG_LOAD_ERROR is
	 * sent from onReceivedError.
	 */
	static final int    MSG_CHECK_PAGE = 0x100;
    static final int    MSG_LOAD_ERROR = 0x101;
    /**
     * handleBack exits when the WebView is showing this local page.
     */
    private static final String ERROR_PAGE_URL = "file:///android_asset/web/error.html";
	static final int MSG_RESUME_REFRESH = 0x102;

	static final int MSG_CHECK_POINT = 0x125;
	static final int MSG_LOAD_AVATAR = 0x126;
	/**
	 * Both heights are measured once on first focus and kept across instances; showMenu uses their
	 * sum as the popup's y offset.
	 */
	private static int statusBarHeight = 0;
	private static int titleBarHeight = 0;

    /**
     * The two icon arrays run in parallel by tab index, and tabIcons.length (five) sizes every
     * other per-tab array.
     */
    public static int [] tabIcons    = { R.drawable.ic_recommend,  R.drawable.ic_rank,  R.drawable.ic_category,  R.drawable.ic_profile,  R.drawable.ic_search  };
    public static int [] tabIconsHighlight = {R.drawable.ic_recommend2,R.drawable.ic_rank2,R.drawable.ic_category2,R.drawable.ic_profile2,R.drawable.ic_search2};
    public static String [] topTabTitles = new String[tabIcons.length];
	public static String [] tabTitles = new String[tabIcons.length];
	public static String [] tabUrls   = new String[tabIcons.length];
	/**
	 * Bare page addresses per tab; tabUrls holds the same addresses with user parameters appended,
	 * or an override page.
	 */
	public static String [] tabBaseUrls   = new String[tabIcons.length];
	
	/**
	 * The static initializer replaces this array with the resource array, then rewrites "##" as
	 * "&" in its first two entries.
	 */
	public static String [] xinShuUrls = new String[2];
	
	public static String profileUrl;
	public static String fallbackUrl;
	public static String cloudShelfUrl;
	static final String HELP_URL = com.privatra.util.ServiceApi.interfaceUrl18;

	static {
		// Runs on first use of the class and needs the GlobalDATA instance as a Context. Resource
		// arrays with more than five entries would overflow the per-tab arrays. The gender and
		// extra link arrays need at least two entries each.
		Context ctx = GlobalDATA.getInstance();
		topTabTitles = ctx.getResources().getStringArray(R.array.webTopTabTitleList);
		String[] titles = ctx.getResources().getStringArray(R.array.webTabTitleList);
		String[] links = ctx.getResources().getStringArray(R.array.webTabLinkList);
		String[] extraLinks = ctx.getResources().getStringArray(R.array.webExtraLinkList);
		String[] genderLinks = ctx.getResources().getStringArray(R.array.webGenderLinkList);
		xinShuUrls = ctx.getResources().getStringArray(R.array.webXinShuLinkList);
		for (int i=0;i < titles.length;i++) tabTitles[i] = titles[i];
		for (int i=0;i < links.length;i++) {
			tabUrls[i] = links[i];
			tabBaseUrls[i] = links[i];
		}
		for (int i=0;i < 2;i++) {
			xinShuUrls[i] = xinShuUrls[i].replace("##", "&");
		}
		GlobalDATA.getInstance().getFavDATA(ctx);
		// A value of 1 picks genderLinks[0] and 2 picks genderLinks[1]; any other value keeps the
		// default first-tab link.
		int favGender = GlobalDATA.mFavGender;
		if (favGender == 1) {
			tabBaseUrls[0] = genderLinks[0];
			tabUrls[0] = genderLinks[0];
		}
		else if (favGender == 2) {
			tabBaseUrls[0] = genderLinks[1];
			tabUrls[0] = genderLinks[1];
		}
		// Taken from index 3, which the gender swap never touches, so this is the user tab's bare
		// address.
		profileUrl = tabBaseUrls[3];
		fallbackUrl = extraLinks[0];
		cloudShelfUrl = extraLinks[1];
	}
	
	/**
	 * Rebuilds every tab URL from its base and then applies the overrides in order: cloud shelf,
	 * laba URL, target URL. A later override wins for tab 0. For example, with both labaUrl and
	 * targetUrl set, tabUrls[0] and currentUrl end up as the target page plus user parameters.
	 */
	private void buildTabUrls() {
		RestClient client = new RestClient(context);
		for (int i=0;i<tabUrls.length;i++) {
			tabUrls[i] = client.appendUserParam(tabBaseUrls[i]);
		}
		// A result ending in "=" means the appended parameter had no value, so the user tab shows
		// fallbackUrl instead.
		if (tabUrls[3].endsWith("=")) tabUrls[3] = fallbackUrl;
		if (openCloudShelf) {
			currentUrl = client.appendUserParam(cloudShelfUrl);
			tabUrls[0] = currentUrl;
		}
		if (labaUrl!=null) {
			currentUrl = client.appendUserParam(labaUrl);
			tabUrls[0] = currentUrl;
		}
		if (targetUrl!=null) {
			currentUrl = client.appendUserParam(targetUrl);
			tabUrls[0] = currentUrl;
		}
		// This override changes only the user tab; with openUserLogin set, that tab always gets
		// fallbackUrl.
		if (openUserPage) {
			currentUrl = client.appendUserParam(profileUrl);
			if (currentUrl.endsWith("=")) {
				currentUrl = fallbackUrl;
			}
			tabUrls[3] = openUserLogin?fallbackUrl:currentUrl;
		}
	}

	/**
	 * MEMBERS
	 */
	WebView webView;
	private PullToRefreshWebView refreshContainer;
	private GridView       	tabGrid;
	private MenuItemAdapter	tabAdapter;
	/**
	 * Stays TAB_NONE until switchTab first succeeds; afterwards it indexes the highlight to clear
	 * and the top title.
	 */
	int 	 currentTab;
	/**
	 * Lets onResume skip the refresh message on the resume that directly follows onCreate.
	 */
	private boolean firstResume;

	private MoreMenuPopup2 menuPopup;

	private View topNav;
	private View topShelfRect;
	private View topAccountRect;
	private View topOnlineRect2;
	private View topShelfRect2;

	private TextView topClassText;
	Button top_menu;
	private Button topSearch;
	private Button topMessage;
	private Button topAccount;
	ImageView avatarView;
	
	private Button topShelf;
	private Button topOnline2;
	private Button topShelf2;
	Button menuButton;
	
	GlobalDATA globalData;
	Context    context;
	int initialTab = 0;

	private ProgressBar loadProgress;
	private boolean openCloudShelf = false;
	private boolean openUserPage = false;
	private boolean openUserLogin = false;
	private String labaUrl = null;
	private String targetUrl = null;
	/**
	 * Sent with loads from switchTab, reloadPage and in-app link navigation; it holds only the
	 * client id under "uuid".
	 */
	private Map<String, String> extraHeaders = new HashMap<String, String>();


	/**
	 * INITIALISATION
	 */

	private void initViews()
	{
		globalData = GlobalDATA.getInstance();
		globalData.getDATA(context);
		globalData.getFavDATA(context);
		globalData.addActivity(this);

		// Extras are read before buildTabUrls runs, so the overrides reach the first load.
		Bundle extras = getIntent().getExtras();
		if (extras!=null) {
			initialTab = extras.getInt("curid", TAB_RECOMMEND);
			openCloudShelf = extras.getBoolean("gotocloudshelf", false);
			labaUrl = extras.getString("gotolabaurl");
			targetUrl = extras.getString("gotourl");
			// A target equal to the profile page starts on the user tab; equalsIgnoreCase returns
			// false for a null target.
			if (profileUrl.equalsIgnoreCase(targetUrl)) initialTab = TAB_USER;
			openUserPage = extras.getBoolean("gotouser", false);
			openUserLogin = extras.getBoolean("gotouser_login", false);
		}
		
		loadProgress = (ProgressBar) findViewById(R.id.webloadprogress);
		//webView
		refreshContainer = (PullToRefreshWebView)findViewById(R.id.swipe_container);
		refreshContainer.setOnRefreshListener(new OnlineRefreshListener(this));
		
		webView = refreshContainer.getRefreshableView();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// The page is zoomed out to 25 percent only when a wide viewport is in use.
		if (webView.getSettings().getUseWideViewPort()) {
            webView.setInitialScale(25);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        FileCacheUtil dir = new FileCacheUtil();
        String webCacheDirectory = dir.getRootDir() + "/cache/web/";
    	// The directory is created before the database and app-cache paths point into it.
    	dir.createDirectory("/cache/web/");
    	webView.getSettings().setDatabasePath(webCacheDirectory);
        webView.getSettings().setAppCachePath(webCacheDirectory);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new OnlineWebViewClient());
		webView.setWebChromeClient(new OnlineChromeClient(context));
		JSHandler js = new JSHandler(this);
		// Page scripts reach JSHandler under the name "PrivatraJs".
		webView.addJavascriptInterface(js, "PrivatraJs");
        GlobalDATA.getInstance();
        extraHeaders.put("uuid", GlobalDATA.mClientId);
		
		//Tab
		tabGrid  	    = (GridView) findViewById(R.id.bottom_tab);
		tabAdapter      = new MenuItemAdapter(this, tabIcons, tabTitles);
		tabGrid.setAdapter(tabAdapter);
		// One column per tab, so the grid lays all tabs out in a single row.
		tabGrid.setNumColumns(tabTitles.length);
		tabGrid.setOnItemClickListener(new OnlineTabSwitchListener(this));

		initTopBar();
		// URLs are built before the page-check message is posted, and currentTab starts as
		// TAB_NONE, so the first switch clears no highlight.
		buildTabUrls();
		handler.sendEmptyMessageDelayed(MSG_CHECK_PAGE, 2);
		currentTab = TAB_NONE;
		firstResume = true;
	}
	
	/**
	 * Binds the top bar views; every listener receives this activity and calls back into it.
	 */
	private void initTopBar() {
		topNav = findViewById(R.id.top_nav);
		topShelfRect = findViewById(R.id.top_shelf_rect);
		topAccountRect = findViewById(R.id.top_account_rect);
		topOnlineRect2 = findViewById(R.id.top_online_rect2);
		topShelfRect2 = findViewById(R.id.top_shelf_rect2);
		topClassText = (TextView)findViewById(R.id.top_class_text);
		
		top_menu = (Button)findViewById(R.id.top_menu);
		top_menu.setOnClickListener(new OnlineUserCenterListener(this));
		topSearch = (Button)findViewById(R.id.top_search);
		topSearch.setOnClickListener(new OnlineTab4Listener(this));
		topMessage = (Button)findViewById(R.id.top_message);
		topMessage.setOnClickListener(new OnlineTab4ListenerB(this));
		topAccount = (Button)findViewById(R.id.top_account);
		topAccount.setOnClickListener(new OnlineTab3SwitchListener(this));
		avatarView = (ImageView)findViewById(R.id.top_account_image);

		topShelf = (Button)findViewById(R.id.top_shelf);
		topShelf.setOnClickListener(new OnlineShelfNavListenerB(this));
		
		topOnline2 = (Button)findViewById(R.id.top_online2);
		topOnline2.setOnClickListener(new OnlineTab0SwitchListener(this));
		
		topShelf2 = (Button)findViewById(R.id.top_shelf2);
		topShelf2.setOnClickListener(new OnlineShelfNavListener(this));
		
		menuButton = (Button)findViewById(R.id.top_right_menu);
		menuButton.setOnClickListener(new OnlineMenuButtonListener(this));
	}
	
	/**
	 * Places the popup at the top-right corner, 16 px from the edge and just below the status and
	 * title bars, and passes it the current tab.
	 */
	final void showMenu() {
		menuPopup = null;
		if (menuPopup == null) {
			menuPopup = new MoreMenuPopup2(context, menuItemClickListener, currentTab);
		}
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		} else {
			menuPopup.showAtLocation(menuButton, Gravity.TOP|Gravity.RIGHT, 16, statusBarHeight + titleBarHeight);
		}
	}

	/**
	 * Does nothing when no popup exists or it is already hidden.
	 */
	final void dismissMenu() {
		if (menuPopup != null && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The bar heights are measured only while one of them is still zero. The two delayed
		// messages are posted on every focus gain, and onPause removes them.
		if (hasFocus) {
			if (statusBarHeight == 0 || titleBarHeight == 0) {
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				statusBarHeight = frame.top;
				titleBarHeight = topNav.getMeasuredHeight();
				HongLog.info("online status=" + statusBarHeight + ",title=" + titleBarHeight);
			}
			handler.sendEmptyMessageDelayed(MSG_CHECK_POINT, 200);
			handler.sendEmptyMessageDelayed(MSG_LOAD_AVATAR, 100);
		}
	}

	private AdapterView.OnItemClickListener menuItemClickListener = new OnlineMenuItemListener(this);

	/**
	 * Entry point for the listener and handler classes; it never forces a reload.
	 */
	static void switchTab(OnlineActivity activity, int index) {
		activity.switchTab(index, false, false);
	}
	
	/**
	 * Switch to the specified tab, index starts from 0. A reload can be forced via reload
	 */
	private void switchTab(int index, boolean update, boolean reload) {
		if(index < 0 || index >= tabTitles.length) {
			return;
		}
		String currentUrl = webView.getUrl();
		if (currentTab == index && !reload && currentUrl!=null && currentUrl.startsWith(tabBaseUrls[index])) return;
		// Rebuilt before loading so that the latest user parameters are appended.
		buildTabUrls();
		if (tabGrid.getChildAt(index) == null) {
			handler.sendEmptyMessageDelayed(MSG_CHECK_PAGE, 2);
			return;
		}
		if (currentTab != TAB_NONE) {
			if (tabGrid.getChildAt(currentTab) == null) {
				handler.sendEmptyMessageDelayed(MSG_CHECK_PAGE, 2);
				return;
			}
			// Restores the previous tab's normal icon and text color before the new tab is
			// highlighted.
			tabGrid.getChildAt(currentTab).setBackgroundDrawable(null);
			((ImageView)tabGrid.getChildAt(currentTab).findViewById(R.id.Tab_imageView)).setBackgroundResource(tabIcons[currentTab]);
			((TextView)tabGrid.getChildAt(currentTab).findViewById(R.id.Tab_TextView)).setTextColor(getResources().getColor(R.color.font_color_webtab));
		}
		((ImageView)tabGrid.getChildAt(index).findViewById(R.id.Tab_imageView)).setBackgroundResource(tabIconsHighlight[index]);
		((TextView)tabGrid.getChildAt(index).findViewById(R.id.Tab_TextView)).setTextColor(getResources().getColor(R.color.font_color_webtab_hl));
		currentTab = index;
		// switch the top bar between the normal and the user tab layout
		if (currentTab != TAB_USER) {
			topSearch.setVisibility(View.VISIBLE);
			topShelfRect.setVisibility(View.VISIBLE);
			topAccountRect.setVisibility(View.VISIBLE);
			
			topOnlineRect2.setVisibility(View.GONE);
			topShelfRect2.setVisibility(View.GONE);
		} else {
			topSearch.setVisibility(View.GONE);
			topShelfRect.setVisibility(View.GONE);
			topAccountRect.setVisibility(View.GONE);
			
			topOnlineRect2.setVisibility(View.VISIBLE);
			topShelfRect2.setVisibility(View.VISIBLE);
		}
		// Indexed by tab, so the top-title resource array needs an entry for every tab.
		topClassText.setText(topTabTitles[currentTab]);
		
		webView.loadUrl(tabUrls[index], extraHeaders);
		HongLog.info("index = "+index + "," + tabUrls[index]);
		// After the first load that used an override, tab 0 is reset to its normal page and all
		// one-shot flags are cleared, so later switches load normal pages.
		if (openCloudShelf || openUserPage || labaUrl!=null || targetUrl!=null) {
			RestClient client = new RestClient(context);
			tabUrls[0] = client.appendUserParam(tabBaseUrls[0]);
			OnlineActivity.currentUrl = tabUrls[0];
			openCloudShelf = false;
			openUserPage = false;
			openUserLogin = false;
			labaUrl = null;
			targetUrl = null;
		}
	}
	
	/**
	 * Strips the "P30=" marker and what follows it, then re-appends user parameters. It reloads
	 * only on clearCache or when the URL changed. For example, "h/p?a=1&P30=" gives a base of
	 * "h/p?a=1". If the marker has a value and clearCache is false, it returns without loading.
	 */
	final void reloadPage(int source, boolean clearCache) {
		String currentUrl = webView.getUrl();
		int splitPoint = currentUrl.indexOf("P30=");
		String baseUrl = currentUrl;
		if (splitPoint > 0) {
			if (currentUrl.endsWith("P30=") || clearCache) {
				// splitPoint - 1 also drops the separator character just before the marker.
				baseUrl = currentUrl.substring(0, splitPoint - 1);
			} else return;
		}
    	RestClient client = new RestClient(context);
		String newUrl = client.appendUserParam(baseUrl);
		if (clearCache || !currentUrl.equalsIgnoreCase(newUrl)) {
			webView.loadUrl(newUrl, extraHeaders);
			HongLog.info("re:"+newUrl);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_online);
		context = this;
		initViews();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		// Resumes after the first one ask the handler to refresh.
		if (!firstResume) {
			handler.sendEmptyMessage(MSG_RESUME_REFRESH);
		}
		firstResume = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Removes the delayed focus messages so they cannot fire while the activity is paused.
		handler.removeMessages(MSG_CHECK_POINT);
		handler.removeMessages(MSG_LOAD_AVATAR);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first event of a held back key is handled, and handleBack always consumes it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			result = handleBack();
		}
		else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Exits when no URL is loaded or the error page is showing. On its own page the first tab
	 * exits, and any other tab switches to the first tab. Deeper in history it goes back, or exits
	 * when there is no history.
	 */
	private boolean handleBack() {
		String currentUrl = webView.getUrl();
		if (currentUrl == null || ERROR_PAGE_URL.equalsIgnoreCase(currentUrl)) {
			clearDataAndExit();
		} else {
			if (currentTab == TAB_RECOMMEND) {
				if (tabUrls[currentTab].equalsIgnoreCase(currentUrl)) {
					clearDataAndExit();
				} else {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						clearDataAndExit();
					}
				}
			} else {
				if (tabUrls[currentTab].equalsIgnoreCase(currentUrl)) {
					switchTab(this, TAB_RECOMMEND);
				} else {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						clearDataAndExit();
					}
				}
			}
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// A single refresh entry with id 0, which onOptionsItemSelected matches.
		menu.add(0, 0, 0, getString(R.string.onlineactivity_refresh));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
		case 0:
			// Passing false keeps disk cache files and clears only the in-memory cache before
			// reloading.
			webView.clearCache(false);
			webView.reload();
			break;

		}
		return true;
	}

	/** Only the server's own pages load in the app, with the bridge and the header; other sites open outside. */
	static boolean openOutside(Activity activity, String url) {
		// A URL whose host parses as null, such as a local file page, never matches here and is
		// handed to another app.
		if (Uri.parse(ServiceApi.interfaceUrl0).getHost().equalsIgnoreCase(Uri.parse(url).getHost())) return false;
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
		return true;
	}

	/**
	 * Reissues in-app navigation through loadUrl with extraHeaders, so followed links also carry
	 * the header.
	 */
	private class OnlineWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (openOutside(OnlineActivity.this, url)) return true;
	    	view.loadUrl(url, extraHeaders);
	    	return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The failed page is stopped and blanked before the handler is told of the error.
			view.stopLoading();
			view.clearView();
			Message msg = handler.obtainMessage();
			msg.what = MSG_LOAD_ERROR;
			handler.sendMessage(msg);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
	
	private class OnlineChromeClient extends WebChromeClient {
		private Context context;

		public OnlineChromeClient(Context context) {
			this.context = context;
		}

		@Override    
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)   
		{   
			// Alerts are confirmed at once, with no dialog shown.
			result.confirm();
			return true;
		}   

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 percent the bar is hidden and the pull-to-refresh spinner ends; otherwise the
			// bar shows the progress value.
			if (newProgress == 100) {
				loadProgress.setVisibility(View.GONE);
				refreshContainer.onRefreshComplete();
			} else {
				loadProgress.setVisibility(View.VISIBLE);
				loadProgress.setProgress(newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}
	}
	
	/**
	 * Every back-path dead end lands here. It clears the disk cache, deletes three WebView
	 * database files, opens Shelf and finishes this activity.
	 */
	private void clearDataAndExit() {
		webView.clearCache(true); 
		context.deleteDatabase("webview.db");
		context.deleteDatabase("webviewCache.db");
		context.deleteDatabase("webviewCookiesChromium.db");
		startActivity(new Intent(this, Shelf.class));
		finish();
	}
	
	/**
	 * Unlike the other load paths, this one sends no extra header.
	 */
	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	/**
	 * Created when the instance is constructed; OnlineHandler gets this activity to act on.
	 */
	Handler handler = new OnlineHandler(this);
}
