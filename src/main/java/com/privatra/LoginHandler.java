/*
 * Runs on the Login activity's looper and handles three messages: show progress, process the
 * result that LoginRequestTask left in login.userEntity, and cancel. A successful login and a
 * cancel both open Shelf and finish Login; only cancel also calls
 * EmbeddedBookImporter.startSyncIfNeeded.
 */
package com.privatra;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privatra.entity.GlobalDATA;
import com.privatra.util.EmbeddedBookImporter;

class LoginHandler extends Handler {
   final Login login;

   LoginHandler(Login login) {
      this.login = login;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case Login.MSG_SHOW_PROGRESS:
         this.login.showProgress();
         break;
      case Login.MSG_LOGIN_RESULT:
         this.login.hideProgress();
         // Status 0 means the server rejected the login, and its message is toasted. Any other
         // status stores the user globally, saves it and opens the shelf.
         if(this.login.userEntity != null) {
            if(this.login.userEntity.status == 0) {
               Toast.makeText(this.login.context, this.login.userEntity.message, Toast.LENGTH_SHORT).show();
            } else {
               GlobalDATA application = (GlobalDATA)this.login.getApplication();
               application.userEntity = this.login.userEntity;
               application.saveDATA(this.login.context);
               this.login.startActivity(new Intent(this.login.context, Shelf.class));
               // Finishing removes Login from the back stack, so pressing back from Shelf does not
               // return here.
               this.login.finish();
            }
         }
         break;
      case Login.MSG_CANCEL:
         this.login.hideProgress();
         EmbeddedBookImporter.startSyncIfNeeded(this.login.context);
         this.login.startActivity(new Intent(this.login.context, Shelf.class));
         this.login.finish();
      }

   }
}
