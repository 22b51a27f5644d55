/*
 * Checks the item pager sections, the tractor and the practice quiz of MainActivity by tapping
 * views and reading label text, view visibility and which raw sounds the Environment sound pools
 * played, through Robolectric's SoundPool shadow. The tests expect products on firstPool, animal
 * calls on secondPool, vehicles on thirdPool, spoken prompts on talkPool and the quiz word on
 * activePool. soundOf maps an item back to its sound through the Item.WORDS table, so a test can
 * check the spoken word without naming it.
 */
package com.zentavio.alaabtalima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

/** The item pager, the tractor and the practice quiz. */
@RunWith(RobolectricTestRunner.class)
public class ItemsTest {
	@After
	public void end() {
		App.end();
	}

	@Test
	public void productsShowTheFoodPagerAndSpeakTheFirstWordAfterTheDelay() {
		MainActivity activity = App.start();
		App.tap(activity.productsView);
		assertEquals(View.VISIBLE, activity.itemView.getVisibility());
		assertEquals("Egg", activity.labelText.getText().toString());
		// The first word must not play at once, only after the 500 ms wait.
		assertFalse(shadowOf(Environment.firstPool).wasResourcePlayed(R.raw.egg));
		App.later(500);
		assertTrue(shadowOf(Environment.firstPool).wasResourcePlayed(R.raw.egg));
		assertEquals(View.GONE, activity.leftButton.getVisibility());
	}

	@Test
	public void arrowsPageAndHideAtTheEndsAndPlayRepeatsTheWord() {
		MainActivity activity = App.start();
		App.tap(activity.vehiclesView);
		App.tap(activity.rightButton);
		assertEquals("Trailer", activity.labelText.getText().toString());
		assertTrue(shadowOf(Environment.thirdPool).wasResourcePlayed(R.raw.trailer));
		assertEquals(View.VISIBLE, activity.leftButton.getVisibility());
		// Starts at 2 because the first tap already reached index 1; the loop stops on the last
		// item, where the right arrow must hide.
		for (int i = 2; i < Environment.thirdItems.size(); i++) {
			App.tap(activity.rightButton);
		}
		assertEquals("Forage harvester", activity.labelText.getText().toString());
		assertEquals(View.GONE, activity.rightButton.getVisibility());
		// Clears the played record, so the check below proves the play button itself played the
		// word.
		shadowOf(Environment.thirdPool).clearPlayed();
		App.tap(activity.playButton);
		assertTrue(shadowOf(Environment.thirdPool).wasResourcePlayed(R.raw.forage_harvester));
		App.tap(activity.leftButton);
		assertEquals("Sugar cane harvester", activity.labelText.getText().toString());
	}

	@Test
	public void animalPicturesPlayTheirCallAndTheBellShowsOnlyForACall() {
		MainActivity activity = App.start();
		App.tap(activity.animalsView);
		assertEquals(View.VISIBLE, activity.musicView.getVisibility());
		// Taps the first child of every page the pager has built, which must include the cow and
		// sheep pictures.
		for (int i = 0; i < activity.pager.getChildCount(); i++) {
			App.tap(((ViewGroup) activity.pager.getChildAt(i)).getChildAt(0));
		}
		assertTrue(shadowOf(Environment.secondPool).wasResourcePlayed(R.raw._cow));
		assertTrue(shadowOf(Environment.secondPool).wasResourcePlayed(R.raw._sheep));
		// Page 16 is expected to be the foal, whose page hides the bell; products after back must
		// hide it as well.
		activity.pager.setCurrentItem(16);
		assertEquals("Foal", activity.labelText.getText().toString());
		assertEquals(View.INVISIBLE, activity.musicView.getVisibility());
		App.tap(activity.backButton);
		App.tap(activity.productsView);
		assertEquals(View.INVISIBLE, activity.musicView.getVisibility());
	}

	@Test
	public void tractorDrivesOffWithTheVehicleCallAndReturns() {
		MainActivity activity = App.start();
		App.tap(activity.tractorView);
		assertTrue(shadowOf(Environment.talkPool).wasResourcePlayed(R.raw._tractor));
		assertEquals(activity.animation1, activity.tractorView.getAnimation());
		// Keeps the return animation's start time; a different value after 3000 ms shows it was
		// started again.
		long returned = activity.animation2.getStartTime();
		App.later(3000);
		assertNotEquals(returned, activity.animation2.getStartTime());

		// From the vehicles section the tractor must play the combine harvester call instead.
		App.tap(activity.vehiclesView);
		App.tap(activity.tractorView);
		assertTrue(shadowOf(Environment.talkPool).wasResourcePlayed(R.raw._combineharvester));
	}

	@Test
	public void practiceSpeaksAWordAndMarksWrongAndRightTaps() {
		MainActivity activity = App.start();
		App.tap(activity.chooseView);
		ImageView[] pictures = {activity.practiceItem1, activity.practiceItem2, activity.practiceItem3, activity.practiceItem4};
		int[] ids = {Environment.practiceItemID1, Environment.practiceItemID2, Environment.practiceItemID3, Environment.practiceItemID4};
		HashSet<Integer> different = new HashSet<>();
		for (int id : ids) {
			different.add(id);
		}
		// The four pictures must show four different items.
		assertEquals(4, different.size());
		assertTrue(shadowOf(Environment.talkPool).wasResourcePlayed(R.raw._whichoneis));
		int right = 0;
		// Finds the slot holding the correct item; wrong is the next slot, with 3 wrapping to 0.
		while (ids[right] != Environment.practiceCorrectItemID) {
			right++;
		}
		int wrong = (right + 1) % 4;

		App.tap(pictures[right]);
		// VISIBLE is 0, INVISIBLE 4 and GONE 8, so the bitwise AND is 4 only when all four marks
		// are INVISIBLE; a tap before the word is spoken must show none.
		assertEquals(View.INVISIBLE, activity.answerView1.getVisibility() & activity.answerView2.getVisibility()
				& activity.answerView3.getVisibility() & activity.answerView4.getVisibility());

		// After practiceDelay the word must be shown and spoken from activePool; the taps below
		// come after a further itemDelay.
		App.later(Environment.practiceDelay);
		Item word = Environment.practiceSelectedItems.get(Environment.practiceCorrectItemID);
		assertEquals(word.name, activity.labelText.getText().toString());
		assertTrue(shadowOf(Environment.activePool).wasResourcePlayed(soundOf(word)));
		App.later(Environment.itemDelay);

		App.tap(pictures[wrong]);
		// Child 1 of each picture's parent is its answer mark: a wrong tap shows it and keeps the
		// quiz enabled, a right tap shows it and disables the quiz until practiceDelay later hides
		// it.
		assertEquals(View.VISIBLE, ((ViewGroup) pictures[wrong].getParent()).getChildAt(1).getVisibility());
		assertTrue(Environment.practiceEnabled);
		App.tap(pictures[right]);
		assertEquals(View.VISIBLE, ((ViewGroup) pictures[right].getParent()).getChildAt(1).getVisibility());
		assertFalse(Environment.practiceEnabled);
		App.later(Environment.practiceDelay);
		assertEquals(View.INVISIBLE, ((ViewGroup) pictures[right].getParent()).getChildAt(1).getVisibility());
	}

	/**
	 * Reads each WORDS row as image then sound and returns the sound of the first row whose image
	 * equals item.imageSource, or 0 when none does.
	 */
	static int soundOf(Item item) {
		for (int[] word : Item.WORDS) {
			if (word[0] == item.imageSource) {
				return word[1];
			}
		}
		return 0;
	}
}
