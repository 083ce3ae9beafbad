/*
 * Turns GraphicsContext drawing calls into records appended to a MetafileImage instead of painting
 * pixels. Most public overloads only normalise their arguments (truncating floats to ints,
 * splitting rectangles into components, building a GraphicsPath from points) and pass them to a
 * small set of private record helpers. Each helper appends a style or brush record, then a
 * pushState/popState pair around the shape record; the brush variants add background mode and
 * colour records and a trailing brush record. Three pieces of state are shared across calls: the
 * list of clip rectangles, which the clip setters rewrite and the visibility and bounds queries
 * read; the saveDepth counter, whose value is written into every push and pop record; and an
 * AffineTransform that the viewport origin and scale calls build up and closePath2 reverses. Many
 * operations throw NotSupportedException or NotImplementedException instead of recording anything.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.arrays2.ArrayWrapper;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.ArcRecord;
import com.belvovio.metadata.internal.core.port.net.internal.metafile.ArcRecordFloat;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.BrushObject;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.BrushPaint;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.ColorStyleRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.DeleteObjectRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.DibImage;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.DrawTextRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.EllipseRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.EmfTemplateRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.LogFont;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.ObjectReferenceRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.OffsetWindowOrgRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.OffsetWorldOrgRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.PatternBrushObject;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.PointText;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.PointsRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.PolygonRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.RectangleRecord;
import com.belvovio.metadata.internal.core.port.net.internal.metafile.RegionData;
import com.belvovio.metadata.internal.core.port.net.internal.metafile.RestoreDCRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.SetBkColorRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.SetBkModeRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.SetMapModeRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.SetRopRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.SetTextAlignRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.SetTextColorRecord;
import com.belvovio.metadata.internal.core.port.net.internal.metafile.SetViewportOrgRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.SetViewportScaleRecord;
import com.belvovio.metadata.internal.c.a.n.internal.metafile.SingleIntRecord;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.ClipRegion;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.core.port.net.internal.drawing2d.Paint;
import com.belvovio.metadata.internal.core.port.net.internal.drawing2d.TextureBrush;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.imaging.MetafileImage;
import com.belvovio.metadata.internal.encoding2.Encoding;
import com.belvovio.metadata.internal.common.lib.dotnet.internal.imaging.GraphicsHelper;
import com.belvovio.metadata.internal.core.port.net.system.collections.Generic.List;
import com.belvovio.metadata.internal.core.port.net.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.port.net.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.port.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.core.port.net.system.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.core.port.net.system.exceptions.NotSupportedException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;

/**
 * Each instance writes into the single MetafileImage given to its constructor. Records are
 * appended in call order, so the order of the calls inside the helpers below is the order in which
 * the metafile holds the records.
 */
class EmfRecordingGraphics extends GraphicsContext {

    /**
     * Receives every record. Its width and height also set the starting and reset clip rectangle
     * and the size of the full-image fill in applyClip.
     */
    private MetafileImage target;
    /**
     * Holds only 0 or 1, because setLineCap rejects every other value; getLineCap returns it.
     */
    private int compositingMode = 0;
    /**
     * Builds up the viewport offsets from rotate and the scale factors from lineTo2, so that
     * closePath2 can append records that undo them. getTransform4 wraps this object.
     */
    private AffineTransform transform = new AffineTransform();
    /**
     * Unit code returned by getFontSize. drawImageBlend converts source rectangles into this unit
     * when they arrive in another one, and drawImageScaled converts destination sizes into it.
     * setFontSize refuses to set it to 0.
     */
    private int renderQuality = 2;
    /**
     * The visible area as a list of rectangles: a point is visible when any one of them contains
     * it. It starts as the whole target image and is rewritten by setAttribute, setStrokePaint and
     * beginPath, each of which also records the new region.
     */
    private List<IntRectangle> clipRegions = new List<IntRectangle>();
    /**
     * Nesting counter for the state records. pushState writes the current value and then
     * increments it; popState decrements it and then writes it, so a matched pair carries the same
     * number.
     */
    private int saveDepth = 0;
    private ManagedFont font;
    private Brush brush;
    private Pen pen;
    /**
     * Holds the saveDepth value captured just before a clip setter pushes, and is passed to the
     * RestoreDCRecord that follows. It stays -1 until the first clip change.
     */
    private int savedStateIndex = -1;
    /**
     * Background colour last stored by setFillColor. endFillColor resets it to white, and
     * applyFillColor builds a brush record from whatever value it holds at that moment.
     */
    private java.awt.Color fillColor = java.awt.Color.WHITE;

    public EmfRecordingGraphics(MetafileImage targetImage) {
        this.target = targetImage;
        // The first clip rectangle covers the whole target, so before any clip call isVisible
        // reports every point inside the image as visible.
        this.clipRegions.add(new IntRectangle(0, 0, target.getWidth(), target.getHeight()));
    }

    @Override
    public void dispose() {        
    }

    @Override
    public void applyClip(Color2 color) {
        // fillRectWith passes its third and fourth values on as width and height. This rectangle
        // therefore starts one pixel above and to the left of the image and spans width+1 by
        // height+1: for a 100 by 50 image it is (-1,-1,101,51), which reaches the last column and
        // row. The clip list is left unchanged.
        fillRectWith(new SolidBrush(color), -1, -1, target.getWidth() + 1, target.getHeight() + 1);
    }

    @Override
    public void drawText(Pen pen, IntRectangle layoutRectangle, float baseline, float rise) {
        // Because baseline and rise are floats, Java resolves this call to the float overload of
        // drawArc, widening the integer coordinates. That overload truncates all six values, so a
        // baseline of 30.9 becomes a start angle of 30.
        this.drawArc(pen, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), baseline, rise);
    }

    @Override
    public void drawGlyphs(Pen pen, FloatRectangle layoutRectangle, float baseline, float rise) {
        // Follows the same route as drawText, but from a float rectangle: the four coordinates are
        // truncated toward zero together with the two angles before the arc is recorded.
        this.drawArc(pen, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), baseline, rise);
    }

    @Override
    public void drawArc(Pen pen, int x, int y, int width, int height, int theta, int angle) {
        // The integer route records an ArcRecord. The fill variants go through the float recordArc
        // and produce an ArcRecordFloat instead.
        this.recordArc(new ColorStyleRecord(pen), x, y, width, height, theta, angle);
    }

    @Override
    public void drawArc(Pen pen, float x, float y, float width, float height, float theta, float angle) {
        // Casting truncates toward zero, so an x of -2.7 becomes -2 and a width of 10.9 becomes
        // 10, before the integer recordArc builds the record.
        this.recordArc(new ColorStyleRecord(pen), (int) x, (int) y, (int) width, (int) height, (int) theta, (int) angle);
    }

    @Override
    public void drawBezier(Pen pen, PointF2 point1, PointF2 point2, PointF2 point3, PointF2 point4) {
        // Curves are not written as curve records. The four control points become a path, and
        // drawOutline turns that path into a flat list of points.
        GraphicsPath path = new GraphicsPath();
        path.addBezier(point1, point2, point3, point4);
        this.drawOutline(pen, path);
    }

    @Override
    public void drawBezier(Pen pen, IntPoint a, IntPoint b, IntPoint c, IntPoint d) {
        GraphicsPath path = new GraphicsPath();
        path.addBezier(a, b, c, d);
        this.drawOutline(pen, path);
    }

    @Override
    public void drawQuadCurve(Pen pen, float controlx, float controly, float endptx, float endpty, float thetaEndptx, float thetaEndpty, float thetaControlx, float thetaControly) {
        GraphicsPath path = new GraphicsPath();
        // The eight floats go to addBezier in the order received, and the resulting path is
        // recorded like the other Bezier overloads.
        path.addBezier(controlx, controly, endptx, endpty, thetaEndptx, thetaEndpty, thetaControlx, thetaControly);
        this.drawOutline(pen, path);
    }

    @Override
    public void drawPolyline(Pen pen, IntPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        // The points are handed to addBeziers as given, and the path is then recorded through
        // drawOutline like any other outline.
        path.addBeziers(points);
        this.drawOutline(pen, path);
    }

    @Override
    public void drawPolyline(Pen pen, PointF2[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addBeziers(points);
        this.drawOutline(pen, path);
    }

    @Override
    public void fillPolygon(Pen pen, PointF2[] points) {
        // Applies the default tension of 0.5 and fill style 0, the same defaults that drawPathWith
        // uses for brushes. Only a pen outline of the closed curve is recorded.
        this.drawPolygonStroke(pen, points, 0.5f, 0);
    }

    @Override
    public void fillPolygon(Pen pen, final IntPoint[] points) {
        this.drawPolygonStroke(pen, points, 0.5f, 0);
    }

    @Override
    public void drawPolygonStroke(Pen pen, final IntPoint[] points, float tension, int fillStyle) {
        // The fill style reaches only the GraphicsPath. recordPath reads back just the points, so
        // no fill-mode record is written for pen outlines.
        GraphicsPath path = new GraphicsPath(fillStyle);
        path.addClosedCurve(points, tension);
        this.drawOutline(pen, path);
    }

    @Override
    public void drawPolygonStroke(Pen pen, final PointF2[] points, float tension, int fillStyle) {
        GraphicsPath path = new GraphicsPath(fillStyle);
        path.addClosedCurve(points, tension);
        this.drawOutline(pen, path);
    }

    @Override
    public void clipPolygon(Pen pen, IntPoint[] points) {
        // Delegates to drawPath with tension 0.5, which records a curve through all the points.
        // clipRegions is left as it was.
        this.drawPath(pen, points, 0.5f);
    }

    @Override
    public void clipPolygon(Pen pen, PointF2[] points) {
        this.drawPath(pen, points, 0.5f);
    }

    @Override
    public void drawPath(Pen pen, PointF2[] points, float tension) {
        // Null is rejected here, before points.length is read. An empty array passes this check
        // and asks for -1 segments.
        if (points == null)
            throw new ArgumentNullException("Value 'points' cannot be null");

        // A curve through n points has n-1 segments, so four points give offset 0 and 3 segments,
        // covering the whole array.
        this.drawPathSegment(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawPath(Pen pen, IntPoint[] points, float tension) {
        if (points == null)
            throw new ArgumentNullException("Value 'points' cannot be null");
        this.drawPathSegment(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawPathSegment(Pen pen, PointF2[] points, int offset, int numberOfSegments) {
        // Supplies the default tension of 0.5 that the other curve overloads also use.
        this.drawPathSegment(pen, points, offset, numberOfSegments, 0.5f);
    }

    @Override
    public void drawPathSegment(Pen pen, IntPoint[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath path = new GraphicsPath();
        // offset and numberOfSegments select a sub-run of the points; checking them is left to
        // addCurveSegment.
        path.addCurveSegment(points, offset, numberOfSegments, tension);
        this.drawOutline(pen, path);
    }

    @Override
    public void drawPathSegment(Pen pen, PointF2[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath path = new GraphicsPath();
        path.addCurveSegment(points, offset, numberOfSegments, tension);
        this.drawOutline(pen, path);
    }

    @Override
    public void fillShape(Pen pen, IntRectangle rect) {
        // Rectangle outlines take the drawRect route, which records an EllipseRecord bounded by
        // the rectangle. fillShape2 and clipRect take the RectangleRecord route instead.
        this.drawRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillShape(Pen pen, FloatRectangle rect) {
        this.drawRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRect(Pen pen, int x, int y, int width, int height) {
        this.recordRectangle(new ColorStyleRecord(pen), x, y, width, height);
    }

    @Override
    public void drawRect(Pen pen, float x, float y, float width, float height) {
        // Truncates all four values toward zero, so a width of 0.9 becomes 0.
        this.drawRect(pen, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawGlyphRun(Pen pen, FloatRectangle[] rects) {
        // All the rectangles share one style record and one push/pop pair, with one
        // RectangleRecord per entry.
        this.recordRectangles(new ColorStyleRecord(pen), toRectangleFs(rects));
    }

    @Override
    public void drawGlyphRun(Pen pen, IntRectangle[] rects) {
        this.recordRectangles(new ColorStyleRecord(pen), toRectangles(rects));
    }

    @Override
    public void drawOnSurface(Brush2 icon, IntRectangle rect) {
        // The null check guards the icon.getImage() call below. The image is then recorded with
        // the whole image as source and rect as destination.
        if (icon == null)
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        this.drawImage5(icon.getImage(), rect.copy());
    }

    @Override
    public void drawPixel(Brush2 icon, int x, int y) {
        if (icon == null)
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        // Places the image at its own width and height, with its top-left corner at x, y.
        this.drawImageAt(icon.getImage(), x, y);
    }

    @Override
    public void fillOnSurface(Brush2 icon, IntRectangle rect) {
        if (icon == null)
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        // Unlike drawOnSurface, this goes through fillImageRect, whose source rectangle is the
        // whole image with no bottom-up row flip.
        this.fillImage(icon.getImage(), rect.copy());
    }

    @Override
    public void drawImage3(ImageBase image, final IntPoint destPoint) {
        this.drawImageAt(image, destPoint.getX(), destPoint.getY());
    }

    @Override
    public void drawImage2(ImageBase Image, final PointF2 destPoint) {
        this.drawImageAt(Image, destPoint.getX(), destPoint.getY());
    }

    @Override
    public void drawImageGrid(ImageBase image, IntPoint[] destPoint) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageGrid(ImageBase image, PointF2[] destPoint) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage5(ImageBase image, IntRectangle rect) {
        this.drawImageRect(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImage4(ImageBase image, FloatRectangle rect) {
        this.drawImageRect(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImageAt(ImageBase image, int x, int y) {
        // The destination size equals the image's own size, so the recorded source and destination
        // rectangles have the same size.
        this.drawImageRect(image, x, y, image.getWidth(), image.getHeight());
    }

    @Override
    public void drawImageAt(ImageBase image, float x, float y) {
        // Truncates the position toward zero before the integer overload runs.
        this.drawImageAt(image, (int) x, (int) y);
    }

    @Override
    public void drawImageBlend(ImageBase image, IntRectangle destRect, IntRectangle srcRect, int srcUnit) {
        // Integer rectangles are widened to floats so that both overloads share one body.
        drawImageBlend(image, FloatRectangle.fromRectangle(destRect), FloatRectangle.fromRectangle(srcRect), srcUnit);
    }

    @Override
    public void drawImageBlend(ImageBase image, FloatRectangle destRect, FloatRectangle srcRect, int srcUnit) {
        FloatRectangle normalized = srcRect;
        // Unit conversion happens only when the source unit differs from the current unit returned
        // by getFontSize. With equal units the source rectangle is used exactly as given.
        if (srcUnit != this.getFontSize()) {
            normalized = new FloatRectangle(
                    GraphicsHelper.convertUnits(srcUnit, this.getFontSize(), srcRect.getX()),
                    GraphicsHelper.convertUnits(srcUnit, this.getFontSize(), srcRect.getY()),
                    GraphicsHelper.convertUnits(srcUnit, this.getFontSize(), srcRect.getWidth()),
                    GraphicsHelper.convertUnits(srcUnit, this.getFontSize(), srcRect.getHeight()));
        }
        // The source rectangle is rounded, so 10.5 becomes 11, while the destination rectangle
        // below is truncated, so 10.5 becomes 10.
        int x = Math.round(normalized.getX());
        int y = Math.round(normalized.getY());
        int w = Math.round(normalized.getWidth());
        int h = Math.round(normalized.getHeight());
        // Clamps the source rectangle to the bitmap: for an image 100 pixels wide, x 80 and w 50
        // give w 20. If x already exceeds the width, the result is negative and is passed on
        // unchanged.
        if (x + w > image.getWidth())
            w = image.getWidth() - x;
        if (y + h > image.getHeight())
            h = image.getHeight() - y;

        // source rows are counted from the bottom of the bitmap
        y = image.getHeight() - (y + h);
        // For an image 60 pixels high, y 10 and h 20 give a recorded source y of 60 - 30 = 30. The
        // bitmap is saved to a BufferedImage and wrapped in a DibImage, and the destination
        // rectangle is truncated to ints.
        EmfTemplateRecord record = new EmfTemplateRecord(
                new DibImage((BufferedImage) image.getBitmap().save(), true, null),
                new Rectangle(
                        x, y, w, h),
                new Rectangle(
                        (int) destRect.getX(),
                        (int) destRect.getY(),
                        (int) destRect.getWidth(),
                        (int) destRect.getHeight()));
        // Appends a single EmfTemplateRecord. Unlike shape drawing, there is no style record and
        // no push/pop pair around it.
        target.addRecord(record);
    }

    @Override
    public void drawImageGridBlend(ImageBase image, IntPoint[] destRect, IntRectangle srcRect, int srcUnit) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageGridBlend(ImageBase image, PointF2[] destRect, FloatRectangle srcRect, int srcUnit) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageGridClip(ImageBase image, IntPoint[] destRect, IntRectangle srcRect, int srcUnit, ImageAttributes imageAttrs) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageGridClip(ImageBase image, PointF2[] destRect, FloatRectangle srcRect, int srcUnit, ImageAttributes imageAttrs) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageGridEffect(ImageBase image, IntPoint[] destRect, IntRectangle srcRect, int srcUnit, ImageAttributes imageAttrs, GraphicsContext.BooleanTask callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageGridEffect(ImageBase image, PointF2[] destRect, FloatRectangle srcRect, int srcUnit, ImageAttributes imageAttrs, GraphicsContext.BooleanTask callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageGridEffectPadded(ImageBase image, IntPoint[] destRect, IntRectangle srcRect, int srcUnit, ImageAttributes imageAttrs, GraphicsContext.BooleanTask callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageGridEffectPadded(ImageBase image, PointF2[] destRect, FloatRectangle srcRect, int srcUnit, ImageAttributes imageAttrs, GraphicsContext.BooleanTask callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageTransformedClip(ImageBase image, IntRectangle destRect, int srcx, int srcy, int srcwidth, int srcheight, int srcUnit, ImageAttributes imageAttrs) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageTransformedClip(ImageBase image, IntRectangle destRect, float srcx, float srcy, float srcwidth, float srcheight, int srcUnit, ImageAttributes imageAttrs) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageTransformedEffect(ImageBase image, IntRectangle destRect, int srcx, int srcy, int srcwidth, int srcheight, int srcUnit, ImageAttributes imageAttrs, BooleanTask callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageTransformedEffect(ImageBase image, IntRectangle destRect, float srcx, float srcy, float srcwidth, float srcheight, int srcUnit, ImageAttributes imageAttrs, BooleanTask callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageTransformedEffectContext(ImageBase image, IntRectangle destRect, int srcx, int srcy, int srcwidth, int srcheight, int srcUnit, ImageAttributes imageAttrs, BooleanTask callback, ArrayWrapper callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageTransformedEffectContext(ImageBase image, IntRectangle destRect, float srcx, float srcy, float srcwidth, float srcheight, int srcUnit, ImageAttributes imageAttrs, BooleanTask callback, ArrayWrapper callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void fillImage(ImageBase image, final IntPoint point) {
        this.fillImageAt(image, point.getX(), point.getY());
    }

    @Override
    public void fillImage(ImageBase image, final IntRectangle rect) {
        this.fillImageRect(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillImageAt(ImageBase image, int x, int y) {
        // Both the source and the destination use the image's own size, placing the image unscaled
        // at x, y.
        this.fillImageRect(image, x, y, image.getWidth(), image.getHeight());
    }

    @Override
    public void fillImageRect(ImageBase image, int x, int y, int width, int height) {
        // The source rectangle is always the whole image starting at row 0, with no clamping and
        // no row flip, unlike drawImageBlend and clipImage.
        EmfTemplateRecord record = new EmfTemplateRecord(
            new DibImage((BufferedImage) image.getBitmap().save(), true, null),
            new Rectangle(0, 0, image.getWidth(), image.getHeight()),
            new Rectangle(x, y, width, height));
        target.addRecord(record);
    }

    @Override
    public void clipImage(ImageBase image, final IntRectangle rect) {
        // The source always starts at the image's origin; only its size comes from rect.
        final int x = 0;
        final int y = 0;
        int w = rect.getWidth();
        int h = rect.getHeight();
        // Clamps the size to the image: for a 100 by 80 image and a 150 by 30 rect, the source
        // becomes 100 by 30.
        if (x + w > image.getWidth())
            w = image.getWidth() - x;
        if (y + h > image.getHeight())
            h = image.getHeight() - y;
        
        // With that 80-pixel-high image and h 30, the flipped source y is 80 - 30 = 50. The
        // destination keeps rect's unclamped size, so in this example the 100 source columns are
        // recorded against 150 destination columns.
        final int newy = image.getHeight() - (y + h);
        target.addRecord(new EmfTemplateRecord(
                new DibImage((BufferedImage) image.getBitmap().save(), true, null),
                new Rectangle(x, newy, w, h),
                new Rectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight())));
    }

    @Override
    public void drawLine(Pen pen, PointF2 p1, PointF2 p2) {
        // A line is recorded through fillRect, with its end points as the two corners. It ends in
        // recordPolygon with two points: an OffsetWindowOrgRecord for p1 and an
        // OffsetWorldOrgRecord for p2.
        this.fillRect(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    @Override
    public void drawLine(Pen pen, IntPoint p1, IntPoint p2) {
        this.fillRect(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    @Override
    public void fillRect(Pen pen, int x1, int y1, int x2, int y2) {
        // The two corners are recorded as points, not as a rectangle, so (x1,y1) and (x2,y2) are
        // taken as coordinates rather than as a size.
        final Point[] points = new Point[] { new Point(x1, y1), new Point(x2, y2) };
        this.recordPolygon(new ColorStyleRecord(pen), points);
    }

    @Override
    public void fillRect(Pen pen, float left, float top, float right, float bottom) {
        this.fillRect(pen,(int) left, (int) top, (int) right, (int) bottom);
    }

    @Override
    public void strokePolyline(Pen pen, PointF2[] points) {
        // Every point is truncated toward zero. Fewer than two points make recordPolygon throw
        // ArgumentException.
        this.recordPolygon(new ColorStyleRecord(pen), toPointFs(points));
    }

    @Override
    public void strokePolyline(Pen pen, IntPoint[] points) {
        this.recordPolygon(new ColorStyleRecord(pen), toPoints(points));
    }

    @Override
    public void fillText(Pen pen, IntRectangle layoutRectangle, float baseline, float rise) {
        // As in drawText, the float baseline and rise select the float fillArc. Here the arc keeps
        // float precision until recordArc and becomes an ArcRecordFloat.
        this.fillArc(pen, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), baseline, rise);
    }

    @Override
    public void fillGlyphs(Pen pen, FloatRectangle layoutRectangle, float baseline, float rise) {
        this.fillArc(pen, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), baseline, rise);
    }

    @Override
    public void fillArc(Pen pen, float x, float y, float width, float height, float theta, float angle) {
        // Passes the floats straight to the float recordArc, which computes the end points from
        // the unrounded values; only the bounding rectangle is truncated.
        this.recordArc(new ColorStyleRecord(pen), x, y, width, height, theta, angle);
    }

    @Override
    public void fillArc(Pen pen, int x, int y, int width, int height, int theta, int angle) {
        // Integer input is widened, so integer and float fills both produce an ArcRecordFloat.
        this.fillArc(pen, (float) x, (float) y, (float) width, (float) height, (float) theta, (float) angle);
    }

    @Override
    public void strokePolygon(Pen pen, IntPoint[] points) {
        // Records a PolygonRecord holding all the points, the same record that fillPathWith
        // writes, but with the pen's style record and no background colour records.
        this.recordPolyline(new ColorStyleRecord(pen), toPoints(points));
    }

    @Override
    public void strokePolygon(Pen pen, PointF2[] points) {
        this.recordPolyline(new ColorStyleRecord(pen), toPointFs(points));
    }

    @Override
    public void fillShape2(Pen pen, IntRectangle rect) {
        // Routes to clipRect, which records a RectangleRecord and leaves clipRegions unchanged.
        this.clipRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillShape2(Pen pen, FloatRectangle rect) {
        this.clipRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void clipRect(Pen pen, float x, float y, float width, float height) {
        this.clipRect(pen, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void clipRect(Pen pen, int x, int y, int width, int height) {
        // A one-element array reuses the multi-rectangle helper, giving one style record, one
        // push/pop pair and one RectangleRecord.
        this.recordRectangles(new ColorStyleRecord(pen), new Rectangle[] { new Rectangle(x, y, width, height) });
    }

    @Override
    public void drawOutline(Pen pen, GraphicsPath path) {
        // The pen becomes a ColorStyleRecord. recordPath may drop the whole drawing, style record
        // included, when the path fails its tolerance check.
        this.recordPath(new ColorStyleRecord(pen), path);
    }

    @Override
    public void fillOutline(Pen pen, GraphicsPath path) {
    }

    @Override
    public void drawString(String text, ManagedFont font, Brush brush, final FloatRectangle layoutRect) {
        // A null format means that no SetTextAlignRecord is written.
        drawString(text, font, brush, layoutRect, null);
    }

    @Override
    public void drawString(String text, ManagedFont font, Brush brush, final PointF2 origin) {
        drawString(text, font, brush, origin, null);
    }

    @Override
    public void drawString(String text, ManagedFont font, Brush brush, final PointF2 origin, StringFormat format) {
        // The font is turned into a LogFont and recorded as a PatternBrushObject before pushState,
        // outside the push/pop pair. The text colour and the alignment are written inside the
        // pair.
        LogFont lFont = new LogFont(font.getFont());
        PatternBrushObject pBrush = new PatternBrushObject(lFont);
        this.target.addRecord(pBrush);
        this.pushState();
        // resolveFont takes the colour from a SolidBrush or a TextureBrush and falls back to
        // Color2.defaultColor() for any other brush, including null.
        this.target.addRecord(new SetTextColorRecord(Color2.toColorRef(this.resolveFont(brush))));
        if (format != null)
            this.target.addRecord(new SetTextAlignRecord(format));
        // The text is encoded with the default encoding, and the origin is truncated to whole
        // units, so 10.8 becomes 10.
        this.target.addRecord(new DrawTextRecord(new PointText(text, Encoding.resolve(Encoding.getDefault()),
                new Point((int) origin.getX(), (int) origin.getY()))));
        this.popState();
    }

    @Override
    public void drawString(String text, ManagedFont font, Brush brush, final FloatRectangle layoutRect, StringFormat format) {
        LogFont lFont = new LogFont(font.getFont());
        PatternBrushObject pBrush = new PatternBrushObject(lFont);
        this.target.addRecord(pBrush);
        this.pushState();
        this.target.addRecord(new SetTextColorRecord(Color2.toColorRef(this.resolveFont(brush))));
        if (format != null)
            this.target.addRecord(new SetTextAlignRecord(format));
        // Follows the same sequence as the point overload, but the PointText carries a truncated
        // layout rectangle instead of an origin.
        this.target.addRecord(new DrawTextRecord(new PointText(text, Encoding.resolve(Encoding.getDefault()),
                new Rectangle((int) layoutRect.getX(), (int) layoutRect.getY(), (int) layoutRect.getWidth(),
                        (int) layoutRect.getHeight()))));
        this.popState();
    }

    @Override
    public void drawString(String s, ManagedFont font, Brush brush, float x, float y) {
        this.drawString(s, font, brush, x, y, null);
    }

    @Override
    public void drawString(String s, ManagedFont font, Brush brush, float x, float y, StringFormat stringFormat) {
        // Packs x and y into a PointF2 so that the point overload records the text.
        this.drawString(s, font, brush, new PointF2(x, y), stringFormat);
    }

    @Override
    public void setPaint2(Paint paint) {
    }

    @Override
    public Paint getPaint2() {
        return null;
    }

    @Override
    public Paint createGradient(IntRectangle rect1, IntRectangle rect2, int gradToolMode) {
        return null;
    }

    @Override
    public Paint createGradient(FloatRectangle rect1, FloatRectangle rect2, int gradToolMode) {
        return null;
    }

    @Override
    public ClipRegion getFontInfo() {
        return null;
    }

    @Override
    public void setClipRegion(ClipRegion clipRegion) {
    }

    @Override
    public void copyFrom(GraphicsContext src) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void copyFrom(GraphicsContext context, int copyFromMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setClipShape(GraphicsPath pathIterator) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void setAttribute(GraphicsPath pathIterator, int combineMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void clip2(Shape s) {
    }

    @Override
    public void setBytes(byte[] bytes) {
    }

    @Override
    public void setFont(IntRectangle intRect) {
        // Combine mode 4 makes setAttribute subtract intRect from the current clip.
        this.setAttribute(intRect, 4);
    }

    @Override
    public void setFontFamily(Region region) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void drawPathWith(Brush brush, PointF2[] points) {
        // Supplies fill style 0; the next overload then adds tension 0.5.
        this.drawPathWith(brush, points, 0);
    }

    @Override
    public void drawPathWith(Brush brush, IntPoint[] points) {
        this.drawPathWith(brush, points, 0);
    }

    @Override
    public void drawPathWith(Brush brush, PointF2[] points, int fillStyle) {
        this.drawPathWith(brush, points, fillStyle, 0.5f);
    }

    @Override
    public void drawPathWith(Brush brush, IntPoint[] points, int fillStyle) {
        this.drawPathWith(brush, points, fillStyle, 0.5f);
    }

    @Override
    public void drawPathWith(Brush brush, PointF2[] points, int fillMode, float tension) {
        // The closed curve goes to drawOutlineWith, which wraps it in the brush sequence of
        // recordPathWithSave.
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        this.drawOutlineWith(brush, path);
    }

    @Override
    public void drawPathWith(Brush brush, IntPoint[] points, int fillMode, float tension) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        this.drawOutlineWith(brush, path);
    }

    @Override
    public void drawShapeWith(Brush brush, IntRectangle rect) {
        this.drawRectWith(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawShapeWith(Brush brush, FloatRectangle rect) {
        this.drawRectWith(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectWith(Brush brush, int x, int y, int width, int height) {
        // BrushObject.of derives everything the brush sequence needs from this brush: the recorded
        // brush record, the background colour and the style record.
        BrushObject bo = BrushObject.of(brush);
        this.recordRectangleWithSave(bo, x, y, width, height);
    }

    @Override
    public void drawRectWith(Brush brush, float x, float y, float width, float height) {
        this.drawRectWith(brush, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawArcWith(Brush brush, IntRectangle rect, float startAngle, float sweepAngle) {
        // Integer coordinates combined with float angles select the float overload below.
        this.drawArcWith(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArcWith(Brush brush, float x, float y, float width, float height, float theta, float angle) {
        BrushObject bo = BrushObject.of(brush);
        // Float angles and coordinates reach recordArc unrounded, so the end points keep their
        // precision.
        this.recordArcWithSave(bo, x, y, width, height, theta, angle);
    }

    @Override
    public void drawArcWith(Brush brush, int x, int y, int width, int height, int theta, int angle) {
        this.drawArcWith(brush, (float) x, (float) y, (float) width, (float) height, (float) theta, (float) angle);
    }

    @Override
    public void drawOutlineWith(Brush brush, GraphicsPath path) {
        // Brush paths use the same tolerance-gated point recording as pen paths, wrapped in the
        // brush and background-colour records.
        this.recordPathWithSave(BrushObject.of(brush), path);
    }

    @Override
    public void drawGlyphRunWith(Brush brush, IntRectangle[] rects) {
        // One brush sequence covers all the rectangles.
        this.recordRectanglesWithSave(BrushObject.of(brush), toRectangles(rects));
    }

    @Override
    public void drawGlyphRunWith(Brush brush, FloatRectangle[] rects) {
        this.recordRectanglesWithSave(BrushObject.of(brush), toRectangleFs(rects));
    }

    @Override
    public void drawWith(Brush brush, Region rgn) {
    }

    @Override
    public void reset7() {
    }

    @Override
    public void setCompositeRule(int rule) {
    }

    @Override
    public Color2 mapShape(Color2 color) {
        throw new NotImplementedException();
    }

    @Override
    public void setBrushColor(IntRectangle intRect) {
        // Combine mode 1 intersects every current clip rectangle with intRect.
        this.setAttribute(intRect, 1);
    }

    @Override
    public void setBrush(FloatRectangle intRect) {
        this.setAttribute(intRect, 1);
    }

    @Override
    public boolean isVisible(IntPoint point) {
        // Visibility is tested on the integer grid against the clip rectangles.
        return this.isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(FloatRectangle rect) {
        // Rectangle visibility ends in the float four-value overload, which throws
        // NotImplementedException; every rectangle overload leads there.
        return this.isVisible(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public boolean isVisible(PointF2 point) {
        return this.isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(IntRectangle rect) {
        return this.isVisible(FloatRectangle.fromRectangle(rect));
    }

    @Override
    public boolean isVisible(float x, float y) {
        // Casting truncates toward zero, so both -0.5 and 0.5 map to column 0.
        return this.isVisible((int) x, (int) y);
    }

    @Override
    public boolean isVisible(int x, int y) {
        // Returns true as soon as one rectangle contains the point, so overlapping rectangles need
        // no merging. An empty list makes every point invisible.
        for (IntRectangle clip : this.clipRegions) {
            if (clip.contains(x, y))
                return true;
        }
        return false;
    }

    @Override
    public boolean isVisible(float x, float y, float width, float height) {
        throw new NotImplementedException();
    }

    @Override
    public boolean isVisible(int x, int y, int width, int height) {
        // Widening the values to floats sends this call into the float overload, which throws.
        return this.isVisible((float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillRectWith(Brush brush, int x1, int y1, int x2, int y2) {
        // x2 and y2 fill the width and height slots of the Rectangle, so callers in this class
        // pass sizes: fillShapeWith passes width and height, and applyClip passes the image size
        // plus one.
        final Rectangle record = new Rectangle(x1, y1, x2, y2);
        this.recordRectanglesWithSave(BrushObject.of(brush), new Rectangle[] { record });
    }

    @Override
    public void fillRectWith(Brush brush, float left, float top, float right, float bottom) {
        this.fillRectWith(brush, (int) left, (int) top, (int) right, (int) bottom);
    }

    @Override
    public void fillPathWith(Brush brush, PointF2[] points) {
        // Brush-filled point arrays are recorded as a PolygonRecord of truncated points, without
        // building a GraphicsPath.
        this.recordPolylineWithSave(BrushObject.of(brush), toPointFs(points));
    }

    @Override
    public void fillPathWith(Brush brush, IntPoint[] points) {
        this.recordPolylineWithSave(BrushObject.of(brush), toPoints(points));
    }

    @Override
    public void fillPathWith(Brush brush, IntPoint[] points, int fillMode) {
        // The fill mode becomes a SetMapModeRecord written before the brush sequence: mode 0
        // writes 1 and mode 1 writes 2.
        this.recordPolylineWithMode(BrushObject.of(brush), toPoints(points), fillMode);
    }

    @Override
    public void fillPathWith(Brush brush, PointF2[] points, int fillMode) {
        this.recordPolylineWithMode(BrushObject.of(brush), toPointFs(points), fillMode);
    }

    @Override
    public void fillShapeWith(Brush brush, FloatRectangle rect) {
        // Passes width and height into the x2 and y2 slots, which fillRectWith treats as a size.
        this.fillRectWith(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillShapeWith(Brush brush, IntRectangle rect) {
        this.fillRectWith(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void setPen(Region rgn) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void setFillPaint(FloatRectangle intRect) {
        // Truncates the float rectangle and then replaces the whole clip with it.
        this.setStrokePaint(new IntRectangle((int) intRect.getX(), (int) intRect.getY(), (int) intRect.getWidth(),
                (int) intRect.getHeight()));
    }

    @Override
    public void setStrokePen(Region rgn) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void setStrokePaint(IntRectangle intRect) {
        // A fresh list replaces the old one, so the earlier rectangles are dropped without being
        // modified.
        this.clipRegions = new List<IntRectangle>();
        this.clipRegions.add(intRect);
        // The new region is recorded as a RegionData of all the clip rectangles, wrapped in an
        // ObjectReferenceRecord.
        this.target.addRecord(
                new ObjectReferenceRecord(new RegionData(toRectangles(this.clipRegions.toArray(new IntRectangle[0])))));
        // savedStateIndex is read before pushState increments saveDepth, so it equals the number
        // in the DeleteObjectRecord just pushed, and the RestoreDCRecord refers to that same
        // number. No popState follows, so each clip change leaves saveDepth one higher.
        this.savedStateIndex = this.saveDepth;
        this.pushState();
        this.target.addRecord(new RestoreDCRecord(this.savedStateIndex));
    }

    @Override
    public void setStrokeStyle(Region rgn) {
        throw new NotImplementedException();
    }

    @Override
    public void setAttribute(IntRectangle intRect, int combineMode) {
        List<IntRectangle> newClip;
        // Each mode builds the new rectangle list, and all modes then share the region record and
        // state sequence after the switch. Values outside 0 to 5 throw ArgumentOutOfRangeException
        // before anything is recorded.
        switch (combineMode) {
            default:
                throw new ArgumentOutOfRangeException("combineMode");
            case 0:
                // Mode 0 replaces the clip: the list ends up holding only intRect.
                this.clipRegions.clear();
                this.clipRegions.addItem(intRect);
                break;
            case 1:
                // Mode 1 intersects: intersectWith shrinks each existing rectangle object in
                // place, and the rectangle is kept even when the intersection is empty, so the
                // length of the list never changes.
                newClip = new List<IntRectangle>();
                for (IntRectangle rect : this.clipRegions) {
                    rect.intersectWith(intRect);
                    newClip.addItem(rect);
                }
                this.clipRegions = newClip;
                break;
            case 2:
                // Mode 2 appends intRect without removing any overlap; isVisible still works,
                // because it needs only one rectangle that contains the point.
                this.clipRegions.addItem(intRect);
                break;
            case 3:
                // Mode 3 keeps the parts of the old clip that lie outside intRect, plus the parts
                // of intRect that lie outside every old rectangle. Take an old clip (0,0,10,10)
                // and an intRect (5,0,10,10), with right and bottom equal to left plus width and
                // top plus height: the result is (0,0,5,10) and (10,0,5,10).
                newClip = combineRegion(intRect, this.clipRegions);
                List<IntRectangle> region0 = new List<IntRectangle>();
                region0.addItem(intRect);
                for (IntRectangle rect : this.clipRegions) {
                    region0 = combineRegion(rect, region0);
                }
                this.clipRegions = newClip;
                this.clipRegions.addRange(region0);
                break;
            case 4:
                // Mode 4 subtracts intRect from every current rectangle; combineRegion does the
                // splitting.
                this.clipRegions = combineRegion(intRect, this.clipRegions);
                break;
            case 5:
                // Mode 5 keeps only the parts of intRect that lie outside every current rectangle,
                // subtracting each current rectangle in turn from the shrinking result.
                newClip = new List<IntRectangle>();
                newClip.addItem(intRect);
                for (IntRectangle rect : this.clipRegions) {
                    newClip = combineRegion(rect, newClip);
                }
                this.clipRegions = newClip;
                break;
        }
        // The recorded region lists the rectangles as they stand after the change, so an emptied
        // list records a region with no rectangles.
        this.target.addRecord(
                new ObjectReferenceRecord(new RegionData(toRectangles(this.clipRegions.toArray(new IntRectangle[0])))));
        // Uses the same capture-then-push order as setStrokePaint, so saveDepth again ends one
        // higher.
        this.savedStateIndex = this.saveDepth;
        this.pushState();
        this.target.addRecord(new RestoreDCRecord(this.savedStateIndex));
    }

    @Override
    public void setAttribute(FloatRectangle intRect, int combineMode) {
        // Truncates each float field toward zero before combining.
        this.setAttribute(new IntRectangle((int) intRect.getX(), (int) intRect.getY(), (int) intRect.getWidth(),
                (int) intRect.getHeight()), combineMode);
    }

    @Override
    public void setAttribute(Region rgn, int combineMode) {
        throw new NotSupportedException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void drawPoints(int width, int height, PointF2[] points) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void drawPoints(int width, int height, IntPoint[] points) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setOrigin(int x, int y) {
        throw new NotImplementedException();
    }

    @Override
    public void translate(float x, float y) {
        throw new NotImplementedException();
    }

    @Override
    public void scale3(float scaleX, float scaleY) {
        // Forwards its two values to rotate with order 0, which records them as a viewport origin
        // and adds them to the transform as a translation.
        this.rotate(scaleX, scaleY, 0);
    }

    @Override
    public void rotate(float x, float y, int matrixOrder) {
        // Order 1 throws NotImplementedException; every other order value is treated like 0.
        if (matrixOrder == 1)
            throw new NotImplementedException();
        // The values are truncated before both the record and the translation, so 3.7 becomes 3 in
        // each and the two stay in step.
        this.target.addRecord(new SetViewportOrgRecord((int) x, (int) y));
        this.transform.translate((int) x, (int) y);
    }

    @Override
    public void moveTo2(float sx, float sy) {
        // Forwards to lineTo2 with order 0, which records the pair as a viewport scale and
        // multiplies it into the transform.
        this.lineTo2(sx, sy, 0);
    }

    @Override
    public void lineTo2(float sx, float sy, int order) {
        if (order == 1)
            throw new NotImplementedException();
        // Unlike rotate, the scale factors are recorded without truncation.
        this.target.addRecord(new SetViewportScaleRecord(sx, sy));
        this.transform.scale(sx, sy);
    }

    @Override
    public Region getPen() {
        // Builds a new Region holding each clip rectangle, in list order.
        Region rgn = new Region();
        for (IntRectangle clip : this.clipRegions) {
            rgn.addRectangle(clip);
        }
        return rgn;
    }

    @Override
    public FloatRectangle getBrush() {
        // Returns the union of all the clip rectangles, starting from index 0, so the list must
        // hold at least one rectangle. getVisibleClipBounds computes the same value.
        FloatRectangle r = FloatRectangle.fromRectangle(this.clipRegions.get_Item(0));
        for (int i = 1; i < this.clipRegions.size(); i++) {
            r = FloatRectangle.union(r, FloatRectangle.fromRectangle(this.clipRegions.get_Item(i)));
        }
        return r;
    }

    @Override
    public int getLineCap() {
        return this.compositingMode;
    }

    @Override
    public void setLineCap(int value) {
        // Only 0 and 1 are accepted. The mode is stored before the record is written, so
        // getLineCap reflects it.
        if (value < 0 || value > 1)
            throw new ArgumentException("invalid compositing mode");
        this.compositingMode = value;
        // Mode 1 records raster operation code 13, and mode 0 records 15.
        this.target.addRecord(
                new SetRopRecord((short) ((this.compositingMode == 1) ? 13 : 15)));
    }

    @Override
    public int getLineJoin() {
        return 0;
    }

    @Override
    public void setLineJoin(int lJoin) {
    }

    @Override
    public float getMiterLimit() {
        // Reports the target metafile's scale factor.
        return this.target.getScaleFactor();
    }

    @Override
    public float getDashPhase() {
        // Reports the target metafile's resolution.
        return this.target.getResolution();
    }

    @Override
    public int getCompositeRule() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setCompositeRuleValueUnused(int value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public boolean isAntialiased() {
        return false;
    }

    @Override
    public boolean isInvertible() throws NoninvertibleTransformException {
        return false;
    }

    @Override
    public float getAlphaValue() {
        return 0;
    }

    @Override
    public void setAlphaValue(float value) {
    }

    @Override
    public int getFontSize() {
        return this.renderQuality;
    }

    @Override
    public void setFontSize(int value) {
        // Zero is the only rejected value; negative codes are stored.
        if (value != 0)
            this.renderQuality = value;
        else
            throw new ArgumentException("Bad argument", "value");
    }

    @Override
    public int getStyle() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setStyle(int value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public IntPoint getPoint() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setPoint(IntPoint value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getWidth5() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setWidth(int value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getHeight5() {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public void setHeight(int value) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public int getOriginX() {
        return 0;
    }

    @Override
    public void setOriginX(int value) {
    }

    @Override
    public TransformMatrix getTransform4() {
        // Wraps the transform field that rotate, lineTo2 and closePath2 update.
        return TransformMatrix.wrap(this.transform);
    }

    @Override
    public void setTransform2(TransformMatrix matrix) {
        throw new NotSupportedException("Operation is not supported by WMF.");
    }

    @Override
    public FloatRectangle getVisibleClipBounds() {
        // Uses the same union computation as getBrush, with the same need for at least one clip
        // rectangle.
        FloatRectangle r = FloatRectangle.fromRectangle(this.clipRegions.get_Item(0));
        for (int i = 1; i < this.clipRegions.size(); i++) {
            r = FloatRectangle.union(r, FloatRectangle.fromRectangle(this.clipRegions.get_Item(i)));
        }
        return r;
    }

    @Override
    public void setLineWidth(float value) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void setLineWidth(float value, int mode) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void setTransform8(TransformMatrix matrix) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void setTransform7(TransformMatrix tm, int amt) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void beginPath() {
        // Resets the clip to the whole target, the same rectangle the constructor starts with, and
        // then records it with the same region-and-state sequence as setAttribute.
        this.clipRegions = new List<IntRectangle>();
        this.clipRegions.add(new IntRectangle(0, 0, this.target.getWidth(), this.target.getHeight()));
        this.target.addRecord(
                new ObjectReferenceRecord(new RegionData(toRectangles(this.clipRegions.toArray(new IntRectangle[0])))));
        this.savedStateIndex = this.saveDepth;
        this.pushState();
        this.target.addRecord(new RestoreDCRecord(this.savedStateIndex));
    }

    @Override
    public void closePath2() {
        // Undoes the built-up viewport changes: first it records a viewport origin at the negated
        // current translation, then a scale of the reciprocal of the current scale. The
        // translation is undone before the scale.
        this.target.addRecord(new SetViewportOrgRecord
                (-(int) this.transform.getTranslateX(), -(int) this.transform.getTranslateY()));
        // The translate amount is truncated, as in rotate, before it is applied to the transform.
        this.transform.translate((int) -this.transform.getTranslateX(), (int) -this.transform.getTranslateY());
        // For a current scale of 2, the recorded factor is 0.5, and transform.scale with that
        // factor brings the stored scale back to 1.
        this.target.addRecord(new SetViewportScaleRecord(
                1f / (float) this.transform.getScaleX(), 1f / (float) this.transform.getScaleY()));
        this.transform.scale(1f / (float) this.transform.getScaleX(), 1f / (float) this.transform.getScaleY());
    }

    @Override
    public Region getStrokeStyle() {
        throw new NotImplementedException();
    }

    @Override
    public Graphics2D getGraphics2() {
        return null;
    }

    @Override
    public void drawWithTransform(ImageBase image, TransformMatrix matrix) {
        throw new NotSupportedException();
    }

    @Override
    public Shape getClip4Placeholder() {
        throw new NotImplementedException();
    }


    @Override
    public SizeF2 measureString2(String text, ManagedFont font, int charactersFitted, StringFormat format) {
        return null;
    }

    @Override
    public Region[] layoutString(String text, ManagedFont font, FloatRectangle layoutRect, StringFormat format) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String text, ManagedFont font) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String text, ManagedFont font, SizeF2 size) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String text, ManagedFont font, int width) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String text, ManagedFont font, SizeF2 size, StringFormat format) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String text, ManagedFont font, int width, StringFormat format) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String text, ManagedFont font, PointF2 origin, StringFormat format) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public SizeF2 measureString(String text, ManagedFont font, SizeF2 layoutArea, StringFormat stringFormat, int[] charactersFitted, int[] linesFilled) {
        throw new NotSupportedException("Operation is not supported by WMF");
    }

    @Override
    public void drawImageTransformed(ImageBase image, IntRectangle destRect, int srcx, int srcy, int srcwidth, int srcheight, int srcUnit) {
        // Widens the source values so that the float overload does the work.
        this.drawImageTransformed(image, destRect, (float) srcx, (float) srcy, (float) srcwidth, (float) srcheight, srcUnit);
    }

    @Override
    public void drawImageTransformed(ImageBase image, IntRectangle destRect, float srcx, float srcy, float srcwidth, float srcheight, int srcUnit) {
        // The source values become a FloatRectangle in srcUnit; drawImageBlend converts it when
        // srcUnit differs from the current unit.
        this.drawImageBlend(image, FloatRectangle.fromRectangle(destRect), new FloatRectangle(srcx, srcy, srcwidth, srcheight), srcUnit);
    }

    @Override
    public void drawImageScaled(ImageBase image, int x, int y, IntRectangle rect, int graphicsUnit) {
        this.drawImageScaled(image, x, y, FloatRectangle.fromRectangle(rect), graphicsUnit);
    }

    @Override
    public void drawImageScaled(ImageBase image, float x, float y, FloatRectangle rect, int graphicsUnit) {
        // Only the destination size comes from the converted rectangle, and the destination origin
        // is x, y. The source rectangle goes to drawImageBlend unconverted, together with
        // graphicsUnit, and drawImageBlend converts it itself when the units differ.
        FloatRectangle scaledRect = this.scaleRectangle(rect, graphicsUnit, this.renderQuality);
        this.drawImageBlend(image, new FloatRectangle(x, y, scaledRect.getWidth(), scaledRect.getHeight()), rect, graphicsUnit);
    }

    @Override
    public void drawImageRect(ImageBase image, float x, float y, float width, float height) {
        this.drawImageRect(image, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawImageRect(ImageBase image, int x, int y, int width, int height) {
        // Passing getFontSize as the unit makes drawImageBlend skip conversion, and the whole
        // image becomes the source.
        this.drawImageBlend(image, new IntRectangle(x, y, width, height),
                new IntRectangle(0, 0, image.getWidth(), image.getHeight()), this.getFontSize());
    }

    @Override
    public void renderWith(MetafileImage embeddedImage, final PointF2[] destPoints, GraphicsContext.ContextBooleanTask printMethod) {

    }

    @Override
    public void renderWith(MetafileImage embeddedImage, final IntPoint[] destPoints, GraphicsContext.ContextBooleanTask printMethod) {

    }

    @Override
    public void renderWith(MetafileImage embeddedImage, final IntPoint destPoint, GraphicsContext.ContextBooleanTask printMethod) {

    }

    @Override
    public void renderWith(MetafileImage embeddedImage, final PointF2 destPoint, GraphicsContext.ContextBooleanTask printMethod) {
    }

    @Override
    public void renderWith(MetafileImage embeddedImage, final IntRectangle destRect, GraphicsContext.ContextBooleanTask printMethod) {

    }

    @Override
    public void renderWith(MetafileImage embeddedImage, final FloatRectangle destRect, GraphicsContext.ContextBooleanTask printMethod) {

    }

    @Override
    public void renderWith(MetafileImage embeddedImage, final IntPoint destPoint, IntRectangle destRect, int renderFlags, GraphicsContext.ContextBooleanTask printMethod) {

    }

    @Override
    public void renderWith(MetafileImage embeddedImage, final PointF2 destPoint, FloatRectangle destRect, int renderFlags, GraphicsContext.ContextBooleanTask printMethod) {

    }

    @Override
    public void renderWith(MetafileImage embeddedImage, final IntPoint[] destPoints, IntRectangle destRect, int renderFlags, GraphicsContext.ContextBooleanTask printMethod) {

    }

    @Override
    public void renderWith(MetafileImage embeddedImage, final PointF2[] destPoints, FloatRectangle destRect, int renderFlags, GraphicsContext.ContextBooleanTask printMethod) {

    }

    @Override
    public void renderWith(MetafileImage embeddedImage, IntRectangle destRect, IntRectangle srcRect, int renderFlags, GraphicsContext.ContextBooleanTask printMethod) {
    }

    @Override
    public void renderWith(MetafileImage embeddedImage, FloatRectangle destRect, FloatRectangle srcRect, int renderFlags, GraphicsContext.ContextBooleanTask printMethod) {
    }

    /// <summary>
    /// Makes metafile record about the arc drawing
    /// </summary>
    private void recordArc(ColorStyleRecord styleRecord, int x, int y, int width, int height, int theta, int angle) {
        // The style record is appended before pushState, so it lies outside the push/pop pair
        // while the ArcRecord lies inside it. The other record helpers follow the same order.
        this.target.addRecord(styleRecord);
        this.pushState();
        final Rectangle rect = new Rectangle(x, y, width, height);
        // The bounding rectangle keeps the integer values, while the end points come from the
        // float computation on the widened values.
        Point[] startEnd = computeArcPoints(x, y, width, height, theta, angle);
        this.target.addRecord(new ArcRecord(rect, startEnd[0], startEnd[1]));
        this.popState();
    }

    /// <summary>
    /// Makes metafile record about the rectangle drawing
    /// </summary>
    private void recordRectangle(ColorStyleRecord styleRecord, int x, int y, int width, int height) {
        this.target.addRecord(styleRecord);
        this.pushState();
        // A rectangle outline is written as an EllipseRecord, with the rectangle as its bounds.
        this.target.addRecord(new EllipseRecord(new Rectangle(x, y, width, height)));
        this.popState();
    }

    /// <summary>
    /// Makes metafile record about the rectangle drawing
    /// </summary>
    private void recordRectangleWithSave(BrushObject bo, int x, int y, int width, int height) {
        // Brush sequence shared by the brush helpers: the brush record, a push, the background
        // mode and colour, the shape record with its own push/pop, a background mode reset, a pop,
        // and then applyFillColor. endFillColor has already set fillColor to white by then, so
        // applyFillColor records a white BrushPaint, and its push leaves saveDepth one higher than
        // on entry.
        this.target.addRecord(bo);
        this.pushState();
        // When the brush yields a null colour, no background mode or colour record is written.
        this.setFillColor(bo.getColor());
        this.recordRectangle(bo.getColorStyle(), x, y, width, height);
        this.endFillColor();
        this.popState();
        this.applyFillColor();
    }

    /// <summary>
    /// Make metafile record about path drawing
    /// </summary>
    private void recordPath(ColorStyleRecord styleRecord, GraphicsPath path) {
        // The tolerance check and the point read both work on a deep clone of the path.
        final GraphicsPath clone = (GraphicsPath) path.deepClone();
        // Only paths that pass isWithinTolerance with 25.0 are recorded. Otherwise nothing at all
        // is appended, not even the style record, and saveDepth is unchanged.
        if (clone.getNativePath().isWithinTolerance(null, 25.0F)) {
            this.target.addRecord(styleRecord);
            this.pushState();
            final PointF2[] points = clone.getPoints();
            final Point[] gdiPts = new Point[points.length];
            // Coordinates are truncated toward zero, so a point at (3.9, -0.2) becomes (3, 0).
            for (int i = 0; i < points.length; i++) {
                gdiPts[i] = new Point((int) points[i].getX(), (int) points[i].getY());
            }

            // Every point of the path goes into one PointsRecord, in path order.
            final PointsRecord rec = new PointsRecord(gdiPts);
            this.target.addRecord(rec);
            this.popState();
        }
    }

    /// <summary>
    /// Make metafile record about path drawing
    /// </summary>
    private void recordPathWithSave(BrushObject bo, GraphicsPath path) {
        ((GraphicsPath) path.deepClone()).closeFigures();
        // Uses the same brush sequence as recordRectangleWithSave, with recordPath in the middle.
        // If the path fails the tolerance check, the brush and background records are still
        // written around an empty middle.
        this.target.addRecord(bo);
        this.pushState();
        this.setFillColor(bo.getColor());
        this.recordPath(bo.getColorStyle(), path);
        this.endFillColor();
        this.popState();
        this.applyFillColor();
    }

    /// <summary>
    /// Makes metafile record about the arc drawing
    /// </summary>
    private void recordArc(ColorStyleRecord styleRecord, float x, float y, float width, float height, float theta, float angle) {
        this.target.addRecord(styleRecord);
        this.pushState();
        // The bounding rectangle is truncated, but the end points are computed from the float
        // values.
        final Rectangle rect = new Rectangle((int) x, (int) y, (int) width, (int) height);
        Point[] startEnd = computeArcPoints(x, y, width, height, theta, angle);
        // Records an ArcRecordFloat where the integer overload records an ArcRecord.
        this.target.addRecord(new ArcRecordFloat(rect, startEnd[0], startEnd[1]));
        this.popState();
    }

    /// <summary>
    /// Makes metafile record about the arc drawing
    /// </summary>
    private void recordArcWithSave(BrushObject bo, float x, float y, float width, float height, float theta, float angle) {
        // Brush sequence around the float arc, so brush arcs always produce an ArcRecordFloat.
        this.target.addRecord(bo);
        this.pushState();
        this.setFillColor(bo.getColor());
        this.recordArc(bo.getColorStyle(), x, y, width, height, theta, angle);
        this.endFillColor();
        this.popState();
        this.applyFillColor();
    }

    /// <summary>
    /// Makes metafile record about the polyline drawing
    /// </summary>
    private void recordPolyline(ColorStyleRecord styleRecord, Point[] points) {
        this.target.addRecord(styleRecord);
        this.pushState();
        // A single PolygonRecord holds every point, with no minimum point count.
        this.target.addRecord(new PolygonRecord(points));
        this.popState();
    }

    /// <summary>
    /// Makes metafile record about the polyline drawing
    /// </summary>
    private void recordPolylineWithSave(BrushObject bo, Point[] points) {
        // Brush sequence around a PolygonRecord.
        this.target.addRecord(bo);
        this.pushState();
        this.setFillColor(bo.getColor());
        this.recordPolyline(bo.getColorStyle(), points);
        this.endFillColor();
        this.popState();
        this.applyFillColor();
    }

    /// <summary>
    /// Makes metafile record about the polyline drawing
    /// </summary>
    private void recordPolylineWithMode(BrushObject bo, Point[] points, int fillMode) {
        // Fill mode values other than 0 and 1 write no mode record.
        if (fillMode == 0) {
            this.target.addRecord(new SetMapModeRecord((short) 1));
        } else if (fillMode == 1) {
            this.target.addRecord(new SetMapModeRecord((short) 2));
        }
        // applyFillColor runs twice here, once inside recordPolylineWithSave and once on the next
        // line. This path therefore appends two BrushPaint records and raises saveDepth by two.
        this.recordPolylineWithSave(bo, points);
        this.applyFillColor();
    }

    /// <summary>
    /// Makes metafile record about the polygon drawing
    /// </summary>
    private void recordPolygon(ColorStyleRecord styleRecord, Point[] points) {
        // Two points are the minimum; a null array fails at points.length.
        if (points.length < 2)
            throw new ArgumentException("Need more points");
        this.target.addRecord(styleRecord);
        this.pushState();
        // The first point is written as an OffsetWindowOrgRecord and each later point as an
        // OffsetWorldOrgRecord, one record per point, all inside one push/pop pair.
        this.target.addRecord(new OffsetWindowOrgRecord(points[0].x, points[0].y));
        for (int i = 1; i < points.length; ++i)
            this.target.addRecord(new OffsetWorldOrgRecord(points[i].x, points[i].y));
        this.popState();
    }

    /// <summary>
    /// Makes metafile record about the rectangles drawing
    /// </summary>
    private void recordRectangles(ColorStyleRecord styleRecord, Rectangle[] rects) {
        this.target.addRecord(styleRecord);
        this.pushState();
        // An empty array still records the style record and the push/pop pair, with no rectangle
        // between them.
        for (int i = 0; i < rects.length; ++i) {
            this.target.addRecord(new RectangleRecord(rects[i]));
        }
        this.popState();
    }

    /// <summary>
    /// Makes metafile record about the rectangles drawing
    /// </summary>
    private void recordRectanglesWithSave(BrushObject bo, Rectangle[] rects) {
        this.target.addRecord(bo);
        this.pushState();
        // Same sequence as recordRectangleWithSave, wrapped around the rectangle list.
        this.setFillColor(bo.getColor());
        this.recordRectangles(bo.getColorStyle(), rects);
        this.endFillColor();
        this.popState();
        this.applyFillColor();
    }


    /**
     * Converts each IntRectangle with IntRectangle.toRectangle, keeping the array's order and
     * length.
     */
    private Rectangle[] toRectangles(IntRectangle[] rects) {
        final Rectangle[] output = new Rectangle[rects.length];
        for (int i = 0; i < rects.length; ++i)
            output[i] = IntRectangle.toRectangle(rects[i]);
        return output;
    }

    /**
     * Truncates each float field separately, so (1.9, 2.9, 3.9, 4.9) becomes (1, 2, 3, 4).
     */
    private Rectangle[] toRectangleFs(FloatRectangle[] rects) {
        final Rectangle[] output = new Rectangle[rects.length];
        for (int i = 0; i < rects.length; ++i)
            output[i] = new Rectangle((int) rects[i].getX(), (int) rects[i].getY(),
                    (int) rects[i].getWidth(), (int) rects[i].getHeight());
        return output;
    }

    /// <summary>
    /// Computes start and end points for arcs
    /// </summary>
    private Point[] computeArcPoints(float x, float y, float width, float height, float theta, float angle) {
        final float startAngle;
        final float endAngle;
        // The centre is the middle of the bounding box and the radius is half its shorter side.
        // When width and height differ, the points therefore lie on the largest circle inside the
        // box rather than on its ellipse.
        final float x0 = x + (width / 2);
        final double y0 = y + (height / 2);
        final double radius = Math.min(width / 2, height / 2);
        // A positive sweep swaps the angles, making the start point theta+angle and the end point
        // theta; a negative sweep keeps theta as the start. For theta 0 and angle 90, the start
        // angle is 90 and the end angle is 0.
        if (angle < 0) {
            startAngle = theta;
            endAngle = theta + angle;
        } else {
            startAngle = theta + angle;
            endAngle = theta;
        }
        // Angles are in degrees and converted to radians, and y grows with sin, so positive angles
        // give larger y values. For a box (0,0,100,60) with theta 0 and angle 90: centre (50,30),
        // radius 30, start (50,60), end (80,30).
        final Point start = new Point(
                (int) (x0 + radius * Math.cos(startAngle * Math.PI / 180)),
                (int) (y0 + radius * Math.sin(startAngle * Math.PI / 180)));
        final Point end = new Point(
                (int) (x0 + radius * Math.cos(endAngle * Math.PI / 180)),
                (int) (y0 + radius * Math.sin(endAngle * Math.PI / 180)));
        return new Point[]{start, end};
    }

    private Point[] toPoints(IntPoint[] ys) {
        // Converts through IntPoint.toAwtPoint, in array order.
        final Point[] output = new Point[ys.length];
        for (int i = 0; i < ys.length; ++i)
            output[i] = IntPoint.toAwtPoint(ys[i]);
        return output;
    }

    private Point[] toPointFs(PointF2[] zs) {
        final Point[] output = new Point[zs.length];
        // Truncates toward zero, as the other float conversions in this class do.
        for (int i = 0; i < zs.length; ++i)
            output[i] = new Point((int) zs[i].getX(), (int) zs[i].getY());
        return output;
    }

    /// <summary>
    /// Pushes graphics state into metafile
    /// </summary>
    private void pushState() {
        // Writes the depth before incrementing it: at depth 3 the record carries 3, and the depth
        // becomes 4.
        this.target.addRecord(new DeleteObjectRecord(this.saveDepth++));
    }

    /// <summary>
    /// Pops up last graphics state from metafile
    /// </summary>
    private void popState() {
        // Decrements first, so the pop that follows a push at depth 3 also carries 3. A push
        // without a matching pop leaves the counter one higher, and every later number reflects
        // that.
        this.target.addRecord(new SingleIntRecord(--this.saveDepth));
    }

    /// <summary>
    /// Changes fill color, if necessary
    /// </summary>
    private void setFillColor(Color color) {
        // For null nothing is recorded, and fillColor keeps its previous value.
        if (color != null) {
            // The background mode record is written before the colour record.
            this.target.addRecord(new SetBkModeRecord((short) 2));
            this.target.addRecord(new SetBkColorRecord(color));
            this.fillColor = color;
        }
    }

    /// <summary>
    /// End fill color
    /// </summary>
    private void endFillColor() {
        // Writes background mode 1 and resets fillColor to white, whatever setFillColor stored.
        this.target.addRecord(new SetBkModeRecord((short) 1));
        this.fillColor = java.awt.Color.WHITE;
    }

    /// <summary>
    /// Records a brush with the current fill color
    /// </summary>
    private void applyFillColor() {
        // Builds the brush from fillColor as it stands. None of its callers pops afterwards, so
        // each call leaves saveDepth one higher.
        this.target.addRecord(new BrushObject(new BrushPaint(this.fillColor)));
        this.pushState();
    }

    /// <summary>
    /// Resolves font color from brush
    /// </summary>
    /// <param name="brush">Brush object</param>
    private Color2 resolveFont(Brush brush) {
        // Starts from the default colour, so a null brush or any other brush type still yields a
        // colour.
        Color2 color = Color2.defaultColor();
        if (brush instanceof SolidBrush)
            color = ((SolidBrush) brush).getColor();
        else if (brush instanceof TextureBrush)
            color = ((TextureBrush) brush).getColor();
        return color;
    }

    /// <summary>
    /// Subtract new region from previous regions
    /// </summary>
    private List<IntRectangle> combineRegion(IntRectangle region, List<IntRectangle> prevRegions) {
        // Subtracts region from each previous rectangle. Rectangles that do not meet region are
        // kept whole. For those that do, the intersection splits the rectangle into a
        // three-by-three grid, and each of the eight cells around the centre is kept when both of
        // its sides are positive. intersectWith is called on prevRegion.copy(), not on the list
        // entry itself.
        List<IntRectangle> output = new List<>();
        for (IntRectangle prevRegion : prevRegions) {
            final IntRectangle clonedRegion = prevRegion.copy();
            clonedRegion.intersectWith(region);
            if (!clonedRegion.isEmpty()) {
                // Worked case, with right and bottom equal to left plus width and top plus height:
                // subtracting (20,20,10,10) from (0,0,100,100) gives the cells (0,0,20,20),
                // (20,0,10,20), (30,0,70,20), (0,20,20,10), (30,20,70,10), (0,30,20,70),
                // (20,30,10,70) and (30,30,70,70).
                final IntRectangle[] delta = new IntRectangle[8];
                delta[0] = new IntRectangle(prevRegion.getLeft(), prevRegion.getTop(),
                        clonedRegion.getLeft() - prevRegion.getLeft(), clonedRegion.getTop() - prevRegion.getTop());
                delta[1] = new IntRectangle(clonedRegion.getLeft(), prevRegion.getTop(),
                        clonedRegion.getWidth(), clonedRegion.getTop() - prevRegion.getTop());
                delta[2] = new IntRectangle(clonedRegion.getRight(), prevRegion.getTop(),
                        prevRegion.getRight() - clonedRegion.getRight(), clonedRegion.getTop() - prevRegion.getTop());
                delta[3] = new IntRectangle(prevRegion.getLeft(), clonedRegion.getTop(),
                        clonedRegion.getLeft() - prevRegion.getLeft(), clonedRegion.getHeight());
                delta[4] = new IntRectangle(clonedRegion.getRight(), clonedRegion.getTop(),
                        prevRegion.getRight() - clonedRegion.getRight(), clonedRegion.getHeight());
                delta[5] = new IntRectangle(prevRegion.getLeft(), clonedRegion.getBottom(),
                        clonedRegion.getLeft() - prevRegion.getLeft(), prevRegion.getBottom() - clonedRegion.getBottom());
                delta[6] = new IntRectangle(clonedRegion.getLeft(), clonedRegion.getBottom(),
                        clonedRegion.getWidth(), prevRegion.getBottom() - clonedRegion.getBottom());
                delta[7] = new IntRectangle(clonedRegion.getRight(), clonedRegion.getBottom(),
                        prevRegion.getRight() - clonedRegion.getRight(), prevRegion.getBottom() - clonedRegion.getBottom());
                for (int i = 0; i < delta.length; i++) {
                    // Cells with zero or negative width or height are dropped. A region touching
                    // an edge therefore yields fewer pieces, and a region covering the whole
                    // rectangle yields none, so that rectangle disappears.
                    if (delta[i].getWidth() > 0 && delta[i].getHeight() > 0)
                        addDistinctRegion(output, delta[i]);
                }
            } else {
                // Untouched rectangles also go through the duplicate check.
                addDistinctRegion(output, prevRegion);
            }
        }
        return output;
    }

    private static void addDistinctRegion(List<IntRectangle> regions, IntRectangle region) {
        // A rectangle is skipped when one already in the list contains it. Smaller rectangles
        // already in the list are not removed when a larger one arrives, so the result can still
        // hold overlapping rectangles.
        boolean contains = false;
        for (IntRectangle r : regions) {
            if (r.containsRect(region)) {
                contains = true;
                break;
            }
        }
        if (!contains)
            regions.addItem(region);
    }

    private FloatRectangle scaleRectangle(FloatRectangle rectangle, int graphicsUnit, int destinationUnit) {
        // Converts position and size separately, from graphicsUnit to destinationUnit, with the
        // same helper that drawImageBlend uses.
        return new FloatRectangle(
                GraphicsHelper.convertUnits(graphicsUnit, destinationUnit, rectangle.getX()),
                GraphicsHelper.convertUnits(graphicsUnit, destinationUnit, rectangle.getY()),
                GraphicsHelper.convertUnits(graphicsUnit, destinationUnit, rectangle.getWidth()),
                GraphicsHelper.convertUnits(graphicsUnit, destinationUnit, rectangle.getHeight()));
    }
}
