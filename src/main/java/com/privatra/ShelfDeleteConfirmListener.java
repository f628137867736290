package com.privatra;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Toast;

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
		// One checkbox decides for the whole batch. Checked delegates an online book to
		// EmbeddedBookImporter.deleteBookData, which also removes its chapters and cached files
		// (it leaves local files alone). Otherwise the shelf, info, chapter and bookmark rows are
		// removed directly.
		for(ShelfEntity entity : (List<ShelfEntity>)entities) {
			if(checkBox.isChecked() && entity.getBookid() > 0){
				EmbeddedBookImporter.deleteBookData(shelf.context, entity.getBookid());
			} else {
				BookDatabase bookDB = BookDatabase.getInstance(shelf.context);
				// Waits for the database lock to clear before the deletes below.
				EmbeddedBookImporter.waitForDbUnlock(bookDB.getWritableDatabase());
				bookDB.deleteShelfItem(entity.getId());
				bookDB.deleteBookInfo(entity.getBookid());	
				bookDB.deleteChapterList(entity.getBookid());
				bookDB.deleteAllBookMarks(entity.getBookid(), entity.getBookfile());
				bookDB.setDownloadStatus(entity.getBookid(), -999);
			}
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
