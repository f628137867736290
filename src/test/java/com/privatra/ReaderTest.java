/*
 * Drives the ShowContent reader under Robolectric with native graphics, opening books written to
 * the app's files directory: plain text in two encodings, a zipped EPUB, a hand-built UMD byte
 * stream, and online books served by BookServer. Each test starts the activity through a
 * controller and waits in waitPage until the page factory reports a cursor beyond the page start.
 * It then turns pages with synthetic taps or volume keys and checks page starts, chapter indexes
 * and the saved shelf progress. idle sleeps and then drains the main looper, so work posted back
 * from other threads is seen before asserting. Drawn pages are saved as PNGs for inspection.
 */
package com.privatra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.privatra.entity.ReadSettingEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The reader's jobs J23-J26, J30, J10: books opened in ShowContent, paged, drawn (PNGs under /tmp/reader-*.png). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {
	/**
	 * Application context used to place book files in its files directory, reach the BookDatabase
	 * singleton and send broadcasts.
	 */
	Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Each paragraph carries its own number, so which numbers a page contains tells which part of
	 * the book it shows; sixty of them span the several pages the paging asserts rely on.
	 */
	static String para(int n) {
		return "第" + n + "段　天色渐渐暗了下来，远处传来几声钟响。他停下脚步，回头望了一眼来时的路，风从山谷里吹过。\n";
	}

	/**
	 * Runs setup (create, start, resume) with the intent pointed at ShowContent and returns the
	 * controller, so a test can later pause, resume or destroy the same activity.
	 */
	ActivityController<ShowContent> start(Intent i) {
		return Robolectric.buildActivity(ShowContent.class, i.setClass(ctx, ShowContent.class)).setup();
	}

	/**
	 * The file name doubles as the book name; returns only after waitPage.
	 */
	ShowContent open(String path) {
		ActivityController<ShowContent> c = start(new Intent().putExtra("bookfile", path).putExtra("bookname", new File(path).getName()));
		return waitPage(c.get());
	}

	ShowContent waitPage(ShowContent a) {
		// Polls up to 300 times at 20 ms, about six seconds, until getCursor exceeds getPageStart.
		// If that never happens the loop simply ends and the caller's asserts fail. The extra idle
		// lets a redraw posted after layout run.
		for (int i = 0; i < 300 && a.pagefactory.getCursor() <= a.pagefactory.getPageStart(); i++) idle(20);
		idle(20);
		return a;
	}

	static void idle(long ms) {
		// The real sleep gives background threads time; idle then runs every task already queued
		// on the paused main looper. Interruption is ignored.
		try { Thread.sleep(ms); } catch (InterruptedException e) { }
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(ShowContent a, float fx) {
		// x is the fraction fx of the width and y is nine tenths of the height; the tests use 0.9
		// to turn forward and 0.1 to turn back. The 10 ms between down and up keeps it a tap.
		float x = a.screenWidth * fx, y = a.screenHeight * 0.9f;
		a.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		a.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle(50);
	}

	static String text(ShowContent a) {
		// Current page text, fetched with the limit 2000 passed to getPageText.
		return a.pagefactory.getPageText(2000);
	}

	static Bitmap png(ShowContent a, String name) throws Exception {
		// Aborting the animation first means the capture shows the page, not a frame of a turn.
		// The bitmap is screen-sized ARGB, written losslessly and returned for sameAs comparisons.
		a.mPageWidget.abortAnimation();
		Bitmap b = Bitmap.createBitmap(a.screenWidth, a.screenHeight, Bitmap.Config.ARGB_8888);
		a.mPageWidget.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("/tmp/reader-" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return b;
	}

	File write(String name, byte[] data) throws Exception {
		// Overwrites any earlier file of the same name.
		File f = new File(ctx.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(data);
		out.close();
		return f;
	}

	@Test
	public void j23TxtGbkAndUtf8() throws Exception {
		// The same sixty paragraphs are encoded once as GBK and once as UTF-8; getSource must
		// report the encoding used for each.
		StringBuilder s = new StringBuilder();
		for (int n = 1; n <= 60; n++) s.append(para(n));
		for (String cs : new String[] {"GBK", "UTF-8"}) {
			String path = write("book-" + cs + ".txt", s.toString().getBytes(cs)).getPath();
			ShowContent a = open(path);
			assertEquals(cs, a.pagefactory.getSource());
			assertTrue(text(a), text(a).contains("第1段"));
			png(a, "j23-" + cs);
			// After a forward tap the page start is past zero and paragraph one is gone.
			tap(a, 0.9f);
			int second = a.pagefactory.getPageStart();
			assertTrue(second > 0 && !text(a).contains("第1段"));
			// Volume down turns one page forward, and volume up must return exactly to the second
			// page's start.
			a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			assertTrue(a.pagefactory.getPageStart() > second);
			a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			assertEquals(second, a.pagefactory.getPageStart());
			idle(300);
			// The task is run directly on this thread, so the save has finished before the
			// activity closes and the book is reopened.
			new SaveProgressTask(a).run();
			a.finish();
			ShowContent b = open(path);
			// The position must be restored both in the new reader and in the shelf record found
			// by path.
			assertEquals(second, b.pagefactory.getPageStart());
			assertEquals(second, BookDatabase.getInstance(ctx).getShelfEntityByPath(path).getPos());
		}
	}

	@Test
	public void j33PageTurnModes() throws Exception {
		StringBuilder s = new StringBuilder();
		for (int n = 1; n <= 60; n++) s.append(para(n));
		String path = write("turn.txt", s.toString().getBytes("UTF-8")).getPath();
		ActivityController<ShowContent> c = start(new Intent().putExtra("bookfile", path).putExtra("bookname", "turn.txt"));
		ShowContent a = waitPage(c.get());
		// A battery level of 80 of 100 is broadcast once, so every mode is drawn with the same
		// value.
		ctx.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		idle(50);
		Bitmap[] drawn = new Bitmap[4];
		for (int mode = 1; mode <= 3; mode++) {
			// Modes 1 to 3 are stored in the read settings, and the pause/resume cycle is relied
			// on to apply them to the open reader.
			new ReadSettingEntity(ctx).setChangePage(mode);
			c.pause().resume();
			idle(50);
			float w = a.screenWidth, h = a.screenHeight;
			// A press near the bottom-right corner is dragged towards mid-screen and captured
			// mid-gesture. Each mode's in-flight frame must differ from the other two.
			a.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w * 0.9f, h * 0.9f, 0));
			a.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, w * 0.5f, h * 0.7f, 0));
			drawn[mode] = png(a, "j33-mode" + mode);
			// Release finishes the turn; after the wait the drawn widget must match
			// mNextPageBitmap pixel for pixel.
			a.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, w * 0.5f, h * 0.7f, 0));
			idle(500);
			assertTrue(a.pagefactory.getPageStart() > 0);
			assertTrue(png(a, "j33-next" + mode).sameAs(a.mNextPageBitmap));
			// A left tap must bring the page start back to zero, again drawn from mNextPageBitmap.
			tap(a, 0.1f);
			assertEquals(0, a.pagefactory.getPageStart());
			assertTrue(png(a, "j33-back" + mode).sameAs(a.mNextPageBitmap));
		}
		assertFalse(drawn[1].sameAs(drawn[2]));
		assertFalse(drawn[1].sameAs(drawn[3]));
		assertFalse(drawn[2].sameAs(drawn[3]));
	}

	@Test
	public void j27AutoReadingEndsWithReader() throws Exception {
		StringBuilder s = new StringBuilder();
		for (int n = 1; n <= 60; n++) s.append(para(n));
		String path = write("auto.txt", s.toString().getBytes("UTF-8")).getPath();
		ActivityController<ShowContent> c = start(new Intent().putExtra("bookfile", path).putExtra("bookname", "auto.txt"));
		ShowContent a = waitPage(c.get());
		// Auto reading is started while the menu is open; a playheight above zero shows it is
		// running.
		a.openMenu();
		a.startAutoReading();
		idle(200);
		assertTrue(a.playheight > 0);
		// After the controller destroys the activity, playheight must not change over the next 300
		// ms.
		c.pause().stop().destroy();
		idle(50);
		int h = a.playheight;
		idle(300);
		assertEquals(h, a.playheight);
	}

	@Test
	public void j25Epub() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// A minimal EPUB 2: the container points at content.opf, whose spine orders c1 then c2.
		// The NCX names both chapters, and the second link carries a #top fragment.
		String[][] entries = {
			{"mimetype", "application/epub+zip"},
			{"META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>"},
			{"OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\"><manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/><item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/><item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>"},
			{"OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap><navPoint id=\"n1\"><navLabel><text>第一章 下山</text></navLabel><content src=\"c1.xhtml\"/></navPoint><navPoint id=\"n2\"><navLabel><text>第二章 江湖</text></navLabel><content src=\"c2.xhtml#top\"/></navPoint></navMap></ncx>"},
			{"OEBPS/c1.xhtml", "<html><body><h1>第一章 下山</h1><p>少年背起行囊，走下青云山。</p></body></html>"},
			{"OEBPS/c2.xhtml", "<html><body><h1>第二章 江湖</h1><p>江湖路远，<b>风雨</b>兼程。</p></body></html>"}};
		for (String[] e : entries) {
			zip.putNextEntry(new ZipEntry(e[0]));
			zip.write(e[1].getBytes("UTF-8"));
		}
		zip.close();
		String path = write("book.epub", bytes.toByteArray()).getPath();
		ShowContent a = open(path);
		assertTrue(text(a), text(a).contains("少年背起行囊"));
		// Each chapter fits on one page, so one forward tap moves from chapter index 0 to index 1.
		tap(a, 0.9f);
		assertEquals(1, a.pagefactory.getChapterIndex());
		assertTrue(text(a), text(a).contains("江湖路远"));
		new SaveProgressTask(a).run();
		// A fresh reader on the same file must resume at chapter index 1.
		assertEquals(1, open(path).pagefactory.getChapterIndex());
		png(a, "j25");
	}

	static void record(ByteArrayOutputStream o, int type, byte[] data) {
		// Record header: a '#' marker, the type as two little-endian bytes, a zero byte, then the
		// total length (data plus the five header bytes) as one byte. write keeps only the low
		// eight bits, so data longer than 250 bytes would give a wrong length.
		o.write('#');
		o.write(type);
		o.write(type >> 8);
		o.write(0);
		o.write(data.length + 5);
		o.write(data, 0, data.length);
	}

	static void block(ByteArrayOutputStream o, byte[] data) {
		// Block header: a '$' marker, the fixed little-endian int 0x3000, then the length
		// including these nine header bytes, followed by the data.
		ByteBuffer b = ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) '$').putInt(0x3000).putInt(data.length + 9);
		o.write(b.array(), 0, 9);
		o.write(data, 0, data.length);
	}

	@Test
	public void j26Umd() throws Exception {
		String[] titles = {"第一章 出发", "第二章 归来"};
		// The bodies end in U+2029 paragraph separators and are stored as UTF-16LE, two bytes per
		// character.
		String[] bodies = {"他们在黎明前出发，穿过了整片森林。\u2029", "十年之后，他终于回到了故乡。\u2029"};
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(new byte[] {(byte) 0x89, (byte) 0x9b, (byte) 0x9a, (byte) 0xde}, 0, 4);
		record(o, 0x01, new byte[] {1, 0, 0});
		record(o, 0x02, "测试书".getBytes("UTF-16LE"));
		byte[] text = (bodies[0] + bodies[1]).getBytes("UTF-16LE");
		// The 0x0b record holds the uncompressed byte count. The whole text is then deflated into
		// a single block.
		record(o, 0x0b, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(text.length).array());
		Deflater d = new Deflater();
		d.setInput(text);
		d.finish();
		// The short text deflates to far less than 4096 bytes, so one deflate call returns all of
		// it.
		byte[] z = new byte[4096];
		int n = d.deflate(z);
		block(o, java.util.Arrays.copyOf(z, n));
		record(o, 0x83, new byte[4]);
		// Offset block: 0 and the byte offset of the second body. bodies[0] has 18 characters, so
		// that offset is 36.
		block(o, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putInt(0).putInt(bodies[0].length() * 2).array());
		record(o, 0x84, new byte[4]);
		ByteArrayOutputStream t = new ByteArrayOutputStream();
		// Each title is written as a length byte followed by its UTF-16LE bytes; 第一章 出发 has 6
		// characters, so its length byte is 12.
		for (String s : titles) {
			byte[] b = s.getBytes("UTF-16LE");
			t.write(b.length);
			t.write(b, 0, b.length);
		}
		block(o, t.toByteArray());
		// A 0x0c record with four zero bytes is written last.
		record(o, 0x0c, new byte[4]);
		ShowContent a = open(write("book.umd", o.toByteArray()).getPath());
		assertTrue(text(a), text(a).contains("黎明前出发"));
		png(a, "j26");
		tap(a, 0.9f);
		assertEquals(1, a.pagefactory.getChapterIndex());
		assertTrue(text(a), text(a).contains("回到了故乡"));
		// A forward tap on the last page raises a dialog. After it is dismissed, going back and
		// forward again must leave the latest dialog not showing.
		tap(a, 0.9f);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		tap(a, 0.1f);
		tap(a, 0.9f);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	ShowContent online(int chapter) throws Exception {
		// Chapter ids are the book id times 100 plus the chapter number, so 100302 is book 1003's
		// chapter 2, as the 第2章 check confirms.
		BookServer.start();
		BookDatabase.getInstance(ctx).saveBook(ShowBookActivity.fetchBookOnline(1003));
		return waitPage(start(new Intent().putExtra("bookid", 1003).putExtra("chapterid", chapter)).get());
	}

	/** Taps forward until the chapter changes (or nothing turns); returns the chapter id. */
	static int toNextChapter(ShowContent a) {
		int id = a.chapterid;
		// Each tap may start a chapter load behind progressDialog; the inner loop waits up to
		// about one second for it to close. After ten taps with no change the unchanged id is
		// returned.
		for (int i = 0; i < 10 && a.chapterid == id; i++) {
			tap(a, 0.9f);
			for (int w = 0; w < 50 && a.progressDialog != null && a.progressDialog.isShowing(); w++) idle(20);
		}
		idle(100);
		return a.chapterid;
	}

	@Test
	public void j24OnlineBook() throws Exception {
		ShowContent a = online(100302);
		assertTrue(text(a), text(a).contains("第2章"));
		assertEquals(100303, toNextChapter(a));
		assertTrue(text(a), text(a).contains("第3章"));
		png(a, "j24");
		// Going past chapter 3 must open a WebDialogActivity page for chapter 100304 instead. The
		// reader stays on 100303, and no chapter 4 text appears.
		toNextChapter(a);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebDialogActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("loadurl"), page.getStringExtra("loadurl").contains("100304"));
		assertEquals(100303, a.chapterid);
		assertFalse(text(a).contains("第4章"));
	}

	@Test
	public void j24BookNotStored() throws Exception {
		BookServer.start();
		// The book is not saved first, yet the reader must still fetch and show chapter 2 from the
		// server.
		ShowContent a = waitPage(start(new Intent().putExtra("bookid", 1003).putExtra("chapterid", 100302)).get());
		assertTrue(text(a), text(a).contains("第2章"));
	}

	@Test
	public void j30Progress() throws Exception {
		ShowContent a = online(100301);
		// Moving from 100301 into 100302 and then one more page means both a chapter id and a
		// non-zero offset within it are saved.
		toNextChapter(a);
		tap(a, 0.9f);
		int pos = a.pagefactory.getPageStart();
		idle(300);
		new SaveProgressTask(a).run();
		assertEquals(100302, BookDatabase.getInstance(ctx).getShelfEntity(1003).getChapterid());
		assertEquals(pos, BookDatabase.getInstance(ctx).getShelfEntity(1003).getPos());
		assertTrue(BookDatabase.getInstance(ctx).getShelfEntity(1003).getProgress() > 0);
		// Opened by book id alone, with no chapterid, the reader must resume from the shelf
		// record.
		ShowContent b = waitPage(start(new Intent().putExtra("bookid", 1003)).get());
		assertEquals(100302, b.chapterid);
		assertEquals(pos, b.pagefactory.getPageStart());
	}

	@Test
	public void j31BackAsksBeforeLeaving() throws Exception {
		BookServer.start();
		BookDatabase.getInstance(ctx).saveBook(ShowBookActivity.fetchBookOnline(1003));
		// With continueread false and backtoweb true, back must show a dialog rather than finish.
		// The negative button then closes the reader.
		ShowContent a = waitPage(start(new Intent().putExtra("bookid", 1003).putExtra("chapterid", 100301)
				.putExtra("continueread", false).putExtra("backtoweb", true)).get());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(50);
		assertFalse(a.isFinishing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(50);
		assertTrue(a.isFinishing());
	}

	@Test
	public void j10Battery() throws Exception {
		// Battery display is switched on before the book opens, and the broadcast level of 57 must
		// reach the page factory.
		new ReadSettingEntity(ctx).setBatteryDisplay(1);
		StringBuilder s = new StringBuilder();
		for (int n = 1; n <= 5; n++) s.append(para(n));
		ShowContent a = open(write("battery.txt", s.toString().getBytes("UTF-8")).getPath());
		ctx.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100));
		idle(50);
		assertEquals(57, a.pagefactory.batteryLevel);
		// Both bitmaps are set to the current page so the PNG shows that page with the battery
		// level drawn.
		a.mPageWidget.setBitmaps(a.mCurPageBitmap, a.mCurPageBitmap);
		png(a, "j10");
	}
}
