/*
 * Handles a tap in the font list. Position 0 selects the default font, and a local file is
 * selected at once. An entry whose path starts with http first shows a confirm dialog, which hands
 * off to FontDownloadConfirmListener.
 */
package com.privatra;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FontItemClickListener implements AdapterView.OnItemClickListener {	
	final Setting_FontType fontType;
	FontItemClickListener(Setting_FontType activity) {
		fontType = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		final File f = (File) parent.getItemAtPosition(position);		
		String fontPath = "default";
		if(position!=0)
			fontPath = f.getPath();
		// Remote entries carry their URL as the File path, so the http prefix separates them from
		// local fonts.
		if(fontPath.startsWith("http")) {			
		    AlertDialog.Builder ad=new AlertDialog.Builder(Setting_FontType.activityContext);
		    ad.setMessage("现在下载字体："+f.getName());
		    ad.setTitle("下载：");
		    ad.setPositiveButton("确定", new FontDownloadConfirmListener(this, f));    
		    // A null negative listener just closes the dialog.
		    ad.setNegativeButton("取消", null);
		    ad.create().show();
		} else {
			fontType.selectFont(fontPath);	
		}		
	}	
}
