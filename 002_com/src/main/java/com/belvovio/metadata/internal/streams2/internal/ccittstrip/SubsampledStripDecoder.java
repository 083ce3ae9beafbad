/*
 * Decodes tiled CCITT data by handing regions to a TileConverter, passing itself as the
 * RegionDecoder. decodeRows gives the inherited decoder a fresh row context for the tile and skips
 * to the start row. It then decodes, reverses bit order, fixes colors and converts the bytes to
 * the target layout.
 */
package com.belvovio.metadata.internal.streams2.internal.ccittstrip;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.streams2.internal.tileconversion.RegionDecoder;
import com.belvovio.metadata.internal.streams2.internal.tileconversion.RowColorFixer;
import com.belvovio.metadata.internal.streams2.internal.tileconversion.TileConverter;
import com.belvovio.metadata.internal.streams2.internal.bitops.TiffRasterConverter;
import com.belvovio.metadata.internal.streams2.internal.ccittio.RowContext;
import com.belvovio.metadata.internal.streams2.internal.tiffrender.TiffTileRenderer;

/**
 * Image decoder for TIFF data compressed with one of the CCITT compression algorithms.
 */
public class SubsampledStripDecoder extends PredictedStripDecoder implements RegionDecoder {
    /**
     * Kept for the tile sizes and photometric value needed on each call.
     */
    private final TiffTileRenderer stripInfo;

    public SubsampledStripDecoder(TiffTileRenderer stripInfo, TiffReader imageSource, DataInfo sourceFormat, ByteSink converterState, Rectangle2 region) {
        super(stripInfo, imageSource, sourceFormat, converterState, region);
        this.stripInfo = stripInfo;
    }

    @Override
    public void decodeRegion(Rectangle2 region) {
        TileConverter converter = new TileConverter(
                stripInfo.getWidth(), stripInfo.getTileWidth(), stripInfo.getTileHeight(), writer, targetFormat != null
                ? targetFormat : sourceFormat, converterState);
        converter.convertInto(region, this);
    }

    @Override
    public final byte[] decodeRows(int startY, int startX, int width, Rectangle2 region) {
        // The context is rebuilt on every call with the tile width and a first row of 0, so each
        // tile starts from its own top row.
        decoder.setContext(new RowContext(region, stripInfo.getTileWidth(), 0, stripInfo.getOptions().getPhotometric() == 0));
        // Skipping startY rows moves decoding to the requested row within the tile.
        decoder.skipRows(startY);
        byte[] buffer = decoder.decodeRegion(region);
        TiffRasterConverter.reverseBitOrder(buffer, 0, buffer.length);
        RowColorFixer.fixColors(buffer, region, sourceFormat, stripInfo);
        return convertRegion(buffer, region);
    }
}
