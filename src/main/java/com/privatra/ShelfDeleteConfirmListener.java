package com.privatra;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Toast;

import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.EmbeddedBookImporter;

import java.util.List;

/** 从书架中删除书或者目录 */
class ShelfDeleteConfirmListener implements DialogInterface.OnClickListener {
	final Shelf shelf;
	final List entities;
	final CheckBox checkBox;
	
	ShelfDeleteConfirmListener(Shelf parent, List list, CheckBox customCheckBox) {
		shelf = parent;
		entities = list;
		checkBox = customCheckBox;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// One checkbox decides for the whole batch. Checked also has
		// EmbeddedBookImporter.deleteBookData remove the cached files. Either way the shelf, info,
		// chapter and bookmark rows are removed.
		for(ShelfEntity entity : (List<ShelfEntity>)entities) {
			if(checkBox.isChecked()){
				EmbeddedBookImporter.deleteBookData(shelf.context, entity.getBookid());
			}
			BookDatabase bookDB = BookDatabase.getInstance(shelf.context);
			// Waits for the database lock to clear before the deletes below.
			EmbeddedBookImporter.waitForDbUnlock(bookDB.getWritableDatabase());
			bookDB.deleteShelfItem(entity.getId());
			bookDB.deleteBookInfo(entity.getBookid());	
			bookDB.deleteChapterList(entity.getBookid());
			// a local file (book 0) loses only its own marks
			if (entity.getBookid() > 0) bookDB.deleteBookMarks(0, entity.getBookid());
			else for (BookMarkEntity m : bookDB.getLocalBookMarks(entity.getBookfile(), null)) bookDB.deleteBookMarks(m.getId(), 0);
			bookDB.setDownloadStatus(entity.getBookid(), -999);
			shelf.shelfEntities.remove(entity);													
		}
		// The adapter is given the trimmed list before the last entity and empty view are
		// refreshed.
		shelf.shelfAdapter.setEntities(shelf.shelfEntities);
		shelf.shelfAdapter.notifyDataSetChanged();
		shelf.loadLastEntity();
		shelf.updateEmptyView();
		Toast.makeText(shelf.context, shelf.getString(R.string.shelf_delete_done), Toast.LENGTH_SHORT).show();
	}
	
}
