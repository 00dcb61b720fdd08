/*
 * Entry point: on construction the MIDlet records itself statically, and each start shows one
 * canvas, built on the first start together with the display and GameCanvas's link back here.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The start: shows the game's canvas. */
public final class GameMidlet extends MIDlet
{
    public static GameMidlet instance = null;
    public static Display display = null;
    private GameCanvas canvas = null;

    public GameMidlet()
    {
        instance = this;
    }

    protected void startApp()
    {
        // Built only once, so a later start shows the same canvas again instead of a new one.
        if (canvas == null) {
            display = Display.getDisplay(this);
            GameCanvas.midlet = this;
            canvas = new GameCanvas();
        }
        display.setCurrent(canvas);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }
}
