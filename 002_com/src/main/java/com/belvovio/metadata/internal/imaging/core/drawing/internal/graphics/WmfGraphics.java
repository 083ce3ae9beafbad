package com.belvovio.metadata.internal.imaging.core.drawing.internal.graphics;

import com.belvovio.metadata.internal.imaging.core.drawing.internal.bitmaprecords.ExtBltRecord;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.drawing2d.ContainerState;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.GraphicsState;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.drawing2d.PatternPaint;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.drawingrecords.ColorRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.drawingrecords.ObjectRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.drawingrecords.PenRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.drawingrecords.RestoreDcRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.drawingrecords.SaveDcRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.drawingrecords.StringRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.images.EmfPlusImage;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.images.ImageAttributes;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.outputrecords.ArcRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.outputrecords.ClipStateRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.outputrecords.EllipseRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.outputrecords.LineToRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.outputrecords.PathPolygonRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.outputrecords.PieRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.outputrecords.PolygonRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.outputrecords.RectangleRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.outputrecords.TextOutRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.staterecords.GraphicsDefaultsRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.staterecords.MoveToRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.staterecords.ScaleRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.staterecords.SetBkColorRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.staterecords.SetBkModeRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.staterecords.SetRop2Record;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.staterecords.SetTextColorRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.staterecords.TranslateRecord;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.text.Encoding;
import com.belvovio.metadata.internal.c.a.e.internal.graphics.ColorSupport;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.wmfdata.ImageData;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.wmfdata.PolyPath;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.wmfobjects.FontObject;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.wmfobjects.RegionObject;
import com.belvovio.metadata.internal.imaging.core.drawing.internal.wmfobjects.SolidBrushObject;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.imaging.core.drawing.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.drawing.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.drawing.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.drawing.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.drawing.system.exceptions.NotSupportedException2;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/// <summary>
/// WMF renderer
/// </summary>
class WmfGraphics extends Graphics {
    /// <summary>
    /// EMF image
    /// </summary>
    private EmfPlusImage image;
    /// <summary>
    /// Compositing Mode
    /// </summary>
    private int compositingMode = 0;
    /**
     * Mirrors only the translations and scales sent as records, so getTransform reports what the
     * records did. Rotation, multiplication and setTransform all throw, so nothing else enters it.
     */
    private AffineTransform transform =  new AffineTransform();
    /**
     * Holds the page unit returned by getPageUnit. It starts at 2 and can never be set to 0.
     */
    private int drawMode = 2;
    /**
     * The union of these rectangles is the current clip region. The list starts as the whole image
     * and is rebuilt by combineClip and resetClip.
     */
    private List2<IntRect> clipRects = new List2<IntRect>();
    /**
     * Counts save records minus restore records emitted so far. Drawing calls pair them, but clip
     * changes and pushBrush each leave one save open, so the depth rises by one with every such
     * call and never returns to 0 on its own.
     */
    private int saveDepth = 0;
    /**
     * Save depth captured just before the save that accompanies the latest clip change, and handed
     * to ClipStateRecord. It stays -1 until resetClip or combineClip runs.
     */
    private int restoreIndex = -1;
    /**
     * Background colour last set by setBackgroundColor, read by pushBrush. It is reset to white
     * after every fill.
     */
    private Color color =  Color.WHITE;

    /// <summary>
    /// Initializes a new instance of the <see cref="WmfGraphics"/> class.
    /// </summary>
    /// <param name="image">EMF image</param>
    public WmfGraphics(EmfPlusImage image) {
        // The image must not be null; its size is read at once to build the starting clip.
        this.image = image;
        // The clip starts as the whole image, so later clip operations always have a region to
        // work from.
        clipRects.add(new IntRect(0, 0, image.getWidth(), image.getHeight()));
    }

    @Override
    public void dispose() {

    }

    /// <summary>
    /// Clears the whole drawing surface with the specified color.
    /// </summary>
    /// <param name="brushSource">Fill color</param>
    @Override
    public void clear(Color2 brushSource) {
        // The fill runs one pixel past every edge. A 100 by 50 image gets the rectangle
        // (-1,-1,101,51), which spans x from -1 to 100.
        fillRectangle(new SolidBrush(brushSource), -1, -1, image.getWidth() + 1, image.getHeight() + 1);
    }

    /// <summary>
    /// Draws an arc bounded by a <see cref="RectangleD"/> structure.
    /// </summary>
    /// <param name="resolution">Pen settings</param>
    /// <param name="rect">Instance of <see cref="RectangleD"/> structure</param>
    /// <param name="startDegrees">Degrees param</param>
    /// <param name="sweepDegrees">Sweep degrees param</param>
    @Override
    public void drawArc(Resolution resolution, RectangleD rect, float startDegrees, float sweepDegrees) {
        drawArc(resolution, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startDegrees, sweepDegrees);
    }

    @Override
    public void drawArc(Resolution resolution, float x, float y, float width, float height, float startDegrees, float sweepDegrees) {
        // Every value is truncated toward zero, the angles included, so a start of 45.9 degrees
        // becomes 45.
        drawArc(new PenRecord(resolution), (int)x, (int)y, (int)width, (int)height, (int)startDegrees, (int)sweepDegrees);
    }

    /// <summary>
    /// Draws a closed curve defined by an array of <see cref="Point"/> structures.
    /// Specify a high tension to create a curved polygon. Specify 0 to create a polygon with straight sides.
    /// </summary>
    /// <param name="resolution">Pen settings</param>
    /// <param name="points">array of points</param>
    @Override
    public void drawClosedCurve(Resolution resolution, FloatPoint[] points) {
        // Curves are built as a path and emitted as a flattened polygon through drawPath.
        GraphicsPath path = new GraphicsPath();
        path.addClosedCurve(points);
        drawPath(resolution, path);
    }

    /// <summary>
    /// Draws a closed curve defined by an array of <see cref="Point"/> structures.
    /// Specify a high tension to create a curved polygon. Specify 0 to create a polygon with straight sides.
    /// </summary>
    /// <param name="resolution">Pen settings</param>
    /// <param name="points">array of points</param>
    /// <param name="tension">tension parameter</param>
    /// <param name="fillMode">fillmode of curve</param>
    @Override
    public void drawClosedCurve(Resolution resolution, FloatPoint[] points, float tension, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        drawPath(resolution, path);
    }

    @Override
    public void drawCurve(Resolution resolution, IntPoint[] points) {
        // Tension defaults to 0.5.
        drawCurve(resolution, points, 0.5f);
    }

    /// <summary>
    /// Draws a curve through an array of <see cref="Point"/> structures.
    /// </summary>
    /// <param name="resolution">Pen settings</param>
    /// <param name="points">array of points</param>
    /// <param name="tension">tension parameter</param>
    public void drawCurve(Resolution resolution, IntPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        // n points become n-1 segments, and an empty array passes -1.
        drawCurve(resolution, points, 0, points.length - 1, tension);
    }

    /// <summary>
    /// Draws a curve through an array of <see cref="Point"/> structures.
    /// </summary>
    /// <param name="resolution">Pen settings</param>
    /// <param name="points">array of points</param>
    /// <param name="offset">offset parameter</param>
    /// <param name="numberOfSegment">number ou segment parameter</param>
    /// <param name="tension">tension parameter</param>
    public void drawCurve(Resolution resolution, IntPoint[] points, int offset, int numberOfSegment, float tension) {
        GraphicsPath path = new GraphicsPath();
        path.addCurve(points, offset, numberOfSegment, tension);
        drawPath(resolution, path);
    }

    @Override
    public void drawCurve(Resolution resolution, FloatPoint[] points, int offset, int numberOfSegment, float tension) {
        GraphicsPath path = new GraphicsPath();
        path.addCurve(points, offset, numberOfSegment, tension);
        drawPath(resolution, path);
    }

    /// <summary>
    /// Draws an ellipse specified by bounding <see cref="RectangleD"/> structure.
    /// </summary>
    /// <param name="resolution">Pen settings</param>
    /// <param name="rect">Instance of <see cref="RectangleD"/> structure</param>
    @Override
    public void drawEllipse(Resolution resolution, RectangleD rect) {
        drawEllipse(resolution, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /// <summary>
    /// Draws an ellipse defined by a bounding rectangle specified by a pair of 
    /// coordinates, a height, and a width.
    /// </summary>
    /// <param name="resolution">Pen settings</param>
    /// <param name="x">X-coordinate of the upper-left corner of the bounding rectangle</param>
    /// <param name="y">Y-coordinate of the upper-left corner of the bounding rectangle</param>
    /// <param name="width">width paramter</param>
    /// <param name="height">Height parameter</param>
    public void drawEllipse(Resolution resolution, int x, int y, int width, int height) {
        drawEllipse(new PenRecord(resolution), x, y, width, height);
    }

    public void drawEllipse(Resolution resolution, float x, float y, float width, float height) {
        drawEllipse(resolution, (int)x, (int)y, (int)width, (int)height);
    }

    /// <summary>
    /// Draws the <see cref="Bitmap"/> specified by the parameter image at the 
    /// location specified by a <see cref="Point"/> structure.
    /// </summary>
    /// <param name="bitmap">The <see cref="Bitmap"/> to draw</param>
    /// <param name="point">The location of the upper-left corner of 
    /// the drawn image</param>
    @Override
    public void drawImage(Bitmap bitmap, IntPoint point) {
        drawImage(bitmap, point.getX(), point.getY());
    }

    /// <summary>
    /// Draws the <see cref="Bitmap"/> specified by the parameter image at the 
    /// location specified by a pair of coordinates.
    /// </summary>
    /// <param name="bitmap">The <see cref="Bitmap"/> to draw</param>
    /// <param name="x">The x-coordinate of the upper-left corner of the drawn image</param>
    /// <param name="y">The y-coordinate of the upper-left corner of the drawn image</param>
    @Override
    public void drawImage(Bitmap bitmap, int x, int y) {
        drawImage(bitmap, x, y, bitmap.getWidth(), bitmap.getHeight());
    }

    /// <summary>
    /// Draws a portion of the specified <see cref="Bitmap"/> at the specified location 
    /// and with the specified size.
    /// </summary>
    /// <param name="bitmap">Bitmap to draw</param>
    /// <param name="destRect">Destination rectangle</param>
    /// <param name="sourceRect">Source rectangle</param>
    /// <param name="unit">Unit measurment</param>
    public void drawImage(Bitmap bitmap, IntRect destRect, IntRect sourceRect, int unit) {
        drawImage(bitmap, RectangleD.fromIntRect(destRect), RectangleD.fromIntRect(sourceRect), unit);
    }

    /// <summary>
    /// Draws a portion of the specified <see cref="Bitmap"/> at the specified location 
    /// and with the specified size.
    /// </summary>
    /// <param name="bitmap">Bitmap to draw</param>
    /// <param name="destRect">Destination rectangle</param>
    /// <param name="sourceRect">Source rectangle</param>
    /// <param name="unit">Unit measurment</param>
    @Override
    public void drawImage(Bitmap bitmap, RectangleD destRect, RectangleD sourceRect, int unit) {
        // Source coordinates are converted only when their unit differs from the page unit, and
        // then rounded, so 9.5 becomes 10. The destination rectangle is truncated instead.
        RectangleD srcRect = sourceRect;
        if (unit != getPageUnit()) {
            srcRect = ColorSupport.convert(unit, getPageUnit(), sourceRect);
        }
        int left = (int)Math.round(srcRect.getX());

        int top = (int)Math.round(srcRect.getY());
        int width = (int)Math.round(srcRect.getWidth());
        int height = (int)Math.round(srcRect.getHeight());
        // Only the right and bottom edges are clamped to the bitmap. With a bitmap width of 100,
        // left 90 and width 20, the width becomes 10.
        if ((left + width) > bitmap.getWidth()) {
            width = bitmap.getWidth() - left;
        }

        if ((top + height) > bitmap.getHeight()) {
            height = bitmap.getHeight() - top;
        }

        // source rows are counted from the bottom of the bitmap
        ExtBltRecord record = new ExtBltRecord(new ImageData((BufferedImage)bitmap.getImageHolder().getImage(), true, null), new Rectangle(left, bitmap.getHeight() - (top + height), width, height), new Rectangle((int)destRect.getX(), (int)destRect.getY(), (int)destRect.getWidth(), (int)destRect.getHeight()));
        // The record's source y is measured from the bottom: a bitmap 100 high with top 10 and
        // height 30 gives y 60. The cast to BufferedImage throws ClassCastException if the holder
        // keeps another image type.
        image.addRecord(record);
    }

    /// <summary>
    /// Draws a portion of the specified <see cref="Bitmap"/> at the specified location 
    /// and with the specified size.
    /// </summary>
    /// <param name="bitmap">Bitmap to draw</param>
    /// <param name="destPoints">Points of destination polygon</param>
    /// <param name="sourceRect">Source rectangle</param>
    /// <param name="unit">Unit measurment</param>
    @Override
    public void drawImage(Bitmap bitmap, FloatPoint[] destPoints, RectangleD sourceRect, int unit) {
        throw new NotSupportedException();
    }

    /// <summary>
    /// Draws a portion of the specified <see cref="Bitmap"/> at the specified location 
    /// and with the specified size.
    /// </summary>
    /// <param name="bitmap">Bitmap to draw</param>
    /// <param name="destPoints">Points of destination polygon</param>
    /// <param name="sourceRect">Source rectangle</param>
    /// <param name="unit">Unit measurment</param>
    /// <param name="imageAttr">Image attributes</param>
    @Override
    public void drawImage(Bitmap bitmap, FloatPoint[] destPoints, RectangleD sourceRect, int unit, ImageAttributes imageAttr) {
        throw new NotSupportedException();
    }

    /// <summary>
    /// Draws the <see cref="Bitmap"/> specified by the parameter image at the 
    /// location specified by a coordinates, width and height.
    /// </summary>
    /// <param name="bitmap">The <see cref="Bitmap"/> to draw</param>
    /// <param name="x">The x-coordinate of the upper-left corner of the drawn image</param>
    /// <param name="y">The y-coordinate of the upper-left corner of the drawn image</param>
    /// <param name="width">Width of image rectangle</param>
    /// <param name="height">Height of image rectangle</param>
    @Override
    public void drawImage(Bitmap bitmap, int x, int y, int width, int height) {
        // The source is the whole bitmap, given in the current page unit, so the overload does no
        // unit conversion.
        drawImage(bitmap, new IntRect(x, y, width, height), new IntRect(0, 0, bitmap.getWidth(), bitmap.getHeight()), getPageUnit());
    }

    /// <summary>
    /// Draws a line between the specified points.    
    /// </summary>
    /// <param name="resolution">Pen settings</param>
    /// <param name="x1">X-coordinate first point.</param>
    /// <param name="y1">Y-coordinate first point.</param>
    /// <param name="x2">X-coordinate second point.</param>
    /// <param name="y2">Y-coordinate second point.</param>
    @Override
    public void drawLine(Resolution resolution, int x1, int y1, int x2, int y2) {
        // Goes through drawLines, which needs at least two points.
        java.awt.Point [] points = new java.awt.Point[]{new java.awt.Point(x1, y1), new java.awt.Point(x2, y2)};
        drawLines(new PenRecord(resolution), points);
    }

    /// <summary>
    /// Draws a line between the specified points.
    /// </summary>
    /// <param name="resolution">Pen settings</param>
    /// <param name="x">X-coordinate first point.</param>
    /// <param name="y">Y-coordinate first point.</param>
    /// <param name="width">X-coordinate second point.</param>
    /// <param name="height">Y-coordinate second point.</param>
    @Override
    public void drawLine(Resolution resolution, float x, float y, float width, float height) {
        // width and height are the second point's coordinates. All four values are truncated to
        // int.
        drawLine(resolution, (int)x, (int)y, (int)width, (int)height);
    }

    /// <summary>
    /// Draws a series of line segments connecting an array of <see cref="Point"/> structures.
    /// </summary>
    /// <param name="resolution">Pen settings</param>
    /// <param name="points">An array of Point structures to connect</param>
    @Override
    public void drawLines(Resolution resolution, FloatPoint[] points) {
        // Points are truncated to int. Fewer than two points throws in drawLines.
        drawLines(new PenRecord(resolution), toPoints(points));
    }

    /// <summary>
    /// Draws a <see cref="GraphicsPath"/>.
    /// </summary>
    /// <param name="resolution">Pen settings</param>
    /// <param name="path">GraphichPath to draw</param>
    @Override
    public void drawPath(Resolution resolution, GraphicsPath path) {
        drawPath(new PenRecord(resolution), path);
    }

    /// <summary>
    /// Draws a pie shape specified by a <see cref="RectangleD"/> 
    /// structure and two radial lines.
    /// </summary>
    /// <param name="resolution">Pen settings</param>
    /// <param name="rect">Instance of <see cref="RectangleD"/> structure</param>
    /// <param name="startAngle">Angle of start</param>
    /// <param name="sweepAngle">Angle of sweep</param>
    @Override
    public void drawPie(Resolution resolution, RectangleD rect, float startAngle, float sweepAngle) {
        drawPie(resolution, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void drawPie(Resolution resolution, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        drawPie(new PenRecord(resolution), x, y, width, height, startAngle, sweepAngle);
    }

    /// <summary>
    /// Draws a rectangle specified by a pair of coordinates, a width, and a height.
    /// </summary>
    /// <param name="resolution">Pen settings</param>
    /// <param name="x">X-coordinate of the upper-left corner of the rectangle</param>
    /// <param name="y">Y-coordinate of the upper-left corner of the rectangle</param>
    /// <param name="width">Width of the rectangle</param>
    /// <param name="height">Height of the rectangle</param>
    @Override
    public void drawRectangle(Resolution resolution, float x, float y, float width, float height) {
        drawRectangle(resolution, (int)x, (int)y, (int)width, (int)height);
    }

    /// <summary>
    /// Draws a rectangle specified by a pair of coordinates, a width, and a height.
    /// </summary>
    /// <param name="resolution">Pen settings</param>
    /// <param name="x">X-coordinate of the upper-left corner of the rectangle</param>
    /// <param name="y">Y-coordinate of the upper-left corner of the rectangle</param>
    /// <param name="width">Width of the rectangle</param>
    /// <param name="height">Height of the rectangle</param>
    public void drawRectangle(Resolution resolution, int x, int y, int width, int height) {
        // A single rectangle goes through the same path as a batch of rectangles.
        drawRectangles(new PenRecord(resolution), new java.awt.Rectangle[]{new java.awt.Rectangle(x, y, width, height)});
    }

    /// <summary>
    /// Draws a series of rectangles specified by <see cref="RectangleD"/> 
    /// structures.
    /// </summary>
    /// <param name="resolution">Pen settings</param>
    /// <param name="rects">Array of Rectangle structures to draw</param>
    @Override
    public void drawRectangles(Resolution resolution, RectangleD[] rects) {
        drawRectangles(new PenRecord(resolution), toRectangles(rects));
    }

    /// <summary>
    /// Draws the specified text string at the specified location with the 
    /// specified brush and font.
    /// </summary>
    /// <param name="s">Text string</param>
    /// <param name="font">Font</param>
    /// <param name="brush">Brush</param>
    /// <param name="layoutRect">Alignment rect of data</param>
    @Override
    public void drawString(String s, FontFactory font, TransformedPaint brush, RectangleD layoutRect) {
        drawString(s, font, brush, layoutRect, null);
    }

    /// <summary>
    /// Draws the specified text string at the specified location with the 
    /// specified brush and font.
    /// </summary>
    /// <param name="s">Text string</param>
    /// <param name="font">Font</param>
    /// <param name="brush">Brush</param>
    /// <param name="layoutRect">Location of the text</param>
    @Override
    public void drawString(String s, FontFactory font, TransformedPaint brush, FloatPoint layoutRect) {
        drawString(s, font, brush, layoutRect, null);
    }

    /// <summary>
    /// Draws the specified text string at the specified location with the 
    /// specified brush and font.
    /// </summary>
    /// <param name="s">Text string</param>
    /// <param name="font">Font</param>
    /// <param name="brush">Brush</param>
    /// <param name="layoutRect">Location of the text</param>
    /// <param name="defaults">Default values of font</param>
    public void drawString(String s, FontFactory font, TransformedPaint brush, FloatPoint layoutRect, GraphicsDefaults defaults) {
        // The font record goes before the save, so the restore below does not cover it. The text
        // colour and the defaults sit inside the save and restore pair and apply only to this text
        // output.
        FontObject holder = new FontObject(font.getNativeFont());
        StringRecord rec = new StringRecord(holder);
        image.addRecord(rec);
        saveState();
        image.addRecord(new SetTextColorRecord(Color2.toNullableColor(getBrushColor(brush))));
        if (defaults != null) {
            image.addRecord(new GraphicsDefaultsRecord(defaults));
        }
        // Text is always encoded with the Unicode charset, and the position is truncated to int.
        image.addRecord(new TextOutRecord(new PolyPath(s, Encoding.getCharset(Encoding.getUnicode()), new Point((int)layoutRect.getX(), (int)layoutRect.getY()))));
        restoreState();
    }

    /// <summary>
    /// Draws the specified text string at the specified location with the 
    /// specified brush and font.
    /// </summary>
    /// <param name="s">Text string</param>
    /// <param name="font">Font</param>
    /// <param name="brush">Brush</param>
    /// <param name="layoutRect">Alignment rectangle of text</param>
    /// <param name="defaults">Default values of font</param>
    @Override
    public void drawString(String s, FontFactory font, TransformedPaint brush, RectangleD layoutRect, GraphicsDefaults defaults) {
        FontObject holder = new FontObject(font.getNativeFont());
        StringRecord record = new StringRecord(holder);
        image.addRecord(record);
        saveState();
        image.addRecord(new SetTextColorRecord(Color2.toNullableColor(getBrushColor(brush))));
        if (defaults != null) {
            image.addRecord(new GraphicsDefaultsRecord(defaults));
        }
        // Same sequence as the point overload, with the layout rectangle truncated to int.
        image.addRecord(new TextOutRecord(new PolyPath(s, Encoding.getCharset(Encoding.getUnicode()), new Rectangle((int)layoutRect.getX(), (int)layoutRect.getY(), (int)layoutRect.getWidth(), (int)layoutRect.getHeight()))));
        restoreState();
    }

    /// <summary>
    /// Not supported; does nothing.
    /// </summary>
    @Override
    public void endContainer(ContainerState state) {
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    /// <returns>Always null.</returns>
    @Override
    public ContainerState beginContainer() {
        return null;
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    /// <param name="dstRect">Destination rectangle</param>
    /// <param name="srcRect">Source rectangle</param>
    /// <param name="unit">Unit measurment</param>
    /// <returns>Always null.</returns>
    @Override
    public ContainerState beginContainer(RectangleD dstRect, RectangleD srcRect, int unit) {
        return null;
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    /// <returns>Always null.</returns>
    @Override
    public GraphicsState save() {
        return null;
    }

    /// <summary>
    /// Not supported; does nothing.
    /// </summary>
    @Override
    public void restore(GraphicsState state) {
    }

    /// <summary>
    /// Fills the interior of a closed curve defined by an array of points.
    /// </summary>
    /// <param name="brush">Instance of <see cref="Brush"/></param>
    /// <param name="points">Points of the curve</param>
    /// <param name="fillMode">Fill mode</param>
    /// <param name="tension">Tension</param>
    @Override
    public void fillClosedCurve(TransformedPaint brush, FloatPoint[] points, int fillMode, float tension) {
        GraphicsPath polygonPath = new GraphicsPath(fillMode);
        polygonPath.addClosedCurve(points, tension);
        fillPath(brush, polygonPath);
    }

    /// <summary>
    /// Fills the interior of an ellipse defined by a bounding <see cref="RectangleD"/>.
    /// </summary>
    /// <param name="brush">Instance of <see cref="Brush"/></param>
    /// <param name="rect">Instance of <see cref="RectangleD"/></param>
    @Override
    public void fillEllipse(TransformedPaint brush, RectangleD rect) {
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /// <summary>
    /// Fills the interior of an ellipse defined by a bounding rectangle specified 
    /// by a pair of coordinates, a width, and a height.
    /// </summary>
    /// <param name="brush">Instance of <see cref="Brush"/></param>
    /// <param name="x">X-coordinate of the upper-left corner of the rectangle to fill</param>
    /// <param name="y">Y-coordinate of the upper-left corner of the rectangle to fill</param>
    /// <param name="width">Width of the rectangle to fill</param>
    /// <param name="height">Height of the rectangle to fill</param>
    public void fillEllipse(TransformedPaint brush, float x, float y, float width, float height) {
        fillEllipse(brush, (int)x, (int)y, (int)width, (int)height);
    }

    /// <summary>
    /// Fills the interior of an ellipse defined by a bounding rectangle specified 
    /// by a pair of coordinates, a width, and a height.
    /// </summary>
    /// <param name="brush">Instance of <see cref="Brush"/></param>
    /// <param name="x">X-coordinate of the upper-left corner of the rectangle to fill</param>
    /// <param name="y">Y-coordinate of the upper-left corner of the rectangle to fill</param>
    /// <param name="width">Width of the rectangle to fill</param>
    /// <param name="height">Height of the rectangle to fill</param>
    public void fillEllipse(TransformedPaint brush, int x, int y, int width, int height) {
        fillEllipse(ColorRecord.fromBrush(brush), x, y, width, height);
    }

    /// <summary>
    /// Fills the interior of a <see cref="GraphicsPath"/>.
    /// </summary>
    /// <param name="brush">Instance of <see cref="Brush"/></param>
    /// <param name="graphicsPath">Image path to fill</param>
    @Override
    public void fillPath(TransformedPaint brush, GraphicsPath graphicsPath) {
        fillPath(ColorRecord.fromBrush(brush), graphicsPath);
    }

    /// <summary>
    /// Fills the interior of a pie section defined by a bounding rectangle and two radial lines.
    /// </summary>
    /// <param name="brush">Instance of <see cref="Brush"/></param>
    /// <param name="x">X-coordinate of the upper-left corner of the rectangle to fill</param>
    /// <param name="y">Y-coordinate of the upper-left corner of the rectangle to fill</param>
    /// <param name="width">Width of the rectangle to fill</param>
    /// <param name="height">Height of the rectangle to fill</param>
    /// <param name="startAngle">Start angle of the pie</param>
    /// <param name="sweepAngle">Sweep angle of the pie</param>
    @Override
    public void fillPie(TransformedPaint brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        fillPie(ColorRecord.fromBrush(brush), x, y, width, height, startAngle, sweepAngle);
    }

    /// <summary>
    /// Fills the interior of a polygon defined by an array of points specified by a <see cref="Point"/> structures.
    /// </summary>
    /// <param name="brush">Instance of <see cref="Brush"/></param>
    /// <param name="points">An array of Point structures that represent the vertices of the polygon to fill</param>
    @Override
    public void fillPolygon(TransformedPaint brush, FloatPoint[] points) {
        fillPolygon(ColorRecord.fromBrush(brush), toPoints(points));
    }

    /// <summary>
    /// Fills the interior of a rectangle.
    /// </summary>
    /// <param name="brush">Instance of <see cref="Brush"/></param>
    /// <param name="rect">Rectangle to fill</param>
    @Override
    public void fillRectangle(TransformedPaint brush, IntRect rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /// <summary>
    /// Fills the interior of a rectangle specified by a pair of coordinates, a width,
    /// and a height.
    /// </summary>
    /// <param name="brush">Instance of <see cref="Brush"/></param>
    /// <param name="rectX">X-coordinate of the upper-left corner of the rectangle to fill</param>
    /// <param name="rectY">Y-coordinate of the upper-left corner of the rectangle to fill</param>
    /// <param name="rectWidth">Width of the rectangle to fill</param>
    /// <param name="rectHeight">Height of the rectangle to fill</param>
    @Override
    public void fillRectangle(TransformedPaint brush, int rectX, int rectY, int rectWidth, int rectHeight) {
        // A single rectangle goes through the same path as a batch of rectangles.
        fillRectangles(ColorRecord.fromBrush(brush), new java.awt.Rectangle[]{new java.awt.Rectangle(rectX, rectY, rectWidth, rectHeight)});
    }

    /// <summary>
    /// Fills the interior of a rectangle specified by a pair of coordinates, a width, and a height.
    /// </summary>
    /// <param name="brush">Instance of <see cref="Brush"/></param>
    /// <param name="rectX">X-coordinate of the upper-left corner of the rectangle to fill</param>
    /// <param name="rectY">Y-coordinate of the upper-left corner of the rectangle to fill</param>
    /// <param name="rectWidth">Width of the rectangle to fill</param>
    /// <param name="rectHeight">Height of the rectangle to fill</param>
    @Override
    public void fillRectangle(TransformedPaint brush, float rectX, float rectY, float rectWidth, float rectHeight) {
        fillRectangle(brush, (int)rectX, (int)rectY, (int)rectWidth, (int)rectHeight);
    }

    /// <summary>
    /// Fills the interior of a series of rectangles specified by <see cref="RectangleD"/> 
    /// structures.
    /// </summary>
    /// <param name="brush">Instance of <see cref="Brush"/></param>
    /// <param name="rects">Rectangles to fill</param>
    @Override
    public void fillRectangles(TransformedPaint brush, RectangleD[] rects) {
        fillRectangles(ColorRecord.fromBrush(brush), toRectangles(rects));
    }

    /// <summary>
    /// Not supported; does nothing.
    /// </summary>
    /// <param name="brush">Instance of <see cref="Brush"/></param>
    /// <param name="region">Region to fill</param>
    @Override
    public void fillRegion(TransformedPaint brush, Region region) {
    }

    /// <summary>
    /// Multiplies the world transformation of this <see cref="Graphics"/> by the specified matrix.
    /// Not supported.
    /// </summary>
    /// <param name="matrix">Instance of <see cref="AffineMatrix"/> by which to multiply the world transformation</param>
    @Override
    public void multiplyTransform(AffineMatrix matrix) {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    /// <summary>
    /// Multiplies the world transformation of this <see cref="Graphics"/> and 
    /// specifies the order in which matrices are multiplied. Not supported.
    /// </summary>
    /// <param name="matrix">Instance of <see cref="AffineMatrix"/> by which to multiply the world transformation</param>
    /// <param name="order">Order in which the matrices are multiplied.</param>
    @Override
    public void multiplyTransform(AffineMatrix matrix, int order) {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    /// <summary>
    /// Resets the clipping region to the whole image.
    /// </summary>
    @Override
    public void resetClip() {
        // The whole clip list is replaced by one rectangle covering the image, the same starting
        // state the constructor sets up.
        clipRects = new List2<IntRect>();
        clipRects.add(new IntRect(0, 0, image.getWidth(), image.getHeight()));
        image.addRecord(new ObjectRecord(new RegionObject(toRectangles(clipRects.toArray(new IntRect[0])))));
        // Capture the depth before saveState increments it, so the index matches the number in the
        // SaveDcRecord emitted next. At depth 3 this gives SaveDcRecord(3), depth 4, then
        // ClipStateRecord(3).
        restoreIndex = saveDepth;
        saveState();
        image.addRecord(new ClipStateRecord(restoreIndex));
    }

    /// <summary>
    /// Resets the translation and scaling of the world transformation.
    /// </summary>
    @Override
    public void resetTransform() {
        // Each record is emitted before the same change is applied to the mirrored transform, so
        // the two stay in step. The translation is truncated to int, so 3.7 is undone as -3.
        // AffineTransform.translate and scale work in the current user space.
        int dx = (int)(-transform.getTranslateX() / transform.getScaleX());
        int dy = (int)(-transform.getTranslateY() / transform.getScaleY());
        image.addRecord(new TranslateRecord(dx, dy));
        transform.translate(dx, dy);
        // Undoes the scale by its reciprocal: a scale of 2 becomes ScaleRecord(0.5). A scale of 0
        // gives an infinite factor, because float division by zero does not throw.
        image.addRecord(new ScaleRecord(1 / (float)transform.getScaleX(), 1 / (float)transform.getScaleY()));
        transform.scale(1 / (float)transform.getScaleX(), 1 / (float)transform.getScaleY());
    }

    /// <summary>
    /// Rotates the world transformation. Not supported.
    /// </summary>
    /// <param name="angle">Rotation angle</param>
    /// <param name="order">Order in which the matrices are multiplied.</param>
    @Override
    public void rotateTransform(float angle, int order) {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    /// <summary>
    /// Scales the world transformation by the specified factors.
    /// </summary>
    /// <param name="x">Horizontal scale factor.</param>
    /// <param name="y">Vertical scale factor.</param>
    /// <param name="mode">Order in which the matrices are multiplied; 1 is not supported.</param>
    @Override
    public void scaleTransform(float x, float y, int mode) {
        // Only mode 1 is rejected; every other value is treated like 0.
        if (mode == 1) {
            throw new NotSupportedException();
        }
        image.addRecord(new ScaleRecord(x, y));
        transform.scale(x, y);
    }

    /// <summary>
    /// Sets the clipping region of this <see cref="Graphics"/> to the result of combining
    /// the current clipping region with the specified rectangle.
    /// </summary>
    /// <param name="rect">Rectangle structure to combine</param>
    /// <param name="combineMode">Value from the <see cref="CombineMode"/> enumeration that specifies the type of combine operation to perform.</param>
    public void combineClip(IntRect rect, int combineMode) {
        switch (combineMode) {
            // Replaces the whole clip with rect.
            case 0: {
                    clipRects.clear();
                    clipRects.addItem(rect);
                    break;
                }
            // Intersects each current clip rectangle with rect. Rectangles that end up empty are
            // not removed here.
            case 1: {
                    List2<IntRect> tmpList = new List2<IntRect>();
                    for (IntRect intRect : clipRects) {
                        IntRect tmpRect = intRect;
                        tmpRect.intersect(rect);
                        tmpList.addItem(tmpRect);
                    }

                    clipRects = tmpList;
                    break;
                }
            // Appends without any overlap or duplicate check, so the list can hold overlapping
            // rectangles. Only the union of the list is meaningful.
            case 2: {
                    clipRects.addItem(rect);
                    break;
                }
            // Keeps the parts covered by exactly one side: the clip minus rect, plus rect minus
            // every clip rectangle in turn. With clip (0,0,10,10) and rect (5,0,10,10), the result
            // is (0,0,5,10) and (10,0,5,10).
            case 3: {
                    List2<IntRect> tmpList = subtract(rect, clipRects);
                    List2<IntRect> addList = new List2<IntRect>();
                    addList.addItem(rect);
                    for (IntRect intRect : clipRects) {
                        addList = subtract(intRect, addList);
                    }

                    clipRects = tmpList;
                    clipRects.addRange(addList);
                    break;
                }
            // Removes rect from the current clip.
            case 4: {
                    clipRects = subtract(rect, clipRects);
                    break;
                }
            // Keeps only the parts of rect that lie outside every current clip rectangle.
            case 5: {
                    List2<IntRect> tmpList = new List2<IntRect>();
                    tmpList.addItem(rect);
                    for (IntRect intRect : clipRects) {
                        tmpList = subtract(intRect, tmpList);
                    }

                    clipRects = tmpList;
                    break;
                }
            // Any value outside 0 to 5 throws before any record is emitted, and the clip list is
            // left as it was.
            default: {
                    throw new ArgumentOutOfRangeException("combineMode");
                }
        }

        // The full current rectangle list is emitted as a region after every change, not only the
        // changed part. An empty list yields a region built from zero rectangles.
        image.addRecord(new ObjectRecord(new RegionObject(toRectangles(clipRects.toArray(new IntRect[0])))));
        restoreIndex = saveDepth;
        saveState();
        image.addRecord(new ClipStateRecord(restoreIndex));
    }

    /// <summary>
    /// Returns the parts of the given rectangles that lie outside rect1.
    /// </summary>
    private List2<IntRect> subtract(IntRect rect1, List2<IntRect> clipRects) {
        // For each input rectangle that overlaps rect1, the overlap is cut out and up to eight
        // pieces are kept around it: three above, two beside and three below. Pieces with zero or
        // negative width or height are dropped. Rectangles that do not overlap rect1 are kept
        // whole. The clipRects parameter hides the field, so only the argument list is read.
        List2<IntRect> unitedRects = new List2<IntRect>();
        for (IntRect rect : clipRects) {
            IntRect intRect = rect.duplicate();
            intRect.intersect(rect1);
            if (!intRect.isEmpty()) {
                // Example: rect (0,0,10,10) minus rect1 (3,3,4,4) gives the overlap (3,3,4,4) and
                // all eight pieces, (0,0,3,3) (3,0,4,3) (7,0,3,3) (0,3,3,4) (7,3,3,4) (0,7,3,3)
                // (3,7,4,3) (7,7,3,3). None of these overlap one another.
                IntRect[] nonIntersectiveRects = new IntRect[] { new IntRect(rect.getLeft(), rect.getTop(), intRect.getLeft() - rect.getLeft(), intRect.getTop() - rect.getTop()), new IntRect(intRect.getLeft(), rect.getTop(), intRect.getWidth(), intRect.getTop() - rect.getTop()), new IntRect(intRect.getRight(), rect.getTop(), rect.getRight() - intRect.getRight(), intRect.getTop() - rect.getTop()), new IntRect(rect.getLeft(), intRect.getTop(), intRect.getLeft() - rect.getLeft(), intRect.getHeight()), new IntRect(intRect.getRight(), intRect.getTop(), rect.getRight() - intRect.getRight(), intRect.getHeight()), new IntRect(rect.getLeft(), intRect.getBottom(), intRect.getLeft() - rect.getLeft(), rect.getBottom() - intRect.getBottom()), new IntRect(intRect.getLeft(), intRect.getBottom(), intRect.getWidth(), rect.getBottom() - intRect.getBottom()), new IntRect(intRect.getRight(), intRect.getBottom(), rect.getRight() - intRect.getRight(), rect.getBottom() - intRect.getBottom()) };
                for (int c = 0; c < nonIntersectiveRects.length; c++)
                {
                    if (nonIntersectiveRects[c].getWidth() > 0 && nonIntersectiveRects[c].getHeight() > 0) {
                        addIfAbsent(unitedRects, nonIntersectiveRects[c]);
                    }
                }
            } else {
                addIfAbsent(unitedRects, rect);
            }
        }

        return unitedRects;
    }

    /**
     * Linear scan with equalsRect. Only exact duplicates are dropped; rectangles that merely
     * overlap are both kept, so the cost grows with the square of the result size.
     */
    private static void addIfAbsent(List2<IntRect> unitedRects, IntRect nonIntersectiveRect) {
        boolean fl = false;
        for (IntRect intRect : unitedRects) {
            if (intRect.equalsRect(nonIntersectiveRect)) {
                fl = true;
                break;
            }
        }

        if (!fl) {
            unitedRects.addItem(nonIntersectiveRect);
        }
    }

    /// <summary>
    /// Sets the clipping region of this <see cref="Graphics"/> to the result of the specified operation 
    /// combining the current clipping region and the rectangle specified by a <see cref="Rectangle"/> structure.
    /// </summary>
    /// <param name="rectangle">Rectangle structure to combine</param>
    /// <param name="combineMode">Values enumeration that specifies the combining operation 
    /// to use</param>
    @Override
    public void setClip(RectangleD rectangle, int combineMode) {
        // The rectangle is truncated to int before combining, so (0.9, 0.9, 10.5, 10.5) becomes
        // (0, 0, 10, 10).
        combineClip(new IntRect((int)rectangle.getX(), (int)rectangle.getY(), (int)rectangle.getWidth(), (int)rectangle.getHeight()), combineMode);
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    /// <param name="region">Region to set</param>
    /// <param name="combineMode">Values enumeration that specifies the combining operation 
    /// to use</param>
    @Override
    public void setClip(Region region, int combineMode) {
        throw new NotSupportedException2("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    /// <param name="path">GraphicPath to set</param>
    /// <param name="combineMode">Values enumeration that specifies the combining operation 
    /// to use</param>
    @Override
    public void setClip(GraphicsPath path, int combineMode) {
        throw new NotSupportedException2("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    /// <summary>
    /// Translates the world transformation by specified 
    /// amounts in the horizontal and vertical directions.
    /// </summary>
    /// <param name="dx">Horizontal offset</param>
    /// <param name="dy">Vertical offset</param>
    @Override
    public void translateTransform(float dx, float dy) {
        // Order 0 is used by default.
        translateTransform(dx, dy, 0);
    }

    /// <summary>
    /// Translates the world transformation by specified 
    /// amounts in the horizontal and vertical directions.
    /// </summary>
    /// <param name="dx">Horizontal offset</param>
    /// <param name="dy">Vertical offset</param>
    /// <param name="matrixOrder">Matrix order; 1 is not supported</param>
    @Override
    public void translateTransform(float dx, float dy, int matrixOrder) {
        // Only order 1 is rejected. Offsets are truncated to int for both the record and the
        // mirror, so 2.9 moves by 2 in both.
        if (matrixOrder == 1) {
            throw new NotSupportedException();
        }
        image.addRecord(new TranslateRecord((int)dx, (int)dy));
        transform.translate((int)dx, (int)dy);
    }

    /// <summary>
    /// Returns the clipping region of this <see cref="Graphics"/>.
    /// </summary>
    /// <returns>A <see cref="Region"/> that represents the clipping region of this <see cref="Graphics"/>.</returns>
    @Override
    public Region getClip() {
        // Each clip rectangle is united into a fresh Region in list order.
        Region region = new Region();
        for (IntRect clipRect : clipRects) {
            region.union(clipRect);
        }

        return region;
    }

    /// <summary>
    /// Gets the compositing mode of this <see cref="Graphics"/>.
    /// </summary>
    @Override
    public int getCompositingMode() {
        return compositingMode;
    }

    @Override
    public void setCompositingMode(int value) {
        // Only 0 and 1 are accepted.
        if ((value < 0) || (value > 1)) {
            throw new ArgumentException("invalid compositing mode");
        }

        compositingMode = value;
        // Mode 1 selects ROP2 code 13, and mode 0 selects 15. A record is emitted on every call,
        // even when the value is unchanged.
        short ropCode = (compositingMode == 1) ? (short)13 : (short)15;
        image.addRecord(new SetRop2Record(ropCode));
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public int getCompositingQuality() {
        return 0;
    }

    @Override
    public void setCompositingQuality(int value) {
    }

    @Override
    public float getDpiX() {
        return image.getDpiX();
    }

    @Override
    public float getDpiY() {
        return image.getDpiY();
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public int getInterpolationMode() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public void setInterpolationMode(int value) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public float getPageScale() {
        // Always 0, and the setter ignores its value.
        return 0;
    }

    @Override
    public void setPageScale(float value) {
    }

    @Override
    public int getPageUnit() {
        return drawMode;
    }

    @Override
    public void setPageUnit(int value) {
        // Only 0 is rejected. Any other value is stored without a record, and in this class the
        // page unit is read only by drawImage.
        if (value == 0) {
            throw new ArgumentException("Bad argument", "value");
        }

        drawMode = value;
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public int getPixelOffsetMode() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public void setPixelOffsetMode(int value) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public IntPoint getRenderingOrigin() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setRenderingOrigin(IntPoint value) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public int getSmoothingMode() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public void setSmoothingMode(int value) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public int getTextContrast() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public void setTextContrast(int value) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public int getTextRenderingHint() {
        return 0;
    }

    @Override
    public void setTextRenderingHint(int value) {
    }

    /// <summary>
    /// Gets a copy of the geometric world transformation for this <see cref="Graphics"/>.
    /// </summary>
    /// <returns>A copy of the <see cref="AffineMatrix"/> that represents the geometric world transformation for this <see cref="Graphics"/>.</returns>
    @Override
    public AffineMatrix getTransform() {
        return AffineMatrix.fromAffineTransform(transform);
    }

    /// <summary>
    /// Not supported.
    /// </summary>
    @Override
    public void setTransform(AffineMatrix value) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public Graphics2D getGraphics2D() {
        // No Java2D surface lies behind this class, so null is returned.
        return null;
    }

    @Override
    public void drawImage(Bitmap bitmap, AffineMatrix matrix) {
        throw new NotSupportedException2();
    }

    @Override
    public Shape getClipShape() {
        throw new NotSupportedException();
    }

    /**
     * The pen record is emitted before the save; the arc itself sits inside the save and restore
     * pair. The rectangle and the angles arrive already truncated to int.
     */
    private void drawArc(PenRecord pen, int x, int y, int width, int height, int startDegrees, int sweepDegrees) {
        image.addRecord(pen);
        saveState();
        Rectangle rect = new Rectangle(x, y, width, height);
        Point[] startEndPoints = getArcEndPoints(x, y, width, height, startDegrees, sweepDegrees);
        image.addRecord(new ArcRecord(rect, startEndPoints[0], startEndPoints[1]));
        restoreState();
    }

    private void drawEllipse(PenRecord pen, int x, int y, int width, int height) {
        image.addRecord(pen);
        saveState();
        image.addRecord(new EllipseRecord(new Rectangle(x, y, width, height)));
        restoreState();
    }

    /**
     * Shared fill sequence: brush record, save, opaque background in the brush colour, outline
     * with the brush's pen, background back to transparent mode, restore, then pushBrush.
     * resetColor runs before pushBrush, so the solid brush pushed at the end is always white.
     */
    private void fillEllipse(ColorRecord brush, int x, int y, int width, int height) {
        image.addRecord(brush);
        saveState();
        setBackgroundColor(brush.getColor());
        drawEllipse(brush.getPen(), x, y, width, height);
        resetColor();
        restoreState();
        pushBrush();
    }

    /**
     * Works on a deep clone, so flattening never changes the caller's path. When flatten returns
     * false, nothing is emitted at all, not even the pen. All figures go into one
     * PathPolygonRecord, with coordinates truncated toward zero.
     */
    private void drawPath(PenRecord pen, GraphicsPath path) {
        GraphicsPath pathClone = (GraphicsPath)path.deepClone();
        if (pathClone.getFlattener().flatten(null, 25)) {
            image.addRecord(pen);
            saveState();
            FloatPoint[] pointF = pathClone.getPathPoints();
            Point[] pointsF = new Point[pointF.length];
            for (int i = 0; i < pointF.length; i++) {
                pointsF[i] = new Point((int)pointF[i].getX(), (int)pointF[i].getY());
            }

            image.addRecord(new PathPolygonRecord(pointsF));
            restoreState();
        }
    }

    /**
     * Same record order as fillEllipse. The clone with all figures closed is built, but drawPath
     * receives the path argument.
     */
    private void fillPath(ColorRecord brush, GraphicsPath path) {
        GraphicsPath pathClone = (GraphicsPath)path.deepClone();
        pathClone.closeAllFigures();
        image.addRecord(brush);
        saveState();
        setBackgroundColor(brush.getColor());
        drawPath(brush.getPen(), path);
        resetColor();
        restoreState();
        pushBrush();
    }

    /**
     * The rectangle is truncated, but the angles stay float for getArcEndPoints.
     */
    private void drawPie(PenRecord pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        image.addRecord(pen);
        saveState();
        Rectangle rect = new Rectangle((int)x, (int)y, (int)width, (int)height);
        Point[] startEndPoints = getArcEndPoints(x, y, width, height, startAngle, sweepAngle);
        image.addRecord(new PieRecord(rect, startEndPoints[0], startEndPoints[1]));
        restoreState();
    }

    private void fillPie(ColorRecord brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        image.addRecord(brush);
        saveState();
        setBackgroundColor(brush.getColor());
        drawPie(brush.getPen(), x, y, width, height, startAngle, sweepAngle);
        resetColor();
        restoreState();
        pushBrush();
    }

    private void drawPolygon(PenRecord pen, Point[] points) {
        image.addRecord(pen);
        saveState();
        image.addRecord(new PolygonRecord(points));
        restoreState();
    }

    private void fillPolygon(ColorRecord brush, Point[] points) {
        image.addRecord(brush);
        saveState();
        setBackgroundColor(brush.getColor());
        drawPolygon(brush.getPen(), points);
        resetColor();
        restoreState();
        pushBrush();
    }

    private void drawLines(PenRecord pen, Point[] points) {
        // Fewer than two points throws before any record is emitted. A null array throws
        // NullPointerException.
        if (points.length < 2) {
            throw new ArgumentException("Need more points");
        }

        image.addRecord(pen);
        saveState();
        // n points produce one MoveTo and n-1 LineTo records inside a single save and restore.
        image.addRecord(new MoveToRecord(points[0].x, points[0].y));
        for (int i = 1; i < points.length; i++) {
            image.addRecord(new LineToRecord(points[i].x, points[i].y));
        }

        restoreState();
    }

    /**
     * All rectangles share one pen record and one save and restore pair. An empty array still
     * emits the pen, the save and the restore.
     */
    private void drawRectangles(PenRecord pen, java.awt.Rectangle[] rects) {
        image.addRecord(pen);
        saveState();
        for (int c = 0; c < rects.length; c++) {
            image.addRecord(new RectangleRecord(rects[c]));
        }

        restoreState();
    }

    private void fillRectangles(ColorRecord brush, Rectangle[] rects) {
        image.addRecord(brush);
        saveState();
        setBackgroundColor(brush.getColor());
        drawRectangles(brush.getPen(), rects);
        resetColor();
        restoreState();
        pushBrush();
    }

    private Rectangle[] toRectangles(IntRect[] rects) {
        Rectangle[] rectangles = new Rectangle[rects.length];
        for (int i = 0; i < rects.length; i++) {
            rectangles[i] = IntRect.toRectangle(rects[i]);
        }

        return rectangles;
    }

    /**
     * Every field is truncated toward zero.
     */
    private Rectangle[] toRectangles(RectangleD[] rects) {
        Rectangle[] rectangles = new Rectangle[rects.length];
        for (int i = 0; i < rects.length; i++) {
            rectangles[i] = new Rectangle((int)rects[i].getX(), (int)rects[i].getY(), (int)rects[i].getWidth(), (int)rects[i].getHeight());
        }

        return rectangles;
    }

    /**
     * x2 and y2 are the width and height of the bounding box, not a second corner. The centre is
     * x1 + x2 / 2, and the radius is the smaller half-axis, so on a non-circular box both points
     * lie on the inscribed circle. Angles are in degrees, with positive sine pointing down the y
     * axis.
     */
    private Point[] getArcEndPoints(float x1, float y1, float x2, float y2, float startAngle, float sweepAngle) {
        float centerX = x1 + x2 / 2;
        float centerY = y1 + y2 / 2;
        double tmpRadius = Math.min(x2 / 2, y2 / 2);
        float angle1 = 0;
        float angle2 = 0;
        // Whatever the sign of the sweep, the first point is always at the larger of the two
        // angles and the second at the smaller. For a 0 to 100 box with start 0 and sweep 90, the
        // centre is (50,50), the radius is 50, and the points are (50,100) and (100,50).
        if (sweepAngle < 0) {
            angle1 = startAngle;
            angle2 = startAngle + sweepAngle;
        } else {
            angle1 = startAngle + sweepAngle;
            angle2 = startAngle;
        }

        // The int cast truncates toward zero, so a coordinate of 49.9 becomes 49 and one of -0.4
        // becomes 0.
        Point p1 = new Point((int)(centerX + tmpRadius * Math.cos(angle1 * Math.PI / 180)), (int)(centerY + tmpRadius * Math.sin(angle1 * Math.PI / 180)));
        Point p2 = new Point((int)(centerX + tmpRadius * Math.cos(angle2 * Math.PI / 180)), (int)(centerY + tmpRadius * Math.sin(angle2 * Math.PI / 180)));
        return new Point[] { p1, p2
        };
    }

    /**
     * Every coordinate is truncated toward zero. A null array throws NullPointerException.
     */
    private Point[] toPoints(FloatPoint[] pts) {
        Point[] points = new Point[pts.length];
        for (int c = 0; c < pts.length; c++) {
            points[c] = new Point((int)pts[c].getX(), (int)pts[c].getY());
        }

        return points;
    }

    /**
     * Each save record carries the depth before the increment, and restoreState decrements before
     * building its record, so a matching pair carries the same number. For example, from depth 0
     * saveState emits SaveDcRecord(0) and leaves depth 1, and the next restoreState emits
     * RestoreDcRecord(0) and leaves depth 0 again.
     */
    private void saveState() {
        image.addRecord(new SaveDcRecord(saveDepth++));
    }

    /**
     * Must follow a saveState call. If it is called with no open save, the depth goes negative and
     * the record carries a negative index.
     */
    private void restoreState() {
        image.addRecord(new RestoreDcRecord(--saveDepth));
    }

    /**
     * A null colour emits nothing and leaves the stored colour unchanged. The following resetColor
     * still emits its mode record.
     */
    private void setBackgroundColor(Color brushColor) {
        if (brushColor != null) {
            image.addRecord(new SetBkModeRecord((short)2));
            image.addRecord(new SetBkColorRecord(brushColor));
            this.color = brushColor;
        }
    }

    /**
     * Back to background mode 1 and to white as the colour that pushBrush will use.
     */
    private void resetColor() {
        image.addRecord(new SetBkModeRecord((short)1));
        this.color = Color.WHITE;
    }

    /**
     * Emits a solid brush in the current background colour and then saves. No matching restore is
     * emitted, which is why saveDepth keeps rising after fills.
     */
    private void pushBrush() {
        image.addRecord(new ColorRecord(new SolidBrushObject(this.color)));
        saveState();
    }

    /**
     * A solid brush gives its colour, and a pattern gives its foreground colour. Any other type,
     * including null, falls back to Color2.getKnownColorFirst(), because instanceof is false for
     * null.
     */
    private Color2 getBrushColor(TransformedPaint brush) {
        Color2 color = Color2.getKnownColorFirst();
        if (brush instanceof SolidBrush) {
            color = ((SolidBrush)brush).getColor();
        } else if (brush instanceof PatternPaint) {
            color = ((PatternPaint)brush).getForegroundColor();
        }

        return color;
    }
}
