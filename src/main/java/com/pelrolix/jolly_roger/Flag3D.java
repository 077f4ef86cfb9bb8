/*
 * Full-screen activity that shows the 3D flag drawn by FlagWallpaper in a libgdx view, with
 * settings, wallpaper, download and exit buttons laid over it whose visibility the menu and back
 * keys toggle. onCreate loads the preferences from the "alwp_flag3d.171" store before it builds
 * the renderer, and stays registered, so later changes are reloaded into Settings and flagged for
 * the live wallpaper. Touches go first to the renderer and then to a gesture detector. Pausing
 * stops the music service and the renderer's services; resuming reattaches the ad and reactivates
 * them.
 */
package com.pelrolix.jolly_roger;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.ads.AdView;

import java.util.Locale;

public class Flag3D extends AndroidApplication implements OnSharedPreferenceChangeListener,
		OnTouchListener {
	private GestureDetector gestureDetector;
	FlagWallpaper flagRenderer;
	AdView adView;
	static {
		// load the shared library
		System.loadLibrary("cloth3d");
	}

	/**
	 * Offers downloading all flags, opening the homepage, or cancelling; each button gets its own
	 * listener built with this activity.
	 */
	static void showDownloadDialog(Flag3D flag3D) {
		new AlertDialog.Builder(flag3D).setMessage(R.string.downloadmessage)
				.setTitle(R.string.download).setCancelable(true)
				.setPositiveButton(R.string.downloadallflags, new DownloadAllDialogListener(flag3D))
				.setNeutralButton(R.string.homepagetitle, new HomepageListener(flag3D))
				.setNegativeButton(android.R.string.cancel, new CancelDialogListener(flag3D))
				.create().show();
	}

	/**
	 * Flips each of the four buttons on its own: a visible one becomes GONE, and a GONE or
	 * INVISIBLE one becomes VISIBLE.
	 */
	final void toggleMenuButtons() {
		final int[] buttonIds = { R.id.settings, R.id.wallpaper,
				R.id.download, R.id.exit };
		for (int i = 0; i < buttonIds.length; i++) {
			Button button = (Button) findViewById(buttonIds[i]);
			if (button.getVisibility() == View.VISIBLE) {
				button.setVisibility(View.GONE);
			} else {
				button.setVisibility(View.VISIBLE);
			}
		}
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		/* Start of language checkup block */
		if (!Settings.languageOption) {
			// Forces English on the app's resources when the language option is off, before
			// setContentView inflates the layout, so the layout text comes from the English
			// resources.
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = new Locale("en");
			res.updateConfiguration(conf, dm);
		}
		/* End of language checkup block */
		setContentView(R.layout.flag);

		final SharedPreferences prefs = getSharedPreferences("alwp_flag3d.171",
				MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// The first load passes a null key; later loads in onSharedPreferenceChanged pass the key
		// that changed.
		Settings.loadPreferences(prefs, this, null);

		flagRenderer = new FlagWallpaper(this);
		// The returned view gets focus and this activity's touch handling, and is added to the
		// main layout.
		View flagView = a(flagRenderer);
		flagView.setFocusable(true);
		flagView.setOnTouchListener(this);

		final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.flagmain);
		mainLayout.addView(flagView);

		final Button settingsButton = (Button) findViewById(R.id.settings);
		settingsButton.setOnClickListener(new SettingsClickListener(this));

		final Button wallpaperButton = (Button) findViewById(R.id.wallpaper);
		wallpaperButton
				.setOnClickListener(new WallpaperClickListener(this));

		final Button downloadButton = (Button) findViewById(R.id.download);
		downloadButton.setOnClickListener(new DownloadClickListener(this));

		final Button exitButton = (Button) findViewById(R.id.exit);
		exitButton.setOnClickListener(new ExitClickListener(this));

		final LinearLayout menuLayout = (LinearLayout) findViewById(R.id.flagmenu);
		// The flag view was added after the menu, so the menu is raised to stay drawn and
		// touchable above it.
		mainLayout.bringChildToFront(menuLayout);

		gestureDetector = new GestureDetector(this, new FlagGestureListener(this));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Menu and back both toggle the menu instead of closing the activity; other keys return
		// false.
		if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
			toggleMenuButtons();
			handled = true;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Music stops whenever the activity leaves the foreground; BGService.onDestroy also pauses
		// the wind.
		stopService(new Intent(this, BGService.class));
		flagRenderer.setServicesActive(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		final LinearLayout menuLayout = (LinearLayout) findViewById(R.id.flagmenu);
		// showAd returns the ad view to keep, so the field is replaced on each resume.
		this.adView = Settings.showAd(this, menuLayout, adView, 2);
		flagRenderer.setServicesActive(true);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences flagprefs, String key) {
		Settings.loadPreferences(flagprefs, this, key);
		// Sets the shared static flag so the live wallpaper side knows the preferences changed.
		LWPService.needsRefresh = true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		flagRenderer.handleTouch(event);
		gestureDetector.onTouchEvent(event);
		// Returning true consumes the down event, so this view keeps receiving the rest of each
		// gesture.
		return true; // indicate event was handled
	}
}
