/*
 * Turns 4-byte source pixels into 3-byte output pixels by fixed-point weighted sums of the first
 * three bytes, skipping the fourth. The constructor precomputes eight 256-entry slices of
 * lookupTable, one per weight, each entry being the weight times the index in 16.16 fixed point,
 * with rounding and bias terms folded into some slices. Each output byte adds three lookups and
 * shifts the sum right by 16. Source rows step by sourceLineSize and output rows by dstStride.
 */
package com.belvovio.metadata.internal.c.a.n.internal.pixelconvert;

import com.belvovio.metadata.internal.c.a.n.internal.geometry.ByteSink;
import com.belvovio.metadata.internal.c.a.n.internal.geometry.ColorFormat;

public class YccToRgbConverter extends PixelConverter {
    private static final int FIXED_POINT_SHIFT = 16;
    private static final int CB_R_TABLE_OFFSET = 1280;
    private static final int CR_G_TABLE_OFFSET = 1792;
    private static final int CB_B_TABLE_OFFSET = 512;
    /**
     * Equals 128 * 65536, so adding it to a slice adds 128 to the output byte after the shift.
     */
    private static final int CHROMA_BIAS = 8388608;
    private static final int CB_G_TABLE_OFFSET = 1024;
    private static final int CR_B_TABLE_OFFSET = 1536;
    private static final int Y_G_TABLE_OFFSET = 256;
    /**
     * Half of 65536; folded into a slice so that the shift by 16 rounds to the nearest value
     * instead of truncating.
     */
    private static final int ROUNDING_HALF = 32768;
    private static final int CB_R_TABLE = 768;
    private static final int CR_R_TABLE_OFFSET = 1280;
    private static final int Y_R_TABLE_OFFSET = 0;
    private static final int TABLE_SIZE = 2048;

    // Fixed-point coefficient tables, 256 entries per coefficient
    private final int[] lookupTable = new int[TABLE_SIZE];

    public YccToRgbConverter(int sourceWidth, int sourceHeight, int sourceStride, ColorFormat sourceFormat, ByteSink destinationSink, ColorFormat destinationFormat, int destinationStride) {
        super(sourceWidth, sourceHeight, sourceStride, sourceFormat, destinationSink.getOutput(), destinationFormat, destinationStride);

        // Slices sit at offsets 0, 256, 512, 768, 1024, 1280, 1536 and 1792; each constant name is
        // used only for its number, and offset 1280 is shared by two names.
        for (int i = 0; i <= 255; i++) {
            lookupTable[i + Y_R_TABLE_OFFSET] = toFixed(0.299) * i;
            lookupTable[i + Y_G_TABLE_OFFSET] = toFixed(0.587) * i;
            lookupTable[i + CB_B_TABLE_OFFSET] = toFixed(0.114) * i + ROUNDING_HALF;
            lookupTable[i + CB_R_TABLE] = -toFixed(0.16874) * i;
            lookupTable[i + CB_G_TABLE_OFFSET] = -toFixed(0.33126) * i;
            // The -1 keeps the top case inside a byte: 32768 * 255 + 8388608 + 32768 - 1 =
            // 16777215, which shifts to 255, whereas without it 16777216 would shift to 256 and
            // the byte cast would wrap to 0.
            lookupTable[i + CR_R_TABLE_OFFSET] = toFixed(0.5) * i + CHROMA_BIAS + ROUNDING_HALF - 1;
            lookupTable[i + CR_B_TABLE_OFFSET] = -toFixed(0.41869) * i;
            lookupTable[i + CR_G_TABLE_OFFSET] = -toFixed(0.08131) * i;
        }
    }

    @Override
    protected void convertRow(byte[] src, int srcIndex, int srcY, int width, int height, byte[] dst, int dstIndex, int dstStride) {
        for (int y = 0; y < height; y++) {
            int currentSrc = srcIndex + (sourceLineSize * y);
            int currentDst = (y * dstStride) + dstIndex;
            int localSrc = currentSrc;
            for (int x = 0; x < width; x++) {
                byte y1 = src[localSrc++];
                byte cb = src[localSrc++];
                byte cr = src[localSrc++];
                // Source pixels are 4 bytes but only the first three feed the sums, so the read
                // index must still skip the fourth.
                localSrc++; // skip alpha channel

                // Shift binds more loosely than +, so the three lookups are added first and the
                // sum is then shifted by 16. The weights 19595, 38470 and 7471 sum to 65536, so
                // three bytes of 255 give (16711680 + 32768) >> 16 = 255.
                dst[currentDst++] = (byte) (lookupTable[(y1 & 0xFF) + Y_R_TABLE_OFFSET] +
                        lookupTable[(cb & 0xFF) + Y_G_TABLE_OFFSET] +
                        lookupTable[(cr & 0xFF) + CB_B_TABLE_OFFSET] >> FIXED_POINT_SHIFT);

                // The first two slices are negative and the third holds +0.5 times the byte plus
                // the 128 bias; for inputs 0, 0 and 255 the sum is 16777215, giving 255.
                dst[currentDst++] = (byte) (lookupTable[(y1 & 0xFF) + CB_R_TABLE] +
                        lookupTable[(cb & 0xFF) + CB_G_TABLE_OFFSET] +
                        lookupTable[(cr & 0xFF) + CR_R_TABLE_OFFSET] >> FIXED_POINT_SHIFT);

                // This reuses the slice at 1280, so the first source byte is weighted by +0.5 with
                // the 128 bias, and the second and third bytes subtract through the slices at 1536
                // and 1792.
                dst[currentDst++] = (byte) (lookupTable[(y1 & 0xFF) + CR_R_TABLE_OFFSET] +
                        lookupTable[(cb & 0xFF) + CR_B_TABLE_OFFSET] +
                        lookupTable[(cr & 0xFF) + CR_G_TABLE_OFFSET] >> FIXED_POINT_SHIFT);
            }
        }
    }

    /**
     * Converts a weight to 16.16 fixed point, rounding half up for positive input: 0.587 * 65536 =
     * 38469.63, plus 0.5, truncated to 38470. Negative weights are negated after the call, so the
     * rounding is applied to their magnitude.
     */
    private static int toFixed(double value) {
        return (int) (value * (1L << FIXED_POINT_SHIFT) + 0.5);
    }
}
