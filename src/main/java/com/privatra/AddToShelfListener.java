/*
 * Adds the shown book to the shelf when the button is tapped, then swaps which of the two buttons
 * is visible and shows a short toast. It writes a reading record for the book first and then the
 * shelf entry, both through the BookDatabase passed in.
 */
package com.privatra;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.privatra.entity.GlobalDATA;
import com.privatra.sqlite.BookDatabase;

import java.util.Date;

class AddToShelfListener implements android.view.View.OnClickListener {

    AddToShelfListener(ShowBookActivity showbookactivity, BookDatabase bookdatabase, int id, Button add, Button remove) {
        super();
        activity = showbookactivity;
        dbHelper = bookdatabase;
        bookId = id;
        addButton = add;
        removeButton = remove;
    }

    public void onClick(View view)
    {
        // The record starts the book at chapter 0, page start 0 and an empty chapter name, with
        // 0.1F in the slot SaveProgressTask fills with reading progress.
        dbHelper.saveBookRecord(bookId, activity.book.Name, 0, 0, "", activity.book.getImgUrl(), 0.1F, new Date());
        dbHelper.addShelfBook(bookId);
        // In single-book mode the remove button stays hidden, so neither button
        // shows afterwards.
        addButton.setVisibility(View.GONE);
        if(!GlobalDATA.SINGLEBOOKMODE)
        {
            removeButton.setVisibility(View.VISIBLE);
        }
        Toast.makeText(activity.context, "\u52A0\u5165\u4E66\u67B6\u6210\u529F", Toast.LENGTH_SHORT).show();
    }

    final ShowBookActivity activity;
    final Button addButton;
    final int bookId;
    final BookDatabase dbHelper;
    final Button removeButton;
}
