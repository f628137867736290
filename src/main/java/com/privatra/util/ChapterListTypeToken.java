/*
 * Gson type token for deserializing a JSON array into a List of ChapterEntity.
 */
package com.privatra.util;

import com.privatra.entity.ChapterEntity;

import java.util.List;

/**
 * JSON解析用的类型标记
 */
final class ChapterListTypeToken extends com.google.gson.reflect.TypeToken<List<ChapterEntity>>{
	ChapterListTypeToken(){}
}
