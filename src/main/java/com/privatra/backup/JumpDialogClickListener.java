/*
 * Shows a dialog whose single numeric field is prefilled with the current page. The confirm button
 * hands that field to JumpConfirmListener, which reads and applies the value, and the cancel
 * button only closes the dialog.
 */
package com.privatra.backup;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

class JumpDialogClickListener implements View.OnClickListener {
    final ReadBookActivity activity;

    JumpDialogClickListener(ReadBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final EditText input = new EditText(activity.context);
        // The number input type limits the keyboard to digits, but the text is still parsed and
        // clamped on confirm.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(Integer.toString(activity.currentPage));
        new AlertDialog.Builder(activity.context)
                .setTitle("请输入要跳转的页数")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(input)
                .setPositiveButton("跳转",
                        new JumpConfirmListener(this, input)).setNegativeButton("取消", null).show();
    }
}
