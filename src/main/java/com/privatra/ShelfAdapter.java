/*
 * Binds shelf entries to list or grid rows, reusing inflated rows through a ViewHolder kept in the
 * row's tag. Books (filetype 0) get a title, progress text, read date and a cover from
 * BookCoverLoader, and other entry types get a title and a fixed icon. In edit mode a checkbox
 * appears on books and folders. Its state lives in checkedStates, keyed by entity id and flipped
 * by toggleCheck.
 */
package com.privatra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra.entity.ShelfEntity;
import com.privatra.util.BookCoverLoader;
import com.privatra.util.FileCacheUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShelfAdapter extends BaseAdapter{

	public static final int MODE_LIST = 0;
	/**
	 * Any mode other than MODE_LIST inflates the grid layout, so the value 4 only matters by
	 * differing from 0.
	 */
	public static final int MODE_GRID = 4;

	public static final int ROW_BG_HEADER = R.drawable.row_bg_header;
	public static final int ROW_BG = R.drawable.row_bg;
	public static final int ROW_BG_FIRST = R.drawable.row_bg_row_1;

	int mode = 0;
	
	List<ShelfEntity> entities;
	Context context;
	LayoutInflater inflater;

	/**
	 * Read by getView on every bind, so callers must refresh the adapter after changing it for
	 * rows to show or hide their checkboxes.
	 */
	private boolean editMode = false;

	int checkedIcon = R.drawable.checkedbox;
	int uncheckedIcon = R.drawable.uncheckbox;
	/**
	 * Keyed by entity id, not by row position, and filled with false for every entity in the
	 * constructor's list.
	 */
	public Map<Integer, Boolean> checkedStates;
	

	public ShelfAdapter(Context context, List<ShelfEntity> entities, int mode){
		this.entities = entities;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mode = mode;
		
		checkedStates = new HashMap<>();
		for (ShelfEntity shelfEntity : this.entities) {
			checkedStates.put(shelfEntity.getId(), false);
		}
	}

	/**
	 * Only the list is swapped. checkedStates keeps the ids from the constructor's list, and no
	 * refresh is triggered here.
	 */
	public void setEntities(List<ShelfEntity> entities) {
		this.entities = entities;
	}

	/**
	 * The key is looked up in checkedStates, so it must be an id that the map already holds. The
	 * image and the stored flag are flipped together, keeping the visible box and the map in step.
	 */
	public void toggleCheck(ImageView checkbox, int itemPosNo) {
		if (checkedStates.get(itemPosNo)) {
			checkbox.setBackgroundResource(uncheckedIcon);
			checkedStates.put(itemPosNo, false);
		} else {
			checkbox.setBackgroundResource(checkedIcon);
			checkedStates.put(itemPosNo, true);
		}
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across sorting or list changes.
		return position;
	}

	/**
	 * Caches the child views of one row. progress and date are null-checked in getView, so a
	 * layout may leave them out.
	 */
	public static class ViewHolder {
		TextView title;
		TextView progress;
		TextView date;
		ImageView cover;
		ImageView updateIcon;
		ImageView checkIcon;
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		View rowView = view;
		
		if(rowView == null) {
			if(mode == MODE_LIST) {
				rowView = inflater.inflate(R.layout.shelf_listview, null);
			} else {
				rowView = inflater.inflate(R.layout.shelf_gridview, null);
			}

			holder = new ViewHolder();
			holder.title = (TextView) rowView.findViewById(R.id.bookname);
			holder.progress = (TextView) rowView.findViewById(R.id.progress);
			holder.date = (TextView) rowView.findViewById(R.id.readdate);
			holder.cover = (ImageView) rowView.findViewById(R.id.bookimg);
			holder.updateIcon = (ImageView) rowView.findViewById(R.id.updateImg);
			holder.checkIcon = (ImageView) rowView.findViewById(R.id.checkImg);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		ShelfEntity entity = entities.get(position);
		// Clears any cover left on a recycled row before the loader or a fixed icon sets the new
		// one.
		holder.cover.setImageResource(0);
		if(entity.getFiletype() == 0) {
			if(entity.getBookid() > 0) { //服务器上书籍
				holder.title.setText(entity.getBookname());
				if(holder.progress  != null) 
					holder.progress.setText(entity.getChaptername());
			} else { //本地书籍
				holder.title.setText(FileCacheUtil.removeFileExtension(entity.getBookname()));
				
				if(holder.progress != null)
					holder.progress.setText(entity.getBookfile());
			}

			if(holder.date != null) {
				if(entity.getReaddate() != null) {
					// Formats as year-month-day and 24-hour time, for example 2-digit fields like
					// 09:05:03 after the date.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String showDate = formatter.format(entity.getReaddate());
					holder.date.setText(showDate);
				} else {
					holder.date.setText("");
				}
			}

			String bookImgUrl = entity.getImageurl();
			BookCoverLoader.loadCover(context, entity.getBookid(), 
					bookImgUrl, holder.cover, entity.getBookname(), null,
					entity.getForceUpdateCover());
			// The force flag is used once. MSG_RELOAD_COVERS sets it, the next bind passes it to
			// the loader, and it is cleared here so later binds use the cached cover.
			entity.setForceUpdateCover(false);
			
			BookCoverLoader.updateShelfVisibility(context, entity, holder.updateIcon);

		} else {
			holder.title.setText(entity.getBookname());
			// A recycled row may still show a book's progress, date and update icon.
			if(holder.progress != null)
				holder.progress.setText("");
			if(holder.date != null)
				holder.date.setText("");
			holder.updateIcon.setVisibility(View.GONE);
			// Filetype 1 shows the folder icon, 9 the add-book icon, and any other non-book type
			// the back icon.
			if(entity.getFiletype() == 1) {
				holder.cover.setImageResource(R.drawable.ic_folder2);
			} else if(entity.getFiletype() == 9) {
				holder.cover.setImageResource(R.drawable.ic_shelf_add_book);
			} else { //2级书架及其他情况
				holder.cover.setImageResource(R.drawable.ic_back);
			}
		}

		// Hidden first so that a recycled row never keeps a checkbox outside edit mode or on other
		// entry types.
		holder.checkIcon.setVisibility(View.GONE);
		if(editMode) {
			if(entity.getFiletype() == 0 || entity.getFiletype() == 1) {
				holder.checkIcon.setVisibility(View.VISIBLE);
			}

			// The background is set for every entry in edit mode, even where the box stays hidden.
			if (checkedStates.get(entity.getId())) {
				holder.checkIcon.setBackgroundResource(checkedIcon);
			} else {
				holder.checkIcon.setBackgroundResource(uncheckedIcon);
			}
		}

		return rowView;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
}
