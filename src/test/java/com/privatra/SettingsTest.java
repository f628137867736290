/*
 * Drives the Setting, Setting_Text, Setting_FontType and About screens in Robolectric. Stored
 * values are read back through a new ReadSettingEntity each time, so each assert sees what was
 * persisted rather than what a screen holds in memory. tap clicks a preference through the list
 * view, so its click handling runs as it would for a user. Reopening an activity after a change
 * checks that it shows the stored value.
 */
package com.privatra;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ReadSettingEntity;
import com.privatra.util.FileCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** J33-J36: settings, text settings, font type, About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	Context ctx = RuntimeEnvironment.getApplication();

	/** Taps the preference with this key in the activity's list, as a user would. */
	static void tap(PreferenceActivity a, String key) {
		// The root adapter flattens the preference screen. The loop matches the item by identity
		// against findPreference and clicks at that position, so a missing key clicks nothing;
		// idle then runs whatever the click posted.
		ListAdapter adapter = a.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) == a.findPreference(key))
				a.getListView().performItemClick(null, i, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void j33Settings() throws Exception {
		// BookServer must be running for the checkNewVersion tap further down.
		com.privatra.stub.BookServer.start();
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		((ListPreference) s.findPreference("changePage")).setValue("1");
		((ListPreference) s.findPreference("autoCheckBookUpdate")).setValue("3600000");
		// ListPreference.setValue persists the value, so a new ReadSettingEntity sees it at once,
		// and so does a reopened Setting.
		assertEquals(1, new ReadSettingEntity(ctx).getChangePage());
		s = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals("1", ((ListPreference) s.findPreference("changePage")).getValue());
		assertEquals(3600000, new ReadSettingEntity(ctx).getAutoCheckBookUpdate());
		// Confirming the reset dialog restores the defaults: 3 for changePage and 1800000 for
		// autoCheckBookUpdate.
		tap(s, "resetDefault");
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, new ReadSettingEntity(ctx).getChangePage());
		assertEquals(1800000, new ReadSettingEntity(ctx).getAutoCheckBookUpdate());
		tap(s, "checkNewVersion");
		// The version check answers with either a toast or a new dialog. The loop waits up to
		// about 10 s for either, comparing against the reset dialog d so that the old dialog does
		// not count.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null && ShadowAlertDialog.getLatestDialog() == d; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(ShadowToast.getTextOfLatestToast() != null || ShadowAlertDialog.getLatestDialog() != d);
		tap(s, "aboutDia");
		assertEquals(About.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void j34TextSettings() {
		Setting_Text t = Robolectric.buildActivity(Setting_Text.class).setup().get();
		// volumekey starts checked. One tap clears it, the cleared state is stored, and it
		// survives reopening the screen.
		assertTrue(((CheckBoxPreference) t.findPreference("volumekey")).isChecked());
		tap(t, "volumekey");
		((ListPreference) t.findPreference("batteryDisplay")).setValue("1");
		ReadSettingEntity r = new ReadSettingEntity(ctx);
		assertFalse(r.getVolumekey());
		assertEquals(1, r.getBatteryDisplay());
		t = Robolectric.buildActivity(Setting_Text.class).setup().get();
		assertFalse(((CheckBoxPreference) t.findPreference("volumekey")).isChecked());
	}

	@Test
	public void j35FontType() throws Exception {
		// Places a 64-byte kai.ttf in the fonts folder under the cache root. The screen then lists
		// two entries, with this file at position 1.
		File font = new File(new FileCacheUtil().getRootDir() + "fonts/", "kai.ttf");
		font.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(font);
		out.write(new byte[64]);
		out.close();
		Setting_FontType f = Robolectric.buildActivity(Setting_FontType.class).setup().get();
		assertEquals(2, f.fontList.getAdapter().getCount());
		assertEquals(font.getPath(), ((File) f.fontList.getAdapter().getItem(1)).getPath());
		// Clicking position 1 stores the file's full path as the font type. The reopened screen
		// marks that row as selected and shows the name without its .ttf extension.
		f.fontList.performItemClick(null, 1, 0);
		assertEquals(font.getPath(), new ReadSettingEntity(ctx).getFontType());
		f = Robolectric.buildActivity(Setting_FontType.class).setup().get();
		android.view.View row = f.fontList.getAdapter().getView(1, null, f.fontList);
		assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.fontselect).getVisibility());
		assertEquals("kai", ((TextView) row.findViewById(R.id.fontname)).getText().toString());
	}

	@Test
	public void j36About() {
		About a = Robolectric.buildActivity(About.class).setup().get();
		String title = ((TextView) a.findViewById(R.id.page_about_tv_title)).getText().toString();
		// The title must contain both app_name and GlobalDATA's version name. The feedback button
		// starts Advice.
		assertTrue(title, title.contains(a.getString(R.string.app_name)));
		assertTrue(title, title.contains(GlobalDATA.getInstance().mVersionName));
		a.findViewById(R.id.about_feedback).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Advice.class.getName(), i.getComponent().getClassName());
	}
}
