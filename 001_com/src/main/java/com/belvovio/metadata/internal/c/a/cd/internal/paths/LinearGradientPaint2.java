/*
 * Implements a linear gradient brush that keeps two endpoint colors, a bounding rectangle, an
 * angle in degrees, a wrap mode, gamma and focus settings, and optionally either a Blend of factor
 * stops or a set of interpolation color stops. Each constructor turns its input into bounds and an
 * angle through initFromPoints or initFromRect. Both of these call reset first and finish with
 * updateTransform, which turns the angle into a rotate-and-scale transform stored with
 * setTransform. setBlend converts a blend into color stops through createInterpolationBlend, and
 * setInterpolationColors validates and filters stops. The focus setters fill the blend arrays
 * directly and clear any stops. At render time getPaint deep-clones the brush, and buildPaint
 * turns the copy into a LinearGradientPaint, preferring interpolation colors, then the blend, then
 * the two endpoint colors.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paths;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NullReferenceException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.OutOfMemoryException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.TransformablePaint;
import com.belvovio.metadata.internal.shared.common.drawing.internal.geometry.PathPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.geometry.PathGeometry;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.LinearGradientPaint;
import com.belvovio.metadata.internal.c.a.cd.internal.gradient.GradientOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GraphicsUtils;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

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
 * Gradient state lives in the fields below. It is read only by buildPaint, through a deep clone,
 * so any setter's change shows up in the next paint that is built.
 */
public final class LinearGradientPaint2 extends TransformablePaint {

    /**
     * Rectangle that spans the gradient. Constructors set it, updateTransform reads it through
     * getBounds, and initFromPoints edits this object in place.
     */
    private RectangleF2 bounds = new RectangleF2();
    /**
     * When true, buildPaint gamma-corrects interpolation colors, unless useBlend is set. The flag
     * is also passed on to LinearGradientPaint.
     */
    private boolean gammaCorrection = false;
    /**
     * Multi-stop colors, stored as filtered by applyInterpolationColors. reset sets this to an
     * empty object so that it is never null, and the focus builders dereference it without a
     * check.
     */
    private GradientStops interpolationColors;
    /**
     * When true, updateTransform replaces the rotate-and-scale transform with one that maps the
     * bounds corners onto lines through the rectangle's corners.
     */
    private boolean rotationScaled = false;
    /**
     * Gates both getInterpolationColors and the first branch of buildPaint.
     * applyInterpolationColors sets it, and the focus builders clear it.
     */
    private boolean hasInterpolationColors = false;
    /**
     * Selects the blend branch of buildPaint when no interpolation colors are present. While it is
     * true, gamma correction of interpolation colors is skipped.
     */
    private boolean useBlend = false;
    /**
     * Positions and factors in which each factor mixes startColor (0) toward endColor (1).
     * getBlend hands out copies, so the code here writes through this field.
     */
    private Blend blend;

    private static final double DEFAULT_ANGLE = 45;
    /**
     * Gradient axis angle in degrees. updateTransform converts it to radians.
     */
    private double angle = DEFAULT_ANGLE;

    /**
     * Set by mirror. It forces the REFLECT cycle method whatever wrapMode holds.
     */
    private boolean mirrored = false;
    /**
     * Set only by markTransformed and read only by isTransformed. The paint building does not use
     * it.
     */
    private boolean transformed = false;

    /**
     * Both points lie on the top edge of bounds, from left to right. The actual direction of the
     * gradient comes from the transform that updateTransform builds.
     */
    private FloatPoint startPoint = new FloatPoint(0, 0);
    private FloatPoint endPoint = new FloatPoint(0, 0);

    private Color2 startColor = new Color2();
    private Color2 endColor = new Color2();

    /**
     * Wrap mode code. buildPaint maps 1 and 3 to REFLECT, 4 to NO_CYCLE and every other value to
     * REPEAT.
     */
    int wrapMode;

    /**
     * Focus values passed to LinearGradientPaint. buildPaint resets them to 1 on its clone
     * whenever stops or a blend are used, so only the plain two-color paint sees other values.
     */
    float focusX = 1f;
    float focusY = 1f;
    /**
     * Holds the paint that getPaint built last. Setters clear it, but getPaint rebuilds on every
     * call and only stores the result here.
     */
    private LinearGradientPaint cachedPaint = null;

    /**
     * Works on a deep clone because buildPaint overwrites focusX, focusY and useBlend on the brush
     * it receives. Building from this brush directly would change its own settings.
     */
    @Override
    protected Paint getPaint() {
        // build the paint from a snapshot of the current state
        cachedPaint = buildPaint((LinearGradientPaint2) this.deepClone());
        return cachedPaint;
    }

    /**
     * Starts with two stops at 0 and 1 using the endpoint colors. Interpolation colors win if
     * present. Otherwise the blend is used when useBlend is set. Whichever source is chosen,
     * fractions and colors come from the same arrays in order.
     */
    private static LinearGradientPaint buildPaint(LinearGradientPaint2 paintG2) {
        float[] fractions = new float[]{0, 1};
        // The & 0xFF masks keep each component within 0 to 255, as java.awt.Color requires.
        Color[] colors = new Color[]{
                new Color(paintG2.startColor.getRed() & 0xFF, paintG2.startColor.getGreen() & 0xFF, paintG2.startColor.getBlue() & 0xFF, paintG2.startColor.getAlpha() & 0xFF),
                new Color(paintG2.endColor.getRed() & 0xFF, paintG2.endColor.getGreen() & 0xFF, paintG2.endColor.getBlue() & 0xFF, paintG2.endColor.getAlpha() & 0xFF)};
        // This branch needs the flag and a non-empty color array. The focus builders set the
        // colors to null, which skips it. applyInterpolationColors has already made the positions
        // and colors the same length.
        if (paintG2.hasInterpolationColors && paintG2.interpolationColors.getColors() != null && paintG2.interpolationColors.getColors().length > 0) {
            fractions = new float[paintG2.interpolationColors.getPositions().length];
            colors = new Color[paintG2.interpolationColors.getColors().length];

            for (int i = 0; i < paintG2.interpolationColors.getPositions().length; i++) {
                fractions[i] = paintG2.interpolationColors.getPositions()[i];
            }
            for (int i = 0; i < paintG2.interpolationColors.getColors().length; i++) {
                // Gamma correction applies only when useBlend is false. Stops produced from a
                // blend by setBlend keep the colors that createInterpolationBlend computed.
                Color2 c =
                        ((!paintG2.useBlend) && (paintG2.getGammaCorrection())) ?
                                Color2.fromArgb(GraphicsUtils.gammaCorrectDefault(paintG2.interpolationColors.getColors()[i].getArgb()))
                                :
                                paintG2.interpolationColors.getColors()[i];

                colors[i] =
                        new Color(c.getRed() & 0xFF, c.getGreen() & 0xFF, c.getBlue() & 0xFF, c.getAlpha() & 0xFF);
            }
            // The stops already carry the whole falloff, so the focus is neutralised and useBlend
            // cleared. This touches only the clone.
            paintG2.focusX = paintG2.focusY = 1f;
            paintG2.useBlend = false;
        } else if (paintG2.useBlend && paintG2.getBlend() != null) {
            fractions = new float[paintG2.getBlend().getPositions().length];
            colors = new Color[paintG2.getBlend().getFactors().length];

            for (int i = 0; i < paintG2.getBlend().getPositions().length; i++) {
                fractions[i] = paintG2.getBlend().getPositions()[i];
            }
            // Alternates on every stop between start + diff·fc and end − diff·(1 − fc). The two
            // formulas are algebraically equal, and (int) truncates the result of either one.
            boolean linearInterpolation = false;
            float alphaDiff = (paintG2.endColor.getAlpha() & 0xFF) - (paintG2.startColor.getAlpha() & 0xFF);
            float redDiff = (paintG2.endColor.getRed() & 0xFF) - (paintG2.startColor.getRed() & 0xFF);
            float greenDiff = (paintG2.endColor.getGreen() & 0xFF) - (paintG2.startColor.getGreen() & 0xFF);
            float blueDiff = (paintG2.endColor.getBlue() & 0xFF) - (paintG2.startColor.getBlue() & 0xFF);

            for (int i = 0; i < paintG2.getBlend().getFactors().length; i++) {
                float fc = paintG2.getBlend().getFactors()[i];

                // If building a color throws, the exception is swallowed and colors[i] stays null
                // for that stop.
                try {
                    Color2 c;

                    if (linearInterpolation) {
                        // Example: start alpha 255, end alpha 0, fc 0.25 gives 255 + (−255 × 0.25)
                        // = 191.25, truncated to 191.
                        int alpha = (int) ((paintG2.startColor.getAlpha() & 0xFF) + alphaDiff * fc);
                        int red = (int) ((paintG2.startColor.getRed() & 0xFF) + redDiff * fc);
                        int green = (int) ((paintG2.startColor.getGreen() & 0xFF) + greenDiff * fc);
                        int blue = (int) ((paintG2.startColor.getBlue() & 0xFF) + blueDiff * fc);
                        c = Color2.fromArgb(alpha, red, green, blue);
                    } else {
                        int alpha = (int) ((paintG2.endColor.getAlpha() & 0xFF) - alphaDiff * (1 - fc));
                        int red = (int) ((paintG2.endColor.getRed() & 0xFF) - redDiff * (1 - fc));
                        int green = (int) ((paintG2.endColor.getGreen() & 0xFF) - greenDiff * (1 - fc));
                        int blue = (int) ((paintG2.endColor.getBlue() & 0xFF) - blueDiff * (1 - fc));
                        c = Color2.fromArgb(alpha, red, green, blue);
                    }

                    colors[i] = Color2.toAwtColor(c);
                } catch (Exception ex) {
                    // do nothing
                }

                // Toggled after each stop, whether the color was built or not, so even indexes use
                // the start-based formula and odd ones the end-based formula.
                linearInterpolation = !linearInterpolation;
            }
            paintG2.focusX = 1;
            paintG2.focusY = 1;
        }
        // REPEAT is the default. mirrored or wrap modes 1 and 3 give REFLECT, wrap mode 4 gives
        // NO_CYCLE, and modes 0 and 2 keep REPEAT.
        GradientOptions.CycleMethod cycleMethod = GradientOptions.CycleMethod.REPEAT;
        if (paintG2.mirrored || paintG2.wrapMode == 1
                || paintG2.wrapMode == 3)
            cycleMethod = GradientOptions.CycleMethod.REFLECT;
        else if (paintG2.wrapMode == 4)
            cycleMethod = GradientOptions.CycleMethod.NO_CYCLE;
        // Copies are passed so that the built paint does not share point objects with the clone.
        FloatPoint s = paintG2.startPoint.copy();
        FloatPoint e = paintG2.endPoint.copy();
        LinearGradientPaint paint = new LinearGradientPaint(s.getX(), s.getY(), e.getX(), e.getY(), fractions, colors, cycleMethod, paintG2.focusX, paintG2.focusY, paintG2.gammaCorrection, paintG2.getTransform().toAffineTransform());
        return paint;
    }

    /**
     * Delegates to a freshly built paint, so each new context reflects the current state of the
     * brush.
     */
    @Override
    protected PaintContext createPaintContext(ColorModel cm, Rectangle deviceBounds,
                                              java.awt.geom.Rectangle2D userBounds, AffineTransform xform,
                                              RenderingHints hints) {
        return this.getPaint().createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    /**
     * Only sets the flag that isTransformed reports. Nothing in this class reads it.
     */
    void markTransformed() {
        transformed = true;
    }

    public boolean isTransformed() {
        return transformed;
    }

    /**
     * Makes buildPaint choose REFLECT, and nothing here clears it again.
     */
    void mirror() {
        mirrored = true;
    }

    /**
     * Default blend with a single stop, factor 1 at position 1. setBlend turns useBlend on only
     * for more than one position, so this blend alone does not switch buildPaint to the blend
     * branch.
     */
    private void resetBlend() {
        blend = new Blend(1);
        blend.setFactors(new float[]{1});
        blend.setPositions(new float[]{1});
    }

    /**
     * Maps mode 0 to 0°, 1 to 90°, 2 to 45° and 3 to 135°. Other values map to 0, but the mode
     * constructors reject anything outside 0 to 3 before calling this.
     */
    private double modeToAngle(int linearGradientMode) {
        switch (linearGradientMode) {
            case 0:
                return 0;
            case 1:
                return 90;
            case 3:
                return 135;
            case 2:
                return 45;
            default:
                return 0;
        }
    }

    /**
     * Restores wrap mode, transform, bounds, gamma, angle, rotation scaling, stops and blend.
     * Endpoint colors, points, focus values and the useBlend, hasInterpolationColors and mirrored
     * flags are left unchanged. The init methods set colors and points after calling this.
     */
    private void reset() {
        wrapMode = 0;
        setTransform(new TransformMatrix());
        bounds = new RectangleF2();
        gammaCorrection = false;
        angle = DEFAULT_ANGLE;
        rotationScaled = false;
        // An empty object rather than null, so that buildFocusBlend and buildSmoothFocusBlend can
        // call getColors on it.
        interpolationColors = new GradientStops(0);
        resetBlend();
    }

    /**
     * The scale factors divide by bounds width and height, and the corner remapping divides by
     * width as well.
     */
    private void updateTransform() {
        // Rotate and scale the transform so that the gradient axis follows the angle
        Point2D[] points = new Point2D[]{new Point2D.Double(0, 0), new Point2D.Double(0, 0), new Point2D.Double(0, 0)};
        Rectangle2D bounds = new Rectangle2D.Double(getBounds().getX(), getBounds().getY(), getBounds().getWidth(), getBounds().getHeight());

        double angleInRadians = Math.toRadians(angle);
        double cosTheta = Math.cos(angleInRadians);
        double sinTheta = Math.sin(angleInRadians);
        double x = Math.abs(cosTheta);
        double y = Math.abs(sinTheta);

        double cx = bounds.getX() + bounds.getWidth() / 2;
        double cy = bounds.getY() + bounds.getHeight() / 2;

        // Stretches the axis so that the rotated gradient covers the whole bounds. A 100 by 100
        // square at 45° gives m00 = m01 = (70.71 + 70.71) / 100 ≈ 1.414. At 0° both factors are 1.
        double m00 = (x * bounds.getWidth() + y * bounds.getHeight()) / bounds.getWidth();
        double m01 = (y * bounds.getWidth() + x * bounds.getHeight()) / bounds.getHeight();

        // AffineTransform applies later concatenations first. A point is therefore moved to the
        // origin by −(cx, cy), scaled, rotated, and moved back, so rotation and scaling happen
        // about the center of the bounds.
        AffineTransform transform = getTransform().toAffineTransform();
        transform.translate(cx, cy);
        transform.rotate(angleInRadians);

        transform.scale(m00, m01);
        transform.translate(-cx, -cy);

        setTransform(new TransformMatrix(transform));

        // Runs only when rotation scaling is on and the angle is not a multiple of 90°. At those
        // angles tan is 0 or infinite, and the slope formulas below would divide by zero or lose
        // meaning.
        if (rotationScaled && !PathGeometry.isNearZero(cosTheta) && !PathGeometry.isNearZero(sinTheta)) {
            // Map the corners of the bounds onto the lines perpendicular to the scaled angle
            double rightX = (bounds.getX() + bounds.getWidth());
            double bottomY = (bounds.getY() + bounds.getHeight());
            points[0].setLocation(bounds.getX(), bounds.getY());
            points[1].setLocation(rightX, bounds.getY());
            points[2].setLocation(bounds.getX(), bottomY);

            PathGeometry.transformPoints(transform, points);

            if ((sinTheta > 0) && (cosTheta > 0)) {
                // 1st quadrant
                double angleD = angleInRadians;
                // Slope of the line perpendicular to the angle, adjusted by the aspect ratio. For
                // 0,0,100,100 at 45° it is −1 / (1 × 1) = −1. The other quadrants first shift the
                // angle back into the first quadrant, and that changes which corner each line
                // passes through.
                double slope = -1 / (bounds.getWidth() / bounds.getHeight() * Math.tan(angleD));

                points[0].setLocation(points[0].getX(), slope * (points[0].getX() - bounds.getX()) + bounds.getY());
                points[1].setLocation((points[1].getY() - bottomY) / slope + rightX, points[1].getY());
                points[2].setLocation((points[2].getY() - bounds.getY()) / slope + bounds.getX(), points[2].getY());

            } else if ((sinTheta > 0) && (cosTheta < 0)) {
                // 2nd quadrant
                double angleD = angleInRadians - Math.PI / 2;
                double slope = -1 / (bounds.getWidth() / bounds.getHeight() * Math.tan(angleD));

                points[0].setLocation((points[0].getY() - bottomY) / slope + rightX, points[0].getY());
                points[1].setLocation(points[1].getX(), slope * (points[1].getX() - rightX) + bottomY);
                points[2].setLocation(points[2].getX(), slope * (points[2].getX() - bounds.getX()) + bounds.getY());

            } else if ((sinTheta < 0) && (cosTheta < 0)) {
                // 3rd quadrant
                double angleD = angleInRadians;
                double slope = -1 / (bounds.getWidth() / bounds.getHeight() * Math.tan(angleD));

                points[0].setLocation(points[0].getX(), slope * (points[0].getX() - rightX) + bottomY);
                points[1].setLocation((points[1].getY() - bounds.getY()) / slope + bounds.getX(), points[1].getY());
                points[2].setLocation((points[2].getY() - bottomY) / slope + rightX, points[2].getY());

            } else {
                // 4th quadrant
                double angleD = angleInRadians - 3 * Math.PI / 2;
                double slope = -1 / (bounds.getWidth() / bounds.getHeight() * Math.tan(angleD));

                points[0].setLocation((points[0].getY() - bounds.getY()) / slope + bounds.getX(), points[0].getY());
                points[1].setLocation(points[1].getX(), slope * (points[1].getX() - bounds.getX()) + bounds.getY());
                points[2].setLocation(points[2].getX(), slope * (points[2].getX() - rightX) + bottomY);
            }

            // Replaces the rotate-and-scale transform from above with one built from the bounds
            // and the three adjusted corner points. The earlier result serves only as input for
            // transformPoints.
            setTransform(new TransformMatrix(new RectangleF2((float) bounds.getX(), (float) bounds.getY(), (float) bounds.getWidth(),
                    (float) bounds.getHeight()), new FloatPoint[]{
                    new FloatPoint((float) points[0].getX(), (float) points[0].getY()),
                    new FloatPoint((float) points[1].getX(), (float) points[1].getY()),
                    new FloatPoint((float) points[2].getX(), (float) points[2].getY())}));
        }
    }

    /**
     * Normalises the two points into a rectangle with a positive size and derives the angle from
     * their direction. Example: (0,0) to (100,50) gives bounds 0,0,100,50 and angle atan(0.5) ≈
     * 26.57°. Swapping the x values gives 180 − 26.57 ≈ 153.43°.
     */
    private void initFromPoints(FloatPoint point1, FloatPoint point2, Color2 startColor, Color2 endColor, int wrapMode) {
        if (point1 == null || point2 == null) {
            throw new ArgumentException("Argument of 'point1' or 'point2' is invalid");
        }
        boolean horizontalFlip = false;
        boolean verticalFlip = false;
        reset();
        double epsilon = 1e-5f;
        this.wrapMode = wrapMode;
        // Colors are rebuilt from their ARGB values, so this brush keeps its own Color2 objects.
        this.startColor = Color2.fromArgb(startColor.getArgb());
        this.endColor = Color2.fromArgb(endColor.getArgb());
        rotationScaled = false;
        bounds.setWidth(point2.getX() - point1.getX());
        bounds.setHeight(point2.getY() - point1.getY());
        // With a negative width or height, the second point holds the smaller coordinate, so it
        // becomes the top-left corner.
        bounds.setX(bounds.getWidth() < 0 ?
                point2.getX() : point1.getX());
        bounds.setY(bounds.getHeight() < 0 ?
                point2.getY() : point1.getY());

        if (bounds.getWidth() < 0) {
            bounds.setWidth(-bounds.getWidth());
            horizontalFlip = true;
        }
        if (bounds.getHeight() < 0) {
            bounds.setHeight(-bounds.getHeight());
            verticalFlip = true;
        }
        // A horizontal line has no height, so the bounds become a square of the line's width,
        // centered vertically on it. Example: (0,10) to (100,10) gives height 100, y = −40 and
        // angle 0. It gives 180 when the line runs right to left.
        if (bounds.getHeight() >= -epsilon && bounds.getHeight() <= epsilon) {
            bounds.setHeight(bounds.getWidth());
            bounds.setY(bounds.getY() - bounds.getHeight() / 2);
            angle = horizontalFlip ? 180 : 0;
        } else if (bounds.getWidth() >= -epsilon && bounds.getWidth() <= epsilon) {
            bounds.setWidth(bounds.getHeight());
            bounds.setX(bounds.getX() - bounds.getWidth() / 2);
            angle = verticalFlip ? 270 : 90;
        } else {
            // atan of a positive ratio falls between 0° and 90°. A horizontal flip mirrors it to
            // 180 − a and a vertical flip to 360 − a, and both together give 180 + a.
            double angle_ = Math.toDegrees(Math.atan(bounds.getHeight() / bounds.getWidth()));

            if (horizontalFlip) angle_ = 180 - angle_;
            if (verticalFlip) angle_ = 360 - angle_;

            angle = angle_;
        }
        // Start and end points span the top edge of the bounds. updateTransform supplies the
        // actual direction.
        startPoint.setX(bounds.getX());
        startPoint.setY(bounds.getY());
        endPoint.setX(bounds.getX() + bounds.getWidth());
        endPoint.setY(bounds.getY());
        updateTransform();
    }

    /**
     * Used by all rectangle constructors. The caller's bounds are copied, and the angle is taken
     * modulo 360.
     */
    private void initFromRect(RectangleF2 bounds, Color2 startColor, Color2 endColor,
                              double angle, boolean scaleAngle, int wrapMode) {
        reset();
        this.wrapMode = wrapMode;

        this.startColor = Color2.fromArgb(startColor.getArgb());
        this.endColor = Color2.fromArgb(endColor.getArgb());

        // NaN becomes 0. Java's % keeps the sign of the dividend, so 405 becomes 45 while −90
        // stays −90.
        this.angle = !(Double.isNaN(angle)) ?
                angle % 360 :
                0;

        this.rotationScaled = scaleAngle;
        startPoint.setX(bounds.getX());
        startPoint.setY(bounds.getY());
        endPoint.setX(bounds.getX() + bounds.getWidth());
        endPoint.setY(bounds.getY());

        this.bounds = bounds.copy();

        updateTransform();
    }

    /**
     * Rejects only an exact zero. A negative width or height passes.
     */
    private void validateRect(RectangleF2 rect) {
        if (rect.getWidth() == 0 || rect.getHeight() == 0) {
            throw new ArgumentException("rectangle cannot have width or height equal to 0");
        }
    }

    /**
     * Converts both PathPoints to float points and initialises through initFromPoints with wrap
     * mode 0. The colors are copied again before use.
     */
    private LinearGradientPaint2(PathPoint start, PathPoint end, Color2 startColor, Color2 endColor) {
        IntPoint intPointStart = PathPoint.getIntPoint(start);
        IntPoint intPointEnd = PathPoint.getIntPoint(end);
        IntPoint secondaryIntPointStart = PathPoint.getSecondaryIntPoint(start);
        IntPoint secondaryIntPointEnd = PathPoint.getSecondaryIntPoint(end);

        FloatPoint floatPointStart = PathPoint.getFloatPoint(start);
        FloatPoint floatPointEnd = PathPoint.getFloatPoint(end);

        if (!intPointStart.equals(intPointEnd)) {
            initFromPoints(floatPointStart, floatPointEnd, startColor.copy(), endColor.copy(), 0);
        } else if (!secondaryIntPointStart.equals(secondaryIntPointEnd)) {
            initFromPoints(floatPointStart, floatPointEnd, startColor.copy(), endColor.copy(),
                    0);
        } else {
            initFromPoints(PathPoint.getFloatPoint(start), PathPoint.getFloatPoint(end), startColor.copy(),
                    endColor.copy(), 0);
        }

        // clear cached paint
        this.cachedPaint = null;
    }

    public LinearGradientPaint2(IntPoint point1, IntPoint point2, Color2 color1, Color2 color2) {
        this(PathPoint.fromIntPoint(point1), PathPoint.fromIntPoint(point2), color1.copy(), color2.copy());
    }

    public LinearGradientPaint2(FloatPoint point1, FloatPoint point2, Color2 color1, Color2 color2) {

        this(PathPoint.fromFloatPoint(point1), PathPoint.fromFloatPoint(point2), color1.copy(), color2.copy());
    }

    public LinearGradientPaint2(IntRectangle rect, Color2 color1, Color2 color2, float angle) {
        this(rect, color1.copy(), color2.copy(), angle, false);
    }

    public LinearGradientPaint2(RectangleF2 rect, Color2 color1, Color2 color2, float angle) {
        this(rect, color1.copy(), color2.copy(), angle, false);
    }

    /**
     * The integer rectangle is converted and validated before any state is set.
     */
    public LinearGradientPaint2(IntRectangle rect, Color2 color1, Color2 color2, float angle, boolean isAngleScalable) {
        RectangleF2 resRect = RectangleF2.fromIntRectangle(rect);
        validateRect(resRect);
        bounds = resRect;
        initFromRect(resRect, color1, color2, angle, isAngleScalable, 0);
    }

    public LinearGradientPaint2(RectangleF2 rect, Color2 color1, Color2 color2, float angle, boolean isAngleScalable) {
        validateRect(rect);

        initFromRect(rect, color1, color2, angle, isAngleScalable, 0);
    }

    /**
     * The int argument matches the private mode constructor exactly, and Java prefers that over
     * widening int to the float angle overload. The value is therefore treated as a mode from 0 to
     * 3, not as degrees.
     */
    public static LinearGradientPaint2 createFromIntRect(IntRectangle rect, Color2 color1, Color2 color2, int linearGradientMode) {
        return new LinearGradientPaint2(rect, color1, color2, linearGradientMode);
    }

    public static LinearGradientPaint2 createFromRect(RectangleF2 rect, Color2 color1, Color2 color2, int linearGradientMode) {
        return new LinearGradientPaint2(rect, color1, color2, linearGradientMode);
    }

    /**
     * Checks the mode range first, then the rectangle, and only then converts the mode to an
     * angle.
     */
    private LinearGradientPaint2(IntRectangle rect, Color2 color1, Color2 color2, int linearGradientMode) {
        if (linearGradientMode < 0 || linearGradientMode > 3) {
            throw new InvalidEnumArgumentException("linearGradientMode");
        }
        validateRect(RectangleF2.fromIntRectangle(rect));
        bounds = RectangleF2.fromIntRectangle(rect);
        initFromRect(bounds, color1.copy(), color2.copy(), modeToAngle(linearGradientMode), false,
                0);
    }

    private LinearGradientPaint2(RectangleF2 rect, Color2 color1, Color2 color2, int linearGradientMode) {
        if (linearGradientMode < 0 || linearGradientMode > 3)
            throw new InvalidEnumArgumentException("linearGradientMode");
        validateRect(rect);

        initFromRect(rect, color1, color2, modeToAngle(linearGradientMode), false, 0);
    }

    /**
     * Computes the transformed endpoints of the gradient any given angle
     * @param originalStartX Original starting endpoint x-coordinate
     * @param originalStartY Original starting endpoint y-coordinate
     * @param originalEndX Original ending endpoint x-coordinate
     * @param originalEndY Original ending endpoint y-coordinate
     * @param angle Orientation angle (in degrees) of the gradient's axis
     * @return Starting and ending endpoints after the angle between the orientation of the gradient's axis and the horizontal is set to the given value
     */
    FloatPoint[] computeRotatedEndpoints(float originalStartX, float originalStartY, float originalEndX, float originalEndY, float angle) {
        // Rotation angle in degrees
        float correctedAngle = angle;
        // Width and Height
        float width = originalEndX - originalStartX;
        // Width and height are negative when the end point lies left of or above the start point.
        float height = originalEndY - originalStartY;
        // Gradient center coordinates
        com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint gradientCenter = new com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint(originalStartX + width / 2, originalStartY + height / 2);
        // Gradient extent along the rotated axis
        float maxRadius = width * Math.abs((float) Math.cos(angle * Math.PI / 180)) + height * Math.abs((float) Math.sin(angle * Math.PI / 180));
        // The returned endpoints are located around the center on the horizontal line before rotation
        com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint[] gradOptions =
                {new com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint(gradientCenter.getX() - maxRadius / 2, gradientCenter.getY()),
                        new com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint(gradientCenter.getX() + maxRadius / 2, gradientCenter.getY())};

        // Before rotation the endpoints lie on a horizontal line through the center, maxRadius
        // apart. For (0,0) to (100,50) at 90°, maxRadius is 50 and the points are (25,25) and
        // (75,25). rotateAt then turns them by the angle in degrees about the center.
        TransformMatrix matrix = new TransformMatrix();
        matrix.rotateAt(correctedAngle, gradientCenter.copy());
        matrix.transformPoints(gradOptions);
        // Only the returned points are computed. The brush state stays untouched.
        return gradOptions;
    }

    /**
     * Computes the transformed endpoints of the gradient any given angle
     * @param originalStartX Original starting endpoint x-coordinate
     * @param originalStartY Original starting endpoint y-coordinate
     * @param originalEndX Original ending endpoint x-coordinate
     * @param originalEndY Original ending endpoint y-coordinate
     * @return Starting and ending endpoints after the angle between the orientation of the gradient's axis and the horizontal is set to the given value
     */
    FloatPoint[] computeEndpoints(float originalStartX, float originalStartY, float originalEndX, float originalEndY, boolean angleDirection) {
        // Rotation angle in radians
        float angle;
        // Width and Height
        float width = originalEndX - originalStartX;
        // atan2 receives the width as its first argument. For width 100 and height 100 the angle
        // is π/4, and the half width becomes 100·cos(π/4) ≈ 70.7.
        float height = originalEndY - originalStartY;
        // Angle in radians
        angle = (float) Math.atan2(width, height);
        // Gradient center coordinates
        com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint gradientCenter = new com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint(originalStartX + width / 2, originalStartY + height / 2);
        // Rotated gradient half width (with respect to the center)
        float rotatedGradientWidthHalf = width * (float) Math.cos(angle);
        // The returned endpoints are located around the center on the horizontal line before rotation
        com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint[] gradOptions =
                {new com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint(gradientCenter.getX() - rotatedGradientWidthHalf, gradientCenter.getY()),
                        new com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint(gradientCenter.getX() + rotatedGradientWidthHalf, gradientCenter.getY())};

        TransformMatrix matrix = new TransformMatrix();
        // 57.29578 is 180/π, which turns the radians into the degrees that rotateAt takes.
        // angleDirection chooses the sign.
        matrix.rotateAt((angleDirection) ? angle * 57.29578f : -angle * 57.29578f, gradientCenter.copy());
        matrix.transformPoints(gradOptions);
        // Unlike computeRotatedEndpoints, this replaces the brush's own transform with the
        // rotation.
        setTransform(matrix);
        return gradOptions;
    }

    /**
     * Gets a Blend that specifies positions and factors that define a custom falloff for the gradient.
     */
    public Blend getBlend() {
        // Returns null when no blend is set, for example after setInterpolationColors. Otherwise
        // it returns a copy with cloned arrays, so changes to it do not reach the brush.
        if (blend == null)
            return null;
        Blend result = new Blend();
        result.setFactors(blend.getFactors().clone());
        result.setPositions(blend.getPositions().clone());
        return result;
    }

    /**
     * Sets a Blend that specifies positions and factors that define a custom falloff for the gradient.
     */
    public void setBlend(Blend value) {
        // Validation order: null first, then equal array lengths, then the first position must be
        // 0 and the last 1, within 1e-7 after rounding to seven digits. A single-stop blend skips
        // the range check.
        if (value == null) {
            throw new NullReferenceException("Value of 'value' cannot be null");
        }
        if (value.getPositions().length != value.getFactors().length) {
            throw new ArgumentOutOfRangeException("Requested diapason exceeds array size");
        }
        if ((value.getPositions().length > 1) && ((MathUtils.roundToDigits((double) MathUtils.abs(value.getPositions()[0] - 0.0f), 7) > 1.0E-7f) || (MathUtils.roundToDigits((double) MathUtils.abs(value.getPositions()[value.getPositions().length - 1] - 1.0f), 7) > 1.0E-7f))) {
            throw new ArgumentException("Parameter's value is invalid");
        }
        Blend result = new Blend();
        result.setFactors(((float[]) value.getFactors().clone()));
        result.setPositions(((float[]) value.getPositions().clone()));

        blend = result;
        // With more than one stop, the blend is also converted to interpolation colors. buildPaint
        // prefers those, so the stops derived here are what render. With useBlend set, they are
        // not gamma-corrected.
        if (blend.getPositions().length > 1) {
            useBlend = true;
            applyInterpolationColors(createInterpolationBlend());
        }
    }

    /**
     * Turns blend factors into color stops between the endpoint colors. The whole part of a factor
     * counts switches between c1 and c2 at one position, and the fractional part mixes them.
     * Example: positions [0,1] with factors [0,0.5] give the stops (0, c1) and (1, halfway color).
     */
    private GradientStops createInterpolationBlend() {
        Blend blend = getBlend();
        Color2[] pathColors = getEndpointColors();
        Color2 c1 = pathColors[0];
        Color2 c2 = pathColors[1];
        float[] posArr = blend.getPositions();
        float[] facArr = blend.getFactors();

        GradientStops gs = new GradientStops();

        List<Color2> colors = new List<Color2>();
        List<Float> positions = new List<Float>();

        // color component differences
        int alphaDiff = (c2.getAlpha() & 0xFF) - (c1.getAlpha() & 0xFF);
        int redDiff = (c2.getRed() & 0xFF) - (c1.getRed() & 0xFF);
        int greenDiff = (c2.getGreen() & 0xFF) - (c1.getGreen() & 0xFF);
        int blueDiff = (c2.getBlue() & 0xFF) - (c1.getBlue() & 0xFF);

        // Walks consecutive stop pairs, so a blend with one stop produces no stops at all.
        for (int i = 1; i < facArr.length; i++) {
            float pos1 = posArr[i - 1];
            float pos2 = posArr[i];
            float fc1 = facArr[i - 1];
            float fc2 = facArr[i];

            // A negative factor stops the conversion with NotImplementedException.
            if (fc1 < 0 || fc2 < 0)
                throw new NotImplementedException("Support for factors < 0 is not implemented now");

            // fractional parts of the factors
            float fcPart1 = fc1 - (int) fc1;
            float fcPart2 = fc2 - (int) fc2;

            // Adding points for fractional part
            if (fcPart1 > 0) {
                positions.add(pos1);
                colors.add(Color2.fromArgb((c1.getAlpha() & 0xFF) + (int) (alphaDiff * fcPart1), (c1.getRed() & 0xFF) + (int) (redDiff * fcPart1), (c1.getGreen() & 0xFF) + (int) (greenDiff * fcPart1), (c1.getBlue() & 0xFF) + (int) (blueDiff * fcPart1)));
            } else {
                positions.add(pos1);
                // c1 when the factor rises or both factors are 0, otherwise c2.
                colors.add(fc1 < fc2 || (fc1 == fc2 && fc1 == 0) ? c1 : c2);
            }

            float facDiff = fc2 - fc1;

            float posDiff = pos2 - pos1;
            float currentInterpolationPos = pos1;
            // Each whole unit of factor change adds two stops at one position with opposite
            // colors, which makes a hard edge. Example: factors 0 to 1 over positions 0 to 1 give
            // (0,c1), (1,c2), (1,c1), (1,c2).
            if (MathUtils.abs(facDiff) >= 1) {
                // Distance between switches. A position span of 1 with a factor change of 2 gives
                // 0.5.
                float intervalsLength = posDiff / Math.abs(facDiff);


                float intervalsLengthFractionalPart = 0;
                // A fractional starting factor moves the first switch earlier, so that the
                // switches line up with whole factor values.
                if (fcPart1 > 0) {
                    if (facDiff > 0)
                        intervalsLengthFractionalPart = intervalsLength * fcPart1;
                    else
                        intervalsLengthFractionalPart = intervalsLength * (1 - fcPart1);

                    currentInterpolationPos = pos1 - intervalsLengthFractionalPart;
                }
                for (int j = 0; j < (int) Math.abs(facDiff); j++) {
                    currentInterpolationPos += intervalsLength;

                    positions.add(currentInterpolationPos);
                    colors.add(facDiff > 0 ? c2 : c1);

                    positions.add(currentInterpolationPos);
                    colors.add(facDiff > 0 ? c1 : c2);
                }
            } else if ((fc1 != 0) && (fc1 != 1) && ((int) fc1 != (int) fc2)) {
                float intervalsLength = posDiff / Math.abs(facDiff);
                currentInterpolationPos = pos1;

                float intervalsLengthFractionalPart = 0;
                if (fcPart1 > 0) {
                    if (facDiff > 0)
                        intervalsLengthFractionalPart = intervalsLength * fcPart1;
                    else
                        intervalsLengthFractionalPart = intervalsLength * (1 - fcPart1);

                    currentInterpolationPos = currentInterpolationPos - intervalsLengthFractionalPart;
                }

                currentInterpolationPos += intervalsLength;

                positions.add(currentInterpolationPos);
                colors.add(facDiff > 0 ? c2 : c1);

                positions.add(currentInterpolationPos);
                colors.add(facDiff > 0 ? c1 : c2);
            }
            // Adding fractional part
            if (fcPart2 > 0) {
                positions.add(pos2);
                colors.add(Color2.fromArgb((c1.getAlpha() & 0xFF) + (int) (alphaDiff * fcPart2), (c1.getRed() & 0xFF) + (int) (redDiff * fcPart2), (c1.getGreen() & 0xFF) + (int) (greenDiff * fcPart2), (c1.getBlue() & 0xFF) + (int) (blueDiff * fcPart2)));
            } else {
                positions.add(pos2);
                // c2 when the factor rises or both are equal and non-zero, otherwise c1.
                colors.add(fc1 < fc2 || (fc1 == fc2 && fc1 != 0) ? c2 : c1);
            }
        }

        float[] posResult = new float[positions.size()];
        for (int i = 0; i < posResult.length; i++) {
            posResult[i] = positions.get_Item(i);
        }

        gs.setPositions(posResult);
        gs.setColors((Color2[]) colors.toArray(new Color2[0]));
        return gs;
    }

    /**
     * Gets a Boolean that indicates whether gamma correction is enabled.
     */
    public boolean getGammaCorrection() {
        return gammaCorrection;
    }

    /**
     * Sets a Boolean that indicates whether gamma correction is enabled.
     */
    public void setGammaCorrection(boolean value) {
        gammaCorrection = value;
    }

    /**
     * Gets a ColorBlend that defines a multicolor linear gradient.
     */
    public GradientStops getInterpolationColors() {
        // Returns the stored object itself, not a copy, so changes made through it affect this
        // brush.
        if (!hasInterpolationColors) {
            throw new ArgumentException("Property must be set to a valid ColorBlend object to use interpolation colors. ColorBlend objects must be constructed with the same number of positions and color values. Positions must be between 0.0 and 1.0, 1.0 indicating the last element in the array.");
        }
        return interpolationColors;
    }

    /**
     * Prepends a stop at 0 with the first color when the first position is not 0, editing the
     * caller's object. Example: positions [0.2, 1] with colors [a, b] become [0, 0.2, 1] with [a,
     * a, b]. The result then goes through the same validation as setInterpolationColors.
     */
    protected void normalizeStart(GradientStops interpolationColors) {

        if (interpolationColors != null && interpolationColors.getPositions().length > 0 && interpolationColors.getPositions()[0] != 0f) {
            // add start element for positions

            float[] positions = new float[interpolationColors.getPositions().length + 1];
            Color2[] colors = new Color2[positions.length];

            positions[0] = 0f;
            colors[0] = interpolationColors.getColors()[0];

            for (int i = 0; i < positions.length - 1; i++) {
                positions[i + 1] = interpolationColors.getPositions()[i];
                colors[i + 1] = interpolationColors.getColors()[i];
            }

            interpolationColors.setColors(colors);
            interpolationColors.setPositions(positions);
        }

        applyInterpolationColors(interpolationColors);

    }

    /**
     * Validates and stores the stops, then drops the blend, so getBlend returns null afterwards.
     * useBlend keeps its value, and while it is true buildPaint skips gamma correction of these
     * stops.
     */
    public void setInterpolationColors(GradientStops interpolationColors) {
        applyInterpolationColors(interpolationColors);
        blend = null;
    }

    /**
     * Rules: non-null, at least two colors, equal lengths, and first and last positions of 0 and 1
     * within 1e-7. Any failure throws before state changes. On success a filtered copy is stored,
     * not the caller's object.
     */
    private void applyInterpolationColors(GradientStops interpolationColors) {
        if (interpolationColors == null) {
            throw new ArgumentException("ColorBlend value can not be null");
        }
        if (interpolationColors.getColors().length < 2) {
            throw new ArgumentException("ColorBlend's colors array length can not be less than 2");
        }
        if (interpolationColors.getColors().length != interpolationColors.getPositions().length) {
            throw new ArgumentException("ColorBlend's positions and colors arrays must have the same length");
        }
        // Compared after rounding to seven digits, so tiny float noise around 0 and 1 is accepted.
        if (MathUtils.roundToDigits((double) MathUtils.abs(interpolationColors.getPositions()[0] - 0.0f), 7) > 1.0E-7f) {
            throw new ArgumentException("The ColorBlend's first position value must be equal to " + (double) 0.0F + " (but have " + interpolationColors.getPositions()[0] + ")");
        }
        if (MathUtils.roundToDigits((double) MathUtils.abs(interpolationColors.getPositions()[interpolationColors.getPositions().length - 1] - 1.0F), 7) > 1.0E-7F) {
            throw new ArgumentException("The ColorBlend's last position value must be equal to " + 1.0F);
        } else {
            this.interpolationColors = filterColorBlend(interpolationColors);
            hasInterpolationColors = true;
            cachedPaint = null;
        }
    }

    /**
     * Makes stop positions usable in two passes. The first pass drops backward stops whose next
     * stop is also behind, and stops at the first position above 1. The second pass replaces the
     * remaining backward stops and any stop above 1 with interpolated colors. Example: [0, 1.5, 1]
     * becomes [0, 1], with the color at 1 taken 2/3 of the way from the first color to the second.
     */
    private GradientStops filterColorBlend(GradientStops interpolationColors) {
        Color2[] colors = interpolationColors.getColors();
        float[] positions = interpolationColors.getPositions();

        Color2[] tmpColors = new Color2[colors.length];
        float[] tmpPositions = new float[positions.length];

        tmpColors[0] = colors[0];
        tmpPositions[0] = positions[0];

        int newArraysLenght = 1;

        // Highest position seen so far. A stop below it is skipped only when the next stop is also
        // below it.
        float maxPosition = positions[0];
        for (int i = 1; i < colors.length; i++) {

            if (positions[i] > 1) {
                tmpColors[newArraysLenght] = colors[i];
                tmpPositions[newArraysLenght] = positions[i];
                newArraysLenght++;
                break;
            }

            if (positions[i] > maxPosition)
                maxPosition = positions[i];
            else if ((positions[i] < maxPosition) && (i + 1 < colors.length && (positions[i + 1] < maxPosition)))
                continue;

            tmpColors[newArraysLenght] = colors[i];
            tmpPositions[newArraysLenght] = positions[i];
            newArraysLenght++;
        }
        colors = tmpColors;
        positions = tmpPositions;

        Color2[] newColors = new Color2[newArraysLenght];
        float[] newPositions = new float[newArraysLenght];

        int resultArrayIndex = 0;
        // Second pass over the kept stops. The first stop is always kept as it is.
        for (int j = 0; j < newArraysLenght; j++) {
            if (j == 0) {
                newPositions[resultArrayIndex] = positions[j];
                newColors[resultArrayIndex] = colors[j];
                resultArrayIndex++;
            } else {
                // A stop lower than its predecessor is moved to the predecessor's position. Its
                // color is interpolated toward the next stop above that position. Example: [0,
                // 0.6, 0.4, 1] becomes [0, 0.6, 0.6, 1], and the third color lies a third of the
                // way from the 0.4 color to the 1 color.
                if (positions[j] < positions[j - 1]) {

                    // Used when no later stop rises above the predecessor: position 1 and the last
                    // kept stop.
                    float positionOfNextMaxPos = 1;
                    int positionOfNextMaxPositionIndex = newArraysLenght - 1;
                    for (int i = j; i < newArraysLenght; i++) {
                        if (positions[i] > positions[j - 1]) {
                            positionOfNextMaxPos = positions[i];
                            positionOfNextMaxPositionIndex = i;
                            break;
                        }
                    }

                    float leftPosition = positions[j - 1];
                    float currentPosition = positions[j];
                    float positionNextMax = positionOfNextMaxPos;

                    // Share of the way from the current stop to the next higher stop at which the
                    // predecessor's position falls.
                    float fraction = (leftPosition - currentPosition) / (positionNextMax - currentPosition);

                    int alphaDiff = (colors[positionOfNextMaxPositionIndex].getAlpha() & 0xFF) - (colors[j].getAlpha() & 0xFF);
                    int redDiff = (colors[positionOfNextMaxPositionIndex].getRed() & 0xFF) - (colors[j].getRed() & 0xFF);
                    int greenDiff = (colors[positionOfNextMaxPositionIndex].getGreen() & 0xFF) - (colors[j].getGreen() & 0xFF);
                    int blueDiff = (colors[positionOfNextMaxPositionIndex].getBlue() & 0xFF) - (colors[j].getBlue() & 0xFF);

                    newPositions[resultArrayIndex] = positions[j - 1];
                    newColors[resultArrayIndex] = Color2.fromArgb((colors[j].getAlpha() & 0xFF) + (int) (alphaDiff * fraction), (colors[j].getRed() & 0xFF) + (int) (redDiff * fraction), (colors[j].getGreen() & 0xFF) + (int) (greenDiff * fraction), (colors[j].getBlue() & 0xFF) + (int) (blueDiff * fraction));
                    resultArrayIndex++;
                } else if (positions[j] > 1) {
                    //calculate color on the border of space (1)
                    newPositions[resultArrayIndex] = 1;

                    // A stop beyond 1 is cut at 1, with its color interpolated between the
                    // previous stop and this one.
                    Color2 firstStartColor = colors[j - 1].copy();
                    Color2 firstEndColor = colors[j].copy();
                    float firstPosition = positions[j - 1];
                    float secondPosition = positions[j];

                    int alphaDiffLast = (firstEndColor.getAlpha() & 0xFF) - (firstStartColor.getAlpha() & 0xFF);
                    int redDiffLast = (firstEndColor.getRed() & 0xFF) - (firstStartColor.getRed() & 0xFF);
                    int greenDiffLast = (firstEndColor.getGreen() & 0xFF) - (firstStartColor.getGreen() & 0xFF);
                    int blueDiffLast = (firstEndColor.getBlue() & 0xFF) - (firstStartColor.getBlue() & 0xFF);

                    newPositions[resultArrayIndex] = 1;
                    // Example: positions 0 and 1.5 give (1 − 0) / (1.5 − 0) ≈ 0.667.
                    float interpolationParameter = (1 - firstPosition) / (secondPosition - firstPosition);
                    newColors[resultArrayIndex] = Color2.fromArgb((firstStartColor.getAlpha() & 0xFF) + (int) (alphaDiffLast * interpolationParameter), (firstStartColor.getRed() & 0xFF) + (int) (redDiffLast * interpolationParameter), (firstStartColor.getGreen() & 0xFF) + (int) (greenDiffLast * interpolationParameter), (firstStartColor.getBlue() & 0xFF) + (int) (blueDiffLast * interpolationParameter));

                    resultArrayIndex++;
                    // Nothing after the stop beyond 1 is kept, because the gradient ends at 1.
                    break;
                } else {
                    newPositions[resultArrayIndex] = positions[j];
                    newColors[resultArrayIndex] = colors[j];
                    resultArrayIndex++;
                }
            }
        }

        // Trims the arrays to the number of stops actually written.
        GradientStops result = new GradientStops(resultArrayIndex);
        Color2[] newColorsResult = new Color2[resultArrayIndex];
        float[] newPositionsResult = new float[resultArrayIndex];

        SystemArray.copy(newColors, newColorsResult, resultArrayIndex);
        System.arraycopy(newPositions, 0, newPositionsResult, 0, resultArrayIndex);

        result.setColors(newColorsResult);
        result.setPositions(newPositionsResult);
        return result;
    }

    /**
     * Returns new Color2 objects, so callers cannot change this brush's colors through them.
     */
    public Color2[] getEndpointColors() {
        Color2[] colors = new Color2[]{new Color2(), new Color2()};
        startColor.copyTo(colors[0]);
        endColor.copyTo(colors[1]);
        return colors;
    }

    /**
     * Sets colors at the starting and ending points of the linear gradient.
     */
    public void setEndpointColors(Color2[] endpointColors) {
        // Only the first two elements are read, and they are copied by ARGB. Clearing cachedPaint
        // keeps the stored paint from outliving the change.
        if (endpointColors == null) {
            throw new ArgumentNullException("colors");
        }

        startColor = Color2.fromArgb(endpointColors[0].getArgb());
        endColor = Color2.fromArgb(endpointColors[1].getArgb());
        cachedPaint = null;
    }

    /**
     * Gets the rectangle that defines the starting and ending points of the gradient.
     */
    public RectangleF2 getBounds() {
        // Returns the live rectangle, not a copy. Changing it changes what the next
        // updateTransform uses.
        return bounds;
    }

    /**
     * Gets the matrix that defines the local geometric transform of this brush.
     */
    public TransformMatrix getTransform() {
        // Transform reads and writes go through the base class matrix, which buildPaint converts
        // to an AffineTransform.
        return getMatrix();
    }

    public void setTransform(TransformMatrix value) {
        setMatrix(value);
    }


    /**
     * Returns the raw code: 0 to 3 through the setter, or whatever a constructor or clone put
     * there.
     */
    public int getWrapMode() {
        return wrapMode;
    }

    /**
     * Only 0 to 3 are accepted. 4 fails first with ArgumentException, and anything else out of
     * range fails with InvalidEnumArgumentException.
     */
    public void setWrapMode(int wrapMode) {
        if (wrapMode == 4) {
            throw new ArgumentException("Argument 'value' is invalid");
        }
        if (wrapMode < 0 || wrapMode > 4) {
            throw new InvalidEnumArgumentException("value");
        }
        this.wrapMode = wrapMode;
    }

    /**
     * Multiplies the local geometric transform by the specified matrix.
     */
    public void multiplyTransform(TransformMatrix matrix) {
        // Passes order 1, while the single-argument rotate and translate methods here pass 0.
        multiply(matrix, 1);
    }

    /**
     * Multiplies the local geometric transform by the specified matrix in the specified order.
     */
    public void multiplyTransformWithOrder(TransformMatrix matrix, int order) {
        multiply(matrix, order);
    }

    /**
     * Resets the local geometric transform.
     */
    public void resetTransform() {
        resetMatrix();
    }

    /**
     * Rotates the local geometric transform by the specified angle.
     */
    public void rotateBy(float angle) {
        // Rotates with order 0.
        rotate(angle, 0);
    }

    /**
     * Rotates the local geometric transform by the specified angle in the specified order.
     */
    public void rotateByWithOrder(float angle, int order) {
        rotate(angle, order);
    }

    /**
     * Scales the local geometric transform by the specified amounts.
     */
    public void translateBy(float dx, float dy) {
        // Calls scale, not translate: dx and dy are applied as scale factors with order 0.
        scale(dx, dy, 0);
    }

    /**
     * Scales the local geometric transform by the specified amounts in the specified order.
     */
    public void translateByWithOrder(float dx, float dy, int order) {
        scale(dx, dy, order);
    }

    /**
     * Uses a focus intensity of 1, so the peak reaches endColor.
     */
    public void setFocus(float scale) {
        setFocusScales(scale, 1);
    }

    // Builds a triangular blend that peaks at focusX with the intensity focusY
    private boolean buildFocusBlend(float focusScaleX, float focusScaleY) {
        // focusX at 0 or 1 needs only two stops, because the peak sits on an end of the axis.
        focusX = focusScaleX;
        focusY = focusScaleY;
        int arrayLength = 3;

        if ((focusX == 0) || (focusX == 1)) {
            arrayLength = 2;
        }
        // getBlend() returns a copy, so it is used only to read the length, and the writes go to
        // the blend field. Interpolation colors drop the blend, so a default one is made first.
        if (blend == null) {
            resetBlend();
        }
        // The arrays are reallocated only when their length has to change. Otherwise the existing
        // arrays are overwritten in place.
        if (getBlend().getPositions().length != arrayLength) {
            float[] factors = new float[arrayLength];
            if (factors == null) {
                throw new OutOfMemoryException();
            }
            float[] positions = new float[arrayLength];
            if (positions == null) {
                throw new OutOfMemoryException();
            }
            if (getBlend().getPositions().length != 0) {
                blend.setFactors(null);
                blend.setPositions(null);
            }
            blend.setFactors(factors);
            blend.setPositions(positions);
        }
        // remove interpolataion colors
        if (interpolationColors.getColors() != null && interpolationColors.getColors().length != 0) {
            interpolationColors.setColors(null);
            interpolationColors.setPositions(null);
            hasInterpolationColors = false;
        }
        // Example: focusX 0.5 and focusY 1 give positions [0, 0.5, 1] and factors [0, 1, 0].
        // buildPaint turns these into startColor, endColor, startColor, a triangle that peaks at
        // the middle.
        if (focusX == 0) {
            this.blend.getPositions()[0] = focusX;
            this.blend.getFactors()[0] = focusY;
            this.blend.getPositions()[1] = 1;
            this.blend.getFactors()[1] = 0;
        } else if (focusX == 1) {
            this.blend.getPositions()[0] = 0;
            this.blend.getFactors()[0] = 0;
            this.blend.getPositions()[1] = focusX;
            this.blend.getFactors()[1] = focusY;
        } else {
            this.blend.getPositions()[0] = 0;
            this.blend.getFactors()[0] = 0;
            this.blend.getPositions()[1] = focusX;
            this.blend.getFactors()[1] = focusY;
            this.blend.getPositions()[2] = 1;
            this.blend.getFactors()[2] = 0;
        }
        return true;
    }

    /**
     * Both values must lie in [0, 1]. useBlend is set after building so that buildPaint reads the
     * new blend.
     */
    public void setFocusScales(float xScale, float yScale) {
        if ((xScale < 0) || (xScale > 1) || (yScale < 0) || (yScale > 1)) {
            throw new ArgumentException("Parameter is invalid");
        } else {
            buildFocusBlend(xScale, yScale);
            useBlend = true;
            cachedPaint = null;
        }
    }

    public void setSmoothFocus(float scale) {
        this.setSmoothFocusScales(scale, 1);
    }

    public void setSmoothFocusScales(float xScale, float yScale) {
        if ((xScale < 0) || (xScale > 1) || (yScale < 0) || (yScale > 1)) {
            throw new ArgumentException("Parameter is invalid");
        } else {
            buildSmoothFocusBlend(xScale, yScale);
            useBlend = true;
            cachedPaint = null;
        }
    }

    /**
     * Translates the local geometric transform by the specified dimensions.
     */
    public void setFocusPoint(float x, float y) {
        // Despite its name, this only translates the transform and leaves focusX and focusY as
        // they are.
        translate(x, y);
    }

    /**
     * Translates the local geometric transform by the specified dimensions in the specified order.
     */
    public void setFocusPointWithOrder(float x, float y, int order) {
        translate(x, y, order);
    }

    /**
     * Array copies give the clone its own blend and stop arrays. The Color2 elements of the stops
     * are shared, because array clone is shallow. mirrored, useBlend and transformed are not
     * reassigned here and keep the values that copyPaint gives them.
     */
    @Override
    public Object deepClone() {
        LinearGradientPaint2 result = (LinearGradientPaint2) this.copyPaint();
        // The clone must not return a paint built from the original.
        if (result.cachedPaint != null) {
            result.cachedPaint = null;
        }

        if (interpolationColors != null) {
            result.interpolationColors = new GradientStops();
            if (interpolationColors.getColors() != null) {
                result.interpolationColors.setColors(((Color2[]) interpolationColors.getColors().clone()));
            }
            if (interpolationColors.getPositions() != null) {
                result.interpolationColors.setPositions(((float[]) interpolationColors.getPositions().clone()));
            }
        }

        if (blend != null) {
            result.blend = new Blend();
            if (blend.getFactors() != null) {
                result.blend.setFactors(((float[]) blend.getFactors().clone()));
            }
            if (blend.getPositions() != null) {
                result.blend.setPositions(((float[]) blend.getPositions().clone()));
            }
        }

        // getEndpointColors already makes fresh colors. setEndpointColors copies them again and
        // clears the clone's cachedPaint.
        Color2[] endpointColorClone = (Color2[]) this.getEndpointColors().clone();
        result.setEndpointColors(endpointColorClone);

        result.angle = angle;
        result.rotationScaled = rotationScaled;
        result.bounds = bounds.copy();
        result.hasInterpolationColors = hasInterpolationColors;
        result.focusX = focusX;
        result.focusY = focusY;
        result.gammaCorrection = gammaCorrection;
        result.wrapMode = wrapMode;
        result.startPoint = startPoint.copy();
        result.endPoint = endPoint.copy();

        return result;
    }

    // Series approximation of the error function for a normal distribution with the given sigma and mu
    private float approximateErf(float x, float sigma, float mu) {
        // 2/√π ≈ 1.128, the factor that the erf series is multiplied by.
        float scale = (float) (2 / Math.sqrt(Math.PI));
        // Standardises x. With sigma 0.25 and mu 0.5, inputs from 0 to 1 give t from about −1.41
        // to 1.41.
        float t = (float) ((x - mu) / sigma / Math.sqrt(2));
        // The series stops after the t^11 term.
        return scale * (float) (t - Math.pow(t, 3d) / 3 + Math.pow(t, 5d) / 10 - Math.pow(t, 7d) / 42 + Math.pow(t, 9d) / 216 - Math.pow(t, 11d) / 1420);
    }

    /**
     * Like buildFocusBlend, but each ramp is an S-shaped erf curve of 255 steps, not a straight
     * line. The same array reuse and clearing of stops apply.
     */
    private boolean buildSmoothFocusBlend(float xScale, float yScale) {
        focusX = xScale;
        focusY = yScale;
        float step = 0F;
        float x = 0F;

        // 511 stops for an interior peak: 0, 254 rising, the peak, 254 falling and 1. A peak at 0
        // or 1 needs only 256 stops.
        int arrayLength = 511;
        float spread = 2F;
        float sigma, mu;
        if ((focusX == 0) || (focusX == 1)) {
            arrayLength = 256;
        }

        if (blend == null) {
            resetBlend();
        }
        if (getBlend().getPositions().length != arrayLength) {
            float[] factors = new float[arrayLength];
            if (factors == null)
                throw new OutOfMemoryException();
            float[] positions = new float[arrayLength];
            if (positions == null)
                throw new OutOfMemoryException();

            if (getBlend().getPositions().length != 0) {
                blend.setFactors(null);
                blend.setPositions(null);
            }
            blend.setFactors(factors);
            blend.setPositions(positions);
        }
        // remove interpolataion colors
        if (interpolationColors.getColors() != null && interpolationColors.getColors().length != 0) {
            interpolationColors.setColors(null);
            interpolationColors.setPositions(null);
            hasInterpolationColors = false;
        }

        // Falling curve from focusY at 0 to 0 at 1. Subtracting v1 and dividing by v2 rescales it
        // so the ends land exactly there: (g(x) − g(1)) / (g(0) − g(1)), where g = 0.5·(1 − erf).
        if (focusX == 0) {
            sigma = 1F / spread;
            mu = 0.5F;
            step = 1 / 255F;

            // v1 is the curve's value at position 1. Subtracting it makes the last ramp stop
            // approach 0.
            float v1 = 0.5F * (1 - this.approximateErf(1f, sigma, mu));
            float v2 = 0.5F * (1 - this.approximateErf(focusX, sigma, mu)) - v1;

            this.blend.getPositions()[0] = focusX;
            this.blend.getFactors()[0] = focusY;

            x = step;
            for (int i = 1; i < 255; i++) {
                this.blend.getPositions()[i] = x;
                this.blend.getFactors()[i] = focusY / v2 * (0.5F * (1 - this.approximateErf(x, sigma, mu)) - v1);
                x += step;
            }

            this.blend.getPositions()[arrayLength - 1] = 1;
            this.blend.getFactors()[arrayLength - 1] = 0;
        } else if (focusX == 1) {
            sigma = 1F / spread;
            mu = 0.5F;
            step = 1 / 255F;

            float v1 = 0.5F * (1 + this.approximateErf(0f, sigma, mu));
            float v2 = 0.5F * (1 + this.approximateErf(focusX, sigma, mu)) - v1;

            this.blend.getPositions()[0] = 0;
            this.blend.getFactors()[0] = 0;

            x = step;
            for (int i = 1; i < 255; i++) {
                this.blend.getPositions()[i] = x;
                this.blend.getFactors()[i] = focusY / v2 * (0.5F * (1 + this.approximateErf(x, sigma, mu)) - v1);
                x += step;
            }

            this.blend.getPositions()[arrayLength - 1] = focusX;
            this.blend.getFactors()[arrayLength - 1] = focusY;
        } else {
            // The rising half covers [0, focusX]. Example: focusX 0.5 gives sigma 0.125, mu 0.25
            // and a step of about 0.00196.
            sigma = focusX / (2 * spread);
            mu = focusX / 2;
            step = focusX / 255;

            this.blend.getPositions()[0] = 0;
            this.blend.getFactors()[0] = 0;

            float v1 = 0.5F * (1 + this.approximateErf(0f, sigma, mu));
            float v2 = 0.5F * (1 + this.approximateErf(focusX, sigma, mu)) - v1;

            int i;
            x = step;
            for (i = 1; i < (arrayLength / 2); i++) {
                this.blend.getPositions()[i] = x;
                this.blend.getFactors()[i] = focusY / v2 * (0.5F * (1 + this.approximateErf(x, sigma, mu)) - v1);
                x += step;
            }

            // Index 255 holds the peak, and i moves past it so that the falling half starts at
            // 256.
            this.blend.getPositions()[i] = focusX;
            this.blend.getFactors()[i++] = focusY;

            sigma = (1 - focusX) / (2 * spread);
            mu = (1 + focusX) / 2;
            step = (1 - focusX) / 255;

            v1 = 0.5F * (1 - this.approximateErf(1f, sigma, mu));
            v2 = 0.5F * (1 - this.approximateErf(focusX, sigma, mu)) - v1;

            // The falling half starts one step after the peak, so the peak position is not
            // repeated.
            x = step + focusX;

            for (; i < (arrayLength - 1); i++) {
                this.blend.getPositions()[i] = x;
                this.blend.getFactors()[i] = focusY / v2 * (0.5F * (1 - this.approximateErf(x, sigma, mu)) - v1);
                x += step;
            }

            this.blend.getPositions()[arrayLength - 1] = 1;
            this.blend.getFactors()[arrayLength - 1] = 0;
        }

        return true;
    }
}
