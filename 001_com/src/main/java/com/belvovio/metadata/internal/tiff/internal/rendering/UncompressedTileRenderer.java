/*
 * Supplies raw TIFF tile bytes to BaseTiffTileRenderer's render and conversion steps. The
 * constructor builds a PixelDataReader from the RasterRenderer's strip layout and compression. It
 * then creates a TileReader for the given range, starting at the row offset of that range's top
 * line. readTile reads bytes through this reader and inverts them in place.
 */
package com.belvovio.metadata.internal.tiff.internal.rendering;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.lib.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDecodeOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImagePalette;
import com.belvovio.metadata.internal.lib.imaging.core.internal.pixeldata.PixelDataReader;
import com.belvovio.metadata.internal.lib.imaging.core.internal.pixeldata.TileSpec;
import com.belvovio.metadata.internal.c.a.cd.internal.tilerender.RasterRenderer;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tilereaders.TileReader;
import com.belvovio.metadata.internal.lib.imaging.core.internal.tilereaders.TileReaderFactory;
import com.belvovio.metadata.internal.tiff.internal.tiles.BaseTiffTileRenderer;

public class UncompressedTileRenderer extends BaseTiffTileRenderer {
    /**
     * Created once in the constructor; DecodingTileRenderer points it at new regions through
     * setRegion and setPlane.
     */
    protected final TileReader tileSource;

    public UncompressedTileRenderer(RasterRenderer converter, TiffStreamReader reader, ImagePalette info, ImageDecodeOptions caller, Rectangle range) {
        super(reader, info, caller, converter);
        final int rowsPerStrip = converter.getRowsPerStrip();
        PixelDataReader dataReader = new PixelDataReader(reader, converter.getImageInfo(), converter.getCompression(), converter.getOffsets(), converter.getByteCounts(), rowsPerStrip);
        int startLine = dataReader.getRowOffset(range.getY());
        // The planar flag is true for any planar configuration other than 1.
        tileSource = TileReaderFactory.createTileReader(converter, dataReader, range, new TileSpec(range, converter.getSourceStream(), startLine, converter.getImageInfo().getPlanarConfiguration() != 1));
    }

    @Override
    public long getPixelBytes() {
        // Replaces the base class's computed value with a fixed 8 bytes per pixel, which
        // getRowBytes and getBufferSize then use.
        return 8L;
    }

    @Override
    protected byte[] readTile(Rectangle range) {
        byte[] tile = this.tileSource.readBytes(range);
        // Inversion covers the whole buffer before the base class's render passes it to
        // convertTile.
        com.belvovio.metadata.internal.c.a.cd.internal.sc.TiffColorConverterBase.applyInvertTable(tile, 0, tile.length);
        return tile;
    }
}
