/*
 * Assembles a rectangular image region from integer pixel tiles and writes it to a BlockReader
 * sink, one tile row at a time. writeRegion maps the rectangle onto the tile grid and asks a
 * RegionSource for the tile-local part of each tile it overlaps. Each part is shifted into image
 * coordinates before it is written. When a tile row spans several tile columns, the parts are
 * merged in an IntPixelAccumulator and written as one band; a single tile's part goes to the sink
 * directly.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.tiling;

import com.belvovio.metadata.internal.imaging.core.psd.BlockReader;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.IntPixelAccumulator;

public class TileRegionWriter {

    private final int imageWidth;
    private final int tileWidth;
    private final int tileHeight;
    private final BlockReader sink;


    public TileRegionWriter(int imageWidth, int tileWidth, int tileHeight, BlockReader sink)
    {
        this.imageWidth = imageWidth;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.sink = sink;
    }

    public void writeRegion(StreamReader rect, RegionSource source )
    {
        // Grid bounds use ceiling division and an inclusive last index. With imageWidth 100,
        // tileWidth 32 and tileHeight 16, tilesPerRow is 131/32 = 4. A rect at x 40, y 10, width
        // 50, height 30 then covers rows 0 to 39/16 = 2 and columns 1 to 89/32 = 2.
        int tilesPerRow = (imageWidth + tileWidth - 1) / tileWidth;
        int rowFirst = rect.getY() / tileHeight;
        int rowLast = (rect.getY() + rect.getHeight() - 1) / tileHeight;
        int colFirst = rect.getX() / tileWidth;
        int colLast = (rect.getX() + rect.getWidth() - 1) / tileWidth;
        StreamReader tileRect;

        // Loop through the tiles
        for (int row = rowFirst; row <= rowLast; row++)
        {
            int tileY = row * tileHeight;
            // Only the first row starts inside a tile, and only the last row can stop early. In
            // the example, row 0 has startY 10 and height 16 - 10 = 6. Row 2 (tileY 32) has height
            // getBottom() - 32, which is 8 if getBottom() returns 40.
            int startY = (row == rowFirst ? rect.getY() % tileHeight : 0);
            int height = (row == rowLast ? (rect.getBottom() - tileY) - startY : tileHeight - startY);

            // rendering region is contained within multiple tiles
            if (colLast > colFirst)
            {
                // create the composite pixel buffer
                StreamReader rect2 = new StreamReader(rect.getX(), tileY + startY, rect.getWidth(), height);
                // One accumulator spans the full rect width for this row's band, so each band
                // becomes a single sink write.
                IntPixelAccumulator rawData = new IntPixelAccumulator(rect2.toRectangle());

                for (int col = colFirst; col <= colLast; col++)
                {
                    int tileX = col * tileWidth;
                    int startX = (col == colFirst ? rect.getX() % tileWidth : 0);
                    // Column widths follow the same rule. In the example, column 1 has tileX 32,
                    // startX 8 and width 24, while column 2 starts at 0 with width getRight() -
                    // 64.
                    int width = (col == colLast ? (rect.getRight() - tileX) - startX : tileWidth - startX);

                    int tileNumber = row * tilesPerRow + col;
                    // tileRect is tile-local so the source can crop inside its own tile; it is
                    // moved to image coordinates only after getTile returns.
                    tileRect =new StreamReader(startX, startY, width, height);

                    // render the tile
                    int[] tileBytes=source.getTile(tileNumber, col, row, tileRect.toRectangle());
                    // A null tile is skipped, and that column adds nothing to the band.
                    if (tileBytes != null)
                    {
                        // copy the tile to a position within the rawData object
                        tileRect.offset(tileX, tileY);
                        rawData.add(tileRect, tileBytes, tileRect.getStride(), new ChangeSource(tileRect.getRight(), tileRect.getBottom()));
                    }
                }

                // write rawData to the sink
                if (rawData.getPixels() != null) {

                    sink.write(rect2, rawData.getPixels(), rect2.getStride(), new ChangeSource(rect2.getRight(), rect2.getBottom()));
                }
            }
            // the tile row is contained within one tile
            else if (colLast == colFirst)
            {
                // This branch handles a single column. A rect whose colLast falls below colFirst,
                // such as width 0 at x 32 with tileWidth 32, matches neither branch and writes
                // nothing.
                int col = colFirst;
                int tileX = col * tileWidth;
                int startX = rect.getX() % tileWidth;
                int width = rect.getRight() - tileX - startX;
                int tileNumber = row * tilesPerRow + col;
                tileRect = new StreamReader(startX, startY, width, height);

                // render the tile
                int[] tileBytes = source.getTile(tileNumber, col, row, tileRect);
                if (tileBytes != null)
                {
                    // copy the tile to the sink
                    tileRect.offset(tileX, tileY);

                    // Offsetting before the write places the tile's part at its image position,
                    // because the sink takes image coordinates.
                    sink.write(tileRect, tileBytes, tileRect.getStride(), new ChangeSource(tileRect.getRight(), tileRect.getBottom()));
                }
            }
        }
    }
}
