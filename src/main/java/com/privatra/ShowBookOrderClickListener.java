package com.privatra;

import android.view.View;
import android.widget.Toast;

import com.privatra.util.SystemUtil;

class ShowBookOrderClickListener implements View.OnClickListener
{
	private final ShowBookActivity activity;

	ShowBookOrderClickListener(ShowBookActivity showbook)
	{
		activity = showbook;
	}

	public void onClick(View view) {
		if(!SystemUtil.isNetworkAvailable(activity.context)) {
		}

		// During a single-book download only a notice is shown. Otherwise MSG_SHOW_PROGRESS opens the
		// progress dialog before MSG_FETCH_ORDER fetches the order, in that order on the queue.
		if(ShowBookActivity.isSingleBook) {
			Toast.makeText(activity.context, "本书正在下载，请到下载列表中查看", Toast.LENGTH_SHORT).show();
		} else {
			activity.uiHandler.sendEmptyMessage(ShowBookActivity.MSG_SHOW_PROGRESS);
			activity.uiHandler.sendEmptyMessage(ShowBookActivity.MSG_FETCH_ORDER);
		}
	}
}
