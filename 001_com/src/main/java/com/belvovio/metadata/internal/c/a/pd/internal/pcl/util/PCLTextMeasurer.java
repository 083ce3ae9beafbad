/*
 * Measures how far a string extends in a PCL font and returns a rectangle at the origin whose
 * width is the text advance. Soft fonts are measured from their own glyph or page data in
 * measureTextBounds. Other fonts go through the drawing font's measureString, and the result is
 * converted to Java 2D by Ms2JavaConverter. createSpacing builds on measureText to turn a gap
 * width into a run of spaces.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.util;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.GlyphId2;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontFace;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontData;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.PageCollection;
import com.belvovio.metadata.internal.pcl.document.PclFont;

import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

public class PCLTextMeasurer {
    private Graphics2D graphics;
    private BufferedImage image;
    private FontRenderContext fontRenderContext;

    /**
     * Soft fonts carry their own metrics, so they bypass the drawing font.
     */
    public Rectangle2D measureText(String text, PclFont pclFont) {
        return pclFont.isFromSoftFont() ? measureTextBounds(text, pclFont) : measureBounds(text, pclFont.getDrawingFont());
    }

    public Rectangle2D measureTextWithSource(String text, ApsFont source) {
        return measureBounds(text, source);
    }

    /**
     * Rounds the number of spaces up so they cover the gap, and never returns fewer than one. For
     * example, a spacing of 25 with a space 10 wide gives ceil(2.5) = 3 spaces, and a zero or
     * negative spacing gives a single space.
     */
    public String createSpacing(float spacing, PclFont pclFont) {
        int whiteSpaceCharCount = (int) Math.ceil(spacing / (float) measureText(" ", pclFont).getWidth());

        if (whiteSpaceCharCount <= 0)
            whiteSpaceCharCount = 1;

        char[] whiteSpaceChars = new char[whiteSpaceCharCount];
        Arrays.fill(whiteSpaceChars, ' ');

        return new String(whiteSpaceChars);
    }

    public Rectangle2D measureBounds(String text, ApsFont font) {
        return Ms2JavaConverter.toRectangle(font.measureString(text));
    }

    /**
     * Sums per-character advances for the two soft-font source kinds; any other source, or an
     * empty string, yields width 0. The height is always the font size and the origin is (0, 0).
     */
    public Rectangle2D measureTextBounds(String text, PclFont pclFont) {
        float width = 0f;

        if (pclFont.getFontSource() instanceof GlyphCollection) {
            GlyphCollection glyphCollection = (GlyphCollection) pclFont.getFontSource();

            // The face is rebuilt from the TrueType font's data on every call, not cached between
            // measurements.
            FontFace face = FontLoader.loadFont(new FontDescriptor(FontType.TTF,
                    new FontData(((TrueTypeFont) glyphCollection.getFont()).getLocaTable())));

            for (char c : text.toCharArray()) {
                Glyph glyph = (Glyph) glyphCollection.getGlyph(c);

                // Characters the collection has no glyph for add no width.
                if (glyph != null) {
                    // The glyph's advance width is in font units, so it is divided by units per em
                    // and then scaled by the font size.
                    width += (float) (face.getMetrics().getAdvanceWidth(new GlyphId2(glyph.getGlyphIndex()))
                            / face.getMetrics().getUnitsPerEm()) * pclFont.getSize();
                }
            }
        } else if (pclFont.getFontSource() instanceof PageCollection) {
            PageCollection pageCollection = (PageCollection) pclFont.getFontSource();

            for (char c : text.toCharArray()) {
                Page2 page = (Page2) pageCollection.getPage(c);

                if (page != null) {
                    width += page.getMargin() / 4f / 4.1666665f;
                } else if (c == ' ') {
                    width += pclFont.getSpaceWidth() / 4f;
                }
            }
        }

        return new Rectangle2D.Float(0f, 0f, width, pclFont.getSize());
    }
}
