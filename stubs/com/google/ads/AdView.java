// Plain stand-in for the ad service's banner view: an empty view that loads nothing (no network).
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	public AdView(Activity activity, AdSize size, String unitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
