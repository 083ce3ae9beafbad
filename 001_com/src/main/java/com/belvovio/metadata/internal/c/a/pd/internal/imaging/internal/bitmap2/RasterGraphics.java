/*
 * Implements a drawing canvas over a bitmap by turning world-coordinate drawing, text, image, clip
 * and metafile calls into operations on the bitmap's AWT Graphics2D. Outlines and fills are built
 * as GraphicsPath or AWT shapes and handed to helper renderers, images go to an image renderer,
 * and text passes through digit substitution, font fallback and a LayoutContext that yields glyph
 * runs to draw. The world transform lives in a Matrix2, and the transform methods also refresh a
 * normalized copy that clip queries use to map the stored clip back to world space. Clips are
 * mapped through the world transform and a page/DPI transform before they are stored on the
 * Graphics2D. Saved states form a linked stack that beginState and beginContainer push and
 * restoreState unwinds.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.FloatFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Holder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collation.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.IIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.EmfMetafileHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.MetafileHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.WmfMetafileHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback.FontHelper2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.GaussianBlur;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.RenderHintKeys;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.TextMetricsHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.BrushFactoryHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PathConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.path.PathData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.RenderModes;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.GlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textlayout.LayoutContext;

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
 * The Graphics2D comes from the target image's frame bitmap in the constructor, and dispose
 * releases that same Graphics2D; equals compares drawing state through isSameState rather than
 * identity alone.
 */
class RasterGraphics extends GraphicsCanvas {
    /**
     * The one AWT context through which every drawing call, rendering hint and clip of this canvas
     * goes; clips stored here by setClipShape have already been mapped by the world and image
     * transforms.
     */
    Graphics2D graphics;
    private int originX = 0;
    /**
     * Interpolation mode reported by getInterpolationMode; it remembers which of several modes
     * sharing one AWT hint was chosen, so after setInterpolationMode(6) the getter returns 6
     * rather than the generic 3 for bilinear.
     */
    private Integer interpolationCache = 3;
    /**
     * Raw value last accepted by setInterpolationMode; getInterpolationMode never reads it, but
     * isSameState compares it between two canvases.
     */
    Integer interpolationHint = 3;
    /**
     * Holds compositing mode and quality; it is created near the end of the constructor, so
     * nothing before that line may call the compositing accessors.
     */
    private final RenderModes modes;
    /**
     * Raw value last passed to setSmoothingMode; getSmoothingMode does not read it and instead
     * derives its answer from the current AWT hints.
     */
    private int renderingQuality = 0;
    /**
     * Text contrast as returned by getTextContrast; setTextContrast only accepts 0 through 12.
     */
    private int fontQuality = 4;
    /**
     * Text rendering hint as returned by getTextRenderingHint; values outside 0 to 5 are stored
     * here but leave the AWT text hints as they were.
     */
    private int textAntialias;
    ImageBase bitmap;
    /**
     * Resolutions start as the bitmap's and feed getDpiX and getDpiY; playMetafile swaps in the
     * EMF header's values while records play and puts these back in a finally block.
     */
    private float horizontalDpi;
    private float verticalDpi;
    /**
     * World transform; getTransformMatrix hands out copies, so callers change it only through the
     * transform methods of this class.
     */
    Matrix2 matrixState;
    /**
     * Despite its name this holds the page unit returned by getPageUnit, starting at 1;
     * setPageUnit rejects 0.
     */
    private int fillMode = 1;
    /**
     * Page scale used by computeBaseTransform, computeImageTransform and getDeviceTransform;
     * setPageScale keeps it above zero.
     */
    private float pageScale = 1.0F;
    /**
     * Normalized copy of the world matrix, taken whenever the transform changes or a clip replaces
     * the old one; getClipState maps the device clip back to world space through it.
     */
    private AffineTransform currentTransform = new AffineTransform();
    /**
     * Surface rectangle at the origin with the bitmap's width and height; getShape returns it and
     * getRenderingBounds intersects the clip bounds with it.
     */
    Rectangle clipBounds;
    /**
     * Rendering origin as set by setRenderingOrigin; the getter returns this same instance.
     */
    private IntPoint2 offset = new IntPoint2(0, 0);
    /**
     * Top of the saved-state stack, linked through GraphicsState.getNext; null means no state has
     * been saved.
     */
    private GraphicsState stateHead = null;
    @Deprecated
    private final StrokeRenderer shapePainter = new StrokeRenderer(this);
    /**
     * Receives outline requests: drawPath and several shape-drawing overloads pass their
     * GraphicsPath straight to its drawPath.
     */
    private final PathRenderer fillPainter = new PathRenderer(this);
    /**
     * Every supported drawImage overload forwards its arguments unchanged to this renderer.
     */
    private final ImageRenderer imagePainter = new ImageRenderer(this);
    private static final int MAX_DIMENSION = Integer.MAX_VALUE;

    /**
     * Initializes a new instance.
     *
     * @param image - The image to draw to.
     */
    RasterGraphics(ImageBase image) {
        // Both checks run before getGraphics is called on the frame bitmap, so a rejected image
        // gets no Graphics2D created for it.
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        if (ImageBase.isReadOnly(image.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }

        // The Graphics2D has to be assigned before the setters below, because each of them reads
        // the current rendering hints from it and writes them back.
        graphics = (Graphics2D) image.getImageState().getFrame().getBitmap().getGraphics();
        this.bitmap = image;

        // A fresh Matrix2 is the starting world transform; resetTransform later clears this same
        // instance instead of replacing it.
        this.setMatrixState(new Matrix2());
        this.getGraphics2D().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

        // The defaults come from the setters' own mapping tables: interpolation 3 gives a bilinear
        // hint, text hint 0 gives antialiased text without fractional metrics, smoothing 3 gives
        // antialiasing off with speed rendering, and text contrast is 4.
        this.setInterpolationMode(3);
        this.setTextRenderingHint(0);
        this.setSmoothingMode(3);
        this.setTextContrast(4);

        // The resolution is read once here; later changes to the bitmap's resolution do not reach
        // this canvas.
        this.horizontalDpi = this.bitmap.getHorizontalResolution();
        this.verticalDpi = this.bitmap.getVerticalResolution();
        this.clipBounds = new Rectangle(this.bitmap.getWidth(), this.bitmap.getHeight());

        // RenderModes receives this canvas; it is built only after the hint setup, and none of the
        // calls above touch compositing.
        this.modes = new RenderModes(this);

        // The canvas itself and both resolutions are stored under RenderHintKeys keys, so code
        // that holds only the Graphics2D can read them back from its rendering hints.
        graphics.setRenderingHint(RenderHintKeys.CANVAS_KEY, this);
        graphics.setRenderingHint(RenderHintKeys.HORIZONTAL_DPI_KEY, this.horizontalDpi);
        graphics.setRenderingHint(RenderHintKeys.VERTICAL_DPI_KEY, this.verticalDpi);
    }

    Matrix2 getMatrixState() {
        return this.matrixState;
    }

    private void setMatrixState(Matrix2 matrix) {
        this.matrixState = matrix;
    }

    @Override
    public Graphics2D getGraphics2D() {
        return this.graphics;
    }

    /**
     * True for every pixel offset mode except 2 and 4; with the default mode 0 it returns true.
     */
    boolean requiresNonZeroOffset() {
        return this.getPixelOffsetMode() != 4 && this.getPixelOffsetMode() != 2;
    }

    @Override
    public void dispose() {
        // Disposes the wrapped Graphics2D; the canvas keeps no second handle to it.
        getGraphics2D().dispose();
    }

    @Override
    public void clear(Color2 color) {
        // The compositing mode is saved first so the outer finally block restores it even after
        // the quantizing branch switched it to 1.
        int opacity = this.getCompositingMode();

        try {
            // quantize the color channels to the alpha steps of a caching pixel format
            if (ImageBase.isCaching(bitmap.getDefaultPixelFormat())
                    && (color.getAlpha() & 0xff) < 255) {
                // Each colour channel is snapped to a multiple of 255/alpha; with alpha 128 the
                // step is 1.9921875, so red 100 becomes round(50.2) = 50 steps, which is 99.6 and
                // truncates to 99, while 255 stays 255.
                int clipOpacity = color.getAlpha() & 0xff;
                double r = 255.0 / clipOpacity;
                color = Color2.fromArgb(clipOpacity,
                        (int) (Math.round((color.getRed() & 0xff) / r) * r),
                        (int) (Math.round((color.getGreen() & 0xff) / r) * r),
                        (int) (Math.round((color.getBlue() & 0xff) / r) * r));

                // Compositing mode 1 is used only for this quantized, partly transparent colour,
                // and only until the finally block below.
                this.setCompositingMode(1);
            }

            Graphics2D g = this.getGraphics2D();
            // With the clip removed, the fill covers exactly the old clip's area, or the default
            // region's area when no clip was set; paint and clip are both put back in the inner
            // finally block.
            Shape oldClip = g.getClip();
            g.setClip(null);
            Area area = new Area(oldClip == null ? new ClipRegion().getArea() : oldClip);
            Paint paint = g.getPaint();
            try {
                g.setPaint(color.toAwtColor());
                g.fill(area);
            } finally {
                g.setPaint(paint);
                g.setClip(oldClip);
            }
        } finally {
            this.setCompositingMode(opacity);
        }
    }

    @Override
    public void drawArc(StrokePen pen, Rectangle2 rect, float startAngle, float sweepAngle) {
        this.drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(StrokePen pen, RectangleF2 rect, float startAngle, float sweepAngle) {
        this.drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(StrokePen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.drawArc(pen, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void drawArc(StrokePen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // The arc becomes a one-figure path and goes through drawPath, so it is stroked like any
        // other path with the pen.
        GraphicsPath path = new GraphicsPath();
        path.addArc(x, y, width, height, startAngle, sweepAngle);
        this.drawPath(pen, path);
    }

    @Override
    public void drawBezier(StrokePen pen, FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4) {
        this.drawBezier(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
    }

    @Override
    public void drawBezier(StrokePen pen, IntPoint2 p1, IntPoint2 p2, IntPoint2 p3, IntPoint2 p4) {
        this.drawBezier(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY());
    }

    @Override
    public void drawBezier(StrokePen pen, float p1X, float p1Y, float p2X, float p2Y, float p3X, float p3Y, float p4X, float p4Y) {
        // The four points form a single cubic segment that goes directly to fillPainter's
        // drawPath.
        GraphicsPath path = new GraphicsPath();
        path.addCurve(p1X, p1Y, p2X, p2Y, p3X, p3Y, p4X, p4Y);
        this.fillPainter.drawPath(pen, path);
    }

    @Override
    public void drawBeziers(StrokePen pen, IntPoint2[] points) {
        // addBeziers receives the whole array, so the point count rules of GraphicsPath apply to
        // it.
        GraphicsPath path = new GraphicsPath();
        path.addBeziers(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawBeziers(StrokePen pen, FloatPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addBeziers(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(StrokePen pen, FloatPoint[] points) {
        // The short overloads use tension 0.5 and fill mode 0.
        this.drawClosedCurve(pen, points, 0.5f, 0);
    }

    @Override
    public void drawClosedCurve(StrokePen pen, IntPoint2[] points) {
        this.drawClosedCurve(pen, points, 0.5f, 0);
    }

    @Override
    public void drawClosedCurve(StrokePen pen, IntPoint2[] points, float tension, int fillMode) {
        // The fill mode reaches only the path's constructor; stroking draws the closed outline
        // whatever the mode.
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(StrokePen pen, FloatPoint[] points, float tension, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawCurve(StrokePen pen, IntPoint2[] points) {
        this.drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(StrokePen pen, FloatPoint[] points) {
        this.drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(StrokePen pen, FloatPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        // The whole array is drawn as one curve of length minus one segments, so four points give
        // three segments.
        this.drawCurve(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurve(StrokePen pen, IntPoint2[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }

        this.drawCurve(pen, points, 0, points.length - 1, tension);
    }

    @Override
    public void drawCurve(StrokePen pen, FloatPoint[] points, int offset, int numberOfSegments) {
        // Uses the same default tension of 0.5 as the other short overloads.
        this.drawCurve(pen, points, offset, numberOfSegments, 0.5f);
    }

    @Override
    public void drawCurve(StrokePen pen, IntPoint2[] points, int offset, int numberOfSegments, float tension) {
        // addCurveSegments takes the points from offset onward for the given number of segments;
        // the path is then stroked through drawPath.
        GraphicsPath path = new GraphicsPath();
        path.addCurveSegments(points, offset, numberOfSegments, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawCurve(StrokePen pen, FloatPoint[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath path = new GraphicsPath();
        path.addCurveSegments(points, offset, numberOfSegments, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawEllipse(StrokePen pen, Rectangle2 rect) {
        this.drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(StrokePen pen, RectangleF2 rect) {
        this.drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(StrokePen pen, int x, int y, int width, int height) {
        this.drawEllipse(pen, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawEllipse(StrokePen pen, float x, float y, float width, float height) {
        // The ellipse is stroked as a path through fillPainter, while fillEllipse fills an AWT
        // Ellipse2D instead.
        GraphicsPath path = new GraphicsPath();
        path.addEllipse(x, y, width, height);
        this.fillPainter.drawPath(pen, path);
    }

    @Override
    public void drawIcon(Icon2 icon, Rectangle2 rect) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        // The icon is turned into a bitmap and drawn through the rectangle overload of drawImage;
        // a null rect throws from getCopy.
        this.drawImage(icon.toBitmap(), rect.getCopy());
    }

    @Override
    public void drawIcon(Icon2 icon, int x, int y) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        // Same conversion as above, drawn through the integer position overload.
        this.drawImage((ImageBase) icon.toBitmap(), x, y);
    }

    @Override
    public void drawIconUnstretched(Icon2 icon, Rectangle2 rect) {
        if (icon == null) {
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        }
        // The unstretched variant uses the rectangle's position only, since
        // drawImageUnscaled(image, rect) reads just x and y.
        this.drawImageUnscaled(icon.toBitmap(), rect.getCopy());
    }

    @Override
    public void drawImage(ImageBase image, IntPoint2 point) {
        // This overload and the ones below forward unchanged to imagePainter, which owns the
        // image-to-surface mapping.
        this.imagePainter.drawImage(image, point);
    }

    @Override
    public void drawImage(ImageBase image, FloatPoint point) {
        this.imagePainter.drawImage(image, point);
    }

    @Override
    public void drawImage(ImageBase image, IntPoint2[] destPoints) {
        this.imagePainter.drawImage(image, destPoints);
    }

    @Override
    public void drawImage(ImageBase image, FloatPoint[] destPoints) {
        this.imagePainter.drawImage(image, destPoints);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 rect) {
        this.imagePainter.drawImage(image, rect);
    }

    @Override
    public void drawImage(ImageBase image, RectangleF2 rect) {
        this.imagePainter.drawImage(image, rect);
    }

    @Override
    public void drawImage(ImageBase image, int x, int y) {
        this.imagePainter.drawImage(image, x, y);
    }

    @Override
    public void drawImage(ImageBase image, float x, float y) {
        this.imagePainter.drawImage(image, x, y);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit) {
        this.imagePainter.drawImage(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit) {
        this.imagePainter.drawImage(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, IntPoint2[] destPoints, Rectangle2 srcRect, int srcUnit) {
        this.imagePainter.drawImage(image, destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit) {
        this.imagePainter.drawImage(image, destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, int x, int y, int width, int height) {
        this.imagePainter.drawImage(image, x, y, width, height);
    }

    @Override
    public void drawImage(ImageBase image, float x, float y, float width, float height) {
        this.imagePainter.drawImage(image, x, y, width, height);
    }

    @Override
    public void drawImage(ImageBase image, IntPoint2[] destPoints, Rectangle2 srcRect, int srcUnit,
            BrushFactoryHandle imageAttributes) {
        this.imagePainter.drawImage(image, destPoints, srcRect, srcUnit, imageAttributes);
    }

    @Override
    public void drawImage(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit,
            BrushFactoryHandle imageAttributes) {
        this.imagePainter.drawImage(image, destPoints, srcRect, srcUnit, imageAttributes);
    }

    @Override
    public void drawImage(ImageBase image, int x, int y, Rectangle2 srcRect, int srcUnit) {
        this.imagePainter.drawImage(image, x, y, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, float x, float y, RectangleF2 srcRect, int srcUnit) {
        this.imagePainter.drawImage(image, x, y, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit) {
        this.imagePainter.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit) {
        this.imagePainter.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit,
            BrushFactoryHandle imageAttributes) {
        this.imagePainter.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttributes);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit,
            BrushFactoryHandle imageAttributes) {
        this.imagePainter.drawImage(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, imageAttributes);
    }

    @Override
    public void drawImage(ImageBase image, IntPoint2[] destPoints, Rectangle2 srcRect, int srcUnit,
            BrushFactoryHandle imageAttributes, GraphicsCanvas.DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit,
            BrushFactoryHandle imageAttributes, GraphicsCanvas.DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, IntPoint2[] destPoints, Rectangle2 srcRect, int srcUnit,
            BrushFactoryHandle imageAttributes, GraphicsCanvas.DrawImageAbort callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit,
            BrushFactoryHandle imageAttributes, GraphicsCanvas.DrawImageAbort callback, int callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit,
            BrushFactoryHandle imageAttributes, GraphicsCanvas.DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit,
            BrushFactoryHandle imageAttributes, GraphicsCanvas.DrawImageAbort callback) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit,
            BrushFactoryHandle imageAttributes, GraphicsCanvas.DrawImageAbort callback, PixelBuffer callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit,
            BrushFactoryHandle imageAttributes, GraphicsCanvas.DrawImageAbort callback, PixelBuffer callbackData) {
        throw new NotImplementedException();
    }

    @Override
    public void drawImage(ImageBase image, Matrix2 transform) {
        // Draws the image through an arbitrary matrix; the boolean passed to the renderer is false
        // for this entry point.
        this.imagePainter.drawImage(image, transform, false);
    }

    @Override
    public void drawImageUnscaled(ImageBase image, IntPoint2 point) {
        this.drawImageUnscaled(image, point.getX(), point.getY());
    }

    @Override
    public void drawImageUnscaled(ImageBase image, Rectangle2 rect) {
        // Only the rectangle's top-left corner is used; its width and height play no part.
        this.drawImageUnscaled(image, rect.getX(), rect.getY());
    }

    @Override
    public void drawImageUnscaled(ImageBase image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        // The image's own width and height are passed as the destination size, so the image keeps
        // its natural pixel size.
        this.drawImage(image, x, y, image.getWidth(), image.getHeight());
    }

    @Override
    public void drawImageUnscaled(ImageBase image, int x, int y, int width, int height) {
        this.drawImageUnscaled(image, x, y);
    }

    @Override
    public void drawImageUnscaledAndClipped(ImageBase image, Rectangle2 rect) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        // The source region is limited to what fits in both the rectangle and the image; a 50 by
        // 50 rectangle and an 80 by 30 image give a source of 50 by 30 read from the image's
        // top-left corner.
        int width = Math.min(rect.getWidth(), image.getWidth());
        int height = Math.min(rect.getHeight(), image.getHeight());
        // The Graphics2D clip is saved before intersecting with rect and put back directly
        // afterwards, bypassing setClipShape and the transform mapping.
        Shape clip = this.getGraphics2D().getClip();
        this.setClip(rect, 1);
        this.drawImage(image, rect, 0, 0, width, height, 2);
        this.getGraphics2D().setClip(clip);
    }

    @Override
    public void drawLine(StrokePen pen, FloatPoint p1, FloatPoint p2) {
        this.drawLine(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    @Override
    public void drawLine(StrokePen pen, IntPoint2 p1, IntPoint2 p2) {
        this.drawLine(pen, (float) p1.getX(), (float) p1.getY(), (float) p2.getX(), (float) p2.getY());
    }

    @Override
    public void drawLine(StrokePen pen, int x1, int y1, int x2, int y2) {
        this.drawLine(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public void drawLine(StrokePen pen, float x1, float y1, float x2, float y2) {
        // A line whose two end points coincide draws nothing and returns before any path is built.
        if (x1 == x2 && y1 == y2) {
            return;
        }
        GraphicsPath path = new GraphicsPath();
        path.addLine(x1, y1, x2, y2);
        this.drawPath(pen, path);
    }

    @Override
    public void drawLines(StrokePen pen, FloatPoint[] points) {
        // The points form one open polyline that goes straight to fillPainter.
        GraphicsPath path = new GraphicsPath();
        path.addLines(points);
        this.fillPainter.drawPath(pen, path);
    }

    @Override
    public void drawLines(StrokePen pen, IntPoint2[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addLines(points);
        this.fillPainter.drawPath(pen, path);
    }

    /**
     * Applies the page unit scale to the transform when the vertical resolution is not the unit one.
     *
     * @return The transform before scaling.
     */
    Matrix2 applyUnitScale() {
        // The transform is copied before any change; a copy of the matrix as it was is what the
        // method returns.
        Matrix2 transform = this.getTransformMatrix();
        // Scaling is applied only when converting one unit of kind 2 into the page unit at the
        // vertical resolution differs from 1 by more than 0.001, and only for page units that are
        // not display units.
        if (Math.abs(ColorMath.convertUnits(2, this.getPageUnit(), this.getDpiY()) - 1.0F) > 0.001
                && !ColorMath.isDisplayUnit(this.getPageUnit())) {
            float scaleX = ColorMath.convertUnits(2, this.getPageUnit(), this.getDpiX());
            float scaleY = ColorMath.convertUnits(2, this.getPageUnit(), this.getDpiY());
            // The unit scale is combined in order 1 through multiplyTransform, which also
            // refreshes currentTransform.
            this.multiplyTransform(new Matrix2(scaleX, 0.0F, 0.0F, scaleY, 0.0F, 0.0F), 1);
        }
        return transform;
    }

    @Override
    public void drawPath(StrokePen pen, GraphicsPath path) {
        // All path outlines end up in fillPainter, including those built by the arc, pie, polygon
        // and curve overloads.
        this.fillPainter.drawPath(pen, path);
    }

    @Override
    public void fillPathOn(StrokePen pen, GraphicsPath path) {
        // A null path is rejected before its points are read.
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }

        int numberOfPoints = path.getPointCount();
        PathData pathData = path.getPath();
        for (int i = 0; i < numberOfPoints; i++) {
            pathData.popPoint();
        }

        this.shapePainter.strokeShapeMarked(pen, path, null, true);
    }

    @Override
    public void drawPie(StrokePen pen, Rectangle2 rect, float startAngle, float sweepAngle) {
        this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(StrokePen pen, RectangleF2 rect, float startAngle, float sweepAngle) {
        this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(StrokePen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // The pie outline, two radii plus the arc, is built in one path and stroked.
        GraphicsPath path = new GraphicsPath();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPie(StrokePen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.drawPie(pen, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void drawPolygon(StrokePen pen, IntPoint2[] points) {
        // addPolygon closes the figure, so the last point is joined back to the first.
        GraphicsPath path = new GraphicsPath();
        path.addPolygon(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPolygon(StrokePen pen, FloatPoint[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addPolygon(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawRectangle(StrokePen pen, RectangleF2 rect) {
        // The rectangle's left and top are used as x and y, as in the integer overload.
        this.drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(StrokePen pen, Rectangle2 rect) {
        this.drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(StrokePen pen, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        // The rectangle is stroked through a path; fillRectangle fills an AWT rectangle instead.
        path.addRectangle(x, y, width, height);
        this.fillPainter.drawPath(pen, path);
    }

    @Override
    public void drawRectangle(StrokePen pen, int x, int y, int width, int height) {
        this.drawRectangle(pen, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawRectangles(StrokePen pen, RectangleF2[] rectangleFs) {
        // Each rectangle is drawn separately; a null array throws from the enhanced for loop, and
        // an empty one draws nothing.
        for (RectangleF2 p : rectangleFs) {
            this.drawRectangle(pen, p.getLeft(), p.getTop(), p.getWidth(), p.getHeight());
        }
    }

    @Override
    public void drawRectangles(StrokePen pen, Rectangle2[] rectangles) {
        for (Rectangle2 p : rectangles) {
            this.drawRectangle(pen, p.getLeft(), p.getTop(), p.getWidth(), p.getHeight());
        }
    }

    @Override
    public void drawString(String s, PortableFont font, TransformablePaint brush, RectangleF2 layoutRectangle) {
        // A layout rectangle gives a finite width, so renderGlyphRuns may clip text to it; the
        // point overloads pass infinite width and height, which turns clipping off.
        this.drawStringWithBrush(s, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), null);
    }

    @Override
    public void drawString(String s, PortableFont font, TransformablePaint brush, FloatPoint point) {
        this.drawStringWithBrush(s, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String s, PortableFont font, TransformablePaint brush, FloatPoint point, FontOptions format) {
        this.drawStringWithBrush(s, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    @Override
    public void drawString(String s, PortableFont font, TransformablePaint brush, RectangleF2 layoutRectangle, FontOptions format) {
        this.drawStringWithBrush(s, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), format);
    }

    /**
     * Draws the string.
     *
     * @param s     The string to be drawn.
     * @param font  The font.
     * @param brush The brush.
     * @param x     The x.
     * @param y     The y.
     */
    @Override
    public void drawString(String s, PortableFont font, TransformablePaint brush, float x, float y) {
        this.drawStringWithBrush(s, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String s, PortableFont font, TransformablePaint brush, float x, float y, FontOptions format) {
        this.drawStringWithBrush(s, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    /**
     * Draws the string.
     *
     * @param s      The string to be drawn.
     * @param font   The font.
     * @param brush  The brush.
     * @param x      The x.
     * @param y      The y.
     * @param width  The width.
     * @param height The height.
     * @param format The format
     */
    private void drawStringWithBrush(String s, PortableFont font, TransformablePaint brush, float x, float y, float width, float height, FontOptions format) {
        // The brush is checked before the font, so a call with both null reports the brush.
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }

        // The caller's font is kept apart from the fallback chain below and passed to
        // renderGlyphRuns as the second font.
        final PortableFont originalFont = font;
        if (format != null) {
            // national digit substitution
            s = this.applyNumeralSubstitution(s, format);
        }

        // Ellipsis replacement and Thai glyph mapping run before the font search, so the search
        // sees the characters that will actually be drawn.
        String text = FontHelper2.replaceEllipsis(font, FontHelper2.mapThaiGlyphs(font.getName(), s));

        // Find font which supports string characters
        PortableFont foundFont = FontHelper2.findFontForText(font, text);
        // If the font had to be replaced, find a fallback font for the text.
        final String originalFontName = foundFont.getName();
        PortableFont fallbackFont = toTimesFallbackFont(foundFont);
        if (!originalFontName.equalsIgnoreCase(fallbackFont.getName())) {
            fallbackFont = FontHelper2.findFallbackFont(fallbackFont, text, 1);
        }

        // NUL characters are removed before the duplicated marks are collapsed, so a NUL between
        // two identical marks does not keep them apart.
        String cleaned = this.collapseCyrillicMarks(removeNulChars(text));

        // Spacing adjustment depends on the format and on the current text rendering hint.
        PortableFont adjustedFont = TextMetricsHelper.adjustFontSpacing(fallbackFont, format, this.getTextRenderingHint());

        // Records whether the AWT text antialiasing hint was switched off here, so it can be put
        // back after drawing.
        boolean antiAliasDisabled = this.disableTextAntialiasForArial(adjustedFont, format, this.getTextRenderingHint());

        if (cleaned.contains("\t") && format == null) {
            // default tab stops are based on the average character width
            format = (FontOptions) FontOptions.getDefault().deepClone();
            // setTabOffset is applied to a deep clone, not to the object FontOptions.getDefault
            // returns; the tab offset is 0 and the tab width is the font's average character width
            // on this canvas.
            format.setTabOffset(0.0F, TextMetricsHelper.measureAverageCharWidth(this, adjustedFont));
        }
        // The adjusted font lays out the text, while originalFont goes along as the caller's font.
        this.renderGlyphRuns(cleaned, adjustedFont, originalFont, brush, x, y, width, height, format);

        // restore text antialiasing changed for Arial
        if (antiAliasDisabled) {
            // setTextRenderingHint rewrites the AWT text hints from the stored value, which undoes
            // the antialiasing switch made for Arial.
            this.setTextRenderingHint(this.getTextRenderingHint());
        }
    }

    private void renderGlyphRuns(String s, PortableFont font, PortableFont originalFont, TransformablePaint brush, float x, float y, float width, float height, FontOptions format) {
        // A zero width counts as unbounded, which also means no wrapping width and no clip
        // rectangle.
        if (width == 0.0F) {
            width = Float.POSITIVE_INFINITY;
        }

        // The unshifted rectangle is kept here; the clip below uses it even after alignment moves
        // x, y, width or height.
        float paddingWidth = width;
        float paddingHeight = height;
        float paddingX = x;
        float paddingY = y;
        // Alignment 0 needs no measuring; any other alignment shifts the start by part of the free
        // space.
        if (format != null && format.getAlignment() != 0) {
            // Reversed text is measured against the height with an unbounded width, otherwise
            // against the width with an unbounded height.
            float xAlign = format.isReversed() ? Integer.MAX_VALUE : width;
            float yAlign = format.isReversed() ? height : Integer.MAX_VALUE;
            SizeF2 textSize = this.measureTextInternal(s, font, format, xAlign, yAlign, null);
            float rectWidth = width;
            float rectHeight = height;
            // With an unbounded width the box counts as size zero, so the free space turns
            // negative and the text moves back from the anchor point.
            if (FloatFormatter.isInfinity(width)) {
                rectHeight = rectWidth = 0f;
            }
            // For horizontal text with height 100 and measured height 40 the free space is 60:
            // alignment 1 moves y down by 30 and leaves height 70, alignment 2 moves it by 60.
            float spaceH = format.isReversed() ? rectWidth - textSize.getWidth() : rectHeight - textSize.getHeight();
            float offsetH = format.getAlignment() == 1 ? spaceH / 2f : spaceH;
            if (format.isReversed()) {
                // Reversed text with wrapping and alignment 2 keeps its x; every other reversed
                // case moves x by the offset.
                if (!format.isWrapping() || format.getAlignment() != 2) {
                    x += offsetH;
                }
                if (!FloatFormatter.isInfinity(width)) {
                    width -= offsetH;
                }
            } else {
                y += offsetH;
                if (!FloatFormatter.isInfinity(height)) {
                    height -= offsetH;
                }
            }
        }

        // Paint and transform are saved so the outer finally block can put the Graphics2D back
        // exactly as it was.
        Paint oldPaint = this.getGraphics2D().getPaint();
        AffineTransform oldTransform = this.getGraphics2D().getTransform();

        try {
            this.getGraphics2D().setPaint(brush);
            // Drawing happens in the device transform, which combines the world matrix with page
            // unit and page scale.
            this.getGraphics2D().setTransform(this.getDeviceTransform());

            // a finite layout width without the no-clip flag clips the text to the layout rectangle
            boolean isNoClip = FloatFormatter.isInfinity(width) || (format != null && format.isNoClip());
            Shape clip = null;
            // The clip is taken and narrowed only when clipping applies and the rectangle has no
            // zero side; the inner finally block tests the same condition to decide whether to
            // restore.
            if (!isNoClip && width != 0.0F && height != 0.0F) {
                clip = this.getGraphics2D().getClip();
                this.getGraphics2D().clip(new Rectangle2D.Float(paddingX, paddingY, paddingWidth, paddingHeight));
            }

            try {
                // Both fonts are converted for this canvas; a null original font stays null.
                PortableFont font2 = TextMetricsHelper.convertFontSize(this, font);
                PortableFont originalFont2 = originalFont == null ? originalFont : TextMetricsHelper.convertFontSize(this, originalFont);
                LayoutContext layoutContext = new LayoutContext(this, s, font2, originalFont2, this.getGraphics2D().getFontRenderContext(), format, width, height, false);
                // The layout's origin transform is appended to the device transform before any run
                // is drawn.
                this.getGraphics2D().transform(layoutContext.getOriginTransform());
                for (GlyphRun run = layoutContext.nextRun(); run != null; run = layoutContext.nextRun()) {
                    // The transform is saved per run and restored after it, so shearing or run
                    // drawing never carries over into the next run.
                    AffineTransform curTransform = this.getGraphics2D().getTransform();

                    Matrix2 translateMatrix = new Matrix2();
                    translateMatrix.assign(Matrix2.fromAffine(curTransform));

                    // simulate italic by shearing when the font has no italic angle
                    float italicCoeff = 0.0f;
                    // A synthetic slant is used only when the font is italic yet the AWT font
                    // reports an italic angle of zero.
                    if (font2.isItalic() && PortableFont.toFont(font2).getItalicAngle() == 0.0F) {
                        translateMatrix.toAffineTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));

                        this.getGraphics2D().setTransform(translateMatrix.toAffineTransform());
                        GraphicsPath path = new GraphicsPath();

                        // The whole string is measured at the anchor and the resulting rectangle
                        // is sheared by the same factor, -0.17, to find how far the slant moves
                        // the glyphs.
                        SizeF2 sz = this.measureString(s, font2, new FloatPoint(x, y), format).copy();
                        path.addRectangle(x, y, sz.getWidth(), sz.getHeight());
                        path.transform(Matrix2.fromAffine(AffineTransform.getShearInstance(-0.17, 0.0)));

                        FontMetrics metrics = this.getGraphics2D().getFontMetrics(PortableFont.toFont(font2));
                        // italicCoeff is x minus the point that lies, at the fraction ascent
                        // divided by height, between the sheared rectangle's first and last
                        // points; adding it to x shifts the run to offset the slant.
                        if (path.getPointCount() > 0) {
                            italicCoeff = x - (path.getPoints()[0].getX() + (path.getLastPoint().getX() - path.getPoints()[0].getX()) * metrics.getAscent()
                                    / metrics.getHeight());
                        }
                    }
                    // A texture brush saves its state before the run and restores it in a finally
                    // block, so drawing one run does not change the brush for the next.
                    if (brush instanceof TextureBrush) {
                        ((TextureBrush) brush).saveState(this);
                        try {
                            run.draw(this, x + italicCoeff, y);
                        } finally {
                            ((TextureBrush) brush).restoreState(this);
                        }
                    } else {
                        run.draw(this, x + italicCoeff, y);
                    }

                    this.getGraphics2D().setTransform(curTransform);
                }
            } finally {
                // The device transform is reset first because the saved clip was read under that
                // transform at the start; restoring it under a run's transform would move it.
                if (!isNoClip && width != 0.0F && height != 0.0F) {
                    this.getGraphics2D().setTransform(this.getDeviceTransform());
                    this.getGraphics2D().setClip(clip);
                }
            }
        } finally {
            // Runs after the clip restore, so the Graphics2D gets back its original transform and
            // paint even when layout or drawing throws.
            this.getGraphics2D().setTransform(oldTransform);
            this.getGraphics2D().setPaint(oldPaint);
        }
    }

    private void collectNumberMatches(String s, Holder<List<String>> numberMatches, Holder<List<Integer>> startIndices) {
        // Matches an optional leading minus or plus (a plus may be followed by a colon), a run of
        // digits, and an optional part of a comma or dot plus digits; in "x -12.5 y 7" it finds
        // "-12.5" at 2 and "7" at 10.
        Pattern pattern = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)",
                Pattern.UNIX_LINES | Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL
                        | Pattern.UNICODE_CASE | Pattern.CANON_EQ);
        final Matcher matcher = pattern.matcher(s);
        matcher.reset();
        // Texts and start indices go into two parallel lists, so the entry at index i of one
        // belongs to the entry at index i of the other.
        while (matcher.find()) {
            numberMatches.value.add(matcher.group(1));
            startIndices.value.add(Integer.valueOf(matcher.start(1)));
        }
    }

    private String applyNumeralSubstitution(String s, FontOptions format) {
        int cultureId = format.getCultureId();
        // Substitution needs a positive culture id and a substitution mode of 2 or 3; anything
        // else returns the string unchanged.
        if (cultureId <= 0 || (format.getDigitSubstitution() != 3 && format.getDigitSubstitution() != 2)) {
            return s;
        }
        CultureInfo cultureInfo = new CultureInfo(cultureId);
        // Cultures whose name ends in "IN" are replaced by en-IN for mode 2 and by mr-IN for mode
        // 3.
        if (cultureInfo.getName().endsWith("IN")) {
            cultureInfo = format.getDigitSubstitution() == 2 ? new CultureInfo("en-IN") : new CultureInfo("mr-IN");
        }

        Holder<List<String>> numberMatches = new Holder<>(new ArrayList<>());
        Holder<List<Integer>> startIndices = new Holder<>(new ArrayList<>());
        this.collectNumberMatches(s, numberMatches, startIndices);
        List<int[]> rtlRanges = new ArrayList<>();
        // For Arabic-named cultures neighbouring numbers separated only by whitespace form one
        // range of match indices; each range is written in reverse order, so "1 2 x 3" gives the
        // ranges [0,1] and [2,2] and ends as "2 1 x 3" in the culture's digits.
        if (cultureInfo.getName().startsWith("ar")) {
            int lastWordIndex = 0;
            int firstWordIndex = lastWordIndex;
            for (int i = 0; i < startIndices.value.size() - 1; i++) {
                int toSplit = startIndices.value.get(i) + numberMatches.value.get(i).length();
                int toSplit2 = startIndices.value.get(i + 1);
                String strs = s.substring(toSplit, toSplit2);
                String[] words = strs.split("[\\s]+");
                // Whitespace alone splits into a single empty word, so only text that holds
                // something besides whitespace closes the current range.
                if (words.length == 1 && words[0].length() > 0 || words.length > 1) {
                    rtlRanges.add(new int[] {lastWordIndex, firstWordIndex});
                    lastWordIndex = i + 1;
                }
                firstWordIndex = i + 1;
            }
            // The last group always runs to the final match. With no matches no group is added.
            if (!numberMatches.value.isEmpty()) {
                rtlRanges.add(new int[] {lastWordIndex, firstWordIndex});
            }
            cultureInfo.getNumberFormat().setDigitsNull(cultureId);
            for (int[] rtlRange : rtlRanges) {
                StringBuilder str = new StringBuilder();
                // j walks the range backwards, so the last number of a range is written first.
                for (int j = 0; j <= rtlRange[1] - rtlRange[0]; j++) {
                    String value = numberMatches.value.get(rtlRange[1] - j).replaceFirst("[\\.,]", cultureInfo.getNumberFormat().getDecimalSeparator());
                    for (int k = 0; k < 10; k++) {
                        value = value.replaceAll(String.valueOf(k), cultureInfo.getNumberFormat().getDigits()[k]);
                    }
                    // In a range of two or more numbers a leading sign moves to the end, so "-5"
                    // becomes "5-".
                    if (rtlRange[1] > rtlRange[0] && (value.startsWith("+") || value.startsWith("-"))) {
                        value = value.substring(1) + value.charAt(0);
                    }
                    str.append(value);
                    if (j < rtlRange[1] - rtlRange[0]) {
                        // The text that lay between two neighbouring matches is copied from the
                        // original string in between the reversed numbers.
                        int startIndex = startIndices.value.get(rtlRange[1] - j - 1) + numberMatches.value.get(rtlRange[1] - j - 1).length();
                        str.append(s, startIndex, startIndices.value.get(rtlRange[1] - j));
                    }
                }
                // The whole range, from the first match's start to the last match's end, is
                // replaced by the rebuilt text.
                s = s.substring(0, startIndices.value.get(rtlRange[0])) + str + s.substring(startIndices.value.get(rtlRange[1]) + numberMatches.value.get(rtlRange[1]).length());
            }
        } else {
            // Other cultures replace every number where it stands: the first comma or dot becomes
            // the culture's decimal separator and each digit 0 to 9 the culture's digit.
            int matchesCount = numberMatches.value.size();
            for (int l = 0; l < matchesCount; l++) {
                String value = numberMatches.value.get(l).replaceFirst("[\\.,]", cultureInfo.getNumberFormat().getDecimalSeparator());
                for (int m = 0; m < 10; m++) {
                    value = value.replaceAll(String.valueOf(m), cultureInfo.getNumberFormat().getDigits()[m]);
                }
                s = s.substring(0, startIndices.value.get(l)) + value + s.substring(startIndices.value.get(l) + numberMatches.value.get(l).length());
            }
        }
        return s;
    }

    private String collapseCyrillicMarks(String str) {
        // Runs of one mark collapse to a single mark; three in a row become two after the first
        // pass and one after the second, and the loop stops when a pass leaves the length
        // unchanged.
        for (String symbol : new String[] {"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"}) {
            String prevStr;
            do {
                prevStr = str;
                str = prevStr.replaceAll(symbol, symbol.substring(1));
            } while (str.length() != prevStr.length());
        }
        return str;
    }

    private boolean disableTextAntialiasForArial(PortableFont font, FontOptions format, int textRenderingHint) {
        // Antialiasing is turned off only for Arial with a non-zero style, text rendering hint 2,
        // and either no format or one that does not allow antialiasing.
        if (font.getName().equalsIgnoreCase("Arial")
                && (format == null || !format.allowsAntialias())
                && textRenderingHint == 2
                && font.getStyleFlags() != 0) {
            // The current hints are read, changed only for text antialiasing and written back,
            // leaving the other hints alone.
            RenderingHints newHints = this.getGraphics2D().getRenderingHints();
            newHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            this.getGraphics2D().setRenderingHints(newHints);
            return true;
        }
        return false;
    }

    /**
     * Pushes the state.
     *
     * @param state The state.
     */
    private void pushState(GraphicsState state) {
        // The new state links to the old top, so the stack is a singly linked list through
        // GraphicsState.
        state.setNext(this.stateHead);
        this.stateHead = state;
    }

    /**
     * Pops the state.
     *
     * @return Popped state
     */
    private GraphicsState popState() {
        // The stack must not be empty; callers reach this only after containsState has found the
        // target.
        GraphicsState oldState = this.stateHead;
        this.stateHead = this.stateHead.getNext();
        return oldState;
    }

    /**
     * Determines whether the state stack contains the specified state.
     *
     * @param stateData The state data.
     * @return <c>true</c> if the stack contains the state; otherwise, <c>false</c>.
     */
    private boolean containsState(GraphicsState stateData) {
        // Comparison is by reference, so an equal but different state object does not count.
        GraphicsState currentState = this.stateHead;
        while (currentState != null) {
            if (currentState == stateData) {
                return true;
            }
            currentState = currentState.getNext();
        }
        return false;
    }

    /**
     * Restores the state of graphics container. Decreases the state stack position.
     *
     * @param container The graphics container.
     */
    @Override
    public void restoreContainer(GraphicsContainer container) {
        if (container == null) {
            throw new ArgumentNullException("Value of 'container' cannot be null");
        }

        // A container is only a wrapper of the state it was made from, so restoring it unwinds the
        // stack to that state.
        this.restoreState(container.getState());
    }

    /**
     * Preserves the state of graphics. Increases state position.
     *
     * @return Graphics container.
     */
    @Override
    public GraphicsContainer beginContainer() {
        // An identity matrix is saved with recreateClip true; beginState saves the same matrix
        // with false.
        return new GraphicsContainer(this.createState(Matrix2.IDENTITY, true));
    }

    @Override
    public GraphicsContainer beginContainer(Rectangle2 dstrect, Rectangle2 srcrect, int unit) {
        // The matrix maps the source rectangle onto the destination's top-left, top-right and
        // bottom-left corners.
        Matrix2 matrix = new Matrix2(srcrect.getCopy(), new IntPoint2[] {new IntPoint2(dstrect.getX(), dstrect.getY()),
                new IntPoint2(dstrect.getX() + dstrect.getWidth(), dstrect.getY()),
                new IntPoint2(dstrect.getX(), dstrect.getY() + dstrect.getHeight())});
        // One page unit is converted into unit kind 2 and then into the given unit, and the matrix
        // is scaled evenly by the result.
        float scale = (float) ColorMath.convertUnits(2, unit, ColorMath.convertUnits(this.getPageUnit(), 2, 1.0));
        matrix.scale(scale, scale);

        return new GraphicsContainer(this.createState(matrix, true));
    }

    @Override
    public GraphicsContainer beginContainer(RectangleF2 dstrect, RectangleF2 srcrect, int unit) {
        Matrix2 matrix = new Matrix2(srcrect.getCopy(), new FloatPoint[] {new FloatPoint(dstrect.getX(), dstrect.getY()),
                new FloatPoint(dstrect.getX() + dstrect.getWidth(), dstrect.getY()),
                new FloatPoint(dstrect.getX(), dstrect.getY() + dstrect.getHeight())});
        float scale = (float) ColorMath.convertUnits(2, unit, ColorMath.convertUnits(this.getPageUnit(), 2, 1.0));
        matrix.scale(scale, scale);

        return new GraphicsContainer(this.createState(matrix, true));
    }

    private GraphicsState createState(Matrix2 matrix, boolean recreateClip) {
        // The state is built from the canvas's current settings plus the matrix, then pushed on
        // top of the stack.
        GraphicsState newState = new GraphicsState(this, matrix, recreateClip);
        this.pushState(newState);
        return newState;
    }

    /**
     * Preserves the state of graphics. Increases state position.
     *
     * @return Graphics state.
     */
    @Override
    public GraphicsState beginState() {
        return this.createState(Matrix2.IDENTITY, false);
    }

    /**
     * Restores state to the specified state. Decreases state position.
     *
     * @param state The state.
     */
    @Override
    public void restoreState(GraphicsState state) {
        // pop until the specified state is reached
        if (this.containsState(state)) {
            // States are popped until the target itself has been popped; with states A, B, C
            // saved, restoring B discards C and B and leaves A on top. A state not on the stack
            // changes nothing.
            for (GraphicsState currentState = this.popState(); currentState != state; currentState = this.popState()) {
            }
            // The state's settings are applied only after the stack is unwound.
            state.restore(this);
        }
    }

    @Override
    public void addMetafileComment(byte[] data) {
        throw new NotImplementedException();
    }

    @Override
    public void excludeClip(Rectangle2 rect) {
        // Combine mode 4 subtracts the rectangle from the current clip.
        this.setClip(rect, 4);
    }

    @Override
    public void excludeClip(ClipRegion region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        this.setClip(region, 4);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, FloatPoint[] points) {
        // Closed curves default to fill mode 0 and tension 0.5.
        this.fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, IntPoint2[] points) {
        this.fillClosedCurve(brush, points, 0);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, FloatPoint[] points, int fillMode) {
        this.fillClosedCurve(brush, points, fillMode, 0.5F);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, IntPoint2[] points, int fillMode) {
        this.fillClosedCurve(brush, points, fillMode, 0.5F);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, FloatPoint[] points, int fillMode, float tension) {
        // The fill mode is set on the path, so it decides which parts of a self-crossing curve are
        // filled.
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        this.fillPath(brush, path);
    }

    @Override
    public void fillClosedCurve(TransformablePaint brush, IntPoint2[] points, int fillMode, float tension) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        this.fillPath(brush, path);
    }

    @Override
    public void fillEllipse(TransformablePaint brush, Rectangle2 rect) {
        this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(TransformablePaint brush, RectangleF2 rect) {
        this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(TransformablePaint brush, float x, float y, float width, float height) {
        // The ellipse is filled as an AWT Ellipse2D without building a GraphicsPath.
        this.shapePainter.fillShape(brush, new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void fillEllipse(TransformablePaint brush, int x, int y, int width, int height) {
        this.fillEllipse(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillPath(TransformablePaint brush, GraphicsPath path) {
        this.shapePainter.fillPath(brush, path);
    }

    @Override
    public void fillPie(TransformablePaint brush, Rectangle2 rect, float startAngle, float sweepAngle) {
        this.fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(TransformablePaint brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        this.fillPie(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void fillPie(TransformablePaint brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        // The pie path is filled with the same renderer as any other path.
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        this.fillPath(brush, path);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, FloatPoint[] points) {
        // Polygons default to fill mode 0.
        this.fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, IntPoint2[] points) {
        this.fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, IntPoint2[] points, int fillMode) {
        // addLines plus closeFigure give one closed figure whatever the first and last points are.
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addLines(points);
        path.closeFigure();
        this.fillPath(brush, path);
    }

    @Override
    public void fillPolygon(TransformablePaint brush, FloatPoint[] points, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addLines(points);
        path.closeFigure();
        this.fillPath(brush, path);
    }

    @Override
    public void fillRectangle(TransformablePaint brush, RectangleF2 rect) {
        this.fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(TransformablePaint brush, Rectangle2 rect) {
        this.fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(TransformablePaint brush, int x, int y, int width, int height) {
        this.fillRectangle(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillRectangle(TransformablePaint brush, float x, float y, float width, float height) {
        // Only texture brushes with wrap mode 4 get their transform saved and put back after the
        // fill.
        if (brush instanceof TextureBrush && ((TextureBrush) brush).getWrapMode() == 4) {
            // the texture transform is restored after filling
            Matrix2 transform = ((TextureBrush) brush).getTransform();
            try {
                this.shapePainter.fillShape(brush, new Rectangle2D.Float(x, y, width, height));
            } finally {
                ((TextureBrush) brush).setTransform(transform);
            }
        } else {
            this.shapePainter.fillShape(brush, new Rectangle2D.Float(x, y, width, height));
        }
    }

    @Override
    public void fillRectangles(TransformablePaint brush, Rectangle2[] rects) {
        // Unlike drawRectangles, a null or empty array is rejected here.
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (Rectangle2 rect : rects) {
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(rect);
            this.fillPath(brush, path);
        }
    }

    @Override
    public void fillRectangles(TransformablePaint brush, RectangleF2[] rects) {
        if (rects == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (rects.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (RectangleF2 rect : rects) {
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(rect);
            // The float overload hands the path's PathData to fillShape, while the integer
            // overload goes through fillPath.
            this.shapePainter.fillShape(brush, path.getPath());
        }
    }

    @Override
    public void fillRegion(TransformablePaint brush, ClipRegion region) {
        // The region is passed straight to fillShape.
        this.shapePainter.fillShape(brush, region);
    }

    @Override
    public void flush() {
        this.flush(0);
    }

    @Override
    public void flush(int intention) {
        // The intention is not read; only the bitmap's own flush runs, and only when a bitmap is
        // present.
        if (this.bitmap != null) {
            this.bitmap.getImageState().getFrame().getBitmap().flush();
        }
    }

    @Override
    public Color2 getNearestColor(Color2 color) {
        throw new NotImplementedException();
    }

    private void intersectClip(Area area) {
        // Combine mode 1 intersects with the current clip.
        this.applyClip(area, 1);
    }

    @Override
    public void intersectClip(ClipRegion region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        // intersecting with an unbounded region leaves the clip unchanged
        if (!region.isUnbounded(this)) {
            this.intersectClip(region.getArea());
        }
    }

    @Override
    public void intersectClip(RectangleF2 r) {
        // Rectangles become AWT areas in world units; applyClip maps them to the device.
        this.intersectClip(new Area(r.toRectangle2D()));
    }

    @Override
    public void intersectClip(Rectangle2 r) {
        this.intersectClip(new Area(r.toRectangle2D()));
    }

    @Override
    public boolean isVisible(IntPoint2 pt) {
        return this.isVisible(pt.getX(), pt.getY());
    }

    @Override
    public boolean isVisible(RectangleF2 rect) {
        // A rectangle counts as visible only when the clip contains all of it, so one half outside
        // the clip gives false; no clip means everything is visible.
        Shape clip = this.getGraphics2D().getClip();
        return clip == null || clip.contains(RectangleF2.toRectangleF(rect));
    }

    @Override
    public boolean isVisible(FloatPoint pt) {
        return this.isVisible(pt.getX(), pt.getY());
    }

    @Override
    public boolean isVisible(Rectangle2 rect) {
        return this.isVisible(RectangleF2.fromRectangle(rect));
    }

    @Override
    public boolean isVisible(float x, float y) {
        // The point is tested against the Graphics2D clip as returned, without passing it through
        // the world transform.
        Shape clip = this.getGraphics2D().getClip();
        return clip == null || clip.contains(x, y);
    }

    @Override
    public boolean isVisible(int x, int y) {
        return this.isVisible((float) x, (float) y);
    }

    @Override
    public boolean isVisible(float x, float y, float width, float height) {
        return this.isVisible(new RectangleF2(x, y, width, height));
    }

    @Override
    public boolean isVisible(int x, int y, int width, int height) {
        return this.isVisible((float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Measures the character ranges of the string.
     *
     * @param text         The text.
     * @param font         The font.
     * @param layoutArea   The layout area.
     * @param stringFormat The string format.
     * @return Clip regions
     */
    @Override
    public ClipRegion[] measureCharacterRanges(String text, PortableFont font, RectangleF2 layoutArea, FontOptions stringFormat) {
        // Empty text returns an empty array before the font is checked, so a null font with empty
        // text does not throw.
        if (text == null || text.length() == 0) {
            return new ClipRegion[0];
        }
        if (font == null) {
            throw new ArgumentNullException("Value of 'font' cannot be null");
        }
        if (stringFormat == null) {
            throw new ArgumentException("Value of 'stringFormat' is invalid");
        }

        ClipRegion emptyClipRegion = new ClipRegion();
        // With no usable width and a negative height, each range gets the same empty region at
        // once.
        if (layoutArea.getWidth() <= 0.0) {
            if (layoutArea.getHeight() < 0.0) {
                ClipRegion[] result = new ClipRegion[stringFormat.getRanges().length];
                for (int i = 0; i < stringFormat.getRanges().length; i++) {
                    result[i] = emptyClipRegion;
                }
                return result;
            }

            // A missing width or height is replaced by the default region's bounds and written
            // into the caller's rectangle.
            layoutArea.setWidth(emptyClipRegion.getBounds().width);
        }
        if (layoutArea.getHeight() <= 0.0) {
            layoutArea.setHeight(emptyClipRegion.getBounds().height);
        }

        CharacterRange[] ranges = stringFormat.getRanges();
        if (ranges == null || ranges.length == 0) {
            return new ClipRegion[0];
        }

        // Every range must lie inside the text; for a 5-character text a range starting at 3 with
        // length 3 ends at 6 and is rejected.
        for (CharacterRange range : stringFormat.getRanges()) {
            if (range.getFirst() + range.getLength() > text.length() || range.getFirst() < 0) {
                throw new ArgumentException("Value of 'stringFormat' is invalid");
            }
        }

        // One path per range collects a rectangle for each glyph run the range touches.
        GraphicsPath[] graphicsPaths = new GraphicsPath[ranges.length];
        for (int i = 0; i < graphicsPaths.length; i++) {
            graphicsPaths[i] = new GraphicsPath();
        }
        LayoutContext layoutContext = new LayoutContext(this, text, font, this.getGraphics2D().getFontRenderContext(), stringFormat, layoutArea.getWidth(), layoutArea.getHeight(), true);

        for (GlyphRun run = layoutContext.nextRun(); run != null; run = layoutContext.nextRun()) {
            for (int i = 0; i < ranges.length; i++) {
                int start = ranges[i].getFirst();
                int len = ranges[i].getLength();
                // With a hotkey prefix, a range containing "&" is shortened by one character,
                // since the prefix is not drawn.
                if (text.substring(start, start + len).contains("&") && stringFormat.getHotkeyPrefix() != 0) {
                    len--;
                }
                int end = start + len;
                int runStart = run.getStart();
                // Runs that end before the range starts or start after it ends are skipped.
                if (start >= run.getEnd() || end <= runStart) {
                    continue;
                }
                float currentStart;
                // currentStart is the width from the run's start to the range's start; a range
                // that begins before the run is clamped to the run's start.
                if (start > runStart) {
                    currentStart = run.measureRange(runStart, start);
                } else {
                    currentStart = 0.0F;
                    start = runStart;
                }
                // If the range ends inside the run, its width is measured; otherwise it covers the
                // rest of the run, so in "Hello world" the range 6 to 11 gets the run width minus
                // the width of "Hello ".
                float currentEnd = end < run.getEnd() ? run.measureRange(start, end) : run.getWidth() - currentStart;
                float height = run.getAscent() + run.getDescent();

                float curX = run.getX();
                float curY = run.getY();

                float newX;
                // Reversed text advances along y and its box starts one descent left of the run;
                // horizontal text with alignment 0 moves up by the ascent to the top of the line.
                if (stringFormat.isReversed()) {
                    curY += currentStart;
                    newX = curX - run.getDescent();
                } else {
                    newX = curX + currentStart;
                    if (stringFormat.getAlignment() == 0) {
                        curY -= run.getAscent();
                    }
                }
                // A run reaching past the layout's maximum width is cut back; with maximum 100,
                // offset 90 and line height 20 the correction is 10, so the height becomes 10.
                if (run.getOffsetX() + height > layoutContext.getMaxWidth()) {
                    float correction = layoutContext.getMaxWidth() - run.getOffsetX();
                    if (stringFormat.isReversed() && stringFormat.isWrapping()) {
                        newX += correction;
                        height -= correction;
                    } else {
                        height = correction;
                    }
                }
                if (stringFormat.isReversed()) {
                    // Origins are truncated to whole units and sizes rounded up; reversed text
                    // swaps width and height.
                    graphicsPaths[i].addRectangle((int) (newX + layoutArea.getX()), (int) (curY + layoutArea.getY()), (float) Math.ceil(height), (float) Math.ceil(currentEnd));
                } else {
                    graphicsPaths[i].addRectangle((int) (newX + layoutArea.getX()), (int) (curY + layoutArea.getY()), (float) Math.ceil(currentEnd), (float) Math.ceil(height));
                }
            }
        }

        // The layout's own transform, when present, is applied to every collected path.
        AffineTransform transform = layoutContext.getTransform();
        if (transform != null) {
            for (GraphicsPath graphicsPath : graphicsPaths) {
                graphicsPath.getPath().transform(transform);
            }
        }

        ClipRegion[] result = new ClipRegion[ranges.length];
        for (int i = 0; i < result.length; i++) {
            // Each result becomes a region built from its path unless the layout area ended with a
            // negative side, in which case the current clip region is returned.
            if (!(layoutArea.getWidth() < 0.0F) && !(layoutArea.getHeight() < 0.0F)) {
                result[i] = new ClipRegion(graphicsPaths[i]);
            } else {
                result[i] = this.getClipState();
            }
        }
        return result;
    }

    /**
     * Measures the given string.
     *
     * @param text The string to evaluate.
     * @param font The font to evaluate.
     * @return The <see cref="SizeF2"/> of the measured string.
     */
    @Override
    public SizeF2 measureString(String text, PortableFont font) {
        // An infinite layout size means no wrapping and no clamping of the measured size.
        return this.measureTextInternal(text, font, (FontOptions) null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[]) null);
    }

    @Override
    public SizeF2 measureString(String text, PortableFont font, SizeF2 layoutArea) {
        return this.measureString(text, font, layoutArea.copy(), null);
    }

    @Override
    public SizeF2 measureString(String text, PortableFont font, int width) {
        return this.measureString(text, font, width, null);
    }

    /**
     * Measures the given string.
     *
     * @param text       The string to evaluate.
     * @param font       The font to evaluate.
     * @param layoutArea The <see cref="SizeF2"/> of the layout.
     * @param format     The target <see cref="FontOptions"/> of the string.
     * @return The <see cref="SizeF2"/> of the measured string.
     */
    @Override
    public SizeF2 measureString(String text, PortableFont font, SizeF2 layoutArea, FontOptions format) {
        return this.measureTextInternal(text, font, format, layoutArea.getWidth(), layoutArea.getHeight(), null);
    }

    /**
     * Measures the given string.
     *
     * @param text   The string to evaluate.
     * @param font   The font to evaluate.
     * @param width  The width of the layout.
     * @param format The target <see cref="FontOptions"/> of the string.
     * @return The <see cref="SizeF2"/> of the measured string.
     */
    @Override
    public SizeF2 measureString(String text, PortableFont font, int width, FontOptions format) {
        // The height is unbounded through Integer.MAX_VALUE, so only the width limits the layout.
        return this.measureTextInternal(text, font, format, width, Integer.MAX_VALUE, null);
    }

    /**
     * Measures the given string.
     *
     * @param text   The string to evaluate.
     * @param font   The font to evaluate.
     * @param point  The point position of the string.
     * @param format The target <see cref="FontOptions"/> of the string.
     * @return The <see cref="SizeF2"/> of the measured string.
     */
    @Override
    public SizeF2 measureString(String text, PortableFont font, FloatPoint point, FontOptions format) {
        // The point takes no part in the measurement; the result equals an unbounded measurement
        // with the same format.
        return this.measureTextInternal(text, font, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Measures the given string.
     *
     * @param text         The string to evaluate.
     * @param font         The font to evaluate.
     * @param layoutArea   The <see cref="SizeF2"/> of the layout.
     * @param format       The target <see cref="FontOptions"/> of the string.
     * @param linesFilled  The number of lines filled.
     * @param charsFitted  The number of characters fitted.
     * @return The <see cref="SizeF2"/> of the measured string.
     */
    @Override
    public SizeF2 measureString(String text, PortableFont font, SizeF2 layoutArea, FontOptions format, int[] linesFilled, int[] charsFitted) {
        // Both outputs are zeroed first, then filled from the internal two-slot array: slot 0
        // holds characters fitted and slot 1 lines filled.
        charsFitted[0] = 0;
        linesFilled[0] = 0;
        int[] arr = new int[2];
        SizeF2 result = this.measureTextInternal(text, font, format, layoutArea.getWidth(), layoutArea.getHeight(), arr);
        charsFitted[0] = arr[0];
        linesFilled[0] = arr[1];
        return result;
    }

    private SizeF2 measureTextInternal(String text, PortableFont font, FontOptions format, float width, float height, int[] charsAndLines) {
        // Empty or null text returns an empty size before the font is checked.
        if (text == null || text.isEmpty()) {
            return SizeF2.EMPTY.copy();
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        final PortableFont originalFont = font;

        // A width or height of zero or less counts as unbounded and becomes Integer.MAX_VALUE,
        // 2147483647.
        if (width <= 0.0F) {
            width = Integer.MAX_VALUE;
        }
        if (height <= 0.0F) {
            height = Integer.MAX_VALUE;
        }

        if (charsAndLines != null) {
            charsAndLines[0] = 0;
            charsAndLines[1] = 0;
        }

        // The text rendering hint is saved and re-applied in the finally block, which rewrites the
        // AWT text hints from it.
        int oldMode = this.getTextRenderingHint();
        try {
            // The same mapping and fallback steps as drawStringWithBrush run here, so measured and
            // drawn text use the same font.
            String mapped = FontHelper2.replaceEllipsis(font, FontHelper2.mapThaiGlyphs(font.getName(), text));

            // Find font which supports string characters
            PortableFont foundFont = FontHelper2.findFontForText(font, mapped);
            // If the font had to be replaced, find a fallback font for the text.
            final String originalFontName = foundFont.getName();
            PortableFont fallbackFont = toTimesFallbackFont(foundFont);
            if (!originalFontName.equalsIgnoreCase(fallbackFont.getName())) {
                fallbackFont = FontHelper2.findFallbackFont(fallbackFont, mapped, 1);
            }

            String cleaned = this.collapseCyrillicMarks(removeNulChars(mapped));

            // The fallback font and the caller's font are both converted to this canvas's sizes;
            // spacing is then adjusted only on the fallback font.
            PortableFont toConvert = TextMetricsHelper.convertFontSize(this, fallbackFont);
            PortableFont gdiFont = TextMetricsHelper.convertFontSize(this, originalFont);
            PortableFont convertedFont3 = TextMetricsHelper.adjustFontSpacing(toConvert, format, this.getTextRenderingHint());
            LayoutContext layoutContext = new LayoutContext(this, cleaned, convertedFont3, gdiFont, this.getGraphics2D().getFontRenderContext(), format, width, height, true);

            int chars = layoutContext.getCharsFitted();
            float actualWidth = layoutContext.getWidth();
            float actualHeight = layoutContext.getHeight();
            // Reversed text is measured with its axes swapped, so width and height are swapped
            // back.
            if (format != null && format.isReversed()) {
                float tmp = actualHeight;
                actualHeight = actualWidth;
                actualWidth = tmp;
            }
            if (charsAndLines != null) {
                charsAndLines[0] = chars;
                charsAndLines[1] = layoutContext.getLinesFitted();
            }

            // Unless NoClip is set, the size is clamped to the layout; a text 130 wide in a layout
            // 100 wide reports 100.
            if (format == null || !format.isNoClip()) {
                // limit the size to the layout area
                if (actualWidth > width) {
                    actualWidth = width;
                }
                if (actualHeight > height) {
                    actualHeight = height;
                }
            }

            return new SizeF2(actualWidth, actualHeight);
        } finally {
            this.setTextRenderingHint(oldMode);
        }
    }

    /**
     * Multiplies the transform with the specified matrix.
     *
     * @param matrix The matrix.
     */
    @Override
    public void multiplyTransform(Matrix2 matrix) {
        this.multiplyTransform(matrix, 0);
    }

    /**
     * Multiplies the transform with the specified matrix.
     *
     * @param matrix The matrix.
     * @param order  The order.
     */
    @Override
    public void multiplyTransform(Matrix2 matrix, int order) {
        // Null and invalid matrices are rejected before anything changes.
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        if (!matrix.isValid()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }

        this.applyTransformMatrix(matrix.toAffineTransform(), order);
        // currentTransform is refreshed after every change so later clip queries use the new
        // matrix.
        this.currentTransform = extractTransform(this.getTransformMatrix());
    }

    @Override
    public void resetClip() {
        // Resetting the clip keeps the recorded clip transform in step with the transform matrix.
        this.currentTransform = extractTransform(this.getTransformMatrix());
        // A null clip shape removes the clip from the Graphics2D completely.
        this.setClipShape((Shape) null);
    }

    @Override
    public void resetTransform() {
        // The matrix state is cleared in place and currentTransform returns to identity.
        this.getMatrixState().clear();
        this.currentTransform = new AffineTransform();
    }

    /**
     * Rotates the transform.
     *
     * @param angle The angle in degrees.
     */
    @Override
    public void rotateTransform(float angle) {
        this.rotateTransform(angle, 0);
    }

    @Override
    public void rotateTransform(float angle, int order) {
        // The angle is in degrees and turned into radians, so 90 becomes π/2.
        this.applyTransformMatrix(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
        this.currentTransform = extractTransform(this.getTransformMatrix());
    }

    /**
     * Scales the transform.
     *
     * @param sx The sx.
     * @param sy The sy.
     */
    @Override
    public void scaleTransform(float sx, float sy) {
        this.scaleTransform(sx, sy, 0);
    }

    @Override
    public void scaleTransform(float sx, float sy, int order) {
        // A zero factor would make the matrix singular, so it is rejected before the matrix is
        // touched.
        if (sx == 0.0F || sy == 0.0F) {
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
        }
        this.applyTransformMatrix(AffineTransform.getScaleInstance(sx, sy), order);
        this.currentTransform = extractTransform(this.getTransformMatrix());
    }

    @Override
    public void setClip(RectangleF2 rect) {
        // These overloads replace the clip, combine mode 0.
        this.setClip(rect.getCopy(), 0);
    }

    @Override
    public void setClip(GraphicsPath path) {
        this.setClip(path, 0);
    }

    @Override
    public void setClip(Rectangle2 rect) {
        this.setClip(rect.getCopy(), 0);
    }

    @Override
    public void setClip(GraphicsCanvas gCanvas) {
        this.setClip(gCanvas, 0);
    }

    @Override
    public void setClip(ClipRegion region) {
        this.setClip(region, 0);
    }

    @Override
    public void setClip(GraphicsCanvas gCanvas, int combineMode) {
        // The other canvas must not be null; this overload throws a plain NullPointerException.
        if (gCanvas == null) {
            throw new NullPointerException();
        }
        // The other canvas's clip region comes back in its world coordinates.
        ClipRegion clip = gCanvas.getClipState();
        AffineTransform transform = new AffineTransform();
        AffineTransform invTransform = new AffineTransform();
        try {
            // If either inversion fails, the error is logged and the transform not yet computed
            // stays identity.
            invTransform = computeBaseTransform(gCanvas).createInverse();
            transform = gCanvas.getTransformMatrix().toAffineTransform().createInverse();
        } catch (NoninvertibleTransformException e) {
            Trace.log(e.getMessage());
        }
        Area area = clip.getArea();
        // The default region is passed on unmapped, so an unlimited clip stays unlimited.
        if (!ClipRegion.areEqual(clip, new ClipRegion())) {
            area.transform(invTransform);
            area.transform(transform);
        }
        this.applyClip(area, combineMode);
    }

    @Override
    public void setClip(Rectangle2 rect, int combineMode) {
        this.setClip(RectangleF2.fromRectangle(rect), combineMode);
    }

    @Override
    public void setClip(RectangleF2 rect, int combineMode) {
        this.applyClip(new Area(rect.toRectangle2D()), combineMode);
    }

    @Override
    public void setClip(ClipRegion region, int combineMode) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        // An unbounded region is handled by applyClipMode, which chooses between removing the clip
        // and combining.
        if (region.isUnbounded(this)) {
            this.applyClipMode(region, combineMode);
            return;
        }
        // The region's area is cloned, so the mapping in applyClip does not change the region
        // itself.
        this.applyClip((Area) region.getArea().clone(), combineMode);
    }

    @Override
    public void setClip(GraphicsPath path, int combineMode) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        // The path is turned into an AWT shape and then an area before combining.
        this.applyClip(new Area(PathConverter.toAwtShape(path.getPath())), combineMode);
    }

    private void applyClipMode(ClipRegion region, int combineMode) {
        Area clipArea = (Area) region.getArea().clone();

        boolean oldClipWasInfinite = this.getClipState().isUnbounded(this);

        // Replacing with, or uniting with, an unbounded region removes the clip; intersecting
        // removes it only when the old clip was already unbounded, otherwise the area is combined
        // like modes 3 to 5.
        switch (combineMode) {
            case 0:
                this.setClipShape((Shape) null);
                break;
            case 1:
                if (oldClipWasInfinite) {
                    this.setClipShape((Shape) null);
                    break;
                }
                this.applyClip(clipArea, combineMode);
                break;
            case 2:
                this.setClipShape((Shape) null);
                break;
            case 3:
            case 4:
            case 5:
                this.applyClip(clipArea, combineMode);
                break;
            default:
                throw new ArgumentException();
        }
    }

    private void applyClip(Area area, int combineMode) {
        // The area goes first through the world matrix and then through the page and resolution
        // transform, giving device coordinates.
        Shape shape = ColorMath.toShape(ColorMath.transformShape(ColorMath.transformShape(area,
                this.getTransformMatrix().toAffineTransform()), computeImageTransform(this)));
        // Only replacement, here and in mode 5, records the transform under which the clip was
        // set.
        if (combineMode == 0) {
            this.currentTransform = extractTransform(this.getTransformMatrix());
            this.setClipShape(shape);
        } else {
            Shape clip = this.getGraphics2D().getClip();
            // With no clip set, the default region's area stands in for the current clip.
            Shape currentClipShape = clip == null ? new ClipRegion().getArea() : clip;
            Area currentArea = new Area(ColorMath.toShape(currentClipShape));
            Area newArea = new Area(shape);

            // Mode 1 intersects, 2 unites, 3 keeps only one of the two, 4 subtracts the new area
            // and 5 keeps only the part of the new area outside the current clip.
            switch (combineMode) {
                case 1:
                    currentArea.intersect(newArea);
                    this.setClipShape((Shape) currentArea);
                    break;
                case 2:
                    currentArea.add(newArea);
                    this.setClipShape((Shape) currentArea);
                    break;
                case 3:
                    currentArea.exclusiveOr(newArea);
                    this.setClipShape((Shape) currentArea);
                    break;
                case 4:
                    currentArea.subtract(newArea);
                    this.setClipShape((Shape) currentArea);
                    break;
                case 5:
                    newArea.subtract(currentArea);
                    this.setClipShape((Shape) newArea);
                    this.currentTransform = extractTransform(this.getTransformMatrix());
                    break;
                default:
                    throw new ArgumentException();
            }
        }
    }

    static AffineTransform extractTransform(Matrix2 matrix) {
        // The matrix is copied before normalize, so the caller's matrix is left unchanged.
        Matrix2 pageTransform = matrix.copy();
        pageTransform.normalize();
        return pageTransform.toAffineTransform();
    }

    void setClipShape(Shape shape) {
        if (shape == null) {
            this.getGraphics2D().setClip(null);
        } else {
            // The wrapped shape is unwrapped only to check whether it is a plain double-precision
            // rectangle.
            Shape unwrappedShape = ColorMath.unwrapShape(shape);

            // a rectangle as large as the default clip means no clip
            if (unwrappedShape instanceof Rectangle2D.Double) {
                Rectangle bounds = new ClipRegion().getBounds();
                Rectangle2D.Double rect = (Rectangle2D.Double) unwrappedShape;
                // A rectangle at least as wide and as tall as the default clip bounds counts as no
                // clip. A rectangle smaller in either direction is kept.
                if (!(rect.getWidth() >= bounds.width) || !(rect.getHeight() >= bounds.height)) {
                    this.getGraphics2D().setClip(rect);
                } else {
                    this.getGraphics2D().setClip(null);
                }
            } else {
                this.getGraphics2D().setClip(shape);
            }
        }
    }

    static AffineTransform computeBaseTransform(GraphicsCanvas gCanvas) {
        // Concatenation makes a point go through the unit scale first, then the page scale, then
        // the ratio of the canvas resolution to the reference resolution.
        AffineTransform baseTransform = new AffineTransform();

        AffineTransform page = new AffineTransform();
        page.scale(gCanvas.getDpiX() / ColorMath.getReferenceDpiX(),
                gCanvas.getDpiY() / ColorMath.getReferenceDpiY());
        baseTransform.concatenate(page);

        AffineTransform pageScale = new AffineTransform();
        pageScale.scale(gCanvas.getPageScale(), gCanvas.getPageScale());
        baseTransform.concatenate(pageScale);

        AffineTransform units = new AffineTransform();
        double uScale = ColorMath.convertUnits(gCanvas.getPageUnit(), 1, 1.0);
        units.scale(uScale, uScale);
        baseTransform.concatenate(units);
        return baseTransform;
    }

    static AffineTransform computeImageTransform(GraphicsCanvas gCanvas) {
        AffineTransform imageTransform = new AffineTransform();
        // Unlike the base transform, the resolution ratio is skipped for display units and the
        // page scale is skipped for page unit 1.
        if (!ColorMath.isDisplayUnit(gCanvas.getPageUnit())) {
            AffineTransform page = new AffineTransform();
            page.scale(gCanvas.getDpiX() / ColorMath.getReferenceDpiX(), gCanvas.getDpiY() / ColorMath.getReferenceDpiY());
            imageTransform.concatenate(page);
        }

        if (gCanvas.getPageUnit() != 1) {
            AffineTransform pageScale = new AffineTransform();
            pageScale.scale(gCanvas.getPageScale(), gCanvas.getPageScale());
            imageTransform.concatenate(pageScale);
        }

        AffineTransform units = new AffineTransform();
        double uScale = ColorMath.convertUnits(gCanvas.getPageUnit(), 1, 1.0);
        units.scale(uScale, uScale);
        imageTransform.concatenate(units);

        return imageTransform;
    }

    static AffineTransform computeInverseTransform(GraphicsCanvas gCanvas) {
        // A non-invertible image transform is logged and identity returned, so callers always get
        // a usable transform.
        AffineTransform baseTransform = computeImageTransform(gCanvas);
        try {
            return baseTransform.createInverse();
        } catch (NoninvertibleTransformException e) {
            Trace.log(e.getMessage());
            return new AffineTransform();
        }
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, FloatPoint[] pts) {
        // The world matrix is applied to each point in place; the space arguments are not read.
        AffineTransform transform = this.getTransformMatrix().toAffineTransform();
        float[] point = new float[2];
        for (FloatPoint floatPoint : pts) {
            point[0] = floatPoint.getX();
            point[1] = floatPoint.getY();
            transform.transform(point, 0, point, 0, 1);
            floatPoint.setX(point[0]);
            floatPoint.setY(point[1]);
        }
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, IntPoint2[] pts) {
        AffineTransform transform = this.getTransformMatrix().toAffineTransform();
        float[] point = new float[2];
        for (IntPoint2 intPoint : pts) {
            point[0] = intPoint.getX();
            point[1] = intPoint.getY();
            transform.transform(point, 0, point, 0, 1);
            // Results are truncated toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
            intPoint.setX((int) point[0]);
            intPoint.setY((int) point[1]);
        }
    }

    @Override
    public void translateClip(int x, int y) {
        this.translateClip((float) x, (float) y);
    }

    @Override
    public void translateClip(float x, float y) {
        // Without a clip there is nothing to move, and the call returns without change.
        if (this.getGraphics2D().getClip() != null) {
            Shape clip = this.getGraphics2D().getClip();
            AffineTransform currentTransform = this.getTransformMatrix().toAffineTransform();
            AffineTransform imageTransform = computeImageTransform(this);
            try {
                // from device to world coordinates
                AffineTransform invCurrentTransform = currentTransform.createInverse();
                clip = imageTransform.createInverse().createTransformedShape(clip);
                clip = invCurrentTransform.createTransformedShape(clip);
            } catch (NoninvertibleTransformException exc) {
                Trace.log(exc.getMessage());
            }
            // translate in world coordinates and go back to device coordinates
            Shape shape = imageTransform.createTransformedShape(currentTransform.createTransformedShape(AffineTransform.getTranslateInstance(x,
                    y).createTransformedShape(clip)));
            // The moved clip is stored as a new Area.
            this.setClipShape((Shape) new Area(shape));
        }
    }

    @Override
    public void translateTransform(float x, float y) {
        this.translateTransform(x, y, 0);
    }

    @Override
    public void translateTransform(float x, float y, int order) {
        // The translation is combined in the given order like the other transform operations.
        this.applyTransformMatrix(AffineTransform.getTranslateInstance(x, y), order);
        this.currentTransform = extractTransform(this.getTransformMatrix());
    }

    @Override
    public ClipRegion getClipState() {
        // No clip yields the default, unlimited region.
        Shape clip = this.getGraphics2D().getClip();
        if (clip == null) {
            return new ClipRegion();
        }

        Area area = new Area(clip);
        // An empty clip yields a region made empty, not the unlimited default.
        if (area.isEmpty()) {
            ClipRegion result = new ClipRegion();
            result.makeEmpty();
            return result;
        }

        // The device clip is taken back through the inverse image transform and then through
        // currentTransform.
        return this.wrapShapeAsRegion(area.createTransformedArea(computeInverseTransform(this)).createTransformedArea(this.currentTransform));
    }

    private ClipRegion wrapShapeAsRegion(Shape shape) {
        if (shape == null) {
            return null;
        }

        GraphicsPath path = GraphicsPath.fromShape(shape);
        return new ClipRegion(path);
    }

    /**
     * Gets the bounds of the clip region.
     *
     * @return The <see cref="RectangleF2"/>.
     */
    @Override
    public RectangleF2 getRectState() {
        // Only the clip's bounding box is used, so a round clip gives the rectangle around it.
        Shape clip = this.getGraphics2D().getClip();
        Area area;
        if (clip == null) {
            area = new ClipRegion().getArea();
        } else {
            area = new Area(clip.getBounds2D());
        }

        Area localSystemArea = area.createTransformedArea(computeInverseTransform(this));
        // The box is mapped back through the inverse image transform and then through the
        // normalized world matrix, and its bounds are returned.
        Rectangle2D rect = new Area(localSystemArea).createTransformedArea(extractTransform(this.getTransformMatrix())).getBounds2D();
        double x = rect.getX();
        double y = rect.getY();
        double width = rect.getWidth();
        double height = rect.getHeight();
        return new RectangleF2((float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public int getCompositingMode() {
        // Compositing mode is held by RenderModes and no AWT hint is changed for it.
        return this.modes.getCompositingMode();
    }

    @Override
    public void setCompositingMode(int value) {
        this.modes.setCompositingMode(value);
    }

    @Override
    public int getCompositingQuality() {
        return this.modes.getCompositingQuality();
    }

    @Override
    public void setCompositingQuality(int value) {
        // Qualities 0, 1 and 4 select speed for alpha interpolation and 2 and 3 select quality;
        // other values are stored but leave the hint alone.
        this.modes.setCompositingQuality(value);

        RenderingHints hints = this.getGraphics2D().getRenderingHints();
        switch (value) {
            case 0:
            case 1:
            case 4:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            case 2:
            case 3:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            default:
                break;
        }
        this.getGraphics2D().setRenderingHints(hints);
    }

    /**
     * Gets the horizontal resolution.
     *
     * @return The horizontal resolution, in dots per inch.
     */
    @Override
    public float getDpiX() {
        return this.horizontalDpi;
    }

    /**
     * Gets the vertical resolution.
     *
     * @return The vertical resolution, in dots per inch.
     */
    @Override
    public float getDpiY() {
        return this.verticalDpi;
    }

    /**
     * Gets the interpolation mode.
     *
     * @return the interpolation mode.
     */
    @Override
    public int getInterpolationMode() {
        // The answer comes from the AWT hint plus the cache: after setInterpolationMode(6) the
        // hint is bilinear and 6 is returned, and if the hint has been changed to nearest
        // neighbour elsewhere, 5 is returned and cached.
        RenderingHints hints = this.getGraphics2D().getRenderingHints();
        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object o = hints.get(RenderingHints.KEY_INTERPOLATION);
            if (o == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                // the cached mode is kept while it maps to the current hint
                if (this.interpolationCache.intValue() == 3
                        || this.interpolationCache.intValue() == 6
                        || this.interpolationCache.intValue() == 2) {
                    return this.interpolationCache;
                }
                // A cache that no longer fits the bilinear hint falls back to 3; for bicubic the
                // fallback is 4.
                this.interpolationCache = 3;
            } else if (o == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                if (this.interpolationCache.intValue() == 4
                        || this.interpolationCache.intValue() == 7
                        || this.interpolationCache.intValue() == 1) {
                    return this.interpolationCache;
                }
                this.interpolationCache = 4;
            } else if (o == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
                this.interpolationCache = 5;
            } else {
                // An unknown hint or a missing interpolation key both report 0.
                this.interpolationCache = 0;
            }
        } else {
            this.interpolationCache = 0;
        }
        return this.interpolationCache;
    }

    @Override
    public void setInterpolationMode(int value) {
        RenderingHints hints = this.getGraphics2D().getRenderingHints();
        // Modes 0, 1, 3 and 6 use bilinear, 2, 4 and 7 bicubic and 5 nearest neighbour; 0 and 1
        // are cached as 3 and 2 as 7, so set(2) followed by get returns 7.
        switch (value) {
            case 0:
            case 1:
            case 3:
            case 6:
                this.interpolationHint = value;
                this.interpolationCache = value != 1 && value != 0 ? value : 3;
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            case 2:
            case 4:
            case 7:
                this.interpolationHint = value;
                this.interpolationCache = value == 2 ? 7 : value;
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            case 5:
                this.interpolationHint = value;
                this.interpolationCache = value;
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            default:
                throw new ArgumentException("InterpolationMode is wrong: " + value, "InterpolationMode");
        }
        this.getGraphics2D().setRenderingHints(hints);
    }

    /**
     * Gets a value indicating whether the clip region is empty.
     *
     * @return true if the clip region is empty; otherwise, false.
     */
    @Override
    public boolean isClipEmpty() {
        // Reports whether the current clip region covers all of this canvas, as coversAll judges
        // it.
        return this.getClipState().coversAll(this);
    }

    /**
     * Gets a value indicating whether the visible clip region is empty.
     *
     * @return true if the visible clip region is empty; otherwise, false.
     */
    @Override
    public boolean isVisibleClipEmpty() {
        // Also true when the rendering bounds come out empty.
        if (this.getClipState().coversAll(this)) {
            return true;
        }
        return this.getRenderingBounds().isEmpty();
    }

    /**
     * Gets the scale between world units and page units.
     *
     * @return The page scale.
     */
    @Override
    public float getPageScale() {
        return this.pageScale;
    }

    @Override
    public void setPageScale(float value) {
        // Zero and negative scales are rejected, which keeps the page transforms invertible.
        if (value <= 0.0F) {
            throw new ArgumentException("PageScale property's value can not be less or equal to zero");
        }

        this.pageScale = value;
    }

    @Override
    public int getPageUnit() {
        // The page unit is kept in the field named fillMode.
        return this.fillMode;
    }

    @Override
    public void setPageUnit(int value) {
        if (value == 0) {
            throw new ArgumentException("Bad argument", "value");
        }

        this.fillMode = value;
    }

    AffineTransform getDeviceTransform() {
        // Combines the world matrix with page unit and page scale; renderGlyphRuns draws under
        // this transform.
        return ColorMath.toDeviceTransform(this.getTransformMatrix().toAffineTransform(), this.getPageUnit(), this.getPageScale());
    }

    @Override
    public int getPixelOffsetMode() {
        // The pixel offset mode is kept in the field named originX and is not checked on set.
        return this.originX;
    }

    @Override
    public void setPixelOffsetMode(int value) {
        this.originX = value;
    }

    @Override
    public IntPoint2 getRenderingOrigin() {
        // The stored point itself is returned, so changing it changes the canvas's origin.
        return this.offset;
    }

    @Override
    public void setRenderingOrigin(IntPoint2 value) {
        if (value == null) {
            throw new ArgumentNullException("Argument cannot be null");
        }

        // A null origin is rejected; any other point is stored as given.
        this.offset = value;
    }

    int getRenderingQuality() {
        return this.renderingQuality;
    }

    @Override
    public int getSmoothingMode() {
        // Antialiasing on means 4 unless the rendering hint is speed, which means 3; every other
        // combination means 3, so set(2) then get gives 4 and set(1) then get gives 3.
        RenderingHints hints = this.getGraphics2D().getRenderingHints();
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object value = hints.get(RenderingHints.KEY_ANTIALIASING);
            if (value == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    Object rendering = hints.get(RenderingHints.KEY_RENDERING);
                    if (rendering == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    }
                    if (rendering == RenderingHints.VALUE_RENDER_SPEED) {
                        return 3;
                    }
                }
                return 4;
            }
            if (value == RenderingHints.VALUE_ANTIALIAS_DEFAULT) {
                return 3;
            }
        }
        return 3;
    }

    @Override
    public void setSmoothingMode(int value) {
        // renderingQuality keeps the raw value, so getRenderingQuality can tell 0, 1 and 3 apart
        // even though they set the same hints.
        this.renderingQuality = value;
        RenderingHints hints = this.getGraphics2D().getRenderingHints();
        // Modes 0, 1 and 3 turn antialiasing off with speed rendering, 2 and 4 turn it on with
        // quality rendering, and any other value throws.
        switch (value) {
            case 0:
            case 1:
            case 3:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            case 2:
            case 4:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            default:
                throw new ArgumentException("Invalid parameter used.");
        }
        this.getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public int getTextContrast() {
        return this.fontQuality;
    }

    @Override
    public void setTextContrast(int value) {
        // Contrast outside 0 to 12 throws and leaves the stored value unchanged.
        if (value >= 0 && value <= 12) {
            this.fontQuality = value;
            return;
        }
        throw new ArgumentException();
    }

    @Override
    public int getTextRenderingHint() {
        return this.textAntialias;
    }

    @Override
    public void setTextRenderingHint(int value) {
        // The value is stored before the mapping, so getTextRenderingHint returns it even when no
        // hints are changed.
        this.textAntialias = value;

        RenderingHints hints = this.getGraphics2D().getRenderingHints();
        // 0, 2, 4 and 5 antialias text, 1 does not and 3 uses GASP; 2, 4 and 5 also turn
        // fractional metrics on.
        switch (value) {
            case 0:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 1:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 2:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 3:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 4:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 5:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            default:
                break;
        }
        this.getGraphics2D().setRenderingHints(hints);
    }

    /**
     * Gets a copy of the transformation matrix.
     *
     * @return The <see cref="Matrix2"/>.
     */
    @Override
    public Matrix2 getTransformMatrix() {
        // Callers get a copy, so changing it does not change the canvas.
        return this.getMatrixState().copy();
    }

    @Override
    public void setTransformMatrix(Matrix2 value) {
        if (value == null) {
            throw new NullPointerException("Value of 'value' cannot be null");
        }

        if (!value.isValid()) {
            throw new ArgumentException("Value of 'value' is invalid");
        }

        // The value is copied into the existing matrix state, which stays the same instance, and
        // the normalized copy is refreshed.
        value.copyTo(this.getMatrixState());
        this.currentTransform = extractTransform(this.getTransformMatrix());
    }

    /**
     * Gets the bounds of the drawing surface.
     *
     * @return The bounds shape.
     */
    @Override
    public Shape getShape() {
        // Returns the surface rectangle itself, not a copy.
        return this.clipBounds;
    }

    /**
     * Resamples the specified source.
     *
     * @param source The source.
     * @param scaleX The scale x.
     * @param scaleY The scale y.
     * @return Resampled image
     */
    static Bitmap resampleImage(Bitmap source, float scaleX, float scaleY) {
        // Only the size of a scale counts; a mirrored scale of -2 acts like 2.
        scaleX = Math.abs(scaleX);
        scaleY = Math.abs(scaleY);

        float eps = 1e-06F;
        // A scale within 0.000001 of 1 on both axes returns the source itself, not a copy.
        if (Math.abs(1.0F - scaleX) <= eps && Math.abs(1.0F - scaleY) <= eps) {
            return source;
        }

        // The blur's sigma is the inverse of the scale, so a scale of 0.25 blurs with sigma 4 and
        // a scale of 2 with sigma 0.5.
        float sigmaX = 1.0F / scaleX;
        float sigmaY = 1.0F / scaleY;
        Bitmap result;
        // A read-only source is drawn into a new bitmap of the same size first; any other source
        // is deep-cloned.
        if (ImageBase.isReadOnly(source.getPixelFormat())) {
            result = new Bitmap(source.getWidth(), source.getHeight(), 2498570);
            GraphicsCanvas.forSurface(result).drawImage(source, new IntPoint2(0, 0));
        } else {
            result = (Bitmap) source.deepClone();
        }

        int width = source.getWidth();
        int height = source.getHeight();

        // Pixels are stored column by column, as [x][y] with four channels in the order alpha,
        // red, green, blue.
        int[][][] argbSourcePixels = new int[width][height][4];

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                Color2 c = source.getPixel(x, y);
                argbSourcePixels[x][y][0] = c.getAlpha() & 0xff;
                argbSourcePixels[x][y][1] = c.getRed() & 0xff;
                argbSourcePixels[x][y][2] = c.getGreen() & 0xff;
                argbSourcePixels[x][y][3] = c.getBlue() & 0xff;
            }
        }

        // The blur works in place on the array, which is then written into the result; the result
        // keeps the source's width and height.
        GaussianBlur.applyGaussianBlur(argbSourcePixels, sigmaX, sigmaY);

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                result.setPixel(x, y, Color2.fromArgb(
                        argbSourcePixels[x][y][0], // A
                        argbSourcePixels[x][y][1], // R
                        argbSourcePixels[x][y][2], // G
                        argbSourcePixels[x][y][3]));  // B
            }
        }
        return result;
    }

    private static String removeNulChars(String text) {
        // Removes every U+0000 character from the text.
        return text.replaceAll("\0", "");
    }

    private static PortableFont toTimesFallbackFont(PortableFont font) {
        // When requiresCalibriFix says so, the font is replaced by Times New Roman with the same
        // size, style, unit, charset and transparency.
        if (TextMetricsHelper.requiresCalibriFix(font)) {
            return new PortableFont("Times New Roman", font.getEmSize(), font.getStyleFlags(), font.getUnit(), font.getCharset(), font.isTransparent());
        }
        return font;
    }

    @Override
    public RectangleF2 getRenderingBounds() {
        // A clip that covers all of the canvas gives empty bounds.
        if (this.getClipState().coversAll(this)) {
            return RectangleF2.Empty;
        }

        Rectangle2D bounds = this.getRectState().toRectangle2D();
        // The surface rectangle is cloned, so the intersection below does not change clipBounds.
        Rectangle2D clip = (Rectangle2D) this.clipBounds.clone();

        // Only a box with positive width and height is intersected with the surface mapped by the
        // normalized world matrix; any other gives empty bounds.
        if (!(bounds.getWidth() <= 0.0) && !(bounds.getHeight() <= 0.0)) {
            // intersect with the visible surface bounds in world coordinates
            Rectangle2D.intersect(bounds, extractTransform(this.getTransformMatrix()).createTransformedShape(clip).getBounds2D(), bounds);
            return new RectangleF2(bounds);
        }
        return RectangleF2.Empty;
    }

    private void applyTransformMatrix(AffineTransform af, int order) {
        // The new matrix is combined with the matrix state in the given order.
        Matrix2.combine(this.getMatrixState().toAffineTransform(), af, order);
    }

    @Override
    public void drawMetafile(Metafile metafile, FloatPoint[] destPoints, GraphicsCanvas.DeferredDrawOperation callback) {
        // These overloads take the source bounds from the metafile and the unit from
        // getMetafileUnit.
        this.drawMetafile(metafile, destPoints, metafile.getBoundsAndUnit(new int[1]), this.getMetafileUnit(metafile), callback);
    }

    @Override
    public void drawMetafile(Metafile metafile, IntPoint2[] destPoints, GraphicsCanvas.DeferredDrawOperation callback) {
        this.drawMetafile(metafile, FloatPoint.fromPoints(destPoints), callback);
    }

    @Override
    public void drawMetafile(Metafile metafile, IntPoint2 destPoint, GraphicsCanvas.DeferredDrawOperation callback) {
        this.drawMetafile(metafile, FloatPoint.fromPoint(destPoint), callback);
    }

    @Override
    public void drawMetafile(Metafile metafile, FloatPoint destPoint, GraphicsCanvas.DeferredDrawOperation callback) {
        this.drawMetafile(metafile, destPoint, metafile.getBoundsAndUnit(new int[1]), this.getMetafileUnit(metafile), callback);
    }

    @Override
    public void drawMetafile(Metafile metafile, Rectangle2 destRect, GraphicsCanvas.DeferredDrawOperation callback) {
        this.drawMetafile(metafile, RectangleF2.fromRectangle(destRect), callback);
    }

    @Override
    public void drawMetafile(Metafile metafile, RectangleF2 destRect, GraphicsCanvas.DeferredDrawOperation callback) {
        this.drawMetafile(metafile, destRect, metafile.getBoundsAndUnit(new int[1]), this.getMetafileUnit(metafile), callback);
    }

    @Override
    public void drawMetafile(Metafile metafile, IntPoint2 destPoint, Rectangle2 srcRect, int srcUnit, GraphicsCanvas.DeferredDrawOperation callback) {
        this.drawMetafile(metafile, FloatPoint.fromPoint(destPoint), RectangleF2.fromRectangle(srcRect), srcUnit, callback);
    }

    @Override
    public void drawMetafile(Metafile metafile, FloatPoint destPoint, RectangleF2 srcRect, int srcUnit, GraphicsCanvas.DeferredDrawOperation callback) {
        // Header bounds divided by the metafile's size give the size of one pixel; with bounds 200
        // wide, a metafile width of 100 and a source width of 50, the destination spans 100 along
        // x.
        Rectangle2D.Float bounds = metafile.getHeader().getBounds();
        float pixelWidth = (float) bounds.getWidth() / metafile.getWidth();
        float pixelHeight = (float) bounds.getHeight() / metafile.getHeight();
        float width = (float) ColorMath.convertUnits(srcUnit, 2, (double) srcRect.getWidth());
        float height = (float) ColorMath.convertUnits(srcUnit, 2, (double) srcRect.getHeight());
        // The three points are the destination's top-left, top-right and bottom-left corners.
        this.drawMetafile(metafile, new FloatPoint[] {destPoint, new FloatPoint(destPoint.getX() + width * pixelWidth, destPoint.getY()),
                new FloatPoint(destPoint.getX(), destPoint.getY() + height * pixelHeight)}, srcRect, srcUnit, callback);
    }

    @Override
    public void drawMetafile(Metafile metafile, IntPoint2[] destPoints, Rectangle2 srcRect, int srcUnit, GraphicsCanvas.DeferredDrawOperation callback) {
        this.drawMetafile(metafile, FloatPoint.fromPoints(destPoints), RectangleF2.fromRectangle(srcRect), srcUnit, callback);
    }

    @Override
    public void drawMetafile(Metafile metafile, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, GraphicsCanvas.DeferredDrawOperation callback) {
        int unit = 2;
        // The source rectangle is converted to unit kind 2, and the matrix maps it onto the three
        // destination points.
        RectangleF2 pixelRect = ColorMath.convertUnits(srcUnit, 2, srcRect);
        Matrix2 matrix = new Matrix2(pixelRect, destPoints);
        // If the matrix is invalid or its determinant is NaN, nothing is drawn and the clip is
        // left alone.
        if (matrix.isValid() && !Double.isNaN(matrix.toAffineTransform().getDeterminant())) {
            AffineTransform transform = matrix.toAffineTransform();
            // A source unit other than 2 also scales by the ratio of the canvas resolution to the
            // metafile's.
            AffineTransform pageScaleTransform = this.getPageScaleTransform(metafile, srcUnit);
            if (pageScaleTransform != null) {
                transform.concatenate(pageScaleTransform);
            }
            // The clip is saved as a region, narrowed to the destination parallelogram while
            // playing, and then replaced with the saved region.
            ClipRegion clip = this.getClipState();
            this.setClip(this.createCurvePath(destPoints), 1);
            this.playMetafile(metafile, callback, transform);
            this.setClip(clip);
            return;
        }
    }

    @Override
    public void drawMetafile(Metafile metafile, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit, GraphicsCanvas.DeferredDrawOperation callback) {
        this.drawMetafile(metafile, RectangleF2.fromRectangle(destRect), RectangleF2.fromRectangle(srcRect), srcUnit, callback);
    }

    @Override
    public void drawMetafile(Metafile metafile, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit, GraphicsCanvas.DeferredDrawOperation callback) {
        this.drawMetafile(metafile, new FloatPoint[] {new FloatPoint(destRect.getLeft(), destRect.getTop()),
                new FloatPoint(destRect.getRight(), destRect.getTop()),
                new FloatPoint(destRect.getLeft(), destRect.getBottom())}, srcRect, srcUnit, callback);
    }

    private boolean supportsFastPath(Metafile metafile) {
        // The fast path needs a supported format and a header whose isDelegating is false.
        return metafile.getFormatInfo().isSupported()
                && !((WmfMetafileHeader) metafile.getHeader()).isDelegating();
    }

    private int getMetafileUnit(Metafile metafile) {
        // Fast-path metafiles use unit 2; all others use unit 3.
        return this.supportsFastPath(metafile) ? 2 : 3;
    }

    private void playMetafile(Metafile metafile, GraphicsCanvas.DeferredDrawOperation callback, AffineTransform transform) {
        // Resolution and transform are saved so the outer finally block can put them back after
        // playback.
        AffineTransform originalTransform = this.getGraphics2D().getTransform();
        float horizontalRes = this.horizontalDpi;
        float verticalRes = this.verticalDpi;
        try {
            // Record coordinates go through the given transform first, then the world matrix, then
            // the Graphics2D's original transform.
            transform.preConcatenate(this.matrixState.toAffineTransform());
            if (originalTransform != null) {
                transform.preConcatenate(originalTransform);
            }
            this.getGraphics2D().setTransform(transform);
            MetafileHeader header = metafile.getHeader();
            int type = header.getType();
            if (type == 4 || type == 5) {
                // use the resolution stored in the EMF header
                EmfMetafileHeader emfHeader = (EmfMetafileHeader) header;
                this.horizontalDpi = emfHeader.getDpiX();
                this.verticalDpi = emfHeader.getDpiY();
            }
            try {
                // Each record is handed to the callback with this canvas; endPlayback runs even
                // when a record throws.
                IIterator iterator = metafile.beginPlayback(this);
                while (iterator.hasNext()) {
                    callback.acceptsClipOperand(metafile, (MetafileRecord) iterator.next(), this, null);
                }
            } finally {
                metafile.endPlayback(this);
            }
        } finally {
            this.horizontalDpi = horizontalRes;
            this.verticalDpi = verticalRes;
            this.getGraphics2D().setTransform(originalTransform);
        }
    }

    private AffineTransform getPageScaleTransform(Metafile metafile, int srcUnit) {
        // Source unit 2 needs no resolution correction and returns null.
        if (srcUnit != 2) {
            return AffineTransform.getScaleInstance(this.getDpiX() / metafile.getHorizontalResolution(), this.getDpiY() / metafile.getVerticalResolution());
        }
        return null;
    }

    /**
     * Creates the parallelogram spanned by the three destination points.
     *
     * @param destination The destination.
     * @return GraphicsPath
     */
    private GraphicsPath createCurvePath(FloatPoint[] destination) {
        // The fourth corner is found by reflecting the first point through the midpoint of the
        // other two; points (0,0), (10,0) and (0,5) give the corner (10,5).
        FloatPoint center = new FloatPoint(
                (destination[1].getX() + destination[2].getX()) / 2.0F,
                (destination[1].getY() + destination[2].getY()) / 2.0F);
        return new GraphicsPath(new FloatPoint[] {destination[0], destination[1],
                new FloatPoint(2.0F * center.getX() - destination[0].getX(),
                        2.0F * center.getY() - destination[0].getY()), destination[2]},
                new byte[] {0, 1, 1, 1});
    }

    @Override
    public boolean equals(Object obj) {
        // Identity and type are checked here and again in isSameState.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof RasterGraphics)) {
            return false;
        }
        return isSameState(this, obj);
    }

    /**
     * Compares clip, compositing quality, interpolation values, Graphics2D, top saved state, page
     * scale, page unit, pixel offset mode, rendering origin, text contrast, text hint, matrix
     * state and surface rectangle.
     */
    public static boolean isSameState(RasterGraphics g1, Object obj) {
        if (g1 == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof RasterGraphics)) {
            return false;
        }
        RasterGraphics other = (RasterGraphics) obj;

        Shape shape1 = g1.getGraphics2D().getClip();
        Shape shape2 = other.getGraphics2D().getClip();
        // Two clips that are not equal as shapes still match when their paths have equal points.
        if (shape1 == null) {
            if (shape2 != null) {
                return false;
            }
        } else if (!shape1.equals(shape2)) {
            // compare the clip shapes in vector form
            GraphicsPath path1 = GraphicsPath.fromShape(shape1);
            GraphicsPath path2 = GraphicsPath.fromShape(shape2);
            if (!Arrays.equals(path1.getPoints(), path2.getPoints())) {
                return false;
            }
        }
        if (g1.getCompositingQuality() != other.getCompositingQuality()) {
            return false;
        }
        if (g1.interpolationCache == null) {
            if (other.interpolationCache != null) {
                return false;
            }
        } else if (!g1.interpolationCache.equals(other.interpolationCache)) {
            return false;
        }
        if (g1.interpolationHint == null) {
            if (other.interpolationHint != null) {
                return false;
            }
        } else if (!g1.interpolationHint.equals(other.interpolationHint)) {
            return false;
        }
        if (g1.graphics == null) {
            if (other.graphics != null) {
                return false;
            }
        } else if (!g1.graphics.equals(other.graphics)) {
            return false;
        }
        if (g1.stateHead == null) {
            if (other.stateHead != null) {
                return false;
            }
        } else if (!g1.stateHead.equals(other.stateHead)) {
            return false;
        }
        // Comparing bit patterns treats two NaN scales as equal and 0.0 and -0.0 as different.
        if (Float.floatToIntBits(g1.pageScale) != Float.floatToIntBits(other.pageScale)) {
            return false;
        }
        if (g1.fillMode != other.fillMode) {
            return false;
        }
        if (g1.originX != other.originX) {
            return false;
        }
        if (g1.offset == null) {
            if (other.offset != null) {
                return false;
            }
        } else if (!g1.offset.equals(other.offset)) {
            return false;
        }
        if (g1.fontQuality != other.fontQuality) {
            return false;
        }
        if (g1.textAntialias != other.textAntialias) {
            return false;
        }
        if (g1.matrixState == null) {
            if (other.matrixState != null) {
                return false;
            }
        } else if (!g1.matrixState.equals(other.matrixState)) {
            return false;
        }
        // The surface rectangles are compared last.
        if (g1.clipBounds == null) {
            return other.clipBounds == null;
        }
        return g1.clipBounds.equals(other.clipBounds);
    }
}
