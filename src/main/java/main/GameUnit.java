package main;

/**
 * A figure in a room: the hero at Game.playerIndex, the enemies after it.
 */
public final class GameUnit
{
    public static GameUnit[] units = new GameUnit[6];

    /** Feet position in map pixels. */
    public int x;
    public int y;
    /** 0 stands, the other states as Game's play sets them. */
    public int state;
    /** 0 faces left, 1 right. */
    public int facing;

    /** Puts the unit back on its feet in the given state and facing. */
    public void reset(int state, int facing)
    {
        this.state = state;
        this.facing = facing;
    }
}
