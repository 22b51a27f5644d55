/*
 * Covers MainActivity's menu: what the start shows and stores in the SCORE preferences, the
 * repeating shake animations driven by the handler, the mute toggle, navigation back to the menu,
 * the rating dialog on leaving, where the banner AdView is visible, and how the two media players
 * follow the activity lifecycle. Most tests start the activity with App.start; the lifecycle test
 * instead drives an ActivityController from App.launch through pause, stop, resume and destroy.
 */
package com.zentavio.alaabtalima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The start, sound toggle, navigation, banner ad and lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@After
	public void end() {
		App.end();
	}

	@Test
	public void startShowsTheMenuPlaysTheTuneAndCountsTheLaunch() {
		MainActivity activity = App.start();
		assertEquals(View.VISIBLE, activity.menuView.getVisibility());
		for (View button : new View[]{activity.productsView, activity.animalsView, activity.vehiclesView,
				activity.playView, activity.chooseView, activity.pencilView}) {
			assertEquals(View.VISIBLE, button.getVisibility());
		}
		// A single start must leave PLAY_COUNT at 1.
		assertEquals(1, App.prefs("SCORE").getInt("PLAY_COUNT", 0));
		assertTrue(activity.mPlayer1.isPlaying());
		// AdView keeps the request given to loadAd, so a non-null request shows an ad was asked
		// for.
		assertNotNull(activity.adView.getRequest());
	}

	@Test
	public void shakesRepeatUntilTheTractorIsTapped() {
		MainActivity activity = App.start();
		// animation4 must restart while the shake repeats; after the tractor tap it stays
		// unchanged for 8000 ms while only kidShakeRunnable stays scheduled.
		long shaken = activity.animation4.getStartTime();
		App.later(4000);
		assertTrue(activity.animation4.getStartTime() > shaken);
		App.tap(activity.tractorView);
		shaken = activity.animation4.getStartTime();
		App.later(8000);
		assertEquals(shaken, activity.animation4.getStartTime());
		assertTrue(activity.handler.hasCallbacks(activity.kidShakeRunnable));
		assertFalse(activity.handler.hasCallbacks(activity.tractorShakeRunnable));
	}

	@Test
	public void volumeButtonMutesAndTheNextStartRestoresIt() {
		MainActivity activity = App.start();
		App.tap(activity.volumeButton);
		assertFalse(activity.mPlayer1.isPlaying());
		assertEquals(1, App.prefs("SCORE").getInt("MUTE", 0));
		// A second start reads MUTE back, so Environment.mute is set and the tune stays off until
		// the button is tapped again.
		MainActivity next = App.start();
		assertTrue(Environment.mute);
		assertFalse(next.mPlayer1.isPlaying());
		App.tap(next.volumeButton);
		assertEquals(0, App.prefs("SCORE").getInt("MUTE", 1));
		assertTrue(next.mPlayer1.isPlaying());
	}

	@Test
	public void homeAndBackLeadToTheMenu() {
		MainActivity activity = App.start();
		App.tap(activity.productsView);
		App.tap(activity.backButton);
		assertEquals(View.VISIBLE, activity.menuView.getVisibility());
		App.tap(activity.chooseView);
		// System back from practice must reach the menu, as the home button does from products.
		activity.onBackPressed();
		assertEquals(View.VISIBLE, activity.menuView.getVisibility());
		assertEquals(View.GONE, activity.practiceView.getVisibility());
	}

	@Test
	public void backOnTheMenuEndsTheFirstLaunchAndAsksForARatingFromTheSecond() {
		MainActivity first = App.start();
		first.onBackPressed();
		// On the first launch back finishes without any dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(first.isFinishing());

		// Later stores 0, No 1, Yes 2; each is asked with nothing stored yet.
		int[] buttons = {AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE};
		// Each round stores RATE_TYPE 0 and answers with buttons[choice]; choice below 2 (Later,
		// No) must finish the activity, while Yes keeps it open.
		for (int choice = 0; choice < 3; choice++) {
			App.prefs("SCORE").edit().putInt("RATE_TYPE", 0).commit();
			MainActivity next = App.start();
			next.onBackPressed();
			ShadowAlertDialog.getLatestAlertDialog().getButton(buttons[choice]).performClick();
			App.idle();
			assertEquals(choice, App.prefs("SCORE").getInt("RATE_TYPE", -1));
			assertEquals(choice < 2, next.isFinishing());
		}
		// The Yes round is the loop's last, so the store intent is read from the activity App.last
		// holds.
		Intent store = shadowOf(App.last.get()).getNextStartedActivity();
		assertEquals("market://details?id=com.zentavio.alaabtalima", store.getDataString());

		// With RATE_TYPE now 2, back must finish without a dialog; reset clears earlier rounds'
		// dialogs so the null check sees only this one.
		MainActivity last = App.start();
		ShadowAlertDialog.reset();
		last.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(last.isFinishing());
	}

	@Test
	public void theBannerShowsOnThePagerGameAndPracticeOnly() {
		MainActivity activity = App.start();
		assertEquals(View.GONE, activity.adView.getVisibility());
		for (View section : new View[]{activity.animalsView, activity.playView, activity.chooseView}) {
			App.tap(section);
			assertEquals(View.VISIBLE, activity.adView.getVisibility());
			App.tap(activity.backButton);
		}
		// Unlike the three sections above, the drawing page must keep the banner gone.
		App.tap(activity.pencilView);
		assertEquals(View.GONE, activity.adView.getVisibility());
	}

	@Test
	public void pauseStopsTheTuneAndResumeRestartsIt() {
		ActivityController<MainActivity> controller = App.launch();
		MainActivity activity = controller.get();
		controller.pause();
		assertFalse(activity.mPlayer1.isPlaying());
		controller.resume();
		assertTrue(activity.mPlayer1.isPlaying());
		App.tap(activity.playView);
		// After a stop and restart only the game tune, mPlayer2, must play again, not the menu
		// tune.
		controller.pause().stop();
		assertFalse(activity.mPlayer2.isPlaying());
		controller.start().resume();
		assertTrue(activity.mPlayer2.isPlaying());
		assertFalse(activity.mPlayer1.isPlaying());
		// Destroy must bring both players to ShadowMediaPlayer's END state and remove both shake
		// callbacks.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mPlayer1).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.mPlayer2).getState());
		assertFalse(activity.handler.hasCallbacks(activity.tractorShakeRunnable));
		assertFalse(activity.handler.hasCallbacks(activity.kidShakeRunnable));
	}
}
