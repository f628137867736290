/*
 * Routes taps on shelf entries. In edit mode it toggles the check mark of selectable entries.
 * Otherwise it opens books, leaves for the online page, or moves into and out of folders, using
 * positionStack as the category history.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.privatra.entity.ShelfEntity;
import com.privatra.util.HongLog;

/** 书架中gridview或者listview的点击处理函数  */
class ShelfItemClickListener implements AdapterView.OnItemClickListener {
	final Shelf shelf;
	
	ShelfItemClickListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Taps at or past the end of the entity list are ignored.
		if(shelf.shelfEntities==null||position>=shelf.shelfEntities.size()){
			return;
		} else {
			ShelfEntity entity = shelf.shelfEntities.get(position);			
			HongLog.info("click:"+entity.getBookid()+", name="+entity.getBookname());
			if(shelf.shelfAdapter.isEditMode()){
				/*
				 * 编辑模式下切换选中状态，目录和在线入口不可选
				 */
				if(entity.getFiletype()!=2&&entity.getFiletype()!=9){
					ViewGroup parent = (ViewGroup)view;
					// The tapped view is treated as a row whose children are items, with position
					// % 3 as the column; e.g. position 7 gives child 1.
					View childView = parent.getChildAt(position%3);
					if(childView!=null){
						ImageView checkImg = (ImageView)childView.findViewById(R.id.checkImg);
						if(checkImg!=null){
							checkImg.setBackgroundResource(shelf.shelfAdapter.checkedIcon);
							shelf.shelfAdapter.toggleCheck(checkImg, entity.getId());
						}
					}
				}
			}else {//默认点击的处理机制				
				if(entity.getFiletype()==0){
					shelf.openBook(entity);
				} else if(entity.getFiletype()==9) {
					Intent intent = new Intent(shelf.context, OnlineActivity.class);					
					shelf.finish();
					shelf.startActivity(intent);					
				} else {
					// Entering a folder (type 2) pushes the current category. For any other type,
					// the new id is compared with the stack top, and a match pops it, which is how
					// going back works.
					if (entity.getFiletype() == 2) {
						shelf.positionStack.push(shelf.currentCategory);
					}
					shelf.currentCategory = entity.getId();
					if(shelf.currentCategory==shelf.positionStack.peek().intValue()) {
						shelf.positionStack.pop();
					}
					// The shelf is reloaded with the comparator picked by the saved sort setting,
					// then the adapter is refreshed.
					shelf.loadShelf(shelf.sortComparators.get(shelf.readSetting.getShelfSort()));
					shelf.refreshAdapter();
				}
			}
		}
	}
}
