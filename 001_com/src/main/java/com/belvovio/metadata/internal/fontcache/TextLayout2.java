/*
 * Splits text into paragraphs at the line separator and lays each paragraph out into measured
 * TextLine pieces for one font, render context and StringFormat. Each nextLine call builds a
 * TextMeasurer over a new paragraph when needed, then asks layoutNextLine for the next line.
 * layoutNextLine picks a break position, either by measuring growing prefixes through the
 * GraphicsContext or through the TextMeasurer, steps back over separators and adds the line's
 * height to accumWidth. Layout stops once that height reaches the bottom offset. textOffset,
 * lineStart, lineEnd and accumWidth carry state between calls, so callers call nextLine until it
 * returns null, then read getAlignmentTransform. The static helpers convert lengths between the
 * two unit conventions chosen by StringFormat.isGeneric.
 */
package com.belvovio.metadata.internal.fontcache;

import com.belvovio.metadata.internal.compat.api.port.internal.util.CharClassifier;
import com.belvovio.metadata.internal.compat.api.port.internal.util.Environment;
import com.belvovio.metadata.internal.arrays2.FloatCompare;
import com.belvovio.metadata.internal.compat.api.port.internal.drawing.FontFamily;
import com.belvovio.metadata.internal.compat.api.port.internal.drawing.GraphicsContext;
import com.belvovio.metadata.internal.compat.api.port.internal.drawing.ManagedFont;
import com.belvovio.metadata.internal.compat.api.port.internal.drawing.StringFormat;
import com.belvovio.metadata.internal.compat.api.port.internal.drawing2d.TransformMatrix;
import com.belvovio.metadata.internal.compat.api.port.system.exceptions.ArgumentNullException;

import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;
import java.awt.geom.AffineTransform;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

/**
 * Breaks a text into {@link TextLine} pieces for a particular font, rendering
 * context and string format.
 *
 * @see java.awt.font.TextLayout
 */
@SuppressWarnings("unused")
public final class TextLayout2
{
    /**
     * width and height are the layout box. Along the line direction getAscentOffset uses width
     * (height when vertical), and across lines getBottomOffset uses height (width when vertical).
     */
    float width;
    float height;
    StringFormat options;
    FontRenderContext renderContext;
    String text;
    /**
     * The current paragraph, including its trailing separator when it has one; break positions are
     * indices into it.
     */
    String lineText;
    ManagedFont font;
    float lineSpacing;
    GraphicsContext measurer;
    int paragraphIndex;
    boolean preserveLineEnds = false;

    /**
     * Rebuilt for each paragraph in nextLine. trailingMeasurer covers the paragraph minus its last
     * character and is built only when isCalibriTrailingSpace holds.
     */
    private TextMeasurer lineMeasurer;
    private TextMeasurer trailingMeasurer;
    /**
     * textOffset is the paragraph's start in text. lineStart (the next line's start) and lineEnd
     * (the paragraph length) are relative to it. accumWidth is the summed height of the lines laid
     * out so far.
     */
    private int textOffset = 0;
    private int lineStart = 0;
    private int lineEnd = 0;
    private float accumWidth = 0;
    /**
     * Break widths at or above this count as unbounded; Integer.MAX_VALUE is substituted for such
     * widths so that it crosses this threshold.
     */
    private static int UNBOUNDED_WIDTH = 999999;
    Map<TextAttribute, Object> attributes = null;
    static String lineSeparator = Environment.NEW_LINE;

    static {
        // A platform separator that ends in '\n' (for example "\r\n"), or a null or empty one,
        // becomes "\n", so paragraphs split on the newline alone.
        if (lineSeparator == null || lineSeparator.length() == 0 ||
                lineSeparator.charAt(lineSeparator.length() - 1) == '\n')
            lineSeparator = "\n";
    }

    public static final int ALIGN_LEFT = 0;

    public static final int ALIGN_RIGHT = 1;

    /**
     * Creates a layout of the text.
     *
     * @param g         the graphics context
     * @param text      the text containing the text to display
     * @param font      the font used to show the text and get the measurement.
     * @param width     the width to render the text into
     * @param renerCntx the render context
     */
    public TextLayout2(@SuppressWarnings("unused") GraphicsContext g, String text, ManagedFont font,
                       FontRenderContext renerCntx, StringFormat options, float width, float height) {
        // These delegating constructors pass font.getUnits() as paragraphIndex and 0 when font is
        // null, so a null font reaches the check in the full constructor instead of failing here.
        // A wrapMode of 0 makes findLineBreak always use the TextMeasurer.
        this(g, text, font, (font != null) ? font.getUnits() : 0, renerCntx, options, width, height, false, 0);
    }

    public TextLayout2(@SuppressWarnings("unused") GraphicsContext g, String text, ManagedFont font,
                       int paragraphIndex, FontRenderContext renerCntx, StringFormat options, float width, float height) {
        this(g, text, font, paragraphIndex, renerCntx, options, width, height, false, 0);
    }

    public TextLayout2(@SuppressWarnings("unused") GraphicsContext g, String text, ManagedFont font, FontRenderContext renerCntx,
                       StringFormat options, float width, float height, boolean lineOriented) {
        this(g, text, font, (font != null) ? font.getUnits() : 0, renerCntx, options, width, height, false, 0);
    }

    public TextLayout2(@SuppressWarnings("unused") GraphicsContext g, String text, ManagedFont font, FontRenderContext renerCntx,
                       StringFormat options, float width, float height, int wrapMode) {
        this(g, text, font, (font != null) ? font.getUnits() : 0, renerCntx, options, width, height, false, wrapMode);
    }

    public TextLayout2(@SuppressWarnings("unused") GraphicsContext g, String text, ManagedFont font, int paragraphIndex,
                       FontRenderContext renerCntx, StringFormat options, float width, float height, boolean preserveLineEnds)
    {
        this(g, text, font, paragraphIndex, renerCntx, options, width, height, preserveLineEnds, 0);
    }
    public TextLayout2(@SuppressWarnings("unused") GraphicsContext g, String text, ManagedFont font, int paragraphIndex,
                       FontRenderContext renerCntx, StringFormat options, float width, float height, boolean preserveLineEnds,
                       int wrapMode) {
        // The text is measured through font's family and native font, so nothing below can proceed
        // without it.
        if (font == null) {
            throw new ArgumentNullException("Value of 'font' cannot be null");
        }
        this.options = (options != null) ? options : new StringFormat();
        this.preserveLineEnds = preserveLineEnds;
        this.font = font;
        this.text = (text != null) ? text.replaceAll("\uffff", "\ufffe") : "";
        this.renderContext = renerCntx;
        FontFamily fontFamily = font.getFontFamily();
        // Example: size 12, cell ascent 1800 and em size 2048 give 12 * 1800 / 2048 = 10.55.
        lineSpacing = font.getSize() * fontFamily.getCellAscent(font.getStyleFlags()) / fontFamily.getEmSize(font.getStyleFlags());
        this.width = width;
        this.height = height;
        this.measurer = g;
        this.paragraphIndex = paragraphIndex;
        this.wrapMode = wrapMode;
    }

    public float getAscentOffset() {
        // In non-generic mode the extent is mapped back through the inverse of toDeviceUnits:
        // width 200 at font size 10 gives (200 - 4.63) / 1.028 = 190.05, and toDeviceUnits(190.05)
        // returns 200.
        float ascent = (options.isDirectionVertical()) ? getHeight() : getWidth();
        if (!options.isGeneric()) {
            ascent = (((options.isDirectionVertical()) ? getHeight() : getWidth()) - 0.463f * getFontSize()) / 1.028f;
        }
        return ascent;
    }

    /**
     * Static form of getAscentOffset for callers without an instance; null options fall back to a
     * default StringFormat.
     */
    public static float computeAscent(StringFormat options, ManagedFont font, float width, float height) {
        StringFormat stringFormat = (options != null) ? options : new StringFormat();
        float ascent = (stringFormat.isDirectionVertical()) ? height : width;
        if (!stringFormat.isGeneric()) {
            ascent = (((stringFormat.isDirectionVertical()) ? height : width) - 0.463f * getFontSize(font)) / 1.028f;
        }
        return ascent;
    }

    public float getBottomOffset() {
        float offs = (options.isDirectionVertical()) ? getWidth() : getHeight();
        if (!options.isGeneric()) {
            offs = (options.isDirectionVertical()) ? getWidth() : getHeight();
            // The inverse of fromDeviceUnits: height 100 gives 100 / 1.08864 = 91.86.
            offs = offs / 1.08864f;
        }
        return offs;
    }

    float getWidth() {
        return width;
    }

    float getHeight() {
        return height;
    }

    StringFormat getOptions() {
        return options;
    }

    boolean isLineOriented() {
        return preserveLineEnds;
    }

    public static float computeLineGap(@SuppressWarnings("CheckParameterValidation") StringFormat options, double fontSize, double width) {
        float leading = 0;
        if (options.isGeneric()) {
            leading = 0;
        } else {
            // The factor drops by the fourth root of ln(size) over 100 only when ln(size) > 1. For
            // size 12 that is ln 12 = 2.485, a fourth root of 1.2555 and 12 * (0.19 - 0.0126) =
            // 2.13. For size 2, ln 2 < 1, so the gap is 2 * 0.19 = 0.38.
            leading = (float) (fontSize * (0.19 - ((Math.log(fontSize) > 1) ? Math.pow(Math.log(fontSize), 0.25) / 100 : 0)));
        }
        return leading;
    }

    float computeLeading(float w) {
        return computeLineGap(getOptions(), getFontSize(), w);
    }

    public static float computeCenterOffset(@SuppressWarnings("CheckParameterValidation") StringFormat options, @SuppressWarnings("CheckParameterValidation") FontRenderContext renderCntx, @SuppressWarnings("CheckParameterValidation") ManagedFont font,
                                            double w) {
        double fontOffset = 0.0;
        if (options.isGeneric()) {
            fontOffset = w;
        } else {
            fontOffset = (double) (w * 1.028f) + 0.463f * font.getSize();
        }
        // Half the growth that toDeviceUnits adds: w 100 at size 10 gives (102.8 + 4.63 - 100) / 2
        // = 3.715.
        return ((float) (fontOffset - w) / 2f);
    }

    public static float computeCharHeight(@SuppressWarnings("unused") StringFormat options, char c,
                                          @SuppressWarnings("CheckParameterValidation") FontRenderContext renderCntx, @SuppressWarnings("CheckParameterValidation") ManagedFont font, double height) {
        double maxCharWidth = ManagedFont.getNativeFont(font).getMaxCharBounds(renderCntx).getWidth();
        double w = ManagedFont.getNativeFont(font).getStringBounds(new char[]{c}, 0, 1, renderCntx).getWidth();

        double sizeLog = Math.log(font.getSize());
        double sizeFactor = 0.19 - ((sizeLog > 1) ? Math.pow(sizeLog, 0.25) / 100 : 0);
        double widthLog = Math.log(maxCharWidth);
        double widthFactor = 0.15 - ((widthLog > 1) ? Math.pow(widthLog, 0.25) / 100 : 0);
        double scale = 0.0536;

        // With scale 0.0536 the sum works out to 0.0134 * w + 2.20832 * sizeFactor + 0.00804 *
        // height, where w is the advance of the single character c.
        return (float) (scale * 0.25 * w + widthFactor * (scale * 0.0) +
                sizeFactor * (scale * 41.2) + height * (scale * 0.15));

    }

    float computeAscentForRender(float w) {
        return computeCenterOffset(getOptions(), renderContext, font, w);
    }

    float toDeviceUnits(float w) {
        float res;
        if (getOptions().isGeneric()) {
            res = w;
        } else {
            // Non-generic example: w 100 at font size 10 gives 102.8 + 4.63 = 107.43.
            res = (float) ((float) (w * 1.028f) + 0.463f * getFontSize());
        }
        return res;
    }

    float toDeviceLength(float w) {
        return toDeviceUnits(w);
    }

    float fromDeviceUnits(float w) {
        float res;
        if (getOptions().isGeneric()) {
            res = w;
        } else {
            // Undoes the division in getBottomOffset, so line heights and the bottom limit are
            // compared on one scale.
            res = (float) (1.08864f * w);
        }
        return res;
    }

    float getFontSize() {
        return font.getFont().getSize2D();
    }

    static float getFontSize(ManagedFont font) {
        return font.getFont().getSize2D();
    }

    /**
     * Gets the offset of the current paragraph in the text.
     *
     * @return the paragraph offset
     */
    public int getTextOffset() {
        return textOffset;
    }

    /**
     * Gets the end of the current paragraph, relative to its offset.
     *
     * @return the paragraph end
     */
    int getLineEnd() {
        return lineEnd;
    }

    /**
     * Gets the start of the next line, relative to the paragraph offset.
     *
     * @return the line start
     */
    public int getLineStart() {
        return lineStart;
    }

    /**
     * Gets the accumulated height of the lines laid out so far.
     *
     * @return the accumulated height
     */
    public float getAccumWidth() {
        return accumWidth;
    }

    public float getAdvanceBetween(int start, int limit) {
        // Valid only after nextLine has built lineMeasurer; indices are relative to the current
        // paragraph.
        return lineMeasurer.getAdvanceBetween(start, limit);
    }

    /**
     * Shared quarter-turn rotation; getTransform hands out a new copy for vertical text so that
     * callers cannot change it.
     */
    static AffineTransform rotationTransform = AffineTransform.getRotateInstance(Math.PI / 2);

    public AffineTransform getTransform() {
        return getOptions().isDirectionVertical() ? new AffineTransform(rotationTransform) : TransformMatrix.IDENTITY.getTransform();
    }

    /**
     * Used when the measurer throws. It walks glyphs from lineStart and returns the offset of the
     * first '\n', or of the first glyph whose own advance exceeds w. When no glyph stops it, it
     * returns the rest of the text's length, or 0 if every advance was zero.
     */
    private int findBreakIndexFallback(float w) {
        GlyphVector glyphVector = ManagedFont.getNativeFont(font).createGlyphVector(renderContext, text);
        float totalAdvance = 0.0f;
        for (int l = lineStart; l < text.length(); l++) {
            if (text.charAt(l) == '\n')
                return l - lineStart;
            float advanceX = glyphVector.getGlyphMetrics(l).getAdvanceX();
            totalAdvance += advanceX;
            if (advanceX > w) {
                return ((l - lineStart) < 0) ? 0 : (l - lineStart);
            }
        }
        return (totalAdvance == 0) ? 0 : text.length() - lineStart;
    }

    /**
     * Returns the end of the current line.
     *
     * @param width the maximum allotted advance
     * @return the index at which the line breaks
     */
    public int getLineBreakIndex(int start, float width) {
        return findLineBreak(lineText, start, width);
    }

    public int findLineBreak(String text, int start, float maxWidth) {
        // The prefix-measuring path runs only with a GraphicsContext, wrapping enabled, generic
        // options and no tab in the text. Every other case goes to the TextMeasurer.
        if (measurer != null && !isWrapDisabled()
                && options != null && options.isGeneric() && !text.contains("\t")) {
            int len = text.length();
            // The result is an index into text, not a count. A '\n' stays on the line. When the
            // prefix ending at i is too wide the break falls before i, so with prefix widths 5, 10
            // and 15 and maxWidth 12 the result is 2. If the first character alone overflows, the
            // break is start + 1 so that each line takes at least one character.
            for (int i = start; i < text.length(); i++) {
                if (text.charAt(i) == '\n') {
                    len = i + 1;
                    break;
                }
                String s = text.substring(start, i + 1);
                if (measurer.measureString(s, font, Integer.MAX_VALUE, options).getMetrics().getWidth() > maxWidth) {
                    len = i;
                    if (len == start)
                        len++;
                    break;
                }
            }
            // No newline and no overflow means the line runs to the end of text.
            return len;
        }
        return lineMeasurer.getLineBreakIndex(start, maxWidth);
    }

    boolean isCalibriTrailingSpace() {
        // Reads lineText and lineEnd, so its value changes with each paragraph. When it is true,
        // nextLine has built trailingMeasurer.
        return (font.getName().equalsIgnoreCase("Calibri") && options != null && options.isMeasureTrailingSpaces()
                && options.isGeneric() && getLineEnd() > 1 && lineText.endsWith(" "));
    }

    boolean isWrapDisabled() {
        // wrapMode 0 routes findLineBreak to the TextMeasurer.
        return wrapMode == 0;
    }

    private TextLine layoutNextLine() {
        // Stops once the stacked height reaches a positive bottom offset; a zero or negative
        // offset means no limit. textOffset then points at the first character not laid out.
        if (accumWidth >= getBottomOffset() && getBottomOffset() > 0) {
            textOffset += lineStart;
            return null;
        }
        float width = getWidth();
        if (width != Float.POSITIVE_INFINITY && (options == null || !options.isDirectionVertical())) {
            // Horizontal lines lose the line gap from their usable width: width 200 at size 12
            // leaves 200 - 2.13 = 197.87.
            width -= computeLineGap((options == null) ? new StringFormat() : options, font.getSize(), getAscentOffset());
        }

        // Stays as the whole rest of the paragraph when an unbounded horizontal paragraph has no
        // newline.
        int pos = lineEnd;
        if (options != null && options.isDirectionVertical()) {
            // Vertical lines break against the height, or against Integer.MAX_VALUE when the
            // bottom offset is zero or the width is infinite.
            float w = (getBottomOffset() != 0 && width != Float.POSITIVE_INFINITY) ? getHeight() : Integer.MAX_VALUE;
            try {
                pos = (w >= UNBOUNDED_WIDTH) ? lineMeasurer.getLineBreakIndex(lineStart, w) : getLineBreakIndex(lineStart, w);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                // An out-of-range index from the measurer falls back to the glyph-advance scan.
                pos = findBreakIndexFallback(w);
            }
        } else {
            // Horizontal lines break against the reduced width; an unbounded width breaks only
            // before the paragraph's first '\n'.
            float w = (getAscentOffset() != 0 && width != Float.POSITIVE_INFINITY) ? width : Integer.MAX_VALUE;
            try {
                if (w >= UNBOUNDED_WIDTH) {
                    int off = lineText.indexOf("\n");
                    pos = (off >= 0) ? off : pos;
                }
                else {
                    pos = findLineBreak(lineText, lineStart, w);
                }
            }
            catch (ArrayIndexOutOfBoundsException e) {
                pos = findBreakIndexFallback(w);
            }
        }
        // Step back over word separators, hyphens and punctuation before the break
        int breakAt = pos;
        // Only a break inside the paragraph is moved; a break at the paragraph end is left alone.
        if (breakAt < lineEnd) {
            while ((breakAt >= lineStart) && (CharClassifier.isWordSeparator(text, textOffset + breakAt)
                    || (CharClassifier.isHyphen(text, textOffset + breakAt))
                    || (CharClassifier.isPunctuation(text, textOffset + breakAt)))) {
                breakAt--;
            }
            // If stepping back reaches lineStart or passes it, the original pos is kept so the
            // line does not come out empty. Otherwise the line ends after breakAt, and a space
            // there is kept on the line.
            if (breakAt > lineStart) {
                pos = breakAt + ((text.charAt(textOffset + breakAt) == ' ') ? 1 : 0);
            }
        }

        TextLayout layout = null;
        TextLayout extLayout = null;
        try {
            layout = null;
            // An empty range yields no layout, and nextLine returns null to the caller.
            if (lineStart >= pos) {
                return null;
            }
            // Paragraph-relative indices, matching the iterator the measurer was built on.
            layout = lineMeasurer.getLayout(lineStart, pos);
            if (isCalibriTrailingSpace()) {
                // The stripped measurer is one character shorter, so the end is pulled back when
                // the break falls at the end of the paragraph.
                extLayout = trailingMeasurer.getLayout(lineStart, (pos == lineEnd) ? pos - 1 : pos);
            }
        }
        catch (NullPointerException ex) {
            // A failure to build the layout ends layout for this call by returning null.
            layout = null;
        }
        catch (IllegalArgumentException ex) {
            layout = null;
        }
        if (layout == null) {
            return null;
        }
        // The line gets the height stacked before it, which is its top position.
        TextLine retValue = new TextLine(layout, extLayout, this, accumWidth);
        float lineDiap = isCalibriTrailingSpace() ? extLayout.getAscent() + extLayout.getDescent() : retValue.getAscent() + retValue.getDescent();
        // Example, non-generic: ascent 9 plus descent 3 gives 12 * 1.08864 = 13.06.
        float actualHeight = fromDeviceUnits(lineDiap);

        // With both line limit and no-clip set, a line that would cross a positive bottom offset
        // is dropped and layout stops.
        if (getOptions().isLineLimit() && getOptions().isNoClip() && (accumWidth + actualHeight) > getBottomOffset() && getBottomOffset() > 0) {
            textOffset += lineStart;
            return null;
        }
        accumWidth = accumWidth + actualHeight;
        lineStart = pos;
        // Characters that CharClassifier.isSkippable accepts are passed over at the start of the
        // next line, never beyond the paragraph end.
        while (lineStart < lineEnd) {
            if (CharClassifier.isSkippable(text, textOffset + lineStart)) {
                lineStart += 1;
            } else {
                break;
            }
        }
        return retValue;
    }

    private AttributedString createAttributedString(String substring) {
        AttributedString attrString = new AttributedString(substring);
        // AttributedString.addAttributes throws on an empty range, so an empty paragraph gets no
        // attributes.
        if (substring.length() == 0)
            return attrString;
        // The map is built on the first non-empty paragraph and reused for the rest, so changes to
        // font after that are not picked up.
        if (attributes != null) {
            attrString.addAttributes(attributes, 0, substring.length());
        } else {
            attributes = new HashMap<>();
            attributes.put(TextAttribute.FONT, font.getFont());
            // Style bits map as 1 bold, 2 oblique posture (regular otherwise), 4 underline and 8
            // strikethrough.
            if ((font.getStyleFlags() & 4) != 0)
                attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
            if ((font.getStyleFlags() & 8) != 0)
                attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
            if ((font.getStyleFlags() & 2) != 0)
                attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            else
                attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
            if ((font.getStyleFlags() & 1) != 0)
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
            attributes.put(TextAttribute.CHAR_REPLACEMENT, null);
            attributes.put(TextAttribute.FAMILY, ManagedFont.getNativeFont(font).getFamily());
            attributes.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
            attributes.put(TextAttribute.SIZE, ManagedFont.getNativeFont(font).getSize());
            attributes.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);
            attributes.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);
            attrString.addAttributes(attributes, 0, substring.length());
        }
        return attrString;
    }

    /**
     * This creates the next lines worth of view to represent.
     *
     * @return the next piece of layout from the underlying model.
     */
    public TextLine nextLine() {
        TextLine result = null;
        // A new paragraph starts when the current one is used up, and on every call with NoWrap,
        // which gives one line per paragraph. textOffset moves past the old paragraph by its
        // length; on the first call both are 0.
        if ((lineStart >= lineEnd) || getOptions().isNoWrap()) {
            this.textOffset += lineEnd;
            if (this.textOffset >= text.length()) {
                return null;
            }
            int nextLineIndex = text.indexOf(lineSeparator, this.textOffset);
            // The end index simplifies to nextLineIndex plus the separator length, so the
            // separator stays in the paragraph: for "ab\ncd" the first call takes "ab\n" (length
            // 3), and the next starts at 3 and takes "cd".
            String substring = (nextLineIndex >= 0) ? text.substring(textOffset, textOffset + nextLineIndex - textOffset + lineSeparator.length()) : text.substring(textOffset);
            lineText = substring;
            int nextLineSep = substring.length();
            lineEnd = nextLineSep;
            lineStart = 0;
            AttributedString currentParagraph = createAttributedString(substring);
            // Must follow the assignments to lineText and lineEnd, which isCalibriTrailingSpace
            // reads.
            if (isCalibriTrailingSpace()) {
                AttributedString trailingParagraph = createAttributedString(substring.substring(0, substring.length() - 1));
                AttributedCharacterIterator stripIterator = trailingParagraph.getIterator();
                this.trailingMeasurer = new TextMeasurer(stripIterator, renderContext);
            }
            AttributedCharacterIterator paragraph = currentParagraph.getIterator();
            lineMeasurer = new TextMeasurer(paragraph, renderContext);
        }
        result = layoutNextLine();
        return result;
    }

    /**
     * Set only by the full constructor, and read by isWrapDisabled.
     */
    private int wrapMode = 0;

    public AffineTransform getAlignmentTransform() {
        // Alignment 0 adds no shift. Otherwise the leftover space after the stacked lines is used,
        // with an infinite bottom offset counted as 0.
        if (getOptions().getLineAlignment() == 0) {
            return null;
        }
        float offset = getBottomOffset();
        if (FloatCompare.isPositiveInfinity(offset)) {
            offset = 0.0f;
        }
        float value = offset - getAccumWidth();
        // Do not apply aligment transform if text is greater than the avaliable space
        if (offset > 0.0f && value <= 0.0f) {
            return null;
        }
        if (getOptions().getLineAlignment() == 1) {
            value = value / 2;
        }
        else if (getOptions().isDirectionVertical() && getOptions().isDirectionRightToLeft()) {
            return null;
        }
        // Vertical text moves along x and horizontal text along y, across the lines.
        return getOptions().isDirectionVertical() ? AffineTransform.getTranslateInstance(value, 0.0f) : AffineTransform.getTranslateInstance(0.0f, value);
    }
}
