/*
 * Shows a book's chapter catalog and its bookmarks in two tabs, one page of chapters at a time.
 * onCreate reads the intent extras, wires tabs, lists and page buttons to listener objects holding
 * this activity, creates BookContentHandler and starts BookLoadTask on a new thread. Chapter lists
 * come from the server or stored JSON (loadChapters), a per-file cache (loadChapterCache), or
 * parsing a plain or XML book; paginate then cuts chapters into pageSize slices in pageChapters,
 * which the chapter adapter shows. chapters, page, pageTotal and chapterCount are shared by loader
 * threads, the handler and the listeners.
 */
package com.privatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.MessageEntity;
import com.privatra.content.parser.BookContentParser;
import com.privatra.content.xml.BookContent;
import com.privatra.content.xml.XmlBookParser;
import com.privatra.content.xml.XmlSource;
import com.privatra.reader.TextDecoder;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.HongLog;
import com.privatra.util.ServiceApi;
import com.privatra.util.SystemUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class BookMarkAndContent extends Activity {
	Handler handler;
	Context context;
	ListView contentList;
	ListView markList;
	BookMarkAdapter bookMarkAdapter;
	ChapterAdapter chapterAdapter;
	TextView pageText;
	LinearLayout progressBar, offlineBar;
	RelativeLayout emptyBar;
	LinearLayout switchBoard, infoBoard;
	String bookFile;
	String bookName;
	int bookId;
	int startChapterId;
	int chapterId;
	int selectedChapterId;
	int chapterCount;
	/**
	 * Chapters per catalog page; page is 1-based, so page p covers indexes (p-1)*50 up to p*50.
	 */
	int pageSize = 50;
	int page = 1;
	int pageTotal;
	int chapterTotal;
	int selectedPosition;
	ChapterEntity currentChapter;
	String filter = "";
	boolean backToWeb = false;
	boolean backToWebFirst = false;
	boolean onlyCatalog = false;
	List<BookMarkEntity> bookMarks;
	List<ChapterEntity> pageChapters;
	List<ChapterEntity> chapters;
	int pressedIcon = R.drawable.home_toptab_pressed_m;
	int folderIcon = R.drawable.home_folder1_off_l;
	/**
	 * Message codes for the handler; turnToCurrentChapter sends MSG_SHOW_PAGE and openFile sends
	 * MSG_NO_CHAPTER.
	 */
	static final int MSG_SHOW_PAGE = 341;
	static final int MSG_NO_CHAPTER = 342;
	static final int MSG_RESERVED = 343;
	static final int MSG_SCAN_PROGRESS = 344;
	static final int MSG_CHAPTER_FETCHED = 345;
	static final int MSG_OPEN_CHAPTER = 352;

	BookContent bookContent;

	ProgressDialog loadingDialog = null;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarkandcontent);
		progressBar = (LinearLayout) findViewById(R.id.progressBar);
		final LinearLayout layout = (LinearLayout) findViewById(R.id.bookbox);
		contentList = (ListView) findViewById(R.id.bookcontentlist);
		markList = (ListView) findViewById(R.id.marklist);
		offlineBar = (LinearLayout) findViewById(R.id.offnetBar);
		emptyBar = (RelativeLayout) findViewById(R.id.emptyBar);
		switchBoard = (LinearLayout) findViewById(R.id.switch_board);
		infoBoard = (LinearLayout) findViewById(R.id.info_board);
		// Reads ids, file, name and navigation flags and fills the header; switchBoard and
		// infoBoard are looked up first because it hides one of them.
		initExtras();
		((Button) findViewById(R.id.offnet_button)).setOnClickListener(new ChapterJumpClickListener(this));
		final Button contentButton = (Button) findViewById(R.id.btn_content), bookmarkButton = (Button) findViewById(R.id.btn_bookmark);
		contentButton.setOnClickListener(new ContentsTabListener(this, contentButton, bookmarkButton, layout));
		bookmarkButton.setOnClickListener(new BookmarkTabListener(this, contentButton, bookmarkButton));
		markList.setOnCreateContextMenuListener(contextMenuListener);
		layout.setVisibility(View.INVISIBLE);
		contentList.setOnItemClickListener(new ChapterItemClickListener(this));
		markList.setOnItemClickListener(new ChapterOpenListener(this));
		((Button) findViewById(R.id.bookcatelog_create)).setOnClickListener(new CreateCatalogClickListener(this));
		handler = new BookContentHandler(this, layout);
		new Thread(new BookLoadTask(this)).start();
	}
	private View.OnClickListener clickListener = new PageJumpClickListener(this);
	private void initExtras() {
		context = this;
		// getExtras() is used without a null check, so the activity must be started with extras.
		final Bundle extras = getIntent().getExtras();
		bookId = extras.getInt("bookid");
		chapterId = extras.getInt("chapterid");
		startChapterId = chapterId;
		bookFile = extras.getString("bookfile");
		bookName = extras.getString("bookname");
		backToWeb = extras.getBoolean("backtoweb", false);
		backToWebFirst = extras.getBoolean("backtoweb_first", false);
		onlyCatalog = extras.getBoolean("onlyCatalog", false);
		// Catalog-only mode hides switchBoard and fills the name, author and status views;
		// otherwise infoBoard is hidden and the name goes in top_text2.
		if (onlyCatalog) {
			switchBoard.setVisibility(View.GONE);
			final TextView nameView = (TextView) findViewById(R.id.bookname);
			final TextView author = (TextView) findViewById(R.id.author);
			final TextView statusView = (TextView) findViewById(R.id.isfinished);
			nameView.setText(bookName);
			author.setText("\u4f5c\u8005\uff1a" + extras.getString("bookauthor"));
			statusView.setText("\u72b6\u6001\uff1a" + extras.getString("bookisfinished"));
		}
		else {
			infoBoard.setVisibility(View.GONE);
			((TextView) findViewById(R.id.top_text2)).setText(bookName);
		}
		HongLog.info(":" + bookId + ":" + chapterId + ":" + backToWeb);
		((TextView) findViewById(R.id.top_text1)).setOnClickListener(new ContentFinishListener(this));
		pageText = (TextView) findViewById(R.id.textpage);
		pageText.setOnClickListener(clickListener);
		((TextView) findViewById(R.id.jump)).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.nextpage)).setOnClickListener(new NextPageClickListener(this));
		((TextView) findViewById(R.id.prepage)).setOnClickListener(new PrevPageClickListener(this));
	}

	private View.OnCreateContextMenuListener contextMenuListener = new BookMarkContextMenuListener(this);
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.position indexes bookMarks, so bookMarks must stay in the same order as the rows
		// markList shows.
		final BookMarkEntity bookMark = bookMarks.get(info.position);
		final BookDatabase database = BookDatabase.getInstance(context);
		switch (item.getItemId()) {
			// FIRST+1 deletes the long-pressed bookmark by id, FIRST+2 all bookmarks of this book
			// and file; both update the in-memory list and refresh both adapters. Any other id
			// does nothing but is still reported as handled.
			case Menu.FIRST + 1:
				database.deleteBookMarks(bookMark.getId(), 0);
				bookMarks.remove(info.position);
				bookMarkAdapter.notifyDataSetChanged();
				chapterAdapter.notifyDataSetChanged();
				break;
			case Menu.FIRST + 2:
				database.deleteAllBookMarks(bookId, bookFile);
				bookMarks.clear();
				bookMarkAdapter.notifyDataSetChanged();
				chapterAdapter.notifyDataSetChanged();
				break;
		}
		return true;
	}

	/**
	 * Shows the counter as page/pageTotal, for example 2/5.
	 */
	final void updatePageText() {
		pageText.setText(Integer.toString(page) + "/" + Integer.toString(pageTotal));
	}

	/**
	 * Needs paginate to have run first, since it creates pageChapters and sets chapterCount and
	 * pageTotal, and page must lie from 1 to pageTotal. With 120 chapters and page 3, end is 150,
	 * clamped to 120, and the page holds indexes 100 to 119.
	 */
	final void showCurrentPage() {
		pageChapters.clear();
		int end = pageSize * page;
		if (end > chapterCount) {
			end = chapterCount;
		}
		pageChapters.addAll(chapters.subList((page - 1) * pageSize, end));
		chapterAdapter.notifyDataSetChanged();
		updatePageText();
	}

	/**
	 * loadChapterCache first replaces chapters with the cached list or an empty one. Only when
	 * nothing is cached is the file parsed, its chapters taking ids 0, 1, 2 and so on.
	 */
	final void loadChaptersPlain() {
		this.loadChapterCache();
		if (chapters.size() > 0) {
			return;
		}
		final BookContentParser parser = new BookContentParser();
		parser.parse(bookFile);
		for (int i = 0; i < parser.getChapterCount(); i++) {
			final ChapterEntity chapter = new ChapterEntity();
			chapter.ChapterName = parser.getChapterTitles().get(i);
			chapter.Chapter_ID = i;
			chapters.add(chapter);
		}
	}

	final void loadChaptersFromXml() {
		final XmlSource source = XmlSource.open(bookFile);
		System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
		XmlBookParser parser = null;
		try {
			parser = new XmlBookParser();
		}
		catch (final SAXException e) {
			e.printStackTrace();
		}
		bookContent = null;
		try {
			bookContent = parser.parse(source);
		}
		catch (final Exception e) {
			e.printStackTrace();
		}
		// The cache is read after parsing, so a cached list for this file wins even when parsing
		// succeeded.
		this.loadChapterCache();
		// A file that could not be parsed keeps the cached or empty list, as does a cached one.
		if (bookContent == null || chapters.size() > 0) {
			return;
		}
		for (int i = 0; i < bookContent.chapters.size(); i++) {
			final ChapterEntity chapter = new ChapterEntity();
			chapter.ChapterName = bookContent.chapters.get(i).title;
			chapter.Chapter_ID = i;
			chapters.add(chapter);
		}
	}

	/**
	 * Rebuilds pageChapters as a new list for the current page and sets chapterCount and
	 * pageTotal; with chapters null nothing changes. A page whose start lies past end leaves
	 * pageChapters empty instead of failing.
	 */
	final void paginate() {
		if (chapters != null) {
			chapterCount = chapters.size();
			int end = pageSize * page;
			if (end >= chapterCount) {
				end = chapterCount;
				if (chapterCount == 0) {
					end = 0;
				}
			}
			pageChapters = new ArrayList<ChapterEntity>();
			final int start = (page - 1) * pageSize;
			if (start <= end) {
				pageChapters.addAll(chapters.subList(start, end));
			}
			// Rounds up: 120 chapters give 2 + 1 = 3 pages, 100 give 2, 0 give 0.
			if (chapterCount % pageSize > 0) {
				pageTotal = (chapterCount / pageSize) + 1;
			} else {
				pageTotal = chapterCount / pageSize;
			}
		}
	}

	/**
	 * Jumps to the catalog page holding the current chapter and sends 341. If no chapter matches,
	 * it falls back to the first entry.
	 */
	final void turnToCurrentChapter() {
		// startChapterId is reused here as the list index of chapterId, 0 when not found.
		startChapterId = 0;
		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).Chapter_ID == chapterId) {
				startChapterId = i;
				break;
			}
		}
		// Index 120 with 50 per page gives page 120 / 50 + 1 = 3.
		page = (startChapterId / pageSize) + 1;
		paginate();
		handler.sendEmptyMessage(MSG_SHOW_PAGE);
	}

	/** Opens the reader at chapterId; pos -1 leaves the position to the reader. */
	final void openReader(int chapterId, int pos, boolean continueRead) {
		Intent intent = new Intent(context, ShowContent.class);
		// The extras mirror those read in initExtras, plus pos and continueread.
		Bundle bd = new Bundle();
		bd.putInt("bookid", bookId);
		bd.putInt("chapterid", chapterId);
		bd.putString("bookfile", bookFile);
		bd.putString("bookname", bookName);
		bd.putInt("pos", pos);
		bd.putBoolean("continueread", continueRead);
		bd.putBoolean("backtoweb", backToWeb);
		bd.putBoolean("backtoweb_first", backToWebFirst);
		// With CLEAR_TOP, an existing ShowContent in the task is brought forward and the
		// activities above it are closed.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bd);
		startActivity(intent);
	}

	private void showOfflineBar() {
		progressBar.setVisibility(View.GONE);
		offlineBar.setVisibility(View.VISIBLE);
	}

	final void loadChapters() {
		// Runs on a loading thread (BookLoadTask, ChapterJumpClickListener), where views must not be changed.
		runOnUiThread(new Runnable() {
			public void run() {
				offlineBar.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}
		});
		final BookDatabase database = BookDatabase.getInstance(context);
		String content = null;
		// The server is asked only when the network is available and shouldUpdateChapters(bookId)
		// returns true; a fetched non-empty list is stored as JSON, otherwise the stored JSON is
		// used.
		if (SystemUtil.isNetworkAvailable(context) && (database.shouldUpdateChapters(bookId))) {
			final String url = ServiceApi.interfaceUrl1.replace("{bid}", Integer.toString(bookId));
			chapters = ServiceApi.getChapterList(url, null);
			if (chapters != null && chapters.size() > 0) {
				com.google.gson.Gson gson = new com.google.gson.Gson();
				content = gson.toJson(chapters);
				database.saveChapterListJson(bookId, content);
			}
			else {
				content = database.getChapterList(bookId);
				if (content != null) {
					chapters = new com.google.gson.Gson().fromJson(content, new ChapterListTypeToken2(this).getType());
				}
			}
		}
		else {
			// Here the stored list is used; with none stored the offline bar replaces the progress
			// bar and chapters is left as it was. After any branch chapters may be null or empty,
			// and paginate skips a null list.
			content = database.getChapterList(bookId);
			if (content == null) {
				runOnUiThread(new Runnable() {
					public void run() {
						showOfflineBar();
					}
				});
			}
			else {
				chapters = new com.google.gson.Gson().fromJson(content, new ChapterListTypeToken(this).getType());
			}
		}
	}

	/**
	 * Replaces chapters with the list cached as JSON under the book's file path, or with a new
	 * empty list when none is cached; the previous list is dropped either way.
	 */
	public void loadChapterCache() {
		final com.google.gson.Gson gson = new com.google.gson.Gson();
		String content;
		content = BookDatabase.getInstance(context).getChapterListByFile(bookFile);
		if(content==null){
			chapters=new ArrayList<ChapterEntity>();
		}else{
			chapters = gson.fromJson(content, new ChapterListTypeToken3(this).getType());
		}
	}
	private MappedByteBuffer fileBuffer = null;
	protected int fileLength = 0;
	/**
	 * Maps the whole file read-only and parses it on ChapterParseTask's thread. A null bookFile
	 * returns with an empty list and no dialog; a file that cannot be read or mapped sends 342.
	 */
	protected void openFile() {
		chapters = new ArrayList<ChapterEntity>();
		if (bookFile == null)
			return;
		final File bookFileObject = new File(bookFile);
		final long fileSize = bookFileObject.length();
		// fileLength is the byte count used as the scan limit in readLine and as the dialog
		// maximum.
		fileLength = (int) fileSize;
		try {
			final RandomAccessFile file = new RandomAccessFile(bookFileObject, "r");
			final FileChannel inChannel = file.getChannel();
			fileBuffer = inChannel.map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
			// The mapping stays valid after the file is closed.
			file.close();
		}
		catch (final FileNotFoundException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(MSG_NO_CHAPTER);
			return;
		}
		catch (final IOException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(MSG_NO_CHAPTER);
			return;
		}
		final BookDatabase database = BookDatabase.getInstance(context);
		// The charset name comes from the shelf entry for this path; readLine compares it with
		// UTF-16LE and UTF-16BE, and any other value is scanned byte by byte.
		encoding = database.getShelfEntityByPath(bookFile).getEncoding();
		decoder = new TextDecoder();
		decoder.init();
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setOnCancelListener(new ContentCancelListener(this));
		// The maximum is the file size in bytes, the same unit bytesRead counts in.
		loadingDialog.setMax(fileLength);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		loadingDialog.setIcon(android.R.drawable.ic_dialog_info);
		loadingDialog.setTitle(context.getString(R.string.loading));
		loadingDialog.show();
		new Thread(new ChapterParseTask(this)).start();
	}

	TextDecoder decoder;
	String encoding;
	/**
	 * Total bytes scanned by readLine, whether or not a line was returned.
	 */
	int bytesRead = 0;
	// Reads one line starting at index; returns its bytes only when the line is 6 to 100 bytes long
	byte[] readLine(final int index) {
		int end = index;
		byte[] lineBytes = null;
		if (encoding.equals("UTF-16LE")) {
			// Also stops at end of file; the bound fileLength - 1 keeps a trailing odd byte from
			// being read as half a pair.
			while (end < fileLength - 1) {
				final byte b1 = fileBuffer.get(end++), b2 = fileBuffer.get(end++);
				if (b1 == 0x0A && b2 == 0x00) {
					break;
				}
			}
		}
		else if (encoding.equals("UTF-16BE")) {
			while (end < fileLength - 1) {
				final byte b1 = fileBuffer.get(end++), b2 = fileBuffer.get(end++);
				if (b1 == 0x00 && b2 == 0x0A) {
					break;
				}
			}
		}
		else {
			while (end < fileLength) {
				if (fileBuffer.get(end++) == 0x0A) {
					break;
				}
			}
		}
		final int length = end - index;
		if (length <= 100 && length >= 6) {
			lineBytes = new byte[length];
			for (int i = 0; i < length; i++) {
				lineBytes[i] = fileBuffer.get(index + i);
			}
			bytesRead += length;
		}
		else {
			bytesRead += length;
		}
		return lineBytes;
	}

	MessageEntity message = new MessageEntity();
	/**
	 * Polls every 10 ms until neither another thread nor this one holds the database lock; an
	 * interrupt is printed and polling goes on.
	 */
	void waitForDatabase(final SQLiteDatabase database) {
		while (database.isDbLockedByOtherThreads() || database.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			}
			catch (final InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
