package com.belvovio.metadata.internal.elements.internal.pixelwriters;

/**
 * Look-up tables for the faster YCC to RGB transformation
 */
public class YccTables
{
    /**
     * Red offset for each Cr value: round(1.402 * (cr - 128))
     */
    public static int[] crToRed;
    /**
     * Blue offset for each Cb value: round(1.772 * (cb - 128))
     */
    public static int[] cbToBlue;

    /**
     * Green part for each Cr value, scaled by 8192
     */
    public static int[] crToGreen;
    /**
     * Green part for each Cb value, scaled by 8192 and including the rounding term
     */
    public static int[] cbToGreen;

    // converts a factor to fixed point with 13 fractional bits
    private static int toFixed(double a)
    {
        // Rounds to 13 fractional bits; e.g. 1.402 gives 11485 and 0.34414 gives 2819.
        return (int)(a * (1 << 13) + 0.5);
    }

    static
    {
        initTables();
    }

    private static void initTables()
    {
        crToRed = new int[256];
        cbToBlue = new int[256];

        crToGreen = new int[256];
        cbToGreen = new int[256];

        for (int i = 0, x = -128; i <= 255; i++, x++)
        {
            // Adding 4096 before the arithmetic shift rounds to nearest. For x = -128 this gives
            // -179, matching round(1.402 * -128).
            crToRed[i] = (toFixed(1.402 ) * x + (1 << 12)) >> 13;
            cbToBlue[i] = (toFixed(1.772) * x + (1 << 12)) >> 13;

            crToGreen[i] = -toFixed(0.71414) * x;
            // Only cbToGreen carries the 4096 term, so the summed green part is rounded once when
            // shifted.
            cbToGreen[i] = -toFixed(0.34414) * x + (1 << 12);
        }
    }
}
