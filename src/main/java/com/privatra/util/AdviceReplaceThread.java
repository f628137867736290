package com.privatra.util;

import android.content.Context;

import com.privatra.entity.AdviceEntity;
import com.privatra.sqlite.BookDatabase;

/**
 * Looks up the advice by id from BookDatabase off the caller's thread; an unknown id does nothing.
 */
final class AdviceReplaceThread extends Thread {
	final Context context;
	final int adviceId;
	AdviceReplaceThread(Context context, int adviceId) {
		super();
		this.context = context;
		this.adviceId = adviceId;
	}
	
	public void run() {
		AdviceEntity adv = BookDatabase.getInstance(context).getAdvice(adviceId);
		if(adv != null) ServiceApi.interfaceUrl8.replace("{fid}", Integer.toString(adv.id));
	}
};
