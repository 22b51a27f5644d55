package com.zentavio.alaabtalima;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The memory game: cards of one topic face down in gridView, turned in pairs. A finished grid raises
 * the level and deals the next, larger grid with the next topic.
 */
public class MemoryGame implements View.OnTouchListener {
	MainActivity activity;
	ImageView[] cards;
	// Face up cards, found or open.
	boolean[] open;
	// The open cards not yet compared, -1 when none.
	int first = -1, second = -1;
	int found;
	int back;
	// Columns and rows of each level, the last one for every level after it.
	static final int[][] GRIDS = {{2, 2}, {2, 3}, {3, 4}, {4, 4}, {4, 5}};
	// Both delays are in ms: two different cards turn back, and the next level is dealt.
	long turnDelay = 1000;
	long levelDelay = 2000;

	final Runnable turnBackRunnable = new Runnable() {
		public void run() {
			open[first] = false;
			open[second] = false;
			int card1 = first, card2 = second;
			first = -1;
			second = -1;
			turn(card1, back);
			turn(card2, back);
		}
	};

	final Runnable nextLevelRunnable = new Runnable() {
		public void run() {
			activity.closeLevelSuccessDialog();
			int[] grid = GRIDS[Math.min(Environment.memoryGameLevel, GRIDS.length - 1)];
			Environment.memoryGameColumnCount = grid[0];
			Environment.memoryGameRowCount = grid[1];
			Environment.memoryGameTopic = (Environment.memoryGameTopic + 1) % 3;
			startGame();
		}
	};

	public MemoryGame(MainActivity activity) {
		this.activity = activity;
	}

	/**
	 * Deals memoryGameColumnCount x memoryGameRowCount cards of the topic face down: half as many
	 * different pictures, twice each, shuffled.
	 */
	public void startGame() {
		activity.setGameLevel();
		activity.setGridViewSize();
		int topic = Environment.memoryGameTopic;
		int count = Environment.memoryGameColumnCount * Environment.memoryGameRowCount;
		int size = Environment.memoryGridSize / Environment.memoryGameRowCount;
		ArrayList<Item> items = new ArrayList<>(topic == 0 ? Environment.firstItems : topic == 1 ? Environment.secondItems : Environment.thirdItems);
		back = topic == 0 ? R.drawable.memory_food : topic == 1 ? R.drawable.memory_animal : R.drawable.memory_vehicle;
		Collections.shuffle(items);
		Environment.memoryImages.clear();
		for (int i = 0; i < count / 2; i++) {
			Environment.memoryImages.add(items.get(i).imageSource);
			Environment.memoryImages.add(items.get(i).imageSource);
		}
		Collections.shuffle(Environment.memoryImages);

		GridLayout gridView = activity.gridView;
		gridView.removeAllViews();
		gridView.setColumnCount(Environment.memoryGameColumnCount);
		gridView.setRowCount(Environment.memoryGameRowCount);
		cards = new ImageView[count];
		open = new boolean[count];
		found = 0;
		for (int i = 0; i < count; i++) {
			cards[i] = new ImageView(activity);
			cards[i].setImageResource(back);
			cards[i].setTag(i);
			cards[i].setOnTouchListener(this);
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = size;
			params.height = size;
			cards[i].setLayoutParams(params);
			gridView.addView(cards[i]);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only ACTION_UP acts, on a face down card while fewer than two are open.
		int i = (Integer) view.getTag();
		if (event.getAction() == MotionEvent.ACTION_UP && !open[i] && second == -1) {
			open[i] = true;
			if (first == -1) {
				first = i;
			}
			else {
				second = i;
			}
			play(Environment.memoryFlipID);
			turn(i, Environment.memoryImages.get(i));
		}
		return true;
	}

	/**
	 * Turns card i: it shrinks to the middle, takes the image and grows back. The second open card
	 * is compared with the first once its picture shows.
	 */
	void turn(final int i, final int image) {
		Animation toMiddle = AnimationUtils.loadAnimation(activity, R.anim.to_middle);
		toMiddle.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				cards[i].setImageResource(image);
				cards[i].startAnimation(AnimationUtils.loadAnimation(activity, R.anim.from_middle));
				if (i == second) {
					compare();
				}
			}
		});
		cards[i].startAnimation(toMiddle);
	}

	void compare() {
		if (!Environment.memoryImages.get(first).equals(Environment.memoryImages.get(second))) {
			activity.handler.postDelayed(turnBackRunnable, turnDelay);
			return;
		}
		play(Environment.memoryCorrectID);
		tick(first);
		tick(second);
		first = -1;
		second = -1;
		found += 2;
		if (found == cards.length) {
			play(Environment.memorySuccessID);
			Environment.memoryGameLevel++;
			activity.showLevelSuccessDialog();
			activity.handler.postDelayed(nextLevelRunnable, levelDelay);
		}
	}

	// A found card keeps its picture, with the tick in its lower right third.
	void tick(int i) {
		Bitmap face = BitmapFactory.decodeResource(activity.getResources(), Environment.memoryImages.get(i)).copy(Bitmap.Config.ARGB_8888, true);
		int width = face.getWidth(), height = face.getHeight();
		new Canvas(face).drawBitmap(activity.tickBitmap, null, new Rect(width * 2 / 3, height * 2 / 3, width, height), null);
		cards[i].setImageBitmap(face);
	}

	void play(int soundID) {
		if (!Environment.mute) {
			Environment.talkPool.play(soundID, 1, 1, 0, 0, 1);
		}
	}
}
