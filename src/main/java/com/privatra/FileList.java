/*
 * Browses folders on external storage, lists book files and remembers the last folder shown.
 * onCreate restores the saved path from shared preferences and connects the list, close, wifi and
 * scan buttons. onResume shows that path while listLoaded is false. showDirectory rebuilds the
 * shared files list from a sorted, filtered listing, puts the parent folder first below the root,
 * saves the path and installs a new adapter; the back key climbs one level at a time until the
 * root. The static helpers save a cover bitmap as a JPEG thumbnail and record it in the database,
 * on a background thread when started through startThumbnailTask.
 */
package com.privatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privatra.sqlite.BookDatabase;
import com.privatra.util.FileCacheUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileList extends Activity {

	ListView fileListView;
	FileListAdapter adapter;
	/**
	 * Shared by addFiltered and showDirectory: showDirectory clears it first, while addFiltered
	 * only appends to it.
	 */
	ArrayList<File> files=new ArrayList<File>();
	/**
	 * The top of the tree that can be browsed. The back key and the parent entry both stop here.
	 * It is fixed when the activity is constructed.
	 */
	String rootPath=android.os.Environment.getExternalStorageDirectory().getPath();
	String currentPath;
	Handler handler;
	TextView currentPathView;
	ProgressDialog progressDialog;
	Context context;
	/**
	 * onResume reloads currentPath for as long as this stays false.
	 */
	boolean listLoaded=false;

	static final String IMAGE_CACHE_DIR = "cache/images";
	private static final String PATH_PREF_KEY = "filelistpath";


	
	public static String PREFS_NAME = "UserDATA";
	private SharedPreferences prefs;
	
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        context=this;
		setContentView(R.layout.filelist);

		fileListView=(ListView)findViewById(R.id.filelist);
		currentPathView=(TextView)findViewById(R.id.file_current);
		// The preferences are opened once, and on a first run the saved path falls back to
		// rootPath.
		if (prefs==null)
			prefs=context.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
		currentPath=prefs.getString(PATH_PREF_KEY, rootPath);

		fileListView.setOnItemClickListener(new FileItemClickListener(this));
		handler=new FileScanHandler(this);
		
		((Button)findViewById(R.id.top_text1)).setOnClickListener(new FileListCloseListener(this));
		((Button)findViewById(R.id.file_list_wifi)).setOnClickListener(new OpenWifiListener(this));
		Button btn=((Button)findViewById(R.id.file_list_scan));
		btn.setOnClickListener(new ScanButtonListener(this,btn ));
		
	}
    
	@Override
    protected void onResume(){
		super.onResume();
		if (!listLoaded)
			showDirectory(currentPath);
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();  
	    com.umeng.analytics.MobclickAgent.onPause(this); 
		
	}

	

	/**
	 * Appends to files without clearing it. An unlistable _currentPath adds nothing.
	 */
	final void addFiltered(File _currentPath,int minSize,List<String> extensions){
		// Keeps the files that pass ScanFileFilter with minSize and extensions. A null result
		// means the folder could not be listed. Unlike showDirectory, the added files are not
		// sorted.
		File[] tmp=_currentPath.listFiles(new ScanFileFilter(this,minSize,extensions));
		ArrayList<File> fs= new ArrayList<File>();
		if (tmp==null) return;

		for (int i=0;i<tmp.length;i++){
			fs.add(tmp[i]);
		}

		files.addAll(fs);
	}

	final void showDirectory(String _currentPath){
		files.clear();
		Boolean hasParent=false;
		currentPathView.setText(_currentPath);

		File[] tmp=null;
		// currentPath changes before the existence check, so a missing folder still becomes the
		// current path, although it is not saved to preferences.
		currentPath=_currentPath;
		File rootDir=new File(_currentPath);
		if (!rootDir.exists()){
			Toast.makeText(context, "\ufffd\u07b7\ufffd\ufffd\ufffd\u013f\u00bc:"+_currentPath, Toast.LENGTH_SHORT).show();
			return;
		}

		tmp=rootDir.listFiles(new BookFileFilter(this));
		// A folder that cannot be listed is treated as empty instead of failing.
		if (tmp==null) tmp=new File[0];
		 
		ArrayList<File> fs= new ArrayList<File>();
		for (int i=0;i<tmp.length;i++){
			fs.add(tmp[i]);
		}
		Collections.sort(fs,new FileNameComparator(this));
		
	        
		files.addAll(fs);

		// Below the root, the parent folder is inserted at index 0 after sorting, and hasParent
		// tells the adapter that the first row is that entry. For example, when rootPath is
		// /sdcard, /sdcard/Books lists /sdcard first.
		if (!currentPath.equals(rootPath)){
			File parent=new File(rootDir.getParent());
			files.add(0, parent);
			hasParent=true;
		}
		
		SharedPreferences.Editor prefsEditor=prefs.edit();
		prefsEditor.putString(PATH_PREF_KEY, _currentPath);
		// commit writes synchronously, so the path is stored before the new adapter is installed.
		prefsEditor.commit(); 

    	adapter= new FileListAdapter(context,files,hasParent);
    	fileListView.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		// Back moves up one folder and is consumed. At rootPath, or on a repeated press, the
		// default handling runs instead.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && !currentPath.equals(rootPath)) {
			File rootDir=new File(currentPath);
			showDirectory(rootDir.getParent());
			handled=true;
		}else{
	        handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * 生成封面的缩略图存放到指定目录
	 */
	static void cacheThumbnail(File book,Bitmap bitmap,Context context){
		// A null bitmap writes nothing and leaves the database unchanged.
		if (bitmap!=null){
			FileCacheUtil fileCache=new FileCacheUtil();
			// getRootDir() is joined to cache/images with no separator added. The file name is the
			// book name passed through removeFileExtension plus .jpg, so books with the same name
			// in different folders share one thumbnail file.
			File f=new File(fileCache.getRootDir() + IMAGE_CACHE_DIR,
					FileCacheUtil.removeFileExtension(book.getName()) + ".jpg");
			f.getParentFile().mkdirs();

			BufferedOutputStream bos=null;
			try {
				bos=new BufferedOutputStream(new FileOutputStream(f));
				// Quality 100 is the highest JPEG quality setting.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed write returns before the database update, so a cover is only recorded
				// once its file has been written.
				return;
			} finally {
				if (bos!=null) {
					try {
						bos.close();
					} catch (Exception e) {
					}
				}
			}
			BookDatabase.getInstance(context).updateCover(book.getPath(),f.getName());
		}
		
	}

	/**
	 * 在后台线程中生成封面的缩略图
	 */
	public static void startThumbnailTask(File book,Context context){
		// Each call starts its own thread, with no queue or limit.
		new Thread(new CoverExtractTask(book,context)).start();
	}
	

}
