/*
 * Callbacks fired after the overlay is added and after a touch removes it.
 */
package com.privatra.guide;

/**
 * 引导提示显示与关闭时的回调。
 */
public interface ShowcaseListener {
	public void onShown(MaterialShowcaseView showcaseView);

	public void onDismissed(MaterialShowcaseView showcaseView);
}
