/*
 * Shows the user name from the GlobalDATA application object in two text views and wires the close
 * and logout buttons.
 */
package com.privatra.backup;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.privatra.R;
import com.privatra.entity.GlobalDATA;

public class UserInfo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		
		((Button)this.findViewById(R.id.top_text1)).setOnClickListener(new UserInfoCloseListener(this));
		
		// The application object must be a GlobalDATA with a non-null userEntity, or this cast or
		// the next lines fail.
		GlobalDATA app = (GlobalDATA)getApplication();
		((TextView)this.findViewById(R.id.userinfo_loginname)).setText(app.userEntity.username);
		((TextView)this.findViewById(R.id.userinfo_name)).setText(app.userEntity.username);

		((Button)this.findViewById(R.id.userinfo_logout)).setOnClickListener(new LogoutClickListener(this, app, this));
	}
}
