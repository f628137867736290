/*
 * Applies the page number typed in the jump dialog: the text is parsed, clamped to the page range,
 * stored as currentPage, and the list is redrawn through refreshPage.
 */
package com.privatra.backup;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialog OK button
 */
class JumpConfirmListener implements DialogInterface.OnClickListener {
    final JumpDialogClickListener parent;
    final EditText input;

    JumpConfirmListener(JumpDialogClickListener parent, EditText input) {
        this.parent = parent;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        int value;
        try {
            value = Integer.parseInt(input.getText().toString());
        } catch (NumberFormatException e) {
            // empty or too large input: stay on the current page
            return;
        }
        // The upper bound is applied first and then the lower one, so a pageCount of 0 still
        // leaves value at 1; input 99 with 5 pages becomes 5.
        if (value > parent.activity.pageCount) {
            value = parent.activity.pageCount;
        }
        if (value < 1) {
            value = 1;
        }
        parent.activity.currentPage = value;
        parent.activity.refreshPage();
    }
}
