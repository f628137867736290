/*
 * Handles the user info returned after WeChat authorization. The map is used only when the status
 * is 200 and the map is not null. The key matching openid in any letter case supplies the value
 * placed into the third-party login address. Any other status is logged as an error, and nothing
 * loads.
 */
package com.privatra.web;

import android.net.Uri;

import com.privatra.OnlineActivity;
import com.privatra.util.HongLog;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;
import java.util.Set;

class WeixinDataListener implements SocializeListeners.UMDataListener{

	final WeixinAuthListener authListener;
	WeixinDataListener(WeixinAuthListener authListener){
		this.authListener = authListener;
	}
	
	@Override
	public void onStart() {
		// 获取用户信息开始
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		if (status == 200 && info != null) {
			// 获取用户信息成功
			Set<String> keys = info.keySet();
			for(String key: keys) {
				if("openid".equalsIgnoreCase(key)){
					String openid = info.get(key).toString();
					HongLog.info("wxlogin OPENID received");
					// The login page loads only when the auth context is an OnlineActivity.
					// Otherwise only its arrival is logged.
					if(openid != null && this.authListener.context instanceof OnlineActivity) {
						// Uri.encode escapes the openid so it stays a single query value.
						String weixinLoginUrl = "https://mobile.novelsite.example/thirdlogin.php?openid=" + Uri.encode(openid)
								+ "&type=/third/wechat/login";
                        ((OnlineActivity)this.authListener.context).loadUrl(weixinLoginUrl);
                    }
	            }
			}
		}else{
			HongLog.error("微信登录发生错误：" + status);
		}
	}
}
