/*
 * Runs a full-screen reader that pages through either an online book, one chapter at a time, or a
 * single local file. Startup measures the screen, picks a page renderer by file extension,
 * allocates two screen-sized page bitmaps and binds content through bindData. For online books,
 * bindData looks each chapter up in the local database, writes its decoded content to a cache file
 * and parses that file; when the chapter is not stored locally it starts a background download
 * thread and reports through MSG_ codes on the shared handler. Touch, volume keys and the
 * auto-scroll timer draw the current and next page into the two bitmaps before handing them to
 * PageWidget. Reading position, bookmarks, brightness, screen-off timeout and button light are
 * applied and restored across the pause and resume lifecycle.
 */
package com.privatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privatra.bookpage.BasePageRenderer;
import com.privatra.bookpage.PageWidget;
import com.privatra.bookpage.ShtPageLoader;
import com.privatra.bookpage.TextPageReader;
import com.privatra.bookpage.TxtPageLoader;
import com.privatra.entity.BookEntity;
import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.MessageEntity;
import com.privatra.entity.ReadSettingEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.Base64Util;
import com.privatra.util.BackgroundPickerPopup;
import com.privatra.util.BrightnessPopup;
import com.privatra.util.FileCacheUtil;
import com.privatra.util.FontSettingPopup;
import com.privatra.util.HongLog;
import com.privatra.util.MoreMenuPopup;
import com.privatra.util.ProgressPopup;
import com.privatra.util.ReadSettingMenuPopup;
import com.privatra.util.ReadSettingTopPopup;
import com.privatra.util.ServiceApi;
import com.privatra.util.SystemUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShowContent extends Activity {

    /**
     * Message codes posted to handler; several of them, such as MSG_PRECHAPTER, MSG_NEXTCHAPTER,
     * MSG_PRELOADNEXTCHPATER and MSG_REFETCH_LASTCHP, are also passed as the from argument of
     * bindData and getFromWeb to say where a load request came from.
     */
    static final int MSG_ONCREATE = 256;
    static final int MSG_PRECHAPTER = 257;
    static final int MSG_NEXTCHAPTER = 258;
    static final int MSG_CHECKNEXTCHAPTER = 259;
    static final int MSG_PRELOADNEXTCHPATER = 260; // pre load next chapter
    static final int MSG_DOWNLOAD_CHAPTER_ERROR = 261;
    static final int MSG_NO_NETWORK_ERROR = 262;
    static final int MSG_ONLOCALCREATE = 263;
    static final int MSG_OPEN_FILE_FAIL_ERROR = 264;
    static final int MSG_SHOW_NO_DISK_SPACE = 265;
    static final int MSG_NEED_PURSUE = 304;
    static final int MSG_NEED_CHARGE = 305;
    static final int MSG_NEED_LOGIN = 306;
    static final int MSG_BOOK_NO_EXIST = 307;	// no such book
    static final int MSG_CHAPTER_NO_EXIST = 308;	// chapter not exist
    static final int MSG_BOOK_ORDER = 309;
    static final int MSG_REFETCH_LASTCHP = 273; // refetch the last chapter in DB
    static final int MSG_CHECK_BOOK_UPDATE = 274;
    static final int MSG_DOWNLOAD_COVER = 320;
    static final int MSG_SHOW_TEXT_FORMAT_ERROR = 272;

    /**
     * Filled by initScreedWH from the display metrics; these are the page bitmap size and also the
     * number of one-pixel steps in one auto-scroll page.
     */
    int screenWidth;		// screen width
    int screenHeight;		// screen height

    /**
     * For online books 0 makes bindOnlineBook load the book's first chapter; bindOnlineBookInfo
     * later replaces it with the real chapter ID. For local books it is handed to the renderer as
     * a chapter index.
     */
    int chapterid = 0;		// current chapter id
    /**
     * The current bitmap holds the page on screen and the next bitmap holds the page being turned
     * to; the two canvases draw into them and are rebuilt whenever the bitmaps are reallocated.
     */
    Bitmap mCurPageBitmap;// bitmap for current page
    Bitmap mNextPageBitmap;
    Canvas mCurPageCanvas;
    Canvas mNextPageCanvas;
    BasePageRenderer pagefactory;
    /**
     * 0 in full-screen mode; passed to the renderer as its top offset and used as the y offset of
     * the top menu popup.
     */
    int sbarHeight = 0;// status bar height
    PageWidget mPageWidget;
    Cursor mCursor;

    /**
     * A value above 0 selects the online-book path in bindData, pageUp and pageNext; 0 with a
     * non-empty filePath selects the local-file path.
     */
    int bookid;// book id
    /**
     * For online books this is overwritten by bindOnlineBookInfo with the path of the cached
     * chapter file, which bindContent then parses.
     */
    String filePath; // txt/epub/umd 's full file path
    String fileName; // file name, only for txt/epub/umd
    String bookName; // bookName for alert
    String bookCoverUrl; // used for get bitmap and save as book cover

    /**
     * -1 means no explicit start offset, which lets the saved shelf position be loaded;
     * bindContent applies a positive value once and then sets it to 0.
     */
    int pos = -1;
    int shelfmod = 0;
    int curPostion;
    /**
     * Defaults to true and can be overridden by the continueread extra; when false, the saved
     * shelf position is never loaded.
     */
    boolean continueread = true;//	whether read from last position
    boolean isFirstRun = true;
    /**
     * Set while an AutoPageTask is scheduled; openMenu and the back key check it to stop auto
     * reading first.
     */
    boolean timerIsRuning = false; // flag to mark page  auto flipped
    boolean backtoshelf = false;
    boolean backtoweb = false;
    /**
     * True when the book was not on the shelf; the back key then offers to add it to favourites
     * instead of simply finishing.
     */
    boolean backtoweb_first = false;
    BookEntity bookEntity;
    ChapterEntity entity;
    ChapterEntity lastEntity;
    int nextchapterid;
    /**
     * Copied from the shelf entry's need-update flag. When true, reaching the last chapter posts
     * MSG_CHECKNEXTCHAPTER straight away, and opening the book refetches its last chapter quietly.
     */
    private boolean mIsBookUpdated;

    ReadSettingMenuPopup settingMenu;
    ReadSettingTopPopup settingMenuTop;
    MoreMenuPopup settingMenuMore;
    /**
     * Bookmarks of the current chapter (online) or of the whole file (local); loadBookMarkList
     * replaces the list and getMarkID searches it.
     */
    List<BookMarkEntity> bookmarklist = new ArrayList<BookMarkEntity>();

    /**
     * Relative cache directory; a chapter file lives at Book_PATH + BookID + "/" + ID + ".sht"
     * under the cache root.
     */
    String Book_PATH = "book/";
    Timer timer = null;	//	use timer to control page auto change
    TimerTask timerTask;
    /**
     * Pixel row reached by auto-scroll; it rises by one per tick and a page turn happens when it
     * reaches screenHeight.
     */
    int playheight;//		control the bottom offset of page auto changed.

    FontSettingPopup changeFont;
    BackgroundPickerPopup changeBackImage;
    BrightnessPopup changeBrightness;
    ProgressPopup changeProgress;

    private PowerManager.WakeLock mWakeLock;
    ProgressDialog progressDialog;

    /**
     * 0 means the system value has not been recorded yet; the first setScreenOffTime call stores
     * it and onPause writes it back.
     */
    int SYSTEM_SCREENOFFTIME = 0;//	save system screen off time out, use for restore

    Context mContext;

    DecimalFormat df = new DecimalFormat("##.##");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initBookPage runs before the wake lock is created; the wake lock is only acquired by
        // startAutoReading.
        super.onCreate(savedInstanceState);
        mContext = this;
        //full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initBookPage();

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "HONGTag");
    }

    /**
     * Adds or clears FLAG_FORCE_NOT_FULLSCREEN to match the setting, then returns the status bar
     * height, which is 0 in full-screen mode.
     */
    private int getScreen(boolean fullscreen) {
        if (fullscreen) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        return initScreedWH(fullscreen);
    }

    /**
     * Stores the display metrics in screenWidth and screenHeight; the status bar height is
     * returned separately and is not subtracted from screenHeight.
     */
    private int initScreedWH(boolean fullscreen) {
        int systemBarHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        if (!fullscreen) {
            Class<?> c;
            try {
                // Looks up the internal status_bar_height dimension by reflection; any failure is
                // printed and leaves the height at 0.
                c = Class.forName("com.android.internal.R$dimen");
                Object obj = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = Integer.parseInt(field.get(obj).toString());
                systemBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return systemBarHeight;
    }

    /**
     * Setup order matters: screen size first, because the renderer and bitmaps take it; then the
     * intent extras that choose the renderer; then bitmaps, canvases and the widget; binding and
     * drawing come last.
     */
    private void initBookPage() {
        ReadSettingEntity settings = new ReadSettingEntity(this);
        sbarHeight = getScreen(settings.getShowfullscreen());

        Bundle bundle = getIntent().getExtras();
        // get book id if online
        bookid = bundle.getInt("bookid");
        // get chapter id
        chapterid = bundle.getInt("chapterid");
        // get book path if is local file (txt/epub/umd)
        filePath = bundle.getString("bookfile");
        // get book name if is local file (txt/epub/umd)
        fileName = bundle.getString("bookname");
        // use for load last position if continue read already.
        pos = bundle.getInt("pos", -1);
        backtoshelf = bundle.getBoolean("backtoshelf", false);//check if we need return to shelf
        backtoweb = bundle.getBoolean("backtoweb", false);//check if we need return to web
        // When the caller gives no backtoweb_first flag, it is true only if the shelf has no entry
        // for this book ID. A cover URL schedules MSG_DOWNLOAD_COVER five seconds later.
        if (backtoweb) {
            if (bundle.containsKey("backtoweb_first")) {
                backtoweb_first = bundle.getBoolean("backtoweb_first", false);
            } else { // not flagged by the caller, so look the book up on the shelf
                BookDatabase bookDB = BookDatabase.getInstance(mContext);
                SQLiteDatabase wdb = bookDB.getReadableDatabase();
                checkDB(wdb);
                ShelfEntity se = bookDB.getShelfEntity(bookid);
                if (se == null) backtoweb_first = true;
            }
            bookCoverUrl = bundle.getString("ImgUrl");
            if (bookCoverUrl != null) {
                handler.sendEmptyMessageDelayed(MSG_DOWNLOAD_COVER, 5000);
            }
        }
        continueread = bundle.getBoolean("continueread", continueread);
        HongLog.info("=" + bookid + ",=" + chapterid + ",=" + pos);
        HongLog.info("=" + continueread + ",=" + backtoshelf + ",=" + backtoweb + backtoweb_first);

        // Only a zero book ID with a non-empty file path is treated as a local file; every other
        // case uses the online chapter renderer.
        if (bookid == 0 && filePath != null && filePath.length() > 0) {
            String ext = FileCacheUtil.getFileExtension(filePath);
            // The page loader is chosen by file extension; other extensions are read as plain text.
            // Online books always use ShtPageLoader.
            if ("txt".equalsIgnoreCase(ext)) {
                pagefactory = new ShtPageLoader(this, screenWidth, screenHeight, settings, sbarHeight);
            } else if ("epub".equalsIgnoreCase(ext)) {
                pagefactory = new TextPageReader(this, screenWidth, screenHeight, settings, sbarHeight);
            } else if ("umd".equalsIgnoreCase(ext)) {
                pagefactory = new TxtPageLoader(this, screenWidth, screenHeight, settings, sbarHeight);
            } else {
                pagefactory = new ShtPageLoader(this, screenWidth, screenHeight, settings, sbarHeight);
            }
        } else {
            pagefactory = new ShtPageLoader(this, screenWidth, screenHeight, settings, sbarHeight);
        }

        // Bitmaps must exist before the canvases that wrap them are created.
        createBitmap();

        mCurPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);

        // The widget starts with the page-turn mode stored in settings; onResume and
        // stopAutoReading set it again from settings.
        mPageWidget = new PageWidget(this, pagefactory.settings.getChangePage());
        // disable hardware accelerate for PageWidget
        if(Build.VERSION.SDK_INT >= 14){
            try {
                Object flag = mPageWidget.getClass()
                        .getMethod("isHardwareAccelerated").invoke(mPageWidget);

                if(flag != null && flag instanceof Boolean && (Boolean)flag == true){
                    mPageWidget.getClass()
                            .getMethod("setLayerType", int.class, Paint.class)
                            .invoke(mPageWidget, View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mPageWidget.setWidth(screenWidth);
        mPageWidget.setHeight(screenHeight);

        setContentView(mPageWidget);
        mPageWidget.setOnTouchListener(pageOnTouchListener);

        setBrightness(pagefactory.settings.getBrightness());
        // draw the first page only when the content could be bound right away
        if (bindData(MSG_ONCREATE)) {
            HongLog.info("=create success");
            pagefactoryOnDraw(mCurPageCanvas);
            mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
            savePos();
        }
    }

    /**
     * Retries until both ARGB_8888 bitmaps, 4 bytes per pixel, are allocated; at 1080x1920 each
     * needs 1080*1920*4 = 8,294,400 bytes. After an OutOfMemoryError it requests garbage
     * collection and tries again.
     */
    public void createBitmap() {
        boolean goon = true;
        while (goon) {
            try {
                mCurPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                mNextPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                goon = false;
            } catch (OutOfMemoryError e) {
                System.gc();
                // Dropping both references lets a first bitmap that was allocated before the
                // failure be collected before the retry.
                mCurPageBitmap = null;
                mNextPageBitmap = null;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the receiver is only active while the
        // reader is in the foreground.
        registerReceiver(batterChangerReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // After the first run, settings are reloaded from storage because the settings menus may
        // have changed them; the status offset, page-turn mode and layout are then updated and the
        // page is redrawn.
        if (!isFirstRun) { //come from menu
            pagefactory.settings = new ReadSettingEntity(mContext);
            sbarHeight = getScreen(pagefactory.settings.getShowfullscreen());
            pagefactory.setStatusBarOffset(sbarHeight);
            mPageWidget.setChangePage(pagefactory.settings.getChangePage());
            mPageWidget.reset();
            reloadPage();
            setTopMenuText(false);
        }
        if (pagefactory.settings.getDisableLight()) {
            setButtonLight(false);
        }
        // Applies the configured screen-off timeout and records the system value the first time.
        setScreenOffTime();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(batterChangerReceiver);

        if (pagefactory.settings.getDisableLight()) {
            setButtonLight(true);
        }

        // Writes back the system timeout only if one was recorded, undoing the changes made by
        // setScreenOffTime.
        if (SYSTEM_SCREENOFFTIME > 0)//if we changed system screenoff time before, let's change it back
            Settings.System.putInt(this.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, SYSTEM_SCREENOFFTIME);
        if (mWakeLock.isHeld()) mWakeLock.release();
        // The position is saved only when not returning to the web and a chapter entity is loaded.
        if (!backtoweb && entity != null) {
            savePos();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the Timer stops auto-scroll ticks before the bitmaps they draw into are
        // recycled.
        if (timer != null) timer.cancel();
        if (mCurPageBitmap != null) {
            mCurPageBitmap.recycle();
            mCurPageBitmap = null;
        }
        if (mNextPageBitmap != null) {
            mNextPageBitmap.recycle();
            mNextPageBitmap = null;
        }
    }

    /**
     * When leftGo is false it steps back one page inside the chapter, and loads the previous
     * chapter only if that step lands on the first page; when it is true it goes straight to the
     * previous chapter. It returns false and turns nothing at the start of a local file, without
     * an entity, or on the "firstpage" marker. On success the new page is drawn into the next-page
     * canvas.
     */
    final Boolean pageUp(boolean leftGo) {
        if (!leftGo) {
            try {
                pagefactory.prevPage();
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_OPEN_FILE_FAIL_ERROR);
                return false;
            }
        }
        if (leftGo || pagefactory.isAtFirstPage()) {
            if (bookid <= 0) {
                Toast.makeText(mContext, getString(R.string.reading_is_first_page), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (entity == null || entity.PreviousChapterId == null) {
                return false;
            }
            if (entity.PreviousChapterId.trim().equalsIgnoreCase("firstpage")) {
                Toast.makeText(mContext, getString(R.string.reading_is_first_page), Toast.LENGTH_SHORT).show();
                return false;
            }

            // PreviousChapterId holds a numeric chapter ID unless it is the "firstpage" marker
            // checked above.
            chapterid = Integer.parseInt(entity.PreviousChapterId);
            if (!bindData(MSG_PRECHAPTER))
                return false;

            try {
                pagefactory.prevPage();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Clearing the history and moving to the end of the text before stepping back one page
            // leaves the renderer on the last page of the chapter just bound.
            pagefactory.pageHistory.clear();
            pagefactory.setPosition(pagefactory.getTextLength());
            try {
                pagefactory.prevPage();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        settingMenuTop.setBookmarked(hasMark());
        pagefactoryOnDraw(mNextPageCanvas);
        return true;
    }

    /**
     * Mirrors pageUp going forward. At a chapter's last page it either binds the next chapter and
     * opens it at its start, or, on the "lastpage" marker, shows the finished dialog or starts a
     * check for new chapters. It returns false in every case where no page is ready to turn to.
     */
    final Boolean pageNext(boolean rightGo) {
        if (!rightGo) {
            try {
                pagefactory.nextPage();
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_OPEN_FILE_FAIL_ERROR);
                return false;
            }
        }
        if (rightGo || pagefactory.isAtLastPage()) {
            // A local file has no further chapters, so the end of the file ends the book.
            if (bookid <= 0) {
                new AlertDialog.Builder(mContext)
                        .setTitle(getString(R.string.reading_book_prompt))
                        .setMessage(getString(R.string.reading_book_prompt_finish))
                        .setPositiveButton(getString(R.string.confirm), new CancelDialogListener(this))
                        .show();
                return false;
            }
            if (entity == null || entity.NextChapterId == null) {
                return false;
            }

            if (entity.NextChapterId.trim().equalsIgnoreCase("lastpage")) {
                // Inside this branch only the IsFinished value of "1" decides whether the finished
                // dialog is shown.
                if (entity.NextChapterId.trim().equalsIgnoreCase("lastpage") &&
                        "1".equalsIgnoreCase(bookEntity.IsFinished)) {
                    new AlertDialog.Builder(mContext)
                            .setTitle(getString(R.string.reading_book_prompt))
                            .setMessage(getString(R.string.reading_book_prompt_finish))
                            .setPositiveButton(getString(R.string.confirm),
                                    new DismissDialogListener(this)).show();
                    return false;
                }
                // check if the book updated or not
                if (mIsBookUpdated) {
                    handler.sendEmptyMessage(MSG_CHECKNEXTCHAPTER);
                } else {
                    HongLog.info("check next chapter:" + chapterid);
                    getFromWeb(MSG_CHECKNEXTCHAPTER, chapterid);
                }
                return false;
            } else {//not last
                chapterid = Integer.parseInt(entity.NextChapterId);
                HongLog.info("next chapter:" + chapterid);
                if (!bindData(MSG_NEXTCHAPTER))
                    return false;
                // The new chapter opens at its first page.
                pagefactory.resetToStart();
            }
        }

        pagefactoryOnDraw(mNextPageCanvas);
        settingMenuTop.setBookmarked(hasMark());
        return true;
    }

    /**
     * Posts MSG_NO_NETWORK_ERROR when no network is available, so callers only need to return.
     */
    private boolean isConnectNet() {
        if (!SystemUtil.isNetworkAvailable(mContext)) {
            handler.sendEmptyMessage(MSG_NO_NETWORK_ERROR);
            return false;
        }
        return true;
    }

    /**
     * The bookmark flag lets the renderer mark the page when a bookmark falls inside it.
     */
    final void pagefactoryOnDraw(Canvas canvas) {
        pagefactory.drawPage(canvas, hasMark());
    }

    /**
     * load ChapterEntity cursor and populate
     * validate internet if book not exists on local device
     *
     * @return whether the content was bound right away
     */
    final Boolean bindData(int from) {
        // For online books the result comes only from bindOnlineBook; bindContent then parses the
        // path that bindOnlineBookInfo stored, and a parse failure is reported by message instead.
        // Local files show a progress dialog, apply the shelf encoding and saved position on first
        // entry, load on a ContentRefresher thread, and always return false.
        Boolean rst = true;

        // divide to two function for online web book and local book
        if (bookid > 0) {
            rst = bindOnlineBook(from);
            if (rst) {
                HongLog.info("opening: " + filePath);
                bindContent(filePath);
            }
        } else {
            showProgressDialog();
            pagefactory.setBookName(fileName);
            // if entity == null ,meaning first enter the book. otherwise it is in middle
            // page. no need to load position again
            if (this.entity == null) {
                BookDatabase bookDB = BookDatabase.getInstance(mContext);
                ShelfEntity se = bookDB.getShelfEntityByPath(filePath);
                pagefactory.setChapterIndex(chapterid);
                if (se != null) {
                    pagefactory.setSource(se.getEncoding());
                    // Only when no explicit position was given and continued reading is on are the
                    // saved offset and chapter index taken from the shelf entry.
                    if (pos == -1 && continueread ) {
                        pos = se.getPos();
                        pagefactory.setChapterIndex(se.getChapterid());
                    }
                }
            }
            bookName = fileName;
            new Thread(new ContentRefresher(this)).start();
            rst = false;
        }
        setTopMenuText(true);
        return rst;
    }

    /**
     * @param from : indicate where the prev/next request comes from
     * @return whether the chapter is available locally
     */
    private Boolean bindOnlineBook(int from) {
        // try local first
        BookDatabase bookDB = BookDatabase.getInstance(mContext);
        SQLiteDatabase wdb = bookDB.getReadableDatabase();
        checkDB(wdb);
        ShelfEntity se = new ShelfEntity();
        mIsBookUpdated = false;
        // Only on the first bind of a continued read without an explicit position;
        // MSG_CHECK_BOOK_UPDATE is posted only when the shelf entry has a saved chapter.
        if (continueread && pos == -1 && this.entity == null && bookid > 0) {
            se = bookDB.getShelfEntity(bookid);
            if (se != null && se.getChapterid() > 0) {
                chapterid = se.getChapterid();
                pos = se.getPos();
                shelfmod = se.getShelfmod();
                mIsBookUpdated = se.getneedupdate();
                handler.sendEmptyMessage(MSG_CHECK_BOOK_UPDATE);
            }
        }
        if (bookEntity == null) {
            bookEntity = bookDB.getBook(bookid);
            // When the book row is missing, name and cover come from the shelf entry for the same
            // id, if there is one.
            if (bookEntity == null) {
                bookEntity = new BookEntity();
                se = bookDB.getShelfEntity(bookid);
                if (se != null) {
                    bookEntity.Name = se.getBookname();
                    bookEntity.SetImgUrl(se.getImageurl());
                }
            }
        }
        if (this.entity != null) {
            // A clone, so that later changes to entity do not alter the snapshot backToLastEntity
            // restores.
            lastEntity = (ChapterEntity) this.entity.clone();
        }
        if (chapterid == 0 && bookid > 0) {
            this.entity = bookDB.getFirstChapter(bookid);
        } else {
            this.entity = bookDB.getChapter(chapterid);
        }
        if (this.entity == null) {
            HongLog.info("no local, download from web=" + chapterid);
            getFromWeb(from, chapterid);
            return false;
        }
        if (!bindOnlineBookInfo(from))
            return false;
        // On opening an updated book at its last chapter, that chapter is fetched again quietly so
        // a new next-chapter ID can be picked up.
        if (mIsBookUpdated && from == MSG_ONCREATE && this.entity.NextChapterId.trim().equalsIgnoreCase("lastpage")) {
            getFromWeb(MSG_REFETCH_LASTCHP, this.entity.Chapter_ID);
        }
        // After a move to the next chapter, the following chapter is fetched in the background
        // unless this is the last one.
        if (from == MSG_NEXTCHAPTER && !this.entity.NextChapterId.trim().equalsIgnoreCase("lastpage")) {
            PreLoadNextChapter(Integer.parseInt(this.entity.NextChapterId));
        }
        return true;
    }

    /**
     * The prefetch runs on its own thread and does not block the page turn.
     */
    final void PreLoadNextChapter(int chid) {
        new Thread(new ChapterPrefetcher(this, chid)).start();
    }

    /**
     * save current chapter to sd dir and bindContent to pagefactory associated with it
     * download the chapter if it has no local cache
     *
     * @return whether the chapter file is ready
     */
    final boolean bindOnlineBookInfo(int from) {
        // Cache file example: BookID 12 and ID 345 give "book/12/345.sht" under the cache root. If
        // the file is missing, empty content starts a download and stored content is
        // Base64-decoded and written out. A decode failure posts MSG_SHOW_TEXT_FORMAT_ERROR, and a
        // null write result posts MSG_SHOW_NO_DISK_SPACE.
        if (this.entity == null) {
            handler.sendEmptyMessage(MSG_DOWNLOAD_CHAPTER_ERROR);
            return false;
        }
        //check book cache file in sdcard
        chapterid = this.entity.ID;
        String basepath = Book_PATH + this.entity.BookID;
        fileName = chapterid + ".sht";
        FileCacheUtil fileTools = new FileCacheUtil();
        if (!fileTools.isFileExists(basepath, fileName)) {
            HongLog.info("file does not exist, we should NOT here");
            if (this.entity.Content == null || this.entity.Content.length() == 0) {
                getFromWeb(from, chapterid);
                return false;
            } else {
                byte[] decodeo = null;
                ByteArrayInputStream stream;
                try {
                    decodeo = Base64Util.decode(this.entity.Content);
                    stream = new ByteArrayInputStream(decodeo);
                } catch (Exception ee) {
                    HongLog.error("error2:" + ee.getMessage());
                    handler.sendEmptyMessage(MSG_SHOW_TEXT_FORMAT_ERROR);
                    return false;
                }
                //write stream
                if (fileTools.writeStreamToDir(basepath, fileName, stream) == null) {
                    handler.sendEmptyMessage(MSG_SHOW_NO_DISK_SPACE);
                    return false;
                }
            }
        }
        filePath = fileTools.getRootDir() + basepath + "/" + fileName;
        if (this.entity.ChapterName == null)
            this.entity.ChapterName = "";
        // Without a book name, the chapter name is shown as the book name and no separate chapter
        // title is set.
        if (bookEntity.Name != null) {
            pagefactory.setBookName(bookEntity.Name.trim());
            pagefactory.setChapterTitle(this.entity.ChapterName);
        } else {
            pagefactory.setBookName(this.entity.ChapterName);
        }
        pagefactory.setAutoDetectCharset(true);
        bookName = pagefactory.getBookName();
        return true;
    }

    /**
     * 将TXT文本文件内容加载到缓冲器
     */
    final boolean bindContent(String path) {
        // A pending positive position is applied once and then cleared, so later chapters open at
        // their own start. Any exception posts MSG_OPEN_FILE_FAIL_ERROR and yields false.
        boolean rst = false;
        try {
            pagefactory.parseBook(path);//open file
            if (pos > 0) {
                pagefactory.setPosition(pos);
                pos = 0;
            }
            rst = true;
        } catch (Exception e) {
            handler.sendEmptyMessage(MSG_OPEN_FILE_FAIL_ERROR);
        }
        return rst;
    }

    /**
     * @param currentid current chapter id
     * @param from indicate where the prev/next request comes from
     */
    final void getFromWeb(int from, int currentid) {
        if (!isConnectNet()) {
            //next chapter do not back
            if (from != MSG_PRELOADNEXTCHPATER && lastEntity != null) {
                backToLastEntity();
            }
            return;
        }
        //if preload do not show progress dialog
        if (from != MSG_PRELOADNEXTCHPATER && from != MSG_REFETCH_LASTCHP) {
            showProgressDialog();
        }
        new Thread(new ChapterLoader(this, currentid, from)).start();
    }

    /**
     * The dialog is created once, is indeterminate and not cancelable, and is reused on later
     * calls; any exception while showing it is ignored.
     */
    protected void showProgressDialog() {
        try {
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(mContext, null,
                        getString(R.string.reading_please_wait), true, false);
            } else
                progressDialog.show();
        } catch (Exception e) {
            //do nothing if any error
        }
    }

    /**
     * save chapter to sqlite
     */
    final void insertChapterEntityToDB(ChapterEntity item) {
        // A null chapter posts MSG_DOWNLOAD_CHAPTER_ERROR and nothing is saved.
        if (item == null) {
            handler.sendEmptyMessage(MSG_DOWNLOAD_CHAPTER_ERROR);
            return;
        }
        BookDatabase bookDB = BookDatabase.getInstance(mContext);
        SQLiteDatabase wdb = bookDB.getWritableDatabase();
        checkDB(wdb);
        bookDB.saveChapter(item);
    }

    /**
     * Polls every 10 ms and returns only once neither another thread nor the current thread holds
     * the database lock.
     */
    final void checkDB(SQLiteDatabase wdb) {
        while (wdb.isDbLockedByOtherThreads() || wdb.isDbLockedByCurrentThread()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same request with the download flag off.
     */
    public static ChapterEntity getChapterEntityOnline(int bookId, int chapterId, MessageEntity msg) {
        return getChapterEntityOnline(bookId, chapterId, false, msg);
    }

    /**
     * Fills the {bid}, {cid} and {download} placeholders of the request template; bookId 7,
     * chapterId 42 and download true give 7, 42 and Y.
     */
    public static ChapterEntity getChapterEntityOnline(int bookId, int chapterId, boolean download, MessageEntity msg) {
        String url = ServiceApi.interfaceUrl0.replace("{bid}", Integer.toString(bookId))
                .replace("{cid}", Integer.toString(chapterId))
                .replace("{download}", download ? "Y":"N");
        return ServiceApi.getChapter(url, msg);
    }

    /**
     * create the top menu once and refresh its bookmark state
     */
    final void setTopMenuText(boolean refresh) {
        // The top popup is created once with the back, bookmark and more listeners; each call
        // reloads bookmarks and updates its bookmark state for the current page.
        if (settingMenuTop == null) {
            settingMenuTop = new ReadSettingTopPopup(this, backClickListener,
                    bookMarkClickListener, moreClickListener);
        }
        loadBookMarkList();
        settingMenuTop.setBookmarked(hasMark());
    }

    /**
     * Online books load marks for the current book and chapter, and local files load them by file
     * path. The cleared list is then replaced by the database result.
     */
    private void loadBookMarkList() {
        bookmarklist.clear();
        BookDatabase bookDB = BookDatabase.getInstance(mContext);
        SQLiteDatabase wdb = bookDB.getWritableDatabase();
        checkDB(wdb);
        if (bookid > 0) {
            bookmarklist = bookDB.getBookMarks(bookid, chapterid);
        } else {
            bookmarklist = bookDB.getLocalBookMarks(filePath, null);
        }
    }

    /**
     * Passes enough extras for the bookmark screen to find the same book; local files pass the
     * renderer's chapter index instead of chapterid.
     */
    final void markContentClick() { // open bookmark activity
        Intent intent = new Intent(mContext, BookMarkAndContent.class);
        Bundle bundle = new Bundle();
        if (bookid > 0) {
            bundle.putInt("bookid", bookid);
            bundle.putString("bookname", bookEntity.Name);
            bundle.putInt("chapterid", chapterid);
            bundle.putBoolean("backtoweb", backtoweb);
            bundle.putBoolean("backtoweb_first", backtoweb_first);
        } else {
            bundle.putString("bookfile", filePath);
            bundle.putString("bookname", fileName);
            bundle.putInt("chapterid", pagefactory.getChapterIndex());
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * whether current page has bookmark
     */
    private Boolean hasMark() {
        return (getMarkID() >= 0);
    }

    /**
     * Returns the index of the first bookmark whose offset lies in [page start, cursor). With a
     * page spanning 1200 to 1850, a mark at 1200 counts and one at 1850 belongs to the next page;
     * -1 means none.
     */
    final int getMarkID() {
        if (bookmarklist == null || bookmarklist.size() == 0) return -1;
        int start = pagefactory.getPageStart();
        int end = pagefactory.getCursor();
        for (int i = 0; i < bookmarklist.size(); i++) {
            int pos = bookmarklist.get(i).getPos();
            if (start <= pos && pos < end) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Saving runs on a background thread through SaveProgressTask.
     */
    public void savePos() {
        new Thread(new SaveProgressTask(this)).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single placeholder item lets the options menu open at all; onMenuOpened then shows the
        // custom popups.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false keeps the system menu panel from opening, because the popups replace it.
        openMenu();
        return false;
    }

    /**
     * Cancels any auto-scroll task, then toggles: if either popup is showing, both are dismissed;
     * otherwise the bottom menu and the top bar, offset by sbarHeight, are shown.
     */
    final void openMenu() {
        if (timerIsRuning) {
            timerTask.cancel();
            timerIsRuning = false;
        }
        //set top menu text
        setTopMenuText(false);
        if (settingMenu == null) {
            settingMenu = new ReadSettingMenuPopup(this);
            settingMenu.setOnItemClickListener(gviewClickListener);
            settingMenu.setOnDismissListener(new SettingDismissListener(this));
        }
        if (settingMenuMore != null && settingMenuMore.isShowing()) {
            settingMenuMore.dismiss();
        }
        if (settingMenu.isShowing() || settingMenuTop.isShowing()) {
            settingMenu.dismiss();
            settingMenuTop.dismiss();
            return;
        }
        settingMenu.showAtLocation(mPageWidget, Gravity.BOTTOM, 0, 0);
        settingMenuTop.showAtLocation(mPageWidget, Gravity.TOP, 0, sbarHeight);
    }

    final void dismissMenu() {
        if (settingMenuMore != null && settingMenuMore.isShowing()) {
            settingMenuMore.dismiss();
        }
        if (settingMenu != null && settingMenu.isShowing()) {
            settingMenu.dismiss();
        }
        if (settingMenuTop != null && settingMenuTop.isShowing()) {
            settingMenuTop.dismiss();
        }
    }

    final void removeAllSettingWindows() {
        if (changeFont != null && changeFont.isShowing())
            changeFont.dismiss();
        if (changeBackImage != null && changeBackImage.isShowing())
            changeBackImage.dismiss();
        if (changeBrightness != null && changeBrightness.isShowing())
            changeBrightness.dismiss();
        if (changeProgress != null && changeProgress.isShowing())
            changeProgress.dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initScreedWH(pagefactory.settings.getShowfullscreen());
        pagefactory.setViewSize(screenWidth, screenHeight);

        //init bitmaps for settings
        createBitmap();
        mCurPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);

        mPageWidget.setWidth(screenWidth);
        mPageWidget.setHeight(screenHeight);
        mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
        reloadPage();
    }

    /**
     * Tick interval is autoPlayTime seconds * 1000 / screenHeight ms, one pixel per tick, so a
     * page scrolls in autoPlayTime seconds; 10 s on 1920 px gives 10000/1920 = 5 ms with integer
     * division. The Timer is reused, while each call schedules a new AutoPageTask with a 1 ms
     * first delay.
     */
    protected void autoChangePage(boolean auto) {
        if (auto) {
            autoChangePageNextPage();
        }
        timerIsRuning = true;
        if (timer == null) {
            timer = new Timer();
        }
        timerTask = new AutoPageTask(this);
        int tTime = (pagefactory.settings.getAutoPlayTime() * 1000) / screenHeight;
        timer.schedule(timerTask, 1, tTime);
    }

    /**
     * postInvalidate is used because it can be called off the UI thread, such as from a Timer
     * thread.
     */
    final void autoChangePageRun() {
        playheight++;
        mPageWidget.scrollLine = playheight;
        mPageWidget.postInvalidate();
        if (playheight >= screenHeight) {
            autoChangePageNextPage();
        }
    }

    /**
     * Draws the current page, advances the renderer, switches the widget to page-turn mode 9, the
     * same value given to setScrollLabel when auto reading starts, and draws the next page. It
     * then resets the scroll row and saves the position.
     */
    private void autoChangePageNextPage() {
        pagefactoryOnDraw(mCurPageCanvas);//draw current page
        try {//set next bitmap
            pagefactory.nextPage();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mPageWidget.setChangePage(9);
        pagefactoryOnDraw(mNextPageCanvas);
        mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);

        playheight = 0;//reset auto play next page
        savePos();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When volume keys turn pages, their key-up is swallowed too, so the system does not react
        // to the release.
        if (pagefactory.settings.getVolumekey() && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys imitate a touch near a bottom corner: 90% of the width for next and 10% for
        // previous, at 90% of the height. On 1080x1920 the next-page point is (972, 1728).
        if (pagefactory.settings.getVolumekey()) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                float x = (float) (screenWidth * 0.9);
                float y = (float) (screenHeight * 0.9);
                mPageWidget.setPoint(x, y);
                mPageWidget.calcCornerXY(x, y);

                // The current page is drawn before pageNext or pageUp draws the target into the
                // next canvas; bitmaps, position and animation are only updated when the move
                // succeeds.
                pagefactoryOnDraw(mCurPageCanvas);
                if (pageNext(false)) {
                    mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                    savePos();
                    mPageWidget.startAction();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                float x = (float) (screenWidth * 0.1);
                float y = (float) (screenHeight * 0.9);
                mPageWidget.setPoint(x, y);
                mPageWidget.calcCornerXY(x, y);

                pagefactoryOnDraw(mCurPageCanvas);
                if (pageUp(false)){
                    mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
                    savePos();
                    mPageWidget.startAction();
                }
                return true;
            }
        }
        // Back first stops auto reading. Web readers finish unless the book was new to the shelf,
        // in which case they are asked to add it; shelf readers return to the shelf. Every other
        // case gets the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (timer != null && timerIsRuning) {
                stopAutoReading();
                return true;
            }
            if (backtoweb) {
                if (!backtoweb_first) {
                    finish();
                    return true;
                }
                new AlertDialog.Builder(mContext)
                	.setTitle(getString(R.string.reading_add_favorite))
                	.setMessage(getString(R.string.reading_add_favorite_question))
                	.setPositiveButton(getString(R.string.confirm),
                        new FavoriteAndExitListener(this))
                    .setNegativeButton(getString(R.string.cancel),
                        new DeleteBookAndExitListener(this)).show();
                return true;
            } else if (backtoshelf) {
                exitToShelf();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    } 

    /**
     * SINGLE_TOP with CLEAR_TOP brings back an existing shelf activity on the task and removes the
     * activities above it.
     */
    public void exitToShelf() {
    	finish();
        Intent intent = new Intent(mContext, Shelf.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

	public void exitToWeb() {
    	finish();
    	Intent intent = new Intent(mContext, OnlineActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
	}

    /**
     * Order: set the label, write -1 as the screen-off timeout, hide all popups, hold the wake
     * lock, then start scrolling with the next page prepared.
     */
    final void startAutoReading() {
        Toast.makeText(mContext, getString(R.string.reading_autoscroll_start), Toast.LENGTH_SHORT).show();
        settingMenu.setScrollLabel(9);
        setScreenOffTime(-1);	//during auto play, we disable screen off
        settingMenu.dismiss();	//during auto play, we hide settings window
        removeAllSettingWindows();
        mWakeLock.acquire();
        autoChangePage(true);
    }

    /**
     * Only the task is cancelled, and the Timer is kept for the next start. The widget's scroll
     * line, page-turn mode and screen-off timeout go back to their normal values, and the wake
     * lock is released if held.
     */
    final void stopAutoReading() {
        if (timerTask != null) timerTask.cancel();
        Toast.makeText(mContext, getString(R.string.reading_autoscroll_stop), Toast.LENGTH_SHORT).show();
        settingMenu.setScrollLabel(3);
        timerIsRuning = false;
        mPageWidget.scrollLine = screenHeight;
        mPageWidget.invalidate();
        playheight = 0;
        mPageWidget.setChangePage(pagefactory.settings.getChangePage());
        setScreenOffTime(999);
        if (mWakeLock.isHeld()) mWakeLock.release();
    }

    /**
     * Sets the window's buttonBrightness field by reflection, but only when it exists and is a
     * float: -1 for the default, 0 to turn the lights off. Reflection failures are ignored.
     */
    private void setButtonLight(boolean isDefault) {
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        Field buttonBrightness = null;
        try {
            buttonBrightness = attributes.getClass().getField("buttonBrightness");
            if (buttonBrightness != null)
                if ("float".equals(buttonBrightness.getType().toString())) {
                    buttonBrightness.setFloat(attributes, isDefault ? (-1) : 0);
                    this.getWindow().setAttributes(attributes);
                }
        } catch (NoSuchFieldException fe) {
        } catch (IllegalAccessException ile) {
        }
    }

    //some setup may cause all pages changed, so lay out and redraw the current page
    final void reloadPage() {
        // The layout is rebuilt first, then the cursor and history reset, so the redraw uses the
        // new settings; both bitmaps then show the same page.
        pagefactory.initLayout();
        pagefactory.resetCursor();
        pagefactory.pageHistory.clear();
        pagefactoryOnDraw(mCurPageCanvas);
        mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
        setBrightness(pagefactory.settings.getBrightness());
        mPageWidget.invalidate();
    }

    private void setScreenOffTime() {
        setScreenOffTime(999);
    }

    /**
     * 999 means use the configured timeout, and any other value is written as given, such as -1
     * from startAutoReading. The first call records the system value, defaulting to the new
     * timeout when none is set, and a timeout of 0 is never written.
     */
    private void setScreenOffTime(int ttime) {
        int timeout = ttime == 999 ? pagefactory.settings.getScreenOffTime() : ttime;
        if (SYSTEM_SCREENOFFTIME == 0)
            SYSTEM_SCREENOFFTIME = Settings.System.getInt(this.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, timeout);

        if (timeout != 0)
            Settings.System.putInt(this.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, timeout);
    }

    final void setBrightness(int brightness) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Maps the 0 to 255 setting onto the window's 0 to 1 scale; 128 gives about 0.502.
        lp.screenBrightness = brightness / 255.0f;
        this.getWindow().setAttributes(lp);
    }

    /**
     * Restores the chapter that was showing before a fetch that could not start, keeping chapterid
     * in step with it.
     */
    final void backToLastEntity() {
        if (lastEntity != null) {
            this.entity = lastEntity;
            chapterid = entity.ID;
        }
    }

    private View.OnTouchListener pageOnTouchListener = new PageTouchListener(this);

    /**
     * handler for msg get from new chapter find
     */
    Handler handler = new ReaderHandler(this);

    private View.OnClickListener backClickListener = new BackClickListener(this);

    private View.OnClickListener bookMarkClickListener = new BookmarkToggleListener(this);

    private View.OnClickListener moreClickListener = new MoreMenuClickListener(this);

    AdapterView.OnItemClickListener moreItemClickListener = new MenuItemClickListener(this);

    /**
     * receives battery changes
     */
    public BroadcastReceiver batterChangerReceiver = new BatteryReceiver(this);

    private AdapterView.OnItemClickListener gviewClickListener = new SettingItemClickListener(this);

    /**
     * Dismisses only a showing dialog and keeps the instance for reuse by showProgressDialog; any
     * exception is ignored.
     */
    public void closeProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
