package com.belvovio.metadata.internal.imaging.core.psd.internal.tiling;

import com.belvovio.metadata.internal.imaging.core.psd.TagEntry;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.ChangeSource;
import com.belvovio.metadata.internal.imaging.core.psd.TileGrid;
import com.belvovio.metadata.internal.imaging.core.psd.StreamReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RawDataBuffer;

/**
 * Writes rectangular regions of tiled image data to a tile sink.
 */
public class RegionWriter {
    private final int imageWidth;
    private final int tileWidth;
    private final int tileHeight;
    private final TagEntry tileSink;
    private final TileGrid header;
    private final LoadOptions2 options;

    /**
     * Initializes a new instance of the {@link RegionWriter} class.
     */
    public RegionWriter(int imageWidth, int tileWidth, int tileHeight, TagEntry tileSink, TileGrid header1, LoadOptions2 options)
    {
        this.imageWidth = imageWidth;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.tileSink = tileSink;
        this.header = header1;
        this.options = options;
    }

    /**
     * write rectangular Region from a tiled image data.
     *
     * @param rect           The rectangle to write.
     * @param tileProvider The tile provider.
     */
    public final void  writeTiledRegion(StreamReader rect, TileRenderer tileProvider) {
        // Tiles per image row, rounded up. Width 600 with 128-pixel tiles gives 5.
        int tilesPerRow = (imageWidth + tileWidth - 1) / tileWidth;
        int rowFirst = rect.getY() / tileHeight;
        // Tile row holding the last covered pixel, y + height - 1. With y 0, height 128 and tile
        // height 128 this gives 0, not 1.
        int rowLast = (rect.getY() + rect.getHeight() - 1) / tileHeight;
        int colFirst = rect.getX() / tileWidth;
        int colLast = (rect.getX() + rect.getWidth() - 1) / tileWidth;


        // Loop through the tiles
        for (int row = rowFirst; row <= rowLast; row++)
        {
            int tileY = row * tileHeight;
            // A nonzero start inside the tile occurs only on the first tile row.
            int startY = row == rowFirst ? rect.getY() % tileHeight : 0;
            // Runs to the tile's end, except on the last row, where it stops at the rectangle's
            // bottom.
            int height = row == rowLast ? rect.getBottom() - tileY - startY : tileHeight - startY;

            // rendering Region is contained within multiple tiles
            if (colLast > colFirst) {
                // create the composite raw data buffer
                StreamReader rect2 = new StreamReader(rect.getX(), tileY + startY, rect.getWidth(), height);
                // Built with the pixel grid header. It gathers all column pieces so the tile sink
                // gets one write per tile row.
                RawDataBuffer rawData = new RawDataBuffer(rect2.toRectangle(), this.header);

                for (int col = colFirst; col <= colLast; col++) {
                    int tileX = col * tileWidth;
                    int startX = col == colFirst ? rect.getX() % tileWidth : 0;
                    // The last column is cut at the rectangle's right edge. x 100, width 200 and
                    // tile width 128 give widths 28, 128 and 44.
                    int width = col == colLast ? rect.getRight() - tileX - startX : tileWidth - startX;

                    // Row-major index: with 5 tiles per row, row 1 column 2 is tile 7.
                    int tileNumber = row * tilesPerRow + col;
                    StreamReader tileRect = new StreamReader(startX, startY, width, height);

                    // render the tile
                    byte[] tileBytes = tileProvider.renderTile(tileNumber, col, row, tileRect.toRectangle());
                    // Null tiles are not written into the buffer.
                    if (tileBytes != null) {
                        // copy the tile to a position within the rawData object
                        tileRect.offset(tileX, tileY);
                        // After the offset, tileRect is in image coordinates, the same space as
                        // rect2.
                        rawData.write(tileRect.toRectangle(), tileBytes, tileRect.getStride(), new ChangeSource(tileRect.getRight(), tileRect.getBottom()));
                    }
                }

                // write rawData to the sink
                if (rawData.getRawData() != null) {
                    // The load options are passed along with every write to the tile sink.
                    tileSink.write(rect2.toRectangle(), rawData.getRawData(), rect2.getStride(), new ChangeSource(rect2.getRight(), rect2.getBottom()), this.options);
                }
            }
            // the tile row is contained within one tile
            else if (colLast == colFirst) {
                // A tile row inside one tile column bypasses the buffer and writes the rendered
                // tile directly.
                int col = colFirst;
                int tileX = col * tileWidth;
                int startX = rect.getX() % tileWidth;
                int width = rect.getRight() - tileX - startX;
                int tileNumber = row * tilesPerRow + col;
                StreamReader tileRect = new StreamReader(startX, startY, width, height);

                // render the tile
                byte[] tileBytes = tileProvider.renderTile(tileNumber, col, row, tileRect.toRectangle());
                if (tileBytes != null){
                    // copy the tile to the sink
                    tileRect.offset(tileX, tileY);
                    tileSink.write(tileRect.toRectangle(), tileBytes, tileRect.getStride().getBounds(), new ChangeSource(tileRect.getRight(), tileRect.getBottom()), this.options);
                }
            }
        }
    }
}
