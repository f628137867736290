/*
 * Shows a confirmation dialog when the preference is clicked. The positive button goes to
 * ConfirmRestoreClickListener and the negative one to CancelDialogClickListener; each gets this
 * listener so it can reach the Setting activity.
 */
package com.privatra;

import android.app.AlertDialog;
import android.preference.Preference;

class RestoreDefaultClickListener implements Preference.OnPreferenceClickListener {   
	final Setting setting;
	
	RestoreDefaultClickListener(Setting activity) {
		setting = activity;
	}
	
	@Override
    public boolean onPreferenceClick(Preference preference) {		
		AlertDialog.Builder ad=new AlertDialog.Builder(setting.mContext);
	    ad.setMessage("该操作将恢复系统默认设置");
	    ad.setTitle("确定恢复默认设置？");
	    ad.setPositiveButton("确定", new ConfirmRestoreClickListener(this));  
	    ad.setNegativeButton("取消", new CancelDialogClickListener(this));	    
	    ad.create().show();
		// Returns false, so the preference's own click handling still runs after the dialog is
		// shown.
		return false;
	}	
}
