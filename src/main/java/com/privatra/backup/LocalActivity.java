/*
 * Tab host with three tabs: an embedded Shelf and two OnlineActivity entries. BaseActivity opens
 * those two as separate activities, and the last one gets the gotouser extra. Back first returns
 * to tab 0, then shows the exit dialog. Activity results go to the share SSO handler that matches
 * the request code.
 */
package com.privatra.backup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.privatra.OnlineActivity;
import com.privatra.R;
import com.privatra.Shelf;
import com.privatra.entity.GlobalDATA;
import com.privatra.share.ShareHelper;
import com.privatra.util.HongLog;
import com.umeng.socialize.sso.UMSsoHandler;

public class LocalActivity extends BaseActivity {
	private DrawerLayout drawerLayout;
	private LinearLayout leftMenu;
	/**
	 * These static arrays go to the base constructor, so they fix this activity's tab order.
	 */
	public static Class[] tabClasses2 = {Shelf.class,OnlineActivity.class,OnlineActivity.class};
	public static int[] tabIcons2 = {R.drawable.ic_shelf, R.drawable.ic_web, R.drawable.ic_profile};
	public static String[] tabTitles2;

	static{
		// Runs at class load, so the GlobalDATA instance must already exist. The mainTabTitleList
		// resource must have no more entries than there are icons; fewer entries leave trailing
		// null titles.
		tabTitles2 = new String[tabIcons2.length];
		String[] titles = GlobalDATA.getInstance().getResources().getStringArray(R.array.mainTabTitleList);
		for(int i=0; i<titles.length; i++){
			tabTitles2[i] = titles[i];
		}
	}

	public LocalActivity(){
		super(tabTitles2, tabClasses2, tabIcons2);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero ignores auto-repeat events while the key is held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(currentIndex!=0){
				selectTab(0);
				return true;
			}
			// After the dialog is shown, the event still goes on to super.onKeyDown.
			showExitDialog();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void selectTab(int index){
		// Bounds the index by the three tab classes before delegating. Grid clicks also go through
		// this override.
		if(index < this.tabClasses2.length)
			super.selectTab(index);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Uses setupActivity instead of super.onCreate, so the base class calls onCreate and
		// builds the views.
		super.setupActivity(savedInstanceState, R.layout.main_local);
	}

	@Override
	protected View.OnClickListener createClickListener() {
		return new OnlineTabListener(LocalActivity.this);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a share controller that already exists gets the result. The handler is looked up by
        // request code, and nothing happens if none is registered.
        if (ShareHelper.shareController != null) {
        	HongLog.info("Pcode:"+requestCode);
                UMSsoHandler ssoHandler = ShareHelper.shareController
                        .getConfig().getSsoHandler(
                        		requestCode);
                if (ssoHandler != null) {
                    ssoHandler
                            .authorizeCallBack(requestCode, resultCode, data);
                }
        }
    }
}
