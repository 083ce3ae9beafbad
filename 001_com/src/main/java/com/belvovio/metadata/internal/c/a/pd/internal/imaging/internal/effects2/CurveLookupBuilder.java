/*
 * Builds a 256-entry byte lookup table from curve control points. Each point has an input
 * position, an output value and a smooth flag. buildCurveTable fills the flat ends, then draws one
 * cubic span per adjacent pair of points. Each span is drawn by fillCurveSpan, which uses
 * multiplyMatrices to form the polynomial and its forward differences. The exact control points
 * are written last.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.effects2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.vendor.graphics.pd.internal.imaging.internal.casts.TypeCast;

public final class CurveLookupBuilder {

    public static void buildCurveTable(final byte[][] channel, final int count,
                                       final byte[] input, final byte[] output, final byte[] smooth)
    {
        // Inputs below the first control point's position take the first output. For example, a
        // first input of 10 fills entries 0 to 9.
        for (int n = 0; n < (input[0] & 0xff); n++)
        {
            channel[0][n] = output[0];
        }

        // Entries from the last control point's position up to 255 take the last output, so
        // channel[0] needs at least 256 entries.
        for (int n = input[count - 1] & 0xff; n < 256; n++)
        {
            channel[0][n] = output[count - 1];
        }

        for (int p = 0; p < count - 1; ++p)
        {
            // The outer neighbours m and k are clamped at the ends. With count 3, span 0 uses
            // points 0,0,1,2 and span 1 uses points 0,1,2,2.
            int m = (p != 0) ? (p - 1) : p;
            int n = p;
            int j = p + 1;
            int k = (p != count - 2) ? (p + 2) : (count - 1);

            fillCurveSpan(channel, input, output, smooth, new int[]{m}, new int[]{n}, new int[]{j}, new int[]{k});
        }

        // This runs after the spans so that every control point maps exactly to its own output,
        // overwriting any rounding from the curve.
        for (int p = 0; p < count; ++p)
        {
            int x = input[p] & 0xff;
            int y = output[p] & 0xff;

            channel[0][x] = (byte)y;
        }
    }

    // Rasterizes one cubic segment between control points n and j into the table by forward differencing.
    public static void fillCurveSpan(final byte[][] channel, final byte[] input, final byte[] output, final byte[] smooth,
                                     int[] m, int[] n, int[] j, int[] k)
    {
        double[][] s = new double[4][4];
        double[][] t = new double[4][4];
        double[][] h = new double[4][4];
        double[][] u = new double[4][4];

        // A smooth flag of 1 replaces the outer neighbour with the span's own endpoint. The arrays
        // act as out-parameters, so the caller's arrays see the change.
        if ((smooth[n[0]] & 0xff) == 1)
        {
            m[0] = n[0];
        }

        if ((smooth[j[0]] & 0xff) == 1)
        {
            k[0] = j[0];
        }

        for (int p = 0; p < 4; ++p)
        {
            s[p][2] = 0.0;
            s[p][3] = 0.0;
        }

        s[0][0] = input[m[0]] & 0xff;
        s[1][0] = input[n[0]] & 0xff;
        s[2][0] = input[j[0]] & 0xff;
        s[3][0] = input[k[0]] & 0xff;

        s[0][1] = output[m[0]] & 0xff;
        s[1][1] = output[n[0]] & 0xff;
        s[2][1] = output[j[0]] & 0xff;
        s[3][1] = output[k[0]] & 0xff;

        // The step is 2^-9, i.e. 1/512, which matches the 1 << 9 iterations below, so the
        // parameter runs from 0 to 1 across the span.
        final double delta = 0.001953125;
        final double p = delta * delta;
        final double q = delta * delta * delta;

        // For a cubic a*t^3 + b*t^2 + c*t + d, row 0 picks the start value d. Row 1 gives the
        // first difference a*δ³ + b*δ² + c*δ. Row 2 gives the second difference 6aδ³ + 2bδ², and
        // row 3 gives the constant third difference 6aδ³. Column 0 of the result is x and column 1
        // is y.
        h[0][0] = 0;
        h[0][1] = 0;
        h[0][2] = 0;
        h[0][3] = 1;

        h[1][0] = q;
        h[1][1] = p;
        h[1][2] = delta;
        h[1][3] = 0;

        h[2][0] = 6 * q;
        h[2][1] = 2 * p;
        h[2][2] = 0;
        h[2][3] = 0;

        h[3][0] = 6 * q;
        h[3][1] = 0;
        h[3][2] = 0;
        h[3][3] = 0;

        multiplyMatrices(DropShadowEffect.bicubicWeights, s, new double[][][]{t});
        multiplyMatrices(h, t, new double[][][]{u});

        double a1 = u[0][0];
        double b1 = u[1][0];
        double c1 = u[2][0];
        double d1 = u[3][0];

        double a2 = u[0][1];
        double b2 = u[1][1];
        double c2 = u[2][1];
        double d2 = u[3][1];

        // Clamping to 0..255 keeps the index and the value inside the table.
        int x1 = TypeCast.doubleToInt(StreamStringHelper.clamp(a1, 0.0, 255.0));
        int y1 = TypeCast.doubleToInt(StreamStringHelper.clamp(a2, 0.0, 255.0));

        channel[0][x1] = (byte)y1;

        for (int i = 0; i < (1 << 9); ++i)
        {
            // Forward differencing steps the cubic using only additions. Each value absorbs the
            // difference below it before that difference is itself updated.
            a1 += b1;
            b1 += c1;
            c1 += d1;

            a2 += b2;
            b2 += c2;
            c2 += d2;

            int x2 = TypeCast.doubleToInt(StreamStringHelper.clamp(TypeCast.doubleToInt((a1 + 0.5)), 0.0, 255.0));
            int y2 = TypeCast.doubleToInt(StreamStringHelper.clamp(TypeCast.doubleToInt((a2 + 0.5)), 0.0, 255.0));

            // A cell is written only when the rounded point moves, so repeated samples at the same
            // point are skipped.
            if (x1 != x2 || y1 != y2)
            {
                channel[0][x2] = (byte)y2;

            }

            x1 = x2;
            y1 = y2;
        }
    }

    /**
     * Plain 4x4 product a·b, written into result[0], which must already be a 4x4 array.
     */
    public static void multiplyMatrices(double[][] a, double[][] b, double[][][] result)
    {
        for (int i = 0; i < 4; i++)
        {
            for (int j = 0; j < 4; j++)
            {
                result[0][i][j] = a[i][0] * b[0][j] + a[i][1] * b[1][j] + a[i][2] * b[2][j] + a[i][3] * b[3][j];
            }
        }
    }

    private CurveLookupBuilder()
    {
        // non-instantiable
    }
}
