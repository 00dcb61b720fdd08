package main;

import unnamed.TileMap;

/**
 * A figure in a room: the hero at Game.playerIndex, the enemies after it. Each is a box
 * 2 * HALF_WIDTH wide and HEIGHT high standing on its feet at (x, y), and moves against the
 * blocked tiles of TileMap.
 */
public final class GameUnit
{
    /**
     * Six fixed slots: the hero and up to five others.
     */
    public static GameUnit[] units = new GameUnit[6];

    public static final int STAND = 0;
    public static final int WALK = 1;
    public static final int RUN = 2;
    public static final int ATTACK = 3;
    public static final int HALF_WIDTH = 8;
    public static final int HEIGHT = 40;
    private static final int MAX_FALL = 10;

    /** Feet position in map pixels. */
    public int x;
    public int y;
    /** STAND, WALK, RUN or ATTACK. */
    public int state;
    /** 0 faces left, 1 right. */
    public int facing;
    /** Vertical speed in pixels a frame, down positive. */
    public int vy;
    public boolean onGround;
    /** An enemy's hit points and the damage of its touch; the hero's are Game's. */
    public int hp;
    public int attack;
    /** Frames left of the hero's swing, or of an enemy's flash after a hit. */
    public int timer;
    /** Frames during which a touch does the hero no harm. */
    public int guard;

    /** Puts the unit back on its feet in the given state and facing. */
    public void reset(int state, int facing)
    {
        this.state = state;
        this.facing = facing;
        vy = 0;
        timer = 0;
        // Twenty frames after every reset during which touches do no harm.
        guard = 20;
    }

    /** The cell of a map coordinate, -1 left of or above the map. */
    public static int cell(int value, int size)
    {
        // Integer division truncates toward zero, so -5 / 16 would give cell 0, inside the map.
        // Returning -1 keeps such points outside.
        return value < 0 ? -1 : value / size;
    }

    /** True when a unit standing at (x, y) would overlap a blocked tile. */
    public static boolean hits(int x, int y)
    {
        // A unit at x 100 covers pixel columns 92 to 107 and rows y - 40 to y - 1. The feet row y
        // itself is not part of the box.
        int right = cell(x + HALF_WIDTH - 1, TileMap.tileWidth);
        int bottom = cell(y - 1, TileMap.tileHeight);
        for (int row = cell(y - HEIGHT, TileMap.tileHeight); row <= bottom; row++)
            for (int col = cell(x - HALF_WIDTH, TileMap.tileWidth); col <= right; col++)
                if (TileMap.isBlocked(col, row))
                    return true;
        return false;
    }

    /** Moves dx pixels sideways up to a wall; false when a wall stopped it. */
    public boolean moveX(int dx)
    {
        int step = dx < 0 ? -1 : 1;
        // One pixel per step, so a move never passes through a tile thinner than dx. A dx of 0
        // moves nothing and returns true.
        for (int i = 0; i != dx; i += step) {
            if (hits(x + step, y))
                return false;
            x += step;
        }
        return true;
    }

    /** One frame of gravity: falls or rises by vy, landing on a floor or stopping under a ceiling. */
    public void fall()
    {
        // vy grows by one each frame up to MAX_FALL. A standing unit therefore still probes one
        // pixel down every frame and keeps onGround true.
        if (vy < MAX_FALL)
            vy++;
        onGround = false;
        int step = vy < 0 ? -1 : 1;
        for (int i = 0; i != vy; i += step) {
            if (hits(x, y + step)) {
                // Only a floor met while going down counts as ground; a ceiling just ends the
                // rise.
                onGround = step > 0;
                vy = 0;
                return;
            }
            y += step;
        }
    }

    /** An enemy's walk: on along its floor, turning at a wall, a drop or the map's edge. */
    public void patrol()
    {
        // The pixel column just past the leading side: x + 8 facing right, x - 9 facing left.
        int ahead = facing == 1 ? x + HALF_WIDTH : x - HALF_WIDTH - 1;
        boolean drop = onGround && !TileMap.isBlocked(cell(ahead, TileMap.tileWidth), cell(y, TileMap.tileHeight));
        // moveX is tried only when none of the earlier checks turns the unit. A unit in the air
        // never counts a drop.
        if (drop || ahead < 0 || ahead >= TileMap.mapWidth * TileMap.tileWidth || !moveX(facing == 1 ? 1 : -1))
            facing = 1 - facing;
        fall();
    }

    public boolean touches(GameUnit other)
    {
        return Math.abs(x - other.x) < 2 * HALF_WIDTH && Math.abs(y - other.y) < HEIGHT;
    }
}
