package com.privatra.web;

import com.privatra.entity.BookEntity;

/**
 * The fixed type argument BookEntity is recorded in the generic superclass signature.
 */
final class BookListType extends com.a.a.c.a_2<BookEntity> {}
