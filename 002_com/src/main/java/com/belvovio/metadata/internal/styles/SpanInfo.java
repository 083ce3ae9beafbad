/*
 * Justifies one stretch of character runs around a given run: it widens the stretch in both
 * directions over whitespace runs at the same layout level, then computes how the width left over
 * is spread between characters. layoutLine builds a SpanInfo from the stretch's first and last
 * runs and an available width, runs computeSpacing and alignRuns, and hands the finished span to
 * every member run. Iteration over a span goes through RunIterator, which steps from first to last
 * and skips runs whose character code is 0.
 */
package com.belvovio.metadata.internal.styles;

import java.util.Iterator;

final class SpanInfo implements Iterable<CharRun> {

    private CharRun first;
    private CharRun last;
    private int availableWidth;
    private int scaleFactor;
    private int extraSpacePerGap;
    private int remainder;

    /**
     * Finds the span around run, splits the last character off the end run, picks the width to
     * fill, computes spacing and copies the first run's direction onto the other runs.
     */
    static void layoutLine(CharRun run) throws Exception {
        run.getContainer().invalidate();
        isWhitespaceChar(run.getCharCode());
        if (!run.isStateCached()) {
            run.isStandalone();
        }
        run.prepare();
        // start is found walking backward and end walking forward, each stopping before the first
        // break point.
        CharRun start = findBoundary(run, false);
        CharRun end;
        // When the end run holds more than one character its last character is split off; if start
        // and end were the same run, start moves to the run returned by the split.
        if ((end = findBoundary(run, true)).getTextLength() > 1) {
            CharRun charRun = end.splitAt(end.getTextLength() - 1);
            if (start == end) {
                start = charRun;
            }
        }
        int availableWidth;
        // A standalone start fills its parent line's width less 1000, never below 0; otherwise the
        // width comes from the start run's layout.
        if (start.isStandalone()) {
            availableWidth = Math.max(((TextLine) start.getParent()).getWidth() - 1000, 0);
        } else {
            availableWidth = start.getFormat().getLayout().getAvailableWidth();
        }
        SpanInfo span = new SpanInfo(start, end, availableWidth);
        span.computeSpacing();
        span.alignRuns();
        // Spacing and alignment must be finished before this loop, because each run reads the
        // span's values when applySpan is called.
        for (CharRun member : span) {
            member.applySpan(span);
        }
    }

    /**
     * True only when the line starts a new page and containsLineBreak finds a non-whitespace
     * character before any line-break character.
     */
    static boolean needsLayout(TextLine line) throws Exception {
        if (line.startsNewPage() && containsLineBreak(line)) {
            return true;
        }
        return false;
    }

    /**
     * Counts as whitespace either a space character per CharClass or character code 10754.
     */
    static boolean isWhitespaceChar(int ch) {
        if (!CharClass.isSpaceChar(ch) && ch != 10754) {
            return false;
        }
        return true;
    }

    private SpanInfo(CharRun start, CharRun end, int width) {
        this.availableWidth = width;
        this.first = start;
        this.last = end;
    }

    final CharRun getFirst() {
        return this.first;
    }

    final CharRun getLast() {
        return this.last;
    }

    final int getWidth() {
        return this.availableWidth;
    }

    final int getScaleFactor() {
        isUnscaled();
        return scaleFactor;
    }

    final int getExtraSpacePerGap() {
        return extraSpacePerGap;
    }

    final int getRemainder() {
        return remainder;
    }

    /**
     * Integer.MIN_VALUE is the marker computeSpacing stores when the runs' adjusted widths already
     * fit, so no scaling applies.
     */
    final boolean isUnscaled() {
        if (scaleFactor == Integer.MIN_VALUE) {
            return true;
        }
        return false;
    }

    private Edge getDirection() {
        return this.first.getFormat().getDirection();
    }

    @Override
    public final Iterator<CharRun> iterator() {
        return new RunIterator(this.first, this.last);
    }

    /**
     * Totals each run's raw width, adjusted width and text length, picks a scale factor from how
     * those totals compare with the available width, then divides what is left among the gaps
     * between characters.
     */
    private void computeSpacing() throws Exception {
        int initialUsedSpace = 0;
        int nonadjustedUsedSpace = 0;
        int textLength = 0;
        for (CharRun run : this) {
            initialUsedSpace += run.getWidth();
            nonadjustedUsedSpace += run.getAdjustedWidth(run.getWidth());
            textLength += run.getTextLength();
        }

        int usedSpace;
        // Three cases: adjusted widths fit (unscaled), raw widths fit (scale 100), or neither fits
        // and the runs are scaled down.
        if (nonadjustedUsedSpace <= availableWidth) {
            scaleFactor = Integer.MIN_VALUE;
            usedSpace = nonadjustedUsedSpace;
        } else {
            if (initialUsedSpace <= availableWidth) {
                scaleFactor = 100;
                usedSpace = initialUsedSpace;
            } else {
                // Example: available 800, raw total 1000 gives a factor of 80; the factor never
                // drops below 1, and the used space is the sum of each run's scaled width.
                scaleFactor = Math.max((int) (100f * availableWidth / initialUsedSpace), 1);
                usedSpace = 0;
                for (CharRun run : this) {
                    usedSpace += PropertyHelper.scale(run.getWidth(), scaleFactor);
                }
            }
        }
        // Example: available 1000, used 940, 8 characters leaves 60 over 7 gaps, so 8 per gap with
        // remainder 4; with one character or none, the whole amount goes to the remainder and the
        // per-gap share stays 0.
        int spaceToDistribute = availableWidth - usedSpace;
        if (textLength > 1) {
            extraSpacePerGap = spaceToDistribute / (textLength - 1);
            remainder = spaceToDistribute % (textLength - 1);
        } else {
            remainder = spaceToDistribute;
        }
    }

    /**
     * Does nothing when the first run's direction is NONE; otherwise gives every later run a
     * rebuilt format carrying that direction.
     */
    private void alignRuns() throws Exception {
        if (getDirection().equals(Edge.NONE)) {
            return;
        }
        for (CharRun run : this) {
            if (run != first) {
                var hierarchy = FormatBuilder.from(run.getFormat());
                hierarchy.setDirection(this.getDirection());
                run.setFormat(FormatBuilder.build(hierarchy));
            }
        }
    }

    /**
     * Walks from run in one direction, ignoring runs with character code 0, and returns the last
     * character run seen before the first break point; returns null if the first character run
     * reached is already a break point.
     */
    private static CharRun findBoundary(CharRun run, boolean forward) throws Exception {
        int level = run.getFormat().getLayout().getLevel();

        CharRun w = null, x = run;
        while (x != null) {
            if (x.getCharCode() != 0) {
                if (isBreakPoint(x, level)) {
                    return w;
                }
                w = x;
            }

            x = forward ? (CharRun) x.getNextRun() : (CharRun) x.getPreviousRun();
        }

        return w;
    }

    /**
     * Only whitespace that is standalone or sits at the starting run's layout level continues the
     * span; any other character ends it.
     */
    private static boolean isBreakPoint(CharRun run, int level) throws Exception {
        if (isWhitespaceChar(run.getCharCode()) && (run.isStandalone() || run.getFormat().getLayout().getLevel() == level)) {
            return false;
        }

        return true;
    }

    /**
     * Scans the line's runs in node order, ignoring code-0 runs: a line-break character gives
     * false, the first non-whitespace character gives true, and a line with only whitespace gives
     * false.
     */
    private static boolean containsLineBreak(TextLine line) throws Exception {
        for (CharRun run = (CharRun) line.getFirstChild(); run != null; run = (CharRun) run.getNextNode()) {
            if (run.getCharCode() != 0) {
                if (CharClass.isLineBreak(run.getCharCode())) {
                    return false;
                }
                if (!isWhitespaceChar(run.getCharCode())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Advancing happens inside hasNext, and next only returns the current run, so hasNext must be
     * called exactly once before each next, as a for-each loop does.
     */
    static final class RunIterator implements Iterator {

        private CharRun current;
        private CharRun start;
        private CharRun end;

        RunIterator(CharRun start, CharRun end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public final boolean hasNext() {
            // Run navigation can throw checked exceptions, which Iterator methods cannot declare,
            // so they are rethrown wrapped in RuntimeException.
            try {
                // The first call yields start without moving, so start is returned even if its
                // character code is 0.
                if (this.current == null) {
                    this.current = this.start;
                    return true;
                }
                // Stops only after end has been returned; runs after end are never visited.
                if (this.current == this.end) {
                    return false;
                }
                this.current = (CharRun) this.current.getNextRun();

                // Skip runs without a character.
                while (this.current.getCharCode() == 0) {
                    this.current = (CharRun) this.current.getNextRun();
                }
                return true;
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Returns the run chosen by the last hasNext call; calling it again without hasNext
         * returns the same run.
         */
        @Override
        public final Object next() {
            return this.current;
        }
    }
}
