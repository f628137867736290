/*
 * Gson type token for deserializing a single ChapterEntity from a JSON response.
 */
package com.privatra.util;

import com.privatra.entity.ChapterEntity;

/**
 * JSON解析用的类型标记
 */
final class ChapterTypeToken2 extends com.google.gson.reflect.TypeToken<ChapterEntity>{
	ChapterTypeToken2(){}
}
