/*
 * Describes a linear gradient between two colors, optionally reshaped by a factor blend or a
 * multi-stop color blend, and turns it into a GradientPaint for drawing. The constructors and
 * factory call reset and then setPoints or setRectangle to fill the colors, the bounding
 * rectangle, the angle and the transform, and updateTransform derives rotation and scaling from
 * the rectangle and angle. setBlend converts factors into color stops and setColorBlend takes
 * stops directly; both go through applyColorBlend, which validates and normalizes them. At draw
 * time getPaint deep-clones the brush, and createGradientPaint reads the clone's colors, stops,
 * wrap code and transform to build the paint.
 */
package com.belvovio.metadata.internal.c.a.e.internal.geometry;

import com.belvovio.metadata.internal.arrays.system.SystemArray;
import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.awt.colors.FloatPoint;
import com.belvovio.metadata.internal.awt.colors.IntPoint;
import com.belvovio.metadata.internal.awt.colors.RectangleD;
import com.belvovio.metadata.internal.awt.colors.TransformedPaint;
import com.belvovio.metadata.internal.common.api.engine.internal.util.MatrixUtil;
import com.belvovio.metadata.internal.common.api.engine.internal.util.PointWrapper;
import com.belvovio.metadata.internal.common.api.engine.internal.color.ColorSupport;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.common.api.engine.internal.paint.GradientEnums.WrapMode;
import com.belvovio.metadata.internal.common.api.engine.internal.paint.GradientPaint;
import com.belvovio.metadata.internal.common.api.engine.system.collections.generic.List2;
import com.belvovio.metadata.internal.common.api.engine.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.common.api.engine.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.api.engine.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.common.api.engine.system.exceptions.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.common.api.engine.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.common.api.engine.system.exceptions.NullValueException;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Defines the gradient of the area changes from start to end. The gradient defined by this class extends the colors of
 * the color blend past the starting and ending points by using either the pad, reflect, or tile mode.
 */
public final class LinearGradientBrush extends TransformedPaint {
    /**
     * Mode codes accepted by create and mapped to angles by angleForMode; mode 0 has no constant
     * and falls to the default angle of 0 degrees.
     */
    private static final int ANGLE_TYPE_EXTERIOR = 1;
    private static final int ANGLE_TYPE_HANDKERCHIEF_LEFT = 2;
    private static final int ANGLE_TYPE_HANDKERCHIEF_RIGHT = 3;
    /**
     * Factor and position pairs from setBlend; initBlend puts a single pair here on reset, and
     * setColorBlend sets it to null.
     */
    private Blend blend;
    private boolean gammaCorrection = false;
    /**
     * Normalized color stops from applyColorBlend; createGradientPaint uses them only while
     * hasColorBlend is true and the colors array is non-empty.
     */
    private ColorBlend colorBlend;
    /**
     * Bounds of the gradient, stored by setPoints with non-negative width and height;
     * updateTransform rotates and scales around its centre.
     */
    private RectangleD rectangle = new RectangleD();
    /**
     * Gradient direction in degrees; setRectangle keeps it between -360 and 360 by taking the
     * remainder.
     */
    private double angle = 45.0;
    /**
     * When true, updateTransform replaces the rotate-and-scale transform with one fitted to
     * corrected corner points.
     */
    private boolean scaleWithRotation = false;
    /**
     * Set by setBlend when the blend has more than one position; it turns off gamma normalization
     * of the stops in createGradientPaint.
     */
    private boolean isBlendNotLinear = false;
    private boolean hasColorBlend = false;
    private boolean mirrored = false;
    private boolean fixedPoints;
    /**
     * setPoints and setRectangle put the start and end points at the two ends of the rectangle's
     * top edge, so the unrotated gradient runs along x and its direction comes only from the
     * transform.
     */
    private FloatPoint startPoint = new FloatPoint(0.0f, 0.0f);
    private FloatPoint endPoint = new FloatPoint(0.0f, 0.0f);
    private Color2 startColor = new Color2();
    private Color2 endColor = new Color2();
    /**
     * Scale factors passed to GradientPaint; both blend paths in createGradientPaint set them back
     * to 1 on the brush they build from.
     */
    float scaleX = 1;
    float scaleY = 1;
    /**
     * Last paint built by getPaint; the constructor, setColors and applyColorBlend set it to null.
     */
    private GradientPaint cachedPaint = null;
    /**
     * Wrap code: createGradientPaint maps 1 and 3 to REFLECT, 4 to NO_CYCLE and any other value to
     * REPEAT.
     */
    int wrapMode;

    /**
     * A new paint is built on every call from a deep clone, because createGradientPaint writes
     * scaleX, scaleY and isBlendNotLinear on the brush it receives.
     */
    @Override
    protected Paint getPaint() {
        cachedPaint = createGradientPaint((LinearGradientBrush) deepClone());
        return cachedPaint;
    }

    /**
     * Builds the stops in one of three ways: two stops at 0 and 1 from the start and end colors,
     * the stored color blend when one is set and non-empty, or otherwise one color per blend
     * factor. Color blends take priority, so after setBlend, which also fills the color blend, the
     * first branch runs.
     */
    private static GradientPaint createGradientPaint(LinearGradientBrush brush) {
        // Default stops, used when neither blend branch applies; each & 0xff reads a channel as a
        // value from 0 to 255.
        float[] positions = {0.0f, 1.0f};
        Color[] colors = {
                new Color(brush.startColor.getRed() & 0xff, brush.startColor.getGreen() & 0xff, brush.startColor.getBlue() & 0xff, brush.startColor.getAlpha() & 0xff),
                new Color(brush.endColor.getRed() & 0xff, brush.endColor.getGreen() & 0xff, brush.endColor.getBlue() & 0xff, brush.endColor.getAlpha() & 0xff)};

        // Positions and colors are copied one for one; applyColorBlend has already required equal
        // lengths.
        if (brush.hasColorBlend && (brush.colorBlend.getColors() != null) && (brush.colorBlend.getColors().length > 0)) {
            positions = new float[brush.colorBlend.getPositions().length];
            colors = new Color[brush.colorBlend.getColors().length];
            for (int i = 0; i < brush.colorBlend.getPositions().length; i++) {
                positions[i] = brush.colorBlend.getPositions()[i];
            }

            for (int i = 0; i < brush.colorBlend.getColors().length; i++) {
                Color2 normalizedColor = null;
                // Gamma normalization is applied only to stops set through setColorBlend; stops
                // that setBlend derived from factors are used as they are.
                if (!brush.isBlendNotLinear && brush.isGammaCorrection()) {
                    normalizedColor = Color2.fromArgb(ColorSupport.normalizeArgb(brush.colorBlend.getColors()[i].toArgb()));
                } else {
                    normalizedColor = brush.colorBlend.getColors()[i];
                }
                colors[i] = new Color(normalizedColor.getRed() & 0xff, normalizedColor.getGreen() & 0xff, normalizedColor.getBlue() & 0xff, normalizedColor.getAlpha() & 0xff);
            }
            // Resets scaling and the blend flag on the brush being painted, which getPaint makes a
            // clone.
            brush.scaleX = 1;
            brush.scaleY = 1;
            brush.isBlendNotLinear = false;
        } else if (brush.isBlendNotLinear && (brush.getBlend() != null)) {
            positions = new float[brush.getBlend().getPositions().length];
            colors = new Color[brush.getBlend().getFactors().length];
            for (int i = 0; i < brush.getBlend().getPositions().length; i++) {
                positions[i] = brush.getBlend().getPositions()[i];
            }

            // alternates between interpolating from the end color and from the start color, end color first
            boolean flag = false;
            // Channel differences, end minus start, as floats; with start alpha 0 and end alpha
            // 200, dA is 200.
            float dA = (brush.endColor.getAlpha() & 0xff) - (brush.startColor.getAlpha() & 0xff);
            float dR = (brush.endColor.getRed() & 0xff) - (brush.startColor.getRed() & 0xff);
            float dG = (brush.endColor.getGreen() & 0xff) - (brush.startColor.getGreen() & 0xff);
            float dB = (brush.endColor.getBlue() & 0xff) - (brush.startColor.getBlue() & 0xff);

            for (int i = 0; i < brush.getBlend().getFactors().length; i++) {
                float factor = brush.getBlend().getFactors()[i];
                // Both forms give the same color up to truncation: for factor 0.25, start alpha 0
                // and dA 200, the start form gives 0 + 200 × 0.25 = 50 and the end form 200 − 200
                // × 0.75 = 50. If fromArgbComponents throws, the exception is swallowed and that
                // slot of colors stays null.
                try {
                    Color2 color = flag ?
                            Color2.fromArgbComponents(((int) ((brush.startColor.getAlpha() & 0xff) + dA * factor)),
                                    ((int) ((brush.startColor.getRed() & 0xff) + dR * factor)),
                                    ((int) ((brush.startColor.getGreen() & 0xff) + dG * factor)),
                                    ((int) ((brush.startColor.getBlue() & 0xff) + dB * factor))) :
                            Color2.fromArgbComponents(((int) ((brush.endColor.getAlpha() & 0xff) - dA * (1.0f - factor))),
                                    ((int) ((brush.endColor.getRed() & 0xff) - dR * (1.0f - factor))),
                                    ((int) ((brush.endColor.getGreen() & 0xff) - dG * (1.0f - factor))),
                                    ((int) ((brush.endColor.getBlue() & 0xff) - dB * (1.0f - factor))));
                    colors[i] = Color2.toAwtColor(color);
                } catch (Exception ignored) {
                }

                flag = !flag;
            }
            brush.scaleX = 1;
            brush.scaleY = 1;
        }

        // modes 1 and 3 mirror the gradient, mode 4 does not repeat it
        WrapMode wrapMode = WrapMode.REPEAT;
        // mirrored forces REFLECT whatever the code is; codes 0 and 2 keep REPEAT.
        if (brush.mirrored || brush.wrapMode == 1
                || brush.wrapMode == 3) {
            wrapMode = WrapMode.REFLECT;
        } else if (brush.wrapMode == 4) {
            wrapMode = WrapMode.NO_CYCLE;
        }
        FloatPoint s = brush.startPoint.copy();
        FloatPoint e = brush.endPoint.copy();
        // The brush's transform goes to the paint as an AffineTransform, which is how the angle
        // applied by updateTransform reaches the drawn gradient.
        return new GradientPaint(s.getX(), s.getY(),
                e.getX(), e.getY(), positions, colors, wrapMode, brush.scaleX, brush.scaleY, brush.gammaCorrection, brush.getTransform().toAffineTransform());
    }

    /**
     * Rebuilds the paint through getPaint on each call, so changes made to colors, blends or the
     * wrap code since the last draw are used.
     */
    @Override
    protected PaintContext createPaintContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        return getPaint().createContext(colorModel, deviceBounds, userBounds, xform, hints);
    }

    public boolean isFixedPoints() {
        return fixedPoints;
    }

    /**
     * A one-element blend: setBlend converts to color stops only for more than one position, and
     * reset does not set isBlendNotLinear, so this default leaves the gradient linear.
     */
    private void initBlend() {
        blend = new Blend(1);
        blend.setFactors(new float[]{1.0f});
        blend.setPositions(new float[]{1.0f});
    }

    /**
     * Maps create's mode to degrees: 0 to 0, which runs left to right, 1 to 90, 2 to 45 and 3 to
     * 135.
     */
    private double angleForMode(int mode) {
        switch (mode) {
            case ANGLE_TYPE_EXTERIOR:
                return 90;

            case ANGLE_TYPE_HANDKERCHIEF_LEFT:
                return 45;

            case ANGLE_TYPE_HANDKERCHIEF_RIGHT:
                return 135;

            default:
                return 0;
        }
    }

    /**
     * Returns the brush to defaults before setPoints or setRectangle fill it: wrap code 0, a new
     * transform, an empty rectangle and color blend, angle 45 and the one-element blend.
     * updateTransform later builds on the transform set here.
     */
    private void reset() {
        wrapMode = 0;
        setTransform4(new AffineMatrix());
        rectangle = new RectangleD();
        gammaCorrection = false;
        angle = 45;
        scaleWithRotation = false;
        colorBlend = new ColorBlend(0);
        initBlend();
    }

    /**
     * Composes onto the current transform a rotation by angle about the rectangle centre and a
     * scale, so the gradient along x spans the rectangle's full extent in the rotated direction,
     * |cos|·width + |sin|·height. Example: for a 100 × 100 rectangle at 45 degrees, |cos| = |sin|
     * ≈ 0.7071, so sx = sy = (70.71 + 70.71) / 100 ≈ 1.414; at 0 degrees both are 1.
     */
    private void updateTransform() {
        Point2D[] p = new Point2D[]{
                new Point2D.Double(0.0d, 0.0d),
                new Point2D.Double(0.0d, 0.0d),
                new Point2D.Double(0.0d, 0.0d)
        };
        Rectangle2D r = new Rectangle2D.Double((double) getRectangle().getX(), (double) getRectangle().getY(), (double) getRectangle().getWidth(), (double) getRectangle().getHeight());
        double a = Math.toRadians(angle);
        double c = Math.cos(a);
        double s = Math.sin(a);
        double _c = Math.abs(c);
        double _s = Math.abs(s);
        double rcx = r.getX() + (r.getWidth() / 2.0d);
        double rcy = r.getY() + (r.getHeight() / 2.0d);
        double sx = ((_c * r.getWidth()) + (_s * r.getHeight())) / r.getWidth();
        double sy = ((_s * r.getWidth()) + (_c * r.getHeight())) / r.getHeight();
        AffineTransform transform = getTransform().toAffineTransform();
        transform.translate(rcx, rcy);
        transform.rotate(a);
        transform.scale(sx, sy);
        transform.translate(-rcx, -rcy);
        setTransform4(new AffineMatrix(transform));
        // Only for anisotropic scaling at angles off the axes: the top-left, top-right and
        // bottom-left corners are mapped through the transform, then each is moved along one axis
        // onto a line whose slope depends on tan of the angle and the width-to-height ratio. The
        // branch is picked by the signs of sin and cos.
        if (scaleWithRotation && !MatrixUtil.isZero(c) && !MatrixUtil.isZero(s)) {
            AffineTransform affineTransform = transform;
            double left = r.getX() + r.getWidth();
            double bottom = r.getY() + r.getHeight();
            p[0].setLocation(r.getX(), r.getY());
            p[1].setLocation(left, r.getY());
            p[2].setLocation(r.getX(), bottom);
            MatrixUtil.transformPoints(affineTransform, p);
            double _y;
            double _y2;
            // sin and cos both positive.
            if (s > 0.0d && c > 0.0d) {
                _y = (-1.0d / ((r.getWidth() / r.getHeight()) * Math.tan(a))) * (p[0].getX() - r.getX());
                p[0].setLocation(p[0].getX(), _y + r.getY());
                _y2 = (p[1].getY() - bottom) / ((-1.0d / ((r.getWidth() / r.getHeight()) * Math.tan(a))) * 1.0d);
                p[1].setLocation(_y2 + left, p[1].getY());
                p[2].setLocation((p[2].getY() - r.getY()) / ((-1.0d / ((r.getWidth() / r.getHeight()) * Math.tan(a))) * 1.0d) + r.getX(), p[2].getY());
            } else if (s <= 0.0d || c >= 0.0d) {
                // cos positive and sin negative, using the angle shifted by a fixed offset.
                if (s >= 0.0d || c >= 0.0d) {
                    double a2 = a - 4.71238898038469d;
                    _y2 = (p[0].getY() - r.getY()) / ((-1.0d / ((r.getWidth() / r.getHeight()) * Math.tan(a2))) * 1.0d);
                    p[0].setLocation(_y2 + r.getX(), p[0].getY());
                    p[1].setLocation(p[1].getX(), (-1.0d / ((r.getWidth() / r.getHeight()) * Math.tan(a2))) * (p[1].getX() - r.getX()) + r.getY());
                    p[2].setLocation(p[2].getX(), ((-1.0d / ((r.getWidth() / r.getHeight()) * Math.tan(a2))) * (p[2].getX() - left)) + bottom);
                } else {
                    _y2 = p[0].getX();
                    double _w = (-1.0d / ((r.getWidth() / r.getHeight()) * Math.tan(a))) * (p[0].getX() - left);
                    p[0].setLocation(_y2, bottom + _w);
                    p[1].setLocation((p[1].getY() - r.getY()) / ((-1.0d / ((r.getWidth() / r.getHeight()) * Math.tan(a))) * 1.0d) + r.getX(), p[1].getY());
                    p[2].setLocation((p[2].getY() - bottom) / ((-1.0d / ((r.getWidth() / r.getHeight()) * Math.tan(a))) * 1.0d) + left, p[2].getY());
                }
            } else {
                double a2 = a - 1.5707963267948966d;
                _y2 = (p[0].getY() - bottom) / ((-1.0d / ((r.getWidth() / r.getHeight()) * Math.tan(a2))) * 1.0d);
                p[0].setLocation(_y2 + left, p[0].getY());
                p[1].setLocation(p[1].getX(), ((-1.0d / ((r.getWidth() / r.getHeight()) * Math.tan(a2))) * (p[1].getX() - left)) + bottom);
                p[2].setLocation(p[2].getX(), ((-1.0d / ((r.getWidth() / r.getHeight()) * Math.tan(a2))) * (p[2].getX() - r.getX())) + r.getY());
            }

            // Replaces the rotate-and-scale transform with a matrix built from the rectangle and
            // the three corrected points.
            setTransform4(new AffineMatrix(
                    new RectangleD((float) r.getX(), (float) r.getY(), (float) r.getWidth(), (float) r.getHeight()),
                    new FloatPoint[]{
                            new FloatPoint((float) p[0].getX(), (float) p[0].getY()),
                            new FloatPoint((float) p[1].getX(), (float) p[1].getY()),
                            new FloatPoint((float) p[2].getX(), (float) p[2].getY())}));
        }
    }

    /**
     * Fills the brush from two end points. Example: (10, 20) to (110, 20) gives width 100 and
     * height 0, so the rectangle becomes 100 × 100 at y = 20 − 50 = −30 with angle 0, centred on
     * the line. Example: (0, 0) to (−100, −100) flips both axes, giving the rectangle (−100, −100,
     * 100, 100); atan(1) is 45, reflectX makes it 135 and reflectY then 360 − 135 = 225.
     */
    private void setPoints(FloatPoint point1, FloatPoint point2, Color2 color1, Color2 color2, int wrapMode) {
        boolean reflectX = false;
        boolean reflectY = false;
        if (point1 == null || point2 == null) {
            throw new ArgumentException("Argument of 'point1' or 'point2' is invalid");
        }

        // A height or width within this epsilon counts as zero, which turns the rectangle into a
        // square around the line.
        final float epsilon = 0.00001f;
        reset();
        this.wrapMode = wrapMode;
        startColor = Color2.fromArgb(color1.toArgb());
        endColor = Color2.fromArgb(color2.toArgb());
        scaleWithRotation = false;
        rectangle.setWidth(point2.getX() - point1.getX());
        rectangle.setHeight(point2.getY() - point1.getY());
        // The smaller coordinate becomes the origin before the sign of the size is dropped below.
        rectangle.setX(rectangle.getWidth() < 0.0f ? point2.getX() : point1.getX());
        rectangle.setY(rectangle.getHeight() < 0.0f ? point2.getY() : point1.getY());
        if (rectangle.getWidth() < 0.0f) {
            rectangle.setWidth(-rectangle.getWidth());
            reflectX = true;
        }
        if (rectangle.getHeight() < 0.0f) {
            rectangle.setHeight(-rectangle.getHeight());
            reflectY = true;
        }

        // Horizontal line: the height becomes the width, centred on the line's y, and the
        // direction is 180 when the points run right to left, else 0.
        if (rectangle.getHeight() >= -epsilon && rectangle.getHeight() <= epsilon) {
            rectangle.setHeight(rectangle.getWidth());
            rectangle.setY(rectangle.getY() - (rectangle.getHeight() / 2.0f));
            angle = reflectX ? 180 : 0;
        } else if (rectangle.getWidth() >= -epsilon && rectangle.getWidth() <= epsilon) {
            rectangle.setWidth(rectangle.getHeight());
            rectangle.setX(rectangle.getX() - (rectangle.getWidth() / 2.0f));
            angle = reflectY ? 270 : 90;
        } else {
            // Angle of the rectangle's diagonal, then mirrored into the right quadrant by the
            // reflect flags.
            double _angle = Math.toDegrees(Math.atan(rectangle.getHeight() / rectangle.getWidth()));
            if (reflectX) {
                _angle = 180.0d - _angle;
            }

            if (reflectY) {
                _angle = 360.0d - _angle;
            }

            angle = _angle;
        }
        startPoint.setX(rectangle.getX());
        startPoint.setY(rectangle.getY());
        endPoint.setX(rectangle.getX() + rectangle.getWidth());
        endPoint.setY(rectangle.getY());
        updateTransform();
    }

    /**
     * Fills the brush from a rectangle, an explicit angle and the anisotropic-scaling flag,
     * placing the points on the rectangle's top edge.
     */
    private void setRectangle(RectangleD rect, Color2 color1, Color2 color2, double angle, boolean isAngleScaleAnisotropic, int wrapMode) {
        reset();
        this.wrapMode = wrapMode;
        startColor = Color2.fromArgb(color1.toArgb());
        endColor = Color2.fromArgb(color2.toArgb());
        // The remainder keeps the sign, so 450 becomes 90, −45 stays −45 and NaN becomes 0.
        this.angle = !Double.isNaN(angle) ? angle % 360.0d : 0.0d;
        scaleWithRotation = isAngleScaleAnisotropic;
        startPoint.setX(rect.getX());
        startPoint.setY(rect.getY());
        endPoint.setX(rect.getX() + rect.getWidth());
        endPoint.setY(rect.getY());
        // updateTransform reads the rectangle through getRectangle, so it must be stored before
        // that call.
        rectangle = rect.copy();
        updateTransform();
    }

    /**
     * Only a zero width or height is rejected; negative sizes pass.
     */
    private void checkRectangle(RectangleD rectangle) {
        if (rectangle.getWidth() == 0 || rectangle.getHeight() == 0) {
            throw new ArgumentException("rectangle cannot have width or height equal to 0");
        }
    }

    /**
     * Reads integer and float forms of both points; every branch ends in setPoints with copies of
     * the colors and wrap code 0.
     */
    private LinearGradientBrush(PointWrapper pointWrapper1, PointWrapper pointWrapper2, Color2 color1, Color2 color2) {
        IntPoint point1X = PointWrapper.getIntX(pointWrapper1);
        IntPoint point2X = PointWrapper.getIntX(pointWrapper2);
        IntPoint point1Y = PointWrapper.getIntY(pointWrapper1);
        IntPoint point2Y = PointWrapper.getIntY(pointWrapper2);
        FloatPoint point1 = PointWrapper.getFloatPoint(pointWrapper1);
        FloatPoint point2 = PointWrapper.getFloatPoint(pointWrapper2);
        if (!point1X.equals(point2X)) {
            setPoints(point1, point2, color1.copy(), color2.copy(), 0);
        } else if (!point1Y.equals(point2Y)) {
            setPoints(point1, point2, color1.copy(), color2.copy(), 0);
        } else {
            setPoints(PointWrapper.getFloatPoint(pointWrapper1), PointWrapper.getFloatPoint(pointWrapper2), color1.copy(), color2.copy(), 0);
        }
        cachedPaint = null;
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with the specified points and colors.
     *
     * @param point1 A PointF structure that represents the starting point of the linear gradient.
     * @param point2 A PointF structure that represents the end point of the linear gradient.
     * @param color1 A Color structure that represents the starting color for the gradient.
     * @param color2 A Color structure that represents the ending color for the gradient.
     */
    public LinearGradientBrush(FloatPoint point1, FloatPoint point2, Color2 color1, Color2 color2) {
        this(PointWrapper.of(point1), PointWrapper.of(point2), color1.copy(), color2.copy());
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with the specified rectangle, colors, and orientation.
     *
     * @param rect               A Rectangle structure that specifies the bounds of the linear gradient.
     * @param color1             A Color structure that represents the starting color for the gradient.
     * @param color2             A Color structure that represents the ending color for the gradient.
     * @param linearGradientMode The orientation of the gradient, from 0 to 3.
     */
    public static LinearGradientBrush create(RectangleD rect, Color2 color1, Color2 color2, int linearGradientMode) {
        // Validation and setup happen in the private constructor; the brush is created with
        // scaleWithRotation off and wrap code 0.
        return new LinearGradientBrush(rect, color1, color2, linearGradientMode);
    }

    private LinearGradientBrush(RectangleD rect, Color2 color1, Color2 color2, int linearGradientMode) {
        // A mode outside 0 to 3 fails before the rectangle is checked.
        if (linearGradientMode < 0 || linearGradientMode > 3) {
            throw new InvalidEnumArgumentException("linearGradientMode");
        }
        checkRectangle(rect);
        setRectangle(rect.copy(), color1.copy(), color2.copy(), angleForMode(linearGradientMode), false, 0);
    }

    /**
     * Gets or sets blend factors and positions that specify the distribution of colors along a gradient.
     *
     * @return {@link Blend}
     */
    public Blend getBlend() {
        // Returns a new Blend holding clones of the arrays, so callers cannot change the stored
        // one; returns null after setColorBlend.
        if (blend == null) {
            return null;
        } else {
            Blend result = new Blend();
            result.setFactors(blend.getFactors().clone());
            result.setPositions(blend.getPositions().clone());
            return result;
        }
    }

    /**
     * Requires equal-length arrays and, when there is more than one position, a first position
     * within 1e-7 of 0 and a last within 1e-7 of 1 after rounding to seven places. A blend with
     * one entry or none is stored but leaves the stops and isBlendNotLinear alone.
     */
    public void setBlend(Blend value) {
        if (value == null) {
            throw new NullValueException("Value of 'value' cannot be null");
        }
        if (value.getPositions().length != value.getFactors().length) {
            throw new ArgumentOutOfRangeException("Requested diapason exceeds array size");
        }
        if (value.getPositions().length > 1
            && (MathHelper.round((double) MathHelper.abs(value.getPositions()[0] - 0.00000000f), 7) > 0.00000010f
                || MathHelper.round((double) MathHelper.abs(value.getPositions()[value.getPositions().length - 1] - 1.00000000f), 7) > 0.00000010f)) {
            throw new ArgumentException("Parameter's value is invalid");
        }
        Blend blend1 = new Blend();
        blend1.setFactors(value.getFactors().clone());
        blend1.setPositions(value.getPositions().clone());
        blend = blend1;
        // The blend must be stored first, because createColorBlendFromBlend reads it through
        // getBlend; applyColorBlend then sets hasColorBlend, so createGradientPaint uses these
        // stops.
        if (blend.getPositions().length > 1) {
            isBlendNotLinear = true;
            applyColorBlend(createColorBlendFromBlend());
        }
    }

    /**
     * Turns each pair of neighbouring factors into color stops: a factor's fraction picks a color
     * between the start and end colors, and hard jumps are inserted where the factor passes a
     * whole number. Example: positions {0, 1} and factors {0, 0.5} give the start color at 0 and,
     * at 1, the start color moved halfway toward the end color.
     */
    private ColorBlend createColorBlendFromBlend() {
        Blend blend = getBlend();
        Color2 startColor = getColors()[0];
        Color2 endColor = getColors()[1];

        float[] positions = blend.getPositions();
        float[] factors = blend.getFactors();
        ColorBlend colorBlend = new ColorBlend();
        List2<Color2> colorList = new List2<Color2>();
        List2<Float> positionList = new List2<Float>();

        // Integer channel differences; each interpolated channel is start + (int)(delta ×
        // fraction).
        int dA = (endColor.getAlpha() & 0xff) - (startColor.getAlpha() & 0xff);
        int dR = (endColor.getRed() & 0xff) - (startColor.getRed() & 0xff);
        int dG = (endColor.getGreen() & 0xff) - (startColor.getGreen() & 0xff);
        int dB = (endColor.getBlue() & 0xff) - (startColor.getBlue() & 0xff);

        for (int i = 1; i < factors.length; i++) {
            float position1 = positions[i - 1];
            float position2 = positions[i];
            float factor1 = factors[i - 1];
            float factor2 = factors[i];

            if (factor1 < 0 || factor2 < 0) {
                throw new NotSupportedException("Support for factors < 0 is not implemented now");
            }

            // Fractional parts of the factors; for a whole-number factor this is 0 and the stop
            // takes the plain start or end color.
            float d1 = factor1 - (int) factor1;
            float d2 = factor2 - (int) factor2;
            if (d1 > 0) {
                positionList.add(position1);
                colorList.add(Color2.fromArgbComponents(((startColor.getAlpha() & 0xff) + ((int) (dA * d1))), ((startColor.getRed() & 0xff) + ((int) (dR * d1))), ((startColor.getGreen() & 0xff) + ((int) (dG * d1))), ((startColor.getBlue() & 0xff) + ((int) (dB * d1)))));
            } else {
                positionList.add(position1);
                // A whole factor at the segment start takes the start color when the factor rises
                // or both are 0, otherwise the end color.
                colorList.add(factor1 < factor2 || (factor1 == factor2 && factor1 == 0) ? startColor : endColor);
            }

            float newFactorDelta = factor2 - factor1;
            float newPositionDelta = position2 - position1;
            float individualShift = 0;
            float currentPosition = position1;
            // One jump for each whole unit of factor change, spaced newPositionDelta / |delta|
            // apart, with the start pulled back by the fraction so jumps land where the factor
            // reaches a whole number. Each jump adds two stops at one position so the color snaps
            // back. Example: positions {0, 1} and factors {0, 1} give a step of 1 and stops 0
            // start, 1 end, 1 start, 1 end.
            if (MathHelper.abs(newFactorDelta) >= 1.0f) {
                float newFactorStep = newPositionDelta / Math.abs(newFactorDelta);
                if (d1 > 0) {
                    if (newFactorDelta > 0) {
                        currentPosition -= newFactorStep * d1;
                    } else {
                        currentPosition -= newFactorStep * (1 - d1);
                    }
                }

                for (int j = 0; j < (int) Math.abs(newFactorDelta); j++) {
                    currentPosition += newFactorStep;
                    positionList.add(currentPosition);
                    colorList.add(newFactorDelta > 0 ? endColor : startColor);
                    positionList.add(currentPosition);
                    colorList.add(newFactorDelta > 0 ? startColor : endColor);
                }
            } else if (factor1 != 0 && factor1 != 1 && (int) factor1 != (int) factor2) {
                float newFactorStep = newPositionDelta / Math.abs(newFactorDelta);
                if (d1 > 0) {
                    if (newFactorDelta > 0) {
                        currentPosition -= newFactorStep * d1;
                    } else {
                        currentPosition -= newFactorStep * (1 - d1);
                    }
                }

                currentPosition += newFactorStep;
                positionList.add(currentPosition);
                colorList.add(newFactorDelta > 0 ? endColor : startColor);
                positionList.add(currentPosition);
                colorList.add(newFactorDelta > 0 ? startColor : endColor);
            }

            // Segment end: a fraction gives an interpolated color; a whole factor gives the end
            // color when rising, or equal and non-zero, and the start color otherwise.
            if (d2 > 0) {
                positionList.add(position2);
                colorList.add(Color2.fromArgbComponents(((startColor.getAlpha() & 0xff) + ((int) (dA * d2))), ((startColor.getRed() & 0xff) + ((int) (dR * d2))), ((startColor.getGreen() & 0xff) + ((int) (dG * d2))), ((startColor.getBlue() & 0xff) + ((int) (dB * d2)))));
            } else {
                positionList.add(position2);
                colorList.add(factor1 < factor2 || (factor1 == factor2 && factor1 != 0) ? endColor : startColor);
            }
        }

        positions = new float[positionList.size()];
        for (int i = 0; i < positionList.size(); i++) {
            positions[i] = positionList.get_Item(i);
        }
        colorBlend.setPositions(positions);

        Color2[] colors = new Color2[0];
        colors = colorList.toArray(colors);
        colorBlend.setColors(colors);

        return colorBlend;
    }

    /**
     * Gets or sets a value indicating whether gamma correction is enabled for this {@link LinearGradientBrush}.
     *
     * @return {@link Boolean} value
     */
    public boolean isGammaCorrection() {
        // Read by createGradientPaint, which normalizes color-blend stops only when this is true.
        return gammaCorrection;
    }

    /**
     * Sets a ColorBlend that defines a multicolor linear gradient.
     *
     * @param value {@link ColorBlend} class object
     */
    public void setColorBlend(ColorBlend value) {
        // applyColorBlend runs first, so an invalid color blend throws before the current blend is
        // discarded.
        applyColorBlend(value);
        blend = null; // setting color blend throws out the blend!
    }

    /**
     * Checks in order: non-null, at least two colors, matching lengths, first position within 1e-7
     * of 0 and last within 1e-7 of 1 after rounding to seven places. Only after all pass are the
     * stops normalized and hasColorBlend set, so a failed call leaves the brush as it was.
     */
    private void applyColorBlend(ColorBlend value) {
        if (value == null) {
            throw new ArgumentException("ColorBlend value can not be null");
        }
        if (value.getColors().length < 2) {
            throw new ArgumentException("ColorBlend's colors array length can not be less than 2");
        }
        if (value.getColors().length != value.getPositions().length) {
            throw new ArgumentException("ColorBlend's positions and colors arrays must have the same length");
        }
        if (MathHelper.round((double) MathHelper.abs(value.getPositions()[0] - 0.00000000f), 7) > 0.00000010f) {
            throw new ArgumentException("The ColorBlend's first position value must be equal to 0.0 (but have " + value.getPositions()[0] + ")");
        }
        if (MathHelper.round((double) MathHelper.abs(value.getPositions()[value.getPositions().length - 1] - 1.00000000f), 7) > 0.00000010f) {
            throw new ArgumentException("The ColorBlend's last position value must be equal to 1.0");
        }
        colorBlend = normalizeColorBlend(value);

        hasColorBlend = true;
        cachedPaint = null;
    }

    /**
     * Makes the stops usable by a gradient in two passes. The first keeps stops up to and
     * including the first position above 1, and of a run of stops below the running maximum keeps
     * only the last. The second moves a backward stop up to the previous position and clamps a
     * stop above 1 to 1, interpolating its color in both cases and dropping what follows the
     * clamp.
     */
    private ColorBlend normalizeColorBlend(ColorBlend value) {
        Color2[] source = value.getColors();
        float[] positions = value.getPositions();
        Color2[] colors = new Color2[source.length];
        float[] pos = new float[positions.length];
        colors[0] = source[0];
        pos[0] = positions[0];
        int index = 1;
        float lastPos = positions[0];
        for (int i = 1; i < source.length; i++) {
            if (positions[i] > 1) {
                colors[index] = source[i];
                pos[index] = positions[i];
                index++;
                break;
            }

            // Example: positions {0, 0.6, 0.3, 0.4, 1} drop 0.3, since the next position 0.4 is
            // also below 0.6, and keep 0.4, leaving {0, 0.6, 0.4, 1}.
            if (positions[i] > lastPos) {
                lastPos = positions[i];
            } else if (positions[i] < lastPos) {
                if ((i + 1 < source.length) && (positions[i + 1] < lastPos)) {
                    continue;
                }
            }

            colors[index] = source[i];
            pos[index] = positions[i];
            index++;
        }

        Color2[] converted = colors;
        float[] convertedPos = pos;

        Color2[] resultcolors = new Color2[index];
        float[] resultpositions = new float[index];
        int pointer = 0;
        for (int i = 0; i < index; i++) {
            // special cases: first and last positions
            if (i == 0) {
                resultpositions[pointer] = convertedPos[i];
                resultcolors[pointer] = converted[i];
                pointer++;
                continue;
            } else if (convertedPos[i] < convertedPos[i - 1]) {
                // With no later stop beyond the previous position, the span ends at 1 and uses the
                // last stop's color.
                float lastp = 1.0f;
                int nextPos = index - 1;
                for (int j = i; j < index; j++) {
                    if (convertedPos[j] > convertedPos[i - 1]) {
                        lastp = convertedPos[j];
                        nextPos = j;
                        break;
                    }
                }

                float dp = convertedPos[i - 1] - convertedPos[i];
                dp /= lastp - convertedPos[i];
                int dA = (converted[nextPos].getAlpha() & 0xff) - (converted[i].getAlpha() & 0xff);
                int dR = (converted[nextPos].getRed() & 0xff) - (converted[i].getRed() & 0xff);
                int dG = (converted[nextPos].getGreen() & 0xff) - (converted[i].getGreen() & 0xff);
                int dB = (converted[nextPos].getBlue() & 0xff) - (converted[i].getBlue() & 0xff);

                resultpositions[pointer] = convertedPos[i - 1];
                resultcolors[pointer] = Color2.fromArgbComponents(((converted[i].getAlpha() & 0xff) + ((int) (dA * dp))), ((converted[i].getRed() & 0xff) + ((int) (dR * dp))), ((converted[i].getGreen() & 0xff) + ((int) (dG * dp))), ((converted[i].getBlue() & 0xff) + ((int) (dB * dp))));
                pointer++;
            } else if (convertedPos[i] > 1.0f) {
                resultpositions[pointer] = 1.0f;

                Color2 oldColor1 = converted[i - 1].copy();
                Color2 oldColor2 = converted[i].copy();
                float oldPos1 = convertedPos[i - 1];
                float oldPos2 = convertedPos[i];

                // prepare color deltas
                int dA = (oldColor2.getAlpha() & 0xff) - (oldColor1.getAlpha() & 0xff);
                int dR = (oldColor2.getRed() & 0xff) - (oldColor1.getRed() & 0xff);
                int dG = (oldColor2.getGreen() & 0xff) - (oldColor1.getGreen() & 0xff);
                int dB = (oldColor2.getBlue() & 0xff) - (oldColor1.getBlue() & 0xff);
                float d = (1.0f - oldPos1) / (oldPos2 - oldPos1);
                resultcolors[pointer] = Color2.fromArgbComponents(((oldColor1.getAlpha() & 0xff) + ((int) (dA * d))), ((oldColor1.getRed() & 0xff) + ((int) (dR * d))), ((oldColor1.getGreen() & 0xff) + ((int) (dG * d))), ((oldColor1.getBlue() & 0xff) + ((int) (dB * d))));
                pointer++;
                break;
            } else {
                resultpositions[pointer] = convertedPos[i];
                resultcolors[pointer] = converted[i];
                pointer++;
            }
        }

        // Trims the result to the pointer count of stops actually written.
        ColorBlend colorBlend = new ColorBlend(pointer);
        Color2[] result1 = new Color2[pointer];
        float[] result2 = new float[pointer];
        SystemArray.copyArray(SystemArray.wrap(resultcolors), SystemArray.wrap(result1), pointer);
        SystemArray.copyArray(SystemArray.wrap(resultpositions), SystemArray.wrap(result2), pointer);
        colorBlend.setColors(result1);
        colorBlend.setPositions(result2);
        return colorBlend;
    }

    /**
     * Gets two Color structures that represent the starting and ending colors used for the gradient.
     *
     * @return {@link Color2} array
     */
    public Color2[] getColors() {
        // Returns new Color2 objects filled by copyTo, so changing them does not alter the brush.
        Color2[] colors = new Color2[]{new Color2(), new Color2()};
        startColor.copyTo(colors[0]);
        endColor.copyTo(colors[1]);
        return colors;
    }

    /**
     * Sets two Color structures that represent the starting and ending colors used for the gradient.
     *
     * @param colors The first element corresponds to the starting color of the gradient. The second element corresponds to the ending color
     *               of the gradient.
     */
    public void setColors(Color2[] colors) {
        // Only the first two elements are read; an array shorter than two throws
        // ArrayIndexOutOfBoundsException.
        if (colors == null) {
            throw new ArgumentNullException("colors");
        }
        startColor = Color2.fromArgb(colors[0].toArgb());
        endColor = Color2.fromArgb(colors[1].toArgb());
        cachedPaint = null;
    }

    /**
     * Gets the bounding rectangle for this {@link LinearGradientBrush}.
     *
     * @return {@link RectangleD} class object
     */
    public RectangleD getRectangle() {
        // Returns the stored rectangle itself, not a copy, so changes made through it alter the
        // brush's bounds.
        return rectangle;
    }

    /**
     * Gets or sets a copy of the geometric transformation for this LinearGradientBrush.
     *
     * @return {@link AffineMatrix}
     */
    public AffineMatrix getTransform() {
        // Delegates to the base class's matrix storage; updateTransform builds on the value
        // returned here.
        return getMatrix();
    }

    /**
     * Sets a copy of the geometric transformation for this LinearGradientBrush.
     *
     * @param value {@link AffineMatrix}
     */
    public void setTransform4(AffineMatrix value) {
        // reset, setPoints and setRectangle replace the whole matrix through this method.
        setMatrix(value);
    }

    /**
     * Sets a value that indicates the wrap mode for this {@link LinearGradientBrush}.
     */
    public void setWrapMode(int value) {
        // 4 is refused with ArgumentException before the range check, so only 0 to 3 are accepted;
        // getPaint rebuilds on every call, so the new code applies at the next draw.
        if (value == 4) {
            throw new ArgumentException("Argument 'value' is invalid");
        }
        if (value < 0 || value > 4) {
            throw new InvalidEnumArgumentException("value");
        }
        wrapMode = value;
    }

    /**
     * Creates an exact copy of this Brush.
     *
     * @return Object clone of the current brush
     */
    @Override
    public Object deepClone() {
        // Starts from the base class copy, clears its cached paint, gives it cloned blend arrays
        // and sets the remaining listed fields from this brush.
        LinearGradientBrush result = (LinearGradientBrush) copyWithTransform();
        if (result.cachedPaint != null) {
            result.cachedPaint = null;
        }

        if (colorBlend != null) {
            result.colorBlend = new ColorBlend();
            if (colorBlend.getColors() != null) {
                result.colorBlend.setColors(colorBlend.getColors().clone());
            }

            if (colorBlend.getPositions() != null) {
                result.colorBlend.setPositions(colorBlend.getPositions().clone());
            }
        }

        if (blend != null) {
            result.blend = new Blend();
            if (blend.getFactors() != null) {
                result.blend.setFactors(blend.getFactors().clone());
            }

            if (blend.getPositions() != null) {
                result.blend.setPositions(blend.getPositions().clone());
            }
        }

        result.setColors(getColors().clone());
        result.angle = angle;
        result.scaleWithRotation = scaleWithRotation;
        result.rectangle = rectangle.copy();
        result.hasColorBlend = hasColorBlend;
        result.scaleX = scaleX;
        result.scaleY = scaleY;
        result.gammaCorrection = gammaCorrection;
        result.wrapMode = wrapMode;
        result.startPoint = startPoint.copy();
        result.endPoint = endPoint.copy();
        return result;
    }
}
