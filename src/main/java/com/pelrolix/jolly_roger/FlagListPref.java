/*
 * Preference screen listing extra flag packs read from two asset text files, one for country flags
 * and one for other flags. Each line has the form package=title and becomes an icon entry: the
 * title is the entry title, the icon is the asset image named after the package, and a click
 * listener receives the package name. The other category is shown before the country one, and a
 * final More entry follows both. A read or parse error ends that list early and keeps the entries
 * built so far.
 */
package com.pelrolix.jolly_roger;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.third.party.IconPreferenceScreen;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

//This class display the list selected from the assets, in a preference view format
public class FlagListPref extends PreferenceActivity {
	/**
	 * Decodes an asset image as RGB_565, which uses two bytes per pixel instead of four and drops
	 * alpha; returns null when the asset cannot be opened or decoded.
	 */
	public static Bitmap loadBitmap(Context context, String picName) {
		Bitmap bmp = null;
		AssetManager am = context.getAssets();
		InputStream is = null;
		try {
			is = am.open(picName);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			bmp = BitmapFactory.decodeStream(is, null, options);
		} catch (Exception e) {
		} finally {
			// is is still null when open failed; the exception from close is swallowed here.
			try {
				is.close();
			} catch (Exception e) {
			}
		}
		return bmp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.flaglistpref);
		PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference("flaglistpref");
		PreferenceCategory countryCategory = new PreferenceCategory(this);
		countryCategory.setTitle(R.string.morecountryflag);
		PreferenceCategory otherCategory = new PreferenceCategory(this);
		otherCategory.setTitle(R.string.moreotherflag);
		// A PreferenceCategory must be in the hierarchy before preferences are added to it, so
		// both are attached first; the order of attaching sets the display order.
		preferenceScreen.addPreference(otherCategory);
		preferenceScreen.addPreference(countryCategory);
		AssetManager assetManager = getAssets(); // to get the list from assets
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		try {
			inputStream = assetManager.open("morelist/country/pkglist.txt");
			// open text file as inputStream
			bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream)); // easy reading of
															// open text file
			String fileLine = null;
			while ((fileLine = bufferedReader.readLine()) != null) {
				// For a line "abc=Name", indexOfDelim is 3, giving package "abc" and title "Name";
				// a line without "=" gives -1, substring throws, and the rest of this list is
				// skipped.
				int indexOfDelim = fileLine.indexOf("=");
				String packageName = fileLine.substring(0, indexOfDelim);
				String listTitle = fileLine.substring(indexOfDelim + 1);
				IconPreferenceScreen iconPreferenceScreen = new IconPreferenceScreen(this);
				iconPreferenceScreen.setTitle(listTitle);
				Bitmap defaultBitmap = loadBitmap(this, "morelist/country/" + packageName + ".png");
				iconPreferenceScreen.setIcon(new BitmapDrawable(defaultBitmap));
				countryCategory.addPreference(iconPreferenceScreen);
				iconPreferenceScreen
						.setOnPreferenceClickListener(new CountryFlagPackListener(this, packageName));
			}
		} catch (Exception exception) {
		} finally {
			try {
				// Closing the reader also closes the stream; the second close, and the null left
				// by a failed open, raise exceptions that are swallowed.
				bufferedReader.close();
			} catch (Exception exception) {
			}
			try {
				inputStream.close();
			} catch (Exception exception) {
			}
		}
		// Repeats the country parsing for the other list; entries go to otherCategory and their
		// clicks to OtherFlagPackListener.
		try {
			inputStream = assetManager.open("morelist/other/pkglist.txt");
			// open text file as inputStream
			bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream)); // easy reading of
															// open text file
			String fileLine = null;
			while ((fileLine = bufferedReader.readLine()) != null) {
				int indexOfDelim = fileLine.indexOf("=");
				String packageName = fileLine.substring(0, indexOfDelim);
				String listTitle = fileLine.substring(indexOfDelim + 1);
				IconPreferenceScreen iconPreferenceScreen = new IconPreferenceScreen(this);
				iconPreferenceScreen.setTitle(listTitle);
				Bitmap defaultBitmap = loadBitmap(this, "morelist/other/" + packageName + ".png");
				iconPreferenceScreen.setIcon(new BitmapDrawable(defaultBitmap));
				otherCategory.addPreference(iconPreferenceScreen);
				iconPreferenceScreen
						.setOnPreferenceClickListener(new OtherFlagPackListener(this, packageName));
			}
		} catch (Exception exception) {
		} finally {
			try {
				bufferedReader.close();
			} catch (Exception exception) {
			}
			try {
				inputStream.close();
			} catch (Exception exception) {
			}
		}
		// Added last, so it appears after both categories.
		Preference morePreference = new Preference(this);
		morePreference.setTitle(R.string.more);
		preferenceScreen.addPreference(morePreference);
		morePreference
				.setOnPreferenceClickListener(new MoreFlagsListener(this));
	}
}
