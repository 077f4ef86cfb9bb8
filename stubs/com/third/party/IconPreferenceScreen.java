// Small working replacement for the icon preference: a preference row that shows the icon given
// with setIcon(Drawable), as the framework's Preference draws it.
package com.third.party;

import android.content.Context;
import android.preference.Preference;

public class IconPreferenceScreen extends Preference {
	public IconPreferenceScreen(Context context) {
		super(context);
	}
}
