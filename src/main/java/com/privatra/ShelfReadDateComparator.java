package com.privatra;

import com.privatra.entity.ShelfEntity;

import java.util.Comparator;

/** 按上次阅读倒序排列的比较函数 */
class ShelfReadDateComparator implements Comparator<Object> {
	final Shelf shelf;
	
	ShelfReadDateComparator(Shelf parent) {
		shelf = parent;
	}
	
	@Override
	public int compare(Object object1, Object object2) {
		return compareByReadDate((ShelfEntity)object1, (ShelfEntity)object2);
	}
	
	public int compareByReadDate(ShelfEntity entity1, ShelfEntity entity2) {		
		// The later read date sorts first, so the most recently read book leads. Read dates must
		// not be null.
		if (entity1.getReaddate().before(entity2.getReaddate())) {
			return 1;
		} else if (entity2.getReaddate().before(entity1.getReaddate())) {
			return -1;
		} else {
			return 0;
		}
	}
}
