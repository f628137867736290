/*
 * Callback for a WeChat authorization made through the Umeng social service. Start, error and
 * cancel each show a short toast. On completion it asks the same service for the user's WeChat
 * profile and passes a WeixinDataListener that holds this listener, so the result can reach its
 * context.
 */
package com.privatra.web;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

/**
 * 授权回调接口
 */
final class WeixinAuthListener implements SocializeListeners.UMAuthListener {
	
	final Context context;
	final UMSocialService service;
	
	WeixinAuthListener(Context context, UMSocialService service){
		this.context = context;
		this.service = service;
	}
	
	@Override
	public void onStart(SHARE_MEDIA platform) {
		Toast.makeText(context, "授权开始", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(SocializeException error, SHARE_MEDIA platform) {
		Toast.makeText(context, "授权错误", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		// 授权完成，获取用户信息
		this.service.getPlatformInfo(context, SHARE_MEDIA.WEIXIN, new WeixinDataListener(this));
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
	}
}
