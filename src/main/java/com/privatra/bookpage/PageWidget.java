/*
 * Custom View that draws a page turn from two bitmaps and a drag offset; the caller supplies the
 * sizes, bitmaps, corner and touch events. While the finger moves, the offset comes from the touch
 * points. After release, a Scroller animates it to a full page width, and computeScroll keeps
 * redrawing until the Scroller stops. setBitmaps or reset ends a turn and returns the offset to
 * zero for the next one.
 */
package com.privatra.bookpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * The page view. It shows the current page bitmap and the next one; a turn follows the finger from
 * the touched corner (right for the next page, left for the previous) and finishes on release or on
 * startAction. Mode 3 (cover) slides the current page off over the next one, mode 2 (slide) moves
 * both pages together, mode 1 (simulation) folds the current page back from the touched corner.
 * Mode 9 is auto reading: the next page shows above the line scrollLine and the current page below it.
 */
public class PageWidget extends View {
	/**
	 * Read only by onDraw in mode 9 and not clamped. A value at or below 0 shows none of the next
	 * page, and one at or above the height shows all of it.
	 */
	public int scrollLine;
	private int mWidth;
	private int mHeight;
	private int mMode;
	private float mDownX;
	private float mDownY;
	private float mTouchX;
	private float mTouchY;
	private float mCornerX;
	private float mCornerY;
	/**
	 * True from startAction until setBitmaps or reset. While it is true, offset and offsetY read
	 * the Scroller instead of the finger.
	 */
	private boolean mTurning = false;
	private Bitmap mCurPageBitmap;
	private Bitmap mNextPageBitmap;
	private Scroller mScroller;
	private Paint mLinePaint = new Paint();
	private Paint mShadowPaint = new Paint();
	private Matrix mMirror = new Matrix();
	private Path mHalfPlane = new Path();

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
		// Moving the touch point back to the down point makes offset() return 0, so the new pair
		// is drawn unturned until the next drag.
		mTurning = false;
		mTouchX = mDownX;
		mTouchY = mDownY;
	}

	public void reset() {
		// forceFinished stops the Scroller where it is, without jumping to the end.
		mScroller.forceFinished(true);
		mTurning = false;
		mTouchX = mDownX;
		mTouchY = mDownY;
	}

	public void setPoint(float x, float y) {
		mDownX = x;
		mTouchX = x;
		mDownY = y;
		mTouchY = y;
	}

	public void calcCornerXY(float x, float y) {
		// Uses integer halving: with mWidth 720, x 360 picks corner 0 and x 361 picks 720. The
		// corner sets the turn direction everywhere, and doTouchEvent does not call this, so it
		// must be set before a drag.
		mCornerX = x <= mWidth / 2 ? 0 : mWidth;
		mCornerY = y <= mHeight / 2 ? 0 : mHeight;
	}

	public boolean isPageNext(float x, float y) {
		// Matches calcCornerXY, so a next-page touch is exactly a right-corner touch. y is
		// ignored.
		return x > mWidth / 2;
	}

	public void startAction() {
		int dx = (int) offset();
		int dy = (int) offsetY();
		// Runs x to a full width off screen and y back to 0 over 400 ms. Example: mWidth 720,
		// right corner and dx -200 run x from -200 to -720. A released turn always completes.
		mScroller.startScroll(dx, dy, (mCornerX > 0 ? -mWidth : mWidth) - dx, -dy, 400);
		// Set only after the offsets are read, because offset() reads the Scroller once mTurning
		// is true.
		mTurning = true;
		postInvalidate();
	}

	public void abortAnimation() {
		// abortAnimation jumps the Scroller to its end while mTurning stays true, so the next draw
		// shows the finished turn.
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			postInvalidate();
		}
	}

	public boolean doTouchEvent(MotionEvent event) {
		// Down records the point, move redraws with the new offset, and up starts the animation.
		// The method returns true for every action.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setPoint(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			mTouchX = event.getX();
			mTouchY = event.getY();
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mTouchX = event.getX();
			mTouchY = event.getY();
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
		// Example: right corner with down x 600. Touch x 400 gives -200, and touch x 650 gives 0.
		return mCornerX > 0 ? Math.min(0, dx) : Math.max(0, dx);
	}

	private float offsetY() {
		// Not clamped. After release, startAction animates it back to 0.
		return mTurning ? mScroller.getCurrY() : mTouchY - mDownY;
	}

	@Override
	public void computeScroll() {
		// True while the animation runs. Each step requests another draw, and that draw calls
		// computeScroll again, until the animation ends.
		if (mScroller.computeScrollOffset()) {
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until both bitmaps are set.
		if (mCurPageBitmap == null || mNextPageBitmap == null) {
			return;
		}
		if (mMode == 9) {
			// The current page fills the view first, and the next page is painted over it only
			// above scrollLine. mLinePaint is a default Paint.
			canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
			canvas.save();
			canvas.clipRect(0, 0, mWidth, scrollLine);
			canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
			canvas.restore();
			canvas.drawLine(0, scrollLine, mWidth, scrollLine, mLinePaint);
			return;
		}
		float dx = offset();
		if (mMode == 2) {
			// The next page sits one width away on the side it comes from. Example: right corner,
			// dx -200 and width 720 put it at 520, touching the current page's right edge.
			canvas.drawBitmap(mNextPageBitmap, dx + (mCornerX > 0 ? mWidth : -mWidth), 0, null);
			canvas.drawBitmap(mCurPageBitmap, dx, 0, null);
			return;
		}
		canvas.drawBitmap(mNextPageBitmap, 0, 0, null);
		// Mode 3 and any other mode, and mode 1 with no drag or with the turn finished, draw the
		// current page shifted over the next. The dx 0 case also keeps len from being 0 for a
		// finger that has not moved.
		if (mMode != 1 || dx == 0 || Math.abs(dx) >= mWidth) {
			canvas.drawBitmap(mCurPageBitmap, dx, 0, null);
			return;
		}
		// the corner is lifted to (mCornerX + 2dx, mCornerY + dy); the fold line halves the way
		// back to the corner, so it follows the finger. n points from the fold to the corner.
		float dy = offsetY();
		float len = (float) Math.hypot(2 * dx, dy);
		float nx = -2 * dx / len, ny = -dy / len;
		float mx = mCornerX + dx, my = mCornerY + dy / 2;
		float m = 2 * (mx * nx + my * ny);
		// Reflects across the fold line n·p = m/2: p' = p − 2(n·p)n + m·n. Example: corner (720,
		// 1280), dx −100 and dy 0 give len 200, n (1, 0), mx 620 and m 1240. So x' = 1240 − x, and
		// the corner 720 lands on 520, which is mCornerX + 2dx.
		mMirror.setValues(new float[] { 1 - 2 * nx * nx, -2 * nx * ny, m * nx, -2 * nx * ny, 1 - 2 * ny * ny, m * ny, 0, 0, 1 });
		// The shadow fades out over 30 px from the fold towards the corner, and CLAMP keeps the
		// end colour beyond that.
		mShadowPaint.setShader(new LinearGradient(mx, my, mx + nx * 30, my + ny * 30, 0x80000000, 0, Shader.TileMode.CLAMP));
		canvas.save();
		// Clipped to the corner side of the fold, where the next page shows, so the shadow falls
		// on the next page.
		canvas.clipPath(halfPlane(mx, my, nx, ny));
		canvas.drawPaint(mShadowPaint);
		canvas.restore();
		canvas.save();
		// The opposite side keeps the unturned part of the current page.
		canvas.clipPath(halfPlane(mx, my, -nx, -ny));
		canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
		// the back of the turned part, mirrored over the fold and paled
		canvas.concat(mMirror);
		// This clip is in mirrored coordinates. Together with the half-plane, it leaves only the
		// reflected image of the turned corner, which drawColor then covers.
		canvas.clipRect(0, 0, mWidth, mHeight);
		canvas.drawBitmap(mCurPageBitmap, 0, 0, null);
		canvas.drawColor(0xB0EEEEEE);
		// Drops both clips and the mirror matrix, so later drawing is unaffected.
		canvas.restore();
	}

	// the side of the line through (x, y) that the normal (nx, ny) points to (one path, refilled)
	private Path halfPlane(float x, float y, float nx, float ny) {
		// l is longer than the view's sides, so the rectangle reaches past every edge. It runs 2l
		// along the line and l along the normal.
		float l = 2 * (mWidth + mHeight);
		Path path = mHalfPlane;
		// The same Path is reset and refilled on every call. onDraw passes each result to clipPath
		// before the next call.
		path.reset();
		path.moveTo(x - ny * l, y + nx * l);
		path.lineTo(x + ny * l, y - nx * l);
		path.lineTo(x + ny * l + nx * l, y - nx * l + ny * l);
		path.lineTo(x - ny * l + nx * l, y + nx * l + ny * l);
		path.close();
		return path;
	}
}
