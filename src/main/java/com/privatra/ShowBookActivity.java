/*
 * Shows one book's details: name, author, category, status and a shortened description. The book
 * id comes from the launching intent. showLoading starts a loader thread that runs loadBook, which
 * reads the book from the local database or fetches and caches it from the server. The views and
 * button listeners are then filled on the main thread. Other buttons open the catalog and manage
 * the shelf entry, and the back key can return to the shelf instead of the previous screen.
 */
package com.privatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privatra.entity.BookEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.ServiceApi;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ShowBookActivity extends Activity {
    int bookId;
    Context context;
    boolean backToShelf;

    BookEntity book;
    LinearLayout progressBar;
    LinearLayout bookBox;
    LinearLayout offnetBar;
    Handler uiHandler;
    static boolean isSingleBook = false;
    private ProgressDialog progressDialog;

    /**
     * Message codes for ShowBookHandler, offset from 1 << 12, so their values are 4096, 4097 and
     * 4098.
     */
    final static int MSG_SHOW_PROGRESS = 1 << 12;
    final static int MSG_HIDE_PROGRESS = 1 + (1 << 12);
    final static int MSG_FETCH_ORDER = 2 + (1 << 12);

    public final static int RESULT_REFRESH = 409;
    /**
     * Equals 512; RESULT_REFRESH is 409.
     */
    public final static int RESULT_CLOSE = 1 << 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.showbook);
        context = this;

        // The launching intent must carry extras with "bookid"; "backtoshelf" defaults to false
        // when absent.
        Bundle bd = getIntent().getExtras();
        bookId = bd.getInt("bookid");
        backToShelf = bd.getBoolean("backtoshelf", false);

        progressBar = (LinearLayout) findViewById(R.id.progressBar);
        bookBox = (LinearLayout) findViewById(R.id.bookbox);
        offnetBar = (LinearLayout) findViewById(R.id.offnetBar);
        Button reflashBtn = (Button) findViewById(R.id.offnet_button);
        reflashBtn.setOnClickListener(new ShowBookActionListener(this));
        TextView topText1 = (TextView) this.findViewById(R.id.top_text1);
        topText1.setOnClickListener(new ShowBookBackListener(this));

        uiHandler = new ShowBookHandler(this);

        // Loading starts at once, so the detail views are filled only after the loader thread
        // finishes.
        showLoading();
    }

    /**
     * Shows only the progress bar, hiding the offline bar and the book box, then runs
     * ShowBookLoaderRunnable on a new thread so that database and network work stay off the main
     * thread.
     */
    public void showLoading() {
        offnetBar.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        bookBox.setVisibility(View.GONE);

        Thread loaderThread = new Thread(new ShowBookLoaderRunnable(this));
        loaderThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /*
     * check the existence of the chapter
     */
    public static boolean containsChapter(List<ChapterEntity> chapters, int chapterId) {
        if (chapters.size() == 0) {
            return false;
        }
        // Matches on ChapterEntity.ID and returns at the first hit, so duplicate ids do not
        // matter.
        for (ChapterEntity chap : chapters) {
            if (chap.ID == chapterId) {
                return true;
            }
        }
        return false;
    }

    /*
     * load book from database or internet;
     */
    final void loadBook(final int cBookId) {
        // Runs on the loader thread. The local database is consulted first, and the network is
        // used only when the book is not stored.
        final BookDatabase bookDb = BookDatabase.getInstance(context);
        book = bookDb.getBook(cBookId);

        if (book == null) {
            book = fetchBookOnline(cBookId);
            // A failed fetch returns before runOnUiThread, so no detail view or button listener is
            // set.
            if (book == null) {
                return;
            }
            // The fetched book is stored, so later opens of the same id are served locally.
            bookDb.saveBook(book);
        }

        // This runs on the loader thread; the views are filled on the main thread.
        runOnUiThread(new Runnable() {
            public void run() {
                TextView tbookName = (TextView) findViewById(R.id.bookname);
                TextView tauthor = (TextView) findViewById(R.id.author);
                TextView tcategoryName = (TextView) findViewById(R.id.category);
                TextView tisFinished = (TextView) findViewById(R.id.isfinished);
                TextView tinfo = (TextView) findViewById(R.id.bookinfo);

                tbookName.setText(book.Name);
                tauthor.setText("作者：" + book.Author);
                tcategoryName.setText("类别：" + book.CategoryName);
                // IsFinished "1", compared case-insensitively, shows the finished label; any other
                // value, including null, shows the ongoing label.
                tisFinished.setText("状态：" + ("1".equalsIgnoreCase(book.IsFinished) ? "完结" : "连载中"));
                CharSequence info = book.getInfo();
                // A description longer than 200 characters is cut, trimmed and given "..."; a
                // 250-character text shows its first 200 characters plus the ellipsis.
                if (info.length() > 200) {
                    tinfo.setText(info.subSequence(0, 200).toString().trim() + "...");
                } else {
                    tinfo.setText(info);
                }

                Button downloadbtn = (Button) findViewById(R.id.downloadbtn);
                downloadbtn.setOnClickListener(new ShowBookOrderClickListener(ShowBookActivity.this));

                Button readBookBtn = (Button) findViewById(R.id.readbookbtn);
                readBookBtn.setOnClickListener(new ShowBookButtonListener(ShowBookActivity.this));

                Button readbtn = (Button) findViewById(R.id.readbtn);
                readbtn.setOnClickListener(new ShowContentClickListener(ShowBookActivity.this, cBookId));

                Button addShelf = (Button) findViewById(R.id.addshelf);
                Button deleteShelf = (Button) findViewById(R.id.deleteshelf);

                // If the book is already shelved, the add button is hidden and, outside
                // single-book mode, delete is shown. Otherwise both keep their layout visibility.
                ShelfEntity shelf = bookDb.getShelfEntity(cBookId);
                if ( shelf != null) {
                    addShelf.setVisibility(View.GONE);
                    if (!GlobalDATA.SINGLEBOOKMODE)
                        deleteShelf.setVisibility(View.VISIBLE);
               }

                // Both shelf listeners receive both buttons so either one can swap their
                // visibility after acting.
                addShelf.setOnClickListener(new AddToShelfListener(ShowBookActivity.this, bookDb,
                        cBookId, addShelf, deleteShelf));
                deleteShelf.setOnClickListener(new RemoveFromShelfListener(ShowBookActivity.this, cBookId, addShelf,
                        deleteShelf));
            }
        });
    }

    /*
     * open the catalog
     */
    final void openCatalog() {
        Intent intent = new Intent(context, BookMarkAndContent.class);
        Bundle bd = new Bundle();

        BookDatabase bookDb = BookDatabase.getInstance(context);

        // Requires book to be loaded, since book.Name is read in both branches. Positive ids
        // tolerate a missing shelf entry by sending chapter 0. Other ids read the book file and
        // chapter from the shelf entry, so that entry must exist.
        ShelfEntity shelfEntity = bookDb.getShelfEntity(bookId);
        if (bookId > 0) {
            bd.putInt("bookid", bookId);
            bd.putString("bookname", book.Name);
            bd.putInt("chapterid", shelfEntity == null ? 0 : shelfEntity.getChapterid());
            bd.putString("bookisfinished",
                    "1".equalsIgnoreCase(book.IsFinished) ? "完结" : "连载中");
            bd.putString("bookauthor", book.Author);
            bd.putBoolean("backtoweb", false);
            bd.putBoolean("backtoweb_first", false);
        } else {
            bd.putString("bookfile", shelfEntity.getBookfile());
            bd.putString("bookname", book.Name);
            bd.putInt("chapterid", shelfEntity.getChapterid());
        }
        // Tells BookMarkAndContent to open in catalog-only mode.
        bd.putBoolean("onlyCatalog", true);
        intent.putExtras(bd);
        startActivity(intent);
    }

    /*
     * fetch the book details from the server
     */
    public static BookEntity fetchBookOnline(int cBookId) {

        // Fills the {bid} placeholder of the URL template; for id 123 every "{bid}" becomes "123".
        // loadBook treats a null result as a failed fetch.
        String req = ServiceApi.interfaceUrl2.replace("{bid}",
                Integer.toString(cBookId));
        return ServiceApi.getBook(req, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When opened with backtoshelf, Back launches the shelf and finishes this screen,
        // consuming the key; otherwise default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && backToShelf) {
            this.startActivity(new Intent(this, Shelf.class));
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    final void showProgressDialog() {
        try {
            // A single dialog is created on first use and re-shown afterwards; any exception while
            // showing is ignored.
            if (progressDialog == null) {
                progressDialog = ProgressDialog.show(context, null,
                        getString(R.string.reading_please_wait), true, false);
            } else {
                progressDialog.show();
            }
        } catch (Exception ex) {
        }
    }

    final void dismissProgressDialog() {
        try {
            // Dismisses only a dialog that exists and is showing, so calling it before
            // showProgressDialog does nothing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }
}
