package com.zentavio.alaabtalima;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Stores a picture in the gallery.
 */
public class CapturePhotoUtils {
	/**
	 * Adds a JPEG image row with the title and description to MediaStore's external images and
	 * writes the bitmap to it. Returns its address, or null when it failed; a failure leaves no row.
	 */
	public static String insertImage(ContentResolver cr, Bitmap source, String title, String description) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
		values.put(MediaStore.Images.Media.DESCRIPTION, description);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

		Uri url = null;
		try {
			url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			OutputStream out = cr.openOutputStream(url);
			try {
				source.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			if (url != null) {
				cr.delete(url, null, null);
			}
			return null;
		}
		return url.toString();
	}
}
