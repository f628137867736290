/*
 * Shows a guide screen that ignores every key and closes on the first touch release, first
 * recording that the guide was seen. The optional btnOnlineX and btnOnlineY extras default to 0
 * and are only logged, here and on each touch.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.privatra.entity.GlobalDATA;
import com.privatra.util.HongLog;

/**
 * 引导
 */
public class Guide extends Activity {
	private Context context;
	private GlobalDATA globalData;
	private int btnOnlineX;
	private int btnOnlineY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);

		context = this;
		globalData = GlobalDATA.getInstance();
		Bundle extras = getIntent().getExtras(); // 获得启动该Activity的Intent中的Extras
		if (extras != null) {
			btnOnlineX = extras.getInt("btnOnlineX", 0);
			btnOnlineY = extras.getInt("btnOnlineY", 0);
			HongLog.info("XX:" + btnOnlineX + ", " + btnOnlineY);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming every key stops back from closing the guide, so only a touch release ends it.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		HongLog.info(
				"Touch: " + event.getAction() + "->" + event.getRawX() + ", " + " " + event.getRawY() + "->"
						+ btnOnlineX + ", " + btnOnlineY);

		switch (event.getAction()) {
			case MotionEvent.ACTION_UP: {
				// The static flag is set before saveGuideDATA is called with the context.
				GlobalDATA.mGuideBtnOnline = 1;
				globalData.saveGuideDATA(context);
				finish();

				break;
			}

			default:
				handled = super.onTouchEvent(event);
		}

		return handled;
	}

}
