/*
 * Builds a new Paint on every call, so a caller can change its copy, as TextButton does with its
 * text size, without touching any other caller's paint.
 */
package misc;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The paints the menus share: plain colours and centred monospace text.
 */
public class FormatPaint {

	private Paint color(int a, int r, int g, int b) {
		Paint paint = new Paint();
		paint.setARGB(a, r, g, b);
		return paint;
	}

	public Paint black() {
		return color(255, 0, 0, 0);
	}

	public Paint whiteColor() {
		return color(255, 255, 255, 255);
	}

	public Paint whiteTransparentColor() {
		return color(120, 255, 255, 255);
	}

	public Paint baseMenuColor() {
		return color(255, 40, 64, 99);
	}

	public Paint baseDarkColor() {
		return color(255, 18, 30, 48);
	}

	public Paint baseCenterColor() {
		return color(255, 86, 115, 153);
	}

	public Paint textWhiteMonoCenter(short size) {
		return text(whiteColor(), size);
	}

	public Paint textBlackMonoCenter(short size) {
		return text(black(), size);
	}

	/**
	 * Centre alignment makes drawText's x the middle of the text, which is why the buttons pass
	 * their box's centre.
	 */
	private Paint text(Paint paint, short size) {
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(size);
		return paint;
	}
}
