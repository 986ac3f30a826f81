/*
 * Tests ImageManipulate on small bitmaps: one key colour made transparent everywhere, or only
 * where it connects to the edges, and a 90-degree rotation. Both key tests use the same 7x7
 * fixture.
 */
package misc;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageManipulateTest {

    private final ImageManipulate manipulate = new ImageManipulate();

    /** Magenta all round, a blue square inside with one magenta pixel in its middle. */
    private static Bitmap faceOnKey() {
        // Magenta 7x7 with blue at x and y 2 to 4; the magenta centre pixel is enclosed by blue.
        Bitmap bitmap = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.MAGENTA);
        for (int x = 2; x <= 4; x++)
            for (int y = 2; y <= 4; y++) bitmap.setPixel(x, y, Color.BLUE);
        bitmap.setPixel(3, 3, Color.MAGENTA);
        // An edge pixel one step off magenta in red (0xFE instead of 0xFF) checks that matching is
        // exact.
        bitmap.setPixel(6, 3, 0xFFFE00FF);
        return bitmap;
    }

    @Test
    public void allTurnsEveryPixelOfExactlyTheKeyTransparent() {
        // The centre pixel at (3,3) is cleared too, because "all" ignores connectivity.
        Bitmap result = manipulate.createTransparentAll(faceOnKey(), Color.MAGENTA);
        assertEquals(Color.TRANSPARENT, result.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, result.getPixel(3, 3));
        assertEquals(Color.BLUE, result.getPixel(2, 2));
        assertEquals("a near colour stays", 0xFFFE00FF, result.getPixel(6, 3));
    }

    @Test
    public void bordersClearOnlyTheKeyThatReachesTheEdges() {
        Bitmap result = manipulate.createTransparentBorders(faceOnKey(), Color.MAGENTA);
        assertEquals(Color.TRANSPARENT, result.getPixel(0, 0));
        // (1,3) is cleared because it joins the edge through the magenta ring.
        assertEquals(Color.TRANSPARENT, result.getPixel(1, 3));
        assertEquals(Color.TRANSPARENT, result.getPixel(6, 0));
        // (3,3) is enclosed by blue, so no clearing that starts at the edges can reach it.
        assertEquals("key inside the face stays", Color.MAGENTA, result.getPixel(3, 3));
        assertEquals(Color.BLUE, result.getPixel(4, 4));
        assertEquals(0xFFFE00FF, result.getPixel(6, 3));
        // The result keeps its width, so the transparent border is not cropped away.
        assertEquals(7, result.getWidth());
    }

    @Test
    public void rotateByNinetySwapsTheSides() {
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.setPixel(0, 0, Color.RED);
        // A 4x2 bitmap turned 90 degrees becomes 2x4; red moves from the top-left to the
        // top-right, as in a clockwise turn.
        Bitmap result = manipulate.rotate(bitmap, 90);
        assertEquals(2, result.getWidth());
        assertEquals(4, result.getHeight());
        assertEquals("top left goes to top right", Color.RED, result.getPixel(1, 0));
    }
}
