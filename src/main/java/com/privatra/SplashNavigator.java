/*
 * Chooses the screen that follows the splash, starts it and finishes the splash. While a shared
 * book is still being fetched, it re-posts itself every 100 ms. In single-book mode on first run
 * with a shared book id, it opens that book's screen. Otherwise a parsed shared book opens
 * straight in the reader at its chapter, mFavGender 0 outside single-book mode leads to the
 * wizard, and anything else goes to the shelf.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;

import com.privatra.entity.GlobalDATA;
import com.privatra.indicator.Wizard;

class SplashNavigator implements Runnable {

	final Splash splash;
	
	SplashNavigator(Splash act) {
		splash = act;
	}

	public void run() {
	    // Waits while a shared book is still being fetched, so the reader finds it saved.
	    if (splash.shareFetching) {
	        // Re-posting this same runnable keeps polling until shareFetching is cleared.
	        splash.delayHandler.postDelayed(this, 100);
	        return;
	    }
	    if (GlobalDATA.SINGLEBOOKMODE && GlobalDATA.mIsFirstRun && splash.shareBookId > 0) {
            // 单本书模式, 如果是第一次运行, 直接转入该书.
            Intent intent = new Intent(splash.context, ShowBookActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("bookid", splash.shareBookId);
            bundle.putBoolean("backtoshelf", true);
            intent.putExtras(bundle);
            splash.startActivity(intent);
            splash.finish();
        } else {
            Intent intent = null;
            if (splash.shareParsed && splash.shareBookId > 0) {
                intent = new Intent(splash, ShowContent.class);
                Bundle bundle = new Bundle();
                bundle.putInt("bookid", splash.shareBookId);
                bundle.putInt("chapterid", splash.shareChapterId);
                // continueread is true only when the shared book is no longer downloading.
                bundle.putBoolean("continueread", !splash.shareDownloading);
                bundle.putBoolean("backtoshelf", true);
                intent.putExtras(bundle);
            } else if (GlobalDATA.mFavGender == 0 && !GlobalDATA.SINGLEBOOKMODE) {
                intent = new Intent(splash, Wizard.class);
            } else {
                intent = new Intent(splash, Shelf.class);
            }
            splash.startActivity(intent);
            splash.finish();
        }
	}
	
}
