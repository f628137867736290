/*
 * Builds toasts with a custom layout. makeMessageToast inflates R.layout.toast, puts the message
 * into its R.id.message text view, sets the duration and returns a plain Toast, which the caller
 * must still show.
 */
package com.privatra.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privatra.R;

public class MessageToast extends Toast{

	public MessageToast(Context context) {
		super(context);
	}

	public static Toast makeMessageToast(Context context, CharSequence message, int duration){
		Toast t = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View v = inflater.inflate(R.layout.toast, null);
		TextView tv = (TextView)v.findViewById(R.id.message);
		
		tv.setText(message);
		
		t.setView(v);
		
		t.setDuration(duration);
		
		return t;
		
	}
	
}
