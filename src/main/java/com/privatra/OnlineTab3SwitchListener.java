/*
 * Click listener that switches the online activity to TAB_USER through the static
 * OnlineActivity.switchTab helper.
 */
package com.privatra;

import android.view.View;

class OnlineTab3SwitchListener implements View.OnClickListener {
   final OnlineActivity activity;

   OnlineTab3SwitchListener(OnlineActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      OnlineActivity.switchTab(this.activity, OnlineActivity.TAB_USER);
   }
}
