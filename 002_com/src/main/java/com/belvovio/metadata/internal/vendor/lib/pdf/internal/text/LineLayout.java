package com.belvovio.metadata.internal.vendor.lib.pdf.internal.text;

import com.belvovio.metadata.internal.pdf.EffectProvider;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemIterable;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemIterator;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.Utf8Encoder;
import com.belvovio.metadata.internal.c.a.pd.internal.textlayout.FontOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.spans.TextSpanList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.DictionaryHelper;

import java.util.Iterator;

/**
 * Represents lines of text to arrange.
 */
public class LineLayout {
    private TextLine[] lines;
    private EffectProvider layoutOptions;
    private static final int MAX_PASSES = 5000;
    private GenericList<ItemIterator> cursors = new GenericList<>();
    public static final double BASE_WIDTH = 100.0;
    public static final double BASE_HEIGHT = 130.0;
    private static final int SPACING_OFFSET = 2;
    /**
     * Number of font size buckets; larger sizes are counted in the last bucket.
     */
    private static final int CHAR_BUCKETS = 72;
    /**
     * Tolerance applied to estimated character heights and to the dominant font size.
     */
    private static final double TOLERANCE_FACTOR = 2.0;
    /**
     * Estimated ratio of the average glyph width to the font size.
     */
    private static final double AVG_CHAR_WIDTH_RATIO = 0.6;
    private Rectangle2 settings;


    /**
     * Initializes a new instance of the {@link LineLayout}.
     *
     * @param lines The lines to arrange.
     */
    public LineLayout(TextLine[] lines) {
        this(lines, Rectangle2.getEmpty());
    }

    /**
     * Initializes a new instance of the {@link LineLayout}.
     *
     * @param lines    The lines to arrange.
     * @param settings The bounds the emitted characters have to fit in.
     */
    public LineLayout(TextLine[] lines, Rectangle2 settings) {
        this.lines = lines;
        this.settings = settings;
    }

    /**
     * Initializes a new instance of the {@link LineLayout}.
     *
     * @param lines         The lines to arrange.
     * @param settings      The bounds the emitted characters have to fit in.
     * @param layoutOptions The options providing the scale factor.
     */
    public LineLayout(TextLine[] lines, Rectangle2 settings, EffectProvider layoutOptions) {
        this(lines, settings);
        this.layoutOptions = layoutOptions;
    }

    /**
     * Arranges the lines and returns the result as text.
     *
     * @return The arranged text.
     */
    public String render() {
        TextBlock block = layout();
        ResourceStream stream = new ResourceStream();
        try {
            block.writeLines(stream, new WriteOptions(new Utf8Encoder(true, false)));
            stream.close();
            return new Utf8Encoder(true, false).getString(stream.toArray());
        } finally {
            if (stream != null) stream.dispose();
        }
    }

    /**
     * Arrange the lines.
     *
     * @return A {@link TextBlock}.
     */
    public TextBlock layout() {
        TextBlock block = new TextBlock();
        computeLayout(block);
        return block;
    }

    private void computeLayout(TextBlock block) {
        // Basic procedure: process one character of every line per pass.
        // Each pass moves the horizontal limit further by one character advance.

        double xTravelled = 0;
        // The line height is the dominant font size less the tolerance. The block's maximum width
        // is the fallback when no characters are counted.
        block.setLineHeight(dominantCharWidth((int) block.getMaxWidth()));

        // Example: line height 10 and maximum width 600 give a step of 6 per pass.
        double lineHeightInTextSpace = block.getLineHeight() * block.getMaxWidth() / 1000f;

        // A scale factor from 0.1 to 10 multiplies the step. One whose magnitude is below 0.1
        // replaces the step by the average character width of bucket maxWidth + 2. Any other value
        // leaves the step unchanged.
        if (layoutOptions != null) {
            if ((layoutOptions.getScaleFactor() >= 0.1) && (layoutOptions.getScaleFactor() <= 10)) {
                // Scale the lineHeightInTextSpace by the requested scale factor
                lineHeightInTextSpace *= layoutOptions.getScaleFactor();
            } else if (MathUtils.abs(layoutOptions.getScaleFactor()) < 0.1) {
                lineHeightInTextSpace = averageWidthOfBucket(
                        CastHelper.castToInt32(Double.valueOf(block.getMaxWidth() + 2.0), 14));
            }
        }

        // If we want to stay in bounds, start at the first non-empty line below the top.
        if (settings != Rectangle2.getEmpty()) {
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].getRows().size() > 0) {
                    if (lines[i].getY() <= settings.getTop()) {
                        block.setStartLine(i);
                        break;
                    }
                }
            }
        }

        cursors = new GenericList<>();
        for (int i = 0; i < lines.length; i++) {
            TextLine line = lines[i];
            LayoutCursor cursor = new LayoutCursor(line);
            cursor.lineIndex = i;
            CursorIterable iterable = new CursorIterable(line, cursor);
            cursors.addItem(iterable.iterator());
        }

        final int totalLines = lines.length;
        int pass;
        // Each pass is one output column. Every line adds at most one character at column pass,
        // and xTravelled grows by lineHeightInTextSpace per pass, so a character waits until the
        // travelled x reaches it. MAX_PASSES caps the output at 5000 columns and ends the loop
        // even if some line is never marked exhausted.
        for (pass = 0; pass < MAX_PASSES; pass++) {
            // Stays true only if every line has been exhausted in this pass.
            boolean allLinesExhausted = true;
            // For each line, iterate through its characters. We check one character from
            // each line per loop iteration.

            for (int lineNumber = 0; lineNumber < totalLines; lineNumber++) {
                ItemIterator iterator = cursors.get_Item(lineNumber);
                // Get a character. Whether we need one or not does not matter, grabbing
                // it here reduces state tracking complexity later on.
                LayoutCursor cursor = (LayoutCursor) iterator.next();
                if (cursor == null || cursor.dirty) {
                    cursor = nextCursor(iterator);
                }

                if (allLinesExhausted) {
                    CursorIterator boolIter = (CursorIterator) iterator;

                    if (boolIter.isExhausted() == false) {
                        allLinesExhausted = false;
                    }
                }

                // If we haven't exhausted all of the glyphs in this line, we can
                // insert a character into our string
                if (cursor != null) {
                    boolean emitChar = true;
                    boolean emitLine = false;

                    // If the segment has changed, check the gap to the previous segment.
                    CssStyleBuilder prevLine = cursor.previousLine;
                    // The gap check runs once per segment change. hasNext sets pending on every
                    // change and it is cleared below. changed only reflects the most recent
                    // advance. The first segment of a line has no previous segment and is never
                    // checked.
                    if (prevLine != null && cursor.changed && cursor.pending) {
                        FontOperator currentRunPrevLine = prevLine.getRuns().getCurrentRun();
                        FontOperator lastRunPrevLine = prevLine.getRuns().getLastRun();
                        FontOperator firstRunCurrentLine = cursor.currentLine.getRuns().getLastRun();

                        // End position of the previous segment
                        double prevLineLastRunEnd;
                        // The previous segment ends at the x of its start index plus the extent up
                        // to its end index. When it has several runs, the x of index 0 is used
                        // instead of the start index.
                        prevLineLastRunEnd = currentRunPrevLine.getX4(prevLine.getRuns().size() == 1 ? prevLine.getStartIndex() : 0) +
                                currentRunPrevLine.computeExtent(prevLine.getRuns().size() == 1 ? prevLine.getStartIndex() : 0, prevLine.getEndIndex(), true);

                        double bucketWidthRemainder = cursor.currentLine.getX();
                        if (!(prevLine instanceof NumberValue)) {
                            double currentLineDescent = firstRunCurrentLine.getDescent();

                            // A gap narrower than the smaller absolute descent joins the segments,
                            // so the character is emitted now without a space. Otherwise, if the
                            // position fits, a space takes this column and the character waits for
                            // the next pass.
                            if (bucketWidthRemainder - prevLineLastRunEnd < MathUtils.min(MathUtils.abs(lastRunPrevLine.getDescent()),
                                    MathUtils.abs(currentLineDescent))) {
                                emitLine = true;
                                emitChar = false;
                            } else if (fitsInBounds(cursor)) {
                                block.setCharAt(cursor.lineIndex, pass, ' ');
                                emitLine = false;
                                emitChar = false;
                            }
                        } else {
                            double currentLineAscent = firstRunCurrentLine.getAscent();
                            double prevLineAscent = currentRunPrevLine.getAscent();

                            // If the previous run is splittable at its end, the gap to its last
                            // character is compared with twice the estimated character height.
                            // Example: line height 10 and a transformed height of 12 give 0.12, so
                            // gaps under 0.24 join. Otherwise the smaller ascent is the threshold.
                            // A wider gap leaves emitChar set and falls through to the check
                            // below.
                            if (currentRunPrevLine.isSplittable(prevLine.getEndIndex())) {
                                double gapToPreviousChar = MathUtils.abs(prevLineLastRunEnd - currentRunPrevLine.getX4(prevLine.getEndIndex() - 1));
                                double[] scanWithLine = new double[]{0};
                                double[] scanWithLine2 = new double[]{0};
                                currentRunPrevLine.getTextState().getTextMatrix().transformPoint(scanWithLine[0],
                                        currentRunPrevLine.getTextState().getFontSize(), scanWithLine, scanWithLine2);
                                currentRunPrevLine.getTextState().getTransformMatrix().transformPoint(scanWithLine[0],
                                        scanWithLine2[0], scanWithLine, scanWithLine2);
                                double CharHeight = MathUtils.abs(scanWithLine2[0]);

                                // Estimated character height in text space.
                                double maxCharHeight = block.getLineHeight() * CharHeight / 1000f;

                                if (layoutOptions != null && Double.compare(layoutOptions.getScaleFactor(), 0.1) >= 0 &&
                                        Double.compare(layoutOptions.getScaleFactor(), 10) <= 0) {
                                    maxCharHeight *= layoutOptions.getScaleFactor();
                                }
                                if (gapToPreviousChar < maxCharHeight * TOLERANCE_FACTOR) {
                                    emitLine = true;
                                    emitChar = false;
                                }
                            } else if (bucketWidthRemainder - prevLineLastRunEnd <
                                    MathUtils.min(prevLineAscent, currentLineAscent)) {
                                emitLine = true;
                                emitChar = false;
                            }
                        }
                        cursor.pending = false;
                    }

                    // A character is emitted once its segment is under way (charIndex past the
                    // start index) or once the pass has travelled beyond its x. This makes the
                    // rest of a segment follow in consecutive columns.
                    if (emitChar && (cursor.charIndex > cursor.currentLine.getStartIndex()
                            || getCachedWidth(cursor) < xTravelled))
                    // Advance the cursor if the last run of the segment can be split.
                    {
                        // When the last run is splittable at the segment end, the cursor advances
                        // once more and the following character is emitted instead. If that
                        // advance exhausts the line, nothing is emitted.
                        if (cursor.currentLine.getRuns().getLastRun().isSplittable(cursor.currentLine.getEndIndex())) {
                            cursor = nextCursor(iterator);
                        }
                        if (cursor != null) {
                            emitLine = true;
                        }
                    }

                    if (emitLine) {
                        emitCharacter(block, pass, cursor);
                    }
                }
            }

            xTravelled += lineHeightInTextSpace;
            if (allLinesExhausted) {
                break;
            }
        }
    }


    private static LayoutCursor nextCursor(ItemIterator iterator) {
        LayoutCursor cursor = null;
        if (iterator.hasNext()) {
            cursor = (LayoutCursor) iterator.next();
        }
        return cursor;
    }

    /**
     * Determines the most common font size of all runs, counted per character.
     *
     * @param charWidth The size used when no run is found.
     * @return The most common size minus the tolerance, at least the tolerance.
     */
    private double dominantCharWidth(double charWidth) {
        // Sums the character counts of the runs into font size buckets.
        int[] sizes = new int[CHAR_BUCKETS + 1];

        for (TextLine line : lines) {
            // Used to skip a run that is repeated directly after itself.
            FontOperator previousRun = null;

            for (int n = 0; n < line.getRows().size(); n++) {
                LayoutRow row = line.getRows().get(n);
                for (int j = 0; j < row.size(); j++) {
                    CssStyleBuilder segment = row.get_Item(j);
                    for (int k = 0; k < segment.getRuns().size(); k++) {
                        Iterator iterator = segment.getRuns().get(k).iterator();
                        while (iterator.hasNext()) {
                            FontOperator currentRun = (FontOperator) iterator.next();
                            // A run object repeated directly after itself is counted once.
                            // previousRun restarts for each line.
                            if (currentRun != previousRun) {
                                TransformMatrix FontTextMatrix =
                                        currentRun.getTextState().getTransformMatrix().multiply(currentRun.getTextState().getTextMatrix());

                                double[] lytY = new double[]{0};
                                double[] lytY1 = new double[]{0};
                                FontTextMatrix.transformPoint(lytY[0], currentRun.getTextState().getFontSize(), lytY, lytY1);
                                double transformedX = lytY[0];

                                // The height is the larger absolute coordinate of the point (0,
                                // fontSize) under the combined matrix, rounded and capped at
                                // CHAR_BUCKETS. Example: font size 1 under a text matrix scaling
                                // by 12 lands in bucket 12.
                                double currentHeight = MathUtils.min(MathUtils.round(MathUtils.max(MathUtils.abs(lytY1[0]),
                                        MathUtils.abs(transformedX))), CHAR_BUCKETS);

                                int R = (int) currentHeight;
                                sizes[R] += currentRun.getLineState().getText()
                                        .length(); // Add the number of characters in this run.
                            }
                            previousRun = currentRun;
                        }
                    }
                }
            }
        }

        // Identify the most common fontsize from the buckets.
        int max = 0;
        int modeIndex = (int) MathUtils.round(charWidth);

        // Bucket CHAR_BUCKETS is not scanned, so sizes of 72 and above never become the mode. Ties
        // go to the smaller size. With no characters counted, the rounded fallback is kept.
        for (int i = 0; i < CHAR_BUCKETS; i++) {
            if (sizes[i] > max) {
                max = sizes[i];
                modeIndex = i;
            }
        }

        // Example: a mode of 12 gives 10, and a mode of 3 gives 2, because the result never drops
        // below TOLERANCE_FACTOR.
        return MathUtils.max(modeIndex - TOLERANCE_FACTOR, TOLERANCE_FACTOR);
    }

    /**
     * Starts from bucketNumber times 0.6 and lowers it to the measured average width per character
     * of the runs in that bucket. Example: bucket 12 starts at 7.2, and runs measuring 6 per
     * character give 6.
     */
    private double averageWidthOfBucket(int bucketNumber) {
        // An estimate for average character width in the current bucket.
        double averageBucketWidth = CastHelper.castToDouble(bucketNumber, 9) * AVG_CHAR_WIDTH_RATIO;
        double realTotalHeight = 0;
        int numChars = 0;

        for (TextLine line : lines) {
            FontOperator previousRun = null;
            for (int n = 0; n < line.getRows().size(); n++) {
                LayoutRow row = line.getRows().get(n);
                for (int j = 0; j < row.size(); j++) {
                    CssStyleBuilder segment = row.get_Item(j);
                    for (int k = 0; k < segment.getRuns().size(); k++) {
                        Iterator iterator = segment.getRuns().get(k).iterator();
                        while (iterator.hasNext()) {
                            FontOperator currentRun = (FontOperator) iterator.next();
                            if (currentRun != previousRun) {
                                double[] arr1 = new double[]{0};
                                double[] arr2 = new double[]{0};
                                currentRun.getTextState().getTextMatrix().transformPoint(arr1[0],
                                        currentRun.getTextState().getFontSize(), arr1, arr2);
                                currentRun.getTextState().getTransformMatrix()
                                        .transformPoint(arr1[0], arr2[0], arr1, arr2);

                                double currentHeight = MathUtils.abs(arr2[0]);

                                // Only runs of the requested bucket count; each run's width is capped
                                // at the width expected from its height.
                                if (MathUtils.max(CastHelper.castToInt32(Double.valueOf(MathUtils.min(MathUtils.round(currentHeight),
                                        CHAR_BUCKETS)), 14), 2) == bucketNumber) {
                                    double measuredWidth = currentRun.measureWidth(false);
                                    int nChars = currentRun.getLineState().getText()
                                            .length(); // Add the number of characters in this run.
                                    double realizeableWidth =
                                            currentHeight * AVG_CHAR_WIDTH_RATIO *
                                                    nChars;

                                    numChars += nChars;
                                    // The cap keeps a single wide run from pushing its
                                    // per-character width above 0.6 of its height.
                                    if (measuredWidth > realizeableWidth) {
                                        measuredWidth = realizeableWidth;
                                    }
                                    realTotalHeight += measuredWidth;
                                }
                            }
                            previousRun = currentRun;
                        }
                    }
                }
            }
        }

        // With no matching runs, 0.0 / 0 is NaN, so the comparison is false and the initial
        // estimate is returned.
        if (averageBucketWidth > realTotalHeight / numChars) {
            averageBucketWidth = (realTotalHeight / numChars);
        }

        return averageBucketWidth;
    }

    /**
     * Adds the cursor's current character to its line at the given position.
     * If the current position of the cursor is out of bounds, nothing is added.
     * Regardless, the cursor is marked dirty and will advance on the next iteration.
     *
     * @param block  The block to which the character is added.
     * @param l      The position of the character in the line.
     * @param cursor The cursor pointing at the character.
     */
    private void emitCharacter(TextBlock block, int l, LayoutCursor cursor) {
        if (fitsInBounds(cursor)) {
            // The column is the pass number. A character outside the bounds is dropped but still
            // uses up its cursor position.
            block.setCharAt(cursor.lineIndex, l, cursor.currentRun.getLineState().getText()
                    .charAt(cursor.charIndex));
        }

        // Marking the cursor dirty makes the next pass advance it. Clearing the cached width keeps
        // the next character from reusing this x.
        cursor.dirty = true; // Invalidate cursor.
        cursor.cachedWidth = -Double.MAX_VALUE;
    }

    /**
     * Returns true if the current cursor points to a part
     * of the line that will fit within its constraints.
     *
     * @param cursor The cursor to check.
     * @return True if the cursor is within bounds. False if out of bounds. Always true if there are no settings.
     */
    private boolean fitsInBounds(LayoutCursor cursor) {
        double voRawWidth;
        double TransRawWidth;

        // With no bounds every position fits. Otherwise the baseline y must lie between the bottom
        // and the top less half the font size, and the character's x and its right edge must lie
        // between left and right. The assignments inside the expression rely on left-to-right
        // short-circuit order.
        return settings.isEmpty()
                || (voRawWidth = cursor.currentLine.getRuns().getLastRun().getY(0, 0)) >= settings.getBottom()
                && voRawWidth + cursor.currentLine.getRuns().getLastRun().getFontSize() / 2.0 <= settings.getTop()
                && (TransRawWidth = getCachedWidth(cursor)) >= settings.getLeft()
                && TransRawWidth + cursor.currentRun.computeExtent(cursor.charIndex, cursor.charIndex, false)
                <= settings.getRight();
    }

    /**
     * Invalidates the cursor and empties the cached width.
     *
     * @param cursor The cursor to invalidate.
     */
    private void invalidate(LayoutCursor cursor) {
        cursor.dirty = true;
        cursor.cachedWidth = -Double.MAX_VALUE;
    }

    /**
     * Sets the cached width to the actual width if it hasn't been set yet.
     *
     * @param cursor The cursor whose width is requested.
     * @return The cached width.
     */
    private double getCachedWidth(LayoutCursor cursor) {
        // -Double.MAX_VALUE marks an unset width. The x of charIndex is computed on first use and
        // kept until the cursor is emitted.
        if (DictionaryHelper.areEqual(cursor.cachedWidth, -Double.MAX_VALUE)) {
            cursor.cachedWidth = cursor.currentRun.getX4(cursor.charIndex);
        }

        return cursor.cachedWidth;
    }

    /**
     * One position per line: the row, segment, run-list and offset indices select the run, and
     * charIndex selects the character in its text.
     */
    static class LayoutCursor {
        TextLine line;
        /**
         * Represents the index of the line containing this character.
         */
        int lineIndex;
        /**
         * The index of the current {@link LayoutRow} in the line.
         */
        int blockIndex;
        /**
         * The index of the current {@link CssStyleBuilder} in the row.
         */
        int segmentIndex;
        /**
         * The index of the current {@link TextSpanList} in the segment.
         */
        int runIndex;
        /**
         * The index of the current run in the {@link TextSpanList}.
         */
        int offsetInRun;
        /**
         * The index of the current character in {@link #currentRun}.
         */
        int charIndex;
        FontOperator currentRun;
        /**
         * Set once the current character has been processed; the cursor has to be
         * advanced before it is used again.
         */
        boolean dirty;

        boolean exhausted;
        /**
         * Set when the last advance moved the cursor to another segment.
         */
        boolean changed;
        /**
         * Set when the gap to the previous segment still has to be checked.
         */
        boolean pending;
        /**
         * Represents the current segment we're working on.
         */
        CssStyleBuilder currentLine;
        /**
         * Represents the segment we were previously working on before a segment change occurred.
         */
        CssStyleBuilder previousLine;
        /**
         * A cached width for the current offset of the cursor.
         */
        double cachedWidth;


        /**
         * Initializes a new instance of a {@link LayoutCursor}.
         */
        public LayoutCursor(TextLine line) {
            this.line = line;
            this.lineIndex = 0;
            reset();
        }

        void reset() {
            blockIndex = segmentIndex = runIndex = offsetInRun = 0;
            charIndex = -1; // Initial position is before the first character, since this is an enumerator.
            exhausted = dirty = pending = changed = false;
            cachedWidth = -Double.MAX_VALUE;
        }
    }


    static class CursorIterator implements ItemIterator {
        private LayoutCursor cursor;


        /**
         * Creating an iterator resets the cursor it shares with its CursorIterable, so every
         * iterator from one iterable moves the same cursor. reset leaves line and lineIndex
         * untouched.
         */
        public CursorIterator(TextLine line, LayoutCursor cursor) {
            this.cursor = cursor;
            reset();
        }

        public boolean isExhausted() {
            return cursor.exhausted;
        }

        /* Advances the cursor to the next character */
        @Override
        public boolean hasNext() {
            // Each successful call advances the cursor by one character and updates the segment
            // bookkeeping. Once exhausted, the iterator always returns false.
            if (cursor.exhausted) {
                return false;
            }

            CssStyleBuilder currentSegment;
            boolean isLastSegment;

            cursor.changed = false;

            if (cursor.blockIndex < cursor.line.getRows().size()) {
                LayoutRow currentRow = cursor.line.getRows().get(cursor.blockIndex);
                boolean isLastRow = cursor.blockIndex == cursor.line.getRows().size() - 1;

                if (cursor.segmentIndex < currentRow.size()) {
                    currentSegment = currentRow.get_Item(cursor.segmentIndex);
                    isLastSegment = cursor.segmentIndex == currentRow.size() - 1;

                    if (cursor.runIndex < currentSegment.getRuns().size()) {
                        TextSpanList currentRun = currentSegment.getRuns().get(cursor.runIndex);
                        boolean isLastRun = cursor.runIndex == currentSegment.getRuns().size() - 1;

                        if (cursor.offsetInRun < currentRun.size()) {
                            cursor.currentRun = currentRun.get(cursor.offsetInRun);
                            boolean isLastOffset = cursor.offsetInRun == currentRun.size() - 1;

                            cursor.charIndex++;

                            // Move to the next segment once past the end of this one.
                            if (isLastRun && isLastOffset && cursor.charIndex > currentSegment.getEndIndex()) {
                                if (isLastSegment) {
                                    cursor.segmentIndex = 0;
                                    if (isLastRow) {
                                        cursor.exhausted = true;
                                        return false;
                                    } else {
                                        cursor.blockIndex++;
                                    }
                                } else {
                                    cursor.segmentIndex++;
                                }

                                currentSegment = cursor.line.getRows().get(cursor.blockIndex).get_Item(cursor.segmentIndex);

                                cursor.runIndex = cursor.offsetInRun =
                                        0; // Reset run at the beginning of any new segment.
                                // A new segment starts at its start index, not at 0.
                                cursor.charIndex = currentSegment.getStartIndex();
                            }

                            // check if we have to advance to another run in the current segment.
                            if (cursor.charIndex > cursor.currentRun.getLineState().getText().length() - 1) {
                                if (!isLastRun) {
                                    ++cursor.runIndex;
                                    cursor.offsetInRun = 0;
                                } else if (!isLastOffset) {
                                    cursor.offsetInRun++;
                                }
                            }

                            // Get the positioning run for the current string.
                            currentRun = currentSegment.getRuns().get(cursor.runIndex);
                            cursor.currentRun = currentRun.get(cursor.offsetInRun);

                            cursor.dirty = false;
                            // Any change of segment sets changed and pending, including the first
                            // one from null.
                            if (currentSegment != cursor.currentLine) {
                                cursor.previousLine = cursor.currentLine;
                                cursor.changed = true;
                                cursor.pending = true;
                            }
                            cursor.currentLine = currentSegment;
                            return true;
                        }
                    }
                }
            }

            // Reached when a row, segment, run or offset index is out of range, for example on a
            // line with no rows. The cursor is not marked exhausted in that case.
            return false;
        }

        @Override
        public void reset() {
            cursor.reset();
        }

        @Override
        public Object next() {
            if (cursor.charIndex == -1) {
                return null;
            }

            return cursor;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    static class CursorIterable implements ItemIterable {
        private TextLine line;
        private LayoutCursor cursor;


        public CursorIterable(TextLine line, LayoutCursor cursor) {
            this.line = line;
            this.cursor = cursor;
        }

        @Override
        public ItemIterator iterator() {
            return new CursorIterator(line, cursor);
        }
    }
}
