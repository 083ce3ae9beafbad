/*
 * Precomputes fixed-point YCbCr-to-RGB tables shared by the YCbCr reader subclasses. The
 * constructor takes the luma weights from the tag set's yCbCrCoefficients, or keeps the defaults
 * 0.299, 0.587 and 0.114 when none are given. It builds lookupTable once; changing the weight
 * fields later does not rebuild it.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.colorconversion2;

import com.belvovio.metadata.internal.imaging.formats.psd.coreexceptions.imageformats.ImageFormatException2;
import com.belvovio.metadata.internal.imaging.formats.psd.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.c.a.psd.internal.tiffdirectory.TiffTagSet;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.psd.core.Rectangle2;

public abstract class YCbCrReaderBase extends DecodeResult {
    /**
     * Number of fractional bits in the fixed-point values; subclasses undo the scaling with >> 16.
     */
    private static final int SHIFT_TO_SHORT = 16;

    protected double redWeight = 0.299;
    protected double greenWeight = 0.587;
    protected double blueWeight = 0.114;

    /**
     * Seven 256-entry segments, indexed by segment * 256 + sample. Segments 0 to 2 hold Y for R, G
     * and B; 3 holds Cr to R, 4 Cb to G, 5 Cr to G, and 6 Cb to B.
     */
    protected int[] lookupTable;

    protected YCbCrReaderBase(int bitsPerPixel, int width, int height, Rectangle2 rect, TiffTagSet map) {
        super(bitsPerPixel, width, height, rect.deepClone());

        double[] coeff = null;

        TiffRational[] input = map.yCbCrCoefficients;
        if (input != null) {
            coeff = new double[input.length];
            for (int i = 0; i < input.length; i++) {
                coeff[i] = input[i].getValueD();
            }
        }

        this.setCoefficients(coeff);
    }

    private void setCoefficients(double[] yCbCrCoefficients) {
        if (yCbCrCoefficients != null) {
            // Any array without exactly three values throws ImageFormatException2; a null array
            // leaves the defaults.
            if (yCbCrCoefficients.length != 3) {
                throw new ImageFormatException2(
                        StringFormatter.format("Invalid length of yCbCrCoefficients={0}. The lenght must be equal to 3.", new Object[]{yCbCrCoefficients.length}));
            }

            this.redWeight = yCbCrCoefficients[0];
            this.greenWeight = yCbCrCoefficients[1];
            this.blueWeight = yCbCrCoefficients[2];
        }

        this.buildTables();
    }

    private void buildTables() {
        // With the default weights these come to about 1.402 (Cr to R), 0.344 (Cb to G), 0.714 (Cr
        // to G) and 1.772 (Cb to B).
        double crToRed = 2d - (2d * this.redWeight);
        double cbToGreen = this.blueWeight * (2d - 2d * this.blueWeight) / this.greenWeight;
        double crToGreen = this.redWeight * (2d - 2d * this.redWeight) / this.greenWeight;
        double cbToBlue = 2d - (2d * this.blueWeight);

        // Build the tables containing the pre-calculated (multiplied by
        // fixedpoint constants) and rounded contributions of the various
        // channels to R, G, and B.
        this.lookupTable = new int[256 * 7];

        int idx = 0;
        // Initialize the Y, Cr and Cb contribution tables
        for (int i = 0; i < 256; i++) {
            this.lookupTable[idx + 0 * 256] = (1 << SHIFT_TO_SHORT) * i;
            this.lookupTable[idx + 1 * 256] = (1 << SHIFT_TO_SHORT) * i;
            this.lookupTable[idx + 2 * 256] = (1 << SHIFT_TO_SHORT) * i;
            // Chroma is centred on 128, so a sample of 128 adds nothing. The green terms are
            // negated so that they subtract.
            this.lookupTable[idx + 3 * 256] = toFixedPoint(crToRed) * (i - 128);
            this.lookupTable[idx + 4 * 256] = -toFixedPoint(cbToGreen) * (i - 128);
            this.lookupTable[idx + 5 * 256] = -toFixedPoint(crToGreen) * (i - 128);
            this.lookupTable[idx + 6 * 256] = toFixedPoint(cbToBlue) * (i - 128);
            ++idx;
        }
    }

    private static int toFixedPoint(double d) {
        // Adding 0.5 rounds positive values; e.g. 1.402 becomes about 91881, which is 1.402 *
        // 65536.
        return TypeUtils.castToInt(d * (1 << SHIFT_TO_SHORT) + 0.5d);
    }
}
