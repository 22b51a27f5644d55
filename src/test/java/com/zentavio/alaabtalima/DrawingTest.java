/*
 * Drives MainActivity's drawing page under Robolectric by tapping its views and sending synthetic
 * touch strokes, then checks pixels of the drawing view's canvasBitmap, the Environment fields the
 * tools set, and what the content resolver recorded. paintSquare is the common setup: it opens the
 * page, taps the seventh palette entry and traces a closed square from (50,50) to (150,150),
 * keeping the blue colour value in a field for later assertions. drag, answer and page wrap touch
 * input, dialog buttons and pixel reads, and App.end runs after every test.
 */
package com.zentavio.alaabtalima;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** Drawing, new page and save, coloring pictures. */
@RunWith(RobolectricTestRunner.class)
public class DrawingTest {
	@After
	public void end() {
		App.end();
	}

	/**
	 * Colour value of R.color.blue, filled in by paintSquare and stays 0 in any test that does not
	 * call it.
	 */
	private int blue;

	/** Opens the page, picks blue (the palette's 7th colour) and paints a closed square. */
	private MainActivity paintSquare() {
		MainActivity a = App.start();
		App.tap(a.pencilView);
		App.later(300);
		App.tap(a.colorListView.getChildAt(6));
		blue = a.getResources().getColor(R.color.blue);
		// The ten numbers are five points: down at (50,50), through (150,50), (150,150) and
		// (50,150), and up back at (50,50), so the outline is closed and the fill tests can rely
		// on it bounding the inside.
		drag(a.drawingView, 50, 50, 150, 50, 150, 150, 50, 150, 50, 50);
		return a;
	}

	@Test
	public void drawButtonOpensThePageAndAStrokePaintsTheChosenColour() {
		MainActivity a = paintSquare();
		assertEquals(View.VISIBLE, a.drawView.getVisibility());
		assertEquals(0, a.brushView.getY(), 0);
		assertTrue(a.penView.getY() > 0);
		assertEquals(a.drawingView.getWidth(), Environment.drawWidth);
		assertEquals(R.drawable.brush_blue, shadowOf(a.brushView.getDrawable()).getCreatedFromResId());
		// (100,50) lies on the top edge of the square, while the centre (100,100) is untouched by
		// the stroke and must stay white.
		assertEquals(blue, page(a, 100, 50));
		assertEquals(Color.WHITE, page(a, 100, 100));
	}

	@Test
	public void fillColoursTheClosedAreaOnly() {
		MainActivity a = paintSquare();
		// The first palette colour is picked before filling, and the expected fill colour is read
		// back from Environment.drawColor rather than from a resource.
		App.tap(a.colorListView.getChildAt(0));
		App.tap(a.fillView);
		// A single point: n is 0 in drag, so no move is sent and down and up both land on
		// (100,100).
		drag(a.drawingView, 100, 100);
		assertEquals(Environment.drawColor, page(a, 100, 100));
		assertEquals(blue, page(a, 100, 50));
		// (10,10) lies outside the square, so the fill must not cross the blue outline.
		assertEquals(Color.WHITE, page(a, 10, 10));
	}

	@Test
	public void eraserWhitensAndAColourBringsBackTheBrush() {
		MainActivity a = paintSquare();
		App.tap(a.eraserView);
		// The erase stroke runs from x 40 to 160, past both ends of the top edge at y 50.
		drag(a.drawingView, 40, 50, 160, 50);
		assertEquals(Color.WHITE, page(a, 100, 50));
		// Tapping a palette colour again is expected to leave erase mode, select tool 1 and
		// restore the brush width.
		App.tap(a.colorListView.getChildAt(6));
		assertFalse(Environment.erase);
		assertEquals(1, Environment.selectedTool);
		assertEquals(Environment.brushWidth, Environment.strokeWidth);
	}

	@Test
	public void newPageCancelKeepsNoClearsYesSavesAndClears() {
		MainActivity a = paintSquare();
		pickPicture(a);
		drag(a.drawingView, 50, 50, 150, 50);
		// Negative is Cancel: the blue stroke must still be on the page.
		answer(a.newPageView, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(blue, page(a, 100, 50));
		// Neutral is No: the page is whitened and the chosen picture in kidBitmap is dropped
		// without saving.
		answer(a.newPageView, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Color.WHITE, page(a, 100, 50));
		assertNull(a.drawingView.kidBitmap);
		drag(a.drawingView, 50, 50, 150, 50);
		// Yes before the permission: the page stays until the granted save has stored it.
		answer(a.newPageView, AlertDialog.BUTTON_POSITIVE);
		assertEquals(blue, page(a, 100, 50));
		// Granting, then replaying the result with the code of the last request, lets the pending
		// save finish: one insert, then a white page.
		shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
				new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(1, shadowOf(a.getContentResolver()).getInsertStatements().size());
		assertEquals(Color.WHITE, page(a, 100, 50));
		drag(a.drawingView, 50, 50, 150, 50);
		// With the permission now held, Yes saves at once, making a second insert, and clears the
		// page.
		answer(a.newPageView, AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, shadowOf(a.getContentResolver()).getInsertStatements().size());
		assertEquals(Color.WHITE, page(a, 100, 50));
	}

	@Test
	public void saveWithThePermissionStoresOneJpeg() {
		MainActivity a = paintSquare();
		shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
		ShadowContentResolver resolver = shadowOf(a.getContentResolver());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream is registered for the images URI with id 1, the id the test expects the saved
		// insert to get.
		resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), out);
		answer(a.saveView, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, resolver.getInsertStatements().size());
		assertEquals("image/jpeg", resolver.getInsertStatements().get(0).getContentValues().get(MediaStore.Images.Media.MIME_TYPE));
		byte[] jpeg = out.toByteArray();
		// Checks the second byte of the written stream against the JPEG start-of-image marker.
		assertEquals(0xD8, jpeg[1] & 0xFF);
	}

	@Test
	public void saveWithoutPermissionAsksAndALastingDenialShowsTheToast() {
		MainActivity a = paintSquare();
		answer(a.saveView, AlertDialog.BUTTON_POSITIVE);
		assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		// A denied result must show the save_alert toast and insert nothing.
		a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
				new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(a.getString(R.string.save_alert), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(a.getContentResolver()).getInsertStatements().isEmpty());
	}

	@Test
	@Config(qualifiers = "w320dp-h525dp")
	public void aChosenPictureFillsThePageAndItsLinesStopTheFill() {
		MainActivity a = paintSquare();
		pickPicture(a);
		assertEquals(View.VISIBLE, a.drawView.getVisibility());
		assertEquals(Environment.drawWidth, a.drawingView.kidBitmap.getWidth());
		assertEquals(Environment.drawHeight, a.drawingView.kidBitmap.getHeight());
		App.tap(a.fillView);
		int w = Environment.drawWidth, h = Environment.drawHeight;
		drag(a.drawingView, w / 2, h / 2);
		// Pixels are read from the view's drawing cache here rather than canvasBitmap, so the
		// check covers what the view draws on screen.
		a.drawingView.setDrawingCacheEnabled(true);
		assertEquals(blue, a.drawingView.getDrawingCache().getPixel(w / 2, h / 2));
		assertEquals(Color.WHITE, a.drawingView.getDrawingCache().getPixel(2, 2));
		// Opening the picture list and then pressing back must return to the drawing page with the
		// list gone.
		App.tap(a.bitmapView);
		a.onBackPressed();
		assertEquals(View.VISIBLE, a.drawView.getVisibility());
		assertEquals(View.GONE, a.imagesView.getVisibility());
	}

	/** The kid-page button shows the 8 pictures; the first one is chosen. */
	private static void pickPicture(MainActivity a) {
		App.tap(a.bitmapView);
		assertEquals(View.VISIBLE, a.imagesView.getVisibility());
		assertEquals(8, a.imagesView.getAdapter().getCount());
		a.imagesView.performItemClick(null, 0, 0);
		App.idle();
	}

	/**
	 * Reads one ARGB pixel of canvasBitmap; x and y must lie inside the bitmap or getPixel throws.
	 */
	private static int page(MainActivity a, int x, int y) {
		return a.drawingView.canvasBitmap.getPixel(x, y);
	}

	/**
	 * Taps button, then clicks the which button (BUTTON_POSITIVE, NEGATIVE or NEUTRAL) of the
	 * latest AlertDialog, which must be the one the tap opened.
	 */
	private static void answer(View button, int which) {
		App.tap(button);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		App.idle();
	}

	/** A finger down on the first point, moved through the others, lifted on the last. */
	private static void drag(View v, float... p) {
		long t = SystemClock.uptimeMillis();
		// n indexes the last point's x: ten numbers give n 8, moves at pairs 2, 4, 6 and 8, and an
		// up repeating (p[8],p[9]); p needs an even length of at least 2.
		int n = p.length - 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		for (int i = 2; i <= n; i += 2) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[i], p[i + 1], 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[n], p[n + 1], 0));
		App.idle();
	}
}
