/*
 * Turns the Gallery's item-selected callback into a single onSelect(index) call. The callback is
 * registered once in the constructor, and the listener it forwards to can be set or replaced at
 * any time.
 */
package com.privatra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

/**
 * Gallery that reports the item it settles on to a GallerySelectionListener.
 */
public class HongGallery extends Gallery {

	public interface GallerySelectionListener {
		void onSelect(int index);
	}

	private GallerySelectionListener selectionListener;

	public HongGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selections made while no listener is set are dropped, not queued, and
				// onNothingSelected is ignored.
				if (selectionListener != null) {
					selectionListener.onSelect(position);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void setSelectionListener(GallerySelectionListener listener) {
		selectionListener = listener;
	}
}
