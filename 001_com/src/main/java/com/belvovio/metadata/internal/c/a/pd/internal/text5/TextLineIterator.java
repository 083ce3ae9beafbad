/*
 * Splits text into source lines at a platform line separator, then wraps each source line into
 * LineLayout objects that fit a box. The x and y given to the constructor are stored as ascent and
 * descent, and they act as the box's width and height. In vertical direction the roles of the two
 * swap. Callers repeat nextLine until it returns null. Each call either loads the next source line
 * and rebuilds its TextMeasurer, or cuts the next piece from the current line and adds its scaled
 * height to a running total that the height limit is checked against. The static helpers repeat
 * the same scaling arithmetic for callers that hold no iterator.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text5;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Font2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.StringFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Environment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;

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

public final class TextLineIterator {
    /**
     * Box extent along x, or along the wrapping axis in horizontal mode; it also bounds each
     * line's width.
     */
    float ascent;
    /**
     * Box extent along y; in horizontal mode it bounds the accumulated height of the lines.
     */
    float descent;
    StringFormat options;
    FontRenderContext renderContext;
    String text;
    String currentLine;
    Font2 font;
    float scale;
    /**
     * When non-null, it measures string prefixes during typographic wrapping; null means the
     * TextMeasurer decides breaks.
     */
    GraphicsContext breaker;
    int alignment;
    boolean vertical = false;
    /**
     * Source lines are cut after each occurrence of this string, and the separator stays attached
     * to the line.
     */
    static String lineSeparator;
    /**
     * Rebuilt for each source line, so its indices are relative to currentLine and not to text.
     */
    private TextMeasurer measurer;
    /**
     * Built only when the special layout applies, over the current line without its last
     * character.
     */
    private TextMeasurer boundsMeasurer;
    /**
     * Index in text where currentLine begins. When iteration stops early, it is advanced to where
     * the text that was not laid out begins.
     */
    private int textOffset = 0;
    /**
     * Start and end of the remaining part of currentLine, both relative to currentLine.
     */
    private int lineStart = 0;
    private int lineEnd = 0;
    /**
     * Sum of the scaled heights of every line returned so far; compared with the height limit.
     */
    private float accumHeight = 0f;
    /**
     * 0 means no wrapping, which keeps the TextMeasurer as the break finder.
     */
    private int wrapMode = 0;
    /**
     * Widths at or above this are treated as unbounded.
     */
    private static int MAX_WIDTH_LIMIT = 999999;

    static {
        String env = Environment.newLine;
        // A missing or empty newline, or one ending in a line feed, becomes "\n". So "\r\n" turns
        // into "\n", and the "\r" then stays inside each line's text.
        if ((env == null) || (env.length() == 0) || (env.charAt(env.length() - 1) == '\n'))
            env = "\n";
        lineSeparator = env;
    }

    public static final int ALIGN_START = 0, ALIGN_END = 1;
    /**
     * One shared quarter-turn rotation; callers must copy it before modifying it.
     */
    static AffineTransform verticalTransform = AffineTransform.getRotateInstance(Math.PI / 2);

    public TextLineIterator(GraphicsContext breaker,
                            String text, Font2 font,
                            FontRenderContext renderContext,
                            StringFormat options,
                            float x, float y) {
        // The ternary keeps a null font from failing here, so the main constructor can reject it
        // with ArgumentNullException.
        this(breaker, text, font, (font != null ? font.getUnit() : 0), renderContext, options, x, y, false, 0);
    }

    Map<TextAttribute, Object> attributes = null;

    public TextLineIterator(GraphicsContext breaker,
                            String text, Font2 font, int alignment,
                            FontRenderContext renderContext,
                            StringFormat options,
                            float x, float y) {
        this(breaker, text, font, alignment, renderContext, options, x, y, false, 0);
    }

    public TextLineIterator(GraphicsContext breaker,
                            String text, Font2 font,
                            FontRenderContext renderContext,
                            StringFormat options,
                            float x, float y, boolean vertical) {
        this(breaker, text, font, (font != null ? font.getUnit() : 0), renderContext, options, x, y, false, 0);
    }

    public TextLineIterator(GraphicsContext breaker,
                            String text, Font2 font,
                            FontRenderContext renderContext,
                            StringFormat options,
                            float x, float y, int wrapMode) {
        this(breaker, text, font, (font != null ? font.getUnit() : 0), renderContext, options, x, y, false, wrapMode);
    }

    public TextLineIterator(GraphicsContext breaker,
                            String text, Font2 font, int alignment,
                            FontRenderContext renderContext,
                            StringFormat options,
                            float x, float y, boolean vertical) {
        this(breaker, text, font, alignment, renderContext, options, x, y, vertical, 0);
    }

    public TextLineIterator(GraphicsContext breaker,
                            String text, Font2 font, int alignment,
                            FontRenderContext renderContext,
                            StringFormat options,
                            float x, float y, boolean vertical,
                            int wrapMode) {
        if (font == null)
            throw new ArgumentNullException("Value of 'font' cannot be null");
        this.options = ((options != null) ? options : new StringFormat());
        this.vertical = vertical;
        this.font = font;
        // U+FFFF is CharacterIterator.DONE, the value AttributedString iterators use to mark the
        // end, so a literal one in the text is changed to U+FFFE. A null text becomes empty, and
        // nextLine then returns null immediately.
        this.text = ((text != null) ? text.replaceAll("\uffff", "\ufffe") : "");
        this.renderContext = renderContext;
        FontFamily fontFamily = font.getFontFamily();
        this.scale = (font.getSize() * fontFamily.getCellAscent(font.getStyle())) / fontFamily.getEmHeight(font.getStyle());

        this.ascent = x;
        this.descent = y;
        this.breaker = breaker;
        this.alignment = alignment;
        this.wrapMode = wrapMode;
    }

    public float getBaseline() {
        // Non-typographic results are the inverse of adjustAscent: 107.43 at size 10 gives (107.43
        // − 4.63) / 1.028 = 100.
        float baseline = (this.options.isDirectionVertical() ? getDescent() : getAscent());
        if (!this.options.isTypographic())
            baseline = ((this.options.isDirectionVertical() ? getDescent() : getAscent()) - 0.463f * getFontSize()) /
                    1.0280000f;
        return baseline;
    }

    public static float computeBaseline(StringFormat options, Font2 font, float ascent, float descent) {
        // Same calculation as getBaseline, for callers that have no iterator; null options fall
        // back to a default StringFormat.
        if (options == null)
            options = new StringFormat();
        float baseline = (options.isDirectionVertical() ? descent : ascent);
        if (!options.isTypographic())
            baseline = ((options.isDirectionVertical() ? descent : ascent) - 0.463f * fontSizeOf(font)) /
                    1.0280000f;
        return baseline;
    }

    public float getLeadingOffset() {
        // The height limit used by buildNextLine and getTranslation; non-typographic results are
        // the inverse of scaleSize, so 108.864 gives 100.
        float baseline = (this.options.isDirectionVertical() ? getAscent() : getDescent());
        if (!this.options.isTypographic())
            baseline = (this.options.isDirectionVertical() ? getAscent() : getDescent()) /
                    1.08864f;
        return baseline;
    }

    float getAscent() {
        return this.ascent;
    }

    float getDescent() {
        return this.descent;
    }

    StringFormat getOptions() {
        return this.options;
    }

    boolean isVertical() {
        return this.vertical;
    }

    public static float computeSpacing(StringFormat options, double fontSize, double lineHeight) {
        // Typographic layout adds no spacing. At size 2, ln 2 ≈ 0.69 is not above 1, so the factor
        // stays 0.19 and the result is 0.38.
        if (options.isTypographic())
            return 0.0f;

        return (float) (fontSize *
                (0.19d - (Math.log(fontSize) > 1.0d ? Math.pow(Math.log(fontSize), 0.25d) / 100.0d : 0.0d)));
    }

    float getBaselineFor(float height) {
        return computeSpacing(getOptions(), getFontSize(), height);
    }

    public static float computeOffset(StringFormat options, FontRenderContext renderContext, Font2 font,
                                      double lineHeight) {
        double baseline;
        if (options.isTypographic()) {
            baseline = lineHeight;
        } else {
            // The result is the half difference, so a line height of 100 at size 10 gives (102.8 +
            // 4.63 − 100) / 2 ≈ 3.72; typographic gives 0.
            baseline = lineHeight * 1.02799999713897705078125d + 0.463f * font.getSize();
        }
        return (float) (baseline - lineHeight) / 2.0f;
    }

    public static float computeCharOffset(StringFormat options, char c, FontRenderContext renderContext,
                                          Font2 font, double lineHeight) {
        // Both are horizontal widths: that of the font's largest glyph box and that of the single
        // character c.
        double charHeight = Font2.nativeFontOf(font).getMaxCharBounds(renderContext).getWidth();
        double bigHeight = Font2.nativeFontOf(font).getStringBounds(new char[]{c}, 0, 1, renderContext).getWidth();
        double sizeFactor = 0.19d - (Math.log(font.getSize()) > 1.0d ? Math.pow(Math.log(font.getSize()), 0.25d) / 100.0d : 0.0d);
        double widthFactor = 0.15d - (Math.log(charHeight) > 1.0d ? Math.pow(Math.log(charHeight), 0.25d) / 100.0d : 0.0d);
        double weight = 0.0536d;

        // Works out to 0.0134 × the character's width + 2.20832 × sizeFactor + 0.00804 ×
        // lineHeight.
        return (float) (weight * 0.25d * bigHeight +
                widthFactor * (weight * 0.0d) +
                sizeFactor * (weight * 41.2d) +
                lineHeight * (weight * 0.15d));
    }

    float getLeadingFor(float width) {
        return computeOffset(getOptions(), this.renderContext, this.font, width);
    }

    float adjustAscent(float height) {
        // Non-typographic: height × 1.028 + 0.463 × font size, for example 100 at size 10 gives
        // 107.43.
        if (getOptions().isTypographic())
            return height;

        return height *
                1.0280000f +
                0.463f * getFontSize();
    }

    float adjustDescent(float height) {
        return adjustAscent(height);
    }

    float scaleSize(float height) {
        if (getOptions().isTypographic())
            return height;

        // Non-typographic heights grow by 8.864 percent, for example 20 becomes 17.7 + … precisely
        // 21.7728.
        return height *
                1.08864f;
    }

    float getFontSize() {
        return this.font.getNativeFont().getSize2D();
    }

    static float fontSizeOf(Font2 font) {
        return font.getNativeFont().getSize2D();
    }

    int getLineEndIndex() {
        return this.lineEnd;
    }

    public int getLineStartIndex() {
        return this.lineStart;
    }

    public int getTextOffset() {
        return this.textOffset;
    }


    public float getAccumHeight() {
        return this.accumHeight;
    }


    public float getAdvanceBetween(int start, int end) {
        // Valid only after nextLine has built a measurer; start and end are relative to the
        // current line.
        return this.measurer.getAdvanceBetween(start, end);
    }

    public AffineTransform getTransform() {
        // The vertical case returns the shared static rotation, not a copy.
        return getOptions().isDirectionVertical() ? verticalTransform :
                Matrix2.identity.toAffineTransform();
    }

    // Fallback break search based on glyph advances of the whole text
    private int findBreakByWidth(float width) {
        // Each glyph's own advance is compared with the width. The running sum only decides the
        // final return: the rest of the text, or 0 if no glyph had any advance.
        float advance = 0.0f;

        // Builds glyphs for the whole text, so glyph i lines up with character i of text.
        GlyphVector gl = Font2.nativeFontOf(this.font).createGlyphVector(renderContext, this.text);

        for (int i = this.lineStart; i < this.text.length(); ++i) {
            if (this.text.charAt(i) == '\n')
                return i - this.lineStart;

            float charAdv = gl.getGlyphMetrics(i).getAdvanceX();
            advance += charAdv;
            if (charAdv > width)
                return i - this.lineStart < 0 ? 0 : i - this.lineStart;
        }
        return advance == 0.0f ? 0 : this.text.length() - this.lineStart;
    }

    public int findLineBreak(int startIdx, float maxWidth) {
        return findLineBreak(this.text, startIdx, maxWidth);
    }

    public int findLineBreak(String text, int startIdx, float maxWidth) {
        // The TextMeasurer decides unless every one of these holds: a breaker is present, wrapping
        // is on, options are typographic, and the text has no tab.
        if ((breaker == null) || (isNoWrap()) || (this.options == null) || (!this.options.isTypographic()) ||
                (text.contains("\t")))
            return this.measurer.getLineBreakIndex(startIdx, maxWidth);

        int breakIdx = text.length();

        float advance = 0.0f;

        int i = startIdx;
        // Measures ever longer prefixes with the breaker. For example, prefixes measuring 5, 10
        // and 15 against a maximum of 12 give a break at startIdx + 2.
        while (i < text.length()) {
            if (text.charAt(i) == '\n') {
                // The break goes just past a newline, so the newline ends the piece.
                breakIdx = i + 1;
                break;
            }
            String prefix = text.substring(startIdx, i + 1);
            advance = this.breaker.measureStringIndex(prefix,
                    this.font,
                    Integer.MAX_VALUE,
                    this.options).
                    getSize().getWidth();
            if (advance > maxWidth) {
                breakIdx = i;
                // At least one character is always taken, so a glyph wider than maxWidth cannot
                // stall iteration.
                if (i == startIdx)
                    ++breakIdx;
                break;
            }
            ++i;
        }
        return breakIdx;
    }

    boolean needsSpecialLayout() {
        // Requires currentLine to be set, so this is meaningful only after nextLine has loaded a
        // line. It applies only to one named font, with trailing spaces measured, typographic
        // options, more than one character in the line, and a trailing space.
        return ((this.font.getName().equalsIgnoreCase("Calibri")) && (this.options != null)) &&
                (((this.options.measureTrailingSpaces()) && (this.options.isTypographic())) && (getLineEndIndex() > 1)) &&
                (this.currentLine.endsWith(" "));
    }

    boolean isNoWrap() {
        return this.wrapMode == 0;
    }

    /**
     * Produces one wrapped piece of currentLine, or null when the height limit or the end of the
     * line stops iteration. The steps are: pick an available width, find a break, move the break
     * back to a word boundary, build the layouts, check the height, then skip whitespace to the
     * next start.
     */
    private LineLayout buildNextLine() {
        float ah = getAscent();
        // Once the accumulated height reaches a positive height limit, iteration stops and
        // textOffset is moved to the unconsumed position; a limit of 0 or less means unlimited.
        if ((getAccumHeight() >= getLeadingOffset()) && (getLeadingOffset() > 0.0d)) {
            this.textOffset += this.lineStart;
            return null;
        }
        if ((ah != Float.POSITIVE_INFINITY) && ((this.options == null) || (!this.options.isDirectionVertical()))) {
            // In horizontal mode the width shrinks by the left-side spacing, for example by about
            // 1.78 at size 10.
            ah -= computeSpacing(this.options == null ? new StringFormat() : this.options, this.font.getSize(), getBaseline());
        }

        // Default break: the rest of the line.
        int width = this.lineEnd;
        if ((this.options != null) && (this.options.isDirectionVertical())) {
            // Vertical lines wrap against the y extent; a zero height limit or an infinite width
            // makes the length effectively unbounded.
            ah = getLeadingOffset() != 0.0D && ah != Float.POSITIVE_INFINITY ? getDescent() : 2147483647.0F;
            try {
                width = ah >= MAX_WIDTH_LIMIT ? this.measurer.getLineBreakIndex(this.lineStart, ah) :
                        findLineBreak(this.lineStart, ah);
            } catch (ArrayIndexOutOfBoundsException e) {
                width = findBreakByWidth(ah);
            }
        } else {
            // A zero baseline width or an infinite width counts as unbounded.
            ah = getBaseline() != 0.0D && ah != Float.POSITIVE_INFINITY ? ah : 2147483647.0F;
            try {
                if (ah >= MAX_WIDTH_LIMIT) {
                    // With no width limit, the only break is before a newline in the current line,
                    // which leaves the newline out of the layout.
                    int idx = this.currentLine.indexOf("\n");
                    if (idx >= 0)
                        width = idx;
                } else {
                    width = findLineBreak(this.currentLine, this.lineStart, ah);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // Index overruns from the measurers fall back to the glyph-advance search.
                width = findBreakByWidth(ah);
            }
        }

        int idx = width;

        // A break inside a word is moved back to the preceding separator
        if (idx < this.lineEnd) {
            while ((idx >= this.lineStart) &&
                    ((CharHelper.isLetterOrDigitAt(this.text, this.textOffset + idx)) ||
                            (CharHelper.isPunctuationAt(this.text, this.textOffset + idx)) ||
                            (CharHelper.isSymbolAt(this.text, this.textOffset + idx))))
                --idx;
            if (idx > this.lineStart) {
                width = idx;
                if (this.text.charAt(this.textOffset + idx) == ' ')
                    ++width;
            }
        }
        LineLayout result = null;
        TextLayout layout = null;
        TextLayout trimmedLayout = null;
        try {
            // An empty range means nothing is left to lay out.
            if (this.lineStart >= width)
                return null;

            layout = this.measurer.getLayout(this.lineStart, width);
            if (needsSpecialLayout()) {
                trimmedLayout = this.boundsMeasurer.getLayout(this.lineStart,
                        width == this.currentLine.length() ? width - 1 : width);
            }
            result = new LineLayout(layout, trimmedLayout, this, this.accumHeight);
        } catch (NullPointerException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Only ascent plus descent is counted, scaled as in scaleSize; leading is left out.
        float advance = scaleSize(needsSpecialLayout() ? trimmedLayout.getAscent() + trimmedLayout.getDescent() :
                result.getAscent() + result.getDescent());
        if ((getOptions().isLineLimit()) && (getOptions().isClipping()) &&
                (this.accumHeight + advance > getLeadingOffset()) && (getLeadingOffset() > 0.0D)) {
            this.textOffset += this.lineStart;
            return null;
        }
        this.accumHeight += advance;

        // Leading whitespace is skipped, so the next piece never starts with a space.
        this.lineStart = width;

        while ((this.lineStart < this.lineEnd) && (CharHelper.isWhiteSpaceAt(this.text, this.textOffset + this.lineStart))) {
            ++this.lineStart;
        }
        return result;
    }

    private AttributedString createAttributedString(String text) {
        AttributedString result = new AttributedString(text);
        // AttributedString.addAttributes rejects an empty range, so empty text is returned without
        // attributes.
        if (text.length() == 0) {
            return result;
        }

        // Attributes are computed from the font once and then reused for every later line.
        if (this.attributes != null) {
            result.addAttributes(this.attributes, 0, text.length());
            return result;
        }

        this.attributes = new HashMap<TextAttribute, Object>();
        this.attributes.put(TextAttribute.FONT, this.font.getNativeFont());
        // Font2 style bits map to attributes here: 0x1 bold, 0x2 oblique posture, 0x4 underline,
        // 0x8 strikethrough.
        if ((this.font.getStyle() & 0x4) != 0)
            this.attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        if ((this.font.getStyle() & 0x8) != 0)
            this.attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        if ((this.font.getStyle() & 0x2) != 0)
            this.attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        else {
            this.attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }
        if ((this.font.getStyle() & 0x1) != 0)
            this.attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        this.attributes.put(TextAttribute.CHAR_REPLACEMENT, null);
        this.attributes.put(TextAttribute.FAMILY, Font2.nativeFontOf(this.font).getFamily());
        this.attributes.put(TextAttribute.JUSTIFICATION, TextAttribute.JUSTIFICATION_FULL);
        this.attributes.put(TextAttribute.SIZE, Font2.nativeFontOf(this.font).getSize());
        this.attributes.put(TextAttribute.WIDTH, TextAttribute.WIDTH_REGULAR);
        this.attributes.put(TextAttribute.RUN_DIRECTION, TextAttribute.RUN_DIRECTION_LTR);

        result.addAttributes(this.attributes, 0, text.length());

        return result;
    }

    public LineLayout nextLine() {
        // Loads the next source line when the current one is used up, or on every call when line
        // wrapping is disabled.
        if ((this.lineStart >= this.lineEnd) || (getOptions().isLineWrapDisabled())) {
            this.textOffset += this.lineEnd;
            if (this.textOffset >= this.text.length()) {
                return null;
            }
            // Example: with "\n" as separator, "ab\ncd" yields "ab\n" (lineEnd 3) first, then "cd"
            // from offset 3.
            int linePos = this.text.indexOf(lineSeparator, this.textOffset);

            String currentLine = null;
            if (linePos >= 0)
                currentLine = this.text.substring(this.textOffset,
                        this.textOffset + (linePos - this.textOffset + lineSeparator.length()));
            else {
                currentLine = this.text.substring(this.textOffset);
            }
            this.currentLine = currentLine;

            this.lineEnd = currentLine.length();
            this.lineStart = 0;

            AttributedString as = createAttributedString(currentLine);
            // Must run after currentLine and lineEnd are assigned, because needsSpecialLayout
            // reads both.
            if (needsSpecialLayout()) {
                AttributedCharacterIterator trimmedIterator =
                        createAttributedString(currentLine.substring(0, currentLine.length() - 1)).getIterator();
                this.boundsMeasurer = new TextMeasurer(trimmedIterator, this.renderContext);
            }
            this.measurer = new TextMeasurer(as.getIterator(), this.renderContext);
        }

        return buildNextLine();
    }

    public AffineTransform getTranslation() {
        // Returns the shift that places the laid-out lines inside the box, or null when there is
        // no shift. Call it after all lines are built.
        if (getOptions().getLineAlignment() == 0)
            return null;
        float ah = getLeadingOffset();
        if (FloatHelper.isInfinity(ah)) {
            ah = 0.0f;
        }
        // Free space left over. With a limit of 100 and 60 used, it is 40, which centring
        // (alignment 1) halves to 20; with no limit (0), it is the negative of the used height.
        float ad = ah - getAccumHeight();
        if ((ah > 0.0d) && (ad <= 0.0d)) {
            return null;
        }
        if (getOptions().getLineAlignment() ==
                1) {
            ad /= 2.0f;
        } else if ((getOptions().isDirectionVertical()) && (getOptions().isRightToLeft())) {
            return null;
        }
        // The shift runs along x for vertical text and along y otherwise.
        return getOptions().isDirectionVertical() ? AffineTransform.getTranslateInstance(ad, 0.0d) :
                AffineTransform.getTranslateInstance(0.0d, ad);
    }
}
