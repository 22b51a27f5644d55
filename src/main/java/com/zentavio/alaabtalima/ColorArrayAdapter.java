/*
 * Binds each MyColor of the list to an ImageView, colorLayoutHeight square. A tap writes the
 * colour's value into the shared Environment.drawColor, which DrawingView reads on its next touch,
 * and passes the colour's resource id to the activity.
 */
package com.zentavio.alaabtalima;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The palette: one square button per colour. A tap picks the colour for every tool and turns the
 * eraser back into the brush.
 */
public class ColorArrayAdapter extends RecyclerView.Adapter<ColorArrayAdapter.ViewHolder> {
	MainActivity activity;
	ArrayList<MyColor> colors;

	public ColorArrayAdapter(Context context, ArrayList<MyColor> colors) {
		// The context must be MainActivity; any other context fails this cast.
		this.activity = (MainActivity) context;
		this.colors = colors;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ViewHolder(ImageView view) {
			super(view);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ImageView view = new ImageView(activity);
		view.setLayoutParams(new RecyclerView.LayoutParams(Environment.colorLayoutHeight, Environment.colorLayoutHeight));
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final MyColor myColor = colors.get(position);
		((ImageView) holder.itemView).setImageDrawable(myColor.drawable);
		// Each bind sets a fresh listener holding this position's MyColor, so a recycled view
		// never keeps an old colour.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Environment.drawColor = myColor.value;
				activity.changePenBrush(myColor.color);
				if (Environment.erase) {
					activity.turnEraserToBrush();
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return colors.size();
	}
}
