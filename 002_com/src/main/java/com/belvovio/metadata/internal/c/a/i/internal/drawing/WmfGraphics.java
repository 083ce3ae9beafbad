/*
 * Records a Canvas's drawing calls as a sequence of metafile records on a RenderDevice instead of
 * painting pixels. Public overloads truncate or round their float, point and rectangle arguments
 * to int coordinates and funnel into a few private helpers. Most helpers add a pen or brush record
 * and then bracket the shape record between a numbered save record from saveState and a matching
 * restore record from restoreState. Fill helpers also wrap the draw in background-mode and colour
 * records and end by recording a brush through restoreColor. The clip is kept as a list of
 * rectangles that combineClip and resetClip rewrite and then record as a region, and the transform
 * field mirrors the recorded offset and scale records so that resetTransform can undo them.
 */
package com.belvovio.metadata.internal.c.a.i.internal.drawing;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.formats.image.metafile.internal.records.ChartLayoutRecord;
import com.belvovio.metadata.internal.c.a.i.internal.drawrecords.DibBitmapRecord;
import com.belvovio.metadata.internal.c.a.i.internal.drawrecords.DibStretchBlitRecord;
import com.belvovio.metadata.internal.c.a.i.internal.drawrecords.FillRegionRecord;
import com.belvovio.metadata.internal.c.a.i.internal.drawrecords.FloodFillRecord;
import com.belvovio.metadata.internal.c.a.i.internal.drawrecords.LineToRecord;
import com.belvovio.metadata.internal.c.a.i.internal.drawrecords.PieRecord;
import com.belvovio.metadata.internal.c.a.i.internal.drawrecords.PolyPolygonRecord;
import com.belvovio.metadata.internal.c.a.i.internal.drawrecords.RectangleRecord;
import com.belvovio.metadata.internal.c.a.i.internal.drawrecords.RoundRectRecord;
import com.belvovio.metadata.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.ColorSource;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.GraphicsState;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.StateHolder;
import com.belvovio.metadata.internal.c.a.i.internal.objectrecords.CreateFontIndirectRecord;
import com.belvovio.metadata.internal.c.a.i.internal.objectrecords.CreatePatternRecord;
import com.belvovio.metadata.internal.c.a.i.internal.objectrecords.CreatePenRecord;
import com.belvovio.metadata.internal.c.a.i.internal.objectrecords.CreateRegionRecord;
import com.belvovio.metadata.internal.c.a.i.internal.objectrecords.DibRecord;
import com.belvovio.metadata.internal.c.a.i.internal.objectrecords.WindowRecord;
import com.belvovio.metadata.internal.c.a.i.internal.rendering.RenderDevice;
import com.belvovio.metadata.internal.c.a.i.internal.rendering.RenderOptions;
import com.belvovio.metadata.internal.c.a.i.internal.staterecords.OffsetWindowOrgRecord;
import com.belvovio.metadata.internal.c.a.i.internal.staterecords.ScaleViewportExtRecord;
import com.belvovio.metadata.internal.c.a.i.internal.staterecords.SetBkColorRecord;
import com.belvovio.metadata.internal.c.a.i.internal.staterecords.SetBkModeRecord;
import com.belvovio.metadata.internal.c.a.i.internal.staterecords.SetMapModeExtRecord;
import com.belvovio.metadata.internal.c.a.i.internal.staterecords.SetPolyFillModeRecord;
import com.belvovio.metadata.internal.c.a.i.internal.staterecords.SetTextColorRecord;
import com.belvovio.metadata.internal.c.a.i.internal.staterecords.SetTextJustificationRecord;
import com.belvovio.metadata.internal.c.a.i.internal.staterecords.TextRecord;
import com.belvovio.metadata.internal.c.a.i.internal.units.UnitConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfdata.TextBlock;
import com.belvovio.metadata.internal.c.a.i.internal.wmfdata.VarDataBlock;
import com.belvovio.metadata.internal.c.a.i.internal.wmfobjects.BrushSpec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.metafile.FontSpec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.metafile.WmfRegion;
import com.belvovio.metadata.internal.c.a.i.system.collections.Generic.ObjectList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.Iterator;

class WmfGraphics extends Canvas {
    /**
     * Receives every record in call order; its width and height also size the initial clip and the
     * clear area, and its DPI answers getDpiX and getDpiY.
     */
    private final RenderDevice recorder;
    /**
     * Holds only 0 or 1, because setCompositingMode rejects anything else before storing it.
     */
    private int compositingMode = 0;
    /**
     * Mirrors the translations and scales already recorded, so resetTransform can compute the
     * offset and scale that bring it back to identity; rotation and shear are never added here
     * because the calls that would add them throw.
     */
    private final AffineTransform transform = new AffineTransform();
    /**
     * Page unit that drawImage compares against the source unit to decide whether the source
     * rectangle must be converted; starts at 2, and setPageUnit rejects 0.
     */
    private int resolution = 2;
    /**
     * Current clip as a list of rectangles whose union is the clip area; after a union (mode 2)
     * they may overlap, and after an intersect (mode 1) some may be empty.
     */
    private ObjectList<Rectangle2> clipRegions = new ObjectList<>();
    /**
     * Next number saveState will record; restoreState decrements before recording, so a save and
     * its matching restore carry the same number.
     */
    private int saveDepth = 0;
    /**
     * Save number used by the most recent clip change; stays -1 until the first resetClip or
     * combineClip.
     */
    private int saveLevel = -1;
    /**
     * Background colour last set by setColor; resetColor puts it back to white and restoreColor
     * records it as a brush.
     */
    private Color fillColor = Color.WHITE;

    public WmfGraphics(RenderDevice recorder) {
        this.recorder = recorder;
        // The clip starts as the whole device surface, so the first combineClip intersects or
        // excludes against the full page.
        clipRegions.add(new Rectangle2(0, 0, recorder.getWidth(), recorder.getHeight()));
    }

    @Override
    public void dispose() {
        recorder.close();
    }

    @Override
    public void clear(ArgbColor color) {
        // Fills from one unit above and left of the origin; with size width+1 and height+1 the
        // rectangle ends at the device width and height.
        fillRect(new ImageBrush(color), -1, -1, recorder.getWidth() + 1, recorder.getHeight() + 1);
    }

    @Override
    public void drawArc(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // The int casts select the private int drawPie, which records a DibBitmapRecord; the
        // public float drawPie reaches the float helper, which records a DibStretchBlitRecord, so
        // these casts are what keep arcs and pies apart.
        drawPie(new CreatePenRecord(pen), (int) x, (int) y, (int) width, (int) height, (int) startAngle, (int) sweepAngle);
    }

    @Override
    public void drawBezier(Pen pen, PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4) {
        // Builds a throwaway path so the curve goes through the same flatten-to-polyline route
        // that drawPath uses.
        FillStyle fill = new FillStyle();
        fill.addBezier(p1, p2, p3, p4);
        drawPath(pen, fill);
    }

    @Override
    public void drawBeziers(Pen pen, PointF2[] points) {
        FillStyle fill = new FillStyle();
        fill.addBeziers(points);
        drawPath(pen, fill);
    }

    @Override
    public void drawClosedCurve(Pen pen, PointF2[] points, float tension, int fillMode) {
        FillStyle fill = new FillStyle(fillMode);
        fill.addClosedCurve(points, tension);
        drawPath(pen, fill);
    }

    @Override
    public void drawCurve(Pen pen, PointI[] points) {
        // Uses a default tension of 0.5 and continues through the PointI overload below.
        this.drawCurve(pen, points, 0.5F);
    }

    @Override
    public void drawCurve(Pen pen, PointF2[] points, float tension) {
        // The null check has to come before points.length, which would otherwise throw
        // NullPointerException.
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        // Draws the whole array: offset 0 and one segment fewer than there are points, so 5 points
        // give 4 segments.
        this.drawCurve(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurve(Pen pen, PointI[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        this.drawCurve(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurve(Pen pen, PointI[] points, int offset, int numberOfSegments, float tension) {
        FillStyle fill = new FillStyle();
        fill.addCurve(points, offset, numberOfSegments, tension);
        this.drawPath(pen, fill);
    }

    @Override
    public void drawCurve(Pen pen, PointF2[] points, int offset, int numberOfSegments, float tension) {
        FillStyle fill = new FillStyle();
        fill.addCurve(points, offset, numberOfSegments, tension);
        this.drawPath(pen, fill);
    }

    @Override
    public void drawRectangle(Pen pen, RectangleF rect) {
        this.drawRectangle(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawRectangle(Pen pen, int x, int y, int width, int height) {
        // Goes through the private drawRectangle, which records a FillRegionRecord, whereas
        // drawRect records one PieRecord per rectangle.
        this.drawRectangle(new CreatePenRecord(pen), x, y, width, height);
    }

    public void drawRectangle(Pen pen, float x, float y, float width, float height) {
        // Casts truncate toward zero, so 10.9 becomes 10 and -0.5 becomes 0.
        this.drawRectangle(pen, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawImage(BaseImage image, PointI point) {
        drawImage(image, point.getX(), point.getY());
    }

    @Override
    public void drawImage(BaseImage image, PointF2 point) {
        drawImage(image, point.getX(), point.getY());
    }

    @Override
    public void drawImage(BaseImage image, Rectangle2 rect) {
        drawImage(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImage(BaseImage image, int x, int y) {
        // Draws at natural size: the destination width and height equal the image's own.
        drawImage(image, x, y, image.getWidth(), image.getHeight());
    }

    @Override
    public void drawImage(BaseImage image, float x, float y) {
        drawImage(image, (int) x, (int) y);
    }

    @Override
    public void drawImage(BaseImage image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit) {
        drawImage(image, RectangleF.fromRectangle(destRect), RectangleF.fromRectangle(srcRect), srcUnit);
    }

    @Override
    public void drawImage(BaseImage image, RectangleF destRect, RectangleF srcRect, int srcUnit) {
        RectangleF source = srcRect;
        // The source rectangle is converted only when its unit differs from the page unit;
        // otherwise it is used as given.
        if (srcUnit != getPageUnit()) {
            source = UnitConverter.convert(srcUnit, getPageUnit(), srcRect);
        }
        // The source rectangle is rounded, while the destination further down is truncated; with x
        // 2.5 and the destination at 2.5, the source starts at 3 and the destination at 2.
        int x = Math.round(source.getX());
        int y = Math.round(source.getY());
        int width = Math.round(source.getWidth());
        int height = Math.round(source.getHeight());
        // Clamps the source to the image, e.g. an image 200 wide with x 150 and width 80 gives
        // width 50.
        if (x + width > image.getWidth()) {
            width = image.getWidth() - x;
        }
        if (y + height > image.getHeight()) {
            height = image.getHeight() - y;
        }
        // the source y is counted from the bottom of the image
        int flippedY = image.getHeight() - (y + height);
        // The cast requires the image source's native image to be a BufferedImage; any other type
        // throws ClassCastException here before anything is recorded.
        ChartLayoutRecord record = new ChartLayoutRecord(new VarDataBlock((BufferedImage) image.getImageSource()
                .getNativeImage(), true, null), new Rectangle(x, flippedY, width, height),
                new Rectangle((int) destRect.getX(), (int) destRect.getY(), (int) destRect.getWidth(), (int) destRect.getHeight()));
        recorder.addRecord(record);
    }

    @Override
    public void drawImage(BaseImage image, PointF2[] destPoints, RectangleF srcRect, int srcUnit) {
        // Both point-array forms throw before recording, so no parallelogram mapping exists.
        throw new NotSupportedException();
    }

    @Override
    public void drawImage(BaseImage image, PointF2[] destPoints, RectangleF srcRect, int srcUnit,
            RenderOptions options) {
        throw new NotSupportedException();
    }

    @Override
    public void drawImage(BaseImage image, int x, int y, int width, int height) {
        // Uses the whole image as source, with the current page unit as its unit, so the
        // conversion step in the RectangleF overload is skipped.
        drawImage(image, new Rectangle2(x, y, width, height), new Rectangle2(0, 0, image.getWidth(), image.getHeight()), getPageUnit());
    }

    @Override
    public void drawImage(BaseImage image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit,
            RenderOptions options) {
        throw new NotSupportedException();
    }

    @Override
    public void drawImage(BaseImage image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight,
            int srcUnit, RenderOptions options) {
        throw new NotSupportedException();
    }

    @Override
    public void drawImageUnscaled(BaseImage image, PointI point) {
        drawImageUnscaled(image, point.getX(), point.getY());
    }

    @Override
    public void drawImageUnscaled(BaseImage image, Rectangle2 rect) {
        drawImageUnscaled(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImageUnscaled(BaseImage image, int x, int y) {
        drawImageUnscaled(image, x, y, image.getWidth(), image.getHeight());
    }

    public void drawImageUnscaled(BaseImage image, int x, int y, int width, int height) {
        // The source is the whole image at y 0, and flipping would give the same value, since
        // height - (0 + height) is 0; the destination takes the given width and height.
        ChartLayoutRecord record = new ChartLayoutRecord(new VarDataBlock((BufferedImage) image.getImageSource()
                .getNativeImage(), true, null), new Rectangle(0, 0, image.getWidth(), image.getHeight()), new Rectangle(x, y, width, height));
        recorder.addRecord(record);
    }

    @Override
    public void drawImageUnscaledAndClipped(BaseImage image, Rectangle2 rect) {
        // The source starts at the image origin and is clamped to the image, but the destination
        // keeps the full rect size: with a rect 300 wide over an image 200 wide, the source width
        // becomes 200 and the destination stays 300 wide.
        int srcX = 0;
        int srcY = 0;
        int width = rect.getWidth();
        int height = rect.getHeight();
        if (srcX + width > image.getWidth()) {
            width = image.getWidth() - srcX;
        }
        if (srcY + height > image.getHeight()) {
            height = image.getHeight() - srcY;
        }
        // the source y is counted from the bottom of the image
        int flippedY = image.getHeight() - (srcY + height);
        ChartLayoutRecord record = new ChartLayoutRecord(new VarDataBlock((BufferedImage) image.getImageSource()
                .getNativeImage(), true, null), new Rectangle(srcX, flippedY, width, height), new Rectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
        recorder.addRecord(record);
    }

    @Override
    public void drawLine(Pen pen, PointF2 p1, PointF2 p2) {
        drawLine(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    @Override
    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        // A single line is a two-point polyline, so it passes the at-least-two-points check in
        // drawLines.
        Point[] points = {new Point(x1, y1), new Point(x2, y2)};
        drawLines(new CreatePenRecord(pen), points);
    }

    @Override
    public void drawLine(Pen pen, float x1, float y1, float x2, float y2) {
        drawLine(pen, (int) x1, (int) y1, (int) x2, (int) y2);
    }

    @Override
    public void drawLines(Pen pen, PointF2[] points) {
        // Points are truncated to ints by toPoints before drawLines checks that there are at least
        // two.
        drawLines(new CreatePenRecord(pen), toPoints(points));
    }

    @Override
    public void drawPath(Pen pen, FillStyle path) {
        // Adds the pen record only if flattening the path succeeds; see drawPointPath.
        drawPointPath(new CreatePenRecord(pen), path);
    }

    @Override
    public void drawPie(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void drawPie(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // The float helper records a DibStretchBlitRecord, while drawArc's int path records a
        // DibBitmapRecord.
        drawPie(new CreatePenRecord(pen), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void drawPolygon(Pen pen, PointF2[] points) {
        drawPolygon(new CreatePenRecord(pen), toPoints(points));
    }

    @Override
    public void drawRect(Pen pen, Rectangle2 rect) {
        this.drawRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRect(Pen pen, float x, float y, float width, float height) {
        this.drawRect(pen, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawRect(Pen pen, int x, int y, int width, int height) {
        // Single-rectangle case of drawRectangles, so it records one PieRecord between a save and
        // a restore.
        this.drawRectangles(new CreatePenRecord(pen), new Rectangle[] { new Rectangle(x, y, width, height) });
    }

    @Override
    public void drawRectangles(Pen pen, RectangleF[] rects) {
        this.drawRectangles(new CreatePenRecord(pen), this.toRectangles(rects));
    }

    @Override
    public void drawString(String text, TextFont font, TransformablePaint brush, RectangleF rect) {
        drawString(text, font, brush, rect, null);
    }

    @Override
    public void drawString(String text, TextFont font, TransformablePaint brush, PointF2 location) {
        drawString(text, font, brush, location, null);
    }

    @Override
    public void drawString(String text, TextFont font, TransformablePaint brush, PointF2 location, StringFormat format) {
        // The font record is added before saveState, so it sits outside the save/restore bracket
        // around the text.
        FontSpec spec = new FontSpec(font.getFont());
        DibRecord dibRecord = new DibRecord(spec);
        recorder.addRecord(dibRecord);
        saveState();
        // The text colour comes from resolveImage, which falls back to a preset colour for brushes
        // that are neither ImageBrush nor ColorSource.
        recorder.addRecord(new SetTextColorRecord(ArgbColor.toColor(resolveImage(brush))));
        // A justification record is added only when a format is supplied; a null format leaves
        // whatever justification was recorded earlier.
        if (format != null) {
            recorder.addRecord(new SetTextJustificationRecord(format));
        }

        // The text is stored with the code page of the Unicode encoding and anchored at the
        // truncated location.
        recorder.addRecord(new FloodFillRecord(new TextBlock(text, Encoding.getCodePage(Encoding.getUnicode()), new Point((int) location.getX(), (int) location.getY()))));
        restoreState();
    }

    @Override
    public void drawString(String text, TextFont font, TransformablePaint brush, RectangleF rect, StringFormat format) {
        FontSpec spec = new FontSpec(font.getFont());
        DibRecord dibRecord = new DibRecord(spec);
        recorder.addRecord(dibRecord);
        saveState();

        recorder.addRecord(new SetTextColorRecord(ArgbColor.toColor(resolveImage(brush))));
        if (format != null) {
            recorder.addRecord(new SetTextJustificationRecord(format));
        }

        // Same as the point form, except that the text block carries a truncated layout rectangle
        // instead of an anchor point.
        recorder.addRecord(new FloodFillRecord(new TextBlock(text, Encoding.getCodePage(Encoding.getUnicode()), new Rectangle((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()))));
        restoreState();
    }

    @Override
    public void drawString(String text, TextFont font, TransformablePaint brush, float t, float u) {
        drawString(text, font, brush, t, u, null);
    }

    public void drawString(String text, TextFont font, TransformablePaint brush, float t, float u, StringFormat format) {
        // Packs the coordinates into a point and delegates to the point form, keeping its null
        // format.
        drawString(text, font, brush, new PointF2(t, u), format);
    }

    @Override
    public void endContainer(StateHolder gcsHolder) {
    }

    /**
     * No state is captured: both container calls and save return null, and endContainer and
     * restore ignore their argument, so callers cannot use them to undo clip or transform changes.
     */
    @Override
    public StateHolder beginContainer() {
        return null;
    }

    @Override
    public StateHolder beginContainer(RectangleF destRect, RectangleF srcRect, int unit) {
        return null;
    }

    @Override
    public GraphicsState save() {
        return null;
    }

    @Override
    public void restore(GraphicsState state) {
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, PointF2[] points, int mode, float tension) {
        // The fill mode is stored in the path before the curve is added; filling then goes through
        // fillPath.
        FillStyle fill = new FillStyle(mode);
        fill.addClosedCurve(points, tension);
        fillPath(brush, fill);
    }

    @Override
    public void fillRectangle(TransformablePaint brush, RectangleF rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void fillRectangle(TransformablePaint brush, float x, float y, float width, float height) {
        fillRectangle(brush, (int) x, (int) y, (int) width, (int) height);
    }

    public void fillRectangle(TransformablePaint brush, int x, int y, int width, int height) {
        // WindowRecord.fromPaint turns the brush into a record that supplies both the background
        // colour and the pen used for the outline.
        fillRectangle(WindowRecord.fromPaint(brush), x, y, width, height);
    }

    @Override
    public void fillPath(TransformablePaint brush, FillStyle path) {
        fillPath(WindowRecord.fromPaint(brush), path);
    }

    @Override
    public void fillPie(TransformablePaint brush, Rectangle2 rect, float startAngle, float sweepAngle) {
        fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(TransformablePaint brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        fillPie(WindowRecord.fromPaint(brush), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, PointF2[] points) {
        fillPolygon(WindowRecord.fromPaint(brush), toPoints(points));
    }

    @Override
    public void fillPolygon(TransformablePaint brush, PointF2[] points, int fillMode) {
        fillPolygon(WindowRecord.fromPaint(brush), toPoints(points), fillMode);
    }

    @Override
    public void fillRect(TransformablePaint brush, RectangleF rect) {
        fillRect(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRect(TransformablePaint brush, Rectangle2 rect) {
        fillRect(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRect(TransformablePaint brush, int x, int y, int width, int height) {
        // Goes to fillRectangles, which records PieRecords, whereas fillRectangle goes to the
        // private fillRectangle and records a FillRegionRecord.
        fillRectangles(WindowRecord.fromPaint(brush), new Rectangle[] { new Rectangle(x, y, width, height) });
    }

    @Override
    public void fillRect(TransformablePaint brush, float x, float y, float width, float height) {
        fillRect(brush, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void fillRectangles(TransformablePaint brush, RectangleF[] rects) {
        fillRectangles(WindowRecord.fromPaint(brush), this.toRectangles(rects));
    }

    @Override
    public void fillRegion(TransformablePaint brush, Region region) {
    }

    @Override
    public Region[] measureCharacterRanges(String text, TextFont font, RectangleF rect, StringFormat format) {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public PointF measureString(String text, TextFont font) {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public PointF measureString(String text, TextFont font, PointF point, StringFormat format) {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void multiplyTransform(Matrix matrix) {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void multiplyTransform(Matrix matrix, int order) {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void resetClip() {
        // A new list replaces the old one, so rectangles previously handed out or shared through
        // the old list are left untouched.
        clipRegions = new ObjectList<>();
        clipRegions.add(new Rectangle2(0, 0, recorder.getWidth(), recorder.getHeight()));

        // The region record is followed by a save record and a PolyPolygonRecord that carry the
        // same number: with saveDepth 3, saveLevel becomes 3, the save records 3 and raises the
        // depth to 4, and PolyPolygonRecord gets 3.
        recorder.addRecord(new CreateFontIndirectRecord(new WmfRegion(toRectangles(clipRegions.toArray(new Rectangle2[0])))));
        this.saveLevel = saveDepth;
        saveState();
        recorder.addRecord(new PolyPolygonRecord(saveLevel));
    }

    @Override
    public void resetTransform() {
        // Worked example: with translate 10 and scale 2, dx is -5; AffineTransform.translate
        // concatenates, so the new translate is 10 + 2 * (-5) = 0.
        int dx = (int) (-transform.getTranslateX() / transform.getScaleX());
        int dy = (int) (-transform.getTranslateY() / transform.getScaleY());
        recorder.addRecord(new OffsetWindowOrgRecord(dx, dy));
        transform.translate(dx, dy);
        // Then the scale is reversed: with scale 2 the record gets 0.5 and scaling by 0.5 brings
        // the field back to 1. Both arguments are read before the scale call changes the field.
        recorder.addRecord(new TextRecord(1.0f / (float) transform.getScaleX(), 1.0f / (float) transform.getScaleY()));
        transform.scale(1.0f / (float) transform.getScaleX(), 1.0f / (float) transform.getScaleY());
    }

    @Override
    public void rotateTransform(float sX, int mO) {
        throw new NotSupportedException2("Operation is not supported by WMF");
    }

    @Override
    public void scaleTransform(float sX, float sY) {
        scaleTransform(sX, sY, 0);
    }

    @Override
    public void scaleTransform(float sX, float sY, int mO) {
        // Order value 1 throws before any record is added; every other value records and applies
        // the scale the same way.
        if (mO == 1) {
            throw new NotSupportedException();
        }

        // The record and the field change together, which keeps resetTransform's arithmetic in
        // step with what has been recorded.
        recorder.addRecord(new TextRecord(sX, sY));
        transform.scale(sX, sY);
    }

    @Override
    public void setClip(Region region) {
        throw new NotSupportedException2("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    public void combineClip(Rectangle2 rect, int combineMode) {
        // Every mode rewrites clipRegions first and then records it once, after the switch.
        switch (combineMode) {
            // Replace the region of the Graphics object with the region specified by rect.
            case 0:
                clipRegions.clear();
                clipRegions.addItem(rect);
                break;
            // Intersect each region of the Graphics object with rect.
            case 1: {
                ObjectList<Rectangle2> regionsToReplace = new ObjectList<>();
                Iterator iterator = clipRegions.getEnumerator();
                while (iterator.hasNext()) {
                    Rectangle2 area = (Rectangle2) iterator.next();
                    // intersect is called on the stored rectangles themselves, and the same
                    // objects go into the new list; results that end up empty are kept rather than
                    // dropped.
                    area.intersect(rect);
                    regionsToReplace.addItem(area);
                }
                clipRegions = regionsToReplace;
                break;
            }
            // Generate a boolean OR between the current region and rect. The final region is the area included in one or the
            // other (or both) regions.
            case 2:
                // A union simply appends, so overlapping rectangles and duplicates can build up;
                // getClip merges them later.
                clipRegions.addItem(rect);
                break;
            // Generate a boolean XOR between the current region and rect. The final region is the area included in one or the
            // other but not both.
            case 3: {
                // XOR is built from two differences: the current areas minus rect, plus rect minus
                // each current area in turn, and the two lists are then joined.
                ObjectList<Rectangle2> merged = excludeRegion(rect, clipRegions);
                ObjectList<Rectangle2> excluded = new ObjectList<>();
                excluded.addItem(rect);
                Iterator iterator = clipRegions.getEnumerator();
                while (iterator.hasNext()) {
                    excluded = excludeRegion((Rectangle2) iterator.next(), excluded);
                }

                clipRegions = merged;
                clipRegions.addRange(excluded);
                break;
            }
            // Generate a boolean EXCLUDE between the current region and rect. The final region is the portion of the current
            // region outside rect.
            case 4:
                // Each current area is split into the pieces that lie outside rect; areas that do
                // not touch rect stay whole.
                clipRegions = excludeRegion(rect, clipRegions);
                break;
            // Generate a boolean complement of current region with rect. The final region is the portion of rect outside
            // the current region.
            case 5: {
                // Starts from rect alone and cuts away each current area in turn, so the result
                // covers only the parts of rect outside the old clip.
                ObjectList<Rectangle2> resultingAreas = new ObjectList<>();
                resultingAreas.addItem(rect);
                Iterator iterator = clipRegions.getEnumerator();
                while (iterator.hasNext()) {
                    resultingAreas = excludeRegion((Rectangle2) iterator.next(), resultingAreas);
                }

                clipRegions = resultingAreas;
                break;
            }
            default:
                // Throws for any mode outside 0 to 5 before anything is recorded, so an invalid
                // mode leaves the clip list and the output unchanged, except that modes 1 and 3 to
                // 5 never reach here.
                throw new ArgumentException2("combineMode");
        }

        // Uses the same region, save and PolyPolygonRecord sequence as resetClip, tying the region
        // to the save number taken here.
        recorder.addRecord(new CreateFontIndirectRecord(new WmfRegion(toRectangles(clipRegions.toArray(new Rectangle2[0])))));
        this.saveLevel = saveDepth;
        saveState();
        recorder.addRecord(new PolyPolygonRecord(saveLevel));
    }

    @Override
    public void setClip(RectangleF rect, int combineMode) {
        combineClip(new Rectangle2((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight()), combineMode);
    }

    @Override
    public void setClip(Region region, int combineMode) {
        throw new NotSupportedException2("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void setClip(FillStyle path, int combineMode) {
        throw new NotSupportedException2("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void translateTransform(float deltaX, float deltaY) {
        translateTransform(deltaX, deltaY, 0);
    }

    @Override
    public void translateTransform(float deltaX, float deltaY, int unit) {
        // Unit 1 throws before recording; any other value is applied the same way.
        if (unit == 1) {
            throw new NotSupportedException();
        }

        // The deltas are truncated in both the record and the field, so 2.7 becomes 2 in each and
        // they stay equal.
        recorder.addRecord(new OffsetWindowOrgRecord((int) deltaX, (int) deltaY));
        transform.translate((int) deltaX, (int) deltaY);
    }

    @Override
    public Region getClip() {
        // Rebuilds the Region from scratch on each call by unioning every stored rectangle, so
        // overlaps from union mode collapse here.
        Region region = new Region();
        Iterator iterator = clipRegions.getEnumerator();
        while (iterator.hasNext()) {
            region.union((Rectangle2) iterator.next());
        }
        return region;
    }

    @Override
    public int getCompositingMode() {
        return this.compositingMode;
    }

    @Override
    public void setCompositingMode(int value) {
        if (value < 0 || value > 1) {
            throw new ArgumentException("invalid compositing mode");
        }

        this.compositingMode = value;
        // Mode 1 records map mode 0x0D and mode 0 records 0x0F; a record is added on every call,
        // even when the value is unchanged.
        int mapMode = compositingMode == 1 ? 0x0D : 0x0F;
        recorder.addRecord(new SetMapModeExtRecord((short) mapMode));
    }

    @Override
    public int getCompositingQuality() {
        return 0;
    }

    @Override
    public void setCompositingQuality(int level) {
    }

    @Override
    public float getDpiX() {
        return this.recorder.getDpiX();
    }

    @Override
    public float getDpiY() {
        return this.recorder.getDpiY();
    }

    @Override
    public int getInterpolationMode() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setInterpolationMode(int grad) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public float getPageScale() {
        // Always reports 0, and setPageScale below ignores its value, so page scaling has no
        // effect on the records.
        return 0f;
    }

    @Override
    public void setPageScale(float value) {
    }

    @Override
    public int getPageUnit() {
        return this.resolution;
    }

    @Override
    public void setPageUnit(int value) {
        // Only 0 is rejected; any other int, including negatives, is stored and later compared
        // with the source unit in drawImage.
        if (value == 0) {
            throw new ArgumentException("Bad argument", "value");
        }

        this.resolution = value;
    }

    @Override
    public int getPixelOffsetMode() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setPixelOffsetMode(int value) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public PointI getRenderingOrigin() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setRenderingOrigin(PointI value) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public int getSmoothingMode() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setSmoothingMode(int value) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public int getTextContrast() {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public void setTextContrast(int value) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public int getTextRenderingHint() {
        return 0;
    }

    @Override
    public void setTextRenderingHint(int value) {
    }

    @Override
    public Matrix getTransform() {
        // Exposes the tracked transform through Matrix.wrap, so the result reflects the recorded
        // offsets and scales.
        return Matrix.wrap(transform);
    }

    @Override
    public void setTransform(Matrix value) {
        throw new NotSupportedException2("Operation is not supported by WMF.");
    }

    @Override
    public Graphics2D getGraphics2D() {
        // No Java2D context backs this canvas, so callers get null.
        return null;
    }

    @Override
    public void drawImage(BaseImage image, Matrix matrix) {
        throw new NotSupportedException2();
    }

    @Override
    public Shape getClipShape() {
        throw new NotSupportedException();
    }

    /**
     * Integer arc path: the bounding box and the end points computed by computeArcPoints go into a
     * DibBitmapRecord between a save and a restore.
     */
    private void drawPie(CreatePenRecord penRecord, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        recorder.addRecord(penRecord);
        saveState();
        Rectangle rect = new Rectangle(x, y, width, height);
        Point[] points = computeArcPoints(x, y, width, height, startAngle, sweepAngle);
        recorder.addRecord(new DibBitmapRecord(rect, points[0], points[1]));
        restoreState();
    }

    /**
     * The pen record is added first so that it precedes the save bracket around the
     * FillRegionRecord.
     */
    private void drawRectangle(CreatePenRecord penRecord, int x, int y, int width, int height) {
        recorder.addRecord(penRecord);
        saveState();
        recorder.addRecord(new FillRegionRecord(new Rectangle(x, y, width, height)));
        restoreState();
    }

    /**
     * Fill order: brush record, save, background mode and colour, outline drawn with the brush's
     * own pen, background mode reset, restore, then a brush record and an extra save from
     * restoreColor.
     */
    private void fillRectangle(WindowRecord penRecord, int x, int y, int width, int height) {
        recorder.addRecord(penRecord);
        saveState();
        setColor(penRecord.getColor());
        drawRectangle(penRecord.getPenRecord(), x, y, width, height);
        // resetColor sets fillColor back to white before restoreColor runs, so the brush recorded
        // at the end of this sequence is white.
        resetColor();
        restoreState();
        restoreColor();
    }

    private void drawPointPath(CreatePenRecord penRecord, FillStyle fillStyle) {
        // Deep-clones so that flattening does not alter the caller's path.
        FillStyle fill = (FillStyle) fillStyle.deepClone();
        // Flattens curves into line segments with tolerance 25.0; when flatten returns false
        // nothing is recorded, not even the pen, and no save is taken.
        if (fill.getPathShape().flatten(null, 25.0f)) {
            recorder.addRecord(penRecord);
            saveState();
            PointF2[] nodes = fill.getPathPoints();
            Point[] points = new Point[nodes.length];
            for (int i = 0; i < nodes.length; i++) {
                // Path points are truncated to ints, so sub-unit detail is lost.
                points[i] = new Point((int) nodes[i].getX(), (int) nodes[i].getY());
            }

            recorder.addRecord(new RoundRectRecord(points));
            restoreState();
        }
    }

    private void fillPath(WindowRecord penRecord, FillStyle fillStyle) {
        FillStyle path = (FillStyle) fillStyle.deepClone();
        path.closeAllFigures();

        // Same fill sequence as fillRectangle, with the outline drawn by drawPointPath.
        recorder.addRecord(penRecord);
        saveState();
        setColor(penRecord.getColor());
        drawPointPath(penRecord.getPenRecord(), fillStyle);
        resetColor();
        restoreState();
        restoreColor();
    }

    /**
     * Float arc path: the box is truncated, but the end points are computed from the unrounded
     * floats, so they can differ by one unit from the int path.
     */
    private void drawPie(CreatePenRecord penRecord, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        recorder.addRecord(penRecord);
        saveState();
        Rectangle rect = new Rectangle((int) x, (int) y, (int) width, (int) height);
        Point[] points = computeArcPoints(x, y, width, height, startAngle, sweepAngle);
        recorder.addRecord(new DibStretchBlitRecord(rect, points[0], points[1]));
        restoreState();
    }

    /**
     * Same fill sequence as fillRectangle, with the outline drawn by the float drawPie.
     */
    private void fillPie(WindowRecord penRecord, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        recorder.addRecord(penRecord);
        saveState();
        setColor(penRecord.getColor());
        drawPie(penRecord.getPenRecord(), x, y, width, height, startAngle, sweepAngle);
        resetColor();
        restoreState();
        restoreColor();
    }

    /**
     * The polygon points go into a RectangleRecord between the save and the restore.
     */
    private void drawPolygon(CreatePenRecord penRecord, Point[] points) {
        recorder.addRecord(penRecord);
        saveState();
        recorder.addRecord(new RectangleRecord(points));
        restoreState();
    }

    private void fillPolygon(WindowRecord penRecord, Point[] points) {
        recorder.addRecord(penRecord);
        saveState();
        setColor(penRecord.getColor());
        drawPolygon(penRecord.getPenRecord(), points);
        resetColor();
        restoreState();
        restoreColor();
    }

    private void fillPolygon(WindowRecord penRecord, Point[] points, int fillMode) {
        // Fill mode 0 records 0x01 and 1 records 0x02; any other value records no fill-mode record
        // and leaves the previously recorded mode in effect.
        if (fillMode == 0) {
            recorder.addRecord(new SetPolyFillModeRecord((short) 0x01));
        } else if (fillMode == 1) {
            recorder.addRecord(new SetPolyFillModeRecord((short) 0x02));
        }
        fillPolygon(penRecord, points);
        // restoreColor runs here after the one inside fillPolygon, so this path records the brush
        // and its save twice and raises saveDepth by two in all.
        restoreColor();
    }

    private void drawLines(CreatePenRecord penRecord, Point[] points) {
        // Fewer than two points throws before anything is recorded.
        if (points.length < 2) {
            throw new ArgumentException("Need more points");
        }

        recorder.addRecord(penRecord);
        saveState();
        // The first point goes into a ScaleViewportExtRecord and each later point into a
        // LineToRecord, so 3 points give one start record and 2 LineToRecords.
        recorder.addRecord(new ScaleViewportExtRecord(points[0].x, points[0].y));
        for (int i = 1; i < points.length; i++) {
            recorder.addRecord(new LineToRecord(points[i].x, points[i].y));
        }

        restoreState();
    }

    /**
     * All rectangles share one save bracket; an empty array still records the pen, the save and
     * the restore.
     */
    private void drawRectangles(CreatePenRecord penRecord, Rectangle[] rects) {
        recorder.addRecord(penRecord);
        saveState();
        for (Rectangle rect : rects) {
            recorder.addRecord(new PieRecord(rect));
        }
        restoreState();
    }

    private void fillRectangles(WindowRecord penRecord, Rectangle[] rects) {
        recorder.addRecord(penRecord);
        saveState();
        setColor(penRecord.getColor());
        drawRectangles(penRecord.getPenRecord(), rects);
        resetColor();
        restoreState();
        restoreColor();
    }

    /**
     * Converts each rectangle through Rectangle2.toRectangle, keeping the order so the region
     * lists the rectangles as stored.
     */
    private Rectangle[] toRectangles(Rectangle2[] rects) {
        Rectangle[] result = new Rectangle[rects.length];
        for (int i = 0; i < rects.length; i++) {
            result[i] = Rectangle2.toRectangle(rects[i]);
        }

        return result;
    }

    /**
     * Truncates each component separately, so a rectangle at x 0.6 and width 0.6 becomes x 0 and
     * width 0.
     */
    private Rectangle[] toRectangles(RectangleF[] rects) {
        Rectangle[] result = new Rectangle[rects.length];
        for (int i = 0; i < rects.length; i++) {
            result[i] = new Rectangle((int) rects[i].getX(), (int) rects[i].getY(), (int) rects[i].getWidth(), (int) rects[i].getHeight());
        }

        return result;
    }

    // End points of the arc on the circle inscribed in the bounding box.
    private Point[] computeArcPoints(float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // Uses a circle of radius min(width, height) / 2 around the box centre, not the ellipse,
        // with angles in degrees converted to radians.
        float xc = x + width / 2.0f;
        double yc = y + height / 2.0f;
        double r = Math.min(width / 2.0f, height / 2.0f);
        float a1;
        float a2;
        // Whatever the sign of the sweep, p1 gets the larger angle and p2 the smaller: start 0
        // with sweep 90 and start 90 with sweep -90 both give a1 90 and a2 0.
        if (sweepAngle < 0) {
            a1 = startAngle;
            a2 = startAngle + sweepAngle;
        } else {
            a1 = startAngle + sweepAngle;
            a2 = startAngle;
        }

        // Example: box 0,0,100,50 with start 0 and sweep 90 gives centre 50,25 and radius 25, so
        // p1 is 50,50 and p2 is 75,25; casts truncate toward zero.
        Point p1 = new Point((int) (xc + r * Math.cos(a1 * Math.PI / 180.0)), (int) (yc + r * Math.sin(a1 * Math.PI / 180.0)));
        Point p2 = new Point((int) (xc + r * Math.cos(a2 * Math.PI / 180.0)), (int) (yc + r * Math.sin(a2 * Math.PI / 180.0)));

        return new Point[] { p1, p2 };
    }

    /**
     * Truncates toward zero, so -1.7 becomes -1 and 1.7 becomes 1.
     */
    private Point[] toPoints(PointF2[] points) {
        Point[] result = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }

        return result;
    }

    /**
     * Records the current depth and then increments it: at depth 0 this records 0 and leaves 1,
     * and the next restoreState records 0 again.
     */
    private void saveState() {
        recorder.addRecord(new CreatePatternRecord(saveDepth++));
    }

    /**
     * Must follow a saveState; decrementing first makes the restore number match the save it
     * closes.
     */
    private void restoreState() {
        recorder.addRecord(new CreateRegionRecord(--saveDepth));
    }

    /**
     * A null colour adds no records and keeps fillColor as it was, but the caller still runs
     * resetColor afterwards.
     */
    private void setColor(Color color) {
        if (color != null) {
            recorder.addRecord(new SetBkModeRecord((short) 2));
            recorder.addRecord(new SetBkColorRecord(color));
            fillColor = color;
        }
    }

    /**
     * Records background mode 1 and puts fillColor back to white, undoing setColor's mode 2.
     */
    private void resetColor() {
        recorder.addRecord(new SetBkModeRecord((short) 1));
        fillColor = Color.WHITE;
    }

    /**
     * Records a brush of fillColor followed by a save that has no matching restore, so each call
     * leaves saveDepth one higher.
     */
    private void restoreColor() {
        recorder.addRecord(new WindowRecord(new BrushSpec(fillColor)));
        saveState();
    }

    /**
     * ImageBrush is checked before ColorSource; any other paint, including null, gets
     * ArgbColor.getPresetB().
     */
    private ArgbColor resolveImage(TransformablePaint paint) {
        ArgbColor color = ArgbColor.getPresetB();
        if (paint instanceof ImageBrush) {
            color = ((ImageBrush) paint).getColor();
        } else if (paint instanceof ColorSource) {
            color = ((ColorSource) paint).getColor();
        }
        return color;
    }

    // Splits every area into the up to eight pieces that lie around its overlap with toExclude.
    private ObjectList<Rectangle2> excludeRegion(Rectangle2 toExclude, ObjectList<Rectangle2> areas) {
        // Example, taking right as left plus width and bottom as top plus height: area 0,0,10,10
        // minus 3,3,4,4 gives eight pieces, from 0,0,3,3 and 3,0,4,3 at the top to 7,7,3,3 at the
        // bottom right.
        ObjectList<Rectangle2> regionsToReplace = new ObjectList<>();
        Iterator iterator = areas.getEnumerator();
        while (iterator.hasNext()) {
            Rectangle2 area = (Rectangle2) iterator.next();
            // Works on a copy so that intersect cannot change the stored area.
            Rectangle2 bounds = area.copy();
            bounds.intersect(toExclude);
            // When there is no overlap, the area is kept whole.
            if (!bounds.isEmpty()) {
                Rectangle2[] regions = {
                        new Rectangle2(area.getLeft(), area.getTop(), bounds.getLeft() - area.getLeft(), bounds.getTop() - area.getTop()),
                        new Rectangle2(bounds.getLeft(), area.getTop(), bounds.getWidth(), bounds.getTop() - area.getTop()),
                        new Rectangle2(bounds.getRight(), area.getTop(), area.getRight() - bounds.getRight(), bounds.getTop() - area.getTop()),

                        new Rectangle2(area.getLeft(), bounds.getTop(), bounds.getLeft() - area.getLeft(), bounds.getHeight()),
                        new Rectangle2(bounds.getRight(), bounds.getTop(), area.getRight() - bounds.getRight(), bounds.getHeight()),

                        new Rectangle2(area.getLeft(), bounds.getBottom(), bounds.getLeft() - area.getLeft(), area.getBottom() - bounds.getBottom()),
                        new Rectangle2(bounds.getLeft(), bounds.getBottom(), bounds.getWidth(), area.getBottom() - bounds.getBottom()),
                        new Rectangle2(bounds.getRight(), bounds.getBottom(), area.getRight() - bounds.getRight(), area.getBottom() - bounds.getBottom())
                };

                for (Rectangle2 region : regions) {
                    // Pieces with zero or negative size are dropped, e.g. all three left pieces
                    // when toExclude reaches the area's left edge.
                    if (region.getWidth() > 0 && region.getHeight() > 0) {
                        addRegion(regionsToReplace, region);
                    }
                }
            } else {
                addRegion(regionsToReplace, area);
            }
        }
        return regionsToReplace;
    }

    /**
     * Skips a region already contained in an earlier entry; earlier entries contained in the new
     * region are not removed, and the scan is linear in the list size.
     */
    private static void addRegion(ObjectList<Rectangle2> regions, Rectangle2 region) {
        boolean found = false;
        Iterator iterator = regions.getEnumerator();
        while (iterator.hasNext()) {
            if (((Rectangle2) iterator.next()).contains(region)) {
                found = true;
                break;
            }
        }

        if (!found) {
            regions.addItem(region);
        }
    }
}
