package com.zentavio.alaabtalima;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The coloring pictures (Environment.bitmapIds) as thumbnails of the picture grid.
 */
public class GridViewAdapter extends BaseAdapter {
	MainActivity activity;

	public GridViewAdapter(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return Environment.bitmapIds.length;
	}

	@Override
	public Object getItem(int position) {
		return Environment.bitmapIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// A quarter of the screen wide, as tall as wide: the AUTO_FIT grid, given no column width, shows two a row.
			int size = Environment.widthInPixels / 4;
			imageView = new ImageView(activity);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		Glide.with(activity).load(Environment.bitmapIds[position]).into(imageView);
		return imageView;
	}
}
