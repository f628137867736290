/*
 * Loads book cover drawables for image views and caches them by path in a static map of soft
 * references, so memory pressure can reclaim them. loadCover checks that cache; on a miss it
 * starts a CoverLoadThread, which calls loadCoverDrawable (file cache, then bundled assets, then
 * FileCacheUtil download) and posts MSG_COVER_READY to a CoverResultHandler that calls showCover.
 * When no drawable is found, showCover paints a placeholder naming the key on a type-specific icon
 * and, for positive book ids, schedules a retry through CoverRedrawHandler. Advice text and shelf
 * update badges are set the same way, through helper threads and handlers.
 */
package com.privatra.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra.R;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ShelfEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BookCoverLoader {

	/**
	 * A key being present does not guarantee a drawable, since the SoftReference may return null
	 * once it has been cleared.
	 */
	static HashMap<String, SoftReference<Drawable>> coverCache = 
			new HashMap<String, SoftReference<Drawable>>();
	static GlobalDATA globalData = GlobalDATA.getInstance();
	/**
	 * Set on every loadCover call and read by showCover and loadCoverDrawable, so loadCover must
	 * run before either is reached.
	 */
	static Context appContext;
	/**
	 * Zero means not yet computed; loadCover fills it once with 12dp in pixels.
	 */
	static int coverTextSize = 0x00;
	
	public static interface CoverCallback {
		public void onCoverLoaded(Drawable drawable, ImageView view, String path);
	}
	
	public static Drawable loadCover(final Context context, final int bookId, 
			final String imagePath, ImageView imageView, final String key, 
			CoverCallback callback){
		return loadCover(context, bookId, imagePath, imageView, key, callback, false);
	}
	
	public static Drawable loadCover(final Context context, final int bookId, 
			final String imagePath, ImageView imageView, final String key, 
			CoverCallback callback, final boolean reload){
		
		// The handler binds to the calling thread's Looper, so loadCover must be called from a
		// thread that has one, such as the UI thread, and the result is delivered there.
		CoverResultHandler handler = new CoverResultHandler(bookId, key, imagePath, imageView, callback);
		appContext = context;
		globalData.getMiscDATA( appContext );
		globalData.getFavDATA( appContext );
		if(coverTextSize == 0x00){
			float factor = appContext.getResources().getDisplayMetrics().density;
			// At density 2.0 this gives (int)(24 + 0.5) = 24px.
			coverTextSize = (int) (12 * factor + 0.5f);
		}
		Drawable drawable = null;
		// reload drops the cached entry, and the thread below also gets forceReload, so it skips
		// the file cache.
		if(reload){
			coverCache.remove(imagePath);
		}
		if(coverCache.containsKey(imagePath))	drawable = coverCache.get(imagePath).get();
		if(drawable != null){
			// On a cache hit the drawable is set straight onto imageView and returned, and the
			// callback is not invoked on this path.
			showCover(bookId, key, imagePath, imageView, drawable, null);
		}else{
			Thread loadThread = new CoverLoadThread(bookId, imagePath, reload, handler);
			loadThread.start();
		}
		// Null on a cache miss; the cover then arrives later through the handler.
		return drawable;
	}
	
	final static int MSG_COVER_READY = 0x101;
	
	final static int MSG_RELOAD_COVER = 0x104;
	/**
	 * Gives the drawable to callback when one is supplied, otherwise to imageView; with no
	 * callback and a null drawable it builds a placeholder bitmap instead.
	 */
	static void showCover(final int bookId, 
			final String key, final String imagePath, final ImageView imageView, Drawable drawable, CoverCallback callback){
		Handler handler = new CoverRedrawHandler(bookId, imagePath, key, imageView,
				callback);
		if(callback != null){
			callback.onCoverLoaded(drawable, imageView, imagePath);
		}else if(imageView != null){
			if( drawable == null ) {
				int width = imageView.getWidth();
				int higth = imageView.getHeight();
				Bitmap icon = null;
				Resources res = appContext.getResources();
				// The key's extension selects the icon and is stripped from the drawn text: for
				// "story.epub" the epub icon is used and "story" is drawn. A key with no dot, or
				// one ending in a dot, gets the default cover and keeps its full text.
				int posExt = key.lastIndexOf('.');
				String ext = null;
				String text = key;
				// An OutOfMemoryError while decoding triggers System.gc() and another attempt,
				// with no limit on the number of attempts.
				while(true) try {
					if( posExt > -1 && posExt < text.length() - 1 ) {
						ext = text.substring(posExt + 1);
						if( "txt".equalsIgnoreCase(ext) || "sht".equalsIgnoreCase(ext) ) {
							icon =  BitmapFactory.decodeResource(res, R.drawable.cover_txt);							
						} else if( "epub".equalsIgnoreCase(ext) ) {
							icon = BitmapFactory.decodeResource(res, R.drawable.cover_epub);							
						} else if( "umd".equalsIgnoreCase(ext) ) {
							icon = BitmapFactory.decodeResource(res, R.drawable.cover_umd);							
						} else {
							icon = BitmapFactory.decodeResource(res, R.drawable.default_book_cover);
						}
						text = text.substring(0, posExt);
					} else {
						icon = BitmapFactory.decodeResource(res, R.drawable.default_book_cover);
					}
					break;
				} catch (OutOfMemoryError x) {
					// run again
					System.gc();
				}
				// Zero size means layout has not happened yet; nothing is drawn and no retry is
				// scheduled.
				if( width == 0 || higth == 0 ) {
					// the layout is not ready
					return;
				}
				try {
					Bitmap bitmap = Bitmap.createBitmap(width, higth, Config.ARGB_8888);
					Canvas canvas = new Canvas(bitmap);				
					Rect dst_rect = new Rect(0, 0, width, higth);
					canvas.drawBitmap(icon, null, dst_rect, null);
					Paint paint = new Paint();
					paint.setTextAlign(Align.CENTER);
					paint.setTextSize(coverTextSize);
					// Text starts a quarter of the way down plus 8px, so a height of 200 gives y =
					// 58.
					int y = higth * 1/4 + 8;
					// text is broken line by line
					while(text.length() > 0) {
						// Each line fits in five sixths of the width, centered over the span from
						// width/6 to the right edge: at width 120, lines are up to 100px wide and
						// centered at x = 70.
						int len = paint.breakText(text, true, width - ( width / 6 ) , null);
						canvas.drawText(text.substring(0, len), width / 2 + (width / 12), y, paint);
						y += paint.getTextSize();
						text = text.substring(len);	
					} 
					imageView.setImageBitmap(bitmap);
					// try to load the real cover again later
					if(bookId > 0) {
						// Positive ids get no cache entry, so each failed attempt through
						// CoverRedrawHandler draws the placeholder again and schedules another try
						// two seconds later.
						handler.sendEmptyMessageDelayed(MSG_RELOAD_COVER, 2000);
					} else {
						// Other ids cache the generated placeholder under imagePath, so later
						// loadCover calls reuse it without starting a thread.
						drawable = new BitmapDrawable(bitmap);
						// cache the generated cover
						coverCache.put(imagePath, new SoftReference<Drawable>(drawable));
					}
				} catch (Exception x) {
					// Any exception while drawing falls back to the plain default cover resource.
					imageView.setImageResource(R.drawable.default_book_cover);
				}
			}else{
				imageView.setImageDrawable(drawable);
			}
		}
	}
	
	/**
	 * Tries each source in turn: the file cache (skipped on reload), a bundled asset for positive
	 * book ids, then FileCacheUtil.saveBookCover. Returns null when key is null or when every
	 * source fails. It is called off the UI thread by CoverLoadThread and on the handler's thread
	 * by CoverRedrawHandler.
	 */
	static Drawable loadCoverDrawable(int bookId, String key, boolean reload) {
		Drawable drawable = null;
		if(key != null) { // look for local first
			FileCacheUtil fileUtil = new FileCacheUtil();
			String fileName = key;
			if( key.startsWith("http://")) {
				fileName = fileUtil.toSafeFileName(key);
			}
			if(!reload && fileUtil.isImageCached(fileName)) {
				// shown it immediately
				HongLog.info("cover,YES::" + bookId + ", " + key + ", " + reload);
				File path = new File(fileUtil.getImageCacheDir(), fileName);
				return Drawable.createFromPath(path.toString());
			}
			HongLog.info("cover,NO::" + bookId + ", " + key + ", " + reload);
			if(bookId > 0) {
				AssetManager asset = appContext.getAssets();
				try {
					InputStream in = null;
					String pre = "book/";
					// With mFavGender 1 and book 42 the asset path is book/nan/42/<fileName>;
					// values other than 1 and 2 use book/.
					if(GlobalDATA.mFavGender == 1) {
						pre = "book/nan/";
					} else if(GlobalDATA.mFavGender == 2){
						pre = "book/nv/";
					}
					in = asset.open(pre + bookId + "/" + fileName);
					Drawable assetCover = Drawable.createFromStream(in, null);
					in.close();
					// save file
					in = asset.open(pre + bookId + "/" + fileName);
					Thread writeThread = new Thread(new CoverStreamWriter(fileName, fileUtil, in));
					writeThread.setPriority(Thread.MAX_PRIORITY - 1);
					writeThread.start();
					return assetCover;
				} catch (IOException e) {// not found
					HongLog.error("" + e.getMessage());
				}
			}
			// If there is no asset, the cover is fetched through saveBookCover; any exception, a
			// null path included, leaves drawable null.
			try {
				HongLog.info("try to retrive:" + key);
				File path = fileUtil.saveBookCover(key, reload);
				drawable = Drawable.createFromPath(path.toString());
			} catch (Exception e) {
			}
		}
		return drawable;
	}
	
	final static int MSG_SHELF_UPDATE = 0x102;
	
	final static int MSG_TEXT_SET = 0x103;
	
	static void setViewText(TextView textView, String text) {
		textView.setText(text);
	}
	
	/**
	 * The text is fetched on an AdviceReplaceThread and applied to textView by a TextUpdateHandler
	 * on the calling thread.
	 */
	public static void loadAdviceText(Context context, int adviceId, final TextView textView) {
		TextUpdateHandler handler = new TextUpdateHandler(textView);
		Thread thread = new AdviceReplaceThread(context, adviceId, handler);
		thread.start();
	}
	
	/**
	 * Visibility is computed on a ShelfUpdateThread and applied by a ShelfVisibilityHandler bound
	 * to the calling thread.
	 */
	public static void updateShelfVisibility(Context context, final ShelfEntity item, final ImageView imageView) {
		Handler handler = new ShelfVisibilityHandler(imageView);
		Thread thread = new ShelfUpdateThread(handler, item);
		thread.start();
	}
	
	static void setViewVisibility(ImageView imageView, int visibility) {
		imageView.setVisibility(visibility);
	}
}
