package com.achep.header2actionbar;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for Header2ActionBar's FadingActionBarHelper (not served by any registry here): it
 * holds the action bar's background drawable and sets its alpha.
 */
public class FadingActionBarHelper {
	private final Drawable drawable;

	public FadingActionBarHelper(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setActionBarAlpha(int alpha) {
		drawable.setAlpha(alpha);
	}
}
