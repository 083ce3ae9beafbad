/*
 * Draws shapes, images, text and metafiles onto an image by driving a Graphics2D taken from the
 * image codec's backing BufferedImage. Most outline calls build a GraphicsPath and end in
 * ShapeRenderer.strokePath. Brush fills go to StrokeRenderer, image calls pass straight to
 * ImageRenderer, and text goes through font resolution, digit localisation and TextLayout2 glyph
 * runs. Metafile calls set a transform and a parallelogram clip, then replay records through a
 * callback. The world matrix lives in transformHolder and its inverse in currentTransform, which
 * getClipPath uses to map the device-space clip back to world coordinates; most clip changes
 * funnel through applyClip, and a linked stack of PenState objects records saved states for
 * setBuffer to unwind.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.brush;

import com.belvovio.metadata.internal.thirdparty.imaging.graphics.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.imaging.graphics.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.imaging.graphics.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.thirdparty.imaging.graphics.internal.collections.RecordIterator;
import com.belvovio.metadata.internal.composite.CompositeController;
import com.belvovio.metadata.internal.thirdparty.imaging.graphics.internal.diagnostics.Assert;
import com.belvovio.metadata.internal.thirdparty.imaging.graphics.internal.drawing2d.GraphicsContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.GraphicsPath;
import com.belvovio.metadata.internal.thirdparty.imaging.graphics.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.c.a.cd.internal.paths.PenState;
import com.belvovio.metadata.internal.thirdparty.imaging.graphics.internal.fonts.FontNames;
import com.belvovio.metadata.internal.thirdparty.imaging.graphics.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.imaging.codec.ImageAttributes;
import com.belvovio.metadata.internal.imaging.codec.MetafileImage;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.BinaryRecord;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.Metafile;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileBase;
import com.belvovio.metadata.internal.shaded.vendor.imaging.internal.metafile.MetafileCore;
import com.belvovio.metadata.internal.c.a.cd.internal.util.FontUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GaussianBlur;
import com.belvovio.metadata.internal.c.a.cd.internal.util.GraphicsUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.util.RenderingKeys;
import com.belvovio.metadata.internal.thirdparty.imaging.graphics.internal.shapes.PathData;
import com.belvovio.metadata.internal.shared.common.drawing.internal.geometry.StrokeShapeFactory;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.thirdparty.imaging.graphics.internal.system.NativeHandle;
import com.belvovio.metadata.internal.thirdparty.imaging.graphics.internal.text.GlyphRun;
import com.belvovio.metadata.internal.thirdparty.imaging.graphics.internal.text.TextLayout2;
import com.belvovio.metadata.internal.conversion2.Ref;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the whole rendering state for one target image: the Graphics2D with its clip and hints,
 * the world matrix and its cached inverse, the page settings and a saved-state stack. equalState
 * compares the clip, render quality and most of these fields, so two renderers are equal only when
 * that state matches.
 */
class DefaultRenderer extends GraphicsContext {
    /**
     * Graphics2D of the target BufferedImage. Every drawing, clip and rendering-hint call in this
     * class goes through it, and its clip is always kept in device space.
     */
    Graphics2D graphics;
    /**
     * Read only by isSmoothing, which reports false when this holds 2 or 4. Only setDashPhase
     * changes it.
     */
    private int dashPhase = 0;
    /**
     * Mode reported by getStrokeCap. setStrokeCap stores a normalised value here, and getStrokeCap
     * overwrites it when the Graphics2D interpolation hint no longer matches. It starts at 3,
     * which agrees with the bilinear hint that setStrokeCap(3) installs in the constructor.
     */
    private Integer interpolationMode = 3;
    /**
     * Raw value last passed to setStrokeCap, before normalisation. For example, a call with 1
     * leaves 1 here but 3 in interpolationMode.
     */
    Integer lastInterpolation = 3;
    /**
     * Owns the mode and quality numbers behind getCompositeMode, setRenderQuality,
     * getRenderQuality and setCompositingQuality; this class keeps no copy of them.
     */
    private final CompositeController compositeController;
    /**
     * Value last given to setTextAntialias. getTextAntialias does not read it and instead rebuilds
     * its answer from the Graphics2D hints.
     */
    private int antialiasMode = 0;
    /**
     * Kept within 0 to 12 by setTextHinting; nothing in this class reads it for drawing.
     */
    private int textHinting = 4;
    /**
     * Last value given to setTextRendering. measureStringInternal saves it and puts it back in a
     * finally block, and drawTextInternal re-applies it after a temporary antialiasing change.
     */
    private int textRendering;
    ImageCodec image;
    /**
     * Horizontal resolution of the target image, read once in the constructor. For two metafile
     * types, renderMetafile replaces it with the metafile's own resolution during playback and
     * restores it afterwards.
     */
    private float scaleX;
    private float scaleY;
    /**
     * World transform matrix. setTransformMatrixMode, rotate, setScaleMode and translateTransform
     * concatenate into it, setTransformMatrixValue copies into it, and renderMetafile reads it
     * live.
     */
    Matrix transformHolder;
    /**
     * Passed as the unit argument to the GraphicsUtils conversions in buildTransform,
     * buildWorldTransform, applyPageUnitScale, getRenderTransform and the linear region builders.
     * setStrokeJoin rejects 0.
     */
    private int strokeJoin = 1;
    /**
     * Uniform scale factor used by buildTransform, buildWorldTransform and getRenderTransform.
     * setStrokeWidth rejects zero and negative values, so this scale never collapses the clip or
     * the output.
     */
    private float strokeWidth = 1.0f;
    /**
     * Inverse of transformHolder, as produced by toAffineTransform. getClipPath applies it to map
     * the device clip back into world coordinates, so the methods that change the matrix refresh
     * it right after the change.
     */
    private AffineTransform currentTransform = new AffineTransform();
    /**
     * Rectangle of the whole target image at the origin. getBounds intersects the clip bounds with
     * it and getClip3 returns it.
     */
    Rectangle clipBounds;
    /**
     * Point stored and returned as is; setCurrentPoint rejects null, so this is never null.
     */
    private IntPoint currentPoint = new IntPoint(0, 0);
    /**
     * Top of a singly linked stack of saved states chained through PenState.getPrevious. null
     * means the stack is empty, and pushState, popState and containsState are the only code that
     * walks or changes the chain.
     */
    private PenState stateStack = null;
    /**
     * Used for path outlines from drawPathOutline and for every brush fill that goes through
     * fillShape or fillPath.
     */
    @Deprecated
    private final StrokeRenderer strokeRenderer = new StrokeRenderer(this);
    /**
     * Strokes every path handed to drawGeometry, plus the direct strokePath calls from the
     * rectangle, line and Bezier methods.
     */
    private final ShapeRenderer shapeRenderer = new ShapeRenderer(this);
    /**
     * Receives the image drawing overloads with their arguments unchanged; only the unscaled and
     * clipped variants do work here before delegating.
     */
    private final ImageRenderer imageRenderer = new ImageRenderer(this);
    private static final int UNBOUNDED = Integer.MAX_VALUE;

    /**
     * Binds this renderer to one image; the image must be non-null and not use an indexed pixel
     * format, otherwise construction fails before any state is created.
     */
    DefaultRenderer(ImageCodec image) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        } if (ImageCodec.isIndexedPixelFormat(image.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }
        // The Graphics2D draws straight into the codec's BufferedImage, so every operation here
        // changes that image's pixels.
        graphics = (Graphics2D) image.getImageData().getSurface().getBufferedImage().getGraphics();
        this.image = image;
        setTransformHolder(new Matrix());
        getGraphics2D().setRenderingHint(
                RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        // The initial interpolation, text rendering, antialiasing and hinting values are applied
        // through their setters, so the fields and the Graphics2D hints start out in agreement.
        setStrokeCap(3);
        setTextRendering(0);
        setTextAntialias(3);
        setTextHinting(4);
        // Resolution is copied once; buildTransform, getMetafileScale and the GraphicsUtils
        // conversions read these copies, not the image.
        scaleX = this.image.getHorizontalResolution();
        scaleY = this.image.getVerticalResolution();
        // clipBounds uses the pixel size of the image, so getBounds never reports more than the
        // image area.
        clipBounds = new Rectangle(this.image.getWidth(), this.image.getHeight());
        compositeController = new CompositeController(this);
        // Stores this renderer and both resolutions as rendering hints under RenderingKeys, so
        // code that holds only the Graphics2D can find the renderer and its resolution.
        graphics.setRenderingHint(RenderingKeys.graphicsKey, this);
        graphics.setRenderingHint(RenderingKeys.dpiXKey, scaleX);
        graphics.setRenderingHint(RenderingKeys.dpiYKey, scaleY);
    }

    /**
     * Returns the live matrix, not a copy, so changes made to the result change the world
     * transform directly; concatenateTransform and renderMetafile rely on that.
     */
    Matrix getTransformHolder() {
        return transformHolder;
    }

    private void setTransformHolder(Matrix transformHolder) {
        this.transformHolder = transformHolder;
    }

    @Override
    public Graphics2D getGraphics2D() {
        return graphics;
    }

    /**
     * Reports false only when dashPhase is 2 or 4; every other value, including the initial 0,
     * counts as smoothing.
     */
    boolean isSmoothing() {
        return getDashPhase() != 4 && getDashPhase() != 2;
    }

    @Override
    public void dispose() {
        getGraphics2D().dispose();
    }

    @Override
    public void restoreState(Color2 color) {
        // Saves the controller mode so the outer finally block can write it back after the
        // temporary setRenderQuality(1) below.
        int h = getCompositeMode();
        try {
            // For storage formats that need colour quantisation, a translucent colour has each
            // channel rounded to a multiple of 255 / alpha. For example, alpha 51 gives a step of
            // 5, so red 203 becomes round(40.6) * 5 = 205. With alpha 0 the step is infinite and
            // every channel ends up 0.
            if (ImageCodec.requiresColorQuantization(image.getStorageFormat())) {
                int alpha = color.getAlpha() & 0xff;
                if (alpha < 0xff) {
                    double scale = 255.0 / alpha;
                    color = Color2.fromArgb(alpha, (int) (Math.round((color.getRed() & 0xff) / scale) * scale), (int) (Math.round((color.getGreen() & 0xff) / scale) * scale), (int) (Math
                            .round((color.getBlue() & 0xff) / scale) * scale));
                    setRenderQuality(1);
                }
            }
            Graphics2D g2d = getGraphics2D();
            // The clip is taken off before filling the area built from it and restored in the
            // finally block, together with the paint.
            Shape clip = g2d.getClip();
            g2d.setClip(null);
            Area area = new Area(clip == null ? new ClipPath().toArea() : clip);

            Paint paint = g2d.getPaint();
            try {
                g2d.setPaint(color.toAwtColor());
                g2d.fill(area);
            } finally {
                g2d.setPaint(paint);
                g2d.setClip(clip);
            }
        } finally {
            setRenderQuality(h);
        }
    }

    @Override
    public void drawImageAt(Pen pen, IntRectangle rect, float x, float y) {
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), x, y);
    }

    @Override
    public void fillImageAt(Pen pen, RectangleF2 rect, float x, float y) {
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), x, y);
    }

    @Override
    public void drawArcInt(Pen pen, int x, int y, int w, int h, int startAngle, int sweepAngle) {
        drawArc(pen, x, y, w, h, startAngle, sweepAngle);
    }

    /**
     * Builds a one-figure arc path and strokes it through drawGeometry, so pen handling stays in
     * ShapeRenderer.
     */
    @Override
    public void drawArc(Pen pen, float x, float y, float w, float h, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();

        path.addArc(x, y, w, h, startAngle, sweepAngle);

        drawGeometry(pen, path);
    }

    @Override
    public void drawBezierInt(Pen pen, FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4) {
        drawCurveFloat(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
    }

    @Override
    public void drawBezier(
            Pen pen, IntPoint p1, IntPoint p2,
            IntPoint p3, IntPoint p4) {
        drawCurveFloat(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
    }

    @Override
    public void drawCurveFloat(
            Pen pen, float x1, float y1, float x2, float y2,
            float x3, float y3, float x4, float y4) {

        GraphicsPath path = new GraphicsPath();

        // Points one and four are passed first and last to addBezier, with two and three between
        // them; the path is then stroked directly by shapeRenderer.
        path.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);

        shapeRenderer.strokePath(pen, path);
    }

    @Override
    public void drawPolygon(Pen pen, IntPoint[] points) {
        GraphicsPath path = new GraphicsPath();

        path.addBeziers(points);

        drawGeometry(pen, path);
    }

    @Override
    public void drawPolygonInt(Pen pen, FloatPoint[] points) {
        GraphicsPath path = new GraphicsPath();

        path.addBeziersF(points);

        drawGeometry(pen, path);
    }

    @Override
    public void fillPolygonInt(Pen pen, FloatPoint[] points) {
        drawClosedCurveInt(pen, points, 0.5f, 0);
    }

    @Override
    public void fillPolygon(Pen pen, IntPoint[] points) {
        drawClosedCurve(pen, points, 0.5f, 0);
    }

    @Override
    public void drawClosedCurve(Pen pen, IntPoint[] points, float tension, int fillMode) {
        // fillMode is fixed when the path is created, before the closed curve is added; tension is
        // passed through to addClosedCurve unchanged.
        GraphicsPath path = new GraphicsPath(fillMode);

        path.addClosedCurve(points, tension);

        drawGeometry(pen, path);
    }

    @Override
    public void drawClosedCurveInt(Pen pen, FloatPoint[] points, float tension, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);

        path.addClosedCurveF(points, tension);

        drawGeometry(pen, path);
    }

    @Override
    public void fillClosedCurve(Pen pen, IntPoint[] points) {
        drawCurveF(pen, points, 0.5f);
    }

    @Override
    public void fillClosedCurveInt(Pen pen, FloatPoint[] points) {
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(Pen pen, FloatPoint[] points, float tension) {
        // The null check comes before points.length, so a null array raises ArgumentNullException
        // instead of a NullPointerException.
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        // Passes the whole array from offset 0, with count set to one less than the array length.
        drawCurveSegmentInt(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurveF(Pen pen, IntPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        drawCurveSegment(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurveOffset(Pen pen, FloatPoint[] points, int offset, int count) {
        drawCurveSegmentInt(pen, points, offset, count, 0.5f);
    }

    @Override
    public void drawCurveSegment(Pen pen, IntPoint[] points, int offset, int count, float tension) {
        GraphicsPath path = new GraphicsPath();

        path.addCurve(points, offset, count, tension);

        drawGeometry(pen, path);
    }

    @Override
    public void drawCurveSegmentInt(Pen pen, FloatPoint[] points, int offset, int count, float tension) {
        GraphicsPath path = new GraphicsPath();

        path.addCurveF(points, offset, count, tension);

        drawGeometry(pen, path);
    }

    @Override
    public void drawPath(Pen pen, IntRectangle rect) {
        drawRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillPath(Pen pen, RectangleF2 rect) {
        drawRectF(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRect(Pen pen, int x, int y, int w, int h) {
        drawRectF(pen, x, y, w, h);
    }

    @Override
    public void drawRectF(Pen pen, float x, float y, float w, float h) {
        GraphicsPath path = new GraphicsPath();

        path.addEllipse(x, y, w, h);

        shapeRenderer.strokePath(pen, path);
    }

    @Override
    public void drawIcon(Icon icon, IntRectangle rect) {
        // A null icon is rejected before toBitmap is called, so the failure names the argument.
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        drawImageRect(icon.toBitmap(), rect.copy());
    }

    @Override
    public void drawIconAt(Icon icon, int x, int y) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        // toBitmap's result is cast to ImageCodec here because drawImageInt takes that type.
        drawImageInt((ImageCodec) icon.toBitmap(), x, y);
    }

    @Override
    public void drawIconUnstretched(Icon icon, IntRectangle rect) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        drawImageUnscaledRect(icon.toBitmap(), rect.copy());
    }

    @Override
    public void drawImageAtPoint(ImageCodec image, IntPoint point) {
        imageRenderer.drawImageAtPoint(image, point);
    }

    @Override
    public void drawImageAtPointF(ImageCodec image, FloatPoint point) {
        imageRenderer.drawImageAtPointF(image, point);
    }

    @Override
    public void drawImagePoints(ImageCodec image, IntPoint[] points) {
        imageRenderer.drawImagePoints(image, points);
    }

    @Override
    public void drawImagePointsF(ImageCodec image, FloatPoint[] points) {
        imageRenderer.drawImagePointsF(image, points);
    }

    @Override
    public void drawImageRect(ImageCodec image, IntRectangle rect) {
        imageRenderer.drawImageRect(image, rect);
    }

    @Override
    public void drawImageRectF(ImageCodec image, RectangleF2 rect) {
        imageRenderer.drawImageRectF(image, rect);
    }

    @Override
    public void drawImageInt(ImageCodec image, int x, int y) {
        imageRenderer.drawImageInt(image, x, y);
    }

    @Override
    public void drawImageFloat(ImageCodec image, float x, float y) {
        imageRenderer.drawImageFloat(image, x, y);
    }

    @Override
    public void drawImageRectSource(ImageCodec image, IntRectangle destRect, IntRectangle srcRect, int unit) {
        imageRenderer.drawImageRectSource(image, destRect, srcRect, unit);
    }

    @Override
    public void drawImageRectSourceF(ImageCodec image, RectangleF2 destRect, RectangleF2 srcRect, int unit) {
        imageRenderer.drawImageRectSourceF(image, destRect, srcRect, unit);
    }

    @Override
    public void drawImagePointsSource(ImageCodec image, IntPoint[] points, IntRectangle srcRect, int unit) {
        imageRenderer.drawImagePointsSource(image, points, srcRect, unit);
    }

    @Override
    public void drawImagePointsSourceF(ImageCodec image, FloatPoint[] points, RectangleF2 srcRect, int unit) {
        imageRenderer.drawImagePointsSourceF(image, points, srcRect, unit);
    }

    @Override
    public void drawImageSized(ImageCodec image, int x, int y, int width, int height) {
        imageRenderer.drawImageSized(image, x, y, width, height);
    }

    @Override
    public void drawImageSizedF(ImageCodec image, float x, float y, float width, float height) {
        imageRenderer.drawImageSizedF(image, x, y, width, height);
    }

    @Override
    public void drawImagePointsAttributes(ImageCodec image, IntPoint[] points, IntRectangle srcRect, int unit,
            ImageAttributes attributes) {
        imageRenderer.drawImagePointsAttributes(image, points, srcRect, unit, attributes);
    }

    @Override
    public void drawImagePointsAttributesF(ImageCodec image, FloatPoint[] points, RectangleF2 srcRect, int unit,
            ImageAttributes attributes) {
        imageRenderer.drawImagePointsAttributesF(image, points, srcRect, unit, attributes);
    }

    @Override
    public void drawImagePortion(ImageCodec image, int x, int y, IntRectangle srcRect, int unit) {
        imageRenderer.drawImagePortion(image, x, y, srcRect, unit);
    }

    @Override
    public void drawImagePortionF(ImageCodec image, float x, float y, RectangleF2 srcRect, int unit) {
        imageRenderer.drawImagePortionF(image, x, y, srcRect, unit);
    }

    @Override
    public void drawImageRectPortion(ImageCodec image, IntRectangle destRect, int srcX, int srcY, int srcWidth,
            int srcHeight, int unit) {
        imageRenderer.drawImageRectPortion(image, destRect, srcX, srcY, srcWidth, srcHeight, unit);
    }

    @Override
    public void drawImageRectPortionF(ImageCodec image, IntRectangle destRect, float srcX, float srcY,
            float srcWidth, float srcHeight, int unit) {
        imageRenderer.drawImageRectPortionF(image, destRect, srcX, srcY, srcWidth, srcHeight, unit);
    }

    @Override
    public void drawImageRectPortionAttributes(ImageCodec image, IntRectangle destRect, int srcX, int srcY,
            int srcWidth, int srcHeight, int unit, ImageAttributes attributes) {
        imageRenderer.drawImageRectPortionAttributes(image, destRect, srcX, srcY, srcWidth, srcHeight, unit,
                attributes);
    }

    @Override
    public void drawImageRectPortionAttributesF(ImageCodec image, IntRectangle destRect, float srcX, float srcY,
            float srcWidth, float srcHeight, int unit, ImageAttributes attributes) {
        imageRenderer.drawImageRectPortionAttributesF(image, destRect, srcX, srcY, srcWidth, srcHeight, unit,
                attributes);
    }

    @Override
    public void drawImagePointsAbort(ImageCodec image, IntPoint[] points, IntRectangle srcRect, int unit,
            ImageAttributes attributes, GraphicsContext.AbortCallback callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImagePointsAbortF(ImageCodec image, FloatPoint[] points, RectangleF2 srcRect, int unit,
            ImageAttributes attributes, GraphicsContext.AbortCallback callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImagePointsAbortData(ImageCodec image, IntPoint[] points, IntRectangle srcRect, int unit,
            ImageAttributes attributes, GraphicsContext.AbortCallback callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImagePointsAbortDataF(ImageCodec image, FloatPoint[] points, RectangleF2 srcRect, int unit,
            ImageAttributes attributes, GraphicsContext.AbortCallback callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageRectPortionAbort(ImageCodec image, IntRectangle destRect, int srcX, int srcY,
            int srcWidth, int srcHeight, int unit, ImageAttributes attributes,
            GraphicsContext.AbortCallback callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageRectPortionAbortF(ImageCodec image, IntRectangle destRect, float srcX, float srcY,
            float srcWidth, float srcHeight, int unit, ImageAttributes attributes,
            GraphicsContext.AbortCallback callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageRectPortionAbortData(ImageCodec image, IntRectangle destRect, int srcX, int srcY,
            int srcWidth, int srcHeight, int unit, ImageAttributes attributes,
            GraphicsContext.AbortCallback callback, NativeHandle callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageRectPortionAbortDataF(ImageCodec image, IntRectangle destRect, float srcX, float srcY,
            float srcWidth, float srcHeight, int unit, ImageAttributes attributes,
            GraphicsContext.AbortCallback callback, NativeHandle callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageTransformed(ImageCodec image, Matrix matrix) {
        imageRenderer.drawImageTransformed(image, matrix, false);
    }

    @Override
    public void drawImageUnscaledPoint(ImageCodec image, IntPoint point) {
        drawImageUnscaled(image, point.getX(), point.getY());
    }

    @Override
    public void drawImageUnscaledRect(ImageCodec image, IntRectangle rect) {
        drawImageUnscaled(image, rect.getX(), rect.getY());
    }

    @Override
    public void drawImageUnscaled(ImageCodec image, int x, int y) {
        // Draws at the image's own pixel width and height; drawImageUnscaledPoint,
        // drawImageUnscaledRect and drawImageUnscaledSized all end here, and only their x and y
        // reach this call.
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        drawImageSized(image, x, y, image.getWidth(), image.getHeight());
    }

    @Override
    public void drawImageUnscaledSized(ImageCodec image, int x, int y, int width, int height) {
        drawImageUnscaled(image, x, y);
    }

    @Override
    public void drawImageUnscaledAndClipped(ImageCodec image, IntRectangle rect) {
        // Draws the top-left part of the image that fits in rect, clipped to rect, and puts back
        // the previous clip afterwards.
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        // The source portion is the smaller of rect and the image in each direction. For example,
        // a 50 x 80 rect and a 100 x 60 image give a 50 x 60 portion.
        int width = Math.min(rect.getWidth(), image.getWidth());
        int height = Math.min(rect.getHeight(), image.getHeight());
        Shape clip = getGraphics2D().getClip();
        // Intersects the clip with rect, because combine mode 1 in applyClip intersects.
        setPenMode(rect, 1);
        // Passes unit 2 so the source rectangle is read in the unit the image renderer receives
        // for this call.
        drawImageRectPortion(image, rect, 0, 0, width, height, 2);
        // The previous clip is set back directly on the Graphics2D.
        getGraphics2D().setClip(clip);
    }

    @Override
    public void drawLineF(Pen pen, FloatPoint p1, FloatPoint p2) {
        drawLine(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    @Override
    public void drawLinePoints(Pen pen, IntPoint p1, IntPoint p2) {
        drawLine(pen, (float) p1.getX(), (float) p1.getY(), (float) p2.getX(), (float) p2.getY());
    }

    @Override
    public void drawLineInt(Pen pen, int x1, int y1, int x2, int y2) {
        drawLine(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public void drawLine(Pen pen, float x1, float y1, float x2, float y2) {
        // A zero-length line returns before any path is built, so nothing is drawn for identical
        // end points.
        if (x1 == x2 && y1 == y2) {
            return;
        }
        GraphicsPath path = new GraphicsPath();
        path.addLine(x1, y1, x2, y2);
        drawGeometry(pen, path);
    }

    @Override
    public void drawLinesF(Pen pen, FloatPoint[] points) {
        // Connected line segments are stroked directly by shapeRenderer, not through drawGeometry.
        GraphicsPath path = new GraphicsPath();
        path.addLinesF(points);
        shapeRenderer.strokePath(pen, path);
    }

    @Override
    public void drawLines(Pen pen, IntPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addLines(points);
        shapeRenderer.strokePath(pen, path);
    }

    /**
     * Returns the world matrix from before any change, so the caller can restore it with
     * setTransformMatrixValue after drawing in the scaled space.
     */
    Matrix applyPageUnitScale() {
        Matrix matrix = getTransformMatrix();
        // A scale is appended only when converting one unit of kind 2 into the current unit at the
        // vertical resolution differs from 1 by more than 0.001, and that unit is not a device
        // unit. Otherwise the matrix is left as it is.
        if (Math.abs(GraphicsUtils.convertUnitsF(2, getStrokeJoin(), getScaleY()) - 1.0F) > 0.001
                && !GraphicsUtils.isDeviceUnit(getStrokeJoin())) {
            float sx = GraphicsUtils.convertUnitsF(2, getStrokeJoin(), getScaleX());
            float sy = GraphicsUtils.convertUnitsF(2, getStrokeJoin(), getScaleY());
            // Order 1 is passed through to Matrix.concatenate, so the scale is combined on the
            // other side from setTransformMatrix's default order 0.
            setTransformMatrixMode(new Matrix(sx, 0.0F, 0.0F, sy, 0.0F, 0.0F), 1);
        }
        return matrix;
    }

    @Override
    public void drawGeometry(Pen pen, GraphicsPath path) {
        shapeRenderer.strokePath(pen, path);
    }

    @Override
    public void drawPathOutline(Pen pen, GraphicsPath path) {
        // Null is rejected before the path is read, so a null path raises ArgumentNullException.
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        int pointCount = path.getPointCount();
        PathData pathData = path.getPathData();
        // Step through the path data once per point before drawing.
        for (int i = 0; i < pointCount; i++) {
            pathData.advance();
        }
        // Unlike drawGeometry, this strokes through strokeRenderer with no extra shape and a true
        // flag.
        this.strokeRenderer.drawPath(pen, path, null, true);
    }

    @Override
    public void drawPieRect(Pen pen, IntRectangle rect, float startAngle, float sweepAngle) {
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPieRectF(Pen pen, RectangleF2 rect, float startAngle, float sweepAngle) {
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(Pen pen, float x, float y, float w, float h, float startAngle, float sweepAngle) {
        // The pie path is built with both radii, then drawn as an outline through drawGeometry.
        GraphicsPath path = new GraphicsPath();
        path.addPie(x, y, w, h, startAngle, sweepAngle);
        drawGeometry(pen, path);
    }

    @Override
    public void drawPieInt(Pen pen, int x, int y, int w, int h, int startAngle, int sweepAngle) {
        drawPie(pen, (float) x, (float) y, (float) w, (float) h, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void drawPolygonOutline(Pen pen, IntPoint[] points) {
        // addPolygon builds the figure from the points and drawGeometry strokes it.
        GraphicsPath path = new GraphicsPath();
        path.addPolygon(points);
        drawGeometry(pen, path);
    }

    @Override
    public void drawPolygonOutlineF(Pen pen, FloatPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addPolygonF(points);
        drawGeometry(pen, path);
    }

    @Override
    public void drawRectangleF(Pen pen, RectangleF2 rect) {
        drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangleI(Pen pen, IntRectangle rect) {
        drawRectangleInt(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(Pen pen, float x, float y, float w, float h) {
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(x, y, w, h);
        shapeRenderer.strokePath(pen, path);
    }

    @Override
    public void drawRectangleInt(Pen pen, int x, int y, int w, int h) {
        drawRectangle(pen, (float) x, (float) y, (float) w, (float) h);
    }

    @Override
    public void drawBrushes(Pen pen, RectangleF2[] rects) {
        // Each rectangle is stroked on its own path. An empty array draws nothing, and a null
        // array throws NullPointerException from the for-each loop, unlike drawPaintPens, which
        // checks first.
        for (RectangleF2 r : rects) {
            drawRectangle(pen, r.getLeft(), r.getTop(), r.getWidth(), r.getHeight());
        }
    }

    @Override
    public void drawPens(Pen pen, IntRectangle[] rects) {
        for (IntRectangle r : rects) {
            drawRectangleInt(pen, r.getLeft(), r.getTop(), r.getWidth(), r.getHeight());
        }
    }

    @Override
    public void drawStringBrush(String text, FontFace font, TransformablePaint brush, RectangleF2 rect) {
        drawTextInternal(text, font, brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), null);
    }

    @Override
    public void drawStringPoint(String text, FontFace font, TransformablePaint brush, FloatPoint point) {
        drawTextInternal(
                text,
                font,
                brush,
                point.getX(),
                point.getY(),
                Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY,
                null);
    }

    @Override
    public void drawStringPointOptions(
            String text, FontFace font, TransformablePaint brush, FloatPoint point, PaintSettings format) {
        drawTextInternal(
                text,
                font,
                brush,
                point.getX(),
                point.getY(),
                Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY,
                format);
    }

    @Override
    public void drawStringBrushOptions(
            String text, FontFace font, TransformablePaint brush, RectangleF2 rect, PaintSettings format) {
        drawTextInternal(
                text,
                font,
                brush,
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight(),
                format);
    }

    @Override
    public void drawStringF(String text, FontFace font, TransformablePaint brush, float x, float y) {
        drawTextInternal(
                text,
                font,
                brush,
                x,
                y,
                Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY,
                null);
    }

    @Override
    public void drawStringFOptions(
            String text, FontFace font, TransformablePaint brush, float x, float y, PaintSettings format) {
        drawTextInternal(
                text,
                font,
                brush,
                x,
                y,
                Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY,
                format);
    }

    /**
     * Checks the brush and font, localises digits when a format is given, resolves the font and
     * cleans the text, then hands everything to drawTextRun. originalFont keeps the caller's font
     * so layout can compare it with the substitute.
     */
    private void drawTextInternal(
            String text, FontFace font, TransformablePaint brush, float x, float y, float width, float height, PaintSettings format) {

        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        FontFace originalFont = font;

        if (format != null) {
            // Digit localisation needs the format's substitution language and method, so it runs
            // only when a format is present.
            text = localizeDigits(text, format);
        }

        // The font is resolved against the mapped string, so the face used can differ from the one
        // requested when the text needs another face.
        String fontName = FontNames.mapText(font, FontNames.mapSymbolText(font.getName(), text));
        FontFace resolvedFont = FontNames.resolveFont(font, fontName);
        String resolvedName = resolvedFont.getName();
        // When toFallbackFont substitutes a face, the substitute is resolved again against the
        // mapped string.
        FontFace fallback = toFallbackFont(resolvedFont);
        if (!resolvedName.equalsIgnoreCase(fallback.getName())) {
            fallback = FontNames.resolveFallback(fallback, fontName, 1);
        }
        // The string drawn comes from the mapping step, with NUL characters removed and doubled
        // combining marks collapsed.
        String cleanText = removeCyrillicDoubles(stripNulls(fontName));
        fallback = FontUtils.adjustSimSunFont(fallback, format, getTextRendering());
        // May turn text antialiasing off for this draw; a true result tells the code after drawing
        // to re-apply the text rendering setting.
        boolean disableAa = shouldDisableAntialiasing(fallback, format, getTextRendering());
        // Text with tabs and no format gets a clone of the typographic format, with tab stops set
        // from the measured digit widths of the fallback font. The object genericTypographic
        // returns is left unchanged.
        if (cleanText.contains("\t") && format == null) {
            format = (PaintSettings) PaintSettings.genericTypographic().deepClone();
            format.setTabStops(0.0F, FontUtils.measureDigitWidths(this, fallback));
        }
        drawTextRun(cleanText, fallback, originalFont, brush, x, y, width, height, format);

        if (disableAa) {
            // Re-applying the stored mode through setTextRendering writes the text antialiasing
            // hint back, undoing the change made by shouldDisableAntialiasing. That change only
            // happens for mode 2, which setTextRendering maps to antialiasing on.
            setTextRendering(this.getTextRendering());
        }
    }

    /**
     * Aligns the text within its box, sets paint, render transform and optional clip, then draws
     * each glyph run that TextLayout2 yields. Everything it changes on the Graphics2D is put back
     * in finally blocks.
     */
    private void drawTextRun(
            String text, FontFace font, FontFace originalFont, TransformablePaint brush, float x, float y, float
            width, float height, PaintSettings format) {
        // A width of 0 means no limit, which also turns off clipping.
        if (width == 0) {
            width = Float.POSITIVE_INFINITY;
        }
        // The clip rectangle uses the position and size from before alignment, so moving the text
        // does not move the clip.
        float clipWidth = width;
        float clipHeight = height;
        float startX = x;
        float startY = y;

        // Alignment 1 shifts by half the free space and other non-zero values by all of it. For
        // example, with a box height of 100 and a measured height of 40, alignment 1 gives space
        // 60 and offset 30, so y grows by 30 and height shrinks to 70.
        if (format != null && format.getAlignment() != 0) {
            SizeF2 size = measureStringInternal(
                    text,
                    font,
                    format,
                    format.isVertical() ? 2.1474836E09F : width,
                    format.isVertical() ? height : 2.1474836E09F,
                    null);
            float boundsWidth = width;
            float boundsHeight = height;
            // With an unbounded width both bounds count as 0, so the free space is negative and
            // the text moves back from the point. With a measured height of 40 and alignment 1, y
            // moves up by 20.
            if (FloatFormatter.isInfinity(width)) {
                boundsHeight = 0;
                boundsWidth = 0;
            }
            float space = format.isVertical() ? boundsWidth - size.getWidth() : boundsHeight - size.getHeight();
            float offset = format.getAlignment() == 1 ? space / 2 : space;
            if (format.isVertical()) {
                // In vertical layout x is not shifted when the format is right-to-left and the
                // alignment is 2.
                if (!format.isRightToLeft() || format.getAlignment() != 2) {
                    x += offset;
                }
                if (!FloatFormatter.isInfinity(width)) {
                    width -= offset;
                }
            } else {
                y += offset;
                if (!FloatFormatter.isInfinity(height)) {
                    height -= offset;
                }
            }
        }

        // Paint and transform are saved here and restored in the outer finally, even when a run
        // throws.
        Paint paint = getGraphics2D().getPaint();
        AffineTransform transform = getGraphics2D().getTransform();
        try {
            getGraphics2D().setPaint(brush);
            // Text is positioned in the page-adjusted space from getRenderTransform, not in the
            // raw world matrix.
            getGraphics2D().setTransform(this.getRenderTransform());
            // Mode 0 clips to the box and mode 1 does not. A box is clipped only when its width is
            // finite and the format does not ask for no clipping.
            int clipMode = !FloatFormatter.isInfinity(width) && (format == null || !format.isNoClip()) ? 0 : 1;
            Shape savedClip = null;
            // A zero height also skips the clip, and the same test guards the restore, so the clip
            // is only restored when one was added.
            if (clipMode == 0 && width != 0 && height != 0) {
                savedClip = getGraphics2D().getClip();
                getGraphics2D().clip(new Rectangle2D.Float(startX, startY, clipWidth, clipHeight));
            }
            try {
                FontFace drawFont = FontUtils.resizeToMatch(this, font);
                // The original font is resized only when one is given; a null stays null.
                FontFace drawOriginal = originalFont == null ? originalFont : FontUtils.resizeToMatch(this, originalFont);

                TextLayout2 layout = new TextLayout2(
                        this,
                        text,
                        drawFont,
                        drawOriginal,
                        getGraphics2D().getFontRenderContext(),
                        format,
                        width,
                        height,
                        false);
                // The layout may supply its own transform, for example for vertical text, and it
                // is combined with the render transform once before any run is drawn.
                getGraphics2D().transform(layout.getTransform());
                GlyphRun run = layout.nextRun();
                // Each run starts from the transform that was current when it was fetched, which
                // is set back after the run so a shear for one run does not affect the next.
                while (run != null) {
                    AffineTransform runTransform = getGraphics2D().getTransform();
                    Matrix runMatrix = new Matrix();
                    runMatrix.multiply(Matrix.fromAffineTransform(runTransform));
                    float italicShift = 0;
                    // Fonts without a real italic face get a synthetic shear.
                    if (drawFont.isItalic() && FontFace.toAwtFont(drawFont).getItalicAngle() == 0) {
                        runMatrix.getAffineTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0));
                        getGraphics2D().setTransform(runMatrix.getAffineTransform());

                        // The glyph shift is measured on a rectangle as big as the text, sheared
                        // like the glyphs. The shift is x minus the point between the rectangle's
                        // first and last x values at ascent / height of the way along, so the
                        // shear is offset at the baseline's share of the line height.
                        GraphicsPath shearPath = new GraphicsPath();
                        SizeF2 runSize = getFontAtPoint(text, drawFont, new FloatPoint(x, y), format)
                                .copy();
                        shearPath.addRectangle(x, y, runSize.getWidth(), runSize.getHeight());
                        shearPath.transform(Matrix.fromAffineTransform(AffineTransform.getShearInstance(-0.17, 0)));
                        FontMetrics fontMetrics = getGraphics2D().getFontMetrics(FontFace.toAwtFont(drawFont));
                        if (shearPath.getPointCount() > 0) {
                            italicShift = x - (
                                    shearPath.getPathPoints()[0].getX() +
                                            (shearPath.getLastPoint().getX() - shearPath.getPathPoints()[0].getX()) *
                                                    fontMetrics.getAscent() / fontMetrics.getHeight());
                        }
                    }
                    // A texture brush saves its state before the run and restores it after, even
                    // when drawing throws.
                    if (brush instanceof TextureBrush) {
                        ((TextureBrush) brush).saveState(this);
                        try {
                            run.draw(
                                    this,
                                    x + italicShift,
                                    y);
                        } finally {
                            ((TextureBrush) brush).restoreState(this);
                        }
                    } else {
                        run.draw(
                                this,
                                x + italicShift,
                                y);
                    }
                    getGraphics2D().setTransform(runTransform);
                    run = layout.nextRun();
                }
            } finally {
                // The saved clip was read in the render transform's space, so that transform is
                // set again before the clip is put back.
                if (clipMode == 0 && width != 0 && height != 0) {
                    getGraphics2D().setTransform(this.getRenderTransform());
                    getGraphics2D().setClip(savedClip);
                }
            }
        } finally {
            getGraphics2D().setTransform(transform);
            getGraphics2D().setPaint(paint);
        }
    }

    /**
     * Adds each number match to the two lists in step, the matched text in one and its start index
     * in the other. For example, "-3,5 and 12" gives "-3,5" at 0 and "12" at 9.
     */
    private void collectDigits(String text, Ref<List<String>> digitStrings, Ref<List<Integer>> digitStarts) {
        Pattern p = Pattern.compile(
                "((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)",
                235);
        Matcher m = p.matcher(text);
        m.reset();
        while (m.find()) {
            digitStrings.value.add(m.group(1));
            digitStarts.value.add(m.start(1));
        }
    }

    /**
     * Rewrites each number in text with the native digits and decimal separator of the format's
     * substitution language. Nothing changes when the language is 0 or the substitution method is
     * not 2 or 3.
     */
    private String localizeDigits(String text, PaintSettings format) {
        int localeId = format.getDigitSubstitutionLanguage();
        if (localeId > 0 && (format.getDigitSubstitutionMethod() == 3 || format.getDigitSubstitutionMethod() == 2)) {
            CultureInfo culture = new CultureInfo(localeId);
            String result = text;

            // For cultures whose name ends in IN, the culture is replaced by en-IN when the method
            // is 2 and by mr-IN otherwise.
            if (culture.getName().endsWith("IN")) {
                if (format.getDigitSubstitutionMethod() == 2) {
                    culture = new CultureInfo("en-IN");
                } else {
                    culture = new CultureInfo("mr-IN");
                }
            }

            Ref<List<String>> digitStrings = new Ref<>(new ArrayList<>());
            Ref<List<Integer>> digitStarts = new Ref<>(new ArrayList<>());
            collectDigits(result, digitStrings, digitStarts);
            List<int[]> ranges = new ArrayList<>();
            // Cultures whose names start with ar group numbers that are separated only by
            // whitespace into ranges and write each range in reverse order. Other cultures replace
            // each number where it stands.
            if (culture.getName().startsWith("ar")) {
                int rangeStart = 0;
                int rangeEnd = rangeStart;
                // rangeEnd always trails at k + 1, so the last range added after the loop covers
                // the final run of numbers. With no numbers at all the list stays empty and no
                // range is added.
                for (int k = 0; k < digitStarts.value.size() - 1; k++) {
                    String[] parts = result.substring(
                            digitStarts.value.get(k) + digitStrings.value.get(k).length(),
                            digitStarts.value.get(k + 1)

                    ).split("[\\s]+");

                    // Splitting a gap made only of whitespace gives an empty array, and an empty
                    // gap gives one empty string. Neither passes this test, so only a gap with
                    // other characters starts a new range. For "12 34 x 5" the ranges are numbers
                    // 0 to 1 and number 2 alone.
                    if ((parts.length == 1 && parts[0].length() > 0) || parts.length > 1) {
                        ranges.add(new int[]{rangeStart, rangeEnd});
                        rangeStart = k + 1;
                    }
                    rangeEnd = k + 1;
                }
                if (!digitStrings.value.isEmpty()) {
                    ranges.add(new int[]{rangeStart, rangeEnd});
                }

                culture.getNumberFormat().setDigitSubstitution(localeId);
                for (int[] range : ranges) {
                    StringBuilder builder = new StringBuilder();
                    // Walks a range from its last number back to its first, copying the original
                    // gap text between neighbours. Numbers 0 to 1 of "12 34" become "34 12" in
                    // native digits.
                    for (int k = 0; k <= range[1] - range[0]; k++) {
                        String digit = digitStrings.value.get(range[1] - k).replaceFirst(
                                "[\\.,]",
                                culture.getNumberFormat().getDecimalSeparator());
                        for (int d = 0; d < 10; d++) {
                            digit = digit.replaceAll(String.valueOf(d), culture.getNumberFormat().getNativeDigits()[d]);
                        }
                        // In a range of more than one number, a leading sign moves to the end, so
                        // "-12" is written as "12-".
                        if (range[1] > range[0] && (digit.startsWith("+") || digit.startsWith("-"))) {
                            digit = digit.substring(1) + digit.charAt(0);
                        }
                        builder.append(digit);
                        if (k < range[1] - range[0]) {
                            builder.append(
                                    result,
                                    digitStarts.value.get(range[1] - k - 1) + digitStrings.value.get(range[1] - k - 1).length(),
                                    digitStarts.value.get(range[1] - k));
                        }
                    }
                    // The whole span from the first number's start to the last number's end is
                    // replaced by the reordered text.
                    result = result.substring(0, digitStarts.value.get(range[0])) + builder + result.substring(
                            digitStarts.value.get(range[1]) + digitStrings.value.get(range[1]).length());
                }
            } else {
                int size = digitStrings.value.size();
                for (int k = 0; k < size; k++) {
                    // Only the first period or comma becomes the culture's decimal separator; then
                    // each ASCII digit 0 to 9 is replaced by the native digit at that index.
                    String digit = digitStrings.value.get(k).replaceFirst("[\\.,]", culture.getNumberFormat().getDecimalSeparator());
                    for (int d = 0; d < 10; d++) {
                        digit = digit.replaceAll(String.valueOf(d), culture.getNumberFormat().getNativeDigits()[d]);
                    }
                    // Each number is spliced in at the start index recorded by collectDigits.
                    result = result.substring(0, digitStarts.value.get(k)) + digit + result.substring(
                            digitStarts.value.get(k) + digitStrings.value.get(k).length());
                }
            }
            return result;
        }
        return text;
    }

    /**
     * For each of the four doubled marks listed, replaces pairs with one mark until the length
     * stops changing. Three marks in a row take two passes: the first leaves two and the second
     * leaves one.
     */
    private String removeCyrillicDoubles(String text) {
        for (String pair : new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"}) {
            String previous;
            do {
                previous = text;
                text = previous.replaceAll(pair, pair.substring(1));
            } while (text.length() != previous.length());
        }
        return text;
    }

    private boolean shouldDisableAntialiasing(FontFace font, PaintSettings format, int renderingHint) {
        // Turns text antialiasing off only for one named face with a non-regular style, text
        // rendering mode 2, and no format that asks to preserve antialiasing. A true result tells
        // drawTextInternal to undo it after drawing.
        if (font.getName().equalsIgnoreCase("Arial") &&
                (format == null || !format.preservesAntialiasing()) &&
                renderingHint == 2 &&
                font.getStyle() != 0) {
            RenderingHints renderingHints = getGraphics2D().getRenderingHints();
            renderingHints.put(
                    RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            getGraphics2D().setRenderingHints(renderingHints);
            return true;
        }
        return false;
    }

    /**
     * Pushes state by linking it to the current top; the same object pushed twice would link to
     * itself.
     */
    private void pushState(PenState state) {
        state.setPrevious(this.stateStack);
        this.stateStack = state;
    }

    /**
     * Precondition: the stack is not empty, otherwise this throws NullPointerException. setBuffer
     * guarantees it by calling containsState first.
     */
    private PenState popState() {
        PenState state = this.stateStack;
        this.stateStack = this.stateStack.getPrevious();
        return state;
    }

    /**
     * Compares by reference, so only the exact object that was pushed is found.
     */
    private boolean containsState(PenState target) {
        PenState state = this.stateStack;
        while (state != null) {
            if (state == target) {
                return true;
            }
            state = state.getPrevious();
        }
        return false;
    }

    @Override
    public void setClipRegion(GraphicsContainer container) {
        // Restores the state held by the container through setBuffer; a container whose state is
        // no longer on the stack changes nothing.
        if (container == null) {
            throw new ArgumentNullException("Value of 'container' cannot be null");
        }
        this.setBuffer(container.getState());
    }

    @Override
    public GraphicsContainer getClipRegion() {
        // Pushes a new state with the identity matrix and a true flag, and wraps it so the caller
        // can pass it back to setClipRegion.
        return new GraphicsContainer(this.createState(Matrix.IDENTITY, true));
    }

    @Override
    public GraphicsContainer createLinearRegion(IntRectangle rect, IntRectangle brushRect, int wrapMode) {
        // The matrix maps brushRect onto rect through rect's top-left, top-right and bottom-left
        // corners.
        Matrix matrix = new Matrix(brushRect.copy(), new IntPoint[]{
                new IntPoint(rect.getX(), rect.getY()),
                new IntPoint(rect.getX() + rect.getWidth(), rect.getY()),
                new IntPoint(rect.getX(), rect.getY() + rect.getHeight())
        });
        // The scale converts one unit from the current unit into unit 2, then from unit 2 into
        // wrapMode's unit, and is applied to both axes.
        float scale = (float) GraphicsUtils.convertUnits(2, wrapMode, GraphicsUtils.convertUnits(
                getStrokeJoin(), 2, 1.0));
        matrix.scale(scale, scale);
        return new GraphicsContainer(this.createState(matrix, true));
    }

    @Override
    public GraphicsContainer createLinearRegionBrush(RectangleF2 rect, RectangleF2 brushRect, int wrapMode) {
        Matrix matrix = new Matrix(brushRect.copy(), new FloatPoint[]{
                new FloatPoint(rect.getX(), rect.getY()),
                new FloatPoint(rect.getX() + rect.getWidth(), rect.getY()),
                new FloatPoint(rect.getX(), rect.getY() + rect.getHeight())
        });
        float scale = (float) GraphicsUtils.convertUnits(2, wrapMode, GraphicsUtils.convertUnits(
                getStrokeJoin(), 2, 1.0));
        matrix.scale(scale, scale);
        return new GraphicsContainer(this.createState(matrix, true));
    }

    /**
     * Every state creation pushes, so getBuffer, getClipRegion and the linear region methods all
     * leave a new entry on the stack.
     */
    private PenState createState(Matrix matrix, boolean flag) {
        PenState state = new PenState(this, matrix, flag);
        this.pushState(state);
        return state;
    }

    @Override
    public PenState getBuffer() {
        return this.createState(Matrix.IDENTITY, false);
    }

    /**
     * A state not on the stack is ignored. Otherwise entries are popped down to and including it,
     * then it restores itself. With A, B and C pushed in that order, setBuffer(B) pops C and B,
     * leaving A on top.
     */
    @Override
    public void setBuffer(PenState state) {
        if (this.containsState(state)) {
            for (PenState s = this.popState(); s != state; s = this.popState()) ;
            state.restore(this);
        }
    }

    @Override
    public void drawRaw(byte[] data) {
        throw new NotImplementedException();
    }

    @Override
    public void setPen(IntRectangle rect) {
        // Combine mode 4 subtracts in applyClip, so this removes rect from the current clip.
        this.setPenMode(rect, 4);
    }

    @Override
    public void setClipShape(ClipPath clip) {
        if (clip == null) {
            throw new ArgumentNullException("region");
        }
        // Subtracts the region from the clip; an infinite region goes through applyClipWithMode,
        // where mode 4 also reaches applyClip.
        this.setClipMode(clip, 4);
    }

    @Override
    public void drawPaintPoints(TransformablePaint brush, FloatPoint[] points) {
        // Default chain for brush fills of closed curves: fill mode 0 and tension 0.5 are added by
        // the shorter overloads.
        drawPaintPointsSpan(brush, points, 0);
    }

    @Override
    public void drawPaintPointsF(TransformablePaint brush, IntPoint[] points) {
        drawPaintPointsSpanF(brush, points, 0);
    }

    @Override
    public void drawPaintPointsSpan(TransformablePaint brush, FloatPoint[] points, int fillMode) {
        drawPaintPointsTension(brush, points, fillMode, 0.5f);
    }

    @Override
    public void drawPaintPointsSpanF(TransformablePaint brush, IntPoint[] points, int fillMode) {
        drawPaintPointsTensionF(brush, points, fillMode, 0.5f);
    }

    @Override
    public void drawPaintPointsTension(TransformablePaint brush, FloatPoint[] points, int fillMode, float tension) {
        GraphicsPath path = new GraphicsPath(fillMode);

        path.addClosedCurveF(points, tension);
        this.drawPaintGeometry(brush, path);
    }

    @Override
    public void drawPaintPointsTensionF(TransformablePaint brush, IntPoint[] points, int fillMode, float tension) {
        GraphicsPath path = new GraphicsPath(fillMode);

        path.addClosedCurve(points, tension);

        this.drawPaintGeometry(brush, path);
    }

    @Override
    public void drawPaintPen(TransformablePaint brush, IntRectangle rect) {
        drawPaintRectF(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawPaintBrush(TransformablePaint brush, RectangleF2 rect) {
        drawPaintRectF(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawPaintRectF(TransformablePaint brush, float x, float y, float w, float h) {
        strokeRenderer.fillShape(brush, new Ellipse2D.Float(x, y, w, h));
    }

    @Override
    public void drawPaintRect(TransformablePaint brush, int x, int y, int w, int h) {
        drawPaintRectF(brush, (float) x, (float) y, (float) w, (float) h);
    }

    @Override
    public void drawPaintGeometry(TransformablePaint brush, GraphicsPath path) {
        strokeRenderer.fillPath(brush, path);
    }

    @Override
    public void fillPieRect(TransformablePaint brush, IntRectangle rect, float startAngle, float sweepAngle) {
        fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPieInt(TransformablePaint brush, int x, int y, int w, int h, int startAngle,
            int sweepAngle) {
        fillPie(brush, (float) x, (float) y, (float) w, (float) h, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void fillPie(TransformablePaint brush, float x, float y, float w, float h,
            float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        path.addPie(x, y, w, h, startAngle, sweepAngle);
        drawPaintGeometry(brush, path);
    }

    @Override
    public void fillPolygonAreaF(TransformablePaint brush, FloatPoint[] points) {
        fillPolygonAreaModeF(brush, points, 0);
    }

    @Override
    public void fillPolygonArea(TransformablePaint brush, IntPoint[] points) {
        fillPolygonAreaMode(brush, points, 0);
    }

    @Override
    public void fillPolygonAreaMode(TransformablePaint brush, IntPoint[] points, int fillMode) {
        // The points are joined by lines and closeFigure links the last point back to the first,
        // so an open point list still fills as a polygon.
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addLines(points);
        path.closeFigure();
        drawPaintGeometry(brush, path);
    }

    @Override
    public void fillPolygonAreaModeF(TransformablePaint brush, FloatPoint[] points, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addLinesF(points);
        path.closeFigure();
        drawPaintGeometry(brush, path);
    }

    @Override
    public void fillRectangleF(TransformablePaint brush, RectangleF2 rect) {
        clearRectF(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangleI(TransformablePaint brush, IntRectangle rect) {
        fillRectangleInt(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangleInt(TransformablePaint brush, int x, int y, int w, int h) {
        clearRectF(brush, (float) x, (float) y, (float) w, (float) h);
    }

    @Override
    public void clearRectF(TransformablePaint brush, float x, float y, float w, float h) {
        // A texture brush with wrap mode 4 has its transform saved and set back afterwards, so
        // changes fillShape makes to it do not outlast this call.
        if (brush instanceof TextureBrush && ((TextureBrush) brush).getWrapMode() == 4) {
            Matrix savedTransform = ((TextureBrush) brush).getTransform();
            try {
                strokeRenderer.fillShape(brush, new Rectangle2D.Float(x, y, w, h));
            } finally {
                ((TextureBrush) brush).setTransform(savedTransform);
            }
        } else {
            strokeRenderer.fillShape(brush, new Rectangle2D.Float(x, y, w, h));
        }
    }

    @Override
    public void drawPaintPens(TransformablePaint brush, IntRectangle[] rects) {
        // Null and empty arrays are both rejected before anything is drawn, so an invalid call
        // draws nothing.
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (IntRectangle rect : rects) {
            GraphicsPath path = new GraphicsPath();

            path.addIntRectangle(rect);

            drawPaintGeometry(brush, path);
        }
    }

    @Override
    public void drawPaintBrushes(TransformablePaint brush, RectangleF2[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (RectangleF2 rect : rects) {
            GraphicsPath path = new GraphicsPath();

            path.addRectangleF(rect);

            // Unlike drawPaintPens, this hands the path data to fillShape instead of going through
            // drawPaintGeometry.
            strokeRenderer.fillShape(brush, path.getPathData());
        }
    }

    @Override
    public void drawPaintClip(TransformablePaint brush, ClipPath clip) {
        strokeRenderer.fillShape(brush, clip);
    }

    @Override
    public void reset() {
        // Resets only through setCompositeMode, which flushes the image; the clip, matrix and
        // hints are left unchanged.
        setCompositeMode(0);
    }

    @Override
    public void setCompositeMode(int compositeMode) {
        // The argument is not read; the image buffer is flushed when an image is present.
        if (image != null) {
            image.getImageData().getSurface().getBufferedImage().flush();
        }
    }

    @Override
    public Color2 copyState(Color2 color) {
        throw new NotImplementedException();
    }

    private void clipWithArea(Area area) {
        // Combine mode 1 intersects, so the clip can only shrink through this call.
        this.applyClip(area, 1);
    }

    @Override
    public void intersectClip(ClipPath clip) {
        if (clip == null) {
            throw new ArgumentNullException("region");
        }
        // Intersecting with an infinite region would leave the clip as it is, so that case is
        // skipped.
        if (!clip.isInfinite(this)) {
            this.clipWithArea(clip.toArea());
        }
    }

    @Override
    public void setBrush(RectangleF2 rect) {
        // Intersects the current clip with rect after mapping it through the world and page
        // transforms.
        this.clipWithArea(new Area(rect.toRectangle2D()));
    }

    @Override
    public void setStrokeStyle(IntRectangle rect) {
        this.clipWithArea(new Area(rect.toRectangle()));
    }

    @Override
    public boolean containsPointF(IntPoint point) {
        return containsCoordInt(point.getX(), point.getY());
    }

    @Override
    public boolean supportsBrush(RectangleF2 rect) {
        Shape clip = getGraphics2D().getClip();
        return clip == null || clip.contains(RectangleF2.toAwtRectangle(rect));
    }

    @Override
    public boolean containsPoint(FloatPoint point) {
        return containsCoord(point.getX(), point.getY());
    }

    @Override
    public boolean supportsPen(IntRectangle rect) {
        return supportsBrush(RectangleF2.fromRectangle(rect));
    }

    @Override
    public boolean containsCoord(float x, float y) {
        Shape clip = getGraphics2D().getClip();
        return clip == null || clip.contains(x, y);
    }

    @Override
    public boolean containsCoordInt(int x, int y) {
        return containsCoord((float) x, (float) y);
    }

    @Override
    public boolean intersectsRectF(float x, float y, float w, float h) {
        return supportsBrush(new RectangleF2(x, y, w, h));
    }

    @Override
    public boolean intersectsRect(int x, int y, int w, int h) {
        return intersectsRectF((float) x, (float) y, (float) w, (float) h);
    }

    /**
     * Returns one region per measurable character range of the format, made of the rectangles each
     * range covers in each glyph run of the layout. Empty or null text gives an empty array before
     * font and format are checked.
     */
    @Override
    public ClipPath[] measureCharacterRanges(String text, FontFace font, RectangleF2 rect, PaintSettings format) {
        if (text != null && text.length() != 0) {
            if (font == null) {
                throw new ArgumentNullException("Value of 'font' cannot be null");
            }
            if (format == null) {
                throw new ArgumentException("Value of 'stringFormat' is invalid");
            }
            ClipPath clip = new ClipPath();
            // A non-positive width with a negative height returns the same unbounded region in
            // every slot.
            if (rect.getWidth() <= 0) {
                if (rect.getHeight() < 0) {
                    ClipPath[] clips = new ClipPath[format.getMeasurableCharacterRanges().length];
                    for (int i = 0; i < format.getMeasurableCharacterRanges().length; i++) clips[i] = clip;
                    return clips;
                } else {
                    // Non-positive sizes are replaced on the caller's rectangle itself, using the
                    // default ClipPath bounds.
                    rect.setWidth((float) clip.getBounds().width);
                }
            }
            if (rect.getHeight() <= 0) {
                rect.setHeight((float) clip.getBounds().height);
            }

            CharacterRange[] ranges = format.getMeasurableCharacterRanges();

            if (ranges != null && ranges.length != 0) {
                for (CharacterRange range : format.getMeasurableCharacterRanges()) {
                    // Every range must lie inside the text. For example, with a 5-character text,
                    // first 3 and length 3 ends at 6 and is rejected.
                    if (range.getFirst() + range.getLength() > text.length() || range.getFirst() < 0) {
                        throw new ArgumentException("Value of 'stringFormat' is invalid");
                    }
                }
                GraphicsPath[] paths = new GraphicsPath[ranges.length];
                for (int i = 0; i < paths.length; i++) {
                    paths[i] = new GraphicsPath();
                }

                TextLayout2 layout = new TextLayout2(this,
                        text,
                        font,
                        getGraphics2D().getFontRenderContext(),
                        format,
                        rect.getWidth(),
                        rect.getHeight(),
                        true);
                GlyphRun run = layout.nextRun();
                while (run != null) {
                    for (int i = 0; i < ranges.length; i++) {
                        int start = ranges[i].getFirst();
                        int length = ranges[i].getLength();
                        // When hotkey prefixes are on and the range text contains an ampersand,
                        // the range is one character shorter, because the prefix character takes
                        // no width.
                        if (text.substring(start, start + length).contains("&") && format.getHotkeyPrefix() != 0) {
                            length--;
                        }
                        int end = start + length;
                        int runStart = run.getStart();
                        // A range overlapping the run gets a rectangle from the range start, or
                        // the run start, to the range end or the run end. For a range from 2 to 5,
                        // run 0 to 4 gives measure(0,2) as leading and the rest of the run as
                        // width, and run 4 to 8 gives width measure(4,5).
                        if (start < run.getEnd() && end > runStart) {
                            float leading;
                            if (start > runStart) {
                                leading = run.measure(runStart, start);
                            } else {
                                leading = 0;
                                start = runStart;
                            }
                            float width = end < run.getEnd()
                                    ? run.measure(start, end)
                                    : run.getWidth() - leading;
                            float height = run.getAscent() + run.getDescent();
                            float runTop = run.getX();
                            float runLeft = run.getY();
                            float top;
                            if (format.isVertical()) {
                                runLeft += leading;
                                top = runTop - run.getDescent();
                            } else {
                                top = runTop + leading;
                                if (format.getAlignment() == 0) {
                                    runLeft -= run.getAscent();
                                }
                            }
                            // A rectangle reaching past the layout's maximum height is cut to fit;
                            // for vertical right-to-left text, top moves down by the overflow and
                            // the height shrinks by it.
                            if (run.getLineOffset() + height > layout.getMaxHeight()) {
                                float overflow = layout.getMaxHeight() - run.getLineOffset();
                                if (!format.isVertical() || !format.isRightToLeft()) {
                                    height = overflow;
                                } else {
                                    top = top + overflow;
                                    height -= overflow;
                                }
                            }
                            // In vertical layouts the measured width runs down the page, so width
                            // and height trade places in the rectangle.
                            if (format.isVertical()) {
                                paths[i].addRectangle(
                                        (int) (top + rect.getX()),
                                        (int) (runLeft + rect.getY()),
                                        (float) Math.ceil(height),
                                        (float) Math.ceil(width));
                            } else {
                                paths[i].addRectangle(
                                        (int) (top + rect.getX()),
                                        (int) (runLeft + rect.getY()),
                                        (float) Math.ceil(width),
                                        (float) Math.ceil(height));
                            }
                        }
                    }
                    run = layout.nextRun();
                }
                // The layout's output transform, when present, is applied to every rectangle path
                // after all runs are collected.
                AffineTransform transform = layout.getOutputTransform();
                if (transform != null) {
                    GraphicsPath[] pathsCopy = paths;
                    for (GraphicsPath path : pathsCopy) {
                        path.getPathData().transform(transform);
                    }
                }
                ClipPath[] clips = new ClipPath[ranges.length];
                for (int i = 0; i < clips.length; i++) {
                    if (rect.getWidth() < 0 || rect.getHeight() < 0) {
                        clips[i] = getClipPath();
                    } else {
                        clips[i] = new ClipPath(paths[i]);
                    }
                }
                return clips;
            }
            return new ClipPath[0];
        }
        return new ClipPath[0];
    }

    @Override
    public SizeF2 measureString(String text, FontFace font) {
        return measureStringInternal(text, font, null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public SizeF2 getFontWithBase(String text, FontFace font, SizeF2 size) {
        return getFontWithOptions(text, font, size.copy(), null);
    }

    @Override
    public SizeF2 getFontSized(String text, FontFace font, int size) {
        return getFontSizedOptions(text, font, size, null);
    }

    @Override
    public SizeF2 getFontWithOptions(String text, FontFace font, SizeF2 size, PaintSettings format) {
        return measureStringInternal(text, font, format, size.getWidth(), size.getHeight(), null);
    }

    @Override
    public SizeF2 getFontSizedOptions(String text, FontFace font, int size, PaintSettings format) {
        // The integer size limits the width and the height gets a very large finite bound.
        return measureStringInternal(text, font, format, size, 2.1474836E09F, null);
    }

    @Override
    public SizeF2 getFontAtPoint(String text, FontFace font, FloatPoint point, PaintSettings format) {
        return measureStringInternal(
                text,
                font,
                format,
                Float.POSITIVE_INFINITY,
                Float.POSITIVE_INFINITY,
                null);
    }

    @Override
    public SizeF2 getFontLayout(String text, FontFace font, SizeF2 size, PaintSettings format, int[] starts, int[] lengths) {
        // Both outputs are zeroed first, so they hold 0 when the text is empty. Afterwards
        // lengths[0] receives the line count and starts[0] the character count.
        lengths[0] = 0;
        starts[0] = 0;
        int[] layoutInfo = new int[2];

        SizeF2 result = measureStringInternal(text, font, format, size.getWidth(), size.getHeight(), layoutInfo);
        lengths[0] = layoutInfo[0];
        starts[0] = layoutInfo[1];
        return result;
    }

    /**
     * Measures text with the same font resolution and cleaning steps as drawTextInternal, so
     * measured and drawn sizes agree. Null or empty text returns an empty size even when the font
     * is null.
     */
    private SizeF2 measureStringInternal(String text, FontFace font, PaintSettings format, float maxWidth, float maxHeight, int[] layoutInfo) {
        if (text == null || text.isEmpty()) {
            return SizeF2.Empty.copy();
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        FontFace originalFont = font;
        // A non-positive limit is replaced by a very large finite bound, so zero and negative
        // sizes mean no limit.
        if (maxWidth <= 0) {
            maxWidth = 2.1474836E09F;
        }
        if (maxHeight <= 0) {
            maxHeight = 2.1474836E09F;
        }
        if (layoutInfo != null) {
            layoutInfo[0] = 0;
            layoutInfo[1] = 0;
        }
        // Whatever the font adjustments and layout do to text rendering is undone by the finally
        // block.
        int savedMode = getTextRendering();
        try {
            String fontName = FontNames.mapText(font, FontNames.mapSymbolText(font.getName(), text));
            FontFace resolved = FontNames.resolveFont(font, fontName);
            String resolvedName = resolved.getName();
            FontFace fallback = toFallbackFont(resolved);
            if (!resolvedName.equalsIgnoreCase(fallback.getName())) {
                fallback = FontNames.resolveFallback(fallback, fontName, 1);
            }
            String cleanText = removeCyrillicDoubles(stripNulls(fontName));
            FontFace adjusted = FontUtils.resizeToMatch(this, fallback);
            FontFace originalResized = FontUtils.resizeToMatch(this, originalFont);
            adjusted = FontUtils.adjustSimSunFont(adjusted, format, getTextRendering());

            TextLayout2 layout = new TextLayout2(this,
                    cleanText,
                    adjusted,
                    originalResized,
                    getGraphics2D().getFontRenderContext(),
                    format,
                    maxWidth,
                    maxHeight,
                    true);
            int lineCount = layout.getLineCount();
            float layoutWidth = layout.getWidth();
            float layoutHeight = layout.getHeight();
            // For vertical formats the layout's width and height are swapped, so the result is in
            // page directions.
            if (format != null && format.isVertical()) {
                float swap = layoutHeight;
                layoutHeight = layoutWidth;
                layoutWidth = swap;
            }
            if (layoutInfo != null) {
                layoutInfo[0] = lineCount;
                layoutInfo[1] = layout.getCharacterCount();
            }
            // Unless the format is no-clip, the size is clamped to the limits. For example, a
            // 300-wide layout in a 200 limit reports 200.
            if (format == null || !format.isNoClip()) {
                if (layoutWidth > maxWidth) {
                    layoutWidth = maxWidth;
                }
                if (layoutHeight > maxHeight) {
                    layoutHeight = maxHeight;
                }
            }
            return new SizeF2(layoutWidth, layoutHeight);
        } finally {
            setTextRendering(savedMode);
        }
    }

    @Override
    public void setTransformMatrix(Matrix matrix) {
        setTransformMatrixMode(matrix, 0);
    }

    @Override
    public void setTransformMatrixMode(Matrix matrix, int matrixOrder) {
        // Null and non-invertible matrices are rejected before concatenation, so the world
        // transform always stays invertible and toAffineTransform can invert it.
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }
        concatenateTransform(matrix.getAffineTransform(), matrixOrder);
        // Refreshes the cached inverse right after the matrix changes, so getClipPath stays in
        // step.
        currentTransform = toAffineTransform(getTransformMatrix());
    }

    @Override
    public void flush2() {
        // Clears the clip and resets the cached inverse to identity; transformHolder is not
        // touched.
        currentTransform = new AffineTransform();
        this.applyClipShape(null);
    }

    @Override
    public void endFrame() {
        // Resets the world matrix, and the cached inverse is set to the identity to go with it.
        getTransformHolder().reset();
        currentTransform = new AffineTransform();
    }

    @Override
    public void setAlpha(float matrixAlpha) {
        this.rotate(matrixAlpha, 0);
    }

    @Override
    public void rotate(float angle, int matrixOrder) {
        // The angle is in degrees and converted for Java2D, so 90 becomes pi / 2 radians.
        concatenateTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), matrixOrder);
        currentTransform = toAffineTransform(getTransformMatrix());
    }

    @Override
    public void setScale(float sx, float sy) {
        this.setScaleMode(sx, sy, 0);
    }

    @Override
    public void setScaleMode(float sx, float sy, int matrixOrder) {
        // A zero factor would make the matrix non-invertible, which toAffineTransform and clip
        // mapping depend on, so it is rejected.
        if (sx == 0 || sy == 0) {
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
        }
        concatenateTransform(AffineTransform.getScaleInstance(sx, sy), matrixOrder);
        currentTransform = toAffineTransform(getTransformMatrix());
    }

    @Override
    public void setFillBrush(RectangleF2 rect) {
        // Combine mode 0 replaces the clip with rect.
        this.setBrushMode(rect.copy(), 0);
    }

    @Override
    public void setGeometry(GraphicsPath path) {
        this.setGeometryMode(path, 0);
    }

    @Override
    public void applyPen(IntRectangle rect) {
        // Combine mode 0 replaces the clip with rect.
        this.setPenMode(rect.copy(), 0);
    }

    @Override
    public void copyFrom(GraphicsContext context) {
        this.drawFromRenderer(context, 0);
    }

    @Override
    public void clipWithPath(ClipPath clip) {
        // Combine mode 0 replaces the clip with the region.
        this.setClipMode(clip, 0);
    }

    /**
     * Copies another context's clip into this one: the region it reports is mapped back through
     * the inverses of its world transform and its matrix, then combined here by applyClip.
     */
    @Override
    public void drawFromRenderer(GraphicsContext context, int combineMode) {
        if (context == null) {
            throw new NullPointerException();
        }
        ClipPath clip = context.getClipPath();
        AffineTransform transform = new AffineTransform();
        AffineTransform transform1 = new AffineTransform();
        try {
            // If either inverse fails, Assert.fail is called and the identity transforms created
            // above are used.
            transform1 = buildWorldTransform(context).createInverse();
            transform = context.getTransformMatrix().getAffineTransform().createInverse();
        } catch (NoninvertibleTransformException e) {
            Assert.fail(e.getMessage());
        }
        Area area = clip.toArea();
        // An unbounded region equal to a fresh ClipPath is passed on untransformed.
        if (!ClipPath.areEqual(clip, new ClipPath())) {
            area.transform(transform1);
            area.transform(transform);
        }
        applyClip(area, combineMode);
    }

    @Override
    public void setPenMode(IntRectangle rect, int matrixOrder) {
        // Converts the integer rectangle to float and delegates, so both overloads share one clip
        // path.
        this.setBrushMode(RectangleF2.fromRectangle(rect), matrixOrder);
    }

    @Override
    public void setBrushMode(RectangleF2 rect, int matrixOrder) {
        this.applyClip(new Area(rect.toRectangle2D()), matrixOrder);
    }

    @Override
    public void setClipMode(ClipPath clip, int matrixOrder) {
        if (clip == null) {
            throw new ArgumentNullException("region");
        }
        // An infinite region is handled without transforming an unbounded area; a finite one is
        // cloned and mapped through applyClip.
        if (clip.isInfinite(this)) {
            this.applyClipWithMode(clip, matrixOrder);
        } else {
            this.applyClip((Area) clip.toArea().clone(), matrixOrder);
        }
    }

    @Override
    public void setGeometryMode(GraphicsPath path, int matrixOrder) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        // The path data is turned into a Java2D shape by StrokeShapeFactory and wrapped in an Area
        // before clipping.
        this.applyClip(new Area(StrokeShapeFactory.createShape(path.getPathData())), matrixOrder);
    }

    /**
     * Combines an infinite region with the clip. Modes 0 and 2 simply remove the clip, since
     * replacing or joining with everything gives everything. Mode 1 also removes it when the
     * current clip is infinite and otherwise intersects. Modes 3 to 5 go through applyClip, and
     * any other mode throws.
     */
    private void applyClipWithMode(ClipPath clip, int combineMode) {
        Area area = (Area) clip.toArea().clone();
        boolean isInfinite = getClipPath().isInfinite(this);
        switch (combineMode) {
            case 0: {
                applyClipShape(null);
                break;
            }
            case 1: {
                if (isInfinite) {
                    applyClipShape(null);
                } else {
                    applyClip(area, combineMode);
                }
                break;
            }
            case 2: {
                applyClipShape(null);
                break;
            }
            case 3:
            case 4:
            case 5: {
                applyClip(area, combineMode);
                break;
            }
            default: {
                throw new ArgumentException();
            }
        }
    }

    /**
     * Maps area from world to device space through the world matrix and then buildTransform, then
     * replaces the clip (mode 0), intersects (1), joins (2), xors (3), subtracts it from the clip
     * (4), or subtracts the clip from it (5). Any other mode throws.
     */
    private void applyClip(Area area, int combineMode) {
        Shape shape = GraphicsUtils.normalize(GraphicsUtils.transformShape(GraphicsUtils.transformShape(area, getTransformMatrix().getAffineTransform()), buildTransform(this)));
        if (combineMode == 0) {
            currentTransform = toAffineTransform(getTransformMatrix());
            applyClipShape(shape);
        } else {
            Shape clip = getGraphics2D().getClip();
            // No clip is treated as the default ClipPath area, so combining with an unclipped
            // surface behaves like combining with that area.
            Shape currentClip = clip == null ? new ClipPath().toArea() : clip;
            Area currentArea = new Area(GraphicsUtils.normalize(currentClip));
            Area newArea = new Area(shape);
            switch (combineMode) {
                case 1: {
                    currentArea.intersect(newArea);
                    applyClipShape(currentArea);
                    break;
                }
                case 2: {
                    currentArea.add(newArea);
                    applyClipShape(currentArea);
                    break;
                }
                case 3: {
                    currentArea.exclusiveOr(newArea);
                    applyClipShape(currentArea);
                    break;
                }
                case 4: {
                    currentArea.subtract(newArea);
                    applyClipShape(currentArea);
                    break;
                }
                case 5: {
                    newArea.subtract(currentArea);
                    applyClipShape(newArea);
                    currentTransform = toAffineTransform(getTransformMatrix());
                    break;
                }
                default: {
                    throw new ArgumentException();
                }
            }
        }
    }

    /**
     * Returns the inverse of m as an AffineTransform, worked on a copy so m is not changed. For
     * example, a scale of 2 gives 0.5.
     */
    static AffineTransform toAffineTransform(Matrix m) {
        Matrix copy = m.copy();
        copy.invert();
        return copy.getAffineTransform();
    }

    /**
     * A rectangular clip at least as wide and as tall as the default ClipPath bounds is stored as
     * null. This keeps an unbounded clip cheap and keeps getClipPath reporting it as infinite.
     */
    void applyClipShape(Shape shape) {
        // null removes the clip, which Java2D treats as unclipped.
        if (shape == null) {
            getGraphics2D().setClip(null);
        } else {
            // Only a shape that simplifies to a Rectangle2D.Double is checked against the default
            // bounds; any other shape is set unchanged.
            Shape normalized = GraphicsUtils.simplify(shape);
            if (normalized instanceof Rectangle2D.Double) {
                Rectangle bounds = new ClipPath().getBounds();
                Rectangle2D.Double rect = (Rectangle2D.Double) normalized;
                if (rect.getWidth() >= bounds.width && rect.getHeight() >= bounds.height) {
                    getGraphics2D().setClip(null);
                } else {
                    getGraphics2D().setClip(rect);
                }
            } else {
                getGraphics2D().setClip(shape);
            }
        }
    }

    /**
     * Always composes resolution / reference resolution, then stroke width, then the unit
     * conversion factor, with no device-unit or unit-1 exception. drawFromRenderer inverts it to
     * undo another context's page mapping.
     */
    static AffineTransform buildWorldTransform(GraphicsContext render) {
        AffineTransform transform = new AffineTransform();

        AffineTransform transform1 = new AffineTransform();
        transform1.scale(
                render.getScaleX() / GraphicsUtils.horizontalResolutionValue(),
                render.getScaleY() / GraphicsUtils.verticalResolutionValue()
        );
        transform.concatenate(transform1);

        AffineTransform transform2 = new AffineTransform();
        transform2.scale(render.getStrokeWidth(), render.getStrokeWidth());
        transform.concatenate(transform2);

        AffineTransform transform3 = new AffineTransform();
        double scale = GraphicsUtils.convertUnits(render.getStrokeJoin(), 1, 1.0);
        transform3.scale(scale, scale);
        transform.concatenate(transform3);

        return transform;
    }

    /**
     * World-to-device page transform: the resolution scale applies unless the unit is a device
     * unit, the stroke width scale unless strokeJoin is 1, and the unit conversion factor always
     * applies last. For example, a device unit with stroke width 2 gives a scale of 2 times the
     * conversion factor.
     */
    static AffineTransform buildTransform(GraphicsContext render) {
        AffineTransform transform = new AffineTransform();

        if (!GraphicsUtils.isDeviceUnit(render.getStrokeJoin())) {
            AffineTransform transform1 = new AffineTransform();
            transform1.scale(
                    render.getScaleX() / GraphicsUtils.horizontalResolutionValue(),
                    render.getScaleY() / GraphicsUtils.verticalResolutionValue()
            );
            transform.concatenate(transform1);
        }

        if (render.getStrokeJoin() != 1) {
            AffineTransform transform1 = new AffineTransform();
            transform1.scale(render.getStrokeWidth(), render.getStrokeWidth());
            transform.concatenate(transform1);
        }

        AffineTransform transform1 = new AffineTransform();
        double scale = GraphicsUtils.convertUnits(render.getStrokeJoin(), 1, 1.0);
        transform1.scale(scale, scale);
        transform.concatenate(transform1);

        return transform;
    }

    /**
     * Inverts buildTransform for getClipPath and getBrush; if inversion fails, Assert.fail is
     * called and the identity is returned when that call returns.
     */
    static AffineTransform buildInverseTransform(GraphicsContext render) {
        AffineTransform transform = buildTransform(render);
        try {
            return transform.createInverse();
        } catch (NoninvertibleTransformException e) {
            Assert.fail(e.getMessage());
        }

        return new AffineTransform();
    }

    @Override
    public void transformPoints(int coordindateSpace, int destSpace, FloatPoint[] points) {
        // Both space arguments are ignored; each point is mapped through the world matrix in
        // place.
        AffineTransform transform = getTransformMatrix().getAffineTransform();
        float[] coords = new float[2];
        for (FloatPoint point : points) {
            coords[0] = point.getX();
            coords[1] = point.getY();
            transform.transform(coords, 0, coords, 0, 1);
            point.setX(coords[0]);
            point.setY(coords[1]);
        }
    }

    @Override
    public void transformPointsInt(int coordindateSpace, int destSpace, IntPoint[] points) {
        AffineTransform transform = getTransformMatrix().getAffineTransform();
        float[] coords = new float[2];
        for (IntPoint point : points) {
            coords[0] = point.getX();
            coords[1] = point.getY();
            transform.transform(coords, 0, coords, 0, 1);
            // Casting to int truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
            point.setX((int) coords[0]);
            point.setY((int) coords[1]);
        }
    }

    @Override
    public void setOffset(int dx, int dy) {
        translate((float) dx, (float) dy);
    }

    /**
     * Moves only the clip: it is mapped back to world space, moved by dx and dy, and mapped
     * forward again. The world matrix itself is not changed, and without a clip nothing happens.
     */
    @Override
    public void translate(float dx, float dy) {
        if (getGraphics2D().getClip() != null) {
            Shape clip = getGraphics2D().getClip();
            AffineTransform transform = getTransformMatrix().getAffineTransform();
            AffineTransform transform1 = buildTransform(this);
            try {
                AffineTransform transform2 = transform.createInverse();
                clip = transform1.createInverse().createTransformedShape(clip);
                clip = transform2.createTransformedShape(clip);
            } catch (NoninvertibleTransformException e) {
                Assert.fail(e.getMessage());
            }
            Shape shape = transform1.createTransformedShape(
                    transform.createTransformedShape(
                            AffineTransform.getTranslateInstance(dx, dy).createTransformedShape(clip)));
            applyClipShape(new Area(shape));
        }
    }

    @Override
    public void scale(float dx, float dy) {
        this.translateTransform(dx, dy, 0);
    }

    @Override
    public void translateTransform(float x, float y, int matrixOrder) {
        // Appends a translation to the world matrix and refreshes the cached inverse.
        concatenateTransform(AffineTransform.getTranslateInstance(x, y), matrixOrder);
        currentTransform = toAffineTransform(getTransformMatrix());
    }

    /**
     * Reports the clip in world coordinates: no clip gives an unbounded region, an empty area
     * gives an emptied region, and otherwise the device clip goes through the inverse page
     * transform and then the cached inverse world matrix.
     */
    @Override
    public ClipPath getClipPath() {
        Shape clip = getGraphics2D().getClip();
        if (clip == null) {
            return new ClipPath();
        } else {
            Area area = new Area(clip);
            if (area.isEmpty()) {
                ClipPath empty = new ClipPath();
                empty.makeEmpty();
                return empty;
            } else {
                return toClipPath(area.createTransformedArea(buildInverseTransform(this))
                        .createTransformedArea(currentTransform));
            }
        }
    }

    private ClipPath toClipPath(Shape shape) {
        // A null shape gives null instead of an empty region.
        if (shape == null) {
            return null;
        } else {
            GraphicsPath path = GraphicsPath.fromShape(shape);
            return new ClipPath(path);
        }
    }

    /**
     * Returns the clip's bounding box in world coordinates, using the clip's bounds and not its
     * exact outline. With no clip, the default ClipPath area is used.
     */
    @Override
    public RectangleF2 getBrush() {
        Shape clip = getGraphics2D().getClip();
        Area area;
        if (clip == null) {
            area = new ClipPath().toArea();
        } else {
            area = new Area(clip.getBounds2D());
        }
        area = area.createTransformedArea(buildInverseTransform(this));
        Rectangle2D bounds2D = new Area(area)
                .createTransformedArea(toAffineTransform(
                        getTransformMatrix())).getBounds2D();
        double x = bounds2D.getX();
        double y = bounds2D.getY();
        double width = bounds2D.getWidth();
        double height = bounds2D.getHeight();
        return new RectangleF2((float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public int getCompositeMode() {
        return compositeController.getMode();
    }

    @Override
    public void setRenderQuality(int compositeQuality) {
        compositeController.setMode(compositeQuality);
    }

    @Override
    public int getRenderQuality() {
        return compositeController.getQuality();
    }

    /**
     * Quality values 0, 1 and 4 select the speed hint for alpha interpolation, 2 and 3 the quality
     * hint, and other values leave the hint as it is while still being stored in the controller.
     */
    @Override
    public void setCompositingQuality(int quality) {
        compositeController.setQuality(quality);

        RenderingHints renderingHints = getGraphics2D().getRenderingHints();
        switch (quality) {
            case 0:
            case 1:
            case 4:
                renderingHints.put(
                        RenderingHints.KEY_ALPHA_INTERPOLATION,
                        RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            case 2:
            case 3:
                renderingHints.put(
                        RenderingHints.KEY_ALPHA_INTERPOLATION,
                        RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            default:
                break;
        }
        getGraphics2D().setRenderingHints(renderingHints);
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    /**
     * Rebuilds the mode from the Graphics2D interpolation hint, keeping the stored value only when
     * it belongs to that hint. A bilinear hint keeps 3, 6 or 2 and otherwise resets to 3; bicubic
     * keeps 4, 7 or 1 and otherwise resets to 4; nearest neighbour gives 5; no hint or any other
     * value gives 0.
     */
    @Override
    public int getStrokeCap() {
        RenderingHints renderingHints = getGraphics2D().getRenderingHints();
        if (renderingHints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object value = renderingHints.get(RenderingHints.KEY_INTERPOLATION);
            if (value == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                if (interpolationMode == 3 ||
                        interpolationMode == 6 ||
                        interpolationMode == 2) {
                    return interpolationMode;
                }
                interpolationMode = 3;
            } else if (value == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                if (interpolationMode == 4 ||
                        interpolationMode == 7 ||
                        interpolationMode == 1) {
                    return interpolationMode;
                } else {
                    interpolationMode = 4;
                }
            } else if (value == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
                interpolationMode = 5;
            } else {
                interpolationMode = 0;
            }
        } else {
            interpolationMode = 0;
        }
        return interpolationMode;
    }

    /**
     * Maps modes onto Java2D interpolation hints: 0, 1, 3 and 6 use bilinear, storing 3 for 0 and
     * 1; 2, 4 and 7 use bicubic, storing 7 for 2; 5 uses nearest neighbour. Other values throw
     * before any hint changes.
     */
    @Override
    public void setStrokeCap(int interpolationMode) {
        RenderingHints renderingHints = getGraphics2D().getRenderingHints();
        switch (interpolationMode) {
            case 0:
            case 1:
            case 3:
            case 6:
                lastInterpolation = interpolationMode;
                this.interpolationMode = interpolationMode != 1 && interpolationMode != 0
                        ? interpolationMode : 3;
                renderingHints.put(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            case 2:
            case 4:
            case 7:
                lastInterpolation = interpolationMode;
                this.interpolationMode = interpolationMode == 2
                        ? 7 : interpolationMode;
                renderingHints.put(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            case 5:
                lastInterpolation = interpolationMode;
                this.interpolationMode = interpolationMode;
                renderingHints.put(
                        RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            default:
                throw new ArgumentException(
                        "InterpolationMode is wrong: " + interpolationMode, "InterpolationMode");
        }
        getGraphics2D().setRenderingHints(renderingHints);
    }

    @Override
    public boolean isTransformed() {
        return getClipPath().isEmpty(this);
    }

    @Override
    public boolean isInvertible() {
        if (getClipPath().isEmpty(this)) {
            return true;
        }
        return getBounds().isEmpty();
    }

    @Override
    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        // Zero and negative factors are rejected because this value scales the page transform,
        // which must stay invertible.
        if (strokeWidth <= 0) {
            throw new ArgumentException(
                    "PageScale property's value can not be less or equal to zero");
        } else {
            this.strokeWidth = strokeWidth;
        }
    }

    @Override
    public int getStrokeJoin() {
        return strokeJoin;
    }

    @Override
    public void setStrokeJoin(int strokeJoin) {
        // Only 0 is rejected; every other integer is stored.
        if (strokeJoin == 0) {
            throw new ArgumentException("Bad argument", "value");
        } else {
            this.strokeJoin = strokeJoin;
        }
    }

    /**
     * Combines the world matrix with the current unit and stroke width scale through
     * GraphicsUtils; text drawing and clip restoring in drawTextRun both use it.
     */
    AffineTransform getRenderTransform() {
        return GraphicsUtils
                .pageTransform(getTransformMatrix().getAffineTransform(), getStrokeJoin(), getStrokeWidth());
    }

    @Override
    public int getDashPhase() {
        return dashPhase;
    }

    @Override
    public void setDashPhase(int dashPhase) {
        this.dashPhase = dashPhase;
    }

    @Override
    public IntPoint getCurrentPoint() {
        return currentPoint;
    }

    @Override
    public void setCurrentPoint(IntPoint currentPoint) {
        // null is rejected so getCurrentPoint never returns null.
        if (currentPoint == null) {
            throw new ArgumentNullException("Argument cannot be null");
        } else {
            this.currentPoint = currentPoint;
        }
    }

    int getAntialiasMode() {
        return antialiasMode;
    }

    /**
     * Answers from the Graphics2D hints, not from antialiasMode: antialiasing on gives 4 unless
     * the rendering hint is speed, which gives 3; anything else gives 3. For example,
     * setTextAntialias(2) reads back as 4 and setTextAntialias(0) as 3.
     */
    @Override
    public int getTextAntialias() {
        RenderingHints renderingHints = getGraphics2D().getRenderingHints();
        if (renderingHints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object value = renderingHints.get(RenderingHints.KEY_ANTIALIASING);
            if (value == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (renderingHints
                        .containsKey(RenderingHints.KEY_RENDERING)) {
                    Object render = renderingHints.get(RenderingHints.KEY_RENDERING);
                    if (render == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    } else if (render == RenderingHints.VALUE_RENDER_SPEED) {
                        return 3;
                    }
                }
                return 4;
            } else if (value == RenderingHints.VALUE_ANTIALIAS_DEFAULT) {
                return 3;
            } else {
                return 3;
            }
        } else {
            return 3;
        }
    }

    /**
     * Modes 0, 1 and 3 choose speed rendering with antialiasing off, and 2 and 4 choose quality
     * with antialiasing on. Any other value throws after the field has been written, and no hint
     * is changed.
     */
    @Override
    public void setTextAntialias(int antialiasMode) {
        this.antialiasMode = antialiasMode;
        RenderingHints renderingHints = getGraphics2D().getRenderingHints();
        switch (antialiasMode) {
            case 0:
            case 1:
            case 3:
                renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                renderingHints.put(
                        RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            case 2:
            case 4:
                renderingHints.put(
                        RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                renderingHints.put(
                        RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            default:
                throw new ArgumentException("Invalid parameter used.");
        }
        getGraphics2D().setRenderingHints(renderingHints);
    }

    @Override
    public int getTextHinting() {
        return textHinting;
    }

    @Override
    public void setTextHinting(int textHinting) {
        // Values outside 0 to 12 throw and leave the stored value unchanged.
        if (textHinting < 0 || textHinting > 12) {
            throw new ArgumentException();
        } else {
            this.textHinting = textHinting;
        }
    }

    @Override
    public int getTextRendering() {
        return textRendering;
    }

    /**
     * Mode 0 turns text antialiasing on without fractional metrics, 1 turns it off, 3 uses GASP,
     * and 2, 4 and 5 turn on both antialiasing and fractional metrics. Other values are stored but
     * leave the hints unchanged.
     */
    @Override
    public void setTextRendering(int textRendering) {
        this.textRendering = textRendering;
        RenderingHints renderingHints = getGraphics2D().getRenderingHints();
        switch (textRendering) {
            case 0:
                renderingHints.put(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(
                        RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 1:
                renderingHints.put(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                renderingHints.put(
                        RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 2:
                renderingHints.put(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(
                        RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 3:
                renderingHints.put(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                renderingHints.put(
                        RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 4:
                renderingHints.put(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(
                        RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 5:
                renderingHints.put(
                        RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(
                        RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            default:
                break;
        }
        getGraphics2D().setRenderingHints(renderingHints);
    }

    @Override
    public Matrix getTransformMatrix() {
        return this.getTransformHolder().copy();
    }

    @Override
    public void setTransformMatrixValue(Matrix value) {
        // Same checks as setTransformMatrixMode, but the value replaces the matrix through copyTo
        // instead of being combined with it, and the cached inverse is refreshed.
        if (value == null) {
            throw new NullPointerException("Value of 'value' cannot be null");
        }
        if (!value.isInvertible()) {
            throw new ArgumentException("Value of 'value' is invalid");
        }
        value.copyTo(getTransformHolder());
        currentTransform = toAffineTransform(getTransformMatrix());
    }

    @Override
    public Shape getClip3() {
        return clipBounds;
    }

    /**
     * Returns b when both scale magnitudes are within 0.000001 of 1. Otherwise it blurs a new
     * bitmap of the same width and height, using GaussianBlur with the inverse magnitudes, so a
     * scale of 0.5 passes 2.
     */
    static Bitmap resizeBitmap(Bitmap b, float scaleX, float scaleY) {
        float absX = Math.abs(scaleX);
        float absY = Math.abs(scaleY);
        if (Math.abs(1 - absX) <= 0.000001f && Math.abs(1 - absY) <= 0.000001f) {
            return b;
        }
        float inverseX = 1 / absX;
        float inverseY = 1 / absY;
        Bitmap bitmap;
        // Indexed sources are first drawn into a new bitmap of a fixed format; other sources are
        // deep-cloned.
        if (ImageCodec.isIndexedPixelFormat(b.getPixelFormat())) {
            bitmap = new Bitmap(b.getWidth(), b.getHeight(), 2498570);
            GraphicsContext.fromImage(bitmap).drawImageAtPoint(b, new IntPoint(0, 0));
        } else {
            bitmap = (Bitmap) b.deepClone();
        }
        int width = b.getWidth();
        int height = b.getHeight();
        // Pixels are copied into a [x][y] array of alpha, red, green and blue values from 0 to
        // 255, which GaussianBlur changes in place before they are written back.
        int[][][] pix = new int[width][height][4];
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                Color2 pixel = b.getPixel(x, y);
                pix[x][y][0] = pixel.getAlpha() & 0xFF;
                pix[x][y][1] = pixel.getRed() & 0xFF;
                pix[x][y][2] = pixel.getGreen() & 0xFF;
                pix[x][y][3] = pixel.getBlue() & 0xFF;
            }
        }
        GaussianBlur.apply(pix, inverseX, inverseY);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int a = pix[x][y][0];
                int r = pix[x][y][1];
                int g = pix[x][y][2];
                int bb = pix[x][y][3];
                bitmap.setPixel(x, y, Color2.fromArgb(a, r, g, bb));
            }
        }
        return bitmap;
    }

    private static String stripNulls(String text) {
        // Removes every NUL character from text.
        return text.replaceAll("\0", "");
    }

    private static FontFace toFallbackFont(FontFace font) {
        // When FontUtils reports a workaround is needed, returns a new face with the substitute
        // family named here and the same size, style, unit, charset and vertical flag; otherwise
        // returns font.
        if (FontUtils.needsCalibriWorkaround(font)) {
            return new FontFace(
                    "Times New Roman", font.getSize(), font.getStyle(), font.getUnit(), font.getCharSet(), font.isVertical());
        }
        return font;
    }

    /**
     * Returns the visible clip bounds in world coordinates, limited to the image. An empty clip,
     * or clip bounds with no width or height, gives RectangleF2.Empty.
     */
    @Override
    public RectangleF2 getBounds() {
        if (this.getClipPath().isEmpty(this)) {
            return RectangleF2.Empty;
        }
        Rectangle2D clipBounds2D = getBrush().toRectangle2D();
        Rectangle2D boundsCopy = (Rectangle2D) clipBounds.clone();
        if (clipBounds2D.getWidth() <= 0 || clipBounds2D.getHeight() <= 0) {
            return RectangleF2.Empty;
        }
        // The image rectangle is mapped by the inverse world matrix and intersected with the clip
        // bounds, and the result is written into clipBounds2D.
        Rectangle2D.intersect(clipBounds2D, toAffineTransform(getTransformMatrix())
                .createTransformedShape(boundsCopy).getBounds2D(), clipBounds2D);
        return new RectangleF2(clipBounds2D);
    }

    private void concatenateTransform(AffineTransform transform, int matrixOrder) {
        // Combines transform into the live matrix in the given order; callers must refresh
        // currentTransform afterwards, as each caller here does.
        Matrix.concatenate(getTransformHolder().getAffineTransform(), transform, matrixOrder);
    }

    @Override
    public void drawNativePoints(MetafileImage metafile, FloatPoint[] points, GraphicsContext.FilterDelegate playbackCallback) {
        // Uses the metafile's own bounds as the source rectangle, in the unit chosen by
        // getPlaybackMode.
        fillNativePointsStyled(metafile, points, metafile.getBoundsInUnit(new int[1]), getPlaybackMode(metafile), playbackCallback);
    }

    @Override
    public void drawNativePointsF(MetafileImage metafile, IntPoint[] srcPoints, GraphicsContext.FilterDelegate playbackCallback) {
        drawNativePoints(metafile, FloatPoint.fromIntPoints(srcPoints), playbackCallback);
    }

    @Override
    public void drawNativePointF(MetafileImage metafile, IntPoint point, GraphicsContext.FilterDelegate playbackCallback) {
        drawNativePoint(metafile, FloatPoint.fromIntPoint(point), playbackCallback);
    }

    @Override
    public void drawNativePoint(MetafileImage metafile, FloatPoint point, GraphicsContext.FilterDelegate playbackCallback) {
        fillNativeStyled(metafile, point, metafile.getBoundsInUnit(new int[1]), getPlaybackMode(metafile), playbackCallback);
    }

    @Override
    public void drawNativePen(MetafileImage metafile, IntRectangle rect, GraphicsContext.FilterDelegate playbackCallback) {
        drawNativeBrush(metafile, RectangleF2.fromRectangle(rect), playbackCallback);
    }

    @Override
    public void drawNativeBrush(MetafileImage metafile, RectangleF2 rect, GraphicsContext.FilterDelegate playbackCallback) {
        fillNativeBrushPair(metafile, rect, metafile.getBoundsInUnit(new int[1]), getPlaybackMode(metafile), playbackCallback);
    }

    @Override
    public void drawNativeStyled(MetafileImage metafile, IntPoint position, IntRectangle dstRect, int wrapMode, GraphicsContext.FilterDelegate playbackCallback) {
        fillNativeStyled(metafile, FloatPoint.fromIntPoint(position), RectangleF2.fromRectangle(dstRect), wrapMode, playbackCallback);
    }

    /**
     * Builds a parallelogram from position using the frame size per pixel. For example, frame
     * width 2000 for a metafile 100 wide gives unitX 20, so a destination width of 5 in unit 2
     * puts the second point 100 to the right.
     */
    @Override
    public void fillNativeStyled(MetafileImage metafile, FloatPoint position, RectangleF2 dstRect, int wrapMode, GraphicsContext.FilterDelegate playbackCallback) {
        Rectangle2D.Float frame = metafile.getMetafileData().getFrameBounds();
        float unitX = (float) frame.getWidth() / metafile.getWidth();
        float unitY = (float) frame.getHeight() / metafile.getHeight();

        float destWidth = (float) GraphicsUtils.convertUnits(wrapMode, 2, (double) dstRect.getWidth());
        float destHeight = (float) GraphicsUtils.convertUnits(wrapMode, 2, (double) dstRect.getHeight());
        FloatPoint[] points = new FloatPoint[]{position,
                new FloatPoint(position.getX() + destWidth * unitX, position.getY()),
                new FloatPoint(position.getX(), position.getY() + destHeight * unitY)
        };

        fillNativePointsStyled(metafile, points, dstRect, wrapMode, playbackCallback);
    }

    @Override
    public void drawNativePointsStyled(MetafileImage metafile, IntPoint[] destPoints, IntRectangle dstRect, int wrapMode, GraphicsContext.FilterDelegate playbackCallback) {
        fillNativePointsStyled(metafile, FloatPoint.fromIntPoints(destPoints), RectangleF2.fromRectangle(dstRect), wrapMode, playbackCallback);
    }

    /**
     * Maps the source rectangle onto the three points as a parallelogram, clips to it, replays the
     * metafile, then puts back the clip. A degenerate mapping returns before anything changes.
     */
    @Override
    public void fillNativePointsStyled(MetafileImage metafile, FloatPoint[] points, RectangleF2 srcRect, int wrapMode, GraphicsContext.FilterDelegate playbackCallback) {
        RectangleF2 srcAdjusted = GraphicsUtils.convertRectUnits(wrapMode, 2, srcRect);
        Matrix matrix = new Matrix(srcAdjusted, points);
        // A non-invertible matrix or a NaN determinant means the points do not span an area, so
        // nothing is drawn.
        if (!matrix.isInvertible() || Double.isNaN(matrix.getAffineTransform().getDeterminant())) {
            return;
        }

        AffineTransform transform = matrix.getAffineTransform();
        // Unless wrapMode is 2, the metafile's resolution is scaled to this renderer's resolution.
        AffineTransform metafileScale = getMetafileScale(metafile, wrapMode);
        if (metafileScale != null) {
            transform.concatenate(metafileScale);
        }

        // The current clip is saved in world coordinates, and clipWithPath replaces the clip with
        // it again after playback.
        ClipPath saved = getClipPath();
        setGeometry(toArrowPath(points));
        renderMetafile(metafile, playbackCallback, transform);
        clipWithPath(saved);
    }

    @Override
    public void drawNativeBrushPairStyled(MetafileImage metafile, IntRectangle dstRect, IntRectangle srcRect, int wrapMode, GraphicsContext.FilterDelegate playbackCallback) {
        // Both rectangles are converted to float and forwarded in the same order.
        RectangleF2 transitionalSrcRect = RectangleF2.fromRectangle(dstRect);

        RectangleF2 transitionalDstRect = RectangleF2.fromRectangle(srcRect);

        fillNativeBrushPair(metafile, transitionalSrcRect, transitionalDstRect, wrapMode, playbackCallback);
    }

    @Override
    public void fillNativeBrushPair(MetafileImage metafile, RectangleF2 dstRect, RectangleF2 srcRect, int wrapMode, GraphicsContext.FilterDelegate playbackCallback) {
        // Uses the destination's top-left, top-right and bottom-left corners as the parallelogram
        // points.
        FloatPoint[] points = new FloatPoint[]{new FloatPoint(dstRect.getLeft(), dstRect.getTop()),
                new FloatPoint(dstRect.getRight(), dstRect.getTop()),
                new FloatPoint(dstRect.getLeft(), dstRect.getBottom())
        };

        fillNativePointsStyled(metafile, points, srcRect, wrapMode, playbackCallback);
    }

    private boolean isRecordPlaybackOnly(MetafileImage metafileImage) {
        // True when the header is record-only and the metafile data is not a wrapped view; the
        // cast assumes the data is a Metafile.
        return metafileImage.getHeader().isRecordOnly() && !((Metafile) metafileImage.getMetafileData()).isWrappedView();
    }

    private int getPlaybackMode(MetafileImage metafileImage) {
        // The result, 2 or 3, is used as the unit of the metafile bounds and by getMetafileScale,
        // where only 2 skips the resolution scale.
        return isRecordPlaybackOnly(metafileImage) ? 2 : 3;
    }

    /**
     * Replays every record through playbackCallback, with the Graphics2D transform set to the
     * saved transform times the world matrix times transform. The transform, resolution and
     * playback session are restored or ended even when a record throws.
     */
    private void renderMetafile(MetafileImage metafile,
            GraphicsContext.FilterDelegate playbackCallback, AffineTransform transform) {
        AffineTransform savedTransform = getGraphics2D().getTransform();
        float savedScaleX = scaleX;
        float savedScaleY = scaleY;
        try {
            // transform is changed in place, so the caller's object ends up holding the combined
            // transform.
            transform.preConcatenate(transformHolder.getAffineTransform());
            if (savedTransform != null) {
                transform.preConcatenate(savedTransform);
            }

            getGraphics2D().setTransform(transform);
            MetafileBase base = metafile.getMetafileData();
            int type = base.getType();
            // For these two metafile types, the metafile's own DPI is seen as this renderer's
            // resolution during playback.
            if (type == 4 || type == 5) {
                MetafileCore core = (MetafileCore) base;
                scaleX = core.getDpiX();
                scaleY = core.getDpiY();
            }
            try {
                RecordIterator recordIter = metafile.startPlayback(this);
                while (recordIter.hasNext()) {
                    playbackCallback.invoke(metafile, (BinaryRecord) recordIter.next(), this, null);
                }
            } finally {
                metafile.endPlayback(this);
            }
        } finally {
            scaleX = savedScaleX;
            scaleY = savedScaleY;
            getGraphics2D().setTransform(savedTransform);
        }
    }

    /**
     * Returns null for wrapMode 2, meaning no resolution adjustment; otherwise it returns the
     * ratio of this resolution to the metafile's on each axis.
     */
    private AffineTransform getMetafileScale(MetafileImage metafile, int wrapMode) {
        if (wrapMode != 2) {
            return AffineTransform.getScaleInstance(
                    getScaleX() / metafile.getHorizontalResolution(), getScaleY() / metafile.getVerticalResolution());
        }
        return null;
    }

    /**
     * Completes the parallelogram: the fourth corner is points[1] + points[2] - points[0]. For
     * example, (0,0), (10,0) and (0,5) give (10,5), and the corners are listed in order around the
     * outline.
     */
    private GraphicsPath toArrowPath(FloatPoint[] points) {
        FloatPoint middle = new FloatPoint(
                (points[1].getX() + points[2].getX()) / 2, (points[1].getY() + points[2].getY()) / 2);
        return new GraphicsPath(
                new FloatPoint[]{points[0], points[1],
                        new FloatPoint(2 * middle.getX() - points[0].getX(), 2 * middle.getY() - points[0].getY()),
                        points[2]
                }, new byte[]{0, 1, 1, 1});
    }

    /**
     * Reference equality short-cuts, then the state comparison in equalState decides.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DefaultRenderer)) {
            return false;
        }
        return equalState(this, obj);
    }

    /**
     * Compares clip, render quality, interpolation values, Graphics2D, state stack, page settings,
     * dash phase, current point, text settings, matrix and image bounds. Clips that are not equal
     * as objects still match when their path points are equal.
     */
    public static boolean equalState(DefaultRenderer l, Object obj) {
        if (l == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof DefaultRenderer)) {
            return false;
        }
        DefaultRenderer other = (DefaultRenderer) obj;
        Shape clip = l.getGraphics2D().getClip();
        Shape clip1 = other.getGraphics2D().getClip();
        if (clip == null) {
            if (clip1 != null) {
                return false;
            }
        } else if (!clip.equals(clip1)) {
            GraphicsPath path1 = GraphicsPath.fromShape(clip);
            GraphicsPath path2 = GraphicsPath.fromShape(clip1);
            if (!Arrays.equals(path1.getPathPoints(), path2.getPathPoints())) {
                return false;
            }
        }
        if (l.getRenderQuality() != other.getRenderQuality()) {
            return false;
        }
        if (l.interpolationMode == null) {
            if (other.interpolationMode != null) {
                return false;
            }
        } else if (!l.interpolationMode.equals(other.interpolationMode)) {
            return false;
        }
        if (l.lastInterpolation == null) {
            if (other.lastInterpolation != null) {
                return false;
            }
        } else if (!l.lastInterpolation.equals(other.lastInterpolation)) {
            return false;
        }
        if (l.graphics == null) {
            if (other.graphics != null) {
                return false;
            }
        } else if (!l.graphics.equals(other.graphics)) {
            return false;
        }
        if (l.stateStack == null) {
            if (other.stateStack != null) {
                return false;
            }
        } else if (!l.stateStack.equals(other.stateStack)) {
            return false;
        }
        // Float.floatToIntBits compares exact bit patterns, so NaN equals NaN while 0.0 and -0.0
        // differ.
        if (Float.floatToIntBits(l.strokeWidth) != Float.floatToIntBits(other.strokeWidth)) {
            return false;
        }
        if (l.strokeJoin != other.strokeJoin) {
            return false;
        }
        if (l.dashPhase != other.dashPhase) {
            return false;
        }
        if (l.currentPoint == null) {
            if (other.currentPoint != null) {
                return false;
            }
        } else if (!l.currentPoint.equals(other.currentPoint)) {
            return false;
        }
        if (l.textHinting != other.textHinting) {
            return false;
        }
        if (l.textRendering != other.textRendering) {
            return false;
        }
        if (l.transformHolder == null) {
            if (other.transformHolder != null) {
                return false;
            }
        } else if (!l.transformHolder.equals(other.transformHolder)) {
            return false;
        }
        // The image bounds are compared last; both null counts as equal.
        if (l.clipBounds == null) {
            return other.clipBounds == null;
        }
        return l.clipBounds.equals(other.clipBounds);
    }
}
