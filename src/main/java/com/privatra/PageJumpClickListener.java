/*
 * Opens a dialog with a numeric field prefilled with the current page. The jump button hands the
 * field to PageJumpDialogListener, which parses the number, clamps it and shows that page. Cancel
 * just closes the dialog.
 */
package com.privatra;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

class PageJumpClickListener implements View.OnClickListener {
	
	final BookMarkAndContent content;
	
	PageJumpClickListener(BookMarkAndContent cnt) {
		content = cnt;
	}

	@Override
	public void onClick(View v) {
		final EditText input = new EditText(content.context);
        // The numeric keyboard limits typing to digits, but an empty field can still reach the
        // parse step.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(Integer.toString(content.page));
        new AlertDialog.Builder(content.context)
                .setTitle(content.getString(R.string.catalog_input_page))
                .setIcon(android.R.drawable.ic_dialog_info).setView(input)
                .setPositiveButton(content.getString(R.string.catalog_jump),
                		new PageJumpDialogListener(this, input))
                .setNegativeButton(content.context.getString(R.string.cancel), null).show();
	}
}
