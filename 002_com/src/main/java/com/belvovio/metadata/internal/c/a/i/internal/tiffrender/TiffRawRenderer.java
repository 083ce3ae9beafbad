/*
 * Renders uncompressed strip or tile data through raw loaders, passing each one the byte array set
 * with setBytes, which may be null if it was never set. For pixel output the palette is given only
 * to loaders that accept one; for raw byte output it is passed to the loader's constructor, and
 * the tiled byte loader also receives the tile settings.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffrender;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.palette.PaletteConsumer;
import com.belvovio.metadata.internal.imaging.pixels.ImageRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.PartialLoader;
import com.belvovio.metadata.internal.c.a.i.internal.raster.TiffRasterCodec;
import com.belvovio.metadata.internal.c.a.i.internal.rawloaders.RawByteLoader;
import com.belvovio.metadata.internal.c.a.i.internal.rawloaders.RawIntLoader;
import com.belvovio.metadata.internal.c.a.i.internal.rawloaders.TiledRawByteLoader;
import com.belvovio.metadata.internal.c.a.i.internal.rawloaders.TiledRawIntLoader;

public class TiffRawRenderer extends TiffRasterCodec {
    private byte[] bytes;

    public TiffRawRenderer(ImageOptions imageOptions, int imageWidth, int imageHeight, LoadOptions2 loadOptions) {
        super(imageOptions, imageWidth, imageHeight, loadOptions);
    }

    public final byte[] getBytes() {
        return bytes;
    }

    public final void setBytes(byte[] value) {
        bytes = value;
    }

    @Override
    public void loadPixels(TiffReader reader, Rectangle2 area, IntPixelSink bufferSink) {
        // Both constructed loaders are treated as PartialLoader for rendering.
        PartialLoader imageLoader = (PartialLoader) (isTiled()
                ? new TiledRawIntLoader(this, reader, bufferSink, bytes)
                : new RawIntLoader(this, reader, bufferSink, bytes));

        // Only loaders that implement PaletteConsumer receive the options' palette.
        if (ObjectConverter.isInstanceOf(imageLoader, PaletteConsumer.class)) {
            ((PaletteConsumer) imageLoader).setPalette(getOptions().getPalette());
        }

        ImageRenderer.render(area.copy(), imageLoader, getLoadSettings());
    }

    @Override
    public void loadRawBytes(TiffReader reader, Rectangle2 area, DataInfo dataInfo, ByteSink bufferSink)
    {
        PartialLoader imageLoader;
        if (isTiled()) {
            // Unlike the pixel path, the byte loaders take the palette and output format directly
            // in their constructors.
            imageLoader = new TiledRawByteLoader(this, reader, bytes, getTileSettings(), dataInfo, bufferSink, getOptions().getPalette());
        } else {
            imageLoader = new RawByteLoader(this, reader, bytes, dataInfo, bufferSink, getOptions().getPalette());
        }
        
        ImageRenderer.render(area.copy(), imageLoader, getLoadSettings());
    }
}
