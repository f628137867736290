/*
 * Builds a full-width top-bar popup from a layout with back, bookmark and more buttons, each wired
 * to a listener the caller passes in. It keeps a bookmarked flag and swaps the bookmark icon to
 * match whenever the flag is set. Unlike the bottom menu, this popup is not made focusable.
 */
package com.privatra.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.privatra.R;

public class ReadSettingTopPopup extends PopupWindow {

    private String title;
    /**
     * Starts false, but until setBookmarked is called the button shows whatever image the layout
     * declares.
     */
    private Boolean bookmarked = false;
    private View contentView;
    private ImageView backButton;
    private ImageView bookmarkButton;
    private ImageView moreButton;

    public ReadSettingTopPopup(Context context, View.OnClickListener backListener, View.OnClickListener bookmarkListener, View.OnClickListener moreListener) {
        super(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflate.inflate(R.layout.booksetting_readsettingmenutop, null);
        backButton = (ImageView) contentView.findViewById(R.id.booksetting_top_back);
        bookmarkButton = (ImageView) contentView.findViewById(R.id.booksetting_top_bookmark);
        moreButton = (ImageView) contentView.findViewById(R.id.booksetting_top_more);

        backButton.setOnClickListener(backListener);
        bookmarkButton.setOnClickListener(bookmarkListener);
        moreButton.setOnClickListener(moreListener);

        setContentView(contentView);
        // FILL_PARENT is the older name for MATCH_PARENT; both are -1.
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xde000000));
    }

    public String getTitle() {
        return title;
    }

    public Boolean getBookmarked() {
        return bookmarked;
    }

    /**
     * The argument is unboxed in the if, so it must not be null. true shows icon_button_bookmark2
     * and false shows icon_button_bookmark.
     */
    public void setBookmarked(Boolean bookmarked) {
        this.bookmarked = bookmarked;
        if (bookmarked) {
            bookmarkButton.setImageResource(R.drawable.icon_button_bookmark2);
        } else {
            bookmarkButton.setImageResource(R.drawable.icon_button_bookmark);
        }
    }

    /**
     * Reads the inflated layout's own height, which stays 0 until the popup has been laid out on
     * screen.
     */
    public int getContentHeight() {
        return contentView.getHeight();
    }

}
