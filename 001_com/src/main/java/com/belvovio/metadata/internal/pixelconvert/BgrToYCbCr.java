package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Converts 3-byte BGR pixels to 3-byte Y, Cb, Cr using eight 256-entry fixed-point tables summed
 * per channel and shifted down by 16 bits.
 */
public class BgrToYCbCr extends PixelConverter {
    private static final int precisionShift = 16;           // Bit precision used for fixed-point arithmetic
    private static final int cbBlueBase = 1280;             // Cb contribution from blue
    private static final int cbRedBase = 768;               // Cb contribution from red
    private static final int tableSize = 2048;              // Total size of lookup table (256 * 8)
    /**
     * Only the blue Y entry carries this, so the Y sum gains exactly 0.5 and the shift rounds to
     * nearest instead of truncating.
     */
    private static final int halfRounding = 32768;          // 0.5 in fixed‑point (65536 * 0.5)
    /**
     * 128 << 16; added once per chroma sum so that, after the shift, chroma is centred on 128
     * instead of going negative.
     */
    private static final int roundingBias = 8388608;        // 128 in fixed-point, keeps chroma values positive
    private static final int yRedBase = 0;                  // Y contribution from red
    private static final int yGreenBase = 256;              // Y contribution from green
    private static final int yBlueBase = 512;               // Y contribution from blue
    private static final int cbGreenBase = 1024;            // Cb contribution from green
    /**
     * Cr from red uses the same 0.5 coefficient, bias and rounding as Cb from blue, so both read
     * the one table at 1280; changing either base would need a separate table.
     */
    private static final int crRedBase = 1280;              // Cr contribution from red (shares the Cb blue table)
    private static final int crGreenBase = 1536;            // Cr contribution from green
    private static final int crBlueBase = 1792;             // Cr contribution from blue

    private final int[] lookupTable;      // Precomputed fixed-point values for all 8-bit channel values

    public BgrToYCbCr(int sourceFormat, int destinationFormat, int requiredZoom, Brush renderBuffers, Rectangle2 sourceBounds, Brush bufferView, int currentRowIndex) {
        // The bounds are copied before being handed to the base class, so changes the caller makes
        // afterwards do not reach this converter.
        super(sourceFormat, destinationFormat, requiredZoom, renderBuffers, sourceBounds.copy(), bufferView, currentRowIndex);
        lookupTable = new int[tableSize];

        //Build the precomputed lookup table for each possible 8-bit colour value
        for (int value = 0; value <= 255; ++value) {
            lookupTable[yRedBase + value] = toFixed(0.299) * value;                                 // Y from red
            lookupTable[yGreenBase + value] = toFixed(0.587) * value;                               // Y from green
            // Example: white (255,255,255) gives (19595 + 38470 + 7471) * 255 + 32768 = 16744448,
            // and >> 16 gives 255.
            lookupTable[yBlueBase + value] = toFixed(0.114) * value + halfRounding;                 // Y from blue + half rounding

            lookupTable[cbRedBase + value] = -toFixed(0.16874) * value;                             // Cb from red (negative)
            lookupTable[cbGreenBase + value] = -toFixed(0.33126) * value;                           // Cb from green (negative)
            // Bias plus 0.5 minus one unit keeps the shifted chroma within 0..255; for blue 255
            // and red, green 0, Cb is (32768*255 + 8388608 + 32767) >> 16 = 255.
            lookupTable[cbBlueBase + value] =
                    toFixed(0.5) * value + roundingBias + halfRounding - 1;                         // Cb from blue (and Cr from red) + bias + rounding

            lookupTable[crGreenBase + value] = -toFixed(0.41869) * value;                           // Cr from green (negative)
            lookupTable[crBlueBase + value] = -toFixed(0.08131) * value;                            // Cr from blue (negative)
        }
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int requiredRightZoom, int requiredZoom,
                               int requiredBottomIndent, byte[] destination, int destinationOffset, int requiredBottomZoom) {
        // Output is written from the destination offset, one destination stride per row
        int sourceRowStride = 0, destinationIndex = 0;

        // Loop over each row
        for (int y = 0; y < requiredBottomIndent; ++y) {
            // Rows start at sourceOffset + sourceStride * y; pixels are 3 bytes with no padding
            // skipped, and output rows start at destinationOffset + destination stride * y.
            int sourceIndex = sourceOffset + sourceStride * y;   // Start index for this row's source data
            destinationIndex = destinationOffset + requiredBottomZoom * y;
            for (int x = 0; x < requiredZoom; ++x) {
                // Read blue, green, red channels from BGR
                byte blue = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte red = source[sourceIndex++];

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
        // Rounds to the nearest 1/65536; for example 0.299 becomes (int)(19595.264 + 0.5) = 19595.
        return (int) (value * 65536.0 + 0.5);
    }
}
