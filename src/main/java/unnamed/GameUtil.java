package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Image loading and the drawing helpers of the screens. */
public final class GameUtil
{
    /** The image at a resource path, or null (and a message) where there is none. */
    public static Image loadImage(String path)
    {
        try {
            // A missing or unreadable resource comes back as null instead of an exception.
            return Image.createImage(path);
        } catch (IOException e) {
            System.out.println("image " + path + ": " + e);
            return null;
        }
    }

    public static void drawImage(Graphics g, Image image, int x, int y)
    {
        g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
    }

    /** Draws the width x height part of image at (sx, sy), anchored at (x, y). */
    public static void drawRegion(Graphics g, Image image, int x, int y, int sx, int sy, int width, int height, int anchor)
    {
        // Transform 0 is Sprite.TRANS_NONE, so the region is drawn unflipped.
        g.drawRegion(image, sx, sy, width, height, 0, x, y, anchor);
    }

    /** Draws the width x height part of image at (sx, sy) with its top left at (x, y). */
    public static void drawSprite(Graphics g, Image image, int x, int y, int width, int height, int sx, int sy)
    {
        drawRegion(g, image, x, y, sx, sy, width, height, Graphics.LEFT | Graphics.TOP);
    }

    /** The digits of value, each a width x height cell of the strip image, from x rightwards. */
    public static void drawNumber(Graphics g, Image image, int value, int x, int y, int width, int height, int gap)
    {
        // The sign is dropped. The strip holds digits 0 to 9 side by side, with digit d at d *
        // width.
        String digits = String.valueOf(Math.abs(value));
        // For example, 305 with width 8 and gap 1 puts cells at x, x + 9 and x + 18, taken from
        // strip offsets 24, 0 and 40.
        for (int i = 0; i < digits.length(); i++)
            drawSprite(g, image, x + i * (width + gap), y, width, height, (digits.charAt(i) - '0') * width, 0);
    }

    public static void fillRect(Graphics g, int color, int x, int y, int width, int height)
    {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public static void fillScreen(Graphics g, int color)
    {
        // The clip is reset first so that an earlier clipped draw cannot leave part of the 240 x
        // 320 screen unfilled.
        g.setClip(0, 0, 240, 320);
        fillRect(g, color, 0, 0, 240, 320);
    }

    /** Clears the screen before a map is drawn over it. */
    public static void drawBackground(Graphics g)
    {
        fillScreen(g, 0);
    }

    public static void fillRoundRect(Graphics g, int x, int y, int width, int height, int arcWidth, int arcHeight, int color)
    {
        g.setColor(color);
        g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, int color)
    {
        g.setColor(color);
        g.drawLine(x1, y1, x2, y2);
    }

    /** A box with a one-pixel border, filled; an x of -1 centres it on the screen. */
    public static void drawFramedBox(Graphics g, int x, int y, int width, int height, int borderColor, int fillColor)
    {
        // Shift binds looser than minus, so this is (240 - width) / 2: a width of 200 gives x 20.
        if (x == -1)
            x = 240 - width >> 1;
        fillRect(g, fillColor, x, y, width, height);
        g.setColor(borderColor);
        // width - 1 so the outline covers exactly width pixels, the same as the fill.
        g.drawRect(x, y, width - 1, height - 1);
    }

    /**
     * A box with a border, filled with a two-colour gradient from top to bottom, and a highlight
     * line along its top inside.
     */
    public static void drawBox(Graphics g, int x, int y, int width, int height, int borderColor, int topColor, int bottomColor, int lightColor)
    {
        for (int i = 0; i < height; i++) {
            // Row i is blended i / height of the way, so the last row stops one step short of
            // bottomColor.
            g.setColor(blend(topColor, bottomColor, i, height));
            g.drawLine(x, y + i, x + width - 1, y + i);
        }
        g.setColor(lightColor);
        g.drawLine(x + 1, y + 1, x + width - 2, y + 1);
        g.setColor(borderColor);
        g.drawRect(x, y, width - 1, height - 1);
    }

    private static int blend(int from, int to, int step, int steps)
    {
        int result = 0;
        // Shifts 0, 8 and 16 take blue, green and red; the top byte is dropped.
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = from >> shift & 255;
            int b = to >> shift & 255;
            // Integer division truncates toward zero, so this also works for a falling channel:
            // from 200 to 0 at step 5 of 10 gives 100.
            result |= (a + (b - a) * step / steps) << shift;
        }
        return result;
    }

    /** A frame of two outlines, the outer in outerColor and the inner in innerColor, widened by inset. */
    public static void drawFrame(Graphics g, int x, int y, int width, int height, int inset, int outerColor, int innerColor)
    {
        g.setColor(outerColor);
        // inset moves both outlines inward by that many pixels on every side; the inner one lies
        // one pixel inside the outer.
        g.drawRect(x + inset, y + inset, width - 1 - 2 * inset, height - 1 - 2 * inset);
        g.setColor(innerColor);
        g.drawRect(x + inset + 1, y + inset + 1, width - 3 - 2 * inset, height - 3 - 2 * inset);
    }

    /** The selection marker beside a choice: a small box in fillColor with a border. */
    public static void drawMarker(Graphics g, int x, int y, int width, int height, int fillColor, int borderColor)
    {
        fillRect(g, fillColor, x, y, width, height);
        g.setColor(borderColor);
        g.drawRect(x, y, width - 1, height - 1);
    }

    /** A cursor frame around a width x height cell; color is its outline. */
    public static void drawCursor(Graphics g, int x, int y, int width, int height, int color)
    {
        g.setColor(color);
        g.drawRect(x, y, width - 1, height - 1);
        // A second outline one pixel inside makes the frame two pixels thick, all within the cell.
        g.drawRect(x + 1, y + 1, width - 3, height - 3);
    }

    public static void clipTo(Graphics g, int x, int y, int width, int height)
    {
        g.setClip(x, y, width, height);
    }

    /** Ends a clipped drawing: the whole screen may be drawn on again. */
    public static void clearClip(Graphics g)
    {
        g.setClip(0, 0, 240, 320);
    }
}
