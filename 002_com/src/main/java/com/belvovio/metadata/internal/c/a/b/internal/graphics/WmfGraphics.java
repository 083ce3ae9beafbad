/*
 * Turns drawing calls into metafile records appended to a Drawable device instead of painting
 * pixels. Each shape call selects a pen or brush state record, wraps the shape record in
 * SaveRecord/RestoreRecord pairs numbered by a running depth counter, and fill calls also set and
 * clear a background colour around an outline pass. The clip is kept as a list of integer
 * rectangles, combined with rectangle arithmetic and written out as a region record. Translate and
 * scale calls are mirrored in a local AffineTransform so the transform can be read back or undone.
 * Many settings either throw ImageException or NotSupportedException, or do nothing and return
 * fixed values.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.imaging.core.shared.internal.collections.PointList;
import com.belvovio.metadata.internal.imaging.core.shared.internal.data.BitmapData;
import com.belvovio.metadata.internal.imaging.core.shared.internal.data.TextData;
import com.belvovio.metadata.internal.imaging.core.shared.internal.devices.Drawable;
import com.belvovio.metadata.internal.imaging.core.shared.internal.devices.Effects;
import com.belvovio.metadata.internal.imaging.core.shared.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.exceptions.ImageException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.shared.internal.handles.BrushHandle;
import com.belvovio.metadata.internal.imaging.core.shared.internal.handles.FontHandle;
import com.belvovio.metadata.internal.imaging.drawing.core.internal.graphics.RectRegion;
import com.belvovio.metadata.internal.c.a.b.internal.metafile.records.StretchBltRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.pattern.ClipRegion;
import com.belvovio.metadata.internal.pattern.ClipState;
import com.belvovio.metadata.internal.pattern.GraphicsPath;
import com.belvovio.metadata.internal.pattern.Matrix;
import com.belvovio.metadata.internal.pattern.PatternPaint;
import com.belvovio.metadata.internal.imaging.core.shared.internal.records.BrushState;
import com.belvovio.metadata.internal.imaging.core.shared.internal.records.ClipRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.records.FontRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.records.PenState;
import com.belvovio.metadata.internal.imaging.core.shared.internal.records.RestoreRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.records.SaveRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.settings.MoveToRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.settings.OffsetRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.settings.ScaleRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.settings.SetBkColorRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.settings.SetBkModeRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.settings.SetRop2Record;
import com.belvovio.metadata.internal.imaging.core.shared.internal.settings.SetTextColorRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.settings.SetTextFormatRecord;
import com.belvovio.metadata.internal.rendering.transform.DpiProvider;
import com.belvovio.metadata.internal.wmf.ArcRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.wmf.EllipseRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.wmf.LineToRecord;
import com.belvovio.metadata.internal.wmf.PieRecord;
import com.belvovio.metadata.internal.wmf.PolygonRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.wmf.RectangleRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.wmf.RestoreDcRecord;
import com.belvovio.metadata.internal.imaging.core.shared.internal.wmf.TextOutRecord;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.Iterator;

/// <summary>
/// WmfGraphics objects provide methods for drawing
/// </summary>
class WmfGraphics extends GraphicsCanvas {
    /**
     * Receives every record this class produces; its width and height also set the initial and
     * reset clip rectangle.
     */
    private Drawable device;
    /**
     * Holds 0 or 1, as enforced by setCompositingMode; the initial 0 writes no record until the
     * setter is called.
     */
    private int compositingMode = 0;
    /**
     * Mirrors only the translations and scales written as OffsetRecord and ScaleRecord, so
     * getTransform and resetTransform can work from it.
     */
    private AffineTransform transform = new AffineTransform();
    /**
     * Compared with the source unit in drawImage to decide whether the source rectangle needs DPI
     * conversion; setPageUnit rejects 0.
     */
    private int pageUnit = 2;
    /**
     * Current clip as a union of integer rectangles, starting as the whole device; combineClip
     * rebuilds it and resetClip restores the full-device rectangle.
     */
    private PointList<IntRect> clipRects = new PointList<IntRect>();
    /**
     * Running depth shared by saveState and restoreState; the value before an increment is the
     * number written into each SaveRecord.
     */
    private int saveDepth = 0;
    /**
     * Captures saveDepth just before the save that follows a clip change, so the RestoreDcRecord
     * carries the same depth as that SaveRecord.
     */
    private int restoreLevel = -1;
    /**
     * Last colour passed to setBkColor; setTransparentBk resets it to white, and
     * selectBackgroundBrush builds its brush from it.
     */
    private Color backgroundColor = Color.WHITE;

    /**
     * The device must be non-null, because its size is read at once to seed the clip list.
     */
    public WmfGraphics(Drawable device) {
        this.device = device;
        clipRects.add(new IntRect(0, 0, device.getWidth(), device.getHeight()));
    }

    @Override
    public void flush() {

    }

    @Override
    public void clear(ArgbColor color) {
        // Covers the device with one unit to spare on each edge: a 100x50 device gives the
        // rectangle (-1, -1, 101, 51), spanning -1 to 100 and -1 to 50.
        fillRectangle(new SolidBrush(color), -1, -1, device.getWidth() + 1, device.getHeight() + 1);
    }
    @Override
    public void drawArc(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // All float arguments, the angles included, are truncated toward zero by the casts, so a
        // start angle of 44.9 becomes 44.
        strokeArc(new PenState(pen), (int) x, (int) y, (int) width, (int) height, (int) startAngle, (int) sweepAngle);
    }

    @Override
    public void drawBeziers(Pen pen, PointF[] points) {
        // The Beziers are placed in a path and stroked through drawPath, so they are written as a
        // flattened polygon and not as curve records.
        final GraphicsPath path = new GraphicsPath();
        path.addBeziers(points);
        drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen pen, PointF[] points, float tension, int fillmode) {
        // The fill mode goes into the path constructor; stroking then flattens the closed curve
        // into one polygon.
        final GraphicsPath path = new GraphicsPath(fillmode);
        path.addClosedCurve(points, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen pen, PointI[] points) {
        // Uses a default tension of 0.5.
        drawCurve(pen, points, 0.5f);
    }

    public void drawCurve(Pen pen, PointI[] points, float tension) {
        // Checked first because the segment count below reads points.length.
        if(points == null)
            throw new ArgumentNullException("Value 'points' cannot be null");
        // Draws from offset 0 with one segment fewer than the point count, so 4 points give 3
        // segments.
        drawCurveSegment(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurveSegment(Pen pen, PointI[] points, int offset, int numberOfSegments, float tension) {
        final GraphicsPath path = new GraphicsPath();
        // The path is stroked through drawPath, which flattens it into a polygon record.
        path.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen pen, PointF[] points, int offset, int numberOfSegments, float tension) {
        final GraphicsPath path = new GraphicsPath();
        path.addCurve(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawEllipse(Pen pen, RectangleF rect) {
        // Goes through the float overload, which truncates every coordinate to int.
        drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawEllipse(Pen pen, int x, int y, int width, int height) {
        strokeEllipse(new PenState(pen), x, y, width, height);
    }

    public void drawEllipse(Pen pen, float x, float y, float width, float height) {
        drawEllipse(pen, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawImage(AbstractImage image, PointI point) {
        // Draws the whole image at its own size, with no scaling.
        drawImageAt(image, point.getX(), point.getY());
    }

    public void drawImageAt(AbstractImage image, int x, int y) {
        // Uses the image's own width and height as the destination size, so the image is copied at
        // its native size in page units.
        drawImage(image, x, y, image.getWidth2(), image.getHeight2());
    }

    @Override
    public void drawImage(AbstractImage image, IntRect destRect, IntRect srcRect, int srcUnit) {
        // Widens both integer rectangles to float and delegates to the float overload, which
        // records the image.
        drawImage(image, RectangleF.fromIntRect(destRect), RectangleF.fromIntRect(srcRect), srcUnit);
    }

    @Override
    public void drawImage(AbstractImage image, RectangleF destRect, RectangleF srcRect, int srcUnit) {
        RectangleF src = srcRect;
        // The source rectangle is converted with DpiProvider only when its unit differs from the
        // current page unit; otherwise it is used as given.
        if (srcUnit != getPageUnit()) {
            src = DpiProvider.convert(srcUnit, getPageUnit(), srcRect);
        }

        // Source values are rounded to the nearest integer, while the destination rectangle below
        // is truncated.
        final int x = Math.round(src.getX());
        final int y = Math.round(src.getY());
        int width = Math.round(src.getWidth());
        int height = Math.round(src.getHeight());

        // Only the far edges are clamped: for an image 100 wide, x = 80 and width = 40 gives width
        // 20. A negative x or y is not adjusted.
        if (x + width > image.getWidth2()) {
            width = image.getWidth2() - x;
        }
        if (y + height > image.getHeight2()) {
            height = image.getHeight2() - y;
        }
        // bitmap rows are stored bottom-up
        int flippedY = image.getHeight2() - (y + height);

        // The source rectangle uses the flipped y, so with image height 200, y = 10 and height 50
        // it starts at row 140. The native frame is cast to BufferedImage, so any other image type
        // throws ClassCastException here.
        StretchBltRecord record = new StretchBltRecord(
                new BitmapData((BufferedImage) image.getFrame().getNativeImage(), true, null),
                new Rectangle(x, flippedY, width, height),
                new Rectangle((int) destRect.getX(), (int) destRect.getY(), (int) destRect.getWidth(), (int) destRect.getHeight()));

        device.addRecord(record);
    }

    @Override
    public void drawImage(AbstractImage image, PointF[] points, RectangleF srcRect, int srcUnit) {
        // Drawing onto a parallelogram given by points is not supported.
        throw new NotSupportedException();
    }
    
    @Override
    public void drawImage(AbstractImage image, PointF[] points, RectangleF srcRect, int srcUnit, Effects effects) {
        // Unsupported for the same reason as the overload without effects; the effects are never
        // looked at.
        throw new NotSupportedException();
    }

    @Override
    public void drawImage(AbstractImage image, int x, int y, int width, int height) {
        // The source is the whole image in the current page unit, so drawImage does no DPI
        // conversion on this path.
        drawImage(image, new IntRect(x, y, width, height), new IntRect(0, 0, image.getWidth2(), image.getHeight2()), getPageUnit());
    }

    @Override
    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        // A single line becomes a two-point polyline, written as one MoveTo and one LineTo.
        Point[] points = new Point[]{new Point(x1, y1), new Point(x2, y2)};
        strokeLines(new PenState(pen), points);
    }

    @Override
    public void drawLine(Pen pen, float x1, float y1, float x2, float y2) {
        // Coordinates are truncated toward zero before drawing.
        drawLine(pen, (int) x1, (int) y1, (int) x2, (int) y2);
    }

    @Override
    public void drawLines(Pen pen, PointF[] points) {
        // Points are truncated to int; fewer than two points make strokeLines throw before any
        // record is written.
        strokeLines(new PenState(pen), toPoints(points));
    }

    @Override
    public void drawPath(Pen pen, GraphicsPath path) {
        // The pen is wrapped in a PenState record before the path is stroked.
        strokePath(new PenState(pen), path);
    }

    @Override
    public void drawPie(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void drawPie(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Keeps the float values so arcPoints can work out the end points before anything is
        // truncated.
        strokePie(new PenState(pen), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void drawRectangle(Pen pen, float x, float y, float width, float height) {
        drawRectangle(pen, (int) x, (int) y, (int) width, (int) height);
    }

    public void drawRectangle(Pen pen, int x, int y, int width, int height) {
        // A single rectangle is passed as a one-element array, so it is bracketed by one save and
        // restore pair.
        strokeRects(new PenState(pen), new Rectangle[] { new Rectangle(x, y, width, height) });
    }

    @Override
    public void drawRectangles(Pen pen, RectangleF[] rects) {
        // Each rectangle is truncated to int; all of them share one pen selection and one save and
        // restore pair.
        strokeRects(new PenState(pen), toRectangles(rects));
    }

    @Override
    public void drawString(String s, PortableFont font, BrushBase brush, RectangleF layoutRectangle) {
        // A null format means no SetTextFormatRecord is written.
        drawString(s, font, brush, layoutRectangle, null);
    }

    @Override
    public void drawString(String text, PortableFont font, BrushBase brush, PointF point) {
        drawTextAt(text, font, brush, point, null);
    }

    /**
     * The font record is written before the SaveRecord, while the text colour and format come
     * after it and so sit inside the save and restore pair around the text.
     */
    public void drawTextAt(String text, PortableFont font, BrushBase brush, PointF point, StringFormat format) {
        FontHandle fontHandle = new FontHandle(font.getFont());
        FontRecord fontRecord = new FontRecord(fontHandle);
        device.addRecord(fontRecord);
        saveState();
        // The text colour comes from colorOf, which uses the solid colour, the pattern foreground,
        // or the default colour for any other brush.
        device.addRecord(new SetTextColorRecord(ArgbColor.toColor(colorOf(brush))));
        if (format != null) {
            device.addRecord(new SetTextFormatRecord(format));
        }
    
        // The text is encoded as UTF-16LE and anchored at the point, truncated to int.
        device.addRecord(new TextOutRecord(new TextData(text, Charset.forName("UTF-16LE"),  new Point((int) point.getX(), (int) point.getY()))));
        restoreState();
    }

    @Override
    public void drawString(String text, PortableFont font, BrushBase brush, RectangleF layoutRectangle, StringFormat format) {
        // Records text in the same way as drawTextAt, but anchored to a layout rectangle instead
        // of a point.
        FontHandle fontHandle = new FontHandle(font.getFont());
        FontRecord fontRecord = new FontRecord(fontHandle);
        device.addRecord(fontRecord);
        saveState();
        device.addRecord(new SetTextColorRecord(ArgbColor.toColor(colorOf(brush))));
        if (format != null) {
            device.addRecord(new SetTextFormatRecord(format));
        }

        // The layout rectangle is truncated to int on every side before being stored with the
        // text.
        device.addRecord(new TextOutRecord(new TextData(text, Charset.forName("UTF-16LE"), new Rectangle((int) layoutRectangle.getX(), (int) layoutRectangle.getY(), (int) layoutRectangle.getWidth(), (int) layoutRectangle.getHeight()))));

        restoreState();
    }

    @Override
    public void setClip(ClipRegion clip) {

    }

    @Override
    public ClipRegion getClip() {
        // Always returns null, because no ClipRegion object is kept.
        return null;
    }

    @Override
    public ClipRegion createClip(RectangleF layoutRectangle, RectangleF clipRect, int clipCombined) {
        // Always returns null; no clip object is built.
        return null;
    }

    @Override
    public ClipState saveClipState() {
        // Always returns null, so restoreClipState gets nothing to restore.
        return null;
    }

    @Override
    public void restoreClipState(ClipState savedState) {

    }

    @Override
    public void fillClosedCurve(BrushBase brush, PointF[] points, int fillmode, float tension) {
        // The closed curve is built into a path with the given fill mode and filled through
        // fillPath.
        GraphicsPath path = new GraphicsPath(fillmode);
        path.addClosedCurve(points, tension);
        fillPath(brush, path);
    }

    @Override
    public void fillEllipse(BrushBase brush, RectangleF rect) {
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void fillEllipse(BrushBase brush, float x, float y, float width, float height) {
        // Coordinates are truncated to int before the state-based fill.
        fillEllipse(brush, (int) x, (int) y, (int)width, (int)height);
    }

    public void fillEllipse(BrushBase brush, int x, int y, int width, int height) {
        // Converts the brush into a BrushState record, which the fill writes before the shape.
        fillEllipseState(BrushState.fromBrush(brush), x, y, width, height);
    }

    @Override
    public void fillPath(BrushBase brush, GraphicsPath path) {
        // Resolves to the private BrushState overload, which strokes the path with the brush
        // selected.
        fillPath(BrushState.fromBrush(brush), path);
    }

    @Override
    public void fillPie(BrushBase brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Resolves to the private BrushState overload, which writes the pie with the brush
        // selected.
        fillPie(BrushState.fromBrush(brush), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void fillPolygon(BrushBase brush, PointF[] points) {
        // Points are truncated to int and written as one polygon with the brush selected.
        fillPoints(BrushState.fromBrush(brush), toPoints(points));
    }

    @Override
    public void fillRectangle(BrushBase brush, RectangleF rect) {
        // Goes through the float overload, which truncates the values to int.
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(BrushBase brush, IntRect rect) {
        // Passes the integer values through the int overload, with no conversion.
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(BrushBase brush, int x, int y, int width, int height) {
        // Every rectangle fill ends here, as a one-element array.
        fillRects(BrushState.fromBrush(brush), new Rectangle[] { new Rectangle(x, y, width, height) });
    }

    @Override
    public void fillRectangle(BrushBase brush, float x, float y, float width, float height) {
        // Values are truncated toward zero, so 2.9 becomes 2.
        fillRectangle(brush, (int)x, (int)y, (int)width, (int)height);
    }

    @Override
    public void fillRectangles(BrushBase brush, RectangleF[] rects) {
        // All rectangles share one brush selection and one save and restore pair.
        fillRects(BrushState.fromBrush(brush), toRectangles(rects));
    }

    @Override
    public void fillRegion(BrushBase brush, Region region) {
        // ignore
    }

    @Override
    public void multiplyTransform(Matrix matrix) {
        // Only translation and scaling can be written as records; any general matrix is rejected.
        throw new ImageException("Operation is not supported by WMF");
    }

    @Override
    public void multiplyTransform(Matrix matrix, int order) {
        // Rejected whatever the order, just like the overload without one.
        throw new ImageException("Operation is not supported by WMF");
    }

    @Override
    public void resetClip() {
        // Starts a new list holding only the full-device rectangle instead of changing the old
        // one.
        clipRects = new PointList<IntRect>();
        clipRects.add(new IntRect(0, 0, device.getWidth(), device.getHeight()));
        // Writes the reset clip as a one-rectangle region.
        ClipRecord intClipRecord = new ClipRecord(new RectRegion(toRectangles(clipRects.toArray(new IntRect[0]))));
        device.addRecord(intClipRecord);
        // Same depth capture as in combineClip: with saveDepth 3, the SaveRecord and the
        // RestoreDcRecord both carry 3, and saveDepth ends at 4.
        restoreLevel = saveDepth;
        saveState();
        device.addRecord(new RestoreDcRecord(restoreLevel));
    }

    @Override
    public void resetTransform() {
        // The translation is divided by the scale because AffineTransform.translate works in the
        // current scaled space: with scale 2 and translation 10, offsetX is -5, and translating by
        // -5 at scale 2 brings the translation to 0.
        int offsetX = (int)(-transform.getTranslateX() / transform.getScaleX());
        int offsetY = (int)(-transform.getTranslateY() / transform.getScaleY());
        device.addRecord(new OffsetRecord(offsetX, offsetY));
        transform.translate(offsetX, offsetY);
        // Scaling by the reciprocal brings the scale back to 1, so 2 becomes 2 * 0.5. The record
        // and the mirrored transform get the same factors, because the first reading of getScaleX
        // happens before any change.
        device.addRecord(new ScaleRecord(1 / (float) transform.getScaleX(), 1 / (float) transform.getScaleY()));
        transform.scale(1 / (float) transform.getScaleX(), 1 / (float) transform.getScaleY());
    }

    @Override
    public void rotateTransform(float angle, int order) { 
        throw new ImageException("Operation is not supported by WMF");
    }

    @Override
    public void scaleTransform(float scaleX, float scaleY, int order) {
        // Order 1 is rejected; any other value writes the scale and concatenates it onto the
        // mirrored transform.
        if (order == 1) {
            throw new NotSupportedException();
        }
        device.addRecord(new ScaleRecord(scaleX, scaleY));
        transform.scale(scaleX, scaleY);
    }

    public void combineClip(IntRect rect, int combineMode) {
        switch (combineMode) {
            case 0: // Replace
                // Replace: the list becomes just the given rectangle.
                clipRects.clear();
                clipRects.addItem(rect);
                break;
            case 1: // Intersect
                // Intersect: each stored rectangle is passed to intersectWith and that same object
                // is collected, so empty results stay in the list.
                PointList<IntRect> intersection = new PointList<IntRect>();
                Iterator<IntRect> it = clipRects.getEnumerator();
                while (it.hasNext()) {
                    IntRect intRect = it.next();
                    intRect.intersectWith(rect);
                    intersection.addItem(intRect);
                }                
                clipRects = intersection;
                break;
            case 2: // UnionClip
                // Union: the rectangle is appended without merging, so overlapping entries can
                // build up.
                clipRects.addItem(rect);
                break;
            case 3: // XorClip
                // Xor is the current clip minus rect, plus rect minus the current clip. For a clip
                // of (0,0,10,10) and a rect of (5,0,10,10), this gives (0,0,5,10) and (10,0,5,10).
                PointList<IntRect> intClips = subtractRect(rect, clipRects);

                PointList<IntRect> maskClips = new PointList<IntRect>();
                maskClips.addItem(rect);
                it = clipRects.getEnumerator();
                while (it.hasNext()) {
                    maskClips = subtractRect(it.next(), maskClips);
                }

                clipRects = intClips;
                clipRects.addRange(maskClips);
                break;
            case 4: // Exclude
                // Exclude: rect is cut out of every current clip rectangle.
                clipRects = subtractRect(rect, clipRects);
                break;
            case 5: // Complement
                // Complement: what is left of rect after each current clip rectangle is cut out of
                // it in turn.
                maskClips = new PointList<IntRect>();
                maskClips.addItem(rect);
                it = clipRects.getEnumerator();
                while (it.hasNext()) {
                    maskClips = subtractRect(it.next(), maskClips);
                }
                clipRects = maskClips;
                break;
            default:
                // Unknown modes throw before any record is written or the list is changed.
                throw new ArgumentOutOfRangeException("combineMode");
        }

            // Every accepted mode writes the whole rectangle list as a single region record.
            ClipRecord clipRecord = new ClipRecord(new RectRegion(toRectangles(clipRects.toArray(new IntRect[0]))));
            device.addRecord(clipRecord);

            // restoreLevel holds the depth before saveState raises it, so the RestoreDcRecord
            // matches the SaveRecord just written.
            restoreLevel = saveDepth;
            saveState();
            device.addRecord(new RestoreDcRecord(restoreLevel));
        }

    @Override
    public void setClip(RectangleF rect, int combineMode) {
        // The float rectangle is truncated to int on all sides before combining.
        combineClip(new IntRect((int)rect.getX(), (int)rect.getY(), (int)rect.getWidth(), (int)rect.getHeight()), combineMode);
    }

    @Override
    public void setClip(Region region, int combineMode) {
        // Only rectangle clipping is kept, so Region objects are rejected.
        throw new ImageException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setClip(GraphicsPath path, int combineMode) {
        // Paths are rejected because the clip is kept only as rectangles.
        throw new ImageException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void translateTransform(float dx, float dy) {
        // Order 0 takes the path that writes a record.
        translateTransform(dx, dy, 0);
    }

    @Override
    public void translateTransform(float dx, float dy, int order) {
        if (order == 1) {
            throw new NotSupportedException();
        }
        // The offset is truncated to int for both the record and the mirrored transform, so they
        // agree: 2.7 becomes 2 in both.
        device.addRecord(new OffsetRecord((int)dx, (int)dy));
        transform.translate((int)dx, (int)dy);

    }

    @Override
    public Region getClipRegion() {
        // Builds a new Region as the union of every clip rectangle; an empty list gives a new,
        // empty Region.
        Region region = new Region();

        Iterator<IntRect> it = clipRects.getEnumerator();
        while (it.hasNext()) {
            region.union(it.next());
        }
        return region;
    }

    @Override
    public int getCompositingMode() {
        return compositingMode;
    }

    @Override
    public void setCompositingMode(int compositingMode) {
        // Only 0 and 1 are accepted; anything else throws before the field changes.
        if (compositingMode < 0 || compositingMode > 1) {
            throw new ArgumentException("invalid compositing mode");
        }

        this.compositingMode = compositingMode;

        // Mode 1 is written as ROP2 code 13 and mode 0 as code 15, in one SetRop2Record per call.
        int ropCode = 0;
        if (this.compositingMode == 1)
        {
            ropCode = 13;
        }
        else
        {
            ropCode = 15;
        }
        device.addRecord(new SetRop2Record((short)ropCode));
    }

    @Override
    public int getCompositingQuality() {
        // Quality is not tracked; the getter always returns 0 and the setter ignores its argument.
        return 0;
    }

    @Override
    public void setCompositingQuality(int compositingQuality) {

    }

    @Override
    public float getDpiX() {
        // Resolution comes straight from the device.
        return device.getDpiX();
    }

    @Override
    public float getDpiY() {
        return device.getDpiY();
    }

    @Override
    public int getInterpolationMode() {
        // Interpolation cannot be written as a record, so both the getter and the setter throw.
        throw new ImageException("Operation is not supported by WMF.");
    }

    @Override
    public void setInterpolationMode(int interpolationMode) {
        throw new ImageException("Operation is not supported by WMF.");
    }

    @Override
    public float getPageScale() {
        // Page scale is not tracked: the getter always returns 0 and the setter does nothing.
        return 0;
    }

    @Override
    public void setPageScale(float pageScale) {

    }

    @Override
    public int getPageUnit() {
        return pageUnit;
    }

    @Override
    public void setPageUnit(int pageUnit) {
        // Only 0 is rejected; any other value is stored without further checks.
        if (pageUnit == 0) {
            throw new ArgumentException("Bad argument", "value");
        }
        this.pageUnit = pageUnit;
    }

    @Override
    public int getPixelOffsetMode() {
        // Pixel offset mode is unsupported in both directions.
        throw new ImageException("Operation is not supported by WMF.");
    }

    @Override
    public void setPixelOffsetMode(int pixelOffsetMode) {
        throw new ImageException("Operation is not supported by WMF.");
    }

    @Override
    public PointI getRenderingOrigin() {
        // Rendering origin is unsupported in both directions.
        throw new ImageException("Operation is not supported by WMF.");
    }

    @Override
    public void setRenderingOrigin(PointI renderingOrigin) {
        throw new ImageException("Operation is not supported by WMF.");
    }

    @Override
    public int getSmoothingMode() {
        // Smoothing mode is unsupported in both directions.
        throw new ImageException("Operation is not supported by WMF.");
    }

    @Override
    public void setSmoothingMode(int smoothingMode) {
        throw new ImageException("Operation is not supported by WMF.");
    }

    @Override
    public int getTextRenderingHint() {
        // The text rendering hint is unsupported in both directions.
        throw new ImageException("Operation is not supported by WMF.");
    }

    @Override
    public void setTextRenderingHint(int textRenderingHint) {
        throw new ImageException("Operation is not supported by WMF.");
    }

    @Override
    public int getTextContrast() {
        // Text contrast is not tracked; the setter ignores its argument.
        return 0;
    }
    
    @Override
    public void setTextContrast(int textContrast) {
    
    }
    
    /// <summary>
    /// Gets the matrix transform.
    /// </summary>
    @Override
    public Matrix getTransform() {
        // Reflects only the translations and scales written so far.
        return Matrix.fromAffineTransform(transform);
    }
    
    @Override
    public void setTransform(Matrix value) {
        // Setting a whole matrix is rejected, because only offset and scale records exist.
        throw new ImageException("Operation is not supported by WMF.");
    }
    
    @Override
    public Graphics2D getNativeGraphics() {
        // No Java2D context backs this canvas.
        return null;
    }

    @Override
    public Shape getClipShape() {
        // The clip is only available as rectangles, through getClipRegion.
        throw new NotSupportedException();
    }

    /**
     * Writes the pen first, then the arc record inside one save and restore pair, leaving
     * saveDepth where it started.
     */
    private void strokeArc(PenState pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        device.addRecord(pen);

        saveState();

        Rectangle rect = new Rectangle(x, y, width, height);
        // The end points come from arcPoints using the integer-truncated values.
        Point[] startAndEnd = arcPoints(x, y, width, height, startAngle, sweepAngle);
        ArcRecord arcRecord = new ArcRecord(rect, startAndEnd[0], startAndEnd[1]);
        device.addRecord(arcRecord);
        restoreState();
    }

    /**
     * Pen record, SaveRecord, EllipseRecord, RestoreRecord, in that order.
     */
    private void strokeEllipse(PenState pen, int x, int y, int width, int height) {
        device.addRecord(pen);

        saveState();
        EllipseRecord ellipse = new EllipseRecord(new Rectangle(x, y, width, height));
        device.addRecord(ellipse);
        restoreState();
    }

    /**
     * The brush record is written first, so the shape record that strokeEllipse writes with the
     * brush's outline pen comes while that brush is selected. Each call leaves saveDepth one
     * higher, because selectBackgroundBrush ends with an extra save.
     */
    private void fillEllipseState(BrushState brush, int x, int y, int width, int height) {
        device.addRecord(brush);

        saveState();

        // setBkColor writes nothing if the brush has no background colour.
        setBkColor(brush.getBackgroundColor());
        strokeEllipse(brush.getOutlinePen(), x, y, width, height);

        // This resets backgroundColor to white, so the brush chosen by selectBackgroundBrush below
        // is white.
        setTransparentBk();
        restoreState();
        selectBackgroundBrush();
    }

    private void strokePath(PenState pen, GraphicsPath path) {
        // Works on a deep clone, so flattening does not change the caller's path.
        GraphicsPath boundsPath = (GraphicsPath) path.deepClone();
        // Records are written only when flatten with the arguments null and 25 returns true;
        // otherwise the call writes nothing, not even the pen.
        if (boundsPath.getPathData().flatten(null, 25)) {
            device.addRecord(pen);
            saveState();
            PointF[] pointFPts = boundsPath.getPathPoints();
            Point[] pts = new Point[pointFPts.length];
            for (int i = 0; i < pointFPts.length; i++) {
                // Flattened points are truncated to int and all written as one polygon, so open
                // curves are recorded as polygons too.
                pts[i] = new Point((int) pointFPts[i].getX(), (int) pointFPts[i].getY());
            }
            PolygonRecord polygon = new PolygonRecord(pts);
            device.addRecord(polygon);
            restoreState();
        }
    }

    private void fillPath(BrushState brush, GraphicsPath path) {
        GraphicsPath boundsPath = (GraphicsPath) path.deepClone();
        boundsPath.flatten();
        // The brush is selected before the outline pass, as in the other fill helpers.
        device.addRecord(brush);

        saveState();
        setBkColor(brush.getBackgroundColor());
        // The original path is passed, and strokePath makes its own clone and flattens that.
        strokePath(brush.getOutlinePen(), path);

        setTransparentBk();
        restoreState();
        selectBackgroundBrush();
    }

    /**
     * Same record pattern as strokeArc, but writes a PieRecord.
     */
    private void strokePie(PenState pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        device.addRecord(pen);

        saveState();

        Rectangle rect = new Rectangle((int) x, (int) y, (int) width, (int) height);
        // The end points are worked out from the float values, while the bounding rectangle is
        // truncated.
        Point[] startAndEnd = arcPoints(x, y, width, height, startAngle, sweepAngle);
        PieRecord pie = new PieRecord(rect, startAndEnd[0], startAndEnd[1]);
        device.addRecord(pie);
        restoreState();
    }

    private void fillPie(BrushState brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        device.addRecord(brush);

        saveState();
        setBkColor(brush.getBackgroundColor());
        // The pie is written with the brush's outline pen while the brush is selected.
        strokePie(brush.getOutlinePen(), x, y, width, height, startAngle, sweepAngle);

        setTransparentBk();
        restoreState();
        selectBackgroundBrush();
    }

    /**
     * Points are written as one polygon record, between a pen selection and one save and restore
     * pair.
     */
    private void strokePoints(PenState pen, Point[] points) {
        device.addRecord(pen);

        saveState();

        PolygonRecord polygon = new PolygonRecord(points);
        device.addRecord(polygon);
        restoreState();
    }

    /**
     * Same brush, background, outline and reset sequence as the other fill helpers, for a polygon.
     */
    private void fillPoints(BrushState brush, Point[] points) {
        device.addRecord(brush);

        saveState();
        setBkColor(brush.getBackgroundColor());
        strokePoints(brush.getOutlinePen(), points);
        setTransparentBk();
        restoreState();
        selectBackgroundBrush();
    }

    private void strokeLines(PenState pen, Point[] points) {
        // Checked before any record is written, so a short array leaves the device untouched.
        if (points.length < 2) {
            throw new ArgumentException("Need more points");
        }

        device.addRecord(pen);
        saveState();
        // One MoveTo, then one LineTo per later point: three points give one MoveTo and two LineTo
        // records.
        MoveToRecord move = new MoveToRecord(points[0].x, points[0].y);
        device.addRecord(move);
        for (int i = 1; i < points.length; i++) {
            LineToRecord line = new LineToRecord(points[i].x, points[i].y);
            device.addRecord(line);
        }
        restoreState();
    }

    /**
     * One RectangleRecord per rectangle within a single save and restore pair; an empty array
     * still writes the pen, the save and the restore.
     */
    private void strokeRects(PenState pen, Rectangle[] rects) {
        device.addRecord(pen);
        saveState();
        RectangleRecord rect;
        for (int i = 0; i < rects.length; i++) {
            rect = new RectangleRecord(rects[i]);
            device.addRecord(rect);

        }
        restoreState();
    }

    /**
     * The brush is selected before the outline rectangles, then the background brush is selected
     * and saved.
     */
    private void fillRects(BrushState brush, Rectangle[] rects) {
        device.addRecord(brush);

        saveState();
        setBkColor(brush.getBackgroundColor());
        strokeRects(brush.getOutlinePen(), rects);
        setTransparentBk();
        restoreState();
        selectBackgroundBrush();
    }
    
    private Rectangle[] toRectangles(IntRect[] srcRects) {
        Rectangle[] rects = new Rectangle[srcRects.length];
        for (int i = 0; i < srcRects.length; i++) {
            // Uses IntRect.toRectangle for each entry; the output keeps the input order and
            // length.
            rects[i] = IntRect.toRectangle(srcRects[i]);
        }
        return rects;
    }
    
    private Rectangle[] toRectangles(RectangleF[] srcRects) {
        Rectangle[] rects = new Rectangle[srcRects.length];
        for (int i = 0; i < srcRects.length; i++) {
            // Each float rectangle is truncated to int on every side.
            rects[i] = new Rectangle((int) srcRects[i].getX(), (int) srcRects[i].getY(),
                    (int) srcRects[i].getWidth(), (int) srcRects[i].getHeight());
        }
        return rects;
    }

    private Point[] arcPoints(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // The centre is the middle of the bounding box; the angles are in degrees and turned into
        // radians below.
        float midx = x + width / (float) 2;
        double midy = y + height / (float) 2;
        double rx;
        double ry;
        float angle1;
        float angle2;
        // With a positive sweep the first point is at the sweep's end and the second at its start;
        // a negative sweep keeps the start first.
        if (sweepAngle < 0) {
            angle1 = startAngle;
            angle2 = startAngle + sweepAngle;
        } else {
            angle1 = startAngle + sweepAngle;
            angle2 = startAngle;
        }
        // Both radii are the smaller half-side, so the points lie on a circle even for a
        // non-square box.
        rx = Math.min(width / (float) 2, height / (float) 2);
        ry = rx;
        // For box (0,0,100,50), start 0 and sweep 90: the centre is (50,25) and the radius 25, so
        // the first point is (50,50) and the second (75,25). The casts truncate toward zero.
        Point ptStart = new Point((int) (midx + rx * Math.cos(angle1 * Math.PI / (float) 180)), (int) (midy + ry * Math.sin(angle1 * Math.PI / (float) 180)));
        Point ptEnd = new Point((int) (midx + rx * Math.cos(angle2 * Math.PI / (float) 180)), (int) (midy + ry * Math.sin(angle2 * Math.PI / (float) 180)));
        Point[] startAndEnd = new Point[2];
        startAndEnd[0] = ptStart;
        startAndEnd[1] = ptEnd;
        return startAndEnd;
    }

    private Point[] toPoints(PointF[] pointFPoints) {
        // Each coordinate is truncated toward zero, so -0.5 becomes 0 and 1.9 becomes 1.
        Point[] points = new Point[pointFPoints.length];
        for (int i = 0; i < pointFPoints.length; i++) {
            points[i] = new Point((int) pointFPoints[i].getX(), (int) pointFPoints[i].getY());
        }

        return points;
    }

    private void saveState() {
        // The post-increment writes the depth before raising it, so the first save on a new canvas
        // writes 0.
        SaveRecord record = new SaveRecord(saveDepth++);
        device.addRecord(record);

    }

    private void restoreState() {
        // Lowered before writing, so a restore carries the same number as the save it pairs with.
        saveDepth--;
        RestoreRecord record = new RestoreRecord(saveDepth);
        device.addRecord(record);
    }

    private void setBkColor(Color color)
    {
        // A null colour writes nothing and leaves backgroundColor as it was.
        if (color != null) {
            // Background mode 2 is written before the colour record.
            device.addRecord(new SetBkModeRecord((short) 2));
            device.addRecord(new SetBkColorRecord(color));
            backgroundColor = color;
        }
    }

    private void setTransparentBk() {
        // Writes background mode 1 and resets the stored colour to white.
        device.addRecord(new SetBkModeRecord((short) 1));
        backgroundColor = Color.WHITE;
    }

    // selects a brush of the last background color and saves the state
    private void selectBackgroundBrush()
    {
        // Called after setTransparentBk in every fill helper, so the brush selected here is always
        // white.
        device.addRecord(new BrushState(new BrushHandle(backgroundColor)));
        saveState();
    }
    
    private ArgbColor colorOf(BrushBase brush)
    {
        // Brushes that are neither SolidBrush nor PatternPaint fall back to the default colour.
        ArgbColor color = ArgbColor.getDefaultColor();
    
        if (brush instanceof SolidBrush)
        {
            color = ((SolidBrush)brush).getColor();
        }
        else if (brush instanceof PatternPaint)
        {
            color = ((PatternPaint)brush).getForeground();
        }
    
        return color;
    }

    /**
     * Every rectangle in region that meets rect is split into the up-to-eight pieces around their
     * intersection. For (0,0,10,10) minus (5,5,10,10), the pieces kept are (0,0,5,5), (5,0,5,5)
     * and (0,5,5,5).
     */
    private PointList<IntRect> subtractRect(IntRect rect, PointList<IntRect> region) {
        PointList<IntRect> intersection = new PointList<IntRect>();
        Iterator<IntRect> it = region.getEnumerator();
        while (it.hasNext()) {
            IntRect intRect = it.next();
            // The intersection is worked on a copy, so the rectangles in region stay unchanged.
            IntRect intSect = intRect.copy();
            intSect.intersectWith(rect);
            if (!intSect.isEmpty()) {
                IntRect[] minus = new IntRect[8]; // max 8 by 1 rectangle
                int i = 0;
                minus[i++] = new IntRect(intRect.getLeft(), intRect.getTop(),
                        intSect.getLeft() - intRect.getLeft(),
                        intSect.getTop() - intRect.getTop());
                minus[i++] = new IntRect(intSect.getLeft(), intRect.getTop(),
                        intSect.getWidth(),
                        intSect.getTop() - intRect.getTop());
                minus[i++] = new IntRect(intSect.getRight(), intRect.getTop(),
                        intRect.getRight() - intSect.getRight(),
                        intSect.getTop() - intRect.getTop());
                minus[i++] = new IntRect(intRect.getLeft(), intSect.getTop(),
                        intSect.getLeft() - intRect.getLeft(),
                        intSect.getHeight());
                minus[i++] = new IntRect(intSect.getRight(), intSect.getTop(),
                        intRect.getRight() - intSect.getRight(),
                        intSect.getHeight());
                minus[i++] = new IntRect(intRect.getLeft(), intSect.getBottom(),
                        intSect.getLeft() - intRect.getLeft(),
                        intRect.getBottom() - intSect.getBottom());
                minus[i++] = new IntRect(intSect.getLeft(), intSect.getBottom(),
                        intSect.getWidth(),
                        intRect.getBottom() - intSect.getBottom());
                minus[i++] = new IntRect(intSect.getRight(), intSect.getBottom(),
                        intRect.getRight() - intSect.getRight(),
                        intRect.getBottom() - intSect.getBottom());
                // Only pieces with positive width and height are kept; the empty ones, such as
                // those on the far side of an intersection touching an edge, are dropped.
                for (i = 0; i < minus.length; i++) {
                    if (minus[i].getWidth() > 0 && minus[i].getHeight() > 0) {
                        addNonOverlapping(intersection, minus[i]);
                    }
                }
            } else {
                // A rectangle that does not meet rect is kept whole.
                addNonOverlapping(intersection, intRect);
            }
        }
        return intersection;
    }

    /**
     * A rectangle is skipped only if some existing entry fully contains it; partly overlapping
     * rectangles are still added.
     */
    private static void addNonOverlapping(PointList<IntRect> region, IntRect rect) {
        boolean overlaps = false;
        Iterator<IntRect> it = region.getEnumerator();
        while (it.hasNext()) {
            IntRect intRect = it.next();
            if (intRect.containsRect(rect)) {
                overlaps = true;
                break;
            }
        }

        if (!overlaps) {
            region.addItem(rect);
        }
    }

}
