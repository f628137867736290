/*
 * Background thread that makes sure the signed-in user's avatar is in the local file cache,
 * downloading it if absent. It then decodes the file from disk and hands the drawable to the
 * shelf's UI thread through AvatarSetter.
 */
package com.privatra;

import android.graphics.drawable.Drawable;

import com.privatra.util.FileCacheUtil;

class AvatarLoadThread2 extends Thread
{
	final ShelfHandler handler;

	AvatarLoadThread2(ShelfHandler shelfHandler)
	{
		handler = shelfHandler;
	}

	public void run() {
		// Nothing happens for a uid of zero or less or an empty avatar name.
		if(handler.shelf.app.userEntity.uid > 0
				&& !handler.shelf.app.userEntity.avatar.isEmpty()) 
		{
			FileCacheUtil avatarCache = new FileCacheUtil();
			String avatarName = handler.shelf.app.userEntity.avatar;

			if( !avatarCache.isAvatarCached(avatarName)) {
				avatarCache.saveAvatar(avatarName);

				if( !avatarCache.isAvatarCached(avatarName)) {
					// retry later while the avatar is still missing from the cache
					handler.shelf.handler.sendEmptyMessageDelayed(Shelf.MSG_LOAD_AVATAR, 500);
					return;
				}
			}

			String localPath = avatarCache.getAvatarCacheDir();
			localPath += "/" + avatarCache.toSafeFileName(avatarName);
			Drawable avatarImg = Drawable.createFromPath(localPath);
			handler.shelf.runOnUiThread(new AvatarSetter(this, avatarImg));
		}
	}
	
}
