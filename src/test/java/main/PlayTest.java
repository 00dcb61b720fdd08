/*
 * Plays the game through the phone's keys and checks the game's static state after each step. It
 * covers a new game from the title, walking and room changes, sword and contact damage, levelling
 * and shortcuts, death and the paid revive, the paid stage 8 gate, the map screens and the ending.
 * Every test starts with newGame, which reaches the title through Phone only once per JVM and then
 * forces the title state, so all tests share one running MIDlet and its statics. The helpers
 * change units and positions inside Phone.serially, so each edit lands between frames, and then
 * drive frames or keys and read the result.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Billing;
import unnamed.GameScreens;
import unnamed.TileMap;

public class PlayTest
{
    /**
     * The hero is whichever unit Game.playerIndex selects in the shared unit table.
     */
    private static GameUnit hero()
    {
        return GameUnit.units[Game.playerIndex];
    }

    /**
     * Map width in pixels, tiles times tile width; walk counts a negative x back from this edge.
     */
    private static int mapRight()
    {
        return TileMap.mapWidth * TileMap.tileWidth;
    }

    /** From the title, 开始游戏 selected, into a new game. */
    private static void newGame()
    {
        // Only the first call goes through the logos; later calls reuse the running canvas.
        if (Phone.canvas == null)
            Phone.toTitle();
        Phone.serially(new Runnable() {
            public void run()
            {
                // Forcing the title state brings the menu back from whatever screen the previous
                // test left, and the frame after it draws the menu with its first entry selected,
                // as the next assert checks.
                Game.gameState = Game.TITLE;
            }
        });
        Phone.frames(1);
        assertEquals(0, GameScreens.menuSelection);
        Phone.press(Phone.FIRE);
        Phone.frames(1);
        // no dodge and no critical, so that the damage is certain
        Game.baseDodge = -1;
        Game.baseCritical = 0;
    }

    /** Holds a key down for at least n frames. */
    private static void hold(final int keyCode, int n)
    {
        // Press and release go in separate serial runs around the frames, so the game sees the key
        // held the whole time instead of the single tap that press gives.
        Phone.serially(new Runnable() {
            public void run()
            {
                Phone.canvas.keyPressed(keyCode);
            }
        });
        Phone.frames(n);
        Phone.serially(new Runnable() {
            public void run()
            {
                Phone.canvas.keyReleased(keyCode);
            }
        });
    }

    /** Puts the hero at (x, y) in stage/room (stage 0: where he is) and holds a key. */
    private static void walk(final int stage, final int room, final int x, final int y, int keyCode, int n)
    {
        Phone.serially(new Runnable() {
            public void run()
            {
                // Stage 0 keeps the current scene; any other stage loads that stage and room
                // first.
                if (stage > 0)
                    Game.changeScene(stage, room);
                // A negative x is counted from the right edge: -5 puts the hero five pixels short
                // of mapRight, so one step crosses it.
                hero().x = x < 0 ? mapRight() + x : x;
                hero().y = y;
            }
        });
        hold(keyCode, n);
    }

    /** Enemy 1 just in front of the hero with hp, then a key pressed in the same frame. */
    private static GameUnit enemyAhead(final int hp, final int keyCode)
    {
        final GameUnit enemy = GameUnit.units[1];
        Phone.serially(new Runnable() {
            public void run()
            {
                // Every unit from index 2 up is removed, so no other unit stands where the blow
                // lands.
                for (int i = 2; i < GameUnit.units.length; i++)
                    GameUnit.units[i] = null;
                enemy.hp = hp;
                // The tests expect the attack key to hit at twenty pixels ahead, with the hero
                // standing and facing 1.
                enemy.x = hero().x + 20;
                enemy.y = hero().y;
                hero().facing = 1;
                hero().state = GameUnit.STAND;
                Phone.canvas.keyPressed(keyCode);
                Phone.canvas.keyReleased(keyCode);
            }
        });
        // Eight frames give the attack time to reach the enemy, and a kill time to pay out, before
        // the caller reads hp.
        Phone.frames(8);
        return enemy;
    }

    /** Enemy 1 on top of the hero for one frame, the hero not guarded. */
    private static void touch()
    {
        Phone.serially(new Runnable() {
            public void run()
            {
                // Full hp keeps the enemy alive and guard 0 keeps the hero from blocking, so the
                // one painted frame applies contact damage.
                GameUnit.units[1].hp = 100;
                GameUnit.units[1].x = hero().x;
                GameUnit.units[1].y = hero().y;
                hero().guard = 0;
                Phone.canvas.paint(Phone.graphics);
            }
        });
    }

    @Test
    public void newGameFromTitleStartsAFreshHeroInTheFirstRoom()
    {
        GameData.unlockA = 5;
        newGame();
        assertEquals(Game.PLAY, Game.gameState);
        assertEquals(1, Game.stageIndex);
        assertEquals(1, Game.sceneIndex);
        assertTrue(ScreenTransition.active);
        assertEquals(1, Game.level);
        assertEquals(Game.getMaxHp(), Game.hp);
        assertEquals("铁剑", ((ItemData) Game.weapons.elementAt(Game.equippedWeapon)).name);
        assertEquals(30, Game.getAttack());
        assertEquals(1, Game.tasks.size());
        assertEquals(-1, Game.positionMap[1][3]);
        assertTrue(Game.playing && Game.expShown);
        assertEquals(1, GameData.isLocked(5));
    }

    @Test
    public void heroWalksIntoWallsJumpsRunsAndChangesRooms()
    {
        newGame();
        // the bump two tiles high at column 8 of the first map stops the walk
        hold(Phone.RIGHT, 60);
        // Column 8 starts at 8 * 24 = 192, so the hero stops HALF_WIDTH short of it, standing on
        // row 12 at y 288.
        assertEquals(8 * 24 - GameUnit.HALF_WIDTH, hero().x);
        assertEquals(12 * 24, hero().y);
        assertTrue(hero().onGround);
        Phone.serially(new Runnable() {
            public void run()
            {
                // Holding RIGHT while UP is tapped in the same run makes a moving jump that clears
                // the bump and ends beyond column 9, at x > 216.
                Phone.canvas.keyPressed(Phone.RIGHT);
                Phone.canvas.keyPressed(Phone.UP);
                Phone.canvas.keyReleased(Phone.UP);
            }
        });
        hold(Phone.RIGHT, 30);
        assertTrue(hero().x > 8 * 24 + 24);
        // Two LEFT taps in a row count as a quick double press, which leaves no direction held.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        assertTrue(GameScreens.quickPress);
        assertEquals(0, GameScreens.pressedDirection);
        // off the right edge into room 2, back off its left edge, and room 1's left edge is shut
        walk(0, 0, -5, 288, Phone.RIGHT, 3);
        assertEquals(2, Game.sceneIndex);
        walk(0, 0, 4, 288, Phone.LEFT, 3);
        assertEquals(1, Game.sceneIndex);
        // Coming back through a left edge places the hero near the right edge of the room he
        // enters.
        assertTrue(hero().x > mapRight() - 100);
        walk(0, 0, 4, 288, Phone.LEFT, 3);
        assertEquals(1, Game.sceneIndex);
        // from the high ledge of room 3 into the optional room 4, then on into stage 2
        walk(1, 3, -5, 144, Phone.RIGHT, 3);
        assertEquals(4, Game.sceneIndex);
        // positionMap[1][3] is -1 in a new game and becomes 1 once room 4 of stage 1 has been
        // visited.
        assertEquals(1, Game.positionMap[1][3]);
        assertEquals(1, Game.storyProgress[0]);
        walk(0, 0, -5, 288, Phone.RIGHT, 3);
        assertEquals(2, Game.stageIndex);
        // Leaving stage 1 finishes the first task, adds a second one and puts the 通关令 first in the
        // bag.
        assertEquals(1, ((ItemData) Game.tasks.elementAt(0)).done);
        assertEquals(2, Game.tasks.size());
        assertEquals("通关令", ((ItemData) Game.bag.elementAt(0)).name);
        // low along the floor of room 3 of stage 2, the optional room is passed by
        walk(2, 3, -5, 288, Phone.RIGHT, 3);
        assertEquals(3, Game.stageIndex);
        // a map whose tiles are all in its second layer draws them from the tile sheet
        Phone.serially(new Runnable() {
            public void run()
            {
                TileMap.loadMapData("/map/layers.map");
                Phone.graphics.setClip(0, 0, 240, 320);
                Phone.graphics.setColor(0xFFFFFF);
                Phone.graphics.fillRect(0, 0, 240, 320);
                // Because of the white fill, the tile colour at (36, 36) can only come from
                // drawTiles; changeScene then loads a normal map again.
                TileMap.drawTiles(Phone.graphics, 0, 0);
                Game.changeScene(3, 1);
            }
        });
        assertEquals(0xA07840, Phone.pixel(36, 36));
    }

    @Test
    public void swordDamageWithCriticalsEnemyTouchWithDodgeAndRewards()
    {
        newGame();
        // With no critical the sword takes exactly getAttack, 30, so 100 hp drops to 70; with
        // savedValues[0] at 0 the same hit takes 60.
        assertEquals(70, enemyAhead(100, '5').hp);
        SaveData.savedValues[0] = 0;
        assertEquals(40, enemyAhead(100, '5').hp);
        SaveData.savedValues[0] = -1;
        int hp = Game.hp;
        touch();
        // Contact costs 16 less the hero's defense; with baseDodge at 100 it costs only 3.
        assertEquals(hp - (16 - Game.getDefense()), Game.hp);
        Game.baseDodge = 100;
        touch();
        assertEquals(hp - 3, Game.hp);
        Game.baseDodge = -1;
        int gold = Game.gold;
        SaveData.savedValues[2] = 0;
        // While savedValues[2] is 0, the 30-point hit kills an enemy with 30 hp and pays 10 gold,
        // 25 experience and an item with id 8 into the bag.
        assertEquals(0, enemyAhead(30, '5').hp);
        SaveData.savedValues[2] = -1;
        assertEquals(gold + 10, Game.gold);
        assertEquals(25, Game.currentExp);
        assertEquals(8, ((ItemData) Game.bag.elementAt(0)).itemId);
    }

    @Test
    public void levelsTeachSkillsAndShortcutsUseSkillsAndItems()
    {
        newGame();
        // 90 experience plus what the kill gives reaches level 2, which teaches the first skill
        // and opens its demo screen.
        Game.currentExp = 90;
        enemyAhead(1, '5');
        assertEquals(Game.SKILL_DEMO, Game.gameState);
        assertEquals(2, Game.level);
        assertEquals("御剑术", Game.skillNames[0]);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Game.PLAY, Game.gameState);
        // With shortcut 0 set to skill 0, key '1' casts that skill: 30 damage for 10 mp.
        Game.shortcuts[0] = 0;
        int mp = Game.currentMp;
        assertEquals(70, enemyAhead(100, '1').hp);
        assertEquals(mp - 10, Game.currentMp);
        Game.bag.removeAllElements();
        Game.addItem(4, 8, "", 1);
        // ITEM_SHORTCUT + 8 points shortcut 1 at item 8; key '3' uses the only one held, healing
        // 10 hp to 110 and emptying the bag.
        Game.shortcuts[1] = Game.ITEM_SHORTCUT + 8;
        Game.hp = 10;
        enemyAhead(100, '3');
        assertEquals(110, Game.hp);
        assertEquals(0, Game.bag.size());
        // From level 4 and one point short of maxExp, the kill levels the hero up and wins title
        // flag 2.
        Game.level = 4;
        Game.currentExp = Game.maxExp - 1;
        enemyAhead(1, '5');
        assertTrue(WorldData.titleFlags[2]);
    }

    @Test
    public void deathOffersTheReviveAndReturnsToTitleUnpaid()
    {
        newGame();
        Game.hp = 1;
        touch();
        Phone.frames(1);
        // Dying stores PLAY as previousState, so that a paid revive can return to it.
        assertEquals(Game.GAME_OVER, Game.gameState);
        assertTrue(Game.dead);
        assertFalse(Game.playing);
        assertEquals(Game.PLAY, Game.previousState);
        // When no payment has been answered, applying the pending revive keeps the game-over
        // screen, and key '5' then leads to the title.
        applyPending();
        assertEquals(Game.GAME_OVER, Game.gameState);
        Phone.press('5');
        assertEquals(Game.TITLE, Game.gameState);

        newGame();
        Game.hp = 1;
        touch();
        // answerPaid(true) holds only for this one applyPending and is set back to false
        // afterwards, so the tests that follow see no payment.
        Billing.answerPaid(true);
        applyPending();
        Billing.answerPaid(false);
        Phone.frames(1);
        assertEquals(Game.PLAY, Game.gameState);
        assertEquals(Game.getMaxHp(), Game.hp);
        assertTrue(Game.playing && !Game.dead);
    }

    private static void applyPending()
    {
        Phone.serially(new Runnable() {
            public void run()
            {
                SaveData.applyPending();
            }
        });
    }

    @Test
    public void stageEightGateStaysShutUntilPaid()
    {
        newGame();
        // While unpaid, the right exit of stage 8 room 2 leaves the hero in the room, and applying
        // the unpaid answer sets him back 72 pixels from the right edge.
        walk(8, 2, -5, 288, Phone.RIGHT, 3);
        assertEquals(2, Game.sceneIndex);
        assertEquals(Game.PLAY, Game.previousState);
        applyPending();
        assertEquals(2, Game.sceneIndex);
        assertEquals(mapRight() - 72, hero().x);
        walk(0, 0, -5, 288, Phone.RIGHT, 3);
        // A second try answered as paid lets him through into room 3 and back into play.
        Billing.answerPaid(true);
        applyPending();
        Billing.answerPaid(false);
        assertEquals(3, Game.sceneIndex);
        assertEquals(Game.PLAY, Game.gameState);
    }

    @Test
    public void positionMapAndTaskListOpenAndClose()
    {
        newGame();
        // Key '0' opens the position map on the current stage and key '*' opens the task list; the
        // right soft key closes each one.
        Phone.press('0');
        Phone.frames(1);
        assertEquals(Game.POSITION_MAP, Game.gameState);
        assertEquals(1, Game.positionIndex);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Game.PLAY, Game.gameState);
        // stage 2 hides its own unvisited optional room, whatever stage 1's is
        Game.positionMap[1][3] = 1;
        // x 100 is far from both edges, so the hero stays in the room, and '0' held for one frame
        // opens the map.
        walk(2, 1, 100, 288, '0', 1);
        Phone.frames(1);
        // (170, 155) lies in the optional room's box, which keeps the unvisited colour even though
        // stage 1's optional room is marked visited.
        assertEquals(0xE8D2B4, Phone.pixel(170, 155));
        Phone.press(Phone.SOFT_RIGHT);
        // in stage 4 room 2 its own box is lit, not the hidden optional room 3 above it
        walk(4, 2, 100, 288, '0', 1);
        Phone.frames(1);
        // (170, 195) lies in room 2's box, which is lit, while (170, 155) above it keeps the
        // unvisited colour.
        assertEquals(0xC96C77, Phone.pixel(170, 195));
        assertEquals(0xE8D2B4, Phone.pixel(170, 155));
        Phone.press(Phone.SOFT_RIGHT);
        // the epilogue, stage 10, has no map
        walk(10, 1, 100, 288, '0', 1);
        // Stage 10 has no map, so the key leaves the game in PLAY.
        assertEquals(Game.PLAY, Game.gameState);
        Phone.press('*');
        Phone.frames(1);
        assertEquals(Game.TASK_LIST, Game.gameState);
        Phone.press(Phone.SOFT_RIGHT);
        assertEquals(Game.PLAY, Game.gameState);
    }

    @Test
    public void lastRoomLeadsThroughStoryAndEpilogueToTheEnding()
    {
        newGame();
        // The right edge of stage 9 room 6 starts the story and sets title flag 5; in 300 frames
        // the story runs out into stage 10 room 2, whose right edge ends the game.
        walk(9, 6, -5, 288, Phone.RIGHT, 3);
        assertEquals(Game.STORY, Game.gameState);
        assertTrue(WorldData.titleFlags[5]);
        Phone.frames(300);
        assertEquals(Game.PLAY, Game.gameState);
        assertEquals(10, Game.stageIndex);
        assertEquals(2, Game.sceneIndex);
        walk(0, 0, -5, 288, Phone.RIGHT, 3);
        assertEquals(Game.ENDING, Game.gameState);
    }
}
