/*
 * Applies the page number typed into the jump dialog to the reader and redraws the page.
 */
package com.privatra;

import android.content.DialogInterface;
import android.widget.EditText;

class PageJumpDialogListener implements DialogInterface.OnClickListener {

	final PageJumpClickListener jumpListener;
	final EditText input;
	
	PageJumpDialogListener(PageJumpClickListener jlistener, EditText et) {
		jumpListener = jlistener;
		input = et;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int targetIndex;
        // Empty text, non-numeric text or a value beyond int range fails to parse, and the click
        // is then ignored with the page unchanged.
        try {
            targetIndex = Integer.parseInt(input.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        // The number is clamped into 1..pageTotal; with 120 pages, 500 becomes 120 and 0 becomes
        // 1.
        if (targetIndex > jumpListener.content.pageTotal) {
            targetIndex = jumpListener.content.pageTotal;
        }
        if (targetIndex < 1) {
            targetIndex = 1;
        }
        jumpListener.content.page = targetIndex;
        jumpListener.content.showCurrentPage();
	}
    
}
