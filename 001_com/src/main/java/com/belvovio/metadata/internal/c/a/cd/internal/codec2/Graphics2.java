/*
 * Graphics2 turns drawing, filling, text and state calls into RenderRecord objects and renders
 * them onto one RasterImage2. Each public draw, fill, clear, transform or clip call checks its
 * arguments, builds a record and passes it to enqueueEffect. Outside a recording session each
 * record is dispatched at once through CommandDispatcher. Between beginRecording and endRecording,
 * records are buffered in memory or, when the image's raster data uses a file cache, in a
 * temp-file buffer, and then flushed together as one RecordCommand. Rendering quality, the three
 * origins and the page unit are stamped onto each record when it is enqueued, while transform and
 * clip changes travel as records of their own. The static and instance measureString methods and
 * getStringBounds resolve a FontFace and measure text or its outline without enqueuing anything.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.DisposableObject;
import com.belvovio.metadata.internal.c.a.cd.GraphicsUnit;
import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.SizeF;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.cache.ImageCache;
import com.belvovio.metadata.internal.c.a.cd.internal.cleanup.CleanupAction;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.FontConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.FormatConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.PointConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.FontCache;
import com.belvovio.metadata.internal.c.a.cd.internal.measure.MeasureGraphics;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.TextPath;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ClearRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.CombineMode;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DrawArcRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DrawBezierRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DrawClosedCurveRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DrawCurveRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DrawEllipseRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DrawImageClippedRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DrawImageParallelogramRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DrawImageRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DrawLineRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DrawPathRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DrawPieRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DrawPolygonRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DrawRectangleRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DrawStringAlignedRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DrawStringRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.FillClosedCurveRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.FillEllipseRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.FillImageRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.FillPathRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.FillPieRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.FillPolygonRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.FillRectangleRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.FillRegionRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.StateRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.TransformRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FontFace;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntRectangle;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.PaintSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.IDisposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.threading.SyncLock;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.FileStream;

public final class Graphics2 {
    /**
     * Width multiplier applied by the static measureString when the font is italic; it stacks with
     * BOLD_WIDTH_FACTOR for bold italic fonts.
     */
    public static final float ITALIC_WIDTH_FACTOR = 1.3f;
    /**
     * Width multiplier applied by the static measureString when the font is bold, after any italic
     * factor.
     */
    public static final float BOLD_WIDTH_FACTOR = 1.05f;

    /**
     * Target image: every record is dispatched over its full rectangle, and its raster data
     * decides which kind of record buffer beginRecording builds.
     */
    private final RasterImage2 source;
    /**
     * Guards the recording flag and the recorder in beginRecording, endRecording and the locked
     * part of enqueueEffect.
     */
    private final SyncLock syncLock = new SyncLock();

    private static final String SOURCE_IMAGE_NAME = "sourceImage";
    private static final String POINTS_NAME = "points";
    private static final String PEN_NAME = "pen";
    private static final String BRUSH_NAME = "brush";
    private static final String RECTS_NAME = "rects";
    private static final String IMAGE_NAME = "image";
    private static final String DEST_POINTS_NAME = "destPoints";

    /**
     * enqueueEffect reads this once without the lock and again under it, so a session that ends
     * between the two reads makes the record render immediately.
     */
    private boolean recording;
    /**
     * Non-null only between beginRecording and endRecording; endRecording disposes it and sets it
     * back to null.
     */
    private RecordBuffer recorder;
    /**
     * Null until setTransform stores a matrix; the transform methods update it only when it is
     * non-null, but they enqueue their records in every case.
     */
    private Matrix2 currentMatrix;
    /**
     * Copied onto each record, together with the three origins and pageUnit, at enqueue time, so
     * changing it later does not alter records already queued.
     */
    private int renderingQuality = 0;
    private int originX = 0;
    private int originY = 0;
    private int originZ = 0;
    private GraphicsPath2 clip;
    /**
     * Starts as Display in the constructor and is stamped onto every record.
     */
    private GraphicsUnit pageUnit;
    /**
     * Only stored and returned; enqueueEffect and executeEffect do not copy it onto records.
     */
    private float pageScale = 1.0f;
    /**
     * One map shared by every RecordCommand this object builds, whether immediate or flushed.
     */
    private final ResourceMap stringFormat = new ResourceMap();

    public Graphics2(RasterImage2 sourceImage) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        source = sourceImage;
        pageUnit = GraphicsUnit.Display;
    }

    /**
     * Takes the shared MeasureGraphics instance and closes it in finally on every call; the DPI is
     * read again each time and not cached here.
     */
    public float getDpiX() {
        final com.belvovio.metadata.internal.c.a.cd.internal.measure.MeasureGraphics measureGraphics = com.belvovio.metadata.internal.c.a.cd.internal.measure.MeasureGraphics.getInstance();
        try {
            return measureGraphics.getDpiX();
        } finally {
            measureGraphics.close();
        }
    }

    /**
     * Same pattern as getDpiX, for the vertical resolution.
     */
    public float getDpiY() {
        final com.belvovio.metadata.internal.c.a.cd.internal.measure.MeasureGraphics measureGraphics = com.belvovio.metadata.internal.c.a.cd.internal.measure.MeasureGraphics.getInstance();
        try {
            return measureGraphics.getDpiY();
        } finally {
            measureGraphics.close();
        }
    }

    public GraphicsUnit getPageUnit() {
        return pageUnit;
    }

    public void setPageUnit(GraphicsUnit value) {
        pageUnit = value;
    }

    public float getPageScale() {
        return pageScale;
    }

    public void setPageScale(float value) {
        pageScale = value;
    }

    /**
     * Returns the live path that setClip stored, not the snapshot that was recorded.
     */
    public GraphicsPath2 getClip() {
        return clip;
    }

    public void setClip(GraphicsPath2 value) {
        // The record holds a snapshot taken now, so later edits to the path reach the renderer
        // only through the listener registered below; passing null records a null state.
        final StateRecord stateRecord = new StateRecord();
        stateRecord.setState(value == null ? null : value.snapshot());
        enqueueEffect(stateRecord);

        clip = value;
        if (clip != null) {
            // Each paint change on the clip path is forwarded to applyPaint, which enqueues it as
            // a StateRecord in the same order as the draw calls.
            clip.addListener(new PaintListener() {
                @Override
                public void paintChanged(Paint2 paint) {
                    applyPaint(paint);
                }
            });
        }
    }

    /**
     * Returns the very object given to setTransform, or null if none was set, and the transform
     * methods below mutate that object in place.
     */
    public Matrix2 getTransform() {
        return currentMatrix;
    }

    public void setTransform(Matrix2 value) {
        final TransformRecord transformRecord = new TransformRecord();
        // The record gets its own copy, so later in-place changes to the caller's matrix, made for
        // example by translateTransform through currentMatrix, do not change what was queued.
        transformRecord.setMatrix(value != null ? new Matrix2(value) : null);
        // Replace makes the renderer discard the accumulated transform instead of combining with
        // it.
        transformRecord.setCombineMode(CombineMode.Replace);
        enqueueEffect(transformRecord);
        currentMatrix = value;
    }

    public boolean isRecording() {
        return recording;
    }

    public RasterImage2 getSource() {
        return source;
    }

    public int getRenderingQuality() {
        return renderingQuality;
    }

    public void setRenderingQuality(int value) {
        renderingQuality = value;
    }

    public int getOriginX() {
        return originX;
    }

    public void setOriginX(int value) {
        originX = value;
    }

    public int getOriginY() {
        return originY;
    }

    public void setOriginY(int value) {
        originY = value;
    }

    public int getOriginZ() {
        return originZ;
    }

    public void setOriginZ(int value) {
        originZ = value;
    }

    /**
     * Resets currentMatrix in place when present, which also resets the object passed to
     * setTransform, and queues a fresh Matrix2 with Replace.
     */
    public void resetTransform() {
        if (currentMatrix != null) {
            currentMatrix.reset();
        }
        final TransformRecord transformRecord = new TransformRecord();
        transformRecord.setMatrix(new Matrix2());
        transformRecord.setCombineMode(CombineMode.Replace);
        enqueueEffect(transformRecord);
    }

    /**
     * Unlike setTransform, the record here keeps the caller's matrix object itself rather than a
     * copy.
     */
    public void multiplyTransform(Matrix2 matrix) {
        if (currentMatrix != null) {
            currentMatrix.multiply(matrix);
        }
        final TransformRecord transformRecord = new TransformRecord();
        transformRecord.setMatrix(matrix);
        transformRecord.setCombineMode(CombineMode.Multiply);
        enqueueEffect(transformRecord);
    }

    public void multiplyTransform(Matrix2 matrix, MatrixOrder order) {
        if (currentMatrix != null) {
            currentMatrix.multiply(matrix, order);
        }
        final TransformRecord transformRecord = new TransformRecord();
        transformRecord.setMatrix(matrix);
        transformRecord.setCombineMode(CombineMode.Multiply);
        transformRecord.setOrder(order);
        enqueueEffect(transformRecord);
    }

    /**
     * The record carries only this step as a new matrix combined by Multiply; for example,
     * translateTransform(5, 3) queues a matrix holding just the 5, 3 translation.
     */
    public void translateTransform(float dx, float dy) {
        if (currentMatrix != null) {
            currentMatrix.translate(dx, dy);
        }
        final Matrix2 matrix = new Matrix2();
        matrix.translate(dx, dy);
        final TransformRecord transformRecord = new TransformRecord();
        transformRecord.setMatrix(matrix);
        transformRecord.setCombineMode(CombineMode.Multiply);
        enqueueEffect(transformRecord);
    }

    /**
     * The record's matrix is built without the order; the order travels separately through
     * setOrder and is applied when the record is combined.
     */
    public void translateTransform(float dx, float dy, MatrixOrder order) {
        if (currentMatrix != null) {
            currentMatrix.translate(dx, dy, order);
        }
        final Matrix2 matrix = new Matrix2();
        matrix.translate(dx, dy);
        final TransformRecord transformRecord = new TransformRecord();
        transformRecord.setMatrix(matrix);
        transformRecord.setCombineMode(CombineMode.Multiply);
        transformRecord.setOrder(order);
        enqueueEffect(transformRecord);
    }

    /**
     * Same pattern as translateTransform: scales currentMatrix when set and queues a fresh
     * scale-only matrix with Multiply.
     */
    public void scaleTransform(float sx, float sy) {
        if (currentMatrix != null) {
            currentMatrix.scale(sx, sy);
        }
        final Matrix2 matrix = new Matrix2();
        matrix.scale(sx, sy);
        final TransformRecord transformRecord = new TransformRecord();
        transformRecord.setMatrix(matrix);
        transformRecord.setCombineMode(CombineMode.Multiply);
        enqueueEffect(transformRecord);
    }

    /**
     * Order is applied to currentMatrix directly and passed to the record through setOrder.
     */
    public void scaleTransform(float sx, float sy, MatrixOrder order) {
        if (currentMatrix != null) {
            currentMatrix.scale(sx, sy, order);
        }
        final Matrix2 matrix = new Matrix2();
        matrix.scale(sx, sy);
        final TransformRecord transformRecord = new TransformRecord();
        transformRecord.setMatrix(matrix);
        transformRecord.setCombineMode(CombineMode.Multiply);
        transformRecord.setOrder(order);
        enqueueEffect(transformRecord);
    }

    /**
     * Angle is passed unchanged both to currentMatrix and to the fresh matrix in the record.
     */
    public void rotateTransform(float angle) {
        if (currentMatrix != null) {
            currentMatrix.rotate(angle);
        }
        final Matrix2 matrix = new Matrix2();
        matrix.rotate(angle);
        final TransformRecord transformRecord = new TransformRecord();
        transformRecord.setMatrix(matrix);
        transformRecord.setCombineMode(CombineMode.Multiply);
        enqueueEffect(transformRecord);
    }

    /**
     * Order overload of rotateTransform; the record's matrix is rotated without the order, which
     * is stored on the record instead.
     */
    public void rotateTransform(float angle, MatrixOrder order) {
        if (currentMatrix != null) {
            currentMatrix.rotate(angle, order);
        }
        final Matrix2 matrix = new Matrix2();
        matrix.rotate(angle);
        final TransformRecord transformRecord = new TransformRecord();
        transformRecord.setMatrix(matrix);
        transformRecord.setCombineMode(CombineMode.Multiply);
        transformRecord.setOrder(order);
        enqueueEffect(transformRecord);
    }

    /**
     * Starting a session while one is open first ends it, which flushes its pending records. A
     * file-backed buffer is chosen when the image's raster data uses a file cache. The lock is
     * released in finally, even if building the buffer throws.
     */
    public void beginRecording() {
        syncLock.enter();
        try {
            if (recording) {
                endRecording();
            }
            recording = true;
            if (source.getRasterData().usesFileCache()) {
                recorder = new FileRecordBuffer(this);
            } else {
                recorder = new MemoryRecordBuffer(this);
            }
        } finally {
            syncLock.exit();
        }
    }

    /**
     * Does nothing when no session is open; otherwise flushes any buffered records as one command,
     * disposes the buffer and clears it so later calls render immediately.
     */
    public void endRecording() {
        syncLock.enter();
        try {
            if (!recording) {
                return;
            }
            recording = false;

            // Skips dispatching an empty command when nothing was drawn during the session.
            if (recorder.getRecords().size() > 0) {
                flushRecords();
            }

            // For the file-backed buffer this disposes the temp stream and deletes the temp file.
            recorder.dispose();
            recorder = null;
        } finally {
            syncLock.exit();
        }
    }

    /**
     * Goes through the same queue as draw calls, so in a recording session it is applied in order
     * among them rather than at once.
     */
    public void clear(Color color) {
        final ClearRecord clearRecord = new ClearRecord();
        clearRecord.setColor(color);
        enqueueEffect(clearRecord);
    }

    /**
     * Converts both points to floats and reuses the PointF overload, where the pen check happens.
     */
    public void drawLine(Pen pen, Point pt1, Point pt2) {
        drawLine(pen, Point.to_PointF(pt1), Point.to_PointF(pt2));
    }

    /**
     * Only the pen is checked; the points are stored on the record as given.
     */
    public void drawLine(Pen pen, PointF point1, PointF point2) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }
        final DrawLineRecord drawLineRecord = new DrawLineRecord();
        drawLineRecord.setPoint1(point1);
        drawLineRecord.setPoint2(point2);
        drawLineRecord.setPen(pen);
        enqueueEffect(drawLineRecord);
    }

    /**
     * Integer coordinates become Points and then PointFs through the Point overload.
     */
    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        drawLine(pen, new Point(x1, y1), new Point(x2, y2));
    }

    public void drawLine(Pen pen, float x1, float y1, float x2, float y2) {
        drawLine(pen, new PointF(x1, y1), new PointF(x2, y2));
    }

    /**
     * Enqueues one separate line record per consecutive pair, so n points give n - 1 records; for
     * example, points p0, p1, p2 give the lines p0 to p1 and p1 to p2.
     */
    public void drawLines(Pen pen, Point[] points) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }
        if (points == null) {
            throw new ArgumentNullException(POINTS_NAME);
        }
        // A single point or an empty array would yield no segment, so fewer than 2 points is
        // rejected.
        if (points.length < 2) {
            throw new ArgumentException("The points array should contain at least 2 elements.");
        }

        for (int i = 1; i < points.length; i++) {
            drawLine(pen, points[i - 1], points[i]);
        }
    }

    /**
     * Float twin of the Point overload with the same checks and pairing.
     */
    public void drawLines(Pen pen, PointF[] points) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }
        if (points == null) {
            throw new ArgumentNullException(POINTS_NAME);
        }
        if (points.length < 2) {
            throw new ArgumentException("The points array should contain at least 2 elements.");
        }

        for (int i = 1; i < points.length; i++) {
            drawLine(pen, points[i - 1], points[i]);
        }
    }

    /**
     * Converts to a float rectangle and defers to the RectangleF overload for the brush check.
     */
    public void fillRectangle(Brush brush, Rectangle rect) {
        fillRectangle(brush, RectangleF.to_RectangleF(rect));
    }

    /**
     * The float rectangle overload is the one that builds the record; all other fillRectangle
     * overloads end here.
     */
    public void fillRectangle(Brush brush, RectangleF rect) {
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_NAME);
        }

        final FillRectangleRecord fillRectangleRecord = new FillRectangleRecord();
        fillRectangleRecord.setBrush(brush);
        fillRectangleRecord.setRect(rect);
        enqueueEffect(fillRectangleRecord);
    }

    public void fillRectangle(Brush brush, float x, float y, float width, float height) {
        fillRectangle(brush, new RectangleF(x, y, width, height));
    }

    public void fillRectangle(Brush brush, int x, int y, int width, int height) {
        fillRectangle(brush, new RectangleF(x, y, width, height));
    }

    /**
     * Brush and array are checked before the loop; each rectangle becomes its own record, and an
     * empty array enqueues nothing.
     */
    public void fillRectangles(Brush brush, Rectangle[] rects) {
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_NAME);
        }

        if (rects == null) {
            throw new ArgumentNullException(RECTS_NAME);
        }

        for (final Rectangle rect : rects) {
            fillRectangle(brush, rect);
        }
    }

    /**
     * Float twin of fillRectangles with the same checks and one record per element.
     */
    public void fillRectangles(Brush brush, RectangleF[] rects) {
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_NAME);
        }

        if (rects == null) {
            throw new ArgumentNullException(RECTS_NAME);
        }

        for (RectangleF rectangle : rects) {
            fillRectangle(brush, rectangle);
        }
    }

    /**
     * The float rectangle overload builds the record; the Rectangle and coordinate overloads all
     * reach it.
     */
    public void drawRectangle(Pen pen, RectangleF rect) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }
        final DrawRectangleRecord drawRectangleRecord = new DrawRectangleRecord();
        drawRectangleRecord.setRect(rect);
        drawRectangleRecord.setPen(pen);
        enqueueEffect(drawRectangleRecord);
    }

    public void drawRectangle(Pen pen, Rectangle rect) {
        drawRectangle(pen, RectangleF.to_RectangleF(rect));
    }

    public void drawRectangle(Pen pen, float x, float y, float width, float height) {
        drawRectangle(pen, new RectangleF(x, y, width, height));
    }

    public void drawRectangle(Pen pen, int x, int y, int width, int height) {
        drawRectangle(pen, new RectangleF(x, y, width, height));
    }

    /**
     * Pen and array are checked first, then each rectangle is drawn through drawRectangle as a
     * separate record.
     */
    public void drawRectangles(Pen pen, RectangleF[] rects) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }
        if (rects == null) {
            throw new ArgumentNullException(RECTS_NAME);
        }
        for (final RectangleF rectangle : rects) {
            drawRectangle(pen, rectangle);
        }
    }

    public void drawRectangles(Pen pen, Rectangle[] rects) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }
        if (rects == null) {
            throw new ArgumentNullException(RECTS_NAME);
        }
        for (Rectangle rectangle : rects) {
            drawRectangle(pen, rectangle);
        }
    }

    /**
     * Builds the ellipse record from the pen and rectangle; all other drawEllipse overloads
     * convert to a RectangleF and end here.
     */
    public void drawEllipse(Pen pen, RectangleF rect) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }
        final DrawEllipseRecord drawEllipseRecord = new DrawEllipseRecord();
        drawEllipseRecord.setPen(pen);
        drawEllipseRecord.setRect(rect);
        enqueueEffect(drawEllipseRecord);
    }

    public void drawEllipse(Pen pen, float x, float y, float width, float height) {
        drawEllipse(pen, new RectangleF(x, y, width, height));
    }

    public void drawEllipse(Pen pen, Rectangle rect) {
        drawEllipse(pen, RectangleF.to_RectangleF(rect));
    }

    public void drawEllipse(Pen pen, int x, int y, int width, int height) {
        drawEllipse(pen, new RectangleF(x, y, width, height));
    }

    /**
     * Pen and points must be non-null; the array length is not checked here.
     */
    public void drawPolygon(Pen pen, PointF[] points) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }
        if (points == null) {
            throw new ArgumentNullException(POINTS_NAME);
        }

        final DrawPolygonRecord drawPolygonRecord = new DrawPolygonRecord();
        drawPolygonRecord.setPen(pen);
        drawPolygonRecord.setPoints(points);
        enqueueEffect(drawPolygonRecord);
    }

    /**
     * Points are converted before the pen is checked, so a null array reaches PointConverter
     * first.
     */
    public void drawPolygon(Pen pen, Point[] points) {
        drawPolygon(pen, PointConverter.toPointFs(points));
    }

    /**
     * Draws at the image's own size: the destination is the point plus the image size, so a 200 by
     * 100 image at (10, 20) gets the rectangle (10, 20, 200, 100).
     */
    public void drawImage(RasterImage2 image, PointF point) {
        if (image == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        drawImage(image, new RectangleF(point, Size.to_SizeF(image.getSize())));
    }

    public void drawImage(RasterImage2 image, float x, float y) {
        if (image == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        drawImage(image, new RectangleF(new PointF(x, y), Size.to_SizeF(image.getSize())));
    }

    /**
     * Uses Pixel as the unit and no attributes; the overload reached fills in the whole image as
     * the source rectangle.
     */
    public void drawImage(RasterImage2 image, RectangleF rect) {
        drawImage(image, rect, GraphicsUnit.Pixel, null);
    }

    /**
     * Null attributes; converts through the Rectangle overload that supplies the full-image source
     * rectangle.
     */
    public void drawImage(RasterImage2 image, Rectangle rect, GraphicsUnit unit) {
        drawImage(image, rect, unit, null);
    }

    /**
     * The source rectangle is the whole image, from (0, 0) to its width and height.
     */
    public void drawImage(RasterImage2 image, RectangleF destRect, GraphicsUnit srcUnit) {
        if (image == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }

        drawImage(image, new RectangleF(0, 0, image.getWidth(), image.getHeight()), destRect, srcUnit, null);
    }

    /**
     * Null image is rejected before image.getWidth is read for the full-image source rectangle.
     */
    public void drawImage(RasterImage2 image, Rectangle rect, GraphicsUnit unit, ImageAttributes imageAttrs) {
        if (image == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }

        drawImage(image, new RectangleF(0, 0, image.getWidth(), image.getHeight()), RectangleF.to_RectangleF(rect), unit, imageAttrs);
    }

    public void drawImage(RasterImage2 image, RectangleF rect, GraphicsUnit unit, ImageAttributes imageAttrs) {
        if (image == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }

        drawImage(image, new RectangleF(0, 0, image.getWidth(), image.getHeight()), rect, unit, imageAttrs);
    }

    /**
     * Integer rectangles are widened to float rectangles; attributes stay null.
     */
    public void drawImage(RasterImage2 image, Rectangle srcRect, Rectangle destRect, GraphicsUnit srcUnit) {
        drawImage(image, RectangleF.to_RectangleF(srcRect), RectangleF.to_RectangleF(destRect), srcUnit, null);
    }

    public void drawImage(RasterImage2 image, RectangleF srcRect, RectangleF destRect, GraphicsUnit srcUnit) {
        drawImage(image, srcRect, destRect, srcUnit, null);
    }

    public void drawImage(RasterImage2 image, Rectangle srcRect, Rectangle destRect, GraphicsUnit srcUnit, ImageAttributes imageAttrs) {
        drawImage(image, RectangleF.to_RectangleF(srcRect), RectangleF.to_RectangleF(destRect), srcUnit, imageAttrs);
    }

    /**
     * All rectangle-based drawImage overloads end here; only the image is checked, and the source
     * and destination rectangles are stored as given.
     */
    public void drawImage(RasterImage2 image, RectangleF sourceRect, RectangleF destRect, GraphicsUnit srcUnit, ImageAttributes imageAttrs) {
        if (image == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }

        final DrawImageRecord drawImageRecord = new DrawImageRecord();
        drawImageRecord.setImage(image);
        drawImageRecord.setDestRect(destRect);
        drawImageRecord.setSourceRect(sourceRect);
        drawImageRecord.setUnit(srcUnit);
        drawImageRecord.setAttributes(imageAttrs);
        enqueueEffect(drawImageRecord);
    }

    /**
     * Parallelogram overload that takes the whole image via image.getRectangle() as the source
     * with Pixel units.
     */
    public void drawImage(RasterImage2 image, Point[] destPoints) {
        if (image == null) {
            throw new ArgumentNullException(IMAGE_NAME);
        }

        drawImage(image, destPoints, image.getRectangle(), GraphicsUnit.Pixel, null);
    }

    public void drawImage(RasterImage2 image, Point[] destPoints, Rectangle srcRect) {
        drawImage(image, destPoints, srcRect, GraphicsUnit.Pixel, null);
    }

    public void drawImage(RasterImage2 image, Point[] destPoints, Rectangle srcRect, GraphicsUnit srcUnit) {
        drawImage(image, destPoints, srcRect, srcUnit, null);
    }

    /**
     * The length is checked here so the error names destPoints before conversion; the image null
     * check happens in the PointF overload.
     */
    public void drawImage(RasterImage2 image, Point[] destPoints, Rectangle srcRect, GraphicsUnit srcUnit, ImageAttributes imageAttr) {
        if (destPoints == null) {
            throw new ArgumentNullException(DEST_POINTS_NAME);
        }
        if (destPoints.length != 3) {
            throw new ArgumentOutOfRangeException(DEST_POINTS_NAME,
                "The array must contain exactly 3 points and represent the upper-left, upper-right, and lower-left corners of the parallelogram.");
        }

        drawImage(image, PointConverter.toPointFs(destPoints), RectangleF.to_RectangleF(srcRect), srcUnit, imageAttr);
    }

    /**
     * Whole-image source rectangle built from width and height, in Pixel units.
     */
    public void drawImage(RasterImage2 image, PointF[] destPoints) {
        if (image == null) {
            throw new ArgumentNullException(IMAGE_NAME);
        }

        drawImage(image, destPoints, new RectangleF(0, 0, image.getWidth(), image.getHeight()), GraphicsUnit.Pixel, null);
    }

    public void drawImage(RasterImage2 image, PointF[] destPoints, RectangleF srcRect) {
        drawImage(image, destPoints, srcRect, GraphicsUnit.Pixel, null);
    }

    public void drawImage(RasterImage2 image, PointF[] destPoints, RectangleF srcRect, GraphicsUnit srcUnit) {
        drawImage(image, destPoints, srcRect, srcUnit, null);
    }

    /**
     * Like the rectangle overloads, the record takes srcUnit as the unit of the source rectangle.
     */
    public void drawImage(RasterImage2 image, PointF[] destPoints, RectangleF srcRect, GraphicsUnit srcUnit, ImageAttributes imageAttr) {
        // Checks run in the order image, destPoints, length; an array of 4 points, for example,
        // raises ArgumentOutOfRangeException before any record is built.
        if (image == null) {
            throw new ArgumentNullException(IMAGE_NAME);
        }
        if (destPoints == null) {
            throw new ArgumentNullException(DEST_POINTS_NAME);
        }
        if (destPoints.length != 3) {
            throw new ArgumentOutOfRangeException(DEST_POINTS_NAME,
                "The array must contain exactly 3 points and represent the upper-left, upper-right, and lower-left corners of the parallelogram.");
        }

        final DrawImageParallelogramRecord drawImageParallelogramRecord = new DrawImageParallelogramRecord();
        drawImageParallelogramRecord.setImage(image);
        // The three points are the upper-left, upper-right and lower-left corners, as the error
        // message states.
        drawImageParallelogramRecord.setDestPoints(destPoints);
        drawImageParallelogramRecord.setSourceRect(srcRect);
        drawImageParallelogramRecord.setUnit(srcUnit);
        drawImageParallelogramRecord.setAttributes(imageAttr);
        enqueueEffect(drawImageParallelogramRecord);
    }

    /**
     * Coordinate form of the RectangleF destination overload.
     */
    public void drawImage(RasterImage2 image, float x, float y, float width, float height) {
        drawImage(image, new RectangleF(x, y, width, height));
    }

    /**
     * Same natural-size placement as the PointF overload, starting from an integer point.
     */
    public void drawImage(RasterImage2 image, Point location) {
        if (image == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        drawImage(image, new RectangleF(Point.to_PointF(location), Size.to_SizeF(image.getSize())));
    }

    /**
     * Builds the destination from x, y and the image's width and height.
     */
    public void drawImage(RasterImage2 image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        drawImage(image, new RectangleF(x, y, image.getWidth(), image.getHeight()));
    }

    public void drawImage(RasterImage2 image, Rectangle rect) {
        drawImage(image, RectangleF.to_RectangleF(rect));
    }

    public void drawImage(RasterImage2 image, int x, int y, int width, int height) {
        drawImage(image, new RectangleF(x, y, width, height));
    }

    /**
     * Fills at the image's own size starting at location.
     */
    public void fillImage(RasterImage2 image, Point location) {
        if (image == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        fillImage(image, new Rectangle(location, image.getSize()));
    }

    public void fillImage(RasterImage2 image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }
        fillImage(image, new Rectangle(x, y, image.getWidth(), image.getHeight()));
    }

    /**
     * All fillImage overloads end here; the integer rectangle is widened to float for the record.
     */
    public void fillImage(RasterImage2 image, Rectangle rect) {
        if (image == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }

        final FillImageRecord fillImageRecord = new FillImageRecord();
        fillImageRecord.setImage(image);
        fillImageRecord.setRect(RectangleF.to_RectangleF(rect));
        enqueueEffect(fillImageRecord);
    }

    public void fillImage(RasterImage2 image, int x, int y, int width, int height) {
        fillImage(image, new Rectangle(x, y, width, height));
    }

    /**
     * Builds a DrawImageClippedRecord from the image and the widened rectangle; only the image is
     * checked.
     */
    public void drawImageClipped(RasterImage2 image, Rectangle rect) {
        if (image == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_NAME);
        }

        final DrawImageClippedRecord drawImageClippedRecord = new DrawImageClippedRecord();
        drawImageClippedRecord.setImage(image);
        drawImageClippedRecord.setRect(RectangleF.to_RectangleF(rect));
        enqueueEffect(drawImageClippedRecord);
    }

    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        drawArc(pen, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    /**
     * Start and sweep angles are stored as given, with no range check or normalization.
     */
    public void drawArc(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }

        final DrawArcRecord drawArcRecord = new DrawArcRecord();
        drawArcRecord.setPen(pen);
        drawArcRecord.setRect(rect);
        drawArcRecord.setStartAngle(startAngle);
        drawArcRecord.setSweepAngle(sweepAngle);
        enqueueEffect(drawArcRecord);
    }

    /**
     * Integer angles are widened to float on the way to the RectangleF overload.
     */
    public void drawArc(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        drawArc(pen, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    public void drawArc(Pen pen, Rectangle rect, float startAngle, float sweepAngle) {
        drawArc(pen, RectangleF.to_RectangleF(rect), startAngle, sweepAngle);
    }

    /**
     * Same fields as drawArc but in a DrawPieRecord.
     */
    public void drawPie(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }

        final DrawPieRecord drawPieRecord = new DrawPieRecord();
        drawPieRecord.setPen(pen);
        drawPieRecord.setRect(rect);
        drawPieRecord.setStartAngle(startAngle);
        drawPieRecord.setSweepAngle(sweepAngle);
        enqueueEffect(drawPieRecord);
    }

    public void drawPie(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        drawPie(pen, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    public void drawPie(Pen pen, Rectangle rect, float startAngle, float sweepAngle) {
        drawPie(pen, RectangleF.to_RectangleF(rect), startAngle, sweepAngle);
    }

    public void drawPie(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        drawPie(pen, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    /**
     * Default tension is 0.5, the same default used by drawCurve and fillClosedCurve.
     */
    public void drawClosedCurve(Pen pen, PointF[] points) {
        drawClosedCurve(pen, points, 0.5f);
    }

    /**
     * Points are checked only for null through ArgumentChecks; the array length is not checked
     * here.
     */
    public void drawClosedCurve(Pen pen, PointF[] points, float tension) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }

        ArgumentChecks.requireNonNull(points, POINTS_NAME);

        final DrawClosedCurveRecord drawClosedCurveRecord = new DrawClosedCurveRecord();
        drawClosedCurveRecord.setPen(pen);
        drawClosedCurveRecord.setPoints(points);
        drawClosedCurveRecord.setTension(tension);
        enqueueEffect(drawClosedCurveRecord);
    }

    /**
     * Offset overload with the default tension of 0.5.
     */
    public void drawCurve(Pen pen, PointF[] points, int offset, int numberOfSegments) {
        drawCurve(pen, points, offset, numberOfSegments, 0.5f);
    }

    /**
     * Copies numberOfSegments points starting at offset, after checking the range, and draws them
     * as an open curve.
     */
    public void drawCurve(Pen pen, PointF[] points, int offset, int numberOfSegments, float tension) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }

        // Range is validated before the copy, so a bad offset or count fails with an argument
        // error rather than inside System.arraycopy.
        ArgumentChecks.requireValidRange(points, offset, numberOfSegments, POINTS_NAME, "offset", "numberOfSegments");

        // Allocates a PointF array of exactly numberOfSegments elements through SystemArray.
        PointF[] curvePoints = (PointF[]) SystemArray
            .getArray(SystemArray.newInstance(TypeConverter.getTypeInfo(PointF.class), numberOfSegments));
        // For example, 10 points with offset 2 and numberOfSegments 5 copy indices 2 to 6 into a
        // 5-element array.
        System.arraycopy(points, offset, curvePoints, 0, numberOfSegments);
        // Only the copied slice reaches the record; the caller's array is not stored.
        drawCurve(pen, curvePoints, tension);
    }

    public void drawClosedCurve(Pen pen, Point[] points) {
        drawClosedCurve(pen, PointConverter.toPointFs(points));
    }

    public void drawClosedCurve(Pen pen, Point[] points, float tension) {
        drawClosedCurve(pen, PointConverter.toPointFs(points), tension);
    }

    /**
     * Converts the whole Point array before the range check in the PointF overload.
     */
    public void drawCurve(Pen pen, Point[] points, int offset, int numberOfSegments, float tension) {
        drawCurve(pen, PointConverter.toPointFs(points), offset, numberOfSegments, tension);
    }

    public void drawCurve(Pen pen, PointF[] points) {
        drawCurve(pen, points, 0.5f);
    }

    /**
     * The overload that builds the DrawCurveRecord; every drawCurve variant ends here.
     */
    public void drawCurve(Pen pen, PointF[] points, float tension) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }

        ArgumentChecks.requireNonNull(points, POINTS_NAME);

        final DrawCurveRecord drawCurveRecord = new DrawCurveRecord();
        drawCurveRecord.setPen(pen);
        drawCurveRecord.setPoints(points);
        drawCurveRecord.setTension(tension);
        enqueueEffect(drawCurveRecord);
    }

    public void drawCurve(Pen pen, Point[] points) {
        drawCurve(pen, PointConverter.toPointFs(points));
    }

    public void drawCurve(Pen pen, Point[] points, float tension) {
        drawCurve(pen, PointConverter.toPointFs(points), tension);
    }

    /**
     * Coordinate form; pairs the eight values into four PointFs in order.
     */
    public void drawBezier(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        drawBezier(pen, new PointF(x1, y1), new PointF(x2, y2), new PointF(x3, y3), new PointF(x4, y4));
    }

    /**
     * Stores the four points in the order given, as point1 to point4.
     */
    public void drawBezier(Pen pen, PointF pt1, PointF pt2, PointF pt3, PointF pt4) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }

        final DrawBezierRecord drawBezierRecord = new DrawBezierRecord();
        drawBezierRecord.setPen(pen);
        drawBezierRecord.setPoint1(pt1);
        drawBezierRecord.setPoint2(pt2);
        drawBezierRecord.setPoint3(pt3);
        drawBezierRecord.setPoint4(pt4);
        enqueueEffect(drawBezierRecord);
    }

    public void drawBezier(Pen pen, Point pt1, Point pt2, Point pt3, Point pt4) {
        drawBezier(pen, Point.to_PointF(pt1), Point.to_PointF(pt2), Point.to_PointF(pt3), Point.to_PointF(pt4));
    }

    /**
     * Draws a chain of cubic segments where each segment's last point is the next one's first.
     */
    public void drawBeziers(Pen pen, Point[] points) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }
        if (points == null) {
            throw new ArgumentNullException(POINTS_NAME);
        }
        if (points.length < 4) {
            throw new ArgumentOutOfRangeException(POINTS_NAME, "The points array should contain at least 4 points.");
        }
        // Accepts 4, 7, 10 and so on; for example, 5 points give (5 - 1) % 3 = 1 and are rejected.
        if ((points.length - 1) % 3 != 0) {
            throw new ArgumentOutOfRangeException(POINTS_NAME, "The points array should be a multiple of 3 plus 1.");
        }

        // With 7 points, i = 0 draws points 0 to 3, i = 3 draws points 3 to 6, and i = 6 stops
        // because 9 is not less than 7.
        for (int i = 0; i + 3 < points.length; i += 3) {
            drawBezier(pen, Point.to_PointF(points[i]), Point.to_PointF(points[i + 1]), Point.to_PointF(points[i + 2]),
                       Point.to_PointF(points[i + 3]));
        }
    }

    /**
     * Float twin of drawBeziers with the same count rules and shared endpoints.
     */
    public void drawBeziers(Pen pen, PointF[] points) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }
        if (points == null) {
            throw new ArgumentNullException(POINTS_NAME);
        }
        if (points.length < 4) {
            throw new ArgumentOutOfRangeException(POINTS_NAME, "The points array should contain at least 4 points.");
        }
        if ((points.length - 1) % 3 != 0) {
            throw new ArgumentOutOfRangeException(POINTS_NAME, "The points array should be a multiple of 3 plus 1.");
        }

        for (int i = 0; i + 3 < points.length; i += 3) {
            drawBezier(pen, points[i], points[i + 1], points[i + 2], points[i + 3]);
        }
    }

    /**
     * Point placement is expressed as a zero-size layout rectangle at (x, y) with no format.
     */
    public void drawString(String s, Font2 font, Brush brush, float x, float y) {
        drawString(s, font, brush, new RectangleF(x, y, 0, 0), null);
    }

    /**
     * Same as the coordinate form, using SizeF.getEmpty() for the layout size.
     */
    public void drawString(String s, Font2 font, Brush brush, PointF point) {
        drawString(s, font, brush, new RectangleF(point, SizeF.getEmpty()), null);
    }

    public void drawString(String s, Font2 font, Brush brush, float x, float y, StringFormat format) {
        drawString(s, font, brush, new RectangleF(x, y, 0, 0), format);
    }

    public void drawString(String s, Font2 font, Brush brush, PointF point, StringFormat format) {
        drawString(s, font, brush, new RectangleF(point, SizeF.getEmpty()), format);
    }

    public void drawString(String s, Font2 font, Brush brush, RectangleF layoutRect) {
        drawString(s, font, brush, layoutRect, null);
    }

    /**
     * The plain text path: drawTextRecord with fillPathsOnly false builds a DrawStringRecord.
     */
    public void drawString(String s, Font2 font, Brush brush, RectangleF layoutRect, StringFormat format) {
        drawTextRecord(s, font, brush, layoutRect, format, false);
    }

    /**
     * Builds the FillEllipseRecord; the other fillEllipse overloads convert to a RectangleF and
     * end here.
     */
    public void fillEllipse(Brush brush, RectangleF rect) {
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_NAME);
        }

        final FillEllipseRecord fillEllipseRecord = new FillEllipseRecord();
        fillEllipseRecord.setBrush(brush);
        fillEllipseRecord.setRect(rect);
        enqueueEffect(fillEllipseRecord);
    }

    public void fillEllipse(Brush brush, float x, float y, float width, float height) {
        fillEllipse(brush, new RectangleF(x, y, width, height));
    }

    public void fillEllipse(Brush brush, Rectangle rect) {
        fillEllipse(brush, RectangleF.to_RectangleF(rect));
    }

    public void fillEllipse(Brush brush, int x, int y, int width, int height) {
        fillEllipse(brush, new RectangleF(x, y, width, height));
    }

    public void fillPie(Brush brush, Rectangle rect, float startAngle, float sweepAngle) {
        fillPie(brush, RectangleF.to_RectangleF(rect), startAngle, sweepAngle);
    }

    /**
     * Angles are stored as given; only the brush is checked.
     */
    public void fillPie(Brush brush, RectangleF rect, float startAngle, float sweepAngle) {
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_NAME);
        }

        final FillPieRecord fillPieRecord = new FillPieRecord();
        fillPieRecord.setBrush(brush);
        fillPieRecord.setRect(rect);
        fillPieRecord.setStartAngle(startAngle);
        fillPieRecord.setSweepAngle(sweepAngle);
        enqueueEffect(fillPieRecord);
    }

    public void fillPie(Brush brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        fillPie(brush, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    /**
     * Integer angles are widened to float on the way to the RectangleF overload.
     */
    public void fillPie(Brush brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        fillPie(brush, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    /**
     * Fill mode 0 is the default for both fillPolygon forms.
     */
    public void fillPolygon(Brush brush, PointF[] points) {
        fillPolygon(brush, points, 0);
    }

    /**
     * Brush and points must be non-null; fillMode is stored without range checks.
     */
    public void fillPolygon(Brush brush, PointF[] points, int fillMode) {
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_NAME);
        }
        if (points == null) {
            throw new ArgumentNullException(POINTS_NAME);
        }

        final FillPolygonRecord fillPolygonRecord = new FillPolygonRecord();
        fillPolygonRecord.setBrush(brush);
        fillPolygonRecord.setPoints(points);
        fillPolygonRecord.setFillMode(fillMode);
        enqueueEffect(fillPolygonRecord);
    }

    public void fillPolygon(Brush brush, Point[] points) {
        fillPolygon(brush, points, 0);
    }

    /**
     * Converts element by element into a new PointF array; the brush is checked afterwards in the
     * PointF overload.
     */
    public void fillPolygon(Brush brush, Point[] points, int fillMode) {
        if (points == null) {
            throw new ArgumentNullException(POINTS_NAME);
        }

        PointF[] pfPoints = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            pfPoints[i] = Point.to_PointF(points[i]);
        }

        fillPolygon(brush, pfPoints, fillMode);
    }

    /**
     * Defaults are fill mode 0 and tension 0.5.
     */
    public void fillClosedCurve(Brush brush, PointF[] points) {
        fillClosedCurve(brush, points, 0, 0.5f);
    }

    public void fillClosedCurve(Brush brush, PointF[] points, int fillMode) {
        fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    /**
     * The overload that builds the FillClosedCurveRecord; all fillClosedCurve variants end here.
     */
    public void fillClosedCurve(Brush brush, PointF[] points, int fillMode, float tension) {
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_NAME);
        }
        if (points == null) {
            throw new ArgumentNullException(POINTS_NAME);
        }

        final FillClosedCurveRecord fillClosedCurveRecord = new FillClosedCurveRecord();
        fillClosedCurveRecord.setBrush(brush);
        fillClosedCurveRecord.setFillMode(fillMode);
        fillClosedCurveRecord.setPoints(points);
        fillClosedCurveRecord.setTension(tension);
        enqueueEffect(fillClosedCurveRecord);
    }

    /**
     * Point form with fill mode 0 and tension 0.5, routed through the four-argument Point
     * overload.
     */
    public void fillClosedCurve(Brush brush, Point[] points) {
        fillClosedCurve(brush, points, 0, 0.5f);
    }

    public void fillClosedCurve(Brush brush, Point[] points, int fillMode) {
        fillClosedCurve(brush, points, fillMode, 0.5f);
    }

    /**
     * Copies each Point into a new PointF array before delegating; the brush check is left to the
     * PointF overload.
     */
    public void fillClosedCurve(Brush brush, Point[] points, int fillMode, float tension) {
        if (points == null) {
            throw new ArgumentNullException(POINTS_NAME);
        }

        PointF[] pfPoints = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            pfPoints[i] = Point.to_PointF(points[i]);
        }

        fillClosedCurve(brush, pfPoints, fillMode, tension);
    }

    /**
     * Path is checked before the pen, so a call with both null reports the path.
     */
    public void drawPath(Pen pen, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        if (pen == null) {
            throw new ArgumentNullException(PEN_NAME);
        }

        final DrawPathRecord drawPathRecord = new DrawPathRecord();
        drawPathRecord.setPath(path);
        drawPathRecord.setPen(pen);
        enqueueEffect(drawPathRecord);
    }

    /**
     * Path is checked before the brush, mirroring drawPath.
     */
    public void fillPath(Brush brush, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_NAME);
        }

        final FillPathRecord fillPathRecord = new FillPathRecord();
        fillPathRecord.setPath(path);
        fillPathRecord.setBrush(brush);
        enqueueEffect(fillPathRecord);
    }

    /**
     * The region is a GraphicsPath2, the same type used for the clip, and is checked before the
     * brush.
     */
    public void fillRegion(Brush brush, GraphicsPath2 region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_NAME);
        }

        final FillRegionRecord fillRegionRecord = new FillRegionRecord();
        fillRegionRecord.setBrush(brush);
        fillRegionRecord.setRegion(region);
        enqueueEffect(fillRegionRecord);
    }

    /**
     * Returns the tight box around the glyph outline points of the text, not an advance-based
     * size.
     */
    public static RectangleF getStringBounds(Font2 font, String text, FontResolver fontResolver) {
        // Blank or whitespace-only text skips the outline and returns the static measureString
        // size placed at the origin.
        if (StringHelper.isNullOrEmpty(StringHelper.trim(text))) {
            return new RectangleF(PointF.getEmpty(), measureString(font, text));
        }

        // The FontFace is disposed in the outer finally and the path in the inner one, so both are
        // released even if addString throws.
        final FontFace fontFace = FontCache.resolveFont(font, fontResolver);
        try {
            final TextPath path = new TextPath();
            try {
                final PaintSettings settings = new PaintSettings(PaintSettings.getDefaults());
                // Adds flags 4 and 0x800 to the defaults; the static measureString adds only
                // 0x800.
                settings.setFlags(settings.getFlags() | 4 | 0x800);

                path.addString(text, fontFace.getFamily(), fontFace.getEmSize(), fontFace.getStyle(), IntRectangle.Empty,
                    settings);

                // The extremes start at the first outline point so the loop only has to widen
                // them.
                float minX = path.getPoints()[0].getX();
                float minY = path.getPoints()[0].getY();
                float distX = path.getPoints()[0].getX();
                float distY = path.getPoints()[0].getY();
                // For example, the points (2, 3), (10, 1) and (5, 8) give minX 2, minY 1, maxX 10
                // and maxY 8, so the result is the rectangle (2, 1, 8, 7).
                for (final FloatPoint item : path.getPoints()) {
                    minX = Math.min(item.getX(), minX);
                    minY = Math.min(item.getY(), minY);
                    distX = Math.max(item.getX(), distX);
                    distY = Math.max(item.getY(), distY);
                }

                return new RectangleF(minX, minY, distX - minX, distY - minY);
            } finally {
                path.dispose();
            }
        } finally {
            fontFace.dispose();
        }
    }

    /**
     * Resolves the font through a resolver backed by the source image's cache, then measures with
     * settings derived from the given format.
     */
    public SizeF measureString(String s, Font2 font, SizeF layoutArea, StringFormat format) {
        final FontFace fontFace = FontCache.resolveFont(font, new FontResolver() {
            @Override
            public ImageCache getCache() {
                return source.getCache();
            }
        });

        try {
            final MeasureGraphics measureGraphics = MeasureGraphics.getInstance();
            try {
                final PaintSettings settings = FormatConverter.toPaintSettings(format);
                // The layout area is passed through ceiling() before measuring, and the measured
                // size is passed through it again before being returned.
                final SizeF2 layoutSize = new SizeF2(layoutArea.getWidth(), layoutArea.getHeight()).ceiling();
                final SizeF2 measureSize = measureGraphics.measure(s, fontFace, layoutSize, settings).ceiling();
                return new SizeF(measureSize.getWidth(), measureSize.getHeight());
            } finally {
                // Both disposals are guarded by null checks and run even when measure throws.
                if (measureGraphics != null) {
                    measureGraphics.dispose();
                }
            }
        } finally {
            if (fontFace != null) {
                fontFace.dispose();
            }
        }
    }

    /**
     * Static measurement that needs no Graphics2 instance; it uses a fresh MeasureGraphics and an
     * empty layout size, so the text is measured without wrapping bounds.
     */
    public static SizeF measureString(Font2 font, String s) {
        final FontFace fontFace = FontConverter.toFontFace(font, 2);
        try {
            final MeasureGraphics measureGraphics = MeasureGraphics.create(2, 2, 2);
            try {
                final PaintSettings settings = new PaintSettings(PaintSettings.getDefaults());
                settings.setFlags(settings.getFlags() | 0x800);

                final SizeF2 measureSize = measureGraphics.measure(s, fontFace, SizeF2.EMPTY.ceiling(), settings);
                final SizeF sizeF = new SizeF(measureSize.getWidth(), measureSize.getHeight());
                // Only the width is adjusted, and the factors stack; for example, a measured width
                // of 100 becomes 130 for italic and 136.5 for bold italic, while the height is
                // unchanged.
                if (font.isItalic()) {
                    sizeF.setWidth(sizeF.getWidth() * ITALIC_WIDTH_FACTOR);
                }
                if (font.isBold()) {
                    sizeF.setWidth(sizeF.getWidth() * BOLD_WIDTH_FACTOR);
                }
                return sizeF;
            } finally {
                measureGraphics.close();
            }
        } finally {
            fontFace.dispose();
        }
    }

    /**
     * Point form with a zero-size layout rectangle and no format.
     */
    public void drawStringAligned(String s, Font2 font, Brush brush, float x, float y) {
        drawStringAligned(s, font, brush, new RectangleF(x, y, 0, 0), null);
    }

    /**
     * Passes fillPathsOnly true, so drawTextRecord builds a DrawStringAlignedRecord instead of a
     * DrawStringRecord.
     */
    public void drawStringAligned(String s, Font2 font, Brush brush, RectangleF layoutRect, StringFormat format) {
        drawTextRecord(s, font, brush, layoutRect, format, true);
    }

    /**
     * Lets callers queue a prebuilt record; it is stamped with the current state and either
     * buffered or rendered like records built here.
     */
    public void applyEffect(RenderRecord effect) {
        if (effect == null) {
            throw new ArgumentNullException("effect");
        }

        enqueueEffect(effect);
    }

    /**
     * Graphics state is stamped onto the record when it is enqueued, not when it is rendered, so
     * later state changes do not affect queued records. The lock is released in finally, even if
     * addRecord throws.
     */
    private void enqueueEffect(RenderRecord record) {
        // Stays false unless the record reaches the buffer, in which case the immediate-render
        // branch below is skipped.
        boolean recorded = false;
        // The flag is checked again under the lock; otherwise the record is rendered at once.
        if (recording) {
            syncLock.enter();
            try {
                if (recording) {
                    record.setRenderingQuality(renderingQuality);
                    record.setOriginX(originX);
                    record.setOriginZ(originZ);
                    record.setOriginY(originY);
                    record.setPageUnit(pageUnit);
                    // With the in-memory buffer this call can flush a full batch while the lock is
                    // still held.
                    recorder.addRecord(record);
                    // Marks the image's pixels as cached even though the record has not been
                    // rendered yet.
                    source.setPixelsCached(true);
                    recorded = true;
                }
            } finally {
                syncLock.exit();
            }
        }
        if (!recorded) {
            executeEffect(record);
        }
    }

    /**
     * Stamps the same state fields as the recording branch so both routes render with identical
     * settings.
     */
    private void executeEffect(RenderRecord effect) {
        effect.setRenderingQuality(renderingQuality);
        effect.setOriginX(originX);
        effect.setOriginZ(originZ);
        effect.setOriginY(originY);
        effect.setPageUnit(pageUnit);
        // Wraps the single record in a one-element list so the same RecordCommand type serves
        // immediate and batched rendering.
        final IGenericList<RenderRecord> asGenericList = SystemArray.asGenericList(new RenderRecord[]{effect});
        // The immediate route builds its command on the source's background color cast to
        // ColorTarget.
        final RecordCommand command = new RecordCommand((ColorTarget) source.backgroundColor(), asGenericList,
            stringFormat);
        // Dispatch covers the whole source rectangle, whatever area the record touches.
        CommandDispatcher.dispatch(source.getRectangle(), command, source);
        source.setPixelsCached(true);
    }

    /**
     * Called from endRecording and from MemoryRecordBuffer.addRecord when the buffer is full, in
     * both cases while syncLock is held.
     */
    private void flushRecords() {
        try {
            // Renders every buffered record in order as one command aimed at the source image
            // itself.
            final RecordCommand command = new RecordCommand((ColorTarget) source, recorder.getRecords(), stringFormat);
            CommandDispatcher.dispatch(source.getRectangle(), command, source);
        } finally {
            // Runs in finally, so the buffer and the raster cache are cleared even if dispatch
            // throws, and a batch that failed is not replayed.
            recorder.getRecords().clear();
            source.getRasterData().clearCache();
        }
    }

    /**
     * Returns an independent copy of the current matrix, or null when no transform has been set.
     */
    private Matrix2 copyTransform() {
        if (currentMatrix == null) {
            return null;
        }
        return new Matrix2(currentMatrix);
    }

    /**
     * Shared by drawString and drawStringAligned; it checks the text, then the font, then the
     * brush, and an empty string passes these checks.
     */
    private void drawTextRecord(String s, Font2 font, Brush brush, RectangleF layoutRect, StringFormat format,
                                boolean fillPathsOnly) {
        if (s == null) {
            throw new ArgumentNullException("s");
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_NAME);
        }

        final DrawStringRecord drawStringRecord;
        // The aligned variant is a DrawStringRecord subtype, so the setters below apply to both
        // choices.
        if (fillPathsOnly) {
            drawStringRecord = new DrawStringAlignedRecord();
        } else {
            drawStringRecord = new DrawStringRecord();
        }

        drawStringRecord.setBrush(brush);
        drawStringRecord.setLayoutRect(layoutRect);
        drawStringRecord.setFormat(format);
        drawStringRecord.setFont(font);
        drawStringRecord.setText(s);
        enqueueEffect(drawStringRecord);
    }

    /**
     * Null paints are ignored; otherwise the paint is queued as a StateRecord, which is how clip
     * path changes reach the renderer.
     */
    public void applyPaint(Paint2 paint) {
        if (paint != null) {
            final StateRecord stateRecord = new StateRecord();
            stateRecord.setState(paint);
            enqueueEffect(stateRecord);
        }
    }

    /**
     * Storage for a recording session: records are appended in call order and read back whole by
     * flushRecords.
     */
    private interface RecordBuffer extends IDisposable {
        IGenericList<RenderRecord> getRecords();

        void addRecord(RenderRecord record);
    }

    /**
     * Buffer chosen when the image's raster data uses a file cache; it opens a temp file when
     * built and removes it on dispose.
     */
    private static class FileRecordBuffer extends DisposableObject implements RecordBuffer {
        private final String tempPath;

        private final FileStream tempStream;

        private final IGenericList<RenderRecord> records;

        /**
         * The owner argument is not kept; unlike the memory buffer, this buffer never triggers a
         * flush on its own.
         */
        public FileRecordBuffer(Graphics2 owner) {
            tempPath = com.belvovio.metadata.internal.c.a.cd.internal.io.TempFileHelper.createTempFileName();
            tempStream = com.belvovio.metadata.internal.c.a.cd.internal.io.FileHelper.open(tempPath);
            // The record list is built by ListFactory over an empty start list and an ObjectWriter
            // on the temp stream.
            records = com.belvovio.metadata.internal.c.a.cd.internal.collections.ListFactory.create(RenderRecord.class,
                SystemArray.asGenericList(new RenderRecord[0]),
                new com.belvovio.metadata.internal.c.a.cd.internal.io.ObjectWriter(tempStream));
        }

        @Override
        public final IGenericList<RenderRecord> getRecords() {
            return records;
        }

        @Override
        public void addRecord(RenderRecord record) {
            records.addItem(record);
        }

        @Override
        protected void releaseUnmanagedResources() {
            // Exceptions from closing or deleting are swallowed so that
            // super.releaseUnmanagedResources still runs.
            try {
                tempStream.dispose();
                com.belvovio.metadata.internal.c.a.cd.internal.io.FileHelper.delete(tempPath);
            } catch (final RuntimeException ex) {
                // ignore
            }
            super.releaseUnmanagedResources();
        }

        /**
         * Closes the stream and deletes the temporary file.
         */
        private static final class TempFileCleanup implements CleanupAction {
            private final String path;

            private final FileStream stream;

            public TempFileCleanup(String path, FileStream stream) {
                this.path = path;
                this.stream = stream;
            }

            @Override
            public void perform() {
                stream.close();
                com.belvovio.metadata.internal.c.a.cd.internal.io.FileHelper.delete(path);
            }
        }
    }

    /**
     * Buffer kept in memory that caps a batch at MAX_RECORDS by flushing through its owner.
     */
    private static class MemoryRecordBuffer implements RecordBuffer {
        /**
         * Batch size limit; the list is also created with this capacity.
         */
        private static final int MAX_RECORDS = 1024;

        private final IGenericList<RenderRecord> records = new List<RenderRecord>(MAX_RECORDS);

        private final Graphics2 owner;

        public MemoryRecordBuffer(Graphics2 owner) {
            this.owner = owner;
        }

        @Override
        public final IGenericList<RenderRecord> getRecords() {
            return records;
        }

        @Override
        public void addRecord(RenderRecord record) {
            // The flush happens before adding, so the 1025th record first renders the 1024 already
            // queued and then starts a new batch of one.
            if (records.size() >= MAX_RECORDS) {
                owner.flushRecords();
            }
            records.addItem(record);
        }

        /**
         * There is nothing to release; the list is dropped along with the buffer when endRecording
         * clears the reference.
         */
        @Override
        public void dispose() {
        }
    }
}
