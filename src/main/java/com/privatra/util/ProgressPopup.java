/*
 * Builds the reading menu's progress popup once, in the constructor, and afterwards only exposes
 * setters. Callers push the position and text in and attach their own slider and chapter-button
 * listeners, so the popup holds no reading state of its own.
 */
package com.privatra.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Progress panel of the reading menu: the percent text, and a 0..100 slider between the previous
 * and next chapter buttons. enabled is cleared by callers while they set the slider from code.
 */
public class ProgressPopup extends PopupWindow {
	public boolean enabled = true;
	private SeekBar progressBar;
	private TextView progressText;
	private Button prevChapter, nextChapter;

	public ProgressPopup(Context context) {
		super(context);
		LinearLayout panel = FontSettingPopup.panel(context);
		progressText = new TextView(context);
		progressText.setTextColor(Color.WHITE);
		panel.addView(progressText);
		progressBar = new SeekBar(context);
		// The 0..100 range matches setProgress, which scales a fraction by 100.
		progressBar.setMax(100);
		// The slider sits between the two chapter buttons. The buttons are assigned to fields
		// inline so that the click-listener setters can reach them later.
		FontSettingPopup.addRow(panel, null, prevChapter = FontSettingPopup.button(context, "\u4e0a\u4e00\u7ae0"),
				progressBar, nextChapter = FontSettingPopup.button(context, "\u4e0b\u4e00\u7ae0"));
		FontSettingPopup.show(this, panel);
	}

	/**
	 * progress is a fraction: 0.42 puts the slider at 42.
	 */
	public void setProgress(float progress) {
		// The cast truncates rather than rounds, so 0.999 lands on 99, not 100.
		progressBar.setProgress((int) (progress * 100));
	}

	public void setProgressText(String text) {
		progressText.setText(text);
	}

	public void setProgressChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		progressBar.setOnSeekBarChangeListener(listener);
	}

	public void setPrevChapterClickListener(View.OnClickListener listener) {
		prevChapter.setOnClickListener(listener);
	}

	public void setNextChapterClickListener(View.OnClickListener listener) {
		nextChapter.setOnClickListener(listener);
	}
}
