/*
 * Converts 3-byte YCbCr pixels to 16-bit RGB555, written low byte first. The constructor takes a
 * byte table from JpegScanDecoder.getDefaultTable() and builds per-chroma offset tables. For each
 * 8-bit channel, convert adds luma and a chroma offset to the ScanHeader's offset to pick a byte
 * from that table, then scales each channel to 5 bits and packs the three.
 */
package com.belvovio.metadata.internal.core.common.imaging.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.i.internal.jpegencoder.JpegScanDecoder;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.jpeg.ScanHeader;
import com.belvovio.metadata.internal.core.common.imaging.internal.mathutils.BitMath;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ArrayEntry;
import com.belvovio.metadata.internal.c.a.i.internal.pixels.ColorModel2;

public class YCbCrToRgb555Converter extends PixelConverter {
    private final ScanHeader scratchBuffer;
    private int[] blueTable;
    private int[] greenFromCbTable;
    private int[] greenFromCrTable;
    private int[] redTable;

    public YCbCrToRgb555Converter(int w, int h, int depth, ColorModel2 colorModel, ArrayEntry colorOffsets, ColorModel2 outColorModel, int outDepth) {
        super(w, h, depth, colorModel, colorOffsets.getValue(), outColorModel, outDepth);
        scratchBuffer = JpegScanDecoder.getDefaultTable();

        initTables();
    }

    private static int toFixed(double value) {
        return (int) ((value) * (1 << 16) + 0.5);
    }

    @Override
    protected void convert(byte[] source, int startBitPos, int maxOffset, int w, int h, byte[] destination, int destOffset, int destStride) {
        // Every lookup reads tables at scratch + luma + chroma offset. For example, luma 255 with
        // Cr 255 (red offset 178) reads 433 bytes past scratch.
        int scratch = scratchBuffer.getOffset();
        byte[] tables = scratchBuffer.getTable();

        for (int y = 0; y < h; y++) {
            int offset = startBitPos + sourceStride * y;
            int pos = destOffset + y * destStride;
            int posSrc = offset;

            for (int x = 0; x < w; x++) {
                // get next tuple
                final short y_ = (short) (source[posSrc++] & 0xff);
                final short cb = (short) (source[posSrc++] & 0xff);
                final short cr = (short) (source[posSrc++] & 0xff);

                byte r = tables[scratch + y_ + redTable[cr]];
                // The two green entries are still 16.16 fixed point, and the Cb entry already
                // includes 32768, so the sum shifted by 16 is the rounded green offset.
                byte g = tables[scratch + y_ + BitMath.shiftRight(greenFromCbTable[cb] + greenFromCrTable[cr], 16)];
                byte b = tables[scratch + y_ + blueTable[cb]];

                // scale each 8-bit channel to 5 bits and pack as RGB555
                final int rgb5 = (((1 << 5) - 1) & (int) (((r & 0xff) / 8.225806451612904) + .5)) << 10;
                final int g5 = (((1 << 5) - 1) & (int) (((g & 0xff) / 8.225806451612904) + .5)) << 5;
                final int b5 = (((1 << 5) - 1) & (int) (((b & 0xff) / 8.225806451612904) + .5));

                final short result = (short) (rgb5 | g5 | b5);

                destination[pos++] = (byte) (result & 0xff);
                destination[pos++] = (byte) ((result & 0xff00) >> 8);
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

        // For Cr 255 (j = 127) the red entry is (91881 * 127 + 32768) >> 16 = 178. At 128 (j = 0)
        // every entry is zero except the Cb green entry, which keeps its rounding half.
        for (int i = 0, j = -128; i <= 255; i++, j++) {
            redTable[i] = BitMath.shiftRight(toFixed(cr2r) * j + (1 << (scalebits - 1)), scalebits);
            blueTable[i] = BitMath.shiftRight(toFixed(cb2b) * j + (1 << (scalebits - 1)), scalebits);
            greenFromCrTable[i] = -toFixed(cr2g) * j;
            greenFromCbTable[i] = (-toFixed(cb2g) * j + (1 << (scalebits - 1)));
        }
    }
}
