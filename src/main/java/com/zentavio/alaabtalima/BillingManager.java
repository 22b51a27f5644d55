package com.zentavio.alaabtalima;

import android.content.Intent;

public class BillingManager {
	MainActivity activity;

	public BillingManager(MainActivity activity) {
		this.activity = activity;
	}

	public void setup() {
	}

	public void startBuy() {
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void destroy() {
	}
}
