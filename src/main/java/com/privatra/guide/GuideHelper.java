/*
 * Stores a per-guide "already shown" flag in a private preferences file named "guide", separate
 * from GlobalDATA's file.
 */
package com.privatra.guide;

import android.content.Context;

/**
 * 引导提示的编号和“已看过”记录（保存在 SharedPreferences 里）。
 */
public class GuideHelper {

	public static final String[] guideIds = { "guide_btn_online" };

	public static boolean isGuideShown(Context context) {
		return isShown(context, guideIds[0]);
	}

	static boolean isShown(Context context, String id) {
		return context.getSharedPreferences("guide", Context.MODE_PRIVATE).getBoolean(id, false);
	}

	/**
	 * Only ever sets true; nothing here resets a guide.
	 */
	static void setShown(Context context, String id) {
		context.getSharedPreferences("guide", Context.MODE_PRIVATE).edit().putBoolean(id, true).commit();
	}
}
