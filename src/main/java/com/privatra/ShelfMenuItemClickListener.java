/*
 * Handles popup-menu picks by position. 0 enters edit mode; 1 to 5 open FileList, DownloadList,
 * Setting, Advice and About; 6 leaves for OnlineActivity with user flags. The popup is dismissed
 * after every pick.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class ShelfMenuItemClickListener implements AdapterView.OnItemClickListener {
	final Shelf shelf;
	
	ShelfMenuItemClickListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		switch (position) {
		case 0: {
			shelf.editBar.setVisibility(View.VISIBLE);
			// The edit bar is shown even when there is no adapter yet; turning on edit mode and
			// the redraw both need the adapter.
			if(shelf.shelfAdapter!=null) {
				shelf.shelfAdapter.setEditMode(true);
				shelf.shelfAdapter.notifyDataSetChanged();
			}
			break;
		}
		case 1: {
			Intent intent = new Intent(shelf.context, FileList.class);
			shelf.startActivity(intent);
			break;
		}
		case 2: {
			Intent intent = new Intent(shelf.context, DownloadList.class);
			shelf.startActivity(intent);
			break;
		}
		case 3: {
			Intent intent = new Intent(shelf.context, Setting.class);
			shelf.startActivity(intent);
			break;
		}
		case 4: {
			Intent intent = new Intent(shelf.context, Advice.class);
			shelf.startActivity(intent);
			break;
		}
		case 5: {
			Intent intent = new Intent(shelf.context, About.class);
			shelf.startActivity(intent);
			break;
		}
		// Finishes the shelf before starting OnlineActivity with gotouser, gotouser_login and
		// curid 3, so the shelf is not kept.
		case 6:{
			Intent intent = new Intent(shelf.context, OnlineActivity.class);
			Bundle b = new Bundle();
			b.putBoolean("gotouser", true);
			b.putBoolean("gotouser_login", true);
			b.putInt("curid", 3);
			intent.putExtras(b);
			shelf.finish();
			shelf.startActivity(intent);	
			break;
        }
		// Unknown positions change nothing, but the popup is still dismissed below.
		default:
			break;
		}
		shelf.dismissMenuPopup();
	}
}
