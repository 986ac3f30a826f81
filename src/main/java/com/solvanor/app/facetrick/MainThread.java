/*
 * Runs the drawing loop on its own thread until setRunning(false), updating and rendering the
 * panel once per frame and sleeping out the rest of a 33 ms frame.
 */
package com.solvanor.app.facetrick;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * The game loop: while running, each frame locks the surface's canvas, lets the panel update and
 * render, and posts the canvas, about 30 frames a second.
 */
public class MainThread extends Thread {

    private static final long FRAME_MILLIS = 33;

    private final SurfaceHolder surfaceHolder;
    private final MainGamePanel gamePanel;
    /**
     * Volatile so that a stop set from another thread is seen at the next loop check.
     */
    private volatile boolean running;

    public MainThread(SurfaceHolder surfaceHolder, MainGamePanel gamePanel) {
        this.surfaceHolder = surfaceHolder;
        this.gamePanel = gamePanel;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            Canvas canvas = null;
            try {
                canvas = surfaceHolder.lockCanvas();
                synchronized (surfaceHolder) {
                    gamePanel.update();
                    gamePanel.render(canvas);
                }
            } finally {
                // In finally, so the canvas is posted even if update or render throws.
                if (canvas != null) surfaceHolder.unlockCanvasAndPost(canvas);
            }
            try {
                // A 10 ms frame sleeps 23 ms; a frame slower than 33 ms still sleeps 1 ms.
                Thread.sleep(Math.max(1, FRAME_MILLIS - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
            }
        }
    }
}
