/*
 * Keeps the table of paid items and the persistent save record. queueReward and queueFinalReward
 * only mark an item as pending. The canvas thread then calls applyPending, which runs the billing
 * dialog, grants the reward, updates the counts, saves, and restores the previous game state.
 * saveData and loadData write and read one record of eight ints in a fixed order: the four
 * purchase counts, the three saved values, then gold.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import unnamed.Billing;
import unnamed.Startup;
import unnamed.UiTextRenderer;

public final class SaveData
{
    /**
     * Price of each item. The prompt shows twice this value, and the billing call is passed twenty
     * times it.
     */
    private static int[] prices;
    // -1 marks an item that stays unlocked once bought
    private static int[] purchaseCounts;
    public static int[] savedValues;
    public static byte purchaseState;
    private static int pendingItem;
    private static boolean pending;
    private static String descriptions[];

    public static int getPurchaseCount(int position)
    {
        return purchaseCounts[position];
    }
    
    /**
     * Queues item 3, the unlock-all item, whose success path also changes scene.
     */
    public static void queueFinalReward(int i)
    {
        pendingItem = 3;
        pending = true;
    }
    
    static void applyPending()
    {
        if(!pending)
            return;
        // The item code is zero-padded to two digits, so item 3 becomes "04".
        boolean flag = Billing.purchase(GameMidlet.instance, GameMidlet.display, descriptions[pendingItem] + "仅需" + (prices[pendingItem] << 1) + "元。", "105", "08", pendingItem + 1 < 10 ? "0" + (pendingItem + 1) : "" + (pendingItem + 1), "01", prices[pendingItem] * 20);
        int i = 0;
        // Items with a count of -1 (items 0 and 2) are the ones reported to Billing.markPurchased
        // after success.
        if(purchaseCounts[pendingItem] == -1)
            i = 1;
        if(flag && i != 0)
            Billing.markPurchased("0" + (pendingItem + 1), 0);
        if(flag)
        {
            // Rewards follow pendingItem % 4. Item 0 adds 20000 gold, item 2 revives the player
            // with full HP and MP, and item 3 adds 5000 gold; item 1 grants nothing here.
            switch(pendingItem % 4)
            {
            case 0:
                Game.gold += 20000;
                break;

            case 1:
            default:
                break;

            case 2:
                GameUnit.units[Game.playerIndex].reset(0, 1);
                Game.hp = Game.getMaxHp();
                Game.currentMp = Game.getMaxMp();
                Game.dead = false;
                Game.playing = true;
                break;

            case 3:
                Game.gold += 5000;
                break;
            }
            // Limited items count down from 1 to 0, and -1 entries are left untouched.
            if(purchaseCounts[pendingItem] > 0)
                purchaseCounts[pendingItem]--;
            // Saving before the state change keeps the new gold and counts even if the app closes
            // right after.
            saveData();
            Game.gameState = Game.previousState;
            // Only the unlock item clears the selection and page state and moves to another scene.
            switch(pendingItem)
            {
            case 3:
                Game.selectedRow = -1;
                Game.selectedColumn = -1;
                Game.selecting = false;
                UiTextRenderer.resetPages(false);
                Game.changeScene(8, 3);
                break;
            }
            pending = false;
            return;
        }
        // On failure nothing is granted, and only item 3 notifies the game of the cancel.
        pending = false;
        switch(pendingItem)
        {
        case 3:
            Game.onPurchaseCancelled();
            break;
        }
    }


    public static void queueReward(int i)
    {
        pendingItem = i;
        pending = true;
    }

    public static void saveData()
    {
        RecordStore recordstore = null;
        ByteArrayOutputStream bytearrayoutputstream = null;
        DataOutputStream dataoutputstream = null;
        // If writing fails, abyte0 stays null. The store step then throws inside its own catch, so
        // nothing is stored.
        byte abyte0[] = null;
        try
        {
            bytearrayoutputstream = new ByteArrayOutputStream();
            dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            for(int i = 0; i < purchaseCounts.length; i++)
                dataoutputstream.writeInt(purchaseCounts[i]);

            for(int j = 0; j < savedValues.length; j++)
                dataoutputstream.writeInt(savedValues[j]);

            dataoutputstream.writeInt(Game.gold);
            abyte0 = bytearrayoutputstream.toByteArray();
            bytearrayoutputstream.close();
            dataoutputstream.close();
        }
        catch(Exception _ex) { }
        try
        {
            recordstore = RecordStore.openRecordStore("buylikeqingjian2", true);
            // The record is kept at id 1. The first save adds it, and later saves overwrite it.
            if(recordstore.getNumRecords() > 0)
                recordstore.setRecord(1, abyte0, 0, abyte0.length);
            else
                recordstore.addRecord(abyte0, 0, abyte0.length);
            recordstore.closeRecordStore();
        }
        catch(Exception _ex) { }
    }

    public static void loadData()
    {
        RecordStore recordstore = null;
        ByteArrayInputStream bytearrayinputstream = null;
        DataInputStream datainputstream = null;
        byte abyte0[] = null;
        try
        {
            recordstore = RecordStore.openRecordStore("buylikeqingjian2", true);
            // When no record exists yet, the static defaults stay in place.
            if(recordstore.getNumRecords() > 0)
            {
                abyte0 = recordstore.getRecord(1);
                bytearrayinputstream = new ByteArrayInputStream(abyte0);
                datainputstream = new DataInputStream(bytearrayinputstream);
                // Reads in exactly the order saveData writes. A shorter record throws and is only
                // logged, and fields read before the throw keep their new values.
                for(int i = 0; i < purchaseCounts.length; i++)
                    purchaseCounts[i] = datainputstream.readInt();

                for(int j = 0; j < savedValues.length; j++)
                    savedValues[j] = datainputstream.readInt();

                Game.gold = datainputstream.readInt();
                bytearrayinputstream.close();
                datainputstream.close();
            }
            recordstore.closeRecordStore();
        }
        catch(Exception exception)
        {
            System.out.println(exception.toString() + " = buylike");
        }
    }

    /**
     * Defaults that stay in use until loadData finds a record.
     */
    static
    {
        new Startup();
        prices = new int[] {
            1, 1, 1, 2
        };
        purchaseCounts = new int[] {
            -1, 1, -1, 1
        };
        savedValues = new int[] {
            -1, -1, -1
        };
        purchaseState = 0;
        pendingItem = 0;
        pending = false;
        descriptions = (new String[] {
            "获得20000金币。", "不死之身。", "原地复活。", "永久开启所有关卡、获得5000金币。"
        });
    }
}
