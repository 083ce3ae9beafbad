/*
 * Static helpers shared by the drawing code. They convert values between numbered units by way of
 * inches, compare numbers within a tolerance, cache the screen and reference resolutions on first
 * use, build scale transforms for a Graphics page setup, blur pixels, gamma-correct packed
 * colours, and detect and round axis-aligned rectangular shapes. The reference resolution is read
 * once from a 1x1 bitmap and kept in static fields, and convertUnit, convertScale, scaleTransform
 * and createScaleTransform all use it. transformShape and normalizeShape both pass shapes through
 * simplifyRectangle before choosing what to return.
 */
package com.belvovio.metadata.internal.c.a.e.internal.graphics;

import com.belvovio.metadata.internal.shaded.drawing.core.internal.color.ClutBase;
import com.belvovio.metadata.internal.shaded.drawing.core.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.shaded.drawing.core.internal.rendering.Bitmap;
import com.belvovio.metadata.internal.awt.colors.Color2;
import com.belvovio.metadata.internal.shaded.drawing.core.internal.rendering.FloatPoint;
import com.belvovio.metadata.internal.shaded.drawing.core.internal.rendering.Graphics;
import com.belvovio.metadata.internal.shaded.drawing.core.internal.rendering.IntPoint;
import com.belvovio.metadata.internal.shaded.drawing.core.internal.rendering.PixelBitmap;
import com.belvovio.metadata.internal.shaded.drawing.core.internal.rendering.RectangleD;
import com.belvovio.metadata.internal.shaded.drawing.core.system.exceptions.ArgumentException;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class ColorSupport {
    /**
     * Reference horizontal and vertical resolution, filled together on the first call of
     * getUnitWidth or getUnitHeight; 0 means not read yet.
     */
    private static float dpiX = 0.0f;
    private static float dpiY = 0.0f;
    /**
     * Cached by getScreenResolution2; 0 means not yet computed.
     */
    private static int screenResolution = 0;
    /**
     * Cached by getScreenSize5; null means not yet computed.
     */
    private static Dimension screenSize = null;
    // 0 = not checked yet, 1 = display available, 2 = headless
    private static int headlessState;

    /**
     * Units 0, 1 and 2 scale with a resolution; convertUnits returns a value untouched only when
     * both units are among these and the two resolutions match.
     */
    public static boolean isDeviceUnit(int unit) {
        return unit == 1 || unit == 2 || unit == 0;
    }

    public static int compareFloats(float a, float b) {
        return compareWithTolerance(a, b, 0.03f);
    }

    public static int compareDoubles(double a, double b) {
        return compareWithTolerance(a, b, 0.005f);
    }

    /**
     * Differences strictly smaller than the tolerance count as equal; otherwise the result is the
     * sign of a - b. For example, with 0.03, comparing 1.02 with 1.0 gives 0, and comparing 1.05
     * with 1.0 gives 1.
     */
    public static int compareWithTolerance(double a, double b, float tolerance) {
        double d = a - b;
        return (Math.abs(d) < (double)tolerance) ? 0 : ((int)Math.signum(d));
    }

    public static int getScreenResolution2() {
        // Computed on the first call and reused afterwards; a headless environment gets 96 instead
        // of a toolkit query.
        if (screenResolution == 0) {
            screenResolution = isHeadless() ? 96 : Toolkit.getDefaultToolkit().getScreenResolution();
        }
        return screenResolution;
    }

    public static Dimension getScreenSize5() {
        // Headless environments get a fixed 800 by 600 size. The same cached Dimension object is
        // returned on every later call, so a caller that changes it changes the cache.
        if (screenSize == null) {
            screenSize = isHeadless() ? new Dimension(800, 600) : Toolkit.getDefaultToolkit().getScreenSize();
        }

        return screenSize;
    }

    public static boolean isHeadless() {
        // The environment is probed only once; later calls just read the stored state.
        if (headlessState == 0) {
            boolean headless = GraphicsEnvironment.isHeadless();
            if (!headless) {
                try {
                    // A failure while obtaining the toolkit is treated the same as a
                    // headless environment.
                    Toolkit.getDefaultToolkit();
                } catch (Error e) {
                    headless = true;
                }
            }
            headlessState = headless ? 2 : 1;
        }
        return headlessState > 1;
    }

    /**
     * Divides the value into inches by the source unit's per-inch factor, then multiplies by the
     * target unit's factor. Units 0, 1 and 2 use the given resolutions, 3 uses 72 per inch, 4 is
     * inches itself, 5 uses 300 and 6 uses 25.4. Example: 144 in unit 3 is 2 inches, which becomes
     * 192 in unit 2 at a target resolution of 96. An unknown unit on either side throws
     * ArgumentException.
     */
    public static double convertUnits(int fromUnit, int toUnit, double value, float fromDpi, float toDpi) {
        // A device unit paired with any other unit, or with a different resolution, still goes
        // through inches.
        if (isDeviceUnit(fromUnit) && isDeviceUnit(toUnit) && fromDpi == toDpi) {
            return value;
        }

        // first convert to inches, then from inches to the target unit
        double tempValue;
        switch (fromUnit) {
            case 0:
            case 2:
                tempValue = value / fromDpi;
                break;

            case 4:
                tempValue = value;
                break;

            case 3:
                tempValue = value / 72.0;
                break;

            case 5:
                tempValue = value / 300.0;
                break;

            case 1:
                tempValue = value / fromDpi;
                break;

            case 6:
                tempValue = value / 25.4f;
                break;
            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }

        double convertedValue;
        switch (toUnit) {
            case 0:
            case 2:
                convertedValue = tempValue * toDpi;
                break;

            case 4:
                convertedValue = tempValue;
                break;

            case 3:
                convertedValue = tempValue * 72.0;
                break;

            case 5:
                convertedValue = tempValue * 300.0;
                break;

            case 1:
                convertedValue = tempValue * toDpi;
                break;

            case 6:
                convertedValue = tempValue * 25.4f;
                break;
            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }

        return convertedValue;
    }

    /**
     * Uses the reference vertical resolution on both sides, so conversions among units 0, 1 and 2
     * return the value unchanged.
     */
    public static double convertUnit(int unitFrom, int unitTo, double value) {
        return convertUnits(unitFrom, unitTo, value, getUnitHeight(), getUnitHeight());
    }

    /**
     * Each of x, y, width and height is converted on its own with the same unit pair and then
     * narrowed to float.
     */
    public static RectangleD convertRectangle(int fromUnit, int toUnit, RectangleD rect) {
        return new RectangleD((float) convertUnit(fromUnit, toUnit, rect.getX()),
                              (float) convertUnit(fromUnit, toUnit, rect.getY()),
                              (float) convertUnit(fromUnit, toUnit, rect.getWidth()),
                              (float) convertUnit(fromUnit, toUnit, rect.getHeight()));
    }

    /**
     * Returns a scale factor rather than a converted length. With equal units the factor is value
     * divided by the reference vertical resolution, but it stays 1 when value equals that
     * resolution or the unit is 2. Between units 1 and 2, in either direction, it is 1. Otherwise
     * it is one source unit in inches times value; for example, from unit 3 with value 2 it is
     * 2/72, about 0.028.
     */
    public static float convertScale(int fromUnit, int toUnit, float value) {
        double sc = 1.0;
        if (fromUnit == toUnit) {
            if (value != getUnitHeight() && toUnit != 2) {
                sc = value / getUnitHeight();
            }
        }
        else if (!(fromUnit == 1 && toUnit == 2) && !(toUnit == 1 && fromUnit == 2)) {
            sc = convertUnit(fromUnit, 4, sc) * value;
        }
        return (float) sc;
    }

    public static float getUnitWidth() {
        // Both resolutions are read together from a throwaway 1x1 bitmap, so whichever getter runs
        // first fills both fields.
        if (dpiX == 0.0F) {
            Graphics graphics = Graphics.fromImage(new PixelBitmap(1, 1));
            dpiX = graphics.getDpiX();
            dpiY = graphics.getDpiY();
        }

        return dpiX;
    }

    public static float getUnitHeight() {
        // Same lazy fill as getUnitWidth, which lets either getter be called first.
        if (dpiY == 0.0F) {
            Graphics graphics = Graphics.fromImage(new PixelBitmap(1, 1));
            dpiX = graphics.getDpiX();
            dpiY = graphics.getDpiY();
        }

        return dpiY;
    }

    /**
     * For any unit except 1, scale is converted to unit 2 at the reference resolution. If that
     * factor differs from 1 by more than the smallest float step, a uniform scale is built and
     * matr is concatenated onto it, so points pass through matr first and are then scaled. In
     * every other case matr itself is returned, not a copy.
     */
    public static AffineTransform scaleTransform(AffineTransform matr, int unit, float scale) {
        AffineTransform trF = null;
        if (unit != 1) {
            double convert = convertUnit(unit, 2, scale);
            if (Math.abs(convert - 1.0D) > 1.401298464324817E-45D) {
                trF = AffineTransform.getScaleInstance(convert, convert);
            }
        }

        if (trF != null) {
            // Only the new scale transform is modified here; matr is left as it was.
            trF.concatenate(matr);
        } else {
            trF = matr;
        }

        return trF;
    }

    // Averages every pixel with its four neighbours and blends that average with the original pixel.
    public static PixelBitmap blurImage(PixelBitmap src) {
        PixelBitmap result = null;
        // The bitmap that receives the blurred pixels is either redrawn into a new bitmap of the
        // fixed format number, when the source format needs conversion, or a deep clone of the
        // source.
        if (Bitmap.requiresConversion(src.getPixelFormat())) {
            result = new PixelBitmap(src.getWidth(), src.getHeight(), 2498570);
            Graphics graphics = Graphics.fromImage(result);
            graphics.drawImage(src, new IntPoint(0, 0));
        } else {
            result = (PixelBitmap)src.deepClone();
        }

        // Every pixel's alpha, red, green and blue are snapshotted first, so the second pass reads
        // only source values and never a neighbour that has already been blurred.
        int[][][] channels = new int[src.getWidth()][src.getHeight()][4];

        int x;
        int y;
        Color2 color;
        for(x = 0; x < src.getWidth(); ++x) {
            for(y = 0; y < src.getHeight(); ++y) {
                color = src.getPixel(x, y);
                byte alphaByte = color.getA();
                int alpha = alphaByte & 255;
                byte redByte = color.getR();
                int red = redByte & 255;
                byte channelByte = color.getG();
                int green = channelByte & 255;
                channelByte = color.getB();
                int blue = channelByte & 255;
                channels[x][y][0] = alpha;
                channels[x][y][1] = red;
                channels[x][y][2] = green;
                channels[x][y][3] = blue;
            }
        }

        for(x = 0; x < src.getWidth(); ++x) {
            for(y = 0; y < src.getHeight(); ++y) {
                int sumA = 0;
                int sumR = 0;
                int sumG = 0;
                int sumB = 0;
                int prevX = 0;
                int nextX = 0;
                int prevY = 0;
                long nextY = 0L;
                sumA += channels[x][y][0];
                sumR += channels[x][y][1];
                sumG += channels[x][y][2];
                sumB += channels[x][y][3];
                // Neighbour indices are clamped to the image, so on an edge the centre pixel
                // stands in for the missing neighbour and is counted twice.
                prevX = Math.max(0, x - 1);
                nextX = Math.min(src.getWidth() - 1, x + 1);
                prevY = Math.max(0, y - 1);
                nextY = Math.min((long)(src.getHeight() - 1), (long)(y + 1));
                sumA += channels[prevX][y][0];
                sumR += channels[prevX][y][1];
                sumG += channels[prevX][y][2];
                sumB += channels[prevX][y][3];
                sumA += channels[x][(int)nextY][0];
                sumR += channels[x][(int)nextY][1];
                sumG += channels[x][(int)nextY][2];
                sumB += channels[x][(int)nextY][3];
                sumA += channels[x][prevY][0];
                sumR += channels[x][prevY][1];
                sumG += channels[x][prevY][2];
                sumB += channels[x][prevY][3];
                sumA += channels[nextX][y][0];
                sumR += channels[nextX][y][1];
                sumG += channels[nextX][y][2];
                sumB += channels[nextX][y][3];
                // Averages the five samples with integer division, then averages that again with
                // the centre. Example: a centre of 100 with four neighbours of 0 gives 100/5 = 20,
                // then (20 + 100)/2 = 60.
                sumA /= 5;
                sumR /= 5;
                sumG /= 5;
                sumB /= 5;
                sumA += channels[x][y][0];
                sumA /= 2;
                sumR += channels[x][y][1];
                sumR /= 2;
                sumG += channels[x][y][2];
                sumG /= 2;
                sumB += channels[x][y][3];
                sumB /= 2;
                result.setPixel(x, y, Color2.fromArgb(sumA, sumR, sumG, sumB));
            }
        }

        return result;
    }

    /**
     * Maps a channel from 0..255 to 0..1, raises it to gamma and scales it back with rounding.
     * Example: 128 with gamma 2.2 gives about 0.2195 * 255 = 55.98, which rounds to 56; for a
     * positive gamma, 0 and 255 map to themselves.
     */
    public static int gammaCorrectChannel(byte ch, double gamma) {
        int value = ch & 255;
        double normalized = (double)value / 255.0D;
        double corrected = Math.pow(normalized, gamma);
        double scaled = 255.0D * corrected;
        long rounded = Math.round(scaled);
        return (int)(rounded & 255L);
    }

    public static int applyDefaultGamma(int col) {
        return applyGamma(col, -1.0D);
    }

    // a gamma of -1 selects the default gamma of 2.2
    public static int applyGamma(int col, double gamma) {
        double effectiveGamma = gamma == -1.0D?2.2D:gamma;
        // All four channels, alpha included, are unpacked from the ARGB int and corrected with the
        // same gamma before being packed back in the same order.
        byte alpha = (byte)(col >> 24 & 255);
        byte red = (byte)(col >> 16 & 255);
        byte green = (byte)(col >> 8 & 255);
        byte blue = (byte)(col >> 0 & 255);
        int correctedAlpha = gammaCorrectChannel(alpha, effectiveGamma);
        int correctedRed = gammaCorrectChannel(red, effectiveGamma);
        int correctedGreen = gammaCorrectChannel(green, effectiveGamma);
        int correctedBlue = gammaCorrectChannel(blue, effectiveGamma);
        return correctedAlpha << 24 | correctedRed << 16 | correctedGreen << 8 | correctedBlue;
    }

    /**
     * Starts from one page unit converted to unit 1 at the reference resolution, multiplied by the
     * page scale unless the page unit is 1. For non-device page units, each axis is further
     * multiplied by the graphics resolution over the reference resolution. Example: page unit 4,
     * page scale 1, a reference of 96 and a graphics resolution of 192 give 96 and then 192 on
     * both axes.
     */
    public static AffineTransform createScaleTransform(Graphics graphics) {
        float scale = (float)convertUnit(graphics.getPageUnit(), 1, 1.0D);
        if (graphics.getPageUnit() != 1) {
            scale *= graphics.getPageScale();
        }

        float scaleX = scale;
        float scaleY = scale;
        if (!isDeviceUnit(graphics.getPageUnit())) {
            if (graphics.getDpiX() != getUnitWidth() || graphics.getDpiY() != getUnitHeight()) {
                scaleX *= graphics.getDpiX() / getUnitWidth();
                scaleY *= graphics.getDpiY() / getUnitHeight();
            }
        }

        return AffineTransform.getScaleInstance((double)scaleX, (double)scaleY);
    }

    // Returns a Rectangle2D when the shape is a closed axis-aligned four-point polygon, else the shape itself.
    public static Shape simplifyRectangle(Shape gp) {
        if (gp == null) {
            return null;
        } else {
            // Holds the first four move or line points. Later points are compared with points[0],
            // because count stops growing at 4, so a trailing point that returns to the start is
            // accepted.
            Point2D.Double[] points = new Point2D.Double[4];
            int count = 0;
            boolean notRectangle = false;
            PathIterator iterator = gp.getPathIterator((AffineTransform)null);
            if (iterator.isDone()) {
                return gp;
            } else {
                while(!iterator.isDone()) {
                    double[] coords = new double[6];
                    byte segmentType = (byte)iterator.currentSegment(coords);
                    // Segment types follow PathIterator: 0 move, 1 line, 2 quadratic, 3 cubic, 4
                    // close. Any curve rejects the shape, and so does a close that comes before
                    // four points.
                    switch(segmentType) {
                        case 0:
                        case 1:
                            if (count < 4) {
                                points[count] = new Point2D.Double(coords[0], coords[1]);
                                ++count;
                            } else {
                                Point2D.Double point = new Point2D.Double(coords[0], coords[1]);
                                if (!point.equals(points[count % points.length])) {
                                    notRectangle = true;
                                }
                            }
                            break;
                        case 2:
                        case 3:
                            notRectangle = true;
                            break;
                        case 4:
                            if (count < 4) {
                                notRectangle = true;
                            }
                    }

                    if (notRectangle) {
                        return gp;
                    }

                    iterator.next();
                }

                // Paths with fewer than four points are returned unchanged.
                if (count < 4) {
                    return gp;
                }

                double minX = points[0].getX();
                double minY = points[0].getY();
                double width = 0.0D;
                double height = 0.0D;
                int index = 0;

                // Keeps the point whose x and y are both no greater than the current minimum,
                // within 1e-7. For an axis-aligned rectangle this ends at the corner with the
                // smallest x and y.
                for(index = 0; index < points.length; ++index) {
                    if (points[index].getX() - minX <= 1.0E-7D && points[index].getY() - minY <= 1.0E-7D) {
                        minX = points[index].getX();
                        minY = points[index].getY();
                    }
                }

                // One of the two edges meeting at points[1] is vertical and the other horizontal,
                // so the larger difference is the edge length. Example: (0,0), (0,5), (3,5), (3,0)
                // give width max(0, 3) = 3, height max(5, 0) = 5 and corner (0, 0).
                width = Math.max(Math.abs(points[1].getX() - points[0].getX()), Math.abs(points[1].getX() - points[2].getX()));
                height = Math.max(Math.abs(points[1].getY() - points[0].getY()), Math.abs(points[1].getY() - points[2].getY()));
                // Accepted only when both diagonals compare exactly equal and every edge is
                // horizontal or vertical.
                if (ClutBase.distance(points[0].getX(), points[0].getY(), points[2].getX(), points[2].getY()) == ClutBase.distance(points[1].getX(), points[1].getY(), points[3].getX(), points[3].getY())
                        && ((points[0].getX() == points[1].getX() && points[1].getY() == points[2].getY() && points[2].getX() == points[3].getX() && points[3].getY() == points[0].getY())
                        || (points[0].getY() == points[1].getY() && points[1].getX() == points[2].getX() && points[2].getY() == points[3].getY() && points[3].getX() == points[0].getX()))) {
                    return new Rectangle2D.Double(minX, minY, width, height);
                } else {
                    return gp;
                }
            }
        }
    }

    /**
     * Applies transf first, so a result whose corners stay axis-aligned can come back as a
     * Rectangle2D rather than a general path.
     */
    public static Shape transformShape(Shape gp, AffineTransform transf) {
        Shape transformed = transf.createTransformedShape(gp);
        return simplifyRectangle(transformed);
    }

    // Rounds the coordinates of the shape to two decimal places.
    public static Shape normalizeShape(Shape src) {
        if (src == null) {
            return null;
        } else {
            Shape simplified = simplifyRectangle(src);
            if (simplified instanceof Rectangle2D) {
                // Integer rectangles already lie on whole coordinates and are returned as they
                // are.
                if (simplified instanceof Rectangle) {
                    return simplified;
                } else {
                    Rectangle2D bounds = simplified.getBounds2D();
                    // The left and right edges are rounded separately and the width is taken from
                    // their difference, so both edges land on hundredths. Example: x 1.234 with
                    // width 2.0 gives x 1.23, a right edge of 3.234 rounded to 3.23, and a width
                    // of about 2.0.
                    float x = Math.round(bounds.getX() * 1.0D * 100.0D) / 100.0F;
                    float y = Math.round(bounds.getY() * 1.0D * 100.0D) / 100.0F;
                    float edge = Math.round((bounds.getX() + bounds.getWidth()) * 1.0D * 100.0D) / 100.0F;
                    float width = edge - x;
                    edge = Math.round((bounds.getY() + bounds.getHeight()) * 1.0D * 100.0D) / 100.0F;
                    float height = edge - y;
                    return new java.awt.geom.Rectangle2D.Float(x, y, width, height);
                }
            } else {
                GraphicsPath path = GraphicsPath.fromShape(src);
                // An empty path returns the original shape. Otherwise every point is rounded to
                // two decimals while the segment types are kept, so curves keep their structure.
                if (!src.getPathIterator((AffineTransform)null).isDone()) {
                    FloatPoint[] points = path.getPoints();
                    byte[] types = path.getPointTypes();
                    FloatPoint[] rounded = new FloatPoint[points.length];

                    for(int index = 0; index < points.length; ++index) {
                        rounded[index] = new FloatPoint(Math.round(points[index].getX() * 1.0F * 100.0F) / 100.0F, Math.round(points[index].getY() * 1.0F * 100.0F) / 100.0F);
                    }

                    GraphicsPath roundedPath = new GraphicsPath(rounded, types);
                    return roundedPath.getPath();
                } else {
                    return src;
                }
            }
        }
    }
}
