/*
 * Binds a list of bookmark entities to list rows. Row views are reused through a ViewHolder stored
 * as the view's tag, each bookmark's progress is shown as a percentage, and its add time as a
 * date-time string. The list is held by reference, so changes to it appear after the adapter is
 * notified.
 */
package com.privatra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra.entity.BookMarkEntity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class BookMarkAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	List<BookMarkEntity> bookmarks;
	
	public BookMarkAdapter(Context ctx, List<BookMarkEntity> marks) {
		bookmarks = marks;
		context = ctx;
		inflater = LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		return bookmarks.size();
	}

	@Override
	public Object getItem(int idx) {
		return bookmarks.get(idx);
	}

	@Override
	public long getItemId(int p) {
		// Every row reports id 0, so callers must use the position, not the id, to pick a
		// bookmark.
		return 0;
	}

	@Override
	public View getView(int idx, View v, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is passed in. A recycled view already
		// carries its holder as its tag.
		if (v == null) {
			v = inflater.inflate(R.layout.listview_bookmark, null);
			holder = new ViewHolder();
			holder.infoView = (TextView) v.findViewById(R.id.bookmark_info);
			holder.progressView = (TextView) v.findViewById(R.id.bookmark_progress);
			holder.addtimeView = (TextView) v.findViewById(R.id.bookmark_addtime);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		BookMarkEntity mark = bookmarks.get(idx);
		holder.infoView.setText(mark.getInfo());
		// Progress is a fraction scaled to percent. For example, 0.25 becomes 25, which "##.##"
		// prints as "25%", and 1 becomes "100%", because integer digits are not capped.
		float rate = mark.getProgress() * 100;
		DecimalFormat format = new DecimalFormat("##.##");
        String result = format.format(rate) + "%";
		holder.progressView.setText(context.getString(R.string.progress) + result);
		// Year-month-day with a 24-hour clock and seconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		holder.addtimeView.setText(dateFormat.format(mark.getAddtime()));
		return v;
	}

	/**
	 * Keeps a row's sub-views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	static class ViewHolder {
		ImageView imageView;
		TextView infoView;
		TextView progressView;
		TextView addtimeView;
	}
	
}
