/*
 * Drives the real app the way a user would instead of asserting anything. A stack of
 * ActivityControllers mirrors the back stack, settle pushes and pops screens as the app starts and
 * finishes activities, and show prints each window's text and saves a numbered PNG. The shot
 * counter also tells the click loop whether settle already showed something.
 */
package com.privatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.privatra.stub.BookServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start (not a test of the suite): starts the book server stand-in, launches Splash as
 * the launcher does, runs the main looper until the next screen is up, prints it and saves a
 * screenshot under target/. -Dstart.clicks=男生,... taps the views with those texts in turn, each
 * followed by the next screen; -Dstart.runs=N launches Splash N times (later runs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AppStart {
	int shot;
	ArrayDeque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();

	@Test
	public void start() throws Exception {
		BookServer.start();
		if (Boolean.getBoolean("start.log"))
			ShadowLog.stream = System.out;
		// the user's own files on the device's storage
		for (String name : System.getProperty("start.files", "").split(","))
			if (name.length() > 0)
				Files.copy(new File(name).toPath(), new File(Environment.getExternalStorageDirectory(), new File(name).getName()).toPath());
		for (int run = 0; run < Integer.getInteger("start.runs", 1); run++) {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), Splash.class);
			// Focus is given explicitly, as the system does when a window appears.
			screens.push(Robolectric.buildActivity(Splash.class, launch).setup().windowFocusChanged(true));
			show(screen());
			settle();
			for (String text : System.getProperty("start.clicks", "").split(",")) {
				// the text in the top window that shows it (the screen, or a dialog or popup over it)
				List<View> windows = windows();
				boolean hold = text.startsWith("~"), point = text.startsWith("@");
				// Windows are searched from the topmost down, so a dialog's matching text wins
				// over the screen beneath it. root ends as the window the view was found in, and
				// that window receives the tap. An @ text skips the search and taps the top window
				// itself.
				View root = windows.get(windows.size() - 1), view = point ? root : null;
				for (int w = windows.size() - 1; w >= 0 && view == null && text.length() > 0; w--)
					view = find(root = windows.get(w), hold ? text.substring(1) : text);
				// An unmatched text ends the rest of the click list for this run.
				if (view == null)
					break;
				int[] at = new int[2];
				view.getLocationInWindow(at);
				String[] fraction = (point ? text.substring(1) : "0.5:0.5").split(":");
				// Example: a view at (40, 300) sized 200 by 60 is tapped at (140, 330). @0.5:0.9
				// on a 480 by 800 window taps (240, 720).
				float x = at[0] + view.getWidth() * Float.parseFloat(fraction[0]), y = at[1] + view.getHeight() * Float.parseFloat(fraction[1]);
				System.out.println("tap: " + text);
				// the system's task list, whose top is the screen shown
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				// The task list is set to the current screen before each tap, so app code asking
				// which activity is on top sees the right one.
				task.topActivity = screen().getComponentName();
				shadowOf((ActivityManager) screen().getSystemService(Activity.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
				tap(root, x, y, hold);
				int before = shot;
				settle();
				windows = windows();
				// Dialogs and popups over the screen are saved too. If nothing was saved, the
				// screen is saved again so every tap leaves a picture.
				for (View w : windows.subList(1, windows.size()))
					show(w, "window " + w.getClass().getName(), "Window");
				if (shot == before)
					show(screen());
			}
			screens.clear();
		}
	}

	/**
	 * Runs the main looper (up to 10 s of its clock, and 3 s more after each new screen; about 3 s
	 * of real time, for the app's background threads) and shows each screen
	 * that starts, or the one below when the top screen finishes, taking each through its
	 * lifecycle as the system does.
	 */
	void settle() throws Exception {
		for (int i = 0; i < 100; i++) {
			// Each pass advances the looper clock 100 ms and sleeps 30 ms of real time so
			// background threads can post their results.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				// The old top is paused and stopped first. It is destroyed only if it called
				// finish; otherwise it stays below for back navigation.
				screens.peek().pause().stop();
				if (screen().isFinishing())
					screens.pop().destroy();
				screens.push(Robolectric.buildActivity(c, intent).setup().windowFocusChanged(true));
				Thread.sleep(500);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				show(screen());
				// Example: a screen opened at pass 20 moves i to 70, leaving about 30 passes,
				// while one opened at pass 90 keeps i at 90.
				i = Math.max(i, 70);
			} else if (screen().isFinishing() && screens.size() > 1) {
				screens.pop().pause().stop().destroy();
				while (screen().isFinishing() && screens.size() > 1)
					screens.pop().destroy();
				screens.peek().restart().resume().windowFocusChanged(true);
				show(screen());
				return;
			}
		}
	}

	Activity screen() {
		return screens.peek().get();
	}

	/** The top screen's window, then the dialogs and popups that it shows over it. */
	List<View> windows() {
		View screen = screen().getWindow().getDecorView();
		List<View> windows = new ArrayList<View>(Collections.singletonList(screen));
		// A window belongs to this screen when its token is the activity's token or the decor
		// view's window token. Hidden windows are skipped.
		IBinder app = ((WindowManager.LayoutParams) screen.getLayoutParams()).token;
		for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
			IBinder token = ((WindowManager.LayoutParams) w.getLayoutParams()).token;
			if (w != screen && w.isShown() && (token == app || token == screen.getWindowToken()))
				windows.add(w);
		}
		return windows;
	}

	void show(Activity a) throws Exception {
		show(a.getWindow().getDecorView(), "screen: " + a.getClass().getName(), a.getClass().getSimpleName());
	}

	void show(View root, String title, String name) throws Exception {
		System.out.println(title);
		print(root);
		// The root must already be laid out, because createBitmap rejects a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start-" + (++shot) + "-" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file);
	}

	static void print(View v) {
		// A hidden view drops its whole subtree, and empty texts are not printed.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  text: " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}

	/** A finger's tap: on a view's text, a long one (~text), or at a point given as fractions of the window (@0.5:0.9). */
	static void tap(View root, float x, float y, boolean hold) {
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A long tap advances the looper a second between down and up so the long-press timeout
		// fires. The up event's time shows the same gap.
		if (hold)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + (hold ? 1000 : 50), MotionEvent.ACTION_UP, x, y, 0));
	}

	static View find(View v, String text) {
		// Returns the first view, in depth-first order, whose whole text equals the string.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
