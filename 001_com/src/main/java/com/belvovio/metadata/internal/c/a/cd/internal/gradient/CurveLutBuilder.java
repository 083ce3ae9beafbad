/*
 * Turns a list of curve control points into a 256-entry byte lookup table by spline interpolation.
 * buildCurveLut fills the flat regions before the first point and after the last point. It then
 * passes each neighbouring pair of points to fillCurveSegment, together with the points on either
 * side, and finally stamps the exact control points over the result. fillCurveSegment builds each
 * cubic through multiplyMatrices and DropShadowEffect.cubicBasis, then walks it with forward
 * differences; every method writes into lutHolder[0] as the shared output table.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.gradient;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.rle.PsdIoHelper;

public final class CurveLutBuilder
{
    /**
     * Expects lutHolder[0] to hold at least 256 entries and the points to be listed in order of x.
     * Coordinates are read as unsigned bytes, so every index written here is in 0..255.
     */
    public static void buildCurveLut(final byte[][] lutHolder, final int pointCount, final byte[] xs, final byte[] ys, final byte[] cornerFlags) {
        // A count of zero, or one larger than any input array, leaves the table untouched instead
        // of reading past the data.
        if (pointCount <= 0 || pointCount > xs.length || pointCount > ys.length || pointCount > cornerFlags.length) {
            return;
        }
        // Entries left of the first point take the first point's output; when xs[0] is 0 this loop
        // writes nothing.
        for (int i = 0; i < (xs[0] & 0xFF); ++i) {
            lutHolder[0][i] = ys[0];
        }
        // From the last point's x through 255 the last output is held, including that x itself.
        for (int j = xs[pointCount - 1] & 0xFF; j < 256; ++j) {
            lutHolder[0][j] = ys[pointCount - 1];
        }
        // Neighbour indexes are clamped at both ends: with three points, segment 0 uses (0, 0, 1,
        // 2) and segment 1 uses (0, 1, 2, 2). Each index goes into a fresh one-element array
        // because fillCurveSegment may overwrite the outer two.
        for (int k = 0; k < pointCount - 1; ++k) {
            final int previous = (k == 0) ? k : (k - 1);
            final int start = k;
            final int end = k + 1;
            final int next = (k == pointCount - 2) ? (pointCount - 1) : (k + 2);
            fillCurveSegment(lutHolder, xs, ys, cornerFlags, new int[] { previous }, new int[] { start }, new int[] { end }, new int[] { next });
        }
        // Runs after all segments so that rounding in the spline walk can never change the value
        // stored at a control point's own x.
        for (int l = 0; l < pointCount; ++l) {
            final int x = xs[l] & 0xFF;
            final int y = ys[l] & 0xFF;
            lutHolder[0][x] = (byte)y;
        }
    }
    
    /**
     * Start and end bound the segment; previous and next only shape its tangents. The index arrays
     * are in-out holders that change when a corner flag is set.
     */
    public static void fillCurveSegment(final byte[][] lutHolder, final byte[] xs, final byte[] ys, final byte[] cornerFlags, final int[] previousIndex, final int[] startIndex, final int[] endIndex, final int[] nextIndex) {
        final double[][] controlPoints = new double[4][4];
        final double[][] stepMatrix = new double[4][4];
        final double[][] coefficients = new double[4][4];
        final double[][] differences = new double[4][4];
        // A flag of 1 marks a corner, and the neighbour is replaced by the end point itself, so
        // nothing beyond the corner pulls on this segment.
        if ((cornerFlags[startIndex[0]] & 0xFF) == 0x1) {
            previousIndex[0] = startIndex[0];
        }
        if ((cornerFlags[endIndex[0]] & 0xFF) == 0x1) {
            nextIndex[0] = endIndex[0];
        }
        for (int i = 0; i < 4; ++i) {
            controlPoints[i][2] = 0.0;
            controlPoints[i][3] = 0.0;
        }
        controlPoints[0][0] = (xs[previousIndex[0]] & 0xFF);
        controlPoints[1][0] = (xs[startIndex[0]] & 0xFF);
        controlPoints[2][0] = (xs[endIndex[0]] & 0xFF);
        controlPoints[3][0] = (xs[nextIndex[0]] & 0xFF);
        controlPoints[0][1] = (ys[previousIndex[0]] & 0xFF);
        controlPoints[1][1] = (ys[startIndex[0]] & 0xFF);
        controlPoints[2][1] = (ys[endIndex[0]] & 0xFF);
        controlPoints[3][1] = (ys[nextIndex[0]] & 0xFF);
        // forward differencing over 512 steps of the segment
        final double step = 0.001953125;
        // step is 1/512, so the 512 increments below carry the curve parameter from 0 to 1.
        final double stepSquared = step * step;
        final double stepCubed = step * step * step;
        // The rows turn power-form coefficients (t^3, t^2, t, 1) into the start value and the
        // first, second and third forward differences. For a t^3 + b t^2 + c t + d, the first
        // difference is a h^3 + b h^2 + c h and the third is the constant 6 a h^3.
        stepMatrix[0][0] = 0.0;
        stepMatrix[0][1] = 0.0;
        stepMatrix[0][2] = 0.0;
        stepMatrix[0][3] = 1.0;
        stepMatrix[1][0] = stepCubed;
        stepMatrix[1][1] = stepSquared;
        stepMatrix[1][2] = step;
        stepMatrix[1][3] = 0.0;
        stepMatrix[2][0] = 6.0 * stepCubed;
        stepMatrix[2][1] = 2.0 * stepSquared;
        stepMatrix[2][2] = 0.0;
        stepMatrix[2][3] = 0.0;
        stepMatrix[3][0] = 6.0 * stepCubed;
        stepMatrix[3][1] = 0.0;
        stepMatrix[3][2] = 0.0;
        stepMatrix[3][3] = 0.0;
        final double[][][] coefficientsHolder = { coefficients };
        // Multiplying the basis by the control points yields one power-form cubic per column:
        // column 0 for x and column 1 for y.
        multiplyMatrices(DropShadowEffect.cubicBasis, controlPoints, coefficientsHolder);
        final double[][] polynomial = coefficientsHolder[0];
        final double[][][] differencesHolder = { differences };
        multiplyMatrices(stepMatrix, polynomial, differencesHolder);
        final double[][] startDifferences = differencesHolder[0];
        double x = startDifferences[0][0];
        double dx = startDifferences[1][0];
        double ddx = startDifferences[2][0];
        double dddx = startDifferences[3][0];
        double y = startDifferences[0][1];
        double dy = startDifferences[1][1];
        double ddy = startDifferences[2][1];
        double dddy = startDifferences[3][1];
        int currentX = TypeConverter.toInt32(PsdIoHelper.clampDouble(x, 0.0, 255.0));
        int currentY = TypeConverter.toInt32(PsdIoHelper.clampDouble(y, 0.0, 255.0));
        lutHolder[0][currentX] = (byte)currentY;
        // Each value is advanced before the difference it uses is updated, so the three additions
        // per axis must stay in this order.
        for (int j = 0; j < 512; ++j) {
            x += dx;
            dx += ddx;
            ddx += dddx;
            y += dy;
            dy += ddy;
            ddy += dddy;
            // Adding 0.5 and clamping to 0..255 keeps a spline that overshoots its points from
            // indexing outside the table.
            final int nextX = TypeConverter.toInt32(PsdIoHelper.clampDouble(TypeConverter.toInt32(x + 0.5), 0.0, 255.0));
            final int nextY = TypeConverter.toInt32(PsdIoHelper.clampDouble(TypeConverter.toInt32(y + 0.5), 0.0, 255.0));
            // Steps that land on the same cell as the previous step are skipped; if only y
            // changes, the later y replaces the earlier one at that x.
            if (currentX != nextX || currentY != nextY) {
                lutHolder[0][nextX] = (byte)nextY;
            }
            currentX = nextX;
            currentY = nextY;
        }
    }
    
    /**
     * Computes a plain 4x4 product into resultHolder[0], which must already be a 4x4 array. The
     * result must not share storage with left or right, because entries are overwritten while the
     * inputs are still being read.
     */
    public static void multiplyMatrices(final double[][] left, final double[][] right, final double[][][] resultHolder) {
        for (int i = 0; i < 4; ++i) {
            for (int j = 0; j < 4; ++j) {
                resultHolder[0][i][j] = left[i][0] * right[0][j] + left[i][1] * right[1][j] + left[i][2] * right[2][j] + left[i][3] * right[3][j];
            }
        }
    }
    
    private CurveLutBuilder() {
    }
}
