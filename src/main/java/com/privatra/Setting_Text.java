/*
 * Shows the text settings preference screen, which stores its values in the shared preferences
 * file named by ReadSettingEntity.FILENAME, with a top button that closes it.
 */
package com.privatra;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.Button;

import com.privatra.entity.ReadSettingEntity;

public class Setting_Text extends PreferenceActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must be set before addPreferencesFromResource so the preferences read and write this
        // file instead of the default one.
        getPreferenceManager().setSharedPreferencesName(ReadSettingEntity.FILENAME);
        
        setContentView(R.layout.settings_text);
        
        addPreferencesFromResource(R.xml.setting_textsetting);
        
        Button cancelBtn = (Button)findViewById(R.id.top_text1);
        cancelBtn.setOnClickListener(new TextFinishClickListener(this));
	}
}
