/*
 * Tests the left menu's three face slots, which unlock in order. Slot 1 unlocks only once the
 * first grid cell holds a bitmap, and each later slot unlocks only once the slot before it holds a
 * face. update() works out the lock states from the cell list. A tap returns the slot's number, or
 * 0 on a locked slot. The selected slot is remembered, so clearSelectedButton knows which face to
 * drop.
 */
package menu.leftside.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import button.ImageButtonPlus;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceCompleteMenuTest {

    private final FaceCompleteMenu menu = new FaceCompleteMenu(RuntimeEnvironment.getApplication(), (short) 800, (short) 480, 0);
    private final LinkedList<ImageButtonPlus> cells = new LinkedList<>();
    private final Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

    /**
     * update runs first, so the flags reflect the current cells and faces rather than the last
     * frame.
     */
    private boolean[] active() {
        menu.update(null, cells);
        return new boolean[] {menu.getButton(1).isActive(), menu.getButton(2).isActive(), menu.getButton(3).isActive()};
    }

    private byte tap(int y) {
        menu.touchSelect((short) 50, (short) y);
        return menu.touchEnter(null, (short) 50, (short) y);
    }

    @Test
    public void slotsUnlockInOrderOnceTheFrameHasAPicture() {
        // The only cell has no bitmap yet.
        cells.add(new ImageButtonPlus(null, (short) 0, (short) 0, (short) 10, (short) 10));
        // A face in slot 1 unlocks nothing while the frame has no picture.
        menu.getButton(1).setCropBitmap(picture);
        assertEquals("[false, false, false]", Arrays.toString(active()));
        assertEquals("a locked slot does nothing", 0, tap(72));
        cells.getFirst().setBitmap(picture);
        // With slot 1 emptied, slot 2 must stay locked although the cell now has a picture.
        menu.getButton(1).clearCropImage();
        assertEquals("[true, false, false]", Arrays.toString(active()));
        // y 72 hits slot 1 and y 296 hits slot 3.
        assertEquals(1, tap(72));
        menu.getButton(1).setCropBitmap(picture);
        assertEquals("slot 3 waits for slot 2's face", "[true, true, false]", Arrays.toString(active()));
        menu.getButton(2).setCropBitmap(picture);
        assertEquals("[true, true, true]", Arrays.toString(active()));
        assertEquals(3, tap(296));
        assertEquals(3, menu.getSelectedButton());
        menu.clearSelectedButton();
        assertFalse(menu.getButton(3).hasCropImage());
        menu.clearButtonAll();
        // The non-short-circuit & evaluates all three calls; slot 1 stays active because the cell
        // still holds its picture.
        assertTrue(menu.getButton(1).isActive() & !menu.getButton(1).hasCropImage() & !menu.getButton(2).hasCropImage());
    }
}
