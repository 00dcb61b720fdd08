/*
 * Saves and loads through the slot screens, the title flags and the purchase record, all kept in
 * the in-memory record store that Phone starts the emulator with. The round trip compares shown(),
 * one string built from every value, item and task the screens show, before the save and right
 * after the load. A field that the save drops or the load restores wrongly therefore changes the
 * string. heroShown reads one pixel of a slot's row to tell a used slot from an empty one. title
 * runs once, before all tests, and leaves the game on the title with blank skill names.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameScreens;

public class SaveTest
{
    @BeforeClass
    public static void title()
    {
        Phone.toTitle();
        // as a new game leaves them: "" past skillCount (the save cannot write a null name)
        for (int i = 0; i < Game.skillNames.length; i++)
            Game.skillNames[i] = "";
    }

    /** Everything of the hero that the screens show. */
    private static String shown()
    {
        // Each item and task follows its own '|' together with the text the game describes it by,
        // so equipment, the bag and their descriptions all take part in the comparison.
        StringBuffer s = new StringBuffer();
        s.append(Game.stageIndex).append(',').append(Game.sceneIndex).append(',').append(Game.hp).append(',').append(Game.currentMp)
                .append(',').append(Game.currentSp).append(',').append(Game.currentExp).append(',').append(Game.maxExp)
                .append(',').append(Game.level).append(',').append(Game.titleIndex).append(',').append(Game.getMaxHp())
                .append(',').append(Game.getMaxMp()).append(',').append(Game.getMaxSp()).append(',').append(Game.getAttack())
                .append(',').append(Game.getDefense()).append(',').append(Game.getCritical()).append(',').append(Game.getDodge())
                .append(',').append(Game.skillCount);
        for (int i = 0; i < Game.skillNames.length; i++)
            s.append(',').append(Game.skillNames[i]);
        for (int i = 0; i < 4; i++)
            s.append(',').append(Game.shortcuts[i]);
        // l == 4 is the bag, which is described with a last argument of 1; the four equipment
        // lists use 0.
        Vector[] lists = {Game.weapons, Game.hats, Game.clothes, Game.artifacts, Game.bag};
        for (int l = 0; l < lists.length; l++)
            for (int i = 0; i < lists[l].size(); i++) {
                ItemData item = (ItemData) lists[l].elementAt(i);
                s.append('|').append(item.itemId).append(item.name).append(item.desc).append(Game.describeItem(item, 0, 0, l == 4 ? 1 : 0));
            }
        for (int i = 0; i < Game.tasks.size(); i++)
            s.append('|').append(Game.describeTask(i));
        return s.toString();
    }

    /** A pixel of the hero picture that a used slot shows beside its date, or not. */
    private static boolean heroShown(final int slot)
    {
        final boolean[] shown = {false};
        Phone.serially(new Runnable() {
            public void run()
            {
                Image screen = Image.createImage(240, 320);
                Phone.canvas.paint(screen.getGraphics());
                int[] at = new int[1], hero = new int[1];
                // Slot rows lie 84 pixels apart from y 100, so slot 1 is read at (15, 184) and
                // compared with pixel (5, 40) of the first hero image.
                screen.getRGB(at, 0, 1, 15, 100 + slot * 84, 1, 1);
                Game.heroImages[0].getRGB(hero, 0, 1, 5, 40, 1, 1);
                shown[0] = at[0] == hero[0];
            }
        });
        return shown[0];
    }

    @Test
    public void savedGameContinuesFromTheTitle()
    {
        Phone.serially(new Runnable() {
            public void run()
            {
                // This state differs from a new game in every part that shown() reads: two skills,
                // two shortcuts, items in every list and two tasks.
                Game.stageIndex = 3;
                Game.sceneIndex = 2;
                Game.level = 6;
                Game.hp = 150;
                Game.currentMp = 40;
                Game.currentSp = 30;
                Game.currentExp = 77;
                Game.maxExp = 300;
                Game.baseMaxHp = 200;
                Game.baseMaxMp = 80;
                Game.baseAttack = 20;
                Game.titleIndex = 2;
                Game.skillCount = 2;
                for (int i = 0; i < Game.skillNames.length; i++)
                    Game.skillNames[i] = i < 2 ? GameData.skillNameTable[i] : "";
                Game.shortcuts[0] = 1;
                Game.shortcuts[3] = Game.ITEM_SHORTCUT + 8;
                Game.addItem(0, 0, "", 0);
                Game.addItem(0, 1, "", 3);
                Game.addItem(1, 2, "", 1);
                Game.addItem(2, 5, "", 2);
                Game.addItem(3, 7, "", 0);
                Game.addItem(4, 9, "", 4);
                Game.addItem(4, 11, "", 2);
                Game.addTask(1, 0, 0, 1, null, -1);
                Game.addTask(0, 2, 0, 1, null, -1);
                Game.equippedWeapon = 1;
                Game.equippedHat = 0;
                Game.equippedClothes = 0;
                Game.equippedArtifact = 0;
                Game.gameState = Game.PLAY;
                GameScreens.selectedSlot = 0;
            }
        });
        Phone.frames(1);
        // In play the right soft key opens the save slots, as the assert after the snapshot
        // checks.
        Phone.press(Phone.SOFT_RIGHT);
        String before = shown();
        assertEquals(Game.SLOTS, Game.gameState);
        // Slot 1 starts empty and shows no hero picture; FIRE saves into it, marks it used and
        // draws the picture.
        Phone.press(Phone.DOWN);
        assertFalse(heroShown(1));
        Phone.press(Phone.FIRE);
        assertTrue(GameScreens.slotUsed[1]);
        assertTrue(heroShown(1));
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Game.PLAY, Game.gameState);

        Phone.serially(new Runnable() {
            public void run()
            {
                // The load has to undo every change below for the before and after strings to
                // match.
                Game.level = 1;
                Game.hp = 1;
                Game.titleIndex = 0;
                Game.shortcuts[0] = -1;
                Game.equippedWeapon = -1;
                Game.addItem(0, 0, "", 9);
                Game.bag.removeAllElements();
                Game.gameState = Game.TITLE;
                GameScreens.menuSelection = 1;
            }
        });
        Phone.frames(1);
        // Title entry 1 opens the load slots, where slot 1 is still used, and FIRE on that slot
        // asks dialog 1.
        Phone.press(Phone.FIRE);
        assertTrue(GameScreens.slotUsed[1]);
        Phone.press(Phone.FIRE);
        assertEquals(1, Game.dialogState);
        final String[] after = {null};
        Phone.serially(new Runnable() {
            public void run()
            {
                // The confirm and the snapshot share one serial run, so shown() reads the loaded
                // state before any frame can change it.
                Phone.canvas.keyPressed(Phone.SOFT_LEFT);
                after[0] = shown();
            }
        });
        assertEquals(before, after[0]);
        assertEquals(Game.PLAY, Game.gameState);
        assertTrue(Game.playing);
        assertFalse(Game.dead);
    }

    @Test
    public void deletedSlotIsEmpty() throws Exception
    {
        // Slot 2 is selected on the save screen and the left soft key is pressed there; after that
        // the load screen is opened from the title.
        Phone.serially(new Runnable() {
            public void run()
            {
                Game.openSaveSlots();
                GameScreens.selectedSlot = 2;
            }
        });
        Phone.press(Phone.SOFT_LEFT);
        Phone.serially(new Runnable() {
            public void run()
            {
                Game.gameState = Game.TITLE;
                Game.openLoadSlots();
            }
        });
        Phone.press(Phone.FIRE);
        // On the load screen the right soft key asks dialog 2 and the left soft key confirms it,
        // after which the slot is unused and no record store in the list has the name checked
        // below.
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(2, Game.dialogState);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(0, Game.dialogState);
        assertFalse(GameScreens.slotUsed[2]);
        assertFalse(GameScreens.slotExists(2));
        String[] stores = RecordStore.listRecordStores();
        for (int i = 0; i < stores.length; i++)
            assertFalse(stores[i].equals("Q_II2"));
        assertFalse(heroShown(2));
        // an empty slot: confirm does nothing, the right soft key goes back to the title
        Phone.press(Phone.FIRE);
        assertEquals(0, Game.dialogState);
        assertEquals(Game.SLOTS, Game.gameState);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Game.TITLE, Game.gameState);
    }

    @Test
    public void titleFlagsRoundTrip()
    {
        // Flag 3 is saved and cleared, and it has to come back when the flags are loaded from the
        // store.
        WorldData.titleFlags[3] = true;
        GameScreens.saveTitleFlags();
        WorldData.titleFlags[3] = false;
        GameScreens.loadTitleFlags();
        assertTrue(WorldData.titleFlags[3]);
    }

    @Test
    public void purchaseRecordKeepsGold()
    {
        // The gold is written with the purchase record, and loadData reads it back over the zero.
        Game.gold = 12345;
        SaveData.saveData();
        Game.gold = 0;
        SaveData.loadData();
        assertEquals(12345, Game.gold);
    }
}
