/*
 * Reads every input from Setting_FontType statics, so downloadIndex, fontDirs, fontFileNames,
 * fontDir and handler must be set before run is called. Progress is shared through the static
 * downloadProgress field plus a handler message, and DismissAndStopDownloadListener can end the
 * loop through downloadStopped.
 */
package com.privatra;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Copies fontDirs[downloadIndex] to fontDir + fontFileNames[downloadIndex], reporting through
 * Setting_FontType.handler.
 */
final class FontDownloadTask implements Runnable {
	
	FontDownloadTask() {
	}
	
	@Override
    public void run() {
		InputStream is = null;
		FileOutputStream out = null;
		try {							
			URL url = new URL(Setting_FontType.fontDirs[Setting_FontType.downloadIndex]); 
		    HttpURLConnection conn = (HttpURLConnection)url.openConnection(); 
		    conn.connect(); 
		    // getContentLength returns -1 when the server sends no length; this value is the
		    // denominator of the percentage below.
		    int filesize = conn.getContentLength(); 
		    is = conn.getInputStream();
		    int curpos = 0;
		    File f = new File(Setting_FontType.fontDir);
			if(!f.exists()) {
				// mkdir creates only the last path segment, so the parent of fontDir must already
				// exist.
				f.mkdir();
			} 
			f = new File(Setting_FontType.fontDir+Setting_FontType.fontFileNames[Setting_FontType.downloadIndex]);
			// FileOutputStream truncates any existing file of the same name before writing.
			out = new FileOutputStream(f);
		    byte[] buf = new byte[1024];
		    int count = 0;
		    do {
		    	count = is.read(buf);
		    	curpos = curpos + count;
		    	// Percent of bytes read so far, e.g. 512000 of 1024000 bytes gives 50.
		    	Setting_FontType.downloadProgress = (int)((float)curpos / (float)filesize * 100);
		    	Setting_FontType.handler.sendEmptyMessage(Setting_FontType.MSG_DOWNLOAD_PROGRESS);
		    	
		    	// read returns -1 at end of stream, and only then is DONE sent. A stopped download
		    	// leaves the loop without DONE.
		    	if (count <= 0) {		    		
		    		Setting_FontType.handler.sendEmptyMessage(Setting_FontType.MSG_DOWNLOAD_DONE);
		    		break;
		    	}
		    	out.write(buf, 0, count);
		    	
		    } while (!Setting_FontType.downloadStopped);		    
		    out.close();
		    is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				// Streams are closed before the partial file is deleted below; close errors are
				// ignored so cleanup continues.
				if (out != null) out.close();
				if (is != null) is.close();
			} catch (IOException x) {
			}
			// A failed download leaves no partial font file and closes the progress dialog.
			if (out != null) new File(Setting_FontType.fontDir+Setting_FontType.fontFileNames[Setting_FontType.downloadIndex]).delete();
			// The dismiss is posted to the handler rather than called directly, so it runs on the
			// handler's thread.
			Setting_FontType.handler.post(new Runnable() {
				public void run() {
					Setting_FontType.progressDialog.dismiss();
				}
			});
		}
	}		
}
