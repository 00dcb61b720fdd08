/*
 * Puts the simulated phone on the title screen before each test, then drives the title entries by
 * key presses and checks the game state each one reaches. It also checks that each screen returns
 * to the title. Page numbers and help texts are read straight from private static fields of
 * UiTextRenderer by reflection, so those checks depend on the field names menuPage and pages.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.FontConfig;
import unnamed.GameScreens;
import unnamed.UiTextRenderer;

public class TitleTest
{
    @Before
    public void atTitle()
    {
        Phone.toTitle();
        // Right-soft-key presses answer whatever screens come before the title, such as the music
        // prompt.
        while (Game.gameState != Game.TITLE)
            Phone.press(Phone.SOFT_RIGHT);
    }

    /** Moves the title cursor to an entry and confirms it. */
    private static void choose(int entry)
    {
        // Menu entries are reached only by DOWN presses, so entry is the value menuSelection must
        // take. The tests use 2 for music, 3 for intro, 4 for help, 5 for about, 6 for the channel
        // screen and 7 for exit.
        while (GameScreens.menuSelection != entry)
            Phone.press(Phone.DOWN);
        Phone.press('5');
    }

    @Test
    public void musicMenuSetsTheFlagAndReturns()
    {
        choose(2);
        assertEquals(Game.MUSIC_MENU, Game.gameState);
        // In the music menu UP turns music on and DOWN turns it off.
        Phone.press(Phone.UP);
        assertTrue(GameScreens.musicOn);
        Phone.press(Phone.DOWN);
        assertFalse(GameScreens.musicOn);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Game.TITLE, Game.gameState);
    }

    @Test
    public void introAndAboutTurnTheirPages()
    {
        choose(3);
        assertEquals(Game.INTRO, Game.gameState);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.frames(1);
        // the intro has more than two pages of lines; its page count is drawn as "3/n"
        assertEquals(2, menuPage());
        Phone.press(Phone.LEFT);
        assertEquals(1, menuPage());
        // text before a page break ends its page
        assertArrayEquals(new String[] {"甲", "下一页", "乙"}, UiTextRenderer.wrapText("甲\f乙", FontConfig.font, 200));
        Phone.press(Phone.SOFT_RIGHT);
        choose(5);
        assertEquals(Game.ABOUT, Game.gameState);
        // About opens on its first page, 0.
        assertEquals(0, menuPage());
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Game.TITLE, Game.gameState);
    }

    private static int menuPage()
    {
        // Field.get boxes the int field, so it comes back as an Integer.
        return ((Integer) field("menuPage")).intValue();
    }

    private static Object field(String name)
    {
        try {
            // getDeclaredField finds private fields of UiTextRenderer itself, and setAccessible
            // lets them be read. get(null) works only because the field is static.
            java.lang.reflect.Field f = UiTextRenderer.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            // Checked reflection errors are rethrown unchecked, so a missing or renamed field
            // fails the test.
            throw new RuntimeException(e);
        }
    }

    @Test
    public void helpStepsThroughItsPagesAndBack()
    {
        choose(4);
        assertEquals(Game.HELP, Game.gameState);
        assertEquals(0, GameScreens.helpPage);
        Phone.press('5');
        assertEquals(1, GameScreens.helpPage);
        // DOWN moves Game.cursor, and the two frames let the help description follow it.
        Phone.press(Phone.DOWN);
        Phone.frames(2);
        assertEquals(1, Game.cursor);
        // the description follows the cursor to 剑客
        assertTrue(((String[][]) field("pages"))[0][0].startsWith("击败"));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press('5');
        assertEquals(2, GameScreens.helpPage);
        Phone.frames(2);
        Phone.press('5');
        Phone.frames(2);
        // The right soft key on a help subpage returns to page 0, and a second press leaves help
        // for the title.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(0, GameScreens.helpPage);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Game.TITLE, Game.gameState);
        Phone.frames(2);
    }

    @Test
    public void moreGamesAndExitSayNoBackToTheTitle()
    {
        choose(6);
        assertEquals(Game.CHANNEL, Game.gameState);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Game.TITLE, Game.gameState);
        choose(7);
        assertEquals(Game.EXIT, Game.gameState);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Game.TITLE, Game.gameState);
        // Declining exit keeps the midlet reference set.
        assertTrue(GameCanvas.midlet != null);
    }

    @Test
    public void pauseShowsUntilItsBackKey()
    {
        choose(2);
        Phone.serially(new Runnable() {
            public void run()
            {
                Phone.canvas.hideNotify();
            }
        });
        Phone.frames(1);
        // Hiding the canvas during the music menu shows the pause screen after one frame. UP does
        // not leave that screen, and its right soft key returns to the music menu that was showing
        // before.
        assertEquals(Game.PAUSE, Game.gameState);
        Phone.press(Phone.UP);
        assertEquals(Game.PAUSE, Game.gameState);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Game.MUSIC_MENU, Game.gameState);
        Phone.press(Phone.SOFT_RIGHT);
    }
}
