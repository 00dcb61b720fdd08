/*
 * Draws the game's full-screen menus, logo sequence, story and ending text, dialogs and save-slot
 * list onto Game.graphics, and reads and writes progress in MIDP record stores. Images are loaded
 * into static caches on their first draw and dropped together by releaseImages, after which the
 * next draw reloads them; frameCounter is shared by the icon and pulse animations and reset by
 * resetFrame. A slot's progress lives in two stores: saveGame writes stats, list sizes and tables
 * under saveNamePrefix plus the slot, and saveState writes skill names, items and tasks without
 * counts under stateNamePrefix plus the slot. loadState rebuilds its lists from the counts that
 * loadGame restores, so loadGame must run first for the same slot, and the two saves must be
 * paired. A separate fixed-name store keeps title flags, and handleKeyPress times key presses to
 * flag a quick repeat of one direction.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import main.Game;
import main.GameData;
import main.ItemData;
import main.WorldData;

public final class GameScreens
{
  /**
   * Top y of the inner band that drawPanel fills when extendTop is set; drawTitleBar also places
   * its tab row at bannerY - 5, so at 45 the tabs sit at y 40.
   */
  public static byte bannerY = 45;
  public static byte menuSelection = 0;
  public static byte helpPage = 0;
  /**
   * Animation tick shared by drawIconAnimation, which cycles it through 0 to 16, and drawPulse,
   * which cycles it through 1, 2, 0; calling both in one frame makes each advance the other's
   * count. resetFrame puts it back to 0.
   */
  private static int frameCounter = 0;
  /**
   * Read by drawMusicMenu to choose which of its two lines is highlighted; nothing in this class
   * changes it.
   */
  public static boolean musicOn = false;
  /**
   * Image caches: each stays null until the draw method that needs it loads it, and releaseImages
   * sets all of them back to null.
   */
  private static Image[] bandImages = null;
  private static Image backgroundImage = null;
  private static Image[] fontImages = null;
  private static Image[] frameImages = null;
  private static Image panelImageA = null;
  private static Image panelImageB = null;
  private static Image panelImageC = null;
  private static Image panelImageD = null;
  private static Image pulseImage = null;
  private static Image scrollImage = null;
  private static Image iconImage = null;
  /**
   * Pixels the marquee text has moved left; drawScrollingText adds 4 per call and wraps it to 0.
   */
  private static int textScrollOffset = 0;
  /**
   * Source rectangles as {x, y, width, height} inside Game.menuImages[1]; drawTitleBar cuts rows 0
   * and 1 for its tab row.
   */
  public static int[][] tabRects = { { 0, 0, 50, 30 }, { 90, 0, 64, 30 }, { 0, 0, 25, 30 }, { 25, 0, 25, 30 }, { 50, 0, 40, 30 } };
  /**
   * One flag per save slot, matching the three rows drawSaveSlots draws; stored details are read
   * only for slots marked true.
   */
  public static boolean[] slotUsed = new boolean[3];
  /**
   * Row highlighted in drawSaveSlots and shown to the player as selectedSlot + 1 in its dialogs.
   */
  public static int selectedSlot = 0;
  /**
   * Cleared by the first failed slot read; from then on loadSlotInfo returns false without opening
   * any store.
   */
  private static boolean storeAvailable = true;
  /**
   * Store names are this prefix with the slot number appended, so slot 0 and slot 2 get different
   * stores; stateNamePrefix names each slot's companion store the same way.
   */
  public static String saveNamePrefix = "QingJian_II";
  public static String stateNamePrefix = "Q_II";

  /**
   * saveGame replaces the calendar with a fresh instance in this zone before every save so the
   * stamp is the current time.
   */
  private static TimeZone timeZone = TimeZone.getDefault();
  private static Calendar calendar = Calendar.getInstance(timeZone);
  /**
   * Per slot: year, month, day, hour, minute and second strings as written by saveGame.
   * loadSlotInfo fills a row and sets all six to null on failure, and drawSlotInfo skips a row
   * whose first entry is null.
   */
  private static String[][] slotInfo = { { "", "", "", "", "", "" }, { "", "", "", "", "", "" }, { "", "", "", "", "", "" } };

  /**
   * Ten ints written at the end of the state record and read back in the same order by loadState.
   */
  private static int[] progressFlags = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
  /**
   * Times of the two most recent handleKeyPress calls; with previousPressTime at 0 the first press
   * yields a huge interval, so it never counts as quick.
   */
  private static long previousPressTime = 0L;
  private static long lastPressTime = 0L;
  /**
   * Set by handleKeyPress: true when this press repeats pressedDirection within 300 ms of the
   * previous key.
   */
  public static boolean quickPress = false;

  /**
   * Direction code compared by handleKeyPress: 2 up, 0 left, 1 right, 3 down. It is not assigned
   * in this class, and -1 matches none of them, so quick presses stay false until it is set.
   */
  public static byte pressedDirection = -1;

  /**
   * Restarts the shared tick so drawIconAnimation begins at its first frame and drawPulse at its
   * first offset.
   */
  public static void resetFrame()
  {
    frameCounter = 0;
  }

  /**
   * Drops every lazily loaded image and asks for a collection; each draw method reloads what it
   * needs on its next call. Game.heroImages is not cleared here.
   */
  public static void releaseImages() {
    bandImages = null;
    backgroundImage = null;
    fontImages = null;
    frameImages = null;
    panelImageA = null;
    panelImageB = null;
    panelImageC = null;
    panelImageD = null;
    pulseImage = null;
    scrollImage = null;
    iconImage = null;
    // Game.menuImages belongs to Game but is filled by drawTitleBar and drawSkillDemo, so it is
    // released with this class's own caches.
    Game.menuImages = null;
    System.gc();
  }

  /**
   * Shortcut dialog. Phase 0 shows four icons, each a 9x12 cut taken from x i*9 of skillIcons,
   * placed 40 px apart from x 60, with a cursor 10 px left of the icon at currentSlot, which
   * should be 0 to 3. Phase 1 asks to confirm binding entryName and shows two side labels; any
   * other phase draws only the panel.
   */
  public static void drawShortcutDialog(Image skillIcons, int currentSlot, int phase, String entryName) {
    drawPanel(2, -10, 100, 260, 120, false);
    if (phase == 0) {
      UiTextRenderer.drawOutlinedText(Game.graphics, "设置快捷键", -1, 105, 5057083, -1, 20);
      for (int i = 0; i < 4; i++)
        GameUtil.drawSprite(Game.graphics, skillIcons, 60 + i * 40, 160, 9, 12, i * 9, 0);
      GameUtil.drawCursor(Game.graphics, 50 + currentSlot * 40, 150, 28, 30, 0);
    } else if (phase == 1) {
      UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer("是否将").append(entryName).toString(), -1, 105, 5057083, -1, 20);
      UiTextRenderer.drawOutlinedText(Game.graphics, "设置为此快捷键？", -1, 135, 5057083, -1, 20);
      UiTextRenderer.drawSideTexts(Game.graphics, "确定", "取消", 2, 238, 215, 36, 40, 0, 14075555);
    }
  }

  /**
   * Horizontal choice row for an item: types 0 to 2 list item actions at y 170, and type 3 adds a
   * heading and lists its choices at y 180. menuType must be 0 to 3; any other value leaves
   * options null and reading its length throws. The entry at selectedItem is drawn in 16711680,
   * the rest in 3278869.
   */
  public static void drawOptionMenu(int menuType, int selectedItem) {
    String[] options = null;
    switch (menuType) {
    case 0:
      options = new String[] { "装备", "丢弃", "取消" };
      break;
    case 1:
      options = new String[] { "使用", "快捷", "丢弃", "取消" };
      break;
    case 2:
      options = new String[] { "丢弃", "取消" };
      break;
    case 3:
      options = new String[] { "材料", "金币", "取消" };
    }
    // Spreads the labels evenly over 240 px, taking each label as two glyphs wide: startX is the
    // gap, spacing is gap plus label width. With three labels and a 16 px glyph, startX = (240 - 6
    // * 16) / 4 = 36 and spacing = 36 + 32 = 68, so labels start at 36, 104 and 172.
    int startX = (240 - (options.length << 1) * FontConfig.font.charWidth('啊')) / (options.length + 1);
    int spacing = startX + (FontConfig.font.charWidth('啊') << 1);

    drawPanel(2, -10, 130, 260, 60, false);
    for (int i = 0; i < options.length; i++) {
      int color = 3278869;
      if (i == selectedItem) {
        color = 16711680;
      }
      // The type 3 heading is redrawn on every pass of the loop, always at the same place.
      if (menuType == 3) {
        UiTextRenderer.drawOutlinedText(Game.graphics, "合成方式", -1, 135, 3278869, -1, 20);
        UiTextRenderer.drawOutlinedText(Game.graphics, options[i], startX + i * spacing, 180, color, -1, 36);
      } else {
        UiTextRenderer.drawOutlinedText(Game.graphics, options[i], startX + i * spacing, 170, color, -1, 36);
      }
    }
  }

  /**
   * Marquee: the text enters at the right edge, x 240, and moves 4 px left per call. Once the
   * offset passes the text width plus 240 it restarts at 0; for 10 characters 12 px wide the limit
   * is 360, first passed after 91 calls at offset 364.
   */
  public static void drawScrollingText(String text)
  {
    textScrollOffset += 4;
    if (textScrollOffset > text.length() * FontConfig.getCharWidth() + 240)
      textScrollOffset = 0;
    Game.graphics.setColor(16711680);
    // Anchor 36 is BOTTOM|LEFT in MIDP Graphics, so y 116 is the bottom edge of the text.
    Game.graphics.drawString(text, 240 - textScrollOffset, 116, 36);
  }

  /**
   * Framed panel built from 32x32 tiles cut at offsets 0, 32 and 64 of one image: decorations rows
   * 0 and 1 are top and bottom edge tiles, 2 and 3 left and right edges, 4 to 7 the four corners.
   * Types 0 to 3 each pick a fill colour and an image; any other type draws nothing. The extendTop
   * band uses fixed x 20 and bannerY, not x and y.
   */
  public static void drawPanel(int type, int x, int y, int width, int height, boolean extendTop) {
    int[][] decorations = null;
    int fillColor = 0;
    int innerColor = 0;
    Image[] panelAssets = null;
    // Each case puts its image at index type of a fresh four-slot array because the drawing below
    // reads panelAssets[type]; the image itself is loaded once and kept in its own field.
    switch (type) {
    case 0:
      fillColor = 15519926;
      innerColor = 14794654;
      if (panelImageA == null)
        panelImageA = GameUtil.loadImage("/menu/990.png");
      panelAssets = new Image[4];
      panelAssets[0] = panelImageA;
      decorations = new int[][] { { 32, 0, 32, 32 }, { 32, 64, 32, 32 }, { 0, 32, 32, 32 }, { 64, 32, 32, 32 }, { 64, 64, 32, 32 }, { 64, 0, 32, 32 }, { 0, 64, 32, 32 }, { 0, 0, 32, 32 } };
      break;
    case 1:
      fillColor = 16707534;
      innerColor = 16707534;
      if (panelImageB == null)
        panelImageB = GameUtil.loadImage("/menu/991.png");
      panelAssets = new Image[4];
      panelAssets[1] = panelImageB;
      decorations = new int[][] { { 32, 0, 32, 32 }, { 32, 64, 32, 32 }, { 0, 32, 32, 32 }, { 64, 32, 32, 32 }, { 64, 64, 32, 32 }, { 64, 0, 32, 32 }, { 0, 64, 32, 32 }, { 0, 0, 32, 32 } };
      break;
    case 2:
      fillColor = 16577503;
      innerColor = 16577503;
      if (panelImageC == null)
        panelImageC = GameUtil.loadImage("/menu/992.png");
      panelAssets = new Image[4];
      panelAssets[2] = panelImageC;
      decorations = new int[][] { { 32, 0, 32, 32 }, { 32, 64, 32, 32 }, { 0, 32, 32, 32 }, { 64, 32, 32, 32 }, { 64, 64, 32, 32 }, { 64, 0, 32, 32 }, { 0, 64, 32, 32 }, { 0, 0, 32, 32 } };
      break;
    case 3:
      fillColor = 5057083;
      innerColor = 5057083;
      if (panelImageD == null)
        panelImageD = GameUtil.loadImage("/menu/995.png");
      panelAssets = new Image[4];
      panelAssets[3] = panelImageD;
      decorations = new int[][] { { 32, 0, 32, 32 }, { 32, 64, 32, 32 }, { 0, 32, 32, 32 }, { 64, 32, 32, 32 }, { 64, 64, 32, 32 }, { 64, 0, 32, 32 }, { 0, 64, 32, 32 }, { 0, 0, 32, 32 } };
    }
    if (panelAssets != null) {
      // The fill is inset 3 px for type 3 and 8 px for types 1 and 2 so it stays inside the border
      // art; type 0 fills the whole rectangle.
      if (type == 3) {
        GameUtil.fillRect(Game.graphics, fillColor, x + 3, y + 3, width - 6, height - 6);
      } else if ((type == 1) || (type == 2))
        GameUtil.fillRect(Game.graphics, fillColor, x + 8, y + 8, width - 16, height - 16);
      else
        GameUtil.fillRect(Game.graphics, fillColor, x, y, width, height);
      // Edge tiles fill the span between the corners: with width 260 and 32 px tiles, i runs 1 to
      // 7, placing top and bottom tiles at x + 32 through x + 224, and the right corners go at x +
      // 228. Top tiles are given y + 32 and bottom tiles y + height.
      for (int i = 1; i < width / decorations[0][2]; i++) {
        GameUtil.drawRegion(Game.graphics, panelAssets[type], x + i * decorations[0][2], y + decorations[0][3], decorations[0][0], decorations[0][1], decorations[0][2], decorations[0][3], 36);

        GameUtil.drawRegion(Game.graphics, panelAssets[type], x + i * decorations[1][2], y + height, decorations[1][0], decorations[1][1], decorations[1][2], decorations[1][3], 36);
      }

      // Side tiles start one tile below the top corner, at y + 64 for i = 1, and repeat height /
      // 32 - 1 times; for height 120 that is two tiles, at y + 64 and y + 96.
      for (int i = 1; i < height / decorations[2][3]; i++) {
        GameUtil.drawRegion(Game.graphics, panelAssets[type], x, y + decorations[2][3] + i * decorations[2][3], decorations[2][0], decorations[2][1], decorations[2][2], decorations[2][3], 36);

        GameUtil.drawRegion(Game.graphics, panelAssets[type], x + width - decorations[3][2], y + decorations[2][3] + i * decorations[2][3], decorations[3][0], decorations[3][1], decorations[3][2], decorations[3][3], 36);
      }

      // Corners are drawn after the edges so they cover any edge tile ends that overlap them.
      GameUtil.drawRegion(Game.graphics, panelAssets[type], x, y + decorations[7][3], decorations[7][0], decorations[7][1], decorations[7][2], decorations[7][3], 36);
      GameUtil.drawRegion(Game.graphics, panelAssets[type], x, y + height, decorations[6][0], decorations[6][1], decorations[6][2], decorations[6][3], 36);
      GameUtil.drawRegion(Game.graphics, panelAssets[type], x + width - decorations[5][2], y + decorations[5][3], decorations[5][0], decorations[5][1], decorations[5][2], decorations[5][3], 36);
      GameUtil.drawRegion(Game.graphics, panelAssets[type], x + width - decorations[4][2], y + height, decorations[4][0], decorations[4][1], decorations[4][2], decorations[4][3], 36);

      // Inner band from x 20 to width - 20 and from bannerY down to height - 25. For
      // drawTitleBar's 240x320 panel with bannerY 45 it fills a 200x250 area starting at (20, 45).
      if (extendTop) {
        GameUtil.fillRect(Game.graphics, innerColor, 20, bannerY, width - 40, height - bannerY - 25);
      }
    }
  }

  /**
   * Leaves the logo sequence for the new-game state and drops the logo image.
   */
  public static void clearLogo() {
    Game.gameState = Game.NEW_GAME;
    if (backgroundImage != null) {
      backgroundImage = null;
    }
  }

  /**
   * Steps through three logo images, loading each on the tick that opens its 20-tick window (0,
   * 20, 40) and keeping it for the rest of that window. Game.stateTimer is only read here, apart
   * from the reset below, so with a timer that rises by one per call each logo stays for 20 calls.
   */
  public static void updateLogoSequence() {
    if (Game.stateTimer < 20) {
      if (Game.stateTimer == 0) {
        // Dropping the old reference before loading lets the previous logo be collected before the
        // next one is decoded.
        if (backgroundImage != null) {
          backgroundImage = null;
        }
        if (backgroundImage == null)
          backgroundImage = GameUtil.loadImage("/logo.png");
      }
    } else if (Game.stateTimer < 40) {
      if (Game.stateTimer == 20) {
        if (backgroundImage != null) {
          backgroundImage = null;
        }
        if (backgroundImage == null)
          backgroundImage = GameUtil.loadImage("/logo1.png");
      }
    } else if (Game.stateTimer < 60) {
      if (Game.stateTimer == 40) {
        if (backgroundImage != null) {
          backgroundImage = null;
        }
        if (backgroundImage == null)
          backgroundImage = GameUtil.loadImage("/king86.png");
      }
    } else {
      // Tick 60 or later ends the sequence; resetting the timer gives the music prompt a count
      // that starts from 0.
      Game.gameState = Game.MUSIC_PROMPT;
      Game.stateTimer = 0;
      backgroundImage = null;
      System.gc();
    }
  }

  /**
   * Paints white and centres the current logo: anchor 3 is HCENTER|VCENTER and (120, 160) is the
   * middle of a 240x320 screen. backgroundImage must already be loaded, since drawImage throws on
   * a null image.
   */
  public static void drawLogo() {
    GameUtil.fillScreen(Game.graphics, 16777215);
    Game.graphics.drawImage(backgroundImage, 120, 160, 3);
  }

  /**
   * Loads the menu background once, on tick 1 of the state, after discarding any earlier image.
   */
  public static void loadMenuBackground() {
    if (Game.stateTimer == 1) {
      if (backgroundImage != null) {
        backgroundImage = null;
        System.gc();
      }
      if (backgroundImage == null)
        backgroundImage = GameUtil.loadImage("/GameMenu.png");
    }
  }

  /**
   * Two prompt lines stacked above the vertical centre, 40 and 20 px above the line-height mark,
   * with a two-choice label pair along the bottom at y 318.
   */
  public static void drawMusicConfirm() {
    UiTextRenderer.drawOutlinedText(Game.graphics, "关闭音乐游戏更加流畅", -1, 160 - FontConfig.getLineHeight() - 40, 16770143, 0, 20);
    UiTextRenderer.drawOutlinedText(Game.graphics, "是否开启音乐？", -1, 160 - FontConfig.getLineHeight() - 20, 16770143, 0, 20);
    UiTextRenderer.drawSideTexts(Game.graphics, "是", "否", 2, 238, 318, 36, 40, 16770143, -1);
  }

  /**
   * Anchor 17 (TOP|HCENTER) centres the first label at the screen middle; anchor 40 (BOTTOM|RIGHT)
   * pins the second to the bottom-right corner.
   */
  public static void drawPauseScreen() {
    Game.graphics.setColor(65535);
    Game.graphics.drawString("暂停", 120, 160, 17);
    Game.graphics.drawString("返回", 240, 318, 40);
  }

  /**
   * The frame is always centred at x 120, y 15. The x and y arguments are not used. sheet 0 and
   * sheet 1 share fontImages, so whichever sheet loads first is used for both until releaseImages
   * clears it.
   */
  public static void drawHeaderFrame(int frameIndex, int x, int y, int sheet) {
    // Each decorations row is {srcX, srcY, width, height} within the loaded sheet; frameIndex must
    // be below 7 for sheet 0 and below 13 for sheet 1.
    int[][] decorations = null;
    if (sheet == 0) {
      decorations = new int[][] { { 0, 0, 32, 16 }, { 0, 16, 32, 17 }, { 0, 33, 32, 17 }, { 32, 0, 32, 16 }, { 32, 16, 32, 17 }, { 32, 33, 32, 17 }, { 0, 50, 64, 18 } };

      // Sheet 0 loads "/menu/f2.png" (index 0 plus 2), a different file from the f0 and f1 images
      // that drawFrameEdges loads.
      if (fontImages == null) {
        fontImages = new Image[1];
        for (int i = 0; i < fontImages.length; i++) {
          fontImages[i] = GameUtil.loadImage(new StringBuffer("/menu/f").append(i + 2).append(".png").toString());
        }
      }
    } else if (sheet == 1) {
      // Sheet 1 loads one fixed file; its cuts are 17 px high and 51, 34 or 68 px wide.
      decorations = new int[][] { { 0, 0, 51, 17 }, { 0, 17, 51, 17 }, { 0, 34, 51, 17 }, { 0, 51, 51, 17 }, { 0, 68, 51, 17 }, { 0, 85, 51, 17 }, { 0, 102, 51, 17 }, { 0, 119, 34, 17 }, { 34, 119, 34, 17 }, { 0, 136, 34, 17 }, { 0, 136, 68, 17 }, { 0, 153, 68, 17 }, { 0, 170, 68, 17 } };

      if (fontImages == null) {
        fontImages = new Image[1];
        for (int i = 0; i < fontImages.length; i++) {
          fontImages[i] = GameUtil.loadImage("/menu/font2.png");
        }
      }
    }
    // Centres horizontally by subtracting half the cut width: frameIndex 6 of sheet 0 is 64 wide,
    // so it starts at x 88. A sheet other than 0 or 1 leaves decorations null, which throws here
    // once fontImages is loaded.
    if (fontImages != null)
      GameUtil.drawSprite(Game.graphics, fontImages[0], 120 - (decorations[frameIndex][2] >> 1), 15, decorations[frameIndex][2], decorations[frameIndex][3], decorations[frameIndex][0], decorations[frameIndex][1]);
  }

  /**
   * Full-screen menu frame: a type 0 panel with the inner band, a border row at y 16, then either
   * a header image (type 0) or a three-tab row (type 1), and finally the bottom corner pieces.
   */
  public static void drawTitleBar(int x, int y, int width, int height, int type)
  {
    if (Game.menuImages == null) {
      Game.menuImages = new Image[2];
      for (int i = 0; i < Game.menuImages.length; i++) {
        Game.menuImages[i] = GameUtil.loadImage(new StringBuffer("/menu/m").append(i).append(".png").toString());
      }
    }
    if (Game.menuImages != null) {
      // x 0, y 0 at 240x320 covers the whole screen; the true flag adds the inner band below the
      // banner.
      drawPanel(0, 0, 0, 240, 320, true);
      drawBorderRow(0, 16, 240);

      if (type == 0) {
        Game.graphics.drawImage(Game.menuImages[0], 120, 12, 17);
      } else if (type == 1) {
        // Tab layout: the 64 px centre cut is placed at x 120 and the 50 px side cuts at 105 - 32
        // - 25 = 48 and 135 + 32 + 25 = 192, over a rounded bar 200 px wide starting at x 20 and 5
        // px above the tabs.
        int tabY = bannerY - 5;
        GameUtil.fillRoundRect(Game.graphics, 20, tabY - 5, 200, 7, 4, 4, 11837052);
        GameUtil.drawRegion(Game.graphics, Game.menuImages[1], 105 - (tabRects[1][2] >> 1) - (tabRects[0][2] >> 1), tabY, tabRects[0][0], tabRects[0][1], tabRects[0][2], tabRects[0][3], 33);

        GameUtil.drawRegion(Game.graphics, Game.menuImages[1], 120, tabY, tabRects[1][0], tabRects[1][1], tabRects[1][2], tabRects[1][3], 33);

        GameUtil.drawRegion(Game.graphics, Game.menuImages[1], 135 + (tabRects[1][2] >> 1) + (tabRects[0][2] >> 1), tabY, tabRects[0][0], tabRects[0][1], tabRects[0][2], tabRects[0][3], 33);
      }

      // Drawn last so the corner pieces sit over the panel border at the screen bottom, y 320.
      drawFrameEdges(0, 320, 240);
    }
  }

  /**
   * Skill demo overlay: border row and header image only, without the panel, with a title and a
   * skip label at the bottom-right.
   */
  public static void drawSkillDemo() {
    drawBorderRow(0, 16, 240);
    // Allocates a single slot, while drawTitleBar allocates two; whichever of them runs first
    // after releaseImages fixes the array's size, and drawTitleBar type 1 reads index 1.
    if (Game.menuImages == null) {
      Game.menuImages = new Image[1];
      for (int i = 0; i < Game.menuImages.length; i++) {
        Game.menuImages[i] = GameUtil.loadImage(new StringBuffer("/menu/m").append(i).append(".png").toString());
      }
    }
    Game.graphics.drawImage(Game.menuImages[0], 120, 12, 17);

    UiTextRenderer.drawOutlinedText(Game.graphics, "技能演示", -1, 13, 0, 15449705, 20);
    UiTextRenderer.drawOutlinedText(Game.graphics, "跳过", 240, 318, 14983488, -1, 40);
  }

  /**
   * Plays a four-frame strip of 50x43 cells: the counter cycles through 0 to 16 and frameCounter /
   * 2 % 4 picks frames 0 to 3, each held for about two calls; counters 16 and 0 both give frame 0.
   */
  public static void drawIconAnimation(int x, int y) {
    if (iconImage == null)
      iconImage = GameUtil.loadImage("/menu/icon.png");
    if (iconImage != null) {
      frameCounter += 1;
      if (frameCounter > 16) {
        frameCounter = 0;
      }
      GameUtil.drawSprite(Game.graphics, iconImage, x, y, 50, 43, frameCounter / 2 % 4 * 50, 0);
    }
  }

  /**
   * Horizontal band: 17 px middle tiles repeated width / 17 + 1 times, which for width 240 is 15
   * tiles reaching x 255.
   */
  private static void drawBorderRow(int x, int y, int width) {
    int[][] decorations = { { 0, 0, 8, 11 }, { 8, 0, 17, 11 }, { 25, 0, 8, 11 } };
    if (bandImages == null) {
      bandImages = new Image[1];
      for (int i = 0; i < bandImages.length; i++) {
        bandImages[i] = GameUtil.loadImage(new StringBuffer("/menu/s").append(i).append(".png").toString());
      }
    }
    if (bandImages != null) {
      for (int i = 0; i < width / decorations[1][2] + 1; i++) {
        GameUtil.drawRegion(Game.graphics, bandImages[0], x + i * decorations[1][2], y + decorations[1][3], decorations[1][0], decorations[1][1], decorations[1][2], decorations[1][3], 36);
      }

      // The 8 px end caps are drawn after the middle run so they cover the tiles that spill past
      // both ends.
      GameUtil.drawRegion(Game.graphics, bandImages[0], x, y + decorations[0][3], decorations[0][0], decorations[0][1], decorations[0][2], decorations[0][3], 36);

      GameUtil.drawRegion(Game.graphics, bandImages[0], x + width - decorations[2][2], y + decorations[2][3], decorations[2][0], decorations[2][1], decorations[2][2], decorations[2][3], 36);
    }
  }

  /**
   * Vertical scroll bar: five 1 px lines from y + 10 to y + height - 10 in three colours, 10 px
   * end caps cut from sprite rows 0 and 20, and a 7 px thumb from row 30.
   */
  public static void drawScrollBar(int x, int y, int height, int currentPage, int totalPages)
  {
    if (scrollImage == null)
      scrollImage = GameUtil.loadImage("/menu/scroll.png");
    if (scrollImage != null) {
      Game.graphics.setColor(16768137);
      Game.graphics.drawLine(x + 1, y + 10, x + 1, y + height - 10);
      Game.graphics.setColor(7426865);
      Game.graphics.drawLine(x + 2, y + 10, x + 2, y + height - 10);
      Game.graphics.drawLine(x + 3, y + 10, x + 3, y + height - 10);
      Game.graphics.drawLine(x + 4, y + 10, x + 4, y + height - 10);
      Game.graphics.setColor(12028447);
      Game.graphics.drawLine(x + 5, y + 10, x + 5, y + height - 10);

      GameUtil.drawSprite(Game.graphics, scrollImage, x, y, 7, 10, 0, 0);

      GameUtil.drawSprite(Game.graphics, scrollImage, x, y + height - 10, 7, 10, 0, 20);

      // The division happens before the multiply: height 200, 5 pages and page 2 give 190 / 5 =
      // 38, times 2 = 76, so the thumb is at y + 83. totalPages must be non-zero.
      GameUtil.drawSprite(Game.graphics, scrollImage, x, y + 7 + (height - 10) / totalPages * currentPage, 7, 7, 0, 30);
    }
  }

  /**
   * Draws the two halves of one image side by side about x 120, each spread px from the centre,
   * with a 0 to 2 px jitter that pushes them apart.
   */
  public static void drawPulse(int originX, int originY, int spread) {
    if (pulseImage == null) {
      pulseImage = GameUtil.loadImage("/menu/bb.png");
    }
    if (pulseImage != null) {
      // The post-increment test makes the count run 1, 2, 0, 1, 2, 0: at 2 the test passes and the
      // counter is set to 0; any larger value left by drawIconAnimation also resets it.
      if (frameCounter++ > 1) {
        frameCounter = 0;
      }
      int halfWidth = pulseImage.getWidth() >> 1;
      int height = pulseImage.getHeight();

      // Example with a 20 px wide image (halfWidth 10), spread 50 and tick 1: the left half lands
      // at 120 - 50 + 10 - 1 = 79 and the right half at 50 + 120 - 20 + 1 = 151.
      GameUtil.drawSprite(Game.graphics, pulseImage, 120 - spread + halfWidth - frameCounter, originY, halfWidth, height, 0, 0);

      GameUtil.drawSprite(Game.graphics, pulseImage, spread + 120 - (halfWidth << 1) + frameCounter, originY, halfWidth, height, halfWidth, 0);
    }
  }

  /**
   * Bottom corner pieces: in MIDP Graphics anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, so
   * frameImages[0] has its bottom edge at y, once at x and once ending at width; a 49x19 cut of
   * frameImages[1] follows each.
   */
  private static void drawFrameEdges(int x, int y, int width)
  {
    int[][] decorations = { { 0, 0, 49, 19 }, { 0, 19, 49, 19 } };
    if (frameImages == null) {
      frameImages = new Image[2];
      for (int i = 0; i < frameImages.length; i++) {
        frameImages[i] = GameUtil.loadImage(new StringBuffer("/menu/f").append(i).append(".png").toString());
      }
    }
    if (frameImages != null) {
      Game.graphics.drawImage(frameImages[0], x, y, 36);
      GameUtil.drawRegion(Game.graphics, frameImages[1], x, y, decorations[0][0], decorations[0][1], decorations[0][2], decorations[0][3], 36);

      Game.graphics.drawImage(frameImages[0], width, y, 40);
      GameUtil.drawRegion(Game.graphics, frameImages[1], x + width - decorations[1][2], y, decorations[1][0], decorations[1][1], decorations[1][2], decorations[1][3], 36);
    }
  }

  /**
   * Both options are drawn plainly, then the active one is drawn again in highlight colours with a
   * marker at x 60, 15 px above its text.
   */
  public static void drawMusicMenu()
  {
    drawTitleBar(0, 0, 240, 320, 0);
    drawHeaderFrame(0, 240, 15, 0);
    UiTextRenderer.drawOutlinedText(Game.graphics, "音乐：开启", -1, 140, -1, 0, 36);
    UiTextRenderer.drawOutlinedText(Game.graphics, "音乐：关闭", -1, 180, -1, 0, 36);
    if (musicOn) {
      GameUtil.drawMarker(Game.graphics, 60, 125, 10, 10, 16576938, 3675182);

      UiTextRenderer.drawOutlinedText(Game.graphics, "音乐：开启", -1, 140, 16576938, 3675182, 36);
    } else {
      GameUtil.drawMarker(Game.graphics, 60, 165, 10, 10, 16576938, 3675182);

      UiTextRenderer.drawOutlinedText(Game.graphics, "音乐：关闭", -1, 180, 16576938, 3675182, 36);
    }
  }

  /**
   * Layer order: menu frame, then the paged text, then header frame 3 of sheet 0 on top.
   */
  public static void drawIntroText() {
    drawTitleBar(0, 0, 240, 320, 0);
    String[] introLines = { "游戏概述：", "人有意，身经百战", "斩不断似水柔情；", "剑无情，日屠千魔", "誓杀绝鬼怪魔精！", "十年间的时空穿梭", "仍未停止，千年前", "的人魔混战依旧继", "续。", "操作说明：", "左软键：确定。", "右软键：返回。", "4键：向左移动。", "6键：向右移动。", "5键：攻击。", "2键：跳跃；仙化", "时向上移动。", "1、3、7、9键：", "技能快捷键。", "8键：仙化时向下", "移动。", "0键：查看小地图。", "＊键：快速查看任务。", "＃键：仙化技能后集气。" };

    UiTextRenderer.drawMenuPage(Game.graphics, introLines, 120, 50, null, null);
    drawHeaderFrame(3, 240, 15, 0);
  }

  /**
   * Same layering as drawIntroText, with header frame 1 of sheet 0.
   */
  public static void drawCredits() {
    drawTitleBar(0, 0, 240, 320, 0);
    String[] creditsLines = { "应用名称：", "三界异变-饮血情", "开发商：", "星辰游戏开发", "工作室", "(devteam)", "客服电话：", "000-00000000", "(转0000)", "客服邮箱：", "support@mail.example" };

    UiTextRenderer.drawMenuPage(Game.graphics, creditsLines, 120, 50, null, null);
    drawHeaderFrame(1, 240, 15, 0);
  }

  /**
   * A storyProgress[0] of 3 or more picks the first ending text and scene 1; lower values pick the
   * second text and scene 2. The same test runs twice, so text and scene always agree.
   */
  public static void drawStoryScene() {
    String[] lines = null;
    if (Game.storyProgress[0] >= 3)
      lines = new String[] { "苍羽、凌晰、瑶洛", "将魔王被封印的消", "息带回人间，普天", "同庆。枫想借机将", "王位禅让与苍羽，", "但苍羽考虑到凌晰", "乃蚩尤之女怕引起", "非议，婉言拒绝。", "之后苍羽、凌晰、", "瑶洛一同隐居仙山", "不问世事。" };
    else
      lines = new String[] { "苍羽、凌晰、瑶洛", "将魔王被封印的消", "息带回人间，普天", "同庆。枫借机将王", "位禅让与苍羽，自", "己引退山林。凌晰", "祝福苍羽与瑶洛后", "黯然离开……" };
    // When the scroller returns true the game moves to stage 10 and the epilogue state, and
    // slideOffset is reset so the next scroller starts from 0.
    if (UiTextRenderer.drawScrollingText(Game.graphics, lines, null, 30, true)) {
      Game.stageIndex = 10;
      if (Game.storyProgress[0] >= 3)
        Game.sceneIndex = 1;
      else
        Game.sceneIndex = 2;
      Game.gameState = Game.EPILOGUE;
      UiTextRenderer.slideOffset = 0;
    }
  }

  /**
   * Ending text centred vertically: the top is (320 - lines * (lineHeight + 2)) / 2, as >> 1 binds
   * after the subtraction. With 5 lines and a 16 px line height that is (320 - 90) / 2 = 115, then
   * a line every 18 px.
   */
  public static void drawEndingScreen() {
    String[] endingText = { "三界异变-饮血情", "缘到此结束，感谢", "您的的支持。欲知", "后事如何，且看下", "回分解。" };

    GameUtil.fillScreen(Game.graphics, 0);
    Game.graphics.setColor(16777215);
    for (int i = 0; i < endingText.length; i++) {
      Game.graphics.drawString(endingText[i], 120, (320 - endingText.length * (FontConfig.getLineHeight() + 2) >> 1) + i * (FontConfig.getLineHeight() + 2), 17);
    }

    Game.graphics.drawString("退出", 240, 318, 40);
    // Key code 100 is checked on every frame of this screen; when FontConfig.isKeyPressed reports
    // it the game exits.
    if (FontConfig.isKeyPressed(100))
      Game.exitGame();
  }

  /**
   * Save list: three rows 84 px apart starting at y 41, each an outer box plus an inner box whose
   * fill marks selectedSlot. Used slots show a 69x84 portrait and the stored timestamp; the others
   * show a placeholder line.
   */
  public static void drawSaveSlots()
  {
    if (Game.heroImages == null) {
      Game.heroImages = new Image[1];
      Game.heroImages[0] = GameUtil.loadImage("/menu/hero.png");
    }
    drawTitleBar(0, 0, 240, 320, 0);
    UiTextRenderer.drawOutlinedText(Game.graphics, "存档记录", 120, 35, 3546132, 15581547, 33);

    for (int i = 0; i < 3; i++) {
      GameUtil.drawFramedBox(Game.graphics, -1, 41 + i * 84, 192, 76, 6907220, 14593146);

      if (selectedSlot == i)
        GameUtil.drawFramedBox(Game.graphics, -1, 43 + i * 84, 188, 72, 14593146, 16708041);
      else {
        GameUtil.drawFramedBox(Game.graphics, -1, 43 + i * 84, 188, 72, 14593146, 13549230);
      }
      // loadSlotInfo runs for every used slot on every draw, reopening that slot's store each time
      // until a failure clears storeAvailable.
      if (slotUsed[i]) {
        if (loadSlotInfo(i)) {
          GameUtil.drawRegion(Game.graphics, Game.heroImages[0], 10, 117 + i * 84, 0, 0, 69, 84, 36);

          drawSlotInfo(i, 84, 0);
        }
      }
      else UiTextRenderer.drawOutlinedText(Game.graphics, "无存档记录", -1, 41 + (52 - FontConfig.getLineHeight() >> 1) + i * 84, 0, 10395294, 20);
    }

    // Dialogs are drawn over the list: dialogState 1 shows the slot's two actions, 2 the delete
    // confirmation for selectedSlot + 1.
    if (Game.dialogState == 1) {
      drawPanel(2, -10, 120, 260, 80, false);
      UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer("游戏存档").append(selectedSlot + 1).toString(), -1, 145, 3546132, -1, 20);

      UiTextRenderer.drawSideTexts(Game.graphics, "读取", "删除", 2, 238, 195, 36, 40, 3546132, -1);
    }
    else if (Game.dialogState == 2) {
      drawPanel(2, -10, 120, 260, 80, false);
      UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer("是否删除游戏存档").append(selectedSlot + 1).toString(), -1, 145, 3546132, -1, 20);

      UiTextRenderer.drawSideTexts(Game.graphics, "确定", "返回", 2, 238, 195, 36, 40, 3546132, -1);
    }
  }

  /**
   * Reads only the six timestamp strings at the head of a slot's save record so the slot list can
   * show them. Opening with create set to false makes a missing store fail instead of being
   * created. On any failure the row's strings become null, which drawSlotInfo skips.
   * storeAvailable is cleared, and after that this method returns false for every slot without
   * touching the store.
   */
  private static boolean loadSlotInfo(int slotIndex)
  {
    if (storeAvailable) {
      RecordStore store = null;
      try {
        // Record 1 is the only record saveGame writes, and its first six UTF strings are the
        // timestamp.
        store = RecordStore.openRecordStore(saveNamePrefix + slotIndex, false);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(store.getRecord(1));
        DataInputStream dataIn = new DataInputStream(byteIn);

        // Only the six leading strings are read; the rest of the record is left for loadGame.
        slotInfo[slotIndex][0] = dataIn.readUTF();
        slotInfo[slotIndex][1] = dataIn.readUTF();
        slotInfo[slotIndex][2] = dataIn.readUTF();
        slotInfo[slotIndex][3] = dataIn.readUTF();

        slotInfo[slotIndex][4] = dataIn.readUTF();
        slotInfo[slotIndex][5] = dataIn.readUTF();

        store.closeRecordStore();
        byteIn.close();
        dataIn.close();
        return true;
      } catch (Exception ex) {
        slotInfo[slotIndex][0] = null;
        slotInfo[slotIndex][1] = null;
        slotInfo[slotIndex][2] = null;
        slotInfo[slotIndex][3] = null;
        slotInfo[slotIndex][4] = null;
        slotInfo[slotIndex][5] = null;
        storeAvailable = false;
        closeStore(store);
        System.out.println(new StringBuffer("ffffffffffff").append(ex).toString());
      }
    }
    storeAvailable = false;
    return false;
  }

  /**
   * Prints slot number and timestamp on three lines at x 100, 20 px apart. For row 1 with a 16 px
   * line height, (52 - 16) >> 1 = 18, so the lines sit at 133, 153 and 173. Dates show as
   * year/month/day and times as hour:minute:second, without zero padding.
   */
  private static void drawSlotInfo(int rowIndex, int rowHeight, int yOffset) {
    Game.graphics.setColor(43263);
    if (slotInfo[rowIndex][0] != null) {
      UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer("存档 ").append(rowIndex + 1).toString(), 100, 31 + (52 - FontConfig.getLineHeight() >> 1) + rowIndex * rowHeight, 3278869, -1, 20);

      UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer(" ").append(slotInfo[rowIndex][0]).append("/").append(slotInfo[rowIndex][1]).append("/").append(slotInfo[rowIndex][2]).append("，").toString(), 100, 51 + (52 - FontConfig.getLineHeight() >> 1) + rowIndex * rowHeight, 3278869, -1, 20);

      UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer(" ").append(slotInfo[rowIndex][3]).append(":").append(slotInfo[rowIndex][4]).append(":").append(slotInfo[rowIndex][5]).append("。").toString(), 100, 71 + (52 - FontConfig.getLineHeight() >> 1) + rowIndex * rowHeight, 3278869, -1, 20);
    }
  }

  /**
   * Opening with create set to true creates an empty store for a slot that had none, so this check
   * leaves a store behind; any exception reports false.
   */
  public static boolean slotExists(int slotIndex)
  {
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore(saveNamePrefix + slotIndex, true);

      if (store.getNumRecords() > 0) {
        store.closeRecordStore();
        return true;
      }
      store.closeRecordStore();
    } catch (Exception e) {
    }
    return false;
  }

  /** Closes a store that a failed read or write left open; an open store cannot be deleted. */
  private static void closeStore(RecordStore store)
  {
    try {
      if (store != null)
        store.closeRecordStore();
    } catch (Exception e) {
    }
  }

  /**
   * Writes the slot's main record: six timestamp strings, then fixed-width stats, list sizes,
   * flags and tables in one fixed order. loadGame reads exactly this sequence, so a field added,
   * removed or moved here must change there too, and each table must have the same length at load
   * time as at save time.
   */
  public static void saveGame(int slotIndex) {
    // MONTH counts from 0, hence +1. For example, 5 March 14:07:09 is stored as "3", "5", "14",
    // "7", "9", without zero padding.
    calendar = Calendar.getInstance(timeZone);
    String year = String.valueOf(calendar.get(Calendar.YEAR));
    String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
    String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
    String minute = String.valueOf(calendar.get(Calendar.MINUTE));
    String second = String.valueOf(calendar.get(Calendar.SECOND));
    byte[] saveData = null;
    try {
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      DataOutputStream dataOut = new DataOutputStream(byteOut);

      dataOut.writeUTF(year);
      dataOut.writeUTF(month);
      dataOut.writeUTF(day);
      dataOut.writeUTF(hour);
      dataOut.writeUTF(minute);
      dataOut.writeUTF(second);

      // writeByte keeps only the low 8 bits, so stage and scene indexes must fit a byte.
      dataOut.writeByte(Game.stageIndex);
      dataOut.writeByte(Game.sceneIndex);

      dataOut.writeInt(Game.hp);
      dataOut.writeInt(Game.currentMp);
      dataOut.writeInt(Game.currentSp);
      dataOut.writeInt(Game.currentExp);
      dataOut.writeInt(Game.maxExp);
      dataOut.writeInt(Game.level);
      dataOut.writeInt(Game.baseMaxHp);
      dataOut.writeInt(Game.baseMaxMp);
      dataOut.writeInt(Game.baseMaxSp);
      dataOut.writeInt(Game.baseAttack);

      dataOut.writeInt(Game.baseDefense);
      dataOut.writeInt(Game.baseCritical);
      dataOut.writeInt(Game.baseDodge);
      dataOut.writeInt(Game.titleIndex);
      dataOut.writeInt(Game.equippedWeapon);
      dataOut.writeInt(Game.equippedClothes);

      dataOut.writeInt(Game.skillCount);
      dataOut.writeInt(Game.kills);
      dataOut.writeInt(Game.playerCounter3);
      dataOut.writeInt(Game.playerCounter4);
      dataOut.writeInt(Game.playerCounter5);

      // refresh the list sizes before they are written
      Game.countItems();
      // Only the sizes are stored here; saveState writes the items themselves, and loadState
      // relies on these sizes to know how many to rebuild.
      dataOut.writeInt(Game.weaponCount);
      dataOut.writeInt(Game.hatCount);
      dataOut.writeInt(Game.clothesCount);
      dataOut.writeInt(Game.artifactCount);
      dataOut.writeInt(Game.taskCount);
      dataOut.writeInt(Game.bagCount);

      dataOut.writeBoolean(Game.storyFlag1);
      dataOut.writeBoolean(Game.storyFlag2);
      dataOut.writeBoolean(Game.storyFlag3);
      dataOut.writeBoolean(Game.storyFlag4);

      dataOut.writeInt(GameData.unlockA);
      dataOut.writeInt(GameData.unlockB);
      dataOut.writeInt(GameData.unlockC);
      dataOut.writeInt(WorldData.worldStat4);
      dataOut.writeInt(WorldData.worldStat5);
      dataOut.writeInt(WorldData.worldStat6);
      dataOut.writeInt(WorldData.worldStat7);
      dataOut.writeInt(WorldData.worldStat8);

      dataOut.writeInt(Game.equippedHat);
      dataOut.writeInt(Game.equippedArtifact);

      dataOut.writeByte(Game.storyProgress[0]);
      dataOut.writeByte(Game.storyProgress[1]);

      // Only row 1 of WorldData.byteRows is saved; further down, intTable contributes column 0 of
      // each row and stateRows column 1 of each row.
      for (int i = 0; i < WorldData.byteRows[1].length; i++)
        dataOut.writeByte(WorldData.byteRows[1][i]);
      for (int i = 0; i < Game.positionMap.length; i++) {
        for (int j = 0; j < Game.positionMap[i].length; j++) {
          dataOut.writeByte(Game.positionMap[i][j]);
        }
      }
      for (int i = 0; i < Game.byteValues1.length; i++) {
        dataOut.writeByte(Game.byteValues1[i]);
      }
      for (int i = 0; i < Game.byteValues2.length; i++) {
        dataOut.writeByte(Game.byteValues2[i]);
      }
      for (int i = 0; i < Game.intTable.length; i++) {
        dataOut.writeInt(Game.intTable[i][0]);
      }
      for (int i = 0; i < Game.shortcuts.length; i++) {
        dataOut.writeInt(Game.shortcuts[i]);
      }
      for (int i = 0; i < Game.intGrid.length; i++) {
        for (int j = 0; j < Game.intGrid[i].length; j++)
          dataOut.writeInt(Game.intGrid[i][j]);
      }
      // The two pair arrays are interleaved per index and pairValuesSecond is indexed by the first
      // array's length, so it must be at least as long.
      for (int i = 0; i < Game.pairValuesFirst.length; i++) {
        dataOut.writeInt(Game.pairValuesFirst[i]);
        dataOut.writeInt(Game.pairValuesSecond[i]);
      }
      for (int i = 0; i < Game.byteValues3.length; i++) {
        dataOut.writeByte(Game.byteValues3[i]);
      }
      for (int i = 0; i < WorldData.stateRows.length; i++) {
        dataOut.writeByte(WorldData.stateRows[i][1]);
      }
      for (int i = 0; i < WorldData.intPairs.length; i++) {
        dataOut.writeInt(WorldData.intPairs[i][0]);
        dataOut.writeInt(WorldData.intPairs[i][1]);
      }
      // If any write throws, saveData stays null, the store step below throws on its length, and
      // its handler closes the store without changing the record.
      saveData = byteOut.toByteArray();
      byteOut.close();
      dataOut.close();
    } catch (Exception ex) {
      System.out.println(new StringBuffer("save game  error").append(ex).toString());
    }

    // Each store holds one record: record 1 is overwritten when the store has any records,
    // otherwise the data is added, and the first record added to a new store gets ID 1.
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore(saveNamePrefix + slotIndex, true);

      if (store.getNumRecords() > 0)
        store.setRecord(1, saveData, 0, saveData.length);
      else {
        store.addRecord(saveData, 0, saveData.length);
      }
      store.closeRecordStore();
    }
    catch (Exception e) {
      closeStore(store);
    }
  }

  /**
   * Writes the slot's companion record: skill names, the four equipment lists, the bag, a
   * grid-size table, the tasks, then progressFlags. No list sizes are written; loadState takes
   * them from the counts saveGame stored, so both saves must run for the same slot at the same
   * moment. A null list writes nothing.
   */
  public static void saveState(int slotIndex) {
    byte[] saveData = null;
    try {
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      DataOutputStream dataOut = new DataOutputStream(byteOut);

      // One UTF string per skill; loadState reads back as many as the array then holds, so its
      // length must match.
      for (int i = 0; i < Game.skillNames.length; i++) {
        dataOut.writeUTF(Game.skillNames[i]);
      }

      // Weapons, hats, clothes and artifacts share one layout: three strings, then sixteen ints.
      if (Game.weapons != null) {
        for (int i = 0; i < Game.weapons.size(); i++) {
          ItemData item = (ItemData)Game.weapons.elementAt(i);
          dataOut.writeUTF(item.name);
          dataOut.writeUTF(item.detailText);
          dataOut.writeUTF(item.desc);
          dataOut.writeInt(item.itemId);
          dataOut.writeInt(item.level);
          dataOut.writeInt(item.attack);
          dataOut.writeInt(item.defense);
          dataOut.writeInt(item.critical);
          dataOut.writeInt(item.dodge);
          dataOut.writeInt(item.hp);
          dataOut.writeInt(item.mp);
          dataOut.writeInt(item.kind);
          dataOut.writeInt(item.param10);
          dataOut.writeInt(item.param11);
          dataOut.writeInt(item.param12);
          dataOut.writeInt(item.param13);
          dataOut.writeInt(item.param14);
          dataOut.writeInt(item.param15);
          dataOut.writeInt(item.param16);
        }
      }

      if (Game.hats != null) {
        for (int i = 0; i < Game.hats.size(); i++) {
          ItemData item = (ItemData)Game.hats.elementAt(i);
          dataOut.writeUTF(item.name);
          dataOut.writeUTF(item.detailText);
          dataOut.writeUTF(item.desc);
          dataOut.writeInt(item.itemId);
          dataOut.writeInt(item.level);
          dataOut.writeInt(item.attack);
          dataOut.writeInt(item.defense);
          dataOut.writeInt(item.critical);
          dataOut.writeInt(item.dodge);
          dataOut.writeInt(item.hp);
          dataOut.writeInt(item.mp);
          dataOut.writeInt(item.kind);
          dataOut.writeInt(item.param10);
          dataOut.writeInt(item.param11);
          dataOut.writeInt(item.param12);
          dataOut.writeInt(item.param13);
          dataOut.writeInt(item.param14);
          dataOut.writeInt(item.param15);
          dataOut.writeInt(item.param16);
        }
      }

      if (Game.clothes != null) {
        for (int i = 0; i < Game.clothes.size(); i++) {
          ItemData item = (ItemData)Game.clothes.elementAt(i);
          dataOut.writeUTF(item.name);
          dataOut.writeUTF(item.detailText);
          dataOut.writeUTF(item.desc);
          dataOut.writeInt(item.itemId);
          dataOut.writeInt(item.level);
          dataOut.writeInt(item.attack);
          dataOut.writeInt(item.defense);
          dataOut.writeInt(item.critical);
          dataOut.writeInt(item.dodge);
          dataOut.writeInt(item.hp);

          dataOut.writeInt(item.mp);
          dataOut.writeInt(item.kind);
          dataOut.writeInt(item.param10);
          dataOut.writeInt(item.param11);
          dataOut.writeInt(item.param12);
          dataOut.writeInt(item.param13);
          dataOut.writeInt(item.param14);
          dataOut.writeInt(item.param15);
          dataOut.writeInt(item.param16);
        }
      }

      if (Game.artifacts != null) {
        for (int i = 0; i < Game.artifacts.size(); i++) {
          ItemData item = (ItemData)Game.artifacts.elementAt(i);
          dataOut.writeUTF(item.name);
          dataOut.writeUTF(item.detailText);
          dataOut.writeUTF(item.desc);
          dataOut.writeInt(item.itemId);
          dataOut.writeInt(item.level);
          dataOut.writeInt(item.attack);
          dataOut.writeInt(item.defense);
          dataOut.writeInt(item.critical);
          dataOut.writeInt(item.dodge);
          dataOut.writeInt(item.hp);
          dataOut.writeInt(item.mp);
          dataOut.writeInt(item.kind);
          dataOut.writeInt(item.param10);
          dataOut.writeInt(item.param11);
          dataOut.writeInt(item.param12);
          dataOut.writeInt(item.param13);
          dataOut.writeInt(item.param14);
          dataOut.writeInt(item.param15);
          dataOut.writeInt(item.param16);
        }
      }

      // Bag entries leave out detailText, giving two strings then sixteen ints; loadState reads
      // them the same way.
      if (Game.bag != null) {
        for (int i = 0; i < Game.bag.size(); i++) {
          ItemData item = (ItemData)Game.bag.elementAt(i);
          dataOut.writeUTF(item.name);
          dataOut.writeUTF(item.desc);
          dataOut.writeInt(item.itemId);
          dataOut.writeInt(item.level);
          dataOut.writeInt(item.attack);
          dataOut.writeInt(item.defense);
          dataOut.writeInt(item.critical);
          dataOut.writeInt(item.dodge);
          dataOut.writeInt(item.hp);
          dataOut.writeInt(item.mp);
          dataOut.writeInt(item.kind);
          dataOut.writeInt(item.param10);
          dataOut.writeInt(item.param11);
          dataOut.writeInt(item.param12);
          dataOut.writeInt(item.param13);
          dataOut.writeInt(item.param14);
          dataOut.writeInt(item.param15);
          dataOut.writeInt(item.param16);
        }
      }

      // record index and dimensions of every entry that carries a grid
      for (int i = 0; i < Game.gridSizeTable.length; i++) {
        // Every row starts as {-1, -1, -1} so a free row cannot be mistaken for task 0.
        Game.gridSizeTable[i][0] = -1;
        Game.gridSizeTable[i][1] = -1;
        Game.gridSizeTable[i][2] = -1;
      }
      if (Game.tasks != null)
        for (int i = 0; i < Game.tasks.size(); i++) {
          ItemData item = (ItemData)Game.tasks.elementAt(i);
          if (item.grid != null) {
            // Each task with a grid takes the first free row: task 2 holding a 3x4 grid gets {2,
            // 3, 4}.
            for (int j = 0; j < Game.gridSizeTable.length; j++) {
              if (Game.gridSizeTable[j][0] == -1) {
                Game.gridSizeTable[j][0] = i;
                Game.gridSizeTable[j][1] = item.grid.length;
                Game.gridSizeTable[j][2] = item.grid[0].length;
                break;
              }
            }
          }
        }
      // The whole table is written, every column of every row including the -1 rows.
      for (int i = 0; i < Game.gridSizeTable.length; i++) {
        for (int j = 0; j < Game.gridSizeTable[0].length; j++)
          dataOut.writeInt(Game.gridSizeTable[i][j]);
      }
      // Per task: done, itemId, two grid parameters, the grid values row by row when the task has
      // a grid, then param14. The grid's size is not written here; loadState gets it from the
      // table above.
      if (Game.tasks != null) {
        for (int i = 0; i < Game.tasks.size(); i++) {
          ItemData item = (ItemData)Game.tasks.elementAt(i);

          dataOut.writeInt(item.done);
          dataOut.writeInt(item.itemId);
          dataOut.writeInt(item.gridParam2);
          dataOut.writeInt(item.gridParam3);
          // grid[0].length is used for every row, so all rows of a grid are taken to be the same
          // length.
          if (item.grid != null) {
            for (int j = 0; j < item.grid.length; j++)
              for (int k = 0; k < item.grid[0].length; k++) {
                dataOut.writeInt(item.grid[j][k]);
              }
          }
          dataOut.writeInt(item.param14);
        }
      }
      // progressFlags close the record; loadState reads them last.
      for (int i = 0; i < progressFlags.length; i++) {
        dataOut.writeInt(progressFlags[i]);
      }

      saveData = byteOut.toByteArray();
      byteOut.close();
      dataOut.close();
    } catch (Exception ex) {
      System.out.println(new StringBuffer("save game  error").append(ex).toString());
    }

    // Stored under stateNamePrefix, apart from the main record, with the same one-record update as
    // saveGame.
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore(stateNamePrefix + slotIndex, true);

      if (store.getNumRecords() > 0)
        store.setRecord(1, saveData, 0, saveData.length);
      else {
        store.addRecord(saveData, 0, saveData.length);
      }
      store.closeRecordStore();
    }
    catch (Exception e) {
      closeStore(store);
    }
  }

  /**
   * Restores the main record written by saveGame, field by field in the same order, straight into
   * the Game, GameData and WorldData statics. Returns false when the store has no record or any
   * read fails; a failure part way leaves the fields read so far already changed. Opening with
   * create set to true makes an empty store for a slot that had none.
   */
  public static boolean loadGame(int slotIndex) {
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore(saveNamePrefix + slotIndex, true);
      if (store.getNumRecords() <= 0) {
        store.closeRecordStore();
        return false;
      }
      byte[] loadData = store.getRecord(1);
      ByteArrayInputStream byteIn = new ByteArrayInputStream(loadData);
      DataInputStream dataIn = new DataInputStream(byteIn);

      // skip the saved timestamp
      dataIn.readUTF();
      dataIn.readUTF();
      dataIn.readUTF();
      dataIn.readUTF();
      dataIn.readUTF();
      dataIn.readUTF();

      // readByte is signed, so a stored stage or scene above 127 comes back negative.
      Game.stageIndex = dataIn.readByte();
      Game.sceneIndex = dataIn.readByte();
      Game.hp = dataIn.readInt();
      Game.currentMp = dataIn.readInt();
      Game.currentSp = dataIn.readInt();
      Game.currentExp = dataIn.readInt();
      Game.maxExp = dataIn.readInt();
      Game.level = dataIn.readInt();
      Game.baseMaxHp = dataIn.readInt();
      Game.baseMaxMp = dataIn.readInt();
      Game.baseMaxSp = dataIn.readInt();
      Game.baseAttack = dataIn.readInt();
      Game.baseDefense = dataIn.readInt();
      Game.baseCritical = dataIn.readInt();
      Game.baseDodge = dataIn.readInt();
      Game.titleIndex = dataIn.readInt();
      Game.equippedWeapon = dataIn.readInt();
      Game.equippedClothes = dataIn.readInt();
      Game.skillCount = dataIn.readInt();
      Game.kills = dataIn.readInt();
      Game.playerCounter3 = dataIn.readInt();
      Game.playerCounter4 = dataIn.readInt();
      Game.playerCounter5 = dataIn.readInt();

      // These counts are what loadState uses to decide how many entries to add to each list.
      Game.weaponCount = dataIn.readInt();
      Game.hatCount = dataIn.readInt();
      Game.clothesCount = dataIn.readInt();
      Game.artifactCount = dataIn.readInt();
      Game.taskCount = dataIn.readInt();
      Game.bagCount = dataIn.readInt();

      Game.storyFlag1 = dataIn.readBoolean();
      Game.storyFlag2 = dataIn.readBoolean();
      Game.storyFlag3 = dataIn.readBoolean();
      Game.storyFlag4 = dataIn.readBoolean();

      GameData.unlockA = dataIn.readInt();
      GameData.unlockB = dataIn.readInt();
      GameData.unlockC = dataIn.readInt();
      WorldData.worldStat4 = dataIn.readInt();
      WorldData.worldStat5 = dataIn.readInt();
      WorldData.worldStat6 = dataIn.readInt();
      WorldData.worldStat7 = dataIn.readInt();
      WorldData.worldStat8 = dataIn.readInt();

      Game.equippedHat = dataIn.readInt();
      Game.equippedArtifact = dataIn.readInt();

      Game.storyProgress[0] = dataIn.readByte();
      Game.storyProgress[1] = dataIn.readByte();

      // The tables must already exist with their save-time lengths; each loop reads as many values
      // as the current array holds.
      for (int i = 0; i < WorldData.byteRows[1].length; i++)
        WorldData.byteRows[1][i] = dataIn.readByte();
      for (int i = 0; i < Game.positionMap.length; i++) {
        for (int j = 0; j < Game.positionMap[i].length; j++) {
          Game.positionMap[i][j] = dataIn.readByte();
        }
      }
      for (int i = 0; i < Game.byteValues1.length; i++) {
        Game.byteValues1[i] = dataIn.readByte();
      }
      for (int i = 0; i < Game.byteValues2.length; i++) {
        Game.byteValues2[i] = dataIn.readByte();
      }
      for (int i = 0; i < Game.intTable.length; i++) {
        Game.intTable[i][0] = dataIn.readInt();
      }
      for (int i = 0; i < Game.shortcuts.length; i++) {
        Game.shortcuts[i] = dataIn.readInt();
      }
      for (int i = 0; i < Game.intGrid.length; i++) {
        for (int j = 0; j < Game.intGrid[i].length; j++)
          Game.intGrid[i][j] = dataIn.readInt();
      }
      for (int i = 0; i < Game.pairValuesFirst.length; i++) {
        Game.pairValuesFirst[i] = dataIn.readInt();
        Game.pairValuesSecond[i] = dataIn.readInt();
      }
      for (int i = 0; i < Game.byteValues3.length; i++) {
        Game.byteValues3[i] = dataIn.readByte();
      }
      for (int i = 0; i < WorldData.stateRows.length; i++) {
        WorldData.stateRows[i][1] = dataIn.readByte();
      }
      for (int i = 0; i < WorldData.intPairs.length; i++) {
        WorldData.intPairs[i][0] = dataIn.readInt();
        WorldData.intPairs[i][1] = dataIn.readInt();
      }
      byteIn.close();
      dataIn.close();
      store.closeRecordStore();
      return true; } catch (Exception ex) {
      closeStore(store);
      System.out.println(new StringBuffer("read game  error").append(ex).toString());
    }
    return false;
  }

  /**
   * Restores the companion record: it appends blank entries through Game.addItem and Game.addTask,
   * one per count loadGame restored, then overwrites their fields in saved order, so call it after
   * loadGame for the same slot. Reads follow each list's size after the adds, so they line up with
   * saveState's data only when the list held no entries beforehand.
   */
  public static boolean loadState(int slotIndex)
  {
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore(stateNamePrefix + slotIndex, true);
      if (store.getNumRecords() <= 0) {
        store.closeRecordStore();
        return false;
      }
      byte[] loadData = store.getRecord(1);
      ByteArrayInputStream byteIn = new ByteArrayInputStream(loadData);
      DataInputStream dataIn = new DataInputStream(byteIn);

      for (int i = 0; i < Game.skillNames.length; i++) {
        Game.skillNames[i] = dataIn.readUTF();
      }

      // A zero count skips the list entirely, reading nothing and leaving Game.weapons untouched.
      if (Game.weaponCount != 0) {
        for (int i = 0; i < Game.weaponCount; i++) {
          // The arguments only create a placeholder; every field saveState wrote is overwritten
          // just below.
          Game.addItem(0, 0, "", 0);
        }
        for (int i = 0; i < Game.weapons.size(); i++) {
          ItemData item = (ItemData)Game.weapons.elementAt(i);
          item.name = dataIn.readUTF();
          item.detailText = dataIn.readUTF();
          item.desc = dataIn.readUTF();
          item.itemId = dataIn.readInt();
          item.level = dataIn.readInt();
          item.attack = dataIn.readInt();
          item.defense = dataIn.readInt();
          item.critical = dataIn.readInt();
          item.dodge = dataIn.readInt();
          item.hp = dataIn.readInt();
          item.mp = dataIn.readInt();
          item.kind = dataIn.readInt();
          item.param10 = dataIn.readInt();
          item.param11 = dataIn.readInt();
          item.param12 = dataIn.readInt();
          item.param13 = dataIn.readInt();
          item.param14 = dataIn.readInt();
          item.param15 = dataIn.readInt();
          item.param16 = dataIn.readInt();
        }
      }

      if (Game.hatCount != 0) {
        for (int i = 0; i < Game.hatCount; i++) {
          Game.addItem(1, 0, "", 0);
        }
        for (int i = 0; i < Game.hats.size(); i++) {
          ItemData item = (ItemData)Game.hats.elementAt(i);
          item.name = dataIn.readUTF();
          item.detailText = dataIn.readUTF();
          item.desc = dataIn.readUTF();
          item.itemId = dataIn.readInt();
          item.level = dataIn.readInt();
          item.attack = dataIn.readInt();
          item.defense = dataIn.readInt();
          item.critical = dataIn.readInt();
          item.dodge = dataIn.readInt();
          item.hp = dataIn.readInt();
          item.mp = dataIn.readInt();
          item.kind = dataIn.readInt();
          item.param10 = dataIn.readInt();
          item.param11 = dataIn.readInt();
          item.param12 = dataIn.readInt();
          item.param13 = dataIn.readInt();
          item.param14 = dataIn.readInt();
          item.param15 = dataIn.readInt();
          item.param16 = dataIn.readInt();
        }
      }

      if (Game.clothesCount != 0) {
        for (int i = 0; i < Game.clothesCount; i++) {
          Game.addItem(2, 0, "", 0);
        }
        for (int i = 0; i < Game.clothes.size(); i++) {
          ItemData item = (ItemData)Game.clothes.elementAt(i);
          item.name = dataIn.readUTF();
          item.detailText = dataIn.readUTF();
          item.desc = dataIn.readUTF();
          item.itemId = dataIn.readInt();
          item.level = dataIn.readInt();
          item.attack = dataIn.readInt();
          item.defense = dataIn.readInt();
          item.critical = dataIn.readInt();
          item.dodge = dataIn.readInt();
          item.hp = dataIn.readInt();
          item.mp = dataIn.readInt();
          item.kind = dataIn.readInt();
          item.param10 = dataIn.readInt();
          item.param11 = dataIn.readInt();
          item.param12 = dataIn.readInt();
          item.param13 = dataIn.readInt();
          item.param14 = dataIn.readInt();
          item.param15 = dataIn.readInt();
          item.param16 = dataIn.readInt();
        }
      }

      if (Game.artifactCount != 0) {
        for (int i = 0; i < Game.artifactCount; i++) {
          Game.addItem(3, 0, "", 0);
        }
        for (int i = 0; i < Game.artifacts.size(); i++) {
          ItemData item = (ItemData)Game.artifacts.elementAt(i);
          item.name = dataIn.readUTF();
          item.detailText = dataIn.readUTF();
          item.desc = dataIn.readUTF();
          item.itemId = dataIn.readInt();
          item.level = dataIn.readInt();
          item.attack = dataIn.readInt();
          item.defense = dataIn.readInt();
          item.critical = dataIn.readInt();
          item.dodge = dataIn.readInt();
          item.hp = dataIn.readInt();
          item.mp = dataIn.readInt();
          item.kind = dataIn.readInt();
          item.param10 = dataIn.readInt();
          item.param11 = dataIn.readInt();
          item.param12 = dataIn.readInt();
          item.param13 = dataIn.readInt();
          item.param14 = dataIn.readInt();
          item.param15 = dataIn.readInt();
          item.param16 = dataIn.readInt();
        }
      }

      // Bag placeholders get the loop index and 1 as arguments, then are filled from the
      // two-string layout saveState used.
      if (Game.bagCount != 0) {
        for (int i = 0; i < Game.bagCount; i++) {
          Game.addItem(4, i, "", 1);
        }
        for (int i = 0; i < Game.bag.size(); i++) {
          ItemData item = (ItemData)Game.bag.elementAt(i);
          item.name = dataIn.readUTF();
          item.desc = dataIn.readUTF();
          item.itemId = dataIn.readInt();
          item.level = dataIn.readInt();
          item.attack = dataIn.readInt();
          item.defense = dataIn.readInt();
          item.critical = dataIn.readInt();
          item.dodge = dataIn.readInt();
          item.hp = dataIn.readInt();
          item.mp = dataIn.readInt();
          item.kind = dataIn.readInt();
          item.param10 = dataIn.readInt();
          item.param11 = dataIn.readInt();
          item.param12 = dataIn.readInt();
          item.param13 = dataIn.readInt();
          item.param14 = dataIn.readInt();
          item.param15 = dataIn.readInt();
          item.param16 = dataIn.readInt();
        }
      }

      // The grid-size table is read before the tasks so each task can find its grid dimensions.
      for (int i = 0; i < Game.gridSizeTable.length; i++) {
        for (int j = 0; j < Game.gridSizeTable[0].length; j++)
          Game.gridSizeTable[i][j] = dataIn.readInt();
      }
      if (Game.taskCount != 0) {
        for (int i = 0; i < Game.taskCount; i++) {
          Game.addTask(0, 0, 0, 1, null, -1);
        }
        for (int i = 0; i < Game.tasks.size(); i++) {
          ItemData item = (ItemData)Game.tasks.elementAt(i);
          item.done = dataIn.readInt();
          item.itemId = dataIn.readInt();
          item.gridParam2 = dataIn.readInt();
          item.gridParam3 = dataIn.readInt();
          // A task whose index matches column 0 of a table row gets a new grid of that row's size:
          // row {2, 3, 4} gives task 2 a 3x4 grid and twelve ints are read into it.
          for (int j = 0; j < Game.gridSizeTable.length; j++) {
            if (Game.gridSizeTable[j][0] == i) {
              item.grid = new int[Game.gridSizeTable[j][1]][Game.gridSizeTable[j][2]];
              break;
            }
          }
          if (item.grid != null) {
            for (int j = 0; j < item.grid.length; j++)
              for (int k = 0; k < item.grid[0].length; k++) {
                item.grid[j][k] = dataIn.readInt();
              }
          }
          item.param14 = dataIn.readInt();
        }
      }
      // Cleared back to -1 once the tasks are rebuilt, so no task indexes from this record stay in
      // the shared table.
      for (int i = 0; i < Game.gridSizeTable.length; i++) {
        Game.gridSizeTable[i][0] = -1;
        Game.gridSizeTable[i][1] = -1;
        Game.gridSizeTable[i][2] = -1;
      }
      // Read last, matching their place at the end of saveState's record.
      for (int i = 0; i < progressFlags.length; i++) {
        progressFlags[i] = dataIn.readInt();
      }
      byteIn.close();
      dataIn.close();
      store.closeRecordStore();
      return true; } catch (Exception ex) {
      closeStore(store);
      System.out.println(new StringBuffer("read game  error 1111111111").append(ex).toString());
    }
    return false;
  }

  /**
   * Reads one boolean per WorldData.titleFlags entry from a fixed-name store shared by all slots.
   * An empty store leaves the flags unchanged; on a read failure the entries already read keep
   * their new values and the store is closed.
   */
  public static void loadTitleFlags()
  {
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore("QingJian_II_Title", true);
      if (store.getNumRecords() > 0) {
        byte[] loadData = store.getRecord(1);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(loadData);
        DataInputStream dataIn = new DataInputStream(byteIn);
        for (int i = 0; i < WorldData.titleFlags.length; i++) {
          WorldData.titleFlags[i] = dataIn.readBoolean();
        }
        byteIn.close();
        dataIn.close();
      }
      store.closeRecordStore();
      store = null;
    } catch (Exception e) {
      closeStore(store);
    }
  }

  /**
   * Writes every title flag as a boolean to the same fixed-name store, replacing record 1 or
   * adding it on first use; errors are not reported.
   */
  public static void saveTitleFlags() {
    byte[] saveData = null;
    try {
      ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
      DataOutputStream dataOut = new DataOutputStream(byteOut);

      for (int i = 0; i < WorldData.titleFlags.length; i++) {
        dataOut.writeBoolean(WorldData.titleFlags[i]);
      }
      saveData = byteOut.toByteArray();
      byteOut.close();
      dataOut.close();
    }
    catch (Exception e) {
    }
    RecordStore store = null;
    try {
      store = RecordStore.openRecordStore("QingJian_II_Title", true);
      if (store.getNumRecords() > 0)
        store.setRecord(1, saveData, 0, saveData.length);
      else {
        store.addRecord(saveData, 0, saveData.length);
      }
      store.closeRecordStore();
    }
    catch (Exception e) {
      closeStore(store);
    }
  }

  // detects a second press of the same direction within 300 ms
  public static void handleKeyPress(int keyCode) {
    // lastPressTime moves on every call whatever the key, so the interval is measured from the
    // previous key of any kind.
    previousPressTime = lastPressTime;
    lastPressTime = System.currentTimeMillis();
    long interval = lastPressTime - previousPressTime;
    // Example: presses at 1000 ms and 1250 ms give 250, so the direction is checked; a gap of 301
    // ms clears the flag.
    if (interval > 300L) {
      quickPress = false;
    } else
      switch (keyCode)
      {
      // An arrow key and its number-key twin map to the same direction code; keys outside these
      // eight leave quickPress as it was when the gap is within 300 ms.
      case FontConfig.UP:
      case FontConfig.KEY_2:
        if (pressedDirection != 2) {
          quickPress = false;
        } else
          quickPress = true;
        break;
      case FontConfig.LEFT:
      case FontConfig.KEY_4:
        if (pressedDirection != 0) {
          quickPress = false;
        } else
          quickPress = true;
        break;
      case FontConfig.RIGHT:
      case FontConfig.KEY_6:
        if (pressedDirection != 1) {
          quickPress = false;
        } else
          quickPress = true;
        break;
      case FontConfig.DOWN:
      case FontConfig.KEY_8:
        if (pressedDirection != 3)
          quickPress = false;
        else
          quickPress = true;
      }
  }
}
