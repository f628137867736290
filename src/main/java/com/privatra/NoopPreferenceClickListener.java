/*
 * Does nothing on a preference click and returns false, leaving the click unconsumed so default
 * preference handling continues.
 */
package com.privatra;

import android.preference.Preference;

class NoopPreferenceClickListener implements Preference.OnPreferenceClickListener {   
	final Setting setting;
	
	NoopPreferenceClickListener(Setting activity) {
		setting = activity;
	}
	
	@Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
