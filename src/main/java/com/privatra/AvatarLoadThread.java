/*
 * Background thread that runs only when the current user's uid is positive and the avatar string
 * is non-empty. It makes sure that avatar is in the file cache, downloading it if it is missing.
 * It then decodes the cached file and hands the drawable to AvatarUiTask on the UI thread.
 */
package com.privatra;

import android.graphics.drawable.Drawable;

import com.privatra.util.FileCacheUtil;

class AvatarLoadThread extends Thread {
   final OnlineHandler handler;

   AvatarLoadThread(OnlineHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      if(this.handler.activity.globalData.userEntity.uid > 0 && !this.handler.activity.globalData.userEntity.avatar.isEmpty()) {
         FileCacheUtil cacheUtil = new FileCacheUtil();
         String avatar = this.handler.activity.globalData.userEntity.avatar;
         if(!cacheUtil.isAvatarCached(avatar)) {
            cacheUtil.saveAvatar(avatar);
            if(!cacheUtil.isAvatarCached(avatar)) {
               // If saving still leaves no cached file, it posts MSG_LOAD_AVATAR after 500 ms so
               // the handler starts a fresh thread, and it skips the UI update.
               this.handler.activity.handler.sendEmptyMessageDelayed(OnlineActivity.MSG_LOAD_AVATAR, 500L);
               return;
            }
         }

         // Builds the path the same way the cache names it: cache dir, a slash, then the safe file
         // name.
         Drawable drawable = Drawable.createFromPath(cacheUtil.getAvatarCacheDir() + "/" + cacheUtil.toSafeFileName(avatar));
         this.handler.activity.runOnUiThread(new AvatarUiTask(this, drawable));
      }

   }
}
