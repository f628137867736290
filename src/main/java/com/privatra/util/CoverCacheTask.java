/*
 * Runnable that lets BookUtil.cacheBook cache a book's cover on a separate thread by calling
 * BookUtil.cacheCover with the stored context and book.
 */
package com.privatra.util;

import android.content.Context;

import com.privatra.entity.BookEntity;

final class CoverCacheTask
implements Runnable
{

	@Override
	public void run()
	{
		BookUtil.cacheCover(context, book);
	}

	CoverCacheTask(Context ctx, BookEntity bk)
	{
		context = ctx;
		book = bk;
	}

	final Context context;
	final BookEntity book;
}
