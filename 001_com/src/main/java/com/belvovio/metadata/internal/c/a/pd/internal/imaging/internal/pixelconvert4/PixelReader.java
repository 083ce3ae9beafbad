/*
 * Base class for converting bytes to pixels. A subclass supplies toPixels, and write converts the
 * incoming bytes to ARGB ints and hands them, together with the rectangle and target geometry, to
 * the IntPixelSink. PixelReader is a BytePixelSink and PixelWriter is an IntPixelSink, so a writer
 * can feed a reader to chain format conversions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.PaletteDecodeOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.BytePixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imagedata.IntPixelSink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.imageformat.PixelFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mathutil.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.io.MemoryStream;

/**
 * Converts raw bytes to ARGB pixels and passes them on to a pixel sink.
 */
public abstract class PixelReader implements BytePixelSink {
    private IntPixelSink sink = null;
    private PixelFormatInfo formatInfo = null;

    public PixelReader(IntPixelSink sink, PixelFormatInfo formatInfo) {
        this.sink = sink;
        this.formatInfo = formatInfo;
    }

    protected abstract int[] toPixels(byte[] bytes);

    /**
     * A reader without an override throws NotImplementedException here as soon as a write call
     * passes non-null options.
     */
    protected int[] toPixels(byte[] bytes, PaletteDecodeOptions progress) {
        throw new NotImplementedException();
    }

    // Scales big-endian 16-bit samples down to 8 bits.
    private byte[] downscale16To8(byte[] values) {
        MemoryStream memory_stream = new MemoryStream(values.length / 2);
        for (int j = 0; j < values.length; j += 2) {
            // The big-endian sample 0x8000 is 32768, and 32768 × 255 / 65535 is 127.502; adding
            // 0.5 and flooring gives 128. The int product peaks at 16,711,425, so it cannot
            // overflow.
            memory_stream.writeByte((byte) MathHelper.floor((((values[j] & 255) << 8) | (values[j + 1] & 255)) * 255 / 65535.0 + 0.5));
        }
        return memory_stream.toArray();
    }

    @Override
    public void write(Rectangle rectangle, byte[] values, Point targetPoint, Point targetSize) {
        int[] pixels = toPixels(values);
        this.sink.write(rectangle.copy(), pixels, targetPoint.copy(), targetSize.copy());
    }

    @Override
    public void write(Rectangle rectangle, byte[] values, Point targetPoint, Point targetSize, PaletteDecodeOptions progress) {
        // Null options fall back to the plain conversion, so every reader accepts this call
        // without options.
        int[] pixels = (progress == null) ? toPixels(values) : toPixels(values, progress);
        this.sink.write(rectangle.copy(), pixels, targetPoint.copy(), targetSize.copy());
    }
}
