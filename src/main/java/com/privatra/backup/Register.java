/*
 * Activity that only builds the register screen. onCreate sets the layout, creates the result
 * handler and wires three click listeners, giving the submit listener the four input fields.
 */
package com.privatra.backup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.privatra.R;
import com.privatra.entity.UserEntity;

/**
 * Register screen: username, password (twice) and email, sent by RegisterRequestTask to url5;
 * its link opens Login.
 */
public class Register extends Activity {
	final String emailPattern = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
	Context context;
	ProgressDialog progressDialog;
	UserEntity userEntity;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		context = this;
		// The handler exists before the listeners that receive this activity are made.
		// progressDialog and userEntity stay null here.
		handler = new RegisterResultHandler(this);
		findViewById(R.id.top_text1).setOnClickListener(new RegisterCloseClickListener(this));
		findViewById(R.id.register_login).setOnClickListener(new LoginRedirectClickListener(this));
		findViewById(R.id.register_submit).setOnClickListener(new RegisterSubmitListener(this,
				(TextView) findViewById(R.id.register_username), (TextView) findViewById(R.id.register_password),
				(TextView) findViewById(R.id.register_confirm), (TextView) findViewById(R.id.register_email)));
	}
}
