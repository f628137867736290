/*
 * Click listener that opens UserActivity from the online screen, then applies the slide_right_in
 * and slide_left_out animations; overridePendingTransition must follow startActivity to apply to
 * that launch.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

class OnlineUserCenterListener implements View.OnClickListener {
   final OnlineActivity activity;

   OnlineUserCenterListener(OnlineActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      Intent intent = new Intent(this.activity.context, UserActivity.class);
      this.activity.startActivity(intent);
      this.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
   }
}
