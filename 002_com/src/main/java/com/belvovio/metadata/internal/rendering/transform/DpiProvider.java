/*
 * Converts values, rectangles and transforms between integer unit codes, using screen DPI that is
 * measured once and cached in static fields. It also tidies shapes by turning four-point
 * axis-aligned polygons into rectangles and by rounding coordinates. Every unit conversion passes
 * through inches: convertUnits maps the source value to inches and then to the target unit.
 * convertValue feeds it the default vertical DPI, and convertRectangle, concatUnitScale and
 * getScaleTransform build on that. The default DPI pair, the screen size and the headless flag are
 * each filled lazily on first use and reused afterwards.
 */
package com.belvovio.metadata.internal.rendering.transform;

import com.belvovio.metadata.internal.shared.lib.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.lib.core.internal.geometry.ClutBase;
import com.belvovio.metadata.internal.shared.lib.core.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.shared.lib.core.internal.drawing.GraphicsCanvas;
import com.belvovio.metadata.internal.shared.lib.core.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.shared.lib.core.internal.drawing.PointF;
import com.belvovio.metadata.internal.shared.lib.core.internal.drawing.Size;
import com.belvovio.metadata.internal.pattern.GraphicsPath;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class DpiProvider {
    /**
     * Zero means not yet measured; getDefaultDpiX and getDefaultDpiY each fill both fields
     * together from a 1x1 bitmap canvas.
     */
    private static float defaultDpiX = 0.0F;
    private static float defaultDpiY = 0.0F;
    private static int defaultDpi = 96;
    private static Size defaultSize = null;
    /**
     * Zero means not yet checked, 1 means a display is available and 2 means headless; isHeadless
     * sets it on its first call.
     */
    private static int headlessState;


    /**
     * Codes 0, 1 and 2 are scaled by a DPI value in convertUnits; the other codes are fixed
     * fractions of an inch.
     */
    public static boolean isDeviceUnit(int unit) {
        return unit == 1 || unit == 2
                || unit == 0;
    }

    public static int getDefaultDpi() {
        return defaultDpi;
    }

    /**
     * Computed on the first call and cached: 800x600 when headless, otherwise the screen size the
     * toolkit reports.
     */
    public static Size getDefaultSize() {
        if (defaultSize == null) {
            if (isHeadless()) {
                defaultSize = new Size(800, 600);
            } else {
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                defaultSize = new Size(screenSize.width, screenSize.height);
            }
        }
        return defaultSize;
    }


    public static boolean isHeadless() {
        if (headlessState == 0) {
            boolean headless = GraphicsEnvironment.isHeadless();
            if (!headless) {
                // Creating the toolkit can still fail; treat that as headless.
                try {
                    Toolkit.getDefaultToolkit();
                } catch (Error ex) {
                    headless = true;
                }
            }

            headlessState = headless ? 2 : 1; // use 2 when true because
            // 0 - is default value for int
        }

        return headlessState > 1;
    }

    public static double convertUnits(int fromUnit, int toUnit, double value, float dpiFrom, float dpiTo) {
        // Two device units at the same DPI convert one to one, so the value skips the round trip
        // through inches.
        if (isDeviceUnit(fromUnit) && isDeviceUnit(toUnit) && dpiFrom == dpiTo) {
            return value;
        }
        // Example: 25.4 in unit 6 is 1 inch, which becomes 72 in unit 3, or 96 in a device unit
        // when dpiTo is 96.
        double srcInInches;
        switch (fromUnit) {
            case 0:
            case 2:
                srcInInches = value / dpiFrom;
                break;
            case 1:
                srcInInches = value / dpiFrom;
                break;
            case 3:
                srcInInches = value / 72d;
                break;
            case 4:
                srcInInches = value;
                break;
            case 5:
                srcInInches = value / 300d;
                break;
            case 6:
                srcInInches = value / 25.4f;
                break;
            // Codes outside 0 to 6 throw ArgumentException, here for the source and below for the
            // target.
            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }
        switch (toUnit) {
            case 0:
            case 2:
                return srcInInches * dpiTo;
            case 1:
                return srcInInches * dpiTo;
            case 3:
                return srcInInches * 72d;
            case 4:
                return srcInInches;
            case 5:
                return srcInInches * 300d;
            case 6:
                return srcInInches * 25.4f;
            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }
    }

    /**
     * Both DPI arguments are the default vertical DPI, so conversions between two device codes
     * return the value unchanged and the horizontal DPI is not used.
     */
    public static double convertValue(int unitFrom, int unitTo, double value) {
        return DpiProvider.convertUnits(unitFrom, unitTo, value, DpiProvider.getDefaultDpiY(), DpiProvider.getDefaultDpiY());
    }

    /**
     * Each field is converted separately, so width and height scale by the same factor as the
     * position.
     */
    public static RectangleF convertRectangle(int unitFrom, int unitTo, RectangleF rect) {
        return new RectangleF((float) convertValue(unitFrom, unitTo, rect.getX()),
                (float) convertValue(unitFrom, unitTo, rect.getY()),
                (float) convertValue(unitFrom, unitTo, rect.getWidth()),
                (float) convertValue(unitFrom, unitTo, rect.getHeight()));
    }

    public static float convertLength(int unitFrom, int unitTo, float length) {
        double result = 1;
        if (unitFrom == unitTo && length != getDefaultDpiY() && unitTo != 2) {
            result = length / getDefaultDpiY();
        } else if (unitFrom != unitTo
                && (unitFrom != 1 || unitTo != 2)
                && (unitTo != 1 || unitFrom != 2)) {
            result *= convertValue(unitFrom, 4, result);
            result *= length;
        }
        return (float) result;
    }

    /**
     * The first call to either DPI getter creates a 1x1 bitmap canvas and stores its horizontal
     * and vertical DPI, so later calls to both getters return the cached pair.
     */
    public static float getDefaultDpiX() {
        if (defaultDpiX == 0.0F) {
            GraphicsCanvas g = GraphicsCanvas.fromImage(new Bitmap(1, 1));
            defaultDpiX = g.getDpiX();
            defaultDpiY = g.getDpiY();
        }

        return defaultDpiX;
    }

    public static float getDefaultDpiY() {
        if (defaultDpiY == 0.0F) {
            GraphicsCanvas g = GraphicsCanvas.fromImage(new Bitmap(1, 1));
            defaultDpiX = g.getDpiX();
            defaultDpiY = g.getDpiY();
        }

        return defaultDpiY;
    }

    /**
     * The scale factor is the dpi argument converted from unit to code 2 at default DPI. For unit
     * 1, or a factor within Float.MIN_VALUE of 1, no scale is added and m1 itself is returned.
     */
    public static AffineTransform concatUnitScale(AffineTransform m1, int unit, float dpi) {
        AffineTransform m2 = null;
        if (unit != 1) {
            double m = convertValue(unit, 2, dpi);
            if (Math.abs(m - 1) > Float.MIN_VALUE) {
                m2 = AffineTransform.getScaleInstance(m, m);
            }
        }
        if (m2 != null) {
            // The scale becomes the outer transform, applied after m1; m2 is a new instance, so m1
            // is left unmodified.
            m2.concatenate(m1);
        } else {
            m2 = m1;
        }
        return m2;
    }

    public static int gammaCorrectChannel(byte v, double gamma) {
        // Masking the byte restores the 0 to 255 range. Example with gamma 2.2: 128 gives 255 *
        // (128/255)^2.2 ≈ 55.97, which rounds to 56.
        long t = Math.round(255.0d * Math.pow(((v & 0xff) / 255.0), gamma));
        return (int) (t & 0xff);
    }

    public static int gammaCorrectDefault(int color) {
        return gammaCorrect(color, -1.0);
    }

    /**
     * A gamma of -1.0 selects the default of 2.2. All four channels, alpha included, go through
     * the same curve and are repacked in ARGB order.
     */
    public static int gammaCorrect(int color, double gamma) {
        if (gamma == -1.0) {
            gamma = 2.2d;
        }

        int a = gammaCorrectChannel((byte) ((color >> 24) & 0xff), gamma);
        int r = gammaCorrectChannel((byte) ((color >> 16) & 0xff), gamma);
        int g = gammaCorrectChannel((byte) ((color >> 8) & 0xff), gamma);
        int b = gammaCorrectChannel((byte) ((color >> 0) & 0xff), gamma);

        return (b) | (g << 8) | (r << 16) | (a << 24);
    }

    public static AffineTransform getScaleTransform(final GraphicsCanvas g) {
        // This is one page unit expressed in device code 1 at default DPI, multiplied by the page
        // scale unless the page unit is already 1. Example: page unit 4 with a default DPI of 96
        // and a page scale of 1 gives 96.
        float res = (float) convertValue(g.getPageUnit(),
                1, 1);
        if (g.getPageUnit() != 1) {
            res *= g.getPageScale();
        }
        float sx = res, sy = res;

        // Non-device page units are also scaled by the canvas DPI relative to the default DPI; a
        // canvas at 192 DPI against a default of 96 turns the 96 above into 192 on each axis.
        if (!isDeviceUnit(g.getPageUnit())
                && (g.getDpiX() != getDefaultDpiX() || g.getDpiY() != getDefaultDpiY())) {
            sx *= g.getDpiX() / getDefaultDpiX();
            sy *= g.getDpiY() / getDefaultDpiY();
        }
        return AffineTransform.getScaleInstance(sx, sy);
    }

    // Returns an axis-aligned rectangle when the shape is a rectangular four-point polygon,
    // otherwise the shape itself.
    public static Shape simplifyRectangle(final Shape s) {
        if (s == null) {
            return null;
        }
        // Holds the first four MOVETO or LINETO points; j counts them and stops at 4.
        Point2D.Double[] pp = new Point2D.Double[4];
        int j = 0;
        boolean m = false;
        PathIterator pathIterator = s.getPathIterator(null);
        if (!pathIterator.isDone()) {
            while (!pathIterator.isDone()) {
                double coords[] = new double[6];
                switch ((byte) pathIterator.currentSegment(coords)) {
                    case PathIterator.SEG_MOVETO:
                    case PathIterator.SEG_LINETO:
                        // With j held at 4, j % 4 is 0, so every later point must repeat the first
                        // one, as a path returning to its start does; any other point keeps the
                        // original shape.
                        if (j >= 4) {
                            if (!new Point2D.Double(coords[0], coords[1]).equals(pp[j % pp.length])) {
                                m = true;
                            }
                            break;
                        }
                        pp[j] = new Point2D.Double(coords[0], coords[1]);
                        j++;
                        break;
                    case PathIterator.SEG_QUADTO:
                    // Curved segments can't form a four-point polygon, so the shape is kept.
                    case PathIterator.SEG_CUBICTO:
                        m = true;
                        break;
                    case PathIterator.SEG_CLOSE:
                        // Closing before four points means a triangle or fewer points.
                        if (j < 4) {
                            m = true;
                        }
                        break;
                    default:
                        break;
                }

                if (m) {
                    return s;
                } else {
                    pathIterator.next();
                }
            }
            // Paths that end with fewer than four points come back unchanged.
            if (j < 4) {
                return s;
            }
            double x = pp[0].getX();
            double y = pp[0].getY();
            double w = 0;
            double h = 0;
            int i;

            // Picks the corner with the smallest x and y as the origin, with 1e-7 of slack.
            for (i = 0; i < 4; i++) {
                if ((pp[i].getX() - x <= 1e-7) && (pp[i].getY() - y <= 1e-7)) {
                    x = pp[i].getX();
                    y = pp[i].getY();
                }
            }
            // For an axis-aligned rectangle, one difference in each pair is zero, so the max is
            // the side length. Example: corners (0,0), (10,0), (10,5), (0,5) give origin (0,0), w
            // 10 and h 5, and they pass the edge check below.
            w = Math.max(Math.abs(pp[1].getX() - pp[0].getX()), Math.abs(pp[1].getX() - pp[2].getX()));
            h = Math.max(Math.abs(pp[1].getY() - pp[0].getY()), Math.abs(pp[1].getY() - pp[2].getY()));
            // Requires diagonals of exactly equal length and every edge shared on x or y. Any
            // tilt returns the shape unchanged.
            if ((ClutBase.distance(pp[0].getX(), pp[0].getY(), pp[2].getX(), pp[2].getY())
                    != ClutBase.distance(pp[1].getX(), pp[1].getY(), pp[3].getX(), pp[3].getY()))
                    || !((pp[0].getX() == pp[1].getX() && pp[1].getY() == pp[2].getY() && pp[2].getX() == pp[3].getX() && pp[3].getY() == pp[0].getY())
                    || (pp[0].getY() == pp[1].getY() && pp[1].getX() == pp[2].getX() && pp[2].getY() == pp[3].getY() && pp[3].getX() == pp[0].getX()))) {
                return s;
            }

            return new Rectangle2D.Double(x, y, w, h);
        }

        // An empty path is returned as is.
        return s;
    }

    public static Shape transformAndSimplify(final Shape s, AffineTransform transform) {
        // Transforming first lets a shape that is still an axis-aligned rectangle after the
        // transform come back as a Rectangle2D.
        return simplifyRectangle(transform.createTransformedShape(s));
    }

    // Rounds the shape's coordinates to two decimal places.
    public static Shape roundShape(final Shape s) {
        if (s == null) {
            return null;
        }
        final Shape simplified = simplifyRectangle(s);
        if (simplified instanceof Rectangle2D) {
            // An integer Rectangle already has whole coordinates and is returned unchanged.
            if (simplified instanceof Rectangle) {
                return simplified;
            }
            Rectangle2D r = simplified.getBounds2D();
            float x = Math.round(r.getX() * 100) / 100f;
            float y = Math.round(r.getY() * 100) / 100f;
            // The right and bottom edges are rounded and the size is derived from them, so
            // rectangles that share an edge still share it after rounding. Example: x 0.004 with
            // width 1.004 gives x 0.0 and a right edge of 1.008, which rounds to 1.01, so the
            // width is 1.01.
            float w = Math.round((r.getX() + r.getWidth()) * 100) / 100f - x;
            float h = Math.round((r.getY() + r.getHeight()) * 100) / 100f - y;
            return new Rectangle2D.Float(x, y, w, h);
        }
        // Other shapes are rebuilt point by point with their original point types, so curves stay
        // curves and only their coordinates change.
        GraphicsPath path = GraphicsPath.wrap(s);
        // An empty path is returned unchanged.
        if (!s.getPathIterator(null).isDone()) {
            PointF[] points = path.getPoints();
            byte[] types = path.getPointTypes();
            PointF[] nPoints = new PointF[points.length];
            for (int i = 0; i < points.length; i++) {
                float x = Math.round(points[i].getX() * 100) / 100f;
                float y = Math.round(points[i].getY() * 100) / 100f;
                nPoints[i] = new PointF(x, y);
            }
            path = new GraphicsPath(nPoints, types);

            return path.getNativePath();
        }
        return s;
    }
}
