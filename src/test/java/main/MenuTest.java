/*
 * Drives the menu with simulated key presses and frames, then checks Game's static state after
 * each step. Before each test the hero gets empty lists and fixed stats, is put in play and opens
 * the menu on panel 1. toPanel slides to a panel, and each test walks one screen: titles,
 * equipment, items, skills, tasks, synthesis, portraits, text pages and the empty lists.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.GameScreens;
import unnamed.UiTextRenderer;

public class MenuTest
{
    /** A new game's hero with empty lists, in play, then the menu opened on panel 1. */
    @Before
    public void newGameInMenu()
    {
        Phone.start();
        Phone.serially(new Runnable() {
            public void run()
            {
                GameScreens.clearLogo();
            }
        });
        Phone.frames(3);
        Phone.serially(new Runnable() {
            public void run()
            {
                // Every list is emptied and the stats get round values, so the numbers asserted
                // later follow only from what each test adds: attack 20, defense 10, hp 50 of 200.
                Game.weapons.removeAllElements();
                Game.hats.removeAllElements();
                Game.clothes.removeAllElements();
                Game.artifacts.removeAllElements();
                Game.bag.removeAllElements();
                Game.tasks.removeAllElements();
                Game.equippedWeapon = Game.equippedClothes = Game.equippedHat = Game.equippedArtifact = -1;
                Game.baseMaxHp = 200;
                Game.baseMaxMp = 100;
                Game.baseMaxSp = 100;
                Game.hp = 50;
                Game.currentMp = 10;
                Game.currentSp = 100;
                Game.maxExp = 100;
                Game.expShown = true;
                Game.baseAttack = 20;
                Game.baseDefense = 10;
                Game.titleIndex = 0;
                Game.gold = 0;
                Game.skillCount = 0;
                for (int i = 0; i < 4; i++)
                    Game.shortcuts[i] = -1;
                Game.gameState = Game.PLAY;
            }
        });
        Phone.frames(2);
        // The left soft key from play opens the menu, which the tests expect as screen 22 on panel
        // 1.
        Phone.press(Phone.SOFT_LEFT);
        Phone.frames(2);
    }

    /** Slides the carousel right from panel 1 to the panel given. */
    private static void toPanel(int panel)
    {
        // Each right press is followed by ten frames before the next, and Game.cursor must then
        // equal the panel asked for.
        for (int i = 1; i < panel; i++) {
            Phone.press(Phone.RIGHT);
            Phone.frames(10);
        }
        assertEquals(panel, Game.cursor);
    }

    private static void press(int key, int times)
    {
        for (int i = 0; i < times; i++)
            Phone.press(key);
    }

    @Test
    public void menuSlidesMovesRowsAndGoesBackToPlay()
    {
        assertEquals(Game.MENU, Game.gameState);
        assertEquals(22, Game.screenId);
        toPanel(2);
        // Rows wrap through four: five downs from row 0 pass 1, 2, 3, 0 and end on 1, and two ups
        // from there give 0 then 3.
        press(Phone.DOWN, 5);
        assertEquals(1, Game.subCursor);
        press(Phone.UP, 2);
        assertEquals(3, Game.subCursor);
        Phone.press(Phone.LEFT);
        Phone.frames(10);
        assertEquals(1, Game.cursor);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.frames(2);
        assertEquals(Game.PLAY, Game.gameState);
    }

    @Test
    public void statusOpensTheTitlesAndConfirmWearsOne()
    {
        // With title 2 won, the title list holds ids 0 and 2, so the row one down from the top is
        // title 2.
        WorldData.titleFlags[2] = true;
        Phone.press('5');
        assertEquals(23, Game.screenId);
        Phone.press(Phone.DOWN);
        Phone.press('5');
        assertEquals(2, Game.titleIndex);
        assertEquals(1, Game.menuCategory);
        // Title 2 adds 5 defense by titleBonus, so 10 + 5 = 15.
        assertEquals(15, Game.getDefense());
        press(Phone.SOFT_RIGHT, 2);
        assertEquals(22, Game.screenId);
        assertEquals(1, Game.cursor);
        // WorldData is static and not reset before each test, so the flag is cleared here.
        WorldData.titleFlags[2] = false;
    }

    @Test
    public void equipmentScreenWearsTheChosenWeapon()
    {
        // Weapon ids 0 and 1 add attack 10 and 25; wearing the second gives 20 + 25 = 45.
        Game.addItem(Game.KIND_WEAPON, 0, "", 1);
        Game.addItem(Game.KIND_WEAPON, 1, "", 1);
        toPanel(2);
        Phone.press('5');
        assertEquals(29, Game.screenId);
        Phone.press(Phone.DOWN);
        Phone.press('5');
        assertTrue(Game.menuOpen);
        Phone.press('5');
        assertEquals(1, Game.equippedWeapon);
        assertEquals(45, Game.getAttack());
        press(Phone.SOFT_RIGHT, 2);
        assertEquals(22, Game.screenId);
        assertEquals(2, Game.cursor);
    }

    @Test
    public void itemsScreenUsesAPotionAndSetsItOnAKey()
    {
        // Two potions of id 8 and three of material id 10; the items screen lists only the
        // potions, so its list holds one entry.
        Game.addItem(4, 8, "", 2);
        Game.addItem(4, 10, "", 3);
        toPanel(3);
        Phone.press(Phone.DOWN);
        Phone.press('5');
        assertEquals(36, Game.screenId);
        assertEquals(1, Game.listedItems.size());
        press('5', 2);
        // One potion restores 100: hp 50 becomes 150 and the stack drops from 2 to 1.
        assertEquals(150, Game.hp);
        assertEquals(1, ((ItemData) Game.bag.elementAt(0)).level);
        Phone.press('5');
        Phone.press(Phone.RIGHT);
        Phone.press('5');
        assertEquals(2, Game.menuCategory);
        Phone.press(Phone.RIGHT);
        press('5', 2);
        // The shortcut stores ITEM_SHORTCUT plus the item id, here 8, in slot 1.
        assertEquals(Game.ITEM_SHORTCUT + 8, Game.shortcuts[1]);
        assertFalse(Game.menuOpen);
        press('5', 2);
        // The last potion gives 150 + 100 = 250, held to the 200 of baseMaxHp with nothing worn;
        // its emptied stack leaves the list while the bag keeps the materials.
        assertEquals(200, Game.hp);
        assertEquals(0, Game.listedItems.size());
        assertEquals(1, Game.bag.size());
        // the materials' only stack discarded, its message closes on the empty list
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.DOWN);
        press('5', 3);
        assertEquals(5, Game.menuCategory);
        Phone.press('5');
        assertFalse(Game.menuOpen);
        assertEquals(0, Game.bag.size());
    }

    @Test
    public void allEquipmentEquipsAndKeepsTheWornIndexOnDiscard()
    {
        Game.addItem(Game.KIND_WEAPON, 0, "", 1);
        Game.addItem(Game.KIND_WEAPON, 1, "", 1);
        Game.addItem(Game.KIND_HAT, 2, "", 1);
        toPanel(3);
        Phone.press('5');
        assertEquals(35, Game.screenId);
        assertEquals(3, Game.listedItems.size());
        // The count of 1 passed to addItem shows as the level at the end of the description.
        assertTrue(Game.describeItem((ItemData) Game.listedItems.elementAt(0), 0, 0, 1).endsWith("等级：1"));
        Phone.press(Phone.DOWN);
        press('5', 3);
        // The second row is weapon index 1, so wearing it sets equippedWeapon to 1.
        assertEquals(1, Game.equippedWeapon);
        assertEquals(3, Game.menuCategory);
        Phone.press('5');
        Phone.press('5');
        Phone.press(Phone.RIGHT);
        Phone.press('5');
        assertEquals(4, Game.menuCategory);
        assertEquals(2, Game.weapons.size());
        Phone.press('5');
        Phone.press(Phone.UP);
        Phone.press('5');
        Phone.press(Phone.RIGHT);
        Phone.press('5');
        assertEquals(5, Game.menuCategory);
        // Discarding the first weapon moves the worn one from index 1 to 0, and equippedWeapon
        // follows it to the same sword.
        assertEquals(1, Game.weapons.size());
        assertEquals(0, Game.equippedWeapon);
        assertEquals("青钢剑", ((ItemData) Game.weapons.elementAt(0)).name);
        Phone.press('5');
        assertEquals(2, Game.listedItems.size());
    }

    @Test
    public void skillShortcutGoesOnThePickedKey()
    {
        // Two skills known, named from GameData's table.
        Game.skillCount = 2;
        Game.skillNames[0] = GameData.skillNameTable[0];
        Game.skillNames[1] = GameData.skillNameTable[1];
        toPanel(4);
        Phone.press(Phone.DOWN);
        Phone.press('5');
        assertTrue(Game.menuOpen);
        press(Phone.RIGHT, 2);
        assertEquals(4, Game.cursor);
        press('5', 2);
        // Shortcut slot 2 now holds skill index 1, the row chosen by the down press.
        assertEquals(1, Game.shortcuts[2]);
        assertFalse(Game.menuOpen);
    }

    @Test
    public void taskDialogOpensAndCloses()
    {
        // One task gives the task panel a row to open.
        Game.addTask(1, 0, 0, 0, new int[1][1], 0);
        toPanel(5);
        Phone.press('5');
        assertTrue(Game.menuOpen);
        Phone.frames(2);
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse(Game.menuOpen);
        assertEquals(Game.MENU, Game.gameState);
    }

    @Test
    public void synthesisByGoldAndByMaterials()
    {
        // 25000 gold covers one making at synthesisGold 20000 but not two.
        Game.gold = 25000;
        // A single id 11, all that recipe 8 needs since its second material count is 0.
        Game.addItem(4, 11, "", 1);
        toPanel(6);
        Phone.press('5');
        assertEquals(24, Game.screenId);
        assertEquals(0, Game.menuCategory);
        Phone.press('5');
        Phone.press(Phone.RIGHT);
        press('5', 3);
        assertEquals(4, Game.subState);
        // Paid in gold: 25000 - 20000 leaves 5000, and one of item 8 is made.
        assertEquals(5000, Game.gold);
        assertEquals(1, carried(8));
        Phone.press('5');
        press('5', 4);
        assertEquals(4, Game.subState);
        // Made from materials: the single id 11 is used up and item 8 rises to 2.
        assertEquals(2, carried(8));
        assertEquals(0, carried(11));
        Phone.press('5');
        press('5', 4);
        // With 5000 gold below 20000 and no id 11 left, a third making ends in subState 5.
        assertEquals(5, Game.subState);
        assertEquals(0, Game.cursor);
        press(Phone.SOFT_RIGHT, 2);
        assertEquals(22, Game.screenId);
        assertEquals(6, Game.cursor);
    }

    private static int carried(int id)
    {
        for (int i = 0; i < Game.bag.size(); i++)
            if (((ItemData) Game.bag.elementAt(i)).itemId == id)
                return ((ItemData) Game.bag.elementAt(i)).level;
        return 0;
    }

    @Test
    public void lockedRecipeCannotBeMade()
    {
        Game.gold = 25000;
        toPanel(6);
        Phone.press('5');
        // The second row is recipe 9, opened at upgrade level 15; unlockC is 0, so isLocked gives
        // 1 and no dialog opens.
        Phone.press(Phone.DOWN);
        Phone.press('5');
        assertFalse(Game.menuOpen);
    }

    @Test
    public void portraitsWrapThroughFour()
    {
        toPanel(7);
        // Portrait rows wrap through four: five downs end on 1, two ups on 3.
        press(Phone.DOWN, 5);
        assertEquals(1, Game.subCursor);
        press(Phone.UP, 2);
        assertEquals(3, Game.subCursor);
    }

    @Test
    public void textPageTurnsAndStartsOver()
    {
        toPanel(8);
        // After two confirms nextPage answers false, and one more confirm makes it answer true
        // again.
        press('5', 2);
        Phone.serially(new Runnable() {
            public void run()
            {
                assertFalse(UiTextRenderer.nextPage());
            }
        });
        Phone.press('5');
        Phone.serially(new Runnable() {
            public void run()
            {
                assertTrue(UiTextRenderer.nextPage());
            }
        });
    }

    @Test
    public void emptyListsOpenNoDialog()
    {
        toPanel(2);
        // With no weapons, confirm on the equipment screen opens no dialog.
        Phone.press('5');
        Phone.press('5');
        assertEquals(29, Game.screenId);
        assertFalse(Game.menuOpen);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.frames(10);
        Phone.press('5');
        Phone.press('5');
        assertEquals(35, Game.screenId);
        assertFalse(Game.menuOpen);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.frames(10);
        Phone.press(Phone.DOWN);
        Phone.press('5');
        // With no skills the down press leaves subCursor at 0 and confirm opens nothing.
        assertEquals(0, Game.subCursor);
        assertFalse(Game.menuOpen);
    }
}
