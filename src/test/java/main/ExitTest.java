/*
 * Checks the exit path: seven downs and a confirm on the title screen enter Game.EXIT, the first
 * left soft key keeps that state, and the second clears GameCanvas.midlet.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest
{
    @Test
    public void exitConfirmedShowsTheChannelAdvertThenEnds()
    {
        Phone.toTitle();
        for (int i = 0; i < 7; i++)
            Phone.press(Phone.DOWN);
        Phone.press('5');
        assertEquals(Game.EXIT, Game.gameState);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(Game.EXIT, Game.gameState);
        Phone.press(Phone.SOFT_LEFT);
        assertNull(GameCanvas.midlet);
    }
}
