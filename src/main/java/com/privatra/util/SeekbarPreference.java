/*
 * A dialog preference that shows a seek bar from 0 to 60 with its value printed under it. It
 * stores the bar's position as an int only when the dialog closes with the positive button. The
 * dialog content is rebuilt on each opening and starts from the stored value, or 15 if none is
 * stored. SeekbarPreferenceListener reads seekBar, valueText and minValue directly, which is why
 * they are package-visible.
 */
package com.privatra.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekbarPreference extends DialogPreference {

    private Context context;
    private LinearLayout container = null;
    /**
     * setMax runs before setProgress, so a stored value above 60 is clamped to 60.
     */
    private int maxValue = 60;
    SeekBar seekBar;
    TextView valueText;
    int minValue = 0;
    /**
     * Created with this at construction. It touches only seekBar and valueText, which are assigned
     * in onPrepareDialogBuilder before the bar can report any change.
     */
    SeekBar.OnSeekBarChangeListener progressListener = new SeekbarPreferenceListener(this);

    public SeekbarPreference(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;


    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        super.onPrepareDialogBuilder(builder);

        container = new LinearLayout(context);

        container.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The minimum width is 400 pixels, not dp, so it looks narrower on denser screens.
        container.setMinimumWidth(400);
        container.setPadding(20, 20, 20, 20);
        container.setOrientation(LinearLayout.VERTICAL);

        // The text view is created before setProgress below, because the progress callback writes
        // into it.
        valueText = new TextView(context);
        valueText.setTextColor(Color.WHITE);
        valueText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(progressListener);
        seekBar.setMax(maxValue);

        seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // With nothing stored, progress becomes 15; the change fires onProgressChanged, which
        // prints "15".
        seekBar.setProgress(this.getPersistedInt(15));

        container.addView(seekBar);
        container.addView(valueText);

        builder.setView(container);  //设置SeekBar对话框
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // On cancel or a negative button, the previously stored value stays unchanged.
        if(positiveResult){
            this.persistInt(seekBar.getProgress());
        }

    }
}
