/*
 * Converts 3-byte Y, Cb, Cr pixels into 4-byte R, G, B pixels with a fourth byte of 0xFF. Chroma
 * terms come from four 256-entry int tables built in the constructor. Each channel byte is read
 * from the LookupTable returned by JpegScanDecoder.getSharedTable(), at its offset plus Y plus the
 * chroma term. The static toRed, toGreen and toBlue methods compute the same channels in floating
 * point, with clamping and rounding, one pixel at a time.
 */
package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.jpeg.JpegScanDecoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.lookup.LookupTable;
import com.belvovio.metadata.internal.imaging.engine.core.internal.numeric.MathHelper;

public class YCbCrLookupConverter extends PixelConverter {
    private static final int FRACTION_BITS = 16;
    private static final int ROUNDING_OFFSET = 32768;

    // Precalculated tables

    private int[] crRedTable;
    private int[] cbBlueTable;
    private int[] crGreenTable;
    private int[] cbGreenTable;
    private final LookupTable tables;

    public YCbCrLookupConverter(int sourcePixelFormat, int targetPixelFormat, int lineSize,
                                Brush sourcePalette, Rectangle2 rectangle, Brush targetPalette, int bitsPerPixel) {
        super(sourcePixelFormat, targetPixelFormat, lineSize, sourcePalette, rectangle.copy(), targetPalette, bitsPerPixel);
        // The shared table is fetched before initTables fills the chroma tables, and both must
        // exist before convertRows runs.
        tables = JpegScanDecoder.getSharedTable();
        initTables();
    }

    @Override
    protected void convertRows(byte[] source, int sourceStart, int sourceStride, int width, int height, byte[] target, int targetStart, int targetStride) {
        // Fetched once per call rather than once per pixel.
        final int offset = tables.getOffset();
        final byte[] yCbCr = tables.getTable();

        // Walks width pixels of each row from its start and stride, four bytes out per pixel.
        for (int row = 0; row < height; row++)
        for (int i = sourceStart + row * sourceLineSize, end = i + width * 3, loc = targetStart + row * targetStride; i < end; i += 3) {
            short y = (short) (source[i] & 255);
            short cb = (short) (source[i + 1] & 255);
            short cr = (short) (source[i + 2] & 255);
            // The index is offset + y + a table term, so the byte array must cover every such sum.
            target[loc++] = yCbCr[offset + y + crRedTable[cr]];
            // The two green products are stored unshifted and added before a single shift, so the
            // rounding held in cbGreenTable is applied once.
            target[loc++] = yCbCr[offset + y + MathHelper.shiftRight((cbGreenTable[cb] + crGreenTable[cr]), 16)];
            target[loc++] = yCbCr[offset + y + cbBlueTable[cb]];
            target[loc++] = (byte) -1;
        }
    }

    public static byte toRed(byte y, byte cB, byte cR) {
        // Red is Y plus 1.402 times (Cr - 128); results below 0 become 0, above 255 become 255,
        // and others round half up; e.g. Y 128 with Cr 255 gives 306.05, stored as 255.
        float resultR = (y & 255) + 1.402f * ((cR & 255) - 128);
        return (byte) ((resultR < 0 ? 0 : resultR > 255 ? 255 : (int) (resultR + 0.5f)) & 255);
    }

    public static byte toGreen(byte y, byte cB, byte cR) {
        // Green subtracts both chroma terms; e.g. Y 100 with Cb and Cr at 128 stays 100.
        float resultG = (y & 255) - 0.34414f * ((cB & 255) - 128) - 0.71414f * ((cR & 255) - 128);
        return (byte) ((resultG < 0 ? 0 : resultG > 255 ? 255 : (int) (resultG + 0.5f)) & 255);
    }

    public static byte toBlue(byte y, byte cB, byte cR) {
        // Blue uses Cb only; Cb 0 with Y 100 gives -126.8, stored as 0.
        float resultB = (y & 255) + 1.772f * ((cB & 255) - 128);
        return (byte) ((resultB < 0 ? 0 : resultB > 255 ? 255 : (int) (resultB + 0.5f)) & 255);
    }

    private static int toFixed(double value) {
        // Multiplies by 65536 and rounds, so 1.402 becomes 91881.
        return (int) ((value * (1L << FRACTION_BITS)) + 0.5);
    }

    private void initTables() {
        crRedTable = new int[256];
        cbBlueTable = new int[256];
        crGreenTable = new int[256];
        cbGreenTable = new int[256];

        int n = 0;
        // s runs from -128 to 127 alongside i, centering each chroma byte on 128; n stays 0.
        for (int i = 0, s = i - 128; i <= 255; i++, s++) {
            // At i = 255 (s = 127), 91881 * 127 + 32768 shifted right by 16 gives 178, the red
            // added for full Cr.
            crRedTable[i] = MathHelper.shiftRight(toFixed(1.402d) * s + ROUNDING_OFFSET, 16);
            cbBlueTable[i] = MathHelper.shiftRight(toFixed(1.772d) * s + ROUNDING_OFFSET, 16);
            crGreenTable[i] = n - toFixed(0.71414d) * s;
            cbGreenTable[i] = n - toFixed(0.34414d) * s + ROUNDING_OFFSET;
        }
    }
}
