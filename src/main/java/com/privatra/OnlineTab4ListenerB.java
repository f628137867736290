/*
 * On click, calls OnlineActivity.switchTab with TAB_SEARCH for the activity it holds.
 */
package com.privatra;

import android.view.View;

class OnlineTab4ListenerB implements View.OnClickListener {
   final OnlineActivity activity;

   OnlineTab4ListenerB(OnlineActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      OnlineActivity.switchTab(this.activity, OnlineActivity.TAB_SEARCH);
   }
}
