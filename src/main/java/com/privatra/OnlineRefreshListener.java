/*
 * Pull-to-refresh listener that reloads the online activity's web view whenever the user pulls to
 * refresh.
 */
package com.privatra;

import android.webkit.WebView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class OnlineRefreshListener implements PullToRefreshBase.OnRefreshListener<WebView> {
   final OnlineActivity activity;

   OnlineRefreshListener(OnlineActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onRefresh(PullToRefreshBase<WebView> refreshView) {
      this.activity.webView.reload();
   }
}
