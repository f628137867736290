/*
 * Robolectric tests that drive the account screens through their real views against a local book
 * server started before each test. They click buttons, then wait for the resulting toast or
 * started activity through StoreTest helpers. Each test starts with a fresh UserEntity, and tests
 * that register use names built from System.nanoTime() so that runs do not collide with existing
 * accounts.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.privatra.backup.Register;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ShelfEntity;
import com.privatra.entity.UserEntity;
import com.privatra.net.RestClient;
import com.privatra.share.ShareHelper;
import com.privatra.stub.BookServer;
import com.privatra.util.ServiceApi;
import com.privatra.wxapi.WXEntryActivity;
import com.privatra.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, register, sync, user centre, feedback, share and WeChat (J41-J46, J49), against the book server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Before
	public void setUp() throws Exception {
		BookServer.start();
		GlobalDATA.userEntity = new UserEntity();
	}

	/**
	 * Returns a condition for StoreTest.await instead of checking now, because the toast can
	 * appear only after the request returns.
	 */
	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() { return text.equals(ShadowToast.getTextOfLatestToast()); }
		};
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Fills every field with matching password and confirm values and a derived email, submits,
	 * and blocks until the success toast. It returns the activity so callers can check that it
	 * finished.
	 */
	static Activity register(String name, String password) throws Exception {
		Register reg = Robolectric.buildActivity(Register.class).setup().get();
		type(reg, R.id.register_username, name);
		type(reg, R.id.register_password, password);
		type(reg, R.id.register_confirm, password);
		type(reg, R.id.register_email, name + "@example.com");
		reg.findViewById(R.id.register_submit).performClick();
		StoreTest.await(toast("注册成功"));
		return reg;
	}

	static Login login(String name, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.login_account, name);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	@Test
	public void j41LoginRefusesWrongPasswordAndSavesUser() throws Exception {
		String name = "u" + System.nanoTime();
		register(name, "secret1");
		GlobalDATA.getInstance().logout(RuntimeEnvironment.getApplication());
		login(name, "wrong99");
		StoreTest.await(toast("密码错误"));
		// A refused login must leave usercode unset, which is why the user was logged out first.
		assertEquals(null, GlobalDATA.userEntity.usercode);
		login(name, "secret1");
		// nextStarted waits for the shelf to open, which marks a successful login.
		StoreTest.nextStarted(Shelf.class);
		assertEquals(name, GlobalDATA.userEntity.username);
		String url = new RestClient(RuntimeEnvironment.getApplication()).appendUserParam("http://127.0.0.1:18080/store/user");
		// The URL must end with the P30 parameter carrying the saved usercode, which shows that
		// later requests use the login result.
		assertTrue(url.endsWith("P30=" + GlobalDATA.userEntity.usercode));
	}

	@Test
	public void j41SignInResultReturnsToLogin() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// A cancelled result with request code 1 must leave the login screen open.
		login.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertFalse(login.isFinishing());
	}

	@Test
	public void j42RegisterThenLogin() throws Exception {
		String name = "r" + System.nanoTime();
		Activity reg = register(name, "pass123");
		assertTrue(reg.isFinishing());
		GlobalDATA.getInstance().logout(reg);
		login(name, "pass123");
		StoreTest.nextStarted(Shelf.class);
		assertEquals(name, GlobalDATA.userEntity.username);
	}

	@Test
	public void j43SyncFetchesDeviceUserAndUserCentre() throws Exception {
		// A new device id gives the automatic login an id not seen before.
		GlobalDATA.mDeviceId = "device-" + System.nanoTime();
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.autologin).performClick();
		StoreTest.nextStarted(Shelf.class);
		final File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "userinfo.php");
		// The user-centre page is saved as userinfo.php in the files directory. Waiting for it
		// shows that the sync after login has also run.
		StoreTest.await(new Callable<Boolean>() {
			public Boolean call() { return page.exists(); }
		});
		assertTrue(GlobalDATA.userEntity.usercode.length() > 0);
	}

	@Test
	public void j43PostForStringSendsItsParams() throws Exception {
		String name = "p" + System.nanoTime();
		register(name, "secret2");
		// Posts the login action straight through ServiceApi. An answer containing the name shows
		// that the form parameters reached the server.
		String answer = ServiceApi.postForString(ServiceApi.interfaceUrl4, Arrays.<NameValuePair>asList(
				new BasicNameValuePair("action", "login"), new BasicNameValuePair("username", name),
				new BasicNameValuePair("password", "secret2")), null);
		assertTrue(answer.contains(name));
	}

	@Test
	public void j44UserCentreShowsSavedPage() throws Exception {
		File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "userinfo.php");
		FileWriter w = new FileWriter(page);
		w.write("<html><body>用户中心</body></html>");
		w.close();
		UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
		PullToRefreshWebView web = (PullToRefreshWebView) user.findViewById(R.id.swipe_container);
		// The user centre must load the saved page from local storage.
		assertEquals("file://" + page.getAbsolutePath(), shadowOf(web.getRefreshableView()).getLastLoadedUrl());
	}

	@Test
	public void j45FeedbackRefusedSentListedAndOpened() throws Exception {
		Advice advice = Robolectric.buildActivity(Advice.class).setup().get();
		advice.findViewById(R.id.advice_submit).performClick();
		// An empty submission is refused with a toast before any dialog appears.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		type(advice, R.id.advice_advicetext, "翻页太慢");
		type(advice, R.id.advice_adviceemail, "qq 12345");
		advice.findViewById(R.id.advice_submit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StoreTest.await(toast("提交成功，客服人员会尽快跟您联系！"));

		AdviceList list = Robolectric.buildActivity(AdviceList.class).setup().get();
		// The list screen is built afterwards and must show the new feedback first.
		assertEquals("翻页太慢", list.adviceList.get(0).adviceContent);
		ListView view = (ListView) list.findViewById(R.id.advicelist);
		view.performItemClick(null, 0, 0);
		Intent reply = StoreTest.nextStarted(WebDialogActivity.class);
		// Tapping an entry opens a web dialog whose URL carries that entry's fid.
		assertTrue(reply.getStringExtra("loadurl").contains("fid=" + list.adviceList.get(0).id));
	}

	@Test
	public void j46ShareHandsBookTextToChooser() throws Exception {
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		ShelfEntity book = new ShelfEntity();
		book.setBookname("星海远航");
		book.setBookid(1003);
		book.setChapterid(100302);
		ShareHelper.shareBook(shelf, book);
		// shareBook starts a chooser that wraps the send intent, so the text is read from
		// EXTRA_INTENT.
		Intent chooser = shadowOf(shelf).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("《星海远航》"));
		// The text ends with the book and chapter ids as bid and cid values.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("bid=1003&cid=100302"));
	}

	@Test
	public void j49WeChatAnswersUnpaidAndNotSignedIn() throws Exception {
		// With only the command-type extra and no payment result, the pay screen must show the
		// error toast and close.
		Intent pay = new Intent().putExtra("_wxapi_command_type", 5);
		Activity payScreen = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
		assertEquals("支付结果：出错了", ShadowToast.getTextOfLatestToast());
		assertTrue(payScreen.isFinishing());
		// Launched without intent data, the entry screen must report not signed in and close.
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertEquals("未登录微信，未支付", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());
	}
}
