/*
 * A third capture of List<ChapterEntity>, so Gson can parse a JSON chapter array into typed
 * entities.
 */
package com.privatra;

import com.google.gson.reflect.TypeToken;
import com.privatra.entity.ChapterEntity;

import java.util.List;

class ChapterListTypeToken3 extends TypeToken<List<ChapterEntity>> {
	
	final BookMarkAndContent content;
	
	ChapterListTypeToken3(BookMarkAndContent cnt) {
		content = cnt;
	}

}
