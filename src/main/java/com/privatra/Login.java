/*
 * Runs the login screen: account and password fields, a login button that starts disabled, an
 * auto-login option, and QQ and Sina login buttons, each handled by a listener given this
 * activity. The two text watchers both receive the fields and the button. A social service created
 * in onCreate receives sign-on results through onActivityResult. Work is coordinated through
 * handler using the MSG_ codes, and the back key sends MSG_CANCEL instead of closing the screen.
 */
package com.privatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.privatra.backup.UserInfo;
import com.privatra.entity.UserEntity;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

public class Login extends Activity {
	ProgressDialog progressDialog;
	Context context;
	UserEntity userEntity;
	UserInfo userInfo;
	String loginMessage;
	
	private UMSocialService socialService;
	private boolean loggingIn;
	private boolean autoLogin;

	public String loginAccount;
	public String loginPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		context=this;
		setContentView(R.layout.page_login);
		// handler is created before any listener, so the listeners and cancelLogin find it already
		// set.
		handler =new LoginHandler(this);
		socialService = UMServiceFactory.getUMSocialService("com.umeng.login",
				RequestType.SOCIAL);
	
		
		// These locals hide the String fields of the same names inside onCreate; this method does
		// not assign those fields.
		final EditText loginAccount=((EditText)findViewById(R.id.login_account));
		final EditText loginPassword=((EditText)findViewById(R.id.login_password));
		Button loginBtn=((Button)findViewById(R.id.login));
		Button autoLoginBtn=((Button)findViewById(R.id.autologin));
		ImageView qqBtn=((ImageView)findViewById(R.id.qqlogin));
		ImageView sinaBtn=((ImageView)findViewById(R.id.sinalogin));

		loginAccount.addTextChangedListener(new LoginButtonStateWatcher(this,loginPassword,loginAccount,loginBtn));
		loginPassword.addTextChangedListener(new LoginButtonStateWatcherB(this,loginPassword,loginAccount,loginBtn));
		loginBtn.setEnabled(false);
		loginBtn.setOnClickListener(new LoginClickListener(this,loginAccount,loginPassword));
    	autoLoginBtn.setOnClickListener(new LoginOptionClickListener(this));
    	qqBtn.setOnClickListener(new QqLoginClickListener(this));
    	sinaBtn.setOnClickListener(new SinaLoginClickListener(this));
    }
    
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
			super.onActivityResult(requestCode, resultCode, intent);
			// A null result means requestCode belongs to no sign-on flow, so only the default
			// handling runs.
			UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(
			requestCode);
			if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
			}
		}

		final void onAuthComplete(SHARE_MEDIA value) {
	}

	
	final void cancelLogin (){
		handler.sendEmptyMessage(MSG_CANCEL);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false; 
        // Every back press is consumed and sends MSG_CANCEL, so the default finish does not run
        // from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
		cancelLogin();
		handled=true;
        }else{
            handled = super.onKeyDown(keyCode, event);
        }
		return handled;
        
    }
    protected void showProgress(){
		// The dialog is created once, indeterminate and not cancelable, and is reused afterwards.
		// hideProgress dismisses it without clearing the field, so the next showProgress shows the
		// same dialog.
		if (progressDialog==null)
			progressDialog=ProgressDialog.show(this, null, getString(R.string.reading_please_wait), true, false);
		progressDialog.show();
		
	}
	final void hideProgress(){
		if (progressDialog!=null)
			progressDialog.dismiss();
	}
    /**
     * Message codes for handler; cancelLogin sends MSG_CANCEL. Their only requirement is that they
     * differ from one another.
     */
    static final int MSG_SHOW_PROGRESS =0x110;
    static final int MSG_LOGIN_RESULT =0x111;
    static final int MSG_CANCEL =0x112;
	Handler handler ;
    
}
