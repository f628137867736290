/*
 * Watches login input and turns the login button on only when the trimmed account and the trimmed
 * password are both non-empty. The two other callbacks are empty, and afterTextChanged re-reads
 * both fields each time, so it works when attached to either field.
 */
package com.privatra;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

class LoginButtonStateWatcherB implements TextWatcher {
   final Login login;
   final EditText accountInput;
   final EditText passwordInput;
   final Button loginButton;

   LoginButtonStateWatcherB(Login login, EditText accountInput, EditText passwordInput, Button loginButton) {
      this.login = login;
      this.accountInput = accountInput;
      this.passwordInput = passwordInput;
      this.loginButton = loginButton;
   }

   @Override
   public void afterTextChanged(Editable editable) {
      String account = this.accountInput.getText().toString().trim();
      // For example, an account of "  " with password "x" leaves the button disabled, because the
      // account trims to length 0.
      if(this.passwordInput.getText().toString().trim().length() > 0 && account.length() > 0) {
         this.loginButton.setEnabled(true);
      } else {
         this.loginButton.setEnabled(false);
      }
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {}
}
