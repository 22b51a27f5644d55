package com.zentavio.alaabtalima;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

/**
 * The drawing page: canvasBitmap holds what the child painted, kidBitmap (the coloring picture,
 * black lines on white, or null) is multiplied over it, so its white lets the page show through.
 */
public class DrawingView extends View {
	public Bitmap canvasBitmap;
	public Bitmap kidBitmap;
	private Canvas drawCanvas;
	private Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint kidPaint = new Paint();
	private float lastX, lastY;

	public DrawingView(Context context) {
		super(context);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		kidPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvasBitmap.eraseColor(Color.WHITE);
		drawCanvas = new Canvas(canvasBitmap);
		Environment.drawWidth = w;
		Environment.drawHeight = h;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(canvasBitmap, 0, 0, null);
		if (kidBitmap != null) {
			canvas.drawBitmap(kidBitmap, 0, 0, kidPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		if (Environment.selectedTool == 0 && Environment.strokeWidth == 0) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				fill((int) x, (int) y);
			}
		}
		else {
			// Each move paints the piece from the last point; the round caps join the pieces.
			drawPaint.setColor(Environment.erase ? Color.WHITE : Environment.drawColor);
			drawPaint.setStrokeWidth(Environment.strokeWidth);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				drawCanvas.drawPoint(x, y, drawPaint);
			}
			else {
				drawCanvas.drawLine(lastX, lastY, x, y, drawPaint);
			}
			lastX = x;
			lastY = y;
		}
		invalidate();
		return true;
	}

	/**
	 * Paints drawColor over the area of one colour around (x, y) as the screen shows it (page and
	 * picture), row by row; any other colour, the picture's lines among them, stops it.
	 */
	private void fill(int x, int y) {
		int w = canvasBitmap.getWidth();
		int h = canvasBitmap.getHeight();
		int[] page = new int[w * h];
		int[] shown = new int[w * h];
		canvasBitmap.getPixels(page, 0, w, 0, 0, w, h);
		Bitmap screen = canvasBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (kidBitmap != null) {
			new Canvas(screen).drawBitmap(kidBitmap, 0, 0, kidPaint);
		}
		screen.getPixels(shown, 0, w, 0, 0, w, h);
		screen.recycle();
		int target = shown[y * w + x];
		int color = Environment.drawColor;
		if (target == color) {
			return;
		}
		int[] stack = new int[2 * w];
		int top = 0;
		stack[top++] = y * w + x;
		while (top > 0) {
			int i = stack[--top];
			if (shown[i] != target) {
				continue;
			}
			int start = i - i % w;
			int l = i, r = i;
			while (l > start && shown[l - 1] == target) {
				l--;
			}
			while (r < start + w - 1 && shown[r + 1] == target) {
				r++;
			}
			for (int j = l; j <= r; j++) {
				shown[j] = color;
				page[j] = color;
				if (top + 2 > stack.length) {
					stack = Arrays.copyOf(stack, 2 * top);
				}
				// One seed for each run of the area in the rows above and below.
				if (j >= w && shown[j - w] == target && (j == l || shown[j - w - 1] != target)) {
					stack[top++] = j - w;
				}
				if (j + w < w * h && shown[j + w] == target && (j == l || shown[j + w - 1] != target)) {
					stack[top++] = j + w;
				}
			}
		}
		canvasBitmap.setPixels(page, 0, w, 0, 0, w, h);
	}

	public void setKidsImage() {
		canvasBitmap.eraseColor(Color.WHITE);
		invalidate();
	}

	public void startNew() {
		kidBitmap = null;
		canvasBitmap.eraseColor(Color.WHITE);
		invalidate();
	}
}
