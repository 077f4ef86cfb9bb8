/*
 * Checks that FlagListPref builds two groups of flag packs followed by a homepage entry, with each
 * pack titled and given an icon. Tapping a pack opens its store page, which the test reads from
 * the next activity started on the shadow.
 */
package com.pelrolix.jolly_roger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlagListPrefTest {
	@Test
	public void packsAreListedWithIconsAndOpenTheirStorePages() {
		FlagListPref list = Robolectric.buildActivity(FlagListPref.class).setup().get();
		PreferenceScreen screen = (PreferenceScreen) list.findPreference("flaglistpref");
		// Group 0 holds the other packs and group 1 the country packs, with two entries each.
		PreferenceGroup other = (PreferenceGroup) screen.getPreference(0);
		PreferenceGroup country = (PreferenceGroup) screen.getPreference(1);
		assertEquals(2, other.getPreferenceCount());
		assertEquals(2, country.getPreferenceCount());
		Preference france = country.getPreference(0);
		assertEquals("France Flags", france.getTitle());
		assertNotNull(france.getIcon());
		france.performClick(screen);
		assertEquals(Uri.parse("market://details?id=com.pelrolix.flag_france"),
				shadowOf(list).getNextStartedActivity().getData());
		other.getPreference(0).performClick(screen);
		assertEquals(Uri.parse("market://details?id=com.pelrolix.flag_pirate"),
				shadowOf(list).getNextStartedActivity().getData());
		// The third top-level preference is the homepage link, which opens the browser rather than
		// the store.
		screen.getPreference(2).performClick(screen);
		assertEquals(Uri.parse("http://wallpaper-blog.example"), shadowOf(list).getNextStartedActivity().getData());
	}
}
