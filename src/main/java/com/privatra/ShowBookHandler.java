/*
 * Main-thread handler for the book detail page. Message 0 follows the background book load and
 * shows either the book box with its cover or the offline bar. Ordering runs as a chain:
 * MSG_SHOW_PROGRESS, then MSG_FETCH_ORDER, which starts a worker thread, then 4099 with its
 * result, which opens the order screen and closes the progress dialog. Codes 512 and 409 report
 * the end of a single-book download.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.privatra.entity.BookOrderEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.BookCoverLoader;
import com.privatra.util.ServiceApi;

/**
 * 处理显示信息的页面的UI消息
 *
 */
class ShowBookHandler extends Handler
{
	private final ShowBookActivity activity;

	ShowBookHandler(ShowBookActivity showbook)
	{
		activity = showbook;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
			case 0:
				// A null book means the load returned nothing, so only the offline bar stays
				// visible.
				if(activity.book == null) {
					activity.bookBox.setVisibility(View.GONE);
					activity.progressBar.setVisibility(View.GONE);
					activity.offnetBar.setVisibility(View.VISIBLE);
					break;
				}

				activity.bookBox.setVisibility(View.VISIBLE);
				activity.progressBar.setVisibility(View.GONE);
				activity.offnetBar.setVisibility(View.GONE);
				ImageView img = (ImageView) activity.findViewById(R.id.bookimg);
				BookCoverLoader.loadCover(activity.context, activity.book.ID, activity.book.getImgUrl(), 
						img, activity.book.Name, null);
				break;
			case ShowBookActivity.MSG_SHOW_PROGRESS:
				activity.showProgressDialog();
				break;
			case ShowBookActivity.MSG_HIDE_PROGRESS:
				activity.dismissProgressDialog();
				break;
			case ShowBookActivity.MSG_FETCH_ORDER:
				// The order URL is a template, and {bid} is replaced by the book id, so book 42
				// puts 42 in its place.
				final String orderUrl = ServiceApi.interfaceUrl19.replace("{bid}",
						Integer.toString(activity.book.ID));
				// The request runs on its own thread and comes back here as 4099.
				new Thread() {
					public void run() {
						// obtainMessage targets this handler, so the result, which may be null,
						// comes back on the main thread as msg.obj.
						obtainMessage(4099, ServiceApi.getBookOrder(orderUrl, null)).sendToTarget();
					}
				}.start();
				break;
			case 4099:
				// A null result opens nothing, but the progress dialog is dismissed either way.
				BookOrderEntity orderInfo = (BookOrderEntity) msg.obj;

				if(orderInfo != null) {
					Intent buyIntent = new Intent(activity.context,
							BookOrderActivity.class);
					Bundle bundle = new Bundle();
					// The order screen receives the book itself plus the order figures copied
					// field by field from the response.
					bundle.putParcelable("entity", activity.book);
					bundle.putInt("chaptercount", orderInfo.chaptercount);
					bundle.putInt("need_total_money", orderInfo.need_total_money);
					bundle.putBoolean("isInsufficient", orderInfo.isInsufficient);
					bundle.putBoolean("is_buyall_discount", orderInfo.is_buyall_discount);
					bundle.putInt("buyall_discount_set", orderInfo.buyall_discount_set);
					buyIntent.putExtras(bundle);
					activity.context.startActivity(buyIntent);
				}

				activity.dismissProgressDialog();
				break;
			case 512:
				Toast.makeText(activity.context, 
					activity.getResources().getString(R.string.download_finish), Toast.LENGTH_SHORT).show();
				
				// Stores status 1 for this page's book and clears isSingleBook, which lets the
				// order button fetch orders again.
				BookDatabase.getInstance(activity.context).setDownloadStatus(activity.bookId, 1);
				activity.isSingleBook = false;
				break;
			case 409:
				Toast.makeText(activity.context, 
					activity.getResources().getString(R.string.download_error_try), Toast.LENGTH_SHORT).show();
				
				// Stores status 3 after the error toast and also clears isSingleBook, so a failed
				// download does not block ordering.
				BookDatabase.getInstance(activity.context).setDownloadStatus(activity.bookId, 3);
				activity.isSingleBook = false;
				break;
		}
	}

}
