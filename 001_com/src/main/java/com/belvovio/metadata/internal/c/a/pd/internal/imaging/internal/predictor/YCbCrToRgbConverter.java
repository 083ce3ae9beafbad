/*
 * Base for converters that turn YCbCr samples into RGB using integer lookups. The constructor
 * reads the luma weights from the TIFF directory's tileInfos rationals, and setCoefficients checks
 * them. buildLookupTable then fills lookupTable with seven 256-entry sections in 16.16 fixed
 * point. Without tileInfos the BT.601 weights 0.299, 0.587 and 0.114 stay in place. Section
 * offsets are protected so subclasses, which must supply convertRun, can index the table.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.predictor;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffDirectory;

public abstract class YCbCrToRgbConverter extends PixelRowConverter {
    public static final double LUMA_RED = 0.299;
    public static final double LUMA_GREEN = 0.587;
    public static final double LUMA_BLUE = 0.114;
    protected static final int Y_OFFSET = 16;
    protected static final int ZERO_BASE = 0;
    private static final int BITS_PER_BYTE = 8;
    private static final int TABLE_SPAN = 256;
    /**
     * Each offset marks the start of one 256-entry section of lookupTable, laid out one after
     * another, seven sections in total.
     */
    protected static final int Y_RED_OFFSET = TABLE_SPAN;
    protected static final int Y_GREEN_OFFSET = TABLE_SPAN * 2;
    protected static final int CR_RED_OFFSET = TABLE_SPAN * 3;
    protected static final int CB_GREEN_OFFSET = TABLE_SPAN * 4;
    protected static final int CR_GREEN_OFFSET = TABLE_SPAN * 5;
    protected static final int CB_BLUE_OFFSET = TABLE_SPAN * 6;
    private static final int LOOKUP_TABLE_SIZE = TABLE_SPAN * 7;
    private static final int CHROMA_CENTER = 128;
    /**
     * 1.0 in 16.16 fixed point, i.e. 65536.
     */
    private static final int FIXED_POINT_ONE = 1 << 16;
    protected double redWeight = LUMA_RED;
    protected double greenWeight = LUMA_GREEN;
    protected double blueWeight = LUMA_BLUE;
    protected int[] lookupTable;

    protected YCbCrToRgbConverter(int bitsPerPixel, int width, int height, Rectangle2 clipRegion, TiffDirectory tiff) {
        super(bitsPerPixel, width, height, clipRegion.Clone());
        double[] coefficients = null;
        // tiff must not be null; an array of any length is accepted here and checked in
        // setCoefficients.
        Rational[] tileInfos = tiff.tileInfos;
        if (tileInfos != null) {
            coefficients = new double[tileInfos.length];
            for (int i = 0; i < tileInfos.length; i++) {
                coefficients[i] = tileInfos[i].toDouble();
            }
        }

        this.setCoefficients(coefficients);
    }

    private void setCoefficients(double[] cofficeints) {
        if (cofficeints != null) {
            // Exactly three weights are required; a null array keeps the defaults, and the table
            // is rebuilt in either case.
            if (cofficeints.length != 3) {
                throw new ImageDecodeException(StringHelper.format("Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.", new Object[] {cofficeints.length}));
            }

            this.redWeight = cofficeints[0];
            this.greenWeight = cofficeints[1];
            this.blueWeight = cofficeints[2];
        }

        this.buildLookupTable();
    }

    private void buildLookupTable() {
        // With the default weights, crRed = 2 − 2·0.299 = 1.402, cbBlue = 1.772, cbGreen ≈ 0.344
        // and crGreen ≈ 0.714.
        double crRed = 2 - 2 * this.redWeight;
        double cbGreen = this.blueWeight * (2 - 2 * this.blueWeight) / this.greenWeight;
        double crGreen = this.redWeight * (2 - 2 * this.redWeight) / this.greenWeight;
        double cbBlue = 2 - 2 * this.blueWeight;

        this.lookupTable = new int[LOOKUP_TABLE_SIZE];
        for (int i = 0; i < TABLE_SPAN; i++) {
            // The three identity sections map a sample i to i·65536.
            this.lookupTable[i + ZERO_BASE] = FIXED_POINT_ONE * i;
            this.lookupTable[i + Y_RED_OFFSET] = FIXED_POINT_ONE * i;
            this.lookupTable[i + Y_GREEN_OFFSET] = FIXED_POINT_ONE * i;
            // Chroma sections are centred on 128, so neutral chroma adds 0. The green sections are
            // negated so that adding entries subtracts, and entry 255 of the Cr→red section is
            // about 91881·127.
            this.lookupTable[i + CR_RED_OFFSET] = toFixedPoint(crRed) * (i - CHROMA_CENTER);
            this.lookupTable[i + CB_GREEN_OFFSET] = -toFixedPoint(cbGreen) * (i - CHROMA_CENTER);
            this.lookupTable[i + CR_GREEN_OFFSET] = -toFixedPoint(crGreen) * (i - CHROMA_CENTER);
            this.lookupTable[i + CB_BLUE_OFFSET] = toFixedPoint(cbBlue) * (i - CHROMA_CENTER);
        }
    }

    private static int toFixedPoint(double value) {
        // Adds 0.5 before converting: 1.402·65536 ≈ 91881.47 becomes 91881.97.
        return ValueConverter.doubleToInt(value * FIXED_POINT_ONE + 0.5);
    }
}
