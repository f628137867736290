/*
 * Copies books bundled in the app's assets into the local database and file cache, and holds
 * helpers that save books and chapters, copy tables to a content provider and start background
 * fetch threads. importEmbeddedBooks chooses an asset folder from the gender preference and reads
 * each book's .txt files, whose first line is book JSON and second line is chapter-list JSON. It
 * copies the first chapter's .sht file and passes the remaining files to a background task. The
 * collected JSON is then written through importBookList and importChapterLists. Most writes first
 * call waitForDbUnlock, and callers can poll importReady and importCount while an import runs.
 */
package com.privatra.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;

import com.privatra.entity.BookEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;

public class EmbeddedBookImporter {

	public static final String BOOK_ROOT_DIR = "book/";
	public static final String BOOK_MALE_DIR = "book/nan/";
	public static final String BOOK_FEMALE_DIR = "book/nv/";

	/**
	 * importEmbeddedBooks clears this flag while it runs and sets it back on every exit after its
	 * first already-imported check.
	 */
	public static boolean importReady = true;
	/**
	 * Set to the number of book folders found by the last import; before any import,
	 * getImportCount reports this starting value of 1.
	 */
	public static int importCount = 1;

	/**
	 * Does nothing for a local file (id 0). An online book's rows go whether or not any chapter
	 * was cached; cached files go on a background thread while the database rows are deleted here.
	 */
	public static void deleteBookData(Context context, int id) {

		FileCacheUtil fileCache = new FileCacheUtil();

		if (id > 0) {

			BookDatabase database = BookDatabase.getInstance(context);
			waitForDbUnlock(database.getWritableDatabase());
			ShelfEntity shelfEntity = database.getShelfEntity(id);

			// The shelf entry is read before its row is deleted, so the cover task still has the
			// image URL.
			new Thread(
					new ShelfCoverTask(fileCache, id, shelfEntity)).start();

			database.deleteShelfBook(id);
			database.deleteChapters(id);
			database.deleteBookInfo(id);
			database.deleteChapterList(id);
			database.deleteBookMarks(0, id);
			database.setDownloadStatus(id, -999);
		}
	}

	/**
	 * Registers this client id as the source with the provider, then copies each table in
	 * BookDatabase.tableNames, paired by index with tableColumns, with no filter or ordering.
	 */
	public static void syncAllTablesToProvider(Context context) {
		ContentResolver resolver = context.getContentResolver();

		Uri providerUri = Uri
				.parse("content://com.privatra.hongprovider/source");
		ContentValues values = new ContentValues();

		values.put("source", GlobalDATA.mClientId);

		resolver.insert(providerUri, values);

		for (int i = 0; i < BookDatabase.tableNames.size(); i++) {
			copyTableToProvider(context, BookDatabase.tableNames.get(i),
					BookDatabase.tableColumns.get(i), null, null, null);
		}

	}

	/**
	 * Collects every matching row as ContentValues and closes the cursor, then bulk-inserts the
	 * rows at the provider path named after the table; an empty result still calls bulkInsert with
	 * an empty array.
	 */
	public static void copyTableToProvider(Context context, String table,
			String[] columns, String selection, String[] selectionArgs,
			String orderBy) {

		Cursor cursor = null;

		BookDatabase database = BookDatabase.getInstance(context);
		cursor = database.queryTable(table, columns, selection, selectionArgs, orderBy);

		ArrayList<ContentValues> list = new ArrayList<ContentValues>();

		if (cursor.moveToFirst()) {

			HongLog.info("name:" + table);
			do {
				ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, values);
				list.add(values);

			} while (cursor.moveToNext());

		}
		cursor.close();

		ContentResolver resolver = context.getContentResolver();

		Uri providerUri = Uri.parse("content://com.privatra.hongprovider/"
				+ table);
		ContentValues[] values = new ContentValues[list.size()];
		list.toArray(values);
		resolver.bulkInsert(providerUri, values);
	}

	public static int getImportCount() {
		HongLog.info("need import count: " + importCount);
		return importCount;
	}

	public static boolean isImportReady() {
		return importReady;
	}

	/**
	 * Returns 0 when there is nothing to import or every folder was skipped; otherwise returns the
	 * id of the last folder handled, including when an exception stops the loop partway.
	 */
	public static int importEmbeddedBooks(final Context context,
			final Handler handler) {

		if (GlobalDATA.mHasBookImportedToSDcard) { // book had been imported to
													// sdcard
			return 0;
		}

		AssetManager assetManager = GlobalDATA.getInstance().getAssets();

		// while testing, reload is ensured
		boolean reloadTesting = false;
		try {
			// If the reload.txt asset opens, reload testing is on and the loop skips its
			// already-imported checks; only whether the open succeeds matters.
			InputStream istr = assetManager.open("reload.txt");
			istr.close();
			reloadTesting = true;
		} catch (IOException e) {

		}

		importReady = false;

		GlobalDATA gData = GlobalDATA.getInstance();

		gData.getFavDATA(context);
		gData.getMiscDATA(context);

		String bookFileDirStr = BOOK_ROOT_DIR;
		// Single-book mode keeps the book/ root; gender 1 or 2 picks its subfolder, and any other
		// value ends the import with nothing done.
		if (GlobalDATA.SINGLEBOOKMODE) {

		} else if (GlobalDATA.mFavGender == 1) {
			// male
			bookFileDirStr = BOOK_MALE_DIR;
		} else if (GlobalDATA.mFavGender == 2) {
			// female
			bookFileDirStr = BOOK_FEMALE_DIR;
		} else {
			importReady = true;
			return 0;
		}

		InputStream istr = null;
		// id of the last book processed, returned to the caller
		int arcId = 0;
		String bookIds[];
		ArrayList<String> bookInfoList = new ArrayList<String>();
		ArrayList<String> chapters1List = new ArrayList<String>();
		ArrayList<Integer> chapterSize1List = new ArrayList<Integer>();

		try {

			FileCacheUtil fileCache = new FileCacheUtil();

			// Drops the trailing slash before listing, for example "book/nan/" becomes "book/nan".
			String rootDir = bookFileDirStr.substring(0,
					bookFileDirStr.length() - 1);
			bookIds = listAssetDirs(assetManager, rootDir);

			if (bookIds == null) {
				importReady = true;
				return 0;
			}

			importCount = bookIds.length;

			int num = -1;
			for (String id : bookIds) {
				HongLog.info(id + "");

				// Outside reload testing and the first run, a folder is skipped when its id is in
				// the last imported list or already has a shelf entry.
				if (!reloadTesting) {

					if (GlobalDATA.mIsFirstRun) {

					} else {
						if (GlobalDATA.mLastEmbeddedBookid.contains(id)) {

							continue;
						}

						BookDatabase database = BookDatabase
								.getInstance(context);
						waitForDbUnlock(database.getReadableDatabase());
						// A non-numeric folder name makes Integer.parseInt throw, and the catch
						// below then ends the whole import.
						if (database.getShelfEntity(Integer.parseInt(id)) != null) {
							continue;
						}
					}
				}

				GlobalDATA.mImportEmbeddedBook = true;
				String bookDir = bookFileDirStr + id;
				// bookDir is the asset path with the gender folder, while bookFileDir is the cache
				// path without it; for example, id 43066 under gender 1 reads book/nan/43066 and
				// writes book/43066.
				String bookFileDir = "book/" + id;
				arcId = Integer.parseInt(id);
				deleteBookData(context, arcId);
				String chapters1Array[] = assetManager.list(bookDir);

				num++;

				int pos = -1;

				String chapterID = "";

				for (String name : chapters1Array) {
					// Only .txt entries not starting with "http" are read here; the .sht chapter
					// files are handled after this loop.
					if (name.startsWith("http")) {
						continue;
					}

					if (!name.endsWith(".txt")) {

						continue;
					}

					// 第一章信息
					HongLog.info("" + name);

					istr = assetManager.open(bookDir + "/" + name);
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(istr));

					// 第一行信息为书信息
					String bookInfoStr = reader.readLine();
					if (bookInfoStr != null) {
						bookInfoList.add(bookInfoStr);
					}

					// 第二行信息为章节信息
					String chapter1InfoStr = reader.readLine();
					if (chapter1InfoStr != null) {
						// The chapter-list JSON is saved on its own thread and is also kept for
						// importChapterLists.
						new Thread(new SaveChapterListTask(
								context, arcId, chapter1InfoStr)).start();

						chapters1List.add(chapter1InfoStr);
						// Records the folder's entry count minus 2, for example 12 entries gives
						// 10; importChapterLists caps the number of chapters saved at this value.
						chapterSize1List.add(chapters1Array.length - 2);

						// 找到ChapterID
						// 提取第一章Id号
						String patternStr = "\"Chapter_ID\":\"";
						// Takes the first Chapter_ID string value, so a line containing
						// "Chapter_ID":"1001" yields 1001. A match at index 0 is ignored, and a
						// missing closing quote sets the id to empty.
						pos = chapter1InfoStr.indexOf(patternStr);
						if (pos > 0 && chapter1InfoStr.length() > pos + patternStr.length()) {
							String cStr = chapter1InfoStr.substring(pos + patternStr.length());
							
							int pos2 = cStr.indexOf("\"");
							
							if (pos2 >= 0) {
								chapterID = cStr.substring(0, pos2);
							} else {
								chapterID = "";
							}

						}

					}

					reader.close();

					HongLog.info("end:" + name);

				}

				HongLog.info("--1");
				// With no Chapter_ID found in the text, uses the book's first stored chapter, or 0
				// when none is stored.
				if (chapterID.length() <= 0) {
					chapterID = Integer.toString(getFirstChapterId(context, arcId));
				}
				HongLog.info("first:" + bookFileDir + "/" + chapterID);
				// The first chapter's .sht file is copied into the cache on this thread, while
				// ExtractShtTask handles the rest in the background.
				istr = assetManager.open(bookDir + "/" + chapterID
						+ ".sht");

				fileCache.writeStreamToDir(bookFileDir,
						chapterID + ".sht", istr);
				HongLog.info("--2");
	
				new Thread(new ExtractShtTask(chapters1Array,
						chapterID, arcId, assetManager,
						bookDir, bookFileDir, handler)).start();
	
				HongLog.info("end:" + id);

			}

			if (istr != null)
				istr.close();

		} catch (Exception e) {

			// On any failure, importReady is restored and the method returns early, so the
			// collected JSON is not imported and the done flag is not saved.
			HongLog.error("init:" + e.getMessage());
			importReady = true;
			return arcId;
		}

		importBookList(context, bookInfoList);
		importChapterLists(context, chapters1List, chapterSize1List);

		// Records every listed folder, including skipped ones, and marks the import done so later
		// calls return 0 at the first check.
		GlobalDATA.mLastEmbeddedBookid = new ArrayList<String>(
				Arrays.asList(bookIds));
		GlobalDATA.mLastVersionCode = gData.mVesrionCode;

		GlobalDATA.mHasBookImportedToSDcard = true;
		gData.saveMiscDATA(context);

		importReady = true;

		return arcId;
	}

	/**
	 * The book folders directly under dir. Some hosts list every file below dir with its
	 * relative path ("43066/a.txt"), so only the first path segment of each name is kept.
	 */
	public static String[] listAssetDirs(AssetManager assetManager, String dir) throws IOException {
		String[] names = assetManager.list(dir);
		if (names == null)
			return null;
		LinkedHashSet<String> dirs = new LinkedHashSet<String>();
		for (String name : names)
			dirs.add(name.split("/")[0]);
		return dirs.toArray(new String[dirs.size()]);
	}

	public static void startSyncIfNeeded(Context context) {
		if (SystemUtil.isNetworkAvailable(context)) {

			new Thread(new UserSyncTask(context)).start();
		}
	}

	public static void startBackgroundSync(final Context context) {
		new Thread(new CopyUserImagesTask(context)).start();

		// 上传用户信息
		if (SystemUtil.isNetworkAvailable(context)) {

			new Thread(new WriteUserInfoTask(context)).start();
		}

	}

	/**
	 * Parses one book JSON and uses its SiteBookID as the local ID. It then writes the shelf
	 * record with status 0, the shelf progress and the book row. Null JSON does nothing.
	 */
	public static void importBookJson(Context context, String json) {
		if (json != null) {

			com.google.gson.Gson gson = new com.google.gson.Gson();

			BookEntity bookEntity = gson.fromJson(json, ServiceApi.bookType);

			bookEntity.ID = bookEntity.SiteBookID;

			BookDatabase database = BookDatabase.getInstance(context);
			waitForDbUnlock(database.getWritableDatabase());

			database.saveBookRecord(bookEntity.ID, bookEntity.Name, 0, -1,
					bookEntity.CategoryName, bookEntity.getImgUrl(), 0, new Date());

			database.updateShelfProgress(bookEntity.ID, 0, bookEntity.ChapterCount,
					new Date());

			database.saveBook(bookEntity);

		}
	}

	/**
	 * Makes the same writes as importBookJson for each string, after a single lock wait; a null or
	 * empty list returns at once.
	 */
	public static void importBookList(Context context, ArrayList<String> list) {
		if (list == null || list.size() < 1) {
			return;
		}

		com.google.gson.Gson gson = new com.google.gson.Gson();

		BookDatabase database = BookDatabase.getInstance(context);
		waitForDbUnlock(database.getWritableDatabase());

		for (String json : list) {

			BookEntity bookEntity = gson.fromJson(json, ServiceApi.bookType);

			bookEntity.ID = bookEntity.SiteBookID;

			database.saveBookRecord(bookEntity.ID, bookEntity.Name, 0, -1,
					bookEntity.CategoryName, bookEntity.getImgUrl(), 0, new Date());

			database.updateShelfProgress(bookEntity.ID, 0, bookEntity.ChapterCount,
					new Date());

			database.saveBook(bookEntity);

		}
	}

	/**
	 * list and sizeList are parallel, so sizeList entry i caps how many chapters of list entry i
	 * are saved. Null lists, an empty list or a length mismatch skips everything.
	 */
	public static void importChapterLists(Context context,
			ArrayList<String> list, ArrayList<Integer> sizeList) {

		if (list == null || sizeList == null || list.size() < 1
				|| list.size() != sizeList.size()) {
			return;
		}

		com.google.gson.Gson gson = new com.google.gson.Gson();

		BookDatabase database = BookDatabase.getInstance(context);
		waitForDbUnlock(database.getWritableDatabase());

		int index = 0;
		for (String json : list) {

			List<ChapterEntity> chapterList = gson.fromJson(json,
					ServiceApi.chapterListType);

			// Only the first book's first chapter is saved on the calling thread; later books save
			// theirs on SaveFirstChapterTask threads.
			if (index == 0) {

				ChapterEntity chapterEntity = chapterList.get(0);
				chapterEntity.ID = chapterEntity.Chapter_ID;
				database.saveChapter(chapterEntity);
			} else {

				new Thread(
						new SaveFirstChapterTask(chapterList,
								context)).start();

			}

			index++;

			// index was already advanced, so index - 1 is this list's position; for example, a cap
			// of 10 with 25 parsed chapters gives 10.
			int size = Math.min(sizeList.get(index - 1), chapterList.size());
			HongLog.info("size:" + size);

			new Thread(
					new SaveChaptersTask(size, chapterList,
							context)).start();

		}
	}

	/**
	 * Saves every parsed chapter on the calling thread after copying Chapter_ID into ID, and waits
	 * for the lock before each save.
	 */
	public static void importChapterJson(Context context, String json) {
		if (json != null) {

			com.google.gson.Gson gson = new com.google.gson.Gson();

			List<ChapterEntity> tempList = gson.fromJson(json,
					ServiceApi.chapterListType);

			HongLog.info("size:" + tempList.size());
			for (ChapterEntity chapterEntity : tempList) {
				chapterEntity.ID = chapterEntity.Chapter_ID;

				saveChapter(context, chapterEntity);
			}
		}
	}

	/**
	 * Saves the first chapter on the calling thread and passes the list with a count capped at
	 * amount to SaveChaptersCopyTask; for example, amount 5 with 20 chapters gives 5.
	 */
	public static void importChapterJsonLimited(Context context, String json,
			int amount) {
		if (json != null) {

			com.google.gson.Gson gson = new com.google.gson.Gson();

			List<ChapterEntity> tempList = gson.fromJson(json,
					ServiceApi.chapterListType);

			int size = Math.min(amount, tempList.size());
			int firstSize = 1;
			// The loop runs exactly once, so the parsed list must hold at least one chapter.
			for (int i = 0; i < firstSize; i++) {
				// 保存
				ChapterEntity chapterEntity = tempList.get(i);
				chapterEntity.ID = chapterEntity.Chapter_ID;

				saveChapter(context, chapterEntity);
			}

			HongLog.info("size:" + size);

			new Thread(
					new SaveChaptersCopyTask(size, tempList,
							context)).start();

		}
	}

	/**
	 * Stores the raw chapter-list JSON under the book id without waiting for the lock; null JSON
	 * does nothing.
	 */
	public static void saveBookString(Context context, int bookid, String json) {
		if (json != null) {

			BookDatabase database = BookDatabase.getInstance(context);
			database.saveChapterListJson(bookid, json);

		}
	}

	/**
	 * Makes the same three writes as importBookJson, but uses the caller's status and the entity's
	 * own ID instead of parsing JSON.
	 */
	public static void saveBookWithStatus(Context context,
			BookEntity bookEntity, int status) {

		BookDatabase database = BookDatabase.getInstance(context);
		waitForDbUnlock(database.getWritableDatabase());

		database.saveBookRecord(bookEntity.ID, bookEntity.Name, status, -1,
				bookEntity.CategoryName, bookEntity.getImgUrl(), 0, new Date());

		database.updateShelfProgress(bookEntity.ID, 0, bookEntity.ChapterCount, new Date());

		database.saveBook(bookEntity);

	}

	public static void saveBook(Context context, BookEntity bookEntity) {

		BookDatabase database = BookDatabase.getInstance(context);
		waitForDbUnlock(database.getWritableDatabase());
		database.saveBook(bookEntity);

	}

	public static void startFetchBookInfo(Context context, int bookid,
			ShelfEntity parent) {
		new BookInfoFetchThread(bookid, context).start();
	}

	public static void startFetchChapterList(Context context, int bookid) {

		new Thread(new ChapterListFetchTask(bookid, context)).start();
	}

	public static void startAddBookRequest(int bookid) {
		new Thread(new AddBookRequestTask(bookid)).start();
	}

	public static void saveChapter(Context context, ChapterEntity entity) {

		BookDatabase database = BookDatabase.getInstance(context);
		waitForDbUnlock(database.getWritableDatabase());
		database.saveChapter(entity);

	}

	/**
	 * Returns the Chapter_ID of the book's first stored chapter, or 0 when none is stored.
	 */
	public static int getFirstChapterId(Context context, int arcId) {

		int pos = 0;

		BookDatabase database = BookDatabase.getInstance(context);
		waitForDbUnlock(database.getWritableDatabase());
		ChapterEntity chapterEntity = database.getFirstChapter(arcId);
		if (chapterEntity != null) {
			pos = chapterEntity.Chapter_ID;
		}

		return pos;
	}

	/**
	 * Loads /assets/config.properties from the classpath on each call; an IOException is logged
	 * and gives null, and so does a missing key.
	 */
	public static String readConfigProperty(String key) {
		String value = null;

		Properties properties = new Properties();
		InputStream in = EmbeddedBookImporter.class.getResourceAsStream("/assets/config.properties");
		try {
			properties.load(in);

			value = properties.getProperty(key);

		} catch (IOException e) {
			HongLog.error("properties error");
		}

		return value;
	}

	/**
	 * Polls every 10 ms until neither another thread nor the current thread holds the lock; an
	 * interrupt is printed and polling continues.
	 */
	public static void waitForDbUnlock(SQLiteDatabase database) {
		// 等待数据库解除锁定
		while (database.isDbLockedByOtherThreads()
				|| database.isDbLockedByCurrentThread()) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Matches only the exact package "com.privatra", ignoring case.
	 */
	public static boolean isAppInstalled(Context context) {
		boolean bhas = false;

		PackageManager packageManager = context.getPackageManager();

		List<ApplicationInfo> list = packageManager
				.getInstalledApplications(0);
		for (ApplicationInfo pi : list) {
			String pack = pi.packageName;
			if ("com.privatra".equalsIgnoreCase(pack)) {

				HongLog.info("pack:" + pack);
				bhas = true;
				break;
			}

		}

		return bhas;

	}

	/**
	 * Maps each app label to its package name; when two apps share a label, only the one listed
	 * last is kept.
	 */
	public static HashMap<String, String> getInstalledAppLabels(Context context) {
		PackageManager packageManager = context.getPackageManager();
		List<ApplicationInfo> list = packageManager
				.getInstalledApplications(0);
		HashMap<String, String> map = new HashMap<String, String>();

		for (ApplicationInfo info : list) {

			String pack = info.packageName;

			String label = packageManager.getApplicationLabel(info).toString();
			map.put(label, pack);

		}
		return map;

	}

}
