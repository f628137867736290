/*
 * Text watcher that enables the login button only while both the account and the password fields
 * hold text after trimming. Only afterTextChanged does any work, and it reads both fields on every
 * change, so the same check holds whichever input it is attached to.
 */
package com.privatra;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

class LoginButtonStateWatcher implements TextWatcher {
   final Login login;
   final EditText accountInput;
   final EditText passwordInput;
   final Button loginButton;

   LoginButtonStateWatcher(Login login, EditText accountInput, EditText passwordInput, Button loginButton) {
      this.login = login;
      this.accountInput = accountInput;
      this.passwordInput = passwordInput;
      this.loginButton = loginButton;
   }

   @Override
   public void afterTextChanged(Editable editable) {
      String account = this.accountInput.getText().toString().trim();
      // For example, a password of three spaces trims to empty and keeps the button disabled even
      // with an account typed.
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
