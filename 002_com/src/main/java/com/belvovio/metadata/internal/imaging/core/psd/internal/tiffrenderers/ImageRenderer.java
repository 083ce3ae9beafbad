/*
 * Renders TIFF image data through raster decoders driven by RegionRenderer.render. For tiled
 * images the decoder works on a tile-sized rectangle at the origin, and for stripped images it
 * works on the stream bounds. The dithering path disposes its decoder in a finally block, so the
 * decoder is released even when render throws.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeListener;
import com.belvovio.metadata.internal.imaging.core.psd.ClipMode;
import com.belvovio.metadata.internal.imaging.core.psd.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RasterSource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rasters.ChannelRaster;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rasters.ImageRasterDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rasters.IndexedRasterDecoder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.rasters.TileRasterDecoder;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffStripReader;

public class ImageRenderer extends TiffStripReader {
    public ImageRenderer(TiffOptions tiffOptions, int tileWidth, int tileLength, LoadOptions2 format) {
        super(tiffOptions, tileWidth, tileLength, format);
    }

    @Override
    public void readStrips(DataReader reader, Rectangle2 streamBounds, ChangeListener listener) {
        // For tiles the working region is one tile at the origin; for example, a 256x256 tile
        // gives (0, 0, 256, 256).
        Rectangle2 boundsToCopy = isTiled() ? new Rectangle2(0, 0, getTileWidth(), getTileHeight()) : streamBounds;
        boundsToCopy = (Rectangle2) boundsToCopy.copy();
        // The strip decoder takes a fresh copy of streamBounds, which equals boundsToCopy in the
        // non-tiled case.
        RasterSource decoder = isTiled() ? new IndexedRasterDecoder(this, reader, listener, (Rectangle2) boundsToCopy.copy())
                : new ImageRasterDecoder(this, reader, listener, (Rectangle2) streamBounds.copy());
        // The color space is set before render starts pulling pixels.
        decoder.setColorSpace(getImageInfo().getColorSpace());
        RegionRenderer.render((Rectangle2) streamBounds.copy(), decoder, getSource());
    }

    @Override
    public void readStripsWithOptions(DataReader reader, Rectangle2 streamBounds, DitheringFilter ditheringFilter, ClipMode clipMode) {
        // Stays null if a constructor throws, and the finally block then has nothing to dispose.
        ChannelRaster channelReader = null;
        Rectangle2 boundsToCopy = isTiled() ? new Rectangle2(0, 0, getTileWidth(), getTileHeight()) : streamBounds;
        boundsToCopy = (Rectangle2) boundsToCopy.copy();
        try {
            channelReader = isTiled() ? new TileRasterDecoder(this, reader, ditheringFilter, clipMode, (Rectangle2) boundsToCopy.copy())
                    : new ChannelRaster(this, reader, ditheringFilter, clipMode, (Rectangle2) boundsToCopy.copy());
            RegionRenderer.render((Rectangle2) streamBounds.copy(), channelReader, getSource());
        } finally {
            if (channelReader != null) {
                channelReader.dispose();
            }
        }
    }
}
