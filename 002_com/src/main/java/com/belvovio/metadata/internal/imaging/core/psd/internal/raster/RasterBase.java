/*
 * Base for raster sources whose memory scope is fixed at construction and whose TiffTagSet, built
 * from the options, is read by subclasses through getContext. Byte counts derive from the
 * subclass's bytes per pixel. createDecoder picks a colour converter from the tag set's
 * photometric value.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.raster;

import com.belvovio.metadata.internal.psd.core.ChangeListener;
import com.belvovio.metadata.internal.psd.core.DisposableBase;
import com.belvovio.metadata.internal.psd.core.LoadOptions2;
import com.belvovio.metadata.internal.psd.core.PixelRenderer;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.imaging.core.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.RasterSource;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconvert3.ArgbConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.colorconvert3.RgbConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.psd.internal.strip.ColorConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.ColorDataConverterBase;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffTagSet;

public abstract class RasterBase extends DisposableBase implements RasterSource {

    private final TiffTagSet context;

    protected RasterBase(TiffOptions options, MemoryScope formatHint) {
        this.colorSpace = formatHint;
        this.context = new TiffTagSet(options);
    }

    @Override
    public final MemoryScope getColorSpace() {
        return colorSpace;
    }

    // the value is fixed at construction; setting it has no effect
    @Override
    public final void setColorSpace(MemoryScope value) {
    }

    private final MemoryScope colorSpace;

    @Override
    public abstract long getBytesPerPixel();

    @Override
    public final long getByteCount(Rectangle2 rect) {
        // Height times row bytes, computed as a long. For example, a 10 by 5 rectangle at 8 bytes
        // per pixel gives 5 * 80 = 400.
        return (long) rect.getHeight() * getRowBytes(rect);
    }

    @Override
    public final long getRowBytes(Rectangle2 rect) {
        return rect.getWidth() * getBytesPerPixel();
    }

    protected static boolean isSixteenBit(ChangeListener target, ColorDataConverterBase sourceImage) {
        // Only PixelRenderer targets qualify; any other target gives false without the sample
        // depths being inspected.
        if (!TypeUtils.isInstance(target, PixelRenderer.class)) {
            return false;
        }

        for (int depth : sourceImage.getImageInfo().getFrameOptions().getBitsPerSample()) {
            // Only the low 16 bits of each sample depth are compared, and every depth must equal
            // 16. An empty depth list leaves the result true.
            if ((depth & 65535) != 16) {
                return false;
            }
        }

        return true;
    }

    protected final TiffTagSet getContext() {
        return context;
    }

    protected final ColorConverter createDecoder(TiffTagSet context, Rectangle2 stripBounds, LoadOptions2 options) {
        // With no tag set or no colour data there is no decoder, so callers must handle a null
        // result.
        if ((context == null || context.colorData == null)) {
            return null;
        }

        // Photometric 5 is decoded as ARGB only when there is no colour profile; with a profile
        // the result is null. The last argument is true when the memory scope is not limited.
        if (context.photometric == 5 && context.colorProfile == null) {
            return new ArgbConverter(context.colorData, options, stripBounds, !colorSpace.isLimited());
        }

        if (context.photometric == 2) {
            return new RgbConverter(context.colorData, options, stripBounds, !colorSpace.isLimited());
        }

        return null;
    }
}
