/*
 * Image decoded through raster renderers, choosing tile-aware or whole-region renderers from the
 * tiling flag. For a tiled image each renderer is built with a rectangle the size of one tile at
 * the origin, while DrawingUtils.render still receives the caller's bounds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PixelSource2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters.PixelSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster4.ByteRasterRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster4.ByteRasterTileRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster4.IntRasterRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.raster4.RasterRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public class TiledTiffImage extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffRawImage {
    public TiledTiffImage(ImageOptions imageOptions, int width, int height, LoadOptions2 imageLoadOptions) {
        super(imageOptions, width, height, imageLoadOptions);
    }

    @Override
    public void decodeRaw(ImageSource arrangedAccessor, Rectangle2 bounds, PixelProcessor action) {
        // 1. use tile size as read bounds when the image is tiled
        final Rectangle2 read_bounds = this.isTiled() ? new Rectangle2(0, 0, getTileWidth(), getTileLength()) : bounds;
        final PixelSource2 provider = this.isTiled()
                ? new IntRasterRenderer(this, arrangedAccessor, action, read_bounds)
                : new RasterRenderer(this, arrangedAccessor, action, bounds);
        // The memory scope from the color info is attached through setTarget after construction
        // rather than through the constructor.
        provider.setTarget(this.getColorInfoTyped().getMemoryScope());

        // 2. Render with specified pixel bounds
        DrawingUtils.render(bounds, provider, this.getDataStream());
    }

    @Override
    public void decodeRawWithOptions(ImageSource arrangedAccessor, Rectangle2 bounds, RawDataSettings2 rawdata, BytePixelProcessor action) {
        // 1. use tile size as read bounds when the image is tiled
        final Rectangle2 read_bounds = this.isTiled() ? new Rectangle2(0, 0, getTileWidth(), getTileLength()) : bounds;
        // Unlike decodeRaw, the untiled raw renderer is given read_bounds, which in that case is
        // the same object as bounds.
        final PixelSource renderer = this.isTiled()
                ? new ByteRasterTileRenderer(this, arrangedAccessor, rawdata, action, read_bounds)
                : new ByteRasterRenderer(this, arrangedAccessor, rawdata, action, read_bounds);

        // 2. Render with specified pixel bounds
        try {
            // Closing happens in finally so the renderer is released even when render throws.
            DrawingUtils.render(bounds, renderer, this.getDataStream());
        } finally {
            renderer.close();
        }
    }


}
