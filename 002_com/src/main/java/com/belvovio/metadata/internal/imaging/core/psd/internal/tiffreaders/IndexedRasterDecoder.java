/*
 * Reads tiled data by letting TiledRegionDriver split each requested region and call back readLine
 * for each piece. readLine reuses the inherited PixelReader with a fresh row decoder. The
 * constructor passes a copy of the region, so the base decoder does not share the caller's
 * rectangle.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.tiffreaders;

import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiffinfo.RasterConverter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiles.LineSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.tiles.TiledRegionDriver;
import com.belvovio.metadata.internal.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.c.a.psd.internal.ccitt.RowDecoder;

public class IndexedRasterDecoder extends ImageRasterDecoder implements LineSource {

    public IndexedRasterDecoder(RasterConverter info, DataReader source, ChangeListener sink, Rectangle2 region) {
        super(info, source, sink, region.copy());
        this.info = info;
    }

    private final RasterConverter info;

    @Override
    public void decodeRegion(Rectangle2 region) {
        new TiledRegionDriver(info.getWidth(), info.getTileWidth(), info.getTileHeight(), sink).drive(region, this);
    }

    // to be called by TiledRegionDriver
    @Override
    public final int[] readLine(int line, int left, int right, Rectangle2 region) {
        // A new decoder is made for each call, sized to the tile width and starting at row 0. Its
        // flag is true only for photometric 0, unlike the test in the base constructor.
        RowDecoder rowDecoder = new RowDecoder(region, info.getTileWidth(), 0, info.getOptions().getPhotometric() == 0
        );

        pixelReader.setRowDecoder(rowDecoder);
        pixelReader.setRow(line);
        return pixelReader.readRegion(region);
    }
}
