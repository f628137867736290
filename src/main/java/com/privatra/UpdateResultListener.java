/*
 * Receives the update check's outcome and acts on the status code. Status 0 shows the update
 * dialog for the response. Status 1 saves misc data and toasts that the app is current. Status 2
 * toasts that there is no Wi-Fi, and status 3 toasts a timeout. Other codes do nothing.
 */
package com.privatra;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

class UpdateResultListener implements UmengUpdateListener {
   final UpdateCheckPreferenceListener listener;

   UpdateResultListener(UpdateCheckPreferenceListener listener) {
      this.listener = listener;
   }

   @Override
   public void onUpdateReturned(int status, UpdateResponse response) {
      switch(status) {
      case 0:
         // The response is passed on as it is, so the dialog shows whatever update the check
         // returned.
         UmengUpdateAgent.showUpdateDialog(this.listener.setting.mContext, response);
         break;
      case 1:
         this.listener.setting.mGlobalDATA.saveMiscDATA(this.listener.setting.mContext);
         Toast.makeText(this.listener.setting.mContext, "您的版本已经是最新版本。", Toast.LENGTH_SHORT).show();
         break;
      case 2:
         Toast.makeText(this.listener.setting.mContext, "没有WiFi网络。", Toast.LENGTH_SHORT).show();
         break;
      case 3:
         Toast.makeText(this.listener.setting.mContext, "检测更新超时，请稍后重试。", Toast.LENGTH_SHORT).show();
      }

   }
}
