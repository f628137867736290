/*
 * Runnable posted to the UI thread that sets the decoded avatar as the avatar view's background; a
 * null drawable removes the background.
 */
package com.privatra;

import android.graphics.drawable.Drawable;

class AvatarUiTask implements Runnable {
   final AvatarLoadThread thread;
   final Drawable drawable;

   AvatarUiTask(AvatarLoadThread thread, Drawable drawable) {
      this.thread = thread;
      this.drawable = drawable;
   }

   @Override
   public void run() {
      this.thread.handler.activity.avatarView.setBackground(this.drawable);
   }
}
