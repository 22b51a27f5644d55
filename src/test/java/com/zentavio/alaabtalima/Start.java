/*
 * Starts MainActivity under Robolectric, draws its window's decor view into an ARGB_8888 bitmap of
 * the same size and writes it as a PNG to target/screen.png; opening the file throws if the target
 * folder is missing.
 */
package com.zentavio.alaabtalima;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/** The start: MainActivity under Robolectric as Android starts it, and a picture of its screen. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		View screen = App.start().getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/screen.png");
	}
}
