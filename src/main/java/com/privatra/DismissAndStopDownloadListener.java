package com.privatra;

import android.content.DialogInterface;

final class DismissAndStopDownloadListener implements
DialogInterface.OnClickListener {	
	
	DismissAndStopDownloadListener() {
	}
	
	@Override
    public void onClick(DialogInterface dialog, int whichButton) { 
    	    	
    	dialog.dismiss();				    	
		// Setting downloadStopped to true ends FontDownloadTask's copy loop after its current chunk.
		Setting_FontType.downloadStopped = true;				
    }
}
