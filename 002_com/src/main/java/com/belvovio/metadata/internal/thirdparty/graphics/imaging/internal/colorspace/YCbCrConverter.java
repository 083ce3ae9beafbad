/*
 * Abstract base for scanline writers that convert to YCbCr. The constructor reads optional luma
 * coefficients from the image options and keeps the standard 0.299, 0.587 and 0.114 when none are
 * given. It then builds CoefficientTable, a fixed-point lookup of per-channel products that
 * subclasses index by sample value.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.colorspace;

import static com.belvovio.metadata.internal.lookup.ObjectConverter.doubleToInt;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.coreexceptions.imageformats.ImageFormatException3;
import com.belvovio.metadata.internal.fileformats.tiff.TiffRational;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.imageoptions.ImageOptions;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.i.internal.ccitt.ScanlineWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.output.OutputOptions;

public abstract class YCbCrConverter extends ScanlineWriter {
    protected double LumaRed = 0.299D;
    protected double LumaGreen = 0.587D;
    protected double LumaBlue = 0.114D;
    /**
     * Nine bands of 256 entries: Y for R, G, B at 0, 256 and 512; Cr for R, G, B at 768, 1024 and
     * 1280; Cb for R, G, B at 1536, 1792 and 2048. Only the last band of each chroma triple
     * carries the offset, so adding the three bands gives that offset exactly once.
     */
    protected int[] CoefficientTable;

    protected YCbCrConverter(int width, int height, int samplesPerPixel, int imageFormat, ImageOptions imageOptions, OutputOptions outputOptions) {
        super(imageOptions, width, height, samplesPerPixel, imageFormat, outputOptions);
        double[] yCbCrCoefficients = null;
        TiffRational[] coeffs = imageOptions.getYCbCrCoefficients();
        if (coeffs != null) {
            yCbCrCoefficients = new double[coeffs.length];

            for (int i = 0; i < coeffs.length; ++i) {
                yCbCrCoefficients[i] = coeffs[i].getValueD();
            }
        }

        this.setCoefficients(yCbCrCoefficients);
    }

    private void setCoefficients(double[] yCbCrCoefficients) {
        if (yCbCrCoefficients != null) {
            // Any count other than three, including zero, is rejected.
            if (yCbCrCoefficients.length != 3) {
                throw new ImageFormatException3(StringHelper.format("Invalid length of yCbCrCoefficients={0}. The length must be equal to 3.", new Object[]{yCbCrCoefficients.length}));
            }

            this.LumaRed = yCbCrCoefficients[0];
            this.LumaGreen = yCbCrCoefficients[1];
            this.LumaBlue = yCbCrCoefficients[2];
        }

        // The table is built even when no coefficients were supplied, in which case the default
        // luma values are used.
        setCoeffs();
    }

    // Builds the 16.16 fixed-point lookup table; 8388608 is the 128 chroma offset in that scale.
    private void setCoeffs() {
        // With the defaults, the Cb denominator is 2 - 0.228 = 1.772, so cbrv ≈ 0.1687. The Cb and
        // Cr blue-side and red-side terms each come to 0.5.
        double cbrv = this.LumaRed / (2.0D - 2.0D * this.LumaBlue);
        double cbgv = this.LumaGreen / (2.0D - 2.0D * this.LumaBlue);
        double cbbv = (1.0D - this.LumaBlue) / (2.0D - 2.0D * this.LumaBlue);
        double crrv = (1.0D - this.LumaRed) / (2.0D - 2.0D * this.LumaRed);
        double crgv = this.LumaGreen / (2.0D - 2.0D * this.LumaRed);
        double crbv = this.LumaBlue / (2.0D - 2.0D * this.LumaRed);
        this.CoefficientTable = new int[2304];

        for (int i = 0; i < 256; ++i) {
            // The largest product, about 65536 × 255, stays well inside the int range.
            this.CoefficientTable[i + 0] = roundToFixed(this.LumaRed) * i;
            this.CoefficientTable[i + 256] = roundToFixed(this.LumaGreen) * i;
            this.CoefficientTable[i + 512] = roundToFixed(this.LumaBlue) * i;
            this.CoefficientTable[i + 1536] = -roundToFixed(cbrv) * i;
            this.CoefficientTable[i + 1792] = -roundToFixed(cbgv) * i;
            this.CoefficientTable[i + 2048] = roundToFixed(cbbv) * i + 8388608;
            this.CoefficientTable[i + 768] = roundToFixed(crrv) * i;
            this.CoefficientTable[i + 1024] = -roundToFixed(crgv) * i;
            this.CoefficientTable[i + 1280] = -roundToFixed(crbv) * i + 8388608;
        }

    }

    private static int roundToFixed(double v) {
        // Adding 0.5 before conversion rounds the scaled value; for example, 0.299 becomes about
        // 19595.
        return doubleToInt(v * 65536.0D + 0.5D);
    }
}
