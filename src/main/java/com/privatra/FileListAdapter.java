/*
 * List adapter for a file browser. Each row shows a name, an icon, and either a child count for
 * directories or a formatted size for files. When showParentItem is set, row 0 is drawn as a
 * back-to-parent entry and its File is ignored. File rows get a visible checkbox, pre-checked when
 * their path is in the selected paths read from BookDatabase in the constructor; directory and
 * parent rows hide it.
 */
package com.privatra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra.sqlite.BookDatabase;
import com.privatra.util.FileCacheUtil;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * Read directly by getCount and getView, so the row count equals the list size, including the
	 * parent entry at index 0.
	 */
	ArrayList<File> files;
	LayoutInflater inflater;
	public Boolean showParentItem;
	
	/**
	 * Loaded once in the constructor; a row is checked only when File.getPath() matches an entry
	 * exactly as a string.
	 */
	ArrayList<String> selectedPaths;
	
	public FileListAdapter(Context c, ArrayList<File> files,
			Boolean showParentItem) {
		this.files = files;
		this.context = c;
		inflater = LayoutInflater.from(c);
		this.showParentItem = showParentItem;
		
		selectedPaths = BookDatabase.getInstance(this.context).getSelectedPaths();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int index) {
		return files.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileViewHolder fileViewHolder;

		// Rows are recycled: a new row is inflated, and its views are cached in a FileViewHolder
		// tag, only when convertView is null.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.filelist_listview, null);
			fileViewHolder = new FileViewHolder();
			fileViewHolder.nameView = (TextView) convertView
					.findViewById(R.id.file_name);
			fileViewHolder.infoView = (TextView) convertView
					.findViewById(R.id.file_info);
			fileViewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.file_checkbox);
			fileViewHolder.iconView = (ImageView) convertView
					.findViewById(R.id.bookimg);
			convertView.setTag(fileViewHolder);
		} else {
			fileViewHolder = (FileViewHolder) convertView.getTag();
		}

		if (position>files.size()) {
			convertView = null;
			return convertView;
		}
		
		File file = files.get(position);

		// Resets the checkbox before any branch, because a recycled row may still show a checked
		// box from an earlier file row.
		fileViewHolder.checkBox.setVisibility(View.GONE);
		fileViewHolder.checkBox.setChecked(false);

		if (showParentItem && position == 0) {
			fileViewHolder.nameView.setText("返回上级目录");
			fileViewHolder.iconView.setBackgroundResource(R.drawable.ic_back);
			fileViewHolder.infoView.setVisibility(View.GONE);
		} else {
			fileViewHolder.nameView.setText(file.getName());
			// A recycled parent row left the info view hidden.
			fileViewHolder.infoView.setVisibility(View.VISIBLE);
			// Directories show a folder icon and their child count, which is 0 when listFiles
			// cannot read them.
			if (file.isDirectory()) {
				fileViewHolder.iconView
						.setBackgroundResource(R.drawable.ic_folder);
				// listFiles() returns null for directories that cannot be read
				File[] children = file.listFiles();
				fileViewHolder.infoView.setText("共"
						+ Integer.toString(children == null ? 0 : children.length) + "项");
			} else {
				// to display file size
				String extension = FileCacheUtil.getFileExtension(file.getName());
				// The extension match ignores case, so "BOOK.EPUB" gets the epub icon; other
				// extensions set no icon here.
				if ("txt".equalsIgnoreCase(extension))
					fileViewHolder.iconView
							.setBackgroundResource(R.drawable.ic_txt);
				else if("epub".equalsIgnoreCase(extension))
					fileViewHolder.iconView
							.setBackgroundResource(R.drawable.ic_epub);
				else if ("umd".equalsIgnoreCase(extension))
					fileViewHolder.iconView
							.setBackgroundResource(R.drawable.ic_umd);
				
				fileViewHolder.infoView.setText(FileCacheUtil
						.formatFileSize(file.length()));

				// to show checkbox
				fileViewHolder.checkBox.setVisibility(View.VISIBLE);
				if(selectedPaths.contains(file.getPath()))
					fileViewHolder.checkBox.setChecked(true);
			}
		}

		return convertView;
	}

	/**
	 * Holds one row's child views so rebinding a recycled row does not repeat findViewById.
	 */
	public static class FileViewHolder {
		TextView nameView, infoView;
		CheckBox checkBox;
		ImageView iconView;
	}
}
