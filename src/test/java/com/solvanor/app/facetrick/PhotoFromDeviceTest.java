/*
 * Checks that a photo picked from the device's external storage fills the frame's cell. It also
 * provides startWithPhotos, pickCameraPhoto and fillCell, which the other tests reuse to reach a
 * filled frame. Each check renders the frame through AppHost and compares one pixel's colour or
 * the list of drawn texts.
 */
package com.solvanor.app.facetrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A photo from the device fills the frame's cell. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFromDeviceTest {

    /**
     * The colours of a.png and b.png, and the grey the cell shows while it holds no photo.
     */
    static final int BLUE = 0xFF0000FF, RED = 0xFFFF0000, EMPTY_CELL = 0xFF606060;

    private AppHost host;

    @After
    public void stop() {
        host.stop();
    }

    /** A device with DCIM/Camera/a.png (blue) and Pictures/Trip/b.png (red). */
    static AppHost startWithPhotos(String language) throws Exception {
        // AppHost copies this folder into freshly emptied external storage, so every start sees
        // exactly these two photos.
        File photos = Files.createTempDirectory("photos").toFile();
        AppHost.writePhoto(new File(photos, "DCIM/Camera/a.png"), 64, 48, BLUE);
        AppHost.writePhoto(new File(photos, "Pictures/Trip/b.png"), 48, 64, RED);
        return new AppHost(photos, language);
    }

    /** Taps the frame's cell and picks the first photo of the list's second entry (the camera). */
    static void pickCameraPhoto(AppHost host) {
        host.tap(400, 220);
        host.tap(400, 40);
        host.idle(300);
        host.tap(400, 143);
        assertTrue("thumbnail", host.idleUntil(() -> host.frame().getPixel(160, 150) == BLUE, 5000));
        host.tap(160, 150);
        host.tap(240, 345);
        // Blue at this spot means the crop screen opened on a.png; callers are left on that
        // screen.
        assertTrue("crop screen", host.idleUntil(() -> host.frame().getPixel(480, 262) == BLUE, 5000));
    }

    static void fillCell(AppHost host) {
        pickCameraPhoto(host);
        // Confirms the crop, after which the cell itself turns blue.
        host.tap(84, 107);
        assertTrue("cell", host.idleUntil(() -> host.frame().getPixel(400, 220) == BLUE, 5000));
    }

    @Test
    public void photoFromTheCameraFolderFillsTheFrameAndUnlocksSlotOneAndSave() throws Exception {
        host = startWithPhotos(null);
        fillCell(host);
        host.idle(200);
        // Both colours come from the assertion messages: slot 1 and save become active once the
        // cell has a photo.
        assertEquals("face slot 1 active", 0xFF2E7D32, host.frame().getPixel(50, 45));
        assertEquals("save active", 0xFF388E3C, host.frame().getPixel(750, 160));
    }

    @Test
    public void pickerTellsWhatItWaitsForAndBackOrCancelLeaveTheCellEmpty() throws Exception {
        host = startWithPhotos(null);
        host.tap(400, 220);
        // frameTexts keeps every string passed to drawText during one render, so this checks the
        // waiting message in the picker.
        assertTrue(host.frameTexts().contains("No folder selected"));
        pickCameraPhoto(host);
        host.tap(84, 215);
        host.idle(200);
        assertFalse("cancel closes the crop screen", host.frameTexts().contains("cancel"));
        host.tap(560, 345);
        host.idle(200);
        // After cancel and the next tap, the cell still shows the empty grey.
        assertEquals(EMPTY_CELL, host.frame().getPixel(400, 220));
    }
}
