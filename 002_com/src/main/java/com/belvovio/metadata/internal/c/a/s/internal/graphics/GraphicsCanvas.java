/*
 * Draws shapes, images, text and metafile records onto a Bitmap through the Java2D Graphics2D
 * taken from the bitmap's BufferedImage. Every shape call builds a GraphicsPath and ends in
 * drawPath or fillPath, which hand it to the shared PathStroker and PathFiller. Text goes through
 * a fixed chain: font mapping and fallback, cleanup, optional digit localization, then TextLayout2
 * for layout and measurement. A world matrix (stateMatrix), a page unit and scale, and the
 * resolution together decide how coordinates reach device space. Clip calls store device-space
 * shapes on the Graphics2D and map them back through the inverse transforms when read. save and
 * beginContainer push CanvasState objects onto a linked stack that restore unwinds.
 */
package com.belvovio.metadata.internal.c.a.s.internal.graphics;

import com.belvovio.metadata.internal.core.api.shared.Collections.Enumerator;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.shared.exceptions.ImageTooLargeException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.AbstractImageWriter;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.core.api.shared.internal.brush.CharacterRange;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PointF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.RectF;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.SizeF;
import com.belvovio.metadata.internal.core.api.shared.internal.compositing.compositingMode;
import com.belvovio.metadata.internal.convert.ValueHolder;
import com.belvovio.metadata.internal.core.api.shared.internal.diagnostics.ArgumentValidator;
import com.belvovio.metadata.internal.drawing.brush.CanvasState;
import com.belvovio.metadata.internal.core.api.shared.internal.drawing.GraphicsContainer;
import com.belvovio.metadata.internal.drawing.brush.GraphicsPath;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.core.api.shared.internal.fonts.FontUtils;
import com.belvovio.metadata.internal.core.api.shared.internal.geometry.ShapeConverter;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.core.api.shared.internal.imaging.ImageAttributes;
import com.belvovio.metadata.internal.core.api.shared.internal.imaging.Metafile;
import com.belvovio.metadata.internal.core.api.shared.internal.records.EmfMetafileImage;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.MetafileImage;
import com.belvovio.metadata.internal.c.a.s.internal.metafile.Record;
import com.belvovio.metadata.internal.core.api.shared.internal.rendering.PathFiller;
import com.belvovio.metadata.internal.core.api.shared.internal.rendering.PathStroker;
import com.belvovio.metadata.internal.c.a.s.internal.text.GlyphOutline;
import com.belvovio.metadata.internal.c.a.s.internal.text.TextLayout2;
import com.belvovio.metadata.internal.core.api.shared.ms.System.FloatChecks;
import com.belvovio.metadata.internal.core.api.shared.ms.System.MathHelper;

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

public class GraphicsCanvas extends Canvas {

    /**
     * Package-visible so fromGraphics can swap in a caller-supplied Graphics2D after construction;
     * every drawing, clip and hint call reads it through getNativeGraphics.
     */
    Graphics2D graphics;
    /**
     * Target image; its pixel format is checked in clear and its BufferedImage is flushed by
     * flushCanvas.
     */
    Bitmap bitmap;
    /**
     * Taken from the bitmap's resolution, but playRecords swaps in a metafile header's resolution
     * for the duration of playback and then puts the saved value back.
     */
    private float horizontalDpi;
    private float verticalDpi;
    /**
     * Full bitmap rectangle, fixed at construction; returned by getBoundsShape and compared in
     * isEqual.
     */
    private Rectangle bounds;
    /**
     * Holds the compositing mode and quality that getFillMode/setFillMode and
     * getRotation/setRotation read and write.
     */
    private compositingMode compositing;
    /**
     * Last value passed to setOffsetX, which also maps it to an interpolation rendering hint;
     * boxed so isEqual can compare it with equals.
     */
    private Integer interpolation;
    /**
     * Read through getMiterLimit; setMiterLimit accepts only values above zero, and buildTransform
     * multiplies by it whenever the value from getLineCap is not 1.
     */
    private float pageScale;
    /**
     * Read through getLineCap and written through setOffsetY, which refuses zero; drives the unit
     * conversions in buildTransform, imageTransform and beginContainer.
     */
    private int pageUnit;
    private int lineCap;
    private IntPoint pen;
    private int lineJoin;
    private int alpha;
    private int textMode;
    /**
     * World transform; every transform call changes it in place, and getTransform6 hands out
     * copies only.
     */
    private Matrix stateMatrix;
    /**
     * Inverse of the world transform, refreshed after each transform change and after replace-mode
     * clipping; getFont uses it to map the device-space clip back into world coordinates.
     */
    private AffineTransform currentTransform;
    /**
     * Top of the save/container stack; each CanvasState points to the one pushed before it.
     */
    private CanvasState state;
    private final PathFiller pathFiller;
    private final PathStroker pathStroker;
    private final ImageDrawer imageDrawer;

    /**
     * Fields are set first so the PathFiller, PathStroker and ImageDrawer get this canvas before
     * the argument checks run. The image must be non-null and not an indexed pixel format, and two
     * further pixel format values are refused with ImageTooLargeException.
     */
    private GraphicsCanvas(Bitmap image) {
        this.interpolation = 3;
        this.pageScale = 1f;
        this.pageUnit = 1;
        this.lineCap = 0;
        this.pen = new IntPoint(0, 0);
        this.lineJoin = 0;
        this.alpha = 4;
        this.textMode = 0;
        this.currentTransform = new AffineTransform();
        this.state = null;
        this.pathFiller = new PathFiller(this);
        this.pathStroker = new PathStroker(this, this.pathFiller);
        this.imageDrawer = new ImageDrawer(this);
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (AbstractImageWriter.isIndexedPixelFormat(image.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }
        if (image.getPixelFormat() == 397319 || image.getPixelFormat() == 1052676) {
            throw new ImageTooLargeException("");
        }
        // Graphics must be assigned before the setter calls below, because each of them reads and
        // rewrites the rendering hints of getNativeGraphics.
        this.graphics = (Graphics2D) image.getImageData().getBufferedImage().getGraphics();
        this.bitmap = image;
        this.horizontalDpi = this.bitmap.getHorizontalResolution();
        this.verticalDpi = this.bitmap.getVerticalResolution();
        this.bounds = new Rectangle(this.bitmap.getWidth(), this.bitmap.getHeight());
        this.compositing = new compositingMode(this, 0, 0);
        // Initial setters give interpolation 3 (bilinear hint), line join 3 (speed, antialias off)
        // and text mode 0 (text antialias on, fractional metrics off).
        this.setOffsetX(3);
        this.setLineCap(0);
        this.setLineJoin(3);
        this.setAlpha(4);
        this.setTextMode(0);
        this.stateMatrix = new Matrix();
        this.graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        // Stores the canvas and its resolution as rendering hints, so code that holds only the
        // Graphics2D can read them back through getRenderingHint.
        this.graphics.setRenderingHint(RenderHintKeys.canvasKey, (Object) this);
        this.graphics.setRenderingHint(RenderHintKeys.horizontalDpiKey, (Object) this.horizontalDpi);
        this.graphics.setRenderingHint(RenderHintKeys.verticalDpiKey, (Object) this.verticalDpi);
    }

    @Override
    public Graphics2D getNativeGraphics() {
        return this.graphics;
    }

    @Override
    public void dispose() {
        this.getNativeGraphics().dispose();
    }

    @Override
    public void clear(ColorValue color) {
        int index = this.getFillMode();
        try {
            if (AbstractImageWriter.isAlphaPixelFormat(this.bitmap.getPixelFormat())) {
                if ((color.getA() & 0xFF) < 255) {
                    final int alpha = color.getA() & 0xFF;
                    // Example: alpha 128 gives step 1.9921875; a red of 200 becomes round(100.39)
                    // = 100, times the step is 199.2, cast to 199. With alpha 0 the step is
                    // infinite, every product is NaN and each channel casts to 0.
                    final double step = 255.0 / alpha;
                    color = ColorValue.fromArgb(alpha, (int) (Math.round((color.getR() & 0xFF) / step) * step), (int) (Math.round((color.getG() & 0xFF) / step) * step), (int) (Math.round((color.getB() & 0xFF) / step) * step));
                    this.setFillMode(1);
                }
            }
            final Shape clip = this.getNativeGraphics().getClip();
            // Clip is cleared before filling so the area built from the old clip (or the default
            // PathData area when there was none) is filled in full, then the same clip object is
            // set back in the finally block.
            this.getNativeGraphics().setClip(null);
            final Area area = new Area((clip == null) ? new PathData().toArea() : clip);
            final Paint paint = this.getNativeGraphics().getPaint();
            try {
                this.getNativeGraphics().setPaint(color.toAwtColor());
                this.getNativeGraphics().fill(area);
            } finally {
                this.getNativeGraphics().setPaint(paint);
                this.getNativeGraphics().setClip(clip);
            }
        } finally {
            // Outer finally puts back the compositing mode saved before the colour adjustment,
            // even when filling throws.
            this.setFillMode(index);
        }
    }

    @Override
    public void drawArc(Brush2 pen, Rectangle2 rect, float startAngle, float sweepAngle) {
        this.drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Brush2 pen, RectF rect, float startAngle, float sweepAngle) {
        this.drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawArc(Brush2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addArc(x, y, width, height, startAngle, sweepAngle);
        this.drawPath(pen, graphicsPath);
    }

    @Override
    public void drawBeziers(Brush2 pen, IntPoint[] points) {
        final GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addLinesI(points);
        this.drawPath(pen, graphicsPath);
    }

    @Override
    public void drawBeziers(Brush2 pen, PointF[] points) {
        final GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addLinesF(points);
        this.drawPath(pen, graphicsPath);
    }

    @Override
    public void drawClosedCurve(Brush2 pen, PointF[] points, float tension, int mode) {
        GraphicsPath graphicsPath = new GraphicsPath(mode);
        graphicsPath.addCurveClosedF(points, tension);
        this.drawPath(pen, graphicsPath);
    }

    @Override
    public void drawCurve(Brush2 pen, IntPoint[] points) {
        this.drawCurve(pen, points, 0.5f);
    }

    public void drawCurve(Brush2 pen, IntPoint[] points, float tension) {
        if (points == null) {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        // Null is checked before reading length; the point count minus one becomes the segment
        // count, so four points give three segments starting at offset 0.
        this.drawCurve(pen, points, 0, points.length - 1, tension);
    }

    public void drawCurve(Brush2 pen, IntPoint[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addCurveSegmentI(points, offset, numberOfSegments, tension);
        this.drawPath(pen, graphicsPath);
    }

    @Override
    public void drawCurve(Brush2 pen, PointF[] points, int offset, int numberOfSegments, float tension) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addCurveSegmentF(points, offset, numberOfSegments, tension);
        this.drawPath(pen, graphicsPath);
    }

    @Override
    public void drawEllipse(Brush2 pen, Rectangle2 rect) {
        this.drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(Brush2 pen, RectF rect) {
        this.drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawEllipse(Brush2 pen, int x, int y, int width, int height) {
        this.drawEllipse(pen, (float) x, (float) y, (float) width, (float) height);
    }

    public void drawEllipse(Brush2 pen, float x, float y, float width, float height) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addRectangleF(x, y, width, height);
        this.drawPath(pen, graphicsPath);
    }

    @Override
    public void drawImage(AbstractImageWriter image, IntPoint point) {
        // Each drawImage overload passes its arguments unchanged to the ImageDrawer made in the
        // constructor, which does the placement, scaling and attribute handling.
        this.imageDrawer.drawImage10(image, point);
    }

    @Override
    public void drawImage(AbstractImageWriter image, PointF point) {
        this.imageDrawer.drawImage11(image, point);
    }

    @Override
    public void drawImage(AbstractImageWriter image, Rectangle2 rect) {
        this.imageDrawer.drawImageInRect(image, rect);
    }

    @Override
    public void drawImage(AbstractImageWriter image, RectF rect) {
        this.imageDrawer.drawImageInRect(image, rect);
    }

    @Override
    public void drawImage(AbstractImageWriter image, int x, int y) {
        this.imageDrawer.drawImage5(image, x, y);
    }

    @Override
    public void drawImage(AbstractImageWriter image, float x, float y) {
        this.imageDrawer.drawImage7(image, x, y);
    }

    @Override
    public void drawImage(AbstractImageWriter image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit) {
        this.imageDrawer.drawImageBetween(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(AbstractImageWriter image, RectF destRect, RectF srcRect, int srcUnit) {
        this.imageDrawer.drawImageBetween(image, destRect, srcRect, srcUnit);
    }

    @Override
    public void drawImage(AbstractImageWriter image, PointF[] destPoints, RectF srcRect, int srcUnit) {
        this.imageDrawer.drawImageWarped(image, destPoints, srcRect, srcUnit);
    }

    @Override
    public void drawImage(AbstractImageWriter image, int x, int y, int width, int height) {
        this.imageDrawer.drawImage3(image, x, y, width, height);
    }

    @Override
    public void drawImage(AbstractImageWriter image, float x, float y, float width, float height) {
        this.imageDrawer.drawImage6(image, x, y, width, height);
    }

    @Override
    public void drawImage(AbstractImageWriter image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit, ImageAttributes attributes) {
        this.imageDrawer.drawImageWarped(image, destPoints, srcRect, srcUnit, attributes);
    }

    @Override
    public void drawImage(AbstractImageWriter image, PointF[] destPoints, RectF srcRect, int srcUnit, ImageAttributes attributes) {
        this.imageDrawer.drawImageWarped(image, destPoints, srcRect, srcUnit, attributes);
    }

    @Override
    public void drawImage(AbstractImageWriter image, int x, int y, Rectangle2 srcRect, int srcUnit) {
        this.imageDrawer.drawImage4(image, x, y, srcRect, srcUnit);
    }

    @Override
    public void drawImage(AbstractImageWriter image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit) {
        this.imageDrawer.drawImage8(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit);
    }

    @Override
    public void drawImage(AbstractImageWriter image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes attributes) {
        this.imageDrawer.drawImageWithEffects(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, attributes);
    }

    @Override
    public void drawImage(AbstractImageWriter image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes attributes) {
        this.imageDrawer.drawImageWithEffects(image, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, attributes);
    }

    @Override
    public void drawImageUnscaled(AbstractImageWriter image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        } else {
            this.drawImage(image, x, y);
        }
    }

    @Override
    public void drawLine(Brush2 pen, PointF pt1, PointF pt2) {
        this.drawLine(pen, pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY());
    }

    @Override
    public void drawLine(Brush2 pen, IntPoint pt1, IntPoint pt2) {
        this.drawLine(pen, (float) pt1.getX(), (float) pt1.getY(), (float) pt2.getX(), (float) pt2.getY());
    }

    @Override
    public void drawLine(Brush2 pen, int x1, int y1, int x2, int y2) {
        this.drawLine(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    @Override
    public void drawLine(Brush2 pen, float x1, float y1, float x2, float y2) {
        // A zero-length line is skipped without drawing and without checking pen for null.
        if (x1 == x2 && y1 == y2) {
            return;
        }
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addLine(x1, y1, x2, y2);
        this.drawPath(pen, graphicsPath);
    }

    @Override
    public void drawLines(Brush2 pen, PointF[] points) {
        final GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addPolylineF(points);
        this.drawPath(pen, graphicsPath);
    }

    @Override
    public void drawLines(Brush2 pen, IntPoint[] points) {
        final GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addPolylineI(points);
        this.drawPath(pen, graphicsPath);
    }

    @Override
    public void drawPath(Brush2 pen, GraphicsPath path) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        if (!Float.isNaN(pen.getWidth())) {
            this.pathStroker.stroke(pen, path);
        }
    }

    @Override
    public void drawPie(Brush2 pen, Rectangle2 rect, float startAngle, float sweepAngle) {
        this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void drawPie(Brush2 pen, RectF rect, float startAngle, float sweepAngle) {
        this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void drawPie(Brush2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addPie(x, y, width, height, startAngle, sweepAngle);
        this.drawPath(pen, graphicsPath);
    }

    @Override
    public void drawPolygon(Brush2 pen, IntPoint[] points) {
        final GraphicsPath graphicsPath = new GraphicsPath();
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        // Fewer than two points throws; otherwise each neighbouring pair becomes a line segment
        // and closeIfOpen closes the figure back to the first point.
        if (points.length < 2) {
            throw new ArgumentException("Invalid parameter used.");
        }
        for (int index = 0; index < points.length - 1; ++index) {
            graphicsPath.addLineI(points[index], points[index + 1]);
        }
        graphicsPath.closeIfOpen();
        this.drawPath(pen, graphicsPath);
    }

    @Override
    public void drawPolygon(Brush2 pen, PointF[] points) {
        final GraphicsPath graphicsPath = new GraphicsPath();
        if (points == null) {
            throw new ArgumentNullException("points");
        }
        if (points.length < 2) {
            throw new ArgumentException("Invalid parameter used.");
        }
        for (int index = 0; index < points.length - 1; ++index) {
            graphicsPath.addLineF(points[index], points[index + 1]);
        }
        graphicsPath.closeIfOpen();
        this.drawPath(pen, graphicsPath);
    }

    @Override
    public void drawRectangle(Brush2 pen, Rectangle2 rect) {
        this.drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRectangle(Brush2 pen, float x, float y, float width, float height) {
        GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addRectangleClosed(x, y, width, height);
        this.drawPath(pen, graphicsPath);
    }

    public void drawRectangle(Brush2 pen, int x, int y, int width, int height) {
        this.drawRectangle(pen, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawRectangles(Brush2 pen, RectF[] rects) {
        for (RectF rect : rects) {
            this.drawRectangle(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
        }
    }

    @Override
    public void drawString(String text, Font2 font, Brush brush, RectF layoutRect) {
        // Layout-rectangle overloads pass the rectangle's size, so text wraps and is clipped to
        // it; point overloads pass infinite width and height, which turns off both.
        this.drawString(text, font, brush, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), null);
    }

    @Override
    public void drawString(String text, Font2 font, Brush brush, PointF point) {
        this.drawString(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String text, Font2 font, Brush brush, PointF point, Brush3 format) {
        this.drawString(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    @Override
    public void drawString(String text, Font2 font, Brush brush, RectF layoutRect, Brush3 format) {
        this.drawString(text, font, brush, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format);
    }

    @Override
    public void drawString(String text, Font2 font, Brush brush, float x, float y, Brush3 format) {
        this.drawString(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    /**
     * Checks brush and font, optionally localizes digits (which may also swap the font), maps
     * symbol text, picks a font that covers the text, substitutes via normalizeFont with a
     * fallback when the name changes, strips NULs and repeated marks, applies text-rendering
     * settings, then draws through renderString. The caller's font is kept as the tab font.
     */
    private void drawString(String text, Font2 font, Brush brush, float x, float y, float width, float height, Brush3 format) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }
        Font2 originalFont = font;
        if (format != null) {
            ValueHolder<Font2> fontHolder = new ValueHolder<>(font);
            // localizeDigits may replace the font through the holder, so the possibly changed
            // value is read back afterwards.
            text = this.localizeDigits(text, format, fontHolder);
            font = fontHolder.value;
        }
        String mappedText = FontUtils.prepareText(font, FontUtils.mapSymbolText(font.getName(), text));
        Font2 textFont = FontUtils.fontForText(font, mappedText);
        final String textFontName = textFont.getName();
        Font2 renderFont = normalizeFont(textFont);
        if (!textFontName.equalsIgnoreCase(renderFont.getName())) {
            renderFont = FontUtils.withFallback(renderFont, mappedText, 1);
        }
        String cleanText = this.removeDiacritics(removeNulls(mappedText));
        final Font2 formatFont = FontCache.applyTextRendering(renderFont, format, this.getTextMode());
        final boolean disableTextAntialiasOnArial = disableTextAntialiasOnArial(formatFont, format, this.getTextMode());
        // Text with tabs but no format gets a clone of the generic default format with tab stops
        // from FontCache, so tabs still expand.
        if (cleanText.contains("\t") && format == null) {
            format = (Brush3) Brush3.getGenericDefault().deepClone();
            format.setTabStops(0.0f, FontCache.getTabStops(this, formatFont));
        }
        this.renderString(cleanText, formatFont, originalFont, brush, x, y, width, height, format);
        // When antialiasing was forced off for Arial, re-setting the current text mode rebuilds
        // the text hints from that mode.
        if (disableTextAntialiasOnArial) {
            this.setTextMode(this.getTextMode());
        }
    }

    /**
     * Applies line alignment by shifting the origin, sets the brush as paint and imageTransform as
     * the transform, optionally clips to the layout rectangle, then draws each line from
     * TextLayout2. Paint, transform and clip are restored in finally blocks whatever happens.
     */
    private void renderString(String string, Font2 font, Font2 tabFont, Brush brush, float left, float top, float width, float height, Brush3 format) {
        // A zero width counts as unbounded, which turns off wrapping and the layout clip.
        if (width == 0.0f) {
            width = Float.POSITIVE_INFINITY;
        }
        // Original rectangle is kept for the clip, because the alignment step below moves left/top
        // and shrinks width/height.
        float clipWidth = width;
        float clipHeight = height;
        float x = left;
        float y = top;
        if (format != null && format.getLineAlignment() != 0) {
            // Measures with the flow direction bounded by the layout size and the other direction
            // left at the large constant.
            final SizeF sizeF = this.measure(string, font, format, (format.isVertical() ? 2.1474836E09F : width), (format.isVertical() ? height : 2.1474836E09F), null);
            float availableWidth = width;
            float availableHeight = height;
            // With unbounded width both available sizes drop to 0, so free space is negative and
            // the text moves up or left from the anchor point.
            if (FloatChecks.isInfinity(width)) {
                availableHeight = 0.0f;
                availableWidth = 0.0f;
            }
            float freeSpace = format.isVertical() ? availableWidth - sizeF.getWidth() : availableHeight - sizeF.getHeight();
            // Example: height 100, measured height 40 gives free space 60; alignment 1 shifts by
            // 30 and any other nonzero alignment by 60. With unbounded width and alignment 1 the
            // shift is -20.
            float offset = format.getLineAlignment() == 1 ? freeSpace / 2.0f : freeSpace;
            if (format.isVertical()) {
                // For vertical right-to-left text with alignment 2 the left edge stays put, while
                // width is still reduced.
                if (!format.isRightToLeft() || format.getLineAlignment() != 2) {
                    left += offset;
                }
                if (!FloatChecks.isInfinity(width)) {
                    width -= offset;
                }
            } else {
                top += offset;
                if (!FloatChecks.isInfinity(height)) {
                    height -= offset;
                }
            }
        }
        final Paint paint = this.getNativeGraphics().getPaint();
        final AffineTransform transform = this.getNativeGraphics().getTransform();
        try {
            this.getNativeGraphics().setPaint(brush);
            this.getNativeGraphics().setTransform(this.imageTransform());
            // Clipping applies only to a bounded width without the NoClip flag; zero width or
            // height also skips it.
            final boolean clipToLayout = !FloatChecks.isInfinity(width) && (format == null || !format.isNoClip());
            Shape clip = null;
            if (clipToLayout && width != 0.0f && height != 0.0f) {
                // The clip is read after imageTransform is set, so it is in that user space; the
                // finally block sets the same transform again before putting it back.
                clip = this.getNativeGraphics().getClip();
                this.getNativeGraphics().clip(new Rectangle2D.Float(x, y, clipWidth, clipHeight));
            }
            try {
                final Font2 deviceFont = FontCache.toDeviceFont(this, font);
                final Font2 deviceTabFont = tabFont == null ? tabFont : FontCache.toDeviceFont(this, tabFont);
                final TextLayout2 textLayout2 = new TextLayout2(this, string, deviceFont, deviceTabFont, this.getNativeGraphics().getFontRenderContext(), format, width, height, false);
                // TextLayout2's text transform is added to the native transform once, before any
                // line is drawn.
                this.getNativeGraphics().transform(textLayout2.getTextTransform());
                for (GlyphOutline glyph = textLayout2.nextLine(); glyph != null; glyph = textLayout2.nextLine()) {
                    // The per-line transform is saved and restored after drawing so the italic
                    // shear below does not build up from line to line.
                    final AffineTransform lineTransform = this.getNativeGraphics().getTransform();
                    final Matrix matrix = new Matrix();
                    matrix.multiply(Matrix.fromAffineTransform(lineTransform));
                    float italicShift = 0.0f;
                    // Applies only when the device font is italic, its AWT font reports no italic
                    // angle and FontUtils finds no italic face for the family.
                    if (deviceFont.isItalic() && Font2.toAwtFont(deviceFont).getItalicAngle() == 0.0f && !FontUtils.hasItalicFace(deviceFont.getFamily())) {
                        // The font has no italic face, so italics are simulated by shearing.
                        matrix.getAffineTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));
                        this.getNativeGraphics().setTransform(matrix.getAffineTransform());
                        final GraphicsPath graphicsPath = new GraphicsPath();
                        // Shears the measured text box with the same factor and takes its
                        // horizontal travel scaled by ascent/height; subtracting that from left
                        // moves the sheared glyphs back under their anchor.
                        final SizeF textSize = this.measureString(string, deviceFont, new PointF(left, top), format).copy();
                        graphicsPath.addRectangleClosed(left, top, textSize.getWidth(), textSize.getHeight());
                        graphicsPath.transform(Matrix.fromAffineTransform(AffineTransform.getShearInstance(-0.17, 0.0)));
                        final FontMetrics fontMetrics = this.getNativeGraphics().getFontMetrics(Font2.toAwtFont(deviceFont));
                        if (graphicsPath.getPointCount() > 0) {
                            italicShift = left - (graphicsPath.getPathPoints()[0].getX() + (graphicsPath.getLastPoint().getX() - graphicsPath.getPathPoints()[0].getX()) * fontMetrics.getAscent() / fontMetrics.getHeight());
                        }
                    }
                    glyph.draw(this, left + italicShift, top);
                    this.getNativeGraphics().setTransform(lineTransform);
                }
            } finally {
                // Puts back the clip saved before the layout clip, under the transform it was read
                // in.
                if (clipToLayout && width != 0.0f && height != 0.0f) {
                    this.getNativeGraphics().setTransform(this.imageTransform());
                    this.getNativeGraphics().setClip(clip);
                }
            }
        } finally {
            this.getNativeGraphics().setTransform(transform);
            this.getNativeGraphics().setPaint(paint);
        }
    }

    /**
     * Adds each match of the number pattern (optional sign, digits, optional separator plus
     * digits) to numbers, and its start index to positions at the same list index.
     */
    private void findNumbers(String text, ValueHolder<List<String>> numbers, ValueHolder<List<Integer>> positions) {
        Matcher matcher = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", 235).matcher(text);
        matcher.reset();
        while (matcher.find()) {
            numbers.value.add(matcher.group(1));
            positions.value.add(Integer.valueOf(matcher.start(1)));
        }
    }

    /**
     * Works only when the format has a substitution language above 0 and substitution method 2 or
     * 3; otherwise the text comes back unchanged. Cultures whose name ends in IN are replaced by
     * en-IN for method 2 or mr-IN for method 3. Each number's first dot or comma becomes the
     * culture's decimal separator and each digit its native digit.
     */
    private String localizeDigits(final String s, final Brush3 brush3, final ValueHolder<Font2> font2) {
        final int language = brush3.getDigitSubstitutionLanguage();
        if (language > 0 && (brush3.getDigitSubstitutionMethod() == 3 || brush3.getDigitSubstitutionMethod() == 2)) {
            CultureProvider cultureProvider = new CultureProvider(language);
            String replaceAll = s;
            if (cultureProvider.getName().endsWith("IN")) {
                if (brush3.getDigitSubstitutionMethod() == 2) {
                    cultureProvider = new CultureProvider("en-IN");
                } else {
                    cultureProvider = new CultureProvider("mr-IN");
                }
            }
            ValueHolder<List<String>> numbers = new ValueHolder<>(new ArrayList<>());
            ValueHolder<List<Integer>> positions = new ValueHolder<>(new ArrayList<>());
            this.findNumbers(replaceAll, numbers, positions);
            final List<int[]> list = new ArrayList<>();
            // Example: in "12 34 x 5" the gap between 12 and 34 is only whitespace, so they form
            // one group, while " x " ends it; the group is rewritten as 34, the same gap, then 12
            // in native digits, and 5 stays a group of one.
            if (cultureProvider.getName().startsWith("ar")) {
                // Numbers separated only by whitespace form one group whose order is reversed.
                int groupStart = 0;
                int groupEnd = groupStart;
                for (int i = 0; i < positions.value.size() - 1; ++i) {
                    // Whitespace-only gaps split into no parts, so only a gap with other
                    // characters closes the current group.
                    final String[] split = replaceAll.substring(positions.value.get(i) + numbers.value.get(i).length(), positions.value.get(i + 1)).split("[\\s]+");
                    if (split.length == 1 && split[0].length() > 0 || split.length > 1) {
                        list.add(new int[] { groupStart, groupEnd });
                        groupStart = i + 1;
                    }
                    groupEnd = i + 1;
                }
                // The final group is added only when at least one number was found, so text
                // without numbers yields no groups.
                if (!positions.value.isEmpty()) {
                    list.add(new int[] { groupStart, groupEnd });
                }
                cultureProvider.getNumberFormat().setDigitSubstitutionLanguage(language);
                for (final int[] array : list) {
                    final StringBuilder sb = new StringBuilder();
                    for (int j = 0; j <= array[1] - array[0]; ++j) {
                        String s2 = numbers.value.get(array[1] - j).replaceFirst("[\\.,]", cultureProvider.getNumberFormat().getNumberDecimalSeparator());
                        for (int k = 0; k < 10; ++k) {
                            s2 = s2.replaceAll(Integer.toString(k), cultureProvider.getNumberFormat().getNativeDigits()[k]);
                        }
                        // In groups of two or more numbers a leading sign is moved to the end of
                        // its number.
                        if (array[1] > array[0] && (s2.startsWith("+") || s2.startsWith("-"))) {
                            s2 = s2.substring(1) + s2.charAt(0);
                        }
                        sb.append(s2);
                        if (j < array[1] - array[0]) {
                            sb.append(replaceAll.substring(positions.value.get(array[1] - j - 1) + numbers.value.get(array[1] - j - 1).length(), positions.value.get(array[1] - j)));
                        }
                    }
                    replaceAll = replaceAll.substring(0, positions.value.get(array[0])) + sb + replaceAll.substring(positions.value.get(array[1]) + numbers.value.get(array[1]).length());
                }
            } else {
                for (int i = 0; i < numbers.value.size(); ++i) {
                    String s2 = numbers.value.get(i).replaceFirst("[\\.,]", cultureProvider.getNumberFormat().getNumberDecimalSeparator());
                    for (int k = 0; k < 10; ++k) {
                        s2 = s2.replaceAll(Integer.toString(k), cultureProvider.getNumberFormat().getNativeDigits()[k]);
                    }
                    // Numbers are replaced left to right at the positions found in the original
                    // text.
                    replaceAll = replaceAll.substring(0, positions.value.get(i)) + s2 + replaceAll.substring(positions.value.get(i) + numbers.value.get(i).length());
                }
            }
            return replaceAll;
        }
        return s;
    }

    // Collapses repeated Cyrillic combining marks into a single mark.
    private String removeDiacritics(String input) {
        for (String pair : new String[] { "\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486" }) {
            String previous;
            // Repeats until the length stops changing, because replaceAll does not reuse
            // characters: three marks become two on the first pass and one on the second.
            do {
                previous = input;
                input = previous.replaceAll(pair, pair.substring(1));
            } while (input.length() != previous.length());
        }
        return input;
    }

    /**
     * Turns text antialiasing off in the native hints, and returns true, only for a font named
     * Arial (ignoring case) with a non-zero style, text mode 2, and no format or a format that is
     * not generic typographic. The caller must re-apply the text mode afterwards to undo this.
     */
    private boolean disableTextAntialiasOnArial(final Font2 font2, final Brush3 brush3, final int n) {
        if (font2.getName().equalsIgnoreCase("Arial") && (brush3 == null || !brush3.isGenericTypographic()) && n == 2 && font2.getStyle() != 0) {
            final RenderingHints renderingHints = this.getNativeGraphics().getRenderingHints();
            renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            this.getNativeGraphics().setRenderingHints(renderingHints);
            return true;
        }
        return false;
    }

    /**
     * Links the new state above the current top of the stack.
     */
    private void pushState(final CanvasState c) {
        c.setPrevious(this.state);
        this.state = c;
    }

    /**
     * Assumes a non-empty stack; restore calls it only after containsState has found the target.
     */
    private CanvasState popState() {
        final CanvasState state = this.state;
        this.state = this.state.getPrevious();
        return state;
    }

    /**
     * Follows the previous links from the top of the stack, comparing by identity.
     */
    private boolean containsState(final CanvasState state) {
        CanvasState current = this.state;
        while (current != null) {
            if (current == state) {
                return true;
            }
            current = current.getPrevious();
        }
        return false;
    }

    @Override
    public void endContainer(final GraphicsContainer container) {
        if (container == null) {
            throw new ArgumentNullException("Value of 'container' cannot be null");
        }
        this.restore(container.getState());
    }

    @Override
    public GraphicsContainer beginContainer() {
        return new GraphicsContainer(this.createState(Matrix.IDENTITY, true));
    }

    @Override
    public GraphicsContainer beginContainer(final RectF dstRect, final RectF srcRect, final int unit) {
        // Maps the source rectangle onto the destination rectangle's top-left, top-right and
        // bottom-left corners, then scales by 1 converted from the value from getLineCap to unit 2
        // and from there to the given unit.
        final Matrix m = new Matrix(srcRect.copy(), new PointF[] { new PointF(dstRect.getX(), dstRect.getY()), new PointF(dstRect.getX() + dstRect.getWidth(), dstRect.getY()), new PointF(dstRect.getX(), dstRect.getY() + dstRect.getHeight()) });
        final float scale = (float) GraphicsUtils.convertUnits(2, unit, GraphicsUtils.convertUnits(this.getLineCap(), 2, 1.0));
        m.scale(scale, scale);
        return new GraphicsContainer(this.createState(m, true));
    }

    /**
     * Every save and container goes through here, so each returned state is already on the stack.
     */
    private CanvasState createState(final Matrix matrix, final boolean isContainer) {
        final CanvasState canvasState = new CanvasState(this, matrix, isContainer);
        this.pushState(canvasState);
        return canvasState;
    }

    @Override
    public CanvasState save() {
        return this.createState(Matrix.IDENTITY, false);
    }

    @Override
    public void restore(final CanvasState canvasState) {
        if (this.containsState(canvasState)) {
            CanvasState canvasState2 = this.popState();
            while (canvasState2 != canvasState) {
                canvasState2 = this.popState();
            }
            canvasState.restoreTo(this);
        }
    }

    @Override
    public void fillClosedCurve(final Brush brush, final PointF[] array, final int fillMode, final float tension) {
        final GraphicsPath graphicsPath = new GraphicsPath(fillMode);
        graphicsPath.addCurveClosedF(array, tension);
        this.fillPath(brush, graphicsPath);
    }

    @Override
    public void fillEllipse(final Brush brush, final Rectangle2 rect) {
        this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(final Brush brush, final RectF rectF) {
        this.fillEllipse(brush, rectF.getX(), rectF.getY(), rectF.getWidth(), rectF.getHeight());
    }

    public void fillEllipse(final Brush brush, final float x, final float y, final float width, final float height) {
        final GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addRectangleF(x, y, width, height);
        this.fillPath(brush, graphicsPath);
    }

    public void fillEllipse(final Brush brush, final int x, final int y, final int width, final int height) {
        final GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addRectangleI(x, y, width, height);
        this.fillPath(brush, graphicsPath);
    }

    @Override
    public void fillPath(final Brush pathBrush, final GraphicsPath path) {
        if (pathBrush == null) {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }
        this.pathFiller.fill(pathBrush, path);
    }

    @Override
    public void fillPie(final Brush brush, final Rectangle2 rect, final float startAngle, final float sweepAngle) {
        this.fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(final Brush brush, final float x, final float y, final float width, final float height, final float startAngle, final float sweepAngle) {
        final GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addPie(x, y, width, height, startAngle, sweepAngle);
        this.fillPath(brush, graphicsPath);
    }

    @Override
    public void fillPolygon(final Brush brush, final PointF[] array) {
        // Uses fill mode 0.
        this.fillPolygon(brush, array, 0);
    }

    @Override
    public void fillPolygon(final Brush brush, final IntPoint[] array, final int fillMode) {
        final GraphicsPath graphicsPath = new GraphicsPath(fillMode);
        graphicsPath.addPolylineI(array);
        graphicsPath.closeIfOpen();
        this.fillPath(brush, graphicsPath);
    }

    @Override
    public void fillPolygon(final Brush brush, final PointF[] array, final int fillMode) {
        final GraphicsPath graphicsPath = new GraphicsPath(fillMode);
        graphicsPath.addPolylineF(array);
        graphicsPath.closeIfOpen();
        this.fillPath(brush, graphicsPath);
    }

    @Override
    public void fillRectangle(final Brush brush, final RectF rectF) {
        this.fillRectangle(brush, rectF.getX(), rectF.getY(), rectF.getWidth(), rectF.getHeight());
    }

    @Override
    public void fillRectangle(final Brush brush, final Rectangle2 rect) {
        this.fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(final Brush brush, final int x, final int y, final int width, final int height) {
        this.fillRectangle(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillRectangle(final Brush brush, final float x, final float y, final float width, final float height) {
        final GraphicsPath graphicsPath = new GraphicsPath();
        graphicsPath.addRectangleClosed(x, y, width, height);
        this.fillPath(brush, graphicsPath);
    }

    @Override
    public void fillRectangles(final Brush pathBrush, final RectF[] array) {
        // A null or empty array throws; otherwise each rectangle is filled as its own path, so
        // overlaps are painted twice.
        if (array == null) {
            throw new ArgumentNullException("Value of 'rects' cannot be null");
        }
        if (array.length == 0) {
            throw new ArgumentException("Value of 'rects' cannot be empty");
        }
        for (final RectF rectF : array) {
            final GraphicsPath graphicsPath = new GraphicsPath();
            graphicsPath.addRectangle(rectF);
            this.fillPath(pathBrush, graphicsPath);
        }
    }

    @Override
    public void fillRegion(final Brush brush, final PathData pathData) {
        this.fillPath(brush, GraphicsPath.fromRegion(pathData));
    }

    @Override
    public void flush2() {
        this.flushCanvas(0);
    }

    /**
     * Flushes the bitmap's BufferedImage when a bitmap is present.
     */
    public void flushCanvas(final int n) {
        if (this.bitmap != null) {
            this.bitmap.getImageData().getBufferedImage().flush();
        }
    }

    /**
     * Intersects the current clip with the area, using the same transform handling as setClip.
     */
    private void clipTo(final Area area) {
        this.applyArea(area, 1);
    }

    @Override
    public void intersectClip(final PathData pathData) {
        if (pathData == null) {
            throw new ArgumentNullException("region");
        }
        // An infinite region leaves the clip as it is, since intersecting with it changes nothing.
        if (!pathData.isInfinite(this)) {
            this.clipTo(pathData.toArea());
        }
    }

    @Override
    public PathData[] measureCharacterRanges(final String string, final Font2 font2, final RectF rectF, final Brush3 format) {
        if (string == null || string.length() == 0) {
            return new PathData[0];
        }
        if (font2 == null) {
            throw new ArgumentNullException("Value of 'font' cannot be null");
        }
        if (format == null) {
            throw new ArgumentException("Value of 'stringFormat' is invalid");
        }
        final PathData clipBounds = new PathData();
        // Width at most 0 together with negative height returns, for every range, the same new
        // default PathData. Otherwise a non-positive size is replaced by the default PathData
        // bounds.
        if (rectF.getWidth() <= 0.0) {
            if (rectF.getHeight() < 0.0) {
                final PathData[] array = new PathData[format.getMeasurableCharacterRanges().length];
                for (int i = 0; i < format.getMeasurableCharacterRanges().length; ++i) {
                    array[i] = clipBounds;
                }
                return array;
            }
            rectF.setWidth(clipBounds.getBounds().width);
        }
        if (rectF.getHeight() <= 0.0) {
            rectF.setHeight(clipBounds.getBounds().height);
        }
        final CharacterRange[] ranges = format.getMeasurableCharacterRanges();
        if (ranges == null || ranges.length == 0) {
            return new PathData[0];
        }
        for (final CharacterRange characterRange : format.getMeasurableCharacterRanges()) {
            if (characterRange.getFirst() + characterRange.getLength() > string.length() || characterRange.getFirst() < 0) {
                throw new ArgumentException("Value of 'stringFormat' is invalid");
            }
        }
        final GraphicsPath[] paths = new GraphicsPath[ranges.length];
        for (int k = 0; k < paths.length; ++k) {
            paths[k] = new GraphicsPath();
        }
        final Font2 originalFont = font2;
        // Prepares the text and fonts the same way as drawString and measure so the measured
        // glyphs match the drawn ones.
        String mappedText = FontUtils.prepareText(font2, FontUtils.mapSymbolText(font2.getName(), string));
        Font2 textFont = FontUtils.fontForText(font2, mappedText);
        final String textFontName = textFont.getName();
        Font2 renderFont = normalizeFont(textFont);
        if (!textFontName.equalsIgnoreCase(renderFont.getName())) {
            renderFont = FontUtils.withFallback(renderFont, mappedText, 1);
        }
        final String cleanText = this.removeDiacritics(removeNulls(mappedText));
        final Font2 deviceFont = FontCache.toDeviceFont(this, renderFont);
        final Font2 deviceTabFont = FontCache.toDeviceFont(this, originalFont);
        final Font2 formatFont = FontCache.applyTextRendering(deviceFont, format, this.getTextMode());
        final TextLayout2 textLayout2 = new TextLayout2(this, cleanText, formatFont, deviceTabFont, this.getNativeGraphics().getFontRenderContext(), format, rectF.getWidth(), rectF.getHeight(), true);
        for (GlyphOutline glyph = textLayout2.nextLine(); glyph != null; glyph = textLayout2.nextLine()) {
            for (int i = 0; i < ranges.length; ++i) {
                int start = ranges[i].getFirst();
                int length = ranges[i].getLength();
                // When the hotkey prefix is set and the range text contains '&', the range is one
                // character shorter, since the prefix character is not drawn.
                if (cleanText.substring(start, start + length).contains("&") && format.getHotkeyPrefix() != 0) {
                    --length;
                }
                final int end = start + length;
                final int lineStart = glyph.getStart();
                // Only lines that overlap the range count. Example: range first 2 length 3 on a
                // line covering 0 to 10 gets offset measureRange(0,2) and width measureRange(2,5);
                // a range running past the line end takes the line width minus the offset.
                if (start < glyph.getEnd() && end > lineStart) {
                    float offset;
                    if (start > lineStart) {
                        offset = glyph.measureRange(lineStart, start);
                    } else {
                        offset = 0.0f;
                        start = lineStart;
                    }
                    final float rangeWidth = end < glyph.getEnd() ? glyph.measureRange(start, end) : glyph.getWidth() - offset;
                    float lineHeight = glyph.getAscent() + glyph.getDescent();
                    final float lineX = glyph.getX();
                    float lineY = glyph.getY();
                    float rangeX;
                    // Vertical text advances along y, so the offset goes into y and x moves back
                    // by the descent; for horizontal text with alignment 0, y moves up by the
                    // ascent from the baseline to the line top.
                    if (format.isVertical()) {
                        lineY += offset;
                        rangeX = lineX - glyph.getDescent();
                    } else {
                        rangeX = lineX + offset;
                        if (format.getLineAlignment() == 0) {
                            lineY -= glyph.getAscent();
                        }
                    }
                    // A line that runs past the layout height is cut to the visible part; for
                    // vertical right-to-left text the rectangle is moved by that visible height
                    // and shrunk by it instead.
                    if (glyph.getOffset() + lineHeight > textLayout2.getLayoutHeight()) {
                        final float visibleHeight = textLayout2.getLayoutHeight() - glyph.getOffset();
                        if (format.isVertical() && format.isRightToLeft()) {
                            rangeX += visibleHeight;
                            lineHeight -= visibleHeight;
                        } else {
                            lineHeight = visibleHeight;
                        }
                    }
                    if (format.isVertical()) {
                        // Origins are truncated to int and sizes rounded up, with width and height
                        // swapped for vertical text.
                        paths[i].addRectangleClosed((int) (rangeX + rectF.getX()), (int) (lineY + rectF.getY()), (float) Math.ceil(lineHeight), (float) Math.ceil(rangeWidth));
                    } else {
                        paths[i].addRectangleClosed((int) (rangeX + rectF.getX()), (int) (lineY + rectF.getY()), (float) Math.ceil(rangeWidth), (float) Math.ceil(lineHeight));
                    }
                }
            }
        }
        // A rotated layout rotates every finished range path as well.
        final AffineTransform rotation = textLayout2.getRotationTransform();
        if (rotation != null) {
            for (int m = 0; m < paths.length; ++m) {
                paths[m].getPathData().applyTransform(rotation);
            }
        }
        final PathData[] regions = new PathData[ranges.length];
        for (int n = 0; n < regions.length; ++n) {
            if (!(rectF.getWidth() < 0.0F) && !(rectF.getHeight() < 0.0F)) {
                regions[n] = new PathData(paths[n]);
            } else {
                // Negative layout sizes give the current clip region instead of the measured path.
                regions[n] = this.getFont();
            }
        }
        return regions;
    }

    @Override
    public SizeF measureString(final String s, final Font2 font2) {
        return this.measure(s, font2, (Brush3) null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[]) null);
    }

    @Override
    public SizeF measureString(final String s, final Font2 font2, final SizeF sizeF, final Brush3 brush3) {
        return this.measure(s, font2, brush3, sizeF.getWidth(), sizeF.getHeight(), null);
    }

    @Override
    public SizeF measureString(final String s, final Font2 font2, final int n, final Brush3 brush3) {
        return this.measure(s, font2, brush3, n, 2.1474836E09F, null);
    }

    @Override
    public SizeF measureString(final String s, final Font2 font2, final PointF pointF, final Brush3 brush3) {
        // The point does not affect the result; only the text, font and format are used.
        return this.measure(s, font2, brush3, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Returns the laid-out size of the text, or a copy of the empty size for null or empty text.
     * Non-positive limits become the large constant. When array is given, it receives characters
     * fitted and lines filled. The text mode is saved and restored so changes made while preparing
     * the layout do not persist.
     */
    private SizeF measure(final String text, final Font2 font, final Brush3 brush3, float maxWidth, float maxHeight, final int[] array) {
        if (text != null && !text.isEmpty()) {
            if (font == null) {
                throw new ArgumentNullException("font");
            }
            final Font2 originalFont = font;
            if (maxWidth <= 0.0f) {
                maxWidth = 2.1474836E09F;
            }
            if (maxHeight <= 0.0f) {
                maxHeight = 2.1474836E09F;
            }
            if (array != null) {
                array[0] = 0;
                array[1] = 0;
            }
            final int savedTextMode = this.getTextMode();
            try {
                String mappedText = FontUtils.prepareText(font, FontUtils.mapSymbolText(font.getName(), text));
                Font2 textFont = FontUtils.fontForText(font, mappedText);
                final String textFontName = textFont.getName();
                Font2 renderFont = normalizeFont(textFont);
                if (!textFontName.equalsIgnoreCase(renderFont.getName())) {
                    renderFont = FontUtils.withFallback(renderFont, mappedText, 1);
                }
                final String cleanText = this.removeDiacritics(removeNulls(mappedText));
                final Font2 deviceFont = FontCache.toDeviceFont(this, renderFont);
                final Font2 deviceTabFont = FontCache.toDeviceFont(this, originalFont);
                final Font2 formatFont = FontCache.applyTextRendering(deviceFont, brush3, this.getTextMode());
                final TextLayout2 textLayout2 = new TextLayout2(this, cleanText, formatFont, deviceTabFont, this.getNativeGraphics().getFontRenderContext(), brush3, maxWidth, maxHeight, true);
                final int charactersFitted = textLayout2.getCharactersFitted();
                float width = textLayout2.getWidth();
                float height = textLayout2.getHeight();
                // TextLayout2 reports vertical text in flow order, so width and height are swapped
                // back.
                if (brush3 != null && brush3.isVertical()) {
                    final float swap = height;
                    height = width;
                    width = swap;
                }
                if (array != null) {
                    array[0] = charactersFitted;
                    array[1] = textLayout2.getLinesFilled();
                }
                // Without NoClip the result is clamped to the limits, so it never exceeds the
                // requested box.
                if (brush3 == null || !brush3.isNoClip()) {
                    if (width > maxWidth) {
                        width = maxWidth;
                    }
                    if (height > maxHeight) {
                        height = maxHeight;
                    }
                }
                return new SizeF(width, height);
            } finally {
                this.setTextMode(savedTextMode);
            }
        }
        return SizeF.EMPTY.copy();
    }

    @Override
    public void multiplyTransform(final Matrix matrix) {
        this.multiplyTransform(matrix, 0);
    }

    @Override
    public void multiplyTransform(final Matrix matrix, final int n) {
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }
        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }
        this.multiplyStateMatrix(matrix.getAffineTransform(), n);
        this.currentTransform = toAffineTransform(this.getTransform6());
    }

    @Override
    public void resetClip() {
        this.currentTransform = new AffineTransform();
        this.setClipShape(null);
    }

    @Override
    public void resetTransform() {
        this.stateMatrix().reset();
        this.currentTransform = new AffineTransform();
    }

    @Override
    public void rotateTransform(final float angle, final int n) {
        this.multiplyStateMatrix(AffineTransform.getRotateInstance(Math.toRadians(angle)), n);
        this.currentTransform = toAffineTransform(this.getTransform6());
    }

    @Override
    public void scaleTransform(final float n, final float n2) {
        this.scaleTransform(n, n2, 0);
    }

    @Override
    public void scaleTransform(final float n, final float n2, final int n3) {
        // A zero scale on either axis would make the world transform non-invertible, so it is
        // refused here.
        if (n == 0.0f || n2 == 0.0f) {
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
        }
        this.multiplyStateMatrix(AffineTransform.getScaleInstance(n, n2), n3);
        this.currentTransform = toAffineTransform(this.getTransform6());
    }

    @Override
    public void setClip(final RectF rectF) {
        this.setClip(rectF.copy(), 0);
    }

    public void setClip(final GraphicsPath path) {
        this.setClip(path, 0);
    }

    @Override
    public void setClip(final PathData pathData) {
        this.setClip(pathData, 0);
    }

    @Override
    public void setClip(final Rectangle2 rectangle2, final int n) {
        this.setClip(RectF.fromRectangle(rectangle2), n);
    }

    /**
     * Negative sizes are normalised by moving the origin to the other edge. Example: x 10 with
     * width -4 becomes x 6 with width 4.
     */
    @Override
    public void setClip(final RectF rectF, final int n) {
        final Rectangle2D.Float localRectangle2D = RectF.toRectangle2D(rectF.copy());
        if (localRectangle2D.getWidth() < 0.0) {
            localRectangle2D.x += localRectangle2D.width;
            localRectangle2D.width = (float) MathHelper.abs(localRectangle2D.getWidth());
        }
        if (localRectangle2D.getHeight() < 0.0) {
            localRectangle2D.y += localRectangle2D.height;
            localRectangle2D.height = (float) MathHelper.abs(localRectangle2D.getHeight());
        }
        this.applyArea(new Area(localRectangle2D), n);
    }

    @Override
    public void setClip(final PathData region, final int n) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        // Infinite regions go through applyRegion, which can clear the clip instead of building an
        // area.
        if (region.isInfinite(this)) {
            this.applyRegion(region, n);
            return;
        }
        // Combines a clone of the region's area so the transforms in applyArea do not change the
        // region's own area.
        this.applyArea((Area) region.toArea().clone(), n);
    }

    @Override
    public void setClip(final GraphicsPath path, final int n) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        this.applyArea(new Area(ShapeConverter.toShape(path.getPathData())), n);
    }

    /**
     * Handles an infinite region: modes 0 and 2 clear the clip; mode 1 clears it when the current
     * clip is infinite and intersects otherwise; modes 3 to 5 combine the area; anything else
     * throws.
     */
    private void applyRegion(final PathData region, final int fillMode) {
        final Area area = (Area) region.toArea().clone();
        final boolean infinite = this.getFont().isInfinite(this);
        switch (fillMode) {
            case 0: {
                this.setClipShape(null);
                break;
            }
            case 1: {
                if (infinite) {
                    this.setClipShape(null);
                    break;
                }
                this.applyArea(area, fillMode);
                break;
            }
            case 2: {
                this.setClipShape(null);
                break;
            }
            case 3:
            case 4:
            case 5: {
                this.applyArea(area, fillMode);
                break;
            }
            default: {
                throw new ArgumentException();
            }
        }
    }

    /**
     * Maps the area through the world transform and then buildTransform into device space. Mode 0
     * replaces the clip; 1 intersects, 2 unites, 3 takes the exclusive or, 4 removes the new area
     * from the current clip and 5 removes the current clip from the new area. No clip counts as
     * the default PathData area.
     */
    private void applyArea(final Area area, final int fillMode) {
        final Shape shape = GraphicsUtils.normalizeShape(GraphicsUtils.transform(GraphicsUtils.transform(area, this.getTransform6().getAffineTransform()), buildTransform(this)));
        if (fillMode == 0) {
            // Replace and reverse-subtract also refresh currentTransform, so getFont maps the new
            // clip back through the world transform in force now.
            this.currentTransform = toAffineTransform(this.getTransform6());
            this.setClipShape(shape);
            return;
        }
        final Shape clip = this.getNativeGraphics().getClip();
        final Shape currentClip = (clip == null) ? new PathData().toArea() : clip;
        final Area area2 = new Area(GraphicsUtils.normalizeShape(currentClip));
        final Area area3 = new Area(shape);
        switch (fillMode) {
            case 1: {
                area2.intersect(area3);
                this.setClipShape(area2);
                break;
            }
            case 2: {
                area2.add(area3);
                this.setClipShape(area2);
                break;
            }
            case 3: {
                area2.exclusiveOr(area3);
                this.setClipShape(area2);
                break;
            }
            case 4: {
                area2.subtract(area3);
                this.setClipShape(area2);
                break;
            }
            case 5: {
                area3.subtract(area2);
                this.setClipShape(area3);
                this.currentTransform = toAffineTransform(this.getTransform6());
                break;
            }
            default: {
                throw new ArgumentException();
            }
        }
    }

    // Returns the inverse of the given matrix.
    private static AffineTransform toAffineTransform(final Matrix matrix) {
        // Works on a copy so the caller's matrix is left as it was.
        final Matrix copy = matrix.copy();
        copy.invert();
        return copy.getAffineTransform();
    }

    private void setClipShape(final Shape shape) {
        if (shape == null) {
            this.getNativeGraphics().setClip(null);
            return;
        }
        // A rectangle at least as large as the default PathData bounds is treated as no clip, so
        // an effectively unbounded rectangle is not kept.
        final Shape s = GraphicsUtils.simplifyShape(shape);
        // A rectangle at least as wide and as tall as the default bounds is treated as no clip and
        // set to null.
        if (s instanceof Rectangle2D.Double) {
            final Rectangle bounds = new PathData().getBounds();
            final Rectangle2D.Double double1 = (Rectangle2D.Double) s;
            if (double1.getWidth() >= bounds.width && double1.getHeight() >= bounds.height) {
                this.getNativeGraphics().setClip(null);
                return;
            }
            this.getNativeGraphics().setClip(double1);
        } else {
            this.getNativeGraphics().setClip(shape);
        }
    }

    /**
     * Builds the page transform: scaling by the resolution over the default resolution unless the
     * value from getLineCap is a display unit, then by the getMiterLimit value unless that unit is
     * 1, then by the factor converting 1 from that unit to unit 1.
     */
    private static AffineTransform buildTransform(final Canvas canvas) {
        final AffineTransform affineTransform = new AffineTransform();
        if (!GraphicsUtils.isDisplayUnit(canvas.getLineCap())) {
            final AffineTransform affineTransform2 = new AffineTransform();
            affineTransform2.scale(canvas.getOffsetX() / GraphicsUtils.getDefaultDpiX(), canvas.getOffsetY() / GraphicsUtils.getDefaultDpiY());
            affineTransform.concatenate(affineTransform2);
        }
        if (canvas.getLineCap() != 1) {
            final AffineTransform affineTransform3 = new AffineTransform();
            affineTransform3.scale(canvas.getMiterLimit(), canvas.getMiterLimit());
            affineTransform.concatenate(affineTransform3);
        }
        final AffineTransform affineTransform4 = new AffineTransform();
        final double factor = GraphicsUtils.convertUnits(canvas.getLineCap(), 1, 1.0);
        affineTransform4.scale(factor, factor);
        affineTransform.concatenate(affineTransform4);
        return affineTransform;
    }

    /**
     * A non-invertible page transform is reported through ArgumentValidator and identity is
     * returned, so callers keep working with untransformed shapes.
     */
    private static AffineTransform buildInverse(final Canvas canvas) {
        final AffineTransform transform = buildTransform(canvas);
        try {
            return transform.createInverse();
        } catch (NoninvertibleTransformException ex) {
            ArgumentValidator.reportError(ex.getMessage());
            return new AffineTransform();
        }
    }

    @Override
    public void translateTransform(final float n, final float n2) {
        this.translateTransform(n, n2, 0);
    }

    @Override
    public void translateTransform(final float n, final float n2, final int n3) {
        this.multiplyStateMatrix(AffineTransform.getTranslateInstance(n, n2), n3);
        this.currentTransform = toAffineTransform(this.getTransform6());
    }

    @Override
    public PathData getFont() {
        final Shape clip = this.getNativeGraphics().getClip();
        if (clip == null) {
            return new PathData();
        }
        final Area area = new Area(clip);
        if (area.isEmpty()) {
            final PathData pathData = new PathData();
            pathData.makeEmpty();
            return pathData;
        }
        return this.toRegion(area.createTransformedArea(buildInverse(this)).createTransformedArea(this.currentTransform));
    }

    private PathData toRegion(final Shape shape) {
        if (shape == null) {
            return null;
        }
        final GraphicsPath path = GraphicsPath.fromShape(shape);
        return new PathData(path);
    }

    @Override
    public RectF getBrush() {
        final Shape clip = this.getNativeGraphics().getClip();
        Area area;
        if (clip == null) {
            area = new PathData().toArea();
        } else {
            area = new Area(clip.getBounds2D());
        }
        final Rectangle2D bounds2D = new Area(area.createTransformedArea(buildInverse(this))).createTransformedArea(toAffineTransform(this.getTransform6())).getBounds2D();
        return new RectF((float) bounds2D.getX(), (float) bounds2D.getY(), (float) bounds2D.getWidth(), (float) bounds2D.getHeight());
    }

    @Override
    public int getFillMode() {
        return this.compositing.getMode();
    }

    @Override
    public void setFillMode(final int mode) {
        this.compositing.setMode(mode);
    }

    @Override
    public int getRotation() {
        return this.compositing.getQuality();
    }

    @Override
    public void setRotation(final int quality) {
        this.compositing.setQuality(quality);
        final RenderingHints renderingHints = this.getNativeGraphics().getRenderingHints();
        switch (quality) {
            case 0:
            case 1:
            case 4: {
                renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                break;
            }
            case 2:
            case 3: {
                renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                break;
            }
            default:
                break;
        }
        this.getNativeGraphics().setRenderingHints(renderingHints);
    }

    @Override
    public float getOffsetX() {
        return this.horizontalDpi;
    }

    @Override
    public float getOffsetY() {
        return this.verticalDpi;
    }

    @Override
    public int getCompositeRule() {
        return this.interpolation;
    }

    @Override
    public void setOffsetX(final int intValue) {
        this.interpolation = intValue;
        final RenderingHints renderingHints = this.getNativeGraphics().getRenderingHints();
        switch (intValue) {
            case 2:
            case 4:
            case 7: {
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            }
            case 5: {
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            }
            case 0:
            case 3:
            case 6: {
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            }
            case 1: {
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            }
            default: {
                throw new ArgumentException();
            }
        }
        this.getNativeGraphics().setRenderingHints(renderingHints);
    }

    @Override
    public float getMiterLimit() {
        return this.pageScale;
    }

    @Override
    public void setMiterLimit(final float pageScale) {
        if (pageScale <= 0.0f) {
            throw new ArgumentException("PageScale property's value can not be less or equal to zero");
        }
        this.pageScale = pageScale;
    }

    @Override
    public int getLineCap() {
        return this.pageUnit;
    }

    @Override
    public void setOffsetY(final int n) {
        if (n == 0) {
            throw new ArgumentException("Bad argument", "value");
        }
        this.pageUnit = n;
    }

    @Override
    public int getLineJoin() {
        return this.lineCap;
    }

    @Override
    public void setLineCap(final int lineCap) {
        this.lineCap = lineCap;
    }

    @Override
    public IntPoint getPen() {
        return this.pen;
    }

    @Override
    public void setPen(final IntPoint pen) {
        if (pen == null) {
            throw new ArgumentNullException("Argument cannot be null");
        }
        this.pen = pen;
    }

    @Override
    public int getDashPhase() {
        final RenderingHints renderingHints = this.getNativeGraphics().getRenderingHints();
        if (renderingHints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            final Object value = renderingHints.get(RenderingHints.KEY_ANTIALIASING);
            if (value == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (renderingHints.containsKey(RenderingHints.KEY_RENDERING)) {
                    final Object value2 = renderingHints.get(RenderingHints.KEY_RENDERING);
                    if (value2 == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    }
                    if (value2 == RenderingHints.VALUE_RENDER_SPEED) {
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
    public void setLineJoin(final int lineJoin) {
        this.lineJoin = lineJoin;
        final RenderingHints renderingHints = this.getNativeGraphics().getRenderingHints();
        switch (lineJoin) {
            case 2:
            case 4: {
                renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            }
            case 0:
            case 1:
            case 3: {
                renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            }
            default: {
                throw new ArgumentException("Invalid parameter used.");
            }
        }
        this.getNativeGraphics().setRenderingHints(renderingHints);
    }

    @Override
    public int getAlpha() {
        return this.alpha;
    }

    @Override
    public void setAlpha(final int alpha) {
        // Accepts only 0 to 12.
        if (alpha < 0 || alpha > 12) {
            throw new ArgumentException();
        }
        this.alpha = alpha;
    }

    @Override
    public int getTextMode() {
        return this.textMode;
    }

    @Override
    public void setTextMode(final int textMode) {
        this.textMode = textMode;
        final RenderingHints renderingHints = this.getNativeGraphics().getRenderingHints();
        switch (textMode) {
            case 0: {
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            }
            case 1: {
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            }
            case 2: {
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            }
            case 3: {
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
            }
            case 4: {
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            }
            case 5: {
                renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            }
            default:
                break;
        }
        this.getNativeGraphics().setRenderingHints(renderingHints);
    }

    @Override
    public Matrix getTransform6() {
        return this.stateMatrix().copy();
    }

    @Override
    public void setTransform9(final Matrix matrix2) {
        // Null and non-invertible matrices are refused; the values are copied into the existing
        // state matrix and the inverse is refreshed.
        if (matrix2 == null) {
            throw new NullPointerException("Value of 'value' cannot be null");
        }
        if (!matrix2.isInvertible()) {
            throw new ArgumentException("Value of 'value' is invalid");
        }
        matrix2.copyTo(this.stateMatrix());
        this.currentTransform = toAffineTransform(this.getTransform6());
    }

    @Override
    public Shape getBoundsShape() {
        return this.bounds;
    }

    private static String removeNulls(final String s) {
        return s.replaceAll("\0", "");
    }

    /**
     * When FontCache asks for substitution, a Times New Roman font with the same size, style,
     * unit, charset and vertical flag takes its place.
     */
    private static Font2 normalizeFont(Font2 font) {
        if (FontCache.needsSubstitution(font)) {
            return new Font2("Times New Roman", font.getSize(), font.getStyle(), font.getUnit(), font.getGdiCharSet(), font.getGdiVerticalFont());
        }
        return font;
    }

    /**
     * Converts the source rectangle from unit n to unit 2 and maps it onto the destination points;
     * a non-invertible or NaN mapping plays nothing. Unless n is 2 the metafile is also scaled
     * from its own resolution to the canvas resolution. The clip is narrowed to the destination
     * parallelogram during playback and the saved clip is set back afterwards.
     */
    public void enumerateMetafile(final Metafile metafile, final PointF[] array, final RectF rectF, final int n, final Canvas.RenderHandler renderHandler) {
        final RectF source = GraphicsUtils.convertRect(n, 2, rectF);
        final Matrix matrix = new Matrix(source, array);
        if (!matrix.isInvertible() || Double.isNaN(matrix.getAffineTransform().getDeterminant())) {
            return;
        }
        final AffineTransform transform = matrix.getAffineTransform();
        final AffineTransform scaleFor = this.scaleFor(metafile, n);
        if (scaleFor != null) {
            transform.concatenate(scaleFor);
        }
        final PathData savedClip = this.getFont();
        this.setClip(this.toBezierPath(array));
        this.playRecords(metafile, renderHandler, transform);
        this.setClip(savedClip);
    }

    /**
     * Composes native transform, then world matrix, then the metafile mapping, so records are
     * drawn in metafile coordinates. Headers of type 4 or 5 supply their own resolution for the
     * duration of playback. endPlayback runs even when a record fails, and the resolution and
     * transform are restored last.
     */
    private void playRecords(final Metafile metafile, final Canvas.RenderHandler renderHandler, final AffineTransform affineTransform) {
        final AffineTransform transform = this.getNativeGraphics().getTransform();
        final float horizontalDpi = this.horizontalDpi;
        final float verticalDpi = this.verticalDpi;
        try {
            affineTransform.preConcatenate(this.stateMatrix.getAffineTransform());
            if (transform != null) {
                affineTransform.preConcatenate(transform);
            }
            this.getNativeGraphics().setTransform(affineTransform);
            final MetafileImage header = metafile.getHeader();
            final int type = header.getType();
            if (type == 4 || type == 5) {
                final EmfMetafileImage emfHeader = (EmfMetafileImage) header;
                this.horizontalDpi = emfHeader.getDpiX();
                this.verticalDpi = emfHeader.getDpiY();
            }
            try {
                final Enumerator records = metafile.beginPlayback(this);
                int recordCount = 0;
                while (records.hasNext()) {
                    ++recordCount;
                    renderHandler.render(metafile, (Record) records.next(), this, null);
                }
            } finally {
                metafile.endPlayback(this);
            }
        } finally {
            this.horizontalDpi = horizontalDpi;
            this.verticalDpi = verticalDpi;
            this.getNativeGraphics().setTransform(transform);
        }
    }

    @Override
    public boolean equals(final Object o) {
        return isEqual(this, o);
    }

    /**
     * Compares clip (directly, or by path points when the shapes differ as objects), compositing
     * quality, interpolation, graphics, state top, page scale bits, page unit, the lineCap field,
     * pen, alpha, text mode, world matrix and bounds. Resolution, lineJoin and currentTransform
     * are not compared.
     */
    public static boolean isEqual(final GraphicsCanvas graphicsCanvas, final Object o) {
        if (graphicsCanvas == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof GraphicsCanvas)) {
            return false;
        }
        final GraphicsCanvas graphicsCanvas1 = (GraphicsCanvas) o;
        if (graphicsCanvas.getNativeGraphics().getClip() == null) {
            if (graphicsCanvas1.getNativeGraphics().getClip() != null) {
                return false;
            }
        } else if (!graphicsCanvas.getNativeGraphics().getClip().equals(graphicsCanvas1.getNativeGraphics().getClip())) {
            final GraphicsPath path1 = GraphicsPath.fromShape(graphicsCanvas.getNativeGraphics().getClip());
            final GraphicsPath path2 = GraphicsPath.fromShape(graphicsCanvas1.getNativeGraphics().getClip());
            if (!Arrays.equals(path1.getPathPoints(), path2.getPathPoints())) {
                return false;
            }
        }
        if (graphicsCanvas.getRotation() != graphicsCanvas1.getRotation()) {
            return false;
        }
        if (graphicsCanvas.interpolation == null) {
            if (graphicsCanvas1.interpolation != null) {
                return false;
            }
        } else if (!graphicsCanvas.interpolation.equals(graphicsCanvas1.interpolation)) {
            return false;
        }
        if (graphicsCanvas.graphics == null) {
            if (graphicsCanvas1.graphics != null) {
                return false;
            }
        } else if (!graphicsCanvas.graphics.equals(graphicsCanvas1.graphics)) {
            return false;
        }
        if (graphicsCanvas.state == null) {
            if (graphicsCanvas1.state != null) {
                return false;
            }
        } else if (!graphicsCanvas.state.equals(graphicsCanvas1.state)) {
            return false;
        }
        // Compares the bits, so NaN equals NaN while 0.0 and -0.0 differ.
        if (Float.floatToIntBits(graphicsCanvas.pageScale) != Float.floatToIntBits(graphicsCanvas1.pageScale)) {
            return false;
        }
        if (graphicsCanvas.pageUnit != graphicsCanvas1.pageUnit) {
            return false;
        }
        if (graphicsCanvas.lineCap != graphicsCanvas1.lineCap) {
            return false;
        }
        if (graphicsCanvas.pen == null) {
            if (graphicsCanvas1.pen != null) {
                return false;
            }
        } else if (!graphicsCanvas.pen.equals(graphicsCanvas1.pen)) {
            return false;
        }
        if (graphicsCanvas.alpha != graphicsCanvas1.alpha) {
            return false;
        }
        if (graphicsCanvas.textMode != graphicsCanvas1.textMode) {
            return false;
        }
        if (graphicsCanvas.stateMatrix == null) {
            if (graphicsCanvas1.stateMatrix != null) {
                return false;
            }
        } else if (!graphicsCanvas.stateMatrix.equals(graphicsCanvas1.stateMatrix)) {
            return false;
        }
        if (graphicsCanvas.bounds == null) {
            if (graphicsCanvas1.bounds != null) {
                return false;
            }
        } else if (!graphicsCanvas.bounds.equals(graphicsCanvas1.bounds)) {
            return false;
        }
        return true;
    }

    /**
     * Changes the state matrix's affine transform in place; callers then refresh currentTransform.
     */
    private void multiplyStateMatrix(final AffineTransform affineTransform, final int n) {
        Matrix.multiplyAffine(this.stateMatrix().getAffineTransform(), affineTransform, n);
    }

    private AffineTransform scaleFor(final Metafile metafile, final int n) {
        // For unit 2 no scaling is returned; otherwise canvas resolution over metafile resolution.
        // Example: 96 over 300 gives 0.32 per axis.
        if (n != 2) {
            return AffineTransform.getScaleInstance(this.getOffsetX() / metafile.getHorizontalResolution(), this.getOffsetY() / metafile.getVerticalResolution());
        }
        return null;
    }

    /**
     * Builds the outline p0, p1, p1 + p2 - p0, p2 of the parallelogram spanned by three
     * destination points. Example: (0,0), (10,0), (0,5) give the fourth corner (10,5) from the
     * midpoint (5,2.5).
     */
    private GraphicsPath toBezierPath(final PointF[] array) {
        final PointF pointF = new PointF((array[1].getX() + array[2].getX()) / 2.0f, (array[1].getY() + array[2].getY()) / 2.0f);
        return new GraphicsPath(new PointF[] { array[0], array[1], new PointF(2.0f * pointF.getX() - array[0].getX(), 2.0f * pointF.getY() - array[0].getY()), array[2] }, new byte[] { 0, 1, 1, 1 });
    }

    private Matrix stateMatrix() {
        return this.stateMatrix;
    }

    /**
     * Device-space transform built from the world matrix, the value from getLineCap and the
     * getMiterLimit value; text drawing and its clip use it.
     */
    public AffineTransform imageTransform() {
        return GraphicsUtils.toDeviceTransform(this.getTransform6().getAffineTransform(), this.getLineCap(), this.getMiterLimit());
    }

    /**
     * Returns the world matrix from before the call. When the value from getLineCap is not a
     * display unit and converting the vertical resolution to unit 2 does not give about 1, the
     * world transform is multiplied by the converted resolutions with order 1.
     */
    public Matrix applyScaleCorrection() {
        final Matrix transform6 = this.getTransform6();
        if (Math.abs(GraphicsUtils.convertUnitsF(2, this.getLineCap(), this.getOffsetY()) - 1.0f) > 0.001 && !GraphicsUtils.isDisplayUnit(this.getLineCap())) {
            final float offsetX = GraphicsUtils.convertUnitsF(2, this.getLineCap(), this.getOffsetX());
            final float offsetY = GraphicsUtils.convertUnitsF(2, this.getLineCap(), this.getOffsetY());
            this.multiplyTransform(new Matrix(offsetX, 0.0f, 0.0f, offsetY, 0.0f, 0.0f), 1);
        }
        return transform6;
    }

    public boolean isLineCapNotSmooth() {
        return this.getLineJoin() != 4 && this.getLineJoin() != 2;
    }

    public boolean isLineJoinSmooth() {
        return this.lineJoin == 4 || this.lineJoin == 2;
    }

    public static GraphicsCanvas fromBitmap(final Bitmap image) {
        return new GraphicsCanvas(image);
    }

    public static GraphicsCanvas fromGraphics(final Graphics2D graphics2D) {
        // The constructor runs against a 1 by 1 bitmap, so bounds stay 1 by 1 and the
        // constructor's rendering hints go to that bitmap's Graphics2D, not to graphics2D.
        final Bitmap image = new Bitmap(1, 1);
        final GraphicsCanvas graphicsCanvas = new GraphicsCanvas(image);
        graphicsCanvas.graphics = graphics2D;
        return graphicsCanvas;
    }
}
