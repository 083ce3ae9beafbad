package com.belvovio.metadata.internal.c.a.pd.internal.drawingmath;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGPreserveAspectRatio;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

/**
* Geometry util methods
*/
public class GeometryUtil {

    /**
     * Tolerance for the control-factor computation below; a numerator this close to zero relative
     * to the denominator yields a factor of zero instead of a huge quotient.
     */
    private static final float EPSILON = (float) (double) 0.000001F;
    /**
     * Sampling step for bezierLength in coordinate units; it is divided by the chord length, so
     * longer curves take proportionally smaller steps in t.
     */
    private static final double SAMPLE_STEP = 0.05d;

    /**
     * Unites 2 rects
     *
     * @param rect1 the rect1 rect
     * @param rect2 the rect2 rect
     * @return united rect
     */
    public static SVGRect unionRect(SVGRect rect1, SVGRect rect2) {

        // A null rect is treated as empty, so the other argument is returned as is, and null is
        // returned only when both are null.
        if (rect1 == null) {
            return rect2;
        }
        if (rect2 == null) {
            return rect1;
        }

        // rect1 is modified in place and returned; width and height must be computed before X and
        // Y are overwritten, because they read rect1's old origin.
        final float left = MathHelper.min(rect1.getX(), rect2.getX());
        final float top = MathHelper.min(rect1.getY(), rect2.getY());
        rect1.setWidth(MathHelper.max(rect1.getX() + rect1.getWidth(), rect2.getX() + rect2.getWidth()) - left);
        rect1.setHeight(MathHelper.max(rect1.getY() + rect1.getHeight(), rect2.getY() + rect2.getHeight()) - top);
        rect1.setX(left);
        rect1.setY(top);
        return rect1;
    }

    /**
     * Creates a viewBox transform matrix for svg element
     *
     * @param viewBox the viewBox rect
     * @param viewPort the viewport rect
     * @param par the preserveAspectRatio
     * @return transform matrix
     */
    public static SVGMatrix viewBoxMatrix(SVGRect viewBox, SVGRect viewPort, SVGPreserveAspectRatio par) {

        /* 1. Calculate scale factor */

        float xScale = viewPort.getWidth() / viewBox.getWidth();
        float yScale = viewPort.getHeight() / viewBox.getHeight();
        // The 0xffff mask compares only the low 16 bits of the align value; with "none" the two
        // scales stay independent and the content stretches.
        if ((par.getAlign() & 0xffff) != SVGPreserveAspectRatio.SVG_PRESERVEASPECTRATIO_NONE) {
            switch (par.getMeetOrSlice()) {
                case SVGPreserveAspectRatio.SVG_MEETORSLICE_MEET:
                    // Meet picks the smaller scale so the whole viewBox fits, e.g. 200x100 into
                    // 100x100 gives 0.5 on both axes.
                    xScale = yScale = MathHelper.min(xScale, yScale);
                    break;

                case SVGPreserveAspectRatio.SVG_MEETORSLICE_SLICE:
                    // Slice picks the larger scale so the viewport is fully covered and the
                    // overflow is clipped.
                    xScale = yScale = MathHelper.max(xScale, yScale);
                    break;
            }
        }

        /* 2. Calculate translation */

        float tx = viewPort.getX() - viewBox.getX() * xScale;
        float ty = viewPort.getY() - viewBox.getY() * yScale;

        /* Horizontal alignment */
        switch (par.getAlign()) {
            case SVGPreserveAspectRatio.SVG_PRESERVEASPECTRATIO_XMIDYMIN:
            case SVGPreserveAspectRatio.SVG_PRESERVEASPECTRATIO_XMIDYMID:
            case SVGPreserveAspectRatio.SVG_PRESERVEASPECTRATIO_XMIDYMAX:
                // Centers the content by half of the leftover width; with "none" the leftover is
                // zero.
                tx += ((viewPort.getWidth() - viewBox.getWidth() * xScale) / 2);
                break;
            case SVGPreserveAspectRatio.SVG_PRESERVEASPECTRATIO_XMAXYMIN:
            case SVGPreserveAspectRatio.SVG_PRESERVEASPECTRATIO_XMAXYMID:
            case SVGPreserveAspectRatio.SVG_PRESERVEASPECTRATIO_XMAXYMAX:
                tx += (viewPort.getWidth() - viewBox.getWidth() * xScale);
                break;
        }

        /* Vertical alignment */
        switch (par.getAlign()) {
            case SVGPreserveAspectRatio.SVG_PRESERVEASPECTRATIO_XMINYMID:
            case SVGPreserveAspectRatio.SVG_PRESERVEASPECTRATIO_XMIDYMID:
            case SVGPreserveAspectRatio.SVG_PRESERVEASPECTRATIO_XMAXYMID:
                ty += ((viewPort.getHeight() - viewBox.getHeight() * yScale) / 2);
                break;
            case SVGPreserveAspectRatio.SVG_PRESERVEASPECTRATIO_XMINYMAX:
            case SVGPreserveAspectRatio.SVG_PRESERVEASPECTRATIO_XMIDYMAX:
            case SVGPreserveAspectRatio.SVG_PRESERVEASPECTRATIO_XMAXYMAX:
                ty += (viewPort.getHeight() - viewBox.getHeight() * yScale);
                break;
        }

        /* 3. Return transform matrix */
        return new SVGMatrix(1, 0, 0, 1, tx, ty).scaleNonUniform(xScale, yScale);
    }

    /**
     * Calculates the two control points of the cubic segment equivalent to the
     * quadratic segment given by 3 points
     *
     * @param pt1 1-st point
     * @param pt2 2-nd point
     * @param pt3 3-rd point
     * @return the two cubic control points
     */
    public static PointF2[] cubicControlPoints(PointF2 pt1, PointF2 pt2, PointF2 pt3) {

        // First control point
        PointF2 pt1Out = new PointF2(
                (1f / 3f) * pt1.getX() + (2f / 3f) * pt2.getX(),
                (1f / 3f) * pt1.getY() + (2f / 3f) * pt2.getY());

        // Second control point
        PointF2 pt2In = new PointF2(
                (2f / 3f) * pt2.getX() + (1f / 3f) * pt3.getX(),
                (2f / 3f) * pt2.getY() + (1f / 3f) * pt3.getY());

        return new PointF2[] { pt1Out, pt2In };
    }

    /**
     * Converts Arc segment to bezier curves
     *
     * @param x1 start point x-coord
     * @param y1 start point y-coord
     * @param rx x-radii
     * @param ry y-radii
     * @param phi Arc rotate angle (degrees)
     * @param largeArc largeArc flag
     * @param sweep sweep flag
     * @param x2 end point x-coord
     * @param y2 end point y-coord
     * @param controlStatus Return parameter: Control points status: -1 - invalid parameters, 0 - line, 1.. - number of arc parts
     * @return list of control points
     */
    public static GenericList<PointF2> arcToPoints(float x1, float y1, float rx, float ry, float phi, boolean largeArc, boolean sweep, float x2, float y2, int[] controlStatus) {

        /* 0. Initialize */
        float cosPhi = 0f;
        float sinPhi = 0f;
        float degToRad = (float) (0.017453292519943295d);
        // Squared tolerance, roughly 1e-12, used against the squared half-chord length.
        float epsilon = (float) (0.000001d * 0.000001d);
        boolean xLeZero = false;
        controlStatus[0] = -1;

        /* 1. Calculations of D and r */
        float lencb2 = (((x2 - x1) / 2f) * ((x2 - x1) / 2f)) + (((y2 - y1) / 2f) * ((y2 - y1) / 2f));
        float qParameter = epsilon;
        // End points closer than about 1e-6 draw nothing, and the status stays -1.
        if (lencb2 < qParameter) {
            return null;
        }

        float[] rxHolder = { rx };
        float[] ryHolder = { ry };
        // A radius counts only if its square exceeds lencb2 * epsilon; a negative radius that
        // passes is clamped to 0 and caught by the zero check below.
        boolean isOk = GeometryUtil.hasRealRoots(lencb2, (float) qParameter, rxHolder);
        if (isOk) {
            isOk = GeometryUtil.hasRealRoots(lencb2, (float) qParameter, ryHolder);
        }
        rx = rxHolder[0];
        ry = ryHolder[0];

        if (!isOk) {
            // negligible radius, treat the arc as a line
            controlStatus[0] = 0;
            return null;
        }

        if ((0f == rx) || (0f == ry)) {
            controlStatus[0] = 0;
            return null;
        }

        // The angle is negated so that this rotation maps the chord into the ellipse's own axes.
        float phi_rad = (-phi * degToRad);
        cosPhi = (float) MathHelper.cos(phi_rad);
        sinPhi = (float) MathHelper.sin(phi_rad);

        float x1Strich = ((x2 - x1) / 2f) * cosPhi - ((y2 - y1) / 2f) * sinPhi;
        float y1Strich = ((x2 - x1) / 2f) * sinPhi + ((y2 - y1) / 2f) * cosPhi;

        // normalize by the radii
        x1Strich = x1Strich / rx;
        y1Strich = y1Strich / ry;

        float lambda = (x1Strich * x1Strich) + (y1Strich * y1Strich);

        float xStrich2;
        float yStrich2;
        if (lambda > 1f) {
            // radii too small: scale them up so that the arc reaches the end point
            float sqLambda = (float) MathHelper.sqrt(lambda);
            // Here the chord is a diameter, so the center is the chord midpoint and no center
            // offset is applied to the matrix.
            xLeZero = true;

            rx = rx * sqLambda;
            ry = ry * sqLambda;

            xStrich2 = 0f;
            yStrich2 = 0f;

            x1Strich = x1Strich / sqLambda;
            y1Strich = y1Strich / sqLambda;
        } else {
            // Distance factor from the chord midpoint to the circle center: sqrt((1 - d^2) / d^2).
            // For example, d^2 = 0.5 gives 1.
            lambda = (float) MathHelper.sqrt((1f - lambda) / lambda);

            // The flags pick which side of the chord the center lies on.
            if (largeArc != sweep) {
                xStrich2 = -lambda * y1Strich;
                yStrich2 = lambda * x1Strich;
            } else {
                xStrich2 = lambda * y1Strich;
                yStrich2 = -lambda * x1Strich;
            }
        }

        // Start and end points relative to the unit-circle center; both have length 1, so their
        // dot and cross products are the cosine and sine of the swept angle.
        PointF2 psi1Strich = new PointF2(-1f * x1Strich - xStrich2, -1f * y1Strich - yStrich2);
        PointF2 psi2Strich = new PointF2(1f * x1Strich - xStrich2, 1f * y1Strich - yStrich2);

        // Maps unit-circle coordinates back to the plane: scale by the radii, rotate, and move to
        // the chord midpoint.
        Matrix2 matrix = new Matrix2(cosPhi * rx, -sinPhi * rx, sinPhi * ry, cosPhi * ry, (x2 + x1) / 2f, (y2 + y1) / 2f);
        if (xLeZero == false)
        {
            float tempX = (matrix.getA() * xStrich2) + (matrix.getC() * yStrich2);
            float tempY = (matrix.getB() * xStrich2) + (matrix.getD() * yStrich2);

            // 1 = append order
            matrix.translate(tempX, tempY, 1);
        }

        float[] arrPsi = { 0f };
        float[] arrPsiy = { 0f };

        // Copies are passed so the angle computation cannot change psi1Strich and psi2Strich,
        // which are still used below.
        GeometryUtil.computeArcAngles(psi1Strich.copy(), psi2Strich.copy(), largeArc, sweep, arrPsi, arrPsiy, controlStatus);
        float cosPsi = arrPsi[0];
        float sinPsi = arrPsiy[0];

        float fixedPointDistance = 1;
        // Handle length for a unit circle per part. For a quarter circle (cos = 0) this is about
        // 0.552.
        float controlPointDistance = GeometryUtil.computeControlFactor(cosPsi, fixedPointDistance);
        if (sweep == false) {
            // Negating the length reverses the tangent direction for counter-sweep arcs.
            controlPointDistance = -controlPointDistance;
        }

        float xStrichCompl1 = -controlPointDistance * psi1Strich.getY();
        float yStrichCompl1 = controlPointDistance * psi1Strich.getX();

        // In case there are later parts of the arc to draw, calculate their control points and
        // transform these points along with the end point by the matrix we found earlier
        GenericList<PointF2> pointList = new GenericList<PointF2>();
        // Parts 1 to n-1 are emitted here; the last part is emitted after the loop so that it ends
        // exactly on psi2Strich and on the untransformed (x2, y2).
        for (int iCounter = 1; iCounter < controlStatus[0]; iCounter++) {
            // Rotates the current start point by one part's angle to get that part's end point.
            PointF2 restCompl = new PointF2(
                    (psi1Strich.getX() * cosPsi) - (psi1Strich.getY() * sinPsi),
                    (psi1Strich.getX() * sinPsi) + (psi1Strich.getY() * cosPsi));

            float xStrichCompl2 = -controlPointDistance * restCompl.getY();
            float yStrichCompl2 = controlPointDistance * restCompl.getX();

            PointF2 pf = new PointF2(psi1Strich.getX() + xStrichCompl1, psi1Strich.getY() + yStrichCompl1);
            pointList.addItem(matrix.transform(pf).copy());
            pf = new PointF2(restCompl.getX() - xStrichCompl2, restCompl.getY() - yStrichCompl2);
            pointList.addItem(matrix.transform(pf).copy());
            pointList.addItem(matrix.transform(restCompl.copy()).copy());

            // the rotated point becomes the start of the next part
            restCompl.cloneTo(psi1Strich);

            xStrichCompl1 = xStrichCompl2;
            yStrichCompl1 = yStrichCompl2;
        }

        // Create the control points and transformed end point for the last part of the arc
        float x2Compl = -controlPointDistance * psi2Strich.getY();
        float y2Compl = controlPointDistance * psi2Strich.getX();

        PointF2 pf2 = new PointF2(psi1Strich.getX() + xStrichCompl1, psi1Strich.getY() + yStrichCompl1);
        pointList.addItem(matrix.transform(pf2).copy());
        pf2 = new PointF2(psi2Strich.getX() - x2Compl, (psi2Strich.getY() - y2Compl));
        pointList.addItem(matrix.transform(pf2).copy());
        // The end point is appended untransformed to avoid rounding drift from the matrix.
        pointList.addItem(new PointF2(x2, y2));

        return pointList;
    }


    /**
     * Indicates whether p * p exceeds p_poOutP * q.
     * If it does but p &lt; 0 then p is set to 0.
     *
     * @param p_poOutP
     *            The first factor of the bound.
     * @param q
     *            The second factor of the bound.
     * @param p
     *            The value to check.
     * @return true if p * p exceeds p_poOutP * q.
     */
    private static boolean hasRealRoots(float p_poOutP, float q, float[] p) {
        // The tests are written as squares, so the sign of p does not affect the result.
        boolean hasRealRoots = (p[0] * p[0] > p_poOutP * q);
        if (hasRealRoots && p[0] < 0.0f) {
            p[0] = 0;
        }
        return hasRealRoots;
    }

    /**
     * Computes a control points distance.
     *
     * @param poCosphi_p_poOutD
     *            The cosine of the angle of an arc part.
     * @param poCosphi_p_poOutP
     *            The distance of the fixed points.
     * @return The control points distance.
     */
    private static float computeControlFactor(float poCosphi_p_poOutD, float poCosphi_p_poOutP) {
        // With a unit distance, p_s = (1 + cos)/2 = cos^2(theta/2), and p_q becomes sin^2(theta/2)
        // after the subtraction below.
        float p_q = poCosphi_p_poOutP * poCosphi_p_poOutP;
        float p_s = (p_q + poCosphi_p_poOutD) / 2.0f;

        if (p_s < 0.0f) {
            return 0.0f;
        }

        p_q = (p_q - p_s);
        // A part angle of zero or of a full turn has no usable sine, so a zero handle is returned.
        if (p_q <= 0.0f) {
            return 0.0f;
        }

        p_q = (float) MathHelper.sqrt(p_q);
        p_s = (float) MathHelper.sqrt(p_s);

        float poOutD = poCosphi_p_poOutP;
        float p_poOutP = p_s;

        float p_poOutQ;

        if (4.0f * (poOutD - p_poOutP) / 3.0f <= p_q * GeometryUtil.EPSILON) {
            p_poOutQ = 0f;
        } else {
            // The standard cubic handle length 4/3 * (1 - cos(t/2)) / sin(t/2). For a 90 degree
            // part this gives about 0.5523.
            p_poOutQ = 4.0f * (poOutD - p_poOutP) / p_q / 3.0f;
        }

        return p_poOutQ;
    }

    public static RectangleF2 transformRect(RectangleF2 rect, TransformMatrix matrix) {
        PointF2[] pt = { rect.getTopLeft(), new PointF2(rect.getRight(), rect.getBottom()) };
        matrix.transformPoints(pt);

        return RectangleF2.fromLTRB(
                MathHelper.min(pt[0].getX(), pt[1].getX()), MathHelper.min(pt[0].getY(), pt[1].getY()),
                MathHelper.max(pt[0].getX(), pt[1].getX()), MathHelper.max(pt[0].getY(), pt[1].getY()));
    }

    /**
     * Computes arc angles for specified arc bezier segment.
     *
     * @param psi1
     *            Start point to compute.
     * @param psi2
     *            End point to compute.
     * @param largeArc
     *            A value indicating whether an arc should be angel more than
     *            180 degrees.
     * @param sweep
     *            A value indicating whether an arc should be drawn clockwise.
     * @param cosphi
     *            Return parameter: A cosine of final angle.
     * @param sinphi
     *            Return parameter: A sin of final angle.
     * @param controlStatus
     *            Return parameter: number of arc parts.
     */
    private static void computeArcAngles(PointF2 psi1, PointF2 psi2, boolean largeArc, boolean sweep, float[] cosphi, float[] sinphi, int[] controlStatus) {
        float cosTheta = psi1.getX() * psi2.getX() + psi1.getY() * psi2.getY();
        float sinTheta = psi1.getX() * psi2.getY() - psi1.getY() * psi2.getX();

        float theta;

        // Arcs of 90 degrees or less in the small-arc case take one part and use the angle
        // directly. Otherwise the sweep is split into 2 to 4 parts, so each part stays at most
        // about 90 degrees and the cubic approximation stays accurate.
        if (cosTheta >= 0f) {
            if (largeArc) {
                controlStatus[0] = 4;
            } else {
                controlStatus[0] = 1;
                cosphi[0] = cosTheta;
                sinphi[0] = sinTheta;
                return;
            }
        } else {
            if (largeArc) {
                controlStatus[0] = 3;
            } else {
                controlStatus[0] = 2;
            }
        }

        theta = (float) MathHelper.atan2(sinTheta, cosTheta);

        // The angle is forced to match the sweep direction, adding or subtracting a full turn
        // (2*pi as a float) so the arc runs the requested way.
        if (sweep) {
            if (theta < 0f) {
                theta = theta + 6.2831855f;
            }
        } else {
            if (theta > 0f) {
                theta = theta - 6.2831855f;
            }
        }

        // Equal split, so each part rotates by the same angle in the caller's loop.
        theta = theta / controlStatus[0];

        cosphi[0] = (float) MathHelper.cos(theta);
        sinphi[0] = (float) MathHelper.sin(theta);
    }

    public static boolean approxEquals(PointF2 pt1, PointF2 pt2) {
        final float eps = 0.001f;
        // The tolerance is absolute, not relative to the coordinates' size.
        return MathHelper.abs(pt1.getX() - pt2.getX()) <= eps && MathHelper.abs(pt1.getY() - pt2.getY()) <= eps;
    }

    public static PointF2 reflect(PointF2 point, PointF2 c) {
        // Point reflection through c, as used for smooth-curve control points: c + (c - point).
        return new PointF2(c.getX() + (c.getX() - point.getX()), c.getY() + (c.getY() - point.getY()));
    }

    public static double distance(double x1, double y1, double x2, double y2) {
        final double dx = (x1 - x2);
        final double dy = (y1 - y2);
        return MathHelper.sqrt(dx * dx + dy * dy);
    }

    public static double distanceBetween(PointF2 pt1, PointF2 pt2) {
        return distance(pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    public static double cubicBezier(double p1, double p2, double p3, double p4, double t) {
        // The cubic Bezier written in polynomial form in t; t = 0 gives p1 and t = 1 gives p4.
        return (-p1 + 3 * p2 - 3 * p3 + p4) * MathHelper.pow(t, 3) + (3 * p1 - 6 * p2 + 3 * p3) * MathHelper.pow(t, 2) + (-3 * p1 + 3 * p2) * t + p1;
    }

    public static double bezierLength(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4) {
        double resultingLength = 0;
        // Coincident end points give a zero chord and an infinite step, so the loop never runs and
        // the length is 0, even for a looping curve.
        double stepSize = SAMPLE_STEP / distanceBetween(p1.copy(), p4.copy());
        double t = stepSize;

        // The samples stop before t = 1, so the final piece up to p4 is left out and the result
        // slightly underestimates the length.
        while (t < 1) {
            resultingLength += distance(cubicBezier(p1.getX(), p2.getX(), p3.getX(), p4.getX(), t),
                    cubicBezier(p1.getY(), p2.getY(), p3.getY(), p4.getY(), t),
                    cubicBezier(p1.getX(), p2.getX(), p3.getX(), p4.getX(), t - stepSize),
                    cubicBezier(p1.getY(), p2.getY(), p3.getY(), p4.getY(), t - stepSize));
            t += stepSize;
        }

        return resultingLength;
    }

    /**
     * Returns average angle in degrees (0; 360)
     *
     * @param ang1 angle 1
     * @param ang2 angle 2
     * @return average angle
     */
    public static double averageAngle(double ang1, double ang2) {
        // Inputs are expected in degrees within one turn. For example, 350 and 10 differ by 340,
        // so the result is 180 + 180 = 360 rather than 180.
        if (MathHelper.abs(ang2 - ang1) <= 180) {
            return (ang1 + ang2) / 2;
        } else {
            // the angles lie on both sides of 0, so the plain mean points the opposite way
            return 180 + (ang1 + ang2) / 2;
        }
    }
}
