/*
 * Runs MainActivity against a local HTTP server from promotion.PromotionServer that serves the
 * files in stubs/promotion, pointing the static AdManager.promotionURL at it before each test and
 * restoring it after. startLoaded waits for the thread named promotion, so the end dialog, the
 * CHOICE and SCORE preferences and the menu banner are checked only after loading has ended. Tests
 * press back on the menu and tap the dialog's views 101 for no and 102 for yes, or read its main
 * picture, 103.
 */
package com.zentavio.alaabtalima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import promotion.PromotionServer;

/** The promotion, served by the promotion server's stand-in from stubs/promotion. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
	/**
	 * The configured URL, kept so stop can put the static field back for later tests.
	 */
	static final String ADDRESS = AdManager.promotionURL;
	static final String LINK = "market://details?id=com.example.promoted";
	HttpServer server;

	@Before
	public void serve() throws Exception {
		// Port 0 lets the system choose a free port, read back through getAddress.
		server = PromotionServer.start("stubs/promotion", 0);
		AdManager.promotionURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		App.end();
		server.stop(0);
		AdManager.promotionURL = ADDRESS;
	}

	/** Starts the app, waits for its promotion loader to end, then runs what it posted. */
	private static MainActivity startLoaded() throws Exception {
		MainActivity activity = App.start();
		// Joins each live thread named promotion for at most 10 s; with none alive the loop waits
		// for nothing.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("promotion")) {
				thread.join(10000);
			}
		}
		App.idle();
		return activity;
	}

	private static MainActivity backOnTheMenu() throws Exception {
		MainActivity activity = startLoaded();
		activity.onBackPressed();
		return activity;
	}

	@Test
	public void backOnTheMenuShowsTheEndPromotion() throws Exception {
		MainActivity activity = backOnTheMenu();
		assertTrue(activity.endPromoDialog.isShowing());
		ImageView main = activity.endPromoDialog.findViewById(103);
		assertEquals(240, ((BitmapDrawable) main.getDrawable()).getBitmap().getWidth());
		assertFalse(activity.isFinishing());
		// On the default screen no menu banner is built.
		assertNull(activity.appsRelative);
	}

	@Test
	public void itsNoCountsAndEndsTheApp() throws Exception {
		MainActivity activity = backOnTheMenu();
		App.tap(activity.endPromoDialog.findViewById(101));
		assertEquals(1, App.prefs("CHOICE").getInt("NO_COUNT", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void itsYesStoresOneEndsTheAppAndOpensTheLink() throws Exception {
		MainActivity activity = backOnTheMenu();
		App.tap(activity.endPromoDialog.findViewById(102));
		assertEquals(1, App.prefs("CHOICE").getInt("CHOICE_TYPE", 0));
		assertTrue(activity.isFinishing());
		assertEquals(LINK, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aNewCodeClearsTheStoredChoices() throws Exception {
		// The served code differs from the stored CODE 0, so the stored choices are expected to
		// reset and CODE to become 1.
		App.prefs("CHOICE").edit().putInt("CHOICE_TYPE", 1).putInt("NO_COUNT", 3).commit();
		MainActivity activity = startLoaded();
		assertEquals(1, App.prefs("SCORE").getInt("CODE", 0));
		assertEquals(0, App.prefs("CHOICE").getInt("CHOICE_TYPE", -1));
		assertEquals(0, App.prefs("CHOICE").getInt("NO_COUNT", -1));
		assertNotNull(activity.endPromoDialog);
	}

	@Test
	public void anAcceptedOrThriceDeclinedPromotionIsNotShownAgain() throws Exception {
		// CODE 1 matches the served code, so stored choices stand: a yes (CHOICE_TYPE 1) or three
		// noes must keep the dialog away.
		App.prefs("SCORE").edit().putInt("CODE", 1).commit();
		for (int[] choice : new int[][]{{1, 0}, {0, 3}}) {
			App.prefs("CHOICE").edit().putInt("CHOICE_TYPE", choice[0]).putInt("NO_COUNT", choice[1]).commit();
			assertNull(startLoaded().endPromoDialog);
		}
	}

	@Test
	public void withNoPromotionBackOnTheMenuBehavesAsBefore() throws Exception {
		// Port 1 on loopback is expected to refuse, so no promotion loads and back acts as without
		// one: finish on the first launch, rating dialog on the second.
		AdManager.promotionURL = "http://127.0.0.1:1/";
		MainActivity first = backOnTheMenu();
		assertNull(first.endPromoDialog);
		assertTrue(first.isFinishing());
		MainActivity second = backOnTheMenu();
		assertFalse(second.isFinishing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	@Config(qualifiers = "w360dp-h720dp")
	public void aTallScreenShowsTheBannerOnTheMenu() throws Exception {
		MainActivity activity = startLoaded();
		assertSame(activity.mainLayout, activity.appsRelative.getParent());
		assertEquals(View.VISIBLE, activity.appsRelative.getVisibility());
		ImageView banner = (ImageView) activity.appsRelative.getChildAt(0);
		assertSame(activity.imageBitmap, ((BitmapDrawable) banner.getDrawable()).getBitmap());
		App.tap(banner);
		assertEquals(LINK, shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
