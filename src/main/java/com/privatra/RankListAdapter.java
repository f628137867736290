/*
 * Adapter for ranked book lists. Each row shows a title, a category line, a summary or author
 * line, an optional rank number and a cover loaded through BookCoverLoader. setItems only swaps
 * the list reference, so the caller must call notifyDataSetChanged for the list to redraw.
 */
package com.privatra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privatra.entity.Constant;
import com.privatra.entity.RankListEntity;
import com.privatra.util.BookCoverLoader;

import java.util.ArrayList;

public class RankListAdapter extends BaseAdapter {
	Context context;
	ArrayList<RankListEntity> items;
	LayoutInflater inflater;

	/**
	 * When false, the rank number view is hidden; it is true unless the three-argument constructor
	 * sets it.
	 */
	boolean showIndex = true;

	public RankListAdapter(Context c, ArrayList<RankListEntity> items) {
		this.items = items;
		this.context = c;
		inflater = LayoutInflater.from(c);
	}

	public RankListAdapter(Context c, ArrayList<RankListEntity> items,
			boolean showIndex) {
		this.items = items;
		this.context = c;
		inflater = LayoutInflater.from(c);
		this.showIndex = showIndex;
	}

	public void setItems(ArrayList<RankListEntity> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		// Returns the boxed position rather than the RankListEntity at that position.
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder rankViewHolder;

		// Rows are recycled: a row is inflated, and its views are cached in a RankViewHolder tag,
		// only when convertView is null.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item, null);
			rankViewHolder = new RankViewHolder();
			rankViewHolder.titleView = (TextView) convertView
					.findViewById(R.id.bookname);
			rankViewHolder.authorView = (TextView) convertView
					.findViewById(R.id.author);
			rankViewHolder.summaryView = (TextView) convertView
					.findViewById(R.id.category);
			rankViewHolder.positionView = (TextView) convertView
					.findViewById(R.id.position);
			rankViewHolder.finishedView = (TextView) convertView
					.findViewById(R.id.isfinished);
			rankViewHolder.coverView = (ImageView) convertView
					.findViewById(R.id.bookimg);
			convertView.setTag(rankViewHolder);
		} else {
			rankViewHolder = (RankViewHolder) convertView.getTag();
		}

		RankListEntity rankEntity = items.get(position);
		rankViewHolder.titleView.setText(rankEntity.name);

		// category_id is 1-based into CategoryList, e.g. id 1 shows CategoryList[0]. An id of 0 or
		// less empties the author view. An id above the list length throws.
		if (rankEntity.category_id > 0) {
			rankViewHolder.authorView
					.setText("类别:"
							+ Constant.ConValue.CategoryList[rankEntity.category_id - 1]);
		} else {
			rankViewHolder.authorView.setText("");
		}
		// Non-empty information is shown with a trailing ellipsis, so "Good book" becomes "Good
		// book..."; null or empty information shows the author after an author prefix.
		if (rankEntity.information != null && rankEntity.information.length() > 0)
			rankViewHolder.summaryView.setText(rankEntity.information + "...");
		else 
			rankViewHolder.summaryView.setText("作者:" + rankEntity.author);
			
		// The rank is 1-based, so position 0 shows "1".
		if (showIndex)
			rankViewHolder.positionView.setText(Integer.toString(position + 1));
		else {
			rankViewHolder.positionView.setVisibility(View.GONE);
		}

		String imgUrl = rankEntity.getImgUrl();
		// Called on every bind, including recycled rows, so the loader always gets the current
		// row's book id, URL and image view.
		BookCoverLoader.loadCover(context,
				rankEntity.bookid, imgUrl, rankViewHolder.coverView,
				rankEntity.name, null);

		return convertView;
	}

	/**
	 * Holds one row's child views so rebinding a recycled row skips the findViewById lookups.
	 */
	static class RankViewHolder {
		TextView titleView, summaryView, authorView, positionView,finishedView;
		ImageView coverView;
		ProgressBar loadingBar, secondaryLoadingBar;
	}

}
