package com.privatra;

import android.content.DialogInterface;

import java.io.File;

class FontDownloadConfirmListener implements DialogInterface.OnClickListener {
	final FontItemClickListener parent;
	final File fontFile;
	FontDownloadConfirmListener(FontItemClickListener p, File file) {
		parent = p;
		fontFile = file;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stores the matching index in downloadIndex, which the download task and handler both read.
		// With no match, the previous value stays.
		for (int i=0; i<Setting_FontType.fontFileNames.length; i++) {
    		String fName = Setting_FontType.fontFileNames[i];
    		if(fName.equalsIgnoreCase(fontFile.getName())) {
    			Setting_FontType.downloadIndex = i;
    			break;
    		}
    	}		    
	    Setting_FontType.showDownloadDialog();
	    dialog.dismiss();	
	}	
}
