/*
 * Handles data-set events for the horizontal list view. A change sets dataChanged under the view's
 * lock and reapplies the empty view, while an invalidation resets the view. Both then redraw and
 * re-layout.
 */
package com.privatra.view;

import android.database.DataSetObserver;

class ListDataObserver extends DataSetObserver{

	final HongHorizontalListView listView;
	
	ListDataObserver(HongHorizontalListView listView){
		this.listView = listView;
	}

	@Override
	public void onChanged() {
		// 当数据集改变时这个方法被调用
		synchronized (this.listView) {
			this.listView.dataChanged = true;
		}
		this.listView.setEmptyView(this.listView.getEmptyView());
		this.listView.invalidate();
		this.listView.requestLayout();
	}

	@Override
	public void onInvalidated() {
		// 当数据集无效是这个方法被调用
		this.listView.reset();
		this.listView.invalidate();
		this.listView.requestLayout();
    }
	
}
