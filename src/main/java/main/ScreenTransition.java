/*
 * Paints full-screen cover and uncover effects made of shrinking or growing color blocks. start
 * picks an effect with its speed and cell size, and configure stores them in params and sets
 * active. render must be called once per frame: it draws the current step, advances step, and
 * writes back active, which turns false after the effect's last step. Blocks are centered on
 * cells, so a size at or below zero draws nothing, while a size above the cell overlaps its
 * neighbours inside the clip. All state is static, so only one transition runs at a time.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class ScreenTransition
{
    /**
     * True while a transition still has frames to draw. render clears it when the effect ends.
     */
    static boolean active = false;
    private static boolean forward = true;
    // effect, x, y, width, height, color, speed, cell size
    private static int[] params = new int[] {
        0, 0, 0, 240, 320, 0, 1, 20
    };
    /**
     * Frame counter of the running effect. It is reset to 0 only when an effect ends, not by
     * configure.
     */
    private static int step = 0;

    /**
     * Ids 0 to 3, 5 and 6 keep their number as the effect, with speed 2 and 17-pixel cells, and id
     * 4 uses speed 1. Id 7 selects the sector wipe with six 60-degree sectors at speed 3. Any
     * other id leaves the current settings as they are.
     */
    public static void start(int id)
    {
        switch (id)
        {
        case 0:
        case 1:
        case 2:
        case 3:
        case 5:
        case 6:
            configure(true, id, 0, 0, 240, 320, 0, 2, 17);
            break;

        case 4:
            configure(true, 4, 0, 0, 240, 320, 0, 1, 17);
            break;

        case 7:
            configure(true, 8, 0, 0, 240, 320, 0, 3, 6);
            break;
        }
    }

    private static void configure(boolean isForward, int effect, int x, int y, int width, int height, int color, int speed, int cellSize)
    {
        active = true;
        forward = true;
        params[0] = effect;
        params[1] = x;
        params[2] = y;
        params[3] = width;
        params[4] = height;
        params[5] = color;
        params[6] = speed;
        params[7] = cellSize;
    }

    public static void render(Graphics g)
    {
        // Works on local copies and stores running back into active only at the end, so any branch
        // can end the effect by clearing the local.
        boolean running = active;
        boolean isForward = forward;
        int effect = params[0];
        int x = params[1];
        int y = params[2];
        int width = params[3];
        int height = params[4];
        int color = params[5];
        int speed = params[6];
        int cellSize = params[7];
        switch (effect)
        {
        case 0:
            if (running)
            {
                // A last, partly clipped row covers the remainder: 320 / 17 leaves 14 pixels.
                int count = (height + cellSize - 1) / cellSize;
                int size;
                // Each step shrinks the bands by speed pixels. With cell 17 and speed 2 they go
                // 17, 15, ... 1, then -1 at step 9, which draws nothing and ends the effect.
                if (isForward)
                    size = cellSize - step * speed;
                else
                    size = step * speed;
                g.setClip(x, y, width, height);
                for (int row = 0; row < count; row++)
                    fillBlock(g, x, y + row * cellSize, width, size, color);

                if (step * speed < cellSize)
                    step++;
                else
                {
                    step = 0;
                    running = false;
                }
            }
            break;

        case 1:
            if (running)
            {
                // Columns replace rows here: 240 / 17 gives 15 columns, and the last one shows
                // only 2 pixels inside the clip.
                int count = (width + cellSize - 1) / cellSize;
                int size;
                if (isForward)
                    size = cellSize - step * speed;
                else
                    size = step * speed;
                g.setClip(x, y, width, height);
                for (int column = 0; column < count; column++)
                    fillBlock(g, x + column * cellSize, y, size, height, color);

                if (step * speed < cellSize)
                    step++;
                else
                {
                    step = 0;
                    running = false;
                }
            }
            break;

        case 2:
            if (running)
            {
                int count = (height + cellSize - 1) / cellSize;
                g.setClip(x, y, width, height);
                if (isForward)
                {
                    int base = cellSize / 2;
                    for (int row = 0; row < count; row++)
                    {
                        // Row r lags r steps behind row 0, so rows not yet reached are taller than
                        // a cell and stay covered. At step 0 with speed 2, row 3 is 23 pixels
                        // tall.
                        int size = cellSize - (step - row) * speed;
                        fillBlock(g, 0, (base + row * cellSize) - size / 2, width, size, color);
                    }

                } else
                {
                    // Backward runs mirror this from the bottom, with bands growing from zero
                    // instead of shrinking.
                    int base = height - cellSize / 2;
                    for (int row = 0; row < count; row++)
                    {
                        int size = (step - row) * speed;
                        fillBlock(g, 0, (base - row * cellSize) - size / 2, width, size, color);
                    }

                }
                // Ends once the last row's stagger has fully played out: with 19 rows, speed 2 and
                // cell 17, that is step 28.
                if ((step - count) * speed < cellSize)
                    step++;
                else
                {
                    step = 0;
                    running = false;
                }
            }
            break;

        case 3:
            if (running)
            {
                int count = (width + cellSize - 1) / cellSize;
                g.setClip(x, y, width, height);
                if (isForward)
                {
                    int base = cellSize / 2;
                    for (int column = 0; column < count; column++)
                    {
                        int size = cellSize - (step - column) * speed;
                        fillBlock(g, (x + base + column * cellSize) - size / 2, y, size, height, color);
                    }

                } else
                {
                    int base = width - cellSize / 2;
                    for (int column = 0; column < count; column++)
                    {
                        int size = (step - column) * speed;
                        fillBlock(g, (x + base - column * cellSize) - size / 2, y, size, height, color);
                    }

                }
                // With 15 columns, speed 2 and cell 17, the effect ends at step 24, when (24 - 15)
                // * 2 = 18 reaches the cell.
                if ((step - count) * speed < cellSize)
                {
                    step++;
                } else
                {
                    step = 0;
                    running = false;
                }
            }
            break;

        case 4:
            if (running)
            {
                // Draws a lattice of bars centered on grid lines: 240 / 17 gives 14 columns and
                // 320 / 17 gives 18 rows.
                int columns = width / cellSize;
                int rows = height / cellSize;
                // The offsets split the leftover space evenly. 14 * 17 = 238 gives offsetX 1, and
                // 18 * 17 = 306 gives offsetY 7.
                int offsetX = -(columns * cellSize - width) / 2;
                int offsetY = -(rows * cellSize - height) / 2;
                int size;
                if (isForward)
                {
                    size = cellSize - step * speed;
                    // Size is kept even so that size / 2 places each bar exactly on its line.
                    // Backward runs round down to even instead.
                    if (size % 2 == 1)
                        size++;
                } else
                {
                    size = (step * speed) / 2;
                    size <<= 1;
                }
                g.setClip(x, y, width, height);
                // One extra bar per axis covers the far edge of the lattice.
                for (int column = 0; column < columns + 1; column++)
                    fillBlock(g, (x + offsetX + column * cellSize) - size / 2, y, size, height, color);

                for (int row = 0; row < rows + 1; row++)
                    fillBlock(g, x, (y + offsetY + row * cellSize) - size / 2, width, size, color);

                // Only the column count decides the end. With 14 columns and speed 1 the effect
                // stops at step 31, well after the bars reach zero at step 17.
                if ((step - columns) * speed < cellSize)
                {
                    step++;
                } else
                {
                    step = 0;
                    running = false;
                }
            }
            break;

        case 5:
            running = renderGrid(g, x, y, width, height, 0, cellSize, speed, color, isForward, running);
            break;

        case 6:
            running = renderGrid(g, x, y, width, height, 1, cellSize, speed, color, isForward, running);
            break;

        case 7:
            if (running)
            {
                int alpha;
                if (isForward)
                    alpha = (speed - step) * (255 / speed);
                else
                    alpha = step * (255 / speed);
                if (alpha < 0)
                    alpha = 0;
                if (alpha > 255)
                    alpha = 255;
                g.setClip(x, y, width, height);
                int argb = alpha << 24 | color;
                // Fully opaque colors use a plain fill, partial alpha needs a per-pixel buffer for
                // drawRGB, and zero alpha draws nothing.
                if ((argb & 0xff000000) == 0xff000000)
                {
                    fillBlock(g, x, y, width, height, argb);
                } else
                if ((argb & 0xff000000) != 0)
                {
                    // A fresh width * height buffer is built on each frame, which is 76800 ints
                    // for the full screen.
                    int pixels[] = new int[width * height];
                    for (int p = 0; p < pixels.length; p++)
                        pixels[p] = argb;

                    g.drawRGB(pixels, 0, width, x, y, width, height, true);
                }
                if (alpha >= 255 && alpha <= 0)
                {
                    step = 0;
                    running = false;
                } else
                {
                    step++;
                }
            }
            break;

        case 8:
            if (running)
            {
                g.setClip(x, y, width, height);
                g.setColor(color);
                // The radius of 120 + 160 = 280 exceeds the 200-pixel half diagonal, so the arcs
                // reach the screen corners.
                int radius = width / 2 + height / 2;
                int sweep = step * speed;
                // Each sector spans 360 / cellSize degrees, starting from 12 o'clock. Forward
                // shrinks it by sweep, and backward grows an arc of sweep degrees that ends at the
                // sector's start.
                for (int sector = 0; sector < cellSize; sector++)
                    if (isForward)
                        g.fillArc(x + (width / 2 - radius), y + (height / 2 - radius), radius << 1, radius << 1, 90 + sector * (360 / cellSize), (360 / cellSize) - sweep);
                    else
                        g.fillArc(x + (width / 2 - radius), y + (height / 2 - radius), radius << 1, radius << 1, (90 + sector * (360 / cellSize)) - sweep, sweep);

                // The added 360 % cellSize covers sector counts that do not divide 360 evenly.
                // With 6 sectors and speed 3, the wipe ends at step 20.
                if (step * speed < 360 / cellSize + 360 % cellSize)
                {
                    step++;
                } else
                {
                    step = 0;
                    running = false;
                }
            }
            break;
        }
        active = running;
    }

    // mode 0 walks the grid column by column, mode 1 row by row
    private static boolean renderGrid(Graphics g, int x, int y, int width, int height, int mode, int cellSize, int speed, int color, boolean isForward, boolean running)
    {
        // Cells are staggered by the outer index only, so in mode 0 whole columns shrink together
        // and in mode 1 whole rows do.
        if (running)
        {
            // Both counts include one extra cell for the edge: 240 / 17 + 1 = 15 and 320 / 17 + 1
            // = 19.
            int outer = width / cellSize + 1;
            int inner = height / cellSize + 1;
            if (mode == 0)
            {
                outer = width / cellSize + 1;
                inner = height / cellSize + 1;
            } else
            if (mode == 1)
            {
                inner = width / cellSize + 1;
                outer = height / cellSize + 1;
            }
            g.setClip(x, y, width, height);
            if (isForward)
            {
                int half = cellSize / 2;
                for (int o = 0; o < outer; o++)
                {
                    for (int n = 0; n < inner; n++)
                    {
                        // Cells not yet reached are larger than cellSize and overlap, which keeps
                        // the area covered until their turn.
                        int size = cellSize - (step - o) * speed;
                        if (mode == 0)
                            fillBlock(g, (x + half + o * cellSize) - size / 2, (y + half + n * cellSize) - size / 2, size, size, color);
                        else
                        if (mode == 1)
                            fillBlock(g, (x + half + n * cellSize) - size / 2, (y + half + o * cellSize) - size / 2, size, size, color);
                    }

                }

            } else
            {
                // Backward runs start from the far corner, centering cells on width - cellSize / 2
                // and height - cellSize / 2.
                int right = width - cellSize / 2;
                int bottom = height - cellSize / 2;
                for (int o = 0; o < outer; o++)
                {
                    int size = (step - o) * speed;
                    for (int n = 0; n < inner; n++)
                        if (mode == 0)
                            fillBlock(g, (x + right - o * cellSize) - size / 2, (y + bottom - n * cellSize) - size / 2, size, size, color);
                        else
                        if (mode == 1)
                            fillBlock(g, (x + right - n * cellSize) - size / 2, (y + bottom - o * cellSize) - size / 2, size, size, color);

                }

            }
            // Both counts must have played out, so the larger one decides. With 19 cells, speed 2
            // and cell 17, the effect ends at step 28 in either mode.
            if ((step - outer) * speed >= cellSize && (step - inner) * speed >= cellSize)
            {
                step = 0;
                running = false;
            } else
            {
                step++;
            }
        }
        return running;
    }

    private static void fillBlock(Graphics g, int x, int y, int width, int height, int color)
    {
        // setColor ignores the top byte, so an ARGB value passed here is drawn opaque in its low
        // 24 bits.
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }
}
