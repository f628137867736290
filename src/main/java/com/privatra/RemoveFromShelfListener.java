/*
 * Reverses AddToShelfListener: it deletes the book's data through EmbeddedBookImporter, shows the
 * add button, hides the remove button and shows a short toast. Unlike the add path, it does not
 * look at GlobalDATA.SINGLEBOOKMODE.
 */
package com.privatra;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.privatra.util.EmbeddedBookImporter;

class RemoveFromShelfListener implements android.view.View.OnClickListener {

    RemoveFromShelfListener(ShowBookActivity showbookactivity, int id, Button add, Button remove) {
        super();
        activity = showbookactivity;
        bookId = id;
        addButton = add;
        removeButton = remove;
    }

    public void onClick(View view)
    {
        EmbeddedBookImporter.deleteBookData(activity.context, bookId);
        addButton.setVisibility(View.VISIBLE);
        removeButton.setVisibility(View.GONE);
        Toast.makeText(activity.context, "\u6210\u529F\u4ECE\u4E66\u67B6\u4E0A\u5220\u9664", Toast.LENGTH_SHORT).show();
    }

    final ShowBookActivity activity;
    final Button addButton;
    final int bookId;
    final Button removeButton;
}
