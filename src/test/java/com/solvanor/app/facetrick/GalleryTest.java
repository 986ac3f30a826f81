/*
 * Serves stubs/gallery/www from a local GalleryServer and points the JVM's HTTP proxy at it, so
 * the app's gallery requests reach those files. It then checks that a thumbnail and the picked
 * picture show the colour of b000.png.
 */
package com.solvanor.app.facetrick;

import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import gallery.GalleryServer;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame's photo from the online gallery, served by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    private GalleryServer gallery;
    private AppHost host;

    @After
    public void stop() {
        host.stop();
        gallery.stop();
        // Cleared so later tests in the same JVM do not send HTTP through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void galleryThumbnailsArriveAndThePickedPictureReachesTheCropScreen() throws Exception {
        File www = new File("stubs/gallery/www");
        // Started with 0; the port it actually listens on is read back with port() for the proxy
        // setting.
        gallery = GalleryServer.start(0, www);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(gallery.port()));
        int colour = BitmapFactory.decodeFile(new File(www, "gallery/images/b000.png").getPath()).getPixel(0, 0);
        host = new AppHost(null, null);
        host.tap(400, 220);
        host.tap(400, 40);
        host.tap(400, 97);
        // Timeouts are 10 s here because pictures come over the local socket.
        assertTrue("thumbnail", host.idleUntil(() -> host.frame().getPixel(160, 150) == colour, 10000));
        host.tap(160, 150);
        host.tap(240, 345);
        assertTrue("full picture", host.idleUntil(() -> host.frame().getPixel(480, 262) == colour, 10000));
    }
}
