package com.belvovio.metadata.internal.c.a.pd.internal.svg;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;

/**
 * Represents components of path description string.
 */
final class PathSegmentType extends EnumUtils {

    /**
     * Absolute moveto: move pointer to (x,y)
     */
    public static final int MOVE_TO_ABSOLUTE = 0;
    /**
     * Relative moveto: move pointer to current_point + (dx,dy)
     */
    public static final int MOVE_TO_RELATIVE = 1;
    /**
     * Moves the effective point associated with the sub-path back to the start
     * of the sub-path, and marks for the end of the sub-path
     */
    public static final int CLOSE_PATH = 2;
    /**
     * Absolute lineto: draw a straight line from the current point to (x,y)
     */
    public static final int LINE_TO_ABSOLUTE = 3;
    /**
     * Relative lineto: draw a straight line from the current point to
     * (current_point+(dx,dy)).
     */
    public static final int LINE_TO_RELATIVE = 4;
    /**
     * Draws a horizontal line from the current point (cpx, cpy) to (x, cpy)
     */
    public static final int HORIZONTAL_LINE_TO_ABSOLUTE = 5;
    /**
     * Draws a horizontal line from the current point (cpx, cpy) to (cpx+dx,
     * cpy)
     */
    public static final int HORIZONTAL_LINE_TO_RELATIVE = 6;
    /**
     * Draws a vertical line from the current point (cpx, cpy) to (cpx, y)
     */
    public static final int VERTICAL_LINE_TO_ABSOLUTE = 7;
    /**
     * Draws a vertical line from the current point (cpx, cpy) to (cpx, cpy+dy)
     */
    public static final int VERTICAL_LINE_TO_RELATIVE = 8;
    /**
     * Draws a cubic Bézier curve from the current point to (x,y) using
     * (x1,y1) as the control point at the beginning of the curve and (x2,y2)
     * as the control point at the end of the curve.
     */
    public static final int CURVE_TO_ABSOLUTE = 9;
    /**
     * Draws a cubic Bézier curve from the current point to
     * (cpx+x,cpy+y) using (cpx+x1,cpy+y1) as the control point at the beginning of the
     * curve and (cpx+x2, cpy+y2) as the control point at the end of the
     * curve.
     */
    public static final int CURVE_TO_RELATIVE = 10;
    /**
     * Draws a cubic Bézier curve from the current point to (x,y). The first
     * control point is assumed to be the reflection of the second control
     * point on the previous command relative to the current point. (If there
     * is no previous command or if the previous command was not an C, c, S or
     * s, assume the first control point is coincident with the current point.)
     * (x2,y2) is the second control point (i.e., the control point at the end
     * of the curve).
     */
    public static final int SMOOTH_CURVE_TO_ABSOLUTE = 11;
    /**
     * Draws a cubic Bézier curve from the current point to (cpx+x,cpy+y). The
     * first control point is assumed to be the reflection of the second
     * control point on the previous command relative to the current point. (If
     * there is no previous command or if the previous command was not an C, c,
     * S or s, assume the first control point is coincident with the current
     * point.) (x2,y2) is the second control point (i.e., the control point at
     * the end of the curve).
     */
    public static final int SMOOTH_CURVE_TO_RELATIVE = 12;
    /**
     * Draws a quadratic Bézier curve from the current point to (x,y) using
     * (x1,y1) as the control point.
     */
    public static final int QUADRATIC_CURVE_TO_ABSOLUTE = 13;
    /**
     * Draws a quadratic Bézier curve from the current point to (cpx+x,cpy+y)
     * using (cpx+x1, cpy+y1) as the control point.
     */
    public static final int QUADRATIC_CURVE_TO_RELATIVE = 14;
    /**
     * Draws a quadratic Bézier curve from the current point to (x,y). The
     * control point is assumed to be the reflection of the control point on
     * the previous command relative to the current point. (If there is no
     * previous command or if the previous command was not a Q, q, T or t,
     * assume the control point is coincident with the current point.)
     */
    public static final int SMOOTH_QUADRATIC_CURVE_TO_ABSOLUTE = 15;
    /**
     * Draws a quadratic Bézier curve from the current point to (cpx+x,cpy+y).
     * The control point is assumed to be the reflection of the control point on
     * the previous command relative to the current point. (If there is no
     * previous command or if the previous command was not a Q, q, T or t,
     * assume the control point is coincident with the current point.)
     */
    public static final int SMOOTH_QUADRATIC_CURVE_TO_RELATIVE = 16;
    /**
     * Draws an elliptical arc from the current point to (x,y).
     */
    public static final int ELLIPTICAL_ARC_ABSOLUTE = 17;
    /**
     * Draws an elliptical arc from the current point to (cpx+x,cpy+y).
     */
    public static final int ELLIPTICAL_ARC_RELATIVE = 18;
    /**
     * Sentinel meaning no segment command.
     */
    public static final int NONE = 19;

    static {
        EnumUtils.register(new EnumUtils.EnumBuilder(PathSegmentType.class, Integer.class) {
            {
                addValue("MoveToAbsolute", MOVE_TO_ABSOLUTE);
                addValue("MoveToRelative", MOVE_TO_RELATIVE);
                addValue("ClosePath", CLOSE_PATH);
                addValue("LineToAbsolute", LINE_TO_ABSOLUTE);
                addValue("LineToRelative", LINE_TO_RELATIVE);
                addValue("HorizontalLineToAbsolute", HORIZONTAL_LINE_TO_ABSOLUTE);
                addValue("HorizontalLineToRelative", HORIZONTAL_LINE_TO_RELATIVE);
                addValue("VerticalLineToAbsolute", VERTICAL_LINE_TO_ABSOLUTE);
                addValue("VerticalLineToRelative", VERTICAL_LINE_TO_RELATIVE);
                addValue("CurveToAbsolute", CURVE_TO_ABSOLUTE);
                addValue("CurveToRelative", CURVE_TO_RELATIVE);
                addValue("SmoothCurveToAbsolute", SMOOTH_CURVE_TO_ABSOLUTE);
                addValue("SmoothCurveToRelative", SMOOTH_CURVE_TO_RELATIVE);
                addValue("QuadraticCurveToAbsolute", QUADRATIC_CURVE_TO_ABSOLUTE);
                addValue("QuadraticCurveToRelative", QUADRATIC_CURVE_TO_RELATIVE);
                addValue("SmoothQuadraticCurveToAbsolute", SMOOTH_QUADRATIC_CURVE_TO_ABSOLUTE);
                addValue("SmoothQuadraticCurveToRelative", SMOOTH_QUADRATIC_CURVE_TO_RELATIVE);
                // The registered names are spelled "Elipitical" with a single l. Lookups by name
                // must use this spelling exactly.
                addValue("ElipticalArcAbsolute", ELLIPTICAL_ARC_ABSOLUTE);
                addValue("ElipticalArcRelative", ELLIPTICAL_ARC_RELATIVE);
                addValue("None", NONE);
            }
        });
    }

    private PathSegmentType() {
    }
}
