/*
 * Full-screen overlay that dims the window, cuts a transparent circle over one target view and
 * places text below it. Builder creates the view and sets its fields. show adds it to the
 * activity's decor view after a delay, unless GuideHelper has already recorded its id. onLayout
 * computes positions that onDraw reuses, and a touch-up removes the overlay, records the id and
 * tells the listener.
 */
package com.privatra.guide;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 盖在界面上的引导提示：遮罩中在目标控件处挖一个圆，旁边显示说明文字；
 * 触摸后关闭，带编号的提示只显示一次。
 */
public class MaterialShowcaseView extends FrameLayout {

	/**
	 * Must be set before the view is shown, because layout and drawing read it without a null
	 * check.
	 */
	private View target;
	private boolean dismissOnTouch;
	private ShowcaseListener listener;
	private String showcaseId;
	private final TextView contentView;
	/**
	 * Window coordinates filled in onLayout; subtracting selfPos gives positions local to this
	 * view.
	 */
	private final int[] targetPos = new int[2];
	private final int[] selfPos = new int[2];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	MaterialShowcaseView(Activity activity) {
		super(activity);
		// FrameLayout skips onDraw by default; this turns it back on.
		setWillNotDraw(false);
		// Drawing into its own software layer lets the CLEAR paint leave transparent pixels in the
		// overlay rather than black ones.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		contentView = new TextView(activity);
		contentView.setTextColor(Color.WHITE);
		contentView.setTextSize(18);
		contentView.setPadding(40, 0, 40, 0);
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// 说明文字放在目标控件下方
		target.getLocationInWindow(targetPos);
		getLocationInWindow(selfPos);
		// Text top = target top + 2 × target height. With the overlay at window y 0, a target at y
		// 300 that is 100 tall puts the text at 500, one target height below the target.
		contentView.setY(targetPos[1] - selfPos[1] + target.getHeight() * 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xB0000000);
		// The radius is 0.7 × the larger side, so a 100×60 target gets a 70-pixel hole centred on
		// it.
		canvas.drawCircle(targetPos[0] - selfPos[0] + target.getWidth() / 2f,
				targetPos[1] - selfPos[1] + target.getHeight() / 2f,
				Math.max(target.getWidth(), target.getHeight()) * 0.7f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dismissOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
			((ViewGroup) getParent()).removeView(this);
			if (showcaseId != null) {
				GuideHelper.setShown(getContext(), showcaseId);
			}
			if (listener != null) {
				listener.onDismissed(this);
			}
		}
		// Returns true for every event, so touches never reach the views beneath while the overlay
		// is up.
		return true;
	}

	/**
	 * 构造器：setTarget 目标，setDismissOnTouch 触摸关闭，setContentText 说明，setListener 回调，
	 * setDelay 延时毫秒，singleUse 只显示一次的编号，show 显示。
	 */
	public static class Builder {
		private final Activity activity;
		private final MaterialShowcaseView view;
		private int delay;

		public Builder(Activity activity) {
			this.activity = activity;
			view = new MaterialShowcaseView(activity);
		}

		public Builder setTarget(View target) {
			view.target = target;
			return this;
		}

		public Builder setDismissOnTouch(boolean dismissOnTouch) {
			view.dismissOnTouch = dismissOnTouch;
			return this;
		}

		public Builder setContentText(String content) {
			view.contentView.setText(content);
			return this;
		}

		public Builder setListener(ShowcaseListener listener) {
			view.listener = listener;
			return this;
		}

		public Builder setDelay(int delayMillis) {
			delay = delayMillis;
			return this;
		}

		public Builder singleUse(String showcaseId) {
			view.showcaseId = showcaseId;
			return this;
		}

		public MaterialShowcaseView show() {
			if (view.showcaseId != null && GuideHelper.isShown(activity, view.showcaseId)) {
				// An already-seen guide returns the view without attaching it, and the listener is
				// never called.
				return view;
			}
			final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
			// Posting defers the add until the decor view's queue runs it, even with a delay of 0.
			decor.postDelayed(new Runnable() {
				public void run() {
					decor.addView(view,
							new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					if (view.listener != null) {
						view.listener.onShown(view);
					}
				}
			}, delay);
			return view;
		}
	}
}
