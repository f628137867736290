/*
 * Shows a popup holding a HongGallery of reading-background swatches, each drawn with its title in
 * its own font color and painted orange when it is the selected index. A static initializer builds
 * the shared tables once per class load from array resources: font colors, background drawable ids
 * (the first N of the full drawable list, N being the number of font colors) and the dark indexes.
 * setSelectedIndex records the choice and may move the shared defaultBackground, and callers hook
 * gallery clicks and selection through the two listener setters.
 */
package com.privatra.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privatra.R;
import com.privatra.entity.GlobalDATA;
import com.privatra.view.HongGallery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BackgroundPickerPopup extends PopupWindow {
	static class ViewHolder {
		ImageView image;
		TextView name;
	}

	public class BackgroundAdapter extends BaseAdapter {
		int styleResId;
		int itemSize;
		private Context context;

		public BackgroundAdapter(Context c) {
			context = c;
			TypedArray a = context
					.obtainStyledAttributes( R.styleable.c);
			styleResId = a.getResourceId(0, 0);
			itemSize = dpToPx(c, 50);
			a.recycle();
		}

		@Override
		public int getCount() {
			return backgroundResIds.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// The modulo keeps index in range if the gallery asks for a position past getCount;
			// with 8 backgrounds, position 10 maps to index 2.
			int index = position % backgroundResIds.length;
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.booksetting_changebackimage_content_item,
						null);
				holder = new ViewHolder();
				holder.image = (ImageView) view.findViewById(R.id.image);
				holder.name = (TextView) view.findViewById(R.id.name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Highlighting is applied on every bind because a recycled view may still carry the
			// previous item's background color.
			updateItemSelection(view, index);
			holder.image.setImageResource(backgroundResIds[index]);
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
			// New params on each bind keep the swatch itemSize square, for example 100px at
			// density 2.0.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					itemSize, itemSize);
			holder.image.setLayoutParams(params);

			// Titles and colors are read by the same index as backgroundResIds, so both resource
			// arrays need at least that many entries.
			String title = BackgroundPickerPopup.fontTitles.get(index);
			holder.name.setText(title);
			holder.name.setTextColor(BackgroundPickerPopup.fontColors[index]);

			return view;
		}
	}

	private BackgroundAdapter adapter;
	private HongGallery gallery;

	/* constants */
	private static int allBackgroundResIds[] = { 
			R.drawable.reading_bg_00,
			R.drawable.reading_bg_01,
			R.drawable.reading_bg_02,
			R.drawable.reading_bg_03,
			R.drawable.reading_bg_04,
			R.drawable.reading_bg_05,
			R.drawable.reading_bg_06,
			R.drawable.reading_bg_07,
			R.drawable.reading_bgx_00,
			R.drawable.reading_bgx_01,
			R.drawable.reading_bgx_02,
			R.drawable.reading_bgx_03,
			R.drawable.reading_bgx_04,
			R.drawable.reading_bgx_05,
			R.drawable.reading_bgx_06 };
	private static List<String> fontTitles;
	public static int fontColors[];
	public static int backgroundResIds[];
	public static int defaultBackground;

	/* indexes of the dark backgrounds */
	private static List<Integer> darkIndexes;

	private int selectedIndex;

	static {
		// The static block runs on first use of the class and needs GlobalDATA.getInstance() to
		// already return a usable Context.
		Context context = GlobalDATA.getInstance();
		String fontTitleList[] = context.getResources().getStringArray(
				R.array.ReadSettingBackImageTitleList);
		fontTitles = Arrays.asList(fontTitleList);
		String fontColorList[] = context.getResources().getStringArray(
				R.array.ReadSettingBackImageFontColorList);

		fontColors = new int[fontColorList.length];

		for (int i = 0; i < fontColorList.length; i++) {
			// Each entry is parsed as hex RGB and forced fully opaque, so "333333" becomes
			// 0xFF333333; a malformed entry throws and class initialization fails.
			fontColors[i] = Integer.parseInt(fontColorList[i], 16) | 0xFF000000;
		}

		// The count of usable backgrounds equals the count of font colors, so the color array must
		// not be longer than the 15 entries of allBackgroundResIds.
		backgroundResIds = new int[fontColorList.length];

		for (int i = 0; i < fontColorList.length; i++) {
			backgroundResIds[i] = BackgroundPickerPopup.allBackgroundResIds[i];
		}

		int defaultDarkIndex[] = context
				.getResources()
				.getIntArray(R.array.ReadSettingBackImageDarkIndex);

		// The first dark index sets the starting defaultBackground; an empty dark-index array
		// throws here.
		defaultBackground = backgroundResIds[defaultDarkIndex[0]];
		darkIndexes = new ArrayList<Integer>();

		for (int i = 0; i < defaultDarkIndex.length; i++) {
			darkIndexes.add(defaultDarkIndex[i]);
		}
	}

	public BackgroundPickerPopup(Context context, int selectedIndex) {
		super(context);
		LayoutInflater menuInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = menuInflater.inflate(
				R.layout.booksetting_changebackimage, null);
		this.setContentView(contentView);
		// The adapter has to exist before setSelectedIndex runs, because that method calls
		// notifyDataSetChanged on it.
		adapter = new BackgroundAdapter(context);

		gallery = ((HongGallery) contentView.findViewById(R.id.gallery));
		gallery.setAdapter(adapter);
		setSelectedIndex(selectedIndex);
		gallery.setSelection(this.selectedIndex);

		/* popup */
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The same translucent black is used for unselected items in updateItemSelection.
		this.setBackgroundDrawable(new ColorDrawable(0xDE000000));

		/* gallery container margin */
		adjustGalleryMargin(context);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gallery.setOnItemClickListener(listener);
	}

	public void setGallerySelectionListener(HongGallery.GallerySelectionListener listener) {
		this.gallery.setSelectionListener(listener);
	}

	/**
	 * defaultBackground is static, so choosing a dark index changes it for every instance;
	 * choosing a light index leaves it as it was.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		if (isDarkIndex(this.selectedIndex))
			defaultBackground = backgroundResIds[this.selectedIndex];
		adapter.notifyDataSetChanged();
	}

	private void updateItemSelection(View itemView, int index) {
		if (index == selectedIndex) {
			itemView.setBackgroundColor(0xFFFF7404);
		} else {
			itemView.setBackgroundColor(0xDE000000);
		}
	}

	/**
	 * Linear search for resId; an id not in the table leaves index at -1, which gives false unless
	 * the dark-index resource itself lists -1.
	 */
	public static boolean isDarkBackground(int resId) {
		int index = -1;
		for (int i = 0; i < backgroundResIds.length; i++) {
			if (backgroundResIds[i] == resId) {
				index = i;
				break;
			}
		}

		return darkIndexes.contains(index);
	}

	public static boolean isDarkIndex(int index) {
		return darkIndexes.contains(index);
	}

	public int getBackgroundCount() {
		return backgroundResIds.length;
	}

	/**
	 * Pulls the gallery left with a negative left margin derived from the screen width and item
	 * size, then adds back 20dp.
	 */
	private void adjustGalleryMargin(Context context) {
		int width;
		@SuppressWarnings("deprecation")
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();

		int itemSize = dpToPx(context, 50);
		int lrPadding = dpToPx(context, 2);

		// On a 1080px screen at density 3.0, itemSize is 150 and lrPadding 6, so offset = 1080 -
		// 150 - 12 = 918 and the left margin becomes -918 + 60 = -858; the centered formula is
		// used only when the screen is no wider than one item.
		int offset = width <= itemSize ? width / 2 - itemSize / 2 - lrPadding : width - itemSize
				- lrPadding * 2;

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();
		params.setMargins(-offset + dpToPx(context, 20), params.topMargin, params.rightMargin,
				params.bottomMargin);
	}

	/**
	 * Rounds to the nearest pixel: 50dp at density 1.5 gives (int)(75 + 0.5) = 75.
	 */
	private int dpToPx(Context context, int value) {
		float factor = context.getResources().getDisplayMetrics().density;
		return (int) (value * factor + 0.5);
	}
}
