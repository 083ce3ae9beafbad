/*
 * Records drawing calls as metafile records added to a BitmapImage2 recorder instead of painting
 * pixels. Public drawing methods truncate float, Bounds or PointF2 arguments to integers and pass
 * them to private record helpers. A pen helper adds the pen object, a SelectObjectRecord from
 * pushClip, the shape records and a DeleteObjectRecord from popClip. The brush helpers wrap a pen
 * helper in background-colour records and end with flushPenColor, whose pushClip has no matching
 * pop, so clipDepth ends one higher after each brush-based draw. Clip state is kept as a list of
 * rectangles that combineClip edits and save resets, and an AffineTransform tracks the scale and
 * translate records sent.
 */
package com.aspose.tasks.private_.font2;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.InvalidOperationException;
import com.aspose.tasks.exceptions.NotSupportedException2;
import com.aspose.tasks.private_.wmf.BitBltRecord;
import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.commands.ArcRecord;
import com.aspose.tasks.private_.commands.EllipseRecord;
import com.aspose.tasks.private_.commands.LineToRecord;
import com.aspose.tasks.private_.commands.PathPointsRecord;
import com.aspose.tasks.private_.commands.PieRecord;
import com.aspose.tasks.private_.commands.PolygonRecord;
import com.aspose.tasks.private_.commands.RectangleRecord;
import com.aspose.tasks.private_.commands.SelectClipRegionRecord;
import com.aspose.tasks.private_.commands.TextOutRecord;
import com.aspose.tasks.private_.content.DeviceBitmap;
import com.aspose.tasks.private_.content.EncodedString;
import com.aspose.tasks.private_.gradient.CompositingState;
import com.aspose.tasks.private_.gradient.GlyphPaint;
import com.aspose.tasks.private_.gradient.GraphicsPath;
import com.aspose.tasks.private_.gradient.Matrix2;
import com.aspose.tasks.private_.gradient.Region;
import com.aspose.tasks.private_.imaging.BitmapImage2;
import com.aspose.tasks.private_.imaging.ImageAttributes;
import com.aspose.tasks.private_.logical.LogBrush;
import com.aspose.tasks.private_.logical.LogFont;
import com.aspose.tasks.private_.logical.LogRegion;
import com.aspose.tasks.private_.objects.BrushObject;
import com.aspose.tasks.private_.objects.DeleteObjectRecord;
import com.aspose.tasks.private_.objects.FontObject;
import com.aspose.tasks.private_.objects.PenObject;
import com.aspose.tasks.private_.objects.RegionObject;
import com.aspose.tasks.private_.objects.SelectObjectRecord;
import com.aspose.tasks.private_.state.BackgroundColorRecord;
import com.aspose.tasks.private_.state.BackgroundModeRecord;
import com.aspose.tasks.private_.state.MoveToRecord;
import com.aspose.tasks.private_.state.RasterOperationRecord;
import com.aspose.tasks.private_.state.ScaleRecord;
import com.aspose.tasks.private_.state.StringFormatRecord;
import com.aspose.tasks.private_.state.TextColorRecord;
import com.aspose.tasks.private_.state.TranslateRecord;
import com.aspose.tasks.private_.units.UnitConverter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.Iterator;

class WmfGraphics extends GraphicsContext {
    /**
     * Receives every record in call order; its width and height set the first clip rectangle, the
     * area that clear fills and the rectangle that save resets to.
     */
    private BitmapImage2 recorder;
    /**
     * Holds 0 or 1, as accepted by setAntialiasing; it selects raster operation 15 or 13 and is
     * returned by getAntialiasing.
     */
    private int compositingMode = 0;
    /**
     * Tracks the ScaleRecord and TranslateRecord values sent by scale and shear, so that restore
     * can compute the records that undo them and getWorldTransform can report them.
     */
    private AffineTransform transform = new AffineTransform();
    /**
     * Returned by getLineJoin, and used as the unit that image source rectangles are converted
     * into; setLineJoin refuses 0.
     */
    private int strokeWidth = 2;
    /**
     * Rectangles whose union forms the current clip; combineClip replaces or edits the list, and
     * each change is sent as one RegionObject that holds all of them.
     */
    private ItemList<Rectangle2> clipRegions = new ItemList<Rectangle2>();
    /**
     * Running index for SelectObjectRecord and DeleteObjectRecord: pushClip uses the value and
     * then adds one, and popClip subtracts one and then uses it, so a push and its pop share the
     * same index.
     */
    private int clipDepth = 0;
    /**
     * Stays -1 until save or combineClip copies clipDepth into it just before a pushClip; that
     * copied value is then given to SelectClipRegionRecord.
     */
    private int savedClipDepth = -1;
    /**
     * The colour last given to setPenColor; resetPenColor sets it back to white, and flushPenColor
     * builds its brush from it.
     */
    private Color currentColor = Color.WHITE;

    /**
     * Starts the clip list with one rectangle covering the whole recorder, from (0,0) to its width
     * and height, so that intersect, exclude and xor have an area to work on.
     */
    public WmfGraphics(BitmapImage2 recorder) {
        this.recorder = recorder;
        clipRegions.add(new Rectangle2(0, 0, recorder.getWidth(), recorder.getHeight()));
    }


    @Override
    public void dispose() {
    }


    @Override
    public void clear(Color2 color2) {
        drawLineInt(new SolidBrush(color2), -1, -1, recorder.getWidth() + 1, recorder.getHeight() + 1);
    }


    @Override
    public void drawText(Pen point, Bounds rect, float startAngle, float sweepAngle) {
        drawArc(point, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }


    @Override
    public void drawArc(Pen point, float x, float y, float width, float height, float startAngle,
                        float sweepAngle) {

        drawArcRecord(new PenObject(point), (int) x, (int) y, (int) width, (int) height, (int) startAngle,
                (int) sweepAngle);
    }


    @Override
    public void drawPoints(Pen point, PointF2[] array) {
        GraphicsPath gp = new GraphicsPath();
        gp.addCurveSegments(array);
        fillPath(point, gp);
    }


    @Override
    public void drawPolygon(Pen point, PointF2[] points, float tension, int fillMode) {
        GraphicsPath gp = new GraphicsPath(fillMode);
        gp.addClosedSpline(points, tension);
        fillPath(point, gp);
    }


    @Override
    public void drawRectangles(Pen point, ImageBounds[] rects) {
        drawPolyline(point, rects, 0.5f);
    }


    /**
     * Uses every point: the segment count is one less than the point count, so 4 points give 3
     * segments. A null array is refused before any path is built.
     */
    public void drawPolyline(Pen point, ImageBounds[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException3("Value 'points' cannot be null");
        }
        drawPolylineRange(point, points, 0, points.length - 1, tension);

    }

    public void drawPolylineRange(Pen point, ImageBounds[] points, int offset, int numberOfSegments,
                                  float tension) {
        GraphicsPath gp = new GraphicsPath();
        gp.addCardinalSpline(points, offset, numberOfSegments, tension);
        fillPath(point, gp);
    }


    @Override
    public void drawCurve(Pen point, PointF2[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath gp = new GraphicsPath();
        gp.addCardinalSpline(points, offset, numberOfSegments, tension);
        fillPath(point, gp);
    }


    @Override
    public void drawTextAt(Pen point, Bounds rect) {
        drawRectF(point, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Records an EllipseRecord bounded by the rectangle through drawRectRecord, with the pen
     * selected around it.
     */
    public void drawRect(Pen point, int x, int y, int width, int height) {
        drawRectRecord(new PenObject(point), x, y, width, height);
    }

    public void drawRectF(Pen point, float x, float y, float width, float height) {
        drawRect(point, (int) x, (int) y, (int) width, (int) height);
    }


    @Override
    public void drawImageRect(BitmapImageEncoder encoder, ImageBounds bounds) {
        drawImageAt(encoder, bounds.getX(), bounds.getY());
    }


    @Override
    public void drawImagePoint(BitmapImageEncoder encoder, PointF2 point) {
        drawImageAtF(encoder, point.getX(), point.getY());
    }


    @Override
    public void drawImageAt(BitmapImageEncoder encoder, int x, int y) {
        drawImageRectInt(encoder, x, y, encoder.getWidth3(), encoder.getHeight3());
    }


    @Override
    public void drawImageAtF(BitmapImageEncoder encoder, float x, float y) {
        drawImageAt(encoder, (int) x, (int) y);
    }


    @Override
    public void drawImageScaled(BitmapImageEncoder encoder, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit) {
        drawImageRegion(encoder, Bounds.fromRectangle(destRect), Bounds.fromRectangle(srcRect), srcUnit);
    }


    /**
     * Builds one BitBltRecord. The source rectangle is first converted into the current unit
     * (getLineJoin), then rounded and clipped to the image size, then flipped to a bottom-up Y.
     * The destination rectangle is truncated.
     */
    @Override
    public void drawImageRegion(BitmapImageEncoder encoder, Bounds destRect, Bounds srcRect, int srcUnit) {

        Bounds fscrRectangle = srcRect;
        // Conversion is skipped when the units already match, which is always the case for calls
        // that come through drawImageRectInt.
        if (srcUnit != this.getLineJoin()) {
            fscrRectangle = UnitConverter.convertRect(srcUnit, this.getLineJoin(), srcRect);
        }

        int x = Math.round(fscrRectangle.getX());
        int y = Math.round(fscrRectangle.getY());
        int w = Math.round(fscrRectangle.getWidth());
        int h = Math.round(fscrRectangle.getHeight());

        // Shrinks the width or height so the source stays inside the image: for a 100-wide image
        // with x=80 and w=40, w becomes 20. Negative x or y values are not changed.
        if (x + w > encoder.getWidth3())
            w = encoder.getWidth3() - x;
        if (y + h > encoder.getHeight3())
            h = encoder.getHeight3() - y;
        // Measures Y from the bottom of the image. For an image 100 high with y=10 and h=30, y
        // becomes 100-(10+30)=60.
        y = encoder.getHeight3() - (y + h);

        BitBltRecord record = new BitBltRecord(
                new DeviceBitmap((BufferedImage) encoder.getImageInfo().getNativeImage(), true, null),
                new Rectangle(x, y, w, h), new Rectangle((int) destRect.getX(), (int) destRect.getY(),
                (int) destRect.getWidth(), (int) destRect.getHeight()));
        recorder.add(record);
    }


    @Override
    public void drawImageWarp(BitmapImageEncoder encoder, PointF2[] destRects, Bounds srcRect, int srcUnit) {
        throw new NotSupportedException2();
    }


    @Override
    public void drawImageWarpAttributes(BitmapImageEncoder encoder, PointF2[] destRects, Bounds srcRect, int srcUnit,
                                        ImageAttributes imageAttr) {
        throw new NotSupportedException2();
    }


    @Override
    public void drawImageRectInt(BitmapImageEncoder encoder, int x, int y, int srcWidth, int srcHeight) {
        drawImageScaled(encoder, new Rectangle2(x, y, srcWidth, srcHeight),
                new Rectangle2(0, 0, encoder.getWidth3(), encoder.getHeight3()), getLineJoin());
    }


    @Override
    public void drawImageUnscaled(BitmapImageEncoder encoder, int x, int y) {
        drawImageUnscaledRect(encoder, x, y, encoder.getWidth3(), encoder.getHeight3());
    }

    /**
     * Builds the BitBltRecord directly, with no unit conversion, clipping or Y flip. The source is
     * always the whole image from (0,0), stretched to width by height at (x,y).
     */
    public void drawImageUnscaledRect(BitmapImageEncoder encoder, int x, int y, int width, int height) {
        BitBltRecord record = new BitBltRecord(
                new DeviceBitmap((BufferedImage) encoder.getImageInfo().getNativeImage(), true, null),
                new Rectangle(0, 0, encoder.getWidth3(), encoder.getHeight3()), new Rectangle(x, y, width, height));
        recorder.add(record);
    }


    @Override
    public void fillRect(Pen point, int x, int y, int width, int height) {
         java.awt.Point[] points = {new java.awt.Point(x, y), new java.awt.Point(width, height)};
        drawPolylineRecord(new PenObject(point), points);
    }


    @Override
    public void fillRectF(Pen point, float x, float y, float width, float height) {
        fillRect(point, (int) x, (int) y, (int) width, (int) height);
    }


    @Override
    public void fillPolygon(Pen point, PointF2[] array) {
        drawPolylineRecord(new PenObject(point), toPoints(array));
    }


    @Override
    public void fillPath(Pen point, GraphicsPath path) {
        drawPathRecord(new PenObject(point), path);
    }


    @Override
    public void drawPie(Pen pen, Bounds rect, float startAngle, float sweepAngle) {
        drawPieF(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void drawPieF(Pen pen, float x, float y, float width, float height, float startAngle,
                         float sweepAngle) {
        drawArcFloatRecord(new PenObject(pen), x, y, width, height, startAngle, sweepAngle);
    }


    @Override
    public void outlineRectF(Pen pen, float x, float y, float width, float height) {
        outlineRect(pen, (int) x, (int) y, (int) width, (int) height);
    }

    public void outlineRect(Pen pen, int x, int y, int width, int height) {
        fillRectsRecord(new PenObject(pen), new Rectangle[]{new Rectangle(x, y, width, height)});
    }


    @Override
    public void fillRegions(Pen point, Bounds[] vectors) {
        fillRectsRecord(new PenObject(point), toRectanglesFromShapes(vectors));
    }


    @Override
    public void drawString(String string, FontSpec font, BrushBase brush, Bounds rect) {
        drawStringFormatAt(string, font, brush, rect, null);
    }


    @Override
    public void drawStringPoint(String string, FontSpec gdiFont, BrushBase brush, PointF2 point) {
        drawStringFormat(string, gdiFont, brush, point, null);
    }


    @Override
    public void drawStringFormat(String string, FontSpec gdiFont, BrushBase brush, PointF2 point,
                                 StringFormat format) {

        LogFont gdiFont1 =
        new LogFont(gdiFont.getFont());
        FontObject fnt1 = new FontObject(gdiFont1);
        recorder.add(fnt1);
        pushClip();
        recorder.add(new TextColorRecord(Color2.toAwtColor(resolveState(brush))));
        if (format != null)
            recorder.add(new StringFormatRecord(format));
        TextOutRecord rec =
        new TextOutRecord(new EncodedString(string,
                Charset.forName("UTF-16LE"), new java.awt.Point((int) point.getX(), (int) point.getY())));
        recorder.add(rec);
        popClip();

    }


    @Override
    public void drawStringFormatAt(String string, FontSpec gdiFont, BrushBase brush, Bounds rect,
                                   StringFormat format) {
        LogFont gdiFont1 =
        new LogFont(gdiFont.getFont());
        FontObject fnt1 = new FontObject(gdiFont1);
        recorder.add(fnt1);
        pushClip();
        recorder.add(new TextColorRecord(Color2.toAwtColor(resolveState(brush))));

        if (format != null)
            recorder.add(new StringFormatRecord(format));

        recorder.add(new TextOutRecord(new EncodedString(string,
                Charset.forName("UTF-16LE"),
                new Rectangle((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()))));
        popClip();
    }

    // -- not supported by wmf -- //


    @Override
    public void setClipRegion(Region region) {

    }


    @Override
    public Region getClipRegion() {
        return null;
    }


    @Override
    public Region combineClip(Bounds rect, Bounds rectangles, int combineMode) {
        return null;
    }


    @Override
    public CompositingState getCompositing() {
        return null;
    }


    @Override
    public void setCompositing(CompositingState state) {

    }


    @Override
    public void drawBezier(BrushBase brush2, PointF2[] points, int fillMode, float tension) {
        GraphicsPath gp = new GraphicsPath(fillMode);
        gp.addClosedSpline(points, tension);
        drawPath(brush2, gp);
    }


    @Override
    public void drawRect(BrushBase brush2, Bounds rect) {
        drawRectG(brush2, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawRectG(BrushBase brush2, float x, float y, float width, float height) {
        drawRectGInt(brush2, (int) x, (int) y, (int) width, (int) height);
    }

    /**
     * BrushObject.fromBrush turns the brush into a recordable object; its colour and pen then
     * drive drawRectState.
     */
    public void drawRectGInt(BrushBase brush2, int x, int y, int width, int height) {
        BrushObject brushObject = BrushObject.fromBrush(brush2);
        drawRectState(brushObject, x, y, width, height);
    }


    @Override
    public void drawPath(BrushBase brush2, GraphicsPath path) {
        BrushObject brushObject = BrushObject.fromBrush(brush2);
        drawPathState(brushObject, path);
    }


    @Override
    public void drawBezierF(BrushBase brush2, float x, float y, float width, float height, float startAngle,
                            float sweepAngle) {
        BrushObject brushObject = BrushObject.fromBrush(brush2);
        drawArcFloatState(brushObject, x, y, width, height, startAngle, sweepAngle);
    }


    @Override
    public void drawPolyline(BrushBase brush2, PointF2[] points) {
        BrushObject brushObject = BrushObject.fromBrush(brush2);
        drawPolygonState(brushObject, toPoints(points));
    }


    @Override
    public void fillBounds(BrushBase brush2, Bounds rect) {
        drawLineF(brush2, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }


    @Override
    public void drawLineSegment(BrushBase brush2, Rectangle2 line) {
        drawLineInt(brush2, line.getX(), line.getY(), line.getWidth(), line.getHeight());
    }

    @Override
    public void drawLineInt(BrushBase brush2, int x, int y, int width, int height) {
        BrushObject brushObject = BrushObject.fromBrush(brush2);
        Rectangle[] rects = {new Rectangle(x, y, width, height)};
        fillRectsState(brushObject, rects);
    }

    @Override
    public void drawLineF(BrushBase brush2, float x, float y, float width, float height) {
        drawLineInt(brush2, (int) x, (int) y, (int) width, (int) height);
    }


    @Override
    public void drawRectList(BrushBase brush2, Bounds[] rects) {
        BrushObject brushObject = BrushObject.fromBrush(brush2);
        fillRectsState(brushObject, toRectanglesFromShapes(rects));
    }


    @Override
    public void drawOutline(BrushBase brush2, RegionShape shape) {
    }


    @Override
    public IntSize measureString(String string, FontSpec gdiFont, PointF2 point, StringFormat format) {
        throw new InvalidOperationException("Operation is not supported by WMF");
    }


    @Override
    public void multiplyTransform(Matrix2 matrix) {
        throw new InvalidOperationException("Operation is not supported by WMF");
    }

    @Override
    public void concatenateTransform(Matrix2 matrix2, int order) {
        throw new InvalidOperationException("Operation is not supported by WMF");
    }


    @Override
    public void save() {
        clipRegions = new ItemList<Rectangle2>();
        clipRegions.add(new Rectangle2(0, 0, recorder.getWidth(), recorder.getHeight()));
        recorder.add(new RegionObject(new LogRegion(toRectangles(clipRegions.toArray(new Rectangle2[0])))));
        savedClipDepth = clipDepth;
        pushClip();
        recorder.add(new SelectClipRegionRecord(savedClipDepth));
    }


    @Override
    public void restore() {
        int dx = (int) (-transform.getTranslateX() / transform.getScaleX());
        int dy = (int) (-transform.getTranslateY() / transform.getScaleY());
        recorder.add(new TranslateRecord(dx, dy));
        transform.translate(dx, dy);
        // Computed after translate, which leaves the scale factors as they are; the record and the
        // transform get the same reciprocals because both arguments are evaluated before the scale
        // call runs.
        recorder.add(new ScaleRecord(1 / (float) transform.getScaleX(), 1 / (float) transform.getScaleY()));
        transform.scale(1 / (float) transform.getScaleX(), 1 / (float) transform.getScaleY());
    }


    @Override
    public void setAlpha(float alpha, int alphaType) {
        throw new InvalidOperationException("Operation is not supported by WMF");
    }


    @Override
    public void translate(float x, float y) {
        scale(x, y, 0);
    }


    @Override
    public void scale(float x, float y, int alphaType) {
        if (alphaType == 1) {
            throw new NotSupportedException2();
        }

        recorder.add(new ScaleRecord(x, y));
        transform.scale(x, y);
    }


    @Override
    public void setClip2(RegionShape shape) {
        throw new InvalidOperationException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    /**
     * Recomputes clipRegions for the mode, then records the whole list as one RegionObject and
     * selects it. The region is selected with the same savedClipDepth and pushClip sequence used
     * by save. An unknown mode throws before anything is recorded or changed.
     */
    public void combineClip(Rectangle2 clip, int combineMode) {
        switch (combineMode) {
            case 0: // replace
            {
                clipRegions.clear();
                clipRegions.addItem(clip);
                break;
            }
            case 1: // intersect
            {
                ItemList<Rectangle2> intersectedClips = new ItemList<Rectangle2>();
                Iterator<Rectangle2> iter = clipRegions.iterator();
                while (iter.hasNext()) {
                    Rectangle2 rect = (Rectangle2) iter.next();
                    rect.intersect(clip);

                    intersectedClips.addItem(rect);
                }
                clipRegions = intersectedClips;
                break;
            }
            // Union: appended as is; overlaps with existing rectangles are not merged.
            case 2: // union
                clipRegions.addItem(clip);
                break;
            case 3: // xor
            {
                ItemList<Rectangle2> subtractedRegions = subtractClip(clip, clipRegions);
                ItemList<Rectangle2> clipExceptRegions = new ItemList<Rectangle2>();
                clipExceptRegions.addItem(clip);
                Iterator<Rectangle2> iter = clipRegions.iterator();
                while (iter.hasNext()) {
                    Rectangle2 r = (Rectangle2) iter.next();
                    clipExceptRegions = subtractClip(r, clipExceptRegions);
                }

                clipRegions = subtractedRegions;
                clipRegions.addRange(clipExceptRegions);
                break;
            }
            case 4: // exclude
            {
                clipRegions = subtractClip(clip, clipRegions);
                break;
            }
            case 5: // complement
            {
                ItemList<Rectangle2> newClipRegions = new ItemList<Rectangle2>();
                newClipRegions.addItem(clip);
                Iterator<Rectangle2> iter = clipRegions.iterator();
                while (iter.hasNext()) {
                    Rectangle2 r = (Rectangle2) iter.next();
                    newClipRegions = subtractClip(r, newClipRegions);
                }

                clipRegions = newClipRegions;
                break;
            }
            default:
                throw new ArgumentException2("combineMode");
        }

        recorder.add(new RegionObject(new LogRegion(toRectangles(clipRegions.toArray(new Rectangle2[0])))));
        savedClipDepth = clipDepth;
        pushClip();
        recorder.add(new SelectClipRegionRecord(savedClipDepth));
    }


    @Override
    public void setFillColor(Bounds rect, int combineMode) {
        combineClip(new Rectangle2((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()),
                combineMode);
    }


    @Override
    public void setClip2(RegionShape shape, int combineMode) {
        throw new InvalidOperationException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }


    @Override
    public void setClipPath(GraphicsPath path, int combineMode) {
        throw new InvalidOperationException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }


    @Override
    public void skew(float x, float y) {
        shear(x, y, 0);
    }


    @Override
    public void shear(float x, float y, int alphaType) {
        if (alphaType == 1) {
            throw new NotSupportedException2();
        }

        recorder.add(new TranslateRecord((int) x, (int) y));
        transform.translate((int) x, (int) y);
    }


    @Override
    public RegionShape getStroke() {
        RegionShape region = new RegionShape();
        Iterator<Rectangle2> iter = clipRegions.iterator();
        while (iter.hasNext()) {
            Rectangle2 rect = (Rectangle2) iter.next();
            region.union(rect);
        }
        return region;
    }


    @Override
    public int getAntialiasing() {
        return compositingMode;
    }


    @Override
    public void setAntialiasing(int value) {
        if (value >= 0 && value <= 1) {
            compositingMode = value;
        } else {
            throw new ArgumentException("invalid compositing mode");
        }

        int type = !(compositingMode == 1) ? 15 : 13;
        recorder.add(new RasterOperationRecord((short) (type)));
    }


    @Override
    public int getInterpolation() {
        return 0;
    }


    @Override
    public void setInterpolation(int value) {

    }


    @Override
    public float getMiterLimit() {
        return recorder.getMiterLimit();
    }


    @Override
    public float getLineWidth() {
        return recorder.getLineWidth();
    }


    @Override
    public int getLineCap() {
        throw new InvalidOperationException("Operation is not supported by WMF.");
    }


    @Override
    public void setLineCap(int value) {
        throw new InvalidOperationException("Operation is not supported by WMF.");
    }


    @Override
    public float getDashOffset() {
        return 0;
    }


    @Override
    public void setDashOffset(float value) {

    }


    @Override
    public int getLineJoin() {
        return strokeWidth;
    }


    @Override
    public void setLineJoin(int value) {
        if (value == 0) {
            throw new ArgumentException("Bad argument", "value");
        }
        strokeWidth = value;
    }


    @Override
    public int getCompositeRule() {
        throw new InvalidOperationException("Operation is not supported by WMF.");
    }


    @Override
    public void setCompositeRule(int value) {
        throw new InvalidOperationException("Operation is not supported by WMF.");
    }


    @Override
    public ImageBounds getBrush() {
        throw new InvalidOperationException("Operation is not supported by WMF.");
    }


    @Override
    public void setBrush(ImageBounds value) {
        throw new InvalidOperationException("Operation is not supported by WMF.");
    }


    @Override
    public int getRenderingMode() {
        throw new InvalidOperationException("Operation is not supported by WMF.");
    }


    @Override
    public void setRenderingMode(int value) {
        throw new InvalidOperationException("Operation is not supported by WMF.");
    }


    @Override
    public int getSmoothing() {
        throw new InvalidOperationException("Operation is not supported by WMF.");
    }


    @Override
    public void setSmoothing(int value) {
        throw new InvalidOperationException("Operation is not supported by WMF.");
    }


    @Override
    public int getTextMode() {
        return 0;
    }


    @Override
    public void setTextMode(int value) {

    }


    @Override
    public Matrix2 getWorldTransform() {
        return Matrix2.fromTransform(transform);
    }


    @Override
    public void setWorldTransform(Matrix2 matrix) {
        throw new InvalidOperationException("Operation is not supported by WMF.");
    }


    @Override
    public Graphics2D getGraphics2D() {
        return null;
    }


    @Override
    public Shape getClip2() {
        throw new NotSupportedException2();
    }


    /**
     * Uses integer geometry; arcPoints widens the values back to float to compute the two end
     * points of the ArcRecord.
     */
    private void drawArcRecord(PenObject pen, int x, int y, int width, int height, int startAngle,
                               int sweepAngle) {
        recorder.add(pen);
        pushClip();
        Rectangle rect = new Rectangle(x, y, width, height);
        java.awt.Point[] points = arcPoints(x, y, width, height, startAngle, sweepAngle);
        ArcRecord rec =
        new ArcRecord(rect, points[0], points[1]);
        recorder.add(rec);
        popClip();
    }

    /**
     * Records an EllipseRecord bounded by the rectangle. Every pen and brush rectangle-drawing
     * path ends here.
     */
    private void drawRectRecord(PenObject pen, int x, int y, int width, int height) {
        recorder.add(pen);
        pushClip();
        Rectangle rect = new Rectangle(x, y, width, height);
        recorder.add(new EllipseRecord(rect));
        popClip();
    }

    /**
     * Brush sequence: brush object, pushClip, background mode 2 with the brush colour, the nested
     * pen draw with its own push and pop, background mode 1, popClip, then flushPenColor. The same
     * pattern is repeated by every State helper.
     */
    private void drawRectState(BrushObject brush, int x, int y, int width, int height) {
        recorder.add(brush);
        pushClip();
        setPenColor(brush.getColor());
        drawRectRecord(brush.getPen(), x, y, width, height);
        resetPenColor();
        popClip();
        flushPenColor();
    }

    private void drawPathRecord(PenObject pen, GraphicsPath path) {
        // Flattens the result of path.copy() with tolerance 25 and no matrix. If flatten returns
        // false, nothing is recorded, not even the pen.
        GraphicsPath p = (GraphicsPath) path.copy();
        if (p.getPathImpl().flatten(null, 25f)) {
            recorder.add(pen);
            pushClip();
            // All flattened points, from every subpath, go into one PathPointsRecord, with each
            // coordinate truncated.
            PointF2[] points = p.getPoints();

            java.awt.Point[] wmfPoints = new java.awt.Point[points.length];
            for (int i = 0; i < points.length; i++) {
                PointF2 pf = points[i];
                java.awt.Point point2 = new java.awt.Point((int) (pf.getX()), (int) (pf.getY()));
                wmfPoints[i] = point2;
            }
            PathPointsRecord rec =
            new PathPointsRecord(wmfPoints);
            recorder.add(rec);
            popClip();
        }
    }

    private void drawPathState(BrushObject brush, GraphicsPath path) {

        ((GraphicsPath) path.copy()).close();

        recorder.add(brush);
        pushClip();
        setPenColor(brush.getColor());
        drawPathRecord(brush.getPen(), path);
        resetPenColor();
        popClip();
        flushPenColor();
    }

    private void drawArcFloatRecord(PenObject pen, float x, float y, float width, float height, float startAngle,
                                    float sweepAngle) {
        recorder.add(pen);
        pushClip();
        Rectangle rect = new Rectangle((int) x, (int) y, (int) width, (int) height);
        java.awt.Point[] points = arcPoints(x, y, width, height, startAngle, sweepAngle);
        PieRecord rec =
        new PieRecord(rect, points[0], points[1]);
        recorder.add(rec);
        popClip();
    }

    private void drawArcFloatState(BrushObject brush, float x, float y, float width, float height, float startAngle,
                                   float sweepAngle) {
        recorder.add(brush);
        pushClip();
        setPenColor(brush.getColor());
        drawArcFloatRecord(brush.getPen(), x, y, width, height, startAngle, sweepAngle);
        resetPenColor();
        popClip();
        flushPenColor();
    }

    private void drawPolygonRecord(PenObject pen, java.awt.Point[] points) {
        // Records the pen, then a PolygonRecord with the points unchanged, inside one push and
        // pop.
        recorder.add(pen);
        pushClip();
        PolygonRecord rec = new PolygonRecord(points);
        recorder.add(rec);
        popClip();
    }

    private void drawPolygonState(BrushObject brush, java.awt.Point[] points) {
        // Same brush sequence as drawRectState, with a polygon as the shape.
        recorder.add(brush);
        pushClip();
        setPenColor(brush.getColor());
        drawPolygonRecord(brush.getPen(), points);
        resetPenColor();
        popClip();
        flushPenColor();
    }

    private void drawPolylineRecord(PenObject pen, java.awt.Point[] points) {
        // Checked before anything is recorded, so a failed call leaves the recorder and clipDepth
        // unchanged.
        if (points.length < 2) {
            throw new ArgumentException("Need more points");
        }
        recorder.add(pen);
        pushClip();
        // The first point becomes a MoveToRecord and each later point a LineToRecord.
        recorder.add(new MoveToRecord(points[0].x, points[0].y));
        for (int i = 1; i < points.length; i++) {
            recorder.add(new LineToRecord(points[i].x, points[i].y));
        }
        popClip();
    }

    private void fillRectsRecord(PenObject pen, Rectangle[] rects) {
        // One pen selection covers all rectangles; an empty array still records the pen and a push
        // and pop pair.
        recorder.add(pen);
        pushClip();
        for (int i = 0; i < rects.length; i++) {
            recorder.add(new RectangleRecord(rects[i]));
        }
        popClip();
    }

    private void fillRectsState(BrushObject brush, Rectangle[] rects) {
        recorder.add(brush);
        pushClip();
        setPenColor(brush.getColor());
        fillRectsRecord(brush.getPen(), rects);
        resetPenColor();
        popClip();
        flushPenColor();
    }

    private Rectangle[] toRectangles(Rectangle2[] rectangles) {
        // Converts each Rectangle2 with Rectangle2.toAwtRectangle, keeping the order.
        Rectangle[] resultRects = new Rectangle[rectangles.length];
        for (int i = 0; i < rectangles.length; i++) {
            Rectangle2 rectangle = rectangles[i];
            resultRects[i] = Rectangle2.toAwtRectangle(rectangle);
        }
        return resultRects;
    }

    private Rectangle[] toRectanglesFromShapes(Bounds[] vectors) {
        // Truncates each Bounds into a java.awt.Rectangle, keeping the order.
        Rectangle[] resultRects = new Rectangle[vectors.length];
        for (int i = 0; i < vectors.length; i++) {
            resultRects[i] = new Rectangle((int) vectors[i].getX(), (int) vectors[i].getY(),
                    (int) vectors[i].getWidth(), (int) vectors[i].getHeight());
        }
        return resultRects;
    }

    /**
     * Returns the end point, then the start point, on a circle around the centre of the box whose
     * radius is half its smaller side, so the points stay within both width and height. For
     * (0,0,100,60) with start 0 and sweep 90: centre (50,30), radius 30, end (50,60), start
     * (80,30).
     */
    private java.awt.Point[] arcPoints(float x, float y, float width, float height, float startAngle,
                                       float sweepAngle) {
        float cx = x + (width / 2);
        double cy = y + (height / 2);
        double dia = java.lang.Math.min(width / 2, height / 2);

        // swap start and end so end > start
        float angleStart, angleEnd;
        // A negative sweep swaps the roles, so start 90 with sweep -90 gives the same two points
        // as start 0 with sweep 90.
        if (sweepAngle < 0.0) {
            angleEnd = startAngle;
            angleStart = startAngle + sweepAngle;
        } else {
            angleEnd = startAngle + sweepAngle;
            angleStart = startAngle;
        }
        java.awt.Point p1 = new java.awt.Point(
                (int) (cx + dia * java.lang.Math.cos(angleEnd * java.lang.Math.PI / 180.0)),
                (int) (cy + dia * java.lang.Math.sin(angleEnd * java.lang.Math.PI / 180.0)));

        java.awt.Point p2 = new java.awt.Point(
                (int) (cx + dia * java.lang.Math.cos(angleStart * java.lang.Math.PI / 180.0)),
                (int) (cy + dia * java.lang.Math.sin(angleStart * java.lang.Math.PI / 180.0)));

        return new java.awt.Point[]{p1, p2};
    }

    private java.awt.Point[] toPoints(PointF2[] points) {
        // Truncates each coordinate toward zero, so (2.9,-2.9) becomes (2,-2).
        java.awt.Point[] resultPoints = new java.awt.Point[points.length];
        for (int i = 0; i < points.length; i++) {
            PointF2 point = points[i];
            resultPoints[i] = new java.awt.Point((int) (point.getX()), (int) (point.getY()));
        }
        return resultPoints;
    }

    /**
     * Records the current depth, then adds one: from 0 it records Select(0) and leaves clipDepth
     * at 1.
     */
    private void pushClip() {
        recorder.add(new SelectObjectRecord(clipDepth++));
    }

    /**
     * Subtracts one, then records: from 1 it records Delete(0), the index of the matching push.
     */
    private void popClip() {
        recorder.add(new DeleteObjectRecord(--clipDepth));
    }

    private void setPenColor(Color color2) {
        // A null colour records nothing and leaves currentColor unchanged.
        if (color2 != null) {
            recorder.add(new BackgroundModeRecord((short) 2));
            recorder.add(new BackgroundColorRecord(color2));
            currentColor = color2;
        }
    }

    private void resetPenColor() {
        // Records background mode 1 and sets currentColor back to white.
        recorder.add(new BackgroundModeRecord((short) 1));
        currentColor = Color.WHITE;
    }

    /**
     * Adds a brush of currentColor and selects it with pushClip, with no pop. In every State
     * helper resetPenColor runs first, so this brush is white.
     */
    private void flushPenColor() {
        BrushObject brushObject = new BrushObject(new LogBrush(currentColor));
        recorder.add(brushObject);
        pushClip();
    }

    private Color2 resolveState(BrushBase brush) {
        // Starts from Color2.getEmpty() and takes the colour only from a SolidBrush or a
        // GlyphPaint; any other brush keeps the empty colour.
        Color2 c = Color2.getEmpty();
        if (brush instanceof SolidBrush) {
            c = ((SolidBrush) brush).getBrush();
        } else if (brush instanceof GlyphPaint) {
            c = ((GlyphPaint) brush).getStrokeColor();
        }
        return c;
    }

    /**
     * Uses its parameter, not the field of the same name. Each rectangle that overlaps clip is
     * split into the eight parts of a 3x3 grid around the overlap, leaving out the centre.
     * Rectangles that do not overlap clip are kept whole.
     */
    private ItemList<Rectangle2> subtractClip(Rectangle2 clip, ItemList<Rectangle2> clipRegions) {
        ItemList<Rectangle2> newClips = new ItemList<Rectangle2>();
        Iterator<Rectangle2> iter = clipRegions.iterator();
        while (iter.hasNext()) {
            Rectangle2 rect = (Rectangle2) iter.next();
            // The intersection is taken on rect.copy(), so rect's own edges are still available to
            // measure the pieces.
            Rectangle2 intScl = rect.copy();
            intScl.intersect(clip);

            if (!intScl.isEmpty()) {

                // For rect [0..10]x[0..10] and clip [4..6]x[4..6], all eight pieces are non-empty,
                // such as top-left (0,0,4,4) and right-mid (6,4,4,2). For clip [0..5]x[0..10],
                // only right-mid (5,0,5,10) has a positive size.
                Rectangle2[] subRegions = new Rectangle2[]{
                        new Rectangle2(rect.getLeft(), rect.getTop(), intScl.getLeft() - rect.getLeft(),
                                intScl.getTop() - rect.getTop()), // top left
                        new Rectangle2(intScl.getLeft(), rect.getTop(), intScl.getWidth(), intScl.getTop() - rect.getTop()), // top mid
                        new Rectangle2(intScl.getRight(), rect.getTop(), rect.getRight() - intScl.getRight(),
                                intScl.getTop() - rect.getTop()), // top right

                        new Rectangle2(rect.getLeft(), intScl.getTop(), intScl.getLeft() - rect.getLeft(), intScl.getHeight()), // left mid
                        new Rectangle2(intScl.getRight(), intScl.getTop(), rect.getRight() - intScl.getRight(), intScl.getHeight()), // right mid

                        new Rectangle2(rect.getLeft(), intScl.getBottom(), intScl.getLeft() - rect.getLeft(),
                                rect.getBottom() - intScl.getBottom()), // bottom left
                        new Rectangle2(intScl.getLeft(), intScl.getBottom(), intScl.getWidth(), rect.getBottom() - intScl.getBottom()), // bottom mid
                        new Rectangle2(intScl.getRight(), intScl.getBottom(), rect.getRight() - intScl.getRight(),
                                rect.getBottom() - intScl.getBottom()), // bottom right
                };
                for (int i = 0; i < subRegions.length; i++) {
                    // Pieces with zero width or height appear when the overlap touches an edge of
                    // rect, and they are dropped here.
                    if (subRegions[i].getWidth() > 0 && subRegions[i].getHeight() > 0) {
                        addClipRect(newClips, subRegions[i]);
                    }
                }
            } else {
                addClipRect(newClips, rect);
            }

        }
        return newClips;
    }

    /**
     * Adds clip unless a rectangle already in the list contains it. Rectangles already in the list
     * are never removed, even when clip contains them.
     */
    private static void addClipRect(ItemList<Rectangle2> clipRegions, Rectangle2 clip) {
        boolean skip = false;
        Iterator<Rectangle2> skipIter = clipRegions.iterator();
        while (skipIter.hasNext()) {
            Rectangle2 r2 = (Rectangle2) skipIter.next();
            if (r2.contains(clip)) {
                skip = true;
                break;
            }
        }
        if (!skip) {
            clipRegions.addItem(clip);
        }
    }
}
