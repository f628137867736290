/*
 * Finishes the given LocalActivity and starts OnlineActivity in its place. selectTab does the same
 * switch for an OnlineActivity tab, but here no extras are added.
 */
package com.privatra.backup;

import android.content.Intent;
import android.view.View;

import com.privatra.OnlineActivity;

class OnlineTabListener implements View.OnClickListener {

	final LocalActivity activity;

	OnlineTabListener(LocalActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, OnlineActivity.class);
		activity.finish();
		activity.startActivity(intent);
	}


}
