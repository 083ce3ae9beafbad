/*
 * Turns canvas drawing calls into Java2D operations on a Graphics2D taken from a Bitmap's native
 * image, covering shapes, text, images, transforms, clipping, saved states and rendering hints.
 * Shape methods build a GraphicsPath and pass it to drawPath or fillPath, which hand it to the
 * stroke or fill renderer. Image calls go to an AffineImageDrawer, and text goes through font
 * mapping, font substitution and TextLayout. The world transform lives in baseMatrix, and every
 * method that changes it also recomputes userTransform as its inverse. The clip is kept on the
 * Graphics2D in device space, and saved states form a linked stack through ClipState.getPrevious.
 */
package com.belvovio.metadata.internal.rendering.transform;

import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.UnsupportedImageException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.pattern.Matrix;
import com.belvovio.metadata.internal.pattern.ClipState;
import com.belvovio.metadata.internal.pattern.GraphicsPath;
import com.belvovio.metadata.internal.pattern.GraphicsState;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pathrendering.FillPathRenderer;
import com.belvovio.metadata.internal.imaging.engine.core.internal.pathrendering.StrokePathRenderer;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Bitmap;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.RectangleF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.SizeF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PortableFont;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointF;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.AbstractImage;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.BrushBase;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Pen;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.ArgbColor;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.Region;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.StringFormat;
import com.belvovio.metadata.internal.array.FloatComparer;
import com.belvovio.metadata.internal.imaging.engine.core.internal.state.ClipStateHolder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.refs.Ref;
import com.belvovio.metadata.internal.imaging.engine.core.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.fontfallback.FontResolver;
import com.belvovio.metadata.internal.imaging.engine.core.internal.textlayout.TextLayout;
import com.belvovio.metadata.internal.imaging.engine.core.internal.textlayout.TextLine;
import com.belvovio.metadata.internal.imaging.engine.core.internal.logging.Logger;
import com.belvovio.metadata.internal.imaging.engine.core.internal.loading.ImageAttributes;
import com.belvovio.metadata.internal.imaging.engine.core.internal.loading.RenditionLoader;
import com.belvovio.metadata.internal.imaging.engine.core.internal.renditions.MetafileRenditionData;
import com.belvovio.metadata.internal.imaging.engine.core.internal.renditions.RenditionData;
import com.belvovio.metadata.internal.imaging.engine.core.internal.renditions.RenditionObject;
import com.belvovio.metadata.internal.imaging.engine.core.internal.collections.ObjectIterator;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.paths.ShapeConverter;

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
 * The Java2D Canvas
 */
public class Java2DGraphics extends GraphicsCanvas {
    /**
     * The Java2D context behind every drawing call. The constructor takes it from the bitmap's
     * native image, and wrap replaces it after construction.
     */
    Graphics2D graphics;
    /**
     * The bitmap supplied to the constructor. fill2 checks its pixel format to decide whether to
     * quantize translucent colours.
     */
    Bitmap image;
    /**
     * Both resolutions are copied from the bitmap at construction. renderRun swaps in metafile DPI
     * for the duration of a rendition and puts these values back in its finally block.
     */
    private float resolutionX;


    private float resolutionY;
    /**
     * A rectangle at the origin covering the whole image. It is set once in the constructor,
     * returned as-is by getBounds2 and compared in areEqual.
     */
    private Rectangle clipBounds;
    /**
     * Boxed so that areEqual can compare it null-safely with equals. The default 3 matches the
     * value the constructor passes to setInterpolation.
     */
    private Integer interpolationMode = 3;
    /**
     * Kept above zero by setPageScale. buildTransform applies it only when pageUnit is not 1.
     */
    private float pageScale = 1;


    /**
     * setPageUnit rejects 0 and accepts any other value. buildTransform, getTransform2 and the
     * unit conversions read it.
     */
    private int pageUnit = 1;

    /**
     * isSmoothing reads this value and returns false when it is 2 or 4. setStrokeAdjust stores any
     * value without validation.
     */
    private int strokeAdjust = 0;

    /**
     * setOrigin keeps this non-null, and it is compared in areEqual.
     */
    private PointI origin = new PointI(0, 0);
    /**
     * isAntialiased tests this field, while getRenderingQuality reads the Graphics2D hints
     * instead.
     */
    private int renderingMode = 0;
    /**
     * setShapeQuality keeps it in the range 0 to 12 inclusive. No rendering hint is derived from
     * it.
     */
    private int shapeQuality = 4;
    /**
     * setTextMode copies this into the text-antialiasing and fractional-metrics hints. measureText
     * and layoutText restore it afterwards.
     */
    private int textMode = 0;
    /**
     * The world transform. applyTransform changes it in place through getBaseMatrixRef, and
     * getBaseMatrix hands out copies.
     */
    private Matrix baseMatrix;
    // Inverse of the base matrix, used to map the device clip back into world coordinates.
    private AffineTransform userTransform = new AffineTransform();
    // Top of the stack of saved states.
    private ClipState clipState = null;

    /**
     * fillRenderer is declared before strokeRenderer, so it is already set when strokeRenderer's
     * initializer receives it. Moving the declarations would pass null.
     */
    private final FillPathRenderer fillRenderer = new FillPathRenderer(this);
    private final StrokePathRenderer strokeRenderer = new StrokePathRenderer(this, fillRenderer);
    /**
     * Receives every drawImage overload unchanged.
     */
    private final AffineImageDrawer textRenderer = new AffineImageDrawer(this);
    /**
     * Holds the state index and state flag behind getStateIndex, setStateIndex, getStateFlag and
     * setAlphaMode.
     */
    private ClipStateHolder stateHolder;

    /**
     * The constructor checks the bitmap, takes its Graphics2D and resolutions, and only then
     * applies the defaults through the setters. Each setter reads and writes the Graphics2D hints,
     * so graphics must be assigned first.
     */
    private Java2DGraphics(Bitmap image) {


        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        // Indexed formats are rejected with RuntimeException before the native graphics is
        // requested.
        if (AbstractImage.isIndexedPixelFormat(image.getPixelFormat()))
            throw new RuntimeException("Cannot create graphic object from indexed image format");


        // Two further pixel format codes are rejected with UnsupportedImageException, whose
        // message is empty.
        if (image.getPixelFormat() == 397319 ||
                image.getPixelFormat() == 1052676)
            throw new UnsupportedImageException("");

        // The cast requires the native image's getGraphics to return a Graphics2D.
        this.graphics = (Graphics2D) image.getImageData().getNativeImage().getGraphics();
        this.image = image;
        this.resolutionX = this.image.getHorizontalResolution();
        this.resolutionY = this.image.getVerticalResolution();
        // Uses pixel width and height with its corner at 0,0.
        this.clipBounds = new Rectangle(this.image.getWidth(), this.image.getHeight());
        this.stateHolder = new ClipStateHolder(this, 0, 0);

        // The fields already hold matching initial values, but calling the setters also writes the
        // hints onto the Graphics2D. setRenderingMode(3) changes renderingMode from its initial 0
        // to 3, which means render speed and antialiasing off.
        this.setInterpolation(3);
        this.setStrokeAdjust(0);
        this.setRenderingMode(3);
        this.setShapeQuality(4);
        this.setTextMode(0);
        // Starts the world transform from a new Matrix, on which clearTransform and setBaseMatrix
        // later operate in place.
        this.baseMatrix = new Matrix();

        this.graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        // Stores this canvas and both resolutions as custom rendering hints, so code holding only
        // the Graphics2D can read them with getRenderingHint.
        this.graphics.setRenderingHint(RenderingKeys.KEY_CANVAS, this);
        this.graphics.setRenderingHint(RenderingKeys.KEY_RESOLUTION_X, this.resolutionX);
        this.graphics.setRenderingHint(RenderingKeys.KEY_RESOLUTION_Y, this.resolutionY);
    }

    @Override
    public Graphics2D getGraphics2() {
        return this.graphics;
    }

    @Override
    public void dispose2() {
        // Disposes the underlying Graphics2D, and every later call that goes through getGraphics2
        // then works on a disposed context.
        this.getGraphics2().dispose();
    }

    @Override
    public void fill2(ArgbColor color) {
        // The state index is saved here and restored in the outer finally, so the temporary value
        // 1 set for translucent fills is undone even when filling throws.
        int tsi = this.getStateIndex();
        try {
            // Runs only for alpha-capable pixel formats with alpha below 255. Each channel is
            // snapped to the nearest multiple of 255/alpha. For alpha 64 the step is about 3.984,
            // so red 201 becomes round(50.45)=50 times 3.984, which is 199. At alpha 0 the step is
            // infinite and every channel ends up 0.
            if (AbstractImage.isAlphaPixelFormat(image.getPixelFormat()) && (color.getAlpha() & 0xFF) < 255) {
                int alpha = color.getAlpha() & 0xFF;
                double step = 255d / alpha;
                color = ArgbColor.fromArgb(alpha,
                        (int) (Math.round((color.getRed() & 0xFF) / step) * step),
                        (int) (Math.round((color.getGreen() & 0xFF) / step) * step),
                        (int) (Math.round((color.getBlue() & 0xFF) / step) * step));
                this.setStateIndex(1);
            }
            // The current clip is read, removed, and then filled itself as an Area; with no clip
            // the default Region's area is filled instead. The inner finally puts both the paint
            // and the clip back.
            Shape clip = this.getGraphics2().getClip();
            this.getGraphics2().setClip(null);
            Area area = new Area(clip == null ? new Region().getArea() : clip);


            Paint previousPaint = this.getGraphics2().getPaint();
            try {
                this.getGraphics2().setPaint(color.toAwtColor());
                this.getGraphics2().fill(area);
            } finally {
                this.getGraphics2().setPaint(previousPaint);
                this.getGraphics2().setClip(clip);
            }
        } finally {
            this.setStateIndex(tsi);
        }
    }

    /**
     * Passes the rectangle's bounds and angles to drawBezier, which strokes an arc rather than a
     * rectangle.
     */
    @Override
    public void drawRect(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        this.drawBezier(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    /**
     * Builds an arc path from the bounds and the start and sweep angles, then strokes it through
     * drawPath.
     */
    @Override
    public void drawBezier(Pen pen, float x, float y, float width,
                           float height, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        path.addArc(x, y, width, height, startAngle, sweepAngle);
        this.drawPath(pen, path);
    }

    /**
     * Adds consecutive line segments through the points in the order given.
     */
    @Override
    public void drawPolyline(Pen pen, PointF[] pointFs) {
        GraphicsPath path = new GraphicsPath();
        path.addLines(pointFs);
        this.drawPath(pen, path);
    }

    /**
     * The fill mode given to the path constructor affects only how the path would be filled; here
     * the closed curve is just stroked.
     */
    @Override
    public void drawSpline(Pen pen, PointF[] points, float tension, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPoints(Pen pen, PointI[] points) {
        // Uses a fixed tension of 0.5 for the closed curve through the integer points.
        this.drawClosedCurve(pen, points, 0.5f);
    }

    public void drawClosedCurve(Pen pen, PointI[] points, float t) {
        if (points == null) throw new ArgumentNullException("Value 'points' cannot be null");
        // The null check runs before the path is built. The length passed to drawCurveSegment is
        // points.length - 1, starting at offset 0.
        this.drawCurveSegment(pen, points, 0, points.length - 1, t);
    }

    /**
     * Uses addPointCurve for integer points, whereas drawCurveRange uses addCurve for float
     * points.
     */
    public void drawCurveSegment(Pen pen, PointI[] points, int offset, int length, float t) {
        GraphicsPath path = new GraphicsPath();
        path.addPointCurve(points, offset, length, t);
        this.drawPath(pen, path);
    }

    @Override
    public void drawCurveRange(Pen pen, PointF[] points, int offset, int length, float t) {
        GraphicsPath path = new GraphicsPath();
        path.addCurve(points, offset, length, t);
        this.drawPath(pen, path);
    }

    @Override
    public void drawRectangle(Pen pen, RectangleF rect) {
        // Forwards to drawRectangleF, which adds an ellipse with these bounds, so the stroke
        // follows an ellipse.
        drawRectangleF(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void drawRectangleF(Pen pen, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        // The ellipse is sized by x, y, width and height.
        path.addEllipse(x, y, width, height);
        this.drawPath(pen, path);
    }

    @Override
    public void drawLineInt(Pen pen, int x1, int y1, int x2, int y2) {
        // The int coordinates widen to float, and the zero-length check in drawLine applies to
        // them too.
        this.drawLine(pen, x1, y1, x2, y2);
    }

    @Override
    public void drawLine(Pen pen, float x1, float y1, float x2, float y2) {
        // When the two endpoints are identical the method returns before building a path. For
        // (5,5) to (5,5) nothing is drawn, whatever the pen's width or caps.
        if (x1 == x2 && y1 == y2)
            return;
        GraphicsPath path = new GraphicsPath();
        path.addLine(x1, y1, x2, y2);
        this.drawPath(pen, path);
    }

    @Override
    public void drawPolygon(Pen pen, PointF[] points) {
        GraphicsPath path = new GraphicsPath();
        // addPolygon is used with no explicit closeFigure call, unlike fillPolygon.
        path.addPolygon(points);
        this.drawPath(pen, path);
    }

    /**
     * Every stroking method ends here. The null checks run before the stroke renderer is reached,
     * so the shape-building callers rely on them.
     */
    @Override
    public void drawPath(Pen pen, GraphicsPath path) {
        if (pen == null) throw new ArgumentNullException("Value of 'pen' cannot be null");
        if (path == null) throw new ArgumentNullException("Value of 'path' cannot be null");
        this.strokeRenderer.stroke(pen, path);
    }

    @Override
    public void drawPieRect(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        // Forwards the rectangle's bounds to drawPie.
        this.drawPie(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    public void drawPie(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        // The pie path, an arc joined to the centre of its bounds, is stroked rather than filled.
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        this.drawPath(pen, path);
    }

    @Override
    public void drawEllipse(Pen pen, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        // Despite the method name, a rectangle path is added with these bounds.
        path.addRectangle(x, y, width, height);
        this.drawPath(pen, path);
    }

    @Override
    public void drawRects(Pen pen, RectangleF[] rects) {
        // Each entry goes through drawEllipse, so every rectangle is stroked as a rectangle path.
        // A null array throws NullPointerException from the loop.
        for (RectangleF rect : rects)
            this.drawEllipse(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawString(String s, PortableFont font, BrushBase brush, RectangleF layoutRectangle) {
        // Without a format, layoutText performs no digit substitution, and tab stops are added
        // only if the text contains a tab.
        this.layoutText(s, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), null);
    }

    @Override
    public void drawStringAt(String s, PortableFont font, BrushBase brush, PointF point) {
        // Infinite width and height make drawTextRun skip clipping. Alignment offsets are then
        // computed from zero space.
        this.layoutText(s, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawStringInBox(String s, PortableFont font, BrushBase brush, RectangleF layoutRectangle, StringFormat format) {
        this.layoutText(s, font, brush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), format);
    }

    /**
     * Runs the text pipeline: optional digit substitution, text and font mapping, font resolution,
     * substitution with fallback, removal of NUL characters and repeated marks, the rendering
     * hint, and tab stops. The text is then drawn, and any temporary antialiasing change is
     * undone.
     */
    private void layoutText(String s, PortableFont font, BrushBase brush, float x, float y, float width, float height, StringFormat format) {
        if (brush == null)
            throw new ArgumentNullException("brush");
        if (font == null)
            throw new ArgumentNullException("font");

        // The caller's font is kept before digit substitution can replace font. It becomes the
        // second font given to TextLayout.
        PortableFont portableFont = font;

        // Digit substitution runs only when a format is supplied, because it reads the format's
        // substitution language and method.
        if (format != null) {
            Ref<PortableFont> portableFont2 = new Ref<PortableFont>(font);
            s = substituteNumbers(s, format, portableFont2);
            font = portableFont2.value;
        }

        // The text is first mapped for the font's name, and the font mapping is then applied to
        // the mapped text.
        s = FontResolver.applyFontMapping(font, FontResolver.mapText(font.getName(), s));

        PortableFont originalFont = FontResolver.resolveFont(font, s);
        String originalFontName = originalFont.getName();
        PortableFont substitutedFont = substituteFont(originalFont);
        // A fallback is resolved only when substitution changed the font name, compared
        // case-insensitively. An unchanged font keeps what resolveFont chose.
        if (!originalFontName.equalsIgnoreCase(substitutedFont.getName()))
            substitutedFont = FontResolver.resolveFallback(substitutedFont, s, 1);
        s = removeNulls(s);
        s = stripCombiningMarks(s);
        substitutedFont = Dimensions.applyTextRenderingHint(substitutedFont, format, this.getTextMode());
        boolean textHintsEnabled = applyTextHints(substitutedFont, format, this.getTextMode());

        // A tab in text with no format gets a deep copy of the generic default, so setting tab
        // stops does not alter the shared default object. The first stop offset is 0, and the
        // width comes from Dimensions.getTabWidth.
        if (s.contains("\t") && format == null) {
            format = (StringFormat) StringFormat.getGenericDefault().deepClone();
            format.setTabStops(0.0f, Dimensions.getTabWidth(this, substitutedFont));
        }

        this.drawTextRun(s, substitutedFont, portableFont, brush, x, y, width, height, format);

        // Reapplying the current text mode rewrites both text hints, which undoes the antialiasing
        // switch-off made by applyTextHints.
        if (textHintsEnabled)
            this.setTextMode(this.getTextMode());
    }

    /**
     * Draws laid-out text. It applies alignment to x, y, width and height, sets the brush and page
     * transform, clips to the original rectangle when clipping applies, then draws each line and
     * restores the paint, transform and clip. f may be null.
     */
    private void drawTextRun(String s, PortableFont font, PortableFont f, BrushBase brush, float x, float y, float width, float height, StringFormat format) {
        // A width of zero means no width limit, which also disables clipping further down.
        if (width == 0f)
            width = Float.POSITIVE_INFINITY;
        // The original rectangle is kept because alignment moves x or y and shrinks width or
        // height, while the clip must cover the caller's box.
        float originalOrClipWidth = width;
        float originalOrClipHeight = height;
        float originalX = x;
        float originalY = y;

        // Alignment 0 needs no measuring. The axis that is not constrained is measured with
        // Integer.MAX_VALUE as its limit.
        if (format != null && format.getAlignment() != 0) {
            SizeF textSize = this.measureText(s, font, format, format.isVertical() ? Integer.MAX_VALUE : width, format.isVertical() ? height : Integer.MAX_VALUE, null);

            float diff;
            float widthAdj = width;
            float heightAdj = height;
            // With infinite width both available sizes are treated as 0, so diff becomes the
            // negative text extent. For example, a text height of 30 with alignment 2 moves y up
            // by 30.
            if (FloatComparer.isInfinity(width)) {
                heightAdj = 0;
                widthAdj = 0;
            }
            // Horizontal text shifts along y, and vertical text shifts along x. For example, a
            // height of 100 and text height 30 give diff 70; alignment 1 halves it to 35, so y
            // grows by 35 and height becomes 65.
            diff = format.isVertical() ? (widthAdj - textSize.getWidth()) : (heightAdj - textSize.getHeight());
            if (format.getAlignment() == 1)
                diff /= 2;
            if (format.isVertical()) {
                // Vertical right-to-left text with alignment 2 keeps its x unchanged, but its
                // width is still reduced.
                if (!(format.isRightToLeft() && format.getAlignment() == 2))
                    x = x + diff;
                if (!FloatComparer.isInfinity(width))
                    width = width - diff;
            } else {
                y = y + diff;
                if (!FloatComparer.isInfinity(height))
                    height = height - diff;
            }
        }

        // The paint and transform are saved before anything changes, and the outer finally
        // restores them.
        Paint paint0 = getGraphics2().getPaint();
        AffineTransform matrix0 = getGraphics2().getTransform();
        try {
            getGraphics2().setPaint(brush);
            // Text is drawn in page space, meaning the base matrix combined with the page unit and
            // scale, not the Graphics2D's previous transform.
            getGraphics2().setTransform(getTransform2());
            // Clipping is skipped for unlimited width or a NoClip format. The later checks also
            // skip it when width or height is zero.
            boolean noClip = FloatComparer.isInfinity(width) || (format != null && format.isNoClip());

            Shape clip = null;
            if (!noClip && width != 0 && height != 0) {
                clip = getGraphics2().getClip();
                // Graphics2D.clip reads the rectangle in the page-space transform set just above,
                // and it intersects with any clip already present.
                getGraphics2().clip(new Rectangle2D.Float(originalX, originalY, originalOrClipWidth, originalOrClipHeight));
            }
            try {
                PortableFont fontA = Dimensions.toDeviceFont(this, font);
                // fontB stays null when no second font was given. Otherwise it is converted to a
                // device font like fontA.
                PortableFont fontB = f == null ? f : Dimensions.toDeviceFont(this, f);
                TextLayout run = new TextLayout(this, s, fontA, fontB, getGraphics2()
                        .getFontRenderContext(), format, width, height, false);
                // The layout's own transform is appended on top of page space before any line is
                // drawn.
                getGraphics2().transform(run.getTransform());

                for (TextLine line = run.nextLine(); line != null; line = run.nextLine()) {
                    // Each line's starting transform is captured here and restored after the line
                    // is drawn, so the synthetic shear and any change made by line.draw do not
                    // carry over to the next line.
                    AffineTransform tx = getGraphics2().getTransform();
                    Matrix saveTx = new Matrix();
                    saveTx.setFrom(Matrix.fromAffineTransform(tx));

                    float xOffset = 0f;
                    // no italic face available: slant the text with a shear instead
                    if (fontA.isItalic() && PortableFont.toAwtFont(fontA).getItalicAngle() == 0.0f && !FontResolver.hasItalicFace(fontA.getFontSource())) {
                        saveTx.getAffineTransform().concatenate(AffineTransform.getShearInstance(-.17, 0));
                        getGraphics2().setTransform(saveTx.getAffineTransform());
                        GraphicsPath textBounds = new GraphicsPath();
                        // measureString ignores the point, so the size is the unbounded extent of
                        // the whole string.
                        SizeF size = measureString(s, fontA, new PointF(x, y), format).copy();
                        textBounds.addRectangle(x, y, size.getWidth(), size.getHeight());
                        textBounds.transform(Matrix.fromAffineTransform(AffineTransform.getShearInstance(-.17, 0)));
                        FontMetrics metrics = getGraphics2().getFontMetrics(PortableFont.toAwtFont(fontA));
                        // pull text start to the left to compensate for the error distance
                        if (textBounds.getPointCount() > 0) {
                            // The start is moved by the shear at the ascent fraction of the line
                            // height. For example, with a first path point x of 10, a last point x
                            // of 4, ascent 12, height 16 and x of 10, the offset is 10 - (10 +
                            // (-6) * 0.75), which is 4.5.
                            xOffset = x - (textBounds.getPathPoints()[0].getX() + (textBounds.getLastPoint().getX() - textBounds.getPathPoints()[0].getX()) * metrics.getAscent() / metrics.getHeight());
                        }
                    }
                    line.draw(this, x + xOffset, y);
                    getGraphics2().setTransform(tx);
                }
            } finally {
                // The saved clip was read under getTransform2, and setClip interprets shapes in
                // the current user space. The same transform is therefore set again first, so the
                // clip returns to exactly where it was.
                if (!noClip && width != 0 && height != 0) {
                    getGraphics2().setTransform(getTransform2());
                    getGraphics2().setClip(clip);
                }
            }
        } finally {
            // This runs after the clip restore, so the caller's original transform is what
            // remains.
            getGraphics2().setTransform(matrix0);
            getGraphics2().setPaint(paint0);
        }
    }

    /**
     * Appends every match of an optionally signed digit run, with an optional comma- or
     * period-separated fraction, to the two lists in left-to-right order. The start index of each
     * match goes in positions, so positions are ascending. Both lists must already exist.
     */
    private void findNumbers(String s, Ref<List<String>> nullable_numbers, Ref<List<Integer>> nullable_positions) {
        Pattern regex = Pattern.compile (
                "((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)",
                Pattern.UNIX_LINES |
                        Pattern.CASE_INSENSITIVE |
                        Pattern.MULTILINE |
                        Pattern.DOTALL |
                        Pattern.UNICODE_CASE |
                        Pattern.CANON_EQ);
        Matcher m = regex.matcher(s);
        m.reset ();
        while (m.find())
        {
            nullable_numbers.value.add(m.group(1));
            nullable_positions.value.add(Integer.valueOf(m.start(1))); }
    }

    /**
     * Rewrites ASCII digits in s using the native digits of the format's substitution culture.
     * This happens only when the language id is positive and the substitution method is 2 or 3;
     * otherwise s is returned unchanged. For Arabic cultures, runs of numbers separated only by
     * whitespace are also put in reverse order.
     */
    private String substituteNumbers(String s, StringFormat format, Ref<PortableFont> font) {
        int lcid = format.getDigitSubstitutionLanguage();
        if ((lcid > 0) && (format.getDigitSubstitutionMethod() == 3 || format.getDigitSubstitutionMethod() == 2)) {
            CultureInfo culture = new CultureInfo(lcid);

            String s0 = s;
            // A culture name ending in "IN" is replaced by en-IN for method 2 or mr-IN for method
            // 3 before the digits are looked up.
            if (culture.getName().endsWith ("IN"))
            {
                if (format.getDigitSubstitutionMethod() == 2)
                    culture = new CultureInfo("en-IN");
                else
                    culture = new CultureInfo("mr-IN"); }

            Ref<java.util.List<String>> numbers = new Ref<List<String>>(new ArrayList<String>());
            Ref<java.util.List<Integer>> positions = new Ref<List<Integer>>(new ArrayList<Integer>());
            findNumbers(s0, numbers, positions);

            List<int[]> ranges = new ArrayList<int[]>();
            if (culture.getName().startsWith("ar"))
            {
                // group numbers separated only by whitespace; each group is reversed for right-to-left display
                int startIndex = 0;
                int endIndex = startIndex;
                // Each iteration looks at the gap between number i and number i+1, so a single
                // number never enters the loop and only gets the final group added after it.
                for (int i = 0; i < (positions.value.size() - 1); i++)
                {
                    String[] tokens = s0.substring(
                            (positions.value.get(i) + numbers.value.get(i).length()),
                            positions.value.get(i + 1)).split("[\\s]+");
                    if (tokens.length == 1 && tokens[0].length() > 0 || tokens.length > 1)
                    {
                        int[] range = {startIndex, endIndex};
                        ranges.add(range);
                        startIndex = i + 1;
                        endIndex = i + 1;
                    }
                    else
                        endIndex = i + 1;
                }
                // The last group is added whenever there is a number. It may be a single number.
                if (!numbers.value.isEmpty())
                {
                    int[] range = {startIndex, endIndex};
                    ranges.add(range);
                }

                culture.getNumberFormat().setDigitSubstitution(lcid);

                // Within a group, the numbers are emitted from last to first, and each original
                // gap is placed between them in reverse order. For example, "12 34" becomes "34
                // 12" in native digits.
                for (int[] range0 : ranges) {
                    String reordered = "";
                    for (int i = 0; i <= range0[1] - range0[0]; i++) {
                        String number = numbers.value.get(range0[1] - i);
                        for (int digit = 0; digit < 10; digit++)
                            number = number.replaceAll(new Integer(digit).toString(),
                                    culture.getNumberFormat().getNativeDigits()[digit]);

                        // In a group of two or more numbers, a leading sign is moved to the end,
                        // so "-5" is emitted as "5-".
                        if ((range0[1] > range0[0]) && (number.startsWith("+") || number.startsWith("-")))
                            number = number.substring(1) + number.charAt(0);

                        reordered = reordered + number;
                        if (i < range0[1] - range0[0])
                            reordered = reordered + s0.substring(
                                    positions.value.get(range0[1] - i - 1) + numbers.value.get(range0[1] - i - 1).length(),
                                    positions.value.get(range0[1] - i));
                    }

                    // Splices use positions from the original string, so later groups line up only
                    // while each rewrite keeps its span's length, as happens with one-character
                    // native digits.
                    s0 = s0.substring(0, positions.value.get(range0[0])) +
                            reordered +
                            s0.substring(positions.value.get(range0[1]) + numbers.value.get(range0[1]).length());
                }
            }
            else
            {
                // Outside Arabic cultures each number is replaced in place, with no regrouping or
                // reordering. The same position rule applies to later numbers.
                for (int i = 0; i < numbers.value.size(); i++)
                {
                    String number = numbers.value.get(i);
                    for (int digit = 0; digit < 10; digit++)
                        number = number.replaceAll(new Integer(digit).toString(),
                                culture.getNumberFormat().getNativeDigits()[digit]);
                    s0 = s0.substring(0, positions.value.get(i)) + number + s0.substring((positions.value.get(i) + numbers.value.get(i).length()));
                }
            }

            return s0;
        }

        return s;
    }

    private String stripCombiningMarks(String s) {
        Object unused = null;
        String s0 = s;

        // Each pattern is one character written twice. replaceAll halves runs of it and is
        // repeated until the length stops changing, so a run of four becomes two and then one.
        for (String w : new String[]{ "\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486" }) {
            String previousString;
            do {
                previousString = s0;
                s0 = previousString.replaceAll(w, w.substring(1));
            } while (s0.length() != previousString.length());
        }

        return s0;
    }

    /**
     * Returns true only after it has turned text antialiasing off. That happens for an Arial font
     * with font fallback allowed, text mode 2 and a non-zero style. The caller uses the result to
     * restore the hints.
     */
    private boolean applyTextHints(PortableFont font, StringFormat format, int textRenderingHint) {
        boolean textHintsEnabled = false;

        if (font.getName().equalsIgnoreCase("Arial") && (format == null || !format.isNoFontFallback()) && textRenderingHint == 2 && font.getStyle() != 0) {
            // getRenderingHints returns a copy, so the changed map has to be written back with
            // setRenderingHints.
            RenderingHints hints = getGraphics2().getRenderingHints();
            hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            getGraphics2().setRenderingHints(hints);
            textHintsEnabled = true;
        }

        return textHintsEnabled;
    }

    private void pushState(ClipState state) {
        // The new state links to the current top before it becomes the top, forming a singly
        // linked stack.
        state.setPrevious(this.clipState);
        this.clipState = state;
    }

    private ClipState popState() {
        // The top must be non-null. restoreState only pops after containsState has found the
        // target on the stack.
        ClipState clipState0 = this.clipState;
        this.clipState = this.clipState.getPrevious();
        return clipState0;
    }

    /**
     * Walks from the top of the stack down to the bottom.
     */
    private boolean containsState(ClipState state) {
        ClipState csw = this.clipState;
        while (csw != null) {
            // States are matched by identity, not by equals.
            if (csw == state)
                return true;
            csw = csw.getPrevious();
        }
        return false;
    }

    @Override
    public void restoreContainer(GraphicsState container) {
        if (container == null)
            throw new ArgumentNullException("Value of 'container' cannot be null");
        // The container's clip state is passed to restoreState, so a container that is no longer
        // on the stack is ignored.
        this.restoreState(container.getClipState());
    }

    @Override
    public GraphicsState saveContainer() {
        // Pushes a state with an identity matrix and useTransform true.
        return new GraphicsState(this.createState(Matrix.IDENTITY, true));
    }

    @Override
    public GraphicsState createContainer(RectangleF dstRect, RectangleF srcRect, int unit) {
        // The matrix maps srcRect onto the parallelogram given by dst's top-left, top-right and
        // bottom-left corners.
        Matrix matrix = new Matrix(srcRect.cloneRect(), new PointF[]
                {
                        new PointF (dstRect.getX(), dstRect.getY()),
                        new PointF (dstRect.getX() + dstRect.getWidth(), dstRect.getY()),
                        new PointF (dstRect.getX(), dstRect.getY() + dstRect.getHeight())
                });
        // Chains two unit conversions through unit 2: a value of 1 is converted from the page
        // unit, and the result is converted into the container's unit. That factor scales both
        // axes.
        float scale = (float) DpiProvider.convertUnits(2, unit, DpiProvider.convertUnits(this.getPageUnit(), 2, 1d));
        matrix.scale(scale, scale);
        return new GraphicsState(this.createState(matrix, true));
    }

    private ClipState createState(Matrix matrix, boolean useTransform) {
        // Every state created is pushed immediately, so it becomes the top of the stack.
        ClipState state = new ClipState(this, matrix, useTransform);
        this.pushState(state);
        return state;
    }

    @Override
    public ClipState createEmptyState() {
        // Pushes a state with an identity matrix and useTransform false.
        return this.createState(Matrix.IDENTITY, false);
    }

    @Override
    public void restoreState(ClipState state) {
        // Pops every state above the target, and the target itself, before restoring it. For
        // example, with the stack A, B, C and C on top, restoring B pops C and B, leaves A on top
        // and applies B. A state not on the stack changes nothing.
        if (this.containsState(state)) {
            ClipState poppedState;
            do {
                poppedState = this.popState();
            } while (poppedState != state);
            state.restore(this);
        }
    }

    @Override
    public void fillSpline(BrushBase brush, PointF[] points, int fillMode, float tension) {
        // The fill mode passed to the path governs how the closed curve's overlapping areas are
        // filled.
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addClosedCurve(points, tension);
        this.fillPath(brush, path);
    }

    @Override
    public void fillRect(BrushBase brush, RectangleF rect) {
        // Forwards the rectangle's bounds to fillRectF, which fills an ellipse path with those
        // bounds.
        this.fillRectF(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    public void fillRectF(BrushBase brush, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        path.addEllipse(x, y, width, height);
        this.fillPath(brush, path);
    }

    @Override
    public void fillBezier(BrushBase brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        GraphicsPath path = new GraphicsPath();
        path.addPie(x, y, width, height, startAngle, sweepAngle);
        this.fillPath(brush, path);
    }

    @Override
    public void fillRects(BrushBase brush, RectangleF[] rects) {
        // Unlike drawRects, a null array or an empty array throws before anything is filled.
        if (rects == null) throw new ArgumentNullException("Value of 'rects' cannot be null");
        if (rects.length == 0) throw new ArgumentException("Value of 'rects' cannot be empty");
        // Each rectangle is filled as its own path, so where rectangles overlap a translucent
        // brush is composited more than once.
        for (RectangleF rect : rects) {
            GraphicsPath path = new GraphicsPath();
            path.addRect(rect);
            this.fillPath(brush, path);
        }
    }

    @Override
    public void fillRegion(BrushBase brush, Region region) {
        // The region is turned into a path with GraphicsPath.fromShape, so it is filled through
        // the same renderer as any other path.
        this.fillPath(brush, GraphicsPath.fromShape(region));
    }

    @Override
    public void fillRectI(BrushBase brush, IntRect rect) {
        // Forwards through fillRectInt to fillEllipse, which fills a rectangle path.
        this.fillRectInt(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectInt(BrushBase brush, int x, int y, int width, int height) {
        this.fillEllipse(brush, x, y, width, height);
    }

    @Override
    public void fillPolyline(BrushBase brush, PointF[] points) {
        // Fills with fill mode 0.
        this.fillPolygon(brush, points, 0);
    }

    public void fillPolygon(BrushBase brush, PointF[] points, int fillMode) {
        GraphicsPath path = new GraphicsPath(fillMode);
        path.addPolygon(points);
        // The figure is closed explicitly, so the last point joins the first before filling.
        path.closeFigure();
        this.fillPath(brush, path);
    }

    @Override
    public void fillRectFrom(BrushBase brush, RectangleF rect) {
        // fillEllipse adds a rectangle path, so this fills the rectangle itself.
        this.fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(BrushBase brush, float x, float y, float width, float height) {
        GraphicsPath path = new GraphicsPath();
        path.addRectangle(x, y, width, height);
        this.fillPath(brush, path);
    }

    @Override
    public void fillPath(BrushBase brush, GraphicsPath path) {
        // Every fill method ends here. The null checks run before the fill renderer is reached.
        if (brush == null) throw new ArgumentNullException("Value of 'brush' cannot be null");
        if (path == null) throw new ArgumentNullException("Value of 'path' cannot be null");
        this.fillRenderer.fill(brush, path);
    }

    /**
     * Measures the size of the string; the location is not used.
     */
    public SizeF measureString(String s, PortableFont font, PointF layoutAreaSize, StringFormat format) {
        // Both limits are infinite, so the clamp in measureText never shrinks the measured size.
        return measureText(s, font, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Runs the same font pipeline as layoutText, without digit substitution or applyTextHints, and
     * lays the text out for measuring. It returns the size with its axes swapped for vertical
     * formats, clamped to the limits unless the format is NoClip. Fit counts are written into
     * charactersFitted when one is given.
     */
    private SizeF measureText(String s, PortableFont font, StringFormat format, float width, float height, int[] charactersFitted) {
        // A null or empty string returns an empty size before the font check, so a null font does
        // not throw in that case.
        if (s == null || s.isEmpty())
            return SizeF.EMPTY.copy();
        if (font == null)
            throw new ArgumentNullException("font");
        PortableFont font0 = font;
        // Limits of zero or less mean no limit. For example, a width of 0 becomes
        // Integer.MAX_VALUE.
        width = (width > 0.0f) ? width : Integer.MAX_VALUE;
        height = (height > 0.0f) ? height : Integer.MAX_VALUE;
        // When present, the array needs at least two slots. Slot 0 receives the number of
        // characters that fit and slot 1 the number of lines filled.
        if (charactersFitted != null) {
            charactersFitted[0] = 0;
            charactersFitted[1] = 0;
        }

        int previousTextMode = this.getTextMode();
        try {
            s = FontResolver.applyFontMapping(font, FontResolver.mapText(font.getName(), s));


            PortableFont originalFont = FontResolver.resolveFont(font, s);
            String originalFontName = originalFont.getName();
            PortableFont substitutedFont = substituteFont(originalFont);
            if (!originalFontName.equalsIgnoreCase(substitutedFont.getName()))
                substitutedFont = FontResolver.resolveFallback(substitutedFont, s, 1);
            s = removeNulls(s);
            s = stripCombiningMarks(s);

            PortableFont fontA = Dimensions.toDeviceFont(this, substitutedFont);
            // The second layout font is made from the caller's font, before any resolution or
            // substitution.
            PortableFont fontB = Dimensions.toDeviceFont(this, font0);

            fontA = Dimensions.applyTextRenderingHint(fontA, format, this.getTextMode());

            TextLayout text = new TextLayout(this, s, fontA, fontB, getGraphics2()
                    .getFontRenderContext(), format, width, height, true);

            int charactersFit = text.getCharactersFitted();
            float textWidth = text.getWidth();
            float textHeight = text.getHeight();

            // For vertical text the layout's width and height are exchanged before clamping.
            if ((format != null) && format.isVertical()) {
                float t = textWidth;
                textWidth = textHeight;
                textHeight = t;
            }

            if (charactersFitted != null) {
                charactersFitted[0] = charactersFit;
                charactersFitted[1] = text.getLinesFilled();
            }

            // The size is clamped to the limits unless the format is NoClip. For example, a
            // measured width of 140 with a limit of 100 is reported as 100.
            if (format == null || !format.isNoClip()) {
                if (textWidth > width)
                    textWidth = width;
                if (textHeight > height)
                    textHeight = height;
            }

            return new SizeF(textWidth, textHeight);
        } finally {
            // setTextMode reapplies both text hints, undoing any change made during measuring.
            this.setTextMode(previousTextMode);
        }
    }

    @Override
    public void drawImage(AbstractImage image, PointI point) {
        // This and the other drawImage overloads forward their arguments unchanged to
        // textRenderer.
        this.textRenderer.drawImage(image, point);
    }

    @Override
    public void drawImageRect(AbstractImage image, IntRect destRect, IntRect srcRect, int unit) {
        this.textRenderer.drawImageRect(image, destRect, srcRect, unit);
    }

    @Override
    public void drawImageRectF(AbstractImage image, RectangleF destRect, RectangleF srcRect, int unit) {
        this.textRenderer.drawImageRectF(image, destRect, srcRect, unit);
    }

    @Override
    public void drawImagePoints(AbstractImage image, PointF[] points, RectangleF srcRect, int unit) {
        this.textRenderer.drawImagePoints(image, points, srcRect, unit);
    }

    @Override
    public void drawImageInt(AbstractImage image, int x, int y, int width, int height) {
        this.textRenderer.drawImageInt(image, x, y, width, height);
    }

    @Override
    public void drawImageWithAttributes(AbstractImage image, PointF[] points, RectangleF srcRect, int unit, ImageAttributes attributes) {
        this.textRenderer.drawImageWithAttributes(image, points, srcRect, unit, attributes);
    }

    @Override
    public void setTransform(Matrix matrix) {
        // Order 0 is passed to setTransformMode.
        this.setTransformMode(matrix, 0);
    }

    /**
     * Combines the matrix with the base matrix in the given order and then refreshes
     * userTransform. Rejecting non-invertible matrices keeps the base matrix invertible, which the
     * inverse in userTransform depends on.
     */
    @Override
    public void setTransformMode(Matrix matrix, int order) {
        if (matrix == null)
            throw new ArgumentNullException("Value of 'matrix' cannot be null");

        if (!matrix.isInvertible())
            throw new ArgumentException("Value of 'matrix' is invalid");

        this.applyTransform(matrix.getAffineTransform(), order);
        userTransform = invertMatrixTransform(this.getBaseMatrix());
    }

    @Override
    public void resetTransform() {
        // baseMatrix is left unchanged. Only userTransform is recomputed from it, and the clip is
        // removed.
        this.userTransform = invertMatrixTransform(this.getBaseMatrix());
        this.setClipShape((Shape) null);
    }

    @Override
    public void clearTransform() {
        // The base matrix is reset in place, so any reference held through getBaseMatrixRef sees
        // the change. userTransform becomes a new identity transform.
        this.getBaseMatrixRef().reset();
        this.userTransform = new AffineTransform();
    }

    @Override
    public void rotate(float angle, int order) {
        // The angle is in degrees; for example, 90 becomes pi/2 radians.
        AffineTransform matrix = AffineTransform.getRotateInstance(Math.toRadians(angle));
        this.applyTransform(matrix, order);
        userTransform = invertMatrixTransform(this.getBaseMatrix());
    }

    @Override
    public void scale(float sx, float sy, int order) {
        // A zero factor is rejected because it would make the base matrix singular and leave
        // userTransform without an inverse.
        if (sx == 0.0f || sy == 0.0f)
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");

        AffineTransform matrix = AffineTransform.getScaleInstance(sx, sy);
        this.applyTransform(matrix, order);
        userTransform = invertMatrixTransform(this.getBaseMatrix());
    }

    public void clipPath(GraphicsPath path) {
        // Mode 0 replaces the current clip.
        this.clipPathMode(path, 0);
    }

    public void clipRegion(Region region) {
        // Mode 0 replaces the current clip.
        this.clipRegionMode(region, 0);
    }

    @Override
    public void clipRect(RectangleF rect, int combineMode) {
        // The rectangle is wrapped in an Area and combined like any other clip shape.
        this.applyClipArea(new Area(RectangleF.toShape(rect)), combineMode);
    }

    @Override
    public void clipRegionMode(Region region, int combineMode) {
        if (region == null) throw new ArgumentNullException("region");

        // Infinite regions go to applyRegionClip, which handles several modes by removing the
        // clip. Finite regions pass a clone of their Area, so the region's own Area object is not
        // the one handed on.
        if (region.isInfinite(this)) {
            this.applyRegionClip(region, combineMode);
        } else {
            this.applyClipArea((Area) region.getArea().clone(), combineMode);
        }
    }

    @Override
    public void clipPathMode(GraphicsPath path, int combineMode) {
        if (path == null) throw new ArgumentNullException("path");
        // The path data is converted to a Java2D shape before it is combined with the clip.
        applyClipArea(new Area(ShapeConverter.toShape(path.getPathData())), combineMode);
    }

    /**
     * Handles an infinite region without transforming it. Modes 0 and 2 remove the clip. Mode 1
     * removes the clip only when the current clip is also infinite and otherwise intersects with
     * the area. Modes 3 to 5 combine the area normally, and any other mode throws.
     */
    private void applyRegionClip(Region region, int combineMode) {
        Area pathArea = (Area) region.getArea().clone();
        boolean infiniteClip = this.getClipRegion().isInfinite(this);
        switch (combineMode) {
            case 0:
                this.setClipShape((Shape) null);
                break;
            case 1:
                if (infiniteClip)
                    this.setClipShape((Shape) null);
                else
                    this.applyClipArea(pathArea, combineMode);
                break;
            case 2:
                this.setClipShape((Shape) null);
                break;
            case 3:
            case 4:
            case 5:
                this.applyClipArea(pathArea, combineMode);
                break;
            default:
                throw new ArgumentException();
        }
    }

    /**
     * Maps the area from world space into device space through the base matrix and then the page
     * transform, and normalizes it. It then replaces the clip or combines with it. Modes: 1
     * intersect, 2 union, 3 exclusive or, 4 current minus new, 5 new minus current. For example,
     * with a current clip spanning x 0 to 100 and a new one spanning 50 to 150, mode 4 keeps 0 to
     * 50 and mode 5 keeps 100 to 150.
     */
    private void applyClipArea(Area pathArea, int combineMode) {
        // map the area from world coordinates to device coordinates
        Shape transformed = DpiProvider.normalizeShape(DpiProvider.transformShape(DpiProvider.transformShape(pathArea, this.getBaseMatrix().getAffineTransform()), buildTransform(this)));
        // Mode 0 refreshes userTransform and sets the transformed shape directly, without reading
        // the current clip.
        if (combineMode == 0) {
            this.userTransform = invertMatrixTransform(this.getBaseMatrix());
            this.setClipShape(transformed);
        } else {
            Shape clip = getGraphics2().getClip();
            // With no clip set, the default Region's area stands in as the current clip.
            Shape clipShape = clip == null ? new Region().getArea() : clip;
            Area fillArea = new Area(DpiProvider.normalizeShape(clipShape));
            Area shapeArea = new Area(transformed);
            switch (combineMode) {
                case 1:
                    fillArea.intersect(shapeArea);
                    this.setClipShape(fillArea);
                    break;
                case 2:
                    fillArea.add(shapeArea);
                    this.setClipShape(fillArea);
                    break;
                case 3:
                    fillArea.exclusiveOr(shapeArea);
                    this.setClipShape(fillArea);
                    break;
                case 4:
                    fillArea.subtract(shapeArea);
                    this.setClipShape(fillArea);
                    break;
                case 5:
                    shapeArea.subtract(fillArea);
                    this.setClipShape(shapeArea);
                    // Only modes 0 and 5 recompute userTransform after changing the clip.
                    this.userTransform = invertMatrixTransform(this.getBaseMatrix());
                    break;
                default:
                    throw new ArgumentException();
            }
        }
    }

    /**
     * Works on a clone, so the caller's matrix is never inverted in place. The matrix has to be
     * invertible, which the transform setters enforce.
     */
    private static AffineTransform invertMatrixTransform(Matrix matrix) {
        matrix = matrix.cloneMatrix();
        matrix.invert();
        return matrix.getAffineTransform();
    }

    /**
     * A rectangle as wide and as tall as the Region bounds counts as no clip, and the clip is
     * cleared instead of being set. Only a rectangle that is a Rectangle2D.Double after
     * simplification is tested this way.
     */
    private void setClipShape(Shape clipShape) {
        // A null shape removes the clip entirely.
        if (clipShape == null)
            getGraphics2().setClip(null);
        else {
            // Only the simplified shape is tested for rectangle type. A shape that is not a
            // rectangle is set in its original, unsimplified form. For example, if the Region
            // bounds were 800 by 600, a rectangle of that size clears the clip and one 799 wide is
            // set.
            Shape shape = DpiProvider.simplifyShape(clipShape);
            if (shape instanceof Rectangle2D.Double) {
                Rectangle imageBounds = new Region().getBounds();
                Rectangle2D.Double doubleRect = (Rectangle2D.Double) shape;
                if (doubleRect.getWidth() >= imageBounds.width && doubleRect.getHeight() >= imageBounds.height)
                    getGraphics2().setClip(null);
                else
                    getGraphics2().setClip(doubleRect);
            } else
                getGraphics2().setClip(clipShape);
        }
    }

    /**
     * Builds the page-to-device transform as a DPI scale, then the page scale, then the unit
     * scale. Because they are concatenated in that order, a point receives the unit scale first
     * and the DPI scale last.
     */
    private static AffineTransform buildTransform(GraphicsCanvas canvas) {
        AffineTransform result = new AffineTransform();
        // For page units other than device units, scales by canvas resolution over screen DPI. For
        // example, 192 DPI against a screen value of 96 gives a factor of 2.
        if (!DpiProvider.isDeviceUnit(canvas.getPageUnit())) {
            AffineTransform dpi = new AffineTransform();
            dpi.scale(canvas.getResolutionX() / DpiProvider.getScreenDpiX(), canvas.getResolutionY() / DpiProvider.getScreenDpiY());
            result.concatenate(dpi);
        }

        // The page scale is skipped for page unit 1, so setPageScale has no effect in that unit.
        if (canvas.getPageUnit() != 1) {
            AffineTransform scale = new AffineTransform();
            scale.scale(canvas.getPageScale(), canvas.getPageScale());
            result.concatenate(scale);
        }

        AffineTransform unitScale = new AffineTransform();
        // Converts a value of 1 from the page unit into unit 1 and scales both axes by the result.
        double unitScaleValue = DpiProvider.convertUnits(canvas.getPageUnit(), 1, 1d);
        unitScale.scale(unitScaleValue, unitScaleValue);
        result.concatenate(unitScale);
        return result;
    }

    private static AffineTransform buildInverseTransform(GraphicsCanvas canvas) {
        AffineTransform transform = buildTransform(canvas);
        try {
            // If the page transform cannot be inverted, the message is logged and an identity
            // transform is returned instead of an exception being thrown.
            return transform.createInverse();
        } catch (NoninvertibleTransformException ex) {
            Logger.log(ex.getMessage());
            return new AffineTransform();
        }
    }

    @Override
    public void translate(float dx, float dy) {
        // Order 0 is passed to translateMode.
        this.translateMode(dx, dy, 0);
    }

    @Override
    public void translateMode(float dx, float dy, int order) {
        AffineTransform matrix = AffineTransform.getTranslateInstance(dx, dy);
        // Like the other transform changes, this is followed by recomputing userTransform from the
        // new base matrix.
        this.applyTransform(matrix, order);
        userTransform = invertMatrixTransform(this.getBaseMatrix());
    }

    /**
     * Converts the device-space clip back to world space by undoing applyClipArea's steps in
     * reverse: the inverse page transform first, then the inverse of the base matrix. No clip
     * gives a default Region, and an empty clip gives a region made empty.
     */
    @Override
    public Region getClipRegion() {
        Shape clip = getGraphics2().getClip();
        if (clip == null)
            return new Region();

        Area clipArea = new Area(clip);
        if (clipArea.isEmpty()) {
            Region emptyRegion = new Region();
            emptyRegion.makeEmpty();
            return emptyRegion;
        }

        Area dpiTransformed = clipArea.createTransformedArea(buildInverseTransform(this));
        Area baseTransformed = dpiTransformed.createTransformedArea(this.userTransform);
        return this.toRegion(baseTransformed);
    }

    private Region toRegion(Shape s) {
        // A null shape gives a null region. Otherwise the shape is wrapped as a GraphicsPath.
        if (s == null)
            return null;
        GraphicsPath path = GraphicsPath.fromShape(s);
        return new Region(path);
    }

    @Override
    public int getStateIndex() {
        // The state index and flag both live in stateHolder, not in fields of this class.
        return stateHolder.getStateIndex();
    }

    @Override
    public void setStateIndex(int tsi) {
        this.stateHolder.setStateIndex(tsi);
    }

    @Override
    public int getStateFlag() {
        return stateHolder.getStateFlag();
    }

    /**
     * Always stores the mode as the state flag. Modes 0, 1 and 4 set alpha interpolation to speed,
     * and 2 and 3 set it to quality. Any other value leaves the hint unchanged and throws nothing.
     */
    @Override
    public void setAlphaMode(int alphaMode) {
        stateHolder.setStateFlag(alphaMode);
        RenderingHints renderingHints = this.getGraphics2().getRenderingHints();
        switch (alphaMode) {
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
        }

        this.getGraphics2().setRenderingHints(renderingHints);
    }

    @Override
    public float getResolutionX() {
        // During renderRun this returns the metafile's DPI instead of the bitmap's.
        return this.resolutionX;
    }

    @Override
    public float getResolutionY() {
        return this.resolutionY;
    }

    @Override
    public int getInterpolation() {
        return this.interpolationMode;
    }

    /**
     * The field is assigned before the switch. Mode 5 selects nearest-neighbour, 0, 1, 3 and 6
     * select bilinear, and 2, 4 and 7 select bicubic. Any other value is stored and then causes an
     * ArgumentException, leaving the hints unchanged.
     */
    @Override
    public void setInterpolation(int interpolationMode) {
        this.interpolationMode = interpolationMode;
        RenderingHints renderingHints = this.getGraphics2().getRenderingHints();
        switch (interpolationMode) {
            case 5: {
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            }
            case 0:
            case 1:
            case 3:
            case 6: {
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

                break;
            }
            case 2:
            case 4:
            case 7: {
                renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            }
            default:
                throw new ArgumentException();
        }

        this.getGraphics2().setRenderingHints(renderingHints);
    }

    @Override
    public float getPageScale() {
        return this.pageScale;
    }

    @Override
    public void setPageScale(float pageScale) {
        // Rejects zero and negative values.
        if (pageScale <= 0)
            throw new ArgumentException("PageScale property's value can not be less or equal to zero");
        this.pageScale = pageScale;
    }

    @Override
    public int getPageUnit() {
        return this.pageUnit;
    }

    @Override
    public void setPageUnit(int value) {
        // Only 0 is rejected; every other unit code is stored as it is.
        if (value == 0)
            throw new ArgumentException("Bad argument", "value");
        this.pageUnit = value;
    }

    @Override
    public int getStrokeAdjust() {
        return this.strokeAdjust;
    }

    @Override
    public void setStrokeAdjust(int v) {
        // Stored without validation, and no rendering hint depends on it.
        this.strokeAdjust = v;
    }

    @Override
    public PointI getOrigin() {
        return this.origin;
    }

    @Override
    public void setOrigin(PointI v) {
        if (v == null)
            throw new ArgumentNullException("Argument cannot be null");

        // The given object is stored itself, not copied.
        this.origin = v;
    }

    /**
     * Computed from the Graphics2D hints, not from renderingMode. Antialiasing on gives 4 unless
     * the render hint is speed, which gives 3. Default antialiasing, antialiasing off or no hint
     * gives 3. After construction this returns 3.
     */
    @Override
    public int getRenderingQuality() {
        RenderingHints renderingHints = this.getGraphics2().getRenderingHints();
        if (renderingHints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object anti = renderingHints.get(RenderingHints.KEY_ANTIALIASING);
            if (anti == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (renderingHints.containsKey(RenderingHints.KEY_RENDERING)) {
                    Object rendering = renderingHints.get(RenderingHints.KEY_RENDERING);
                    if (rendering == RenderingHints.VALUE_RENDER_QUALITY) {
                        return 4;
                    } else if (rendering == RenderingHints.VALUE_RENDER_SPEED) {
                        return 3;
                    }
                }

                return 4;
            } else if (anti == RenderingHints.VALUE_ANTIALIAS_DEFAULT)
                return 3;
        }

        return 3;
    }

    /**
     * The field is stored before validation. Modes 0, 1 and 3 set render speed with antialiasing
     * off, and 2 and 4 set render quality with antialiasing on. Any other value throws after it
     * has been stored.
     */
    @Override
    public void setRenderingMode(int renderingMode) {
        this.renderingMode = renderingMode;
        RenderingHints renderingHints = this.getGraphics2().getRenderingHints();

        switch (renderingMode) {
            case 0:
            case 1:
            case 3: {
                renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            }
            case 2:
            case 4: {
                renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
            }
            default:
                throw new ArgumentException("Invalid parameter used.");
        }
        this.getGraphics2().setRenderingHints(renderingHints);
    }

    @Override
    public int getShapeQuality() {
        return this.shapeQuality;
    }

    @Override
    public void setShapeQuality(int v) {
        // Only values from 0 to 12 inclusive are accepted. The setting affects no hint here.
        if ((v < 0) || (v > 12))
            throw new ArgumentException();

        this.shapeQuality = v;

    }

    @Override
    public int getTextMode() {
        return this.textMode;
    }

    /**
     * Sets text antialiasing and fractional metrics together: mode 0 on and off, 1 off and off, 3
     * GASP and off, and 2, 4 and 5 on and on. An unlisted mode is stored without changing the
     * hints or throwing. Calling this with the current mode restores hints that were changed
     * elsewhere.
     */
    @Override
    public void setTextMode(int textMode) {
        this.textMode = textMode;
        RenderingHints renderingHints = this.getGraphics2().getRenderingHints();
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
        }
        this.getGraphics2().setRenderingHints(renderingHints);
    }

    /**
     * Returns a copy of the base matrix.
     */
    @Override
    public Matrix getBaseMatrix() {
        // Callers can change the returned matrix without affecting the canvas. applyTransform and
        // setBaseMatrix use getBaseMatrixRef to reach the live matrix.
        return this.getBaseMatrixRef().cloneMatrix();
    }

    @Override
    public void setBaseMatrix(Matrix matrix) {
        // A null matrix throws NullPointerException here, not the ArgumentNullException used by
        // the other setters.
        if (matrix == null)
            throw new NullPointerException("Value of 'value' cannot be null");

        if (!matrix.isInvertible())
            throw new ArgumentException("Value of 'value' is invalid");

        // The values are copied into the existing base matrix object, so the field is never
        // replaced and references to it stay current.
        matrix.copyTo(this.getBaseMatrixRef());
        this.userTransform = invertMatrixTransform(this.getBaseMatrix());
    }

    @Override
    public Shape getBounds2() {
        // The internal Rectangle itself is returned, not a copy.
        return this.clipBounds;
    }

    private static String removeNulls(String source) {
        // "\0" as a regular expression matches the NUL character, so every NUL is removed.
        return source.replaceAll("\0", "");
    }

    private static PortableFont substituteFont(PortableFont oldFont) {
        // When Dimensions reports that substitution is needed, a font with a fixed family name is
        // built. It keeps the old font's size, style, unit, GDI character set and vertical flag.
        if (Dimensions.needsSubstitution(oldFont)) {
            return new PortableFont("Times New Roman", oldFont.getSize(),
                    oldFont.getStyle(), oldFont.getUnit(),
                    oldFont.getGdiCharSet(), oldFont.isGdiVerticalFont());
        }

        return oldFont;
    }

    /**
     * Draws a rendition into the parallelogram given by three points. Bounds are converted from
     * pageUnit to unit 2, and a matrix maps them onto the points, with an optional DPI scale. The
     * clip is intersected with the parallelogram, the objects are rendered, and the previous clip
     * is restored. points needs at least three entries.
     */
    public void renderPath(
            RenditionLoader loader,
            PointF[] points,
            RectangleF bounds,
            int pageUnit,
            Handler handler) {
        bounds = DpiProvider.convertRectangle(pageUnit, 2, bounds);
        Matrix boundsMatrix = new Matrix(bounds, points);

        // A singular mapping or a NaN determinant, for example from degenerate or NaN points,
        // returns before the clip or transform is touched.
        if (!boundsMatrix.isInvertible())
            return;
        final double determinant = boundsMatrix.getAffineTransform().getDeterminant();
        if (Double.isNaN(determinant))
            return;

        AffineTransform affineMatrix = boundsMatrix.getAffineTransform();
        // When pageUnit is not 2, the mapping is scaled by canvas resolution over loader
        // resolution. For example, 300 DPI over 96 gives 3.125.
        AffineTransform scaleMatrix = this.getScaleTransform(loader, pageUnit);

        if (scaleMatrix != null)
            affineMatrix.concatenate(scaleMatrix);

        // The world-space clip is captured first and then put back with clipRegion, which uses
        // mode 0 and replaces the parallelogram clip.
        Region clipRegion = this.getClipRegion();
        clipPathMode(computeControlPoints(points), 1);
        renderRun(loader, handler, affineMatrix);
        clipRegion(clipRegion);
    }

    /**
     * Sets the transform to the previous Graphics2D transform, then the base matrix, then the
     * mapping, so the mapping is applied to points first. It sends every rendition object to the
     * handler with a null last argument. endRendering always runs, and the resolution and
     * transform are restored even if the handler throws.
     */
    private void renderRun(RenditionLoader loader, Handler handler, AffineTransform affineMatrix) {
        AffineTransform backupMatrix = this.getGraphics2().getTransform();
        float backupX = this.resolutionX, backupY = this.resolutionY;
        try {
            // preConcatenate puts the base matrix and then the saved transform in front of the
            // mapping. The result is the saved transform times the base matrix times the mapping.
            affineMatrix.preConcatenate(this.baseMatrix.getAffineTransform());
            if (backupMatrix != null) {
                affineMatrix.preConcatenate(backupMatrix);
            }
            this.getGraphics2().setTransform(affineMatrix);
            RenditionData loadedImage = loader.getRenditionData();
            int imageType = loadedImage.getType();
            // For rendition types 4 and 5 the data is treated as MetafileRenditionData, and its
            // DPI replaces the canvas resolution until the outer finally restores it.
            if ((imageType == 4) || (imageType == 5)) {
                MetafileRenditionData initialRenditionObject = (MetafileRenditionData) loadedImage;
                this.resolutionX = initialRenditionObject.getDpiX();
                this.resolutionY = initialRenditionObject.getDpiY();
            }
            try {
                ObjectIterator loaderRenditionObjects = loader.iterate(this);
                int renditionObjectsIndex = 0;

                for (; loaderRenditionObjects.hasNext(); renditionObjectsIndex++) {
                    RenditionObject renditionObject = (RenditionObject) loaderRenditionObjects.next();

                    handler.handle(loader, renditionObject, this, null);
                }
            } finally {
                loader.endRendering(this);
            }
        } finally {
            this.resolutionX = backupX;
            this.resolutionY = backupY;
            this.getGraphics2().setTransform(backupMatrix);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Equality is checked field by field in areEqual.
        return areEqual(this, obj);
    }

    /**
     * Compares the clip, state flag, interpolation, Graphics2D, top saved state, page scale and
     * unit, stroke adjust, origin, shape and text modes, base matrix and clip bounds. Resolution,
     * renderingMode, userTransform and image are not compared.
     */
    public static boolean areEqual(Java2DGraphics graphics, Object obj) {
        Java2DGraphics tmpObj = graphics;
        if (tmpObj == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Java2DGraphics))
            return false;
        Java2DGraphics other = (Java2DGraphics) obj;
        if (tmpObj.getGraphics2().getClip() == null) {
            if (other.getGraphics2().getClip() != null)
                return false;
        } else if (!tmpObj.getGraphics2().getClip().equals(other.getGraphics2().getClip())) {
            GraphicsPath o1 = GraphicsPath.fromShape(tmpObj.getGraphics2().getClip());
            GraphicsPath o2 = GraphicsPath.fromShape(other.getGraphics2().getClip());
            if (!Arrays.equals(o1.getPathPoints(), o2.getPathPoints()))
                return false;
        }
        if (tmpObj.getStateFlag() != other.getStateFlag())
            return false;
        if (tmpObj.interpolationMode == null) {
            if (other.interpolationMode != null)
                return false;
        } else if (!tmpObj.interpolationMode.equals(other.interpolationMode))
            return false;
        if (tmpObj.graphics == null) {
            if (other.graphics != null)
                return false;
        } else if (!tmpObj.graphics.equals(other.graphics))
            return false;
        if (tmpObj.clipState == null) {
            if (other.clipState != null)
                return false;
        } else if (!tmpObj.clipState.equals(other.clipState))
            return false;
        // Comparing bit patterns makes NaN equal to NaN but 0.0 unequal to -0.0.
        if (Float.floatToIntBits(tmpObj.pageScale) != Float.floatToIntBits(other.pageScale))
            return false;
        if (tmpObj.pageUnit != other.pageUnit)
            return false;
        if (tmpObj.strokeAdjust != other.strokeAdjust)
            return false;
        if (tmpObj.origin == null) {
            if (other.origin != null)
                return false;
        } else if (!tmpObj.origin.equals(other.origin))
            return false;
        if (tmpObj.shapeQuality != other.shapeQuality)
            return false;
        if (tmpObj.textMode != other.textMode)
            return false;
        if (tmpObj.baseMatrix == null) {
            if (other.baseMatrix != null)
                return false;
        } else if (!tmpObj.baseMatrix.equals(other.baseMatrix))
            return false;
        if (tmpObj.clipBounds == null) {
            if (other.clipBounds != null)
                return false;
        } else if (!tmpObj.clipBounds.equals(other.clipBounds))
            return false;
        return true;
    }

    private void applyTransform(AffineTransform matrix0, int orderMode) {
        // The product is written into the base matrix's AffineTransform, with orderMode choosing
        // which side the new transform goes on. Each public caller recomputes userTransform
        // afterwards.
        Matrix.multiply(this.getBaseMatrixRef().getAffineTransform(), matrix0, orderMode);
    }

    private AffineTransform getScaleTransform(RenditionLoader loader, int pageUnit) {
        AffineTransform scaleMatrix = null;

        // Returns null when pageUnit is 2, so renderPath applies no resolution scale.
        if (pageUnit != 2) {
            scaleMatrix =
                    AffineTransform.getScaleInstance(getResolutionX() / loader.getHorizontalResolution(),
                            getResolutionY() / loader.getVerticalResolution());
        }

        return scaleMatrix;
    }

    // Builds a closed path through the three points and the fourth corner of their parallelogram.
    private GraphicsPath computeControlPoints(PointF[] points) {
        // For example, the points (0,0), (10,0) and (0,5) give a midpoint of (5,2.5) and a fourth
        // corner of (10,5). The path order is points[0], points[1], the fourth corner, then
        // points[2].
        PointF midpoint = new PointF((points[1].getX() + points[2].getX()) / 2, (points[1]
                .getY() + points[2].getY()) / 2);

        PointF[] points2 = new PointF[]
                {
                        points[0],
                        points[1],
                        new PointF(2 * midpoint.getX() - points[0].getX(), 2 * midpoint.getY() - points[0].getY()),
                        points[2]
                };

        byte[] bezierTypes = new byte[]
                {
                        0,
                        1,
                        1,
                        1
                };

        return new GraphicsPath(points2, bezierTypes);
    }

    private Matrix getBaseMatrixRef() {
        // Returns the live matrix. Changes made through it alter the canvas transform without
        // updating userTransform.
        return this.baseMatrix;
    }

    public AffineTransform getTransform2() {
        // The base matrix combined with the page unit and scale. drawTextRun uses it as the page
        // space for text and for restoring the clip.
        return DpiProvider.applyPageTransform(this.getBaseMatrix().getAffineTransform(), this.getPageUnit(), this.getPageScale());
    }

    /**
     * Returns a copy of the base matrix from before any change, which a caller can later pass to
     * setBaseMatrix. The per-unit scale is appended with order 1 only when converting resolution
     * from unit 2 to the page unit differs from 1 by more than 0.001, and the unit is not a device
     * unit.
     */
    public Matrix normalizeTransform() {
        Matrix oldTransform = this.getBaseMatrix();
        if (Math.abs(DpiProvider.convertValue(2, this.getPageUnit(), this.getResolutionY()) - 1) > 0.001)
            if (!DpiProvider.isDeviceUnit(this.getPageUnit())) {
                float scaleX = DpiProvider.convertValue(2, this.getPageUnit(), this.getResolutionX());
                float scaleY = DpiProvider.convertValue(2, this.getPageUnit(), this.getResolutionY());

                Matrix modifier = new Matrix(scaleX, 0, 0, scaleY, 0, 0);
                setTransformMode(modifier, 1);
            }
        return oldTransform;
    }

    public boolean isSmoothing() {
        // Reads the stored field only: stroke adjust values 2 and 4 disable smoothing, and every
        // other value enables it.
        return this.getStrokeAdjust() != 4
                && this.getStrokeAdjust() != 2;
    }

    public boolean isAntialiased() {
        // Reads renderingMode, not the Graphics2D hints, so it can differ from getRenderingQuality
        // if the hints are changed directly.
        return this.renderingMode == 4
                || this.renderingMode == 2;
    }

    public static Java2DGraphics create(Bitmap bitmap) {
        return new Java2DGraphics(bitmap);
    }

    /**
     * The canvas is built on a new 1 by 1 bitmap and its graphics is then swapped for the given
     * one. Clip bounds and resolutions come from that bitmap. The constructor's default hints and
     * canvas hints were written to the bitmap's own graphics, not to the wrapped one.
     */
    public static Java2DGraphics wrap(Graphics2D graphics) {
        Java2DGraphics instance = new Java2DGraphics(new Bitmap(1, 1));
        instance.graphics = graphics;
        return instance;
    }
}
