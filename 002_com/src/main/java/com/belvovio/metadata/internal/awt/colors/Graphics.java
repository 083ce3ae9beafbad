/*
 * Declares the drawing surface used for bitmaps and metafiles: abstract methods for drawing,
 * filling, clipping, transforms, saved state and rendering settings, with implementations chosen
 * by create. A few concrete members work directly on the backing Graphics2D returned by
 * getGraphics2D, converting between AffineMatrix and AffineTransform. wrap adapts an existing
 * Graphics2D by building a RenderContext on a 1x1 PixelBitmap and putting the given object in its
 * graphics field. The nested RecordRenderer is the abstract step that draws one metafile record
 * onto such a surface.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.imaging.awt.compat.system.DecodeResult;
import com.belvovio.metadata.internal.arrays.system.Disposable;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.codecs.EmfPlusImage;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.codecs.ImageAttributes;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.codecs.RenderOptions;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.geometry.ClipRegion;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.imaging.awt.compat.internal.geometry.Region;
import com.belvovio.metadata.internal.metafile.render.MetafileRecord;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Provides drawing surface interface.
 */
public abstract class Graphics implements Disposable {
    
    /**
     * EmfPlusImage bitmaps get an ImageData surface; every other Bitmap gets a RenderContext over
     * it.
     */
    public static Graphics create(Bitmap image) {
        if (image instanceof EmfPlusImage) {
            return new ImageData((EmfPlusImage) image);
        }
        return new RenderContext(image);
    }

    @Override
    public abstract void dispose();

    public abstract void clear(Color2 color);

    public abstract void drawArc(Pen pen, RectangleD rect, float startAngle,
            float sweepAngle);

    public abstract void drawSegment(Pen pen, float startAngle,
            float sweepAngle, float x, float y, float width, float height);

    public abstract void drawCurve(Pen pen, FloatPoint[] pointArray);

    public abstract void drawCurve(Pen pen, FloatPoint[] pointArray,
            float tension, int segmentCount);

    public abstract void drawPolygon(Pen pen, IntPoint[] pointArray);

    public abstract void drawClosedCurve(Pen pen, FloatPoint[] pointArray,
            int bezierSegmentCount, int order, float closureFactor);

    public abstract void drawRectangle(Pen pen, RectangleD rect);

    public abstract void drawBitmap(Bitmap image, IntPoint point);

    public abstract void drawBitmap(Bitmap image, int x, int y);

    public abstract void drawBitmap(Bitmap image, RectangleD destRect,
            RectangleD srcRect, int srcUnit);

    public abstract void drawBitmap(Bitmap image, FloatPoint[] destPoints,
            RectangleD srcRect, int srcUnit);

    public abstract void drawBitmap(Bitmap image, FloatPoint[] destPoints,
            RectangleD srcRect, int srcUnit, ImageAttributes attrs);

    public abstract void drawBitmap(Bitmap image, int x, int y, int width,
            int height);

    public abstract void drawRectangle(Pen pen, int x, int y, int width,
            int height);

    public abstract void drawLine(Pen pen, float x1, float y1, float x2,
            float y2);

    public abstract void drawLines(Pen pen, FloatPoint[] pointArray);

    public abstract void drawPath(Pen pen, GraphicsPath path);

    public abstract void drawEllipse(Pen pen, RectangleD rect,
            float startAngle, float sweepAngle);

    public abstract void drawRectangleF(Pen pen, float x, float y, float width,
            float height);

    public abstract void drawRectangles(Pen pen, RectangleD[] rects);

    public abstract void drawString(String s, FontFactory font,
            TransformedPaint brush, RectangleD position);

    public abstract void drawString(String s, FontFactory font,
            TransformedPaint brush, FloatPoint point);

    public abstract void drawString(String s, FontFactory font,
            TransformedPaint brush, RectangleD sizeRect, GraphicsDefaults format);

    public abstract void setClip(Region region);

    public abstract Region getClip();

    /**
     * Takes two rectangles and a combine mode and returns a Region, unlike setClipRect, which
     * applies one rectangle to the surface with a mode.
     */
    public abstract Region clipCombine(RectangleD rect0, RectangleD rect1,
            int combineMode);

    public abstract ClipRegion getClipRegion();

    public abstract void setClipRegion(ClipRegion clipRegion);

    public abstract void fillClosedCurve(TransformedPaint brush,
            FloatPoint[] points, int segments, float tension);

    public abstract void fillRectangle(TransformedPaint brush, RectangleD rect);

    public abstract void fillPath(TransformedPaint brush, GraphicsPath path);

    public abstract void fillPie(TransformedPaint brush, float x, float y,
            float width, float height, float startAngle, float sweepAngle);

    public abstract void fillPolygon(TransformedPaint brush, FloatPoint[] points);

    public abstract void fillRectangle(TransformedPaint brush, IntRect rect);

    public abstract void fillRectangle(TransformedPaint brush, int x, int y,
            int w, int h);

    public abstract void fillEllipse(TransformedPaint brush, float x, float y,
            float width, float height);

    public abstract void fillRectangles(TransformedPaint brush,
            RectangleD[] rects);

    public abstract void fillPath(TransformedPaint brush,
            ShapePath path);

    /**
     * Two forms exist: one takes only the matrix, the other also an int order selecting how the
     * matrix is combined with the current transform.
     */
    public abstract void multiply(AffineMatrix matrix);

    public abstract void multiply(AffineMatrix matrix, int order);

    /**
     * save and restore are declared as a pair, so callers that change transform or clip between
     * them should call restore after each save.
     */
    public abstract void save();

    public abstract void restore();

    public abstract void setOpacity(float alpha, int filterType);

    public abstract void setScale(float scaleX, float scaleY, int filterType);

    public abstract void setClipRect(RectangleD rect, int combineMode);

    public abstract void setClipPath(
            ShapePath path,
            int combineMode);

    public abstract void setClipPath(GraphicsPath path, int combineMode);

    public abstract void translate(float x, float y);

    public abstract void scale(float scaleX, float scaleY, int transform);

    public abstract ShapePath getCurrentPath();

    public abstract int getTextRenderingMode();

    public abstract void setTextRenderingMode(int textRenderingHint);

    public abstract int getSmoothingMode();

    public abstract void setSmoothingMode(int smoothing);

    public abstract float getPenWidth();

    public abstract float getDashScale();

    public abstract int getInterpolationMode();

    public abstract void setInterpolationMode(int value);

    public abstract float getAlphaValue();

    public abstract void setAlphaValue(float value);

    public abstract int getCompositing();

    public abstract void setCompositing(int value);

    public abstract int getStringAlign();

    public abstract void setStringAlign(int value);

    public abstract IntPoint getRenderingOrigin();

    public abstract void setRenderingOrigin(IntPoint point);

    public abstract int getPixelMode();

    public abstract void setPixelMode(int value);

    public abstract int getColorRendering();

    public abstract void setColorRendering(int value);

    public abstract int getStroking();

    public abstract void setStroking(int value);

    public abstract AffineMatrix getWorldTransform();

    public abstract void setWorldTransform(AffineMatrix matrix);

    /**
     * The three concrete transform methods below depend on this returning a non-null Graphics2D;
     * they fail otherwise.
     */
    public abstract Graphics2D getGraphics2D();

    public abstract void drawImage(Bitmap image, AffineMatrix matrix);

    public AffineMatrix getTransform() {
        // Reads the Graphics2D transform and wraps it as an AffineMatrix, so the result reflects
        // the backing surface rather than any separate world transform.
        return AffineMatrix.of(this.getGraphics2D().getTransform());
    }

    public void setTransform(AffineMatrix value) {
        // value must not be null, since it is converted with toAffineTransform before being set.
        this.getGraphics2D().setTransform(value.toAffineTransform());
    }

    public void transform(AffineTransform tr) {
        // Concatenates the given transform onto the current Graphics2D transform instead of
        // replacing it.
        this.getGraphics2D().transform(tr);
    }

    public abstract Shape getShape();

    public static Graphics2D toGraphics2D(Graphics value) {
        // A null Graphics gives null instead of throwing, so callers can pass an absent surface
        // through.
        if (value == null) {
            return null;
        }

        return value.getGraphics2D();
    }

    public static Graphics wrap(Graphics2D graphics2D) {
        // The 1x1 bitmap only lets the RenderContext be constructed; drawing then goes to the
        // supplied Graphics2D placed in its graphics field.
        PixelBitmap bitmap = new PixelBitmap(1, 1);
        RenderContext graphics = new RenderContext(bitmap);
        graphics.graphics = graphics2D;

        return graphics;
    }

    /**
     * Metafile Renderer
     *
     */
    public static abstract class RecordRenderer extends DecodeResult {
        /**
         * Renders single metafile record
         *
         * @param metafile Metafile to render
         * @param record   Metafile record to render
         * @param graphics Graphics context
         */
        public abstract boolean render(EmfPlusImage metafile,
                MetafileRecord record, Graphics graphics,
                RenderOptions options);
    }
}
