/*
 * Static helpers for graphics code. They cache display facts: the headless state, the screen DPI
 * and size, and the default scale read from a 1x1 bitmap canvas. They convert values between the
 * integer unit codes 0 to 6, apply gamma correction to ARGB colours, and clean up shapes by
 * turning axis-aligned four-point paths into rectangles and rounding coordinates to two decimals.
 * The screen lookups consult isHeadless first, so a headless JVM gets fixed fallbacks instead of
 * touching the AWT toolkit. The unit helpers funnel through convertUnitsWithScale, and
 * convertUnitsDefaultScale supplies the default Y scale as both DPIs.
 */
package com.belvovio.metadata.internal.c.a.s.internal.graphics;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.IDictionary;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ImageSize;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.geometry.path.PathGeometry;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Represents an unsorted (static) helper methods
 */
public class GraphicsUtils {
    // 0 - not checked yet, 1 - display available, 2 - headless
    private static int headlessState;
    /**
     * Lazily filled caches: zero or null means not yet computed, so each value is measured on
     * first use and then kept for the life of the class.
     */
    private static float defaultScaleX = 0;
    private static float defaultScaleY = 0;
    private static int screenDpi = 0;
    private static ImageSize screenSize = null;

    /**
     * Units 0, 1 and 2 are the ones scaled by a DPI in convertUnitsWithScale; the other codes use
     * fixed per-inch factors.
     */
    public static boolean isDisplayUnit(int unit) {
        return unit == 1
                || unit == 2
                || unit == 0;
    }

    public static int getScreenDpi() {
        // A headless environment gets 96 without calling the toolkit.
        if (screenDpi == 0)
            screenDpi = isHeadless() ? 96 : Toolkit.getDefaultToolkit().getScreenResolution();

        return screenDpi;
    }

    public static ImageSize getScreenSize() {
        // The headless fallback is 800x600. Otherwise the toolkit's size is copied once and never
        // refreshed, so a later change in display size is not seen.
        if (screenSize == null)
            if (isHeadless())
                screenSize = new ImageSize(800, 600);
            else {
                Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
                screenSize = new ImageSize(ds.width, ds.height);
            }

        return screenSize;
    }

    public static boolean isHeadless() {
        if (headlessState == 0) {
            // Even when GraphicsEnvironment reports a display, creating the default toolkit can
            // throw an Error, and that case is also treated as headless. The result is stored as 1
            // or 2 so the probe runs only once.
            boolean errorException = GraphicsEnvironment.isHeadless();
            if (!errorException)
                try {
                    Toolkit.getDefaultToolkit();
                } catch (Error ex) {
                    errorException = true;
                }

            headlessState = errorException ? 2 : 1;
        }
        return headlessState > 1;
    }

    public static double convertUnitsWithScale(int srcUnit, int dstUnit, double distance, float srcDpi, float dstDpi) {
        // Between DPI-based units at the same DPI, the value passes through untouched and skips
        // the float division and multiplication.
        if (isDisplayUnit(srcUnit) && isDisplayUnit(dstUnit) && (srcDpi == dstDpi))
            return distance;

        // the distance is converted to inches first
        double distanceInInches;
        // Units 0, 1 and 2 divide by srcDpi, unit 3 by 72, unit 5 by 300 and unit 6 by 25.4, and
        // unit 4 is kept as inches. Example: 144 in unit 3 is 2 inches, which becomes 50.8 in unit
        // 6, or 192 in unit 1 at 96 DPI.
        switch (srcUnit) {
            case 0:
            case 2:
                distanceInInches = distance / srcDpi;
                break;
            case 1:
                distanceInInches = distance / srcDpi;
                break;
            case 3:
                distanceInInches = distance / 72;
                break;
            case 4:
                distanceInInches = distance;
                break;
            case 5:
                distanceInInches = distance / 300;
                break;
            case 6:
                distanceInInches = distance / 25.4f;
                break;
            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }

        // The second switch applies the inverse factor for the target unit. A code outside 0 to 6
        // on either side throws ArgumentException.
        switch (dstUnit) {
            case 0:
            case 2:
                return distanceInInches * dstDpi;

            case 1:
                return distanceInInches * dstDpi;

            case 3:
                return distanceInInches * 72;

            case 4:
                return distanceInInches;

            case 5:
                return distanceInInches * 300;

            case 6:
                return distanceInInches * 25.4f;

            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }
    }

    public static double convertUnitsDefaultScale(int srcUnit, int dstUnit, double distance) {
        // Both DPIs are the default Y scale, so a conversion between two of the units 0, 1 and 2
        // always returns the distance unchanged.
        return convertUnitsWithScale(srcUnit, dstUnit, distance, getDefaultScaleY(), getDefaultScaleY());
    }

    public static RectF convertRectangle(int srcUnit, int dstUnit, RectF r) {
        // Each coordinate and size is converted separately and narrowed to float.
        return new RectF(
                (float) convertUnitsDefaultScale(srcUnit, dstUnit, r.getX()),
                (float) convertUnitsDefaultScale(srcUnit, dstUnit, r.getY()),
                (float) convertUnitsDefaultScale(srcUnit, dstUnit, r.getWidth()),
                (float) convertUnitsDefaultScale(srcUnit, dstUnit, r.getHeight()));
    }

    public static float convertFloatUnits(int srcUnit, int dstUnit, float srcValue) {
        double dstValue = 1;
        // There are three outcomes. With equal units other than 2, the value is divided by the
        // default Y scale, and the result stays 1 when the value already equals that scale. With
        // different units, except the pair 1 and 2 in either order, the size of one source unit in
        // unit 4 is multiplied by the value, whatever dstUnit is. Every other case returns 1.
        // Example: unit 3 to unit 6 with 144 gives 1/72 times 144, that is 2.
        if ((srcUnit == dstUnit) && (srcValue != getDefaultScaleY()) && (dstUnit != 2)) {
            dstValue = srcValue / getDefaultScaleY();
        } else if ((srcUnit != dstUnit) && ((srcUnit != 1) || (dstUnit != 2))
                && ((dstUnit != 1) || (srcUnit != 2))) {
            dstValue = convertUnitsDefaultScale(srcUnit, 4, dstValue) * srcValue;
        }
        return (float) dstValue;
    }

    public static float getDefaultScaleX() {
        // Both scales are read from the offsets of a canvas over a 1x1 bitmap and stored together.
        // If the canvas reports 0, the cache stays empty and the next call builds another canvas.
        if (defaultScaleX == 0) {
            Canvas canvas = Canvas.fromImage(new Bitmap(1, 1));
            defaultScaleX = canvas.getOffsetX();
            defaultScaleY = canvas.getOffsetY();
        }
        return defaultScaleX;
    }

    public static float getDefaultScaleY() {
        if (defaultScaleY == 0) {
            Canvas canvas = Canvas.fromImage(new Bitmap(1, 1));
            defaultScaleX = canvas.getOffsetX();
            defaultScaleY = canvas.getOffsetY();
        }
        return defaultScaleY;
    }

    public static AffineTransform scaleTransform(AffineTransform origin, int srcUnit, float srcScale) {
        AffineTransform result = null;
        // Unit 1 gets no scaling. For other units, srcScale is converted to unit 2, and a scale is
        // added only when the result differs from 1.
        if (srcUnit != 1) {
            double scaleFactor = convertUnitsDefaultScale(srcUnit, 2, srcScale);
            if (Math.abs(scaleFactor - 1) > (float) Float.MIN_VALUE) {
                result = AffineTransform.getScaleInstance(scaleFactor, scaleFactor);
            }
        }

        if (result != null) {
            // concatenate makes the returned transform apply origin first and then the unit scale.
            // When no scale was built, the origin object itself is returned, not a copy.
            result.concatenate(origin);
        } else {
            result = origin;
        }

        return result;
    }

    public static int applyGamma(byte value, double gamma) {
        // Masking with 0xFF reads the signed byte as 0 to 255 before normalising, and 0 and 255
        // map to themselves. Example: 128 with gamma 2.2 gives 255 times 0.2195, which rounds to
        // 56.
        return (int) ((Math.round(255 * Math.pow((value & 0xFF) / 255D, gamma))) & 0xFFL);
    }

    public static int toSrgbArgb(int argb) {
        return applyGammaToArgb(argb, -1.0);
    }

    public static int applyGammaToArgb(int argb, double gamma) {
        // -1 selects the default gamma
        if (gamma == -1.0)
            gamma = 2.2;

        // Alpha goes through the same curve as the colour channels, and each result is put back in
        // its original byte position.
        int a = applyGamma((byte) ((argb >> 24) & 0xFF), gamma);
        int r = applyGamma((byte) ((argb >> 16) & 0xFF), gamma);
        int g = applyGamma((byte) ((argb >> 8) & 0xFF), gamma);
        int b = applyGamma((byte) ((argb >> 0) & 0xFF), gamma);

        return b | (g << 8) | (r << 16) | (a << 24);
    }

    public static AffineTransform createUnitTransform(Canvas canvas) {
        // The canvas's getLineCap value serves as the source unit, and one of that unit is
        // converted to unit 1. For other units the result is then multiplied by getMiterLimit, and
        // X and Y start equal.
        float scaleX = (float) convertUnitsDefaultScale(canvas.getLineCap(), 1, 1);
        if (canvas.getLineCap() != 1) {
            scaleX = (float) (scaleX * canvas.getMiterLimit());
        }
        float scaleY = scaleX;

        // Outside units 0 to 2, each axis is corrected by the ratio of this canvas's offset to the
        // default one, so a canvas at twice the default X offset doubles scaleX.
        if (!isDisplayUnit(canvas.getLineCap())) {
            if ((canvas.getOffsetX() != getDefaultScaleX()) || (canvas.getOffsetY() != getDefaultScaleY())) {
                scaleX *= canvas.getOffsetX() / getDefaultScaleX();
                scaleY *= canvas.getOffsetY() / getDefaultScaleY();
            }
        }
        return AffineTransform.getScaleInstance(scaleX, scaleY);
    }

    public static Shape simplifyToRectangle(Shape shape) {
        if (shape == null) {
            return null;
        }

        final Point2D.Double[] vertices = new Point2D.Double[4];
        boolean notRectangle = false;
        int lastPointIndex = 0;
        PathIterator pathIterator = shape.getPathIterator(null);
        // An empty path is returned unchanged.
        if (pathIterator.isDone()) {
            return shape;
        }
        for (; !pathIterator.isDone(); pathIterator.next()) {
            final double[] coordinates = new double[6];
            final byte pathSegmentType = (byte) pathIterator.currentSegment(coordinates);
            switch (pathSegmentType) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    // The first four move or line points become the corners. After that
                    // lastPointIndex stays at 4, so every further point must equal the first
                    // corner, as a closing line back to the start does, or the original shape is
                    // kept.
                    if (lastPointIndex >= 4) {
                        final Point2D.Double p = new Point2D.Double(coordinates[0], coordinates[1]);
                        if (!p.equals(vertices[lastPointIndex % vertices.length])) {
                            notRectangle = true;
                        }
                    } else {
                        vertices[lastPointIndex++] = new Point2D.Double(coordinates[0], coordinates[1]);
                    }
                    break;

                // Any curve segment means the shape cannot be a rectangle.
                case PathIterator.SEG_QUADTO:
                case PathIterator.SEG_CUBICTO:
                    notRectangle = true;
                    break;

                case PathIterator.SEG_CLOSE:
                    // A close before four corners have been gathered keeps the original shape.
                    notRectangle = lastPointIndex < 4;
                    break;
            }

            if (notRectangle) {
                return shape;
            }
        }

        // Fewer than four points cannot form a rectangle.
        if (lastPointIndex < 4) {
            return shape;
        }

        double xMin = vertices[0].getX();
        double yMin = vertices[0].getY();
        double width = 0;
        double height = 0;
        // Picks as the origin the corner that is not beyond the current minimum in both X and Y,
        // within 1e-7.
        for (int i = 0; i < 4; i++) {
            if ((vertices[i].getX() - xMin <= 1e-7) && (vertices[i].getY() - yMin <= 1e-7)) {
                xMin = vertices[i].getX();
                yMin = vertices[i].getY();
            }
        }
        // Because the edges are axis-aligned, one of the two edges meeting at corner 1 gives the
        // full width and the other gives the full height. Example: corners (0,0), (10,0), (10,5),
        // (0,5) give origin (0,0), width max(10,0)=10 and height max(0,5)=5.
        width = Math.max(Math.abs(vertices[1].getX() - vertices[0].getX()), Math.abs(vertices[1].getX() - vertices[2].getX()));
        height = Math.max(Math.abs(vertices[1].getY() - vertices[0].getY()), Math.abs(vertices[1].getY() - vertices[2].getY()));
        // The diagonals must be equal and every edge must be horizontal or vertical. Exact
        // comparisons mean a rotated rectangle stays a general path.
        boolean isRectangle = (PathGeometry.distance(vertices[0].getX(), vertices[0].getY(), vertices[2].getX(), vertices[2].getY()) == PathGeometry.distance(vertices[1].getX(), vertices[1].getY(), vertices[3].getX(), vertices[3].getY()))
                && ((vertices[0].getX() == vertices[1].getX() && vertices[1].getY() == vertices[2].getY() && vertices[2].getX() == vertices[3].getX() && vertices[3].getY() == vertices[0].getY())
                || (vertices[0].getY() == vertices[1].getY() && vertices[1].getX() == vertices[2].getX() && vertices[2].getY() == vertices[3].getY() && vertices[3].getX() == vertices[0].getX()));

        if (isRectangle) {
            return new Rectangle2D.Double(xMin, yMin, width, height);
        }

        return shape;
    }

    public static Shape transformAndSimplify(Shape shape, AffineTransform matrix) {
        // The transform is applied first, so the rectangle check sees the final coordinates.
        return simplifyToRectangle(matrix.createTransformedShape(shape));
    }

    public static Shape roundShapeBounds(Shape shape) {
        if (shape == null) {
            return null;
        }

        Shape rectangle = simplifyToRectangle(shape);
        if (rectangle instanceof Rectangle2D) {
            // Integer rectangles are returned as they are, with no rounding.
            if (rectangle instanceof Rectangle) {
                return rectangle;
            } else {
                Rectangle2D bounds = rectangle.getBounds2D();
                // The edges, not the sizes, are rounded to two decimals, and width and height are
                // measured between the rounded edges. Example: x 1.234 with width 2.0 gives left
                // 1.23, right 3.23 and width 2.0.
                float xMin = Math.round(bounds.getX() * 100.0) / 100.0f;
                float yMin = Math.round(bounds.getY() * 100.0) / 100.0f;
                float width = (Math.round((bounds.getX() + bounds.getWidth()) * 100.0) / 100.0f) - xMin;
                float height = (Math.round((bounds.getY() + bounds.getHeight()) * 100.0) / 100.0f) - yMin;
                return new Rectangle2D.Float(xMin, yMin, width, height);
            }
        } else {
            GraphicsPath path = GraphicsPath.fromObject(shape);
            // A non-rectangular shape is rebuilt from its points rounded to two decimals, keeping
            // the original segment types. An empty shape falls through and is returned unchanged.
            if (!shape.getPathIterator(null).isDone()) {
                final PointF[] pathPoints = path.getPoints();
                final byte[] pathSegmentTypes = path.getPointTypes();
                PointF[] roundedPathPoints = new PointF[pathPoints.length];
                for (int i = 0; i < pathPoints.length; i++) {
                    roundedPathPoints[i] = new PointF(Math.round(pathPoints[i].getX() * 100) / 100.0f, Math.round(pathPoints[i].getY() * 100) / 100.0f);
                }
                return new GraphicsPath(roundedPathPoints, pathSegmentTypes).getPathData();
            }
        }

        return shape;
    }

    public static boolean hasCurrentPoint(GraphicsPath path) {
        return path.getPathData().getPath().getCurrentPoint() != null;
    }

    public static Dictionary<String, String> getFontNamesExcluding(IDictionary<String, String> excludedDictionary) {
        Dictionary<String, String> result = new Dictionary<String, String>();
        // Each font is keyed and valued by its platform name. Fonts whose name cannot be read come
        // back as the empty string and are skipped, as are names found in excludedDictionary.
        Font[] allFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        for (Font f : allFonts) {
            String physicalFontName = getPhysicalFontName(f);
            if (!"".equals(physicalFontName)) {
                if (!excludedDictionary.containsKey(physicalFontName)) {
                    result.set_Item(physicalFontName, physicalFontName);
                }
            }
        }
        return result;
    }

    private static String getPhysicalFontName(Font font) {
        // Reads internal JDK font classes by reflection. FontUtilities.getFont2D is tried first,
        // then FontManager.getFont2D, and the private platName field of PhysicalFont is read from
        // the result.
        try {
            Object font2D = null;
            try {
                Class fontUtilities = Class.forName("sun.font.FontUtilities");
                Method getFont2D = fontUtilities.getDeclaredMethod("getFont2D", Font.class);

                font2D = getFont2D.invoke(null, font);
            } catch (Throwable e) {
                try {
                    Class fontManager = Class.forName("sun.font.FontManager");
                    Method getFont2D = fontManager.getDeclaredMethod("getFont2D", Font.class);

                    font2D = getFont2D.invoke(null, font);
                } catch (Throwable e2) {
                    // ignore
                }
            }

            Class physicalFont = Class.forName("sun.font.PhysicalFont");
            Field platName = physicalFont.getDeclaredField("platName");
            platName.setAccessible(true);

            // When neither lookup produced an object, the name is empty. A result that is not a
            // PhysicalFont makes Field.get throw, and the outer catch also turns that into the
            // empty string.
            if (font2D == null)
                return "";

            return (String) platName.get(font2D);
        } catch (Throwable e) {
            return "";
        }
    }
}
