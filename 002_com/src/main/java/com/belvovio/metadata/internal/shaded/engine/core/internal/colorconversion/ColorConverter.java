/*
 * Base for converters that turn pixel data into another colour encoding and forward it to a
 * downstream PixelDataSink. The factory picks a subclass by colour mode. The convert methods fill
 * a shared cache by encoding or decoding, then write it to the sink with the rectangle and corner
 * points. The cache is filled once and reused until reset(), so a caller must call reset() before
 * converting different pixel data.
 */
package com.belvovio.metadata.internal.shaded.engine.core.internal.colorconversion;

import com.belvovio.metadata.internal.shaded.engine.core.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.shaded.engine.core.internal.io.SeekableStream;
import com.belvovio.metadata.internal.shaded.engine.core.internal.options.ColorType;
import com.belvovio.metadata.internal.shaded.engine.core.internal.sinks.PixelDataHandler;
import com.belvovio.metadata.internal.shaded.engine.core.internal.sinks.PixelDataSink;
import com.belvovio.metadata.internal.shaded.engine.core.internal.sinks.ScanlineSink;
import com.belvovio.metadata.internal.c.a.s.internal.tiling.ColorModel2;
import com.belvovio.metadata.internal.shaded.engine.core.internal.tiling.ColorProfiles;
import com.belvovio.metadata.internal.shaded.engine.core.internal.tiling.StreamHelper;

public abstract class ColorConverter implements ScanlineSink, PixelDataSink, PixelDataHandler {
    /**
     * Shared by both convert paths: whichever runs first fills it, and later calls from either
     * path write the same bytes.
     */
    protected byte[] cache = null;
    protected ColorModel2 colorModel;
    /**
     * Downstream sink for converted bytes, set by subclass constructors or by setSource.
     */
    protected PixelDataSink source;

    /**
     * Modes 3 and 2 build CMYK converters, 4 builds RGB, 1 builds YCC and 0 builds packed YCC; any
     * other mode throws ArgumentException2. For the CMYK modes fillDefaults runs first and stores
     * default profiles back into colorType, so this call changes the object passed in.
     */
    public static ColorConverter create(PixelDataSink target, ColorType colorType) {
        switch (colorType.getColorMode()) {
            case 3: {
                fillDefaults(colorType);
                SeekableStream rgbProfile = null;
                if (colorType.getRgbProfile() != null) {
                    rgbProfile = StreamHelper.copy(colorType.getRgbProfile().getStream(), true);
                }
                SeekableStream cmykProfile = null;
                if (colorType.getCmykProfile() != null) {
                    cmykProfile = StreamHelper.copy(colorType.getCmykProfile().getStream(), true);
                }
                return new CmykConverter(target, rgbProfile, cmykProfile);
            }
            case 2: {
                fillDefaults(colorType);
                SeekableStream rgbProfile = null;
                if (colorType.getRgbProfile() != null) {
                    rgbProfile = StreamHelper.copy(colorType.getRgbProfile().getStream(), true);
                }
                SeekableStream cmykProfile = null;
                if (colorType.getCmykProfile() != null) {
                    cmykProfile = StreamHelper.copy(colorType.getCmykProfile().getStream(), true);
                }
                return new CmykColorConverter(target, rgbProfile, cmykProfile);
            }
            case 4:
                return new RgbConverter(target);
            case 1:
                return new YccConverter(target);
            case 0:
                return new PackedYccConverter(target);
            default:
                throw new ArgumentException2();
        }
    }

    @Override
    public final void convert(Rectangle2 rectangle2D, int[] in, IntPoint intPointF, IntPoint intPointF2) {
        byte[] encodeCached = encodeCached(in);
        source.write(rectangle2D.toRectangle(), encodeCached, intPointF.toPoint(), intPointF2.toPoint());
    }

    @Override
    public final void convert(Rectangle2 rect, byte[] in, IntPoint topLeft, IntPoint bottomRight) {
        if (cache == null) {
            // Size is the pixel count (three input bytes per pixel) times the model's component
            // count; for example, 300 input bytes with four components give 400.
            cache = new byte[in.length / 3 * colorModel.getComponentCount()];
            decode(in, cache);
        }
        source.write(rect.toRectangle(), cache, topLeft.toPoint(), bottomRight.toPoint());
    }

    @Override
    public final long scaledLength(long length) {
        // Example: with four components, a length of 10 scales to 70.
        return ((long) (colorModel.getComponentCount() + 3)) * length;
    }

    protected abstract void decode(byte[] input, byte[] output);

    protected abstract byte[] encode(int[] pixels);

    /**
     * encode runs only while cache is null; later calls return the first result whatever pixels
     * they pass.
     */
    protected final byte[] encodeCached(int[] pixels) {
        if (cache == null) {
            cache = encode(pixels);
        }
        return cache;
    }

    /**
     * Only fills profiles that are missing and leaves any profile already set.
     */
    private static void fillDefaults(ColorType colorType) {
        if (colorType.getRgbProfile() == null) {
            colorType.setRgbProfile(ColorProfiles.getDefaultRgb());
        }
        if (colorType.getCmykProfile() == null) {
            colorType.setCmykProfile(ColorProfiles.getDefaultCmyk());
        }
    }

    public void setSource(PixelDataSink sink) {
        source = sink;
    }

    /**
     * Clears the cache so the next convert call encodes or decodes again.
     */
    public void reset() {
        cache = null;
    }
}
