/*
 * Converts rows of packed ARGB pixels into three bytes per pixel, Y, Cb and Cr, using 16-bit
 * fixed-point weights. The constructor precomputes each channel's scaled contribution in a
 * 2048-entry table. convert adds three entries for each output byte and shifts the sum right by
 * SHIFT_BITS. Alpha is ignored.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconvert2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cache.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.sink.PixelSink2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg2.ColorConverter;

/**
 * RGB to YCbCr color space converter.
 */
@SuppressWarnings("HardcodedLineSeparator")
public class RgbToYCbCrConverter extends ColorConverter {
    private static final int SHIFT_BITS = 16;
    private static final int LUT_OFFSET_1280_CR = 1280;
    private static final int LUT_OFFSET_1792 = 1792;
    private static final int LUT_OFFSET_512 = 512;

    private static final int ROUNDING_BIAS = (1 << SHIFT_BITS) * 128;
    private static final int LUT_OFFSET_1024 = 1024;
    private static final int LUT_OFFSET_1536 = 1536;
    private static final int LUT_OFFSET_256 = 256;

    private static final int CHROMA_BIAS = 1 << (SHIFT_BITS - 1);
    private static final int LUT_OFFSET_768 = 768;
    /**
     * Same value as LUT_OFFSET_1280_CR. Cb's blue weight and Cr's red weight are both 0.5 with the
     * same bias, so one section serves both.
     */
    private static final int LUT_OFFSET_1280_CB = 1280;
    private static final int LUT_OFFSET_0 = 0;
    private static final int LUT_SIZE = 2048;

    /**
     * Y weights sit at offsets 0, 256 and 512, Cb weights at 768, 1024 and 1280, and Cr weights at
     * 1280, 1536 and 1792. Each output's bias is folded into one of its entries, so convert needs
     * no extra additions.
     */
    private final int[] lookupTable;

    /**
     * Initializes a new instance of the <see cref="RgbToYCbCrConverter"/> class.
     *
     * @param sink Pixel sink.
     */
    public RgbToYCbCrConverter(PixelSink2 sink) {
        this.sink = sink;
        this.outputFormat = PixelFormat2.yCbCr();
        this.lookupTable = new int[LUT_SIZE];
        for (int index = 255; index >= 0; index--) {
            this.lookupTable[index + LUT_OFFSET_0] = toFixedPoint(.29900) * index;
            this.lookupTable[index + LUT_OFFSET_256] = toFixedPoint(.58700) * index;
            // CHROMA_BIAS (32768) is half a unit, which makes the luma shift round to nearest.
            this.lookupTable[index + LUT_OFFSET_512] = toFixedPoint(.11400) * index + CHROMA_BIAS;
            this.lookupTable[index + LUT_OFFSET_768] = -toFixedPoint(.16874) * index;
            this.lookupTable[index + LUT_OFFSET_1024] = -toFixedPoint(.33126) * index;
            // Adds 128 in fixed point plus 32767, just under half a unit. For gray input (r=g=b)
            // the chroma weights cancel: 32768 - 11059 - 21709 = 0 and 32768 - 27439 - 5329 = 0.
            // Cb and Cr then both become 8421375 >> 16 = 128.
            this.lookupTable[index + LUT_OFFSET_1280_CR] = toFixedPoint(.50000) * index + ROUNDING_BIAS + CHROMA_BIAS - 1;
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
        // Exactly three bytes per pixel are required; any other destination length throws before
        // anything is written.
        if ((source.length * 3) != destination.length) {
            throw new IllegalArgumentException("Cannot convert colors.");
        }

        int offset = 0;
        for (int index = 0; index < source.length; index++) {
            byte r = (byte) ((source[index] >> 16) & 0xFF);
            byte g = (byte) ((source[index] >> 8) & 0xFF);
            byte b = (byte) ((source[index] >> 0) & 0xFF);
            destination[offset++] = (byte) (
                    (this.lookupTable[(r & 0xFF) + LUT_OFFSET_0]
                            + this.lookupTable[(g & 0xFF) + LUT_OFFSET_256]
                            + this.lookupTable[(b & 0xFF) + LUT_OFFSET_512])
                            >> SHIFT_BITS);
            // Cb stays within 0..255 without clamping. For example, r=g=255, b=0 gives 65535 >> 16
            // = 0, and r=g=0, b=255 gives 16777215 >> 16 = 255.
            destination[offset++] = (byte) (
                    (this.lookupTable[(r & 0xFF) + LUT_OFFSET_768]
                            + this.lookupTable[(g & 0xFF) + LUT_OFFSET_1024]
                            + this.lookupTable[(b & 0xFF) + LUT_OFFSET_1280_CB])
                            >> SHIFT_BITS);
            // Cr has the same range: r=255, g=b=0 gives 255, and r=0, g=b=255 gives 0.
            destination[offset++] = (byte) (
                    (this.lookupTable[(r & 0xFF) + LUT_OFFSET_1280_CR]
                            + this.lookupTable[(g & 0xFF) + LUT_OFFSET_1536]
                            + this.lookupTable[(b & 0xFF) + LUT_OFFSET_1792])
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
        // Rounds non-negative values to nearest. The negative weights come from negating the
        // rounded positive result.
        return (int) ((1 << SHIFT_BITS) * value + 0.5);
    }
}
