// Stand-in for the store's in-app billing client, which is not rebuilt here: no store is reached,
// and it answers unpaid (nothing is owned, a purchase ends unpaid) unless a test calls answer().
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class BillingClient {
	// The store's answers: nothing owned or paid, owned and paid, or no billing at all.
	public static final int UNPAID = 0, PAID = 1, FAILED = 2;
	static int answer = UNPAID;

	public interface Listener {
		void onSetup(boolean ok, boolean owned);
		void onPurchase(boolean paid);
	}

	Listener listener;
	Handler handler = new Handler(Looper.getMainLooper());
	int requestCode = -1;

	public BillingClient(Listener listener) {
		this.listener = listener;
	}

	/** Only a test calls this: the store's answer from now on. */
	public static void answer(int kind) {
		answer = kind;
	}

	/** Connects and asks whether sku is owned; onSetup tells. */
	public void setup(String sku) {
		listener.onSetup(answer != FAILED, answer == PAID);
	}

	/** Starts the purchase of sku. No purchase screen is shown: its result goes back to the
	 * activity's onActivityResult, as a closed screen's does. */
	public void buy(final Activity activity, String sku, final int requestCode) {
		this.requestCode = requestCode;
		handler.post(new Runnable() {
			public void run() {
				activity.onActivityResult(requestCode, answer == PAID ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null, null);
			}
		});
	}

	/** True when the result is the purchase's; onPurchase then tells whether it was paid. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode) {
			return false;
		}
		this.requestCode = -1;
		listener.onPurchase(resultCode == Activity.RESULT_OK);
		return true;
	}

	/** Lets go of the store: an answer not yet given is dropped. */
	public void release() {
		handler.removeCallbacksAndMessages(null);
	}
}
