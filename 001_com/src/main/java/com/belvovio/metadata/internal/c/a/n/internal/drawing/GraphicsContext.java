/*
 * Defines an abstract drawing surface with two static factories that choose an implementation by
 * image type. It also holds two nested callback types that run a boolean computation through
 * AsyncInvoker, and a long list of abstract drawing, clipping, transform and text-measuring
 * operations. The concrete methods getTransformState, setTransformState and transform act on the
 * Graphics2D returned by getGraphics, and they throw NullPointerException if it returns null.
 * PixelAlignedPathIterator wraps a Java 2D PathIterator, moves each segment end point onto the
 * integer grid and shifts Bezier control points by offsets it tracks from segment to segment.
 * UnsupportedStroke is a Stroke that refuses to build outlines.
 */
package com.belvovio.metadata.internal.c.a.n.internal.drawing;

import com.belvovio.metadata.internal.common.lib.dotnet.internal.imaging.ArrayConverter;
import com.belvovio.metadata.internal.arrays2.ArrayWrapper;
import com.belvovio.metadata.internal.vendor.common.runtime.internal.core.AsyncCallback;
import com.belvovio.metadata.internal.vendor.common.runtime.internal.core.AsyncDelegate;
import com.belvovio.metadata.internal.vendor.common.runtime.internal.core.AsyncResult;
import com.belvovio.metadata.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.ClipRegion;
import com.belvovio.metadata.internal.vendor.common.runtime.internal.drawing2d.GraphicsContainer;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.n.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.imaging.DrawOperation;
import com.belvovio.metadata.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.imaging.MetafileImage;
import com.belvovio.metadata.internal.vendor.common.runtime.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.vendor.common.runtime.internal.threading.AsyncInvoker;
import com.belvovio.metadata.internal.vendor.common.runtime.internal.threading.AsyncWorkItem;
import com.belvovio.metadata.internal.vendor.common.runtime.system.exceptions.NotImplementedException;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;

/**
 * provides graphics context descriptor
 */
public abstract class GraphicsContext implements Disposable {

    /**
     * Create a generic rendering context
     */
    public static GraphicsContext create(ImageBase source) {
        // instanceof is false for null, so a null source falls through to GraphicsRenderer; only
        // MetafileImage sources get the recording context.
        if (source instanceof MetafileImage) {
            return new EmfRecordingGraphics((MetafileImage) (source));
        } else {
            return new GraphicsRenderer(source);
        }
    }

    /**
     * Create a generic painting context
     */
    public static GraphicsContext createPainter(ImageBase source) {
        // Same split as create, but a MetafileImage gets a BitmapPainter instead of an
        // EmfRecordingGraphics, so the two factories differ only for metafiles.
        if (source instanceof MetafileImage) {
            return new BitmapPainter((MetafileImage) (source));
        } else {
            return new GraphicsRenderer(source);
        }
    }

    /**
     * Callback type whose boolean compute(ArrayWrapper) runs through AsyncInvoker: schedule starts
     * it, and execute, given the AsyncResult that schedule returned, passes it to AsyncInvoker.end
     * and then reads the stored result.
     */
    public static abstract class BooleanTask extends AsyncDelegate {

        public BooleanTask() {
            super();
        }

        public abstract boolean compute(ArrayWrapper state);

        /**
         * Starts an asynchronous invocation of compute with the specified state.
         */
        public final AsyncResult schedule(final ArrayWrapper context, final AsyncCallback scheduler, Object sender) {
            // The anonymous work item captures context and, when invoked, stores compute's outcome
            // as a Boolean through setResult on the outer task, which is where execute later reads
            // it.
            return AsyncInvoker.begin(new AsyncWorkItem(this, scheduler, sender) {
                @Override
                public void invoke() {
                    BooleanTask.this.setResult(Boolean.valueOf(BooleanTask.this.compute(context)));
                }

            });
        }

        /**
         * Must be given the monitor that schedule returned for this same task; the cast and
         * unboxing throw NullPointerException if getResult returns null, and ClassCastException if
         * something other than a Boolean was stored.
         */
        public final boolean execute(AsyncResult monitor) {
            AsyncInvoker.end(this, monitor);
            return (Boolean) getResult();
        }
    }

    /**
     * Same begin/end pattern as BooleanTask, but compute takes a metafile, one of its records, a
     * GraphicsContext and a DrawOperation; the renderWith overloads accept this type as their
     * callback.
     */
    public static abstract class ContextBooleanTask extends AsyncDelegate {

        public ContextBooleanTask() {
            super();
        }

        public abstract boolean compute(MetafileImage metafile, MetafileRecord imgRecord, GraphicsContext painter,
                                        DrawOperation id);

        /**
         * Starts an asynchronous invocation of compute with the specified arguments.
         */
        public final AsyncResult schedule(final MetafileImage metafile, final MetafileRecord imgRecord,
                                final GraphicsContext painter, final DrawOperation id, final AsyncCallback scheduler,
                                Object sender) {
            return AsyncInvoker.begin(new AsyncWorkItem(this, scheduler, sender) {
                @Override
                public void invoke() {
                    // Boxed with Boolean.valueOf so execute can fetch it as an Object from
                    // getResult and unbox it.
                    ContextBooleanTask.this.setResult(
                            Boolean.valueOf(ContextBooleanTask.this.compute(metafile, imgRecord, painter, id)));
                }

            });
        }

        /**
         * Pair with schedule exactly as in BooleanTask.execute; a null stored result fails when
         * unboxed.
         */
        public final boolean execute(AsyncResult monitor) {
            AsyncInvoker.end(this, monitor);
            return (Boolean) getResult();
        }
    }

    /**
     * Declared abstract to satisfy Disposable, so each subclass supplies its own release logic.
     */
    @Override
    public abstract void dispose();

    public abstract void clear(Color2 color);

    public abstract void drawArc(Pen pen, IntRectangle rectangle, float startAngle, float sweepAngle);

    public abstract void drawArc(Pen pen, FloatRectangle rectangle, float startAngle, float sweepAngle);

    public abstract void drawArc(Pen pen, int x1, int y1, int x2, int y2, int startAngle, int sweepAngle);

    public abstract void drawArc(Pen pen, float x1, float y1, float x2, float y2, float startAngle, float sweepAngle);

    public abstract void drawBezier(Pen pen, PointF2 pt1, PointF2 pt2, PointF2 pt3, PointF2 pt4);

    public abstract void drawBezier(Pen pen, IntPoint pt1, IntPoint pt2, IntPoint pt3, IntPoint pt4);

    public abstract void drawBezier(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3, float width, float height);

    public abstract void drawBeziers(Pen pen, IntPoint[] pt);

    public abstract void drawBeziers(Pen pen, PointF2[] pt);

    public abstract void drawClosedCurve(Pen pen, PointF2[] pt);

    public abstract void drawClosedCurve(Pen pen, IntPoint[] pt);

    /**
     * The tension and fillmode overloads are the only drawClosedCurve variants that take these
     * values; the shorter forms leave them to the implementation.
     */
    public abstract void drawClosedCurve(Pen pen, IntPoint[] pt, float tension, int fillmode);

    public abstract void drawClosedCurve(Pen pen, PointF2[] pt, float tension, int fillmode);

    public abstract void drawCurve(Pen pen, IntPoint[] pt);

    public abstract void drawCurve(Pen pen, PointF2[] pt);

    public abstract void drawCurve(Pen pen, PointF2[] pt, float tension);

    public abstract void drawCurve(Pen pen, IntPoint[] pt, float tension);

    public abstract void drawCurve(Pen pen, PointF2[] pt, int offset, int numberOfSegments);

    public abstract void drawCurve(Pen pen, IntPoint[] pt, int offset, int numberOfSegments, float tension);

    public abstract void drawCurve(Pen pen, PointF2[] pt, int offset, int numberOfSegments, float tension);

    public abstract void drawEllipse(Pen pen, IntRectangle r);

    public abstract void drawEllipse(Pen pen, FloatRectangle r);

    public abstract void drawEllipse(Pen pen, int x, int y, int width, int height);

    public abstract void drawEllipse(Pen pen, float x, float y, float width, float height);

    public abstract void draw(Brush2 brush, IntRectangle rectangle);

    public abstract void draw(Brush2 brush, int x, int y);

    public abstract void drawUnstretched(Brush2 brush, IntRectangle rectangle);

    public abstract void drawImage(ImageBase image, IntPoint point);

    public abstract void drawImage(ImageBase image, PointF2 point);

    public abstract void drawImage(ImageBase image, IntPoint[] point);

    public abstract void drawImage(ImageBase image, PointF2[] point);

    public abstract void drawImage(ImageBase image, IntRectangle rectangle);

    public abstract void drawImage(ImageBase image, FloatRectangle rectangle);

    public abstract void drawImage(ImageBase image, int x, int y);

    public abstract void drawImage(ImageBase image, float x, float y);

    public abstract void drawImage(ImageBase image, IntRectangle rectangle,
                           IntRectangle rectangle2, int value);

    public abstract void drawImage(ImageBase image, FloatRectangle rectangle,
                           FloatRectangle rectangle2, int value);

    public abstract void drawImage(ImageBase image, IntPoint[] pt,
                           IntRectangle rectangle, int value);

    public abstract void drawImage(ImageBase image, PointF2[] pt,
                           FloatRectangle rectangle, int value);

    public abstract void drawImage(ImageBase image, IntPoint[] pt,
                           IntRectangle rectangle, int value,
                           ImageAttributes imageAttributes);

    public abstract void drawImage(ImageBase image, PointF2[] pt,
                           FloatRectangle rectangle, int value,
                           ImageAttributes imageAttributes);

    /**
     * These overloads accept a callback of the nested BooleanTask type; whether and when it is
     * scheduled is left to each implementation.
     */
    public abstract void drawImage(ImageBase image, IntPoint[] pt,
                           IntRectangle rectangle, int value,
                           ImageAttributes imageAttributes,
                           BooleanTask callback);

    public abstract void drawImage(ImageBase image, PointF2[] pt,
                           FloatRectangle rectangle, int value, ImageAttributes imageAttributes, BooleanTask callback);

    public abstract void drawImage(ImageBase image, IntPoint[] pt,
                           IntRectangle rectangle, int value,
                           ImageAttributes imageAttributes,
                           BooleanTask callback,
                           int callbackData);

    public abstract void drawImage(ImageBase image, PointF2[] pt,
                           FloatRectangle rectangle, int value, ImageAttributes imageAttributes, BooleanTask callback, int callbackData);

    public abstract void drawImage(ImageBase image, int x, int y, int width, int height);
    public abstract void drawImage(ImageBase image, float x, float y, float width, float height);

    public abstract void drawImage(ImageBase image, int x, int y,
                           IntRectangle rectangle, int value);
    public abstract void drawImage(ImageBase image, float x, float y,
                           FloatRectangle rectangle, int value);

    public abstract void drawImage(ImageBase image, IntRectangle rectangle,
                           int x, int y, int width,
                           int height, int value);

    public abstract void drawImage(ImageBase image, IntRectangle rectangle,
                           float x, float y, float width,
                           float height, int value);

    public abstract void drawImage(ImageBase image, IntRectangle rectangle,
                           int x, int y, int width,
                           int height, int value,
                           ImageAttributes imageAttributes);

    public abstract void drawImage(ImageBase image, IntRectangle rectangle,
                           float x, float y, float width,
                           float height, int value,
                           ImageAttributes imageAttributes);

    public abstract void drawImage(ImageBase image, IntRectangle rectangle,
                           int x, int y, int width,
                           int height, int value,
                           ImageAttributes imageAttributes,
                           BooleanTask callback);

    public abstract void drawImage(ImageBase image, IntRectangle rectangle,
                           float x, float y, float width,
                           float height, int value,
                           ImageAttributes imageAttributes,
                           BooleanTask callback);

    /**
     * Here callbackData is an ArrayWrapper, the same type BooleanTask.compute takes, while the
     * point-array overloads above take an int.
     */
    public abstract void drawImage(ImageBase image, IntRectangle rectangle, int x, int y,
                           int width, int height, int value, ImageAttributes imageAttributes, BooleanTask callback, ArrayWrapper callbackData);

    public abstract void drawImage(ImageBase image, IntRectangle rectangle, float x, float y,
                           float width, float height, int value, ImageAttributes imageAttributes, BooleanTask callback, ArrayWrapper callbackData);

    public abstract void drawImageUnscaled(ImageBase image, IntPoint point);

    public abstract void drawImageUnscaled(ImageBase image, IntRectangle rectangle);

    public abstract void drawImageUnscaled(ImageBase image, int x, int y);

    public abstract void drawImageUnscaled(ImageBase image, int x, int y, int width, int height);

    public abstract void drawImageUnscaledAndClipped(ImageBase image, IntRectangle rectangle);

    public abstract void drawLine(Pen pen, PointF2 pt1, PointF2 pt2);

    public abstract void drawLine(Pen pen, IntPoint pt1, IntPoint pt2);

    public abstract void drawLine(Pen pen, int x, int y, int width, int height);

    public abstract void drawLine(Pen pen, float x, float y, float width, float height);

    public abstract void drawLines(Pen pen, PointF2[] pt);

    public abstract void drawLines(Pen pen, IntPoint[] pt);

    public abstract void drawPath(Pen pen, GraphicsPath path);

    public abstract void drawPie(Pen pen, IntRectangle r, float x, float y);

    public abstract void drawPie(Pen pen, FloatRectangle r, float x, float y);

    public abstract void drawPie(Pen pen, float x1, float y1, float x2, float y2, float startAngle, float sweepAngle);

    public abstract void drawPie(Pen pen, int x1, int y1, int x2, int y2, int startAngle, int sweepAngle);

    public abstract void drawPolygon(Pen pen, IntPoint[] pt);

    public abstract void drawPolygon(Pen pen, PointF2[] pt);

    public abstract void drawRectangle(Pen pen, FloatRectangle r);

    public abstract void drawRectangle(Pen pen, IntRectangle r);

    public abstract void drawRectangle(Pen pen, float x, float y, float width, float height);

    public abstract void drawRectangle(Pen pen, int x, int y, int width, int height);

    public abstract void drawRectangles(Pen pen, FloatRectangle[] rects);

    public abstract void drawRectangles(Pen pen, IntRectangle[] rects);

    public abstract void drawString(String s, ManagedFont font, Brush brush, FloatRectangle r);

    public abstract void drawString(String s, ManagedFont font, Brush brush, PointF2 point);

    public abstract void drawString(String s, ManagedFont font, Brush brush, PointF2 point, StringFormat format);

    public abstract void drawString(String s, ManagedFont font, Brush brush, FloatRectangle r, StringFormat format);

    public abstract void drawString(String s, ManagedFont font, Brush brush, float x, float y);

    public abstract void drawString(String s, ManagedFont font, Brush brush, float x, float y, StringFormat format);

    public abstract void setPaint(GraphicsContainer image);

    public abstract GraphicsContainer getPaint();

    public abstract GraphicsContainer createGradient(IntRectangle point1, IntRectangle point2, int unit);

    public abstract GraphicsContainer createGradient(FloatRectangle point1, FloatRectangle point2, int unit);

    public abstract ClipRegion getFontInfo();

    public abstract void setClipRegion(ClipRegion transform);

    public abstract void addComment(byte[] imageAttributes);

    public abstract void setFont(IntRectangle size);

    public abstract void setFontFamily(Region path);

    public abstract void fillClosedCurve(Brush p, PointF2[] vb);

    public abstract void fillClosedCurve(Brush p, IntPoint[] pt);

    public abstract void fillClosedCurve(Brush p, PointF2[] vb, int startLocation);

    public abstract void fillClosedCurve(Brush p, IntPoint[] pt, int startLocation);

    public abstract void fillClosedCurve(Brush p, PointF2[] vb, int startLocation, float endLocation);

    public abstract void fillClosedCurve(Brush p, IntPoint[] pt, int startLocation, float endLocation);

    public abstract void fillEllipse(Brush p, IntRectangle r);

    public abstract void fillEllipse(Brush p, FloatRectangle r);

    public abstract void fillEllipse(Brush p, float x, float y, float width, float height);

    public abstract void fillEllipse(Brush p, int x, int y, int width, int height);

    public abstract void fillPath(Brush p, GraphicsPath path);

    public abstract void fillRectangles(Brush p, IntRectangle[] rects);

    public abstract void fillRectangles(Brush p, FloatRectangle[] rects);

    public abstract void fillRegion(Brush p, Region path);

    public abstract void fillPie(Brush p, IntRectangle r, float x, float y);

    public abstract void fillPie(Brush p, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void fillPie(Brush p, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void fillPolygon(Brush p, PointF2[] vb);

    public abstract void fillPolygon(Brush p, IntPoint[] ivb);

    /**
     * Only this overload and the PointF2 one below take a fillmode int.
     */
    public abstract void fillPolygon(Brush p, IntPoint[] ivb, int fillmode);

    public abstract void fillPolygon(Brush p, PointF2[] vb, int fillmode);

    public abstract void fillRectangle(Brush p, FloatRectangle r);

    public abstract void fillRectangle(Brush p, IntRectangle r);

    public abstract void fillRectangle(Brush p, int x, int y, int width, int height);

    public abstract void fillRectangle(Brush p, float x, float y, float width, float height);

    public abstract void flush();

    public abstract void flush(int x);

    public abstract Color2 getNearestColor(Color2 color);

    public abstract void intersectClip(Region region);

    public abstract void intersectClip(FloatRectangle rectangle);

    public abstract void intersectClip(IntRectangle rectangle);

    public abstract boolean isVisible(IntPoint pt);

    public abstract boolean isVisible(FloatRectangle rectangle);

    public abstract boolean isVisible(PointF2 pt);

    public abstract boolean isVisible(IntRectangle rectangle);

    public abstract boolean isVisible(float x, float y);

    public abstract boolean isVisible(int x, int y);

    public abstract boolean isVisible(float x, float y, float width, float height);

    public abstract boolean isVisible(int x, int y, int width, int height);

    public abstract Region[] measureCharacterRanges(String text, ManagedFont font,
                                      FloatRectangle layoutRect,
                                      StringFormat format);

    public abstract SizeF2 measureText(String text, ManagedFont font);

    public abstract SizeF2 measureText(String text, ManagedFont font, SizeF2 layoutArea);

    public abstract SizeF2 measureText(String text, ManagedFont font, int width);

    public abstract SizeF2 measureText(String text, ManagedFont font,
                                          SizeF2 layoutArea,
                                          StringFormat format);
    public abstract SizeF2 measureText(String text, ManagedFont font,
                                          int width, StringFormat format);

    public abstract SizeF2 measureText(String text, ManagedFont font,
                                          PointF2 origin,
                                          StringFormat format);

    public abstract SizeF2 measureText(String text, ManagedFont font,
                                          SizeF2 layoutArea, StringFormat format,
                                          int[] codepointsFitted,
                                          int[] linesFilled);

    public abstract void multiplyTransform(TransformMatrix transform);

    public abstract void multiplyTransform(TransformMatrix transform, int order);

    public abstract void resetClip();

    public abstract void resetTransform();

    public abstract void rotateTransform(float x);

    public abstract void rotateTransform(float x, int order);

    public abstract void scaleTransform(float x, float y);

    public abstract void scaleTransform(float x, float y, int order);

    public abstract void setClip(FloatRectangle rect);

    public abstract void setClip(GraphicsPath path);

    public abstract void setClip(IntRectangle rect);

    public abstract void setClip(GraphicsContext container);

    public abstract void setClip(Region region);

    public abstract void setClip(GraphicsContext container, int combineMode);

    public abstract void setClip(IntRectangle rect, int combineMode);

    public abstract void setClip(FloatRectangle rect, int combineMode);

    public abstract void setClip(Region region, int combineMode);

    public abstract void setClip(GraphicsPath path, int combineMode);

    public abstract void transformPoints(int startBit, int length, PointF2[] values);
    public abstract void transformPoints(int startBit, int length, IntPoint[] values);

    public abstract void translateClip(int x, int y);

    public abstract void translateClip(float x, float y);

    public abstract void translateTransform(float x, float y);

    public abstract void translateTransform(float x, float y, int combineMode);

    public abstract Region getPen();

    public abstract FloatRectangle getBrush();

    public abstract int getLineCap();

    public abstract void setLineCap(int capSize);

    public abstract int getLineJoin();

    public abstract void setLineJoin(int capSize);

    public abstract float getMiterLimit();

    public abstract float getDashPhase();

    public abstract int getCompositeRule();

    public abstract void setCompositeRule(int value);

    public abstract boolean isAntialiased();

    /**
     * Declared to throw the checked NoninvertibleTransformException, so callers must catch or
     * propagate it even though the result is a boolean.
     */
    public abstract boolean isInvertible() throws NoninvertibleTransformException;

    public abstract float getAlphaValue();

    public abstract void setAlphaValue(float length);

    public abstract int getFontSize();

    public abstract void setFontSize(int value);

    public abstract int getStyle();

    public abstract void setStyle(int value);

    public abstract IntPoint getPoint();

    public abstract void setPoint(IntPoint value);

    public abstract int getWidth();

    public abstract void setWidth(int value);

    public abstract int getHeight();

    public abstract void setHeight(int value);

    public abstract int getOriginX();

    public abstract void setOriginX(int value);

    public abstract TransformMatrix getTransform();

    public abstract void setTransform(TransformMatrix m00);

    public abstract FloatRectangle getFillPaint();

    /**
     * Twelve renderWith overloads take a destination as a point array, a single point or a
     * rectangle, with or without a source rectangle and unit, and each takes a ContextBooleanTask
     * callback.
     */
    public abstract void renderWith(MetafileImage metafile, PointF2[] destPoints, ContextBooleanTask callback);

    public abstract void renderWith(MetafileImage metafile, IntPoint[] destPoints, ContextBooleanTask callback);

    public abstract void renderWith(MetafileImage metafile, IntPoint destPoint, ContextBooleanTask callback);

    public abstract void renderWith(MetafileImage metafile, PointF2 destPoint, ContextBooleanTask callback);

    public abstract void renderWith(MetafileImage metafile, IntRectangle destRect, ContextBooleanTask callback);

    public abstract void renderWith(MetafileImage metafile, FloatRectangle destRect, ContextBooleanTask callback);

    public abstract void renderWith(MetafileImage metafile, IntPoint destPoint, IntRectangle srcRect, int srcUnit, ContextBooleanTask callback);

    public abstract void renderWith(MetafileImage metafile, PointF2 destPoint, FloatRectangle srcRect, int srcUnit, ContextBooleanTask callback);

    public abstract void renderWith(MetafileImage metafile, IntPoint[] destPoints, IntRectangle srcRect, int srcUnit, ContextBooleanTask callback);

    public abstract void renderWith(MetafileImage metafile, PointF2[] destPoints, FloatRectangle srcRect, int srcUnit, ContextBooleanTask callback);

    public abstract void renderWith(MetafileImage metafile, IntRectangle destRect, IntRectangle srcRect, int srcUnit, ContextBooleanTask callback);

    public abstract void renderWith(MetafileImage metafile, FloatRectangle destRect, FloatRectangle srcRect, int srcUnit, ContextBooleanTask callback);

    /**
     * Unwraps the specified graphics context and returns its bound native graphics object.
     */
    public static Graphics2D unwrap(GraphicsContext graphics) {
        // A null context yields null instead of a call on it.
        return graphics == null ? null : graphics.getGraphics();
    }
    
    /**
     * Get the bound native graphics object.
     */
    public abstract Graphics2D getGraphics();

    public abstract void drawImage(ImageBase image, TransformMatrix matrix);

    /**
     * Returns a snapshot of object's transform state.
     */
    public TransformMatrix getTransformState() {
        // Wraps the Graphics2D transform in a TransformMatrix; pair it with setTransformState to
        // restore the state after transform or other changes.
        return TransformMatrix.wrap(this.getGraphics().getTransform());
    }

    /**
     * Sets object's transform state to the supplied snapshot.
     */
    public void setTransformState(TransformMatrix matrix) {
        // Replaces the current transform rather than composing with it; matrix must be non-null
        // because getTransform is called on it.
        this.getGraphics().setTransform(matrix.getTransform());
    }

    public void transform(AffineTransform matrix) {
        // Graphics2D.transform concatenates matrix onto the current transform, so successive calls
        // accumulate; setTransformState with an earlier snapshot undoes them.
        this.getGraphics().transform(matrix);
    }

    public abstract Shape getClip();

    public abstract Region getStrokeStyle();

    public abstract void setStrokeStyle(Region style);

    /**
     * Takes a java.awt.Shape directly, unlike the setClip overloads, which take this package's
     * rectangle, path and region types.
     */
    public abstract void clip(Shape shape);

    public abstract SizeF2 measureString(String text, ManagedFont font, int width, StringFormat format);

    /**
     * Takes a Pen where the other fill methods take a Brush.
     */
    public abstract void fillOutline(Pen p, GraphicsPath path);

    /**
     * Decorator over a PathIterator that snaps each segment's end point and records how far it
     * moved, carrying that offset into the control points of the following curve segment. The
     * offsets persist across segments, so one instance serves one traversal, and currentSegment
     * should be called once per segment before next().
     */
    protected static final class PixelAlignedPathIterator implements PathIterator {

        /**
         * The wrapped source; next, isDone and getWindingRule delegate to it unchanged.
         */
        PathIterator iterator;
        /**
         * Added to floor(x) to reach the pixel centre; ZERO is added before flooring and leaves
         * the value unchanged.
         */
        private static final float HALF_PIXEL = 0.5f;
        private static final float ZERO = 0.0f;

        /**
         * Contains the horizontal difference between the coordinate of the previous control vertex (0 for move
         * and line commands) and the actual location passed to the output operation. So if we force x = Round(x),
         * the we must adjust the next control vertex by (x0 - x).
         */
        private float prevDx = ZERO;
        /**
         * The same, but with y coordinate.
         */
        private float prevDy = ZERO;
        /**
         * Remembers an adjustment to the starting point of the subpath.
         */
        private float startDx = ZERO, startDy = ZERO;

        public PixelAlignedPathIterator(PathIterator iterator) {
            this.iterator = iterator;
        }

        /**
         * Returns the index of the end point's x coordinate for the segment type, or -1 if the segment has none.
         */
        public static int coordinateCount(int segmentType) {
            // Example: SEG_CUBICTO lays out x1,y1,x2,y2,x3,y3, so the end point's x is at index 4;
            // SEG_CLOSE and unknown types keep -1, which currentSegment treats as having no end
            // point.
            int result = -1;
            switch (segmentType) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    result = 0;
                    break;
                case PathIterator.SEG_QUADTO:
                    result = 2;
                    break;
                case PathIterator.SEG_CUBICTO:
                    result = 4;
                    break;
            }
            return result;
        }

        @Override
        public void next() {
            // Advancing does not reset prevDx or prevDy, so the offsets recorded by the last
            // currentSegment call carry into the next segment.
            iterator.next();
        }


        @Override
        public boolean isDone() {
            return iterator.isDone();
        }

        @Override
        public int currentSegment(float[] coordsInOut) {
            // A fresh double buffer of the same length lets the snapping run in double precision;
            // the wrapped iterator fills it, and ArrayConverter.toFloats copies the result back
            // into the caller's float array.
            double[] doubleCoords = new double[coordsInOut.length];
            int result = currentSegment(doubleCoords);
            ArrayConverter.toFloats(doubleCoords, coordsInOut);
            return result;
        }

        @Override
        public int currentSegment(double[] coordsInOut) {

            // The source writes its coordinates into the caller's array, which is then edited in
            // place.
            int operation = iterator.currentSegment(coordsInOut);
            int nCoords = coordinateCount(operation);
            if (nCoords >= 0) {
                float origX = (float) coordsInOut[nCoords];
                float origY = (float) coordsInOut[nCoords + 1];
                // Example: origX = 3.2 gives x0 = floor(3.2) + 0.5 = 3.5; origX = -1.3 gives
                // floor(-1.3) + 0.5 = -1.5.
                float x0 = (float) Math.floor(origX + ZERO) + HALF_PIXEL;
                float y0 = (float) Math.floor(origY + ZERO) + HALF_PIXEL;
                coordsInOut[nCoords] = x0;
                coordsInOut[nCoords + 1] = y0;
                // Math.round rounds halves toward positive infinity, so 3.5 becomes 4 and -1.5
                // becomes -1; the emitted end point is floor(orig) + 1, while x0 keeps the
                // half-pixel value.
                coordsInOut[nCoords] = Math.round(coordsInOut[nCoords]);
                coordsInOut[nCoords + 1] = Math.round(coordsInOut[nCoords + 1]);
                // The offsets are measured from the half-pixel x0, not from the rounded value
                // written back: for origX = 3.2, dx = 3.5 - 3.2 = 0.3 while the emitted end point
                // is 4.
                float dx = x0 - origX;
                float dy = y0 - origY;
                switch (operation) {
                    case PathIterator.SEG_MOVETO:
                        // A move starts a new subpath, so its offset is kept for the close segment
                        // that returns to this point.
                        startDx = dx;
                        startDy = dy;
                        break;
                    // Lines have no control points, so only the end point changes.
                    case PathIterator.SEG_LINETO:
                        break;
                    case PathIterator.SEG_QUADTO:
                        // The single quadratic control point sits between the previous end point
                        // and this one, so it moves by the mean of both offsets: with prevDx = 0.2
                        // and dx = 0.4 it shifts by 0.3.
                        coordsInOut[0] += (dx + prevDx) / 2;
                        coordsInOut[1] += (dy + prevDy) / 2;
                        break;
                    case PathIterator.SEG_CUBICTO:
                        // The first cubic control point belongs to the segment's start and follows
                        // the previous end point's offset; the second belongs to its end and
                        // follows this segment's offset.
                        coordsInOut[0] += prevDx;
                        coordsInOut[1] += prevDy;
                        coordsInOut[2] += dx;
                        coordsInOut[3] += dy;
                        break;
                }
                // Recorded after use so the next segment sees this end point's shift as its
                // starting offset; a second currentSegment call for the same segment would read
                // this segment's own offset instead.
                prevDx = dx;
                prevDy = dy;
            } else {
                // SEG_CLOSE returns to the subpath start, so the next segment begins from the
                // point the move snapped; the close segment's coordinates are left untouched.
                prevDx = startDx;
                prevDy = startDy;
            }

            return operation;
        }

        @Override
        public int getWindingRule() {
            // Snapping moves points but not the fill rule, so the wrapped iterator's rule is
            // passed through.
            return iterator.getWindingRule();
        }
    }

    /**
     * A Stroke whose createStrokedShape throws NotImplementedException on every call, so it is
     * only usable where no stroked outline is ever requested.
     */
    protected static final class UnsupportedStroke implements Stroke {
        @Override
        public Shape createStrokedShape(Shape p) {
            throw new NotImplementedException("DummyStroke");
        }
    }
}
