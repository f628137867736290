/*
 * Wraps a ListAdapter so a list can show it as a grid, with each row position packing columnCount
 * source items into one HongGridViewRow. recalculateLayout derives column count, width and spacing
 * from the container width, and getView reads those values when it builds rows. A DataSetObserver
 * on the source relays its change and invalidation events, so the grid refreshes along with it.
 * The row background bitmap fixes the height used for every cell.
 */
package com.privatra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.privatra.R;
import com.privatra.util.HongLog;

public class GridAdapter extends BaseAdapter {
	
	final ListAdapter adapter;
	private final Context context;
	final int containerWidth;
	
	private int columnWidth = -1;
	private int columnCount = 1;
	private int horizontalSpacing = -1;
	private int verticalSpacing = -1;
	/**
	 * When columnCount is -1, modes 3 and 4 fit the columns to the container width; every other
	 * value leaves the counts as they are.
	 */
	private int layoutMode = 4;
	private int defaultWidth = 1;
	private int defaultSpacing = 1;

	private LayoutInflater inflater;
	private int rowWidth;
	private int rowHeight;
	private Bitmap background;

	private Bitmap rowBackground;

	public GridAdapter(Context context, ListAdapter adapter, int containerWidth) {
		this.context = context;
		this.adapter = adapter;
		this.containerWidth = containerWidth;

		inflater = LayoutInflater.from(this.context);

		// The decoded row background sets the row size, and rowHeight becomes the height of each
		// cell.
		rowBackground = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.row_bg);
		this.rowWidth = rowBackground.getWidth();
		this.rowHeight = rowBackground.getHeight();

		background = rowBackground;

		this.adapter.registerDataSetObserver(new GridAdapterObserver(this));
	}

	@Override
	public int getCount() {
		int count = adapter.getCount();
		// Rounds up, so 7 items in 3 columns give 3 rows. It never reports fewer than 4 rows, so a
		// short source still shows blank rows (here 4).
		int rows = count / columnCount;
		if (count % columnCount > 0) {
			rows++;
		}
		return Math.max(rows, 4);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}
	
	public int resolveClickPosition(AdapterView<?> parent, View view,
			int position, long id){
		if(view instanceof HongGridViewRow){
			HongLog.info("in Adapter item click:"+((HongGridViewRow) view).column+", pos="+ position);
			// The flat index counts columnCount items per row. For example, with three columns,
			// row 2, column 1 gives 7. Views that are not rows give 0.
			return ((HongGridViewRow) view).column+position*columnCount;
		}else{
			HongLog.warn("not here");
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout rowLayout;
		// A recycled row is reused only after its old cells are removed, so it never keeps cells
		// from another position.
		if (convertView == null) {
			rowLayout = new HongGridViewRow(context);
			rowLayout.setBackgroundResource(R.drawable.row_bg);
		} else {
			rowLayout = (LinearLayout) convertView;
		}

		rowLayout.removeAllViews();

		int index;
		ViewGroup.LayoutParams viewLP = null;
		LinearLayout.LayoutParams rowLP = null;
		int colWidth = 0;
		for (int x = 0; x < columnCount; x++) {
			// With three columns, row 2 holds source items 6, 7 and 8. The loop stops at the end
			// of the source, so the last row can be short.
			index = position * columnCount + x;
			if (index >= adapter.getCount()) {
				break;
			}
			View view = adapter.getView(index, null, parent);   //get ViewBook
			// Layout params are built once per row and shared by all its cells, and the cell
			// height is rowHeight.
			if (viewLP == null) {
				viewLP = new LinearLayout.LayoutParams(0, rowHeight);
				colWidth = this.columnWidth != 0 ? this.columnWidth
						: viewLP.width;
			}
			if (rowLP == null) {
				rowLP = new LinearLayout.LayoutParams(colWidth, viewLP.height);
			}
			rowLP.setMargins(this.horizontalSpacing, this.verticalSpacing, 0, 0);
			// Tags the cell's image view with its 0-based column within the row.
			View tempView = view.findViewById(R.id.bookimg);
			if(tempView != null){
				tempView.setTag(x);
			}
			rowLayout.addView(view, rowLP);
		}

		return rowLayout;
	}

	public void setColumnWidth(int columnWidth) {
		// Can not set wider than container width
		this.columnWidth = columnWidth > this.containerWidth ? this.containerWidth
				: columnWidth;
	}

	public int getColumnWidth() {
		return columnWidth;
	}

	public void setColumnCount(int columnCount) {
		this.columnCount = columnCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		this.horizontalSpacing = horizontalSpacing;
	}

	public int getHorizontalSpacing() {
		return horizontalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	public int getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
	}

	public int getLayoutMode() {
		return layoutMode;
	}

	// GradView标准化布局与排版
	public void recalculateLayout() {
		// A value of -1 means unset. Column width falls back to defaultWidth, both spacings fall
		// back to defaultSpacing, and the spacings are stored back into the fields.
		int curColumnWidth = (this.columnWidth != -1 ? this.columnWidth
				: this.defaultWidth);
		this.horizontalSpacing = (this.horizontalSpacing != -1 ? this.horizontalSpacing
				: this.defaultSpacing);
		this.verticalSpacing = (this.verticalSpacing != -1 ? this.verticalSpacing
				: this.defaultSpacing);

		if (this.columnCount == -1) {
			switch (this.layoutMode) {
			case 3:
				fitColumnsToWidth();
				break;
			case 4:
				fitColumnsToWidth();

				this.verticalSpacing = this.horizontalSpacing;
				break;
			case 1:
			case 2:
			default:
				break;
			}
		} else {
			// With a fixed column count, the spacing is capped by the gap left when columns of the
			// current width fill the container, and the width is then recomputed from that
			// spacing. For example, with container 300, 3 columns and width 90, the spacing is
			// (300-270)/4 = 7, and spacing 7 gives width (300-28)/3 = 90.
			int spacing = computeSpacing(curColumnWidth, this.columnCount);
			if (spacing <= 0) {
				spacing = computeSpacing(this.defaultWidth, this.columnCount);
				if (spacing <= 0) {
					spacing = this.defaultWidth;
				}
			}
			
			if (this.horizontalSpacing > spacing) {
				this.horizontalSpacing = spacing;
			}

			curColumnWidth = computeColumnWidth(this.columnCount,
					this.horizontalSpacing);
			if (curColumnWidth <= 0) {
				curColumnWidth = this.defaultWidth;
			}
			
			// Here the column width can only shrink, and the count is then lowered to what fits.
			// Continuing the example, (300-7)/(90+7) gives 3 columns.
			if(this.columnWidth == -1 || this.columnWidth > curColumnWidth) {
				this.columnWidth = curColumnWidth;
			}

			int possibleColumns = computeColumnCount(this.columnWidth,
					this.horizontalSpacing);
			if (possibleColumns < 1) {
				possibleColumns = 1;
			}
			
			if (this.columnCount > possibleColumns) {
				this.columnCount = possibleColumns;
			}
		}
	}

	/**
	 * An unset width becomes the full container width. The count is computed with defaultWidth as
	 * the spacing and is raised to at least 1. The spacing is then whatever is left, split over
	 * count + 1 gaps.
	 */
	private void fitColumnsToWidth() {
		if (columnWidth == -1) {
			columnWidth = containerWidth;
		}
		
		columnCount = computeColumnCount(columnWidth, defaultWidth);
		if (columnCount < 1) {
			columnCount = 1;
		}
		horizontalSpacing = computeSpacing(columnWidth, columnCount);
	}

	/**
	 * Counts the columns of this width that fit with a gap before each column and one after the
	 * last.
	 */
	private int computeColumnCount(int columnWidth, int spacing) {
		return (containerWidth - spacing) / (columnWidth + spacing);
	}

	private int computeColumnWidth(int columns, int spacing) {
		return (containerWidth - spacing * (columns + 1)) / columns;
	}

	private int computeSpacing(int columnWidth, int columns) {
		return (containerWidth - columnWidth * columns) / (columns + 1);
	}
}
