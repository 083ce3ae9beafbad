/*
 * Implements a Renderer over a Java2D Graphics2D taken from a non-indexed image's frame surface.
 * It keeps its own world matrix, page unit and scale, clip, quality settings and a stack of saved
 * states alongside the AWT rendering hints. Outlines become PsdPath objects stroked by PathDrawer,
 * fills go to ShapeDrawer and image draws to PsdImageRenderer; each of these is built with this
 * instance, so it reads the current state back at every call. Text passes through optional digit
 * substitution, font resolution and character clean-up before TextLayout2 lays it out and draws it
 * run by run under the world transform scaled for the page settings. The transform setters also
 * refresh currentTransform, the inverse of the world matrix, which getClip uses to turn the
 * device-space clip back into world coordinates.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.render2;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.InvalidValueException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.collections.RecordIterator;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.diagnostics.AssertionHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.fontfallback.FontResolver;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.geometry.GeometryConverter;
import com.belvovio.metadata.internal.shaded.core.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.AffineMatrix;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.GraphicsState;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.GraphicsStateHolder;
import com.belvovio.metadata.internal.c.a.psd.internal.gradient.PsdPath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.DrawItem;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.EmfMetafile;
import com.belvovio.metadata.internal.imaging.core.psd.internal.metafiles.Metafile;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.FloatChecks;
import com.belvovio.metadata.internal.c.a.psd.internal.dI.QualityState;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.refs.OutRef;
import com.belvovio.metadata.internal.imaging.psd.internal.rendering.FontHelper;
import com.belvovio.metadata.internal.imaging.psd.internal.rendering.GraphicsHelper;
import com.belvovio.metadata.internal.imaging.psd.internal.rendering.PixelScaler;
import com.belvovio.metadata.internal.imaging.psd.internal.rendering.RenderingHintKeys;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.text.GlyphRun;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.text.TextLayout2;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.vector.CachedItem;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.vector.MetafileImage;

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
 * Holds drawing state between calls; the three drawers below receive this instance at construction
 * and act on its Graphics2D, so they see whatever transform, clip and hints are set when they run.
 */
class PsdGraphics extends Renderer {
    /**
     * Backs both compositing mode (its value) and compositing quality (its mode); setBrush
     * switches the mode temporarily.
     */
    private final QualityState qualityState;
    Graphics2D canvas;
    /**
     * Mode reported by getInterpolationMode; it is kept only while it agrees with the Graphics2D
     * interpolation hint, otherwise the getter rewrites it. Boxed, so equalsState compares it with
     * equals.
     */
    private Integer interpolationMode = 3;
    /**
     * Raw value last passed to setInterpolationMode, kept even where the mode above is normalized:
     * passing 1 stores 1 here while the mode becomes 3.
     */
    Integer interpolationSetting = 3;
    ImageBase image;
    /**
     * Full image bounds, set once in the constructor and returned by getShape; the clip methods
     * never change it.
     */
    Rectangle clipRectangle;
    /**
     * World transform; the transform setters edit this object in place, while getTransformState
     * hands out copies.
     */
    AffineMatrix matrixState;
    private int renderMode = 0;
    private int renderQuality = 0;
    private int textQuality = 4;
    /**
     * Not final: renderItems puts a metafile's logical size here while its records play and
     * restores the page values in a finally block.
     */
    private float horizontalResolution;
    private float verticalResolution;
    /**
     * Never 0, since setPageUnit rejects it; with the value 1 buildTransform skips the page-scale
     * step.
     */
    private int pageUnit = 1;
    private float pageScale = 1f;
    private int textAntialiasMode;
    /**
     * Inverse of the world transform, refreshed through toAffine by the transform setters; getClip
     * applies it to map the device clip back into world space.
     */
    private AffineTransform currentTransform = new AffineTransform();
    private Point3 currentPoint = new Point3(0, 0);
    /**
     * Top of a singly linked stack of saved states chained through each state's parent; null when
     * nothing is saved.
     */
    private GraphicsState stateStack = null;
    /**
     * Despite the deprecation it still carries out every fill in this class: ellipses, paths,
     * rectangles and regions all end here.
     */
    @Deprecated
    private final ShapeDrawer shapeDrawer = new ShapeDrawer(this);
    /**
     * Strokes outlines; every shape draw method ends in strokePath, either directly or through
     * drawPath.
     */
    private final PathDrawer pathDrawer = new PathDrawer(this);
    /**
     * Every drawImage overload forwards to this drawer; the drawImageAt helpers reach it through
     * drawImage.
     */
    private final PsdImageRenderer imageDrawer = new PsdImageRenderer(this);

    PsdGraphics(ImageBase image) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        // Indexed pixel formats are refused before any Graphics2D is taken; scaleBitmap copies
        // indexed sources into a new image before creating a renderer on that copy.
        if (ImageBase.isIndexedFormat(image.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }

        // All drawing goes to this Graphics2D, obtained from the surface of the frame that the
        // image's frame list returns.
        this.canvas = (Graphics2D) image.getFrameList().getFrame().getSurface().getGraphics();

        this.image = image;
        // The world matrix must exist before the first draw or transform call; the setters that
        // follow only touch hints.
        setMatrixState(new AffineMatrix());

        // Colour rendering is set to quality once; the later setters read the current hints and
        // write them back, so they keep this entry.
        getGraphics2D().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

        // Defaults: interpolation 3 (bilinear hint), text antialias 0 (antialias on, fractional
        // metrics off), render quality 3 (speed, antialias off) and text quality 4.
        setInterpolationMode(3);
        setTextAntialiasMode(0);
        setRenderQuality(3);
        setTextQuality(4);

        // Resolutions are copied once from the image; only renderItems changes them afterwards,
        // and only until it returns.
        this.horizontalResolution = this.image.getHorizontalResolution();
        this.verticalResolution = this.image.getVerticalResolution();
        // Covers the whole image from the origin; this is the rectangle getShape returns.
        clipRectangle = new Rectangle(this.image.getWidth(), this.image.getHeight());

        // Created after the hint setters above, none of which read it; it is given this instance.
        qualityState = new QualityState(this);

        // Publishes this object and both resolutions as custom rendering hints, so code holding
        // only the Graphics2D can read them.
        canvas.setRenderingHint(RenderingHintKeys.GRAPHICS_KEY, this);
        canvas.setRenderingHint(RenderingHintKeys.DPI_X, horizontalResolution);
        canvas.setRenderingHint(RenderingHintKeys.DPI_Y, verticalResolution);
    }

    AffineMatrix getMatrixState() {
        return matrixState;
    }

    private void setMatrixState(AffineMatrix matrix) {
        this.matrixState = matrix;
    }

    @Override
    public Graphics2D getGraphics2D() {
        return canvas;
    }

    /**
     * False for render modes 4 and 2, true for any other value.
     */
    boolean isSimpleRenderMode() {
        return getRenderMode() != 4 && getRenderMode() != 2;
    }

    @Override
    public void dispose() {
        // Disposes the underlying Graphics2D; the object cannot draw after this.
        getGraphics2D().dispose();
    }

    /**
     * Fills the whole current clip, or the default region's shape when there is no clip, with the
     * colour, then puts back paint, clip and compositing mode.
     */
    @Override
    public void setBrush(Color2 color) {
        int savedMode = getCompositingMode();
        try {
            // For a translucent colour on an image with an alpha flag, each channel is rounded to
            // a multiple of 255/alpha and compositing mode 1 is used for the fill. Example: alpha
            // 128 gives scale 1.992; red 200 becomes round(200/1.992) = 100, times 1.992,
            // truncated to 199. Alpha 0 gives an infinite scale, and each channel ends as 0
            // because the NaN product casts to 0.
            if (ImageBase.hasAlphaFlag(image.getPixelFormatCode())
                    && (color.alpha() & 0xFF) < 255) {
                int alpha = color.alpha() & 0xFF;
                double scale = 0xFF / ((double) alpha);
                color = Color2.fromArgb(
                        alpha,
                        (int) (Math.round(((color.red() & 0xFF)) / scale) * scale),
                        (int) (Math.round(((color.green() & 0xFF)) / scale) * scale),
                        (int) (Math.round(((color.blue() & 0xFF)) / scale) * scale)
                );
                setCompositingMode(1);
            }

            Graphics2D g = getGraphics2D();

            // The clip is lifted while filling, but the area filled is the old clip itself, so the
            // pixels touched match the clip; the inner finally puts the clip and paint back.
            Shape clip = g.getClip();
            g.setClip(null);
            Area area = new Area(clip != null ? clip : new ColorInfo().toShape());
            Paint paint = g.getPaint();
            try {
                g.setPaint(color.toPaint());
                g.fill(area);
            } finally {
                g.setPaint(paint);
                g.setClip(clip);
            }
        } finally {
            // Runs even when the fill throws, undoing the temporary compositing mode.
            setCompositingMode(savedMode);
        }
    }

    @Override
    public void drawArc(ShapeStroke pen, RectangleF rect, float startAngle, float sweepAngle) {
        drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(ShapeStroke pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        // The arc becomes a path and is stroked through drawPath like the other outlines.
        PsdPath path = new PsdPath();
        path.addArc(x, y, width, height, startAngle, sweepAngle);

        drawPath(pen, path);
    }

    @Override
    public void drawBezier(ShapeStroke pen, PointF pt1, PointF pt2, PointF pt3, PointF pt4) {
        drawBezierCoords(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(),
                pt3.getY(), pt4.getX(), pt4.getY());
    }

    /**
     * Builds a one-curve path from the eight coordinates and strokes it straight through
     * pathDrawer, without going through drawPath.
     */
    public void drawBezierCoords(ShapeStroke shapeStroke, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        PsdPath path = new PsdPath();
        path.addBezier(x1, y1, x2, y2, x3, y3, x4, y4);
        pathDrawer.strokePath(shapeStroke, path);
    }

    @Override
    public void drawBeziers(ShapeStroke pen, PointF[] points) {
        PsdPath path = new PsdPath();
        // The whole point array goes to addBezierChain; how many points it needs is left to
        // PsdPath.
        path.addBezierChain(points);
        drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(ShapeStroke pen, PointF[] points, float tension, int fillMode) {
        // The path takes fillMode as its fill rule; the points and their tension go to addStroke.
        PsdPath psdPath = new PsdPath(fillMode);
        psdPath.addStroke(points, tension);
        drawPath(pen, psdPath);
    }

    @Override
    public void drawCurve(ShapeStroke pen, Point3[] points) {
        // A tension of 0.5 is used when none is given.
        drawCurve(pen, points, 0.5f);
    }

    @Override
    public void drawCurve(ShapeStroke pen, PointF[] points, float tension) {
        // Rejects null points, then draws all of them: the segment count passed is points.length -
        // 1, so 4 points give 3 segments from offset 0.
        if (points == null)
            throw new ArgumentNullException("Value 'points' cannot be null");
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurve(ShapeStroke pen, Point3[] points, float tension) {
        if (points == null)
            throw new ArgumentNullException("Value 'points' cannot be null");
        drawCurve(pen, points, 0, points.length - 1, tension);
    }

    /**
     * offset and numberOfSegments go unchanged to addSmoothSegments, which decides their valid
     * range.
     */
    public void drawCurve(ShapeStroke pen, Point3[] points, int offset, int numberOfSegments, float tension) {
        PsdPath path = new PsdPath();
        path.addSmoothSegments(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(ShapeStroke pen, PointF[] points, int offset, int numberOfSegments, float tension) {
        PsdPath path = new PsdPath();
        path.addSmoothSegments(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
    }

    @Override
    public void drawEllipse(ShapeStroke pen, RectangleF rect) {
        drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawEllipse(ShapeStroke pen, float x, float y, float width, float height) {
        PsdPath path = new PsdPath();
        path.addEllipse(x, y, width, height);
        pathDrawer.strokePath(pen, path);
    }

    /**
     * The drawImage overloads do no work of their own; each passes its arguments to the matching
     * PsdImageRenderer method.
     */
    @Override
    public void drawImage(ImageBase image, Point3 point) {
        imageDrawer.drawAtPixel(image, point);
    }

    @Override
    public void drawImage(ImageBase image, PointF point) {
        imageDrawer.drawAtPoint(image, point);
    }

    @Override
    public void drawImage(ImageBase image, int x, int y) {
        imageDrawer.drawAtIntCoords(image, x, y);
    }

    @Override
    public void drawImage(ImageBase image, IntRect destRect, IntRect srcRect, int srcUnit) {
        imageDrawer.drawBetweenRects(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, RectangleF destRect, RectangleF srcRect, int srcUnit) {
        imageDrawer.drawInRect(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, PointF[] destPoints, RectangleF srcRect, int srcUnit) {
        imageDrawer.drawWarpedInRect(image, destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, int x, int y, int width, int height) {
        imageDrawer.drawIntRegion(image, x, y, width, height);
    }

    @Override
    public void drawImage(ImageBase image, PointF[] destPoints, RectangleF srcRect, int srcUnit, CachedItem attributes) {
        imageDrawer.drawWarpedWithEffects(image, destPoints, srcRect, srcUnit, attributes);
    }

    public void drawImage(ImageBase image, IntRect destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit) {
        imageDrawer.drawIntRectInts(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImage(ImageBase image, IntRect destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, CachedItem attributes) {
        imageDrawer.drawIntRectWithEffects(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, attributes);
    }

    @Override
    public void drawImage(ImageBase image, IntRect destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, CachedItem attributes) {
        imageDrawer.drawFloatRectWithEffects(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, attributes);
    }

    /**
     * Draws through the given matrix; the false flag is passed on to the image drawer's drawPath.
     */
    @Override
    public void drawImage(ImageBase image, AffineMatrix matrix) {
        imageDrawer.drawPath(image, matrix, false);
    }

    @Override
    public void drawImageAt(ImageBase image, Point3 point) {
        drawImageAt(image, point.getX(), point.getY());
    }

    /**
     * Only the rectangle's corner is used; its size is ignored and the whole image is drawn.
     */
    @Override
    public void drawImageAt(ImageBase image, IntRect rect) {
        drawImageAt(image, rect.getX(), rect.getY());
    }

    /**
     * Draws the whole image unscaled at (x, y) by giving its own width and height as the target
     * size.
     */
    @Override
    public void drawImageAt(ImageBase image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        drawImage(image, x, y, image.getWidth(), image.getHeight());
    }

    /**
     * Draws at most the rectangle's size from the image's top-left corner, clipped to the
     * rectangle. Example: a 50x50 rectangle over a 30x80 image copies a 30x50 source region.
     */
    @Override
    public void drawImageClipped(ImageBase image, IntRect rectangle) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        int width = Math.min(rectangle.getWidth(), image.getWidth());
        int height = Math.min(rectangle.getHeight(), image.getHeight());

        // The Graphics2D clip is saved raw and put back raw, so the intersection made by
        // clipRectangle with combine mode 1 lasts only for this draw.
        Shape clip = getGraphics2D().getClip();

        clipRectangle(rectangle, 1);

        // The integer source region is passed with source unit 2.
        drawImage(image, rectangle, 0, 0, width, height, 2);
        getGraphics2D().setClip(clip);
    }

    @Override
    public void drawLine(ShapeStroke pen, PointF pt1, PointF pt2) {
        drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    @Override
    public void drawLine(ShapeStroke pen, int x1, int y1, int x2, int y2) {
        drawLine(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public void drawLine(ShapeStroke pen, float x1, float y1, float x2, float y2) {
        // A zero-length line draws nothing, not even a dot or cap.
        if (x1 == x2 && y1 == y2) {
            return;
        }

        PsdPath path = new PsdPath();
        path.addLine(x1, y1, x2, y2);
        drawPath(pen, path);
    }

    @Override
    public void drawPolyline(ShapeStroke pen, PointF[] points) {
        PsdPath psdPath = new PsdPath();
        psdPath.addPolyline(points);
        pathDrawer.strokePath(pen, psdPath);
    }

    /**
     * Returns a copy of the world transform taken before any change. When
     * GraphicsHelper.convertFloat for unit 2 and the page unit at the vertical resolution gives a
     * factor more than 0.001 away from 1 and the page unit is not a display unit, a scale made
     * from both resolutions is also appended to the live world transform with mode 1.
     */
    AffineMatrix computeScaledMatrix() {
        AffineMatrix affineMatrix = getTransformState();
        if (Math.abs(GraphicsHelper.convertFloat(2, getPageUnit(), getVerticalResolution()) - 1f) > 0.001
                && !GraphicsHelper.isDisplayUnit(getPageUnit())) {
            float scaledWidth = GraphicsHelper.convertFloat(2, getPageUnit(), getHorizontalResolution());
            float scaledHeight = GraphicsHelper.convertFloat(2, getPageUnit(), getVerticalResolution());
            applyMatrix(new AffineMatrix(scaledWidth, 0, 0, scaledHeight, 0, 0), 1);
        }
        return affineMatrix;
    }

    @Override
    public void drawPath(ShapeStroke pen, PsdPath path) {
        pathDrawer.strokePath(pen, path);
    }

    @Override
    public void drawPie(ShapeStroke pen, RectangleF rect, float startAngle, float sweepAngle) {
        drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void drawPie(ShapeStroke pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        PsdPath path = new PsdPath();
        path.addPieSlice(x, y, width, height, startAngle, sweepAngle);
        drawPath(pen, path);
    }

    @Override
    public void drawPolygon(ShapeStroke pen, PointF[] points) {
        PsdPath path = new PsdPath();
        path.addPolygon(points);
        drawPath(pen, path);
    }

    @Override
    public void drawRectangle(ShapeStroke shapeStroke, IntRect rect) {
        drawRectangle(shapeStroke, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(ShapeStroke shapeStroke, float x, float y, float width, float height) {
        PsdPath path = new PsdPath();
        path.addRectangle(x, y, width, height);
        pathDrawer.strokePath(shapeStroke, path);
    }

    @Override
    public void drawRectangle(ShapeStroke shapeStroke, int x, int y, int width, int height) {
        drawRectangle(shapeStroke, (float) x, (float) y, (float) width, (float) height);
    }

    /**
     * Each rectangle is stroked on its own; an empty array draws nothing and a null array throws
     * NullPointerException from the loop.
     */
    @Override
    public void drawRectangles(ShapeStroke shapeStroke, RectangleF[] rects) {
        for (RectangleF dir : rects) {
            drawRectangle(shapeStroke, dir.getLeft(), dir.getTop(), dir.getWidth(), dir.getHeight());
        }
    }

    /**
     * Every drawString overload meets in drawStringLayout; the point forms pass infinite width and
     * height, which turns clipping off and makes alignment anchor on the point.
     */
    @Override
    public void drawString(String text, FontFace font, PaintBase paintBase, RectangleF layoutRectangle) {
        drawStringLayout(text, font, paintBase, layoutRectangle.getX(), layoutRectangle.getY(),
                layoutRectangle.getWidth(), layoutRectangle.getHeight(), null);
    }

    @Override
    public void drawString(String text, FontFace font, PaintBase paintBase, PointF location) {
        drawStringLayout(text, font, paintBase, location.getX(), location.getY(),
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, FontFace font, PaintBase paintBase, PointF location, TextOptions textOptions) {
        drawStringLayout(text, font, paintBase, location.getX(), location.getY(),
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, textOptions);
    }

    @Override
    public void drawString(String text, FontFace font, PaintBase paintBase, RectangleF layoutRectangle, TextOptions options) {
        drawStringLayout(text, font, paintBase, layoutRectangle.getX(), layoutRectangle.getY(),
                layoutRectangle.getWidth(), layoutRectangle.getHeight(), options);
    }

    /**
     * Validates brush and font, prepares the text and font, and draws through drawLayout; the font
     * as passed in is kept as originalFont for the layout.
     */
    private void drawStringLayout(String text, FontFace font, PaintBase brush, float x, float y,
                                  float maxWidth, float maxHeight, TextOptions textOptions) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        FontFace originalFont = font;

        if (textOptions != null) {
            // Digit substitution works on the raw text, before font resolution may change it.
            text = replaceDigits(text, textOptions);
        }

        // FontResolver yields both the text to draw and the face to draw it with; if
        // substituteFont then changes the family name, resolveFontVariant is asked again for the
        // same text with flag 1.
        String resolvedText = FontResolver.resolveText(font, FontResolver.resolveFamily(font.getName(), text));
        FontFace resolvedFont = FontResolver.resolveFont(font, resolvedText);
        String resolvedName = resolvedFont.getName();
        font = substituteFont(resolvedFont);
        if (!resolvedName.equalsIgnoreCase(font.getName())) {
            font = FontResolver.resolveFontVariant(font, resolvedText, 1);
        }

        // NUL characters are dropped first, then runs of the doubled marks are collapsed.
        text = removeCombiningMarks(stripNulls(resolvedText));

        font = FontHelper.applyCompatibilityTweaks(font, textOptions, getTextAntialiasMode());
        // May switch the text antialias hint off without changing the stored mode; the result says
        // whether the hints must be rewritten after drawing.
        boolean changeAntialias = applyTextAntialiasing(font, textOptions, getTextAntialiasMode());
        // Tabs need tab stops: when no options were given, a deep clone of the default options
        // gets setTabOffset(0, width of one space in the final font), so the object createDefault
        // returned stays unchanged.
        if (text.contains("\t") && textOptions == null) {
            textOptions = (TextOptions) TextOptions.createDefault().deepClone();
            float spaceWidth = FontHelper.measureSpaceWidth(this, font);
            textOptions.setTabOffset(0, spaceWidth);
        }

        drawLayout(text, font, originalFont, brush, x, y, maxWidth, maxHeight, textOptions);
        // Re-applies the stored mode, which rewrites both text hints and so undoes
        // applyTextAntialiasing.
        if (changeAntialias) {
            setTextAntialiasMode(getTextAntialiasMode());
        }
    }

    /**
     * Aligns, clips and draws the prepared text run by run, restoring paint and transform at the
     * end; the unshifted x, y, maxWidth and maxHeight are kept in left, top, w and h for the clip
     * rectangle.
     */
    private void drawLayout(String text, FontFace font, FontFace originalFont, PaintBase brush, float x, float y,
                            float maxWidth, float maxHeight, TextOptions textOptions) {
        // A zero width means no width limit.
        if (maxWidth == 0) {
            maxWidth = Float.POSITIVE_INFINITY;
        }

        float w = maxWidth;
        float h = maxHeight;
        float left = x;
        float top = y;

        // Alignment 0 needs no shift. Otherwise free space is measured along one axis: width when
        // isRightToLeft is set, height otherwise. Alignment 1 moves by half of it, any other value
        // by all of it. Example: height 100, text height 40, alignment 1 gives a shift of 30, so y
        // grows by 30 and maxHeight becomes 70.
        if (textOptions != null && textOptions.getAlignment() != 0) {
            SizeF size = measureTextInternal(
                    text, font, textOptions,
                    textOptions.isRightToLeft() ? Integer.MAX_VALUE : maxWidth,
                    textOptions.isRightToLeft() ? maxHeight : Integer.MAX_VALUE,
                    null);

            float layoutWidth = maxWidth;
            float layoutHeight = maxHeight;
            // With no width limit there is no box to align in, so the free space becomes minus the
            // text size. Example: alignment 2, text height 40, not right to left: y moves up by
            // 40, and with alignment 1 by 20.
            if (FloatChecks.isInfinite(maxWidth)) {
                layoutHeight = layoutWidth = 0;
            }

            float lengthFree = textOptions.isRightToLeft() ? layoutWidth - size.getWidth() : layoutHeight - size.getHeight();
            float startIndent = textOptions.getAlignment() == 1 ? lengthFree / 2f : lengthFree;

            if (textOptions.isRightToLeft()) {
                // With a hanging indent and alignment 2, x stays in place but the width limit
                // still shrinks by the indent.
                if (!textOptions.hasHangingIndent() || textOptions.getAlignment() != 2) {
                    x += startIndent;
                }
                if (!FloatChecks.isInfinite(maxWidth)) {
                    maxWidth -= startIndent;
                }
            } else {
                y += startIndent;
                if (!FloatChecks.isInfinite(maxHeight)) {
                    maxHeight -= startIndent;
                }
            }
        }

        // Paint and transform are saved here and restored in the outer finally, whatever happens
        // while drawing.
        Paint savedBrush = getGraphics2D().getPaint();
        AffineTransform savedTransform = getGraphics2D().getTransform();
        try {
            getGraphics2D().setPaint(brush);
            // Glyphs are drawn under the world transform scaled for page unit and page scale.
            getGraphics2D().setTransform(buildDeviceTransform());
            // Clipping is skipped for an unlimited width or the noClip option; a zero width or
            // height also skips it.
            boolean noLimit = FloatChecks.isInfinite(maxWidth)
                    || textOptions != null && textOptions.isNoClip();

            Shape clip = null;
            if (!noLimit && maxWidth != 0 && maxHeight != 0) {
                clip = getGraphics2D().getClip();
                // Clips to the original box, before alignment shifted x or y.
                getGraphics2D().clip(new Rectangle2D.Float(left, top, w, h));
            }
            try {
                // Fonts are scaled only now, after the device transform is set; a null
                // originalFont is passed through unscaled.
                font = FontHelper.scaleFont(this, font);
                originalFont = originalFont == null ? originalFont : FontHelper.scaleFont(this, originalFont);

                // The final false selects drawing; measureTextInternal passes true to lay out for
                // measuring.
                TextLayout2 textLayout = new TextLayout2(
                        this, text, font, originalFont,
                        getGraphics2D().getFontRenderContext(), textOptions,
                        maxWidth, maxHeight, false);

                // The layout's own transform is appended before any run is drawn; each run
                // restores this combined transform when it ends.
                getGraphics2D().transform(textLayout.getTransform());
                GlyphRun glyphRun;

                while ((glyphRun = textLayout.nextRun()) != null) {
                    AffineTransform transform = getGraphics2D().getTransform();
                    AffineMatrix matrix = new AffineMatrix();
                    matrix.append(AffineMatrix.wrap(transform));

                    float xOffset = 0;
                    // synthesize italics for fonts without a slanted face
                    boolean hasShear = font.isItalic() && FontFace.toAwtFont(font).getItalicAngle() == 0f;
                    // A shear of -0.17 is applied for this run only. A box of the measured text
                    // size at (x, y) is sheared the same way, and xOffset becomes x minus the
                    // point lying ascent/height of the way along x from the sheared box's first
                    // point to its current point.
                    if (hasShear) {
                        matrix.getTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0));
                        getGraphics2D().setTransform(matrix.getTransform());

                        PsdPath path = new PsdPath();
                        // The point-taking measureText ignores the point and measures without size
                        // limits.
                        SizeF layoutSize = measureText(text, font, new PointF(x, y), textOptions).copy();
                        path.addRectangle(x, y, layoutSize.getWidth(), layoutSize.getHeight());
                        path.transform(AffineMatrix.wrap(AffineTransform.getShearInstance(-0.17, 0)));

                        FontMetrics fontMetrics = getGraphics2D().getFontMetrics(FontFace.toAwtFont(font));

                        if (path.getPointCount() > 0) {
                            xOffset = x - (path.getPoints()[0].getX()
                                    + (path.getCurrentPoint().getX() - path.getPoints()[0].getX())
                                    * fontMetrics.getAscent() / fontMetrics.getHeight());
                        }
                    }

                    // A TransformablePaint is bracketed by begin and end around the run; end runs
                    // even if drawing fails.
                    if (brush instanceof TransformablePaint) {
                        TransformablePaint psdPaint = (TransformablePaint) brush;
                        psdPaint.begin(this);
                        try {
                            glyphRun.draw(this, x + xOffset, y);
                        } finally {
                            psdPaint.end(this);
                        }
                    } else {
                        glyphRun.draw(this, x + xOffset, y);
                    }

                    // Puts back the transform from before the run, removing the shear before the
                    // next run.
                    getGraphics2D().setTransform(transform);
                }
            } finally {
                // The clip is restored under the device transform, the one in force when it was
                // read, so the user-space clip lands on the same device area again.
                if (!noLimit && maxWidth != 0 && maxHeight != 0) {
                    getGraphics2D().setTransform(buildDeviceTransform());
                    getGraphics2D().setClip(clip);
                }
            }
        } finally {
            getGraphics2D().setTransform(savedTransform);
            getGraphics2D().setPaint(savedBrush);
        }
    }

    /**
     * Appends every number in text to outMatches and its start index to outStarts, left to right.
     * A number is an optional minus or plus sign, digits, and optionally a comma or dot with more
     * digits; a colon may follow a plus sign, a dot or the fractional digits. Example: "a -12,5 b
     * 7" gives "-12,5" at 2 and "7" at 10.
     */
    private void collectNumbers(String text, OutRef<List<String>> outMatches, OutRef<List<Integer>> outStarts) {
        Pattern pattern = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)",
                Pattern.CANON_EQ | Pattern.UNICODE_CASE | Pattern.DOTALL | Pattern.MULTILINE
                        | Pattern.CASE_INSENSITIVE | Pattern.UNIX_LINES);
        Matcher matcher = pattern.matcher(text);

        matcher.reset();
        while (matcher.find()) {
            outMatches.value.add(matcher.group(1));
            outStarts.value.add(matcher.start(1));
        }
    }

    /**
     * Converts numbers to the digits and decimal separator of the options' locale, but only for a
     * positive locale and numeral mode 2 or 3; every other case returns the text unchanged.
     */
    private String replaceDigits(String text, TextOptions textOptions) {
        int locale = textOptions.getLocale();
        if (locale <= 0
                || (textOptions.getNumeralMode() != 3 && textOptions.getNumeralMode() != 2)) {
            return text;
        }

        Culture culture = new Culture(locale);
        String output = text;
        // A culture whose name ends in IN is replaced by en-IN for numeral mode 2 and by mr-IN for
        // mode 3.
        if (culture.getName().endsWith("IN")) {
            culture = textOptions.getNumeralMode() == 2
                    ? new Culture("en-IN") : new Culture("mr-IN");
        }

        OutRef<List<String>> outMatches = new OutRef<>(new ArrayList<String>());
        OutRef<List<Integer>> outStarts = new OutRef<>(new ArrayList<Integer>());
        collectNumbers(output, outMatches, outStarts);

        List<int[]> substIndices = new ArrayList<int[]>();
        // For cultures whose name starts with ar, numbers separated by nothing but whitespace form
        // a group, and each group is written back in reverse order.
        if (culture.getName().startsWith("ar")) {
            // group numbers separated only by whitespace so they are reordered together
            int start = 0;
            int end = start;
            int i;
            // A gap closes the current group only when it contains non-whitespace: such a gap
            // splits into one non-empty piece or several pieces, an all-whitespace gap splits into
            // none and an empty gap into one empty piece. Example: "10 20 x 3" gives groups [0,1]
            // and [2,2].
            for (i = 0; i < outStarts.value.size() - 1; i++) {
                String[] gap = output.substring(
                        outStarts.value.get(i) + outMatches.value.get(i).length(),
                        outStarts.value.get(i + 1)).split("[\\s]+");
                if (gap.length == 1 && gap[0].length() > 0 || gap.length > 1) {
                    substIndices.add(new int[]{start, end});
                    start = i + 1;
                }

                end = i + 1;
            }

            // The last group is added whenever there is a number, so a text with a single number
            // gives the pair [0,0].
            if (!outMatches.value.isEmpty()) {
                substIndices.add(new int[]{start, end});
            }

            // Number substitution for the locale is set on the culture's number format before its
            // digits and separator are read.
            culture.getNumberFormat().setNumberSubstitution(locale);
            StringBuilder substituted;
            for (int[] substElem : substIndices) {
                substituted = new StringBuilder();
                // Walks the group from its last number to its first. A leading sign moves to the
                // end of its number only in groups of two or more, and the gap before each number
                // is appended after it, so the gaps reverse too. Example: group [0,1] of "10 20"
                // becomes converted "20", then " ", then converted "10".
                for (i = 0; i <= substElem[1] - substElem[0]; i++) {
                    String rexWithDigits = outMatches.value.get(substElem[1] - i)
                            .replaceFirst("[\\.,]", culture.getNumberFormat().getDecimalSeparator());
                    for (int j = 0; j < 10; j++) {
                        rexWithDigits = rexWithDigits.replaceAll(String.valueOf(j),
                                culture.getNumberFormat().getDigits()[j]);
                    }

                    if (substElem[1] > substElem[0] && (rexWithDigits.startsWith("+") || rexWithDigits.startsWith("-"))) {
                        rexWithDigits = rexWithDigits.substring(1) + rexWithDigits.charAt(0);
                    }

                    substituted.append(rexWithDigits);
                    if (i < substElem[1] - substElem[0]) {
                        substituted.append(output,
                                outStarts.value.get(substElem[1] - i - 1)
                                        + outMatches.value.get(substElem[1] - i - 1).length(),
                                outStarts.value.get(substElem[1] - i));
                    }
                }

                // The group's whole span, from the first number's start to the last number's end,
                // is replaced by the reversed text.
                output = output.substring(0, outStarts.value.get(substElem[0]))
                        + substituted
                        + output.substring(outStarts.value.get(substElem[1])
                        + outMatches.value.get(substElem[1]).length());
            }
        } else {
            // Other cultures convert each number in place and in order: the first comma or dot
            // becomes the decimal separator, then each digit 0 to 9 is replaced by the culture's
            // digit string.
            int numbers = outMatches.value.size();
            for (int i = 0; i < numbers; i++) {
                String rexWithDigits = outMatches.value.get(i).replaceFirst("[\\.,]",
                        culture.getNumberFormat().getDecimalSeparator());
                for (int j = 0; j < 10; j++) {
                    rexWithDigits = rexWithDigits.replaceAll(String.valueOf(j),
                            culture.getNumberFormat().getDigits()[j]);
                }

                output = output.substring(0, outStarts.value.get(i))
                        + rexWithDigits
                        + output.substring(outStarts.value.get(i) + outMatches.value.get(i).length());
            }
        }

        return output;
    }

    /**
     * For each of the four doubled characters, replaces pairs with one copy until the length stops
     * changing, so any run of one of them shrinks to a single character. Example: four copies
     * become two after the first pass and one after the second.
     */
    private String removeCombiningMarks(String input) {
        String[] marks = new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"};
        String previousText;
        for (String mark : marks) {
            do {
                previousText = input;
                input = input.replaceAll(mark, mark.substring(1));
            } while (input.length() != previousText.length());
        }
        return input;
    }

    /**
     * Acts only for one font family name (case-insensitive), with options absent or not
     * line-adjusted, antialias mode 2 and a non-zero style: it turns the text antialias hint off,
     * leaves textAntialiasMode unchanged and returns true so the caller rewrites the hints
     * afterwards.
     */
    private boolean applyTextAntialiasing(FontFace font, TextOptions textOptions, int textAntialias) {
        if (font.getName().equalsIgnoreCase("Arial")
                && (textOptions == null || !textOptions.isLineAdjusted()) && (textAntialias == 2)
                && font.getStyle() != 0) {
            RenderingHints hints = getGraphics2D().getRenderingHints();
            hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            getGraphics2D().setRenderingHints(hints);

            return true;
        }
        return false;
    }

    /**
     * Links the new state above the current top.
     */
    private void pushState(GraphicsState state) {
        state.setParent(stateStack);
        stateStack = state;
    }

    /**
     * Unlinks and returns the top; on an empty stack this throws NullPointerException, which is
     * why restoreState checks hasState first.
     */
    private GraphicsState popState() {
        GraphicsState state = stateStack;
        stateStack = stateStack.getParent();
        return state;
    }

    /**
     * Linear search by identity from the top of the stack down.
     */
    private boolean hasState(GraphicsState state) {
        GraphicsState topState = stateStack;

        while (topState != null) {
            if (topState == state)
                return true;

            topState = topState.getParent();
        }
        return false;
    }

    /**
     * Unwraps the holder after rejecting null and restores the state it holds.
     */
    @Override
    public void restoreState(GraphicsStateHolder state) {
        if (state == null)
            throw new ArgumentNullException("Value of 'container' cannot be null");

        restoreState(state.getState());
    }

    /**
     * Containers and saves share one stack; a container starts from the identity matrix and is
     * flagged as a container.
     */
    @Override
    public GraphicsStateHolder beginContainer() {
        return new GraphicsStateHolder(createState(AffineMatrix.IDENTITY, true));
    }

    @Override
    public GraphicsStateHolder beginScaledContainer(RectangleF destRect, RectangleF srcRect,
                                                    int unit) {
        // Maps srcRect onto the parallelogram given by the destination's top-left, top-right and
        // bottom-left corners.
        AffineMatrix psdMatrix = new AffineMatrix(
                srcRect.getMatrixData(),
                new PointF[]{new PointF(destRect.getX(), destRect.getY()),
                        new PointF(destRect.getX() + destRect.getWidth(), destRect.getY()),
                        new PointF(destRect.getX(), destRect.getY() + destRect.getHeight())});

        // Adds a uniform scale: one page unit converted to unit 2, then that amount converted from
        // unit 2 into the given unit.
        float scaleFactor = (float) GraphicsHelper.convertUnitValue(2, unit,
                GraphicsHelper.convertUnitValue(getPageUnit(), 2, 1.0));
        psdMatrix.scale(scaleFactor, scaleFactor);
        return new GraphicsStateHolder(createState(psdMatrix, true));
    }

    /**
     * Every save and container is pushed here, so the stack order follows the call order.
     */
    private GraphicsState createState(AffineMatrix matrix, boolean isContainer) {
        GraphicsState state = new GraphicsState(this, matrix, isContainer);
        pushState(state);
        return state;
    }

    @Override
    public GraphicsState saveState() {
        return createState(AffineMatrix.IDENTITY, false);
    }

    /**
     * Pops every state above the given one and that state itself, then lets it restore this
     * object; a state not on the stack is ignored. Example: stack A, B, C with C on top; restoring
     * B pops C and B and leaves A.
     */
    @Override
    public void restoreState(GraphicsState state) {
        if (hasState(state)) {
            for (GraphicsState innerState = popState(); innerState != state; innerState = popState())
                ;

            state.restore(this);
        }
    }

    @Override
    public void fillPolygon(PaintBase paint, PointF[] points, int winding, float tension) {
        // The path gets the winding rule; the points and tension go to addStroke before the fill.
        PsdPath path = new PsdPath(winding);
        path.addStroke(points, tension);
        fillPath(paint, path);
    }

    @Override
    public void fillEllipse(PaintBase paint, RectangleF rect) {
        fillEllipse(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void fillEllipse(PaintBase paint, float x, float y, float width, float height) {
        // Fills an Ellipse2D directly rather than a PsdPath.
        shapeDrawer.fillShape(paint, new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void fillPath(PaintBase paint, PsdPath shape) {
        shapeDrawer.fillPath(paint, shape);
    }

    @Override
    public void fillPie(PaintBase paint, IntRect rect, float startAngle, float sweepAngle) {
        fillPie(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(PaintBase paint, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        PsdPath path = new PsdPath();
        path.addPieSlice(x, y, width, height, startAngle, sweepAngle);
        fillPath(paint, path);
    }

    @Override
    public void fillPolygon(PaintBase paint, PointF[] points) {
        fillPolygon(paint, points, 0);
    }

    @Override
    public void fillPolygon(PaintBase paint, PointF[] points, int winding) {
        // The polyline is finished before filling; fillPolygon without a winding argument uses
        // winding 0.
        PsdPath lineShape = new PsdPath(winding);
        lineShape.addPolyline(points);
        lineShape.finish();
        fillPath(paint, lineShape);
    }

    @Override
    public void fillRectangle(PaintBase paint, RectangleF rect) {
        fillRectangle(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(PaintBase paint, IntRect rect) {
        fillRectangle(paint, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(PaintBase paint, int x, int y, int width, int height) {
        fillRectangle(paint, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillRectangle(PaintBase paint, float x, float y, float width, float height) {
        // For a TransformablePaint in mode 4 the paint's matrix is saved and written back after
        // the fill, even when the fill throws.
        if (paint instanceof TransformablePaint && ((TransformablePaint) paint).getMode() == 4) {
            // the drawer may change the paint's matrix; restore it afterwards
            AffineMatrix savedMatrix = ((TransformablePaint) paint).getTransform();
            try {
                shapeDrawer.fillShape(paint, new Rectangle2D.Float(x, y, width, height));
            } finally {
                ((TransformablePaint) paint).setTransform(savedMatrix);
            }
        } else {
            shapeDrawer.fillShape(paint, new Rectangle2D.Float(x, y, width, height));
        }
    }

    @Override
    public void fillRectangles(PaintBase paintBase, RectangleF[] rectangleFArray) {
        // Null and empty arrays are both rejected; each rectangle is then filled as its own path.
        if (rectangleFArray == null)
            throw new ArgumentNullException("Value of 'rects' cannot be null");

        if (rectangleFArray.length == 0)
            throw new InvalidValueException("Value of 'rects' cannot be empty");

        for (RectangleF rectangleF : rectangleFArray) {
            PsdPath path = new PsdPath();
            path.addRectangle(rectangleF);

            shapeDrawer.fillShape(paintBase, path.getInnerPath());
        }
    }

    @Override
    public void fillRegion(PaintBase paint, ColorInfo region) {
        shapeDrawer.fillShape(paint, region);
    }

    @Override
    public SizeF measureString(String text, FontFace font) {
        // Measures without limits and without options.
        return measureTextInternal(text, font, null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public SizeF measureText(String text, FontFace font, SizeF layoutArea, TextOptions textOptions) {
        return measureTextInternal(text, font, textOptions,
                layoutArea.getWidth(), layoutArea.getHeight(), null);
    }

    /**
     * The origin is not used; the text is measured without limits.
     */
    public SizeF measureText(String text, FontFace font, PointF origin, TextOptions textOptions) {
        return measureTextInternal(text, font, textOptions,
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Runs the same text and font preparation as drawing, lays the text out in measuring mode and
     * returns its size clamped to the limits unless noClip is set; range, when given, receives the
     * layout's start and end.
     */
    private SizeF measureTextInternal(String text, FontFace font, TextOptions textOptions,
                                      float maxWidth, float maxHeight, int[] range) {
        // Null or empty text returns a copy of the empty size before the font is checked, so a
        // null font passes here.
        if (text == null || text.isEmpty()) {
            return SizeF.EMPTY.copy();
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        FontFace originalFont = font;
        // Zero or negative limits mean no limit, written as Integer.MAX_VALUE rather than
        // infinity.
        if (maxWidth <= 0) {
            maxWidth = Integer.MAX_VALUE;
        }
        if (maxHeight <= 0) {
            maxHeight = Integer.MAX_VALUE;
        }
        // range is zeroed first, so it holds 0 and 0 if the layout throws.
        if (range != null) {
            range[0] = 0;
            range[1] = 0;
        }

        // The mode read here is re-applied in finally, rewriting both text hints on every exit.
        int textAntialias = getTextAntialiasMode();
        try {
            String resolvedText = FontResolver.resolveText(font, FontResolver.resolveFamily(font.getName(), text));
            FontFace resolvedFont = FontResolver.resolveFont(font, resolvedText);
            String name = resolvedFont.getName();
            font = substituteFont(resolvedFont);
            if (!name.equalsIgnoreCase(font.getName())) {
                font = FontResolver.resolveFontVariant(font, resolvedText, 1);
            }

            text = removeCombiningMarks(stripNulls(resolvedText));

            // Here both fonts are scaled before the compatibility tweaks are applied.
            font = FontHelper.scaleFont(this, font);
            originalFont = FontHelper.scaleFont(this, originalFont);
            font = FontHelper.applyCompatibilityTweaks(font, textOptions, getTextAntialiasMode());

            TextLayout2 textLayout = new TextLayout2(this, text, font, originalFont,
                    getGraphics2D().getFontRenderContext(), textOptions, maxWidth, maxHeight, true);

            int start = textLayout.getStart();
            float w = textLayout.getWidth();
            float h = textLayout.getHeight();

            // With isRightToLeft the layout's width and height are swapped, matching the axis swap
            // drawLayout makes for alignment.
            if (textOptions != null && textOptions.isRightToLeft()) {
                float value = h;
                h = w;
                w = value;
            }

            if (range != null) {
                range[0] = start;
                range[1] = textLayout.getEnd();
            }

            // Example: width limit 100 and layout width 130 without noClip returns width 100.
            if (textOptions == null || !textOptions.isNoClip()) {
                if (w > maxWidth) {
                    w = maxWidth;
                }
                if (h > maxHeight) {
                    h = maxHeight;
                }
            }
            return new SizeF(w, h);
        } finally {
            setTextAntialiasMode(textAntialias);
        }
    }

    @Override
    public void applyMatrix(AffineMatrix matrix) {
        applyMatrix(matrix, 0);
    }

    /**
     * A null or non-invertible matrix is rejected before the world transform changes, since
     * currentTransform must stay its inverse.
     */
    @Override
    public void applyMatrix(AffineMatrix matrix, int paramType) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }

        if(!matrix.isInvertible()) {
            throw new InvalidValueException("Value of 'matrix' is invalid");
        }

        applyTransform(matrix.getTransform(), paramType);
        // Refreshes the inverse after the world change; getClip relies on it.
        currentTransform = toAffine(getTransformState());
    }

    @Override
    public void resetClip() {
        // Clears the clip and sets the inverse transform to identity without touching the world
        // matrix.
        currentTransform = new AffineTransform();
        setClipShape(null);
    }

    @Override
    public void resetTransform() {
        // Edits the world matrix in place; the inverse of the identity is the identity, so no
        // toAffine call is needed.
        getMatrixState().setIdentity();
        currentTransform = new AffineTransform();
    }

    @Override
    public void rotate(float angle, int transformMode) {
        // The angle is taken in degrees.
        applyTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), transformMode);
        currentTransform = toAffine(getTransformState());
    }

    @Override
    public void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    @Override
    public void scale(float sx, float sy, int transformMode) {
        // A zero factor would make the world matrix singular, and the inverse kept in
        // currentTransform could not be formed.
        if (sx == 0f || sy == 0f)
            throw new InvalidValueException("Value of 'sx' or 'sy' is invalid");

        applyTransform(AffineTransform.getScaleInstance(sx, sy), transformMode);
        currentTransform = toAffine(getTransformState());
    }

    /**
     * Combine mode 0 replaces the clip with the path.
     */
    public void clipPath(PsdPath path) {
        clipPath(path, 0);
    }

    @Override
    public void clipRegion(ColorInfo region) {
        clipRegion(region, 0);
    }

    public void clipRectangle(IntRect intRect, int combineMode) {
        clipRectangle(RectangleF.fromIntRect(intRect), combineMode);
    }

    @Override
    public void clipRectangle(RectangleF rect, int combineMode) {
        // The rectangle is in world coordinates; applyClipArea maps it to the device.
        applyClipArea(new Area(rect.toShape()), combineMode);
    }

    @Override
    public void clipRegion(ColorInfo region, int combineMode) {
        if (region == null)
            throw new ArgumentNullException("region");

        // Regions that need the alternate path go through applyClipRegionMode; others have their
        // Area cloned before it is combined.
        if (region.needsAlternatePath(this)) {
            applyClipRegionMode(region, combineMode);
        } else {
            applyClipArea((Area) region.toShape().clone(), combineMode);
        }
    }

    @Override
    public void clipPath(PsdPath path, int combineMode) {
        if (path == null)
            throw new ArgumentNullException("path");

        // The path is turned into an AWT geometry and combined like any other area.
        applyClipArea(new Area(GeometryConverter.toGeometry((Shape) path.getInnerPath())), combineMode);
    }

    /**
     * Modes 0 and 2 clear the clip; mode 1 intersects only when the current clip also works
     * without the alternate path and clears it otherwise; modes 3 to 5 combine normally; other
     * modes throw.
     */
    private void applyClipRegionMode(ColorInfo region, int combineMode) {
        Area area = (Area) region.toShape().clone();

        // The current clip is read as a world-space region only to ask whether it needs the
        // alternate path.
        boolean clipNeedsAlternatePath = getClip().needsAlternatePath(this);

        switch (combineMode) {
            case 0:
                setClipShape(null);
                break;

            case 1:
                if (!clipNeedsAlternatePath) {
                    applyClipArea(area, combineMode);
                    break;
                }

                setClipShape(null);
                break;

            case 2:
                setClipShape(null);
                break;

            case 3:
            case 4:
            case 5:
                applyClipArea(area, combineMode);
                break;

            default:
                throw new InvalidValueException();
        }
    }

    /**
     * The area goes through the world transform, then the page transform from buildTransform, and
     * is snapped to the grid, giving a device-space shape.
     */
    private void applyClipArea(Area area, int combineMode) {
        Shape shape = GraphicsHelper.snapShapeToGrid(
                GraphicsHelper.simplifyTransformed(
                        GraphicsHelper.simplifyTransformed(area, getTransformState().getTransform()),
                        buildTransform(this)));

        // Mode 0 replaces the clip and records the inverse transform.
        if (combineMode == 0) {
            currentTransform = toAffine(getTransformState());
            setClipShape(shape);
        } else {
            Shape clipShape = getGraphics2D().getClip();
            // With no clip, the default region's shape stands for the current clip.
            Shape area2 = clipShape != null ? clipShape : new ColorInfo().toShape();

            Area area1 = new Area(GraphicsHelper.snapShapeToGrid(area2));
            Area newArea = new Area(shape);

            // Mode 1 intersects, 2 unites, 3 keeps only the non-overlap, 4 removes the new area
            // from the clip and 5 keeps the part of the new area outside the clip. Example with
            // equal-height strips x 0..100 (clip) and 50..150 (new): mode 4 leaves 0..50 and mode
            // 5 leaves 100..150.
            switch (combineMode) {
                case 1:
                    area1.intersect(newArea);
                    setClipShape(area1);
                    break;
                case 2:
                    area1.add(newArea);
                    setClipShape(area1);
                    break;
                case 3:
                    area1.exclusiveOr(newArea);
                    setClipShape(area1);
                    break;
                case 4:
                    area1.subtract(newArea);
                    setClipShape(area1);
                    break;
                case 5:
                    newArea.subtract(area1);
                    setClipShape(newArea);
                    currentTransform = toAffine(getTransformState());
                    break;
                default:
                    throw new InvalidValueException();
            }
        }
    }

    /**
     * Returns the inverse as an AffineTransform; inverting a copy leaves the passed matrix
     * unchanged.
     */
    static AffineTransform toAffine(AffineMatrix matrix) {
        AffineMatrix localMatrix = matrix.copy();
        localMatrix.invert();
        return localMatrix.getTransform();
    }

    /**
     * A rectangle at least as wide and as tall as the default region's bounds is treated as
     * unlimited and clears the clip. Any other rectangle or shape is set as given.
     */
    void setClipShape(Shape shape) {
        if (shape == null) {
            getGraphics2D().setClip(null);
            return;
        }

        // Only a Rectangle2D.Double result is tested against the default region's bounds; any
        // other result, including other rectangle classes, falls through to setting the original
        // shape.
        Shape simplified = GraphicsHelper.simplifyRectangle(shape);
        if (simplified instanceof Rectangle2D.Double) {
            Rectangle bounds = new ColorInfo().getBounds();
            Rectangle2D.Double rectF = (Rectangle2D.Double) simplified;
            if (rectF.getWidth() >= bounds.width
                    && rectF.getHeight() >= bounds.height) {
                getGraphics2D().setClip(null);
                return;
            }
            getGraphics2D().setClip(rectF);
            return;
        }

        getGraphics2D().setClip(shape);
    }

    /**
     * Builds the page-to-device transform: for a non-display page unit, a scale of resolution over
     * pixel size on each axis; for any page unit other than 1, the page scale; and always the
     * factor converting one page unit to unit 1. The steps are concatenated in that order.
     */
    static AffineTransform buildTransform(Renderer renderer) {
        AffineTransform matrix = new AffineTransform();
        if (!GraphicsHelper.isDisplayUnit(renderer.getPageUnit())) {
            AffineTransform nMatrix = new AffineTransform();
            nMatrix.scale(
                    renderer.getHorizontalResolution() / GraphicsHelper.getPixelWidth(),
                    renderer.getVerticalResolution() / GraphicsHelper.getPixelHeight());
            matrix.concatenate(nMatrix);
        }

        if (renderer.getPageUnit() != 1) {
            AffineTransform stateMatrix = new AffineTransform();
            stateMatrix.scale(renderer.getPageScale(), renderer.getPageScale());
            matrix.concatenate(stateMatrix);
        }

        AffineTransform docMatrix = new AffineTransform();
        double docScale = GraphicsHelper.convertUnitValue(
                renderer.getPageUnit(), 1, 1.0);
        docMatrix.scale(docScale, docScale);
        matrix.concatenate(docMatrix);

        return matrix;
    }

    /**
     * If the page transform cannot be inverted, this reports through AssertionHelper.fail and
     * falls back to the identity.
     */
    static AffineTransform buildInverseTransform(Renderer renderer) {
        AffineTransform inverted = buildTransform(renderer);
        try {
            return inverted.createInverse();
        } catch (NoninvertibleTransformException e) {
            AssertionHelper.fail(e.getMessage());
            return new AffineTransform();
        }
    }

    @Override
    public void translate(float x, float y) {
        translate(x, y, 0);
    }

    @Override
    public void translate(float xOffset, float yOffset, int transformMode) {
        // The offset goes into the world matrix with the given mode, then the inverse is
        // refreshed.
        applyTransform(AffineTransform.getTranslateInstance(xOffset, yOffset), transformMode);
        currentTransform = toAffine(getTransformState());
    }

    /**
     * No clip gives a new default region and an empty clip gives an emptied region; any other clip
     * is mapped back through the inverse page transform, then the inverse world transform, before
     * being wrapped as a region.
     */
    @Override
    public ColorInfo getClip() {
        Shape clip = getGraphics2D().getClip();

        ColorInfo currRegion = null;
        if (clip == null) {
            currRegion = new ColorInfo();
        } else {
            Area area = new Area(clip);
            if (area.isEmpty()) {
                ColorInfo region = new ColorInfo();
                region.setEmpty();
                currRegion = region;
            } else {
                currRegion = toRegion(area.createTransformedArea(buildInverseTransform(this))
                        .createTransformedArea(currentTransform));
            }
        }

        return currRegion;
    }

    /**
     * A null shape gives null; otherwise the shape's path is wrapped.
     */
    private ColorInfo toRegion(Shape shape) {
        if (shape == null)
            return null;

        PsdPath path = PsdPath.fromShape(shape);
        return new ColorInfo(path);
    }

    @Override
    public int getCompositingMode() {
        // Compositing mode lives in qualityState's value, compositing quality in its mode.
        return qualityState.getValue();
    }

    @Override
    public void setCompositingMode(int mode) {
        qualityState.setValue(mode);
    }

    @Override
    public int getCompositingQuality() {
        return qualityState.getMode();
    }

    @Override
    public void setCompositingQuality(int quality) {
        // Qualities 0, 1 and 4 ask for fast alpha interpolation, 2 and 3 for quality; any other
        // value is stored but leaves the hint as it was.
        qualityState.setMode(quality);

        RenderingHints hints = getGraphics2D().getRenderingHints();
        switch (quality) {
            case 0:
            case 1:
            case 4:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                        RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            case 2:
            case 3:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                        RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            default:
                break;
        }
        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public float getHorizontalResolution() {
        return this.horizontalResolution;
    }

    @Override
    public float getVerticalResolution() {
        return this.verticalResolution;
    }

    /**
     * Reconciles the stored mode with the current hint: bilinear keeps 3, 6 or 2 and otherwise
     * becomes 3; bicubic keeps 4, 7 or 1 and otherwise becomes 4; nearest neighbour gives 5; any
     * other or missing hint gives 0.
     */
    @Override
    public int getInterpolationMode() {
        RenderingHints hints = getGraphics2D().getRenderingHints();

        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object hintValue = hints.get(RenderingHints.KEY_INTERPOLATION);
            if (hintValue == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                if (interpolationMode.intValue() == 3 || interpolationMode.intValue() == 6
                        || interpolationMode.intValue() == 2) {
                    return interpolationMode;
                }
                interpolationMode = 3;
            } else if (hintValue == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                if (interpolationMode.intValue() == 4 || interpolationMode.intValue() == 7
                        || interpolationMode.intValue() == 1) {
                    return interpolationMode;
                }
                interpolationMode = 4;
            } else if (hintValue == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR) {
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
     * Maps the mode to a hint: 0, 1, 3 and 6 to bilinear (0 and 1 stored as 3), 2, 4 and 7 to
     * bicubic (2 stored as 7), 5 to nearest neighbour; any other value throws before the hints
     * change. Example: 2 stores setting 2 and mode 7, and getInterpolationMode then returns 7.
     */
    @Override
    public void setInterpolationMode(int interpolationMode) {
        RenderingHints hints = getGraphics2D().getRenderingHints();
        switch (interpolationMode) {
            case 0:
            case 1:
            case 3:
            case 6:
                interpolationSetting = interpolationMode;
                this.interpolationMode = interpolationMode != 1 && interpolationMode != 0
                        ? interpolationMode : 3;
                hints.put(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            case 2:
            case 4:
            case 7:
                interpolationSetting = interpolationMode;
                this.interpolationMode = interpolationMode == 2 ? 7 : interpolationMode;
                hints.put(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            case 5:
                interpolationSetting = interpolationMode;
                this.interpolationMode = interpolationMode;
                hints.put(RenderingHints.KEY_INTERPOLATION,
                        RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            default:
                throw new InvalidValueException("InterpolationMode is wrong: "
                        + interpolationMode, "InterpolationMode");
        }

        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public float getPageScale() {
        return pageScale;
    }

    @Override
    public void setPageScale(float pageScale) {
        // Zero and negative scales are rejected; the scale feeds buildTransform and
        // buildDeviceTransform.
        if (pageScale <= 0) {
            throw new InvalidValueException(
                    "PageScale property's value can not be less or equal to zero");
        }
        this.pageScale = pageScale;
    }

    @Override
    public int getPageUnit() {
        return pageUnit;
    }

    @Override
    public void setPageUnit(int pageUnit) {
        // Only 0 is rejected; any other value is stored without a range check.
        if (pageUnit == 0) {
            throw new InvalidValueException("Bad argument", "value");
        }

        this.pageUnit = pageUnit;
    }

    /**
     * World transform scaled for page unit and page scale by GraphicsHelper; text drawing installs
     * it on the Graphics2D.
     */
    AffineTransform buildDeviceTransform() {
        return GraphicsHelper.scaleTransform(getTransformState().getTransform(),
                getPageUnit(),
                getPageScale());
    }

    @Override
    public int getRenderMode() {
        return renderMode;
    }

    @Override
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    @Override
    public Point3 getCurrentPoint() {
        return currentPoint;
    }

    @Override
    public void setCurrentPoint(Point3 point) {
        if (point == null) {
            throw new ArgumentNullException("Argument cannot be null");
        }

        this.currentPoint = point;
    }

    int getRenderQuality() {
        return renderQuality;
    }

    @Override
    public int getSmoothingMode() {
        // Returns 4 when antialiasing is on and the rendering hint is not speed; every other
        // combination returns 3.
        RenderingHints hints = getGraphics2D().getRenderingHints();
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object value = hints.get(RenderingHints.KEY_ANTIALIASING);
            if (value == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    Object hintValue = hints.get(RenderingHints.KEY_RENDERING);
                    if (hintValue == RenderingHints.VALUE_RENDER_QUALITY)
                        return 4;
                    if (hintValue == RenderingHints.VALUE_RENDER_SPEED)
                        return 3;
                }
                return 4;
            }
            if (value == RenderingHints.VALUE_ANTIALIAS_DEFAULT)
                return 3;
        }
        return 3;
    }

    /**
     * 0, 1 and 3 select speed rendering with antialiasing off, 2 and 4 quality rendering with
     * antialiasing on; other values throw.
     */
    @Override
    public void setRenderQuality(int renderQuality) {
        this.renderQuality = renderQuality;

        RenderingHints hints = getGraphics2D().getRenderingHints();
        switch (renderQuality) {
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
                throw new InvalidValueException("Invalid parameter used.");
        }

        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public int getTextQuality() {
        return textQuality;
    }

    @Override
    public void setTextQuality(int textQuality) {
        // Accepts 0 to 12 inclusive; the value is only stored here.
        if (textQuality < 0 || textQuality > 12) {
            throw new InvalidValueException();
        }

        this.textQuality = textQuality;
    }

    @Override
    public int getTextAntialiasMode() {
        return textAntialiasMode;
    }

    @Override
    public void setTextAntialiasMode(int textAntialiasMode) {
        // Each known mode sets text antialiasing and fractional metrics together: 0 on and off, 1
        // off and off, 2 on and on, 3 gasp and off, 4 and 5 on and on. An unknown mode is stored
        // but leaves the hints unchanged.
        this.textAntialiasMode = textAntialiasMode;

        RenderingHints hints = getGraphics2D().getRenderingHints();
        switch (textAntialiasMode) {
            case 0:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 1:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 2:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 3:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 4:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 5:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                        RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            default:
                break;
        }

        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public AffineMatrix getTransformState() {
        // Callers get a copy, so changing it does not alter the world matrix; setTransformState or
        // applyMatrix must be used for that.
        return getMatrixState().copy();
    }

    @Override
    public void setTransformState(AffineMatrix value) {
        if (value == null)
            throw new NullPointerException("Value of 'value' cannot be null");

        if (!value.isInvertible())
            throw new InvalidValueException("Value of 'value' is invalid");

        // Copies into the existing matrix object, so references to matrixState stay current, then
        // stores the inverse.
        value.copyTo(getMatrixState());
        currentTransform = toAffine(value);
    }

    @Override
    public Shape getShape() {
        return clipRectangle;
    }

    /**
     * Returns the same image when both absolute scales are within 1e-6 of 1; otherwise resamples a
     * copy with the inverse factors, ignoring sign. Example: scaleX -2 gives an inverse factor of
     * 0.5.
     */
    static RasterImage scaleBitmap(RasterImage rasterImage, float scaleX, float scaleY) {
        float absoluteScaleX = Math.abs(scaleX);
        float absoluteScaleY = Math.abs(scaleY);
        if (Math.abs(1 - absoluteScaleX) <= 1E-06f && Math.abs(1 - absoluteScaleY) <= 1E-06f) {
            return rasterImage;
        }

        float invertScaleX = 1 / absoluteScaleX;
        float invertScaleY = 1 / absoluteScaleY;

        RasterImage bitmap;
        // Indexed sources are drawn onto a new image of the same size with a fixed format code;
        // other sources are deep-cloned.
        if (ImageBase.isIndexedFormat(rasterImage.getPixelFormat())) {
            bitmap = new RasterImage(rasterImage.getWidth(),
                    rasterImage.getHeight(),
                    2498570);
            Renderer.create(bitmap).drawImage(rasterImage, new Point3(0, 0));
        } else {
            bitmap = (RasterImage) rasterImage.deepClone();
        }

        int width = rasterImage.getWidth();
        int height = rasterImage.getHeight();

        // Read the ARGB channels of every source pixel.
        int[][][] bitmapData = new int[width][height][4];
        Color2 pixelColor;
        for (int i = 0; i < width; ++i) {
            for (int j = 0; j < height; ++j) {
                pixelColor = rasterImage.getPixel(i, j);
                bitmapData[i][j][0] = pixelColor.alpha() & 0xFF;
                bitmapData[i][j][1] = pixelColor.red() & 0xFF;
                bitmapData[i][j][2] = pixelColor.green() & 0xFF;
                bitmapData[i][j][3] = pixelColor.blue() & 0XFF;
            }
        }
        // PixelScaler works on the channel array with the inverse factors and the results are read
        // back from it; the output stays width by height and every pixel is written.
        PixelScaler.scaleChannels(bitmapData, invertScaleX, invertScaleY);
        for (int i = 0; i < width; ++i) {
            for (int j = 0; j < height; ++j) {
                bitmap.setPixel(i, j, Color2.fromArgb(
                        bitmapData[i][j][0],
                        bitmapData[i][j][1],
                        bitmapData[i][j][2],
                        bitmapData[i][j][3]));
            }
        }

        return bitmap;
    }

    /**
     * Removes every NUL character; replaceAll treats the NUL as a literal pattern character.
     */
    private static String stripNulls(String text) {
        return text.replaceAll("\0", "");
    }

    /**
     * When FontHelper calls for substitution, returns a font with a fixed family name and the same
     * size, style, weight, charset and pitch; otherwise returns the same object.
     */
    private static FontFace substituteFont(FontFace font) {
        if (FontHelper.needsFontSubstitution(font)) {
            return new FontFace("Times New Roman", font.getSize(), font.getStyle(), font.getWeight(), font.getCharset(), font.getPitch());
        }
        return font;
    }

    /**
     * applyMatrix, rotate, scale and translate change the world matrix through this call, which
     * passes the matrix's transform and the mode to AffineMatrix.concatenateOrdered.
     */
    private void applyTransform(AffineTransform transform, int transformMode) {
        AffineMatrix.concatenateOrdered(getMatrixState().getTransform(), transform, transformMode);
    }

    /**
     * Draws a metafile image into the parallelogram given by points, clipped to it, then restores
     * the previous clip. Returns without drawing when the bounds-to-points matrix is not
     * invertible or has a NaN determinant.
     */
    public void drawVector(MetafileImage mi, PointF[] points, RectangleF itemBounds, int srcUnit, ShapeHandler renderer) {
        int coordinateUnit = 2;
        // The item bounds are converted to unit 2 and mapped onto the destination points.
        RectangleF boundsPx = GraphicsHelper.convertRectangle(srcUnit, coordinateUnit, itemBounds);
        AffineMatrix transform = new AffineMatrix(boundsPx, points);

        if (!transform.isInvertible() || Double.isNaN(transform.getTransform().getDeterminant())) return;

        AffineTransform trans = transform.getTransform();

        // scale metafile units to this surface's resolution
        AffineTransform matrix = getScaleTransform(mi, srcUnit);
        // Metafile units are rescaled only when the source unit is not 2.
        if (matrix != null) {
            trans.concatenate(matrix);
        }

        // The clip is read in world coordinates, replaced by the parallelogram during drawing
        // (clipPath uses mode 0) and put back with clipRegion, also mode 0.
        ColorInfo clip = getClip();
        PsdPath pathPoints = computeBezierControl(points);
        clipPath(pathPoints);
        renderItems(mi, renderer, trans);
        clipRegion(clip);
    }

    /**
     * Extends the passed matrix with the world matrix and then the Graphics2D's current transform,
     * so records are drawn straight into device space; the passed matrix object is modified.
     */
    private void renderItems(MetafileImage source, ShapeHandler renderer, AffineTransform matrix) {
        AffineTransform transform = getGraphics2D().getTransform();
        float pageWidthPixels = horizontalResolution;
        float pageHeightPixels = verticalResolution;

        try {
            matrix.preConcatenate(matrixState.getTransform());
            if (transform != null) {
                matrix.preConcatenate(transform);
            }

            getGraphics2D().setTransform(matrix);

            Metafile img = source.getMetafile();
            int formatKind = img.getFormatKind();
            // For format kinds 4 and 5 the resolution fields hold the metafile's logical width and
            // height while its records play.
            if (formatKind == 4 || formatKind == 5) {
                EmfMetafile emfImage = (EmfMetafile) img;
                horizontalResolution = emfImage.getLogicalWidth();
                verticalResolution = emfImage.getLogicalHeight();
            }

            try {
                // Each record goes to the ShapeHandler with this renderer; endRecords runs even if
                // a record fails.
                RecordIterator itemCount = source.beginRecords(this);
                while (itemCount.hasNext()) {
                    DrawItem item = (DrawItem) itemCount.next();
                    renderer.handle(source, item, this, null);
                }
            } finally {
                source.endRecords(this);
            }
        } finally {
            // The resolution fields and the Graphics2D transform come back on every exit.
            horizontalResolution = pageWidthPixels;
            verticalResolution = pageHeightPixels;
            getGraphics2D().setTransform(transform);
        }
    }

    /**
     * Ratio of this surface's resolution to the metafile's on each axis; null means no rescale for
     * unit 2.
     */
    private AffineTransform getScaleTransform(MetafileImage source, int srcUnit) {
        if (srcUnit != 2) {
            return AffineTransform.getScaleInstance(getHorizontalResolution() / source.getHorizontalResolution(),
                    getVerticalResolution() / source.getVerticalResolution());
        }
        return null;
    }

    /**
     * Builds a four-corner path from three corners: the fourth is points[1] + points[2] -
     * points[0], found by doubling their midpoint. Example: (0,0), (10,0), (0,5) give (10,5), and
     * the path runs (0,0), (10,0), (10,5), (0,5) with type codes 0, 1, 1, 1. At least three points
     * are needed.
     */
    private PsdPath computeBezierControl(PointF[] points) {
        PointF bezierControl = new PointF((points[1].getX() + points[2].getX()) / 2.0f,
                (points[1].getY() + points[2].getY()) / 2.0f);

        return new PsdPath(
                new PointF[]{
                        points[0],
                        points[1],
                        new PointF(2.0f * bezierControl.getX() - points[0].getX(),
                                2.0f * bezierControl.getY() - points[0].getY()),
                        points[2]
                },
                new byte[]{0, 1, 1, 1});
    }

    /**
     * Checks identity, then type, then compares fields in equalsState.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof PsdGraphics)) {
            return false;
        }

        return equalsState(this, obj);
    }

    /**
     * Compares clip, compositing quality, both interpolation fields, canvas, saved-state top, page
     * scale and unit, render mode, current point, text quality, text antialias mode, world matrix
     * and image rectangle. Render quality, resolutions and currentTransform take no part.
     */
    public static boolean equalsState(PsdGraphics left, Object other) {
        if (left == other)
            return true;

        if (other == null)
            return false;

        if (!(other instanceof PsdGraphics))
            return false;

        PsdGraphics that = (PsdGraphics) other;
        Shape thisClip = left.getGraphics2D().getClip();
        Shape thatClip = that.getGraphics2D().getClip();
        if (thisClip == null) {
            if (thatClip != null)
                return false;
        } else if (!thisClip.equals(thatClip)) {
            // Clips that are not equal as objects still match when their paths have equal point
            // arrays.
            PsdPath thisPath = PsdPath.fromShape(thisClip);
            PsdPath thatPath = PsdPath.fromShape(thatClip);
            if (!Arrays.equals(thisPath.getPoints(), thatPath.getPoints()))
                return false;
        }

        if (left.getCompositingQuality() != that.getCompositingQuality()) {
            return false;
        }

        if (left.interpolationMode == null) {
            if (that.interpolationMode != null)
                return false;
        } else if (!left.interpolationMode.equals(that.interpolationMode))
            return false;

        if (left.interpolationSetting == null) {
            if (that.interpolationSetting != null)
                return false;
        } else if (!left.interpolationSetting.equals(that.interpolationSetting))
            return false;

        if (left.canvas == null) {
            if (that.canvas != null)
                return false;
        } else if (!left.canvas.equals(that.canvas))
            return false;

        // Saved-state stacks are compared through the top state's equals.
        if (left.stateStack == null) {
            if (that.stateStack != null)
                return false;
        } else if (!left.stateStack.equals(that.stateStack))
            return false;

        // Comparing bits makes NaN equal to NaN and 0.0 differ from -0.0.
        if (Float.floatToIntBits(left.pageScale) != Float.floatToIntBits(that.pageScale))
            return false;

        if (left.pageUnit != that.pageUnit)
            return false;

        if (left.renderMode != that.renderMode)
            return false;

        if (left.currentPoint == null) {
            if (that.currentPoint != null)
                return false;
        } else if (!left.currentPoint.equals(that.currentPoint))
            return false;

        if (left.textQuality != that.textQuality)
            return false;

        if (left.textAntialiasMode != that.textAntialiasMode)
            return false;

        if (left.matrixState == null) {
            if (that.matrixState != null)
                return false;
        } else if (!left.matrixState.equals(that.matrixState))
            return false;

        if (left.clipRectangle == null) {
            return that.clipRectangle == null;
        } else return left.clipRectangle.equals(that.clipRectangle);
    }
}
