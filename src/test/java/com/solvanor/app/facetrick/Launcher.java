package com.solvanor.app.facetrick;

import android.app.AlertDialog;
import android.content.Intent;

import gallery.GalleryServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone would, under Robolectric, and takes typed lines from standard input:
 *   tap X Y | drag X1 Y1 X2 Y2 | pinch AX1 AY1 AX2 AY2 BX1 BY1 BX2 BY2 | wait MS
 *   dialog positive | dialog negative | quit
 * After each line it writes the panel's frame to FRAMES/NNN.png and prints the open dialog and any
 * activity the app started. Settings (-D): photos (a folder copied into external storage), lang
 * (the device language, such as pt), frames (default target/frames); with http.proxyHost set, the
 * stand-in gallery server (stubs/gallery) listens on http.proxyPort.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) throws Exception {
        GalleryServer gallery = System.getProperty("http.proxyHost") == null ? null
                : GalleryServer.start(Integer.getInteger("http.proxyPort", 80), new File("stubs/gallery/www"));
        Result result = new JUnitCore().run(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        if (gallery != null) gallery.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String photos = System.getProperty("photos");
        AppHost host = new AppHost(photos == null ? null : new File(photos), System.getProperty("lang"));
        File frames = new File(System.getProperty("frames", "target/frames"));
        frames.mkdirs();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        int number = 0;
        String line = "start";
        do {
            String[] word = line.trim().split("\\s+");
            try {
                switch (word[0]) {
                    case "tap": host.tap(number(word, 1), number(word, 2)); break;
                    case "drag": host.drag(number(word, 1), number(word, 2), number(word, 3), number(word, 4)); break;
                    case "pinch":
                        host.pinch(new float[] {number(word, 1), number(word, 2), number(word, 3), number(word, 4)},
                                new float[] {number(word, 5), number(word, 6), number(word, 7), number(word, 8)});
                        break;
                    case "wait": host.idle((long) number(word, 1)); break;
                    case "dialog":
                        host.press(word[1].equals("positive") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
                        break;
                    default: break;
                }
            } catch (RuntimeException e) {
                System.out.println("cannot do \"" + line + "\": " + e);
            }
            host.idle(700);
            File frame = new File(frames, String.format("%03d.png", number++));
            host.writeFrame(frame);
            System.out.println("> " + line + "\nframe: " + frame);
            String dialog = host.describeDialog();
            if (dialog != null) System.out.println(dialog);
            for (Intent intent = host.nextStartedActivity(); intent != null; intent = host.nextStartedActivity()) {
                System.out.println("started activity: " + AppHost.describe(intent));
            }
            System.out.flush();
        } while ((line = input.readLine()) != null && !line.trim().equals("quit"));
        host.stop();
    }

    private static float number(String[] word, int i) {
        return Float.parseFloat(word[i]);
    }
}
