/*
 * Undoes per-channel horizontal differencing on pixels of four 16-bit samples, read in either byte
 * order, and packs the decoded sums into longs. The four running sums live in fields, so a row
 * split into several segments decodes as one continuous run. startRow clears them. emitSegment
 * carries them across pixels that are not output. Both methods must therefore see a row's pixels
 * in order after its startRow.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.streamarrays.ArrayHolder;

/**
 * Converts packed pixels of four 16-bit samples to {@code long[]} pixel
 * arrays with delta decoding.
 * <p>
 * The four 16-bit channels are accumulated with running sums modulo 65536,
 * which are cleared when a new row starts. The fourth sum goes to the top
 * 16 bits of the {@code long}, followed by the first, second and third.
 * <p>
 * Subclass of {@link ScanlineConverter}.
 */
public class Rgba16DeltaDecoder extends ScanlineConverter {

    /**
     * A byte stride derived from a bit size; only the first eight bytes of each step are read.
     */
    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Running sums, each kept within 0..65535 and stored back at the end of every call.
     */
    private int redSum;
    private int greenSum;
    private int blueSum;
    private int alphaSum;

    public Rgba16DeltaDecoder(int segmentHeight, int segmentWidth, int packedSize,
            Rectangle unpackedRect, int byteOrder) {
        super(segmentHeight, segmentWidth, packedSize, unpackedRect.Clone());
        // A 64-bit pixel gives 8 bytes per step.
        bytesPerPixel = packedSize / 8;
        // 18761 is 0x4949 ("II"), the little-endian byte order mark
        littleEndian = byteOrder == 18761;
    }

    @Override
    protected void convertPixels(Object unpacked, int[] unpackedOffset, ArrayHolder packed,
            int packedOffset, int packedIndex, int pixelCount) {
        long[] dest = TypeConverter.checkedCast(unpacked, long[].class);
        // Works on local copies of the sums and writes them back after the loop.
        int r = redSum;
        int g = greenSum;
        int b = blueSum;
        int a = alphaSum;
        boolean le = littleEndian;

        for (int i = 0; i < pixelCount; ++i) {
            int v1, v2, v3, v4;
            if (le) {
                // In little-endian order the second byte of each pair is the high byte, so the
                // bytes 0x34, 0x12 give 0x1234.
                v1 = (packed.get(packedOffset + 1) & 0xff) << 8 | (packed.get(packedOffset) & 0xff);
                v2 = (packed.get(packedOffset + 3) & 0xff) << 8 | (packed.get(packedOffset + 2) & 0xff);
                v3 = (packed.get(packedOffset + 5) & 0xff) << 8 | (packed.get(packedOffset + 4) & 0xff);
                v4 = (packed.get(packedOffset + 7) & 0xff) << 8 | (packed.get(packedOffset + 6) & 0xff);
            } else {
                // In big-endian order the first byte of each pair is the high byte.
                v1 = (packed.get(packedOffset) & 0xff) << 8 | (packed.get(packedOffset + 1) & 0xff);
                v2 = (packed.get(packedOffset + 2) & 0xff) << 8 | (packed.get(packedOffset + 3) & 0xff);
                v3 = (packed.get(packedOffset + 4) & 0xff) << 8 | (packed.get(packedOffset + 5) & 0xff);
                v4 = (packed.get(packedOffset + 6) & 0xff) << 8 | (packed.get(packedOffset + 7) & 0xff);
            }

            // Masking keeps each sum modulo 65536: 0xFFF0 plus a delta of 0x0020 gives 0x0010.
            r = 0xffff & (r & 0xffff) + v1;
            g = 0xffff & (g & 0xffff) + v2;
            b = 0xffff & (b & 0xffff) + v3;
            a = 0xffff & (a & 0xffff) + v4;

            // The casts to long come before the shifts because an int shifted by 48 shifts by only
            // 16. b needs no cast because it is never negative.
            dest[unpackedOffset[0]++] = (long) a << 48 | (long) r << 32 | (long) g << 16 | b;
            packedOffset += bytesPerPixel;
        }
        redSum = r;
        greenSum = g;
        blueSum = b;
        alphaSum = a;
    }

    @Override
    protected void startRow() {
        // Starting each row from zero makes the first delta of the row equal to the sample itself.
        redSum = 0;
        greenSum = 0;
        blueSum = 0;
        alphaSum = 0;
    }

    @Override
    protected void emitSegment(ArrayHolder packed, int packedOffset, int packedIndex, int pixelCount) {
        // Decodes exactly as convertPixels does but writes nothing, so the next converted pixel in
        // the row still starts from the right sums.
        int r = redSum;
        int g = greenSum;
        int b = blueSum;
        int a = alphaSum;
        boolean le = littleEndian;

        for (int i = 0; i < pixelCount; ++i) {
            int v1, v2, v3, v4;
            if (le) {
                v1 = (packed.get(packedOffset + 1) & 0xff) << 8 | (packed.get(packedOffset) & 0xff);
                v2 = (packed.get(packedOffset + 3) & 0xff) << 8 | (packed.get(packedOffset + 2) & 0xff);
                v3 = (packed.get(packedOffset + 5) & 0xff) << 8 | (packed.get(packedOffset + 4) & 0xff);
                v4 = (packed.get(packedOffset + 7) & 0xff) << 8 | (packed.get(packedOffset + 6) & 0xff);
            } else {
                v1 = (packed.get(packedOffset) & 0xff) << 8 | (packed.get(packedOffset + 1) & 0xff);
                v2 = (packed.get(packedOffset + 2) & 0xff) << 8 | (packed.get(packedOffset + 3) & 0xff);
                v3 = (packed.get(packedOffset + 4) & 0xff) << 8 | (packed.get(packedOffset + 5) & 0xff);
                v4 = (packed.get(packedOffset + 6) & 0xff) << 8 | (packed.get(packedOffset + 7) & 0xff);
            }

            r = 0xffff & (r & 0xffff) + v1;
            g = 0xffff & (g & 0xffff) + v2;
            b = 0xffff & (b & 0xffff) + v3;
            a = 0xffff & (a & 0xffff) + v4;
            packedOffset += bytesPerPixel;
        }
        redSum = r;
        greenSum = g;
        blueSum = b;
        alphaSum = a;
    }
}
