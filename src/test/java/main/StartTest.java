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
        Phone.frames(70);
        assertEquals(Game.MUSIC_PROMPT, Game.gameState);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Game.TITLE, Game.gameState);
        assertFalse(GameScreens.musicOn);
    }
}
