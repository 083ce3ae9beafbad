/*
 * Builds a two-color linear gradient brush whose geometry is held as a rectangle, an angle and a
 * brush transform, and turns it into a LinearGradientPaint when createPaint runs. Each constructor
 * funnels into initFromPoints or initFromRectangle. Both call reset, fill in colors and geometry,
 * then call updateTransform, which rotates and stretches a horizontal top-edge line so it crosses
 * the rectangle at the angle. Color shaping lives in two alternative structures: blend (positions
 * with interpolation factors) and colorBlend (positions with explicit colors). usesBlend and
 * usesColorBlend decide which one createPaint reads. setBlend converts factors into a color blend,
 * while setFocus and setSmoothFocus rewrite the blend arrays as a triangular or error-function
 * profile and drop any color blend.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing2d;

import com.belvovio.metadata.internal.core.ported.net.internal.graphics.LinearGradientPaint;
import com.belvovio.metadata.internal.core.ported.net.internal.graphics.MatrixUtils;
import com.belvovio.metadata.internal.core.ported.net.internal.graphics.PointSource;
import com.belvovio.metadata.internal.arrays2.ArrayUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.FloatRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntPoint;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntRectangle;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.NullReferenceException;
import com.belvovio.metadata.internal.core.ported.net.system.exceptions.OutOfMemoryException;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class Renderer extends Brush {
    /**
     * Factor/position pairs, where each factor is the fraction of the way from startColor to
     * endColor at its position. initBlend resets it to a single stop, and the focus profiles
     * rewrite it in place.
     */
    private MetafileRecord blend;
    /**
     * Only stored and returned by its accessors and copied by deepClone; no painting code in this
     * class reads it.
     */
    private boolean blendEnabled;
    /**
     * Explicit color stops; when usesColorBlend is set, createPaint uses these instead of the
     * start and end colors.
     */
    private LayoutOptions colorBlend;
    /**
     * Package-visible. createPaint maps 1 and 3 to REFLECT, 4 to NO_CYCLE and any other value to
     * REPEAT; the constructors shown always store 0.
     */
    int wrapMode;
    /**
     * Box the gradient spans. updateTransform rotates and stretches around its centre and divides
     * by its width and height.
     */
    private FloatRectangle rectangle = new FloatRectangle();
    /**
     * When true, updateTransform replaces the rotate-and-scale transform with one fitted to three
     * adjusted corners. Only initFromRectangle sets it, from its isAngleScaleable argument.
     */
    private boolean clipToRect = false;
    /**
     * createPaint tests usesColorBlend first, so when both flags are set the color blend wins and
     * usesBlend is cleared.
     */
    private boolean usesBlend = false;
    private boolean usesColorBlend = false;
    private static final double DEFAULT_ANGLE = 45.0;
    /**
     * Gradient direction in degrees. initFromPoints derives it from the point pair, and
     * initFromRectangle takes it modulo 360.
     */
    private double angle = DEFAULT_ANGLE;
    /**
     * Once setReflect turns it on, createPaint uses REFLECT whatever wrapMode holds; reset leaves
     * it alone.
     */
    private boolean reflect = false;
    /**
     * The initializers place startPoint and endPoint at the left and right ends of the rectangle's
     * top edge. The rotation is held in the brush transform, not in these coordinates.
     */
    private PointF2 startPoint = new PointF2(0.0f, 0.0f);
    private PointF2 endPoint = new PointF2(0.0f, 0.0f);
    private Color2 startColor = new Color2();
    private Color2 endColor = new Color2();
    /**
     * Passed to LinearGradientPaint together with focusScale. The focus setters store their
     * arguments here, and createPaint resets both to 1 when either blend branch runs.
     */
    float focus = 1.0f;
    float focusScale = 1.0f;
    /**
     * Holds the last paint createPaint built; setters that change colors or the profile set it
     * back to null.
     */
    private LinearGradientPaint cachedPaint = null;

    @Override
    protected Paint createPaint() {
        // Default two-stop gradient from startColor at 0 to endColor at 1. The & 0xFF keeps the
        // low eight bits of each channel, so Color gets values from 0 to 255.
        float[] mapPoints = {0.0f, 1.0f};
        Color[] mapColors = {
                new Color(startColor.getR() & 0xFF, startColor.getG() & 0xFF, startColor.getB() & 0xFF, startColor.getA() & 0xFF),
                new Color(endColor.getR() & 0xFF, endColor.getG() & 0xFF, endColor.getB() & 0xFF, endColor.getA() & 0xFF)
        };
        // A color blend's stops are copied one for one. A color blend overrides any focus setting,
        // so focus and focusScale return to 1 and usesBlend is switched off.
        if (usesColorBlend && colorBlend.getColors() != null && colorBlend.getColors().length > 0) {
            mapPoints = new float[colorBlend.getPositions().length];
            mapColors = new Color[colorBlend.getColors().length];
            for (int i = 0; i < colorBlend.getPositions().length; i++) {
                mapPoints[i] = colorBlend.getPositions()[i];
            }
            for (int i = 0; i < colorBlend.getColors().length; i++) {
                Color2 c = colorBlend.getColors()[i];
                mapColors[i] = new Color(c.getR() & 0xFF, c.getG() & 0xFF, c.getB() & 0xFF, c.getA() & 0xFF);
            }
            focus = 1.0f;
            focusScale = 1.0f;
            usesBlend = false;
        } else if (usesBlend && getBlend() != null && getBlend().getFactors().length > 2) {
            mapPoints = new float[getBlend().getPositions().length];
            mapColors = new Color[getBlend().getFactors().length];
            for (int i = 0; i < getBlend().getPositions().length; i++) {
                mapPoints[i] = getBlend().getPositions()[i];
            }
            // Each factor t gives start + (end - start) * t per channel. Even-indexed stops
            // compute it backwards from endColor as end - d * (1 - t), odd ones forward from
            // startColor, and both agree up to float rounding and the (int) truncation. Example:
            // start R 0, end R 200, t 0.25 gives 200 - 150 = 50 one way and 0 + 50 = 50 the other.
            boolean leftward = false;
            // Deltas can be negative; for example, start A 255 and end A 0 give da = -255.
            float da = (endColor.getA() & 0xFF) - (startColor.getA() & 0xFF);
            float dr = (endColor.getR() & 0xFF) - (startColor.getR() & 0xFF);
            float dg = (endColor.getG() & 0xFF) - (startColor.getG() & 0xFF);
            float db = (endColor.getB() & 0xFF) - (startColor.getB() & 0xFF);
            for (int i = 0; i < getBlend().getFactors().length; i++) {
                float t = getBlend().getFactors()[i];
                try {
                    if (leftward) {
                        mapColors[i] = Color2.toAwtColor(Color2.fromArgb(
                                (int)((startColor.getA() & 0xFF) + da * t),
                                (int)((startColor.getR() & 0xFF) + dr * t),
                                (int)((startColor.getG() & 0xFF) + dg * t),
                                (int)((startColor.getB() & 0xFF) + db * t)));
                    } else {
                        mapColors[i] = Color2.toAwtColor(Color2.fromArgb(
                                (int)((endColor.getA() & 0xFF) - da * (1.0f - t)),
                                (int)((endColor.getR() & 0xFF) - dr * (1.0f - t)),
                                (int)((endColor.getG() & 0xFF) - dg * (1.0f - t)),
                                (int)((endColor.getB() & 0xFF) - db * (1.0f - t))));
                    }
                } catch (Exception e) {
                    // Ignore
                }
                // Flips direction for the next stop, so indexes 0, 2, 4 use the end-based form.
                leftward = !leftward;
            }
            focus = 1.0f;
            focusScale = 1.0f;
        }
        // REPEAT is the cycle when neither the reflect flag nor wrapMode 1, 3 or 4 picks another.
        com.belvovio.metadata.internal.core.ported.net.internal.graphics.MultiStopGradientPaint.CycleMethod cycle =
                com.belvovio.metadata.internal.core.ported.net.internal.graphics.MultiStopGradientPaint.CycleMethod.REPEAT;
        if (reflect || wrapMode == 1 || wrapMode == 3) {
            cycle = com.belvovio.metadata.internal.core.ported.net.internal.graphics.MultiStopGradientPaint.CycleMethod.REFLECT;
        } else if (wrapMode == 4) {
            cycle = com.belvovio.metadata.internal.core.ported.net.internal.graphics.MultiStopGradientPaint.CycleMethod.NO_CYCLE;
        }
        // The coordinates are the top-edge points from the initializers; the angle computed by
        // updateTransform is held in the brush transform.
        cachedPaint = new LinearGradientPaint(
                startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY(),
                mapPoints, mapColors, cycle, focus, focusScale);
        return cachedPaint;
    }

    /**
     * No method in this class clears the flag, and reset leaves it set.
     */
    void setReflect() {
        this.reflect = true;
    }

    /**
     * A single stop with factor 1 at position 0. The focus builders replace these arrays when
     * their length differs from the count they need.
     */
    private void initBlend() {
        this.blend = new MetafileRecord(1);
        this.blend.setFactors(new float[]{1.0f});
        this.blend.setPositions(new float[]{0.0f});
    }

    /**
     * The integer-mode constructors reject values outside 0 to 3 before calling, so the default
     * case serves only mode 0.
     */
    private double angleFor(int mode) {
        switch (mode) {
            case 1: return 90.0;
            case 2: return 45.0;
            case 3: return 135.0;
            default: return 0.0;
        }
    }

    /**
     * Restores transform, rectangle, angle, clipping and both blend structures before an
     * initializer fills them in. The colors, start and end points, reflect, usesBlend and
     * usesColorBlend are left as they were, so the initializers set colors and points themselves.
     */
    private void reset() {
        this.wrapMode = 0;
        // A fresh TransformMatrix discards the previous transform, so updateTransform composes
        // onto this one rather than onto an older gradient's.
        setTransform(new TransformMatrix());
        this.rectangle = new FloatRectangle();
        this.blendEnabled = false;
        this.angle = DEFAULT_ANGLE;
        this.clipToRect = false;
        // colorBlend is replaced, but usesColorBlend is not touched here.
        this.colorBlend = new LayoutOptions(0);
        initBlend();
    }

    /**
     * Rotates about the rectangle centre and then scales by sx and sy so the rotated gradient
     * still spans the whole box, composing the result onto the current brush transform.
     */
    private void updateTransform() {
        AffineTransform at;
        Point2D[] dp = {new Point2D.Double(), new Point2D.Double(), new Point2D.Double()};
        Rectangle2D rc = new Rectangle2D.Double(getRectangle().getX(), getRectangle().getY(), getRectangle().getWidth(),
                getRectangle().getHeight());
        double radAngle = Math.toRadians(angle);
        double cos = Math.cos(radAngle);
        double sin = Math.sin(radAngle);
        double ca = Math.abs(cos);
        double sa = Math.abs(sin);
        double centerX = rc.getX() + rc.getWidth() / 2.0;
        double centerY = rc.getY() + rc.getHeight() / 2.0;
        // Each factor is the box's extent along the rotated direction over its own size. Example:
        // a 100 by 50 box at 45 degrees has ca = sa ≈ 0.7071, so sx = (70.71 + 35.36) / 100 ≈
        // 1.061 and sy = (70.71 + 35.36) / 50 ≈ 2.121. At 0 degrees both are 1.
        double sx = ((ca * rc.getWidth()) + (sa * rc.getHeight())) / rc.getWidth();
        double sy = ((sa * rc.getWidth()) + (ca * rc.getHeight())) / rc.getHeight();
        // AffineTransform's translate, rotate and scale each concatenate on the right. A point is
        // therefore first moved by minus the centre, then scaled, rotated, moved back, and finally
        // mapped by the existing transform.
        at = getTransform().getTransform();
        at.translate(centerX, centerY);
        at.rotate(radAngle);
        at.scale(sx, sy);
        at.translate(-centerX, -centerY);
        setTransform(new TransformMatrix(at));
        // At multiples of 90 degrees cos or sin is near zero and tan would be zero or unbounded,
        // so the plain rotate-and-scale result is kept.
        if (clipToRect && !MatrixUtils.isNearZero(cos) && !MatrixUtils.isNearZero(sin)) {
            double maxX = rc.getX() + rc.getWidth();
            double maxY = rc.getY() + rc.getHeight();
            // Top-left, top-right and bottom-left corners of the box, mapped through the transform
            // built above.
            dp[0].setLocation(rc.getX(), rc.getY());
            dp[1].setLocation(maxX, rc.getY());
            dp[2].setLocation(rc.getX(), maxY);
            MatrixUtils.transformPoints(at, dp);
            // The branches split the angle by the signs of sin and cos: 0 to 90, 90 to 180, 180 to
            // 270, and the remaining case of negative sin with positive cos. That last case also
            // catches negative angles left by initFromRectangle's modulo, such as -45.
            if ((sin > 0.0d) && (cos > 0.0d)) {
                // Slope m = -1 / ((w / h) * tan a); for a 100 by 50 box at 45 degrees, m = -1 / (2
                // * 1) = -0.5. Each mapped corner is slid along one axis onto the line of slope m
                // through a corner of the box.
                double m = -1 / (rc.getWidth() / rc.getHeight() * Math.tan(radAngle));
                dp[0].setLocation(dp[0].getX(), m * (dp[0].getX() - rc.getX()) + rc.getY());
                dp[1].setLocation((dp[1].getY() - maxY) / m + maxX, dp[1].getY());
                dp[2].setLocation((dp[2].getY() - rc.getY()) / m + rc.getX(), dp[2].getY());
            } else if ((sin > 0.0d) && (cos < 0.0d)) {
                // Same construction with the angle reduced by 90 degrees and the corners tied to
                // different box edges.
                double m = -1 / (rc.getWidth() / rc.getHeight() * Math.tan(radAngle - Math.PI / 2.0));
                dp[0].setLocation((dp[0].getY() - maxY) / m + maxX, dp[0].getY());
                dp[1].setLocation(dp[1].getX(), m * (dp[1].getX() - maxX) + maxY);
                dp[2].setLocation(dp[2].getX(), m * (dp[2].getX() - rc.getX()) + rc.getY());
            } else if ((sin < 0.0d) && (cos < 0.0d)) {
                double m = -1 / (rc.getWidth() / rc.getHeight() * Math.tan(radAngle));
                dp[0].setLocation(dp[0].getX(), m * (dp[0].getX() - maxX) + maxY);
                dp[1].setLocation((dp[1].getY() - rc.getY()) / m + rc.getX(), dp[1].getY());
                dp[2].setLocation((dp[2].getY() - maxY) / m + maxX, dp[2].getY());
            } else {
                // Same construction with the angle reduced by 270 degrees.
                double m = -1 / (rc.getWidth() / rc.getHeight() * Math.tan(radAngle - Math.PI * 3.0 / 2.0));
                dp[0].setLocation((dp[0].getY() - rc.getY()) / m + rc.getX(), dp[0].getY());
                dp[1].setLocation(dp[1].getX(), m * (dp[1].getX() - rc.getX()) + rc.getY());
                dp[2].setLocation(dp[2].getX(), m * (dp[2].getX() - maxX) + maxY);
            }
            // Replaces the rotate-and-scale transform set above with one built from the original
            // box and the three adjusted points.
            TransformMatrix m = new TransformMatrix(
                    new FloatRectangle((float)rc.getX(), (float)rc.getY(), (float)rc.getWidth(), (float)rc.getHeight()),
                    new PointF2[] {
                            new PointF2((float)dp[0].getX(), (float)dp[0].getY()),
                            new PointF2((float)dp[1].getX(), (float)dp[1].getY()),
                            new PointF2((float)dp[2].getX(), (float)dp[2].getY())
                    });
            setTransform(m);
        }
    }

    /**
     * Uses the two points as opposite corners of the rectangle. The angle becomes the direction
     * from point1 to point2 in degrees, from 0 up to 360.
     */
    private void initFromPoints(PointF2 point1, PointF2 point2, Color2 color1, Color2 color2, int ranges) {
        boolean unaryFlipped = false;
        boolean binaryFlipped = false;

        if (point1 == null || point2 == null) {
            throw new ArgumentException("Argument of 'point1' or 'point2' is invalid");
        }

        // Tolerance for treating the pair as horizontal or vertical.
        final double EPSILON = 0.00001f;

        // reset runs first because it puts wrapMode back to 0, which would otherwise undo ranges.
        reset();
        this.wrapMode = ranges;
        this.startColor = Color2.fromArgb(color1.toArgb());
        this.endColor = Color2.fromArgb(color2.toArgb());
        this.clipToRect = false;
        // The size is signed at first, and the smaller coordinate of each axis becomes the origin;
        // the sign is recorded and removed below.
        this.rectangle.setWidth(point2.getX() - point1.getX());
        this.rectangle.setHeight(point2.getY() - point1.getY());
        this.rectangle.setX((this.rectangle.getWidth() < 0.0f) ? point2.getX() : point1.getX());
        this.rectangle.setY((this.rectangle.getHeight() < 0.0f) ? point2.getY() : point1.getY());

        if (this.rectangle.getWidth() < 0.0f) {
            this.rectangle.setWidth(-this.rectangle.getWidth());
            unaryFlipped = true;
        }
        if (this.rectangle.getHeight() < 0.0f) {
            this.rectangle.setHeight(-this.rectangle.getHeight());
            binaryFlipped = true;
        }

        // Height is tested first, so coincident points take this branch. A horizontal pair gets a
        // square box centred on the line: (0,5) to (10,5) gives a box at x 0, y 0 of 10 by 10 with
        // angle 0, or 180 when point2 lies left of point1.
        if ((this.rectangle.getHeight() >= -EPSILON) && (this.rectangle.getHeight() <= EPSILON)) {
            this.rectangle.setHeight(this.rectangle.getWidth());
            this.rectangle.setY(this.rectangle.getY() - (this.rectangle.getHeight() / 2.0f));
            this.angle = unaryFlipped ? 180.0f : 0.0f;
        } else if ((this.rectangle.getWidth() >= -EPSILON) && (this.rectangle.getWidth() <= EPSILON)) {
            this.rectangle.setWidth(this.rectangle.getHeight());
            this.rectangle.setX(this.rectangle.getX() - (this.rectangle.getWidth() / 2.0f));
            this.angle = binaryFlipped ? 270.0f : 90.0f;
        } else {
            // atan of height over width gives 0 to 90 degrees, and the flips then move it into the
            // right quadrant. Example: point1 (10,20) and point2 (0,0) flip to width 10 and height
            // 20, atan(2) ≈ 63.43, the x flip gives 116.57 and the y flip 243.43.
            double a = Math.atan(this.rectangle.getHeight() / this.rectangle.getWidth());
            a = Math.toDegrees(a);

            if (unaryFlipped) {
                a = 180.0 - a;
            }

            if (binaryFlipped) {
                a = 360.0 - a;
            }
            this.angle = a;
        }

        // The gradient line runs along the top edge of the box; updateTransform then turns it to
        // the angle.
        this.startPoint.setX(this.rectangle.getX());
        this.startPoint.setY(this.rectangle.getY());

        this.endPoint.setX(this.rectangle.getX() + this.rectangle.getWidth());
        this.endPoint.setY(this.rectangle.getY());

        updateTransform();
    }

    /**
     * Keeps a copy of the given rectangle and takes the angle directly. NaN becomes 0, and the
     * remainder keeps its sign, so -450 becomes -90.
     */
    private void initFromRectangle(FloatRectangle rect, Color2 color1, Color2 color2, double angle, boolean isAngleScaleable, int ranges) {
        reset();
        this.wrapMode = ranges;
        this.startColor = Color2.fromArgb(color1.toArgb());
        this.endColor = Color2.fromArgb(color2.toArgb());
        this.angle = !Double.isNaN(angle) ? (angle % 360.0) : 0.0d;
        // clipToRect is set only here; initFromPoints always clears it.
        this.clipToRect = isAngleScaleable;

        this.startPoint.setX(rect.getX());
        this.startPoint.setY(rect.getY());

        this.endPoint.setX(rect.getX() + rect.getWidth());
        this.endPoint.setY(rect.getY());

        // Assigned after reset so reset's empty rectangle does not replace it; updateTransform
        // reads it through getRectangle.
        this.rectangle = rect.copy();

        updateTransform();
    }

    /**
     * updateTransform divides by both width and height, so a zero size is refused here; negative
     * sizes pass.
     */
    private void validateRectangle(FloatRectangle rect) {
        if (rect.getWidth() == 0.0d || rect.getHeight() == 0.0d) {
            throw new ArgumentException("rectangle cannot have width or height equal to 0");
        }
    }

    /**
     * Shared by the point constructors. Every branch of the comparison calls initFromPoints with
     * the float forms of the two points and ranges 0.
     */
    private Renderer(PointSource point1, PointSource point2, Color2 color1, Color2 color2) {
        IntPoint pnt1 = PointSource.getLocation(point1);
        IntPoint pnt2 = PointSource.getLocation(point2);

        IntPoint size1 = PointSource.getSize(point1);
        IntPoint size2 = PointSource.getSize(point2);

        PointF2 f1 = PointSource.getPointF(point1);
        PointF2 f2 = PointSource.getPointF(point2);
        if (!pnt1.equals(pnt2)) {
            initFromPoints(f1, f2, color1.copy(), color2.copy(), 0);
        } else if (!size1.equals(size2)) {
            initFromPoints(f1, f2, color1.copy(), color2.copy(), 0);
        } else {
            initFromPoints(PointSource.getPointF(point1), PointSource.getPointF(point2), color1.copy(), color2.copy(), 0);
        }
        this.cachedPaint = null;
    }

    public Renderer(IntPoint point1, IntPoint point2, Color2 color1, Color2 color2) {
        this(PointSource.fromIntPoint(point1), PointSource.fromIntPoint(point2), color1.copy(), color2.copy());
    }

    public Renderer(PointF2 point1, PointF2 point2, Color2 color1, Color2 color2) {
        this(PointSource.fromPointF(point1), PointSource.fromPointF(point2), color1.copy(), color2.copy());
    }

    public Renderer(IntRectangle rect, Color2 color1, Color2 color2, float angle) {
        this(rect, color1.copy(), color2.copy(), angle, false);
    }

    public Renderer(FloatRectangle rect, Color2 color1, Color2 color2, float angle) {
        this(rect, color1.copy(), color2.copy(), angle, false);
    }

    public Renderer(IntRectangle rect, Color2 color1, Color2 color2, float angle, boolean isAngleScaleable) {
        FloatRectangle f = FloatRectangle.fromRectangle(rect);
        validateRectangle(f);
        this.rectangle = f;
        initFromRectangle(f, color1, color2, angle, isAngleScaleable, 0);
    }

    public Renderer(FloatRectangle rect, Color2 color1, Color2 color2, float angle, boolean isAngleScalable) {
        validateRectangle(rect);
        initFromRectangle(rect, color1, color2, angle, isAngleScalable, 0);
    }

    public Renderer(IntRectangle rect, Color2 color1, Color2 color2, int linearGradientMode) {
        // The mode is checked before the rectangle, so an invalid mode is reported even for a
        // zero-size rectangle.
        if (linearGradientMode < 0 || linearGradientMode > 3) {
            throw new InvalidEnumArgumentException("linearGradientMode");
        }
        FloatRectangle floatRect = FloatRectangle.fromRectangle(rect);
        validateRectangle(floatRect);
        this.rectangle = FloatRectangle.fromRectangle(rect);
        initFromRectangle(this.rectangle, color1.copy(), color2.copy(), angleFor(linearGradientMode), false, 0);
    }

    public Renderer(FloatRectangle rect, Color2 color1, Color2 color2, int linearGradientMode) {
        if (linearGradientMode < 0 || linearGradientMode > 3) {
            throw new InvalidEnumArgumentException("linearGradientMode");
        }
        validateRectangle(rect);
        initFromRectangle(rect.copy(), color1.copy(), color2.copy(), angleFor(linearGradientMode), false, 0);
    }

    /**
     * Builds a horizontal segment through the box centre whose length is the box's extent along
     * degAngle, w * |cos| + h * |sin|, then rotates it about the centre by degAngle. Example: a
     * 100 by 50 box at 90 degrees gives diag 50, so the segment runs 25 either side of the centre
     * before rotation.
     */
    PointF2[] rotatedCorners(float x1, float y1, float x2, float y2, float degAngle) {
        float w = x2 - x1;
        float h = y2 - y1;
        PointF2 midpt = new PointF2(x1 + w/2.0f, y1 + h/2.0f);
        float diag = w * Math.abs((float)Math.cos(degAngle * Math.PI/180))
                   + h * Math.abs((float)Math.sin(degAngle * Math.PI/180));
        PointF2[] ptf = {
                new PointF2(midpt.getX() - diag/2.0f, midpt.getY()),
                new PointF2(midpt.getX() + diag/2.0f, midpt.getY())};
        TransformMatrix m = new TransformMatrix();
        m.rotateAt(degAngle, midpt.copy());
        m.transformPoints(ptf);
        return ptf;
    }

    /**
     * atan2(w, h) is the angle whose tangent is w / h, so diag = w * h / sqrt(w² + h²). Example: w
     * 3 and h 4 give about 36.87 degrees and diag 2.4, so a segment reaching 2.4 either side of
     * the centre is rotated by 36.87, or by -36.87 when rightHanded is false. 57.29578 converts
     * radians to degrees.
     */
    PointF2[] computeEndpoints(float x1, float y1, float x2, float y2, boolean rightHanded) {
        float w = x2 - x1;
        float h = y2 - y1;
        PointF2 midpt = new PointF2(x1 + w/2.0f, y1 + h/2.0f);
        float angle = (float)Math.atan2(w, h);
        float diag = w * (float)Math.cos(angle);
        if (!rightHanded) {
            angle = -angle;
        }
        PointF2[] ptf = {
                new PointF2(midpt.getX() - diag, midpt.getY()),
                new PointF2(midpt.getX() + diag, midpt.getY())};
        TransformMatrix m = new TransformMatrix();
        m.rotateAt(angle * 57.29578f, midpt.copy());
        m.transformPoints(ptf);
        // Replaces the brush transform with that rotation; rotatedCorners leaves the transform
        // alone.
        setTransform(m);
        return ptf;
    }

    /**
     * Returns null while a color blend is active, so callers must check before reading factors.
     */
    public MetafileRecord getBlend() {
        if (usesColorBlend) {
            return null;
        }
        return blend;
    }

    public void setBlend(MetafileRecord value) {
        if (value == null) {
            throw new NullReferenceException("Value of 'value' cannot be null");
        }
        // Positions and factors must pair up. With two or more stops, the first position must be 0
        // and the last 1; a single stop has no position rule.
        if (value.getPositions().length != value.getFactors().length) {
            throw new ArgumentOutOfRangeException("Requested diapason exceeds array size");
        }
        if (value.getPositions().length > 1 && ((value.getPositions()[0] != 0.0f) || (value.getPositions()[value.getPositions().length - 1] != 1.0f))) {
            throw new ArgumentException("Parameter's value is invalid");
        }
        this.usesBlend = true;
        this.blend = value;
        // The factors become explicit colors between the current start and end colors, and
        // setColorBlend stores them, so createPaint later takes the color-blend branch. Example:
        // start R 0, end R 200 and factor 0.5 give R 100. The (int) cast truncates toward zero, so
        // a delta of -3 at 0.5 adds -1.
        LayoutOptions cb = new LayoutOptions();
        cb.setPositions(value.getPositions());
        Color2[] c = new Color2[value.getFactors().length];
        // The start and end colors are read before setColorBlend overwrites them with the first
        // and last stop colors.
        Color2 sc = getColors()[0];
        Color2 ec = getColors()[1];
        int da = (ec.getA() & 0xff) - (sc.getA() & 0xff);
        int dr = (ec.getR() & 0xff) - (sc.getR() & 0xff);
        int dg = (ec.getG() & 0xff) - (sc.getG() & 0xff);
        int db = (ec.getB() & 0xff) - (sc.getB() & 0xff);
        for (int i = 0; i < c.length; i++) {
            c[i] = Color2.fromArgb((sc.getA() & 0xff) + (int)(da * value.getFactors()[i]),
                    (sc.getR() & 0xff) + (int)(dr * value.getFactors()[i]),
                    (sc.getG() & 0xff) + (int)(dg * value.getFactors()[i]),
                    (sc.getB() & 0xff) + (int)(db * value.getFactors()[i]));
        }
        cb.setColors(c);
        setColorBlend(cb);
    }

    public boolean isBlendEnabled() {
        return this.blendEnabled;
    }
    public void setBlendEnabled(boolean value) {
        this.blendEnabled = value;
    }

    /**
     * Throws rather than returning null when no color blend is in use.
     */
    public LayoutOptions getColorBlend() {
        if (!usesColorBlend) {
            throw new ArgumentException("Property must be set to a valid ColorBlend object to use interpolation colors. ColorBlend objects must be constructed with the same number of positions and color values. Positions must be between 0.0 and 1.0, 1.0 indicating the last element in the array.");
        }
        return this.colorBlend;
    }
    /**
     * The flag is set before validation; the first and last stop colors then become the start and
     * end colors, so getColors reports the blend's ends.
     */
    public void setColorBlend(LayoutOptions value) {
        this.usesColorBlend = true;
        if (value == null) {
            throw new ArgumentNullException("ColorBlend");
        }
        if ((value.getColors() == null) || value.getColors().length == 0) {
            throw new ArgumentException("ColorBlend");
        }
        this.colorBlend = value;
        // copyTo writes into the color objects the brush already holds.
        value.getColors()[0].copyTo(this.startColor);
        value.getColors()[value.getColors().length - 1].copyTo(this.endColor);
        this.cachedPaint = null;
    }

    /**
     * Returns a new two-element array into which the start and end colors are copied.
     */
    public Color2[] getColors() {
        Color2[] r = ArrayUtils.newArray(Color2.class, 2);
        this.startColor.copyTo(r[0]);
        this.endColor.copyTo(r[1]);
        return r;
    }
    /**
     * Only value[0] and value[1] are read, so a shorter array fails with
     * ArrayIndexOutOfBoundsException and extra entries are ignored. The colors are rebuilt from
     * their ARGB values.
     */
    public void setColors(Color2[] value) {
        if (value == null) {
            throw new ArgumentNullException("colors");
        }
        this.startColor = Color2.fromArgb(value[0].toArgb());
        this.endColor = Color2.fromArgb(value[1].toArgb());
        this.cachedPaint = null;
    }

    /**
     * Returns the field itself, so a caller's changes alter the brush's rectangle without
     * recomputing the transform.
     */
    public FloatRectangle getRectangle() {
        return this.rectangle;
    }

    public TransformMatrix getTransform() {
        return getBrushTransform();
    }
    public void setTransform(TransformMatrix value) {
        setBrushTransform(value);
    }

    public int getWrapMode() {
        return this.wrapMode;
    }
    /**
     * Only 0 to 3 are accepted: 4 is refused with ArgumentException before the range check, and
     * other values with InvalidEnumArgumentException. createPaint's NO_CYCLE case is therefore
     * reached only when wrapMode is set directly.
     */
    public void setWrapMode(int value) {
        if (value == 4) {
            throw new ArgumentException("Argument 'value' is invalid");
        }
        if (value < 0 || value > 4) {
            throw new InvalidEnumArgumentException("value");
        }
        this.wrapMode = value;
    }

    /**
     * The forms without an order argument pass order 0 to the brush transform helpers.
     */
    public void multiplyTransform(TransformMatrix matrix) {
        multiplyBrushTransform(matrix, 0);
    }
    public void multiplyTransform(TransformMatrix matrix, int order) {
        multiplyBrushTransform(matrix, order);
    }
    public void resetTransform() {
        resetBrushTransform();
    }

    public void rotateTransform(float angle) {
        rotateBrushTransform(angle, 0);
    }
    public void rotateTransform(float angle, int order) {
        rotateBrushTransform(angle, order);
    }

    public void translateTransform(float dx, float dy) {
        translateBrushTransform(dx, dy, 0);
    }
    public void translateTransform(float dx, float dy, int order) {
        translateBrushTransform(dx, dy, order);
    }

    /**
     * Delegates with focus 1.
     */
    public void setFocus(float scale) {
        setFocus(scale, 1);
    }

    /**
     * Writes a triangular factor profile into blend that rises from 0 at the ends to focus at
     * position scale. Example: scale 0.3 and focus 0.8 give positions 0, 0.3, 1 and factors 0,
     * 0.8, 0. Scale 0 gives stops (0, focus) and (1, 0), and scale 1 gives (0, 0) and (1, focus).
     */
    private boolean buildLinearProfile(float scale, float focus) {
        float[] positions = null;
        float[] factors = null;
        // scale goes into the field focus and the focus argument into focusScale; the parameter
        // named focus shadows the field.
        this.focus = scale;
        this.focusScale = focus;
        int maxPos = 3;
        if (scale == 0.0f || scale == 1.0f) {
            maxPos = 2;
        }
        // The existing arrays are reused when their length already matches; otherwise two new
        // zero-filled arrays of that length replace them.
        if (blend.getPositions().length != maxPos) {
            positions = new float[maxPos];
            if (positions == null) {
                throw new OutOfMemoryException();
            } else {
                factors = new float[maxPos];
                if (factors == null) {
                    throw new OutOfMemoryException();
                }
                if (blend.getPositions().length != 0) {
                    blend.setFactors(null);
                    blend.setPositions(null);
                }
                blend.setFactors(positions);
                blend.setPositions(factors);
            }
        }
        // Drops any color blend and clears usesColorBlend, so getBlend returns blend for the
        // writes below.
        if (colorBlend.getColors() != null && colorBlend.getColors().length != 0) {
            colorBlend.setColors((Color2[])null);
            colorBlend.setPositions((float[])null);
            usesColorBlend = false;
        }
        int pos = 0;
        if (scale == 0.0f) {
            getBlend().getPositions()[pos] = scale;
            getBlend().getFactors()[pos++] = focus;
            getBlend().getPositions()[pos] = 1.0f;
            getBlend().getFactors()[pos++] = 0.0f;
        } else if (scale == 1.0f) {
            getBlend().getPositions()[pos] = 0.0f;
            getBlend().getFactors()[pos++] = 0.0f;
            getBlend().getPositions()[pos] = scale;
            getBlend().getFactors()[pos++] = focus;
        } else {
            getBlend().getPositions()[pos] = 0.0f;
            getBlend().getFactors()[pos++] = 0.0f;
            getBlend().getPositions()[pos] = scale;
            getBlend().getFactors()[pos++] = focus;
            getBlend().getPositions()[pos] = 1.0f;
            getBlend().getFactors()[pos] = 0.0f;
        }
        return true;
    }

    /**
     * Both arguments must lie between 0 and 1. usesBlend is cleared, so createPaint skips the
     * stops just built and passes scale and focus to LinearGradientPaint as focus and focusScale.
     */
    public void setFocus(float scale, float focus) {
        if (scale < 0.0f || scale > 1.0f || focus < 0.0f || focus > 1.0f) {
            throw new ArgumentException("Parameter is invalid");
        }
        this.usesBlend = false;
        buildLinearProfile(scale, focus);
        this.cachedPaint = null;
    }

    public void setSmoothFocus(float scale) {
        setSmoothFocus(scale, 1);
    }
    /**
     * Same contract as setFocus, but builds the error-function profile instead of the triangular
     * one.
     */
    public void setSmoothFocus(float scale, float focus) {
        if (scale < 0.0f || scale > 1.0f || focus < 0.0f || focus > 1.0f) {
            throw new ArgumentException("Parameter is invalid");
        }
        this.usesBlend = false;
        buildErfProfile(scale, focus);
        this.cachedPaint = null;
    }

    public void scaleTransform(float sx, float sy) {
        scaleBrushTransform(sx, sy);
    }
    public void scaleTransform(float sx, float sy, int order) {
        scaleBrushTransform(sx, sy, order);
    }

    @Override
    public Object deepClone() {
        // Starts from shallowClone, then gives the copy its own blend arrays, colors, rectangle
        // and points.
        Renderer tbAux = (Renderer)shallowClone();
        // The copy builds its own paint when asked rather than sharing this one.
        if (tbAux.cachedPaint != null) {
            tbAux.cachedPaint = null;
        }
        // Array clone copies element references, so the cloned Color2 array still refers to the
        // same Color2 objects; the float arrays are independent copies.
        if (colorBlend != null) {
            tbAux.colorBlend = new LayoutOptions();
            if (colorBlend.getColors() != null) {
                tbAux.colorBlend.setColors(colorBlend.getColors().clone());
            }
            if (colorBlend.getPositions() != null) {
                tbAux.colorBlend.setPositions(colorBlend.getPositions().clone());
            }
        }
        if (blend != null) {
            tbAux.blend = new MetafileRecord();
            if (blend.getFactors() != null) {
                tbAux.blend.setFactors(blend.getFactors().clone());
            }
            if (blend.getPositions() != null) {
                tbAux.blend.setPositions(blend.getPositions().clone());
            }
        }
        // setColors rebuilds both colors from ARGB values, so the copy does not share them with
        // this brush.
        tbAux.setColors((Color2[])getColors().clone());
        tbAux.angle = this.angle;
        tbAux.clipToRect = this.clipToRect;
        tbAux.rectangle = this.rectangle.copy();
        tbAux.usesColorBlend = this.usesColorBlend;
        tbAux.focus = this.focus;
        tbAux.focusScale = this.focusScale;
        tbAux.blendEnabled = this.blendEnabled;
        tbAux.wrapMode = this.wrapMode;
        tbAux.startPoint = this.startPoint.copy();
        tbAux.endPoint = this.endPoint.copy();
        return tbAux;
    }

    // Series approximation of the error function of the normalized point
    private float erfApprox(float point, float pos, float scale) {
        // Forms x = (point - scale) / (pos * √2), so scale acts as the centre and pos as the
        // spread, then multiplies the odd power series in x by 2/√π. The callers keep |x| at most
        // √2. On the rising side, for example, point runs from 0 to half with centre half/2 and
        // spread half/4, so x at point 0 is -(half/2) / (half/4) / √2 = -√2.
        float m_2_sqrtpi = (float)(2.0 / Math.sqrt(Math.PI));
        point = (float)((point - scale) / pos / Math.sqrt(2.0));
        return m_2_sqrtpi * (float)(point - Math.pow(point, 3.0) / 3.0
                                         + Math.pow(point, 5.0) / 10.0
                                         - Math.pow(point, 7.0) / 42.0
                                         + Math.pow(point, 9.0) / 216.0
                                         - Math.pow(point, 11.0) / 1420.0);
    }

    /**
     * Fills blend with 511 stops: 255 rising from factor 0 at position 0 along an error-function
     * curve, the peak (half, dev), then 255 falling to factor 0 at position 1. When half is 0 or 1
     * only one side is needed, and 256 stops are used.
     */
    private boolean buildErfProfile(float half, float dev) {
        float[] positions = null;
        float[] factors = null;
        float scale;
        float focus;
        float delta;
        float w;

        // half goes into the field focus and dev into focusScale. The local focus declared above
        // shadows the field and serves as the running position.
        this.focus = half;
        this.focusScale = dev;
        int maxPos = 511;
        if (half == 0.0f || half == 1.0f) {
            maxPos = 256;
        }
        if (blend.getPositions().length != maxPos) {
            positions = new float[maxPos];
            if (positions == null) {
                throw new OutOfMemoryException();
            }
            factors = new float[maxPos];
            if (factors == null) {
                throw new OutOfMemoryException();
            }
            if (blend.getPositions().length != 0) {
                blend.setFactors(null);
                blend.setPositions(null);
            }
            blend.setFactors(positions);
            blend.setPositions(factors);
        }
        if (colorBlend.getColors() != null && colorBlend.getColors().length != 0) {
            colorBlend.setColors((Color2[])null);
            colorBlend.setPositions((float[])null);
            usesColorBlend = false;
        }
        // Falling side only: the peak (0, dev) sits at index 0, then positions step by 1/255 with
        // factor dev * (s - w) / delta. Here s = ½(1 - erf) at the position, w is that value at 1,
        // and delta is its value at 0 minus w, so factors run from dev at 0 toward 0 at 1. Index
        // 255 is pinned to (1, 0).
        if (half == 0.0f) {
            float _a = (1.0f / 2.0f);
            float _d = 0.5f;
            float _w = (1.0f / 255.0f);
            w = 0.5f * (1.0f - erfApprox(1.0f, _a, _d));
            delta = 0.5f * (1.0f - erfApprox(half, _a, _d)) - w;
            getBlend().getPositions()[0] = half;
            getBlend().getFactors()[0] = dev;
            focus = _w;
            for (int i = 1; i < 255; ++i) {
                getBlend().getPositions()[i] = focus;
                scale = 0.5f * (1.0f - erfApprox(focus, _a, _d));
                getBlend().getFactors()[i] = dev / delta * (scale - w);
                focus += _w;
            }
            getBlend().getPositions()[maxPos - 1] = 1.0f;
            getBlend().getFactors()[maxPos - 1] = 0.0f;
        } else if (half == 1.0f) {
            float _a = (1.0f / 2.0f);
            float _d = 0.5f;
            float _w = (1.0f / 255.0f);
            w = 0.5f * (1.0f + erfApprox(0.0f, _a, _d));
            delta = 0.5f * (1.0f + erfApprox(half, _a, _d)) - w;
            getBlend().getPositions()[0] = 0.0f;
            getBlend().getFactors()[0] = 0.0f;
            focus = _w;
            for (int i = 1; i < 255; ++i) {
                getBlend().getPositions()[i] = focus;
                scale = 0.5f * (1.0f + erfApprox(focus, _a, _d));
                getBlend().getFactors()[i] = dev / delta * (scale - w);
                focus += _w;
            }
            getBlend().getPositions()[maxPos - 1] = half;
            getBlend().getFactors()[maxPos - 1] = dev;
        } else {
            // The rising half uses centre half/2, spread half/4 and step half/255, and w and delta
            // normalise the curve from 0 at position 0 to dev at half. Example: half 0.5 gives
            // centre 0.25, spread 0.125 and a step of about 0.00196.
            int i = 1;
            float _a = half / (2 * 2.0f);
            float _d = half / 2.0f;
            float _w = (half / 255.0f);
            getBlend().getPositions()[0] = 0.0f;
            getBlend().getFactors()[0] = 0.0f;
            w = 0.5f * (1.0f + erfApprox(0.0f, _a, _d));
            delta = 0.5f * (1.0f + erfApprox(half, _a, _d)) - w;
            focus = _w;
            for ( ; i < 255; ++i) {
                getBlend().getPositions()[i] = focus;
                scale = 0.5f * (1.0f + erfApprox(focus, _a, _d));
                getBlend().getFactors()[i] = dev / delta * (scale - w);
                focus += _w;
            }
            // The peak goes at index 255. The falling half then fills indexes 256 to 509 with
            // centre (1 + half)/2, spread (1 - half)/4 and step (1 - half)/255, starting one step
            // past half.
            getBlend().getPositions()[i] = half;
            getBlend().getFactors()[i] = dev;
            ++i;
            _a = (1.0f - half) / (2 * 2.0f);
            _d = (1.0f + half) / 2.0f;
            _w = (1.0f - half) / (255.0f);
            w = 0.5f * (1.0f - erfApprox(1.0f, _a, _d));
            delta = 0.5f * (1.0f - erfApprox(half, _a, _d)) - w;
            focus = half + _w;
            for ( ; i < 510; ++i) {
                getBlend().getPositions()[i] = focus;
                scale = 0.5f * (1.0f - erfApprox(focus, _a, _d));
                getBlend().getFactors()[i] = dev / delta * (scale - w);
                focus += _w;
            }
            // Index 510 closes the profile at (1, 0).
            getBlend().getPositions()[maxPos - 1] = 1.0f;
            getBlend().getFactors()[maxPos - 1] = 0.0f;
        }
        return true;
    }
}
