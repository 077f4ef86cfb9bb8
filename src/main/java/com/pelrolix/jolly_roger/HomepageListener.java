/*
 * Starts a browser VIEW Intent for the homepage from the Flag3D activity when a dialog button is
 * pressed.
 */
package com.pelrolix.jolly_roger;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;

//Homepage dialog button listener
final class HomepageListener implements OnClickListener {
	final Flag3D flag;

	HomepageListener(Flag3D flag) {
		this.flag = flag;
	}

	/**
	 * Opens the homepage in a browser.
	 */
	public final void onClick(DialogInterface dialogInterface, int id) {
		// The button id is ignored, so any button this listener is set on behaves the same.
		flag.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://wallpaper-blog.example")));
	}
}
