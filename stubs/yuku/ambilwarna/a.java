// Small working replacement for the colour picker library: a dialog with red, green and blue
// sliders over a preview of the colour; OK hands the colour to the callback.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.view.View;

/**
 * Starts the three sliders at the given colour's red, green and blue. OK returns an opaque colour,
 * because Color.rgb sets full alpha, and cancel does not call the listener.
 */
public class a {
	private final AlertDialog dialog;

	public a(Context context, final int color, final h listener) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final View preview = new View(context);
		preview.setBackgroundColor(color);
		layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 96));
		final SeekBar[] bars = new SeekBar[3];
		final int[] start = { Color.red(color), Color.green(color), Color.blue(color) };
		for (int i = 0; i < bars.length; i++) {
			bars[i] = new SeekBar(context);
			bars[i].setMax(255);
			bars[i].setProgress(start[i]);
			bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
					preview.setBackgroundColor(Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress()));
				}

				public void onStartTrackingTouch(SeekBar bar) {
				}

				public void onStopTrackingTouch(SeekBar bar) {
				}
			});
			layout.addView(bars[i]);
		}
		dialog = new AlertDialog.Builder(context).setView(layout)
				.setPositiveButton(android.R.string.ok, (d, which) -> listener.a(Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress())))
				.setNegativeButton(android.R.string.cancel, null).create();
	}

	public void c() {
		dialog.show();
	}
}
