package com.zentavio.alaabtalima;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One palette entry: its colour resource id, its value and its button picture.
 */
public class MyColor {
	public int color;
	public int value;
	public Drawable drawable;

	public MyColor(int color) {
		this.color = color;
	}

	public void setDrawable(Drawable drawable, Context context) {
		this.drawable = drawable;
		this.value = context.getResources().getColor(color);
	}
}
