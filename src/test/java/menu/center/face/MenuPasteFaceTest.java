/*
 * Tests the frame that pastes a 100x100 face onto an ImageButtonPlus slot. A tap is touchSelect
 * followed by touchEnter at the same point. touchEnter returns a byte: 0 while the menu stays
 * open, 1 when OK writes the face into the slot, and 2 on cancel. Drags go in through touchEvent
 * and take effect on update().
 */
package menu.center.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import button.ImageButtonPlus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuPasteFaceTest {

    /**
     * assertSame later checks that the slot holds this very bitmap object.
     */
    private final Bitmap face = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    // an 800x480 screen: the paste frame is 336 square at 312, 94; buttons at x 84
    private final MenuPasteFace paste = new MenuPasteFace(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888), face, (short) 800, (short) 480);
    /**
     * The slot starts with no crop bitmap and an angle of 0, which the cancel test relies on.
     */
    private final ImageButtonPlus slot = new ImageButtonPlus(null, (short) 10, (short) 32, (short) 80, (short) 80);

    private byte tap(int y) {
        paste.touchSelect((short) 84, (short) y);
        return paste.touchEnter(null, null, (short) 84, (short) y, slot);
    }

    private void touch(int action, int x) {
        // y 250 lies inside the frame, whose rows run from 94 to 430.
        paste.touchEvent(MotionEvent.obtain(0, 0, action, x, 250, 0));
    }

    @Test
    public void okKeepsTheFacesPlaceSizeAndAngleAsPartsOfTheFrame() {
        // Button taps that leave the menu open return 0; these taps stand for the angle of 5
        // checked later.
        assertEquals(0, tap(162));
        assertEquals(0, tap(162));
        assertEquals(0, tap(216));
        touch(MotionEvent.ACTION_DOWN, 500);
        // An 84-pixel drag is a quarter of the 336-wide frame, so on a 1000 base the centre goes
        // from 500 to 750.
        touch(MotionEvent.ACTION_MOVE, 584);
        paste.update();
        assertEquals(1, tap(107));
        assertSame(face, slot.getCropBitmap());
        assertEquals(5, slot.getRotationAngle());
        // centred at first, then moved a quarter of the frame to the right
        assertEquals(750, slot.getRelativeX((short) 1000) + slot.getRelativeWidth((short) 1000) / 2, 10);
        assertEquals(500, slot.getRelativeY((short) 1000) + slot.getRelativeHeight((short) 1000) / 2, 10);
        // Relative values are asked for a base of 1000, so they read as thousandths of the frame;
        // the delta of 10 allows for rounding.
        assertEquals(135, slot.getRelativeWidth((short) 1000), 10);
    }

    @Test
    public void cancelLeavesTheSlotAsItWas() {
        // Cancel returns 2 and writes neither the bitmap nor the angle.
        assertEquals(2, tap(270));
        assertEquals(null, slot.getCropBitmap());
        assertEquals(0, slot.getRotationAngle());
    }
}
