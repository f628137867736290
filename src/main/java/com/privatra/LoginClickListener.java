/*
 * Login button handler. With no network it only shows an error toast. Otherwise it reads the
 * trimmed account and password, asks the Login handler to show progress, and runs LoginRequestTask
 * on a new thread so the network call stays off the UI thread.
 */
package com.privatra;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privatra.util.SystemUtil;

class LoginClickListener implements View.OnClickListener {
   final Login login;
   final EditText accountInput;
   final EditText passwordInput;

   LoginClickListener(Login login, EditText accountInput, EditText passwordInput) {
      this.login = login;
      this.accountInput = accountInput;
      this.passwordInput = passwordInput;
   }

   @Override
   public void onClick(View view) {
      if(!SystemUtil.isNetworkAvailable(this.login.context)) {
         Toast.makeText(this.login.context, this.login.getString(R.string.page_login_network_error), Toast.LENGTH_SHORT).show();
      } else {
         String account = this.accountInput.getText().toString().trim();
         String password = this.passwordInput.getText().toString().trim();
         this.login.handler.sendEmptyMessage(Login.MSG_SHOW_PROGRESS);
         (new Thread(new LoginRequestTask(this, account, password))).start();
      }

   }
}
