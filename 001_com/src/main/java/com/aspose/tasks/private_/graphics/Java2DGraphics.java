/*
 * Java2DGraphics runs a GraphicsContext drawing API on a java.awt Graphics2D taken from a raster
 * image's buffered image. Shape calls build a GraphicsPath and pass it to one of two helpers:
 * pathStroker for a StrokeStyle, or pathFiller for a BrushBase. Image calls go to ImageRenderer.
 * Text passes through font fallback, string cleanup and GlyphLayout runs. The world transform
 * lives in transformMatrix, and currentTransform holds its inverse, recomputed after each
 * transform change so getStroke can map the device clip back to world space. Clips are combined in
 * device space by combineClip, and a linked stack of CompositingState containers is unwound by
 * setCompositing.
 */
package com.aspose.tasks.private_.graphics;

import com.aspose.tasks.exceptions.ArgumentException2;
import com.aspose.tasks.exceptions.ArgumentNullException3;
import com.aspose.tasks.exceptions.UnsupportedImageException;
import com.aspose.tasks.private_.glyphs.GlyphLayout;
import com.aspose.tasks.private_.glyphs.GlyphRun;
import com.aspose.tasks.private_.composite.CompositeController;
import com.aspose.tasks.private_.convert.FloatUtil;
import com.aspose.tasks.private_.fontfallback.FontFallback;
import com.aspose.tasks.private_.imaging.BitmapImage2;
import com.aspose.tasks.private_.imaging.ImageAttributes;
import com.aspose.tasks.private_.holders.Holder;
import com.aspose.tasks.private_.font2.BitmapImageEncoder;
import com.aspose.tasks.private_.font2.BrushBase;
import com.aspose.tasks.private_.font2.Bounds;
import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.font2.FontSpec;
import com.aspose.tasks.private_.font2.GraphicsContext;
import com.aspose.tasks.private_.font2.ImageBounds;
import com.aspose.tasks.private_.font2.IntSize;
import com.aspose.tasks.private_.font2.PointF2;
import com.aspose.tasks.private_.font2.RasterImage2;
import com.aspose.tasks.private_.font2.Rectangle2;
import com.aspose.tasks.private_.font2.RegionShape;
import com.aspose.tasks.private_.font2.StrokeStyle;
import com.aspose.tasks.private_.font2.StringFormat;
import com.aspose.tasks.private_.gradient.CompositingState;
import com.aspose.tasks.private_.gradient.GraphicsPath;
import com.aspose.tasks.private_.gradient.Matrix2;
import com.aspose.tasks.private_.gradient.Region;
import com.aspose.tasks.private_.metafile2.DpiMetafile;
import com.aspose.tasks.private_.metafile2.ImageInfo;
import com.aspose.tasks.private_.metafile2.Metafile;
import com.aspose.tasks.private_.path.ShapeConverter;
import com.aspose.tasks.private_.region.ScriptLocale;
import com.aspose.tasks.private_.iterators.ImageInfoIterator;
import com.aspose.tasks.private_.pathdraw.PathFiller;
import com.aspose.tasks.private_.pathdraw.PathStroker;
import com.aspose.tasks.private_.logging.Logger2;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Several inherited accessors return fields under unrelated names. getMiterLimit and getLineWidth
 * return the X and Y resolution, getLineJoin returns pageUnit, getDashOffset returns pageScale,
 * getLineCap returns interpolationMode and getCompositeRule returns baseOffset. Read each accessor
 * body before relying on its name.
 */
public class Java2DGraphics extends GraphicsContext {
    @Override
    public Graphics2D getGraphics2D() {
        return graphics2D;
    }

    /**
     * This field is package-visible and replaced after construction by fromGraphics, so all
     * drawing reads it through getGraphics2D rather than caching it.
     */
    Graphics2D graphics2D;

    /**
     * The raster this object was built on. clear checks its pixel format, and its DPI seeds the
     * two resolution fields.
     */
    RasterImage2 image;
    /**
     * The horizontal resolution, exposed through getMiterLimit and used as the X DPI in unit
     * conversions. renderWithTransform swaps in a metafile's DPI for the length of one render.
     */
    private float resolutionX;
    /**
     * The vertical counterpart of resolutionX, exposed through getLineWidth.
     */
    private float resolutionY;
    /**
     * A rectangle the size of the image, assigned only in the constructor. getClip2 returns it,
     * and isStateEqual compares it; clip operations never change it.
     */
    private Rectangle clipBounds;
    /**
     * The antialiasing value (its composite rule) and the interpolation value (its gamma mode) are
     * stored here rather than in fields of this class.
     */
    private CompositeController clipState;
    /**
     * Read by getLineCap and translated to KEY_INTERPOLATION by setLineCap. The constructor calls
     * setLineCap(3), which re-applies the same default.
     */
    private Integer interpolationMode = 3;
    /**
     * Read by getDashOffset and kept above zero by setDashOffset. It acts as a uniform scale in
     * buildTransform and getCurrentAffine.
     */
    private float pageScale = 1.0f;
    /**
     * Read by getLineJoin; setLineJoin rejects 0. It selects the unit conversions in
     * buildTransform, drawTextLayout, combineClip(Bounds...) and normalizeMatrix.
     */
    private int pageUnit = 1;
    /**
     * Read by getCompositeRule and tested against 4 and 2 by isNonAntialiasedText.
     */
    private int baseOffset = 0;
    private ImageBounds origin = new ImageBounds(0, 0);
    /**
     * Holds the raw value last passed to setRenderingMode. isAntialiased reads this field, while
     * getRenderingMode works from the rendering hints, so the two can disagree.
     */
    private int renderingQuality = 0;
    /**
     * Range 0 to 12, enforced by setSmoothing.
     */
    private int transparencyLevel = 4;
    private int textRenderingMode = 0;
    /**
     * The live world matrix. getWorldTransform hands out copies; only getMatrixObject exposes this
     * instance.
     */
    private Matrix2 transformMatrix;
    /**
     * Holds the inverse of the world transform. Every transform change recomputes it, except
     * restore, which resets it to identity. getStroke applies it to turn the device clip back into
     * world coordinates.
     */
    private AffineTransform currentTransform = new AffineTransform();
    /**
     * The head of a singly linked stack that runs through CompositingState.getParent; null when
     * the stack is empty.
     */
    private CompositingState containerStack = null;
    /**
     * pathFiller and pathStroker both keep a reference to this object, and the stroker also gets
     * the filler. Brush-based and pen-based drawing therefore share one Graphics2D state.
     */
    private final PathFiller pathFiller = new PathFiller(this);
    private final PathStroker pathStroker = new PathStroker(this, pathFiller);
    private final ImageRenderer imageDrawer = new ImageRenderer(this);

    /**
     * Validation runs before any state is touched. The constructor rejects a null image, a format
     * for which hasAlphaChannel is true, and two specific pixel format codes. graphics2D must be
     * assigned before the setter calls below, because each of them reads and rewrites its
     * rendering hints.
     */
    private Java2DGraphics(RasterImage2 image) {
        if (image == null) {
            throw new ArgumentNullException3("Value of 'image' cannot be null");
        }
        if (BitmapImageEncoder.hasAlphaChannel(image.getPixelFormat()))
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        if (image.getPixelFormat() == 397319 || image.getPixelFormat() == 1052676) {
            throw new UnsupportedImageException("");
        }
        // The Graphics2D draws straight into the image's buffered image, so drawing changes the
        // image pixels.
        this.graphics2D = (Graphics2D) image.getImageInfo().getBufferedImage().getGraphics();
        this.image = image;
        this.resolutionX = this.image.getDpiX();
        this.resolutionY = this.image.getDpiY();
        clipBounds = new Rectangle(this.image.getWidth3(), this.image.getHeight3());
        clipState = new CompositeController(this, 0, 0);
        // These defaults give bilinear interpolation, speed rendering with antialiasing off,
        // smoothing level 4, and text antialiasing on with fractional metrics off.
        setLineCap(3);
        setCompositeRule(0);
        setRenderingMode(3);
        setSmoothing(4);
        setTextMode(0);
        // Created after the setters above; none of them reads the world matrix.
        transformMatrix = new Matrix2();
        graphics2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        // Storing this wrapper and both DPI values as hints lets code that holds only the
        // Graphics2D reach them.
        graphics2D.setRenderingHint(RenderingHintKeys.graphicsKey, this);
        graphics2D.setRenderingHint(RenderingHintKeys.dpiXKey, resolutionX);
        graphics2D.setRenderingHint(RenderingHintKeys.dpiYKey, resolutionY);
    }

    public static Java2DGraphics fromImage(RasterImage2 image) {
        return new Java2DGraphics(image);
    }

    /**
     * The wrapper is built over a 1x1 image and then handed the caller's Graphics2D. The hints and
     * defaults the constructor applied went to the 1x1 image's graphics, not to the passed one.
     * image, the resolutions and clipBounds still describe the 1x1 image.
     */
    public static Java2DGraphics fromGraphics(Graphics2D graphics2D) {
        RasterImage2 image = new RasterImage2(1, 1);
        Java2DGraphics graphics = new Java2DGraphics(image);
        graphics.graphics2D = graphics2D;
        return graphics;
    }

    @Override
    public void dispose() {
        // Releases the underlying Graphics2D; later calls on this object use a disposed context.
        getGraphics2D().dispose();
    }

    @Override
    public void clear(Color2 color2) {
        int oldAntialiasingMode = getAntialiasing();
        try {
            // For premultiplied formats and a translucent color, each channel is snapped to a
            // multiple of 255/alpha. With alpha 128 the divider is about 1.992, and red 200
            // becomes round(100.39)=100, then 100*1.992=199.2, truncated to 199. The antialiasing
            // value is also set to 1 for this fill.
            if (BitmapImageEncoder.isPremultiplied(image.getPixelFormat()) && (color2.getAlpha() & 0xFF) < 0xFF)
            {
                int alpha = color2.getAlpha() & 0xFF;
                double divider = 255.0 / alpha;
                color2 = Color2.fromArgb(alpha, (int) (Math.round((color2.getRed() & 0xFF) / divider) * divider),
                        (int) (Math.round((color2.getGreen() & 0xFF) / divider) * divider),
                        (int) (Math.round((color2.getBlue() & 0xFF) / divider) * divider));

                setAntialiasing(1);
            }
            Shape clip = getGraphics2D().getClip();
            getGraphics2D().setClip(null);
            // new Area copies the clip shape, so filling does not depend on the clip object that
            // is set back afterwards.
            Area clipArea = new Area(clip == null ? new RegionShape().getArea() : clip);
            Paint oldPaint = getGraphics2D().getPaint();
            try {
                getGraphics2D().setPaint(color2.toPaint());
                getGraphics2D().fill(clipArea);
            } finally {
                getGraphics2D().setPaint(oldPaint);
                getGraphics2D().setClip(clip);
            }
        } finally {
            setAntialiasing(oldAntialiasingMode);
        }
    }

    @Override
    public void drawText(StrokeStyle pen, Bounds bounds, float startAngle, float sweepAngle) {
        drawArc(pen, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(StrokeStyle pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        path.addArc(x, y, width, height, startAngle, sweepAngle);
        fillPath(pen, path);
    }

    @Override
    public void drawPoints(StrokeStyle pen, PointF2[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addCurveSegments(points);
        fillPath(pen, path);
    }

    @Override
    public void drawPolygon(StrokeStyle pen, PointF2[] points, float tension, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedSpline(points, tension);
        fillPath(pen, path);
    }

    @Override
    public void drawRectangles(StrokeStyle pen, ImageBounds[] points) {
        drawCurve(pen, points, 0.5f);
    }

    /**
     * Covers the whole array: four points give offset 0 and 3 segments. An empty array passes -1
     * segments on to GraphicsPath.
     */
    public void drawCurve(StrokeStyle pen, ImageBounds[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException3("Value 'points' cannot be null");
        }
        drawCurveRange(pen, points, 0, points.length - 1, tension);
    }

    /**
     * Strokes a cardinal spline over numberOfSegments segments starting at offset, with the given
     * tension.
     */
    public void drawCurveRange(StrokeStyle pen, ImageBounds[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath path = new GraphicsPath();
        path.addCardinalSpline(points, offset, numberOfSegments, tension);
        fillPath(pen, path);
    }

    @Override
    public void drawCurve(StrokeStyle pen, PointF2[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath path = new GraphicsPath();
        path.addCardinalSpline(points, offset, numberOfSegments, tension);
        fillPath(pen, path);
    }

    @Override
    public void drawTextAt(StrokeStyle pen, Bounds bounds) {
        drawRectOutline(pen, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Uses addRectangle, while fillEllipse and drawLineF use addRect.
     */
    public void drawRectOutline(StrokeStyle pen, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(x, y, width, height);
        fillPath(pen, path);
    }

    /**
     * Each image method forwards unchanged to the ImageRenderer built over this object, which owns
     * all image drawing.
     */
    @Override
    public void drawImageRect(BitmapImageEncoder image, ImageBounds rect) {
        imageDrawer.drawImageAt(image, rect);
    }

    @Override
    public void drawImagePoint(BitmapImageEncoder image, PointF2 point) {
        imageDrawer.drawImageAtPoint(image, point);
    }

    @Override
    public void drawImageAt(BitmapImageEncoder image, int x, int y) {
        imageDrawer.drawImageAtPixel(image, x, y);
    }

    @Override
    public void drawImageAtF(BitmapImageEncoder image, float x, float y) {
        imageDrawer.drawImageAtLocation(image, x, y);
    }

    @Override
    public void drawImageScaled(BitmapImageEncoder image, Rectangle2 destinationRectangle, Rectangle2 sourceRectangle, int mode) {
        imageDrawer.drawImageFromTo(image, destinationRectangle, sourceRectangle, mode);
    }

    @Override
    public void drawImageRegion(BitmapImageEncoder image, Bounds destinationRectangle, Bounds sourceRectangle, int mode) {
        imageDrawer.drawImageRegion(image, destinationRectangle, sourceRectangle, mode);
    }

    @Override
    public void drawImageWarp(BitmapImageEncoder image, PointF2[] parallelogram, Bounds sourceRectangle, int mode) {
        imageDrawer.drawImageWarped(image, parallelogram, sourceRectangle, mode);
    }

    @Override
    public void drawImageRectInt(BitmapImageEncoder image, int x, int y, int width, int height) {
        imageDrawer.drawImageRect(image, x, y, width, height);
    }

    @Override
    public void drawImageWarpAttributes(BitmapImageEncoder image, PointF2[] parallelogram, Bounds sourceRectangle, int mode, ImageAttributes imageAttrs) {
        imageDrawer.drawImageWarpedWithEffects(image, parallelogram, sourceRectangle, mode, imageAttrs);
    }

    @Override
    public void drawImageOffset(BitmapImageEncoder image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException3("Value of 'image' cannot be null");
        }
        drawImageAt(image, x, y);
    }

    @Override
    public void fillRectInt(StrokeStyle pen, int x1, int y1, int x2, int y2) {
        fillRectF(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public void fillRectF(StrokeStyle pen, float x1, float y1, float x2, float y2) {
        if (x1 == x2 && y1 == y2) {
            return;
        }
        GraphicsPath path = new GraphicsPath();
        path.addLine(x1, y1, x2, y2);
        fillPath(pen, path);
    }

    @Override
    public void fillPolygon(StrokeStyle pen, PointF2[] points) {
        GraphicsPath path = new GraphicsPath();
        path.addLines(points);
        fillPath(pen, path);
    }

    @Override
    public void fillPath(StrokeStyle pen, GraphicsPath path) {
        if (pen == null) {
            throw new ArgumentNullException3("Value of 'pen' cannot be null");
        }
        if (path == null) {
            throw new ArgumentNullException3("Value of 'path' cannot be null");
        }
        pathStroker.stroke(pen, path);
    }

    @Override
    public void fillText(StrokeStyle pen, Bounds bounds, float startAngle, float sweepAngle) {
        fillArc(pen, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Builds the path with addReversedArc and strokes it with the pen.
     */
    public void fillArc(StrokeStyle pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        path.addReversedArc(x, y, width, height, startAngle, sweepAngle);
        fillPath(pen, path);
    }

    @Override
    public void fillEllipse(StrokeStyle pen, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        path.addRect(x, y, width, height);
        fillPath(pen, path);
    }

    @Override
    public void fillRegions(StrokeStyle pen, Bounds[] regions) {
        for (Bounds rect : regions)
            fillEllipse(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawString(String text, FontSpec font, BrushBase brush, Bounds bounds) {
        drawTextInternal(text, font, brush, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), null);
    }

    @Override
    public void drawStringPoint(String text, FontSpec font, BrushBase brush, PointF2 point) {
        // Infinite width and height mean no bounding box, so drawTextLayout skips clipping for
        // point-anchored text.
        drawTextInternal(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawStringFormat(String s, FontSpec font, BrushBase brush, PointF2 point, StringFormat format) {
        drawTextInternal(s, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    @Override
    public void drawStringFormatAt(String s, FontSpec font, BrushBase brush, Bounds bounds, StringFormat format) {
        drawTextInternal(s, font, brush, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), format);
    }

    /**
     * This is the text pipeline. It validates the inputs, applies digit substitution when a format
     * is given, and encodes private-use characters. It replaces the ellipsis and picks a fallback
     * font. It removes NULs, collapses repeated marks, tightens spacing, and may adjust
     * antialiasing. It then lays out and draws the text.
     */
    private void drawTextInternal(String s, FontSpec font, BrushBase brush, float x, float y, float width, float height, StringFormat format) {
        if (brush == null) {
            throw new ArgumentNullException3("brush");
        }
        if (font == null) {
            throw new ArgumentNullException3("font");
        }
        // The caller's font is kept apart from the font replaceDigits may return, and both go to
        // the layout.
        FontSpec originFont = font;
        if (format != null) {
            // The Holder lets replaceDigits return a font along with the rewritten string.
            Holder<FontSpec> fontHolder = new Holder<>(font);
            s = replaceDigits(s, format, fontHolder);
            font = fontHolder.value;
        }
        s = FontFallback.encodePrivateUse(font.getName(), s);
        s = FontFallback.replaceEllipsis(font, s);
        FontSpec fallbackFont = FontFallback.findFallbackFor(font, s);
        String fallbackFontName = fallbackFont.getName();
        fallbackFont = normalizeFont(fallbackFont);
        // A case-insensitive name change means normalizeFont swapped in its substitute family. The
        // fallback search is then rerun on the substitute, with mode 1, against the same text.
        if (!fallbackFontName.equalsIgnoreCase(fallbackFont.getName())) {
            fallbackFont = FontFallback.findFallbackFont(fallbackFont, s, 1);
        }
        s = removeNulls(s);
        s = stripCombiningMarks(s);
        fallbackFont = FontUtils.tightenSpacing(fallbackFont, format, getTextMode());
        boolean adjustedAA = applyTextAntialiasing(fallbackFont, format, getTextMode());
        // Text with tabs and no format gets a clone of the generic default format, with tab stops
        // one space-width apart in the fallback font. The shared default itself is never modified.
        if (s.contains("\t") && format == null)
        {
            format = (StringFormat)StringFormat.getGenericDefault().cloneObject();
            format.setTabStops(0f, FontUtils.getSpaceWidth(this, fallbackFont));
        }
        drawTextLayout(s, fallbackFont, originFont, brush, x, y, width, height, format);
        // applyTextAntialiasing turned text antialiasing off directly in the hints. Calling
        // setTextMode with the unchanged mode rewrites the hints from textRenderingMode, which
        // undoes that change.
        if (adjustedAA)
            setTextMode(getTextMode());
    }

    /**
     * Draws laid-out text in the box. It applies line alignment, a horizontal stretch by the X/Y
     * resolution ratio, an optional clip to the original box, and synthetic italics. The paint and
     * transform are restored in the outer finally.
     */
    private void drawTextLayout(String s, FontSpec fallbackFont, FontSpec originFont, BrushBase brush, float x, float y, float width, float height, StringFormat format) {
        // A width of zero is treated as unbounded.
        if (width == 0)
            width = Float.POSITIVE_INFINITY;
        // The original box is kept in mx, my, dx and dy for the clip rectangle, before x and y are
        // moved.
        float mx = width;
        float my = height;
        float dx = x;
        float dy = y;
        // For page units other than 1 and 2, the origin is scaled by this resolution over
        // GraphicsUnits' DPI. If getDpiX returns 96 and resolutionX is 192, x=10 becomes 20.
        if (getLineJoin() != 1 && getLineJoin() != 2) {
            x = x * getMiterLimit() / GraphicsUnits.getDpiX();
            y = y * getLineWidth() / GraphicsUnits.getDpiY();
        }
        // Line alignment moves text across the flow direction. Alignment 1 uses half the free
        // space and other nonzero values use all of it. With height 100, measured height 40 and
        // alignment 1, o=30, so y grows by 30 and height shrinks to 70.
        if (format != null && format.getLineAlignment() != 0)
        {
            IntSize size = measureTextInternal(s, fallbackFont, format, format.isDirectionVertical() ? Integer.MAX_VALUE : width, format.isDirectionVertical() ? height : Integer.MAX_VALUE, null);
            float fullH = width;
            float fullV = height;
            // An unbounded width zeroes both extents, so the free space is negative. A 40-high
            // measurement with alignment 1 gives o=-20, which lifts the text by half its height.
            if (FloatUtil.isUnbounded(width))
                fullH = fullV = 0;
            float fullL = format.isDirectionVertical() ? fullH - size.getWidth() : fullV - size.getHeight();
            float o = format.getLineAlignment() == 1 ? fullL / 2 : fullL;
            if (format.isDirectionVertical())
            {
                // In vertical text, x is shifted unless the direction is right-to-left with
                // alignment 2; the width is reduced only when bounded.
                if (!format.isDirectionRightToLeft() || format.getLineAlignment() != 2)
                    x += o;
                if (!FloatUtil.isUnbounded(width))
                    width -= o;
            }
            else
            {
                y += o;
                if (!FloatUtil.isUnbounded(height))
                    height -= o;
            }
        }
        // Paint and transform are captured first, so the outer finally can put back exactly what
        // the caller had.
        Paint oldPaint = getGraphics2D().getPaint();
        AffineTransform oldTransform = getGraphics2D().getTransform();
        try {
            getGraphics2D().setPaint(brush);
            // The translate, scale, translate sequence stretches x by resolutionX/resolutionY
            // about the vertical line through x, so the text origin stays put. With 200 by 100
            // DPI, glyphs become twice as wide.
            AffineTransform af = this.getCurrentAffine();
            af.translate(x, 0);
            af.scale(resolutionX / resolutionY, 1.0);
            af.translate(-x, 0);
            getGraphics2D().setTransform(af);
            // Clipping is skipped for an unbounded width, a no-clip format, or a zero-sized box.
            // Otherwise the clip intersects the caller's original rectangle, and the previous clip
            // is saved for the inner finally.
            boolean noClip = FloatUtil.isUnbounded(width) || (format != null && format.isNoClip());
            Shape oldClip = null;
            if (!noClip && width != 0 && height != 0)
            {
                oldClip = getGraphics2D().getClip();
                getGraphics2D().clip(new Rectangle2D.Float(dx, dy, mx, my));
            }
            try
            {
                // Fonts are scaled to this context by FontUtils before layout, the same way
                // measureTextInternal does, so measured and drawn sizes match.
                fallbackFont = FontUtils.scaleFontSize(this, fallbackFont);
                if (originFont != null)
                    originFont = FontUtils.scaleFontSize(this, originFont);
                GlyphLayout layout = new GlyphLayout(this, s, fallbackFont, originFont, getGraphics2D().getFontRenderContext(), format, width, height, false);
                // The layout's own transform is stacked on top of the stretched one, and every run
                // draws under it.
                getGraphics2D().transform(layout.getLayoutTransform());
                GlyphRun run = layout.nextRun();
                // Each run saves and restores the transform around its drawing, so an italic shear
                // or run-specific change does not carry into the next run.
                while (run != null)
                {
                    float italicOffset = 0;
                    AffineTransform oldTransform2 = getGraphics2D().getTransform();
                    Matrix2 m = new Matrix2();
                    m.setMatrix(Matrix2.fromTransform(oldTransform2));
                    // Applies only when the font is italic but the AWT font reports no italic
                    // angle and the family is not a symbol font. The string's measured box is
                    // sheared by -0.17, and italicOffset = x - (p0.x + (start.x - p0.x) * ascent /
                    // height), where p0 is the first path point.
                    if (fallbackFont.isItalic2() && FontSpec.toAwtFont(fallbackFont).getItalicAngle() == 0 && !FontFallback.isSymbolFont(fallbackFont.getFamily()))
                    {
                        m.toAffineTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0));
                        getGraphics2D().setTransform(m.toAffineTransform());
                        GraphicsPath p = new GraphicsPath();
                        IntSize sz = measureString(s, fallbackFont, new PointF2(x, y), format).toIntSize();
                        p.addRect(x, y, sz.getWidth(), sz.getHeight());
                        p.transform(Matrix2.fromTransform(AffineTransform.getShearInstance(-0.17, 0)));
                        FontMetrics fm = getGraphics2D().getFontMetrics(FontSpec.toAwtFont(fallbackFont));
                        if (p.getPointCount() > 0) {
                            italicOffset = x - (p.getPoints()[0].getX() + (p.getStartPoint().getX() - p.getPoints()[0].getX()) * fm.getAscent() / fm.getHeight());
                        }
                    }
                    // The run is drawn at the layout origin, moved horizontally by any
                    // synthetic-italic offset.
                    run.draw(this, x + italicOffset, y);
                    getGraphics2D().setTransform(oldTransform2);
                    run = layout.nextRun();
                }
            }
            finally
            {
                // When a clip was installed, the transform is set back to the unstretched current
                // affine before the saved clip is put back.
                if (!noClip && width != 0 && height != 0)
                {
                    getGraphics2D().setTransform(getCurrentAffine());
                    getGraphics2D().setClip(oldClip);
                }
            }
        }
        finally {
            getGraphics2D().setTransform(oldTransform);
            getGraphics2D().setPaint(oldPaint);
        }
    }

    /**
     * Collects each signed or unsigned integer or decimal, with ',' or '.' as separator, into two
     * parallel lists: the matched text and its start index. "Total -12.5 and 7" yields "-12.5" at
     * 6 and "7" at 16.
     */
    private void extractNumbers(String s, Holder<List<String>> digits, Holder<List<Integer>> indexes) {
        Matcher m = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", 235).matcher(s);
        m.reset();
        while (m.find()) {
            digits.value.add(m.group(1));
            indexes.value.add(m.start(1));
        }
    }

    /**
     * Rewrites digits in the format's digit language when the digit method is 2 or 3. Any other
     * method, or a non-positive language, returns the string unchanged. Locales tagged "ar"
     * reorder numbers within runs; all other locales replace each number in place.
     */
    private String replaceDigits(String s, StringFormat format, Holder<FontSpec> font) {
        int lcid = format.getDigitLanguage();
        String result = s;
        if (lcid > 0 && (format.getDigitMethod() == 3 || format.getDigitMethod() == 2))
        {
            ScriptLocale locale = new ScriptLocale(lcid);
            if (locale.getTag().endsWith("IN"))
            {
                // Indian locales are replaced by a fixed digit locale
                if (format.getDigitMethod() == 2) {
                    locale = new ScriptLocale("en-IN");
                } else {
                    locale = new ScriptLocale("mr-IN");
                }
            }
            // The holders are filled by extractNumbers; index i in one list matches index i in the
            // other.
            Holder<List<String>> digits = new Holder<List<String>>(new ArrayList<String>());
            Holder<List<Integer>> indexes = new Holder<List<Integer>>(new ArrayList<Integer>());
            extractNumbers(s, digits, indexes);
            List<int[]> digitLines = new ArrayList<int[]>();
            // In this branch, numbers separated only by whitespace, or by nothing, form one run,
            // stored as {first, last} number indexes. Any other character between two numbers
            // starts a new run. In "1 2 x 3" the runs are {0,1} and {2,2}.
            if (locale.getTag().startsWith("ar") && !digits.value.isEmpty())
            {
                int start = 0;
                int end = start;
                for (int i = 0; i < indexes.value.size() - 1; i++)
                {
                    String subString = result.substring(indexes.value.get(i) + digits.value.get(i).length(), indexes.value.get(i + 1));
                    // A whitespace-only separator splits into zero tokens, and an empty one into a
                    // single empty token. Both keep the numbers in the same run; anything else
                    // yields a non-empty token and closes the run.
                    String[] tokens = subString.split("[\\s]+");
                    if (tokens.length == 1 && tokens[0].length() > 0 || tokens.length > 1)
                    {
                        digitLines.add(new int[] {start, end});
                        start = i + 1;
                    }
                    end = i + 1;
                }
                digitLines.add(new int[] {start, end});
                // The digit mode is set from the original language code before the locale's digit
                // characters are read.
                locale.getDigits().setDigitMode(lcid);
                for (int[] limits : digitLines)
                {
                    String repl = "";
                    // Builds each run in reverse order, last number first, keeping the original
                    // separators between them. "1 2" becomes converted "2 1". In a run of two or
                    // more, a leading sign moves to the end, so "-5 3" becomes converted "3 5-".
                    for (int i = 0; i <= limits[1] - limits[0]; i++)
                    {
                        String d = digits.value.get(limits[1] - i);
                        for (int j = 0; j < 10; j++)
                            d = d.replaceAll(new Integer(j).toString(), locale.getDigits().getDigitChars()[j]);
                        if (limits[1] > limits[0] && (d.startsWith("+") || d.startsWith("-")))
                            d = d.substring(1) + d.charAt(0);
                        repl += d;
                        if (i < limits[1] - limits[0])
                        {
                            String s1 = result.substring(indexes.value.get(limits[1] - i - 1) + digits.value.get(limits[1] - i - 1).length(),
                                    indexes.value.get(limits[1] - i));
                            repl += s1;
                        }
                    }
                    // The whole span from the run's first number to the end of its last number is
                    // replaced by the rebuilt text.
                    result = result.substring(0, indexes.value.get(limits[0])) + repl +
                            result.substring(indexes.value.get(limits[1]) + digits.value.get(limits[1]).length());
                }
            }
            else
            {
                // Outside the "ar" branch, each number keeps its position and only its ASCII
                // digits are swapped for the locale's digit characters.
                for (int i = 0; i < digits.value.size(); i++)
                {
                    String pattern = digits.value.get(i);
                    for (int j = 0; j < 10; j++)
                        pattern = pattern.replaceAll(new Integer(j).toString(), locale.getDigits().getDigitChars()[j]);
                    result = result.substring(0, indexes.value.get(i)) + pattern +
                            result.substring(indexes.value.get(i) + digits.value.get(i).length());
                }
            }
        }
        return result;
    }

    /**
     * For each of the four marks, any run of the same mark is collapsed to one, by replacing
     * doubled pairs until the length stops changing. Three in a row become two after the first
     * pass and one after the second.
     */
    private String stripCombiningMarks(String s) {
        Object o = null;
        for (String str : new String[] {"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"})
        {
            String prev = null;
            do {
                prev = s;
                s = prev.replaceAll(str, str.substring(1));
            } while (s.length() != prev.length());
        }
        return s;
    }

    /**
     * Switches text antialiasing off only for the font named "Arial" in any case, with a
     * non-typographic format, text mode 2 and a non-zero style. It returns true so
     * drawTextInternal can restore the hints afterwards.
     */
    private boolean applyTextAntialiasing(FontSpec font, StringFormat format, int textRenderingMode) {
        boolean adjusted = false;
        if (font.getName().equalsIgnoreCase("Arial") && (format == null || !format.isGenericTypographic()))
        {
            if (textRenderingMode == 2 && font.getStyle() != 0)
            {
                RenderingHints rh = getGraphics2D().getRenderingHints();
                rh.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                getGraphics2D().setRenderingHints(rh);
                adjusted = true;
            }
        }
        return adjusted;
    }

    /**
     * The new container becomes the head, and the previous head becomes its parent.
     */
    private void pushContainer(CompositingState container) {
        container.setParent(containerStack);
        containerStack = container;

    }

    /**
     * Removes the head. On an empty stack this throws, so callers check containsContainer first,
     * as setCompositing does.
     */
    private CompositingState popContainer()
    {
        CompositingState container = containerStack;
        containerStack = containerStack.getParent();
        return container;
    }

    /**
     * Walks the stack by identity, not equals, so only the exact object pushed earlier is found.
     */
    private boolean containsContainer(CompositingState state)
    {
        CompositingState container = containerStack;
        while (container != null)
        {
            if (container == state)
            {
                return true;
            }

            container = container.getParent();
        }
        return false;
    }

    @Override
    public void setClipRegion(Region region) {
        if (region == null) {
            throw new ArgumentNullException3("Value of 'container' cannot be null");
        }
        setCompositing(region.getState());
    }

    @Override
    public Region getClipRegion() {
        return new Region(pushNewContainer(Matrix2.IDENTITY, true));
    }

    @Override
    public Region combineClip(Bounds srcRect, Bounds destRect, int unit) {
        Matrix2 m = new Matrix2(destRect.getRectangle(),
            new PointF2[] {
            new PointF2(srcRect.getX(), srcRect.getY()),
            new PointF2(srcRect.getX() + srcRect.getWidth(), srcRect.getY()),
            new PointF2(srcRect.getX(), srcRect.getY() + srcRect.getHeight())
        });
        double lineWidth = 1.;
        lineWidth = GraphicsUnits.convertUnitsWithDpi(getLineJoin(), 2, lineWidth);
        lineWidth = GraphicsUnits.convertUnitsWithDpi(2, unit, lineWidth);
        m.scale((float)lineWidth, (float)lineWidth);
        return new Region(pushNewContainer(m, true));
    }

    private CompositingState pushNewContainer(Matrix2 transform, boolean isClip)
    {
        CompositingState container = new CompositingState(this, transform, isClip);
        pushContainer(container);
        return container;
    }

    @Override
    public CompositingState getCompositing() {
        return pushNewContainer(Matrix2.IDENTITY, false);
    }

    @Override
    public void setCompositing(CompositingState state) {
        if (containsContainer(state)) {
            for (CompositingState state1 = this.popContainer(); state1 != state; state1 = this.popContainer())
                ;
            state.applyTo(this);
        }
    }

    @Override
    public void drawPath(BrushBase brush, GraphicsPath path) {
        if (brush == null) {
            throw new ArgumentNullException3("Value of 'brush' cannot be null");
        }
        if (path == null) {
            throw new ArgumentNullException3("Value of 'path' cannot be null");
        }
        pathFiller.fill(brush, path);
    }

    @Override
    public void drawLineF(BrushBase brush, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        path.addRect(x, y, width, height);
        drawPath(brush, path);
    }

    @Override
    public void drawBezierF(BrushBase brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        path.addReversedArc(x, y, width, height, startAngle, sweepAngle);
        drawPath(brush, path);
    }

    /**
     * close() joins the last point back to the first before filling, and fillMode goes to the path
     * constructor.
     */
    public void fillPolygon(BrushBase brush, PointF2[] points, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addLines(points);
        path.close();
        drawPath(brush, path);
    }

    @Override
    public void drawPolyline(BrushBase brush, PointF2[] points) {
        fillPolygon(brush, points, 0);
    }

    @Override
    public void drawBezier(BrushBase brush, PointF2[] points, int pointsLength, float tension) {
        GraphicsPath path = new GraphicsPath(pointsLength);
        path.addClosedSpline(points, tension);
        drawPath(brush, path);
    }

    /**
     * Uses addRectangle, while drawLineF uses addRect.
     */
    public void fillRectangle(BrushBase brush, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(x, y, width, height);
        drawPath(brush, path);
    }

    @Override
    public void drawRect(BrushBase brush, Bounds rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawLineSegment(BrushBase brush, Rectangle2 rect) {
        drawLineInt(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawLineInt(BrushBase brush, int x, int y, int width, int height) {
        drawLineF(brush, x, y, width, height);
    }

    @Override
    public void drawRectList(BrushBase brush, Bounds[] rectangles) {
        if (rectangles == null) {
            throw new ArgumentNullException3("Value of 'rects' cannot be null");
        }
        if (rectangles.length == 0) {
            throw new ArgumentException2("Value of 'rects' cannot be empty");
        }
        for (Bounds rect : rectangles) {
            GraphicsPath path = new GraphicsPath();
            path.addRect(rect);
            drawPath(brush, path);
        }
    }

    @Override
    public void drawOutline(BrushBase brush, RegionShape r) {
        drawPath(brush, GraphicsPath.fromObject(r));
    }

    @Override
    public void fillRectShape(BrushBase brush, Bounds rect) {
        drawLineF(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public IntSize measureString(String s, FontSpec font, PointF2 origin, StringFormat format) {
        return measureTextInternal(s, font, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * An empty or null string returns IntSize.EMPTY before the font is checked. Non-positive
     * limits become Integer.MAX_VALUE. The font steps match drawTextInternal, and the text mode is
     * saved and restored in finally. The optional charRange receives the layout's start and end
     * indexes, and is zeroed first in case a later step throws.
     */
    private IntSize measureTextInternal(String s, FontSpec font, StringFormat format, float constraintWidth, float constraintHeight, int[] charRange) {
        if (s == null || s.isEmpty()) {
            return IntSize.EMPTY.toIntSize();
        }
        if (font == null) {
            throw new ArgumentNullException3("font");
        }
        FontSpec originFont = font;
        float boundsW = constraintWidth;
        float boundsH = constraintHeight;
        if (boundsW <= 0) {
            boundsW = Integer.MAX_VALUE;
        }
        if (boundsH <= 0) {
            boundsH = Integer.MAX_VALUE;
        }
        int savedMode = getTextMode();
        try {
            if (charRange != null) {
                charRange[0] = 0;
                charRange[1] = 0;
            }
            s = FontFallback.encodePrivateUse(font.getName(), s);
            s = FontFallback.replaceEllipsis(font, s);
            FontSpec fallbackFont = FontFallback.findFallbackFor(font, s);
            String fallbackFontName = fallbackFont.getName();
            fallbackFont = normalizeFont(fallbackFont);
            if (!fallbackFontName.equalsIgnoreCase(fallbackFont.getName())) {
                fallbackFont = FontFallback.findFallbackFont(fallbackFont, s, 1);
            }
            s = removeNulls(s);
            s = stripCombiningMarks(s);
            fallbackFont = FontUtils.scaleFontSize(this, fallbackFont);
            FontSpec scaledOrigin = FontUtils.scaleFontSize(this, originFont);
            fallbackFont = FontUtils.tightenSpacing(fallbackFont, format, getTextMode());
            GlyphLayout layout = new GlyphLayout(this, s, fallbackFont, scaledOrigin, getGraphics2D().getFontRenderContext(), format, boundsW, boundsH, true);
            int start = layout.getStartIndex();
            float w = layout.getWidth();
            float h = layout.getHeight();
            // Vertical text swaps the two layout extents, so the returned width runs across lines.
            if (format != null && format.isDirectionVertical()) {
                float temp = w;
                w = h;
                h = temp;
            }
            if (charRange != null) {
                charRange[0] = start;
                charRange[1] = layout.getEndIndex();
            }
            // Unless the format is no-clip, the size is clamped to the limits. A 300x20 layout
            // with a width limit of 200 returns 200x20.
            if (format == null || !format.isNoClip()) {
                if (w > boundsW)
                    w = boundsW;
                if (h > boundsH)
                    h = boundsH;
            }
            return new IntSize(w, h);
        }
        finally {
            setTextMode(savedMode);
        }
    }

    @Override
    public void concatenateTransform(Matrix2 matrix) {
        concatenateTransform(matrix, 0);
    }

    @Override
    public void concatenateTransform(Matrix2 matrix, int unit) {
        if (matrix == null) {
            throw new ArgumentNullException3("Value of 'matrix' cannot be null");
        }
        if (!matrix.isValid()) {
            throw new ArgumentException2("Value of 'matrix' is invalid");
        }
        concatTransform(matrix.toAffineTransform(), unit);
        this.currentTransform = toInverseTransform(getWorldTransform());
    }

    @Override
    public void save() {
        // save clears the clip, but leaves the world matrix and its inverse unchanged.
        currentTransform = toInverseTransform(getWorldTransform());
        applyClip((Shape) null);
    }

    @Override
    public void restore() {
        getMatrixObject().pop();
        this.currentTransform = new AffineTransform();
    }

    @Override
    public void setAlpha(float angle, int unit) {
        concatTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), unit);
        currentTransform = toInverseTransform(getWorldTransform());
    }

    @Override
    public void translate(float x, float y) {
        scale(x, y, 0);
    }

    @Override
    public void scale(float scaleX, float scaleY, int unit) {
        if (scaleX == 0 || scaleY == 0) {
            throw new ArgumentException2("Value of 'sx' or 'sy' is invalid");
        }
        concatTransform(AffineTransform.getScaleInstance(scaleX, scaleY), unit);

        currentTransform = toInverseTransform(getWorldTransform());
    }

    /**
     * Replaces the clip with the path, using combine mode 0.
     */
    public void drawPathBase(GraphicsPath args)
    {
        setClipPath(args, 0);
    }

    @Override
    public void setClip2(RegionShape region) {
        setLineStyle(region, 0);
    }

    @Override
    public void setFillColor(Bounds args, int arg2)
    {
        combineClip((new Area(Bounds.toShape(args))), arg2);
    }

    @Override
    public void setLineStyle(RegionShape region, int combineMode)
    {
        if (region == null)
            throw new ArgumentNullException3("region");

        if(region.appliesTo(this))
            clipToRegion(region, combineMode);
        else
            combineClip((Area)region.getArea().clone(), combineMode);
    }

    @Override
    public void setClipPath(GraphicsPath path, int combineMode)
    {
        if (path == null)
            throw new ArgumentNullException3("path");

        combineClip(new Area(ShapeConverter.unwrap((Shape) path.getPathImpl())), combineMode);
    }

    private void clipToRegion(RegionShape region, int combineMode)
    {
        Area ra = (Area)region.getArea().clone();
        boolean applies = getStroke().appliesTo(this);
        switch (combineMode)
        {
            case 0:
                applyClip((Shape)null);
                break;
            case 1:
                if (applies)
                    applyClip((Shape)null);
                else
                    combineClip(ra, combineMode);
                break;
            case 2:
                applyClip((Shape)null);
                break;
            case 3:
            case 4:
            case 5:
                combineClip(ra, combineMode);
                break;
            default:
                throw new ArgumentException2();
        }
    }

    private void combineClip(Area area, int combineMode)
    {
        Shape shape = GraphicsUnits.simplifyTransformedShape(
        		GraphicsUnits.simplifyTransformedShape(area, getWorldTransform().toAffineTransform()), buildTransform(this));
        shape = GraphicsUnits.roundShape(shape);
        if (combineMode == 0)
        {
            currentTransform = toInverseTransform(getWorldTransform());
            applyClip(shape);
        }
        else
        {
            Shape oc = getGraphics2D().getClip();
            // With no clip set, the current clip is taken to be the area of a default RegionShape.
            Shape o = oc == null ? new RegionShape().getArea() : oc;
            Area ca = new Area(GraphicsUnits.roundShape(o));
            Area a = new Area(shape);
            switch (combineMode)
            {
                case 1:
                    ca.intersect(a);
                    applyClip(ca);
                    break;
                case 2:
                    ca.add(a);
                    applyClip(ca);
                    break;
                case 3:
                    ca.exclusiveOr(a);
                    applyClip(ca);
                    break;
                case 4:
                    ca.subtract(a);
                    applyClip(ca);
                    break;
                case 5:
                    a.subtract(ca);
                    applyClip(a);
                    currentTransform = toInverseTransform(getWorldTransform());
                    break;
                default:
                    throw new ArgumentException2();
            }
        }
    }

    private static AffineTransform toInverseTransform(Matrix2 matrix) {
        // Inverts a copy, so the world matrix itself is left untouched.
        Matrix2 m = matrix.copy();
        m.invert();
        return m.toAffineTransform();
    }

    private void applyClip(Shape clip) {
        // Null clears the clip; a non-rectangular shape is set as given.
        if (clip == null) {
            getGraphics2D().setClip(null);
        } else {
            Shape simplified = GraphicsUnits.simplifyRectangle(clip);
            if (simplified instanceof Rectangle2D.Double) {
                java.awt.Rectangle clipBounds = new RegionShape().getBounds();
                Rectangle2D.Double rect = (Rectangle2D.Double) simplified;
                // A rectangle reaching the full RegionShape bounds in width and height is stored as
                // no clip at all, so it still reads back as null.
                if ((rect.getWidth() >= clipBounds.width) && (rect.getHeight() >= clipBounds.height))
                    getGraphics2D().setClip(null);
                else
                    getGraphics2D().setClip(rect);
            } else
                getGraphics2D().setClip(clip);
        }
    }

    /**
     * Composes the page transform in three steps. Non-pixel units scale by resolution over
     * GraphicsUnits' DPI. Any unit other than 1 scales both axes by pageScale. Both axes are then
     * scaled by 1 converted from the page unit into unit 1. combineClip uses this, and
     * buildInverseTransform undoes it.
     */
    private static AffineTransform buildTransform(GraphicsContext gc) {
        AffineTransform af = new AffineTransform();
        if (!GraphicsUnits.isPixelBasedUnit(gc.getLineJoin())) {
            AffineTransform tempAf = new AffineTransform();
            tempAf.scale(gc.getMiterLimit() / GraphicsUnits.getDpiX(), gc.getLineWidth() / GraphicsUnits.getDpiY());
            af.concatenate(tempAf);
        }
        if (gc.getLineJoin() != 1) {
            AffineTransform tempAf = new AffineTransform();
            tempAf.scale(gc.getDashOffset(), gc.getDashOffset());
            af.concatenate(tempAf);
        }
        AffineTransform tempAf = new AffineTransform();
        double sq = GraphicsUnits.convertUnitsWithDpi(gc.getLineJoin(), 1, 1.0);
        tempAf.scale(sq, sq);
        af.concatenate(tempAf);
        return af;
    }

    /**
     * A non-invertible page transform is logged and replaced by identity, so getStroke still
     * returns a region.
     */
    private static AffineTransform buildInverseTransform(GraphicsContext gc) {
        AffineTransform af = buildTransform(gc);
        try {
            return af.createInverse();
        } catch (NoninvertibleTransformException e) {
            Logger2.log(e.getMessage());
            return new AffineTransform();
        }
    }

    @Override
    public void shear(float shearX, float shearY) {
        shear(shearX, shearY, 0);
    }

    @Override
    public void shear(float shearX, float shearY, int unit) {
        concatTransform(AffineTransform.getTranslateInstance(shearX, shearY), unit);
        this.currentTransform = toInverseTransform(getWorldTransform());
    }

    @Override
    public RegionShape getStroke() {
        Shape clip = getGraphics2D().getClip();
        if (clip == null) {
            return new RegionShape();
        }
        Area rgn = new Area(clip);
        if (rgn.isEmpty()) {
            RegionShape regionShape = new RegionShape();
            regionShape.setEmpty();
            return regionShape;
        }
        rgn = rgn.createTransformedArea(buildInverseTransform(this));
        rgn = rgn.createTransformedArea(currentTransform);
        return toRegion(rgn);
    }

    /**
     * Null maps to null; any other shape becomes a RegionShape through a GraphicsPath.
     */
    private RegionShape toRegion(Shape rgn) {
        if (rgn == null) {
            return null;
        }
        GraphicsPath path = GraphicsPath.fromObject(rgn);
        return new RegionShape(path);
    }

    @Override
    public int getAntialiasing() {
        return clipState.getCompositeRule();
    }

    @Override
    public void setAntialiasing(int value) {
        clipState.setCompositeRule(value);
    }

    @Override
    public int getInterpolation() {
        return clipState.getGammaMode();
    }

    @Override
    public void setInterpolation(int value) {
        clipState.setGammaMode(value);
        RenderingHints hints = getGraphics2D().getRenderingHints();
        switch (value) {
            case 0:
            case 1:
            case 4: {
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            }
            case 2:
            case 3: {
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            }
        }
        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public float getMiterLimit() {
        return resolutionX;
    }

    @Override
    public float getLineWidth() {
        return resolutionY;
    }

    @Override
    public int getLineCap() {
        return interpolationMode;
    }

    @Override
    public void setLineCap(int value) {
        interpolationMode = value;
        RenderingHints hints = getGraphics2D().getRenderingHints();
        switch (value) {
            case 0:
            case 1:
            case 3:
            case 6: {
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            }
            case 2:
            case 4:
            case 7:
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            case 5:
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            default:
                throw new ArgumentException2();
        }
        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public float getDashOffset() {
        return pageScale;
    }

    @Override
    public void setDashOffset(float value) {
        if (value <= 0) {
            throw new ArgumentException2("PageScale property's value can not be less or equal to zero");
        }
        pageScale = value;
    }

    @Override
    public int getLineJoin() {
        return pageUnit;
    }

    @Override
    public void setLineJoin(int value) {
        if (value == 0) {
            throw new ArgumentException2("Bad argument", "value");
        }
        pageUnit = value;
    }

    @Override
    public int getCompositeRule() {
        return baseOffset;
    }

    @Override
    public void setCompositeRule(int value) {
        baseOffset = value;
    }

    @Override
    public ImageBounds getBrush() {
        return origin;
    }

    @Override
    public void setBrush(ImageBounds value) {
        if (value == null) {
            throw new ArgumentNullException3("Argument cannot be null");
        }
        origin = value;
    }

    @Override
    public int getRenderingMode() {
        RenderingHints hints = getGraphics2D().getRenderingHints();
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object alias = hints.get(RenderingHints.KEY_ANTIALIASING);
            if (alias == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    Object rendering = hints.get(RenderingHints.KEY_RENDERING);
                    if (rendering == RenderingHints.VALUE_RENDER_QUALITY)
                        return 4;
                    else if (rendering == RenderingHints.VALUE_RENDER_SPEED)
                        return 3;
                }
                return 4;
            } else if (alias == RenderingHints.VALUE_ANTIALIAS_DEFAULT)
                return 3;
        }
        return 3;
    }

    @Override
    public void setRenderingMode(int value) {
        renderingQuality = value;
        RenderingHints hints = getGraphics2D().getRenderingHints();
        switch (value) {
            case 0:
            case 1:
            case 3: {
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            }
            case 2:
            case 4: {
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            }
            default: {
                throw new ArgumentException2("Invalid parameter used.");
            }
        }
        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public int getSmoothing() {
        return transparencyLevel;
    }

    @Override
    public void setSmoothing(int value) {
        if (value >= 0 && value <= 12)
            transparencyLevel = value;
        else
            throw new ArgumentException2();
    }

    @Override
    public int getTextMode() {
        return textRenderingMode;
    }

    @Override
    public void setTextMode(int value) {
        textRenderingMode = value;
        RenderingHints hints = getGraphics2D().getRenderingHints();
        switch (value) {
            case 0: {
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            }
            case 1: {
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            }
            case 2: {
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            }
            case 3: {
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            }
            case 4: {
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            }
            case 5: {
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            }
        }
        getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public Matrix2 getWorldTransform() {
        return getMatrixObject().copy();
    }

    @Override
    public void setWorldTransform(Matrix2 value) {
        if (value == null) {
            throw new NullPointerException("Value of 'value' cannot be null");
        }
        if (!value.isValid()) {
            throw new ArgumentException2("Value of 'value' is invalid");
        }
        value.copyInto(getMatrixObject());
        currentTransform = toInverseTransform(getWorldTransform());
    }

    @Override
    public Shape getClip2() {
        return clipBounds;
    }




    private static String removeNulls(String s) {
        // Removes every NUL character before layout and measurement.
        return s.replaceAll("\0", "");
    }

    private static FontSpec normalizeFont(FontSpec font) {
        // When FontUtils asks for the workaround, the font is swapped for the fixed family named
        // here. Size, style, units, character set and fractional flag are kept; callers detect the
        // swap by comparing names.
        FontSpec cleanFont;
        if (FontUtils.needsCalibriWorkaround(font)) {
            cleanFont = new FontSpec("Times New Roman", font.getSize(), font.getStyle(), font.getUnits(), font.getCharSet(), font.isFractional());
        } else {
            cleanFont = font;
        }
        return cleanFont;
    }

    /**
     * Draws a composite image into the parallelogram destRect. srcRect is converted to unit 2, and
     * a matrix mapping it onto destRect is built. An invalid or NaN-determinant mapping returns
     * without drawing. The clip region is saved, replaced by the parallelogram for rendering, and
     * reinstated with setClip2.
     */
    public void drawCompoundShape(BitmapImage2 image, PointF2[] destRect, Bounds srcRect, int srcScaleUnit, RenderHandler render) {
        int unit = 2;
        Bounds normSrcRect = GraphicsUnits.convertRect(srcScaleUnit, unit, srcRect);
        Matrix2 transform = new Matrix2(normSrcRect, destRect);
        if (!transform.isValid() || Double.isNaN(transform.toAffineTransform().getDeterminant())) {
            return;
        }
        AffineTransform oldTransform = transform.toAffineTransform();
        // For source units other than 2, an extra scale of this DPI over the image DPI is
        // appended.
        AffineTransform af = getScaleTransform(image, srcScaleUnit);
        if (af != null) {
            oldTransform.concatenate(af);
        }
        RegionShape regionShape = getStroke();
        // Clips replace the current clip, so drawing stays inside the parallelogram.
        drawPathBase(toBezierCurve(destRect));
        renderWithTransform(image, render, oldTransform);

        setClip2(regionShape);
    }

    /**
     * The image transform is prefixed with the world matrix and then the current Graphics2D
     * transform. The result maps image space to device space. For metafile types 4 and 5, the
     * resolution fields are temporarily set to the metafile's DPI. endRender runs in finally; the
     * resolutions and transform are restored in the outer finally.
     */
    private void renderWithTransform(BitmapImage2 image, RenderHandler render, AffineTransform transform)
    {
        AffineTransform gfxTransform = getGraphics2D().getTransform();
        float resX = this.resolutionX;
        float resY = this.resolutionY;

        try {
            transform.preConcatenate(transformMatrix.toAffineTransform());
            if (gfxTransform != null)
                transform.preConcatenate(gfxTransform);
            getGraphics2D().setTransform(transform);
            Metafile metafile = image.getMetafile();
            int metafileType = metafile.getType();
            if (metafileType == 4 || metafileType == 5) {
                DpiMetafile dpiMetafile = (DpiMetafile)metafile;
                this.resolutionX = dpiMetafile.getDpiX();
                this.resolutionY = dpiMetafile.getDpiY();
            }

            try {
                ImageInfoIterator iterator = image.beginRender(this);
                int counter = 0;
                while (iterator.hasNext()) {
                    counter++;
                    ImageInfo ii = (ImageInfo) iterator.next();
                    render.tryRender(image, ii, this, null);
                }
            } finally {
                image.endRender(this);
            }
        } finally {
            this.resolutionX = resX;
            this.resolutionY = resY;
            getGraphics2D().setTransform(gfxTransform);
        }
    }


    @Override
    public boolean equals(Object obj) {
        return isStateEqual(this, obj);
    }

    /**
     * Compares the clip, interpolation and line cap, the Graphics2D, the container head, page
     * scale and unit, and composite rule. It also compares the origin, smoothing and text mode,
     * the world matrix and clipBounds. Resolutions, renderingQuality, the cached inverse and the
     * image are not compared. Clips that differ by equals still match when their path point arrays
     * are equal.
     */
    public static boolean isStateEqual(Java2DGraphics left, Object obj)
    {
        Java2DGraphics self = left;
        if (self == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Java2DGraphics))
            return false;
        Java2DGraphics other = (Java2DGraphics) obj;
        if (self.getGraphics2D().getClip() == null) {
            if (other.getGraphics2D().getClip() != null)
                return false;
        } else if (!self.getGraphics2D().getClip().equals(other.getGraphics2D().getClip()))
        {
            GraphicsPath p1 = GraphicsPath.fromObject(self.getGraphics2D().getClip());
            GraphicsPath p2 = GraphicsPath.fromObject(other.getGraphics2D().getClip());
            if (!Arrays.equals(p1.getPoints(), p2.getPoints()))
                return false;
        }
        if (self.getInterpolation() != other.getInterpolation())
            return false;
        if (self.interpolationMode == null) {
            if (other.interpolationMode != null)
                return false;
        } else if (!self.interpolationMode.equals(other.interpolationMode))
            return false;
        if (self.graphics2D == null) {
            if (other.graphics2D != null)
                return false;
        } else if (!self.graphics2D.equals(other.graphics2D))
            return false;
        if (self.containerStack == null) {
            if (other.containerStack != null)
                return false;
        } else if (!self.containerStack.equals(other.containerStack))
            return false;
        // Comparing bit patterns makes NaN equal to itself and tells 0.0 from -0.0.
        if (Float.floatToIntBits(self.pageScale) != Float.floatToIntBits(other.pageScale))
            return false;
        if (self.pageUnit != other.pageUnit)
            return false;
        if (self.baseOffset != other.baseOffset)
            return false;
        if (self.origin == null) {
            if (other.origin != null)
                return false;
        } else if (!self.origin.equals(other.origin))
            return false;
        if (self.transparencyLevel != other.transparencyLevel)
            return false;
        if (self.textRenderingMode != other.textRenderingMode)
            return false;
        if (self.transformMatrix == null) {
            if (other.transformMatrix != null)
                return false;
        } else if (!self.transformMatrix.equals(other.transformMatrix))
            return false;
        if (self.clipBounds == null) {
            if (other.clipBounds != null)
                return false;
        } else if (!self.clipBounds.equals(other.clipBounds))
            return false;
        return true;
    }

    /**
     * Hands the world matrix's AffineTransform, the incoming matrix and the order to
     * Matrix2.mergeTransform. Callers here pass 0, except normalizeMatrix, which passes 1.
     */
    private void concatTransform(AffineTransform matrix, int order)
    {
        Matrix2.mergeTransform(getMatrixObject().toAffineTransform(), matrix, order);
    }

    /**
     * With this context at 192 DPI and an image at 96, both scales are 2. Unit 2 needs no scale
     * and returns null, which drawCompoundShape checks for.
     */
    private AffineTransform getScaleTransform(BitmapImage2 image, int unit)
    {
        if (unit != 2)
        {
            float widthScale = getMiterLimit() / image.getDpiX();
            float heightScale = getLineWidth() / image.getDpiY();
            return AffineTransform.getScaleInstance(widthScale, heightScale);
        }
        return null;
    }

    /**
     * Needs at least three points. With (0,0), (10,0) and (0,5), the center is (5,2.5), the added
     * corner is (10,5), and the path is the rectangle through (0,0), (10,0), (10,5) and (0,5).
     */
    private GraphicsPath toBezierCurve(PointF2[] destRect)
    {
        // the third point mirrors the first across the middle of the second and fourth
        PointF2 center =
                new PointF2((destRect[1].getX() + destRect[2].getX()) / 2,
                        (destRect[1].getY() + destRect[2].getY()) / 2);
        PointF2[] destPoints =
                new PointF2[] { destRect[0], destRect[1],
                        new PointF2(2 * center.getX() - destRect[0].getX(), 2 * center.getY() - destRect[0].getY()),
                        destRect[2] };
        // One point of type 0 is followed by three of type 1.
        GraphicsPath path = new GraphicsPath(destPoints,
                new byte[] { 0, 1, 1, 1 });
        return path;
    }

    /**
     * Returns the live matrix, unlike getWorldTransform.
     */
    private Matrix2 getMatrixObject()
    {
        return this.transformMatrix;
    }


    /**
     * Builds the world transform as an AffineTransform, with the page unit and page scale applied
     * by GraphicsUnits; drawTextLayout uses it as its base transform.
     */
    public AffineTransform getCurrentAffine() {
        return GraphicsUnits.applyUnitScale(getWorldTransform().toAffineTransform(), getLineJoin(), getDashOffset());
    }

    /**
     * Returns the world transform as it was before any change. If either resolution, converted
     * from unit 2 into the page unit, differs from 1 by more than 0.001 and the unit is not
     * pixel-based, a scale is concatenated with order 1. A caller can undo this with
     * setWorldTransform on the result.
     */
    public Matrix2 normalizeMatrix() {
        Matrix2 originMatrix = getWorldTransform();
        float widthScale = GraphicsUnits.convertFloat(2, getLineJoin(), getMiterLimit());
        float heightScale = GraphicsUnits.convertFloat(2, getLineJoin(), getLineWidth());
        if ((Math.abs(widthScale - 1f) > 0.001 || Math.abs(heightScale - 1f) > 0.001) && !GraphicsUnits.isPixelBasedUnit(getLineJoin())) {
            concatenateTransform(new Matrix2(widthScale, 0, 0, heightScale, 0, 0), 1);
        }
        return originMatrix;
    }

    /**
     * True unless the composite rule (baseOffset) is 4 or 2.
     */
    public boolean isNonAntialiasedText() {
        return getCompositeRule() != 4 && getCompositeRule() != 2;
    }

    /**
     * Reads the stored raw value: 4 and 2 are the values setRenderingMode maps to antialiasing on.
     */
    public boolean isAntialiased() {
        return renderingQuality == 4 || renderingQuality == 2;
    }

}
