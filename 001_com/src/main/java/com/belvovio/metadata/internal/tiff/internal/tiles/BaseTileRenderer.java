/*
 * Base for tile sources that keeps the image's RasterConverterKind and a fixed ArrayPool, and
 * works out buffer sizes from the subclass's bytes per pixel. Static and instance helpers report
 * whether a sink takes 16-bit samples and choose an ARGB32 or RGB24 converter based on the kind's
 * format.
 */
package com.belvovio.metadata.internal.tiff.internal.tiles;

import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorMap;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSink;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LongRenderTarget;
import com.belvovio.metadata.internal.lib.imaging.core.internal.codec2.TileSource;
import com.belvovio.metadata.internal.c.a.cd.internal.raster3.Argb32Converter;
import com.belvovio.metadata.internal.c.a.cd.internal.raster3.Rgb24Converter;
import com.belvovio.metadata.internal.lib.imaging.core.internal.transform.IccTransform;
import com.belvovio.metadata.internal.lib.imaging.core.internal.info.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.tN.ArrayPool;

public abstract class BaseTileRenderer extends DisposableObject implements TileSource {
    /**
     * Built once from the image info and given to subclasses through getState.
     */
    private final com.belvovio.metadata.internal.c.a.cd.internal.sc.RasterConverterKind state;
    private final ArrayPool options;

    protected BaseTileRenderer(ImageInfo info, ArrayPool options) {
        this.options = options;
        this.state = new com.belvovio.metadata.internal.c.a.cd.internal.sc.RasterConverterKind(info);
    }

    @Override
    public final ArrayPool getOptions() {
        return this.options;
    }

    /**
     * Ignores the value, so the pool stays the one passed to the constructor.
     */
    @Override
    public final void setOptions(ArrayPool value) {
    }

    protected final com.belvovio.metadata.internal.c.a.cd.internal.sc.RasterConverterKind getState() {
        return this.state;
    }

    @Override
    public abstract void render(Rectangle range);

    @Override
    public abstract long getPixelBytes();

    @Override
    public final long getBufferSize(Rectangle region) {
        // Multiplies an int by the long from getRowBytes, so the size is computed in long.
        return region.getHeight() * this.getRowBytes(region);
    }

    @Override
    public final long getRowBytes(Rectangle region) {
        return region.getWidth() * this.getPixelBytes();
    }

    protected static boolean has16BitSamples(ImageDataSink dest, com.belvovio.metadata.internal.c.a.cd.internal.sc.TiffColorConverterBase converter) {
        // Returns true only when dest is a LongRenderTarget and the low 16 bits of every bit depth
        // equal 16. Such a target with an empty depth list also returns true.
        boolean longTarget = TypeConverter.isInstanceOf(dest, LongRenderTarget.class);
        if (longTarget) {
            for (int bits : converter.getColorData().getDescriptor().getBitDepths()) {
                if ((bits & 0xFFFF) != 16) {
                    return false;
                }
            }
        }

        return longTarget;
    }

    protected final IccTransform createReader(com.belvovio.metadata.internal.c.a.cd.internal.sc.RasterConverterKind kind, Rectangle range, ColorMap map) {
        // Format 5 with no alpha source gets the ARGB32 converter and format 2 gets the RGB24
        // converter. Any other format, a null kind or a null source returns null.
        if (kind != null && kind.source != null) {
            if (kind.format == 5 && kind.alphaSource == null) {
                // The last argument is the negated result of the pool's isShared.
                return new Argb32Converter(kind.source, map, range, !this.options.isShared());
            }

            if (kind.format == 2) {
                return new Rgb24Converter(kind.source, map, range, !this.options.isShared());
            }
        }

        return null;
    }
}
