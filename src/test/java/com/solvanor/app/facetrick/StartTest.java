/*
 * Robolectric tests that start the whole app through AppHost. The first test samples pixels of the
 * first drawn frame. The second checks that the game-loop thread stops on pause and that a fresh
 * thread takes over on resume or on a touch. Each test builds its own host, and the @After method
 * stops it, so it relies on `host` having been assigned.
 */
package com.solvanor.app.facetrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppHost host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void startDrawsBothMenusAndTheFrameWithItsCell() throws Exception {
        host = new AppHost(null, null);
        // The host runs for a while before the frame is read, so the loop has drawn at least once.
        host.idle(1000);
        Bitmap frame = host.frame();
        assertEquals("centre background", 0xFF567399, frame.getPixel(140, 240));
        assertEquals("rate button", 0xFFF9A825, frame.getPixel(750, 50));
        assertEquals("grid button", 0xFF00838F, frame.getPixel(50, 390));
        assertEquals("frame", 0xFF000000, frame.getPixel(186, 220));
        assertEquals("empty cell", 0xFF606060, frame.getPixel(400, 220));
        // locked face slot and inactive save button are drawn darker than their pictures
        assertTrue(Integer.toHexString(frame.getPixel(50, 45)), (frame.getPixel(50, 45) & 0xFF00) < 0x4000);
        // Masking with 0xFF00 keeps only the green byte, and below 0x4000 means green under 64 of
        // 255; the hex string is the failure message.
        assertTrue(Integer.toHexString(frame.getPixel(750, 160)), (frame.getPixel(750, 160) & 0xFF00) < 0x4000);
    }

    @Test
    public void gameLoopStopsOnPauseAndStartsAgainOnResumeOrTouch() throws Exception {
        host = new AppHost(null, null);
        // The running thread is read before pausing so that its identity can be compared after
        // resume.
        MainThread first = host.activity.thread;
        assertTrue(first.isAlive());
        host.controller.pause();
        // join waits at most 2000 ms, so the isAlive check that follows is what proves the pause
        // ended the loop.
        first.join(2000);
        assertFalse(first.isAlive());
        host.controller.resume();
        MainThread second = host.activity.thread;
        // Resume must hand over a new MainThread, because a Java Thread that has ended cannot be
        // started again.
        assertNotSame(first, second);
        assertTrue(second.isAlive());
        host.controller.pause();
        second.join(2000);
        // The tap lands on the empty cell from the first test while the loop is stopped, and that
        // touch alone must bring a loop back.
        host.tap(400, 220);
        assertTrue(host.activity.thread.isAlive());
    }
}
