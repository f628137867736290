/*
 * Stand-in for the support library's DrawerLayout (not served from Maven Central): a plain
 * FrameLayout, enough for backup.LocalActivity, which only declares a field of this type.
 */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * There is no drawer sliding, unlike the support library's DrawerLayout.
 */
public class DrawerLayout extends FrameLayout {
	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
