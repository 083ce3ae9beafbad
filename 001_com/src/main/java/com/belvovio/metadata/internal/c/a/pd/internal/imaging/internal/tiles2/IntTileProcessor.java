package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PartialArgbPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/// <summary>
/// Loops through the tiles of a region and passes their pixels to the processor.
/// </summary>
public class IntTileProcessor {
    private final int imageWidth;
    private final int tileWidth;
    private final int tileHeight;
    private final PixelProcessor processor;

    /// <summary>
    /// Initializes a new instance of the <see cref="IntTileProcessor"/> class.
    /// </summary>
    /// <param name="imageWidth">Width of the image.</param>
    /// <param name="tileWidth">Width of the tile.</param>
    /// <param name="tileHeight">Height of the tile.</param>
    /// <param name="processor">The processor.</param>
    public IntTileProcessor(int imageWidth, int tileWidth, int tileHeight, PixelProcessor processor) {
        this.imageWidth = imageWidth;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.processor = processor;
    }

    /// <summary>
    /// Processes the region.
    /// </summary>
    /// <param name="rectangle">The rectangle.</param>
    /// <param name="source">The tile source.</param>
    public void processRegion(Rectangle2 rectangle, IntTileSource source) {
        // Tiles per image row, rounded up so a partial last tile counts. For example, 1000 pixels
        // with 256-wide tiles gives 4.
        int tilesWidth = (imageWidth + tileWidth - 1) / tileWidth;
        int startRow = rectangle.getY() / tileHeight;
        // Tile rows and columns are inclusive and come from the last covered pixel. Example: y
        // 300, height 300 and tile height 256 give rows 1 to 2.
        int endRow = (rectangle.getY() + rectangle.getHeight() - 1) / tileHeight;
        int startColumn = rectangle.getX() / tileWidth;
        int endColumn = (rectangle.getX() + rectangle.getWidth() - 1) / tileWidth;
        for (int tileY = startRow; tileY <= endRow; tileY++) {
            int top = tileY * tileHeight;
            // This is the region's offset inside the first tile row; later rows start at 0. In the
            // example, 300 % 256 = 44.
            int startYInTile = tileY == startRow ? rectangle.getY() % tileHeight : 0;
            // Despite its name, this is a row count used as a height. Example: the region ends at
            // 600, so in row 2 (top 512) it is 88.
            int endYInTile = tileY == endRow ? rectangle.getBottom() - top - startYInTile : tileHeight - startYInTile;
            // A region crossing several tile columns is assembled into one loader per band and
            // passed on once. A width below 1 can make endColumn smaller than startColumn, and
            // then the band is skipped.
            if (endColumn > startColumn) {
                Rectangle2 partialRect = new Rectangle2(rectangle.getX(), top + startYInTile, rectangle.getWidth(), endYInTile);
                PartialArgbPixelLoader partialLoader = new PartialArgbPixelLoader(partialRect.Clone());
                for (int tileX = startColumn; tileX <= endColumn; tileX++) {
                    int left = tileX * tileWidth;
                    int startXInTile = tileX == startColumn ? rectangle.getX() % tileWidth : 0;
                    int endXInTile = tileX == endColumn ? rectangle.getRight() - left - startXInTile : tileWidth - startXInTile;

                    // get int based tile data
                    int tileIndex = tileY * tilesWidth + tileX;
                    Rectangle2 selectRect = new Rectangle2(startXInTile, startYInTile, endXInTile, endYInTile);
                    // Tiles are indexed row-major, so with 4 tiles per row, tile (1, 2) is index
                    // 9.
                    int[] tile = source.getIntTile(tileIndex, tileX, tileY, selectRect.Clone());

                    // A null tile is skipped and adds nothing to the band.
                    if (tile == null) {
                        // no tile here
                        continue;
                    }

                    // move the tile region into image coordinates
                    selectRect.offset(left, top);
                    // After the offset, the tile-local rectangle is in image coordinates. For
                    // example, tile column 1 of width 256 with start 44 lands at x 300.
                    partialLoader.process(selectRect, tile, selectRect.getLocation(), new Point2(selectRect.getRight(), selectRect.getBottom()));
                }

                if (partialLoader.getPixels() != null) {
                    processor.process(partialRect, partialLoader.getPixels(), partialRect.getLocation(), new Point2(partialRect.getRight(), partialRect.getBottom()));
                }
            } else if (endColumn == startColumn) {
                // A single tile column passes the tile straight to the processor, with no
                // assembly.
                int tileX = startColumn;
                int left = tileX * tileWidth;
                int startXInTile = rectangle.getX() % tileWidth;
                int endXInTile = rectangle.getRight() - left - startXInTile;

                // get int based tile data
                int tileIndex = tileY * tilesWidth + tileX;
                Rectangle2 rect = new Rectangle2(startXInTile, startYInTile, endXInTile, endYInTile);

                int[] tile = source.getIntTile(tileIndex, tileX, tileY, rect);

                if (tile == null) {
                    // no tile here
                    continue;
                }

                // move the tile region into image coordinates
                rect.offset(left, top);
                // rect was tile-local for the source and is moved by the tile's left and top
                // before processing.
                processor.process(rect, tile, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
            }
        }
    }
}
