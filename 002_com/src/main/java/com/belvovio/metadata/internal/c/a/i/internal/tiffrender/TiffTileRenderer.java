/*
 * Renders strip or tiled TIFF data through generic pixel and byte loaders, choosing the kind of
 * loader from isTiled(). For tiled images the loader gets a rectangle the size of one tile at the
 * origin, while strip loaders get the requested area; the renderer always receives the requested
 * area. The pixel loader is given the options' palette, and the byte loader is closed after
 * rendering.
 */
package com.belvovio.metadata.internal.c.a.i.internal.tiffrender;

import com.belvovio.metadata.internal.streams2.ByteSink;
import com.belvovio.metadata.internal.streams2.DataInfo;
import com.belvovio.metadata.internal.streams2.IntPixelSink;
import com.belvovio.metadata.internal.streams2.LoadOptions2;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.core.common.imaging.fileformats.tiff.filemanagement.TiffReader;
import com.belvovio.metadata.internal.c.a.i.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.loading.RasterByteLoader;
import com.belvovio.metadata.internal.imaging.pixels.ImageLoader;
import com.belvovio.metadata.internal.imaging.pixels.ImageRenderer;
import com.belvovio.metadata.internal.c.a.i.internal.raster.TiffRasterCodec;
import com.belvovio.metadata.internal.c.a.i.internal.tileloaders.StripPixelLoader;
import com.belvovio.metadata.internal.c.a.i.internal.tileloaders.TiledPixelLoader;

public class TiffTileRenderer extends TiffRasterCodec {
    public TiffTileRenderer(ImageOptions imageOptions, int imageWidth, int imageHeight, LoadOptions2 loadOptions) {
        super(imageOptions, imageWidth, imageHeight, loadOptions);
    }

    @Override
    public void loadPixels(TiffReader reader, Rectangle2 area, IntPixelSink pixelSink) {
        Rectangle2 tileArea = area;
        if (isTiled()) {
            // A tiled loader works on one tile at a time, so its rectangle is the tile size rather
            // than the requested area.
            tileArea = new Rectangle2(0, 0, getTileWidth(), getTileHeight());
        }

        ImageLoader loader;
        if (isTiled()) {
            loader = new TiledPixelLoader(this, reader, pixelSink, tileArea);
        } else {
            loader = new StripPixelLoader(this, reader, pixelSink, area);
        }

        // The palette is set on every loader before rendering, tiled or not.
        loader.setPalette(getOptions().getPalette());
        ImageRenderer.render(area, loader, getLoadSettings());
    }

    @Override
    public void loadRawBytes(TiffReader reader, Rectangle2 area, DataInfo format, ByteSink byteSink) {
        Rectangle2 tileArea = area;
        if (isTiled()) {
            tileArea = new Rectangle2(0, 0, getTileWidth(), getTileHeight());
        }

        RasterByteLoader loader;
        if (isTiled()) {
            loader = new com.belvovio.metadata.internal.c.a.i.internal.byteloaders.TiledByteLoader(this, reader, format, byteSink, tileArea);
        } else {
            loader = new com.belvovio.metadata.internal.c.a.i.internal.byteloaders.StripByteLoader(this, reader, format, byteSink, area);
        }

        try {
            ImageRenderer.render(area, loader, getLoadSettings());
        } finally {
            // Closing runs even when rendering throws.
            loader.close();
        }
    }
}
