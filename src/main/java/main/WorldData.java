package main;

/**
 * World state that the save keeps beside the hero: the titles won, and the generic world values
 * that the save writes under their save names.
 */
public final class WorldData
{
    /** One flag a title of GameData.titleTable: true once won. */
    public static boolean[] titleFlags = new boolean[GameData.titleTable.length / 4];
    public static int worldStat4;
    public static int worldStat5;
    public static int worldStat6;
    public static int worldStat7;
    public static int worldStat8;
    public static byte[][] byteRows = new byte[2][10];
    public static byte[][] stateRows = new byte[10][2];
    public static int[][] intPairs = new int[4][2];

    /**
     * Must stay below the declaration of titleFlags, since static initialisers run in textual
     * order and the array has to exist first.
     */
    static
    {
        // the first title is held from the start
        titleFlags[0] = true;
    }
}
