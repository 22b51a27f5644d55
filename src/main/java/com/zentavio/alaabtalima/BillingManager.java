package com.zentavio.alaabtalima;

import android.content.Intent;
import android.view.View;

import com.android.vending.billing.BillingClient;

public class BillingManager implements BillingClient.Listener {
	// The remove-ads item in the store, and the request code its purchase comes back with.
	static final String SKU = "remove_ads";
	static final int REQUEST_CODE = 10001;

	MainActivity activity;
	BillingClient client;

	public BillingManager(MainActivity activity) {
		this.activity = activity;
	}

	public void setup() {
		client = new BillingClient(this);
		client.setup(SKU);
	}

	public void startBuy() {
		client.buy(activity, SKU, REQUEST_CODE);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return client.handleActivityResult(requestCode, resultCode, data);
	}

	public void destroy() {
		client.release();
	}

	public void onSetup(boolean ok, boolean owned) {
		if (!ok) {
			activity.isProblem = true;
			activity.buyButton.setVisibility(View.GONE);
		}
		else if (owned) {
			removeAds();
		}
	}

	public void onPurchase(boolean paid) {
		if (paid) {
			removeAds();
		}
	}

	// Bought: stored, and the buy button and the banner go. adView is dropped so that no screen
	// shows the banner again.
	void removeAds() {
		activity.setBuyChoise();
		activity.isBuy = true;
		activity.buyButton.setVisibility(View.GONE);
		if (activity.adView != null) {
			activity.adView.setVisibility(View.GONE);
			activity.adView = null;
		}
	}
}
