/*
 * Measures a string and splits it into lines inside a rectangle, and does it eagerly: the
 * constructor reads font metrics, builds the glyph measurers, creates one shared AngleRange state,
 * picks one of four line breakers by whether tabs apply and whether wrapping is off, then calls
 * nextLine until it returns null and stores every run. nextLine asks fits whether another line may
 * start, lets the breaker work on the shared state, and createRun turns the state's queued ranges
 * into a simple or composite run and bumps the line count. Callers then read runs in order through
 * nextRun and size the block with getWidth and getHeight, which both depend on that final line
 * count.
 */
package com.belvovio.metadata.internal.graphics.engine.core.internal.textlayout;

import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.GraphicsCanvas;
import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.PortableFont;
import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing.StringFormat;
import com.belvovio.metadata.internal.graphics.engine.core.internal.drawing2d.Matrix;
import com.belvovio.metadata.internal.graphics.engine.core.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.fontfallback.FontResolver;
import com.belvovio.metadata.internal.rendering.transform.FontHelper;
import com.belvovio.metadata.internal.graphics.engine.core.internal.glyphmetrics.FontGlyphMetrics;
import com.belvovio.metadata.internal.graphics.engine.core.internal.glyphmetrics.GlyphMetrics;
import com.belvovio.metadata.internal.graphics.engine.core.internal.glyphmetrics.MeasurerGlyphMetrics;
import com.belvovio.metadata.internal.graphics.engine.core.internal.linebreaking.NoWrapLineBreaker;
import com.belvovio.metadata.internal.graphics.engine.core.internal.linebreaking.TabbedLineBreaker;
import com.belvovio.metadata.internal.graphics.engine.core.internal.linebreaking.TabbedNoWrapLineBreaker;
import com.belvovio.metadata.internal.graphics.engine.core.internal.linebreaking.WrappingLineBreaker;
import com.belvovio.metadata.internal.graphics.engine.core.internal.measuring.MeasuredTextRun;
import com.belvovio.metadata.internal.graphics.engine.core.internal.settings.LayoutSettings;
import com.belvovio.metadata.internal.graphics.engine.core.internal.system.Component;
import com.belvovio.metadata.internal.graphics.engine.core.internal.textruns.CompositeLineRun;
import com.belvovio.metadata.internal.graphics.engine.core.internal.textruns.LineRun;
import com.belvovio.metadata.internal.graphics.engine.core.internal.textruns.SimpleLineRun;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextMeasurer;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a multi-line text layout used to measure strings and break them into lines within a rectangular area.
 */
public final class TextLayout2 {

    /**
     * Quarter-turn rotation for vertical text; getTransform hands out copies, so callers cannot
     * change this shared instance through it.
     */
    private static final AffineTransform QUARTER_TURN = AffineTransform.getRotateInstance(
            Math.PI / 2);
    private static String lineSeparator;

    static {
        String string = Component.newLine;
        // Falls back to "\n" when the platform separator is missing or empty, and also when it
        // ends in '\n': for example "\r\n" becomes "\n", while a lone "\r" is kept.
        if (string == null || string.length() == 0 || string.charAt(string.length() - 1) == '\n') {
            string = "\n";
        }
        lineSeparator = string;
    }

    private final boolean wrapDisabled;
    private final boolean skipMeasurer;
    /**
     * Rectangle sizes as passed in; for vertical text createState swaps them when copying into the
     * state.
     */
    private final float extent;
    private final float crossExtent;
    /**
     * True when no format was passed; tab stops then come from FontHelper.measureSpace instead of
     * the format.
     */
    private final boolean defaultFormat;
    private final StringFormat format;
    private final FontRenderContext frc;
    private final String text;
    protected final PortableFont font;
    /**
     * When non-null it is preferred for the cached line metrics, but it only takes part in
     * measuring when its name differs from the primary font's.
     */
    protected final PortableFont fallbackFont;
    protected final GraphicsCanvas canvas;

    // Render state
    private AngleRange state;
    /**
     * Chosen once in init and given both this layout and the shared state.
     */
    private TableReader lineBreaker;
    /**
     * Null when the text is empty or skipMeasurer is set.
     */
    private TextMeasurer measurer;
    /**
     * Null when the text is empty, so rangeWidth and indexForWidth need non-empty text.
     */
    private GlyphMetrics glyphMetrics;
    /**
     * Filled once by init; runIndex is the read cursor used by nextRun and is never rewound.
     */
    private List<TextRun> runs = new ArrayList<>();
    private int runIndex = 0;

    // Cached derived values
    private float ascent;
    /**
     * All four metrics come from the measure font, which is the fallback font whenever one is
     * given, not the primary font.
     */
    private float descent;
    private float leading;
    private float lineSpacing;

    /**
     * Initializes a new instance of the {@link TextLayout2} class.
     *
     * @param canvas        the canvas.
     * @param text          the input text.
     * @param font          the input font.
     * @param fallbackFont  the fallback font.
     * @param frc           the measurement context.
     * @param format        the formatting options.
     * @param extent        the layout rectangle's primary extent.
     * @param crossExtent   the layout rectangle's cross-extent.
     * @param skipMeasurer  does not instantiate the text measurer.
     */
    public TextLayout2(
            GraphicsCanvas canvas,
            String text,
            PortableFont font,
            PortableFont fallbackFont,
            FontRenderContext frc,
            StringFormat format,
            float extent,
            float crossExtent,
            boolean skipMeasurer) {

        if (font == null) {
            throw new ArgumentNullException("Value of 'font' cannot be null");
        }

        this.wrapDisabled = false;
        this.skipMeasurer = skipMeasurer;

        this.canvas = canvas;
        // Null text becomes empty, and each U+FFFF is replaced by U+FFFE before any measuring.
        this.text = text != null ? text.replaceAll("\uFFFF", "\uFFFE") : "";
        this.font = font;
        this.fallbackFont = fallbackFont;
        this.frc = frc;

        this.defaultFormat = format == null;
        this.format = format != null ? format : new StringFormat();

        this.extent = extent;
        this.crossExtent = crossExtent;

        // Does all the layout work, so a new instance already holds every run.
        init();
    }

    private void init() {
        PortableFont measureFont = getMeasureFont();
        int style = measureFont.getStyle();
        ascent = FontResolver.getAscent(measureFont, style);
        descent = FontResolver.getDescent(measureFont, style);
        leading = FontResolver.getLeading(measureFont, style);
        lineSpacing = FontResolver.getLineSpacing(measureFont, style);

        // Measurers are built only for non-empty text; empty text yields no lines because nextLine
        // stops at once when segmentEnd 0 is not below length 0, so the null glyph metrics are
        // never read.
        if (text.length() > 0) {
            initMeasurer();
        }

        // root layout node
        this.state = createState();

        // resolve line breaker instance
        if (state.hasTabs) {
            // breakers that also handle tab stops
            lineBreaker = format.isNoWrap() ? new TabbedNoWrapLineBreaker(this, state) : new TabbedLineBreaker(this, state);
        } else {
            // breakers without tab handling
            lineBreaker = format.isNoWrap() ? new NoWrapLineBreaker(this, state) : new WrappingLineBreaker(this, state);
        }

        // Any null from nextLine ends the layout: the text is used up, the space ran out, the
        // breaker made no progress, or the line queued no ranges.
        TextRun run;
        while ((run = nextLine()) != null) {
            runs.add(run);
        }
    }

    /**
     * Gets the layout rectangle's primary extent.
     *
     * @return the primary extent.
     */
    public float getExtent() {
        return extent;
    }

    /**
     * Gets the layout rectangle's cross-extent.
     *
     * @return the cross-extent.
     */
    public float getCrossExtent() {
        return crossExtent;
    }

    /**
     * Gets the formatting settings used to measure and arrange this text layout.
     *
     * @return the formatting settings.
     */
    public StringFormat getFormat() {
        return format;
    }

    /**
     * End of the state's current segment, exclusive, as used by substring in nextLine.
     */
    public int getSegmentEnd() {
        return state.segmentEnd;
    }

    /**
     * After construction this equals the number of runs, since createRun increments it only when
     * it returns a run and fits restores any temporary change.
     */
    public int getLineIndex() {
        return state.lineIndex;
    }

    /**
     * Gets the widest run's width plus the insets and the line-spacing.
     *
     * @return the layout width.
     */
    public float getWidth() {
        // Takes the widest run and adds paddedHeight with the width as the scale; e.g. widest 100,
        // em height 12, one line, non-typographic: 100 + 100*0.03 + 2*2 = 107, and with a generic
        // typographic format both extras are 0.
        float width = 0f;
        for (TextRun run : runs) {
            float w = run.getWidth();
            if (w > width) {
                width = w;
            }
        }

        return width + paddedHeight(width);
    }

    /**
     * Gets the layout height taking into account the line count and the line-spacing.
     *
     * @return the layout height.
     */
    public float getHeight() {
        // Generic typographic formats use the plain per-line sum, others add the adjustHeight
        // padding and one leading.
        return format.isGenericTypographic() ? singleLineHeight() : multiLineHeight();
    }

    /**
     * Gets a value indicating whether a fallback font with a different name is provided.
     *
     * @return {@code true} if the font is overridden
     */
    private boolean usesFallbackFont() {
        return fallbackFont != null && !font.getName().equals(fallbackFont.getName());
    }

    private float singleLineHeight() {
        // One horizontal left-to-right line without a differently named fallback font drops the
        // leading, unless the state's font is named Gulim; otherwise lines are simply counted,
        // e.g. 3 lines at spacing 14 give 42 and 0 lines give 0.
        if (state.lineIndex == 1) {
            if (!format.isDirectionVertical() && !format.isDirectionRightToLeft() && !usesFallbackFont()
                    && !state.font.getName().equals("Gulim")) {
                return lineSpacing - leading;
            }
            return lineSpacing;
        }

        return state.lineIndex * lineSpacing;
    }

    private float multiLineHeight() {
        // The first line gets the adjustHeight factor and each further line adds plain spacing
        // plus one leading overall; e.g. 3 lines, spacing 14, leading 2, upright face: 1.08*14 +
        // 2*14 + 2 = 45.12.
        float height = adjustHeight(lineSpacing);
        if (state.lineIndex > 1) {
            height += ((state.lineIndex - 1) * lineSpacing) + leading;
        }

        return height;
    }

    public float rangeWidth(int start, int length) {
        return glyphMetrics.getRangeWidth(start, length);
    }

    public int indexForWidth(int start, float width) {
        return glyphMetrics.getIndexForWidth(start, width);
    }

    /**
     * Returns the stored runs in layout order, then null from then on.
     */
    public TextRun nextRun() {
        if (runIndex < runs.size()) {
            return runs.get(runIndex++);
        }

        return null;
    }

    private TextRun nextLine() {
        // Stops when there is no state, all text has been consumed, or the state's extent is
        // negative.
        if (state == null || state.segmentEnd >= state.text.length() || state.extent < 0) {
            return null;
        }

        if (fitsPlain()) {
            // The new line starts where the previous one ended; if the breaker leaves segmentEnd
            // not past segmentStart, the layout ends here, which keeps init's loop from running
            // forever.
            state.segmentStart = state.segmentEnd;
            lineBreaker.breakLine();
            if (state.segmentEnd <= state.segmentStart) {
                return null;
            }

            // The whole segment text is kept because composite runs receive it as one string.
            state.segment = state.text.substring(state.segmentStart, state.segmentEnd);
            return createRun(state);
        }

        return null;
    }

    private TextRun createRun(AngleRange line) {
        float lineOffset = lineSpacing * line.lineIndex;
        // A line that queued no ranges yields null, which also ends the loop in init and leaves
        // lineIndex unchanged.
        if (line.pending.isEmpty()) {
            // empty line
            return null;
        }

        LineRun run;
        // poll removes the single range, so the queue is empty afterwards, just as after clear in
        // the other branch.
        if (line.pending.size() == 1) {
            // the line comprises a single substring
            run = createSingleRun(line.pending.poll(), lineOffset);
        } else {
            // the line comprises many rendered segments
            CompositeLineRun composite = new CompositeLineRun(this,
                    line.segmentStart, line.segmentEnd, state.segment);
            // Ranges are read in the order they were queued, which fixes the order of the
            // sub-runs.
            for (AngleRange.CacheKey info : line.pending) {
                // create a sub-run and update the composite advance
                composite.addRun(createSingleRun(info, lineOffset), info.length);
            }

            run = composite;
            // Iteration does not remove entries, so without this clear the ranges of this line
            // would carry into the next one.
            line.clear();
        }

        line.lineIndex++;
        return run;
    }

    private SimpleLineRun createSingleRun(AngleRange.CacheKey info, float lineOffset) {
        // Bounds come from the queued range, start inclusive and end exclusive; ranges added
        // through addRange have start below end, so the run text is non-empty.
        String runText = text.substring(info.start, info.end);
        return new SimpleLineRun(this,
                new MeasuredTextRun(glyphMetrics, measurer, info.start, info.end),
                glyphMetrics,
                info.length,
                lineOffset,
                info.start,
                info.end,
                runText);
    }

    private boolean fitsPlain() {
        return fits(false);
    }

    /**
     * Gets a boolean indicating whether the layout extent has enough space to render one or more extra lines.
     *
     * @param skipBlanks whether one more line is counted before checking.
     * @return {@code true} if more space is available
     */
    public boolean fits(boolean skipBlanks) {
        // The limit is the side along which lines stack; zero, negative or huge values mean
        // unbounded, so every line fits.
        float value = getLimit();
        if (value <= 0 || value >= Integer.MAX_VALUE) {
            return true;
        }

        // When line limit, no clip and no-fit-black-box are all set, one extra line is counted and
        // the comparison allows equality.
        boolean minimumClip = state.format.isLineLimit()
                && state.format.isNoClip()
                && state.format.isNoFitBlackBox();

        int overflow = 0;
        if (minimumClip) {
            overflow++;
        }

        if (skipBlanks) {
            overflow++;
        }

        try {
            // Temporarily counts the extra lines so getHeight sees them, and finally restores
            // lineIndex even if getHeight throws; e.g. typographic, spacing 14, limit 30: 2 lines
            // give 28 < 30 and fit, 3 give 42 and do not.
            state.lineIndex += overflow;
            // With no lines counted the height is zero, which fits any positive limit.
            float height = state.lineIndex == 0 ? 0f : getHeight();
            return minimumClip ? height <= value : height < value;
        } finally {
            state.lineIndex -= overflow;
        }
    }

    /**
     * Gets the ascent for this instance.
     *
     * @return the ascent.
     */
    public float getAscent() {
        return ascent;
    }

    /**
     * Gets the descent for this instance.
     *
     * @return the descent.
     */
    public float getDescent() {
        return descent;
    }

    /**
     * Gets the leading for this instance.
     *
     * @return the leading.
     */
    public float getLeading() {
        return leading;
    }

    /**
     * Gets the line spacing for this instance.
     *
     * @return the line spacing.
     */
    public float getLineSpacing() {
        return lineSpacing;
    }

    private PortableFont getMeasureFont() {
        // Prefers the fallback font whenever one is given, even if its name matches the primary
        // font.
        return fallbackFont != null ? fallbackFont : font;
    }

    private AngleRange createState() {
        AngleRange state = new AngleRange();
        state.text = text;
        state.font = font;
        state.format = format;

        // The swap makes state.crossExtent equal getLimit in both orientations: extent for
        // vertical text, crossExtent otherwise.
        if (format.isDirectionVertical()) {
            state.crossExtent = extent;
            state.extent = crossExtent;
        } else {
            state.extent = extent;
            state.crossExtent = crossExtent;
        }

        if (defaultFormat) {
            state.firstTabOffset = 0f;
            state.tabStops = FontHelper.measureSpace(canvas, font);
        } else {
            // Out-parameter: getTabStops writes the first tab offset into slot 0.
            float[] tabOffset = new float[1];
            state.tabStops = format.getTabStops(tabOffset);
            state.firstTabOffset = tabOffset[0];
        }

        // Tab-aware breakers are used only when a tab occurs and the stops can move text, meaning
        // more than one stop or a single non-zero stop; one zero stop counts as no tabs.
        state.hasTabs = text.contains("\t") // the text contains a tab character
                && (state.tabStops.length > 1 // several tab stops
                || (state.tabStops.length == 1 && state.tabStops[0] != 0)); // or a single non-zero tab stop

        state.lineBreak = lineSeparator;
        state.segmentStart = 0;
        state.segmentEnd = 0;

        return state;
    }

    private void initMeasurer() {
        // The fallback is passed on only when its name differs, so a same-named fallback leaves
        // measuring to the primary font alone.
        PortableFont fallback = null;
        if (usesFallbackFont()) {
            fallback = fallbackFont;
        }

        TextMeasurerFactory factory = new TextMeasurerFactory(text, font, fallback, frc);

        // Glyph metrics are still built when the measurer is skipped.
        if (!skipMeasurer) {
            measurer = factory.createMeasurer();
        }
        // Measurer-based metrics over a tracking-free measurer are chosen when needsSimpleLayout
        // reports a missing style or undisplayable text; otherwise metrics come straight from the
        // font.
        if (needsSimpleLayout(font, text)) {
            glyphMetrics = new MeasurerGlyphMetrics(factory.createTrackingFreeMeasurer());
        } else {
            glyphMetrics = new FontGlyphMetrics(text, font, fallback);
        }
    }

    private boolean needsSimpleLayout(PortableFont bestFont, String text) {
        // True when either font's family lacks its style, or when the primary font cannot display
        // the text and the text is longer than one char or a measurer setting is on; a single
        // undisplayable char with both settings off keeps font metrics.
        if (fallbackFont != null
                && fallbackFont.getFamily().findStyle(fallbackFont.getStyle()) == null) {
            return true;
        }
        if (bestFont.getFamily().findStyle(bestFont.getStyle()) == null) {
            return true;
        }
        if (!FontResolver.canDisplay(bestFont, text)) {
            if (text.length() > 1) {
                return true;
            }
            if (LayoutSettings.measurerLayoutEnabled
                    || LayoutSettings.measurerMetricsEnabled) {
                return true;
            }
        }
        return false;
    }

    public float getLimit() {
        // Picks the side along which lines stack: extent for vertical text, crossExtent otherwise.
        float value = format.isDirectionVertical() ? getExtent() : getCrossExtent();
        if (!format.isGenericTypographic()) {
        }

        return value;
    }

    public float getLeftInset(float expand) {
        return insetFor(canvas, format, font);
    }

    public float getRightInset(float expand) {
        // The right side gets the inset plus the spacing that depends on the line count, scaled by
        // expand.
        return insetFor(canvas, format, font) + scaledSpacing(expand);
    }

    public float paddedHeight(float expand) {
        // Spacing scaled by expand plus one inset on each side; getWidth adds this to the widest
        // run.
        float spacing = scaledSpacing(expand);
        return spacing + (2 * insetFor(canvas, format, font));
    }

    public float getContentWidth(float expand) {
        // Inverts the padding with the fixed 0.003 factor; e.g. expand 104.3 with inset 2 gives
        // (104.3 - 4) / 1.003 = 100.
        float spacing = spacingFactor(true);
        return (expand - (2 * insetFor(canvas, format, font))) / (1 + spacing);
    }

    private float scaledSpacing(float expand) {
        // The factor is 0.003 once more than one line has been laid out, else 0.03; e.g. expand
        // 100 gives 0.3 or 3.
        float spacing = spacingFactor(state.lineIndex > 1);
        return spacing * expand;
    }

    private float spacingFactor(boolean remaining) {
        if (format.isGenericTypographic()) {
            return 0f;
        }

        return remaining ? 3f / 1000 : 3f / 100;
    }

    private static float insetFor(GraphicsCanvas canvas, StringFormat format, PortableFont font) {
        if (format.isGenericTypographic()) {
            return 0;
        }

        // The inset is one sixth of the em height, e.g. 2 for an em height of 12; generic
        // typographic formats get none.
        float factor = 1f / 6;
        float emHeight = FontResolver.getEmHeight(font.getSize(), font.getUnit(), canvas);
        return emHeight * factor;
    }

    public float adjustHeight(float baseline) {
        // Non-typographic height is scaled by 1.11 for no lines, a single vertical or
        // right-to-left line, an italic face after removing the leading, or a zero leading, and by
        // 1.08 otherwise; e.g. baseline 14 gives 15.54 or 15.12.
        if (format.isGenericTypographic()) {
            return baseline;
        }

        if (state.lineIndex == 0) {
            return 1.11f * baseline;
        }

        if (state.lineIndex == 1 && (format.isDirectionVertical() || format.isDirectionRightToLeft())) {
            return 1.11f * baseline;
        }

        if (isItalic()) {
            return 1.11f * (baseline - leading);
        }

        if (leading == 0f) {
            return 1.11f * baseline;
        }

        return 1.08f * baseline;
    }

    private boolean isItalic() {
        // The style is cleared to plain first, so only a slant left in the derived font counts.
        return getMeasureFont().getFont().deriveFont(Font.PLAIN).getItalicAngle() != 0f;
    }

    public AffineTransform getTransform() {
        // Vertical text gets a fresh copy of the quarter-turn rotation that callers may change;
        // other text gets the identity.
        return format.isDirectionVertical() ? new AffineTransform(QUARTER_TURN) : Matrix.IDENTITY.toAffineTransform();
    }
}
