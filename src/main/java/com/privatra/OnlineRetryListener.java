package com.privatra;

import android.view.View;

class OnlineRetryListener implements View.OnClickListener {
   final OnlineActivity activity;

   OnlineRetryListener(OnlineActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // Delegates to OnlineActivity.retry. This listener holds no state of its own.
      this.activity.retry();
   }
}
