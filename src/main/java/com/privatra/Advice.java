/*
 * Sets up the feedback form: it finds the advice text and contact inputs, hands this activity to
 * the listeners of the go, back and submit buttons, and creates the handler last. The fields are
 * package-visible, so listener classes in the same package can reach them through the activity
 * they hold.
 */
package com.privatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

public class Advice extends Activity {
	EditText adviceText;
	EditText emailInput;
	Button goButton;
	Handler handler;
	Context context;
	PackageInfo packageInfo;
	String adviceContent;
	String contactWay;
	ProgressDialog progressDialog;
	DialogInterface.OnClickListener clickListener = new AdviceSubmitListener2(this);
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advice);
        context = this;
        adviceText=(EditText)findViewById(R.id.advice_advicetext);
        emailInput=(EditText)findViewById(R.id.advice_adviceemail);
        goButton=(Button)findViewById(R.id.advice_go);
        goButton.setOnClickListener(new AdviceListNavListener(this));
        ((Button)findViewById(R.id.top_text1)).setOnClickListener(new AdviceFinishClickListener(this));
        ((Button)findViewById(R.id.advice_submit)).setOnClickListener(new AdviceSubmitListener(this));
        // handler stays null until this line, after all listeners are attached.
        handler = new AdviceHandler(this);
    }
}
