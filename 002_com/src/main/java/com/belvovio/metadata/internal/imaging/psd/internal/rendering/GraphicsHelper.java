/*
 * Shared rendering helpers: conversion between page units, tolerant number comparison, and screen
 * facts cached on first use (headless state, screen size, and DPI read from a 1x1 raster
 * renderer). It also simplifies transforms and shapes and does per-pixel raster smoothing and
 * gamma correction. The cached vertical DPI feeds convertUnitValue, which the unit-based methods
 * here and FontHelper rely on. The first conversion therefore creates a renderer.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.rendering;

import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.core.imaging.psd.internal.paths.CurveUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Color2;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ImageBase;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Point3;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RasterImage;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Renderer;

import java.awt.AWTError;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class GraphicsHelper {
    /**
     * 0 until isHeadless first runs; then 1 means a usable display and 2 means headless.
     */
    private static int headlessStatus;
    /**
     * 0 means not yet read; either DPI getter fills both fields together.
     */
    private static float pixelWidth;
    private static float pixelHeight;
    /**
     * Set to 96 by the static block and not changed by any method here.
     */
    private static int defaultDpi;
    /**
     * Filled by getScreenSize3 on first call and reused afterwards.
     */
    private static Dimension screenSize;

    /**
     * Units 0, 1 and 2 are scaled by DPI in convertUnits, not by a fixed count per inch.
     */
    public static boolean isDisplayUnit(final int unit) {
        return unit == 1 || unit == 2 || unit == 0;
    }

    public static int compareFloats(final float left, final float right) {
        return compareDoublesWithTolerance(left, right, 0.03f);
    }

    public static int compareDoubles(final double left, final double right) {
        return compareDoublesWithTolerance(left, right, 0.005f);
    }

    /**
     * Returns 0 when the values differ by less than delta, and otherwise the sign of left - right.
     * Example: with the 0.03 tolerance, 1.00 against 1.02 gives 0, but 1.00 against 1.04 gives -1.
     */
    public static int compareDoublesWithTolerance(final double left, final double right, final float delta) {
        final double diff = left - right;
        return (Math.abs(diff) < delta) ? 0 : ((int)Math.signum(diff));
    }

    public static int getDefaultDpi() {
        return defaultDpi;
    }

    /**
     * When headless, 800x600 is cached instead of asking the AWT toolkit.
     */
    public static Dimension getScreenSize3() {
        if (screenSize == null) {
            screenSize = (isHeadless() ? new Dimension(800, 600) : Toolkit.getDefaultToolkit().getScreenSize());
        }
        return screenSize;
    }

    /**
     * Besides GraphicsEnvironment.isHeadless, failing to load the default Toolkit counts as
     * headless. That failure can be a HeadlessException, any other exception or an AWTError. The
     * answer is cached after the first call.
     */
    public static boolean isHeadless() {
        if (headlessStatus == 0) {
            boolean headless = GraphicsEnvironment.isHeadless();
            if (!headless) {
                try {
                    Toolkit.getDefaultToolkit();
                } catch (HeadlessException exc) {
                    headless = true;
                } catch (Exception exc2) {
                    headless = true;
                } catch (AWTError e) {
                    headless = true;
                }
            }
            headlessStatus = (headless ? 2 : 1);
        }
        return headlessStatus > 1;
    }

    /**
     * Converts through inches. Units 0, 1 and 2 divide by the source DPI, 4 is inches, 3 is 1/72,
     * 5 is 1/300 and 6 is 1/25.4 inch; the target side multiplies back out. Two display units at
     * equal DPI return the value unchanged, and an unknown unit code throws InvalidValueException.
     * Example: 10 in unit 6 to unit 3 is 10 / 25.4 * 72, about 28.35.
     */
    public static double convertUnits(final int from, final int to, final double value, final float dpiFrom, final float dpiTo) {
        if (isDisplayUnit(from) && isDisplayUnit(to) && dpiFrom == dpiTo) {
            return value;
        }
        double inches = 0.0;
        switch (from) {
            case 0:
            case 2: {
                inches = value / dpiFrom;
                break;
            }
            case 1: {
                inches = value / dpiFrom;
                break;
            }
            case 4: {
                inches = value;
                break;
            }
            case 3: {
                inches = value / 72.0;
                break;
            }
            case 5: {
                inches = value / 300.0;
                break;
            }
            case 6: {
                inches = value / 25.399999618530273;
                break;
            }
            default: {
                throw new InvalidValueException("Invalid GraphicsUnit");
            }
        }
        double result = 0.0;
        switch (to) {
            case 0:
            case 2: {
                result = inches * dpiTo;
                break;
            }
            case 1: {
                result = inches * dpiTo;
                break;
            }
            case 4: {
                result = inches;
                break;
            }
            case 3: {
                result = inches * 72.0;
                break;
            }
            case 5: {
                result = inches * 300.0;
                break;
            }
            case 6: {
                result = inches * 25.399999618530273;
                break;
            }
            default: {
                throw new InvalidValueException("Invalid GraphicsUnit");
            }
        }
        return result;
    }

    /**
     * Both sides use the cached screen DPI, so pixel values convert at that resolution and not at
     * any particular renderer's.
     */
    public static double convertUnitValue(final int from, final int to, final double value) {
        return convertUnits(from, to, value, getPixelHeight(), getPixelHeight());
    }

    /**
     * x, y, width and height are each converted on their own by the same factor, with no offset.
     */
    public static RectangleF convertRectangle(final int from, final int to, final RectangleF rect) {
        return new RectangleF((float)convertUnitValue(from, to,  rect.getX()), (float)convertUnitValue(from, to, rect.getY()), (float)convertUnitValue(from, to, rect.getWidth()), (float)convertUnitValue(from, to,  rect.getHeight()));
    }

    /**
     * Three cases. If the units are equal, the target is not 2 and the value differs from the
     * screen DPI, it returns value / DPI. If the units differ, except between 1 and 2 either way,
     * it returns the inch size of one source unit times the value. Anything else returns 1.
     * Example: from 3 to 4 with 36 gives (1 / 72) * 36 = 0.5.
     */
    public static float convertFloat(final int from, final int to, final float value) {
        double result = 1.0;
        if (from == to && value != getPixelHeight() && to != 2) {
            result = value / getPixelHeight();
        } else if ((from != to) && (from != 1 || to != 2) && (to != 1 || from != 2)) {
            result = convertUnitValue(from, 4, result) * value;
        }
        return (float) result;
    }

    public static float getPixelWidth() {
        if (pixelWidth == 0.0f) {
            // A throwaway 1x1 raster supplies the DPI the platform reports for a renderer.
            final Renderer canvas = Renderer.create(new RasterImage(1, 1));
            pixelWidth = canvas.getDpiX();
            pixelHeight = canvas.getDpiY();
        }
        return pixelWidth;
    }

    /**
     * Uses the same lazy fill as getPixelWidth, checked on pixelHeight; this value is the DPI
     * behind every convertUnitValue call.
     */
    public static float getPixelHeight() {
        if (pixelHeight == 0.0f) {
            final Renderer canvas = Renderer.create(new RasterImage(1, 1));
            pixelWidth = canvas.getDpiX();
            pixelHeight = canvas.getDpiY();
        }
        return pixelHeight;
    }

    /**
     * Builds a uniform scale equal to dpiFactor converted from units to unit 2 and concatenates
     * input onto it, so points pass through input first and are then scaled. For units 1, or a
     * scale within the smallest positive float of 1, input itself is returned. Example: units 4
     * and dpiFactor 1 at 96 DPI gives a scale of 96.
     */
    public static AffineTransform scaleTransform(final AffineTransform input, final int units, final float dpiFactor) {
        AffineTransform result = null;
        if (units != 1) {
            final double linearScale = convertUnitValue(units, 2, dpiFactor);
            if (Math.abs(linearScale - 1.0) > 1.401298464324817E-45) {
                result = AffineTransform.getScaleInstance(linearScale, linearScale);
            }
        }
        if (result != null) {
            result.concatenate(input);
        }
        else {
            result = input;
        }
        return result;
    }

    // Blends each pixel with the mean of itself and its four neighbours.
    public static RasterImage smoothRaster(final RasterImage src) {
        // Sources with an alpha flag are drawn onto a new raster in a fixed pixel format; other
        // sources are deep-cloned. Every pixel is overwritten later, so the copy supplies only
        // size and format.
        RasterImage result = null;
        if (ImageBase.hasAlphaFlag(src.getPixelFormat())) {
            result = new RasterImage(src.getWidth(), src.getHeight(), 2498570);
            Renderer.create(result).drawImage(src, new Point3(0, 0));
        }
        else {
            result = (RasterImage)src.deepClone();
        }
        final int x = src.getWidth();
        final int y = src.getHeight();
        // All channels are read once into the array, costing width * height * 4 ints, so the five
        // samples per pixel need no further getPixel calls.
        final int[][][] cache = new int[x][y][4];
        for (int i = 0; i < x; ++i) {
            for (int j = 0; j < y; ++j) {
                final Color2 pixel = src.getPixel(i, j);
                cache[i][j][0] = (pixel.getR() & 0xFF);
                cache[i][j][1] = (pixel.getG() & 0xFF);
                cache[i][j][2] = (pixel.getB() & 0xFF);
                cache[i][j][3] = (pixel.getA() & 0xFF);
            }
        }
        for (int k = 0; k < x; ++k) {
            for (int l = 0; l < y; ++l) {
                int r = 0;
                int g = 0;
                int b = 0;
                int a = 0;
                r += cache[k][l][0];
                g += cache[k][l][1];
                b += cache[k][l][2];
                a += cache[k][l][3];
                // At an edge, the missing neighbour is clamped to the pixel itself, so a corner
                // counts itself three times. Example: red 100 with four neighbours of 0 gives 100
                // / 5 = 20, then (20 + 100) / 2 = 60, with integer truncation.
                final int min_b = Math.max(0, k - 1);
                final int max_b = Math.min(x - 1, k + 1);
                final int min_a = Math.max(0, l - 1);
                final int max_a = Math.min(y - 1, l + 1);
                r += cache[min_b][l][0];
                g += cache[min_b][l][1];
                b += cache[min_b][l][2];
                a += cache[min_b][l][3];
                r += cache[k][max_a][0];
                g += cache[k][max_a][1];
                b += cache[k][max_a][2];
                a += cache[k][max_a][3];
                r += cache[k][min_a][0];
                g += cache[k][min_a][1];
                b += cache[k][min_a][2];
                a += cache[k][min_a][3];
                r += cache[max_b][l][0];
                g += cache[max_b][l][1];
                b += cache[max_b][l][2];
                a += cache[max_b][l][3];
                r /= 5;
                g /= 5;
                b /= 5;
                a /= 5;
                r += cache[k][l][0];
                g += cache[k][l][1];
                b += cache[k][l][2];
                a += cache[k][l][3];
                r /= 2;
                g /= 2;
                b /= 2;
                a /= 2;
                result.setPixel(k, l, Color2.fromRgba(r, g, b, a));
            }
        }
        return result;
    }

    /**
     * Scales the unsigned byte to 0..1, raises it to gamma and rescales to 0..255, keeping the low
     * 8 bits of the rounded result. Example: 128 with gamma 2.2 gives 56.
     */
    public static int gammaCorrectChannel(final byte value, final double gamma) {
        final double v = (double)(value & 0xFF) / 255.0;
        return (int)((long)Math.round(255.0 * Math.pow(v, gamma)) & 0xFFL);
    }

    public static int applyDefaultGamma(final int argb) {
        return gammaCorrectArgb(argb, -1.0);
    }

    /**
     * A gamma of -1 selects 2.2. All four bytes, including the low one held in a, are corrected
     * the same way and put back in their original positions.
     */
    public static int gammaCorrectArgb(final int argb, double gamma) {
        if (gamma == -1.0) {
            gamma = 2.2;
        }
        final int r = gammaCorrectChannel((byte)(argb >> 24 & 0xFF), gamma);
        final int g = gammaCorrectChannel((byte)(argb >> 16 & 0xFF), gamma);
        final int b = gammaCorrectChannel((byte)(argb >> 8 & 0xFF), gamma);
        final int a = gammaCorrectChannel((byte)(argb >> 0 & 0xFF), gamma);
        return a | b << 8 | g << 16 | r << 24;
    }

    /**
     * The scale is the size of one page unit in unit 1 at the cached DPI, times the page scale
     * unless the page unit is 1. For non-display page units, each axis is then stretched by the
     * canvas DPI over the cached DPI when they differ. Example: page unit 3, scale 1 and DPI 96
     * everywhere gives 96 / 72 = 1.333.
     */
    public static AffineTransform createScaleTransform(final Renderer canvas) {
        float scale = (float)convertUnitValue(canvas.getPageUnit(), 1, 1.0);
        if (canvas.getPageUnit() != 1) {
            scale *= canvas.getPageScale();
        }
        float scaleX = scale;
        float scaleY = scale;
        if (!isDisplayUnit(canvas.getPageUnit()) && (canvas.getDpiX() != getPixelWidth() || canvas.getDpiY() != getPixelHeight())) {
            scaleX *= canvas.getDpiX() / getPixelWidth();
            scaleY *= canvas.getDpiY() / getPixelHeight();
        }
        return AffineTransform.getScaleInstance(scaleX, scaleY);
    }

    // Replaces a closed four-point polygon with equal diagonals and an axis-aligned first edge by a Rectangle2D.
    public static Shape simplifyRectangle(final Shape shape) {
        if (shape == null) {
            return null;
        }
        final Point2D.Double[] points = new Point2D.Double[4];
        int index = 0;
        boolean curve = false;
        final PathIterator iter = shape.getPathIterator(null);
        if (iter.isDone()) {
            return shape;
        }
        // Keeps the first four move or line points. Any later one must repeat the point at index
        // mod 4, so a fifth point equal to the first is allowed. A close before four points, or
        // any quad or cubic segment, returns the shape unchanged.
        while (!iter.isDone()) {
            final double[] tmp = new double[6];
            switch (iter.currentSegment(tmp)) {
                case 0:
                case 1: {
                    if (index >= 4) {
                        final Point2D.Double pos = new Point2D.Double(tmp[0], tmp[1]);
                        if (!pos.equals(points[index % points.length])) {
                            curve = true;
                            break;
                        }
                        break;
                    }
                    else {
                        points[index] = new Point2D.Double(tmp[0], tmp[1]);
                        ++index;
                        break;
                    }
                }
                case 4: {
                    if (index < 4) {
                        curve = true;
                        break;
                    }
                    break;
                }
                case 2:
                case 3: {
                    curve = true;
                    break;
                }
            }
            if (curve) {
                return shape;
            }
            iter.next();
        }
        if (index < 4) {
            return shape;
        }
        double x = points[0].getX();
        double y = points[0].getY();
        double w = 0.0;
        double h = 0.0;
        // For an axis-aligned rectangle, this loop ends on the corner with the smallest x and y.
        // Width and height are the largest spans from the second point to its neighbours.
        for (int i = 0; i < 4; ++i) {
            if (points[i].getX() - x <= 1.0E-7 && points[i].getY() - y <= 1.0E-7) {
                x = points[i].getX();
                y = points[i].getY();
            }
        }
        w = Math.max(Math.abs(points[1].getX() - points[0].getX()), Math.abs(points[1].getX() - points[2].getX()));
        h = Math.max(Math.abs(points[1].getY() - points[0].getY()), Math.abs(points[1].getY() - points[2].getY()));
        // Diagonal lengths must be exactly equal. The next check then requires edges that
        // alternate vertical and horizontal, starting with either.
        if (CurveUtil.distance(points[0].getX(), points[0].getY(), points[2].getX(), points[2].getY()) != CurveUtil.distance(points[1].getX(), points[1].getY(), points[3].getX(), points[3].getY())) {
            return shape;
        }
        if (!((points[0].getX() == points[1].getX() && points[1].getY() == points[2].getY() && points[2].getX() == points[3].getX() && points[3].getY() == points[0].getY())
                || (points[0].getY() == points[1].getY() && points[1].getX() == points[2].getX() && points[2].getY() == points[3].getY() && points[3].getX() == points[0].getX()))) {
            return shape;
        }
        return new Rectangle2D.Double(x, y, w, h);
    }

    /**
     * The transform is applied first, so only transforms that keep the outline axis-aligned, such
     * as scaling and translation, can yield a Rectangle2D.
     */
    public static Shape simplifyTransformed(final Shape input, final AffineTransform transform) {
        final Shape transformed = transform.createTransformedShape(input);
        return simplifyRectangle(transformed);
    }

    /**
     * Rounds coordinates to two decimals. For rectangles, both edges are rounded and the size is
     * recomputed from them; integer Rectangles are returned as they are. Other shapes get every
     * PsdPath point rounded and keep their point types. Example: x 1.234 with width 2.0 gives x
     * 1.23, right edge 3.23 and width 2.0.
     */
    public static Shape snapShapeToGrid(final Shape shape) {
        if (shape == null) {
            return null;
        }
        final Shape simplified = simplifyRectangle(shape);
        if (simplified instanceof Rectangle2D) {
            if (simplified instanceof Rectangle) {
                return simplified;
            }
            final Rectangle2D rect = simplified.getBounds2D();
            final float x = Math.round(rect.getX() * 100.0) / 100.0f;
            final float y = Math.round(rect.getY() * 100.0) / 100.0f;
            final float w = Math.round((rect.getX() + rect.getWidth()) * 100.0) / 100.0f - x;
            final float h = Math.round((rect.getY() + rect.getHeight()) * 100.0) / 100.0f - y;
            return new Rectangle2D.Float(x, y, w, h);
        }
        else {
            PsdPath path = PsdPath.fromShape(shape);
            PathIterator iter = shape.getPathIterator(null);
            if (iter.isDone()) {
                return shape;
            }
            final PointF[] points = path.getPoints();
            final byte[] types = path.getPointTypes();
            final PointF[] newPoints = new PointF[points.length];
            for (int i = 0; i < points.length; ++i) {
                newPoints[i] = new PointF(Math.round(points[i].getX() * 100.0f) / 100.0f, Math.round(points[i].getY() * 100.0f) / 100.0f);
            }
            path = new PsdPath(newPoints, types);
            return path.getInnerPath();
        }
    }

    static {
        // Zero DPI values tell the lazy getters that nothing has been read yet.
        GraphicsHelper.pixelWidth = 0.0f;
        GraphicsHelper.pixelHeight = 0.0f;
        GraphicsHelper.defaultDpi = 96;
        GraphicsHelper.screenSize = null;
    }
}
