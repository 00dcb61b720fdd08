/*
 * Draws the game's menu screens on Game.graphics and turns key presses into changes of shared Game
 * state for the upgrade and item screens. The class keeps no per-instance state. The draw methods
 * read static Game fields (cursor, subCursor, menuOpen, menuState, subState, menuCategory,
 * screenId) to choose what to show. The two key handlers only change those fields, so a key's
 * effect appears on the next draw. Menu artwork is loaded lazily into menuImages and fontImages
 * and dropped by unload, after which it reloads on next use. The lottery keeps its own step
 * counter in gachaStep, which drawItemScreen advances on frames and handleItemScreenKey advances
 * on confirm presses.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.FontConfig;
import unnamed.GameScreens;
import unnamed.GameUtil;
import unnamed.UiTextRenderer;

/**
 * 菜单画面的绘制与按键处理。
 */
public final class MenuRenderer {

    /**
     * Artwork filled by loadMenuImages. The indices used below are: 3 is a category row
     * background, 4 a highlighted list row, 5 a plain list row, 7 the image passed to the shortcut
     * dialog, 8 a status stat row, 9 a sheet of category labels and 10 a sheet of category icons.
     * When drawHelpScreen finds this null, it fills it instead with two images of its own.
     */
    private static Image[] menuImages = null;
    /**
     * Two label strips for the main menu carousel. Index 0 holds the larger labels in 20-pixel
     * rows and is used for the resting centre label. Index 1 holds the smaller labels in 15-pixel
     * rows, used for neighbours and for the centre while it slides.
     */
    private static Image[] fontImages = null;

    // 菜单标签在字体图中的帧序号
    private static int[] frameIndices = {0, 1, 2, 3, 4, 5, 6, 7, 8, 0, 1};

    /**
     * Step of the lottery state machine in drawItemScreen. The steps used are 0, 1, 2, 5, 6 and 7,
     * and every other value just returns. handleItemScreenKey resets it to 0 when the lottery opens
     * or closes.
     */
    private static int gachaStep = 0;
    /**
     * Text shown on the lottery card by drawGachaText. Each lottery step replaces it, and closing
     * the lottery sets it back to null.
     */
    private static String gachaText = null;
    /**
     * This is true while the lottery card is on screen. drawItemScreen then skips the two list
     * panels, and handleItemScreenKey skips its final page reset.
     */
    private static boolean gachaShown = false;

    /**
     * Dropping both arrays is enough to force a reload, because loadMenuImages and drawMainMenu
     * load only when their array is null. GameScreens.releaseImages frees that class's images, and
     * System.gc then asks the VM to reclaim them.
     */
    public static void unload() {
        menuImages = null;
        fontImages = null;
        GameScreens.releaseImages();
        System.gc();
    }

    /**
     * The early return makes this cheap to call from every panel method on every frame. It also
     * means that any non-null array, whatever its length, is left as it is.
     */
    private static void loadMenuImages() {
        if (menuImages != null) return;
        menuImages = new Image[11];
        for (int i = 0; i < menuImages.length; i++) {
            // File mapping for the eleven slots: slots 0 to 7 load h0 to h7, slot 8 loads menu1
            // and slot 10 loads equip. Slot 9 falls to the last branch and loads h8, because it
            // uses i - 1 (9 - 1 = 8).
            if (i < 8) {
                menuImages[i] = GameUtil.loadImage(
                        new StringBuffer().append("/menu/h").append(i).append(".png").toString());
            } else if (i == 8) {
                menuImages[8] = GameUtil.loadImage("/menu/menu1.png");
            } else if (i == 10) {
                menuImages[10] = GameUtil.loadImage("/menu/equip.png");
            } else {
                menuImages[i] = GameUtil.loadImage(
                        new StringBuffer().append("/menu/h").append(i - 1).append(".png").toString());
            }
        }
    }

    // ===== 主菜单 =====
    public static void drawMainMenu() {
        // The full-screen title bar is drawn first so the carousel and panel are layered on top of
        // it.
        GameScreens.drawTitleBar(0, 0, 240, 320, 1);
        // The label strips are loaded on the first call only. loadMenuImages does not cover them,
        // so this method is the only place that fills fontImages.
        if (fontImages == null) {
            fontImages = new Image[2];
            for (int i = 0; i < fontImages.length; i++) {
                fontImages[i] = GameUtil.loadImage(
                        new StringBuffer().append("/menu/font").append(i).append(".png").toString());
            }
        }

        // 横向轮播菜单
        if (fontImages != null) {
            // The carousel sits 12 pixels above the banner line that the panels below are measured
            // from.
            int baseY = GameScreens.bannerY - 12;
            // slideDirection 1 slides the row one way and slideDirection 2 the other, 12 pixels per
            // frame. When the offset passes the spacing between two labels, the cursor steps and
            // the slide ends.
            if (Game.slideDirection == 1) {
                // The limit is 15 plus half of each of the two tab widths, which is the distance
                // between two label centres. For example, with tab widths 40 and 30 the limit is
                // 15 + 20 + 15 = 50. The offset moves -12, -24, -36, -48, -60 over five frames,
                // and on the sixth frame -60 fails the test, so the slide ends.
                if (Game.scrollOffset > -(15 + (GameScreens.tabRects[1][2] >> 1) + (GameScreens.tabRects[0][2] >> 1)))
                    Game.scrollOffset -= 12;
                else {
                    Game.scrollOffset = 0;
                    Game.slideDirection = 0;
                    // Sliding in direction 1 moves the cursor back by one and wraps from 1 to 9
                    // (frameIndices.length - 2).
                    Game.cursor = Game.cursor - 1 < 1 ? frameIndices.length - 2 : Game.cursor - 1;
                    // Pages are reset so the panel for the new cursor starts its paged text from
                    // the first page.
                    UiTextRenderer.resetPages(false);
                }
            } else if (Game.slideDirection == 2) {
                if (Game.scrollOffset < 15 + (GameScreens.tabRects[1][2] >> 1) + (GameScreens.tabRects[0][2] >> 1))
                    Game.scrollOffset += 12;
                else {
                    Game.scrollOffset = 0;
                    Game.slideDirection = 0;
                    // Sliding in direction 2 moves the cursor forward by one and wraps from 9 back
                    // to 1.
                    Game.cursor = Game.cursor + 1 > frameIndices.length - 2 ? 1 : Game.cursor + 1;
                    UiTextRenderer.resetPages(false);
                }
            }

            int idx;
            // Three labels are drawn: left neighbour, centre and right neighbour. scrollOffset is
            // subtracted from every x, so all three move together during a slide.
            for (idx = Game.cursor-1; idx <= Game.cursor+1; idx++) {
                if (idx == Game.cursor) {
                    // While sliding, the centre label uses the small 15-pixel strip so it matches
                    // its neighbours. At rest it switches to the 20-pixel strip and is drawn 2
                    // pixels lower.
                    if (Game.slideDirection != 0)
                        GameUtil.drawRegion(Game.graphics, fontImages[1],
                                120 - Game.scrollOffset, baseY,
                                0, frameIndices[idx] * 15, 31, 15, 33);
                    else
                        GameUtil.drawRegion(Game.graphics, fontImages[0],
                                120 - Game.scrollOffset, baseY + 2,
                                0, frameIndices[idx] * 20, 39, 20, 33);
                } else if (idx == Game.cursor + 1) {
                    // The right neighbour sits one label spacing to the right of the centre at x =
                    // 120. Here 135 is 120 + 15, and the half tab widths make up the rest of the
                    // spacing.
                    GameUtil.drawRegion(Game.graphics, fontImages[1],
                            135 + (GameScreens.tabRects[1][2] >> 1) + (GameScreens.tabRects[0][2] >> 1) - Game.scrollOffset,
                            baseY, 0, frameIndices[idx] * 15, 31, 15, 33);
                } else if (idx == Math.abs(Game.cursor - 1)) {
                    // The left neighbour mirrors the right one: 105 is 120 - 15, minus the same
                    // two half tab widths.
                    GameUtil.drawRegion(Game.graphics, fontImages[1],
                            105 - (GameScreens.tabRects[1][2] >> 1) - (GameScreens.tabRects[0][2] >> 1) - Game.scrollOffset,
                            baseY, 0, frameIndices[Math.abs(idx)] * 15, 31, 15, 33);
                }
            }
        }

        // 菜单内容
        loadMenuImages();
        // Each cursor value from 1 to 9 opens its own panel below the carousel. Cursor 9 is the
        // shop, which is why the back key in handleUpgradeKey returns with cursor set to 9.
        if (menuImages != null) {
            // Panels start at different offsets below GameScreens.bannerY, from +0 to +20, to fit
            // their own headers.
            switch (Game.cursor) {
            case 1: // 状态
                UiTextRenderer.drawOutlinedText(Game.graphics, "5\u952e\u9009\u62e9\u79f0\u53f7", -1, 313, 0xF9E0C9, 0x351B04, 36);
                drawStatusPanel(GameScreens.bannerY);
                break;
            case 2:
                drawEquipCategories(GameScreens.bannerY + 20);
                break;
            case 3:
                drawItemCategories(GameScreens.bannerY + 20);
                break;
            case 4: // 技能
                drawSkillPanel(GameScreens.bannerY + 5, 4);
                break;
            case 5: // 任务
                drawTaskList(GameScreens.bannerY + 15, 5);
                break;
            case 6:
                drawSynthesisCategories(GameScreens.bannerY + 10, 5);
                break;
            case 7: { // 角色介绍
                int cy = GameScreens.bannerY + 10;
                loadMenuImages();
                // Java's - binds tighter than >>, so this is (320 - cy - 30) / 2. Two panels of
                // this height fill the space below the banner. For example, cy = 60 gives ph =
                // 115.
                int ph = 320 - cy - 30 >> 1;
                // Source regions {x, y, width, height} for the four portraits, indexed by
                // subCursor in the same order as avatarImages and texts. subCursor must therefore
                // be 0 to 3 here.
                int[][] rects = {{0,0,121,115},{0,0,151,121},{0,0,139,113},{0,0,126,120}};
                String[] texts = {
                    "\u7476\u6d1b\uff1a\u672c\u4e3a\u4eba\u65cf\uff0c\u9ec4\u5e1d\u5927\u5c06\u9b3c\u5bb9\u533a\u7684\u5973\u513f\u3002\u88ab\u9b54\u738b\u6b3a\u9a97\u6210\u4e3a\u9b54\u65cf\u3002",
                    "\u5e94\u9f99\uff1a\u6c34\u795e\uff0c\u5c45\u4f4f\u5728\u4e0d\u5468\u5c71\u3002\u5bf9\u5973\u9b43\u4e00\u89c1\u949f\u60c5\uff0c\u4ece\u6b64\u8ddf\u968f\u82cd\u7fbd\u8e0f\u4e0a\u9664\u9b54\u4e4b\u8def\u3002",
                    "\u51cc\u6670\uff1a\u86a9\u5c24\u7684\u5973\u513f\uff0c\u4e3a\u4e86\u523a\u6740\u67ab\u800c\u63a5\u8fd1\u82cd\u7fbd\u3002\u5584\u4e8e\u4f7f\u7528\u96f7\u7cfb\u6cd5\u672f\u3002",
                    "\u5973\u9b43\uff1a\u957f\u5927\u540e\u7684\u5973\u5a03\uff0c\u8ddf\u968f\u4e5d\u5929\u7384\u5973\u5b66\u4e60\u6cd5\u5c5e\uff0c\u5929\u751f\u5bf9\u706b\u6709\u8d85\u4eba\u7684\u638c\u63a7\u529b\u3002"
                };
                // The portraits are kept in a Game field, not in this class, so unload does not
                // drop them. They load once on first view.
                if (Game.avatarImages == null) {
                    Game.avatarImages = new Image[4];
                    Game.avatarImages[0] = GameUtil.loadImage("/touxiang/yaoluo.png");
                    Game.avatarImages[1] = GameUtil.loadImage("/touxiang/yinglong.png");
                    Game.avatarImages[2] = GameUtil.loadImage("/touxiang/lingxi.png");
                    Game.avatarImages[3] = GameUtil.loadImage("/touxiang/nvba.png");
                }
                GameScreens.drawPanel(3, 30, cy, 180, ph, false);
                // The portrait is anchored at x = 120, 5 pixels above the bottom edge of the upper
                // panel. 33 is the MIDP value of HCENTER | BOTTOM, which puts the portrait's lower
                // edge there.
                GameUtil.drawRegion(Game.graphics, Game.avatarImages[Game.subCursor],
                        120, cy + ph - 5,
                        rects[Game.subCursor][0], rects[Game.subCursor][1],
                        rects[Game.subCursor][2], rects[Game.subCursor][3], 33);
                // The lower panel starts 5 pixels below the upper one and has the same height, ph.
                GameScreens.drawPanel(1, 30, cy + ph + 5, 180, ph, false);
                // The wrapped text is inset 22 pixels from the panel top (17 + 5) and gets 15
                // pixels less height than the panel.
                UiTextRenderer.drawWrappedPage(Game.graphics, texts[Game.subCursor],
                        30, cy + ph + 17 + 5, 180, ph - 15, false, 0x2B2B2B);
                UiTextRenderer.drawOutlinedText(Game.graphics, "\u4e0a\u4e0b\u952e\u67e5\u770b\u8bf4\u660e", -1, 318, 0xFCF1AA, 0x553243, 36);
                break;
            }
            case 8:
                // Cursor 8 shows a paged text body instead of a list. drawTextPage handles the
                // layout and page display.
                drawTextPage(GameData.introText);
                break;
            case 9: // 商店
                drawShop(GameScreens.bannerY + 5, 4);
                break;
            }
        }
    }

    // --- 状态面板 ---
    private static void drawStatusPanel(int bannerY) {
        loadMenuImages();
        if (menuImages == null) return;

        int y = bannerY;
        // The sections are stacked downward from the banner. ny is below image 0 (the bars block),
        // ty is below image 1 (the title strip), and ay is below four stat rows of image 8 plus 10
        // pixels. For example, if image 8 is 20 pixels tall, ay = ty + 80 + 10.
        int ny = GameScreens.bannerY + menuImages[0].getHeight();
        int ty = ny + menuImages[1].getHeight();
        int ay = ty + (menuImages[8].getHeight() << 2) + 10;

        // Java's - binds tighter than >>, so this is (240 - width) / 2, which centres the image. A
        // 200-pixel image gives x = 20, and the bars below start 109 pixels right of that edge.
        GameUtil.drawImage(Game.graphics, menuImages[0], 240 - menuImages[0].getWidth() >> 1, y);
        // Each bar is at most 72 pixels long and scales as current * 72 / max. For example, hp 50
        // of 200 gives 18 pixels. getMaxHp must not return zero, or the integer division throws
        // ArithmeticException.
        GameUtil.fillRect(Game.graphics, 0xFF0000, (240-menuImages[0].getWidth()>>1)+109, y+16, Game.hp*72/Game.getMaxHp(), 3);
        GameUtil.drawNumber(Game.graphics, Game.digitImage, Game.hp, 147, y+6, 7, 7, 0);
        // Each row is current value, then a 7x7 separator cell taken from digitImage at source x
        // 70 and placed at x 171, then the maximum at x 179.
        GameUtil.drawSprite(Game.graphics, Game.digitImage, 171, y+6, 7, 7, 70, 0);
        GameUtil.drawNumber(Game.graphics, Game.digitImage, Game.getMaxHp(), 179, y+6, 7, 7, 0);
        GameUtil.fillRect(Game.graphics, 0x1F08FB, (240-menuImages[0].getWidth()>>1)+109, y+32, Game.currentMp*72/Game.getMaxMp(), 3);
        GameUtil.drawNumber(Game.graphics, Game.digitImage, Game.currentMp, 147, y+24, 7, 7, 0);
        GameUtil.drawSprite(Game.graphics, Game.digitImage, 171, y+24, 7, 7, 70, 0);
        GameUtil.drawNumber(Game.graphics, Game.digitImage, Game.getMaxMp(), 179, y+24, 7, 7, 0);
        // The experience row is drawn only when expShown is set. Its y offset of 47 is kept
        // even when it is hidden, so the SP row below does not move.
        if (Game.expShown) {
            GameUtil.fillRect(Game.graphics, 0xFFFF00, (240-menuImages[0].getWidth()>>1)+109, y+47, Game.currentExp*72/Game.maxExp, 3);
            GameUtil.drawNumber(Game.graphics, Game.digitImage, Game.currentExp, 147, y+39, 7, 7, 0);
            GameUtil.drawSprite(Game.graphics, Game.digitImage, 171, y+39, 7, 7, 70, 0);
            GameUtil.drawNumber(Game.graphics, Game.digitImage, Game.maxExp, 179, y+39, 7, 7, 0);
        }
        GameUtil.fillRect(Game.graphics, 0xF504F2, (240-menuImages[0].getWidth()>>1)+109, y+63, Game.currentSp*72/Game.getMaxSp(), 3);
        GameUtil.drawNumber(Game.graphics, Game.digitImage, Game.currentSp, 147, y+55, 7, 7, 0);
        GameUtil.drawSprite(Game.graphics, Game.digitImage, 171, y+55, 7, 7, 70, 0);
        GameUtil.drawNumber(Game.graphics, Game.digitImage, Game.getMaxSp(), 179, y+55, 7, 7, 0);

        GameUtil.drawImage(Game.graphics, menuImages[1], 240 - menuImages[1].getWidth() >> 1, ny);
        // GameData.titleTable holds four strings per title. Entry id << 2 is the name; +1 and +2
        // form the description and +3 is a suffix, as used by drawEquipList and drawHelpScreen.
        UiTextRenderer.drawOutlinedText(Game.graphics,
                new StringBuffer().append("\u5f53\u524d\u79f0\u53f7\uff1a").append(GameData.titleTable[Game.titleIndex << 2]).toString(),
                -1, ty - 4, 0xF9E0C9, 0x351B04, 36);

        // labels and vals are parallel arrays of four, matching the four image-8 rows stacked
        // below ty.
        String[] labels = {"\u653b\u51fb\uff1a", "\u9632\u5fa1\uff1a", "\u66b4\u51fb\uff1a", "\u95ea\u907f\uff1a"};
        int[] vals = {Game.getAttack(), Game.getDefense(), Game.getCritical(), Game.getDodge()};
        for (int i = 0; i < 4; i++) {
            // Anchor 36 in drawOutlinedText makes its y the text's bottom edge. Drawing at the
            // bottom of row i minus 4 puts each label just inside its own row.
            GameUtil.drawImage(Game.graphics, menuImages[8], 240 - menuImages[8].getWidth() >> 1, ty + i*menuImages[8].getHeight());
            UiTextRenderer.drawOutlinedText(Game.graphics,
                    new StringBuffer().append(labels[i]).append(" ").append(vals[i]).toString(),
                    -1, ty + (i+1)*menuImages[8].getHeight() - 4, 0xF9E0C9, 0x351B04, 36);
        }

        GameUtil.drawImage(Game.graphics, menuImages[2], 240 - menuImages[2].getWidth() >> 1, ay);
        // The gold amount is left-anchored at x = 130 and drawn 22 pixels below the top of image
        // 2.
        UiTextRenderer.drawOutlinedText(Game.graphics,
                new StringBuffer().append(" ").append(Game.gold).toString(),
                130, ay + 22, 0xF9E0C9, 0x351B04, 36);
    }

    // --- 选项列表 ---
    private static void drawEquipCategories(int startY) {
        loadMenuImages();
        if (menuImages == null) return;
        // labelRects are source regions {x, y, width, height} in the label sheet (menuImages[9]).
        // iconRects are regions in the icon sheet (menuImages[10]). Each row i uses entry i from
        // both arrays.
        int[][] labelRects = {{0,90,36,18},{0,126,36,18},{0,108,36,18},{0,144,36,18}};
        int[][] iconRects = {{0,0,43,43},{86,0,43,43},{43,0,43,43},{129,0,43,43}};
        // The row pitch is the row image height plus 5 pixels of spacing, so row i starts at y +
        // gap * i.
        int y = startY; int gap = 5 + menuImages[3].getHeight();
        for (int i = 0; i < 4; i++) {
            GameUtil.drawImage(Game.graphics, menuImages[3], 240-menuImages[3].getWidth()>>1, y+gap*i);
            // By operator precedence the label x is (240 - width / 2) >> 1, i.e. 120 - width / 4.
            // A 36-pixel label gives 111. The label sits 14 pixels below the row top.
            GameUtil.drawSprite(Game.graphics, menuImages[9], 240-labelRects[i][2]/2>>1, 14+y+gap*i, labelRects[i][2], labelRects[i][3], labelRects[i][0], labelRects[i][1]);
            // The icon x is (240 - rowWidth + 6) >> 1, which is 3 pixels right of the row's left
            // edge. For example, a 200-pixel row gives 23, against a row edge at 20.
            GameUtil.drawSprite(Game.graphics, menuImages[10], 240-menuImages[3].getWidth()+6>>1, y+gap*i, iconRects[i][2], iconRects[i][3], iconRects[i][0], iconRects[i][1]);
        }
        // subCursor wraps from 0 to 3 in handleUpgradeKey, matching the four rows drawn here.
        GameScreens.drawIconAnimation(240-menuImages[3].getWidth()>>1, y+gap*Game.subCursor);
    }

    /**
     * Same layout as drawEquipCategories, but with a different set of four label and icon regions
     * from the same two sheets. The highlight again follows subCursor, so subCursor must be 0 to 3
     * for the marker to land on a drawn row.
     */
    private static void drawItemCategories(int startY) {
        loadMenuImages();
        if (menuImages == null) return;
        int[][] labelRects = {{0,162,36,18},{0,180,36,18},{0,198,36,18},{0,216,36,18}};
        int[][] iconRects = {{172,0,43,43},{215,0,43,43},{258,0,43,43},{0,43,43,43}};
        int y = startY; int gap = 5 + menuImages[3].getHeight();
        for (int i = 0; i < 4; i++) {
            GameUtil.drawImage(Game.graphics, menuImages[3], 240-menuImages[3].getWidth()>>1, y+gap*i);
            GameUtil.drawSprite(Game.graphics, menuImages[9], 240-labelRects[i][2]/2>>1, 14+y+gap*i, labelRects[i][2], labelRects[i][3], labelRects[i][0], labelRects[i][1]);
            GameUtil.drawSprite(Game.graphics, menuImages[10], 240-menuImages[3].getWidth()+6>>1, y+gap*i, iconRects[i][2], iconRects[i][3], iconRects[i][0], iconRects[i][1]);
        }
        GameScreens.drawIconAnimation(240-menuImages[3].getWidth()>>1, y+gap*Game.subCursor);
    }

    // --- 5行列表 ---
    private static void drawSynthesisCategories(int startY, int count) {
        loadMenuImages();
        if (menuImages == null) return;
        int[][] labelRects = {{0,0,52,18},{0,18,52,18},{0,36,52,18},{0,54,52,18},{0,72,52,18}};
        int[][] iconRects = {{43,43,43,43},{86,43,43,43},{129,43,43,43},{172,43,43,43},{215,43,43,43}};
        int y = startY; int gap = 2 + menuImages[3].getHeight();
        for (int i = 0; i < 5; i++) {
            GameUtil.drawImage(Game.graphics, menuImages[3], 240-menuImages[3].getWidth()>>1, y+gap*i);
            GameUtil.drawSprite(Game.graphics, menuImages[9], 240-labelRects[i][2]/2>>1, 14+y+gap*i, labelRects[i][2], labelRects[i][3], labelRects[i][0], labelRects[i][1]);
            GameUtil.drawSprite(Game.graphics, menuImages[10], 240-menuImages[3].getWidth()+6>>1, y+gap*i, iconRects[i][2], iconRects[i][3], iconRects[i][0], iconRects[i][1]);
        }
        GameScreens.drawIconAnimation(240-menuImages[3].getWidth()>>1, y+gap*Game.subCursor);
    }

    // --- 技能面板 ---
    private static void drawSkillPanel(int startY, int pageSize) {
        loadMenuImages();
        // ph is half of the height left below startY after a 30-pixel margin. That height is
        // shared by an upper list panel and a lower description panel 5 pixels below it.
        int y = startY; int ph = 320-y-30>>1;
        int rowPitch = menuImages[5].getHeight()+5; int rowY = y+9;
        GameScreens.drawPanel(3, 30, y, 180, ph, false);
        GameScreens.drawPanel(1, 30, y+ph+5, 180, ph, false);
        for (int i = 0; i < 4; i++) {
            // Skills are shown four per page. The page start is (subCursor / 4) << 2 and the
            // highlighted slot is subCursor % 4. For example, subCursor 6 shows skills 4 to 7 with
            // slot 2 highlighted. Slots past skillCount show a placeholder row.
            if (i+(Game.subCursor/4<<2) < Game.skillCount) {
                if (i == Game.subCursor%4) {
                    GameUtil.drawImage(Game.graphics, menuImages[4], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
                    // The highlighted skill gets the selected row image, a light text colour and
                    // an appended marker string. The others use the plain row image and a dark
                    // colour.
                    UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append(Game.skillNames[i+(Game.subCursor/4<<2)]).append(" (^o^)").toString(), -1, rowY+i*rowPitch, 0xFEEFCE, -1, 0);
                } else {
                    GameUtil.drawImage(Game.graphics, menuImages[5], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
                    UiTextRenderer.drawOutlinedText(Game.graphics, Game.skillNames[i+(Game.subCursor/4<<2)], -1, rowY+i*rowPitch, 0x631B2E, -1, 0);
                }
                // The lower panel always shows the description of the skill at subCursor, not of
                // the row being drawn.
                UiTextRenderer.drawWrappedPage(Game.graphics, Game.skillDescs[Game.subCursor], 30, y+ph+5+5, 180, ph-5, false, 0x2B2B2B);
            } else {
                GameUtil.drawImage(Game.graphics, menuImages[5], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
                UiTextRenderer.drawOutlinedText(Game.graphics, "\u65e0\u6280\u80fd", -1, rowY+i*rowPitch, 0x631B2E, -1, 0);
            }
        }
        // The scroll bar sits 10 pixels right of the rows' right edge. Its total is clamped to at
        // least 1 so an empty skill list still has a valid range.
        GameScreens.drawScrollBar((240+menuImages[5].getWidth()>>1)+10, rowY-5, ph-10, Game.subCursor, Game.skillCount>0?Game.skillCount:1);
        // While menuOpen is set, a shortcut dialog for the selected skill is drawn over the list.
        // Game.shortcutSlot and Game.menuCategory are passed straight through.
        if (Game.menuOpen) {
            GameScreens.drawPanel(2, -10, 100, 260, 120, false);
            GameScreens.drawShortcutDialog(menuImages[7], Game.shortcutSlot, Game.menuCategory, Game.skillNames[Game.subCursor]);
        }
    }

    // --- 商店 ---
    private static void drawShop(int startY, int pageSize) {
        // names and descs are parallel arrays of seven shop entries. That count is repeated as the
        // literal 7 in the row test and the scroll-bar total below.
        String[] names = {"\u4e0d\u6b7b\u4e4b\u8eab", "\u91d1\u5e01\u5151\u6362", "\u9053\u5177\u5546\u5e97",
                "\u6740\u6c14\u65e0\u9650", "\u8363\u8a89\u65e0\u9650", "\u798f\u661f\u9ad8\u7167",
                "\u5347\u7ea7\u88c5\u5907"};
        String[] descs = {
            "\u8d2d\u4e70\u540e\u53ef\u83b7\u5f97\u4e0d\u6b7b\u4e4b\u8eab\uff0c\u6c38\u4e45\u65e0\u654c\u3002",
            "\u8fd8\u5728\u4e3a\u91d1\u94b1\u4e0d\u8db3\u70e6\u607c\u5417\uff1f\u9009\u62e9\u91d1\u5e01\u5151\u6362\u53ef\u8d2d\u4e70\u91d1\u5e01\u3002",
            "\u968f\u8eab\u643a\u5e26\u7684\u795e\u5947\u5546\u5e97\uff0c\u51fa\u552e\u5956\u5238\u548c\u9053\u5177\u3002",
            "\u66b4\u51fb\u7387\u63d0\u5347\u81f3\uff11\uff10\uff10\uff05\u3002\u9700\u8981\uff12\uff10\uff10\uff10\uff10\u91d1\u5e01\u3002",
            "\u83b7\u5f97\u6240\u6709\u79f0\u53f7\u3002\u9700\u8981\uff12\uff10\uff10\uff10\uff10\u91d1\u5e01\u3002",
            "\u6389\u5b9d\u7387\u63d0\u5347\u81f3\uff11\uff10\uff10\uff05\u3002\u9700\u8981\uff12\uff10\uff10\uff10\uff10\u91d1\u5e01\u3002",
            "\u63d0\u5347\u88c5\u5907\u7b49\u7ea7\u3002"
        };
        loadMenuImages();
        int y = startY; int ph = 320-y-30>>1;
        int rowPitch = menuImages[5].getHeight()+5; int rowY = y+9;
        GameScreens.drawPanel(3, 30, y, 180, ph, false);
        GameScreens.drawPanel(1, 30, y+ph+5, 180, ph, false);
        for (int i = 0; i < 4; i++) {
            // Shop entries use the same four-per-page scheme as the skill panel: page start
            // (subCursor / 4) << 2, highlighted slot subCursor % 4.
            int idx = i+(Game.subCursor/4<<2);
            GameUtil.drawImage(Game.graphics, menuImages[5], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
            if (idx < 7) {
                int color = 0x631B2E;
                if (i == Game.subCursor%4) {
                    color = 0xFEEFCE;
                    GameUtil.drawImage(Game.graphics, menuImages[4], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
                }
                UiTextRenderer.drawOutlinedText(Game.graphics, names[idx], -1, rowY+i*rowPitch, color, -1, 0);
                // descs is indexed by subCursor, so subCursor must stay below 7 for this line to
                // find an entry.
                UiTextRenderer.drawWrappedPage(Game.graphics, descs[Game.subCursor], 30, y+ph+5+5, 180, ph-5, false, 0x2B2B2B);
            }
        }
        GameScreens.drawScrollBar((240+menuImages[5].getWidth()>>1)+10, rowY-5, ph-10, Game.subCursor, 7);
        if (Game.menuOpen) {
            GameScreens.drawPanel(2, -10, 100, 260, 120, false);
            // purchaseState picks the dialog text. 1 asks for confirmation and adds a confirm
            // label, 2 and 3 show fixed messages, and any other value leaves the panel empty apart
            // from the back label drawn next.
            if (SaveData.purchaseState == 2)
                UiTextRenderer.drawOutlinedText(Game.graphics, "\u6b64\u529f\u80fd\u5df2\u5f00\u542f", -1, 130, 0x2B2B2B, -1, 0);
            else if (SaveData.purchaseState == 1) {
                UiTextRenderer.drawOutlinedText(Game.graphics, "\u786e\u5b9a\u8d2d\u4e70?", -1, 130, 0x2B2B2B, -1, 0);
                UiTextRenderer.drawSideTexts(Game.graphics, "\u786e\u5b9a", "\u8fd4\u56de", 2, 238, 215, 36, 40, 0x361C14, -1);
            } else if (SaveData.purchaseState == 3)
                UiTextRenderer.drawOutlinedText(Game.graphics, "\u8d2d\u4e70\u6210\u529f\uff01\u8bf7\u5373\u65f6\u5b58\u6863\uff01", -1, 130, 0x2B2B2B, -1, 0);
            UiTextRenderer.drawSideTexts(Game.graphics, null, "\u8fd4\u56de", 2, 238, 215, 36, 40, 0x361C14, -1);
        }
        // The gold line is drawn last, at y = 300, so the purchase dialog never covers it.
        UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append("\u91d1\u5e01").append(Game.gold).toString(), -1, 300, 0x2B2B2B, -1, 0);
    }

    // --- 升级 ---
    public static void drawUpgrade() {
        loadMenuImages();
        // The list geometry uses a 20-pixel bottom margin instead of the 30 used on the main-menu
        // panels, leaving room for the gold line at y = 318.
        int y = GameScreens.bannerY + 15; int ph = 320-y-20>>1;
        int rowPitch = menuImages[5].getHeight()+5; int rowY = y+8; int iwidth = menuImages[5].getWidth();
        GameScreens.drawTitleBar(0, 0, 240, 320, 0);
        UiTextRenderer.drawOutlinedText(Game.graphics, "\u88c5\u5907\u5347\u7ea7", 120, 35, 0x361C14, 0xEDC16B, 33);

        // With no category open, the four category choices are shown. Pressing confirm in
        // handleUpgradeKey stores subCursor as menuCategory and sets menuState to 100.
        if (!Game.menuOpen) {
            drawEquipCategories(GameScreens.bannerY + 20);
            return;
        }

        // Once a category is open, any menuState other than 100 draws only the title bar and
        // heading.
        if (Game.menuState != 100) return;

        GameScreens.drawPanel(3, 30, y, 180, ph+5, false);
        int itemCount = 0;
        // menuCategory picks the list: 0 weapons, 1 hats, 2 clothes, 3 artifacts. The same mapping
        // is repeated in the dialog below and in handleUpgradeKey.
        switch (Game.menuCategory) {
        case 0: itemCount = Game.weapons.size(); break;
        case 1: itemCount = Game.hats.size(); break;
        case 2: itemCount = Game.clothes.size(); break;
        case 3: itemCount = Game.artifacts.size(); break;
        }
        // This screen scrolls with Game.cursor. subCursor is left holding the category chosen
        // before the list opened.
        GameScreens.drawScrollBar((240+iwidth>>1)+10, rowY-5, ph, Game.cursor, itemCount>0?itemCount:1);
        GameScreens.drawPanel(1, 30, y+ph+5, 180, ph-10, false);
        UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append("\u91d1\u94b1\uff1a").append(Game.gold).toString(), 120, 318, 0x361C14, 0xEDC16B, 33);

        for (int i = 0; i < 4; i++) {
            int idx = i+(Game.cursor/4<<2);
            GameUtil.drawImage(Game.graphics, menuImages[5], 240-iwidth>>1, rowY+rowPitch*i);
            // Slots past the end of the list still get the plain row image, so the panel keeps
            // four rows. Only the name is skipped.
            if (idx >= itemCount) continue;
            ItemData item = null;
            switch (Game.menuCategory) {
            case 0: item = (ItemData) Game.weapons.elementAt(idx); break;
            case 1: item = (ItemData) Game.hats.elementAt(idx); break;
            case 2: item = (ItemData) Game.clothes.elementAt(idx); break;
            case 3: item = (ItemData) Game.artifacts.elementAt(idx); break;
            }
            int color = 0x631B2E;
            if (i == Game.cursor%4) {
                GameUtil.drawImage(Game.graphics, menuImages[4], 240-iwidth>>1, rowY+rowPitch*i);
                color = 0xFEEFCE;
                // The item description is shown only while no dialog is open (subState 0). Once
                // confirm opens the dialog, the lower panel stays empty.
                if (Game.subState == 0) {
                    String desc = Game.describeItem(item, 0, 0, 0);
                    Game.drawDescription(desc, 180, ph-10, y+ph+5);
                }
            }
            UiTextRenderer.drawOutlinedText(Game.graphics, item.name, -1, rowY+i*rowPitch, color, -1, 0);
        }

        // 升级对话框
        if (Game.subState != 0) {
            // The dialog panel, with confirm and back labels, is drawn before the item is looked
            // up. An empty list therefore still shows an empty dialog.
            GameScreens.drawPanel(2, -10, 70, 260, 180, false);
            UiTextRenderer.drawSideTexts(Game.graphics, "\u786e\u5b9a", "\u8fd4\u56de", 2, 238, 245, 36, 40, 0x361C14, -1);
            ItemData item = null;
            switch (Game.menuCategory) {
            // An empty list returns before elementAt(Game.cursor) is reached. Otherwise cursor
            // indexes the whole list, not just the visible page.
            case 0: if (Game.weapons.size() <= 0) return; item = (ItemData) Game.weapons.elementAt(Game.cursor); break;
            case 1: if (Game.hats.size() <= 0) return; item = (ItemData) Game.hats.elementAt(Game.cursor); break;
            case 2: if (Game.clothes.size() <= 0) return; item = (ItemData) Game.clothes.elementAt(Game.cursor); break;
            case 3: if (Game.artifacts.size() <= 0) return; item = (ItemData) Game.artifacts.elementAt(Game.cursor); break;
            }

            // subState 2 asks for confirmation and shows describeItem(item, 1, 0, 0) with the
            // price from Game.getPrice. subState 3 shows the outcome stored in Game.resultOk by
            // handleUpgradeKey.
            if (Game.subState == 2) {
                UiTextRenderer.drawOutlinedText(Game.graphics,
                        new StringBuffer().append("\u786e\u5b9a\u5347\u7ea7\uff1a").append(item.name).append("  ?").toString(),
                        120, 80, 0x361C14, 0xEDC16B, 17);
                String desc = Game.describeItem(item, 1, 0, 0);
                UiTextRenderer.drawWrappedPage(Game.graphics, desc, 10, 110, 220, 120, false, 0x2B2B2B);
                UiTextRenderer.drawOutlinedText(Game.graphics,
                        new StringBuffer().append("\u603b\u5171\uff1a").append(Game.getPrice(item)).append("  \u91d1\u94b1").toString(),
                        120, 245, 0x361C14, -1, 33);
            } else if (Game.subState == 3) {
                String resultText;
                if (Game.resultOk)
                    resultText = new StringBuffer().append(item.name).append("\u5347\u7ea7\u6210\u529f").toString();
                else
                    resultText = "\u91d1\u94b1\u4e0d\u8db3\uff0c\u5347\u7ea7\u5931\u8d25";
                UiTextRenderer.drawOutlinedText(Game.graphics, resultText, 120, 110, 0x361C14, 0xEDC16B, 17);
            }
        }
    }

    // --- 升级按键 ---
    public static void handleUpgradeKey(int key) {
        switch (key) {
        case FontConfig.UP: case FontConfig.KEY_2:
            // With no category open, up wraps the category choice from 0 to 3. Inside a list, up
            // stops at 0 without wrapping.
            if (!Game.menuOpen) Game.subCursor = Game.subCursor-1 < 0 ? 3 : Game.subCursor-1;
            else if (Game.menuState == 100) Game.cursor = Game.cursor-1 < 0 ? 0 : Game.cursor-1;
            // Every key resets pagination so the description starts again from its first page
            // after any move.
            UiTextRenderer.resetPages(false);
            return;
        case FontConfig.DOWN: case FontConfig.KEY_8:
            if (!Game.menuOpen) Game.subCursor = Game.subCursor+1 > 3 ? 0 : Game.subCursor+1;
            else if (Game.menuState == 100) {
                switch (Game.menuCategory) {
                // Down wraps from the last item to 0. For an empty list size() - 1 is -1, so any
                // cursor + 1 exceeds it and cursor stays at 0. For example, with three weapons,
                // cursor 2 becomes 0.
                case 0: Game.cursor = Game.cursor+1 > Game.weapons.size()-1 ? 0 : Game.cursor+1; break;
                case 1: Game.cursor = Game.cursor+1 > Game.hats.size()-1 ? 0 : Game.cursor+1; break;
                case 2: Game.cursor = Game.cursor+1 > Game.clothes.size()-1 ? 0 : Game.cursor+1; break;
                case 3: Game.cursor = Game.cursor+1 > Game.artifacts.size()-1 ? 0 : Game.cursor+1; break;
                }
            }
            UiTextRenderer.resetPages(false);
            return;
        case FontConfig.FIRE: case FontConfig.KEY_5: case FontConfig.SOFT_LEFT:
            // Confirm moves through these states: open the category on its first item, then
            // subState 0 to 2 (confirm), then 2 to 3 (result), then 3 back to 0. An empty category
            // stays at subState 0.
            if (!Game.menuOpen) { Game.menuOpen = true; Game.menuState = 100; Game.menuCategory = Game.subCursor; Game.cursor = 0; }
            else if (Game.menuState == 100) {
                if (Game.subState == 0) {
                    switch (Game.menuCategory) {
                    // subState only moves to 2 when the open category has at least one item, so
                    // the dialog code can call elementAt(cursor).
                    case 0: if (Game.weapons.size()>0) Game.subState = 2; break;
                    case 1: if (Game.hats.size()>0) Game.subState = 2; break;
                    case 2: if (Game.clothes.size()>0) Game.subState = 2; break;
                    case 3: if (Game.artifacts.size()>0) Game.subState = 2; break;
                    }
                    UiTextRenderer.resetPages(false);
                } else if (Game.subState == 2) {
                    ItemData item = null;
                    switch (Game.menuCategory) {
                    case 0: item = (ItemData) Game.weapons.elementAt(Game.cursor); break;
                    case 1: item = (ItemData) Game.hats.elementAt(Game.cursor); break;
                    case 2: item = (ItemData) Game.clothes.elementAt(Game.cursor); break;
                    case 3: item = (ItemData) Game.artifacts.elementAt(Game.cursor); break;
                    }
                    // The price is read once for the check and once for the deduction. Gold is
                    // deducted before describeItem(item, 1, 1, 0) runs.
                    if (Game.gold >= Game.getPrice(item)) {
                        Game.gold -= Game.getPrice(item);
                        Game.describeItem(item, 1, 1, 0);
                        // item.level is checked after describeItem runs. A level of exactly 5, 9
                        // or 15 writes the matching GameData unlock field.
                        if (item.level == 5) GameData.unlockA = 5;
                        else if (item.level == 9) GameData.unlockB = 9;
                        else if (item.level == 15) GameData.unlockC = 15;
                        Game.resultOk = true;
                        Game.subState = 3;
                    } else {
                        // When gold is short and Game.autoRepay is set, a reward request is queued
                        // through SaveData.queueReward(0) and subState stays 2. Otherwise the
                        // failure result is shown.
                        if (Game.autoRepay) SaveData.queueReward(0);
                        else { Game.subState = 3; Game.resultOk = false; }
                    }
                } else if (Game.subState == 3) Game.subState = 0;
            }
            UiTextRenderer.resetPages(false);
            return;
        case FontConfig.SOFT_RIGHT:
            if (!Game.menuOpen) {
                // Back with nothing open leaves for screen 22 and clears the upgrade state. Cursor
                // 9 returns to the shop panel of the main menu with subCursor 3.
                Game.screenId = 22; Game.menuState = 0; Game.subState = 0;
                Game.menuCategory = 0; Game.resultOk = false;
                Game.cursor = 9; Game.subCursor = 3;
            } else if (Game.menuState == 100) {
                // Back closes the dialog first. A second back press closes the category and
                // returns to the four-category view.
                if (Game.subState != 0) Game.subState = 0;
                else { Game.menuOpen = false; Game.menuState = 0; }
            }
            UiTextRenderer.resetPages(false);
            return;
        }
    }

    // --- 物品（抽奖 / 道具购买） ---
    public static void drawItemScreen() {
        loadMenuImages();
        int y = GameScreens.bannerY + 15; int ph = 320-y-20>>1;
        int rowPitch = menuImages[5].getHeight()+5; int rowY = y+8; int iwidth = menuImages[5].getWidth();
        GameScreens.drawTitleBar(0, 0, 240, 320, 0);

        // With no category open, two choices are shown: the lottery (subCursor 0) and the item
        // list (subCursor 1). handleItemScreenKey wraps subCursor between 0 and 1 to match.
        if (!Game.menuOpen) {
            UiTextRenderer.drawOutlinedText(Game.graphics, "\u7269\u54c1", 120, 35, 0x361C14, 0xEDC16B, 33);
            // The description panel starts 80 pixels below y, which clears the two 30-pixel choice
            // boxes spaced 40 apart.
            int py = y+80;
            for (int i = 0; i < 2; i++)
                GameUtil.drawFramedBox(Game.graphics, -1, y+i*40, 180, 30, 0xB09367, 0x4D2A3B);
            UiTextRenderer.drawOutlinedText(Game.graphics, "\u5feb\u4e50\u62bd\u5956", -1, rowY, 0xFEEFCE, -1, 0);
            UiTextRenderer.drawOutlinedText(Game.graphics, "\u7269\u54c1\u5217\u8868", -1, rowY+40, 0xFEEFCE, -1, 0);
            // The pulse marker moves in 40-pixel steps with subCursor, matching the spacing of the
            // two choice boxes and their labels.
            GameScreens.drawPulse(120, rowY+40*Game.subCursor, 90);
            GameScreens.drawPanel(1, 30, py, 180, ph, false);
            // Choice 0 shows a long paged description. Choice 1 shows a one-line heading.
            if (Game.subCursor == 0)
                Game.drawDescription("\u53ea\u9700\u82b1\u8d391000\u91d1\u5e01\u4fbf\u53ef\u8d2d\u4e70\u4e00\u5f20\u5956\u5238\u3002100%\u51e0\u7387\u4e2d\u5956\uff01\u5956\u91d1\u6700\u9ad8\u989d\u5ea6\u4e94\u767e\u4e07\u91d1\u5e01\uff01\u8fd8\u7b49\u4ec0\u4e48\uff0c\u8d76\u5feb\u8bd5\u8bd5\u81ea\u5df1\u89c9\u5f97\u8fd0\u6c14\u5427\uff01",
                        180, ph-10, py+10);
            else {
                UiTextRenderer.drawOutlinedText(Game.graphics, "\u53ef\u8d2d\u4e70\u7684\u9053\u5177", -1, py+10, 0x2B2B2B, -1, 0);
            }
            return;
        }

        // Once a category is open, only menuState 100 draws anything beyond the title bar.
        if (Game.menuState != 100) return;
        if (!gachaShown) {
            GameScreens.drawPanel(3, 30, y, 180, ph+5, false);
            GameScreens.drawPanel(1, 30, y+ph+5, 180, ph-10, false);
        }

        // Only category 1 sets itemCount and draws a scroll bar. The lottery (category 0) draws
        // its own card instead.
        int itemCount = 0;
        switch (Game.menuCategory) {
        case 0:
            UiTextRenderer.drawOutlinedText(Game.graphics, "\u5feb\u4e50\u62bd\u5956", 120, 35, 0x361C14, 0xEDC16B, 33);
            break;
        case 1:
            UiTextRenderer.drawOutlinedText(Game.graphics, "\u9053\u5177\u8d2d\u4e70", 120, 35, 0x361C14, 0xEDC16B, 33);
            itemCount = Game.items.size();
            GameScreens.drawScrollBar((240+iwidth>>1)+10, rowY-5, ph, Game.cursor, itemCount>0 ? itemCount : 1);
            break;
        }
        UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append("\u91d1\u94b1\uff1a").append(Game.gold).toString(), 120, 318, 0x361C14, 0xEDC16B, 33);

        if (Game.menuCategory == 1) {
            for (int i = 0; i < 4; i++) {
                // Items are paged four at a time by Game.cursor, and slot cursor % 4 is
                // highlighted.
                int idx = i+(Game.cursor/4<<2);
                GameUtil.drawImage(Game.graphics, menuImages[5], 240-iwidth>>1, rowY+rowPitch*i);
                if (idx >= itemCount) continue;
                switch (Game.menuCategory) {
                case 1: {
                    ItemData item = (ItemData) Game.items.elementAt(idx);
                    int color = 0x631B2E;
                    if (i == Game.cursor%4) {
                        GameUtil.drawImage(Game.graphics, menuImages[4], 240-iwidth>>1, rowY+rowPitch*i);
                        color = 0xFEEFCE;
                        // The highlighted item's detailText is drawn into the lower panel. Only
                        // the highlighted row does this, so the panel shows a single item.
                        String desc = item.detailText;
                        Game.drawDescription(desc, 180, ph-10, y+ph+5);
                    }
                    UiTextRenderer.drawOutlinedText(Game.graphics,
                            new StringBuffer().append(item.name).append(item.desc).toString(),
                            -1, rowY+i*rowPitch, color, -1, 0);
                    break;
                }
                }
            }
            // The purchase dialog covers the list. subState 1 chooses a quantity, 2 asks for
            // confirmation and 3 shows the result set by handleItemScreenKey.
            if (Game.subState != 0) {
                GameScreens.drawPanel(2, -10, 100, 260, 120, false);
                UiTextRenderer.drawSideTexts(Game.graphics, "\u786e\u5b9a", "\u53d6\u6d88", 2, 238, 215, 36, 40, 0x361C14, -1);
                switch (Game.menuCategory) {
                case 1: {
                    ItemData item = (ItemData) Game.items.elementAt(Game.cursor);
                    if (Game.subState == 1) {
                        UiTextRenderer.drawOutlinedText(Game.graphics, "\u6570\u91cf", 120, 110, 0x361C14, 0xEDC16B, 17);
                        // The total is amount * price, recomputed each frame. For example, amount
                        // 3 and price 200 shows 600.
                        UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append(Game.amount).toString(), 120, 140, 0x361C14, 0xEDC16B, 17);
                        // Two key hints are drawn at x = 63 and x = 160, on each side of the
                        // quantity at x = 120.
                        UiTextRenderer.drawOutlinedText(Game.graphics, "\u4e0b", 63, 140, 0, 0xFFFFFF, 0);
                        UiTextRenderer.drawOutlinedText(Game.graphics, "\u4e0a", 160, 140, 0, 0xFFFFFF, 0);
                        UiTextRenderer.drawOutlinedText(Game.graphics,
                                new StringBuffer().append("\u603b\u5171\uff1a").append(Game.amount*item.price).append("  \u91d1\u94b1").toString(),
                                120, 180, 0x361C14, -1, 17);
                    } else if (Game.subState == 2) {
                        UiTextRenderer.drawOutlinedText(Game.graphics,
                                new StringBuffer().append("\u786e\u5b9a\u8d2d\u4e70\uff1a").append(item.name).append("  ?").toString(),
                                120, 140, 0x361C14, 0xEDC16B, 17);
                    } else if (Game.subState == 3) {
                        String resultText;
                        if (Game.resultOk) resultText = new StringBuffer().append(item.name).append("  \u8d2d\u4e70\u6210\u529f\uff01").toString();
                        else resultText = "\u8d2d\u4e70\u5931\u8d25\uff0c\u91d1\u94b1\u4e0d\u8db3";
                        UiTextRenderer.drawOutlinedText(Game.graphics, resultText, 120, 140, 0x361C14, 0xEDC16B, 17);
                    }
                    break;
                }
                }
            }
            return;
        }

        if (Game.menuCategory == 0) {
            // 快乐抽奖状态机
            switch (gachaStep) {
            // Step 0 draws nothing. It sets up the card and instructions and raises
            // Game.textPending, which handleItemScreenKey lowers once the last page has been read.
            case 0:
                gachaShown = true;
                gachaText = "\u6e38\u620f\u8bf4\u660e\uff1a\u6309\u786e\u5b9a\u952e\u542f\u52a8\u6447\u5956\u673a\u3002\u4e00\u7b49\u5956\uff1a\u4e94\u767e\u4e07\uff0c1%\u51e0\u7387\u3002\u4e8c\u7b49\u5956\uff1a\u5341\u4e07\uff0c2%\u51e0\u7387\u3002\u4e09\u7b49\u5956\uff1a\u4e00\u4e07\uff0c5%\u51e0\u7387\u3002\u56db\u7b49\u5956\uff1a\u4e24\u5343\uff0c10%\u51e0\u7387\u3002\u4e94\u7b49\u5956\uff1a\u4e00\u5343\uff0c32%\u51e0\u7387\u3002\u516d\u7b49\u5956\uff1a\u4e94\u767e\uff0c50%\u51e0\u7387\u3002";
                Game.textPending = true;
                gachaStep = 1;
                return;
            case 1:
                // Step 1 keeps the instructions on screen until textPending is cleared. It then
                // moves to step 2 with a fresh page and the prompt text.
                drawGachaText(176, 208);
                if (!Game.textPending) {
                    gachaStep = 2;
                    UiTextRenderer.resetPages(false);
                    gachaText = "\u542f\u52a8\u5f00\u5956\uff0c\u4e0b\u4e00\u4e2a\u5e78\u8fd0\u7684\u5c31\u662f\u4f60\uff01";
                }
                return;
            case 2:
                // Step 2 only shows the prompt. The move to step 5 happens in handleItemScreenKey
                // after 1000 gold is paid.
                gachaText = "\u542f\u52a8\u5f00\u5956\uff0c\u4e0b\u4e00\u4e2a\u5e78\u8fd0\u7684\u5c31\u662f\u4f60\uff01";
                drawGachaText(176, 208);
                return;
            case 5:
                gachaText = "\u5f00\u5956\u4e2d\u2026\u2026";
                drawGachaText(176, 208);
                // The draw lasts a random number of frames. It moves to step 6 only on a frame
                // where FontConfig.chance(60) returns true.
                if (FontConfig.chance(60)) gachaStep++;
                return;
            case 6: {
                drawGachaText(176, 208);
                // The roll result maps to a prize. 99 adds 5,000,000, 97 or 98 add 100,000, 90 to
                // 94 add 10,000, 80 to 89 add 2,000, 30 or less adds 1,000 and 150 or more adds
                // 500. Any other value gives only the consolation text. For example, r = 92 adds
                // 10,000.
                int r = FontConfig.roll(200);
                if (r == 99) { Game.gold += 5000000; gachaText = "\u606d\u559c\u4e2d\u4e00\u7b49\u5956\uff015000000\u91d1\u5e01\u3002"; }
                else if (r == 98 || r == 97) { Game.gold += 100000; gachaText = "\u606d\u559c\u4e2d\u4e8c\u7b49\u5956\uff01100000\u91d1\u5e01\u3002"; }
                else if (r >= 90 && r <= 94) { Game.gold += 10000; gachaText = "\u606d\u559c\u4e2d\u4e09\u7b49\u5956\uff0110000\u91d1\u5e01\u3002"; }
                else if (r >= 80 && r <= 89) { Game.gold += 2000; gachaText = "\u606d\u559c\u4e2d\u56db\u7b49\u5956\uff012000\u91d1\u5e01\u3002"; }
                else if (r <= 30) { Game.gold += 1000; gachaText = "\u606d\u559c\u4e2d\u4e94\u7b49\u5956\uff011000\u91d1\u5e01\u3002"; }
                else if (r >= 150) { Game.gold += 500; gachaText = "\u606d\u559c\u4e2d\u516d\u7b49\u5956\uff01500\u91d1\u5e01\u3002"; }
                else gachaText = "\u5dee\u4e00\u70b9\u5c31\u4e2d\u4e86\uff0c\u518d\u63a5\u518d\u5389\u5427\u3002";
                // The result text gets a fresh page. Step 6 runs for a single frame, so the prize
                // is added once per paid draw.
                UiTextRenderer.resetPages(false);
                gachaStep = 7;
                return;
            }
            case 7:
                drawGachaText(176, 208);
                // Step 7 keeps the result on screen until FontConfig.chance(20) returns true on
                // some frame. It then goes back to the step-2 prompt for another paid draw.
                if (FontConfig.chance(20)) {
                    gachaText = "\u542f\u52a8\u5f00\u5956\uff0c\u4e0b\u4e00\u4e2a\u5e78\u8fd0\u7684\u5c31\u662f\u4f60\uff01";
                    UiTextRenderer.resetPages(false);
                    gachaStep = 2;
                }
                return;
            default:
                return;
            }
        }
    }

    // --- 快乐抽奖按键 ---
    public static void handleItemScreenKey(int key) {
        switch (key) {
        case FontConfig.UP: case FontConfig.KEY_2:
            // With nothing open, up and down both wrap subCursor between the two choices, 0 and 1.
            if (!Game.menuOpen) Game.subCursor = Game.subCursor-1 < 0 ? 1 : Game.subCursor-1;
            else if (Game.menuState == 100) {
                // In the quantity dialog, up lowers the amount and wraps from 0 to 99. Down raises
                // it and wraps from 99 to 1. An amount of 0 can therefore only be reached from 1
                // by pressing up.
                if (Game.subState == 1) Game.amount = Game.amount-1 < 0 ? 99 : Game.amount-1;
                else Game.cursor = Game.cursor-1 < 0 ? 0 : Game.cursor-1;
            }
            UiTextRenderer.resetPages(false);
            return;
        case FontConfig.DOWN: case FontConfig.KEY_8:
            if (!Game.menuOpen) Game.subCursor = Game.subCursor+1 > 1 ? 0 : Game.subCursor+1;
            else if (Game.menuState == 100) {
                switch (Game.menuCategory) {
                case 1:
                    if (Game.subState == 1) { if (++Game.amount > 99) Game.amount = 1; }
                    else Game.cursor = Game.cursor+1 > Game.items.size()-1 ? 0 : Game.cursor+1;
                    break;
                }
            }
            UiTextRenderer.resetPages(false);
            return;
        case FontConfig.FIRE: case FontConfig.KEY_5: case FontConfig.SOFT_LEFT:
            // Opening a category resets the lottery to step 0, so drawItemScreen sets up its
            // instructions on the next frame.
            if (!Game.menuOpen) { Game.menuOpen = true; Game.menuState = 100; gachaStep = 0; Game.menuCategory = Game.subCursor; UiTextRenderer.resetPages(false); }
            else if (Game.menuState == 100) {
                if (Game.subState == 0) {
                    switch (Game.menuCategory) {
                    case 1: Game.subState = 1; UiTextRenderer.resetPages(false); break;
                    case 0:
                        switch (gachaStep) {
                        case 1:
                            // While the instructions show (step 1), confirm first reveals the rest
                            // of the current page. On a full page it turns to the next one. After
                            // the last page it lowers textPending, which lets drawItemScreen move
                            // to step 2.
                            if (!UiTextRenderer.isPageFull()) UiTextRenderer.showFullPage();
                            else if (!UiTextRenderer.nextPage()) { UiTextRenderer.resetPages(false); Game.textPending = false; }
                            break;
                        case 2:
                            // In step 2 a draw costs 1000 gold. The game is saved right after
                            // paying, and then step 5 starts. Without enough gold a reward request
                            // is queued and the step stays at 2. Confirm does nothing in other
                            // steps.
                            if (Game.gold >= 1000) { Game.gold -= 1000; SaveData.saveData(); UiTextRenderer.resetPages(false); gachaStep = 5; break; }
                            SaveData.queueReward(0);
                            break;
                        }
                        break;
                    }
                } else if (Game.subState == 1) {
                    // A quantity of 0 cannot reach the confirm step.
                    if (Game.amount > 0) Game.subState = 2;
                } else if (Game.subState == 2) {
                    ItemData item = (ItemData) Game.items.elementAt(Game.cursor);
                    // The total is price * amount. The items are added with Game.addItem(4,
                    // itemId, "", amount) before gold is deducted, and only when gold covers the
                    // total.
                    if (Game.gold >= item.price*Game.amount) {
                        Game.addItem(4, item.itemId, "", Game.amount);
                        Game.resultOk = true; Game.subState = 3;
                        Game.gold -= item.price*Game.amount;
                    } else {
                        if (Game.autoRepay) SaveData.queueReward(0);
                        else { Game.subState = 3; Game.resultOk = false; }
                    }
                } else if (Game.subState == 3) { Game.subState = 0; Game.amount = 0; }
            }
            // Pages are reset only for the item list. While the lottery card is shown, its paged
            // text keeps its place.
            if (Game.menuCategory == 1 && !gachaShown) UiTextRenderer.resetPages(false);
            return;
        case FontConfig.SOFT_RIGHT:
            if (!Game.menuOpen) {
                // Back with nothing open leaves for screen 22 with cursor 9 (the main menu's shop
                // panel) and subCursor 0, and clears the amount and dialog state.
                Game.screenId = 22; Game.menuState = 0; Game.subState = 0;
                Game.menuCategory = 0; Game.resultOk = false; Game.amount = 0;
                Game.cursor = 9; Game.subCursor = 0;
                UiTextRenderer.resetPages(false);
            } else if (Game.menuState == 100) {
                if (Game.subState != 0) { Game.subState = 0; UiTextRenderer.resetPages(false); }
                else if (Game.menuCategory == 0 && (gachaStep == 0 || gachaStep == 1 || gachaStep == 2 || gachaStep == 6) || Game.menuCategory == 1) {
                    UiTextRenderer.resetPages(false);
                    // Clearing gachaStep, gachaText and gachaShown means the next time the lottery
                    // opens it starts again from the instructions, with the list panels restored.
                    gachaStep = 0; gachaText = null;
                    Game.menuOpen = false; Game.menuState = 0; gachaShown = false;
                }
            }
            return;
        }
    }

    // --- 分页文本 ---
    private static void drawTextPage(String text) {
        loadMenuImages();
        int y = GameScreens.bannerY;
        // The text fills the area below the banner: 200 pixels wide at x = 20, from 10 pixels
        // below the banner down to 30 pixels above the bottom of the screen.
        UiTextRenderer.drawPagedText(Game.graphics, text, 0x320815, 20, y+10, 200, 320-y-30);
        // showFullPage runs after every draw, so each page appears complete and is not revealed
        // gradually.
        UiTextRenderer.showFullPage();
        UiTextRenderer.drawOutlinedText(Game.graphics, "5\u952e\u7ffb\u9875", -1, 318, 0, 0xE1BF9E, 36);
        // The clip on Game.graphics is cleared before returning.
        GameUtil.clearClip(Game.graphics);
    }

    // --- 任务列表 ---
    public static void drawTaskList(int startY, int pageSize) {
        loadMenuImages();
        // The list starts one and a half header heights below startY. ph is the height left after
        // a 40-pixel bottom margin, and it is not halved, since this screen has no description
        // panel.
        int y = startY + menuImages[1].getHeight()*3/2; int ph = 320-y-40;
        int rowPitch = menuImages[5].getHeight()+10; int rowY = y+9;
        GameUtil.drawImage(Game.graphics, menuImages[1], 240-menuImages[1].getWidth()>>1, startY);
        UiTextRenderer.drawOutlinedText(Game.graphics, "\u5df2\u63a5\u4efb\u52a1\u5217\u8868", -1, startY+5, 0x631B2E, 0xE1BF9E, 0);
        GameScreens.drawPanel(3, 30, y, 180, ph, false);
        for (int i = 0; i < 5; i++) {
            // Tasks are paged five at a time: page start subCursor / 5 * 5, highlighted slot
            // subCursor % 5. For example, subCursor 7 shows tasks 5 to 9 with slot 2 highlighted.
            if (i+Game.subCursor/5*5 < Game.tasks.size()) {
                if (i == Game.subCursor%5) {
                    GameUtil.drawImage(Game.graphics, menuImages[4], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
                    String title = GameData.taskName(((ItemData)Game.tasks.elementAt(i+Game.subCursor/5*5)).itemId);
                    // Tasks whose done field is 1 get a completion suffix on their title.
                    if (((ItemData)Game.tasks.elementAt(i+Game.subCursor/5*5)).done == 1)
                        title = new StringBuffer().append(title).append("\uff08\u5b8c\u6210\uff09").toString();
                    // The clip is narrowed to the row's text area, 7 pixels in from each edge of
                    // the row image. A title that is scrolling sideways is cut there, not drawn
                    // over the frame.
                    GameUtil.clipTo(Game.graphics, 240-menuImages[4].getWidth()+14>>1, y, menuImages[4].getWidth()-14, ph);
                    // The highlighted title is centred at 120 - Game.amount (anchor 17, HCENTER |
                    // TOP). Game.amount is also used here as the scrolling offset.
                    UiTextRenderer.drawPlainText(Game.graphics, title, 120-Game.amount, rowY+i*rowPitch, 0xFEEFCE, -1, 17);
                    // 标题过长时左右往返滚动
                    if (title.length()*FontConfig.getCharWidth() >= menuImages[4].getWidth()+14) {
                        // By precedence extra = titleWidth - rowWidth + 14. For example, a
                        // 240-pixel title in a 180-pixel row gives 74. The offset then bounces
                        // between 37 and -37, one pixel per frame.
                        int extra = title.length()*FontConfig.getCharWidth()-menuImages[4].getWidth()+14;
                        // The post-increment test lets the value pass 37 by one before it is
                        // clamped back to 37 and the direction flips. The same happens in reverse
                        // at -37.
                        if (Game.scrollDir == 0) { if (Game.amount++ >= extra/2) { Game.amount = extra/2; Game.scrollDir = 1; } }
                        else { if (Game.amount-- <= -extra/2) { Game.amount = -extra/2; Game.scrollDir = 0; } }
                    }
                } else {
                    GameUtil.drawImage(Game.graphics, menuImages[5], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
                    String title = GameData.taskName(((ItemData)Game.tasks.elementAt(i+Game.subCursor/5*5)).itemId);
                    if (((ItemData)Game.tasks.elementAt(i+Game.subCursor/5*5)).done == 1)
                        title = new StringBuffer().append(title).append("\uff08\u5b8c\u6210\uff09").toString();
                    GameUtil.clipTo(Game.graphics, 240-menuImages[4].getWidth()+14>>1, y, menuImages[4].getWidth()-14, ph);
                    UiTextRenderer.drawPlainText(Game.graphics, title, -1, rowY+i*rowPitch, 0x631B2E, -1, 0);
                }
            } else {
                GameUtil.drawImage(Game.graphics, menuImages[5], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
                UiTextRenderer.drawPlainText(Game.graphics, "\u65e0", -1, rowY+i*rowPitch, 0x631B2E, -1, 0);
            }
        }
        // The clip is cleared before the scroll bar is drawn, so the bar is not cut to the row
        // area.
        GameUtil.clearClip(Game.graphics);
        GameScreens.drawScrollBar((240+menuImages[5].getWidth()>>1)+10, rowY-5, ph-20, Game.subCursor,
                Game.tasks.size()>0 ? Game.tasks.size() : 1);

        if (Game.menuOpen && Game.menuCategory == 0) {
            // The task dialog is skipped when there are no tasks, because describeTask(subCursor)
            // would have nothing to describe.
            if (Game.tasks.size() <= 0) return;
            String taskText = Game.describeTask(Game.subCursor);
            int lines = (UiTextRenderer.wrapText(taskText, FontConfig.font, 220)).length;
            // The dialog height grows with the wrapped line count: h = 60 + lines * (lineHeight +
            // 5). For example, 3 lines at a 16-pixel line height give 123, centred at (320 - 123)
            // >> 1 = 98.
            int h = 60 + lines * (FontConfig.getLineHeight() + 5);
            GameScreens.drawPanel(2, -10, 320-h>>1, 260, h, false);
            UiTextRenderer.drawWrappedPage(Game.graphics, taskText, 20, (320-h>>1)+10, 220, h, false, 0x4D2A3B);
            // (h + 320) >> 1 is the dialog's bottom edge, so the confirm and cancel labels sit 5
            // pixels above it. For h = 123 that is 221 - 5 = 216.
            UiTextRenderer.drawSideTexts(Game.graphics, "\u786e\u5b9a", "\u53d6\u6d88", 2, 238, (h+320>>1)-5, 36, 40, 0, 0xD6C6A3);
        }
    }

    // --- 合成列表 ---
    public static void drawSynthesisList(int startY, int pageSize) {
        loadMenuImages();
        GameScreens.drawTitleBar(0, 0, 240, 320, 0);
        int y = startY + 15; int ph = 320-y-30>>1;
        int rowPitch = menuImages[5].getHeight()+5; int rowY = y+8;
        int selectedId = -1;
        GameScreens.drawPanel(3, 30, y, 180, ph+15, false);
        int itemCount;
        int listType;
        // Category 0 lists recipes of type 4. Each other category lists type menuCategory - 1 and
        // uses header frame menuCategory + 1.
        if (Game.menuCategory == 0) {
            GameScreens.drawHeaderFrame(1, 240, 15, 1);
            itemCount = GameData.itemCount(4);
            listType = 4;
        } else {
            GameScreens.drawHeaderFrame(Game.menuCategory+1, 240, 15, 1);
            itemCount = GameData.itemCount(Game.menuCategory-1);
            listType = Game.menuCategory-1;
        }
        // recipes maps list positions to recipe ids. The rows, the selected entry and the dialogs
        // all look names and texts up through these ids.
        int[] recipes = GameData.listIds(listType, itemCount);
        GameScreens.drawScrollBar((240+menuImages[5].getWidth()>>1)+10, rowY-5, ph,
                Game.subCursor, itemCount+1);
        GameScreens.drawPanel(1, 30, y+ph+5+12, 180, ph-15, false);
        for (int i = 0; i < 4; i++) {
            int idx = i+(Game.subCursor/4<<2);
            GameUtil.drawImage(Game.graphics, menuImages[5], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
            if (idx >= itemCount) continue;
            int color = 0;
            if (i == Game.subCursor%4) {
                // selectedId stays -1 unless the highlighted slot holds a recipe. The dialogs
                // below pass it on to GameData.
                selectedId = recipes[idx];
                GameUtil.drawImage(Game.graphics, menuImages[4], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
                color = 0xFEEFCE;
                // Locked recipes show a placeholder name and no description. The description is
                // also hidden while the recipe-detail dialog (subState 1) is open.
                if (GameData.isLocked(recipes[idx]) == 0 && Game.subState != 1)
                    UiTextRenderer.drawWrappedPage(Game.graphics, GameData.recipeText(recipes[idx]), 30, y+ph+17+5, 180, ph-15, false, 0x2B2B2B);
            }
            if (GameData.isLocked(recipes[idx]) == 0)
                UiTextRenderer.drawOutlinedText(Game.graphics, GameData.itemName(recipes[idx]), -1, rowY+i*rowPitch, color, -1, 0);
            else
                UiTextRenderer.drawOutlinedText(Game.graphics, "\uff1f\uff1f\uff1f", -1, rowY+i*rowPitch, color, -1, 0);
        }

        if (Game.menuOpen) {
            // subState picks the overlay. 0 is the option menu, 2 shows the required gold, 3 and 6
            // ask for confirmation, 4 reports success, 5 reports failure and 1 shows recipe
            // details. Each branch returns, so only one overlay is drawn.
            if (Game.subState == 0) {
                GameScreens.drawOptionMenu(3, Game.cursor);
                return;
            }
            if (Game.subState == 2) {
                GameScreens.drawPanel(2, -10, 120, 260, 80, false);
                UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append("\u5408\u6210\uff1a").append(GameData.itemName(selectedId)).toString(), -1, 135, 0x320815, -1, 20);
                UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append("\u5408\u6210\u9700\u8981\uff1a").append(GameData.synthesisGold).append("\u91d1\u5e01").toString(), -1, 180, 0x320815, -1, 36);
                return;
            }
            if (Game.subState == 3 || Game.subState == 6) {
                GameScreens.drawPanel(2, -10, 130, 260, 60, false);
                UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append("\u786e\u5b9a\u5408\u6210\uff1a").append(GameData.itemName(selectedId)).toString(), -1, 135, 0x320815, -1, 20);
                UiTextRenderer.drawSideTexts(Game.graphics, "\u786e\u5b9a", "\u53d6\u6d88", 2, 238, 185, 36, 40, 0, 0xD6C6A3);
                return;
            }
            if (Game.subState == 4) {
                GameScreens.drawPanel(2, -10, 130, 260, 60, false);
                UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append("\u5408\u6210\u6210\u529f\uff1a").append(GameData.itemName(selectedId)).toString(), -1, 160, 0x320815, -1, 20);
                return;
            }
            if (Game.subState == 5) {
                GameScreens.drawPanel(2, -10, 130, 260, 60, false);
                // The failure message is chosen by Game.cursor: 0 and 1 each have their own text,
                // and any other value leaves the panel blank.
                switch (Game.cursor) {
                case 0: UiTextRenderer.drawOutlinedText(Game.graphics, "\u5408\u6210\u5931\u8d25\uff0c\u6750\u6599\u4e0d\u8db3\uff01", -1, 135, 0x320815, -1, 20); break;
                case 1: UiTextRenderer.drawOutlinedText(Game.graphics, "\u5408\u6210\u5931\u8d25\uff0c\u91d1\u94b1\u4e0d\u8db3\uff01", -1, 135, 0x320815, -1, 20); break;
                }
                return;
            }
            if (Game.subState == 1) {
                String recipeText = GameData.recipeDetail(selectedId);
                int lines = (UiTextRenderer.wrapText(recipeText, FontConfig.font, 220)).length;
                // The recipe dialog is sized the same way as the task dialog: 60 pixels plus
                // lineHeight + 5 per wrapped line. The text starts 25 pixels below the top and the
                // recipe name 5 pixels below it.
                int h = 60 + lines * (FontConfig.getLineHeight() + 5);
                GameScreens.drawPanel(2, -10, 320-h>>1, 260, h, false);
                UiTextRenderer.drawWrappedPage(Game.graphics, recipeText, 60, (320-h>>1)+25, 220, h, false, 0x4D2A3B);
                UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append("\u5408\u6210\uff1a").append(GameData.itemName(selectedId)).toString(), -1, (320-h>>1)+5, 0x320815, -1, 20);
                UiTextRenderer.drawSideTexts(Game.graphics, "\u786e\u5b9a", "\u53d6\u6d88", 2, 238, (h+320>>1)-5, 36, 40, 0, 0xD6C6A3);
            }
        }
    }

    // --- 道具列表 ---
    public static void drawItemList(int startY, int pageSize, int itemCount) {
        loadMenuImages();
        GameScreens.drawTitleBar(0, 0, 240, 320, 0);
        int y = startY + 15; int ph = 320-y-30>>1;
        int rowPitch = menuImages[5].getHeight()+5; int rowY = y+8;
        GameScreens.drawPanel(3, 30, y, 180, ph+15, false);
        // screenId 35 to 38 pick this screen's header frame. Other screen ids draw no header.
        switch (Game.screenId) {
        case 35: GameScreens.drawHeaderFrame(9, 240, 15, 1); break;
        case 36: GameScreens.drawHeaderFrame(7, 240, 15, 1); break;
        case 37: GameScreens.drawHeaderFrame(8, 240, 15, 1); break;
        case 38: GameScreens.drawHeaderFrame(0, 240, 15, 1); break;
        }
        // The scroll bar counts Game.listedItems, while the rows below are bounded by the
        // itemCount argument.
        GameScreens.drawScrollBar((240+menuImages[5].getWidth()>>1)+10, rowY-5, ph,
                Game.subCursor, Game.listedItems.size()>0 ? Game.listedItems.size() : 1);
        GameScreens.drawPanel(1, 30, y+ph+5+12, 180, ph-15, false);
        for (int i = 0; i < 4; i++) {
            if (i+(Game.subCursor/4<<2) < itemCount) {
                ItemData item = (ItemData) Game.listedItems.elementAt(i+(Game.subCursor/4<<2));
                int color;
                if (i == Game.subCursor%4) {
                    GameUtil.drawImage(Game.graphics, menuImages[4], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
                    color = 0xFEEFCE;
                    // The highlighted item's description comes from describeItem(item, 0, 0, 1).
                    // The last argument is 1 here, while the equip and upgrade lists pass 0.
                    String desc = Game.describeItem(item, 0, 0, 1);
                    Game.drawDescription(desc, 180, ph-15, y+ph+17+5);
                } else {
                    GameUtil.drawImage(Game.graphics, menuImages[5], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
                    color = 0x631B2E;
                }
                // Screen 35 shows name plus desc. Screens 36 to 38 show the name followed by "x"
                // and item.level.
                switch (Game.screenId) {
                case 35: UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append(item.name).append(item.desc).toString(), -1, rowY+i*rowPitch, color, -1, 0); break;
                case 36: case 37: case 38: UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append(item.name).append("x").append(item.level).toString(), -1, rowY+i*rowPitch, color, -1, 0); break;
                }
            } else {
                GameUtil.drawImage(Game.graphics, menuImages[5], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
                UiTextRenderer.drawOutlinedText(Game.graphics, "\u65e0", -1, rowY+i*rowPitch, 0x631B2E, -1, 0);
            }
        }
        if (Game.menuOpen) {
            // menuCategory chooses the overlay. 1 is an option menu for screens 35 to 37, 2 is
            // details (35) or a shortcut dialog (36), 3 is an equipped notice (35) or a shortcut
            // dialog (36), and 4 and 5 are fixed notices.
            if (Game.menuCategory == 1) {
                switch (Game.screenId) {
                case 35: GameScreens.drawOptionMenu(0, Game.cursor); break;
                case 36: GameScreens.drawOptionMenu(1, Game.cursor); break;
                case 37: GameScreens.drawOptionMenu(2, Game.cursor); break;
                }
            } else if (Game.menuCategory == 2) {
                switch (Game.screenId) {
                case 35: {
                    String[] descLines = Game.describeItems(Game.listedItems, Game.subCursor);
                    // The details panel is as tall as its lines at lineHeight + 5 each. The lines
                    // are placed lineHeight + 1 apart from 5 pixels below the top, and the first
                    // line gets its own colour pair as a heading.
                    int h = descLines.length * (FontConfig.getLineHeight() + 5);
                    GameScreens.drawPanel(2, -10, 320-h>>1, 260, h, false);
                    for (int i = 0; i < descLines.length; i++)
                        if (i == 0) {
                            UiTextRenderer.drawOutlinedText(Game.graphics, descLines[i], -1, (320-h>>1)+5+i*(FontConfig.getLineHeight()+1), 0, 0xD6C6A3, 20);
                        } else {
                            UiTextRenderer.drawOutlinedText(Game.graphics, descLines[i], -1, (320-h>>1)+5+i*(FontConfig.getLineHeight()+1), 0x4D2A3B, -1, 20);
                        }
                    UiTextRenderer.drawSideTexts(Game.graphics, "\u786e\u5b9a", "\u53d6\u6d88", 2, 238, (h+320>>1)-5, 36, 40, 0, 0xD6C6A3);
                    break;
                }
                case 36: {
                    ItemData selItem = (ItemData) Game.listedItems.elementAt(Game.subCursor);
                    // The shortcut dialog gets menuCategory - 2, which is 0 from the details
                    // branch and 1 from the next branch.
                    GameScreens.drawShortcutDialog(menuImages[7], Game.shortcutSlot, Game.menuCategory-2, selItem.name);
                    break;
                }
                }
            } else if (Game.menuCategory == 3) {
                switch (Game.screenId) {
                case 35: {
                    GameScreens.drawPanel(2, -10, 120, 260, 80, false);
                    String msg = new StringBuffer().append(((ItemData)Game.listedItems.elementAt(Game.subCursor)).name).append("--\u5df2\u88c5\u5907").toString();
                    UiTextRenderer.drawOutlinedText(Game.graphics, msg, -1, 160, 0xFEEFCE, 0x4D2A3B, 36);
                    break;
                }
                case 36: {
                    ItemData selItem = (ItemData) Game.listedItems.elementAt(Game.subCursor);
                    GameScreens.drawShortcutDialog(menuImages[7], Game.shortcutSlot, Game.menuCategory-2, selItem.name);
                    break;
                }
                }
            } else if (Game.menuCategory == 4) {
                GameScreens.drawPanel(2, -10, 120, 260, 80, false);
                UiTextRenderer.drawOutlinedText(Game.graphics, "\u6b64\u9053\u5177\u4ee5\u88c5\u5907\uff0c\u4e0d\u80fd\u4e22\u5f03", -1, 160, 0x4D2A3B, -1, 36);
            } else if (Game.menuCategory == 5) {
                GameScreens.drawPanel(2, -10, 120, 260, 80, false);
                UiTextRenderer.drawOutlinedText(Game.graphics, "\u6b64\u88c5\u5907\u4ee5\u4e22\u5f03", -1, 160, 0x4D2A3B, -1, 36);
            }
        }
    }

    // --- 装备列表 ---
    public static void drawEquipList(int startY, int pageSize, int itemCount) {
        loadMenuImages();
        GameScreens.drawTitleBar(0, 0, 240, 320, 0);
        // The list starts right below the header image. The header shows the currently equipped
        // entry for the screen.
        int y = startY + menuImages[1].getHeight(); int ph = 320-y-30>>1;
        int rowPitch = menuImages[5].getHeight()+5; int rowY = y+8;
        GameUtil.drawImage(Game.graphics, menuImages[1], 240-menuImages[1].getWidth()>>1, startY);
        // screenId picks the list: 23 titles, 29 weapons, 30 clothes, 31 hats, 32 artifacts. The
        // equipped name is shown only when its index is 0 or more, and it is left blank when the
        // list is empty.
        switch (Game.screenId) {
        case 23:
            GameScreens.drawHeaderFrame(11, 240, 15, 1);
            UiTextRenderer.drawOutlinedText(Game.graphics,
                    new StringBuffer().append("\u79f0\u53f7\uff1a ").append(GameData.titleTable[Game.titleIndex << 2]).toString(),
                    -1, startY+5, 0x631B2E, 0xE1BF9E, 0);
            break;
        case 29:
            GameScreens.drawHeaderFrame(9, 240, 15, 1);
            if (Game.equippedWeapon >= 0)
                UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append("\u6b66\u5668\uff1a ")
                        .append(Game.weapons.size() > 0 ? ((ItemData) Game.weapons.elementAt(Game.equippedWeapon)).name : "").toString(),
                        -1, startY+5, 0x631B2E, 0xE1BF9E, 0);
            break;
        case 30:
            GameScreens.drawHeaderFrame(9, 240, 15, 1);
            if (Game.equippedClothes >= 0)
                UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append("\u8863\u670d\uff1a ")
                        .append(Game.clothes.size() > 0 ? ((ItemData) Game.clothes.elementAt(Game.equippedClothes)).name : "").toString(),
                        -1, startY+5, 0x631B2E, 0xE1BF9E, 0);
            break;
        case 31:
            GameScreens.drawHeaderFrame(9, 240, 15, 1);
            if (Game.equippedHat >= 0)
                UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append("\u5e3d\u5b50\uff1a ")
                        .append(Game.hats.size() > 0 ? ((ItemData) Game.hats.elementAt(Game.equippedHat)).name : "").toString(),
                        -1, startY+5, 0x631B2E, 0xE1BF9E, 0);
            break;
        case 32:
            GameScreens.drawHeaderFrame(9, 240, 15, 1);
            if (Game.equippedArtifact >= 0)
                UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append("\u6cd5\u5b9d\uff1a ")
                        .append(Game.artifacts.size() > 0 ? ((ItemData) Game.artifacts.elementAt(Game.equippedArtifact)).name : "").toString(),
                        -1, startY+5, 0x631B2E, 0xE1BF9E, 0);
            break;
        }
        GameScreens.drawPanel(3, 30, y, 180, ph+15, false);
        switch (Game.screenId) {
        // Screen 23's total is titleCount() + 1. The item lists clamp their size to at least 1.
        case 23: GameScreens.drawScrollBar((240+menuImages[5].getWidth()>>1)+10, rowY-5, ph, Game.subCursor, GameData.titleCount()+1); break;
        case 29: GameScreens.drawScrollBar((240+menuImages[5].getWidth()>>1)+10, rowY-5, ph, Game.subCursor, Game.weapons.size()>0 ? Game.weapons.size() : 1); break;
        case 30: GameScreens.drawScrollBar((240+menuImages[5].getWidth()>>1)+10, rowY-5, ph, Game.subCursor, Game.clothes.size()>0 ? Game.clothes.size() : 1); break;
        case 31: GameScreens.drawScrollBar((240+menuImages[5].getWidth()>>1)+10, rowY-5, ph, Game.subCursor, Game.hats.size()>0 ? Game.hats.size() : 1); break;
        case 32: GameScreens.drawScrollBar((240+menuImages[5].getWidth()>>1)+10, rowY-5, ph, Game.subCursor, Game.artifacts.size()>0 ? Game.artifacts.size() : 1); break;
        }
        GameScreens.drawPanel(1, 30, y+ph+17, 180, ph-15, false);
        for (int i = 0; i < 4; i++) {
            // Four rows per page, starting at (subCursor / 4) << 2. For the highlighted row idx
            // equals subCursor, so indexing by either names the same entry.
            int idx = i+(Game.subCursor/4<<2);
            if (idx < itemCount) {
                if (i == Game.subCursor%4) {
                    GameUtil.drawImage(Game.graphics, menuImages[4], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
                    switch (Game.screenId) {
                    case 23: {
                        // titleIds maps list positions to title ids. The row text is the name at
                        // id << 2 plus the suffix at +3, and the description joins entries +1 and
                        // +2.
                        int[] ids = GameData.titleIds(GameData.titleCount());
                        UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append(GameData.titleTable[ids[idx] << 2])
                                .append(GameData.titleTable[(ids[idx] << 2) + 3]).toString(), -1, rowY+i*rowPitch, 0xFEEFCE, -1, 0);
                        String desc = new StringBuffer().append(GameData.titleTable[(ids[Game.subCursor] << 2) + 1])
                                .append(GameData.titleTable[(ids[Game.subCursor] << 2) + 2]).toString();
                        UiTextRenderer.drawWrappedPage(Game.graphics, desc, 30, y+ph+22, 180, ph-15, false, 0x2B2B2B);
                        break;
                    }
                    case 29: {
                        UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append(((ItemData) Game.weapons.elementAt(idx)).name)
                                .append(((ItemData) Game.weapons.elementAt(idx)).desc).toString(), -1, rowY+i*rowPitch, 0xFEEFCE, -1, 0);
                        String desc = Game.describeItem((ItemData) Game.weapons.elementAt(Game.subCursor), 0, 0, 0);
                        Game.drawDescription(desc, 180, ph-15, y+ph+22);
                        break;
                    }
                    case 30: {
                        UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append(((ItemData) Game.clothes.elementAt(idx)).name)
                                .append(((ItemData) Game.clothes.elementAt(idx)).desc).toString(), -1, rowY+i*rowPitch, 0xFEEFCE, -1, 0);
                        String desc = Game.describeItem((ItemData) Game.clothes.elementAt(Game.subCursor), 0, 0, 0);
                        Game.drawDescription(desc, 180, ph-15, y+ph+22);
                        break;
                    }
                    case 31: {
                        UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append(((ItemData) Game.hats.elementAt(idx)).name)
                                .append(((ItemData) Game.hats.elementAt(idx)).desc).toString(), -1, rowY+i*rowPitch, 0xFEEFCE, -1, 0);
                        String desc = Game.describeItem((ItemData) Game.hats.elementAt(Game.subCursor), 0, 0, 0);
                        Game.drawDescription(desc, 180, ph-15, y+ph+22);
                        break;
                    }
                    case 32: {
                        UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append(((ItemData) Game.artifacts.elementAt(idx)).name)
                                .append(((ItemData) Game.artifacts.elementAt(idx)).desc).toString(), -1, rowY+i*rowPitch, 0xFEEFCE, -1, 0);
                        String desc = Game.describeItem((ItemData) Game.artifacts.elementAt(Game.subCursor), 0, 0, 0);
                        Game.drawDescription(desc, 180, ph-15, y+ph+22);
                        break;
                    }
                    }
                } else {
                    GameUtil.drawImage(Game.graphics, menuImages[5], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
                    switch (Game.screenId) {
                    case 23: {
                        int[] ids = GameData.titleIds(GameData.titleCount());
                        UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append(GameData.titleTable[ids[idx] << 2])
                                .append(GameData.titleTable[(ids[idx] << 2) + 3]).toString(), -1, rowY+i*rowPitch, 0x631B2E, -1, 0);
                        break;
                    }
                    case 29:
                        UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append(((ItemData) Game.weapons.elementAt(idx)).name)
                                .append(((ItemData) Game.weapons.elementAt(idx)).desc).toString(), -1, rowY+i*rowPitch, 0x631B2E, -1, 0);
                        break;
                    case 30:
                        UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append(((ItemData) Game.clothes.elementAt(idx)).name)
                                .append(((ItemData) Game.clothes.elementAt(idx)).desc).toString(), -1, rowY+i*rowPitch, 0x631B2E, -1, 0);
                        break;
                    case 31:
                        UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append(((ItemData) Game.hats.elementAt(idx)).name)
                                .append(((ItemData) Game.hats.elementAt(idx)).desc).toString(), -1, rowY+i*rowPitch, 0x631B2E, -1, 0);
                        break;
                    case 32:
                        UiTextRenderer.drawOutlinedText(Game.graphics, new StringBuffer().append(((ItemData) Game.artifacts.elementAt(idx)).name)
                                .append(((ItemData) Game.artifacts.elementAt(idx)).desc).toString(), -1, rowY+i*rowPitch, 0x631B2E, -1, 0);
                        break;
                    }
                }
            } else {
                GameUtil.drawImage(Game.graphics, menuImages[5], 240-menuImages[5].getWidth()>>1, rowY+rowPitch*i);
                UiTextRenderer.drawOutlinedText(Game.graphics, "\u65e0", -1, rowY+i*rowPitch, 0x631B2E, -1, 0);
            }
        }
        if (Game.menuOpen) {
            // Category 0 shows the details of the item at subCursor for screens 29 to 32, laid out
            // the same way as the details panel in drawItemList.
            if (Game.menuCategory == 0) {
                String[] descLines = null;
                switch (Game.screenId) {
                case 29: descLines = Game.describeItems(Game.weapons, Game.subCursor); break;
                case 30: descLines = Game.describeItems(Game.clothes, Game.subCursor); break;
                case 31: descLines = Game.describeItems(Game.hats, Game.subCursor); break;
                case 32: descLines = Game.describeItems(Game.artifacts, Game.subCursor); break;
                }
                int h = descLines.length * (FontConfig.getLineHeight() + 5);
                GameScreens.drawPanel(2, -10, 320-h>>1, 260, h, false);
                for (int i = 0; i < descLines.length; i++)
                    if (i == 0) {
                        UiTextRenderer.drawOutlinedText(Game.graphics, descLines[i], -1, (320-h>>1)+5+i*(FontConfig.getLineHeight()+1), 0, 0xD6C6A3, 20);
                    } else {
                        UiTextRenderer.drawOutlinedText(Game.graphics, descLines[i], -1, (320-h>>1)+5+i*(FontConfig.getLineHeight()+1), 0x4D2A3B, -1, 20);
                    }
                UiTextRenderer.drawSideTexts(Game.graphics, "\u786e\u5b9a", "\u53d6\u6d88", 2, 238, (h+320>>1)-5, 36, 40, 0, 0xD6C6A3);
                return;
            }
            // Category 1 confirms that the entry at subCursor is equipped, using the title name on
            // screen 23 and the item name on screens 29 to 32.
            if (Game.menuCategory == 1) {
                String msg = "";
                GameScreens.drawPanel(2, -10, 120, 260, 80, false);
                switch (Game.screenId) {
                case 23: {
                    int[] ids = GameData.titleIds(GameData.titleCount());
                    msg = new StringBuffer().append(GameData.titleTable[ids[Game.subCursor] << 2]).append("--\u5df2\u88c5\u5907").toString();
                    break;
                }
                case 29: msg = new StringBuffer().append(((ItemData) Game.weapons.elementAt(Game.subCursor)).name).append("--\u5df2\u88c5\u5907").toString(); break;
                case 30: msg = new StringBuffer().append(((ItemData) Game.clothes.elementAt(Game.subCursor)).name).append("--\u5df2\u88c5\u5907").toString(); break;
                case 31: msg = new StringBuffer().append(((ItemData) Game.hats.elementAt(Game.subCursor)).name).append("--\u5df2\u88c5\u5907").toString(); break;
                case 32: msg = new StringBuffer().append(((ItemData) Game.artifacts.elementAt(Game.subCursor)).name).append("--\u5df2\u88c5\u5907").toString(); break;
                }
                UiTextRenderer.drawOutlinedText(Game.graphics, msg, -1, 160, 0xFEEFCE, 0x4D2A3B, 36);
            }
        }
    }

    // --- 帮助 ---
    public static void drawHelpScreen() {
        GameScreens.drawTitleBar(0, 0, 240, 320, 0);
        // This fills menuImages only when it is null, with the two images menu0 and menu1 that the
        // help pages use.
        if (menuImages == null) {
            menuImages = new Image[2];
            for (int i = 0; i < menuImages.length; i++) {
                menuImages[i] = GameUtil.loadImage(
                        new StringBuffer().append("/menu/menu").append(i).append(".png").toString());
            }
        }
        if (menuImages != null) {
            // helpPage picks the view. 0 offers two choices, 1 lists titles and 2 shows the guide
            // text.
            if (GameScreens.helpPage == 0) {
                GameScreens.drawHeaderFrame(6, 240, 15, 0);
                int y = GameScreens.bannerY + 10;
                int ty = y + 8;
                // Rows are one image height plus 10 pixels apart, and the pulse marker follows
                // Game.cursor (0 or 1) in those steps.
                int gap = menuImages[0].getHeight() + 10;
                for (int i = 0; i < 2; i++)
                    Game.graphics.drawImage(menuImages[0], 120, y + i*gap, 17);
                UiTextRenderer.drawOutlinedText(Game.graphics, "\u79f0\u53f7\u8bf4\u660e", -1, ty, 0xFEEFCE, -1, 0);
                UiTextRenderer.drawOutlinedText(Game.graphics, "\u6e38\u620f\u653b\u7565", -1, ty+gap, 0xFEEFCE, -1, 0);
                GameScreens.drawPulse(120, ty + gap*Game.cursor, menuImages[0].getWidth() / 2);
                // The text panel starts below the two rows and reaches to 30 pixels above the
                // bottom of the screen.
                int py = y + (gap << 1);
                GameScreens.drawPanel(1, 30, py, 180, 320-py-30, false);
                if (Game.cursor == 0) {
                    UiTextRenderer.drawOutlinedText(Game.graphics, "\u5173\u4e8e\u79f0\u53f7\u7684\u8bf4\u660e", -1, py+10, 0x2B2B2B, -1, 0);
                    return;
                }
                UiTextRenderer.drawOutlinedText(Game.graphics, "\u5173\u4e8e\u6e38\u620f\u653b\u7565\u7684\u8bf4\u660e", -1, py+10, 0x2B2B2B, -1, 0);
                return;
            }
            if (GameScreens.helpPage == 1) {
                GameScreens.drawHeaderFrame(4, 240, 15, 0);
                int y = GameScreens.bannerY + 5;
                int ty = y + 2;
                int gap = menuImages[1].getHeight() + 2;
                // Four title rows, 2 pixels apart, sit above the panel. The panel then fills the
                // rest of the screen above a 30-pixel margin.
                int py = y + (gap << 2);
                int ph = 320 - py - 30;
                GameScreens.drawPanel(1, 30, py, 180, ph, false);
                for (int i = 0; i < 4; i++) {
                    Game.graphics.drawImage(menuImages[1], 120, y + i*gap, 17);
                    int idx = i + (Game.cursor/4<<2);
                    // A name is drawn only when its entry idx << 2 lies inside titleTable. For
                    // example, a 40-entry table (ten titles) draws idx 9 from entry 36 and skips
                    // idx 10, whose entry would be 40.
                    if (idx < GameData.titleTable.length - 1 && idx << 2 <= GameData.titleTable.length - 1)
                        UiTextRenderer.drawOutlinedText(Game.graphics, GameData.titleTable[idx << 2], -1, ty + i*gap, 0xFEEFCE, -1, 0);
                    // The description belongs to the title at Game.cursor and is built from its
                    // entries +1 and +2.
                    String desc = new StringBuffer().append(GameData.titleTable[(Game.cursor << 2) + 1])
                            .append(GameData.titleTable[(Game.cursor << 2) + 2]).toString();
                    UiTextRenderer.drawWrappedPage(Game.graphics, desc, 30, py+10, 180, ph, false, 0x2B2B2B);
                }
                // The pulse marks row cursor % 4 of the current page.
                GameScreens.drawPulse(120, ty + gap*(Game.cursor%4), menuImages[1].getWidth() / 2);
                return;
            }
            if (GameScreens.helpPage == 2) {
                UiTextRenderer.drawOutlinedText(Game.graphics, "\u6e38\u620f\u653b\u7565", -1, 15, 0x361C14, 0xEDC16B, 0);
                // The guide page uses the same paged-text layout as main-menu panel 8.
                drawTextPage(GameData.guideText);
            }
        }
    }

    // --- 位置地图 ---
    public static void drawPositionMap(Graphics g, int index) {
        // The frame, the position-name box, the legend swatch and the exit label are drawn on
        // Game.graphics. The map itself is drawn on g. positionIndex is 1-based, hence the - 1
        // when indexing positionNames.
        GameScreens.drawPanel(2, 0, 0, 240, 320, false);
        GameUtil.drawBox(Game.graphics, 30, 20, 180, 30, 0x7C482C, 0x7C482C, 0xFCF3DF, 0xE8D2B4);
        UiTextRenderer.drawOutlinedText(Game.graphics, GameData.positionNames[Game.positionIndex-1], -1, 30, 0x431020, 0xFCF3DF, 0);
        GameUtil.drawBox(Game.graphics, 30, 70, 30, 15, 0x0E0102, 0xC96C77, 0xC96C77, 0xC96C77);
        UiTextRenderer.drawOutlinedText(Game.graphics, "\u73a9\u5bb6\u5f53\u524d\u4f4d\u7f6e", 70, 70, 0x7C482C, -1, 0);
        UiTextRenderer.drawSideTexts(Game.graphics, null, "\u9000\u51fa", 0, 237, 317, 0, 40, 0x7C482C, -1);
        GameUtil.drawBox(Game.graphics, 30, 105, 180, 185, 0x7C482C, 0xE8D2B4, 0xE8D2B4, 0xE8D2B4);
        // Rooms are drawn in a light fill. The room numbered by index is redrawn on top with the
        // selected fill, and the border colour is the same for both.
        int border = 0x0E0102, fill = 0x8EBDF2;
        int selBorder = 0x0E0102, selFill = 0xC96C77;
        // Each positionIndex has a fixed layout of 30x20 rooms joined by lines. The lines are
        // drawn first, so room boxes cover their ends. Rooms whose positionMap entry is -1 are not
        // drawn, and their highlight is skipped too. An index with no case draws no highlight.
        switch (Game.positionIndex) {
        case 1: {
            GameUtil.drawLine(g, 52, 155, 104, 155, 0);
            // The optional fourth room and its connecting line depend on positionMap[1][3]. The
            // highlight for index 4 checks the same entry.
            if (Game.positionMap[1][3] != -1)
                GameUtil.drawLine(g, 104, 155, 156, 155, 0);
            GameUtil.drawLine(g, 119, 145, 119, 185, 0);
            GameUtil.drawBox(g, 52, 145, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 104, 145, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 104, 185, 30, 20, border, fill, fill, fill);
            if (Game.positionMap[1][3] != -1)
                GameUtil.drawBox(g, 156, 145, 30, 20, border, fill, fill, fill);
            switch (index) {
            case 1: GameUtil.drawBox(g, 52, 145, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 2: GameUtil.drawBox(g, 104, 145, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 3: GameUtil.drawBox(g, 104, 185, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 4: if (Game.positionMap[1][3] != -1) GameUtil.drawBox(g, 156, 145, 30, 20, selBorder, selFill, selFill, selFill); break;
            }
            break;
        }
        case 2: {
            GameUtil.drawLine(g, 52, 195, 104, 195, 0);
            if (Game.positionMap[2][3] != -1)
                GameUtil.drawLine(g, 104, 155, 156, 155, 0);
            GameUtil.drawLine(g, 119, 145, 119, 185, 0);
            GameUtil.drawBox(g, 52, 185, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 104, 145, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 104, 185, 30, 20, border, fill, fill, fill);
            if (Game.positionMap[2][3] != -1)
                GameUtil.drawBox(g, 156, 145, 30, 20, border, fill, fill, fill);
            switch (index) {
            case 1: GameUtil.drawBox(g, 52, 185, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 2: GameUtil.drawBox(g, 104, 145, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 3: GameUtil.drawBox(g, 104, 185, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 4: if (Game.positionMap[2][3] != -1) GameUtil.drawBox(g, 156, 145, 30, 20, selBorder, selFill, selFill, selFill); break;
            }
            break;
        }
        case 3: {
            // This map has up to eight rooms. Index 7 is the optional one, gated by
            // positionMap[3][6], and index 8 is the room at the bottom of the vertical line.
            GameUtil.drawLine(g, 52, 117, 104, 117, 0);
            GameUtil.drawLine(g, 52, 197, 104, 197, 0);
            if (Game.positionMap[3][6] != -1)
                GameUtil.drawLine(g, 104, 237, 156, 237, 0);
            GameUtil.drawLine(g, 119, 107, 119, 267, 0);
            GameUtil.drawBox(g, 52, 107, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 52, 187, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 104, 107, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 104, 147, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 104, 187, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 104, 227, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 104, 267, 30, 20, border, fill, fill, fill);
            if (Game.positionMap[3][6] != -1)
                GameUtil.drawBox(g, 156, 227, 30, 20, border, fill, fill, fill);
            switch (index) {
            case 1: GameUtil.drawBox(g, 104, 227, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 2: GameUtil.drawBox(g, 104, 187, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 3: GameUtil.drawBox(g, 52, 187, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 4: GameUtil.drawBox(g, 104, 147, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 5: GameUtil.drawBox(g, 104, 107, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 6: GameUtil.drawBox(g, 52, 107, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 7: if (Game.positionMap[3][6] != -1) GameUtil.drawBox(g, 156, 227, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 8: GameUtil.drawBox(g, 104, 267, 30, 20, selBorder, selFill, selFill, selFill); break;
            }
            break;
        }
        case 4: {
            GameUtil.drawLine(g, 52, 195, 156, 195, 0);
            if (Game.positionMap[4][2] != -1)
                GameUtil.drawLine(g, 171, 145, 171, 185, 0);
            GameUtil.drawBox(g, 52, 185, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 104, 185, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 156, 185, 30, 20, border, fill, fill, fill);
            if (Game.positionMap[4][2] != -1)
                GameUtil.drawBox(g, 156, 145, 30, 20, border, fill, fill, fill);
            switch (index) {
            case 1: GameUtil.drawBox(g, 52, 185, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 2: GameUtil.drawBox(g, 156, 185, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 3: if (Game.positionMap[4][2] != -1) GameUtil.drawBox(g, 156, 145, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 4: GameUtil.drawBox(g, 104, 185, 30, 20, selBorder, selFill, selFill, selFill); break;
            }
            break;
        }
        case 5: {
            GameUtil.drawLine(g, 32, 235, 77, 235, 0);
            GameUtil.drawLine(g, 77, 195, 122, 195, 0);
            // From this case on, positionMap is indexed with Game.positionIndex, which equals the
            // case value, so the lookups match the literal form used above.
            if (Game.positionMap[Game.positionIndex][5] != -1)
                GameUtil.drawLine(g, 122, 195, 167, 195, 0);
            GameUtil.drawLine(g, 137, 195, 137, 155, 0);
            GameUtil.drawLine(g, 92, 235, 92, 195, 0);
            GameUtil.drawBox(g, 32, 225, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 77, 225, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 77, 185, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 122, 185, 30, 20, border, fill, fill, fill);
            if (Game.positionMap[Game.positionIndex][5] != -1)
                GameUtil.drawBox(g, 167, 185, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 122, 145, 30, 20, border, fill, fill, fill);
            switch (index) {
            case 1: GameUtil.drawBox(g, 32, 225, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 2: GameUtil.drawBox(g, 77, 225, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 3: GameUtil.drawBox(g, 77, 185, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 4: GameUtil.drawBox(g, 122, 185, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 5: GameUtil.drawBox(g, 122, 145, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 6: if (Game.positionMap[Game.positionIndex][5] != -1) GameUtil.drawBox(g, 167, 185, 30, 20, selBorder, selFill, selFill, selFill); break;
            }
            break;
        }
        case 6: {
            GameUtil.drawLine(g, 50, 205, 154, 205, 0);
            if (Game.positionMap[Game.positionIndex][3] != -1)
                GameUtil.drawLine(g, 169, 205, 169, 165, 0);
            GameUtil.drawBox(g, 50, 195, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 102, 195, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 154, 195, 30, 20, border, fill, fill, fill);
            if (Game.positionMap[Game.positionIndex][3] != -1)
                GameUtil.drawBox(g, 154, 155, 30, 20, border, fill, fill, fill);
            switch (index) {
            case 1: GameUtil.drawBox(g, 50, 195, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 2: GameUtil.drawBox(g, 102, 195, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 3: GameUtil.drawBox(g, 154, 195, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 4: if (Game.positionMap[Game.positionIndex][3] != -1) GameUtil.drawBox(g, 154, 155, 30, 20, selBorder, selFill, selFill, selFill); break;
            }
            break;
        }
        case 7: {
            GameUtil.drawLine(g, 50, 175, 154, 175, 0);
            GameUtil.drawLine(g, 169, 175, 169, 255, 0);
            GameUtil.drawLine(g, 65, 175, 65, 135, 0);
            if (Game.positionMap[Game.positionIndex][6] != -1)
                GameUtil.drawLine(g, 65, 215, 65, 175, 0);
            GameUtil.drawBox(g, 50, 125, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 50, 165, 30, 20, border, fill, fill, fill);
            if (Game.positionMap[Game.positionIndex][6] != -1)
                GameUtil.drawBox(g, 50, 205, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 102, 165, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 154, 165, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 154, 205, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 154, 245, 30, 20, border, fill, fill, fill);
            switch (index) {
            case 1: GameUtil.drawBox(g, 154, 245, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 2: GameUtil.drawBox(g, 154, 205, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 3: GameUtil.drawBox(g, 154, 165, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 4: GameUtil.drawBox(g, 102, 165, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 5: GameUtil.drawBox(g, 50, 165, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 6: GameUtil.drawBox(g, 50, 125, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 7: if (Game.positionMap[Game.positionIndex][6] != -1) GameUtil.drawBox(g, 50, 205, 30, 20, selBorder, selFill, selFill, selFill); break;
            }
            break;
        }
        case 8: {
            GameUtil.drawLine(g, 156, 215, 104, 215, 0);
            GameUtil.drawLine(g, 52, 155, 104, 155, 0);
            if (Game.positionMap[Game.positionIndex][4] != -1)
                GameUtil.drawLine(g, 104, 195, 156, 195, 0);
            GameUtil.drawLine(g, 119, 145, 119, 185, 0);
            GameUtil.drawBox(g, 52, 145, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 104, 145, 30, 20, border, fill, fill, fill);
            // This room is 40 pixels tall, spanning both rows, and its highlight for index 3 uses
            // the same size.
            GameUtil.drawBox(g, 104, 185, 30, 40, border, fill, fill, fill);
            GameUtil.drawBox(g, 156, 207, 30, 20, border, fill, fill, fill);
            if (Game.positionMap[Game.positionIndex][4] != -1)
                GameUtil.drawBox(g, 156, 183, 30, 20, border, fill, fill, fill);
            switch (index) {
            case 1: GameUtil.drawBox(g, 52, 145, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 2: GameUtil.drawBox(g, 104, 145, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 3: GameUtil.drawBox(g, 104, 185, 30, 40, selBorder, selFill, selFill, selFill); break;
            case 4: GameUtil.drawBox(g, 156, 207, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 5: if (Game.positionMap[Game.positionIndex][4] != -1) GameUtil.drawBox(g, 156, 183, 30, 20, selBorder, selFill, selFill, selFill); break;
            }
            break;
        }
        case 9: {
            GameUtil.drawLine(g, 32, 195, 77, 195, 0);
            GameUtil.drawLine(g, 77, 155, 122, 155, 0);
            GameUtil.drawLine(g, 122, 195, 167, 195, 0);
            GameUtil.drawLine(g, 137, 195, 137, 155, 0);
            GameUtil.drawLine(g, 92, 195, 92, 155, 0);
            if (Game.positionMap[Game.positionIndex][6] != -1)
                GameUtil.drawLine(g, 137, 235, 137, 195, 0);
            GameUtil.drawBox(g, 32, 185, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 77, 145, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 77, 185, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 122, 185, 30, 20, border, fill, fill, fill);
            if (Game.positionMap[Game.positionIndex][6] != -1)
                GameUtil.drawBox(g, 122, 225, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 167, 185, 30, 20, border, fill, fill, fill);
            GameUtil.drawBox(g, 122, 145, 30, 20, border, fill, fill, fill);
            switch (index) {
            case 1: GameUtil.drawBox(g, 32, 185, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 2: GameUtil.drawBox(g, 77, 185, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 3: GameUtil.drawBox(g, 77, 145, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 4: GameUtil.drawBox(g, 122, 145, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 5: GameUtil.drawBox(g, 122, 185, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 6: GameUtil.drawBox(g, 167, 185, 30, 20, selBorder, selFill, selFill, selFill); break;
            case 7: if (Game.positionMap[Game.positionIndex][6] != -1) GameUtil.drawBox(g, 122, 225, 30, 20, selBorder, selFill, selFill, selFill); break;
            }
            break;
        }
        }
    }

    // =====================================================================
    // drawGachaText — 抽奖机卡片文本
    // =====================================================================
    private static void drawGachaText(int x, int y) {
        // The card is an outer framed box with a second box inset by 2 pixels. The text area is
        // one glyph width narrower than 176.
        GameUtil.drawFramedBox(Game.graphics, 32, 56, 176, 208, 0x696554, 0xEDBE8C);
        GameUtil.drawFramedBox(Game.graphics, 34, 58, 172, 204, 0xEDBE8C, 0xFEEFCE);
        // The text x is (240 - (174 - glyphWidth) + 4) >> 1. For example, a 12-pixel glyph gives
        // (240 - 162 + 4) >> 1 = 41 and a text width of 164. The text starts at y = 62 with 200
        // pixels of height.
        UiTextRenderer.drawPagedText(Game.graphics, gachaText, 0x673753,
                240 - (174 - FontConfig.font.stringWidth("\u8fdb")) + 4 >> 1, 62,
                176 - FontConfig.font.stringWidth("\u8fdb"), 200);
    }
}
