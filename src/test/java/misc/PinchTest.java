/*
 * Tests Pinch, which turns touch events into a move for one finger and a shift of each edge for
 * two fingers. Events go in through pinchEvent. update() turns the collected motion into
 * whole-pixel offsets read by the getters, and resetOffset consumes them. Offsets are opposite in
 * sign to the finger's motion.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinchTest {

    private final Pinch pinch = new Pinch();

    /**
     * Points are x,y pairs; pointer ids follow their order, and the pointer count is half the
     * array's length.
     */
    private void send(int action, float... points) {
        int count = points.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i * 2];
            coords[i].y = points[i * 2 + 1];
        }
        // After the pointer arrays come meta and button state 0, x and y precision 1, and device,
        // edge flags, source and flags 0.
        pinch.pinchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void oneFingerGivesTheMoveAgainstTheFingerUntilConsumed() {
        send(MotionEvent.ACTION_DOWN, 100, 100);
        send(MotionEvent.ACTION_MOVE, 110.5f, 95);
        send(MotionEvent.ACTION_MOVE, 120.5f, 90);
        pinch.update();
        assertTrue(pinch.moving());
        assertFalse(pinch.pinching());
        // The finger went +20.5 in x and -10 in y; the offsets come back as -20 and +10, and the
        // 0.5 is held back.
        assertEquals(-20, pinch.getMoveWidth());
        assertEquals(10, pinch.getMoveHeight());
        pinch.resetOffset();
        assertFalse(pinch.moving());
        assertEquals(0, pinch.getMoveWidth());
        send(MotionEvent.ACTION_MOVE, 121, 90);
        pinch.update();
        // The held 0.5 plus the new 0.5 make one whole pixel, read as -1.
        assertEquals("half pixels wait for a whole one", -1, pinch.getMoveWidth());
        send(MotionEvent.ACTION_UP, 121, 90);
        send(MotionEvent.ACTION_MOVE, 200, 200);
        pinch.update();
        assertFalse("a new touch starts from where it lands", pinch.moving());
    }

    @Test
    public void twoFingersMoveEachEdgeWithTheNearestFinger() {
        send(MotionEvent.ACTION_DOWN, 300, 100);
        // The pointer index of the new finger is shifted into the action bits.
        send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 100, 100, 250);
        send(MotionEvent.ACTION_MOVE, 320, 90, 90, 260);
        pinch.update();
        assertTrue(pinch.pinching());
        assertFalse(pinch.moving());
        // Finger 1, at left and bottom, went x -10 and y +10; finger 0, at right and top, went x
        // +20 and y -10, so the edges read 10, -20, 10 and -10.
        assertEquals(10, pinch.getPinchWidthLeft());
        assertEquals(-20, pinch.getPinchWidthRight());
        assertEquals(10, pinch.getPinchHeightTop());
        assertEquals(-10, pinch.getPinchHeightBottom());
        pinch.resetOffset();
        // Index 0 is lifted, and the next event carries only the finger that is left.
        send(MotionEvent.ACTION_POINTER_UP | (0 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 320, 90, 90, 260);
        send(MotionEvent.ACTION_MOVE, 95, 260);
        pinch.update();
        assertFalse(pinch.pinching());
        // That finger's x went from 90 to 95, so the move reads -5.
        assertEquals("the finger left goes on moving", -5, pinch.getMoveWidth());
    }
}
