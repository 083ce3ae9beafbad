/*
 * Holds luma weights and a fixed-point lookup table for YCbCr scanline conversion. The constructor
 * takes optional coefficients from the TIFF options and lets them replace the default weights.
 * Only then does it build the table, so the table reflects the final weights.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconvert3;

import com.belvovio.metadata.internal.vendor.imaging.psd.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.vendor.imaging.psd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.vendor.imaging.psd.imageoptions.TiffOptions;
import com.belvovio.metadata.internal.vendor.imaging.psd.internal.conversion.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.memory.MemoryScope;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.pixelloaders.ScanlineLoader;

/**
 * Converter base class for YCbCr images.
 */
public abstract class YCbCrConverter extends ScanlineLoader {

    /**
     * Default weights. Field initializers run after super returns, so these are set before
     * setCoefficients may replace them.
     */
    protected double lumaRed = 0.299;
    protected double lumaGreen = 0.587;
    protected double lumaBlue = 0.114;

    /**
     * Nine blocks of 256 ints (2304 in all); each entry holds one factor times an index of 0..255
     * in 16.16 fixed point.
     */
    protected int[] conversionTable;

    protected YCbCrConverter(int imageWidth, int imageHeight, int interleaved, int bitsPerChannel, TiffOptions options, MemoryScope memSink)
    {
        super(options, imageWidth, imageHeight, interleaved, bitsPerChannel, memSink);

        double[] yCbCrCoefficients = null;
        TiffRational[] coeffs = options.getYCbCrCoefficients();
        if (coeffs != null)
        {
            yCbCrCoefficients = new double[coeffs.length];
            for (int i = 0; i < coeffs.length; i++)
                yCbCrCoefficients[i] = coeffs[i].getValueD();
        }

        this.setCoefficients(yCbCrCoefficients);
    }

    /**
     * Sets YCbCr coefficients.
     *
     * @param yCbCrCoefficients YCbCrCoefficients array of double.
     */
    private void setCoefficients(double[] yCbCrCoefficients)
    {
        if (yCbCrCoefficients != null)
        {
            // Exactly three values, the red, green and blue weights, are accepted; any other count
            // throws ImageFormatException2.
            if (yCbCrCoefficients.length != 3)
                throw new ImageFormatException2(StringFormatter.format("Invalid length of yCbCrCoefficients={0}. The length must be equal to 3.", new Object[]{yCbCrCoefficients.length}));

            lumaRed = yCbCrCoefficients[0];
            lumaGreen = yCbCrCoefficients[1];
            lumaBlue = yCbCrCoefficients[2];
        }

        buildTables();
    }

    private void buildTables()
    {
        // With the default weights, 2 − 2·0.114 = 1.772 and 2 − 2·0.299 = 1.402. That gives
        // redBlue ≈ 0.169, greenBlue ≈ 0.331, blueScale = 0.5, greenRed ≈ 0.419, blueRed ≈ 0.081
        // and redScale = 0.5.
        double redBlue = lumaRed / (2 - 2 * lumaBlue);
        double blueScale = (1 - lumaBlue) / (2 - 2 * lumaBlue);
        double greenBlue = lumaGreen / (2 - 2 * lumaBlue);
        double greenRed = lumaGreen / (2 - 2 * lumaRed);
        double blueRed = lumaBlue / (2 - 2 * lumaRed);
        double redScale = (1 - lumaRed) / (2 - 2 * lumaRed);

        // nine 256-entry tables of 16.16 fixed-point products
        conversionTable = new int[256 * 9];
        for (int i = 0; i < 256; i++)
        {
            // Blocks 3–5 use the red-based denominator and blocks 6–8 the blue-based one. The 128
            // offset sits in one block of each group, so adding a group's three entries, indexed
            // by red, green and blue, counts it once.
            conversionTable[i + 0] = toFixed(lumaRed) * i;
            conversionTable[i + 256] = toFixed(lumaGreen) * i;
            conversionTable[i + 512] = toFixed(lumaBlue) * i;
            conversionTable[i + 1536] = -toFixed(redBlue) * i;
            conversionTable[i + 1792] = -toFixed(greenBlue) * i;
            conversionTable[i + 2048] = toFixed(blueScale) * i + (128 << 16);
            conversionTable[i + 768] = toFixed(redScale) * i;
            conversionTable[i + 1024] = -toFixed(greenRed) * i;
            conversionTable[i + 1280] = -toFixed(blueRed) * i + (128 << 16);
        }
    }

    private static int toFixed(double value)
    {
        // Scales by 65536 so that 1.0 maps to 0x10000, adding 0.5 for rounding; 0.299 becomes
        // about 19595.
        return TypeUtils.toInt(value * 0x10000 + 0.5);
    }
}
