package com.pelrolix.jolly_roger;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;

import com.eightbitmage.gdxlw.LibdgxWallpaperService;

//Live Wallpaper Service subclass
public class LWPService extends LibdgxWallpaperService {
	/**
	 * Static flags that other components can set without a reference to the service.
	 */
	public static boolean needsRefresh;
	public static boolean settingsChanged;
	
	public final void cancelNotification() {
		NotificationManager noti = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The id must match the one used in showNotification, or the notice stays.
		noti.cancel(1); // 1 is notification id for changesettings message
	}
	
	@Override
	public WallpaperService.Engine onCreateEngine() {
		return new WallpaperEngine(this, this); // create new engine
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the change-settings notice so it does not outlive the wallpaper.
		cancelNotification();    //will invoke previous message to be eliminated
	}

	public final void showNotification() {
		NotificationManager noti = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence from = getString(R.string.app_name);
		Notification notif = new Notification(R.drawable.noti, from, System.currentTimeMillis());
		CharSequence message = getString(R.string.changesettings);
		// Tapping the notice opens the Settings activity.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				Settings.class), 0);
		notif.setLatestEventInfo(getApplicationContext(), getString(R.string.app_name), message,
				contentIntent);       //will invoke new message to displayed in notification bar
		noti.notify(1, notif); // 1 is notification id for changesettings message
	}
}
