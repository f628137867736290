/*
 * Click listener that calls Login.onAuthComplete with SHARE_MEDIA.QQ, so Login handles the rest of
 * the QQ sign-in.
 */
package com.privatra;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

class QqLoginClickListener implements View.OnClickListener {
   final Login login;

   QqLoginClickListener(Login login) {
      this.login = login;
   }

   @Override
   public void onClick(View view) {
      this.login.onAuthComplete(SHARE_MEDIA.QQ);
   }
}
