/*
 * Preference click handler for a manual update check. With no network it toasts a connection
 * error. Otherwise it allows updates on any network, turns off the library's automatic popup,
 * starts the check, and registers UpdateResultListener for the result.
 */
package com.privatra;

import android.preference.Preference;
import android.widget.Toast;

import com.privatra.util.SystemUtil;
import com.umeng.update.UmengUpdateAgent;

class UpdateCheckPreferenceListener implements Preference.OnPreferenceClickListener {
   final Setting setting;

   UpdateCheckPreferenceListener(Setting setting) {
      this.setting = setting;
   }

   @Override
   public boolean onPreferenceClick(Preference preference) {
      if(!SystemUtil.isNetworkAvailable(this.setting.mContext)) {
         Toast.makeText(this.setting.mContext, "网络连接异常，请检查网络后重试！", Toast.LENGTH_SHORT).show();
      } else {
         UmengUpdateAgent.setUpdateOnlyWifi(false);
         UmengUpdateAgent.setUpdateAutoPopup(false);
         UmengUpdateAgent.update(this.setting.mContext);
         UmengUpdateAgent.setUpdateListener(new UpdateResultListener(this));
      }

      // Returning false leaves the click unconsumed, so the preference's default handling still
      // runs.
      return false;
   }
}
