/*
 * Captures the generic type List<ChapterEntity> so Gson can turn a JSON chapter array into that
 * list. A subclass keeps the type argument through erasure.
 */
package com.privatra;

import com.google.gson.reflect.TypeToken;
import com.privatra.entity.ChapterEntity;

import java.util.List;

class ChapterListTypeToken extends TypeToken<List<ChapterEntity>> {
	
	final BookMarkAndContent content;
	
	ChapterListTypeToken(BookMarkAndContent cnt) {
		content = cnt;
	}

}
