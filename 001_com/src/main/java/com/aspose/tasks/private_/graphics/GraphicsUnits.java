/*
 * Converts lengths between numeric graphics unit codes by way of inches and builds the scale
 * transforms that follow from them. Codes 0, 1 and 2 scale by a DPI, while 3, 4, 5 and 6 count 72,
 * 1, 300 and 25.4 per inch. convertUnitsWithDpi takes its DPI from getDpiY, which, like the
 * headless flag and default canvas, is computed once and cached in static fields. Other methods
 * reduce shapes to rectangles, round their coordinates and gamma-encode ARGB colours.
 */
package com.aspose.tasks.private_.graphics;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ToolkitException;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.GraphicsContext;
import com.aspose.tasks.private_.font2.IntSize2D;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.font2.RasterImage2;
import com.aspose.tasks.private_.gradient.GraphicsPath;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Set of utility functions to operate with drawing units.
 */
public class GraphicsUnits
{
    /**
     * Zero means not read yet; getDpiX and getDpiY fill both fields together.
     */
    private static float cachedDpiX = 0;
    private static float cachedDpiY = 0;
    /**
     * Only returned by getDefaultDpi; the conversions here use getDpiY instead.
     */
    private static int defaultDpi = 96;
    private static IntSize2D defaultCanvas = null;
    private static int headlessState = 0; // 0 - unknown, 1 - not headless, 2 - headless

    public static boolean isPixelBasedUnit(int p_unit)
    {
        return (p_unit == 1) || (p_unit == 2) || (p_unit == 0);
    }
    
    public static int getDefaultDpi()
    {
        return defaultDpi;
    }
    
    /**
     * Computed on first call and then reused: 800 by 600 when headless, otherwise the screen size
     * at that time.
     */
    public static IntSize2D getDefaultCanvas()
    {
        if (defaultCanvas == null)
        {
            if (isHeadless())
            {
                defaultCanvas = new IntSize2D(800, 600);
            }
            else
            {
                Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
                defaultCanvas = new IntSize2D(screenSize.width, screenSize.height);
            }
        }
        
        return defaultCanvas;
    }

    /**
     * A non-headless GraphicsEnvironment is confirmed by creating the default toolkit; if that
     * throws ToolkitException or AWTError the environment is still treated as headless. The answer
     * is cached in headlessState.
     */
    public static boolean isHeadless()
    {
        if (headlessState == 0)
        {
            boolean headless = GraphicsEnvironment.isHeadless();
            if (!headless)
            {
                try
                {
                    Toolkit.getDefaultToolkit();
                }
                catch (ToolkitException | java.awt.AWTError e)
                {
                    headless = true;
                }
            }

            headlessState = (headless) ? 2 : 1;
        }

        return headlessState > 1;
    }

    /**
     * Converts the value to inches from the source unit, then from inches to the target unit, with
     * each pixel-based side using its own DPI. Example: 36 in unit 3 to unit 2 at 96 DPI is 36 /
     * 72 = 0.5 inch, then 48. A code outside 0 to 6 on either side throws ArgumentException.
     */
    public static double convertUnits(
        int p_fromUnit, int p_toUnit, double p_value, float p_fromDpi, float p_toDpi)
    {
        // Between two pixel-based units at equal DPI the divide and multiply would cancel, so the
        // value is returned as is.
        if (isPixelBasedUnit(p_fromUnit) && isPixelBasedUnit(p_toUnit))
        {
            if (p_fromDpi == p_toDpi)
                return p_value;
        }

        double inches;
        switch (p_fromUnit)
        {
            case 2:
            case 1:
            case 0:
                // dpi based units
                inches = p_value / p_fromDpi;
                break;
            case 5:
                inches = p_value / 300d;
                break;
            case 4:
                inches = p_value;
                break;
            case 6:
                inches = p_value / 25.4f;
                break;
            case 3:
                inches = p_value / 72d;
                break;
            default:
                throw new ArgumentException(
                    "Invalid GraphicsUnit");
        }

        switch (p_toUnit)
        {
            case 2:
            case 1:
            case 0:
                return inches * p_toDpi;
            case 5:
                return inches * 300d;
            case 4:
                return inches;
            case 6:
                return inches * 25.4f;
            case 3:
                return inches * 72d;
            default:
                throw new ArgumentException(
                    "Invalid GraphicsUnit");
        }
    }

    /**
     * Both sides use the vertical DPI; getDpiX is not consulted.
     */
    public static double convertUnitsWithDpi(int p_fromUnit, int p_toUnit, double p_value)
    {
        return convertUnits(p_fromUnit, p_toUnit, p_value, getDpiY(), getDpiY());
    }

    /**
     * Each coordinate and extent goes through the same linear conversion and is narrowed to float.
     */
    public static Bounds convertRect(int p_fromUnit, int p_toUnit, Bounds p_rect)
    {
        return new Bounds(
            (float)convertUnitsWithDpi(p_fromUnit, p_toUnit, p_rect.getX()),
            (float)convertUnitsWithDpi(p_fromUnit, p_toUnit, p_rect.getY()),
            (float)convertUnitsWithDpi(p_fromUnit, p_toUnit, p_rect.getWidth()),
            (float)convertUnitsWithDpi(p_fromUnit, p_toUnit, p_rect.getHeight()));
    }

    /**
     * Same units, with the value not equal to getDpiY and a target other than unit 2, give value /
     * DPI. Differing units, except the pair 1 and 2 in either order, give value times the inches
     * in one source unit. Every other case gives 1. Example: from 3 to 2 with value 10 gives 10 /
     * 72, about 0.139.
     */
    public static float convertFloat(int p_fromUnit, int p_toUnit, float p_value)
    {
        double size = 1.0;

        if (p_fromUnit == p_toUnit && p_value != getDpiY() && p_toUnit != 2)
            size = p_value / getDpiY();
        else if (p_fromUnit != p_toUnit && ((p_fromUnit != 1 || p_toUnit != 2) &&
                (p_toUnit != 1 || p_fromUnit != 2)))
            size = p_value * convertUnitsWithDpi(p_fromUnit, 4, size);

        return (float)size;
    }

    public static float getDpiX()
    {
        // Both DPI values come from a context on a 1x1 image, with getMiterLimit as horizontal and
        // getLineWidth as vertical; a zero reading leaves the cache empty, so the query repeats on
        // the next call.
        if (cachedDpiX == 0)
        {
            GraphicsContext img =
                GraphicsContext.forImage(new RasterImage2(1, 1));
            cachedDpiX = img.getMiterLimit();
            cachedDpiY = img.getLineWidth();
        }
        return cachedDpiX;
    }

    public static float getDpiY()
    {
        if (cachedDpiY == 0)
        {
            GraphicsContext img =
                GraphicsContext.forImage(new RasterImage2(1, 1));
            cachedDpiX = img.getMiterLimit();
            cachedDpiY = img.getLineWidth();
        }
        return cachedDpiY;
    }

    /**
     * Applies unit scale for a given transform
     */
    public static AffineTransform applyUnitScale(AffineTransform p_transform, int p_unit, float p_dpi)
    {
        AffineTransform retval = null;

        // Unit 1 keeps the transform; for other units the scale is the unit-2 length of one unit
        // at p_dpi, e.g. 96 / 72 for unit 3 at 96 DPI.
        if (p_unit != 1)
        {
            double scale = convertUnits(p_unit, 2, 1.0, p_dpi, p_dpi);

            // A scale equal to 1 within Float.MIN_VALUE falls through and returns p_transform
            // itself, not a copy.
            if (Math.abs(scale - 1.0) > Float.MIN_VALUE)
            {
                retval = AffineTransform.getScaleInstance(scale, scale);
            }
        }

        if (retval != null)
        {
            // concatenate applies p_transform to points first and the unit scale after it.
            retval.concatenate(p_transform);
        }
        else
        {
            retval = p_transform;
        }

        return retval;
    }

    /**
     * Reads the byte as unsigned, raises its 0 to 1 fraction to gamma and rounds back. Example:
     * 128 with gamma 2.2 gives 0.502 to the power 2.2, about 0.2195, which rounds to 56.
     */
    public static int gammaEncodeChannel(byte c, double gamma)
    {
        double v = (c & 0xFF) / 255.0;
        v = Math.pow(v, gamma);
        return (int)((int)Math.round(v * 255) &
                0xFF);
    }

    public static int gammaEncodeArgbDefault(int color)
    {
        return gammaEncodeArgb(color, -1);
    }

    /**
     * A gamma of -1 selects 2.2. Alpha is encoded like the colour channels, and each channel is
     * packed back at its original bit position.
     */
    public static int gammaEncodeArgb(int color, double gamma)
    {
        if (gamma == -1)
            gamma = 2.2;
        int a = gammaEncodeChannel((byte)((color >> 24) & 0xFF), gamma);
        int r = gammaEncodeChannel((byte)((color >> 16) & 0xFF), gamma);
        int g = gammaEncodeChannel((byte)((color >> 8) & 0xFF), gamma);
        int b = gammaEncodeChannel((byte)((color >> 0) & 0xFF), gamma);
        return b | (g << 8) | (r << 16) | (a << 24);
    }

    /**
     * Builds a uniform scale from the context unit (getLineJoin) to unit 1, multiplied by
     * getDashOffset unless that unit is already 1. For non-pixel units the x and y factors are
     * also multiplied by getMiterLimit and getLineWidth over the cached DPI when they differ from
     * it. The result has no translation or rotation.
     */
    public static AffineTransform getUnitTransform(GraphicsContext p_ctx)
    {
        float a = (float)GraphicsUnits.convertUnitsWithDpi(p_ctx.getLineJoin(), 1, 1);
        if (p_ctx.getLineJoin() != 1)
        {
            a *= p_ctx.getDashOffset();
        }

        float xRes = a;
        float yRes = a;

        if (!GraphicsUnits.isPixelBasedUnit(p_ctx.getLineJoin()))
        {
            if (p_ctx.getMiterLimit() != GraphicsUnits.getDpiX() ||
                p_ctx.getLineWidth() != GraphicsUnits.getDpiY())
            {
                xRes *= p_ctx.getMiterLimit() / GraphicsUnits.getDpiX();
                yRes *= p_ctx.getLineWidth() / GraphicsUnits.getDpiY();
            }
        }

        AffineTransform atLocalScale =
            AffineTransform.getScaleInstance(
                xRes,
                yRes);
        return atLocalScale;
    }

    /**
     * Checks whether shape is a rectangle and, if so, returns it as one
     *
     * @param shape The input shape
     *
     * @return the simplified shape
     */
    public static Shape simplifyRectangle(Shape shape)
    {
        if (shape == null)
            return null;

        Point2D.Double[] corners = new Point2D.Double[4];
        int corner = 0;
        boolean complex = false;
        PathIterator iterator = shape.getPathIterator(null);
        if (iterator.isDone())
            return shape;

        while (!iterator.isDone())
        {
            double[] coords = new double[6];
            switch ((byte)iterator.currentSegment(coords))
            {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    // The first four move or line points become the corners. corner then stays at
                    // 4, so every later point is compared with the first corner: a closing line
                    // back to the start is accepted, and any other extra point keeps the shape.
                    if (corner < 4)
                    {
                        corners[corner] = new Point2D.Double(coords[0], coords[1]);
                        corner++;
                    }
                    else
                    {
                        int icorner = corner % corners.length;
                        Point2D.Double actpoint = new Point2D.Double(coords[0], coords[1]);
                        if (actpoint.equals(corners[icorner]))
                        {
                            //it just duplicated point
                        }
                        else
                            complex = true;
                    }
                    break;
                // A curved segment always leaves the shape as it is.
                case PathIterator.SEG_QUADTO:
                case PathIterator.SEG_CUBICTO:
                    complex = true;
                    break;
                // A close with fewer than four corners keeps the shape; this case then falls
                // through to default.
                case PathIterator.SEG_CLOSE:
                    //test that's closed rectangle
                    if (corner < 4)
                        complex = true;
                default:
                    break;
            }
            if (complex)
            {
                return shape;
            }

            iterator.next();
        }

        // open path with fewer than four points
        if (corner < 4)
            return shape;

        double x = corners[0].getX();
        double y = corners[0].getY();
        double w = 0, h = 0;
        int vertices = 0;
        
        // take the corner that lies at or before the current origin on both axes
        for (int i = 0; i < corners.length; i++)
        {
            // The tolerance is 1e-7. For the axis-aligned shapes accepted below, this loop ends on
            // the corner with the smallest x and y, whatever order the path used.
            if ((corners[i].getX() - x) <= 1.0e-7 && (corners[i].getY() - y) <= 1.0e-7)
            {
                x = corners[i].getX();
                y = corners[i].getY();
            }
        }
        // Corner 1 meets corners 0 and 2, and in an axis-aligned rectangle one difference of each
        // pair is zero, so max picks the side. Example: corners (0,0), (10,0), (10,5), (0,5) give
        // w 10 and h 5.
        w = Math.max(Math.abs(corners[1].getX() - corners[0].getX()), Math.abs(corners[1].getX() - corners[2].getX()));
        h = Math.max(Math.abs(corners[1].getY() - corners[0].getY()), Math.abs(corners[1].getY() - corners[2].getY()));

        // both diagonals have the same length
        if (com.aspose.tasks.private_.path.Geometry.distance(corners[0].getX(), corners[0].getY(), corners[2].getX(), corners[2].getY()) == 
                com.aspose.tasks.private_.path.Geometry.distance(corners[1].getX(), corners[1].getY(), corners[3].getX(), corners[3].getY()))
        {            
            // The edges must alternate exactly between vertical and horizontal, starting either
            // way. The diagonal test above uses exact equality, so any rounding difference keeps
            // the original shape.
            if ((corners[0].getX() == corners[1].getX() && corners[1].getY() == corners[2].getY() && corners[2].getX() == corners[3].getX() && corners[3].getY() == corners[0].getY())
                    || (corners[0].getY() == corners[1].getY() && corners[1].getX() == corners[2].getX() && corners[2].getY() == corners[3].getY() && corners[3].getX() == corners[0].getX()))
                return new Rectangle2D.Double(x, y, w, h);
        }

        return shape;
    }

    /**
     * Transforms shape and simplifies it.
     *
     * @param shape The input shape
     * @param transform The transform to apply
     * @return the simplified shape
     */
    public static Shape simplifyTransformedShape(Shape shape, AffineTransform transform)
    {
        // The transformed copy is simplified, not the input.
        Shape tshape = transform.createTransformedShape(shape);
        return simplifyRectangle(tshape);
    }

    /**
     * Simplifies and rounds float values in shape
     *
     * @param shape The input shape
     *
     * @return the modified shape
     */
    public static Shape roundShape(Shape shape)
    {
        if (shape == null)
            return null;

        Shape retval = simplifyRectangle(shape);
        
        if (retval instanceof Rectangle2D)
        {
            // An integer java.awt.Rectangle already lies on whole units and is returned without
            // rounding.
            if (retval instanceof Rectangle)
            {
                return retval;
            }
            
            Rectangle2D rect = retval.getBounds2D();
            
            // Coordinates round to two decimals, and width and height are the rounded right and
            // bottom edges minus the rounded origin, so both edges snap to the same grid. Example:
            // x 1.234 and width 2.001 give x 1.23, right edge 3.24 and width 2.01.
            float x = (float)Math.round(rect.getX() * 100) / 100;
            float y = (float)Math.round(rect.getY() * 100) / 100;
            float w = (float)Math.round((rect.getX() + rect.getWidth()) * 100) / 100 - x;
            float h = (float)Math.round((rect.getY() + rect.getHeight()) * 100) / 100 - y;
            return new Rectangle2D.Float(x, y, w, h);
        }

        // Other shapes keep their segment types while each point is rounded to two decimals.
        GraphicsPath roundedPath = GraphicsPath.fromObject(shape);
        PathIterator pit = shape.getPathIterator(null);
        if (pit.isDone())
            return shape;

        PointF2[] points = roundedPath.getPoints();
        byte types[] = roundedPath.getTypes();
        PointF2[] newPoints = new PointF2[points.length];
        for (int i = 0; i < points.length; i++)
        {
            float x = (float)Math.round(points[i].getX() * 100) / 100;
            float y = (float)Math.round(points[i].getY() * 100) / 100;
            newPoints[i] = new PointF2(x, y);
        }
        roundedPath = new GraphicsPath(newPoints, types);
        return roundedPath.getPathImpl();
    }
}
