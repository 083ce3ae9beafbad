/*
 * Base for buffered TIFF pixel writers that turn RGB samples into YCbCr using integer lookup
 * tables. Luma weights default to 0.299, 0.587 and 0.114. A caller's array or the image options'
 * YCbCr coefficients can replace them. Either constructor ends in setCoefficients, which checks
 * the array and fills lookupTable. The table holds nine 256-entry blocks of 16.16 fixed-point
 * products, reached through the protected offset constants.
 */
package com.belvovio.metadata.internal.imaging.internal.rasterconversion;

import com.belvovio.metadata.internal.c.a.pd.internal.exceptions.ImageDecodeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.MemoryScope;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiffcodecs.TiffPixelDataWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.l56p.Rational;
import com.belvovio.metadata.internal.c.a.pd.internal.options.ImageOptions;

public abstract class YCbCrConverterBase extends TiffPixelDataWriter.BufferedPixelWriter {
    // Default luma coefficients
    public static final double LUMA_RED = 0.299;
    public static final double LUMA_GREEN = 0.587;
    public static final double LUMA_BLUE = 0.114;

    /// Y luminance offset.
    protected static final int Y_OFFSET = 16;

    /// LookupTable offsets.
    protected static final int RED_TABLE_OFFSET = 0;
    private static final int CHANNEL_SHIFT = 8;
    /**
     * There is one entry per 8-bit sample value, so each block spans 256 slots and the blocks
     * start 256 apart, for 2304 ints in all.
     */
    private static final int TABLE_SIZE = 1 << CHANNEL_SHIFT;   //256
    protected static final int GREEN_TABLE_OFFSET = RED_TABLE_OFFSET + TABLE_SIZE;   //256
    protected static final int BLUE_TABLE_OFFSET = GREEN_TABLE_OFFSET + TABLE_SIZE;   //512
    //LookupTable offsets for Cb and Cr components.
    protected static final int CB_RED_TABLE_OFFSET = BLUE_TABLE_OFFSET + TABLE_SIZE;     //768
    protected static final int CB_GREEN_TABLE_OFFSET = CB_RED_TABLE_OFFSET + TABLE_SIZE; //1024
    protected static final int CB_BLUE_TABLE_OFFSET = CB_GREEN_TABLE_OFFSET + TABLE_SIZE;//1280
    protected static final int CR_RED_TABLE_OFFSET = CB_BLUE_TABLE_OFFSET + TABLE_SIZE;   //1536
    protected static final int CR_GREEN_TABLE_OFFSET = CR_RED_TABLE_OFFSET + TABLE_SIZE; //1792
    protected static final int CR_BLUE_TABLE_OFFSET = CR_GREEN_TABLE_OFFSET + TABLE_SIZE;   //2048
    private static final int TABLE_LENGTH = CR_BLUE_TABLE_OFFSET + TABLE_SIZE;   //2304

    /// Chrominance center.
    private static final int CHROMA_CENTER = 128;

    //Fixed point scale, 16 fractional bits
    private static final int FIXED_POINT_SCALE = 1 << 16;

    //LookupTable
    protected int[] lookupTable;
    protected double redCoefficient = LUMA_RED;
    protected double greenCoefficient = LUMA_GREEN;
    protected double blueCoefficient = LUMA_BLUE;

    protected YCbCrConverterBase(ImageOptions imageOptions, int width, int height, int padding, int bitsPerPixel, double[] coefficients, MemoryScope memory) {
        super(imageOptions, width, height, padding, bitsPerPixel, memory);
        setCoefficients(coefficients);
    }

    /**
     * Reads the coefficients from the image options as Rationals converted to doubles. When the
     * options give none, the array stays null and the default weights are kept.
     */
    protected YCbCrConverterBase(final int width, final int height, final int padding, final int bitsPerPixel
            , final ImageOptions imageOptions, final MemoryScope memory) {
        super(imageOptions, width, height, padding, bitsPerPixel, memory);
        double[] coefficients = null;
        Rational[] ycbcrCoefficients = imageOptions.getYCbCrCoefficients();
        if (ycbcrCoefficients != null) {
            coefficients = new double[ycbcrCoefficients.length];
            for (int i = 0; i < ycbcrCoefficients.length; i++) {
                coefficients[i] = ycbcrCoefficients[i].toDouble();
            }
        }

        setCoefficients(coefficients);
    }

    private void setCoefficients(double[] coefficients) {
        //Check options and initialize constants.
        if (coefficients != null) {
            // Any length but three, including an empty array, throws before the fields or the
            // table change. A null array skips this check and keeps the current weights.
            if (coefficients.length != 3) {
                throw new ImageDecodeException(StringHelper.format(
                        "Invalid length of yCbCrCoefficients={0}. The length must be equal to 3.", new Object[]{coefficients.length}));
            }

            redCoefficient = coefficients[0];
            greenCoefficient = coefficients[1];
            blueCoefficient = coefficients[2];
        }

        // Runs in every case, so the default weights also get a table.
        buildLookupTable();
    }

    private void buildLookupTable() {
        //Chroma factors scaled by (2 - 2 * blue) and by (2 - 2 * red).
        double blueScaledRed = redCoefficient / (2 - 2 * blueCoefficient);
        double blueScaledGreen = greenCoefficient / (2 - 2 * blueCoefficient);
        double blueScaledBlue = (1 - blueCoefficient) / (2 - 2 * blueCoefficient);
        double redScaledRed = (1 - redCoefficient) / (2 - 2 * redCoefficient);
        double redScaledGreen = greenCoefficient / (2 - 2 * redCoefficient);
        double redScaledBlue = blueCoefficient / (2 - 2 * redCoefficient);

        //Fixed point 16 bit tables; the chroma blue tables add the center 128 << 16.
        lookupTable = new int[TABLE_LENGTH];
        for (int i = 0; i < TABLE_SIZE; i++) {
            lookupTable[i + RED_TABLE_OFFSET] = toFixedPoint(redCoefficient) * i;
            lookupTable[i + GREEN_TABLE_OFFSET] = toFixedPoint(greenCoefficient) * i;
            lookupTable[i + BLUE_TABLE_OFFSET] = toFixedPoint(blueCoefficient) * i;
            // The blue-scaled factors fill the CR blocks and the red-scaled ones fill the CB
            // blocks. The signs are stored in the entries, so each block holds the signed product
            // for every sample value.
            lookupTable[i + CR_RED_TABLE_OFFSET] = -toFixedPoint(blueScaledRed) * i;
            lookupTable[i + CR_GREEN_TABLE_OFFSET] = -toFixedPoint(blueScaledGreen) * i;
            // 0x00800000 is 128 << 16. Only the last block of each chroma triple carries it, so a
            // sum of the three entries adds 128 once. For a grey pixel with r = g = b = v, the CR
            // terms give about v * (-0.1687 - 0.3313 + 0.5) * 65536, which is near zero, plus 128
            // << 16.
            lookupTable[i + CR_BLUE_TABLE_OFFSET] = toFixedPoint(blueScaledBlue) * i + 0x00800000;
            lookupTable[i + CB_RED_TABLE_OFFSET] = toFixedPoint(redScaledRed) * i;
            lookupTable[i + CB_GREEN_TABLE_OFFSET] = -toFixedPoint(redScaledGreen) * i;
            lookupTable[i + CB_BLUE_TABLE_OFFSET] = -toFixedPoint(redScaledBlue) * i + 0x00800000;
        }
    }

    private static int toFixedPoint(final double value) {
        // Scales by 65536 and adds 0.5 before the int conversion; for 0.299 that is 19595.26 +
        // 0.5.
        return (TypeCast.doubleToInt((value * FIXED_POINT_SCALE) + 0.5));
    }
}
