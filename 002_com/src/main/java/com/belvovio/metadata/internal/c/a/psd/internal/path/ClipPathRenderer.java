/*
 * Collects the path-building operators that come before a paint operator, renders them, and builds
 * a clip mask over the canvas when the paint operator asks for clipping. parse gathers the
 * operators and sets the clipping and inverted flags from the paint name. render walks the stored
 * operators in reverse, first to draw them and note any rectangle, then to grow a bounding box and
 * turn each edge into a cubic segment. applyClip then either clears the interior of a rectangle or
 * runs an even-odd crossing test for each pixel, solving cubics against each segment's polynomial
 * coefficients, and the operators are rendered again.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.path;

import com.belvovio.metadata.internal.psd.core.BrushTransform;
import com.belvovio.metadata.internal.psd.core.ColorStop;
import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.c.a.psd.internal.runtime.DoubleChecks;
import com.belvovio.metadata.internal.c.a.psd.internal.runtime.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.runtime.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.interop.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.psd.internal.parsing.OperandReader;
import com.belvovio.metadata.internal.c.a.psd.internal.parsing.ParseContext;
import com.belvovio.metadata.internal.c.a.psd.internal.masking.ClipMask;
import com.belvovio.metadata.internal.c.a.psd.internal.options.ParseOptions;
import com.belvovio.metadata.internal.c.a.psd.system.collections.Generic.GenericList;

public class ClipPathRenderer implements PathOperator {
    /**
     * Filled by parse in reading order, and every loop in render walks it from last to first.
     */
    private final GenericList<PathOperator> operators = new GenericList<>();
    /**
     * Bounding box as [minX, minY, maxX, maxY]. It starts at zeros, each ModuleMapper resets it to
     * a single point, and every later point widens it, control points included.
     */
    private final float[] bounds = new float[4];
    /**
     * Holds one cubic per edge as eight floats x0,y0,x1,y1,x2,y2,x3,y3. A straight edge repeats
     * one end three times, so all four points are collinear and the curve is still that line.
     */
    private final GenericList<float[]> segments = new GenericList<>();
    /**
     * computeCoefficients fills this list and xCoefficients in step with segments, so entry i of
     * each list describes segment i; isInside depends on that alignment.
     */
    private GenericList<double[]> yCoefficients = new GenericList<>();
    private GenericList<double[]> xCoefficients = new GenericList<>();
    private boolean hasStartPoint;
    /**
     * The first and latest path points recorded by updatePoint, with ColorStop used only as an x/y
     * pair. currentPoint is null until the first point arrives, and the edge-building branches of
     * updateBounds dereference it.
     */
    private ColorStop startPoint;
    private ColorStop currentPoint;
    private boolean clipping;
    private boolean hasSubpath;
    private boolean inverted;

    public final boolean isClipping() {
        return this.clipping;
    }

    private void setClipping(boolean z) {
        this.clipping = z;
    }

    private void setHasSubpath(boolean z) {
        this.hasSubpath = z;
    }

    public final boolean isInverted() {
        return this.inverted;
    }

    private void setInverted(boolean z) {
        this.inverted = z;
    }

    // Solves cubic*t^3 + quadratic*t^2 + linear*t + constant = 0; when only one real root exists,
    // the remaining slots are set to -1.
    public static double[] solveCubic(double cubic, double quadratic, double linear, double constant) {
        // A near-zero leading term falls back to the lower-degree solvers. Their arrays may hold
        // fewer than three entries, and the quadratic solver does not limit its roots to [0, 1].
        if (MathUtil.abs(cubic) < 1.0E-5d) {
            return solveQuadratic(quadratic, linear, constant);
        }
        double p1 = quadratic / cubic;
        double p2 = linear / cubic;
        double p3 = constant / cubic;
        // q and r are the terms of the depressed cubic after dividing through by the leading
        // coefficient. The sign of q^3 + r^2 chooses between one real root (or a repeated pair)
        // and three distinct real roots. Example: (1, -6, 11, -6) gives q = -1/3, r = 0 and a
        // negative discriminant, and the trigonometric branch returns 3, 1, 2.
        double q = ((3.0d * p2) - (p1 * p1)) / 9.0d;
        double rNumerator = (((9.0d * p1) * p2) - (27.0d * p3)) - (2.0d * (p1 * p1 * p1));
        double r = (rNumerator / 54.0d);
        double discriminant = (q * q * q) + (r * r);
        double[] roots = new double[3];
        if (discriminant >= 0.0d) {
            double sqrtDiscriminant = MathUtil.sqrt(discriminant);
            // Cube roots are taken of the absolute value and the sign is restored, so negative
            // arguments still give real results.
            double s = MathUtil.sign(r + sqrtDiscriminant) * MathUtil.pow(MathUtil.abs(r + sqrtDiscriminant), 0.3333333333333333d);
            double t = MathUtil.sign(r - sqrtDiscriminant) * MathUtil.pow(MathUtil.abs(r - sqrtDiscriminant), 0.3333333333333333d);
            roots[0] = ((-p1) / 3.0d) + (s + t);
            roots[1] = ((-p1) / 3.0d) - ((s + t) / 2.0d);
            roots[2] = roots[1];
            // If the imaginary part of the other two roots is not negligible, those roots are
            // complex. They are replaced by -1, which countIntersections drops as outside [0, 1].
            if (MathUtil.abs(MathUtil.abs((MathUtil.sqrt(3.0d) * (s - t)) / 2.0d)) > 1.0E-5d) {
                roots[1] = -1.0d;
                roots[2] = -1.0d;
            }
        } else {
            // This branch has three real roots. q is negative here, so -q^3 is positive, and
            // successive roots are 2pi/3 apart in angle.
            double theta = MathUtil.acos(r / MathUtil.sqrt(-MathUtil.pow(q, 3.0d)));
            double scale = 2.0d * MathUtil.sqrt(-q);
            roots[0] = (scale * MathUtil.cos(theta / 3.0d)) - (p1 / 3.0d);
            roots[1] = (scale * MathUtil.cos((theta + 6.283185307179586d) / 3.0d)) - (p1 / 3.0d);
            roots[2] = (scale * MathUtil.cos((theta + 12.566370614359172d) / 3.0d)) - (p1 / 3.0d);
        }
        return roots;
    }

    public static double[] solveQuadratic(double quadratic, double linear, double constant) {
        if (MathUtil.abs(quadratic) < 1.0E-5d) {
            return solveLinear(linear, constant);
        }
        double fourAc = 4.0d * quadratic * constant;
        double discriminant = (linear * linear) - fourAc;
        double denominator = quadratic * 2.0d;
        // A discriminant within 1e-5 of zero counts as one double root. Example: (1, -3, 2) has
        // discriminant 1 and returns [1, 2]; a negative discriminant returns an empty array.
        if (MathUtil.abs(discriminant) < 1.0E-5d) {
            return new double[]{(-linear) / denominator};
        } else if (discriminant > 0.0d) {
            double sqrtDiscriminant = MathUtil.sqrt(discriminant);
            return new double[]{((-linear) - sqrtDiscriminant) / denominator, ((-linear) + sqrtDiscriminant) / denominator};
        } else {
            return new double[0];
        }
    }

    // Returns the root only when it lies within [0, 1].
    public static double[] solveLinear(double slope, double constant) {
        double negated = -constant;
        // The quotient is computed before the slope is checked, but a near-zero slope still
        // returns an empty array. Example: (2, -1) returns [0.5]; (1, -2) gives 2 and returns an
        // empty array.
        double root = negated / slope;
        return (MathUtil.abs(slope) < 1.0E-5d || root < 0.0d || root > 1.0d) ? new double[0] : new double[]{root};
    }

    // Converts cubic Bezier control values into polynomial coefficients (t^3, t^2, t, 1).
    public static double[] bezierCoefficients(double p0, double p1, double p2, double p3) {
        double[] coefficients = new double[4];
        // Worked case for the straight edges built in updateBounds: p0 = p1 = p2 = a and p3 = b
        // give [b - a, 0, 0, a], so the value is a + (b - a)t^3, running from a at t = 0 to b at t
        // = 1.
        coefficients[0] = (-p0) + (3.0d * p1) + ((-3.0d) * p2) + p3;
        coefficients[1] = (3.0d * p0) - (6.0d * p1) + (3.0d * p2);
        coefficients[2] = ((-3.0d) * p0) + (3.0d * p1);
        coefficients[3] = p0;
        return coefficients;
    }

    @Override
    public final void parse(ParseContext context, OperandReader operandReader, String str, int position, ParseOptions options) {
        // Keeps taking operators while the reader's next one is one of the eight listed types; the
        // first operator of any other type ends collection. On either exit, str is the paint
        // operator name that sets the flags.
        PathOperator current = operandReader.read();
        while (current != null) {
            PathOperator next = operandReader.read();
            if (TypeUtils.isOfType(next, AxisElement.class) || TypeUtils.isOfType(next, ModuleMapper.class) || TypeUtils.isOfType(next, PathOperatorBase.class) || TypeUtils.isOfType(next, MoveToOperator.class) || TypeUtils.isOfType(next, ShortCurveOperator.class) || TypeUtils.isOfType(next, QrSymbol.class) || TypeUtils.isOfType(next, currentColor.class) || TypeUtils.isOfType(next, RectangleOperator.class)) {
                current = operandReader.advance();
                this.operators.addItem(current);
            } else {
                setPaintMode(str);
                return;
            }
        }
        setPaintMode(str);
    }

    @Override
    public final void render(RenderContext context) {
        // The first pass renders each operator and records whether any is a RectangleOperator;
        // that choice later selects the rectangle branch of clearMask.
        boolean hasRectangle = false;
        for (int index = this.operators.size() - 1; index >= 0; index--) {
            PathOperator item = this.operators.get_Item(index);
            if (TypeUtils.isOfType(item, RectangleOperator.class)) {
                hasRectangle = true;
            }
            item.render(context);
        }
        // Uses the same reverse order. A ModuleMapper must come before any edge in this walk,
        // because it resets the bounds and sets the current point that the edge branches read.
        for (int index = this.operators.size() - 1; index >= 0; index--) {
            updateBounds(this.operators.get_Item(index));
        }
        // For an inverted clip, a straight segment from the start point to the current point
        // closes the outline for the crossing test.
        if (isClipping() && isInverted() && this.hasStartPoint && this.currentPoint != this.startPoint) {
            float x = this.startPoint.getX() + 0.0f;
            float y = this.startPoint.getY() + 0.0f;
            this.segments.addItem(new float[]{x, y, x, y, x, y, this.currentPoint.getX() + 0.0f, this.currentPoint.getY() + 0.0f});
        }
        applyClip(context, hasRectangle);
        // The operators are rendered a second time after the mask has been written.
        for (int index = this.operators.size() - 1; index >= 0; index--) {
            this.operators.get_Item(index).render(context);
        }
    }

    private void clearMask(RenderContext renderContext, boolean hasRectangle) {
        // Bounds are truncated to ints, and width and height are max minus min, so a box of zero
        // size has no pixels to visit.
        Rectangle2 area = new Rectangle2(TypeUtils.toInt(this.bounds[0]), TypeUtils.toInt(this.bounds[1]), TypeUtils.toInt(this.bounds[2] - this.bounds[0]), TypeUtils.toInt(this.bounds[3] - this.bounds[1]));
        ClipMask clipMask = new ClipMask(BrushTransform.from(renderContext.getCanvas().getBounds()), renderContext.getCanvas(), renderContext.getState(), renderContext.getPen(), renderContext.getSettings());
        if (hasRectangle) {
            // In the rectangle case, every pixel of the box inset by the rounded-up pen width on
            // each side is set to 0. Example: bounds [10, 10, 50, 30] with pen width 1.5 give an
            // inset of 2, rows 12..27 and columns 12..47.
            int inset = (int) MathUtil.ceil(renderContext.getPen().getWidth());
            for (int top = area.getTop() + inset; top < (area.getHeight() + area.getTop()) - inset; top++) {
                for (int left = area.getLeft() + inset; left < (area.getWidth() + area.getLeft()) - inset; left++) {
                    clipMask.setPixel(left, top, (byte) 0);
                }
            }
            return;
        }
        // In the general case right and bottom are exclusive, and each pixel is tested with a
        // segment to a point one unit outside the box.
        int left = area.getLeft();
        int top = area.getTop();
        int right = area.getWidth() + area.getLeft();
        int bottom = area.getHeight() + area.getTop();
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                int outsideX = 0;
                int outsideY = 0;
                // Cast the test ray towards the nearest edge of the area.
                if (MathUtil.maxOf(x - left, right - x) > MathUtil.maxOf(y - top, bottom - y)) {
                    outsideX = x;
                    outsideY = y - top < bottom - y ? top - 1 : bottom + 1;
                } else {
                    if (x - left < right - x) {
                        outsideX = left - 1;
                    } else {
                        outsideX = right + 1;
                    }
                    outsideY = y;
                }
                if (isInside(x, y, outsideX, outsideY)) {
                    clipMask.setPixel(x, y, (byte) 0);
                }
            }
        }
    }

    // Even-odd test: counts crossings of the segment to an outside point with all path segments.
    private boolean isInside(int x, int y, int outsideX, int outsideY) {
        // Needs computeCoefficients to have run for every segment. X*dy + Y*dx + offset is zero at
        // both the outside point and the pixel, which defines the test line; dx and negDy are the
        // pixel's offset from the outside point.
        int crossings = 0;
        double dy = outsideY - y;
        double dx = x - outsideX;
        double negDy = y - outsideY;
        double offset = (outsideX * negDy) - (outsideY * dx);
        double absDx = MathUtil.abs(dx);
        for (int index = 0; index < this.segments.size(); index++) {
            crossings += countIntersections(this.xCoefficients.get_Item(index), this.yCoefficients.get_Item(index), outsideX, outsideY, dy, dx, offset, negDy, absDx);
        }
        return crossings % 2 == 1;
    }

    public static int countIntersections(double[] xCoeffs, double[] yCoeffs, double originX, double originY, double dy, double dx, double offset, double negDy, double absDx) {
        int count = 0;
        // Putting the segment's x and y polynomials into the test-line equation gives a cubic in
        // t, whose roots are where the curve meets the infinite line.
        double[] roots = solveCubic((xCoeffs[0] * dy) + (yCoeffs[0] * dx), (xCoeffs[1] * dy) + (yCoeffs[1] * dx), (xCoeffs[2] * dy) + (yCoeffs[2] * dx), (xCoeffs[3] * dy) + (yCoeffs[3] * dx) + offset);
        for (int index = 0; index < roots.length; index++) {
            // Only roots in [0, 1] that are not NaN lie on the segment; the -1 placeholders from
            // solveCubic fail this check.
            double t = MathUtil.round(roots[index], 14);
            if (t >= 0.0d && t <= 1.0d && !DoubleChecks.isNaN(t)) {
                double t2 = t * t;
                double t3 = t2 * t;
                double curveX = (xCoeffs[0] * t3) + (xCoeffs[1] * t2) + (xCoeffs[2] * t) + xCoeffs[3];
                double curveY = (yCoeffs[0] * t3) + (yCoeffs[1] * t2) + (yCoeffs[2] * t) + yCoeffs[3];
                double value = curveX;
                double position = 0.0d;
                // position places the hit along the test segment, 0 at the outside point and 1 at
                // the pixel. It is measured in x unless the ray is close to vertical, in which
                // case y is used; the rays from clearMask are axis-aligned, so vertical rays have
                // dx of 0.
                if (absDx > 0.1d) {
                    position = (value - originX) / dx;
                } else {
                    value = curveY;
                    position = (value - originY) / negDy;
                }
                // Both ends count, so a crossing exactly at the pixel or at the outside point is
                // included.
                // A crossing at a segment end counts only when the far end lies on the positive
                // side, so a vertex shared by two segments is counted once when the path crosses.
                if (!(position < 0.0d) && !(position > 1.0d) && ((t > 0.0d && t < 1.0d) || farEndSide(xCoeffs, yCoeffs, dy, dx, offset, t) > 0.0d)) {
                    count++;
                }
            }
        }
        return count;
    }

    // Test-line value at the segment end opposite to the end t (0 or 1).
    private static double farEndSide(double[] xCoeffs, double[] yCoeffs, double dy, double dx, double offset, double t) {
        // atStart is the test-line value at t = 0, made from the constant terms. For t = 0 the sum
        // of all coefficients gives the value at t = 1; for t = 1 the start value is the far end.
        double atStart = (xCoeffs[3] * dy) + (yCoeffs[3] * dx) + offset;
        if (t == 0.0d) {
            return atStart + ((xCoeffs[0] + xCoeffs[1] + xCoeffs[2]) * dy) + ((yCoeffs[0] + yCoeffs[1] + yCoeffs[2]) * dx);
        }
        return atStart;
    }

    private void updateBounds(PathOperator pathOperator) {
        // A ModuleMapper starts a fresh box at its own point and adds no segment.
        ModuleMapper moduleMapper = TypeUtils.castTo(pathOperator, ModuleMapper.class);
        if (moduleMapper != null) {
            this.bounds[0] = moduleMapper.getX();
            this.bounds[1] = moduleMapper.getY();
            this.bounds[2] = moduleMapper.getX();
            this.bounds[3] = moduleMapper.getY();
            updatePoint(moduleMapper.getX(), moduleMapper.getY());
            return;
        }
        AxisElement axisElement = TypeUtils.castTo(pathOperator, AxisElement.class);
        if (axisElement != null) {
            this.bounds[0] = MathUtil.min(axisElement.getX(), this.bounds[0]);
            this.bounds[1] = MathUtil.min(axisElement.getY(), this.bounds[1]);
            this.bounds[2] = MathUtil.max(axisElement.getX(), this.bounds[2]);
            this.bounds[3] = MathUtil.max(axisElement.getY(), this.bounds[3]);
            // Adds an edge from the new point back to the previous current point, with coincident
            // control points.
            this.segments.addItem(new float[]{axisElement.getX() + 0.0f, axisElement.getY() + 0.0f, axisElement.getX() + 0.0f, axisElement.getY() + 0.0f, axisElement.getX() + 0.0f, axisElement.getY() + 0.0f, this.currentPoint.getX() + 0.0f, this.currentPoint.getY() + 0.0f});
            updatePoint(axisElement.getX(), axisElement.getY());
            return;
        }
        MoveToOperator moveToOperator = TypeUtils.castTo(pathOperator, MoveToOperator.class);
        // Only a MoveToOperator that reports isMoved adds an edge here; otherwise the
        // PathOperatorBase check below decides.
        if (moveToOperator != null && moveToOperator.isMoved()) {
            this.bounds[0] = MathUtil.min(moveToOperator.getX6(), this.bounds[0]);
            this.bounds[1] = MathUtil.min(moveToOperator.getY5(), this.bounds[1]);
            this.bounds[2] = MathUtil.max(moveToOperator.getX6(), this.bounds[2]);
            this.bounds[3] = MathUtil.max(moveToOperator.getY5(), this.bounds[3]);
            this.segments.addItem(new float[]{moveToOperator.getX6() + 0.0f, moveToOperator.getY5() + 0.0f, moveToOperator.getX6() + 0.0f, moveToOperator.getY5() + 0.0f, moveToOperator.getX6() + 0.0f, moveToOperator.getY5() + 0.0f, this.currentPoint.getX() + 0.0f, this.currentPoint.getY() + 0.0f});
            updatePoint(moveToOperator.getX6(), moveToOperator.getY5());
            return;
        }
        PathOperatorBase pathOperatorBase = TypeUtils.castTo(pathOperator, PathOperatorBase.class);
        if (pathOperatorBase != null) {
            // Every point, control points included, widens the box, so the box can be larger than
            // the curve itself.
            int length = pathOperatorBase.getPoints().length;
            for (int index = 0; index < length; index++) {
                this.bounds[0] = MathUtil.min(pathOperatorBase.getPoints()[index].getX(), this.bounds[0]);
                this.bounds[1] = MathUtil.min(pathOperatorBase.getPoints()[index].getY(), this.bounds[1]);
                this.bounds[2] = MathUtil.max(pathOperatorBase.getPoints()[index].getX(), this.bounds[2]);
                this.bounds[3] = MathUtil.max(pathOperatorBase.getPoints()[index].getY(), this.bounds[3]);
            }
            // The points are read in reverse: the segment runs from the current point through
            // points[2] and points[1] to points[0], which becomes the new current point. At least
            // three points are required.
            this.segments.addItem(new float[]{this.currentPoint.getX() + 0.0f, this.currentPoint.getY() + 0.0f, pathOperatorBase.getPoints()[2].getX() + 0.0f, pathOperatorBase.getPoints()[2].getY() + 0.0f, pathOperatorBase.getPoints()[1].getX() + 0.0f, pathOperatorBase.getPoints()[1].getY() + 0.0f, pathOperatorBase.getPoints()[0].getX() + 0.0f, pathOperatorBase.getPoints()[0].getY() + 0.0f});
            updatePoint(pathOperatorBase.getPoints()[0].getX(), pathOperatorBase.getPoints()[0].getY());
        }
    }

    private void applyClip(RenderContext renderContext, boolean hasRectangle) {
        if (isClipping()) {
            // Coefficients are needed only by the crossing test; the rectangle branch of clearMask
            // never reads them.
            if (!hasRectangle) {
                computeCoefficients();
            }
            clearMask(renderContext, hasRectangle);
        }
    }

    private void computeCoefficients() {
        for (int index = 0; index < this.segments.size(); index++) {
            float[] segment = this.segments.get_Item(index);
            this.yCoefficients.addItem(bezierCoefficients(segment[1], segment[3], segment[5], segment[7]));
            this.xCoefficients.addItem(bezierCoefficients(segment[0], segment[2], segment[4], segment[6]));
        }
    }

    private void updatePoint(float x, float y) {
        // The first recorded point is kept as the start of the closing segment in render.
        if (!this.hasStartPoint) {
            this.startPoint = new ColorStop(x, y);
            this.hasStartPoint = true;
        }
        this.currentPoint = new ColorStop(x, y);
    }

    private void setPaintMode(String str) {
        // inverted is set for B, or for any name that normalize changes. The normalized name then
        // sets the flags: N sets neither, F sets clipping, S sets hasSubpath, and B sets both. Any
        // other name leaves clipping and hasSubpath as they were, which is false on a fresh
        // instance.
        setInverted("B".equals(str) || !StringFormatter.isEqual(StringFormatter.normalize(str), str));
        String normalize = StringFormatter.normalize(str);
        if (StringFormatter.isEqual(normalize, "N")) {
            setClipping(false);
            setHasSubpath(false);
        } else if (StringFormatter.isEqual(normalize, "F")) {
            setClipping(true);
            setHasSubpath(false);
        } else if (StringFormatter.isEqual(normalize, "S")) {
            setClipping(false);
            setHasSubpath(true);
        } else if (StringFormatter.isEqual(normalize, "B")) {
            setClipping(true);
            setHasSubpath(true);
        }
    }
}
