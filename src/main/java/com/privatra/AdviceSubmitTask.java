/*
 * Sends a feedback text and a contact way to the server and reports the outcome to the owner's
 * handler as a Message. The call to submitFeedback blocks until it returns. Only then is the
 * status posted, with msg.what carrying it and msg.obj carrying an AdviceEntity.
 */
package com.privatra;

import android.content.pm.PackageManager;
import android.os.Message;

import com.privatra.entity.AdviceEntity;
import com.privatra.entity.MessageEntity;
import com.privatra.util.ServiceApi;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;

class AdviceSubmitTask implements Runnable {

	final AdviceSubmitListener2 owner;
	
	AdviceSubmitTask(AdviceSubmitListener2 own) {
		owner = own;
	}

	@Override
	public void run() {
		// Only this local copy gets the version line appended. The stored adviceContent is left
		// unchanged and is what gets echoed back on success.
		String advice = owner.advice.adviceContent;
        try {
            // As a side effect, this also stores the package info on the shared advice object.
            owner.advice.packageInfo = owner.advice.context.getPackageManager().getPackageInfo(
                    owner.advice.context.getPackageName(), 0);
            // 添加软件版本号码.
            advice = advice + "\nVersion:" + owner.advice.packageInfo.versionCode + "," + owner.advice.packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the text is sent without the version line.
            e.printStackTrace();
        }
        ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("action", "save"));
        paramList.add(new BasicNameValuePair("content", advice));
        paramList.add(new BasicNameValuePair("contactway", owner.advice.contactWay));
        MessageEntity resultMessage = new MessageEntity();
        // submitFeedback fills resultMessage in place, and status, intParam1 and message are read
        // from it afterwards.
        ServiceApi.submitFeedback(ServiceApi.interfaceUrl7, paramList, resultMessage);
        Message msg = owner.advice.handler.obtainMessage();
        msg.what = resultMessage.status;
        AdviceEntity entry = new AdviceEntity();
        entry.id = resultMessage.intParam1;
        // On a positive status the entry carries the user's original text, without the version
        // line. Otherwise it carries the server's message text.
        entry.adviceContent = resultMessage.status > 0 ? owner.advice.adviceContent : resultMessage.message;
        msg.obj = entry;
        owner.advice.handler.sendMessage(msg);
	}
	
}
