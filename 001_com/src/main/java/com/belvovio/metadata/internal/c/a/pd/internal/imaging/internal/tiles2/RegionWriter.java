/*
 * Walks the tiles a rectangle covers, one tile row at a time from top to bottom. It pulls the
 * covered part of each tile as bytes from a PixelSource and hands it to a BytePixelProcessor with
 * the load options. When the rectangle spans several tile columns, a PartialRawDataLoader gathers
 * a tile row's pieces into one strip as wide as the rectangle, giving one processor call per tile
 * row. Within a single column, each tile's bytes pass straight through. Tiles the source returns
 * as null are skipped.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiles2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PartialRawDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

/// <summary>
/// Loops through the tiles of a region and passes their raw data to the processor.
/// </summary>
public class RegionWriter {
    /**
     * Used only to count tiles per row for the row-major tile index.
     */
    private final int imageWidth;
    private final int tileWidth;
    private final int tileHeight;
    private final BytePixelProcessor processor;
    /**
     * Handed to each PartialRawDataLoader, while options is forwarded unchanged to every processor
     * call.
     */
    private final RawDataSettings2 pixelFormat;
    private final LoadOptions2 options;

    /// <summary>
    /// Initializes a new instance of the <see cref="RegionWriter"/> class.
    /// </summary>
    /// <param name="imageWidth">Width of the image.</param>
    /// <param name="tileWidth">Width of the tile.</param>
    /// <param name="tileHeight">Height of the tile.</param>
    /// <param name="processor">The processor.</param>
    /// <param name="pixelFormat">The pixel format.</param>
    /// <param name="options">The load options.</param>
    public RegionWriter(int imageWidth,
                        int tileWidth,
                        int tileHeight,
                        BytePixelProcessor processor,
                        RawDataSettings2 pixelFormat,
                        LoadOptions2 options) {
        this.imageWidth = imageWidth;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.processor = processor;
        this.pixelFormat = pixelFormat;
        this.options = options;
    }

    /// <summary>
    /// Processes the region.
    /// </summary>
    /// <param name="rectangle">The rectangle.</param>
    /// <param name="source">The tile source.</param>
    public final void processRegion(Rectangle2 rectangle, PixelSource source) {
        // Tiles per row, rounded up: width 1000 with 256-pixel tiles gives 4.
        int tilesWidth = (imageWidth + tileWidth - 1) / tileWidth;
        int startRow = rectangle.getY() / tileHeight;
        // Row and column ranges are inclusive and end at the last covered pixel: y 300, height 300
        // and tile height 256 give tile rows 1 and 2.
        int endRow = (rectangle.getY() + rectangle.getHeight() - 1) / tileHeight;
        int startColumn = rectangle.getX() / tileWidth;
        int endColumn = (rectangle.getX() + rectangle.getWidth() - 1) / tileWidth;
        for (int tileY = startRow; tileY <= endRow; tileY++) {
            int top = tileY * tileHeight;
            int startYInTile = tileY == startRow ? rectangle.getY() % tileHeight : 0;
            // endYInTile is a height. In that example, tile row 1 gives offset 44 and 212 lines
            // (300 to 511), and tile row 2 gives offset 0 and 600 - 512 = 88 lines, 300 in all.
            int endYInTile = tileY == endRow ? rectangle.getBottom() - top - startYInTile : tileHeight - startYInTile;
            if (endColumn > startColumn) {
                // The strip spans the full rectangle width and only this tile row's lines, with a
                // new loader for each tile row.
                Rectangle2 partialRect = new Rectangle2(rectangle.getX(), top + startYInTile, rectangle.getWidth(), endYInTile);
                PartialRawDataLoader partialLoader = new PartialRawDataLoader(partialRect.Clone(), pixelFormat);
                for (int tileX = startColumn; tileX <= endColumn; tileX++) {
                    int left = tileX * tileWidth;
                    int startXInTile = tileX == startColumn ? rectangle.getX() % tileWidth : 0;
                    int endXInTile = tileX == endColumn ? rectangle.getRight() - left - startXInTile : tileWidth - startXInTile;

                    // get byte tile data
                    int tileIndex = tileY * tilesWidth + tileX;
                    // Tile-local rectangle: the offset inside the tile plus the width and height
                    // to take from it.
                    Rectangle2 selectRect = new Rectangle2(startXInTile, startYInTile, endXInTile, endYInTile);

                    byte[] tile = source.getByteTile(tileIndex, tileX, tileY, selectRect.Clone());

                    if (tile == null) {
                        // no tile here
                        continue;
                    }

                    // move the tile region into image coordinates
                    selectRect.offset(left, top);
                    // Shifting by the tile origin turns the tile-local rectangle into image
                    // coordinates before the loader places the bytes.
                    partialLoader.process(selectRect.Clone(), tile, selectRect.getLocation(), new Point2(selectRect.getRight(), selectRect.getBottom()));
                }

                // The processor is called only when the loader holds raw data.
                if (partialLoader.getRawData() != null) {
                    processor.process(partialRect.Clone(), partialLoader.getRawData(), partialRect.getLocation(), new Point2(partialRect.getRight(), partialRect.getBottom()), options);
                }
            } else if (endColumn == startColumn) {
                int tileX = startColumn;
                int left = tileX * tileWidth;
                int startXInTile = rectangle.getX() % tileWidth;
                // The single column is both first and last, so the x offset and width come
                // straight from the rectangle.
                int endXInTile = rectangle.getRight() - left - startXInTile;

                // get byte tile data
                int tileIndex = tileY * tilesWidth + tileX;
                Rectangle2 rect = new Rectangle2(startXInTile, startYInTile, endXInTile, endYInTile);

                byte[] tile = source.getByteTile(tileIndex, tileX, tileY, rect.Clone());
                // A missing tile skips this whole tile row.
                if (tile == null) {
                    // no tile here
                    continue;
                }

                // move the tile region into image coordinates
                rect.offset(left, top);
                // The tile's bytes go to the processor directly, with no strip assembly.
                processor.process(rect.Clone(), tile, rect.getLocation().Clone(), new Point2(rect.getRight(), rect.getBottom()), options);
            }
        }
    }
}
