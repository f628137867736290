/*
 * Lists the font choices for reading: a default entry, the font files found in the fonts directory
 * under the cache root, and any recommended downloadable fonts not already present. Each row is
 * drawn in its own typeface, and the font saved in settings gets a mark. onResume rebuilds the
 * list through loadFonts, and selectFont stores a chosen path and moves the mark. Static fields
 * hold the activity context, the handler, the progress dialog and the download state so that
 * static methods such as showDownloadDialog can reach them, which means onCreate must run before
 * those methods are used.
 */
package com.privatra;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privatra.entity.ReadSettingEntity;
import com.privatra.util.FileCacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class Setting_FontType extends Activity
{
	// ListView
	ListView fontList;
	FontListAdapter fontAdapter;
	/**
	 * Rebuilt on every loadFonts call; index 0 always holds the default entry.
	 */
	ArrayList<File> fontFiles = new ArrayList<File>();
	
	//Setting
	static Context activityContext;
	ReadSettingEntity settings;
	
	// Async update msg
	static final int MSG_DOWNLOAD_PROGRESS = 1;
	static final int MSG_DOWNLOAD_DONE = 2;
	static Handler handler;
	
	// font
	static String[] fontFileNames = new String[]{};
	/**
	 * Parallel to fontFileNames: entry i is the parent path of recommended font i, and a parent
	 * beginning with "http" makes getView show that entry as a download prompt.
	 */
	static String[] fontDirs = new String[]{};
	/**
	 * Display sizes indexed like fontFileNames; getView falls back to index 0 for names it cannot
	 * match.
	 */
	private static String[] fontSizes = new String[]{"3.8M", "6.0M", "1.5M"};
	
	// Async and dialog
	private static Thread downloadThread;
	static Dialog progressDialog;
	static ProgressBar progressBar;
	static boolean downloadStopped = false;
	static int downloadIndex;
	static int downloadProgress;
	private static Runnable downloadTask = new FontDownloadTask();
	
	// Dir
	private static FileCacheUtil pathHelper = new FileCacheUtil();
	/**
	 * Built once at class load from the cache root, so every instance of the activity scans the
	 * same directory.
	 */
	static String fontDir = pathHelper.getRootDir() + "fonts/";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_fonttype);
		// Kept in a static field so the static showDownloadDialog can build its dialog on this
		// activity.
		activityContext = this;
		
		Button cancelBtn = (Button)findViewById(R.id.top_text1);
		cancelBtn.setOnClickListener(new FontTypeFinishClickListener(this));
		
		settings = new ReadSettingEntity(activityContext);
		
		fontList = (ListView)findViewById(R.id.typelist);
		fontList.setOnItemClickListener(new FontItemClickListener(this));
		
		pathHelper.createDirectory("fonts");
		handler = new FontDownloadHandler(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Load font
		loadFonts(fontDir);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	// Load fonts
	final void loadFonts(String pathname)
	{
		// Cleared first so that repeated calls from onResume do not duplicate entries.
		fontFiles.clear();
		
		// Always creates the fixed fontDir, even when a different pathname is passed in to be
		// scanned.
		File root = new File(fontDir);
		if (!root.exists()) {
			root.mkdir();
		}
		
		// Default
		File f0 = new File("default", "默认字体");
		fontFiles.add(f0);
		
		// Scan font files
		File path = new File(pathname);
		File[] files = path.listFiles(new FontFileFilter(this));
		// listFiles returns null when the directory cannot be read, so an empty array is used in
		// its place.
		for (File file : files == null ? new File[0] : files) {
			fontFiles.add(file);
		}
		
		// Load recommend fonts
		for (int position=0; position<fontFileNames.length; position++) {
			boolean alreadyListed = false;
			
			Iterator<File> itr =fontFiles.iterator();
	        while (itr.hasNext()) {
	            // Matches on file name only, ignoring case, so a copy already in the fonts
	            // directory hides its recommended entry.
	            if (itr.next().getName().equalsIgnoreCase(fontFileNames[position])) {
	            	alreadyListed = true;
	                break;
	            }
	        }
			
	        if (!alreadyListed) {
	        	// Inserting at index 1 places recommended entries after the default and before the
	        	// scanned files, in reverse order of fontFileNames; for names A then B the list
	        	// becomes default, B, A, then the scanned files.
	        	fontFiles.add(1, new File(fontDirs[position], fontFileNames[position]));
	        }
		}
		
		// Show font list
		fontAdapter = new FontListAdapter(activityContext, fontFiles, settings.getFontType());
		fontList.setAdapter(fontAdapter);
	}

	public void selectFont(String fontPath) {
		settings.setFontType(fontPath);
		fontAdapter.setSelectedFont(fontPath);
		fontAdapter.notifyDataSetChanged();
	}

	
	/**
	 * Uses activityContext, so it must be called on the UI thread after onCreate; the download
	 * starts as soon as the dialog is shown.
	 */
	static void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
		
		builder.setTitle("正在下载");
		
		progressBar = new ProgressBar(activityContext, null, android.R.attr.progressBarStyleHorizontal);
		builder.setView(progressBar);
		builder.setNegativeButton("取消", new DismissAndStopDownloadListener());
		progressDialog = builder.create();
		progressDialog.show();
		
		startDownload();
	}
	
	private static void startDownload() {
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}
	
	protected class FontListAdapter extends BaseAdapter {

		ArrayList<File> files;
		LayoutInflater inflater;
		Context context;
		String selectedFont;
		
		public void setSelectedFont(String selectedFont) {
			this.selectedFont = selectedFont;
		}

		public FontListAdapter(Context context, ArrayList<File> files, String selectedFont) {
			this.files = files;
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.selectedFont = selectedFont;
		}
		
		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder type from FileListAdapter to cache each row's name and mark views.
			FileListAdapter.FileViewHolder holder;
	        if (convertView == null) {
	        	convertView = inflater.inflate(R.layout.setting_fonttype_listview, null);
	        	
	            holder = new FileListAdapter.FileViewHolder();
	            holder.nameView = (TextView) convertView.findViewById(R.id.fontname);
	            holder.iconView = (ImageView) convertView.findViewById(R.id.fontselect);
	            convertView.setTag(holder);
	        } else {
	            holder = (FileListAdapter.FileViewHolder) convertView.getTag();
	        }
			
	        // hide the selection mark by default
			holder.iconView.setVisibility(View.INVISIBLE);
			
			File f = files.get(position);
			// Skips the default row and remote entries, neither of which has a local font file; a
			// file that cannot be loaded as a font falls back to the default typeface.
			if (position > 0 && !f.getPath().startsWith("http")) {
				// 字体显示
				try {
					Typeface tf = Typeface.createFromFile(f.getPath());
					holder.nameView.setTypeface(tf);
				} catch (Exception e) {
					holder.nameView.setTypeface(null);
				}
			} else {
				holder.nameView.setTypeface(null);
			}
			holder.nameView.setText(FileCacheUtil.removeFileExtension(f.getName()));
			
			if (selectedFont.equals(f.getPath())
					|| (position == 0 && selectedFont.equals("default"))) {
				holder.iconView.setVisibility(View.VISIBLE);
			}
			
			
			// 字体下载
			if (f.getPath().startsWith("http")) {
				// Searches fontFileNames for this name to find its size; with no match, i ends at
				// the array length and is then reset to 0.
				int i=0;
				for (; i<fontFileNames.length; i++) {
					if (fontFileNames[i].equalsIgnoreCase(f.getName())) {
						break;
					}
				}
				// fall back to the first size when the name is not listed
				if (i >= fontFileNames.length) {
					i = 0;
				}
				holder.nameView.setText(FileCacheUtil.removeFileExtension(f.getName())
						+" （点击下载，"+fontSizes[i]+"）");
			}
			
			return convertView;
		}
	}
	
	
}
