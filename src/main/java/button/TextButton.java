/*
 * Draws a labelled box and reports a tap only when the press and the release both land inside
 * while it is active. The label paint starts at half the box height and shrinks if the text would
 * be wider than nine tenths of the box.
 */
package button;

import android.graphics.Canvas;
import android.graphics.Paint;

import misc.FormatPaint;

/**
 * A word in a box: white when it can be pressed, blue while pressed, dark when inactive.
 */
public class TextButton {

	private String text;
	private short pos_x, pos_y, width, height;
	private boolean active, pressed;
	private Paint active_color, pressed_color, inactive_color, text_color, inactive_text_color;

	public TextButton(String text, short x, short y, short width, short height) {
		this.text = text;
		pos_x = x;
		pos_y = y;
		this.width = width;
		this.height = height;
		active = true;
		FormatPaint format = new FormatPaint();
		active_color = format.whiteColor();
		pressed_color = format.baseCenterColor();
		inactive_color = format.baseDarkColor();
		text_color = format.textBlackMonoCenter((short) (height / 2));
		// long words shrink to fit the box
		float text_width = text_color.measureText(text);
		// Scales the size by the allowed width over the measured width: a label measuring 120 in
		// an 80-wide box may use 72, so it becomes 0.6 times its size.
		if (text_width > width * 0.9f) text_color.setTextSize(text_color.getTextSize() * width * 0.9f / text_width);
		// Copied after the shrink, so the grey inactive label keeps the same size and centring.
		inactive_text_color = new Paint(text_color);
		inactive_text_color.setARGB(255, 110, 110, 110);
	}

	public void render(Canvas canvas) {
		Paint box = !active ? inactive_color : pressed ? pressed_color : active_color;
		canvas.drawRect(pos_x, pos_y, pos_x + width, pos_y + height, box);
		canvas.drawText(text, pos_x + width / 2f, pos_y + height / 2f - (text_color.ascent() + text_color.descent()) / 2,
				active ? text_color : inactive_text_color);
	}

	public void touchSelect(short click_x, short click_y) {
		pressed = inside(click_x, click_y);
	}

	public boolean touchEnter(short click_x, short click_y) {
		// Uses the press recorded by touchSelect, so a release with no earlier press inside never
		// fires.
		boolean entered = active & pressed & inside(click_x, click_y);
		pressed = false;
		return entered;
	}

	private boolean inside(short click_x, short click_y) {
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

	public short getPosX() {
		return pos_x;
	}

	public short getPosY() {
		return pos_y;
	}

	public short getWidth() {
		return width;
	}

	public short getHeight() {
		return height;
	}
}
