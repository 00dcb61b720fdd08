package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

/**
 * The game font and its metrics, the phone's key codes mapped onto bit codes, and the random
 * helpers.
 */
public final class FontConfig
{
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /** Tiles and sprites are flipped with Nokia's DirectGraphics flags rather than MIDP transforms. */
    public static boolean mirrored = true;
    /** Bit codes of the keys held down now. */
    private static int heldKeys = 0;
    private static Random random = new Random();

    // Direction bits; a number key adds its own bit to the direction it stands for.
    public static final int UP = 4;
    public static final int LEFT = 16;
    public static final int FIRE = 32;
    public static final int RIGHT = 64;
    public static final int DOWN = 256;
    /**
     * KEY_2 is 1024 | UP, KEY_8 is 2048 | DOWN, KEY_4 is 4096 | LEFT, KEY_6 is 8192 | RIGHT and
     * KEY_5 is 16384 | FIRE. So isKeyPressed(UP) is true while 2 is held. The other keys each have
     * a single bit of their own.
     */
    public static final int KEY_2 = 1028;
    public static final int KEY_8 = 2304;
    public static final int KEY_4 = 4112;
    public static final int KEY_6 = 8256;
    public static final int KEY_5 = 16416;
    public static final int SOFT_LEFT = 32768;
    public static final int SOFT_RIGHT = 65536;
    public static final int KEY_0 = 1;
    public static final int KEY_1 = 2;
    public static final int KEY_3 = 8;
    public static final int KEY_7 = 128;
    public static final int KEY_9 = 512;
    public static final int KEY_STAR = 131072;
    public static final int KEY_POUND = 262144;

    public static int getFontHeight()
    {
        return font.getHeight();
    }

    public static int getLineHeight()
    {
        // Adds two pixels of spacing between lines.
        return font.getHeight() + 2;
    }

    public static int getCharWidth()
    {
        return font.charWidth('\u6c49');
    }

    /**
     * Turns a phone key code into the bit code the handlers switch on. Arrows are -1 to -4 and
     * the soft keys -6 and -7 on most phones; 0 for any other key.
     */
    public static int mapKeyCode(int keyCode)
    {
        int code = 0;
        switch (keyCode) {
        case '0': code = KEY_0; break;
        case '1': code = KEY_1; break;
        case '2': code = KEY_2; break;
        case '3': code = KEY_3; break;
        case '4': code = KEY_4; break;
        case '5': code = KEY_5; break;
        case '6': code = KEY_6; break;
        case '7': code = KEY_7; break;
        case '8': code = KEY_8; break;
        case '9': code = KEY_9; break;
        case '*': code = KEY_STAR; break;
        case '#': code = KEY_POUND; break;
        case -1: code = UP; break;
        case -2: code = DOWN; break;
        case -3: code = LEFT; break;
        case -4: code = RIGHT; break;
        case -5: code = FIRE; break;
        // Soft keys arrive as -6 and -7 on some phones and as -21 and -22 on others; both map to
        // the same bits.
        case -6: case -21: code = SOFT_LEFT; break;
        case -7: case -22: code = SOFT_RIGHT; break;
        }
        // Unlisted codes stay 0, and press and release with 0 change nothing.
        return code;
    }

    public static void press(int code)
    {
        heldKeys |= code;
    }

    public static void release(int code)
    {
        heldKeys &= ~code;
    }

    /** True while any key of the bit mask is held. */
    public static boolean isKeyPressed(int mask)
    {
        return (heldKeys & mask) != 0;
    }

    /** True once in n calls, on average. */
    public static boolean chance(int n)
    {
        // chance(1) is always true; n must be above 0.
        return roll(n) == 0;
    }

    /** A whole number from 0 to bound - 1. */
    public static int roll(int bound)
    {
        // nextInt can be negative; the unsigned shift leaves 0 to 2^31 - 1, so the remainder lies
        // in 0 to bound - 1. A bound of 0 throws ArithmeticException.
        return (random.nextInt() >>> 1) % bound;
    }
}
