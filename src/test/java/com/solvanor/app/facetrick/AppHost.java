package com.solvanor.app.facetrick;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Does the phone's part around the app under Robolectric: mounted external storage with the
 * user's photos, the activity started and resumed, the panel's surface created after layout,
 * touches to the panel, the main looper run, the panel's frame drawn into a bitmap, and the open
 * dialog and started activities read back. The launcher and the tests share it.
 */
public class AppHost {

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final MainGamePanel panel;

    /**
     * photos: a folder copied into external storage, sub-folders kept (null for none); language:
     * the device language, such as "pt" (null for English).
     */
    public AppHost(File photos, String language) throws IOException {
        if (language != null) RuntimeEnvironment.setQualifiers("+" + language);
        Path storage = freshStorage();
        if (photos != null) copy(photos.toPath(), storage);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        panel = (MainGamePanel) layout.getChildAt(0);
        idle(200);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(panel)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // the first frames build the menus
        idle(500);
    }

    /**
     * Mounted external storage in an empty folder. Robolectric's own is named external-cache, and
     * the app skips every path that holds "cache", as a phone's /storage/emulated/0 does not.
     */
    public static Path freshStorage() throws IOException {
        Path storage = Path.of(System.getProperty("java.io.tmpdir"), "facetrick-storage");
        if (Files.exists(storage)) {
            try (Stream<Path> paths = Files.walk(storage)) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(storage);
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return storage;
    }

    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) Files.createDirectories(target);
                else Files.copy(path, target);
            }
        }
    }

    /** Runs the main looper for about that many milliseconds while the game loop goes on. */
    public void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds; false when it did not within the time. */
    public boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            idle(50);
        }
        return true;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The fingers' paths: each finger a list of x, y points, all fingers with the same count. */
    public void touch(float[][] fingers) {
        long down = SystemClock.uptimeMillis();
        int count = fingers.length, steps = fingers[0].length / 2;
        send(down, MotionEvent.ACTION_DOWN, fingers, 0, 1);
        if (count > 1) send(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers, 0, 2);
        for (int step = 1; step < steps; step++) send(down, MotionEvent.ACTION_MOVE, fingers, step, count);
        if (count > 1) send(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers, steps - 1, 2);
        send(down, MotionEvent.ACTION_UP, fingers, steps - 1, 1);
        idle(150);
    }

    private void send(long down, int action, float[][] fingers, int step, int count) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[i][step * 2];
            coords[i].y = fingers[i][step * 2 + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
        panel.dispatchTouchEvent(event);
        event.recycle();
        // lets the game loop take a frame between the touches of a gesture
        idle(40);
    }

    public void tap(float x, float y) {
        touch(new float[][] {{x, y}});
    }

    /** A one-finger drag in ten steps. */
    public void drag(float x1, float y1, float x2, float y2) {
        touch(new float[][] {line(x1, y1, x2, y2)});
    }

    /** Two fingers moving at once, each from its first point to its second, in ten steps. */
    public void pinch(float[] a, float[] b) {
        touch(new float[][] {line(a[0], a[1], a[2], a[3]), line(b[0], b[1], b[2], b[3])});
    }

    private static float[] line(float x1, float y1, float x2, float y2) {
        float[] points = new float[22];
        for (int i = 0; i <= 10; i++) {
            points[i * 2] = x1 + (x2 - x1) * i / 10;
            points[i * 2 + 1] = y1 + (y2 - y1) * i / 10;
        }
        return points;
    }

    /** The panel's current frame, drawn as the game loop draws it. */
    public Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        synchronized (panel.getHolder()) {
            panel.render(new Canvas(bitmap));
        }
        return bitmap;
    }

    /** The texts the panel draws in its current frame. */
    public List<String> frameTexts() {
        List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        synchronized (panel.getHolder()) {
            panel.render(canvas);
        }
        return texts;
    }

    /** A solid-colour PNG photo, making its folder. */
    public static void writePhoto(File file, int width, int height, int color) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public void writeFrame(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The dialog on screen, or null. */
    public AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public String describeDialog() {
        AlertDialog dialog = dialog();
        if (dialog == null) return null;
        ShadowAlertDialog shadow = shadowOf(dialog);
        return "title: " + shadow.getTitle() + "\nmessage: " + shadow.getMessage()
                + "\nbuttons: " + text(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
                + " | " + text(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
    }

    private static String text(Button button) {
        return button == null || button.getVisibility() != android.view.View.VISIBLE ? "-" : String.valueOf(button.getText());
    }

    /** Presses the open dialog's button: AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
    public void press(int which) {
        dialog().getButton(which).performClick();
        idle(300);
    }

    /** The next activity the app started, or null. */
    public Intent nextStartedActivity() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the main looper until the app starts an activity; that activity, or null. */
    public Intent idleUntilStartedActivity(long millis) {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = nextStartedActivity()) != null, millis);
        return started[0];
    }

    public static String describe(Intent intent) {
        StringBuilder text = new StringBuilder("action: " + intent.getAction());
        if (intent.getData() != null) text.append(", data: ").append(intent.getData());
        if (intent.getType() != null) text.append(", type: ").append(intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(", ").append(key).append(": ")
                        .append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return text.toString();
    }

    public void stop() {
        controller.pause().stop().destroy();
        if (activity.thread != null) {
            activity.thread.setRunning(false);
            try {
                activity.thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
