/*
 * Converts rows of packed ARGB pixels into one grayscale byte per pixel, using 16-bit fixed-point
 * luma weights from a lookup table built once in the constructor. convert reads the sections at
 * offsets 0, 256 and 512, adds one entry per channel and shifts the sum right by SHIFT_BITS. Alpha
 * is ignored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sink.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ColorConverter;

/**
 * RGB to grayscale converter
 */
public class RgbToGrayscaleConverter extends ColorConverter {
    /**
     * Fixed-point scale: 1 << 16 = 65536 stands for 1.0.
     */
    private static final int SHIFT_BITS = 16;
    private static final int LUT_OFFSET_1280 = 1280;
    private static final int LUT_OFFSET_1792 = 1792;
    private static final int LUT_OFFSET_512 = 512;

    /**
     * Equals 128 * 65536 = 8388608, which is 128 in fixed point.
     */
    private static final int ROUNDING_BIAS = (1 << SHIFT_BITS) * 128;
    private static final int LUT_OFFSET_1024 = 1024;
    private static final int LUT_OFFSET_1536 = 1536;
    private static final int LUT_OFFSET_256 = 256;

    /**
     * Equals 32768, half of one fixed-point unit.
     */
    private static final int CHROMA_BIAS = 1 << (SHIFT_BITS - 1);
    private static final int LUT_OFFSET_768 = 768;
    private static final int LUT_OFFSET_0 = 0;
    private static final int LUT_SIZE = 2048;


    /**
     * Eight 256-entry sections, one per colour weight, each indexed by its section offset plus a
     * channel value 0..255. The table is filled in the constructor and only read afterwards.
     */
    private final int[] lookupTable;

    /**
     * Initializes a new instance of the <see cref="RgbToGrayscaleConverter"/> class.
     *
     * @param sink Pixel sink.
     */
    public RgbToGrayscaleConverter(PixelSink2 sink) {
        this.sink = sink;
        this.outputFormat = PixelFormat2.grayscale();

        this.lookupTable = new int[LUT_SIZE];
        for (int index = 255; index >= 0; index--) {
            // The rounded weights 19595, 38470 and 7471 add up to exactly 65536. White therefore
            // totals 255 * 65536 + 32768, which shifts down to 255 and never goes past a byte.
            this.lookupTable[index + LUT_OFFSET_0] = toFixedPoint(.29900) * index;
            this.lookupTable[index + LUT_OFFSET_256] = toFixedPoint(.58700) * index;
            // The extra 32768 is half a unit, which turns the truncating shift into rounding to
            // nearest. It is added once, on the blue term only.
            this.lookupTable[index + LUT_OFFSET_512] = toFixedPoint(.11400) * index + 32768;

            this.lookupTable[index + LUT_OFFSET_768] = -toFixedPoint(.16874) * index;
            this.lookupTable[index + LUT_OFFSET_1024] = -toFixedPoint(.33126) * index;
            this.lookupTable[index + LUT_OFFSET_1280] = toFixedPoint(.50000) * index + ROUNDING_BIAS + CHROMA_BIAS - 1;

            this.lookupTable[index + LUT_OFFSET_1536] = -toFixedPoint(.41869) * index;
            this.lookupTable[index + LUT_OFFSET_1792] = -toFixedPoint(.08131) * index;
        }
    }

    /**
     * Converts ARGB row into destination pixel format.
     *
     * @param source      Source ARGB row.
     * @param destination Destination byte array.
     */
    @Override
    protected void convert(int[] source, byte[] destination) {
        int offset = 0;
        for (int index = 0; index < source.length; index++) {
            byte r = (byte) ((source[index] >> 16) & 0xFF);
            byte g = (byte) ((source[index] >> 8) & 0xFF);
            byte b = (byte) ((source[index] >> 0) & 0xFF);
            // The & 0xFF undoes sign extension so each index stays within 0..255. One byte is
            // written per pixel, so destination needs at least source.length bytes.
            destination[offset++] = (byte) (
                    (this.lookupTable[(r & 0xFF) + LUT_OFFSET_0]
                            + this.lookupTable[(g & 0xFF) + LUT_OFFSET_256]
                            + this.lookupTable[(b & 0xFF) + LUT_OFFSET_512])
                            >> SHIFT_BITS);
        }
    }

    /**
     * Converts to fixed point representation.
     *
     * @param value Value to convert.
     * @return Fixed point value.
     */
    private static int toFixedPoint(double value) {
        // Adding 0.5 before the int cast rounds non-negative values to nearest, e.g. 0.299 * 65536
        // = 19595.26 becomes 19595.
        return (int) ((1 << SHIFT_BITS) * value + 0.5);
    }
}
