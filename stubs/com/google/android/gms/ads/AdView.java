// Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView), which is not
// rebuilt here: a plain View for the layout that keeps the last request it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		request = adRequest;
	}

	public AdRequest getRequest() {
		return request;
	}
}
