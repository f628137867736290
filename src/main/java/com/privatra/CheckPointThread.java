/*
 * Background thread that sends a checkpoint request carrying this device's id. When an entity
 * comes back, it posts CheckPointUiTask so the menu button is updated on the UI thread.
 */
package com.privatra;

import com.privatra.entity.CheckPointEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.util.ServiceApi;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

class CheckPointThread extends Thread {
   final OnlineHandler handler;

   CheckPointThread(OnlineHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      ArrayList<NameValuePair> params = new ArrayList<>();
      params.add(new BasicNameValuePair("method", "checkpoint"));
      params.add(new BasicNameValuePair("uuid", GlobalDATA.mDeviceId));
      CheckPointEntity entity = ServiceApi.getCheckPoint(ServiceApi.interfaceUrl23, params, null);
      // A null result skips the UI update, so the menu button keeps its current background.
      if(entity != null) {
         this.handler.activity.runOnUiThread(new CheckPointUiTask(this, entity));
      }

   }
}
