/*
 * Stand-in for Nokia UI API's DirectGraphics (com.nokia.mid.ui), which no registry serves:
 * draws an image flipped with the MIDP 2.0 Graphics it wraps.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Nokia's interface also has ROTATE_ constants and pixel and polygon methods.
 */
public interface DirectGraphics
{
    int FLIP_HORIZONTAL = 0x2000;
    int FLIP_VERTICAL = 0x4000;

    void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
