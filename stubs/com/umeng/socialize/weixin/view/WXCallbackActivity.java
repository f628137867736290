/*
 * Umeng social stand-in: the activity WeChat calls back; it shows the answer and closes.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Toasts each response's error text and closes, where Umeng's forwards it to its handler.
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
	}

	public void onReq(BaseReq req) {
	}

	public void onResp(BaseResp resp) {
		Toast.makeText(this, resp.errStr, Toast.LENGTH_LONG).show();
		finish();
	}
}
