/*
 * A Runnable that requests a new layout of the horizontal list view each time it runs.
 */
package com.privatra.view;

class LayoutRequester implements Runnable{

	final HongHorizontalListView listView;
	
	LayoutRequester(HongHorizontalListView listview){
		this.listView = listview;
	}
	
	@Override
	public void run() {
		this.listView.requestLayout();
	}
	
}
