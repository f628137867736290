/*
 * Sets the static Shelf.isLocked flag while a showcase guide is on screen and clears it on
 * dismissal, so MSG_SHOW_GUIDE starts no second guide meanwhile.
 */
package com.privatra;

import com.privatra.guide.MaterialShowcaseView;
import com.privatra.guide.ShowcaseListener;

class GuideListener
	implements ShowcaseListener
{
	private final ShelfHandler handler;

	GuideListener(ShelfHandler shelfHandler)
	{
		handler = shelfHandler;
	}

	@Override
	public void onShown(MaterialShowcaseView materialshowcaseview)
	{
		Shelf.isLocked = true;
	}

	@Override
	public void onDismissed(MaterialShowcaseView materialshowcaseview)
	{
		Shelf.isLocked = false;
	}
}
