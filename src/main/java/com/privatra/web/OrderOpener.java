/*
 * Fetches order details for the handler's current book and opens BookOrderActivity with them. The
 * book id replaces {bid} in interfaceUrl19, and if the request returns null, nothing opens. The
 * book entity, chapter count, total cost, balance and discount flags, discount setting and title
 * go into one bundle of extras.
 */
package com.privatra.web;

import android.content.Intent;
import android.os.Bundle;

import com.privatra.BookOrderActivity;
import com.privatra.entity.BookOrderEntity;
import com.privatra.util.ServiceApi;

class OrderOpener implements Runnable {

	final JSHandler.MessageHandler owner;

	OrderOpener(JSHandler.MessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
        BookOrderEntity bookOrderEntity = ServiceApi.getBookOrder(ServiceApi.interfaceUrl19.replace("{bid}", Integer.toString(owner.jsHandler.mBookEntity.ID)), null);
        if (bookOrderEntity != null){
			final Intent intent = new Intent(owner.jsHandler.mContext, BookOrderActivity.class);
	    	Bundle bundle = new Bundle();
	    	bundle.putParcelable("entity", owner.jsHandler.mBookEntity);
	    	bundle.putInt("chaptercount", bookOrderEntity.chaptercount);
	    	bundle.putInt("need_total_money", bookOrderEntity.need_total_money);
	        bundle.putBoolean("isInsufficient", bookOrderEntity.isInsufficient);
	        bundle.putBoolean("is_buyall_discount", bookOrderEntity.is_buyall_discount);
	        bundle.putInt("buyall_discount_set", bookOrderEntity.buyall_discount_set);
	        bundle.putString("title", bookOrderEntity.title);
	        intent.putExtras(bundle);
			owner.jsHandler.mContext.startActivity(intent);
        }
	}
}
