package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.FloatHelper;
import com.belvovio.metadata.internal.streams2.internal.composites.CompositeController;
import com.belvovio.metadata.internal.c.a.i.internal.font2.FontUtils;
import com.belvovio.metadata.internal.c.a.i.internal.font2.GraphicsUtils;
import com.belvovio.metadata.internal.c.a.i.internal.font2.PixelMath;
import com.belvovio.metadata.internal.c.a.i.internal.font2.RenderingHintKeys;
import com.belvovio.metadata.internal.c.a.i.internal.fontnames.FontResolver;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.GraphicsState;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.StateHolder;
import com.belvovio.metadata.internal.globalization3.CultureInfo2;
import com.belvovio.metadata.internal.c.a.i.internal.iterators.RecordIterator;
import com.belvovio.metadata.internal.c.a.i.internal.logging.Log;
import com.belvovio.metadata.internal.c.a.i.internal.lookup.Holder;
import com.belvovio.metadata.internal.streams2.internal.metafile.EmfMetafile;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.streams2.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.paths.PathUtils;
import com.belvovio.metadata.internal.c.a.i.internal.rendering.RenderDevice;
import com.belvovio.metadata.internal.c.a.i.internal.rendering.RenderOptions;
import com.belvovio.metadata.internal.c.a.i.internal.textlayout.TextLayout;
import com.belvovio.metadata.internal.c.a.i.internal.textlayout.TextLine;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@link Canvas} implementation for drawing on a {@link BaseImage} surface.
 */
class ImageSaver extends Canvas {

    Graphics2D graphics;

    private int smoothingMode;

    private Integer interpolationMode = 3;
    Integer lastInterpolation = 3;

    private final CompositeController compositeController;

    private int renderQuality;

    private int elementLevel;

    private int textMode;

    BaseImage image;

    private float dpiX;

    private float dpiY;

    /**
     * API-level transform matrix.
     */
    Matrix baseMatrix;

    // models 'pageUnit' property of Graphics
    private int pageUnit;

    // models 'pageScale' property of Graphics
    private float pageScale;

    // inverse of the API-level transform
    private AffineTransform currentTransform;

    Rectangle clipBounds;

    // contains the coordinates of the user-defined coordinate origin
    private PointI origin;

    private GraphicsState state;

    @Deprecated
    private final ShapeRenderer shapeRenderer;

    private final PenStroker penStroker;

    private final ImageDrawer imageDrawer;

    /**
     * Initializes a new instance of the ImageSaver class from the specified {@link BaseImage}.
     *
     * @param image The {@link BaseImage} on which graphics-supporting methods are to be called.
     */
    ImageSaver(BaseImage image) {
        this.pageUnit = 1;
        this.pageScale = 1f;
        this.currentTransform = new AffineTransform();
        this.origin = new PointI(0, 0);
        this.state = null;
        this.shapeRenderer = new ShapeRenderer(this);
        this.penStroker = new PenStroker(this);
        this.imageDrawer = new ImageDrawer(this);
        this.smoothingMode = 0;
        this.renderQuality = 0;
        this.elementLevel = 4;

        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        // Images with this pixel format flag are rejected before any graphics context is obtained.
        if (BaseImage.hasAlphaFlag(image.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }

        // The Graphics2D is taken from the image's surface before the hints below are applied to
        // it.
        graphics = (Graphics2D) image.getImageHolder().getSurface().getImage().getGraphics();
        this.image = image;

        setBaseMatrix(new Matrix());
        getGraphics3().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        setInterpolationMode(3);
        setTextMode(0);
        setRenderQuality(3);
        setElementLevel(4);
        this.dpiX = this.image.getDpiX();
        this.dpiY = this.image.getDpiY();
        this.clipBounds = new Rectangle(this.image.getWidth3(), this.image.getHeight3());

        this.compositeController = new CompositeController(this);

        // The canvas and its DPI are stored as custom hints on the Graphics2D so helpers that only
        // have the Graphics2D can reach them.
        graphics.setRenderingHint(RenderingHintKeys.graphicsKey, this);
        graphics.setRenderingHint(RenderingHintKeys.dpiXKey, dpiX);
        graphics.setRenderingHint(RenderingHintKeys.dpiYKey, dpiY);
    }

    Matrix getBaseMatrix() {
        return baseMatrix;
    }

    private void setBaseMatrix(Matrix baseMatrix) {
        this.baseMatrix = baseMatrix;
    }

    @Override
    public Graphics2D getGraphics3() {
        return graphics;
    }

    /**
     * Check if Smothing is used by current state
     *
     * @return smoothing presence
     */
    boolean usesSmoothing() {
        // Smoothing is off only for modes 2 and 4.
        return !(this.getSmoothingMode() == 4
                || this.getSmoothingMode() == 2);
    }

    /**
     * Releases all resources used by the Canvas.
     */
    @Override
    public void dispose() {
        this.getGraphics3().dispose();
    }

    /**
     * Fills the current clip area of the drawing surface with the specified color.
     *
     * @param color Colors to fill the image with.
     */
    @Override
    public void fill(ArgbColor color) {
        int oldCompositeRule = getCompositeRule();
        try {
            // For float formats with partial alpha, each channel is snapped to a multiple of
            // 255/alpha; e.g. alpha 128 gives a factor of 1.992, so red 100 becomes 50 × 1.992 ≈
            // 99.
            if (BaseImage.hasFloatFlag(image.getFormatCode()) && (color.getAlpha() & 0xff) < 255) {
                // quantize the color channels to multiples of 255 / alpha
                int alpha = color.getAlpha() & 0xff;
                double factor = 255.0 / alpha;
                int red = (int) (Math.round((color.getRed() & 0xff) / factor) * factor);
                int green = (int) (Math.round((color.getGreen() & 0xff) / factor) * factor);
                int blue = (int) (Math.round((color.getBlue() & 0xff) / factor) * factor);
                color = ArgbColor.fromArgb(alpha, red, green, blue);
                // The temporary composite rule is always reset in the outer finally block.
                setCompositeRule(1);
            }

            Graphics2D g = getGraphics3();
            Shape clipShape = g.getClip();

            // fill the current clip area (or the whole surface when there is no clip) with the clip removed
            g.setClip(null);

            // With no clip, the whole surface region is filled.
            Area rgn = new Area((clipShape == null) ? new Region().getShape() : clipShape);
            Paint oldPaint = g.getPaint();

            try {
                g.setPaint(color.toAwtColor());
                g.fill(rgn);
            } finally {
                // set back paint and clip
                g.setPaint(oldPaint);
                g.setClip(clipShape);
            }
        } finally {
            // set back composite rule
            setCompositeRule(oldCompositeRule);
        }
    }

    /**
     * Draws the specified arc of an ellipse specified by a Rectangle structure on the drawing surface.
     *
     * @param pen        A Pen that determines the color, width, and style of the curve.
     * @param rectangle  A RectangleF structure that defines the bounding rectangle for the ellipse from which the arc is taken.
     * @param startAngle Angle, measured in degrees clockwise from the x-axis, that defines the starting point of the arc.
     * @param sweepAngle Angle, measured in degrees clockwise from the startAngle parameter, that defines the ending point of the arc.
     */
    @Override
    public void drawRectangle(Pen pen, RectangleF rectangle, float startAngle, float sweepAngle) {
        drawArc(pen, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Draws the specified arc of an ellipse specified by a pair of coordinates, a width, and a height on the drawing surface.
     *
     * @param pen        A Pen that determines the color, width, and style of the curve.
     * @param x          x-coordinate of the upper-left corner of the rectangle that defines the ellipse from which the arc is taken.
     * @param y          y-coordinate of the upper-left corner of the rectangle that defines the ellipse from which the arc is taken.
     * @param width      Width of the rectangle that defines the ellipse from which the arc is taken.
     * @param height     Height of the rectangle that defines the ellipse from which the arc is taken.
     * @param startAngle Angle, measured in degrees clockwise from the x-axis, that defines the starting point of the arc.
     * @param sweepAngle Angle, measured in degrees clockwise from the startAngle parameter, that defines the ending point of the arc.
     */
    @Override
    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        FillStyle fillStyle = new FillStyle();
        fillStyle.addArc(x, y, width, height, startAngle, sweepAngle);
        drawPath(pen, fillStyle);
    }

    /**
     * Draws a Bezier spline.
     *
     * @param pen A Pen that determines the color, width, and style of the curve.
     * @param pt1 PointF2 structure that represents the starting point of the curve.
     * @param pt2 PointF2 structure that represents the first control point for the curve.
     * @param pt3 PointF2 structure that represents the second control point for the curve.
     * @param pt4 PointF2 structure that represents the ending point of the curve.
     */
    @Override
    public void drawBezier(Pen pen, PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4) {
        drawBezier(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), pt4.getX(),
                pt4.getY());
    }

    /**
     * Draws a Bezier spline.
     *
     * @param pen A Pen that determines the color, width, and style of the curve.
     * @param x1  x-coordinate of the starting point of the curve.
     * @param y1  y-coordinate of the starting point of the curve.
     * @param x2  x-coordinate of the first control point of the curve.
     * @param y2  y-coordinate of the first control point of the curve.
     * @param x3  x-coordinate of the second control point of the curve.
     * @param y3  y-coordinate of the second control point of the curve.
     * @param x4  x-coordinate of the ending point of the curve.
     * @param y4  y-coordinate of the ending point of the curve.
     */
    public void drawBezier(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        FillStyle fillStyle = new FillStyle();
        fillStyle.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
        penStroker.strokeShape(pen, fillStyle);
    }

    /**
     * Draws a series of line segments that connect an array of {@link PointF2} structures.
     *
     * @param pen    A {@link Pen} that determines the color, width, and style of the line segments.
     * @param points An array of PointF structures that represent the points to connect.
     */
    @Override
    public void drawLines(Pen pen, PointF2[] points) {
        FillStyle fillStyle = new FillStyle();
        fillStyle.addLines(points);
        drawPath(pen, fillStyle);
    }

    /**
     * Draws a cardinal spline through a specified array of PointF structures using a specified tension.
     *
     * @param pen      A Pen that determines the color, width, and height of the curve.
     * @param points   Array of PointF structures that define the spline.
     * @param tension  A value greater than or equal to 0.0F that specifies the tension of the curve.
     * @param fillMode The fill mode of the path.
     */
    @Override
    public void drawCurve(Pen pen, PointF2[] points, float tension, int fillMode) {
        FillStyle fillStyle = new FillStyle(fillMode);
        fillStyle.addCurve(points, tension);
        drawPath(pen, fillStyle);
    }

    /**
     * Draws a cardinal spline through a specified array of PointI structures.
     *
     * @param pen    A Pen that determines the color, width, and style of the curve.
     * @param points Array of PointF structures that define the spline.
     */
    @Override
    public void drawCurve(Pen pen, PointI[] points) {
        drawCurve(pen, points, 0.5f);
    }

    /**
     * Draws a cardinal spline through a specified array of {@link PointF2} structures.
     *
     * @param pen     A Pen that determines the color, width, and style of the curve.
     * @param points  Array of PointF structures that define the spline.
     * @param tension A value greater than or equal to 0.0F that specifies the tension of the curve.
     */
    @Override
    public void drawCurve(Pen pen, PointF2[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    /**
     * Draws a cardinal spline through a specified array of PointF structures using a specified tension.
     *
     * @param pen     A Pen that determines the color, width, and style of the curve.
     * @param points  Array of PointF structures that define the spline.
     * @param tension A value greater than or equal to 0.0F that specifies the tension of the curve.
     */
    public void drawCurve(Pen pen, PointI[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    /**
     * Draws a cardinal spline through a specified array of PointF structures using a specified tension.
     * The drawing begins offset from the beginning of the array.
     *
     * @param pen              A Pen that determines the color, width, and style of the curve.
     * @param points           Array of PointF structures that define the spline.
     * @param offset           Offset from the first element of the point array and the starting point in the curve.
     * @param numberOfSegments Number of segments after the starting point to include in the curve.
     * @param tension          A value greater than or equal to 0.0F that specifies the tension of the curve.
     */
    public void drawCurve(Pen pen, PointI[] points, int offset, int numberOfSegments, float tension) {
        FillStyle fillStyle = new FillStyle();
        fillStyle.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, fillStyle);
    }

    /**
     * Draws a cardinal spline through a specified array of PointF structures using a specified tension.
     * The drawing begins offset from the beginning of the array.
     *
     * @param pen              A Pen that determines the color, width, and style of the curve.
     * @param points           Array of PointF structures that define the spline.
     * @param offset           Offset from the first element of the point array and the starting point in the curve.
     * @param numberOfSegments Number of segments after the starting point to include in the curve.
     * @param tension          A value greater than or equal to 0.0F that specifies the tension of the curve.
     */
    @Override
    public void drawCurve(Pen pen, PointF2[] points, int offset, int numberOfSegments, float tension) {
        FillStyle fillStyle = new FillStyle();
        fillStyle.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, fillStyle);
    }

    /**
     * Draws a shape bounded by a RectangleF structure.
     *
     * @param pen  A Pen that determines the color, width, and style of the outline.
     * @param rect A RectangleF structure that represents the bounds.
     */
    @Override
    public void drawRectangle(Pen pen, RectangleF rect) {
        drawRectangle(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Draws a shape bounded by coordinates, width and height.
     *
     * @param pen    A Pen that determines the color, width, and style of the outline.
     * @param x      x-coordinate of the upper-left corner of the bounds.
     * @param y      y-coordinate of the upper-left corner of the bounds.
     * @param width  Width of the bounds.
     * @param height Height of the bounds.
     */
    public void drawRectangle(Pen pen, float x, float y, float width, float height) {
        FillStyle fillStyle = new FillStyle();
        fillStyle.addRect(x, y, width, height);
        penStroker.strokeShape(pen, fillStyle);
    }

    /**
     * Draws the specified Image at the specified location.
     *
     * @param image The Image to draw.
     * @param point The {@link PointI} structure that represents the upper-left corner of the drawn image.
     */
    @Override
    public void drawImage(BaseImage image, PointI point) {
        imageDrawer.drawImage(image, point);
    }

    /**
     * Draws the specified Image at the specified location.
     *
     * @param image The Image to draw.
     * @param point The {@link PointF2} structure that represents the upper-left corner of the drawn image.
     */
    @Override
    public void drawImage(BaseImage image, PointF2 point) {
        imageDrawer.drawImage(image, point);
    }

    /**
     * Draws a specified Image at the specified location and with the specified size.
     *
     * @param image     The Image to draw.
     * @param rectangle The Rectangle structure that specifies the location and size of the drawn image.
     */
    @Override
    public void drawImage(BaseImage image, Rectangle2 rectangle) {
        imageDrawer.drawImage(image, rectangle);
    }

    /**
     * Draws the specified Image at the specified location.
     *
     * @param image The Image to draw.
     * @param x     The x-coordinate of the upper-left corner of the drawn image.
     * @param y     The y-coordinate of the upper-left corner of the drawn image.
     */
    @Override
    public void drawImage(BaseImage image, int x, int y) {
        imageDrawer.drawImage(image, x, y);
    }

    /**
     * Draws the specified Image at the specified location.
     *
     * @param image The Image to draw.
     * @param x     The x-coordinate of the upper-left corner of the drawn image.
     * @param y     The y-coordinate of the upper-left corner of the drawn image.
     */
    @Override
    public void drawImage(BaseImage image, float x, float y) {
        imageDrawer.drawImage(image, x, y);
    }

    /**
     * Draws the specified portion of the specified Image at the specified location and with the specified size.
     *
     * @param image      The Image to draw.
     * @param destRect   Destination rectangle.
     * @param srcRect    Source rectangle.
     * @param recOptions Unit of measure of a source rectangle.
     */
    @Override
    public void drawImage(BaseImage image, Rectangle2 destRect, Rectangle2 srcRect, int recOptions) {
        imageDrawer.drawImage(image, destRect, srcRect, recOptions);
    }

    /**
     * Draws the specified portion of the specified Image at the specified location and with the specified size.
     *
     * @param image      The Image to draw.
     * @param destRect   Destination rectangle.
     * @param srcRect    Source rectangle.
     * @param recOptions Unit of measure of a source rectangle.
     */
    @Override
    public void drawImage(BaseImage image, RectangleF destRect, RectangleF srcRect, int recOptions) {
        imageDrawer.drawImage(image, destRect, srcRect, recOptions);
    }

    /**
     * Draws the specified portion of the specified Image at the specified location and with the specified size.
     *
     * @param image      The Image to draw.
     * @param destPoints A parallelogram definition of destination rectangles.
     * @param srcRect    Source rectangle.
     * @param recOptions Unit of measure of a source rectangle.
     */
    @Override
    public void drawImage(BaseImage image, PointF2[] destPoints, RectangleF srcRect, int recOptions) {
        imageDrawer.drawImage(image, destPoints, srcRect, recOptions);
    }

    /**
     * Draws the specified Image at the specified location and with the specified size.
     *
     * @param image  The Image to draw.
     * @param x      The x-coordinate of the upper-left corner of the drawn image.
     * @param y      The y-coordinate of the upper-left corner of the drawn image.
     * @param width  The width of the drawn image.
     * @param height The height of the drawn image.
     */
    @Override
    public void drawImage(BaseImage image, int x, int y, int width, int height) {
        imageDrawer.drawImage(image, x, y, width, height);
    }

    /**
     * Draws the specified portion of the specified Image at the specified location and with the specified size.
     *
     * @param image         The Image to draw.
     * @param destPoints    A parallelogram definition of destination rectangles.
     * @param srcRect       Source rectangle.
     * @param recOptions    Unit of measure of a source rectangle.
     * @param renderOptions Render Options.
     */
    @Override
    public void drawImage(BaseImage image, PointF2[] destPoints, RectangleF srcRect, int recOptions, RenderOptions renderOptions) {
        imageDrawer.drawImage(image, destPoints, srcRect, recOptions, renderOptions);
    }

    /**
     * Draws the specified portion of the specified Image at the specified location and with the specified size.
     *
     * @param image      The Image to draw.
     * @param destRect   Destination rectangle.
     * @param srcX       Source X
     * @param srcY       Source Y
     * @param srcWidth   Width of source rectangle
     * @param srcHeight  Height of source rectangle
     * @param recOptions Units of measure of source rectangle
     */
    public void drawImage(BaseImage image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int recOptions) {
        imageDrawer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, recOptions);
    }

    /**
     * Draws the specified portion of the specified Image at the specified location and with the specified size.
     *
     * @param image         The Image to draw.
     * @param destRect      Destination rectangle.
     * @param srcX          Source X
     * @param srcY          Source Y
     * @param srcWidth      Width of source rectangle
     * @param srcHeight     Height of source rectangle
     * @param recOptions    Units of measure of source rectangle
     * @param renderOptions Render Options
     */
    @Override
    public void drawImage(BaseImage image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int recOptions, RenderOptions renderOptions) {
        imageDrawer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, recOptions, renderOptions);
    }

    /**
     * Draws the specified portion of the specified Image at the specified location and with the specified size.
     *
     * @param image         The Image to draw.
     * @param destRect      Destination rectangle.
     * @param srcX          Source X
     * @param srcY          Source Y
     * @param srcWidth      Width of source rectangle
     * @param srcHeight     Height of source rectangle
     * @param recOptions    Units of measure of source rectangle
     * @param renderOptions Render Options
     */
    @Override
    public void drawImage(BaseImage image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int recOptions, RenderOptions renderOptions) {
        imageDrawer.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, recOptions, renderOptions);
    }

    /**
     * Draws image using the corresponding matrix
     *
     * @param image  The Image to draw.
     * @param matrix Affine transform matrix
     */
    @Override
    public void drawImage(BaseImage image, Matrix matrix) {
        imageDrawer.drawImage(image, matrix, false);
    }

    @Override
    public void drawImageAt(BaseImage image, PointI point) {
        drawImageAt(image, point.getX(), point.getY());
    }

    @Override
    public void drawImageAt(BaseImage image, Rectangle2 point) {
        drawImageAt(image, point.getX(), point.getY());
    }

    @Override
    public void drawImageAt(BaseImage image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        drawImage(image, x, y, image.getWidth3(), image.getHeight3());
    }

    @Override
    public void drawImageClipped(BaseImage image, Rectangle2 destRect) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        // The source size is the smaller of the destination size and the image size, so the image
        // is never stretched.
        int clipWidth = Math.min(destRect.getWidth(), image.getWidth3());
        int clipHeight = Math.min(destRect.getHeight(), image.getHeight3());

        Shape oldClip = getGraphics3().getClip();
        // Always restores the clip, whatever clip was in place before the call.
        clipRect(destRect, 1);
        drawImage(image, destRect, 0, 0, clipWidth, clipHeight, 2);
        getGraphics3().setClip(oldClip);
    }

    @Override
    public void drawLine(Pen pen, PointF2 pt1, PointF2 pt2) {
        drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    /**
     * Draws a line connecting the two points specified by the coordinate pairs.
     *
     * @param pen A Pen that determines the color, width, and style of the line.
     * @param x1  The x coordinate of the first point.
     * @param y1  The y coordinate of the first point.
     * @param x2  The x coordinate of the second point.
     * @param y2  The y coordinate of the second point.
     */
    @Override
    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        drawLine(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * Draws a line connecting the two points specified by the coordinate pairs.
     *
     * @param pen A Pen that determines the color, width, and style of the line.
     * @param x1  The x coordinate of the first point.
     * @param y1  The y coordinate of the first point.
     * @param x2  The x coordinate of the second point.
     * @param y2  The y coordinate of the second point.
     */
    @Override
    public void drawLine(Pen pen, float x1, float y1, float x2, float y2) {
        // A line of zero length draws nothing.
        if (x1 == x2 && y1 == y2) {
            return; // don't paint empty line.
        }
        FillStyle fillStyle = new FillStyle();
        fillStyle.addLine(x1, y1, x2, y2);
        drawPath(pen, fillStyle);
    }

    /**
     * Draws a polygon defined by an array of {@link PointF2} structures.
     *
     * @param pen    A {@code Pen} that determines the color, width, and style of the polygon.
     * @param points An array of {@code PointF} structures that represent the vertices of the polygon.
     */
    @Override
    public void drawPolygon(Pen pen, PointF2[] points) {
        FillStyle fillStyle = new FillStyle();
        fillStyle.addPolygon(points);
        penStroker.strokeShape(pen, fillStyle);
    }

    /**
     * Applies the scale for the current page unit to the world transform when the page unit is not pixels.
     *
     * @return the transform as it was before the scale was applied.
     */
    Matrix getTransformWithScale() {
        Matrix oldTransform = getTransform();
        float scaleX = GraphicsUtils.convertFloat(2, getPageUnit(), getDpiX());
        float scaleY = GraphicsUtils.convertFloat(2, getPageUnit(), getDpiY());

        // Only the vertical factor is tested against 1; the scale is applied in order 1 and the
        // returned transform is the one before scaling.
        if (Math.abs(scaleY - 1.0f) > 0.001 && !GraphicsUtils.isPixelUnit(getPageUnit())) {
            // apply the scale
            Matrix scaleTransform = new Matrix(scaleX, 0.0f, 0.0f, scaleY, 0.0f, 0.0f);
            multiplyTransform(scaleTransform, 1);
        }

        return oldTransform;
    }

    /**
     * Draws a path using specified pen.
     *
     * @param pen  Pen used to draw path
     * @param path Path to draw
     */
    @Override
    public void drawPath(Pen pen, FillStyle path) {
        penStroker.strokeShape(pen, path);
    }

    /**
     * Draws a pie shape defined by an ellipse specified by a {@link RectangleF} structure and two radial lines.
     *
     * @param pen        A {@link Pen} that determines the color, width, and style of the curve.
     * @param rectangle  A {@link RectangleF} structure that defines the bounding rectangle for the ellipse from which the pie is taken.
     * @param startAngle Angle, measured in degrees clockwise from the x-axis, that defines the starting point of the arc.
     * @param sweepAngle Angle, measured in degrees clockwise from the {@code startAngle} parameter, that defines the ending point of the arc.
     */
    @Override
    public void drawPie(Pen pen, RectangleF rectangle, float startAngle, float sweepAngle) {
        drawPie(pen, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Draws a pie shape defined by an ellipse specified by a pair of coordinates, a width, and a height and two radial lines.
     *
     * @param pen        A {@link Pen} that determines the color, width, and style of the curve.
     * @param x          x-coordinate of the upper-left corner of the rectangle that defines the ellipse from which the pie is taken.
     * @param y          y-coordinate of the upper-left corner of the rectangle that defines the ellipse from which the pie is taken.
     * @param width      Width of the rectangle that defines the ellipse from which the pie is taken.
     * @param height     Height of the rectangle that defines the ellipse from which the pie is taken.
     * @param startAngle Angle, measured in degrees clockwise from the x-axis, that defines the starting point of the arc.
     * @param sweepAngle Angle, measured in degrees clockwise from the {@code startAngle} parameter, that defines the ending point of the arc.
     */
    public void drawPie(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        FillStyle fillStyle = new FillStyle();
        fillStyle.addPie(x, y, width, height, startAngle, sweepAngle);
        drawPath(pen, fillStyle);
    }

    /**
     * Draws a series of line segments that connect an array of PointF2 structures.
     *
     * @param pen    A {@link Pen} that determines the color, width, and style of the line segments.
     * @param points An array of PointF structures that represent the points to connect.
     */
    @Override
    public void drawPolyline(Pen pen, PointF2[] points) {
        FillStyle fillStyle = new FillStyle();
        fillStyle.addPolyline(points);
        drawPath(pen, fillStyle);
    }

    /**
     * Draws a shape bounded by a {@code Rectangle2} structure.
     *
     * @param pen    A {@link Pen} that determines the color, width, and style of the outline.
     * @param bounds A {@code Rectangle2} structure that represents the bounds.
     */
    @Override
    public void drawEllipse(Pen pen, Rectangle2 bounds) {
        drawEllipse(pen, bounds.getFloatX(), bounds.getFloatY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Draws a shape bounded by the given coordinates and size.
     *
     * @param pen    A {@link Pen} that determines the color, width, and style of the outline.
     * @param x      x-coordinate of the upper-left corner of the bounds.
     * @param y      y-coordinate of the upper-left corner of the bounds.
     * @param width  Width of the bounds.
     * @param height Height of the bounds.
     */
    @Override
    public void drawEllipse(Pen pen, float x, float y, float width, float height) {
        FillStyle fillStyle = new FillStyle();
        fillStyle.addBounds(x, y, width, height);
        penStroker.strokeShape(pen, fillStyle);
    }

    /**
     * Draws a shape bounded by the given coordinates and size.
     *
     * @param pen    A {@link Pen} that determines the color, width, and style of the outline.
     * @param x      x-coordinate of the upper-left corner of the bounds.
     * @param y      y-coordinate of the upper-left corner of the bounds.
     * @param width  Width of the bounds.
     * @param height Height of the bounds.
     */
    @Override
    public void drawEllipse(Pen pen, int x, int y, int width, int height) {
        drawEllipse(pen, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Draws several shapes described as rectangles
     *
     * @param pen    A {@link Pen} that determines the color, width, and style of the outlines.
     * @param bounds Array of RectangleF structures that define the shapes to be drawn
     */
    @Override
    public void drawEllipses(Pen pen, RectangleF[] bounds) {
        for (RectangleF bound : bounds) {
            drawEllipse(pen, bound.getFloatX(), bound.getFloatY(), bound.getWidth(), bound.getHeight());
        }
    }

    /**
     * Draws the specified text string at the specified location with the specified {@link TransformablePaint} and {@link TextFont} objects.
     *
     * @param s      The {@code String} to draw.
     * @param font   The {@code TextFont} that defines the text format of the string.
     * @param brush  The {@code TransformablePaint} that determines the color and texture of the drawn text.
     * @param bounds A {@code RectangleF} structure that specifies the location of the drawn text.
     */
    @Override
    public void drawString(String s, TextFont font, TransformablePaint brush, RectangleF bounds) {
        drawString(s, font, brush, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(),
                (PortionFormat) null);
    }

    @Override
    public void drawString(String s, TextFont font, TransformablePaint brush, PointF2 point) {
        drawString(s, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                (PortionFormat) null);
    }

    @Override
    public void drawString(String s, TextFont font, TransformablePaint brush, PointF2 point, PortionFormat format) {
        drawString(s, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                format);
    }

    @Override
    public void drawString(String s, TextFont font, TransformablePaint brush, RectangleF bounds, PortionFormat format) {
        drawString(s, font, brush, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(),
                format);
    }

    @Override
    public void drawString(String s, TextFont font, TransformablePaint brush, float x, float y) {
        drawString(s, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (PortionFormat) null);
    }

    private void drawString(String s, TextFont font, TransformablePaint brush, float x, float y, float width,
                            float height, PortionFormat format) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }

        TextFont fontWoSpacing = font;

        if (format != null) {
            s = localizeNumbers(s, format); // change localization of numbers to requested
        }
        // Font resolution and string preparation follow the same order as in
        // measureStringInternal, so measured and drawn text use the same font and characters.
        String fontName = FontResolver.withName(font, FontResolver.combineName(font.getName(), s));
        TextFont fontForName = FontResolver.fromName(font, fontName);
        String actualFontName = fontForName.getName();
        TextFont fontToUse = substituteFont(fontForName);
        // If substitution changed the family, the combined name is put back onto the substituted
        // font.
        if (!actualFontName.equalsIgnoreCase(fontToUse.getName())) {
            fontToUse = FontResolver.withName(fontToUse, fontName, 1);
        }

        // The processed string is what gets laid out and drawn; the raw input is not used past
        // this point.
        fontName = stripCombiningMarks(removeNulls(fontName));

        TextFont tempFont = FontUtils.applySpacing(fontToUse, format, this.getTextMode());

        boolean needToRestore;
        needToRestore = fixArialAntialias(tempFont, format, this.getTextMode());

        // Tab handling needs tab stops, so a default format is deep-cloned and given tab settings
        // from the measured character width instead of changing the shared default.
        if (fontName.contains("\t")) {
            if (format == null) {
                // if tabs are present in string but string format with tabs properties is not defined
                format = (PortionFormat) PortionFormat.getDefault().deepClone();
                // set default tabs properties, since handling of tabs depends on such
                format.setTabs(0f, FontUtils.measureCharWidth(this, tempFont));
            }
        }
        drawTextLayout(fontName, tempFont, fontWoSpacing, brush, x, y, width, height, format);
        if (needToRestore) {
            // Reapplying the stored text mode rebuilds the text hints that fixArialAntialias
            // overrode.
            setTextMode(getTextMode());
        }
    }

    /**
     * Lays out and draws text line by line under the device transform. Paint and transform are
     * always restored, and the clip is restored only when a temporary clip was set.
     */
    private void drawTextLayout(String actProcessedString, TextFont textFont, TextFont textFontWoSpacing,
                                TransformablePaint brush, float x, float y, float width, float height, PortionFormat stringFormat) {
        // A zero width means unbounded layout.
        if (width == 0)
            width = Float.POSITIVE_INFINITY;

        float remainingWidth = width;
        float remainingHeight = height;

        float originalX = x;
        float originalY = y;

        // for non-near alignment, adapt the reference point according to actual text size
        if (stringFormat != null && stringFormat.getAlignment() != 0) {
            // Stands in for an unbounded extent along the flow direction while measuring; it is
            // Integer.MAX_VALUE as a float.
            final float maxSize = 2.1474836E09F;
            PointF actSize = measureStringInternal(actProcessedString, textFont, stringFormat, stringFormat.isVerticalLayout() ? maxSize : width, stringFormat.isVerticalLayout() ? height : maxSize, null);
            float availWidth = width;
            float availHeight = height;
            if (FloatHelper.isInfinite(width)) {
                availHeight = 0f;
                availWidth = 0f;
            }

            // The shift is measured across the layout: horizontally for vertical text and
            // vertically for horizontal text. Its name suggests a width but it may hold a height.
            float dxAvailWidth = stringFormat.isVerticalLayout() ? availWidth - actSize.getWidth() : availHeight - actSize.getHeight();
            if (stringFormat.getAlignment() == 1)
                dxAvailWidth /= 2f;

            if (stringFormat.isVerticalLayout()) {
                // With overhang allowed and far alignment, vertical text keeps its x position.
                if (!stringFormat.allowsOverhang() || stringFormat.getAlignment() != 2)

                    x = x + dxAvailWidth;

                if (!FloatHelper.isInfinite(width))
                    width -= dxAvailWidth;
            } else {
                y = y + dxAvailWidth;

                if (!FloatHelper.isInfinite(height))
                    height -= dxAvailWidth;
            }
        }

        Paint oldBrush = getGraphics3().getPaint();
        AffineTransform oldTransform = getGraphics3().getTransform();

        try {
            // set brush
            getGraphics3().setPaint(brush);

            // set drawn rectangle transform
            getGraphics3().setTransform(getDeviceTransform());

            boolean temporaryClip = FloatHelper.isInfinite(width) || (stringFormat != null && stringFormat.isNoWrap());
            Shape prevClip = null;

            // clip to the original layout rectangle unless the layout is unbounded, not wrapped or has a zero dimension
            if (temporaryClip || height == 0 || width == 0) {
                temporaryClip = true;
            } else {
                temporaryClip = false;
                // store existing clip
                prevClip = getGraphics3().getClip();

                // Clips to the rectangle before alignment was applied, intersected with the
                // current clip.
                getGraphics3().clip(new Rectangle2D.Float(originalX, originalY, remainingWidth, remainingHeight));
            }

            try {
                // scale fonts to graphics for measuring string size and render the string itself
                textFont = FontUtils.scaleFontToGraphics(this, textFont);
                textFontWoSpacing = (textFontWoSpacing == null) ? textFontWoSpacing : FontUtils.scaleFontToGraphics(this, textFontWoSpacing);

                TextLayout layout = new TextLayout(this, actProcessedString, textFont, textFontWoSpacing, getGraphics3().getFontRenderContext(),
                        stringFormat, width, height, false);
                getGraphics3().transform(layout.getTransform());

                TextLine line = layout.nextLine();
                while (line != null) {
                    AffineTransform transform = getGraphics3().getTransform();
                    Matrix currentTransform = new Matrix();
                    currentTransform.append(Matrix.wrap(transform));
                    float italicOffset = 0.0f;
                    // Fonts without a native italic angle are sheared by −0.17. The x offset moves
                    // the sheared text back so the slant pivots at the ascent line rather than the
                    // top.
                    if (textFont.isItalic3() && TextFont.toAwtFont(textFont).getItalicAngle() == 0.0f) {
                        // the font has no native italic angle: shear the text and compensate the shift
                        currentTransform.getTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));
                        getGraphics3().setTransform(currentTransform.getTransform());
                        FillStyle path = new FillStyle();
                        PointF bounds = measureString(actProcessedString, textFont, new PointF2(x, y), stringFormat).copy();
                        path.addBounds(x, y, bounds.getWidth(), bounds.getHeight());

                        path.transform(Matrix.wrap(AffineTransform.getShearInstance(-0.17, 0.0)));
                        FontMetrics fm = getGraphics3().getFontMetrics(TextFont.toAwtFont(textFont));
                        if (path.getCount() > 0) {
                            // Offset = x − (left edge + span × ascent / height), taken from the
                            // sheared bounding box of the measured string.
                            italicOffset = x - (path.getPoints()[0].getX() + (((path.getLastPoint().getX() - path.getPoints()[0].getX()) * fm.getAscent()) / fm.getHeight()));
                        }
                    }

                    // BrushHandle brushes are bracketed with begin/end for each line; end runs
                    // even if drawing fails.
                    if (brush instanceof BrushHandle) {
                        ((BrushHandle) brush).begin(this);
                        try {
                            line.draw(this, x + italicOffset, y);
                        } finally {
                            ((BrushHandle) brush).end(this);
                        }
                    } else {
                        line.draw(this, x + italicOffset, y);
                    }

                    // next string in the text
                    getGraphics3().setTransform(transform);
                    line = layout.nextLine();
                }

            } finally {
                // Restore only when the clip was narrowed. The device transform is set first so
                // the saved clip is reapplied in the space it was taken in.
                if (!temporaryClip && height != 0f && width != 0f) {
                    // restore clipping region
                    getGraphics3().setTransform(getDeviceTransform());
                    getGraphics3().setClip(prevClip);
                }
            }

        } finally {
            // set back previous transform
            getGraphics3().setTransform(oldTransform);
            // set back previous brush
            getGraphics3().setPaint(oldBrush);
        }
    }

    /**
     * Fills the two holders in parallel: each number's text and its start offset in s.
     */
    private void collectNumbers(String s, Holder<List<String>> digits, Holder<List<Integer>> positions) {
        // Matches an optional sign, a digit run, and an optional single decimal part with a comma
        // or dot separator; group 1 is the whole number and its start offset is recorded alongside
        // it, so digits and positions always have the same size and order.
        Pattern dp = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", Pattern.UNIX_LINES
                | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL | Pattern.UNICODE_CASE
                | Pattern.CANON_EQ);
        Matcher dm = dp.matcher(s);
        for (dm.reset(); dm.find(); ) {
            digits.value.add(dm.group(1));
            positions.value.add(dm.start(1));
        }
    }

    /**
     * Rewrites numbers with the digits and decimal separator of the format's language, but only
     * when a language id is set and digit substitution is 2 or 3; otherwise the string is returned
     * unchanged.
     */
    private String localizeNumbers(String s, PortionFormat format) {
        int locId = format.getLanguageId();
        if ((locId > 0) &&
                ((format.getDigitSubstitution() == 3) || (format.getDigitSubstitution() == 2))) {
            CultureInfo2 locale = new CultureInfo2(locId);
            String r = s;
            // Locales whose name ends with "IN" are replaced by a fixed locale chosen from the
            // substitution mode, discarding the requested one.
            if (locale.getName().endsWith("IN")) {
                if (format.getDigitSubstitution() == 2) {
                    locale = new CultureInfo2("en-IN");
                } else {
                    locale = new CultureInfo2("mr-IN");
                }
            }

            Holder<List<String>> digits = new Holder<List<String>>(new ArrayList<String>());
            Holder<List<Integer>> positions = new Holder<List<Integer>>(new ArrayList<Integer>());

            collectNumbers(r, digits, positions);

            List<int[]> groups = new ArrayList<int[]>();

            // For Arabic locales, runs of numbers separated only by whitespace are grouped and
            // written in reverse order, so that they read correctly right to left.
            if (locale.getName().startsWith("ar")) {
                int start = 0;
                int end = start;

                // group numbers that are separated only by whitespace
                for (int k = 0; k < positions.value.size() - 1; k++) {
                    String s2 = r.substring(positions.value.get(k) + digits.value.get(k).length(),
                            positions.value.get(k + 1));
                    String[] words = s2.split("[\\s]+");
                    // An empty gap splits to one empty word and keeps the group; a pure whitespace
                    // gap splits to zero words and also keeps it.
                    if (((words.length == 1) && (words[0].length() > 0)) || (words.length > 1)) {
                        groups.add(new int[]{start, end});
                        start = k + 1;
                    }
                    end = k + 1;
                }
                // The final group is added whenever there is a number, so even a single number
                // forms one group; with no numbers at all no group is added.
                if (!positions.value.isEmpty())
                    groups.add(new int[]{start, end});
                locale.getNumberFormat().setDigitSubstitution(locId);

                for (int[] group : groups) {
                    StringBuilder g = new StringBuilder();
                    // Numbers are emitted from the last in the group to the first, with the
                    // original separator text between each pair copied in the same reversed order.
                    for (int k = 0; k <= group[1] - group[0]; k++) {

                        String r2 = digits.value.get(group[1] - k).replaceFirst("[\\.,]",
                                locale.getNumberFormat().getDecimalSeparator());
                        for (int d = 0; d < 10; d++) {
                            // Each ASCII digit 0–9 is replaced by the locale's native digit at the
                            // same index.
                            r2 = r2.replaceAll(String.valueOf(d), locale.getNumberFormat().getNativeDigits()[d]);
                        }

                        // Inside a multi-number group a leading sign is moved to the end of the
                        // number, e.g. "-12" becomes "12-" before the digits are substituted.
                        if ((group[1] > group[0]) && (r2.startsWith("+") || r2.startsWith("-")))
                            r2 = r2.substring(1) + r2.charAt(0);
                        g.append(r2);
                        if (k < group[1] - group[0])
                            g.append(r, positions.value.get(group[1] - k - 1) + digits.value.get(group[1] - k - 1).length(),
                                    positions.value.get(group[1] - k));
                    }
                    // Each group is spliced in using offsets from the original string; this only
                    // stays correct while the replacement has the same length as what it replaces.
                    r = r.substring(0, positions.value.get(group[0])) + g
                            + r.substring(positions.value.get(group[1]) + digits.value.get(group[1]).length());
                }
            } else {
                // Outside Arabic, each number is replaced where it stands, without grouping or
                // reordering.
                int sz = digits.value.size();
                for (int i = 0; i < sz; i++) {
                    String r2 = digits.value.get(i).replaceFirst("[\\.,]", locale.getNumberFormat().getDecimalSeparator());
                    for (int d = 0; d < 10; d++) {
                        r2 = r2.replaceAll(String.valueOf(d), locale.getNumberFormat().getNativeDigits()[d]);
                    }
                    // Offsets come from the unmodified string, so splicing depends on the
                    // replacement having the same length as the original number; a separator or
                    // digit of a different length would shift later positions.
                    r = r.substring(0, positions.value.get(i)) + r2
                            + r.substring(positions.value.get(i) + digits.value.get(i).length());
                }
            }
            return r;
        }
        return s;
    }

    /**
     * Collapses repeated doubled marks U+0483 to U+0486 into single marks. The loop runs until the
     * length stops changing, so a run of any length ends up as one mark.
     */
    private String stripCombiningMarks(String s) {
        String[] marks = new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"};
        String actProcessedString;

        for (String mark : marks) {
            do {
                actProcessedString = s;
                s = actProcessedString.replaceAll(mark, mark.substring(1));
            } while (s.length() != actProcessedString.length());
        }
        return s;
    }

    /**
     * Switches off text antialiasing for styled Arial when text mode is 2 and subpixel text is not
     * requested. Returns true so the caller can restore the hints from the stored text mode.
     */
    private boolean fixArialAntialias(TextFont textFont, PortionFormat stringFormat, int textLevel) {
        // returns true if the text mode must be restored afterwards
        if (textFont.getName().equalsIgnoreCase("Arial") && ((stringFormat == null) || !stringFormat.isSubpixelText()) && textLevel == 2) {
            if (textFont.getStyle() != 0) {
                RenderingHints renderingHints = getGraphics3().getRenderingHints();
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                getGraphics3().setRenderingHints(renderingHints);

                return true;
            }
        }
        return false;
    }

    private void pushState(GraphicsState state) {
        // States form a linked stack through their parent reference.
        state.setParentState(this.state);
        this.state = state;
    }

    private GraphicsState popState() {
        GraphicsState state = this.state;
        this.state = this.state.getParentState();

        return state;
    }

    private boolean containsState(GraphicsState state) {
        GraphicsState walk = this.state;
        while (walk != null) {
            if (walk == state) {
                return true;
            }
            walk = walk.getParentState();
        }
        return false;
    }

    /**
     * Sets the state of this Canvas to the state stored in the specified StateHolder.
     *
     * @param container StateHolder that contains state(s) of this Canvas.
     */
    @Override
    public void setState(StateHolder container) {
        if (container == null) {
            throw new ArgumentNullException("Value of 'container' cannot be null");
        }
        restoreState(container.getState());
    }

    /**
     * @return a StateHolder that encapsulates the state of this Canvas
     */
    @Override
    public StateHolder saveState() {
        return new StateHolder(createState(Matrix.IDENTITY, true));
    }

    /**
     * Saves the current graphics state and return saved state wrapped into a StateHolder object.
     * The new graphics state maps the source rectangle onto the destination rectangle.
     *
     * @param dstRect      the rectangle in destination coordinates
     * @param srcRectangle the rectangle in source coordinates
     * @param srcUnit      the graphics unit of source rectangle
     * @return a container for the saved state
     */
    @Override
    public StateHolder saveStateScaled(RectangleF dstRect, RectangleF srcRectangle, int srcUnit) {
        // Maps the source rectangle onto the destination rectangle, then scales by the source unit
        // relative to the page unit.
        Matrix transform = new Matrix(srcRectangle.copy(), new PointF2[]{
                new PointF2(dstRect.getX(), dstRect.getY()),
                new PointF2(dstRect.getX() + dstRect.getWidth(), dstRect.getY()),
                new PointF2(dstRect.getX(), dstRect.getY() + dstRect.getHeight())});
        float scaleFactor =
                (float) GraphicsUtils.convertUnitsDouble(2, srcUnit,
                        GraphicsUtils.convertUnitsDouble(this.getPageUnit(), 2, 1.0));
        transform.scale(scaleFactor, scaleFactor);
        return new StateHolder(createState(transform, true));
    }

    private GraphicsState createState(Matrix transform, boolean hasContainer) {
        GraphicsState state = new GraphicsState(this, transform, hasContainer);
        pushState(state);
        return state;
    }

    /**
     * Saves the current graphics state (transformation, clip path, smoothing mode and alpha blending).
     *
     * @return a new GraphicState object describing the current graphics state.
     */
    @Override
    public GraphicsState saveGraphicsState() {
        return createState(Matrix.IDENTITY, false);
    }

    /**
     * Restores the graphics state and transformation that this Graphics object is currently using to the specified GraphicsState object.
     *
     * @param state The GraphicsState object that the Graphics object uses.
     */
    @Override
    public void restoreState(GraphicsState state) {
        // Restoring pops every state down to and including the given one; a state not on the stack
        // is ignored.
        if (containsState(state)) {
            GraphicsState current;
            do {
                current = popState();
            } while (current != state);
            state.restore(this);
        }
    }

    /**
     * Fills a closed curve defined by an array of points using a specified {@code TransformablePaint}.
     * The outline of the shape is computed by using a specified fill mode and tension.
     *
     * @param brush    A {@code TransformablePaint} object.
     * @param points   An array of {@code PointF2} objects that specify the points defining the curve.
     * @param fillMode A value from the FillMode enumeration that determines the style of the fill.
     * @param tension  The cardinal spline tension.
     */
    @Override
    public void fillCurve(TransformablePaint brush, PointF2[] points, int fillMode, float tension) {
        FillStyle fillStyle = new FillStyle(fillMode);
        fillStyle.addCurve(points, tension);
        fillPath(brush, fillStyle);
    }

    /**
     * Fills the interior of an ellipse defined by a bounding rectangle specified by coordinates, a width, and a height.
     *
     * @param brush  A {@code TransformablePaint} object
     * @param x      The x-coordinate of the upper-left corner of the bounding rectangle.
     * @param y      The y-coordinate of the upper-left corner of the bounding rectangle.
     * @param width  The width of the bounding rectangle.
     * @param height The height of the bounding rectangle.
     */
    public void fillEllipse(TransformablePaint brush, float x, float y, float width, float height) {
        shapeRenderer.paintShape(brush, new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void fillEllipse(TransformablePaint brush, RectangleF bounds) {
        fillEllipse(brush, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Fills the interior of a path defined by the specified {@code GraphicsPath} object with the specified {@code TransformablePaint}.
     *
     * @param brush A TransformablePaint object
     * @param path  The GraphicsPath object that defines the path to be filled.
     */
    @Override
    public void fillPath(TransformablePaint brush, FillStyle path) {
        shapeRenderer.drawGeometry(brush, path);
    }

    /**
     * Fills a pie-shaped area defined by an ellipse (specified by a {@code Rectangle} structure) and two radial lines.
     *
     * @param brush      A {@code TransformablePaint} object.
     * @param bounds     A {@code Rectangle} structure that represents the bounding rectangle that defines the ellipse from which the pie section comes.
     * @param startAngle The angle of the starting radial line (measured in degrees clockwise from the x-axis).
     * @param sweepAngle The angle of the ending radial line (measured in degrees clockwise from the x-axis).
     */
    @Override
    public void fillPie(TransformablePaint brush, Rectangle2 bounds, float startAngle, float sweepAngle) {
        fillPie(brush, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Fills a pie-shaped area defined by an ellipse (specified by a pair of coordinates, a width, and a height) and two radial lines.
     *
     * @param brush      A {@code TransformablePaint} object.
     * @param x          The x-coordinate of the upper-left corner of the rectangle that defines the ellipse from which the pie section comes.
     * @param y          The y-coordinate of the upper-left corner of the rectangle that defines the ellipse from which the pie section comes.
     * @param width      The width of the rectangle that defines the ellipse from which the pie section comes.
     * @param height     The height of the rectangle that defines the ellipse from which the pie section comes.
     * @param startAngle The angle of the starting radial line (measured in degrees clockwise from the x-axis).
     * @param sweepAngle The angle of the ending radial line (measured in degrees clockwise from the x-axis).
     */
    @Override
    public void fillPie(TransformablePaint brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        FillStyle fillStyle = new FillStyle();
        fillStyle.addPie(x, y, width, height, startAngle, sweepAngle);
        fillPath(brush, fillStyle);
    }

    /**
     * Fills a closed polygon defined by an array of points using a specified {@code TransformablePaint}.
     *
     * @param brush  A {@code TransformablePaint} object
     * @param points An array of {@code PointF2} objects that specify the vertices.
     */
    @Override
    public void fillCurve(TransformablePaint brush, PointF2[] points) {
        fillCurve(brush, points, 0);
    }

    /**
     * Fills a closed polygon defined by an array of points using a specified {@code TransformablePaint} and {@code FillMode}.
     *
     * @param brush    A {@code TransformablePaint} object
     * @param points   An array of {@code PointF2} objects that specify the vertices.
     * @param fillMode A value from the {@code FillMode} enumeration that determines the style of the fill.
     */
    @Override
    public void fillCurve(TransformablePaint brush, PointF2[] points, int fillMode) {
        FillStyle fillStyle = new FillStyle(fillMode);
        fillStyle.addPolygon(points);
        fillStyle.close();
        fillPath(brush, fillStyle);
    }

    /**
     * Fills the interior of a rectangle specified by a pair of coordinates, a width, and a height.
     *
     * @param brush  A {@code TransformablePaint} object
     * @param x      The x-coordinate of the upper-left corner of the rectangle to fill.
     * @param y      The y-coordinate of the upper-left corner of the rectangle to fill.
     * @param width  The width of the rectangle to fill
     * @param height The height of the rectangle to fill
     */
    @Override
    public void fillRectangle(TransformablePaint brush, float x, float y, float width, float height) {
        if (brush instanceof BrushHandle && ((BrushHandle) brush).getBrushType() == 4) {
            // painting may change the brush transform, so restore it afterwards
            Matrix brushTransform = ((BrushHandle) brush).getBrushTransform();
            try {
                shapeRenderer.paintShape(brush, new Rectangle2D.Float(x, y, width, height));
            } finally {
                ((BrushHandle) brush).setBrushTransform(brushTransform);
            }
        } else {
            shapeRenderer.paintShape(brush, new Rectangle2D.Float(x, y, width, height));
        }
    }

    /**
     * Fills the interior of a rectangle specified by a {@code RectangleF} structure.
     *
     * @param brush The TransformablePaint that determines the characteristics of the fill.
     * @param rect  The RectangleF structure that represents the rectangle to fill.
     */
    @Override
    public void fillRectangle(TransformablePaint brush, RectangleF rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Fills the interior of a rectangle specified by a {@code Rectangle} structure.
     *
     * @param brush The TransformablePaint that determines the characteristics of the fill.
     * @param rect  The Rectangle structure that represents the rectangle to fill.
     */
    @Override
    public void fillRectangle(TransformablePaint brush, Rectangle2 rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Fills the interior of a rectangle specified by a pair of coordinates, a width, and a height.
     *
     * @param brush  A TransformablePaint object
     * @param x      The x-coordinate of the upper-left corner of the rectangle to fill.
     * @param y      The y-coordinate of the upper-left corner of the rectangle to fill.
     * @param width  The width of the rectangle to fill
     * @param height The height of the rectangle to fill
     */
    @Override
    public void fillRectangle(TransformablePaint brush, int x, int y, int width, int height) {
        fillRectangle(brush, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Fills the specified array of rectangles with the specified TransformablePaint
     *
     * @param brush TransformablePaint used to fill the rectangle
     * @param rects Array of RectangleF's to be filled
     */
    @Override
    public void fillRectangles(TransformablePaint brush, RectangleF[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        // An empty array throws instead of doing nothing.
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (RectangleF rect : rects) {
            FillStyle fillStyle = new FillStyle();
            fillStyle.addRect(rect);
            shapeRenderer.paintShape(brush, fillStyle.getPath());
        }
    }

    /**
     * Fills region with specified TransformablePaint
     *
     * @param brush  TransformablePaint used to fill the rectangle
     * @param region Region which will be filled
     */
    @Override
    public void fillRegion(TransformablePaint brush, Region region) {
        shapeRenderer.paintShape(brush, region);
    }

    /**
     * Measures an array of character ranges in a string.
     *
     * @param s           String object to measure
     * @param font        TextFont to use with string object
     * @param layoutRect  RectangleF structure that specifies the layout rectangle for the string object
     * @param stringOrder StringFormat object that represents formatting information, such as line spacing, for the string object
     * @return Array of Region objects each of which bounds a range of character positions within this string object.
     */
    @Override
    public Region[] measureCharacterRanges(String s, TextFont font, RectangleF layoutRect, PortionFormat stringOrder) {
        // A null or empty string returns no regions before the font and format are checked.
        if (s == null || s.length() == 0) {
            return new Region[0];
        }
        if (font == null) {
            throw new ArgumentNullException("Value of 'font' cannot be null");
        }
        if (stringOrder == null) {
            throw new ArgumentException("Value of 'stringFormat' is invalid");
        }
        Region infiniteRegion = new Region();
        // A non-positive width becomes the infinite region's width; if the height is also
        // negative, every range gets the same infinite region.
        if (layoutRect.getWidth() <= 0d) {
            if (layoutRect.getHeight() < 0d) {
                Region[] retval = new Region[stringOrder.getCharacterRanges().length];
                for (int i = 0; i < stringOrder.getCharacterRanges().length; i++) {
                    retval[i] = infiniteRegion;
                }
                return retval;
            }

            layoutRect.setWidth(infiniteRegion.getBounds().width);
        }
        if (layoutRect.getHeight() <= 0d) {
            layoutRect.setHeight(infiniteRegion.getBounds().height);
        }

        CharacterRange[] characterRanges = stringOrder.getCharacterRanges();

        // Check this case before using "ranges"
        if (characterRanges == null || characterRanges.length == 0) {
            return new Region[0];
        }

        // Every range must lie inside the string, otherwise the call fails even if other ranges
        // are valid.
        for (CharacterRange range : stringOrder.getCharacterRanges()) {
            if (range.getFirst() + range.getLength() > s.length() || range.getFirst() < 0) {
                throw new ArgumentException("Value of 'stringFormat' is invalid");
            }
        }
        FillStyle[] paths = new FillStyle[characterRanges.length];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = new FillStyle();
        }
        TextLayout layout = new TextLayout(this, s, font, getGraphics3().getFontRenderContext(),
                stringOrder, layoutRect.getWidth(), layoutRect.getHeight(), true);

        TextLine line = layout.nextLine();
        while (line != null) {
            for (int i = 0; i < characterRanges.length; i++) {
                int start = characterRanges[i].getFirst();
                int length = characterRanges[i].getLength();

                // With hotkey mode on, a range containing '&' is one character shorter, since the
                // marker is not drawn.
                if (s.substring(start, start + length).contains("&") && stringOrder.getHotkeyMode() != 0) {
                    length--;
                }
                int end = start + length;

                int lineStartPosition = line.getStartIndex();
                // Only lines that overlap the range add a rectangle; a range spanning several
                // lines gives one rectangle per line.
                if (start < line.getEndIndex() && end > lineStartPosition) {
                    float lineStart;
                    if (start > lineStartPosition) {
                        lineStart = line.measureRange(lineStartPosition, start);
                    } else {
                        lineStart = 0;
                        start = lineStartPosition;
                    }
                    float advance;
                    // A range that reaches the end of the line takes the rest of the line width.
                    if (end < line.getEndIndex()) {
                        advance = line.measureRange(start, end);
                    } else {
                        advance = line.getWidth() - lineStart;
                    }
                    float lineHeight = line.getAscent() + line.getDescent();

                    float lineX = line.getLineX();
                    float lineY = line.getLineY();

                    if (stringOrder.isVerticalLayout()) {
                        lineY += lineStart;
                        lineX -= line.getDescent();
                    } else {
                        lineX += lineStart;
                        // adjust Y coordinate for near-aligned text
                        if (stringOrder.getAlignment() == 0) {
                            lineY -= line.getAscent();
                        }
                    }

                    // adjust line width in case it does not fit text layout block
                    if (line.getOffsetX() + lineHeight > layout.getWidthLimit()) {
                        float dwidth = layout.getWidthLimit() - line.getOffsetX();
                        if (stringOrder.isVerticalLayout() && stringOrder.allowsOverhang()) {
                            lineX = lineX + dwidth;
                            lineHeight -= dwidth;
                        } else {
                            lineHeight = dwidth;
                        }
                    }
                    // Positions are truncated to int while sizes are rounded up, so the rectangles
                    // fully cover the glyphs.
                    if (stringOrder.isVerticalLayout())
                        paths[i].addBounds((int) (lineX + layoutRect.getX()), (int) (lineY + layoutRect.getY()),
                                (float) Math.ceil(lineHeight), (float) Math.ceil(advance));
                    else
                        paths[i].addBounds((int) (lineX + layoutRect.getX()), (int) (lineY + layoutRect.getY()),
                                (float) Math.ceil(advance), (float) Math.ceil(lineHeight));
                }
            }

            line = layout.nextLine();
        }

        AffineTransform offsetTransform = layout.getOffsetTransform();
        if (offsetTransform != null) {
            for (FillStyle path : paths) {
                path.getPath().transform(offsetTransform);
            }
        }
        Region[] retval = new Region[characterRanges.length];
        for (int i = 0; i < retval.length; i++) {
            // Unreachable for layoutRect values normalised earlier in this method.
            if (layoutRect.getWidth() < 0 || layoutRect.getHeight() < 0) {
                retval[i] = getClipRegion();
            } else {
                retval[i] = new Region(paths[i]);
            }
        }
        return retval;
    }

    /**
     * Measures the specified string when drawn with the specified TextFont.
     *
     * @param text String to measure
     * @param font TextFont that defines the text format of the string
     * @return This method returns a PointF which represents the width and height of the string
     */
    @Override
    public PointF measureString(String text, TextFont font) {
        return measureStringInternal(text, font, null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Measures the specified string when drawn with the specified TextFont and wrapped in a rectangle of the given size.
     *
     * @param text        The string to measure.
     * @param font        The Font defines the text format of the string.
     * @param size        Rectangle dimensions.
     * @param stringOrder The StringFormat holds formatting information for given string.
     * @return This method returns the size of the string.
     */
    @Override
    public PointF measureString(String text, TextFont font, PointF size, PortionFormat stringOrder) {
        return measureStringInternal(text, font, stringOrder, size.getWidth(), size.getHeight(), null);
    }

    /**
     * Measures the specified string without size limits; the point is not used for measuring.
     *
     * @param text        String to measure.
     * @param font        TextFont that defines the text format of the string
     * @param point       Origin of the string
     * @param stringOrder Formatting information for the string
     * @return the size of the string.
     */
    public PointF measureString(String text, TextFont font, PointF2 point, PortionFormat stringOrder) {
        return measureStringInternal(text, font, stringOrder, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Measures the specified string when drawn with the specified TextFont and layout area and format.
     *
     * @param text        String to measure
     * @param font        TextFont that defines the text format of the string
     * @param stringOrder PortionFormat that represents formatting information, such as line spacing, for string
     * @param maxW        maximum allowed string width for calculation
     * @param maxH        maximum allowed string height for calculation
     * @param size        if not null, receives the start and end index of the measured text
     * @return PointF representing size of the string or string fragment that can be rendered within given rectangle using provided parameters
     */
    private PointF measureStringInternal(String text, TextFont font, PortionFormat stringOrder, float maxW, float maxH, int[] size) {
        if (text == null || text.isEmpty()) {
            return PointF.EMPTY.copy();
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        TextFont fontWoSpacing = font;

        if (maxW <= 0d) {
            maxW = 0x7FFFFFFF;
        }
        if (maxH <= 0d) {
            maxH = 0x7FFFFFFF;
        }

        // size, when given, receives the start and end index of the laid-out text, and is zeroed
        // first in case layout fails.
        if (size != null) {
            size[0] = 0;
            size[1] = 0;
        }
        int oldTextMode = getTextMode();
        try {
            String fontName = FontResolver.withName(font, FontResolver.combineName(font.getName(), text));
            TextFont fontForName = FontResolver.fromName(font, fontName);
            String actualFontName = fontForName.getName();
            TextFont fontToUse = substituteFont(fontForName);
            if (!actualFontName.equalsIgnoreCase(fontToUse.getName())) {
                fontToUse = FontResolver.withName(fontToUse, fontName, 1);
            }
            fontName = stripCombiningMarks(removeNulls(fontName));

            // scale font
            fontToUse = FontUtils.scaleFontToGraphics(this, fontToUse);
            // The spacing-free font is built from the caller's font, not the substituted one.
            fontWoSpacing = FontUtils.scaleFontToGraphics(this, fontWoSpacing);

            fontToUse = FontUtils.applySpacing(fontToUse, stringOrder, getTextMode());

            TextLayout layout = new TextLayout(this, fontName, fontToUse, fontWoSpacing, this.getGraphics3().getFontRenderContext(),
                    stringOrder, maxW, maxH, true);

            int startIndex = layout.getStartIndex();
            float w = layout.getWidthValue();
            float h = layout.getHeightValue();

            // swap w and h for vertical layout
            if (stringOrder != null && stringOrder.isVerticalLayout()) {
                float temp = w;
                w = h;
                h = temp;
            }

            if (size != null) {
                size[0] = startIndex;
                size[1] = layout.getEndIndex();
            }

            PointF retVal;
            if (stringOrder == null || !stringOrder.isNoWrap()) {
                if (w > maxW) {
                    w = maxW;
                }
                if (h > maxH) {
                    h = maxH;
                }
            }

            retVal = new PointF(w, h);

            return retVal;
        } finally {
            // The text mode is restored in the finally block, because layout may change the text
            // hints.
            setTextMode(oldTextMode);
        }
    }

    /**
     * Multiplies the world transformation matrix of this Canvas by the specified matrix.
     *
     * @param matrix Matrix that represents the transformation to multiply by
     */
    @Override
    public void multiplyTransform(Matrix matrix) {
        multiplyTransform(matrix, 0);
    }

    /**
     * Multiplies the world transformation matrix of this Canvas by the specified matrix in the
     * specified order.
     *
     * @param matrix Matrix that represents the transformation to multiply by
     * @param order  Specifies in which order the matrices will be multiplied
     */
    @Override
    public void multiplyTransform(Matrix matrix, int order) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        // A singular matrix is rejected so the cached inverse can always be computed.
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }
        concatenateTransform(matrix.getTransform(), order);
        // The cached inverse is recomputed after every change to the base matrix; clip queries
        // rely on it.
        currentTransform = toInverseTransform(getTransform());
    }

    /**
     * Resets the clipping area to an infinite region.
     */
    @Override
    public void reset() {
        // Clears the clip, but leaves the base matrix and its cached inverse unchanged.
        currentTransform = toInverseTransform(getTransform());
        setClipShape((Shape) null);
    }

    /**
     * Resets the world transform matrix to the identity matrix.
     */
    @Override
    public void resetMatrix() {
        getBaseMatrix().setIdentity();
        currentTransform = new AffineTransform();
    }

    /**
     * Rotates the world transform about the origin by the specified amount in the specified
     * order.
     *
     * @param angleDeg Angle of rotation in degrees.
     * @param order    Specifies in which order the rotation occurs
     */
    @Override
    public void rotate(float angleDeg, int order) {
        concatenateTransform(AffineTransform.getRotateInstance(Math.toRadians(angleDeg)), order);
        currentTransform = toInverseTransform(getTransform());
    }

    /**
     * Scales the world transformation matrix of this Canvas by the specified values.
     *
     * @param sx scaling in the x direction
     * @param sy scaling in the y direction
     */
    @Override
    public void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    /**
     * Scales the world transformation matrix of this Canvas by the specified values in the specified order.
     *
     * @param sx    scaling in the x direction
     * @param sy    scaling in the y direction
     * @param order Specifies in which order the scaling will be applied
     */
    @Override
    public void scale(float sx, float sy, int order) {
        // A zero scale would make the transform non-invertible.
        if (sx == 0d || sy == 0d) {
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
        }
        concatenateTransform(AffineTransform.getScaleInstance(sx, sy), order);
        currentTransform = toInverseTransform(getTransform());
    }

    /**
     * Sets the clipping region of this {@code Canvas}.
     *
     * @param path The Path object to replace the current clipping region.
     */
    public void clipPath(FillStyle path) {
        clipPath(path, 0);
    }

    /**
     * Sets the clipping region of this Canvas to the specified Region.
     *
     * @param g A Region object that represents the new clipping region.
     */
    @Override
    public void setClip(Region g) {
        clip(g, 0);
    }

    /**
     * Sets a new clipping region by using the specified CombineMode value to
     * combine the rectangle specified by a Rectangle structure with the current clipping region.
     *
     * @param rect        reference rectangle used to create the new clipping region
     * @param combineMode mode used to combine the old clipping region with the new region
     */
    public void clipRect(Rectangle2 rect, int combineMode) {
        clip(RectangleF.toRectangleF(rect), combineMode);
    }

    /**
     * Sets the Region of this Canvas to the rectangle, using the specified combining mode.
     *
     * @param rect        Rectangle to be used as clip rectangle
     * @param combineMode one of the CombineMode values
     */
    @Override
    public void clip(RectangleF rect, int combineMode) {
        applyClipArea(new Area(rect.toShape()), combineMode);
    }

    /**
     * Sets the clipping region of this Canvas as specified by the CombineMode parameter.
     *
     * @param region      Specifies the source Region
     * @param combineMode specifies how to combine the region with the current clipping region.
     */
    @Override
    public void clip(Region region, int combineMode) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        // An empty region uses its own rules, because combining areas would give the wrong result,
        // e.g. replace with an empty region removes the clip.
        if (region.isEmpty(this)) {
            applyRegionClip(region, combineMode);
            return;
        }
        applyClipArea((Area) region.getShape().clone(), combineMode);
    }

    /**
     * Sets the clipping region of this Canvas to the GraphicsPath specified and using the specified CombineMode.
     *
     * @param path        A GraphicsPath that represents the new clipping region.
     * @param combineMode One of the CombineMode values.
     */
    @Override
    public void clipPath(FillStyle path, int combineMode) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        applyClipArea(new Area(PathUtils.unwrap((Shape) path.getPath())), combineMode);
    }

    /**
     * Combine modes: 0 replace, 1 intersect, 2 union, 3 xor, 4 exclude, 5 complement; values
     * outside 0–5 throw.
     */
    private void applyRegionClip(Region region, int combineMode) {
        Area v = (Area) region.getShape().clone();
        boolean isEmpty = getClipRegion().isEmpty(this);
        switch (combineMode) {
            case 0:
                setClipShape(null);
                break;
            case 1:
                if (isEmpty) {
                    setClipShape(null);
                } else {
                    applyClipArea(v, combineMode);
                }
                break;
            case 2:
                setClipShape(null);
                break;
            case 3:
            case 4:
            case 5:
                applyClipArea(v, combineMode);
                break;
            default:
                throw new ArgumentException();
        }
    }

    /**
     * The new shape goes through the world transform and then the device transform and is rounded,
     * so it is comparable with the stored device-space clip.
     */
    private void applyClipArea(Area v, int combineMode) {
        // map to device space and round the coordinates
        Shape shape = GraphicsUtils.roundShapeCoords(GraphicsUtils.simplifyTransformedShape(
                GraphicsUtils.simplifyTransformedShape(v, getTransform().getTransform()), buildDeviceTransform(this)));
        if (combineMode == 0) {
            currentTransform = toInverseTransform(getTransform());
            setClipShape(shape);
        } else {
            Shape oldClip = getGraphics3().getClip();
            if (oldClip == null) {
                // With no clip, the current clip counts as the whole surface.
                oldClip = new Region().getShape();
            }
            Area u = new Area(GraphicsUtils.roundShapeCoords(oldClip));
            Area v2 = new Area(shape);
            switch (combineMode) {
                case 1:
                    u.intersect(v2);
                    setClipShape(u);
                    break;
                case 2:
                    u.add(v2);
                    setClipShape(u);
                    break;
                case 3:
                    u.exclusiveOr(v2);
                    setClipShape(u);
                    break;
                case 4:
                    u.subtract(v2);
                    setClipShape(u);
                    break;
                case 5: {
                    // Complement keeps the new area minus the old clip.
                    v2.subtract(u);
                    setClipShape(v2);
                    currentTransform = toInverseTransform(getTransform());
                    break;
                }
                default:
                    throw new ArgumentException();
            }
        }
    }

    static AffineTransform toInverseTransform(Matrix transformMatrix) {
        Matrix m = transformMatrix.copy();
        m.invert();
        return m.getTransform();
    }

    /**
     * A rectangle at least as wide and as tall as the maximum region bounds counts as unclipped and
     * sets a null clip.
     */
    void setClipShape(Shape shape) {
        if (shape == null) {
            // NB: setting null clip shape leads to clip shape resetting to entire surface bounds.
            getGraphics3().setClip(null);
        } else {
            Shape simplified = GraphicsUtils.simplifyRectangle(shape);
            if (simplified instanceof Rectangle2D.Double) {
                Rectangle awtBounds = new Region().getBounds();
                Rectangle2D.Double rect = (Rectangle2D.Double) simplified;
                if (rect.getWidth() >= awtBounds.width && rect.getHeight() >= awtBounds.height) {
                    // NB: setting null clip shape leads to clip shape resetting to entire surface bounds.
                    getGraphics3().setClip(null);
                } else {
                    getGraphics3().setClip(rect);
                }
            } else {
                getGraphics3().setClip(shape);
            }
        }
    }

    /**
     * Device transform = DPI ratio (non-pixel units only) × page scale (when the unit is not 1) ×
     * unit conversion to unit 1.
     */
    static AffineTransform buildDeviceTransform(Canvas canvas) {
        AffineTransform result = new AffineTransform();

        if (!GraphicsUtils.isPixelUnit(canvas.getPageUnit())) {
            AffineTransform t1 = new AffineTransform();
            t1.scale(canvas.getDpiX() / GraphicsUtils.getDpiX(), canvas.getDpiY() / GraphicsUtils.getDpiY());
            result.concatenate(t1);
        }
        if (canvas.getPageUnit() != 1) {
            AffineTransform t2 = new AffineTransform();
            t2.scale(canvas.getPageScale(), canvas.getPageScale());
            result.concatenate(t2);
        }

        AffineTransform t3 = new AffineTransform();
        double s = GraphicsUtils.convertUnitsDouble(canvas.getPageUnit(), 1, 1.0);
        t3.scale(s, s);
        result.concatenate(t3);

        return result;
    }

    /**
     * A device transform that cannot be inverted falls back to identity with a warning, instead of
     * throwing.
     */
    static AffineTransform buildInverseTransform(Canvas canvas) {
        AffineTransform deviceTransform = buildDeviceTransform(canvas);
        try {
            return deviceTransform.createInverse();
        } catch (NoninvertibleTransformException e) {
            Log.warn(e.getMessage());
            return new AffineTransform();
        }
    }

    /**
     * Translates the world transformation by the specified dimensions. This method prepends the translation delta to
     * the transformation.
     *
     * @param dx the value to translate along the x axis
     * @param dy the value to translate along the y axis
     */
    @Override
    public void translate(float dx, float dy) {
        translate(dx, dy, 0);
    }

    /**
     * Translates the world transformation by the specified dimensions in the specified order.
     *
     * @param dx    the value to translate along the x axis
     * @param dy    the value to translate along the y axis
     * @param order Specifies in which order the movement occurs
     */
    @Override
    public void translate(float dx, float dy, int order) {
        concatenateTransform(AffineTransform.getTranslateInstance(dx, dy), order);
        currentTransform = toInverseTransform(getTransform());
    }

    /**
     * Retrieves the current clip region.
     *
     * @return A Region that represents the clip area.
     */
    @Override
    public Region getClipRegion() {
        Shape clip = getGraphics3().getClip();
        if (clip == null) {
            return new Region();
        } else {
            Area v = new Area(clip);
            if (v.isEmpty()) {
                Region region = new Region();
                region.makeEmpty();
                return region;
            } else {
                // The device clip is mapped back to world space: first through the inverse device
                // transform, then through the inverse world transform.
                v = v
                        .createTransformedArea(buildInverseTransform(this))
                        .createTransformedArea(currentTransform);
                return toRegion(v);
            }
        }
    }

    private Region toRegion(Shape shape) {
        if (shape == null) {
            return null;
        }
        FillStyle fillStyle = FillStyle.fromShape(shape);
        return new Region(fillStyle);
    }

    /**
     * @return clip rule for shapes.
     */
    @Override
    public int getCompositeRule() {
        return this.compositeController.getCompositeRule();
    }

    /**
     * Sets clip rule.
     *
     * @param compositeRule the clip rule for shapes
     */
    @Override
    public void setCompositeRule(int compositeRule) {
        this.compositeController.setCompositeRule(compositeRule);
    }

    /**
     * Retrieves gamma mode for rendering resulting image
     *
     * @return gamma mode for rendering resulting image
     */
    @Override
    public int getGammaMode() {
        return this.compositeController.getGammaMode();
    }

    /**
     * Sets gamma mode for rendering resulting image.
     *
     * @param mode the gamma mode
     */
    @Override
    public void setGammaMode(int mode) {
        this.compositeController.setGammaMode(mode);
        RenderingHints renderingHints = getGraphics3().getRenderingHints();
        switch (mode) {
            case 0:
            case 1:
            case 4:
                renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            case 2:
            case 3:
                renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            default:
                break;
        }
        getGraphics3().setRenderingHints(renderingHints);
    }

    /**
     * Gets the horizontal resolution of the drawing surface, in dots per inch.
     *
     * @return The horizontal resolution of this Canvas.
     */
    @Override
    public float getDpiX() {
        return dpiX;
    }

    /**
     * Gets the vertical resolution of the drawing surface, in dots per inch.
     *
     * @return The vertical resolution of this Canvas.
     */
    @Override
    public float getDpiY() {
        return dpiY;
    }

    /**
     * Gets the interpolation mode of this Canvas.
     *
     * @return An InterpolationMode value that represents the interpolation mode of this Canvas.
     */
    @Override
    public int getInterpolationMode() {
        RenderingHints renderingHints = getGraphics3().getRenderingHints();
        if (renderingHints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object hint = renderingHints.get(RenderingHints.KEY_INTERPOLATION);
            if (hint == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                if (interpolationMode == 3 ||
                        interpolationMode == 6 ||
                        interpolationMode == 2) {
                    return interpolationMode;
                } else {
                    interpolationMode = 3;
                }
            } else if (hint == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                if (interpolationMode == 4 ||
                        interpolationMode == 7 ||
                        interpolationMode == 1) {
                    return interpolationMode;
                } else {
                    interpolationMode = 4;
                }
            } else if (hint == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
                interpolationMode = 5;
            } else {
                interpolationMode = 0;
            }
        } else {
            interpolationMode = 0;
        }

        return interpolationMode;
    }

    /**
     * Sets the interpolation mode of this Canvas.
     *
     * @param interpolationMode An InterpolationMode value that specifies the interpolation mode of this Canvas.
     */
    @Override
    public void setInterpolationMode(int interpolationMode) {
        RenderingHints renderingHints = getGraphics3().getRenderingHints();
        switch (interpolationMode) {
            case 5:
                this.lastInterpolation = interpolationMode;
                this.interpolationMode = interpolationMode;
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            case 0:
            case 1:
            case 3:
            case 6:
                this.lastInterpolation = interpolationMode;
                // Modes 0 and 1 are stored as 3 and 2 is stored as 7, while lastInterpolation
                // keeps the value requested.
                this.interpolationMode = (interpolationMode == 1 ||
                        interpolationMode == 0) ? 3 : interpolationMode;

                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            case 2:
            case 4:
            case 7:
                this.lastInterpolation = interpolationMode;
                this.interpolationMode = (interpolationMode == 2) ? 7 : interpolationMode;
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;

            default:
                throw new ArgumentException("InterpolationMode is wrong: " + interpolationMode, "InterpolationMode");
        }
        getGraphics3().setRenderingHints(renderingHints);
    }

    /**
     * Gets the page scale.
     *
     * @return The page scale factor for this {@code Canvas}
     */
    @Override
    public float getPageScale() {
        return pageScale;
    }

    /**
     * Sets the page scale between world units and page units for this Canvas.
     *
     * @param pageScale The page scale factor for this {@code Canvas}.
     */
    @Override
    public void setPageScale(float pageScale) {
        if (pageScale <= 0) {
            throw new ArgumentException("PageScale property's value can not be less or equal to zero");
        }
        this.pageScale = pageScale;
    }

    /**
     * Gets the unit of measure for the page.
     *
     * @return the unit of measure for the page.
     */
    @Override
    public int getPageUnit() {
        return pageUnit;
    }

    /**
     * Sets the unit of measure for the page.
     *
     * @param pageUnit the unit of measure for the page.
     * @throws ArgumentException value is equal to 0
     */
    @Override
    public void setPageUnit(int pageUnit) {
        if (pageUnit == 0) {
            throw new ArgumentException("Bad argument", "value");
        }
        this.pageUnit = pageUnit;
    }

    AffineTransform getDeviceTransform() {
        // current transform scaled for the page unit and page scale
        return GraphicsUtils.scaleTransform(this.getTransform().getTransform(), getPageUnit(), getPageScale());
    }

    /**
     * Gets/sets value of smoothing mode
     */
    @Override
    public int getSmoothingMode() {
        return this.smoothingMode;
    }

    @Override
    public void setSmoothingMode(int smoothingMode) {
        this.smoothingMode = smoothingMode;
    }

    /**
     * Gets the origin
     */
    @Override
    public PointI getOrigin() {
        return this.origin;
    }

    /**
     * Sets the origin
     *
     * @param origin the new origin
     */
    @Override
    public void setOrigin(PointI origin) {
        if (origin == null) {
            throw new ArgumentNullException("Argument cannot be null");
        }
        this.origin = origin;
    }

    int getRenderQualityCache() {
        return this.renderQuality;
    }

    /**
     * Derives the render quality from the current rendering hints.
     *
     * @return current graphics render quality
     */
    @Override
    public int getRenderQuality() {
        RenderingHints renderingHints = getGraphics3().getRenderingHints();
        if (renderingHints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object hint = renderingHints.get(RenderingHints.KEY_ANTIALIASING);
            if (hint == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (renderingHints.containsKey(RenderingHints.KEY_RENDERING)) {
                    hint = renderingHints.get(RenderingHints.KEY_RENDERING);
                    if (hint == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    } else if (hint == RenderingHints.VALUE_RENDER_SPEED) {
                        return 3;
                    }
                    return 4;
                } else {
                    return 4;
                }
            } else if (hint == RenderingHints.VALUE_ANTIALIAS_DEFAULT) {
                return 3;
            }
        }
        return 3;
    }

    /**
     * Sets the graphics quality mode
     *
     * @param renderQuality the render quality to set
     */
    @Override
    public void setRenderQuality(int renderQuality) {
        this.renderQuality = renderQuality;
        RenderingHints renderingHints = getGraphics3().getRenderingHints();

        // Quality values 0, 1 and 3 turn antialiasing off; 2 and 4 turn it on; others throw.
        switch (renderQuality) {
            case 0:
            case 1:
            case 3:
                renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            case 2:
            case 4:
                renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            default:
                throw new ArgumentException("Invalid parameter used.");
        }
        getGraphics3().setRenderingHints(renderingHints);
    }

    @Override
    public int getElementLevel() {
        return this.elementLevel;
    }

    @Override
    public void setElementLevel(int elementLevel) {
        if (!(elementLevel >= 0 && elementLevel <= 12)) {
            throw new ArgumentException();
        }
        this.elementLevel = elementLevel;
    }

    /**
     * Gets the text rendering mode
     *
     * @return text rendering mode
     */
    @Override
    public int getTextMode() {
        return this.textMode;
    }

    @Override
    public void setTextMode(int textMode) {
        this.textMode = textMode;
        RenderingHints renderingHints = getGraphics3().getRenderingHints();
        // Unknown text modes are stored but leave the hints as they are.
        switch (textMode) {
            case 0:
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 1:
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 2:
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 3:
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 4:
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 5:
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            default:
                break;
        }
        getGraphics3().setRenderingHints(renderingHints);
    }

    /**
     * Gets/sets the transform
     */
    @Override
    public Matrix getTransform() {
        // return a copy so that callers cannot modify the base matrix
        return getBaseMatrix().copy();
    }

    @Override
    public void setTransform(Matrix value) {
        if (value == null) {
            throw new NullPointerException("Value of 'value' cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException("Value of 'value' is invalid");
        }
        // copy into the existing base matrix instead of replacing it
        value.copyTo(getBaseMatrix());
        currentTransform = toInverseTransform(value);
    }

    @Override
    public Shape getClipBounds() {
        return clipBounds;
    }

    static RasterImage scaleImage(RasterImage image, float scaleX, float scaleY) {
        float absX = Math.abs(scaleX);
        float absY = Math.abs(scaleY);

        // A scale within 1e-6 of ±1 returns the same instance, not a copy.
        if (Math.abs(1f - absX) <= 1e-06F && Math.abs(1f - absY) <= 1e-06F)
            return image; // no change

        float unscaleX = 1f / absX;
        float unscaleY = 1f / absY;
        RasterImage result;
        // Images with the alpha flag are first drawn onto a new raster of the same size.
        if (BaseImage.hasAlphaFlag(image.getPixelFormat())) {
            result = new RasterImage(image.getWidth3(), image.getHeight3(), 2498570);
            Canvas c = Canvas.create(result);
            c.drawImage(image, new PointI(0, 0));
        } else {
            result = (RasterImage) image.deepClone();
        }

        int w = image.getWidth3();
        int h = image.getHeight3();
        // Pixels are stored as [x][y][a,r,g,b] with each channel masked to 0–255.
        int[][][] argb = new int[w][h][4];
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                ArgbColor pixel = image.getPixel(x, y);
                argb[x][y][0] = pixel.getAlpha() & 0xFF;
                argb[x][y][1] = pixel.getRed() & 0xFF;
                argb[x][y][2] = pixel.getGreen() & 0xFF;
                argb[x][y][3] = pixel.getBlue() & 0xFF;
            }
        }
        PixelMath.applyScale(argb, unscaleX, unscaleY);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                ArgbColor pixel = ArgbColor.fromArgb(argb[x][y][0], argb[x][y][1], argb[x][y][2], argb[x][y][3]);
                result.setPixel(x, y, pixel);
            }
        }

        return result;
    }

    private static String removeNulls(String s) {
        return s.replaceAll("\0", "");
    }

    /**
     * When the kerning check flags the font, it is replaced by Times New Roman with the same size,
     * style, unit, charset and orientation.
     */
    private static TextFont substituteFont(TextFont font) {
        if (FontUtils.needsCalibriKerningFix(font)) {
            return new TextFont("Times New Roman", font.getEmSize(), font.getStyle(), font.getUnit(),
                    font.getCharSet(), font.isVertical());
        }
        return font;
    }

    private void concatenateTransform(AffineTransform matrixToConcatenate, int order) {
        Matrix.concatenate(getBaseMatrix().getTransform(), matrixToConcatenate, order);
    }

    /**
     * Draws a metafile into the parallelogram defined by the destination points.
     *
     * @param renderDevice Metafile player
     * @param destPoints   Parallelogram definition of the destination
     * @param srcRect      Source rectangle to draw from
     * @param srcUnit      Unit of the source rectangle
     * @param operation    Operation applied to each metafile record
     */
    public void drawMetafile(RenderDevice renderDevice, PointF2[] destPoints, RectangleF srcRect, int srcUnit, Operation operation) {
        // map the source rectangle onto the destination parallelogram
        srcRect = GraphicsUtils.convertRectangle(srcUnit, 2, srcRect);
        Matrix m = new Matrix(srcRect, destPoints);
        // Bail out before drawing anything when the source-to-destination mapping cannot be
        // inverted or has a NaN determinant, for example a zero-size source rectangle or collinear
        // destination points; nothing is clipped or played in that case.
        if (!m.isInvertible() || Double.isNaN(m.getTransform().getDeterminant())) {
            return;
        }
        AffineTransform metafileTransform = m.getTransform();
        AffineTransform scale = getMetafileScale(renderDevice, srcUnit);
        if (scale != null) {
            metafileTransform.concatenate(scale);
        }
        // clip to the destination outline while playing the records
        Region savedClip = getClipRegion();
        clipPath(buildCurveOutline(destPoints), 1);
        playRecords(renderDevice, operation, metafileTransform);
        setClip(savedClip);
    }

    private void playRecords(RenderDevice renderDevice, Operation operation, AffineTransform metafileTransform) {
        AffineTransform saveTransform = getGraphics3().getTransform();
        float saveDpiX = this.dpiX;
        float saveDpiY = this.dpiY;

        try {
            // Order matters: the API-level matrix is prepended first and the saved device
            // transform after it, so the final mapping is device ∘ API ∘ metafile; swapping the
            // two calls would apply the API transform in device space.
            metafileTransform.preConcatenate(baseMatrix.getTransform()); // in order to apply API level transform
            if (saveTransform != null) {
                metafileTransform.preConcatenate(saveTransform);
            }

            getGraphics3().setTransform(metafileTransform);
            Metafile xmf = renderDevice.getMetafile();
            int type = xmf.getMetafileType();

            // EMF metafiles carry their own resolution
            if (type == 4 || type == 5) {
                EmfMetafile emf = (EmfMetafile) xmf;
                this.dpiX = emf.getPhysicalWidth();
                this.dpiY = emf.getPhysicalHeight();
            }

            try {
                RecordIterator records = renderDevice.startPlayback(this);
                while (records.hasNext()) {
                    MetafileRecord rec = (MetafileRecord) records.next();
                    operation.apply(renderDevice, rec, this, null);
                }
            } finally {
                // endPlayback runs even when a record operation throws, so the device is never
                // left mid-playback.
                renderDevice.endPlayback(this);
            }
        } finally {
            // DPI and transform are restored unconditionally, since record playback changes both
            // and later drawing relies on the image's own DPI.
            this.dpiX = saveDpiX;
            this.dpiY = saveDpiY;
            getGraphics3().setTransform(saveTransform);
        }
    }

    private AffineTransform getMetafileScale(RenderDevice emf, int srcUnit) {
        AffineTransform scale;
        if (srcUnit != 2) {
            // scale by the ratio of destination and metafile resolutions
            scale = AffineTransform.getScaleInstance(getDpiX() / emf.getDpiX(),
                    getDpiY() / emf.getDpiY());
        } else {
            scale = null;
        }
        return scale;
    }

    private FillStyle buildCurveOutline(PointF2[] controlPoints) {
        // midpoint of the second and third points
        PointF2 controlPoint = new PointF2(
                (controlPoints[1].getX() + controlPoints[2].getX()) / 2,
                (controlPoints[1].getY() + controlPoints[2].getY()) / 2);
        // parallelogram outline: the third vertex mirrors the first point through the midpoint
        return new FillStyle(
                new PointF2[]{controlPoints[0], controlPoints[1],
                        new PointF2(2 * controlPoint.getX() - controlPoints[0].getX(), 2 * controlPoint.getY() - controlPoints[0].getY()),
                        controlPoints[2]
                }, new byte[]{0, 1, 1, 1});
    }

    /**
     * Returns a value indicating whether the specified object is an ImageSaver equivalent to this ImageSaver.
     *
     * @param obj The object to compare to this ImageSaver.
     * @return A value indicating whether the specified object is an ImageSaver equivalent to this ImageSaver.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ImageSaver))
            return false;
        return sameState(this, obj);
    }

    public static boolean sameState(ImageSaver thiz, Object obj) {
        if (thiz == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ImageSaver))
            return false;
        ImageSaver other = (ImageSaver) obj;

        // compare clips
        Shape thisClip = thiz.getGraphics3().getClip();
        Shape otherClip = other.getGraphics3().getClip();
        if (thisClip == null) {
            if (otherClip != null) {
                return false;
            }
        } else if (!thisClip.equals(otherClip)) {
            FillStyle thisClipPath = FillStyle.fromShape(thisClip);
            FillStyle otherClipPath = FillStyle.fromShape(otherClip);
            if (!Arrays.equals(thisClipPath.getPoints(), otherClipPath.getPoints())) {
                return false;
            }
        }
        if (thiz.getGammaMode() != other.getGammaMode())
            return false;

        if (thiz.interpolationMode == null) {
            if (other.interpolationMode != null)
                return false;
        } else if (!thiz.interpolationMode.equals(other.interpolationMode))
            return false;

        if (thiz.lastInterpolation == null) {
            if (other.lastInterpolation != null)
                return false;
        } else if (!thiz.lastInterpolation.equals(other.lastInterpolation))
            return false;

        if (thiz.graphics == null) {
            if (other.graphics != null)
                return false;
        } else if (!thiz.graphics.equals(other.graphics))
            return false;

        if (thiz.state == null) {
            if (other.state != null)
                return false;
        } else if (!thiz.state.equals(other.state))
            return false;

        if (Float.floatToIntBits(thiz.pageScale) != Float.floatToIntBits(other.pageScale))
            return false;

        if (thiz.pageUnit != other.pageUnit)
            return false;

        if (thiz.smoothingMode != other.smoothingMode)
            return false;

        if (thiz.origin == null) {
            if (other.origin != null)
                return false;
        } else if (!thiz.origin.equals(other.origin))
            return false;

        if (thiz.elementLevel != other.elementLevel)
            return false;

        if (thiz.textMode != other.textMode)
            return false;


        if (thiz.baseMatrix == null) {
            if (other.baseMatrix != null)
                return false;
        } else if (!thiz.baseMatrix.equals(other.baseMatrix))
            return false;

        if (thiz.clipBounds == null)
            return other.clipBounds == null;
        else return thiz.clipBounds.equals(other.clipBounds);
    }
}
