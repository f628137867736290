/*
 * Click listener that calls cancelLogin on the Login activity it was built with.
 */
package com.privatra;

import android.view.View;

class LoginOptionClickListener implements View.OnClickListener {
   final Login login;

   LoginOptionClickListener(Login login) {
      this.login = login;
   }

   @Override
   public void onClick(View view) {
      this.login.cancelLogin();
   }
}
