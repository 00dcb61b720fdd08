/*
 * Runs the simulated phone from start-up through the logos, an interruption by hideNotify partway
 * through them, the music prompt and on to the title, and checks that answering the prompt with
 * the right soft key leaves music off.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import unnamed.GameScreens;

public class StartTest
{
    @Test
    public void logosThenMusicPromptThenTitle()
    {
        Phone.start();
        assertEquals(Game.LOGO, Game.gameState);
        // a pause longer than the logos gives them back where they were
        Phone.frames(30);
        Phone.serially(new Runnable() {
            public void run()
            {
                Phone.canvas.hideNotify();
            }
        });
        Phone.frames(70);
        // The right soft key does not skip the logos: the state is still LOGO afterwards.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Game.LOGO, Game.gameState);
        Phone.frames(40);
        assertEquals(Game.MUSIC_PROMPT, Game.gameState);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Game.TITLE, Game.gameState);
        assertFalse(GameScreens.musicOn);
    }
}
