/*
 * Generates PostScript that takes a point (x, y) from the stack and replaces it with its
 * coordinates (s, t) in the basis of a triangle's two edge vectors from corner a. It then appends
 * the wrapped source's code, which runs on those two values. The corner and vectors are fixed at
 * construction, and the determinant used to solve for s and t is computed there once.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class TriangleFunction implements PostScriptSource {
    private PostScriptSource source;
    private PointF2 pointA = new PointF2();
    private PointF2 pointB = new PointF2();
    private PointF2 pointC = new PointF2();
    /**
     * bx·cy − by·cx. The emitted code divides by it, so the two edge vectors must not be parallel.
     */
    private double determinant;

    public TriangleFunction(PostScriptSource source, PointF2 a, PointF2 b, PointF2 c) {
        this.source = source;
        a.copyTo(this.pointA);
        b.copyTo(this.pointB);
        c.copyTo(this.pointC);
        this.determinant = computeDeterminant();
    }

    private double computeDeterminant() {
        return this.pointB.getX() * this.pointC.getY() - this.pointB.getY() * this.pointC.getX();
    }

    public String toPostScript() {
        // Numbers use ten decimals in the invariant culture, so the decimal separator is always a
        // dot. These fragments subtract a to give u = x − ax and v = y − ay.
        String x = StringHelper.concat5(new String[]{" ",
                FloatHelper.format(pointA.getX(), "F10", CultureInfo.invariantCulture()), " sub "});
        String y = StringHelper.concat5(new String[]{" ",
                FloatHelper.format(pointA.getY(), "F10", CultureInfo.invariantCulture()), " sub "});
        // After 2 copy, this computes s = (u·cy − v·cx) / det, and 3 1 roll then moves s below u
        // and v.
        String det1 = StringHelper.concat5(new String[]{" exch ",
                FloatHelper.format(pointC.getY(), "F10", CultureInfo.invariantCulture()), " mul exch ",
                FloatHelper.format(pointC.getX(), "F10", CultureInfo.invariantCulture()), " mul sub ",
                DoubleUtils.format(this.determinant, "F10", CultureInfo.invariantCulture()), " div "});
        // Computes t = (v·bx − u·by) / det, leaving s and t on the stack.
        String det2 = StringHelper.concat5(new String[]{" ",
                FloatHelper.format(pointB.getX(), "F10", CultureInfo.invariantCulture()), " mul exch ",
                FloatHelper.format(pointB.getY(), "F10", CultureInfo.invariantCulture()), " mul sub ",
                DoubleUtils.format(determinant, "F10", CultureInfo.invariantCulture()), " div "});

        // For a = (0, 0), b = (1, 0), c = (0, 1), the point (0.25, 0.5) gives s = 0.25 and t = 0.5
        // before the source code runs.
        return StringHelper.concat5(
                new String[]{" exch ", x, " exch ", y, " 2 copy ", det1, " 3 1 roll ", det2, " ",
                        this.source.toPostScript(), " "});
    }
}
