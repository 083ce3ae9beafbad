/*
 * Turns text runs into PDF content-stream text operators. writeTextRun expands tabs, picks a font
 * index from the resolver or the default, may reload and convert the font file, adjusts flag bits,
 * switches to a fallback font when glyphs are missing, and then writes one or more segments. Each
 * segment opens a text object once, selects font and spacing, positions text by Tm or by relative
 * moves, sets render mode and colours, and shows the text. The writer tracks whether a BT is open,
 * the last origin and the last text matrix, so consecutive segments reuse one text object and
 * short moves. Callers must call endText to close it.
 */
package com.belvovio.metadata.internal.pdf.internal.icc;

import com.belvovio.metadata.internal.core.engine.shared.internal.textfonts.ByteTextFont;
import com.belvovio.metadata.internal.core.engine.shared.internal.textfonts.ShowableTextFont;
import com.belvovio.metadata.internal.core.engine.shared.internal.textfonts.TextEncoder;
import com.belvovio.metadata.internal.core.engine.shared.internal.textfonts.TextFont;
import com.belvovio.metadata.internal.core.engine.shared.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.CharHelper;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.engine.shared.internal.style.ColorFactory;
import com.belvovio.metadata.internal.core.engine.shared.internal.style.FontSpec;
import com.belvovio.metadata.internal.core.engine.shared.internal.style.TextTokenizer;
import com.belvovio.metadata.internal.core.engine.shared.internal.util.ByteArrayAdapter;
import com.belvovio.metadata.internal.core.engine.shared.internal.streams.StreamUtil;
import com.belvovio.metadata.internal.core.engine.shared.internal.fontresolve.FontData;
import com.belvovio.metadata.internal.core.engine.shared.internal.fontresolve.FontFileParser;
import com.belvovio.metadata.internal.core.engine.shared.internal.fontresolve.FontProvider;
import com.belvovio.metadata.internal.c.a.s.internal.fontresolve.TextMetrics;
import com.belvovio.metadata.internal.core.engine.shared.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.engine.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.engine.shared.internal.fontconvert.FontConverter;
import com.belvovio.metadata.internal.core.engine.shared.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.core.engine.shared.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.core.engine.shared.internal.layout.Break;
import com.belvovio.metadata.internal.core.engine.shared.internal.drawing.PointF;
import com.belvovio.metadata.internal.core.engine.shared.internal.flags.BitFlags;
import com.belvovio.metadata.internal.core.engine.shared.internal.graphics.Paint2;

/// <summary>
/// Handles writing of page content streams.
/// </summary>
public class PageContentWriter {
    private final MathUtil2 context;
    private final AxisElement writer;
    /**
     * True between BT and ET; beginText returns early while it is set, so consecutive segments
     * share one text object.
     */
    private boolean inTextObject;
    /**
     * Last written text origin. createTextMatrix skips positioning when a new origin equals it,
     * and writeTextSegment may advance lastX by the run's advance.
     */
    private float lastX;
    private float lastY;
    private Paint2 lastTextMatrix;
    /**
     * Every assignment in this class sets "Tj"; writeShowOperator emits it after unspaced text.
     */
    private String pendingShowOperator;

    public PageContentWriter(MathUtil2 context, AxisElement writer) {
        this.context = context;
        this.writer = writer;
    }

    /// <summary>
    /// Writes a single text run.
    /// </summary>
    public final void writeTextRun(Break run) {
        // Tabs are replaced before the glyph check, so coverage is tested on the spaces actually
        // written.
        String text = expandTabs(run.getText());
        int fontIndex;
        if (this.context.getOptions().getFontResolver().hasFont(run.getFont().getFamilyName())) {

            fontIndex = this.context.getOptions().getFontResolver().getFontIndex(run.getFont().getFamilyName());

        } else {

            fontIndex = this.context.getOptions().getDefaultFontIndex();

        }
        FontSpec font = run.getFont();
        // The font file is read into memory when it is FontData or when the context embeds fonts.
        if (TypeConverter.isInstanceOf(font.getMetrics().getFontFile(), FontData.class) || context.shouldEmbedFonts()) {
            byte[] fontBuffer;

            {
                // The nested try/finally blocks dispose the memory stream and the source stream
                // even if the copy fails.
                SeekableStream stream = font.getMetrics().getFontFile().openStream();
                try {
                    MemoryStream2 memoryStream = new MemoryStream2();
                    try {
                        StreamUtil.copy(stream, memoryStream);
                        fontBuffer = memoryStream.toArray();
                    } finally {
                        if (memoryStream != null) {
                            memoryStream.dispose();
                        }
                    }
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            }


            // The first four bytes are decoded as UTF-8 and compared with the tag. The replacement
            // FontSpec keeps the run's size and weight but takes the newly parsed metrics.
            if ("OTTO".equals(CodePageEncoding.getUtf8().decodeRangeToString(fontBuffer, 0, 4))) {

                // OpenType font data with the "OTTO" tag is converted and parsed again
                fontBuffer = FontConverter.convert(fontBuffer);
                FontFileParser fontFileParser = new FontFileParser();
                TextMetrics metrics = fontFileParser.parse(fontBuffer, font.getFamilyName());
                font = new FontSpec(font.getSize(), font.getWeight(), metrics);
            }
        }
        boolean horizontal = true;

        // With bit 1 set, horizontal depends only on the text being non-empty, and bit 2 is added
        // unless bit 4 or 2 is already present. For example, index 1 with "abc" becomes 3.
        if (BitFlags.hasFlag(fontIndex, 1)) {
            horizontal = !ByteArrayAdapter.isEmpty(text);
            if (horizontal && !BitFlags.hasFlag(fontIndex, 4) && !BitFlags.hasFlag(fontIndex, 2)) {
                fontIndex |= 2;
            }
        } else if (BitFlags.hasFlag(fontIndex, 4) && font.getMetrics().hasValidOs2()) {
            fontIndex = 2;
        } else if (fontIndex == 2 && !font.getMetrics().hasValidOs2() && !font.getMetrics().isOtfFlag()) {
            horizontal = !ByteArrayAdapter.isEmpty(text);
        }
        // Check if the font has missing glyphs
        if (!hasAllGlyphs(font, text)) {
            // The fallback replaces the font even when it was just rebuilt from converted data
            // above.
            font = selectFallbackFont(font, text);
        }
        // Create the text font
        TextFont textFont = context.getFontFactory().createFont(font, horizontal, fontIndex);
        // Segment type 1 places characters by stored offsets. Other runs are split by the
        // tokenizer, and uppercase tokens are upper-cased and drawn at the font's scale.
        if (run.getFont().getSegmentType() == 1) {
            writeSpacedText(text, textFont, 1.0f, horizontal, run);
        } else {
            TextTokenizer tokenizer = new TextTokenizer(text);
            // The loop moves a copy, so the run's own position is left unchanged.
            PointF position = run.getPosition().copy();
            while (tokenizer.hasNext()) {
                if (!tokenizer.current().isUppercase()) {
                    writeTextSegment(tokenizer.current().getText(), textFont, position.copy(), 1.0f, horizontal, run);
                } else {
                    writeTextSegment(StringHelper.toUpperInvariant(tokenizer.current().getText()), textFont, position.copy(), run.getFont().getScale(), horizontal, run);
                }
                // The step width is measured with the run's original font, even if a fallback font
                // was chosen for drawing.
                position.setX(position.getX() + run.getFont().getWidth(tokenizer.current().getText()));
            }
        }
    }

    private void writeSpacedText(String text, TextFont textFont, float scale, boolean horizontal, Break run) {
        // Without offsets, the whole text is one segment at scale 1 and the scale argument is not
        // used.
        if (run.getCharOffsets() == null) {
            writeTextSegment(text, textFont, run.getPosition().copy(), 1.0f, horizontal, run);
        } else {
            // One segment per UTF-16 unit, at x = offsets[i] and the run's y, so the offset array
            // needs at least text.length() entries.
            for (int i = 0; i < text.length(); i++) {
                String character = (CharHelper.toStringChar(text.charAt(i)));
                float offset = run.getCharOffsets()[i];
                writeTextSegment(character, textFont, new PointF(offset, run.getPosition().getY()).copy(), scale, horizontal, run);
            }
        }
    }

    /// <summary>
    /// Writes a part of text as a text run segment.
    /// </summary>
    private void writeTextSegment(String text, TextFont textFont, PointF position, float scale, boolean horizontal, Break run) {
        beginText();
        context.getGraphicsState().selectFont(textFont, run.getFont().getSize(), this.writer);
        context.getGraphicsState().applyCharSpacing(run.getCharSpacing(), this.writer);
        createTextMatrix(textFont, position.copy(), scale);

        // PDF render modes: 0 fills only, 2 fills then strokes, 1 strokes only.
        boolean fillOnly = ColorFactory.isSame(run.getStrokeColor(), ColorFactory.NONE) && !textFont.isStroked();
        if (fillOnly) {
            writeRenderMode(0);
            context.getGraphicsState().writeColor(run.getFillColor(), false, this.writer);
        } else {
            if (!ColorFactory.isSame(run.getFillColor(), ColorFactory.NONE)) {
                writeRenderMode(2);
                context.getGraphicsState().writeColor(run.getFillColor(), false, this.writer);
            } else {
                writeRenderMode(1);
            }
            // A stroked font with an empty stroke colour gets a width of size/30 (12pt gives 0.4).
            // It strokes in the fill colour unless the fill is NONE.
            if (textFont.isStroked() && run.getStrokeColor().isEmpty()) {
                float lineWidth = run.getFont().getSize() / 30.0f;
                this.writer.writeFormat("{0} w", PdfFormat.format(lineWidth));
                ColorFactory color = !ColorFactory.isSame(run.getFillColor(), ColorFactory.NONE) ? run.getFillColor() : run.getStrokeColor();
                context.getGraphicsState().writeColor(color, true, this.writer);
            } else if (!run.getStrokeColor().isEmpty() && textFont.isStroked()) {
                this.writer.writeFormat("{0} w", PdfFormat.format(run.getStrokeWidth()));
                context.getGraphicsState().writeColor(run.getStrokeColor(), true, this.writer);
            } else if (!run.getStrokeColor().isEmpty()) {
                this.writer.writeFormat("{0} w", PdfFormat.format(run.getStrokeWidth()));
                context.getGraphicsState().writeColor(run.getStrokeColor(), true, this.writer);
            }
        }

        if (horizontal) {
            // The casts need the font factory to return a ShowableTextFont for horizontal text and
            // a ByteTextFont otherwise; any other type throws ClassCastException.
            boolean written = writeShowText(run, text, (ShowableTextFont) textFont);
            boolean hasSpacing = run.getCharSpacing() != 0;
            // When nothing was shown and there is no character spacing, only the tracked x moves
            // by the run's advance; no operator is written.
            if ((!(written) && !(hasSpacing))) {
                this.lastX += run.getAdvance().getX();
            }
        } else {
            writeShowOperator(text, (ByteTextFont) textFont, run.isSpaced());
        }
    }

    /// <summary>
    /// Begins a text object.
    /// </summary>
    public final void beginText() {
        if (this.inTextObject) {
            return;
        }
        // Each new text object resets the pending operator and the last matrix, so the first
        // segment inside it compares against a fresh Paint2.
        this.writer.writeOperator("BT");
        this.inTextObject = true;
        this.pendingShowOperator = "Tj";
        this.lastTextMatrix = new Paint2();
    }

    /// <summary>
    /// Ends a text object.
    /// </summary>
    public final void endText() {
        if (!this.inTextObject) {
            return;
        }
        // lastX and lastY are kept across ET; only the open flag is cleared.
        this.writer.writeOperator("ET");
        this.inTextObject = false;
    }

    private void createTextMatrix(TextFont textFont, PointF position, float scale) {
        Paint2 matrix = buildMatrix(textFont, position.copy());
        matrix.scale(scale, scale, 0);

        // Relative moves are used only when both matrices have a=1, b=0, c=0 and d=-1; any other
        // shape, such as italic skew, writes a full Tm.
        if (isDefaultTextMatrix(matrix) && isDefaultTextMatrix(lastTextMatrix)) {
            // Same origin as last time: nothing is written and lastTextMatrix is left as it was.
            if (matrix.getE() == this.lastX && matrix.getF() == this.lastY) {
                return;
            }

            // The delta is taken from lastTextMatrix, while the skip test above compares with
            // lastX/lastY, which writeTextSegment can advance on its own.
            float dx = matrix.getE() - this.lastTextMatrix.getE();
            float dy = matrix.getF() - this.lastTextMatrix.getF();

            // A purely vertical step updates the leading if needed and moves to the next line
            // with T*.
            if (dx == 0) {
                if (dy != context.getGraphicsState().getTextState().getLeading()) {
                    context.getGraphicsState().applyLeading(dy, this.writer);
                }
                this.writer.writeOperator("T*");
            } else if (dy == context.getGraphicsState().getTextState().getLeading()) {
                this.writer.writeFormatted("{0} {1} Td", PdfFormat.format(dx), PdfFormat.format(-dy));
            } else {
                // TD also sets the leading to -ty, which equals dy, so the tracked text state is
                // updated to match without writing a separate leading operator.
                this.writer.writeFormatted("{0} {1} TD", PdfFormat.format(dx), PdfFormat.format(-dy));
                context.getGraphicsState().getTextState().setLeading(dy);
            }

            rememberPosition(matrix);
            this.lastTextMatrix = matrix;
            return;
        }

        writeTextMatrix(matrix);
        rememberPosition(matrix);
        this.lastTextMatrix = matrix;
    }

    private void writeTextMatrix(Paint2 matrix) {
        this.writer.writeMatrix(matrix, "Tm");
    }

    private static boolean isDefaultTextMatrix(Paint2 matrix) {
        return matrix.getA() == 1.0f && matrix.getB() == 0.0f && matrix.getC() == 0.0f && matrix.getD() == -1.0f;
    }

    private static Paint2 buildMatrix(TextFont textFont, PointF position) {
        // Italic text is skewed by 20 degrees (in radians)
        return new Paint2(1.0f, 0.0f, textFont.isItalic() ? 0.34906584f : 0.0f, -1.0f, position.getX(), position.getY());
    }

    private void rememberPosition(Paint2 matrix) {
        this.lastX = matrix.getE();
        this.lastY = matrix.getF();
    }

    private void writeRenderMode(int renderMode) {
        context.getGraphicsState().applyRenderMode(renderMode, this.writer);
    }

    private boolean writeShowText(Break run, String text, ShowableTextFont textFont) {
        boolean result;
        // For this font name, each of the four listed characters gets U+25CC DOTTED CIRCLE
        // appended after it.
        if (StringHelper.indexOfOrdinal(textFont.getFontName(), "MicrosoftNewTaiLue") != -1) {
            text = StringHelper.replaceString(text, "\u19b5", "\u19b5\u25cc");
            text = StringHelper.replaceString(text, "\u19b6", "\u19b6\u25cc");
            text = StringHelper.replaceString(text, "\u19b7", "\u19b7\u25cc");
            text = StringHelper.replaceString(text, "\u19ba", "\u19ba\u25cc");
        }

        // Without glyph indices, the font writes the run itself. Otherwise the indices are written
        // inside a TJ array.
        if (run.getTextIndices() == null) {
            result = textFont.write(run, text, this.writer.getTextWriter());
        } else {
            this.writer.writeToken("[");
            this.writer.writeToken("(");
            result = textFont.writeIndices(TypeConverter.cast(run.getTextIndices(), int[].class), this.writer.getTextWriter());
            this.writer.writeOperator(")");
            this.writer.writeOperator("]");
            this.writer.writeOperator("TJ");
        }
        this.pendingShowOperator = "Tj";
        return result;
    }
    /// <summary>
    /// Checks if the font has all the glyphs needed to render the given text.
    /// </summary>
    /// <param name="font">The selected font</param>
    /// <param name="text">The text to be rendered</param>
    /// <returns>True if the font can render the text completely; otherwise false.</returns>
    public static boolean hasAllGlyphs(FontSpec font, String text) {
        // Surrogate pairs are combined into one code point and the low half is skipped. The check
        // stops at the first missing glyph, and empty text returns true.
        for (int i = 0; i < text.length(); i++) {
            int charAt = text.charAt(i);
            if (CharHelper.isHighSurrogate(text.charAt(i))) {
                charAt = CharHelper.toCodePoint(text.charAt(i), text.charAt(i + 1));
                i++;
            }
            if (font.getMetrics().getCharMap().getGlyphForChar(charAt).equals(font.getMetrics().getCharMap().getMissingGlyph())) {
                return false;
            }
        }
        return true;
    }

    /// <summary>
    /// Selects a fallback font for missing glyphs.
    /// </summary>
    /// <param name="font">The currently selected font</param>
    /// <param name="text">The text to be rendered</param>
    /// <returns>The selected fallback font</returns>
    public static FontSpec selectFallbackFont(FontSpec font, String text) {
        FontSpec arialUnicode = null;

        // Arial Unicode MS is only loaded when findFont reports it; otherwise it is never chosen.
        if (FontProvider.getInstance().findFont("Arial Unicode MS", font.getWeight()) != null) {
            arialUnicode = FontProvider.getInstance().getFont("Arial Unicode MS", font.getSize(), font.getWeight());
        }
        FontSpec msGothic = FontProvider.getInstance().getFont("MS Gothic", font.getSize(), font.getWeight());
        FontSpec timesNewRoman = FontProvider.getInstance().getFont("Times New Roman", font.getSize(), font.getWeight());
        // For Arial, Times New Roman is not tried: the order is Arial Unicode if it covers the
        // text, else MS Gothic. Other families try Times New Roman first.
        if ("Arial".equals(font.getFamilyName())) {
            if (arialUnicode != null && hasAllGlyphs(arialUnicode, text)) {
                return arialUnicode;
            }
            return msGothic;
        }
        if (hasAllGlyphs(timesNewRoman, text)) {
            return timesNewRoman;
        }
        if (arialUnicode != null && hasAllGlyphs(arialUnicode, text)) {
            return arialUnicode;
        }
        // MS Gothic is returned without checking its coverage.
        return msGothic;
    }

    private void writeShowOperator(String text, TextEncoder encoder, boolean spaced) {
        // Spaced text goes through the encoder inside a TJ array. Unspaced text is prepared, but
        // the raw text is written escaped and followed by the pending operator.
        if (spaced) {
            this.writer.writeToken("[");
            this.writer.writeToken("(");
            encoder.prepare(text);
            encoder.write(text, this.writer.getTextWriter());
            this.writer.writeOperator(")");
            this.writer.writeOperator("]");
            this.writer.writeOperator("TJ");
        } else {
            this.writer.writeToken("(");
            encoder.prepare(text);
            this.writer.writeEscaped(text);
            this.writer.writeOperator(")");
            this.writer.writeOperator(this.pendingShowOperator);
        }
        this.pendingShowOperator = "Tj";
    }

    private String expandTabs(String text) {
        if (StringHelper.indexOfChar(text, '\t') == -1) {
            return text;
        }

        ByteStringBuilder spaces = new ByteStringBuilder();
        // The tab width is masked to an unsigned 32-bit value, so a negative setting yields a very
        // large count.
        for (int i = 0; i < (this.context.getOptions().getTabWidth() & 0xFFFFFFFFL); i++) {
            spaces.appendChar(' ');
        }
        String spaceText = spaces.toString();

        ByteStringBuilder builder = new ByteStringBuilder();
        // Each tab becomes the same fixed number of spaces, with no alignment to tab stops. With
        // width 4, "a\tb" becomes "a    b".
        for (int i = 0; i < text.length(); i++) {
            char charAt = text.charAt(i);
            if (charAt == '\t') {
                builder.appendString(spaceText);
            } else {
                builder.appendChar(charAt);
            }
        }
        return builder.toString();
    }
}
