/*
 * Tests the remove-ads purchase end to end. Each test picks the answer BillingClient gives, starts
 * MainActivity through App, and checks the BUY value stored in the SCORE preferences, the buy
 * button's visibility and whether the item pager shows a loaded banner.
 */
package com.zentavio.alaabtalima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.android.vending.billing.BillingClient;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Remove ads through BillingManager and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/**
	 * Ending the launch and going back to UNPAID keeps one test's activity and answer out of the
	 * next.
	 */
	@After
	public void unpaid() {
		App.end();
		BillingClient.answer(BillingClient.UNPAID);
	}

	// Buy, then Yes in the dialog; the store's answer comes back through onActivityResult.
	private static void buy(MainActivity activity) {
		App.tap(activity.buyButton);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		App.idle();
	}

	// The banner shows on the item pager with an ad in it.
	private static boolean adShown(MainActivity activity) {
		App.tap(activity.productsView);
		AdView ad = activity.findViewById(R.id.adView);
		// Both must hold: a visible banner with no request, or a request on a hidden banner,
		// counts as no ad.
		return ad.getVisibility() == View.VISIBLE && ad.getRequest() != null;
	}

	private static int bought() {
		return App.prefs("SCORE").getInt("BUY", 0);
	}

	@Test
	public void unpaidPurchaseChangesNothing() {
		MainActivity activity = App.start();
		buy(activity);
		assertEquals(0, bought());
		assertEquals(View.VISIBLE, activity.buyButton.getVisibility());
		assertTrue(adShown(activity));
	}

	@Test
	public void paidPurchaseRemovesAdsForGood() {
		MainActivity activity = App.start();
		BillingClient.answer(BillingClient.PAID);
		buy(activity);
		assertEquals(1, bought());
		assertEquals(View.GONE, activity.buyButton.getVisibility());
		assertFalse(adShown(activity));
		// The next start keeps them hidden from BUY alone.
		BillingClient.answer(BillingClient.UNPAID);
		activity = App.start();
		assertEquals(View.GONE, activity.buyButton.getVisibility());
		assertFalse(adShown(activity));
	}

	@Test
	public void ownedItemIsStoredAtStart() {
		// Set before the launch, so the setup done while starting reports the item owned and
		// onSetup's removeAds stores BUY.
		BillingClient.answer(BillingClient.PAID);
		MainActivity activity = App.start();
		assertEquals(1, bought());
		assertEquals(View.GONE, activity.buyButton.getVisibility());
		assertFalse(adShown(activity));
	}

	@Test
	public void failedSetupHidesTheBuyButton() {
		// A failed setup stores nothing; onSetup only sets isProblem and hides the button.
		BillingClient.answer(BillingClient.FAILED);
		MainActivity activity = App.start();
		assertEquals(View.GONE, activity.buyButton.getVisibility());
		assertEquals(0, bought());
	}
}
