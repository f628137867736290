/*
 * Click handler that calls showMenu on the OnlineActivity it was built with and does nothing else.
 */
package com.privatra;

import android.view.View;

class OnlineMenuButtonListener implements View.OnClickListener {
   final OnlineActivity activity;

   OnlineMenuButtonListener(OnlineActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(View view) {
      // The top right button opens (or closes) the store menu.
      this.activity.showMenu();
   }
}
