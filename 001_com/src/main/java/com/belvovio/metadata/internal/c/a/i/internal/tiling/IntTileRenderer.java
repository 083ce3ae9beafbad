/*
 * Walks the tiles under a rectangle in the same way as the byte renderer, but fetches ARGB ints
 * from an IntTileSource and hands them to an Int32PixelSink. Rows spanning several tiles are first
 * merged into one strip by an IntBlender, single-tile rows pass through unmerged, and null tiles
 * are skipped. No colour settings or load options are involved.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiling;

import com.belvovio.metadata.internal.imaging.raster2.Int32PixelSink;
import com.belvovio.metadata.internal.imaging.raster2.Point2;
import com.belvovio.metadata.internal.imaging.raster2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.raster.IntBlender;

public class IntTileRenderer {
    private final int imageWidth;
    private final int tileWidth;
    private final int tileHeight;
    private final Int32PixelSink sink;

    public IntTileRenderer(int imageWidth, int tileWidth, int tileHeight, Int32PixelSink sink) {
        this.imageWidth = imageWidth;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.sink = sink;
    }

    public void render(Rectangle2 rect, IntTileSource source) {
        Rectangle2 tileBounds;
        // Ceiling division. For example, a 640-pixel-wide image with 256-pixel tiles has 895 / 256
        // = 3 tiles per row.
        int tilesByX = (this.imageWidth + this.tileWidth - 1) / this.tileWidth;
        int startTileY = rect.getY() / this.tileHeight;
        int endTileY = (rect.getY() + rect.getHeight() - 1) / this.tileHeight;
        int startTileX = rect.getX() / this.tileWidth;
        int endTileX = (rect.getX() + rect.getWidth() - 1) / this.tileWidth;
        for (int tileY = startTileY; tileY <= endTileY; tileY++) {
            int tileTop = tileY * this.tileHeight;
            // Only the first row starts partway into its tile. For example, rect y 300 with tile
            // height 256 starts 44 rows in. Later rows run a full tile, except the last, which
            // ends at rect's bottom.
            int tileTop1 = (tileY == startTileY) ? (rect.getY() % this.tileHeight) : 0;
            int yCount = (tileY == endTileY) ? (rect.getBottom() - tileTop - tileTop1) : (this.tileHeight - tileTop1);
            if (endTileX > startTileX) {
                // Several tiles in this row: blend them into one strip before passing it on
                Rectangle2 sinkRect = new Rectangle2(rect.getX(), tileTop + tileTop1, rect.getWidth(), yCount);
                // Holds the strip, and each tile's pixels are placed at their image position
                // within it.
                IntBlender blender = new IntBlender(sinkRect.copy());
                for (int tileX = startTileX; tileX <= endTileX; tileX++) {
                    int tileLeft = tileX * this.tileWidth;
                    int tileLeft1 = (tileX == startTileX) ? (rect.getX() % this.tileWidth) : 0;
                    int xCount = (tileX == endTileX) ? (rect.getRight() - tileLeft - tileLeft1) : (this.tileWidth - tileLeft1);
                    // The index counts every tile in earlier image rows. For example, tile row 2,
                    // column 1 with 3 tiles per row gives 7.
                    int n = tileY * tilesByX + tileX;
                    tileBounds = new Rectangle2(tileLeft1, tileTop1, xCount, yCount);
                    int[] argb = source.fetchIntTile(n, tileX, tileY, tileBounds.copy());
                    if (argb != null) {
                        tileBounds.offset(tileLeft, tileTop);
                        blender.process(tileBounds, argb, tileBounds.getLocation(), new Point2(tileBounds.getRight(), tileBounds
                                .getBottom()));
                    }
                }
                // Only a blender that holds pixels produces a sink call for the row.
                if (blender.getPixels() != null)
                    this.sink.process(sinkRect, blender.getPixels(), sinkRect.getLocation(), new Point2(sinkRect.getRight(), sinkRect.getBottom()));
                continue;
            }
            // A single tile covers the row, so its pixels need no merging and go straight to the
            // sink.
            if (endTileX == startTileX) {
                int tileLeft = startTileX * this.tileWidth;
                int tileLeft1 = rect.getX() % this.tileWidth;
                int xCount = rect.getRight() - tileLeft - tileLeft1;
                int n = tileY * tilesByX + startTileX;
                tileBounds = new Rectangle2(tileLeft1, tileTop1, xCount, yCount);
                // The source receives tileBounds itself, which is then shifted in place and passed
                // to the sink. A source that keeps this object would therefore see its coordinates
                // change.
                int[] argb = source.fetchIntTile(n, startTileX, tileY, tileBounds);
                if (argb != null) {
                    tileBounds.offset(tileLeft, tileTop);
                    this.sink.process(tileBounds, argb, tileBounds.getLocation(), new Point2(tileBounds.getRight(), tileBounds
                            .getBottom()));
                }
            }
        }
    }
}
