/*
 * Gives Gson the ChapterEntity type through a TypeToken subclass; ChapterFetchTask builds one per
 * run and passes getType() to fromJson.
 */
package com.privatra.util;

import com.google.gson.reflect.TypeToken;
import com.privatra.entity.ChapterEntity;

class ChapterTypeToken extends TypeToken<ChapterEntity>
{
	ChapterTypeToken(ChapterFetchTask chapterfetchtask)
	{
		task = chapterfetchtask;
	}

	final ChapterFetchTask task;
}
