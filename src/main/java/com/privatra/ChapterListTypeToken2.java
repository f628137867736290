/*
 * Another subclass capturing List<ChapterEntity>, giving Gson the full generic type when reading
 * stored chapter JSON.
 */
package com.privatra;

import com.google.gson.reflect.TypeToken;
import com.privatra.entity.ChapterEntity;

import java.util.List;

class ChapterListTypeToken2 extends TypeToken<List<ChapterEntity>> {
	
	final BookMarkAndContent content;
	
	ChapterListTypeToken2(BookMarkAndContent cnt) {
		content = cnt;
	}

}
