/*
 * Drives splash startup through numbered messages. 528 shows the progress and imports embedded
 * books on a thread, which posts 529 to hide the progress and continue startup. Other codes sync
 * tables, show a failure toast, set download status, save a shared book or exit the process.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.privatra.entity.BookEntity;
import com.privatra.sqlite.BookDatabase;

class SplashHandler extends Handler {
	
	final Splash splash;
	
	SplashHandler(Splash splash){
		this.splash = splash;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 528:
			splash.initProgress.setVisibility(View.VISIBLE);
			new Thread(new LoadShelfRunnable(this)).start();
			break;
		case 529:
			splash.initProgress.setVisibility(View.GONE);
			splash.startInit();
			break;
		case 515:
			new Thread(new InitShelfRunnable(this)).start();
			break;
		case 513:
			Toast.makeText(splash.context, splash.getString(R.string.splash_init_fail), Toast.LENGTH_LONG).show();
			break;
		case 512:
			// msg.arg1 carries the id whose download status is set to 1 here, and to 3 for 409.
			BookDatabase.getInstance(splash.context).setDownloadStatus(msg.arg1, 1);
			break;			
		case 409:
			BookDatabase.getInstance(splash.context).setDownloadStatus(msg.arg1, 3);
			break;
		case 530:
			// The shared book's fetch is over: obj is the book, or null when it failed.
			splash.saveShareBook((BookEntity) msg.obj);
			break;
		case 516: {
			splash.finish();
			// System.exit ends the whole process after the activity finishes.
			System.exit(0);
		}
		break;
		}
	}
}
