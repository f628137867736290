/*
 * Runnable run on the UI thread: it gives the menu button the dotted selector when the entity's b1
 * is positive, otherwise the plain selector.
 */
package com.privatra;

import com.privatra.entity.CheckPointEntity;

class CheckPointUiTask implements Runnable {
   final CheckPointThread thread;
   final CheckPointEntity entity;

   CheckPointUiTask(CheckPointThread thread, CheckPointEntity entity) {
      this.thread = thread;
      this.entity = entity;
   }

   @Override
   public void run() {
      this.thread.handler.activity.menuButton.setBackgroundResource(this.entity.b1 > 0?R.drawable.nav_btn_menu_dot_selector:R.drawable.nav_btn_menu_selector);
   }
}
