/*
 * ProgressBar subclass that adds no behaviour and passes its XML attributes straight up.
 */
package com.privatra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 启动页的加载进度。
 */
public class ProgressView extends ProgressBar {

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
