/*
 * As a Runnable, it fills ReadBookActivity's chapters, chapterCount, pageItems and pageCount,
 * choosing between the chapter-list web service and the JSON cache in BookDatabase. A successful
 * online fetch rewrites the cache, and a failed one falls back to it. The handler receives 256
 * once every field is set, or 257 when no list could be had, so ReadBookHandler reads these fields
 * only after the message arrives.
 */
package com.privatra.backup;

import com.privatra.entity.ChapterEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.ServiceApi;
import com.privatra.util.SystemUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Loads the chapter list for bookId, splits out the current page, then reports to the handler.
 */
class ChapterLoader implements Runnable {
    final ReadBookActivity activity;
    final int bookId;

    ChapterLoader(ReadBookActivity activity, int bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public void run() {
        String interfaceUrl;
        // The online fetch runs only with network up and the list missing or stale; otherwise only
        // the cache is read.
        if (SystemUtil.isNetworkAvailable(activity.context)
                && BookDatabase.getInstance(activity.context).shouldUpdateChapters(
                bookId)) {
            interfaceUrl = ServiceApi.interfaceUrl1;
            // bookId fills the {bid} slot and also keys the cache.
            interfaceUrl = interfaceUrl.replace("{bid}", Integer
                    .toString(bookId));
            // The fetched list replaces activity.chapters directly, so a null result here is what
            // selects the cache fallback below.
            activity.chapters = ServiceApi.getChapterList(interfaceUrl, null);
            if (activity.chapters == null) {
                // 获取失败，取本地缓存数据
                String temp = BookDatabase.getInstance(activity.context)
                        .getChapterList(bookId);
                if (temp != null) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    Type token = new ChapterListCacheTypeToken(this).getType();
                    activity.chapters = gson.fromJson(temp, token);
                }
                // Both the fetch and the cache gave nothing, so 257 is sent and no paging fields
                // are touched.
                if (activity.chapters == null) {
                    activity.handler
                            .sendEmptyMessage(257);
                    return;
                }
            } else {
                // 更新缓存
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // The fresh list is stored as JSON under bookId, so both the offline branch and
                // the fallback can parse it as List<ChapterEntity>.
                BookDatabase.getInstance(activity.context).saveChapterListJson(
                        bookId, gson.toJson(activity.chapters));
            }
        } else {
            // 从本地缓存中获取
            String temp = BookDatabase.getInstance(activity.context)
                    .getChapterList(bookId);
            if (temp != null) {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                Type token = new ChapterListTypeToken(this).getType();
                activity.chapters = gson.fromJson(temp, token);
            } else {
                // With no cached row the method stops here, and activity.chapters keeps whatever
                // it held before; ReadBookHandler checks that value on 257.
                activity.handler
                        .sendEmptyMessage(257);
                return;
            }
        }
        activity.chapterCount = activity.chapters.size();
        // 计算开始位置与结束位置
        activity.pageItems = new ArrayList<ChapterEntity>();
        // endIndex is capped at the list size: with pageSize 20, currentPage 3 and 45 chapters, 60
        // becomes 45.
        int endIndex = activity.pageSize * activity.currentPage;
        if (endIndex >= activity.chapterCount) {
            endIndex = activity.chapterCount;
            if (activity.chapterCount == 0) {
                endIndex = 0;
            }
        }
        // The start is (currentPage - 1) * pageSize, so the example above copies subList(40, 45),
        // five chapters, into a new list.
        activity.pageItems.addAll(activity.chapters.subList(
                (activity.currentPage - 1) * activity.pageSize, endIndex));

        // This is ceiling division: 45 chapters at 20 per page leave 5 over, giving 3 pages, while
        // 40 chapters give exactly 2.
        if (activity.chapterCount % activity.pageSize > 0) {
            activity.pageCount = (activity.chapterCount / activity.pageSize) + 1;
        } else {
            activity.pageCount = activity.chapterCount / activity.pageSize;
        }
        // It is sent last, after every paging field has been set.
        activity.handler.sendEmptyMessage(256);
    }
}
