/*
 * Dispatches OnlineActivity messages on its looper. It switches to the initial tab, loads the
 * bundled error page, or reloads the page. It also starts the checkpoint and avatar threads, which
 * reach the activity through this handler's reference.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;

class OnlineHandler extends Handler {
   final OnlineActivity activity;

   OnlineHandler(OnlineActivity activity) {
      this.activity = activity;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case OnlineActivity.MSG_CHECK_PAGE:
         OnlineActivity.switchTab(this.activity, this.activity.initialTab);
         break;
      case OnlineActivity.MSG_LOAD_ERROR:
         this.activity.webView.loadUrl("file:///android_asset/web/error.html");
         break;
      case OnlineActivity.MSG_RESUME_REFRESH:
         this.activity.reloadPage(this.activity.initialTab, false);
         break;
      // Message 259 reloads the current web page in place.
      case 259:
         this.activity.webView.reload();
         break;
      case OnlineActivity.MSG_CHECK_POINT:
         (new CheckPointThread(this)).start();
         break;
      case OnlineActivity.MSG_LOAD_AVATAR:
         (new AvatarLoadThread(this)).start();
      }

   }
}
