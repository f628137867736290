package com.privatra.util;

import android.content.Context;
import android.os.Handler;

import com.privatra.entity.AdviceEntity;
import com.privatra.sqlite.BookDatabase;

/**
 * Looks up the advice by id from BookDatabase off the caller's thread and sends its reply page's
 * text to the handler as MSG_TEXT_SET; an unknown id does nothing.
 */
final class AdviceReplaceThread extends Thread {
	final Context context;
	final int adviceId;
	final Handler handler;
	AdviceReplaceThread(Context context, int adviceId, Handler handler) {
		super();
		this.context = context;
		this.adviceId = adviceId;
		this.handler = handler;
	}
	
	public void run() {
		AdviceEntity adv = BookDatabase.getInstance(context).getAdvice(adviceId);
		if(adv != null) {
			String text = ServiceApi.getRawString(ServiceApi.interfaceUrl8.replace("{fid}", Integer.toString(adv.id)), null);
			handler.obtainMessage(BookCoverLoader.MSG_TEXT_SET, text).sendToTarget();
		}
	}
}
