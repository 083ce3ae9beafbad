/*
 * Turns pixels whose color channels are premultiplied by alpha into ARGB ints by scaling each
 * color by 255 over the alpha. convertPixels pulls one pixel at a time from the shared unpacker
 * and threads its read position through a one-element array. startRow resets the unpacker.
 * emitSegment hands pixels that produce no output to the unpacker's skipPixels.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.lib.core.imaging.internal.samples.SampleConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

/**
 * Converts premultiplied-alpha packed pixels to ARGB-32 values.
 * <p>
 * Each pixel has 4 channels (RGBA). The alpha channel is used to
 * un-premultiply the color values:
 * e.g., for alpha=128, red * 255/128 gives the true color value.
 * <p>
 * Subclass of {@link ScanlineConverter}.
 */
public class PremultipliedAlphaReader extends ScanlineConverter {

    /**
     * Reads every pixel, so its internal position is touched by convertPixels, startRow and
     * emitSegment alike.
     */
    private final SampleConverter unpacker;
    private final double maxValue;

    public PremultipliedAlphaReader(int segmentHeight, int segmentWidth, int packedSize,
            Rectangle unpackedRect, SampleConverter unpacker) {
        super(segmentHeight, segmentWidth, packedSize, unpackedRect.Clone());
        this.unpacker = unpacker;
        // The fourth channel's bit count, read as an unsigned 16-bit value; 8 bits gives a
        // maxValue of 255.
        int alphaChannel = unpacker.getChannelBits()[3] & 0xffff;
        maxValue = (1 << alphaChannel) - 1;
    }

    @Override
    protected void convertPixels(Object unpacked, int[] unpackedOffset, ArrayHolder packed,
            int packedOffset, int packedIndex, int pixelCount) {
        int[] dest = TypeConverter.checkedCast(unpacked, int[].class);
        int offset = packedOffset;

        for (int i = 0; i < pixelCount; ++i) {
            // Whatever position readPixel leaves in this slot becomes the start of the next pixel.
            int[] indexRef = new int[]{offset};
            byte[] rgba = unpacker.readPixel(packed, indexRef);
            offset = indexRef[0];
            byte alpha = rgba[3];

            int r, g, b;
            int a = alpha & 0xff;
            // A fully transparent pixel is written as 0, which also avoids dividing by zero.
            if (a == 0) {
                dest[unpackedOffset[0]++] = 0;
            } else {
                // Rounding adds 0.5 before converting: alpha 128 and red 64 give a scale of about
                // 1.992, and 64 × 1.992 + 0.5 yields 128.
                float scale = 255.0F / (alpha & 0xff);
                r = TypeConverter.toInt32(scale * (rgba[0] & 0xff) + 0.5f);
                g = TypeConverter.toInt32(scale * (rgba[1] & 0xff) + 0.5f);
                b = TypeConverter.toInt32(scale * (rgba[2] & 0xff) + 0.5f);
                // A color larger than its alpha overshoots, so it is clamped: alpha 100 and red
                // 200 give 510, which is clamped to 255.
                if (r > 255) r = 255;
                if (g > 255) g = 255;
                if (b > 255) b = 255;
                if ((alpha & 0xff) > 255) alpha = -1;
                // An alpha of 128 or more makes the int negative, which is only the sign bit of
                // the ARGB pattern.
                dest[unpackedOffset[0]++] = (alpha & 0xff) << 24 | r << 16 | g << 8 | b;
            }
        }
    }

    @Override
    protected void startRow() {
        unpacker.reset();
    }

    @Override
    protected void emitSegment(ArrayHolder packed, int packedOffset, int packedIndex, int pixelCount) {
        unpacker.skipPixels(packed, packedOffset, packedIndex, pixelCount);
    }
}
