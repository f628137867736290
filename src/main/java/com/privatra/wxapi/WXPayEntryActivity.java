/*
 * Receives WeChat SDK results, maps the response code to a localized message, shows it in a toast
 * and then closes. onCreate must run first, because onNewIntent reuses the API object it creates
 * to parse a later intent.
 */
package com.privatra.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.privatra.R;
import com.privatra.pay.wx.WxPayConfig;
import com.privatra.util.HongLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
	@Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WxPayConfig.APP_ID);
        // Passing this activity as the handler routes the parsed result to onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newer intent so that later getIntent calls see it rather than the launching
        // one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}
	/**	 WXSuccess           = 0,
    WXErrCodeCommon     = -1,   // 普通错误类型
    WXErrCodeUserCancel = -2,   // 用户点击取消并返回
    WXErrCodeAuthDeny   = -4    // 授权失败
	 */
	@Override
	public void onResp(BaseResp resp) {
		HongLog.info("onPayFinish, errCode=" + resp.errCode + ",errStr=" + resp.errStr);
		String errorStr = "";
		// For example, errCode -2 picks the cancel text, and any code other than 0, -1, -2 or -4
		// picks the unknown text.
		switch(resp.errCode){
		case -4:
			errorStr = getString(R.string.errcode_deny);
			break;
		case -2:
			errorStr = getString(R.string.errcode_cancel);
			break;
		case -1:
			errorStr = getString(R.string.errcode_error);
			break;
		case 0:
			errorStr = getString(R.string.errcode_success);
			break;
		default:
			errorStr = getString(R.string.errcode_unknown);
			break;
				
		}
		
		// 5: 支付结果回调
		if(resp.getType() == 5){
			// The chosen message is formatted into the pay callback string; every other response
			// type uses the share callback string.
			Toast.makeText(this, getString(R.string.wxpay_callback,errorStr), Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, getString(R.string.wxshare_callback,errorStr), Toast.LENGTH_LONG).show();
		}
		
		// The activity closes after handling a single response.
		finish();
	}

}
