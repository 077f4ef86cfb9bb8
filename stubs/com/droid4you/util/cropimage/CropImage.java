// Small working replacement for the crop screen: it crops the image at extra "image-path" to the
// largest centred region of aspectX:aspectY, scales that to outputX x outputY, writes it back to
// the same path and answers RESULT_OK (RESULT_CANCELED when the image can't be read or written).
package com.droid4you.util.cropimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;

public class CropImage extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("image-path");
		int aspectX = getIntent().getIntExtra("aspectX", 1);
		int aspectY = getIntent().getIntExtra("aspectY", 1);
		Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
		setResult(RESULT_CANCELED);
		if (source != null) {
			int width = source.getWidth();
			int height = width * aspectY / aspectX;
			if (height > source.getHeight()) {
				height = source.getHeight();
				width = height * aspectX / aspectY;
			}
			Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
					(source.getHeight() - height) / 2, width, height);
			Bitmap scaled = Bitmap.createScaledBitmap(cropped,
					getIntent().getIntExtra("outputX", width), getIntent().getIntExtra("outputY", height), true);
			try (FileOutputStream out = new FileOutputStream(path)) {
				scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
				setResult(RESULT_OK);
			} catch (Exception e) {
			}
		}
		finish();
	}
}
