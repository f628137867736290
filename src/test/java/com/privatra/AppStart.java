package com.privatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privatra.stub.BookServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
	ArrayDeque<Activity> screens = new ArrayDeque<Activity>();

	@Test
	public void start() throws Exception {
		BookServer.start();
		if (Boolean.getBoolean("start.log"))
			ShadowLog.stream = System.out;
		for (int run = 0; run < Integer.getInteger("start.runs", 1); run++) {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(RuntimeEnvironment.getApplication(), Splash.class);
			screens.push(show(Robolectric.buildActivity(Splash.class, launch).setup().windowFocusChanged(true).get()));
			settle();
			for (String text : System.getProperty("start.clicks", "").split(",")) {
				View root = screens.peek().getWindow().getDecorView();
				View view = text.length() > 0 ? find(root, text) : null;
				if (view == null)
					break;
				System.out.println("tap: " + text);
				// the system's task list, whose top is the screen shown
				ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
				task.topActivity = screens.peek().getComponentName();
				shadowOf((ActivityManager) screens.peek().getSystemService(Activity.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
				tap(root, view);
				settle();
			}
			screens.clear();
		}
	}

	/**
	 * Runs the main looper (up to 10 s, and 3 s more after each new screen) and shows each screen
	 * that starts, or the one below when the top screen finishes.
	 */
	void settle() throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				screens.push(Robolectric.buildActivity(c, intent).setup().windowFocusChanged(true).get());
				Thread.sleep(500);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				show(screens.peek());
				i = Math.max(i, 70);
			} else if (screens.peek().isFinishing() && screens.size() > 1) {
				screens.pop();
				show(screens.peek());
				return;
			}
		}
	}

	Activity show(Activity a) throws Exception {
		View root = a.getWindow().getDecorView();
		System.out.println("screen: " + a.getClass().getName());
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start-" + (++shot) + "-" + a.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file);
		return a;
	}

	static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  text: " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}

	/** A finger's tap in the middle of the view. */
	static void tap(View root, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static View find(View v, String text) {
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
