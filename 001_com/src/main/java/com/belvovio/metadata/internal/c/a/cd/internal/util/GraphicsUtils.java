/*
 * Collects static helpers for unit conversion, DPI and screen probing, tolerant float comparison
 * and rounding, pixel smoothing, gamma, and shape normalization. Unit codes are ints: isPixelUnit
 * marks 0, 1 and 2 as scaled by a DPI, while the others use fixed per-inch factors, and every
 * conversion passes through inches. Screen DPI, screen size and the headless flag are probed
 * lazily and cached in static fields that all callers share. normalizeShape is the common step
 * behind transformAndNormalize and roundShapeCoordinates, turning axis-aligned four-corner paths
 * into Rectangle2D before further work.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.util;

import com.belvovio.metadata.internal.vendor.imaging.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.common.drawing.internal.geometry.GeometryUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ImageCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class GraphicsUtils {
    /**
     * Cached DPI, where 0 means not probed yet; getDpiX and getDpiY fill both fields together from
     * a single probe.
     */
    private static float dpiX = 0.0F;
    private static float dpiY = 0.0F;
    private static int defaultDpi = 96;
    /**
     * Stays null until getScreenSize2 first runs, then holds the cached result.
     */
    private static Dimension screenSize = null;
    // 0 = not yet checked, 1 = display available, 2 = headless
    private static int headlessState;

    /**
     * These are the units converted through a DPI instead of a fixed per-inch factor.
     */
    public static boolean isPixelUnit(int unit) {
        return unit == 1 || unit == 2 || unit == 0;
    }

    /**
     * Example: compareFloats(1.0f, 1.02f) gives 0 because 0.02 is below 0.03.
     */
    public static int compareFloats(float a, float b) {
        return compareWithTolerance(a, b, 0.03F);
    }

    /**
     * Example: compareDoubles(1.0, 1.01) gives -1 because 0.01 is not below 0.005.
     */
    public static int compareDoubles(double a, double b) {
        return compareWithTolerance(a, b, 0.005F);
    }

    /**
     * Returns 0 when the difference lies strictly inside the tolerance, otherwise -1 or 1 from the
     * sign of first minus second; a NaN difference fails the test, and signum of NaN casts to 0.
     */
    public static int compareWithTolerance(double first, double second, float tolerance) {
        double val = first - second;
        return Math.abs(val) < tolerance ? 0 : (int)Math.signum(val);
    }

    public static float roundToEightDigits(double number) {
        return roundToDigits(number, 8);
    }

    /**
     * Scales by 10^digits, rounds half up and divides back: 1.23456789 with 2 digits gives
     * round(123.456789) = 123, then 1.23. Digits outside 1..8, or magnitudes of 1e7 and above,
     * skip rounding and are only narrowed to float, which can itself alter low digits.
     */
    public static float roundToDigits(double number, int digits) {
        double value = number;
        if (digits > 0 && digits <= 8 && Math.abs(number) < 1.0E7D) {
            long val = (long)Math.pow(10.0D, digits);
            value = (double)Math.round(value * val) / val;
        }

        return (float)value;
    }

    public static int getDefaultDpi() {
        return defaultDpi;
    }

    /**
     * The first call fixes the size, 800x600 when headless and the toolkit's screen size
     * otherwise. Later calls return the same mutable Dimension object, so a caller that changes it
     * changes what every other caller sees.
     */
    public static Dimension getScreenSize2() {
        if (screenSize == null)
            if (isHeadless())
                screenSize = new Dimension(800, 600);
            else
                screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        return screenSize;
    }

    public static boolean isHeadless() {
        // Probes only once. Even when GraphicsEnvironment reports a display, an Error thrown while
        // loading the default toolkit is treated as headless.
        if (headlessState == 0) {
            boolean isHeadless = GraphicsEnvironment.isHeadless();
            if (!isHeadless) {
                try {
                    Toolkit.getDefaultToolkit();
                } catch (Error ex) {
                    isHeadless = true;
                }
            }

            headlessState = isHeadless ? 2 : 1;
        }

        return headlessState > 1;
    }

    /**
     * Converts by way of inches: the value is divided by the source unit's per-inch factor, then
     * multiplied by the target's. Units 0, 1 and 2 use graphics.getScaleX() as that factor, 3 uses
     * 72, 5 uses 300 and 6 uses 25.4, while 4 is already inches. Example: 96 in unit 2 with scaleX
     * 96 is 1 inch, which is 72 in unit 3. Equal units return before any check, so even an unknown
     * code passes; otherwise an unknown code throws ArgumentException. Only scaleX is read,
     * whichever axis the value belongs to.
     */
    public static float convertGraphicsUnit(GraphicsContext graphics, float value, int fromUnit, int toUnit) {
        if (fromUnit == toUnit) return value;

        double pixelInches = 0.0D;
        double displayInches = 0.0D;
        double inches;

        switch(fromUnit) {
            case 0:
            case 2:
                pixelInches = value / graphics.getScaleX();
                inches = pixelInches;
                break;

            case 1:
                displayInches = value / graphics.getScaleX();
                inches = displayInches;
                break;

            case 3:
                inches = value / 72.0F;
                break;

            case 4:
                inches = value;
                break;

            case 5:
                inches = value / 300.0F;
                break;

            case 6:
                inches = value / 25.4F;
                break;

            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }

        switch(toUnit) {
            case 0:
            case 2:
                return (float)(inches * (double)graphics.getScaleX());
            case 1:
                return (float)(inches * (double)graphics.getScaleX());
            case 3:
                return (float)(inches * 72.0D);
            case 4:
                return (float)inches;
            case 5:
                return (float)(inches * 300.0D);
            case 6:
                return (float)(inches * 25.399999618530273D);
            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }
    }

    /**
     * Uses the same inch-based scheme as convertGraphicsUnit, except that pixel units take fromDpi
     * on the way in and toDpi on the way out. Example: 300 in unit 0 at fromDpi 300 is 1 inch,
     * which gives 96 in unit 2 at toDpi 96. The early return needs both units to be pixel-like and
     * the two DPIs to be equal. A zero fromDpi yields infinity or NaN.
     */
    public static double convertUnitWithDpi(int fromUnit, int toUnit, double value, float fromDpi, float toDpi) {
        if (isPixelUnit(fromUnit) && isPixelUnit(toUnit) && fromDpi == toDpi) return value;

        double inches;
        switch(fromUnit) {
            case 0:
            case 2:
                inches = value / (double)fromDpi;
                break;

            case 1:
                inches = value / (double)fromDpi;
                break;

            case 3:
                inches = value / 72.0D;
                break;

            case 4:
                inches = value;
                break;

            case 5:
                inches = value / 300.0D;
                break;

            case 6:
                // 25.399999618530273 is the float 25.4F widened to double, the same factor
                // convertGraphicsUnit applies on output.
                inches = value / 25.399999618530273D;
                break;

            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }

        double result;
        switch(toUnit) {
            case 0:
            case 2:
                result = inches * (double)toDpi;
                break;

            case 1:
                result = inches * (double)toDpi;
                break;

            case 3:
                result = inches * 72.0D;
                break;

            case 4:
                result = inches;
                break;

            case 5:
                result = inches * 300.0D;
                break;

            case 6:
                result = inches * 25.399999618530273D;
                break;

            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }

        return result;
    }

    /**
     * Passes the probed screen DPI for both sides, so pixel-to-pixel conversions return the value
     * unchanged; the first call may trigger the DPI probe.
     */
    public static double convertUnit(int fromUnit, int toUnit, double value) {
        return convertUnitWithDpi(fromUnit, toUnit, value, getDpiY(), getDpiY());
    }

    /**
     * Converts x, y, width and height independently and narrows each to float.
     */
    public static RectangleF2 convertRectangle(int fromUnit, int toUnit, RectangleF2 rect) {
        return new RectangleF2((float)convertUnit(fromUnit, toUnit, (double)rect.getX()), (float)convertUnit(fromUnit, toUnit, (double)rect.getY()), (float)convertUnit(fromUnit, toUnit, (double)rect.getWidth()), (float)convertUnit(fromUnit, toUnit, (double)rect.getHeight()));
    }

    /**
     * Picks one of three cases. With the same unit, a dpi different from screen DPI and a target
     * other than 2, the result is dpi / screen DPI. With different units, except 1 and 2 in either
     * order, it is dpi times the inches in one source unit. Anything else gives 1. Example: from
     * unit 3 to unit 2 at dpi 96, one unit-3 value is 1/72 inch, so the scale is 96/72, about
     * 1.333. toUnit only chooses the case and never enters the factor.
     */
    public static float getUnitScale(int fromUnit, int toUnit, float dpi) {
        double scale = 1.0D;
        if (fromUnit == toUnit && dpi != getDpiY() && toUnit != 2)
            scale = dpi / getDpiY();
        else if (fromUnit != toUnit && (fromUnit != 1 || toUnit != 2) && (toUnit != 1 || fromUnit != 2))
            scale = (double)dpi * convertUnit(fromUnit, 4, scale);

        return (float)scale;
    }

    public static float getDpiX() {
        // A zero field means unprobed, so the graphics context of a 1x1 bitmap supplies both axes
        // at once; if that context reports 0, the probe repeats on every call.
        if ((double)dpiX == 0.0D) {
            GraphicsContext graphics = GraphicsContext.create(new BitmapImage2(1, 1));
            dpiX = graphics.getScaleX();
            dpiY = graphics.getScaleY();
        }

        return dpiX;
    }

    public static float getDpiY() {
        // Mirrors getDpiX, and either getter fills both cached fields.
        if ((double)dpiY == 0.0D) {
            GraphicsContext graphics = GraphicsContext.create(new BitmapImage2(1, 1));
            dpiX = graphics.getScaleX();
            dpiY = graphics.getScaleY();
        }

        return dpiY;
    }

    /**
     * Example: width 100 with fromX 96 and toX 192 becomes 200; a zero from value gives infinity
     * or NaN in float math.
     */
    public static SizeF2 scaleSize(SizeF2 size, float fromX, float fromY, float toX, float toY) {
        return new SizeF2(size.getWidth() * toX / fromX, size.getHeight() * toY / fromY);
    }

    /**
     * Converts value from unit to unit 2 at screen DPI. When that scale differs from 1 by more
     * than the smallest positive float, it returns a new uniform scale with transform
     * concatenated, so points pass through transform first and are scaled afterwards. Unit 1, or a
     * scale of 1, returns the same transform object rather than a copy. Example: unit 4 with value
     * 1 at 96 DPI gives a scale of 96.
     */
    public static AffineTransform concatenateUnitScale(AffineTransform transform, int unit, float value) {
        AffineTransform result = null;
        if (unit != 1) {
            double scale = convertUnit(unit, 2, (double)value);
            if (Math.abs(scale - 1.0D) > 1.401298464324817E-45D)
                result = AffineTransform.getScaleInstance(scale, scale);
        }

        if (result != null)
            result.concatenate(transform);
        else
            result = transform;

        return result;
    }

    // Averages each pixel with its four neighbours and blends the result with the original pixel
    public static BitmapImage2 smoothBitmap(BitmapImage2 image) {
        // Indexed sources are drawn into a fresh bitmap of format 2498570 with the same size, and
        // other sources are deep-cloned, so image itself is never written to.
        BitmapImage2 result = null;
        if (ImageCodec.isIndexedPixelFormat(image.getPixelFormat())) {
            result = new BitmapImage2(image.getWidth(), image.getHeight(), 2498570);
            GraphicsContext graphics = GraphicsContext.create(result);
            graphics.drawImagePoint(image, new IntPoint(0, 0));
        } else {
            result = (BitmapImage2)image.deepClone();
        }

        int width = image.getWidth();
        int height = image.getHeight();
        // Copies every channel first, indexed [x][y][A,R,G,B], so each pixel below reads original
        // neighbours and never values that were already smoothed.
        int[][][] channels = new int[width][height][4];
        int[] initial = null;
        int greenSum = 0;

        int x;
        int y;
        int alphaSum;
        Color2 color;
        for(x = 0; x < width; ++x) {
            for(y = 0; y < height; ++y) {
                color = image.getPixel(x, y);
                channels[x][y][0] = color.getA() & 255;
                channels[x][y][1] = color.getR() & 255;
                channels[x][y][2] = color.getG() & 255;
                channels[x][y][3] = color.getB() & 255;
            }
        }

        for(x = 0; x < width; ++x) {
            for(y = 0; y < height; ++y) {
                initial = new int[]{0, 0, 0, 0};
                alphaSum = initial[0] + channels[x][y][0];
                int redSum = initial[1] + channels[x][y][1];
                greenSum = initial[2] + channels[x][y][2];
                int blueSum = initial[3] + channels[x][y][3];
                // Neighbour indices are clamped to the image, so on a border the pixel itself
                // stands in for the missing neighbour and is counted twice.
                int prevX = Math.max(0, x - 1);
                int nextX = Math.min(width - 1, x + 1);
                int prevY = Math.max(0, y - 1);
                int nextY = Math.min(height - 1, y + 1);
                alphaSum = alphaSum + channels[prevX][y][0];
                redSum += channels[prevX][y][1];
                greenSum += channels[prevX][y][2];
                blueSum += channels[prevX][y][3];
                alphaSum += channels[x][nextY][0];
                redSum += channels[x][nextY][1];
                greenSum += channels[x][nextY][2];
                blueSum += channels[x][nextY][3];
                alphaSum += channels[x][prevY][0];
                redSum += channels[x][prevY][1];
                greenSum += channels[x][prevY][2];
                blueSum += channels[x][prevY][3];
                alphaSum += channels[nextX][y][0];
                redSum += channels[nextX][y][1];
                greenSum += channels[nextX][y][2];
                blueSum += channels[nextX][y][3];
                // Uses integer division, which truncates: a centre of 100 with four neighbours of
                // 0 gives 100/5 = 20, plus 100 makes 120, halved to 60.
                alphaSum = alphaSum / 5 + channels[x][y][0];
                redSum = redSum / 5 + channels[x][y][1];
                greenSum = greenSum / 5 + channels[x][y][2];
                blueSum = blueSum / 5 + channels[x][y][3];
                alphaSum /= 2;
                redSum /= 2;
                greenSum /= 2;
                blueSum /= 2;
                Color2 smoothed = Color2.fromArgb(alphaSum, redSum, greenSum, blueSum);
                result.setPixel(x, y, smoothed);
            }
        }

        return result;
    }

    /**
     * Masking with 255 reads the byte as 0..255; the value is normalized, raised to gamma, scaled
     * back and rounded. Example: 128 with gamma 2.2 gives (128/255)^2.2, about 0.2195, times 255
     * is 55.98, rounded to 56.
     */
    public static int applyGammaToComponent(byte component, double gamma) {
        return (int)((long)Math.round(255.0D * Math.pow((double)(component & 255) / 255.0D, gamma)) & 255L);
    }

    public static int applyDefaultGamma(int argb) {
        return applyGamma(argb, -1.0D);
    }

    // A gamma of -1 selects the default of 2.2
    public static int applyGamma(int argb, double gamma) {
        if (gamma == -1.0D) gamma = 2.2D;

        // Alpha is gamma-corrected along with the colour channels, though 255 stays 255 and 0
        // stays 0 for any positive gamma. Example: 0xFF808080 becomes 0xFF383838.
        int alpha = applyGammaToComponent((byte)(argb >> 24 & 255), gamma);
        int red = applyGammaToComponent((byte)(argb >> 16 & 255), gamma);
        int green = applyGammaToComponent((byte)(argb >> 8 & 255), gamma);
        int blue = applyGammaToComponent((byte)(argb >> 0 & 255), gamma);
        return blue | green << 8 | red << 16 | alpha << 24;
    }

    public static AffineTransform createScaleTransform(GraphicsContext graphics) {
        // Treats the context's getStrokeJoin() value as the unit code. scale is the number of
        // unit-1 values in one such unit at screen DPI, multiplied by getStrokeWidth() unless the
        // unit is already 1.
        float scale = (float)convertUnit(graphics.getStrokeJoin(), 1, 1.0D);
        if (graphics.getStrokeJoin() != 1) scale *= graphics.getStrokeWidth();

        float scaleX = scale;
        float scaleY = scale;
        // For non-pixel units, a context whose scale differs from screen DPI stretches each axis
        // by that ratio. Example: unit 4 at screen DPI 96, stroke width 1 and context scaleX 192
        // gives scaleX 96 * 192/96 = 192.
        if (!isPixelUnit(graphics.getStrokeJoin()) && (graphics.getScaleX() != getDpiX() || graphics.getScaleY() != getDpiY())) {
            scaleX = scale * (graphics.getScaleX() / getDpiX());
            scaleY = scale * (graphics.getScaleY() / getDpiY());
        }

        return AffineTransform.getScaleInstance((double)scaleX, (double)scaleY);
    }

    /**
     * Tests the four diagonal neighbours one unit away in the order (-1,-1), (-1,+1), (+1,+1),
     * (+1,-1). The first one inside area decides whether each coordinate is ceiled or rounded, and
     * a point with none inside comes back unchanged.
     */
    private static FloatPoint snapPoint(FloatPoint point, Area area) {
        if (area.contains((double)(point.getX() - 1.0F), (double)(point.getY() - 1.0F)))
            point = new FloatPoint((float)Math.ceil((double)point.getX()), (float)Math.ceil((double)point.getY()));
        else if (area.contains((double)(point.getX() - 1.0F), (double)(point.getY() + 1.0F)))
            point = new FloatPoint((float)Math.ceil((double)point.getX()), (float)Math.round(point.getY()));
        else if (area.contains((double)(point.getX() + 1.0F), (double)(point.getY() + 1.0F)))
            point = new FloatPoint((float)Math.round(point.getX()), (float)Math.round(point.getY()));
        else if (area.contains((double)(point.getX() + 1.0F), (double)(point.getY() - 1.0F)))
            point = new FloatPoint((float)Math.round(point.getX()), (float)Math.ceil((double)point.getY()));

        return point;
    }

    /**
     * Rounds both coordinates up without consulting area, so (1.2, 3.0) becomes (2, 3).
     */
    private static FloatPoint ceilPoint(FloatPoint point, Area area) {
        point = new FloatPoint((float)Math.ceil((double)point.getX()), (float)Math.ceil((double)point.getY()));
        return point;
    }

    // Returns an axis-aligned Rectangle2D when the shape is a closed four-point rectangle, otherwise the shape itself
    public static Shape normalizeShape(Shape shape) {
        if (shape == null) return null;

        Point2D.Double[] corners = new Point2D.Double[4];
        int count = 0;
        boolean notRectangle = false;
        double[] coords = new double[6];
        PathIterator iterator = shape.getPathIterator((AffineTransform)null);
        if (iterator.isDone())
            return shape;

        Point2D.Double point;
        // Segment codes follow PathIterator. Move and line points fill the first four corners, and
        // any later move or line point must equal corners[0], because count stays 4; this lets a
        // closing line back to the start pass. Curves (codes 2 and 3) reject at once, as does a
        // close (code 4) that arrives before four corners.
        for(; !iterator.isDone(); iterator.next()) {
            switch((byte)iterator.currentSegment(coords)) {
                case 0:
                case 1:
                    if (count < 4) {
                        corners[count] = new Point2D.Double(coords[0], coords[1]);
                        ++count;
                    } else {
                        point = new Point2D.Double(coords[0], coords[1]);
                        if (!point.equals(corners[count % corners.length]))
                            notRectangle = true;
                    }
                    break;

                case 2:
                case 3:
                    notRectangle = true;
                    break;

                case 4:
                    if (count < 4)
                        notRectangle = true;

                    break;

                default:
                    break;
            }

            if (notRectangle) return shape;
        }

        // With fewer than four points, such as a lone move or an unclosed three-point path, the
        // original shape is kept.
        if (count < 4) return shape;

        double left = corners[0].getX();
        double top = corners[0].getY();
        double width = 0.0D;
        double height = 0.0D;

        // Moves to any corner lying neither right of nor below the current one by more than 1e-7.
        // For an axis-aligned rectangle this always ends at the corner with minimum x and minimum
        // y.
        for(int i = 0; i < 4; ++i)
            if (corners[i].getX() - left <= 1.0E-7D && corners[i].getY() - top <= 1.0E-7D) {
                left = corners[i].getX();
                top = corners[i].getY();
            }

        // In an axis-aligned rectangle one of the two differences is 0, so the max is the edge
        // length. Example: (0,0), (10,0), (10,5), (0,5) gives width 10, height 5 and
        // Rectangle2D(0, 0, 10, 5).
        width = Math.max(Math.abs(corners[1].getX() - corners[0].getX()), Math.abs(corners[1].getX() - corners[2].getX()));
        height = Math.max(Math.abs(corners[1].getY() - corners[0].getY()), Math.abs(corners[1].getY() - corners[2].getY()));
        double firstDiagonal = GeometryUtils.distance(corners[0].getX(), corners[0].getY(), corners[2].getX(), corners[2].getY());
        double secondDiagonal = GeometryUtils.distance(corners[1].getX(), corners[1].getY(), corners[3].getX(), corners[3].getY());
        // Equal diagonals plus axis-aligned edges mark an axis-aligned rectangle; exact
        // equality means rotated or sheared quads stay unnormalized.
        if (firstDiagonal == secondDiagonal && ((corners[0].getX() == corners[1].getX() && corners[1].getY() == corners[2].getY() && corners[2].getX() == corners[3].getX() && corners[3].getY() == corners[0].getY())
                || (corners[0].getY() == corners[1].getY() && corners[1].getX() == corners[2].getX() && corners[2].getY() == corners[3].getY() && corners[3].getX() == corners[0].getX()))) {
            return new Rectangle2D.Double(left, top, width, height);
        } else {
            return shape;
        }
    }

    /**
     * createTransformedShape yields a new shape, so a transform that keeps a rectangle
     * axis-aligned, such as a scale or translation, hands it back as a Rectangle2D.
     */
    public static Shape transformAndNormalize(Shape shape, AffineTransform transform) {
        Shape result = transform.createTransformedShape(shape);
        result = normalizeShape(result);
        return result;
    }

    // Rounds all coordinates of the shape to two decimal places
    public static Shape roundShapeCoordinates(Shape shape) {
        Shape normalized = null;
        if (shape == null) return normalized;

        normalized = normalizeShape(shape);
        if (normalized instanceof Rectangle2D) {
            // A java.awt.Rectangle already has integer coordinates, so it is returned unchanged.
            if (normalized instanceof Rectangle)
                return normalized;

            Rectangle2D bounds = normalized.getBounds2D();
            // Rounds the edges rather than the sizes, then takes width as rounded right minus
            // rounded left. Example: x 0.124 with width 0.003 gives left 0.12, right 0.13 and
            // width 0.01.
            float left = Math.round(bounds.getX() * 100.0D) / 100.0F;
            float top = Math.round(bounds.getY() * 100.0D) / 100.0F;
            float right = Math.round((bounds.getX() + bounds.getWidth()) * 100.0D) / 100.0F;
            float bottom = Math.round((bounds.getY() + bounds.getHeight()) * 100.0D) / 100.0F;
            return new Rectangle2D.Float(left, top, right - left, bottom - top);
        } else {
            // Builds the path from the original shape and returns an empty shape as is; otherwise
            // every point is rounded to hundredths and the point types are kept.
            GraphicsPath path = GraphicsPath.fromShape(shape);
            if (shape.getPathIterator((AffineTransform)null).isDone())
                return shape;
            else {
                FloatPoint[] points = path.getPoints();
                byte[] pointTypes = path.getPointTypes();
                FloatPoint[] points2 = new FloatPoint[points.length];

                for(int i = 0; i < points.length; ++i)
                    points2[i] = new FloatPoint((float)Math.round(points[i].getX() * 100.0F) / 100.0F, (float)Math.round(points[i].getY() * 100.0F) / 100.0F);

                return new GraphicsPath(points2, pointTypes).getPath();
            }
        }
    }
}
