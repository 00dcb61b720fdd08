/*
 * Hosts the game on a full-screen canvas and drives it from its own thread. run sleeps 60 ms and
 * then requests a repaint, and each paint first advances the game with update and then draws it,
 * so game logic runs at the paint rate. Key codes go through FontConfig.mapKeyCode before reaching
 * the game, and hiding the canvas pauses it.
 */
package main;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.FontConfig;

public final class GameCanvas extends FullCanvas implements Runnable
{
    private Game game = null;
    public static MIDlet midlet = null;
    public static void exitApp()
    {
        midlet.notifyDestroyed();
        midlet = null;
    }
    
    private Thread thread;

    public GameCanvas()
    {
        game = new Game(this);
        thread = new Thread(this);
        thread.start();
    }

    protected final void paint(Graphics g)
    {
        g.setColor(16711935);
        game.update();
        game.paint(g);
        g.setColor(65535);
    }

    public final void hideNotify()
    {
        Game.pause();
    }

    public final void showNotify()
    {
    }

    public final void keyPressed(int keyCode)
    {
        game.keyPressed(FontConfig.mapKeyCode(keyCode));
    }

    public final void keyReleased(int keyCode)
    {
       Game.keyReleased(FontConfig.mapKeyCode(keyCode));
    }

    public final void run()
    {
        while(true)
        {
            // Pending purchases are settled here on the loop thread, outside paint, and only while
            // billing is enabled.
            if(Game.billingEnabled)
                SaveData.applyPending();
            
            try
            {
                Thread.sleep(60L);
            }
            catch(Exception e)
            {
                System.out.println("线程休息错误" + e);
            }
            repaint();
        }
                
    }
    
}
