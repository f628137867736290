/*
 * Click handler on the About screen. It builds an intent from About's context and starts the
 * Advice activity.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

/** 关于页面的“意见反馈”按钮 */
class AdviceClickListener implements View.OnClickListener {
	final About about;

	AdviceClickListener(About about) {
		this.about = about;
	}

	@Override
	public void onClick(View view) {
		about.startActivity(new Intent(about.context, Advice.class));
	}
}
