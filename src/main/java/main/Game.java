package main;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import unnamed.FontConfig;
import unnamed.GameScreens;
import unnamed.GameUtil;
import unnamed.TileMap;
import unnamed.UiTextRenderer;

/**
 * The game: its states, the hero's values and lists, and the keys. GameCanvas calls update and
 * paint every frame and hands on the keys; everything the screens read is static.
 */
public final class Game
{
    // ===== states (gameState) =====
    public static final int LOGO = 0;
    public static final int MUSIC_PROMPT = 2;
    public static final int TITLE = 3;
    public static final int MUSIC_MENU = 4;
    public static final int INTRO = 5;
    public static final int HELP = 6;
    public static final int ABOUT = 7;
    public static final int CHANNEL = 8;
    public static final int EXIT = 9;
    public static final int SLOTS = 10;
    public static final int PAUSE = 11;
    public static final int NEW_GAME = 12;
    public static final int PLAY = 13;
    public static final int EPILOGUE = 14;
    public static final int STORY = 15;
    public static final int ENDING = 16;
    public static final int GAME_OVER = 17;
    public static final int POSITION_MAP = 18;
    public static final int TASK_LIST = 19;
    public static final int SKILL_DEMO = 20;
    public static final int MENU = 21;

    // ===== item kinds (ItemData.kind) =====
    public static final int KIND_WEAPON = 0;
    public static final int KIND_HAT = 1;
    public static final int KIND_CLOTHES = 2;
    public static final int KIND_ARTIFACT = 3;
    public static final int KIND_USE = 4;
    public static final int KIND_MATERIAL = 5;
    public static final int KIND_SPECIAL = 6;

    public static Graphics graphics;
    public static int gameState = LOGO;
    /** The state a purchase returns to when it is paid. */
    public static int previousState = TITLE;
    /** Frames since the state began. */
    public static int stateTimer = 0;
    /** The state that this frame draws, fixed by update so that a key between update and paint does not draw a screen whose images are not loaded. */
    private static int shownState = -1;
    private static int pausedState = LOGO;
    /** stateTimer when the pause began, given back with the paused state. */
    private static int pausedTimer = 0;
    /** While set, GameCanvas hands queued purchases to the billing SDK. */
    public static boolean billingEnabled = true;
    private static ExitDialog exitDialog;

    // ===== hero =====
    public static boolean playing = false;
    public static boolean dead = false;
    public static int playerIndex = 0;
    public static int gold = 0;
    public static int hp;
    public static int currentMp;
    public static int currentSp;
    public static int currentExp;
    public static int maxExp;
    public static int level;
    public static int baseMaxHp;
    public static int baseMaxMp;
    public static int baseMaxSp;
    public static int baseAttack;
    public static int baseDefense;
    public static int baseCritical;
    public static int baseDodge;
    public static int titleIndex;
    /** Indices into weapons, clothes, hats and artifacts; -1 for none. */
    public static int equippedWeapon = -1;
    public static int equippedClothes = -1;
    public static int equippedHat = -1;
    public static int equippedArtifact = -1;
    /** The experience row of the status panel shows once there is a hero. */
    public static boolean expShown = false;
    public static int skillCount = 0;
    /** Enemies defeated since the new game began. */
    public static int kills = 0;
    /** Names of the learned skills, GameData.skillNameTable's order; "" past skillCount. */
    public static String[] skillNames = {"", "", "", ""};
    public static String[] skillDescs = GameData.skillDescTable;
    /** What keys 1, 3, 7 and 9 use: a skill index, ITEM_SHORTCUT + an item id, or -1. */
    public static int[] shortcuts = {-1, -1, -1, -1};
    public static final int ITEM_SHORTCUT = 100;
    // saved values with no reader of their own
    public static int playerCounter3;
    public static int playerCounter4;
    public static int playerCounter5;
    public static boolean storyFlag1;
    public static boolean storyFlag2;
    public static boolean storyFlag3;
    public static boolean storyFlag4;
    public static byte[] byteValues1 = new byte[8];
    public static byte[] byteValues2 = new byte[8];
    public static byte[] byteValues3 = new byte[8];
    public static int[][] intTable = new int[8][2];
    public static int[][] intGrid = new int[4][4];
    public static int[] pairValuesFirst = new int[4];
    public static int[] pairValuesSecond = new int[4];

    // ===== lists =====
    public static Vector weapons = new Vector();
    public static Vector hats = new Vector();
    public static Vector clothes = new Vector();
    public static Vector artifacts = new Vector();
    /** Items carried: potions, materials and the rest, level being the count. */
    public static Vector bag = new Vector();
    /** One task a stage, itemId the stage - 1. */
    public static Vector tasks = new Vector();
    /** The list that the item screens 35-38 show. */
    public static Vector listedItems = new Vector();
    /** The item shop's catalogue. */
    public static Vector items = new Vector();
    // list sizes, as the save writes them
    public static int weaponCount;
    public static int hatCount;
    public static int clothesCount;
    public static int artifactCount;
    public static int bagCount;
    public static int taskCount;
    public static int[][] gridSizeTable = new int[4][3];

    // ===== world =====
    public static int stageIndex = 1;
    public static int sceneIndex = 1;
    public static int[] storyProgress = new int[2];
    /** Stage the position map shows, from 1. */
    public static int positionIndex = 1;
    /** positionMap[stage][room - 1]: -1 hides an optional room. */
    public static byte[][] positionMap = new byte[10][8];
    public static int selectedRow = -1;
    public static int selectedColumn = -1;
    public static boolean selecting = false;

    // ===== menus =====
    public static int screenId = 22;
    public static int cursor = 1;
    public static int subCursor = 0;
    public static int subState = 0;
    public static int menuCategory = 0;
    public static int menuState = 0;
    public static boolean menuOpen = false;
    public static int slideDirection = 0;
    public static int scrollOffset = 0;
    public static int amount = 0;
    public static int scrollDir = 0;
    public static boolean resultOk = false;
    public static boolean textPending = false;
    public static int shortcutSlot = 0;
    public static int dialogState = 0;
    /** When gold runs short in the shop screens, offer the gold purchase instead of failing. */
    public static boolean autoRepay = false;
    public static Image[] menuImages = null;
    public static Image[] heroImages = null;
    public static Image[] avatarImages = null;
    /** Digits 0-9 and the separator, 7 x 7 each. */
    public static Image digitImage = null;

    public Game(GameCanvas canvas)
    {
        exitDialog = new ExitDialog(this);
        digitImage = GameUtil.loadImage("/menu/num.png");
        // The item shop's catalogue follows GameData.shopIds' order.
        for (int i = 0; i < GameData.shopIds.length; i++)
            items.addElement(GameData.itemTable[GameData.shopIds[i]]);
        GameScreens.loadTitleFlags();
        // Loads the purchase record. Gold comes with it and outlives a new game.
        SaveData.loadData();
        gameState = LOGO;
    }

    // ===== frame =====
    public void update()
    {
        enterChangedState();
        switch (shownState) {
        case LOGO:
            GameScreens.updateLogoSequence();
            break;
        case MENU:
            updateMenu();
            break;
        default:
            if (inPlay(shownState))
                updatePlay();
            break;
        }
        stateTimer++;
        // A state chosen during this update begins here, before paint runs, so paint never draws a
        // state whose enter has not loaded its images. NEW_GAME is the case that needs it: its
        // enter sets PLAY, and PLAY is entered in the same frame.
        enterChangedState();
    }

    /** The play states, NEW_GAME to SKILL_DEMO, share the play section's update, paint and keys. */
    private static boolean inPlay(int state)
    {
        return state >= NEW_GAME && state <= SKILL_DEMO;
    }

    /** Begins the state that gameState names now, if it is not the one shown. */
    private static void enterChangedState()
    {
        if (gameState != shownState) {
            shownState = gameState;
            stateTimer = 0;
            enter(gameState);
        }
    }

    /** What a state loads when it begins. */
    private static void enter(int state)
    {
        switch (state) {
        case TITLE:
            stateTimer = 1;
            GameScreens.loadMenuBackground();
            break;
        case INTRO:
        case ABOUT:
            UiTextRenderer.resetMenuPage();
            break;
        case HELP:
            // the help screen and the other menus fill MenuRenderer's images differently
            MenuRenderer.unload();
            GameScreens.helpPage = 0;
            cursor = 0;
            break;
        default:
            if (inPlay(state))
                enterPlay(state);
            break;
        }
    }

    public void paint(Graphics g)
    {
        graphics = g;
        // The whole 240 x 320 screen; screens that narrow the clip are drawn from here.
        g.setClip(0, 0, 240, 320);
        switch (shownState) {
        case LOGO:
            GameScreens.drawLogo();
            break;
        case MUSIC_PROMPT:
            GameUtil.fillScreen(g, 0);
            GameScreens.drawMusicConfirm();
            break;
        case TITLE:
            drawTitleMenu();
            break;
        case MUSIC_MENU:
            GameScreens.drawMusicMenu();
            break;
        case INTRO:
            GameScreens.drawIntroText();
            break;
        case ABOUT:
            GameScreens.drawCredits();
            break;
        case HELP:
            MenuRenderer.drawHelpScreen();
            break;
        case CHANNEL:
            exitDialog.showChannelPrompt();
            break;
        case EXIT:
            exitDialog.showExitPrompt();
            break;
        case PAUSE:
            GameUtil.fillScreen(g, 0);
            GameScreens.drawPauseScreen();
            break;
        case SLOTS:
            paintSlots();
            break;
        case MENU:
            paintMenu();
            break;
        default:
            if (inPlay(shownState))
                paintPlay(g);
            break;
        }
    }

    public void keyPressed(int key)
    {
        FontConfig.press(key);
        // Keys act on gameState, not shownState, so a key right after another still reaches the
        // state the first one chose.
        switch (gameState) {
        case MUSIC_PROMPT:
            if (key == FontConfig.SOFT_LEFT || key == FontConfig.SOFT_RIGHT) {
                // The left soft key turns music on and the right one turns it off.
                GameScreens.musicOn = key == FontConfig.SOFT_LEFT;
                gameState = TITLE;
            }
            break;
        case TITLE:
            keyTitle(key);
            break;
        case MUSIC_MENU:
            if (isUp(key))
                GameScreens.musicOn = true;
            else if (isDown(key))
                GameScreens.musicOn = false;
            else if (key == FontConfig.SOFT_RIGHT)
                gameState = TITLE;
            break;
        case INTRO:
        case ABOUT:
            if (isLeft(key))
                UiTextRenderer.prevMenuPage();
            else if (isRight(key))
                UiTextRenderer.nextMenuPage();
            else if (key == FontConfig.SOFT_RIGHT)
                gameState = TITLE;
            break;
        case HELP:
            keyHelp(key);
            break;
        case CHANNEL:
            exitDialog.onChannelKey(key);
            break;
        case EXIT:
            exitDialog.onExitKey(key);
            break;
        case PAUSE:
            if (key == FontConfig.SOFT_RIGHT) {
                // back to the paused state as it was, without beginning it again
                shownState = pausedState;
                gameState = pausedState;
                stateTimer = pausedTimer;
            }
            break;
        case SLOTS:
            keySlots(key);
            break;
        case MENU:
            keyMenu(key);
            break;
        default:
            if (inPlay(gameState))
                keyPlay(key);
            break;
        }
    }

    public static void keyReleased(int key)
    {
        FontConfig.release(key);
    }

    private static boolean isUp(int key)
    {
        return key == FontConfig.UP || key == FontConfig.KEY_2;
    }

    private static boolean isDown(int key)
    {
        return key == FontConfig.DOWN || key == FontConfig.KEY_8;
    }

    private static boolean isLeft(int key)
    {
        return key == FontConfig.LEFT || key == FontConfig.KEY_4;
    }

    private static boolean isRight(int key)
    {
        return key == FontConfig.RIGHT || key == FontConfig.KEY_6;
    }

    /** 5, fire and the left soft key confirm. */
    private static boolean isConfirm(int key)
    {
        return key == FontConfig.FIRE || key == FontConfig.KEY_5 || key == FontConfig.SOFT_LEFT;
    }

    /** value moved by delta through count places, wrapping; 0 where there are none. */
    private static int step(int value, int delta, int count)
    {
        if (count <= 0)
            return 0;
        // Adding count keeps the sum from going negative before the modulo. For example, value 0,
        // delta -1 and count 8 give (0 - 1 + 8) % 8 = 7. This holds only for delta between -count
        // and count and value already in range.
        return (value + delta + count) % count;
    }

    // ===== title and its screens =====
    private static final String[] titleEntries = {"开始游戏", "继续游戏", "音乐设置", "游戏简介", "游戏帮助", "关于", "更多游戏", "退出游戏"};

    private static void drawTitleMenu()
    {
        GameScreens.drawLogo();
        for (int i = 0; i < titleEntries.length; i++) {
            int y = 120 + i * (FontConfig.getLineHeight() + 4);
            if (i == GameScreens.menuSelection)
                UiTextRenderer.drawOutlinedText(graphics, titleEntries[i], -1, y, 0xFFE45F, 0x631B2E, 20);
            else
                UiTextRenderer.drawOutlinedText(graphics, titleEntries[i], -1, y, 0xFEEFCE, 0x381D15, 20);
        }
    }

    private static void keyTitle(int key)
    {
        // Wraps around the eight entries.
        if (isUp(key) || isDown(key))
            GameScreens.menuSelection = (byte) step(GameScreens.menuSelection, isUp(key) ? -1 : 1, titleEntries.length);
        else if (isConfirm(key)) {
            switch (GameScreens.menuSelection) {
            case 0:
                GameScreens.clearLogo();
                break;
            case 1:
                openLoadSlots();
                break;
            default:
                // the other entries open states MUSIC_MENU to EXIT in their order
                gameState = MUSIC_MENU + GameScreens.menuSelection - 2;
                break;
            }
        }
    }

    /** Help: page 0 chooses, page 1 lists the titles, page 2 is the guide; back steps back. */
    private static void keyHelp(int key)
    {
        boolean confirm = isConfirm(key);
        boolean up = isUp(key);
        boolean down = isDown(key);
        switch (GameScreens.helpPage) {
        case 0:
            // Page 0 has two entries, so up and down both toggle cursor between 0 and 1.
            if (up || down)
                cursor = 1 - cursor;
            else if (confirm) {
                // Entry 0 opens page 1 (the titles) and entry 1 opens page 2 (the guide).
                GameScreens.helpPage = (byte) (cursor + 1);
                cursor = 0;
                UiTextRenderer.resetPages(false);
            } else if (key == FontConfig.SOFT_RIGHT) {
                MenuRenderer.unload();
                gameState = TITLE;
            }
            break;
        case 1:
            // One row for every four entries of titleTable; the cursor stops at either end and
            // does not wrap.
            if (up && cursor > 0 || down && cursor < GameData.titleTable.length / 4 - 1) {
                cursor += up ? -1 : 1;
                // the description is laid out again for the title at the cursor
                UiTextRenderer.resetPages(false);
            } else if (key == FontConfig.SOFT_RIGHT) {
                GameScreens.helpPage = 0;
                cursor = 0;
            }
            break;
        case 2:
            if (key == FontConfig.FIRE || key == FontConfig.KEY_5) {
                if (!UiTextRenderer.isPageFull())
                    UiTextRenderer.showFullPage();
                else if (!UiTextRenderer.nextPage())
                    UiTextRenderer.resetPages(false);
            } else if (key == FontConfig.SOFT_RIGHT) {
                GameScreens.helpPage = 0;
                // Back from the guide leaves the guide entry selected on page 0.
                cursor = 1;
            }
            break;
        }
    }

    // ===== hero values =====
    /** The equipped index of item kind 0-3. */
    private static int equippedOf(int kind)
    {
        switch (kind) {
        case KIND_WEAPON: return equippedWeapon;
        case KIND_HAT: return equippedHat;
        case KIND_CLOTHES: return equippedClothes;
        default: return equippedArtifact;
        }
    }

    /** The piece of item kind 0-3 worn, or null. */
    private static ItemData worn(int kind)
    {
        Vector list = listOf(kind);
        int index = equippedOf(kind);
        // null as well for -1, or for an index past the end of the list.
        return index >= 0 && index < list.size() ? (ItemData) list.elementAt(index) : null;
    }

    /** A value of the worn pieces added up: 3 attack, 4 defense, 5 critical, 6 dodge, 7 hp, 8 mp. */
    private static int wornValue(int param)
    {
        int sum = 0;
        for (int kind = KIND_WEAPON; kind <= KIND_ARTIFACT; kind++) {
            ItemData piece = worn(kind);
            if (piece == null)
                continue;
            switch (param) {
            case 3: sum += piece.attack; break;
            case 4: sum += piece.defense; break;
            case 5: sum += piece.critical; break;
            case 6: sum += piece.dodge; break;
            case 7: sum += piece.hp; break;
            case 8: sum += piece.mp; break;
            }
        }
        return sum;
    }

    public static int getMaxHp()
    {
        return baseMaxHp + wornValue(7);
    }

    public static int getMaxMp()
    {
        return baseMaxMp + wornValue(8);
    }

    public static int getMaxSp()
    {
        return baseMaxSp;
    }

    public static int getAttack()
    {
        return baseAttack + wornValue(3) + GameData.titleBonus[titleIndex][0];
    }

    public static int getDefense()
    {
        return baseDefense + wornValue(4) + GameData.titleBonus[titleIndex][1];
    }

    /** Critical chance in percent; 杀气无限 (SaveData.savedValues[0]) makes it 100. */
    public static int getCritical()
    {
        // savedValues entries are -1 until bought; buyShopFlag sets them to 1.
        if (SaveData.savedValues[0] != -1)
            return 100;
        return baseCritical + wornValue(5) + GameData.titleBonus[titleIndex][2];
    }

    public static int getDodge()
    {
        return baseDodge + wornValue(6) + GameData.titleBonus[titleIndex][3];
    }

    // ===== lists =====
    /** The list of an item kind: 0 weapons, 1 hats, 2 clothes, 3 artifacts, anything else the bag. */
    public static Vector listOf(int kind)
    {
        switch (kind) {
        case KIND_WEAPON: return weapons;
        case KIND_HAT: return hats;
        case KIND_CLOTHES: return clothes;
        case KIND_ARTIFACT: return artifacts;
        default: return bag;
        }
    }

    /**
     * Adds item id to list 0-3 (weapons, hats, clothes, artifacts; count is the level) or to the
     * bag, list 4, where an item already carried only grows by count. A text that is not empty
     * replaces the item's desc.
     */
    public static void addItem(int list, int id, String text, int count)
    {
        Vector target = listOf(list);
        // Only the bag stacks. Each equipment add is a new entry, even of an id already held.
        ItemData item = list == 4 ? bagItem(id) : null;
        if (item != null) {
            item.level += count;
            return;
        }
        item = GameData.itemTable[id].copy(count);
        // text must not be null; "" keeps the catalogue's desc.
        if (text.length() > 0)
            item.desc = text;
        target.addElement(item);
    }

    /** The bag's entry of item id, or null. */
    private static ItemData bagItem(int id)
    {
        for (int i = 0; i < bag.size(); i++) {
            ItemData item = (ItemData) bag.elementAt(i);
            if (item.itemId == id)
                return item;
        }
        return null;
    }

    /** Uses one of a bag item: its hp and mp, up to the maxima. */
    private static void applyItem(ItemData item)
    {
        // The item is used up even when hp and mp are already full.
        hp = Math.min(hp + item.hp, getMaxHp());
        currentMp = Math.min(currentMp + item.mp, getMaxMp());
        take(item.itemId, 1);
    }

    /** Adds a task: done flag, stage id, two further values, its grid, and param14. */
    public static void addTask(int done, int id, int value2, int value3, int[][] grid, int value14)
    {
        ItemData task = new ItemData();
        task.done = done;
        task.itemId = id;
        task.gridParam2 = value2;
        task.gridParam3 = value3;
        task.grid = grid;
        task.param14 = value14;
        tasks.addElement(task);
    }

    /** Sets the list sizes that the save writes. */
    public static void countItems()
    {
        weaponCount = weapons.size();
        hatCount = hats.size();
        clothesCount = clothes.size();
        artifactCount = artifacts.size();
        bagCount = bag.size();
        taskCount = tasks.size();
    }

    /** Gold that the next upgrade of an item costs. */
    public static int getPrice(ItemData item)
    {
        // For example, a level 2 item costs 1500 to upgrade.
        return 500 * (item.level + 1);
    }

    /**
     * The text of an item: its values (mode 0, equipment) or its text and level, or count in the
     * bag (mode 1, the item lists).
     * With upgraded 1 the values are those after one more upgrade; with apply 1 that upgrade is
     * made.
     */
    public static String describeItem(ItemData item, int upgraded, int apply, int mode)
    {
        if (mode == 1)
            return new StringBuffer(item.detailText).append(item.kind <= KIND_ARTIFACT ? "\n等级：" : "\n数量：").append(item.level).toString();
        int up = upgraded == 1 ? 1 : 0;
        if (apply == 1) {
            item.level++;
            item.attack += upgradeStep(item.attack);
            item.defense += upgradeStep(item.defense);
            item.critical += upgradeStep(item.critical);
            item.dodge += upgradeStep(item.dodge);
            item.hp += upgradeStep(item.hp);
            item.mp += upgradeStep(item.mp);
            // The item now holds the upgraded values, so the text must show them without adding
            // another step.
            up = 0;
        }
        StringBuffer text = new StringBuffer("等级：").append(item.level + up);
        appendValue(text, "攻击", item.attack, up);
        appendValue(text, "防御", item.defense, up);
        appendValue(text, "暴击", item.critical, up);
        appendValue(text, "闪避", item.dodge, up);
        appendValue(text, "生命", item.hp, up);
        appendValue(text, "法力", item.mp, up);
        return text.toString();
    }

    private static int upgradeStep(int value)
    {
        // Values of 0 stay 0; others grow by a fifth plus one. For example, 12 grows by 3 and 4
        // grows by 1.
        return value == 0 ? 0 : value / 5 + 1;
    }

    private static void appendValue(StringBuffer text, String label, int value, int up)
    {
        if (value != 0)
            text.append("\n").append(label).append("+").append(value + up * upgradeStep(value));
    }

    /** The lines of the confirm dialog for list[index]: its name, then its values. */
    public static String[] describeItems(Vector list, int index)
    {
        ItemData item = (ItemData) list.elementAt(index);
        String[] values = UiTextRenderer.wrapText(describeItem(item, 0, 0, 0), FontConfig.font, 220);
        String[] lines = new String[values.length + 1];
        lines[0] = item.name;
        System.arraycopy(values, 0, lines, 1, values.length);
        return lines;
    }

    /** A description in the lower panel of the list screens, width x height from y. */
    public static void drawDescription(String desc, int width, int height, int y)
    {
        UiTextRenderer.drawWrappedPage(graphics, desc, 30, y + 5, width, height, false, 0x2B2B2B);
    }

    /** The text of the task dialog for tasks[index]. */
    public static String describeTask(int index)
    {
        ItemData task = (ItemData) tasks.elementAt(index);
        return new StringBuffer("任务：").append(GameData.taskName(task.itemId))
                .append("\n地点：").append(GameData.positionNames[task.itemId])
                .append("\n状态：").append(task.done == 1 ? "完成" : "未完成").toString();
    }

    // ===== play =====
    /** Rooms of stages 1-10, as the position map draws them; stage 10 is the epilogue. */
    private static final int[] roomCounts = {0, 4, 4, 8, 4, 6, 4, 7, 5, 7, 2};
    /** The optional room of each stage, reached from the room before it along the high ledge. */
    private static final int[] optionalRooms = {0, 4, 4, 7, 3, 6, 4, 7, 5, 7, 0};
    /** Where the hero's feet and the enemies' stand when a room begins: the top of the floor rows. */
    private static final int FLOOR_Y = 288;
    private static final int[] enemyX = {300, 450, 560};
    private static int cameraX = 0;
    private static int cameraY = 0;
    /** In STORY: the curtain has closed over the last room and the story scrolls. */
    private static boolean curtainClosed = false;

    /** Loads room `room` of stage `stage` and starts a transition into it. */
    public static void changeScene(int stage, int room)
    {
        stageIndex = stage;
        sceneIndex = room;
        TileMap.releaseImages();
        TileMap.loadMapData(new StringBuffer("/map").append(mapFolder(stage, room)).append("/map.map").toString());
        TileMap.loadMapImage(stage, room);
        TileMap.loadTileImage("/map/tile.png");
        TileMap.isLoaded = true;
        if (GameUnit.units[playerIndex] == null)
            GameUnit.units[playerIndex] = new GameUnit();
        GameUnit hero = GameUnit.units[playerIndex];
        hero.x = 30;
        hero.y = FLOOR_Y;
        hero.reset(GameUnit.STAND, 1);
        for (int i = 1; i < GameUnit.units.length; i++) {
            GameUnit.units[i] = null;
            // Odd rooms get three enemies (units 1-3) and even rooms two; stage 10 gets none.
            // enemyX needs an entry for each of them.
            if (stage <= 9 && i <= 2 + room % 2) {
                GameUnit enemy = new GameUnit();
                enemy.x = enemyX[i - 1];
                enemy.y = FLOOR_Y;
                // Stage 3, for example, gives enemies 65 hp and attack 28.
                enemy.hp = 20 + 15 * stage;
                enemy.attack = 10 + 6 * stage;
                // i % 2 starts enemies 1 and 3 facing right and enemy 2 facing left.
                enemy.reset(GameUnit.WALK, i % 2);
                GameUnit.units[i] = enemy;
            }
        }
        if (stage <= 9) {
            // The optional room still holds -1 only on its first visit, so storyProgress[0] counts
            // each optional room once.
            if (positionMap[stage][room - 1] == -1)
                storyProgress[0]++;
            positionMap[stage][room - 1] = 1;
            // A stage's task is added on the first visit to any of its rooms. clearStage relies on
            // it being there.
            if (findTask(stage - 1) == null)
                addTask(0, stage - 1, 0, 0, null, 0);
        }
        moveCamera();
        // Eight transition styles, 0 to 7, chosen from the stage and room.
        ScreenTransition.start((stage + room) % 8);
    }

    /** The unlock purchase was declined: the hero stays out of the locked room. */
    public static void onPurchaseCancelled()
    {
        GameUnit hero = GameUnit.units[playerIndex];
        // 72 pixels inside the right edge, back from the spot where the trial's gate held him.
        hero.x = TileMap.mapWidth * TileMap.tileWidth - 72;
        hero.reset(GameUnit.STAND, 0);
    }

    /** What a play state (NEW_GAME ... SKILL_DEMO) loads when it begins. */
    private static void enterPlay(int state)
    {
        switch (state) {
        case PLAY:
            // play needs a room: one that no new game or load has built is built from stageIndex and sceneIndex
            if (!TileMap.isLoaded)
                changeScene(stageIndex, sceneIndex);
            break;
        case NEW_GAME:
            newHero();
            changeScene(1, 1);
            // enter switches straight to PLAY. The second enterChangedState in update then enters
            // PLAY, which finds TileMap.isLoaded set and builds no room of its own.
            gameState = PLAY;
            break;
        case EPILOGUE:
            changeScene(10, sceneIndex);
            gameState = PLAY;
            break;
        case STORY:
            curtainClosed = false;
            UiTextRenderer.resetSlide();
            break;
        case ENDING:
            // the key that walked the hero out is still held; only a new press may leave
            FontConfig.release(-1);
            break;
        case POSITION_MAP:
            positionIndex = stageIndex;
            break;
        case TASK_LIST:
            subCursor = 0;
            amount = 0;
            scrollDir = 0;
            break;
        }
    }

    /** A fresh hero: values, lists, skills and the world's progress; gold stays, as SaveData keeps it. */
    private static void newHero()
    {
        level = 1;
        currentExp = 0;
        maxExp = 100;
        baseMaxHp = 200;
        baseMaxMp = 50;
        baseMaxSp = 100;
        baseAttack = 20;
        baseDefense = 5;
        baseCritical = 5;
        baseDodge = 5;
        titleIndex = 0;
        weapons.removeAllElements();
        hats.removeAllElements();
        clothes.removeAllElements();
        artifacts.removeAllElements();
        bag.removeAllElements();
        tasks.removeAllElements();
        addItem(KIND_WEAPON, 0, "", 1);
        addItem(KIND_HAT, 2, "", 1);
        addItem(KIND_CLOTHES, 4, "", 1);
        equippedWeapon = 0;
        equippedHat = 0;
        equippedClothes = 0;
        equippedArtifact = -1;
        skillCount = 0;
        for (int i = 0; i < skillNames.length; i++)
            skillNames[i] = "";
        for (int i = 0; i < shortcuts.length; i++)
            shortcuts[i] = -1;
        for (int i = 0; i < positionMap.length; i++)
            for (int j = 0; j < positionMap[i].length; j++)
                positionMap[i][j] = 0;
        // Stage row 0 and stage 10 have no optional room to hide.
        for (int stage = 1; stage <= 9; stage++)
            positionMap[stage][optionalRooms[stage] - 1] = -1;
        storyProgress[0] = 0;
        storyProgress[1] = 0;
        GameData.unlockA = GameData.unlockB = GameData.unlockC = 0;
        kills = 0;
        expShown = true;
        // Worn pieces are equipped first, so the starting hp and mp include their bonuses.
        hp = getMaxHp();
        currentMp = getMaxMp();
        currentSp = getMaxSp();
        dead = false;
        playing = true;
    }

    /** The folder of a room's map file, shared between rooms as TileMap.loadMapImage shares the images. */
    private static int mapFolder(int stage, int room)
    {
        // The shared rooms are tested first, so they win over the stage rules below. Stage 1 room
        // 4 gives 4, not 1, and stage 9 room 6 gives 4, while stage 9 room 3 gives 7 and stage 3
        // room 2 gives 3.
        if (stage == 4 || stage == 8 || stage == 5 && room == 6 || stage == 10 && room == 2 || stage == 1 && room == 4 || stage == 2 && (room == 2 || room == 4) || stage == 3 && room == 7 || stage == 6 && room == 4 || stage == 9 && room == 6 || stage == 7 && room == 7)
            return 4;
        if (stage == 1 || stage == 6 || stage == 10)
            return 1;
        if (stage == 2 || stage == 5)
            return 2;
        if (stage == 7 || stage == 9)
            return 7;
        return stage;
    }

    private static ItemData findTask(int id)
    {
        for (int i = 0; i < tasks.size(); i++) {
            ItemData task = (ItemData) tasks.elementAt(i);
            if (task.itemId == id)
                return task;
        }
        return null;
    }

    private static void updatePlay()
    {
        // Only PLAY moves the room; the other play states draw it still.
        if (shownState == PLAY)
            stepRoom();
    }

    /** One frame of the room: the hero's walk, run, swing and fall, the enemies, and the edges. */
    private static void stepRoom()
    {
        GameUnit hero = GameUnit.units[playerIndex];
        // The timer only counts down while above 0. A swing ends when it reaches 0, 6 frames after
        // swing set it.
        if (hero.timer > 0 && --hero.timer == 0 && hero.state == GameUnit.ATTACK)
            hero.state = GameUnit.STAND;
        if (hero.guard > 0)
            hero.guard--;
        // No walking while a swing lasts.
        if (hero.state != GameUnit.ATTACK) {
            boolean left = FontConfig.isKeyPressed(FontConfig.LEFT);
            boolean right = FontConfig.isKeyPressed(FontConfig.RIGHT);
            // Both keys or neither stop the hero. A run lasts only while a key stays held, since
            // only STAND is turned into WALK here. A run moves 6 pixels a frame and a walk 3.
            if (left != right) {
                hero.facing = right ? 1 : 0;
                if (hero.state == GameUnit.STAND)
                    hero.state = GameUnit.WALK;
                hero.moveX((right ? 1 : -1) * (hero.state == GameUnit.RUN ? 6 : 3));
            } else
                hero.state = GameUnit.STAND;
        }
        hero.fall();
        for (int i = 1; i < GameUnit.units.length; i++) {
            GameUnit enemy = GameUnit.units[i];
            if (enemy == null || enemy.hp <= 0)
                continue;
            if (enemy.timer > 0)
                enemy.timer--;
            enemy.patrol();
            if (hero.guard == 0 && hero.touches(enemy))
                hurtHero(enemy.attack);
        }
        // hurtHero may have switched to GAME_OVER; a dead hero must not leave the room.
        if (gameState != PLAY)
            return;
        int col = GameUnit.cell(hero.x, TileMap.tileWidth);
        // Tile type 1 at the hero's body, one pixel above the feet, is the room's exit. A column
        // of 0 or more is taken as the right edge, and a y within the top 6 tile rows counts as
        // the high ledge.
        if (TileMap.getTileType(col, GameUnit.cell(hero.y - 1, TileMap.tileHeight)) == 1)
            leaveRoom(col >= 0, hero.y <= 6 * TileMap.tileHeight);
        moveCamera();
    }

    private static void moveCamera()
    {
        GameUnit hero = GameUnit.units[playerIndex];
        // Keeps the hero 120 pixels from the left and 180 from the top of the 240 x 320 screen,
        // clamped to the map. A map 960 wide allows cameraX from 0 to 720. A map narrower than the
        // screen gives 0.
        cameraX = Math.max(0, Math.min(hero.x - 120, TileMap.mapWidth * TileMap.tileWidth - 240));
        cameraY = Math.max(0, Math.min(hero.y - 180, TileMap.mapHeight * TileMap.tileHeight - 320));
    }

    /**
     * The hero walked off the left or right edge: the previous or next room, past the optional
     * room unless he left from the high ledge; the last room leads into the next stage.
     */
    private static void leaveRoom(boolean right, boolean high)
    {
        GameUnit hero = GameUnit.units[playerIndex];
        int stage = stageIndex;
        int room = sceneIndex;
        if (!right) {
            // Walking left from the room just past the optional one skips it. In stage 3 (optional
            // room 7 of 8), leaving room 8 to the left leads to room 6.
            int previous = room - 1 == optionalRooms[stage] ? room - 2 : room - 1;
            // Room 1, and every room of stage 10, have no way back: the hero is pushed in to
            // HALF_WIDTH.
            if (previous < 1 || stage == 10) {
                hero.x = GameUnit.HALF_WIDTH;
                return;
            }
            changeScene(stage, previous);
            // changeScene placed the hero at x 30. He arrives instead 30 pixels inside the right
            // edge, facing back the way he came.
            hero.x = TileMap.mapWidth * TileMap.tileWidth - 30;
            hero.facing = 0;
            // Again, since changeScene placed the camera for x 30.
            moveCamera();
            return;
        }
        if (stage == 10) {
            gameState = ENDING;
            return;
        }
        // Going right skips the optional room unless the hero leaves from the high ledge. In stage
        // 1 the optional room 4 is also the last one, so a low exit from room 3 gives next = 5,
        // past roomCounts[1], and clears the stage.
        int next = room + 1 == optionalRooms[stage] && !high ? room + 2 : room + 1;
        if (next > roomCounts[stage]) {
            clearStage(stage);
            if (stage == 9)
                gameState = STORY;
            else
                changeScene(stage + 1, 1);
            return;
        }
        // The gate holds while getPurchaseCount(3) is not 0. hurtHero and the 不死之身 shop entry read
        // a count of 0 the same way, as bought.
        if (stage == 8 && next == 3 && SaveData.getPurchaseCount(3) != 0) {
            // the trial ends here: the hero waits at the edge until the unlock is paid or declined
            hero.x = TileMap.mapWidth * TileMap.tileWidth - 1;
            hero.state = GameUnit.STAND;
            previousState = PLAY;
            SaveData.queueFinalReward(0);
            return;
        }
        changeScene(stage, next);
    }

    private static void clearStage(int stage)
    {
        // The task is always there: changeScene added it when the stage was first entered.
        findTask(stage - 1).done = 1;
        // Each stage cleared puts one item 12 in the bag.
        addItem(4, 12, "", 1);
        if (stage == 3)
            winTitle(3);
        if (stage == 6)
            winTitle(4);
        if (stage == 9)
            winTitle(5);
    }

    private static void winTitle(int id)
    {
        if (!WorldData.titleFlags[id]) {
            WorldData.titleFlags[id] = true;
            GameScreens.saveTitleFlags();
        }
    }

    /** An enemy's touch: nothing under 不死之身 or on a dodge, else its attack less the defense. */
    private static void hurtHero(int attack)
    {
        GameUnit hero = GameUnit.units[playerIndex];
        // guard is set even on a dodge or under 不死之身, so an enemy touch is tested again only after
        // 20 frames.
        hero.guard = 20;
        // As in the shop, a purchase count of 0 means 不死之身 is owned, and the hero then takes
        // nothing.
        if (SaveData.getPurchaseCount(1) == 0 || FontConfig.roll(100) < getDodge())
            return;
        // At least 1 point per touch. For example, attack 28 against defense 10 takes 18.
        hp -= Math.max(1, attack - getDefense());
        if (hp <= 0) {
            hp = 0;
            dead = true;
            playing = false;
            previousState = PLAY;
            SaveData.queueReward(2);
            gameState = GAME_OVER;
        }
    }

    /** The sword: the enemies within 40 pixels in front take the attack, doubled on a critical. */
    private static void swing()
    {
        GameUnit hero = GameUnit.units[playerIndex];
        if (hero.state == GameUnit.ATTACK)
            return;
        hero.state = GameUnit.ATTACK;
        hero.timer = 6;
        // The blade covers 40 pixels on the facing side of hero.x. An enemy is hit when its box
        // overlaps that span and its feet are within HEIGHT of the hero's.
        int from = hero.facing == 1 ? hero.x : hero.x - 40;
        for (int i = 1; i < GameUnit.units.length; i++) {
            GameUnit enemy = GameUnit.units[i];
            // A critical hit doubles the attack.
            if (enemy != null && enemy.hp > 0 && enemy.x + GameUnit.HALF_WIDTH > from && enemy.x - GameUnit.HALF_WIDTH < from + 40 && Math.abs(enemy.y - hero.y) < GameUnit.HEIGHT)
                hitEnemy(enemy, FontConfig.roll(100) < getCritical() ? getAttack() * 2 : getAttack());
        }
    }

    /** Shortcut key slot 0-3: a skill on the enemies on screen, or a bag item. */
    private static void useShortcut(int slot)
    {
        int id = shortcuts[slot];
        // Shortcut values of ITEM_SHORTCUT and above are bag item ids, and those below are skill
        // indices. An item no longer carried makes the key do nothing until more are carried.
        if (id >= ITEM_SHORTCUT) {
            ItemData item = bagItem(id - ITEM_SHORTCUT);
            if (item != null)
                applyItem(item);
            return;
        }
        // An empty key (-1) or too little mp does nothing and spends nothing. A skill then hits
        // only enemies whose x is within the 240 pixels on screen.
        if (id < 0 || currentMp < GameData.skillCosts[id])
            return;
        currentMp -= GameData.skillCosts[id];
        for (int i = 1; i < GameUnit.units.length; i++) {
            GameUnit enemy = GameUnit.units[i];
            if (enemy != null && enemy.hp > 0 && enemy.x >= cameraX && enemy.x < cameraX + 240)
                hitEnemy(enemy, GameData.skillDamage[id]);
        }
    }

    /** Damage to an enemy; a defeated one gives gold, experience and perhaps a 回春丹. */
    private static void hitEnemy(GameUnit enemy, int damage)
    {
        enemy.hp -= damage;
        enemy.timer = 6;
        // timer 6 makes paintRoom draw the enemy white for 6 frames.
        if (enemy.hp > 0)
            return;
        kills++;
        // For example, in stage 3 a defeat gives 30 gold and 35 experience.
        gold += 10 * stageIndex;
        currentExp += 20 + 5 * stageIndex;
        // 福星高照 (savedValues[2] not -1) makes every defeat drop item 8. Otherwise the chance is a
        // roll under 10 out of 100.
        if (SaveData.savedValues[2] != -1 || FontConfig.roll(100) < 10)
            addItem(4, 8, "", 1);
        // winTitle acts only the first time, so every later kill past 20 changes nothing.
        if (kills >= 20)
            winTitle(1);
        // A loop rather than an if, so one large gain can raise several levels. Each level sets
        // maxExp to 100 * level: 200 at level 2, 300 at level 3. Each level also refills hp and mp
        // to the new maxima.
        while (currentExp >= maxExp) {
            currentExp -= maxExp;
            level++;
            maxExp = 100 * level;
            baseMaxHp += 20;
            baseMaxMp += 10;
            baseAttack += 3;
            baseDefense += 2;
            hp = getMaxHp();
            currentMp = getMaxMp();
            if (level >= 5)
                winTitle(2);
            // At most one skill is learned per level gained, in skillLevels order. skillNames has
            // four slots, so skillLevels must have no more than four entries. SKILL_DEMO then
            // shows skillCount - 1, the newest skill.
            if (skillCount < GameData.skillLevels.length && level >= GameData.skillLevels[skillCount]) {
                skillNames[skillCount] = GameData.skillNameTable[skillCount];
                skillCount++;
                gameState = SKILL_DEMO;
            }
        }
    }

    private static void paintPlay(Graphics g)
    {
        switch (shownState) {
        case PLAY:
            paintRoom(g);
            break;
        case TASK_LIST:
            paintRoom(g);
            MenuRenderer.drawTaskList(GameScreens.bannerY + 15, 5);
            break;
        case SKILL_DEMO:
            paintRoom(g);
            GameScreens.drawSkillDemo();
            // SKILL_DEMO is only set after a skill is learned, so skillCount is at least 1 here.
            UiTextRenderer.drawOutlinedText(g, skillNames[skillCount - 1], -1, 120, 0xFFE45F, 0x631B2E, 20);
            String[] lines = UiTextRenderer.wrapText(skillDescs[skillCount - 1], FontConfig.font, 220);
            for (int i = 0; i < lines.length; i++)
                UiTextRenderer.drawOutlinedText(g, lines[i], -1, 150 + i * FontConfig.getLineHeight(), 0xFEEFCE, 0x381D15, 20);
            break;
        case POSITION_MAP:
            MenuRenderer.drawPositionMap(g, sceneIndex);
            break;
        case STORY:
            if (!curtainClosed) {
                paintRoom(g);
                // The curtain is drawn by paint, and its end switches this state to the story
                // text.
                if (UiTextRenderer.drawCurtain(g)) {
                    curtainClosed = true;
                    UiTextRenderer.resetSlide();
                }
            } else {
                GameUtil.fillScreen(g, 0);
                GameScreens.drawStoryScene();
            }
            break;
        case ENDING:
            GameScreens.drawEndingScreen();
            break;
        case GAME_OVER:
            GameUtil.fillScreen(g, 0);
            UiTextRenderer.drawOutlinedText(g, "游戏结束", -1, 130, 0xFEEFCE, 0x631B2E, 20);
            UiTextRenderer.drawOutlinedText(g, "按任意键返回标题", -1, 170, 0xFEEFCE, 0x381D15, 20);
            break;
        }
    }

    /** The room under the camera, the units as plain boxes, hp and mp, and the transition. */
    private static void paintRoom(Graphics g)
    {
        TileMap.drawMap(g);
        TileMap.drawTiles(g, cameraX, cameraY);
        GameUtil.clearClip(g);
        GameUnit hero = GameUnit.units[playerIndex];
        // Drawn from the last unit down, so unit 0, the hero, comes last and lies over the
        // enemies. A hero at 0 hp is still drawn; only enemies are hidden at 0 hp.
        for (int i = GameUnit.units.length - 1; i >= 0; i--) {
            GameUnit unit = GameUnit.units[i];
            if (unit == null || i != playerIndex && unit.hp <= 0)
                continue;
            int x = unit.x - GameUnit.HALF_WIDTH - cameraX;
            int y = unit.y - GameUnit.HEIGHT - cameraY;
            if (unit == hero) {
                // Under guard the hero blinks: hidden 2 frames out of every 4.
                if (hero.guard % 4 >= 2)
                    continue;
                GameUtil.fillRect(g, 0x40D0F0, x, y, 2 * GameUnit.HALF_WIDTH, GameUnit.HEIGHT);
                GameUtil.fillRect(g, 0xFFFFFF, hero.facing == 1 ? x + 10 : x + 2, y + 6, 4, 4);
                if (hero.state == GameUnit.ATTACK)
                    GameUtil.fillRect(g, 0xF0F0F0, hero.facing == 1 ? hero.x - cameraX : hero.x - cameraX - 40, y + 16, 40, 4);
            } else
                GameUtil.fillRect(g, unit.timer > 0 ? 0xFFFFFF : 0xC03030, x, y, 2 * GameUnit.HALF_WIDTH, GameUnit.HEIGHT);
        }
        drawBar(g, 4, hp, getMaxHp(), 0xD02020);
        drawBar(g, 16, currentMp, getMaxMp(), 0x2040D0);
        if (ScreenTransition.active) {
            ScreenTransition.render(g);
            GameUtil.clearClip(g);
        }
    }

    /** A bar of value out of max, then value/max in the digits of digitImage. */
    private static void drawBar(Graphics g, int y, int value, int max, int color)
    {
        GameUtil.drawFramedBox(g, 4, y, 82, 9, 0xFFFFFF, 0);
        // For example, hp 150 of 200 fills 60 of the 80 pixels.
        GameUtil.fillRect(g, color, 5, y + 1, 80 * value / max, 7);
        GameUtil.drawNumber(g, digitImage, value, 90, y + 1, 7, 7, 1);
        // Each digit takes 8 pixels, 7 wide plus 1 gap, so a value of 150 puts the separator at 90
        // + 24 = 114.
        int x = 90 + String.valueOf(value).length() * 8;
        // Source x 70 is 10 * 7, the eleventh glyph of digitImage: the separator after the ten
        // digits.
        GameUtil.drawSprite(g, digitImage, x, y + 1, 7, 7, 70, 0);
        GameUtil.drawNumber(g, digitImage, max, x + 8, y + 1, 7, 7, 1);
    }

    /** Keys in the play states; SOFT_LEFT calls openMenu(), SOFT_RIGHT openSaveSlots(). */
    private static void keyPlay(int key)
    {
        switch (gameState) {
        case PLAY:
            keyRoom(key);
            break;
        case POSITION_MAP:
        case SKILL_DEMO:
            if (key == FontConfig.SOFT_RIGHT)
                gameState = PLAY;
            break;
        case TASK_LIST:
            if (key == FontConfig.SOFT_RIGHT)
                gameState = PLAY;
            else if (isUp(key) && subCursor > 0)
                subCursor--;
            else if (isDown(key) && subCursor < tasks.size() - 1)
                subCursor++;
            break;
        case GAME_OVER:
            // Any key returns to the title.
            gameState = TITLE;
            break;
        }
    }

    private static void keyRoom(int key)
    {
        GameUnit hero = GameUnit.units[playerIndex];
        switch (key) {
        case FontConfig.LEFT:
        case FontConfig.KEY_4:
        case FontConfig.RIGHT:
        case FontConfig.KEY_6:
        case FontConfig.UP:
        case FontConfig.KEY_2:
        case FontConfig.DOWN:
        case FontConfig.KEY_8:
            GameScreens.handleKeyPress(key);
            // 0 left, 1 right, 2 up, 3 down; 0 and 1 are the same values as hero.facing, which the
            // line below relies on.
            GameScreens.pressedDirection = (byte) ((key & FontConfig.LEFT) != 0 ? 0 : (key & FontConfig.RIGHT) != 0 ? 1 : (key & FontConfig.UP) != 0 ? 2 : 3);
            // A jump starts only from the ground.
            if (GameScreens.pressedDirection == 2 && hero.onGround)
                hero.vy = -13;
            else if (GameScreens.pressedDirection <= 1 && hero.state != GameUnit.ATTACK) {
                hero.facing = GameScreens.pressedDirection;
                // quickPress, a second press in quick succession, makes the hero run.
                hero.state = GameScreens.quickPress ? GameUnit.RUN : GameUnit.WALK;
            }
            break;
        case FontConfig.FIRE:
        case FontConfig.KEY_5:
            swing();
            break;
        case FontConfig.KEY_1:
            useShortcut(0);
            break;
        case FontConfig.KEY_3:
            useShortcut(1);
            break;
        case FontConfig.KEY_7:
            useShortcut(2);
            break;
        case FontConfig.KEY_9:
            useShortcut(3);
            break;
        case FontConfig.KEY_0:
            // the map draws stages 1-9; the epilogue has none
            if (stageIndex <= 9)
                gameState = POSITION_MAP;
            break;
        case FontConfig.KEY_STAR:
            gameState = TASK_LIST;
            break;
        case FontConfig.SOFT_LEFT:
            openMenu();
            break;
        case FontConfig.SOFT_RIGHT:
            openSaveSlots();
            break;
        }
    }

    // ===== in-game menu =====
    /** The item kind that screens 29-32 list: weapons, clothes, hats, artifacts. */
    private static final int[] equipScreenKinds = {KIND_WEAPON, KIND_CLOTHES, KIND_HAT, KIND_ARTIFACT};
    // what the options of GameScreens.drawOptionMenu 0-2 do, on screens 35, 36 and 37
    private static final int OPTION_EQUIP = 0;
    private static final int OPTION_USE = 1;
    private static final int OPTION_SHORTCUT = 2;
    private static final int OPTION_DISCARD = 3;
    private static final int OPTION_CANCEL = 4;
    /**
     * One row for each of screens 35, 36 and 37; cursor indexes the row. Screen 38 opens no
     * options.
     */
    private static final int[][] itemOptions = {
        {OPTION_EQUIP, OPTION_DISCARD, OPTION_CANCEL},
        {OPTION_USE, OPTION_SHORTCUT, OPTION_DISCARD, OPTION_CANCEL},
        {OPTION_DISCARD, OPTION_CANCEL}
    };

    /** From play: screen 22 on panel 1. */
    static void openMenu()
    {
        // the help screen fills MenuRenderer's images with a layout of its own
        MenuRenderer.unload();
        gameState = MENU;
        screenId = 22;
        cursor = 1;
        subCursor = 0;
        subState = 0;
        menuCategory = 0;
        menuState = 0;
        menuOpen = false;
        slideDirection = 0;
        scrollOffset = 0;
        shortcutSlot = 0;
        amount = 0;
        scrollDir = 0;
        UiTextRenderer.resetPages(false);
    }

    /** Nothing moves on its own in the menu: drawMainMenu steps the carousel's slide as it draws. */
    private static void updateMenu()
    {
    }

    /** Draws screenId: 22, 23, 24 (synthesis), 29-32, 35-38, 25 (upgrade), 26 (item screen). */
    private static void paintMenu()
    {
        switch (screenId) {
        case 22:
            MenuRenderer.drawMainMenu();
            break;
        case 23:
            MenuRenderer.drawEquipList(GameScreens.bannerY, 4, GameData.titleCount());
            break;
        case 24:
            MenuRenderer.drawSynthesisList(GameScreens.bannerY, 4);
            break;
        case 25:
            MenuRenderer.drawUpgrade();
            break;
        case 26:
            MenuRenderer.drawItemScreen();
            break;
        case 29:
        case 30:
        case 31:
        case 32:
            MenuRenderer.drawEquipList(GameScreens.bannerY, 4, listOf(equipScreenKinds[screenId - 29]).size());
            break;
        case 35:
        case 36:
        case 37:
        case 38:
            MenuRenderer.drawItemList(GameScreens.bannerY, 4, listedItems.size());
            break;
        }
    }

    private static void keyMenu(int key)
    {
        switch (screenId) {
        case 25:
            MenuRenderer.handleUpgradeKey(key);
            break;
        case 26:
            MenuRenderer.handleItemScreenKey(key);
            break;
        case 22:
            // An open dialog takes every key; otherwise left and right slide the carousel, the
            // right soft key leaves the menu, and the rest go to the panel.
            if (menuOpen) {
                // Panel 9 is the shop.
                if (cursor == 9)
                    keyShop(key);
                else
                    keyPanel(key);
            } else if (isLeft(key)) {
                // A new slide starts only once the last one has finished.
                if (slideDirection == 0) {
                    slideDirection = 1;
                    subCursor = 0;
                }
            } else if (isRight(key)) {
                if (slideDirection == 0) {
                    slideDirection = 2;
                    subCursor = 0;
                }
            } else if (key == FontConfig.SOFT_RIGHT)
                closeMenu();
            else if (cursor == 9)
                keyShop(key);
            else
                keyPanel(key);
            break;
        default:
            keyMenuScreen(key);
            break;
        }
    }

    /** Back to play from screen 22. */
    private static void closeMenu()
    {
        MenuRenderer.unload();
        UiTextRenderer.resetPages(false);
        menuOpen = false;
        slideDirection = 0;
        scrollOffset = 0;
        gameState = PLAY;
    }

    /** How many rows up and down move through on the panel of screen 22 that cursor shows. */
    private static int panelRows()
    {
        // Panel 2 has four equipment screens, 29-32. Panel 3 has four item screens, 35-38. Panel 6
        // has five synthesis categories, menuCategory 0-4. Panels without rows take no up or down.
        switch (cursor) {
        case 2:
        case 3:
        case 7:
            return 4;
        case 4:
            return skillCount;
        case 5:
            return tasks.size();
        case 6:
            return 5;
        default:
            return 0;
        }
    }

    /** Keys of panels 1-8 of screen 22 (cursor), with their dialogs (menuOpen). */
    private static void keyPanel(int key)
    {
        if (menuOpen) {
            // The skills panel sets the shortcut to the skill at subCursor. Any other dialog on
            // these panels is the task dialog.
            if (cursor == 4)
                keyShortcut(key, 0, subCursor);
            else if (isConfirm(key) || key == FontConfig.SOFT_RIGHT) {
                // the task dialog
                menuOpen = false;
                menuCategory = 0;
            }
            // Any key in these dialogs lays the panel text out again.
            UiTextRenderer.resetPages(false);
            return;
        }
        if (isUp(key) || isDown(key)) {
            if (panelRows() > 0) {
                subCursor = step(subCursor, isUp(key) ? -1 : 1, panelRows());
                // the task list's long title scrolls again from its start
                amount = 0;
                scrollDir = 0;
                UiTextRenderer.resetPages(false);
            }
            return;
        }
        if (!isConfirm(key))
            return;
        switch (cursor) {
        case 1:
            openScreen(23);
            break;
        case 2:
            // Row 0-3 opens screen 29-32.
            openScreen(29 + subCursor);
            break;
        case 3:
            openScreen(35 + subCursor);
            fillListedItems();
            break;
        case 4:
            if (skillCount > 0) {
                menuOpen = true;
                menuCategory = 0;
                shortcutSlot = 0;
            }
            break;
        case 5:
            if (tasks.size() > 0) {
                menuOpen = true;
                menuCategory = 0;
            }
            break;
        case 6: {
            // Kept before openScreen clears menuCategory.
            int category = subCursor;
            openScreen(24);
            menuCategory = category;
            break;
        }
        case 8:
            // the text page: the first press shows the whole page, the next turn it, and after
            // the last page the text starts over
            if (!UiTextRenderer.isPageFull())
                UiTextRenderer.showFullPage();
            else if (!UiTextRenderer.nextPage())
                UiTextRenderer.resetPages(false);
            // Returns before the reset below, which would undo the page turn.
            return;
        }
        UiTextRenderer.resetPages(false);
    }

    /** Shows a screen that a panel opens, on its first row with no dialog. */
    private static void openScreen(int screen)
    {
        screenId = screen;
        subCursor = 0;
        cursor = 0;
        subState = 0;
        menuCategory = 0;
        menuOpen = false;
        UiTextRenderer.resetPages(false);
    }

    /** Back from a screen to screen 22, panel and row as given. */
    private static void backTo(int panel, int row)
    {
        screenId = 22;
        cursor = panel;
        subCursor = row;
        subState = 0;
        menuCategory = 0;
        menuOpen = false;
    }

    /**
     * The shortcut dialog, its pick phase being menuCategory base and its confirm phase base + 1:
     * left and right pick key 1, 3, 7 or 9 (shortcutSlot), confirm asks, and a second confirm
     * sets value on that key.
     */
    private static void keyShortcut(int key, int base, int value)
    {
        // In the pick phase left and right wrap over the four keys. Back from the confirm phase
        // returns to the pick.
        if (menuCategory == base) {
            if (isLeft(key))
                shortcutSlot = step(shortcutSlot, -1, 4);
            else if (isRight(key))
                shortcutSlot = step(shortcutSlot, 1, 4);
            else if (isConfirm(key))
                menuCategory = base + 1;
            else if (key == FontConfig.SOFT_RIGHT) {
                menuOpen = false;
                menuCategory = 0;
            }
        } else if (isConfirm(key)) {
            shortcuts[shortcutSlot] = value;
            menuOpen = false;
            menuCategory = 0;
        } else if (key == FontConfig.SOFT_RIGHT)
            menuCategory = base;
    }

    /** Keys of the screens that the panels open: 23, 24, 29-32, 35-38. */
    private static void keyMenuScreen(int key)
    {
        switch (screenId) {
        case 23:
            keyTitles(key);
            break;
        case 24:
            keySynthesis(key);
            break;
        case 29:
        case 30:
        case 31:
        case 32:
            keyEquipment(key);
            break;
        case 35:
        case 36:
        case 37:
        case 38:
            keyItems(key);
            break;
        }
        // Any key on these screens lays the description out again for the row now under the
        // cursor.
        UiTextRenderer.resetPages(false);
    }

    /** Screen 23: the titles won; confirm wears one and says so. */
    private static void keyTitles(int key)
    {
        int count = GameData.titleCount();
        if (menuOpen) {
            if (isConfirm(key) || key == FontConfig.SOFT_RIGHT) {
                menuOpen = false;
                menuCategory = 0;
            }
        } else if (isUp(key) || isDown(key))
            subCursor = step(subCursor, isUp(key) ? -1 : 1, count);
        else if (isConfirm(key)) {
            if (count > 0) {
                // subCursor indexes the won titles only, which titleIds lists in order.
                titleIndex = GameData.titleIds(count)[subCursor];
                menuOpen = true;
                menuCategory = 1;
            }
        } else if (key == FontConfig.SOFT_RIGHT)
            backTo(1, 0);
    }

    private static void setEquipped(int kind, int index)
    {
        switch (kind) {
        case KIND_WEAPON: equippedWeapon = index; break;
        case KIND_HAT: equippedHat = index; break;
        case KIND_CLOTHES: equippedClothes = index; break;
        default: equippedArtifact = index; break;
        }
    }

    /** Screens 29-32: one kind of equipment; confirm shows its values, a second wears it. */
    private static void keyEquipment(int key)
    {
        int kind = equipScreenKinds[screenId - 29];
        int count = listOf(kind).size();
        if (menuOpen) {
            // Phase 0 shows the piece's values and phase 1 the equipped message.
            if (menuCategory == 0 && isConfirm(key)) {
                setEquipped(kind, subCursor);
                menuCategory = 1;
            } else if (isConfirm(key) || key == FontConfig.SOFT_RIGHT) {
                menuOpen = false;
                menuCategory = 0;
            }
        } else if (isUp(key) || isDown(key))
            subCursor = step(subCursor, isUp(key) ? -1 : 1, count);
        else if (isConfirm(key)) {
            if (count > 0) {
                menuOpen = true;
                menuCategory = 0;
            }
        } else if (key == FontConfig.SOFT_RIGHT)
            backTo(2, screenId - 29);
    }

    /** Fills listedItems with the list of screens 35-38: all equipment, or the bag's use, material or special items. */
    private static void fillListedItems()
    {
        listedItems.removeAllElements();
        if (screenId == 35) {
            Vector[] lists = {weapons, hats, clothes, artifacts};
            for (int i = 0; i < lists.length; i++)
                for (int j = 0; j < lists[i].size(); j++)
                    listedItems.addElement(lists[i].elementAt(j));
        } else {
            // Screen 36 lists use items, 37 materials and 38 special items.
            int kind = screenId == 36 ? KIND_USE : screenId == 37 ? KIND_MATERIAL : KIND_SPECIAL;
            for (int i = 0; i < bag.size(); i++)
                if (((ItemData) bag.elementAt(i)).kind == kind)
                    listedItems.addElement(bag.elementAt(i));
        }
        // After a discard or the last use the cursor moves onto the new last row, or to 0 when the
        // list is empty.
        if (subCursor >= listedItems.size())
            subCursor = listedItems.size() > 0 ? listedItems.size() - 1 : 0;
    }

    /** Closes the dialogs of screens 35-38. */
    private static void closeItemDialog()
    {
        menuOpen = false;
        menuCategory = 0;
        cursor = 0;
    }

    /**
     * Screens 35-38: confirm opens the item's options (menuCategory 1, cursor the option); 35
     * equips through its values (2) to the equipped message (3), 36 uses or sets a shortcut
     * (2 pick, 3 confirm), and a discard is refused for worn equipment (4) or done (5).
     */
    private static void keyItems(int key)
    {
        if (!menuOpen) {
            if (isUp(key) || isDown(key))
                subCursor = step(subCursor, isUp(key) ? -1 : 1, listedItems.size());
            else if (isConfirm(key)) {
                // special items have no options
                if (listedItems.size() > 0 && screenId != 38) {
                    menuOpen = true;
                    menuCategory = 1;
                    cursor = 0;
                }
            } else if (key == FontConfig.SOFT_RIGHT)
                backTo(3, screenId - 35);
            return;
        }
        // after the last item is discarded the list is empty and only the message is left to close
        ItemData item = subCursor < listedItems.size() ? (ItemData) listedItems.elementAt(subCursor) : null;
        switch (menuCategory) {
        case 1: {
            int[] options = itemOptions[screenId - 35];
            if (isLeft(key))
                cursor = step(cursor, -1, options.length);
            else if (isRight(key))
                cursor = step(cursor, 1, options.length);
            else if (key == FontConfig.SOFT_RIGHT)
                closeItemDialog();
            else if (isConfirm(key)) {
                switch (options[cursor]) {
                case OPTION_EQUIP:
                    menuCategory = 2;
                    break;
                case OPTION_USE:
                    useItem(item);
                    closeItemDialog();
                    break;
                case OPTION_SHORTCUT:
                    shortcutSlot = 0;
                    menuCategory = 2;
                    break;
                case OPTION_DISCARD:
                    menuCategory = discard(item) ? 5 : 4;
                    break;
                default:
                    closeItemDialog();
                    break;
                }
            }
            break;
        }
        case 2:
        case 3:
            if (screenId == 36)
                keyShortcut(key, 2, ITEM_SHORTCUT + item.itemId);
            else if (menuCategory == 2 && isConfirm(key)) {
                // listedItems on screen 35 joins all four equipment lists, so the index worn is
                // found again in the item's own list.
                setEquipped(item.kind, listOf(item.kind).indexOf(item));
                menuCategory = 3;
            } else if (menuCategory == 2 && key == FontConfig.SOFT_RIGHT)
                menuCategory = 1;
            else if (isConfirm(key) || key == FontConfig.SOFT_RIGHT)
                closeItemDialog();
            break;
        default:
            if (isConfirm(key) || key == FontConfig.SOFT_RIGHT)
                closeItemDialog();
            break;
        }
    }

    /** Uses a bag item on screen 36; the list is made again once the last one is gone. */
    private static void useItem(ItemData item)
    {
        applyItem(item);
        // take dropped the entry at 0, so the list is built again. While some remain the same
        // entry stays listed.
        if (item.level <= 0)
            fillListedItems();
    }

    /** Throws an item away; worn equipment stays, and false says so. */
    private static boolean discard(ItemData item)
    {
        if (screenId == 35) {
            Vector list = listOf(item.kind);
            int index = list.indexOf(item);
            int worn = equippedOf(item.kind);
            if (index == worn)
                return false;
            list.removeElementAt(index);
            // Removing a piece below the worn one shifts the worn one down. For example, with
            // index 2 worn, discarding 0 makes it 1; discarding above it changes nothing.
            if (worn > index)
                setEquipped(item.kind, worn - 1);
        } else
            bag.removeElement(item);
        fillListedItems();
        return true;
    }

    /** How many of item id the bag holds. */
    private static int carried(int id)
    {
        ItemData item = bagItem(id);
        return item == null ? 0 : item.level;
    }

    /** Takes count of item id from the bag, dropping it at none. */
    private static void take(int id, int count)
    {
        ItemData item = bagItem(id);
        if (item == null)
            return;
        item.level -= count;
        if (item.level <= 0)
            bag.removeElement(item);
    }

    /** Closes the synthesis dialog. */
    private static void closeSynthesis()
    {
        menuOpen = false;
        subState = 0;
        cursor = 0;
    }

    /**
     * Screen 24: the recipes of a kind (menuCategory 0 the bag's use items, 1-4 kinds 0-3).
     * The dialog's phase is subState: 0 the way (cursor 材料/金币/取消), 1 the recipe, 2 the
     * cost, 3 and 6 the confirm for materials and gold, 4 success, 5 failure (cursor 0 materials
     * short, 1 gold short).
     */
    private static void keySynthesis(int key)
    {
        // menuCategory 0 is KIND_USE; 1-4 are kinds 0-3.
        int kind = menuCategory == 0 ? KIND_USE : menuCategory - 1;
        int count = GameData.itemCount(kind);
        int[] ids = GameData.listIds(kind, count);
        if (!menuOpen) {
            if (isUp(key) || isDown(key))
                subCursor = step(subCursor, isUp(key) ? -1 : 1, count);
            else if (isConfirm(key)) {
                // A recipe opens only when isLocked returns 0.
                if (count > 0 && GameData.isLocked(ids[subCursor]) == 0) {
                    menuOpen = true;
                    subState = 0;
                    cursor = 0;
                }
            } else if (key == FontConfig.SOFT_RIGHT)
                backTo(6, menuCategory);
            return;
        }
        int id = ids[subCursor];
        boolean confirm = isConfirm(key);
        boolean back = key == FontConfig.SOFT_RIGHT;
        switch (subState) {
        case 0:
            // Cursor 0 (材料) leads to phase 1, cursor 1 (金币) to phase 2, and 取消 closes.
            if (isLeft(key))
                cursor = step(cursor, -1, 3);
            else if (isRight(key))
                cursor = step(cursor, 1, 3);
            else if (confirm && cursor < 2)
                subState = cursor + 1;
            else if (confirm || back)
                closeSynthesis();
            break;
        case 1:
            if (confirm)
                subState = 3;
            else if (back)
                subState = 0;
            break;
        case 2:
            if (confirm)
                subState = 6;
            else if (back)
                subState = 0;
            break;
        case 3:
            if (confirm) {
                int[] recipe = GameData.recipe(id);
                // Both materials are checked before either is taken, so a short second material
                // leaves the first one in the bag. recipe[1] and recipe[3] are item ids, and
                // recipe[2] and recipe[4] are the counts needed.
                if (carried(recipe[1]) >= recipe[2] && carried(recipe[3]) >= recipe[4]) {
                    take(recipe[1], recipe[2]);
                    take(recipe[3], recipe[4]);
                    make(id);
                } else {
                    subState = 5;
                    cursor = 0;
                }
            } else if (back)
                subState = 1;
            break;
        case 6:
            if (confirm) {
                // Gold is spent only when the whole synthesisGold is there.
                if (gold >= GameData.synthesisGold) {
                    gold -= GameData.synthesisGold;
                    make(id);
                } else {
                    subState = 5;
                    cursor = 1;
                }
            } else if (back)
                subState = 2;
            break;
        default:
            if (confirm || back)
                closeSynthesis();
            break;
        }
    }

    /** Adds the made item to its list, or the bag, and shows success. */
    private static void make(int id)
    {
        int kind = GameData.itemTable[id].kind;
        // Use, material and special items go to the bag, list 4.
        addItem(kind <= KIND_ARTIFACT ? kind : 4, id, "", 1);
        subState = 4;
    }

    // ===== shop =====
    private static final int SHOP_ENTRIES = 7;
    /** What 杀气无限, 荣誉无限 and 福星高照 (shop entries 3-5) cost. */
    private static final int SHOP_FLAG_PRICE = 20000;

    /** Keys on panel 9 of screen 22: the seven shop entries and their dialogs. */
    private static void keyShop(int key)
    {
        // In a dialog, confirm buys only in purchaseState 1, with entries 3-5 giving flags 0-2.
        // Back clears purchaseState.
        if (menuOpen) {
            if (key == FontConfig.SOFT_RIGHT) {
                menuOpen = false;
                SaveData.purchaseState = 0;
            } else if (isConfirm(key) && SaveData.purchaseState == 1)
                buyShopFlag(subCursor - 3);
            return;
        }
        if (isUp(key) || isDown(key)) {
            subCursor = step(subCursor, isUp(key) ? -1 : 1, SHOP_ENTRIES);
            UiTextRenderer.resetPages(false);
        } else if (isConfirm(key))
            confirmShopEntry();
    }

    private static void confirmShopEntry()
    {
        switch (subCursor) {
        case 0: // 不死之身: bought once, for good
            if (SaveData.getPurchaseCount(1) == 0) {
                SaveData.purchaseState = 2;
                menuOpen = true;
            } else {
                previousState = MENU;
                SaveData.queueReward(1);
            }
            break;
        case 1: // 金币兑换
            previousState = MENU;
            SaveData.queueReward(0);
            break;
        case 2: // 道具商店
            openShopScreen(26);
            break;
        case 3: // 杀气无限
        case 4: // 荣誉无限
        case 5: // 福星高照
            // An owned flag opens state 2; one not bought opens state 1, which offers the
            // purchase.
            SaveData.purchaseState = (byte) (SaveData.savedValues[subCursor - 3] != -1 ? 2 : 1);
            menuOpen = true;
            break;
        case 6: // 升级装备
            openShopScreen(25);
            break;
        }
    }

    /** Screen 25 (upgrade) or 26 (item screen) from the shop, on its first choice. */
    private static void openShopScreen(int screen)
    {
        // their gold purchase returns here when paid
        previousState = MENU;
        screenId = screen;
        menuOpen = false;
        menuState = 0;
        subState = 0;
        subCursor = 0;
        cursor = 0;
        UiTextRenderer.resetPages(false);
    }

    /**
     * Buys shop flag 0-2 (savedValues: 杀气无限, 荣誉无限, 福星高照) for gold. With too little gold
     * the dialog closes and the gold purchase is offered instead, as the lottery does.
     */
    private static void buyShopFlag(int flag)
    {
        if (gold < SHOP_FLAG_PRICE) {
            menuOpen = false;
            SaveData.purchaseState = 0;
            previousState = MENU;
            SaveData.queueReward(0);
            return;
        }
        gold -= SHOP_FLAG_PRICE;
        // 荣誉无限 (flag 1) also wins every title.
        SaveData.savedValues[flag] = 1;
        if (flag == 1) {
            for (int i = 0; i < WorldData.titleFlags.length; i++)
                WorldData.titleFlags[i] = true;
            GameScreens.saveTitleFlags();
        }
        // Keeps the bought flag and the lower gold in the purchase record.
        SaveData.saveData();
        SaveData.purchaseState = 3;
    }

    // ===== save slots =====
    /** Set while the slot list was opened from the title, to continue a game; else it saves. */
    private static boolean slotsLoading = false;

    /** From play: the slot list, to save into a slot. */
    static void openSaveSlots()
    {
        openSlots(false);
    }

    /** From the title: the slot list, to continue a saved game. */
    static void openLoadSlots()
    {
        openSlots(true);
    }

    private static void openSlots(boolean loading)
    {
        slotsLoading = loading;
        dialogState = 0;
        // Read again each time, since slots may have been saved or deleted since.
        for (int i = 0; i < GameScreens.slotUsed.length; i++)
            GameScreens.slotUsed[i] = GameScreens.slotExists(i);
        gameState = SLOTS;
    }

    private static void paintSlots()
    {
        GameScreens.drawSaveSlots();
        if (dialogState == 0)
            UiTextRenderer.drawSideTexts(graphics, "确定", "返回", 2, 238, 318, 36, 40, 0x361C14, -1);
    }

    private static void keySlots(int key)
    {
        int slot = GameScreens.selectedSlot;
        boolean confirm = isConfirm(key);
        if (dialogState == 1) {
            // 读取 on the left soft key, 删除 on the right one
            if (confirm)
                loadSlot(slot);
            else if (key == FontConfig.SOFT_RIGHT)
                dialogState = 2;
        } else if (dialogState == 2) {
            // 确定 deletes the slot's two records, 返回 goes back to the list
            if (confirm) {
                // A slot is two record stores, the save and the state, named by prefix and slot
                // number.
                deleteStore(GameScreens.saveNamePrefix + slot);
                deleteStore(GameScreens.stateNamePrefix + slot);
                GameScreens.slotUsed[slot] = false;
                dialogState = 0;
            } else if (key == FontConfig.SOFT_RIGHT)
                dialogState = 0;
        } else if (isUp(key) || isDown(key))
            GameScreens.selectedSlot = step(slot, isUp(key) ? -1 : 1, GameScreens.slotUsed.length);
        else if (key == FontConfig.SOFT_RIGHT)
            gameState = slotsLoading ? TITLE : PLAY;
        else if (confirm && !slotsLoading) {
            GameScreens.saveGame(slot);
            GameScreens.saveState(slot);
            // gold is kept with the purchase record
            SaveData.saveData();
            // only a slot whose record was written shows its date, see GameScreens.loadSlotInfo
            GameScreens.slotUsed[slot] = GameScreens.slotExists(slot);
        } else if (confirm && GameScreens.slotUsed[slot])
            dialogState = 1;
    }

    /** Reads slot into the hero's values and lists and resumes play in the saved room. */
    private static void loadSlot(int slot)
    {
        // The lists start empty before the slot is read.
        weapons.removeAllElements();
        hats.removeAllElements();
        clothes.removeAllElements();
        artifacts.removeAllElements();
        bag.removeAllElements();
        tasks.removeAllElements();
        GameScreens.loadGame(slot);
        GameScreens.loadState(slot);
        // the save keeps no detailText for bag items; it is the catalogue's text of the item
        for (int i = 0; i < bag.size(); i++) {
            ItemData item = (ItemData) bag.elementAt(i);
            item.detailText = GameData.itemTable[item.itemId].detailText;
        }
        dialogState = 0;
        expShown = true;
        playing = true;
        dead = false;
        // The room is built fresh: enemies return, the hero stands at x 30, and the stage's task
        // is added if the save had none.
        changeScene(stageIndex, sceneIndex);
        gameState = PLAY;
    }

    private static void deleteStore(String name)
    {
        try {
            // Deleting a store that does not exist throws RecordStoreNotFoundException. It is
            // ignored, so deleting a slot with one record still clears the other.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
        }
    }

    // ===== pause and exit =====
    public static void pause()
    {
        // A second pause keeps the first paused state, never PAUSE itself.
        if (gameState != PAUSE) {
            pausedState = gameState;
            pausedTimer = stateTimer;
            gameState = PAUSE;
        }
    }

    public static void exitGame()
    {
        GameCanvas.exitApp();
    }
}
