/*
 * Base for the PNG pixel decoders. It receives raw sample bytes for a region, has the subclass
 * turn them into packed pixels, and forwards the result to a PixelProcessor sink with the same
 * bounds and points. The sink and header are fixed at construction, and each call decides afresh
 * whether to produce 64-bit longs or 32-bit ints. Subclasses supply the two decode methods and may
 * override the overloads that take options.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelcodecs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.png.PngImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.core.LongPixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public abstract class PixelDecoderBase implements BytePixelProcessor{
    private final PixelProcessor sink;
    private final PngImageHeader format;

    public PixelDecoderBase(PixelProcessor sink, PngImageHeader format) {
        this.sink = sink;
        this.format = format;
    }

    @Override
    public void process(Rectangle2 bounds, byte[] data, Point2 codePoint, Point2 pixelPoint) {
        // The 64-bit path runs only when the sink accepts longs and the header also reports 16
        // bits per sample. A 16-bit image sent to a plain sink goes through decodeToInts with the
        // same bytes.
        if (sink instanceof LongPixelProcessor && format.getBitDepth() == 16) {
            final long[] pixels = decodeToLongs(data);
            ((LongPixelProcessor)sink).process64(bounds, pixels, codePoint, pixelPoint);
        } else {
            final int[] pixels = decodeToInts(data);
            sink.process(bounds, pixels, codePoint, pixelPoint);
        }
    }

    @Override
    public void process(Rectangle2 bounds, byte[] data, Point2 codePoint, Point2 pixelPoint, LoadOptions2 options) {
        if (sink instanceof LongPixelProcessor && format.getBitDepth() == 16) {
            // A null options value falls back to the one-argument decode, so the option overloads
            // are not called with null from here.
            final long[] pixels = options == null ? decodeToLongs(data) : decodeToLongs(data, options);
            ((LongPixelProcessor)sink).process64(bounds, pixels, codePoint, pixelPoint);
        } else {
            final int[] pixels = options == null ? decodeToInts(data) : decodeToInts(data, options);
            sink.process(bounds, pixels, codePoint, pixelPoint);
        }
    }

    protected abstract int[] decodeToInts(byte[] data);

    /**
     * The default ignores the options. Indexed8Decoder overrides it to apply its recovery modes.
     */
    protected int[] decodeToInts(byte[] data, LoadOptions2 options) {
        return decodeToInts(data);
    }

    protected abstract long[] decodeToLongs(byte[] data);

    /**
     * The default ignores the options and defers to the one-argument method.
     */
    protected long[] decodeToLongs(byte[] data, LoadOptions2 options) {
        return decodeToLongs(data);
    }
}
