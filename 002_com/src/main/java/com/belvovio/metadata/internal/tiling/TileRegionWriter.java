/*
 * Copies a rectangle of a tiled image to an ImageFilter by asking a TileSource for the part of
 * each tile the rectangle covers. writeRegion works one tile row at a time. When the rectangle
 * spans several tile columns, the pieces are gathered into a RegionBuffer covering that row's band
 * and written as one block. When it falls in a single column, the piece is written directly. Tiles
 * are numbered row by row, and a tile the source returns as null is skipped.
 */
package com.belvovio.metadata.internal.tiling;

import com.belvovio.metadata.internal.imaging.core.engine.internal.codec.ImageFilter;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.imaging.core.engine.internal.io.RegionBuffer;

/**
 * Writes tiled parts of images.
 */
public class TileRegionWriter {
    /**
     * Image width is used only to count tiles per row for the tile index.
     */
    private final int imageWidth;
    private final int tileWidth;
    private final int tileHeight;
    private final ImageFilter tileSink;

    /**
     * Initialize an instance of TileRegionWriter with given arguments.
     *
     * @param ims            The image width.
     * @param tilePureWidth  Tile width of input image.
     * @param tilePureHeight Tile height of input image.
     * @param tileSinkStream The destination.
     */
    public TileRegionWriter(int ims, int tilePureWidth, int tilePureHeight, ImageFilter tileSinkStream) {
        imageWidth = ims;
        tileWidth = tilePureWidth;
        tileHeight = tilePureHeight;
        tileSink = tileSinkStream;
    }

    /**
     * Writes the region specified to the output destionation.
     *
     * @param dsRect The region to write.
     * @param source The source of the tile pixels.
     */
    public final void writeRegion(final IntRect dsRect, TileSource source) {
        // number of tiles in one row; tiles are indexed row by row
        int tilesAcross = (imageWidth + tileWidth - 1) / tileWidth;
        // First and last tile rows touched: y 100, height 50 and tile height 64 give rows 1 to 2.
        int firstRow = dsRect.getY() / tileHeight;
        int lastRow = ((dsRect.getY() + dsRect.getHeight()) - 1) / tileHeight;
        int firstColumn = dsRect.getX() / tileWidth;
        int lastColumn = ((dsRect.getX() + dsRect.getWidth()) - 1) / tileWidth;
        for (int y = firstRow; y <= lastRow; y++) {
            IntRect rect;
            int height;
            int tileTop = y * tileHeight;
            // Only the first row starts partway into its tile: y 100 with tile height 64 starts 36
            // rows in.
            int offsetY = y == firstRow ? (dsRect.getY() % tileHeight) : 0;
            // The last row is cut at the rectangle's bottom edge, and the other rows run to the
            // end of their tile.
            if (y == lastRow) {
                height = (dsRect.getBottom() - tileTop) - offsetY;
            } else {
                height = tileHeight - offsetY;
            }
            // Several columns: each tile piece is first collected into a buffer sized to the band,
            // so the sink receives one write per row.
            if (lastColumn > firstColumn) {
                rect = new IntRect(dsRect.getX(), tileTop + offsetY, dsRect.getWidth(), height);
                RegionBuffer writer = new RegionBuffer(rect.copy());
                for (int x = firstColumn; x <= lastColumn; x++) {
                    int tileLeft = x * tileWidth;
                    int xx = x == firstColumn ? (dsRect.getX() % tileWidth) : 0;
                    int width = ((x == lastColumn) ? (dsRect.getRight() - tileLeft) : tileWidth) - xx;
                    // Row-major index: width 1000 and tile width 256 give 4 tiles across, so
                    // column 1 of row 2 is tile 9.
                    int tileIndex = (y * tilesAcross) + x;
                    // rect2 is tile-local when passed to getTile, then shifted by the tile origin
                    // into image coordinates for the buffer write.
                    IntRect rect2 = new IntRect(xx, offsetY, width, height);
                    int[] tile = source.getTile(tileIndex, x, y, rect2.copy());
                    if (tile != null) {
                        rect2.offset(tileLeft, tileTop);
                        writer.write(rect2.copy(), tile, rect2.getLocation().copy(), new PointI(rect2.getRight(), rect2.getBottom()));
                    }
                }
                // The band goes to the sink only when getPixels returns non-null.
                if (writer.getPixels() != null) {
                    tileSink.write(rect.copy(), writer.getPixels(), rect.getLocation().copy(), new PointI(rect.getRight(), rect.getBottom()));
                }
            } else if (lastColumn == firstColumn) {
                int column = firstColumn;
                int tileLeft = column * tileWidth;
                int offsetX = dsRect.getX() % tileWidth;
                int right = dsRect.getRight() - tileLeft;
                int width = right - offsetX;
                int tileIndex = (y * tilesAcross) + column;
                IntRect region = new IntRect(offsetX, offsetY, width, height);
                int[] pixelArray = source.getTile(tileIndex, column, y, region.copy());
                if (pixelArray != null) {
                    region.offset(tileLeft, tileTop);
                    tileSink.write(region.copy(), pixelArray, region.getLocation().copy(), new PointI(region.getRight(), region.getBottom()));
                }
            }
        }
    }
}
