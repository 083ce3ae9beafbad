/*
 * Implements the Canvas drawing surface by adding records to a Metafile instead of painting
 * pixels. Public overloads turn their arguments into a few forms: floats are truncated to int,
 * pens are wrapped in compositingMode records and fill brushes in BrushRecord. They then call a
 * small set of private writers, each of which puts its shape record between a numbered SaveRecord
 * and RestoreRecord through saveState and restoreState. Fill writers also set the background mode
 * and text color around a nested pen writer, then write a trailing brush. Alongside the records
 * the class keeps a translate-and-scale transform, a page unit and a clip made of a rectangle
 * list, and writes the whole clip out after every change.
 */
package com.belvovio.metadata.internal.imaging.core.system.internal.brush;

import com.belvovio.metadata.internal.bmp.BmpImage;
import com.belvovio.metadata.internal.imaging.core.system.internal.bmp.TextDescriptor;
import com.belvovio.metadata.internal.imaging.core.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.core.system.exceptions.ArgumentException2;
import com.belvovio.metadata.internal.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.system.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.imaging.core.system.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsUtils;
import com.belvovio.metadata.internal.imaging.core.system.internal.wmfobjects.BrushRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.wmfobjects.ClipRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.wmfobjects.RestoreRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.wmfobjects.SaveRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.wmfobjects.compositingMode;
import com.belvovio.metadata.internal.imaging.core.system.internal.wmfobjects.currentColor;
import com.belvovio.metadata.internal.imaging.core.system.internal.objectdata.FontBytes;
import com.belvovio.metadata.internal.imaging.core.system.internal.objectdata.ClipRegions;
import com.belvovio.metadata.internal.imaging.core.system.internal.objectdata.SolidBrush;
import com.belvovio.metadata.internal.imaging.core.system.internal.imagerecords.DrawImageRegion;
import com.belvovio.metadata.internal.imaging.core.system.internal.staterecords.FontRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.staterecords.StringFormatRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.staterecords.TranslateRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.staterecords.ScaleRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.staterecords.RopRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.staterecords.PolyFillModeRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.staterecords.MoveToRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.staterecords.BkModeRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.staterecords.TextColorRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.drawrecords.TextRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.drawrecords.ClipDepthRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.drawrecords.ArcRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.drawrecords.ArcRecordF;
import com.belvovio.metadata.internal.imaging.core.system.internal.drawrecords.RectangleRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.drawrecords.RectangleRecordItem;
import com.belvovio.metadata.internal.imaging.core.system.internal.drawrecords.PolygonRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.drawrecords.PathPointsRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.drawrecords.LineToRecord;
import com.belvovio.metadata.internal.imaging.core.system.internal.metafile.ImageAttributes;
import com.belvovio.metadata.internal.imaging.core.system.internal.metafile.Metafile;
import com.belvovio.metadata.internal.drawing.brush.CanvasState;
import com.belvovio.metadata.internal.imaging.core.system.internal.drawing.ColorBrush;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.imaging.core.system.internal.drawing.PaintSource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.nio.charset.Charset;
import java.util.Iterator;

class ScalingAwareElement extends Canvas {
    /**
     * Receives every record; its width and height also set the initial clip rectangle and the one
     * restored by save.
     */
    private Metafile metafile;
    /**
     * Kept to 0 or 1 by setFillMode and returned by getFillMode; it only decides which
     * raster-operation record is written.
     */
    private int compositing = 0;
    /**
     * Tracks the translate and scale records written so far, so restore can write their inverses
     * and getTransform6 can report the combined matrix.
     */
    private AffineTransform transform;
    /**
     * Target unit for source-rectangle conversion in drawImage; read through getLineCap and
     * changed through setOffsetY, which rejects zero.
     */
    private int pageUnit;
    /**
     * Current clip as a list of rectangles whose union is the visible area; every change is
     * written out in full as one ClipRecord.
     */
    private ItemList<Rectangle2> clipRects;
    /**
     * Number of SaveRecords opened minus RestoreRecords written, also stamped on each such record.
     */
    private int saveDepth;
    /**
     * saveDepth at the latest clip change, written in a ClipDepthRecord; -1 until the first clip
     * change.
     */
    private int clipDepth;
    /**
     * Color passed to applyColor by the current fill, or white once resetColor has run; flushBrush
     * writes it as a solid brush.
     */
    private Color fillColor;

    /**
     * Starts with an identity transform, depth 0 and a clip covering the whole metafile, so
     * drawing before any clip call is bounded only by the metafile size.
     */
    public ScalingAwareElement(Metafile metafile) {
        transform = new AffineTransform();
        pageUnit = 2;
        clipRects = new ItemList<Rectangle2>();
        saveDepth = 0;
        clipDepth = -1;
        this.metafile = metafile;
        clipRects.add(new Rectangle2(0, 0, metafile.getWidth(), metafile.getHeight()));
        fillColor = Color.white;
    }

    /**
     * All output is added to the metafile as it is produced, so nothing is held here to release.
     */
    @Override
    public void dispose() {
    }

    /**
     * Recorded as a single diagonal line reaching one unit past each corner of the metafile, drawn
     * with a Graphics pen wrapping the color; no fill record is produced.
     */
    @Override
    public void clear(ColorValue colorValue) {
        drawLine(new Graphics(colorValue), -1, -1, metafile.getWidth() + 1, metafile.getHeight() + 1);
    }

    /**
     * These two overloads take start and sweep angles and record an arc inside the rectangle,
     * forwarding to the float drawArc.
     */
    @Override
    public void drawRect(Brush2 brush2, Rectangle2 rectangle2, float startAngle, float sweepAngle) {
        drawArc(brush2, rectangle2.getX(), rectangle2.getY(), rectangle2.getWidth(), rectangle2.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawRectF(Brush2 brush2, RectF rectF, float startAngle, float sweepAngle) {
        drawArc(brush2, rectF.getX(), rectF.getY(), rectF.getWidth(), rectF.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Truncates all seven values to int, angles included, so a sweep of 45.9 degrees becomes 45;
     * drawArcFloat keeps float values for the endpoint maths instead.
     */
    @Override
    public void drawArc(Brush2 brush2, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        drawArc(new compositingMode(brush2), (int) x, (int) y, (int) width, (int) height, (int) startAngle, (int) sweepAngle);
    }

    /**
     * Both line-list overloads build a temporary GraphicsPath and go through drawPath, so the
     * visibility check in drawPathPoints applies and nothing is written when it fails.
     */
    @Override
    public void drawLinesI(Brush2 brush2, IntPoint[] intPoints) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addLinesI(intPoints);
        drawPath(brush2, graphicsPath);
    }

    @Override
    public void drawLinesF(Brush2 brush2, PointF[] pointFs) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addLinesF(pointFs);
        drawPath(brush2, graphicsPath);
    }

    /**
     * fillMode goes into the path constructor and tension into curve generation; the resulting
     * points are recorded as a point path, not as a curve record.
     */
    @Override
    public void drawClosedCurveF(Brush2 brush2, PointF[] pointFs, int fillMode, float tension) {
        GraphicsPath graphicsPath = new GraphicsPath(fillMode);
        graphicsPath.addCurveClosedF(pointFs, tension);
        drawPath(brush2, graphicsPath);
    }

    @Override
    public void drawCurve(Brush2 brush2, IntPoint[] intPoints) {
        drawCurveTension(brush2, intPoints, 0.5f);
    }

    /**
     * Rejects a null array before anything is recorded, then passes 0 and points.length - 1 as the
     * two int arguments of drawCurveSegmentI; for five points that is 0 and 4.
     */
    public void drawCurveTension(Brush2 brush2, IntPoint[] intPoints, float tension) {
        if (intPoints == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        drawCurveSegmentI(brush2, intPoints, 0, intPoints.length - 1, tension);
    }

    /**
     * Passes fillMode, sweepAngle and tension unchanged to addCurveSegmentI and draws the
     * resulting path; unlike drawCurveTension, no null check is made at this level.
     */
    public void drawCurveSegmentI(Brush2 brush2, IntPoint[] intPoints, int fillMode, int sweepAngle, float tension) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addCurveSegmentI(intPoints, fillMode, sweepAngle, tension);
        drawPath(brush2, graphicsPath);
    }

    /**
     * Float twin of drawCurveSegmentI, likewise without a null check.
     */
    @Override
    public void drawCurveSegmentF(Brush2 brush2, PointF[] pointFs, int fillMode, int sweepAngle, float tension) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addCurveSegmentF(pointFs, fillMode, sweepAngle, tension);
        drawPath(brush2, graphicsPath);
    }

    @Override
    public void drawRect(Brush2 brush2, Rectangle2 rectangle2) {
        drawRectangleInt(brush2, rectangle2.getX(), rectangle2.getY(), rectangle2.getWidth(), rectangle2.getHeight());
    }

    @Override
    public void drawRectF(Brush2 brush2, RectF rectF) {
        drawRectangleFloat(brush2, rectF.getX(), rectF.getY(), rectF.getWidth(), rectF.getHeight());
    }

    /**
     * Wraps the pen in a compositingMode record and writes one RectangleRecord; the float variant
     * below truncates toward zero, so (1.9, -1.9) becomes (1, -1).
     */
    public void drawRectangleInt(Brush2 brush2, int x, int y, int width, int height) {
        drawRectangle(new compositingMode(brush2), x, y, width, height);
    }

    public void drawRectangleFloat(Brush2 brush2, float x, float y, float width, float height) {
        drawRectangleInt(brush2, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawImage(CanvasImage image, IntPoint intPoint) {
        drawImage(image, intPoint.getX(), intPoint.getY());
    }

    @Override
    public void drawImage(CanvasImage image, PointF pointF) {
        drawImage(image, pointF.getX(), pointF.getY());
    }

    @Override
    public void drawImage(CanvasImage image, Rectangle2 rectangle2) {
        drawImage(image, rectangle2.getX(), rectangle2.getY(), rectangle2.getWidth(), rectangle2.getHeight());
    }

    @Override
    public void drawImage(CanvasImage image, RectF rectF) {
        drawImage(image, rectF.getX(), rectF.getY(), rectF.getWidth(), rectF.getHeight());
    }

    /**
     * Draws at natural size by using the image's own width and height as the destination; the
     * float overload truncates the position first.
     */
    @Override
    public void drawImage(CanvasImage image, int x, int y) {
        drawImage(image, x, y, image.getWidth(), image.getHeight());
    }

    @Override
    public void drawImage(CanvasImage image, float x, float y) {
        drawImage(image, (int) x, (int) y);
    }

    /**
     * Widens both rectangles to RectF so the float overload does the unit conversion and edge
     * trimming.
     */
    @Override
    public void drawImage(CanvasImage image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit) {
        drawImage(image, RectF.fromRectangle(destRect), RectF.fromRectangle(srcRect), srcUnit);
    }

    /**
     * Every scaled drawImage overload ends here. The source is converted into pageUnit only when
     * its unit differs, then rounded to whole pixels, while the destination is truncated.
     */
    @Override
    public void drawImage(CanvasImage image, RectF destRect, RectF srcRect, int srcUnit) {
        RectF source = srcRect;
        if (srcUnit != getLineCap()) {
            source = GraphicsUtils.convertUnits(srcUnit, getLineCap(), srcRect);
        }
        // Math.round rounds halves up, so a converted x of 2.5 becomes 3 and 2.4 becomes 2.
        int srcX = Math.round(source.getX());
        int srcY = Math.round(source.getY());
        int srcWidth = Math.round(source.getWidth());
        int srcHeight = Math.round(source.getHeight());
        // Only overshoot past the right and bottom edges is trimmed: with an image 50 wide, srcX
        // 40 and srcWidth 20, the width becomes 10.
        if (srcX + srcWidth > image.getWidth()) {
            srcWidth = image.getWidth() - srcX;
        }
        if (srcY + srcHeight > image.getHeight()) {
            srcHeight = image.getHeight() - srcY;
        }
        // the source rectangle is measured from the bottom of the image
        int flippedY = image.getHeight() - (srcY + srcHeight);
        // Flip example: image height 100, srcY 10 and srcHeight 30 give flippedY 60. The cast
        // requires the native image to be a BufferedImage and otherwise throws ClassCastException.
        DrawImageRegion region = new DrawImageRegion(new BmpImage((BufferedImage) image.getImageData()
                .getNativeImage(), true, null), new Rectangle(srcX, flippedY, srcWidth, srcHeight),
                new Rectangle((int) destRect.getX(), (int) destRect.getY(), (int) destRect.getWidth(), (int) destRect.getHeight()));
        metafile.addRecord(region);
    }

    /**
     * This overload and the other drawImage overloads that take destination points or
     * ImageAttributes throw NotSupportedException without recording anything.
     */
    @Override
    public void drawImage(CanvasImage image, PointF[] destPoints, RectF srcRect, int srcUnit) {
        throw new NotSupportedException();
    }

    @Override
    public void drawImage(CanvasImage image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit, ImageAttributes imageAttributes) {
        throw new NotSupportedException();
    }

    @Override
    public void drawImage(CanvasImage image, PointF[] destPoints, RectF srcRect, int srcUnit, ImageAttributes imageAttributes) {
        throw new NotSupportedException();
    }

    /**
     * Uses the whole image as source, with pageUnit as its unit, so the RectF overload skips its
     * conversion step.
     */
    @Override
    public void drawImage(CanvasImage image, int x, int y, int width, int height) {
        drawImage(image, new Rectangle2(x, y, width, height), new Rectangle2(0, 0, image.getWidth(), image.getHeight()), getLineCap());
    }

    @Override
    public void drawImage(CanvasImage image, float x, float y, float width, float height) {
        drawImage(image, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawImage(CanvasImage image, int x, int y, Rectangle2 srcRect, int srcUnit) {
        drawImage(image, x, y, RectF.fromRectangle(srcRect), srcUnit);
    }

    /**
     * Converts srcRect into pageUnit only to size the destination, then passes the unconverted
     * srcRect and srcUnit on; the RectF overload converts it again for the source region.
     */
    public void drawImage(CanvasImage image, float x, float y, RectF srcRect, int srcUnit) {
        RectF converted = GraphicsUtils.convertUnits(srcUnit, pageUnit, srcRect);
        drawImage(image, new RectF(x, y, converted.getWidth(), converted.getHeight()), srcRect, srcUnit);
    }

    @Override
    public void drawImage(CanvasImage image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit) {
        drawImage(image, RectF.fromRectangle(destRect), new RectF(srcX, srcY, srcWidth, srcHeight), srcUnit);
    }

    @Override
    public void drawImage(CanvasImage image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes imageAttributes) {
        throw new NotSupportedException();
    }

    @Override
    public void drawImage(CanvasImage image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes imageAttributes) {
        throw new NotSupportedException();
    }

    @Override
    public void drawImageUnscaled(CanvasImage image, int x, int y) {
        drawImageUnscaled(image, x, y, image.getWidth(), image.getHeight());
    }

    /**
     * Uses the full image as source and the given box as destination without a flip; a source
     * spanning the full height would flip to height - (0 + height) = 0 anyway.
     */
    public void drawImageUnscaled(CanvasImage image, int x, int y, int width, int height) {
        DrawImageRegion region = new DrawImageRegion(new BmpImage((BufferedImage) image.getImageData()
                .getNativeImage(), true, null), new Rectangle(0, 0, image.getWidth(), image.getHeight()), new Rectangle(x, y, width, height));
        metafile.addRecord(region);
    }

    /**
     * Recorded as a two-point polyline: one MoveTo and one LineTo between a save and a restore.
     */
    @Override
    public void drawLine(Brush2 brush2, int x1, int y1, int x2, int y2) {
        Point[] points =
                new Point[]
                {
                        new Point(x1, y1),
                        new Point(x2, y2)
                };
        drawPolyline(new compositingMode(brush2), points);
    }

    /**
     * Float coordinates are truncated toward zero before recording.
     */
    @Override
    public void drawLineFloat(Brush2 brush2, float x1, float y1, float x2, float y2) {
        drawLine(brush2, (int) x1, (int) y1, (int) x2, (int) y2);
    }

    @Override
    public void drawLineF(Brush2 brush2, PointF pointF1, PointF pointF2) {
        drawLineFloat(brush2, pointF1.getX(), pointF1.getY(), pointF2.getX(), pointF2.getY());
    }

    @Override
    public void drawLineI(Brush2 brush2, IntPoint intPoint1, IntPoint intPoint2) {
        drawLine(brush2, intPoint1.getX(), intPoint1.getY(), intPoint2.getX(), intPoint2.getY());
    }

    /**
     * Points are truncated by toPointsG; fewer than two points make drawPolyline throw
     * ArgumentException.
     */
    @Override
    public void drawPolylineF(Brush2 brush2, PointF[] pointFs) {
        drawPolyline(new compositingMode(brush2), toPointsG(pointFs));
    }

    @Override
    public void drawPolylineI(Brush2 brush2, IntPoint[] intPoints) {
        drawPolyline(new compositingMode(brush2), toPoints(intPoints));
    }

    /**
     * Wraps the pen and hands off to drawPathPoints, which works on a copy and may record nothing.
     */
    @Override
    public void drawPath(Brush2 brush2, GraphicsPath graphicsPath) {
        drawPathPoints(new compositingMode(brush2), graphicsPath);
    }

    /**
     * Unlike drawRect with angles, these overloads keep float precision for the endpoint
     * calculation by going through drawArcF.
     */
    @Override
    public void drawArcRect(Brush2 brush2, Rectangle2 rectangle2, float startAngle, float sweepAngle) {
        drawArcFloat(brush2, rectangle2.getX(), rectangle2.getY(), rectangle2.getWidth(), rectangle2.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArcRectF(Brush2 brush2, RectF rectF, float startAngle, float sweepAngle) {
        drawArcFloat(brush2, rectF.getX(), rectF.getY(), rectF.getWidth(), rectF.getHeight(), startAngle, sweepAngle);
    }

    public void drawArcFloat(Brush2 brush2, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        drawArcF(new compositingMode(brush2), x, y, width, height, startAngle, sweepAngle);
    }

    /**
     * Outline polygon: a pen record and one PolygonRecord; unlike the fill variants that take a
     * fill mode, no PolyFillModeRecord is written.
     */
    @Override
    public void drawPolygonI(Brush2 brush2, IntPoint[] intPoints) {
        drawPolygon(new compositingMode(brush2), toPoints(intPoints));
    }

    @Override
    public void drawPolygonF(Brush2 brush2, PointF[] pointFs) {
        drawPolygon(new compositingMode(brush2), toPointsG(pointFs));
    }

    /**
     * Pen outlines go through drawRectangles and write RectangleRecordItem, while drawRect writes
     * RectangleRecord, so the same rectangle yields different record types.
     */
    @Override
    public void drawRectOutline(Brush2 brush2, Rectangle2 rectangle2) {
        drawRectOutlineInt(brush2, rectangle2.getX(), rectangle2.getY(), rectangle2.getWidth(), rectangle2.getHeight());
    }

    @Override
    public void drawRectOutlineFloat(Brush2 brush2,
                                     float x, float y,
                                     float width, float height) {
        drawRectOutlineInt(brush2, (int) x, (int) y, (int) width, (int) height);
    }

    public void drawRectOutlineInt(Brush2 brush2, int x, int y, int width, int height) {
        drawRectangles(new compositingMode(brush2), new Rectangle[]
                {
                        new Rectangle(x, y, width, height)
                });
    }

    /**
     * Each RectF becomes one RectangleRecordItem, all inside one save and restore pair.
     */
    @Override
    public void drawRectanglesF(Brush2 brush2, RectF[] rectFs) {
        drawRectangles(new compositingMode(brush2), toRectanglesF(rectFs));
    }

    @Override
    public void drawString(String text, Font2 font2, Brush brush, RectF rectF) {
        drawStringInRect(text, font2, brush, rectF, null);
    }

    @Override
    public void drawStringAt(String text, Font2 font2, Brush brush, PointF pointF) {
        drawStringAtPoint(text, font2, brush, pointF, null);
    }

    /**
     * Writes a record built from the font data first. Then, inside one save and restore pair, come
     * a FontRecord carrying the brush color, an optional StringFormatRecord, and a TextRecord with
     * the text encoded as UTF-16LE at the truncated point.
     */
    @Override
    public void drawStringAtPoint(String text, Font2 font2, Brush brush, PointF pointF, Brush3 brush3) {
        FontBytes fontBytes = new FontBytes(font2.getFontData());
        currentColor fontColor = new currentColor(fontBytes);
        metafile.addRecord(fontColor);
        saveState();
        // For brushes other than Graphics or ColorBrush, resolveFont supplies an empty ColorValue,
        // which is what this record then carries.
        metafile.addRecord(new FontRecord(ColorValue.wrap(resolveFont(brush))));
        if (brush3 != null) {
            metafile.addRecord(new StringFormatRecord(brush3));
        }
        metafile.addRecord(new TextRecord(new TextDescriptor(text, Charset.forName("UTF-16LE"), new Point((int) pointF.getX(), (int) pointF.getY()))));
        restoreState();
    }

    /**
     * Same record sequence as drawStringAtPoint, except that the TextRecord gets the layout
     * rectangle, truncated to ints, instead of a point.
     */
    @Override
    public void drawStringInRect(String text, Font2 font2, Brush brush, RectF rectF, Brush3 brush3) {
        FontBytes fontBytes = new FontBytes(font2.getFontData());
        currentColor fontColor = new currentColor(fontBytes);
        metafile.addRecord(fontColor);
        saveState();
        metafile.addRecord(new FontRecord(ColorValue.wrap(resolveFont(brush))));
        if (brush3 != null) {
            metafile.addRecord(new StringFormatRecord(brush3));
        }
        metafile.addRecord(new TextRecord(new TextDescriptor(text, Charset.forName("UTF-16LE"), new Rectangle((int) rectF.getX(), (int) rectF.getY(), (int) rectF.getWidth(), (int) rectF.getHeight()))));
        restoreState();
    }

    /**
     * Forwards to drawStringAtPoint, where x and y are truncated.
     */
    @Override
    public void drawStringAtXY(String text, Font2 font2, Brush brush, float x, float y, Brush3 brush3) {
        drawStringAtPoint(text, font2, brush, new PointF(x, y), brush3);
    }

    /**
     * The paint, stroke and state accessors here are inert: setters record nothing and getters
     * return null.
     */
    @Override
    public void setPaint(PaintSource paintSource1) {
    }

    @Override
    public PaintSource getPaint2() {
        return null;
    }

    @Override
    public PaintSource createPaint(RectF rectF1, RectF rectF2, int fillMode) {
        return null;
    }

    @Override
    public CanvasState getStroke() {
        return null;
    }

    @Override
    public void setState(CanvasState canvasState) {
    }

    /**
     * The fill mode is stored only on the path; no PolyFillModeRecord is written for curves.
     */
    @Override
    public void fillCurve(Brush brush, PointF[] pointFs, int fillMode, float tension) {
        GraphicsPath graphicsPath = new GraphicsPath(fillMode);
        graphicsPath.addCurveClosedF(pointFs, tension);
        fillPath(brush, graphicsPath);
    }

    @Override
    public void fillRect(Brush brush, Rectangle2 rectangle2) {
        fillRectangle(brush, rectangle2.getX(), rectangle2.getY(), rectangle2.getWidth(), rectangle2.getHeight());
    }

    @Override
    public void fillRectF(Brush brush, RectF rectF) {
        fillRectFloat(brush, rectF.getX(), rectF.getY(), rectF.getWidth(), rectF.getHeight());
    }

    public void fillRectFloat(Brush brush, float x, float y, float width, float height) {
        fillRectangle(brush, (int) x, (int) y, (int) width, (int) height);
    }

    /**
     * Converts the brush with BrushRecord.ofBrush; drawImageRect writes the brush and color
     * records around a RectangleRecord, and no image is involved.
     */
    public void fillRectangle(Brush brush, int x, int y, int width, int height) {
        drawImageRect(BrushRecord.ofBrush(brush), x, y, width, height);
    }

    @Override
    public void fillPath(Brush brush, GraphicsPath graphicsPath) {
        fillPathRecord(BrushRecord.ofBrush(brush), graphicsPath);
    }

    @Override
    public void fillRectAt(Brush brush, Rectangle2 rectangle2, float startAngle, float sweepAngle) {
        fillArc(brush, rectangle2.getX(), rectangle2.getY(), rectangle2.getWidth(), rectangle2.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Fills keep float arguments all the way into drawArcF, so the endpoints use values that have
     * not been truncated.
     */
    @Override
    public void fillArc(Brush brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        fillArcRecord(BrushRecord.ofBrush(brush), x, y, width, height, startAngle, sweepAngle);
    }

    @Override
    public void fillPolygon(Brush brush, PointF[] pointFs) {
        fillPolygonRecord(BrushRecord.ofBrush(brush), toPointsG(pointFs));
    }

    /**
     * Only the two mode-taking polygon fills write a PolyFillModeRecord; fillPolygon above writes
     * none.
     */
    @Override
    public void fillPolygonMode(Brush brush, IntPoint[] intPoints, int fillMode) {
        drawPolygonMode(BrushRecord.ofBrush(brush), toPoints(intPoints), fillMode);
    }

    @Override
    public void fillPolygonModeF(Brush brush, PointF[] pointFs, int fillMode) {
        drawPolygonMode(BrushRecord.ofBrush(brush), toPointsG(pointFs), fillMode);
    }

    /**
     * These Brush overloads share names with the Brush2 outline methods but go through
     * drawRectanglesRecord, so they write the fill sequence of brush, colors and trailing brush
     * rather than a pen outline.
     */
    @Override
    public void drawRectOutlineF(Brush brush, RectF rectF) {
        drawRectOutlineFloat(brush, rectF.getX(), rectF.getY(), rectF.getWidth(), rectF.getHeight());
    }

    @Override
    public void drawRectOutline(Brush brush, Rectangle2 rectangle2) {
        drawRectOutlineInt(brush, rectangle2.getX(), rectangle2.getY(), rectangle2.getWidth(), rectangle2.getHeight());
    }

    @Override
    public void drawRectOutlineFloat(Brush brush, float x, float y, float width, float height) {
        drawRectOutlineInt(brush, (int) x, (int) y, (int) width, (int) height);
    }

    @Override
    public void drawRectOutlineInt(Brush brush, int x, int y, int width, int height) {
        drawRectanglesRecord(BrushRecord.ofBrush(brush), new Rectangle[]
                {
                        new Rectangle(x, y, width, height)
                });
    }

    /**
     * One brush setup covers all rectangles; each still becomes its own RectangleRecordItem.
     */
    @Override
    public void fillRectanglesF(Brush brush, RectF[] rectFs) {
        drawRectanglesRecord(BrushRecord.ofBrush(brush), toRectanglesF(rectFs));
    }

    /**
     * Accepts path data but records nothing.
     */
    @Override
    public void fillPathData(Brush brush, PathData pathData) {
    }

    @Override
    public void flush2() {
    }

    /**
     * Unsupported path, measurement and matrix operations throw ColorProfileException, while other
     * unsupported calls throw NotSupportedException, so callers must handle both types.
     */
    @Override
    public void addPath(PathData pathData) {
        throw new ColorProfileException("Operation is not supported by WMF");
    }

    @Override
    public PathData[] createPaths(String text, Font2 font2, RectF rectF, Brush3 brush3) {
        throw new ColorProfileException("Operation is not supported by WMF");
    }

    @Override
    public SizeF measureString(String text, Font2 font2) {
        throw new ColorProfileException("Operation is not supported by WMF");
    }

    @Override
    public SizeF measureStringInSize(String text, Font2 font, SizeF size, Brush3 brush3) {
        throw new ColorProfileException("Operation is not supported by WMF");
    }

    @Override
    public SizeF measureStringLines(String text, Font2 font2, int width, Brush3 brush3) {
        throw new ColorProfileException("Operation is not supported by WMF");
    }

    @Override
    public SizeF measureStringAt(String text, Font2 font, PointF point, Brush3 brush3) {
        throw new ColorProfileException("Operation is not supported by WMF");
    }

    @Override
    public void multiplyTransform(Matrix matrix) {
        throw new ColorProfileException("Operation is not supported by WMF");
    }

    @Override
    public void concatTransform(Matrix matrix, int rotation) {
        throw new ColorProfileException("Operation is not supported by WMF");
    }

    /**
     * Resets the clip to the full metafile bounds: it replaces clipRects, writes the ClipRecord,
     * stamps clipDepth, opens a save and writes the ClipDepthRecord. Each call leaves saveDepth
     * one higher.
     */
    @Override
    public void save() {
        ItemList<Rectangle2> tmp = new ItemList<Rectangle2>();
        clipRects = tmp;
        clipRects.add((new Rectangle2(0, 0, metafile.getWidth(), metafile.getHeight())));
        metafile.addRecord(new ClipRecord(new ClipRegions(toRectangles(clipRects.toArray(new Rectangle2[0])))));

        // clipDepth is taken before saveState, so it equals the number stamped on the SaveRecord
        // that follows.
        clipDepth = saveDepth;
        saveState();

        metafile.addRecord(new ClipDepthRecord(clipDepth));
    }

    /**
     * Writes the inverse of the recorded transform: first a translation by the negated offsets,
     * truncated to int, then a scale by the reciprocals. With scale 1, an offset of (5, 7) gives
     * TranslateRecord(-5, -7) and leaves the offset at 0. With scales 2 and 4, the second record
     * is ScaleRecord(0.5, 0.25), after which both factors are 1.
     */
    @Override
    public void restore() {
        metafile.addRecord(new TranslateRecord((int) -transform.getTranslateX(), (int) -transform.getTranslateY()));
        transform.translate((int) -transform.getTranslateX(), (int) -transform.getTranslateY());
        // The factors are read after translate, which leaves them unchanged, so the record and the
        // transform use the same reciprocals.
        metafile.addRecord(new ScaleRecord(1.0f / (float) transform.getScaleX(), 1.0f / (float) transform.getScaleY()));
        transform.scale(1.0f / (float) transform.getScaleX(), 1.0f / (float) transform.getScaleY());
    }

    @Override
    public void setFontSize(float width, int rotation) {
        throw new ColorProfileException("Operation is not supported by WMF");
    }

    @Override
    public void setScale(float x1, float y1) {
        scale(x1, y1, 0);
    }

    /**
     * Only rotation value 1 is rejected; any other value records the scale. Factors are written as
     * floats, unlike translations.
     */
    @Override
    public void scale(float x, float y, int rotation) {
        if (rotation == 1) {
            throw new NotSupportedException();
        }
        metafile.addRecord(new ScaleRecord(x, y));
        transform.scale(x, y);
    }

    /**
     * Truncates the RectF, so (0.9, 0.9, 10.9, 10.9) becomes (0, 0, 10, 10).
     */
    @Override
    public void setClip(RectF rectF) {
        setClipRect(new Rectangle2((int) rectF.getX(), (int) rectF.getY(), (int) rectF.getWidth(), (int) rectF.getHeight()));
    }

    /**
     * Replaces the whole clip with one rectangle, then follows the same write sequence as save and
     * combineClipRect: ClipRecord, clipDepth, SaveRecord, ClipDepthRecord.
     */
    public void setClipRect(Rectangle2 rectangle2) {
        ItemList<Rectangle2> tmp = new ItemList<Rectangle2>();
        clipRects = tmp;
        clipRects.add((rectangle2));
        metafile.addRecord(new ClipRecord(new ClipRegions(toRectangles(clipRects.toArray(new Rectangle2[0])))));

        clipDepth = saveDepth;
        saveState();

        metafile.addRecord(new ClipDepthRecord(clipDepth));
    }

    /**
     * Mode 0 replaces the clip and 1 intersects each rectangle with the new one. Mode 2 appends
     * it, 3 keeps the areas inside exactly one of the two, 4 removes it from the clip, and 5 keeps
     * the parts of it lying outside the clip. Any other value throws ArgumentException2 before
     * anything is written.
     */
    @Override
    public void combineClipRect(Rectangle2 rectangle2, int rotation) {
        switch (rotation) {
            case 0:
                // Clears in place instead of allocating, so this is the only mode that keeps the
                // same list object.
                clipRects.clear();
                clipRects.addItem(rectangle2);
                break;
            case 1: {
                ItemList<Rectangle2> tmp = new ItemList<Rectangle2>();
                Iterator iterator = clipRects.itemIterator();
                while (iterator.hasNext()) {
                    Rectangle2 rect = (Rectangle2) iterator.next();
                    // intersect changes the stored rectangle itself; no emptiness check is made
                    // here, unlike in excludeRect.
                    rect.intersect(rectangle2);
                    tmp.addItem(rect);
                }
                clipRects = tmp;
                break;
            }
            case 2:
                // Appended without merging, so the list may then hold overlapping rectangles.
                clipRects.addItem(rectangle2);
                break;
            case 3: {
                // Clip minus new, plus new minus each clip rectangle in turn. Clip (0,0,10,10)
                // with new (5,0,10,10) leaves (0,0,5,10) and (10,0,5,10).
                ItemList<Rectangle2> tmp = excludeRect(rectangle2, clipRects);
                ItemList<Rectangle2> tmp2 = new ItemList<Rectangle2>();
                tmp2.addItem(rectangle2);
                Iterator iterator = clipRects.itemIterator();
                while (iterator.hasNext()) {
                    tmp2 = excludeRect((Rectangle2) iterator.next(), tmp2);
                }
                clipRects = tmp;
                clipRects.addAll(tmp2);
                break;
            }
            case 4:
                // Removing (5,0,10,10) from a clip of (0,0,10,10) leaves (0,0,5,10).
                clipRects = excludeRect(rectangle2, clipRects);
                break;
            case 5: {
                // Starts from the new rectangle alone and carves every current clip rectangle out
                // of it.
                ItemList<Rectangle2> tmp = new ItemList<Rectangle2>();
                tmp.addItem(rectangle2);
                Iterator iterator = clipRects.itemIterator();
                while (iterator.hasNext()) {
                    tmp = excludeRect((Rectangle2) iterator.next(), tmp);
                }
                clipRects = tmp;
                break;
            }
            default:
                throw new ArgumentException2(new String("combineMode"));
        }
        // Every mode, including one that leaves the list empty, ends by writing the whole list,
        // stamping clipDepth and opening one more save.
        metafile.addRecord(new ClipRecord(new ClipRegions(toRectangles(clipRects.toArray(new Rectangle2[0])))));

        clipDepth = saveDepth;
        saveState();

        metafile.addRecord(new ClipDepthRecord(clipDepth));
    }

    @Override
    public void combineClipRectF(RectF rectF, int rotation) {
        combineClipRect(new Rectangle2((int) rectF.getX(), (int) rectF.getY(), (int) rectF.getWidth(), (int) rectF.getHeight()), rotation);
    }

    @Override
    public void setClipPath(PathData pathData) {
        throw new ColorProfileException("Operation is not supported by WMF. Try use setClip(Rectangle) instead");
    }

    @Override
    public void combineClipPathData(PathData pathData, int rotation) {
        throw new ColorProfileException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void combineClipPath(GraphicsPath graphicsPath, int rotation) {
        throw new ColorProfileException("Operation is not supported by WMF. Try use setClip(Rectangle, int) instead.");
    }

    @Override
    public void translate(float x, float y) {
        translateWithMode(x, y, 0);
    }

    /**
     * Offsets are truncated to int for both the record and the transform, keeping them equal;
     * (2.7, -2.7) becomes (2, -2). Mode 1 is rejected as in scale.
     */
    @Override
    public void translateWithMode(float x, float y, int rotation) {
        if (rotation == 1) {
            throw new NotSupportedException();
        }
        metafile.addRecord(new TranslateRecord((int) x, (int) y));
        transform.translate((int) x, (int) y);
    }

    /**
     * Builds a new PathData holding every current clip rectangle, in list order.
     */
    @Override
    public PathData getFont() {
        PathData font = new PathData();
        Iterator iterator = clipRects.itemIterator();
        while (iterator.hasNext()) {
            font.add((Rectangle2) iterator.next());
        }
        return font;
    }

    /**
     * Returns the bounding box of the clip rectangles, built by unioning them one at a time; the
     * first entry is read without a check, so the list must not be empty.
     */
    @Override
    public RectF getBrush() {
        RectF brush = RectF.fromRectangle(clipRects.get_Item(0));
        for (int i = 1; i < clipRects.size(); i++) {
            brush = RectF.union(brush, RectF.fromRectangle(clipRects.get_Item(i)));
        }
        return brush;
    }

    @Override
    public int getFillMode() {
        return compositing;
    }

    /**
     * Values outside 0..1 throw before any state changes.
     */
    @Override
    public void setFillMode(int state) {
        if (state < 0 || state > 1) {
            throw new ArgumentException("invalid compositing mode");
        }
        compositing = state;

        // raster operation 13 copies the pen, 15 merges it
        metafile.addRecord(new RopRecord((short) (compositing == 1 ? 13 : 15)));
    }

    /**
     * Rotation is fixed at 0 and its setter ignores the value.
     */
    @Override
    public int getRotation() {
        return 0;
    }

    @Override
    public void setRotation(int state) {
    }

    /**
     * The two offset getters report the metafile's horizontal and vertical DPI.
     */
    @Override
    public float getOffsetX() {
        return metafile.getHorizontalDpi();
    }

    @Override
    public float getOffsetY() {
        return metafile.getVerticalDpi();
    }

    @Override
    public int getCompositeRule() {
        throw new ColorProfileException("Operation is not supported by WMF.");
    }

    @Override
    public void setOffsetX(int state) {
        throw new ColorProfileException("Operation is not supported by WMF.");
    }

    @Override
    public float getMiterLimit() {
        return 0;
    }

    @Override
    public void setMiterLimit(float state) {
    }

    /**
     * Returns pageUnit; drawImage uses this accessor as the target unit for source conversion.
     */
    @Override
    public int getLineCap() {
        return pageUnit;
    }

    /**
     * The only writer of pageUnit; zero is rejected with ArgumentException and any other value,
     * negatives included, is accepted.
     */
    @Override
    public void setOffsetY(int state) {
        if (state == 0) {
            throw new ArgumentException("Bad argument", "value");
        }
        pageUnit = state;
    }

    @Override
    public int getLineJoin() {
        throw new ColorProfileException("Operation is not supported by WMF.");
    }

    @Override
    public void setLineCap(int state) {
        throw new ColorProfileException("Operation is not supported by WMF.");
    }

    @Override
    public IntPoint getPen() {
        throw new ColorProfileException("Operation is not supported by WMF.");
    }

    @Override
    public void setPen(IntPoint state) {
        throw new ColorProfileException("Operation is not supported by WMF.");
    }

    @Override
    public int getDashPhase() {
        throw new ColorProfileException("Operation is not supported by WMF.");
    }

    @Override
    public void setLineJoin(int state) {
        throw new ColorProfileException("Operation is not supported by WMF.");
    }

    @Override
    public int getAlpha() {
        throw new ColorProfileException("Operation is not supported by WMF.");
    }

    @Override
    public void setAlpha(int state) {
        throw new ColorProfileException("Operation is not supported by WMF.");
    }

    /**
     * Text mode is fixed at 0 and its setter ignores the value.
     */
    @Override
    public int getTextMode() {
        return 0;
    }

    @Override
    public void setTextMode(int state) {
    }

    /**
     * Reflects every translate and scale recorded so far, including the inverses written by
     * restore.
     */
    @Override
    public Matrix getTransform6() {
        return Matrix.fromAffine(transform);
    }

    @Override
    public void setTransform9(Matrix state) {
        throw new ColorProfileException("Operation is not supported by WMF.");
    }

    /**
     * No Graphics2D backs this canvas, so null is returned.
     */
    @Override
    public Graphics2D getNativeGraphics() {
        return null;
    }

    @Override
    public Shape getClip4() {
        throw new NotSupportedException();
    }

    /**
     * Pen arc writer: pen record, SaveRecord, an ArcRecord with the bounding box and both
     * endpoints, then RestoreRecord; the int values are widened back to float for getArcEndpoints.
     */
    private void drawArc(compositingMode currentColor, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        metafile.addRecord(currentColor);
        saveState();

        Rectangle rectangle = new Rectangle(x, y, width, height);
        Point[] endpoints = getArcEndpoints(x, y, width, height, startAngle, sweepAngle);
        metafile.addRecord(new ArcRecord(rectangle, endpoints[0], endpoints[1]));

        restoreState();
    }

    /**
     * Shared by pen rectangles and the drawImageRect fill; writes exactly one RectangleRecord
     * between a save and a restore.
     */
    private void drawRectangle(compositingMode currentColor, int x, int y, int width, int height) {
        metafile.addRecord(currentColor);
        saveState();

        metafile.addRecord(new RectangleRecord(new Rectangle(x, y, width, height)));

        restoreState();
    }

    /**
     * Fill pattern shared by the five fill writers: brush record, save, color setup, the nested
     * pen writer using the brush's own mode, color reset, restore, then flushBrush. The nested
     * writer adds its own inner save and restore.
     */
    private void drawImageRect(BrushRecord brush, int x, int y, int width, int height) {
        metafile.addRecord(brush);
        saveState();
        applyColor(brush.getColor());

        drawRectangle(brush.getMode(), x, y, width, height);

        resetColor();
        restoreState();
        // flushBrush opens a save with no restoreState after it, so each call through here leaves
        // saveDepth one higher; three fills starting at depth 0 end at 3.
        flushBrush();
    }

    /**
     * Works on a deep copy and does not alter the caller's path. Unless the copy's path data
     * passes isVisibleWithin(null, 25f), nothing is written, not even the pen record. Coordinates
     * are truncated toward zero.
     */
    private void drawPathPoints(compositingMode currentColor, GraphicsPath graphicsPath) {
        GraphicsPath copy = (GraphicsPath) graphicsPath.deepClone();
        if (copy.getPathData().isVisibleWithin(null, 25f)) {
            metafile.addRecord(currentColor);
            saveState();

            PointF[] points = copy.getPoints();
            Point[] awPoints = new Point[points.length];
            for (int i = 0; i < points.length; i++) {
                awPoints[i] = new Point((int) points[i].getX(), (int) points[i].getY());
            }
            metafile.addRecord(new PathPointsRecord(awPoints));

            restoreState();
        }
    }

    /**
     * Wraps drawPathPoints in the fill sequence for the caller's path. If the visibility check
     * there fails, the brush, color and trailing brush records are still written.
     */
    private void fillPathRecord(BrushRecord brush, GraphicsPath graphicsPath) {
        ((GraphicsPath) graphicsPath.deepClone()).closeIfOpen();

        metafile.addRecord(brush);
        saveState();
        applyColor(brush.getColor());

        drawPathPoints(brush.getMode(), graphicsPath);

        resetColor();
        restoreState();
        flushBrush();
    }

    /**
     * Float arc writer: the bounding box is truncated, but the endpoints are computed from the
     * float arguments, and an ArcRecordF is written instead of ArcRecord.
     */
    private void drawArcF(compositingMode currentColor, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        metafile.addRecord(currentColor);
        saveState();

        Rectangle rectangle = new Rectangle((int) x, (int) y, (int) width, (int) height);
        Point[] endpoints = getArcEndpoints(x, y, width, height, startAngle, sweepAngle);
        metafile.addRecord(new ArcRecordF(rectangle, endpoints[0], endpoints[1]));

        restoreState();
    }

    private void fillArcRecord(BrushRecord brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        metafile.addRecord(brush);
        saveState();
        applyColor(brush.getColor());

        drawArcF(brush.getMode(), x, y, width, height, startAngle, sweepAngle);

        resetColor();
        restoreState();
        flushBrush();
    }

    /**
     * Writes the points as one PolygonRecord; unlike drawPolyline, no minimum point count is
     * enforced.
     */
    private void drawPolygon(compositingMode currentColor, Point[] awPoints) {
        metafile.addRecord(currentColor);
        saveState();

        metafile.addRecord(new PolygonRecord(awPoints));

        restoreState();
    }

    private void fillPolygonRecord(BrushRecord brush, Point[] awPoints) {
        metafile.addRecord(brush);
        saveState();
        applyColor(brush.getColor());

        drawPolygon(brush.getMode(), awPoints);

        resetColor();
        restoreState();
        flushBrush();
    }

    /**
     * A fill-mode record is written only for modes 0 and 1; any other value writes none and the
     * fill still goes ahead.
     */
    private void drawPolygonMode(BrushRecord brush, Point[] points, int fillMode) {
        if (fillMode == 0)
        {
            // alternate fill
            metafile.addRecord(new PolyFillModeRecord((short) 1));
        }
        else if (fillMode == 1)
        {
            // winding fill
            metafile.addRecord(new PolyFillModeRecord((short) 2));
        }
        // fillPolygonRecord already ends with flushBrush, so this writes another white brush and
        // opens another save; each mode-taking polygon fill raises saveDepth by two.
        fillPolygonRecord(brush, points);
        flushBrush();
    }

    /**
     * At least two points are required, checked before any record is written. Three points give
     * one MoveTo followed by two LineTo records.
     */
    private void drawPolyline(compositingMode currentColor, Point[] points) {
        if (points.length < 2) {
            throw new ArgumentException("Need more points");
        }
        metafile.addRecord(currentColor);
        saveState();

        metafile.addRecord(new MoveToRecord(points[0].x, points[0].y));
        for (int i = 1; i < points.length; i++) {
            metafile.addRecord(new LineToRecord(points[i].x, points[i].y));
        }

        restoreState();
    }

    /**
     * An empty array still writes the pen record and an empty save and restore pair.
     */
    private void drawRectangles(compositingMode currentColor, Rectangle[] rectangles) {
        metafile.addRecord(currentColor);
        saveState();

        for (int i = 0; i < rectangles.length; i++) {
            metafile.addRecord(new RectangleRecordItem(rectangles[i]));
        }

        restoreState();
    }

    private void drawRectanglesRecord(BrushRecord brush, Rectangle[] rectangles) {
        metafile.addRecord(brush);
        saveState();
        applyColor(brush.getColor());

        drawRectangles(brush.getMode(), rectangles);

        resetColor();
        restoreState();
        flushBrush();
    }

    /**
     * Converts the clip list into AWT rectangles for ClipRecord, keeping list order.
     */
    private Rectangle[] toRectangles(Rectangle2[] rectangle2s) {
        Rectangle[] rectangles = new Rectangle[rectangle2s.length];
        for (int i = 0; i < rectangle2s.length; i++) {
            rectangles[i] = Rectangle2.toRectangle(rectangle2s[i]);
        }
        return rectangles;
    }

    /**
     * Each field is truncated separately, so x 0.6 with width 0.6 becomes x 0 and width 0.
     */
    private Rectangle[] toRectanglesF(RectF[] rectFs) {
        Rectangle[] rectangles = new Rectangle[rectFs.length];
        for (int i = 0; i < rectFs.length; i++) {
            rectangles[i] = new Rectangle((int) rectFs[i].getX(), (int) rectFs[i].getY(), (int) rectFs[i].getWidth(), (int) rectFs[i].getHeight());
        }
        return rectangles;
    }

    /**
     * Both endpoints lie on a circle of radius min(width, height) / 2 around the box centre, so on
     * a non-square box they fall short of the ellipse along its longer axis. Box (0, 0, 100, 50)
     * with start 0 and sweep 90 gives centre (50, 25) and radius 25, point1 at 90 degrees = (50,
     * 50) and point2 at 0 degrees = (75, 25).
     */
    private Point[] getArcEndpoints(float x, float y, float width, float height, float start, float sweep) {
        float centerX = x + width / 2f;
        double centerY = y + height / 2f;
        double radius = Math.min(width / 2f, height / 2f);

        float angle1;
        float angle2;
        // The choice puts the larger angle first whichever way the sweep runs: start 30 with sweep
        // -60 gives angle1 30 and angle2 -30.
        if (sweep < 0) {
            angle1 = start;
            angle2 = start + sweep;
        } else {
            angle1 = start + sweep;
            angle2 = start;
        }
        // Degrees are converted to radians here, and the int cast truncates toward zero.
        Point point1 = new Point(
                (int) (centerX + radius * Math.cos(angle1 * Math.PI / 180d)),
                (int) (centerY + radius * Math.sin(angle1 * Math.PI / 180d)));
        Point point2 = new Point(
                (int) (centerX + radius * Math.cos(angle2 * Math.PI / 180d)),
                (int) (centerY + radius * Math.sin(angle2 * Math.PI / 180d)));
        return new Point[]{point1, point2};
    }

    private Point[] toPoints(IntPoint[] intPoints) {
        Point[] arPoints = new Point[intPoints.length];
        for (int i = 0; i < intPoints.length; i++) {
            arPoints[i] = IntPoint.toPoint(intPoints[i]);
        }
        return arPoints;
    }

    /**
     * Truncates each coordinate toward zero, so (-0.5, 1.9) becomes (0, 1).
     */
    private Point[] toPointsG(PointF[] pointFs) {
        Point[] arPoints = new Point[pointFs.length];
        for (int i = 0; i < pointFs.length; i++) {
            arPoints[i] = new Point((int) pointFs[i].getX(), (int) pointFs[i].getY());
        }
        return arPoints;
    }

    /**
     * The post-increment stamps the depth held before opening, and restoreState pre-decrements, so
     * a matched pair carries the same number: at depth 3 the save writes 3 and moves to 4, and the
     * restore writes 3 and returns to 3.
     */
    private void saveState() {
        metafile.addRecord(new SaveRecord(saveDepth++));
    }

    private void restoreState() {
        metafile.addRecord(new RestoreRecord(--saveDepth));
    }

    /**
     * A null color writes nothing and leaves fillColor unchanged; otherwise the background mode
     * becomes opaque, the color is written as a TextColorRecord and it is kept for flushBrush.
     */
    private void applyColor(Color color) {
        if (color != null) {
            // opaque background
            metafile.addRecord(new BkModeRecord((short) 2));
            metafile.addRecord(new TextColorRecord(color));
            fillColor = color;
        }
    }

    /**
     * Runs after every fill's inner draw, so by the time flushBrush reads fillColor it is white
     * again.
     */
    private void resetColor() {
        // transparent background
        metafile.addRecord(new BkModeRecord((short) 1));
        fillColor = Color.white;
    }

    /**
     * Writes a solid brush of fillColor, then calls saveState with no following restoreState, so
     * saveDepth ends one higher than on entry.
     */
    private void flushBrush() {
        metafile.addRecord(new BrushRecord(new SolidBrush(fillColor)));
        saveState();
    }

    /**
     * Checks Graphics first, then ColorBrush; any other brush, including null since instanceof is
     * false for null, yields an empty ColorValue.
     */
    private ColorValue resolveFont(Brush brush) {
        ColorValue currentColor = ColorValue.createEmpty();
        if (brush instanceof Graphics) {
            currentColor = ((Graphics) brush).getColorValue();
        } else if (brush instanceof ColorBrush) {
            currentColor = ((ColorBrush) brush).getColorValue();
        }
        return currentColor;
    }

    // Returns the given rectangles with the area of rect1 cut out of each.
    private ItemList<Rectangle2> excludeRect(Rectangle2 rect1, ItemList<Rectangle2> rectangles) {
        // Each rectangle is split into a 3x3 grid around its overlap with rect1, and the eight
        // outer cells with positive width and height are kept. Removing (3,3,4,4) from (0,0,10,10)
        // leaves four 3x3 corners, top and bottom strips 4 wide and 3 high, and side strips 3 wide
        // and 4 high. A rectangle that does not touch rect1 is kept whole.
        ItemList<Rectangle2> result = new ItemList<Rectangle2>();
        Iterator iterator = rectangles.itemIterator();
        while (iterator.hasNext()) {
            Rectangle2 rect2 = (Rectangle2) iterator.next();
            // The intersection is taken on a copy, so the input rectangles are left intact.
            Rectangle2 clone = rect2.copy();
            clone.intersect(rect1);

            if (!clone.isEmpty()) {
                Rectangle2[] subrects = {
                        new Rectangle2(rect2.getLeft(), rect2.getTop(), clone.getLeft() - rect2.getLeft(), clone.getTop() - rect2.getTop()),
                        new Rectangle2(clone.getLeft(), rect2.getTop(), clone.getWidth(), clone.getTop() - rect2.getTop()),
                        new Rectangle2(clone.getRight(), rect2.getTop(), rect2.getRight() - clone.getRight(), clone.getTop() - rect2.getTop()),

                        new Rectangle2(rect2.getLeft(), clone.getTop(), clone.getLeft() - rect2.getLeft(), clone.getHeight()),
                        new Rectangle2(clone.getRight(), clone.getTop(), rect2.getRight() - clone.getRight(), clone.getHeight()),

                        new Rectangle2(rect2.getLeft(), clone.getBottom(), clone.getLeft() - rect2.getLeft(), rect2.getBottom() - clone.getBottom()),
                        new Rectangle2(clone.getLeft(), clone.getBottom(), clone.getWidth(), rect2.getBottom() - clone.getBottom()),
                        new Rectangle2(clone.getRight(), clone.getBottom(), rect2.getRight() - clone.getRight(), rect2.getBottom() - clone.getBottom())};

                for (int i = 0; i < subrects.length; ++i) {
                    // Cells of zero width or height arise when the overlap reaches an edge, and
                    // they are dropped.
                    if (subrects[i].getWidth() > 0 && subrects[i].getHeight() > 0) {
                        addNonOverlapping(result, subrects[i]);
                    }
                }
            } else {
                addNonOverlapping(result, rect2);
            }
        }
        return result;
    }

    /**
     * Skips rect only when a rectangle already collected contains it entirely; partly overlapping
     * rectangles are both kept, and earlier ones that rect contains are not removed.
     */
    private static void addNonOverlapping(ItemList<Rectangle2> rectangles, Rectangle2 rect) {
        boolean addRect = true;
        Iterator iterator = rectangles.itemIterator();
        while (iterator.hasNext()) {
            if (((Rectangle2) iterator.next()).containsRect(rect)) {
                addRect = false;
                break;
            }
        }

        if (addRect) {
            rectangles.addItem(rect);
        }
    }
}
