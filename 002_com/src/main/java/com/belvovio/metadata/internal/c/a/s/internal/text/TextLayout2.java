/*
 * Breaks a string into lines for a given font, box and format, and answers measurement questions
 * about the result. The constructor reads font metrics, builds the measurer and a TextRenderer,
 * creates a LineState, and picks one of four line breakers depending on whether tabs apply and
 * whether wrapping is off. It then reads every line up front into lines. The breakers call back
 * into fitsWidth, measureRange and indexAt while sharing the same LineState, whose lineIndex
 * counts the lines produced and drives the advance, inset and tracking formulas. Callers then pull
 * the prepared lines with nextLine.
 */
package com.belvovio.metadata.internal.c.a.s.internal.text;

import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush3;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Canvas;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.drawing.brush.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.graphics.FontCache;
import com.belvovio.metadata.internal.c.a.s.internal.config.FeatureFlags;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FontUtils;
import com.belvovio.metadata.internal.c.a.s.internal.renderers.MeasurerRenderer;
import com.belvovio.metadata.internal.c.a.s.internal.renderers.SimpleRenderer;
import com.belvovio.metadata.internal.c.a.s.internal.renderers.TextRenderer;
import com.belvovio.metadata.internal.c.a.s.internal.measure.TextMeasure;
import com.belvovio.metadata.internal.c.a.s.internal.lines.CompositeLineElement;
import com.belvovio.metadata.internal.c.a.s.internal.lines.LineElement;
import com.belvovio.metadata.internal.c.a.s.internal.lines.TextSegment;
import com.belvovio.metadata.internal.c.a.s.internal.linebreak.FitLineBreaker;
import com.belvovio.metadata.internal.c.a.s.internal.linebreak.MinimalLineBreaker;
import com.belvovio.metadata.internal.c.a.s.internal.linebreak.TabFitWrapper;
import com.belvovio.metadata.internal.c.a.s.internal.linebreak.WordFitWrapper;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.LineSeparator;

import java.awt.font.FontRenderContext;
import java.awt.font.TextMeasurer;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * Text layout information.
 */
public final class TextLayout2 {
    /**
     * When true, measurer stays null and each TextSegment gets a TextMeasure without one; the text
     * renderer is still built.
     */
    private final boolean skipMeasurer;
    /**
     * Set once in the static block and copied into every LineState.
     */
    private static String newline;
    private final float width;
    private final float height;
    private final boolean noFormat;
    private final Brush3 format;
    private final FontRenderContext renderContext;

    /**
     * Rotation by pi/2 for vertical formats; getRotation hands out a copy, so callers never change
     * this shared instance.
     */
    private static final AffineTransform quarterTurn = AffineTransform.getRotateInstance(Math.PI / 2);

    private final String text;
    protected final Font2 font;
    protected final Font2 fallbackFont;
    protected final Canvas renderer;

    /**
     * Created in init and shared with the breaker; most measurement getters read it, so they only
     * give results after construction.
     */
    private LineState state;
    private LineBreakRule breaker;
    private final boolean wrapDisabled = false;

    private TextMeasurer measurer;
    /**
     * Filled completely by init; nextLineIndex walks through it for nextLine.
     */
    private List<GlyphOutline> lines = new ArrayList<GlyphOutline>();
    private int nextLineIndex = 0;

    private TextRenderer textRenderer;

    private float ascent;
    private float descent;
    private float leading;
    private float lineHeight;

    public TextLayout2(Canvas renderer, String text, Font2 font, Font2 fallbackFont, FontRenderContext renderContext, Brush3 format, float width, float height, boolean skipMeasurer) {
        if (font == null) {
            throw new ArgumentNullException("Value of 'font' cannot be null");
        }

        this.skipMeasurer = skipMeasurer;
        this.renderer = renderer;
        // Each U+FFFF is replaced by U+FFFE before any measuring, and null becomes the empty
        // string, so later length checks need no null test.
        this.text = text != null ? text.replaceAll("\uFFFF", "\uFFFE") : "";
        this.font = font;
        this.fallbackFont = fallbackFont;
        this.renderContext = renderContext;
        // noFormat records that no format was passed: a new Brush3 serves the getters, but
        // createState takes the canvas's default tab stops instead of the format's.
        this.noFormat = format == null;
        this.format = format == null ? new Brush3() : format;
        this.width = width;
        this.height = height;

        // init must run last because it reads the text, fonts, format and box size set above.
        init();
    }

    private void init() {
        // Metrics come from the fallback font whenever one is given, even when it has the same
        // name as the primary font.
        Font2 metricsFont = getMetricsFont();
        int style = metricsFont.getStyle();

        ascent = FontUtils.getAscent(metricsFont, style);
        descent = FontUtils.getDescent(metricsFont, style);
        leading = FontUtils.getLeading(metricsFont, style);
        lineHeight = FontUtils.getLineHeight(metricsFont, style);

        // Empty text builds neither measurer nor textRenderer; readNextLine then returns null at
        // once, so no line that would need them is ever created.
        if (this.text.length() > 0) {
            initMeasurer();
        }

        this.state = createState();
        if (state.hasTabs) {
            // Tabs select one of the tab-aware breakers; in each pair, no-wrap picks the first and
            // wrapping picks the second.
            breaker = format.isNoWrap() ? new TabFitWrapper(this, this.state) : new WordFitWrapper(this, this.state);
        } else {
            breaker = format.isNoWrap() ? new MinimalLineBreaker(this, this.state) : new FitLineBreaker(this, this.state);
        }

        GlyphOutline line = null;
        // All lines are produced here; readNextLine returns null when the text is used up, when
        // the box is full, or when the breaker made no progress.
        while ((line = readNextLine()) != null) {
            lines.add(line);
        }
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Brush3 getFormat() {
        return format;
    }

    public int getCharIndex() {
        return state.position;
    }

    public int getLineIndex() {
        return state.lineIndex;
    }

    /**
     * The widest line plus both insets and the tracking pad for that width. For example, a
     * non-typographic 12-pixel font after one line has inset 2 and tracking 0.03, so a widest line
     * of 100 gives 100 + 4 + 3 = 107.
     */
    public float getMaxLineWidth() {
        float maxWidth = 0;
        for (GlyphOutline line : lines) {
            float newWidth = line.getWidth();
            if (newWidth > maxWidth) {
                maxWidth = newWidth;
            }
        }

        return maxWidth + getTotalInset(maxWidth);
    }

    /**
     * The extent taken by the lines counted in state.lineIndex; fitsWidth raises lineIndex for a
     * moment to ask about the next line.
     */
    public float getAdvance() {
        if (format.isTypographic()) {
            return computeSingleAdvance();
        } else {
            return computeMultiAdvance();
        }
    }

    private boolean usesFallbackFont() {
        return fallbackFont != null && !font.getName().equals(fallbackFont.getName());
    }

    private float computeSingleAdvance() {
        // For typographic formats, one line takes lineHeight minus leading except in the listed
        // cases; for example, lineHeight 15 and leading 1 give 14. Any other count is a plain
        // multiple, so 3 lines give 45 and 0 lines give 0.
        if (state.lineIndex == 1) {
            // A single line drops the leading unless one of these conditions holds.
            return format.isVertical() || format.isRightToLeft() || usesFallbackFont() || state.font.getName().equals("Gulim") ? lineHeight : lineHeight - leading;
        } else {
            return state.lineIndex * lineHeight;
        }
    }

    private float computeMultiAdvance() {
        // The first line uses the scaled height from getAdvanceFor, each further line adds
        // lineHeight, and leading is added once; for example, 3 non-italic lines with lineHeight
        // 15 and leading 1 give 16.2 + 30 + 1 = 47.2.
        float advance = getAdvanceFor(lineHeight);

        if (state.lineIndex > 1) {
            advance += (state.lineIndex - 1) * lineHeight + leading;
        }

        return advance;
    }

    /**
     * Both delegate to textRenderer, which exists only when the text is non-empty.
     */
    public float measureRange(int startIndex, int endIndex) {
        return textRenderer.getRangeWidth(startIndex, endIndex);
    }

    public int indexAt(int startIndex, float x) {
        return textRenderer.getIndexAt(startIndex, x);
    }

    /**
     * Returns the prepared lines in order, then null once all have been handed out; nothing resets
     * nextLineIndex.
     */
    public GlyphOutline nextLine() {
        if (nextLineIndex < lines.size()) {
            return lines.get(nextLineIndex++);
        }

        return null;
    }

    private GlyphOutline readNextLine() {
        // Stops when the cursor has reached the end of the text, when maxWidth is negative, or
        // when hasMoreLines says the box cannot take another line.
        if (this.state == null || this.state.position >= this.state.text.length()) {

            return null;
        }

        if (this.state.maxWidth < 0) {
            return null;
        }

        if (!hasMoreLines()) {
            return null;
        }

        // The breaker moves state.position forward from here and queues runs; if the position did
        // not advance, line reading ends, which also prevents an endless loop.
        this.state.lineStart = this.state.position;

        breaker.breakLine();

        if (this.state.position <= this.state.lineStart) {
            return null;
        }

        this.state.lineText = this.state.text.substring(this.state.lineStart, this.state.position);

        return createLine(this.state);
    }

    private GlyphOutline createLine(LineState state) {
        LineElement segment;
        float y = lineHeight * state.lineIndex;

        // A line with no runs yields null, which ends the loop in init even if text remains, and
        // lineIndex is not advanced.
        if (state.runs.isEmpty()) {
            return null;

        } else if (state.runs.size() == 1) {
            // A single run becomes the line itself, and poll empties the queue.
            segment = createRun(state.runs.poll(), y);
        } else {
            // Several runs are combined into one element spanning lineStart to position, each
            // added with its measured width; the queue is cleared afterwards because iterating
            // over it does not remove runs.
            CompositeLineElement element = new CompositeLineElement(this, state.lineStart,
                    state.position, this.state.lineText);

            for (LineState.Run run : state.runs) {

                segment = createRun(run, y);
                element.addSegment(segment, run.width);
            }

            state.clearRuns();
            segment = element;
        }

        // This count is what getAdvance, fitsWidth and the tracking rules read as the number of
        // lines so far.
        state.lineIndex++;
        return segment;
    }

    private TextSegment createRun(LineState.Run run, float y) {
        String runText = text.substring(run.start, run.end);
        // Each segment measures its own range through a TextMeasure built on the shared renderer
        // and measurer.
        return new TextSegment(this, new TextMeasure(textRenderer, measurer, run.start, run.end), textRenderer, run.width, y, run.start, run.end, runText);
    }

    private boolean hasMoreLines() {
        return fitsWidth(false);
    }

    /**
     * Decides whether one more line fits in the available extent; a non-positive or very large
     * extent always fits. offset adds one line for the N combination of flags and one more when
     * yAsWidth is set, and finally restores lineIndex even if getAdvance throws. Under N the test
     * allows equality: with extent 45 and advance 45 the line fits under N, but not otherwise.
     */
    public boolean fitsWidth(boolean yAsWidth) {
        float availableWidth = getAvailableWidth();
        if (availableWidth <= 0 || availableWidth >= Integer.MAX_VALUE) {
            return true;
        }

        boolean N = (state.format.isLineLimit() && state.format.isNoClip() && state.format.isFitBlackBox());

        int offset = 0;
        if (N) {
            offset++;
        }
        if (yAsWidth) {
            offset++;
        }

        try {
            state.lineIndex += offset;

            float width = state.lineIndex == 0 ? 0 : getAdvance();
            return N ? width <= availableWidth : width < availableWidth;
        } finally {
            state.lineIndex -= offset;
        }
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

    public float getLineHeight() {
        return lineHeight;
    }

    private Font2 getMetricsFont() {
        return fallbackFont != null ? fallbackFont : font;
    }

    private LineState createState() {
        LineState state = new LineState();
        state.text = text;
        state.font = font;
        state.format = format;

        // Vertical formats swap the box, so maxWidth is measured along the box height.
        if (format.isVertical()) {
            state.maxHeight = width;
            state.maxWidth = height;
        } else {
            state.maxHeight = height;
            state.maxWidth = width;
        }

        if (noFormat) {
            state.tabOffset = 0.0F;
            state.tabStops = FontCache.getDefaultTabStops(this.renderer, this.font);
        } else {
            // tabOffset is read back from the one-element array passed to getTabStops.
            float[] advanceHolder = new float[]{0.0F};
            state.tabStops = format.getTabStops(advanceHolder);
            state.tabOffset = advanceHolder[0];
        }

        // Tabs matter only if the text contains one and the stops are not a single zero; for
        // example, stops {0} turn tab handling off, while {40} or {0, 40} turn it on.
        state.hasTabs = text.contains("\t") && (state.tabStops.length > 1 || state.tabStops.length == 1 && state.tabStops[0] != 0.0F);
        state.newline = newline;
        state.lineStart = 0;
        state.position = 0;
        return state;
    }

    private void initMeasurer() {
        Font2 fallbackFont = null;
        // The fallback takes part in measuring only when its name differs from the primary font's;
        // a fallback with the same name still supplies the metrics in init.
        if (usesFallbackFont()) {
            fallbackFont = this.fallbackFont;
        }

        TextMeasurerFactory factory = new TextMeasurerFactory(text, font, fallbackFont, renderContext);
        if (!skipMeasurer) {
            measurer = factory.createMeasurer();
        }

        // A measurer without tracking backs the renderer when needsComplexRenderer says so;
        // otherwise SimpleRenderer works from the fonts directly.
        if (needsComplexRenderer(font, text)) {
            this.textRenderer = new MeasurerRenderer(factory.createMeasurerNoTracking());
        } else {
            this.textRenderer = new SimpleRenderer(text, font, fallbackFont);
        }
    }

    /**
     * True when either font has no face for its style, or when FontUtils reports the text as not
     * rendered accurately and either the text has more than one character or a strict flag is set.
     */
    private boolean needsComplexRenderer(Font2 font, String text) {
        if (fallbackFont != null && fallbackFont.getFontFamily().getFontForStyle(fallbackFont.getStyle()) == null) {
            return true;
        }

        if (font.getFontFamily().getFontForStyle(font.getStyle()) == null) {
            return true;
        }

        boolean isJavaRenderingNotAccurate = !FontUtils.isRenderedAccurately(font, text);
        if (isJavaRenderingNotAccurate) {
            if (text.length() > 1) {
                return true;
            }

            if (FeatureFlags.strictMeasuring || FeatureFlags.strictLayout) {
                return true;
            }
        }

        return false;
    }

    public float getAvailableWidth() {
        // Vertical formats take the box width and others take the box height.
        float W = format.isVertical() ? getWidth() : getHeight();

        if (!format.isTypographic()) {
        }

        return W;
    }

    public float getLeftInset(float totalWidth) {
        return measureInset(this.renderer, this.format, this.font);
    }

    public float getRightInset(float totalWidth) {
        return measureInset(this.renderer, this.format, this.font) + getTrackingPad(totalWidth);
    }

    public float getTotalInset(float totalWidth) {
        float sumW = getTrackingPad(totalWidth);
        return 2.0f * measureInset(this.renderer, this.format, this.font) + sumW;
    }

    /**
     * Reverses getTotalInset by removing both insets and dividing out the tracking factor; for
     * example, a total of 107 with inset 2 and tracking 0.03 gives 103 / 1.03 = 100.
     */
    public float getContentWidth(float totalWidth) {
        float W = getTracking(state.lineIndex > 1);
        return (totalWidth - 2.0f * measureInset(this.renderer, this.format, this.font)) / (1.0f + W);
    }

    private float getTrackingPad(float totalWidth) {
        return getTracking(state.lineIndex > 1) * totalWidth;
    }

    /**
     * Typographic formats have no tracking; otherwise it is 0.03 while at most one line exists and
     * 0.003 after that.
     */
    private float getTracking(boolean applyTracking) {
        if (format.isTypographic()) {
            return 0.0f;
        }

        return applyTracking ? 0.003f : 0.03f;
    }

    /**
     * One sixth of the font size in pixels, or 0 for typographic formats; for example, a 12-pixel
     * font gives an inset of 2.
     */
    private static float measureInset(Canvas canvas, Brush3 format, Font2 font) {
        if (format.isTypographic()) {
            return 0.0f;
        }

        float k = 1.0f / 6.0f;
        return k * FontUtils.toPixels(font.getSize(), font.getUnit(), canvas);
    }

    /**
     * For lineHeight 15, non-typographic formats give 16.65 before any line exists, 16.65 for a
     * first vertical or right-to-left line, 15.54 for italic metrics with leading 1, 16.65 with
     * zero leading, and 16.2 otherwise.
     */
    public float getAdvanceFor(float lineHeight) {
        if (getFormat().isTypographic()) {
            return lineHeight;
        }
        if (this.state.lineIndex == 0) {
            return 1.11f * lineHeight;
        }
        if (this.state.lineIndex == 1 && (getFormat().isVertical() || getFormat().isRightToLeft())) {
            return 1.11f * lineHeight;
        }

        if (isItalic()) {
            return 1.11f * (lineHeight - leading);
        } else if (this.leading == 0.0f) {
            return 1.11f * lineHeight;
        }

        return 1.08f * lineHeight;
    }

    private boolean isItalic() {
        // deriveFont(0) asks for the plain style, so only a non-zero italic angle of that derived
        // face counts as italic.
        return getMetricsFont().getAwtFont().deriveFont(0).getItalicAngle() != 0;
    }

    public AffineTransform getRotation() {
        return getFormat().isVertical() ? new AffineTransform(quarterTurn) : Matrix.identity.toAffineTransform();
    }

    public AffineTransform getTranslation() {
        // Alignment 0 needs no shift. Alignment 1 shifts by half of the free space, and other
        // values shift by all of it, except vertical right-to-left layouts, which get no shift.
        // For example, extent 100 and advance 40 give 30 for alignment 1 and 60 otherwise. A
        // positive extent already filled by the text also gets no shift.
        if (getFormat().getLineAlignment() == 0) {
            return null;
        }

        float totalAvailable = getAvailableWidth();
        if (FloatChecks.isNaN(totalAvailable)) {
            totalAvailable = 0.0f;
        }

        float advance = this.computeMultiAdvance();

        float availableWidth = totalAvailable - advance;
        if (totalAvailable > 0.0f && availableWidth <= 0.0f) {
            return null;
        }

        if (getFormat().getLineAlignment() == 1) {
            availableWidth /= 2.0f;
        } else if (getFormat().isVertical() && getFormat().isRightToLeft()) {
            return null;
        }

        // Vertical layouts shift along x and all others along y.
        float X = getFormat().isVertical() ? availableWidth : 0.0f;
        float Y = getFormat().isVertical() ? 0.0f : availableWidth;

        if (getFormat().isVertical()) {
            return AffineTransform.getTranslateInstance(X, 0.0);
        } else {
            return AffineTransform.getTranslateInstance(0.0, Y);
        }
    }

    static {
        // The platform separator is kept only if it is non-empty and does not end in '\n';
        // otherwise '\n' is used, so '\r\n' becomes '\n'.
        String separator = LineSeparator.value;
        if (separator == null || separator.length() == 0 || separator.charAt(separator.length() - 1) == '\n') {
            separator = "\n";
        }
        newline = separator;
    }

}
