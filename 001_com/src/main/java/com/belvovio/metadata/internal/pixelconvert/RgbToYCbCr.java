package com.belvovio.metadata.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry2.Rectangle2;

/**
 * Converts 4-byte R, G, B, X pixels (fourth byte skipped) to 3-byte Y, Cb, Cr using the same
 * fixed-point tables as the BGR converters.
 */
public class RgbToYCbCr extends PixelConverter {
    private static final int precisionShift = 16;            // Fixed-point 16-bit precision
    private static final int cbBlueBase = 1280;              // Cb offset for blue
    private static final int cbRedBase = 768;                // Cb offset for red
    private static final int tableSize = 2048;               // Table size (8 tables of 256 values)
    private static final int halfRounding = 32768;           // Rounding value (0.5 in fixed-point)
    private static final int roundingBias = 8388608;         // +128 chroma offset in fixed-point
    private static final int yRedBase = 0;                   // Y index start for red
    private static final int yGreenBase = 256;               // Y index start for green
    private static final int yBlueBase = 512;                // Y index start for blue
    private static final int cbGreenBase = 1024;             // Cb index start for green
    /**
     * Shares the table at 1280 with Cb from blue, since both use coefficient 0.5 with the same
     * bias and rounding.
     */
    private static final int crRedBase = 1280;               // Cr index start for red (shares the Cb blue table)
    private static final int crGreenBase = 1536;             // Cr index start for green
    private static final int crBlueBase = 1792;              // Cr index start for blue
    private final int[] lookupTable;                         // Lookup table for fixed-point values
    /**
     * Not read by the conversion loop; the 4-byte step is hard-coded there.
     */
    private int bytesPerPixel = 4;

    public RgbToYCbCr(int sourceFormat, int destinationFormat, int requiredZoom, Brush renderBuffers, Rectangle2 sourceBounds, Brush bufferView, int currentRowIndex) {
        super(sourceFormat, destinationFormat, requiredZoom, renderBuffers, sourceBounds.copy(), bufferView, currentRowIndex);
        lookupTable = new int[tableSize];
        for (int i = 0; i <= 255; i++) {
            lookupTable[yRedBase + i] = toFixed(0.299) * i;                                 // Y from red
            lookupTable[yGreenBase + i] = toFixed(0.587) * i;                               // Y from green
            // The 0.5 rounding term is stored only in the blue Y table so it is added exactly once
            // to each Y sum.
            lookupTable[yBlueBase + i] = toFixed(0.114) * i + halfRounding;                 // Y from blue

            lookupTable[cbRedBase + i] = -toFixed(0.16874) * i;                             // Cb from red
            lookupTable[cbGreenBase + i] = -toFixed(0.33126) * i;                           // Cb from green
            // The -1 makes blue 255 map to Cb 255 after the shift instead of overflowing to 256,
            // which the byte cast would wrap to 0.
            lookupTable[cbBlueBase + i] = toFixed(0.5) * i + roundingBias + halfRounding - 1; // Cb from blue (and Cr from red)

            lookupTable[crGreenBase + i] = -toFixed(0.41869) * i;                           // Cr from green
            lookupTable[crBlueBase + i] = -toFixed(0.08131) * i;                            // Cr from blue
        }
    }

    @Override
    protected void convertRows(byte[] source, int sourceOffset, int requiredRightZoom, int requiredZoom,
                               int requiredBottomIndent, byte[] destination, int destinationOffset, int requiredBottomZoom) {
        for (int row = 0; row < requiredBottomIndent; row++) {
            // Each row starts at sourceOffset plus a whole source stride, so padding at the end of
            // a row is skipped.
            int sourceIndex = sourceOffset + sourceStride * row;                               // Starting position for current row
            // requiredBottomZoom acts as the destination row stride in bytes, and must be at least
            // 3 * requiredZoom so rows do not overlap.
            int destinationIndex = row * requiredBottomZoom + destinationOffset;                         // Where to write result
            int pixelIndex = sourceIndex;                                                       // Current pixel position

            for (int column = 0; column < requiredZoom; column++) {
                // Read RGB and skip alpha
                byte red = source[pixelIndex++];
                byte green = source[pixelIndex++];
                byte blue = source[pixelIndex++];
                // Skips the fourth byte; the channel order here is R, G, B, unlike the BGR
                // classes.
                pixelIndex++;

                // Compute YCbCr values using fixed-point approximation
                byte y = (byte) ((lookupTable[yRedBase + (red & 255)] +
                        lookupTable[yGreenBase + (green & 255)] +
                        lookupTable[yBlueBase + (blue & 255)]) >> precisionShift);

                // Values are not clamped; the table constants keep each sum within 0..255 after
                // the shift for 8-bit inputs.
                byte cb = (byte) ((lookupTable[cbRedBase + (red & 255)] +
                        lookupTable[cbGreenBase + (green & 255)] +
                        lookupTable[cbBlueBase + (blue & 255)]) >> precisionShift);

                byte cr = (byte) ((lookupTable[crRedBase + (red & 255)] +
                        lookupTable[crGreenBase + (green & 255)] +
                        lookupTable[crBlueBase + (blue & 255)]) >> precisionShift);

                // Write YCbCr to destination
                destination[destinationIndex++] = y;
                destination[destinationIndex++] = cb;
                destination[destinationIndex++] = cr;
            }
        }
    }

    private static int toFixed(double coefficient) {
        return (int) (coefficient * 65536.0 + 0.5);
    }
}
