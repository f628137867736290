/*
 * Steps the reader back one page and redraws it. On page 1 it shows a first-page toast instead, so
 * page never drops below 1 here.
 */
package com.privatra;

import android.view.View;
import android.widget.Toast;

class PrevPageClickListener implements View.OnClickListener {
	
	final BookMarkAndContent content;
	
	PrevPageClickListener(BookMarkAndContent cnt) {
		content = cnt;
	}

	public void onClick(View v) {
		if (content.page != 1) {
            content.page = content.page - 1;
            content.showCurrentPage();
        } else {
            Toast.makeText(content.context, content.context.getString(R.string.book_firstpage), Toast.LENGTH_SHORT).show();
        }
	}
}
