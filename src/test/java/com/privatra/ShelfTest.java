/*
 * Exercises the Shelf activity with native graphics, so views get real sizes and can be drawn into
 * a bitmap. Before each test, books() clears the first-run and embedded-import flags, marks the
 * guide as done, saves all three, and records two books with shelf progress: 1001 with 3 chapters
 * and 1002 with 5. open() builds the Shelf, gives it window focus and runs 300 ms of looper time.
 * row, tap and name address grid item n as row n/3, column n%3 of the three-column grid. Tests
 * cover the grid and its trailing "+", list-row recycling, column fitting, taps, the context menu,
 * edit-mode delete, the menu, the update badge, the guide and the Back key.
 */
package com.privatra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.privatra.entity.GlobalDATA;
import com.privatra.guide.GuideHelper;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookServer;
import com.privatra.view.GridAdapter;
import com.privatra.view.HongGridViewRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

/** J11-J18: the Shelf. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShelfTest {
	BookDatabase db;

	@Before
	public void books() {
		GlobalDATA.mIsFirstRun = false;
		GlobalDATA.mImportEmbeddedBook = false;
		GlobalDATA.mGuideBtnOnline = 1;
		// The flags are saved as well as set, so anything that reads them back from storage sees a
		// later run with the guide already shown; j17 shows that 1 means shown.
		GlobalDATA.getInstance().saveMiscDATA(RuntimeEnvironment.getApplication());
		GlobalDATA.getInstance().saveGuideDATA(RuntimeEnvironment.getApplication());
		db = BookDatabase.getInstance(RuntimeEnvironment.getApplication());
		// The read dates 2000 and 1000 ms differ, and j11 expects 1001, the later one, to come
		// first.
		db.saveBookRecord(1001, "青云山记", 100101, 0, "第1章", null, 0.1f, new Date(2000));
		db.saveBookRecord(1002, "江南烟雨", 100201, 0, "第1章", null, 0.1f, new Date(1000));
		db.updateShelfProgress(1001, 0, 3, new Date());
		db.updateShelfProgress(1002, 0, 5, new Date());
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static Shelf open() {
		ActivityController<Shelf> c = Robolectric.buildActivity(Shelf.class).setup();
		// Focus is what schedules the update check that j16 waits for, 500 ms later. The 300 ms of
		// looper time runs layout and posted work but stays short of that check.
		c.windowFocusChanged(true);
		idle(300);
		return c.get();
	}

	/** Item n of the grid: its row, with the touched column recorded as a finger would. */
	static View row(Shelf s, int n) {
		// Each grid child is a row of three cells. An ACTION_DOWN 5 px inside the cell's left
		// edge, at y 5, lets the row record which column was touched.
		ViewGroup row = (ViewGroup) s.gridView.getChildAt(n / 3);
		View cell = row.getChildAt(n % 3);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell.getLeft() + 5, 5, 0);
		row.dispatchTouchEvent(down);
		return row;
	}

	static void tap(Shelf s, int n) {
		// The item position passed is the row n/3, not n; the column comes from the recorded
		// touch. For example, item 4 is row 1, column 1.
		s.gridView.performItemClick(row(s, n), n / 3, 0);
	}

	static String name(Shelf s, int n) {
		return ((TextView) ((ViewGroup) s.gridView.getChildAt(n / 3)).getChildAt(n % 3).findViewById(R.id.bookname)).getText().toString();
	}

	static void shot(Shelf s, String file) throws Exception {
		View root = s.getWindow().getDecorView();
		// The decor view has real width and height only after layout; the drawing is written as a
		// PNG to the given file.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(file));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void j11GridAndPlus() throws Exception {
		Shelf s = open();
		// Two books plus the "+" entry, whose file type is 9, make three items, and tapping the
		// "+" opens OnlineActivity.
		assertEquals(3, s.shelfEntities.size());
		HongGridViewRow row = (HongGridViewRow) s.gridView.getChildAt(0);
		assertEquals(3, row.getChildCount());
		assertEquals("青云山记", name(s, 0));
		assertEquals("江南烟雨", name(s, 1));
		assertEquals(9, s.shelfEntities.get(2).getFiletype());
		assertEquals(View.GONE, s.emptyBar.getVisibility());
		// The real sleep followed by 500 ms of looper time lets background threads finish and
		// their posted results run before the screenshot.
		Thread.sleep(300);
		idle(500);
		shot(s, "target/shelf.png");
		tap(s, 2);
		assertEquals(OnlineActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j11ListRowRecycledForThePlus() throws Exception {
		Shelf s = open();
		// A list-mode adapter over the same entities. Flagging entry 0 for update must show its
		// badge, which is polled because it appears asynchronously.
		ShelfAdapter list = new ShelfAdapter(s, s.shelfEntities, ShelfAdapter.MODE_LIST);
		s.shelfEntities.get(0).setneedupdate(true);
		View row = list.getView(0, null, s.listView);
		for (int i = 0; i < 50 && row.findViewById(R.id.updateImg).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			idle(10);
		}
		assertNotNull(row.findViewById(R.id.readdate)); // the list's row
		assertEquals("第1章", ((TextView) row.findViewById(R.id.progress)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.updateImg).getVisibility());
		// Reusing the same convertView for position 2, the "+", must return that view with
		// progress, date and badge cleared, so nothing of book 1001 shows in the recycled row.
		assertSame(row, list.getView(2, row, s.listView));
		assertEquals("", ((TextView) row.findViewById(R.id.progress)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.readdate)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.updateImg).getVisibility());
	}

	@Test
	public void j11GridFitsColumnsToItsWidth() {
		Shelf s = open();
		// The width passed is 480 and the column count is -1. The adapter must fit one column into
		// that width and then report a count of 4.
		GridAdapter grid = new GridAdapter(s, s.shelfAdapter, 480);
		grid.setColumnCount(-1); // as many columns as the width takes
		grid.recalculateLayout();
		assertEquals(1, grid.getColumnCount());
		assertEquals(4, grid.getCount());
	}

	@Test
	public void j12TapInAGridOfFourColumns() {
		// Three more books give five books plus the "+", so with four columns row 1 holds items 4
		// and 5.
		for (int id = 1003; id <= 1005; id++) {
			db.saveBookRecord(id, "书" + id, id * 100 + 1, 0, "第1章", null, 0.1f, new Date(id));
			db.updateShelfProgress(id, 0, 5, new Date());
		}
		Shelf s = open();
		s.gridView.setColumns(4);
		s.refreshAdapter();
		idle(300);
		ViewGroup row = (ViewGroup) s.gridView.getChildAt(1); // items 4 (a book) and 5 (the "+")
		// A touch in column 0 of row 1 selects item 1*4+0 = 4, a book, so the reader must start
		// with the bookid of entity 4.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, row.getChildAt(0).getLeft() + 5, 5, 0));
		s.gridView.performItemClick(row, 1, 0);
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(ShowContent.class.getName(), i.getComponent().getClassName());
		assertEquals(s.shelfEntities.get(4).getBookid(), i.getIntExtra("bookid", 0));
	}

	@Test
	public void j12TapOpensReader() {
		Shelf s = open();
		tap(s, 0);
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(ShowContent.class.getName(), i.getComponent().getClassName());
		assertEquals(1001, i.getIntExtra("bookid", 0));
	}

	@Test
	public void j13LongPressMenuDelete() {
		Shelf s = open();
		View row = row(s, 0);
		// The long-click listener returns false, leaving the event to the context menu built here
		// from the grid. The header is the touched book's name, 9 is delete, 7 is share, and 1
		// starts an activity with bookid 1001.
		assertFalse(s.gridView.getOnItemLongClickListener().onItemLongClick(s.gridView, row, 0, 0));
		ContextMenuBuilder menu = new ContextMenuBuilder(s);
		s.gridView.createContextMenu(menu);
		assertEquals("青云山记", menu.getHeaderTitle().toString());
		assertEquals("删除", menu.findItem(9).getTitle().toString());
		assertNotNull(menu.findItem(7)); // share
		assertNotNull(menu.findItem(10));
		s.onContextItemSelected(menu.findItem(1));
		assertEquals(1001, shadowOf(s).getNextStartedActivity().getIntExtra("bookid", 0));
		s.onContextItemSelected(menu.findItem(9));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming deletes 1001 from the database and from the entity list, leaving 1002 and the
		// "+".
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertNull(db.getShelfEntity(1001));
		assertEquals(2, s.shelfEntities.size());
	}

	@Test
	public void j14EditModeBatchDelete() {
		Shelf s = open();
		// Menu item 0 switches to edit mode, where taps check books instead of opening them, so
		// two taps give two checked entities.
		new ShelfMenuItemClickListener(s).onItemClick(null, null, 0, 0);
		assertEquals(View.VISIBLE, s.editBar.getVisibility());
		tap(s, 0);
		tap(s, 1);
		assertEquals(2, s.getCheckedEntities().size());
		s.findViewById(R.id.shelf_delete).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) d.findViewById(R.id.shelf_delete_check)).setChecked(true);
		// With the dialog's checkbox ticked, confirming deletes both books and the database's
		// shelf list becomes empty.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(db.getShelfEntities(0).isEmpty());
		s.handler.sendEmptyMessage(291); // a first run's wait for the import ends once it is over
		idle(100);
		// After message 291, no progress dialog remains and the empty bar shows.
		assertNull(s.progressDialog);
		assertEquals(View.VISIBLE, s.emptyBar.getVisibility());
	}

	@Test
	public void j15MenuOpensScreens() {
		Class<?>[] screens = { FileList.class, DownloadList.class, Setting.class, Advice.class, About.class, OnlineActivity.class };
		// Popup list positions 1 to 6 map in order onto screens, and each round opens a fresh
		// Shelf; position 0 is never clicked.
		for (int i = 1; i <= 6; i++) {
			Shelf s = open();
			s.findViewById(R.id.top_right_menu).performClick();
			ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
			list.performItemClick(null, i, 0);
			assertEquals(screens[i - 1].getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void j16UpdateBadge() throws Exception {
		BookServer.start();
		Shelf s = open(); // the focus starts the update check (message 289) 500 ms later
		View badge = null;
		// Polls up to 50 rounds of 100 ms real and looper time, re-reading the first cell's badge
		// every round. Only 1001, stored with 3 chapters, is flagged; 1002, with 5, is not.
		for (int i = 0; i < 50 && (badge == null || badge.getVisibility() != View.VISIBLE); i++) {
			Thread.sleep(100);
			idle(100);
			badge = ((ViewGroup) s.gridView.getChildAt(0)).getChildAt(0).findViewById(R.id.updateImg);
		}
		assertEquals("青云山记", name(s, 0));
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertTrue(db.getShelfEntity(1001).getneedupdate());
		assertFalse(db.getShelfEntity(1002).getneedupdate());
	}

	@Test
	public void j17GuideOnce() {
		// A saved guide flag of 0 makes open() start Guide with the Online button's coordinates.
		// An ACTION_UP finishes it and stores the flag as 1, so the next open starts nothing.
		GlobalDATA.mGuideBtnOnline = 0;
		GlobalDATA.getInstance().saveGuideDATA(RuntimeEnvironment.getApplication());
		Shelf s = open();
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(Guide.class.getName(), i.getComponent().getClassName());
		assertTrue(i.hasExtra("btnOnlineX") && i.hasExtra("btnOnlineY"));
		Guide g = Robolectric.buildActivity(Guide.class, i).setup().get();
		g.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(g.isFinishing());
		GlobalDATA.mGuideBtnOnline = 0;
		// The flag is reset to 0 in memory first, so reading 1 back proves it came from storage.
		GlobalDATA.getInstance().getMiscDATA(s);
		assertEquals(1, GlobalDATA.mGuideBtnOnline);
		assertNull(shadowOf(open()).getNextStartedActivity());
		// the showcase hint (message 292) the same way
		ViewGroup decor = (ViewGroup) s.getWindow().getDecorView();
		// Message 292 adds one hint view to the decor. An ACTION_UP removes it and GuideHelper
		// records it as shown, after which 292 adds nothing.
		int views = decor.getChildCount();
		s.handler.sendEmptyMessage(292);
		idle(100);
		assertEquals(views + 1, decor.getChildCount());
		View hint = decor.getChildAt(views);
		long t = SystemClock.uptimeMillis();
		hint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(views, decor.getChildCount());
		assertTrue(GuideHelper.isGuideShown(s));
		s.handler.sendEmptyMessage(292);
		idle(100);
		assertEquals(views, decor.getChildCount());
	}

	@Test
	public void j18BackTwiceExits() throws Exception {
		// first run: the wizard imports the embedded books while the Shelf waits for them
		GlobalDATA.mIsFirstRun = true;
		// The first-run flag is saved and male is chosen in the Wizard. The Shelf is built from
		// the intent the Wizard started, and the loop gives the import up to 50 rounds of 100 ms
		// real time plus 2 s of looper time to reach five entries.
		GlobalDATA.getInstance().saveMiscDATA(RuntimeEnvironment.getApplication());
		com.privatra.indicator.Wizard w = Robolectric.buildActivity(com.privatra.indicator.Wizard.class).setup().get();
		w.findViewById(R.id.wizard_male).performClick();
		ActivityController<Shelf> c = Robolectric.buildActivity(Shelf.class, shadowOf(w).getNextStartedActivity()).setup();
		c.windowFocusChanged(true);
		Shelf s = c.get();
		for (int i = 0; i < 50 && s.shelfEntities.size() < 5; i++) {
			Thread.sleep(100);
			idle(2000);
		}
		assertEquals(5, s.shelfEntities.size());
		View decor = s.getWindow().getDecorView();
		// A first Back press and release leaves the Shelf open, and a second press finishes it.
		// The first-run flag is then read back from storage as false.
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(s.isFinishing());
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(s.isFinishing());
		GlobalDATA.getInstance().getMiscDATA(s);
		assertFalse(GlobalDATA.mIsFirstRun);
		// a later run (new process): the shelf finishes and the process exits (System.exit stopped here)
		GlobalDATA.mImportEmbeddedBook = false;
		// open() here is a fresh Shelf. The first onKeyDown only arms the second one.
		s = open();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		s.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// This SecurityManager allows every permission but turns exit into a SecurityException
		// carrying the status. System.exit(0) on the second Back therefore fails the call instead
		// of ending the test JVM, and finally removes the manager.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(java.security.Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			s.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(s.isFinishing());
	}
}
