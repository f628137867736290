/*
 * Exercises the reader's menus and the BookMarkAndContent screen, which holds bookmarks and the
 * catalogue, under Robolectric. Local books are generated as UTF-8 text with 第N章 headings and
 * recorded on the shelf. Online books come from the BookServer stub, opened either by intent or
 * through JSHandler as the store page would. Robolectric records started intents without launching
 * them, so next polls the application's started intents and builds the named activity itself.
 * Views inside popups are found by walking their view trees with find, matching a class and
 * optionally an exact text.
 */
package com.privatra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ReadSettingEntity;
import com.privatra.entity.UserEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookServer;
import com.privatra.view.HongGallery;
import com.privatra.view.HongNumberPicker;
import com.privatra.web.JSHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reading menu, bookmarks, catalogue, favourites and "more" menu: jobs J27-J29, J31, J32. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadingMenuTest {
	/**
	 * Application context for book files, the BookDatabase singleton and the connectivity service.
	 */
	Context ctx = RuntimeEnvironment.getApplication();

	static void idle(long ms) {
		try { Thread.sleep(ms); } catch (InterruptedException e) { }
		// idleFor advances the paused looper's clock by ms, so delayed posts such as repeat timers
		// fire. The real sleep gives background threads time.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	<T extends Activity> T start(Class<T> c, Intent i) {
		// The controller is discarded, so the activity's lifecycle cannot be driven further here.
		return Robolectric.buildActivity(c, i.setClass(ctx, c)).setup().get();
	}

	ShowContent reader(Intent i) {
		ShowContent a = start(ShowContent.class, i);
		// Polls up to 300 times at 20 ms until getCursor exceeds getPageStart, then idles once
		// more for any posted redraw.
		for (int n = 0; n < 300 && a.pagefactory.getCursor() <= a.pagefactory.getPageStart(); n++) idle(20);
		idle(20);
		return a;
	}

	/** A UTF-8 .txt of `chapters` chapters titled 第N章, each with a few lines, added to the shelf as FileList does. */
	String txt(String name, int chapters) throws Exception {
		// Every chapter is one heading line followed by six identical body lines, so the headings
		// are the only lines that differ.
		StringBuilder s = new StringBuilder();
		for (int n = 1; n <= chapters; n++) {
			s.append("第").append(n).append("章 风起\n");
			for (int i = 0; i < 6; i++) s.append("　　天色渐渐暗了下来，远处传来几声钟响，他回头望了一眼来时的路。\n");
		}
		File f = new File(ctx.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(s.toString().getBytes("UTF-8"));
		out.close();
		// Shelf record with the file's length cast to int, 0, progress 0.1 and the current time.
		BookDatabase.getInstance(ctx).saveFileRecord(f.getPath(), name, (int) f.length(), 0, 0.1f, new java.util.Date());
		return f.getPath();
	}

	static void tap(ShowContent a, float fx, float fy) {
		// fx and fy are fractions of the screen; the tests tap the centre (0.5, 0.5) to open the
		// menu and 0.9, 0.9 to turn forward.
		float x = a.screenWidth * fx, y = a.screenHeight * fy;
		a.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		a.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle(50);
	}

	/**
	 * Depth-first search, children in index order. It returns the first view that is an instance
	 * of type and, when text is non-null, is a TextView whose text equals it exactly. It returns
	 * null when nothing matches.
	 */
	static <V extends View> V find(View v, Class<V> type, String text) {
		if (type.isInstance(v) && (text == null || (v instanceof TextView && text.equals(((TextView) v).getText().toString()))))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				V found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null) return found;
			}
		return null;
	}

	static void menuItem(ShowContent a, int position) {
		// Clicks a settings-grid cell by position with a null view. The tests use 0 for font, 1
		// for background, 2 for brightness, 4 for the catalogue and 5 for progress.
		GridView grid = find(a.settingMenu.getContentView(), GridView.class, null);
		grid.performItemClick(null, position, position);
		idle(50);
	}

	/** Waits for the app to start an activity of class c, then starts it as the system would. */
	<T extends Activity> T next(Class<T> c) {
		Intent i = null;
		// Polls up to 500 times at 20 ms. Each getNextStartedActivity consumes one intent, so
		// intents for other classes are skipped until one for c appears.
		for (int n = 0; n < 500 && (i == null || !c.getName().equals(i.getComponent().getClassName())); n++) {
			idle(20);
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(c.getName(), i.getComponent().getClassName());
		// A ShowContent is built through reader so its first page is laid out. Other activities
		// are built through start.
		return c == ShowContent.class ? c.cast(reader(i)) : start(c, i);
	}

	static BookMarkAndContent loaded(BookMarkAndContent b) {
		// chapterAdapter becomes non-null once loading ends; after about six seconds b is returned
		// either way.
		for (int n = 0; n < 300 && b.chapterAdapter == null; n++) idle(20);
		return b;
	}

	@Test
	public void j27ReadingMenu() throws Exception {
		ShowContent a = reader(new Intent().putExtra("bookfile", txt("menu.txt", 20)).putExtra("bookname", "menu.txt"));
		tap(a, 0.5f, 0.5f);
		assertTrue(a.settingMenu.isShowing());
		// end is the cursor at the starting font size. A larger font fits less text, so the cursor
		// must fall below it.
		int size = a.pagefactory.settings.getFontSize(), end = a.pagefactory.getCursor();
		menuItem(a, 0);
		find(a.changeFont.getContentView(), TextView.class, "A+").performClick();
		assertEquals(size + 1, new ReadSettingEntity(ctx).getFontSize());
		// The seek bar at 100 must map to FONT_SIZE_MAX.
		find(a.changeFont.getContentView(), SeekBar.class, null).setProgress(100);
		assertEquals(ReadSettingEntity.FONT_SIZE_MAX, new ReadSettingEntity(ctx).getFontSize());
		assertTrue(a.pagefactory.getCursor() + " " + end, a.pagefactory.getCursor() < end);
		menuItem(a, 1);
		// Gallery selection 7 is stored as background image 7.
		find(a.changeBackImage.getContentView(), HongGallery.class, null).setSelection(7);
		idle(50);
		assertEquals(7, new ReadSettingEntity(ctx).getBackgroudImage());
		menuItem(a, 2);
		// Brightness 200 of 255 is saved and applied to the window as 200/255, about 0.784.
		a.changeBrightness.brightnessSeekBar.setProgress(200);
		assertEquals(200, new ReadSettingEntity(ctx).getBrightness());
		assertEquals(200 / 255f, a.getWindow().getAttributes().screenBrightness, 0.01f);
		menuItem(a, 5);
		// At 50 the reader must jump past 40 percent. Choosing item 5 again must close the
		// progress popup.
		find(a.changeProgress.getContentView(), SeekBar.class, null).setProgress(50);
		assertTrue(a.pagefactory.getProgress() > 0.4f);
		menuItem(a, 5);
		assertFalse(a.changeProgress.isShowing());
	}

	@Test
	public void j27NumberPickerStopsOnCancel() throws Exception {
		ViewGroup picker = new HongNumberPicker(ctx, null);
		// By child order, index 1 is the value text and index 2 the plus button.
		View plus = picker.getChildAt(2);
		TextView value = (TextView) picker.getChildAt(1);
		// A long press starts repeated increments. After the CANCEL touch the value must stay
		// unchanged for another second.
		plus.performLongClick();
		idle(300);
		plus.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		String stopped = value.getText().toString();
		idle(1000);
		assertEquals(stopped, value.getText().toString());
	}

	@Test
	public void j28Bookmarks() throws Exception {
		String path = txt("marks.txt", 20);
		ShowContent a = reader(new Intent().putExtra("bookfile", path).putExtra("bookname", "marks.txt"));
		// One page forward gives the bookmark a non-zero position.
		tap(a, 0.9f, 0.9f);
		int pos = a.pagefactory.getPageStart();
		tap(a, 0.5f, 0.5f);
		// The top menu's bookmark button must mark the page and store one local bookmark.
		a.settingMenuTop.getContentView().findViewById(R.id.booksetting_top_bookmark).performClick();
		assertTrue(a.settingMenuTop.getBookmarked());
		List<BookMarkEntity> marks = BookDatabase.getInstance(ctx).getLocalBookMarks(path, null);
		assertEquals(1, marks.size());
		menuItem(a, 4);
		final BookMarkAndContent b = loaded(next(BookMarkAndContent.class));
		// On the bookmark tab the single row's progress text must end in a percent sign.
		b.findViewById(R.id.btn_bookmark).performClick();
		assertTrue(b.markList.isShown());
		assertEquals(1, b.markList.getAdapter().getCount());
		View row = b.markList.getAdapter().getView(0, null, b.markList);
		assertTrue(((TextView) row.findViewById(R.id.bookmark_progress)).getText().toString().endsWith("%"));
		// Clicking the row opens a reader at the saved page start.
		b.markList.performItemClick(row, 0, 0);
		ShowContent c = next(ShowContent.class);
		assertEquals(pos, c.pagefactory.getPageStart());
		// Context item 2 on row 0 must delete the mark from both the list and the database.
		b.onContextItemSelected(new RoboMenuItem(2) {
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(b.markList, 0, 0);
			}
		});
		assertEquals(0, b.markList.getAdapter().getCount());
		assertEquals(0, BookDatabase.getInstance(ctx).getLocalBookMarks(path, null).size());
	}

	@Test
	public void j29CatalogueOnline() throws Exception {
		ShowContent a = fromStore(1001, "青云山记");
		tap(a, 0.5f, 0.5f);
		menuItem(a, 4);
		BookMarkAndContent b = loaded(next(BookMarkAndContent.class));
		// Book 1001 has five chapters on one catalogue page, so item 2 opens chapter id 100103.
		assertEquals("1/1", b.pageText.getText().toString());
		assertEquals(5, b.contentList.getAdapter().getCount());
		b.contentList.performItemClick(null, 2, 2);
		ShowContent c = next(ShowContent.class);
		assertEquals(100103, c.chapterid);
		assertTrue(c.pagefactory.getPageText(200).contains("第3章"));
	}

	@Test
	public void j29CatalogueLocalTxt() throws Exception {
		// 120 chapters at 50 per page give pages of 50, 50 and 20, labelled 1/3 to 3/3.
		String path = txt("catalogue.txt", 120);
		ShowContent a = reader(new Intent().putExtra("bookfile", path).putExtra("bookname", "catalogue.txt"));
		a.markContentClick();
		BookMarkAndContent b = loaded(next(BookMarkAndContent.class));
		// The empty bar shows until a catalogue is built. Clearing chapterAdapter lets loaded wait
		// for the rebuild started by the create button.
		assertEquals(View.VISIBLE, b.emptyBar.getVisibility());
		b.chapterAdapter = null;
		b.findViewById(R.id.bookcatelog_create).performClick();
		loaded(b);
		assertEquals(120, b.chapters.size());
		assertEquals("1/3", b.pageText.getText().toString());
		assertEquals(50, b.contentList.getAdapter().getCount());
		b.findViewById(R.id.nextpage).performClick();
		b.findViewById(R.id.nextpage).performClick();
		assertEquals("3/3", b.pageText.getText().toString());
		assertEquals(20, b.contentList.getAdapter().getCount());
		b.findViewById(R.id.prepage).performClick();
		// From 2/3, the jump dialog with 1 must return to 1/3.
		b.findViewById(R.id.jump).performClick();
		AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
		find(jump.getWindow().getDecorView(), android.widget.EditText.class, null).setText("1");
		jump.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(20);
		assertEquals("1/3", b.pageText.getText().toString());
		// Item 9 on page one is chapter 10, and its heading must start the reader's page.
		b.contentList.performItemClick(null, 9, 9);
		ShowContent c = next(ShowContent.class);
		assertTrue(c.pagefactory.getPageText(200), c.pagefactory.getPageText(200).trim().startsWith("第10章"));
	}

	BookMarkAndContent catalogue(String name, byte[] bytes) throws Exception {
		// Writes the bytes as a book file and opens the catalogue screen on it directly, waiting
		// until it has loaded.
		File f = new File(ctx.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		return loaded(start(BookMarkAndContent.class, new Intent().putExtra("bookfile", f.getPath()).putExtra("bookname", name)));
	}

	@Test
	public void j29CatalogueRetryLoadsOffTheMainThread() throws Exception {
		BookServer.start();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept for restoring later. With none set, the catalogue must show
		// the offline bar.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		BookMarkAndContent b = start(BookMarkAndContent.class, new Intent().putExtra("bookid", 1003).putExtra("chapterid", 100302));
		for (int n = 0; n < 100 && b.offlineBar.getVisibility() != View.VISIBLE; n++) idle(20);
		assertEquals(View.VISIBLE, b.offlineBar.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(online);
		final BookMarkAndContent retried = b;
		// The retry click goes through StartTest.offMainThread. Loading must still fill the
		// adapter with five chapters and hide the offline bar.
		StartTest.offMainThread(new Callable<BookMarkAndContent>() {
			public BookMarkAndContent call() {
				retried.findViewById(R.id.offnet_button).performClick();
				return loaded(retried);
			}
		});
		assertEquals(5, b.chapterAdapter.getCount());
		assertEquals(View.GONE, b.offlineBar.getVisibility());
	}

	@Test
	public void j29CatalogueLocalCached() throws Exception {
		// A minimal EPUB with no mimetype or NCX, whose spine lists two items.
		ByteArrayOutputStream epub = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(epub);
		zip.putNextEntry(new ZipEntry("META-INF/container.xml"));
		zip.write("<container><rootfiles><rootfile full-path=\"a.opf\"/></rootfiles></container>".getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("a.opf"));
		zip.write("<package><manifest><item id=\"1\" href=\"c1.html\"/><item id=\"2\" href=\"c2.html\"/></manifest><spine><itemref idref=\"1\"/><itemref idref=\"2\"/></spine></package>".getBytes("UTF-8"));
		zip.close();
		// One 64-byte buffer: the signature int, then an 0x83 record and an offset block of 17
		// bytes (9 header plus the ints 0 and 2). Next come an 0x84 record and a titles block of
		// 15 bytes (9 plus two titles of one length byte and two text bytes each). The rest of the
		// buffer stays zero.
		ByteBuffer umd = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN).putInt(0xDE9A9B89);
		umd.put((byte) '#').putShort((short) 0x83).put((byte) 0).put((byte) 5).put((byte) '$').putInt(0).putInt(17).putInt(0).putInt(2);
		umd.put((byte) '#').putShort((short) 0x84).put((byte) 0).put((byte) 5).put((byte) '$').putInt(0).putInt(15);
		umd.put((byte) 2).put("一".getBytes("UTF-16LE")).put((byte) 2).put("二".getBytes("UTF-16LE"));
		// Each book is catalogued twice. The second pass follows saving its chapters as JSON under
		// the file path and must show the same two chapters.
		for (Object[] book : new Object[][] {{"cached.epub", epub.toByteArray()}, {"cached.umd", umd.array()}}) {
			BookMarkAndContent b = catalogue((String) book[0], (byte[]) book[1]);
			assertEquals(2, b.chapters.size());
			BookDatabase.getInstance(ctx).saveChapters(b.bookFile, new Gson().toJson(b.chapters));
			b = catalogue((String) book[0], (byte[]) book[1]);
			assertEquals(2, b.chapters.size());
			assertEquals(2, b.contentList.getAdapter().getCount());
		}
		// A .epub that is really plain text must still get an adapter, with the empty bar shown.
		BookMarkAndContent bad = catalogue("bad.epub", "第1章 开始\n".getBytes("UTF-8"));
		assertNotNull(bad.chapterAdapter);
		assertEquals(View.VISIBLE, bad.emptyBar.getVisibility());
	}

	/** Opens the reader as the store page's "read" does (JSHandler onlineRead), at the book's first chapter. */
	ShowContent fromStore(int book, String name) throws Exception {
		// Sets an empty user, then sends the onlineRead command through a JSHandler bound to a
		// running OnlineActivity. Chpid is the first chapter, for example 100201 for book 1002.
		// The reader the command starts is followed with next.
		BookServer.start();
		GlobalDATA.userEntity = new UserEntity();
		JSHandler js = new JSHandler(Robolectric.buildActivity(OnlineActivity.class).setup().get());
		js.do_command("{\"Action\":\"onlineRead\",\"Data\":{\"SiteBookID\":" + book + ",\"Name\":\"" + name
				+ "\",\"IsFinished\":\"0\",\"ImgUrl\":\"http://127.0.0.1:18080/cover/" + book + ".png\"},\"Chpid\":" + (book * 100 + 1) + "}");
		return next(ShowContent.class);
	}

	@Test
	public void j31Favourites() throws Exception {
		ShowContent a = fromStore(1002, "江南烟雨");
		// Opened from the store, backtoweb_first is set, so back must ask before leaving.
		assertTrue(a.backtoweb_first);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The positive button keeps the book. Once the reader finishes, its chapter list is polled
		// for up to four seconds and a shelf entry must exist.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(20);
		assertTrue(a.isFinishing());
		for (int n = 0; n < 200 && BookDatabase.getInstance(ctx).getChapterList(1002) == null; n++) idle(20);
		assertNotNull(BookDatabase.getInstance(ctx).getChapterList(1002));
		assertNotNull(BookDatabase.getInstance(ctx).getShelfEntity(1002));
		ShowContent b = fromStore(1001, "青云山记");
		idle(300);
		b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The negative button on book 1001 must leave no shelf entry.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(20);
		assertTrue(b.isFinishing());
		assertNull(BookDatabase.getInstance(ctx).getShelfEntity(1001));
	}

	@Test
	public void j32MoreMenu() throws Exception {
		ShowContent a = fromStore(1003, "星海远航");
		tap(a, 0.5f, 0.5f);
		a.settingMenuTop.getContentView().findViewById(R.id.booksetting_top_more).performClick();
		assertTrue(a.settingMenuMore.isShowing());
		ListView list = find(a.settingMenuMore.getContentView(), ListView.class, null);
		// An online book's more menu has five items. The first two each open a different
		// WebDialogActivity page naming book id 1003 and start nothing else.
		assertEquals(5, list.getAdapter().getCount());
		String[] urls = new String[2];
		for (int i = 0; i < 2; i++) {
			list.performItemClick(null, i, i);
			Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(WebDialogActivity.class.getName(), page.getComponent().getClassName());
			urls[i] = page.getStringExtra("loadurl");
			assertTrue(urls[i], urls[i].contains("1003"));
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
		assertFalse(urls[0].equals(urls[1]));
		// Item 3 starts a chooser intent and item 4 BookOrderActivity.
		list.performItemClick(null, 3, 3);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		list.performItemClick(null, 4, 4);
		next(BookOrderActivity.class);
		list.performItemClick(null, 2, 2);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // the add-to-favourites choice comes first
		// Once the favourites prompt is declined, OnlineActivity is started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(20);
		assertEquals(OnlineActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		ShowContent local = reader(new Intent().putExtra("bookfile", txt("more.txt", 3)).putExtra("bookname", "more.txt"));
		tap(local, 0.5f, 0.5f);
		local.settingMenuTop.getContentView().findViewById(R.id.booksetting_top_more).performClick();
		list = find(local.settingMenuMore.getContentView(), ListView.class, null);
		// A local book's more menu has only one item, which opens OnlineActivity.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals(OnlineActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
