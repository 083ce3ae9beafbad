/*
 * Defines an abstract drawing surface: subclasses supply every drawing, fill, clip, transform and
 * render-state operation, while the few concrete members work on the java.awt Graphics2D that
 * getGraphics2D exposes. Callers get an instance through forImage, which picks an implementation
 * from the runtime type of the image, or through fromGraphics2D, which wraps an existing
 * Graphics2D. The transform helpers read and write that Graphics2D directly, so they see the same
 * state as any drawing done through it. The class is Disposable, so callers release it with
 * dispose.
 */
package com.aspose.tasks.private_.font2;

import com.aspose.tasks.exceptions.ArgumentException;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.private_.convert.Disposable;
import com.aspose.tasks.private_.convert.Handler;
import com.aspose.tasks.private_.gradient.GraphicsPath;
import com.aspose.tasks.private_.imaging.BitmapImage2;
import com.aspose.tasks.private_.imaging.ImageAttributes;
import com.aspose.tasks.private_.imaging.ImageContext;
import com.aspose.tasks.private_.metafile2.ImageInfo;
import com.aspose.tasks.private_.graphics.Java2DGraphics;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Only the transform helpers, the static factories and RenderHandler carry code here; every other
 * member is abstract, and its behaviour lies entirely in the implementation that forImage or
 * fromGraphics2D returns.
 */
public abstract class GraphicsContext implements Disposable {

    @Override
    public abstract void dispose();

    public abstract void clear(Color2 color);

    /**
     * The methods from here through fillRegions take a StrokeStyle as their first argument, the
     * fill methods included; the drawing methods from drawBezier on take a BrushBase instead.
     */
    public abstract void drawText(StrokeStyle pen, Bounds bounds, float x, float y);

    public abstract void drawArc(StrokeStyle pen, float x, float y, float dx, float dy, float angle, float sweepAngle);

    public abstract void drawPoints(StrokeStyle pen, PointF2[] points);

    public abstract void drawPolygon(StrokeStyle pen, PointF2[] points, float angle, int offset);

    public abstract void drawRectangles(StrokeStyle pen, ImageBounds[] bounds);

    public abstract void drawCurve(StrokeStyle pen, PointF2[] points, int offset, int numberOfSegments, float tension);

    public abstract void drawTextAt(StrokeStyle pen, Bounds bounds);

    public abstract void drawImageRect(BitmapImageEncoder image, ImageBounds bounds);

    public abstract void drawImagePoint(BitmapImageEncoder image, PointF2 point);

    public abstract void drawImageAt(BitmapImageEncoder image, int x, int y);

    public abstract void drawImageAtF(BitmapImageEncoder image, float x, float y);

    /**
     * drawImageScaled takes a pair of Rectangle2 while drawImageRegion takes a pair of Bounds;
     * both add an int unit whose meaning is left to the implementation.
     */
    public abstract void drawImageScaled(BitmapImageEncoder image, Rectangle2 rect1, Rectangle2 rect2, int unit);

    public abstract void drawImageRegion(BitmapImageEncoder image, Bounds bounds1, Bounds bounds2, int unit);

    public abstract void drawImageWarp(BitmapImageEncoder image, PointF2[] points, Bounds destinationBounds, int unit);

    public abstract void drawImageWarpAttributes(BitmapImageEncoder image, PointF2[] points, Bounds destinationBounds, int unit, ImageAttributes imageAttr);

    public abstract void drawImageRectInt(BitmapImageEncoder image, int destinationX, int destinationY, int destinationWidth, int destinationHeight);

    public abstract void drawImageOffset(BitmapImageEncoder image, int destinationX, int destinationY);

    public abstract void fillRect(StrokeStyle brush, int x, int y, int width, int height);

    public abstract void fillRectF(StrokeStyle brush, float x, float y, float width, float height);

    public abstract void fillPolygon(StrokeStyle brush, PointF2[] points);

    public abstract void fillPath(StrokeStyle brush, GraphicsPath path);

    public abstract void fillText(StrokeStyle brush, Bounds bounds, float x, float y);

    public abstract void fillEllipse(StrokeStyle brush, float x, float y, float dx, float dy);

    public abstract void fillRegions(StrokeStyle brush, Bounds[] bounds);

    public abstract void drawBezier(BrushBase brush, PointF2[] points, int offset, float angle);

    public abstract void drawRect(BrushBase brush, Bounds bounds);

    public abstract void fillRectShape(BrushBase brush, Bounds bounds);

    public abstract void drawPath(BrushBase brush, GraphicsPath path);

    public abstract void drawBezierF(BrushBase brush, float startX, float startY, float endX, float endY, float endUnusedX, float endUnusedY);

    public abstract void drawPolyline(BrushBase brush, PointF2[] points);

    public abstract void drawLineSegment(BrushBase brush, Rectangle2 rect);

    public abstract void drawLineInt(BrushBase brush, int startX, int startY, int endX, int endY);

    public abstract void drawLineF(BrushBase brush, float startX, float startY, float endX, float endY);

    public abstract void drawRectList(BrushBase brush, Bounds[] bounds);

    public abstract void drawOutline(BrushBase brush, RegionShape shape);

    public abstract void drawString(String str, FontSpec font, BrushBase brush, Bounds bounds);

    public abstract void drawStringPoint(String str, FontSpec font, BrushBase brush, PointF2 pt);

    public abstract void drawStringFormat(String str, FontSpec font, BrushBase brush, PointF2 pt, StringFormat format);

    public abstract void drawStringFormatAt(String str, FontSpec font, BrushBase brush, Bounds bounds, StringFormat format);

    public abstract void setClipRegion(com.aspose.tasks.private_.gradient.Region region);

    public abstract com.aspose.tasks.private_.gradient.Region getClipRegion();

    public abstract com.aspose.tasks.private_.gradient.Region combineClip(Bounds bounds1, Bounds bounds2, int combineMode);

    public abstract com.aspose.tasks.private_.gradient.CompositingState getCompositing();

    public abstract void setCompositing(com.aspose.tasks.private_.gradient.CompositingState state);

    public abstract IntSize measureString(String str, FontSpec font, PointF2 pt, StringFormat format);

    public abstract void multiplyTransform(com.aspose.tasks.private_.gradient.Matrix2 matrix);

    public abstract void concatenateTransform(com.aspose.tasks.private_.gradient.Matrix2 matrix, int order);

    public abstract void save();

    public abstract void restore();

    public abstract void setAlpha(float alpha, int channelIndex);

    public abstract void translate(float dx, float dy);

    public abstract void scale(float sx, float sy, int order);

    public abstract void setStroke(RegionShape shape);

    public abstract void setFillColor(Bounds bounds, int index);

    public abstract void setLineStyle(RegionShape shape, int value);

    public abstract void setClipPath(GraphicsPath path, int value);

    public abstract void setBrush(ImageBounds bounds);

    public abstract void setAntialiasing(int antialiasingMode);

    public abstract void setDashOffset(float dashOffset);

    public abstract void skew(float sx, float sy);

    public abstract void shear(float xShearX, float xShearY, int flag);

    public abstract void setInterpolation(int interpolationMode);

    public abstract void setLineCap(int lineCap);

    public abstract void setLineJoin(int lineJoin);

    public abstract void setCompositeRule(int compositeRule);

    public abstract void setRenderingMode(int renderingMode);

    public abstract void setSmoothing(int smoothingMode);

    public abstract void setTextMode(int textRenderingMode);

    public abstract void setWorldTransform(com.aspose.tasks.private_.gradient.Matrix2 matrix);

    public abstract ImageBounds getBrush();

    public abstract RegionShape getStroke();

    public abstract com.aspose.tasks.private_.gradient.Matrix2 getWorldTransform();

    public abstract Shape getClip2(); // java.awt

    /**
     * The concrete transform helpers call straight through this result, so an implementation that
     * returns null here makes getTransform2, setTransform3 and applyTransform throw
     * NullPointerException.
     */
    public abstract Graphics2D getGraphics2D(); // java.awt

    public abstract int getAntialiasing();

    public abstract int getInterpolation();

    public abstract float getMiterLimit();

    public abstract float getLineWidth();

    public abstract int getLineCap();

    public abstract float getDashOffset();

    public abstract int getLineJoin();

    public abstract int getCompositeRule();

    public abstract int getRenderingMode();

    public abstract int getSmoothing();

    public abstract int getTextMode();

	/**
	 * Converts the Graphics2D's current AffineTransform into a Matrix2 with Matrix2.fromAffine; it
	 * reads the live Graphics2D state and does not go through getWorldTransform.
	 */
	public com.aspose.tasks.private_.gradient.Matrix2 getTransform2()
    {
        return com.aspose.tasks.private_.gradient.Matrix2.fromAffine(getGraphics2D().getTransform());
    }

    /**
     * Replaces the Graphics2D transform outright with the matrix converted by toAffine, rather
     * than combining it with the current one; a null transform throws NullPointerException at the
     * toAffine call.
     */
    public void setTransform3(com.aspose.tasks.private_.gradient.Matrix2 transform) {
        getGraphics2D().setTransform(transform.toAffine());
    }

    /**
     * Concatenates onto the current transform through Graphics2D.transform, so the given transform
     * acts on user coordinates before the existing one; with a current translate(10,0) and a
     * scale(2,2) passed here, the point (1,0) becomes (2,0) and then (12,0).
     */
    public void applyTransform(AffineTransform transform) {
        getGraphics2D().transform(transform);
    }

    /**
     * A null context gives null instead of a NullPointerException; otherwise the context's own
     * Graphics2D is returned.
     */
    public static Graphics2D toGraphics2D(GraphicsContext graphics) {
        if (graphics == null)
            return null;
        else
            return graphics.getGraphics2D();
    }

    /**
     * Wrapping is delegated entirely to Java2DGraphics.fromGraphics, which also decides how a null
     * argument is handled.
     */
    public static GraphicsContext fromGraphics2D(Graphics2D graphics) {
        return Java2DGraphics.fromGraphics(graphics);
    }

    /**
     * Chooses the implementation by runtime type: a BitmapImage2 gets a WmfGraphics, a
     * RasterImage2 gets the Java2DGraphics built by fromImage, and any other encoder type is
     * rejected with an ArgumentException that names its class.
     */
    public static GraphicsContext forImage(BitmapImageEncoder image) {
        if (image == null)
            throw new ArgumentNullException3("Value of 'image' cannot be null"); //$NON-NLS-1$

		// BitmapImage2 is tested first, so an image that passed both instanceof checks would get
		// WmfGraphics.
		if (image instanceof BitmapImage2)
            return new WmfGraphics((BitmapImage2)image);

		if (image instanceof RasterImage2)
			return Java2DGraphics.fromImage((RasterImage2) image);

        throw new ArgumentException("Unsupported image type: " + image.getClass().getName(), "image"); //$NON-NLS-1$
    }

    /**
     * Base for render handlers; tryRender receives the source image, its ImageInfo, the target
     * GraphicsContext and an ImageContext callback, and answers with a boolean.
     */
    public static abstract class RenderHandler extends Handler {
        public abstract boolean tryRender(BitmapImage2 image, ImageInfo info, GraphicsContext context, ImageContext callback);
    }
}
