package com.zentavio.alaabtalima;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class DrawingView extends View {
	public Bitmap canvasBitmap;
	public Bitmap kidBitmap;

	public DrawingView(Context context) {
		super(context);
	}

	public void setKidsImage() {
	}

	public void startNew() {
	}
}
