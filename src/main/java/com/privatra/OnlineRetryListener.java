package com.privatra;

import android.view.View;

class OnlineRetryListener implements View.OnClickListener {
   final OnlineActivity activity;

   OnlineRetryListener(OnlineActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // The top right button opens (or closes) the store menu.
      this.activity.showMenu();
   }
}
