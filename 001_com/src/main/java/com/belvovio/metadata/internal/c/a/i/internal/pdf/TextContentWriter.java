/*
 * Turns laid-out text runs into PDF text operators in a ContentStream. writeTextRun picks the font
 * flags, chooses between a Type0 and a TrueType font, and picks a fallback family when glyphs are
 * missing. It then sends one or more segments to writeSegment. Each segment opens a BT block if
 * needed, sets font, spacing, position, render mode and colors through the document's tracker, and
 * shows the string with the pending show operator. inText, the current position, the last text
 * matrix and fontOperator persist across segments until endText writes ET, so callers must call
 * endText to close the block.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.c.a.i.internal.font.CharMap;
import com.belvovio.metadata.internal.c.a.i.internal.font.FontFallbackManager;
import com.belvovio.metadata.internal.c.a.i.internal.util.BinaryUtils;
import com.belvovio.metadata.internal.c.a.i.internal.util.CollectionUtils;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.FontSpec;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.TextRunIterator;
import com.belvovio.metadata.internal.c.a.i.internal.layout.TextRunNode;
import com.belvovio.metadata.internal.c.a.i.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.mutable.TextBuilder;

class TextContentWriter {
    private final PdfContext document;
    private final ContentStream contentStream;
    /**
     * True between the BT written by beginText and the ET written by endText, so repeated calls
     * neither nest nor double-close a block.
     */
    private boolean inText;
    /**
     * Last position written, compared with the next matrix to skip redundant moves; the Type0 path
     * may also advance currentX by the run width.
     */
    private float currentX;
    private float currentY;
    /**
     * Matrix of the last positioned segment; relative moves are computed from its translation.
     */
    private Matrix textMatrix;
    /**
     * Operator for the next string show: Tj normally, or the quote operator after a pure vertical
     * move, reset to Tj after each show.
     */
    private String fontOperator;

    TextContentWriter(PdfContext document, ContentStream stream) {
        this.document = document;
        this.contentStream = stream;
    }

    void writeTextRun(TextRunNode run) {
        String text = escapeTabs(run.getText());
        PdfSettings settings = this.document.getSettings();
        // Per-family flags from the settings' font map override the default flags.
        int flags = settings.getFontMap().containsKey(run.getFont().getFamily())
                ? settings.getFontMap().get(run.getFont().getFamily())
                : settings.getFontFlags();
        boolean useType0 = true;
        // With flag 1, only non-ASCII text uses a Type0 font, and that case also gets flag 2
        // unless flag 2 or 4 is already set; without flag 1, every run uses Type0.
        if (CollectionUtils.hasFlag(flags, 1)) {
            useType0 = !BinaryUtils.isAscii(text);
            if (useType0 && !CollectionUtils.hasFlag(flags, 4) && !CollectionUtils.hasFlag(flags, 2)) {
                flags |= 2;
            }
        }
        FontSpec spec = run.getFont();
        // If any character maps to the missing glyph, a fallback family is chosen, and the cache
        // lookup then uses that spec.
        if (!canUseFont(spec, text)) {
            spec = findFallbackFont(spec, text);
        }
        FontBase font = this.document.getCache().getFont(spec, useType0, flags);
        // Kind 1 fonts draw the whole text as one segment at the margin; other kinds split the
        // text into parts.
        if (run.getFont().getKind() == 1) {
            this.writeSegment(text, font, run.getMarginCopy(), 1f, useType0, run);
        } else {
            TextRunIterator iterator = new TextRunIterator(text);
            PointF2 position = run.getMarginCopy().copy();
            while (iterator.hasNext()) {
                TextRunIterator.TextRun part = iterator.nextRun();
                // Special parts are mapped through mapSymbols and drawn at the font's scale; plain
                // parts use scale 1.
                if (!part.isSpecial()) {
                    this.writeSegment(part.getText(), font, position, 1f, useType0, run);
                } else {
                    this.writeSegment(StringConcat.mapSymbols(part.getText()), font, position, run.getFont().getScale(), useType0, run);
                }
                // x advances by the measured width of the unmapped part text, so each part starts
                // where the previous one ended.
                position.setX(position.getX() + run.getFont().measure(part.getText()));
            }
        }
    }

    private void writeSegment(String text, FontBase font, PointF2 position, float scale, boolean useType0, TextRunNode run) {
        // The BT block must be open before font, spacing and position are set, and the string is
        // shown last.
        this.beginText();
        TextState state = this.document.getTracker();
        FontSpec spec = run.getFont();
        state.setFont(font, spec.getSize(), this.contentStream);
        state.setCharSpacing(run.getScaleFactor(), this.contentStream);
        this.writePosition(font, position, scale);
        // In PDF, render mode 0 fills glyphs, 1 strokes them and 2 fills then strokes; the
        // branches below pick the mode and the matching colors.
        boolean fillOnly = !Color2.isNone(run.getOutlineStyle(), Color2.NONE) && !font.isBold();
        if (fillOnly) {
            this.writeTextRenderMode(0);
            state.setColor(run.getFontStyle(), false, this.contentStream);
        } else {
            if (Color2.isNone(run.getFontStyle(), Color2.NONE)) {
                this.writeTextRenderMode(2);
                state.setColor(run.getFontStyle(), false, this.contentStream);
            } else {
                this.writeTextRenderMode(1);
            }
            boolean isOutlineSolid = run.getOutlineStyle().isEnabled();
            if (font.isBold() && isOutlineSolid) {
                // Stroke width scales with font size; for example, a 12-point bold font gives 12 /
                // 30 = 0.4.
                float width = spec.getSize() / 30f;
                this.contentStream.writeCommandPair("{0} w", PdfNumbers.formatNumber(width));
                state.setColor(Color2.isNone(run.getFontStyle(), Color2.NONE) ? run.getFontStyle() : run.getOutlineStyle(), true, this.contentStream);
            } else if (!isOutlineSolid && font.isBold()) {
                // Non-solid outlines use the run's ascent value as the stroke width.
                this.contentStream.writeCommandPair("{0} w", PdfNumbers.formatNumber(run.getAscent()));
                state.setColor(run.getOutlineStyle(), true, this.contentStream);
            } else if (!isOutlineSolid) {
                this.contentStream.writeCommandPair("{0} w", PdfNumbers.formatNumber(run.getAscent()));
                state.setColor(run.getOutlineStyle(), true, this.contentStream);
            }
        }
        if (useType0) {
            boolean encoded = this.writeTrueTypeText(text, (Type0Font) font);
            // Only this path can move currentX by the bounds width, and only when encodeText
            // returns false and the scale factor is zero; the next writePosition then sees the
            // changed x.
            boolean hasScaleV = run.getScaleFactor() != 0f;
            if (!encoded && !hasScaleV) {
                float width = run.getBounds().getWidth();
                this.currentX += width;
            }
        } else {
            this.writeStringOperand(text, (TrueTypeFont) font);
        }
    }

    void beginText() {
        if (this.inText) {
            return;
        }
        this.contentStream.writeCommand("BT");
        this.inText = true;
        this.fontOperator = "Tj";
        // A fresh matrix for each block, so the first move inside a new block is measured from it
        // rather than from the previous block.
        this.textMatrix = new Matrix();
    }

    void endText() {
        if (!this.inText) {
            return;
        }
        this.contentStream.writeCommand("ET");
        this.inText = false;
    }

    private void writePosition(FontBase font, PointF2 position, float scale) {
        Matrix currentMatrix = createMatrix(font, position);
        currentMatrix.scale(scale, scale, 0);
        // Relative moves are used only when both the new and the previous matrix have the form 1,
        // 0, 0, -1; otherwise a full Tm is written. Italic fonts set a nonzero c component, so
        // italic text always gets Tm.
        if (isIdentityMatrix(currentMatrix) && isIdentityMatrix(this.textMatrix)) {
            // An unchanged position writes nothing and keeps the previous text matrix.
            if (currentMatrix.getTx() != this.currentX || currentMatrix.getTy() != this.currentY) {
                float dx = currentMatrix.getTx() - this.textMatrix.getTx();
                float dy = currentMatrix.getTy() - this.textMatrix.getTy();
                // A pure vertical move sets the leading to dy if needed and switches the next show
                // to the quote operator, which moves down one line before showing; for example,
                // going from (10, 20) to (10, 32) makes 12 the leading.
                if (dx == 0) {
                    if (dy != this.document.getTracker().getState().getLeading()) {
                        this.document.getTracker().setLeading(dy, this.contentStream);
                    }
                    this.fontOperator = "'";
                } else if (dy == this.document.getTracker().getState().getLeading()) {
                    this.contentStream.writeCommandTriple("{0} {1} Td", PdfNumbers.formatNumber(dx), PdfNumbers.formatNumber(-dy));
                } else {
                    this.contentStream.writeCommandTriple("{0} {1} TD", PdfNumbers.formatNumber(dx), PdfNumbers.formatNumber(-dy));
                    // In PDF, TD sets the leading itself, so only the tracker's state is updated
                    // and no leading operator is written.
                    this.document.getTracker().getState().setLeading(dy);
                }
                this.updateCurrentPosition(currentMatrix);
                this.textMatrix = currentMatrix;
                return;
            }
            return;
        }
        this.writeTextMatrix(currentMatrix);
        this.updateCurrentPosition(currentMatrix);
        this.textMatrix = currentMatrix;
    }

    private void writeTextMatrix(Matrix matrix) {
        this.contentStream.writeMatrixAndText(matrix, "Tm");
    }

    private static boolean isIdentityMatrix(Matrix matrix) {
        // Tests the upright form with d equal to -1, not the true identity matrix.
        return matrix.getA() == 1f && matrix.getB() == 0
                && matrix.getC() == 0 && matrix.getD() == -1;
    }

    private static Matrix createMatrix(FontBase font, PointF2 position) {
        float sx = 1f;
        float shy = 0f;
        // Italic adds a shear in the c slot; sy is -1, matching the d value that isIdentityMatrix
        // expects.
        float shx = font.isItalic() ? 0.34906584f : 0f;
        float sy = -1f;
        float tx = position.getX();
        float ty = position.getY();
        Matrix matrix = new Matrix(sx, shy, shx, sy, tx, ty);
        return matrix;
    }

    private void updateCurrentPosition(Matrix matrix) {
        this.currentX = matrix.getTx();
        this.currentY = matrix.getTy();
    }

    private void writeTextRenderMode(int mode) {
        this.document.getTracker().setRenderMode(mode, this.contentStream);
    }

    private boolean writeTrueTypeText(String text, Type0Font font) {
        this.contentStream.writeRaw("(");
        // For a base font whose name contains this text, each of the code points U+19B5, U+19B6,
        // U+19B7 and U+19BA gets U+25CC appended before encoding.
        if (StringConcat.indexOf(font.getBaseFont(), "MicrosoftNewTaiLue") != -1) {
            text = StringConcat.replace(text, "\u19b5", "\u19b5\u25cc");
            text = StringConcat.replace(text, "\u19b6", "\u19b6\u25cc");
            text = StringConcat.replace(text, "\u19b7", "\u19b7\u25cc");
            text = StringConcat.replace(text, "\u19ba", "\u19ba\u25cc");
        }
        // The Type0 font writes its own encoding of the text straight into the content writer.
        boolean encoded = font.encodeText(text, this.contentStream.getWriter());
        this.contentStream.writeCommand(")");
        this.contentStream.writeCommand(this.fontOperator);
        // The quote operator applies to one show only.
        this.fontOperator = "Tj";
        return encoded;
    }

    /**
     * Returns false at the first character mapped to the missing glyph; empty text returns true.
     */
    static boolean canUseFont(FontSpec spec, String text) {
        int length = text.length();
        CharMap charMap = spec.getFontFile().getCharMap();
        int i = 0;
        while (i < length) {
            if (charMap.mapChar(text.charAt(i)).equals(charMap.getMissingGlyph())) {
                return false;
            }
            ++i;
        }
        return true;
    }

    public static FontSpec findFallbackFont(FontSpec source, String text) {
        String arialUnicode = "Arial Unicode MS";
        String msGothic = "MS Gothic";
        String timesRoman = "Times New Roman";
        FontSpec arialUnicodeFont = null;
        FontFallbackManager manager = FontFallbackManager.getDefault();
        // The first candidate is created only if the manager finds it in the source style; the
        // other two are always created. For the family checked below, the first candidate is
        // returned if it covers the text, otherwise the second. Any other family tries the third,
        // then the first, and falls back to the second with no coverage check.
        if (manager.findFont(arialUnicode, source.getStyle()) != null) {
            arialUnicodeFont = manager.createFont(arialUnicode, source.getSize(), source.getStyle());
        }
        FontSpec msGothicFont = manager.createFont(msGothic, source.getSize(), source.getStyle());
        FontSpec timesRomanFont = manager.createFont(timesRoman, source.getSize(), source.getStyle());
        if ("Arial".equals(source.getFamily())) {
            if (arialUnicodeFont != null && canUseFont(arialUnicodeFont, text)) {
                return arialUnicodeFont;
            }
            return msGothicFont;
        }
        if (canUseFont(timesRomanFont, text)) {
            return timesRomanFont;
        }
        if (arialUnicodeFont != null && canUseFont(arialUnicodeFont, text)) {
            return arialUnicodeFont;
        }
        return msGothicFont;
    }

    private void writeStringOperand(String text, Rectangle2 font) {
        this.contentStream.writeRaw("(");
        // The font records the characters used before the escaped string is written, so its
        // used-code data includes this text.
        font.addText(text);
        this.contentStream.writeEscaped(text);
        this.contentStream.writeCommand(")");
        this.contentStream.writeCommand(this.fontOperator);
        this.fontOperator = "Tj";
    }

    private String escapeTabs(String text) {
        if (StringConcat.indexOfChar(text, '\t') == -1) {
            return text;
        }
        TextBuilder wsb = new TextBuilder();
        // Tab size is read as unsigned, so a negative value counts as a very large width, and a
        // zero size removes tabs; for example, size 4 turns a, tab, b into a, four spaces, b.
        long i = this.document.getSettings().getTabSize() & 0xFFFFFFFFL;
        while (i > 0) {
            wsb.appendChar(' ');
            --i;
        }
        String spaces = wsb.toString();
        TextBuilder buf = new TextBuilder();
        int count = text.length();
        int i2 = 0;
        while (i2 < count) {
            char c = text.charAt(i2);
            if (c == '\t') {
                buf.appendString(spaces);
            } else {
                buf.appendChar(c);
            }
            ++i2;
        }
        return buf.toString();
    }
}
