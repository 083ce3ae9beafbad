/*
 * Defines an abstract drawing surface with a large set of abstract draw, fill, clip, measure, path
 * and state operations, plus two factories that pick a concrete subclass from the image type.
 * Concrete subclasses supply getGraphics2D, and the few concrete transform helpers here read and
 * write the transform of that Graphics2D. Two nested operation types run a boolean-returning task
 * through AsyncExecutor and store its result with pushResult, so a later waitFor can end the call
 * and read the result back. PixelAlignedPathIterator wraps another PathIterator and moves each
 * segment end point onto whole-pixel positions, shifting curve control points to match.
 * DummyStroke is a Stroke that refuses to stroke.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.graphics2.GraphicsParams;
import com.belvovio.metadata.internal.imaging2.MetafileImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging2.PathOptions;
import com.belvovio.metadata.internal.imaging2.RenderHints;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GlyphItem;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.PathSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.async2.AsyncExecutor;
import com.belvovio.metadata.internal.c.a.pd.internal.async2.AsyncOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Int64Value;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.OperationBase;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;

/**
 * Implements Disposable, so each context returned by create or createAlternate has a dispose step.
 * Apart from the transform helpers and the nested types, every drawing, clipping, measuring and
 * state member is abstract, so coordinate handling and output live entirely in the subclasses.
 */
public abstract class GraphicsContext implements Disposable {
    /**
     * Unit of work whose execute returns a boolean. invokeAsync schedules it and waitFor collects
     * the result, so they are used as a pair on the same instance, with waitFor given the
     * AsyncResult that invokeAsync returned.
     */
    public abstract static class PendingOperation extends OperationBase {
        public abstract boolean execute(Int64Value lockedBits);

        public final AsyncResult invokeAsync(final Int64Value lockedBits, final AsyncCallback2 callback,
                final Object state) {
            // The anonymous AsyncOperation captures this operation and lockedBits. When the
            // executor runs it, execute's boolean is boxed and stored with pushResult, which is
            // where waitFor reads it.
            return AsyncExecutor.beginInvoke(new AsyncOperation(this, callback, state) {
                @Override
                public void run() {
                    PendingOperation.this.pushResult(PendingOperation.this.execute(lockedBits));
                }
            });
        }

        public final boolean waitFor(final AsyncResult result) {
            // endInvoke runs first, so the result is read only after the executor has finished the
            // call. peekResult is then cast to Boolean and unboxed for the return; if peekResult
            // yields null, the unboxing throws NullPointerException.
            AsyncExecutor.endInvoke(this, result);
            return (Boolean) peekResult();
        }
    }

    /**
     * Path-specific counterpart of PendingOperation: instead of a lock value, it carries the
     * source image, graphics parameters, target context and path options to executeWithPath.
     */
    public abstract static class PendingPathOperation extends OperationBase {
        public abstract boolean executeWithPath(MetafileImage image, GraphicsParams graphicsParameters,
                GraphicsContext graphicsContext, PathOptions pathOptions);

        public final AsyncResult invokeAsync(final MetafileImage image,
                final GraphicsParams graphicsParameters,
                final GraphicsContext graphicsContext,
                final PathOptions pathOptions,
                final AsyncCallback2 callback,
                final Object state) {
            // The image, parameters, context and options are captured as they were at invokeAsync
            // time and passed to executeWithPath unchanged when the executor runs the task.
            return AsyncExecutor.beginInvoke(new AsyncOperation(this, callback, state) {
                @Override
                public void run() {
                    PendingPathOperation.this.pushResult(PendingPathOperation.this.executeWithPath(image,
                            graphicsParameters, graphicsContext, pathOptions));
                }
            });
        }

        public final boolean waitFor(final AsyncResult result) {
            // Same contract as PendingOperation.waitFor: end the call, then unbox the stored
            // Boolean.
            AsyncExecutor.endInvoke(this, result);
            return (Boolean) peekResult();
        }
    }

    /**
     * MetafileImage sources get WmfGraphics. Any other image falls through to TextGraphics, and so
     * does null, because instanceof is false for null.
     */
    public static GraphicsContext create(final ImageBase image) {
        if (image instanceof MetafileImage)
            return new WmfGraphics((MetafileImage) image);

        return new TextGraphics(image);
    }

    /**
     * Same dispatch as create, except that metafile sources get MetafileGraphics instead of
     * WmfGraphics; non-metafile images get TextGraphics from either factory.
     */
    public static GraphicsContext createAlternate(final ImageBase image) {
        if (image instanceof MetafileImage)
            return new MetafileGraphics((MetafileImage) image);

        return new TextGraphics(image);
    }

    @Override
    public abstract void dispose();

    public abstract void drawImage21(final Color2 color);

    public abstract void drawImageAtRect(final Pen pen, final Rectangle2 srcRect, final float x, final float y);

    public abstract void drawImageAtSize(final Pen pen, final RectangleF2 srcRect, final float x, final float y);

    public abstract void drawArc(final Pen pen, final int x, final int y, final int width, final int height,
            final int startAngle, final int sweepAngle);

    public abstract void drawArcF(final Pen pen, final float x, final float y, final float width, final float height,
            final float startAngle, final float sweepAngle);

    public abstract void drawBezier(final Pen pen, final PointF2 point1, final PointF2 point2, final PointF2 point3,
            final PointF2 point4);

    public abstract void drawBezierPoints(final Pen pen, final Point2 point1, final Point2 point2, final Point2 point3,
            final Point2 point4);

    public abstract void drawBezierF(final Pen pen, final float x1, final float y1, final float x2, final float y2,
            final float x3, final float y3, final float x4, final float y4);

    public abstract void drawPolygon(final Pen pen, final Point2[] points);

    public abstract void drawPolygonMatrix(final Pen pen, final PointF2[] points);

    public abstract void fillPolygonMatrix(final Pen pen, final PointF2[] points);

    public abstract void fillPolygon(final Pen pen, final Point2[] points);

    public abstract void drawCurve(final Pen pen, final Point2[] points, final float tension, final int number);

    public abstract void drawCurveMatrix(final Pen pen, final PointF2[] points, final float tension, final int number);

    public abstract void fillClosedCurve(final Pen pen, final Point2[] points);

    public abstract void fillClosedCurveMatrix(final Pen pen, final PointF2[] points);

    public abstract void drawCurveTension(final Pen pen, final PointF2[] points, final float tension);

    public abstract void drawCurveTensionPoints(final Pen pen, final Point2[] points, final float tension);

    public abstract void drawLines(final Pen pen, final PointF2[] points, final int x1, final int y1);

    public abstract void drawLinesWidth(final Pen pen, final Point2[] points, final int x1, final int y1,
            final float tension);

    public abstract void drawLinesMatrixWidth(final Pen pen, final PointF2[] points, final int x1, final int y1,
            final float tension);

    public abstract void drawRectangle(final Pen pen, final Rectangle2 srcRect);

    public abstract void drawRectangleF(final Pen pen, final RectangleF2 srcRect);

    public abstract void drawRect(final Pen pen, final int x, final int y, final int width, final int height);

    public abstract void drawRectF(final Pen pen, final float x, final float y, final float width, final float height);

    public abstract void drawTextureRect(final Icon icon, final Rectangle2 srcRect);

    public abstract void drawTextureAt(final Icon icon, final int x, final int y);

    public abstract void fillTextureRect(final Icon icon, final Rectangle2 srcRect);

    public abstract void drawPoint(final ImageBase image, final Point2 point);

    public abstract void drawMatrixPoint(final ImageBase image, final PointF2 point);

    public abstract void drawPoints(final ImageBase image, final Point2[] points);

    public abstract void drawMatrixPoints(final ImageBase image, final PointF2[] points);

    public abstract void drawRectangleTarget(final ImageBase image, final Rectangle2 srcRect);

    public abstract void drawRectangleFTarget(final ImageBase image, final RectangleF2 srcRect);

    public abstract void drawPointInt(final ImageBase image, final int x, final int y);

    public abstract void drawPointFloat(final ImageBase image, final float x, final float y);

    public abstract void drawGradientRect(final ImageBase pen, final Rectangle2 rectangle, final Rectangle2 rect,
            final int mode);

    public abstract void drawGradientRectF(final ImageBase pen, final RectangleF2 rectangle, final RectangleF2 rect,
            final int mode);

    public abstract void drawPolygonGradient(final ImageBase pen, final Point2[] point, final Rectangle2 rect,
            final int mode);

    public abstract void drawPolygonGradientF(final ImageBase pen, final PointF2[] point, final RectangleF2 rect,
            final int mode);

    public abstract void drawPolygonGradientOptions(final ImageBase pen, final Point2[] points, final Rectangle2 rect,
            final int mode, final RenderHints options);

    public abstract void drawPolygonGradientFOptions(final ImageBase pen, final PointF2[] points,
            final RectangleF2 rect, final int mode, final RenderHints options);

    /**
     * The overloads that take a PendingOperation accept the callback type defined above; when and
     * whether it is invoked is decided by the subclass.
     */
    public abstract void fillPolygonBrush(final ImageBase pen, final Point2[] points, final Rectangle2 rect,
            final int mode, final RenderHints options, final PendingOperation operation);

    public abstract void fillPolygonBrushF(final ImageBase pen, final PointF2[] points, final RectangleF2 rect,
            final int mode, final RenderHints options, final PendingOperation operation);

    public abstract void fillPolygonBrushLayer(final ImageBase pen, final Point2[] points, final Rectangle2 rect,
            final int mode, final RenderHints options, final PendingOperation operation, final int layer);

    public abstract void fillPolygonBrushFLayer(final ImageBase pen, final PointF2[] points, final RectangleF2 rect,
            final int mode, final RenderHints options, final PendingOperation operation, final int layer);

    public abstract void fillRect(final ImageBase pen, final int x, final int y, final int width, final int height);

    public abstract void fillRectF(final ImageBase pen, final float x, final float y, final float width,
            final float height);

    public abstract void fillRectWithBrush(final ImageBase pen, final int x, final int y, final Rectangle2 rect,
            final int mode);

    public abstract void fillRectFWithBrush(final ImageBase pen, final float x, final float y, final RectangleF2 rect,
            final int mode);

    public abstract void fillPie(final ImageBase pen, final Rectangle2 rect, final int startAngle, final int sweepAngle,
            final int x, final int y, final int layer);

    public abstract void fillPieF(final ImageBase pen, final Rectangle2 rect, final float startAngle,
            final float sweepAngle, final float x, final float y, final int layer);

    public abstract void fillPieOptions(final ImageBase pen, final Rectangle2 rect, final int startAngle,
            final int sweepAngle, final int x, final int y, final int layer, final RenderHints options);

    public abstract void fillPieFOptions(final ImageBase pen, final Rectangle2 rect, final float startAngle,
            final float sweepAngle,
            final float x, final float y, final int layer, final RenderHints options);

    public abstract void fillShapeBrush(final ImageBase pen, final Rectangle2 rect, final int startAngle,
            final int sweepAngle, final int x, final int y, final int layer, final RenderHints options,
            final PendingOperation operation);

    public abstract void fillShapeBrushF(final ImageBase pen, final Rectangle2 rect, final float startAngle,
            final float sweepAngle, final float x, final float y, final int layer, final RenderHints options,
            final PendingOperation operation);

    public abstract void fillShapeBrushTask(final ImageBase pen, final Rectangle2 rect, final int startAngle,
            final int sweepAngle, final int x, final int y, final int layer, final RenderHints options,
            final PendingOperation operation, final Int64Value int64Value);

    public abstract void fillShapeBrushFTask(final ImageBase pen, final Rectangle2 rect, final float startAngle,
            final float sweepAngle, final float x, final float y, final int layer, final RenderHints options,
            final PendingOperation operation, final Int64Value int64Value);

    public abstract void fillPoint(final ImageBase pen, final Point2 point);

    public abstract void fillRectangleTarget(final ImageBase pen, final Rectangle2 rect);

    public abstract void fillPointInt(final ImageBase pen, final int x, final int y);

    public abstract void fillEllipse(final ImageBase pen, final int x, final int y, final int width, final int height);

    public abstract void clearRectangle(final ImageBase pen, final Rectangle2 rect);

    public abstract void drawLineMatrix(final Pen pen, final PointF2 point1, final PointF2 point2);

    public abstract void drawLinePoints(final Pen pen, final Point2 point1, final Point2 point2);

    public abstract void fillRectInt(final Pen pen, final int x, final int y, final int width, final int height);

    public abstract void fillRectFloat(final Pen pen, final float x, final float y, final float width,
            final float height);

    public abstract void fillPathMatrix(final Pen pen, final PointF2[] points);

    public abstract void fillPathPoints(final Pen pen, final Point2[] points);

    public abstract void drawPen(final Pen pen, final GraphicsPath path);

    public abstract void fillRectangleAt(final Pen pen, final Rectangle2 rect, final float x, final float y);

    public abstract void fillRectangleFAt(final Pen pen, final RectangleF2 rect, final float x, final float y);

    public abstract void fillArcF(final Pen pen, final float x, final float y, final float angle, final float width,
            final float height, final float samples);

    public abstract void fillArc(final Pen pen, final int x, final int y, final int width, final int height,
            final int samples, final int angle);

    public abstract void clipPoints(final Pen pen, final Point2[] points);

    public abstract void clipMatrixPoints(final Pen pen, final PointF2[] points);

    public abstract void fillRectangleF(final Pen pen, final RectangleF2 rect);

    public abstract void fillRectangle(final Pen pen, final Rectangle2 rect);

    public abstract void clipRectF(final Pen pen, final float x, final float y, final float width, final float height);

    public abstract void clipRect(final Pen pen, final int x, final int y, final int width, final int height);

    public abstract void drawRectanglesF(final Pen pen, final RectangleF2[] rects);

    public abstract void drawRectangles(final Pen pen, final Rectangle2[] rects);

    public abstract void drawStringRectF(final String s, final Font2 font, final AbstractPaint paint,
            final RectangleF2 rect);

    public abstract void drawStringMatrix(final String s, final Font2 font, final AbstractPaint paint,
            final PointF2 point);

    public abstract void drawStringMatrixFormat(final String s, final Font2 font, final AbstractPaint paint,
            final PointF2 point, final StringFormat format);

    public abstract void drawStringRectFFormat(final String s, final Font2 font, final AbstractPaint paint,
            final RectangleF2 rect, final StringFormat format);

    public abstract void drawStringAt(final String s, final Font2 font, final AbstractPaint paint, final float x,
            final float y);

    public abstract void drawStringAtFormat(final String s, final Font2 font, final AbstractPaint paint, final float x,
            final float y, final StringFormat format);

    public abstract void applyContext(final GraphicsContext graphics);

    /**
     * saveState returns a PathSettings and restoreState accepts one, so a value from saveState can
     * be handed back to restoreState.
     */
    public abstract PathSettings saveState();

    public abstract void restoreState(final PathSettings pathSettings);

    public abstract PathSettings createGradientBrush(final Rectangle2 rect, final Rectangle2 rectangle,
            final int mode);

    public abstract PathSettings createGradientBrushF(final RectangleF2 rect, final RectangleF2 rectangle,
            final int mode);

    public abstract GlyphItem getClipState();

    public abstract void setGlyphItem(GlyphItem clipState);

    public abstract void drawBytes(byte[] bytes);

    public abstract void setRectangle(Rectangle2 rectangle);

    public abstract void setBrush(ClipRegion brush);

    public abstract void drawStringPathMatrix(AbstractPaint paint, PointF2[] points);

    public abstract void drawStringPathPoints(AbstractPaint paint, Point2[] points);

    public abstract void drawStringPathMatrixIndex(AbstractPaint paint, PointF2[] points, int index);

    public abstract void drawStringPathPointsIndex(AbstractPaint paint, Point2[] points, int index);

    public abstract void drawStringPathMatrixWidth(AbstractPaint paint, PointF2[] points, int index, float width);

    public abstract void drawStringPathPointsWidth(AbstractPaint paint, Point2[] points, int index, float width);

    public abstract void drawStringPathRect(AbstractPaint paint, Rectangle2 rect);

    public abstract void drawStringPathRectF(AbstractPaint paint, RectangleF2 rect);

    public abstract void drawStringPathRectFloat(AbstractPaint paint, float x, float y, float height, float width);

    public abstract void drawStringPathRectInt(AbstractPaint paint, int x, int y, int height, int width);

    public abstract void drawStringPathPen(AbstractPaint paint, GraphicsPath path);

    public abstract void drawStringPathAt(AbstractPaint paint, Rectangle2 rect, float x, float y);

    public abstract void drawStringPathIntBox(AbstractPaint paint, int x, int y, int height, int width, int xBox,
            int yBox);

    public abstract void drawStringPathFloatBox(AbstractPaint paint, float x, float y, float height, float width,
            float xBox, float yBox);

    public abstract void fillStringPathMatrix(AbstractPaint paint, PointF2[] points);

    public abstract void fillStringPathPoints(AbstractPaint paint, Point2[] points);

    public abstract void fillStringPathPointsIndex(AbstractPaint paint, Point2[] points, int index);

    public abstract void fillStringPathMatrixIndex(AbstractPaint paint, PointF2[] points, int index);

    public abstract void fillStringPathRectF(AbstractPaint paint, RectangleF2 rect);

    public abstract void fillStringPathRect(AbstractPaint paint, Rectangle2 rect);

    public abstract void fillStringPathRectFloat(AbstractPaint paint, float x, float y, float height, float width);

    public abstract void fillStringPathRectInt(AbstractPaint paint, int x, int y, int height, int width);

    public abstract void drawStringPathRects(AbstractPaint paint, Rectangle2[] rect);

    public abstract void drawStringPathRectsF(AbstractPaint paint, RectangleF2[] rect);

    public abstract void drawStringPathBrush(AbstractPaint paint, ClipRegion clipRegion);

    public abstract void flush();

    public abstract void flushMode(int mode);

    public abstract Color2 resolveColor(Color2 color);

    public abstract void combineRegion(ClipRegion region);

    public abstract void combineRectangleF(RectangleF2 rect);

    public abstract void combineRectangle(Rectangle2 rect);

    public abstract boolean containsPoint(Point2 point);

    public abstract boolean containsRectangleF(RectangleF2 rect);

    public abstract boolean containsPointF(PointF2 point);

    public abstract boolean containsRectangle(Rectangle2 rect);

    public abstract boolean containsPointFloat(float x, float y);

    public abstract boolean containsPointInt(int x, int y);

    public abstract boolean containsRectFloat(float x, float y, float width, float height);

    public abstract boolean containsRectInt(int x, int y, int width, int height);

    public abstract ClipRegion[] measureRegions(String text, Font2 font, RectangleF2 layout, StringFormat format);

    public abstract SizeF2 measureString(String text, Font2 font);

    public abstract SizeF2 measureStringSize(String text, Font2 font, SizeF2 size);

    public abstract SizeF2 measureStringWidth(String text, Font2 font, int width);

    public abstract SizeF2 measureStringSizeFormat(String text, Font2 font, SizeF2 size, StringFormat format);

    public abstract SizeF2 measureStringWidthFormat(String text, Font2 font, int width, StringFormat format);

    public abstract SizeF2 measureStringPointFormat(String text, Font2 font, PointF2 origin, StringFormat format);

    public abstract SizeF2 measureStringFitted(String text, Font2 font, SizeF2 size, StringFormat format,
            int[] charCounts, int[] lineCounts);

    public abstract void applyMatrix(Matrix2 matrix);

    public abstract void applyMatrixMode(Matrix2 matrix, int mode);

    public abstract void beginPath();

    public abstract void endPath();

    public abstract void setWidth(float width);

    public abstract void setWidthMode(float width, int mode);

    public abstract void translate(float x, float y);

    public abstract void scaleMode(float x1, float y1, int mode);

    public abstract void setRectangleFClip(RectangleF2 rectf);

    public abstract void setPen(GraphicsPath pen);

    public abstract void setRectangleBounds(Rectangle2 rect);

    public abstract void applyContextMode(GraphicsContext graphics, int mode);

    public abstract void setBrushTarget(ClipRegion brush);

    public abstract void setRectangleMode(Rectangle2 rect, int mode);

    public abstract void setRectangleFMode(RectangleF2 rectf, int mode);

    public abstract void setBrushMode(ClipRegion brush, int mode);

    public abstract void setPenMode(GraphicsPath pen, int mode);

    public abstract void drawMatrixSequence(int sequence, int index, PointF2[] points);

    public abstract void drawPointSequence(int sequence, int index, Point2[] points);

    public abstract void setIntPair(int x, int y);

    public abstract void scaleFloat(float x, float y);

    public abstract void rotateFloat(float x, float y);

    public abstract void scaleXY(float x, float y, int mode);

    public abstract ClipRegion getBrush();

    public abstract RectangleF2 getRectangleF();

    public abstract int getIntValue();

    public abstract void setIntValue(int value);

    public abstract int getIntValueH();

    public abstract void setIntValueJ(int value);

    public abstract float getFloatValue();

    public abstract float getFloatValueV();

    public abstract int getIntValueC();

    public abstract void setIntValueT(int value);

    public abstract boolean isEnabled();

    /**
     * Declares the checked NoninvertibleTransformException, so every caller must catch or declare
     * it even though the method returns a boolean.
     */
    public abstract boolean isInvertible() throws NoninvertibleTransformException;

    public abstract float getFloatTwo();

    public abstract void setFloat(float value);

    public abstract int getIntTwo();

    public abstract void setIntB(int value);

    public abstract int getIntThree();

    public abstract void setIntD(int value);

    public abstract Point2 getPoint();

    public abstract void setPoint(Point2 point);

    public abstract int getIntFour();

    public abstract void setIntU(int value);

    public abstract int getIntFive();

    public abstract void setIntE(int value);

    public abstract int getIntSix();

    public abstract void setIntH(int value);

    public abstract Matrix2 getMatrix();

    public abstract void setMatrix(Matrix2 value);

    public abstract RectangleF2 getRectangleF2();

    /**
     * The metafile drawing overloads from here on take a PendingPathOperation, whose
     * executeWithPath receives the source image along with the context.
     */
    public abstract void drawPathMatrix(MetafileImage metafileSource, PointF2[] points,
            PendingPathOperation operation);

    public abstract void drawPathPoints(MetafileImage pathSource, Point2[] points, PendingPathOperation operation);

    public abstract void drawPathMatrixOne(MetafileImage pathSource, PointF2 point, PendingPathOperation operation);

    public abstract void drawPathPoint(MetafileImage pathSource, Point2 point, PendingPathOperation operation);

    public abstract void drawPathRect(MetafileImage pathSource, Rectangle2 rect, PendingPathOperation operation);

    public abstract void drawPathRectF(MetafileImage pathSource, RectangleF2 rectf, PendingPathOperation operation);

    public abstract void drawPathPointRect(MetafileImage pathSource, Point2 point, Rectangle2 rect, int value,
            PendingPathOperation operation);

    public abstract void drawPathMatrixRectF(MetafileImage pathSource, PointF2 point, RectangleF2 rectf, int value,
            PendingPathOperation operation);

    public abstract void drawPathPointsRect(MetafileImage pathSource, Point2[] points, Rectangle2 rect, int value,
            PendingPathOperation operation);

    public abstract void drawPathMatrixRectFs(MetafileImage pathSource, PointF2[] points, RectangleF2 rectf, int value,
            PendingPathOperation operation);

    public abstract void drawPathGradientRect(MetafileImage pathSource, Rectangle2 rect, Rectangle2 rect2, int value,
            PendingPathOperation operation);

    public abstract void drawPathGradientRectF(MetafileImage pathSource, RectangleF2 rectf, RectangleF2 rectf2,
            int value,
            PendingPathOperation operation);

    /**
     * Tolerates null: a null context gives null instead of throwing, and a non-null one defers to
     * its own getGraphics2D.
     */
    public static Graphics2D getGraphics2D(GraphicsContext graphicsContext) {
        return (graphicsContext == null) ? null : graphicsContext.getGraphics2D();
    }

    /**
     * getTransform8, setTransform12 and transform5 call this without a null check, so if a
     * subclass returns null they throw NullPointerException.
     */
    public abstract Graphics2D getGraphics2D();

    // AWT helper methods
    public abstract void drawImageMatrix(final ImageBase image, final Matrix2 transform);

    public Matrix2 getTransform8() {
        // Reads the Graphics2D transform and wraps it as a Matrix2, so callers work with the
        // library's matrix type rather than with AffineTransform.
        final AffineTransform transform = getGraphics2D().getTransform();
        return Matrix2.fromAffineTransform(transform);
    }

    public void setTransform12(final Matrix2 transform) {
        // Replaces the whole current transform and discards any earlier translate, scale or rotate
        // on the Graphics2D. A null transform throws NullPointerException here, because
        // toAffineTransform is called on it.
        getGraphics2D().setTransform(transform.toAffineTransform());
    }

    public void transform5(final AffineTransform transform) {
        // Unlike setTransform12, this concatenates: Graphics2D.transform composes the given
        // transform with the current one, so calling it twice applies it twice.
        getGraphics2D().transform(transform);
    }

    public abstract Shape getShape();

    public abstract ClipRegion getBrushState();

    public abstract void setBrushState(ClipRegion brush);

    public abstract void fillShape(final Shape shape);

    public abstract SizeF2 measureStringIndex(final String text, final Font2 font, final int index,
                                              final StringFormat stringFormat);

    public abstract void drawPenTarget(final Pen pen, final GraphicsPath path);

    /**
     * PathIterator decorator that snaps each segment end point and keeps curve control points in
     * step with that shift. It is stateful: offsets from the previous segment and from the last
     * MOVETO carry into later calls.
     */
    protected final static class PixelAlignedPathIterator implements PathIterator {
        /**
         * Added after floor to reach the pixel centre, before the value is rounded.
         */
        private final static float HALF_PIXEL = 0.5F;
        private final static float ZERO = 0;

        /**
         * The wrapped iterator. next, isDone and getWindingRule pass straight through to it, so
         * only the coordinates are changed.
         */
        PathIterator inner;
        /**
         * Offset applied to the previous segment's end point. It moves the first control point of
         * a following curve so that the curve still leaves from the moved start.
         */
        private float prevDx = ZERO, prevDy = ZERO;
        /**
         * Offset of the most recent MOVETO. It is copied back into prevDx and prevDy on SEG_CLOSE,
         * because a close returns to the subpath start.
         */
        private float savedDx = ZERO, savedDy = ZERO;

        public PixelAlignedPathIterator(final PathIterator inner) {
            this.inner = inner;
        }

        /**
         * Advancing leaves the offsets alone; they change only inside currentSegment.
         */
        public void next() {
            inner.next();
        }

        public boolean isDone() {
            return inner.isDone();
        }

        public int currentSegment(final float[] coords) {
            // Routes the float variant through the double version, so the snapping logic exists
            // once. The temporary array matches the caller's length, which PathIterator expects to
            // hold at least six values.
            final double[] coords2 = new double[coords.length];
            final int type = currentSegment(coords2);
            ArrayConverter.doublesToFloats(coords2, coords);
            return type;
        }

        /**
         * Call this once per segment, in order. A second call on the same segment would first
         * overwrite prevDx and prevDy with this segment's own offset, and would snap the already
         * adjusted coordinates a second time.
         */
        public int currentSegment(final double[] coords) {
            // Fetch the raw coordinates first. i is then the index of the end point's x coordinate
            // (0, 2 or 4), or -1 for SEG_CLOSE.
            final int type = inner.currentSegment(coords);
            final int i = segmentPointCount(type);
            if (i >= 0) {
                final float oldX = (float) coords[i], oldY = (float) coords[i + 1];
                // Snap to the pixel centre by taking floor and adding 0.5: oldX 3.2 gives 3.5, and
                // oldX -1.7 gives -1.5.
                final float newX = (float) Math.floor(oldX + ZERO) + HALF_PIXEL;
                final float newY = (float) Math.floor(oldY + ZERO) + HALF_PIXEL;

                coords[i] = newX;
                coords[i + 1] = newY;
                // The stored end point is then rounded. Math.round rounds halves up, so 3.5
                // becomes 4 and -1.5 becomes -1, which gives floor(old) + 1 for finite inputs
                // within long range.
                coords[i] = Math.round(coords[i]);
                coords[i + 1] = Math.round(coords[i + 1]);

                // The offsets are taken against newX and newY before rounding: for oldX 3.2, dx is
                // about 0.3 even though the stored x is 4. These offsets drive the control-point
                // shifts below.
                final float dx = newX - oldX;
                final float dy = newY - oldY;

                switch (type) {
                    // A move has no control points; its offset is kept so that a later SEG_CLOSE
                    // can restore it.
                    case PathIterator.SEG_MOVETO:
                        savedDx = dx;
                        savedDy = dy;
                        break;
                    // The first control point of a cubic belongs to the start point, so it moves
                    // by the previous end point's offset. The second control point belongs to this
                    // end point and moves by dx and dy. The control points themselves are not
                    // snapped or rounded.
                    case PathIterator.SEG_CUBICTO:
                        coords[0] += prevDx;
                        coords[1] += prevDy;
                        coords[2] += dx;
                        coords[3] += dy;
                        break;
                    // A quadratic has one control point shared by both ends, so it moves by the
                    // average of the two offsets: prevDx 0.2 and dx 0.4 shift x by 0.3.
                    case PathIterator.SEG_QUADTO:
                        coords[0] += ((dx + prevDx) / 2);
                        coords[1] += ((dy + prevDy) / 2);
                        break;
                    // LINETO has only its end point, which is already snapped above.
                    default:
                        break;
                }
                // Record this end point's offset as the start offset for the next segment.
                prevDx = dx;
                prevDy = dy;
            } else {
                // SEG_CLOSE, and any other type without an end point, leaves coords untouched. The
                // next segment then starts from the subpath start, so it inherits the MOVETO
                // offset.
                prevDx = savedDx;
                prevDy = savedDy;
            }
            return type;
        }

        /**
         * Snapping moves points but does not reverse them, so the inner winding rule is reported
         * as is.
         */
        public int getWindingRule() {
            return inner.getWindingRule();
        }

        // Index of the segment's end point x coordinate, or -1 when the segment has no end point.
        public static int segmentPointCount(final int type) {
            // MOVETO and LINETO hold one point at indexes 0 and 1, QUADTO ends at 2 and 3, and
            // CUBICTO ends at 4 and 5. SEG_CLOSE and unknown types fall to -1.
            switch (type) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    return 0;
                case PathIterator.SEG_QUADTO:
                    return 2;
                case PathIterator.SEG_CUBICTO:
                    return 4;
                default:
                    return -1;
            }
        }
    }

    /**
     * A Stroke whose only method always throws NotSupportedException3 with the message
     * DummyStroke. Any code path that tries to stroke through it fails at once instead of
     * producing a shape.
     */
    protected final static class DummyStroke implements Stroke {
        public Shape createStrokedShape(final Shape shape) {
            throw new NotSupportedException3("DummyStroke");
        }
    }
}
