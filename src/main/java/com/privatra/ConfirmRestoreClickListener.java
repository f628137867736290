/*
 * Positive-button handler for the restore-defaults dialog that builds a ReadSettingEntity from the
 * Setting activity's context with the flag true.
 */
package com.privatra;

import android.content.DialogInterface;

import com.privatra.entity.ReadSettingEntity;

class ConfirmRestoreClickListener implements DialogInterface.OnClickListener {  
	
	final RestoreDefaultClickListener parent;

	ConfirmRestoreClickListener(RestoreDefaultClickListener p) {
		parent = p;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int item) {						 
		// The new object is not kept, so only what its constructor does with the true argument
		// takes effect.
		new ReadSettingEntity(parent.setting.mContext, true);									
	}
}
