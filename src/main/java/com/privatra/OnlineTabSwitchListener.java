/*
 * Item click listener that passes the tapped position straight to switchTab, so list positions
 * must match the tab indices.
 */
package com.privatra;

import android.view.View;
import android.widget.AdapterView;

class OnlineTabSwitchListener implements AdapterView.OnItemClickListener {
   final OnlineActivity activity;

   OnlineTabSwitchListener(OnlineActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      OnlineActivity.switchTab(this.activity, position);
   }
}
