/*
 * Replaces the online screen with Shelf: it finishes the activity, then starts Shelf from it,
 * which Android still allows after finish.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

class OnlineShelfNavListenerB implements View.OnClickListener {
   final OnlineActivity activity;

   OnlineShelfNavListenerB(OnlineActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      Intent intent = new Intent();
      intent.setClass(this.activity, Shelf.class);
      this.activity.finish();
      this.activity.startActivity(intent);
   }
}
