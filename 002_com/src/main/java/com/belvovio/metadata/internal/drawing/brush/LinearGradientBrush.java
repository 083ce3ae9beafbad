/*
 * Builds a linear gradient brush and serves as its own java.awt.Paint, handing each render to a
 * GradientPaintContext. Every constructor turns its input (two points, or a rectangle with an
 * angle or mode) into a bounding rectangle, an angle and two colors, then calls updateTransform to
 * fold a rotation and scale about the rectangle's center into the brush transform. The color ramp
 * is shaped in one of two ways. A blend of factor/position pairs, set directly or produced as a
 * bell curve by setBlendFactors, is one. A list of interpolation stops is the other. setBlend
 * converts its blend into stops through buildColorBlendFromBlend, and applyColorBlend checks and
 * normalizes stops before storing them. reset runs first in both init methods, so each
 * construction starts from default fields.
 */
package com.belvovio.metadata.internal.drawing.brush;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.paint.GradientPaintContext;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.geometry.PathHelper;
import com.belvovio.metadata.internal.geometry.path.PathPoint;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Brush that paints with a gradient.
 */
public final class LinearGradientBrush extends Brush {
    /**
     * Bounds the gradient spans. updateTransform reads it through getRectangle, and getRectangle
     * hands out this object itself.
     */
    private RectF rectangle = new RectF();
    /**
     * Accepted values are 0 through 3 (see setWrapMode). Every constructor stores 0.
     */
    private int wrapMode;
    private boolean gammaCorrection = false;
    private boolean angleScalable = false;
    /**
     * Becomes true when applyColorBlend stores stops, and false when buildBlendFactors discards
     * them. getInterpolationColors throws while it is false.
     */
    private boolean interpolationColorsSet = false;
    /**
     * Set by setBlend when the blend has more than one position, and by setBlendFactors. reset
     * leaves it untouched.
     */
    private boolean blendSet = false;

    /**
     * The brush is its own Paint, so callers share this instance rather than a converted object.
     */
    @Override
    public Paint toPaint() {
        return this;
    }

    /**
     * Only the device transform is passed on. The color model, bounds and hints are not used to
     * build the context.
     */
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        return new GradientPaintContext(this).forTransform(xform);
    }

    /**
     * Opacity is decided by the base class's isOpaque.
     */
    @Override
    public int getTransparency() {
        return isOpaque() ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }

    /**
     * Gradient direction in degrees. initFromRectangle reduces it with Java's %, which keeps the
     * sign, so -30 stays -30 and 405 becomes 45.
     */
    private double angle = 45;
    /**
     * reset sets this to an empty PaletteStops, so buildBlendFactors can dereference it after any
     * constructor.
     */
    private PaletteStops interpolationColors;
    private PointF startPoint = new PointF(0, 0);
    private PointF endPoint = new PointF(0, 0);
    /**
     * Null after setInterpolationColors, in which case getBlend returns null and buildBlendFactors
     * rebuilds it with initBlend.
     */
    private AngleRange blend;
    private ColorValue startColor = new ColorValue();
    private ColorValue endColor = new ColorValue();

    /**
     * Points are wrapped as PathPoint values and the colors are copied before the private point
     * constructor takes over.
     */
    public LinearGradientBrush(PointF point1, PointF point2, ColorValue color1, ColorValue color2) {
        this(PathPoint.fromPoint(point1), PathPoint.fromPoint(point2), color1.copy(), color2.copy());
    }

    /**
     * Delegates with angleScalable false, so updateTransform stops after the rotate-and-scale
     * step.
     */
    public LinearGradientBrush(RectF rect, ColorValue color1, ColorValue color2, float angle) {
        this(rect, color1.copy(), color2.copy(), angle, false);
    }

    /**
     * A zero width or height is rejected before any field changes. initFromRectangle rebuilds both
     * colors from their ARGB values and replaces the rectangle with a copy.
     */
    public LinearGradientBrush(RectF rect, ColorValue color1, ColorValue color2, float angle, boolean angleScalable) {
        validateRectangle(rect);
        initFromRectangle(rect, color1, color2, angle, angleScalable, 0);
    }

    /**
     * mode must be 0 to 3. angleForMode maps it to 0, 90, 45 or 135 degrees.
     */
    public static LinearGradientBrush createFromPath(Rectangle2 path, ColorValue color1, ColorValue color2, int mode) {
        return new LinearGradientBrush(path, color1, color2, mode);
    }

    public static LinearGradientBrush createFromRectangle(RectF rect, ColorValue color1, ColorValue color2, int mode) {
        return new LinearGradientBrush(rect, color1, color2, mode);
    }

    /**
     * The mode is range-checked before the rectangle, so an invalid mode throws
     * ArgumentOutOfRangeException even when the rectangle is also empty.
     */
    private LinearGradientBrush(Rectangle2 path, ColorValue color1, ColorValue color2, int mode) {
        if (mode < 0 || mode > 3) {
            throw new ArgumentOutOfRangeException("linearGradientMode");
        }

        validateRectangle(RectF.fromRectangle2(path));

        rectangle = RectF.fromRectangle2(path);
        initFromRectangle(rectangle, color1.copy(), color2.copy(), angleForMode(mode), false, 0);
    }

    private LinearGradientBrush(RectF rect, ColorValue color1, ColorValue color2, int mode) {
        if (mode < 0 || mode > 3) {
            throw new ArgumentOutOfRangeException("linearGradientMode");
        }

        validateRectangle(rect);
        initFromRectangle(rect.copy(), color1.copy(), color2.copy(), angleForMode(mode), false, 0);
    }

    /**
     * Each branch ends in initFromPoints with the two points' PointF values, copied colors and
     * wrap mode 0. The angle and rectangle are therefore derived only there.
     */
    private LinearGradientBrush(PathPoint path1, PathPoint path2, ColorValue color1, ColorValue color2) {
        IntPoint x1 = PathPoint.getX(path1);
        IntPoint x2 = PathPoint.getX(path2);
        IntPoint y1 = PathPoint.getY(path1);
        IntPoint y2 = PathPoint.getY(path2);
        PointF point1 = PathPoint.getPoint(path1);
        PointF point2 = PathPoint.getPoint(path2);

        if (!x1.equals(x2)) {
            initFromPoints(point1, point2, color1.copy(), color2.copy(), 0);
        } else if (!y1.equals(y2)) {
            initFromPoints(point1, point2, color1.copy(), color2.copy(), 0);
        } else {
            initFromPoints(PathPoint.getPoint(path1), PathPoint.getPoint(path2), color1.copy(), color2.copy(), 0);
        }
    }

    /**
     * Reset the gradient blend
     */
    private void initBlend() {
        // A one-entry blend (factor 1 at position 1). setBlend only converts blends with more than
        // one position, so this default never produces color stops by itself.
        blend = new AngleRange(1);
        blend.setFactors(new float[]{1f});
        blend.setPositions(new float[]{1f});
    }

    /**
     * Any mode other than 1, 2 or 3 falls to 0 degrees. The constructors have already limited mode
     * to 0 to 3.
     */
    private double angleForMode(int mode) {
        switch (mode) {
            case 1:
                return 90;
            case 2:
                return 45;
            case 3:
                return 135;
            default:
                return 0;
        }
    }

    /**
     * Restores defaults before a constructor fills the fields. It installs a fresh Matrix so
     * updateTransform composes onto that rather than onto an earlier transform. The colors, the
     * flags blendSet and interpolationColorsSet, and the start and end points are not reset here.
     */
    private void reset() {
        wrapMode = 0;
        setTransform(new Matrix());
        rectangle = new RectF();
        gammaCorrection = false;
        angle = 45;
        angleScalable = false;
        interpolationColors = new PaletteStops(0);
        initBlend();
    }

    /**
     * Composes onto the current transform: translate to the rectangle's center, rotate by angle,
     * scale, translate back. The scale grows each axis to the extent of the rotated box. With a
     * 100x50 rectangle at 45 degrees, cos = sin ≈ 0.7071, so xScale = (70.71 + 35.36) / 100 ≈
     * 1.061 and yScale = (70.71 + 35.36) / 50 ≈ 2.121.
     */
    private void updateTransform() {
        final Point2D[] points = new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(0, 0), new Point2D.Double(0, 0)};

        Rectangle2D bounds = new Rectangle2D.Double(getRectangle().getX(), getRectangle().getY(), getRectangle().getWidth(), getRectangle().getHeight());

        double radians = Math.toRadians(angle);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        double cosabs = Math.abs(cos);
        double sinabs = Math.abs(sin);

        double xCenter = bounds.getX() + bounds.getWidth() / 2;
        double yCenter = bounds.getY() + bounds.getHeight() / 2;
        // At 0 or 180 degrees both scales are 1. At 90 degrees they become height/width and
        // width/height, swapping the axis extents.
        double xScale = (cosabs * bounds.getWidth() + sinabs * bounds.getHeight()) / bounds.getWidth();
        double yScale = (sinabs * bounds.getWidth() + cosabs * bounds.getHeight()) / bounds.getHeight();

        AffineTransform affineTransform = getTransform().toAffineTransform();
        {
            affineTransform.translate(xCenter, yCenter);
            affineTransform.rotate(radians);
            affineTransform.scale(xScale, yScale);
            affineTransform.translate(-xCenter, -yCenter);
        }

        setTransform(new Matrix(affineTransform));

        // The corner fitting below runs only when angleScalable is set and the angle is not
        // axis-aligned. Otherwise the rotate-and-scale transform just stored is final.
        if (!angleScalable || PathHelper.isNearZero(cos) || PathHelper.isNearZero(sin)) {
            return;
        }

        {
            // Despite their names, width and height hold the right and bottom edge coordinates.
            double x = bounds.getX();
            double y = bounds.getY();
            double width = bounds.getX() + bounds.getWidth();
            double height = bounds.getY() + bounds.getHeight();

            points[0].setLocation(x, y);
            points[1].setLocation(width, y);
            points[2].setLocation(x, height);

            // Maps the top-left, top-right and bottom-left corners through the composed transform,
            // in that order.
            PathHelper.transformPoints(affineTransform, points);
        }

        // kP is the slope of the line across the gradient direction, scaled by the aspect ratio
        // width/height. In each quadrant branch, every corner keeps one transformed coordinate and
        // has the other moved onto the line of slope kP through a rectangle corner. For a 100x50
        // rectangle at 45 degrees, kP = -1 / (2 · 1) = -0.5.
        if ((sin > 0) && (cos > 0)) {
            double kP = -1 / ((bounds.getWidth() / bounds.getHeight()) * Math.tan(radians));

            points[0].setLocation(
                points[0].getX(),
                kP * (points[0].getX() - bounds.getX()) + bounds.getY());

            points[1].setLocation(
                (points[1].getY() - (bounds.getY() + bounds.getHeight())) / kP + (bounds.getX() + bounds.getWidth()),
                points[1].getY());

            points[2].setLocation(
                (points[2].getY() - bounds.getY()) / kP + bounds.getX(),
                points[2].getY());

        } else if ((sin > 0) && (cos < 0)) {
            // In the second quadrant, 90 degrees is subtracted so tan takes a first-quadrant
            // argument, and the anchor corners rotate one step.
            double kP = -1 / ((bounds.getWidth() / bounds.getHeight()) * Math.tan(radians - (Math.PI / 2)));

            points[0].setLocation(
                (points[0].getY() - (bounds.getY() + bounds.getHeight())) / kP + (bounds.getX() + bounds.getWidth()),
                points[0].getY());

            points[1].setLocation(
                points[1].getX(),
                kP * (points[1].getX() - (bounds.getX() + bounds.getWidth())) + (bounds.getY() + bounds.getHeight()));

            points[2].setLocation(
                points[2].getX(),
                kP * (points[2].getX() - bounds.getX()) + bounds.getY());

        } else if ((sin < 0) && (cos < 0)) {
            // tan repeats every 180 degrees, so the third quadrant uses the raw angle and mirrors
            // the first quadrant's anchor corners.
            double kP = -1 / ((bounds.getWidth() / bounds.getHeight()) * Math.tan(radians));

            points[0].setLocation(
                points[0].getX(),
                kP * (points[0].getX() - (bounds.getX() + bounds.getWidth())) + (bounds.getY() + bounds.getHeight()));

            points[1].setLocation(
                (points[1].getY() - bounds.getY()) / kP + bounds.getX(),
                points[1].getY());

            points[2].setLocation(
                (points[2].getY() - (bounds.getY() + bounds.getHeight())) / kP + (bounds.getX() + bounds.getWidth()),
                points[2].getY());

        } else { // (sin < 0) && (cos > 0)
            // In the fourth quadrant, 270 degrees is subtracted before tan, and the corner roles
            // shift again.
            double kP = -1 / ((bounds.getWidth() / bounds.getHeight()) * Math.tan(radians - (3 * Math.PI / 2)));

            points[0].setLocation(
                (points[0].getY() - bounds.getY()) / kP + bounds.getX(),
                points[0].getY());

            points[1].setLocation(
                points[1].getX(),
                kP * (points[1].getX() - bounds.getX()) + bounds.getY());

            points[2].setLocation(
                points[2].getX(),
                kP * (points[2].getX() - (bounds.getX() + bounds.getWidth())) + (bounds.getY() + bounds.getHeight()));
        }

        // Replaces the rotate-and-scale transform with one built from the bounds and the three
        // adjusted corners, kept in top-left, top-right, bottom-left order.
        setTransform(new Matrix(new RectF((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getWidth(), (float) bounds.getHeight()),
                new PointF[]{new PointF((float) points[0].getX(), (float) points[0].getY()),
                        new PointF((float) points[1].getX(), (float) points[1].getY()),
                        new PointF((float) points[2].getX(), (float) points[2].getY())}));
    }

    /**
     * Corrects angle and rectangle while creating linear gradient brush.
     */
    private void initFromPoints(final PointF point1, final PointF point2, ColorValue color1, ColorValue color2, final int wrapMode) {
        // A null point is rejected before reset, so a failed call leaves the fields unchanged.
        if (point1 == null || point2 == null) {
            throw new ArgumentException("Argument of 'point1' or 'point2' is invalid");
        }

        boolean isXneg = false;
        boolean isYneg = false;

        final float _epsilon = 0.00001f;

        reset();

        this.wrapMode = wrapMode;
        // Colors are rebuilt from their ARGB values, so the brush keeps its own ColorValue
        // instances.
        startColor = ColorValue.fromArgb(color1.toArgb());
        endColor = ColorValue.fromArgb(color2.toArgb());
        angleScalable = false;

        // The rectangle spans the two points. For (10,20) to (4,30), width is -6 and height 10, so
        // x becomes 4 and y becomes 20. The width is then flipped to 6 and isXneg is set.
        rectangle.setWidth(point2.getX() - point1.getX());
        rectangle.setHeight(point2.getY() - point1.getY());
        rectangle.setX(rectangle.getWidth() < 0 ? point2.getX() : point1.getX());
        rectangle.setY(rectangle.getHeight() < 0 ? point2.getY() : point1.getY());

        if (rectangle.getWidth() < 0) {
            rectangle.setWidth(-rectangle.getWidth());
            isXneg = true;
        }

        if (rectangle.getHeight() < 0) {
            rectangle.setHeight(-rectangle.getHeight());
            isYneg = true;
        }

        // A horizontal pair becomes a square centered on the line. For (0,10) to (40,10), height
        // becomes 40 and y becomes -10, and the angle is 0, or 180 if the points run leftward.
        if (rectangle.getHeight() >= -_epsilon && rectangle.getHeight() <= _epsilon) {
            rectangle.setHeight(rectangle.getWidth());
            rectangle.setY(rectangle.getY() - rectangle.getHeight() / 2);

            angle = isXneg ? 180 : 0;
        } else if (rectangle.getWidth() >= -_epsilon && rectangle.getWidth() <= _epsilon) {
            rectangle.setWidth(rectangle.getHeight());
            rectangle.setX(rectangle.getX() - rectangle.getWidth() / 2);

            angle = isYneg ? 270 : 90;
        } else {
            // atan of a positive ratio gives 0 to 90 degrees, which is then mirrored. For (10,20)
            // to (4,30), atan(10/6) ≈ 59.04 becomes 120.96. When both axes run negative, 180 - a
            // is followed by 360 - (180 - a), which gives 180 + a.
            double a = Math.toDegrees(Math.atan(rectangle.getHeight() / rectangle.getWidth()));

            if (isXneg) {
                a = 180 - a;
            }
            if (isYneg) {
                a = 360 - a;
            }

            angle = a;
        }

        // The start and end points always lie along the top edge of the rectangle. The direction
        // is carried only by angle and the transform.
        startPoint.setX(rectangle.getX());
        startPoint.setY(rectangle.getY());
        endPoint.setX(rectangle.getX() + rectangle.getWidth());
        endPoint.setY(rectangle.getY());

        updateTransform();
    }

    private void initFromRectangle(RectF rect, ColorValue color1, ColorValue color2,
                                   double angle, final boolean isAngleScalable, final int wrapMode) {
        reset();

        this.wrapMode = wrapMode;
        startColor = ColorValue.fromArgb(color1.toArgb());
        endColor = ColorValue.fromArgb(color2.toArgb());
        // A NaN angle becomes 0. Any other angle keeps its sign after the modulo.
        this.angle = !Double.isNaN(angle) ? angle % 360 : 0;
        this.angleScalable = isAngleScalable;

        // As in initFromPoints, the start and end points run along the top edge whatever the
        // angle.
        startPoint.setX(rect.getX());
        startPoint.setY(rect.getY());
        endPoint.setX(rect.getX() + rect.getWidth());
        endPoint.setY(rect.getY());

        // rectangle
        rectangle = rect.copy();

        updateTransform();
    }

    /**
     * Only an exact zero is rejected. Negative sizes pass.
     */
    private void validateRectangle(RectF rect) {
        if (rect.getWidth() == 0 || rect.getHeight() == 0) {
            throw new ArgumentException("rectangle cannot have width or height equal to 0");
        }
    }

    /**
     * Returns a copy with cloned arrays. buildColorBlendFromBlend relies on this when it changes
     * factors in place, because only the copy changes.
     */
    public AngleRange getBlend() {
        if (blend == null) {
            return null;
        }

        final AngleRange result = new AngleRange();
        result.setFactors(blend.getFactors().clone());
        result.setPositions(blend.getPositions().clone());
        return result;
    }

    /**
     * The array lengths must match. With more than one position, the first must round (to 7
     * places) to within about 1e-7 of 0 and the last to within about 1e-7 of 1. A single-entry
     * blend is stored without that check and is not converted.
     */
    public void setBlend(AngleRange value) {
        if (value == null) {
            throw new InvalidOperationException("Value of 'value' cannot be null");
        }

        if (value.getPositions().length != value.getFactors().length) {
            throw new ArgumentException2("Requested diapason exceeds array size");
        }

        if (value.getPositions().length > 1) {
            if ((MathHelper.round(MathHelper.abs(value.getPositions()[0] - 0), 7) > 1.0000000116860974E-7) ||
                    (MathHelper.round(MathHelper.abs(value.getPositions()[value.getPositions().length - 1] - 1), 7) > 1.0000000116860974E-7)) {
                throw new ArgumentException("Parameter's value is invalid");
            }
        }

        // set blend
        AngleRange blend = new AngleRange();
        blend.setFactors(value.getFactors().clone());
        blend.setPositions(value.getPositions().clone());

        this.blend = blend;
        // Converting the blend into color stops also sets interpolationColorsSet, but the blend
        // itself stays non-null, unlike after setInterpolationColors.
        if (blend.getPositions().length > 1) {
            blendSet = true;
            applyColorBlend(buildColorBlendFromBlend());
        }
    }

    /**
     * Each factor's fractional part picks a color between the start and end colors, and each whole
     * unit the factor crosses adds a hard switch (two stops at one position). Every segment emits
     * a start stop, any switch pairs, then an end stop, so neighbouring segments repeat positions.
     * For factors {0, 0.5} at positions {0, 1}, the result is (0, start color) and (1, halfway
     * color).
     */
    private PaletteStops buildColorBlendFromBlend() {
        PaletteStops colorBlend = null;

        AngleRange blend = getBlend();
        ColorValue color1 = getLinearColors()[0];
        ColorValue color2 = getLinearColors()[1];

        float[] factors = blend.getFactors();
        float[] positions = blend.getPositions();

        colorBlend = new PaletteStops();

        ItemList colors = new ItemList();
        ItemList positionsList = new ItemList();

        // & 0xFF reads each channel as 0 to 255 before differencing. Interpolated channels are
        // truncated by the int cast.
        int dColorA = (color2.getA() & 0xFF) - (color1.getA() & 0xFF);
        int dColorR = (color2.getR() & 0xFF) - (color1.getR() & 0xFF);
        int dColorG = (color2.getG() & 0xFF) - (color1.getG() & 0xFF);
        int dColorB = (color2.getB() & 0xFF) - (color1.getB() & 0xFF);

        // Only interior factors equal to 1 are moved to 0.99999. That gives them a nonzero
        // fraction, so they take a nearly-end color instead of counting as a whole-unit switch.
        for (int i = 1; i < factors.length - 1; i++) {
            if (factors[i] == 1.0f) {
                factors[i] -= 0.00001f;
            }
        }

        for (int i = 1; i < factors.length; i++) {

            float positionPrevious = positions[i - 1];
            float positionNext = positions[i];

            float factor1 = factors[i - 1];
            float factor2 = factors[i];

            // The fraction and switch logic assumes non-negative factors, so negative ones throw.
            if (factor1 < 0 || factor2 < 0) {
                throw new NotSupportedException("Support for factors < 0 is not implemented now");
            }

            // Truncation splits off the fraction, so 2.25 gives 0.25.
            float fraction1 = factor1 - (int) factor1;
            float fraction2 = factor2 - (int) factor2;

            // 1 stage
            if (fraction1 > 0) {
                positionsList.add(positionPrevious);
                ColorValue color = ColorValue.fromArgbComponents(
                        (color1.getA() & 0xFF) + (int) (dColorA * fraction1),
                        (color1.getR() & 0xFF) + (int) (dColorR * fraction1),
                        (color1.getG() & 0xFF) + (int) (dColorG * fraction1),
                        (color1.getB() & 0xFF) + (int) (dColorB * fraction1));
                colors.add(color);
            } else {
                positionsList.add(positionPrevious);
                // A whole-number start takes the start color when rising or when both factors are
                // 0, and the end color otherwise.
                colors.add(factor1 < factor2 || (factor1 == factor2 && factor1 == 0) ? color1 : color2);
            }

            // 2 stage
            float dfFactor = factor2 - factor1;
            float dfPosition = positionNext - positionPrevious;

            float position = positionPrevious;

            // For a change of one unit or more, dfDistance is the positional width of one unit.
            // Factors {0, 2} over positions 0 to 1 give dfDistance 0.5, with switch pairs at 0.5
            // and 1.0.
            if (MathHelper.abs(dfFactor) >= 1.0f) {

                float dfDistance = dfPosition / Math.abs(dfFactor);
                float newPosition = 0;
                // left
                if (fraction1 > 0) {
                    // When the segment starts mid-unit, position is pulled back by the fractional
                    // share so the switch pairs land on whole-unit boundaries.
                    if (dfFactor > 0) {
                        position -= dfDistance * fraction1;
                    } else {
                        position -= dfDistance * (1 - fraction1);
                    }
                }

                // Each unit crossed adds two stops at the same position, one with each end color,
                // which produces a hard switch.
                for (int j = 0; j < (int) Math.abs(dfFactor); j++) {
                    position = position + dfDistance;
                    positionsList.add(position);
                    colors.add(dfFactor > 0 ? color2 : color1);
                    positionsList.add(position);
                    colors.add(dfFactor > 0 ? color1 : color2);
                }
            } else {
                // transitional gradient
                if (factor1 != 0 && factor1 != 1
                        && (int) factor1 != (int) factor2) {

                    // Reached for a change of less than one unit that still crosses an integer
                    // boundary, for example 0.8 to 1.3. One switch pair is placed where the
                    // boundary falls.
                    float dfDistance = dfPosition / Math.abs(dfFactor);
                    float newPosition = 0;
                    // for left
                    if (fraction1 > 0) {
                        if (dfFactor > 0) {
                            position -= dfDistance * fraction1;
                        } else {
                            position -= dfDistance * (1 - fraction1);
                        }
                    }

                    position = position + dfDistance;
                    positionsList.add(position);
                    colors.add(dfFactor > 0 ? color2 : color1);
                    positionsList.add(position);
                    colors.add(dfFactor > 0 ? color1 : color2);
                }
            }

            // 3 stage
            if (fraction2 > 0) {
                // A fractional end factor yields an interpolated color at the segment's end
                // position, mirroring stage 1.
                positionsList.add(positionNext);
                ColorValue color = ColorValue.fromArgbComponents(
                        (color1.getA() & 0xFF) + (int) (dColorA * fraction2),
                        (color1.getR() & 0xFF) + (int) (dColorR * fraction2),
                        (color1.getG() & 0xFF) + (int) (dColorG * fraction2),
                        (color1.getB() & 0xFF) + (int) (dColorB * fraction2));
                colors.add(color);
            } else {
                positionsList.add(positionNext);
                // A whole-number end takes the end color when rising or when both factors are
                // equal and nonzero, and the start color otherwise.
                colors.add(factor1 < factor2 || (factor1 == factor2 && factor1 != 0) ? color2 : color1);
            }
        }

        // ItemList holds boxed Float values, so each one is unboxed into the primitive array.
        float[] positionsArray = new float[positionsList.size()];
        for (int i = 0; i < positionsList.size(); i++) {
            positionsArray[i] = (Float) positionsList.get_Item(i);
        }

        colorBlend.setPositions(positionsArray);
        colorBlend.setColors((ColorValue[]) colors.toArray(new ColorValue[0]));

        return colorBlend;
    }

    public boolean getGammaCorrection() {
        return gammaCorrection;
    }

    public void setGammaCorrection(boolean useGammaCorrection) {
        gammaCorrection = useGammaCorrection;
    }

    /**
     * Returns the stored stops object itself, not a copy. It throws if no stops were stored or if
     * buildBlendFactors discarded them since.
     */
    public PaletteStops getInterpolationColors() {
        if (!interpolationColorsSet) {
            throw new ArgumentException(
                    "Property must be set to a valid ColorBlend object to use interpolation colors. "
                            + "ColorBlend objects must be constructed with the same number of positions and "
                            + "color values. Positions must be between 0.0 and 1.0, 1.0 indicating the last "
                            + "element in the array.");
        }

        return interpolationColors;
    }

    /**
     * Sets the interpolation colors and clears the blend.
     */
    public void setInterpolationColors(PaletteStops value) {
        // The blend is cleared only after validation succeeds. An invalid value throws first and
        // leaves the blend as it was.
        applyColorBlend(value);
        blend = null;
    }

    /**
     * Validates and normalizes the color blend, then stores it.
     */
    private void applyColorBlend(PaletteStops value) {
        // The checks run in order: null, fewer than two colors, length mismatch, first position,
        // last position. Positions are rounded to 7 places before the about-1e-7 tolerance test,
        // so 0.00000004 is accepted as 0 and 0.0000002 is rejected.
        if (value == null) {
            throw new ArgumentException("ColorBlend value can not be null");
        } else if (value.getColors().length < 2) {
            throw new ArgumentException("ColorBlend's colors array length can not be less than 2");
        } else if (value.getColors().length != value.getPositions().length) {
            throw new ArgumentException("ColorBlend's positions and colors arrays must have the same length");
        } else if (MathHelper.round(MathHelper.abs(value.getPositions()[0] - 0), 7) > 1.0000000116860974E-7) {
            throw new ArgumentException("The ColorBlend's first position value must be equal to 0.0 (but have "
                    + value.getPositions()[0] + ")");
        } else if (MathHelper.round(MathHelper.abs(value.getPositions()[value.getPositions().length - 1] - 1), 7) > 1.0000000116860974E-7) {
            throw new ArgumentException("The ColorBlend's last position value must be equal to 1.0");
        }

        // New arrays are stored, so later changes to the caller's arrays do not reach them.
        interpolationColors = normalizeColorBlend(value);

        interpolationColorsSet = true;
    }

    /**
     * Two passes. The first drops a stop that falls back below the running maximum when the next
     * stop is also below it, and ends after the first position above 1. The second turns any
     * remaining backward stop into an interpolated stop at its predecessor's position, and clips a
     * stop above 1 to an interpolated stop at exactly 1.
     */
    private PaletteStops normalizeColorBlend(PaletteStops value) {
        ColorValue colors[] = value.getColors();
        float positions[] = value.getPositions();
        PaletteStops result = null;
        int count;

        ColorValue[] data = new ColorValue[colors.length];
        float[] data1 = new float[positions.length];
        count = 0;

        data[count] = colors[count];
        data1[count] = positions[count];
        count++;

        float lastPosition = positions[0];
        // For positions {0, 0.6, 0.4, 0.3, 1}, 0.4 is skipped because 0.3 also lies below 0.6,
        // while 0.3 is kept because 1 does not. That leaves {0, 0.6, 0.3, 1}.
        for (int i = 1; i < colors.length; i++) {

            if (positions[i] > 1.0f) {
                data[count] = colors[i];
                data1[count] = positions[i];
                count++;
                break;
            }

            // Stops equal to the running maximum are kept as duplicates.
            if (positions[i] > lastPosition) {
                lastPosition = positions[i];
            } else if (positions[i] < lastPosition) {
                if (i + 1 < colors.length && positions[i + 1] < lastPosition) {
                    continue;
                }
            }

            data[count] = colors[i];
            data1[count] = positions[i];
            count++;
        }

        colors = data;
        positions = data1;

        ColorValue[] newColors = new ColorValue[count];
        float[] newPositions = new float[count];
        int newCount = 0;

        for (int i = 0; i < count; i++) {
            if (i == 0) {
                newPositions[newCount] = positions[i];
                newColors[newCount] = colors[i];
                newCount++;
            } else {
                // The color is taken at the predecessor's position on the way to the next stop
                // above it. In {0, 0.6, 0.3, 1}, 0.3 looks ahead to 1 with fPercentage = (0.6 -
                // 0.3) / (1 - 0.3) ≈ 0.43, which gives a stop at 0.6 about 43% of the way from its
                // color to that of 1.
                if (positions[i] < positions[i - 1]) {
                    // from i to next colour
                    int nextIndex = count - 1;
                    float nextPosition = 1;
                    for (int j = i; j < count; j++) {
                        if (positions[j] > positions[i - 1]) {
                            nextPosition = positions[j];
                            nextIndex = j;
                            break;
                        }
                    }

                    float fPercentage = (positions[i - 1] - positions[i]) / (nextPosition - positions[i]);

                    int dA = (colors[nextIndex].getA() & 0xFF) - (colors[i].getA() & 0xFF);
                    int dR = (colors[nextIndex].getR() & 0xFF) - (colors[i].getR() & 0xFF);
                    int dG = (colors[nextIndex].getG() & 0xFF) - (colors[i].getG() & 0xFF);
                    int dB = (colors[nextIndex].getB() & 0xFF) - (colors[i].getB() & 0xFF);

                    newPositions[newCount] = positions[i - 1];
                    newColors[newCount] = ColorValue.fromArgbComponents(
                            (colors[i].getA() & 0xFF) + (int) (dA * fPercentage),
                            (colors[i].getR() & 0xFF) + (int) (dR * fPercentage),
                            (colors[i].getG() & 0xFF) + (int) (dG * fPercentage),
                            (colors[i].getB() & 0xFF) + (int) (dB * fPercentage));

                    newCount++;
                } else if (positions[i] > 1.0f) {
                    // The color at exactly 1 is interpolated between the predecessor and this
                    // stop, and every later stop is dropped. For {0, 0.5, 1.5, 1}, fPercentage =
                    // (1 - 0.5) / (1.5 - 0.5) = 0.5, giving a halfway stop at 1.
                    newPositions[newCount] = 1.0f;
                    ColorValue color1 = colors[i - 1].copy();
                    ColorValue color2 = colors[i].copy();
                    float p1 = positions[i - 1];
                    float p2 = positions[i];

                    int dA = (color2.getA() & 0xFF) - (color1.getA() & 0xFF);
                    int dR = (color2.getR() & 0xFF) - (color1.getR() & 0xFF);
                    int dG = (color2.getG() & 0xFF) - (color1.getG() & 0xFF);
                    int dB = (color2.getB() & 0xFF) - (color1.getB() & 0xFF);

                    newPositions[newCount] = 1;
                    float fPercentage = (1 - p1) / (p2 - p1);
                    newColors[newCount] = ColorValue.fromArgbComponents(
                            (color1.getA() & 0xFF) + (int) (dA * fPercentage),
                            (color1.getR() & 0xFF) + (int) (dR * fPercentage),
                            (color1.getG() & 0xFF) + (int) (dG * fPercentage),
                            (color1.getB() & 0xFF) + (int) (dB * fPercentage));

                    newCount++;
                    break;
                } else { // positions[i] >= positions[i - 1]
                    newPositions[newCount] = positions[i];
                    newColors[newCount] = colors[i];
                    newCount++;
                }
            }
        }

        // Trims the buffers to the stops actually produced.
        result = new PaletteStops(newCount);
        ColorValue[] newColors2 = new ColorValue[newCount];
        float[] newPositions2 = new float[newCount];

        SystemArray.copyObjects(newColors, newColors2, newCount);
        SystemArray.copyFloats(newPositions, newPositions2, newCount);

        result.setColors(newColors2);
        result.setPositions(newPositions2);

        return result;
    }

    /**
     * Returns fresh ColorValue objects filled by copyTo, so editing them does not change the
     * brush.
     */
    public ColorValue[] getLinearColors() {
        ColorValue[] linearColors = new ColorValue[]{new ColorValue(), new ColorValue()};

        startColor.copyTo(linearColors[0]);
        endColor.copyTo(linearColors[1]);

        return linearColors;
    }

    /**
     * Sets the start and end colors of the gradient.
     */
    public void setLinearColors(ColorValue[] colors) {
        // Only the first two entries are read, and a shorter array fails on indexing. Stops
        // already built from a blend are not rebuilt with the new colors.
        if (colors == null) {
            throw new ArgumentNullException("colors");
        }

        startColor = ColorValue.fromArgb(colors[0].toArgb());
        endColor = ColorValue.fromArgb(colors[1].toArgb());
    }

    /**
     * Returns the stored rectangle itself, not a copy.
     */
    public RectF getRectangle() {
        return rectangle;
    }

    public Matrix getTransform() {
        return getBrushTransform();
    }

    public void setTransform(Matrix value) {
        setBrushTransform(value);
    }

    public int getWrapMode() {
        return wrapMode;
    }

    /**
     * A value of 4 is rejected with ArgumentException before the range check, so only 0 to 3 are
     * stored.
     */
    public void setWrapMode(int value) {
        if (value == 4) {
            throw new ArgumentException("Argument 'value' is invalid");
        }

        if (value < 0 || value > 4) {
            throw new ArgumentOutOfRangeException("value");
        }

        wrapMode = value;
    }

    /**
     * Passes order 1 to the base class's multiplyBrushTransform.
     */
    public void multiplyTransform(Matrix matrix) {
        multiplyBrushTransform(matrix, 1);
    }

    public void multiplyTransformOrdered(Matrix matrix, int order) {
        multiplyBrushTransform(matrix, order);
    }

    /**
     * focus and scale must each lie in [0, 1] inclusive. A successful build marks the blend as set
     * and discards any interpolation stops.
     */
    public void setBlendFactors(float focus, float scale) {
        if (focus < 0
                || focus > 1
                || scale < 0
                || scale > 1) {
            throw new ArgumentException("Parameter is invalid");
        }

        buildBlendFactors(focus, scale);
        blendSet = true;
    }

    public void translateTransform(float dx, float dy) {
        translateBrushTransform(dx, dy);
    }

    /**
     * Creates a deep copy for this LinearGradientBrush.
     */
    @Override
    public Object deepClone() {
        // memberwiseClone shares references, so the stops, blend arrays, colors, rectangle and
        // points are replaced with fresh copies to keep the clone's state separate.
        LinearGradientBrush clone = (LinearGradientBrush) memberwiseClone();

        if (interpolationColors != null) {
            clone.interpolationColors = new PaletteStops();

            if (interpolationColors.getColors() != null) {
                clone.interpolationColors.setColors(interpolationColors.getColors().clone());
            }

            if (interpolationColors.getPositions() != null) {
                clone.interpolationColors.setPositions(interpolationColors.getPositions().clone());
            }
        }

        if (blend != null) {
            clone.blend = new AngleRange();

            if (blend.getFactors() != null) {
                clone.blend.setFactors(blend.getFactors().clone());
            }

            if (blend.getPositions() != null) {
                clone.blend.setPositions(blend.getPositions().clone());
            }
        }

        // Goes through setLinearColors so the clone's colors are rebuilt from ARGB values.
        clone.setLinearColors(getLinearColors().clone());
        clone.angle = angle;
        clone.angleScalable = angleScalable;
        clone.rectangle = rectangle.copy();
        clone.interpolationColorsSet = interpolationColorsSet;
        clone.gammaCorrection = gammaCorrection;
        clone.wrapMode = wrapMode;
        clone.startPoint = startPoint.copy();
        clone.endPoint = endPoint.copy();

        return clone;
    }

    /**
     * Standardizes x as z = (x - av) / (sigma·√2) and returns 2/√π times an odd polynomial in z.
     * Its leading terms match the Maclaurin series of the error function, so it is 0 when x equals
     * av and drifts as |z| grows.
     */
    private float erfApprox(float x, float sigma, float av) {
        float _constAlpha = (float) (2.0 / Math.sqrt(Math.PI));

        x = (float) ((x - av) / sigma / Math.sqrt(2.0));
        return _constAlpha * (float) (x - Math.pow(x, 3.0) / 3.0
                + Math.pow(x, 5.0) / 10.0
                - Math.pow(x, 7.0) / 42.0
                + Math.pow(x, 9.0) / 216.0
                - Math.pow(x, 11.0) / 1420.0);
    }

    /**
     * Builds blend factors
     */
    private boolean buildBlendFactors(float focus, float scale) {
        // An end focus needs one ramp of 256 entries. An interior focus needs a rising ramp up to
        // focus and a falling ramp after it, 511 entries sharing the peak.
        int count = 511;
        float[] blendPos = null;
        float[] blendFac = null;
        float sigmaDivisor = 2.0f;

        if (focus == 0.0f || focus == 1.0f) {
            count = 256;
        }

        if (blend == null) {
            initBlend();
        }

        // The arrays are reallocated only when their length differs from count, otherwise the
        // existing ones are overwritten in place.
        if (getBlend().getPositions().length != count) {
            // allocate storage
            blendFac = new float[count];
            if (blendFac == null) {
                throw new ImageTooLargeException();
            }
            blendPos = new float[count];
            if (blendPos == null) {
                throw new ImageTooLargeException();
            }

            if (getBlend().getPositions().length != 0) {
                blend.setFactors(null);
                blend.setPositions(null);
            }

            blend.setFactors(blendFac);
            blend.setPositions(blendPos);
        }

        // A bell-curve blend replaces interpolation stops, so any stored stops are cleared and the
        // flag dropped.
        if (interpolationColors.getColors() != null && interpolationColors.getColors().length != 0) {
            interpolationColors.setColors(null);
            interpolationColors.setPositions(null);

            interpolationColorsSet = false;
        }

        // check for special condition
        if (focus == 0.0f) {
            // Focus 0 gives a falling half-curve. a is the curve's value at 1 and b its drop from
            // 0 to 1, so each factor is scale · (cdf(p) - a) / b, which is scale at 0 and 0 at 1.
            float VarianceFocus = 1.0f / sigmaDivisor;
            float HalfFocus = 0.5f;
            float step = 0.003921569f;

            float a = 0.5f * (1.0f - erfApprox(1.0f, VarianceFocus, HalfFocus));
            float b = 0.5f * (1.0f - erfApprox(focus, VarianceFocus, HalfFocus)) - a;

            blend.getPositions()[0] = focus;
            blend.getFactors()[0] = scale;

            int i = 1;
            // The step is about 1/255, so indices 1 to 254 sit at i/255. The float sum drifts
            // slightly, which is why the last entry is set explicitly.
            for (float p = step; i < 255; i++, p += step) {
                blend.getPositions()[i] = p;
                blend.getFactors()[i] = scale / b * (0.5f * (1.0f - erfApprox(p, VarianceFocus, HalfFocus)) - a);
            }

            blend.getPositions()[count - 1] = 1.0f;
            blend.getFactors()[count - 1] = 0.0f;

        } else if (focus == 1.0f) {
            float VarianceFocus = 1.0f / sigmaDivisor;
            float HalfFocus = 0.5f;
            float step = 0.003921569f;

            // Focus 1 mirrors the focus-0 case with a rising curve, 0 at position 0 and scale at
            // position 1.
            float a = 0.5f * (1.0f + erfApprox(0.0f, VarianceFocus, HalfFocus));
            float b = 0.5f * (1.0f + erfApprox(focus, VarianceFocus, HalfFocus)) - a;

            blend.getPositions()[0] = 0.0f;
            blend.getFactors()[0] = 0.0f;

            int i = 1;
            for (float p = step; i < 255; i++, p += step) {
                blend.getPositions()[i] = p;
                blend.getFactors()[i] = scale / b * (0.5f * (1.0f + erfApprox(p, VarianceFocus, HalfFocus)) - a);
            }

            blend.getPositions()[count - 1] = focus;
            blend.getFactors()[count - 1] = scale;
        } else {

            // The rising half covers 0 to focus, with its mean at focus/2 and a spread
            // proportional to focus. With focus 0.5, the step is 0.5/255 ≈ 0.00196 and index 255
            // holds the peak.
            float VarianceFocusLa = focus / (2.0f * sigmaDivisor);
            float Focus2 = focus / 2.0f;
            // width of finest mesh interval
            float FocusWo = focus / 255.0f;

            blend.getPositions()[0] = 0.0f;
            blend.getFactors()[0] = 0.0f;

            float a = 0.5f * (1.0f + erfApprox(0.0f, VarianceFocusLa, Focus2));
            float b = 0.5f * (1.0f + erfApprox(focus, VarianceFocusLa, Focus2)) - a;

            int i = 1;
            for (float ii = FocusWo; i < 255; i++, ii += FocusWo) {
                blend.getPositions()[i] = ii;
                blend.getFactors()[i] = scale / b * (0.5f * (1.0f + erfApprox(ii, VarianceFocusLa,
                        Focus2)) - a);
            }

            // After the loop, i is 255, so the peak (focus, scale) sits in the middle slot shared
            // by both halves.
            blend.getPositions()[i] = focus;
            blend.getFactors()[i] = scale;

            // The falling half covers focus to 1, with its mean at (1 + focus)/2, and is
            // normalized so it runs from scale at focus down to 0 at 1.
            VarianceFocusLa = (1.0f - focus) / (2.0f * sigmaDivisor);
            Focus2 = (1.0f + focus) / 2.0f;
            FocusWo = (1.0f - focus) / 255.0f;

            a = 0.5f * (1.0f - erfApprox(1.0f, VarianceFocusLa, Focus2));
            b = 0.5f * (1.0f - erfApprox(focus, VarianceFocusLa, Focus2)) - a;

            i++;
            float p = (focus + FocusWo);

            // Fills indices 256 to 509. Index 510 is then forced to (1, 0) so float drift cannot
            // move the end.
            for (; i < 510; i++, p += FocusWo) {
                blend.getPositions()[i] = p;
                blend.getFactors()[i] = scale / b * (0.5f * (1.0f - erfApprox(p, VarianceFocusLa,
                        Focus2)) - a);
            }

            blend.getPositions()[count - 1] = 1.0f;
            blend.getFactors()[count - 1] = 0.0f;
        }

        return true;
    }

    public boolean getInterpolationColorsSet() {
        return interpolationColorsSet;
    }

    public boolean getBlendSet() {
        return blendSet;
    }

    /**
     * Both point getters return copies, so callers cannot move the stored points.
     */
    public PointF getStartPoint() {
        return startPoint.copy();
    }

    public PointF getEndPoint() {
        return endPoint.copy();
    }
}
