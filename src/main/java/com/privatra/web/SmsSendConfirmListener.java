/*
 * Confirm button handler for the SMS dialog, which sends the stored recipient and body through the
 * JSHandler. Any exception from the send is shown as a toast saying the device has no SMS
 * capability.
 */
package com.privatra.web;

import android.content.DialogInterface;
import android.widget.Toast;

class SmsSendConfirmListener implements DialogInterface.OnClickListener{
	
	final JSHandler.MessageHandler owner;
	final JSHandler.SmsRequest smsInfo;
	
	SmsSendConfirmListener(JSHandler.MessageHandler owner, JSHandler.SmsRequest smsInfo){
		this.owner = owner;
		this.smsInfo = smsInfo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try{
			this.owner.jsHandler.sendSMS(this.smsInfo.smsRecipient, this.smsInfo.smsBody);
		}catch(Exception e){
			Toast.makeText(this.owner.jsHandler.mContext, "该设备不具备短信功能！", Toast.LENGTH_SHORT).show();
		}
	}
	
}
