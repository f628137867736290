/*
 * Handles taps on the online screen's menu: position 0 opens Advice, 1 opens About, and 2 loads
 * the help page. On any tab other than TAB_USER, position 2 first switches to TAB_USER, then loads
 * the help page.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class OnlineMenuItemListener implements AdapterView.OnItemClickListener {
    final OnlineActivity activity;

    OnlineMenuItemListener(OnlineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        if(this.activity.currentTab == OnlineActivity.TAB_USER) {
            switch(position) {
                case 0:
                    intent = new Intent(this.activity.context, Advice.class);
                    this.activity.startActivity(intent);
                    break;
                case 1:
                    intent = new Intent(this.activity.context, About.class);
                    this.activity.startActivity(intent);
                    break;
                case 2:
                    // Already on the user tab, so only the help URL is loaded.
                    this.activity.webView.loadUrl(OnlineActivity.HELP_URL);
            }
        } else {
            switch(position) {
                case 0:
                    intent = new Intent(this.activity.context, Advice.class);
                    this.activity.startActivity(intent);
                    break;
                case 1:
                    intent = new Intent(this.activity.context, About.class);
                    this.activity.startActivity(intent);
                    break;
                case 2:
                    // Switches tabs before loading, so the help URL is the last page requested.
                    OnlineActivity.switchTab(this.activity, OnlineActivity.TAB_USER);
                    this.activity.webView.loadUrl(OnlineActivity.HELP_URL);
            }
        }

        // Runs for every position, including ones with no case above.
        this.activity.dismissMenu();
    }
}
