package com.privatra;

import com.privatra.entity.ShelfEntity;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** 按名称排序的方法 */
class ShelfNameComparator implements Comparator<Object> {
	final Shelf shelf;
	
	ShelfNameComparator(Shelf parent) {
		shelf = parent;
	}
	
	@Override
	public int compare(Object object1, Object object2) {
		// Both arguments must be ShelfEntity, or a ClassCastException is thrown.
		return compareByName((ShelfEntity)object1, (ShelfEntity)object2);
	}
	
	public int compareByName(ShelfEntity entity1, ShelfEntity entity2) {
		// Orders by Chinese-locale collation rather than raw char codes.
		return Collator.getInstance(Locale.CHINESE).compare(entity1.getBookname(), entity2.getBookname());
	}
}
