package misc;

import android.view.MotionEvent;

/**
 * Turns raw touches into per-frame offsets: a one-finger drag moves, two fingers pinch, each edge
 * following the finger nearest to it. Offsets are the previous position less the current one, so
 * callers negate them to make the content follow the finger. Touches arrive on the UI thread and
 * are read on the game loop's thread, hence the locks.
 */
public class Pinch {

	// last positions of the first two fingers
	private float x1, y1, x2, y2;
	private boolean tracking;

	// gathered since the last update
	private float move_x, move_y, left, right, top, bottom;

	// this frame's offsets
	private short move_width, move_height, pinch_left, pinch_right, pinch_top, pinch_bottom;
	private boolean moving, pinching;

	public synchronized void pinchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP | action == MotionEvent.ACTION_CANCEL) {
			tracking = false;
			return;
		}
		boolean two = event.getPointerCount() > 1;
		if (action == MotionEvent.ACTION_POINTER_UP) {
			// the finger that stays becomes the first one, so the move does not jump
			int stay = event.getActionIndex() == 0 ? 1 : 0;
			x1 = event.getX(stay);
			y1 = event.getY(stay);
			two = false;
		} else if (action == MotionEvent.ACTION_MOVE & tracking) {
			if (two) {
				left += Math.min(x1, x2) - Math.min(event.getX(0), event.getX(1));
				right += Math.max(x1, x2) - Math.max(event.getX(0), event.getX(1));
				top += Math.min(y1, y2) - Math.min(event.getY(0), event.getY(1));
				bottom += Math.max(y1, y2) - Math.max(event.getY(0), event.getY(1));
			} else {
				move_x += x1 - event.getX(0);
				move_y += y1 - event.getY(0);
			}
		}
		if (action != MotionEvent.ACTION_POINTER_UP) {
			x1 = event.getX(0);
			y1 = event.getY(0);
		}
		if (two) {
			x2 = event.getX(1);
			y2 = event.getY(1);
		}
		tracking = true;
	}

	/**
	 * Whole pixels gathered since the last update become this frame's offsets; fractions wait.
	 */
	public synchronized void update() {
		move_width = (short) move_x;
		move_height = (short) move_y;
		pinch_left = (short) left;
		pinch_right = (short) right;
		pinch_top = (short) top;
		pinch_bottom = (short) bottom;
		move_x -= move_width;
		move_y -= move_height;
		left -= pinch_left;
		right -= pinch_right;
		top -= pinch_top;
		bottom -= pinch_bottom;
		moving = move_width != 0 | move_height != 0;
		pinching = pinch_left != 0 | pinch_right != 0 | pinch_top != 0 | pinch_bottom != 0;
	}

	public synchronized void resetOffset() {
		move_width = move_height = pinch_left = pinch_right = pinch_top = pinch_bottom = 0;
		moving = pinching = false;
	}

	public boolean moving() {
		return moving;
	}

	public boolean pinching() {
		return pinching;
	}

	public short getMoveWidth() {
		return move_width;
	}

	public short getMoveHeight() {
		return move_height;
	}

	public short getPinchWidthLeft() {
		return pinch_left;
	}

	public short getPinchWidthRight() {
		return pinch_right;
	}

	public short getPinchHeightTop() {
		return pinch_top;
	}

	public short getPinchHeightBottom() {
		return pinch_bottom;
	}
}
