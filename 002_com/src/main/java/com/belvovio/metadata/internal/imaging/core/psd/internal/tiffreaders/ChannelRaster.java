/*
 * Reads a region's raw bytes from strip-organised image data and lets BufferedRaster convert and
 * write them. The constructor builds the strip decoder, positions it at the strip row that holds
 * the region's top, and wires a packed row decoder into a PixelReader. readRegionBytes then reads
 * through that reader and applies the invert table.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.tiffreaders;

import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.raster.BufferedRaster;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixelreaders.PixelReader;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pixelreaders.PixelReaderFactory;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffinfo.RasterConverter;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.c.a.psd.internal.ccitt.PackedRowDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.ccitt.StripDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.ColorDataConverterBase;

public class ChannelRaster extends BufferedRaster {

    protected final PixelReader reader;

    public ChannelRaster(RasterConverter info, DataReader source, DitheringFilter targetFormat, ClipMode writer, Rectangle2 region) {
        super(source, targetFormat, writer, info);

        int rowsPerStrip = info.getStripRows();
        StripDecoder stripDecoder = new StripDecoder(source, info.getOptions(), info.getHeight(), info.getOffsets(), info.getByteCounts(), rowsPerStrip);
        // Seeking to the region's top row lets reading start there rather than at the top of the
        // image. The returned row seeds the row decoder.
        int row = stripDecoder.seekRow(region.getY());
        PackedRowDecoder codecDecoder = new PackedRowDecoder(region, info.getWidth(), row, info.getOptions().getPhotometric() != 1);
        reader = PixelReaderFactory.create(info, stripDecoder, region, codecDecoder);
    }

    @Override
    public long getBytesPerPixel() {
        // Fixed at 8, replacing the value BufferedRaster computes from the source and target
        // formats.
        return 8L;
    }

    @Override
    protected byte[] readRegionBytes(Rectangle2 region) {
        byte[] bytes = reader.readBytes(region);
        // The invert table is applied over the whole buffer before conversion, so conversion sees
        // the transformed bytes.
        ColorDataConverterBase.applyInvertTable(bytes, 0, bytes.length);
        return bytes;
    }
}
