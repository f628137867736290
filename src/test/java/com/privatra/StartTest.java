/*
 * Starts the app through Splash with different intents and checks which activity comes next;
 * BookServer is started and BookDatabase opened before each test. launch builds Splash, checks its
 * version label and advances the main looper. next and waitFor poll because the import and the
 * share-link fetch finish on other threads. The first-run test chains a launcher start, the
 * Wizard's gender choice, the embedded import, a later start and a version rise. The share-link
 * tests check the reader intent and the stored book, one of them while a ProxySelector records any
 * HTTP connection opened on the main thread.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra.indicator.Wizard;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookServer;
import com.privatra.util.EmbeddedBookImporter;
import com.privatra.util.FileCacheUtil;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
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

/** J1 start, J2 first run, J3 later runs, J4 share link. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	GlobalDATA app;
	BookDatabase db;

	@Before
	public void setUp() throws Exception {
		BookServer.start();
		// The application object is GlobalDATA itself, used both as the Context and for
		// saveMiscDATA.
		app = (GlobalDATA) RuntimeEnvironment.getApplication();
		db = BookDatabase.getInstance(app);
	}

	/** Launches Splash, which shows its version, and runs the main looper for the given time. */
	Intent launch(Intent intent, long millis) {
		Splash splash = Robolectric.buildActivity(Splash.class, intent).setup().get();
		assertEquals("V1.0", ((TextView) splash.findViewById(R.id.versionNumber)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// Returns the intent started from the app, or null if nothing started within the given
		// looper time.
		return shadowOf(app).getNextStartedActivity();
	}

	/** The launcher's start: the next screen comes later, after about 1.5 s. */
	Intent launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// Nothing starts at once. 1600 ms of looper time passes the delay, after which the next
		// screen has been started.
		assertNull(launch(launcher, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		return shadowOf(app).getNextStartedActivity();
	}

	/** Waits for the import's background tasks: the last chapter file and each book's chapter rows. */
	void waitFor(File file) throws InterruptedException {
		// Up to 100 rounds of 100 ms, waiting for the import flag, the given file, and three
		// chapter rows for each of 43066 and 50501. On timeout it returns without failing, and the
		// asserts after it catch that.
		for (int i = 0; i < 100 && !(EmbeddedBookImporter.isImportReady() && file.exists()
				&& db.getChapters(43066).size() == 3 && db.getChapters(50501).size() == 3); i++)
			Thread.sleep(100);
	}

	@Test
	public void firstRunChoosesGenderImportsItsBooksAndLaterRunsKeepThem() throws Exception {
		// A fresh install goes to the Wizard. Choosing male sets mFavGender to 1 and imports 43066
		// and 50501 but not 51372, with chapter files under book/<id>/ named by chapter id.
		assertEquals(Wizard.class.getName(), launch().getComponent().getClassName());

		Wizard wizard = Robolectric.buildActivity(Wizard.class).setup().get();
		wizard.findViewById(R.id.wizard_male).performClick();
		assertEquals(Shelf.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, GlobalDATA.mFavGender);
		File root = new File(new FileCacheUtil().getRootDir());
		waitFor(new File(root, "book/50501/5050103.sht"));
		assertTrue(new File(root, "book/43066/4306601.sht").exists());
		assertEquals(5050101, db.getFirstChapter(50501).Chapter_ID);
		assertEquals(4306601, db.getFirstChapter(43066).Chapter_ID);
		assertEquals("剑起青山", db.getShelfEntity(43066).getBookname());
		assertNotNull(db.getShelfEntity(50501));
		assertNull(db.getShelfEntity(51372));

		// the first run ends (Back twice on the Shelf saves the flag); a reading position is kept
		GlobalDATA.mIsFirstRun = false;
		app.saveMiscDATA(app);
		// The marker in 43066's folder outlives the next start only if that book is not imported
		// again.
		db.updateShelfProgress(43066, 0, 3, new Date());
		File marker = new File(root, "book/43066/marker");
		marker.createNewFile();
		GlobalDATA.mFavGender = 0;
		// A later launcher start goes straight to the Shelf, which still holds the two imported
		// books.
		assertEquals(Shelf.class.getName(), launch().getComponent().getClassName());
		assertTrue("no second import", marker.exists());
		assertEquals(2, db.getShelfEntities(0).size());

		// a version rise brings an asset id the last version did not have: only that book is imported
		db.deleteShelfBook(50501);
		// With 50501 off the shelf, the saved ids list only 43066 and version code 0 makes the
		// start see a version rise. Only 50501, the id missing from that list, must be imported,
		// and the marker shows 43066 was left alone.
		GlobalDATA.mLastEmbeddedBookid = new java.util.ArrayList<String>(java.util.Arrays.asList("43066"));
		GlobalDATA.mLastVersionCode = 0;
		app.saveMiscDATA(app);
		Intent next = launch(new Intent(Intent.ACTION_MAIN), 0);
		// The next screen comes after background work, so this polls up to 50 rounds of 100 ms
		// real time and 200 ms of looper time.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(Shelf.class.getName(), next.getComponent().getClassName());
		assertNotNull(db.getShelfEntity(50501));
		assertTrue("43066 kept", marker.exists());
	}

	/** The next screen, once a fetch on its own thread has ended too. */
	Intent next(Intent started) throws InterruptedException {
		// Polls the same way while the given intent is null, and returns what it found, which can
		// still be null.
		for (int i = 0; i < 50 && started == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			started = shadowOf(app).getNextStartedActivity();
		}
		return started;
	}

	@Test
	public void shareLinkFetchesTheBookAndOpensTheReaderAtTheChapter() throws Exception {
		// The link's bid and cid become the reader's bookid and chapterid extras. The book's
		// details are fetched and saved, and the book is put on the shelf.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("privatra://share/bid=1002&cid=100202"));
		Intent reader = next(launch(view, 1600));
		assertEquals(ShowContent.class.getName(), reader.getComponent().getClassName());
		assertEquals(1002, reader.getIntExtra("bookid", 0));
		assertEquals(100202, reader.getIntExtra("chapterid", 0));
		assertEquals("江南烟雨", db.getBook(1002).Name);
		assertNotNull(db.getShelfEntity(1002));
	}

	/** Runs the steps and checks that none of their HTTP connections is opened on the main thread. */
	static <T> T offMainThread(Callable<T> steps) throws Exception {
		final List<String> onMain = new ArrayList<String>();
		final ProxySelector system = ProxySelector.getDefault();
		// While installed, this selector also sees every connection's URI and records those asked
		// for on the main thread. The previous default is restored in finally, and comparing with
		// "[]" makes a failure list the offending URIs.
		ProxySelector.setDefault(new ProxySelector() { // every connection asks it first, on the thread that opens it
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread())
					onMain.add(uri.toString());
				return system.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				system.connectFailed(uri, address, e);
			}
		});
		T result;
		try {
			result = steps.call();
		} finally {
			ProxySelector.setDefault(system);
		}
		assertEquals("[]", onMain.toString());
		return result;
	}

	@Test
	public void shareLinkFetchesTheBookOffTheMainThread() throws Exception {
		// The same share flow for book 1001, chapter 100103, run inside offMainThread.
		Intent reader = offMainThread(new Callable<Intent>() {
			public Intent call() throws Exception {
				return next(launch(new Intent(Intent.ACTION_VIEW, Uri.parse("privatra://share/bid=1001&cid=100103")), 1600));
			}
		});
		assertEquals(100103, reader.getIntExtra("chapterid", 0));
		assertEquals("青云山记", db.getBook(1001).Name);
	}
}
