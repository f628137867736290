/*
 * Keeps the preference's seek bar at or above minValue and mirrors each accepted value into its
 * text view. A value below the minimum is pushed back up with setProgress. That call triggers
 * onProgressChanged again with minValue, and the second call updates the text.
 */
package com.privatra.util;

import android.widget.SeekBar;

class SeekbarPreferenceListener implements SeekBar.OnSeekBarChangeListener {
    final SeekbarPreference preference;
    SeekbarPreferenceListener(SeekbarPreference preference) {
        this.preference = preference;
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Reads the preference's fields at each call, so the seek bar and text view must already
        // have been built by onPrepareDialogBuilder.
        if (progress < preference.minValue) {
            preference.seekBar.setProgress(preference.minValue);
        } else {
            preference.valueText.setText(String.valueOf(progress));
        }
    }
}
