/*
 * Draws onto an image's AWT Graphics2D by turning the program's Graphics calls into work on that
 * Graphics2D. Shapes, curves, text, images and metafile records become GraphicsPath objects or AWT
 * shapes, which go to three helper renderers or straight to Graphics2D. A base AffineMatrix holds
 * the world transform, and currentTransform caches its inverse. Each transform-changing method
 * refreshes that cache, and getClipRegion uses it to map the device clip back into world
 * coordinates. Clip changes are built as device-space Areas, and a linked stack of GraphicsState
 * objects backs containers and saved states. Quality, interpolation and text settings are integer
 * codes that the setters turn into Graphics2D rendering hints.
 */
package com.belvovio.metadata.internal.awt.colors;

import com.belvovio.metadata.internal.imaging.common.drawing.internal.compositing.AlphaCompositeController;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.fonts.SymbolFontChecker;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.AffineMatrix;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.geometry.GraphicsContainer;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.geometry.GraphicsPath;
import com.belvovio.metadata.internal.c.a.e.internal.geometry.GraphicsState;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.graphics.ChannelScaler;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.graphics.GraphicsUnits;
import com.belvovio.metadata.internal.c.a.e.internal.graphics.RenderingKeys;
import com.belvovio.metadata.internal.c.a.e.internal.graphics.TextNormalizer;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.helpers.Ref;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.images.EmfPlusImage;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.images.ImageAttributes;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.metafiles.EmfMetafile;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.metafiles.MetafileBase;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.metafiles.MetafileRecord;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.numerics.FloatChecks;
import com.belvovio.metadata.internal.c.a.e.internal.path.PathConverter;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.text.LayoutContext;
import com.belvovio.metadata.internal.imaging.common.drawing.internal.text.LayoutItem;
import com.belvovio.metadata.internal.imaging.common.drawing.system.collections.Enumerator;
import com.belvovio.metadata.internal.imaging.common.drawing.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.imaging.common.drawing.system.exceptions.ArgumentNullException;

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
 * Image Graphics
 * 
 */
class RenderContext extends Graphics
{
    /**
     * Stored by setSmoothingMode with no check; isSmoothingEnabled treats codes 4 and 2 as
     * disabled and every other code as enabled.
     */
    private int smoothingMode = 0;
    /**
     * Normalized interpolation code that getInterpolation reports: setInterpolation turns 0 and 1
     * into 3 and 2 into 7. lastInterpolation keeps the code exactly as passed, and isEqualGraphics
     * compares both with equals.
     */
    private Integer interpolation = 3;
    Integer lastInterpolation = 3;
    /**
     * Holds the composite rule behind getStateIndex/setStateIndex and the alpha code behind
     * getStateLevel/setStateLevel.
     */
    private AlphaCompositeController compositeController;
    private int renderQuality = 0;
    /**
     * Kept in the range 0..12 by setRenderPrecision; the constructor sets it to 4.
     */
    private int renderPrecision = 4;
    private int textHinting;
    Image sourceImage;
    /**
     * Start as the target image's horizontal and vertical resolution and are also published as the
     * DPI rendering hints. renderWithTransform swaps in an EMF metafile's width and height while
     * it plays records and puts the old values back afterwards.
     */
    private float pageWidth;
    private float pageHeight;

    /**
     * Unit code that every unit conversion here reads; setTransformMode rejects 0, and
     * computeBaseTransform skips the page scale only when the code is 1.
     */
    private int transformMode = 1;
    private float pageScale = 1.0f;

    /**
     * Inverse of the base matrix, recomputed by toAffineTransform after each transform change;
     * getClipRegion applies it to bring the clip from page space back into world space.
     */
    private AffineTransform currentTransform = new AffineTransform();

    private IntPoint currentPoint = new IntPoint(0, 0);

    /**
     * Top of a singly linked stack of GraphicsState entries chained through getNext/setNext; null
     * means the stack is empty.
     */
    private GraphicsState clipHead = null;

    /**
     * World transform; applyTransform changes its native transform in place, and getCurrentMatrix
     * hands out cloneMatrix() results of it.
     */
    AffineMatrix baseMatrix;

    Graphics2D graphics2D;

    /**
     * All three helpers are built with this context: filled shapes go to pathRenderer, outlines to
     * lineRenderer and images to imageRenderer.
     */
    @Deprecated
    private FillPathRenderer pathRenderer = new FillPathRenderer(this);
    private DrawPathRenderer lineRenderer = new DrawPathRenderer(this);
    private ImageRenderer imageRenderer = new ImageRenderer(this);

    /**
     * Set once in the constructor to the full image size and returned as-is by getClipBounds; no
     * method here updates it when the clip changes.
     */
    Rectangle clipBounds;

    // Unbounded extent used when a layout dimension is open
    private static int rowMaxSpace = Integer.MAX_VALUE;

    /**
     * Rejects a null image and any indexed pixel format before touching pixel data, since only a
     * direct-color BufferedImage gives a usable Graphics2D here.
     */
    RenderContext(Image sourceImage)
    {
        if (sourceImage == null) throw new ArgumentNullException("Value of 'image' cannot be null");
        if (Image.isIndexedPixelFormat(sourceImage.getPixelFormat()))
            throw new RuntimeException("Cannot create graphic object from indexed image format");

        // Must be assigned first: every setter called below reads and rewrites the hints of this
        // Graphics2D.
        graphics2D = (Graphics2D) sourceImage.getDataContainer().getNativeImage().getBufferedImage().getGraphics();

        this.sourceImage = sourceImage;

        // The base matrix has to exist before anything calls getCurrentMatrix or changes the
        // transform.
        this.setBaseMatrix(new AffineMatrix());
        this.getGraphics2D().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,
            RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        // Each setter stores its code and rewrites the matching Graphics2D hints, so these calls
        // give the starting interpolation (3), text hinting (0), render quality (3) and precision
        // (4).
        this.setInterpolation(3);
        this.setTextHinting(0);
        this.setRenderQuality(3);
        this.setRenderPrecision(4);

        this.pageWidth = this.sourceImage.getHorizontalResolution();
        this.pageHeight = this.sourceImage.getVerticalResolution();

        // Bounds cover the whole image, from (0,0) to its width and height.
        this.clipBounds = new Rectangle(this.sourceImage.getWidth(), this.sourceImage.getHeight());
        this.compositeController = new AlphaCompositeController(this);

        // Publishes this context and both resolutions as rendering hints, so code that holds only
        // the Graphics2D can read them back.
        this.graphics2D.setRenderingHint(RenderingKeys.graphicsKey, this);
        this.graphics2D.setRenderingHint(RenderingKeys.dpiXKey, this.pageWidth);
        this.graphics2D.setRenderingHint(RenderingKeys.dpiYKey, this.pageHeight);
    }

    AffineMatrix getBaseMatrix()
    {
        return this.baseMatrix;
    }

    private void setBaseMatrix(AffineMatrix value)
    {
        this.baseMatrix = value;
    }

    @Override
    public Graphics2D getGraphics2D()
    {
        return this.graphics2D;
    }

    boolean isSmoothingEnabled()
    {
        // Smoothing counts as off only for modes 4 and 2; mode 0, the initial value, counts as on.
        return this.getSmoothingMode() != 4 && this
            .getSmoothingMode() != 2;
    }

    @Override
    public void dispose()
    {
        // Disposes only the wrapped Graphics2D; the renderers and the image are left alone.
        this.getGraphics2D().dispose();
    }

    @Override
    public void fillColor(Color2 source)
    {
        // The composite rule is saved here and restored in the outer finally, because the
        // reduced-alpha branch switches it to rule 1.
        int stateIndex = this.getStateIndex();

        try
        {
            Color2 srcColor = source;
            // On formats with reduced alpha, each color channel of a translucent color is snapped
            // to a multiple of 255/alpha. For alpha 128 the step is about 1.992, and red 200
            // becomes round(100.4)*1.992, which truncates to 199. Alpha 0 gives an infinite step,
            // and every channel comes out as 0.
            if (Image.hasReducedAlpha(this.sourceImage.getRawDataFormat()) &&
                (srcColor.getAlpha() & 255) < 255)
            {
                int alpha = srcColor.getAlpha() & 255;
                double step = 255d / alpha;
                srcColor = Color2.fromArgb(
                    alpha,
                    (int) (Math.round((srcColor.getRed() & 255) / step) * step),
                    (int) (Math.round((srcColor.getGreen() & 255) / step) * step),
                    (int) (Math.round((srcColor.getBlue() & 255) / step) * step));
                this.setStateIndex(1);
            }
            // The clip is cleared before filling so the fill covers exactly the clip area; with no
            // clip set, the area of a new Region is filled instead.
            Shape currentClip = this.getGraphics2D().getClip();
            this.getGraphics2D().setClip(null);
            Area currentTransformedClipArea = new Area(currentClip == null
                ? new Region().getArea()
                : currentClip);

            // Paint and clip are put back in the finally block even if fill throws, so later
            // drawing keeps the caller's state.
            Paint paint = this.getGraphics2D().getPaint();
            try
            {
                this.getGraphics2D().setPaint(srcColor.toColor());
                this.getGraphics2D().fill(currentTransformedClipArea);
            }
            finally
            {
                this.getGraphics2D().setPaint(paint);
                this.getGraphics2D().setClip(currentClip);
            }
        }
        finally
        {
            this.setStateIndex(stateIndex);
        }
    }

    @Override
    public void drawArc(Pen pen, RectangleD rect, float startAngle,
                        float sweepAngle)
    {
        this.drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle,
            sweepAngle);
    }

    @Override
    public void drawArc(Pen pen, float x, float y, float width,
                        float height, float startAngle, float sweepAngle)
    {
        // Arcs, curves, pies and segments are all built as GraphicsPath objects and outlined
        // through drawPath, which sends them to lineRenderer.
        GraphicsPath path = new GraphicsPath();
        path.addArc(x, y, width, height, startAngle, sweepAngle);
        this.drawPath(pen, path);
    }

    @Override
    public void drawCurves(Pen pen, FloatPoint[] points)
    {
        GraphicsPath path = new GraphicsPath();
        path.addCurve(points);
        this.drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen pen, FloatPoint[] points,
                                float tension, int fillmode)
    {
        // fillmode goes to the GraphicsPath constructor and governs how the closed curve's
        // interior is determined.
        GraphicsPath path = new GraphicsPath(fillmode);
        path.addClosedCurve(points, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen pen, IntPoint[] points)
    {
        // With no tension given, 0.5 is used.
        this.drawCurve(pen, points, 0.5F);
    }

    public void drawCurve(Pen pen, IntPoint[] points,
                          float tension)
    {
        if (points == null) throw new ArgumentNullException("Value 'points' cannot be null");
        // The segment count is one less than the point count, so three points give segments from
        // offset 0 to 2.
        this.drawCurveRange(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurveRange(Pen pen, IntPoint[] points,
                               int offset, int numberOfSegments, float tension)
    {
        GraphicsPath fillPath = new GraphicsPath();
        fillPath.addCurve(points, offset, numberOfSegments, tension);
        this.drawPath(pen, fillPath);
    }

    @Override
    public void drawCurveRange(Pen pen, FloatPoint[] points,
                               int offset, int numberOfSegments, float tension)
    {
        GraphicsPath fillPath = new GraphicsPath();
        fillPath.addCurve(points, offset, numberOfSegments, tension);
        this.drawPath(pen, fillPath);
    }

    @Override
    public void drawEllipse(Pen pen, RectangleD rect)
    {
        this.drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawEllipse(Pen pen, float x, float y, float width,
                            float height)
    {
        GraphicsPath path = new GraphicsPath();
        path.addEllipse(x, y, width, height);
        // Calls lineRenderer directly rather than drawPath; the outcome is the same because
        // drawPath only forwards to it.
        this.lineRenderer.drawPath(pen, path);
    }

    @Override
    public void drawImage2(Image image, IntPoint location)
    {
        // All image overloads forward unchanged to imageRenderer, which keeps a reference to this
        // context for transform and clip state.
        this.imageRenderer.drawImage2(image, location);
    }

    @Override
    public void drawImageAt(Image image, int x, int y)
    {
        this.imageRenderer.drawImageAt(image, x, y);
    }

    @Override
    public void drawImageInRect(Image image, RectangleD rectangle, RectangleD srcRect, int srcUnit)
    {
        this.imageRenderer.drawImageInRect(image, rectangle, srcRect, srcUnit);
    }

    @Override
    public void drawImageToQuad(Image image, FloatPoint[] rectUnits, RectangleD srcRect, int unit)
    {
        this.imageRenderer.drawImageToQuad(image, rectUnits, srcRect, unit);
    }

    @Override
    public void drawImageScaled(Image image, int x, int y, int width, int height)
    {
        this.imageRenderer.drawImageScaled(image, x, y, width, height);
    }

    @Override
    public void drawImageToQuadWithEffects(Image image, FloatPoint[] quadPoints, RectangleD rect, int unit,
                                           ImageAttributes attributes)
    {
        this.imageRenderer.drawImageToQuadWithEffects(image, quadPoints, rect, unit,
            attributes);
    }

    @Override
    public void drawImageDirect(Image image, AffineMatrix transform)
    {
        // Uses the region-aware path of imageRenderer with its flag set to false.
        this.imageRenderer.drawImageWithRegion(image, transform, false);
    }

    @Override
    public void drawSegmentFromInts(Pen pen, int x1, int y1, int x2,
                                    int y2)
    {
        this.drawSegment(pen, x1, y1, x2, y2);
    }

    @Override
    public void drawSegment(Pen pen, float x1, float y1, float x2,
                            float y2)
    {
        // A zero-length segment draws nothing, and no path is built for it.
        if (x1 == x2 && y1 == y2)
        {
            return;
        }

        GraphicsPath path = new GraphicsPath();
        path.addLine(x1, y1, x2, y2);

        this.drawPath(pen, path);
    }

    @Override
    public void drawLines(Pen pen, FloatPoint[] points)
    {
        GraphicsPath path = new GraphicsPath();
        path.addLines(points);
        this.lineRenderer.drawPath(pen, path);
    }

    public void drawPie(Pen pen, float x, float y, float width,
                        float height, float startAngle, float sweepAngle)
    {
        GraphicsPath path = new GraphicsPath();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPie(Pen pen, RectangleD rect, float startAngle,
                        float sweepAngle)
    {
        this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle,
            sweepAngle);
    }

    AffineMatrix getScaledBaseMatrix()
    {
        // Captures the current matrix first. Then, when the unit mode is not a device unit and the
        // page-height conversion factor differs from 1 by more than 0.001, a resolution scale is
        // applied to the base matrix with order 1. The matrix returned is the one captured before
        // that step.
        AffineMatrix m = this.getCurrentMatrix();
        if (Math.abs(GraphicsUnits.convertScale(2, this.getTransformMode(),
            this.getPageHeight()) - 1) > 0.001 &&
            !GraphicsUnits.isDeviceUnit(this.getTransformMode()))
        {
            float scaleX = GraphicsUnits.convertScale(2, this.getTransformMode(),
                this.getPageWidth());
            float scaleY = GraphicsUnits.convertScale(2, this.getTransformMode(),
                this.getPageHeight());
            this.applyMatrix
                (new AffineMatrix(scaleX, 0, 0,
                    scaleY, 0, 0), 1);
        }

        return m;
    }

    @Override
    public void drawPath(Pen pen, GraphicsPath path)
    {
        this.lineRenderer.drawPath(pen, path);
    }

    @Override
    public void drawRectangles(Pen pen, RectangleD[] rects)
    {
        // Each rectangle is outlined as its own path, in array order.
        for (RectangleD r : rects)
        {
            this.drawRectangle(pen, r.getLeft(), r.getTop(), r.getWidth(), r.getHeight());
        }
    }

    @Override
    public void drawRectangle(Pen pen, float x, float y,
                              float width, float height)
    {
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(x, y, width, height);
        this.lineRenderer.drawPath(pen, path);
    }

    @Override
    public void fillColorRectangle(TransformedPaint brush, IntRect r)
    {
        this.fillRectangleFromInts(brush, r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public void fillRectangleFromInts(TransformedPaint brush,
                                      int x, int y, int width, int height)
    {
        this.fillRectangle(brush, x, y, width, height);
    }

    @Override
    public void fillRectangle(TransformedPaint brush, float x,
                              float y, float width, float height)
    {
        // For a TextureBrush with wrap mode 4, the brush transform is saved and set back after the
        // fill, so whatever the fill does to it is undone.
        TextureBrush textureBrush = brush instanceof TextureBrush ? (TextureBrush) brush : null;
        if (textureBrush != null && textureBrush.getWrapMode() == 4)
        {
            AffineMatrix m = textureBrush.getTransform();
            try
            {
                this.pathRenderer.fillShape(brush, new Rectangle2D.Float(x, y, width, height));
            }
            finally
            {
                textureBrush.setTransform(m);
            }
        }
        else
        {
            this.pathRenderer.fillShape(brush, new Rectangle2D.Float(x, y, width, height));
        }
    }

    @Override
    public void fillRectangles(TransformedPaint brush,
                               RectangleD[] rects)
    {
        // Null and empty arrays are both rejected; each rectangle is then filled as a separate
        // path, not merged into one.
        if (rects == null)
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        if (rects.length == 0) throw new ArgumentException("Value of 'rects' cannot be empty");

        for (RectangleD r : rects)
        {
            GraphicsPath path = new GraphicsPath();
            path.addRectangle(r);

            this.pathRenderer.fillShape(brush, path.getNativePath());
        }
    }

    @Override
    public void fillRegion(TransformedPaint brush, Region region)
    {
        // The Region itself is passed to fillShape as the shape to fill.
        this.pathRenderer.fillShape(brush, region);
    }

    @Override
    public void drawString(String text, FontFactory font, TransformedPaint brush, RectangleD rectangle)
    {
        this.drawTextInternal(text, font, brush, rectangle.getX(), rectangle.getY(),
            rectangle.getWidth(), rectangle.getHeight(), null);
    }

    @Override
    public void drawString(String text, FontFactory font, TransformedPaint brush, FloatPoint point)
    {
        // A point origin gives unbounded width and height, so no clip rectangle is applied and
        // wrapping has no limit.
        this.drawTextInternal(text, font, brush, point.getX(), point.getY(),
            Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, FontFactory font, TransformedPaint brush, RectangleD rect,
                           GraphicsDefaults defaults)
    {
        this.drawTextInternal(text, font, brush, rect.getX(), rect.getY(),
            rect.getWidth(), rect.getHeight(), defaults);
    }

    /**
     * Text pipeline: optional digit localization, symbol-character mapping and font substitution,
     * null-character and combining-mark cleanup, and text-hint adjustment of the font. Then, when
     * tabs are present and no format is given, a default tab format is added, and drawGlyphs does
     * the layout.
     */
    private void drawTextInternal(String text, FontFactory font, TransformedPaint brush,
                                  float x, float y, float width, float height, GraphicsDefaults defaults)
    {
        if (brush == null) throw new ArgumentNullException("brush");
        if (font == null) throw new ArgumentNullException("font");

        // The unsubstituted font is kept so layout can use it alongside the font chosen after
        // symbol and style substitution.
        FontFactory originalFont = font;
        if (defaults != null)
        {
            Ref<FontFactory> tempBox = new Ref<FontFactory>(font);
            text = this.localizeNumerals(text, defaults, tempBox);
            font = tempBox.value;
        }

        // Characters are first remapped for the font family, then findSymbolFont may pick a
        // different font able to show the mapped text.
        String mappedText = SymbolFontChecker.mapToFont(font,
            SymbolFontChecker.mapSymbolChars(font.getFamilyName(), text));

        FontFactory fontSymbolSubst =
            SymbolFontChecker.findSymbolFont(font, mappedText);

        String fontSubstFamilyName =
            fontSymbolSubst.getFamilyName();
        FontFactory fontStyleSubst = substituteFont(fontSymbolSubst);

        // If substituteFont changed the family name, the replacement font is refined once more
        // through fallbackFont in mode 1.
        boolean systemSubst = !fontSubstFamilyName
            .equalsIgnoreCase(fontStyleSubst.getFamilyName());

        if (systemSubst)
        {
            fontStyleSubst =
                SymbolFontChecker.fallbackFont(
                    fontStyleSubst, mappedText, 1);
        }

        // Null characters are stripped before the doubled combining marks are collapsed.
        text = removeCombiningMarks(removeNullChars(mappedText));
        font = TextNormalizer.applyTextHint(fontStyleSubst, defaults,
            this.getTextHinting());
        // Must come after applyTextHint, because it can switch text antialiasing off on the
        // Graphics2D for bold or italic Arial in hint mode 2.
        boolean disableAntialias = this.disableAntialiasForArial(font, defaults, this
            .getTextHinting());

        // Text with tabs and no format gets a default format with tab stops
        if (text.contains("\t") && defaults == null)
        {
            defaults = (GraphicsDefaults) GraphicsDefaults.getDefault().deepClone();
            // Tab stops start at offset 0, with a width measured for the final font by
            // TextNormalizer.getTabWidth.
            defaults.setTabStops(0,
                TextNormalizer.getTabWidth(this, font));
        }

        drawGlyphs(text, font, originalFont, brush, x, y, width, height, defaults);

        // Re-running setTextHinting with the current mode (2 in this case) puts back the text
        // antialiasing hint that disableAntialiasForArial switched off.
        if (disableAntialias)
        {
            // restore textHintMode
            this.setTextHinting(this.getTextHinting());
        }
    }

    private void drawGlyphs(String text, FontFactory font, FontFactory originalFont, TransformedPaint brush,
                            float x, float y, float width, float height, GraphicsDefaults defaults)

    {
        // A zero width is treated as unbounded; this also turns off clipping further down.
        if (width == 0)
        {
            width = Float.POSITIVE_INFINITY;
        }

        // The unshifted origin and size are kept because the clip rectangle uses them after
        // alignment has moved x, y, width and height.
        final float initialWidth = width;
        final float initialHeight = height;
        final float initialX = x;
        final float initialY = y;

        // With a nonzero alignment, the text is measured with its line direction left open
        // (rowMaxSpace) and the leftover space becomes a gap. Alignment 1 halves the gap. For
        // horizontal text with height 100 and a measured height 40, the gap is 60, halved to 30,
        // so y grows by 30 and height shrinks to 70.
        if (defaults != null && defaults.getAlignment() != 0)
        {
            SizeF ext = measureTextInternal(text, font, defaults,
                defaults.isVertical() ? rowMaxSpace : width,
                defaults.isVertical() ? height : rowMaxSpace, null);

            float gapWidth = width;
            float gapHeight = height;
            // an infinite width drops both extents from the gap
            if (FloatChecks.isInfinity(width))
            {
                // With unbounded width the gap is minus the measured extent. For a 20-unit-high
                // horizontal line with alignment 1, y moves up by 10.
                gapHeight = 0;
                gapWidth = 0;
            }

            float gap =
                defaults.isVertical() ? gapWidth - ext.getWidth() : gapHeight - ext.getHeight();
            gap = (defaults.getAlignment() == 1) ? gap / 2 : gap;
            if (defaults.isVertical())
            {
                // Vertical text moves along x, except when it runs right to left with alignment 2.
                if (!defaults.isDirectionRightToLeft() || defaults.getAlignment() != 2)
                {
                    x += gap;
                }

                if (!FloatChecks.isInfinity(width))
                    width -= gap;
            }
            else
            {
                y += gap;
                if (!FloatChecks.isInfinity(height))
                    height -= gap;
            }
        }

        // Paint and transform are saved here and restored in the outermost finally, so drawing
        // text leaves no trace on the Graphics2D state.
        Paint paint = this.getGraphics2D().getPaint();
        AffineTransform t = this.getGraphics2D().getTransform();
        try
        {
            this.getGraphics2D().setPaint(brush);
            // Glyphs are drawn in device space: the world matrix scaled for the unit mode and page
            // scale.
            this.getGraphics2D().setTransform(getDeviceTransformInternal());

            // Clipping is skipped for unbounded width, for the no-clip format flag, and for a zero
            // width or height. When applied, the clip intersects the caller's clip with the
            // original layout rectangle.
            boolean noClip =
                FloatChecks.isInfinity(width) ||
                    (defaults != null && defaults.isNoClip());
            Shape oldClip = null;
            if (!noClip && width != 0 && height != 0)
            {
                oldClip = this.getGraphics2D().getClip();
                this.getGraphics2D().clip(new Rectangle2D.Float(initialX, initialY,
                    initialWidth, initialHeight));
            }

            try
            {
                // Both fonts are scaled to this context before layout, and a null original font
                // stays null.
                FontFactory drawFont = TextNormalizer.scaleFont(this, font);
                FontFactory originalFontNormalized =
                    originalFont == null ? originalFont : TextNormalizer.scaleFont(this, originalFont);
                LayoutContext layout = new LayoutContext(this, text, drawFont, originalFontNormalized,
                    this.getGraphics2D().getFontRenderContext(), defaults, width, height,
                    false);

                // The layout transform is added on top of the device transform, and each item is
                // drawn relative to it.
                this.getGraphics2D().transform(layout.getLayoutTransform());

                for (LayoutItem item = layout.nextItem(); item != null; item = layout.nextItem()) {
                    // The transform is saved before each item and set back after it, so a shear or
                    // change made for one item never carries into the next.
                    AffineTransform saved = this.getGraphics2D().getTransform();
                    AffineMatrix temp = new AffineMatrix();
                    temp.multiply(AffineMatrix.fromTransform(saved));
                    float xCorrection = 0;

                    // Italic font whose AWT face has no slant: shear the glyphs
                    if (drawFont.isItalic() &&
                        FontFactory.toAwtFont(drawFont).getItalicAngle() == 0)
                    {
                        AffineTransform shear = AffineTransform.getShearInstance(-0.17, 0);
                        temp.getNativeTransform().concatenate(shear);
                        this.getGraphics2D().setTransform(temp.getNativeTransform());
                        GraphicsPath fakePath = new GraphicsPath();
                        SizeF size = measureString(text, drawFont,
                            new FloatPoint(x, y), defaults).cloneSize();
                        fakePath.addRectangle(x, y, size.getWidth(), size.getHeight());
                        fakePath.transform(AffineMatrix.fromTransform(shear));

                        FontMetrics fm = this.getGraphics2D().getFontMetrics(
                            FontFactory.toAwtFont(drawFont));

                        if (fakePath.getPointCount() > 0)
                            xCorrection = x -
                                (fakePath.getPathPoints()[0].getX() +
                                    ((fakePath.getLastPoint().getX() -
                                        fakePath.getPathPoints()[0].getX())
                                        * fm.getAscent()/fm.getHeight()));
                    }

                    // A TextureBrush has its state saved before each item and restored after it,
                    // even when the draw throws.
                    if (brush instanceof TextureBrush) {
                        TextureBrush texBrush = (TextureBrush) brush;
                        texBrush.saveState(this);
                        try {
                            item.draw(this, x + xCorrection, y);
                        } finally {
                            texBrush.restoreState(this);
                        }
                    } else {
                        item.draw(this, x + xCorrection, y);
                    }

                    this.getGraphics2D().setTransform(saved);
                }
            }
            finally
            {
                // The clip is put back under the device transform, the same user space in which
                // oldClip was read, so the saved shape maps back to the same device area.
                if (!noClip && width != 0 && height != 0)
                {
                    this.getGraphics2D().setTransform(getDeviceTransformInternal());
                    this.getGraphics2D().setClip(oldClip);
                }
            }
        }
        finally
        {
            this.getGraphics2D().setTransform(t);
            this.getGraphics2D().setPaint(paint);
        }
    }

    /**
     * Collects every number in the text in order of appearance: an optional sign, digits, and at
     * most one comma or dot followed by more digits. The matches go into two parallel lists. For
     * "a -12,5 b 7" it yields "-12,5" at 2 and "7" at 10.
     */
    private void findNumbers(String text,
                             Ref<List<String>> numbers,
                             Ref<List<Integer>> startPos)
    {
        Pattern p = Pattern.compile(
            "((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)",
            Pattern.CANON_EQ | Pattern.UNICODE_CASE | Pattern.DOTALL |
                Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.UNIX_LINES);
        Matcher m = p.matcher(text);
        m.reset();
        while (m.find())
        {
            numbers.value.add(m.group(1));
            startPos.value.add(m.start(1));
        }
    }

    private String localizeNumerals(String text, GraphicsDefaults defaults,
                                    Ref<FontFactory> font)
    {
        // Digits are localized only for a positive language id and substitution method 2 or 3; in
        // every other case the text is returned unchanged.
        int lcid = defaults.getDigitSubstitutionLanguage();
        if (lcid > 0 && (defaults.getDigitSubstitutionMethod() == 3 || defaults.getDigitSubstitutionMethod() == 2))
        {
            CultureInfo ci = new CultureInfo(lcid);
            // Any culture whose name ends in "IN" is replaced: method 2 uses en-IN, method 3 uses
            // mr-IN.
            if (ci.getName().endsWith("IN"))
            {
                if (defaults.getDigitSubstitutionMethod() == 2)
                {
                    ci = new CultureInfo("en-IN");
                }
                else
                {
                    ci = new CultureInfo("mr-IN");
                }
            }

            Ref<List<String>> numbers = new Ref<List<String>>(new ArrayList<String>());
            Ref<List<Integer>> startPos = new Ref<List<Integer>>(new ArrayList<Integer>());

            this.findNumbers(text, numbers, startPos);

            List<int[]> sequencies = new ArrayList<int[]>();
            int from = 0; // start
            int to = 0;

            // Cultures starting with "ar" group neighbouring numbers that are separated only by
            // whitespace into runs. Each run is rewritten in reverse order, keeping the separators
            // between the numbers. For "1 2 x 3" the runs are [0,1] and [2,2], so "1 2" becomes "2
            // 1" in native digits, while "3" stays where it is.
            if (ci.getName().startsWith("ar"))
            {
                for (int i = 0; i < startPos.value.size() - 1; ++i)
                {
                    String[] words = text.substring(startPos.value.get(i) + numbers.value.get(i).length(),
                        startPos.value.get(i + 1)).split("[\\s]+");
                    // Any non-whitespace word between two numbers ends the current run; the run is
                    // recorded as index pair {from, to} and a new one starts at the next number.
                    if (words.length == 1 && words[0].length() > 0 || words.length > 1)
                    {
                        sequencies.add(new int[]{from, to});
                        from = i + 1;
                    }

                    to = i + 1;
                }

                // The last open run is added only when at least one number was found, so text
                // without numbers comes back unchanged.
                if (!numbers.value.isEmpty())
                {
                    sequencies.add(new int[]{from, to});
                }

                ci.getNumberFormat().applyCulture(lcid);

                for (int[] sequence : sequencies)
                {
                    String numStr = ""; // reverse numbers
                    for (int k = 0; k <= sequence[1] - sequence[0]; ++k)
                    {
                        // Only the first comma or dot becomes the culture's decimal separator,
                        // then each ASCII digit 0..9 is swapped for the native digit at the same
                        // index.
                        String tmp = numbers.value.get(sequence[1] - k)
                            .replaceFirst("[\\.,]",
                                ci.getNumberFormat().getNumberDecimalSeparator());

                        for (int i = 0; i < 10; ++i)
                        {
                            tmp = tmp.replaceAll(new Integer(i).toString(),
                                ci.getNumberFormat().getNativeDigits()[i]);
                        }

                        // Within runs of two or more numbers, a leading sign is moved to the end
                        // of its number; a run of one number keeps its sign in front.
                        if (sequence[1] > sequence[0])
                        {
                            // reverse the negative and positive sign
                            if (tmp.startsWith("+") || tmp.startsWith("-"))
                            {
                                tmp = tmp.substring(1) + tmp.charAt(0);
                            }
                        }

                        numStr += tmp;
                        if (k < sequence[1] - sequence[0])
                        {
                            // Between reversed numbers, the original text that separated each pair
                            // is copied back in, read from the positions of the unreversed scan.
                            numStr += text.substring(startPos
                                    .value.get(sequence[1] - k - 1) +
                                numbers.value.get(sequence[1] - k - 1).length(),
                                startPos.value.get(sequence[1] - k));
                        }
                    }

                    // The whole run, from the start of its first number to the end of its last, is
                    // replaced by the rebuilt string, using positions from the original scan.
                    text = (text.substring(0, startPos.value.get(sequence[0]))) + numStr +
                        text.substring(startPos.value.get(sequence[1]) +
                            numbers.value.get(sequence[1]).length());
                }
            }
            else
            {
                // Other cultures keep the order of the numbers: each one is replaced where it
                // stands, with the same separator and digit mapping.
                for (int i = 0; i < numbers.value.size(); ++i)
                {
                    String tmp = numbers.value.get(i).replaceFirst("[\\.,]", ci.getNumberFormat().getNumberDecimalSeparator());
                    for (int k = 0; k < 10; ++k)
                    {
                        tmp = tmp.replaceAll(new Integer(k).toString(), ci.getNumberFormat().getNativeDigits()[k]);
                    }

                    text = (text.substring(0, startPos.value.get(i))) + tmp +
                        text.substring(startPos.value.get(i) + numbers.value.get(i).length());
                }
            }

            return text;
        }
        else
            return text;
    }

    /**
     * Collapses doubled combining marks into single ones.
     */
    private String removeCombiningMarks(String s)
    {
        String prev;
        // Each doubled mark is replaced again and again until the length stops changing, so a run
        // of three or more of the same mark also ends as a single mark.
        String[] combiningArray = {"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"};
        for (String combiningMark : combiningArray)
        {
            do
            {
                prev = s;
                s = prev.replaceAll(combiningMark, combiningMark.substring(1));
            } while (s.length() != prev.length());
        }

        return s;
    }

    private boolean disableAntialiasForArial(FontFactory
                                                 font, GraphicsDefaults defaults, int textHintMode)
    {
        // Applies only to the Arial family in hint mode 2 with a non-zero style, and only when the
        // format does not ask to preserve antialiasing. It returns true so the caller knows to put
        // the hint back.
        if (font.getFamilyName().equalsIgnoreCase("Arial") && (defaults == null || !defaults.isAntialiasPreserved()) &&
            textHintMode == 2 && font.getStyle() != 0)
        {
            RenderingHints tmp = this.getGraphics2D().getRenderingHints();
            tmp.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            this.getGraphics2D().setRenderingHints(tmp);

            return true;
        }

        return false;
    }

    private void pushClip(GraphicsState clip)
    {
        // The new state becomes the head and links to the previous head.
        clip.setNext(this.clipHead);
        this.clipHead = clip;
    }

    private GraphicsState popClip()
    {
        // Requires a non-empty stack; restoreClip checks containsClip before popping, so that
        // holds there.
        GraphicsState clip = this.clipHead;
        this.clipHead = this.clipHead.getNext();
        return clip;
    }

    private boolean containsClip(GraphicsState clip)
    {
        // Walks the stack by identity, not equals, from the head down.
        GraphicsState state = this.clipHead;
        if (state == null)
        {
            return false;
        }
        do
        {
            if (state == clip)
            {
                return true;
            }

            state = state.getNext();
        } while (state != null);
        return false;
    }

    @Override
    public void endContainer(GraphicsContainer container)
    {
        if (container == null) throw new ArgumentNullException("Value of 'container' cannot be null");
        // Ending a container restores the clip state it was created with, which also drops any
        // states pushed after it.
        this.restoreClip(container.getState());
    }

    @Override
    public GraphicsContainer createRootContainer()
    {
        // The root container starts from the identity matrix and takes part in stacking (stackClip
        // true).
        GraphicsContainer container = new GraphicsContainer(
            this.createClipState(
                AffineMatrix.identity,
                true));
        return container;
    }

    @Override
    public GraphicsContainer beginContainer(RectangleD dstRect, RectangleD srcRect,
                                            int unit)
    {
        // The container matrix maps srcRect onto the destination's top-left, top-right and
        // bottom-left corners.
        AffineMatrix matrix =
            new AffineMatrix(srcRect.cloneRect(),
                new FloatPoint[] {
                    new FloatPoint(dstRect.getX(),
                        dstRect.getY()),
                    new FloatPoint(dstRect.getX() + dstRect.getWidth(),
                        dstRect.getY()),
                    new FloatPoint(dstRect.getX(), dstRect.getY() + dstRect.getHeight()),
                });

        // The mapping is then scaled uniformly by a factor from the container's unit to the
        // current transform mode, so source coordinates given in other units land correctly.
        float scale = (float) GraphicsUnits.convertUnit(2, unit, GraphicsUnits.
            convertUnit(this.getTransformMode(), 2, 1));
        matrix.scale(scale, scale);
        GraphicsContainer container =
            new GraphicsContainer(this.createClipState(matrix, true));
        return container;
    }

    private GraphicsState createClipState(
        AffineMatrix matrix, boolean stackClip)
    {
        // Each new state is pushed right away, so restoreClip can later find it by identity.
        GraphicsState clip = new GraphicsState(this, matrix, stackClip);
        this.pushClip(clip);
        return clip;
    }

    @Override
    public GraphicsState createClipSelf()
    {
        // Saves a state with the identity matrix and stackClip false, unlike containers.
        return this.createClipState(
            AffineMatrix.identity, false);
    }

    @Override
    public void restoreClip(GraphicsState savedClip)
    {
        // An unknown or already removed state is ignored. Otherwise states are popped down to and
        // including savedClip, which then restores itself. With A, B, C on the stack (C at the
        // top), restoring B removes C and B and leaves A.
        if (this.containsClip(savedClip))
        {
            GraphicsState clip = this.popClip();
            while (clip != savedClip)
            {
                clip = this.popClip();
            }

            savedClip.restore(this);
        }
    }

    @Override
    public void fillClosedCurve(TransformedPaint brush,
                                FloatPoint[] points, int wrapMode,
                                float tension)
    {
        // wrapMode is passed as the path's fill mode.
        GraphicsPath path = new GraphicsPath(wrapMode);
        path.addClosedCurve(points, tension);
        this.fillPath(brush, path);
    }

    @Override
    public void fillEllipse(TransformedPaint brush,
                            RectangleD rect)
    {
        this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void fillEllipse(TransformedPaint brush, float x,
                            float y, float width, float height)
    {
        // Ellipses go straight to pathRenderer as an AWT shape, with no GraphicsPath built.
        this.pathRenderer.fillShape(brush,
            new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void fillPath(TransformedPaint brush,
                         GraphicsPath path)
    {
        this.pathRenderer.fillPath(brush, path);
    }

    @Override
    public void fillPie(TransformedPaint brush, float x, float y,
                        float width, float height, float startAngle, float sweepAngle)
    {
        GraphicsPath path = new GraphicsPath();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        this.fillPath(brush, path);
    }

    @Override
    public void fillPolygon(TransformedPaint brush,
                            FloatPoint[] points)
    {
        // The two-argument overload uses fill mode 0.
        this.fillPolygon(brush, points, 0);
    }

    public void fillPolygon(TransformedPaint brush,
                            FloatPoint[] points, int wrapMode)
    {
        GraphicsPath path = new GraphicsPath(wrapMode);
        path.addLines(points);
        // closeFigure joins the last point back to the first so the polygon is closed.
        path.closeFigure();
        this.fillPath(brush, path);
    }

    public SizeF measureString(String text, FontFactory font, FloatPoint origin, GraphicsDefaults defaults)
    {
        // The origin is not used: the size is measured with unbounded width and height and no
        // fitted counters.
        return this.measureTextInternal(text, font, defaults, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    private SizeF measureTextInternal(String text, FontFactory font, GraphicsDefaults defaults,
                                      float maxWidth, float maxHeight, int[] fitted)
    {
        // Null or empty text returns an empty size before the font is checked, so a null font is
        // accepted for empty text.
        if (text != null && !text.isEmpty())
        {
            if (font == null) throw new ArgumentNullException("font");

            FontFactory originalFont = font;
            // Non-positive bounds are treated as unbounded (rowMaxSpace).
            if (maxWidth <= 0)
            {
                maxWidth = rowMaxSpace;
            }

            if (maxHeight <= 0)
            {
                maxHeight = rowMaxSpace;
            }

            // When given, fitted receives characters fitted in [0] and lines filled in [1]; both
            // are zeroed first.
            if (fitted != null)
            {
                fitted[0] = 0;
                fitted[1] = 0;
            }

            // Text hinting is read here and set back in the finally block, whatever the font and
            // layout steps do to it.
            int textHint = this.getTextHinting();
            try
            {
                String mappedText = SymbolFontChecker.mapToFont(font,
                    SymbolFontChecker.mapSymbolChars(font.getFamilyName(), text));
                FontFactory fontSymbolSubst = SymbolFontChecker.findSymbolFont(font, mappedText);
                String fontSubstFamilyName = fontSymbolSubst.getFamilyName();
                FontFactory fontStyleSubst = substituteFont(fontSymbolSubst);
                // Font selection matches drawTextInternal so measured sizes agree with drawn text,
                // except that measuring scales the font before applying the text hint.
                if (!fontSubstFamilyName.equalsIgnoreCase(fontStyleSubst.getFamilyName()))
                {
                    fontStyleSubst = SymbolFontChecker.fallbackFont(fontStyleSubst, mappedText, 1);
                }

                String cleanText = removeCombiningMarks(removeNullChars(mappedText));
                FontFactory scaledFont = TextNormalizer.scaleFont(this, fontStyleSubst);
                FontFactory scaledOriginalFont = TextNormalizer.scaleFont(this, originalFont);
                FontFactory layoutFont = TextNormalizer.applyTextHint(scaledFont, defaults, this.getTextHinting());
                LayoutContext layout = new LayoutContext(this, cleanText, layoutFont, scaledOriginalFont,
                    this.getGraphics2D().getFontRenderContext(), defaults, maxWidth, maxHeight, true);

                int charactersFitted = layout.getCharactersFitted();
                float width = layout.getWidth();
                float height = layout.getHeight();
                // In vertical layout the layout's width and height are swapped to give the on-page
                // size.
                if (defaults != null && defaults.isVertical())
                {
                    float swap = height;
                    height = width;
                    width = swap;
                }

                if (fitted != null)
                {
                    fitted[0] = charactersFitted;
                    fitted[1] = layout.getLinesFilled();
                }

                // Unless the format disables clipping, the result is clamped to the bounds: a
                // measured width of 250 with a maximum of 200 reports 200.
                if (defaults == null || !defaults.isNoClip())
                {
                    if (width > maxWidth)
                    {
                        width = maxWidth;
                    }

                    if (height > maxHeight)
                    {
                        height = maxHeight;
                    }
                }

                return new SizeF(width, height);
            }
            finally
            {
                this.setTextHinting(textHint);
            }
        }

        return SizeF.empty.cloneSize();
    }

    @Override
    public void multiplyTransform(AffineMatrix matrix)
    {
        // Multiplies with order 0, the same order translate and the single-scale overload use.
        this.applyMatrix(matrix, 0);
    }

    @Override
    public void applyMatrix(AffineMatrix matrix, int order)
    {
        // Only invertible matrices are accepted, because toAffineTransform inverts the result to
        // refresh currentTransform.
        if (matrix == null)
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        if (!matrix.isInvertible())
            throw new ArgumentException("Value of 'matrix' is invalid");

        this.applyTransform(matrix.getNativeTransform(), order);
        currentTransform = toAffineTransform(this.getCurrentMatrix());
    }

    @Override
    public void resetClip()
    {
        // The cache is refreshed before the clip is cleared, so getClipRegion reads it in step
        // with the matrix.
        currentTransform = toAffineTransform(this.getCurrentMatrix());
        this.setClipShape((Shape) null);
    }

    @Override
    public void resetTransform()
    {
        // Resets the base matrix in place; an identity currentTransform is already its inverse.
        this.getBaseMatrix().reset();
        currentTransform = new AffineTransform();
    }

    @Override
    public void rotateTransform(float angle, int order)
    {
        // Angles are in degrees and converted to radians for AWT.
        this.applyTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
        currentTransform = toAffineTransform(this.getCurrentMatrix());
    }

    public void scaleTransform(float sx, float sy)
    {
        this.scaleTransform(sx, sy, 0);
    }

    @Override
    public void scaleTransform(float sx, float sy, int order)
    {
        // A zero factor would make the matrix non-invertible, so either zero is rejected before
        // anything changes.
        if (sx != 0 && sy != 0)
        {
            this.applyTransform(AffineTransform.getScaleInstance(sx, sy), order);
            currentTransform = toAffineTransform(this.getCurrentMatrix());
            return;
        }

        throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
    }

    public void clipPath(GraphicsPath clipPath)
    {
        this.clipPath(clipPath, 0); // CombineMode Replace
    }

    public void clipRegion(Region region)
    {
        this.clipRegion(region, 0); // CombineMode Replace
    }

    @Override
    public void clipRectangle(RectangleD rectangle, int combineMode)
    {
        // The rectangle's shape is treated as a world-space area and combined like any other path.
        this.applyClipArea(new Area(rectangle.toShape()), combineMode);
    }

    @Override
    public void clipRegion(Region region, int combineMode)
    {
        if (region == null) throw new ArgumentNullException("region");
        // Infinite regions take a separate path so no unbounded area is transformed into device
        // space.
        if (region.isInfinite(this))
        {
            this.applyClipRegion(region, combineMode);
            return;
        }

        // Area.clone gives an independent copy, so transforming and combining it cannot change the
        // region's own area.
        Area area = (Area) region.getArea().clone();
        this.applyClipArea(area, combineMode);
    }

    @Override
    public void clipPath(GraphicsPath clipPath,
                         int combineMode)
    {
        if (clipPath == null) throw new ArgumentNullException("path");
        // The native path is unwrapped to a plain AWT shape before it becomes an Area.
        Area area =
            new Area(PathConverter
                .unwrap(clipPath.getNativePath()));
        this.applyClipArea(area, combineMode);
    }

    /**
     * Handles an infinite region by combine mode. Replace and union simply clear the clip.
     * Intersect clears it only when the current clip is also infinite and otherwise uses the area.
     * XOR, exclude and complement go through applyClipArea.
     */
    private void applyClipRegion(Region region, int combineMode)
    {
        Area area = (Area) region.getArea().clone();
        // Infiniteness is judged on the clip as mapped back into world space by getClipRegion.
        boolean isInfiniteClip = this.getClipRegion().isInfinite(this);

        switch (combineMode)
        {
            case 0: // Replace
            {
                this.setClipShape((Shape) null);
            }
            break;

            case 1: // Intersect
            {
                if (isInfiniteClip) this.setClipShape((Shape) null);
                else this.applyClipArea(area, combineMode);
            }
            break;

            case 2: // Union
            {
                this.setClipShape((Shape) null);
            }
            break;

            case 3: // XOR
            case 4: // Exclude
            case 5: // Complement
            {
                this.applyClipArea(area, combineMode);
            }
            break;

            default:
            {
                throw new ArgumentException();
            }
        }
    }

    private void applyClipArea(Area area, int combineMode)
    {
        // World to device: the current matrix is applied first, then the page/unit base transform,
        // and the result is normalized.
        Shape normalizedArea = GraphicsUnits.normalizeShape(
            GraphicsUnits.transformShape(
                GraphicsUnits.transformShape(area, getCurrentMatrix().getNativeTransform()),
                computeBaseTransform(this)));

        if (combineMode == 0) // Replace
        {
            // Replace installs the new area as it is and refreshes the inverse cache.
            currentTransform = toAffineTransform(this.getCurrentMatrix());
            this.setClipShape(normalizedArea);
        }
        else
        {
            // Other modes combine with the current device clip; when there is none, the area of a
            // new Region stands in for it.
            Shape oldClip = this.getGraphics2D().getClip();
            oldClip = oldClip == null
                ? new Region().getArea()
                : oldClip;

            Area oldFixedArea = new Area(GraphicsUnits.normalizeShape(oldClip));
            Area newFixedArea = new Area(normalizedArea);
            switch (combineMode)
            {
                case 1: // Intersect
                {
                    oldFixedArea.intersect(newFixedArea);
                    setClipShape(oldFixedArea);
                }
                break;

                case 2: // Union
                {
                    oldFixedArea.add(newFixedArea);
                    this.setClipShape(oldFixedArea);
                }
                break;

                case 3: // XOR
                {
                    oldFixedArea.exclusiveOr(newFixedArea);
                    this.setClipShape(oldFixedArea);
                }
                break;

                case 4: // Exclude
                {
                    oldFixedArea.subtract(newFixedArea);
                    this.setClipShape(oldFixedArea);
                }
                break;

                case 5: // Complement
                {
                    // Complement keeps the part of the new area outside the old clip, and it is
                    // the only combining mode that refreshes currentTransform.
                    newFixedArea.subtract(oldFixedArea);
                    this.setClipShape(newFixedArea);
                    currentTransform = toAffineTransform(this.getCurrentMatrix());
                }
                break;

                default:
                {
                    throw new ArgumentException();
                }
            }
        }
    }

    static AffineTransform toAffineTransform(
        AffineMatrix matrix)
    {
        // The argument itself is never inverted; the inverse is taken on a cloneMatrix() result.
        AffineMatrix matrixCopy = matrix.cloneMatrix();
        matrixCopy.invert();
        return matrixCopy.getNativeTransform();
    }

    void setClipShape(Shape clipShape)
    {
        if (clipShape == null)
        {
            this.getGraphics2D().setClip(null);
        }
        else
        {
            // Shapes that simplify to a Rectangle2D.Double are compared with the bounds of a new
            // Region. Any other shape is set exactly as passed, not in its simplified form.
            Shape newshape = GraphicsUnits.simplifyRectangle(clipShape);
            if (newshape instanceof Rectangle2D.Double)
            {
                Rectangle clip = new Region().getBounds();
                Rectangle2D.Double d = (Rectangle2D.Double) newshape;
                // A simplified rectangle at least as wide, and at least as tall, as the bounds of a
                // new Region clears the clip instead of setting it.
                if (d.getWidth() >= clip.width && d.getHeight() >= clip.height)
                {
                    this.getGraphics2D().setClip(null);
                }
                else
                {
                    this.getGraphics2D().setClip(d);
                }
            }
            else
            {
                this.getGraphics2D().setClip(clipShape);
            }
        }
    }

    static AffineTransform computeBaseTransform(Graphics g)
    {
        AffineTransform baseTransform = new AffineTransform();

        if (!GraphicsUnits.isDeviceUnit(g.getTransformMode()))
        {
            AffineTransform scale = new AffineTransform();
            scale.scale(
                g.getPageWidth() / GraphicsUnits.getUnitWidth(),
                g.getPageHeight() / GraphicsUnits.getUnitHeight());
            baseTransform.concatenate(scale);
        }

        if (g.getTransformMode() != 1)
        {
            AffineTransform scale = new AffineTransform();
            scale.scale(g.getPageScale(), g.getPageScale());
            baseTransform.concatenate(scale);
        }

        AffineTransform unitTransform = new AffineTransform();
        double convertedUnit = GraphicsUnits
            .convertUnit(g.getTransformMode(), 1, 1);
        unitTransform.scale(convertedUnit, convertedUnit);
        baseTransform.concatenate(unitTransform);

        return baseTransform;
    }

    static AffineTransform createInverseTransform(Graphics g)
    {
        AffineTransform baseTransform = computeBaseTransform(g);
        try
        {
            return baseTransform.createInverse();
        }
        catch (NoninvertibleTransformException ex)
        {
            Trace.warn(ex.getMessage());
            return new AffineTransform();
        }
    }

    @Override
    public void translate(float dx, float dy)
    {
        // translate prepends with order 0, like multiplyTransform.
        this.applyTranslate(dx, dy, 0);
    }

    @Override
    public void applyTranslate(float dx, float dy, int matrixOrder)
    {
        AffineTransform translation = AffineTransform.getTranslateInstance(dx, dy);
        this.applyTransform(translation, matrixOrder);

        currentTransform = toAffineTransform(this.getCurrentMatrix());
    }

    @Override
    public Region getClipRegion()
    {
        // No clip maps to a new Region and an empty clip to an emptied Region. Otherwise the
        // device clip is brought back through the inverse base transform and then through
        // currentTransform, the inverse world matrix.
        Shape shape = this.getGraphics2D().getClip();
        if (shape == null)
        {
            return new Region();
        }

        Area clipArea = new Area(shape);
        if (clipArea.isEmpty())
        {
            Region region = new Region();
            region.makeEmpty();
            return region;
        }

        clipArea = clipArea.createTransformedArea(createInverseTransform(this));
        clipArea =
            clipArea.createTransformedArea(this.currentTransform);

        return toRegion(clipArea);
    }

    /**
     * Returns null for a null shape; otherwise the outline is wrapped in a GraphicsPath and then a
     * Region.
     */
    private Region toRegion(Shape clip)
    {
        if (clip == null)
        {
            return null;
        }

        GraphicsPath graphicsPath = GraphicsPath.fromShape(clip);

        return new Region(graphicsPath);
    }

    @Override
    public int getStateIndex()
    {
        // The state index is the composite controller's rule.
        return this.compositeController.getRule();
    }

    @Override
    public void setStateIndex(int value)
    {
        this.compositeController.setRule(value);
    }

    @Override
    public int getStateLevel()
    {
        return this.compositeController.getAlpha();
    }

    @Override
    public void setStateLevel(int value)
    {
        // The alpha code is stored for every value. Codes 2 and 3 select quality alpha
        // interpolation, codes 0, 1 and 4 select speed, and other codes leave the hint as it was.
        this.compositeController.setAlpha(value);
        RenderingHints hints = this.getGraphics2D().getRenderingHints();
        switch (value)
        {
            case 0:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            case 1:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            case 2:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            case 3:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            case 4:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION,
                    RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            default:
                break;
        }

        this.getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public float getPageWidth()
    {
        return this.pageWidth;
    }

    @Override
    public float getPageHeight()
    {
        return this.pageHeight;
    }

    @Override
    public int getInterpolation()
    {
        // The code is rebuilt from the live hint each time, so a hint changed directly on
        // Graphics2D wins. A stored code is kept only if it belongs to the same hint group. A
        // bilinear hint with stored code 5 resets it to 3, and a missing or unknown hint gives 0.
        RenderingHints hints = this.getGraphics2D().getRenderingHints();
        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION))
        {
            Object value = hints.get(RenderingHints.KEY_INTERPOLATION);
            if (value == RenderingHints.VALUE_INTERPOLATION_BILINEAR)
            {
                if (this.interpolation == 3 ||
                    this.interpolation == 6 || this.interpolation == 2)
                {
                    return this.interpolation;
                }

                this.interpolation = 3;
                return this.interpolation;
            }

            if (value == RenderingHints.VALUE_INTERPOLATION_BICUBIC)
            {
                if (this.interpolation == 4 ||
                    this.interpolation == 7 || this.interpolation == 1)
                {
                    return this.interpolation;
                }

                this.interpolation = 4;
                return this.interpolation;
            }

            if (value == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)
            {
                this.interpolation = 5;
                return this.interpolation;
            }
        }

        this.interpolation = 0;
        return this.interpolation;
    }

    @Override
    public void setInterpolation(int value)
    {
        RenderingHints hints = this.getGraphics2D().getRenderingHints();

        // Codes 3, 6, 0 and 1 select bilinear; 4, 7 and 2 select bicubic; 5 selects nearest
        // neighbour. Any other code, -1 included, throws before anything is stored.
        switch (value)
        {
            case -1:
            {
                throw new ArgumentException();
            }

            case 3:
            case 6:
            case 0:
            case 1:
            {
                this.lastInterpolation = value;
                this.interpolation = value == 1 ||
                    value == 0
                    ? 3
                    : value;
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            }
            break;

            case 4:
            case 7:
            case 2:
            {
                this.lastInterpolation = value;
                this.interpolation = value == 2 ? 7 : value;
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            }
            break;

            case 5:
            {
                this.lastInterpolation = value;
                this.interpolation = value;
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            }
            break;

            default:
            {
                throw new ArgumentException();
            }
        }

        this.getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public float getPageScale()
    {
        return this.pageScale;
    }

    @Override
    public void setPageScale(float value)
    {
        // Zero and negative page scales are rejected.
        if (value <= 0)
            throw new ArgumentException("PageScale property's value can not be less or equal to zero");
        this.pageScale = value;
    }

    @Override
    public int getTransformMode()
    {
        return this.transformMode;
    }

    @Override
    public void setTransformMode(int value)
    {
        // Only 0 is rejected; any other code is stored without a range check.
        if (value == 0)
        {
            throw new ArgumentException("Bad argument", "value");
        }
        this.transformMode = value;
    }

    AffineTransform getDeviceTransformInternal()
    {
        // Device transform: the current matrix scaled by GraphicsUnits for the unit mode and page
        // scale; text is drawn under it.
        return GraphicsUnits.scaleTransform(getCurrentMatrix().getNativeTransform(),
            this.getTransformMode(),
            this.getPageScale());
    }

    @Override
    public int getSmoothingMode()
    {
        return this.smoothingMode;
    }

    @Override
    public void setSmoothingMode(int value)
    {
        this.smoothingMode = value;
    }

    @Override
    public IntPoint getCurrentPoint()
    {
        return this.currentPoint;
    }

    @Override
    public void setCurrentPoint(IntPoint value)
    {
        if (value == null)
            throw new ArgumentNullException("Argument cannot be null");
        this.currentPoint = value;
    }

    int getRenderQuality()
    {
        return this.renderQuality;
    }

    @Override
    public int getAntiAliasing()
    {
        // Derived from the hints rather than stored: antialiasing on with quality rendering, or
        // with no rendering hint, gives 4; on with speed rendering, or any other state, gives 3.
        RenderingHints hints = this.getGraphics2D().getRenderingHints();
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING))
        {
            Object value = hints.get(RenderingHints.KEY_ANTIALIASING);
            if (value == RenderingHints.VALUE_ANTIALIAS_ON)
            {
                if (hints.containsKey(RenderingHints.KEY_RENDERING))
                {
                    Object value2 = hints.get(RenderingHints.KEY_RENDERING);
                    if (value2 == RenderingHints.VALUE_RENDER_QUALITY)
                    {
                        return 4;
                    }

                    if (value2 == RenderingHints.VALUE_RENDER_SPEED)
                    {
                        return 3;
                    }
                }

                return 4;
            }

            if (value == RenderingHints.VALUE_ANTIALIAS_DEFAULT)
            {
                return 3;
            }
        }

        return 3;
    }

    @Override
    public void setRenderQuality(int value)
    {
        // The code is stored before it is checked, so an invalid code stays stored even though the
        // call throws. Codes 0, 1 and 3 select speed without antialiasing; 2 and 4 select quality
        // with antialiasing.
        this.renderQuality = value;
        RenderingHints hints = this.getGraphics2D().getRenderingHints();
        switch (value)
        {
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
    public int getRenderPrecision()
    {
        return this.renderPrecision;
    }

    @Override
    public void setRenderPrecision(int value)
    {
        // Values outside 0..12 throw and leave the stored precision unchanged.
        if (value >= 0 && value <= 12)
            this.renderPrecision = value;
        else
            throw new ArgumentException();
    }

    @Override
    public int getTextHinting()
    {
        return this.textHinting;
    }

    @Override
    public void setTextHinting(int value)
    {
        this.textHinting = value;
        RenderingHints hints = this.getGraphics2D().getRenderingHints();
        // Each known mode sets text antialiasing and fractional metrics together. Modes above 5 or
        // below 0 are stored but leave the hints as they were.
        switch (value)
        {
            case 0:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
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
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 3:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            case 4:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 5:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            default:
                break;
        }

        this.getGraphics2D().setRenderingHints(hints);
    }

    @Override
    public AffineMatrix getCurrentMatrix()
    {
        return this.getBaseMatrix().cloneMatrix();
    }

    @Override
    public void setCurrentMatrix(AffineMatrix value)
    {
        // A null argument throws NullPointerException here, while a non-invertible matrix throws
        // ArgumentException.
        if (value == null)
            throw new NullPointerException("Value of 'value' cannot be null");
        if (!value.isInvertible())
            throw new ArgumentException("Value of 'value' is invalid");

        // The values are copied into the existing base matrix instead of replacing it, and the
        // inverse cache is refreshed afterwards.
        value.copyTo(this.getBaseMatrix());
        this.currentTransform = toAffineTransform(this.getCurrentMatrix());
    }

    @Override
    public Shape getClipBounds()
    {
        return this.clipBounds;
    }

    /**
     * Downscales a bitmap by the inverse of the given factors when either is below one.
     * 
     * @param bitmap
     *            - The bitmap to scale.
     * @param scaleX
     *            - Scale factor along the X-axis.
     * @param scaleY
     *            - Scale factor along the Y-axis.
     * @return - The scaled Bitmap.
     */
    static PixelBitmap scaleBitmap(PixelBitmap bitmap, float scaleX, float scaleY)
    {
        // Only downscaling happens: if both absolute factors are at least 1 the input bitmap is
        // returned as is. Otherwise the reciprocals go to ChannelScaler, so a factor of 0.5
        // becomes 2.
        scaleX = Math.abs(scaleX);
        scaleY = Math.abs(scaleY);

        if (scaleX >= 1 && scaleY >= 1)
        {
            return bitmap;
        }
        scaleX = 1 / scaleX;
        scaleY = 1 / scaleY;
        PixelBitmap bmt = null;
        // Indexed bitmaps are first drawn into a new bitmap of the same size with pixel format
        // code 2498570, because they cannot be drawn into directly.
        if (Image.isIndexedPixelFormat(bitmap.getPixelFormat()))
        {
            bmt = new PixelBitmap(bitmap.getWidth(), bitmap.getHeight(), 2498570);
            Graphics.fromImage(bmt).drawImage2(bitmap, new IntPoint(
                0, 0));
        }
        else
        {
            bmt = (PixelBitmap) bitmap.deepClone();
        }
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();

        // Pixels are unpacked into [x][y][A,R,G,B] with each channel masked to 0..255, scaled in
        // place, and written back at the original width and height.
        int[][][] pixels = new int[sourceWidth][sourceHeight][4];
        for (int i = 0; i < sourceWidth; i++)
        {
            for (int j = 0; j < sourceHeight; j++)
            {
                Color2 c = bitmap.getPixel(i, j);
                pixels[i][j][0] = c.getAlpha() & 255;
                pixels[i][j][1] = c.getRed() & 255;
                pixels[i][j][2] = c.getGreen() & 255;
                pixels[i][j][3] = c.getBlue() & 255;
            }
        }

        ChannelScaler.scaleChannels(pixels, scaleX, scaleY);

        for (int i = 0; i < sourceWidth; i++)
        {
            for (int j = 0; j < sourceHeight; j++)
            {
                bmt.setPixel(i, j, Color2.fromArgb(pixels[i][j][0], pixels[i][j][1], pixels[i][j][2],
                    pixels[i][j][3]));
            }
        }
        return bmt;
    }

    private static String removeNullChars(String text)
    {
        // Removes every U+0000 character.
        return text.replaceAll("\0", "");
    }

    private static FontFactory substituteFont(FontFactory font)
    {
        // Fonts that TextNormalizer flags are rebuilt as Times New Roman, keeping size, style,
        // unit, GDI charset and vertical flag.
        if (TextNormalizer.needsFallbackFont(font))
        {
            return new FontFactory("Times New Roman", font.getSize(), font.getStyle(), font.getUnit(),
                font.getGdiCharSet(), font.getGdiVerticalFont());
        }

        return font;
    }

    private void applyTransform(AffineTransform transform, int order)
    {
        // The base matrix's native transform is changed in place; order picks which side the new
        // transform is applied on.
        AffineMatrix.applyTransform(this.getBaseMatrix().getNativeTransform(), transform,
            order);
    }

    public void drawObject(EmfPlusImage image, FloatPoint[] destPoints, RectangleD destRect, int unit,
                           Graphics.RecordPlayer player)
    {
        // Maps the image bounds, converted to unit code 2, onto the destination points. It clips
        // to the parallelogram they span, plays the metafile records under that mapping and then
        // replaces the clip with the one saved before.
        final int unitPixel = 2;

        RectangleD imageBounds = GraphicsUnits.convertRectangle(unit,
            unitPixel, destRect);
        AffineMatrix matrix = new AffineMatrix(imageBounds, destPoints);
        // A degenerate mapping draws nothing and leaves the clip untouched.
        if (!matrix.isInvertible() ||
            Double.isNaN(matrix.getNativeTransform().getDeterminant()))
        {
            return;
        }

        AffineTransform transform = matrix.getNativeTransform();
        AffineTransform scale = this.computeScale(image, unit);
        if (scale != null)
        {
            transform.concatenate(scale);
        }

        Region currentClip = this.getClipRegion();
        // Intersect (mode 1) narrows the current clip to the destination parallelogram for the
        // playback.
        this.clipPath(this.createCurvePath(destPoints), 1);
        this.renderWithTransform(image, player, transform);
        // The one-argument clipRegion uses Replace, so the clip read before playback is fully
        // restored.
        this.clipRegion(currentClip);
    }

    private void renderWithTransform(EmfPlusImage image, Graphics.RecordPlayer player,
                                     AffineTransform transform)
    {
        AffineTransform oldTransform = this.getGraphics2D().getTransform();
        final float oldPageWidth = pageWidth;
        final float oldPageHeight = pageHeight;
        try
        {
            // After both preConcatenate calls, points go through the image mapping first, then the
            // base matrix, then the Graphics2D's previous transform.
            transform.preConcatenate(this.baseMatrix.getNativeTransform());
            if (oldTransform != null)
            {
                transform.preConcatenate(oldTransform);
            }

            this.getGraphics2D().setTransform(transform);

            MetafileBase metafile = image.getMetafile();
            int type = metafile.getType();
            // Metafile types 4 and 5 are read as EMF, and their width and height stand in for the
            // page size while records play.
            if (type == 4 || type == 5)
            {
                EmfMetafile emf = (EmfMetafile) metafile;
                this.pageWidth =
                    emf.getWidth();
                this.pageHeight = emf.getHeight();
            }

            try
            {
                // Every record is handed to the player with this context; endPlayback runs even if
                // a record throws.
                Enumerator records = image.enumerateRecords(this);
                int recordCounter = 0;

                while (records.hasNext())
                {
                    recordCounter++;
                    player.playRecord(image,
                        (MetafileRecord) records.next(), this,
                        null);
                }
            }
            finally
            {
                image.endPlayback(this);
            }
        }
        finally
        {
            // Page size and transform are restored whatever happened during playback.
            this.pageWidth = oldPageWidth;
            this.pageHeight = oldPageHeight;
            this.getGraphics2D().setTransform(oldTransform);
        }
    }

    private AffineTransform computeScale(EmfPlusImage image, int unit)
    {
        final int unitPixel = 2;
        // Any unit other than code 2 adds a scale from the image's resolution to this context's
        // resolution; unit 2 returns null, so no scale is added.
        return unit != unitPixel
            ? AffineTransform.getScaleInstance(
                this.getPageWidth() / image.getHorizontalResolution(),
                this.getPageHeight() / image.getVerticalResolution())
            : null;
    }

    private GraphicsPath createCurvePath(FloatPoint[] destPoints)
    {
        // The fourth corner reflects the first point through the midpoint of the other two. For
        // (0,0), (10,0) and (0,5) the midpoint is (5,2.5) and the fourth corner is (10,5), giving
        // the order p0, p1, corner, p2.
        FloatPoint topRightPoint = new FloatPoint(
            (destPoints[1].getX() + destPoints[2].getX()) / 2,
            (destPoints[1].getY() + destPoints[2].getY()) / 2);
        FloatPoint bottomRightPoint = new FloatPoint(
            2 * topRightPoint.getX() - destPoints[0].getX(),
            2 * topRightPoint.getY() - destPoints[0].getY());
        return new GraphicsPath(
            new FloatPoint[] { destPoints[0], destPoints[1], bottomRightPoint, destPoints[2] },
            new byte[] { 0, 1, 1, 1 });
    }

    @Override
    public boolean equals(Object obj)
    {
        // Equality compares rendering state field by field through isEqualGraphics.
        return isEqualGraphics(this, obj);
    }

    public static boolean isEqualGraphics(RenderContext g, Object obj)
    {
        if (g == obj)
        {
            return true;
        }

        if (obj == null)
        {
            return false;
        }

        if (!(obj instanceof RenderContext))
        {
            return false;
        }

        RenderContext other = (RenderContext) obj;
        // Clips count as equal if both are null, if the shapes are equal, or if their GraphicsPath
        // point arrays match.
        if (g.getGraphics2D().getClip() == null)
        {
            if (other.getGraphics2D().getClip() != null)
            {
                return false;
            }
        }
        else if (!g.getGraphics2D().getClip().equals(other.getGraphics2D().getClip()))
        {
            GraphicsPath p1 = GraphicsPath.fromShape(g.getGraphics2D().getClip());
            GraphicsPath p2 = GraphicsPath.fromShape(other.getGraphics2D().getClip());

            if (!Arrays.equals(p1.getPathPoints(), p2.getPathPoints()))
            {
                return false;
            }
        }

        // Only the alpha code is compared from the composite controller, not the rule.
        if (g.getStateLevel() != other.getStateLevel())
        {
            return false;
        }

        if (g.interpolation == null)
        {
            if (other.interpolation != null)
            {
                return false;
            }
        }
        else if (!g.interpolation.equals(other.interpolation))
        {
            return false;
        }

        if (g.lastInterpolation == null)
        {
            if (other.lastInterpolation != null)
            {
                return false;
            }
        }
        else if (!g.lastInterpolation.equals(other.lastInterpolation))
        {
            return false;
        }

        // The wrapped Graphics2D objects are compared with their own equals.
        if (g.graphics2D == null)
        {
            if (other.graphics2D != null)
            {
                return false;
            }
        }
        else if (!g.graphics2D.equals(other.graphics2D))
        {
            return false;
        }

        if (g.clipHead == null)
        {
            if (other.clipHead != null)
            {
                return false;
            }
        }
        else if (!g.clipHead.equals(other.clipHead))
        {
            return false;
        }

        // Comparing bit patterns makes NaN equal to NaN and tells 0.0 and -0.0 apart.
        if (Float.floatToIntBits(g.pageScale) !=
            Float.floatToIntBits(other.pageScale))
        {
            return false;
        }

        if (g.transformMode != other.transformMode)
        {
            return false;
        }

        if (g.smoothingMode != other.smoothingMode)
        {
            return false;
        }

        if (g.currentPoint == null)
        {
            if (other.currentPoint != null)
            {
                return false;
            }
        }
        else if (!g.currentPoint.equals(other.currentPoint))
        {
            return false;
        }

        if (g.renderPrecision != other.renderPrecision)
        {
            return false;
        }

        if (g.textHinting != other.textHinting)
        {
            return false;
        }

        // Base matrices and clip bounds are compared with their own equals; renderQuality, page
        // size, currentTransform and the renderers are not compared.
        if (g.baseMatrix == null)
        {
            if (other.baseMatrix != null)
            {
                return false;
            }
        }
        else if (!g.baseMatrix.equals(other.baseMatrix))
        {
            return false;
        }

        if (g.clipBounds == null)
        {
            if (other.clipBounds != null)
            {
                return false;
            }
        }
        else if (!g.clipBounds.equals(other.clipBounds))
        {
            return false;
        }

        return true;
    }
}
