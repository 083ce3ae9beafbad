/*
 * Reads tiled data as bytes by letting RegionWriter split a region into tile pieces, call
 * readBytes for each, and write them through the ClipMode writer. Each piece is read with a fresh
 * packed row decoder, inverted, finished by ImageFinisher and converted to the target format
 * before it is returned.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.tiffreaders;

import com.belvovio.metadata.internal.psd.core.ClipMode;
import com.belvovio.metadata.internal.psd.core.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffinfo.RasterConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiles.ByteLineSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiles.ImageFinisher;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiles.RegionWriter;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.c.a.psd.internal.ccitt.PackedRowDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.ColorDataConverterBase;

public class TileRasterDecoder extends ChannelRaster implements ByteLineSource {

    private final RasterConverter info;

    public TileRasterDecoder(RasterConverter info, DataReader source, DitheringFilter targetFormat, ClipMode writer, Rectangle2 region) {
        super(info, source, targetFormat, writer, region);
        this.info = info;
    }

    @Override
    public void decodeRegion(Rectangle2 region) {
        // With no target format the bytes stay in the source format, so the writer is given the
        // source format.
        DitheringFilter format = targetFormat != null ? targetFormat : sourceFormat;
        new RegionWriter(info.getWidth(), info.getTileWidth(), info.getTileHeight(), writer, format, progress).render(region, this);
    }

    // to be called by RegionWriter
    @Override
    public final byte[] readBytes(int line, int left, int right, Rectangle2 region) {
        // The tile width and row 0 set up a decoder local to the tile. The flag is true only for
        // photometric 0.
        PackedRowDecoder rowDecoder = new PackedRowDecoder(region, info.getTileWidth(), 0, info.getOptions().getPhotometric() == 0
        );

        reader.setRowDecoder(rowDecoder);
        reader.setRow(line);
        byte[] bytes = reader.readBytes(region);
        ColorDataConverterBase.applyInvertTable(bytes, 0, bytes.length);
        ImageFinisher.finish(bytes, region, sourceFormat, info);
        // Conversion runs per piece, so the line sizes in applyConversion come from this piece's
        // bounds.
        return applyConversion(bytes, region);
    }
}
