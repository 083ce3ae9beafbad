/*
 * Base for readers that decode raw pixel bytes and pass the decoded pixels on to an ARGB consumer.
 * Each process call picks one of two paths: when the consumer is also an EmfRecord and the format
 * has 16 bits per channel, the bytes become 64-bit values through toLongs; otherwise they become
 * ints through toInts. Subclasses supply both decoders and may override the options-aware
 * variants, which by default ignore the options.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pixelconvert2;

import com.belvovio.metadata.internal.common.graphics.imaging.ArgbPixelConsumer;
import com.belvovio.metadata.internal.common.graphics.imaging.BytePixelConsumer;
import com.belvovio.metadata.internal.common.graphics.imaging.EmfRecord;
import com.belvovio.metadata.internal.common.graphics.imaging.LoadOptions2;
import com.belvovio.metadata.internal.common.graphics.imaging.Pen;
import com.belvovio.metadata.internal.common.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.common.graphics.imaging.internal.formats.PixelFormatInfo;

public abstract class PixelReaderBase implements BytePixelConsumer
{
    private final ArgbPixelConsumer inner;
    private final PixelFormatInfo format;

    public PixelReaderBase(ArgbPixelConsumer inner, PixelFormatInfo format)
    {
        this.inner = inner;
        this.format = format;
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] pixels, Pen color, Pen alpha)
    {
        // 16-bit channels go through the 64-bit path when the consumer supports it
        if (this.inner instanceof EmfRecord && this.format.getBitsPerChannel() == 16)
        {
            long[] longPixels = toLongs(pixels);
            ((EmfRecord)this.inner).process(rectangle, longPixels, color, alpha);
        }
        else
        {
            int[] intPixels = toInts(pixels);
            this.inner.process(rectangle, intPixels, color, alpha);
        }
    }

    protected abstract int[] toInts(byte[] bytes);

    @Override
    public void process(Rectangle2 rectangle, byte[] pixels, Pen color, Pen alpha, LoadOptions2 options)
    {
        // This uses the same dispatch rule as the four-argument process, so a 16-bit format whose
        // consumer is not an EmfRecord still takes the int path.
        if (this.inner instanceof EmfRecord && this.format.getBitsPerChannel() == 16)
        {
            // A null options object selects the plain decoder, so the options-aware overrides run
            // only when options are given.
            long[] longPixels = (options == null) ? toLongs(pixels) : toLongsWithOptions(pixels, options);
            ((EmfRecord)this.inner).process(rectangle, longPixels, color, alpha);
        }
        else
        {
            int[] intPixels = (options == null) ? toInts(pixels) : toIntsWithOptions(pixels, options);
            this.inner.process(rectangle, intPixels, color, alpha);
        }
    }

    protected int[] toIntsWithOptions(byte[] bytes, LoadOptions2 options)
    {
        // By default the options are ignored; PaletteIndexToArgb overrides this to apply its
        // recovery mode.
        return toInts(bytes);
    }

    protected abstract long[] toLongs(byte[] bytes);

    protected long[] toLongsWithOptions(byte[] bytes, LoadOptions2 options)
    {
        return toLongs(bytes);
    }
}
