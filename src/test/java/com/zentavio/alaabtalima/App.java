package com.zentavio.alaabtalima;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part under Robolectric, and what a child's finger does, shared by the tests. */
class App {
	static ActivityController<MainActivity> last;

	/** Ends the last launch, then starts MainActivity as Android does: create, start, resume, visible. */
	static ActivityController<MainActivity> launch() {
		end();
		// The host knows its sound files: MediaPlayer.create gets media info for every data source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
		last = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		return last;
	}

	/** Ends the test's last launch, as the host ends an activity before the next one starts; call it @After. */
	static void end() {
		if (last != null && !last.get().isDestroyed()) {
			last.pause().stop().destroy();
		}
		last = null;
	}

	static MainActivity start() {
		return launch().get();
	}

	static void tap(View view) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	static void later(long ms) {
		ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	static SharedPreferences prefs(String file) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE);
	}
}
