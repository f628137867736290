/*
 * Builds the reading menu's font panel in code and also supplies the static panel, row, button and
 * show helpers that BrightnessPopup reuses, so a change to them restyles both popups. The
 * constructor stacks two slider rows and the font type button into one vertical panel, then show
 * sets it as content at full width and wrapped height. Callers set slider positions with
 * setFontSize and setFontSpace and attach their own listeners; the popup itself changes no
 * setting, so every button's effect lives in those listeners.
 */
package com.privatra.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privatra.entity.ReadSettingEntity;

/**
 * Font panel of the reading menu: font size and line spacing sliders with -/+ buttons, and the
 * font type button. The size slider counts from FONT_SIZE_MIN; the spacing slider shows half the
 * spacing.
 */
public class FontSettingPopup extends PopupWindow {
	private SeekBar fontSizeBar, fontSpaceBar;
	private Button fontDown, fontUp, spaceDown, spaceUp, fontType;

	public FontSettingPopup(Context context) {
		super(context);
		LinearLayout panel = panel(context);
		fontSizeBar = new SeekBar(context);
		// setFontSize passes its argument straight to this slider, so callers give the size minus
		// FONT_SIZE_MIN.
		fontSizeBar.setMax(ReadSettingEntity.FONT_SIZE_MAX - ReadSettingEntity.FONT_SIZE_MIN);
		addRow(panel, "\u5b57\u53f7", fontDown = button(context, "A-"), fontSizeBar, fontUp = button(context, "A+"));
		fontSpaceBar = new SeekBar(context);
		fontSpaceBar.setMax(30);
		addRow(panel, "\u95f4\u8ddd", spaceDown = button(context, "-"), fontSpaceBar, spaceUp = button(context, "+"));
		panel.addView(fontType = button(context, "\u5b57\u4f53"));
		show(this, panel);
	}

	static LinearLayout panel(Context context) {
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		// Padding values are in pixels, not density units.
		panel.setPadding(10, 5, 10, 5);
		return panel;
	}

	static void show(PopupWindow popup, View panel) {
		popup.setContentView(panel);
		// FILL_PARENT stretches the popup to the screen width; the height follows the panel's
		// rows.
		popup.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The same 87% opaque black as the reading menu.
		popup.setBackgroundDrawable(new ColorDrawable(0xde000000));
	}

	static Button button(Context context, String text) {
		Button button = new Button(context);
		button.setText(text);
		return button;
	}

	/**
	 * label may be null, leaving just the buttons and the slider; the slider gets width 0 and
	 * weight 1 so it takes whatever width the buttons leave.
	 */
	static void addRow(LinearLayout panel, String label, View left, SeekBar bar, View right) {
		LinearLayout row = new LinearLayout(panel.getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		if (label != null) {
			TextView title = new TextView(panel.getContext());
			title.setText(label);
			title.setTextColor(Color.WHITE);
			row.addView(title);
		}
		row.addView(left);
		row.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(right);
		panel.addView(row);
	}

	public void setFontSize(int size) {
		fontSizeBar.setProgress(size);
	}

	public void setFontSpace(int space) {
		fontSpaceBar.setProgress(space);
	}

	/**
	 * A SeekBar holds one change listener, so a second call replaces the first.
	 */
	public void setFontSizeChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		fontSizeBar.setOnSeekBarChangeListener(listener);
	}

	public void setFontSpaceChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		fontSpaceBar.setOnSeekBarChangeListener(listener);
	}

	public void setFontDownClickListener(View.OnClickListener listener) {
		fontDown.setOnClickListener(listener);
	}

	public void setFontUpClickListener(View.OnClickListener listener) {
		fontUp.setOnClickListener(listener);
	}

	public void setSpaceDownClickListener(View.OnClickListener listener) {
		spaceDown.setOnClickListener(listener);
	}

	public void setSpaceUpClickListener(View.OnClickListener listener) {
		spaceUp.setOnClickListener(listener);
	}

	public void setFontTypeClickListener(View.OnClickListener listener) {
		fontType.setOnClickListener(listener);
	}
}
