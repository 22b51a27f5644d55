/*
 * Plays the memory game through taps on gridView cards and checks each card's drawable resource,
 * the shuffled Environment.memoryImages, the level and the talkPool sounds. play runs before every
 * test: it opens the game and picks the card back for the current memoryGameTopic, which indexes
 * food, animal and vehicle. face reads a card, flip turns one, and pairOf finds its twin in
 * memoryImages.
 */
package com.zentavio.alaabtalima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The memory game. */
@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {
	MainActivity activity;
	/**
	 * Resource of a face-down card for this game's topic.
	 */
	int back;

	@After
	public void end() {
		App.end();
	}

	@Before
	public void play() {
		activity = App.start();
		App.tap(activity.playView);
		// memoryGameTopic must be 0, 1 or 2, or the array index throws.
		back = new int[]{R.drawable.memory_food, R.drawable.memory_animal, R.drawable.memory_vehicle}[Environment.memoryGameTopic];
	}

	/** The resource the card shows, 0 for a drawn picture. */
	private int face(int card) {
		return shadowOf(((ImageView) activity.gridView.getChildAt(card)).getDrawable()).getCreatedFromResId();
	}

	/** Taps a card and lets it turn. */
	private void flip(int card) {
		App.tap(activity.gridView.getChildAt(card));
		App.later(300);
	}

	/** The other card with the same picture. */
	private static int pairOf(int card) {
		ArrayList<Integer> images = Environment.memoryImages;
		// If card is the first index of its image, the twin is the last one, else the first: with
		// [A,B,A,B], card 0 gives 2 and card 2 gives 0; each image must appear exactly twice.
		return images.indexOf(images.get(card)) == card ? images.lastIndexOf(images.get(card)) : images.indexOf(images.get(card));
	}

	@Test
	public void playDealsTwoPairsFaceDown() {
		assertEquals(View.VISIBLE, activity.gameView.getVisibility());
		assertEquals("Level 0", activity.labelText.getText().toString());
		assertEquals(2, activity.gridView.getColumnCount());
		assertEquals(4, activity.gridView.getChildCount());
		ArrayList<Integer> images = Environment.memoryImages;
		assertEquals(2, Collections.frequency(images, images.get(0)));
		assertEquals(2, Collections.frequency(images, images.get(3 - pairOf(0))));
		ArrayList<Item> items = new ArrayList[]{Environment.firstItems, Environment.secondItems, Environment.thirdItems}[Environment.memoryGameTopic];
		for (int i = 0; i < 4; i++) {
			assertEquals(back, face(i));
			boolean ofTopic = false;
			for (Item item : items) {
				// An image belongs to the topic when any item's imageSource equals it.
				ofTopic |= item.imageSource == images.get(i);
			}
			assertTrue(ofTopic);
		}
	}

	@Test
	public void findingBothPairsRaisesTheLevelAndDealsTwoByThree() {
		int topic = Environment.memoryGameTopic;
		// A card not paired with card 0: 1, unless card 0's twin is 1, then 2.
		int other = pairOf(0) == 1 ? 2 : 1;
		flip(0);
		assertEquals((int) Environment.memoryImages.get(0), face(0));
		flip(pairOf(0));
		Bitmap found = ((BitmapDrawable) ((ImageView) activity.gridView.getChildAt(0)).getDrawable()).getBitmap();
		// A found card must carry the tick: its pixel at 5/6 of width and height must match
		// tickBitmap at (48,48).
		assertEquals(activity.tickBitmap.getPixel(48, 48), found.getPixel(found.getWidth() * 5 / 6, found.getHeight() * 5 / 6));
		assertTrue(shadowOf(Environment.talkPool).wasResourcePlayed(R.raw._memory_correct));
		assertEquals(0, Environment.memoryGameLevel);
		flip(other);
		flip(pairOf(other));
		assertEquals(1, Environment.memoryGameLevel);
		assertTrue(activity.levelSuccessDialog.isShowing());
		assertTrue(shadowOf(Environment.talkPool).wasResourcePlayed(R.raw._memory_success));
		// After 2000 ms the dialog must close and a 2 by 3 grid be dealt, with the topic moved on
		// by one of three.
		App.later(2000);
		assertFalse(activity.levelSuccessDialog.isShowing());
		assertEquals(2, activity.gridView.getColumnCount());
		assertEquals(6, activity.gridView.getChildCount());
		assertEquals((topic + 1) % 3, Environment.memoryGameTopic);
		assertEquals("Level 1", activity.labelText.getText().toString());
	}

	@Test
	public void aWrongPairTurnsBackAndStaysUnfound() {
		int other = pairOf(0) == 1 ? 2 : 1;
		flip(0);
		flip(other);
		assertEquals((int) Environment.memoryImages.get(other), face(other));
		// 1300 ms is expected to be enough for an unmatched pair to turn face down again.
		App.later(1300);
		assertEquals(back, face(0));
		assertEquals(back, face(other));
		flip(other);
		assertEquals((int) Environment.memoryImages.get(other), face(other));
	}

	@Test
	public void aThirdTapWhileTwoAreOpenChangesNothing() {
		flip(0);
		flip(pairOf(0) == 1 ? 2 : 1);
		// With two cards open a third tap must leave its card face down; once they close, the same
		// tap turns it.
		flip(pairOf(0));
		assertEquals(back, face(pairOf(0)));
		App.later(1300);
		flip(pairOf(0));
		assertEquals((int) Environment.memoryImages.get(0), face(pairOf(0)));
	}
}
