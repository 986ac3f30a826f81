/*
 * Checks the buttons' press-and-release rules and the options list's choices under Robolectric,
 * which supplies working Bitmap, Canvas and Environment objects on the JVM.
 */
package button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import java.io.File;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonTest {

    /**
     * The shared place of the plain buttons covers x 100 to 180 and y 50 to 90, edges included.
     */
    private final short x = 100, y = 50, w = 80, h = 40;

    @Test
    public void textButtonFiresOnlyWhenPressedAndReleasedInsideWhileActive() {
        TextButton button = new TextButton("ok", x, y, w, h);
        button.touchSelect((short) 120, (short) 60);
        assertTrue(button.touchEnter((short) 170, (short) 80));
        assertFalse("the press is used up", button.touchEnter((short) 170, (short) 80));
        button.touchSelect((short) 120, (short) 60);
        assertFalse("released outside", button.touchEnter((short) 190, (short) 60));
        button.touchSelect((short) 120, (short) 60);
        // A second press elsewhere replaces the first, so the release at the old spot does not
        // count.
        button.touchSelect((short) 10, (short) 10);
        assertFalse("moved off before release", button.touchEnter((short) 120, (short) 60));
        button.setInactive();
        button.touchSelect((short) 120, (short) 60);
        assertFalse("inactive", button.touchEnter((short) 120, (short) 60));
    }

    @Test
    public void imageButtonReportsHitsAndKeepsItsPlaceAsPercentages() {
        ImageButtonPlus button = new ImageButtonPlus(null, x, y, w, h, (byte) 10, (byte) 20, (byte) 50, (byte) 25);
        // y 90 is the bottom edge itself, and x 180 on release is the right edge; both count as
        // inside.
        assertTrue(button.touchSelect((short) 100, (short) 90));
        assertTrue(button.touchEnter((short) 180, (short) 50));
        assertFalse(button.touchSelect((short) 181, (short) 60));
        assertFalse(button.touchEnter((short) 150, (short) 60));
        button.setInactive();
        button.touchSelect((short) 150, (short) 60);
        assertFalse(button.touchEnter((short) 150, (short) 60));
        assertEquals(50, button.getPercentageWidth());
        // 10 percent of 400 is 40, and 25 percent of 400 gives the relative height 100.
        assertEquals(40, button.getRelativeX((short) 400));
        assertEquals(100, button.getRelativeHeight((short) 400));
        button.setPercentageX(12.5f);
        assertEquals(25, button.getRelativeX((short) 200));
        assertFalse(button.hasImage());
    }

    @Test
    public void optionsListOpensOnATapAndGivesTheChosenSource() {
        // The title spans y 12 to 74, and entries are 46 high (62 * 3 / 4), so the gallery entry
        // lies at 74 to 120 and the first folder at 120 to 166.
        SelectOptionsButton options = new SelectOptionsButton(RuntimeEnvironment.getApplication(), (short) 80, (short) 12, (short) 640, (short) 62);
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
        LinkedList<File> folders = new LinkedList<>();
        folders.add(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"));
        assertNull("an entry can't be chosen while closed", tap(options, 400, 143));
        assertNull(tap(options, 400, 40));
        assertTrue(options.isOpened());
        // The loop starts at values.size() - 1, so the first folder found becomes entry 1, after
        // the gallery.
        options.update(folders);
        options.render(canvas);
        // (97 - 74) / 46 = 0 selects the gallery entry.
        assertTrue(tap(options, 400, 97).contains("FACETRICK"));
        assertFalse(options.isOpened());
        assertTrue(options.itemSelected());
        tap(options, 400, 40);
        options.touchSelect((short) 400, (short) 143);
        assertNull("released on another entry", options.touchEnter((short) 400, (short) 100));
        // (143 - 74) / 46 = 1 selects the folder, whose full path comes back as the value.
        assertEquals(folders.getFirst().getAbsolutePath(), tap(options, 400, 143));
    }

    private static String tap(SelectOptionsButton options, int px, int py) {
        options.touchSelect((short) px, (short) py);
        return options.touchEnter((short) px, (short) py);
    }
}
