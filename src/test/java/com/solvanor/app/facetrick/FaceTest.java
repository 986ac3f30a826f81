/*
 * Drives the app through AppHost to cut a face out of a photo and paste it into the frame, telling
 * each screen apart by one pixel of the rendered frame. Both tests start from
 * PhotoFromDeviceTest's device, which has a blue camera photo and a red one, and first fill the
 * frame's cell with the blue photo. A red pixel at a checked spot therefore means the red photo
 * reached that screen. Each test sets host, and stop ends it after the test.
 */
package com.solvanor.app.facetrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A face cut out of a photo and pasted on the frame; "blank" takes it away. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {

    /**
     * Set by each test; stop relies on it to end the game loop thread before the next test builds
     * its own host.
     */
    private AppHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void faceCutFromTheRedPhotoIsPastedOnTheBlueFrameAndBlankRemovesIt() throws Exception {
        host = PhotoFromDeviceTest.startWithPhotos(null);
        // Leaves the blue photo in the cell, so the red face pasted later differs from the frame
        // under it.
        PhotoFromDeviceTest.fillCell(host);
        host.idle(200);
        host.tap(50, 72);
        host.tap(400, 40);
        host.idle(300);
        host.tap(400, 189);
        // idleUntil renders a fresh frame about every 50 ms for up to 5 s, since thumbnails appear
        // some time after the list is opened.
        assertTrue("thumbnail", host.idleUntil(() -> host.frame().getPixel(160, 150) == PhotoFromDeviceTest.RED, 5000));
        host.tap(160, 150);
        host.tap(160, 345);
        assertTrue("face crop", host.idleUntil(() -> host.frame().getPixel(480, 226) == PhotoFromDeviceTest.RED, 5000));
        host.tap(84, 70);
        assertTrue("paste screen", host.idleUntil(() -> host.frame().getPixel(480, 262) == PhotoFromDeviceTest.RED, 5000));
        host.tap(84, 107);
        host.idle(300);
        // Red at the cell's middle means the pasted face now covers the blue photo.
        assertEquals("face on the frame", PhotoFromDeviceTest.RED, host.frame().getPixel(400, 225));
        assertEquals("slot 2 unlocked", 0xFF1565C0, host.frame().getPixel(50, 157));
        // The first tap reopens the same menu used for cutting, and the entry at (400, 345) is the
        // one this test calls blank.
        host.tap(50, 72);
        host.tap(400, 345);
        host.idle(300);
        assertEquals("blank took the face away", PhotoFromDeviceTest.BLUE, host.frame().getPixel(400, 225));
    }

    @Test
    public void theLastOfFiveHundredCameraPhotosCanBeScrolledToAndCutFrom() throws Exception {
        host = PhotoFromDeviceTest.startWithPhotos(null);
        PhotoFromDeviceTest.fillCell(host);
        // the camera's a.png stays newest; 498 older blue photos, then the red z.png last
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        AppHost.writePhoto(new File(camera, "z.png"), 64, 48, PhotoFromDeviceTest.RED);
        // With a.png and z.png this makes 500 photos in DCIM/Camera, the count the test's name
        // uses.
        for (int i = 0; i < 498; i++) {
            File photo = new File(camera, String.format("p%03d.png", i));
            Files.copy(new File(camera, "a.png").toPath(), photo.toPath());
            // A fixed time far older than a.png's, which was written at startup with the current
            // time, so a.png sorts as newest.
            photo.setLastModified(1000000);
        }
        new File(camera, "z.png").setLastModified(1000000);
        host.tap(50, 72);
        host.tap(400, 40);
        host.idle(300);
        host.tap(400, 143);
        assertTrue("thumbnails", host.idleUntil(() -> host.frame().getPixel(160, 150) == PhotoFromDeviceTest.BLUE, 5000));
        // Each touch is a two-point leftward swipe from x 715 to 85, which is DOWN, one MOVE and
        // UP. That is three events of about 40 ms plus 150 ms of idling, roughly 270 ms per swipe
        // and about 16 s for all 60.
        for (int i = 0; i < 60; i++) host.touch(new float[][] {{715, 258, 85, 258}});
        host.tap(640, 258);
        host.tap(160, 345);
        assertTrue("face crop of z.png", host.idleUntil(() -> host.frame().getPixel(480, 226) == PhotoFromDeviceTest.RED, 5000));
    }
}
