/*
 * Advances the reader one page and redraws it. Once page equals pageTotal, it shows a last-page
 * toast instead, keeping page within 1..pageTotal.
 */
package com.privatra;

import android.view.View;
import android.widget.Toast;

class NextPageClickListener implements View.OnClickListener {
	
	final BookMarkAndContent content;
	
	NextPageClickListener(BookMarkAndContent cnt) {
		content = cnt;
	}

	public void onClick(View v) {
		if (content.page < content.pageTotal) {
            content.page++;
            content.showCurrentPage();
        } else {
            Toast.makeText(content.context, content.context.getString(R.string.book_lastpage), Toast.LENGTH_SHORT).show();
        }
	}
}
