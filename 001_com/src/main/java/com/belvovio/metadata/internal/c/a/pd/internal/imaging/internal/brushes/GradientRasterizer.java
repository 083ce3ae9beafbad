/*
 * Turns gradient settings into one ARGB colour per pixel. The constructor converts the colour
 * stops and opacity stops into point lists for four channel curves, precomputes direction vectors
 * from the angle and picks a shape strategy from the gradient type. getValue passes each pixel to
 * that strategy, which reduces it to a pair of coordinates for its shape and calls
 * computeGradientValue. That method projects the pair onto the gradient axis and samples every
 * curve at the resulting position. The fields are not reassigned after the constructor returns.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicsutils.GeometryUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NullableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.system.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArgbColorUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.PointF2;

import java.lang.ref.WeakReference;

public class GradientRasterizer {

    /**
     * Axis positions are in units of SCALE: with steps at 100 and no offset, moving across the
     * full width or height yields 4096.
     */
    private final static double SCALE = 4096;
    private final static double PERCENT_TO_BYTE = 255.0 / 100.0;
    private final static double DEG_TO_RAD = Math.PI / 180.0;

    private final GradientSettings settings;

    private final int width;
    private final int height;

    /**
     * Per-pixel axis direction (SCALE / width * cos, SCALE / height * sin); dividing a component
     * by SCALE / size gives back the plain cosine or sine, as several strategies do.
     */
    private final PointF2 angleVector;
    private final PointF2 unitVector;
    private final PointF2 cornerBounds = new PointF2();

    /**
     * Red, green, blue and alpha curves, in the channel order that computeGradientValue passes to
     * fromArgb.
     */
    private final BezierInterpolator[] channelCurves = new BezierInterpolator[] {
            new BezierInterpolator(),
            new BezierInterpolator(),
            new BezierInterpolator(),
            new BezierInterpolator()
    };

    private final ShapeStrategy strategy;

    private PointF2[] stopPoints;
    private PointF2[] shapeBurstPoints;

    public GradientRasterizer(GradientSettings gradient, int width, int height) {
        this.width = width;
        this.height = height;
        this.settings = gradient;

        // cornerBounds has to be filled before setupChannels runs, because the Diamond and
        // Reflected geometry is built from it.
        GeometryUtils.getCornerPoint(settings.getAngle(), width, height).CloneTo(cornerBounds);
        this.strategy = createStrategy(this.settings.getType());

        this.setupChannels(GradientRasterizer.buildColorPoints(gradient.getColorStops()), GradientRasterizer.buildStopPoints(gradient.getStops()));

        this.angleVector = new PointF2((float) ((1.0f / this.width) * SCALE * MathUtils.cos(this.settings.getAngle() * DEG_TO_RAD)),
                (float) ((1.0f / this.height) * SCALE * MathUtils.sin(this.settings.getAngle() * DEG_TO_RAD)));

        this.unitVector = new PointF2((float) ((1.0f / this.width) * SCALE), (float) ((1.0f / this.height) * SCALE));
    }

    public final int getValue(double x, double y) {
        return strategy.compute(x, y);
    }

    private static PointF2[] buildStopPoints(OpacityStop[] stops) {
        // Makes 2n - 1 points from n stops, each stop followed by a midpoint; the first coordinate
        // is the alpha and the second the offset. The midpoint alpha lies between the two stops'
        // alphas at the next stop's getColor percentage, and its offset is their mean: alphas 100
        // and 0 at offsets 0 and 100 with getColor 50 give (100, 0), (50, 50), (0, 100). The last
        // stop is read unconditionally, so at least one stop is needed.
        int count = 2 * stops.length - 1;
        final PointF2[] alphaPoints = (PointF2[])
                (PointF2[]) SystemArray.unwrap(SystemArray.wrapRank(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.getTypeDescriptor(PointF2.class), count));

        int i = 0;
        for (int j = 0; j < stops.length - 1; j++) {
            alphaPoints[i++] = new PointF2(stops[j].getAlpha(), (float) stops[j].getOffset());
            float k = stops[j + 1].getAlpha() - stops[j].getAlpha();
            float midpoint = stops[j].getAlpha() + (k * (stops[j + 1].getColor() / 100.0f));
            alphaPoints[i++] = new PointF2(midpoint, (float) (stops[j].getOffset() + stops[j + 1].getOffset()) / 2.0f);
        }

        int index = stops.length - 1;
        alphaPoints[i] = new PointF2(stops[index].getAlpha(), (float) stops[index].getOffset());
        return alphaPoints;
    }

    private static PointF2[][] buildColorPoints(ColorStop[] stops) {
        // Builds one list per RGB channel, each of 2n - 1 points: a stop at (location, channel
        // value), then a midpoint placed by the next stop's midpoint percentage with the average
        // of both values. Red 255 at location 0 and red 0 at location 100, with midpoint 50, give
        // (0, 255), (50, 127.5), (100, 0).
        int count = 2 * stops.length - 1;
        final PointF2[][] colorPoints = new PointF2[3][];
        for (int c = 0; c < colorPoints.length; c++) {
            colorPoints[c] = (PointF2[]) SystemArray.unwrap(SystemArray.wrapRank(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.getTypeDescriptor(PointF2.class), count));
        }

        byte[] currentRgb = new byte[3];
        byte[] nextRgb = new byte[3];
        for (int i = 0; i < stops.length - 1; i++) {
            int index = i * 2;

            // The single-element arrays serve as out-parameters for unpackRgb; copying them back
            // keeps the three channel bytes in currentRgb.
            byte[] red = {currentRgb[0]};
            byte[] green = {currentRgb[1]};
            byte[] blue = {currentRgb[2]};
            ColorConverter.unpackRgb(stops[i].getColor().toArgb(), red, green, blue);
            currentRgb[0] = red[0];
            currentRgb[1] = green[0];
            currentRgb[2] = blue[0];

            byte[] nextRed = {nextRgb[0]};
            byte[] nextGreen = {nextRgb[1]};
            byte[] nextBlue = {nextRgb[2]};
            ColorConverter.unpackRgb(stops[i + 1].getColor().toArgb(), nextRed, nextGreen, nextBlue);
            nextRgb[0] = nextRed[0];
            nextRgb[1] = nextGreen[0];
            nextRgb[2] = nextBlue[0];

            for (int j = 0; j < 3; j++) {
                // CloneTo writes into the point already held in the even slot, while the odd
                // midpoint slot receives a new point; & 0xFF reads the signed byte as 0 to 255.
                Point2.to_PointF(new Point2(stops[i].getLocation(), currentRgb[j] & 0xFF)).CloneTo(colorPoints[j][index]);

                float wellPosition = stops[i + 1].getLocation() - stops[i].getLocation();
                float midpoint = stops[i].getLocation() + (wellPosition * ((float) stops[i + 1].getMidpoint() / 100.0f));
                colorPoints[j][index + 1] = new PointF2(midpoint, ((float) ((currentRgb[j] & 0xFF) + (nextRgb[j] & 0xFF)) / 2));
            }
        }

        int index = stops.length - 1;
        byte[] red = {currentRgb[0]};
        byte[] green = {currentRgb[1]};
        byte[] blue = {currentRgb[2]};
        ColorConverter.unpackRgb(stops[index].getColor().toArgb(), red, green, blue);
        currentRgb[0] = red[0];
        currentRgb[1] = green[0];
        currentRgb[2] = blue[0];

        for (int j = 0; j < 3; j++) {
            Point2.to_PointF(new Point2(stops[index].getLocation(), currentRgb[j] & 0xFF)).CloneTo(colorPoints[j][count - 1]);
        }

        return colorPoints;
    }

    private static PointF2[] buildReflectPoints(double width, double height, PointF2 rotate) {
        // The centre is offset by plus and minus width + height, a length never shorter than the
        // image diagonal, giving the two points that ReflectedStrategy uses as its reference line.
        double diag = width + height;

        double centerX = width / 2;
        double centerY = height / 2;

        PointF2 p1 = GeometryUtils.offsetPoint(centerX, centerY,
                rotate.getX(), rotate.getY(), 0.0, diag).Clone();

        PointF2 p2 = GeometryUtils.offsetPoint(centerX, centerY,
                rotate.getX(), rotate.getY(), 0.0, -diag).Clone();

        return new PointF2[] { p1, p2 };
    }

    private static int clampToByte(double x) {
        // -3 becomes 0 and 300 becomes 255; only values already in range go through the byte
        // conversion.
        if (x < 0) {
            return 0;
        } else if (x > 0xFF) {
            return 0xFF;
        }

        return com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter.toByte(x) & 0xFF;
    }

    private void setupChannels(PointF2[][] colorPoints, PointF2[] alphaPoints) {
        for (int i = 0; i < colorPoints.length; i++) {
            channelCurves[i].setPoints(colorPoints[i]);
        }

        channelCurves[3].setPoints(alphaPoints);

        // Types other than Diamond and Reflected leave stopPoints and shapeBurstPoints null, and
        // only DiamondStrategy and ReflectedStrategy read them.
        if (this.settings.getType() == GradientType.Diamond) {
            this.stopPoints = GeometryUtils.getDiamondPoints(this.settings.getAngle(),
                    this.width, this.height, cornerBounds.Clone());
        }

        if (this.settings.getType() == GradientType.Reflected) {
            this.shapeBurstPoints = buildReflectPoints(this.width, this.height, cornerBounds.Clone());
        }
    }

    private ShapeStrategy createStrategy(final int i) {
        switch (i) {
            case GradientType.Linear:
                return new LinearStrategy(this);
            case GradientType.Radial:
                return new RadialStrategy(this);
            case GradientType.Angle:
                return new AngleStrategy(this);
            case GradientType.Reflected:
                return new ReflectedStrategy(this);
            case GradientType.Diamond:
                return new DiamondStrategy(this);
            // ShapeBurst has no strategy, so like any unknown value it reaches the default branch
            // and throws, with the type's registered name in the message.
            case GradientType.ShapeBurst:
            default:
                throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[] {"Unsupported GradientType '", GradientType.toString(GradientType.class, i), "'."}));
        }
    }

    // Projects the point onto the gradient axis and samples the channel curves at that position.
    private int computeGradientValue(double localX, double localY) {
        // Offsets are counted in SCALE units per pixel, so an offsetX of 10 on a width of 100 adds
        // 409.6.
        double valX = localX * angleVector.getX() + settings.getOffsetX() * unitVector.getX();
        double valY = localY * angleVector.getY() + settings.getOffsetY() * unitVector.getY();

        // Dividing by SCALE / size restores cos and sin, so the result is valX * cos + valY * sin,
        // stretched by 100 / steps. With angle 0, width 100, steps 100 and localX 50, valX and the
        // result are both 2048; steps 50 doubles the result to 4096.
        double result = (valX * (angleVector.getX() / ((1.0 / width) * SCALE))
                + valY * (angleVector.getY() / ((1.0 / height) * SCALE))) * (100.0 / settings.getSteps());

        if (settings.isMirrored()) {
            result = SCALE - result;
        }

        // The alpha curve yields a percentage, which is scaled to 0 to 255 before clamping; the
        // colour curves are built from 0 to 255 channel values and are clamped directly.
        return ArgbColorUtils.fromArgb(clampToByte(channelCurves[3].evaluate(result) * PERCENT_TO_BYTE),
                clampToByte(channelCurves[0].evaluate(result)),
                clampToByte(channelCurves[1].evaluate(result)),
                clampToByte(channelCurves[2].evaluate(result))
        );
    }

    /**
     * Base class for the per-shape mappings. It reaches the rasterizer only through a weak
     * reference, and calculate receives a strong reference for the length of one call.
     */
    public static abstract class ShapeStrategy {

        private final WeakReference<GradientRasterizer> owner;

        ShapeStrategy(GradientRasterizer owner) {
            this.owner = new WeakReference<GradientRasterizer>(owner);
        }

        abstract int calculate(GradientRasterizer owner, double localX, double localY);

        int compute(double x, double y) {
            GradientRasterizer local = this.owner.get();
            // Once the rasterizer has been collected, every pixel comes out as 0, which is
            // transparent black.
            if (local == null) {
                return 0;
            }

            return calculate(local, x, y);
        }
    }

    private static final class LinearStrategy extends ShapeStrategy {

        LinearStrategy(GradientRasterizer owner) {
            super(owner);
        }

        @Override
        int calculate(GradientRasterizer owner, double localX, double localY) {
            // Y is flipped to count up from the bottom edge. A negative cosine mirrors X and a
            // negative sine undoes the flip, so the projection starts at the corner the gradient
            // runs from. With angle 180, localX 0 becomes width, giving width * -SCALE / width *
            // -1 = 4096.
            double xRef = owner.height - localY;
            if (owner.angleVector.getX() < 0) {
                localX = owner.width - localX;
            }
            if (owner.angleVector.getY() < 0) {
                xRef = owner.height - xRef;
            }

            return owner.computeGradientValue(localX, xRef);
        }
    }

    private static final class RadialStrategy extends ShapeStrategy {

        RadialStrategy(GradientRasterizer owner) {
            super(owner);
        }

        @Override
        int calculate(GradientRasterizer owner, double localX, double localY) {
            // k is |cos| + |sin| of the angle, and equals 1 at multiples of 90 degrees; s is twice
            // the distance to the centre. Passing s / k as both coordinates makes the value depend
            // only on that distance, so the centre maps to 0 when the offsets are 0.
            double k = MathUtils.abs(owner.angleVector.getX() / ((1.0 / owner.width) * SCALE)) + MathUtils.abs(owner.angleVector.getY() / ((1.0 / owner.height) * SCALE));
            double s = GeometryUtils.distance(localX, localY, owner.width / 2.0, owner.height / 2.0) * 2.0;

            return owner.computeGradientValue(s / k, s / k);
        }
    }

    private static final class AngleStrategy extends ShapeStrategy {

        AngleStrategy(GradientRasterizer owner) {
            super(owner);
        }

        @Override
        int calculate(GradientRasterizer owner, double localX, double localY) {
            // Converts the pixel's direction from the centre, taken relative to the gradient
            // angle, into a fraction of a full turn. With angle 0, start is 180; angleBetween 90
            // gives 90 - 180 = -90, which wraps to 270, so f is 0.75.
            final double start = 360.0 - (owner.settings.getAngle() + 180.0);
            double end = 360.0 - (GeometryUtils.angleBetween(owner.width / 2.0, owner.height / 2.0, localX, localY) + 180.0);
            end -= start;
            if (end < 0) {
                end = 360.0 + end;
            }

            double f = end / 360.0;
            return owner.computeGradientValue(owner.width * f, owner.height * f);
        }
    }

    private static final class ReflectedStrategy extends ShapeStrategy {

        ReflectedStrategy(GradientRasterizer owner) {
            super(owner);
        }

        @Override
        int calculate(GradientRasterizer owner, double localX, double localY) {
            final PointF2[] side = { new PointF2() };
            // Distance from the pixel to the reflection line, divided by the distance from the
            // centre to the corner. A pixel as far from the line as that corner is from the centre
            // gets m = 1 and the coordinates (width, height).
            double diff_1 = GeometryUtils.distanceToLine(new PointF2((float) localX, (float) localY), owner.shapeBurstPoints[0], owner.shapeBurstPoints[1], side);
            double diff_2 = GeometryUtils.distance(owner.width / 2.0, owner.height / 2.0, owner.cornerBounds.getX(), owner.cornerBounds.getY());

            double m = diff_1 / diff_2;
            return owner.computeGradientValue(owner.width * m, owner.height * m);
        }
    }

    private static final class DiamondStrategy extends ShapeStrategy {

        DiamondStrategy(GradientRasterizer owner) {
            super(owner);
        }

        @Override
        int calculate(GradientRasterizer owner, double localX, double localY) {
            PointF2 center = new PointF2((float) (owner.width / 2.0), (float) (owner.height / 2.0));
            // The ray from the centre towards the corner point in the pixel's direction is tested
            // against each diamond edge. Each point is paired with the one before it, and the
            // first point with the last; the first edge it hits is used.
            PointF2 m = GeometryUtils.getCornerPoint(GeometryUtils.angleBetween(center.getX(), center.getY(), localX, localY), owner.width, owner.height);

            NullableValue ip = new NullableValue();
            for (int i = 0; i < owner.stopPoints.length; i++) {
                int j = i == 0 ? owner.stopPoints.length - 1 : i - 1;
                ip = GeometryUtils.intersect(center, m, owner.stopPoints[j], owner.stopPoints[i]);
                if (ip.hasValue()) {
                    break;
                }
            }

            if (!ip.hasValue()) {
                throw new ImagingException("Can not determine intersection point for Diamond Type Interpolation");
            }

            double diff_1 = GeometryUtils.distance(center.getX(), center.getY(),
                    ((PointF2) ip.getValue()).getX(), ((PointF2) ip.getValue()).getY());

            double diff_2 = GeometryUtils.distance(center.getX(), center.getY(), localX, localY);
            // k is the edge distance over the pixel distance, so a pixel halfway to the edge gets
            // k = 2 and the coordinates (width / 2, height / 2).
            double k = (diff_1 / diff_2);

            return owner.computeGradientValue(owner.width / k, owner.height / k);
        }
    }
}
