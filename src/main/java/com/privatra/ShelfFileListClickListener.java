/*
 * Opens FileList with curid 2 in its extras, then finishes the shelf so it is not left on the back
 * stack.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ShelfFileListClickListener implements View.OnClickListener {			
	final Shelf shelf;

	ShelfFileListClickListener(Shelf parent) {
		shelf = parent;
	}
	
	@Override
    public void onClick(View v) {
		Intent intent = new Intent(shelf.context, FileList.class);
		Bundle b = new Bundle();
		b.putInt("curid", 2);
		intent.putExtras(b);
		shelf.startActivity(intent);
		shelf.finish();				
	}		
}
