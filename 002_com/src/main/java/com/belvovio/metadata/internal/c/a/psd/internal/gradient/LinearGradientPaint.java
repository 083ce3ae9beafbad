/*
 * Builds a linear gradient fill from two points or from a rectangle and angle, keeping start and
 * end colors, bounds, an angle and an affine transform, and turns itself into a GammaGradientPaint
 * for drawing. The constructors go through setPoints or setRectangle, which call reset and then
 * updateTransform to rotate and scale the inherited transform around the centre of the bounds.
 * Optional multi-stop colors come from setColorBlend, or from setInterpolation, which expands
 * blend factors into stops through buildColorBlend. Both feed applyColorBlend, which checks the
 * stops and normalizes them. createPaint converts a deep clone, so any writes made during
 * conversion land on the copy.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.gradient;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.InvalidDataException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.color.GammaUtil;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.MatrixUtil;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.PathPoint;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.SystemArray;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.paint.GammaGradientPaint;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.paint.GradientPaintBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PaintBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Point3;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.GenericList;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class LinearGradientPaint extends PaintBase {
    /**
     * Blend factors and their positions; reset puts back a single factor 1 at position 1, and
     * setColorBlend sets this to null.
     */
    private BlendValues interpolation;
    /*
     * Whether the default gamma is applied to the color blend colors.
     */
    private boolean useGamma = false;
    /**
     * Normalized stop list: values are positions from 0 to 1 and points are the colors;
     * createJavaPaint reads it only while hasColorBlend is set.
     */
    private PathBuffer colorBlend;


    /**
     * Picks the cycle mode in createJavaPaint: 1 or 3 reflects, 4 means no cycle, any other value
     * repeats.
     */
    int gradientMode;

    /**
     * Defines gradient bounds
     */
    private RectangleF bounds = new RectangleF();

    /**
     * Specifies whether gradient should be resized to fit to polygon's bounds
     */
    private boolean fitToBounds = false;
    /**
     * Set by applyColorBlend; reset does not clear it, so a later setPoints or setRectangle keeps
     * the flag.
     */
    private boolean hasColorBlend = false;
    /**
     * Set by setInterpolation when more than one position is given; while it is set,
     * createJavaPaint skips gamma on the color blend colors.
     */
    private boolean interpolationDirty = false;
    /**
     * Gradient direction in degrees; setPoints derives it from the points, and setRectangle stores
     * it modulo 360.
     */
    private double angle = 45;
    /**
     * When set, the Java paint reflects whatever gradientMode is.
     */
    private boolean mirrored = false;
    private boolean wrapped = false;
    /**
     * Both points lie on the top edge of the bounds, so the untransformed axis is horizontal and
     * the direction comes only from the transform.
     */
    private PointF startPoint = new PointF(0, 0);
    private PointF endPoint = new PointF(0, 0);
    private Color2 startColor = new Color2();
    private Color2 endColor = new Color2();
    /**
     * Scale factors handed to GammaGradientPaint; createJavaPaint resets them to 1 on the clone
     * whenever it uses blend or interpolation stops.
     */
    float scaleX = 1;
    float scaleY = 1;
    /**
     * Last paint built by createPaint; setColors, applyColorBlend and the constructors null it.
     */
    private GammaGradientPaint cachedPaint = null;

    /**
     * Builds a new paint on every call rather than reusing cachedPaint; the deep clone absorbs the
     * scale and flag writes that createJavaPaint makes.
     */
    @Override
    protected Paint createPaint() {
        cachedPaint = createJavaPaint((LinearGradientPaint) this.deepClone());
        return cachedPaint;
    }

    /**
     * Stops are chosen in this order: a non-empty color blend, then the interpolation while it is
     * dirty, else two stops at 0 and 1 from the start and end colors. Each channel is masked with
     * 0xff so signed byte values become 0 to 255 for java.awt.Color.
     */
    private static GammaGradientPaint createJavaPaint(LinearGradientPaint psdPaint) {
        float[] fractions = new float[]{0, 1};
        Color[] colors = new Color[]{
                new Color(psdPaint.startColor.getR() & 0xff, psdPaint.startColor.getG() & 0xff, psdPaint.startColor.getB() & 0xff, psdPaint.startColor.getA() & 0xff),
                new Color(psdPaint.endColor.getR() & 0xff, psdPaint.endColor.getG() & 0xff, psdPaint.endColor.getB() & 0xff, psdPaint.endColor.getA() & 0xff)
        };
        // Fractions come from the blend positions, one color per blend point; both arrays match in
        // length because applyColorBlend enforces that.
        if (psdPaint.hasColorBlend && (psdPaint.colorBlend.getPoints() != null) && (psdPaint.colorBlend.getPoints().length > 0)) {
            fractions = new float[psdPaint.colorBlend.getValues().length];
            colors = new Color[psdPaint.colorBlend.getPoints().length];
            for (int i = 0; i < psdPaint.colorBlend.getValues().length; i++) {
                fractions[i] = psdPaint.colorBlend.getValues()[i];
            }
            for (int i = 0; i < psdPaint.colorBlend.getPoints().length; i++) {
                Color2 clr;
                // Gamma is applied only when useGamma is on and the blend did not come from
                // setInterpolation.
                if (!psdPaint.interpolationDirty && psdPaint.isUseGamma()) {
                    clr = Color2.fromArgb(GammaUtil.applyDefaultGamma(psdPaint.colorBlend.getPoints()[i].toArgb()));
                } else {
                    clr = psdPaint.colorBlend.getPoints()[i];
                }
                colors[i] = new Color(clr.getR() & 0xff, clr.getG() & 0xff, clr.getB() & 0xff, clr.getA() & 0xff);
            }
            // Clearing interpolationDirty here affects only the clone passed in by createPaint.
            psdPaint.scaleX = 1;
            psdPaint.scaleY = 1;
            psdPaint.interpolationDirty = false;
        } else if (psdPaint.interpolationDirty && (psdPaint.getInterpolation() != null)) {
            fractions = new float[psdPaint.getInterpolation().getPositions().length];
            colors = new Color[psdPaint.getInterpolation().getFactors().length];
            for (int i = 0; i < psdPaint.getInterpolation().getPositions().length; i++) {
                fractions[i] = psdPaint.getInterpolation().getPositions()[i];
            }
            // The factor is applied forward from startColor on odd indexes and backward from
            // endColor on even ones. Both work out to start plus delta times factor before the int
            // cast, e.g. red 0 to 255 at factor 0.3 gives 76 either way.
            boolean even = true;
            float dA = (psdPaint.endColor.getA() & 0xff) - (psdPaint.startColor.getA() & 0xff);
            float dR = (psdPaint.endColor.getR() & 0xff) - (psdPaint.startColor.getR() & 0xff);
            float dG = (psdPaint.endColor.getG() & 0xff) - (psdPaint.startColor.getG() & 0xff);
            float dB = (psdPaint.endColor.getB() & 0xff) - (psdPaint.startColor.getB() & 0xff);
            for (int i = 0; i < psdPaint.getInterpolation().getFactors().length; i++) {
                float factor = psdPaint.getInterpolation().getFactors()[i];
                try {
                    colors[i] = Color2.toAwtColor(!even ? Color2.fromComponents(
                            (int) ((psdPaint.startColor.getA() & 0xff) + (dA * factor)),
                            (int) ((psdPaint.startColor.getR() & 0xff) + (dR * factor)),
                            (int) ((psdPaint.startColor.getG() & 0xff) + (dG * factor)),
                            (int) ((psdPaint.startColor.getB() & 0xff) + (dB * factor))) : Color2.fromComponents(
                            (int) ((psdPaint.endColor.getA() & 0xff) - (dA * (1 - factor))),
                            (int) ((psdPaint.endColor.getR() & 0xff) - (dR * (1 - factor))),
                            (int) ((psdPaint.endColor.getG() & 0xff) - (dG * (1 - factor))),
                            (int) ((psdPaint.endColor.getB() & 0xff) - (dB * (1 - factor)))
                    ));
                } catch (Exception e) {
                }
                even = !even;
            }
            psdPaint.scaleX = 1;
            psdPaint.scaleY = 1;
        }
        // Modes 0 and 2 repeat; the mirrored flag or modes 1 and 3 reflect; mode 4 does not cycle.
        GradientPaintBase.CycleMode cycleMethod = GradientPaintBase.CycleMode.REPEAT;
        if (psdPaint.mirrored || (psdPaint.gradientMode == 1) || (psdPaint.gradientMode == 3)) {
            cycleMethod = GradientPaintBase.CycleMode.REFLECT;
        } else if (psdPaint.gradientMode == 4) {
            cycleMethod = GradientPaintBase.CycleMode.NO_CYCLE;
        }
        // The axis runs between the stored points, and the stored transform, converted to an
        // AffineTransform, rotates and scales it when drawn.
        PointF p0 = psdPaint.startPoint.copy();
        PointF p1 = psdPaint.endPoint.copy();
        return new GammaGradientPaint(p0.getX(), p0.getY(), p1.getX(), p1.getY(),
                fractions, colors, cycleMethod, psdPaint.scaleX, psdPaint.scaleY, psdPaint.useGamma, psdPaint.getTransform().toAffineTransform());
    }

    /**
     * Delegates to a newly built paint, so every context reflects the current state of this
     * gradient.
     */
    @Override
    protected PaintContext createContext4(ColorModel colorModel, Rectangle r, Rectangle2D r2d, AffineTransform xform, RenderingHints hints) {
        return createPaint().createContext(colorModel, r, r2d, xform, hints);
    }


    /**
     * Gets a value indicating whether gradient wrapping is enabled.
     */
    public boolean isWrapped() {
        return this.wrapped;
    }


    /**
     * Resets interpolation to a single full-strength factor.
     */
    private void initInterpolation() {
        // A single factor of 1 at position 1 means the end color is reached fully at the end of
        // the axis.
        this.interpolation = new BlendValues(1);
        this.interpolation.setFactors(new float[]{1});
        this.interpolation.setPositions(new float[]{1});
    }


    /**
     * Compute angle for provided gradient mode.
     *
     * @param mode Gradient mode.
     * @return Angle for provided gradient mode.
     */
    private double angleForMode(int mode) {
        // Mode 1 maps to 90, 2 to 45 and 3 to 135 degrees; mode 0 and any other value give 0.
        switch (mode) {
            case 1:
                return 90;
            case 2:
                return 45;
            case 3:
                return 135;
        }
        return 0;
    }


    /**
     * Resets gradient state to defaults.
     */
    private void reset() {
        // Resets geometry and blend settings only. Colors, points, hasColorBlend,
        // interpolationDirty and the scales keep their values, so callers set those afterwards.
        this.gradientMode = 0;
        setTransform(new AffineMatrix());
        this.bounds = new RectangleF();
        this.useGamma = false;
        this.angle = 45;
        this.fitToBounds = false;
        this.colorBlend = new PathBuffer(0);


        initInterpolation();
    }


    /**
     * updates gradient's _transformMatrix according to setted parameters
     */
    private void updateTransform() {
        /*
         * Rotates and scales the transform around the bounds centre; when fitting to
         * bounds, the mapped corners are projected onto the gradient's perpendicular.
         */

        final int p0 = 0;
        final int p1 = 1;
        final int p2 = 2;

        // Holds the top-left, top-right and bottom-left corners when fitting to bounds.
        Point2D[] e = new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(0, 0), new Point2D.Double(0, 0)};
        Rectangle2D r = new Rectangle2D.Double(getBounds().getX(), getBounds().getY(), getBounds().getWidth(), getBounds().getHeight());
        double rads = (Math.toRadians(angle));
        double cos = Math.cos(rads);
        double sin = Math.sin(rads);
        double vcos = Math.abs(cos);
        double vsin = Math.abs(sin);
        double acx = r.getX() + (r.getWidth() / 2d);
        double acy = r.getY() + (r.getHeight() / 2d);
        // Scales so the rotated axis spans the projection of the rectangle. At angle 0, sx and sy
        // are 1. For a 100 by 50 rectangle at 45 degrees, sx = (70.71 + 35.36) / 100 ≈ 1.06 and sy
        // = (70.71 + 35.36) / 50 ≈ 2.12. A zero width or height divides by zero here.
        double sx = (((vcos * r.getWidth()) + (vsin * r.getHeight())) / r.getWidth());
        double sy = (((vsin * r.getWidth()) + (vcos * r.getHeight())) / r.getHeight());

        // AffineTransform appends each step, so points are moved to the centre, scaled, rotated,
        // then moved back; rotation and scaling pivot on the bounds centre. The result is
        // concatenated onto the current transform, which reset makes identity in the constructors.
        AffineTransform transformMatrix = getTransform().toAffineTransform();
        transformMatrix.translate(acx, acy);
        transformMatrix.rotate(rads);
        transformMatrix.scale(sx, sy);
        transformMatrix.translate(-acx, -acy);
        setTransform(new AffineMatrix(transformMatrix));


        // Axis-aligned angles are skipped because tan would be zero or infinite in the slope
        // below.
        if (fitToBounds && !MatrixUtil.isZero(cos) && !MatrixUtil.isZero(sin)) {
            double s = +1;
            double xRight = r.getX() + (r.getWidth());
            double yBottom = r.getY() + (r.getHeight());
            double m;
            AffineTransform m1 = transformMatrix;
            e[p0].setLocation(r.getX(), r.getY());
            e[p1].setLocation(xRight, r.getY());
            e[p2].setLocation(r.getX(), yBottom);
            // Maps the three corners through the rotated matrix before they are adjusted.
            MatrixUtil.transformPoints(m1, e);
            // Each branch handles one quadrant of the angle. It computes slope m from the aspect
            // ratio and the tangent, then moves each mapped corner along x or y onto the line of
            // slope m through a rectangle corner picked for that quadrant. For a square at 45
            // degrees, m = -1 / (1 × 1) = -1.
            if (sin > 0 && cos > 0) {
                m = (-1d / ((r.getWidth() / r.getHeight()) * Math.tan(rads)));
                e[p0].setLocation(e[p0].getX(), s * (m * (e[p0].getX() - r.getX()) + r.getY()));
                e[p1].setLocation(s * (((e[p1].getY() - (yBottom)) / m) + (xRight)), e[p1].getY());
                e[p2].setLocation(s * (((e[p2].getY() - (r.getY())) / m) + (r.getX())), e[p2].getY());
            } else if (sin > 0 && cos < 0) {
                m = (-1d / ((r.getWidth() / r.getHeight()) * Math.tan(rads - (Math.PI / 2))));
                e[p0].setLocation(s * (((e[p0].getY() - (yBottom)) / m) + (xRight)), e[p0].getY());
                e[p1].setLocation(e[p1].getX(), s * (m * (e[p1].getX() - xRight) + yBottom));
                e[p2].setLocation(e[p2].getX(), s * (m * (e[p2].getX() - r.getX()) + r.getY()));
            } else if (sin < 0 && cos < 0) {
                m = (-1d / ((r.getWidth() / r.getHeight()) * Math.tan(rads)));
                e[p0].setLocation(e[p0].getX(), s * (m * (e[p0].getX() - xRight) + yBottom));
                e[p1].setLocation(s * (((e[p1].getY() - (r.getY())) / m) + (r.getX())), e[p1].getY());
                e[p2].setLocation(s * (((e[p2].getY() - (yBottom)) / m) + (xRight)), e[p2].getY());
            } else {
                m = (-1d / ((r.getWidth() / r.getHeight()) * Math.tan(rads - (3 * Math.PI / 2))));
                e[p0].setLocation(s * (((e[p0].getY() - (r.getY())) / m) + (r.getX())), e[p0].getY());
                e[p1].setLocation(e[p1].getX(), s * (m * (e[p1].getX() - r.getX()) + r.getY()));
                e[p2].setLocation(e[p2].getX(), s * (m * (e[p2].getX() - xRight) + yBottom));
            }
            // Replaces the rotated matrix with one built from the rectangle and the three adjusted
            // corners.
            setTransform(new AffineMatrix((RectangleF) new RectangleF((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight()), new PointF[]{new PointF((float) e[p0].getX(), (float) e[p0].getY()), new PointF((float) e[p1].getX(), (float) e[p1].getY()), new PointF((float) e[p2].getX(), (float) e[p2].getY())}));
        }
    }


    /**
     * Derives bounds and angle from two points, then stores start and end on the top edge of the
     * bounds.
     */
    private void setPoints(PointF point1, PointF point2, Color2 color1, Color2 color2, int mode) {
        boolean negativeX = false;
        boolean negativeY = false;

        // The check runs before reset, so a null point leaves the current state untouched.
        if ((point1 == null) || (point2 == null)) {
            throw new InvalidValueException("Argument of 'point1' or 'point2' is invalid");
        }

        reset();

        // Tolerance for treating the width or height of the point span as zero.
        final double EPS = 0.000009999999747378752;
        this.gradientMode = mode;

        // The ARGB round trip stores new Color2 objects rather than the caller's.
        this.startColor = Color2.fromArgb(color1.toArgb());
        this.endColor = Color2.fromArgb(color2.toArgb());

        this.fitToBounds = false;

        // Normalizes the span to a positive rectangle and records the flipped axes. Example:
        // (10,20) to (0,50) gives x 0, width 10, negativeX, y 20, height 30. The angle is then
        // atan(30/10) ≈ 71.57, and 180 minus that ≈ 108.43 degrees.
        this.bounds.setWidth(point2.getX() - point1.getX());
        this.bounds.setHeight(point2.getY() - point1.getY());

        this.bounds.setX((this.bounds.getWidth()) < 0 ? point2.getX() : point1.getX());
        this.bounds.setY((this.bounds.getHeight()) < 0 ? point2.getY() : point1.getY());

        if ((this.bounds.getWidth()) < 0) {
            this.bounds.setWidth(-(this.bounds.getWidth()));
            negativeX = true;
        }

        if ((this.bounds.getHeight()) < 0) {
            this.bounds.setHeight(-(this.bounds.getHeight()));
            negativeY = true;
        }

        // A flat span becomes a square centred on the line. Example: (0,10) to (100,10) gives
        // bounds x 0, y -40, 100 by 100 at angle 0, or 180 when reversed.
        if ((this.bounds.getHeight()) >= -EPS && (this.bounds.getHeight()) <= EPS) //horizontal gradient
        {
            this.bounds.setHeight(this.bounds.getWidth());
            this.bounds.setY((this.bounds.getY()) - ((this.bounds.getHeight()) / 2));
            this.angle = (negativeX) ? 180 : 0;
        } else if ((this.bounds.getWidth()) >= -EPS && (this.bounds.getWidth()) <= EPS) //vertical gradient
        {
            // Same square expansion for a vertical span, giving 90 degrees, or 270 when the points
            // run upward.
            this.bounds.setWidth(this.bounds.getHeight());
            this.bounds.setX((this.bounds.getX()) - ((this.bounds.getWidth()) / 2));
            this.angle = (negativeY) ? 270 : 90;
        } else {
            // atan of the positive height-to-width ratio gives 0 to 90 degrees; each flipped axis
            // then mirrors it into the matching quadrant.
            double angleInRadians = Math.atan((this.bounds.getHeight()) / (this.bounds.getWidth()));
            double angleInDegrees = (Math.toDegrees(angleInRadians));
            if (negativeX) {
                angleInDegrees = 180 - angleInDegrees;
            }
            if (negativeY) {
                angleInDegrees = 360 - angleInDegrees;
            }
            this.angle = (angleInDegrees);
        }

        // The axis always spans the bounds width along the top edge; updateTransform supplies the
        // real direction.
        this.startPoint.setX(this.bounds.getX());
        this.startPoint.setY(this.bounds.getY());
        this.endPoint.setX((this.bounds.getX()) + (this.bounds.getWidth()));
        this.endPoint.setY(this.bounds.getY());

        updateTransform();
    }

    /**
     * Rectangle form: the caller's angle and fit flag are kept, and the stored bounds are a copy
     * of rect.
     */
    private void setRectangle(RectangleF rect, Color2 color1, Color2 color2, double angle, boolean isFitToBounds, int mode) {
        reset();
        this.gradientMode = mode;

        this.startColor = Color2.fromArgb(color1.toArgb());
        this.endColor = Color2.fromArgb(color2.toArgb());

        // Java's remainder keeps the sign, so 405 becomes 45 and -30 stays -30; NaN becomes 0.
        this.angle = !Double.isNaN(angle) ? (angle % 360) : 0;

        this.fitToBounds = isFitToBounds;

        this.startPoint.setX(rect.getX());
        this.startPoint.setY(rect.getY());
        this.endPoint.setX((rect.getX()) + (rect.getWidth()));
        this.endPoint.setY(rect.getY());
        this.bounds = rect.copy();

        updateTransform();
    }

    /**
     * updateTransform divides by width and height, so either one being zero is rejected; negative
     * sizes pass.
     */
    private void validateRectangle(RectangleF rect) {
        if (rect.getWidth() != 0 && rect.getHeight() != 0) {
            return;
        }

        throw new InvalidValueException("rectangle cannot have width or height equal to 0");
    }

    /**
     * Passes the control points of both path points to setPoints with copied colors and mode 0.
     */
    private LinearGradientPaint(PathPoint point1, PathPoint point2, Color2 color1, Color2 color2) {
        final Point3 point1Anchor = PathPoint.getAnchor(point1);
        final Point3 point2Anchor = PathPoint.getAnchor(point2);
        final Point3 point1Fwd = PathPoint.getForward(point1);
        final Point3 point2Fwd = PathPoint.getForward(point2);
        final PointF cp1 = PathPoint.getControlPoint(point1);
        final PointF cp2 = PathPoint.getControlPoint(point2);


        if (point1Anchor.equals(point2Anchor) == false) {
            setPoints(cp1, cp2, color1.copy(), color2.copy(), 0);
        } else if (point1Fwd.equals(point2Fwd) == false) {
            setPoints(cp1, cp2, color1.copy(), color2.copy(), 0);
        } else {
            setPoints(PathPoint.getControlPoint(point1), PathPoint.getControlPoint(point2), color1.copy(), color2.copy(), 0);
        }
        cachedPaint = null;
    }

    /**
     * Initializes a new instance of the {@link LinearGradientPaint} class with the specified points and colors.
     *
     * @param point1 A {@link PointF} structure that represents the starting point of the linear gradient.
     * @param point2 A {@link PointF} structure that represents the endpoint of the linear gradient.
     * @param color1 A {@link Color2} structure that represents the starting color of the linear gradient.
     * @param color2 A {@link Color2} structure that represents the ending color of the linear gradient.
     */
    public LinearGradientPaint(PointF point1, PointF point2, Color2 color1, Color2 color2) {
        // Wraps the plain points as path points so the private constructor can read their control
        // points.
        this(PathPoint.fromPoint(point1), PathPoint.fromPoint(point2), color1.copy(), color2.copy());
    }


    /**
     * Initializes a new instance of the {@link LinearGradientPaint} class.
     *
     * @param rect          Gradient rectangle.
     * @param color1        Gradient start color.
     * @param color2        Gradient end color.
     * @param angle         Gradient angle.
     * @param isFitToBounds If set to <c>true</c> fit gradient to bounds.
     */
    public LinearGradientPaint(RectangleF rect, Color2 color1, Color2 color2, float angle, boolean isFitToBounds) {
        // Validation runs before setRectangle, so a zero-sized rectangle throws before any field
        // changes.
        validateRectangle(rect);
        setRectangle(rect, color1, color2, angle, isFitToBounds, 0);
    }

    public static LinearGradientPaint create(RectangleF rect, Color2 color1, Color2 color2, int mode) {
        return new LinearGradientPaint(rect, color1, color2, mode);
    }

    /**
     * The mode, checked as 0 to 3, only selects the angle; gradientMode is stored as 0, so the
     * paint repeats unless setMode changes it.
     */
    private LinearGradientPaint(RectangleF rect, Color2 color1, Color2 color2, int mode) {
        if (mode < 0 || mode > 3) {
            throw new InvalidEnumArgumentException("linearGradientMode");
        }
        validateRectangle(rect);
        setRectangle(rect, color1, color2, angleForMode(mode), false, 0);
    }


    /**
     * Gets interpolation settings info
     */
    public BlendValues getInterpolation() {
        // Returns a copy with cloned arrays, so callers cannot change the stored factors; it
        // returns null after setColorBlend.
        if (this.interpolation == null) {
            return null;
        }
        BlendValues returnValue = new BlendValues();
        returnValue.setFactors(this.interpolation.getFactors().clone());
        returnValue.setPositions(this.interpolation.getPositions().clone());
        return returnValue;
    }

    /**
     * Requires equal-length arrays. With more than one position, the first must be 0 and the last
     * 1, within 1e-7 after rounding to 7 places. A single entry is stored without rebuilding the
     * color blend.
     */
    public void setInterpolation(BlendValues value) {
        if (value == null) {
            throw new InvalidDataException("Value of 'value' cannot be null");
        }

        if ((value.getPositions().length) != (value.getFactors().length)) {
            throw new ArgumentException("Requested diapason exceeds array size");
        }

        if ((value.getPositions().length > 1) && ((MathUtil.round((double) MathUtil.abs((value.getPositions()[0]) - 0), 7) > 1.0000000116860974e-07) || (MathUtil.round((double) MathUtil.abs((value.getPositions()[value.getPositions().length - 1]) - 1), 7) > 1.0000000116860974e-07))) {
            throw new InvalidValueException("Parameter's value is invalid");
        }
        // Stores copies of the arrays, so later edits to value have no effect here.
        BlendValues copy = new BlendValues();
        copy.setFactors(value.getFactors().clone());
        copy.setPositions(value.getPositions().clone());
        interpolation = copy;
        // Multi-entry interpolation is turned into color stops from the current start and end
        // colors, and these replace any earlier color blend.
        if (interpolation.getPositions().length > 1) {
            interpolationDirty = true;
            applyColorBlend(buildColorBlend());
        }
    }

    /**
     * Expands a factor curve into hard-edged stops. The whole part of a factor counts full
     * start-to-end ramps crossed; the fractional part mixes c1 toward c2. Example: positions {0,1}
     * and factors {0,1} give stops at 0, 1, 1, 1 with colors c1, c2, c1, c2; factors {0,2} add a
     * jump at 0.5.
     */
    private PathBuffer buildColorBlend() {
        BlendValues interpolation = getInterpolation();
        Color2 c1 = getColors()[0];
        Color2 c2 = getColors()[1];
        float[] mapFactors = interpolation.getPositions();
        float[] mapValues = interpolation.getFactors();

        PathBuffer remapped = new PathBuffer();
        GenericList<Color2> colStops = new GenericList<>();
        GenericList<Float> posStops = new GenericList<>();

        // Channel differences from start to end, used for the fractional mixes.
        int dA = (c2.getA() & 0xff) - (c1.getA() & 0xff);
        int dR = (c2.getR() & 0xff) - (c1.getR() & 0xff);
        int dG = (c2.getG() & 0xff) - (c1.getG() & 0xff);
        int dB = (c2.getB() & 0xff) - (c1.getB() & 0xff);

        // Each pass handles one segment between neighbouring positions and adds its opening stop,
        // any jump stops, and its closing stop.
        for (int i = 1; i < mapValues.length; i++) {
            float p1 = mapFactors[i - 1];
            float p2 = mapFactors[i];
            float v1 = mapValues[i - 1];
            float v2 = mapValues[i];

            // A negative factor in any segment aborts the rebuild with an exception.
            if ((v1 < 0) || (v2 < 0)) {
                throw new UnsupportedFeatureException("Support for factors < 0 is not implemented now");
            }

            // The fractional part decides whether the segment ends are mixed colors or pure c1 or
            // c2.
            float v1frac = v1 - (int) v1;
            float v2frac = v2 - (int) v2;

            // Inserting fading stop to pre-existing range
            if (v1frac > 0) {
                // A mixed stop is c1 plus the channel delta times the fraction, truncated per
                // channel.
                posStops.add(p1);
                colStops.add(Color2.fromComponents(
                        (c1.getA() & 0xff) + (int) (dA * v1frac),
                        (c1.getR() & 0xff) + (int) (dR * v1frac),
                        (c1.getG() & 0xff) + (int) (dG * v1frac),
                        (c1.getB() & 0xff) + (int) (dB * v1frac)
                ));
            } else {
                posStops.add(p1);
                // Rising factors start on c1. Equal factors start on c1 only when both are 0, so a
                // flat segment at 0 stays c1 and one at 1 stays c2.
                colStops.add(v1 < v2 || (v1 == v2 && v1 == 0) ? c1 : c2);
            }

            // step is the position distance covered by one whole unit of factor change.
            float dV = (v2 - v1);
            float dP = p2 - p1;
            float lastPos = p1;

            // Each whole unit crossed adds two stops at the same position, jumping from the end
            // color back to the start color, or the reverse when falling. A fractional start moves
            // the first crossing earlier by its share of a step.
            if (MathUtil.abs(dV) >= 1) {
                float step = dP / Math.abs(dV);
                float preamble = 0;
                if (v1frac > 0) {
                    if (dV > 0) {
                        lastPos -= (step * v1frac);
                    } else {
                        lastPos -= (step * (1 - v1frac));
                    }
                }
                for (int j = 0; j < (int) Math.abs(dV); j++) {
                    lastPos += step;
                    posStops.add(lastPos);
                    colStops.add(dV > 0 ? c2 : c1);
                    posStops.add(lastPos);
                    colStops.add(dV > 0 ? c1 : c2);
                }
            } else if ((v1 != 0) && (v1 != 1) && (((int) v1) != ((int) v2))) {
                float step = dP / Math.abs(dV);
                float preamble = 0;
                if (v1frac > 0) {
                    if (dV > 0) {
                        lastPos -= (step * v1frac);
                    } else {
                        lastPos -= (step * (1 - v1frac));
                    }
                }
                lastPos += step;
                posStops.add(lastPos);
                colStops.add(dV > 0 ? c2 : c1);
                posStops.add(lastPos);
                colStops.add(dV > 0 ? c1 : c2);
            }

            // Fading out again to post-existing range
            if (v2frac > 0) {
                // The closing stop mirrors the opening rule: a fractional end mixes from c1,
                // otherwise c2 when rising or level above 0.
                posStops.add(p2);
                colStops.add(Color2.fromComponents(
                        (c1.getA() & 0xff) + (int) (dA * v2frac),
                        (c1.getR() & 0xff) + (int) (dR * v2frac),
                        (c1.getG() & 0xff) + (int) (dG * v2frac),
                        (c1.getB() & 0xff) + (int) (dB * v2frac)
                ));
            } else {
                posStops.add(p2);
                colStops.add(v1 < v2 || (v1 == v2 && v1 != 0) ? c2 : c1);
            }
        }
        // Unboxes the collected positions; colors and positions stay pairwise aligned because
        // every step adds one of each.
        float[] fposStops = new float[posStops.size()];
        for (int i = 0; i < fposStops.length; i++) {
            fposStops[i] = posStops.get_Item(i);
        }
        remapped.setValues(fposStops);
        remapped.setPoints(colStops.toArray(new Color2[0]));
        return remapped;
    }

    /**
     * Gets whether the default gamma is applied to the color blend colors.
     */
    public boolean isUseGamma() {
        return useGamma;
    }

    /**
     * The flag controls gamma on blend colors in createJavaPaint and is also passed to
     * GammaGradientPaint.
     */
    public void setUseGamma(boolean value) {
        this.useGamma = value;
    }

    /**
     * applyColorBlend runs first, so a rejected value leaves the interpolation as it was; on
     * success, getInterpolation returns null.
     */
    public void setColorBlend(PathBuffer value) {
        applyColorBlend(value);
        interpolation = null;
    }

    /**
     * Requires non-null input with at least two colors, matching array lengths, and a first
     * position of 0 and last of 1, each within 1e-7 after rounding.
     */
    private void applyColorBlend(PathBuffer value) {
        if (value == null) {
            throw new InvalidValueException("ColorBlend value can not be null");
        }
        if (value.getPoints().length < 2) {
            throw new InvalidValueException("ColorBlend's colors array length can not be less than 2");
        }

        if (value.getPoints().length != value.getValues().length) {
            throw new InvalidValueException("ColorBlend's positions and colors arrays must have the same length");
        }

        if (MathUtil.round((double) MathUtil.abs((value.getValues()[0]) - 0), 7) > 1.0000000116860974e-07) {
            throw new InvalidValueException("The ColorBlend's first position value must be equal to 0.0 (but have " + value.getValues()[0] + ")");
        }

        if (MathUtil.round((double) MathUtil.abs((value.getValues()[value.getValues().length - 1]) - 1), 7) > 1.0000000116860974e-07) {
            throw new InvalidValueException("The ColorBlend's last position value must be equal to 1.0");
        }
        // Stores the normalized form and clears the cached paint so the next createPaint uses it.
        colorBlend = normalizeColorBlend(value);
        hasColorBlend = true;
        cachedPaint = null;
    }

    /**
     * Two passes: the first drops stops that fall back behind the running highest position, and
     * the second rewrites the remaining decreases and any position above 1. The input is never
     * changed; new arrays are filled and trimmed at the end.
     */
    private PathBuffer normalizeColorBlend(PathBuffer colorBlend) {
        Color2[] cuttedColors;
        float[] cuttedValues;

        Color2[] Points = colorBlend.getPoints();
        float[] Values = colorBlend.getValues();
        Color2[] colorsNorm = new Color2[Points.length];
        float[] positionsNorm = new float[Values.length];
        colorsNorm[0] = Points[0];
        positionsNorm[0] = Values[0];
        /* step 1: drop points that fall back below the running maximum position */
        int countPointsNorm = 1;
        {
            // Running maximum of the positions seen so far.
            float prevPos = Values[0];

            for (int i = 1; i < Points.length; i++) {
                // The first position above 1 is kept so step 2 can clamp it, and scanning stops
                // there.
                if (Values[i] > 1) {
                    colorsNorm[countPointsNorm] = Points[i];
                    positionsNorm[countPointsNorm] = Values[i];
                    countPointsNorm++;
                    break;
                }
                if (Values[i] > prevPos) {
                    prevPos = Values[i];
                }
                // A stop behind the maximum is dropped only when the next one is also behind it;
                // the last stop behind it is kept so step 2 can interpolate from it.
                if ((Values[i] < prevPos) && (i + 1 < Points.length) && (Values[i + 1] < prevPos)) {
                    continue;
                }
                colorsNorm[countPointsNorm] = Points[i];
                positionsNorm[countPointsNorm] = Values[i];
                countPointsNorm++;
            }

            cuttedColors = colorsNorm;
            cuttedValues = positionsNorm;
        }
        /* end of step 1. */
        /* step 2: interpolate decreasing positions and clamp the blend to 1 */
        Color2[] Points2 = cuttedColors;
        // Step 2 refills the output from index 0 with the count kept in step 1.
        float[] Values2 = cuttedValues;
        final Color2[] Colors2 = new Color2[countPointsNorm];
        final float[] Values3 = new float[countPointsNorm];
        countPointsNorm = 0;

        for (int i = 0; i < Colors2.length; i++) {
            if (i == 0) {
                Values3[countPointsNorm] = Values2[i];
                Colors2[countPointsNorm] = Points2[i];
                countPointsNorm++;
                continue;
            }
            // Stops that do not go back are copied unchanged unless they pass 1.
            if (!(Values2[i] < Values2[i - 1])) {
                if (!(Values2[i] > 1)) {
                    Values3[countPointsNorm] = Values2[i];
                    Colors2[countPointsNorm] = Points2[i];
                    countPointsNorm++;
                    continue;
                } else {
                    // A stop past 1 becomes a stop at exactly 1 with its color found along the
                    // line from the previous stop. Example: red 0 at 0.8 to red 200 at 1.2 gives
                    // factor (1 - 0.8) / (1.2 - 0.8) = 0.5, so red 100 at position 1. Later stops
                    // are discarded.
                    Values3[countPointsNorm] = 1;
                    Color2 bringColor = Points2[i - 1].copy();
                    Color2 boundColor = Points2[i].copy();
                    float bringPosition = Values2[i - 1];
                    float boundPosition = Values2[i];
                    int dA, dR, dG, dB;
                    dA = (boundColor.getA() & 0xff) - (bringColor.getA() & 0xff);
                    dR = (boundColor.getR() & 0xff) - (bringColor.getR() & 0xff);
                    dG = (boundColor.getG() & 0xff) - (bringColor.getG() & 0xff);
                    dB = (boundColor.getB() & 0xff) - (bringColor.getB() & 0xff);
                    Values3[countPointsNorm] = 1;
                    float factor = (1 - bringPosition) / (boundPosition - bringPosition);
                    Colors2[countPointsNorm] = Color2.fromComponents(
                            (bringColor.getA() & 0xff) + (int) (dA * factor),
                            (bringColor.getR() & 0xff) + (int) (dR * factor),
                            (bringColor.getG() & 0xff) + (int) (dG * factor),
                            (bringColor.getB() & 0xff) + (int) (dB * factor)
                    );
                    countPointsNorm++;
                    break; // Finishing blend -- following values are beyond range;
                }
            } else /* Values2[i] < Values2[i - 1] */ {
                // A drop is replaced by a stop at the previous position. If no later stop rises
                // above that position, the last index and position 1 are used.
                float bringPosition = 1f;
                int bringIndex = Colors2.length - 1;
                int boundIndex = i;
                float boundPosition = Values2[i];
                /* find bound */
                for (int j = i; j < Colors2.length; j++) {
                    // The first later stop above the previous position is the far end of the
                    // interpolation.
                    if (Values2[j] > Values2[i - 1]) {
                        bringPosition = Values2[j];
                        bringIndex = j;
                        break;
                    }
                }
                boundPosition = Values2[boundIndex];
                /* bring distance to the range[0, 1] */
                bringPosition = (Values2[i - 1] - boundPosition) / (bringPosition - boundPosition);
                // Example: positions 0, 0.6, 0.4, 0.8 at i = 2 give a fraction of (0.6 - 0.4) /
                // (0.8 - 0.4) = 0.5. The new stop sits at 0.6, halfway in color from the 0.4 stop
                // to the 0.8 stop.
                int dA, dR, dG, dB;
                dA = (Points2[bringIndex].getA() & 0xff) - (Points2[boundIndex].getA() & 0xff);
                dR = (Points2[bringIndex].getR() & 0xff) - (Points2[boundIndex].getR() & 0xff);
                dG = (Points2[bringIndex].getG() & 0xff) - (Points2[boundIndex].getG() & 0xff);
                dB = (Points2[bringIndex].getB() & 0xff) - (Points2[boundIndex].getB() & 0xff);
                Values3[countPointsNorm] = Values2[i - 1];
                Colors2[countPointsNorm] = Color2.fromComponents(
                        (Points2[boundIndex].getA() & 0xff) + (int) (dA * bringPosition),
                        (Points2[boundIndex].getR() & 0xff) + (int) (dR * bringPosition),
                        (Points2[boundIndex].getG() & 0xff) + (int) (dG * bringPosition),
                        (Points2[boundIndex].getB() & 0xff) + (int) (dB * bringPosition)
                );
                countPointsNorm++;
            }
        } /* end of step 2 */
        /* trim (Colors2, Values3) to the used length */
        PathBuffer colorBlendNorm = new PathBuffer(countPointsNorm);
        // Copies only the used prefix, since breaks and drops can leave the arrays shorter than
        // allocated.
        Color2[] Colors3 = new Color2[countPointsNorm];
        float[] Values4 = new float[countPointsNorm];

        SystemArray.copyElements(Colors2, Colors3, countPointsNorm);
        System.arraycopy(Values3, 0, Values4, 0, countPointsNorm);

        colorBlendNorm.setPoints(Colors3);
        colorBlendNorm.setValues(Values4);

        return colorBlendNorm;
    }

    /**
     * Gets gradient interpolation colors
     */
    public Color2[] getColors() {
        // Returns two new Color2 objects, so changing them does not alter the gradient.
        Color2[] colors = new Color2[]{new Color2(), new Color2()};
        startColor.copyTo(colors[0]);
        endColor.copyTo(colors[1]);
        return colors;
    }

    /**
     * Reads only the first two entries; a shorter array throws an index exception. A color blend
     * already built by setInterpolation keeps the colors it was built from.
     */
    public void setColors(Color2[] value) {
        if (value == null) {
            throw new ArgumentNullException("colors");
        }

        this.startColor = Color2.fromArgb(value[0].toArgb());
        this.endColor = Color2.fromArgb(value[1].toArgb());
        cachedPaint = null;
    }

    /**
     * Container of bounds values of gradient
     */
    public RectangleF getBounds() {
        // Returns the field itself rather than a copy.
        return this.bounds;
    }

    /**
     * The transform is stored by the base class through getTransform0 and setTransform0.
     */
    public AffineMatrix getTransform() {
        return getTransform0();
    }

    public void setTransform(AffineMatrix value) {
        setTransform0(value);
    }


    /**
     * Mode 4 is rejected before the range check, so only 0 to 3 are accepted here.
     */
    public void setMode(int value) {
        if (value == 4) {
            throw new InvalidValueException("Argument 'value' is invalid");
        }

        if (value < 0 || value > 4) {
            throw new InvalidEnumArgumentException("value");
        }
        this.gradientMode = value;
    }

    @Override
    public Object deepClone() {
        LinearGradientPaint cloned = (LinearGradientPaint) memberwiseClone();
        if (cloned.cachedPaint != null) {
            cloned.cachedPaint = null;
        }
        if (this.colorBlend != null) {
            cloned.colorBlend = new PathBuffer();
            if (this.colorBlend.getPoints() != null) {
                cloned.colorBlend.setPoints(this.colorBlend.getPoints().clone());
            }
            if (this.colorBlend.getValues() != null) {
                cloned.colorBlend.setValues(this.colorBlend.getValues().clone());
            }
        }
        if (this.interpolation != null) {
            cloned.interpolation = new BlendValues();
            if (this.interpolation.getFactors() != null) {
                cloned.interpolation.setFactors(this.interpolation.getFactors().clone());
            }
            if (this.interpolation.getPositions() != null) {
                cloned.interpolation.setPositions(this.interpolation.getPositions().clone());
            }
        }
        // setColors gives the clone its own start and end Color2 objects through the ARGB round
        // trip.
        cloned.setColors(this.getColors().clone());
        cloned.angle = this.angle;
        cloned.fitToBounds = this.fitToBounds;
        cloned.bounds = this.bounds.copy();
        cloned.hasColorBlend = this.hasColorBlend;
        cloned.scaleX = this.scaleX;
        cloned.scaleY = this.scaleY;
        cloned.useGamma = this.useGamma;
        cloned.gradientMode = this.gradientMode;
        cloned.startPoint = this.startPoint.copy();
        cloned.endPoint = this.endPoint.copy();
        return cloned;
    }
}
