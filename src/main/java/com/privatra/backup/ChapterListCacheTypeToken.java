/*
 * Subclassing Gson's TypeToken with a fixed List<ChapterEntity> argument lets getType() return the
 * full generic type, which ChapterLoader passes to Gson to parse cached chapter JSON after an
 * online fetch fails.
 */
package com.privatra.backup;

import com.privatra.entity.ChapterEntity;

import java.util.List;

class ChapterListCacheTypeToken extends
        com.google.gson.reflect.TypeToken<List<ChapterEntity>> {
    final ChapterLoader loader;

    ChapterListCacheTypeToken(ChapterLoader loader) {
        this.loader = loader;
    }
}
