/*
 * Draws a rectangular picture button and turns a press followed by a release into one activation.
 * It can also keep its place as percentages of a side, so callers can scale it to another frame
 * size. touchSelect records whether the press landed on it. touchEnter fires only if that press
 * hit, the release also lands on it and the button is active, and it clears the press either way.
 */
package button;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import misc.FormatPaint;

/**
 * A picture button, or a grid cell whose place is also kept as percentages of the frame. Without
 * a picture it shows an empty grey cell; pressed it lightens, inactive it darkens.
 */
public class ImageButton {

	private Bitmap bitmap;
	private short pos_x, pos_y, width, height;
	private float percentage_x, percentage_y, percentage_width, percentage_height;
	private boolean active, pressed;
	/**
	 * Built once here and reused by every render; the inactive veil is black at alpha 170, so it
	 * darkens the picture without hiding it.
	 */
	private Paint empty_color, pressed_color, inactive_color;

	public ImageButton(Bitmap bitmap, short x, short y, short width, short height) {
		this.bitmap = bitmap;
		pos_x = x;
		pos_y = y;
		this.width = width;
		this.height = height;
		active = true;
		empty_color = new Paint();
		empty_color.setARGB(255, 96, 96, 96);
		pressed_color = new FormatPaint().whiteTransparentColor();
		inactive_color = new Paint();
		inactive_color.setARGB(170, 0, 0, 0);
	}

	public ImageButton(Bitmap bitmap, short x, short y, short width, short height,
			byte pct_x, byte pct_y, byte pct_width, byte pct_height) {
		this(bitmap, x, y, width, height);
		setPercentageX(pct_x);
		setPercentageY(pct_y);
		setPercentageWidth(pct_width);
		setPercentageHeight(pct_height);
	}

	public void render(Canvas canvas) {
		Rect place = new Rect(pos_x, pos_y, pos_x + width, pos_y + height);
		// A null source rect stretches the whole picture to fill the place, whatever its
		// proportions.
		if (bitmap != null) canvas.drawBitmap(bitmap, null, place, null);
		else canvas.drawRect(place, empty_color);
		// Inactive wins over pressed, so an inactive button shows no press even though touchSelect
		// still records one.
		if (!active) canvas.drawRect(place, inactive_color);
		else if (pressed) canvas.drawRect(place, pressed_color);
	}

	/**
	 * Returns whether the point is on the button.
	 */
	public boolean touchSelect(short click_x, short click_y) {
		pressed = inside(click_x, click_y);
		return pressed;
	}

	public boolean touchEnter(short click_x, short click_y) {
		boolean entered = active & pressed & inside(click_x, click_y);
		pressed = false;
		return entered;
	}

	private boolean inside(short click_x, short click_y) {
		// Edges are inclusive: with x 100 and width 80, points 100 to 180 hit and 181 misses.
		return click_x >= pos_x & click_x <= pos_x + width & click_y >= pos_y & click_y <= pos_y + height;
	}

	public void setActive() {
		active = true;
	}

	public void setInactive() {
		active = false;
	}

	public boolean isActive() {
		return active;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean hasImage() {
		return bitmap != null;
	}

	public short getPercentageWidth() {
		return (short) percentage_width;
	}

	public short getPercentageHeight() {
		return (short) percentage_height;
	}

	public void setPercentageX(float percentage) {
		percentage_x = percentage;
	}

	public void setPercentageY(float percentage) {
		percentage_y = percentage;
	}

	public void setPercentageWidth(float percentage) {
		percentage_width = percentage;
	}

	public void setPercentageHeight(float percentage) {
		percentage_height = percentage;
	}

	public int getRelativeX(short side) {
		// Truncates toward zero: 12.5 percent of 200 gives 25, while 10 percent of 399 gives 39.9,
		// so 39.
		return (int) (percentage_x * side / 100);
	}

	public int getRelativeY(short side) {
		return (int) (percentage_y * side / 100);
	}

	public int getRelativeWidth(short side) {
		return (int) (percentage_width * side / 100);
	}

	public int getRelativeHeight(short side) {
		return (int) (percentage_height * side / 100);
	}
}
