/*
 * Dispatches taps in the reader's main menu list by position. Positions 0 and 1 open the book's
 * page and its detail page, 2 leaves the reader, 3 shares the book and 4 posts an order message to
 * the reader's handler. Every path, including unknown positions and the dialog case, ends by
 * dismissing the menu. The book-only actions check bookid > 0, so without a positive book id they
 * do nothing or, when sharing, show a failure toast.
 */
package com.privatra;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privatra.entity.ShelfEntity;
import com.privatra.share.ShareHelper;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.BookUtil;

class MenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    MenuItemClickListener(ShowContent showcontent) {
        super();
        content = showcontent;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long id)
    {
        switch(position)
        {
        default:
            break;

        case 0:
            if(content.bookid > 0)
            {
                BookUtil.openBookPage(content.mContext, content.bookid);
            }
            break;

        case 1:
            if(content.bookid > 0)
            {
                BookUtil.openBookDetailPage(content.mContext, content.bookid);
            }
            break;

        case 2:
            // The add-to-favourites dialog appears only when both backtoweb flags are set. Confirm
            // fetches and adds the book; cancel deletes its local record; either then goes back.
            if(content.backtoweb && content.backtoweb_first)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(content.mContext);
                builder.setTitle(content.getString(R.string.reading_add_favorite)).setMessage(content.getString(R.string.reading_add_favorite_question)).setPositiveButton(content.getString(R.string.confirm), new FavoriteConfirmListener(this)).setNegativeButton(content.getString(R.string.cancel), new DeleteBookConfirmListener(this)).show();
                break;
            }
            // Without both flags, the reader leaves at once and no dialog is shown.
            content.exitToWeb();
            break;

        case 3:
            if(content.bookid > 0)
            {
                BookDatabase bookdatabase = BookDatabase.getInstance(content.mContext);
                // The shelf entry is read through the readable database, and only a book found on
                // the shelf can be shared.
                content.checkDB(bookdatabase.getReadableDatabase());
                ShelfEntity shelfentity = bookdatabase.getShelfEntity(content.bookid);
                if(shelfentity != null)
                {
                    // An open settings menu is closed, along with its panels, before the share
                    // starts.
                    if(content.settingMenu.isShowing())
                    {
                        content.settingMenu.dismiss();
                        content.removeAllSettingWindows();
                    }
                    ShareHelper.shareBook(content.mContext, shelfentity);
                } else
                {
                    Toast.makeText(content.mContext, content.getString(R.string.reading_share_no_success), Toast.LENGTH_LONG).show();
                    break;
                }
            } else
            {
                Toast.makeText(content.mContext, content.getString(R.string.reading_share_no_success), Toast.LENGTH_LONG).show();
            }
            break;

        case 4:
            if(content.bookid > 0)
            {
                // The order work is handed to the reader's handler as MSG_BOOK_ORDER rather than
                // done here.
                content.handler.sendEmptyMessage(ShowContent.MSG_BOOK_ORDER);
            }
            break;
        }
        // Runs after the switch for every position, so the menu also closes while the favourites
        // dialog is showing.
        content.dismissMenu();
    }

    final ShowContent content;
}
