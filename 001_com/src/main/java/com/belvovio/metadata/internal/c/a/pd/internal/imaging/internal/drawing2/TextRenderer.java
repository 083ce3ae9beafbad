/*
 * Emits text-drawing operators into a content stream. writeText picks font flags and a font that
 * can encode the string, then sends the whole string, or each word token, to writeGlyphRun.
 * writeGlyphRun opens a BT block if one is not open, sets the font, spacing, matrix, render mode
 * and colours, and then shows the glyphs. The block state, the last text matrix, the current
 * position and the pending show operator are shared across calls until endText emits ET.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.WordEnumerator;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.ConverterUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.DataDecoder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs.GlyphCache;

class TextRenderer {
    /**
     * Placed in the c (skew) entry of the text matrix for italic fonts; see createMatrix.
     */
    private static final float ITALIC_ANGLE_RADIANS = 0.34906584F;

    private final DocumentContext context;
    private final CompressedStream writer;
    private boolean inTextBlock;
    private float currentX;
    private float currentY;
    private Matrix2 lastMatrix;
    /**
     * Holds "Tj", or "'" when the next show must also move to the next line; it is reset to "Tj"
     * after each show.
     */
    private String showOperator;

    TextRenderer(DocumentContext context, CompressedStream writer) {
        this.context = context;
        this.writer = writer;
    }

    void writeText(TextShape text) {
        String remapped = this.expandTabs(text.getText());
        ContentOptions options = this.context.getOptions();
        // Flags come from per-font document info when the font name is known, and otherwise from
        // options.getPdfVersion().
        int flags = options.getDocumentInfo().hasFontFlags(text.getFont().getFontName())
                ? options.getDocumentInfo().getFontFlags(text.getFont().getFontName())
                : options.getPdfVersion();

        boolean isText = true;
        // When flag bit 1 is set, an empty string is not treated as text. A non-empty string that
        // has neither bit 4 nor bit 2 gains bit 2; for example, flags 1 with "abc" becomes 3.
        if (ConverterUtils.hasFlags(flags, 1)) {
            isText = !DataDecoder.isNullOrEmpty(remapped);
            if (isText && !ConverterUtils.hasFlags(flags, 4)
                    && !ConverterUtils.hasFlags(flags, 2)) {
                flags |= 2;
            }
        }

        TrueTypeFontMetrics fontMetrics = text.getFont();
        // canEncode fails on the first character that maps to the cmap's default glyph. In that
        // case a fallback font is chosen for the whole string.
        boolean flag = canEncode(fontMetrics, remapped);
        if (!flag) {
            fontMetrics = findFallbackFont(fontMetrics, remapped);
        }

        PdfFont font = this.context.getFontResources().getFont(fontMetrics, isText, flags);
        // Fonts of type 1 are written as a single run. For other fonts the string is split into
        // word and whitespace tokens, and each token advances the origin by its measured width.
        // Whitespace tokens are upper-cased and drawn at the font's symbol scale.
        if (text.getFont().getFontType() == 1) {
            this.writeGlyphRun(remapped, font, text.getOrigin(), 1.0F, isText, text);
        } else {
            WordEnumerator wordIterator = new WordEnumerator(remapped);
            FloatPoint origin = text.getOrigin().copy();
            while (wordIterator.hasNext()) {
                WordEnumerator.WordToken word = wordIterator.nextWord();
                if (!word.isWhitespace()) {
                    this.writeGlyphRun(word.getText(), font, origin, 1.0F, isText, text);
                } else {
                    this.writeGlyphRun(StringHelper.toUpperInvariant(word.getText()), font, origin, text.getFont().getSymbolScale(), isText, text);
                }
                origin.setX(origin.getX() + text.getFont().measureString(word.getText()));
            }
        }

    }

    private void writeGlyphRun(String str, PdfFont font, FloatPoint origin, float symbolScale, boolean isText, TextShape text) {
        // beginText must run first: opening a block resets lastMatrix and the show operator, and
        // updateTextMatrix relies on both.
        this.beginText();
        ContentWriter contentWriter = this.context.getContentWriter();
        TrueTypeFontMetrics fontMetrics = text.getFont();
        contentWriter.setFont(font, fontMetrics.getFontSize(), this.writer);
        contentWriter.setCharacterSpacing(text.getKerning(), this.writer);
        this.updateTextMatrix(font, origin, symbolScale);

        // A stroke is needed when the outline brush is not fully transparent (ARGB 0) or when the
        // font is bold. Render mode 2 fills and strokes when a visible fill brush exists; mode 1
        // only strokes.
        boolean stroke = Color2.isNotEqualTo(text.getOutlineBrush(), Color2.ARGB_00000000) || font.isBold();
        if (stroke) {
            if (Color2.isNotEqualTo(text.getBrush(), Color2.ARGB_00000000)) {
                this.setTextRenderMode(2);
                contentWriter.setColor(text.getBrush(), false, this.writer);
            } else {
                this.setTextRenderMode(1);
            }

            Color2 outlineBrush = text.getOutlineBrush();
            boolean isTransparent = outlineBrush.isEmpty();
            if (font.isBold() && isTransparent) {
                // A bold font with an empty outline gets a synthetic stroke of one thirtieth of
                // the font size; for example, 12pt gives a 0.4 line width. The stroke uses the
                // fill brush if it is visible, and otherwise the outline brush.
                float lineWidth = fontMetrics.getFontSize() / 30.0F;
                this.writer.writeFormat("{0} w", BaseWriter.formatNumber(lineWidth));
                Color2 strokeColor = Color2.isNotEqualTo(text.getBrush(), Color2.ARGB_00000000) ? text.getBrush() : text.getOutlineBrush();
                contentWriter.setColor(strokeColor, true, this.writer);
            } else if (!isTransparent && font.isBold()) {
                this.writer.writeFormat("{0} w", BaseWriter.formatNumber(text.getOutlineWidth()));
                contentWriter.setColor(text.getOutlineBrush(), true, this.writer);
            } else if (!isTransparent) {
                this.writer.writeFormat("{0} w", BaseWriter.formatNumber(text.getOutlineWidth()));
                contentWriter.setColor(text.getOutlineBrush(), true, this.writer);
            }
        } else {
            this.setTextRenderMode(0);
            contentWriter.setColor(text.getBrush(), false, this.writer);
        }

        // write the text
        if (isText) {
            boolean hasNativeKerning = this.writeShowText(str, (ShowTextFont) font);
            boolean hasCustomKerning = text.getKerning() != 0.0F;
            // When encode reports no native kerning and the shape sets no kerning of its own,
            // currentX is advanced by the shape's full width.
            if (!hasNativeKerning && !hasCustomKerning) {
                this.currentX += text.getSize().getWidth();
            }
        } else {
            this.writeEncodedText(str, (TrueTypeFont) font);
        }

    }

    void beginText() {
        if (!this.inTextBlock) {
            this.writer.writeOperator("BT");
            this.inTextBlock = true;
            this.showOperator = "Tj";
            this.lastMatrix = new Matrix2();
        }
    }

    void endText() {
        if (this.inTextBlock) {
            this.writer.writeOperator("ET");
            this.inTextBlock = false;
        }
    }

    /**
     * When both the new and the last matrix are unskewed with a flipped Y axis, only relative
     * moves are written. A pure vertical move sets the leading if needed and defers to the "'"
     * operator. A move whose deltaY equals the leading uses Td; any other move uses TD and records
     * deltaY as the new leading. Y is negated because of the flip. For example, going from
     * (10,100) to (10,114) sets the leading to 14 and queues "'". In every other case a full Tm is
     * written.
     */
    private void updateTextMatrix(PdfFont font, FloatPoint origin, float scale) {
        Matrix2 newMatrix = createMatrix(font, origin);
        newMatrix.transform(scale, scale, 0);
        if (isIdentityMatrix(newMatrix) && isIdentityMatrix(this.lastMatrix)) {
            // The check is against currentX and currentY, while the deltas come from lastMatrix.
            // If the position is unchanged, nothing is written and lastMatrix is kept.
            if (newMatrix.getE() != this.currentX || newMatrix.getF() != this.currentY) {
                float deltaX = newMatrix.getE() - this.lastMatrix.getE();
                float deltaY = newMatrix.getF() - this.lastMatrix.getF();
                if (deltaX == 0.0F) {
                    if (deltaY != this.context.getContentWriter().getState().getTextLeading()) {
                        this.context.getContentWriter().setTextLeading(deltaY, this.writer);
                    }

                    this.showOperator = "'";
                } else if (deltaY == this.context.getContentWriter().getState().getTextLeading()) {
                    this.writer.writeFormat("{0} {1} Td", new Object[]{BaseWriter.formatNumber(deltaX), BaseWriter.formatNumber(-deltaY)});
                } else {
                    this.writer.writeFormat("{0} {1} TD", new Object[]{BaseWriter.formatNumber(deltaX), BaseWriter.formatNumber(-deltaY)});
                    this.context.getContentWriter().getState().setTextLeading(deltaY);
                }

                this.updatePosition(newMatrix);
                this.lastMatrix = newMatrix;
            }
        } else {
            this.setTextMatrix(newMatrix);
            this.updatePosition(newMatrix);
            this.lastMatrix = newMatrix;
        }
    }

    private void setTextMatrix(Matrix2 matrix) {
        this.writer.writeMatrix(matrix, "Tm");
    }

    private static boolean isIdentityMatrix(Matrix2 matrix) {
        // Tests only the linear part; e and f, the translation, are ignored.
        return matrix.getA() == 1.0F && matrix.getB() == 0.0F && matrix.getC() == 0.0F && matrix.getD() == -1.0F;
    }

    private static Matrix2 createMatrix(PdfFont font, FloatPoint origin) {
        return new Matrix2(1.0F, 0.0F, font.isItalic() ? ITALIC_ANGLE_RADIANS : 0.0F, -1.0F, origin.getX(), origin.getY());
    }

    private void updatePosition(Matrix2 matrix) {
        this.currentX = matrix.getE();
        this.currentY = matrix.getF();
    }

    private void setTextRenderMode(int mode) {
        this.context.getContentWriter().setTextRenderMode(mode, this.writer);
    }

    private boolean writeShowText(String str, ShowTextFont font) {
        this.writer.writeRaw("(");
        if (StringHelper.indexOf(font.getName(), "MicrosoftNewTaiLue") != -1) {
            // follow these New Tai Lue vowel signs with a dotted circle
            str = StringHelper.replaceText(str, "\u19b5", "\u19b5\u25cc");
            str = StringHelper.replaceText(str, "\u19b6", "\u19b6\u25cc");
            str = StringHelper.replaceText(str, "\u19b7", "\u19b7\u25cc");
            str = StringHelper.replaceText(str, "\u19ba", "\u19ba\u25cc");
        }
        // encode writes the glyph codes to the underlying writer and returns a flag, which the
        // caller treats as native kerning.
        boolean nativeSpace = font.encode(str, this.writer.getWriter());
        this.writer.writeOperator(")");
        this.writer.writeOperator(showOperator);
        // The "'" operator applies to one show only; after it, plain Tj is used again.
        this.showOperator = "Tj";
        return nativeSpace;
    }

    /**
     * An empty string returns true.
     */
    static boolean canEncode(TrueTypeFontMetrics font, String str) {
        int length = str.length();
        GlyphCache cmap = font.getFont().getCmap();

        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if (cmap.getGlyphOrDefault(ch).equals(cmap.getDefaultGlyph())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Arial Unicode MS is loaded only if a font of that name and style exists. For Arial, it is
     * used if it can encode the text, and otherwise MS Gothic is used. For any other font, the
     * order is Times New Roman, then Arial Unicode MS, each only if it can encode the text, with
     * MS Gothic last. MS Gothic is never checked with canEncode.
     */
    public static TrueTypeFontMetrics findFallbackFont(TrueTypeFontMetrics font, String text) {
        TrueTypeFontMetrics arial_uMetrics = null;
        FontFactory factory = FontFactory.getInstance();
        if (factory.findFont("Arial Unicode MS", font.getFontStyle()) != null) {
            arial_uMetrics = factory.findFont("Arial Unicode MS", font.getFontSize(), font.getFontStyle());
        }

        TrueTypeFontMetrics msGothicMetrics = factory.findFont("MS Gothic", font.getFontSize(), font.getFontStyle());
        TrueTypeFontMetrics timesNewRomanMetrics = factory.findFont("Times New Roman", font.getFontSize(), font.getFontStyle());
        return "Arial".equals(font.getFontName()) ? (arial_uMetrics == null || !canEncode(arial_uMetrics, text) ? msGothicMetrics : arial_uMetrics) : (canEncode(timesNewRomanMetrics, text) ? timesNewRomanMetrics : (arial_uMetrics != null && canEncode(arial_uMetrics, text) ? arial_uMetrics : msGothicMetrics));
    }

    private void writeEncodedText(String str, EncodedFont font) {
        this.writer.writeRaw("(");
        // writeString runs before the escaped text is written, so the font can record the
        // characters used, for example for subsetting.
        font.writeString(str);
        this.writer.writeEscaped(str);
        this.writer.writeOperator(")");
        this.writer.writeOperator(this.showOperator);
        this.showOperator = "Tj";
    }

    private String expandTabs(String str) {
        if (StringHelper.indexOfChar(str, '\t') == -1) {
            return str;
        } else {
            // The tab width comes from getBufferSize(), read as an unsigned 32-bit value. With a
            // value of 4, "a\tb" becomes "a    b".
            long nch = (long) this.context.getOptions().getBufferSize() & 4294967295L;
            TextBuilder accum = new TextBuilder();

            long i;
            for (i = 0L; i < nch; ++i) {
                accum.append(' ');
            }

            String spaces = accum.toString();
            accum = new TextBuilder();
            i = (long) str.length();

            for (long j = 0L; j < i; ++j) {
                char ch = str.charAt((int) j);
                if (ch == '\t') {
                    accum.append(spaces);
                } else {
                    accum.append(ch);
                }
            }

            return accum.toString();
        }
    }
}
