/*
 * Checks app-wide pieces under Robolectric: the update widget and its service, the crash handler
 * installed as the default uncaught-exception handler, and the backup screens. The widget test
 * saves a shelf book with fewer chapters than the server lists and reads the count that the
 * service writes into its RemoteViews. The crash test makes System.exit throw so the handler can
 * run inside the test. The backup test turns off one sandbox feature flag before hosting
 * activities.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Environment;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.privatra.backup.LocalActivity;
import com.privatra.backup.ReadBookActivity;
import com.privatra.backup.UserInfo;
import com.privatra.crash.CrashHandler;
import com.privatra.entity.BookEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.stub.BookServer;
import com.privatra.util.EmbeddedBookImporter;
import com.privatra.widget.BookUpdateService;
import com.privatra.widget.BookUpdateWidget;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** J7 widget, J8 crash log, J50 the backup screens. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest {
	/**
	 * The Robolectric application, which the cast shows to be GlobalDATA.
	 */
	GlobalDATA app;

	@Before
	public void setUp() throws Exception {
		BookServer.start();
		app = (GlobalDATA) RuntimeEnvironment.getApplication();
	}


	@Test
	public void widgetCountsShelfBooksWithNewChaptersAndOpensSplash() throws Exception {
		BookEntity book = new BookEntity();
		book.ID = 1001;
		book.Name = "青云山记";
		book.ChapterCount = 3; // the server holds 5
		// Saved at 3 chapters against the server's 5, this book should count as one with new
		// chapters.
		EmbeddedBookImporter.saveBookWithStatus(app, book, 0);

		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		widgets.createWidget(BookUpdateWidget.class, R.layout.book_update_widget);
		// Creating the widget must start BookUpdateService. Robolectric only records the start, so
		// the service is built from that intent.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(BookUpdateService.class.getName(), start.getComponent().getClassName());
		BookUpdateService service = Robolectric.buildService(BookUpdateService.class, start).create().startCommand(0, 1).get();
		// Robolectric's AppWidgetManager drops updates by provider name: apply the service's views here
		RemoteViews views = ReflectionHelpers.getField(service, "widgetViews");
		TextView status = null;
		// Polls up to 100 times at 100 ms, idling the main looper each round, and applies the
		// views again each time until the count reads 1.
		for (int i = 0; i < 100 && (status == null || !"1".equals(status.getText().toString())); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			status = (TextView) views.apply(app, null).findViewById(R.id.updateStatus);
		}
		assertEquals("1", status.getText().toString());
		assertEquals(View.VISIBLE, status.getVisibility());

		// Clicking the background layer must start Splash.
		views.apply(app, null).findViewById(R.id.widgetBkgLayer).performClick();
		assertEquals(Splash.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void widgetServiceEndsItsThreadWhenDestroyed() throws Exception {
		ServiceController<BookUpdateService> service = Robolectric.buildService(BookUpdateService.class).create().startCommand(0, 1);
		// The service's HandlerThread is read by reflection. After destroy it must end within 2 s.
		HandlerThread thread = ReflectionHelpers.getField(service.get(), "updateThread");
		service.destroy();
		thread.join(2000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void uncaughtExceptionLeavesACrashLogAndKeepsThree() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the handler's folder, fixed when the app first started in this test process
		File dir = new File((String) ReflectionHelpers.getStaticField(CrashHandler.class, "crashDir"));
		dir.mkdirs();
		// Four old logs plus the new one make five files. After the crash exactly three remain and
		// one of them is new, so older ones are pruned.
		for (int i = 0; i < 4; i++)
			new File(dir, "crash-old-" + i + ".log").createNewFile();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler == CrashHandler.getInstance());
		// Every permission is allowed except exit, which throws. A System.exit from the handler
		// therefore returns to the test as a SecurityException instead of ending the JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
		} catch (SecurityException expected) {
		} finally {
			// Cleared in finally so that later tests run without it.
			System.setSecurityManager(null);
		}
		String[] logs = dir.list();
		assertEquals(3, logs.length);
		File log = null;
		for (String name : logs)
			if (!name.startsWith("crash-old"))
				log = new File(dir, name);
		String text = new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8");
		// The log must hold the version name and the exception's toString.
		assertTrue(text.contains("versionName=1.0") && text.contains("IllegalStateException: boom"));
	}

	@Test
	public void backupScreensOpen() throws Exception {
		// Robolectric's ActivityThread can't check sandbox activities, which LocalActivityManager asks for
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		// Set before LocalActivity is built, because the flag is read when it hosts activities.
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		LocalActivity local = Robolectric.buildActivity(LocalActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The local screen's first hosted activity is Shelf.
		assertEquals(Shelf.class, local.getLocalActivityManager().getCurrentActivity().getClass());

		Intent intent = new Intent().putExtra("bookid", 1002).putExtra("bookname", "江南烟雨");
		ReadBookActivity read = Robolectric.buildActivity(ReadBookActivity.class, intent).setup().get();
		ListView list = (ListView) read.findViewById(R.id.bookcontentlist);
		// The chapter list arrives later, so the test polls for up to 10 s until an adapter is
		// set.
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(5, list.getAdapter().getCount());
		// Position 1 of book 1002 is its second chapter, 100202.
		list.performItemClick(null, 1, 1);
		Intent reader = shadowOf(app).getNextStartedActivity();
		assertEquals(100202, reader.getIntExtra("chapterid", 0));

		// a VIP chapter's fetch runs off the main thread: its buy page opens once the answer is back
		intent = new Intent().putExtra("bookid", 1003).putExtra("bookname", "星海远航");
		list = (ListView) Robolectric.buildActivity(ReadBookActivity.class, intent).setup().get().findViewById(R.id.bookcontentlist);
		for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Position 3 of book 1003 is 100304, its first 20-coin chapter. Nothing starts at once;
		// the buy page opens later, and its loadurl names that chapter.
		list.performItemClick(null, 3, 3);
		assertNull(shadowOf(app).getNextStartedActivity());
		for (int i = 0; i < 100 && (reader = shadowOf(app).getNextStartedActivity()) == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(reader.getStringExtra("loadurl").contains("cid=100304"));

		// The user screen shows the username held in GlobalDATA.
		GlobalDATA.userEntity.username = "reader1";
		UserInfo info = Robolectric.buildActivity(UserInfo.class).setup().get();
		assertEquals("reader1", ((TextView) info.findViewById(R.id.userinfo_name)).getText().toString());
	}
}
