package com.privatra;

import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Starts the Sina path by passing SHARE_MEDIA.SINA to onAuthComplete.
 */
class SinaLoginClickListener implements View.OnClickListener {
   final Login login;

   SinaLoginClickListener(Login login) {
      this.login = login;
   }

   @Override
   public void onClick(View view) {
      this.login.onAuthComplete(SHARE_MEDIA.SINA);
   }
}
