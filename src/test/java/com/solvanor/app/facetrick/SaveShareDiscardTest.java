/*
 * Checks the save, share and discard buttons on a frame filled with the blue camera photo. Results
 * are read from the files under "FaceTrick - saved" in external storage, from the dialogs and from
 * the started activities. startWithPicture gives each test that frame, saved names the output
 * folder, and alertAfterSave taps save and waits for its dialog. Because AppHost empties external
 * storage on every start and copies in only the two photos, the folder holds only what the test's
 * own actions wrote.
 */
package com.solvanor.app.facetrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;

import java.io.File;

import memory.PNGImage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Save, share and discard the frame's picture. */
@RunWith(RobolectricTestRunner.class)
public class SaveShareDiscardTest {

    private AppHost host;

    @After
    public void stop() {
        host.stop();
    }

    private void startWithPicture() throws Exception {
        host = PhotoFromDeviceTest.startWithPhotos(null);
        PhotoFromDeviceTest.fillCell(host);
        host.idle(200);
    }

    private static File saved() {
        return new File(Environment.getExternalStorageDirectory(), "FaceTrick - saved");
    }

    /**
     * Waits up to 5 s for the dialog, since the save ends some time after the tap; the returned
     * text holds title, message and buttons.
     */
    private String alertAfterSave() {
        host.tap(750, 184);
        assertTrue(host.idleUntil(() -> host.dialog() != null, 5000));
        return host.describeDialog();
    }

    @Test
    public void saveWritesTheFramesPictureAsATimestampedPng() throws Exception {
        startWithPicture();
        assertTrue(alertAfterSave().contains("Image successfully saved in FaceTrick folder on memory card."));
        File[] saved = saved().listFiles();
        assertEquals(1, saved.length);
        // The name must be exactly fourteen digits followed by .png.
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{14}\\.png"));
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved picture is 1000 by 1000 whatever the panel's size; its centre is the blue
        // photo, and per the message x 12 lies in the crop's black border.
        assertEquals(1000, picture.getWidth());
        assertEquals(1000, picture.getHeight());
        assertEquals(PhotoFromDeviceTest.BLUE, picture.getPixel(500, 500));
        assertEquals("the crop's black border", 0xFF000000, picture.getPixel(12, 500));
    }

    @Test
    public void shareWritesTheMarkedPictureAndOffersItsFile() throws Exception {
        startWithPicture();
        host.tap(750, 296);
        Intent chooser = host.idleUntilStartedActivity(5000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT, and that intent points at
        // the shared file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        File shared = new File(saved(), "temp/facetrick_shared.png");
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
        Bitmap picture = BitmapFactory.decodeFile(shared.getPath());
        assertEquals(PhotoFromDeviceTest.BLUE, picture.getPixel(500, 500));
        // The shared file carries an overlay near its bottom edge, here the colour at (500, 980).
        assertEquals("gridtrick overlay", 0xFFEF6C00, picture.getPixel(500, 980));
    }

    @Test
    public void discardAsksAndOnlyOkClearsTheFrame() throws Exception {
        startWithPicture();
        host.tap(750, 408);
        assertTrue(host.describeDialog().contains("Clear frame? Any unsaved change will be lost."));
        host.press(AlertDialog.BUTTON_NEGATIVE);
        // The negative button must leave the blue photo in the cell.
        assertEquals(PhotoFromDeviceTest.BLUE, host.frame().getPixel(400, 220));
        host.tap(750, 408);
        host.press(AlertDialog.BUTTON_POSITIVE);
        host.idle(200);
        assertEquals(PhotoFromDeviceTest.EMPTY_CELL, host.frame().getPixel(400, 220));
        // With the cell empty, save is inactive, so no dialog appears within 500 ms.
        host.tap(750, 184);
        host.idle(500);
        assertNull("save is inactive again", host.dialog());
    }

    @Test
    public void aPictureThatCannotBeWrittenGivesTheFailureAlert() throws Exception {
        startWithPicture();
        // a file stands where the folder should be made
        assertTrue(saved().createNewFile());
        assertTrue(alertAfterSave().contains("It was not possible to save the image. Sorry!"));
        // A PNGImage made here, aimed at the same blocked folder, also ends with its Uri set to
        // null once isUriSet reports true.
        PNGImage nothing = new PNGImage(host.activity, null, "/FaceTrick - saved", "x.png");
        assertTrue(host.idleUntil(nothing::isUriSet, 5000));
        assertNull(nothing.getUri());
    }

    @Test
    public void shareTappedWhileASaveIsPendingWaitsForTheSave() throws Exception {
        startWithPicture();
        // both buttons are released before the main looper lets the save finish
        for (float y : new float[] {184, 296}) {
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Built directly instead of through AppHost.touch, which idles between events;
                // here all four events reach the panel with no looper run between them.
                MotionEvent event = MotionEvent.obtain(0, 0, action, 750, y, 0);
                host.panel.dispatchTouchEvent(event);
                event.recycle();
            }
        }
        // Gives the game loop thread time to take both taps while the main looper stays idle.
        Thread.sleep(200);
        // whichever the game loop saw first runs first, and the other after it
        assertNotNull("the chooser", host.idleUntilStartedActivity(5000));
        assertTrue(host.idleUntil(() -> host.dialog() != null, 5000));
        assertTrue(host.describeDialog().contains("Image successfully saved"));
        assertTrue(new File(saved(), "temp/facetrick_shared.png").exists());
        // Two entries: the timestamped save and the temp folder holding facetrick_shared.png.
        assertEquals(2, saved().listFiles().length);
        // Once both actions have finished, the waiting text is no longer drawn.
        assertFalse(host.frameTexts().contains("Please wait..."));
    }
}
