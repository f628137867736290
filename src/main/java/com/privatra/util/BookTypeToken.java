package com.privatra.util;

import com.privatra.entity.BookEntity;

final class BookTypeToken extends com.a.a.c.a_2<BookEntity>{
	BookTypeToken(){}
}
