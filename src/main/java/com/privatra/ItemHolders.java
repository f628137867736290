/*
 * Groups row view holders. DownloadItemHolder keeps the text views and bars of one download row.
 */
package com.privatra;

import android.widget.ProgressBar;
import android.widget.TextView;

/** 列表行的视图缓存 */
class ItemHolders {
	static class DownloadItemHolder {
		TextView bookNameView, speedView, sizeView, pauseView;
		ProgressBar progressBar, loadingBar;
	}
}
