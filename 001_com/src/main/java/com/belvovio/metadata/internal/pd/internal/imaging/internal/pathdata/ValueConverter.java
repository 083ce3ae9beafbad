/*
 * Bridges the style model and the drawing layer. It turns fill formats into brushes, connectors
 * into pens, block options into fonts and shape transforms into matrix operations, and it adds
 * point angle and distance helpers. createPen builds its brush through createFill, which hands
 * gradients to createGradientFill, which uses createRectanglePath for ellipsoid and radial styles.
 * The gradient style codes 0..6 matched here are the ones OdfStyleParser.parseGradientStyle
 * produces or uses as its default.
 */
package com.belvovio.metadata.internal.pd.internal.imaging.internal.pathdata;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.BitmapBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.ColorMatrixFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.GradientStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.RadialBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.ArcToBezier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.GeometryConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.nodeconverters.OdfNodeConverterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.FillFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.GradientFill;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.ImageFill;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.SolidFill;
import com.belvovio.metadata.internal.c.a.pd.internal.fills.PatternFill;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ShapeTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.odfnodes.OdfShapeCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.lines.ConnectorShape;
import com.belvovio.metadata.internal.c.a.pd.internal.blockoptions.BlockOptions;

/// <summary>
/// Helper class to work with different drawing libraries
/// </summary>
public final class ValueConverter {

    /// <summary>
    /// Converts the shape, places it at the end point and adds it to the graphics.
    /// </summary>
    /// <param name="graphics">The graphics.</param>
    /// <param name="distance">The distance.</param>
    /// <param name="endPoint">The end point.</param>
    /// <param name="shape">The shape.</param>
    /// <param name="angle">The angle.</param>
    public static void applyFillToShape(RenderContext graphics,
                                        float distance,
                                        PointF endPoint,
                                        OdfShapeCollection shape,
                                        float angle) {
        // A null shape adds nothing to the graphics.
        if (shape == null)
            return;
        float shapeHeight = 11.820001f;
        // The shape is converted into a separate context whose canvas starts from the target's via
        // copyFrom. Its root element is then taken out and attached to graphics as a single
        // element.
        RenderContext context = new RenderContext();
        context.getCanvas().copyFrom(graphics.getCanvas());
        OdfNodeConverterFactory.getConverter(shape).convert(context, shape);
        CanvasElement element = context.getCanvas().getRoot();
        // The root transform is reset to a new Matrix before the points are placed, so any
        // transform produced during conversion is dropped.
        element.setTransform(new Matrix());
        // The added point's x is shifted left by half the fixed shape height, so an end point at x
        // = 100 gives 100 - 5.91 = 94.09.
        element.getShape().addPoint(endPoint.getX() - shapeHeight / 2, endPoint.getY(), GeometryConverter.toPointType(1));
        element.getShape().setPoint(distance, GeometryConverter.toPoint(endPoint), 1);
        graphics.getCanvas().addElement(element);
    }

    /// <summary>
    /// Gets the angle of two points.
    /// </summary>
    /// <param name="pointA">The point A.</param>
    /// <param name="pointB">The point B.</param>
    public static float getAngle(PointF pointA, PointF pointB) {
        // Passes the x difference as the first argument and the y difference as the second, then
        // converts radians to degrees with 180 / PI.
        return (float)(MathUtils.atan2(pointB.getX() - pointA.getX(), pointB.getY() - pointA.getY()) * 180 / Math.PI);
    }

    /// <summary>
    /// Gets the distance of two points.
    /// </summary>
    /// <param name="pointA">The point A.</param>
    /// <param name="pointB">The point B.</param>
    public static float getDistance(PointF pointA, PointF pointB) {
        float x = pointB.getX() - pointA.getX();
        float y = pointB.getY() - pointA.getY();
        // Computes the Euclidean distance, so (0,0) to (3,4) gives 5.
        return (float)MathUtils.sqrt(x * x + y * y);
    }

    /// <summary>
    /// Applies the transform to the matrix.
    /// </summary>
    /// <param name="transform">The transform.</param>
    /// <param name="matrix">The target matrix.</param>
    public static void copyTransform(ShapeTransform transform, Matrix matrix) {
        // Translation, rotation and scale are applied in that order. Matrix operations do not
        // commute, so reordering these calls changes where the shape lands.
        matrix.translate(transform.getOffsetX(), transform.getOffsetY());
        matrix.rotate(transform.getRotation());
        matrix.scale((float)MathUtils.toDouble(transform.getScaleX()), (float)MathUtils.toDouble(transform.getScaleY()));
    }

    /// <summary>
    /// Creates the fill.
    /// </summary>
    /// <param name="fill">The fill.</param>
    /// <param name="bounds">The bounds.</param>
    public static Brush createFill(FillFormat fill, RectangleF bounds) {
        if (fill == null)
            return null;
        switch (fill.getType()) {
            case 0:
                return null;

            case 1: {
                SolidFill solid = (SolidFill)fill;
                // A color whose top byte is zero, such as 0x00FF0000, is fully transparent and is
                // replaced by the transparent system color instead of the raw value.
                if ((solid.getColor() & ~0xffffff) == 0)
                    return new SolidBrush(new Color(Color2.getTransparent().toArgb()));
                return new SolidBrush(new Color(solid.getColor()));
            }

            case 2: {
                PatternFill pattern = (PatternFill)fill;
                // A pattern fill becomes a two-color gradient brush of its foreground color and
                // white, with the constant 29 passed unchanged.
                return new GradientBrush(29, new Color(pattern.getForeColor()), Color.WHITE);
            }

            case 3: {
                GradientFill gradient = (GradientFill)fill;
                return createGradientFill(gradient, bounds);
            }

            case 4: {
                ImageFill image = (ImageFill)fill;
                return new BitmapBrush(image.getImage());
            }

            default:
                // An unknown fill type throws rather than returning null, because null here means
                // "no fill".
                throw new ArgumentOutOfRangeException();
        }
    }

    /// <summary>
    /// Creates the gradient fill.
    /// </summary>
    /// <param name="fill">The fill.</param>
    /// <param name="bounds">The bounds.</param>
    public static PathData createGradientFill(GradientFill fill, RectangleF bounds) {
        if (fill == null)
            return null;
        PathData result = null;
        // The bounds are cloned before being widened so the caller's rectangle keeps its size.
        bounds = bounds.Clone();
        float delta = 5f;

        // The bounds are inflated by 5 on each side, so (0,0,100,50) becomes (-5,-5,110,60) with
        // center (50,20).
        bounds.setX(bounds.getX() - delta);
        bounds.setY(bounds.getY() - delta);
        bounds.setWidth(bounds.getWidth() + 2 * delta);
        bounds.setHeight(bounds.getHeight() + 2 * delta);
        PointF center = new PointF((float)(bounds.getX() + 0.5 * bounds.getWidth()), (float)(bounds.getY() + 0.5 * bounds.getHeight()));

        // The two stops, start color at offset 0 and end color at 1, are shared by every brush
        // built below.
        GradientStop[] stops = new GradientStop[2];
        stops[0] = new GradientStop(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color(fill.getStartColor()), 0);
        stops[1] = new GradientStop(new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color(fill.getEndColor()), 1);

        PathData brush;
        switch (fill.getStyle()) {
            case 0:
                // Axial style 0 produces no brush.
                return result;

            case 1:
            case 3: {
                // ellipsoid/radial
                float bulgeCoeff = 0.05f;
                // With the padded bounds 110x60, the ratio is 1.833, the diagonal is sqrt(15700) =
                // 125.3 and newSize is 131.6. That gives newHeight 71.8 and a box at
                // (-15.8,-10.9), centered where the padded bounds were. For non-negative input
                // heights the padding keeps the height at least 10, so the division is never by
                // zero.
                float squareRatio = bounds.getWidth() / bounds.getHeight();
                // spread the gradient beyond the bounds
                float diagonal = (float)MathUtils.sqrt(bounds.getWidth() * bounds.getWidth() + bounds.getHeight() * bounds.getHeight());
                float newSize = diagonal + diagonal * bulgeCoeff;
                float newHeight = newSize / squareRatio;
                float newX = bounds.getX() - (newSize - bounds.getWidth()) / 2;
                float newY = bounds.getY() - (newHeight - bounds.getHeight()) / 2;
                RectangleF correctedBounds = new RectangleF(newX, newY, newSize, newHeight);
                PointF correctedCenter =
                        new PointF((float)(correctedBounds.getX() + 0.5 * correctedBounds.getWidth()),
                                (float)(correctedBounds.getY() + 0.5 * correctedBounds.getHeight()));
                GraphicsPath path = createRectanglePath(correctedBounds);
                // The radial brush follows the path built over the enlarged box and is centered on
                // that box.
                brush = new RadialBrush(path, GeometryConverter.toPoint(correctedCenter));
                brush.setPath(GeometryConverter.toPath(4));
                break;
            }

            case 2:
                // linear
                brush = new ColorMatrixFilter(GeometryConverter.toRectangle(bounds), fill.getAngle(), false);
                break;

            case 4:
            case 5:
                // rectangle/square
                brush = new RadialBrush(GraphicsPath.createFromRectangle(GeometryConverter.toRectangle(bounds), null), GeometryConverter.toPoint(center));
                brush.setPath(GeometryConverter.toPath(4));
                break;

            case 6:
                // Style 6, the parser's marker for an unknown style, also yields no brush.
                return null;

            default:
                throw new ArgumentOutOfRangeException();
        }
        // Stops are attached only once a brush exists, since the early returns never reach this
        // point.
        brush.setSegments(stops);
        return brush;
    }

    /**
     * Builds a path with one figure made of the segments ArcToBezier produces for the rectangle.
     */
    public static GraphicsPath createRectanglePath(RectangleF rect) {
        ArcToBezier bezier = new ArcToBezier(GeometryConverter.toRectangle(rect));
        PathFigure figure = new PathFigure();
        figure.addSegments(bezier);
        GraphicsPath path;
        path = new GraphicsPath(null);
        path.addFigure(figure);
        return path;
    }

    /// <summary>
    /// Creates the pen.
    /// </summary>
    /// <param name="connector">The connector.</param>
    public static Pen createPen(ConnectorShape connector) {
        if (connector == null)
            return null;
        // A pen brush is built with empty bounds. A null brush, from a missing fill or fill type
        // 0, means no pen at all.
        Brush fill = createFill(connector.getFill(), RectangleF.getEmpty());
        if (fill == null)
            return null;
        Pen result = new Pen(fill);
        int width = connector.getLineWidth();
        int penStyle;
        // Type 0 keeps a solid dash style but forces the width to 0, type 1 is solid and type 2
        // uses dash style 1. Any other type throws.
        switch (connector.getType()) {
            case 0:
                penStyle = 0;
                width = 0;
                break;
            case 1:
                penStyle = 0;
                break;
            case 2:
                penStyle = 1;
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
        result.setDashStyle(GeometryConverter.toDashStyle(penStyle));
        // a fully transparent solid color draws no line
        if (fill instanceof SolidBrush && (((SolidBrush)fill).getColor().toArgb() & ~0xffffff) == 0)
            width = 0;
        // Width is forced to 0 for type 0 or a fully transparent solid brush; otherwise it is the
        // connector's line width.
        result.setWidth((float)width);
        return result;
    }

    /// <summary>
    /// Creates the font.
    /// </summary>
    /// <param name="drawFont">The draw font.</param>
    public static TrueTypeFontMetrics createFont(BlockOptions drawFont) {
        // Combines bits 1, 2 and 8 from the visible, enabled and locked flags, so visible and
        // locked give 9. The result is converted to a font style and passed with the block's name
        // and count to the font factory.
        int style = 0;
        if (drawFont.isVisible()) style |= 1;
        if (drawFont.isEnabled()) style |= 2;
        if (drawFont.isLocked()) style |= 8;
        return FontFactory.getInstance().createFont(drawFont.getName(), drawFont.getCount(), GeometryConverter.toFontStyle(style));
    }

    /**
     * Creates a new instance.
     */
    private ValueConverter() {

    }
}
