/*
 * Declares the drawing surface used to paint images, lines, curves, fills and text, and leaves
 * transform, clip and state handling to concrete renderers. create picks the implementation from
 * the image type: metafile images get MetafileRenderer and everything else gets PsdGraphics. The
 * few methods implemented here act directly on the Graphics2D returned by getGraphics5, so they
 * read and change that object's live state. wrap builds a PsdGraphics around an existing
 * Graphics2D, and ShapeHandler is the hook for handling single metafile draw items.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.CachedItem;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.MetafileImage;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.drawing.RenderSettings;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.GraphicsState;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.GraphicsStateHolder;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.DrawItem;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.system.ModuleContext;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

public abstract class Renderer implements Disposable
{
    public static Renderer create(ImageBase image)
    {
        // The metafile check comes first; any other ImageBase, and also null, falls through to
        // PsdGraphics.
        if (image instanceof MetafileImage)
            return new MetafileRenderer((MetafileImage)image);
        return new PsdGraphics(image);
    }

    @Override
    public abstract void dispose();

    abstract public void setBrush(Color2 color);

    /**
     * This overload and drawRectangle2 take extra start and extent values beyond the rectangle,
     * which plain drawRectangle does not.
     */
    abstract public void drawRectangle(Pen pen, RectangleF rect, float start, float extent);

    abstract public void drawCurve(Pen pen, float x, float y, float x1, float y1, float x2, float y2);
    abstract public void drawBezier(Pen pen, PointF p1, PointF p2, PointF p3, PointF p4);
    abstract public void drawCurve(Pen pen, PointF[] points);
    abstract public void drawCurve(Pen pen, PointF[] points, float tension, int offset);
    abstract public void drawCurve(Pen pen, Point3[] points);
    abstract public void drawCurve(Pen pen, PointF[] points, float tension);
    abstract public void drawCurve(Pen pen, PointF[] points, int offset, int length, float tension);

    abstract public void drawRectangle(Pen pen, RectangleF rect);

    abstract public void drawImagePixel(ImageBase image, Point3 p);
    abstract public void drawImagePoint(ImageBase image, PointF p);

    abstract public void drawImageAt(ImageBase image, int x, int y);
    /**
     * These overloads differ in how the target is given: integer or float rectangles with a source
     * rectangle and unit code, three destination points, or explicit position and size, some with
     * extra image attributes.
     */
    abstract public void drawImage(ImageBase image, IntRect destRect, IntRect sourceRect, int unit);

    abstract public void drawImage(ImageBase image, RectangleF aDestRect, RectangleF aSourceRect, int aUnit);
    abstract public void drawImage(ImageBase image, PointF[] destPoints, RectangleF aSourceRect, int aUnit);
    abstract public void drawImage(ImageBase image, PointF[] points, RectangleF sourceRect, int unit, CachedItem imageAttributes2);
    abstract public void drawImage(ImageBase image, int destx, int desty, int destWidth, int destHeight);
    abstract public void drawImage(ImageBase image, IntRect destRect, int destx, int desty, int destWidth, int destHeight, int unit, CachedItem imageAttributes2);
    abstract public void drawImage(ImageBase image, IntRect destRect, float destx, float desty, float destWidth, float destHeight, int unit, CachedItem imageAttributes2);
    abstract public void drawImagePoint(ImageBase image, Point3 p);

    // drawImageUnscaled
    abstract public void drawImage(ImageBase image, IntRect destRect);
    abstract public void drawImageUnscaled(ImageBase image, int x, int y);
    abstract public void drawImageClipped(ImageBase image, IntRect destRect);

    // DrawLine
    abstract public void drawLine(Pen pen, PointF pt1, PointF pt2);
    abstract public void drawLine(Pen pen, int penX1, int penY1, int penX2, int penY2);
    abstract public void drawLine(Pen pen, float x1, float y1, float x2, float y2);
    abstract public void drawPolyline(Pen pen, PointF[] pointF);

    // DrawPath
    abstract public void drawPath(Pen pen, PsdPath graphicsPath);

    abstract public void drawRectangle2(Pen pen, RectangleF rect, float start, float extent);

    abstract public void fillPolygon(Pen pen, PointF[] points);

    abstract public void fillRectangle(Pen pen, IntRect rect);
    abstract public void fillRectangle(Pen pen, float left, float top, float width, float height);
    abstract public void fillRectangle(Pen pen, int x, int y, int width, int height);
    abstract public void fillRectangles(Pen pen, RectangleF[] rects);

    abstract public void drawString(String val, FontFace fontFace, PaintBase paint, RectangleF rectangleF);
    abstract public void drawString(String val, FontFace fontFace, PaintBase paint, PointF pointF);
    abstract public void drawString(String val, FontFace fontFace, PaintBase paint, PointF pointF, TextOptions textOptions);
    abstract public void drawString(String val, FontFace fontFace, PaintBase paint, RectangleF rectangleF, TextOptions textOptions);

    // Restore
    abstract public void restoreState(GraphicsState graphicsState);

    /**
     * State values pair by type: a GraphicsState from getCompositeMode or saveState goes back
     * through restoreState(GraphicsState), and a GraphicsStateHolder from getClip3 through the
     * GraphicsStateHolder overload.
     */
    abstract public GraphicsState getCompositeMode();

    abstract public GraphicsState saveState(RectangleF destRect, RectangleF sourceRect, int unit);

    abstract public GraphicsStateHolder getClip3();

    abstract public void restoreState(GraphicsStateHolder state);

    // FillPolygon
    abstract public void fillPolygon(PaintBase brush, PointF[] point3, int mode, float tension);

    abstract public void fillRectangle(PaintBase paint, RectangleF rectangle);
    abstract public void fillPath(PaintBase paint, PsdPath path);

    abstract public void fillRectangle(PaintBase paint, IntRect rect, float x, float y);

    abstract public void fillCurve(PaintBase paint, float x, float y, float x1, float y1, float x2, float y2);

    abstract public void fillPolygon(PaintBase b, PointF[] p);

    abstract public void fillPolygon(PaintBase paint, PointF[] points, int fillMode);

    abstract public void drawRectangle(PaintBase p, RectangleF rectangle);
    abstract public void drawRectangle(PaintBase p, IntRect rectangle);
    abstract public void drawRectangle(PaintBase p, int x, int y, int width, int height);
    abstract public void drawRectangle(PaintBase p, float x, float y, float width, float height);
    abstract public void fillRectangles(PaintBase paint, RectangleF[] rectangle);

    abstract public void fillRegion(PaintBase g, ColorInfo region);
    // MeasureString
    abstract public SizeF measureString(String text, FontFace font);
    abstract public SizeF measureText(String text, FontFace font, SizeF size, TextOptions textOptions);

    /**
     * The transform can be set three ways: setTransform8 and setMatrix are left to subclasses,
     * while setTransform7 below writes straight to the Graphics2D.
     */
    abstract public void setTransform8(AffineMatrix affine);
    abstract public void applyMatrix(AffineMatrix affineMatrix, int order);
    public abstract void beginPath();
    abstract public void endPath();

    abstract public void rotate(float angle, int order);
    /**
     * The scale and translate overloads without an order argument leave the order of combination
     * to the implementation.
     */
    abstract public void scale(float width, float height);
    abstract public void scale(float width, float hieght, int order);
    abstract public void clipRegion(ColorInfo region);
    abstract public void clipRectangle(RectangleF rc, int mode);
    abstract public void clipRegion(ColorInfo region, int cm);
    abstract public void clipPath(PsdPath path, int mode);
    abstract public void translate(float x, float y);
    abstract public void translate(float x, float y, int order);

    abstract public ColorInfo getStrokeStyle();
    abstract public void setLineCap(int cap);

    abstract public int getAlpha();
    abstract public float getMiterLimit();
    abstract public float getOpacity();
    abstract public int getFlatness();

    abstract public void setPageScale(float scale);
    abstract public float getDashPhase();
    abstract public void setInterpolationMode(int mode);
    abstract public int getFillRule();
    abstract public void setQualityMode(int mode);

    abstract public void setPageUnit(int pageUnit);
    abstract public int getStrokeMode();

    abstract public void setRenderMode(int mode);

    abstract public Point3 getFont();
    abstract public void setCurrentPoint(Point3 point);

    abstract public int getPaintMode();

    abstract public void setRenderQuality(int quality);

    abstract public void setTextAntialiasMode(int mode);
    abstract public void setTextQuality(int quality);

    abstract public int getLineWidth();
    abstract public int getTextMode();
    abstract public int getTextSpacing();

    public abstract AffineMatrix getTransformState();

    abstract public void setMatrix(AffineMatrix matrix);

    /**
     * Every concrete helper in this class (getTransform5, setTransform7, transform3,
     * getGraphics2D) goes through this accessor.
     */
    public abstract Graphics2D getGraphics5();

    abstract public void drawImage(ImageBase image, AffineMatrix matrix);

    public AffineMatrix getTransform5()
    {
        // Graphics2D.getTransform returns a copy, so changing the returned matrix does not alter
        // the graphics until it is passed back through setTransform7.
        return AffineMatrix.wrap(getGraphics5().getTransform());
    }

    public void setTransform7(AffineMatrix value)
    {
        // Replaces the whole transform rather than combining with it; transform3 is the appending
        // form.
        getGraphics5().setTransform(value.getTransform());
    }

    public void transform3(AffineTransform transform)
    {
        // Graphics2D.transform concatenates, so the given transform applies to drawing coordinates
        // before the existing one.
        getGraphics5().transform(transform);
    }

    public abstract Shape getShape();

    public static Graphics2D getGraphics2D(Renderer graphics)
    {
        // A null renderer yields null instead of throwing.
        if (graphics == null) return null;
        return graphics.getGraphics5();
    }

    public static Renderer wrap(Graphics2D g)
    {
        // The 1x1 RasterImage only satisfies the PsdGraphics constructor. Assigning the caller's
        // Graphics2D to graphics2d afterwards means code using that field draws through the
        // caller's context rather than onto this image.
        RasterImage source = new RasterImage(1, 1);
        PsdGraphics graphics = new PsdGraphics(source);
        graphics.graphics2d = g;
        return graphics;
    }

    /**
     * Implementations receive the metafile, one draw item, the renderer to draw with and the
     * render settings, and return a boolean result.
     */
    public static abstract class ShapeHandler extends ModuleContext
    {
        public abstract boolean handle(MetafileImage image, DrawItem pathItem, Renderer renderer, RenderSettings renderSettings);
    }
}
