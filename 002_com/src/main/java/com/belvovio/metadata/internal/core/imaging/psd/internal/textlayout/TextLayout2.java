/*
 * Lays out a string inside a box as a list of lines and answers size questions about it. The
 * constructor cleans the text, reads metrics from the active font, builds the measurers, fills a
 * LineState and picks one of four line breakers. It then reads every line at once, and nextLine
 * replays them later. Line reading and all height formulas share lineState.runCount, the number of
 * lines made so far. Vertical text swaps the box width and height and is turned by a quarter
 * rotation.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.textlayout;

import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.common.Constants;
import com.belvovio.metadata.internal.core.imaging.psd.internal.common.FloatChecks;
import com.belvovio.metadata.internal.c.a.psd.internal.fontfallback.FontResolver;
import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.FontFace;
import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.Renderer;
import com.belvovio.metadata.internal.core.imaging.psd.internal.geometry.TextOptions;
import com.belvovio.metadata.internal.core.imaging.psd.internal.lines.CompositeRun;
import com.belvovio.metadata.internal.core.imaging.psd.internal.lines.TextRun;
import com.belvovio.metadata.internal.core.imaging.psd.internal.measuring.FallbackMeasurer;
import com.belvovio.metadata.internal.core.imaging.psd.internal.measuring.GlyphMetrics;
import com.belvovio.metadata.internal.core.imaging.psd.internal.measuring.SimpleMeasurer;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runs.RunAttributes;
import com.belvovio.metadata.internal.core.imaging.psd.internal.settings.RenderSettings;
import com.belvovio.metadata.internal.core.imaging.psd.internal.tabs.TabStops;
import com.belvovio.metadata.internal.core.imaging.psd.internal.transforms.AffineMatrix;
import com.belvovio.metadata.internal.imaging.core.psd.internal.wrapping.DelimiterWrapper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.wrapping.SimpleWrapper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.wrapping.TabAwareFitWrapper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.wrapping.TabAwareWrapper;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextMeasurer;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

public final class TextLayout2 {
    private static final AffineTransform ROTATE_90;
    private static String defaultLineBreak;
    private final boolean measureOnly;
    private final float boxWidth;
    private final float boxHeight;
    private final boolean useDefaultFormat;
    private final TextOptions format;
    private final FontRenderContext renderContext;
    private final String text;
    protected final FontFace font;
    protected final FontFace fallbackFont;
    protected final Renderer style;
    private LineState lineState;
    private final boolean fitToWidth = false;
    private final List<GlyphRun> lines;
    private int lineIndex;
    private TextBreaker lineBreaker;
    private TextMeasurer measurer;
    private GlyphMetrics glyphMetrics;
    private float ascent;
    private float descent;
    private float leading;
    private float lineSpacing;

    static
    {
        ROTATE_90 = AffineTransform.getRotateInstance(Math.PI/2);

        // A separator that is missing, empty or ends in '\n' becomes "\n", so "\r\n" collapses to
        // "\n" while a lone "\r" is kept.
        String ls = Constants.lineSeparator;
        if (ls == null || ls.length() == 0 || ls.charAt(ls.length() - 1) == 10)
            ls = "\n";
        defaultLineBreak = ls;
    }

    public TextLayout2(Renderer style, String value, FontFace font, FontFace fallbackFont, FontRenderContext renderContext, TextOptions format, float boxWidth, float boxHeight, boolean measureOnly) {

        this.lines = new ArrayList<>();
        this.lineIndex = 0;
        if (font == null)
            throw new ArgumentNullException("Value of 'font' cannot be null");

        this.measureOnly = measureOnly;
        this.style = style;
        // U+FFFF is CharacterIterator.DONE, the end-of-text marker of the attributed-string
        // iterators, so it is replaced to keep a real character from reading as the end.
        this.text = value != null ? value.replaceAll("\uffff", "\ufffe") : "";
        this.font = font;
        this.fallbackFont = fallbackFont;
        this.renderContext = renderContext;
        this.useDefaultFormat = format == null;
        this.format = format != null ? format : new TextOptions();
        this.boxWidth = boxWidth;
        this.boxHeight = boxHeight;
        this.initLayout();
    }

    private void initLayout() {

        // Metrics come from the fallback font whenever one is set, even one with the same name as
        // the base font.
        FontFace activeFont = this.getActiveFont();
        int fontStyle = activeFont.getStyle();
        this.ascent = FontResolver.getAscent(activeFont, fontStyle);
        this.descent = FontResolver.getDescent(activeFont, fontStyle);
        this.leading = FontResolver.getExternalLeading(activeFont, fontStyle);
        this.lineSpacing = FontResolver.getLeading(activeFont, fontStyle);
        // With empty text, measurer and glyphMetrics stay null.
        if (this.text.length() > 0) {
            this.initMeasurers();
        }

        this.lineState = this.createLineState();
        if (this.lineState.hasTabs) {
            this.lineBreaker = this.format.isNoWrap() ? new TabAwareWrapper(this, this.lineState) : new TabAwareFitWrapper(this, this.lineState);
        } else {
            this.lineBreaker = this.format.isNoWrap() ? new SimpleWrapper(this, this.lineState) : new DelimiterWrapper(this, this.lineState);
        }

        GlyphRun line;
        while((line = this.readNextLine()) != null) {
            this.lines.add(line);
        }
    }

    public float getBoxWidth() {

        return this.boxWidth;
    }

    public float getBoxHeight() {

        return this.boxHeight;
    }

    public TextOptions getFormat() {

        return this.format;
    }

    public int getLineEnd() {
        return this.lineState.lineEnd;
    }

    public int getRunCount() {
        return this.lineState.runCount;
    }

    /**
     * Example: a widest line of 100, one line, non-typographic, and a font size converting to 12
     * gives 100 + 0.03*100 + 2*(12/6) = 107.
     */
    public float getMaxLineWidth() {

        float result = 0.0F;
        for (GlyphRun line : this.lines) {
            float width1 = line.getWidth();
            if (width1 > result)
                result = width1;
        }
        result += getTotalWidth(result);

        return result;
    }

    public float getTextHeight() {

        return this.format.isTypographic() ? this.getSingleLineHeight() : this.getMultiLineHeight();
    }

    private boolean hasFallbackFont() {

        return fallbackFont != null && !this.font.getName().equals(this.fallbackFont.getName());
    }

    /**
     * One line gives lineSpacing minus leading for horizontal text that is not black-box and has
     * no distinct fallback font, and full lineSpacing otherwise. Any other count, zero included,
     * gives runCount times lineSpacing.
     */
    private float getSingleLineHeight() {

        if (lineState.runCount == 1) {
            if (!format.isVertical() && !format.isFitBlackBox() && !hasFallbackFont())
                return lineSpacing - leading;

            return lineSpacing;
        }
        return lineState.runCount * lineSpacing;
    }

    /**
     * Example: lineSpacing 10, leading 2 and three lines of upright, non-typographic text give
     * 1.08*10 + 2*10 + 2 = 32.8.
     */
    private float getMultiLineHeight() {

        float result = getFirstLineHeight(this.lineSpacing);
        if (this.lineState.runCount > 1)
            result += (lineState.runCount - 1) * lineSpacing + leading;

        return result;
    }

    /**
     * glyphMetrics is set only for non-empty text, so this method and getIndexAtX need text.
     */
    public float getGlyphOffset(int startIndex, int count) {

        return glyphMetrics.measureWidth(startIndex, count);
    }

    public int getIndexAtX(int start, float width) {

        return glyphMetrics.findBreakIndex(start, width);
    }

    public GlyphRun nextLine() {

        if (lineIndex < lines.size()) {
            GlyphRun result = lines.get(lineIndex);
            lineIndex++;
            return result;
        }
        return null;
    }

    private GlyphRun readNextLine() {

        // Reading stops at the end of the text, on a negative maximum width, or when no further
        // line fits the available extent.
        if (this.lineState == null || this.lineState.lineEnd >= this.lineState.text.length() || this.lineState.maxWidth < 0.0F) {
            return null;
        }

        if (!canFitLine()) {
            return null;
        }

        lineState.lineStart = lineState.lineEnd;
        // Only this call can move lineEnd past the new lineStart; if the breaker leaves them
        // equal, no line is made and reading ends.
        lineBreaker.clearRuns();
        if (lineState.lineEnd > lineState.lineStart) {
            lineState.lineText = lineState.text.substring(lineState.lineStart, lineState.lineEnd);
            return createLine(lineState);
        }
        return null;
    }

    private GlyphRun createLine(LineState line) {

        // Height uses the count before this line is added, so the first line gets 0; with
        // lineSpacing 12, the third line gets 24.
        float lineHeight = lineSpacing * line.runCount;
        if (line.pendingRuns.isEmpty()) {
            return null;
        }
        GlyphRun result;
        // A single run is polled off the queue and returned as it is; several runs are wrapped,
        // each with its advance, in one CompositeRun, and the queue is then cleared.
        if (line.pendingRuns.size() == 1) {
            LineState.Run run = line.pendingRuns.poll();
            result = createRun(run, lineHeight);
        }
        else {
            CompositeRun observation = new CompositeRun(this, line.lineStart, line.lineEnd, lineState.lineText);

            for (LineState.Run run : line.pendingRuns) {
                observation.addRun(createRun(run, lineHeight), run.advance);
            }

            line.clearRuns();
            result = observation;
        }
        line.runCount++;
        return result;
    }

    private TextRun createRun(LineState.Run run, float lineHeight) {

        String text = this.text.substring(run.start, run.end);
        RunAttributes attributes = new RunAttributes(this.glyphMetrics, this.measurer, run.start, run.end);
        return new TextRun(this, attributes, this.glyphMetrics, run.advance, lineHeight, run.start, run.end, text);
    }

    private boolean canFitLine() {

        return fitsWithSpaces(false);
    }

    /**
     * Checks whether the lines made so far, plus any extra counted here, still fit the available
     * extent. Line limit with no clip and no font fallback counts one extra line and allows an
     * exact fit, and withSpace counts one more. runCount is raised only for the height call and
     * restored in finally. A size of zero or less, or about Integer.MAX_VALUE or more, fits; a NaN
     * size fails every comparison and never fits. Example: box 30, lineSpacing 10, leading 0, two
     * upright lines: 11.1 + 10 = 21.1 < 30, so a third line is allowed.
     */
    public boolean fitsWithSpaces(boolean withSpace) {

        float boxSize = this.getAvailableWidth();
        if (!(boxSize <= 0.0F) && !(boxSize >= 2.14748365E9F)) {
            boolean isLineBreak = lineState.format.isLineLimit() && lineState.format.isNoClip() && lineState.format.isNoFontFallback();
            int a = 0;
            if (isLineBreak)
                a = 1;
            if (withSpace)
                a++;

            float height;
            try {
                lineState.runCount += a;
                height = lineState.runCount == 0 ? 0.0F : getTextHeight();
                if (isLineBreak)
                    return height <= boxSize;

                return height < boxSize;
            } finally {
                lineState.runCount -= a;
            }
        }
        return true;
    }

    public float getAscent() {

        return ascent;
    }

    public float getDescent() {

        return descent;
    }

    public float getLeading() {

        return leading;
    }

    public float getLineSpacing() {

        return lineSpacing;
    }

    private FontFace getActiveFont() {

        return fallbackFont != null ? fallbackFont : font;
    }

    private LineState createLineState() {

        LineState result = new LineState();
        result.text = text;
        result.font = font;
        result.format = format;
        if (result.format.isVertical()) {
            // Vertical lines run along the box height and stack across its width, so the two
            // limits swap.
            result.maxHeight = boxWidth;
            result.maxWidth = boxHeight;
        }
        else {
            result.maxWidth = boxWidth;
            result.maxHeight = boxHeight;
        }
        // Without a format, the renderer's default stops are used; otherwise getTabStops returns
        // its offset through the one-element array.
        if (useDefaultFormat) {
            result.tabOffset = 0.0F;
            result.tabStops = TabStops.getDefaultTabStops(style, font);
        }
        else {
            float[] offset = new float[] {0.0F};
            result.tabStops = format.getTabStops(offset);
            result.tabOffset = offset[0];
        }
        // Tab-aware breaking is used only if the text has a tab and the stops are more than one
        // zero stop.
        result.hasTabs = text.contains("\t") && (result.tabStops.length > 1 || result.tabStops.length == 1 && result.tabStops[0] != 0.0F);
        result.lineBreak = defaultLineBreak;
        result.lineStart = 0;
        result.lineEnd = 0;

        return result;
    }

    private void initMeasurers() {

        FontFace fb = null;
        if (hasFallbackFont())
            fb = fallbackFont;

        // Right-to-left comes from bit 1 of the format flags; the fallback font is passed only
        // when its name differs from the base font's.
        AttributedText at = new AttributedText(text, font, fb, renderContext, (format.getFormatFlags() & 1) != 0);
        if (!measureOnly)
            measurer = at.createMeasurer();

        // True selects SimpleMeasurer over the tracked TextMeasurer; false selects
        // FallbackMeasurer.
        if (needsFallbackMeasure(font, text)) {
            glyphMetrics = new SimpleMeasurer(at.createTrackedMeasurer());
        }
        else {
            glyphMetrics = new FallbackMeasurer(text, font, fb);
        }
    }

    /**
     * True when either font's family has no face for its style, or when FontResolver reports the
     * text as not plain and it is longer than one character or a RenderSettings layout flag is
     * set. This reads the fallbackFont field itself, even when its name matches the base font.
     */
    private boolean needsFallbackMeasure(FontFace font, String text) {

        if (fallbackFont != null && fallbackFont.getFontFamily().getStyleFont(fallbackFont.getStyle()) == null)
            return true;
        if (font.getFontFamily().getStyleFont(font.getStyle()) == null)
            return true;
        if (!FontResolver.isPlainText(font, text)) {
            if (text.length() > 1)
                return true;
            if (RenderSettings.preferLayoutMeasure || RenderSettings.forceLayoutMeasure)
                return true;
        }
        return false;
    }

    /**
     * Returns the box extent across which lines stack: the box height for horizontal text and the
     * box width for vertical text.
     */
    public float getAvailableWidth() {

        float d = this.format.isVertical() ? this.getBoxWidth() : this.getBoxHeight();
        if (!this.format.isTypographic()) {
        }

        return d;
    }

    public float getIndent(float width) {

        return getBaselineShift(this.style, this.format, this.font);
    }

    public float getIndentWithExtra(float width) {

        float a = getBaselineShift(this.style, this.format, this.font);
        float b = this.getLineHeight(width);

        return a + b;
    }

    public float getTotalWidth(float width) {

        float a = this.getLineHeight(width);
        float b = getBaselineShift(this.style, this.format, this.font);

        return a + b * 2.0F;
    }

    /**
     * Undoes getTotalWidth's multi-line form: a width of 104 with a shift of 2 gives (104 - 4) /
     * 1.003, about 99.7.
     */
    public float getFitWidth(float width) {

        float a = this.getTrackingRatio(true);
        float b = getBaselineShift(this.style, this.format, this.font);

        return (width - b * 2.0F) / (1.0F + a);
    }

    private float getLineHeight(float lineHeight) {

        return this.getTrackingRatio(this.lineState.runCount > 1) * lineHeight;
    }

    /**
     * Typographic text gets no extra width; otherwise single-line text gets 3 percent and
     * multi-line text 0.3 percent.
     */
    private float getTrackingRatio(boolean multiline) {

        if (this.format.isTypographic()) {
            return 0.0F;
        }
        else {
            float a = 0.03F;
            return multiline ? 0.003F : a;
        }
    }

    private static float getBaselineShift(Renderer renderer, TextOptions format, FontFace font) {

        if (format.isTypographic())
            return 0.0F;

        // One sixth of the font size after conversion for the renderer; a size of 12 gives 2.
        float a = 1.0F/6.0F;
        return a * FontResolver.convertFontSize(font.getSize(), font.getUnit(), renderer);
    }

    /**
     * Non-typographic text usually gets 11 percent extra. Upright text with non-zero leading gets
     * 8 percent, and italic text starts from lineSpacing minus leading. No lines yet, or one
     * vertical or black-box line, always takes the plain 11 percent case.
     */
    public float getFirstLineHeight(float lineSpacing) {

        float f7;
        if (this.getFormat().isTypographic()) {
            f7 = lineSpacing;
        }
        else if (this.lineState.runCount == 0) {
            f7 = 1.11F * lineSpacing;
        }
        else if (this.lineState.runCount == 1 && (this.getFormat().isVertical() || this.getFormat().isFitBlackBox())) {
            f7 = 1.11F * lineSpacing;
        }
        else if (this.isItalic()) {
            f7 = 1.11F * (lineSpacing - this.leading);
        }
        else if (this.leading == 0.0F) {
            f7 = 1.11F * lineSpacing;
        }
        else {
            f7 = 1.08F * lineSpacing;
        }
        return f7;
    }

    private boolean isItalic() {

        // Style 0 is Font.PLAIN, so the text counts as italic only when the plain derivative of
        // the active font still reports a slant.
        Font f = getActiveFont().getNativeFont().deriveFont(0);
        return  f.getItalicAngle() != 0;
    }

    public AffineTransform getRotation() {

        // A copy is returned so callers can change it without altering the shared ROTATE_90.
        return this.getFormat().isVertical() ? new AffineTransform(ROTATE_90) : AffineMatrix.IDENTITY.getTransform() ;
    }

    /**
     * Returns null for line alignment 0; otherwise shifts the block along the stacking axis by the
     * room left in the box, halved for alignment 1. Example: a box of 100 and a text height of 40
     * with alignment 1 give 30. A positive box that the text fills gives null, as does vertical
     * black-box text with any other alignment. A NaN box counts as 0, which gives a negative
     * shift.
     */
    public AffineTransform getTranslation() {

        if (this.getFormat().getLineAlignment() == 0 ) {
            return null;
        }
        else {
            float boxSize = this.getAvailableWidth();
            float space;
            if (FloatChecks.isNaN(boxSize)) {
                space = 0.0F;
            } else {
                space = boxSize;
            }

            float translateSize = space - getMultiLineHeight();
            if (space > 0.0F && translateSize <= 0.0F) {
                return null;
            } else {
                if (this.getFormat().getLineAlignment() == 1) {
                    translateSize /= 2.0F;
                } else if (this.getFormat().isVertical() && this.getFormat().isFitBlackBox()) {
                    return null;
                }

                return this.getFormat().isVertical() ? AffineTransform.getTranslateInstance(translateSize, 0.0D) : AffineTransform.getTranslateInstance(0.0D, translateSize);
            }
        }
    }
}
