/*
 * Gson type token that keeps the BookOrderEntity type at runtime.
 */
package com.privatra.util;

import com.privatra.entity.BookOrderEntity;

final class BookOrderEntityTypeToken extends com.google.gson.reflect.TypeToken<BookOrderEntity> {
}
