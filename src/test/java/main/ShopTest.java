/*
 * Drives the shop panel in the menu, screen 22 at cursor 9, through its entries: moving between
 * them, flags priced in gold, equipment upgrades, bag items, the lottery and paid purchases. shop
 * empties the weapons and the bag, sets the gold, and puts the menu on the chosen entry with no
 * dialog open and purchaseState 0, so each step starts from known values. pay feeds one payment
 * answer to SaveData.applyPending. Phone.start runs before each test, but only the first call
 * launches the emulator.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import unnamed.Billing;
import unnamed.FontConfig;

public class ShopTest
{
    /** In the menu on the shop panel, no dialog, gold as given, no equipment or bag. */
    private static void shop(final int gold, final int entry)
    {
        Phone.serially(new Runnable() {
            public void run()
            {
                Game.weapons.removeAllElements();
                Game.bag.removeAllElements();
                Game.gold = gold;
                Game.gameState = Game.MENU;
                Game.screenId = 22;
                Game.cursor = 9;
                Game.subCursor = entry;
                Game.menuOpen = false;
                SaveData.purchaseState = 0;
            }
        });
        Phone.frames(1);
    }

    private static void pay(final boolean paid)
    {
        Phone.serially(new Runnable() {
            public void run()
            {
                Billing.answerPaid(paid);
                try {
                    SaveData.applyPending();
                } finally {
                    Billing.answerPaid(false);
                }
            }
        });
    }

    @Before
    public void start()
    {
        Phone.start();
    }

    @Test
    public void shopEntriesMoveAndOpenTheirScreens()
    {
        shop(0, 0);
        // Seven entries wrap around: UP from 0 gives 6, and three DOWN presses go 6, 0, 1, 2.
        Phone.press(Phone.UP);
        assertEquals(6, Game.subCursor);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        assertEquals(2, Game.subCursor);
        // Entry 2 opens screen 26 at its top, and the right soft key returns to the shop with
        // cursor 9.
        Phone.press(Phone.FIRE);
        assertEquals(26, Game.screenId);
        assertEquals(0, Game.cursor);
        assertEquals(0, Game.subCursor);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(22, Game.screenId);
        assertEquals(9, Game.cursor);

        shop(0, 6);
        // Key '5' on entry 6 opens screen 25 with the menu closed.
        Phone.press('5');
        assertEquals(25, Game.screenId);
        assertFalse(Game.menuOpen);
        assertEquals(0, Game.cursor);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(22, Game.screenId);
        assertEquals(Game.MENU, Game.gameState);
    }

    @Test
    public void flagsCostGoldAndStayOn()
    {
        shop(45000, 3);
        // Entry 3 opens the purchase dialog in purchaseState 1; confirming takes 20000 of the
        // 45000 gold and gives critical 100, purchaseState 3.
        Phone.press(Phone.FIRE);
        assertTrue(Game.menuOpen);
        assertEquals(1, SaveData.purchaseState);
        Phone.press(Phone.DOWN); // the dialog takes every key
        assertEquals(3, Game.subCursor);
        Phone.press(Phone.SOFT_LEFT);
        assertEquals(3, SaveData.purchaseState);
        assertEquals(25000, Game.gold);
        assertEquals(100, Game.getCritical());
        Phone.press(Phone.SOFT_RIGHT);
        assertFalse(Game.menuOpen);
        assertEquals(0, SaveData.purchaseState);
        assertEquals(Game.MENU, Game.gameState);
        // For a flag already bought, FIRE gives purchaseState 2 and takes no gold.
        Phone.press(Phone.FIRE);
        assertEquals(2, SaveData.purchaseState);
        Phone.press(Phone.FIRE);
        assertEquals(25000, Game.gold);

        // 荣誉无限 wins every title
        Phone.press(Phone.SOFT_RIGHT);
        // Entry 4 costs another 20000, taking 25000 down to 5000.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(5000, Game.gold);
        for (int i = 0; i < WorldData.titleFlags.length; i++)
            assertTrue(WorldData.titleFlags[i]);

        // too little gold: the gold purchase is offered instead, unpaid here
        Phone.press(Phone.SOFT_RIGHT);
        // Entry 5 costs more than the 5000 left; with no payment, gold stays 5000 and
        // savedValues[2] stays -1.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertFalse(Game.menuOpen);
        pay(false);
        assertEquals(5000, Game.gold);
        assertEquals(-1, SaveData.savedValues[2]);
        assertEquals(Game.MENU, Game.gameState);
    }

    @Test
    public void upgradeTakesTheShownPrice()
    {
        shop(1500, 6);
        Phone.serially(new Runnable() {
            public void run()
            {
                // One level 1 weapon is on the panel, with 1500 gold.
                Game.addItem(0, 0, "", 1);
            }
        });
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE); // weapons
        Phone.press(Phone.FIRE); // the confirm dialog
        ItemData sword = (ItemData) Game.weapons.elementAt(0);
        String preview = Game.describeItem(sword, 1, 0, 0);
        // The level 1 upgrade costs 1000; afterwards the sword is level 2 with attack 13, and its
        // plain description equals the preview taken with second argument 1 before paying.
        assertEquals(1000, Game.getPrice(sword));
        Phone.press(Phone.FIRE);
        assertEquals(500, Game.gold);
        assertEquals(2, sword.level);
        assertEquals(13, sword.attack);
        assertEquals(preview, Game.describeItem(sword, 0, 0, 0));
        assertTrue(Game.resultOk);

        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        // The next level costs 1500, more than the 500 left, so the upgrade fails and changes
        // nothing.
        Phone.press(Phone.FIRE); // 1500 > 500
        assertFalse(Game.resultOk);
        assertEquals(500, Game.gold);
        assertEquals(2, sword.level);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(22, Game.screenId);
        assertEquals(9, Game.cursor);

        // the hats open on their one hat after the cursor went down the two weapons
        Phone.serially(new Runnable() {
            public void run()
            {
                Game.addItem(Game.KIND_WEAPON, 0, "", 1);
                Game.hats.removeAllElements();
                Game.addItem(Game.KIND_HAT, 2, "", 1);
                Game.subCursor = 6;
            }
        });
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE); // weapons
        Phone.press(Phone.DOWN);
        Phone.press(Phone.SOFT_RIGHT);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // hats
        Phone.press(Phone.FIRE); // the confirm dialog, drawn
        // Cursor 0 and subState 2 show that the hat list did not open at row 1, where the cursor
        // had been in the weapon list.
        assertEquals(0, Game.cursor);
        assertEquals(2, Game.subState);
    }

    @Test
    public void itemsGoIntoTheBagForGold()
    {
        // With 250 gold: entry 2, one down to the catalogue, two DOWN presses in the amount step;
        // the buy costs 200, leaving 50 and a bag entry of the first shop id at level 2.
        shop(250, 2);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE); // the catalogue
        Phone.press(Phone.FIRE); // amount
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertTrue(Game.resultOk);
        assertEquals(50, Game.gold);
        assertEquals(1, Game.bag.size());
        ItemData bought = (ItemData) Game.bag.elementAt(0);
        assertEquals(GameData.shopIds[0], bought.itemId);
        assertEquals(2, bought.level);

        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        // One step down in the amount costs 100, more than the 50 left.
        Phone.press(Phone.FIRE); // 100 > 50
        assertFalse(Game.resultOk);
        assertEquals(50, Game.gold);
        assertEquals(2, bought.level);
    }

    @Test
    public void lotteryTakes1000AndPaysABand()
    {
        shop(1000, 2);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE); // the lottery
        // confirm reads the rules page by page, then spins
        for (int i = 0; i < 40 && Game.gold == 1000; i++)
            Phone.press(Phone.FIRE);
        // The spin takes all 1000 gold.
        assertEquals(0, Game.gold);
        // the spin waits on chance(60), true about once in 60 frames
        int hits = 0;
        // 6000 draws should give about 100 hits; the bounds of 50 and 200 leave wide room for
        // chance.
        for (int i = 0; i < 6000; i++)
            if (FontConfig.chance(60))
                hits++;
        assertTrue("hits " + hits, hits > 50 && hits < 200);
        // 1200 frames leave time for the spin to stop, so the gold has to equal one of the prize
        // values.
        Phone.frames(1200);
        int[] prizes = {0, 500, 1000, 2000, 10000, 100000, 5000000};
        boolean band = false;
        for (int i = 0; i < prizes.length; i++)
            band |= Game.gold == prizes[i];
        assertTrue("gold " + Game.gold, band);
    }

    @Test
    public void purchasesGrantOnlyWhenPaid()
    {
        // Unpaid, entry 1 keeps the 100 gold; paid, it adds 20000, giving 20100, and stays in the
        // menu.
        shop(100, 1);
        Phone.press(Phone.FIRE);
        pay(false);
        assertEquals(100, Game.gold);
        Phone.press(Phone.FIRE);
        pay(true);
        assertEquals(20100, Game.gold);
        assertEquals(Game.MENU, Game.gameState);

        // For entry 0 the purchase count for 1 stays 1 while unpaid and falls to 0 once paid; a
        // further FIRE then opens the dialog in state 2.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        pay(false);
        assertEquals(1, SaveData.getPurchaseCount(1));
        Phone.press(Phone.FIRE);
        assertFalse(Game.menuOpen);
        pay(true);
        assertEquals(0, SaveData.getPurchaseCount(1));
        Phone.press(Phone.FIRE);
        assertTrue(Game.menuOpen);
        assertEquals(2, SaveData.purchaseState);
    }
}
