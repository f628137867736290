/*
 * Relays the source adapter's change and invalidation events to the grid adapter, so views bound
 * to the grid refresh too.
 */
package com.privatra.view;

import android.database.DataSetObserver;

class GridAdapterObserver extends DataSetObserver{

	final GridAdapter adapter;
	
	GridAdapterObserver(GridAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public void onChanged() {
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onInvalidated() {
		this.adapter.notifyDataSetInvalidated();
	}
	
}
