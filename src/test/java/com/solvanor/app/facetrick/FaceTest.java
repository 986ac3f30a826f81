package com.solvanor.app.facetrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: a face cut out of a photo and pasted on the frame; "blank" takes it away. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {

    private AppHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void faceCutFromTheRedPhotoIsPastedOnTheBlueFrameAndBlankRemovesIt() throws Exception {
        host = PhotoFromDeviceTest.startWithPhotos(null);
        PhotoFromDeviceTest.fillCell(host);
        host.idle(200);
        host.tap(50, 72);
        host.tap(400, 40);
        host.idle(300);
        host.tap(400, 189);
        assertTrue("thumbnail", host.idleUntil(() -> host.frame().getPixel(160, 150) == PhotoFromDeviceTest.RED, 5000));
        host.tap(160, 150);
        host.tap(160, 345);
        assertTrue("face crop", host.idleUntil(() -> host.frame().getPixel(480, 226) == PhotoFromDeviceTest.RED, 5000));
        host.tap(84, 70);
        assertTrue("paste screen", host.idleUntil(() -> host.frame().getPixel(480, 262) == PhotoFromDeviceTest.RED, 5000));
        host.tap(84, 107);
        host.idle(300);
        assertEquals("face on the frame", PhotoFromDeviceTest.RED, host.frame().getPixel(400, 225));
        assertEquals("slot 2 unlocked", 0xFF1565C0, host.frame().getPixel(50, 157));
        host.tap(50, 72);
        host.tap(400, 345);
        host.idle(300);
        assertEquals("blank took the face away", PhotoFromDeviceTest.BLUE, host.frame().getPixel(400, 225));
    }
}
