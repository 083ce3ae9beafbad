/*
 * Hands out fixed colour conversion matrices between RGB and XYZ, and reference white values, for
 * a reference white given as an int. 0 selects the D50 tables and 1 the D65 tables; any other
 * value throws ArgumentOutOfRangeException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public final class StringHelper {
    private static final String UNSUPPORTED_REFERENCE_WHITE = "Unsupported Reference White";
    private static final double[][] XYZ_TO_SRGB_D65 = new double[][]{{3.2404542, -1.5371385, -0.4985314}, {-0.969266, 1.8760108, 0.041556}, {0.0556434, -0.2040259, 1.0572252}};
    private static final double[][] XYZ_TO_SRGB_D50 = new double[][]{{3.1338561, -1.6168667, -0.4906146}, {-0.9787684, 1.9161415, 0.033454}, {0.0719453, -0.2289914, 1.4052427}};
    private static final double[][] SRGB_TO_XYZ_D65 = new double[][]{{0.4124564, 0.3575761, 0.1804375}, {0.2126729, 0.7151522, 0.072175}, {0.0193339, 0.119192, 0.9503041}};
    private static final double[][] SRGB_TO_XYZ_D50 = new double[][]{{0.4360747, 0.3850649, 0.1430804}, {0.2225045, 0.7168786, 0.0606169}, {0.0139322, 0.0971045, 0.7141733}};
    private static final double[] WHITE_D65 = new double[]{95.047, 100.0, 108.883};
    private static final double[] WHITE_D50 = new double[]{96.42, 100.0, 82.51};

    private StringHelper() {
    }

    /**
     * The arrays are returned directly, not copied, so a caller that writes into one changes it
     * for every later caller.
     */
    public static double[][] getRgbToXyzMatrix(int referenceWhite) {
        // All three getters use the same 0 and 1 mapping, so a value valid for one is valid for
        // the others.
        switch (referenceWhite) {
            case 0:
                return SRGB_TO_XYZ_D50;
            case 1:
                return SRGB_TO_XYZ_D65;
            default:
                throw new ArgumentOutOfRangeException("referenceWhite", referenceWhite, UNSUPPORTED_REFERENCE_WHITE);
        }
    }

    public static double[][] getXyzToRgbMatrix(int referenceWhite) {
        switch (referenceWhite) {
            case 0:
                return XYZ_TO_SRGB_D50;
            case 1:
                return XYZ_TO_SRGB_D65;
            default:
                throw new ArgumentOutOfRangeException("referenceWhite", referenceWhite, "Unsupported Reference White");
        }
    }

    /**
     * refWhite uses the same codes, and the exception still names the parameter referenceWhite.
     */
    public static double[] getReferenceWhite(int refWhite) {
        switch (refWhite) {
            case 0:
                return WHITE_D50;
            case 1:
                return WHITE_D65;
            default:
                throw new ArgumentOutOfRangeException("referenceWhite", refWhite, "Unsupported Reference White");
        }
    }
}
