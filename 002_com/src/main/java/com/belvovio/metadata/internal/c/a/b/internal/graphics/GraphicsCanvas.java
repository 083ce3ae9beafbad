/*
 * Defines the abstract drawing surface that the graphics code draws through: shapes, images, text,
 * fills, clipping, saved states, transforms and quality settings are declared abstract and
 * supplied by subclasses. The static create factory picks the subclass from the image type, and
 * wrap builds one around an existing Graphics2D. The few concrete methods read and change the
 * transform held by the Graphics2D that getGraphics2 returns, so subclasses must return a live,
 * non-null Graphics2D for those methods to work.
 */
package com.belvovio.metadata.internal.c.a.b.internal.graphics;

import com.belvovio.metadata.internal.array.CloseableIterator;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.array.Delegate;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.context.RenderContext;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.images.Canvas;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.images.Drawable;
import com.belvovio.metadata.internal.imaging.drawing.engine.internal.images.Effects;
import com.belvovio.metadata.internal.pattern.ClipState;
import com.belvovio.metadata.internal.pattern.GraphicsPath;
import com.belvovio.metadata.internal.pattern.GraphicsState;
import com.belvovio.metadata.internal.pattern.Matrix;
import com.belvovio.metadata.internal.rendering.transform.Java2DGraphics;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public abstract class GraphicsCanvas implements CloseableIterator {
    /**
     * Chooses the implementation from the runtime type of the image: Drawable images get a
     * WmfGraphics, Bitmap images get the canvas built by Java2DGraphics.create, and a null image
     * throws ArgumentNullException before any type test.
     */
    public static GraphicsCanvas create(AbstractImage image) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        // Drawable is tested before Bitmap, so an image that is both is drawn through WmfGraphics.
        if (image instanceof Drawable) {
            return new WmfGraphics((Drawable) image);
        }
        if (image instanceof Bitmap) {
            return Java2DGraphics.create((Bitmap) image);
        }
        // Any other image type is rejected with ArgumentException, naming the concrete class and
        // the 'image' parameter.
        throw new ArgumentException("Unsupported image type: " + image.getClass().getName(), "image");
    }

    public abstract void dispose2();

    public abstract void fill2(ArgbColor color);

    public abstract void drawRect(Pen pen, RectangleF rect, float startAngle, float sweepAngle);

    public abstract void drawBezier(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3);

    public abstract void drawPolyline(Pen pen, PointF[] points);

    public abstract void drawSpline(Pen pen, PointF[] points, float tension, int mode);

    public abstract void drawPoints(Pen pen, PointI[] points);

    public abstract void drawCurveRange(Pen pen, PointF[] points, int offset, int count, float tension);

    public abstract void drawRectangle(Pen pen, RectangleF rect);

    public abstract void drawImage(AbstractImage image, PointI point);

    public abstract void drawImageSlice(AbstractImage image, IntRect destRect, IntRect srcRect, int unit);

    public abstract void drawImageRects(AbstractImage image, RectangleF destRect, RectangleF srcRect, int unit);

    public abstract void drawImagePolygon(AbstractImage image, PointF[] destPoints, RectangleF srcRect, int unit);

    public abstract void drawImageWithOptions(AbstractImage image, PointF[] destPoints, RectangleF srcRect, int unit, Effects effects);

    public abstract void drawImageInt(AbstractImage image, int x, int y, int width, int height);

    public abstract void drawRectInt(Pen pen, int x, int y, int width, int height);

    public abstract void drawLine(Pen pen, float x1, float y1, float x2, float y2);

    public abstract void drawLines(Pen pen, PointF[] points);

    public abstract void drawPath(Pen pen, GraphicsPath path);

    public abstract void drawRectOffset(Pen pen, RectangleF rect, float startAngle, float sweepAngle);

    public abstract void drawEllipse(Pen pen, float x, float y, float width, float height);

    public abstract void drawRects(Pen pen, RectangleF[] rects);

    public abstract void drawString(String text, PortableFont font, BrushBase brush, RectangleF layout);

    public abstract void drawStringAt(String text, PortableFont font, BrushBase brush, PointF point);

    public abstract void drawStringInBox(String text, PortableFont font, BrushBase brush, RectangleF layout, StringFormat format);

    /**
     * restoreContainer accepts a GraphicsState, the type that both saveContainer and
     * createContainer return, so a state from either can be handed back to it.
     */
    public abstract void restoreContainer(GraphicsState state);

    public abstract GraphicsState saveContainer();

    public abstract GraphicsState createContainer(RectangleF destRect, RectangleF srcRect, int unit);

    public abstract ClipState createEmptyState();

    public abstract void restoreState(ClipState state);

    public abstract void fillSpline(BrushBase brush, PointF[] points, int fillMode, float tension);

    public abstract void fillRect(BrushBase brush, RectangleF rect);

    public abstract void fillPath(BrushBase brush, GraphicsPath path);

    public abstract void fillBezier(BrushBase brush, float x1, float y1, float x2, float y2, float x3, float y3);

    public abstract void fillPolyline(BrushBase brush, PointF[] points);

    public abstract void fillRectFrom(BrushBase brush, RectangleF rect);

    public abstract void fillRectI(BrushBase brush, IntRect rect);

    public abstract void fillRectInt(BrushBase brush, int x, int y, int width, int height);

    public abstract void fillEllipse(BrushBase brush, float x, float y, float width, float height);

    public abstract void fillRects(BrushBase brush, RectangleF[] rects);

    public abstract void fillRegion(BrushBase brush, Region region);

    public abstract void setMatrix(Matrix matrix);

    public abstract void setTransformMode(Matrix matrix, int order);

    public abstract void resetTransform();

    public abstract void clearTransform();

    public abstract void rotate(float angle, int order);

    public abstract void scale(float sx, float sy, int order);

    public abstract void clipRect(RectangleF rect, int combineMode);

    public abstract void clipRegionMode(Region region, int combineMode);

    public abstract void clipPathMode(GraphicsPath path, int combineMode);

    public abstract void translate(float dx, float dy);

    public abstract void translateMode(float dx, float dy, int order);

    public abstract Region getClipRegion();

    public abstract int getStateIndex();

    public abstract void setStateIndex(int value);

    public abstract int getStateFlag();

    public abstract void setAlphaMode(int value);

    public abstract float getResolutionX();

    public abstract float getResolutionY();

    public abstract int getInterpolation();

    public abstract void setInterpolation(int value);

    public abstract float getPageScale();

    public abstract void setPageScale(float scale);

    public abstract int getPageUnit();

    public abstract void setPageUnit(int value);

    public abstract int getStrokeAdjust();

    public abstract void setStrokeAdjust(int value);

    public abstract PointI getOrigin();

    public abstract void setOrigin(PointI origin);

    public abstract int getRenderingQuality();

    public abstract void setRenderingMode(int value);

    public abstract int getShapeQuality();

    public abstract void setShapeQuality(int value);

    public abstract int getTextMode();

    public abstract void setTextMode(int value);

    public abstract Matrix getBaseMatrix();

    public abstract void setBaseMatrix(Matrix matrix);

    public abstract Shape getBounds2();

    public abstract Graphics2D getGraphics2();

    /**
     * Callbacks of this type get the drawable together with its RenderContext, the GraphicsCanvas
     * and the Canvas it is rendered into; what the returned boolean means is decided by the code
     * that invokes handle.
     */
    public abstract static class Handler extends Delegate {
        public abstract boolean handle(Drawable drawable, RenderContext context, GraphicsCanvas graphicsCanvas, Canvas canvas);
    }

    /**
     * Builds a Matrix from the Graphics2D transform as it is at the time of the call, so it
     * reflects changes made directly on the Graphics2D, including those from setTransform and
     * applyTransform below.
     */
    public Matrix getTransform() {
        return Matrix.fromAffine(getGraphics2().getTransform());
    }

    /**
     * Replaces the whole Graphics2D transform with the matrix's affine form, dropping whatever
     * transform was there; a null matrix fails with NullPointerException when toAffineTransform is
     * called.
     */
    public void setTransform(Matrix matrix) {
        getGraphics2().setTransform(matrix.toAffineTransform());
    }

    /**
     * Composes the given transform with the current one through Graphics2D.transform, so it acts
     * on user coordinates before the existing transform: applying a translation of (5, 0) on top
     * of a scale of 2 moves drawings 10 device pixels.
     */
    public void applyTransform(AffineTransform affineTransform) {
        getGraphics2().transform(affineTransform);
    }

    /**
     * Returns null for a null canvas instead of throwing, otherwise the canvas's own Graphics2D.
     */
    public static Graphics2D unwrap(GraphicsCanvas graphicsCanvas) {
        if (graphicsCanvas == null) {
            return null;
        }
        return graphicsCanvas.getGraphics2();
    }

    /**
     * Builds a canvas around an existing Graphics2D by delegating to Java2DGraphics.wrap; unwrap
     * goes the other way.
     */
    public static GraphicsCanvas wrap(Graphics2D graphics2D) {
        return Java2DGraphics.wrap(graphics2D);
    }
}
