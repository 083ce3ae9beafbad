/*
 * Wraps the Graphics2D of a RenderSource's image. Its instance methods set rendering hints,
 * transforms and fills, and getGraphics first rescales for any DPI change since the last call,
 * starting from 96 on both axes. The static helpers take any Graphics2D and draw text. They choose
 * one drawing path from the text's first character, font coverage and width, and draw an underline
 * or strikethrough from decoration bits. Text drawing puts back the hints, stroke and translation
 * it changes, but leaves in place the font it sets. After dispose or close the graphics field is
 * null, so instance drawing must not follow.
 */
package com.belvovio.metadata.internal.arabic.internal;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Closeable;

/**
 * Graphics surface backed by a BufferedImage.
 * Wraps java.awt.Graphics2D to provide drawing operations
 * for text, fills and transforms.
 */
public final class RenderTargetSession implements Closeable {
    private Graphics2D graphics;
    private RenderSource source;
    private float verticalDpi;
    private float horizontalDpi;

    /**
     * Chains to the image constructor, then keeps the source so getGraphics can read its DPI.
     * Without a source no DPI rescaling happens.
     */
    public RenderTargetSession(RenderSource renderSource) {
        this(renderSource.getImage());
        source = renderSource;
    }

    /**
     * Both tracked DPI values start at 96, the baseline that applyDpiScale measures against.
     */
    private RenderTargetSession(BufferedImage image) {
        verticalDpi = 96.0f;
        horizontalDpi = 96.0f;
        graphics = image.createGraphics();
    }

    // ==================== Lifecycle ====================

    public final void dispose() {
        // A second call does nothing because the field is already null.
        if (graphics != null) {
            graphics.dispose();
            graphics = null;
        }
    }

    @Override
    public final void close() {
        dispose();
    }

    // ==================== Rendering Quality ====================

    public final void enableAntialiasing() {
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    public final void enableTextAntialiasing() {
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public final void enableAllAntialiasing() {
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public final void setRenderQuality() {
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    }

    // ==================== Transforms ====================

    public final void scale(float factor) {
        graphics.scale(factor, factor);
    }

    /**
     * Scales evenly by the smaller of the two fit ratios times margin, and centres the content.
     * Content 200x100 into 400x400 with margin 0.9 gives ratios 2 and 4, so the scale is 1.8. The
     * content centre (100,50) lands on (200,200) because the translate, scale, translate steps
     * compose in this order.
     */
    public final void fitContent(float contentWidth, float contentHeight, float targetWidth, float targetHeight, float margin) {
        float scaleX = targetWidth / contentWidth;
        float scaleY = targetHeight / contentHeight;
        float scale = (scaleX < scaleY) ? scaleX : scaleY;
        scale *= margin;

        graphics.translate(targetWidth / 2.0F, targetHeight / 2.0F);
        graphics.scale(scale, scale);
        graphics.translate((-contentWidth) / 2.0F, (-contentHeight) / 2.0F);
    }

    // ==================== Drawing ====================

    public final void fillRect(ColorValue color, float x, float y, float width, float height) {
        Color javaColor = ColorConverter.toAwtColor(color);
        fillRectWithColor(javaColor, x, y, width, height);
    }

    private void fillRectWithColor(Color color, float x, float y, float width, float height) {
        graphics.setPaint(color);
        graphics.fill(new Rectangle2D.Double(x, y, width, height));
    }

    public final void fillRectWithPaint(TextureSource textureSource, RectF rect) throws Exception {
        // The paint is built for the same rectangle that is then filled.
        java.awt.Paint paint = PaintFactory.createPaint(textureSource, rect);
        graphics.setPaint(paint);
        graphics.fill(new Rectangle2D.Double(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
    }

    /**
     * Returns the wrapped object itself after applying any DPI change, so state a caller sets on
     * it persists in this session.
     */
    public final Graphics2D getGraphics() {
        applyDpiScale();
        return graphics;
    }

    private void applyDpiScale() {
        if (graphics == null || source == null) return;
        float vDpi = source.getVerticalDpi();
        float hDpi = source.getHorizontalDpi();
        // Rescales only when either DPI differs from the last one seen. The factor is relative to
        // the last DPI seen and is multiplied into the current transform, so the total stays
        // relative to 96.
        if (vDpi == verticalDpi && hDpi == horizontalDpi) return;

        // A source at 192 horizontal and 96 vertical, after the initial 96, gives scale(2,1). A
        // later return to 96 gives scale(0.5,1).
        graphics.scale(hDpi / horizontalDpi, vDpi / verticalDpi);
        verticalDpi = vDpi;
        horizontalDpi = hDpi;
    }

    // ==================== Text Decorations ====================

    public static void drawUnderline(Graphics2D graphics, TextStyle style, Font font, float x, float y) {
        // Draws only when decoration bit 4 is set; bit 1 picks the thicker line scaling. The line
        // spans the width of the style's text, which may differ from the string just drawn.
        if ((style.getFormat().getDecorationFlags() & 4) != 0) {
            drawLine(graphics, underlineMetrics(graphics, font, y, (style.getFormat().getDecorationFlags() & 1) != 0), x, font, style.getText());
        }
    }

    public static void drawStrikethrough(Graphics2D graphics, TextStyle style, Font font, float x, float y) {
        // Works like the underline but is keyed on decoration bit 8 and placed above the baseline.
        if ((style.getFormat().getDecorationFlags() & 8) != 0) {
            drawLine(graphics, strikethroughMetrics(graphics, font, y, (style.getFormat().getDecorationFlags() & 1) != 0), x, font, style.getText());
        }
    }

    private static void drawLine(Graphics2D graphics, float[] metrics, float x, Font font, String text) {
        // x is truncated and y is rounded up to whole pixels, and the earlier stroke is restored
        // after drawing.
        int lineX = (int)x;
        int lineY = (int)Math.ceil(metrics[1]);
        int textWidth = graphics.getFontMetrics(font).stringWidth(text);
        int endX = lineX + textWidth;

        Stroke stroke = graphics.getStroke();
        graphics.setStroke(new BasicStroke(metrics[0]));
        graphics.drawLine(lineX, lineY, endX, lineY);
        graphics.setStroke(stroke);
    }

    // ==================== Text Drawing ====================

    public static void drawText(Graphics2D graphics, TextStyle style, String text, Font font, float x, float y, boolean textRenderingEnabled) {
        // Returns when StringHelper.hasText rejects the text. Otherwise the first matching test
        // picks exactly one path: layout-shaped text, image-rendered text, per-glyph offsets,
        // direct draw by first character, one supported code point, fallback fonts, compressible
        // text, and stretched text fitted to a width. Any antialiasing or fractional-metrics hint
        // changed on the way is restored at the end.
        if (!StringHelper.hasText(text)) return;

        Font activeFont = font;
        graphics.setFont(activeFont);

        // Counts code points rather than chars, so a surrogate pair counts once.
        int glyphType = GlyphIterator.countCodePoints(text);
        // Set bits mark positions the font cannot show, so zero set bits means the font covers the
        // whole string.
        final BitFlagSet fontCompat = FontUtils.findUnsupported(text, activeFont);
        boolean fullyCompatible = fontCompat.cardinality() == 0;
        // canDisplayUpTo returns -1 when the fallback font can show the whole string, and only
        // then does the graphics font switch. activeFont still names the requested font for the
        // measuring below.
        if (!fullyCompatible && FontUtils.getFallbackFont().canDisplayUpTo(text) == -1) {
            graphics.setFont(FontUtils.toFallbackFont(activeFont));
        }

        char firstChar = text.charAt(0);

        Object saveAA = null;
        // Text antialiasing goes off only for first characters in one of the two classes, and only
        // at sizes up to 20 or up to 12 respectively. The old hint is kept for restoring.
        if (textRenderingEnabled && ((TypeCaster.disablesAntialiasUpTo20(firstChar) && activeFont.getSize() <= 20)
                || (TypeCaster.disablesAntialiasUpTo12(firstChar) && activeFont.getSize() <= 12))) {
            saveAA = graphics.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }

        boolean needsFractional = FontUtils.needsFractionalMetrics(activeFont);
        Object saveFM = null;
        // Fractional metrics are turned on only when rendering is enabled and the font needs them.
        if (textRenderingEnabled && needsFractional) {
            saveFM = graphics.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);
            graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        }

        // Because the first matching test decides, text whose first character needs layout shaping
        // never reaches the image or fallback paths.
        if (TypeCaster.requiresTextLayout(firstChar)) {
            FontRenderContext frc = graphics.getFontRenderContext();
            new TextLayout(text, activeFont, frc).draw(graphics, x, y);
        } else if (containsSpecialChar(text)) {
            drawTextAsImage(graphics, text, activeFont, x, y);
        } else if (FontUtils.hasGlyphOffsets(activeFont)) {
            drawTextWithOffsets(graphics, text, activeFont, x, y);
        } else if (TypeCaster.isDirectDrawChar(firstChar) || TypeCaster.isPlainDrawChar(firstChar)) {
            graphics.drawString(text, x, y);
        } else if (fullyCompatible && glyphType == 1) {
            graphics.drawString(text, x, y);
        } else if (!fullyCompatible && (glyphType == 1 || glyphType == fontCompat.cardinality())) {
            Font fallbackFont = FontUtils.forCodePoint(activeFont, text.codePointAt(0));
            graphics.setFont(fallbackFont);
            graphics.drawString(text, x, y);
        } else if (!fullyCompatible) {
            GlyphVector glyphVector = activeFont.createGlyphVector(
                    graphics.getFontMetrics(activeFont).getFontRenderContext(), text);
            GlyphIterator it = new GlyphIterator(text);
            while (it.hasNext()) {
                int codePoint = it.nextCodePoint();
                int visualIndex = it.getIndex();
                boolean isWhitespace = fontCompat.isSet(visualIndex);
                Font runFont = isWhitespace ? FontUtils.forCodePoint(activeFont, codePoint) : activeFont;
                graphics.setFont(runFont);
                Rectangle2D bounds = glyphVector.getGlyphLogicalBounds(visualIndex).getBounds2D();
                graphics.drawString(CodePoints.toText(codePoint), x + (float)bounds.getX(), y);
            }
        } else if (StringHelper.isCompressible(text)) {
            // When the style box is narrower than 90% of the measured width, such as 80 against
            // 100, fractional metrics are turned on before drawing. The text itself is not scaled.
            float textWidth = style.getBounds().getWidth();
            float stringWidth = graphics.getFontMetrics().stringWidth(text);
            float scaleRatio = textWidth / stringWidth;
            if (textRenderingEnabled && scaleRatio < 0.9F) {
                saveFM = graphics.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);
                graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
            }
            graphics.drawString(text, x, y);
        } else {
            // The int bits of the packed width are read as a float to give the target width.
            int toleranceBits = (int)style.getPackedMaxWidth();
            float tolerance = Float.intBitsToFloat(toleranceBits);
            boolean mixedRtl = style.getFormat().isMixedRtl();
            drawStretchedText(graphics, text, x, y, activeFont, tolerance, mixedRtl);
        }

        // Each hint is restored only when an earlier value was captured.
        if (saveAA != null) {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, saveAA);
        }

        if (saveFM != null) {
            graphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, saveFM);
        }
    }

    /**
     * RTL text is measured with FontMetrics and other text with the glyph vector's visual bounds.
     * Text narrower than maxWidth is drawn as is. Otherwise the glyphs are repositioned and drawn
     * under a temporary translation that is undone afterwards. Upright non-RTL text shrinks its
     * gaps, while italic or RTL text scales all x positions.
     */
    private static void drawStretchedText(Graphics2D graphics, String text, float x, float y, Font font, float maxWidth, boolean hasRtlText) {
        FontRenderContext frc = graphics.getFontRenderContext();
        GlyphVector gv = font.createGlyphVector(frc, text);

        float textWidth;
        if (hasRtlText) {
            FontMetrics fm = graphics.getFontMetrics(font);
            textWidth = fm.stringWidth(text);
        } else {
            Rectangle2D bounds = gv.getVisualBounds();
            textWidth = (float)bounds.getWidth();
        }

        if (textWidth < maxWidth) {
            graphics.drawString(text, x, y);
        } else {
            graphics.translate(x, y);
            if (!font.isItalic() && !hasRtlText) {
                shiftGlyphs(gv, textWidth, maxWidth);
            } else {
                scaleGlyphs(gv, textWidth, maxWidth);
            }
            graphics.drawGlyphVector(gv, 0.0F, 0.0F);
            graphics.translate(-x, -y);
        }
    }

    private static void scaleGlyphs(GlyphVector glyphVector, float textWidth, float maxWidth) {
        // Only x positions scale, not glyph shapes: textWidth 200 and maxWidth 150 give 0.75,
        // moving a glyph at 100 to 75.
        float scale = maxWidth / textWidth;
        for (int i = 0; i < glyphVector.getNumGlyphs(); i++) {
            Point2D pos = glyphVector.getGlyphPosition(i);
            glyphVector.setGlyphPosition(i, new Point2D.Double(pos.getX() * scale, pos.getY()));
        }
    }

    private static void shiftGlyphs(GlyphVector gv, float textWidth, float maxWidth) {
        int count = gv.getNumGlyphs();
        // With fewer than two glyphs there is no gap to shrink, so nothing changes.
        if (count < 2) return;

        float[] left = new float[count];
        float[] right = new float[count];
        for (int i = 0; i < count; i++) {
            Shape glyphBounds = gv.getGlyphVisualBounds(i);
            RectF rect = new GlyphBounds(glyphBounds).toRect();
            left[i] = rect.getLeft();
            right[i] = rect.getRight();
        }

        // Gaps are measured against the rightmost edge seen so far, so overlapping glyphs add no
        // gap.
        float totalGap = 0.0F;
        float lastRight = right[0];
        for (int i = 1; i < count; i++) {
            if (left[i] > lastRight) totalGap += left[i] - lastRight;
            if (right[i] > lastRight) lastRight = right[i];
        }

        // Half of each gap is kept when the gaps cannot absorb the overflow. Otherwise just enough
        // is kept: gaps of 20 and an overflow of 5 give 0.75, removing exactly 5.
        float stretch = 0.5F;
        float needed = textWidth - maxWidth;
        if (needed < totalGap) {
            stretch = 1.0F - needed / totalGap;
        }

        float cumulativeOffset = 0.0F;
        // Each gap to the previous glyph's right edge shrinks by (1 - stretch). The shift builds
        // up, so every later glyph moves left by all the earlier reductions.
        for (int i = 1; i < count; i++) {
            if (left[i] > right[i - 1]) {
                cumulativeOffset += (left[i] - right[i - 1]) * (stretch - 1.0F);
            }
            Point2D pos = gv.getGlyphPosition(i);
            gv.setGlyphPosition(i, new Point2D.Double(pos.getX() + cumulativeOffset, pos.getY()));
        }
    }

    /**
     * Draws into an ARGB image padded on every side by textWidth plus line height, with the
     * baseline at (padding, padding). The image is then placed so that point lands on (x, y).
     * Width 50 and height 20 give padding 70 and a 190 by 160 image. The image uses the target's
     * current font and colour, while measuring uses the font argument.
     */
    private static void drawTextAsImage(Graphics2D graphics, String text, Font font, float x, float y) {
        FontMetrics fm = graphics.getFontMetrics(font);
        int height = fm.getHeight();
        int textWidth = fm.stringWidth(text);
        int padding = textWidth + height;
        int imgWidth = textWidth + (padding << 1);
        int imgHeight = height + (padding << 1);

        BufferedImage tempImage = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D tempGraphics = tempImage.createGraphics();
        tempGraphics.setFont(graphics.getFont());
        tempGraphics.setColor(graphics.getColor());
        tempGraphics.drawString(text, padding, padding);
        tempGraphics.dispose();

        AffineTransform transform = AffineTransform.getTranslateInstance(x - padding, y - padding);
        graphics.drawRenderedImage(tempImage, transform);
    }

    /**
     * Moves each glyph's y up by the summed dy shifts of the glyphs before it. Only bounds with
     * flag bit 2 set and a non-zero dy count toward that sum. With no such shift the plain string
     * is drawn instead of the adjusted glyph vector, and the translation to (x, y) is undone at
     * the end.
     */
    private static void drawTextWithOffsets(Graphics2D graphics, String text, Font font, float x, float y) {
        graphics.translate(x, y);
        FontRenderContext frc = graphics.getFontRenderContext();
        GlyphVector gv = font.createGlyphVector(frc, text);
        float yOffset = 0.0F;
        boolean hasCustomOffsets = false;

        for (int i = 0; i < gv.getNumGlyphs(); i++) {
            Point2D pos = gv.getGlyphPosition(i);
            gv.setGlyphPosition(i, new Point2D.Double(pos.getX(), pos.getY() - yOffset));

            Shape glyphShape = gv.getGlyphLogicalBounds(i);
            GlyphBounds bounds = new GlyphBounds(glyphShape);
            if ((bounds.getFlags() & 2) == 2) {
                float advance = bounds.getShift().getDy();
                if (advance != 0.0F) {
                    hasCustomOffsets = true;
                    yOffset += advance;
                }
            }
        }

        if (hasCustomOffsets) {
            graphics.drawGlyphVector(gv, 0.0F, 0.0F);
        } else {
            graphics.drawString(text, 0, 0);
        }

        graphics.translate(-x, -y);
    }

    // ==================== Helpers ====================

    private static float[] underlineMetrics(Graphics2D graphics, Font font, float y, boolean bold) {
        // The underline sits half the descent below the baseline.
        float yPos = y + graphics.getFontMetrics(font).getDescent() / 2.0F;
        float thickness = lineThicknessScale(font, bold);
        return new float[]{ thickness, yPos };
    }

    private static float[] strikethroughMetrics(Graphics2D graphics, Font font, float y, boolean bold) {
        float thickness = lineThicknessScale(font, bold);
        FontMetrics fontMetrics = graphics.getFontMetrics(font);
        // The strikethrough sits a third of the ascent above the baseline, raised further by the
        // line thickness.
        float yPos = y - fontMetrics.getAscent() / 3.0F - thickness;
        return new float[]{ thickness, yPos };
    }

    private static float lineThicknessScale(Font font, boolean bold) {
        // Thickness grows by one unit per 12 size units when the flag is set and per 24 otherwise,
        // never below 1. Size 36 gives 3 or 1.5; size 18 without the flag gives 0.75, raised to 1.
        float baseSize = bold ? 12.0F : 24.0F;
        float scale = font.getSize() / baseSize;
        return scale < 1.0F ? 1.0F : scale;
    }

    private static boolean containsSpecialChar(String text) {
        // Tests each UTF-16 unit on its own with TypeCaster.requiresImageRendering.
        for (char c : text.toCharArray()) {
            if (TypeCaster.requiresImageRendering(c)) return true;
        }
        return false;
    }
}
