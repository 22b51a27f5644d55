/*
 * Runs every screen of the app in one activity: a start menu, a paged browser of food, animal and
 * vehicle pictures with their sounds, a memory game, a four-picture listening quiz and a drawing
 * board with a picture chooser. onCreate reads the saved choices, calls initialize to fill the
 * shared static state in Environment (item lists, sound pools, screen-derived sizes, colours),
 * then builds each screen in code and adds it to one root layout. Each open*View method sets
 * `mode` (0 menu, 1 items, 2 game, 3 practice, 4 draw, 5 images), makes one screen visible and
 * switches the music. Every tap on a registered view reaches onTouch, which dispatches by view ID.
 * Delayed sounds, quiz steps and the idle shake loops run as Runnables on one Handler, and
 * openMenuView and onDestroy remove them.
 */
package com.zentavio.alaabtalima;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.SlowViewPager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Listens to touches itself, so every view given setOnTouchListener(this) is told apart only by
 * the numeric ID set when it was created; those IDs must stay unique and match the cases in
 * onTouch.
 */
public class MainActivity extends FragmentActivity implements View.OnTouchListener {

	/**
	 * Width of the promotion dialog, set by createEndPromoDialog and used as both width and height
	 * when onBackPressed shows it.
	 */
	int adPromoWidth;
	AdView adView;
	/**
	 * Stays null until createEndPromoDialog runs; while null, onBackPressed on the menu falls
	 * through to the rate dialog or to exiting.
	 */
	Dialog endPromoDialog;
	/**
	 * Reassigned by every preference getter and setter below, which pick either the "SCORE" or the
	 * "CHOICE" file each time, so its value depends on the last helper called.
	 */
	SharedPreferences sharedPref;

	public Bitmap imageBitmap;

	RelativeLayout mainLayout;

	ImageView buyButton;
	BillingManager billingManager;
	/**
	 * isBuy comes from the saved "BUY" flag in onCreate and skips both ad setups there; either
	 * flag hides the buy button when the top bar is built.
	 */
	public Boolean isBuy = false;
	public Boolean isProblem = false;

	ViewGroup menuView;
	ImageView labelView;
	ImageView productsView;
	ImageView animalsView;
	ImageView vehiclesView;
	ImageView playView;
	ImageView chooseView;
	ImageView pencilView;
	ImageView millView;

	ViewGroup itemView;
	ViewPager pager;
	PagerAdapter pagerAdapter;
	RelativeLayout actionRelative;
	ImageView musicView;
	ImageView leftButton;
	ImageView rightButton;
	ImageView playButton;

	ViewGroup gameView;
	GridLayout gridView;

	ViewGroup practiceView;
	RelativeLayout practiceLayout1;
	RelativeLayout practiceLayout2;
	RelativeLayout practiceLayout3;
	RelativeLayout practiceLayout4;
	ImageView practiceItem1;
	ImageView practiceItem2;
	ImageView practiceItem3;
	ImageView practiceItem4;
	ImageView answerView1;
	ImageView answerView2;
	ImageView answerView3;
	ImageView answerView4;

	ViewGroup drawView;
	ImageView fillView;
	ImageView brushView;
	ImageView penView;
	ImageView eraserView;
	ImageView newPageView;
	ImageView saveView;
	ImageView bitmapView;
	/**
	 * Holds the canvas and the chosen colouring picture (canvasBitmap, kidBitmap), which onDestroy
	 * recycles.
	 */
	DrawingView drawingView;
	ImageView bannerView;
	RecyclerView colorListView;

	RelativeLayout upperRelative;
	ImageView backButton;
	TextView labelText;
	ImageView volumeButton;
	ImageView tractorView;

	RelativeLayout appsRelative;

	GridView imagesView;
	GridViewAdapter gridAdapter;

	/**
	 * mPlayer1 plays on the menu (mode 0); mPlayer2 loops during the game, practice and drawing
	 * screens (modes 2 to 4). Either stays null if its creation fails in onCreate.
	 */
	MediaPlayer mPlayer1;
	MediaPlayer mPlayer2;

	Random random = new Random();

	/**
	 * Set true in onCreate when nothing was bought and the screen is at least 1.5 times taller
	 * than wide, e.g. 1920/1080 = 1.78.
	 */
	public boolean showAppsRelative = false;

	DisplayMetrics metrics;

	/**
	 * animDistance is the y position, inside the tools bar, that an unselected drawing tool slides
	 * down to; createDrawView sets it to one eighth of the bar height.
	 */
	ObjectAnimator backAnimation;
	ObjectAnimator towardAnimation;
	int animDistance;

	int successDialogSize;
	Dialog levelSuccessDialog;
	ImageView levelSuccessView;

	/**
	 * Decode options at half (inSampleSize 2) and a quarter (inSampleSize 4) of each side, so a
	 * 1000x800 source decodes to 500x400 or 250x200.
	 */
	public BitmapFactory.Options bitmapOptions;
	public BitmapFactory.Options bitmapOptions2;
	
	/**
	 * Every delayed Runnable in this class is posted on this one Handler, which is what lets
	 * removeCallbacks on it cancel pending quiz steps, sounds and shakes.
	 */
	Handler handler = new Handler();
	/**
	 * Milliseconds openItemView waits before playing the sound of the first picture.
	 */
	int delay = 500;

	Animation animation1;
	Animation animation2;
	Animation animation3;
	Animation animation4;
	Animation animation5;
	/**
	 * Each flag turns true on the first tap of its view and stops the matching shake loop from
	 * reposting itself.
	 */
	boolean tractorClicked;
	boolean kidClicked;

	Drawable bg;
	Drawable bg2;

	/**
	 * Screen code read by changeVolume, onStart, onResume and onBackPressed: 0 menu, 1 items, 2
	 * memory game, 3 practice, 4 drawing, 5 picture chooser.
	 */
	int mode = 0;
	/**
	 * Category last chosen by openItems (1 food, 2 animals, 3 vehicles); soundAnimation uses it to
	 * pick which position table applies.
	 */
	int itemType = 1;

	String test_device_id = "4455EDB53CF76933CEBFD8EC54830AE5";

	/**
	 * animationDelay is how long after a tractor tap the return animation starts; shakeDelay is
	 * both the first wait and the repeat interval of the shake loops.
	 */
	long animationDelay = 3000;
	long shakeDelay = 4000;

	/**
	 * Posted by openItemView so the first picture's sound starts shortly after the screen appears;
	 * openMenuView removes it if the user leaves first.
	 */
	final Runnable playSoundRunnable = new Runnable(){
		public void run(){
			playSound(0);
		}
	};

	/**
	 * Second step of a quiz round: after startPractice plays the spoken question, this plays the
	 * target item's sound from activePool and shows its name, and only after itemDelay more does
	 * it allow taps, so an answer given before the word was heard is ignored.
	 */
	final Runnable practiceWordRunnable = new Runnable(){
		public void run(){
			int soundID = Environment.practiceSelectedItems.get(Environment.practiceCorrectItemID).soundID;
			Environment.activePool.play(soundID, 1, 1, 0, 0, 1);
			String itemName = Environment.practiceSelectedItems.get(Environment.practiceCorrectItemID).name;
			labelText.setText(itemName);
			// Enabling is deferred rather than immediate; onTouch answers false for quiz taps
			// until enablePracticeRunnable has run.
			handler.postDelayed(enablePracticeRunnable, Environment.itemDelay);
		}
	};

	/**
	 * Posted by correctAnswer so a new round starts after practiceDelay, once the praise sound has
	 * had time to play.
	 */
	final Runnable nextPracticeRunnable = new Runnable(){
		public void run(){
			startPractice();
		}
	};

	/**
	 * Sets the flag onTouch checks before it grades a quiz tap.
	 */
	final Runnable enablePracticeRunnable = new Runnable(){
		public void run(){
			Environment.practiceEnabled = true;
		}
	};

	/**
	 * Brings the tractor back in with the from_left animation after a tap sent it off with
	 * to_right.
	 */
	final Runnable tractorResetRunnable = new Runnable(){
		public void run(){
			tractorView.clearAnimation();
			tractorView.setAnimation(animation2);
			tractorView.startAnimation(animation2);
		}
	};

	/**
	 * Shakes the tractor every shakeDelay ms and reposts itself; once tractorClicked is true the
	 * next run neither shakes nor reposts, so the loop ends for good.
	 */
	final Runnable tractorShakeRunnable = new Runnable(){
		public void run(){
			if (!tractorClicked)
			{
				tractorView.clearAnimation();
				tractorView.setAnimation(animation4);
				tractorView.startAnimation(animation4);
				handler.postDelayed(tractorShakeRunnable, shakeDelay);
			}
		}
	};

	/**
	 * Same loop for the picture-chooser button on the drawing screen, ended by the first tap on
	 * that button (kidClicked).
	 */
	final Runnable kidShakeRunnable = new Runnable(){
		public void run(){
			if (!kidClicked)
			{
				bitmapView.clearAnimation();
				bitmapView.setAnimation(animation5);
				bitmapView.startAnimation(animation5);
				handler.postDelayed(kidShakeRunnable, shakeDelay);
			}
		}
	};

	/**
	 * Number of launches (counted by setPlayCount in onCreate) after which a back press on the
	 * menu offers the rate dialog.
	 */
	int playRateLimit = 2;

	/**
	 * Tick image decoded once in initialize and kept for the activity's lifetime.
	 */
	public Bitmap tickBitmap;

	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
	 */
	final int PERMISSIONS_REQUEST_WRITE_EXTERNAL = 1;
	/**
	 * Becomes true only when the storage permission is found granted or granted in the callback;
	 * saveBitmap writes nothing while it is false.
	 */
	public boolean writePermission = false;
	/**
	 * The page that Yes on the new page question starts once its save has the permission: a
	 * picture index, -1 for a blank page, or null when none waits.
	 */
	Integer newPageAfterSave;

	/**
	 * The billing manager gets the result first; only results it does not handle go on to the
	 * framework.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// handleActivityResult returns true when the result belonged to the purchase flow.
		if (!billingManager.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d("", "onActivityResult handled by IABUtil.");
		}
	}

	//region BuyHelper
	public int getBuyChoise() {
		// Returns 1 once setBuyChoise has run; the default 0 means no purchase was recorded.
		sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
		return sharedPref.getInt("BUY", 0);
	}

	public void setBuyChoise() {
		// commit writes synchronously, so the purchase flag is on disk before this method returns.
		sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("BUY", 1);
		edit.commit();
	}

	public void createBuyDialog()
	{
		// Yes hands over to billingManager.startBuy; No only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.remove_ads)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						billingManager.startBuy();
					}
				})
				.setNegativeButton(R.string.no, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	//endregion

	//region MuteHelper
	public int getMuteChoise() {
		// 1 means muted; onCreate copies this into Environment.mute before any sound is played.
		sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
		return sharedPref.getInt("MUTE", 0);
	}

	public void setMuteChoise(int mute) {
		sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("MUTE", mute);
		edit.commit();
	}
	//endregion

	//region MediaPlayerHelper
	public void startMainMusic()
	{
		// Skips a player that failed to be created, one already playing, and any start while
		// muted.
		if (mPlayer1 != null && !mPlayer1.isPlaying() && !Environment.mute) {
			mPlayer1.start();
		}
	}

	public void startGameMusic()
	{
		// Same guards as startMainMusic for the looping game music.
		if (mPlayer2 != null && !mPlayer2.isPlaying() && !Environment.mute) {
			mPlayer2.start();
		}
	}

	public void pauseMainMusic()
	{
		// Pausing keeps the position, so the next start resumes the song where it stopped.
		if (mPlayer1 != null && mPlayer1.isPlaying()) {
			mPlayer1.pause();
		}
	}

	public void pauseGameMusic()
	{
		if (mPlayer2 != null && mPlayer2.isPlaying()) {
			mPlayer2.pause();
		}
	}
	//endregion

	public void arrangeSoundLevel() {
		// Raises the music stream only when it is below half of its maximum, and then to two
		// thirds. With a maximum of 15: 15/2 = 7, so a volume of 5 becomes 15*2/3 = 10, while 8 is
		// left as it is.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Integer division: for an odd maximum the half is rounded down.
		if (initialVolume < maxVolume/2) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume*2/3, 0);
		}
	}

	/**
	 * Toggles mute, saves it, swaps the icon, and on unmute restarts only the music of the current
	 * screen: the menu song for mode 0, the game song for modes 2 to 4, none for modes 1 and 5.
	 */
	public void changeVolume() {
		Environment.mute = !Environment.mute;
		if (Environment.mute) {
			volumeButton.setImageResource(R.drawable.mute);
			setMuteChoise(1);
			pauseMainMusic();
			pauseGameMusic();
		}
		else {
			volumeButton.setImageResource(R.drawable.volume_on);
			setMuteChoise(0);
			// Unmuting on the item screen (mode 1) or the picture chooser (mode 5) starts no
			// music, matching what those screens play when opened.
			if (mode == 0) {
				startMainMusic();
			} else if (mode == 2 || mode == 3 || mode == 4) {
				startGameMusic();
			}
		}
	}

	/**
	 * Looks up the item at position in activeItems and plays its sound on activePool, so both must
	 * have been set together by openItems; the stream is stored so openMenuView can stop it.
	 */
	public void playSound(int position)
	{
		if (!Environment.mute) {
			Item item = Environment.activeItems.get(position);
			// streamID is shared by all pools and holds only the most recent stream.
			Environment.streamID = Environment.activePool.play(item.soundID, 1, 1, 0, 0, 1);
		}
	}

	/**
	 * Fills the shared state every screen builder reads, so onCreate calls it before any
	 * create*View: sound pools and sound IDs, item lists, screen-derived sizes, typeface, stroke
	 * widths, animations and the colour palette.
	 */
	public void initialize()
	{
		// New lists each time; addItems fills them through Item.CreateItem using the category
		// numbers 1, 2 and 3.
		Environment.firstItems = new ArrayList<Item>(); //foods
		Environment.secondItems = new ArrayList<Item>(); //animals
		Environment.thirdItems = new ArrayList<Item>(); //vehicles

		// The pools of an earlier instance are released before they are replaced.
		if (Environment.firstPool != null) {
			Environment.firstPool.release();
			Environment.secondPool.release();
			Environment.thirdPool.release();
			Environment.talkPool.release();
		}

		// Each pool allows one stream at a time, so a new sound in a pool cuts off the previous
		// one in that same pool.
		Environment.firstPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		Environment.secondPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		Environment.thirdPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		// Animal sound IDs live in secondPool; soundAnimation plays them through activePool, which
		// openItems sets to secondPool for category 2.
		Environment.chickSoundID = Environment.secondPool.load(this, R.raw._chick, 1);
		Environment.cowSoundID = Environment.secondPool.load(this, R.raw._cow, 1);
		Environment.dogSoundID = Environment.secondPool.load(this, R.raw._dog, 1);
		Environment.donkeySoundID = Environment.secondPool.load(this, R.raw._donkey, 1);
		Environment.duckSoundID = Environment.secondPool.load(this, R.raw._duck, 1);
		Environment.ducklingSoundID = Environment.secondPool.load(this, R.raw._duckling, 1);
		Environment.goatSoundID = Environment.secondPool.load(this, R.raw._goat, 1);
		Environment.gooseSoundID = Environment.secondPool.load(this, R.raw._goose, 1);
		Environment.henSoundID = Environment.secondPool.load(this, R.raw._hen, 1);
		Environment.horseSoundID = Environment.secondPool.load(this, R.raw._horse, 1);
		Environment.lambSoundID = Environment.secondPool.load(this, R.raw._lamb, 1);
		Environment.pigSoundID = Environment.secondPool.load(this, R.raw._pig, 1);
		Environment.ponySoundID = Environment.secondPool.load(this, R.raw._pony, 1);
		Environment.roosterSoundID = Environment.secondPool.load(this, R.raw._rooster, 1);
		Environment.sheepSoundID = Environment.secondPool.load(this, R.raw._sheep, 1);
		Environment.turkeySoundID = Environment.secondPool.load(this, R.raw._turkey, 1);

		// Vehicle sound IDs live in thirdPool, the pool openItems activates for category 3.
		Environment.combineharvesterSoundID = Environment.thirdPool.load(this, R.raw._combineharvester, 1);
		Environment.cropplaneSoundID = Environment.thirdPool.load(this, R.raw._cropplane, 1);
		Environment.forageharvesterSoundID = Environment.thirdPool.load(this, R.raw._forageharvester, 1);
		Environment.sugarcaneharvesterSoundID = Environment.thirdPool.load(this, R.raw._sugarcaneharvester, 1);
		Environment.tractorSoundID = Environment.thirdPool.load(this, R.raw._tractor, 1);

		// Pool for spoken quiz prompts, praise, wrong-answer sounds and the tractor voice,
		// independent of the category on screen.
		Environment.talkPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

		Environment.whichID = Environment.talkPool.load(this, R.raw._whichoneis, 1);
		Environment.greatID = Environment.talkPool.load(this, R.raw._great, 1);
		Environment.welldoneID = Environment.talkPool.load(this, R.raw._welldone, 1);
		Environment.greatJobID = Environment.talkPool.load(this, R.raw._greatjob, 1);
		Environment.noID = Environment.talkPool.load(this, R.raw._no_short, 1);
		Environment.no2ID = Environment.talkPool.load(this, R.raw._no_2, 1);
		Environment.no3ID = Environment.talkPool.load(this, R.raw._no_3, 1);

		// Sound IDs are per pool, so the tractor and harvester sounds are loaded a second time
		// here for the tractor tap, which always plays on talkPool.
		Environment.tractorID = Environment.talkPool.load(this, R.raw._tractor, 1);
		Environment.harvesterID = Environment.talkPool.load(this, R.raw._combineharvester, 1);
		Environment.memoryFlipID = Environment.talkPool.load(this, R.raw._memory_flip, 1);
		Environment.memoryCorrectID = Environment.talkPool.load(this, R.raw._memory_correct, 1);
		Environment.memorySuccessID = Environment.talkPool.load(this, R.raw._memory_success, 1);

		// The tractor sound is the default until openItems picks the harvester for vehicles.
		Environment.vehicleID = Environment.tractorID;

		addItems();
		// Food is the default list; activePool is not set here and stays null until openItems or
		// startPractice sets it, which is why openMenuView checks it.
		Environment.activeItems = Environment.firstItems;
		// Topic for the memory game: 0, 1 or 2.
		Environment.memoryGameTopic = random.nextInt(3);

		// All layout sizes come from these raw display pixels. On a 1080x1920 screen screenRatio
		// is 1920/1080 = 1.78.
		Display display = getWindowManager().getDefaultDisplay();
		Environment.heightInPixels = display.getHeight();
		Environment.widthInPixels = display.getWidth();
		Environment.screenRatio = ((double)Environment.heightInPixels)/Environment.widthInPixels;
		// On a 1920-pixel-high screen the short tractor is 480x160 (height/4 by height/12) and the
		// long one 672x160 (480*7/5).
		Environment.shortTractorHeight = Environment.heightInPixels/12;
		Environment.shortTractorWidth = Environment.heightInPixels/4;
		Environment.longTractorHeight = Environment.shortTractorHeight;
		Environment.longTractorWidth = Environment.shortTractorWidth*7/5;
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Environment.tf = Typeface.createFromAsset(getAssets(), "Amatic-Bold.ttf");

		// Reused by other code that decodes images at reduced size.
		bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = 2;
		bitmapOptions2 = new BitmapFactory.Options();
		bitmapOptions2.inSampleSize = 4;

		// For a 1920-pixel height: brush 96, pen 19, eraser 160 with eraseR 80. The brush width is
		// the starting stroke.
		Environment.brushWidth = Environment.heightInPixels/20;
		Environment.penWidth = Environment.heightInPixels/100;
		Environment.eraseWidth = Environment.heightInPixels/12;
		Environment.strokeWidth = Environment.brushWidth;
		Environment.eraseR = Environment.eraseWidth/2;
		Environment.erase = false;

		// -1 means no tool chosen yet; the first openDrawView selects the brush.
		Environment.selectedTool = -1;

		// to_right and from_left drive the tractor off and back, rotate spins the mill, and the
		// two shakes feed the idle loops.
		animation1 = AnimationUtils.loadAnimation(this, R.anim.to_right);
		animation2 = AnimationUtils.loadAnimation(this, R.anim.from_left);
		animation3 = AnimationUtils.loadAnimation(this, R.anim.rotate);
		animation4 = AnimationUtils.loadAnimation(this, R.anim.shake);
		animation5 = AnimationUtils.loadAnimation(this, R.anim.shake_2);
		tractorClicked = false;
		kidClicked = false;

		// Indices 0 to 19 are filled below, so colorCount must be at least 20 or an assignment
		// throws; any extra slots stay 0.
		int[] colors = new int[Environment.colorCount];
		colors[0] = R.color.green;
		colors[1] = R.color.green4;
		colors[2] = R.color.green2;
		colors[3] = R.color.green3;
		colors[4] = R.color.blue4;
		colors[5] = R.color.blue2;
		colors[6] = R.color.blue;
		colors[7] = R.color.blue3;
		colors[8] = R.color.red;
		colors[9] = R.color.pink3;
		colors[10] = R.color.pink2;
		colors[11] = R.color.pink;
		colors[12] = R.color.orange2;
		colors[13] = R.color.orange;
		colors[14] = R.color.yellow;
		colors[15] = R.color.yellow2;
		colors[16] = R.color.brown;
		colors[17] = R.color.purple;
		colors[18] = R.color.gray;
		colors[19] = R.color.white;
		// Starts on green, the colour whose tool icons createDrawView sets first.
		Environment.drawColor = getResources().getColor(R.color.green);
		Environment.mycolors = new ArrayList<MyColor>();
		Environment.memoryImages = new ArrayList<>();
		this.tickBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tick);

		bg = getResources().getDrawable(R.drawable.bg);
		bg2 = getResources().getDrawable(R.drawable.bg2);

		for (int i = 0; i < Environment.colorCount; i++){
			Environment.mycolors.add(new MyColor(colors[i]));
		}

		// Colour i gets button drawable colorbutton(i+1), so the button order must stay in step
		// with the colors array above.
		for (int i = 0; i < Environment.colorCount; i++)
		{
			if (i == 0) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton1), this);
			} else if (i == 1) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton2), this);
			} else if (i == 2) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton3), this);
			} else if (i == 3) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton4), this);
			} else if (i == 4) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton5), this);
			} else if (i == 5) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton6), this);
			} else if (i == 6) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton7), this);
			} else if (i == 7) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton8), this);
			} else if (i == 8) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton9), this);
			} else if (i == 9) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton10), this);
			} else if (i == 10) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton11), this);
			} else if (i == 11) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton12), this);
			} else if (i == 12) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton13), this);
			} else if (i == 13) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton14), this);
			} else if (i == 14) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton15), this);
			} else if (i == 15) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton16), this);
			} else if (i == 16) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton17), this);
			} else if (i == 17) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton18), this);
			} else if (i == 18) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton19), this);
			} else if (i == 19) {
				Environment.mycolors.get(i).setDrawable(getResources().getDrawable(R.drawable.colorbutton20), this);
			}
		}
	}

	/**
	 * Registers every picture with its name and category (1 food, 2 animals, 3 vehicles). The
	 * order of calls inside a category sets each item's position, which soundAnimation relies on.
	 */
	public void addItems()
	{
		Item.CreateItem(getResources().getString(R.string.egg), R.drawable.food_eggs, 1, this);
		Item.CreateItem(getResources().getString(R.string.milk), R.drawable.food_milk, 1, this);
		Item.CreateItem(getResources().getString(R.string.cheese), R.drawable.food_cheese, 1, this);
		Item.CreateItem(getResources().getString(R.string.corn), R.drawable.food_corn, 1, this);
		Item.CreateItem(getResources().getString(R.string.sunflower), R.drawable.food_sun_flowers, 1, this);
		Item.CreateItem(getResources().getString(R.string.wheat), R.drawable.food_wheat, 1, this);
		Item.CreateItem(getResources().getString(R.string.haybale), R.drawable.food_hay_bails, 1, this);
		Item.CreateItem(getResources().getString(R.string.seed), R.drawable.food_seed, 1, this);
		Item.CreateItem(getResources().getString(R.string.greenbean), R.drawable.food_beans, 1, this);
		Item.CreateItem(getResources().getString(R.string.carrot), R.drawable.food_carrots, 1, this);
		Item.CreateItem(getResources().getString(R.string.potato), R.drawable.food_potatoes, 1, this);
		Item.CreateItem(getResources().getString(R.string.tomato), R.drawable.food_tomatoes, 1, this);
		Item.CreateItem(getResources().getString(R.string.eggplant), R.drawable.food_eggplant, 1, this);
		Item.CreateItem(getResources().getString(R.string.radish), R.drawable.food_radish, 1, this);
		Item.CreateItem(getResources().getString(R.string.bellpepper), R.drawable.food_bell_peppers, 1, this);
		Item.CreateItem(getResources().getString(R.string.artichoke), R.drawable.food_artichokes, 1, this);

		Item.CreateItem(getResources().getString(R.string.strawberry), R.drawable.food_strawberry, 1, this);
		Item.CreateItem(getResources().getString(R.string.grape), R.drawable.food_grapes, 1, this);
		Item.CreateItem(getResources().getString(R.string.apple), R.drawable.food_apples, 1, this);
		Item.CreateItem(getResources().getString(R.string.orange), R.drawable.food_oranges, 1, this);
		Item.CreateItem(getResources().getString(R.string.cherry), R.drawable.food_cherry, 1, this);
		Item.CreateItem(getResources().getString(R.string.peach), R.drawable.food_peaches, 1, this);
		Item.CreateItem(getResources().getString(R.string.plum), R.drawable.food_plums, 1, this);

		// soundAnimation numbers these animals from cow at 0 to duckling at 15; foal and calf
		// follow with no sound.
		Item.CreateItem(getResources().getString(R.string.cow), R.drawable.animal_cow, 2, this);
		Item.CreateItem(getResources().getString(R.string.sheep), R.drawable.animal_sheep, 2, this);
		Item.CreateItem(getResources().getString(R.string.hen), R.drawable.animal_hen, 2, this);
		Item.CreateItem(getResources().getString(R.string.goat), R.drawable.animal_goat, 2, this);
		Item.CreateItem(getResources().getString(R.string.donkey), R.drawable.animal_donkey, 2, this);
		Item.CreateItem(getResources().getString(R.string.horse), R.drawable.animal_horse, 2, this);
		Item.CreateItem(getResources().getString(R.string.duck), R.drawable.animal_duck, 2, this);
		Item.CreateItem(getResources().getString(R.string.goose), R.drawable.animal_goose, 2, this);
		Item.CreateItem(getResources().getString(R.string.pony), R.drawable.animal_pony, 2, this);
		Item.CreateItem(getResources().getString(R.string.pig), R.drawable.animal_pig, 2, this);

		Item.CreateItem(getResources().getString(R.string.rooster), R.drawable.animal_rooster, 2, this);
		Item.CreateItem(getResources().getString(R.string.turkey), R.drawable.animal_turkey, 2, this);
		Item.CreateItem(getResources().getString(R.string.dog), R.drawable.animal_dog, 2, this);
		Item.CreateItem(getResources().getString(R.string.chick), R.drawable.animal_chick, 2, this);
		Item.CreateItem(getResources().getString(R.string.lamb), R.drawable.animal_lamb, 2, this);
		Item.CreateItem(getResources().getString(R.string.duckling), R.drawable.animal_duckling, 2, this);
		Item.CreateItem(getResources().getString(R.string.foal), R.drawable.animal_foal, 2, this);
		Item.CreateItem(getResources().getString(R.string.calf), R.drawable.animal_calf, 2, this);

		// soundAnimation plays sounds only for tractor (0), combine harvester (2), crop duster
		// (3), sugarcane harvester (10) and forage harvester (11).
		Item.CreateItem(getResources().getString(R.string.tractor), R.drawable.vehicles_tractor, 3, this);
		Item.CreateItem(getResources().getString(R.string.trailer), R.drawable.vehicles_trailer, 3, this);
		Item.CreateItem(getResources().getString(R.string.combineharvester), R.drawable.vehicles_combine_harvester, 3, this);
		Item.CreateItem(getResources().getString(R.string.cropduster), R.drawable.vehicles_crop_duster, 3, this);
		Item.CreateItem(getResources().getString(R.string.planter), R.drawable.vehicles_planter, 3, this);
		Item.CreateItem(getResources().getString(R.string.plow), R.drawable.vehicles_plow, 3, this);
		Item.CreateItem(getResources().getString(R.string.sprayer), R.drawable.vehicles_sprayer, 3, this);
		Item.CreateItem(getResources().getString(R.string.spreader), R.drawable.vehicles_spreader, 3, this);
		Item.CreateItem(getResources().getString(R.string.baler), R.drawable.vehicles_baler, 3, this);
		Item.CreateItem(getResources().getString(R.string.tractorloader), R.drawable.vehicles_tractor_with_loader, 3, this);
		Item.CreateItem(getResources().getString(R.string.sugarcaneharvester), R.drawable.vehicles_sugarcane_harvester, 3, this);
		Item.CreateItem(getResources().getString(R.string.forageharvester), R.drawable.vehicles_forage_harvester, 3, this);
	}

	/**
	 * Switches the item list, its sound pool, the tractor voice, the tractor image and its size
	 * together, so everything that reads them stays consistent. A type other than 1, 2 or 3 keeps
	 * the previous lists but still stores itemType.
	 */
	public void openItems(int type)
	{
		itemType = type;
		RelativeLayout.LayoutParams tractorParams = (RelativeLayout.LayoutParams) tractorView.getLayoutParams();
		// Food and vehicles use the long tractor picture, animals the short one, as sized in
		// initialize.
		if (type == 1) {
			Environment.activeItems = Environment.firstItems;
			Environment.activePool = Environment.firstPool;
			Environment.vehicleID = Environment.tractorID;
			tractorView.setImageResource(R.drawable.tractor_food);
			tractorParams.height = Environment.longTractorHeight;
			tractorParams.width = Environment.longTractorWidth;
		}
		else if (type == 2) {
			Environment.activeItems = Environment.secondItems;
			Environment.activePool = Environment.secondPool;
			Environment.vehicleID = Environment.tractorID;
			tractorView.setImageResource(R.drawable.tractor_animals);
			tractorParams.height = Environment.shortTractorHeight;
			tractorParams.width = Environment.shortTractorWidth;
		}
		else if (type == 3) {
			Environment.activeItems = Environment.thirdItems;
			Environment.activePool = Environment.thirdPool;
			Environment.vehicleID = Environment.harvesterID;
			tractorView.setImageResource(R.drawable.tractor_vehicles);
			tractorParams.height = Environment.longTractorHeight;
			tractorParams.width = Environment.longTractorWidth;
		}
		// The edited parameters only take effect once set back on the view.
		tractorView.setLayoutParams(tractorParams);
	}

	/**
	 * Recycles the bitmaps it holds, releases the players and stops the shake loops before the
	 * activity goes away.
	 */
	@Override
	public void onDestroy() {
		if (drawingView.canvasBitmap != null) {
			drawingView.canvasBitmap.recycle();
		}
		if (drawingView.kidBitmap != null) {
			drawingView.kidBitmap.recycle();
		}
		if (imageBitmap != null) {
			imageBitmap.recycle();
		}
		// A player stays null when its creation in onCreate failed.
		if (mPlayer1 != null) {
			mPlayer1.release();
		}
		if (mPlayer2 != null) {
			mPlayer2.release();
		}
		// The shake loops repost themselves until their first tap, so they end here.
		handler.removeCallbacks(tractorShakeRunnable);
		handler.removeCallbacks(kidShakeRunnable);
		super.onDestroy();
		billingManager.destroy();
	}

	/**
	 * onStart and onResume both restart the music of the current screen; each start method does
	 * nothing when that player is already playing or sound is muted.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (mode == 0) {
			startMainMusic();
		}
		else if (mode == 2 || mode == 3 || mode == 4) {
			startGameMusic();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mode == 0) {
			startMainMusic();
		}
		else if (mode == 2 || mode == 3 || mode == 4) {
			startGameMusic();
		}
	}

	@Override
	public void onStop() {
		// Both players are paused regardless of mode; the start methods bring back the right one
		// on return.
		super.onStop();
		pauseMainMusic();
		pauseGameMusic();
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseMainMusic();
		pauseGameMusic();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be inflated first, since the screens are added to its R.id.main root.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mainLayout = findViewById(R.id.main);

		// Read before the top bar is built, so the buy button is hidden when the purchase flag is
		// saved.
		if (getBuyChoise() > 0) {
			isBuy = true;
		}

		if (getMuteChoise() > 0) {
			Environment.mute = true;
		}
		else {
			Environment.mute = false;
		}

		// If create returns null, the next call on that player throws, the empty catch stops the
		// remaining setup, and the player that failed stays null for the null-checking music
		// helpers.
		try {
			arrangeSoundLevel();
			mPlayer1 = MediaPlayer.create(this, R.raw._oldmacdonald);
			mPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer2 = MediaPlayer.create(this, R.raw._offtheworkwego);
			mPlayer2.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer2.setLooping(true);
		}
		catch (Exception e) {
		}

		// Must run before the builders below, which read the sizes, typeface and colours it sets.
		initialize();

		createUpperLayout();

		createMenuView();
		createItemView();
		createGameView();
		createPracticeView();
		createDrawView();
		createImagesView();

		createLevelSuccessDialog();

		if (Environment.mute) {
			volumeButton.setImageResource(R.drawable.mute);
		}
		else {
			volumeButton.setImageResource(R.drawable.volume_on);
		}

		// The ad manager starts only when no purchase is recorded.
		if (!isBuy) {
			if (Environment.screenRatio >= 1.5) {
				showAppsRelative = true;
			}

			AdManager adManager = new AdManager(this);
			adManager.start();
		}

		// The banner ad comes from the inflated layout and is loaded only without a purchase;
		// adView stays null otherwise, which the open*View methods check.
		if (!isBuy) {
			adView = mainLayout.findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		openMenuView();

		// Created after the screens exist; onActivityResult and onDestroy use it.
		billingManager = new BillingManager(MainActivity.this);
		billingManager.setup();

		// Counts this launch; onBackPressed compares the count with playRateLimit.
		setPlayCount();

		// Sets the mill turning with the rotate animation.
		millView.clearAnimation();
		millView.setAnimation(animation3);
		millView.startAnimation(animation3);

		// Both idle loops first fire after shakeDelay (4000 ms) and repeat until their view is
		// tapped.
		handler.postDelayed(tractorShakeRunnable, shakeDelay);
		handler.postDelayed(kidShakeRunnable, shakeDelay);
	}

	//region ViewHelper
	private void createUpperLayout() {
		// For a 1080x1920 screen: bar 137 high, text 95 px, icons 91, side margins 27; the tractor
		// sits 278 above the bottom and 432 from the right.
		int height = Environment.heightInPixels;
		int width = Environment.widthInPixels;

		final int upperLayoutHeight = height / 14;
		final int upperTextSize = upperLayoutHeight*7/10;
		final int iconSideMargin = width / 40;
		final int upperIconSize = 2*upperLayoutHeight/3;

		// The tractor offsets are fractions of the screen so it sits at the same spot on the menu
		// background on any size.
		final int tractorDownMargin = (int)(0.145 * height);
		final int tractorSideMargin = 2 * width / 5;

		upperRelative = new RelativeLayout(this);
		upperRelative.setId(601);
		upperRelative.setBackgroundColor(getResources().getColor(R.color.white));

		backButton = new ImageView(this);
		backButton.setId(602);
		backButton.setImageResource(R.drawable.home);
		backButton.setOnTouchListener(this);

		buyButton = new ImageView(this);
		buyButton.setId(603);
		buyButton.setImageResource(R.drawable.buy);
		buyButton.setOnTouchListener(this);
		// Uses the flags as they are at build time; a purchase made later does not change the
		// button here.
		if (isBuy || isProblem) {
			buyButton.setVisibility(View.GONE);
		}
		else {
			buyButton.setVisibility(View.VISIBLE);
		}

		labelText = new TextView(this);
		labelText.setId(604);
		labelText.setTypeface(Environment.tf);
		labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, upperTextSize);
		labelText.setTextColor(getResources().getColor(R.color.brown_));
		labelText.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);

		volumeButton = new ImageView(this);
		volumeButton.setId(605);
		volumeButton.setImageResource(R.drawable.volume_on);
		volumeButton.setOnTouchListener(this);

		musicView = new ImageView(this);
		musicView.setId(606);
		musicView.setImageResource(R.drawable.bell);

		tractorView = new ImageView(this);
		tractorView.setId(607);
		tractorView.setImageResource(R.drawable.tractor_main);
		tractorView.setOnTouchListener(this);

		RelativeLayout.LayoutParams upperRelativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, upperLayoutHeight);
		upperRelativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(upperIconSize, upperIconSize);
		backButtonParams.setMargins(iconSideMargin, 0, 0, 0);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams buyButtonParams = new RelativeLayout.LayoutParams(upperIconSize, upperIconSize);
		buyButtonParams.setMargins(iconSideMargin, 0, 0, 0);
		buyButtonParams.addRule(RelativeLayout.RIGHT_OF, backButton.getId());
		buyButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams volumeButtonParams = new RelativeLayout.LayoutParams(upperIconSize, upperIconSize);
		volumeButtonParams.setMargins(0, 0, iconSideMargin, 0);
		volumeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		volumeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams labelTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		labelTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams musicViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		musicViewParams.addRule(RelativeLayout.RIGHT_OF, labelText.getId());

		// Starts at the short size; openItems and openMenuView change it later by editing these
		// parameters.
		RelativeLayout.LayoutParams tractorViewParams = new RelativeLayout.LayoutParams(Environment.shortTractorWidth, Environment.shortTractorHeight);
		tractorViewParams.setMargins(0, 0, tractorSideMargin, tractorDownMargin);
		tractorViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tractorViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		upperRelative.setLayoutParams(upperRelativeParams);
		backButton.setLayoutParams(backButtonParams);
		buyButton.setLayoutParams(buyButtonParams);
		volumeButton.setLayoutParams(volumeButtonParams);
		labelText.setLayoutParams(labelTextParams);
		musicView.setLayoutParams(musicViewParams);
		tractorView.setLayoutParams(tractorViewParams);

		upperRelative.addView(backButton);
		upperRelative.addView(buyButton);
		upperRelative.addView(labelText);
		upperRelative.addView(volumeButton);
		upperRelative.addView(musicView);
		mainLayout.addView(upperRelative);
		// The tractor goes on the root layout, not the top bar, so it shows over every screen
		// unless an open method shrinks it to 0x0.
		mainLayout.addView(tractorView);
	}

	public void createMenuView()
	{
		menuView = new RelativeLayout(this);
		// For a 1920-pixel height: label 640x320, section buttons 240 square, 108 from the centre
		// line, mill 160 square and 499 above the bottom.
		int height = Environment.heightInPixels;
		int width = Environment.widthInPixels;

		/// MENU MAIN SETTINGS
		final int labelHeight = height/6;
		final int labelWidth = 2*labelHeight;
		final int labelUpMargin = height/48;
		final int labelDownMargin = height/48;
		final int itemSideMargin = width/10;
		final int itemDownMargin = height/32;
		final int itemSize = height/8;
		final int millHeight = height/12;
		final int millWidth = millHeight;
		final int millDownMargin = (int)(height * 0.26);
		final int millSideMargin = width/50;

		labelView = new ImageView(this);
		labelView.setId(1);
		labelView.setImageResource(R.drawable.label);

		productsView = new ImageView(this);
		productsView.setId(2);
		productsView.setImageResource(R.drawable.section_products);
		productsView.setOnTouchListener(this);

		animalsView = new ImageView(this);
		animalsView.setId(3);
		animalsView.setImageResource(R.drawable.section_animals);
		animalsView.setOnTouchListener(this);

		vehiclesView = new ImageView(this);
		vehiclesView.setId(4);
		vehiclesView.setImageResource(R.drawable.section_vehicles);
		vehiclesView.setOnTouchListener(this);

		playView = new ImageView(this);
		playView.setId(5);
		playView.setImageResource(R.drawable.section_play);
		playView.setOnTouchListener(this);

		chooseView = new ImageView(this);
		chooseView.setId(6);
		chooseView.setImageResource(R.drawable.section_choose);
		chooseView.setOnTouchListener(this);

		pencilView = new ImageView(this);
		pencilView.setId(7);
		pencilView.setImageResource(R.drawable.section_draw);
		pencilView.setOnTouchListener(this);

		// Zero-size view centred under the label; the section buttons sit to its left and right in
		// three rows, which centres the grid.
		ImageView anchorView = new ImageView(this);
		anchorView.setId(8);

		millView = new ImageView(this);
		millView.setId(9);
		millView.setImageResource(R.drawable.mill_main);
		millView.setOnTouchListener(this);

		RelativeLayout.LayoutParams mainViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		RelativeLayout.LayoutParams labelViewParams = new RelativeLayout.LayoutParams(labelWidth, labelHeight);
		labelViewParams.setMargins(0, labelUpMargin, 0, labelDownMargin);
		labelViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		labelViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// Both rows align BELOW the label, the later rows BELOW the button above, so the order of
		// rules decides the grid.
		RelativeLayout.LayoutParams anchorViewParams = new RelativeLayout.LayoutParams(0, 0);
		anchorViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		anchorViewParams.addRule(RelativeLayout.BELOW, labelView.getId());

		RelativeLayout.LayoutParams productsViewParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
		productsViewParams.setMargins(0, 0, itemSideMargin, itemDownMargin);
		productsViewParams.addRule(RelativeLayout.LEFT_OF, anchorView.getId());
		productsViewParams.addRule(RelativeLayout.BELOW, labelView.getId());

		RelativeLayout.LayoutParams animalsViewParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
		animalsViewParams.setMargins(itemSideMargin, 0, 0, itemDownMargin);
		animalsViewParams.addRule(RelativeLayout.RIGHT_OF, anchorView.getId());
		animalsViewParams.addRule(RelativeLayout.BELOW, labelView.getId());

		RelativeLayout.LayoutParams vehiclesViewParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
		vehiclesViewParams.setMargins(0, 0, itemSideMargin, itemDownMargin);
		vehiclesViewParams.addRule(RelativeLayout.LEFT_OF, anchorView.getId());
		vehiclesViewParams.addRule(RelativeLayout.BELOW, productsView.getId());

		RelativeLayout.LayoutParams playViewParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
		playViewParams.setMargins(itemSideMargin, 0, 0, itemDownMargin);
		playViewParams.addRule(RelativeLayout.RIGHT_OF, anchorView.getId());
		playViewParams.addRule(RelativeLayout.BELOW, animalsView.getId());

		RelativeLayout.LayoutParams chooseViewParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
		chooseViewParams.setMargins(0, 0, itemSideMargin, 0);
		chooseViewParams.addRule(RelativeLayout.LEFT_OF, anchorView.getId());
		chooseViewParams.addRule(RelativeLayout.BELOW, vehiclesView.getId());

		RelativeLayout.LayoutParams drawViewParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
		drawViewParams.setMargins(itemSideMargin, 0, 0, 0);
		drawViewParams.addRule(RelativeLayout.RIGHT_OF, anchorView.getId());
		drawViewParams.addRule(RelativeLayout.BELOW, playView.getId());

		RelativeLayout.LayoutParams millViewParams = new RelativeLayout.LayoutParams(millWidth, millHeight);
		millViewParams.setMargins(millSideMargin, 0, 0, millDownMargin);
		millViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		millViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		menuView.setLayoutParams(mainViewParams);
		labelView.setLayoutParams(labelViewParams);
		anchorView.setLayoutParams(anchorViewParams);
		productsView.setLayoutParams(productsViewParams);
		animalsView.setLayoutParams(animalsViewParams);
		vehiclesView.setLayoutParams(vehiclesViewParams);
		playView.setLayoutParams(playViewParams);
		chooseView.setLayoutParams(chooseViewParams);
		pencilView.setLayoutParams(drawViewParams);
		millView.setLayoutParams(millViewParams);

		menuView.addView(labelView);
		menuView.addView(anchorView);
		menuView.addView(productsView);
		menuView.addView(animalsView);
		menuView.addView(vehiclesView);
		menuView.addView(playView);
		menuView.addView(chooseView);
		menuView.addView(pencilView);
		menuView.addView(millView);
		mainLayout.addView(menuView);
	}

	public void createItemView()
	{
		// Pager of pictures with arrow and play buttons beneath it.
		itemView = new RelativeLayout(this);

		int height = Environment.heightInPixels;
		int width = Environment.widthInPixels;

		/// ITEMS SETTINGS
		final int pagerUpMargin = height/12;
		final int pagerDownMargin = 0;
		// For a 1080 width the pager is 918 square, or 918x702 on screens with a height/width
		// ratio of 1.4 or less; the padding is 45.
		Environment.pagerWidth = 17*width/20;
		Environment.pagerHeight = 17*width/20;
		// Shorter screens get a shorter pager so the buttons below still fit.
		if (Environment.screenRatio <= 1.4) {
			Environment.pagerHeight = 13*width/20;
		}
		final int pagerPadding = Environment.pagerWidth/20;
		final int belowLayoutHeight = height/14;
		final int belowLayoutWidth = Environment.pagerWidth;
		final int belowIconSize = 7*belowLayoutHeight/8;
		final int iconSideMargin = width/40;

		actionRelative = new RelativeLayout(this);
		actionRelative.setId(201);
		actionRelative.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_button2));

		leftButton = new ImageView(this);
		leftButton.setId(202);
		leftButton.setImageResource(R.drawable.left_arrow);
		leftButton.setOnTouchListener(this);

		rightButton = new ImageView(this);
		rightButton.setId(203);
		rightButton.setImageResource(R.drawable.right_arrow);
		rightButton.setOnTouchListener(this);

		playButton = new ImageView(this);
		playButton.setId(204);
		playButton.setImageResource(R.drawable.play);
		playButton.setOnTouchListener(this);

		// The pager class used here changes page with a slower animation than the stock one.
		pager = new SlowViewPager(this);
		pager.setId(205);
		pager.setPadding(pagerPadding,0,pagerPadding,0);
		pager.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_button));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
									   int positionOffsetPixels) {
			}

			// Each page change shows the item's name, shows or hides the bell, plays its sound,
			// and hides the left arrow on the first page and the right arrow on the last.
			public void onPageSelected(int position) {
				labelText.setText(Environment.activeItems.get(position).name);
				setMusicIcon(Environment.activeItems.get(position));
				playSound(position);
				// With one item both checks hold and both arrows disappear.
				if (position == Environment.activeItems.size() - 1) {
					rightButton.setVisibility(View.GONE);
				} else {
					rightButton.setVisibility(View.VISIBLE);
				}
				if (position == 0) {
					leftButton.setVisibility(View.GONE);
				} else {
					leftButton.setVisibility(View.VISIBLE);
				}
			}
		});

		RelativeLayout.LayoutParams itemViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(Environment.pagerWidth, Environment.pagerHeight);
		pagerParams.setMargins(0, pagerUpMargin, 0, pagerDownMargin);
		pagerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		pagerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		RelativeLayout.LayoutParams actionRelativeParams = new RelativeLayout.LayoutParams(belowLayoutWidth, belowLayoutHeight);
		actionRelativeParams.addRule(RelativeLayout.BELOW, pager.getId());
		actionRelativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		RelativeLayout.LayoutParams leftButtonParams = new RelativeLayout.LayoutParams(belowIconSize, belowIconSize);
		leftButtonParams.setMargins(iconSideMargin, 0, 0, 0);
		leftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams rightButtonParams = new RelativeLayout.LayoutParams(belowIconSize, belowIconSize);
		rightButtonParams.setMargins(0, 0, iconSideMargin, 0);
		rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);

		RelativeLayout.LayoutParams playButtonParams = new RelativeLayout.LayoutParams(belowIconSize, belowIconSize);
		playButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		itemView.setLayoutParams(itemViewParams);
		pager.setLayoutParams(pagerParams);
		actionRelative.setLayoutParams(actionRelativeParams);
		leftButton.setLayoutParams(leftButtonParams);
		rightButton.setLayoutParams(rightButtonParams);
		playButton.setLayoutParams(playButtonParams);

		actionRelative.addView(leftButton);
		actionRelative.addView(rightButton);
		actionRelative.addView(playButton);
		itemView.addView(pager);
		itemView.addView(actionRelative);

		if (adView != null) {
			itemView.addView(adView);
		}

		mainLayout.addView(itemView);
	}

	public void createGameView()
	{
		// Holds the memory game grid, which MemoryGame fills and setGridViewSize resizes per
		// level.
		gameView = new RelativeLayout(this);

		// Starts as a full-width square before the first level sets its real size.
		Environment.memoryGridSize = Environment.widthInPixels;

		gridView = new GridLayout(this);
		gridView.setId(301);

		RelativeLayout.LayoutParams gameViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		RelativeLayout.LayoutParams gridViewParams = new RelativeLayout.LayoutParams(Environment.memoryGridSize, Environment.memoryGridSize);
		gridViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		gameView.setLayoutParams(gameViewParams);
		gridView.setLayoutParams(gridViewParams);

		gameView.addView(gridView);
		mainLayout.addView(gameView);
	}

	public void createPracticeView()
	{
		// Two-by-two quiz board: four framed cells around a zero-size centre anchor, each holding
		// a picture with a hidden answer mark on top.
		practiceView = new RelativeLayout(this);

		// For a 1080 width: pictures 432, cells 468, and anchor margins of 36 on the sides and 72
		// on top that leave the gaps between cells.
		int heightInPixels = Environment.heightInPixels;
		int width = Environment.widthInPixels;

		/// Practice Settings
		final int imageSize = 12*width/30;
		final int imageLayoutSize = 13*width/30;
		final int imageSideMargin = 1*width/30;
		final int imageUpMargin = 2*width/30;
		final int imageDownMargin = 0*width/30;

		practiceLayout1 = new RelativeLayout(this);
		practiceLayout1.setId(401);
		practiceLayout1.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_button3));

		practiceLayout2 = new RelativeLayout(this);
		practiceLayout2.setId(402);
		practiceLayout2.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_button3));

		practiceLayout3 = new RelativeLayout(this);
		practiceLayout3.setId(403);
		practiceLayout3.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_button3));

		practiceLayout4 = new RelativeLayout(this);
		practiceLayout4.setId(404);
		practiceLayout4.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_button3));

		practiceItem1 = new ImageView(this);
		practiceItem1.setId(405);
		practiceItem1.setOnTouchListener(this);

		practiceItem2 = new ImageView(this);
		practiceItem2.setId(406);
		practiceItem2.setOnTouchListener(this);

		practiceItem3 = new ImageView(this);
		practiceItem3.setId(407);
		practiceItem3.setOnTouchListener(this);

		practiceItem4 = new ImageView(this);
		practiceItem4.setId(408);
		practiceItem4.setOnTouchListener(this);

		// The mark is added after the picture, so it is on top; once visible it takes the taps,
		// and since its ID has no case in onTouch, further taps on that cell do nothing.
		answerView1 = new ImageView(this);
		answerView1.setId(409);
		answerView1.setVisibility(View.INVISIBLE);
		answerView1.setOnTouchListener(this);

		answerView2 = new ImageView(this);
		answerView2.setId(410);
		answerView2.setVisibility(View.INVISIBLE);
		answerView2.setOnTouchListener(this);

		answerView3 = new ImageView(this);
		answerView3.setId(411);
		answerView3.setVisibility(View.INVISIBLE);
		answerView3.setOnTouchListener(this);

		answerView4 = new ImageView(this);
		answerView4.setId(412);
		answerView4.setVisibility(View.INVISIBLE);
		answerView4.setOnTouchListener(this);

		// Zero-size view in the centre that the four cells sit above, below, left and right of.
		ImageView anchorView = new ImageView(this);
		anchorView.setId(413);

		RelativeLayout.LayoutParams practiceViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		RelativeLayout.LayoutParams anchorViewParams = new RelativeLayout.LayoutParams(0, 0);
		anchorViewParams.setMargins(imageSideMargin, imageUpMargin, imageSideMargin, imageDownMargin);
		anchorViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams practiceLayout1Params = new RelativeLayout.LayoutParams(imageLayoutSize, imageLayoutSize);
		practiceLayout1Params.addRule(RelativeLayout.ABOVE, anchorView.getId());
		practiceLayout1Params.addRule(RelativeLayout.LEFT_OF, anchorView.getId());

		RelativeLayout.LayoutParams practiceLayout2Params = new RelativeLayout.LayoutParams(imageLayoutSize, imageLayoutSize);
		practiceLayout2Params.addRule(RelativeLayout.ABOVE, anchorView.getId());
		practiceLayout2Params.addRule(RelativeLayout.RIGHT_OF, anchorView.getId());

		RelativeLayout.LayoutParams practiceLayout3Params = new RelativeLayout.LayoutParams(imageLayoutSize, imageLayoutSize);
		practiceLayout3Params.addRule(RelativeLayout.BELOW, anchorView.getId());
		practiceLayout3Params.addRule(RelativeLayout.LEFT_OF, anchorView.getId());

		RelativeLayout.LayoutParams practiceLayout4Params = new RelativeLayout.LayoutParams(imageLayoutSize, imageLayoutSize);
		practiceLayout4Params.addRule(RelativeLayout.BELOW, anchorView.getId());
		practiceLayout4Params.addRule(RelativeLayout.RIGHT_OF, anchorView.getId());

		RelativeLayout.LayoutParams practiceItem1Params = new RelativeLayout.LayoutParams(imageSize, imageSize);
		practiceItem1Params.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams practiceItem2Params = new RelativeLayout.LayoutParams(imageSize, imageSize);
		practiceItem2Params.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams practiceItem3Params = new RelativeLayout.LayoutParams(imageSize, imageSize);
		practiceItem3Params.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams practiceItem4Params = new RelativeLayout.LayoutParams(imageSize, imageSize);
		practiceItem4Params.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams answerView1Params = new RelativeLayout.LayoutParams(imageSize, imageSize);
		answerView1Params.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams answerView2Params = new RelativeLayout.LayoutParams(imageSize, imageSize);
		answerView2Params.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams answerView3Params = new RelativeLayout.LayoutParams(imageSize, imageSize);
		answerView3Params.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams answerView4Params = new RelativeLayout.LayoutParams(imageSize, imageSize);
		answerView4Params.addRule(RelativeLayout.CENTER_IN_PARENT);

		practiceView.setLayoutParams(practiceViewParams);
		practiceLayout1.setLayoutParams(practiceLayout1Params);
		practiceLayout2.setLayoutParams(practiceLayout2Params);
		practiceLayout3.setLayoutParams(practiceLayout3Params);
		practiceLayout4.setLayoutParams(practiceLayout4Params);
		practiceItem1.setLayoutParams(practiceItem1Params);
		practiceItem2.setLayoutParams(practiceItem2Params);
		practiceItem3.setLayoutParams(practiceItem3Params);
		practiceItem4.setLayoutParams(practiceItem4Params);
		answerView1.setLayoutParams(answerView1Params);
		answerView2.setLayoutParams(answerView2Params);
		answerView3.setLayoutParams(answerView3Params);
		answerView4.setLayoutParams(answerView4Params);
		anchorView.setLayoutParams(anchorViewParams);

		practiceLayout1.addView(practiceItem1);
		practiceLayout2.addView(practiceItem2);
		practiceLayout3.addView(practiceItem3);
		practiceLayout4.addView(practiceItem4);
		practiceLayout1.addView(answerView1);
		practiceLayout2.addView(answerView2);
		practiceLayout3.addView(answerView3);
		practiceLayout4.addView(answerView4);
		practiceView.addView(practiceLayout1);
		practiceView.addView(practiceLayout2);
		practiceView.addView(practiceLayout3);
		practiceView.addView(practiceLayout4);
		practiceView.addView(anchorView);
		mainLayout.addView(practiceView);
	}

	public void createDrawView()
	{
		// Drawing screen stacked from the bottom: a tool bar, the canvas, a thin banner and the
		// colour strip.
		drawView = new RelativeLayout(this);
		drawView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg3));

		int height = Environment.heightInPixels;

		// Stored in Environment so code outside this method can use the colour strip height.
		Environment.colorLayoutHeight = Environment.widthInPixels/6;
		final int colorPaletteSize = Environment.colorLayoutHeight;
		final int toolsPaletteSize = 6*colorPaletteSize/6;
		final int paletteMargin = toolsPaletteSize/2;
		final int allToolsPaletteSize = toolsPaletteSize+paletteMargin;

		// For a 1080 width: strip 180, tools bar 270 of which 90 hangs below the screen,
		// animDistance 33, tool icons 94x237, save-row icons 135.
		animDistance = allToolsPaletteSize/8;

		final int imageSize = allToolsPaletteSize-animDistance;
		final int imageMargin = imageSize/12;
		final int saveImageSize = 3*(allToolsPaletteSize-paletteMargin)/4;
		final int saveImageMargin = (allToolsPaletteSize-paletteMargin)/8;

		final int bannerHeight = height/30;
		// Canvas height is what remains after the strip, the visible tools bar and the banner: for
		// 1080x1920, 1920 - (180 + 180 + 64) = 1496.
		final int drawViewSize = height-(colorPaletteSize+allToolsPaletteSize-paletteMargin+bannerHeight);

		RelativeLayout toolsLayout = new RelativeLayout(this);
		toolsLayout.setId(501);

		fillView = new ImageView(this);
		fillView.setId(502);
		fillView.setImageResource(R.drawable.fill_green);
		fillView.setOnTouchListener(this);

		brushView = new ImageView(this);
		brushView.setId(503);
		brushView.setImageResource(R.drawable.brush_green);
		brushView.setOnTouchListener(this);

		penView = new ImageView(this);
		penView.setId(504);
		penView.setImageResource(R.drawable.pen_green);
		penView.setOnTouchListener(this);

		eraserView = new ImageView(this);
		eraserView.setId(505);
		eraserView.setImageResource(R.drawable.eraser);
		eraserView.setOnTouchListener(this);

		ImageView anchorView = new ImageView(this);
		anchorView.setId(506);

		newPageView = new ImageView(this);
		newPageView.setId(507);
		newPageView.setImageResource(R.drawable.new_page);
		newPageView.setOnTouchListener(this);

		saveView = new ImageView(this);
		saveView.setId(508);
		saveView.setImageResource(R.drawable.save_page);
		saveView.setOnTouchListener(this);

		bitmapView = new ImageView(this);
		bitmapView.setId(509);
		bitmapView.setImageResource(R.drawable.kid_page);
		bitmapView.setOnTouchListener(this);

		drawingView = new DrawingView(this);
		drawingView.setId(510);
		drawingView.setBackgroundColor(getResources().getColor(R.color.white));

		bannerView = new ImageView(this);
		bannerView.setId(511);
		bannerView.setImageResource(R.drawable.bg_banner);
		bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		RelativeLayout colorLayout = new RelativeLayout(this);
		colorListView  = new RecyclerView(this);
		colorListView.setHasFixedSize(true);
		LinearLayoutManager layoutManager
				= new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		colorListView.setLayoutManager(layoutManager);
		// The colour strip shows Environment.mycolors, built in initialize.
		ColorArrayAdapter arrayAdapter = new ColorArrayAdapter(this, Environment.mycolors);
		colorListView.setAdapter(arrayAdapter);

		RelativeLayout.LayoutParams drawViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		RelativeLayout.LayoutParams toolsViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, allToolsPaletteSize);
		// The negative bottom margin pushes the bar below the screen edge, so a tool at y =
		// animDistance shows less of itself than the raised one at 0.
		toolsViewParams.setMargins(0, 0, 0, -paletteMargin);
		toolsViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// Tools chain leftwards from the centre anchor: eraser, brush, pen, fill; new page, save
		// and picture chooser chain rightwards.
		RelativeLayout.LayoutParams fillViewParams = new RelativeLayout.LayoutParams(imageSize*2/5, imageSize);
		fillViewParams.setMargins(imageMargin, 0, imageMargin, 0);
		fillViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		fillViewParams.addRule(RelativeLayout.LEFT_OF, penView.getId());

		RelativeLayout.LayoutParams penViewParams = new RelativeLayout.LayoutParams(imageSize*2/5, imageSize);
		penViewParams.setMargins(imageMargin, 0, imageMargin, 0);
		penViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		penViewParams.addRule(RelativeLayout.LEFT_OF, brushView.getId());

		RelativeLayout.LayoutParams brushViewParams = new RelativeLayout.LayoutParams(imageSize*2/5, imageSize);
		brushViewParams.setMargins(imageMargin, 0, imageMargin, 0);
		brushViewParams.addRule(RelativeLayout.LEFT_OF, eraserView.getId());
		brushViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		RelativeLayout.LayoutParams eraserViewParams = new RelativeLayout.LayoutParams(imageSize*2/5, imageSize);
		eraserViewParams.setMargins(imageMargin, 0, imageMargin, 0);
		eraserViewParams.addRule(RelativeLayout.LEFT_OF, anchorView.getId());
		eraserViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// Centre point that splits drawing tools on the left from page actions on the right.
		RelativeLayout.LayoutParams anchorViewParams = new RelativeLayout.LayoutParams(0, 0);
		anchorViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		anchorViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// Page buttons are lifted by the hidden part of the bar plus a small gap, so they sit
		// fully on screen.
		RelativeLayout.LayoutParams newPageViewParams = new RelativeLayout.LayoutParams(saveImageSize, saveImageSize);
		newPageViewParams.setMargins(imageMargin, 0, imageMargin, paletteMargin+saveImageMargin);
		newPageViewParams.addRule(RelativeLayout.RIGHT_OF, anchorView.getId());
		newPageViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		RelativeLayout.LayoutParams saveViewParams = new RelativeLayout.LayoutParams(saveImageSize, saveImageSize);
		saveViewParams.setMargins(imageMargin, 0, imageMargin, paletteMargin+saveImageMargin);
		saveViewParams.addRule(RelativeLayout.RIGHT_OF, newPageView.getId());
		saveViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		RelativeLayout.LayoutParams bitmapViewParams = new RelativeLayout.LayoutParams(saveImageSize, saveImageSize);
		bitmapViewParams.setMargins(imageMargin, 0, imageMargin, paletteMargin+saveImageMargin);
		bitmapViewParams.addRule(RelativeLayout.RIGHT_OF, saveView.getId());
		bitmapViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// The canvas sits directly on the tool bar and the banner and colour strip stack above it,
		// so their heights must add up to the screen.
		RelativeLayout.LayoutParams drawingViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, drawViewSize);
		drawingViewParams.addRule(RelativeLayout.ABOVE, toolsLayout.getId());

		RelativeLayout.LayoutParams bannerViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
		bannerViewParams.addRule(RelativeLayout.ABOVE, drawingView.getId());

		RelativeLayout.LayoutParams colorsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, colorPaletteSize);
		colorsLayoutParams.addRule(RelativeLayout.ABOVE, bannerView.getId());

		RelativeLayout.LayoutParams colorListViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		colorListViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		drawView.setLayoutParams(drawViewParams);
		toolsLayout.setLayoutParams(toolsViewParams);
		fillView.setLayoutParams(fillViewParams);
		penView.setLayoutParams(penViewParams);
		brushView.setLayoutParams(brushViewParams);
		eraserView.setLayoutParams(eraserViewParams);
		anchorView.setLayoutParams(anchorViewParams);
		newPageView.setLayoutParams(newPageViewParams);
		saveView.setLayoutParams(saveViewParams);
		bitmapView.setLayoutParams(bitmapViewParams);
		drawingView.setLayoutParams(drawingViewParams);
		bannerView.setLayoutParams(bannerViewParams);
		colorLayout.setLayoutParams(colorsLayoutParams);
		colorListView.setLayoutParams(colorListViewParams);

		colorLayout.addView(colorListView);

		toolsLayout.addView(fillView);
		toolsLayout.addView(penView);
		toolsLayout.addView(brushView);
		toolsLayout.addView(eraserView);
		toolsLayout.addView(anchorView);
		toolsLayout.addView(newPageView);
		toolsLayout.addView(saveView);
		toolsLayout.addView(bitmapView);

		drawView.addView(toolsLayout);
		drawView.addView(drawingView);
		drawView.addView(bannerView);
		drawView.addView(colorLayout);

		mainLayout.addView(drawView);
	}

	public void createImagesView()
	{
		int width = Environment.widthInPixels;

		final int marginVertical = width/20;
		final int marginHorizontal = width/20;

		// Full-screen grid of colouring pictures; column count fits the screen width.
		imagesView = new GridView(this);
		imagesView.setNumColumns(GridView.AUTO_FIT);
		imagesView.setGravity(Gravity.CENTER);
		imagesView.setHorizontalSpacing(marginHorizontal);
		imagesView.setVerticalSpacing(marginVertical);
		imagesView.setFastScrollEnabled(true);
		// The grid position is used as an index into Environment.bitmapIds.
		imagesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				insertKidBitmap(position);
			}
		});

		gridAdapter = new GridViewAdapter(this);
		imagesView.setAdapter(gridAdapter);
		imagesView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg3));

		RelativeLayout.LayoutParams gridViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		imagesView.setLayoutParams(gridViewParams);

		mainLayout.addView(imagesView);
	}

	private void insertKidBitmap(int position)
	{
		// Loads the chosen picture and scales it to exactly drawWidth by drawHeight; the two
		// ratios are applied to their own sides, so the aspect ratio is not kept. An 800x600
		// picture with a 1080x1496 canvas becomes 1080x1496.
		drawingView.kidBitmap = BitmapFactory.decodeResource(getResources(), Environment.bitmapIds[position]);
		// Each ratio cancels against the same side below, so newWidth rounds to drawWidth and
		// newHeight to drawHeight.
		double scaleRatioHeight = ((double) Environment.drawHeight) / drawingView.kidBitmap.getHeight();
		double scaleRatioWidth = ((double) Environment.drawWidth) / drawingView.kidBitmap.getWidth();
		int newWidth = (int)Math.round(drawingView.kidBitmap.getWidth() * scaleRatioWidth);
		int newHeight = (int)Math.round(drawingView.kidBitmap.getHeight() * scaleRatioHeight);
		drawingView.kidBitmap = Bitmap.createScaledBitmap(drawingView.kidBitmap, newWidth, newHeight, true);
		drawingView.setKidsImage();

		openDrawView();
	}

	public void openMenuView()
	{
		// Back to the menu: shows only the menu, restores the small tractor, stops the last item
		// sound and cancels pending item and quiz steps, then switches to the menu song.
		mode = 0;

		if (appsRelative != null) {
			appsRelative.setVisibility(View.VISIBLE);
		}

		if (adView != null) {
			adView.setVisibility(View.GONE);
		}

		upperRelative.setVisibility(View.GONE);
		menuView.setVisibility(View.VISIBLE);
		itemView.setVisibility(View.GONE);
		gameView.setVisibility(View.GONE);
		practiceView.setVisibility(View.GONE);
		drawView.setVisibility(View.GONE);
		imagesView.setVisibility(View.GONE);
		mainLayout.setBackgroundDrawable(bg);

		tractorView.setImageResource(R.drawable.tractor_main);
		RelativeLayout.LayoutParams tractorParams = (RelativeLayout.LayoutParams) tractorView.getLayoutParams();
		tractorParams.height = Environment.shortTractorHeight;
		tractorParams.width = Environment.shortTractorWidth;
		tractorView.setLayoutParams(tractorParams);

		// activePool stays null until a category or a quiz has been opened.
		if (Environment.activePool != null) {
			Environment.activePool.stop(Environment.streamID);
		}
		// Without these, a quiz step or item sound posted before leaving would still fire on the
		// menu, and a late enablePracticeRunnable would arm the quiz.
		handler.removeCallbacks(playSoundRunnable);
		handler.removeCallbacks(practiceWordRunnable);
		handler.removeCallbacks(nextPracticeRunnable);
		handler.removeCallbacks(enablePracticeRunnable);
		stopTractorAnimation();
		Environment.vehicleID = Environment.tractorID;
		startMainMusic();
		pauseGameMusic();
	}

	public void openItemView()
	{
		// Shows the picture pager for the category openItems just chose, with the ad and the bell
		// visible.
		mode = 1;

		if (appsRelative != null) {
			appsRelative.setVisibility(View.GONE);
		}

		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
		}

		musicView.setVisibility(View.VISIBLE);

		upperRelative.setVisibility(View.VISIBLE);
		menuView.setVisibility(View.GONE);
		itemView.setVisibility(View.VISIBLE);
		gameView.setVisibility(View.GONE);
		practiceView.setVisibility(View.GONE);
		drawView.setVisibility(View.GONE);
		imagesView.setVisibility(View.GONE);

		// The first sound is posted instead of played so it starts after the screen has appeared;
		// openMenuView cancels it if needed.
		handler.postDelayed(playSoundRunnable, delay);
		// A new adapter each time makes the pager reread activeItems, which may have changed
		// category.
		pagerAdapter = new SimplePagerAdapter();
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0, true);
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.VISIBLE);

		mainLayout.setBackgroundDrawable(bg);

		// Label, bell and arrows for page 0 are set here directly rather than through
		// onPageSelected.
		labelText.setText(Environment.activeItems.get(0).name);
		setMusicIcon(Environment.activeItems.get(0));
		stopTractorAnimation();
		pauseMainMusic();
	}

	public void openGameView()
	{
		// Starts the memory game from level 0 on a 2x2 grid and switches to the game song.
		mode = 2;

		if (appsRelative != null) {
			appsRelative.setVisibility(View.GONE);
		}

		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
		}

		musicView.setVisibility(View.GONE);

		upperRelative.setVisibility(View.VISIBLE);
		menuView.setVisibility(View.GONE);
		itemView.setVisibility(View.GONE);
		gameView.setVisibility(View.VISIBLE);
		practiceView.setVisibility(View.GONE);
		drawView.setVisibility(View.GONE);
		imagesView.setVisibility(View.GONE);

		// MemoryGame reads these shared values when it starts, so they are reset first.
		Environment.memoryGameLevel = 0;
		Environment.memoryGameColumnCount = 2;
		Environment.memoryGameRowCount = 2;
		MemoryGame memoryGame = new MemoryGame(this);
		memoryGame.startGame();

		mainLayout.setBackgroundDrawable(bg2);

		// The tractor is hidden by shrinking it to 0x0; openItems or openMenuView give it a size
		// again.
		RelativeLayout.LayoutParams tractorParams = (RelativeLayout.LayoutParams) tractorView.getLayoutParams();
		tractorParams.height = 0;
		tractorParams.width = 0;
		tractorView.setLayoutParams(tractorParams);
		stopTractorAnimation();
		pauseMainMusic();
		startGameMusic();
	}

	public void setGridViewSize()
	{
		// Square grids take 9/10 of the width, others the full width; the width then follows the
		// column/row ratio. For a 1080 width, 2x2 gives 972x972 and 2 columns by 3 rows gives 720
		// wide by 1080 high.
		if (Environment.memoryGameColumnCount == Environment.memoryGameRowCount) {
			Environment.memoryGridSize = 9*Environment.widthInPixels/10;
		}
		else {
			Environment.memoryGridSize = Environment.widthInPixels;
		}
		RelativeLayout.LayoutParams gridViewParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		gridViewParams.height = Environment.memoryGridSize;
		// Multiplying before dividing keeps integer precision; rows must not be 0.
		gridViewParams.width = Environment.memoryGameColumnCount*Environment.memoryGridSize/Environment.memoryGameRowCount;
		gridView.setLayoutParams(gridViewParams);
	}

	public void openPracticeView()
	{
		// Shows the quiz with the game song and starts the first round.
		mode = 3;

		if (appsRelative != null) {
			appsRelative.setVisibility(View.GONE);
		}

		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
		}

		musicView.setVisibility(View.GONE);

		upperRelative.setVisibility(View.VISIBLE);
		menuView.setVisibility(View.GONE);
		itemView.setVisibility(View.GONE);
		gameView.setVisibility(View.GONE);
		practiceView.setVisibility(View.VISIBLE);
		drawView.setVisibility(View.GONE);
		imagesView.setVisibility(View.GONE);

		// Taps stay ignored until practiceWordRunnable has spoken the target and
		// enablePracticeRunnable has run.
		Environment.practiceEnabled = false;
		startPractice();

		mainLayout.setBackgroundDrawable(bg2);
		labelText.setText("");

		RelativeLayout.LayoutParams tractorParams = (RelativeLayout.LayoutParams) tractorView.getLayoutParams();
		tractorParams.height = 0;
		tractorParams.width = 0;
		tractorView.setLayoutParams(tractorParams);
		stopTractorAnimation();
		pauseMainMusic();
		startGameMusic();
	}

	public void openDrawView()
	{
		// Shows the drawing screen full-screen, without the top bar or ad, with the game song.
		mode = 4;

		if (appsRelative != null) {
			appsRelative.setVisibility(View.GONE);
		}

		if (adView != null) {
			adView.setVisibility(View.GONE);
		}

		upperRelative.setVisibility(View.GONE);
		menuView.setVisibility(View.GONE);
		itemView.setVisibility(View.GONE);
		gameView.setVisibility(View.GONE);
		practiceView.setVisibility(View.GONE);
		drawView.setVisibility(View.VISIBLE);
		imagesView.setVisibility(View.GONE);

		RelativeLayout.LayoutParams tractorParams = (RelativeLayout.LayoutParams) tractorView.getLayoutParams();
		tractorParams.height = 0;
		tractorParams.width = 0;
		tractorView.setLayoutParams(tractorParams);
		stopTractorAnimation();
		pauseMainMusic();
		startGameMusic();

		// Only the first opening picks the brush and raises its icon; later openings keep the
		// previous tool.
		if (Environment.selectedTool == -1) {
			Environment.selectedTool = 1;
			startTowardsAnimation();
		}
	}

	public void openImagesView()
	{
		// Shows the picture chooser; picking one loads it into the canvas and returns to drawing,
		// and back returns to drawing too. The music is left as it was.
		mode = 5;

		if (appsRelative != null) {
			appsRelative.setVisibility(View.GONE);
		}

		if (adView != null) {
			adView.setVisibility(View.GONE);
		}

		upperRelative.setVisibility(View.GONE);
		menuView.setVisibility(View.GONE);
		itemView.setVisibility(View.GONE);
		gameView.setVisibility(View.GONE);
		practiceView.setVisibility(View.GONE);
		drawView.setVisibility(View.GONE);
		imagesView.setVisibility(View.VISIBLE);

		// Only the tractor is hidden here; no sounds or animations are stopped.
		RelativeLayout.LayoutParams tractorParams = (RelativeLayout.LayoutParams) tractorView.getLayoutParams();
		tractorParams.height = 0;
		tractorParams.width = 0;
		tractorView.setLayoutParams(tractorParams);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// Acts only when the finger lifts; returning true for the other events keeps this view
		// receiving the gesture until then.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (view.getId()) {
				// The arrows step the pager by one page; they are hidden at the ends, so the index
				// does not leave the list from here.
				case 202:
					pager.setCurrentItem(pager.getCurrentItem() - 1, true);
					break;
				case 203:
					pager.setCurrentItem(pager.getCurrentItem() + 1, true);
					break;
				case 204:
					playSound(pager.getCurrentItem());
					break;
				case 602:
					openMenuView();
					break;
				case 605:
					changeVolume();
					break;
				case 603:
					createBuyDialog();
					break;
				// The category must be set before openItemView reads activeItems.
				case 2:
					openItems(1);
					openItemView();
					break;
				case 3:
					openItems(2);
					openItemView();
					break;
				case 4:
					openItems(3);
					openItemView();
					break;
				case 5:
					openGameView();
					break;
				case 6:
					openPracticeView();
					break;
				case 7:
					openDrawView();
					break;
				case 405:
					// A tap grades only while the quiz is armed: the right cell gets the yes mark
					// and the praise, a wrong one the no mark and a no sound.
					if (Environment.practiceEnabled){
						if (Environment.practiceCorrectItemID == Environment.practiceItemID1) {
							Glide.with(this).load(R.drawable.yes).into(answerView1);
							correctAnswer();
						}
						else {
							Glide.with(this).load(R.drawable.no).into(answerView1);
							wrongAnswer();
						}
						answerView1.setVisibility(View.VISIBLE);
						break;
					}
					// Returning false while disarmed leaves the event unconsumed.
					return false;
				case 406:
					if (Environment.practiceEnabled){
						if (Environment.practiceCorrectItemID == Environment.practiceItemID2) {
							Glide.with(this).load(R.drawable.yes).into(answerView2);
							correctAnswer();
						}
						else {
							Glide.with(this).load(R.drawable.no).into(answerView2);
							wrongAnswer();
						}
						answerView2.setVisibility(View.VISIBLE);
						break;
					}
					return false;
				case 407:
					if (Environment.practiceEnabled){
						if (Environment.practiceCorrectItemID == Environment.practiceItemID3) {
							Glide.with(this).load(R.drawable.yes).into(answerView3);
							correctAnswer();
						}
						else {
							Glide.with(this).load(R.drawable.no).into(answerView3);
							wrongAnswer();
						}
						answerView3.setVisibility(View.VISIBLE);
						break;
					}
					return false;
				case 408:
					if (Environment.practiceEnabled){
						if (Environment.practiceCorrectItemID == Environment.practiceItemID4) {
							Glide.with(this).load(R.drawable.yes).into(answerView4);
							correctAnswer();
						}
						else {
							Glide.with(this).load(R.drawable.no).into(answerView4);
							wrongAnswer();
						}
						answerView4.setVisibility(View.VISIBLE);
						break;
					}
					return false;
				// Each tool tap lowers the current tool's icon before selectedTool changes, then
				// raises the new one; the order matters because both animations pick their view
				// from selectedTool.
				case 502:
					startBackAnimation();
					Environment.selectedTool = 0;
					startTowardsAnimation();
					// A stroke width of 0 marks fill mode.
					Environment.strokeWidth = 0;
					Environment.erase = false;
					break;
				case 503:
					startBackAnimation();
					Environment.selectedTool = 1;
					startTowardsAnimation();
					Environment.strokeWidth = Environment.brushWidth;
					Environment.erase = false;
					break;
				case 504:
					startBackAnimation();
					Environment.selectedTool = 2;
					startTowardsAnimation();
					Environment.strokeWidth = Environment.penWidth;
					Environment.erase = false;
					break;
				case 505:
					startBackAnimation();
					Environment.selectedTool = 3;
					startTowardsAnimation();
					Environment.strokeWidth = Environment.eraseWidth;
					Environment.erase = true;
					break;
				// -1 asks for a blank page rather than a picture.
				case 507:
					createNewPageDialog(-1);
					break;
				case 508:
					savePageDialog();
					break;
				case 509:
					openImagesView();
					kidClicked = true;
					break;
				// Tapping the tractor drives it off, schedules its return after animationDelay,
				// says the current vehicle word unless muted and ends the shake loop.
				case 607:
					tractorView.clearAnimation();
					tractorView.setAnimation(animation1);
					tractorView.startAnimation(animation1);
					// stopTractorAnimation removes this pending return when a screen changes.
					handler.postDelayed(tractorResetRunnable, animationDelay);
					if (!Environment.mute) {
						Environment.streamID = Environment.talkPool.play(Environment.vehicleID, 1, 1, 0, 0, 1);
					}
					tractorClicked = true;
					break;
			}
		}

		return true;
	}

	public void stopTractorAnimation() {
		// Stops the last stored stream, cancels the running animation and the pending return so
		// the tractor does not drive back in later.
		Environment.talkPool.stop(Environment.streamID);
		tractorView.clearAnimation();
		handler.removeCallbacks(tractorResetRunnable);
	}
	//endregion

	//region PracticeHelper
	public void createLevelSuccessDialog()
	{
		// Square success dialog half the screen width with a transparent window and no title.
		int width = Environment.widthInPixels;

		successDialogSize = width/2;
		levelSuccessDialog = new Dialog(this);
		levelSuccessDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewGroup view = new RelativeLayout(this);

		levelSuccessView = new ImageView(this);
		levelSuccessView.setId(701);
		Glide.with(this).load(R.drawable.memory_excellent).into(levelSuccessView);

		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(successDialogSize, successDialogSize);
		RelativeLayout.LayoutParams mainViewParams = new RelativeLayout.LayoutParams(successDialogSize, successDialogSize);
		mainViewParams.setMargins(0,0,0,0);
		mainViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		view.setLayoutParams(viewParams);
		levelSuccessView.setLayoutParams(mainViewParams);

		view.addView(levelSuccessView);

		levelSuccessDialog.setContentView(view);
		levelSuccessDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Not cancelable, so back or an outside tap cannot close it; closeLevelSuccessDialog does.
		levelSuccessDialog.setCancelable(false);
	}

	public void showLevelSuccessDialog()
	{
		// Odd levels show the excellent image, even levels the incredible one.
		if (Environment.memoryGameLevel%2 == 1) {
			Glide.with(this).load(R.drawable.memory_excellent).into(levelSuccessView);
		}
		else {
			Glide.with(this).load(R.drawable.memory_incredible).into(levelSuccessView);
		}

		levelSuccessDialog.show();
		// The window size is set after show() so the dialog takes the square size.
		levelSuccessDialog.getWindow().setLayout(successDialogSize, successDialogSize);
	}

	public void closeLevelSuccessDialog()
	{
		levelSuccessDialog.dismiss();
	}

	public void setGameLevel()
	{
		// Shows the word for level from the resources followed by the level number, e.g. the text
		// for level and then 3.
		labelText.setText(getResources().getString(R.string.level) + " " + Environment.memoryGameLevel);
	}

	public void startPractice()
	{
		answerView1.setVisibility(View.INVISIBLE);
		answerView2.setVisibility(View.INVISIBLE);
		answerView3.setVisibility(View.INVISIBLE);
		answerView4.setVisibility(View.INVISIBLE);

		// One round: hide the marks, pick a random category and its pool, draw four different
		// items, pick one of the four as the target, say the question, then post the word step
		// after practiceDelay.
		int id = random.nextInt(3) + 1;
		if (id == 1) {
			Environment.practiceSelectedItems = Environment.firstItems;
			Environment.activePool = Environment.firstPool;
		}
		else if (id == 2) {
			Environment.practiceSelectedItems = Environment.secondItems;
			Environment.activePool = Environment.secondPool;
		}
		else if (id == 3) {
			Environment.practiceSelectedItems = Environment.thirdItems;
			Environment.activePool = Environment.thirdPool;
		}
		// Redraws all four indices until they differ, so each category needs at least four items.
		// With the 12 vehicles about 57% of draws succeed (12*11*10*9 / 12^4 = 11880/20736).
		do {
			Environment.practiceItemID1 = random.nextInt(Environment.practiceSelectedItems.size());
			Environment.practiceItemID2 = random.nextInt(Environment.practiceSelectedItems.size());
			Environment.practiceItemID3 = random.nextInt(Environment.practiceSelectedItems.size());
			Environment.practiceItemID4 = random.nextInt(Environment.practiceSelectedItems.size());
		} while (Environment.practiceItemID1 == Environment.practiceItemID2 || Environment.practiceItemID1 == Environment.practiceItemID3
				|| Environment.practiceItemID1 == Environment.practiceItemID4
				|| Environment.practiceItemID2 == Environment.practiceItemID3
				|| Environment.practiceItemID2 == Environment.practiceItemID4
				|| Environment.practiceItemID3 == Environment.practiceItemID4);

		Glide.with(this).load(Environment.practiceSelectedItems.get(Environment.practiceItemID1).imageSource).into(practiceItem1);
		Glide.with(this).load(Environment.practiceSelectedItems.get(Environment.practiceItemID2).imageSource).into(practiceItem2);
		Glide.with(this).load(Environment.practiceSelectedItems.get(Environment.practiceItemID3).imageSource).into(practiceItem3);
		Glide.with(this).load(Environment.practiceSelectedItems.get(Environment.practiceItemID4).imageSource).into(practiceItem4);

		// The target is one of the four shown cells, chosen evenly.
		id = random.nextInt(4) + 1;
		if (id == 1) {
			Environment.practiceCorrectItemID = Environment.practiceItemID1;
		}
		else if (id == 2) {
			Environment.practiceCorrectItemID = Environment.practiceItemID2;
		}
		else if (id == 3) {
			Environment.practiceCorrectItemID = Environment.practiceItemID3;
		}
		else if (id == 4) {
			Environment.practiceCorrectItemID = Environment.practiceItemID4;
		}

		// The question is spoken first; practiceWordRunnable follows with the target word.
		Environment.talkPool.play(Environment.whichID, 1, 1, 0, 0, 1);
		handler.postDelayed(practiceWordRunnable, Environment.practiceDelay);
	}

	public void createNewPageDialog(final int kidBitmap)
	{
		// kidBitmap is a picture index for bitmapIds, or -1 for a blank page. Cancel keeps the
		// page, No replaces it without saving, Yes saves first and then replaces it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.new_page_question)
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				})
				.setNeutralButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The same choice between loading a picture and clearing is repeated for
						// Yes and in onRequestPermissionsResult.
						if (kidBitmap >= 0) {
							insertKidBitmap(kidBitmap);
						}
						else {
							drawingView.startNew();
						}
					}
				})
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// saveBitmap may only ask for the permission; in that case the replacement
						// waits for the permission callback.
						saveBitmap();
						if (!writePermission) {
							// saveBitmap only asked for the permission: the page stays until it is saved.
							newPageAfterSave = kidBitmap;
							return;
						}
						if (kidBitmap >= 0) {
							insertKidBitmap(kidBitmap);
						}
						else {
							drawingView.startNew();
						}
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void savePageDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Only Yes saves; No closes the dialog.
		builder.setTitle(R.string.save_page_question)
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				})
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						saveBitmap();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void wrongAnswer()
	{
		// One of three no sounds at random; the quiz stays armed so the child can try another
		// cell.
		int n = random.nextInt(3);
		int soundID;
		if (n == 0) {
			soundID = Environment.noID;
		}
		else if (n == 1) {
			soundID = Environment.no2ID;
		}
		else {
			soundID = Environment.no3ID;
		}
		// Plays on talkPool, which holds one stream, so it cuts off any prompt still playing
		// there.
		Environment.talkPool.play(soundID, 1, 1, 0, 0, 1);
	}

	public void correctAnswer()
	{
		// One of three praise sounds at random, then the next round after practiceDelay.
		int n = random.nextInt(3);

		int soundID;
		if (n == 0) {
			soundID = Environment.welldoneID;
		}
		else if (n == 1) {
			soundID = Environment.greatID;
		}
		else {
			soundID = Environment.greatJobID;
		}
		Environment.talkPool.play(soundID, 1, 1, 0, 0, 1);

		// The next round arrives after practiceDelay while the marks stay visible until
		// startPractice hides them.
		handler.postDelayed(nextPracticeRunnable, Environment.practiceDelay);

		Environment.practiceEnabled = false;
	}
	////endregion

	//region PromotionHelper
	@Override
	public void onBackPressed() {
		// On the menu, back toggles the promotion dialog when one exists; otherwise it offers the
		// rate dialog when no rating choice is saved and at least playRateLimit launches are
		// counted, and otherwise leaves.
		if (mode == 0) {
			if (endPromoDialog != null) {
				if (endPromoDialog.isShowing()) {
					endPromoDialog.dismiss();
				} else {
					endPromoDialog.show();
					endPromoDialog.getWindow().setLayout(adPromoWidth, adPromoWidth);
				}
			}
			else if (getRateChoise() == 0 && getPlayCount() >= playRateLimit) {
				createAppExitDialog();
			}
			else {
				super.onBackPressed();
			}
		}
		else if (mode == 5) {
			// Back from the picture chooser returns to the drawing screen; from every other screen
			// it returns to the menu.
			openDrawView();
		}
		else {
			openMenuView();
		}
	}

	//region Rate
	public void createAppExitDialog()
	{
		// No saves rate choice 1 and quits, Later saves 0 and quits so the dialog returns on a
		// later launch, and Yes saves 2 and opens the store page without finishing.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_quit_title)
				.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						setRateChoise(1);
						finish();
					}
				})
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						setRateChoise(2);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(AdManager.appStoreURI + AdManager.appName));
						startActivity(intent);
					}
				})
				.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						setRateChoise(0);
						finish();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public int getRateChoise() {
		// 0, the default, means the user has not answered yes or no to rating.
		sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
		return sharedPref.getInt("RATE_TYPE", 0);
	}

	public void setRateChoise(int id) {
		sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("RATE_TYPE", id);
		edit.commit();
	}

	public int getPlayCount() {
		// Number of launches counted so far; 0 before the first.
		sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
		return sharedPref.getInt("PLAY_COUNT", 0);
	}

	public void setPlayCount() {
		// Reads, adds one and writes back in one commit.
		sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("PLAY_COUNT", getPlayCount() + 1);
		edit.commit();
	}
	//endregion

	public void createEndPromoDialog()
	{
		// For a 1080 width: buttons 450x150 and the picture 900x750, so the dialog is a 900 square
		// with the picture on top and the two buttons filling the last 150.
		int width = Environment.widthInPixels;

		final int buttonHeight = 5*width/36;
		final int adWidth = 6*buttonHeight;
		final int adHeight = 5*buttonHeight;
		final int buttonWidth = adWidth/2;

		// onBackPressed reuses this width for both dialog sides.
		adPromoWidth = adWidth;
		endPromoDialog = new Dialog(this);
		endPromoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewGroup view = new RelativeLayout(this);

		ImageView noView = new ImageView(this);
		noView.setId(101);
		noView.setPadding(0,0,0,0);
		noView.setImageBitmap(AdManager.promoteNo);
		// No counts the refusal in the CHOICE file and quits.
		noView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setNoCount();
				finish();
			}
		});

		ImageView yesView = new ImageView(this);
		yesView.setId(102);
		yesView.setPadding(0,0,0,0);
		yesView.setImageBitmap(AdManager.promoteYes);
		// Yes records choice 1, quits and opens the promoted link.
		yesView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setAdChoice(1);
				finish();
				Intent promoteIntent = new Intent();
				promoteIntent.setAction(Intent.ACTION_VIEW);
				promoteIntent.setData(Uri.parse(AdManager.promoteLink));
				startActivity(promoteIntent);
			}
		});

		ImageView mainView = new ImageView(this);
		mainView.setId(103);
		mainView.setImageBitmap(AdManager.promoteMain);
		// Tapping the picture does the same as Yes.
		mainView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setAdChoice(1);
				finish();
				Intent appIntent = new Intent();
				appIntent.setAction(Intent.ACTION_VIEW);
				appIntent.setData(Uri.parse(AdManager.promoteLink));
				startActivity(appIntent);
			}
		});

		// Only the outer view is square; the picture and buttons share its width.
		RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(adWidth, adWidth);
		RelativeLayout.LayoutParams mainViewParams = new RelativeLayout.LayoutParams(adWidth, adHeight);
		mainViewParams.setMargins(0,0,0,0);
		mainViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mainViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		RelativeLayout.LayoutParams noViewParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		noViewParams.setMargins(0,0,0,0);
		noViewParams.addRule(RelativeLayout.BELOW, mainView.getId());
		noViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		RelativeLayout.LayoutParams yesViewParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		yesViewParams.setMargins(0,0,0,0);
		yesViewParams.addRule(RelativeLayout.BELOW, mainView.getId());
		yesViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		view.setLayoutParams(viewParams);
		mainView.setLayoutParams(mainViewParams);
		noView.setLayoutParams(noViewParams);
		yesView.setLayoutParams(yesViewParams);

		view.addView(mainView);
		view.addView(noView);
		view.addView(yesView);

		endPromoDialog.setContentView(view);
		endPromoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	public int getAdChoice() {
		// Kept in its own preferences file, apart from the "SCORE" file.
		sharedPref = getSharedPreferences("CHOICE", Context.MODE_PRIVATE);
		return sharedPref.getInt("CHOICE_TYPE", 0);
	}

	public void setAdChoice(int choice) {
		sharedPref = getSharedPreferences("CHOICE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("CHOICE_TYPE", choice);
		edit.commit();
	}

	public int getNoCount() {
		// Number of times No was tapped on the promotion dialog.
		sharedPref = getSharedPreferences("CHOICE", Context.MODE_PRIVATE);
		return sharedPref.getInt("NO_COUNT", 0);
	}

	public void setNoCount() {
		sharedPref = getSharedPreferences("CHOICE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("NO_COUNT", getNoCount()+1);
		edit.commit();
	}

	public void resetDialogChoices() {
		// Clears both promotion answers in one commit.
		sharedPref = getSharedPreferences("CHOICE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("CHOICE_TYPE", 0);
		edit.putInt("NO_COUNT", 0);
		edit.commit();
	}
	////endregion

	////region PencilHelper
	public int getPromoteCode() {
		// Stored in the "SCORE" file next to the purchase, mute and rate values.
		sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
		return sharedPref.getInt("CODE", 0);
	}

	public void setPromoteCode(int code) {
		sharedPref = getSharedPreferences("SCORE", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("CODE", code);
		edit.commit();
	}

	public void turnEraserToBrush()
	{
		// Same steps as tapping the brush: lower the current icon, select the brush, raise it, set
		// the brush width, leave erase mode.
		startBackAnimation();
		Environment.selectedTool = 1;
		startTowardsAnimation();
		Environment.strokeWidth = Environment.brushWidth;
		Environment.erase = false;
	}

	public void changePenBrush(int color)
	{
		// Compares colour resource IDs, not colour values, and shows the fill, brush and pen icons
		// in that colour; an ID not listed leaves the icons as they were.
		if (color == R.color.red) {
			fillView.setImageResource(R.drawable.fill_red);
			brushView.setImageResource(R.drawable.brush_red);
			penView.setImageResource(R.drawable.pen_red);
		}
		else if (color == R.color.green) {
			fillView.setImageResource(R.drawable.fill_green);
			brushView.setImageResource(R.drawable.brush_green);
			penView.setImageResource(R.drawable.pen_green);
		}
		else if (color == R.color.blue) {
			fillView.setImageResource(R.drawable.fill_blue);
			brushView.setImageResource(R.drawable.brush_blue);
			penView.setImageResource(R.drawable.pen_blue);
		}
		else if (color == R.color.brown) {
			fillView.setImageResource(R.drawable.fill_brown);
			brushView.setImageResource(R.drawable.brush_brown);
			penView.setImageResource(R.drawable.pen_brown);
		}
		else if (color == R.color.yellow) {
			fillView.setImageResource(R.drawable.fill_yellow);
			brushView.setImageResource(R.drawable.brush_yellow);
			penView.setImageResource(R.drawable.pen_yellow);
		}
		else if (color == R.color.orange) {
			fillView.setImageResource(R.drawable.fill_orange);
			brushView.setImageResource(R.drawable.brush_orange);
			penView.setImageResource(R.drawable.pen_orange);
		}
		else if (color == R.color.purple) {
			fillView.setImageResource(R.drawable.fill_purple);
			brushView.setImageResource(R.drawable.brush_purple);
			penView.setImageResource(R.drawable.pen_purple);
		}
		else if (color == R.color.pink) {
			fillView.setImageResource(R.drawable.fill_pink);
			brushView.setImageResource(R.drawable.brush_pink);
			penView.setImageResource(R.drawable.pen_pink);
		}
		else if (color == R.color.gray) {
			fillView.setImageResource(R.drawable.fill_gray);
			brushView.setImageResource(R.drawable.brush_gray);
			penView.setImageResource(R.drawable.pen_gray);
		}
		else if (color == R.color.white) {
			fillView.setImageResource(R.drawable.fill_white);
			brushView.setImageResource(R.drawable.brush_white);
			penView.setImageResource(R.drawable.pen_white);
		}
		else if (color == R.color.green2) {
			fillView.setImageResource(R.drawable.fill_green2);
			brushView.setImageResource(R.drawable.brush_green2);
			penView.setImageResource(R.drawable.pen_green2);
		}
		else if (color == R.color.green3) {
			fillView.setImageResource(R.drawable.fill_green3);
			brushView.setImageResource(R.drawable.brush_green3);
			penView.setImageResource(R.drawable.pen_green3);
		}
		else if (color == R.color.green4) {
			fillView.setImageResource(R.drawable.fill_green4);
			brushView.setImageResource(R.drawable.brush_green4);
			penView.setImageResource(R.drawable.pen_green4);
		}
		else if (color == R.color.blue2) {
			fillView.setImageResource(R.drawable.fill_blue2);
			brushView.setImageResource(R.drawable.brush_blue2);
			penView.setImageResource(R.drawable.pen_blue2);
		}
		else if (color == R.color.blue3) {
			fillView.setImageResource(R.drawable.fill_blue3);
			brushView.setImageResource(R.drawable.brush_blue3);
			penView.setImageResource(R.drawable.pen_blue3);
		}
		else if (color == R.color.blue4) {
			fillView.setImageResource(R.drawable.fill_blue4);
			brushView.setImageResource(R.drawable.brush_blue4);
			penView.setImageResource(R.drawable.pen_blue4);
		}
		else if (color == R.color.pink2) {
			fillView.setImageResource(R.drawable.fill_pink2);
			brushView.setImageResource(R.drawable.brush_pink2);
			penView.setImageResource(R.drawable.pen_pink2);
		}
		else if (color == R.color.pink3) {
			fillView.setImageResource(R.drawable.fill_pink3);
			brushView.setImageResource(R.drawable.brush_pink3);
			penView.setImageResource(R.drawable.pen_pink3);
		}
		else if (color == R.color.orange2) {
			fillView.setImageResource(R.drawable.fill_orange2);
			brushView.setImageResource(R.drawable.brush_orange2);
			penView.setImageResource(R.drawable.pen_orange2);
		}
		else if (color == R.color.yellow2) {
			fillView.setImageResource(R.drawable.fill_yellow2);
			brushView.setImageResource(R.drawable.brush_yellow2);
			penView.setImageResource(R.drawable.pen_yellow2);
		}
	}
	//endregion

	private void saveBitmap()
	{
		// Asks for the permission first; when it is not yet granted the request dialog opens and
		// nothing is saved now, and onRequestPermissionsResult calls this again after a grant.
		requestPermissionWrite();
		if (writePermission) {
			// The drawing cache supplies a bitmap of what the canvas shows; it is destroyed after
			// the insert even when insertImage throws.
			drawingView.setDrawingCacheEnabled(true);
			try {
				CapturePhotoUtils.insertImage(getContentResolver(),
						drawingView.getDrawingCache(), "drawing", "storage");
			} catch (Exception e) {

			}
			// Frees the cached bitmap so a later save captures the canvas anew.
			drawingView.destroyDrawingCache();
		}
	}

	//region AnimationHelper
	private void startTowardsAnimation() {
		// Slides the selected tool's icon up to y 0 inside the tool bar over 200 ms; with no valid
		// tool it does nothing.
		ImageView view;
		if (Environment.selectedTool == 0) {
			view = fillView;
		} else if (Environment.selectedTool == 1) {
			view = brushView;
		} else if (Environment.selectedTool == 2) {
			view = penView;
		} else if (Environment.selectedTool == 3) {
			view = eraserView;
		} else {
			return;
		}

		// Animates the view's y property to the given absolute value.
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "y", 0);
		anim.setDuration(200);
		anim.start();
	}

	/**
	 * Slides the current tool's icon down to animDistance, so it must run before selectedTool
	 * changes; -1 or another value does nothing.
	 */
	private void startBackAnimation() { //tool = 0: fill, 1: brush, 2: pen, 3: eraser
		ImageView view;
		if (Environment.selectedTool == 0) {
			view = fillView;
		} else if (Environment.selectedTool == 1) {
			view = brushView;
		} else if (Environment.selectedTool == 2) {
			view = penView;
		} else if (Environment.selectedTool == 3) {
			view = eraserView;
		} else {
			return;
		}

		// Every unselected tool ends at the same height, so the raised one stands out by
		// animDistance pixels.
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "y", animDistance);
		anim.setDuration(200);
		anim.start();
	}
	////endregion

	//region MusicHelper
	public void setMusicIcon(Item item) {
		// Shows the bell only for items whose name equals one of the listed strings, the animals
		// and vehicles with a sound in soundAnimation; the names come from the same string
		// resources as addItems.
		musicView.setVisibility(View.INVISIBLE);
		if (item.name.equals(getResources().getString(R.string.chick))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.cow))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.dog))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.donkey))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.duck))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.duckling))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.goat))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.goose))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.hen))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.horse))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.lamb))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.pig))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.pony))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.rooster))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.sheep))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.turkey))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.combineharvester))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.cropduster))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.forageharvester))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.sugarcaneharvester))) {
			musicView.setVisibility(View.VISIBLE);
		}
		else if (item.name.equals(getResources().getString(R.string.tractor))) {
			musicView.setVisibility(View.VISIBLE);
		}
	}

	public void soundAnimation(int pos) {
		// Plays a tapped picture's sound by its position in the current category; food (itemType
		// 1) has none. activePool must be the pool of that category, which openItems ensures.
		if (!Environment.mute) {
			// Positions follow the order of the animal calls in addItems, 0 cow to 15 duckling.
			if (itemType == 2) {
				if (pos == 0) {
					Environment.streamID = Environment.activePool.play(Environment.cowSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 1) {
					Environment.streamID = Environment.activePool.play(Environment.sheepSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 2) {
					Environment.streamID = Environment.activePool.play(Environment.henSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 3) {
					Environment.streamID = Environment.activePool.play(Environment.goatSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 4) {
					Environment.streamID = Environment.activePool.play(Environment.donkeySoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 5) {
					Environment.streamID = Environment.activePool.play(Environment.horseSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 6) {
					Environment.streamID = Environment.activePool.play(Environment.duckSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 7) {
					Environment.streamID = Environment.activePool.play(Environment.gooseSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 8) {
					Environment.streamID = Environment.activePool.play(Environment.ponySoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 9) {
					Environment.streamID = Environment.activePool.play(Environment.pigSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 10) {
					Environment.streamID = Environment.activePool.play(Environment.roosterSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 11) {
					Environment.streamID = Environment.activePool.play(Environment.turkeySoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 12) {
					Environment.streamID = Environment.activePool.play(Environment.dogSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 13) {
					Environment.streamID = Environment.activePool.play(Environment.chickSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 14) {
					Environment.streamID = Environment.activePool.play(Environment.lambSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 15) {
					Environment.streamID = Environment.activePool.play(Environment.ducklingSoundID, 1, 1, 0, 0, 1);
				}
			} else if (itemType == 3) {
				// Only five vehicle positions have a sound; a tap on any other vehicle plays
				// nothing.
				if (pos == 0) {
					Environment.streamID = Environment.activePool.play(Environment.tractorSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 2) {
					Environment.streamID = Environment.activePool.play(Environment.combineharvesterSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 3) {
					Environment.streamID = Environment.activePool.play(Environment.cropplaneSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 10) {
					Environment.streamID = Environment.activePool.play(Environment.sugarcaneharvesterSoundID, 1, 1, 0, 0, 1);
				}
				else if (pos == 11) {
					Environment.streamID = Environment.activePool.play(Environment.forageharvesterSoundID, 1, 1, 0, 0, 1);
				}
			}
		}
	}

	/**
	 * Builds one page per item of activeItems on demand: a full-page layout with the picture
	 * centred at 9/10 of the pager height.
	 */
	private class SimplePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Read each time, so the count follows activeItems as it was when openItemView set
			// this adapter.
			return Environment.activeItems.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// For a 702 pager height the picture is 631 square.
			int imageSize = 9 * Environment.pagerHeight / 10;
			ViewGroup view = new RelativeLayout(
					MainActivity.this);
			final Item item = Environment.activeItems.get(position);
			final ImageView imageView = new ImageView(MainActivity.this);
			Glide.with(MainActivity.this).load(item.imageSource).into(imageView);
			// A finger lifted on the picture plays its sound through soundAnimation; the down
			// event is consumed so the up arrives here.
			imageView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					if (action == MotionEvent.ACTION_DOWN) {

					} else if (action == MotionEvent.ACTION_UP) {
						soundAnimation(position);
					}
					return true;
				}
			});

			RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			viewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
			imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			view.setLayoutParams(viewParams);
			imageView.setLayoutParams(imageViewParams);

			view.addView(imageView);

			((ViewPager) collection).addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((ViewGroup) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page layout is its own key, as returned from instantiateItem.
			return view == object;
		}
	}
	////endregion

	public void requestPermissionWrite()
	{
		// Asks only when not granted; the answer arrives later in onRequestPermissionsResult, so
		// writePermission stays false for the rest of the current call.
		if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL);
		}
		else {
			writePermission = true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Requests with other codes are ignored.
		switch (requestCode)
		{
			case PERMISSIONS_REQUEST_WRITE_EXTERNAL:
				// After a grant the save runs again, then a new page left waiting by the new page
				// question is started.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					writePermission = true;
					saveBitmap();
					// Non-null only when Yes on the new page question had to wait for this
					// permission.
					if (newPageAfterSave != null) {
						if (newPageAfterSave >= 0) {
							insertKidBitmap(newPageAfterSave);
						}
						else {
							drawingView.startNew();
						}
					}
				}
				else {
					// Without permission nothing is saved and the page is kept.
					writePermission = false;

					// The notice shows when the system will not show a rationale, for example
					// after the user chose not to be asked again.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.save_alert), Toast.LENGTH_LONG).show();
					}
				}
				// Cleared on both outcomes, so a later grant from a plain save does not start a
				// new page.
				newPageAfterSave = null;
				break;
			default:
				break;
		}
	}
}
