/*
 * Image view with an expanded flag. Setting the flag calls invalidate so the view redraws.
 */
package com.privatra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 浮动的箭头/加载图标，记录展开状态。
 */
public class LoadingView extends ImageView {

	boolean expanded;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		invalidate();
	}
}
