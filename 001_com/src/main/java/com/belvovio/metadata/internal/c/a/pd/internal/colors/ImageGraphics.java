/*
 * Records drawing calls against one target image as effect objects, then either renders each one
 * at once or queues them between beginUpdate and endUpdate. Every public draw, fill, clear and
 * applyEffect call checks its arguments, builds one record and passes it to recordEffect. That
 * method stamps the current quality modes, a copy of the transform and a deep clone of the clip
 * onto the effect. Outside an update the effect is rendered alone through DrawingUtils; inside one
 * it goes to a recorder chosen by the image's buffer settings, held either in memory or in a
 * temp-file-backed list, and the batch is rendered when the memory buffer fills or endUpdate runs.
 * The update flag and the recorder are switched under updateLock, so queued drawing needs
 * beginUpdate first and endUpdate afterwards before it reaches the image.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.colors;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.PointArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DrawingUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Effect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.EffectBatch;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.conversion.FontConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.MeasureGraphics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.FileUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.DrawBezierRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.DrawClosedCurveRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.DrawCurveRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.DrawEllipseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.DrawImagePointsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.DrawImageUnscaledAndClippedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.DrawImageUnscaledRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.DrawLineRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.DrawPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.DrawPieRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.DrawPolygonRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.DrawRectangleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.DrawStringAsPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.DrawStringRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.FillClosedCurveRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.FillEllipseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.FillPathRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.FillPieRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.FillPolygonRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.FillRectangleRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.FillRegionRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.PlainObjectRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.ShapeRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.XfTriggerFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.FileReleaser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.streamlist.StreamList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.threading.DxfTableCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

public final class ImageGraphics {

    /**
     * Width multipliers used only by measureStringBounds; with both styles a width grows by 1.3 ×
     * 1.05 = 1.365, so 100 becomes 136.5.
     */
    public static final float ITALIC_SCALE = 1.3f;
    public static final float BOLD_SCALE = 1.05f;

    /**
     * Target of every render and flush, fixed at construction; it also supplies the bounds, buffer
     * settings and busy flag used below.
     */
    private final Image2 image;
    /**
     * Taken around every change of inBeginUpdate and recorder and around adding a queued effect,
     * so the flag and the recorder are always seen together.
     */
    private final DxfTableCollection updateLock = new DxfTableCollection();
    private static final String SOURCE_IMAGE_ARG = "sourceImage";
    private static final String POINTS_ARG = "points";
    private static final String PEN_ARG = "pen";
    private static final String BRUSH_ARG = "brush";
    private static final String RECTS_ARG = "rects";
    private static final String IMAGE_ARG = "image";
    private static final String DEST_POINTS_ARG = "destPoints";
    /**
     * True only between beginUpdate and endUpdate; recordEffect reads it once without the lock and
     * again under it.
     */
    private boolean inBeginUpdate;
    /**
     * Non-null exactly while inBeginUpdate is true: created in beginUpdate, then disposed and
     * cleared in endUpdate.
     */
    private EffectRecorder recorder;
    /**
     * Starts null. While it is null every transform method below does nothing and effects receive
     * a null transform, so setTransform must be called first for those methods to have any effect.
     */
    private BoundsRecord transform;
    /**
     * These four modes are copied onto each effect when it is recorded or rendered, so a change
     * affects only calls made afterwards.
     */
    private int compositingQuality = 0;
    private int interpolationMode = 0;
    private int smoothingMode = 0;
    private int textRenderingHint = 0;
    /**
     * Set in the constructor to a rectangle over the whole image; each effect gets a deep clone,
     * and a null clip is passed on as null.
     */
    private GraphicsPath2 clip;
    /**
     * Page unit and scale are only stored and returned here; no code in this class applies them to
     * effects.
     */
    private int pageUnit = 3;
    private float pageScale = 1f;

    /**
     * A null image is rejected before any field is set. The initial clip copies the image's width
     * and height at this moment, so a later change in image size does not change the clip.
     */
    public ImageGraphics(final Image2 sourceImage) {
        if (sourceImage ==null) {
            throw new ArgumentNullException(SOURCE_IMAGE_ARG);
        }
        this.image = sourceImage;
        this.clip = new GraphicsPath2(new Rectangle2(0, 0, this.image.getWidth(), this.image.getHeight()));
    }

    /**
     * Each call builds a new MeasureGraphics only to read its DPI and closes it in finally, even
     * if the read throws; the target image plays no part in the result.
     */
    public float getDpiX() {
        MeasureGraphics graphics = MeasureGraphics.create();
        try {
            return graphics.getDpiX();
        } finally {
            graphics.close();
        }
    }

    public float getDpiY() {
        MeasureGraphics graphics = MeasureGraphics.create();
        try {
            return graphics.getDpiY();
        } finally {
            graphics.close();
        }
    }

    public int getPageUnit() {
        return pageUnit;
    }
    public void setPageUnit(int pageUnit) {
        this.pageUnit = pageUnit;
    }

    public float getPageScale() {
        return pageScale;
    }

    public void setPageScale(float pageScale) {
        this.pageScale = pageScale;
    }

    /**
     * Returns the live clip object, not a copy; changes to it apply to effects recorded
     * afterwards, because earlier effects hold their own clones.
     */
    public GraphicsPath2 getClip() {
        return clip;
    }
    public void setClip(GraphicsPath2 clip) {
        this.clip = clip;
    }

    public BoundsRecord getTransform() {
        return transform;
    }
    /**
     * Stores the given object itself, and the transform methods below then change that same object
     * in place.
     */
    public void setTransform(BoundsRecord transform) {
        this.transform = transform;
    }

    public boolean isInBeginUpdateCall() {
        return this.inBeginUpdate;
    }

    public Image2 getImage() { return image; }

    public int getCompositingQuality() {
        return compositingQuality;
    }
    public void setCompositingQuality(int compositingQuality) {
        this.compositingQuality = compositingQuality;
    }

    public int getInterpolationMode() {
        return interpolationMode;
    }
    public void setInterpolationMode(int interpolationMode) {
        this.interpolationMode = interpolationMode;
    }

    public int getSmoothingMode() {
        return smoothingMode;
    }
    public void setSmoothingMode(int smoothingMode) {
        this.smoothingMode = smoothingMode;
    }

    public int getTextRenderingHint() {
        return textRenderingHint;
    }
    public void setTextRenderingHint(int textRenderingHint) {
        this.textRenderingHint = textRenderingHint;
    }

    /**
     * Like every transform helper below, this does nothing while transform is null.
     */
    public void resetTransform() {
        if (transform != null)
            transform.reset();
    }

    public void multiplyTransform(BoundsRecord matrix) {
        if (transform != null)
            transform.multiply(matrix);
    }

    /**
     * The order argument is passed unchanged to the transform's own multiply.
     */
    public void multiplyTransform(BoundsRecord matrix, int order) {
        if (transform != null)
            transform.multiply(matrix, order);
    }

    public void translateTransform(float dx, float dy) {
        if (transform != null)
            transform.translate(dx, dy);
    }

    public void translateTransform(float dx, float dy, int order) {
        if (transform != null)
            transform.translate(dx, dy, order);
    }

    public void scaleTransform(float sx, float sy) {
        if (transform != null)
            transform.scale(sx, sy);
    }

    public void scaleTransform(float sx, float sy, int order) {
        if (transform != null)
            transform.scale(sx, sy, order);
    }

    public void rotateTransform(float angle) {
        if (transform != null)
           transform.rotate(angle);
    }

    public void rotateTransform(float angle, int order) {
        if (transform != null)
            transform.rotate(angle, order);
    }

    /**
     * If an update is already open it is ended first, which flushes its queued effects, so a
     * second beginUpdate starts a fresh batch instead of nesting. Disk-buffered images get the
     * file-backed recorder; all others keep effects in a memory buffer.
     */
    public void beginUpdate() {
        this.updateLock.lock();
        try {
            if (this.inBeginUpdate) {
                this.endUpdate();
            }

            if (this.image.getBufferSettings().isDiskBuffered()) {
                this.recorder = new DeferredRecorder(this);
            } else {
                this.recorder = new BufferedRecorder(this);
            }

            // Set only once a recorder exists, so the locked check in recordEffect never sees the
            // flag with a null recorder.
            this.inBeginUpdate = true;
        } finally {
            // Released in finally, so an exception while building a recorder does not leave the
            // lock held.
            this.updateLock.unlock();
        }
    }

    /**
     * Does nothing when no update is open, so extra calls do no harm. The flag is cleared before
     * the flush, so any recordEffect that checks it after this point renders directly instead of
     * adding to the recorder that is being flushed and disposed.
     */
    public void endUpdate() {
        this.updateLock.lock();

        try {
            if (!this.inBeginUpdate) {
                return;
            }

            this.inBeginUpdate = false;
            // An empty recorder skips both the render and the flush notification.
            if (this.recorder.getEffects().size() > 0) {
                this.flushRecorder();
            }

            // Disposing the file-backed recorder closes and deletes its temp file; the memory
            // recorder has nothing to release.
            this.recorder.dispose();
            this.recorder = null;
        } finally {
            this.updateLock.unlock();
        }

    }

    /**
     * Records a clear with the given color; nothing is checked, so a null color reaches the record
     * as is.
     */
    public void clear(Color2 color) {
        PlainObjectRecord record = new PlainObjectRecord();
        record.setColor(color);
        this.recordEffect(record);
    }

    /**
     * The integer and coordinate overloads all forward to the PointF2 version, which alone checks
     * the pen.
     */
    public void drawLine(ListRecord pen, final Point2 start, final Point2 end) {
        this.drawLine(pen, Point2.to_PointF(start), Point2.to_PointF(end));
    }

    public void drawLine(ListRecord pen, final PointF2 start, final PointF2 end) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        DrawLineRecord record = new DrawLineRecord();
        record.setStart(start);
        record.setEnd(end);
        record.setPen(pen);
        this.recordEffect(record);
    }

    public void drawLine(ListRecord pen, int x1, int y1, int x2, int y2) {
        this.drawLine(pen, new Point2(x1, y1), new Point2(x2, y2));
    }

    public void drawLine(ListRecord pen, float x1, float y1, float x2, float y2) {
        this.drawLine(pen, new PointF2(x1, y1), new PointF2(x2, y2));
    }

    public void drawLines(ListRecord pen, Point2[] points) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        if (points == null) {
            throw new ArgumentNullException(POINTS_ARG);
        }

        if (points.length < 2) {
            throw new ArgumentException("The points array should contain at least 2 elements.");
        }

        for(int i = 1; i < points.length; ++i) {
            this.drawLine(pen, points[i - 1], points[i]);
        }

    }

    /**
     * Same rules as the Point2 version; the array elements are not checked here and reach the line
     * records as given.
     */
    public void drawLines(ListRecord pen, PointF2[] points) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        if (points == null) {
            throw new ArgumentNullException(POINTS_ARG);
        }

        if (points.length < 2) {
            throw new ArgumentException("The points array should contain at least 2 elements.");
        }

        for(int i = 1; i < points.length; ++i) {
            this.drawLine(pen, points[i - 1], points[i]);
        }

    }

    /**
     * Converts the integer rectangle and forwards it, so the brush check happens in the
     * RectangleF2 overload.
     */
    public void fillRectangle(Brush brush, final Rectangle2 rect) {
        this.fillRectangle(brush, RectangleF2.to_RectangleF(rect));
    }

    public void fillRectangle(Brush brush, final RectangleF2 rect) {
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_ARG);
        }

        FillRectangleRecord record = new FillRectangleRecord();
        record.setBrush(brush);
        record.setRect(rect);
        this.recordEffect(record);
    }

    public void fillRectangle(Brush brush, float x, float y, float width, float height) {
        this.fillRectangle(brush, new RectangleF2(x, y, width, height));
    }

    public void fillRectangle(Brush brush, int x, int y, int width, int height) {
        this.fillRectangle(brush, new RectangleF2(x, y, width, height));
    }

    /**
     * Each rectangle becomes its own fill record; an empty array records nothing and does not
     * throw.
     */
    public void fillRectangles(Brush brush, Rectangle2[] rects) {
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_ARG);
        }

        if (rects == null) {
            throw new ArgumentNullException(RECTS_ARG);
        }

        for (Rectangle2 rect : rects) {
            this.fillRectangle(brush, rect);
        }

    }

    public void fillRectangles(Brush brush, RectangleF2[] rects) {
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_ARG);
        }

        if (rects == null) {
            throw new ArgumentNullException(RECTS_ARG);
        }

        for (RectangleF2 rect : rects) {
            this.fillRectangle(brush, rect);
        }

    }

    /**
     * Only the pen is checked. The rectangle is stored without validation, so zero or negative
     * sizes reach the record unchanged.
     */
    public void drawRectangle(ListRecord pen, RectangleF2 rect) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        DrawRectangleRecord record = new DrawRectangleRecord();
        record.setRect(rect);
        record.setPen(pen);
        this.recordEffect(record);
    }

    public void drawRectangle(ListRecord pen, Rectangle2 rect) {
        this.drawRectangle(pen, RectangleF2.to_RectangleF(rect));
    }

    public void drawRectangle(ListRecord pen, float x, float y, float width, float height) {
        this.drawRectangle(pen, new RectangleF2(x, y, width, height));
    }

    public void drawRectangle(ListRecord pen, int x, int y, int width, int height) {
        this.drawRectangle(pen, new RectangleF2(x, y, width, height));
    }

    /**
     * A null array throws only after the pen check; an empty array records nothing.
     */
    public void drawRectangles(ListRecord pen, RectangleF2[] rects) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        if (rects == null) {
            throw new ArgumentNullException(RECTS_ARG);
        }

        for (RectangleF2 rect : rects) {
            this.drawRectangle(pen, rect);
        }

    }

    public void drawRectangles(ListRecord pen, Rectangle2[] rects) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        if (rects == null) {
            throw new ArgumentNullException(RECTS_ARG);
        }

        for (Rectangle2 rect : rects) {
            this.drawRectangle(pen, rect);
        }

    }

    /**
     * The ellipse is given by its bounding rectangle, and only the pen is checked.
     */
    public void drawEllipse(ListRecord pen, RectangleF2 rect) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        DrawEllipseRecord record = new DrawEllipseRecord();
        record.setPen(pen);
        record.setRect(rect);
        this.recordEffect(record);
    }

    public void drawEllipse(ListRecord pen, float x, float y, float width, float height) {
        this.drawEllipse(pen, new RectangleF2(x, y, width, height));
    }

    public void drawEllipse(ListRecord pen, Rectangle2 rect) {
        this.drawEllipse(pen, RectangleF2.to_RectangleF(rect));
    }

    public void drawEllipse(ListRecord pen, int x, int y, int width, int height) {
        this.drawEllipse(pen, new RectangleF2(x, y, width, height));
    }

    /**
     * Unlike drawLines, no minimum point count applies; any non-null array, even an empty one,
     * becomes one polygon record.
     */
    public void drawPolygon(ListRecord pen, PointF2[] points) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        if (points == null) {
            throw new ArgumentNullException(POINTS_ARG);
        }

        DrawPolygonRecord record = new DrawPolygonRecord();
        record.setPen(pen);
        record.setPoints(points);
        this.recordEffect(record);
    }

    /**
     * The pen and point checks run in the PointF2 overload, after the conversion.
     */
    public void drawPolygon(ListRecord pen, Point2[] points) {
        this.drawPolygon(pen, PointArrayConverter.toPointFArray(points));
    }

    /**
     * Destination size is the image's own size at the given location, so the image is drawn at its
     * natural size.
     */
    public void drawImage(Image2 sourceImage, PointF2 location) {
        if (sourceImage == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_ARG);
        }

        this.drawImage(sourceImage, new RectangleF2(location, Size2.to_SizeF(sourceImage.getSize())));
    }

    public void drawImage(Image2 sourceImage, float x, float y) {
        if (sourceImage == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_ARG);
        }

        this.drawImage(sourceImage, new RectangleF2(new PointF2(x, y), Size2.to_SizeF(sourceImage.getSize())));
    }

    /**
     * Forwards with unit value 2 and no guard; the next overload then uses the whole image as the
     * source rectangle.
     */
    public void drawImage(Image2 sourceImage, RectangleF2 destRect) {
        this.drawImage(sourceImage, destRect, 2, null);
    }

    public void drawImage(Image2 sourceImage, Rectangle2 destRect, int unit) {
        this.drawImage(sourceImage, destRect, unit, null);
    }

    /**
     * Source rectangle is the whole image, from 0,0 to its width and height.
     */
    public void drawImage(Image2 sourceImage, RectangleF2 destRect, int unit) {
        if (sourceImage == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_ARG);
        }

        this.drawImage(sourceImage, new RectangleF2(0.0F, 0.0F, sourceImage.getWidth(), sourceImage.getHeight()), destRect, unit, null);
    }

    /**
     * Draw an image.
     *
     * @param sourceImage Image to draw.
     * @param destRect Destination area.
     */
    public void drawImage(Image2 sourceImage, Rectangle2 destRect, int unit, GuardFunction guard) {
        // A null guard is allowed; the guard is only stored on the record built further down.
        if (sourceImage == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_ARG);
        }

        this.drawImage(sourceImage, new RectangleF2(0.0F, 0.0F, sourceImage.getWidth(), sourceImage.getHeight()), RectangleF2.to_RectangleF(destRect), unit, guard);
    }


    /**
     * Draw an image.
     *
     * @param sourceImage Image to draw.
     * @param destRect Destination area.
     */
    public void drawImage(Image2 sourceImage, RectangleF2 destRect, int unit, GuardFunction guard) {
        if (sourceImage == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_ARG);
        }

        this.drawImage(sourceImage, new RectangleF2(0.0F, 0.0F, sourceImage.getWidth(), sourceImage.getHeight()), destRect, unit, guard);
    }

    public void drawImage(Image2 sourceImage, Rectangle2 srcRect, Rectangle2 destRect, int unit) {
        this.drawImage(sourceImage, RectangleF2.to_RectangleF(srcRect), RectangleF2.to_RectangleF(destRect), unit, null);
    }

    public void drawImage(Image2 sourceImage, RectangleF2 srcRect, RectangleF2 destRect, int unit) {
        this.drawImage(sourceImage, srcRect, destRect, unit, null);
    }

    public void drawImage(Image2 sourceImage, Rectangle2 srcRect, Rectangle2 destRect, int unit, GuardFunction guard) {
        this.drawImage(sourceImage, RectangleF2.to_RectangleF(srcRect), RectangleF2.to_RectangleF(destRect), unit, guard);
    }

    /**
     * Every rectangle-based image overload ends here, with one record holding image, source and
     * destination rectangles, unit and guard. The rectangles are not validated, so an empty source
     * rectangle, or one outside the image, is recorded unchanged.
     */
    public void drawImage(Image2 sourceImage, RectangleF2 srcRect, RectangleF2 destRect, int unit, GuardFunction guard) {
        if (sourceImage == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_ARG);
        }

        XfTriggerFunction record = new XfTriggerFunction();
        record.setImage(sourceImage);
        record.setDestRect(destRect);
        record.setSourceRect(srcRect);
        record.setUnit(unit);
        record.setGuard(guard);
        this.recordEffect(record);
    }

    /**
     * Uses the image bounds as the source rectangle with unit value 2; this null check reports the
     * argument name image, unlike the rectangle overloads.
     */
    public void drawImage(Image2 sourceImage, Point2[] points) {
        if (sourceImage == null) {
            throw new ArgumentNullException(IMAGE_ARG);
        }

        this.drawImage(sourceImage, points, sourceImage.getBounds(), 2, null);
    }

    public void drawImage(Image2 sourceImage, Point2[] points, Rectangle2 srcRect) {
        this.drawImage(sourceImage, points, srcRect, 2, null);
    }

    public void drawImage(Image2 sourceImage, Point2[] points, Rectangle2 srcRect, int unit) {
        this.drawImage(sourceImage, points, srcRect, unit, null);
    }

    /**
     * The image is not checked here; a null image is rejected by the PointF2 overload after the
     * points and rectangle are converted. Exactly 3 points are required.
     */
    public void drawImage(Image2 sourceImage, Point2[] points, Rectangle2 srcRect, int unit, GuardFunction guard) {
        if (points == null) {
            throw new ArgumentNullException(DEST_POINTS_ARG);
        }

        if (points.length != 3) {
            throw new ArgumentOutOfRangeException(DEST_POINTS_ARG, "The array must contain exactly 3 points and represent the upper-left, upper-right, and lower-left corners of the parallelogram.");
        }

        this.drawImage(sourceImage, PointArrayConverter.toPointFArray(points), RectangleF2.to_RectangleF(srcRect), unit, guard);
    }

    public void drawImage(Image2 sourceImage, PointF2[] points) {
        if (sourceImage == null) {
            throw new ArgumentNullException(IMAGE_ARG);
        }

        // Float points with the whole image as source rectangle and unit value 2.
        this.drawImage(sourceImage, points, new RectangleF2(0.0F, 0.0F, sourceImage.getWidth(), sourceImage.getHeight()), 2, null);
    }

    public void drawImage(Image2 sourceImage, PointF2[] points, RectangleF2 srcRect) {
        this.drawImage(sourceImage, points, srcRect, 2, null);
    }

    public void drawImage(Image2 sourceImage, PointF2[] points, RectangleF2 srcRect, int unit) {
        this.drawImage(sourceImage, points, srcRect, unit, null);
    }

    /**
     * The 3 points are the destination's upper-left, upper-right and lower-left corners, as the
     * error message states; a 2- or 4-point array throws before any record is built.
     */
    public void drawImage(Image2 sourceImage, PointF2[] points, RectangleF2 srcRect, int unit, GuardFunction guard) {
        if (sourceImage == null) {
            throw new ArgumentNullException(IMAGE_ARG);
        }

        if (points == null) {
            throw new ArgumentNullException(DEST_POINTS_ARG);
        }

        if (points.length != 3) {
            throw new ArgumentOutOfRangeException(DEST_POINTS_ARG, "The array must contain exactly 3 points and represent the upper-left, upper-right, and lower-left corners of the parallelogram.");
        }

        DrawImagePointsRecord record = new DrawImagePointsRecord();
        record.setImage(sourceImage);
        record.setDestPoints(points);
        record.setSourceRect(srcRect);
        record.setUnit(unit);
        record.setGuard(guard);
        this.recordEffect(record);
    }

    public void drawImage(Image2 sourceImage, float x, float y, float width, float height) {
        this.drawImage(sourceImage, new RectangleF2(x, y, width, height));
    }

    public void drawImage(Image2 sourceImage, Point2 location) {
        if (sourceImage == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_ARG);
        }

        this.drawImage(sourceImage, new RectangleF2(Point2.to_PointF(location), Size2.to_SizeF(sourceImage.getSize())));
    }

    /**
     * Integer location with the image's own width and height as the destination size.
     */
    public void drawImage(Image2 sourceImage, int x, int y) {
        if (sourceImage == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_ARG);
        }

        this.drawImage(sourceImage, new RectangleF2(x, y, sourceImage.getWidth(), sourceImage.getHeight()));
    }

    public void drawImage(Image2 sourceImage, Rectangle2 destRect) {
        this.drawImage(sourceImage, RectangleF2.to_RectangleF(destRect));
    }

    public void drawImage(Image2 sourceImage, int x, int y, int width, int height) {
        this.drawImage(sourceImage, new RectangleF2(x, y, width, height));
    }

    /**
     * Unscaled drawing keeps the image size: the rectangle is built from the location and the
     * image size, then widened to float.
     */
    public void drawImageUnscaled(Image2 sourceImage, Point2 location) {
        if (sourceImage == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_ARG);
        }

        this.drawImageUnscaled(sourceImage, new Rectangle2(location, sourceImage.getSize()));
    }

    public void drawImageUnscaled(Image2 sourceImage, int x, int y) {
        if (sourceImage == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_ARG);
        }

        this.drawImageUnscaled(sourceImage, new Rectangle2(x, y, sourceImage.getWidth(), sourceImage.getHeight()));
    }

    /**
     * Only the float destination rectangle is stored; unscaled drawing records no source
     * rectangle, unit or guard.
     */
    public void drawImageUnscaled(Image2 sourceImage, Rectangle2 rect) {
        if (sourceImage == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_ARG);
        }

        DrawImageUnscaledRecord record = new DrawImageUnscaledRecord();
        record.setImage(sourceImage);
        record.setDestRect(RectangleF2.to_RectangleF(rect));
        this.recordEffect(record);
    }

    public void drawImageUnscaled(Image2 sourceImage, int x, int y, int width, int height) {
        this.drawImageUnscaled(sourceImage, new Rectangle2(x, y, width, height));
    }

    /**
     * Same fields as drawImageUnscaled but a separate record type; the caller's rectangle is used
     * as given, with no size taken from the image.
     */
    public void drawImageUnscaledAndClipped(Image2 sourceImage, Rectangle2 rect) {
        if (sourceImage == null) {
            throw new ArgumentNullException(SOURCE_IMAGE_ARG);
        }

        DrawImageUnscaledAndClippedRecord record = new DrawImageUnscaledAndClippedRecord();
        record.setImage(sourceImage);
        record.setDestRect(RectangleF2.to_RectangleF(rect));
        this.recordEffect(record);
    }

    public void drawArc(ListRecord pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        this.drawArc(pen, new RectangleF2(x, y, width, height), startAngle, sweepAngle);
    }

    /**
     * Arcs are recorded as a ShapeRecord with start and sweep angles as given; negative sweeps or
     * angles beyond 360 are not normalised here.
     */
    public void drawArc(ListRecord pen, RectangleF2 rect, float startAngle, float sweepAngle) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        ShapeRecord record = new ShapeRecord();
        record.setPen(pen);
        record.setRect(rect);
        record.setStartAngle(startAngle);
        record.setSweepAngle(sweepAngle);
        this.recordEffect(record);
    }

    /**
     * Integer angles are widened to float on the way through.
     */
    public void drawArc(ListRecord pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.drawArc(pen, new RectangleF2(x, y, width, height), startAngle, sweepAngle);
    }

    public void drawArc(ListRecord pen, Rectangle2 rect, float startAngle, float sweepAngle) {
        this.drawArc(pen, RectangleF2.to_RectangleF(rect), startAngle, sweepAngle);
    }

    /**
     * Same fields as an arc, stored in a pie record instead.
     */
    public void drawPie(ListRecord pen, RectangleF2 rect, float startAngle, float sweepAngle) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        DrawPieRecord record = new DrawPieRecord();
        record.setPen(pen);
        record.setRect(rect);
        record.setStartAngle(startAngle);
        record.setSweepAngle(sweepAngle);
        this.recordEffect(record);
    }

    public void drawPie(ListRecord pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        this.drawPie(pen, new RectangleF2(x, y, width, height), startAngle, sweepAngle);
    }

    public void drawPie(ListRecord pen, Rectangle2 rect, float startAngle, float sweepAngle) {
        this.drawPie(pen, RectangleF2.to_RectangleF(rect), startAngle, sweepAngle);
    }

    public void drawPie(ListRecord pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.drawPie(pen, new RectangleF2(x, y, width, height), startAngle, sweepAngle);
    }

    /**
     * Tension 0.5 is the default for every curve and closed-curve overload that omits it.
     */
    public void drawCurve(ListRecord pen, PointF2[] points) {
        this.drawCurve(pen, points, 0.5F);
    }

    /**
     * The points are only checked for null; the point count is left to the record.
     */
    public void drawCurve(ListRecord pen, PointF2[] points, float tension) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        ArrayUtils.checkNotNull(points, POINTS_ARG);
        DrawCurveRecord record = new DrawCurveRecord();
        record.setPen(pen);
        record.setPoints(points);
        record.setTension(tension);
        this.recordEffect(record);
    }

    public void drawCurve(ListRecord pen, PointF2[] points, int offset, int count) {
        this.drawCurve(pen, points, offset, count, 0.5F);
    }

    /**
     * Checks offset and count against the array, then copies exactly count points from offset into
     * a new array, which is what gets drawn. For example, offset 2 and count 3 on 6 points draw
     * points 2, 3 and 4.
     */
    public void drawCurve(ListRecord pen, PointF2[] points, int offset, int count, float tension) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        ArrayUtils.checkArrayRange(points, offset, count, POINTS_ARG, "offset", "numberOfSegments");
        // The selected range is copied into its own array, which is the one drawn.
        PointF2[] subset = (PointF2[]) SystemArray.unwrap(SystemArray.newArray(ValueConverter.getTypeDescriptor(PointF2.class), count));
        System.arraycopy(points, offset, subset, 0, count);
        this.drawCurve(pen, subset, tension);
    }

    public void drawCurve(ListRecord pen, Point2[] points) {
        this.drawCurve(pen, PointArrayConverter.toPointFArray(points));
    }

    public void drawCurve(ListRecord pen, Point2[] points, float tension) {
        this.drawCurve(pen, PointArrayConverter.toPointFArray(points), tension);
    }

    /**
     * The whole array is converted before the range is applied, so offset and count index the
     * converted copy at the same positions.
     */
    public void drawCurve(ListRecord pen, Point2[] points, int offset, int count, float tension) {
        this.drawCurve(pen, PointArrayConverter.toPointFArray(points), offset, count, tension);
    }

    public void drawClosedCurve(ListRecord pen, PointF2[] points) {
        this.drawClosedCurve(pen, points, 0.5F);
    }

    /**
     * Same checks as drawCurve; closing the figure is left to the closed-curve record.
     */
    public void drawClosedCurve(ListRecord pen, PointF2[] points, float tension) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        ArrayUtils.checkNotNull(points, POINTS_ARG);
        DrawClosedCurveRecord record = new DrawClosedCurveRecord();
        record.setPen(pen);
        record.setPoints(points);
        record.setTension(tension);
        this.recordEffect(record);
    }

    public void drawClosedCurve(ListRecord pen, Point2[] points) {
        this.drawClosedCurve(pen, PointArrayConverter.toPointFArray(points));
    }

    public void drawClosedCurve(ListRecord pen, Point2[] points, float tension) {
        this.drawClosedCurve(pen, PointArrayConverter.toPointFArray(points), tension);
    }

    public void drawBezier(ListRecord pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        this.drawBezier(pen, new PointF2(x1, y1), new PointF2(x2, y2), new PointF2(x3, y3), new PointF2(x4, y4));
    }

    /**
     * One cubic segment from start to end, shaped by two control points; none of the points is
     * validated.
     */
    public void drawBezier(ListRecord pen, PointF2 start, PointF2 control1, PointF2 control2, PointF2 end) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        DrawBezierRecord record = new DrawBezierRecord();
        record.setPen(pen);
        record.setStart(start);
        record.setControl1(control1);
        record.setControl2(control2);
        record.setEnd(end);
        this.recordEffect(record);
    }

    public void drawBezier(ListRecord pen, Point2 start, Point2 control1, Point2 control2, Point2 end) {
        this.drawBezier(pen, Point2.to_PointF(start), Point2.to_PointF(control1), Point2.to_PointF(control2), Point2.to_PointF(end));
    }

    /**
     * Needs 3n+1 points: the first segment uses 4, and each further segment adds 3 and starts at
     * the previous end point. With 7 points the loop draws 0-3 and then 3-6; 5 or 8 points fail
     * the multiple check.
     */
    public void drawBeziers(ListRecord pen, Point2[] points) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        if (points == null) {
            throw new ArgumentNullException(POINTS_ARG);
        }

        if (points.length < 4) {
            throw new ArgumentOutOfRangeException(POINTS_ARG, "The points array should contain at least 4 points.");
        }

        if ((points.length - 1) % 3 != 0) {
            throw new ArgumentOutOfRangeException(POINTS_ARG, "The points array should be a multiple of 3 plus 1.");
        }

        for(int i = 0; i + 3 < points.length; i += 3) {
            this.drawBezier(pen, Point2.to_PointF(points[i]), Point2.to_PointF(points[i + 1]), Point2.to_PointF(points[i + 2]), Point2.to_PointF(points[i + 3]));
        }

    }

    public void drawBeziers(ListRecord pen, PointF2[] points) {
        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        if (points == null) {
            throw new ArgumentNullException(POINTS_ARG);
        }

        if (points.length < 4) {
            throw new ArgumentOutOfRangeException(POINTS_ARG, "The points array should contain at least 4 points.");
        }

        if ((points.length - 1) % 3 != 0) {
            throw new ArgumentOutOfRangeException(POINTS_ARG, "The points array should be a multiple of 3 plus 1.");
        }

        for(int i = 0; i + 3 < points.length; i += 3) {
            this.drawBezier(pen, points[i], points[i + 1], points[i + 2], points[i + 3]);
        }

    }

    /**
     * With only x and y, the layout rectangle has zero width and height and no format is given.
     */
    public void drawString(String text, ColorRecord font, Brush brush, float x, float y) {
        this.drawString(text, font, brush, new RectangleF2(x, y, 0.0F, 0.0F), null);
    }

    public void drawString(String text, ColorRecord font, Brush brush, PointF2 location) {
        this.drawString(text, font, brush, new RectangleF2(location, Scale2.getEmpty()), null);
    }

    public void drawString(String text, ColorRecord font, Brush brush, float x, float y, DoubleRecord format) {
        this.drawString(text, font, brush, new RectangleF2(x, y, 0.0F, 0.0F), format);
    }

    public void drawString(String text, ColorRecord font, Brush brush, PointF2 location, DoubleRecord format) {
        this.drawString(text, font, brush, new RectangleF2(location, Scale2.getEmpty()), format);
    }

    public void drawString(String text, ColorRecord font, Brush brush, RectangleF2 layoutRect) {
        this.drawString(text, font, brush, layoutRect, null);
    }

    /**
     * Text entry for ordinary text; passing false selects DrawStringRecord in drawStringInternal.
     */
    public void drawString(String text, ColorRecord font, Brush brush, RectangleF2 layoutRect, DoubleRecord format) {
        this.drawStringInternal(text, font, brush, layoutRect, format, false);
    }

    public void fillEllipse(Brush brush, RectangleF2 rect) {
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_ARG);
        }

        FillEllipseRecord record = new FillEllipseRecord();
        record.setBrush(brush);
        record.setRect(rect);
        this.recordEffect(record);
    }

    public void fillEllipse(Brush brush, float x, float y, float width, float height) {
        this.fillEllipse(brush, new RectangleF2(x, y, width, height));
    }

    public void fillEllipse(Brush brush, Rectangle2 rect) {
        this.fillEllipse(brush, RectangleF2.to_RectangleF(rect));
    }

    public void fillEllipse(Brush brush, int x, int y, int width, int height) {
        this.fillEllipse(brush, new RectangleF2(x, y, width, height));
    }

    public void fillPie(Brush brush, Rectangle2 rect, float startAngle, float sweepAngle) {
        this.fillPie(brush, RectangleF2.to_RectangleF(rect), startAngle, sweepAngle);
    }

    public void fillPie(Brush brush, RectangleF2 rect, float startAngle, float sweepAngle) {
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_ARG);
        }

        FillPieRecord record = new FillPieRecord();
        record.setBrush(brush);
        record.setRect(rect);
        record.setStartAngle(startAngle);
        record.setSweepAngle(sweepAngle);
        this.recordEffect(record);
    }

    public void fillPie(Brush brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        this.fillPie(brush, new RectangleF2(x, y, width, height), startAngle, sweepAngle);
    }

    public void fillPie(Brush brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.fillPie(brush, new RectangleF2(x, y, width, height), startAngle, sweepAngle);
    }

    /**
     * Fill mode 0 is used whenever none is given.
     */
    public void fillPolygon(Brush brush, PointF2[] points) {
        this.fillPolygon(brush, points, 0);
    }

    public void fillPolygon(Brush brush, PointF2[] points, int fillMode) {
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_ARG);
        }

        if (points == null) {
            throw new ArgumentNullException(POINTS_ARG);
        }

        FillPolygonRecord record = new FillPolygonRecord();
        record.setBrush(brush);
        record.setPoints(points);
        record.setFillMode(fillMode);
        this.recordEffect(record);
    }

    public void fillPolygon(Brush brush, Point2[] points) {
        this.fillPolygon(brush, points, 0);
    }

    /**
     * Converts each point into a new float array, then the float overload checks the brush, so a
     * null brush is reported only after the conversion.
     */
    public void fillPolygon(Brush brush, Point2[] points, int fillMode) {
        if (points == null) {
            throw new ArgumentNullException(POINTS_ARG);
        }

        PointF2[] pointsF = new PointF2[points.length];

        for(int i = 0; i < points.length; ++i) {
            pointsF[i] = Point2.to_PointF(points[i]);
        }

        this.fillPolygon(brush, pointsF, fillMode);
    }

    public void fillClosedCurve(Brush brush, PointF2[] points) {
        this.fillClosedCurve(brush, points, 0, 0.5F);
    }

    public void fillClosedCurve(Brush brush, PointF2[] points, int fillMode) {
        this.fillClosedCurve(brush, points, fillMode, 0.5F);
    }

    /**
     * Fill mode and tension are stored without range checks.
     */
    public void fillClosedCurve(Brush brush, PointF2[] points, int fillMode, float tension) {
        if (brush == null) {
            throw new ArgumentNullException(BRUSH_ARG);
        }

        if (points == null) {
            throw new ArgumentNullException(POINTS_ARG);
        }

        FillClosedCurveRecord record = new FillClosedCurveRecord();
        record.setBrush(brush);
        record.setFillMode(fillMode);
        record.setPoints(points);
        record.setTension(tension);
        this.recordEffect(record);
    }

    public void fillClosedCurve(Brush brush, Point2[] points) {
        this.fillClosedCurve(brush, points, 0, 0.5F);
    }

    public void fillClosedCurve(Brush brush, Point2[] points, int fillMode) {
        this.fillClosedCurve(brush, points, fillMode, 0.5F);
    }

    /**
     * Converts point by point, the same way as fillPolygon, before delegating.
     */
    public void fillClosedCurve(Brush brush, Point2[] points, int fillMode, float tension) {
        if (points == null) {
            throw new ArgumentNullException(POINTS_ARG);
        }

        PointF2[] pointsF = new PointF2[points.length];

        for(int i = 0; i < points.length; ++i) {
            pointsF[i] = Point2.to_PointF(points[i]);
        }

        this.fillClosedCurve(brush, pointsF, fillMode, tension);
    }

    /**
     * The path is checked before the pen, so when both are null the exception names the path.
     */
    public void drawPath(ListRecord pen, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        if (pen == null) {
            throw new ArgumentNullException(PEN_ARG);
        }

        DrawPathRecord record = new DrawPathRecord();
        record.setPath(path);
        record.setPen(pen);
        this.recordEffect(record);
    }

    public void fillPath(Brush brush, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        if (brush == null) {
            throw new ArgumentNullException(BRUSH_ARG);
        }

        FillPathRecord record = new FillPathRecord();
        record.setPath(path);
        record.setBrush(brush);
        this.recordEffect(record);
    }

    /**
     * The region is checked before the brush, in the same order as the path methods.
     */
    public void fillRegion(Brush brush, GraphicsPath2 region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        if (brush == null) {
            throw new ArgumentNullException(BRUSH_ARG);
        }

        FillRegionRecord record = new FillRegionRecord();
        record.setBrush(brush);
        record.setRegion(region);
        this.recordEffect(record);
    }

    /**
     * Measures without drawing. It creates a font in its own unit and a temporary MeasureGraphics,
     * passes in the layout size and the options built from format, and releases both in nested
     * finally blocks even on failure. The target image, clip and transform are not used.
     */
    public final Scale2 measureString(String text, ColorRecord font, Scale2 layoutSize, DoubleRecord format) {
        PortableFont portableFont = FontConverter.createFontKeepUnit(font);

        Scale2 result;
        try {
            MeasureGraphics graphics = MeasureGraphics.create();

            try {
                FontOptions options = TextFormat.toFontOptions(format);
                SizeF2 size = graphics.measureString(text, portableFont, new SizeF2(layoutSize.getWidth(), layoutSize.getHeight()), options);
                result = new Scale2(size.getWidth(), size.getHeight());
            } finally {
                graphics.close();
            }
        } finally {
            portableFont.dispose();
        }

        return result;
    }

    /**
     * Static, so no instance is needed. The font is built with unit value 2 and the measuring
     * surface with settings 2, 2, 2. The 0x800 bit is ORed into the default format flags, keeping
     * the flags already set, and the layout size is a copy of the empty size.
     */
    public static Scale2 measureStringBounds(ColorRecord font, String text) {
        PortableFont portableFont = FontConverter.createFontWithUnit(font, 2);

        Scale2 result;
        try {
            MeasureGraphics graphics = MeasureGraphics.createWithSettings(2, 2, 2);

            try {
                FontOptions options = new FontOptions(FontOptions.getDefault());
                options.setFormatFlags(options.getFormatFlags() | 0x800);
                SizeF2 size = graphics.measureString(text, portableFont, SizeF2.EMPTY.copy(), options);
                result = new Scale2(size.getWidth(), size.getHeight());
                // widen the measured size for italic and bold faces
                if (font.getItalic()) {
                    // Italic is applied first and bold then scales the already widened width; the
                    // height is never changed.
                    result.setWidth(result.getWidth() * ITALIC_SCALE);
                }

                if (font.getBold()) {
                    result.setWidth(result.getWidth() * BOLD_SCALE);
                }
            } finally {
                graphics.close();
            }
        } finally {
            portableFont.dispose();
        }

        return result;
    }

    public void drawStringAsPath(String text, ColorRecord font, Brush brush, float x, float y) {
        this.drawStringAsPath(text, font, brush, new RectangleF2(x, y, 0.0F, 0.0F), null);
    }

    public void drawStringAsPath(String text, ColorRecord font, Brush brush, RectangleF2 layoutRect, DoubleRecord format) {
        this.drawStringInternal(text, font, brush, layoutRect, format, true);
    }

    /**
     * Lets callers record or render any prebuilt effect on the same path as the draw methods; only
     * null is rejected.
     */
    public void applyEffect(Effect effect) {
        if (effect == null) {
            throw new ArgumentNullException("effect");
        }

        this.recordEffect(effect);
    }

    // Queues the effect while an update is open, otherwise renders it at once.
    private void recordEffect(Effect effect) {
        boolean recorded = false;
        // The first check runs without the lock, so calls made outside an update never take it.
        // The second check under the lock catches an endUpdate that ran in between, and the effect
        // then falls through to direct rendering.
        if (this.inBeginUpdate) {
            this.updateLock.lock();
            try {
                if (this.inBeginUpdate) {
                    effect.setCompositingQuality(this.compositingQuality);
                    effect.setInterpolationMode(this.interpolationMode);
                    effect.setTextRenderingHint(this.textRenderingHint);
                    effect.setSmoothingMode(this.smoothingMode);
                    effect.setTransform(this.cloneTransform());
                    effect.setClip(this.clip != null ? this.clip.deepClone() : null);
                    // The image is marked busy as each effect is queued, before the effect is
                    // rendered.
                    this.recorder.addEffect(effect);
                    this.image.setBusy(true);
                    recorded = true;
                }
            } finally {
                this.updateLock.unlock();
            }
        }

        // Reached both outside an update and when the update closed between the two checks.
        if (!recorded) {
            this.renderEffect(effect);
        }

    }

    /**
     * Stamps the same state as a queued effect would get, then at once renders a batch holding
     * only this effect over the full image bounds.
     */
    private void renderEffect(Effect effect) {
        effect.setCompositingQuality(this.compositingQuality);
        effect.setInterpolationMode(this.interpolationMode);
        effect.setTextRenderingHint(this.textRenderingHint);
        effect.setSmoothingMode(this.smoothingMode);
        effect.setTransform(this.cloneTransform());
        effect.setClip(this.clip == null ? null : this.clip.deepClone());
        // Here the image reaches the batch through ValueConverter.castTo on getSelf, while
        // flushRecorder casts the image directly.
        EffectBatch batch = new EffectBatch(ValueConverter.castTo(this.image.getSelf(), ImageSource.class), SystemArray.asList(new Effect[]{effect}));
        DrawingUtils.render(this.image.getBounds(), batch, this.image);
        this.image.setBusy(true);
    }

    /**
     * Renders all queued effects as one batch, in the order they were added. The finally block
     * clears the list and notifies the buffer settings even when rendering throws, so a failed
     * batch is dropped, not retried at the next flush.
     */
    private void flushRecorder() {
        try {
            EffectBatch batch = new EffectBatch((ImageSource) this.image, this.recorder.getEffects());
            DrawingUtils.render(this.image.getBounds(), batch, this.image);
        } finally {
            this.recorder.getEffects().clear();
            this.image.getBufferSettings().notifyFlushed();
        }

    }

    /**
     * Returns a new BoundsRecord built from the current transform, so later transform calls leave
     * already recorded effects as they were; a null transform stays null.
     */
    private BoundsRecord cloneTransform() {
        if (this.transform == null) {
            return null;
        }

        return new BoundsRecord(this.transform);
    }

    /**
     * Checks text, font and brush in that order, and the text check reports the argument name s.
     * The layout rectangle and format are stored as given, and format may be null.
     */
    private void drawStringInternal(String text, ColorRecord font, Brush brush, RectangleF2 layoutRect, DoubleRecord format, boolean asPath) {
        if (text == null) {
            throw new ArgumentNullException("s");
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        if (brush == null) {
            throw new ArgumentNullException(BRUSH_ARG);
        }

        DrawStringRecord record;
        if (asPath) {
            record = new DrawStringAsPathRecord();
        } else {
            record = new DrawStringRecord();
        }

        record.setBrush(brush);
        record.setLayoutRect(layoutRect);
        record.setFormat(format);
        record.setFont(font);
        record.setText(text);
        this.recordEffect(record);
    }

    /**
     * Shared by both recorders: recordEffect adds through addEffect, while flushRecorder and
     * endUpdate read and clear the list returned by getEffects.
     */
    private interface EffectRecorder extends Disposable {
        ElementList<Effect> getEffects();

        void addEffect(Effect effect);
    }

    // Keeps effects in memory and flushes them once the buffer is full.
    private static class BufferedRecorder implements EffectRecorder {

        /**
         * Flush threshold; the buffer list is also constructed with this same number.
         */
        private static final int CAPACITY = 1024;
        private final ElementList<Effect> buffer = new ObjectList<Effect>(1024);
        /**
         * The owning graphics; its flushRecorder renders and clears this buffer, since the owner's
         * recorder field points here while the update is open.
         */
        private final ImageGraphics owner;

        public BufferedRecorder(final ImageGraphics owner) {
            this.owner = owner;
        }

        @Override
        public final ElementList<Effect> getEffects() {
            return this.buffer;
        }

        /**
         * Flushes before adding once 1024 effects are held, so the buffer never exceeds 1024: the
         * 1025th effect triggers a render of the first 1024 and then becomes the only entry.
         */
        @Override
        public final void addEffect(Effect effect) {
            if (this.buffer.size() >= 1024) {
                this.owner.flushRecorder();
            }

            this.buffer.addItem(effect);
        }

        /**
         * Nothing to release; endUpdate flushes any remaining effects before it calls this.
         */
        @Override
        public final void dispose() {
        }
    }

    // Keeps effects in a list backed by a temporary file.
    private static class DeferredRecorder extends DisposableBase implements EffectRecorder {

        /**
         * The temp file is named and created as soon as the recorder is constructed, so a failure
         * to create it makes beginUpdate throw.
         */
        private final String tempFileName = DefaultStorage.getTempFileName();
        private final FileStream2 fileHandle = FileUtils.create(tempFileName);
        private final ElementList<Effect> effects;

        public DeferredRecorder(final ImageGraphics owner) {
            // Effects are appended to a StreamList that starts empty and writes through a
            // BinaryWriter over the temp file handle.
            this.effects = StreamList.create(Effect.class, SystemArray.asList(new Effect[0]), new BinaryWriter(this.fileHandle));
        }

        @Override
        public final ElementList<Effect> getEffects() {
            return this.effects;
        }

        @Override
        public final void addEffect(Effect effect) {
            this.effects.addItem(effect);
        }

        /**
         * Closes the handle and deletes the temp file, ignoring runtime failures so that the base
         * class release still runs; if dispose throws, the delete is skipped.
         */
        @Override
        protected void releaseUnmanagedResources() {
            try {
                this.fileHandle.dispose();
                FileUtils.delete(this.tempFileName);
            } catch (RuntimeException ignored) {
            }

            super.releaseUnmanagedResources();
        }

        /**
         * Closes the handle before deleting the file at path, so the file is no longer held open
         * by this handle when it is deleted.
         */
        private static final class TempFileCleaner implements FileReleaser {

            private final String path;
            private final FileStream2 handle;

            public TempFileCleaner(final String path, final FileStream2 handle) {
                this.path = path;
                this.handle = handle;
            }

            @Override
            public void release() {
                this.handle.close();
                FileUtils.delete(this.path);
            }
        }
    }
}
