/*
 * Drives the online store, the page-to-app bridge, the book detail and order screens, and the site
 * dialog under Robolectric, against the local book server that setUp starts before every test.
 * Each test builds fresh activities and reads the outcome from Robolectric shadows: the WebView's
 * last loaded URL, the application's queue of started activities, toasts, and the book database.
 * Work the app does on other threads is waited for through await, which alternates real sleeps
 * with idling the main looper so that posted callbacks can run. openOrder is shared by three
 * tests: it opens a book's detail, puts the book on the shelf and returns the order intent, and it
 * leaves the detail activity in the static field.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.TextView;

import com.privatra.entity.BookEntity;
import com.privatra.entity.DownloadEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.UserEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookServer;
import com.privatra.web.JSHandler;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Store, page bridge, book detail, ordering and site pages (J37-J40, J48), against the book server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/** The book as the store pages send it (Data). */
	static final String BOOK = "{\"SiteBookID\":1003,\"Name\":\"星海远航\",\"Author\":\"陈默\",\"CategoryName\":\"科幻\","
			+ "\"IsFinished\":\"0\",\"info\":\"人类第一艘星际方舟驶向未知的星海。\","
			+ "\"ImgUrl\":\"http://127.0.0.1:18080/cover/1003.png\",\"ChapterCount\":5}";

	/**
	 * Each test starts from a new UserEntity, so no usercode carries over from an earlier test.
	 * start() returns at once when its server is already open.
	 */
	@Before
	public void setUp() throws Exception {
		BookServer.start();
		GlobalDATA.userEntity = new UserEntity();
	}

	/** Idles the main looper until the condition holds (at most 10 s). */
	static void await(Callable<Boolean> done) throws Exception {
		// The loop polls up to 100 times. Each round sleeps 50 ms of real time for background
		// threads, then advances the paused main looper by 50 ms, so the limit is about 10 s of
		// each. The final call checks again and fails the test if the condition never held.
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(done.call());
	}

	/**
	 * Pops the application's started-activity queue until an intent for class c comes out. Intents
	 * for other classes that are popped along the way are dropped, so a caller cannot read them
	 * afterwards.
	 */
	static Intent nextStarted(final Class<?> c) throws Exception {
		final Intent[] found = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				// await calls the condition once more after it first holds, which pops one further
				// intent; if that intent is also for c, it replaces the earlier match.
				if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(c.getName())) found[0] = i;
				return found[0] != null;
			}
		});
		return found[0];
	}

	@Test
	public void j37StoreOpensFirstTabAndSwitches() throws Exception {
		final OnlineActivity store = Robolectric.buildActivity(OnlineActivity.class).setup().get();
		final WebView web = store.webView;
		await(new Callable<Boolean>() {
			public Boolean call() { return shadowOf(web).getLastLoadedUrl() != null; }
		});
		// The first tab is the recommend page. With no usercode set, P30 is sent empty.
		assertEquals("http://127.0.0.1:18080/store/recommend?P30=", shadowOf(web).getLastLoadedUrl());
		GridView tabs = (GridView) store.findViewById(R.id.bottom_tab);
		// Clicking bottom tab 1 loads the rank page and shows the second top title.
		tabs.performItemClick(tabs.getChildAt(1), 1, 1);
		assertEquals("http://127.0.0.1:18080/store/rank?P30=", shadowOf(web).getLastLoadedUrl());
		assertEquals(OnlineActivity.topTabTitles[1], ((TextView) store.findViewById(R.id.top_class_text)).getText());
		// Back from the second tab reloads the first tab's page instead of closing the store.
		store.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("http://127.0.0.1:18080/store/recommend?P30=", shadowOf(web).getLastLoadedUrl());
		View pull = store.findViewById(R.id.swipe_container);
		// A down near the top, followed by a move of half the container's height, counts as a pull
		// on the refresh layout, which reloads the WebView exactly once.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 10, 5 + pull.getHeight() / 2, 0));
		assertEquals(1, shadowOf(web).getReloadInvocations());
		store.menuButton.performClick();
		// The menu is opened first; then item 2 is fed straight to a new OnlineMenuItemListener,
		// which loads the help page.
		new OnlineMenuItemListener(store).onItemClick(null, null, 2, 2);
		assertEquals(OnlineActivity.HELP_URL, shadowOf(web).getLastLoadedUrl());
		// An error reported for the help URL makes the store show the bundled error page. That
		// load only appears after the main looper has been idled.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", OnlineActivity.HELP_URL);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("file:///android_asset/web/error.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void j37OutsideLinkOpensOutside() throws Exception {
		final OnlineActivity store = Robolectric.buildActivity(OnlineActivity.class).setup().get();
		final WebView web = store.webView;
		await(new Callable<Boolean>() {
			public Boolean call() { return shadowOf(web).getLastLoadedUrl() != null; }
		});
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A link on the book server's own host is loaded inside the store's WebView.
		client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/page/book?bid=1001");
		assertEquals("http://127.0.0.1:18080/page/book?bid=1001", shadowOf(web).getLastLoadedUrl());
		// A link to any other host leaves the WebView on the previous page and is sent out as an
		// ACTION_VIEW intent carrying that URL.
		client.shouldOverrideUrlLoading(web, "http://www.example.com/news");
		assertEquals("http://127.0.0.1:18080/page/book?bid=1001", shadowOf(web).getLastLoadedUrl());
		Intent outside = shadowOf(store).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://www.example.com/news", outside.getDataString());
	}

	@Test
	public void j38BridgeActions() throws Exception {
		Activity page = Robolectric.buildActivity(OnlineActivity.class).setup().get();
		JSHandler js = new JSHandler(page);
		// getParams answers synchronously, returning JSON whose uuid is the device id.
		JSONObject params = new JSONObject(js.do_command("{\"Action\":\"getParams\"}"));
		assertEquals(GlobalDATA.mDeviceId, params.getString("uuid"));

		// Data travels as a JSON string inside the command, which is why BOOK is quoted rather
		// than embedded as an object. Chpid selects the chapter that the reader opens.
		js.do_command("{\"Action\":\"onlineRead\",\"Data\":" + JSONObject.quote(BOOK) + ",\"Chpid\":100302}");
		assertEquals(100302, nextStarted(ShowContent.class).getIntExtra("chapterid", 0));

		// download sends the book to the order screen as a parsed BookEntity Parcelable, whose ID
		// comes from SiteBookID.
		js.do_command("{\"Action\":\"download\",\"Data\":" + JSONObject.quote(BOOK) + ",\"Chpid\":100301}");
		Intent order = nextStarted(BookOrderActivity.class);
		assertEquals(1003, ((BookEntity) order.getParcelableExtra("entity")).ID);

		// The flag is cleared first, so the wait below can only succeed once saveP30 has set it.
		GlobalDATA.mHasChangedUser = false;
		js.do_command("{\"Action\":\"saveP30\",\"uid\":7,\"username\":\"reader\",\"nickname\":\"读者\",\"P30\":\"code7\","
				+ "\"viplevel\":0,\"groupid\":0,\"groupname\":\"\",\"avatar\":\"\",\"isauthor\":0,\"money\":5}");
		await(new Callable<Boolean>() {
			public Boolean call() { return GlobalDATA.mHasChangedUser; }
		});
		// The user is read back through getDATA before the saved usercode and username are
		// checked.
		GlobalDATA.getInstance().getDATA(page);
		assertEquals("code7", GlobalDATA.userEntity.usercode);
		assertEquals("reader", GlobalDATA.userEntity.username);

		// WeChat pay opens the pay-result activity. WeChat login is checked only by its 授权错误
		// toast, which is polled for.
		js.do_command("{\"Action\":\"paywechatsdk\",\"appid\":\"a\",\"partnerid\":\"p\",\"prepayId\":\"1\","
				+ "\"package\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"s\"}");
		nextStarted(com.privatra.wxapi.WXPayEntryActivity.class);
		js.do_command("{\"Action\":\"wechatlogin\"}");
		await(new Callable<Boolean>() {
			public Boolean call() { return "授权错误".equals(ShadowToast.getTextOfLatestToast()); }
		});
	}

	/** Book detail of a server book; its "download" button asks the server for the order (url19). */
	static ShowBookActivity detail;

	/**
	 * Builds the detail for bookId and waits until its book box is visible, meaning the book has
	 * been fetched. It then checks the title, shelves the book, presses download and returns the
	 * order intent.
	 */
	static Intent openOrder(int bookId) throws Exception {
		detail = Robolectric.buildActivity(ShowBookActivity.class,
				new Intent().putExtra("bookid", bookId)).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() { return detail.bookBox.getVisibility() == android.view.View.VISIBLE; }
		});
		// Any id other than 1001 must show 星海远航, so only 1001 and 1003 fit this helper.
		assertEquals(bookId == 1001 ? "青云山记" : "星海远航", ((TextView) detail.findViewById(R.id.bookname)).getText().toString());
		detail.findViewById(R.id.addshelf).performClick();
		// The shelf row is read straight after the click with no wait, so addshelf must write it
		// during the click.
		assertEquals(bookId, BookDatabase.getInstance(detail).getShelfEntity(bookId).getBookid());
		detail.findViewById(R.id.downloadbtn).performClick();
		return nextStarted(BookOrderActivity.class);
	}

	@Test
	public void j39BookDetailShowsServerBook() throws Exception {
		Intent order = openOrder(1001);
		assertEquals(1001, ((BookEntity) order.getParcelableExtra("entity")).ID);
		// added on the detail page, nothing cached: 移出书架 takes it off, 目录 still opens
		detail.findViewById(R.id.deleteshelf).performClick();
		assertNull(BookDatabase.getInstance(detail).getShelfEntity(1001));
		detail.findViewById(R.id.readbookbtn).performClick();
		// The contents screen still opens for a book that has just been taken off the shelf.
		assertEquals(1001, nextStarted(BookMarkAndContent.class).getIntExtra("bookid", 0));
		detail.findViewById(R.id.addshelf).performClick();
		// "开始阅读" of a book just added (shelf chapter 0, no chapter stored) opens its first chapter
		final ShowContent reader = Robolectric.buildActivity(ShowContent.class, new Intent().putExtra("bookid", 1001)).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() { return reader.entity != null && reader.entity.Chapter_ID == 100101; }
		});
	}

	@Test
	public void j39DetailLoadsAndOrdersOffTheMainThread() throws Exception {
		// openOrder is run through StartTest.offMainThread.
		StartTest.offMainThread(new Callable<Intent>() {
			public Intent call() throws Exception { return openOrder(1003); }
		});
		// the detail's loader thread ends once the book is shown
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Scans every live thread's stack for a ShowBookLoaderRunnable frame. The wait
				// passes only once no thread is running it.
				for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
					for (StackTraceElement e : stack)
						if (e.getClassName().equals(ShowBookLoaderRunnable.class.getName())) return false;
				return true;
			}
		});
	}

	@Test
	public void j40OrderFreeChaptersAndShortBalance() throws Exception {
		// The order screen is built from openOrder's intent for book 1003, whose chapters 100304
		// and 100305 cost 20 each on the server.
		BookOrderActivity order = Robolectric.buildActivity(BookOrderActivity.class, openOrder(1003)).setup().get();
		// With no logged-in user, the server reports the balance as short, so buying all shows the
		// charge-money toast instead of ordering.
		order.findViewById(R.id.all_moenyyes).performClick();
		assertEquals(order.getString(R.string.order_charge_money), ShadowToast.getTextOfLatestToast());

		// The free download runs in the background, so the test waits for the book's download row
		// to reach status 1.
		order.findViewById(R.id.all_free).performClick();
		final BookDatabase db = BookDatabase.getInstance(order);
		await(new Callable<Boolean>() {
			public Boolean call() {
				DownloadEntity d = db.getDownload(1003);
				return d != null && d.getStatus() == 1;
			}
		});
		// Only 100301 to 100303 are free, so three chapters are stored and the charged 100304 is
		// absent.
		assertEquals(3, db.getDownload(1003).getNownum());
		assertNotNull(db.getChapter(100303));
		assertEquals(null, db.getChapter(100304));
		assertTrue(order.isFinishing());
	}

	@Test
	public void j48SitePageWithUserParamAndClose() throws Exception {
		// With usercode abc, the help page URL carries P30=abc.
		GlobalDATA.userEntity.usercode = "abc";
		Activity about = Robolectric.buildActivity(Activity.class).setup().get();
		com.privatra.util.BookUtil.openHelpPage(about);
		// Robolectric only records the start, so the intent is fed into a built WebDialogActivity.
		Intent intent = nextStarted(WebDialogActivity.class);
		final WebDialogActivity dialog = Robolectric.buildActivity(WebDialogActivity.class, intent).setup().get();
		await(new Callable<Boolean>() {
			public Boolean call() { return shadowOf(dialog.webView).getLastLoadedUrl() != null; }
		});
		assertEquals("http://127.0.0.1:18080/page/help?P30=abc", shadowOf(dialog.webView).getLastLoadedUrl());
		// The bridge is registered under the name PrivatraJs, the name that the server's pages
		// call.
		assertTrue(shadowOf(dialog.webView).getJavascriptInterface("PrivatraJs") instanceof JSHandler);
		dialog.findViewById(R.id.xbutton).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void j48OutsideLinkOpensOutside() throws Exception {
		// This checks the same host rule as the store. Local links load in the dialog; any other
		// host, https included, goes out as a view intent.
		Intent intent = new Intent().putExtra("loadurl", "http://127.0.0.1:18080/page/help?P30=");
		final WebDialogActivity dialog = Robolectric.buildActivity(WebDialogActivity.class, intent).setup().get();
		WebViewClient client = shadowOf(dialog.webView).getWebViewClient();
		client.shouldOverrideUrlLoading(dialog.webView, "http://127.0.0.1:18080/page/detail?bid=1001");
		assertEquals("http://127.0.0.1:18080/page/detail?bid=1001", shadowOf(dialog.webView).getLastLoadedUrl());
		client.shouldOverrideUrlLoading(dialog.webView, "https://www.example.com/");
		assertEquals("http://127.0.0.1:18080/page/detail?bid=1001", shadowOf(dialog.webView).getLastLoadedUrl());
		assertEquals("https://www.example.com/", shadowOf(dialog).getNextStartedActivity().getDataString());
	}
}
