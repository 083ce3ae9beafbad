/*
 * Rasterizes canvas-style drawing commands into one bitmap per page and writes each finished page
 * as PNG to the renderer's output stream. moveTo, lineTo, rect and bezierCurveTo build the current
 * path in a PathBuilder; stroke, fill, fillAndStroke and clip then consume it. When the render
 * state asks for global alpha, a composite operation other than 3, or a visible shadow, shapes and
 * images are first painted into a temporary bitmap and merged pixel by pixel through blendImage;
 * otherwise the rasterizer paints straight onto the page. Calls must run beginRendering, then
 * beginPage before any drawing, then endPage, then endRendering, and save/restore must be paired
 * because they also push and pop clip states.
 */
package com.belvovio.metadata.internal.html.dom.canvas;

import com.belvovio.metadata.internal.c.a.pd.internal.blending.BlendContext;
import com.belvovio.metadata.internal.c.a.pd.internal.blending.PixelBlender;
import com.belvovio.metadata.internal.c.a.pd.internal.textrender.DrawingCommandVisitor;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.AbstractPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Font2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ShaderPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.StringFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GlyphItem;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.font.GlyphEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.font.GlyphLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting2.FontHandle;
import com.belvovio.metadata.internal.c.a.pd.internal.glyph.GlyphPath;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.ICreateStreamProvider;
import com.belvovio.metadata.internal.pdf.html.rendering.BaseImageRenderer;
import com.belvovio.metadata.internal.pdf.html.rendering.PathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.image.ImageFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.image.ImageRenderingOptions;
import com.belvovio.metadata.internal.imaging2.DecodeOptions;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryAccess;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GlyphEntryList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/// <summary>
/// Renders a set of Model objects to <see cref="T:System.Drawing.Bitmap" />
/// </summary>
public class CanvasImageRenderer extends BaseImageRenderer<CanvasRenderState, ImageRenderingOptions> {

    /**
     * Divisor that turns the font size into the scale applied to glyph outlines in
     * drawTextInternal: a font size of 10 gives a scale of 10 / 20480, about 0.000488, and a size
     * of 20480 would give 1.
     */
    private static final float FontUnitsPerPoint = 20480f;

    /**
     * Page bitmap: created by beginPage, encoded and disposed by endPage, and null outside that
     * span.
     */
    private BitmapImage2 bitmap;
    /**
     * Rasterizer bound to bitmap, with the same lifetime; the drawing methods dereference it, so
     * they need an open page.
     */
    private GraphicsContext rasterizer;
    /**
     * Created in beginRendering and disposed and cleared in endRendering; measureText passes it to
     * FontFactory.
     */
    private FontHandle fontHandle;
    /**
     * Built by initCanvasSettings in each constructor that takes options.
     */
    private StringFormat canvasSettings;
    /**
     * Used as a stack of rasterizer clip states: save and setClipRectangle push, restore and
     * setClipRectangle pop.
     */
    private final GenericList2<GlyphItem> glyphRuns = new GenericList2<GlyphItem>();
    /**
     * Current path. fillRect, strokeRect and drawTextInternal swap in a fresh PathBuilder and put
     * this one back afterwards, so those calls leave the path under construction untouched.
     */
    private PathBuilder pathContext = new PathBuilder();

    /**
     * Each one-argument constructor delegates with default ImageRenderingOptions; each
     * two-argument constructor passes options and destination to the base class and then builds
     * canvasSettings.
     */
    public CanvasImageRenderer(ICreateStreamProvider streamProvider) {
        this(new ImageRenderingOptions(), streamProvider);
    }

    public CanvasImageRenderer(ImageRenderingOptions renderingOptions, ICreateStreamProvider streamProvider) {
        super(renderingOptions, streamProvider);
        initCanvasSettings();
    }

    public CanvasImageRenderer(String fileName) {
        this(new ImageRenderingOptions(), fileName);
    }

    public CanvasImageRenderer(ImageRenderingOptions renderingOptions, String fileName) {
        super(renderingOptions, fileName);
        initCanvasSettings();
    }

    public CanvasImageRenderer(Stream stream) {
        this(new ImageRenderingOptions(), stream);
    }

    public CanvasImageRenderer(ImageRenderingOptions renderingOptions, Stream stream) {
        super(renderingOptions, stream);
        initCanvasSettings();
    }

    /**
     * Returns null before the first beginPage and after each endPage.
     */
    public GraphicsContext getRasterizer() {
        return rasterizer;
    }

    /**
     * Copies the generic typographic format and ORs in 0x800, so the copy keeps every flag it
     * already had.
     */
    private void initCanvasSettings() {
        canvasSettings = new StringFormat(StringFormat.getGenericTypographic());
        // 0x800: measure trailing spaces
        canvasSettings.setFormatFlags(canvasSettings.getFormatFlags() | 0x800);
    }

    /**
     * Base setup runs first, then the render state gets this renderer, and a font handle is
     * created for measureText; endRendering disposes it.
     */
    @Override
    protected void beginRendering() {
        super.beginRendering();
        getRenderState().setRenderer(this);
        fontHandle = new FontHandle();
    }

    @Override
    public void endRendering() {
        // The font handle is released before the base class finishes, and the field is cleared so
        // it is not used after disposal.
        fontHandle.dispose();
        fontHandle = null;
        super.endRendering();
    }


    // hit-tests the point against the fill of a copy of the current path
    public boolean drawImageAt(double x, double y, int fillRule) {
        // Hit-testing works on a deep clone because drawImageAtWithOpacity sets the fill mode on
        // the path it receives; the clone keeps the live path's fill mode unchanged.
        return drawImageAtWithOpacity((GraphicsPath) pathContext.getPath().deepClone(), x, y, fillRule);
    }

    /**
     * Sets the fill rule on the given path itself, then tests the point narrowed to float against
     * the filled area.
     */
    public boolean drawImageAtWithOpacity(GraphicsPath path, double x, double y, int fillRule) {
        path.setFillMode(fillRule);
        return path.isVisible(new PointF2((float) x, (float) y));
    }

    // hit-tests the point against the stroke of a copy of the current path
    public boolean drawDefaultImageAt(double x, double y) {
        // Tests against a clone of the current path with the stroke settings, so a point near the
        // outline counts even when it lies outside the fill.
        return drawImageAtWithStroke((GraphicsPath) pathContext.getPath().deepClone(), x, y);
    }

    /**
     * The Pen comes from createStrokeStyle, so line width, caps, joins and dashes all change which
     * points count as on the outline.
     */
    public boolean drawImageAtWithStroke(GraphicsPath path, double x, double y) {
        return path.isOutlineVisible(new PointF2((float) x, (float) y), createStrokeStyle());
    }

    public void resetPathContext() {
        // drawTextInternal calls this before replaying each glyph, so the outlines of earlier
        // glyphs are not carried into the next one.
        pathContext.reset();
    }

    public PointF2 getCurrentPoint() {
        return pathContext.getCurrentPoint();
    }

    // clears the given area to transparent
    public void setClipRectangle(double x, double y, double width, double height) {
        // The current clip is pushed first so that the temporary rectangular clip limits the clear
        // to this area and is then undone by the pop on the last line.
        glyphRuns.push(rasterizer.getClipState());
        rasterizer.setClipRectangle(new RectangleF2((float) x, (float) y, (float) width, (float) height));
        rasterizer.clear(Color2.getTransparent().copy());
        rasterizer.setClipState(glyphRuns.pop());
    }

    /**
     * Wraps the page bitmap together with an integer rectangle; each double coordinate and size is
     * converted with ValueConverter.castToInt32 before the rectangle is built.
     */
    public CanvasImageData createBitmapRegion(double x, double y, double width, double height) {
        return new CanvasImageData(bitmap,
                new Rectangle2(ValueConverter.castToInt32(Double.valueOf(x), 14),
                        ValueConverter.castToInt32(Double.valueOf(y), 14),
                        ValueConverter.castToInt32(Double.valueOf(width), 14),
                        ValueConverter.castToInt32(Double.valueOf(height), 14)));
    }


    @Override
    public void save() {
        // The clip state is pushed before the base state is saved, and restore pops it in the
        // reverse order; every save needs a matching restore or the clip stack and the state stack
        // drift apart.
        glyphRuns.push(rasterizer.getClipState());
        super.save();
    }

    @Override
    public void restore() {
        // Pops the clip pushed by the matching save; without a prior save the stack is empty.
        rasterizer.setClipState(glyphRuns.pop());
        super.restore();
    }

    @Override
    public boolean beginElement(Element e, RectangleF2 location) {
        // No per-element setup is needed; returning true lets every element be rendered.
        return true;
    }

    @Override
    public void endElement(Element e) {
    }


    // Canvas

    @Override
    public void beginPath() {
        // Starts a new path in the PathBuilder; the last path is still returned by getPath until
        // then.
        pathContext.beginPath();
    }

    public void drawRectangle(float x, float y, float width, float height, float radius) {
        // Forwards its five arguments unchanged to PathBuilder.arcTo.
        pathContext.arcTo(x, y, width, height, radius);
    }

    public void drawRectangleFilled(double x, double y, double width, double height, double radius, boolean clockwise) {
        // Forwards to PathBuilder.arc after narrowing each double to float.
        pathContext.arc((float) x, (float) y, (float) width, (float) height, (float) radius, clockwise);
    }

    public void drawCurveSegment(float startPoint1X, float startPoint1Y, float controlPointX, float controlPointY, float endPointX, float endPointY, float endPointZ, boolean continue2D) {
        // Forwards all eight arguments unchanged to PathBuilder.ellipse.
        pathContext.ellipse(startPoint1X, startPoint1Y, controlPointX, controlPointY, endPointX, endPointY, endPointZ, continue2D);
    }

    /**
     * Builds a page-sized shadow layer from the alpha channel of data and returns it, or null when
     * no shadow should be drawn. Alpha values are copied to their shifted positions, optionally
     * blurred, and then every pixel gets the fill colour, with alpha scaled by the fill alpha. For
     * example, a copied alpha of 200 with fill alpha 128 becomes 200 * 128 / 255, about 100.4,
     * before the byte conversion.
     */
    private IImageData applyShadow(IImageData data, Point2 offset) {
        // No shadow when the fill colour is fully transparent, or when both offsets and the blur
        // are zero; these are the same conditions needsCompositing uses for the shadow case.
        if ((getRenderState().getFillColor().getA() & 0xFF) == 0
                || (getRenderState().getShadowOffsetX() == 0 && getRenderState().getShadowOffsetY() == 0 && getRenderState().getShadowBlur() == 0)) {
            return null;
        }

        // The buffer covers the whole page at 4 bytes per pixel and starts zeroed, so every pixel
        // not written below has alpha 0; blendImage later reads it with page coordinates.
        IImageData shadow = new CanvasImageData(ValueConverter.castToSingle(Integer.valueOf(bitmap.getWidth13()), 9),
                ValueConverter.castToSingle(Integer.valueOf(bitmap.getHeight13()), 9),
                new byte[bitmap.getWidth13() * 4 * bitmap.getHeight13()]);

        // Only offsets larger than the page are rejected here; negative or partly off-page offsets
        // are handled by the bounds test inside the loop.
        if (getRenderState().getShadowOffsetX() > shadow.getWidth()
                || getRenderState().getShadowOffsetY() > shadow.getHeight()) {
            return null;
        }

        int srcStride = (int) data.getWidth() * 4;
        int dstStride = (int) shadow.getWidth() * 4;

        // Source column x lands at x plus the shadow offset plus offset.X: with offset.X 10 and
        // shadow offset 5, source column 0 is written to page column 15.
        for (int x = 0, dstX = ValueConverter.castToInt32(getRenderState().getShadowOffsetX(), 13) + offset.getX(); x < (int) data.getWidth(); ++x, ++dstX) {
            for (int y = 0, dstY = ValueConverter.castToInt32(getRenderState().getShadowOffsetY(), 13) + offset.getY(); y < (int) data.getHeight(); ++y, ++dstY) {
                // Pixels that would land outside the page bitmap are dropped.
                if (dstX >= 0 && dstY >= 0 && dstX < bitmap.getWidth13() && dstY < bitmap.getHeight13()) {
                    // Only the alpha byte at index 3 is copied; the colour bytes are filled in by
                    // the loop after the blur.
                    shadow.getData()[dstY * dstStride + dstX * 4 + 3] = data.getData()[y * srcStride + x * 4 + 3];
                }
            }
        }

        if (getRenderState().getShadowBlur() > 0) {
            // The blur radius is the integer shadow blur divided by 4 with integer division, so a
            // blur of 10 gives radius 2 and a blur of 3 gives 0.
            shadow = new BlurFilter(shadow).blur(ValueConverter.castToInt32(getRenderState().getShadowBlur(), 13) / 4);
        }

        // Runs over every pixel of the page-sized layer, including those with zero alpha, writing
        // blue at index 0, green at 1 and red at 2.
        for (int i = 0; i < shadow.getData().length; i += 4) {
            shadow.getData()[i + 2] = getRenderState().getFillColor().getR();
            shadow.getData()[i + 1] = getRenderState().getFillColor().getG();
            shadow.getData()[i] = getRenderState().getFillColor().getB();
            // Scales the copied alpha by the fill alpha: alpha 255 with fill alpha 128 gives 128.
            shadow.getData()[i + 3] = ValueConverter.castToByte(Float.valueOf((shadow.getData()[i + 3] & 0xFF) * (getRenderState().getFillColor().getA() & 0xFF) / 255f), 13);
        }

        return shadow;
    }


    @Override
    public void moveTo(PointF2 point) {
        pathContext.moveTo(point.copy());
    }

    @Override
    public void lineTo(PointF2 point) {
        pathContext.lineTo(point.copy());
    }

    @Override
    public void rect(RectangleF2 area) {
        pathContext.addRectangle(area.copy());
    }

    @Override
    public void bezierCurveTo(PointF2 control1, PointF2 control2, PointF2 end) {
        pathContext.bezierCurveTo(control1.copy(), control2.copy(), end.copy());
    }

    public AbstractPaint toNativeBrush(IBrush brush) {
        // Only CanvasBrush instances are accepted; any other IBrush implementation makes this cast
        // throw ClassCastException.
        return ((CanvasBrush) brush).getNativePaint();
    }

    /**
     * Builds a Pen from the render state's stroke settings, with the same cap at both ends. Dash
     * offset and dash lengths are divided by the line width, so they are given to the Pen in
     * multiples of it: with width 2, the pattern {6, 2} becomes {3, 1} and an offset of 4 becomes
     * 2.
     */
    private Pen createStrokeStyle() {
        Pen p = new Pen(toNativeBrush(getRenderState().getStrokeBrush()));
        // set stroke props
        p.setWidth(getRenderState().getLineWidth());
        p.setStartCap(getRenderState().getLineCap());
        p.setEndCap(getRenderState().getLineCap());
        p.setLineJoin(getRenderState().getLineJoin());
        p.setMiterLimit(getRenderState().getMiterLimit());
        // set dash pattern
        p.setDashOffset(getRenderState().getLineDashOffset() / p.getWidth());
        p.setDashStyle(getRenderState().getLineDashStyle());
        // With no dash pattern in the state, the Pen keeps only the dash style set above.
        if (getRenderState().getLineDashPattern() != null) {
            int lineDashLength = getRenderState().getLineDashPattern().length;
            float[] dashPattern = new float[lineDashLength];
            for (int i = 0; i < lineDashLength; i++) {
                dashPattern[i] = getRenderState().getLineDashPattern()[i] / getRenderState().getLineWidth();
            }
            p.setDashPattern(dashPattern);
        }

        return p;
    }


    @Override
    public void stroke() {
        // Strokes the current path; the path stays in place for later fill or clip calls.
        paintBitmap(pathContext.getPath(), true, false);
    }

    public void drawImage(GraphicsPath path) {
        // Same as stroke, but for an explicit path instead of the current one.
        paintBitmap(path, true, false);
    }

    public void fillRect(float x, float y, float width, float height) {
        // The caller's path is kept aside so this rectangle does not join it; the finally block
        // puts it back even if painting throws.
        PathBuilder pb = pathContext;
        try {
            pathContext = new PathBuilder();
            // normalizeRect turns negative sizes into a positive rectangle before it is added, and
            // fill then uses fill rule 1.
            rect(normalizeRect(x, y, width, height).copy());
            fill(1);
        } finally {
            pathContext = pb;
        }
    }

    public void strokeRect(float x, float y, float width, float height) {
        // Same swap as fillRect, but the temporary rectangle is stroked instead of filled.
        PathBuilder pb = pathContext;
        try {
            pathContext = new PathBuilder();
            rect(normalizeRect(x, y, width, height).copy());
            stroke();
        } finally {
            pathContext = pb;
        }
    }

    @Override
    public void fill(int fillRule) {
        // The fill rule is written onto the current path and stays there after the call.
        pathContext.getPath().setFillMode(fillRule);
        paintBitmap(pathContext.getPath(), false, true);
    }

    public void fillImage(GraphicsPath path, int fillRule) {
        // Like fill, but sets the fill rule on and paints the given path.
        path.setFillMode(fillRule);
        paintBitmap(path, false, true);
    }

    @Override
    public void clip(int fillRule) {
        // Sets the fill rule on the current path and builds a ClipRegion from it with combine mode
        // 1; save and restore bring back the earlier clip.
        pathContext.getPath().setFillMode(fillRule);
        rasterizer.setClip(new ClipRegion(pathContext.getPath()), 1);
    }

    public void strokeImage(GraphicsPath path, int fillRule) {
        // Clips with the given path in the same way clip does with the current path; nothing is
        // painted.
        path.setFillMode(fillRule);
        rasterizer.setClip(new ClipRegion(path), 1);
    }

    @Override
    public void fillAndStroke(int fillRule) {
        // Passes both flags to paintBitmap, which fills before it strokes, so the stroke is
        // painted over the fill.
        pathContext.getPath().setFillMode(fillRule);
        paintBitmap(pathContext.getPath(), true, true);
    }

    public SizeF2 measureText(String text) {
        // Needs a font handle from beginRendering and a rasterizer from beginPage; the render
        // state's font must be a TrueTypeFont or the cast throws. A new Font2 is made for each
        // call and disposed in the finally block.
        Font2 font = FontFactory.createFont((TrueTypeFont) getRenderState().getFont(),
                getRenderState().getFontSize(),
                getRenderState().getFontStyle(),
                fontHandle);
        try {
            return getRasterizer().measureString(text, font);
        } finally {
            if (font != null) {
                font.dispose();
            }
        }
    }

    @Override
    public void fillText(String text, PointF2 location) {
        // Both text entry points share drawTextInternal; the flag picks the fill brush here and
        // the stroke brush in strokeText.
        drawTextInternal(text, location.copy(), false);
    }

    @Override
    public void strokeText(String text, PointF2 location) {
        drawTextInternal(text, location.copy(), true);
    }

    /**
     * Draws text one character at a time from glyph outlines. A horizontal pen position starts at
     * 0 and grows by each character's measured width plus the letter spacing. Each non-space glyph
     * is drawn between save and restore: translate to the pen position, divide the line width by
     * the glyph scale, scale by fontSize / 20480, give the brush the inverse of the combined
     * matrix, and replay the glyph path through a DrawingCommandVisitor.
     */
    private void drawTextInternal(String text, PointF2 location, boolean outline) {
        PathBuilder pb = pathContext;
        pathContext = new PathBuilder();
        float currentXPosition = 0f;
        float transformDpi = getRenderState().getFontSize() / FontUnitsPerPoint;
        // tryCast yields null when the render state's font is not a TrueTypeFont.
        TrueTypeFont typedFont = ValueConverter.tryCast(getRenderState().getFont(), TrueTypeFont.class);
        GlyphLayout glyphLayout = new GlyphLayout(typedFont, false);
        // Text rendering hint 4 is used while glyphs are drawn, and the earlier value is put back
        // after the loop.
        int oldTextHintMode = rasterizer.getTextRenderingHint();
        rasterizer.setTextRenderingHint(4);
        int index;

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Spaces produce no glyph; they only move the pen position forward.
            if (CharHelper.areEqual(ch, ' ')) {
                // spaces only advance the pen position
                currentXPosition += typedFont.measure(CharHelper.charToString(ch), getRenderState().getFontSize()) + getRenderState().getLetterSpacing();
                continue;
            }

            // store coordinates before char draw
            save();

            // Draw character
            getRenderState().transform(new Matrix2(1f, 0, 0, 1f,
                    location.getX() + currentXPosition, location.getY()));

            // The layout maps the character to an index into its glyph list, and the index selects
            // the GlyphEntry whose path is replayed.
            index = glyphLayout.getGlyphIndex(ch);
            GlyphEntryList glyphEntrys = glyphLayout.getGlyphs();
            DrawingCommandVisitor visitor = new DrawingCommandVisitor(this, outline);
            // Dividing by the glyph scale gives the stroke its intended width once the scale
            // transform applies: at size 10 the scale is 10 / 20480, so a width of 1 becomes 2048
            // and scales back to 1.
            getRenderState().setLineWidth(getRenderState().getLineWidth() / transformDpi);
            GlyphPath glyphPath = ((GlyphEntry) glyphEntrys.get_Item(index)).getPath();

            // scale glyph units to the font size
            resetPathContext();
            // The transform and line width changes are made between save and restore, so restore
            // at the end of the iteration undoes them.
            getRenderState().transform(new Matrix2(transformDpi, 0, 0, transformDpi, 0, 0));

            CanvasBrush brush;
            if (outline) {
                brush = (CanvasBrush) getRenderState().getStrokeBrush();
            } else {
                brush = (CanvasBrush) getRenderState().getFillBrush();
            }

            // save current brush's matrix
            Matrix2 currentMatrix = brush.getTransform();

            // update brush's matrix
            Matrix2 finalTransform = getRenderState().getTransformationMatrix().copy();
            finalTransform.invert();
            // The brush gets the inverse of the full matrix only while the visitor draws this
            // glyph; its earlier transform is put back right after.
            brush.setTransform(finalTransform);

            // Draw Glyph Path
            glyphPath.accept(visitor);
            brush.setTransform(currentMatrix);

            // restore to the stored coordinates
            restore();

            // With a measured width of 6.5 and letter spacing 1, the next character starts 7.5
            // units further right.
            currentXPosition += typedFont.measure(CharHelper.charToString(ch), getRenderState().getFontSize()) + getRenderState().getLetterSpacing();
        }

        rasterizer.setTextRenderingHint(oldTextHintMode);
        // Puts the caller's path back; the temporary PathBuilder holds only the last glyph's
        // outline.
        pathContext = pb;
    }

    /**
     * Returns true when every pixel equals pixel (0, 0), and stops at the first pixel that
     * differs. Pixel (0, 0) is always copied into uniformColor[0], which acts as an out-parameter,
     * whatever the result.
     */
    private boolean isUniformColor(BitmapImage2 bmp, Color2[] uniformColor) {
        new Rectangle2(0, 0, bmp.getWidth13(), bmp.getHeight13());
        bmp.getPixel(0, 0).copyTo(uniformColor[0]);

        for (int x = 0; x < bmp.getWidth13(); ++x) {
            for (int y = 0; y < bmp.getHeight13(); ++y) {
                if (!uniformColor[0].equals(bmp.getPixel(x, y).copy())) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Decodes the image bytes and draws them into location. When compositing is needed, the image
     * is drawn into a temporary bitmap the size of location and merged through drawBitmap, which
     * applies shadow, global alpha and the composite operator; otherwise it is drawn straight onto
     * the page. In both branches, an image enlarged more than 10 times on either axis that is a
     * single-colour BitmapImage2 is drawn as a filled rectangle of that colour. The stream and the
     * decoded image are disposed in finally blocks.
     */
    @Override
    public void drawImageBytes(byte[] image, int resourceKey, RectangleF2 location) {
        MemoryStream2 ms = new MemoryStream2(image);
        try {
            ImageBase ib = ImageBase.load(ms);
            try {
                // getBounds receives this reference and leaves a value in it; that value is later
                // passed as the unit for drawImage.
                Ref<Object> resolution = new Ref(2);
                RectangleF2 imageBounds = ib.getBounds(resolution).copy();
                int r = (Integer) resolution.value;
                Color2 uniformColor = new Color2();
                if (needsCompositing()) {
                    // The temporary bitmap's size comes from location's width and height converted
                    // to int; the image is drawn at its origin and then placed on the page at
                    // location's integer top-left.
                    BitmapImage2 bmp = new BitmapImage2(ValueConverter.castToInt32(Float.valueOf(location.getWidth()), 13),
                            ValueConverter.castToInt32(Float.valueOf(location.getHeight()), 13));
                    GraphicsContext bmpRasterizer = GraphicsContext.create(bmp);
                    bmpRasterizer.setPageUnit(2);
                    bmpRasterizer.setPageScale(1.0f);
                    // When image smoothing is disabled, interpolation mode 5 is used instead of
                    // the page rasterizer's mode.
                    bmpRasterizer.setInterpolationMode(getRenderState().isImageSmoothingEnabled() ? rasterizer.getInterpolationMode() : 5);
                    // Three points give the upper-left, upper-right and lower-left corners of the
                    // destination, which set where and how large the image is drawn.
                    PointF2[] bmpRasterizerPoints = new PointF2[]{new PointF2(0, 0),
                            new PointF2(location.getWidth(), 0), new PointF2(0, location.getHeight())};
                    Color2[] uc = new Color2[]{uniformColor};
                    // For example, a 2x2 image drawn 30 wide gives 30 / 2 = 15, which is over 10,
                    // so the single-colour check runs; a 4x4 image drawn 30 wide gives 7.5 and
                    // skips it.
                    boolean uniform = (location.getWidth() / ib.getWidth13() > 10) || (location.getHeight() / ib.getHeight13() > 10);
                    if (uniform && ib instanceof BitmapImage2 && isUniformColor((BitmapImage2) ib, uc)) {
                        uniform = true;
                    } else {
                        uniform = false;
                    }

                    uc[0].copyTo(uniformColor);
                    if (uniform) {
                        bmpRasterizer.fillRectangle(new ColorSource(uniformColor.copy()),
                                new RectangleF2(0, 0, location.getWidth(), location.getHeight()));
                    } else {
                        bmpRasterizer.drawImage(ib, bmpRasterizerPoints, imageBounds.copy(), r, null);
                    }

                    // drawBitmap blends with the state's composite operator, global alpha and
                    // shadow.
                    drawBitmap(bmp, new Point2(ValueConverter.castToInt32(Float.valueOf(location.getX()), 13),
                            ValueConverter.castToInt32(Float.valueOf(location.getY()), 13)));
                    bmpRasterizer.dispose();
                    bmp.dispose();
                } else {
                    // Same three-corner destination as in the compositing branch, placed at
                    // location on the page.
                    PointF2[] parallelogram = new PointF2[]{location.getLocation(),
                            new PointF2(location.getX() + location.getWidth(), location.getY()),
                            new PointF2(location.getX(), location.getY() + location.getHeight())};
                    Color2[] uc = new Color2[]{uniformColor};
                    boolean uniform = (location.getWidth() / ib.getWidth13() > 10) || (location.getHeight() / ib.getHeight13() > 10);
                    // This path checks the type before casting to BitmapImage2, like the
                    // compositing branch.
                    if (uniform && ib instanceof BitmapImage2 && isUniformColor((BitmapImage2) ib, uc)) {
                        uniform = true;
                    } else {
                        uniform = false;
                    }

                    uc[0].copyTo(uniformColor);
                    if (uniform) {
                        rasterizer.fillRectangle(new ColorSource(uniformColor.copy()), location.copy());
                    } else {
                        // The page rasterizer's interpolation mode is changed only for this draw
                        // and restored afterwards.
                        int oldIq = rasterizer.getInterpolationMode();
                        rasterizer.setInterpolationMode(getRenderState().isImageSmoothingEnabled() ? oldIq : 5);
                        rasterizer.drawImage(ib, parallelogram, imageBounds.copy(), r, null);
                        rasterizer.setInterpolationMode(oldIq);
                    }
                }
            } finally {
                if (ib != null) {
                    ib.dispose();
                }
            }
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
    }

    public Stream getImageStream() {
        return getOutputStream();
    }

    @Override
    protected String getFileExtension() {
        // The extension is a dot plus the name of the options' ImageFormat constant, lower-cased
        // with invariant culture rules.
        return StringHelper.concat(new String[]{".", StringHelper.toLowerInvariant(EnumHelper.getName(ImageFormat.class, getOptions().getFormat()))});
    }


    @Override
    public void beginPage(SizeF2 pageSize) {
        // Each page gets a new bitmap whose size is the page size rounded up: a page of 100.2 by
        // 50 gives a 101 by 50 bitmap. The single-element arrays carry the new bitmap and
        // rasterizer back from initBitmapAndRasterizer.
        super.beginPage(pageSize.copy());

        BitmapImage2[] bmp = new BitmapImage2[]{bitmap};
        GraphicsContext[] rs = new GraphicsContext[]{rasterizer};
        initBitmapAndRasterizer(new Rectangle2(0, 0,
                ValueConverter.castToInt32(Double.valueOf(MathHelper.ceiling((double) pageSize.getWidth())), 14),
                ValueConverter.castToInt32(Double.valueOf(MathHelper.ceiling((double) pageSize.getHeight())), 14)), bmp, rs);
        bitmap = bmp[0];
        rasterizer = rs[0];
    }

    @Override
    public void endPage() {
        // The base class finishes the page first; then the bitmap is encoded and both page
        // resources are released and cleared, so the next beginPage starts from fresh ones.
        super.endPage();

        // Encodes the page as PNG into the stream returned by getImageStream.
        bitmap.save(getImageStream(), ImageFormat2.getPng());
        rasterizer.dispose();
        rasterizer = null;
        bitmap.dispose();
        bitmap = null;
    }

    /**
     * Releases page resources that endPage did not reach; endPage clears the fields, so resources
     * it already released are not disposed again here.
     */
    @Override
    protected void dispose(boolean disposing) {
        if (rasterizer != null) {
            rasterizer.dispose();
        }
        if (bitmap != null) {
            bitmap.dispose();
        }

        super.dispose(disposing);
    }

    /**
     * Grows a path's bounds so they also cover the stroke. Without a stroke brush or with a zero
     * line width, the bounds are returned as they are. Otherwise half the line width is used, and
     * for join 0 it is multiplied by the miter limit, or by the square root of 2 when the limit is
     * below that and the cap is 1. For example, width 4 with miter limit 10 adds 20 on each side,
     * and with limit 1 and cap 1 adds about 2.83.
     */
    private RectangleF2 inflateByStroke(RectangleF2 bbox) {
        if (getRenderState().getStrokeBrush() == null
                || FloatHelper.areEqual(getRenderState().getLineWidth(), 0f)) {
            return bbox;
        }

        RectangleF2 inflator = bbox.copy();
        float penWidth = getRenderState().getLineWidth() / 2;
        if (getRenderState().getLineJoin() == 0) {
            float miterLimit = getRenderState().getMiterLimit();
            if (miterLimit < MathHelper.sqrt(2d) && getRenderState().getLineCap() == 1) {
                penWidth *= MathHelper.sqrt(2d);
            } else {
                penWidth *= miterLimit;
            }
        }

        inflator.inflate(penWidth, penWidth);

        return inflator;
    }

    /**
     * Transforms the four corners and returns the axis-aligned box around them; with no matrix the
     * bounds are returned unchanged. For example, a 10 by 20 rectangle at the origin turned by 90
     * degrees comes back 20 wide and 10 tall.
     */
    private RectangleF2 transformBounds(RectangleF2 bbox) {
        if (getRenderState().getTransformationMatrix() == null) {
            return bbox;
        }

        Matrix2 tm = getRenderState().getTransformationMatrix();
        PointF2[] pp = new PointF2[]{new PointF2(bbox.getLeft(), bbox.getTop()),
                new PointF2(bbox.getRight(), bbox.getTop()), new PointF2(bbox.getRight(), bbox.getBottom()),
                new PointF2(bbox.getLeft(), bbox.getBottom())};
        tm.transformPoints(pp);
        float x1 = MathHelper.min(MathHelper.min(pp[0].getX(), pp[1].getX()), MathHelper.min(pp[2].getX(), pp[3].getX()));
        float y1 = MathHelper.min(MathHelper.min(pp[0].getY(), pp[1].getY()), MathHelper.min(pp[2].getY(), pp[3].getY()));
        float x2 = MathHelper.max(MathHelper.max(pp[0].getX(), pp[1].getX()), MathHelper.max(pp[2].getX(), pp[3].getX()));
        float y2 = MathHelper.max(MathHelper.max(pp[0].getY(), pp[1].getY()), MathHelper.max(pp[2].getY(), pp[3].getY()));

        return new RectangleF2(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * True when global alpha is not 1, the composite operation is not 3, or a visible fill colour
     * comes with a non-zero shadow offset or blur. These are the cases that send painting through
     * a temporary bitmap and blendImage.
     */
    private boolean needsCompositing() {
        return getRenderState().getGlobalAlpha() != 1f
                || getRenderState().getCompositeOperation() != 3
                || ((getRenderState().getFillColor().getA() & 0xFF) != 0
                && (getRenderState().getShadowOffsetX() != 0 || getRenderState().getShadowOffsetY() != 0 || getRenderState().getShadowBlur() != 0));
    }

    /**
     * With compositing, the path's stroke-inflated and transformed bounds decide the size of a
     * temporary bitmap, which is painted by renderToBitmap and blended onto the page at the
     * bounds' top-left. Without it, the fill and then the stroke are drawn directly. In both
     * routes, a ShaderPaint's image is disposed after drawing, and then the paint or pen itself.
     */
    private void paintBitmap(GraphicsPath clipPath, boolean drawStroke, boolean drawFill) {
        if (needsCompositing()) {
            Rectangle2 clipBounds = getClipBounds(clipPath).copy();
            // Grows the rounded bounds by one pixel on every side: (10, 10, 5, 5) becomes (9, 9,
            // 7, 7).
            clipBounds.inflate(1, 1);
            BitmapImage2 bmp = renderToBitmap(clipPath,
                    drawStroke, drawFill, clipBounds.copy());
            drawBitmap(bmp, clipBounds.getLocation().copy());
            // blendImage has copied the pixels into the page by this point, so the temporary
            // bitmap is no longer needed.
            bmp.dispose();
        } else {
            if (drawFill) {
                AbstractPaint p = toNativeBrush(getRenderState().getFillBrush());
                try {
                    rasterizer.fillPath(p, clipPath);
                    ShaderPaint sp = ValueConverter.tryCast(p, ShaderPaint.class);
                    if (null != sp) {
                        sp.getImage().dispose();
                    }
                } finally {
                    if (p != null) {
                        p.dispose();
                    }
                }
            }

            if (drawStroke) {
                Pen strokePen = createStrokeStyle();
                try {
                    rasterizer.drawPath(strokePen, clipPath);
                    if (strokePen.getBrush() != null) {
                        strokePen.getBrush();
                        ShaderPaint sp = null;
                        try {
                            sp = ValueConverter.tryCast(strokePen.getBrush(), ShaderPaint.class);
                            if (null != sp) {
                                sp.getImage().dispose();
                            }
                        } finally {
                            if (sp != null) {
                                sp.dispose();
                            }
                        }
                    }
                } finally {
                    if (strokePen != null) {
                        strokePen.dispose();
                    }
                }
            }
        }
    }

    /**
     * Merges image into the page bitmap at location through blender, with opacity scaling the
     * source and shadow alpha. The area worked on is the clip bounds, or the whole page when the
     * clip is infinite, clamped to the bitmap; the call returns without drawing when that area is
     * empty or misses the image. Pixels of the area are copied out, each visible pixel is blended
     * (shadow first, then source), un-premultiplied, clamped and written back.
     */
    public void blendImage(IImageData image, Point2 location, PixelBlender blender,
                           float opacity, boolean drawShadow) {
        // With drawShadow set, a page-sized shadow layer is built from the image's alpha;
        // applyShadow returns null when no shadow applies.
        IImageData shadow = drawShadow ? applyShadow(image, location.copy()) : null;
        int srcBpp = 4;
        int srcW = (int) image.getWidth();
        int srcH = (int) image.getHeight();

        ClipRegion baseClip = rasterizer.getClip();
        // The clip is moved into device pixels by the rasterizer transform so it can be compared
        // with bitmap coordinates.
        baseClip.transform(rasterizer.getTransform());
        boolean rasterFullClip = baseClip.isInfinite(rasterizer);
        Rectangle2 areaRect = (rasterFullClip
                ? new Rectangle2(0, 0, bitmap.getWidth13(), bitmap.getHeight13())
                : Rectangle2.fromRectangleF(baseClip.getBounds(rasterizer).copy()))
                .copy();
        // Clamps the area to the bitmap: clip bounds from -5 to 45 wide on a 40-pixel bitmap give
        // left 0 and width min(45, 40) - 0 = 40.
        int areaLeft = Math.max(areaRect.getLeft(), 0);
        int areaTop = Math.max(areaRect.getTop(), 0);
        areaRect = new Rectangle2(areaLeft, areaTop,
                Math.min(areaRect.getRight(), bitmap.getWidth13()) - areaLeft,
                Math.min(areaRect.getBottom(), bitmap.getHeight13()) - areaTop);
        Rectangle2 destArea = new Rectangle2(location.getX(), location.getY(), srcW, srcH);

        if (areaRect.isEmpty() || areaRect.getWidth() <= 0 || areaRect.getHeight() <= 0
                || !baseClip.getBounds(rasterizer).intersectsWith(RectangleF2.fromRectangle(destArea).copy())) {
            // invisible fill
            return;
        }
        DecodeOptions decodeOptions = bitmap.lockRegion(areaRect.copy(), 3, bitmap.getPixelFormat());
        // The buffer holds every locked row at the locked region's stride; blending works on this
        // copy, which is written back at the end.
        byte[] resultData = new byte[decodeOptions.getStride() * areaRect.getHeight()];
        MemoryAccess.readBytes(decodeOptions.getScan0(), resultData, 0, resultData.length);

        float resultR = 0f;
        float resultG = 0f;
        float resultB = 0f;
        float resultA = 0f;

        // Single-element arrays act as out-parameters for the four result channels of
        // blender.blend.
        float[] R = new float[]{resultR};
        float[] G = new float[]{resultG};
        float[] B = new float[]{resultB};
        float[] A = new float[]{resultA};

        // Opacity scales source alpha: an image alpha of 255 with opacity 0.5 gives 0.5.
        final float sA = opacity;
        new BlendContext();
        for (int x = areaRect.getLeft(), dstX = 0; x < areaRect.getRight(); ++x, ++dstX) {
            for (int y = areaRect.getTop(), dstY = 0; y < areaRect.getBottom(); ++y, ++dstY) {
                // Pixels outside a non-rectangular clip are skipped and keep their current values.
                if (!rasterFullClip && !baseClip.isVisible(x, y)) {
                    continue;
                }
                // Outside the image's rectangle the source stays all zero, so pixels of the clip
                // area that the image does not cover are still blended with a fully transparent
                // source.
                float sR = 0;
                float sG = 0;
                float sB = 0;
                float sSa = 0;

                int dstIndex;
                if (x >= destArea.getLeft() && x < destArea.getRight()
                        && y >= destArea.getTop() && y < destArea.getBottom()) {
                    // Image index from coordinates relative to the destination's top-left, 4 bytes
                    // per pixel.
                    dstIndex = (y - destArea.getTop()) * (int) image.getWidth() * srcBpp
                            + (x - destArea.getLeft()) * srcBpp;
                    sSa = ((image.getData()[dstIndex + 3] & 0xFF) / 255f) * sA;
                    sB = (image.getData()[dstIndex + 2] & 0xFF) / 255f;
                    sG = (image.getData()[dstIndex + 1] & 0xFF) / 255f;
                    sR = (image.getData()[dstIndex] & 0xFF) / 255f;
                }

                // The same variable now indexes the locked buffer, using coordinates relative to
                // the area's top-left and the locked stride.
                dstIndex = dstY * decodeOptions.getStride() + dstX * 4;
                float dA = (resultData[dstIndex + 3] & 0xFF) / 255f;
                float dR = (resultData[dstIndex + 2] & 0xFF) / 255f;
                float dG = (resultData[dstIndex + 1] & 0xFF) / 255f;
                float dB = (resultData[dstIndex] & 0xFF) / 255f;

                // blend the shadow first
                if (shadow != null) {
                    // The shadow layer is page-sized, so it is indexed with page coordinates x and
                    // y instead of image-relative ones.
                    int shadowIndex = y * (int) shadow.getWidth() * srcBpp + x * srcBpp;
                    blender.blend(
                            (shadow.getData()[shadowIndex + 2] & 0xFF) / 255f,
                            (shadow.getData()[shadowIndex + 1] & 0xFF) / 255f,
                            (shadow.getData()[shadowIndex] & 0xFF) / 255f,
                            ((shadow.getData()[shadowIndex + 3] & 0xFF) / 255f) * sA,
                            dR, dG, dB, dA, R, G, B, A);
                    // The shadow result becomes the destination that the source is then blended
                    // onto.
                    dR = R[0];
                    dG = G[0];
                    dB = B[0];
                    dA = A[0];
                }

                blender.blend(sR, sG, sB, sSa, dR, dG, dB, dA, R, G, B, A);

                resultR = R[0];
                resultG = G[0];
                resultB = B[0];
                resultA = A[0];

                // un-premultiply
                resultR /= resultA;
                resultG /= resultA;
                resultB /= resultA;

                // store the result
                resultData[dstIndex + 3] = ValueConverter.castToByte(Float.valueOf(resultA < 0 ? 0 : resultA > 1 ? 255 : resultA * 255), 13);
                resultData[dstIndex + 2] = ValueConverter.castToByte(Float.valueOf(resultR < 0 ? 0 : resultR > 1 ? 255 : resultR * 255), 13);
                resultData[dstIndex + 1] = ValueConverter.castToByte(Float.valueOf(resultG < 0 ? 0 : resultG > 1 ? 255 : resultG * 255), 13);
                resultData[dstIndex] = ValueConverter.castToByte(Float.valueOf(resultB < 0 ? 0 : resultB > 1 ? 255 : resultB * 255), 13);
            }
        }

        // The blended bytes are copied back into the locked region before it is unlocked.
        MemoryAccess.writeBytes(resultData, 0, decodeOptions.getScan0(), resultData.length);
        bitmap.unlockBits(decodeOptions);
    }

    private void drawBitmap(BitmapImage2 bmp, Point2 offset) {
        // The whole bitmap is wrapped with no region and blended using the render state's
        // composite operator and global alpha, with the shadow enabled.
        blendImage(new CanvasImageData(bmp, null), offset.copy(),
                getRenderState().createCompositeOperator(), getRenderState().getGlobalAlpha(), true);
    }

    public Rectangle2 getClipBounds() {
        // Bounds of the current path on the page, using the same stroke inflation and transform as
        // paintBitmap.
        return getClipBounds(pathContext.getPath());
    }

    private Rectangle2 getClipBounds(GraphicsPath path) {
        // The stroke inflation comes first and the transform second, so stroke widths are scaled
        // along with the path.
        RectangleF2 boundingBox = inflateByStroke(path.getBounds().copy()).copy();
        transformBounds(boundingBox.copy()).copyTo(boundingBox);
        // The origin is rounded down and the size rounded up separately: x 2.3 and width 4.2 give
        // x 2 and width 5.
        return new Rectangle2(ValueConverter.castToInt32(Double.valueOf(MathHelper.floor(boundingBox.getX())), 14),
                ValueConverter.castToInt32(Double.valueOf(MathHelper.floor(boundingBox.getY())), 14),
                ValueConverter.castToInt32(Double.valueOf(MathHelper.ceiling((double) boundingBox.getWidth())), 14),
                ValueConverter.castToInt32(Double.valueOf(MathHelper.ceiling((double) boundingBox.getHeight())), 14));
    }

    @Override
    protected Class<CanvasRenderState> getRenderStateClass() {
        return CanvasRenderState.class;
    }

    private RectangleF2 normalizeRect(float x, float y, float width, float height) {
        // A negative size moves the origin to the other edge: x 10 with width -4 becomes x 6 with
        // width 4.
        if (width < 0) {
            x = x + width;
            width = MathHelper.abs(width);
        }
        if (height < 0) {
            y = y + height;
            height = MathHelper.abs(height);
        }

        return new RectangleF2(x, y, width, height);
    }

    /**
     * Creates a bitmap of the given size and a rasterizer on it with fixed page unit, scale 1,
     * text hint, smoothing and pixel offset settings; the arrays return both objects to the
     * caller.
     */
    private void initBitmapAndRasterizer(Rectangle2 size, BitmapImage2[] bmp, GraphicsContext[] rz) {
        bmp[0] = new BitmapImage2(size.getWidth(), size.getHeight());
        rz[0] = GraphicsContext.create(bmp[0]);
        rz[0].setPageUnit(2);
        rz[0].setPageScale(1.0f);
        rz[0].setTextRenderingHint(4);
        rz[0].setSmoothingMode(2);
        rz[0].setPixelOffsetMode(2);
    }

    /**
     * Paints the path into a new bitmap the size of bbox and returns it; the caller owns and
     * disposes the bitmap.
     */
    private BitmapImage2 renderToBitmap(GraphicsPath clipPath, boolean drawStroke, boolean drawFill, Rectangle2 bbox)
    {
        BitmapImage2[] bmp1 = new BitmapImage2[]{null};
        GraphicsContext[] rs1 = new GraphicsContext[]{null};
        initBitmapAndRasterizer(bbox.copy(), bmp1, rs1);
        BitmapImage2 bitmap1 = bmp1[0];
        GraphicsContext rasterizer1 = rs1[0];

        // With no transformation matrix in the state, an identity matrix is used.
        Matrix2 tempC = getRenderState().getTransformationMatrix() == null
                ? new Matrix2() : getRenderState().getTransformationMatrix().copy();
        // Combines the state transform with a translation by minus the bbox origin; paintBitmap
        // then blends the result at that same origin on the page.
        tempC.multiply(new Matrix2(1f, 0f, 0f, 1f, -bbox.getX(), -bbox.getY()), 1);
        rasterizer1.setTransform(tempC);

        // The fill and stroke steps match the direct route in paintBitmap, but draw through the
        // temporary rasterizer.
        if (drawFill)
        {
            AbstractPaint p = toNativeBrush(getRenderState().getFillBrush());
            try
            {
                rasterizer1.fillPath(p, clipPath);
                ShaderPaint sp = ValueConverter.tryCast(p, ShaderPaint.class);
                if (null != sp) {
                    sp.getImage().dispose();
                }
            }
            finally
            {
                if (p != null)
                {
                    p.dispose();
                }
            }
        }

        if (drawStroke)
        {
            Pen strokePen = createStrokeStyle();
            try {
                rasterizer1.drawPath(strokePen, clipPath);
                if (strokePen.getBrush() != null)
                {
                    strokePen.getBrush();
                    ShaderPaint sp = null;
                    try {
                        sp = ValueConverter.tryCast(strokePen.getBrush(), ShaderPaint.class);
                        if (null != sp) {
                            sp.getImage().dispose();
                        }
                    }
                    finally
                    {
                        if (sp != null)
                        {
                            sp.dispose();
                        }
                    }
                }
            }
            finally
            {
                if (strokePen != null) {
                    strokePen.dispose();
                }
            }
        }

        // Only the temporary rasterizer is released here; the bitmap goes back to the caller.
        rasterizer1.dispose();
        return bitmap1;
    }
}
