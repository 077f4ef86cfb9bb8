package com.pelrolix.jolly_roger;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.droid4you.util.cropimage.CropImage;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.third.party.IconPreferenceScreen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Random;

/**
 * An activity to present the user with a set of interactive controls for
 * adjusting the settings to customize the wallpaper.
 */
public class Settings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	// The integer code for the user choice of selecting a photo from the
	// gallery as a background picture.
	static final int PHOTO_SELECTED = 0;
	// The integer code for the user choice of selecting a photo from the
	// gallery as a flag
	static final int PHOTOFLAG_SELECTED = 100;
	// Whether the blow option's battery warning has been shown
	static boolean batteryWarningShown;
	// //
	// //
	// // The next block of variable declarations define global preferences that
	// can be set by the user.
	// //
	// //
	public static Random random = new Random(System.currentTimeMillis());
	// Damping factor for gradual movement.
	public static float dampFactor = 0.05f;
	public static float clothTimeStep = 0.25f;
	public static int clothIterations = 10;
	public static float maxSpeed = 3;
	public static float clothMass = 1.0f;
	// The selected animation option.
	public static int animationMode = 1;
	public static int clothColumns = 15;
	public static int clothRows = 10;
	// Whether the flag is drawn translucent.
	public static boolean flagTranslucent = false;
	// Opacity level of the flag texture, in tenths.
	public static int opacityLevel = 7;
	// Vertical offset of the flag
	public static int heightOffset = 0;
	public static boolean unusedFlag = false;
	// The selected background music option.
	public static int musicListChoice = 0;
	// The file storing the path of the custom music.
	public static String musicFileName = "bgmusic.txt";
	// The preference storing a user custom flag or the builtin flag.
	public static boolean customFlag = false;
	// The file name for the temporary jpeg image containing a cropped bitmap
	public static String ownFlagTmpFile = "ownflagtmp.jpg";
	// The file name for the jpeg image containing the new flag image
	public static String ownFlagFile = "ownflag.jpg";
	// The absolute path of the temporary flag image
	public static String ownFlagTmpPath = null;
	// The absolute path of the custom flag image
	public static String ownFlagPath = null;
	// The array of available background image names in the assets folder.
	public static String[] bgImageNames = null;
	// The name of the selected background image.
	public static String bgImageChoice = "";
	// The preference storing whether the background should slowly change to
	// display different images.
	public static boolean changeBackground = false;
	// Amount the background scrolls
	public static float scrollAmount = 0.25f;
	// Speed of the background scrolling
	public static int scrollSpeed = 5;
	// Use a horizontal scrolling background image as a panorama?
	public static boolean panoramaBackground = true;
	// The array of available background effect names in the assets folder.
	public static String bgEffectNames[] = null;
	// The name of the selected background effect filter.
	public static String bgEffectChoice = "";
	// The preference storing whether the background should cycle through
	// different effects.
	public static boolean changeEffect = false;
	// The array of foreground textures available for use from the application
	// assets
	public static String flagTextureNames[] = null;
	// The name of the selected flag textures.
	public static String flagTextureChoice = "";
	// The flag to tear the flag
	public static boolean flagTorn = false;
	// Flag scale size, default is 1
	public static float flagSize = 1.0f;
	// The four corners of the flag will be fixed, no dynamic movement allowed.
	public static boolean pin4Corner = false;
	// The flag will tilt when it is moving
	public static boolean flagTilt = true;
	// The flag will respond to finger touches
	public static boolean fingerOption = false;
	// The flag will react to shaking the device.
	public static boolean shakeOption = false;
	// The flag will react to blowing.
	public static boolean blowOption = false;
	// The wind forces on the flag.
	public static float forceRight = 0.5f;
	public static float forceUp = 0.2f;
	public static float forceIn = 0.0f;
	// strength of the wind forces related to windy option
	public static float windyOption = 0.5f;
	// Use the device language instead of English.
	public static boolean languageOption = true;
	// Enable light simulation
	public static boolean lightOption = false;
	// brightness for the simulation
	public static float lightBright = 0.75f;
	public static boolean notificationOption = true;
	// Path of the temporary custom background image
	public static String bgTmpPath = null;
	// Path of the custom background image
	public static String bgPath = null;
	public static boolean customBackground = false;
	// Size of the cropped custom background image
	public static int cropSize = 1024;
	// The light color as float components
	public static float[] lightRgb = {0.0f, 0.0f, 0.0f, 1.0f};
	//
	// // Local variables used in this Settings class
	// //
	// //
	// Number of times the settings were opened, 100 once rating is done
	int rateCount = 0;
	// Languages for which the language option is offered
	private String[] localeCodes = {"ar", "de", "es", "fr", "it", "ja", "ko",
			"pt", "ru", "zh", "vi", "id", "in", "th", "tr"};
	private AdView adView;
	//
	// //
	// // Methods to store the user preferences in internal variables when the
	// user selects them //
	// //
	// //

	/**
	 * Pack the four float color components into a single integer.
	 * 
	 * @param r
	 *            red component from 0 to 1
	 * @param g
	 *            green component from 0 to 1
	 * @param b
	 *            blue component from 0 to 1
	 * @param a
	 *            alpha component from 0 to 1
	 * @return the packed color
	 */
	public static int packColor(float r, float g, float b, float a) {
		// Multiply the float RGB values from 0-1 up to the range 0 - 255.
		r *= 255.0f;
		g *= 255.0f;
		b *= 255.0f;
		a *= 255.0f;
		// The integer red, green, blue, and alpha color components.
		int ri, gi, bi, ai;
		ri = (int) r;
		gi = (int) g;
		bi = (int) b;
		ai = (int) a;
		// The integer-packed RGB values.
		int intColor = (ai << 24) | ri << 16 | gi << 8 | bi << 0;
		return intColor;
	}

	/**
	 * Utility routine to resize a Bitmap to a new size.
	 * 
	 * @param bm
	 *            - the Bitmap to be resized.
	 * @param targetHeight
	 *            - the new target height.
	 * @param targetWidth
	 *            - the new target width.
	 * @return the new Bitmap.
	 */
	private static Bitmap scaleBitmap(Bitmap bm, int targetHeight,
			int targetWidth) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		// The arguments come as height before width, so callers pass (bm, 256, 512) for a
		// 512-wide, 256-high result. The aspect ratio is not kept: each axis is stretched on its
		// own to hit the target exactly.
		float scaleWidth = ((float) targetWidth) / width;
		float scaleHeight = ((float) targetHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);
		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,
				matrix, false);
		return resizedBitmap;
	}

	/**
	 * Utility routine used to get a low resolution bitmap from the file.
	 * 
	 * @param uri
	 *            String containing the path of the file selected
	 * @param reqWidth
	 *            width of bitmap in pixels
	 * @param reqHeight
	 *            height of bitmap in pixels
	 * @return Bitmap containing the resized bitmap from the file.
	 */
	private static Bitmap decodeSampled(String uri, int reqWidth, int reqHeight) {
		// First decode with inJustDecodeBounds=true to check size
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri, options);
		// Calculate inSampleSize
		int photoHeight = options.outHeight;
		int photoWidth = options.outWidth;
		// Default is to keep original
		int inSampleSize = 1;
		// The sample size comes from the ratio of the shorter side. For a 4000x3000 photo with a
		// 1024x1024 request, widthRatio is round(3.91) = 4 and heightRatio is round(2.93) = 3. The
		// photo is landscape, so 3 is used, and the decoded bitmap is about 1333x1000, so one side
		// can end up below the request. Images within both limits keep a sample size of 1.
		if (photoHeight > reqHeight || photoWidth > reqWidth) {
			// Compute the ratios of the actual width & height to the requested
			// values.
			int widthRatio = Math.round((float) photoWidth / (float) reqWidth);
			int heightRatio = Math.round((float) photoHeight
					/ (float) reqHeight);
			// Assign the sample size based on the ratios.
			inSampleSize = (photoWidth > photoHeight) ? heightRatio
					: widthRatio;
		}
		// Finally decode the bitmap using the sample size
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		// BitmapFactory returns null when the file cannot be decoded, and callers get that null
		// unchanged.
		return BitmapFactory.decodeFile(uri, options);
	}

	/**
	 * Replace the ad view in the given layout with a new one, if the app has
	 * the internet permission.
	 * 
	 * @param ctx
	 *            - Activity context
	 * @param layout
	 *            - Adview layout object
	 * @param adView
	 *            - previous Adview to be removed
	 * @param idx
	 *            - Index to the layout object
	 * @return the new ad view, or null without internet permission
	 */
	public static AdView showAd(Activity ctx, ViewGroup layout, AdView adView,
			int idx) {
		// Without the permission this returns before any removal, so a previous ad view stays in
		// the layout and the caller's reference becomes null.
		if (!hasPermission(ctx, "INTERNET")) {
			return null;
		}
		// Define new ad orientation and display
		if (adView != null) {
			layout.removeView(adView);
		}
		if (random.nextFloat() > 0.7f) {
			adView = new AdView(ctx, AdSize.a,
					"YOUR_ADMOB_PUBLISHER_ID");
			layout.addView(adView, idx);
			adView.loadAd(new AdRequest());
		} else {
			adView = new AdView(ctx, AdSize.a,
					"YOUR_ADMOB_PUBLISHER_ID");
			layout.addView(adView, idx);
			adView.loadAd(new AdRequest());
		}
		// Remove the ad unless the id string has the expected hash
		if (!"714052800".equals("" + "YOUR_ADMOB_PUBLISHER_IDYOUR_ADMOB_PUBLISHER_ID".hashCode())) {
			// The view is removed but still returned, so the caller keeps a reference and the next
			// call's removeView has something to act on.
			layout.removeView(adView);
		}
		return adView;
	}

	/**
	 * Get the asset path of the selected flag texture.
	 * 
	 * @return String pathname of the user selected foreground image for flag
	 *         texture
	 */
	public static String getFgEffectPath() {
		String texturePath = "texture.png";
		// A null or empty choice falls back to texture.png at the asset root; any other choice is
		// looked up under fgeffect/.
		return (flagTextureChoice != null && flagTextureChoice.length() > 0) ? "fgeffect/"
				+ flagTextureChoice
				: texturePath;
	}

	/**
	 * Read the path of the custom music from the music file.
	 * 
	 * @param context
	 *            Application context required for opening the file
	 * @return String containing the path of the custom music selected.
	 */
	public static String readMusicFile(Context context) {
		InputStream inputStream = null;
		String strLine = "";
		// see if we saved the music path in the saved file
		try {
			// Only the first line of the file is used. The result is "" when the file is missing
			// and null when the file is empty, so callers must check for both.
			inputStream = context.openFileInput(musicFileName);
			if (inputStream != null) {
				InputStreamReader tmp = new InputStreamReader(inputStream);
				BufferedReader reader = new BufferedReader(tmp);
				strLine = reader.readLine();
			}
		} catch (Exception e) {

		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
			}
		}
		return strLine;
	}

	/**
	 * Show a dialog with the given message and either yes/no or an ok button.
	 * 
	 * @param activity
	 *            - Activity used to display the dialog
	 * @param message
	 *            - Text message used to display in dialog box
	 * @param intent
	 *            - Intent object handed to the button listeners
	 * @param yesNo
	 *            - Flag used for display with yes/no button or ok button
	 * @param finish
	 *            - Flag handed to the button listeners
	 */
	public static void showDialog(final Activity activity, String message,
			final Intent intent, final boolean yesNo, final boolean finish) {
		AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setMessage(message);
		alertDialog.setTitle(activity.getString(R.string.app_name));
		// In yes/no mode the dialog stays cancelable, so Back dismisses it without running either
		// listener.
		if (yesNo) {
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
					activity.getString(android.R.string.ok),
					new StartActivityDialogListener(intent, activity, finish));
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					activity.getString(android.R.string.cancel),
					new DoNothingListener());
		} else {
			// The single OK button is then the only way out of the dialog.
			alertDialog.setCancelable(false);
			alertDialog.setButton(activity.getString(android.R.string.ok),
					new StartActivityOnClickListener(intent, activity, finish));
		}
		alertDialog.show();
	}

	/**
	 * Show a simple message on a dialog box
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void showMessage(final Context context, String title,
			String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage(message);
		alertDialog.setTitle(title);
		alertDialog.setButton(context.getString(android.R.string.ok),
				new DismissListener());
		alertDialog.show();
	}

	/**
	 * Load key preferences from the SharedPreferences table cached in xml
	 * files.
	 * 
	 * @param sharedPrefs
	 *            SharedPreferences settings read from setting file
	 * @param ctx
	 *            Application context required for some preference
	 * @param key
	 *            the changed key, or null to load all preferences
	 */
	public static void loadPreferences(SharedPreferences sharedPrefs,
			Context ctx, String key) {
		//
		if (key == null) {
			// Retrieve available background scene names
			AssetManager assetManager = ctx.getAssets();
			try {
				bgImageNames = assetManager.list("bgimage");
			} catch (Exception e) {
			}
			try {
				bgEffectNames = assetManager.list("bgeffect");
			} catch (Exception e) {
			}
			try {
				flagTextureNames = assetManager.list("fgeffect");
			} catch (Exception e) {
			}
		}
		// A null key means a full load. A single changed key in the free version is applied only
		// when FlagWallpaper.isNotMotionKey accepts it; otherwise the value already in memory
		// stays.
		if (key != null && FlagWallpaper.isFree(ctx)) {
			if (!FlagWallpaper.isNotMotionKey(key)) {
				return;
			}
		}
		//
		// Read standard animation parameters
		//
		if (key == null || "keynotificationoption".equals(key)) {
			notificationOption = sharedPrefs.getBoolean(
					"keynotificationoption", true);
		}
		//
		if (key == null || "keylanguage".equals(key)) {
			languageOption = sharedPrefs.getBoolean("keylanguage", true);
		}
		if (key == null || "keyflagcustom".equals(key)) {
			customFlag = sharedPrefs.getBoolean("keyflagcustom", false);
		}
		//
		if (key == null || "keyflagsize".equals(key)) {
			int flagSizeChoice = sharedPrefs.getInt("keyflagsize", 4);
			// Choice 4 gives 1.0, 0 gives 0.6 and 6 gives 1.2, so each step changes the size by a
			// tenth.
			flagSize = 1.0f - (4.0f - flagSizeChoice) / 10.0f;
		}
		//
		if (key == null || "keypin4corner".equals(key)) {
			pin4Corner = sharedPrefs.getBoolean("keypin4corner", false);
		}
		//
		if (key == null || "keyflagtilt".equals(key)) {
			flagTilt = sharedPrefs.getBoolean("keyflagtilt", true);
		}
		//
		if (key == null || "keychangebackground".equals(key)) {
			changeBackground = sharedPrefs.getBoolean("keychangebackground",
					false);
		}
		//
		if (key == null || "keychangeeffect".equals(key)) {
			changeEffect = sharedPrefs.getBoolean("keychangeeffect", false);
		}
		//
		if (key == null || "keyscrollamount2".equals(key)) {
			int amount = sharedPrefs.getInt("keyscrollamount2", 3);
			if (amount == 0) {
				scrollAmount = 0.0f;
			} else {
				// The default 3 gives 1/(8-3-1) = 0.25, and 6 gives 1.0. The formula holds for
				// 1..6; at 7 the divisor becomes 0.
				scrollAmount = 1.0f / (8 - amount - 1);
			}
		}
		if (key == null || "keyscrollspeed".equals(key)) {
			// The stored value is zero-based. The default 4 becomes 5, matching the field's
			// initial value.
			scrollSpeed = sharedPrefs.getInt("keyscrollspeed", 4) + 1;
		}
		//
		if (key == null || "keybackgroundpanorama".endsWith(key)) {
			panoramaBackground = sharedPrefs.getBoolean(
					"keybackgroundpanorama", true);
		}
		//
		if (key == null || "keyopacitylevel2".equals(key)) {
			// List preferences store strings, so a stored value that isn't numeric throws
			// NumberFormatException here.
			opacityLevel = Integer.parseInt(sharedPrefs.getString(
					"keyopacitylevel2", "7"));
		}
		//
		if (key == null || "flag_translucent".equals(key)) {
			flagTranslucent = sharedPrefs.getBoolean("flag_translucent", true);
		}
		//
		if (key == null || "keymusiclist".equals(key)) {
			musicListChoice = Integer.parseInt(sharedPrefs.getString(
					"keymusiclist", "0"));
		}

		//
		// Light options
		//
		if (key == null || "keylightoption".equals(key)) {
			lightOption = sharedPrefs.getBoolean("keylightoption", true);
		}
		if (key == null || "keylightrgb".equals(key)) {
			int color = sharedPrefs.getInt("keylightrgb", Color.WHITE);
			lightRgb = intToFloatArray(color);
		}
		if (key == null || "keylightbright".equals(key)) {
			int brightness = sharedPrefs.getInt("keylightbright", 15);
			// The default 15 gives 0.75, which is the field's initial value.
			lightBright = brightness / 20.0f;
		}
		//
		if (key == null || "keybackgroundoption3".equals(key)) {
			// Read the name of the background image preference.
			bgImageChoice = sharedPrefs.getString("keybackgroundoption3",
					bgImageNames[0]);
		}

		// A full load reads this default only after the asset lists above have been filled. A
		// single-key call relies on the lists from an earlier full load.
		if (key == null || "keybackgroundeffect3".equals(key)) {
			// Read the name of the background effect preference.
			bgEffectChoice = sharedPrefs.getString("keybackgroundeffect3", "");
		}
		//
		if (key == null || "keyflagtexture".equals(key)) {
			// Read the name of the foreground image preference.
			flagTextureChoice = sharedPrefs.getString("keyflagtexture", "");
		}
		//
		if (key == null || "keyflagtorn".equals(key)) {
			// Read whether the flag is torn.
			flagTorn = sharedPrefs.getBoolean("keyflagtorn", false);
		}
		//
		if (key == null || "keycustombackground".equals(key)) {
			customBackground = sharedPrefs.getBoolean("keycustombackground",
					false);
		}
		//
		if (key == null || "keyanimationoption".equals(key)) {
			animationMode = Integer.parseInt(sharedPrefs.getString(
					"keyanimationoption", "1"));
			// Only the cloth grid depends on the mode. Any mode other than 0 or 1 takes the
			// finest grid.
			if (animationMode == 0) {
				clothColumns = 25;
				clothRows = 20;
				clothIterations = 3;
			} else if (animationMode == 1) {
				clothColumns = 30;
				clothRows = 24;
				clothIterations = 3;
			} else {
				clothColumns = 38;
				clothRows = 31;
				clothIterations = 3;
			}
		}
		if (key == null || "keydampfactorinv".equals(key)) {
			// Dampening factor for gradual movement.
			int df = sharedPrefs.getInt("keydampfactorinv", 5);
			// The stored value is the inverse of the factor. The default 5 gives 0.05, 10 gives 0
			// and 0 gives 0.1.
			dampFactor = (10.0f - df) / 100.0f;
		}
		//
		if (key == null || "keyfingeroption".equals(key)) {
			fingerOption = sharedPrefs.getBoolean("keyfingeroption", false);
			if (fingerOption) {
				// Each interactive option resets the sway offsets when it is turned on, including
				// during a full load.
				FlagWallpaper.swayY = FlagWallpaper.swayX = 0.0f;
			}
		}
		if (key == null || "keyshakeoption".equals(key)) {
			shakeOption = sharedPrefs.getBoolean("keyshakeoption", false);
			if (shakeOption) {
				FlagWallpaper.swayY = FlagWallpaper.swayX = 0.0f;
			}
		}
		if (key == null || "keyblowoption".equals(key)) {
			blowOption = sharedPrefs.getBoolean("keyblowoption", false);
			if (blowOption) {
				FlagWallpaper.swayY = FlagWallpaper.swayX = 0.0f;
			}
		}
		//
		if (key == null || "keyforceright".equals(key)) {
			// Strength pushing the flag from left to right.
			forceRight = sharedPrefs.getInt("keyforceright", 10) / 14.0f;
		}
		if (key == null || "keyforceup".equals(key)) {
			// Strength pushing the flag upwards.
			forceUp = sharedPrefs.getInt("keyforceup", 4) / 14.0f;
		}
		if (key == null || "keyforcein".equals(key)) {
			// Strength pushing the flag inwards.
			forceIn = sharedPrefs.getInt("keyforcein", 1) / 14.0f;
		}
		//
		if (key == null || "keywindyoption".equals(key)) {
			// The default 6 gives 0.6.
			windyOption = sharedPrefs.getInt("keywindyoption", 6) / 10.0f;
		}
		//
		if (key == null || "keyheightoption2".equals(key)) {
			// The slider's default of 20 means no offset. Larger stored values give a negative
			// offset.
			heightOffset = 20 - sharedPrefs.getInt("keyheightoption2", 20);
		}
		//
		if (key == null) {
			// The flag texture.

			// Check if the default image is among the bitmap names. If it is in
			// in
			// the array then select that one - if it is not, then select the
			// first
			// picture in the bitmap names array.
			if (flagTextureNames != null && flagTextureNames.length > 0) {
				boolean found = false;
				// A null or empty choice skips the loop, leaves found false and falls through to
				// the reset below.
				for (int i = 0; flagTextureChoice != null
						&& flagTextureChoice.length() != 0
						&& i < flagTextureNames.length; ++i) {
					if (flagTextureChoice.equals(flagTextureNames[i])) {
						found = true;
						break;
					}
				}
				if (!found) {
					flagTextureChoice = flagTextureNames[0];
					// Prefer the European Union texture as the default.
					for (int i = 0; i < flagTextureNames.length; ++i) {
						// The match is a case-insensitive substring test, and the first matching
						// name wins over the first-name fallback.
						String name = flagTextureNames[i].toLowerCase();
						if (name.indexOf("european_union") >= 0) {
							flagTextureChoice = flagTextureNames[i];
							break;
						}
					}
				}
				found = false;
				// The background image.
				for (int i = 0; bgImageChoice != null
						&& bgImageChoice.length() != 0
						&& i < bgImageNames.length; ++i) {
					// This check and the effect check below run only when flag textures exist, and
					// they read bgImageNames without a null check.
					if (bgImageChoice.equals(bgImageNames[i])) {
						found = true;
						break;
					}
				}
				// "-" is the value of the "None" entry built in onCreate, so it survives
				// validation. Locked entries carry "", which is reset to the first image.
				if (!found && !"-".equals(bgImageChoice))
					bgImageChoice = bgImageNames[0];

				found = false;
				// The background effect.
				for (int i = 0; bgEffectChoice != null
						&& bgEffectChoice.length() != 0
						&& i < bgEffectNames.length; ++i) {
					if (bgEffectChoice.equals(bgEffectNames[i])) {
						found = true;
						break;
					}
				}
				// As with the background image, "-" means no effect and is kept as is.
				if (!found && !"-".equals(bgEffectChoice)) {
					bgEffectChoice = bgEffectNames[0];
				}
			}
			// The file location for the custom wallpaper image picked up by the
			// user.
			customBackground = sharedPrefs.getBoolean("keycustombackground",
					false);
			// The paths are static and also set in onCreate. Setting them here as well makes a
			// full load enough to use them without this activity.
			File dir = ctx.getFilesDir();
			File tmp = new File(dir, "bgtmp.jpg");
			File img = new File(dir, "bg.jpg");
			bgTmpPath = tmp.getAbsolutePath();
			bgPath = img.getAbsolutePath();
		}
	}

	/**
	 * Show the changelog of the current version.
	 * 
	 * @param firstRunOnly
	 *            when true, show it only the first time for this version
	 */
	private void showChangelog(boolean firstRunOnly) {
		InputStream fin = null;
		String fileName = "";
		// Only a single read of at most 2056 bytes is done, so a longer changelog is cut off.
		byte[] buf = new byte[2056];
		int count = 0;
		boolean firstRun = false;
		// Check if the latest version is readable from assets text file
		AssetManager assetManager = getAssets();
		FileOutputStream fout = null;
		try {
			fileName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// A private copy named after the version marks the changelog as already shown for that
			// version.
			fin = openFileInput(fileName + ".txt");
			count = fin.read(buf);
			fin.close();
		} catch (Exception e) {
			// Not shown yet for this version: copy the changelog from the
			// assets
			try {
				InputStream is = assetManager.open(fileName + ".txt");
				count = is.read(buf);
				is.close();
				fout = openFileOutput(fileName + ".txt", Context.MODE_PRIVATE);
				fout.write(buf);
				fout.close();
			} catch (Exception e2) {
			}
			// This counts as the first run even when the asset is missing. In that case count
			// stays at or below 0 and nothing is shown.
			firstRun = true;
		} finally {
			try {
				fin.close();
			} catch (Exception e) {
			}
			try {
				fout.close();
			} catch (Exception e) {
			}
		}
		// && binds tighter than ||. An empty changelog is never shown, and in first-run-only mode
		// a changelog that was shown before is skipped.
		if (count <= 0 || firstRunOnly && !firstRun) {
			return;
		}
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("3D Flag " + fileName);
		alertDialog.setMessage(new String(buf));
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok),
				new DismissDialogListener(this, alertDialog));
		alertDialog.show();
	}

	/**
	 * Always show the changelog of the current version.
	 */
	static void openChangelog(Settings settings) {
		// Passing false shows the changelog on every call, as long as it can be read.
		settings.showChangelog(false);
	}

	/**
	 * Stop asking the user to rate the app.
	 */
	static void stopRatePrompt(Settings settings) {
		// 100 is past the rateCount < 99 bound checked in onResume, so the prompt stops for this
		// activity instance.
		settings.rateCount = 100;
	}

	/**
	 * Prepare the temporary background file and let the user pick a photo.
	 */
	static void pickBackgroundPhoto(Settings settings) {
		try {
			File file = new File(bgTmpPath);
			// bgTmpPath must already be set by onCreate or by a full loadPreferences. Any
			// exception ends the call without a message.
			file.createNewFile();
			if (!file.exists()) {
				Toast.makeText(settings, R.string.createbackgrounderror,
						Toast.LENGTH_LONG).show();
				return;
			}
		} catch (Exception e) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		settings.startActivityForResult(intent, PHOTO_SELECTED);
	}

	static void markBatteryWarningShown() {
		batteryWarningShown = true;
	}

	/**
	 * Offer to use the current custom flag image or to pick a new one; pick a
	 * photo right away when there is no custom flag yet.
	 */
	static void chooseCustomFlag(Settings settings) {
		// ownFlagPath is set in onCreate, so this requires the activity to have been created.
		if (new File(ownFlagPath).exists()) {
			Dialog dialog = new Dialog(settings);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customimage_dialog);
			((ImageView) dialog.findViewById(R.id.preview))
					.setImageBitmap(scaleBitmap(BitmapFactory.decodeFile(ownFlagPath), 128, 256));
			((Button) dialog.findViewById(R.id.butusecurrent))
					.setOnClickListener(new CloseDialogClickListener(settings, dialog));
			((Button) dialog.findViewById(R.id.butcreatenew))
					.setOnClickListener(new CreateNewFlagListener(settings, dialog));
			dialog.setCancelable(false);
			dialog.show();
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			settings.startActivityForResult(intent, PHOTOFLAG_SELECTED);
		}
	}

	/**
	 * Offer to use the current custom background or to pick a new one; pick a
	 * photo right away when there is no custom background yet.
	 */
	static void chooseCustomBackground(Settings settings) {
		if (new File(bgPath).exists()) {
			Dialog dialog = new Dialog(settings);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customimage_dialog);
			((ImageView) dialog.findViewById(R.id.preview))
					.setImageBitmap(scaleBitmap(BitmapFactory.decodeFile(bgPath), 256, 256));
			((Button) dialog.findViewById(R.id.butusecurrent))
					.setOnClickListener(new DismissDialogClickListener(settings, dialog));
			((Button) dialog.findViewById(R.id.butcreatenew))
					.setOnClickListener(new CreateNewBackgroundListener(settings, dialog));
			dialog.setCancelable(false);
			dialog.show();
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			settings.startActivityForResult(intent, PHOTO_SELECTED);
		}
	}

	/**
	 * Look through all the permissions to the app and see if the specified one
	 * has been requested.
	 * 
	 * @param ctx
	 *            Application context containing package manager
	 * @param permission
	 *            String naming the permission compared against the list defined
	 *            for the app.
	 * @return boolean flag indicating present of permission returns true it is
	 *         present.
	 */
	public static boolean hasPermission(Context ctx, String permission) {
		try {
			PackageInfo info = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), PackageManager.GET_PERMISSIONS);
			// Get Permissions
			String[] requestedPermissions = info.requestedPermissions;
			if (requestedPermissions != null) {
				for (int i = 0; i < requestedPermissions.length; i++) {
					String permitname = requestedPermissions[i];
					// The match is a substring test, so "INTERNET" matches the full
					// android.permission.INTERNET name. Any failure, such as the package not being
					// found, yields false.
					if (permitname.indexOf(permission) >= 0) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Map an integer packed RGBA color value into an array of 4 float values in
	 * the range 0.0..1.0.
	 * 
	 * @param intColor
	 *            packed integer color with R,G,B,A - 8-bits each.
	 * @return float color in separate float array values with range of 0 to 1.
	 */
	public static float[] intToFloatArray(int intColor) {
		float[] color = new float[4];
		color[0] = ((intColor & 0x00ff0000) >> 16) / 255.0f;
		color[1] = ((intColor & 0x0000ff00) >> 8) / 255.0f;
		color[2] = ((intColor & 0x000000ff) >> 0) / 255.0f;
		color[3] = ((intColor & 0xff000000) >>> 24) / 255.0f;
		return color;
	}

	/**
	 * Name of the cached flag texture file.
	 * 
	 * @return the file name of the flag cache.
	 */
	public static String getFlagCacheName() {
		return "flagcachetxt.png";
	}

	/**
	 * Enable or disable the Windy wind related preferences that are
	 * incompatible with touch controls.
	 * 
	 * The windy wind controls are incompatible with the other animation
	 * options such as fingerOption, shakeOption, and blowOption.
	 * 
	 * @param enabled
	 *            flag indicating whether to enable the Windy controls.
	 */
	private void setWindyPrefsEnabled(boolean enabled) {
		if (!enabled) {
			// Disable the wind dependent controls.
			Preference pf = null;
			// Turn off to Slider WindRightForce affecting the flag movement
			pf = findPreference("keyforceright");
			pf.setEnabled(false);
			// Turn off to Slider WindUpForce affecting the flag movement
			pf = findPreference("keyforceup");
			pf.setEnabled(false);
			// Turn off to Slider Windy affecting the flag movement
			pf = findPreference("keywindyoption");
			pf.setEnabled(false);
		} else {
			// Re-enable the wind controls.
			Preference pf = null;
			// Turn on to Slider WindRightForce affecting the flag movement
			pf = findPreference("keyforceright");
			pf.setEnabled(true);
			// Turn on to Slider WindUpForce affecting the flag movement
			pf = findPreference("keyforceup");
			pf.setEnabled(true);
			// Turn on to Slider Windy affecting the flag movement
			pf = findPreference("keywindyoption");
			pf.setEnabled(true);
		}
	}

	/**
	 * Redraw the flag texture with the opacity and mask applied and store it
	 * in the flag cache.
	 */
	public static boolean buildFlagCache(Context ctx) {
		InputStream foregroundInpStream = null;
		InputStream flagInputStream = null;
		FileOutputStream fileOutputStream = null;
		boolean status = false;
		String flagCacheName = getFlagCacheName();
		// Remove all the old bitmaps before redrawing them
		try {
			String[] list = ctx.fileList();
			for (String s: list) {
				// Every PNG in the private files directory except the cache itself is deleted
				// before the new cache is written.
				if (!s.toLowerCase().endsWith(".png")) {
					continue;
				}
				if (flagCacheName.equals(s)) {
					continue;
				}
				ctx.deleteFile(s);
			}
			// Probe the existing flag cache
			try {
				ctx.openFileInput(flagCacheName).close();
			} catch (Exception e) {
			}
			// Get the bitmap resource for the mask
			Bitmap bitmapMask = null;
			try {
				AssetManager assets = ctx.getAssets();
				// The mask must be at least as large as the flag bitmap. If it is smaller,
				// getPixels below throws and the method returns false.
				foregroundInpStream = assets.open("t.png");
				bitmapMask = BitmapFactory.decodeStream(foregroundInpStream);
			} catch (Exception e) {
			}
			// Open the flag image
			try {
				AssetManager assets = ctx.getAssets();
				if (customFlag) {
					flagInputStream = ctx.openFileInput(ownFlagFile);
				} else if (flagTextureChoice != null
						&& flagTextureChoice.length() > 0) {
					try {
						flagInputStream = assets.open("fgeffect/"
								+ flagTextureChoice);
					} catch (Exception e) {
						// If the chosen texture asset is missing, the first texture in the list is
						// used instead.
						flagInputStream = assets.open("fgeffect/"
								+ flagTextureNames[0]);
					}
				} else {
					flagInputStream = assets.open("texture.png");
				}
			} catch (Exception e) {
				flagInputStream = null;
			}
			// Compose the bitmap and mask
			if (flagInputStream != null) {
				Bitmap bitmapFlag = BitmapFactory.decodeStream(flagInputStream);
				// Get the width, height, and single channel of the bitmap mask
				int width = bitmapFlag.getWidth();
				int height = bitmapFlag.getHeight();
				// Prepare the bitmap that will be exported when done
				// compositing with alpha channel
				Bitmap bitmapComp = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				int[] alphaFlag = new int[width * height];
				bitmapFlag.getPixels(alphaFlag, 0, width, 0, 0, width, height);
				if (bitmapMask != null) {
					int[] maskAlpha = new int[width * height];
					bitmapMask.getPixels(maskAlpha, 0, width, 0, 0, width,
							height);
					// Copy the alpha channel from the mask
					for (int ih = 0; ih < height; ih++) {
						for (int iw = 0; iw < width; iw++) {
							// The shift is arithmetic, so alpha values of 128 and above come out
							// negative. That doesn't matter here, because both values are only
							// compared with 0.
							int inMask = (maskAlpha[ih * width + iw] & 0xff000000) >> 24;
							int alpha = (alphaFlag[ih * width + iw] & 0xff000000) >> 24;
							if (alpha == 0
									|| (flagTorn && inMask == 0)) {
								// No opacity
								alphaFlag[ih * width + iw] &= 0x00ffffff;
							} else {
								// Less opacity
								alphaFlag[ih * width + iw] &= 0x00ffffff;
								// Every non-transparent pixel gets the same alpha. Level 7 gives
								// 255*70/100 = 178, and level 10 gives 255. Levels must stay
								// within 0..10 so the value fits in the top byte.
								alphaFlag[ih * width + iw] |= (255 * (opacityLevel * 10) / 100) << 24;
							}

						}
					}
				} else {
					// No mask but still want opaque
					for (int ih = 0; ih < height; ih++) {
						for (int iw = 0; iw < width; iw++) {
							// Without a mask, tearing has no effect. Only pixels that are fully
							// transparent stay transparent.
							if (((alphaFlag[ih * width + iw] & 0xff000000) >> 24) == 0) {
								// No opacity
								alphaFlag[ih * width + iw] &= 0x00ffffff;
							} else {
								// Less opacity
								alphaFlag[ih * width + iw] &= 0x00ffffff;
								alphaFlag[ih * width + iw] |= (255 * (opacityLevel * 10) / 100) << 24;
							}
						}
					}

				}
				bitmapComp.setPixels(alphaFlag, 0, width, 0, 0, width, height);
				fileOutputStream = ctx.openFileOutput(flagCacheName,
						Context.MODE_PRIVATE);
				// PNG is lossless, so the quality argument of 80 is ignored.
				bitmapComp.compress(Bitmap.CompressFormat.PNG, 80,
						fileOutputStream);
				// The result is true only once the composed cache has been written. Any failure
				// earlier in the method leaves it false.
				status = true;
			}
		} catch (Exception _ex) {
			status = false;
		} finally {
			try {
				flagInputStream.close();
			} catch (Exception e) {

			}
			// Close opened assets
			try {
				foregroundInpStream.close();
			} catch (Exception e) {

			}
			try {
				fileOutputStream.close();
			} catch (Exception e) {
			}
		}
		return status;
	}

	/**
	 * Disable options that are not available in the free version
	 */
	private void disableUnavailablePrefs() {
		// Disable settings that is not feasible for non paid version
		if (FlagWallpaper.isFree(this)) {
			for (String key: FlagWallpaper.getMotionKeys()) {
				Preference p = findPreference(key);
				// Keys that are missing from the preference screen are skipped.
				if (p != null) {
					p.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Scale the temporary flag image and save it as the custom flag bitmap
	 */
	private boolean saveOwnFlagBitmap() {
		FileOutputStream fout = null;
		boolean status = false;
		//
		try {
			String dstFile = ownFlagFile;
			// If the temporary file is missing or can't be decoded, scaleBitmap throws on the null
			// bitmap and the method returns false.
			Bitmap bitmap = BitmapFactory.decodeFile(ownFlagTmpPath);
			int displayHeight = 256;
			int displayWidth = 512;
			// The image is forced to 512x256 whatever its aspect ratio. That matches the 2:1 crop
			// requested in handleFlagPick.
			bitmap = scaleBitmap(bitmap, displayHeight, displayWidth);
			fout = openFileOutput(dstFile, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
			fout.close();
			bitmap.recycle();
			status = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				fout.close();
			} catch (Exception ex) {

			}
		}
		return status;
	}

	/**
	 * Handles the flag picture chooser intent, by extracting the uri reference
	 * to the photo, scaling the bitmap and writing it to an internal file. It
	 * then either starts the crop activity or saves the flag image directly.
	 * 
	 * @param _intent
	 *            The intent object reference for the user choice.
	 * @param crop
	 *            whether to let the user crop the image
	 */
	public final void handleFlagPick(Intent _intent, boolean crop) {
		FileInputStream fin = null;
		FileOutputStream fout = null;
		if (_intent != null) {
			try {
				// A user defined photo has been selected.
				Uri uri = _intent.getData();
				// Get the file path from the provided source uri.
				String filePath = uri.getPath();
				// For safety, make certain the path references a real file.
				if (filePath == null || !new File(filePath).exists()) {
					// A content URI's path is not a file on disk, so the file path is looked up
					// through the MediaStore DATA column. A null cursor or an empty result throws
					// and is caught below.
					String[] filePathColumn = {MediaStore.Images.Media.DATA};
					Cursor c = getContentResolver().query(uri, filePathColumn,
							null, null, null);
					c.moveToFirst();
					//
					int columnIndex = c.getColumnIndex(filePathColumn[0]);
					try {
						filePath = c.getString(columnIndex);
					} finally {
						c.close();
					}
				}
				if (filePath != null && new File(filePath).exists()) {
					// The path to a file is found on the system.
					// Load the image corresponding to the user selection and
					// down
					// sample it to fit our screen, if it is larger.
					final int maxHeight = 256;
					final int maxWidth = 512;
					// ownFlagTmpFile in the private files directory is the same file as
					// ownFlagTmpPath, which the crop activity reads.
					fout = Settings.this.openFileOutput(ownFlagTmpFile,
							Context.MODE_PRIVATE);
					Bitmap bitmap = decodeSampled(filePath, maxWidth, maxHeight);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
					fout.close();
					// Cropping or crop not, saving decoded on the file
					if (crop) {
						// Try to crop the image using the redirect crop
						// activity.
						Intent cropIntent = new Intent(this, CropImage.class);
						cropIntent.putExtra("image-path", ownFlagTmpPath);
						cropIntent.putExtra("scale", true);
						cropIntent.putExtra("aspectX", 2);
						cropIntent.putExtra("aspectY", 1);
						cropIntent.putExtra("outputX", maxWidth);
						cropIntent.putExtra("outputY", maxHeight);
						// The request code 101 sends the crop result to the PHOTOFLAG_SELECTED + 1
						// branch of onActivityResult.
						Settings.this.startActivityForResult(cropIntent,
								PHOTOFLAG_SELECTED + 1);
					} else {
						saveOwnFlagBitmap();
					}
				} else {
					//
					Toast.makeText(this, R.string.selectphotoerror,
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				try {
					fin.close();
				} catch (Exception ex) {
				}
				try {
					fout.close();
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * Handle the result from a picture selection event or crop event.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent _dataIntent) {
		// The four request codes are 0, 1, 100 and 101. The +1 codes are the crop steps and must
		// not collide with each other.
		if (requestCode == PHOTO_SELECTED) {
			// The user selected a picture from their photo collection.
			// Try to cache this image to the file, and make is selected.
			if (resultCode == Activity.RESULT_OK) {
				FileInputStream fin = null;
				FileOutputStream fout = null;
				if (_dataIntent != null) {
					try {
						// A user defined photo has been selected.
						Uri uri = _dataIntent.getData();
						// Get the file path from the provided source uri.
						String filePath = uri.getPath();
						// For safety, make certain the path references a real
						// file.
						if (filePath == null || !new File(filePath).exists()) {
							String[] filePathColumn = {MediaStore.Images.Media.DATA};
							Cursor c = getContentResolver().query(uri,
									filePathColumn, null, null, null);
							c.moveToFirst();
							//
							int columnIndex = c.getColumnIndex(filePathColumn[0]);
							try {
								filePath = c.getString(columnIndex);
							} finally {
								c.close();
							}
						}
						//
						if (filePath != null && new File(filePath).exists()) {
							// The path to a file is found on the system.
							// Load the image corresponding to the user
							// selection
							// and
							// down
							// sample it to fit our screen, if it is larger.
							final int maxHeight = 1024;
							final int maxWidth = 1024;
							// The name must match bgTmpPath, which the crop activity is given
							// below.
							fout = Settings.this.openFileOutput(
									"bgtmp.jpg",
									Context.MODE_PRIVATE);
							Bitmap bitmap = decodeSampled(filePath, maxWidth,
									maxHeight);
							bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
							fout.close();

							// Try to crop the image using the redirect crop
							// activity.
							Intent cropIntent = new Intent(this, CropImage.class);
							cropIntent.putExtra("image-path", bgTmpPath);
							cropIntent.putExtra("scale", true);
							cropIntent.putExtra("aspectX", 1);
							cropIntent.putExtra("aspectY", 1);
							// The crop is square and cropSize on each side. The result is scaled
							// again below, so the stored file is exactly cropSize square.
							cropIntent.putExtra("outputX", cropSize);
							cropIntent.putExtra("outputY", cropSize);
							Settings.this.startActivityForResult(cropIntent,
									PHOTO_SELECTED + 1);
						} else {
							//
							Toast.makeText(this, R.string.selectphotoerror,
									Toast.LENGTH_LONG).show();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					} finally {
						try {
							fin.close();
						} catch (Exception ex) {
						}
						try {
							fout.close();
						} catch (Exception ex) {
						}
					}
				}
			} else {
				// The photo selection was canceled, so restore the default
				// image.
				CheckBoxPreference cbp = (CheckBoxPreference) findPreference("keycustombackground");
				// Select the default image choice.
				cbp.setChecked(false);
			}
			// Utilized for crop the user selected image and store as wallpaper
		} else if (requestCode == PHOTO_SELECTED + 1) {
			//
			// Scale the cropped photo and store it as the background.
			if (resultCode == Activity.RESULT_OK) {
				File img = new File(bgPath);
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(bgTmpPath);
					if (bitmap != null) {
						Bitmap scaled = scaleBitmap(bitmap, cropSize, cropSize);
						// "bg.jpg" in the private files directory is the file bgPath points to,
						// and the existence check below relies on that.
						FileOutputStream fout = openFileOutput(
								"bg.jpg", Context.MODE_PRIVATE);
						scaled.compress(Bitmap.CompressFormat.JPEG, 80, fout);
						fout.close();
						scaled.recycle();
					}
					bitmap.recycle();
				} catch (Exception _e) {
				}
				// Do we have the resulting image file?
				if (!img.exists()) {
					// No, the file was not found, good chance something went
					// wrong in the previous step.
					// Reset the custom background option, because we have
					// nothing
					// to display
					CheckBoxPreference pref = (CheckBoxPreference) findPreference("keycustombackground");
					if (pref != null) {
						pref.setChecked(false);
					}
				} else {
					// Success is only signalled through LWPService.settingsChanged; no other state
					// changes here.
					LWPService.settingsChanged = true;
				}
			} else {
				// The photo selection was canceled, so restore the default
				// image.
				CheckBoxPreference cbp = (CheckBoxPreference) findPreference("keycustombackground");
				// Select the default image choice.
				cbp.setChecked(false);
			}
			// The user picked a photo for the flag
		} else if (requestCode == PHOTOFLAG_SELECTED) {
			if (resultCode == Activity.RESULT_OK) {
				// The user selected a picture for the flag.
				// Check with the user if they want to crop it?
				final Intent dataIntent = _dataIntent;
				//
				AlertDialog alertDialog = new AlertDialog.Builder(this)
						.create();
				alertDialog.setMessage(Settings.this
						.getString(R.string.customcrop));
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
						Settings.this.getString(android.R.string.yes),
						new StartIntentPositiveListener(this, dataIntent));
				alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
						Settings.this.getString(android.R.string.no),
						new StartIntentNegativeListener(this, dataIntent));
				// Not cancelable, so exactly one of the two crop listeners receives the picked
				// image.
				alertDialog.setCancelable(false);
				alertDialog.show();
			} else {
				// The photo selection was canceled, so restore the default
				// image.
				CheckBoxPreference cbp = (CheckBoxPreference) findPreference("keyflagcustom");
				// Select the default image choice.
				cbp.setChecked(false);
			}
			// Handle the crop for the user defined flag
		} else if (requestCode == PHOTOFLAG_SELECTED + 1) {
			if (resultCode == Activity.RESULT_OK) {
				File img = new File(ownFlagPath);
				try {
					saveOwnFlagBitmap();
				} catch (Exception _e) {
				}
				// Do we have the resulting image file?
				if (!img.exists()) {
					// No, the file was not found, good chance something
					// went
					// wrong in the previous step.
					// Reset the custom flag option, because we have
					// nothing
					// to display
					CheckBoxPreference pref = (CheckBoxPreference) findPreference("keyflagcustom");
					if (pref != null) {
						pref.setChecked(false);
					}
				} else {
					LWPService.settingsChanged = true;
				}
			} else {
				// The photo selection was canceled, so restore the default
				// image.
				CheckBoxPreference cbp = (CheckBoxPreference) findPreference("keyflagcustom");
				// Select the default image choice.
				cbp.setChecked(false);
			}
		}
	}

	/**
	 * Called when the activity is created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//
		super.onCreate(savedInstanceState);
		// Package name handed to the listeners, without the free suffix
		String packageId = getPackageName();
		// Without the _free suffix the package name is used unchanged. For "a.b.c_free" the result
		// is "a.b.c". With more than 100 flags and choice "fr_france.png" it is "a.b.fr_france",
		// so the choice must contain a '.'.
		if (packageId.endsWith("_free")) {
			if (flagTextureNames != null && flagTextureNames.length > 100) {
				// With more than 100 flags, derive the name from the selected
				// flag
				String flagName = flagTextureChoice
						.substring(0, flagTextureChoice.lastIndexOf("."))
						.toLowerCase();
				packageId = packageId.substring(0, packageId.lastIndexOf(".") + 1) + flagName;
			} else {
				packageId = packageId.substring(0, packageId.lastIndexOf("_free"));
			}
		}
		//
		Resources resources = this.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		// The locale is applied before addPreferencesFromResource, so the preference titles load
		// in the chosen language. languageOption holds whatever an earlier loadPreferences set.
		if (!languageOption) {
			// Use English if the language option is off
			config.locale = new Locale("en");
			resources.updateConfiguration(config, dm);
		} else {
			// Use the device language
			config.locale = Locale.getDefault();
			resources.updateConfiguration(config, dm);
		}
		// Use the wallpaper's shared preferences file
		getPreferenceManager().setSharedPreferencesName("alwp_flag3d.171");
		// Set the default shared preference
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		// The file name must be set before the preferences are added, so the screen reads and
		// writes that file rather than the default one.
		addPreferencesFromResource(R.xml.flagpref);
		// Set the content
		setContentView(R.layout.settings);
		// Entry for the recommended app
		PreferenceCategory promoteCat = (PreferenceCategory) findPreference("promoteapp");
		IconPreferenceScreen promoteScreen = new IconPreferenceScreen(this);
		promoteScreen.setTitle(getString(R.string.recommendedapptitle));
		promoteScreen.setSummary(getString(R.string.recommendedappdetail));
		Bitmap promoteIcon = FlagListPref.loadBitmap(this, "papp.png");
		promoteScreen.setIcon(new BitmapDrawable(promoteIcon));
		promoteScreen.setOnPreferenceClickListener(new PromoteAppClickListener(this));
		promoteCat.addPreference(promoteScreen);
		((TextView) findViewById(R.id.allflags))
				.setOnClickListener(new OpenFlagListListener(this));
		((Button) findViewById(R.id.sharethis))
				.setOnClickListener(new ShareAppClickListener(this));
		FileOutputStream fout = null;
		FileInputStream fin = null;
		// Read the number of times the settings were opened
		try {
			int count = 0;
			byte[] data = new byte[1];
			// FILE_DATA holds a single byte. A missing file leaves rateCount at 0.
			fin = openFileInput("FILE_DATA");
			data[0] = (byte) count;
			fin.read(data);
			count = data[0];
			rateCount = count;
		} catch (Exception ex) {
		} finally {
			try {
				fin.close();
			} catch (Exception ex) {
			}
		}
		//
		try {
			int count = 0;
			fout = Settings.this.openFileOutput("FILE_DATA",
					Context.MODE_PRIVATE);
			count = 1 + rateCount;
			// The cap of 100 keeps the count within a signed byte, so the cast back to int above
			// stays positive.
			if (count > 100) {
				count = 100;
			}
			// Store the incremented count, capped at 100
			fout.write(count);
		} catch (Exception e2) {
		} finally {
			try {
				fout.close();
			} catch (Exception ex) {
			}
		}
		//
		File dir = getFilesDir();
		File tmp = new File(dir, "bgtmp.jpg");
		File img = new File(dir, "bg.jpg");
		bgTmpPath = tmp.getAbsolutePath();
		bgPath = img.getAbsolutePath();
		//
		File tmpFlag = new File(dir, ownFlagTmpFile);
		File file = new File(dir, ownFlagFile);
		ownFlagTmpPath = tmpFlag.getAbsolutePath();
		ownFlagPath = file.getAbsolutePath();
		// Initializing and setting properties
		Preference pf = findPreference("keyhomepage");
		pf.setOnPreferenceClickListener(new HomePageClickListener(this));
		// Display version name in title preferences
		pf = findPreference("keyversion");
		try {
			String title = String.valueOf(pf.getTitle());
			title += " "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			pf.setTitle(title);
		} catch (Exception e) {
		}
		// Setting onclick listener on the version preference
		pf.setOnPreferenceClickListener(new AboutClickListener(this));
		// Rate app preference
		pf = findPreference("keyrateapp");
		pf.setOnPreferenceClickListener(new RateClickListener(this));
		// Setting selecting photo listener
		pf = findPreference("keyselectphoto");
		pf.setOnPreferenceClickListener(new SettingsPrefClickListener(this));
		// Full version offer, only in the free version
		pf = findPreference("keydonateversion");
		if (pf != null) {
			if (!FlagWallpaper.isFree(this)) {
				// Remove the buy app to avoid confusion
				PreferenceCategory cat = (PreferenceCategory) findPreference("generaloptions");
				cat.removePreference(pf);
			} else {
				// The free version passes packageId to the offer listener.
				pf.setOnPreferenceClickListener(new DonateClickListener(this, packageId));
			}
		}
		// Lighting colors preference setting
		pf = findPreference("keylightrgb");
		pf.setOnPreferenceClickListener(new ColorClickListener(this));

		// Without an anthem resource, or in the silent flavor, the music list
		// offers only two items.
		int musicRes = getResources().getIdentifier("anthem", "raw",
				getPackageName());
		ListPreference lp = (ListPreference) findPreference("keymusiclist");
		//
		if (lp != null) {
			if ("COUNTRY_SILENT".indexOf("COUNTRY") >= 0) {
				lp.setTitle(getString(R.string.anthemsong));
			} else {
				lp.setTitle(getString(R.string.musicsong));
			}
			// Restricting the option for silent flavor to have only two
			// items' view
			if (musicRes == 0 || "COUNTRY_SILENT".indexOf("SILENT")>= 0) {
				CharSequence[] names = new CharSequence[2];
				CharSequence[] values = new CharSequence[2];
				CharSequence[] refNames = lp.getEntries();
				CharSequence[] refValues = lp.getEntryValues();
				// Only entries 0 and 2 are kept, so the original list needs at least three
				// entries. Value 2 stays selectable as the second item, which onResume treats as
				// custom music.
				names[0] = refNames[0];
				values[0] = refValues[0];
				names[1] = refNames[2];
				values[1] = refValues[2];
				lp.setEntries(names);
				lp.setEntryValues(values);
			}
			lp.setOnPreferenceChangeListener(new ChoiceChangeListener(this, packageId));
		}
		Preference pref = findPreference("keyselectmusic");
		pref.setOnPreferenceClickListener(new SelectMusicClickListener(this));
		//
		if (musicListChoice == 2) {
			// Only enabled here; otherwise the state comes from the preference XML.
			pref.setEnabled(true);
		}
		// Listener for the blow option.
		CheckBoxPreference cbp = (CheckBoxPreference) findPreference("keyblowoption");
		cbp.setOnPreferenceChangeListener(new BatteryWarningListener(this));
		// Shift to the customized flag image choice
		cbp = (CheckBoxPreference) findPreference("keyflagcustom");
		cbp.setOnPreferenceChangeListener(new DonateToggleListener(this, packageId));

		// Shift to the customized background image choice
		cbp = (CheckBoxPreference) findPreference("keycustombackground");
		cbp.setOnPreferenceChangeListener(new DonateUnlockListener(this, packageId));

		// Offer the language option only for the supported languages
		String lang = Locale.getDefault().getLanguage().toLowerCase();
		boolean enabledLang = false;

		for (String s: localeCodes) {
			// This is a substring test on the language code. Both "id" and "in" are listed because
			// Java reports Indonesian as "in".
			if (lang.indexOf(s) >= 0) {
				enabledLang = true;
				break;
			}
		}
		//
		if (!enabledLang) {
			// Remove language for not capable language
			cbp = (CheckBoxPreference) findPreference("keylanguage");
			PreferenceCategory cat = (PreferenceCategory) findPreference("generaloptions");
			cat.removePreference(cbp);
		} else {
			cbp = (CheckBoxPreference) findPreference("keylanguage");
			cbp.setOnPreferenceChangeListener(new RestartSettingsListener(this));
		}

		// Add change listener for the following options.
		String[] k = new String[]{"keyflagtorn", "keychangebackground",
				"keychangeeffect"};
		for (String key: k) {
			cbp = (CheckBoxPreference) findPreference(key);
			cbp.setOnPreferenceChangeListener(new DonateCheckListener(this, packageId));
		}

		// Populate the background image list from the asset names; the
		// display name is the file name after the first '_', without the
		// extension.
		ListPreference lp2 = (ListPreference) findPreference("keybackgroundoption3");
		if (bgImageNames != null && bgImageNames.length > 0) {
			lp2.setOnPreferenceChangeListener(new LockedEntryChangeListener(this, packageId));
			CharSequence[] values = new CharSequence[bgImageNames.length + 1];
			CharSequence[] bgImages = new CharSequence[bgImageNames.length + 1];
			values[0] = "None";
			bgImages[0] = "-";
			for (int i = 0; i < bgImageNames.length; i++) {
				// Keep the bgImages for corresponding filename
				bgImages[i + 1] = bgImageNames[i];
				String temp = bgImageNames[i];
				temp = temp.substring(0, temp.lastIndexOf("."));
				// For example, "03_snowy_forest.jpg" becomes "Snowy forest". A name without '_'
				// keeps its whole base name, and a name without '.' throws above.
				temp = temp.substring(temp.indexOf("_") + 1).replace("_", " ");
				temp = temp.substring(0, 1).toUpperCase() + temp.substring(1);
				values[i + 1] = temp;
				// In the free version, only about the first third of the
				// images are free to use; the rest are starred and locked.
				if (FlagWallpaper.isFree(this)) {
					// With 9 images, bgImages.length is 10 and 10/3 is 3, so images 0..3 stay
					// free. Locked entries get the value "", which loadPreferences resets to the
					// first image.
					if (i > (bgImages.length / 3)) {
						values[i + 1] = "\u2605" + values[i + 1];
						bgImages[i + 1] = "";
					}
				}
			}
			lp2.setEntries(values);
			lp2.setEntryValues(bgImages);
		} else {
			PreferenceCategory cat = (PreferenceCategory) findPreference("sceneoptions");
			cat.removePreference(lp2);
		}
		// Populate the list of background effects.
		lp2 = (ListPreference) findPreference("keybackgroundeffect3");
		if (bgEffectNames != null && bgEffectNames.length > 0) {
			lp2.setOnPreferenceChangeListener(new LockedEntryChangeListener(this, packageId));
			CharSequence[] values = new CharSequence[bgEffectNames.length + 1];
			CharSequence[] bgImages = new CharSequence[bgEffectNames.length + 1];
			values[0] = "None";
			bgImages[0] = "-";
			for (int i = 0; i < bgEffectNames.length; i++) {
				// Keep the bgImages for corresponding filename
				bgImages[i + 1] = bgEffectNames[i];
				String temp = bgEffectNames[i];
				//
				temp = temp.substring(temp.indexOf("_") + 1).replace("_", " ");
				temp = temp.substring(0, 1).toUpperCase() + temp.substring(1);
				values[i + 1] = temp;
				// In the free version, only the first and the last two effects
				// are free
				if (FlagWallpaper.isFree(this)) {
					// In the free version, the first effect and the last two stay selectable; the
					// rest are starred and get an empty value.
					if (i == 0
							|| (i == (bgEffectNames.length - 2) || (i == (bgEffectNames.length - 1)))) {
						continue;
					}
					// Locked with stars corresponding options
					values[i + 1] = "\u2605" + values[i + 1];
					bgImages[i + 1] = "";
				}
			}
			lp2.setEntries(values);
			lp2.setEntryValues(bgImages);
		} else {
			PreferenceCategory cat = (PreferenceCategory) findPreference("sceneoptions");
			cat.removePreference(lp2);
		}
		// Populate the list of available flag textures.
		lp2 = (ListPreference) findPreference("keyflagtexture");
		if (flagTextureNames != null && flagTextureNames.length > 0) {
			lp2.setOnPreferenceChangeListener(new LockedEntryChangeListener(this, packageId));

			// Textures have no "None" entry, so indices match flagTextureNames directly.
			CharSequence[] values = new CharSequence[flagTextureNames.length];
			CharSequence[] textImages = new CharSequence[flagTextureNames.length];
			for (int i = 0; i < flagTextureNames.length; i++) {
				// Keep the names for corresponding filename
				textImages[i] = flagTextureNames[i];
				String temp = flagTextureNames[i];
				temp = temp.substring(0, temp.lastIndexOf("."));
				temp = temp.substring(temp.indexOf("_") + 1).replace("_", " ");
				temp = temp.substring(0, 1).toUpperCase() + temp.substring(1);
				values[i] = temp;
				// In the free version with fewer than 100 flags, only the
				// first two are free to use.
				if (FlagWallpaper.isFree(this)) {
					// With 100 or more textures the whole list stays selectable, matching the packageId
					// derivation above.
					if (i > 1 && flagTextureNames.length < 100) {
						values[i] = "\u2605" + values[i];
						textImages[i] = "";
					}
				}
			}
			lp2.setEntries(values);
			lp2.setEntryValues(textImages);
		} else {
			PreferenceCategory cat = (PreferenceCategory) findPreference("flagoptions");
			cat.removePreference(lp2);
		}
		// Disable windy control for touch control on the flag.
		setWindyPrefsEnabled(!getPreferenceManager().getSharedPreferences()
				.getBoolean("keyfingeroption", false)
				&& !getPreferenceManager().getSharedPreferences()
						.getBoolean("keyshakeoption", false)
				&& !getPreferenceManager().getSharedPreferences()
						.getBoolean("keyblowoption", false));
		// Disable settings that is not feasible for non paid version
		disableUnavailablePrefs();
	}

	/**
	 * Show the ad, check the custom music, show the changelog and ask for a
	 * rating after enough runs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Index 0 puts the ad at the top of the settings layout.
		adView = showAd(this,
				(LinearLayout) findViewById(R.id.settingsroot), adView, 0);
		//
		// To determine if the selected custom music file still exists
		if (musicListChoice == 2) {
			String uriMusic = readMusicFile(this);
			if (uriMusic == null || uriMusic.length() == 0
					|| !(new File(uriMusic).exists())) {
				// Change the value of choice music to default
				ListPreference lp = (ListPreference) findPreference("keymusiclist");
				// setValue also stores "0" in the preferences.
				lp.setValue("0");
				// Disable selection of music anyway
				Preference pref = findPreference("keyselectmusic");
				pref.setEnabled(false);
				// Switched to default anyway
				musicListChoice = 0;
			}
		}
		//
		showChangelog(true);
		//
		// Display the application rating message after enough runs
		int numRuns = FlagWallpaper.isFree(this) ? 5 : 10;
		// rateCount is the value read in onCreate, before this run's increment. The prompt shows
		// from the 5th free or 10th paid opening until the count reaches 99.
		if (rateCount >= numRuns && rateCount < 99) {
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setCancelable(false)
					.setPositiveButton(
							getString(R.string.rateapptitle),
							new RateDialogListener(this))
					.setNegativeButton(getString(android.R.string.cancel),
							new ResetFileDataListener(this)).create();
			alertDialog.setMessage(getString(R.string.rateappdetail));
			alertDialog.setTitle(getString(R.string.rateapptitle));
			alertDialog.show();
		}
	}

	/*
	 * Notification that the preferences have changed.
	 * 
	 * @see
	 * android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged
	 * (android.content.SharedPreferences, java.lang.String)
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPrefs,
			String key) {
		// Update any preference depending on others.
		if ("keyfingeroption".equals(key) || "keyshakeoption".equals(key)
				|| "keyblowoption".equals(key)) {
			boolean enable = !sharedPrefs.getBoolean("keyfingeroption", false)
					&& !sharedPrefs.getBoolean("keyshakeoption", false)
					&& !sharedPrefs.getBoolean("keyblowoption", false);
			setWindyPrefsEnabled(enable);
		} else if ("keyflagtexture".equals(key)
				|| "keyopacitylevel2".equals(key) || "keyflagtorn".equals(key)
				|| "keycustombackground".equals(key)
				|| "keyflagcustom".equals(key)) {
			// Only these keys need the flag cache or images rebuilt, which
			// LWPService.settingsChanged signals.
			LWPService.settingsChanged = true;
		}
	}
}
