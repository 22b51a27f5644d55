/*
 * Builds the learning items. CreateItem stores the name and picture, finds the picture's word in
 * WORDS by its drawable id, loads that sound into the pool of the item's type and appends the item
 * to that type's list. The Environment pools and lists must therefore exist before the first call.
 */
package com.zentavio.alaabtalima;

import android.content.Context;
import android.media.SoundPool;

import java.util.ArrayList;

/**
 * One thing to learn: its name, its picture and its spoken word, loaded into the pool of its type.
 */
public class Item {
	public String name;
	public int imageSource;
	/**
	 * The pool's id for the spoken word; it stays 0 when WORDS has no row for the picture.
	 */
	public int soundID;

	// Each picture with the word spoken for it.
	static final int[][] WORDS = {
			{R.drawable.food_eggs, R.raw.egg}, {R.drawable.food_milk, R.raw.milk},
			{R.drawable.food_cheese, R.raw.cheese}, {R.drawable.food_corn, R.raw.corn},
			{R.drawable.food_sun_flowers, R.raw.sunflower}, {R.drawable.food_wheat, R.raw.wheat},
			{R.drawable.food_hay_bails, R.raw.hay_bale}, {R.drawable.food_seed, R.raw.seed},
			{R.drawable.food_beans, R.raw.green_beans}, {R.drawable.food_carrots, R.raw.carrot},
			{R.drawable.food_potatoes, R.raw.potato}, {R.drawable.food_tomatoes, R.raw.tomato},
			{R.drawable.food_eggplant, R.raw.eggplant}, {R.drawable.food_radish, R.raw.radish},
			{R.drawable.food_bell_peppers, R.raw.bell_pepper}, {R.drawable.food_artichokes, R.raw.artichoke},
			{R.drawable.food_strawberry, R.raw.strawberry}, {R.drawable.food_grapes, R.raw.grape},
			{R.drawable.food_apples, R.raw.apple}, {R.drawable.food_oranges, R.raw.orange},
			{R.drawable.food_cherry, R.raw.cherry}, {R.drawable.food_peaches, R.raw.peach},
			{R.drawable.food_plums, R.raw.plum},
			{R.drawable.animal_cow, R.raw.cow}, {R.drawable.animal_sheep, R.raw.sheep},
			{R.drawable.animal_hen, R.raw.hen}, {R.drawable.animal_goat, R.raw.goat},
			{R.drawable.animal_donkey, R.raw.donkey}, {R.drawable.animal_horse, R.raw.horse},
			{R.drawable.animal_duck, R.raw.duck}, {R.drawable.animal_goose, R.raw.goose},
			{R.drawable.animal_pony, R.raw.pony}, {R.drawable.animal_pig, R.raw.pig},
			{R.drawable.animal_rooster, R.raw.rooster}, {R.drawable.animal_turkey, R.raw.turkey},
			{R.drawable.animal_dog, R.raw.dog}, {R.drawable.animal_chick, R.raw.chick},
			{R.drawable.animal_lamb, R.raw.lamb}, {R.drawable.animal_duckling, R.raw.duckling},
			{R.drawable.animal_foal, R.raw.foal}, {R.drawable.animal_calf, R.raw.calf},
			{R.drawable.vehicles_tractor, R.raw.tractor}, {R.drawable.vehicles_trailer, R.raw.trailer},
			{R.drawable.vehicles_combine_harvester, R.raw.combine_harvester},
			{R.drawable.vehicles_crop_duster, R.raw.crop_duster}, {R.drawable.vehicles_planter, R.raw.planter},
			{R.drawable.vehicles_plow, R.raw.plow}, {R.drawable.vehicles_sprayer, R.raw.sprayer},
			{R.drawable.vehicles_spreader, R.raw.spreader}, {R.drawable.vehicles_baler, R.raw.baler},
			{R.drawable.vehicles_tractor_with_loader, R.raw.tractor_with_loader},
			{R.drawable.vehicles_sugarcane_harvester, R.raw.sugar_cane_harvester},
			{R.drawable.vehicles_forage_harvester, R.raw.forage_harvester}};

	/**
	 * Types: 1 food (firstPool, firstItems), 2 animals (secondPool, secondItems), 3 vehicles
	 * (thirdPool, thirdItems).
	 */
	public static Item CreateItem(String name, int imageSource, int type, Context context) {
		Item item = new Item();
		item.name = name;
		item.imageSource = imageSource;
		// Any type other than 1 or 2 falls to the vehicles' pool and list; type 5, for example, is
		// stored as a vehicle.
		SoundPool pool = type == 1 ? Environment.firstPool : type == 2 ? Environment.secondPool : Environment.thirdPool;
		ArrayList<Item> items = type == 1 ? Environment.firstItems : type == 2 ? Environment.secondItems : Environment.thirdItems;
		// Every row is checked with no stop at a match; a picture listed twice would load both
		// sounds and keep the later id.
		for (int[] word : WORDS) {
			if (word[0] == imageSource) {
				// SoundPool.load returns the id at once and loads in the background, so the sound
				// may not play straight away.
				item.soundID = pool.load(context, word[1], 1);
			}
		}
		// Appended on every call: the same arguments given twice make two entries and load the
		// sound twice.
		items.add(item);
		return item;
	}
}
