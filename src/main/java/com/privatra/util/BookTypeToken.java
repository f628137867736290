/*
 * Gson type token for deserializing a BookEntity from a JSON response.
 */
package com.privatra.util;

import com.privatra.entity.BookEntity;

final class BookTypeToken extends com.google.gson.reflect.TypeToken<BookEntity>{
	BookTypeToken(){}
}
