/*
 * Shows the reader settings from an XML preference resource, backed by the file named by
 * ReadSettingEntity.FILENAME. onCreate wires the version check, restore defaults and the finish
 * button. onResume reloads the stored values into the list preferences each time the screen
 * returns, so changes made elsewhere show up, and fills the login entry based on whether a user
 * name is stored. Back leaves normally unless a mandatory update applies after the first run; then
 * it ends the process.
 */
package com.privatra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.Button;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ReadSettingEntity;
import com.umeng.analytics.MobclickAgent;

public class Setting extends PreferenceActivity {

	private boolean mFirstRun;
	GlobalDATA 	mGlobalDATA;
    Context    	mContext;
    
    Handler   mHandler=new SettingHandler(this);
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        mContext = this;
        
        setContentView(R.layout.settings);
        this.addPreferencesFromResource(R.xml.setting_preference);  
        
        // Load our custom preference / shared preference file
        PreferenceManager prefMgr = getPreferenceManager();
        prefMgr.setSharedPreferencesName(ReadSettingEntity.FILENAME);
        
        //check new version
        getPreferenceScreen().findPreference("checkNewVersion").setOnPreferenceClickListener(new UpdateCheckPreferenceListener(this));
        //重置默认
        getPreferenceScreen().findPreference("resetDefault").setOnPreferenceClickListener(new RestoreDefaultClickListener(this));
        
        ((Button)findViewById(R.id.top_text1)).setOnClickListener(new SettingFinishClickListener(this));


        mFirstRun = true;
	}

	@Override
	protected void onResume() {
        super.onResume();
		//友盟统计代码
        MobclickAgent.onResume(this);
        
        // onResume needs GlobalDATA loaded here, and onKeyDown reads the same field.
        mGlobalDATA=GlobalDATA.getInstance();
        mGlobalDATA.getDATA(this);
		ReadSettingEntity readSettingEntity= new ReadSettingEntity(mContext);
 		Preference preference = getPreferenceScreen().findPreference("changePage");
		((ListPreference)preference).setValue(Integer.toString(readSettingEntity.getChangePage()));
		preference = getPreferenceScreen().findPreference("screenOffTime");
		((ListPreference)preference).setValue(Integer.toString(readSettingEntity.getScreenOffTime()));
		preference = getPreferenceScreen().findPreference("autoPlayTime");
		((ListPreference)preference).setValue(Integer.toString(readSettingEntity.getAutoPlayTime()));
		preference = getPreferenceScreen().findPreference("autoDownLoadCount");
		((ListPreference)preference).setValue(Integer.toString(readSettingEntity.getAutoDownLoadCount()));
		preference = getPreferenceScreen().findPreference("autoCheckBookUpdate");
		((ListPreference)preference).setValue(Integer.toString(readSettingEntity.getAutoCheckBookUpdate()));
		preference = getPreferenceScreen().findPreference("autoCheckNewVersion");
		((ListPreference)preference).setValue(Integer.toString(readSettingEntity.getAutoCheckNewVersion()));
		preference = getPreferenceScreen().findPreference("loginButton");
		// A null entity, a null name or an empty name all count as logged out.
		if (mGlobalDATA.userEntity==null || mGlobalDATA.userEntity.username==null || mGlobalDATA.userEntity.username.length()==0) {
			preference.setTitle("登录");
			preference.setSummary("您还没有登录账号，请从用户中心登录");
			preference.setOnPreferenceClickListener(new NoopPreferenceClickListener(this));
		}
		else {
			preference.setTitle("账号");
			preference.setSummary("当前账号：" + mGlobalDATA.userEntity.username);
			preference.setOnPreferenceClickListener(new DisabledPreferenceClickListener(this));
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (mGlobalDATA.mIsFirstRun || !mGlobalDATA.mMandatoryUpdate) {//非强插版本,或第一次进入
				return super.onKeyDown(keyCode, msg);
			}
			else { //强插版本,非第一次进入
				// System.exit ends the whole process, not just this screen, so back cannot return
				// to earlier activities.
				System.exit(0);
				return true;
			}
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	protected void onPause() {
		super.onPause();
        //友盟统计代码
        MobclickAgent.onPause(this);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// For the three keys, the target screen is attached as the preference's intent before the
		// click is passed on. Other keys pass through unchanged.
		String key=preference.getKey();
		if ("fontType".equalsIgnoreCase(key))
		{
			Intent i = new Intent();
			i.setClass(this, Setting_FontType.class);
			preference.setIntent(i);
		}
		else if ("textType".equalsIgnoreCase(key))
		{
			Intent i = new Intent();
			i.setClass(this, Setting_Text.class);
			preference.setIntent(i);
		}
		else if ("aboutDia".equalsIgnoreCase(key)) {
			Intent i = new Intent();
			i.setClass(this, About.class);
			preference.setIntent(i);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
