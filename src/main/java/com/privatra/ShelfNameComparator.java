/*
 * Orders shelf entries by book name using a Chinese-locale Collator, with the add entry kept last.
 */
package com.privatra;

import com.privatra.entity.ShelfEntity;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/** 按名称排序的方法 */
class ShelfNameComparator implements Comparator<ShelfEntity> {
	final Shelf shelf;
	
	ShelfNameComparator(Shelf parent) {
		shelf = parent;
	}
	
	@Override
	public int compare(ShelfEntity object1, ShelfEntity object2) {
		// The trailing "+" entry (file type 9) has no name and always sorts last.
		if (object1.getFiletype() == 9 || object2.getFiletype() == 9) return object1.getFiletype() - object2.getFiletype();
		return compareByName(object1, object2);
	}
	
	public int compareByName(ShelfEntity entity1, ShelfEntity entity2) {
		// A Collator is fetched on each comparison; it ranks names by Chinese collation rules
		// rather than raw char codes.
		return Collator.getInstance(Locale.CHINESE).compare(entity1.getBookname(), entity2.getBookname());
	}
}
