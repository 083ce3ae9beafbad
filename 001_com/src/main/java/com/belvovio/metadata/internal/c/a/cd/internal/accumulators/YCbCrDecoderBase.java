/*
 * Holds the shared lookup table that turns 8-bit Y, Cb, Cr samples into RGB using integer
 * arithmetic. Either constructor picks the three luma weights, from a double array or from the
 * converter's rational coefficients, and keeps the 0.299/0.587/0.114 defaults when none are given.
 * It then builds the table once. Subclasses look up entries for each pixel, add them and shift the
 * sum right by 16.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.accumulators;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.TiffImageException;
import com.belvovio.metadata.internal.c.a.cd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.sc.RasterConverterKind;

public abstract class YCbCrDecoderBase extends ScanlineConverter {
    private static final int BITS_PER_BYTE = 8;
    private static final int Y_TABLE_SIZE = 256;
    /**
     * The table holds seven 256-entry segments. Three identical Y segments sit at 0, 256 and 512,
     * followed by Cr-to-red, Cb-to-green, Cr-to-green and Cb-to-blue at 768, 1024, 1280 and 1536.
     */
    protected static final int Y_OFFSET = 0;
    protected static final int GREEN_TABLE_OFFSET = 256;
    protected static final int BLUE_TABLE_OFFSET = 512;
    protected static final int CR_RED_OFFSET = 768;
    protected static final int CB_GREEN_OFFSET = 1024;
    protected static final int CR_GREEN_OFFSET = 1280;
    protected static final int CB_BLUE_OFFSET = 1536;
    private static final int TABLE_SIZE = 1792;
    private static final int CHROMA_CENTER = 128;
    private static final int FIXED_ONE = 65536;

    protected static final int FIXED_SHIFT = 16;
    public static final double RED_WEIGHT = 0.299;
    public static final double GREEN_WEIGHT = 0.587;
    public static final double BLUE_WEIGHT = 0.114;
    /**
     * Luma weights for red, green and blue, which feed the chroma factors computed in buildTables.
     */
    protected double redWeight;
    protected double greenWeight;
    protected double blueWeight;

    protected int[] conversionTable;

    protected YCbCrDecoderBase(int width, int height, int numBands, Rectangle area, double[] yCbCrCoefficients) {
        super(width, height, numBands, area.Clone());
        this.redWeight = 0.299;
        this.greenWeight = 0.587;
        this.blueWeight = 0.114;
        this.setCoefficients(yCbCrCoefficients);
    }

    protected YCbCrDecoderBase(int width, int height, int numBands, Rectangle area, RasterConverterKind converter) {
        super(width, height, numBands, area.Clone());
        this.redWeight = 0.299;
        this.greenWeight = 0.587;
        this.blueWeight = 0.114;
        double[] yCbCrCoefficients = null;
        // If the converter gives a null coefficient array, the defaults stay in place; otherwise
        // each rational is converted to a double.
        TiffRational[] yCbCrCoefficientsRational = converter.yCbCrCoefficients;
        if (yCbCrCoefficientsRational != null) {
            yCbCrCoefficients = new double[yCbCrCoefficientsRational.length];

            for (int i = 0; i < yCbCrCoefficientsRational.length; ++i) {
                yCbCrCoefficients[i] = yCbCrCoefficientsRational[i].getValueD();
            }
        }

        this.setCoefficients(yCbCrCoefficients);
    }

    private void setCoefficients(double[] yCbCrCoefficients) {
        if (yCbCrCoefficients != null) {
            // Any length other than exactly three is rejected with TiffImageException before any
            // weight is changed.
            if (yCbCrCoefficients.length != 3) {
                throw new TiffImageException(StringHelper.format("Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.", new Object[]{yCbCrCoefficients.length}));
            }

            this.redWeight = yCbCrCoefficients[0];
            this.greenWeight = yCbCrCoefficients[1];
            this.blueWeight = yCbCrCoefficients[2];
        }

        // The table is built even when the defaults are kept, so conversionTable is set after
        // either constructor completes.
        this.buildTables();
    }

    // Builds fixed-point (16.16) lookup tables for the YCbCr to RGB conversion.
    private void buildTables() {
        // With the default weights these factors come to 1.402, about 0.3441, about 0.7141 and
        // 1.772.
        double cr2Red = 2.0 - 2.0 * this.redWeight;
        double cb2Green = this.blueWeight * (2.0 - 2.0 * this.blueWeight) / this.greenWeight;
        double cr2Green = this.redWeight * (2.0 - 2.0 * this.redWeight) / this.greenWeight;
        double cb2Blue = 2.0 - 2.0 * this.blueWeight;
        this.conversionTable = new int[TABLE_SIZE];

        for (int i = 0; i < Y_TABLE_SIZE; ++i) {
            // Y entries are i in 16.16 form; for example, 100 becomes 6553600.
            this.conversionTable[i + Y_OFFSET] = 65536 * i;
            this.conversionTable[i + 256] = 65536 * i;
            this.conversionTable[i + 512] = 65536 * i;
            // Chroma entries are centred on 128, so a neutral sample adds nothing, and the two
            // green terms are negated so they subtract. For example, Cr 255 adds about 1.402 *
            // 127, roughly 178, once shifted; with Y at 128, red reaches about 306 before
            // clamping.
            this.conversionTable[i + 768] = toFixedPoint(cr2Red) * (i - 128);
            this.conversionTable[i + 1024] = -toFixedPoint(cb2Green) * (i - 128);
            this.conversionTable[i + 1280] = -toFixedPoint(cr2Green) * (i - 128);
            this.conversionTable[i + 1536] = toFixedPoint(cb2Blue) * (i - 128);
        }

    }

    private static int toFixedPoint(double value) {
        // Adding 0.5 before conversion rounds to the nearest 16.16 step, so 1.402 becomes about
        // 91881.
        return TypeConverter.toInt32(value * 65536.0 + 0.5);
    }
}
