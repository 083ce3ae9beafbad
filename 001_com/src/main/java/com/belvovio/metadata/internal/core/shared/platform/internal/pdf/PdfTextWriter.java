/*
 * Turns positioned text items into PDF text-showing operators on a content stream. writeRun
 * resolves font flags, picks a fallback font when the item's font cannot encode the text, and
 * splits the text into runs. writeGlyphs then opens a text object and sets font, scaling, render
 * mode and colors through the document's graphics state. It then moves the text cursor and shows
 * the string with Tj, TJ or '. State carries over between runs: whether BT is open, the last
 * position, the current text matrix and the pending show operator. endText closes the text object.
 */
package com.belvovio.metadata.internal.core.shared.platform.internal.pdf;

import com.belvovio.metadata.internal.core.api.net.internal.drawing.PointF2;
import com.belvovio.metadata.internal.core.api.net.internal.fonts.FontManager;
import com.belvovio.metadata.internal.text.foundation.BinaryHelper;
import com.belvovio.metadata.internal.core.api.net.internal.foundation.BitFlags;
import com.belvovio.metadata.internal.core.api.net.internal.graphics.Color2;
import com.belvovio.metadata.internal.core.api.net.internal.graphics.Font2;
import com.belvovio.metadata.internal.core.api.net.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.core.api.net.internal.graphics.TextRunIterator;
import com.belvovio.metadata.internal.core.api.net.internal.layout.GlyphWidthList;
import com.belvovio.metadata.internal.drawing2.TextItem2;
import com.belvovio.metadata.internal.core.api.net.internal.pdffonts.PdfCompositeFont;
import com.belvovio.metadata.internal.core.api.net.internal.pdffonts.PdfFont;
import com.belvovio.metadata.internal.core.api.net.internal.pdffonts.PdfSimpleFont;
import com.belvovio.metadata.internal.core.api.net.internal.text.TextBuilder;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.arrays2.StringUtils;

public class PdfTextWriter {
    private final PdfDocument document;
    private final PdfContentStream contentStream;
    /**
     * True between BT and ET; beginText and endText check it so neither operator is written twice.
     */
    private boolean inText;
    private float lastX;
    private float lastY;
    /**
     * Text matrix in effect; its offsets mark the start of the current line that Td and TD move
     * from.
     */
    private Matrix2 textMatrix;
    /**
     * Operator for the next show. beginText sets it to TJ or Tj and a pure vertical move sets it
     * to '. It is reset after each show, so ' is used only once.
     */
    private String showOperator;
    /**
     * Put in the third matrix element to shear glyphs when the face simulates italic.
     */
    private static final float ITALIC_SLANT = 0.34906584F;

    public PdfTextWriter(PdfDocument d, PdfContentStream cs) {
        this.document = d;
        this.contentStream = cs;
    }

    public void writeRun(TextItem2 item) {
        String text = expandTabs(item.getText());

        // Flags come from the per-font-name map in the options when the font is listed there,
        // otherwise from the default flags.
        int fflags;
        if (document.getOptions().getFontFlags().containsKey(item.getFont().getName())) {
            fflags = document.getOptions().getFontFlags().get(item.getFont().getName());
        } else {
            fflags = document.getOptions().getDefaultFontFlags();
        }

        // Without flag 1 the text is always treated as simple; with it, text that needs Unicode
        // goes to a composite font.
        boolean simple = true;
        if (BitFlags.hasFlag(fflags, 1)) {
            simple = !BinaryHelper.requiresUnicode(text);
            // A simple font that has neither flag 4 nor flag 2 gets flag 2.
            if (simple && !BitFlags.hasFlag(fflags, 4) && !BitFlags.hasFlag(fflags, 2)) {
                fflags |= 2;
            }
        }

        Font2 font = item.getFont();
        // Only the face changes; size, capitalization and widths below still come from the item's
        // own font.
        if (!canEncodeText(font, text)) {
            font = chooseFallbackFont(font, text);
        }

        PdfFont face = document.getFontCache().getFont(font, simple, fflags);

        // Capitalization 1 writes the whole text in one show. Any other value splits it into runs,
        // uppercasing lowercase runs and drawing them at the small-caps scale.
        if (item.getFont().getCapitalization() == 1) {
            writeGlyphs(text, face, item.getPosition().copy(), 1, simple, item);
        } else {
            TextRunIterator runs = new TextRunIterator(text);
            PointF2 curPos = item.getPosition().copy();
            while (runs.hasNext()) {
                if (!runs.current().isLowerCase()) {
                    writeGlyphs(runs.current().getText(), face, curPos.copy(), 1, simple, item);
                } else {
                    writeGlyphs(StringUtils.toUpperCase(runs.current().getText()), face, curPos.copy(), item.getFont().getSmallCapsScale(), simple, item);
                }
                // Advances by the width of the run's original text as measured with the item's
                // font, e.g. a run measuring 20 at x 100 puts the next run at x 120.
                curPos.setX(curPos.getX() + item.getFont().measureWidth(runs.current().getText()));
            }
        }
    }

    private void writeGlyphs(String encoded, PdfFont face, PointF2 pos, float scale, boolean simple, TextItem2 item) {
        beginText();
        document.getGraphicsState().setFont(face, item.getFont().getSize(), contentStream);
        document.getGraphicsState().setHorizontalScaling(item.getHorizontalScale(), contentStream);
        moveTextCursor(face, pos.copy(), scale);

        // True when a stroke color is set or the face simulates bold. Then mode 2 (fill and
        // stroke) is used if a fill color exists, else mode 1 (stroke only); otherwise mode 0
        // fills with the fill color.
        boolean ignoreStroke = Color2.notEquals(item.getStrokeColor(), Color2.EMPTY) || face.isSimulatedBold();
        if (!ignoreStroke) {
            setTextRenderMode(0);
            document.getGraphicsState().setColor(item.getFillColor(), false, contentStream);
        } else {
            if (Color2.notEquals(item.getFillColor(), Color2.EMPTY)) {
                setTextRenderMode(2);
                document.getGraphicsState().setColor(item.getFillColor(), false, contentStream);
            } else {
                setTextRenderMode(1);
            }
            if (face.isSimulatedBold() && item.getStrokeColor().isEmpty()) {
                // Bold is simulated by stroking the outlines with a line width of one thirtieth of
                // the font size, e.g. 0.4 for a 12-point font.
                float strokeWidth = item.getFont().getSize() / 30f;

                contentStream.writeKeyValueLine("{0} w", TokenWriter.formatFloat(strokeWidth));
                Color2 strokeColor = Color2.notEquals(item.getFillColor(), Color2.EMPTY) ? item.getFillColor() : item.getStrokeColor();
                document.getGraphicsState().setColor(strokeColor, true, contentStream);
            } else if (!item.getStrokeColor().isEmpty() && face.isSimulatedBold()) {
                contentStream.writeKeyValueLine("{0} w", TokenWriter.formatFloat(item.getCharSpacing()));
                document.getGraphicsState().setColor(item.getStrokeColor(), true, contentStream);
            } else if (!item.getStrokeColor().isEmpty()) {
                contentStream.writeKeyValueLine("{0} w", TokenWriter.formatFloat(item.getCharSpacing()));
                document.getGraphicsState().setColor(item.getStrokeColor(), true, contentStream);
            }
        }

        boolean positioned = false;
        if (simple) {
            if (document.getOptions().useGlyphPositioning()) {
                positioned = writeKernedString(encoded, computeGlyphWidths(item, face.isSimulatedBold()), (PdfSimpleFont) face);
            } else {
                positioned = writeSimpleString(encoded, (PdfSimpleFont) face);
            }
            // When the font did not position the glyphs and the horizontal scale is 0, lastX moves
            // by the item's width, so a next run starting there needs no cursor move.
            boolean isLetterSpacing = item.getHorizontalScale() != 0.0F;
            if (!positioned && !isLetterSpacing) {
                lastX += item.getSize().getWidth();
            }
        } else {
            writeEncodedString(encoded, (PdfCompositeFont) face);
        }
    }

    /**
     * Returns null unless the item has a hyperlink or isSymbolic is set; the caller passes the
     * simulated-bold state. Widths become font units as w * factor * unitsPerEm / size, with
     * factor 1.02 under isSymbolic, e.g. w 6, size 12 and 1000 units per em give 500, or 510 with
     * the factor.
     */
    private static int[] computeGlyphWidths(TextItem2 item, boolean isSymbolic) {
        if (item.getHyperlink() != null || isSymbolic) {
            GlyphWidthList glyphWidths = (item.getHyperlink() == null) ? null : new GlyphWidthList(item.getHyperlink(), item.getText().length());
            int width = (item.getHyperlink() == null) ? 0 : glyphWidths.getCount();
            int[] dWidths = new int[Math.max(width, item.getText().length())];
            for (int i = 0; i < width; i++) {
                float w = glyphWidths.getWidth(i);
                // An entry of -1 has no width; under isSymbolic it is replaced by the character's
                // own width, otherwise it becomes Integer.MIN_VALUE.
                if (FloatCompare.areEqual(w, -1.0f) && isSymbolic) {
                    w = item.getFont().getCharWidth(item.getText().charAt(i));
                }
                dWidths[i] = FloatCompare.areEqual(w, -1.0f) ? Integer.MIN_VALUE : (int) (w * (isSymbolic ? 1.02f : 1f) * item.getFont().getFontData().getUnitsPerEm() / item.getFont().getSize());
            }
            // Slots past the width list stay 0 unless isSymbolic, in which case they get character
            // widths too.
            if (isSymbolic) {
                for (int i = width; i < item.getText().length(); i++) {
                    dWidths[i] = (int) (item.getFont().getCharWidth(item.getText().charAt(i)) * 1.02f * item.getFont().getFontData().getUnitsPerEm() / item.getFont().getSize());
                }
            }
            return dWidths;
        }

        return null;
    }

    /**
     * Does nothing inside an open text object; otherwise writes BT and resets the text matrix and
     * show operator for the new text object.
     */
    public void beginText() {
        if (inText) {
            return;
        }
        contentStream.writeOperator("BT");
        inText = true;
        showOperator = document.getOptions().useGlyphPositioning() ? "TJ" : "Tj";
        textMatrix = new Matrix2();
    }

    public void endText() {
        if (!inText) {
            return;
        }
        contentStream.writeOperator("ET");
        inText = false;
    }

    /**
     * Writes nothing when both matrices pass isIdentityMatrix and the position equals lastX and
     * lastY. In that case a move is a relative Td, TD or leading change. Any other matrix, e.g.
     * one with the italic shear, is written whole with Tm.
     */
    private void moveTextCursor(PdfFont face, PointF2 pos, float scale) {
        Matrix2 matrix = createTextMatrix(face, pos.copy());
        matrix.scale(scale, scale, 0);
        if (isIdentityMatrix(matrix) && isIdentityMatrix(textMatrix)) {
            if (matrix.getOffsetX() == lastX && matrix.getOffsetY() == lastY) {
                //No movement required.
            } else {
                // Offsets are relative to the line start held in textMatrix, not to lastX,
                // matching how Td and TD move.
                float dx = matrix.getOffsetX() - textMatrix.getOffsetX();
                float dy = matrix.getOffsetY() - textMatrix.getOffsetY();
                // With a pure vertical move and no glyph positioning, the leading is set to dy and the
                // next show uses the ' operator, which moves to the next line itself.
                if (dx == 0 && !document.getOptions().useGlyphPositioning()) {
                    // The leading is set only when it changes, e.g. a move from y 200 to y 214
                    // sets it to 14.
                    if (dy != document.getGraphicsState().getTextState().getLeading()) {
                        document.getGraphicsState().setLeading(dy, contentStream);
                    }
                    showOperator = "'";
                } else {
                    if (dy == document.getGraphicsState().getTextState().getLeading()) {
                        // The y operand is negated because the text matrix flips y through its
                        // fourth element, -1.
                        contentStream.writeTripleLine("{0} {1} Td", TokenWriter.formatFloat(dx), TokenWriter.formatFloat(-dy));
                    } else {
                        // TD also sets the leading to the negated y operand, which is dy, so the
                        // text state is updated directly without another operator.
                        contentStream.writeTripleLine("{0} {1} TD", TokenWriter.formatFloat(dx), TokenWriter.formatFloat(-dy));
                        document.getGraphicsState().getTextState().setLeading(dy);
                    }
                }
                updateLastPosition(matrix);
                textMatrix = matrix;
            }
        } else {
            setTextMatrix(matrix);
            updateLastPosition(matrix);
            textMatrix = matrix;
        }
    }

    private void setTextMatrix(Matrix2 matrix) {
        contentStream.writeObjectAndName(matrix, "Tm");
    }

    /**
     * Compares only the four linear elements with 1, 0, 0, -1, the unsheared flipped form
     * createTextMatrix builds; offsets are ignored.
     */
    private static boolean isIdentityMatrix(Matrix2 matrix) {
        if (matrix.getM11() == 1f && matrix.getM12() == 0f && matrix.getM21() == 0f && matrix.getM22() == -1f) {
            return true;
        }

        return false;
    }

    private static Matrix2 createTextMatrix(PdfFont face, PointF2 pos) {
        return new Matrix2(1f, 0f, face.isSimulatedItalic() ? ITALIC_SLANT : 0f, -1f, pos.getX(), pos.getY());
    }

    private void updateLastPosition(Matrix2 matrix) {
        lastX = matrix.getOffsetX();
        lastY = matrix.getOffsetY();
    }

    private void setTextRenderMode(int m) {
        document.getGraphicsState().setTextRenderMode(m, contentStream);
    }

    private boolean writeSimpleString(String encoded, PdfSimpleFont face) {
        contentStream.writeToken("(");
        // Append a dotted circle (U+25CC) after the New Tai Lue characters U+19B5, U+19B6, U+19B7 and U+19BA.
        if (StringUtils.indexOf(face.getBaseFontName(), "MicrosoftNewTaiLue") != -1) {
            encoded = StringUtils.replace(encoded, "\u19b5", "\u19b5\u25cc");
            encoded = StringUtils.replace(encoded, "\u19b6", "\u19b6\u25cc");
            encoded = StringUtils.replace(encoded, "\u19b7", "\u19b7\u25cc");
            encoded = StringUtils.replace(encoded, "\u19ba", "\u19ba\u25cc");
        }

        // The font writes the encoded bytes between the parentheses and reports whether it
        // positioned the glyphs itself.
        boolean positioningRequired = face.writeString(encoded, contentStream.getWriter());

        contentStream.writeOperator(")");
        contentStream.writeOperator(showOperator);
        // Reset so that a ' from a vertical move applies to this show only.
        showOperator = "Tj";
        return positioningRequired;
    }

    private boolean writeKernedString(String encoded, int[] glyphWidths, PdfSimpleFont face) {
        contentStream.writeToken("[");
        // Append a dotted circle (U+25CC) after the New Tai Lue characters U+19B5, U+19B6, U+19B7 and U+19BA.
        if (StringUtils.indexOf(face.getBaseFontName(), "MicrosoftNewTaiLue") != -1) {
            encoded = StringUtils.replace(encoded, "\u19b5", "\u19b5\u25cc");
            encoded = StringUtils.replace(encoded, "\u19b6", "\u19b6\u25cc");
            encoded = StringUtils.replace(encoded, "\u19b7", "\u19b7\u25cc");
            encoded = StringUtils.replace(encoded, "\u19ba", "\u19ba\u25cc");
        }
        // The per-glyph widths, possibly null, are handed to the font to write inside the TJ
        // array.
        boolean positioningRequired = face.writeKernedString(encoded, glyphWidths, contentStream);
        contentStream.writeOperator("]");
        contentStream.writeOperator(showOperator);
        showOperator = "TJ";
        return positioningRequired;
    }

    /**
     * Empty text returns true; any character that maps to the encoding's missing code returns
     * false.
     */
    public static boolean canEncodeText(Font2 font, String text) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            String code = font.getFontData().getEncoding().encode(ch);
            if (code.equals(font.getFontData().getEncoding().getMissingCode())) {
                return false;
            }
        }
        return true;
    }

    /**
     * For an item font with the checked name, legacyMSFont is tried before oriental; for any
     * other, times, then legacyMSFont, then oriental. legacyMSFont is only considered when the
     * font manager finds it, and oriental is returned without an encoding check.
     */
    public static Font2 chooseFallbackFont(Font2 font, String text) {
        Font2 legacyMSFont = null;
        if (FontManager.getInstance().findFont("Arial Unicode MS", font.getStyle()) != null) {
            legacyMSFont = FontManager.getInstance().createFont("Arial Unicode MS", font.getSize(), font.getStyle());
        }
        Font2 oriental = FontManager.getInstance().createFont("MS Gothic", font.getSize(), font.getStyle());
        Font2 times = FontManager.getInstance().createFont("Times New Roman", font.getSize(), font.getStyle());
        if ("Arial".equals(font.getName())) {
            if (legacyMSFont != null && canEncodeText(legacyMSFont, text)) {
                return legacyMSFont;
            }
            return oriental;
        }
        if (canEncodeText(times, text)) {
            return times;
        }
        if (legacyMSFont != null && canEncodeText(legacyMSFont, text)) {
            return legacyMSFont;
        }
        return oriental;
    }

    /**
     * Used for composite fonts: the text is registered with the encoding, then written raw between
     * parentheses, inside a TJ array when glyph positioning is on.
     */
    private void writeEncodedString(String encoded, TextEncoding encoding) {
        if (document.getOptions().useGlyphPositioning()) {
            contentStream.writeToken("[");
        }
        contentStream.writeToken("(");
        encoding.registerText(encoded);

        // Backslashes are escaped first so the ones added before parentheses are not doubled, e.g.
        // a(b becomes a\(b.
        String escaped = StringUtils.replace(encoded, "\\", "\\\\");
        escaped = StringUtils.replace(escaped, "(", "\\(");
        escaped = StringUtils.replace(escaped, ")", "\\)");
        contentStream.writeRaw(escaped);
        contentStream.writeOperator(")");
        if (document.getOptions().useGlyphPositioning()) {
            contentStream.writeToken("]");
        }
        contentStream.writeOperator(showOperator);
        // Resetting here also clears a pending ' left by a vertical move.
        showOperator = document.getOptions().useGlyphPositioning() ? "TJ" : "Tj";
    }

    /**
     * Each tab becomes tabSize spaces rather than a jump to a tab stop. For example, with size 4,
     * a, tab, b becomes a, four spaces, b; text without tabs is returned unchanged.
     */
    private String expandTabs(String text) {
        if (StringUtils.indexOfChar(text, '\t') == -1) {
            return text;
        }
        TextBuilder spaces = new TextBuilder();
        // The tab size is read as an unsigned 32-bit value.
        for (int i = 0; i < ((long) document.getOptions().getTabSize() & 0xffffffffL); i++) {
            spaces.append(' ');
        }
        String spaceStr = spaces.toString();
        TextBuilder result = new TextBuilder();
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\t') {
                result.append(spaceStr);
            } else {
                result.append(ch);
            }
        }
        return result.toString();
    }
}
