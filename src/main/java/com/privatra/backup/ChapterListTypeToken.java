package com.privatra.backup;

import com.privatra.entity.ChapterEntity;

import java.util.List;

/**
 * Fixes the type argument to List<ChapterEntity>; its getType() result is the Type for reading the
 * cache.
 */
class ChapterListTypeToken extends
        com.google.gson.reflect.TypeToken<List<ChapterEntity>> {
    final ChapterLoader loader;

    ChapterListTypeToken(ChapterLoader loader) {
        this.loader = loader;
    }
}
