/*
 * Defines an abstract drawing surface: every fill, draw, text, measuring, clip, transform and
 * state operation is left to concrete subclasses, and only a few helpers are shared. Callers get
 * an instance from fromImage, which picks an implementation by the image's runtime type, or from
 * fromGraphics, which wraps an existing Graphics2D. The concrete transform helpers and the static
 * getGraphics all reach the subclass's Graphics2D through getNativeGraphics, so that native
 * context is the state they share. RenderHandler declares a render callback that takes a Metafile,
 * one of its Records, a canvas and a RenderState.
 */
package com.belvovio.metadata.internal.c.a.s.internal.brush;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.drawing.brush.CanvasState;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Paint;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.RenderState;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.Metafile;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.Record;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.ResourceBase;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Holds no fields of its own, so all state lives in subclasses; implementing Disposable obliges
 * each concrete canvas to supply dispose.
 */
public abstract class Canvas implements Disposable {
    /**
     * The type tests run in a fixed order: null, then Metafile (wrapped in a WmfGraphics), then
     * Bitmap (handed to GraphicsCanvas.fromBitmap).
     */
    public static Canvas fromImage(AbstractImageWriter image) {
        // A null image is rejected before any type test, so the caller gets ArgumentNullException
        // rather than the unsupported-type error.
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        } else if (image instanceof Metafile) {
            return new WmfGraphics((Metafile)image);
        } else if (image instanceof Bitmap) {
            return GraphicsCanvas.fromBitmap((Bitmap)image);
        } else {
            // Any other AbstractImageWriter subtype fails with ArgumentException, whose message
            // ends in the image's fully qualified class name and which names 'image' as the
            // parameter.
            throw new ArgumentException("Unsupported image type: " + image.getClass().getName(), "image");
        }
    }

    @Override
    public abstract void dispose();

    public abstract void setColor(ColorValue color);

    /**
     * The three fillArc overloads give the same arc as an integer Rectangle2, a RectF or four
     * floats, each followed by start and sweep angles.
     */
    public abstract void fillArc(Brush2 brush2, Rectangle2 rect, float startAngle, float sweepAngle);

    public abstract void fillArc(Brush2 brush2, RectF rect, float startAngle, float sweepAngle);

    public abstract void fillArc(Brush2 brush2, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void fillPolygon(Brush2 brush2, IntPoint[] points);

    public abstract void drawClosedCurve(Brush2 brush2, PointF[] points);

    public abstract void fillCurve(Brush2 brush2, PointF[] points, float tension, int fillMode);

    public abstract void drawPolyline(Brush2 brush2, IntPoint[] points);

    public abstract void fillCurveSegment(Brush2 brush2, PointF[] points, int offset, int count, float tension);

    public abstract void fillRectangle(Brush2 brush2, Rectangle2 rect);

    public abstract void fillRectangleF(Brush2 brush2, RectF rect);

    /**
     * The drawImage overloads differ only in how the target is given: an integer or float point,
     * an integer or float rectangle, or separate int or float coordinates.
     */
    public abstract void drawImage(AbstractImageWriter image, IntPoint point);

    public abstract void drawImage(AbstractImageWriter image, PointF point);

    public abstract void drawImage(AbstractImageWriter image, Rectangle2 rect);

    public abstract void drawImage(AbstractImageWriter image, RectF rect);

    public abstract void drawImage(AbstractImageWriter image, int x, int y);

    public abstract void drawImage(AbstractImageWriter image, float x, float y);

    public abstract void drawImageRectangles(AbstractImageWriter image, Rectangle2 destRect, Rectangle2 srcRect, int unit);

    public abstract void drawImageRectangles(AbstractImageWriter image, RectF destRect, RectF srcRect, int unit);

    public abstract void drawImageParallelogram(AbstractImageWriter image, PointF[] points, RectF srcRect, int unit);

    public abstract void drawImageAttributes(AbstractImageWriter image, IntPoint[] points, Rectangle2 srcRect, int unit, ImageAttributes attributes);

    public abstract void drawImageAttributes(AbstractImageWriter image, PointF[] points, RectF srcRect, int unit, ImageAttributes attributes);

    public abstract void drawImageRect(AbstractImageWriter image, int x, int y, int width, int height);

    public abstract void drawImageRect(AbstractImageWriter image, float x, float y, float width, float height);

    public abstract void drawImageClipped(AbstractImageWriter image, int x, int y, Rectangle2 srcRect, int unit);

    public abstract void drawImageSized(AbstractImageWriter image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit);

    public abstract void drawImageMapped(AbstractImageWriter image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit, ImageAttributes attributes);

    public abstract void drawImageMappedF(AbstractImageWriter image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit, ImageAttributes attributes);

    public abstract void drawImageAtPoint(AbstractImageWriter image, int x, int y);

    public abstract void drawLine(Brush2 brush2, PointF start, PointF end);

    public abstract void drawLine(Brush2 brush2, IntPoint start, IntPoint end);

    public abstract void fillRectInts(Brush2 brush2, int x, int y, int width, int height);

    public abstract void fillRectFloats(Brush2 brush2, float x, float y, float width, float height);

    public abstract void drawPolylineF(Brush2 brush2, PointF[] points);

    public abstract void drawPolygon(Brush2 brush2, IntPoint[] points);

    public abstract void fillPath(Brush2 brush2, GraphicsPath path);

    public abstract void drawPie(Brush2 brush2, Rectangle2 rect, float startAngle, float sweepAngle);

    public abstract void drawPie(Brush2 brush2, RectF rect, float startAngle, float sweepAngle);

    public abstract void fillClosedPolygon(Brush2 brush2, IntPoint[] points);

    public abstract void drawCurveF(Brush2 brush2, PointF[] points);

    public abstract void drawRectangle(Brush2 brush2, Rectangle2 rect);

    public abstract void drawArc(Brush2 brush2, float x, float y, float width, float height);

    public abstract void fillRectangles(Brush2 brush2, RectF[] rects);

    public abstract void drawString(String text, Font2 font, Brush brush, RectF layout);

    public abstract void drawString(String text, Font2 font, Brush brush, PointF point);

    public abstract void drawString(String text, Font2 font, Brush brush, PointF point, Brush3 format);

    public abstract void drawString(String text, Font2 font, Brush brush, RectF layout, Brush3 format);

    public abstract void drawString(String text, Font2 font, Brush brush, float x, float y, Brush3 format);

    public abstract void setPaint(Paint paint);

    public abstract Paint getPaint();

    public abstract Paint createGradientBrush(RectF destRect, RectF srcRect, int unit);

    public abstract CanvasState getStroke();

    public abstract void setStroke(CanvasState state);

    /**
     * From here the fill and draw variants take a Brush instead of a Brush2; both families are
     * abstract, so how they relate is up to each subclass.
     */
    public abstract void fillPolygonBrushF(Brush brush, PointF[] points, int fillMode, float tension);

    public abstract void fillRectBrush(Brush brush, Rectangle2 rect);

    public abstract void fillRectBrushF(Brush brush, RectF rect);

    public abstract void fillPathBrush(Brush brush, GraphicsPath path);

    public abstract void fillArcBrush(Brush brush, Rectangle2 rect, float startAngle, float sweepAngle);

    public abstract void fillArcBrush(Brush brush, float x, float y, float width, float height, float startAngle, float sweepAngle);

    public abstract void fillPolygonBrush(Brush brush, PointF[] points);

    public abstract void fillPolygonBrushI(Brush brush, IntPoint[] points, int fillMode);

    public abstract void fillCurveBrush(Brush brush, PointF[] points, int fillMode);

    public abstract void drawRectBrushF(Brush brush, RectF rect);

    public abstract void drawRectBrush(Brush brush, Rectangle2 rect);

    public abstract void drawRectBrushInts(Brush brush, int x, int y, int width, int height);

    public abstract void drawEllipseBrush(Brush brush, float x, float y, float width, float height);

    public abstract void fillRectsBrush(Brush brush, RectF[] rects);

    public abstract void fillRegionBrush(Brush brush, PathData region);

    public abstract void flush();

    public abstract void setClip(PathData region);

    public abstract PathData[] getCharacterRanges(String text, Font2 font, RectF layout, Brush3 format);

    public abstract SizeF measureString(String text, Font2 font);

    public abstract SizeF measureStringInArea(String text, Font2 font, SizeF area, Brush3 format);

    public abstract SizeF measureStringLimit(String text, Font2 font, int width, Brush3 format);

    public abstract SizeF measureStringAt(String text, Font2 font, PointF origin, Brush3 format);

    /**
     * Where a transform, scale or clip operation takes an int order or combineMode, no constants
     * for it are defined here, so the subclass decides how the int is read.
     */
    public abstract void prependTransform(Matrix matrix);

    public abstract void applyTransform(Matrix matrix, int order);

    public abstract void save();

    public abstract void restore();

    public abstract void setRenderQuality(float value, int order);

    public abstract void setScale(float sx, float sy);

    public abstract void setScaleAt(float sx, float sy, int order);

    public abstract void setClipRect(RectF rect);

    public abstract void intersectClipRegion(PathData region);

    public abstract void clipRect(Rectangle2 rect, int combineMode);

    public abstract void clipRectFMode(RectF rect, int combineMode);

    public abstract void clipRegion(PathData region, int combineMode);

    public abstract void clipPath(GraphicsPath path, int combineMode);

    public abstract void scale(float sx, float sy);

    public abstract void translate(float dx, float dy, int order);

    public abstract PathData getFont();

    public abstract RectF getBrush();

    public abstract int getFillMode();

    public abstract void setFillMode(int value);

    public abstract int getRotation();

    public abstract void setRotation(int value);

    public abstract float getOffsetX();

    public abstract float getOffsetY();

    public abstract int getCompositeRule();

    public abstract void setOffsetX(int value);

    public abstract float getMiterLimit();

    public abstract void setMiterLimit(float value);

    public abstract int getLineCap();

    public abstract void setOffsetY(int value);

    public abstract int getLineJoin();

    public abstract void setLineCap(int value);

    public abstract IntPoint getPen();

    public abstract void setPen(IntPoint point);

    public abstract int getDashPhase();

    public abstract void setLineJoin(int value);

    public abstract int getAlpha();

    public abstract void setAlpha(int value);

    public abstract int getTextMode();

    public abstract void setTextMode(int value);

    /**
     * These abstract accessors are separate from getTransformMatrix and setTransformMatrix below,
     * which skip the subclass and use the native Graphics2D directly; the two pairs agree only if
     * the subclass keeps its transform in that Graphics2D.
     */
    public abstract Matrix getTransform();

    public abstract void setTransform(Matrix matrix);

    /**
     * Reads and converts the native transform on each call, so the result includes changes made
     * through transform or setTransformMatrix.
     */
    public Matrix getTransformMatrix() {
        return Matrix.fromAffineTransform(this.getNativeGraphics().getTransform());
    }

    /**
     * Replaces the whole native transform; a null matrix throws NullPointerException on
     * toAffineTransform before setTransform is reached, so the context is left unchanged.
     */
    public void setTransformMatrix(Matrix matrix) {
        this.getNativeGraphics().setTransform(matrix.toAffineTransform());
    }

    /**
     * Unlike setTransformMatrix, this composes with the current transform via
     * Graphics2D.transform, so the new one is applied to drawing coordinates first: a translation
     * by (10, 0) on top of a 2x scale moves shapes 20 device units.
     */
    public void transform(AffineTransform transform) {
        this.getNativeGraphics().transform(transform);
    }

    public abstract Shape getClip();

    /**
     * The transform helpers above and getGraphics call this directly; if it returns null, those
     * helpers throw NullPointerException.
     */
    public abstract Graphics2D getNativeGraphics();

    /**
     * Returns null for a null canvas instead of throwing; otherwise returns the canvas's
     * getNativeGraphics result.
     */
    public static Graphics2D getGraphics(Canvas canvas) {
        return canvas == null ? null : canvas.getNativeGraphics();
    }

    /**
     * Delegates entirely to GraphicsCanvas.fromGraphics with no null check here, so how a null
     * graphics is handled depends on that method.
     */
    public static Canvas fromGraphics(Graphics2D graphics) {
        return GraphicsCanvas.fromGraphics(graphics);
    }

    /**
     * Extends ResourceBase and declares one callback. render gets the Metafile, one of its
     * Records, the Canvas to draw on and a RenderState, and returns a boolean whose meaning each
     * handler sets.
     */
    public abstract static class RenderHandler extends ResourceBase {
        public abstract boolean render(Metafile metafile, Record record, Canvas canvas, RenderState state);
    }
}
