package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class FontDownloadHandler extends Handler {
	final Setting_FontType fontType;
	FontDownloadHandler(Setting_FontType activity) {
		fontType = activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
        // Messages come from FontDownloadTask. 1 updates the progress bar with downloadProgress
        // (0-100). 2 means the copy ended: the fonts are reloaded, then the new file is selected.
        switch (msg.what) {
           case Setting_FontType.MSG_DOWNLOAD_PROGRESS:
        	   Setting_FontType.progressBar.setProgress(Setting_FontType.downloadProgress);
               break;
           case Setting_FontType.MSG_DOWNLOAD_DONE:
        	   Setting_FontType.progressDialog.dismiss();
        	   fontType.loadFonts(Setting_FontType.fontDir);
        	   // fontDir must end with a separator, because the file name is appended directly.
        	   String fontpath = Setting_FontType.fontDir+Setting_FontType.fontFileNames[Setting_FontType.downloadIndex];
        	   fontType.selectFont(fontpath);
        	   Toast.makeText(Setting_FontType.activityContext, "下载字体"+Setting_FontType.fontFileNames[Setting_FontType.downloadIndex]+"成功", Toast.LENGTH_SHORT).show();
               break;
        }
    }
}
