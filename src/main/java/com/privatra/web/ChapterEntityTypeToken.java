/*
 * A TypeToken subclass that gives Gson the full ChapterEntity type for deserialization.
 */
package com.privatra.web;

import com.privatra.entity.ChapterEntity;

final class ChapterEntityTypeToken extends com.google.gson.reflect.TypeToken<ChapterEntity> {}
