/*
 * Implements a linear gradient brush that also serves as the AWT Paint, built either from two end
 * points or from a rectangle plus an angle or a mode number. Each construction path calls reset,
 * stores the colors, derives the gradient box and angle, and finishes with updateTransform.
 * updateTransform rotates and scales that box about its centre and writes the result into the
 * inherited matrix. A Blend with more than one position is expanded by computeInterpolatedColors
 * into a ColorBlend, then checked and normalized by applyColorBlend. setColorBlend takes a
 * ColorBlend directly and drops any Blend. At paint time createContext hands this brush and the
 * device transform to LinearGradientContext.
 */
package com.aspose.tasks.private_.gradient;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException2;
import com.aspose.tasks.exceptions.ArgumentOutOfRangeException;
import com.aspose.tasks.exceptions.InvalidArgumentException;
import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.exceptions.NullArgumentException;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.convert.MathUtil;
import com.aspose.tasks.private_.convert.SystemArray;
import com.aspose.tasks.private_.font2.BrushBase;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.paint.LinearGradientContext;
import com.aspose.tasks.private_.path.PointOrPointF;
import com.aspose.tasks.private_.path.ShapeTransforms;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Keeps the gradient geometry in the fields below and the transform in the inherited matrix,
 * reached through getMatrix and setMatrix.
 */
public final class LinearGradientPaint2 extends BrushBase {
    /**
     * Factors and positions set by setBlend; null after setColorBlend, and getBlend then returns
     * null.
     */
    private Blend blend;
    private boolean gammaCorrected = false;
    private ColorBlend colorBlend;
    /**
     * Wrap mode number; the constructors store 0, and setMode accepts only 0 to 3.
     */
    private int mode;
    /**
     * Gradient box that updateTransform rotates about its centre; for the two-point form it is
     * derived from the points and widened when one side is near zero.
     */
    private Bounds rectangle = new Bounds();
    /**
     * When true, and the angle is not axis-aligned, updateTransform fits the gradient to the
     * rectangle corners instead of keeping the plain rotate-and-scale matrix.
     */
    private boolean angleScalable = false;
    /**
     * Gates getColorBlend; reset does not clear it, so it stays true once any color blend has been
     * applied.
     */
    private boolean hasColorBlend = false;
    /**
     * Set once setBlend receives more than one position; nothing shown clears it.
     */
    private boolean interpolated = false;
    /**
     * Gradient direction in degrees, measured by the same rotation that updateTransform applies.
     */
    private double angle = 45;

    /**
     * Both points lie on the top edge of the gradient box, with endPoint at x plus width; they are
     * not the caller's original points.
     */
    private PointF2 startPoint = new PointF2(0, 0);
    private PointF2 endPoint = new PointF2(0, 0);
    private Color2 startColor = new Color2();
    private Color2 endColor = new Color2();

    /**
     * The brush itself is the Paint, so callers get this object rather than a wrapper.
     */
    @Override
    public Paint getPaint() {
        return this;
    }

    /**
     * Only the device transform is passed on; the colour model, bounds and hints are ignored here.
     */
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        return new LinearGradientContext(this)
                .createContext(xform);
    }

    /**
     * Opacity is decided by the inherited isOpaque.
     */
    @Override
    public int getTransparency() {
        return isOpaque() ? OPAQUE : TRANSLUCENT;
    }

    /**
     * Wraps both points for the private point constructor and passes cloned colors to it.
     */
    public LinearGradientPaint2(PointF2 start, PointF2 end, Color2 startColor, Color2 endColor) {
        this(PointOrPointF.ofPoint(start), PointOrPointF.ofPoint(end), startColor.cloneColor(), endColor.cloneColor());
    }

    /**
     * Zero width or height is rejected first, because updateTransform divides by both sides.
     */
    public LinearGradientPaint2(Bounds rect, Color2 startColor, Color2 endColor, float angle, boolean isAngleScalable) {
        validateRectangle(rect);
        applyRectangle(rect, startColor, endColor, angle, isAngleScalable, 0);
    }

    /**
     * Mode 0 maps to 0 degrees, 1 to 90, 2 to 45 and 3 to 135 through modeToAngle.
     */
    public static LinearGradientPaint2 create(Bounds rect, Color2 startColor, Color2 endColor, int linearGradientMode) {
        return new LinearGradientPaint2(rect, startColor, endColor, linearGradientMode);
    }

    /**
     * The mode is range-checked before the rectangle, so a bad mode fails even when the rectangle
     * is also invalid.
     */
    private LinearGradientPaint2(Bounds rect, Color2 startColor, Color2 endColor, int linearGradientMode) {
        if (linearGradientMode < 0 || linearGradientMode > 3) {
            throw new ArgumentOutOfRangeException("linearGradientMode");
        }

        validateRectangle(rect);

        applyRectangle(rect.cloneBounds(), startColor.cloneColor(), endColor.cloneColor(), modeToAngle(linearGradientMode), false, 0);
    }

    /**
     * Converts both wrapped points, and each branch passes the converted end points to applyPoints
     * with wrap mode 0.
     */
    private LinearGradientPaint2(PointOrPointF startPoint, PointOrPointF endPoint, Color2 startColor, Color2 endColor) {
        ImageBounds startPointToRect = PointOrPointF.toRectFromPoint(startPoint);
        ImageBounds endPointToRect = PointOrPointF.toRectFromPoint(endPoint);
        ImageBounds startRect = PointOrPointF.toRect(startPoint);
        ImageBounds pointInfo2Rect = PointOrPointF.toRect(endPoint);
        PointF2 start = PointOrPointF.toPoint(startPoint);
        PointF2 end = PointOrPointF.toPoint(endPoint);

        if (!startPointToRect.equals(endPointToRect)) {
            applyPoints(start, end, startColor.cloneColor(), endColor.cloneColor(), 0);
        } else if (!startRect.equals(pointInfo2Rect)) {
            applyPoints(start, end, startColor.cloneColor(), endColor.cloneColor(), 0);
        } else {
            applyPoints(PointOrPointF.toPoint(startPoint), PointOrPointF.toPoint(endPoint), startColor.cloneColor(), endColor.cloneColor(), 0);
        }
    }

    /**
     * Default blend: one factor of 1 at position 1.
     */
    private void resetBlend() {
        blend = new Blend(1);
        blend.setFactors(new float[]{1});
        blend.setPositions(new float[]{1});
    }

    /**
     * The default branch is reached only by mode 0, because the private constructor rejects
     * anything outside 0 to 3.
     */
    private double modeToAngle(int linearGradientMode) {
        switch (linearGradientMode) {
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
     * Restores defaults before a new geometry is applied; the colors, hasColorBlend and
     * interpolated are left as they were.
     */
    private void reset() {
        mode = 0;
        setTransform(new Matrix2());
        rectangle = new Bounds();
        gammaCorrected = false;
        angle = 45;
        angleScalable = false;

        // Reset also colorBlend property
        colorBlend = new ColorBlend(0);

        // Reset also blend property
        resetBlend();
    }

    /**
     * Builds the matrix existing × T(centre) × R(angle) × S(scaleX, scaleY) × T(−centre), so a
     * point is moved to the origin, scaled, rotated and moved back. The scale makes the rotated
     * box cover the whole rectangle. Example: width 100, height 50 and 45°: scaleX = (70.71 +
     * 35.36) / 100 ≈ 1.061 and scaleY = (70.71 + 35.36) / 50 ≈ 2.121.
     */
    private void updateTransform() {
        Point2D[] points = new Point2D[]{
                new Point2D.Double(0, 0),
                new Point2D.Double(0, 0),
                new Point2D.Double(0, 0)};

        Rectangle2D plainRectangle = new Rectangle2D.Double(
                getRectangle().getX(),
                getRectangle().getY(),
                getRectangle().getWidth(),
                getRectangle().getHeight());

        double radAngle = Math.toRadians(angle);
        double cos = Math.cos(radAngle);
        double sin = Math.sin(radAngle);
        // Absolute values keep the covering scale positive in every quadrant.
        double acos = Math.abs(cos);
        double asin = Math.abs(sin);

        double centerX = plainRectangle.getX() + plainRectangle.getWidth() / 2f;
        double centerY = plainRectangle.getY() + plainRectangle.getHeight() / 2f;
        double scaleX = (((acos * plainRectangle.getWidth()) + (asin * plainRectangle.getHeight())) / plainRectangle.getWidth());
        double scaleY = (((asin * plainRectangle.getWidth()) + (acos * plainRectangle.getHeight())) / plainRectangle.getHeight());

        // The matrix set by reset is the base, so this rotation is appended to it rather than
        // replacing it.
        AffineTransform rot = getTransform().toAffineTransform();
        rot.translate(centerX, centerY);
        rot.rotate(radAngle);
        rot.scale(scaleX, scaleY);
        rot.translate(-centerX, -centerY);
        setTransform(new Matrix2(rot));

        // Runs only for angle-scalable gradients whose angle is off both axes, which also keeps
        // tan and k below finite.
        if (angleScalable && !ShapeTransforms.isNearZero(cos) && !ShapeTransforms.isNearZero(sin)) {
            AffineTransform mtx = rot;

            double right = plainRectangle.getX() + plainRectangle.getWidth();
            double bottom = plainRectangle.getY() + plainRectangle.getHeight();
            // The top-left, top-right and bottom-left corners are transformed, then each is slid
            // along one axis onto a line of slope k through a rectangle corner.
            points[0].setLocation(plainRectangle.getX(), plainRectangle.getY());
            points[1].setLocation(right, plainRectangle.getY());
            points[2].setLocation(plainRectangle.getX(), bottom);

            ShapeTransforms.transformPoints(mtx, points);

            // The quadrant is chosen from the signs of sin and cos. Angles in the second and
            // fourth quadrants are shifted by 90° or 270° before tan, and the third quadrant uses
            // tan directly because tan repeats every 180°. Example: width 100, height 50 and 45°
            // gives k = −1 / (2 × 1) = −0.5.
            if (sin > 0 && cos > 0) {
                double k = -1.0f / ((plainRectangle.getWidth() / plainRectangle.getHeight()) * Math.tan(radAngle));
                points[0].setLocation(points[0].getX(), k * (points[0].getX() - plainRectangle.getX()) + plainRectangle.getY());
                points[1].setLocation((points[1].getY() - bottom) / k + right, points[1].getY());
                points[2].setLocation((points[2].getY() - plainRectangle.getY()) / k + plainRectangle.getX(), points[2].getY());
            } else if (sin > 0 && cos < 0) {
                double k = -1.0f / ((plainRectangle.getWidth() / plainRectangle.getHeight()) * Math.tan(radAngle - Math.PI / 2));
                points[0].setLocation((points[0].getY() - bottom) / k + right, points[0].getY());
                points[1].setLocation(points[1].getX(), k * (points[1].getX() - right) + bottom);
                points[2].setLocation(points[2].getX(), k * (points[2].getX() - plainRectangle.getX()) + plainRectangle.getY());
            } else if (sin < 0 && cos < 0) {
                double k = -1.0f / ((plainRectangle.getWidth() / plainRectangle.getHeight()) * Math.tan(radAngle));
                points[0].setLocation(points[0].getX(), k * (points[0].getX() - right) + bottom);
                points[1].setLocation((points[1].getY() - plainRectangle.getY()) / k + plainRectangle.getX(), points[1].getY());
                points[2].setLocation((points[2].getY() - bottom) / k + right, points[2].getY());
            } else {
                double k = -1.0f / ((plainRectangle.getWidth() / plainRectangle.getHeight()) * Math.tan(radAngle - Math.PI * 3 / 2));
                points[0].setLocation((points[0].getY() - plainRectangle.getY()) / k + plainRectangle.getX(), points[0].getY());
                points[1].setLocation(points[1].getX(), k * (points[1].getX() - plainRectangle.getX()) + plainRectangle.getY());
                points[2].setLocation(points[2].getX(), k * (points[2].getX() - right) + bottom);
            }

            // The rectangle and the three adjusted corners replace the transform computed above.
            setTransform(new Matrix2(new Bounds((float) plainRectangle.getX(), (float) plainRectangle.getY(), (float) plainRectangle.getWidth(), (float) plainRectangle.getHeight()),
                    new PointF2[]{
                            new PointF2((float) points[0].getX(), (float) points[0].getY()),
                            new PointF2((float) points[1].getX(), (float) points[1].getY()),
                            new PointF2((float) points[2].getX(), (float) points[2].getY())}));
        }
    }

    /**
     * Turns two end points into a gradient box and an angle. Example: (10,20) to (0,20) gives
     * width −10, so x = 0, width 10 and a flipped-width flag. Height 0 then becomes 10 with y =
     * 15, and the angle is 180. Example: (0,0) to (10,−10) gives y = −10, height 10 and atan(1) =
     * 45°, which becomes 360 − 45 = 315.
     */
    private void applyPoints(PointF2 point1, PointF2 point2, Color2 startColor, Color2 endColor, int wrapMode) {
        boolean isWidthLessZero = false;
        boolean isHeightLessZero = false;

        // Checked before reset, so a null point leaves the current state unchanged.
        if (point1 == null || point2 == null) {
            throw new InvalidArgumentException("Argument of 'point1' or 'point2' is invalid");
        }
        reset();
        final double epsilon = 1.0E-05f;

        mode = wrapMode;
        this.startColor = Color2.fromArgb(startColor.toArgb());
        this.endColor = Color2.fromArgb(endColor.toArgb());

        angleScalable = false;

        rectangle.setWidth(point2.getX() - point1.getX());
        rectangle.setHeight(point2.getY() - point1.getY());

        // The origin is taken from whichever point is smaller on each axis, before the sizes are
        // made positive.
        rectangle.setX(rectangle.getWidth() < 0 ? point2.getX() : point1.getX());
        rectangle.setY(rectangle.getHeight() < 0 ? point2.getY() : point1.getY());

        if (rectangle.getWidth() < 0) {
            rectangle.setWidth(-rectangle.getWidth());
            isWidthLessZero = true;
        }
        if (rectangle.getHeight() < 0) {
            rectangle.setHeight(-rectangle.getHeight());
            isHeightLessZero = true;
        }

        // A horizontal line becomes a square box centred vertically on the line, so
        // updateTransform never divides by a zero height; vertical lines get the mirrored
        // treatment below.
        if (rectangle.getHeight() >= -epsilon && rectangle.getHeight() <= epsilon) {
            rectangle.setHeight(rectangle.getWidth());
            rectangle.setY(rectangle.getY() - rectangle.getHeight() / 2f);
            angle = isWidthLessZero ? 180.0f : 0.0f;
        } else if (rectangle.getWidth() >= -epsilon && rectangle.getWidth() <= epsilon) {
            rectangle.setWidth(rectangle.getHeight());
            rectangle.setX(rectangle.getX() - rectangle.getWidth() / 2f);
            angle = isHeightLessZero ? 270.0f : 90.0f;
        } else {
            // atan of a positive ratio gives 0° to 90°. The flags then reflect it into the
            // quadrant the original direction pointed to, and this local shadows the field until
            // it is stored.
            double angle = Math.toDegrees(Math.atan(rectangle.getHeight() / rectangle.getWidth()));
            if (isWidthLessZero) {
                angle = 180.0f - angle;
            }
            if (isHeightLessZero) {
                angle = 360.0f - angle;
            }
            this.angle = angle;
        }

        startPoint.setX(rectangle.getX());
        startPoint.setY(rectangle.getY());
        endPoint.setX(rectangle.getX() + rectangle.getWidth());
        endPoint.setY(rectangle.getY());

        // Must run last, because it reads the rectangle and angle just computed.
        updateTransform();
    }

    /**
     * Shared by both rectangle constructors; the caller must have validated the rectangle already.
     */
    private void applyRectangle(Bounds rect, Color2 startColor, Color2 endColor, double angle, boolean isAngleScalable, int wrapMode) {
        reset();

        mode = wrapMode;
        this.startColor = Color2.fromArgb(startColor.toArgb());
        this.endColor = Color2.fromArgb(endColor.toArgb());
        // NaN becomes 0; % keeps the sign, so 405 becomes 45 and −30 stays −30.
        this.angle = !Double.isNaN(angle) ? angle % 360 : 0;
        angleScalable = isAngleScalable;

        startPoint.setX(rect.getX());
        startPoint.setY(rect.getY());
        endPoint.setX(rect.getX() + rect.getWidth());
        endPoint.setY(rect.getY());

        // The field is replaced after reset, so updateTransform sees the caller's rectangle
        // instead of the empty default.
        rectangle = rect.cloneBounds();

        updateTransform();
    }

    /**
     * Only exact zeros are rejected; negative sizes pass this check.
     */
    private void validateRectangle(Bounds rect) {
        if (rect.getWidth() == 0 || rect.getHeight() == 0) {
            throw new com.aspose.tasks.exceptions.InvalidArgumentException("rectangle cannot have width or height equal to 0");
        }
    }

    /**
     * Returns a new Blend holding clones of both arrays, so editing the result does not change
     * this brush.
     */
    public Blend getBlend() {
        if (blend == null) {
            return null;
        }
        Blend result = new Blend();
        result.setFactors((float[]) blend.getFactors().clone());
        result.setPositions((float[]) blend.getPositions().clone());

        return result;
    }

    /**
     * Requires equal array lengths and a non-null value. When there is more than one position, the
     * first must be 0 and the last 1, within 1e-7 after rounding to seven decimals. A
     * single-position blend is only stored. A longer one is expanded into a color blend, which
     * sets hasColorBlend and marks the brush interpolated.
     */
    public void setBlend(Blend value) {
        if ((value != null) && ((value.getPositions().length) != (value.getFactors().length))) {
            throw new ArgumentException2("Requested diapason exceeds array size");
        }
        if (value == null) {
            throw new ArgumentNullException2("Value of 'value' cannot be null");
        }
        if (value.getPositions().length > 1) {
            if (com.aspose.tasks.private_.convert.MathUtil.round(com.aspose.tasks.private_.convert.MathUtil.abs(value.getPositions()[0] - 0f), 7) > 0.0000001f
                    || com.aspose.tasks.private_.convert.MathUtil.round(com.aspose.tasks.private_.convert.MathUtil.abs(value.getPositions()[value.getPositions().length - 1] - 1f), 7) > 0.0000001f) {
                throw new InvalidArgumentException("Parameter's value is invalid");
            }
        }

        Blend copy = new Blend();
        copy.setFactors((float[]) value.getFactors().clone());
        copy.setPositions((float[]) value.getPositions().clone());
        this.blend = copy;
        if (blend.getPositions().length > 1) {
            interpolated = true;
            applyColorBlend(computeInterpolatedColors());
        }
    }

    /**
     * Expands the factor curve into color stops, using the current start and end colors. A
     * factor's fractional part picks a color between them, and each time the factor crosses a
     * whole number a jump pair is added at one position. Example: positions [0, 0.5, 1] with
     * factors [0, 0.5, 0] give positions [0, 0.5, 0.5, 1] and colors [start, mid, mid, start].
     */
    private ColorBlend computeInterpolatedColors() {
        // getBlend returns copies, so the factor edits below do not reach the stored blend.
        Blend blend = getBlend();
        Color2 sc = getColors()[0];
        Color2 ec = getColors()[1];
        float[] positions = blend.getPositions();
        float[] factors = blend.getFactors();
        ColorBlend cb = new ColorBlend();

        ItemList<Color2> colorList = new ItemList<>();
        ItemList<Float> positionList = new ItemList<>();
        // Channels are masked to 0–255, and the d* values are signed end-minus-start differences
        // used for linear interpolation.
        int sca = sc.getA() & 255;
        int scr = sc.getR() & 255;
        int scg = sc.getG() & 255;
        int scb = sc.getB() & 255;
        int da = (ec.getA() & 255) - sca;
        int dr = (ec.getR() & 255) - scr;
        int dg = (ec.getG() & 255) - scg;
        int db = (ec.getB() & 255) - scb;

        // Interior factors of exactly 1 are nudged to 0.99999 so their fractional part is non-zero
        // and they take the interpolated color path. The first and last factors are left alone.
        for (int i = 1; i < factors.length - 1; i++) {
            if (factors[i] == 1) {
                factors[i] -= 0.00001f;
            }
        }

        for (int i = 1; i < factors.length; i++) {
            float p0 = positions[i - 1];
            float p1 = positions[i];
            float f0 = factors[i - 1];
            float f1 = factors[i];

            // Negative factors are rejected for every segment, including the first and last
            // factors.
            if (f0 < 0 || f1 < 0) {
                throw new NotSupportedException2("Support for factors < 0 is not implemented now");
            }

            // Only the fractional part selects the color; the integer part counts how many wraps
            // lie between the two factors.
            float fp0 = f0 - (int) f0;
            float fp1 = f1 - (int) f1;
            float pd = p1 - p0;
            float fd = f1 - f0;
            float u = p0;

            float dx;

            // Start stop of the segment: interpolated when the factor is fractional. A
            // whole-number factor gives start or end, depending on the direction and whether both
            // factors are 0.
            if (fp0 > 0) {
                positionList.add(p0);
                colorList.add(Color2.fromComponents(
                        sca + (int) (da * fp0),
                        scr + (int) (dr * fp0),
                        scg + (int) (dg * fp0),
                        scb + (int) (db * fp0)));
            } else {
                positionList.add(p0);
                colorList.add((f0 < f1 || (f0 == f1 && f0 == 0)) ? sc : ec);
            }

            // Factor change of one or more: dx is the position span per unit of factor. u is moved
            // back by the fractional offset, so each step lands where the factor reaches a whole
            // number. Each landing adds a hard jump pair. Example: positions [0, 1] with factors
            // [0, 1] give stops [0, 1, 1, 1] and colors [start, end, start, end].
            if (MathUtil.abs(fd) >= 1) {
                dx = pd / Math.abs(fd);

                if (fp0 > 0) {
                    if (fd > 0) {
                        u -= dx * fp0;
                    } else {
                        u -= dx * (1f - fp0);
                    }
                }

                for (int j = 0; j < (int) Math.abs(fd); j++) {
                    u += dx;
                    positionList.add(u);
                    colorList.add((fd > 0) ? ec : sc);
                    positionList.add(u);
                    colorList.add((fd > 0) ? sc : ec);
                }
            } else if (f0 != 0 && f0 != 1 && ((int) f0) != ((int) f1)) {
                dx = pd / Math.abs(fd);

                if (fp0 > 0) {
                    if (fd > 0) {
                        u -= dx * fp0;
                    } else {
                        u -= dx * (1f - fp0);
                    }
                }

                u += dx;
                positionList.add(u);
                colorList.add((fd > 0) ? ec : sc);
                positionList.add(u);
                colorList.add((fd > 0) ? sc : ec);
            }

            // End stop of the segment, chosen in the same way as the start stop so that adjacent
            // segments meet at the same position.
            if (fp1 > 0) {
                positionList.add(p1);
                colorList.add(
                        Color2.fromComponents(sca + (int) (da * fp1),
                                scr + (int) (dr * fp1),
                                scg + (int) (dg * fp1),
                                scb + (int) (db * fp1)));
            } else {
                positionList.add(p1);
                colorList.add((f0 < f1 || (f0 == f1 && f0 != 0)) ? ec : sc);
            }
        }

        // Unboxes the Float list into the primitive array ColorBlend takes.
        float[] positionsArr = new float[positionList.size()];

        for (int i = 0; i < positionList.size(); i++) {
            positionsArr[i] = positionList.getItem(i);
        }

        cb.setPositions(positionsArr);
        cb.setColors(colorList.toArray(new Color2[0]));

        return cb;
    }

    public boolean isGammaCorrected() {
        return gammaCorrected;
    }

    /**
     * Throws until applyColorBlend has succeeded at least once.
     */
    public ColorBlend getColorBlend() {
        if (!hasColorBlend) {
            throw new InvalidArgumentException(
                    "Property must be set to a valid ColorBlend object to use interpolation colors. ColorBlend objects must be constructed with the same number of positions and color values. Positions must be between 0.0 and 1.0, 1.0 indicating the last element in the array.");
        }
        return colorBlend;
    }

    /**
     * Dropping the blend makes getBlend return null afterwards.
     */
    public void setColorBlend(ColorBlend value) {
        applyColorBlend(value);
        blend = null;
    }

    /**
     * Requires at least two colors, equal array lengths, and a first position of 0 and a last
     * position of 1, within 1e-7 after rounding. It then stores the normalized blend, never the
     * argument itself.
     */
    private void applyColorBlend(ColorBlend colorBlend) {
        if (colorBlend == null) {
            throw new InvalidArgumentException("ColorBlend value can not be null");
        }

        if (colorBlend.getColors().length < 2) {
            throw new InvalidArgumentException("ColorBlend's colors array length can not be less than 2");
        }

        if (colorBlend.getColors().length != colorBlend.getPositions().length) {
            throw new InvalidArgumentException("ColorBlend's positions and colors arrays must have the same length");
        }

        if (MathUtil.round(MathUtil.abs(colorBlend.getPositions()[0] - 0f), 7) > 0.0000001f) {
            throw new InvalidArgumentException("The ColorBlend's first position value must be equal to 0.0 (but have " + colorBlend.getPositions()[0] + ")");
        }

        if (MathUtil.round(MathUtil.abs(colorBlend.getPositions()[colorBlend.getPositions().length - 1] - 1f), 7) > 0.0000001f) {
            throw new InvalidArgumentException("The ColorBlend's last position value must be equal to 1.0");
        }

        this.colorBlend = normalizeColorBlend(colorBlend);
        hasColorBlend = true;
    }

    /**
     * First pass keeps a running maximum position. It drops an entry only when both it and the
     * next entry fall below that maximum, and stops after the first position above 1. Second pass
     * rewrites each drop as a stop at the previous position, coloured between that entry and the
     * next higher one. Example: positions [0, 0.6, 0.4, 1] with colors [A, B, C, D] give the
     * factor (0.6 − 0.4) / (1 − 0.4) = 1/3. The result is [0, 0.6, 0.6, 1] with colors [A, B, C +
     * (D − C)/3, D].
     */
    private ColorBlend normalizeColorBlend(ColorBlend colorBlend) {
        Color2[] tempColors = colorBlend.getColors();
        float[] tempPositions = colorBlend.getPositions();

        Color2[] compactColors;
        float[] compactPositions;

        Color2[] tempColorsBuffer = new Color2[tempColors.length];
        float[] tempPositionsBuffer = new float[tempPositions.length];

        tempColorsBuffer[0] = tempColors[0];
        tempPositionsBuffer[0] = tempPositions[0];

        int iter = 1;
        float p0 = tempPositions[0];
        float nextP0;

        // Index 0 is already copied, so scanning starts at 1; iter counts the kept entries.
        for (int i = 1; i < tempColors.length; i++) {
            if (tempPositions[i] > 1) {
                tempColorsBuffer[iter] = tempColors[i];
                tempPositionsBuffer[iter] = tempPositions[i];
                iter++;
                break;
            } else {
                if (tempPositions[i] > p0) {
                    p0 = tempPositions[i];
                }

                if (!((tempPositions[i] < p0) && ((i + 1) < tempColors.length) && (tempPositions[i + 1] < p0))) {
                    tempColorsBuffer[iter] = tempColors[i];
                    tempPositionsBuffer[iter] = tempPositions[i];
                    iter++;
                }
            }
        }

        compactColors = tempColorsBuffer;
        compactPositions = tempPositionsBuffer;
        int compactCount = iter;
        Color2[] resultColors = new Color2[iter];
        float[] resultPositions = new float[iter];
        iter = 0;
        // Out-of-order positions get an interpolated color; positions past 1.0 are clamped and end the list
        for (int i = 0; i < compactCount; i++) {
            if (i == 0) {
                resultPositions[iter] = compactPositions[i];
                resultColors[iter] = compactColors[i];
                iter++;
            } else if (compactPositions[i] < compactPositions[i - 1]) {
                // Falls back to the last entry and a position of 1 when no later entry rises above
                // the previous position.
                int r = compactCount - 1;
                nextP0 = 1;

                for (int j = i; j < compactCount; j++) {
                    if (compactPositions[j] > compactPositions[i - 1]) {
                        nextP0 = compactPositions[j];
                        r = j;
                        break;
                    }
                }

                float blendFactor =
                        (compactPositions[i - 1] - compactPositions[i]) / (nextP0 - compactPositions[i]);
                int blendA = (compactColors[r].getA() & 255) - (compactColors[i].getA() & 255);
                int blendR = (compactColors[r].getR() & 255) - (compactColors[i].getR() & 255);
                int blendG = (compactColors[r].getG() & 255) - (compactColors[i].getG() & 255);
                int blendB = (compactColors[r].getB() & 255) - (compactColors[i].getB() & 255);

                resultPositions[iter] = compactPositions[i - 1];
                resultColors[iter] =
                        Color2.fromComponents((compactColors[i].getA() & 255) + (int) (blendA * blendFactor),
                                (compactColors[i].getR() & 255) + (int) (blendR * blendFactor),
                                (compactColors[i].getG() & 255) + (int) (blendG * blendFactor),
                                (compactColors[i].getB() & 255) + (int) (blendB * blendFactor));
                iter++;
            } else if (compactPositions[i] > 1) {
                resultPositions[iter] = 1;
                Color2 c1 = compactColors[i - 1].cloneColor();
                Color2 c2 = compactColors[i].cloneColor();
                float p1 = compactPositions[i - 1];
                float p2 = compactPositions[i];
                float blendFactor;

                int blendA = (c2.getA() & 255) - (c1.getA() & 255);
                int blendR = (c2.getR() & 255) - (c1.getR() & 255);
                int blendG = (c2.getG() & 255) - (c1.getG() & 255);
                int blendB = (c2.getB() & 255) - (c1.getB() & 255);

                resultPositions[iter] = 1;
                blendFactor = (1 - p1) / (p2 - p1);
                resultColors[iter] =
                        Color2.fromComponents((c1.getA() & 255) + (int) (blendA * blendFactor),
                                (c1.getR() & 255) + (int) (blendR * blendFactor),
                                (c1.getG() & 255) + (int) (blendG * blendFactor),
                                (c1.getB() & 255) + (int) (blendB * blendFactor));
                iter++;
                break;
            } else {
                resultPositions[iter] = compactPositions[i];
                resultColors[iter] = compactColors[i];
                iter++;
            }
        }

        // Trims the working buffers to the number of stops actually written.
        ColorBlend resultBlend = new ColorBlend(iter);
        Color2[] colors = new Color2[iter];
        float[] positions = new float[iter];

        SystemArray.copy(resultColors, colors, iter);
        SystemArray.copyFloats(resultPositions, positions, iter);

        resultBlend.setColors(colors);
        resultBlend.setPositions(positions);

        return resultBlend;
    }

    /**
     * Returns new Color2 objects filled with copyTo, so callers cannot change the stored colors
     * through them.
     */
    public Color2[] getColors() {
        Color2[] result = new Color2[]{new Color2(), new Color2()};
        startColor.copyTo(result[0]);
        endColor.copyTo(result[1]);
        return result;
    }

    /**
     * Only the first two entries are read. The stored colors are rebuilt from ARGB, and a color
     * blend already expanded from a Blend keeps the old colors.
     */
    public void setColors(Color2[] value) {
        if (value == null) {
            throw new NullArgumentException("colors");
        }
        startColor = Color2.fromArgb(value[0].toArgb());
        endColor = Color2.fromArgb(value[1].toArgb());
    }


    /**
     * Returns the live field, not a copy.
     */
    public Bounds getRectangle() {
        return rectangle;
    }

    public Matrix2 getTransform() {
        return getMatrix();
    }

    public void setTransform(Matrix2 value) {
        setMatrix(value);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Value 4 is rejected with its own exception before the range test, so only 0 to 3 are
     * accepted.
     */
    public void setMode(int value) {
        if (value == 4) {
            throw new InvalidArgumentException("Argument 'value' is invalid");
        }
        if (value < 0 || value > 4) {
            throw new ArgumentOutOfRangeException("value");
        } else {
            mode = value;
        }
    }

    /**
     * Forwards to the inherited multiplyMatrix with order argument 1.
     */
    public void multiplyTransform(Matrix2 matrix) {
        multiplyMatrix(matrix, 1);
    }

    /**
     * After memberwiseClone, the blend and colorBlend arrays are replaced with array clones so the
     * copy does not share them. Cloning an array is shallow, so the Color2 elements in the color
     * blend remain shared.
     */
    @Override
    public Object copy() {
        LinearGradientPaint2 result = (LinearGradientPaint2) memberwiseClone();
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
                result.blend.setFactors((float[]) blend.getFactors().clone());
            }
            if (blend.getPositions() != null) {
                result.blend.setPositions((float[]) blend.getPositions().clone());
            }
        }

        // setColors rebuilds both colors from ARGB, so the start and end colors are separate
        // objects in the copy.
        result.setColors((Color2[]) this.getColors().clone());

        result.angle = angle;
        result.angleScalable = angleScalable;
        result.rectangle = rectangle.cloneBounds();
        result.hasColorBlend = hasColorBlend;
        result.gammaCorrected = gammaCorrected;
        result.mode = mode;
        result.startPoint = startPoint.clonePoint();
        result.endPoint = endPoint.clonePoint();

        return result;
    }

    public boolean isColorBlendSet() {
        return hasColorBlend;
    }

    public boolean isInterpolated() {
        return interpolated;
    }

    /**
     * Both point getters return clones so the internal points cannot be changed from outside.
     */
    public PointF2 getStartPoint() {
        return startPoint.clonePoint();
    }

    public PointF2 getEndPoint() {
        return endPoint.clonePoint();
    }
}
