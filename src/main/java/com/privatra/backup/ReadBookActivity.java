/*
 * Shows a book's chapters as a list, pageSize entries per page. onCreate reads the book id and
 * header text from the intent extras and wires the close, reload and paging controls. loadChapter
 * then hides the book views, shows progress and runs a ChapterLoader on a new thread. A
 * ReadBookHandler is created first, along with the MSG_LOAD_DONE and MSG_LOAD_FAILED codes
 * declared here. refreshPage copies the slice for currentPage from chapters into pageItems.
 */
package com.privatra.backup;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.ChapterAdapter;
import com.privatra.R;
import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.ChapterEntity;

import java.util.List;

public class ReadBookActivity extends Activity {
	Handler handler;
	final static int MSG_LOAD_DONE = 0x130;
	final static int MSG_LOAD_FAILED = 0x131;
	
	Context context;
	int bookId = 0;
	/**
	 * chapterCount bounds the last page's slice, and currentPage is 1-based.
	 */
	int chapterCount = 0;
	int chapterIndex = 0;
	int pageSize = 50;
	int currentPage = 1;
	int pageCount = 0;
    List<BookMarkEntity> bookMarks;
	
	ListView contentList;
	ChapterAdapter contentAdapter;
	/**
	 * refreshPage refills pageItems in place and notifies contentAdapter, so the adapter is
	 * expected to display this same list object.
	 */
	List<ChapterEntity> chapters, pageItems;
	
	TextView pageIndicator;
	
	LinearLayout bookBox,progressBar,offnetBar;
	
	/**
	 * One instance serves both the page indicator and the jump control.
	 */
	private View.OnClickListener pageClickListener =
            new JumpDialogClickListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readbook);
		
		initViews();
		
		progressBar = (LinearLayout)this.findViewById(R.id.progressBar);
		bookBox = (LinearLayout)this.findViewById(R.id.bookbox);
		contentList = (ListView) this.findViewById(R.id.bookcontentlist);
		offnetBar = (LinearLayout)this.findViewById(R.id.offnetBar);
		contentList.setOnItemClickListener(new ChapterClickListener(this));

		// Created on the UI thread before loadChapter starts the loader thread.
		handler = new ReadBookHandler(this);
		loadChapter(bookId);
	}
	
	private void initViews(){
		context = this;
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras, or this line fails. A missing "bookid" yields 0.
		bookId = extras.getInt("bookid");
		
		//返回按钮
		((Button)this.findViewById(R.id.top_text1)).setOnClickListener(new CloseClickListener(this));	
		
		((Button)this.findViewById(R.id.offnet_button)).setOnClickListener(new ReloadClickListener(this));	
		
		TextView bookName = (TextView)this.findViewById(R.id.bookname);
		TextView bookAuthor = (TextView)this.findViewById(R.id.author);
		TextView bookIsFinished = (TextView)this.findViewById(R.id.isfinished);
		bookName.setText(extras.getString("bookname"));
		bookAuthor.setText("作者："+extras.getString("bookauthor"));
		bookIsFinished.setText("状态：" + extras.getString("bookisfinished"));

		//页数指示
		pageIndicator = (TextView)this.findViewById(R.id.textpage);
		pageIndicator.setOnClickListener(pageClickListener);		
		
		//页数跳转
		((TextView)this.findViewById(R.id.jump)).setOnClickListener(pageClickListener);
		
		//下一页
		((TextView)this.findViewById(R.id.nextpage)).setOnClickListener(new NextPageClickListener(this));
		
		//上一页
		((TextView)this.findViewById(R.id.prepage)).setOnClickListener(new PrevPageClickListener(this));
	}

	/**
	 * Update current page index with format "x / n"
	 */
	final void updatePageIndicator() {
		pageIndicator.setText(Integer.toString(currentPage)
                + "/" + Integer.toString(pageCount));
	}

	/**
	 * Use current page index(currentPage), and pageSize(default 50),
	 * to refresh the view with new data.
	 */
	final void refreshPage() {
		pageItems.clear();
		// Example: pageSize 50, currentPage 3 and chapterCount 120 give posEnd 150, clamped to
		// 120, so chapters 100 to 119 (20 items) are shown. currentPage must stay between 1 and
		// pageCount, or subList throws.
		int posEnd = pageSize * currentPage;
		if (posEnd > chapterCount) {
			posEnd = chapterCount;
		}
		// addAll copies the subList view, so pageItems does not stay tied to chapters.
		pageItems.addAll(chapters.subList((currentPage - 1) * pageSize, posEnd));
		contentAdapter.notifyDataSetChanged();
		updatePageIndicator();
	}

	void loadChapter(int bookId) {
		// Hides the content and error views so only the progress bar shows while the loader thread
		// runs.
		bookBox.setVisibility(View.GONE);
		offnetBar.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		
        ChapterLoader dataLoader = new ChapterLoader(this, bookId);
		(new Thread(dataLoader)).start();
	}
	
	/**
	 * Blocks the calling thread, polling every 10 ms, while the database reports a lock held by
	 * this or another thread. Interrupts are printed and polling continues.
	 */
	void waitForDatabase(SQLiteDatabase db){
		while(db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()){
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		
	}

}
