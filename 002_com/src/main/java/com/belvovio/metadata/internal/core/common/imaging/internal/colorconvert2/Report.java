/*
 * Maps 3-byte YCbCr pixels onto a destination palette and packs the resulting indices into bytes.
 * For each pixel it builds an opaque ARGB value with YCbCrToArgbConverter's channel helpers and
 * asks destinationPalette for the matching index, using fallbackIndex when that index exceeds
 * maxIndex. It ORs the index into pendingByte at a shift that drops by bitsPerIndex per pixel. The
 * constructor also prepares fixed-point chroma tables in initTables.
 */
package com.belvovio.metadata.internal.core.common.imaging.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.jpegencoder.JpegScanDecoder;
import com.belvovio.metadata.internal.core.common.imaging.internal.palette.ColorPalette;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.core.common.imaging.internal.mathutils.BitMath;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class Report extends IndexedPixelPackerBase {
    private final ScanHeader scratchBuffer;
    private int[] blueTable;
    private int[] greenFromCbTable;
    private int[] greenFromCrTable;
    private int[] redTable;
    /**
     * Holds the bits gathered for the byte being assembled. It is cleared after each write, and
     * every row with pixels ends with a write, so no row inherits bits from the row before.
     */
    private byte pendingByte;

    public Report(int w, int h, int depth, ColorModel2 colorModel, ArrayEntry colorOffsets, ColorModel2 outColorModel, int outDepth, ColorPalette destinationPalette, int initialStorage) {
        super(w, h, depth, colorModel, colorOffsets.getValue(), outColorModel, outDepth, destinationPalette, initialStorage);
        scratchBuffer = JpegScanDecoder.getDefaultTable();
        initTables();
    }

    private static int toFixed(double value) {
        return (int) ((value) * (1 << 16) + 0.5);
    }

    @Override
    protected void convert(byte[] source, int startBitPos, int maxOffset, int w, int h, byte[] destination, int destOffset, int destStride, int initialStorage) {
        for (int y = 0; y < h; y++) {
            int offset = startBitPos + sourceStride * y;
            int pos = destOffset + y * destStride;
            // The shift restarts at initialStorage at the start of each row and at resetShift
            // after each write.
            int remaining = initialStorage;
            scratchBuffer.getOffset();
            scratchBuffer.getTable();
            int posSrc = offset;

            for (int x = 0; x < w; x++) {
                // get next tuple
                final byte y_ = source[posSrc++];
                final byte cb = source[posSrc++];
                final byte cr = source[posSrc++];

                int color = 0xff000000;
                color |= (YCbCrToArgbConverter.yCbCrToRed(y_, cb, cr) & 0xff) << 16;
                color |= (YCbCrToArgbConverter.yCbCrToGreen(y_, cb, cr) & 0xff) << 8;
                color |= (YCbCrToArgbConverter.yCbCrToBlue(y_, cb, cr) & 0xff);

                int index = destinationPalette.findIndex(color);
                if (index > maxIndex) {
                    index = fallbackIndex;
                }

                // set the value
                pendingByte = (byte) ((pendingByte & 0xff) | ((byte) ((index << remaining)) & 0xff));
                remaining -= bitsPerIndex;

                // store the buffer
                if (remaining < 0 || (x + 1) == w) {
                    remaining = resetShift;
                    destination[pos++] = pendingByte;
                    pendingByte = 0;
                }
            }
        }
    }

    private void initTables() {
        final int scalebits = 16;
        final double cr2r = 1.402;
        final double cb2b = 1.772;
        final double cr2g = 0.71414;
        final double cb2g = 0.34414;
        // prepare tables
        redTable = new int[256];
        blueTable = new int[256];
        greenFromCrTable = new int[256];
        greenFromCbTable = new int[256];

        // j = i - 128 centres the tables on a chroma byte of 128. Red and blue entries are rounded
        // to whole offsets. Green entries stay in 16.16 form, with the Cb table carrying the
        // rounding half, so the two can be summed before a single shift.
        for (int i = 0, j = -128; i < 255; i++, j++) {
            redTable[i] = BitMath.shiftRight(toFixed(cr2r) * j + (1 << (scalebits - 1)), scalebits);
            blueTable[i] = BitMath.shiftRight(toFixed(cb2b) * j + (1 << (scalebits - 1)), scalebits);
            greenFromCrTable[i] = -toFixed(cr2g) * j;
            greenFromCbTable[i] = -toFixed(cb2g) * j + (1 << (scalebits - 1));
        }
    }
}
