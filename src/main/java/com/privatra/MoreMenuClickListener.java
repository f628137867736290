/*
 * Toggles the more popup at the top right of the reader: one tap shows it and the next tap closes
 * it. The popup is made on first use and then reused.
 */
package com.privatra;

import android.view.Gravity;
import android.view.View;

import com.privatra.util.MoreMenuPopup;

class MoreMenuClickListener implements android.view.View.OnClickListener {

    MoreMenuClickListener(ShowContent showcontent) {
        super();
        content = showcontent;
    }

    public void onClick(View view)
    {
        if(content.settingMenuMore == null)
        {
            // Whether bookid is positive is passed only once, at creation, so later changes to
            // bookid do not reach an existing popup.
            content.settingMenuMore = new MoreMenuPopup(content.mContext, content.moreItemClickListener, content.bookid > 0);
        }
        if(content.settingMenuMore.isShowing())
        {
            content.settingMenuMore.dismiss();
            return;
        } else
        {
            // The y offset puts the popup just below the status bar and the top menu.
            content.settingMenuMore.showAtLocation(content.mPageWidget, Gravity.TOP | Gravity.RIGHT, 0, content.sbarHeight + content.settingMenuTop.getContentHeight());
            return;
        }
    }

    final ShowContent content;
}
