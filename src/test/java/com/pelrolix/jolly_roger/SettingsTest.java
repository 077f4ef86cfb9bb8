/*
 * Robolectric tests of the Settings preference screen, opened as a user does from Flag3D's
 * Settings button. Helpers click preferences, feed list choices through the change listener,
 * answer the gallery ACTION_PICK with a generated photo, and run CropImage on the crop intent. The
 * tests check the asset-backed lists, the links between options, how custom flag and background
 * photos are cropped and saved, the light colour picker, the music choice and the rate prompt.
 * press is shared with Flag3DTest and MusicTest.
 */
package com.pelrolix.jolly_roger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.droid4you.util.cropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/** Opens Settings as a user does: Flag3D's Settings button. */
	static Settings openSettings() {
		Flag3D flag = Robolectric.buildActivity(Flag3D.class).setup().get();
		flag.findViewById(R.id.settings).performClick();
		Intent intent = shadowOf(flag).getNextStartedActivity();
		return Robolectric.buildActivity(Settings.class, intent).setup().get();
	}

	private static Preference click(Settings settings, String key) {
		Preference preference = settings.findPreference(key);
		preference.performClick(settings.getPreferenceScreen());
		return preference;
	}

	/** Picks a value of a list preference, as its dialog hands it to the change listener. */
	private static void choose(Settings settings, String key, String value) {
		ListPreference list = (ListPreference) settings.findPreference(key);
		// A ListPreference dialog stores a value only if the change listener returns true. This
		// does the same without the dialog, so a refused locked entry "" leaves the value
		// unchanged.
		if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) {
			list.setValue(value);
		}
	}

	/** A photo in the gallery, picked through the ACTION_PICK the screen started. */
	private static void pickPhoto(Settings settings, int width, int height) throws Exception {
		// The next startActivityForResult must be the gallery pick. A blank ARGB bitmap of the
		// given size is saved as a PNG in the cache dir and returned as a RESULT_OK data URI.
		ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = new File(settings.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	/** Runs the crop screen the settings started and hands its result back. */
	private static void crop(Settings settings) {
		Intent cropIntent = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
		CropImage cropper = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		// Passes back whatever result code CropImage set, with no data Intent.
		shadowOf(settings).receiveResult(cropIntent, shadowOf(cropper).getResultCode(), null);
	}

	/** Presses a dialog's button; the dialog hands the press on through the main looper. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// The click only queues the dialog's handler message; idling the main looper delivers it
		// before the caller checks the outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap saved(Context context, String name) {
		return BitmapFactory.decodeFile(new File(context.getFilesDir(), name).getPath());
	}

	@Test
	public void listsShowTheAssetsUnderReadableNames() {
		Settings settings = openSettings();
		ListPreference backgrounds = (ListPreference) settings.findPreference("keybackgroundoption3");
		// Entry values are the asset file names, with "-" for none. Entries are readable names
		// taken from them, so 02_green_hills.jpg shows as Green hills.
		assertArrayEquals(new CharSequence[] { "None", "Blue sky", "Green hills", "Snowy forest" }, backgrounds.getEntries());
		assertArrayEquals(new CharSequence[] { "-", "01_blue_sky.jpg", "02_green_hills.jpg", "03_snowy_forest.jpg" },
				backgrounds.getEntryValues());
		ListPreference effects = (ListPreference) settings.findPreference("keybackgroundeffect3");
		assertArrayEquals(new CharSequence[] { "None", "Snow" }, effects.getEntries());
		assertArrayEquals(new CharSequence[] { "-", "01_snow" }, effects.getEntryValues());
		ListPreference flags = (ListPreference) settings.findPreference("keyflagtexture");
		assertArrayEquals(new CharSequence[] { "European union", "Jolly roger" }, flags.getEntries());
	}

	@Test
	public void fingerOptionDisablesTheWindySliders() {
		Settings settings = openSettings();
		assertTrue(settings.findPreference("keyforceright").isEnabled());
		// Turning the finger option on disables both the force and the windy sliders.
		click(settings, "keyfingeroption");
		assertFalse(settings.findPreference("keyforceright").isEnabled());
		assertFalse(settings.findPreference("keywindyoption").isEnabled());
	}

	@Test
	public void customFlagIsPickedCroppedAndSavedAt512By256() throws Exception {
		Settings settings = openSettings();
		click(settings, "keyflagcustom");
		pickPhoto(settings, 600, 400);
		// For a flag, the pick first opens a confirmation dialog; accepting it starts the crop. A
		// 600 by 400 photo ends up in ownflag.jpg at 512 by 256.
		AlertDialog askCrop = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		press(askCrop, DialogInterface.BUTTON_POSITIVE);
		// settingsChanged is cleared here, so the assertion shows that the crop and save set it.
		LWPService.settingsChanged = false;
		crop(settings);
		Bitmap flag = saved(settings, "ownflag.jpg");
		assertEquals(512, flag.getWidth());
		assertEquals(256, flag.getHeight());
		assertTrue(LWPService.settingsChanged);
	}

	@Test
	public void customBackgroundIsCroppedSquareAndSavedAtCropSize() throws Exception {
		Settings settings = openSettings();
		click(settings, "keycustombackground");
		// A background has no confirmation dialog: the pick goes straight to crop, and bg.jpg
		// comes out square at Settings.cropSize.
		pickPhoto(settings, 300, 200);
		crop(settings);
		Bitmap background = saved(settings, "bg.jpg");
		assertEquals(Settings.cropSize, background.getWidth());
		assertEquals(Settings.cropSize, background.getHeight());
	}

	@Test
	public void colourPickerStoresTheLightColour() {
		Settings settings = openSettings();
		click(settings, "keylightrgb");
		AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Children 1, 2 and 3 of the dialog's view are the red, green and blue bars.
		ViewGroup bars = (ViewGroup) shadowOf(picker).getView();
		((SeekBar) bars.getChildAt(1)).setProgress(255);
		((SeekBar) bars.getChildAt(2)).setProgress(128);
		((SeekBar) bars.getChildAt(3)).setProgress(0);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		// The colour is stored as one packed int, and Settings.lightRgb keeps each channel scaled
		// to 0..1, so green 128 becomes 128/255, about 0.502.
		int colour = settings.getSharedPreferences("alwp_flag3d.171", 0).getInt("keylightrgb", 0);
		assertEquals(Color.rgb(255, 128, 0), colour);
		assertEquals(128 / 255f, Settings.lightRgb[1], 1e-6f);
	}

	@Test
	public void customMusicChoiceEnablesSelectMusicAndOpensThePicker() {
		Settings settings = openSettings();
		Preference selectMusic = settings.findPreference("keyselectmusic");
		assertFalse(selectMusic.isEnabled());
		// Value 2 enables Select music and at once opens SetMusic; value 0 disables it again.
		choose(settings, "keymusiclist", "2");
		assertTrue(selectMusic.isEnabled());
		assertEquals(SetMusic.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		choose(settings, "keymusiclist", "0");
		assertFalse(selectMusic.isEnabled());
	}

	@Test
	public void ratePromptComesAtTheTenthOpeningAndRateOpensTheStore() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// A stored byte of 10 makes opening Settings show the rate dialog.
		try (FileOutputStream out = context.openFileOutput("FILE_DATA", 0)) {
			out.write(10);
		}
		Settings settings = openSettings();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.rateapptitle), shadowOf(prompt).getTitle());
		press(prompt, DialogInterface.BUTTON_POSITIVE);
		// After Rate the byte becomes 100, and this app's store page opens.
		assertEquals(100, context.openFileInput("FILE_DATA").read());
		assertEquals(Uri.parse("market://details?id=com.pelrolix.jolly_roger"),
				shadowOf(settings).getNextStartedActivity().getData());
	}
}
