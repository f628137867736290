/*
 * Inflates every layout declared in the generated R.layout class into a throwaway FrameLayout
 * parent of a Robolectric activity, then checks the static tables of BackgroundPickerPopup and the
 * string array that the reading screens index.
 */
package com.privatra;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.privatra.util.BackgroundPickerPopup;
import com.privatra.util.ReadSettingMenuPopup;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Resources (issue 2): every layout inflates; the arrays hold what their readers index. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void layoutsAndArrays() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Reflection over R.layout's public fields visits every layout id, so a new layout is
		// covered without editing the test. The field name labels a failure, and attachToRoot
		// false keeps the parent out of the inflated result.
		for (Field f : R.layout.class.getFields())
			assertNotNull(f.getName(), LayoutInflater.from(a).inflate(f.getInt(null), new FrameLayout(a), false));
		// 15 backgrounds, each with its text colour; the dark ones (night) get light text.
		assertEquals(15, BackgroundPickerPopup.backgroundResIds.length);
		assertTrue(BackgroundPickerPopup.isDarkIndex(7) && !BackgroundPickerPopup.isDarkIndex(0));
		assertEquals(0xFF3B3024, BackgroundPickerPopup.fontColors[0]);
		// The reading menu takes eight titles; index 9 labels a running auto-scroll.
		new ReadSettingMenuPopup(a).setScrollLabel(9);
		// The setScrollLabel(9) call above passes only if it does not throw. webTabTitleList must
		// hold exactly five titles.
		assertEquals(5, a.getResources().getStringArray(R.array.webTabTitleList).length);
	}
}
