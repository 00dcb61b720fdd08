/*
 * Stand-in for Nokia UI API's DirectUtils (com.nokia.mid.ui), which no registry serves:
 * hands out a DirectGraphics that maps Nokia's flip flags and half turn onto
 * Graphics.drawRegion transforms.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class DirectUtils
{
    private DirectUtils()
    {
    }

    public static DirectGraphics getDirectGraphics(final Graphics g)
    {
        return new DirectGraphics() {
            public void drawImage(Image image, int x, int y, int anchor, int manipulation)
            {
                g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform(manipulation), x, y, anchor);
            }
        };
    }

    /** Nokia's flip flags, and its half turn (180), as a MIDP Sprite transform. */
    static int transform(int manipulation)
    {
        boolean flipH = (manipulation & DirectGraphics.FLIP_HORIZONTAL) != 0;
        boolean flipV = (manipulation & DirectGraphics.FLIP_VERTICAL) != 0;
        // a half turn is both flips
        if ((manipulation & 0x1ff) == 180) {
            flipH = !flipH;
            flipV = !flipV;
        }
        if (flipH && flipV)
            return Sprite.TRANS_ROT180;
        if (flipH)
            return Sprite.TRANS_MIRROR;
        if (flipV)
            return Sprite.TRANS_MIRROR_ROT180;
        return Sprite.TRANS_NONE;
    }
}
