/*
 * Turns TextRun objects into PDF text operators on a ContentStream, keeping state between calls.
 * That state covers whether a BT/ET text object is open, where the current line starts, and which
 * operator will show the next string. writeText may first stroke an underline outside any text
 * object. It then opens a text object, swaps in another font when the run's font lacks a glyph,
 * sets font, rise, position, rendering mode and colors through the shared graphics state, and
 * writes the encoded string. Coordinates and font size are multiplied by 72 before writing.
 * Callers must call endText to close the last text object.
 */
package com.belvovio.metadata.internal.pdf.content;

import com.belvovio.metadata.internal.pdf.system.StringBuilderUtils;

/// <summary>
/// Writes text streams
/// </summary>
public class TextStreamWriter
{

    /**
     * Its graphics state is shared with other writers: leading, font and colors read or set here
     * affect what they emit.
     */
    private final RenderContext renderContext;
    private final ContentStream contentStream;
    /**
     * True between BT and ET, so repeated beginText or endText calls neither nest nor duplicate
     * operators.
     */
    private boolean textOpen;
    /**
     * lineX and lineY hold where the next run would start if no move is written. writeTextMatrix
     * sets them to the matrix offset, and writeText advances lineX by the run width, so a
     * following run that starts exactly there needs no positioning operator.
     */
    private float lineX;
    private float lineY;
    /**
     * Start of the current line, which Td and TD moves are measured from. It is null until the
     * first beginText, which writeText always calls before writeTextMatrix.
     */
    private BrushPen lineMatrix;
    /**
     * Normally "Tj". writeTextMatrix switches it to "'" when the next run starts one leading below
     * at the same x, because that operator moves to the next line and shows the string in one
     * step.
     */
    private String pendingOperator;

    public TextStreamWriter(RenderContext renderContext, ContentStream contentStream)
    {
        this.renderContext = renderContext;
        this.contentStream = contentStream;
    }

    /**
     * For example, "A" and "B" give "Font substitution: Font [ A ] has been substituted by
     * Font[B]".
     */
    public static String formatSubstitutionMessage(String oldFont, String newFont)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Font substitution: Font [ ");
        sb.append(oldFont);
        sb.append(" ] has been substituted by Font[");
        sb.append(newFont);
        sb.append("]");
        return StringBuilderUtils.asString(sb);
    }

    public void writeText(TextRun text) throws Exception
    {
        FontMetrics2 fontMetrics = text.getFont();
        StringBuilder stringBuilder = new StringBuilder(64);

        // Draw the underline, if applicable.
        if (fontMetrics.isUnderline())
        {
            // Path and state operators are not allowed inside a text object.
            endText();

            // Save the graphics state.
            renderContext.getGraphicsState().saveState(this.contentStream);

            // Set the underline width.
            renderContext.getGraphicsState().setLineWidth(fontMetrics.getSize() * 5.0F, this.contentStream);

            //Writing stroke color in stringBuilder
            stringBuilder.setLength(0);
            NumberFormatter.append(text.getColor().getComponents(), stringBuilder);
            stringBuilder.append(" RG");
            this.contentStream.writeLine(StringBuilderUtils.asString(stringBuilder));

            //Writing coordinates in stringBuilder
            stringBuilder.setLength(0);
            NumberFormatter.append(text.getLeft() * 72.0F, stringBuilder);
            stringBuilder.append(' ');
            // The underline sits 1/2.5 of the run height below the baseline. For example, baseline
            // 10 and height 0.5 give (10 - 0.2) * 72 = 705.6. The same y is used at both ends, so
            // the stroked line is horizontal from left to left + width.
            NumberFormatter.append((text.getBaseline() -
                    (text.getSize().getHeight() / 2.5F)) * 72.0F,
                    stringBuilder);
            stringBuilder.append(" m");
            this.contentStream.writeLine(StringBuilderUtils.asString(stringBuilder));

            //Writing coordinates in stringBuilder
            stringBuilder.setLength(0);
            NumberFormatter.append((text.getLeft() +
                    text.getSize().getWidth()) * 72.0F, stringBuilder);
            stringBuilder.append(' ');
            NumberFormatter.append((text.getBaseline() -
                    (text.getSize().getHeight() / 2.5F)) * 72.0F,
                    stringBuilder);
            stringBuilder.append(" l");
            this.contentStream.writeLine(StringBuilderUtils.asString(stringBuilder));

            this.contentStream.writeLine("S");

            // Restore the graphics state.
            renderContext.getGraphicsState().restoreState(this.contentStream);
        }
        // After an underline the text object was closed, so this always opens a new one with a
        // reset operator and line matrix.
        beginText();

        String encoding = text.getText();
        // The check runs on the run's own text, and the warning is only sent when the options
        // carry a sink. Later steps use the replaced metrics, but the outline stroke width below
        // still reads text.getFont().
        if (!supportsText(fontMetrics, encoding)) {
            String originalFontName = fontMetrics.getName();
            fontMetrics = substituteFont(fontMetrics, encoding);
            if (renderContext.getOptions().getSink() != null) {
                String message = formatSubstitutionMessage(originalFontName, fontMetrics.getName());
                renderContext.getOptions().getSink().warning(new com.belvovio.metadata.internal.pdf.WarningInfo(0, message));
            }
        }

        IfdPropertyDescriptors fontInfo = renderContext.getFontManager().getFontInfo(fontMetrics);

        renderContext.getGraphicsState().setFont(fontInfo, fontMetrics.getSize() * 72.0F, this.contentStream);
        renderContext.getGraphicsState().setTextRise(text.getTextRise(), this.contentStream);

        writeTextMatrix(fontInfo, text);

        // Fill-only mode is chosen only when there is no outline color and the font info reports
        // no outlines; every other case strokes.
        if (FillMode.areEqual(text.getOutlineColor(), FillMode.EMPTY) && !fontInfo.hasOutlines())
        {
            //Draw fill
            setRenderingMode(FONT_RENDERING_MODE_FILL);
            renderContext.getGraphicsState().setColor(text.getColor(), false, this.contentStream);
        }
        else
        {
            // A fill color gives fill-then-stroke mode; without one only the stroke is painted.
            if (!FillMode.areEqual(text.getColor(), FillMode.EMPTY)) {
                //Draw both fill and stroke
                setRenderingMode(FONT_RENDERING_MODE_FILL_STROKE);
                renderContext.getGraphicsState().setColor(text.getColor(), false, this.contentStream);
            }
            else {
                //Draw stroke
                setRenderingMode(FONT_RENDERING_MODE_STROKE);
            }

            if (fontInfo.hasOutlines())
            {
                // Stroke width proportional to the font size.
                float strokeWidth = text.getFont().getSize() / 30;
                this.contentStream.writeLine("{0} w", FloatFormatter.format(strokeWidth));

                // The fill color also strokes when present; otherwise the outline color is used.
                FillMode strokeColor = !FillMode.areEqual(text.getColor(), FillMode.EMPTY) ? text.getColor() : text.getOutlineColor();
                renderContext.getGraphicsState().setColor(strokeColor, true, this.contentStream);
            }
            else
            {
                // Fixed thin stroke in the outline color.
                this.contentStream.writeLine("{0} w", FloatFormatter.format(0.5F));
                renderContext.getGraphicsState().setColor(text.getOutlineColor(), true, this.contentStream);
            }
        }

        boolean isNewLineConst = writeString(text, fontInfo);

        boolean mustIncreaseYCoordASCII = text.getTextRise() != 0;

        // lineX moves on only when the encoder reported no line break and the run has no rise.
        // lineY is never advanced here, so the next run's position decides whether a move is
        // written.
        if (!isNewLineConst && !mustIncreaseYCoordASCII) {
            lineX += text.getSize().getWidth();
        }

    }

    /// <summary>
    /// Writes the BT operator, if the text is not already opened.
    /// </summary>
    public void beginText() throws Exception
    {
        if (textOpen)
        {
            return;
        }

        this.contentStream.writeLine("BT");
        textOpen = true;
        // Each new text object starts with the plain show operator and a fresh line matrix,
        // discarding positions from the previous object.
        pendingOperator = "Tj";
        lineMatrix = new BrushPen();
    }

    /// <summary>
    /// Writes the ET operator, if the text is open.
    /// </summary>
    public void endText() throws Exception
    {
        if (!textOpen)
        {
            return;
        }

        this.contentStream.writeLine("ET");
        textOpen = false;
    }

    /// <summary>
    /// Writes the text position to the content stream.
    ///  Uses relative moves when both the new and the previous text matrix have unit scale;
    ///  otherwise writes the full text matrix.
    /// </summary>
    private void writeTextMatrix(TextMatrix textMatrix, TextRun text) throws Exception
    {
        BrushPen matrix = createTextMatrix(textMatrix, text);
        // Relative moves are only used when both matrices are exactly [1 0 0 -1]. An italic shear
        // or a non-unit previous matrix forces an absolute Tm.
        if (hasUnitScale(matrix) && hasUnitScale(lineMatrix))
        {
            // A run that starts where the last one ended writes nothing. In that case lineMatrix
            // keeps the older line start, so later dx and dy are still measured from it.
            if (matrix.getOffsetX() == lineX && matrix.getOffsetY() == lineY)
            {
                return;
            }

            // Measured from the line start rather than from lineX, because Td and TD move relative
            // to the start of the current line.
            float dx = matrix.getOffsetX() - lineMatrix.getOffsetX();
            float dy = matrix.getOffsetY() - lineMatrix.getOffsetY();

            // A purely vertical move is written as leading plus the "'" operator. For example, a
            // line start at y 100 followed by y 114 gives dy 14, and the leading is only rewritten
            // if it is not already 14.
            if (dx == 0)
            {
                if (dy != renderContext.getGraphicsState().getTextState().getLeading())
                {
                    renderContext.getGraphicsState().setLeading(dy, contentStream);
                }
                pendingOperator = "'";
            }
            else
            {
                // The y axis is flipped by m22 = -1, so -dy is written. TD also sets the leading
                // to dy in the text state, which is mirrored in the stored leading without writing
                // a separate operator.
                if (dy == renderContext.getGraphicsState().getTextState().getLeading())
                {
                    contentStream.writeLine("{0} {1} Td", FloatFormatter.format(dx), FloatFormatter.format(-dy));
                }
                else
                {
                    contentStream.writeLine("{0} {1} TD", FloatFormatter.format(dx), FloatFormatter.format(-dy));
                    renderContext.getGraphicsState().getTextState().setLeading(dy);
                }
            }

            updateLinePosition(matrix);
            lineMatrix = matrix;
            return;
        }

        // An absolute Tm replaces both the text matrix and the line matrix, so the next relative
        // move is measured from here.
        setTextMatrix(matrix);
        updateLinePosition(matrix);
        lineMatrix = matrix;
    }

    /// <summary>
    /// Writes the text matrix to the content stream.
    ///  Tm operator will be set here.
    /// </summary>
    private void setTextMatrix(BrushPen textMatrix) throws Exception
    {
        contentStream.writeMatrix(textMatrix, "Tm");
    }

    private static boolean hasUnitScale(BrushPen value)
    {
        // Exact float comparison: the matrix must be unscaled, unsheared and y-flipped.
        return value.getM11() == 1 &&
                value.getM12() == 0 &&
                value.getM21() == 0 &&
                value.getM22() == -1;
    }

    private static BrushPen createTextMatrix(TextMatrix textMatrix, TextRun text)

    {
        // Italic fonts get a fixed shear in the third component. Because the result then fails
        // hasUnitScale, every italic run is placed with an absolute Tm.
        return new BrushPen(1.0F, 0.0F, textMatrix.isItalic() ? (float)0.34906584 : 0.0F, -1.0F, text.getPosition().getX() * 72.0F, text.getPosition().getY() * 72.0F);
    }

    private void updateLinePosition(BrushPen brushPen)
    {
        lineX = brushPen.getOffsetX();
        lineY = brushPen.getOffsetY();
    }

    /**
     * These values are the PDF text rendering modes: 0 fills, 1 strokes, and 2 fills then strokes.
     */
    private static final int FONT_RENDERING_MODE_FILL = 0;
    private static final int FONT_RENDERING_MODE_FILL_STROKE = 2;
    private static final int FONT_RENDERING_MODE_STROKE = 1;

    private void setRenderingMode(int fontRenderingModeFill) throws Exception
    {
        renderContext.getGraphicsState().setRenderingMode(fontRenderingModeFill, contentStream);
    }

    private boolean writeString(TextRun text, IfdPropertyDescriptors fontInfo) throws Exception
    {
        contentStream.write("(");
        String encoding = text.getText();
        // The encoded bytes go straight to the underlying output between the parentheses written
        // through contentStream. The return value reports whether the text contained a line break.
        boolean isNewLineConst = fontInfo.writeEncoded(encoding, contentStream.getOutput());
        contentStream.writeLine(")");
        contentStream.writeLine(pendingOperator);
        // Reset so that "'" applies to one string only.
        pendingOperator = "Tj";
        return isNewLineConst;
    }



    public static boolean supportsText(FontMetrics2 fontMetrics, String value)
    {
        FontDescriptor fontDescription = FontCache.getInstance().findFont(fontMetrics.getName(), fontMetrics.getStyle());
        if (null == fontDescription) {
            // A font missing from the cache counts as unsupported, which sends writeText into
            // substitution.
            return false;
        }
        GlyphInfo[] characters = FontLookup.getInstance().getCharacters(value);
        for (int i = 0; i < characters.length; i++)
        {
            int charCode = characters[i].code;

            // Line feed and carriage return never require a glyph.
            if (charCode == 10 || charCode == 13)
            {
                continue;
            }

            if (!fontDescription.getMetrics().hasGlyph(charCode))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * All candidate fonts are created up front. Two source font names get special first choices:
     * the first always returns here, while the second falls through if its candidate lacks a
     * glyph. After that, three named candidates are tried in the order written, then a style-based
     * fallback search, and finally the same last-resort font the first special case uses.
     */
    public static FontMetrics2 substituteFont(FontMetrics2 fontMetrics, String encodedString) throws Exception
    {
        FontMetrics2 arialUnicodeMSFont = null;
        if (FontCache.getInstance().findFont("Arial Unicode MS", fontMetrics.getStyle()) != null) {
            arialUnicodeMSFont = FontCache.getInstance().createFont("Arial Unicode MS", fontMetrics.getSize(), fontMetrics.getStyle());
        }
        FontMetrics2 msGothicFont = FontCache.getInstance().createFont("MS Gothic", fontMetrics.getSize(), fontMetrics.getStyle());
        FontMetrics2 timesNewRomanFont = FontCache.getInstance().createFont("Times New Roman", fontMetrics.getSize(), fontMetrics.getStyle());
        FontMetrics2 segoeUIEmojiFont = FontCache.getInstance().createFont("Segoe UI Emoji", fontMetrics.getSize(), fontMetrics.getStyle());
        FontMetrics2 arialFont = FontCache.getInstance().createFont("Arial", fontMetrics.getSize(), fontMetrics.getStyle());

        if ("Arial".equals(fontMetrics.getName())) {
            // Use Arial Unicode MS if it supports the string, otherwise MS Gothic.
            if (arialUnicodeMSFont == null || !supportsText(arialUnicodeMSFont, encodedString))
            {
                return msGothicFont;
            }

            return arialUnicodeMSFont;
        }
        else if ("Corbel".equals(fontMetrics.getName())) {
            if (arialFont != null && supportsText(arialFont, encodedString))
            {
                //If Arial font was available, use for substituting Corbel font.
                return arialFont;
            }
        }

        if (supportsText(timesNewRomanFont, encodedString))
        {
            return timesNewRomanFont;
        }
        else if (arialUnicodeMSFont != null && supportsText(arialUnicodeMSFont, encodedString))
        {
            return arialUnicodeMSFont;
        }
        else if (segoeUIEmojiFont != null && supportsText(segoeUIEmojiFont, encodedString))
        {
            return segoeUIEmojiFont;
        }
        else if (FontLookup.getInstance().getCharacters(encodedString).length > 0) {
            FontDescriptor substituteFontDesc = FontCache.getInstance().findFallback(fontMetrics.getStyle(), encodedString);
            if (substituteFontDesc != null)
            {
                // The fallback keeps the original size and style and only swaps the font data.
                return new FontMetrics2(fontMetrics.getSize(), fontMetrics.getStyle(), substituteFontDesc);
            }
        }

        return msGothicFont;
    }
}
