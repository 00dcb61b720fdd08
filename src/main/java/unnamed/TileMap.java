/*
 * Loads a tile map and its tile sheet from resources and draws the visible part, plus one
 * full-screen map picture chosen by stage and room. loadMapData fills the shared static fields
 * (map size, tile size, two-layer cell data) that drawTiles, isBlocked and getTileType read, so it
 * must run before them. loadTileImage derives the sheet's column count from tileWidth, so it
 * should follow loadMapData. drawTiles clips to each cell and draws the whole sheet shifted so
 * only the chosen tile shows, using getTransformFlags for flipped tiles; releaseImages drops both
 * images so the next loadMapImage call loads afresh.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TileMap {
    /**
     * Two layers of cells, two bytes each: the first byte holds flags (bit 0 is the ninth bit of
     * the tile number, bits 1-5 the type, 0x40 and 0x80 the flip bits, 0x40 also read as blocked),
     * the second holds the low eight bits of the tile number; 0xFF in either byte leaves the cell
     * undrawn.
     */
    private static byte[] mapData;
    public static int mapWidth;
    public static int mapHeight;
    // byte offset of the second tile layer inside mapData
    private static int layerOffset;
    /**
     * Only element 0 is written, by loadTileImage: the number of tiles across the sheet, used to
     * turn a tile number into a sheet position.
     */
    private static int[] sheetColumns = new int[2];
    public static int tileWidth = 24;
    public static int tileHeight = 24;
    public static boolean isLoaded = false;
    private static Image[] tileImages = new Image[1];
    private static Image[] mapImages = null;
    /**
     * Sheet position of the tile being drawn; drawTiles sets it and getTransformFlags mirrors it
     * in place for flipped tiles.
     */
    private static int transformX;
    private static int transformY;

    /**
     * Loads only while mapImages is null, so repeat calls keep the first picture until
     * releaseImages; the listed stage/room pairs share the map4 picture, several stages share
     * map1, map2 or map7, and any other stage uses its own folder.
     */
    public static void loadMapImage(int stage, int room) {
        if (mapImages == null) {
            mapImages = new Image[1];
            if (stage == 4 || stage == 8 || stage == 5 && room == 6 || stage == 10 && room == 2 || stage == 1 && room == 4 || stage == 2 && (room == 2 || room == 4) || stage == 3 && room == 7 || stage == 6 && room == 4 || stage == 9 && room == 6 || stage == 7 && room == 7) {
                mapImages[0] = GameUtil.loadImage("/map4/map.png");
            } else if (stage == 1 || stage == 6 || stage == 10) {
                mapImages[0] = GameUtil.loadImage("/map1/map.png");
            } else if (stage == 2 || stage == 5) {
                mapImages[0] = GameUtil.loadImage("/map2/map.png");
            } else if (stage == 7 || stage == 9) {
                mapImages[0] = GameUtil.loadImage("/map7/map.png");
            } else {
                mapImages[0] = GameUtil.loadImage(new StringBuffer().append("/map").append(stage).append("/map.png").toString());
            }
        }
    }

    public static void drawMap(Graphics g) {
        GameUtil.drawBackground(g);
        if (mapImages != null) {
            g.drawImage(mapImages[0], 0, 0, 0);
        }
    }

    public static void loadTileImage(String filePath) {
        try {
            tileImages[0] = Image.createImage(filePath);
            // Tiles across the sheet, e.g. a 240-px-wide sheet of 24-px tiles gives 10; on a
            // failed load the previous image and count stay.
            sheetColumns[0] = tileImages[0].getWidth() / tileWidth;
        } catch (IOException e) {
        }
    }

    public static void releaseImages() {
        tileImages[0] = null;
        mapImages = null;
        System.gc();
    }

    public static void loadMapData(String mapFilePath) {
        try {
            InputStream in = TileMap.class.getResourceAsStream(mapFilePath);
            mapWidth = StreamUtil.readInt(in);
            mapHeight = StreamUtil.readInt(in);
            tileWidth = StreamUtil.readInt(in);
            tileHeight = StreamUtil.readInt(in);
            // Bytes per layer, two per cell: a 20x15 map gives 600, so both layers need 1200 bytes
            // and the second layer starts at byte 600.
            int baseOffset = mapHeight * mapWidth << 1;
            int totalDataSize = baseOffset << 1;
            layerOffset = baseOffset;
            mapData = new byte[totalDataSize];
            StreamUtil.readFully(in, mapData, 0, totalDataSize);
            in.close();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Map_err").append(e).toString());
        }
    }

    /**
     * Picks the drawing transform from the flip bits (0x40 horizontal, 0x80 vertical, both a
     * 180-degree turn), using the Nokia DirectGraphics values when FontConfig.mirrored is set and
     * the Sprite values otherwise. Since the whole sheet is drawn transformed, the tile's spot
     * inside it moves, so transformX/Y are mirrored: on a 240-px sheet with 24-px tiles, a tile at
     * x 48 lands at 240 - 48 - 24 = 168.
     */
    private static int getTransformFlags(int tileFlags, int sheetWidth, int sheetHeight) {
        int flipFlags = 0;
        if ((tileFlags & 0x40) != 0) {
            if ((tileFlags & 0x80) != 0) {
                flipFlags = FontConfig.mirrored ? 180 : Sprite.TRANS_ROT180;
                transformX = sheetWidth - transformX - tileWidth;
                transformY = sheetHeight - transformY - tileHeight;
            } else {
                flipFlags = FontConfig.mirrored ? DirectGraphics.FLIP_HORIZONTAL : Sprite.TRANS_MIRROR;
                transformX = sheetWidth - transformX - tileWidth;
            }
        } else if ((tileFlags & 0x80) != 0) {
            flipFlags = FontConfig.mirrored ? DirectGraphics.FLIP_VERTICAL : Sprite.TRANS_MIRROR_ROT180;
            transformY = sheetHeight - transformY - tileHeight;
        }
        return flipFlags;
    }

    /**
     * Reads bit 0x40 of the cell's first byte in the layer at offset 0; cells off the map count as
     * open.
     */
    public static boolean isBlocked(int colIndex, int rowIndex) {
        if (tileIndex(colIndex, rowIndex) < 0) {
            return false;
        }
        if ((mapData[tileIndex(colIndex, rowIndex)] & 0x40) != 0) {
            return true;
        }
        return false;
    }

    private static int tileIndex(int colIndex, int rowIndex) {
        if (colIndex >= 0 && colIndex < mapWidth && rowIndex >= 0 && rowIndex < mapHeight) {
            // Shift binds looser than +, so this is (row * width + col) * 2, e.g. column 3, row 2
            // on a 20-wide map gives 86.
            return (rowIndex * mapWidth + colIndex << 1);
        }
        return -1;
    }

    /**
     * Decodes bits 1-5 of the first byte, then folds values: 2 becomes 1, and 1 and 3 both become
     * 3; columns off the map give 1 and rows off it give 3. E.g. a first byte of 0x04 decodes to 2
     * and returns 1, while 0x0A decodes to 5 and returns 5.
     */
    public static byte getTileType(int col, int row) {
        if (col >= 0 && col < mapWidth) {
            if (row < 0 || row >= mapHeight) {
                return 3;
            }
            byte typeVal;
            if ((typeVal = (byte) ((mapData[row * mapWidth + col << 1] & 0x3e) >> 1)) == 2) {
                return 1;
            }
            if (typeVal == 1 || typeVal == 3) {
                return 3;
            }
            return typeVal;
        }
        return 1;
    }

    public static void drawTiles(Graphics g, int mapX, int mapY) {
        if (tileImages[0] == null) {
            return;
        }
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        int startCol = mapX / tileWidth;
        // The range is inclusive, giving one extra cell for partly scrolled edges: with 24-px
        // tiles that is 11 columns and 14 rows over the 240x320 screen.
        int endCol = startCol + 240 / tileWidth;
        int startRow = mapY / tileHeight;
        int endRow = startRow + 320 / tileHeight;
        for (int row = startRow; row <= endRow; row++) {
            for (int col = startCol; col <= endCol; col++) {
                int index;
                if ((index = tileIndex(col, row)) != -1) {
                    int tileX = col * tileWidth - mapX;
                    int tileY = row * tileHeight - mapY;
                    // Clipping to the cell lets the whole sheet be drawn shifted so only this
                    // tile's square shows.
                    g.setClip(tileX, tileY, tileWidth, tileHeight);
                    // Loop layer 0 reads the block at layerOffset and loop layer 1 the block at 0,
                    // so the layer at offset 0 is painted on top.
                    for (byte layer = 0; layer <= 1; layer++) {
                        int layerSkip = 0;
                        if (layer < 1) {
                            layerSkip = layerOffset;
                        }
                        if (mapData[index + layerSkip + 1] != -1) {
                            byte tileVal;
                            if ((tileVal = mapData[index + layerSkip]) != -1) {
                                // Both layers cut their tiles from the one sheet that loadTileImage loads.
                                int tilePerRow = sheetColumns[0];
                                // Nine-bit tile number: second byte plus bit 0 of the first as
                                // 256, e.g. 0x05 with bit 0 set gives 261; with 10 columns and
                                // 24-px tiles that sits at sheet x 24, y 624.
                                int tileIndex = (mapData[index + layerSkip + 1] & 255) + ((tileVal & 1) << 8);
                                int tileRow = tileIndex / tilePerRow * tileHeight;
                                int tileCol = (tileIndex % tilePerRow) * tileWidth;
                                transformX = tileCol;
                                transformY = tileRow;
                                if ((tileVal & 192) == 0) {
                                    // Anchor 20 is TOP|LEFT, so the sheet's corner goes at the
                                    // cell position minus the tile's sheet offset.
                                    g.drawImage(tileImages[0], tileX - tileCol, tileY - tileRow, 20);
                                } else {
                                    int flipFlags = getTransformFlags(tileVal, tileImages[0].getWidth(), tileImages[0].getHeight());
                                    dg.drawImage(tileImages[0], tileX - transformX, tileY - transformY, 20, flipFlags);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
