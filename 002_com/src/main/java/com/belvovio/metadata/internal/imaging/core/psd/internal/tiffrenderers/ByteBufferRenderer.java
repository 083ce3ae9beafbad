/*
 * Reads TIFF strips or tiles straight into a byte array that the caller supplies through setData.
 * Both read methods choose a tile loader or a strip loader by isTiled, pass that loader the data
 * array, and let RegionRenderer.render drive it over a copy of the requested bounds. The array is
 * read when a read method is called, so it has to be set before then.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.tiffrenderers;

import com.belvovio.metadata.internal.imaging.core.psd.ChangeListener;
import com.belvovio.metadata.internal.imaging.core.psd.ClipMode;
import com.belvovio.metadata.internal.imaging.core.psd.DitheringFilter;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.imaging.core.psd.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.tiff.filemanagement.DataReader;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.colorspace.ColorSpaceAware;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.PixelProcessor;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RegionRenderer;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffStripReader;
import com.belvovio.metadata.internal.c.a.psd.internal.tiles.ByteStripLoader;
import com.belvovio.metadata.internal.c.a.psd.internal.tiles.ByteTileLoader;
import com.belvovio.metadata.internal.c.a.psd.internal.tiles.StripLoader;
import com.belvovio.metadata.internal.c.a.psd.internal.tiles.TileLoader;

public class ByteBufferRenderer extends TiffStripReader {
    /**
     * Destination bytes, passed by reference to each loader, which fills them.
     */
    private byte[] data;

    public ByteBufferRenderer(TiffOptions tiffOptions, int tileWidth, int tileLength, LoadOptions2 format) {
        super(tiffOptions, tileWidth, tileLength, format);
    }

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    @Override
    public void readStrips(DataReader reader, Rectangle2 streamBounds, ChangeListener listener) {
        // A tiled image gets a TileLoader and a stripped image gets a StripLoader; both receive
        // the listener and the destination array.
        PixelProcessor decoder = isTiled()
                ? new TileLoader(this, reader, listener, data)
                : (PixelProcessor) new StripLoader(this, reader, listener, data);
        // Only loaders that implement ColorSpaceAware are given the image's color space.
        if (TypeUtils.is(decoder, ColorSpaceAware.class)) {
            ((ColorSpaceAware) decoder).setColorSpace(getImageInfo().getColorSpace());
        }
        // The bounds are copied, so whatever render does to the rectangle does not reach the
        // caller's object.
        RegionRenderer.render((Rectangle2) streamBounds.copy(), decoder, getSource());
    }

    @Override
    public void readStripsWithOptions(DataReader reader, Rectangle2 streamBounds, DitheringFilter ditheringFilter, ClipMode clipMode) {
        // This path also passes the dithering filter, clip mode and color space, and the tile
        // loader additionally gets getRawData.
        PixelProcessor byteReader = isTiled()
                ? new ByteTileLoader(this, reader, data, getRawData(), ditheringFilter, clipMode, getImageInfo().getColorSpace())
                : (PixelProcessor) new ByteStripLoader(this, reader, data, ditheringFilter, clipMode, getImageInfo().getColorSpace());
        RegionRenderer.render((Rectangle2) streamBounds.copy(), byteReader, getSource());
    }
}
