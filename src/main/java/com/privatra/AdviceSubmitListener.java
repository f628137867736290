/*
 * Validates the feedback form on submit. It copies the typed feedback and contact into fields of
 * the Advice activity and shows a short toast for whichever is empty first. Only when both are
 * filled does it show the confirm dialog.
 */
package com.privatra;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

class AdviceSubmitListener implements View.OnClickListener {
	private final Advice advice;

	AdviceSubmitListener(Advice adviceActivity)
	{
		advice = adviceActivity;
	}

	public void onClick(View view) {
		AlertDialog.Builder builder;

		// The feedback text goes into adviceContent and the contact into contactWay. Both must be
		// non-empty before the confirm dialog appears.
		advice.adviceContent = advice.adviceText.getText().toString();
		if(advice.adviceContent == null || advice.adviceContent.length() == 0) {
			Toast.makeText(advice.context, "请输入反馈内容",
					Toast.LENGTH_SHORT).show();
			return ;
		}

		advice.contactWay = advice.emailInput.getText().toString();
		if(advice.contactWay == null || advice.contactWay.length() == 0) {
			Toast.makeText(advice.context, "请输入联系方式",
					Toast.LENGTH_SHORT).show();
			return ;
		}

		builder = new AlertDialog.Builder(advice.context);
		builder.setMessage("确定提交反馈吗？");
		builder.setTitle("提示：");
		// Submitting is left to the activity's own clickListener, and cancel just closes the
		// dialog.
		builder.setPositiveButton("提交", advice.clickListener);
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
}
