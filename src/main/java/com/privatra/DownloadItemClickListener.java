/*
 * Opens ShowContent for the tapped download and passes only the book id, under the key bookid.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.privatra.entity.DownloadEntity;

/** 点击下载项打开该书阅读 */
class DownloadItemClickListener implements AdapterView.OnItemClickListener {
	final DownloadList downloadList;

	DownloadItemClickListener(DownloadList parent) {
		downloadList = parent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item comes from the list's adapter, and the cast requires its items to be
		// DownloadEntity.
		DownloadEntity entity = (DownloadEntity) parent.getItemAtPosition(position);
		Intent intent = new Intent(downloadList.context, ShowContent.class);
		Bundle b = new Bundle();
		// Only bookid is sent, whereas FileItemClickListener sends bookfile and bookname.
		b.putInt("bookid", entity.getBookid());
		intent.putExtras(b);
		downloadList.startActivity(intent);
	}
}
