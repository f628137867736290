/*
 * A TypeToken subclass that gives Gson the full BookEntity type for deserialization.
 */
package com.privatra.web;

import com.privatra.entity.BookEntity;

final class BookEntityTypeToken extends com.google.gson.reflect.TypeToken<BookEntity> {}
