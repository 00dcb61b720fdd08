/*
 * Draws text effects for a 240x320 screen: closing black bars, upward-scrolling credits, paged
 * text revealed one character per call, outlined labels and a paged menu list. All state is
 * static; slideOffset is shared by drawCurtain and drawScrollingText, so resetSlide is needed
 * before starting either. Paged text is wrapped by wrapText, split into pages on the first
 * drawPagedText call and cached until resetPages; callers step through it with isPageFull,
 * showFullPage and nextPage. drawMenuPage sets the menu page count that nextMenuPage relies on, so
 * it must run first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiTextRenderer {
    public static int enabled = 0;
    private static boolean fadeDone = false;
    /**
     * Pixels the curtain or scrolling text has moved; grows by 2 per draw call.
     */
    public static int slideOffset = 0;
    /**
     * Characters shown of the line being typed; visibleLines counts the whole lines already shown
     * above it on page pageIndex.
     */
    private static int charIndex;
    private static byte visibleLines;
    private static byte pageIndex;
    private static boolean needsLayout;
    /**
     * Cached page layout; while non-null, drawPagedText ignores its text argument, so resetPages
     * must run when the text changes.
     */
    private static String[][] pages;
    private static int menuPage = 0;
    private static int menuPageCount;

    /**
     * Bars grow 2 px per call from the top and bottom; the check comes before the increment, so
     * from 0 the 42nd call, at 82 px, returns true and sets fadeDone.
     */
    public static boolean drawCurtain(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, slideOffset);
        g.fillRect(0, 320 - slideOffset, 240, slideOffset);
        if (slideOffset > 80) {
            fadeDone = true;
            return true;
        }
        slideOffset += 2;
        return false;
    }

    public static void resetSlide() {
        slideOffset = 0;
    }

    public static void clearFadeDone() {
        fadeDone = false;
    }

    public static boolean isFadeDone() {
        if (fadeDone) {
            return true;
        }
        return false;
    }

    public static void enable() {
        enabled = 1;
    }

    public static boolean drawScrollingText(Graphics g, String[] lines, String rightText, int topLimit, boolean drawBorder) {
        g.setColor(0xFFFFFF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // The clip hides lines that have risen above topLimit.
        g.setClip(0, topLimit, 240, 320);
        // Y just below the last line; scrolling goes on until that reaches topLimit. E.g. 3 lines
        // and topLimit 40 give 60 + 300 - slideOffset, which stops exceeding 40 at slideOffset
        // 320, after 160 calls.
        int totalH = lines.length * 20 + (300 - slideOffset);
        if (totalH > topLimit) {
            for (int i = 0; i < lines.length; i++) {
                g.setColor(0xFFFFFF);
                // Anchor 17 (TOP|HCENTER) centres each line on x 120.
                g.drawString(lines[i], 120, 300 - slideOffset + i * 20, 17);
            }
            slideOffset += 2;
            if (drawBorder) {
                GameUtil.drawFrame(g, 0, 0, 240, 320, 0, 0xC89830, 0x8C8000);
            }
            drawFooter(g, null, rightText);
            return false;
        }
        return true;
    }

    public static void drawPagedText(Graphics g, String text, int color, int x, int y, int lineWidth, int areaHeight) {
        // Layout runs once per text: the first pass counts pages, the second fills them by the
        // same rules.
        if (pages == null) {
            String[] wrapped = wrapText(text, FontConfig.font, lineWidth);
            int maxLines = areaHeight / FontConfig.getLineHeight();
            int idx = 0;
            int pageCount = 0;
            // "下一页" marks a forced page break
            for (int i = 0; i < wrapped.length; i++) {
                // A break marker at the start of a page is skipped so it never makes an empty
                // page; otherwise a page closes after maxLines lines or at the last entry. E.g.
                // maxLines 3 and five lines give pages of 3 and 2; a marker after the first line
                // gives pages of 1, 3 and 1.
                if (wrapped[i].equals("下一页")) {
                    if (idx == 0) {
                        continue;
                    }
                } else {
                    idx++;
                    if (idx % maxLines != 0 && i != wrapped.length - 1) {
                        continue;
                    }
                }
                pageCount++;
                idx = 0;
            }
            if (pageCount == 0) {
                pageCount = 1;
            }
            Vector pageLines = new Vector();
            String[][] newPages = new String[pageCount][];
            int page = 0;
            idx = 0;
            for (int i = 0; i < wrapped.length; i++) {
                if (wrapped[i].equals("下一页")) {
                    if (idx == 0) {
                        continue;
                    }
                } else {
                    idx++;
                    pageLines.addElement(wrapped[i]);
                    if (idx % maxLines != 0 && i != wrapped.length - 1) {
                        continue;
                    }
                }
                newPages[page] = new String[pageLines.size()];
                pageLines.copyInto(newPages[page]);
                pageLines.removeAllElements();
                page++;
                idx = 0;
            }
            pages = newPages;
            pageIndex = 0;
            visibleLines = 0;
            charIndex = 0;
            if (needsLayout) {
                showFullPage();
            }
            needsLayout = false;
        }
        // Typewriter effect: each call draws the finished lines, then the current line up to
        // charIndex characters, and reveals one more character.
        int shownChars = charIndex;
        g.setFont(FontConfig.font);
        g.setColor(color);
        for (int line = 0; line < pages[pageIndex].length; line++) {
            if (line < visibleLines) {
                g.drawString(pages[pageIndex][line], x, y + FontConfig.getLineHeight() * line, 20);
            }
        }
        if (visibleLines < pages[pageIndex].length) {
            if (shownChars > 0) {
                g.drawSubstring(pages[pageIndex][visibleLines], 0, shownChars, x, y + FontConfig.getLineHeight() * visibleLines, 20);
            }
            if (shownChars < pages[pageIndex][visibleLines].length()) {
                charIndex++;
                return;
            }
            // Once the whole line is shown, this call moves on to the next line, so a line of n
            // characters takes n + 1 calls.
            charIndex = 0;
            visibleLines++;
        }
    }

    public static void drawWrappedPage(Graphics g, String text, int x, int y, int lineWidth, int areaHeight, boolean wordWrap, int color) {
        try {
            // Narrows the text by one full-width character plus 6 px and roughly centres it: with
            // lineWidth 200 and a 12-px character, the text is 182 px wide and starts at x 30.
            int lineW = 240 - (lineWidth - 2 - FontConfig.font.stringWidth("进")) + 6;
            int tx = lineW >> 1;
            drawPagedText(g, text, color, tx, y, lineWidth - FontConfig.font.stringWidth("进") - 6, areaHeight);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("drawPrint 出错= ").append(e).toString());
        }
    }

    /**
     * Skips the typing and shows every line of the current page at once.
     */
    public static void showFullPage() {
        if (pages == null) {
            return;
        }
        visibleLines = (byte) pages[pageIndex].length;
    }

    public static boolean isPageFull() {
        if (pages == null) {
            return false;
        }
        if (visibleLines >= pages[pageIndex].length) {
            return true;
        }
        return false;
    }

    /**
     * Returns false on the last page so callers can close the text; it expects drawPagedText to
     * have built pages first.
     */
    public static boolean nextPage() {
        if (pageIndex < pages.length - 1) {
            pageIndex++;
            charIndex = 0;
            visibleLines = 0;
            return true;
        }
        return false;
    }

    /**
     * Drops the cached layout so the next drawPagedText call wraps its text again.
     */
    public static void resetPages(boolean immediate) {
        pages = null;
        needsLayout = false;
    }

    /**
     * Walks the text one character at a time, measuring with font.charWidth and cutting a line
     * when the next character would pass maxWidth. Control characters are edited in place:
     * backspace and carriage return are removed, tab becomes two full-width spaces, newline ends a
     * line, and form feed ends the line and adds the page-break marker. The rest is always added
     * as the last entry, even if empty, so "ab\ncd" gives ab and cd, and "ab\n" gives ab and an
     * empty line.
     */
    public static final String[] wrapText(String text, Font font, int maxWidth) {
        int lineLength;
        int currentWidth;
        String remaining = text;
        if (text == null) {
            return null;
        }
        // Raising maxWidth to one full-width character means a character no wider than that always
        // fits on an empty line, so the default case does not keep cutting empty lines.
        if (maxWidth < font.charWidth('哈')) maxWidth = font.charWidth('哈');
        lineLength = 0;
        currentWidth = 0;
        Vector items = new Vector();
        while (true) {
            if (remaining.length() <= lineLength) {
                items.addElement(remaining);
                String[] result = new String[items.size()];
                items.copyInto(result);
                return result;
            } else {
                switch (remaining.charAt(lineLength)) {
                    case '\b': {
                        StringBuffer sb = new StringBuffer(remaining);
                        sb.deleteCharAt(lineLength);
                        remaining = sb.toString();
                        break;
                    }
                    case '\t': {
                        StringBuffer sb = new StringBuffer(remaining);
                        sb.deleteCharAt(lineLength);
                        // lineLength is not advanced, so the inserted spaces are measured next
                        // like normal text.
                        sb.insert(lineLength, "　　");
                        remaining = sb.toString();
                        break;
                    }
                    case '\n': {
                        items.addElement(remaining.substring(0, lineLength));
                        remaining = remaining.substring(lineLength + 1);
                        currentWidth = 0;
                        lineLength = 0;
                        break;
                    }
                    case '\f': {
                        StringBuffer sb = new StringBuffer(remaining);
                        sb.deleteCharAt(lineLength);
                        remaining = sb.toString();
                        // Text before the marker on the same line ends the current page.
                        if (lineLength > 0) {
                            items.addElement(remaining.substring(0, lineLength));
                            remaining = remaining.substring(lineLength);
                            currentWidth = 0;
                            lineLength = 0;
                        }
                        items.addElement("下一页");
                        break;
                    }
                    case '\r': {
                        StringBuffer sb = new StringBuffer(remaining);
                        sb.deleteCharAt(lineLength);
                        remaining = sb.toString();
                        break;
                    }
                    default: {
                        if (currentWidth + font.charWidth(remaining.charAt(lineLength)) > maxWidth) {
                            items.addElement(remaining.substring(0, lineLength));
                            remaining = remaining.substring(lineLength);
                            currentWidth = 0;
                            lineLength = 0;
                        } else {
                            currentWidth += font.charWidth(remaining.charAt(lineLength));
                            lineLength++;
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * An x of -1 centres the string on the 240-px screen. A negative outlineColor skips the
     * outline; otherwise four copies offset 1 px in each direction form it. The clip is reset to
     * the full screen, clearing any clip left by earlier drawing.
     */
    public static void drawOutlinedText(Graphics g, String str, int x, int y, int mainColor, int outlineColor, int anchor) {
        if (x == -1) {
            x = (240 - FontConfig.font.stringWidth(str)) / 2;
        }
        g.setFont(FontConfig.font);
        g.setClip(0, 0, 240, 320);
        if (outlineColor >= 0) {
            g.setColor(outlineColor);
            g.drawString(str, x + 1, y, anchor);
            g.drawString(str, x - 1, y, anchor);
            g.drawString(str, x, y + 1, anchor);
            g.drawString(str, x, y - 1, anchor);
        }
        g.setColor(mainColor);
        g.drawString(str, x, y, anchor);
    }

    /**
     * Same -1 centring as drawOutlinedText, with no outline and no clip change.
     */
    public static void drawPlainText(Graphics g, String str, int x, int y, int color, int set, int anchor) {
        if (x == -1) {
            x = (240 - FontConfig.font.stringWidth(str)) / 2;
        }
        g.setFont(FontConfig.font);
        g.setColor(color);
        g.drawString(str, x, y, anchor);
    }

    /**
     * The left label sits 5 px higher than the right one; the right label is right-aligned 2 px
     * from the screen edge by measuring its width.
     */
    public static void drawFooter(Graphics g, String leftText, String rightText) {
        if (leftText != null) {
            drawOutlinedText(g, leftText, 2, 320 - FontConfig.getLineHeight() - 5, 0x381D15, 0xBB9555, Graphics.LEFT | Graphics.TOP);
        }
        if (rightText != null) {
            int rx = 240 - FontConfig.font.stringWidth(rightText) - 2;
            drawOutlinedText(g, rightText, rx, 320 - FontConfig.getLineHeight(), 0x381D15, 0xBB9555, Graphics.LEFT | Graphics.TOP);
        }
    }

    public static void drawSideTexts(Graphics g, String leftText, String rightText, int leftX, int rightX, int y, int leftAnchor, int rightAnchor, int mainColor, int outlineColor) {
        if (leftText != null) {
            drawOutlinedText(g, leftText, leftX, y, mainColor, outlineColor, leftAnchor);
        }
        if (rightText != null) {
            drawOutlinedText(g, rightText, rightX, y, mainColor, outlineColor, rightAnchor);
        }
    }

    public static void drawMenuPage(Graphics g, String[] items, int anchorX, int anchorY, Image panel, Image arrow) {
        // One line is held back from what fits in 220 px: with a 14-px line height, 220 / 16 - 1 =
        // 12 items per page, so 30 items give 3 pages and the last shows 6.
        int itemsPerPage = 220 / (FontConfig.getLineHeight() + 2) - 1;
        menuPageCount = items.length % itemsPerPage == 0 ? items.length / itemsPerPage : items.length / itemsPerPage + 1;
        int itemsOnPage;
        if ((menuPage + 1) * itemsPerPage >= items.length) {
            itemsOnPage = items.length - itemsPerPage * menuPage;
        } else {
            itemsOnPage = itemsPerPage;
        }
        g.setFont(FontConfig.font);
        for (int item = 0; item < itemsOnPage; item++) {
            g.setColor(0x381D15);
            g.drawString(items[item + menuPage * itemsPerPage], 120, 50 + item * (FontConfig.getLineHeight() + 2), 17);
        }
        // The page counter, such as 2/3, is centred at the bottom (anchor 33, HCENTER|BOTTOM).
        drawSideTexts(g, new StringBuffer().append(menuPage + 1).append("/").append(menuPageCount).toString(), null, 120, 0, 318, 33, 0, 0x381D15, 0xBB9555);
    }

    public static void prevMenuPage() {
        if (menuPage > 0) {
            menuPage--;
        }
    }

    public static void nextMenuPage() {
        // menuPageCount comes from the last drawMenuPage call.
        if (menuPage < menuPageCount - 1) {
            menuPage++;
        }
    }

    public static void resetMenuPage() {
        menuPage = 0;
    }
}
