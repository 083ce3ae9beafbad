/*
 * Turns positioned glyph runs into a plain text grid by sweeping across the page in fixed
 * horizontal steps. Each LineGroup becomes one row, with its own RunIterator driving a LineCursor.
 * On every pass of the main loop, each row either emits the character whose x position the sweep
 * has reached, inserts a space when two consecutive runs are far apart, or waits. The step width
 * comes from the font size, an optional scale factor and a histogram of glyph sizes. The
 * LineWriter collects characters by row and pass, and render turns it into a string.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout4;

import com.belvovio.metadata.internal.pdf.action2.WriterOptions;
import com.belvovio.metadata.internal.pdf.action2.LayoutOptions;
import com.belvovio.metadata.internal.pdf.action2.LayoutBounds;
import com.belvovio.metadata.internal.c.a.pd.internal.transform.ComponentTransform;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.EnumerableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ItemCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.encoding.UnicodeEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.comparison.ResourceStreams;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphs.Glyph;
import com.belvovio.metadata.internal.c.a.pd.internal.glyphsets.GlyphList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Iterator;

public class LineBreaker {

    /**
     * One iterator per block, rebuilt on every layoutLines call in the same order as blocks, so
     * queue i always feeds row i.
     */
    private GenericList<EnumerableSource> runQueues = new GenericList<EnumerableSource>();
    /**
     * Rows of text; the position in this array is the row index stored in each cursor.
     */
    private LineGroup[] blocks;
    private LayoutOptions options;
    private static final int MAX_ITERATIONS = 5000;
    public static final double DEFAULT_WIDTH = 100.0;
    public static final double DEFAULT_HEIGHT = 130.0;
    private static final int BUCKET_OFFSET = 2;
    /**
     * Histogram buckets scanned when picking the dominant size; dominantOffset allocates one more
     * slot so the capped value 72 still has an index.
     */
    private static final int BUCKET_COUNT = 72;
    /**
     * Lower limit for the value returned by dominantOffset.
     */
    private static final double MIN_SPACING = 2.0;
    /**
     * Assumed character width as a fraction of glyph size, used both as the fallback spacing and
     * as a cap on each glyph's measured width.
     */
    private static final double CHAR_WIDTH_RATIO = 0.6;
    /**
     * Clip rectangle; when empty every character is kept, otherwise isWithinBounds filters each
     * one.
     */
    private LayoutBounds bounds;

    public LineBreaker(LineGroup[] blocks) {
        // Uses the shared empty bounds, so there is no clipping and no start-row adjustment.
        this(blocks, LayoutBounds.getEmpty());
    }

    public LineBreaker(LineGroup[] blocks, LayoutBounds bounds) {
        this.blocks = blocks;
        this.bounds = bounds;
    }

    public LineBreaker(LineGroup[] blocks, LayoutBounds bounds, LayoutOptions options) {
        this(blocks, bounds);
        // Without options the scale factor is ignored and the step stays charWidth × fontSize /
        // 1000.
        this.options = options;
    }

    /**
     * Builds the grid, writes it to memory, then decodes with an identically configured
     * UnicodeEncoding so the bytes map back to the same characters.
     */
    public String render() {
        LineWriter context = createContext();
        MemoryStream2 stream = new MemoryStream2();
        try {
            context.writeTo(stream, new WriterOptions(new UnicodeEncoding(true, false)));
            stream.close();
            return (new UnicodeEncoding(true, false)).getString(stream.toArray());
        } finally {
            if (stream != null) { stream.dispose(); }
        }
    }

    /**
     * Each call lays out from scratch into a new writer; the breaker only keeps the rebuilt
     * queues.
     */
    public LineWriter createContext() {
        LineWriter context = new LineWriter();
        layoutLines(context);
        return context;
    }

    /**
     * Runs the column sweep: the pass number is the output column, the cursor index is the row,
     * and targetOffset is the x position the sweep has reached. It stops after 5000 passes or once
     * every row's iterator reports done.
     */
    private void layoutLines(LineWriter context) {
        // The writer's font size is truncated to an int before dominantOffset uses it as the
        // fallback bucket.
        context.setDominantSize(dominantOffset((double) (int) context.getFontSize()));
        // Horizontal advance per pass in text units; e.g. a char width of 600 at font size 10
        // gives 6.0.
        double lineStep = context.getCharWidth() * context.getFontSize() / 1000.0D;
        if (options != null) {
            // Factors from 0.1 to 10 scale the step, so 2.0 turns 6.0 into 12.0; near-zero factors
            // switch to the measured average spacing; other values, such as 20 or -5, leave the
            // step unchanged.
            if (options.getScaleFactor() >= 0.1D && options.getScaleFactor() <= 10.0D) {
                lineStep *= options.getScaleFactor();
            } else if (MathHelper.abs(options.getScaleFactor()) < 0.1D) {
                // The font size plus two, converted to an int, selects the size bucket whose glyph
                // widths are averaged.
                lineStep = averageSpacing(ValueConverter.toIntClamped(Double.valueOf(context.getFontSize() + 2.0D), 14));
            }
        }

        //Adjust start code point if not the default.
        if (bounds != LayoutBounds.getEmpty()) {
            // Takes the first non-empty block whose end is at or below the top of the bounds as
            // the writer's start row.
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i].getGroups().size() > 0 && blocks[i].getEnd() <= bounds.getTop()) {
                    int srcOffset = i;
                    context.setStartIndex(srcOffset);
                    break;
                }
            }
        }

        this.runQueues = new GenericList<EnumerableSource>();
        for (int index = 0; index < blocks.length; index++) {
            LineGroup codeRuns = blocks[index];
            LineCursor cursor = new LineCursor(codeRuns);
            // The row number later passed to putChar.
            cursor.index = index;
            RunIterable codeRunWalker = new RunIterable(codeRuns, cursor);
            this.runQueues.addItem(codeRunWalker.iterator());
        }

        double targetOffset = 0.0D;
        // Same value as MAX_ITERATIONS; characters of a row not reached within this many passes
        // are never emitted.
        int maxIterations = 5000;
        int queueCount = this.blocks.length;
        boolean isDone;

        // Each pass is one output column for every row at once.
        for (int iteration = 0; (iteration < maxIterations); iteration++) {
            isDone = true;
            for (int index = 0; index < queueCount; index++) {
                //get the next item in the queue
                EnumerableSource runQueue = this.runQueues.get_Item(index);
                // Returns the shared cursor, or null before the iterator has been advanced even
                // once (offset -1).
                LineCursor linePointer = (LineCursor) runQueue.next();
                // A dirty cursor was emitted on the last pass, so it must move to the next
                // character; a clean cursor that was held back is reused at the same position.
                if (linePointer == null || linePointer.dirty) {
                    linePointer = nextCandidate(runQueue);
                }
                // Checked after advancing, so a row that has just run out already counts as done
                // in this pass.
                if (isDone && !((RunIterator) runQueue).isDone()) {
                    isDone = false;
                }
                //now process the current item.
                if (linePointer != null) {
                    boolean nextItem = true;
                    boolean processed = false;
                    TextRun prior = linePointer.previousRun;
                    // The gap test runs once per run change: segmentChanged is cleared below, so a
                    // held-back character is not tested again on the next pass.
                    if (prior != null && linePointer.runChanged && linePointer.segmentChanged) {
                        Glyph gh = prior.getSegments().getFirst();
                        Glyph gt = prior.getSegments().getLast();
                        Glyph lastgh = linePointer.currentRun.getSegments().getLast();

                        // Right edge of the previous run: its first glyph's x plus the width up to
                        // the run's end, measured from the run start when that run has one segment
                        // and from 0 otherwise.
                        double major = (double) gh.getX((prior.getSegments().size() == 1) ? prior.getStart() : 0) +
                                                (double) gh.getWidth((prior.getSegments().size() == 1) ? prior.getStart()
                                                                                                 : 0,
                                                               prior.getEnd(), true);
                        // x of the current character, which is the left edge of the new run.
                        double start = this.getCachedWidth(linePointer);
                        if ((prior instanceof BreakRun)) {
                            double minor = (double) lastgh.getSpaceWidth();
                            double major2 = (double) gh.getSpaceWidth();
                            // When the previous run ends on a break, the distance between its
                            // right edge and the x of its last character is compared with twice
                            // the font-scaled character width.
                            if (gh.isBreakAt(prior.getEnd())) {
                                double major3 = MathHelper.abs(major - gh.getX(prior.getEnd() - 1));
                                double minor3 = 0.0D;
                                double major4 = 0.0D;
                                double[] xr = {0.0D};
                                double[] yr = {0.0D};
                                // Maps the point (0, font size) through the text matrix and then
                                // the graphics matrix; the absolute y is the effective font
                                // height.
                                gh.getGraphicsState().getTextMatrix().transformPoint(xr[0], gh.getGraphicsState().getFontSize(), xr,
                                                   yr);
                                double sx = xr[0];
                                double sy = yr[0];
                                xr[0] = sx;
                                yr[0] = sy;
                                gh.getGraphicsState().getMatrix().transformPoint(xr[0], yr[0],
                                                 xr, yr);
                                sx = xr[0];
                                sy = yr[0];
                                minor3 = sx;
                                major4 = MathHelper.abs(yr[0]);
                                // e.g. a char width of 600 and an effective height of 12 give 7.2,
                                // so a distance under 14.4 emits the character with no space.
                                double sy2 = context.getCharWidth() * major4 / 1000.0D;
                                if (options != null && Double.compare(options.getScaleFactor(),
                                                                                      0.1D) >= 0
                                                && Double.compare(options.getScaleFactor(),
                                                                                  10.0D) <= 0) {
                                    sy2 *= options.getScaleFactor();
                                }
                                if (major3 < sy2 * 2.0D) {
                                    nextItem = false;
                                    processed = true;
                                }
                            } else if (start - major < MathHelper.min(major2, minor)) {
                                nextItem = false;
                                processed = true;
                            }
                        } else {
                            double minor = (double) lastgh.getCharSpacing();
                            // A gap smaller than either glyph's absolute character spacing joins
                            // the runs directly.
                            if (start - major < MathHelper.min(MathHelper.abs(gt.getCharSpacing()), MathHelper.abs(minor))) {
                                nextItem = false;
                                processed = true;
                            } else if (isWithinBounds(linePointer)) {
                                // the runs are far enough apart to be separated by a space
                                context.putChar(linePointer.index, iteration, ' ');
                                // Neither flag is set, so the cursor stays clean and the same
                                // character comes back on the next pass, one column after the
                                // space.
                                nextItem = false;
                                processed = false;
                            }
                        }
                        linePointer.segmentChanged = false;
                    }
                    // A character is released once the sweep has passed its x, or at once when the
                    // cursor is already inside a run, so a run's characters fill consecutive
                    // columns.
                    if (nextItem && (linePointer.offset > linePointer.currentRun.getStart() ||
                                             this.getCachedWidth(linePointer) < targetOffset)) {
                        // If the current run ends on a break, the cursor moves on first, so the
                        // character emitted is the next one.
                        if (linePointer.currentRun.getSegments().getLast().isBreakAt(linePointer.currentRun.getEnd())) {
                            linePointer = nextCandidate(runQueue);
                        }
                        if (linePointer != null) {
                            processed = true;
                        }
                    }
                    if (processed) {
                        emitGlyph(context, iteration, linePointer);
                    }
                }
            }
            // The sweep advances whether or not anything was emitted, so a row whose next
            // character lies far to the right waits several passes.
            targetOffset += lineStep;
            if (isDone) {
                break;
            }
        }

    }

    /**
     * Advances the iterator and returns the cursor, or null when the row is exhausted.
     */
    private static LineCursor nextCandidate(EnumerableSource runQueue) {
        LineCursor linePointer = null;
        if (runQueue.hasNext()) {
            linePointer = (LineCursor) runQueue.next();
        }
        return linePointer;
    }

    /**
     * Builds a histogram of character counts by effective glyph size and returns the most common
     * size minus two, never below 2. Example: if most characters render at size 12 it returns 10;
     * with no text and font size 10, the default bucket 10 gives 8. Ties keep the smaller size,
     * because only a strictly larger count replaces the best.
     */
    private double dominantOffset(double startOffset) {
        // 73 slots, so the cap of 72 below has an index.
        int[] sets = new int[73];
        for (LineGroup codeRuns : this.blocks) {
            Glyph priorGlyph = null;
            for (int groupId = 0; groupId < codeRuns.getGroups().size(); groupId++) {
                RunList runs = codeRuns.getGroups().getGroupAt(groupId);
                for (int runId = 0; runId < runs.size(); runId++) {
                    TextRun run = runs.get_Item(runId);
                    for (int glyphId = 0; glyphId < run.getSegments().size(); glyphId++) {
                        Iterator iterator = run.getSegments().getAt(glyphId).iterator();
                        while (iterator.hasNext()) {
                            Glyph glyph = (Glyph) iterator.next();
                            // A glyph repeated consecutively within one block is counted once.
                            if (priorGlyph == glyph) { priorGlyph = glyph; continue; }
                            double major = 0.0D;
                            double minor = 0.0D;
                            // Combined graphics and text matrix; the larger absolute component of
                            // the transformed (0, font size) point is taken as the size, so text
                            // rotated onto the x axis is still measured.
                            ComponentTransform m = glyph.getGraphicsState().getMatrix().multiply(glyph.getGraphicsState().getTextMatrix());
                            double[] xr = {0.0D};
                            double[] yr = {0.0D};
                            m.transformPoint(xr[0], glyph.getGraphicsState().getFontSize(), xr,
                                 yr);
                            double sx = xr[0];
                            // characters are counted per rounded-up glyph size, capped at the last bucket
                            int charsBucket = (int) MathHelper.min(
                                            MathHelper.ceiling(MathHelper.max(MathHelper.abs(yr[0]), MathHelper.abs(sx))), 72.0);
                            // Weighted by text length, so a glyph with longer text counts more.
                            sets[charsBucket] += glyph.getTextInfo().getText().length();
                            priorGlyph = glyph;
                        }
                    }
                }
            }
        }
        int max = 0;
        // Fallback when every bucket is empty.
        int bucketWeight = (int) MathHelper.ceiling(startOffset);
        for (int x = 0; x < BUCKET_COUNT; x++) {
            if (sets[x] > max) {
                max = sets[x];
                bucketWeight = x;
            }
        }
        return MathHelper.max(bucketWeight - 2.0, MIN_SPACING);
    }

    /**
     * Average width per character of the glyphs in the given size bucket, capped at the bucket
     * times 0.6. With no matching glyphs, sum / count is NaN, the comparison fails, and the cap
     * itself is returned; e.g. bucket 12 gives 7.2.
     */
    private double averageSpacing(int bucket) {
        double avgSpacing = ValueConverter.toDouble(bucket, 9) * CHAR_WIDTH_RATIO;
        double sum = 0.0;
        int count = 0;
        for (LineGroup codeRuns : this.blocks) {
            Glyph priorGlyph = null;
            for (int groupId = 0; groupId < codeRuns.getGroups().size(); groupId++) {
                RunList runs = codeRuns.getGroups().getGroupAt(groupId);
                for (int runId = 0; runId < runs.size(); runId++) {
                    TextRun run = runs.get_Item(runId);
                    for (int glyphId = 0; glyphId < run.getSegments().size(); glyphId++) {
                        Iterator iterator = run.getSegments().getAt(glyphId).iterator();
                        while (iterator.hasNext()) {
                            Glyph glyph = (Glyph) iterator.next();
                            if (priorGlyph == glyph) { priorGlyph = glyph; continue; }
                            double major = 0.0D;
                            double minor = 0.0D;
                            double[] xr = {0.0D};
                            double[] yr = {0.0D};
                            glyph.getGraphicsState().getTextMatrix().transformPoint(xr[0],
                                                  glyph.getGraphicsState().getFontSize(), xr,
                                                  yr);
                            double sx = xr[0];
                            double sy = yr[0];
                            xr[0] = sx;
                            yr[0] = sy;
                            glyph.getGraphicsState().getMatrix().transformPoint(xr[0], yr[0],
                                                xr, yr);
                            sx = xr[0];
                            sy = yr[0];
                            major = sx;
                            minor = MathHelper.abs(yr[0]);
                            // Same size measure as the request: the rounded-up height, limited to
                            // 72 and at least 2.
                            int charsBucket = MathHelper.max(ValueConverter.toIntClamped(Double.valueOf(MathHelper.min(
                                            MathHelper.ceiling(minor), 72.0)), 14), 2);
                            if (charsBucket == bucket) {
                                double glyphWidth = glyph.getTotalWidth(false);
                                int charCount = glyph.getTextInfo().getText().length();
                                double len = minor * CHAR_WIDTH_RATIO * charCount;
                                count += charCount;
                                // Each glyph's width is capped at size × 0.6 × its character
                                // count; e.g. size 10 with three characters caps it at 18.
                                if (glyphWidth > len) { glyphWidth = len; }
                                sum += glyphWidth;
                            }
                            priorGlyph = glyph;
                        }
                    }
                }
            }
        }
        if (avgSpacing > sum / (double) count) {
            avgSpacing = sum / (double) count;
        }
        return avgSpacing;
    }

    /**
     * Writes the character at the cursor offset into the row index and pass column when it lies
     * inside the bounds; the cursor is marked dirty either way, so the next pass advances it.
     */
    private void emitGlyph(LineWriter context, int iteration, LineCursor linePointer) {
        if (isWithinBounds(linePointer)) {
            context.putChar(linePointer.index, iteration,
                       linePointer.glyph.getTextInfo().getText().charAt(linePointer.offset));
        }
        //we need to mark this as dirty.
        resetCandidate(linePointer);
    }

    /**
     * True for empty bounds. Otherwise, the y of the run's last segment must be at least the
     * bottom, that y plus half its height must not exceed the top, and the character from its x to
     * x plus its width must fit between left and right.
     */
    private boolean isWithinBounds(LineCursor linePointer) {
        return bounds.isEmpty() || (linePointer.currentRun.getSegments().getLast().getY(0, 0) >= bounds.getBottom()
                                            && linePointer.currentRun.getSegments().getLast().getY(0, 0)
                                            + (linePointer.currentRun.getSegments().getLast().getHeight() / (double) 2) <= bounds.getTop()
                                            && getCachedWidth(
                                                linePointer) >= bounds.getLeft()
                                            && getCachedWidth(linePointer)
                                            + linePointer.glyph.getWidth(linePointer.offset, linePointer.offset, false) <=
                                                    bounds.getRight());
    }

    /**
     * Also clears the cached x, so the next position is measured afresh.
     */
    private void resetCandidate(LineCursor linePointer) {
        linePointer.dirty = true;
        linePointer.cachedWidth = -Double.MAX_VALUE;
    }

    /**
     * Caches the x position of the cursor's character; -Double.MAX_VALUE marks it as not yet
     * computed.
     */
    private double getCachedWidth(LineCursor linePointer) {
        if (ResourceStreams.areEqual(linePointer.cachedWidth, -Double.MAX_VALUE)) {
            linePointer.cachedWidth = linePointer.glyph.getX(linePointer.offset);
        }
        return linePointer.cachedWidth;
    }

    /**
     * Each iterator() call creates a new RunIterator on the same cursor and resets it, so all
     * iterators of one instance share one position.
     */
    static class RunIterable implements ItemCollection {
        private LineGroup runs;
        private LineCursor cursor;

        public RunIterable(LineGroup runs, LineCursor cursor) {
            this.runs = runs;
            this.cursor = cursor;
        }

        @Override
        public EnumerableSource iterator() {
            return new RunIterator(this.runs, this.cursor);
        }
    }

    /**
     * Walks a LineGroup one character at a time through nested groups, runs, segments and glyphs
     * by mutating the cursor; next hands out that same cursor object.
     */
    static class RunIterator implements EnumerableSource {
        private LineCursor cursor;

        /**
         * The codeRuns argument is not stored; the group is read from the cursor.
         */
        public RunIterator(LineGroup codeRuns, LineCursor cursor) {
            this.cursor = cursor;
            this.reset();
        }

        public boolean isDone() {
            return this.cursor.done;
        }

        @Override
        public boolean hasNext() {
            boolean result = false;
            if (this.cursor.done == true) {
                return result;
            }
            // Cleared on every advance, so it is true only right after a run switch;
            // segmentChanged is left for the caller to clear.
            this.cursor.runChanged = false;
            if (cursor.segIndex < cursor.run.getGroups().size()) {
                RunList runs = cursor.run.getGroups().getGroupAt(cursor.segIndex);
                boolean isLastCodeRun = cursor.segIndex == cursor.run.getGroups().size() - 1;
                if (cursor.runIndex < runs.size()) {
                    TextRun run = runs.get_Item(cursor.runIndex);
                    boolean isLastRun = cursor.runIndex == runs.size() - 1;
                    if (cursor.charIndex < run.getSegments().size()) {
                        GlyphList segment = run.getSegments().getAt(cursor.charIndex);
                        boolean isLastSegment = cursor.charIndex == run.getSegments().size() - 1;
                        if (cursor.glyphIndex < segment.size()) {
                            cursor.glyph = segment.getAt(cursor.glyphIndex);
                            boolean isLastCodePoint = cursor.glyphIndex == segment.size() - 1;
                            // The first call moves the offset from -1 to 0.
                            cursor.offset++;
                            // The cursor only leaves a run past the last glyph of its last
                            // segment, and end is inclusive: for start 0 and end 2 the offsets are
                            // 0, 1 and 2, and the fourth call moves to the next run.
                            if (isLastSegment && isLastCodePoint && cursor.offset > run.getEnd()) {
                                if (isLastRun) {
                                    //we have reached the end of the group
                                    cursor.runIndex = 0;
                                    if (isLastCodeRun) {
                                        cursor.done = true;
                                        return result;
                                    } else {
                                        cursor.segIndex++;
                                    }
                                } else {
                                    cursor.runIndex++;
                                }
                                //reset the test objects
                                run = cursor.run.getGroups().getGroupAt(cursor.segIndex).get_Item(cursor.runIndex);
                                cursor.charIndex = 0;
                                cursor.glyphIndex = 0;
                                cursor.offset = run.getStart();
                            }
                            // check end of character length
                            if (cursor.offset > cursor.glyph.getTextInfo().getText().length() - 1) {
                                if (!isLastSegment) {
                                    cursor.charIndex++;
                                    cursor.glyphIndex = 0;
                                } else if (!isLastCodePoint) {
                                    cursor.glyphIndex++;
                                }
                            }
                            segment = run.getSegments().getAt(cursor.charIndex);
                            cursor.glyph = segment.getAt(cursor.glyphIndex);
                            cursor.dirty = false;
                            // Reference comparison; a new run records the previous one and raises
                            // both change flags for the gap test in layoutLines.
                            if (run != cursor.currentRun) {
                                cursor.previousRun = cursor.currentRun;
                                cursor.runChanged = true;
                                cursor.segmentChanged = true;
                            }
                            cursor.currentRun = run;
                            result = true;
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public void reset() {
            this.cursor.resetPosition();
        }

        @Override
        public Object next() {
            // Before the first hasNext the cursor points at no character.
            if (this.cursor.offset == -1) {
                return null;
            }
            return this.cursor;
        }

        @Override
        public void remove() { throw new UnsupportedOperationException(); }
    }

    /**
     * Mutable position shared by a row's iterator and the layout loop; its package-private fields
     * are written by both.
     */
    static class LineCursor {
        LineGroup run;
        /**
         * Output row.
         */
        int index;
        /**
         * Index of the RunList within the group's SortedLineGroups; runIndex, charIndex and
         * glyphIndex nest below it.
         */
        int segIndex;
        int runIndex;
        int charIndex;
        int glyphIndex;
        /**
         * Character index into the current glyph's text; -1 before the first advance.
         */
        int offset;
        Glyph glyph;
        /**
         * Set after emission so the loop advances instead of reusing the position.
         */
        boolean dirty;
        boolean done;
        boolean runChanged;
        boolean segmentChanged;
        TextRun currentRun;
        TextRun previousRun;
        /**
         * x of the character at offset, or -Double.MAX_VALUE when not yet computed.
         */
        double cachedWidth;

        public LineCursor(LineGroup run) {
            this.run = run;
            this.index = 0;
            this.resetPosition();
        }

        /**
         * Returns to before the first character with the flags and cache cleared; currentRun and
         * previousRun are kept.
         */
        void resetPosition() {
            this.segIndex = 0;
            this.runIndex = 0;
            this.charIndex = 0;
            this.glyphIndex = 0;
            this.offset = -1;
            this.done = false;
            this.dirty = false;
            this.segmentChanged = false;
            this.runChanged = false;
            this.cachedWidth = -Double.MAX_VALUE;
        }
    }



}
