/*
 * Builds a popup with one labeled row of a minus button, a 0..255 slider and a plus button, using
 * FontSettingPopup's panel, row and styling helpers. The slider is public for callers to read and
 * set; the buttons only take click listeners, which must change the slider themselves.
 */
package com.privatra.util;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

/**
 * Brightness panel of the reading menu: a 0..255 slider between -/+ buttons.
 */
public class BrightnessPopup extends PopupWindow {
	public SeekBar brightnessSeekBar;
	private Button brightDown, brightUp;

	public BrightnessPopup(Context context) {
		super(context);
		LinearLayout panel = FontSettingPopup.panel(context);
		brightnessSeekBar = new SeekBar(context);
		brightnessSeekBar.setMax(255);
		FontSettingPopup.addRow(panel, "\u4eae\u5ea6", brightDown = FontSettingPopup.button(context, "-"),
				brightnessSeekBar, brightUp = FontSettingPopup.button(context, "+"));
		FontSettingPopup.show(this, panel);
	}

	public void setBrightDownClickListener(View.OnClickListener listener) {
		brightDown.setOnClickListener(listener);
	}

	public void setBrightUpClickListener(View.OnClickListener listener) {
		brightUp.setOnClickListener(listener);
	}
}
