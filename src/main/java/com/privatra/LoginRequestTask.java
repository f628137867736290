/*
 * Runnable run on a worker thread that posts a login action with the account and password. It
 * stores the returned user in login.userEntity, with the typed account as its username, then sends
 * MSG_LOGIN_RESULT so LoginHandler reads that field on the UI thread.
 */
package com.privatra;

import com.privatra.util.ServiceApi;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

class LoginRequestTask implements Runnable {
   final String password;
   final String account;
   final LoginClickListener listener;

   LoginRequestTask(LoginClickListener listener, String account, String password) {
      this.listener = listener;
      this.account = account;
      this.password = password;
   }

   @Override
   public void run() {
      ArrayList<NameValuePair> params = new ArrayList<>();
      params.add(new BasicNameValuePair("action", "login"));
      params.add(new BasicNameValuePair("username", this.account));
      params.add(new BasicNameValuePair("password", this.password));
      this.listener.login.userEntity = ServiceApi.getUser(ServiceApi.interfaceUrl4, params, null);
      this.listener.login.userEntity.username = this.account;
      // Sent only after the field is written, so the handler reads the new entity.
      this.listener.login.handler.sendEmptyMessage(Login.MSG_LOGIN_RESULT);
   }
}
