package misc;

/**
 * Sideways scrolling of the photo pickers' thumbnail strip, which shows from 10% to 90% of the
 * screen width. A drag scrolls once it has gone past a small slop; the offset stays between 0
 * and the one that brings the content's right edge to the strip's right edge.
 */
public class WidthScrollControl {

	private short visible_right;
	private short slop;
	private int limit;
	private long offset_x;
	private short last_x, start_x;
	private int pending;
	private boolean moving;

	public WidthScrollControl(short screen_width, short screen_height) {
		visible_right = (short) (0.9 * screen_width);
		slop = (short) (screen_width / 80);
		limit = visible_right;
	}

	public synchronized void touchSelect(short click_x, short click_y) {
		start_x = last_x = click_x;
		moving = false;
	}

	public synchronized void touchMove(short click_x, short click_y) {
		if (Math.abs(click_x - start_x) > slop) moving = true;
		if (moving) pending += click_x - last_x;
		last_x = click_x;
	}

	public boolean isMoving() {
		return moving;
	}

	public synchronized void update() {
		offset_x += pending;
		pending = 0;
		if (offset_x < minOffset()) offset_x = minOffset();
		if (offset_x > 0) offset_x = 0;
	}

	public long getOffsetX() {
		return offset_x;
	}

	public void setLimits(int right_edge) {
		limit = right_edge;
	}

	public boolean inMax() {
		return offset_x <= minOffset();
	}

	public synchronized void resetOffset() {
		offset_x = 0;
		pending = 0;
		moving = false;
	}

	private long minOffset() {
		return Math.min(0, visible_right - limit);
	}
}
