package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test helper: starts the MIDlet in MicroEmulator without a window, as the phone would, and
 * drives its canvas frame by frame with the phone's own key codes.
 */
final class Phone
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static GameCanvas canvas;
    static Graphics graphics;
    /** What the frames are painted on. */
    static Image screen;

    /** Starts the game once for this test class's JVM. */
    static void start()
    {
        // Every test class calls this, but the emulator and the MIDlet are started only on the
        // first call in a JVM.
        if (canvas != null)
            return;
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "main.GameMidlet"});
        // Polls every 50 ms for about 5 seconds until a GameCanvas is current; if none appears,
        // the cast below fails.
        for (int i = 0; i < 100 && !(GameMidlet.display != null && GameMidlet.display.getCurrent() instanceof GameCanvas); i++)
            sleep(50);
        canvas = (GameCanvas) GameMidlet.display.getCurrent();
        // purchases are handed to the billing stand-in by the tests themselves
        Game.billingEnabled = false;
        // Frames go to this 240x320 off-screen image, the size the tests' pixel coordinates
        // assume, not to the emulator's display.
        screen = Image.createImage(240, 320);
        graphics = screen.getGraphics();
    }

    static void sleep(long ms)
    {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs r on the emulator's event thread, between the frames and keys that the game's own
     * thread and the emulator send, and waits for it.
     */
    static void serially(final Runnable r)
    {
        // One-element arrays let the anonymous Runnable hand the failure and the done flag back to
        // the waiting thread.
        final Throwable[] failure = {null};
        final boolean[] done = {false};
        GameMidlet.display.callSerially(new Runnable() {
            public void run()
            {
                try {
                    r.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                // Set even when r threw, so the waiting caller always wakes.
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            // The wait gives up after 5 seconds and returns whether or not r has finished.
            long end = System.currentTimeMillis() + 5000;
            while (!done[0] && System.currentTimeMillis() < end)
                try {
                    done.wait(100);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
        }
        // Errors thrown inside r, assertion failures included, reach the caller wrapped in a
        // RuntimeException.
        if (failure[0] instanceof RuntimeException)
            throw (RuntimeException) failure[0];
        if (failure[0] != null)
            throw new RuntimeException(failure[0]);
    }

    /** At least n frames, each an update and a paint as GameCanvas.paint makes them. */
    static void frames(final int n)
    {
        serially(new Runnable() {
            public void run()
            {
                for (int i = 0; i < n; i++)
                    canvas.paint(graphics);
            }
        });
    }

    /** The colour painted at (x, y), without alpha. */
    static int pixel(int x, int y)
    {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB, so the alpha byte is masked off to compare plain 0xRRGGBB values.
        return rgb[0] & 0xFFFFFF;
    }

    /** Presses and releases a key, then shows one frame. */
    static void press(final int keyCode)
    {
        serially(new Runnable() {
            public void run()
            {
                canvas.keyPressed(keyCode);
                // The release comes before the paint, so the key is not held through the frame.
                canvas.keyReleased(keyCode);
                canvas.paint(graphics);
            }
        });
    }

    /** From the start through the logos and the music prompt (music off) to the title. */
    static void toTitle()
    {
        start();
        frames(70);
        press(SOFT_RIGHT);
    }
}
