/*
 * Wraps a CCITT row decoder as a converting raster image for stripped TIFF data. The constructor
 * builds a StripTracker over the strip offsets, byte counts and rows per strip, and finds the
 * strip row that holds the region's top. It then asks CcittDecoderFactory for the decoder.
 * readSourceRegion decodes a region and reverses the bit order of every byte before returning it.
 */
package com.belvovio.metadata.internal.streams2.internal.ccittstrip;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.streams2.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.streams2.internal.rasterconversion.ConvertingRasterImage;
import com.belvovio.metadata.internal.streams2.internal.ccitt.CcittDecoderFactory;
import com.belvovio.metadata.internal.streams2.internal.bitops.TiffRasterConverter;
import com.belvovio.metadata.internal.streams2.internal.ccittio.RowContext;
import com.belvovio.metadata.internal.streams2.internal.ccittio.StripTracker;
import com.belvovio.metadata.internal.streams2.internal.ccittdecoders.CcittRowDecoder;
import com.belvovio.metadata.internal.streams2.internal.tiffrender.TiffTileRenderer;

public class PredictedStripDecoder extends ConvertingRasterImage {
    /**
     * Shared with subclasses, which reset its context before each decode.
     */
    protected final CcittRowDecoder decoder;

    public PredictedStripDecoder(TiffTileRenderer stripInfo, TiffReader imageSource, DataInfo sourceFormat, ByteSink converterState, Rectangle2 region) {
        super(imageSource, sourceFormat, converterState, stripInfo);

        int rowsPerStrip = stripInfo.getRowsPerStrip();
        StripTracker tracker = new StripTracker(imageSource, stripInfo.getOptions(), stripInfo.getHeight(), stripInfo.getOffsets(), stripInfo.getByteCounts(), rowsPerStrip);
        // The region's first row is mapped through the tracker so decoding starts at the strip
        // that contains it.
        int firstStripRow = tracker.rowIndex(region.getY());
        this.decoder = CcittDecoderFactory.create(stripInfo, tracker, region, new RowContext(
                region, stripInfo.getWidth(), firstStripRow, stripInfo.getOptions().getPhotometric() != 1));
    }

    @Override
    public long getSampleBits() {
        return 8;
    }

    @Override
    protected byte[] readSourceRegion(Rectangle2 region) {
        byte[] buffer = decoder.decodeRegion(region);
        // The reversal runs in place over the whole buffer.
        TiffRasterConverter.reverseBitOrder(buffer, 0, buffer.length);
        return buffer;
    }
}
