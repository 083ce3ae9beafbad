/*
 * Turns the renderer's drawing calls into metafile records appended, in call order, to the
 * MetafileImage given at construction. Public overloads turn their arguments into AWT points and
 * rectangles, truncating floats to int, and pass them to private helpers. Each helper emits a pen
 * or brush record, then wraps the shape record between pushState and popState; fills also set and
 * reset a background colour and then emit a trailing brush. The depth counter numbers those select
 * and delete records. The clip list and the transform mirror what has been emitted, so later clip
 * and path calls can rebuild or undo it. Operations the records cannot carry throw
 * NotSupportedException or UnsupportedFeatureException, return null or zero, or do nothing.
 */
package com.belvovio.metadata.internal.imaging.engine.psd.internal.render2;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.bitmap.StretchBitmapRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.data.BitmapData;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.data.TextData;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.ArcRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.EllipseRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.LineToRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.PathRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.PieRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.PolygonRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.RectangleRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.SelectClipRegionRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.drawing.TextOutRecord;
import com.belvovio.metadata.internal.c.a.psd.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.GraphicsState;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.GraphicsStateHolder;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.ShapePaint;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.WmfBrush;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.WmfFont;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.graphics.WmfRegion;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.metafile.CachedItem;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.metafile.MetafileImage;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.objects.CreateBrushRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.objects.CreateFontRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.objects.CreatePenRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.objects.CreateRegionRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.objects.DeleteObjectRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.objects.SelectObjectRecord;
import com.belvovio.metadata.internal.imaging.psd.internal.rendering.GraphicsHelper;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.state.BackgroundColorRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.state.BackgroundModeRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.state.MoveToRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.state.PolyFillModeRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.state.RasterOperationRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.state.ScaleRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.state.TextColorRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.state.TextOptionsRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.internal.state.TranslateRecord;
import com.belvovio.metadata.internal.imaging.engine.psd.system.collections.Generic.GenericList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Iterator;

/**
 * Holds one metafile per renderer, so the order of calls made here is exactly the order of records
 * in the output.
 */
class WmfRenderer extends Renderer {
    /**
     * Receives every record and supplies the canvas size used for the clip seed and setBrush;
     * dispose closes it.
     */
    private final MetafileImage metafile;
    /**
     * Last value accepted by setAlpha, either 0 or 1; getAlpha returns it unchanged.
     */
    private int compositingMode = 0;
    /**
     * Mirrors the translate and scale records emitted so far, with translation truncated to whole
     * units; getTransformState wraps it and endPath reads it to emit the inverse records.
     */
    private final AffineTransform transform = new AffineTransform();
    /**
     * Starts at 2. Besides the fill-rule accessors, drawImage treats this value as the unit the
     * source rectangle must be in and converts any other unit to it.
     */
    private int fillRule = 2;
    /**
     * The clip is the union of these rectangles. The list is seeded with the full canvas, rebuilt
     * by applyClip and reset by beginPath, and written out as a region record after each change.
     */
    private GenericList<IntRect> clipRegions = new GenericList<>();
    /**
     * Count of pushState calls not yet matched by popState; it is the index written into the next
     * select record.
     */
    private int depth = 0;
    /**
     * Depth captured just before the push that a clip change makes, so SelectClipRegionRecord
     * names the index that push selects; stays -1 until a clip is first applied.
     */
    private int savedDepth = -1;
    /**
     * Colour of the brush flushColor emits; setColor replaces it only with a non-null colour, and
     * resetColor sets it back to white.
     */
    private Color currentColor = Color.WHITE;

    /**
     * Seeds the clip with one rectangle covering the whole metafile, so an intersect or exclude
     * before any other clip call has a region to work on.
     */
    public WmfRenderer(MetafileImage metafile)
    {
        this.metafile = metafile;
        clipRegions.add(new IntRect(0, 0, metafile.getWidth(), metafile.getHeight()));
    }

    @Override
    public void dispose() {
        // Closes the metafile this renderer writes its records to.
        metafile.close();
    }

    @Override
    public void setBrush(Color2 brush)
    {
        // Paints the whole canvas: the rectangle starts one unit above and left of the origin and
        // is one unit larger, so on a 100x50 metafile it spans -1 to 100 by -1 to 50.
        fillRectangle(new ConstantPath(brush), -1, -1, metafile.getWidth() + 1, metafile.getHeight() + 1);
    }

    @Override
    public void drawArc(ShapeStroke pen, RectangleF rect, float startAngle, float sweepAngle)
    {
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(ShapeStroke pen, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        // Coordinates and angles are truncated to int before the endpoints are worked out, so an
        // angle of 45.9 becomes 45 and x of -1.5 becomes -1.
        drawArcWithPen(new CreatePenRecord(pen), (int)x, (int)y, (int)width, (int)height, (int)startAngle, (int)sweepAngle);
    }

    @Override
    public void drawBezier(ShapeStroke pen, PointF point1, PointF point2, PointF point3, PointF point4)
    {
        // The Bezier, closed-curve and curve overloads all build a fresh PsdPath and stroke it
        // through drawPath, so each ends up as one flattened path record.
        PsdPath path = new PsdPath();
        path.addBezier(point1, point2, point3, point4);

        drawPath(pen, path);
    }

    @Override
    public void drawBeziers(ShapeStroke pen, PointF[] points)
    {
        PsdPath path = new PsdPath();
        path.addBeziers(points);

        drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(ShapeStroke pen, PointF[] points, float tension, int strokeMode)
    {
        // strokeMode goes to the PsdPath constructor, the same slot fillClosedCurve uses for its
        // fill mode.
        PsdPath path = new PsdPath(strokeMode);
        path.addClosedCurve(points, tension);

        drawPath(pen, path);
    }

    @Override
    public void drawCurve(ShapeStroke pen, Point3[] points)
    {
        // Uses a fixed tension of 0.5 through the Point3 overload below.
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(ShapeStroke pen, PointF[] points, float tension)
    {
        // Null is rejected before points.length is read; the segment count is one less than the
        // point count, so four points make three segments.
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurve(ShapeStroke pen, Point3[] points, float tension)
    {
        if (points == null)
        {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        // Same null check and segment count as the PointF overload, routed through drawCurveRange.
        drawCurveRange(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurveRange(ShapeStroke pen, Point3[] points, int offset, int numberOfSegments, float tension)
    {
        // Does no range check of its own on offset or numberOfSegments; those go straight to
        // PsdPath.addCurve.
        PsdPath path = new PsdPath();
        path.addCurve(points, offset, numberOfSegments, tension);

        drawPath(pen, path);
    }

    @Override
    public void drawCurve(ShapeStroke pen, PointF[] points, int offset, int numberOfSegments, float tension)
    {
        PsdPath path = new PsdPath();
        path.addCurve(points, offset, numberOfSegments, tension);

        drawPath(pen, path);
    }

    @Override
    public void drawEllipse(ShapeStroke pen, RectangleF rect)
    {
        drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawEllipse(ShapeStroke pen, int x, int y, int width, int height)
    {
        // Each ellipse gets its own pen record built from the stroke.
        drawEllipseWithPen(new CreatePenRecord(pen), x, y, width, height);
    }

    public void drawEllipse(ShapeStroke pen, float x, float y, float width, float height)
    {
        // Float bounds are truncated toward zero, so (2.7, -0.5) becomes (2, 0).
        drawEllipse(pen, (int)x, (int)y, (int)width, (int)height);
    }

    @Override
    public void drawImage(ImageBase image, Point3 location)
    {
        // Draws the image at its own size through the int overload.
        drawImage(image, location.getX(), location.getY());
    }

    @Override
    public void drawImage(ImageBase image, PointF location)
    {
        drawImageAtFloat(image, location.getX(), location.getY());
    }

    @Override
    public void drawImage(ImageBase image, int x, int y)
    {
        drawImage(image, x, y, image.getWidth(), image.getHeight());
    }

    public void drawImageAtFloat(ImageBase image, float x, float y)
    {
        // Truncates the position, so (3.9, 4.2) lands at (3, 4).
        drawImage(image, (int)x, (int)y);
    }

    @Override
    public void drawImage(ImageBase image, IntRect destRect, IntRect srcRect, int srcUnit)
    {
        // Int rectangles are widened to RectangleF so both overloads share one conversion and
        // clamping path.
        drawImage(image, RectangleF.fromIntRect(destRect), RectangleF.fromIntRect(srcRect), srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, RectangleF destRect, RectangleF srcRect, int srcUnit)
    {
        // The source rectangle is brought into the unit held in fillRule; when srcUnit already
        // matches, it is used as given.
        RectangleF normalizedSrcRect = srcRect;
        if (srcUnit != getFillRule())
        {
            normalizedSrcRect = GraphicsHelper.convertRectangle(srcUnit, getFillRule(), srcRect);
        }

        // Source values are rounded to the nearest int while the destination below is truncated,
        // so 2.5 becomes 3 for the source but 2 for the destination.
        int srcX = Math.round(normalizedSrcRect.getX());
        int srcY = Math.round(normalizedSrcRect.getY());
        int srcWidth = Math.round(normalizedSrcRect.getWidth());
        int srcHeight = Math.round(normalizedSrcRect.getHeight());
        // Clamps the source so it does not run past the image's right or bottom edge: an image 100
        // wide with srcX 80 and width 40 gives width 20. The origins themselves are not clamped.
        if (srcX + srcWidth > image.getWidth())
        {
            srcWidth = image.getWidth() - srcX;
        }

        if (srcY + srcHeight > image.getHeight())
        {
            srcHeight = image.getHeight() - srcY;
        }

        // Re-expresses srcY as the distance from the image's bottom edge to the bottom of the
        // source: image height 100, srcY 10 and srcHeight 30 give 60.
        srcY = image.getHeight() - (srcY + srcHeight);

        // The current frame's native image is cast to BufferedImage, so a frame of any other kind
        // fails here with ClassCastException before a record is added.
        StretchBitmapRecord command = new StretchBitmapRecord(
                new BitmapData((BufferedImage) image.getCurrentFrame().getNativeImage(), true, null),
                new java.awt.Rectangle(srcX, srcY, srcWidth, srcHeight),
                new java.awt.Rectangle((int)destRect.getX(), (int)destRect.getY(), (int)destRect.getWidth(), (int)destRect.getHeight()));
        metafile.addRecord(command);
    }

    @Override
    public void drawImage(ImageBase image, PointF[] destPoints, RectangleF srcRect, int srcUnit)
    {
        // Destinations given as point arrays, and the overloads that take image attributes, always
        // throw UnsupportedFeatureException.
        throw new UnsupportedFeatureException();
    }

    @Override
    public void drawImage(ImageBase image, PointF[] destPoints, RectangleF srcRect, int srcUnit, CachedItem imageAttributes)
    {
        throw new UnsupportedFeatureException();
    }

    @Override
    public void drawImage(ImageBase image, int x, int y, int width, int height)
    {
        // Uses the whole image as the source, in the fillRule unit, so no unit conversion takes
        // place.
        drawImage(image, new IntRect(x, y, width, height), new IntRect(0, 0, image.getWidth(), image.getHeight()), getFillRule());
    }

    @Override
    public void drawImage(ImageBase image, IntRect destRect, int srcX, int srcY, int srcWidth, int srcHeight,
                         int srcUnit, CachedItem imageAttributes)
    {
        throw new UnsupportedFeatureException();
    }

    @Override
    public void drawImage(ImageBase image, IntRect destRect, float srcX, float srcY, float srcWidth, float srcHeight,
                         int srcUnit, CachedItem imageAttributes)
    {
        throw new UnsupportedFeatureException();
    }

    @Override
    public void drawImageUnscaled(ImageBase image, Point3 location)
    {
        drawImageUnscaled(image, location.getX(), location.getY());
    }

    @Override
    public void drawImageUnscaled(ImageBase image, IntRect rect)
    {
        // The image is stretched into the rectangle's size, with the whole image as source.
        drawImageRegion(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImageUnscaled(ImageBase image, int x, int y)
    {
        drawImageRegion(image, x, y, image.getWidth(), image.getHeight());
    }

    public void drawImageRegion(ImageBase image, int x, int y, int width, int height)
    {
        StretchBitmapRecord command = new StretchBitmapRecord(
                new BitmapData((BufferedImage) image.getCurrentFrame().getNativeImage(), true, null),
                new java.awt.Rectangle(0, 0, image.getWidth(), image.getHeight()),
                new java.awt.Rectangle(x, y, width, height));
        metafile.addRecord(command);
    }

    @Override
    public void drawImageUnscaledAndClipped(ImageBase image, IntRect imageRect)
    {
        // Source starts at the image origin with the destination's size. The destination keeps
        // imageRect's full size even when the source is clamped. A 50x40 image drawn into an 80x30
        // rect gives a 50x30 source with srcY 10 after the flip, stretched to 80 wide.
        int srcX = 0;
        int srcY = 0;
        int srcWidth = imageRect.getWidth();
        int srcHeight = imageRect.getHeight();
        if (srcX + srcWidth > image.getWidth())
        {
            srcWidth = image.getWidth() - srcX;
        }

        if (srcY + srcHeight > image.getHeight())
        {
            srcHeight = image.getHeight() - srcY;
        }

        srcY = image.getHeight() - (srcY + srcHeight);
        StretchBitmapRecord command = new StretchBitmapRecord(
                new BitmapData((BufferedImage) image.getCurrentFrame().getNativeImage(), true, null),
                new java.awt.Rectangle(srcX, srcY, srcWidth, srcHeight),
                new java.awt.Rectangle(imageRect.getX(), imageRect.getY(), imageRect.getWidth(), imageRect.getHeight()));
        metafile.addRecord(command);
    }

    @Override
    public void drawLine(ShapeStroke pen, PointF pt1, PointF pt2)
    {
        // Goes through the float overload, which truncates all four coordinates.
        drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    @Override
    public void drawLine(ShapeStroke pen, int x1, int y1, int x2, int y2)
    {
        // A line is a two-point polyline: one move record followed by one line record.
        Point[] points = new Point[]{new Point(x1, y1), new Point(x2, y2) };
        drawPolylineWithPen(new CreatePenRecord(pen), points);
    }

    @Override
    public void drawLine(ShapeStroke pen, float x1, float y1, float x2, float y2)
    {
        drawLine(pen, (int)x1, (int)y1, (int)x2, (int)y2);
    }

    @Override
    public void drawLines(ShapeStroke pen, PointF[] points)
    {
        // Points are truncated to int; fewer than two points makes drawPolylineWithPen throw.
        drawPolylineWithPen(new CreatePenRecord(pen), toPoints(points));
    }

    @Override
    public void drawPath(ShapeStroke pen, PsdPath path)
    {
        // Every call wraps the stroke in a new pen record, so each shape emits its own pen.
        drawPathWithPen(new CreatePenRecord(pen), path);
    }

    @Override
    public void drawPie(ShapeStroke pen, RectangleF r, float startAngle, float sweepAngle)
    {
        // drawArcFloat emits a PieRecord, not an ArcRecord, and keeps the float angles instead of
        // truncating them as drawArc does.
        drawArcFloat(pen, r.getX(), r.getY(), r.getWidth(), r.getHeight(), startAngle, sweepAngle);
    }

    public void drawArcFloat(ShapeStroke pen, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        drawArcFloatWithPen(new CreatePenRecord(pen), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void drawPolygon(ShapeStroke pen, PointF[] points)
    {
        // Emits a polygon record with the pen alone; no brush record is written.
        drawPointsWithPen(new CreatePenRecord(pen), toPoints(points));
    }

    @Override
    public void drawRectangle(ShapeStroke pen, IntRect r)
    {
        drawRectangle(pen, r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public void drawRectangle(ShapeStroke pen, float x, float y, float width, float height)
    {
        drawRectangle(pen, (int)x, (int)y, (int)width, (int)height);

    }

    @Override
    public void drawRectangle(ShapeStroke pen, int x, int y, int width, int height)
    {
        // A single rectangle goes through the same helper as drawRectangles, as a one-element
        // array.
        drawRectanglesWithPen(new CreatePenRecord(pen), new Rectangle[]{ new Rectangle(x, y, width, height) });
    }

    @Override
    public void drawRectangles(ShapeStroke pen, RectangleF[] rects)
    {

        drawRectanglesWithPen(new CreatePenRecord(pen), toRectangles(rects));
    }

    @Override
    public void drawString(String text, FontFace fontFace, PaintBase brush, RectangleF rect)
    {
        // Passes null options, so no text-options record is emitted.
        drawString(text, fontFace, brush, rect, null);
    }

    @Override
    public void drawString(String text, FontFace fontFace, PaintBase brush, PointF position)
    {
        drawString(text, fontFace, brush, position, null);
    }

    @Override
    public void drawString(String text, FontFace fontFace, PaintBase brush, PointF position, TextOptions options)
    {
        // The font record is added before pushState, so it sits outside the select/delete pair
        // that wraps the colour and text records.
        WmfFont font = new WmfFont(fontFace.getNativeFont());
        CreateFontRecord brushObj = new CreateFontRecord(font);
        metafile.addRecord(brushObj);

        pushState();
        // The text colour comes from toColor, which gives the empty colour for any paint other
        // than ConstantPath or ShapePaint.
        metafile.addRecord(new TextColorRecord(Color2.toJavaColor(toColor(brush))));

        if (options != null) {
            metafile.addRecord(new TextOptionsRecord(options));
        }

            // Text is tagged with the Unicode code page and anchored at the position truncated to
            // int.
            metafile.addRecord(
                new TextOutRecord(new TextData(text,
                    CodePageEncoding.identity(CodePageEncoding.getUnicode()),
                    new Point((int)position.getX(), (int)position.getY()))));

        popState();
    }

    @Override
    public void drawString(String text, FontFace fontFace, PaintBase brush, RectangleF layoutRect, TextOptions options)
    {
        WmfFont font = new WmfFont(fontFace.getNativeFont());
        // Emits the same sequence of records as the point overload, but gives the text a box: the
        // layout rectangle truncated to int.
        CreateFontRecord brushObj = new CreateFontRecord(font);
        metafile.addRecord(brushObj);

        pushState();
        metafile.addRecord(new TextColorRecord(Color2.toJavaColor(toColor(brush))));

        if (options != null) {
            metafile.addRecord(new TextOptionsRecord(options));
        }

        metafile.addRecord(
                new TextOutRecord(new TextData(text,
                        CodePageEncoding.identity(CodePageEncoding.getUnicode()),
                        new Rectangle((int) (layoutRect.getX()), (int) (layoutRect.getY()),
                                (int)(layoutRect.getWidth()), (int)(layoutRect.getHeight())))));

        popState();
    }

    /**
     * Container, clip-state and composite-state calls keep no state in this renderer; they return
     * null or do nothing.
     */
    @Override
    public void endContainer(GraphicsStateHolder data)
    {

    }

    @Override
    public GraphicsStateHolder getClip()
    {
        return null;
    }

    @Override
    public GraphicsStateHolder beginContainer(RectangleF destRect, RectangleF srcRect, int srcUnit)
    {
        return null;
    }

    @Override
    public GraphicsState getCompositeMode()
    {
        return null;
    }

    @Override
    public void restore(GraphicsState compositeMode)
    {
    }

    @Override
    public void fillClosedCurve(PaintBase brush, PointF[] points, int fillMode, float tansion)
    {
        // fillMode goes to the PsdPath constructor; the path is then filled through fillPath.
        PsdPath path = new PsdPath(fillMode);
        path.addClosedCurve(points, tansion);

        fillPath(brush, path);
    }

    @Override
    public void fillEllipse(PaintBase brush, RectangleF rect)
    {
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void fillEllipse(PaintBase brush, float x, float y, float width, float height)
    {
        // Truncates the float bounds toward zero before the int overload builds the brush.
        fillEllipse(brush, (int)x, (int)y, (int)width, (int)height);
    }

    public void fillEllipse(PaintBase brush, int x, int y, int width, int height)
    {
        // CreateBrushRecord.fromPaint builds the brush record whose colour and pen the fill
        // helpers use.
        fillEllipseWithBrush(CreateBrushRecord.fromPaint(brush), x, y, width, height);
    }

    @Override
    public void fillPath(PaintBase brush, PsdPath path)
    {
        fillPathWithBrush(CreateBrushRecord.fromPaint(brush), path);
    }

    @Override
    public void fillPie(PaintBase brush, IntRect r, float startAngle, float sweepAngle)
    {
        // Integer bounds are widened to the float overload, so the pie angles stay float.
        fillPie(brush, r.getX(), r.getY(), r.getWidth(), r.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(PaintBase brush, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        // Emits a pie record, using the brush's pen for the outline between the background-colour
        // records.
        fillArcFloatWithBrush(CreateBrushRecord.fromPaint(brush), x, y, width, height, startAngle,
                sweepAngle);
    }

    @Override
    public void fillPolygon(PaintBase brush, PointF[] points)
    {
        // Fills with whatever polygon fill mode was last recorded; no mode record is written here.
        fillPointsWithBrush(CreateBrushRecord.fromPaint(brush), toPoints(points));
    }

    @Override
    public void fillPolygon(PaintBase brush, PointF[] points, int fillMode)
    {
        // Like the overload above, but first records a polygon fill mode for fillMode 0 or 1.
        fillPointsWithMode(CreateBrushRecord.fromPaint(brush), toPoints(points), fillMode);
    }

    @Override
    public void fillRectangle(PaintBase brush, RectangleF ffRect)
    {
        fillRectangle(brush, ffRect.getX(), ffRect.getY(), ffRect.getWidth(), ffRect.getHeight());
    }

    @Override
    public void fillRectangle(PaintBase brush, IntRect rect)
    {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(PaintBase brush, int x, int y, int width, int height)
    {
        // One rectangle goes through the shared rectangle-fill helper.
        fillRectanglesWithBrush(CreateBrushRecord.fromPaint(brush), new Rectangle[]{new Rectangle(x, y, width, height) });
    }

    @Override
    public void fillRectangle(PaintBase brush, float x, float y, float width, float height)
    {
        fillRectangle(brush, (int)x, (int)y, (int)width, (int)height);
    }

    @Override
    public void fillRectangles(PaintBase brush, RectangleF[] rects)
    {
        fillRectanglesWithBrush(CreateBrushRecord.fromPaint(brush), toRectangles(rects));
    }

    /**
     * Does nothing and emits no record.
     */
    @Override
    public void fillRegion(PaintBase brush, ColorInfo region)
    {

    }

    @Override
    public SizeF measureString(String text, FontFace fontFace)
    {
        // Text measuring has no record to back it here, so both overloads throw.
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF measureString(String text, FontFace fontFace, SizeF size, TextOptions options)
    {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void multiplyTransform(AffineMatrix matrix)
    {
        // Only translation and scaling are recorded, so general matrix multiplication always
        // throws, whatever the order.
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void multiplyTransform(AffineMatrix matrix, int order)
    {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void beginPath()
    {
        clipRegions = new GenericList<>();
        clipRegions.add(new IntRect(0, 0, metafile.getWidth(), metafile.getHeight()));
        metafile.addRecord(new CreateRegionRecord(
                new WmfRegion(
                        toRectangles(clipRegions.toArray(new IntRect[0])))));

        // savedDepth is the index that the following push selects, and the clip select record
        // refers to that index; the push is not popped here.
        savedDepth = depth;
        pushState();

        metafile.addRecord(new SelectClipRegionRecord(savedDepth));
    }

    @Override
    public void endPath()
    {
        // Undoes translation first and then scaling, using the transform's current values, and
        // applies the same inverses to the transform to keep it in step with the records. For
        // example, after scaleTransform(2, 4) this emits a scale of 0.5 and 0.25.
        metafile.addRecord(new TranslateRecord((int) -transform.getTranslateX(), (int) -transform.getTranslateY()));
        transform.translate((int) -transform.getTranslateX(), (int) -transform.getTranslateY());

        metafile.addRecord(new ScaleRecord(1.0f / (float)transform.getScaleX(), 1.0f / (float)transform.getScaleY()));
        transform.scale(1.0f / (float)transform.getScaleX(), 1.0f / (float)transform.getScaleY());
    }

    @Override
    public void rotateTransform(float factor, int order)
    {
        // Rotation always throws, whatever the order.
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void scaleTransform(float dx, float dy)
    {
        // Order 0 is the default.
        scaleTransform(dx, dy, 0);
    }

    @Override
    public void scaleTransform(float sx, float sy, int order)
    {
        // Order 1 is refused; any other order value is recorded exactly like 0.
        if (order == 1)
        {
            throw new UnsupportedFeatureException();
        }

        // The record and the transform get the same factors, which is what lets endPath emit their
        // reciprocals later.
        metafile.addRecord(
                new ScaleRecord(sx, sy));
        transform.scale(sx, sy);
    }

    @Override
    public void setClip(ColorInfo region)
    {
            // Only rectangle clips are supported; region and path clips throw.
            throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    public void applyClip(IntRect rect, int combineMode)
    {
        // combineMode picks how rect joins the clip list. 0 replaces the clip. 1 intersects each
        // stored rectangle with rect. 2 appends rect. 3 keeps parts covered by exactly one side. 4
        // removes rect from the clip. 5 keeps the parts of rect outside the clip. Any other value
        // throws ArgumentException before any record is written.
        switch (combineMode)
        {
            case 0:
                clipRegions.clear();
                clipRegions.addItem(rect);
                break;
            case 1:
                // Intersects each stored rectangle in place and keeps every one, whatever the
                // result of the intersection.
                GenericList<IntRect> intersectRegion = new GenericList<>();
                for (Iterator iterator = clipRegions.getIterator(); iterator.hasNext(); ) {
                    IntRect region = (IntRect)iterator.next();
                    region.intersect(rect);
                    intersectRegion.addItem(region);
                }

                clipRegions = intersectRegion;
                break;
            case 2:
                // The union is kept as possibly overlapping rectangles; nothing is merged or
                // deduplicated.
                clipRegions.addItem(rect);
                break;
            case 3: {
                // Parts of the clip outside rect, plus parts of rect outside every clip rectangle:
                // clip (0,0,10,10) with rect (5,0,10,10) gives (0,0,5,10) and (10,0,5,10).
                GenericList<IntRect> type1 = subtractRect(rect, clipRegions);
                GenericList<IntRect> type2 = new GenericList<>();
                type2.addItem(rect);
                for (Iterator iterator = clipRegions.getIterator(); iterator.hasNext(); ) {
                    IntRect region = (IntRect)iterator.next();
                    // rect is cut by each clip rectangle in turn, so type2 shrinks as the loop
                    // goes.
                    type2 = subtractRect(region, type2);
                }

                clipRegions = type1;
                clipRegions.addRange(type2);
                break;
            }
            case 4:
                // Keeps the clip minus rect, splitting any clip rectangle that rect overlaps.
                clipRegions = subtractRect(rect, clipRegions);
                break;
            case 5:
                GenericList<IntRect> newClipRegions = new GenericList<>();
                newClipRegions.addItem(rect);
                for (Iterator iterator = clipRegions.getIterator(); iterator.hasNext(); ) {
                    IntRect region = (IntRect)iterator.next();
                    // Starts from rect alone and removes each clip rectangle in turn, leaving the
                    // parts of rect that no clip rectangle covers.
                    newClipRegions = subtractRect(region, newClipRegions);
                }

                clipRegions = newClipRegions;
                break;
            default:
                throw new ArgumentException("combineMode");
        }

        // Each clip change is written as a region record built from the whole list, then selected
        // with the index of the push that follows.
        metafile.addRecord(new CreateRegionRecord(
                new WmfRegion(
                        toRectangles(clipRegions.toArray(new IntRect[0])))));

        savedDepth = depth;
        pushState();

        metafile.addRecord(new SelectClipRegionRecord(savedDepth));
    }

    @Override
    public void setClip(RectangleF region, int combineMode)
    {
        // Region coordinates are truncated to int before combining.
        applyClip(new IntRect((int)region.getX(), (int)region.getY(), (int)region.getWidth(), (int)region.getHeight()),
                combineMode);
    }

    @Override
    public void setClip(ColorInfo region, int combineMode)
    {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setClip(PsdPath path, int combineMode)
    {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void translateTransform(float dx, float dy)
    {
        // Order 0 is the default.
        translateTransform(dx, dy, 0);
    }

    @Override
    public void translateTransform(float dx, float dy, int order)
    {
        if (order == 1)
        {
            throw new UnsupportedFeatureException();
        }

        // Offsets are truncated once and the same ints go to the record and to the transform, so
        // both agree: dx 2.9 becomes 2 in each.
        metafile.addRecord(
                new TranslateRecord((int) dx, (int) dy));
        transform.translate((int) dx, (int) dy);
    }

    @Override
    public ColorInfo getStrokeStyle() {
        // Returns the current clip as a ColorInfo built by union of every clip rectangle.
        ColorInfo region = new ColorInfo();
        for (Iterator iterator = clipRegions.getIterator(); iterator.hasNext(); ) {
            IntRect rect = (IntRect)iterator.next();
            region.union(rect);
        }
        return region;
    }

    @Override
    public int getAlpha() {
        return compositingMode;
    }

    @Override
    public void setAlpha(int compositingMode) {
        // Only 0 and 1 are accepted. Each accepted call emits a raster-operation record: 13 for
        // mode 1, 15 for mode 0.
        if (compositingMode < 0 || compositingMode > 1) {
            throw new InvalidValueException("invalid compositing mode");
        }

        this.compositingMode = compositingMode;
        int mode = (this.compositingMode == 1) ? 13 : 15;
        metafile.addRecord(new RasterOperationRecord((short)mode));
    }

    @Override
    public int getLineWidth() {
        // Line width is not tracked; always 0, and setLineCap ignores its argument.
        return 0;
    }

    @Override
    public void setLineCap(int lineJoin) {

    }

    @Override
    public float getOpacity() {
        // Opacity and miter limit are read from the metafile rather than held here.
        return metafile.getOpacity();
    }

    @Override
    public float getMiterLimit() {
        return metafile.getMiterLimit();
    }

    /**
     * Flatness, stroke mode, font, paint mode and text mode are not tracked here; their getters
     * and setters throw.
     */
    @Override
    public int getFlatness() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setFlatness(int flatness) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public float getDashPhase() {
        // Dash phase is always 0 and the setter ignores its argument; text spacing works the same
        // way below.
        return 0;
    }

    @Override
    public void setDashPhase(float dashPhase) {
    }

    @Override
    public int getFillRule() {
        return fillRule;
    }

    @Override
    public void setFillRule(int fillRule) {
        // Zero is rejected; any other value, including a negative one, is stored, and drawImage
        // then uses it as its unit.
        if (fillRule == 0)
            throw new InvalidValueException("Bad argument", "value");

        this.fillRule = fillRule;
    }

    @Override
    public int getStrokeMode() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setStrokeMode(int strokeMode) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public Point3 getFont() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setFont(Point3 font) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getPaintMode() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setPaintMode(int paintMode) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getTextMode() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setTextMode(int textMode) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getTextSpacing() {
        return 0;
    }

    @Override
    public void setTextSpacing(int textSpacing) {

    }

    @Override
    public AffineMatrix getTransformState() {
        // Built from the transform that mirrors the recorded translate and scale calls.
        return AffineMatrix.wrap(transform);
    }

    @Override
    public void setTransformState(AffineMatrix state) {
        // A transform cannot be set directly; only translateTransform and scaleTransform change
        // it.
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public Graphics2D getGraphics() {
        // No Graphics2D backs this renderer, so null is returned.
        return null;
    }

    @Override
    public void drawImage(ImageBase image, AffineMatrix srcCorners) {
        throw new NotSupportedException();
    }

    @Override
    public Shape getShape()
    {
        throw new UnsupportedFeatureException();
    }

    private void drawArcWithPen(CreatePenRecord pen, int x, int y, int width, int height, int startAngle, int sweepAngle)
    {
        // Pen record, then a push, then the arc record with its bounds and endpoint pair, then the
        // matching pop.
        metafile.addRecord(pen);
        pushState();

        Rectangle bounds = new Rectangle(x, y, width, height);
        // Angles arrive as ints here, already truncated by drawArc.
        Point[] startEnd = arcEndpoints(x, y, width, height, startAngle, sweepAngle);
        metafile.addRecord(new ArcRecord(bounds, startEnd[0], startEnd[1]));

        popState();
    }

    private void drawEllipseWithPen(CreatePenRecord pen, int x, int y, int width, int height)
    {
        // Same pen, push, shape, pop sequence as the arc, with the bounds as the ellipse box.
        metafile.addRecord(pen);
        pushState();

        metafile.addRecord(new EllipseRecord(new Rectangle(x, y, width, height)));

        popState();
    }

    private void fillEllipseWithBrush(CreateBrushRecord brush, int x, int y, int width, int height)
    {
        // Shared fill sequence. First the brush record and a push, then the background set to the
        // brush colour. The shape is then drawn with the brush's own pen, which adds its own
        // push/pop pair. After that come a background reset, a pop, and a white brush from
        // flushColor. flushColor's push has no matching pop, so each fill raises depth by one.
        metafile.addRecord(brush);
        pushState();
        setColor(brush.getColor());

        drawEllipseWithPen(brush.getPen(), x, y, width, height);

        resetColor();
        popState();
        flushColor();
    }

    private void drawPathWithPen(CreatePenRecord pen, PsdPath path)
    {
        // Works on a deep clone, so flattening is applied to the copy and not to the path the
        // caller passed.
        PsdPath procPath = (PsdPath)path.deepClone();
        // When flatten returns false nothing is emitted, not even the pen record.
        if (procPath.getPathData().flatten(null, 25.0f))
        {

            metafile.addRecord(pen);
            pushState();

            PointF[] points = procPath.getPathPoints();
            Point[] converted = new Point[points.length];
            for (int i = 0; i < points.length; i++)
            {
                // Flattened points are truncated one by one; (2.9, -1.5) becomes (2, -1).
                converted[i] = new java.awt.Point((int)points[i].getX(), (int)points[i].getY());
            }

            metafile.addRecord(new PathRecord(converted));

            popState();
        }
    }

    private void fillPathWithBrush(CreateBrushRecord brush, PsdPath path)
    {
        PsdPath procPath = (PsdPath)path.deepClone();
        procPath.closeAllFigures();

        // Follows the shared fill sequence. A path that does not flatten still gets the brush,
        // background and flush records, with no path record between them.
        metafile.addRecord(brush);
        pushState();
        setColor(brush.getColor());

        drawPathWithPen(brush.getPen(), path);

        resetColor();
        popState();
        flushColor();
    }

    private void drawArcFloatWithPen(CreatePenRecord pen, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        // Same sequence as drawArcWithPen, but it emits a pie record and keeps bounds and angles
        // as floats for the endpoint maths; only the bounds rectangle is truncated.
        metafile.addRecord(pen);
        pushState();

        Rectangle bounds = new Rectangle((int)x, (int)y, (int)width, (int)height);
        Point[] startEnd = arcEndpoints(x, y, width, height, startAngle, sweepAngle);
        metafile.addRecord(new PieRecord(bounds, startEnd[0], startEnd[1]));

        popState();
    }

    private void fillArcFloatWithBrush(CreateBrushRecord brush, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        // Shared fill sequence around the pie drawn with the brush's pen.
        metafile.addRecord(brush);
        pushState();
        setColor(brush.getColor());

        drawArcFloatWithPen(brush.getPen(), x, y, width, height, startAngle, sweepAngle);

        resetColor();
        popState();
        flushColor();
    }

    private void drawPointsWithPen(CreatePenRecord pen, Point[] points)
    {
        // Pen, push, one polygon record for all points, pop.
        metafile.addRecord(pen);
        pushState();

        metafile.addRecord(new PolygonRecord(points));

        popState();
    }

    private void fillPointsWithBrush(CreateBrushRecord brush, Point[] points)
    {
        // Shared fill sequence around the polygon drawn with the brush's pen.
        metafile.addRecord(brush);
        pushState();
        setColor(brush.getColor());

        drawPointsWithPen(brush.getPen(), points);

        resetColor();
        popState();
        flushColor();
    }

    private void fillPointsWithMode(CreateBrushRecord brush, Point[] points, int fillMode)
    {
        // fillMode 0 records poly fill mode 1 and fillMode 1 records 2; any other value records
        // nothing, leaving the last recorded mode in force.
        if (fillMode == 0)
        {
            metafile.addRecord(new PolyFillModeRecord((short)1));
        }
        else if (fillMode == 1)
        {
            metafile.addRecord(new PolyFillModeRecord((short)2));
        }

        fillPointsWithBrush(brush, points);

        // Calls flushColor a second time after fillPointsWithBrush's own call, adding another
        // brush record and another push.
        flushColor();
    }

    private void drawPolylineWithPen(CreatePenRecord pen, Point[] points)
    {
        // Fewer than two points throws before any record is written, so the failed call leaves no
        // partial output.
        if (points.length < 2)
        {
            throw new InvalidValueException("Need more points");
        }

        metafile.addRecord(pen);
        pushState();

        // A move to the first point, then one line record per following point: three points give
        // one move and two line records.
        metafile.addRecord(new MoveToRecord(points[0].x, points[0].y));
        for (int i = 1; i < points.length; i++)
        {
            metafile.addRecord(new LineToRecord(points[i].x, points[i].y));
        }
        popState();
    }

    private void drawRectanglesWithPen(CreatePenRecord pen, Rectangle[] rects)
    {
        // One pen and one push/pop pair cover every rectangle; an empty array emits only the pen,
        // the push and the pop.
        metafile.addRecord(pen);
        pushState();

        for (Rectangle rect : rects)
        {
            metafile.addRecord(new RectangleRecord(rect));
        }
        popState();
    }

    private void fillRectanglesWithBrush(CreateBrushRecord brush, Rectangle[] rects)
    {
        // Shared fill sequence around all the rectangles, drawn with the brush's pen.
        metafile.addRecord(brush);
        pushState();
        setColor(brush.getColor());

        drawRectanglesWithPen(brush.getPen(), rects);

        resetColor();
        popState();
        flushColor();
    }

    private Rectangle[] toRectangles(IntRect[] srcRegions)
    {
        Rectangle[] rects = new Rectangle[srcRegions.length];
        for (int i = 0; i < srcRegions.length; i++)
        {
            // IntRect.toRectangle converts each clip rectangle for the region record.
            rects[i] = IntRect.toRectangle(srcRegions[i]);
        }

        return rects;
    }

    private Rectangle[] toRectangles(RectangleF[] srcRegions) {
        Rectangle[] rects = new Rectangle[srcRegions.length];
        for (int i = 0; i < srcRegions.length; i++)
        {
            // Each field is truncated toward zero on its own, so x 1.6 with width 2.6 gives x 1
            // and width 2.
            rects[i] = new Rectangle((int)srcRegions[i].getX(),
                    (int)srcRegions[i].getY(),
                    (int)srcRegions[i].getWidth(),
                    (int)srcRegions[i].getHeight());
        }

        return rects;
    }

    // Start and end points of the arc on the circle inscribed in the given bounds.
    private Point[] arcEndpoints(float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        float centerX = x + width / 2.0f;
        double centerY = y + height / 2.0f;
        double radius = Math.min(width / 2.0f, height / 2.0f);

        float start;
        float end;
        // A negative sweep keeps startAngle as the start. A positive sweep swaps the two, so start
        // 0 with sweep 90 gives start 90 and end 0.
        if (sweepAngle < 0.0f)
        {
            start = startAngle;
            end = startAngle + sweepAngle;
        }
        else
        {
            start = startAngle + sweepAngle;
            end = startAngle;
        }

        // Degrees are converted to radians and the results truncated; with bounds (0,0,100,100),
        // start 90 and end 0 give (50,100) and (100,50).
        Point startPoint = new java.awt.Point(
                (int)(centerX + radius * Math.cos(start * Math.PI / 180.0)),
                (int)(centerY + radius * Math.sin(start * Math.PI / 180.0))
        );

        Point endPoint = new java.awt.Point(
                (int)(centerX + radius * Math.cos(end * Math.PI / 180.0)),
                (int)(centerY + radius * Math.sin(end * Math.PI / 180.0))
        );

        return new Point[] { startPoint, endPoint };
    }

    private Point[] toPoints(PointF[] srcPoints)
    {
        Point[] pts = new Point[srcPoints.length];

        for (int i = 0; i < srcPoints.length; i++)
        {
            // Truncates each point toward zero, so (-0.7, 3.9) becomes (0, 3).
            pts[i] = new java.awt.Point((int)srcPoints[i].getX(), (int)srcPoints[i].getY());
        }

        return pts;
    }

    private void pushState()
    {
        // Writes the current depth into a select record and then increments, so the first push
        // selects 0 and leaves depth at 1.
        metafile.addRecord(new SelectObjectRecord(depth++));
    }

    private void popState()
    {
        // Decrements first, so a pop deletes the same index its matching push selected.
        metafile.addRecord(new DeleteObjectRecord(--depth));
    }

    private void setColor(Color color)
    {
        // A null colour emits nothing and leaves currentColor as it was; otherwise background mode
        // 2 and the colour are recorded.
        if (color != null)
        {
            metafile.addRecord(new BackgroundModeRecord((short)2));
            metafile.addRecord(new BackgroundColorRecord(color));
            currentColor = color;
        }
    }

    private void resetColor()
    {
        // Records background mode 1 and makes white the colour the next flushColor will use.
        metafile.addRecord(new BackgroundModeRecord((short)1));
        currentColor = Color.WHITE;
    }

    private void flushColor()
    {
        // Emits a brush of currentColor and pushes without popping, so depth stays one higher
        // afterwards.
        metafile.addRecord(new CreateBrushRecord(new WmfBrush(currentColor)));
        pushState();
    }

    private Color2 toColor(PaintBase brush)
    {
        // The empty colour is the result for any other paint type, and for null, since instanceof
        // is false for null.
        Color2 retColor = Color2.getEmpty();
        if (brush instanceof ConstantPath)
        {
            retColor = ((ConstantPath)brush).getColor();
        }
        else if (brush instanceof ShapePaint)
        {
            retColor = ((ShapePaint)brush).getColor();
        }

        return retColor;
    }

    // Splits every rectangle of rectB around its overlap with rectA and keeps the parts outside rectA.
    private GenericList<IntRect> subtractRect(IntRect rectA, GenericList<IntRect> rectB) {
        GenericList<IntRect> retList = new GenericList<>();

        for (Iterator iterator = rectB.getIterator(); iterator.hasNext(); ) {
            IntRect current = (IntRect)iterator.next();
            // Intersects a copy so the list's own rectangle stays unchanged for cutting the pieces
            // below.
            IntRect intersect = current.copy();
            intersect.intersect(rectA);
            if (!intersect.isEmpty()) {
                // Eight pieces of the 3x3 grid around the overlap, with the centre left out. With
                // current (0,0,10,10) and overlap edges left 4, top 4, right 6, bottom 6, the top
                // row is (0,0,4,4), (4,0,2,4) and (6,0,4,4).
                IntRect[] newRegions = new IntRect[8];
                newRegions[0] = new IntRect(current.getLeft(), current.getTop(),
                        intersect.getLeft() - current.getLeft(), intersect.getTop() - current.getTop());

                newRegions[1] = new IntRect(intersect.getLeft(), current.getTop(),
                        intersect.getWidth(), intersect.getTop() - current.getTop());

                newRegions[2] = new IntRect(intersect.getRight(), current.getTop(),
                        current.getRight() - intersect.getRight(), intersect.getTop() - current.getTop());

                newRegions[3] = new IntRect(current.getLeft(), intersect.getTop(),
                        intersect.getLeft() - current.getLeft(), intersect.getHeight());

                newRegions[4] = new IntRect(intersect.getRight(), intersect.getTop(),
                        current.getRight() - intersect.getRight(), intersect.getHeight());

                newRegions[5] = new IntRect(current.getLeft(), intersect.getBottom(),
                        intersect.getLeft() - current.getLeft(), current.getBottom() - intersect.getBottom());

                newRegions[6] = new IntRect(intersect.getLeft(), intersect.getBottom(),
                        intersect.getWidth(), current.getBottom() - intersect.getBottom());

                newRegions[7] = new IntRect(intersect.getRight(), intersect.getBottom(),
                        current.getRight() - intersect.getRight(), current.getBottom() - intersect.getBottom());

                for (IntRect rect : newRegions) {
                    // Pieces with no width or height, which appear where the overlap touches a
                    // side, are dropped, and so are duplicates.
                    if (rect.getWidth() > 0 && rect.getHeight() > 0) {
                        addUniqueRect(retList, rect);
                    }
                }
                continue;
            }

            // A rectangle with no overlap passes through whole, still subject to the duplicate
            // check.
            addUniqueRect(retList, current);
        }

        return retList;
    }

    // Adds rect unless the list already holds the same rectangle.
    private static void addUniqueRect(GenericList<IntRect> list, IntRect rect) {
        // uniqueRect turns true when isSame finds a match, and only then is rect left out.
        boolean uniqueRect = false;
        for (Iterator iterator = list.getIterator(); iterator.hasNext(); ) {
            if (((IntRect)iterator.next()).isSame(rect)) {
                uniqueRect = true;
                break;
            }
        }

        if (!uniqueRect) {
            list.addItem(rect);
        }
    }
}
