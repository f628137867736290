package com.privatra.bookpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * The page view. It shows the current page bitmap over the next one; a turn slides the current
 * page off to the side of the touched corner (left for the next page, right for the previous),
 * following the finger and finishing on release or on startAction. Mode 9 is auto reading: the next
 * page shows above the line h and the current page below it.
 */
public class PageWidget extends View {
	public int h;
	private int mWidth;
	private int mHeight;
	private int mMode;
	private float mDownX;
	private float mTouchX;
	private float mCornerX;
	private boolean mTurning = false;
	private Bitmap mCurPageBitmap;
	private Bitmap mNextPageBitmap;
	private Scroller mScroller;
	private Paint mLinePaint = new Paint();

	public PageWidget(Context context, int mode) {
		super(context);
		mMode = mode;
		mScroller = new Scroller(context);
	}

	public void setWidth(int w) {
		mWidth = w;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	public void setChangePage(int mode) {
		mMode = mode;
	}

	public void setBitmaps(Bitmap cur, Bitmap next) {
		mCurPageBitmap = cur;
		mNextPageBitmap = next;
		mTurning = false;
		mTouchX = mDownX;
	}

	public void reset() {
		mScroller.forceFinished(true);
		mTurning = false;
		mTouchX = mDownX;
	}

	public void setPoint(float x, float y) {
		mDownX = x;
		mTouchX = x;
	}

	public void calcCornerXY(float x, float y) {
		mCornerX = x <= mWidth / 2 ? 0 : mWidth;
	}

	public boolean isPageNext(float x, float y) {
		return x > mWidth / 2;
	}

	public void startAction() {
		int dx = (int) offset();
		mScroller.startScroll(dx, 0, (mCornerX > 0 ? -mWidth : mWidth) - dx, 0, 400);
		mTurning = true;
		postInvalidate();
	}

	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			postInvalidate();
		}
	}

	public boolean doTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setPoint(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			mTouchX = event.getX();
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mTouchX = event.getX();
			startAction();
		}
		return true;
	}

	// where the current page stands: dragged towards the turn's side only
	private float offset() {
		if (mTurning) {
			return mScroller.getCurrX();
		}
		float dx = mTouchX - mDownX;
		return mCornerX > 0 ? Math.min(0, dx) : Math.max(0, dx);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mCurPageBitmap == null || mNextPageBitmap == null) {
			return;
		}
		if (mMode == 9) {
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
			canvas.save();
			canvas.clipRect(0, 0, mWidth, h);
			canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
			canvas.restore();
			canvas.drawLine(0, h, mWidth, h, mLinePaint);
			return;
		}
		canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
		canvas.drawBitmap(mCurPageBitmap, offset(), 0, null);
	}
}
