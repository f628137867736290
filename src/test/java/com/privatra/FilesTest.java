/*
 * Robolectric tests for the local file screens. They write files into external storage and check
 * both the adapters' rows and the intents the screens start. The wifi test runs the FTP server
 * service and uploads through it. The download test writes progress into BookDatabase. Waits loop
 * around idle, or around real sleeps where other threads act.
 */
package com.privatra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.privatra.sqlite.BookDatabase;
import com.privatra.util.FileCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.swiftp.FTPServerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;

/** J19-J22: local files, scan, wifi transfer, download list. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
	File root = Environment.getExternalStorageDirectory();

	/**
	 * Advances only the looper's clock. Work on other threads needs a real sleep.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static File write(File f, int size) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// The GBK line is repeated whole, so the file size is rounded up to a whole number of
		// lines, and size 0 writes nothing.
		byte[] line = "第一章　开始\n天色渐渐暗了下来。\n".getBytes("GBK");
		for (int n = 0; n < size; n += line.length) out.write(line);
		out.close();
		return f;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void j19BrowseAddOpen() throws Exception {
		File txt = write(new File(root, "books/test.txt"), 2000);
		FileList a = Robolectric.buildActivity(FileList.class).setup().get();
		// The storage root must list the books folder, and clicking it makes that folder the
		// current path.
		int i = a.files.indexOf(txt.getParentFile());
		assertTrue(i >= 0);
		a.fileListView.performItemClick(null, i, 0);
		assertEquals(txt.getParent(), a.currentPath);
		i = a.files.indexOf(txt);
		View row = a.adapter.getView(i, null, a.fileListView);
		assertEquals(FileCacheUtil.formatFileSize(txt.length()), text(row, R.id.file_info));
		a.fileListView.performItemClick(null, i, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowContent.class.getName(), open.getComponent().getClassName());
		assertEquals(txt.getPath(), open.getStringExtra("bookfile"));
		// Opening a file also puts it on the shelf under the file's name.
		assertEquals("test.txt", BookDatabase.getInstance(a).getShelfEntityByPath(txt.getPath()).getBookname());
		assertNotNull(Robolectric.buildActivity(ShowContent.class, open).setup().get());
		// Back from a subdirectory returns to its parent instead of closing.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(root.getPath(), a.currentPath);
		// A thumbnail cached for an epub is stored under the book's base name with a .jpg
		// extension.
		FileList.cacheThumbnail(new File(root, "books/封面.epub"), android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888), a);
		assertTrue(new FileCacheUtil().isImageCached("封面.jpg")); // the shelf finds a book's cover by that name
	}

	@Test
	public void j19ParentRowReusedForAFile() throws Exception {
		File txt = write(new File(root, "books/test.txt"), 2000);
		FileList a = Robolectric.buildActivity(FileList.class).setup().get();
		a.showDirectory(txt.getParent());
		// Row 0 of a subdirectory leads to the parent and hides the size field. Recycling that row
		// for a file must show the field again.
		View row = a.adapter.getView(0, null, a.fileListView); // 返回上级目录
		assertEquals(View.GONE, row.findViewById(R.id.file_info).getVisibility());
		a.adapter.getView(a.files.indexOf(txt), row, a.fileListView);
		assertEquals(View.VISIBLE, row.findViewById(R.id.file_info).getVisibility());
		assertEquals(FileCacheUtil.formatFileSize(txt.length()), text(row, R.id.file_info));
	}

	@Test
	public void j20Scan() throws Exception {
		File big = write(new File(root, "a/b/big.txt"), 20000);
		File epub = write(new File(root, "a/c.epub"), 20000);
		write(new File(root, "a/small.txt"), 100);
		write(new File(root, "a/pic.jpg"), 20000);
		FileList a = Robolectric.buildActivity(FileList.class).setup().get();
		a.findViewById(R.id.file_list_scan).performClick();
		// The scan button stays disabled while scanning, so polling it waits for the result.
		for (int i = 0; i < 100 && a.findViewById(R.id.file_list_scan).isEnabled() == false; i++) idle(50);
		assertEquals(2, a.files.size());
		assertTrue(a.files.contains(big) && a.files.contains(epub));
		assertEquals(2, a.fileListView.getAdapter().getCount());
	}

	@Test
	public void j21Wifi() throws Exception {
		FileList list = Robolectric.buildActivity(FileList.class).setup().get();
		list.findViewById(R.id.file_list_wifi).performClick();
		Intent wifiIntent = shadowOf(list).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<Wifi> wc = Robolectric.buildActivity(Wifi.class, wifiIntent).setup();
		Wifi wifi = wc.get();
		String shown = wifi.statusText.getText().toString();
		// The status text is the FTP URL built from the wifi address and port, and it is reused
		// below as the upload base.
		assertEquals("ftp://" + FTPServerService.getWifiIp().getHostAddress() + ":" + FTPServerService.getPort() + "/", shown);
		Intent service = shadowOf(wifi).getNextStartedService();
		ServiceController<FTPServerService> sc = Robolectric.buildService(FTPServerService.class, service).create().startCommand(0, 1);
		for (int i = 0; i < 100 && !FTPServerService.isRunning(); i++) Thread.sleep(50);
		assertTrue(FTPServerService.isRunning());
		// Writing through an ftp URL connection uploads sent.txt into the served directory, which
		// is the storage root.
		OutputStream out = new URL(shown + "sent.txt").openConnection().getOutputStream();
		out.write("第一章 WiFi传书\n".getBytes("GBK"));
		out.close();
		File sent = new File(root, "sent.txt");
		for (int i = 0; i < 50 && !sent.exists(); i++) Thread.sleep(50);
		list.showDirectory(root.getPath());
		assertTrue(list.files.contains(sent));
		wc.destroy();
		// Closing the wifi screen must stop the service it started.
		assertEquals(service, shadowOf(wifi).getNextStoppedService());
		sc.destroy();
		assertFalse(FTPServerService.isRunning());
	}

	@Test
	public void j22DownloadList() throws Exception {
		BookDatabase db = BookDatabase.getInstance(RuntimeEnvironment.getApplication());
		// Book 11 is at 3 of 12, so its row shows 3/12 and a 25 percent bar. Book 12 is marked
		// finished and must appear only under the finished tab.
		db.updateProgress(11, 12, 3, "下载中的书", "4", 0);
		db.updateProgress(12, 5, 5, "下完的书", "lastpage", 0);
		db.setDownloadStatus(12, 1);
		DownloadList a = Robolectric.buildActivity(DownloadList.class).setup().get();
		for (int i = 0; i < 50 && a.adapter == null; i++) idle(100);
		assertEquals(1, a.adapter.getCount());
		View row = a.adapter.getView(0, null, a.listView);
		assertEquals("下载中的书", text(row, R.id.download_bookname));
		assertEquals("3/12", text(row, R.id.download_size));
		assertEquals(25, ((android.widget.ProgressBar) row.findViewById(R.id.download_progress)).getProgress());
		db.updateProgress(11, 12, 6, "下载中的书", "7", 0);
		// The list picks up the 6/12 change only after a real delay, so the test sleeps before
		// idling.
		Thread.sleep(1500);
		idle(100);
		assertEquals("6/12", text(a.adapter.getView(0, null, a.listView), R.id.download_size));
		// The finished tab shows the finished label in the speed field and a full bar.
		a.findViewById(R.id.btn_finish).performClick();
		idle(100);
		assertEquals(1, a.adapter.getCount());
		row = a.adapter.getView(0, null, a.listView);
		assertEquals("下完的书", text(row, R.id.download_bookname));
		assertEquals(a.getString(R.string.download_tab_finished), text(row, R.id.download_speed));
		assertEquals(100, ((android.widget.ProgressBar) row.findViewById(R.id.download_progress)).getProgress());
	}
}
