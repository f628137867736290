package com.privatra.share;

import android.app.Activity;
import android.content.Context;

import com.privatra.entity.ShelfEntity;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Shares a shelf book through the Umeng social service; the link is the one Splash opens.
 */
public class ShareHelper {
	public static UMSocialService shareController;

	public static void shareBook(Context context, ShelfEntity shelfEntity) {
		if (shareController == null) {
			shareController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		}
		shareController.setShareContent("我正在读《" + shelfEntity.getBookname() + "》 privatra://book/bid="
				+ shelfEntity.getBookid() + "&cid=" + shelfEntity.getChapterid());
		// The cast requires context to be an Activity.
		shareController.openShare((Activity) context, false);
	}
}
