/*
 * Sorts shelf entries by last read date, newest first, with the add entry kept last.
 */
package com.privatra;

import com.privatra.entity.ShelfEntity;

import java.util.Comparator;

/** 按上次阅读倒序排列的比较函数 */
class ShelfReadDateComparator implements Comparator<ShelfEntity> {
	final Shelf shelf;
	
	ShelfReadDateComparator(Shelf parent) {
		shelf = parent;
	}
	
	@Override
	public int compare(ShelfEntity object1, ShelfEntity object2) {
		// The trailing "+" entry (file type 9) has no date and always sorts last.
		if (object1.getFiletype() == 9 || object2.getFiletype() == 9) return object1.getFiletype() - object2.getFiletype();
		return compareByReadDate(object1, object2);
	}
	
	public int compareByReadDate(ShelfEntity entity1, ShelfEntity entity2) {		
		// Returns 1 when entity1 was read earlier, so it sorts later. E.g. with read dates Monday
		// and Tuesday, the result is 1 and Tuesday comes first. Both dates must be non-null.
		if (entity1.getReaddate().before(entity2.getReaddate())) {
			return 1;
		} else if (entity2.getReaddate().before(entity1.getReaddate())) {
			return -1;
		} else {
			return 0;
		}
	}
}
