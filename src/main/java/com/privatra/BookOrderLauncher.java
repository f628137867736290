/*
 * Runs on a background thread that ReaderHandler starts: it asks the service for the current
 * book's order details and, when they arrive, opens BookOrderActivity with them in a bundle.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;

import com.privatra.entity.BookOrderEntity;
import com.privatra.util.ServiceApi;

class BookOrderLauncher implements Runnable {
	
	final ReaderHandler handler;
	
	BookOrderLauncher(ReaderHandler handler){
		this.handler = handler;
	}

	@Override
	public void run() {
		// The book's ID fills the {bid} placeholder in the URL template, e.g. ID 42 puts "42"
		// where {bid} stood.
		String url = ServiceApi.interfaceUrl19.replace("{bid}",
				Integer.toString(handler.content.bookEntity.ID));
		BookOrderEntity order = ServiceApi.getBookOrder(url, null);
		// With a null order, nothing is launched and no message is sent back; the method simply
		// ends.
		if (order != null) {
			Intent intent = new Intent(
					handler.content.mContext,
					BookOrderActivity.class);
			Bundle data = new Bundle();
			data.putParcelable("entity", handler.content.bookEntity);
			data.putInt("chaptercount", order.chaptercount);
			data.putInt("need_total_money", order.need_total_money);
			data.putBoolean("isInsufficient", order.isInsufficient);
			data.putBoolean("is_buyall_discount",
					order.is_buyall_discount);
			data.putInt("buyall_discount_set",
					order.buyall_discount_set);
			data.putString("title", order.title);
			intent.putExtras(data);
			handler.content.mContext.startActivity(intent);
		}
	}
}
