/*
 * Writes text-drawing operators for glyph runs into a content stream. writeText expands tabs,
 * looks up the font flags, swaps in a fallback font when glyphs are missing and fetches the PDF
 * font from the cache. It then passes each segment to writeGlyphs. writeGlyphs opens a text block,
 * sets font, scale, position, render mode and colours, and writes the string through one of three
 * writers. The fields started, lastX/lastY, lastMatrix and pendingSeparator carry state between
 * calls, so positions can be written as relative moves. A block opened by beginText stays open
 * until endText is called.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.TextSegmentEnumerator;
import com.belvovio.metadata.internal.foundation.rendering.FlagIndexMap;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.common.AlignmentHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.common.environment;
import com.belvovio.metadata.internal.c.a.pd.internal.pdffonts.CompositeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.pdffonts.PdfFont;
import com.belvovio.metadata.internal.c.a.pd.internal.pdffonts.SimpleTrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.systemfonts.SystemFontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

public class PdfTextWriter {
    /**
     * Supplies the settings, font map, font cache and the link helper that writes font, scale,
     * colour, render mode and vertical offset operators.
     */
    private final PdfDocument context;
    private final ContentStream writer;
    /**
     * True between beginText and endText; both methods check it, so repeated calls write their
     * operator only once.
     */
    private boolean started;
    /**
     * Last written text origin; positionText writes nothing when a new plain matrix lands exactly
     * here, and writeGlyphs may advance lastX by the run's offset.
     */
    private float lastX;
    private float lastY;
    /**
     * Previous positioning matrix; relative moves are written only when both it and the new matrix
     * have the plain form, and their deltas are taken from its E and F.
     */
    private Matrix2 lastMatrix;
    /**
     * Text appended after the next string is written, then cleared; positionText sets it to an
     * apostrophe when only the vertical position changed.
     */
    private String pendingSeparator;
    // Skew of the text matrix used for italic fonts.
    private static final float ITALIC_SKEW = 0.34906584f;

    public PdfTextWriter(PdfDocument context, ContentStream writer) {
        this.context = context;
        this.writer = writer;
    }

    public void writeText(GlyphRun glyphRun) {
        int flags;
        // Tabs are expanded first, so the glyph checks and measurements below see the same
        // characters that are written.
        final String text = this.expandTabs(glyphRun.getText());

        // Flags listed for the family in the font map win; any other family gets the default
        // flags.
        if (this.context.getSettings().getFontMap().contains((glyphRun.getFont()).getFamilyName())) {
            flags = this.context.getSettings().getFontMap().getValue((glyphRun.getFont()).getFamilyName());
        } else {
            flags = this.context.getSettings().getDefaultFlags();
        }

        boolean useTrueTypeFont = true;
        // With bit 1 set, blank text goes through the simple-font path, and non-blank text gains
        // bit 2 unless bit 2 or 4 is already present: flags 1 with "ab" becomes 3.
        if (environment.hasFlag(flags, 1)) {
            useTrueTypeFont = !AlignmentHelper.isBlank(text);
            if (useTrueTypeFont && !environment.hasFlag(flags, 4) && !environment.hasFlag(flags, 2)) {
                flags |= 2;
            }
        }

        ApsFont font = glyphRun.getFont();
        // One missing glyph replaces the font for the whole run, and this happens before the cache
        // lookup, so the PDF font matches the replacement.
        if (!hasGlyphsFor(font, text)) {
            font = selectFont(font, text);
        }

        PdfFont pdfFont = this.context.getFontCache().getFont(font, useTrueTypeFont, flags);
        // A font of kind 1 is written as one piece at scale 1; any other font is split into
        // segments.
        if ((glyphRun.getFont()).getKind() == 1) {
            writeGlyphs(text, pdfFont, glyphRun.getPosition().copy(), 1.0f, useTrueTypeFont, glyphRun);
        } else {
            TextSegmentEnumerator segments = new TextSegmentEnumerator(text);
            PointF2 position = glyphRun.getPosition().copy();
            while (segments.hasNext()) {
                if (!segments.current().isSmallCaps()) {
                    writeGlyphs(segments.current().getText(), pdfFont, position.copy(), 1.0f, useTrueTypeFont, glyphRun);
                } else {
                    writeGlyphs(StringHelper.toUpperInvariant(segments.current().getText()), pdfFont, position.copy(), (glyphRun.getFont()).getSmallCapsScale(), useTrueTypeFont, glyphRun);
                }
                // The position advances by the width of the original segment text, not the
                // uppercased form, measured in the run's font.
                position.setX(position.getX() + (glyphRun.getFont()).measureString(segments.current().getText()));
            }
        }
    }

    /**
     * The casts below expect the cache to return a CompositeFont or a SimpleTrueTypeFont to match
     * the useTrueTypeFont value passed to it.
     */
    private void writeGlyphs(String text, PdfFont pdfFont, PointF2 position, float scale, boolean useTrueTypeFont, GlyphRun glyphRun) {
        this.beginText();
        (this.context.getLinkHelper()).writeFont(pdfFont, (glyphRun.getFont()).getSize(), this.writer);
        (this.context.getLinkHelper()).writeHorizontalScale(glyphRun.getScale(), this.writer);
        this.positionText(pdfFont, position.copy(), scale);

        // True whenever a stroke colour is set or the font is bold; only then is a stroking render
        // mode chosen.
        boolean isBold = (DrColor.op_Inequality(glyphRun.getStrokeColor(), DrColor.EMPTY) || pdfFont.isBold());
        if (!isBold) {
            writeRenderMode(0);
            (this.context.getLinkHelper()).writeColor(glyphRun.getFillColor(), false, this.writer);
        } else {
            // Mode 2 is used when a fill colour is also set, and mode 1 when there is only a
            // stroke.
            if (DrColor.op_Inequality(glyphRun.getFillColor(), DrColor.EMPTY)) {
                writeRenderMode(2);
                (this.context.getLinkHelper()).writeColor(glyphRun.getFillColor(), false, this.writer);
            } else {
                writeRenderMode(1);
            }
            if (pdfFont.isBold() && (glyphRun.getStrokeColor()).isEmpty()) {
                // A bold font with no stroke colour is emboldened by stroking at width size / 30,
                // which is 0.4 for a 12-point font, using the fill colour when it is set.
                float width = (glyphRun.getFont()).getSize() / 30.0f;
                this.writer.writeEscapedPair("", FormInstance.formatFloat(width));
                DrColor color = DrColor.op_Inequality(glyphRun.getFillColor(), DrColor.EMPTY) ? glyphRun.getFillColor() : glyphRun.getStrokeColor();
                (this.context.getLinkHelper()).writeColor(color, true, this.writer);
            } else if (!(glyphRun.getStrokeColor()).isEmpty() && pdfFont.isBold()) {
                // With a stroke colour set, the width written is the run's font size and the
                // stroke colour is used.
                this.writer.writeEscapedPair("", FormInstance.formatFloat(glyphRun.getFontSize()));
                (this.context.getLinkHelper()).writeColor(glyphRun.getStrokeColor(), true, this.writer);
            } else if (!(glyphRun.getStrokeColor()).isEmpty()) {
                this.writer.writeEscapedPair("", FormInstance.formatFloat(glyphRun.getFontSize()));
                (this.context.getLinkHelper()).writeColor(glyphRun.getStrokeColor(), true, this.writer);
            }
        }

        if (useTrueTypeFont) {
            boolean hasAdjustments;
            if (this.context.getSettings().useGlyphAdjustments()) {
                hasAdjustments = writeAdjustedString(text, getGlyphAdjustments(glyphRun, pdfFont.isBold()), (CompositeFont)pdfFont);
            } else {
                hasAdjustments = writeStringRun(text, (CompositeFont)pdfFont);
            }
            boolean hasScale = (glyphRun.getScale() != 0.0f);
            // lastX advances by the run's offset only when the font reported no adjustments and
            // the horizontal scale is zero, so the next positionText compares against the shifted
            // origin.
            if (!hasAdjustments && !hasScale) {
                this.lastX += glyphRun.getOffset().getX();
            }
        } else {
            writeEncodedString(text, (SimpleTrueTypeFont)pdfFont);
        }
    }

    /**
     * Returns per-character widths in font units for writeWidthEntries: decoration values first,
     * then, for bold fonts only, the measured widths of the remaining characters, scaled by 1.02
     * when bold. Width 6, bold, 2048 units per em and size 12 gives 6.12 * 2048 / 12 = 1044.48,
     * truncated to 1044.
     */
    private static int[] getGlyphAdjustments(GlyphRun glyphRun, boolean isBoldFont) {
        // Null means no adjustments: no decoration and a regular font.
        if (glyphRun.getDecoration() == null && !isBoldFont) {
            return null;
        }
        FlagIndexMap decorationMap = (glyphRun.getDecoration() == null) ? null : new FlagIndexMap(glyphRun.getDecoration(), (glyphRun.getText()).length());
        int decorationEntries = (glyphRun.getDecoration() == null) ? 0 : decorationMap.getCount();
        float multiplier = isBoldFont ? 1.02f : 1.0f;
        int[] widths = new int[Math.max(decorationEntries, (glyphRun.getText()).length())];
        for (int i = 0; i < decorationEntries; i++) {
            float value = decorationMap.getFirstValue(i);
            // A value of -1 means no width: bold fonts use the measured character width instead,
            // and regular fonts store Integer.MIN_VALUE as a marker.
            float width = (FloatHelper.isEqual(value, -1.0f) && isBoldFont) ? (glyphRun.getFont()).measureChar((glyphRun.getText()).charAt(i)) : value;
            widths[i] = FloatHelper.isEqual(width, -1.0f) ? Integer.MIN_VALUE : (int)(width * multiplier * (glyphRun.getFont()).getFontFace().getUnitsPerEm() / (glyphRun.getFont()).getSize());
        }
        // For regular fonts the entries past the decoration stay zero.
        if (!isBoldFont) {
            return widths;
        }
        for (int i = decorationEntries; i < (glyphRun.getText()).length(); i++) {
            char ch = (glyphRun.getText()).charAt(i);
            widths[i] = (int) (multiplier * (glyphRun.getFont()).measureChar(ch) * (glyphRun.getFont()).getFontFace().getUnitsPerEm() / (glyphRun.getFont()).getSize());
        }
        return widths;
    }

    /**
     * Only the first call opens a block, so writeGlyphs can call it for every segment; each new
     * block resets the separator and the last matrix.
     */
    public void beginText() {
        if (this.started) {
            return;
        }

        this.writer.writeEscaped("");

        this.started = true;
        this.pendingSeparator = this.context.getSettings().useGlyphAdjustments() ? "" : "";
        this.lastMatrix = new Matrix2();
    }

    /**
     * Closes the block opened by beginText so the next beginText opens a new one; does nothing
     * when no block is open.
     */
    public void endText() {
        if (!this.started) {
            return;
        }

        this.writer.writeEscaped("");
        this.started = false;
    }

    /**
     * Writes a relative move when both the previous and the new matrix are plain, and a full text
     * matrix otherwise, for example under italic skew.
     */
    private void positionText(PdfFont pdfFont, PointF2 position, float scale) {
        Matrix2 matrix = createTextMatrix(pdfFont, position.copy());
        matrix.setScale(scale, scale, 0);
        if (isIdentityMatrix(matrix) && isIdentityMatrix(this.lastMatrix)) {
            if (matrix.getE() == this.lastX && matrix.getF() == this.lastY) {
                return;
            }
            // Deltas are measured from the previous matrix; Y is negated in the operands because
            // the text matrix flips the y axis.
            float deltaX = matrix.getE() - this.lastMatrix.getE();
            float deltaY = matrix.getF() - this.lastMatrix.getF();
            // For a pure vertical move with adjustments off, an offset is written only when deltaY
            // differs from the leading, and the apostrophe is queued; moving from (72, 100) to
            // (72, 114) with leading 14 writes no offset.
            if (deltaX == 0.0f && !this.context.getSettings().useGlyphAdjustments()) {
                if (deltaY != (this.context.getLinkHelper()).getTextState().getLeading()) {
                    (this.context.getLinkHelper()).writeVerticalOffset(deltaY, this.writer);
                }
                this.pendingSeparator = "'";
            } else if (deltaY == (this.context.getLinkHelper()).getTextState().getLeading()) {
                this.writer.writeEscapedTriple("", FormInstance.formatFloat(deltaX), FormInstance.formatFloat(-deltaY));
            } else {
                // deltaY is stored as the new leading, so an equal next step takes the cheaper
                // branches above.
                this.writer.writeEscapedTriple("", FormInstance.formatFloat(deltaX), FormInstance.formatFloat(-deltaY));
                (this.context.getLinkHelper()).getTextState().setLeading(deltaY);
            }
            rememberPosition(matrix);
            this.lastMatrix = matrix;
        } else {
            writeTextMatrix(matrix);
            rememberPosition(matrix);
            this.lastMatrix = matrix;
        }
    }

    private void writeTextMatrix(Matrix2 matrix) {
        this.writer.writeColorOperator(matrix, "");
    }

    /**
     * d = -1 flips the y axis, c carries the italic skew, and the position becomes the
     * translation.
     */
    private static Matrix2 createTextMatrix(PdfFont pdfFont, PointF2 position) {
        return new Matrix2(1.0f, 0.0f, pdfFont.isItalic() ? ITALIC_SKEW : 0.0f, -1.0f, position.getX(), position.getY());
    }

    private void rememberPosition(Matrix2 matrix) {
        this.lastX = matrix.getE();
        this.lastY = matrix.getF();
    }

    private void writeRenderMode(int mode) {
        (this.context.getLinkHelper()).writeRenderMode(mode, this.writer);
    }

    /**
     * True only for a = 1, b = 0, c = 0, d = -1, the form createTextMatrix gives an upright font
     * when the scale leaves a and d unchanged.
     */
    private static boolean isIdentityMatrix(Matrix2 matrix) {
        return (matrix.getA() == 1.0f && matrix.getB() == 0.0f && matrix.getC() == 0.0f && matrix.getD() == -1.0f);
    }

    /**
     * The font writes its glyph codes straight into the underlying writer; the result tells
     * writeGlyphs whether the font reported adjustments.
     */
    private boolean writeStringRun(String text, CompositeFont font) {
        this.writer.writeText("");

        if (StringHelper.indexOf(font.getBaseFontName(), "MicrosoftNewTaiLue") != -1) {
            text = StringHelper.replace(text, "", "");
            text = StringHelper.replace(text, "", "");
            text = StringHelper.replace(text, "", "");
            text = StringHelper.replace(text, "", "");
        }

        boolean hasGlyphAdjustments = font.collectGlyphCodes(text, this.writer.getWriter());
        this.writer.writeEscaped(")");
        this.writer.writeEscaped(this.pendingSeparator);
        this.pendingSeparator = "";
        return hasGlyphAdjustments;
    }

    /**
     * Works like writeStringRun, but the font writes width entries from adjustments, which is null
     * when getGlyphAdjustments found nothing.
     */
    private boolean writeAdjustedString(String text, int[] adjustments, CompositeFont font) {
        this.writer.writeText("");

        if (StringHelper.indexOf(font.getBaseFontName(), "MicrosoftNewTaiLue") != -1) {
            text = StringHelper.replace(text, "", "");
            text = StringHelper.replace(text, "", "");
            text = StringHelper.replace(text, "", "");
            text = StringHelper.replace(text, "", "");
        }

        boolean hasGlyphAdjustments = font.writeWidthEntries(text, adjustments, this.writer);
        this.writer.writeEscaped("]");
        this.writer.writeEscaped(this.pendingSeparator);
        this.pendingSeparator = "";
        return hasGlyphAdjustments;
    }

    /**
     * Returns false at the first character that maps to the default glyph; empty text returns
     * true.
     */
    public static boolean hasGlyphsFor(ApsFont font, String text) {
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if ((font.getFontFace()).getCharMap().getGlyph(ch).equals((font.getFontFace()).getCharMap().getDefaultGlyph())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every candidate has the same size and style; arialUnicodeFont is loaded only when the lookup
     * by name finds it. For the family checked first, arialUnicodeFont wins if it covers the text,
     * else msGothicFont is returned without a check. Other families try timesFont, then
     * arialUnicodeFont, then msGothicFont.
     */
    public static ApsFont selectFont(ApsFont font, String text) {
        ApsFont arialUnicodeFont = null;
        if (SystemFontProvider.getDefault().findFontByName("Arial Unicode MS", font.getStyle()) != null) {
            arialUnicodeFont = SystemFontProvider.getDefault().findFont("Arial Unicode MS", font.getSize(), font.getStyle());
        }
        ApsFont msGothicFont = SystemFontProvider.getDefault().findFont("MS Gothic", font.getSize(), font.getStyle());
        ApsFont timesFont = SystemFontProvider.getDefault().findFont("Times New Roman", font.getSize(), font.getStyle());

        if ("Arial".equals(font.getFamilyName())) {
            if (arialUnicodeFont != null && hasGlyphsFor(arialUnicodeFont, text)) {
                return arialUnicodeFont;
            }
            return msGothicFont;
        }

        if (hasGlyphsFor(timesFont, text)) {
            return timesFont;
        }
        if (arialUnicodeFont != null && hasGlyphsFor(arialUnicodeFont, text)) {
            return arialUnicodeFont;
        }
        return msGothicFont;
    }

    private void writeEncodedString(String text, FontBase font) {
        if (this.context.getSettings().useGlyphAdjustments()) {
            this.writer.writeText("");
        }

        this.writer.writeText("");
        // The characters are marked as used on the font before they are written.
        font.markUsedChars(text);
        this.writer.writeCommand(text);
        this.writer.writeEscaped(")");

        if (this.context.getSettings().useGlyphAdjustments()) {
            this.writer.writeText("");
        }

        this.writer.writeEscaped(this.pendingSeparator);
        this.pendingSeparator = this.context.getSettings().useGlyphAdjustments() ? "" : "";
    }

    /**
     * The mask reads the tab width as an unsigned 32-bit count. A width of 4 turns "a\tb" into "a
     * b", and a width of 0 drops tabs.
     */
    private String expandTabs(String text) {
        if (StringHelper.indexOf(text, '\t') == -1) {
            return text;
        }
        TextBuilder tabSpaces = new TextBuilder();
        for (int i = 0; i < (this.context.getSettings().getTabWidth() & 0xffffffffL); i++) {
            tabSpaces.append(' ');
        }
        String spaces = tabSpaces.toString();

        TextBuilder result = new TextBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\t') {
                result.append(spaces);
            } else {
                result.append(c);
            }
        }

        return result.toString();
    }
}
