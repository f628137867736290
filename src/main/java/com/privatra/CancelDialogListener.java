/*
 * Dialog button listener whose click handler is empty, so choosing that button triggers no action
 * of its own here.
 */
package com.privatra;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    CancelDialogListener(ShowContent showcontent) {
        super();
        content = showcontent;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    }

    final ShowContent content;
}
