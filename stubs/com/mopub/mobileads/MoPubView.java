/*
 * Stand-in for the MoPub ad banner, an outside ad service that is not rebuilt here. It is a plain,
 * empty view that the layout can inflate: it shows and loads no ads, and its methods do nothing.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd() {
	}

	public void setAutorefreshEnabled(boolean enabled) {
	}

	public void destroy() {
	}
}
