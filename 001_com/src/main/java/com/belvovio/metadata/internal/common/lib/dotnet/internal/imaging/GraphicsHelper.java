/*
 * Static helpers for graphics-unit arithmetic, tolerant float comparison and rounding, screen
 * probing, transform scaling and bitmap smoothing. Unit codes 0–6 are converted by dividing into a
 * common intermediate value and multiplying out by the destination's factor; codes 0–2 use
 * getResolutionY, and the others use fixed constants or the DPI-based unitScales table. Screen DPI
 * and headless state are probed lazily and cached in static fields. The static initializer builds
 * unitScales from getScreenDpi when the class loads, so the headless probe already runs at that
 * point. Resolution values are read lazily from a graphics context and reused by the conversion
 * methods.
 */
package com.belvovio.metadata.internal.common.lib.dotnet.internal.imaging;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.ImageBase;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.IntPoint;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.GraphicsContext;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.RasterBitmap;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.SizeF2;
import com.belvovio.metadata.internal.common.lib.dotnet.system.exceptions.ArgumentException;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;

public class GraphicsHelper
{
    /**
     * Per-unit multipliers indexed by unit code 0–6, filled once by the static initializer; codes
     * 0–2 hold 1.0 and the rest derive from the DPI, so at 96 DPI index 3 is 96 / 72 ≈ 1.333 and
     * index 4 is 96.
     */
    private static final double[] unitScales;
    // 0 = not checked yet, 1 = display available, 2 = headless
    private static int headlessState;
    /**
     * Cached resolution values; 0 means not yet read, and both getters refill the pair while their
     * own field is still 0.
     */
    private static float resolutionX;
    private static float resolutionY;
    
    /**
     * Codes 0, 1 and 2 are the ones the converters scale by getResolutionY rather than a fixed
     * divisor.
     */
    public static boolean isScreenUnit(final int unit) {
        return unit == 1 || unit == 2 || unit == 0;
    }
    
    /**
     * The float overload uses the wider tolerance 0.03, so compare(1.02f, 1.0f) is 0 while
     * compare(1.04f, 1.0f) is 1.
     */
    public static int compare(final float x, final float y) {
        return compare(x, (double)y, 0.03f);
    }
    
    public static int compare(final double x, final double y) {
        return compare(x, y, 0.005f);
    }
    
    /**
     * Returns 0 when the difference is strictly inside the tolerance, otherwise -1 or 1 from its
     * sign; a NaN difference fails the check, and signum's NaN casts to 0.
     */
    public static int compare(final double x, final double y, final float tolerance) {
        final double d = x - y;
        return (Math.abs(d) < tolerance) ? 0 : ((int)Math.signum(d));
    }
    
    /**
     * Defaults to 8 decimal digits before narrowing to float.
     */
    public static float round(final double x) {
        return round(x, 8);
    }
    
    public static float round(double x, final int digits) {
        // Rounds only for 1 to 8 digits and magnitudes below 10^7, which keeps x * 10^digits well
        // inside long range for Math.round; otherwise x is just cast. Example: round(1.23456, 2)
        // goes 123.456 → 123 → 1.23, then to the nearest float.
        if (digits > 0 && digits <= 8 && Math.abs(x) < 10000000.0) {
            final long power = (long)Math.pow(10.0, digits);
            x = Math.round(x * power) / (double)power;
        }
        return (float)x;
    }
    
    public static int getScreenDpi() {
        // Headless environments get a fixed 96 DPI instead of a toolkit query.
        return isHeadless() ? 96 : Toolkit.getDefaultToolkit().getScreenResolution();
    }
    
    public static Dimension getScreenSize3() {
        // Headless environments get a fixed 800 x 600 size.
        return isHeadless() ? new Dimension(800, 600) : Toolkit.getDefaultToolkit().getScreenSize();
    }
    
    public static boolean isHeadless() {
        // The probe runs once; headlessState then holds 1 or 2 for later calls.
        if (GraphicsHelper.headlessState == 0) {
            boolean headless = GraphicsEnvironment.isHeadless();
            if (!headless) {
                // Even when AWT reports a display, getting the default toolkit can throw an Error,
                // and that outcome is also recorded as headless.
                try {
                    Toolkit.getDefaultToolkit();
                }
                catch (Error ex) {
                    headless = true;
                }
            }
            GraphicsHelper.headlessState = (headless ? 2 : 1);
        }
        return GraphicsHelper.headlessState > 1;
    }
    
    /**
     * Returns the shared array itself, so writing into it changes the scales applyUnitTransform
     * uses everywhere.
     */
    public static double[] getUnitScales() {
        return GraphicsHelper.unitScales;
    }
    
    public static float convertUnits(final int srcUnit, final int dstUnit, final float value) {
        double temp = 0.0;
        // Example with source 3 and destination 6: 144 / 72 = 2, then 2 * 25.4 ≈ 50.8.
        switch (srcUnit) {
            case 0:
            case 2: {
                // Units 0, 1 and 2 all use getResolutionY, so converting among them leaves the
                // value unchanged.
                temp = value / getResolutionY();
                break;
            }
            case 1: {
                temp = value / getResolutionY();
                break;
            }
            case 3: {
                temp = value / 72.0f;
                break;
            }
            case 4: {
                temp = value;
                break;
            }
            case 5: {
                temp = value / 300.0f;
                break;
            }
            case 6: {
                temp = value / 25.4f;
                break;
            }
            // Any code outside 0–6, for source or destination, throws ArgumentException.
            default: {
                throw new ArgumentException("Invalid GraphicsUnit");
            }
        }
        switch (dstUnit) {
            case 0:
            case 2: {
                temp *= getResolutionY();
                break;
            }
            case 1: {
                temp *= getResolutionY();
                break;
            }
            case 3: {
                temp *= 72.0;
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                temp *= 300.0;
                break;
            }
            case 6: {
                // This multiplier is 25.4f widened to double, the same constant used as the
                // divisor for source unit 6.
                temp *= 25.399999618530273;
                break;
            }
            default: {
                throw new ArgumentException("Invalid GraphicsUnit");
            }
        }
        return (float)temp;
    }
    
    public static float getResolutionX() {
        // Either getter fills both fields from a GraphicsContext over a throwaway 1 x 1 bitmap,
        // reading getMiterLimit into resolutionX and getDashPhase into resolutionY; if the context
        // reports 0, the lookup repeats on every call.
        if (GraphicsHelper.resolutionX == 0.0f) {
            final GraphicsContext g = GraphicsContext.fromBitmap(new RasterBitmap(1, 1));
            GraphicsHelper.resolutionX = g.getMiterLimit();
            GraphicsHelper.resolutionY = g.getDashPhase();
        }
        return GraphicsHelper.resolutionX;
    }
    
    public static float getResolutionY() {
        if (GraphicsHelper.resolutionY == 0.0f) {
            final GraphicsContext g = GraphicsContext.fromBitmap(new RasterBitmap(1, 1));
            GraphicsHelper.resolutionX = g.getMiterLimit();
            GraphicsHelper.resolutionY = g.getDashPhase();
        }
        return GraphicsHelper.resolutionY;
    }
    
    /**
     * Scales width and height independently, each by its own destination-to-source ratio through
     * scaleValue.
     */
    public static SizeF2 scalePoint(final SizeF2 src, final float srcWidth, final float srcHeight, final float dstWidth, final float dstHeight) {
        return new SizeF2(scaleValue(src.getWidth(), srcWidth, dstWidth), scaleValue(src.getHeight(), srcHeight, dstHeight));
    }
    
    /**
     * Multiplies before dividing, e.g. 10 * 250 / 100 = 25; a srcBase of 0 gives an infinite or
     * NaN float rather than an exception.
     */
    public static float scaleValue(final float srcValue, final float srcBase, final float dstBase) {
        return srcValue * dstBase / srcBase;
    }
    
    /**
     * Three outcomes: a shared unit other than 2 with dstSize unequal to the resolution returns
     * matrixScale * dstSize / resolution; differing units other than the 1/2 pair go through both
     * switches; every other case, such as both units 2, dstSize equal to the resolution, or a 1/2
     * pair, returns matrixScale unchanged.
     */
    public static float convertUnitsScaled(final int srcUnit, final int dstUnit, float dstSize, float matrixScale) {
        double temp = matrixScale;
        final float matrixResolutionY = getResolutionY();
        // Units are validated only in the second branch, so matching codes outside 0–6 return here
        // or fall through without an exception.
        if (srcUnit == dstUnit && dstSize != matrixResolutionY && ((srcUnit != 1 || dstUnit != 2) && (dstUnit != 1 || srcUnit != 2) && (dstUnit != 2 || srcUnit != 2))) {
            return matrixScale * dstSize / matrixResolutionY;
        }
        if (srcUnit != dstUnit && ((srcUnit != 1 || dstUnit != 2) && (dstUnit != 1 || srcUnit != 2))) {
            double relative = 0.0;
            switch (srcUnit) {
                case 0:
                case 2: {
                    relative = matrixScale / matrixResolutionY;
                    break;
                }
                case 1: {
                    relative = matrixScale / matrixResolutionY;
                    break;
                }
                case 3: {
                    relative = matrixScale / 72.0f;
                    break;
                }
                case 4: {
                    relative = matrixScale;
                    break;
                }
                case 5: {
                    relative = matrixScale / 300.0f;
                    break;
                }
                case 6: {
                    relative = matrixScale / 25.4f;
                    break;
                }
                default: {
                    throw new ArgumentException("Invalid GraphicsUnit");
                }
            }
            // Destinations 0–3 multiply by dstSize directly, while 4–6 divide dstSize by the
            // resolution and apply the unit's factor. Example with resolution 96, source 3,
            // destination 4, matrixScale 72, dstSize 96: relative is 1 and the result is 1 * (96 /
            // 96) = 1.
            switch (dstUnit) {
                case 0:
                case 2: {
                    temp = relative * dstSize;
                    break;
                }
                case 1: {
                    temp = relative * dstSize;
                    break;
                }
                case 3: {
                    temp = relative * dstSize;
                    break;
                }
                case 4: {
                    temp = relative * (dstSize / matrixResolutionY);
                    break;
                }
                case 5: {
                    temp = relative * 300.0 * (dstSize / matrixResolutionY);
                    break;
                }
                case 6: {
                    temp = relative * 25.399999618530273 * (dstSize / matrixResolutionY);
                    break;
                }
                default: {
                    throw new ArgumentException("Invalid GraphicsUnit");
                }
            }
        }
        return (float)temp;
    }
    
    /**
     * Takes the same three paths as convertUnitsScaled, but every valid destination multiplies
     * relative by dstSize alone, so the destination switch only checks the code.
     */
    public static float convertUnitsDirect(final int srcUnit, final int dstUnit, float dstSize, float matrixScale) {
        double temp = matrixScale;
        final float matrixResolutionY = getResolutionY();
        if (srcUnit == dstUnit && dstSize != matrixResolutionY && ((srcUnit != 1 || dstUnit != 2) && (dstUnit != 1 || srcUnit != 2) && (dstUnit != 2 || srcUnit != 2))) {
            return matrixScale * dstSize / matrixResolutionY;
        }
        if (srcUnit != dstUnit && ((srcUnit != 1 || dstUnit != 2) && (dstUnit != 1 || srcUnit != 2))) {
            double relative = 0.0;
            switch (srcUnit) {
                case 0:
                case 2: {
                    relative = matrixScale / matrixResolutionY;
                    break;
                }
                case 1: {
                    relative = matrixScale / matrixResolutionY;
                    break;
                }
                case 3: {
                    relative = matrixScale / 72.0f;
                    break;
                }
                case 4: {
                    relative = matrixScale;
                    break;
                }
                case 5: {
                    relative = matrixScale / 300.0f;
                    break;
                }
                case 6: {
                    relative = matrixScale / 25.4f;
                    break;
                }
                default: {
                    throw new ArgumentException("Invalid GraphicsUnit");
                }
            }
            // Example: source 6, destination 1, matrixScale 25.4 and dstSize 10 give relative 1
            // and a result of 10.
            switch (dstUnit) {
                case 0:
                case 2: {
                    temp = relative * dstSize;
                    break;
                }
                case 1: {
                    temp = relative * dstSize;
                    break;
                }
                case 3: {
                    temp = relative * dstSize;
                    break;
                }
                case 4: {
                    temp = relative * dstSize;
                    break;
                }
                case 5: {
                    temp = relative * dstSize;
                    break;
                }
                case 6: {
                    temp = relative * dstSize;
                    break;
                }
                default: {
                    throw new ArgumentException("Invalid GraphicsUnit");
                }
            }
        }
        return (float)temp;
    }
    
    /**
     * Prepends a uniform scale of value * unitScales[unit2] to matrix; unit 1, or a scale within
     * the smallest positive float of 1, skips it. Codes outside 0–6 index past the table and throw
     * ArrayIndexOutOfBoundsException.
     */
    public static AffineTransform applyUnitTransform(final AffineTransform matrix, final int unit2, final float value) {
        AffineTransform unitMatrix = null;
        if (unit2 != 1) {
            final double unitScale = value * getUnitScales()[unit2];
            if (Math.abs(unitScale - 1.0) > 1.401298464324817E-45) {
                unitMatrix = AffineTransform.getScaleInstance(unitScale, unitScale);
            }
        }
        if (unitMatrix != null) {
            // concatenate makes the result apply matrix first and the unit scale second; at 96 DPI
            // with unit 3 and value 1, transformed points are then scaled by 1.333.
            unitMatrix.concatenate(matrix);
        }
        else {
            // With no scale needed, the caller's own matrix object is returned, not a copy, so
            // changing the result changes the argument.
            unitMatrix = matrix;
        }
        return unitMatrix;
    }
    
    // Blends each pixel half-and-half with the average of itself and its four neighbours.
    public static RasterBitmap smooth(final RasterBitmap src) {
        RasterBitmap res;
        // Indexed images are redrawn into a new bitmap with pixel format 2498570, and other
        // formats are deep-cloned; either way every pixel of the result is overwritten below.
        if (ImageBase.isIndexedFormat(src.getPixelFormat())) {
            res = new RasterBitmap(src.getWidth(), src.getHeight(), 2498570);
            GraphicsContext.fromBitmap(res).drawImage3(src, new IntPoint(0, 0));
        }
        else {
            res = (RasterBitmap)src.deepClone();
        }
        int sWidth = src.getWidth();
        int sHeight = src.getHeight();
        // Each channel of src is read once through getPixel into this width x height x 4 int
        // cache, so the neighbour sums need no further getPixel calls.
        final int[][][] accumImg = new int[sWidth][sHeight][4];
        for (int x = 0; x < sWidth; ++x) {
            for (int y = 0; y < sHeight; ++y) {
                final Color2 px = src.getPixel(x, y);
                accumImg[x][y][0] = (px.getRed() & 0xFF);
                accumImg[x][y][1] = (px.getGreen() & 0xFF);
                accumImg[x][y][2] = (px.getBlue() & 0xFF);
                accumImg[x][y][3] = (px.getAlpha() & 0xFF);
            }
        }
        for (int x = 0; x < sWidth; ++x) {
            for (int y = 0; y < sHeight; ++y) {
                int r = 0;
                int g = 0;
                int b = 0;
                int a = 0;
                r += accumImg[x][y][0];
                g += accumImg[x][y][1];
                b += accumImg[x][y][2];
                a += accumImg[x][y][3];
                // Neighbour indices clamp at the border, so an edge pixel counts itself in place
                // of a missing neighbour; a 1 x 1 image keeps its own colour.
                final int pixelLeft = Math.max(0, x - 1);
                final int pixelRight = Math.min(sWidth - 1, x + 1);
                final int pixelUp = Math.max(0, y - 1);
                final int pixelDown = Math.min(sHeight - 1, y + 1);
                r += accumImg[pixelLeft][y][0];
                g += accumImg[pixelLeft][y][1];
                b += accumImg[pixelLeft][y][2];
                a += accumImg[pixelLeft][y][3];
                r += accumImg[x][pixelDown][0];
                g += accumImg[x][pixelDown][1];
                b += accumImg[x][pixelDown][2];
                a += accumImg[x][pixelDown][3];
                r += accumImg[x][pixelUp][0];
                g += accumImg[x][pixelUp][1];
                b += accumImg[x][pixelUp][2];
                a += accumImg[x][pixelUp][3];
                r += accumImg[pixelRight][y][0];
                g += accumImg[pixelRight][y][1];
                b += accumImg[pixelRight][y][2];
                a += accumImg[pixelRight][y][3];
                // Both divisions truncate, and results stay within 0–255. Example: centre 100 with
                // four neighbours of 0 gives 100 / 5 = 20, then (20 + 100) / 2 = 60.
                r /= 5;
                g /= 5;
                b /= 5;
                a /= 5;
                r += accumImg[x][y][0];
                g += accumImg[x][y][1];
                b += accumImg[x][y][2];
                a += accumImg[x][y][3];
                r /= 2;
                g /= 2;
                b /= 2;
                a /= 2;
                res.setPixel(x, y, Color2.fromArgb(a, r, g, b));
            }
        }
        return res;
    }
    
    static {
        // Calling getScreenDpi here runs the headless probe at class load; the resolution fields
        // are set to 0, their default anyway, leaving them to the lazy getters.
        unitScales = new double[] { 1.0, 1.0, 1.0, getScreenDpi() / 72.0, getScreenDpi(), getScreenDpi() / 300.0, getScreenDpi() / 25.399999618530273 };
        GraphicsHelper.resolutionX = 0.0f;
        GraphicsHelper.resolutionY = 0.0f;
    }
}
