/*
 * Converts lengths between GraphicsUnit codes 0 to 6, mostly by dividing into inches and
 * multiplying back out, with 72 per inch for unit 3, 300 for unit 5, 25.4 for unit 6 and a device
 * DPI for units 0, 1 and 2. That device DPI is read lazily from a graphics context on a 1x1 bitmap
 * and cached in static fields, while the unitScales table is built from the fixed 96 returned by
 * getDefaultDpi. The class also offers tolerance comparisons and decimal rounding, a cached
 * headless check with a fallback screen size, a scale transform built from unitScales, and a
 * five-point smoothing filter for bitmaps.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.util;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;

public class UnitConverter {
    // Scale factors indexed by GraphicsUnit value.
    private static final double[] unitScales = {1.0D, 1.0D, 1.0D, getDefaultDpi() / 72.0D, getDefaultDpi(), getDefaultDpi() / 300.0D, getDefaultDpi() / 25.399999618530273D};
    /**
     * Zero means not yet measured; getDefaultDpiX and getDefaultDpiY fill both fields together.
     */
    private static float defaultDpiX = 0.0F;
    private static float defaultDpiY = 0.0F;
    // 0 = not checked yet, 1 = display available, 2 = headless.
    private static int headlessState;

    /**
     * Only units 0, 1 and 2 pass; every other code, including the inch-based units 3 to 6, returns
     * false.
     */
    public static boolean isSupportedUnit(int graphicsUnit) {
        return graphicsUnit == 1 || graphicsUnit == 2 || graphicsUnit == 0;
    }

    public static int compareFloats(float d1, float d2) {
        // Differences under 0.03 count as equal, e.g. 1.0 vs 1.02 gives 0 while 1.0 vs 1.05 gives
        // -1.
        return compareWithTolerance(d1, d2, 0.03F);
    }

    public static int compareDoubles(double d1, double d2) {
        // Same rule with a tighter 0.005 band, e.g. 2.0 vs 2.004 gives 0.
        return compareWithTolerance(d1, d2, 0.005F);
    }

    /**
     * Returns 0 when |d1 - d2| is below eps, otherwise the sign of d1 - d2 as -1 or 1; eps is a
     * float, so 0.03F widens to a double slightly off 0.03. A NaN difference fails the tolerance
     * test, but signum of NaN casts to 0, so NaN compares equal to anything.
     */
    public static int compareWithTolerance(double d1, double d2, float eps) {
        double fuzz = d1 - d2;
        return Math.abs(fuzz) < eps ? 0 : (int)Math.signum(fuzz);
    }

    public static float roundToEightPlaces(double value) {
        return roundToPlaces(value, 8);
    }

    public static float roundToPlaces(double value, int placesCount) {
        double resultValue = value;
        // Rounds only for 1 to 8 places and magnitudes under 10,000,000, which keeps value times
        // 10^8 well inside long range; otherwise the value is just narrowed to float. Example:
        // 1.23456 with 2 places gives round(123.456) = 123, then 1.23.
        if (placesCount > 0 && placesCount <= 8 && Math.abs(value) < 10000000.0D) {
            long ten2n = (long)Math.pow(10.0D, (double)placesCount);
            resultValue = (double)Math.round(value * (double)ten2n) / (double)ten2n;
        }

        // The result is a float, so digits past about seven significant figures are lost whatever
        // placesCount is.
        return (float)resultValue;
    }

    /**
     * Fixed at 96 and independent of getDefaultDpiY, which asks a graphics context; unitScales is
     * built from this value during class initialisation.
     */
    public static int getDefaultDpi() {
        return 96;
    }

    public static Dimension getScreenSize4() {
        // Falls back to 800x600 whenever isHeadless reports no display, so no Toolkit screen query
        // is made in that case.
        return isHeadless() ? new Dimension(800, 600) : Toolkit.getDefaultToolkit().getScreenSize();
    }

    public static boolean isHeadless() {
        // The check runs once; afterwards headlessState answers from cache.
        if (headlessState == 0) {
            boolean res = GraphicsEnvironment.isHeadless();
            if (!res) {
                // A non-headless environment can still fail to load the toolkit, and any Error
                // thrown here is taken as headless instead of propagating.
                try {
                    Toolkit.getDefaultToolkit();
                } catch (Error e) {
                    res = true;
                }
            }

            headlessState = res ? 2 : 1;
        }

        return headlessState > 1;
    }

    /**
     * Returns the shared array itself, so writes to it change what applyUnitScale computes.
     */
    public static double[] getUnitScales() {
        return unitScales;
    }

    /**
     * Divides the value into inches by the source unit's per-inch count, then multiplies by the
     * target's. Units 0, 1 and 2 all use getDefaultDpiY, so converting among them returns the
     * value apart from float rounding. Example: 72 in unit 3 is 1 inch, which at a device DPI of
     * 96 becomes 96 in unit 2. A code outside 0 to 6 on either side throws ArgumentException2.
     */
    public static float convertUnits(int fromUnit, int toUnit, float value) {
        double inch = 0.0D;
        double convertedValue = 0.0D;
        switch(fromUnit) {
            case 0:
            case 2:
                inch = (double)(value / getDefaultDpiY());
                break;
            case 1:
                inch = (double)(value / getDefaultDpiY());
                break;
            case 3:
                inch = (double)(value / 72.0F);
                break;
            case 4:
                inch = (double)value;
                break;
            case 5:
                inch = (double)(value / 300.0F);
                break;
            case 6:
                inch = (double)(value / 25.4F);
                break;
            default:
                throw new ArgumentException2("Invalid GraphicsUnit");
        }

        switch(toUnit) {
            case 0:
            case 2:
                convertedValue = inch * (double)getDefaultDpiY();
                break;
            case 1:
                convertedValue = inch * (double)getDefaultDpiY();
                break;
            case 3:
                convertedValue = inch * 72.0D;
                break;
            case 4:
                convertedValue = inch;
                break;
            case 5:
                convertedValue = inch * 300.0D;
                break;
            case 6:
                convertedValue = inch * 25.399999618530273D;
                break;
            default:
                throw new ArgumentException2("Invalid GraphicsUnit");
        }

        return (float)convertedValue;
    }

    /**
     * The first call builds a graphics context on a 1x1 BitmapImage2 and stores its getFloatValue
     * and getFloatValueV results as X and Y, so a later getDefaultDpiY call finds its field
     * already set. If the context reports 0, the measurement is repeated on every call.
     */
    public static float getDefaultDpiX() {
        if (defaultDpiX == 0.0F) {
            GraphicsContext g = GraphicsContext.createContext(new BitmapImage2(1, 1));
            defaultDpiX = g.getFloatValue();
            defaultDpiY = g.getFloatValueV();
        }

        return defaultDpiX;
    }

    /**
     * Mirror of getDefaultDpiX keyed on the Y field; either method fills both fields.
     */
    public static float getDefaultDpiY() {
        if (defaultDpiY == 0.0F) {
            GraphicsContext g = GraphicsContext.createContext(new BitmapImage2(1, 1));
            defaultDpiX = g.getFloatValue();
            defaultDpiY = g.getFloatValueV();
        }

        return defaultDpiY;
    }

    /**
     * Width is rescaled by x2/x1 and height by y2/y1, e.g. width 10 with x1 96 and x2 144 gives
     * 15.
     */
    public static SizeF2 scalePoint(SizeF2 value, float x1, float y1, float x2, float y2) {
        return new SizeF2(scaleValue(value.getWidth(), x1, x2), scaleValue(value.getHeight(), y1, y2));
    }

    /**
     * Multiplies before dividing; a zero oldV yields Infinity or NaN in float arithmetic instead
     * of throwing.
     */
    public static float scaleValue(float value, float oldV, float newV) {
        return value * newV / oldV;
    }

    /**
     * Converts like convertUnits, but pixel targets use desiredDpi instead of the device DPI and
     * physical-unit targets are stretched by desiredDpi/dpi96. Reading from pixel units still
     * divides by the device DPI held in dpi96.
     */
    public static float convertLength(int fromUnit, int toUnit, float desiredDpi, float value) {
        float dpi96 = getDefaultDpiY();
        double convertedValue = (double)value;
        // The else branch is reached only when both units are equal, desiredDpi differs from the
        // device DPI and the unit is not 2; it then just rescales, e.g. 10 in unit 3 at desiredDpi
        // 192 with a device DPI of 96 gives 20.
        if (fromUnit != toUnit || desiredDpi == dpi96 || fromUnit == 1 && toUnit == 2 || toUnit == 1 && fromUnit == 2 || toUnit == 2 && fromUnit == 2) {
            // Equal units and the pair 1 and 2 in either direction skip conversion and return the
            // value as is, so unit 2 to unit 2 is never rescaled by desiredDpi.
            if (fromUnit != toUnit && (fromUnit != 1 || toUnit != 2) && (toUnit != 1 || fromUnit != 2)) {
                double inch;
                switch(fromUnit) {
                    case 0:
                    case 2:
                        inch = (double)(value / dpi96);
                        break;
                    case 1:
                        inch = (double)(value / dpi96);
                        break;
                    case 3:
                        inch = (double)(value / 72.0F);
                        break;
                    case 4:
                        inch = (double)value;
                        break;
                    case 5:
                        inch = (double)(value / 300.0F);
                        break;
                    case 6:
                        inch = (double)(value / 25.4F);
                        break;
                    default:
                        throw new ArgumentException2("Invalid GraphicsUnit");
                }

                // Pixel targets take desiredDpi directly. Example: 72 in unit 3 to unit 2 at
                // desiredDpi 192 is 1 inch, giving 192.
                switch(toUnit) {
                    case 0:
                    case 2:
                        convertedValue = inch * (double)desiredDpi;
                        break;
                    case 1:
                        convertedValue = inch * (double)desiredDpi;
                        break;
                    case 3:
                        // Points are 72 per inch, rescaled by desiredDpi/dpi96 like the other
                        // physical units.
                        convertedValue = inch * 72.0D * (double)(desiredDpi / dpi96);
                        break;
                    case 4:
                        convertedValue = inch * (double)(desiredDpi / dpi96);
                        break;
                    case 5:
                        convertedValue = inch * 300.0D * (double)(desiredDpi / dpi96);
                        break;
                    case 6:
                        convertedValue = inch * 25.399999618530273D * (double)(desiredDpi / dpi96);
                        break;
                    default:
                        throw new ArgumentException2("Invalid GraphicsUnit");
                }
            }

            return (float)convertedValue;
        } else {
            return value * desiredDpi / dpi96;
        }
    }

    /**
     * This follows convertLength but divides in double. Pixel targets multiply by desiredDpi, and
     * the other target units are rescaled by desiredDpi/dpi96.
     */
    public static float convertLengthPrecise(int fromUnit, int toUnit, float desiredDpi, float value) {
        float dpi96 = getDefaultDpiY();
        double convertedValue = (double)value;
        if (fromUnit != toUnit || desiredDpi == dpi96 || fromUnit == 1 && toUnit == 2 || toUnit == 1 && fromUnit == 2 || toUnit == 2 && fromUnit == 2) {
            if (fromUnit != toUnit && (fromUnit != 1 || toUnit != 2) && (toUnit != 1 || fromUnit != 2)) {
                double inch;
                switch(fromUnit) {
                    case 0:
                    case 2:
                        inch = (double)value / (double)dpi96;
                        break;
                    case 1:
                        inch = (double)value / (double)dpi96;
                        break;
                    case 3:
                        inch = (double)value / 72.0D;
                        break;
                    case 4:
                        inch = (double)value;
                        break;
                    case 5:
                        inch = (double)value / 300.0D;
                        break;
                    case 6:
                        inch = (double)value / 25.399999618530273D;
                        break;
                    default:
                        throw new ArgumentException2("Invalid GraphicsUnit");
                }

                switch(toUnit) {
                    case 0:
                    case 2:
                        convertedValue = inch * (double)desiredDpi;
                        break;
                    case 1:
                        convertedValue = inch * (double)desiredDpi;
                        break;
                    case 3:
                        convertedValue = inch * 72.0D * ((double)desiredDpi / (double)dpi96);
                        break;
                    case 4:
                        convertedValue = inch * ((double)desiredDpi / (double)dpi96);
                        break;
                    case 5:
                        convertedValue = inch * 300.0D * ((double)desiredDpi / (double)dpi96);
                        break;
                    case 6:
                        convertedValue = inch * 25.399999618530273D * ((double)desiredDpi / (double)dpi96);
                        break;
                    default:
                        throw new ArgumentException2("Invalid GraphicsUnit");
                }
            }

            return (float)convertedValue;
        } else {
            // Unlike the conversion branches, this same-unit rescale stays in float arithmetic.
            return (float)value * desiredDpi / dpi96;
        }
    }

    /**
     * Scales only when unit is not 1, by valueDpi times unitScales[unit], e.g. unit 3 with
     * valueDpi 1 gives 96/72, about 1.333. A factor within Float.MIN_VALUE of 1 counts as no
     * scale, and transformFrom itself is returned. Otherwise a new scale transform is concatenated
     * with transformFrom, so points go through transformFrom first and are scaled afterwards;
     * transformFrom is not modified. Unit codes outside 0 to 6 make the array lookup throw.
     */
    public static AffineTransform applyUnitScale(AffineTransform transformFrom, int unit, float valueDpi) {
        AffineTransform transform = null;
        if (unit != 1) {
            double scale = (double)valueDpi * unitScales[unit];
            if (Math.abs(scale - 1.0D) > 1.401298464324817E-45D) {
                transform = AffineTransform.getScaleInstance(scale, scale);
            }
        }

        AffineTransform result;
        if (transform != null) {
            transform.concatenate(transformFrom);
            result = transform;
        } else {
            result = transformFrom;
        }

        return result;
    }

    // Blends every pixel with the mean of itself and its four direct neighbours.
    public static BitmapImage2 smoothImage(BitmapImage2 src) {
        BitmapImage2 unmodifiableImage = null;
        BitmapImage2 destination;
        // For a source whose format ImageBase.isReadOnly accepts, a fresh bitmap of format 2498570
        // is drawn from the source at the origin; otherwise a deep clone is edited. In either case
        // setPixel is only called on destination.
        if (ImageBase.isReadOnly(src.getPixelFormat())) {
            destination = new BitmapImage2(src.getWidth13(), src.getHeight13(), 2498570);
            GraphicsContext.createContext(destination).drawImage(src, new Point2(0, 0));
        } else {
            destination = (BitmapImage2)src.deepClone();
        }

        int mWidth = src.getWidth13();
        int mHeight = src.getHeight13();
        // Channel values are copied out first, so each sum reads the source pixels and not ones
        // already smoothed earlier in the same pass.
        int[][][] values = new int[mWidth][mHeight][4];

        for(int x = 0; x < mWidth; ++x) {
            for(int y = 0; y < mHeight; ++y) {
                Color2 c = src.getPixel(x, y);
                values[x][y][0] = c.getChannel0() & 255;
                values[x][y][1] = c.getChannel1() & 255;
                values[x][y][2] = c.getChannel2() & 255;
                values[x][y][3] = c.getChannel3() & 255;
            }
        }

        int pStartB;
        int pStartG;
        int pStartR;
        int pStartA;
        int pCenterB;
        int pCenterG;
        int pCenterR;
        int pCenterA;
        int pLookR;
        int pLookA;
        for(int x = 0; x < mWidth; ++x) {
            for(int y = 0; y < mHeight; ++y) {
                pStartB = 0;
                pStartG = 0;
                pStartR = 0;
                pStartA = 0;
                pCenterB = pStartB + values[x][y][0];
                pCenterG = pStartG + values[x][y][1];
                pCenterR = pStartR + values[x][y][2];
                pCenterA = pStartA + values[x][y][3];
                // Neighbour coordinates x-1, x+1, y-1 and y+1 are clamped into the image, so at an
                // edge the missing neighbour is replaced by the pixel itself, which is then
                // counted twice.
                pLookR = Math.max(0, x - 1);
                int pLookRight = Math.min(mWidth - 1, x + 1);
                pLookA = Math.max(0, y - 1);
                int pAbove = Math.min(mHeight - 1, y + 1);
                pCenterB += values[pLookR][y][0];
                pCenterG += values[pLookR][y][1];
                pCenterR += values[pLookR][y][2];
                pCenterA += values[pLookR][y][3];
                pCenterB += values[x][pAbove][0];
                pCenterG += values[x][pAbove][1];
                pCenterR += values[x][pAbove][2];
                pCenterA += values[x][pAbove][3];
                pCenterB += values[x][pLookA][0];
                pCenterG += values[x][pLookA][1];
                pCenterR += values[x][pLookA][2];
                pCenterA += values[x][pLookA][3];
                pCenterB += values[pLookRight][y][0];
                pCenterG += values[pLookRight][y][1];
                pCenterR += values[pLookRight][y][2];
                pCenterA += values[pLookRight][y][3];
                // Integer division: the five-sample sum is divided by 5, added to the centre and
                // halved. Example: centre 200 with four neighbours of 100 gives 600/5 = 120, then
                // (200 + 120) / 2 = 160; results stay within 0 to 255.
                pCenterB = values[x][y][0] + pCenterB / 5;
                pCenterB /= 2;
                pCenterG = values[x][y][1] + pCenterG / 5;
                pCenterG /= 2;
                pCenterR = values[x][y][2] + pCenterR / 5;
                pCenterR /= 2;
                pCenterA = values[x][y][3] + pCenterA / 5;
                pCenterA /= 2;
                // The sums are passed to fromArgb in the index order 0 to 3 in which they were
                // read through getChannel0 to getChannel3.
                Color2 sc = Color2.fromArgb(pCenterB, pCenterG, pCenterR, pCenterA);
                destination.setPixel(x, y, sc);
            }
        }

        return destination;
    }
}
