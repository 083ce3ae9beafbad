/*
 * Image whose pixel bytes are held in memory in one array set through setData, decoded by tiled or
 * strip loaders chosen from the tiling flag. Both paths build a fresh loader per call around the
 * current array and render a clone of the requested bounds over the data stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.OptionsHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.FillRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strips.StripPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strips.StripRawLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.TiledPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.loaders.TiledRawLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public class TiffRawImage extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffRawImage {
    private byte[] data;

    public TiffRawImage(ImageOptions imageOptions, int width, int height, LoadOptions2 loadOptions) {
        super(imageOptions, width, height, loadOptions);
    }

    public final byte[] getData() {
        return this.data;
    }

    /**
     * The array is stored and later handed to loaders as is, so it must be set before any decode
     * call; getData returns the same array, not a copy.
     */
    public final void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public void decodeRaw(ImageSource arrangedAccessor, Rectangle2 bounds, PixelProcessor action) {
        final FillRenderer loader = (FillRenderer) (this.isTiled()
                ? new TiledPixelLoader(this, arrangedAccessor, action, this.data)
                : new StripPixelLoader(this, arrangedAccessor, action, this.data));
        // The pixel path passes the memory scope only when the chosen loader is an OptionsHolder,
        // through its setter; the raw path below passes it to both loader constructors instead.
        if (TypeCast.isInstanceOf(loader, OptionsHolder.class)) {
            ((OptionsHolder) loader).setMemoryScope(this.getColorInfoTyped().getMemoryScope());
        }

        // 2. Render with specified pixel bounds
        DrawingUtils.render(bounds.Clone(), loader, this.getDataStream());
    }

    @Override
    public void decodeRawWithOptions(ImageSource arrangedAccessor, Rectangle2 bounds, RawDataSettings2 rawdata, BytePixelProcessor action) {
        // The tiled raw loader is also given the image's tile info; the strip loader gets the same
        // arguments without it.
        final FillRenderer loader = this.isTiled()
                ? new TiledRawLoader(this, arrangedAccessor, this.data, this.getTileInfo(), rawdata, action, this.getColorInfoTyped().getMemoryScope())
                : new StripRawLoader(this, arrangedAccessor, this.data, rawdata, action, this.getColorInfoTyped().getMemoryScope());

        // 2. Render with specified pixel bounds
        DrawingUtils.render(bounds.Clone(), loader, this.getDataStream());
    }
}
