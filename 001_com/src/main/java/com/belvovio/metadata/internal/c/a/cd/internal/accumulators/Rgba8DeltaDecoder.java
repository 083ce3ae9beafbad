/*
 * Undoes horizontal differencing on 8-bit four-channel pixels by adding each byte to a running sum
 * per channel modulo 256, and writes ARGB ints with the fourth sum as alpha. The sums persist in
 * fields between calls. startRow zeroes them. emitSegment advances them over pixels that are not
 * written, so a row must be fed in order.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

/**
 * RGBA-8 delta-decoding scanline converter.
 * <p>
 * 4-channel 8-bit (32 bits per pixel). Keeps a running sum per channel
 * modulo 256 and writes ARGB ints with the fourth channel as alpha.
 */
public class Rgba8DeltaDecoder extends BytePixelRaster {

    /**
     * Running sums stored as bytes; masking with 0xff turns them back into 0..255.
     */
    private byte redSum;
    private byte greenSum;
    private byte blueSum;
    private byte alphaSum;

    public Rgba8DeltaDecoder(int segmentHeight, int segmentWidth, int packedSize, Rectangle unpackedRect) {
        super(segmentHeight, segmentWidth, packedSize, unpackedRect.Clone());
    }

    @Override
    protected void convertPixels(Object unpacked, int[] unpackedOffset, ArrayHolder packed,
            int packedOffset, int packedIndex, int pixelCount) {
        int[] dest = TypeConverter.checkedCast(unpacked, int[].class);
        int r = redSum & 0xff;
        int g = greenSum & 0xff;
        int b = blueSum & 0xff;
        int a = alphaSum & 0xff;

        for (int i = 0; i < pixelCount; ++i) {
            // The cast to byte wraps the sum modulo 256: 250 plus 10 gives 4.
            r = (byte) ((packed.get(packedOffset) & 0xff) + r) & 0xff;
            g = (byte) ((packed.get(packedOffset + 1) & 0xff) + g) & 0xff;
            b = (byte) ((packed.get(packedOffset + 2) & 0xff) + b) & 0xff;
            a = (byte) ((packed.get(packedOffset + 3) & 0xff) + a) & 0xff;
            // Alpha goes in the top byte; a value of 128 or more makes the int negative, which is
            // only its sign bit.
            dest[unpackedOffset[0]++] = a << 24 | r << 16 | g << 8 | b;
            // bytesPerPixel comes from the base class; only the first four bytes of each step are
            // read.
            packedOffset += bytesPerPixel;
        }
        redSum = (byte) r;
        greenSum = (byte) g;
        blueSum = (byte) b;
        alphaSum = (byte) a;
    }

    @Override
    protected void startRow() {
        // Each row starts from zero sums, so its first pixel decodes to its raw bytes.
        redSum = 0;
        greenSum = 0;
        blueSum = 0;
        alphaSum = 0;
    }

    @Override
    protected void emitSegment(ArrayHolder packed, int packedOffset, int packedIndex, int pixelCount) {
        // Decodes the same way as convertPixels but only keeps the sums.
        int r = redSum & 0xff;
        int g = greenSum & 0xff;
        int b = blueSum & 0xff;
        int a = alphaSum & 0xff;

        for (int i = 0; i < pixelCount; ++i) {
            r = (byte) ((packed.get(packedOffset) & 0xff) + r) & 0xff;
            g = (byte) ((packed.get(packedOffset + 1) & 0xff) + g) & 0xff;
            b = (byte) ((packed.get(packedOffset + 2) & 0xff) + b) & 0xff;
            a = (byte) ((packed.get(packedOffset + 3) & 0xff) + a) & 0xff;
            packedOffset += bytesPerPixel;
        }
        redSum = (byte) r;
        greenSum = (byte) g;
        blueSum = (byte) b;
        alphaSum = (byte) a;
    }
}
