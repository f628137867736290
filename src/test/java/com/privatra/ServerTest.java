/*
 * Drives ServiceApi, ShowContent and the shelf screens against BookServer. setUp starts BookServer
 * before each test and puts a fresh UserEntity in GlobalDATA, so no login carries from one test to
 * the next. The helpers poll the main looper until a background result lands, build request
 * parameter lists, and turn a chapter's Content back into text. Tests cover chapter fetch and the
 * paid-chapter refusal, registration, login, purchase and feedback, CryptoUtil round trips, a
 * whole-book download that stops at the server's chapter count, the version check, the rotating
 * shelf message, the menu's red dot and the update badge.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.privatra.entity.BookEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.MessageEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.entity.UserEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookServer;
import com.privatra.util.Base64Util;
import com.privatra.util.BookUtil;
import com.privatra.util.CryptoUtil;
import com.privatra.util.ServiceApi;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The book server stand-in through ServiceApi/RestClient, and J5, J6, J16, J47. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	Context app;

	@Before
	public void setUp() throws Exception {
		BookServer.start();
		app = RuntimeEnvironment.getApplication();
		GlobalDATA.userEntity = new UserEntity();
	}

	/**
	 * Polls up to 100 times, about 3 s of real time. Each round advances the main looper's clock
	 * by 100 ms so that posted and delayed work runs, then sleeps 30 ms for worker threads. The
	 * final assert fails the test if the condition never became true.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
		assertTrue(done.call());
	}

	/**
	 * Pairs consecutive arguments as name and value, so params("a", "1", "b", "2") gives a=1 and
	 * b=2. An odd count throws ArrayIndexOutOfBoundsException on the last name.
	 */
	static List<NameValuePair> params(String... kv) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) list.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return list;
	}

	/** The chapter's text: Content is Base64 of the .sht bytes, XOR key "<bookId><chapterId>". */
	static String text(ChapterEntity c) throws Exception {
		byte[] b = Base64Util.decode(c.Content);
		// The key is the book id followed by the chapter id as decimal text; for example, 1003 and
		// 100301 give "1003100301". xorCharAt is then applied to every byte together with its
		// index.
		String key = "" + c.BookID + c.Chapter_ID;
		for (int i = 0; i < b.length; i++) b[i] = CryptoUtil.xorCharAt(key, b[i], i);
		return new String(b, "UTF-8");
	}

	@Test
	public void serverChapterLoginPurchaseFeedback() throws Exception {
		// Passing null for the MessageEntity is allowed. Chapter 1 of book 1003 must come back
		// readable, with "firstpage" as its previous-chapter id.
		ChapterEntity first = ShowContent.getChapterEntityOnline(1003, 100301, null);
		assertTrue(text(first).startsWith("第1章"));
		assertEquals("firstpage", first.PreviousChapterId);
		MessageEntity msg = new MessageEntity();
		// An unbought chapter 4 yields null, and the reason lands in the supplied MessageEntity as
		// ServiceApi.messageChapterNotFree.
		assertNull(ShowContent.getChapterEntityOnline(1003, 100304, msg));
		assertEquals(ServiceApi.messageChapterNotFree, msg.message);

		// nanoTime makes the name unique, so the save registers a new account on every run; that
		// account starts with status 1 and zero money.
		String name = "s" + System.nanoTime();
		UserEntity user = ServiceApi.getUser(ServiceApi.interfaceUrl5, params("action", "save", "username", name, "password", "pw1", "email", "e@x"), null);
		assertEquals(1, user.status);
		assertEquals(0, user.money);
		// A wrong password still returns a UserEntity, carrying status 0 and the server's message,
		// not null.
		UserEntity wrong = ServiceApi.getUser(ServiceApi.interfaceUrl4, params("action", "login", "username", name, "password", "bad"), null);
		assertEquals(0, wrong.status);
		assertEquals("密码错误", wrong.message);
		// A login with the right password must return the usercode that registration gave.
		GlobalDATA.userEntity = ServiceApi.getUser(ServiceApi.interfaceUrl4, params("action", "login", "username", name, "password", "pw1"), null);
		assertEquals(user.usercode, GlobalDATA.userEntity.usercode);

		// The {bid} and {cid} placeholders are filled in and confirm=1 is appended. The first
		// request fails on balance; after BookServer.giveBalance credits 30, the same URL succeeds
		// and chapter 4 becomes readable.
		String buy = ServiceApi.interfaceUrl13.replace("{bid}", "1003").replace("{cid}", "100304") + "&confirm=1";
		assertTrue(ServiceApi.getRawString(buy, null).contains("余额不足"));
		BookServer.giveBalance(name, 30);
		assertTrue(ServiceApi.getRawString(buy, null).contains("购买成功"));
		assertTrue(text(ShowContent.getChapterEntityOnline(1003, 100304, null)).startsWith("第4章"));

		MessageEntity feedback = new MessageEntity();
		// On success, submitFeedback sets status 1 and a positive intParam1 in the MessageEntity
		// passed in.
		ServiceApi.submitFeedback(ServiceApi.interfaceUrl7, params("action", "save", "content", "很好", "contactway", "qq"), feedback);
		assertEquals(1, feedback.status);
		assertTrue(feedback.intParam1 > 0);
	}

	@Test
	public void cryptoReadsBackWhatItWrote() throws Exception {
		// The hex and raw-byte round trips must return their input, including multi-byte UTF-8
		// text.
		assertEquals("第1章 下山", CryptoUtil.decryptFromHex("pw", CryptoUtil.encryptToHex("pw", "第1章 下山")));
		assertEquals("abc", new String(CryptoUtil.decryptBytes("pw", CryptoUtil.encryptBytes("pw", "abc".getBytes(), 0), 0)));
		// two equal 16-byte blocks do not give two equal cipher blocks
		String hex = CryptoUtil.encryptToHex("pw", "0123456789abcdef0123456789abcdef");
		// Each 16-byte block is 32 hex digits, so the two slices are the third-last and
		// second-last blocks of the output.
		assertNotEquals(hex.substring(hex.length() - 96, hex.length() - 64), hex.substring(hex.length() - 64, hex.length() - 32));
		// every byte of a message with Chinese text is XORed, the last one too
		String xored = new CryptoUtil().xorWithKeyString("书a", "k", 0);
		// Only the last char is checked: with the one-letter key "k" it must equal 'a' XOR 'k'.
		assertEquals('a' ^ 'k', xored.charAt(xored.length() - 1));
	}

	@Test
	public void wholeBookDownloadEndsWhenTheServerHasFewerChapters() throws Exception {
		final BookDatabase db = BookDatabase.getInstance(app);
		BookEntity book = ServiceApi.getBook(ServiceApi.interfaceUrl2.replace("{bid}", "1002"), null);
		// ID is set to the site id so that the download record is keyed by 1002, which is the key
		// getDownload looks up.
		book.ID = book.SiteBookID;
		book.ChapterCount = 6; // the count stored before the server dropped a chapter
		// With 6 stored but fewer chapters on the server, the download must still reach status 3,
		// the state the wait treats as ended, with 5 chapters fetched.
		BookUtil.cacheBook(app, book, false, false);
		await(new Callable<Boolean>() {
			public Boolean call() { return db.getDownload(1002) != null && db.getDownload(1002).getStatus() == 3; }
		});
		assertEquals(5, db.getDownload(1002).getNownum());
	}

	@Test
	public void j5VersionCheck() throws Exception {
		// Runs on the test thread and must leave mMandatoryUpdate false for the version BookServer
		// reports.
		new UpgradeCheckRunnable(app).run();
		assertFalse(GlobalDATA.mMandatoryUpdate);
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// The listener's check finishes asynchronously, so await pumps the looper until a dialog
		// exists. Its title and message come from BookServer's 1.1 record.
		new UpdateCheckPreferenceListener(setting).onPreferenceClick(null);
		await(new Callable<Boolean>() {
			public Boolean call() { return ShadowAlertDialog.getLatestAlertDialog() != null; }
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
		assertEquals("修复了已知问题，阅读更流畅。", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void j6LabaRotatesOnShelf() throws Exception {
		// Fills GlobalDATA.mLabaEnity with BookServer's three messages before the Shelf opens.
		new LabaFetchRunnable(app).run();
		assertEquals(3, GlobalDATA.mLabaEnity.size());
		final Shelf shelf = Robolectric.buildActivity(Shelf.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The action button shows the entry at labaIndex. After 4 s of looper time it must show a
		// different one.
		String shown = shelf.actionButton.getText().toString();
		assertEquals(GlobalDATA.mLabaEnity.get(shelf.labaIndex).message, shown);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertNotEquals(shown, shelf.actionButton.getText().toString());
	}

	@Test
	public void j47RedDotWhenServerHasNews() throws Exception {
		GlobalDATA.mDeviceId = "dev" + System.nanoTime();
		final Shelf shelf = Robolectric.buildActivity(Shelf.class).setup().get();
		// CheckPointThread2 runs on the test thread and reports through the Shelf's handler, which
		// must be a ShelfHandler; idle delivers that report. Before the messages are fetched it
		// sets the dot drawable, and after LabaFetchRunnable has run it sets the plain one.
		new CheckPointThread2((ShelfHandler) shelf.handler).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.nav_btn_menu_dot_selector, shadowOf(shelf.topMenuButton.getBackground()).getCreatedFromResId());
		new LabaFetchRunnable(app).run();
		new CheckPointThread2((ShelfHandler) shelf.handler).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.nav_btn_menu_selector, shadowOf(shelf.topMenuButton.getBackground()).getCreatedFromResId());
	}

	@Test
	public void j16UpdateBadgeWhenServerHasMoreChapters() throws Exception {
		BookDatabase db = BookDatabase.getInstance(app);
		// Book 1001 is stored with 3 chapters. checkBookUpdates must count 1 updated book, flag
		// it, and save the server's count of 5.
		db.saveBookRecord(1001, "青云山记", 100101, 0, "第1章", "", 0.1f, new Date());
		db.updateShelfProgress(1001, 0, 3, new Date());
		List<ShelfEntity> shelf = new ArrayList<ShelfEntity>();
		shelf.add(db.getShelfEntity(1001));
		assertEquals(1, Shelf.checkBookUpdates(app, shelf, -1));
		assertTrue(db.getShelfEntity(1001).getneedupdate());
		assertEquals(5, db.getShelfEntity(1001).getchaptercount());
		Shelf screen = Robolectric.buildActivity(Shelf.class).setup().get();
		// AppStart.find returns the view showing the book's name. The loop climbs its parents
		// until one holds updateImg, and await then waits for the badge to become visible.
		View cell = AppStart.find(screen.getWindow().getDecorView(), "青云山记");
		while (cell.findViewById(R.id.updateImg) == null) cell = (View) cell.getParent();
		final View badge = cell.findViewById(R.id.updateImg);
		await(new Callable<Boolean>() {
			public Boolean call() { return badge.getVisibility() == View.VISIBLE; }
		});
	}
}
