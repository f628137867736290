/*
 * Keeps the reader's local SQLite store of books, chapters, chapter-list JSON, shelf records,
 * bookmarks, downloads and feedback in one helper. The TABLES array drives both table creation in
 * onCreate and the static name and column lists, so a column added there appears in both. Writers
 * build ContentValues and either replace on the primary key or update first and insert only when
 * no row matched. Readers pass SQL to query or first, which map each cursor row through read by
 * the requested entity class. Dates are stored through time and read back through date, with NULL
 * meaning no date.
 */
package com.privatra.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privatra.entity.AdviceEntity;
import com.privatra.entity.BookEntity;
import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.DownloadEntity;
import com.privatra.entity.ShelfEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图书数据库：书籍、章节、目录、书架、书签、下载、反馈。表名与DbProvider的路径一致，
 * 日期存为毫秒数。
 */
public class BookDatabase extends SQLiteOpenHelper {
	/**
	 * Each row is a table name followed by full column definitions in CREATE TABLE order; the
	 * first word of each definition is the column name.
	 */
	private static final String[][] TABLES = {
		{"book", "id INTEGER PRIMARY KEY", "sitebookid INTEGER", "name TEXT", "author TEXT",
			"categoryname TEXT", "isfinished TEXT", "info TEXT", "imgurl TEXT", "chaptercount INTEGER"},
		{"book_shelf", "id INTEGER PRIMARY KEY AUTOINCREMENT", "bookname TEXT", "bookid INTEGER DEFAULT 0",
			"bookfile TEXT", "chapterid INTEGER DEFAULT 0", "chaptercount INTEGER DEFAULT 0", "pos INTEGER DEFAULT 0", "imageurl TEXT",
			"chaptername TEXT", "progress REAL", "readdate INTEGER", "updatedate INTEGER",
			"shelfmod INTEGER DEFAULT 0", "encoding TEXT", "filetype INTEGER DEFAULT 0", "parentid INTEGER DEFAULT 0",
			"needupload INTEGER DEFAULT 1", "needupdate INTEGER DEFAULT 0"},
		{"book_chapter", "id INTEGER PRIMARY KEY", "bookid INTEGER DEFAULT 0", "chaptername TEXT", "content TEXT",
			"nextchapterid TEXT", "previouschapterid TEXT", "isvipchapter INTEGER"},
		{"book_catelog", "id INTEGER PRIMARY KEY AUTOINCREMENT", "bookid INTEGER DEFAULT 0", "bookfile TEXT",
			"content TEXT"},
		{"book_mark", "id INTEGER PRIMARY KEY AUTOINCREMENT", "bookid INTEGER DEFAULT 0", "chapterid INTEGER",
			"filepath TEXT", "markname TEXT", "progress REAL", "pos INTEGER", "info TEXT",
			"addtime INTEGER", "flag INTEGER DEFAULT 1"},
		{"book_download", "id INTEGER PRIMARY KEY AUTOINCREMENT", "bookid INTEGER DEFAULT 0", "bookname TEXT",
			"totalnum INTEGER", "nownum INTEGER", "nextchapterid TEXT", "onlyfree INTEGER", "status INTEGER"},
		{"app_advice", "ID INTEGER", "content TEXT"}};

	/** 各表名及其列名，按下标对应 */
	public static final List<String> tableNames = new ArrayList<String>();
	public static final List<String[]> tableColumns = new ArrayList<String[]>();
	static {
		// Splits each definition at spaces and keeps the first word, so "bookid INTEGER DEFAULT 0"
		// gives "bookid"; both lists are filled in the same pass, keeping their indexes aligned.
		for (String[] t : TABLES) {
			String[] cols = new String[t.length - 1];
			for (int i = 1; i < t.length; i++)
				cols[i - 1] = t[i].split(" ")[0];
			tableNames.add(t[0]);
			tableColumns.add(cols);
		}
	}

	/**
	 * Shared helper; getInstance replaces it when it was built for a different application
	 * context.
	 */
	private static BookDatabase instance;
	/**
	 * Always an application context, which getInstance compares by identity with the caller's.
	 */
	private final Context context;

	private BookDatabase(Context context) {
		// Opens book.db at schema version 1 with the default cursor factory.
		super(context, "book.db", null, 1);
		this.context = context;
	}

	/** 每个应用一个实例（换了Application，如在测试中，则重新打开） */
	public static synchronized BookDatabase getInstance(Context context) {
		// Synchronized so two threads cannot both see null and build separate helpers.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new BookDatabase(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String[] t : TABLES) {
			// Joins the definitions with commas, e.g. CREATE TABLE app_advice (ID INTEGER, content
			// TEXT); runs when book.db is first created.
			StringBuilder sql = new StringBuilder("CREATE TABLE ").append(t[0]).append(" (");
			for (int i = 1; i < t.length; i++)
				sql.append(i > 1 ? ", " : "").append(t[i]);
			db.execSQL(sql.append(")").toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Passes straight to SQLiteDatabase.query with no grouping; the caller owns the returned
	 * cursor and must close it.
	 */
	public Cursor queryTable(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	/**
	 * Turns bind values into strings with String.valueOf, so the int 5 becomes "5" and a null
	 * becomes the text "null".
	 */
	private static String[] args(Object... values) {
		String[] a = new String[values.length];
		for (int i = 0; i < values.length; i++)
			a[i] = String.valueOf(values[i]);
		return a;
	}

	/**
	 * Returns a boxed Long so a null date is stored as SQL NULL rather than 0.
	 */
	private static Long time(Date d) {
		return d == null ? null : d.getTime();
	}

	/**
	 * Inverse of time: a NULL column gives null, any other value a Date at those milliseconds.
	 */
	private static Date date(Cursor c, String col) {
		int i = c.getColumnIndex(col);
		return c.isNull(i) ? null : new Date(c.getLong(i));
	}

	private static int getInt(Cursor c, String col) {
		return c.getInt(c.getColumnIndex(col));
	}

	private static String getString(Cursor c, String col) {
		return c.getString(c.getColumnIndex(col));
	}

	/**
	 * Returns the number of rows changed, which the update-then-insert methods test against 0.
	 */
	private int update(String table, ContentValues values, String where, Object... whereArgs) {
		return getWritableDatabase().update(table, values, where, args(whereArgs));
	}

	private void delete(String table, String where, Object... whereArgs) {
		getWritableDatabase().delete(table, where, args(whereArgs));
	}

	/** 读出查询的各行：BookEntity、ChapterEntity、ShelfEntity、BookMarkEntity、DownloadEntity或AdviceEntity */
	@SuppressWarnings("unchecked")
	private <T> List<T> query(Class<T> type, String sql, Object... sqlArgs) {
		List<T> list = new ArrayList<T>();
		// Every argument is bound as a string; each row is mapped by read, and the cursor is
		// closed in finally even when mapping throws.
		Cursor c = getReadableDatabase().rawQuery(sql, args(sqlArgs));
		try {
			while (c.moveToNext())
				list.add((T) read(type, c));
		} finally {
			c.close();
		}
		return list;
	}

	private <T> T first(Class<T> type, String sql, Object... sqlArgs) {
		// Appends LIMIT 1, so sql must end where a LIMIT can follow, e.g. "... WHERE bookid=?
		// ORDER BY id LIMIT 1"; returns null when no row matched.
		List<T> list = query(type, sql + " LIMIT 1", sqlArgs);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Chooses the mapping by comparing class objects; any class other than the five tested falls
	 * through to AdviceEntity, so a new entity type needs its own branch here.
	 */
	private static Object read(Class<?> type, Cursor c) {
		if (type == BookEntity.class) {
			BookEntity b = new BookEntity();
			b.ID = getInt(c, "id");
			b.SiteBookID = getInt(c, "sitebookid");
			b.Name = getString(c, "name");
			b.Author = getString(c, "author");
			b.CategoryName = getString(c, "categoryname");
			b.IsFinished = getString(c, "isfinished");
			b.setInfo(getString(c, "info"));
			b.SetImgUrl(getString(c, "imgurl"));
			b.ChapterCount = getInt(c, "chaptercount");
			return b;
		} else if (type == ChapterEntity.class) {
			ChapterEntity ch = new ChapterEntity();
			// The row id fills both ID and Chapter_ID.
			ch.ID = ch.Chapter_ID = getInt(c, "id");
			ch.BookID = getInt(c, "bookid");
			ch.ChapterName = getString(c, "chaptername");
			ch.Content = getString(c, "content");
			ch.NextChapterId = getString(c, "nextchapterid");
			ch.PreviousChapterId = getString(c, "previouschapterid");
			ch.IsVipChapter = getInt(c, "isvipchapter");
			return ch;
		} else if (type == ShelfEntity.class) {
			ShelfEntity e = new ShelfEntity();
			e.setId(getInt(c, "id"));
			e.setBookname(getString(c, "bookname"));
			e.setBookid(getInt(c, "bookid"));
			e.setBookfile(getString(c, "bookfile"));
			e.setChapterid(getInt(c, "chapterid"));
			e.setchaptercount(getInt(c, "chaptercount"));
			e.setPos(getInt(c, "pos"));
			e.setImageurl(getString(c, "imageurl"));
			e.setChaptername(getString(c, "chaptername"));
			// progress is a REAL column, so it is read with getFloat rather than the int helper.
			e.setProgress(c.getFloat(c.getColumnIndex("progress")));
			e.setReaddate(date(c, "readdate"));
			e.setupdatedate(date(c, "updatedate"));
			e.setShelfmod(getInt(c, "shelfmod"));
			e.setEncoding(getString(c, "encoding"));
			e.setFiletype(getInt(c, "filetype"));
			e.setParentId(getInt(c, "parentid"));
			// The flags are stored as integers and any positive value reads as true.
			e.setNeedupload(getInt(c, "needupload") > 0);
			e.setneedupdate(getInt(c, "needupdate") > 0);
			return e;
		} else if (type == BookMarkEntity.class) {
			BookMarkEntity m = new BookMarkEntity();
			m.setId(getInt(c, "id"));
			m.setBookid(getInt(c, "bookid"));
			m.setChapterid(getInt(c, "chapterid"));
			m.setFilepath(getString(c, "filepath"));
			m.setMarkName(getString(c, "markname"));
			m.setProgress(c.getFloat(c.getColumnIndex("progress")));
			m.setPos(getInt(c, "pos"));
			m.setInfo(getString(c, "info"));
			m.setAddtime(date(c, "addtime"));
			return m;
		} else if (type == DownloadEntity.class) {
			DownloadEntity d = new DownloadEntity();
			// The row id of book_download is not copied into the entity.
			d.setBookid(getInt(c, "bookid"));
			d.setBookname(getString(c, "bookname"));
			d.setTotalnum(getInt(c, "totalnum"));
			d.setNownum(getInt(c, "nownum"));
			d.setNextChapterId(getString(c, "nextchapterid"));
			d.setOnlyfree(getInt(c, "onlyfree"));
			d.setStatus(getInt(c, "status"));
			return d;
		}
		// Reached for AdviceEntity; app_advice keeps its upper-case ID column.
		AdviceEntity a = new AdviceEntity();
		a.id = getInt(c, "ID");
		a.adviceContent = getString(c, "content");
		return a;
	}

	// ---------------- 书籍 book ----------------

	/** 保存书籍信息，已有同id的行则替换 */
	public void saveBook(BookEntity book) {
		ContentValues v = new ContentValues();
		v.put("id", book.ID);
		v.put("sitebookid", book.SiteBookID);
		v.put("name", book.Name);
		v.put("author", book.Author);
		v.put("categoryname", book.CategoryName);
		v.put("isfinished", book.IsFinished);
		v.put("info", book.getInfo());
		v.put("imgurl", book.getImgUrl());
		v.put("chaptercount", book.ChapterCount);
		// replace removes any row with the same id before inserting, so every column is rewritten
		// from book rather than merged.
		getWritableDatabase().replace("book", null, v);
	}

	public BookEntity getBook(int bookid) {
		return first(BookEntity.class, "SELECT * FROM book WHERE id=?", bookid);
	}

	public void deleteBookInfo(int bookid) {
		delete("book", "id=?", bookid);
	}

	/** 更新书籍信息中的章节数 */
	public void updateChapterCount(int bookid, int chaptercount, Date date) {
		ContentValues v = new ContentValues();
		v.put("chaptercount", chaptercount);
		// Changes only the book table; the shelf copy of the count is set by updateShelfProgress.
		update("book", v, "id=?", bookid);
	}

	// ---------------- 章节 book_chapter ----------------

	/** 保存章节，已有同id的行则替换 */
	public void saveChapter(ChapterEntity chapter) {
		ContentValues v = new ContentValues();
		v.put("id", chapter.ID);
		v.put("bookid", chapter.BookID);
		v.put("chaptername", chapter.ChapterName);
		v.put("content", chapter.Content);
		v.put("nextchapterid", chapter.NextChapterId);
		v.put("previouschapterid", chapter.PreviousChapterId);
		v.put("isvipchapter", chapter.IsVipChapter);
		// Same replace-by-id rule as saveBook, so saving a chapter again overwrites its content
		// and links.
		getWritableDatabase().replace("book_chapter", null, v);
	}

	public ChapterEntity getChapter(int chapterid) {
		return first(ChapterEntity.class, "SELECT * FROM book_chapter WHERE id=?", chapterid);
	}

	/** 书中id最小的已存章节 */
	public ChapterEntity getFirstChapter(int bookid) {
		return first(ChapterEntity.class, "SELECT * FROM book_chapter WHERE bookid=? ORDER BY id", bookid);
	}

	/** 书架上记录的当前阅读章节 */
	public ChapterEntity getLastReadChapter(int bookid) {
		// The subquery takes the chapterid of one shelf row; for a book not on the shelf it yields
		// NULL, id=NULL matches nothing, and the result is null.
		return first(ChapterEntity.class, "SELECT * FROM book_chapter WHERE id="
				+ "(SELECT chapterid FROM book_shelf WHERE bookid=? LIMIT 1)", bookid);
	}

	public List<ChapterEntity> getChapters(int bookid) {
		return query(ChapterEntity.class, "SELECT * FROM book_chapter WHERE bookid=? ORDER BY id", bookid);
	}

	public void deleteChapters(int bookid) {
		delete("book_chapter", "bookid=?", bookid);
	}

	// ---------------- 目录 book_catelog（章节列表的JSON） ----------------

	private void saveCatalog(String key, Object value, String json) {
		ContentValues v = new ContentValues();
		// key is a column name spliced into the SQL text, and the callers below pass only bookid
		// or bookfile; the value is stored through String.valueOf, so book id 42 is written as
		// "42".
		v.put(key, String.valueOf(value));
		v.put("content", json);
		// Updating first keeps one catalog row per key; the insert runs only when nothing matched.
		if (update("book_catelog", v, key + "=?", value) == 0)
			getWritableDatabase().insert("book_catelog", null, v);
	}

	private String getCatalog(String key, Object value) {
		// Returns the content of one matching row or null when none; the cursor is closed in
		// finally.
		Cursor c = getReadableDatabase().rawQuery("SELECT content FROM book_catelog WHERE " + key + "=? LIMIT 1", args(value));
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** 保存网上书的章节列表（JSON），替换旧的 */
	public void saveChapterListJson(int bookid, String json) {
		saveCatalog("bookid", bookid, json);
	}

	/** 章节列表JSON，没有时为null */
	public String getChapterList(int bookid) {
		return getCatalog("bookid", bookid);
	}

	/** 没有存目录，或书架标记有更新时为true */
	public boolean shouldUpdateChapters(int bookid) {
		// A book with no stored list always needs fetching; otherwise its shelf flag decides, and
		// a book not on the shelf returns false.
		if (getChapterList(bookid) == null)
			return true;
		ShelfEntity shelf = getShelfEntity(bookid);
		return shelf != null && shelf.getneedupdate();
	}

	/** 保存本地文件的章节列表（JSON） */
	public void saveChapters(String bookfile, String json) {
		saveCatalog("bookfile", bookfile, json);
	}

	public String getChapterListByFile(String bookfile) {
		return getCatalog("bookfile", bookfile);
	}

	public void deleteChapterList(int bookid) {
		// Removes only rows keyed by bookid; lists saved by bookfile stay.
		delete("book_catelog", "bookid=?", bookid);
	}

	// ---------------- 书架 book_shelf（阅读记录） ----------------

	/** 保存网上书的阅读记录：没有则加入书架，有则更新章节、位置、进度和时间 */
	public void saveBookRecord(int bookid, String bookname, int chapterid, int pos, String chaptername,
			String imageurl, float progress, Date readdate) {
		ContentValues v = new ContentValues();
		v.put("bookname", bookname);
		v.put("chapterid", chapterid);
		v.put("pos", pos);
		v.put("chaptername", chaptername);
		v.put("imageurl", imageurl);
		v.put("progress", progress);
		v.put("readdate", time(readdate));
		// Upsert on bookid: the update leaves bookfile, chaptercount, shelfmod, filetype, parentid
		// and the sync flags as they were, and bookid is added only for the insert, where column
		// defaults fill the rest, e.g. needupload 1 and parentid 0.
		if (update("book_shelf", v, "bookid=?", bookid) == 0) {
			v.put("bookid", bookid);
			getWritableDatabase().insert("book_shelf", null, v);
		}
	}

	/** 用已存的书籍信息把书加入书架（已在书架则不变） */
	public void addShelfBook(int bookid) {
		BookEntity book = getBook(bookid);
		// Needs a saved book row; with none, or when the book is already shelved, nothing is
		// written. A new record starts at chapter 0, position 0, progress 0.1 and the current
		// time.
		if (getShelfEntity(bookid) == null && book != null)
			saveBookRecord(bookid, book.Name, 0, 0, "", book.getImgUrl(), 0.1f, new Date());
	}

	/** 保存本地文件的阅读记录：没有则加入书架 */
	public void saveFileRecord(String bookfile, String bookname, int fileLength, int pos, float progress, Date readdate) {
		ContentValues v = new ContentValues();
		v.put("bookname", bookname);
		v.put("pos", pos);
		v.put("progress", progress);
		v.put("readdate", time(readdate));
		// Same upsert as saveBookRecord but keyed by file path; a new row leaves bookid at its
		// default 0.
		if (update("book_shelf", v, "bookfile=?", bookfile) == 0) {
			v.put("bookfile", bookfile);
			getWritableDatabase().insert("book_shelf", null, v);
		}
	}

	/** 书架上该书的记录，没有时为null */
	public ShelfEntity getShelfEntity(int bookid) {
		// Through first this adds LIMIT 1, so with several rows for a bookid only the one SQLite
		// returns first is seen.
		return first(ShelfEntity.class, "SELECT * FROM book_shelf WHERE bookid=?", bookid);
	}

	public ShelfEntity getShelfEntityByPath(String bookfile) {
		return first(ShelfEntity.class, "SELECT * FROM book_shelf WHERE bookfile=?", bookfile);
	}

	/** 某书架壳（0为顶层）下的书，最近读的在前 */
	public List<ShelfEntity> getShelfEntities(int parentId) {
		// SQLite sorts NULL below any value, so records with no readdate come last.
		return query(ShelfEntity.class, "SELECT * FROM book_shelf WHERE parentid=? ORDER BY readdate DESC", parentId);
	}

	/** 最近读的书 */
	public ShelfEntity getLastShelfEntity() {
		// Considers only rows whose filetype equals ShelfEntity.FILE_TYPE_BOOK.
		return first(ShelfEntity.class, "SELECT * FROM book_shelf WHERE filetype=? ORDER BY readdate DESC",
				ShelfEntity.FILE_TYPE_BOOK);
	}

	/** 已在书架上的本地文件路径 */
	public ArrayList<String> getSelectedPaths() {
		ArrayList<String> paths = new ArrayList<String>();
		// Reads whole shelf rows just for bookfile; rows written by saveBookRecord leave bookfile
		// NULL and are excluded.
		for (ShelfEntity e : query(ShelfEntity.class, "SELECT * FROM book_shelf WHERE bookfile IS NOT NULL"))
			paths.add(e.getBookfile());
		return paths;
	}

	public void saveEncoding(String bookfile, String encoding) {
		// Like saveFileChapter and updateCover, this updates existing rows only; for a path not
		// yet on the shelf it changes nothing.
		ContentValues v = new ContentValues();
		v.put("encoding", encoding);
		update("book_shelf", v, "bookfile=?", bookfile);
	}

	/** 本地文件（epub/umd）读到的章节序号 */
	public void saveFileChapter(String bookfile, int chapterIndex) {
		ContentValues v = new ContentValues();
		// Stores the chapter index in the same chapterid column that saveBookRecord uses for
		// chapter ids.
		v.put("chapterid", chapterIndex);
		update("book_shelf", v, "bookfile=?", bookfile);
	}

	public void updateCover(String bookfile, String imageurl) {
		ContentValues v = new ContentValues();
		v.put("imageurl", imageurl);
		update("book_shelf", v, "bookfile=?", bookfile);
	}

	/** 更新书架上该书的更新标记、章节数和同步时间 */
	public void updateShelfProgress(int bookid, int needupdate, int chaptercount, Date updatedate) {
		ContentValues v = new ContentValues();
		v.put("needupdate", needupdate);
		v.put("chaptercount", chaptercount);
		v.put("updatedate", time(updatedate));
		// Changes only a shelved book; the needupdate stored here is what shouldUpdateChapters
		// reads back.
		update("book_shelf", v, "bookid=?", bookid);
	}

	/** 从书架删除该书 */
	public void deleteShelfBook(int bookid) {
		// Removes every shelf row with this bookid; rows from saveFileRecord keep bookid 0, so
		// they are removed singly with deleteShelfItem.
		delete("book_shelf", "bookid=?", bookid);
	}

	/** 按书架记录id删除 */
	public void deleteShelfItem(int id) {
		delete("book_shelf", "id=?", id);
	}

	// ---------------- 书签 book_mark ----------------

	/** 加入书签，并把新id写回mark */
	public void insertBookmark(BookMarkEntity mark) {
		ContentValues v = new ContentValues();
		v.put("bookid", mark.getBookid());
		v.put("chapterid", mark.getChapterid());
		v.put("filepath", mark.getFilepath());
		v.put("markname", mark.getMarkName());
		v.put("progress", mark.getProgress());
		v.put("pos", mark.getPos());
		v.put("info", mark.getInfo());
		v.put("addtime", time(mark.getAddtime()));
		// insert returns the new rowid, or -1 on failure, and that long is narrowed to int for the
		// id.
		mark.setId((int) getWritableDatabase().insert("book_mark", null, v));
	}

	/** 书的书签；chapterid为0时取全书 */
	public List<BookMarkEntity> getBookMarks(int bookid, int chapterid) {
		if (chapterid == 0)
			return query(BookMarkEntity.class, "SELECT * FROM book_mark WHERE flag<>0 AND bookid=? ORDER BY addtime DESC", bookid);
		return query(BookMarkEntity.class, "SELECT * FROM book_mark WHERE flag<>0 AND bookid=? AND chapterid=? ORDER BY addtime DESC",
				bookid, chapterid);
	}

	/** 本地文件的书签；chapterid为null时取全部 */
	public List<BookMarkEntity> getLocalBookMarks(String filepath, Integer chapterid) {
		// Unlike getBookMarks, chapter 0 is a real filter here; only null lists every chapter.
		if (chapterid == null)
			return query(BookMarkEntity.class, "SELECT * FROM book_mark WHERE flag<>0 AND filepath=? ORDER BY addtime DESC", filepath);
		return query(BookMarkEntity.class, "SELECT * FROM book_mark WHERE flag<>0 AND filepath=? AND chapterid=? ORDER BY addtime DESC",
				filepath, chapterid);
	}

	/** id>0删除这一个书签，否则删除书bookid的全部书签 */
	public void deleteBookMarks(int id, int bookid) {
		if (id > 0)
			delete("book_mark", "id=?", id);
		else
			delete("book_mark", "bookid=?", bookid);
	}

	/** 删除一本书的全部书签；本地文件（bookid 0）只删它自己文件的 */
	public void deleteAllBookMarks(int bookid, String filepath) {
		// An online book's rows go in one statement; for a file, only the bookmarks
		// getLocalBookMarks lists, those with flag not 0, are found and deleted one by one by id.
		if (bookid > 0)
			deleteBookMarks(0, bookid);
		else
			for (BookMarkEntity m : getLocalBookMarks(filepath, null))
				deleteBookMarks(m.getId(), 0);
	}

	/** 设置书签标记，0为取消（不再列出） */
	public void setBookmarkFlag(int id, int flag) {
		ContentValues v = new ContentValues();
		v.put("flag", flag);
		update("book_mark", v, "id=?", id);
	}

	// ---------------- 下载 book_download ----------------

	/** 记录下载进度 nownum/totalnum，没有则新建；状态置为下载中(0) */
	public void updateProgress(int bookid, int totalnum, int nownum, String bookname, String nextChapterId, int onlyfree) {
		ContentValues v = new ContentValues();
		v.put("totalnum", totalnum);
		v.put("nownum", nownum);
		v.put("bookname", bookname);
		v.put("nextchapterid", nextChapterId);
		v.put("onlyfree", onlyfree);
		// Every call resets status to 0, so recording progress also puts a paused or failed
		// download back to downloading.
		v.put("status", 0);
		// Upsert on bookid, as with the shelf records.
		if (update("book_download", v, "bookid=?", bookid) == 0) {
			v.put("bookid", bookid);
			getWritableDatabase().insert("book_download", null, v);
		}
	}

	public DownloadEntity getDownload(int bookid) {
		return first(DownloadEntity.class, "SELECT * FROM book_download WHERE bookid=?", bookid);
	}

	/** status为1取已完成的，否则取未完成的（下载中0、暂停2、出错3） */
	public List<DownloadEntity> getDownloadList(int status) {
		// Any status other than 1 returns the unfinished list; rows set to -999 appear in neither
		// list.
		if (status == 1)
			return query(DownloadEntity.class, "SELECT * FROM book_download WHERE status=1 ORDER BY id DESC");
		return query(DownloadEntity.class, "SELECT * FROM book_download WHERE status IN (0,2,3) ORDER BY id DESC");
	}

	/** 设置下载状态：0下载中 1完成 2暂停 3出错，-999书已删除 */
	public void setDownloadStatus(int bookid, int status) {
		ContentValues v = new ContentValues();
		v.put("status", status);
		update("book_download", v, "bookid=?", bookid);
	}

	// ---------------- 反馈 app_advice ----------------

	public void saveAdvice(AdviceEntity advice) {
		ContentValues v = new ContentValues();
		// ID is an ordinary column, not a key, so saving the same advice twice stores two rows.
		v.put("ID", advice.id);
		v.put("content", advice.adviceContent);
		getWritableDatabase().insert("app_advice", null, v);
	}

	/** 全部反馈，新的在前 */
	public List<AdviceEntity> getAdviceList() {
		// app_advice has no time column, so reverse rowid order stands in for newest first.
		return query(AdviceEntity.class, "SELECT * FROM app_advice ORDER BY rowid DESC");
	}

	public AdviceEntity getAdvice(int id) {
		// With duplicate IDs, first returns only one of them.
		return first(AdviceEntity.class, "SELECT * FROM app_advice WHERE ID=?", id);
	}
}
