package com.zentavio.alaabtalima;

import android.graphics.Typeface;
import android.media.SoundPool;

import java.util.ArrayList;

/**
 * The app's shared state: MainActivity and its helpers read and write these fields.
 */
public class Environment {
	public static ArrayList<Item> firstItems; //foods
	public static ArrayList<Item> secondItems; //animals
	public static ArrayList<Item> thirdItems; //vehicles
	public static ArrayList<Item> activeItems;

	public static SoundPool firstPool;
	public static SoundPool secondPool;
	public static SoundPool thirdPool;
	public static SoundPool talkPool;
	public static SoundPool activePool;
	public static int streamID;
	public static boolean mute;

	public static int chickSoundID, cowSoundID, dogSoundID, donkeySoundID, duckSoundID, ducklingSoundID,
			goatSoundID, gooseSoundID, henSoundID, horseSoundID, lambSoundID, pigSoundID, ponySoundID,
			roosterSoundID, sheepSoundID, turkeySoundID;
	public static int combineharvesterSoundID, cropplaneSoundID, forageharvesterSoundID,
			sugarcaneharvesterSoundID, tractorSoundID;
	public static int whichID, greatID, welldoneID, greatJobID, noID, no2ID, no3ID;
	public static int tractorID, harvesterID, vehicleID;
	public static int memoryFlipID, memoryCorrectID, memorySuccessID;

	public static int heightInPixels;
	public static int widthInPixels;
	public static double screenRatio;
	public static int shortTractorHeight, shortTractorWidth, longTractorHeight, longTractorWidth;
	public static int pagerWidth, pagerHeight;
	public static Typeface tf;

	// Drawing: widths in px, drawColor a colour value, selectedTool 0 fill, 1 brush, 2 pen, 3 eraser.
	public static int strokeWidth, brushWidth, penWidth, eraseWidth, eraseR;
	public static boolean erase;
	public static int drawColor;
	public static int selectedTool;
	public static int drawWidth, drawHeight;
	public static int colorLayoutHeight;
	public static int colorCount = 20;
	public static ArrayList<MyColor> mycolors;
	// The coloring pictures, in the order of the picture grid.
	public static int[] bitmapIds = {R.drawable.bitmap1, R.drawable.bitmap2, R.drawable.bitmap3, R.drawable.bitmap4,
			R.drawable.bitmap5, R.drawable.bitmap6, R.drawable.bitmap7, R.drawable.bitmap8};

	// Memory game: memoryGameTopic 0 food, 1 animals, 2 vehicles; memoryImages the dealt pictures.
	public static int memoryGameLevel;
	public static int memoryGameColumnCount, memoryGameRowCount;
	public static int memoryGameTopic;
	public static int memoryGridSize;
	public static ArrayList<Integer> memoryImages;

	// Practice: the prompt, then the word after practiceDelay ms, then answers after itemDelay ms.
	public static ArrayList<Item> practiceSelectedItems;
	public static int practiceItemID1, practiceItemID2, practiceItemID3, practiceItemID4;
	public static int practiceCorrectItemID;
	public static boolean practiceEnabled;
	public static int practiceDelay = 1500;
	public static int itemDelay = 500;
}
