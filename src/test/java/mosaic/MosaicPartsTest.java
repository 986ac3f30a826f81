/*
 * Drives the mosaic parts as a game loop would: each frame calls update, then render into one
 * 800x480 bitmap, and pixel samples tell when background work has shown up. The first test fills a
 * one-cell grid through the photo picker, shares the result through the right menu and checks the
 * shared picture, then answers the new-selection dialog both ways. The second test shows a left
 * menu item loading and then drawing its layout preview, once in the background and once through
 * the NoParallel loader.
 */
package mosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;

import com.solvanor.app.facetrick.AppHost;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.function.BooleanSupplier;

import menu.center.mosaic.MenuCenterMosaic;
import menu.leftside.face.FaceCompleteMenu;
import menu.leftside.mosaic.MosaicLeftMenuItem;
import menu.rightside.MainRightMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mosaic parts, driven as a caller's game loop would drive them. */
@RunWith(RobolectricTestRunner.class)
public class MosaicPartsTest {

    /**
     * Opaque blue; it is the colour of the test photo and of the pixels sampled back.
     */
    private static final int BLUE = 0xFF0000FF;

    private AppHost host;
    /**
     * One screen bitmap is reused, so a sample reads whatever the latest frame drew there.
     */
    private final Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);

    @After
    public void stop() {
        host.stop();
    }

    /** Frames of the mosaic until the condition holds. */
    private boolean frames(MenuCenterMosaic mosaic, BooleanSupplier condition) {
        // idleUntil repeats the frame while the host idles, for up to 5000, and returns whether
        // the condition came true.
        return host.idleUntil(() -> {
            mosaic.update(host.activity, null);
            mosaic.render(new Canvas(screen));
            return condition.getAsBoolean();
        }, 5000);
    }

    private void tap(MenuCenterMosaic mosaic, int x, int y) {
        mosaic.touchSelect((short) x, (short) y);
        mosaic.touchEnter(host.activity, host.activity, (short) x, (short) y);
        // One frame after each tap lets its effect be updated and drawn before the next tap.
        frames(mosaic, () -> true);
    }

    @Test
    public void aCellIsFilledThroughThePhotoPickerAndANewSelectionIsAskedFor() throws Exception {
        File photos = Files.createTempDirectory("photos").toFile();
        // The only picture sits in DCIM/Camera, so the picker's folder list has a single camera
        // entry.
        AppHost.writePhoto(new File(photos, "DCIM/Camera/a.png"), 64, 48, BLUE);
        host = new AppHost(photos, null);
        MenuCenterMosaic mosaic = new MenuCenterMosaic((short) 800, (short) 480);
        LinkedList<byte[]> grid = new MosaicDefinitions().getMosaic((short) 1);
        // update returns true when it builds the grid from the given layout; layout 1 has one
        // cell.
        assertTrue(mosaic.update(host.activity, grid));
        assertEquals(1, mosaic.getGridList().size());
        // Tapping the cell at 400,220 gives the mosaic focus for the picker.
        tap(mosaic, 400, 220);
        assertTrue(mosaic.hasFocus());
        // The next taps step through the picker until the folder's thumbnail is drawn blue at
        // 160,150.
        tap(mosaic, 400, 40);
        tap(mosaic, 400, 143);
        assertTrue("thumbnail", frames(mosaic, () -> screen.getPixel(160, 150) == BLUE));
        tap(mosaic, 160, 150);
        tap(mosaic, 240, 345);
        assertTrue("crop screen", frames(mosaic, () -> screen.getPixel(480, 262) == BLUE));
        // The tap at 84,107 ends the crop, takes the focus away and fills the cell.
        tap(mosaic, 84, 107);
        assertFalse(mosaic.hasFocus());
        assertTrue(mosaic.getGridList().getFirst().hasImage());

        // the completed mosaic is shared with the overlay at the foot of the picture
        MainRightMenu right = new MainRightMenu(host.activity, (short) 800, (short) 480);
        FaceCompleteMenu faces = new FaceCompleteMenu(host.activity, (short) 800, (short) 480, 0);
        right.update(host.activity, host.activity, mosaic.getGridList(), null, faces);
        // 750,296 is the share button; touchEnter returns true when it is taken.
        right.touchSelect((short) 750, (short) 296);
        assertTrue(right.touchEnter(host.activity, (short) 750, (short) 296));
        Intent[] chooser = new Intent[1];
        // The share finishes later, so the menu keeps updating until the host reports a started
        // activity.
        assertTrue(host.idleUntil(() -> {
            right.update(host.activity, host.activity, mosaic.getGridList(), null, faces);
            return (chooser[0] = host.nextStartedActivity()) != null;
        }, 5000));
        // The chooser wraps the send intent, whose EXTRA_STREAM is the shared file's Uri.
        Uri shared = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap picture = BitmapFactory.decodeFile(shared.getPath());
        assertEquals(BLUE, picture.getPixel(500, 500));
        // At 980, near the foot of the picture, the overlay colour replaces the photo's blue.
        assertEquals("gridtrick overlay", 0xFFEF6C00, picture.getPixel(500, 980));

        mosaic.askUserNewSelection(host.activity);
        assertTrue(host.describeDialog().contains("Change selection? Any unsaved change will be lost."));
        // Declining leaves the filled grid in place.
        host.press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(mosaic.update(host.activity, grid));
        assertTrue("given up: the grid stays", mosaic.getGridList().getFirst().hasImage());
        mosaic.askUserNewSelection(host.activity);
        // While the dialog is open, update builds nothing and returns false.
        assertFalse("no rebuild while asking", mosaic.update(host.activity, grid));
        host.press(AlertDialog.BUTTON_POSITIVE);
        // Accepting lets the next update build an empty grid.
        assertTrue(mosaic.update(host.activity, grid));
        assertFalse("accepted: a new grid", mosaic.getGridList().getFirst().hasImage());
    }

    @Test
    public void menuItemShowsLoadingThenItsLayoutPreview() throws Exception {
        host = new AppHost(null, null);
        MosaicLeftMenuItem item = new MosaicLeftMenuItem((short) 10, (short) 10, (short) 100, (short) 100, (short) 1);
        Canvas canvas = new Canvas(screen);
        // Rendering before any update must work with nothing loaded yet.
        item.render(canvas, (short) 0);
        // The first update returns true and starts the load; while the load runs, update returns
        // false.
        assertTrue(item.update(host.activity));
        assertFalse("loading", item.update(host.activity));
        assertTrue("preview", host.idleUntil(() -> {
            item.update(host.activity);
            item.render(canvas, (short) 0);
            return screen.getPixel(60, 60) == 0xFF787878;
        }, 5000));
        // x 11 lies on the item's left edge, which is drawn black.
        assertEquals("block border", 0xFF000000, screen.getPixel(11, 60));

        MosaicLeftMenuItem other = new MosaicLeftMenuItem((short) 200, (short) 10, (short) 100, (short) 100, (short) 1);
        // The NoParallel loader finishes inside execute, so the first render already shows the
        // preview.
        new NoParallelLoadMosaicImage(other, (short) 1, (short) 100, (short) 100).execute();
        other.render(canvas, (short) 0);
        assertEquals(0xFF787878, screen.getPixel(250, 60));
    }
}
