package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.svg.graphics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Font;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Point;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.PointF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RasterImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.RectangleF;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Size;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.svg.SvgImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svgrendering.SvgGraphicsRecorder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svgdom.SvgDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

/**
 * Represents class that allows developers to draw objects(shapes and images) into the  {@link SvgImage} object.
 */
public class SvgGraphics2D {
    /**
     * The recorder keeps the current pen, brush, font and text color between calls, so each
     * drawing method sets the ones it needs before it draws.
     */
    private SvgGraphicsRecorder recorder;

    /**
     * Initializes a new instance of the  {@link SvgGraphics2D} class with the specified width and height.
     *
     * @param width      The width of the page in pixels.
     * @param height     The height of the page in pixels.
     * @param resolution The desired resolution of vector to raster.
     */
    public SvgGraphics2D(int width, int height, int resolution) {
        // Pixels are converted to points at 72 per inch. For example, width 960 at resolution 96
        // gives 72 * 960 / 96 = 720. A zero resolution divides by zero in float arithmetic and
        // yields infinity instead of throwing.
        int pageWidth = TypeHelper.castToInt(BitUtils.round((72.0f * width) / resolution));
        int pageHeight = TypeHelper.castToInt(BitUtils.round((72.0f * height) / resolution));
        // The document is sized in points, while the recorder is given the resolution so it can
        // map drawing coordinates onto it.
        SvgDocument pages = new SvgDocument(pageWidth, pageHeight);
        this.recorder = new SvgGraphicsRecorder(pages, resolution);
    }

    /**
     * Initializes a new instance of the  {@link SvgGraphics2D} class bound for the specific {@link SvgImage}
     * object.
     *
     * @param image The image to bound graphics context.
     */
    public SvgGraphics2D(SvgImage image) {
        // A context bound to an existing image always records at a fixed resolution of 96 and
        // draws into that image's own document.
        this.recorder = new SvgGraphicsRecorder(image.getSvgDocument(), 96);
    }

    /**
     * Draws the specified Image at the specified location.
     *
     * @param image The Image to draw.
     * @param point The location of the upper-left corner of the drawn image.
     */
    public final void drawImage(RasterImage image, Point point) {
        // The source is the whole image and the destination has the image's own size, so the image
        // is drawn unscaled at the given point.
        this.recorder.drawImage(RectangleF.to_RectangleF(image.getBounds()), RectangleF.to_RectangleF(new Rectangle(point, image.getSize())), image);
    }

    /**
     * Draws the specified Image at the specified location with the specified size.
     *
     * @param image     The Image to draw.
     * @param destPoint Specifies the coordinates of the upper-left corner of the Image.
     * @param destSize  Specifies the size of the Image.
     */
    public final void drawImage(RasterImage image, Point destPoint, Size destSize) {
        // The whole image is stretched or shrunk to fill destSize.
        this.recorder.drawImage(RectangleF.to_RectangleF(image.getBounds()), RectangleF.to_RectangleF(new Rectangle(destPoint, destSize)), image);
    }

    /**
     * Draws a specified portion of the specified Image at the specified location.
     *
     * @param srcRectangle  Specifies the portion of the Image to draw.
     * @param destRectangle Specifies the location and size of the drawn Image.
     * @param image         The Image to draw.
     */
    public final void drawImage(Rectangle srcRectangle, Rectangle destRectangle, RasterImage image) {
        // Only the source portion is taken, and it is mapped onto the destination rectangle, so
        // different sizes scale that portion.
        this.recorder.drawImage(RectangleF.to_RectangleF(srcRectangle).Clone(), RectangleF.to_RectangleF(destRectangle).Clone(), image);
    }

    /**
     * Draws the specified arc within the bounds of the specified rectangle.
     *
     * @param pen        The {@link Pen} that determines the stroke properties.
     * @param rectangle  The {@link Rectangle} that determines the bounds of the ellipse.
     * @param startAngle The start angle of the arc, measured in degrees.
     * @param sweepAngle The sweep angle of the arc, measured in degrees.
     */
    public final void drawArc(Pen pen, Rectangle rectangle, float startAngle, float sweepAngle) {
        // The pen stays set on the recorder after this call and applies to later drawing until it
        // is replaced.
        this.recorder.setPen(pen);
        // false draws only the arc outline; fillArc passes true to fill it.
        this.recorder.drawArc(rectangle.Clone(), startAngle, sweepAngle, false);
    }

    /**
     * Fill the area of the arc within the bounds of the specified rectangle.
     *
     * @param pen        The {@link Pen} that determines the stroke properties.
     * @param brush      The {@link Brush} that determines fill color.
     * @param rectangle  The {@link Rectangle} that determines the bounds of the ellipse.
     * @param startAngle The start angle of the arc, measured in degrees.
     * @param sweepAngle The sweep angle of the arc, measured in degrees.
     */
    public final void fillArc(Pen pen, Brush brush, Rectangle rectangle, float startAngle, float sweepAngle) {
        // Both the pen and the brush are set before drawing, because the filled arc uses the brush
        // and may also use the pen.
        this.recorder.setPen(pen);
        this.recorder.setBrush(brush);
        this.recorder.drawArc(rectangle.Clone(), startAngle, sweepAngle, true);
    }

    /**
     * Draws a Bezier spline defined by four ordered points that determine the curve.
     *
     * @param pen     The {@link Pen} that determines the color, width, and style of the curve.
     * @param pointF1 The starting point of the curve.
     * @param pointF2 The first control point of the curve.
     * @param pointF3 The second control point of the curve.
     * @param pointF4 The ending point of the curve.
     */
    public final void drawCubicBezier(Pen pen, PointF pointF1, PointF pointF2, PointF pointF3, PointF pointF4) {
        this.recorder.setPen(pen);
        // The order matters: start point, first control point, second control point, end point.
        this.recorder.drawBezier(new PointF[]{
                pointF1,
                pointF2,
                pointF3,
                pointF4});
    }

    /**
     * Draws the specified text string at the specified location with the specified {@link Color} and {@link Font} objects.
     *
     * @param font      The {@link Font} that defines the text format of the string.
     * @param text      The {@link String} to draw.
     * @param pointFrom The location of the upper-left corner of the drawn text.
     * @param color     The color of the text. 
     */
    public final void drawString(Font font, String text, Point pointFrom, Color color) {
        // Font and color must be set before drawString, which uses the recorder's current text
        // state.
        this.recorder.setFont(font);
        this.recorder.setTextColor(color.Clone());
        this.recorder.drawString(text, pointFrom.Clone());
    }

    /**
     * Draws a line connecting the specified coordinate points.
     *
     * @param pen The {@link Pen} that determines the color, width, and style of the line.
     * @param x1  The x-coordinate of the first point of the line.
     * @param y1  The y-coordinate of the first point of the line.
     * @param x2  The x-coordinate of the second point of the line.
     * @param y2  The y-coordinate of the second point of the line.
     */
    public final void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        // Integer coordinates are widened to float points for the recorder.
        PointF[] pointFS = {new PointF(x1, y1), new PointF(x2, y2)};
        this.recorder.setPen(pen);
        this.recorder.drawLines(pointFS);
    }

    /**
     * Draws the lines and curves defined by the specified  {@link GraphicsPath}.
     *
     * @param pen          The {@link Pen} that determines the color, width, and style of the line.
     * @param graphicsPath The {@link GraphicsPath} to draw.
     */
    public final void drawPath(Pen pen, GraphicsPath graphicsPath) {
        this.recorder.setPen(pen);
        // false strokes the path only; fillPath passes true.
        this.recorder.drawPath(graphicsPath, false);
    }

    /**
     * Fills the interior of the path.
     *
     * @param pen          The {@link Pen} that determines the stroke properties.
     * @param brush        The {@link Brush} that determines fill color.
     * @param graphicsPath The path to the interior of which to fill.
     */
    public final void fillPath(Pen pen, Brush brush, GraphicsPath graphicsPath) {
        this.recorder.setPen(pen);
        this.recorder.setBrush(brush);
        // true fills the path interior with the brush set just above.
        this.recorder.drawPath(graphicsPath, true);
    }

    /**
     * Draws a rectangle specified by the top left point, width and height.
     *
     * @param pen The {@link Pen} that determines the color, width, and style of the rectangle.
     * @param x   The x-coordinate of the top left corner of the rectangle to draw.
     * @param y   The y-coordinate of the top left corner of the rectangle to draw.
     * @param w   The specified width of the rectangle to draw.
     * @param h   The specified height of the rectangle to draw.
     */
    public final void drawRectangle(Pen pen, int x, int y, int w, int h) {
        this.recorder.setPen(pen);
        // false draws only the outline; fillRectangle passes true.
        this.recorder.drawRectangle(new RectangleF(x, y, w, h), false);
    }

    /**
     * Fills the interior of a rectangle specified by the top left point, width and height.
     *
     * @param pen    The {@link Pen} that determines the stroke properties.
     * @param brush  The {@link Brush} that determines fill color.
     * @param x      The x-coordinate of the top left corner of the rectangle to fill.
     * @param y      The y-coordinate of the top left corner of the rectangle to fill.
     * @param width  The specified width of the rectangle to fill.
     * @param height The specified height of the rectangle to fill.
     */
    public final void fillRectangle(Pen pen, Brush brush, int x, int y, int width, int height) {
        this.recorder.setPen(pen);
        this.recorder.setBrush(brush);
        this.recorder.drawRectangle(new RectangleF(x, y, width, height), true);
    }

    /**
     * Finishes drawing and gets the underlying  {@link SvgImage} used for this instance.
     *
     * @return The underlying SvgImage object for this instance.
     */
    public final SvgImage endRecording() {
        return this.recorder.endRecording();
    }
}
