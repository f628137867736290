/*
 * Receives the broadcast that follows an SMS send and records its outcome on the JSHandler. Each
 * call replaces mSmsResult with a new JSON object: status 1 on success, or status 0 with a msg
 * text for a failure, and shows the matching toast. mIsSmsReturned is set last, after the result
 * is filled in.
 */
package com.privatra.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SMS短信返回结果广播接收器
 */
class SmsResultReceiver extends BroadcastReceiver{

	final JSHandler handler;
	
	SmsResultReceiver(JSHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Reads the broadcast's result code: RESULT_OK, one of three named SmsManager errors, or
		// any other value, which takes the default branch with a generic failure text.
		int code = this.getResultCode();
		
		this.handler.mSmsResult = new JSONObject();
		switch(code){
			case Activity.RESULT_OK:
				Toast.makeText(context, "短信发送成功。", Toast.LENGTH_SHORT).show();
				
				try {
					this.handler.mSmsResult.put("status", 1);
				} catch (JSONException e) {
				}
				break;

			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				try {
					this.handler.mSmsResult.put("status", 0);
					this.handler.mSmsResult.put("msg", "短信发送失败：网络错误。");
				} catch (JSONException e) {
					
				}
	
				Toast.makeText(handler.mContext, "短信发送失败：网络错误。", Toast.LENGTH_LONG).show();
				break;

			case SmsManager.RESULT_ERROR_RADIO_OFF:
				try {
					this.handler.mSmsResult.put("status", 0);
					this.handler.mSmsResult.put("msg", "短信发送失败：通话功能关闭。");
				} catch (JSONException e) {

				}
	
				Toast.makeText(handler.mContext, "短信发送失败：通话功能关闭。", Toast.LENGTH_LONG).show();
				break;

			case SmsManager.RESULT_ERROR_NULL_PDU:
				try {
					this.handler.mSmsResult.put("status", 0);
					this.handler.mSmsResult.put("msg", "短信发送失败：网络报文错误。");
				} catch (JSONException e) {

				}
	
				Toast.makeText(handler.mContext, "短信发送失败：网络报文错误。", Toast.LENGTH_LONG).show();
				break;

			default:
				try {
					this.handler.mSmsResult.put("status", 0);
					this.handler.mSmsResult.put("msg", "短信发送失败，未知错误。");
				} catch (JSONException e) {
					
				}
				Toast.makeText(handler.mContext, "短信发送失败，未知错误。", Toast.LENGTH_LONG).show();
				break;
		}
		
		
		this.handler.mIsSmsReturned = true;

	}
}
