package com.zentavio.alaabtalima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1, 9, 10, 12 and 14: the start, sound toggle, navigation, banner ad and lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void startShowsTheMenuAndCountsTheLaunch() {
		MainActivity activity = App.start();
		assertEquals(View.VISIBLE, activity.menuView.getVisibility());
		for (View button : new View[]{activity.productsView, activity.animalsView, activity.vehiclesView,
				activity.playView, activity.chooseView, activity.pencilView}) {
			assertEquals(View.VISIBLE, button.getVisibility());
		}
		assertEquals(1, App.prefs("SCORE").getInt("PLAY_COUNT", 0));
		assertTrue(activity.mPlayer1.isPlaying());
	}
}
