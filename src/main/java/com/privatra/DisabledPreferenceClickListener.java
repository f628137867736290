/*
 * Does nothing on a preference click. Returning false leaves the click unconsumed, so the
 * preference's default handling still runs.
 */
package com.privatra;

import android.preference.Preference;

class DisabledPreferenceClickListener implements Preference.OnPreferenceClickListener {   
	final Setting setting;
	
	DisabledPreferenceClickListener(Setting activy) {
		setting = activy;
	}
	
	@Override
    public boolean onPreferenceClick(Preference preference) {
        return false;
    }
}
