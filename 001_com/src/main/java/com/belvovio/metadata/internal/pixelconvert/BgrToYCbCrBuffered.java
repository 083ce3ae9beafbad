package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Same tables as BgrToYCbCr, but it reads 4-byte BGRA pixels and places each row using the source
 * and destination offsets and strides.
 */
public class BgrToYCbCrBuffered extends PixelConverter {
    // Constants used for YCbCr conversion
    private static final int precisionShift = 16;           // Bit precision used for fixed-point arithmetic
    private static final int cbBlueBase = 1280;             // Cb contribution from blue
    private static final int cbRedBase = 768;               // Cb contribution from red
    private static final int tableSize = 2048;              // Total size of lookup table (256 * 8)
    /**
     * Added only in the blue Y table, so each Y sum is rounded once.
     */
    private static final int halfRounding = 32768;          // 0.5 in fixed-point (65536 * 0.5)
    /**
     * 128 << 16 centres Cb and Cr on 128 after the shift.
     */
    private static final int roundingBias = 8388608;        // 128 in fixed-point, keeps chroma values positive
    private static final int yRedBase = 0;                  // Y contribution from red
    private static final int yGreenBase = 256;              // Y contribution from green
    private static final int yBlueBase = 512;               // Y contribution from blue
    private static final int cbGreenBase = 1024;            // Cb contribution from green
    /**
     * Reuses the Cb-from-blue table, since the Cr red coefficient is also 0.5 with the same bias
     * and rounding.
     */
    private static final int crRedBase = 1280;              // Cr contribution from red (shares the Cb blue table)
    private static final int crGreenBase = 1536;            // Cr contribution from green
    private static final int crBlueBase = 1792;             // Cr contribution from blue

    private final int[] lookupTable;      // Precomputed fixed-point values for all 8-bit channel values

    public BgrToYCbCrBuffered(int sourceFormat, int destinationFormat, int requiredZoom, Brush renderBuffers, Rectangle2 sourceBounds, Brush bufferView, int currentRowIndex) {
        super(sourceFormat, destinationFormat, requiredZoom, renderBuffers, sourceBounds.copy(), bufferView, currentRowIndex);
        lookupTable = new int[tableSize];

        //Build the precomputed lookup table for each possible 8-bit colour value
        for (int value = 0; value <= 255; ++value) {
            lookupTable[yRedBase + value] = toFixed(0.299) * value;                                 // Y from red
            lookupTable[yGreenBase + value] = toFixed(0.587) * value;                               // Y from green
            lookupTable[yBlueBase + value] = toFixed(0.114) * value + halfRounding;                 // Y from blue + half rounding

            lookupTable[cbRedBase + value] = -toFixed(0.16874) * value;                             // Cb from red (negative)
            lookupTable[cbGreenBase + value] = -toFixed(0.33126) * value;                           // Cb from green (negative)
            lookupTable[cbBlueBase + value] =
                    toFixed(0.5) * value + roundingBias + halfRounding - 1;                         // Cb from blue (and Cr from red) + bias + rounding

            lookupTable[crGreenBase + value] = -toFixed(0.41869) * value;                           // Cr from green (negative)
            lookupTable[crBlueBase + value] = -toFixed(0.08131) * value;                            // Cr from blue (negative)
        }
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int requiredRightZoom, int requiredZoom,
                               int requiredBottomIndent, byte[] destination, int destinationOffset, int requiredBottomZoom) {
        // Loop over each row
        for (int y = 0; y < requiredBottomIndent; ++y) {
            int sourceIndex = sourceOffset + sourceStride * y;   // Start index for this row's source data
            // requiredBottomZoom is the destination row stride and must be at least 3 *
            // requiredZoom.
            int destinationIndex = y * requiredBottomZoom + destinationOffset;   // Start index for this row's output
            for (int x = 0; x < requiredZoom; ++x) {
                // Read blue, green, red channels from BGRA and skip alpha
                byte blue = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte red = source[sourceIndex++];
                // Skips alpha, so the source step is 4 bytes per pixel while the output is 3.
                sourceIndex++;

                // Compute Y, then shift down to 8-bit
                byte yValue = (byte) ((lookupTable[yRedBase + (red & 0xFF)]
                        + lookupTable[yGreenBase + (green & 0xFF)]
                        + lookupTable[yBlueBase + (blue & 0xFF)]) >> precisionShift);

                // Compute Cb, then shift down to 8-bit
                byte cbValue = (byte) ((lookupTable[cbRedBase + (red & 0xFF)]
                        + lookupTable[cbGreenBase + (green & 0xFF)]
                        + lookupTable[cbBlueBase + (blue & 0xFF)]) >> precisionShift);

                // Compute Cr, then shift down to 8-bit
                byte crValue = (byte) ((lookupTable[crRedBase + (red & 0xFF)]
                        + lookupTable[crGreenBase + (green & 0xFF)]
                        + lookupTable[crBlueBase + (blue & 0xFF)]) >> precisionShift);

                // Write Y
                destination[destinationIndex++] = yValue;
                // Write Cb and Cr
                destination[destinationIndex++] = cbValue;
                destination[destinationIndex++] = crValue;
            }
        }
    }

    //Converts a floating-point value to a 16-bit fixed-point integer.
    private static int toFixed(double value) {
        // Example: 0.587 * 65536 = 38469.6, and adding 0.5 then truncating gives 38470.
        return (int) (value * 65536.0 + 0.5);
    }
}
