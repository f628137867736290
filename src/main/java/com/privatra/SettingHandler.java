/*
 * Handler for the Setting screen. Message 256 trims the preferences: it removes the display and
 * read categories from the screen, and the auto-check and reset entries from the other-settings
 * category.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

class SettingHandler extends Handler {
   final Setting setting;

   SettingHandler(Setting setting) {
      this.setting = setting;
   }

   @Override
   public void handleMessage(Message message) {
      switch(message.what) {
      case 256:
         // Looked up before the removals below, while the category is still attached to the
         // screen.
         PreferenceCategory otherSettings = (PreferenceCategory)this.setting.findPreference("otherSettings");
         PreferenceScreen preferenceScreen = this.setting.getPreferenceScreen();
         preferenceScreen.removePreference((PreferenceCategory)this.setting.findPreference("displaySettings"));
         preferenceScreen.removePreference((PreferenceCategory)this.setting.findPreference("readSettings"));
         // Both entries are found through the screen, because PreferenceGroup.findPreference also
         // searches nested categories.
         otherSettings.removePreference(preferenceScreen.findPreference("autoCheckNewVersion"));
         otherSettings.removePreference(preferenceScreen.findPreference("resetDefault"));
      }

   }
}
