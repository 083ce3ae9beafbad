/*
 * Splits a requested rectangle of a tiled image into the tiles it covers, walking tile rows from
 * top to bottom. For each tile it fetches bytes from a ByteTileSource and passes them to a
 * PixelRowSink along with the stored load options. A tile row spanning several tiles is first
 * merged into one strip by a ByteBlender using the colour settings, so the sink gets at most one
 * call per such row. A row inside a single tile goes to the sink directly. Tiles for which the
 * source returns null are skipped.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiling;

import com.belvovio.metadata.internal.imaging.raster2.LoadOptions2;
import com.belvovio.metadata.internal.imaging.raster2.PixelRowSink;
import com.belvovio.metadata.internal.imaging.raster2.Point2;
import com.belvovio.metadata.internal.imaging.raster2.RawDataSettings2;
import com.belvovio.metadata.internal.imaging.raster2.Rectangle2;
import com.belvovio.metadata.internal.c.a.i.internal.raster.ByteBlender;

public class ByteTileRenderer {
    private final int imageWidth;
    private final int tileWidth;
    private final int tileHeight;
    private final PixelRowSink sink;
    private final RawDataSettings2 colorModel;
    private final LoadOptions2 options;

    public ByteTileRenderer(int imageWidth, int tileWidth, int tileHeight, PixelRowSink sink, RawDataSettings2 colorModel,
            LoadOptions2 options) {
        this.imageWidth = imageWidth;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.sink = sink;
        this.colorModel = colorModel;
        this.options = options;
    }

    public final void render(Rectangle2 rect, ByteTileSource source) {
        Rectangle2 tileBounds;
        // Tiles per image row, rounded up so a partial last tile counts. For example, width 1000
        // with tile width 256 gives 1255 / 256 = 4.
        int tilesByX = (this.imageWidth + this.tileWidth - 1) / this.tileWidth;
        // The first and last tile rows and columns come from integer division of rect's first and
        // last pixel. For example, rect y 100 and height 50 with tile height 128 give rows 0 to
        // 149 / 128 = 1.
        int startTileY = rect.getY() / this.tileHeight;
        int endTileY = (rect.getY() + rect.getHeight() - 1) / this.tileHeight;
        int startTileX = rect.getX() / this.tileWidth;
        int endTileX = (rect.getX() + rect.getWidth() - 1) / this.tileWidth;
        for (int tileY = startTileY; tileY <= endTileY; tileY++) {
            int tileTop = tileY * this.tileHeight;
            // This is the offset inside the tile where rect starts, and it is non-zero only in the
            // first tile row. tileTop is the tile's y in the image.
            int tileTop1 = (tileY == startTileY) ? (rect.getY() % this.tileHeight) : 0;
            // The last tile row stops at rect's bottom, and other rows run to the tile's end. With
            // the numbers above, row 0 gives 128 - 100 = 28 and row 1 gives 150 - 128 - 0 = 22,
            // which add up to the height of 50. When the first and last rows coincide, this equals
            // rect's height.
            int yCount = (tileY == endTileY) ? (rect.getBottom() - tileTop - tileTop1) : (this.tileHeight - tileTop1);
            if (endTileX > startTileX) {
                // Several tiles in this row: blend them into one strip before passing it on
                Rectangle2 sinkRect = new Rectangle2(rect.getX(), tileTop + tileTop1, rect.getWidth(), yCount);
                // The blender spans rect's full width and this tile row's height.
                ByteBlender blender = new ByteBlender(sinkRect.copy(), this.colorModel);
                for (int tileX = startTileX; tileX <= endTileX; tileX++) {
                    int tileLeft = tileX * this.tileWidth;
                    int tileLeft1 = (tileX == startTileX) ? (rect.getX() % this.tileWidth) : 0;
                    // Columns are clipped the same way. For example, rect x 200 and width 400
                    // (right 600) over 256-wide tiles give 56, 256 and 600 - 512 = 88, summing to
                    // 400.
                    int xCount = (tileX == endTileX) ? (rect.getRight() - tileLeft - tileLeft1) : (this.tileWidth - tileLeft1);
                    // Row-major tile index that uses tilesByX, so it counts whole image rows and
                    // not just the tiles inside rect.
                    int n = tileY * tilesByX + tileX;
                    // The source receives tile-local bounds, which are then shifted by the tile's
                    // origin into image coordinates for the blender.
                    tileBounds = new Rectangle2(tileLeft1, tileTop1, xCount, yCount);
                    byte[] rawData = source.fetchByteTile(n, tileX, tileY, tileBounds.copy());
                    if (rawData != null) {
                        tileBounds.offset(tileLeft, tileTop);
                        blender.process(tileBounds.copy(), rawData, tileBounds.getLocation(), new Point2(tileBounds.getRight(), tileBounds
                                .getBottom()));
                    }
                }
                // The strip reaches the sink only if the blender holds data.
                if (blender.getData() != null)
                    this.sink.process(sinkRect.copy(), blender.getData(), sinkRect.getLocation(), new Point2(sinkRect.getRight(), sinkRect.getBottom()), this.options);
                // Skips the single-tile branch below for this row.
                continue;
            }
            // One tile covers the row, so there is no blending. Here xCount equals rect's width,
            // and the tile's bytes go straight to the sink.
            if (endTileX == startTileX) {
                int tileLeft = startTileX * this.tileWidth;
                int tileLeft1 = rect.getX() % this.tileWidth;
                int xCount = rect.getRight() - tileLeft - tileLeft1;
                int n = tileY * tilesByX + startTileX;
                tileBounds = new Rectangle2(tileLeft1, tileTop1, xCount, yCount);
                byte[] rawData = source.fetchByteTile(n, startTileX, tileY, tileBounds.copy());
                if (rawData != null) {
                    tileBounds.offset(tileLeft, tileTop);
                    this.sink.process(tileBounds.copy(), rawData, tileBounds.getLocation(), new Point2(tileBounds.getRight(), tileBounds
                            .getBottom()), this.options);
                }
            }
        }
    }
}
