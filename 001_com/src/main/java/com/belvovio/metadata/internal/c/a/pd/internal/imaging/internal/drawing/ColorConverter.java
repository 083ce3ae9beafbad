/*
 * Converts between Color2 and unit-range doubles for gray, RGB and CMYK. toCmyk reads its channels
 * through toRgbComponents, and fromCmyk builds its color through fromRgb.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;

public final class ColorConverter {
    public static Color2 fromGray(double value) {
        // Scales 0..1 to 0..255 and rounds before converting; for example, 0.2 gives 51 for all
        // three channels.
        int grayLevel = TypeCast.doubleToInt(MathUtils.round((value * 255.0)));
        return Color2.fromRgb(grayLevel, grayLevel, grayLevel);
    }

    /**
     * Converts RGB color to greyscale color using luminance.
     */
    public static double luminance(Color2 color) {
        if (color == null) {
            throw new ArgumentNullException("color");
        }
        // The weights sum to 1.0, so channels in 0..255 give a result in 0..1; white yields 1.0
        // and black 0.0.
        return (((0.3 * color.getRed()) + (0.59 * color.getGreen())) + (0.11 * color.getBlue())) / 255.0;
    }

    public static Color2 fromRgb(double r, double g, double b) {
        // Unlike fromGray, no rounding step comes before TypeCast.doubleToInt.
        return Color2.fromRgb(TypeCast.doubleToInt((255.0 * r)), TypeCast.doubleToInt((255.0 * g)), TypeCast.doubleToInt((255.0 * b)));
    }

    public static void toRgbComponents(Color2 color, double[] r, double[] g, double[] b) {
        if (color == null) {
            throw new ArgumentNullException("color");
        }
        r[0] = ((double)color.getRed() / (double) (255));
        g[0] = ((double)color.getGreen() / (double) (255));
        b[0] = ((double)color.getBlue() / (double) (255));
    }

    public static Color2 fromCmyk(double c, double m, double y, double k) {
        // Each channel is 1 - min(1, ink + k); with c 0.2 and k 0.5, red is 0.3, which reaches
        // fromRgb as 76.5.
        return fromRgb(1.0 - MathUtils.min(1.0, c + k), 1.0 - MathUtils.min(1.0, m + k), 1.0 - MathUtils.min(1.0, y + k));
    }

    public static void toCmyk(Color2 color, double[] c, double[] m, double[] y, double[] k) {
        if (color == null) {
            throw new ArgumentNullException("color");
        }
        double r = 0.0;
        double g = 0.0;
        double b = 0.0;
        final double[] tempR = new double[]{r};
        final double[] tempG = new double[]{g};
        final double[] tempB = new double[]{b};
        toRgbComponents(color, tempR, tempG, tempB);
        r = tempR[0];
        g = tempG[0];
        b = tempB[0];
        c[0] = 1.0 - r;
        m[0] = 1.0 - g;
        y[0] = 1.0 - b;
        // k is the smallest of c, m and y, which is 1 minus the largest RGB channel. Subtracting
        // it below keeps c + k = 1 - r, which fromCmyk inverts. Pure red (255, 0, 0) gives c 0, m
        // 1, y 1, k 0, and black gives k 1 with zero inks.
        k[0] = MathUtils.min(MathUtils.min(c[0], m[0]), y[0]);
        c[0] = MathUtils.min(1.0, MathUtils.max(0.0, (c[0] - k[0])));
        m[0] = MathUtils.min(1.0, MathUtils.max(0.0, (m[0] - k[0])));
        y[0] = MathUtils.min(1.0, MathUtils.max(0.0, (y[0] - k[0])));
    }

    private ColorConverter() {
    }
}
