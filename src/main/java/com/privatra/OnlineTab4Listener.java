/*
 * Click listener that moves the online activity to TAB_SEARCH by calling OnlineActivity.switchTab.
 */
package com.privatra;

import android.view.View;

class OnlineTab4Listener implements View.OnClickListener {
   final OnlineActivity activity;

   OnlineTab4Listener(OnlineActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      OnlineActivity.switchTab(this.activity, OnlineActivity.TAB_SEARCH);
   }
}
