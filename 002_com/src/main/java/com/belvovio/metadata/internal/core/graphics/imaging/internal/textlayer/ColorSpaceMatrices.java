/*
 * Hands out fixed 3x3 matrices for converting between linear sRGB and CIE XYZ, plus matching white
 * points, chosen by a reference-white code: 1 selects the D65 set and 0 the D50 set. Each getter
 * returns the shared static array itself, so callers must treat results as read-only, since a
 * change would be seen by every later caller. Any other code throws ArgumentException2.
 */
package com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentException2;

public final class ColorSpaceMatrices {
    /**
     * Each row is applied to a column vector, so the first output component is the first row
     * dotted with the input triple.
     */
    private static final double[][] xyzToSrgbD65 = {{3.2404542D, -1.5371385D, -0.4985314D}, {-0.969266D, 1.8760108D, 0.041556D}, {0.0556434D, -0.2040259D, 1.0572252D}};

    private static final double[][] xyzToSrgbD50 = {{3.1338561D, -1.6168667D, -0.4906146D}, {-0.9787684D, 1.9161415D, 0.0334540D}, {0.0719453D, -0.2289914D, 1.4052427D}};

    private static final double[][] srgbToXyzD65 = {{0.4124564D, 0.3575761D, 0.1804375D}, {0.2126729D, 0.7151522D, 0.072175D}, {0.0193339D, 0.119192D, 0.9503041D}};

    private static final double[][] srgbToXyzD50 = {{0.4360747D, 0.3850649D, 0.1430804D}, {0.2225045D, 0.7168786D, 0.0606169D}, {0.0139322D, 0.0971045D, 0.7141733D}};

    /**
     * White point tristimulus values on a 0 to 100 scale, with Y pinned at 100.
     */
    private static final double[] whitePointD65 = {95.047D, 100.0D, 108.883D};

    private static final double[] whitePointD50 = {96.42D, 100.0D, 82.51D};

    public static double[][] getSrgbToXyzMatrix(int referenceWhite) {
        switch (referenceWhite) {
            case 1:
                return srgbToXyzD65;
            case 0:
                return srgbToXyzD50;
        }
        throw new ArgumentException2("referenceWhite", Integer.valueOf(referenceWhite), "Unsupported Reference White");
    }

    public static double[][] getXyzToSrgbMatrix(int referenceWhite) {
        switch (referenceWhite) {
            case 1:
                return xyzToSrgbD65;
            case 0:
                return xyzToSrgbD50;
        }
        throw new ArgumentException2("referenceWhite", Integer.valueOf(referenceWhite), "Unsupported Reference White");
    }

    public static double[] getWhitePoint(int referenceWhite) {
        switch (referenceWhite) {
            case 1:
                return whitePointD65;
            case 0:
                return whitePointD50;
        }
        throw new ArgumentException2("referenceWhite", Integer.valueOf(referenceWhite), "Unsupported Reference White");
    }
}
