/*
 * Builds a linear-gradient paint from two colors and either two points or a rectangle with an
 * angle. Optional blend factors or explicit color stops can reshape it. Constructors go through
 * initPoints or initRectangle, which reset state, store the colors and a horizontal axis along the
 * rectangle's top edge, and call updateTransform to fold the angle into the brush transform.
 * setBlend, setBlendFactors and setBellBlend fill the blend field, while setInterpolationColors
 * and multi-entry setBlend go through setColorBlend, which simplifies the stops and sets
 * hasColorBlend. At paint time getPaint deep-clones the brush and buildPaint turns the clone into
 * a MultiStopPaint, preferring color stops over blend factors.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.TransformablePaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.IntPoint2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paint.MultiStopPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.paint.WrapMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.MatrixMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PathPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class LinearGradientBrush extends TransformablePaint {
    /**
     * Rebuilds the paint on every call and keeps it in cachedPaint. The clone is what reaches
     * buildPaint because that method may overwrite scaleX, scaleY and useBlend on the brush it is
     * given, and those writes must not land on this instance.
     */
    @Override
    protected Paint getPaint() {
        cachedPaint = buildPaint((LinearGradientBrush) this.deepClone());
        return cachedPaint;
    }

    /**
     * Stops come from the color stops if present, else from the blend factors, else from the two
     * plain colors at 0 and 1. Wrap mode, axis points, gamma flag and transform are carried into
     * the MultiStopPaint. Each channel is masked with 0xff so it lands in 0..255 for
     * java.awt.Color.
     */
    private static MultiStopPaint buildPaint(LinearGradientBrush brush) {
        float[] fractions = new float[]{0, 1};
        Color[] colors = new Color[]{new Color(brush.startColor.getRed() & 0xff, brush.startColor.getGreen() & 0xff, brush.startColor.getBlue() & 0xff, brush.startColor.getAlpha() & 0xff),
                new Color(brush.endColor.getRed() & 0xff, brush.endColor.getGreen() & 0xff, brush.endColor.getBlue() & 0xff, brush.endColor.getAlpha() & 0xff)};

        // Color stops are checked first, and setBlend with more than one entry also produces color
        // stops, so after such a call this branch runs rather than the factor branch.
        if (brush.hasColorBlend && brush.colorBlend.colors() != null && brush.colorBlend.colors().length > 0) {

            fractions = new float[brush.colorBlend.positions().length];
            colors = new Color[brush.colorBlend.colors().length];
            for (int i = 0; i < brush.colorBlend.positions().length; i++) {
                fractions[i] = brush.colorBlend.positions()[i];
            }
            for (int i = 0; i < brush.colorBlend.colors().length; i++) {
                Color2 answer;
                // Gamma is applied to stop colors only while useBlend is false, so stops derived
                // from blend factors, or set after an earlier blend call left useBlend true, are
                // used as they are.
                if (!brush.useBlend && brush.isGammaCorrection()) {
                    answer = (Color2.fromArgb(ColorMath.applyGamma(brush.colorBlend.colors()[i].toArgb())));
                } else {
                    answer = brush.colorBlend.colors()[i];
                }
                colors[i] = new Color(answer.getRed() & 0xff, answer.getGreen() & 0xff, answer.getBlue() & 0xff, answer.getAlpha() & 0xff);
            }
            // These writes hit the clone made in getPaint, forcing unit scale and turning off the
            // factor flag for this paint only.
            brush.scaleX = 1;
            brush.scaleY = 1;
            brush.useBlend = false;
        } else if (brush.useBlend && brush.getBlend() != null) {
            fractions = new float[brush.getBlend().positions().length];
            colors = new Color[brush.getBlend().values().length];
            for (int i = 0; i < brush.getBlend().positions().length; i++) {
                fractions[i] = brush.getBlend().positions()[i];
            }
            // The loop alternates between interpolating forward from the start color and backward
            // from the end color. Both give start + diff·fr before the int cast: start red 0, end
            // red 200, fr 0.25 gives 0 + 50 = 50 one way and 200 − 200·0.75 = 50 the other.
            boolean multiply = false;
            // Channel differences can be negative, for example start alpha 255 and end alpha 0
            // gives −255.
            float a = (brush.endColor.getAlpha() & 0xff) - (brush.startColor.getAlpha() & 0xff);
            float r = (brush.endColor.getRed() & 0xff) - (brush.startColor.getRed() & 0xff);
            float g = (brush.endColor.getGreen() & 0xff) - (brush.startColor.getGreen() & 0xff);
            float b = (brush.endColor.getBlue() & 0xff) - (brush.startColor.getBlue() & 0xff);
            for (int i = 0; i < brush.getBlend().values().length; i++) {
                float fr = brush.getBlend().values()[i];
                try {
                    colors[i] = Color2.toAwtColor(multiply ? Color2.fromArgb((int) ((brush.startColor.getAlpha() & 0xff) + a * fr), (int) ((brush.startColor.getRed() & 0xff) + r * fr), (int) ((brush.startColor.getGreen() & 0xff) + g * fr), (int) ((brush.startColor.getBlue() & 0xff) + b * fr))
                            : Color2.fromArgb((int) ((brush.endColor.getAlpha() & 0xff) - a * (1 - fr)), (int) ((brush.endColor.getRed() & 0xff) - r * (1 - fr)), (int) ((brush.endColor.getGreen() & 0xff) - g * (1 - fr)), (int) ((brush.endColor.getBlue() & 0xff) - b * (1 - fr))));
                } catch (Exception e) {
                }

                multiply = !multiply;
            }
            brush.scaleX = 1;
            brush.scaleY = 1;
        }
        // Mapping: the reflected flag or wrap mode 1 or 3 gives REFLECT, 4 gives NO_CYCLE, and 0,
        // 2 or any other value gives REPEAT.
        WrapMode.Mode mode = WrapMode.Mode.REPEAT;
        if (brush.reflected || brush.wrapMode == 1 || brush.wrapMode == 3) {
            mode = WrapMode.Mode.REFLECT;
        } else if (brush.wrapMode == 4) {
            mode = WrapMode.Mode.NO_CYCLE;
        }
        FloatPoint start = brush.startPoint.copy();
        FloatPoint end = brush.endPoint.copy();
        // The axis runs between the untransformed start and end points; the brush transform from
        // updateTransform and later transform calls places it in user space.
        return new MultiStopPaint(start.getX(), start.getY(), end.getX(), end.getY(), fractions, colors,
                mode, brush.scaleX, brush.scaleY,
                brush.gammaCorrection,
                brush.getTransformMatrix().getAffineTransform());
    }

    /**
     * Each context comes from a freshly built paint, so changes made to the brush since the last
     * call are picked up.
     */
    @Override
    protected PaintContext createPaintContext(ColorModel model, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        return getPaint().createContext(model, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Passed to MultiStopPaint and, for directly set color stops, applied to each stop color
     * through ColorMath.applyGamma.
     */
    private boolean gammaCorrection = false;
    /**
     * Wrap mode code read by buildPaint; the constructors store 0 and setWrapMode accepts 0..3.
     */
    int wrapMode;
    /**
     * Bounding rectangle of the gradient; updateTransform takes its center, width and height from
     * here.
     */
    private RectangleF2 rectangle = new RectangleF2();
    /**
     * When true and the angle is not axis-aligned, updateTransform replaces the rotated transform
     * with one built from three adjusted corner points.
     */
    private boolean mirrored = false;
    /**
     * Set by setColorBlend once stops are stored, and cleared when a linear or bell blend is
     * built.
     */
    private boolean hasColorBlend = false;
    /**
     * Set by multi-entry setBlend, setBlendFactors and setBellBlend; it lets buildPaint use the
     * factors and keeps gamma off color stops.
     */
    private boolean useBlend = false;
    private static final double DEFAULT_ANGLE = 45.0;
    /**
     * Holds stops already passed through simplifyColorBlend.
     */
    private GradientStops colorBlend;
    /**
     * Stored swapped: its positions array holds the factors and its values array holds the
     * positions; getBlend swaps them back for callers.
     */
    private BlendFactors blend;
    /**
     * Gradient direction in degrees, read by updateTransform.
     */
    private double angle = DEFAULT_ANGLE;
    /**
     * Forces REFLECT wrapping in buildPaint whatever wrapMode holds; setReflected is what turns it
     * on.
     */
    private boolean reflected = false;
    void setScaled() {
        this.scaled = true;
    }
    public boolean isScaled() {
        return scaled;
    }
    private boolean scaled = false;
    void setReflected() {
        this.reflected = true;
    }
    /**
     * A one-entry blend with position 1 and factor 1; the same value sits in both arrays, so the
     * swapped storage makes no difference here.
     */
    private void resetBlend() {
        this.blend = new BlendFactors(1);
        this.blend.positions(new float[]{1});
        this.blend.values(new float[]{1});
    }

    /**
     * Maps mode codes to angles: 0 gives 0°, 1 gives 90°, 2 gives 45°, 3 gives 135°; both callers
     * reject codes outside 0..3 first.
     */
    private double angleFromMode(int linearGradientMode) {
        switch (linearGradientMode) {
            case 1:
                return 90.0;
            case 2:
                return 45.0;
            case 3:
                return 135.0;
            default:
                return 0.0;
        }
    }

    /**
     * Both init methods call this first, so updateTransform composes onto a new Matrix2 and later
     * edits go to a new rectangle object. It leaves the colors and the hasColorBlend, useBlend and
     * reflected flags untouched.
     */
    private void resetState() {
        wrapMode = 0;
        this.setTransformMatrix(new Matrix2());
        rectangle = new RectangleF2();
        gammaCorrection = false;
        angle = DEFAULT_ANGLE;
        mirrored = false;
        colorBlend = new GradientStops(0);
        resetBlend();
    }

    /**
     * Around the rectangle center, rotates by angle and scales by w and h. The axis laid along the
     * top edge then stretches to the rectangle's extent in the rotated direction.
     */
    private void updateTransform() {
        Point2D[] points = new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(0, 0), new Point2D.Double(0, 0)};
        Rectangle2D rec = new Rectangle2D.Double(getRectangle().getX(), getRectangle().getY(), getRectangle().getWidth(), getRectangle().getHeight());
        double ang = Math.toRadians(angle);
        double ac = Math.cos(ang);
        double as = Math.sin(ang);
        double adx = Math.abs(ac);
        double ady = Math.abs(as);
        double cx = rec.getX() + rec.getWidth() / 2D;
        double cy = rec.getY() + rec.getHeight() / 2D;
        // Example: a 100×100 square at 45° has |cos| = |sin| ≈ 0.7071, so w = h = (70.71 + 70.71)
        // / 100 ≈ 1.414; at 0° both are 1 and only a rotation by 0 remains.
        double w = (rec.getWidth() * adx + rec.getHeight() * ady) / rec.getWidth();
        double h = (rec.getWidth() * ady + rec.getHeight() * adx) / rec.getHeight();
        // The operations below are concatenated onto whatever transform is current, which right
        // after resetState is a new Matrix2.
        AffineTransform transform = getTransformMatrix().getAffineTransform();
        // The translate, rotate, scale, translate-back order pivots about (cx, cy); without the
        // outer translations the rotation and scaling would act about the origin.
        transform.translate(cx, cy);
        transform.rotate(ang);
        transform.scale(w, h);
        transform.translate(-cx, -cy);
        this.setTransformMatrix(new Matrix2(transform));
        // Runs only for angles whose sine and cosine are both away from zero; at 0°, 90°, 180° or
        // 270° the plain rotated transform stays.
        if (mirrored && !MatrixMath.isNearZero(ac) && !MatrixMath.isNearZero(as)) {
            AffineTransform matrix = transform;
            double right = rec.getX() + rec.getWidth();
            double bottom = rec.getY() + rec.getHeight();
            // Top-left, top-right and bottom-left corners, mapped through the rotated transform
            // just built.
            points[0].setLocation(rec.getX(), rec.getY());
            points[1].setLocation(right, rec.getY());
            points[2].setLocation(rec.getX(), bottom);
            MatrixMath.transformPoints(matrix, points);
            // The sign tests pick the angle's quadrant. Each branch slides the mapped corners
            // along x or y onto a line of the computed slope through a rectangle corner. The
            // second and fourth quadrants shift the tangent's argument by 90° or 270°.
            if (as > 0 && ac > 0) {
                // Example: a 200×100 rectangle at 45° has tan = 1, so slope = −1 / (2·1) = −0.5.
                double slope = -1 / (rec.getWidth() / rec.getHeight() * Math.tan(ang));
                points[0].setLocation(points[0].getX(), slope * (points[0].getX() - rec.getX()) + rec.getY());
                points[1].setLocation((points[1].getY() - bottom) / slope + right, points[1].getY());
                points[2].setLocation((points[2].getY() - rec.getY()) / slope + rec.getX(), points[2].getY());
            } else if (as > 0 && ac < 0) {
                double slope = -1 / (rec.getWidth() / rec.getHeight() * Math.tan(ang - Math.PI / 2D));
                points[0].setLocation((points[0].getY() - bottom) / slope + right, points[0].getY());
                points[1].setLocation(points[1].getX(), slope * (points[1].getX() - right) + bottom);
                points[2].setLocation(points[2].getX(), slope * (points[2].getX() - rec.getX()) + rec.getY());
            } else if (as < 0 && ac < 0) {
                double slope = -1 / (rec.getWidth() / rec.getHeight() * Math.tan(ang));
                points[0].setLocation(points[0].getX(), slope * (points[0].getX() - right) + bottom);
                points[1].setLocation((points[1].getY() - rec.getY()) / slope + rec.getX(), points[1].getY());
                points[2].setLocation((points[2].getY() - bottom) / slope + right, points[2].getY());
            } else {
                double slope = -1 / (rec.getWidth() / rec.getHeight() * Math.tan(ang - (3 * Math.PI / 2D)));
                points[0].setLocation((points[0].getY() - rec.getY()) / slope + rec.getX(), points[0].getY());
                points[1].setLocation(points[1].getX(), slope * (points[1].getX() - rec.getX()) + rec.getY());
                points[2].setLocation(points[2].getX(), slope * (points[2].getX() - right) + bottom);
            }
            // This transform is built from the rectangle and the three adjusted points and
            // replaces the rotated one set above.
            this.setTransformMatrix(new Matrix2(new RectangleF2((float) rec.getX(), (float) rec.getY(), (float) rec.getWidth(), (float) rec.getHeight()), new FloatPoint[]{new FloatPoint((float) points[0].getX(), (float) points[0].getY()),
                    new FloatPoint((float) points[1].getX(), (float) points[1].getY()),
                    new FloatPoint((float) points[2].getX(), (float) points[2].getY())}));
        }
    }

    /**
     * The bounding box of the two points becomes the rectangle and the direction from point1 to
     * point2 becomes the angle. A pair that is horizontal or vertical within EPSILON is widened to
     * a square centered on the line.
     */
    private void initPoints(FloatPoint point1, FloatPoint point2, Color2 color1, Color2 color2, int wrapMode) {
        boolean xdiff = false;
        boolean ydiff = false;
        // Null points are rejected before any field changes.
        if (point1 == null || point2 == null) {
            throw new ArgumentException("Argument of 'point1' or 'point2' is invalid");
        }
        // resetState has to run before the assignments below because it sets wrapMode back to 0
        // and installs a new rectangle.
        resetState();
        double EPSILON = 0.00001f;
        this.wrapMode = wrapMode;
        startColor = Color2.fromArgb(color1.toArgb());
        endColor = Color2.fromArgb(color2.toArgb());
        mirrored = false;
        // Signed differences come first; the smaller coordinate becomes the origin and the sign is
        // kept in xdiff and ydiff. Example: point1 (10, 0) and point2 (0, 10) give width −10, so x
        // = 0, width 10 and xdiff true.
        rectangle.setWidth(point2.getX() - point1.getX());
        rectangle.setHeight(point2.getY() - point1.getY());
        rectangle.setX(rectangle.getWidth() < 0 ? point2.getX() : point1.getX());
        rectangle.setY(rectangle.getHeight() < 0 ? point2.getY() : point1.getY());
        if (rectangle.getWidth() < 0) {
            rectangle.setWidth(-rectangle.getWidth());
            xdiff = true;
        }
        if (rectangle.getHeight() < 0) {
            rectangle.setHeight(-rectangle.getHeight());
            ydiff = true;
        }
        // Example: (0, 5) to (20, 5) has height 0, so the rectangle becomes (0, −5, 20, 20) with
        // angle 0; the reversed pair gives 180.
        if (rectangle.getHeight() >= -EPSILON && rectangle.getHeight() <= EPSILON) {
            rectangle.setHeight(rectangle.getWidth());
            rectangle.setY(rectangle.getY() - rectangle.getHeight() / 2f);
            angle = xdiff ? 180.0 : 0.0;
        } else if (rectangle.getWidth() >= -EPSILON && rectangle.getWidth() <= EPSILON) {
            rectangle.setWidth(rectangle.getHeight());
            rectangle.setX(rectangle.getX() - rectangle.getWidth() / 2f);
            angle = ydiff ? 270.0 : 90.0;
        } else {
            // atan gives the first-quadrant angle, which is reflected for leftward (180 − a) and
            // upward (360 − a) directions. Example: (0, 0) to (10, −10) gives 45, turned into 315
            // by ydiff; (10, 10) to (0, 0) gives 45, then 135, then 225.
            double angle1 = Math.toDegrees(Math.atan(rectangle.getHeight() / rectangle.getWidth()));
            if (xdiff) {
                angle1 = 180.0 - angle1;
            }
            if (ydiff) {
                angle1 = 360.0 - angle1;
            }
            angle = angle1;
        }
        // The unrotated axis runs left to right along the rectangle's top edge; updateTransform
        // then turns it to the angle.
        startPoint.setX(rectangle.getX());
        startPoint.setY(rectangle.getY());
        endPoint.setX(rectangle.getX() + rectangle.getWidth());
        endPoint.setY(rectangle.getY());
        updateTransform();
    }

    /**
     * Takes an explicit angle in degrees and stores rect.copy() as the rectangle after resetState
     * has run.
     */
    private void initRectangle(RectangleF2 rect, Color2 color1, Color2 color2, double angle, boolean mirrored, int wrapMode) {
        resetState();
        this.wrapMode = wrapMode;
        startColor = Color2.fromArgb(color1.toArgb());
        endColor = Color2.fromArgb(color2.toArgb());
        // NaN becomes 0; Java's % keeps the sign, so 370 becomes 10 and −30 stays −30.
        this.angle = !Double.isNaN(angle) ? angle % 360.0 : 0;
        this.mirrored = mirrored;
        startPoint.setX(rect.getX());
        startPoint.setY(rect.getY());
        endPoint.setX(rect.getX() + rect.getWidth());
        endPoint.setY(rect.getY());
        this.rectangle = rect.copy();
        updateTransform();
    }

    /**
     * Only exact zeros fail; negative widths or heights pass through.
     */
    private void checkRectangle(RectangleF2 rect) {
        if (rect.getWidth() == 0.0 || rect.getHeight() == 0.0) {
            throw new ArgumentException("rectangle cannot have width or height equal to 0");
        }
    }

    /**
     * Converts the integer points to PathPoint and hands them, with copied colors, to the private
     * constructor.
     */
    public LinearGradientBrush(IntPoint2 point1, IntPoint2 point2, Color2 color1, Color2 color2) {
        this(PathPoint.of(point1), PathPoint.of(point2), color1.copy(), color2.copy());
    }

    public LinearGradientBrush(FloatPoint point1, FloatPoint point2, Color2 color1, Color2 color2) {
        this(PathPoint.of(point1), PathPoint.of(point2), color1.copy(), color2.copy());
    }

    private MultiStopPaint cachedPaint;

    /**
     * All three branches call initPoints with the float forms of both points and wrap mode 0.
     */
    private LinearGradientBrush(PathPoint point1, PathPoint point2, Color2 color1, Color2 color2) {
        {
            IntPoint2 iPoint1 = PathPoint.toIntPoint(point1);
            IntPoint2 iPoint2 = PathPoint.toIntPoint(point2);
            IntPoint2 rPoint1 = PathPoint.toRoundedIntPoint(point1);
            IntPoint2 rPoint2 = PathPoint.toRoundedIntPoint(point2);
            FloatPoint fPoint1 = PathPoint.toFloatPoint(point1);
            FloatPoint fPoint2 = PathPoint.toFloatPoint(point2);
            if (!iPoint1.equals(iPoint2)) {
                initPoints(fPoint1,  fPoint2, color1.copy(), color2.copy(), 0);
            } else if (!rPoint1.equals(rPoint2)) {
                initPoints(fPoint1,  fPoint2, color1.copy(), color2.copy(), 0);
            } else {
                initPoints(
                        PathPoint.toFloatPoint(point1),
                        PathPoint.toFloatPoint(point2), color1.copy(), color2.copy(), 0);
            }
        }
        // A new brush starts without a cached paint.
        cachedPaint = null;
    }

    /**
     * Angle overloads without a mirrored argument use false.
     */
    public LinearGradientBrush(Rectangle2 rectangle, Color2 color1, Color2 color2, float angle) {
        this(rectangle, color1.copy(), color2.copy(), angle, false);
    }

    public LinearGradientBrush(RectangleF2 rect, Color2 color1, Color2 color2, float angle) {
        this(rect, color1.copy(), color2.copy(), angle, false);
    }

    /**
     * The size check runs before initialization; initRectangle then resets state and stores its
     * own copy of the rectangle.
     */
    public LinearGradientBrush(Rectangle2 rectangle, Color2 color1, Color2 color2, float angle, boolean mirrored) {
        RectangleF2 rect = (RectangleF2.fromRectangle(rectangle));
        checkRectangle(rect);
        this.rectangle = rect;
        initRectangle(rect, color1, color2, angle, mirrored, 0);
    }

    public LinearGradientBrush(RectangleF2 rect, Color2 color1, Color2 color2, float angle, boolean mirrored) {
        checkRectangle(rect);
        initRectangle(rect, color1, color2, angle, mirrored, 0);
    }

    /**
     * The int argument picks the private mode constructor, not the public float-angle one, so 1
     * means the 90° mode rather than an angle of 1°.
     */
    public static LinearGradientBrush of(Rectangle2 rectangle, Color2 color1, Color2 color2, int linearGradientMode) {
        return new LinearGradientBrush(rectangle, color1, color2, linearGradientMode);
    }

    public static LinearGradientBrush of(RectangleF2 rect, Color2 color1, Color2 color2, int linearGradientMode) {
        return new LinearGradientBrush(rect, color1, color2, linearGradientMode);
    }

    /**
     * Mode codes outside 0..3 fail before the rectangle is checked.
     */
    private LinearGradientBrush(Rectangle2 rectangle, Color2 color1, Color2 color2, int linearGradientMode) {
        if (linearGradientMode < 0 || linearGradientMode > 3) {
            throw new InvalidEnumArgumentException("linearGradientMode");
        }
        checkRectangle(RectangleF2.fromRectangle(rectangle));
        this.rectangle = RectangleF2.fromRectangle(rectangle);
        initRectangle(this.rectangle, color1.copy(), color2.copy(), angleFromMode(linearGradientMode), false, 0);
    }

    private LinearGradientBrush(RectangleF2 rect, Color2 color1, Color2 color2, int linearGradientMode) {
        if (linearGradientMode < 0 || linearGradientMode > 3) {
            throw new InvalidEnumArgumentException("linearGradientMode");
        }
        checkRectangle(rect);
        initRectangle(rect, color1, color2, angleFromMode(linearGradientMode), false, 0);
    }

    /**
     * Returns both ends of an axis through the box center at angle degrees; h = dx·|cos| +
     * dy·|sin| is the box's extent in that direction. Example: box (0, 0)–(100, 50) at 0° gives h
     * = 100 and points (0, 25) and (100, 25); at 90° h = 50, and (25, 25) and (75, 25) are rotated
     * about (50, 25).
     */
    FloatPoint[] computeCorners(float x1, float y1, float x2, float y2, float angle) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        FloatPoint dPt = new FloatPoint(x1 + dx / 2, y1 + dy / 2);
        float h = dx * Math.abs((float) Math.cos(angle * Math.PI / 180.0)) + dy * Math.abs((float) Math.sin(angle * Math.PI / 180));
        FloatPoint[] dPts = new FloatPoint[]{new FloatPoint(dPt.getX() - h / 2.0f, dPt.getY()), new FloatPoint(dPt.getX() + h / 2.0f, dPt.getY())};
        Matrix2 m = new Matrix2();
        m.rotateAt(angle, dPt.copy());
        m.transformPoints(dPts);
        return dPts;
    }

    /**
     * Unlike computeCorners, this replaces the brush transform with the rotation it used, and
     * offsets the points by the full scaled dx, not half. atan2 takes the x difference first.
     * Example: dx = dy = 10 gives angle π/4 and dx ≈ 7.07, so the points are center ± 7.07,
     * rotated by −45° (or +45° with reverse).
     */
    FloatPoint[] computeEdgePoints(float x1, float y1, float x2, float y2, boolean reverse) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        FloatPoint dPt = new FloatPoint(x1 + dx / 2, y1 + dy / 2);
        float angle = (float) Math.atan2(dx, dy);
        dx = dx * (float) Math.cos(angle);
        angle = reverse ? (float) angle : -angle;
        FloatPoint[] dPts = new FloatPoint[]{new FloatPoint(dPt.getX() - dx, dPt.getY()), new FloatPoint(dPt.getX() + dx, dPt.getY())};
        Matrix2 mat = new Matrix2();
        mat.rotateAt(((float) angle) * (180.0f / ((float) Math.PI)), dPt.copy());
        mat.transformPoints(dPts);
        setTransformMatrix(mat);
        return dPts;
    }

    /**
     * Each call builds a new BlendFactors with cloned arrays, undoing the swapped storage; it
     * returns null after setInterpolationColors has dropped the factors.
     */
    public BlendFactors getBlend() {
        if (blend == null) {
            return null;
        }
        BlendFactors arr = new BlendFactors();
        arr.positions((float[]) blend.values().clone());
        arr.values((float[]) blend.positions().clone());
        return arr;
    }

    /**
     * Requires a non-null value, equal array lengths and, for two or more entries, a first
     * position of 0 and last of 1 to 7 decimals. Example: positions {0, 0.5, 1} with factors {0,
     * 1, 0} is stored swapped, turns useBlend on and is converted to stops by buildColorBlend.
     */
    public void setBlend(BlendFactors value) {
        if (value == null) {
            throw new NullReferenceException("Value of 'value' cannot be null");
        }
        if (value.positions().length != value.values().length) {
            throw new ArgumentOutOfRangeException("Requested diapason exceeds array size");
        }
        if (value.positions().length > 1) {
            if (MathUtils.round((double) MathUtils.abs(value.positions()[0] - 0.0f), 7) > 0.0000001f || MathUtils.round((double) MathUtils.abs(value.positions()[value.positions().length - 1] - 1.0f), 7) > 0.0000001f) {
                throw new ArgumentException("Parameter's value is invalid");
            }
        }
        BlendFactors copy = new BlendFactors();
        copy.positions((float[]) value.values().clone());
        copy.values((float[]) value.positions().clone());
        blend = copy;
        // A one-entry blend is stored but not turned into stops, and useBlend keeps its old value.
        if (blend.positions().length > 1) {
            useBlend = true;
            setColorBlend(buildColorBlend());
        }
    }

    // Expands the blend factors into explicit gradient stops between the two brush colors.
    private GradientStops buildColorBlend() {
        // getBlend supplies positions and factors in public orientation, and getColors supplies
        // copies of the two brush colors.
        BlendFactors blend = getBlend();
        Color2 colorA = getColors()[0];
        Color2 colorB = getColors()[1];
        float[] pos = blend.positions();
        float[] fac = blend.values();
        ObjectList<Float> posList = new ObjectList<Float>();
        ObjectList<Color2> colorList = new ObjectList<Color2>();
        // Per-channel difference B − A, which may be negative.
        int at = (colorB.getAlpha() & 0xff) - (colorA.getAlpha() & 0xff),
                rt = (colorB.getRed() & 0xff) - (colorA.getRed() & 0xff),
                gt = (colorB.getGreen() & 0xff) - (colorA.getGreen() & 0xff),
                bt = (colorB.getBlue() & 0xff) - (colorA.getBlue() & 0xff);
        // Each pair of neighbouring entries forms a segment [x1, x2] over which the factor runs
        // from f1 to f2. Each whole number crossed adds two stops at one position, a hard jump
        // between B and A. Example: positions {0, 1} with factors {0, 2} gives (0, A), (0.5, B),
        // (0.5, A), (1, B), (1, A), (1, B).
        for (int i = 1; i < fac.length; i++) {
            float x1 = pos[i - 1], x2 = pos[i];
            float f1 = fac[i - 1], f2 = fac[i];
            // Negative factors stop the conversion with an exception.
            if (f1 < 0 || f2 < 0) {
                throw new NotImplementedException("Support for factors < 0 is not implemented now");
            }
            // The fractional part of each factor picks a color between A and B. A whole-number
            // factor falls back to plain A or B, chosen by the direction of the step, or by the
            // factor itself when the step is flat.
            float frac1 = f1 - ((int) f1), frac2 = f2 - ((int) f2);
            // Example: A red 0 and B red 200 with f1 = 0.5 gives a first stop with red 100.
            if (frac1 > 0) {
                posList.add(x1);
                colorList.add(Color2.fromArgb((colorA.getAlpha() & 0xff) + (int) (at * frac1),
                        (colorA.getRed() & 0xff) + (int) (rt * frac1),
                        (colorA.getGreen() & 0xff) + (int) (gt * frac1),
                        (colorA.getBlue() & 0xff) + (int) (bt * frac1)));
            } else {
                posList.add(x1);
                colorList.add(f1 < f2 || (f1 == f2 && f1 == 0) ? colorA : colorB);
            }
            float fd = f2 - f1;
            float xd = x2 - x1;
            float xx = x1;
            // step is the x distance per whole unit of factor. With frac1 > 0, xx is moved back so
            // the first crossing lands where the factor reaches the next whole number. Example: x
            // 0→1 and f 0.5→1.5 give step 1 and xx = −0.5, so the jump sits at 0.5.
            if (MathUtils.abs(fd) >= 1) {
                float step = xd / Math.abs(fd);
                float xxx = 0;
                if (frac1 > 0) {
                    if (fd > 0) {
                        xx = xx - step * frac1;
                    } else {
                        xx = xx - step * (1 - frac1);
                    }
                }
                for (int j = 0; j < ((int) Math.abs(fd)); j++) {
                    xx = xx + step;
                    posList.add(xx);
                    colorList.add(fd > 0 ? colorB : colorA);
                    posList.add(xx);
                    colorList.add(fd > 0 ? colorA : colorB);
                }
            } else if (f1 != 0 && f1 != 1 && ((int) f1) != ((int) f2)) {
                float step = xd / Math.abs(fd);
                float xxx = 0;
                if (frac1 > 0) {
                    if (fd > 0) {
                        xx = xx - step * frac1;
                    } else {
                        xx = xx - step * (1 - frac1);
                    }
                }
                float xxa = xx + step;
                posList.add(xxa);
                colorList.add(fd > 0 ? colorB : colorA);
                posList.add(xxa);
                colorList.add(fd > 0 ? colorA : colorB);
            }
            // The segment's end stop is interpolated for a fractional f2; otherwise it is A or B
            // by the step's direction.
            if (frac2 > 0) {
                posList.add(x2);
                colorList.add(Color2.fromArgb((colorA.getAlpha() & 0xff) + (int) (at * frac2),
                        (colorA.getRed() & 0xff) + (int) (rt * frac2),
                        (colorA.getGreen() & 0xff) + (int) (gt * frac2),
                        (colorA.getBlue() & 0xff) + (int) (bt * frac2)));
            } else {
                posList.add(x2);
                colorList.add(f1 < f2 || (f1 == f2 && f1 != 0) ? colorB : colorA);
            }
        }
        // Stops are returned unsimplified; setColorBlend simplifies them as it stores them.
        float[] p = new float[posList.size()];
        for (int i = 0; i < p.length; i++) {
            p[i] = posList.get_Item(i);
        }
        GradientStops result = new GradientStops();
        result.positions(p);
        Color2[] cc = new Color2[0];
        cc = (Color2[]) colorList.toArray(cc);
        result.colors(cc);
        return result;
    }

    public boolean isGammaCorrection() {
        return gammaCorrection;
    }

    public void setGammaCorrection(boolean value) {
        gammaCorrection = value;
    }

    /**
     * Returns the stored GradientStops itself rather than a copy.
     */
    public GradientStops getInterpolationColors() {
        if (!hasColorBlend) {
            throw new ArgumentException("Property must be set to a valid ColorBlend object to use interpolation colors. ColorBlend objects must be constructed with the same number of positions and color values. Positions must be between 0.0 and 1.0, 1.0 indicating the last element in the array.");
        }
        return colorBlend;
    }

    /**
     * Example: positions {0.2, 1} with colors {A, B} become {0, 0.2, 1} with {A, A, B}. The last
     * position is not adjusted and must already be 1 for setColorBlend, and a null argument
     * reaches setColorBlend, which throws.
     */
    protected void normalizeColorBlend(GradientStops blend) {
        if (blend != null) {
            if (blend.positions().length > 0) {
                if (blend.positions()[0] != 0) {
                    float[] positions = new float[blend.positions().length + 1];
                    Color2[] colors = new Color2[positions.length];
                    positions[0] = 0;
                    colors[0] = blend.colors()[0];
                    for (int i = 0; i < positions.length - 1; i++) {
                        positions[i + 1] = blend.positions()[i];
                        colors[i + 1] = blend.colors()[i];
                    }
                    blend.colors(colors);
                    blend.positions(positions);
                }
            }
        }
        setColorBlend(blend);
    }

    /**
     * Dropping blend makes getBlend return null; useBlend keeps its value, which still decides
     * whether buildPaint applies gamma to these stops.
     */
    public void setInterpolationColors(GradientStops blend) {
        setColorBlend(blend);
        this.blend = null;
    }

    /**
     * Needs at least two colors, as many positions as colors, and first and last positions within
     * 1e-7 of 0 and 1 after rounding to 7 decimals. Passing stores the simplified stops, sets
     * hasColorBlend and clears cachedPaint.
     */
    private void setColorBlend(GradientStops blend) {
        if (blend == null) {
            throw new ArgumentException("ColorBlend value can not be null");
        }
        if (blend.colors().length < 2) {
            throw new ArgumentException("ColorBlend's colors array length can not be less than 2");
        }
        if (blend.colors().length != blend.positions().length) {
            throw new ArgumentException("ColorBlend's positions and colors arrays must have the same length");
        }
        if (MathUtils.round((double) MathUtils.abs(blend.positions()[0] - 0.0f), 7) > 0.0000001f) {
            throw new ArgumentException("The ColorBlend's first position value must be equal to 0.0 (but have " + blend.positions()[0] + ")");
        }
        if (MathUtils.round((double) MathUtils.abs(blend.positions()[blend.positions().length - 1] - 1.0f), 7) > 0.0000001f) {
            throw new ArgumentException("The ColorBlend's last position value must be equal to 1.0");
        }
        this.colorBlend = simplifyColorBlend(blend);
        hasColorBlend = true;
        cachedPaint = null;
    }

    /**
     * Two passes turn a stop list whose positions may go backwards or past 1 into one buildPaint
     * can use. The first pass drops backward stops and ends after the first position above 1. The
     * second pass lifts each remaining backward stop to the previous position and cuts a stop
     * above 1 down to 1, both with interpolated colors.
     */
    private GradientStops simplifyColorBlend(GradientStops colorBlend) {
        Color2[] colors = colorBlend.colors();
        float[] positions = colorBlend.positions();
        Color2[] nColors = new Color2[colors.length];
        float[] nPositions = new float[positions.length];
        int at, rt, gt, bt;
        nColors[0] = colors[0];
        nPositions[0] = positions[0];
        int count = 1;
        float max = positions[0];
        for (int i = 1; i < colors.length; i++) {
            if (positions[i] > 1) {
                nColors[count] = colors[i];
                nPositions[count] = positions[i];
                count++;
                break;
            }
            if (positions[i] > max) {
                max = positions[i];
            }
            if (positions[i] < max) {
                // Of a run of stops below the running maximum, only the last is kept. Example: in
                // {0, 0.8, 0.3, 0.5, 1}, 0.3 is dropped because 0.5 is also below 0.8, while 0.5
                // is kept because 1 is not.
                if (i + 1 < colors.length && positions[i + 1] < max) {
                    continue;
                }
            }
            nColors[count] = colors[i];
            nPositions[count] = positions[i];
            count++;
        }
        colors = nColors;
        positions = nPositions;
        nColors = new Color2[count];
        nPositions = new float[count];
        int index = 0;
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                nPositions[index] = positions[i];
                nColors[index] = colors[i];
                index++;
            } else // absolute position i is less than one in previous index
            if (positions[i] < positions[i - 1]) {
                // If no later stop rises above the previous position, the last stop and position 1
                // serve as the anchor.
                float nextAnchorPosition = 1;
                int nextAnchorIndex = count - 1;
                for (int nextAnchorCandidate = i; nextAnchorCandidate < count; nextAnchorCandidate++) {
                    if (positions[nextAnchorCandidate] > positions[i - 1]) {
                        nextAnchorPosition = positions[nextAnchorCandidate];
                        nextAnchorIndex = nextAnchorCandidate;
                        break;
                    }
                }
                float t = (positions[i - 1] - positions[i]) / (nextAnchorPosition - positions[i]);
                at = (colors[nextAnchorIndex].getAlpha() & 0xff) - (colors[i].getAlpha() & 0xff);
                rt = (colors[nextAnchorIndex].getRed() & 0xff) - (colors[i].getRed() & 0xff);
                gt = (colors[nextAnchorIndex].getGreen() & 0xff) - (colors[i].getGreen() & 0xff);
                bt = (colors[nextAnchorIndex].getBlue() & 0xff) - (colors[i].getBlue() & 0xff);
                nPositions[index] = positions[i - 1];
                nColors[index] = Color2.fromArgb((colors[i].getAlpha() & 0xff) + (int) (at * t),
                        (colors[i].getRed() & 0xff) + (int) (rt * t),
                        (colors[i].getGreen() & 0xff) + (int) (gt * t),
                        (colors[i].getBlue() & 0xff) + (int) (bt * t));
                index++;
            } else // absolute position is greater than one
            if (positions[i] > 1) {
                nPositions[index] = 1;
                Color2 nAnchorColor1 = colors[i - 1].copy();
                Color2 nAnchorColor2 = colors[i].copy();
                float nAnchorPosition1 = positions[i - 1];
                float nAnchorPosition2 = positions[i];
                at = (nAnchorColor2.getAlpha() & 0xff) - (nAnchorColor1.getAlpha() & 0xff);
                rt = (nAnchorColor2.getRed() & 0xff) - (nAnchorColor1.getRed() & 0xff);
                gt = (nAnchorColor2.getGreen() & 0xff) - (nAnchorColor1.getGreen() & 0xff);
                bt = (nAnchorColor2.getBlue() & 0xff) - (nAnchorColor1.getBlue() & 0xff);
                nPositions[index] = 1;
                float t = (1 - nAnchorPosition1) / (nAnchorPosition2 - nAnchorPosition1);
                nColors[index] = Color2.fromArgb((nAnchorColor1.getAlpha() & 0xff) + (int) (at * t),
                        (nAnchorColor1.getRed() & 0xff) + (int) (rt * t),
                        (nAnchorColor1.getGreen() & 0xff) + (int) (gt * t),
                        (nAnchorColor1.getBlue() & 0xff) + (int) (bt * t));
                index++;
                break;
            } else // else absolute position less than one and greater or equals previous position
            {
                nPositions[index] = positions[i];
                nColors[index] = colors[i];
                index++;
            }
        }
        // Only the first index entries were filled, so the result is trimmed to that length.
        GradientStops colorBlend1 = new GradientStops(index);
        Color2[] aa = new Color2[index];
        float[] bb = new float[index];
        SystemArray.copy(nColors, aa, index);
        System.arraycopy(nPositions, 0, bb, 0, index);
        colorBlend1.colors(aa);
        colorBlend1.positions(bb);
        return colorBlend1;
    }

    /**
     * Returns two new Color2 objects filled through copyTo from the start and end colors.
     */
    public Color2[] getColors() {
        Color2[] arr = new Color2[]{new Color2(), new Color2()};
        startColor.copyTo(arr[0]);
        endColor.copyTo(arr[1]);
        return arr;
    }

    /**
     * Only the first two entries are read; a shorter array fails with an index exception. Both
     * colors are rebuilt from their ARGB ints.
     */
    public void setColors(Color2[] value) {
        if (value == null) {
            throw new ArgumentNullException("colors");
        }
        startColor = Color2.fromArgb(value[0].toArgb());
        endColor = Color2.fromArgb(value[1].toArgb());
        cachedPaint = null;
    }

    private Color2 startColor, endColor;

    /**
     * Returns the stored rectangle object itself.
     */
    public RectangleF2 getRectangle() {
        return rectangle;
    }

    public Matrix2 getTransformMatrix() {
        return this.getTransform();
    }

    public void setTransformMatrix(Matrix2 value) {
        this.setTransform(value);
    }

    public int getWrapMode() {
        return wrapMode;
    }

    /**
     * 4 fails with ArgumentException before the range test, so this setter stores only 0..3.
     */
    public void setWrapMode(int value) {
        if (value == 4) {
            throw new ArgumentException("Argument 'value' is invalid");
        }
        if (value < 0 || value > 4) {
            throw new InvalidEnumArgumentException("value");
        }
        wrapMode = value;
    }

    public void multiplyTransform(Matrix2 matrix) {
        this.multiply(matrix, 1);
    }

    public void multiplyTransformOrdered(Matrix2 matrix, int matrixOrder) {
        this.multiply(matrix, matrixOrder);
    }

    public void resetTransform() {
        this.reset();
    }

    public void scaleBy(float sx) {
        this.scale(sx, 0);
    }

    public void scaleByOrder(float sxsy, int matrixOrder) {
        this.scale(sxsy, matrixOrder);
    }

    public void translateBy(float dx, float dy) {
        this.translate(dx, dy, 0);
    }

    public void translateOrder(float dx, float dy, int matrixOrder) {
        this.translate(dx, dy, matrixOrder);
    }

    public void setLinearBlend(float focus) {
        this.setBlendFactors(focus, 1.0f);
    }

    /**
     * Focus and scale must both lie in 0..1; the result is a triangular factor profile peaking at
     * focus.
     */
    public void setBlendFactors(float focus, float scale) {
        if (focus < 0 || focus > 1 || scale < 0 || scale > 1) {
            throw new ArgumentException("Parameter is invalid");
        }
        buildLinearBlend(focus, scale);
        useBlend = true;
        cachedPaint = null;
    }

    /**
     * Builds two anchors when the peak sits at an end, else three. Example: focus 0.3 and scale 1
     * give positions {0, 0.3, 1} and factors {0, 1, 0}, so buildPaint's factor branch yields
     * start, end, start colors.
     */
    private boolean buildLinearBlend(float position, float value) {
        int na; // number of anchors
        // Records focus and scale; buildPaint resets both to 1 on its clone whenever it uses
        // factors or stops.
        this.scaleX = position;
        this.scaleY = value;
        if (position == 0 || position == 1) {
            na = 2;
        } else {
            na = 3;
        }
        if (blend == null) {
            resetBlend();
        }
        // New arrays are allocated only when the anchor count changes; otherwise the existing ones
        // are overwritten in place.
        if (getBlend().positions().length != na) {
            float[] positions = new float[na];
            if (positions == null) {
                throw new OutOfMemoryException();
            }
            float[] values = new float[na];
            if (values == null) {
                throw new OutOfMemoryException();
            }
            if (getBlend().positions().length != 0) {
                blend.positions(null);
                blend.values(null);
            }
            blend.positions(positions);
            blend.values(values);
        }
        // Clearing the stops and hasColorBlend lets buildPaint fall through to the factor branch.
        if (colorBlend.colors() != null && colorBlend.colors().length != 0) {
            colorBlend.colors(null);
            colorBlend.positions(null);
            hasColorBlend = false;
        }
        // Entries are written in public orientation here and swapped into the stored one at the
        // end.
        if (position == 0) {
            // 2 anchors
            blend.positions()[0] = position;
            blend.values()[0] = value;
            blend.positions()[1] = 1;
            blend.values()[1] = 0;
        } else if (position == 1) {
            // 2 anchors
            blend.positions()[0] = 0;
            blend.values()[0] = 0;
            blend.positions()[1] = position;
            blend.values()[1] = value;
        } else {
            // 3 anchors
            blend.positions()[0] = 0;
            blend.values()[0] = 0;
            blend.positions()[1] = position;
            blend.values()[1] = value;
            blend.positions()[2] = 1;
            blend.values()[2] = 0;
        }
        // Swap into stored orientation: factors in positions, positions in values.
        float[] stored = blend.positions();
        blend.positions(blend.values());
        blend.values(stored);
        return true;
    }

    public void setBlendFactor(float focus) {
        this.setBellBlend(focus, 1.0f);
    }

    /**
     * Same 0..1 checks as setBlendFactors, but the profile is a smooth bell sampled at many
     * points.
     */
    public void setBellBlend(float focus, float scale) {
        if (focus < 0 || focus > 1 || scale < 0 || scale > 1) {
            throw new ArgumentException("Parameter is invalid");
        }
        buildBellBlend(focus, scale);
        useBlend = true;
        cachedPaint = null;
    }

    // Truncated power series used to shape the bell curve.
    private float inverseErfApprox(float val, float sigma, float mean) {
        // x = (val − mean)/(sigma·√2), then an odd polynomial in x up to x^11, scaled by 2/√π; val
        // = mean gives 0, and values above mean give positive results for small x.
        float coefficient = (float) (2.0 / Math.sqrt(Math.PI));
        float x = (float) ((val - mean) / sigma / Math.sqrt(2.0));
        return coefficient * (float) (x - Math.pow(x, 3.0) / 3.0 + Math.pow(x, 5.0) / 10.0 - Math.pow(x, 7.0) / 42.0
                + Math.pow(x, 9.0) / 216.0 - Math.pow(x, 11.0) / 1420.0);
    }

    /**
     * Samples 256 points for focus 0 or 1, else 511: indices 0–255 rise to the peak at index 255
     * and 256–510 fall. Each side subtracts base (the curve at its outer end) and divides by max
     * (the curve at the peak minus base), so it runs from 0 at the ends to value at the focus.
     */
    private boolean buildBellBlend(float position, float value) {
        int na = 0; // number of anchors
        this.scaleX = position;
        this.scaleY = value;
        na = position == 0 || position == 1 ? 256 : 511;
        if (blend == null) {
            resetBlend();
        }
        if (getBlend().positions().length != na) {
            float[] positions = new float[na];
            if (positions == null) {
                throw new OutOfMemoryException();
            }
            float[] values = new float[na];
            if (values == null) {
                throw new OutOfMemoryException();
            }
            if (getBlend().positions().length != 0) {
                blend.positions(null);
                blend.values(null);
            }
            blend.positions(positions);
            blend.values(values);
        }
        if (colorBlend.colors() != null && colorBlend.colors().length != 0) {
            colorBlend.colors(null);
            colorBlend.positions(null);
            hasColorBlend = false;
        }
        // Focus 0: one falling side from value at 0 to 0 at 1 in steps of 1/255; the loop fills
        // indices 1–254 and index 255 holds (1, 0).
        if (position == 0) {
            float deviation = 1 / 2f;
            float medium = 0.5f;
            float base = 0.5f * (1 - inverseErfApprox(1, deviation, medium));
            float max = 0.5f * (1 - inverseErfApprox(position, deviation, medium)) - base;
            float stepper = 1f / 255f;
            blend.positions()[0] = position;
            blend.values()[0] = value;
            int i = 1;
            float xa = stepper;
            for (; i < 255; i++, xa += stepper) {
                blend.positions()[i] = xa;
                blend.values()[i] = (value / max) * (0.5f * (1 - inverseErfApprox(xa, deviation, medium)) - base);
            }
            blend.positions()[na - 1] = 1;
            blend.values()[na - 1] = 0;
        } else if (position == 1) {
            float dev = 1 / 2f;
            float med = 0.5f;
            float base = 0.5f * (1 + inverseErfApprox(0, dev, med));
            float max = 0.5f * (1 + inverseErfApprox(position, dev, med)) - base;
            float step = 1f / 255f;
            blend.positions()[0] = 0;
            blend.values()[0] = 0;
            int i = 1;
            float xs = step;
            for (; i < 255; i++, xs += step) {
                blend.positions()[i] = xs;
                blend.values()[i] = (value / max) * (0.5f * (1 + inverseErfApprox(xs, dev, med)) - base);
            }
            blend.positions()[na - 1] = position;
            blend.values()[na - 1] = value;
        } else {
            // Rising half: sigma = focus/4 and mean = focus/2. Example: focus 0.4 gives sigma 0.1,
            // mean 0.2 and step 0.4/255.
            float dev = position / (2 * 2f);
            float med = position / 2f;
            float step = position / 255f;
            blend.positions()[0] = 0;
            blend.values()[0] = 0;
            float base = 0.5f * (1 + inverseErfApprox(0, dev, med));
            float max = 0.5f * (1 + inverseErfApprox(position, dev, med)) - base;
            int i = 1;
            float xs = step;
            for (; i < 255; i++, xs += step) {
                blend.positions()[i] = xs;
                blend.values()[i] = (value / max) * (0.5f * (1 + inverseErfApprox(xs, dev, med)) - base);
            }
            blend.positions()[i] = position;
            blend.values()[i] = value;
            // Falling half: mean midway between focus and 1, sigma a quarter of that width, with
            // the peak already at index 255.
            dev = (1 - position) / (2 * 2f);
            med = (1 + position) / 2f;
            step = (1 - position) / 255f;
            base = 0.5f * (1 - inverseErfApprox(1, dev, med));
            max = 0.5f * (1 - inverseErfApprox(position, dev, med)) - base;
            i++;
            xs = position + step;
            for (; i < 510; i++, xs += step) {
                blend.positions()[i] = xs;
                blend.values()[i] = (value / max) * (0.5f * (1 - inverseErfApprox(xs, dev, med)) - base);
            }
            blend.positions()[na - 1] = 1;
            blend.values()[na - 1] = 0;
        }
        // Same swap into stored orientation as in buildLinearBlend.
        float[] stored = blend.positions();
        blend.positions(blend.values());
        blend.values(stored);
        return true;
    }

    public void setBlendRange(float start, float end) {
        this.scaleTransform(start, end);
    }

    public void setBlendFactorsOrdered(float start, float end, int matrixOrder) {
        this.scaleTransform(start, end, matrixOrder);
    }

    /**
     * Starts from copy(), then re-creates the stop and factor arrays with clone(), which for the
     * Color2 array shares the elements. It also copies the geometry, colors, flags and scale
     * fields that buildPaint reads. cachedPaint is cleared on the clone.
     */
    @Override
    public Object deepClone() {
        LinearGradientBrush lgb = (LinearGradientBrush) this.copy();
        if (lgb.cachedPaint != null) {
            lgb.cachedPaint = null;
        }
        if (colorBlend != null) {
            lgb.colorBlend = new GradientStops();
            if (colorBlend.colors() != null) {
                lgb.colorBlend.colors(colorBlend.colors().clone());
            }
            if (colorBlend.positions() != null) {
                lgb.colorBlend.positions(colorBlend.positions().clone());
            }
        }
        if (blend != null) {
            lgb.blend = new BlendFactors();
            if (blend.values() != null) {
                lgb.blend.values(blend.values().clone());
            }
            if (blend.positions() != null) {
                lgb.blend.positions(blend.positions().clone());
            }
        }
        // Colors pass through setColors, which rebuilds them from ARGB ints.
        lgb.setColors(getColors().clone());
        lgb.angle = angle;
        lgb.mirrored = mirrored;
        lgb.rectangle = rectangle.copy();
        lgb.hasColorBlend = hasColorBlend;
        lgb.scaleX = scaleX;
        lgb.scaleY = scaleY;
        lgb.gammaCorrection = gammaCorrection;
        lgb.wrapMode = wrapMode;
        lgb.startPoint = startPoint.copy();
        lgb.endPoint = endPoint.copy();
        return lgb;
    }

    /**
     * Passed to MultiStopPaint; the blend builders set them to focus and scale, and buildPaint
     * resets them to 1 on its clone when stops or factors are used.
     */
    float scaleX = 1, scaleY = 1;
    /**
     * Ends of the untransformed gradient axis, set by both init methods to the rectangle's
     * top-left and top-right corners.
     */
    private FloatPoint startPoint = new FloatPoint(0, 0), endPoint = new FloatPoint(0, 0);
}
