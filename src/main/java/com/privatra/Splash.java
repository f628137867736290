/*
 * Start-up screen. It loads saved global settings and, after an app upgrade, decides whether the
 * embedded books must be imported again by comparing the previously recorded ids with the asset
 * folders. It then either hands off to SplashHandler with message 528 or runs startInit. startInit
 * launches background sync, upgrade, notice and statistics threads, parses an optional share link,
 * and schedules SplashNavigator so the splash stays about 1.5 s. Share-link state lives in the
 * share* fields, which saveShareBook updates when a shared book arrives.
 */
package com.privatra;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privatra.entity.BookEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.EmbeddedBookImporter;
import com.privatra.util.HongLog;
import com.privatra.util.SystemUtil;
import com.privatra.view.ProgressView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

public class Splash extends Activity {
    int shareBookId;
    int shareChapterId;
    boolean shareParsed;
    boolean shareDownloading;
    boolean shareFetching;
    boolean reloadRequired;
    boolean unusedFlag;
    long startTime;

    TextView versionText;
    Context context;
    Handler splashHandler;
    Handler delayHandler;
    ProgressBar initProgress;
    ProgressView loadingView;
    GlobalDATA globalData;

    ArrayList<String> embeddedBookIds;

    public Splash() {
        // The handler is built in the constructor, so it exists before onCreate can send message
        // 528.
        splashHandler = new SplashHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        versionText = (TextView) findViewById(R.id.versionNumber);
        initProgress = (ProgressBar) findViewById(R.id.initProgress);
        context = this;

        globalData = (GlobalDATA) getApplication();
        // The saved data is loaded before the checks below, which read mIsFirstRun,
        // mLastVersionCode, mLastEmbeddedBookid and mFavGender.
        globalData.getMiscDATA(context);
        globalData.getLabaDATA(context);
        globalData.getFavDATA(context);

        // The upgrade block runs only on later launches, and only when the installed version code
        // is greater than the recorded one.
        if (!GlobalDATA.mIsFirstRun) {
            if (globalData.mVesrionCode > GlobalDATA.mLastVersionCode) {
                AssetManager am = getAssets();
                try {
                    // Only the presence of the reload.txt asset matters; it is closed unread. If
                    // it is missing, the IOException is ignored and the flags stay as they were.
                    InputStream instream = am.open("reload.txt");
                    instream.close();
                    GlobalDATA.mHasBookImportedToSDcard = false;
                    reloadRequired = true;
                } catch (IOException e) {
                }

                if (GlobalDATA.mLastEmbeddedBookid.size() < 1) {
                    // Used only when no ids were recorded; the split pattern allows spaces around
                    // commas, giving ["43066", "50501", "51372"].
                    String defaultIds = "43066, 50501, 51372";
                    String[] bookIds = defaultIds.split("\\s*,\\s*");
                    GlobalDATA.mLastEmbeddedBookid = new ArrayList<String>(
                            Arrays.asList(bookIds));
                }
                // Copies the old ids before mLastEmbeddedBookid is replaced by the asset listing
                // below.
                embeddedBookIds = new ArrayList<String>(
                        GlobalDATA.mLastEmbeddedBookid);

                try {
                    // Picks the asset folder from mFavGender: 1 gives "book/nan/", 2 gives
                    // "book/nv/", and any other value lists "book/" itself.
                    String tPrefix = "book/";
                    if (GlobalDATA.mFavGender == 1)
                        tPrefix += "nan/";
                    else if (GlobalDATA.mFavGender == 2)
                        tPrefix += "nv/";
                    String[] files = EmbeddedBookImporter.listAssetDirs(am, tPrefix);
                    if (files != null) {
                        GlobalDATA.mLastEmbeddedBookid = new ArrayList<String>(
                                Arrays.asList(files));
                        // With recorded ids [43066, 50501] and asset folders [43066, 60000],
                        // containsAll is false, so a re-import is flagged and the old list is
                        // restored.
                        if (!embeddedBookIds
                                .containsAll(GlobalDATA.mLastEmbeddedBookid)) {
                            GlobalDATA.mHasBookImportedToSDcard = false;
                            // the import skips the ids it knows and records the new ones itself
                            GlobalDATA.mLastEmbeddedBookid = embeddedBookIds;
                        }
                    }
                } catch (IOException e) {
                }
                // Recording the current version code makes this block run once per upgrade;
                // saveMiscDATA persists the flags changed above.
                GlobalDATA.mLastVersionCode = globalData.mVesrionCode;
                globalData.saveMiscDATA(context);
            }
        }

        // On first run, initialisation runs unless in single-book mode. On later runs it runs only
        // if books are already imported. Otherwise SplashHandler takes over through message 528.
        boolean shouldStartInit = GlobalDATA.mIsFirstRun ? !GlobalDATA.SINGLEBOOKMODE
                : GlobalDATA.mHasBookImportedToSDcard;
        if (!shouldStartInit) {
            versionText.setText(R.string.splash_version);
            splashHandler.sendEmptyMessage(528);
        } else {
            startInit();
        }
    }

    final void startInit() {
        // Taken first so navigateHome measures its delay from the start of initialisation.
        startTime = System.currentTimeMillis();
        showVersion();
        EmbeddedBookImporter.startSyncIfNeeded(context);
        startUpgradeCheckTask(context);
        startLabaFetchTask(context);
        startStatsTask(context);
        navigateHome();
    }

    public static void startUpgradeCheckTask(Context context) {
        // The upgrade and notice threads start only when a network is available; the statistics
        // thread always starts.
        if (SystemUtil.isNetworkAvailable(context)) {
            Thread upgradeThread = new Thread(new UpgradeCheckRunnable(context));
            upgradeThread.start();
        }
    }

    public static void startLabaFetchTask(Context context) {
        if (SystemUtil.isNetworkAvailable(context)) {
            Thread labaThread = new Thread(new LabaFetchRunnable(context));
            labaThread.start();
        }
    }

    public static void startStatsTask(Context context) {
        Thread statsThread = new Thread(new RunCountRunnable(context));
        statsThread.start();
    }

    private void handleShareLink() {
        // The flags are reset first, so every early return below leaves the link unparsed and no
        // download pending.
        shareParsed = false;
        shareDownloading = false;
        Uri uri = getIntent().getData();
        if (uri == null)
            return;

        // Only the last path segment is parsed, split at its last '&' and each half at its last
        // '='; "a=12&b=34" gives book 12 and chapter 34.
        String path = uri.getLastPathSegment();
        HongLog.info("path:" + path);
        int splitIdx = path == null ? -1 : path.lastIndexOf("&");
        if (splitIdx < 0)
            return;

        String part1 = path.substring(0, splitIdx);
        String part2 = path.substring(splitIdx + 1, path.length());
        splitIdx = part1.lastIndexOf("=");
        int splitIdx2 = part2.lastIndexOf("=");
        if (splitIdx < 0 || splitIdx2 < 0)
            return;

        try {
            shareBookId = Integer.parseInt(part1.substring(splitIdx + 1,
                    part1.length()));
            shareChapterId = Integer.parseInt(part2.substring(splitIdx2 + 1,
                    part2.length()));
        } catch (NumberFormatException nfe) {
            return;
        }

        HongLog.info("from share id:" + shareBookId + "," + shareChapterId);
        shareParsed = true;
        BookDatabase bookDb = BookDatabase.getInstance(context);
        SQLiteDatabase db = bookDb.getReadableDatabase();
        // The shelf lookup waits for the database lock; a book already on the shelf needs no
        // download.
        waitForDbUnlock(db);
        if (bookDb.getShelfEntity(shareBookId) != null)
            return;

        // Both flags are set before the fetch thread starts, so they are already true once it
        // runs.
        shareDownloading = true;
        shareFetching = true;
        new Thread(new ShareBookFetchRunnable(this)).start();
    }

    final void saveShareBook(BookEntity book) {
        // A null book means the fetch failed: the share flags are cleared and a failure toast is
        // shown.
        shareFetching = false;
        if (book != null) {
            EmbeddedBookImporter.saveBookWithStatus(context, book,
                    shareChapterId);

            Thread imageLoader = new Thread(new CoverDownloadRunnable(this,
                    book));
            imageLoader.start();
        } else {
            shareParsed = false;
            shareDownloading = false;
            Toast.makeText(context, getString(R.string.splash_share_fail),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void navigateHome() {
        handleShareLink();
        long elapsed = System.currentTimeMillis() - startTime;
        // Keeps the splash up about 1.5 s after startTime: 400 ms elapsed gives a 1100 ms delay,
        // and 1500 ms or more gives 100 ms.
        long delay = elapsed < 1500 ? 1500 - elapsed : 100;
        delayHandler = new Handler();
        delayHandler.postDelayed(new SplashNavigator(this), delay);
    }

    private static void waitForDbUnlock(SQLiteDatabase db) {
        // Polls every 10 ms until the database is locked by no thread, including this one; an
        // interrupt is printed and polling continues.
        while (true) {
            if (db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
    }

    private void showVersion() {
        versionText.setText("V" + globalData.mVersionName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed so the splash cannot be left before it navigates on its own.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
