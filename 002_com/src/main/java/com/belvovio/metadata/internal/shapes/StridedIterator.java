/*
 * Builds iteration views over a Region in which positions without a stored entry report a fill
 * value, taken from the region's initial value or, lacking one, its evaluated default. createView
 * picks the view: a constant MatrixStrip or MatrixRect when the region stores nothing, a dense
 * ColumnWalker or RowWalker when the fill value is known up front, or a ColumnSparseWalker or
 * RowSparseWalker that evaluates the default only on reaching a gap. The walkers keep their own
 * position and step the wrapped region alongside it. Comparing the two positions tells a stored
 * cell from a gap, and stored cells whose evaluated value is an error are passed over. In the
 * walkers, saveDepth bit 0x100 records that the wrapped region has run out of entries, 0x200 in
 * the sparse walkers records that the fill value is in use, and 0x80 holds the locked state.
 * advance relies on reset having placed the walker before the start and the wrapped region on its
 * first entry.
 */
package com.belvovio.metadata.internal.shapes;

abstract class StridedIterator extends RunIteratorWrapper {
    /**
     * Calculation context used to evaluate stored and default values; copies made through the
     * flags constructor reuse the source's context.
     */
    protected final CellCalcContext context;
    /**
     * Evaluated value of the stored cell at the current position, refreshed by advance and the
     * seek methods; the dense walkers hand it out from getValue.
     */
    protected CalcValue current;

    // Chooses a view over the region that fills gaps with the evaluated initial or default value;
    // the region itself is returned when that value evaluates to an error.
    static Region createView(Region region, CellCalcContext ctx) {
        // An initial value that is an error, either raw or after evaluation, leaves the region
        // unwrapped, so callers iterate it directly.
        CalcValue initial = region.initialValue();
        if (initial != null) {
            if (initial.isError()) return region;
            initial = initial.evaluate(ctx);
            if (initial.isError()) return region;
        }
        // Rewinds and steps onto the first stored entry. A false advance means the region stores
        // nothing, so every position takes the fill value and a constant region replaces iteration
        // altogether.
        region.reset();
        if (!region.advance()) {
            if (initial == null) {
                initial = region.defaultValue().evaluate(ctx);
                if (initial.isError()) return region;
            }
            // A single-row region becomes a horizontal strip of cols() cells, a single column a
            // vertical strip of rows() cells; base rows, base columns and the stale state carry
            // over.
            if (region.isSingleRow())
                return new MatrixStrip(initial, region.baseRows(), region.baseCols(), region.cols(), false, region.isStale());
            if (region.isSingleColumn())
                return new MatrixStrip(initial, region.baseRows(), region.baseCols(), region.rows(), true, region.isStale());
            // A region with several rows and columns becomes a rows-by-cols constant rectangle.
            return new MatrixRect(initial, region.baseRows(), region.baseCols(), region.rows(), region.cols(), region.isStale());
        }
        // The first entry lies past the origin, so position (0,0) is already a gap and the default
        // must be evaluated now. For example, a first entry at row 0, column 2 leaves columns 0
        // and 1 needing the fill value.
        if (initial == null && (region.row() > 0 || region.col() > 0)) {
            initial = region.defaultValue().evaluate(ctx);
            if (initial.isError()) return region;
        }
        // Reached only when the first entry sits at the origin and there is no initial value, so
        // evaluating the default is put off to the sparse walkers, which do it on the first gap
        // they meet.
        if (initial == null) {
            if (region.isSingleRow() || region.isSingleColumn())
                return new ColumnSparseWalker(region, ctx, null);
            return new RowSparseWalker(region, ctx, null);
        }
        // With a known fill value, regions of several rows and columns get the row-major
        // RowWalker, and single rows or columns get the linear ColumnWalker.
        if (!region.isSingleRow() && !region.isSingleColumn())
            return new RowWalker(region, ctx, initial);
        return new ColumnWalker(region, ctx, initial);
    }

    /**
     * Positions are not set up here; the subclass reset establishes them.
     */
    protected StridedIterator(Region wrapped, CellCalcContext ctx) {
        super(wrapped);
        this.context = ctx;
    }

    /**
     * Copy constructor used by rewrap. It takes the given flag word and replacement region and
     * keeps the source's context; subclasses copy their own position fields after it.
     */
    protected StridedIterator(StridedIterator src, int flags, Region alt) {
        super(alt, flags);
        this.context = src.context;
    }

    /**
     * True when walker and wrapped region sit on the same stored cell, so bulk computation can go
     * straight to the wrapped region; sparse walkers also report true once they defer to it.
     */
    protected abstract boolean isAligned();
    /**
     * True after reset and before the first advance.
     */
    protected abstract boolean isBeforeStart();
    /**
     * Bit 0x80 of saveDepth holds the locked state, which is changed through setFlag.
     */
    @Override public boolean isLocked() { return (saveDepth & 0x80) != 0; }
    @Override public void setLocked(boolean v) { setFlag(128, v); }
    /**
     * The view fills its own gaps, so it reports blank for both values instead of passing on the
     * wrapped region's.
     */
    @Override public CalcValue defaultValue() { return BlankValue.BLANK; }
    @Override public CalcValue initialValue() { return BlankValue.BLANK; }

    @Override
    public CalcValue computeVector(double[] out, CellCalcContext ctx, CopyContext cctx) {
        // A nested call made while the copy context is already running uses the same three-way
        // dispatch but leaves the running flag alone, so only the outermost call sets and clears
        // it.
        if (cctx.isRunning()) {
            // Before the first advance, the wrapped region is rewound and computes the whole
            // vector itself. When aligned, it is used from its current position. Otherwise the
            // wrapper's generic path walks this view.
            if (isBeforeStart()) { wrapped.reset(); return wrapped.computeVector(out, ctx, cctx); }
            if (isAligned()) return wrapped.computeVector(out, ctx, cctx);
            return super.computeVector(out, ctx, cctx);
        }
        // Marks the copy context as running for the duration, so calls nested inside skip the flag
        // handling.
        cctx.setRunning(true);
        CalcValue r;
        if (isBeforeStart()) { wrapped.reset(); r = wrapped.computeVector(out, ctx, cctx); }
        else if (isAligned()) r = wrapped.computeVector(out, ctx, cctx);
        else r = super.computeVector(out, ctx, cctx);
        cctx.setRunning(false);
        return r;
    }

    @Override
    public ErrorValues computeMatrix(double[][] out, CellCalcContext ctx, CopyContext cctx) {
        // Same dispatch as computeVector, applied to the two-dimensional output.
        if (cctx.isRunning()) {
            if (isBeforeStart()) { wrapped.reset(); return wrapped.computeMatrix(out, ctx, cctx); }
            if (isAligned()) return wrapped.computeMatrix(out, ctx, cctx);
            return super.computeMatrix(out, ctx, cctx);
        }
        cctx.setRunning(true);
        ErrorValues r;
        if (isBeforeStart()) { wrapped.reset(); r = wrapped.computeMatrix(out, ctx, cctx); }
        else if (isAligned()) r = wrapped.computeMatrix(out, ctx, cctx);
        else r = super.computeMatrix(out, ctx, cctx);
        cctx.setRunning(false);
        return r;
    }

    /**
     * Walks a single-row or single-column region by linear index, giving stored values where the
     * wrapped region has an entry and the lazily evaluated default elsewhere. Trace for size 5
     * with entries at 0 and 3: reset leaves the wrapped region on 0 with no fallback. The advances
     * then give index 0 stored; 1 and 2 as gaps, with the first of them evaluating the default; 3
     * stored; 4 as a gap after the wrapped region runs out; and then false.
     */
    private static class ColumnSparseWalker extends StridedIterator {
        /**
         * Fill value for gaps; it stays null until the default is first evaluated, unless one was
         * passed to the constructor.
         */
        private CalcValue fallback;
        // -2 marks a failed default value; the walker then defers to the wrapped region
        private int index;

        ColumnSparseWalker(Region wrapped, CellCalcContext ctx, CalcValue fb) {
            super(wrapped, ctx);
            this.fallback = fb;
        }

        protected ColumnSparseWalker(ColumnSparseWalker src, int flags, Region alt) {
            super(src, flags, alt);
            this.fallback = src.fallback;
            this.index = src.index;
        }

        @Override protected boolean isBeforeStart() { return index == -1; }

        @Override
        protected boolean isAligned() {
            // Besides deferring, aligned means the index is in range, the wrapped region is not
            // exhausted and it sits on the same index.
            return index < -1 || (index > -1 && index < wrapped.size() && (saveDepth & 0x100) == 0 && index == wrapped.index());
        }

        @Override
        protected Region rewrap(Region r) {
            // A deferring walker adds nothing, so the replacement region is returned bare. Once
            // the fill value is in use, the copy becomes a dense ColumnWalker, which needs no lazy
            // evaluation.
            if (index < -1) return r;
            if ((saveDepth & 0x200) != 0) return new ColumnWalker(r, context, fallback);
            return new ColumnSparseWalker(this, saveDepth, r);
        }

        /**
         * In a single row the linear index is the column and the row is 0; in a single column it
         * is the reverse. While deferring, the wrapped region's position is reported.
         */
        @Override public int row() { return wrapped.isSingleRow() ? 0 : (index < -1 ? wrapped.row() : index); }
        @Override public int col() { return wrapped.isSingleColumn() ? 0 : (index < -1 ? wrapped.col() : index); }
        @Override public int index() { return index < -1 ? wrapped.index() : index; }

        @Override
        public CalcValue getValue() {
            // A gap is any position the wrapped region is not sitting on, or any position after it
            // runs out; gaps yield the fill value.
            if (index >= -1 && ((saveDepth & 0x100) != 0 || index != wrapped.index()))
                return fallback;
            return wrapped.getValue();
        }

        @Override
        public void reset() {
            // The wrapped region is rewound even when deferring. Otherwise it is moved onto its
            // first entry. An entry at index 0 means there is no leading gap, so the fill value
            // can wait. An empty region or a later first entry needs it now, and evaluating it may
            // switch the walker into deferring.
            wrapped.reset();
            if (index < -1) return;
            index = -1;
            if (wrapped.advance()) {
                saveDepth &= ~0x100;
                if (wrapped.index() == 0) return;
            } else saveDepth |= 0x100;
            if ((saveDepth & 0x200) == 0) switchToFallback();
        }

        @Override
        public boolean advance() {
            // Once deferring, movement passes straight through to the wrapped region.
            if (index < -1) return wrapped.advance();
            ++index;
            if (index >= wrapped.size()) return false;
            if ((saveDepth & 0x100) != 0) return true;
            // After a stored cell, the wrapped region lags by one. Stepping it either reaches an
            // entry at or past index, or finds none left, in which case this and all later
            // positions are gaps.
            if (wrapped.index() < index && !wrapped.advance()) { saveDepth |= 0x100; return true; }
            // The wrapped region is ahead of index, so this position is a gap; the fill value is
            // evaluated only if 0x200 is not yet set.
            if (wrapped.index() > index) {
                if ((saveDepth & 0x200) == 0) switchToFallback();
                return true;
            }
            // A stored value that evaluates to an error is not reported; the walker moves on to
            // the next usable position instead.
            current = wrapped.getValue().evaluate(context);
            if (!current.isError()) return true;
            return advanceToNonZero();
        }

        /**
         * Converts row and column to a linear index; with one column this yields the row, and with
         * one row the column.
         */
        @Override
        public boolean seekAt(int row, int col) { return seekLinear(row * wrapped.cols() + col); }

        @Override
        public boolean seekLinear(int i) {
            // While deferring, seeking passes through to the wrapped region.
            if (index < -1) return wrapped.seekLinear(i);
            index = i;
            // A failed seek means there is no entry at or past i, so i is a gap, and so is landing
            // on an entry beyond i. Both cases need the fill value, which is evaluated here if
            // 0x200 is not yet set.
            if (!wrapped.seekLinear(i)) {
                saveDepth |= 0x100;
                if ((saveDepth & 0x200) != 0) return true;
                return switchToFallback();
            }
            if (wrapped.index() > i) {
                if ((saveDepth & 0x200) != 0) return true;
                return switchToFallback();
            }
            current = wrapped.getValue().evaluate(context);
            if (!current.isError()) return true;
            return advanceToNonZero();
        }

        /**
         * Sets 0x200 first and evaluates the default at most once. On an error, index becomes -2
         * and false is returned, so the current advance or seek reports failure and later calls go
         * to the wrapped region.
         */
        private boolean switchToFallback() {
            saveDepth |= 0x200;
            if (fallback == null) {
                fallback = wrapped.defaultValue().evaluate(context);
                if (fallback.isError()) { index = -2; return false; }
            }
            return true;
        }

        /**
         * Moves on from a stored cell whose value evaluated to an error, stepping walker and
         * wrapped region together. It stops at the first gap or non-error value. It returns false
         * past the end and returns the switchToFallback result if the wrapped region runs out
         * first.
         */
        private boolean advanceToNonZero() {
            do {
                ++index;
                if (index >= wrapped.size()) return false;
                if (!wrapped.advance()) {
                    saveDepth |= 0x100;
                    if ((saveDepth & 0x200) != 0) return true;
                    return switchToFallback();
                }
                if (wrapped.index() > index) {
                    if ((saveDepth & 0x200) == 0) switchToFallback();
                    return true;
                }
                current = wrapped.getValue().evaluate(context);
            } while (current.isError());
            return true;
        }
    }

    /**
     * Counterpart of ColumnSparseWalker for regions with several rows and columns. It tracks row
     * and column in row-major order and compares both against the wrapped region's position.
     */
    private static class RowSparseWalker extends StridedIterator {
        private CalcValue fallback;
        // -2 marks a failed default value; the walker then defers to the wrapped region
        private int row;
        /**
         * reset sets this to the last column, so the first advance wraps to (0,0).
         */
        private int col;

        RowSparseWalker(Region wrapped, CellCalcContext ctx, CalcValue fb) {
            super(wrapped, ctx);
            this.fallback = fb;
        }

        protected RowSparseWalker(RowSparseWalker src, int flags, Region alt) {
            super(src, flags, alt);
            this.fallback = src.fallback;
            this.row = src.row;
            this.col = src.col;
        }

        @Override protected boolean isBeforeStart() { return row == -1; }

        @Override
        protected boolean isAligned() {
            // Aligned requires both row and column to match a wrapped region that is not
            // exhausted.
            return row < -1 || (row > -1 && row < wrapped.rows() && (saveDepth & 0x100) == 0
                    && row == wrapped.row() && col == wrapped.col());
        }

        @Override
        protected Region rewrap(Region r) {
            if (row < -1) return r;
            // With the fill value in use, the copy becomes a dense RowWalker.
            if ((saveDepth & 0x200) != 0) return new RowWalker(r, context, fallback);
            return new RowSparseWalker(this, saveDepth, r);
        }

        @Override public int row() { return row < -1 ? wrapped.row() : row; }
        @Override public int col() { return row < -1 ? wrapped.col() : col; }
        /**
         * The linear index is row-major, so (1,2) in a 4-column region gives 1*4+2 = 6.
         */
        @Override public int index() { return row < -1 ? wrapped.index() : row * wrapped.cols() + col; }

        @Override
        public CalcValue getValue() {
            // Gives the stored value only when deferring, or when the wrapped region is live and
            // on this exact row and column; everything else reads the fill value.
            if (row < -1 || (saveDepth & 0x100) == 0 && row == wrapped.row() && col == wrapped.col())
                return wrapped.getValue();
            return fallback;
        }

        @Override
        public void reset() {
            wrapped.reset();
            if (row < -1) return;
            row = -1;
            // Row -1 with col at the last column makes the next advance roll over to (0,0). With 3
            // columns, col goes from 2 to 3, wraps to 0, and row becomes 0.
            col = wrapped.cols() - 1;
            if (wrapped.advance()) {
                saveDepth &= ~0x100;
                // A first entry at the origin means no leading gap, so evaluating the fill value
                // can wait.
                if (wrapped.row() == 0 && wrapped.col() == 0) return;
            } else saveDepth |= 0x100;
            if ((saveDepth & 0x200) == 0) switchToFallback();
        }

        @Override
        public boolean advance() {
            if (row < -1) return wrapped.advance();
            ++col;
            // Past the last column the position wraps to column 0 of the next row; past the last
            // row, advance returns false.
            if (col >= wrapped.cols()) { ++row; if (row >= wrapped.rows()) return false; col = 0; }
            if ((saveDepth & 0x100) != 0) return true;
            // The wrapped region is stepped only when it lies before (row, col) in row-major
            // order; if that step finds nothing, the fall-through marks it exhausted.
            if (wrapped.row() >= row && (wrapped.row() != row || wrapped.col() >= col) || wrapped.advance()) {
                // With the wrapped region at or past the target, a larger row, or a larger column
                // in the same row, means this position is a gap.
                if (wrapped.col() > col || wrapped.row() > row) {
                    if ((saveDepth & 0x200) == 0) switchToFallback();
                    return true;
                }
                current = wrapped.getValue().evaluate(context);
                if (!current.isError()) return true;
                return advanceToNonZero();
            }
            saveDepth |= 0x100;
            return true;
        }

        @Override
        public boolean seekLinear(int i) { return seekAt(i / wrapped.cols(), i % wrapped.cols()); }

        @Override
        public boolean seekAt(int r, int c) {
            if (row < -1) return wrapped.seekAt(r, c);
            row = r; col = c;
            // A failed seek, or landing past (r, c), makes the target a gap needing the fill
            // value.
            if (!wrapped.seekAt(r, c)) {
                saveDepth |= 0x100;
                if ((saveDepth & 0x200) != 0) return true;
                return switchToFallback();
            }
            if (wrapped.col() > c || wrapped.row() > r) {
                if ((saveDepth & 0x200) != 0) return true;
                return switchToFallback();
            }
            current = wrapped.getValue().evaluate(context);
            if (!current.isError()) return true;
            return advanceToNonZero();
        }

        /**
         * Same as in ColumnSparseWalker, with row -2 as the deferring mark.
         */
        private boolean switchToFallback() {
            saveDepth |= 0x200;
            if (fallback == null) {
                fallback = wrapped.defaultValue().evaluate(context);
                if (fallback.isError()) { row = -2; return false; }
            }
            return true;
        }

        /**
         * Skips error-valued stored cells in row-major order. A gap met on the way breaks out of
         * the loop so the fill value can be ensured before returning true.
         */
        private boolean advanceToNonZero() {
            for (;;) {
                ++col;
                if (col >= wrapped.cols()) { ++row; if (row >= wrapped.rows()) return false; col = 0; }
                if (!wrapped.advance()) { saveDepth |= 0x100; if ((saveDepth & 0x200) != 0) return true; return switchToFallback(); }
                if (wrapped.col() > col || wrapped.row() > row) break;
                current = wrapped.getValue().evaluate(context);
                if (!current.isError()) return true;
            }
            if ((saveDepth & 0x200) == 0) switchToFallback();
            return true;
        }
    }

    /**
     * Walks a single-row or single-column region when the fill value is already known, so gaps
     * simply yield value and there is no deferring state.
     */
    private static class ColumnWalker extends StridedIterator {
        private final CalcValue value;
        private int index;

        ColumnWalker(Region wrapped, CellCalcContext ctx, CalcValue v) {
            super(wrapped, ctx);
            this.value = v;
        }

        ColumnWalker(ColumnWalker src, int flags, Region alt) {
            super(src, flags, alt);
            this.value = src.value;
            this.index = src.index;
        }

        @Override protected boolean isBeforeStart() { return index == -1; }

        @Override
        protected boolean isAligned() {
            return index > -1 && index < wrapped.cols() && (saveDepth & 0x100) == 0
                    && index == wrapped.index();
        }

        @Override
        protected Region rewrap(Region r) { return new ColumnWalker(this, saveDepth, r); }

        @Override public int row() { return wrapped.isSingleRow() ? 0 : index; }
        @Override public int col() { return wrapped.isSingleColumn() ? 0 : index; }
        @Override public int index() { return index; }

        @Override
        public CalcValue getValue() {
            // Gaps, meaning positions after the wrapped region runs out or before its current
            // entry, yield the fill value; stored cells yield their evaluated value held in
            // current.
            if ((saveDepth & 0x100) != 0 || wrapped.index() > index) return value;
            return current;
        }

        @Override
        public void reset() {
            wrapped.reset();
            index = -1;
            // No leading-gap check is needed because the fill value is fixed.
            if (wrapped.advance()) saveDepth &= ~0x100;
            else saveDepth |= 0x100;
        }

        @Override
        public boolean advance() {
            ++index;
            if (index >= wrapped.size()) return false;
            if ((saveDepth & 0x100) != 0) return true;
            // Steps the lagging wrapped region once; if it has nothing left, this and all later
            // positions are gaps.
            if (wrapped.index() < index && !wrapped.advance()) { saveDepth |= 0x100; return true; }
            if (wrapped.index() > index) return true;
            current = wrapped.getValue().evaluate(context);
            if (!current.isError()) return true;
            return advanceSkipping();
        }

        @Override
        public boolean seekAt(int row, int col) { return seekLinear(row * wrapped.cols() + col); }

        @Override
        public boolean seekLinear(int i) {
            index = i;
            // A failed seek marks the wrapped region exhausted but still succeeds, since the
            // position reads the fill value.
            if (!wrapped.seekLinear(i)) { saveDepth |= 0x100; return true; }
            if (wrapped.index() > i) return true;
            current = wrapped.getValue().evaluate(context);
            if (!current.isError()) return true;
            return advanceSkipping();
        }

        /**
         * Steps past error-valued stored cells; it returns true at the first gap or non-error cell
         * and false past the last index.
         */
        private boolean advanceSkipping() {
            for (;;) {
                ++index;
                if (index >= wrapped.size()) return false;
                if (!wrapped.advance()) { saveDepth |= 0x100; return true; }
                if (wrapped.index() > index) return true;
                current = wrapped.getValue().evaluate(context);
                if (!current.isError()) return true;
            }
        }
    }

    /**
     * Row-major counterpart of ColumnWalker for regions with several rows and columns and a known
     * fill value.
     */
    private static class RowWalker extends StridedIterator {
        private final CalcValue value;
        private int row;
        private int col;

        RowWalker(Region wrapped, CellCalcContext ctx, CalcValue v) {
            super(wrapped, ctx);
            this.value = v;
        }

        RowWalker(RowWalker src, int flags, Region alt) {
            super(src, flags, alt);
            this.value = src.value;
            this.row = src.row;
            this.col = src.col;
        }

        @Override protected boolean isBeforeStart() { return row == -1; }

        @Override
        protected boolean isAligned() {
            return row > -1 && row < wrapped.rows() && (saveDepth & 0x100) == 0
                    && row == wrapped.row() && col == wrapped.col();
        }

        @Override
        protected Region rewrap(Region r) { return new RowWalker(this, saveDepth, r); }

        @Override public int row() { return row; }
        @Override public int col() { return col; }
        @Override public int index() { return row * wrapped.cols() + col; }

        @Override
        public CalcValue getValue() {
            // Exhausted, or a wrapped position past (row, col), means a gap with the fill value;
            // otherwise the evaluated stored value is returned.
            if ((saveDepth & 0x100) != 0 || wrapped.col() > col || wrapped.row() > row) return value;
            return current;
        }

        @Override
        public void reset() {
            wrapped.reset();
            row = -1;
            // Same starting position as RowSparseWalker, so the first advance lands on (0,0).
            col = wrapped.cols() - 1;
            if (wrapped.advance()) saveDepth &= ~0x100;
            else saveDepth |= 0x100;
        }

        @Override
        public boolean advance() {
            ++col;
            if (col >= wrapped.cols()) { ++row; if (row >= wrapped.rows()) return false; col = 0; }
            if ((saveDepth & 0x100) != 0) return true;
            // Steps the wrapped region once when it lies before (row, col) in row-major order.
            if (wrapped.row() < row || (wrapped.row() == row && wrapped.col() < col)) {
                if (!wrapped.advance()) { saveDepth |= 0x100; return true; }
            }
            if (wrapped.col() > col || wrapped.row() > row) return true;
            current = wrapped.getValue().evaluate(context);
            if (!current.isError()) return true;
            return advanceSkipping();
        }

        @Override
        public boolean seekLinear(int i) { return seekAt(i / wrapped.cols(), i % wrapped.cols()); }

        @Override
        public boolean seekAt(int r, int c) {
            row = r; col = c;
            // A failed seek or an entry beyond (r, c) leaves the target as a gap that still
            // succeeds.
            if (!wrapped.seekAt(r, c)) { saveDepth |= 0x100; return true; }
            if (wrapped.col() > c || wrapped.row() > r) return true;
            current = wrapped.getValue().evaluate(context);
            if (!current.isError()) return true;
            return advanceSkipping();
        }

        private boolean advanceSkipping() {
            for (;;) {
                ++col;
                if (col >= wrapped.cols()) { ++row; if (row >= wrapped.rows()) return false; col = 0; }
                if (!wrapped.advance()) { saveDepth |= 0x100; return true; }
                if (wrapped.col() > col || wrapped.row() > row) return true;
                current = wrapped.getValue().evaluate(context);
                if (!current.isError()) return true;
            }
        }
    }

    /**
     * Constant one-dimensional region of count cells, all holding value, laid out along one row
     * or, when 0x200 is set, down one column. createView returns it for an empty single-row or
     * single-column region.
     */
    private static class MatrixStrip extends BaseRegion {
        private final CalcValue value;
        private final int count;
        /**
         * Current position: -1 after reset, and count once iteration has finished.
         */
        private int index;

        MatrixStrip(CalcValue v, int br, int bc, int cnt, boolean vertical, boolean stale) {
            super(br, bc);
            this.value = v;
            this.count = cnt;
            // Bit 0x200 marks vertical orientation and 0x100 carries the region's stale state.
            if (vertical) saveDepth |= 0x200;
            if (stale) saveDepth |= 0x100;
        }

        /**
         * Copy constructor that keeps the full flag word, so orientation, stale state and lock
         * state carry over.
         */
        private MatrixStrip(CalcValue v, int flags, int cnt) {
            super(flags);
            this.value = v;
            this.count = cnt;
        }

        /**
         * Copies share the same value and flag word; copyFor does not use ctx.
         */
        @Override public Region copy() { return new MatrixStrip(value, saveDepth, count); }
        @Override public Region copyFor(CellCalcContext ctx) { return new MatrixStrip(value, saveDepth, count); }
        @Override public void reset() { index = -1; }

        @Override
        public boolean advance() {
            // Stops incrementing at count, so calls after the end keep returning false. With count
            // 3, the advances after reset give 0, 1 and 2 as true, then 3 as false.
            if (index >= count) return false;
            ++index;
            return index != count;
        }

        @Override
        public boolean seekAt(int row, int col) {
            // Only the coordinate along the strip matters: the row for a vertical strip, the
            // column for a horizontal one.
            return seekLinear((saveDepth & 0x200) != 0 ? row : col);
        }

        /**
         * Stores i even when it is out of range; the result only says whether i is below count.
         */
        @Override
        public boolean seekLinear(int i) { index = i; return i < count; }

        @Override public CalcValue getValue() { return value; }
        @Override public CalcValue valueAt(int row, int col) { return value; }
        @Override public boolean isLocked() { return (saveDepth & 0x80) != 0; }
        @Override public void setLocked(boolean v) { setFlag(128, v); }
        /**
         * Compares ref against the single value through sameOrCompatible.
         */
        @Override public boolean matchesValue(CalcValue ref) { return sameOrCompatible(ref, value); }

        @Override
        public Region rowAt(int r) {
            // A row of a vertical strip is one cell; a horizontal strip is already one row, so it
            // is returned whole.
            if ((saveDepth & 0x200) != 0) return new MatrixStrip(value, saveDepth, 1);
            return this;
        }

        @Override
        public Region rowRange(int r, int c, int len) {
            if ((saveDepth & 0x200) != 0) return new MatrixStrip(value, saveDepth, 1);
            // A range covering the whole strip returns this; otherwise the result is a strip of
            // len cells.
            if (c == 0 && len == count) return this;
            return new MatrixStrip(value, saveDepth, len);
        }

        @Override
        public Region subRegion(int r, int c, int len, int rw, int cl) {
            if ((saveDepth & 0x200) != 0) return new MatrixStrip(value, saveDepth, 1);
            // A sub-range copy keeps the flag word, then applies setBits(rw, cl) unless
            // hasFlags(rw, cl) already holds.
            if (c == 0 && len == count && hasFlags(rw, cl)) return this;
            MatrixStrip clone = new MatrixStrip(value, saveDepth, len);
            clone.setBits(rw, cl);
            return clone;
        }

        @Override
        public Region columnAt(int c) {
            // Mirror of the row methods: a column of a horizontal strip is one cell, and a
            // vertical strip is returned whole.
            if ((saveDepth & 0x200) == 0) return new MatrixStrip(value, saveDepth, 1);
            return this;
        }

        @Override
        public Region columnRange(int c, int r, int len) {
            if ((saveDepth & 0x200) == 0) return new MatrixStrip(value, saveDepth, 1);
            if (r == 0 && len == count) return this;
            return new MatrixStrip(value, saveDepth, len);
        }

        @Override
        public Region subColumnRegion(int c, int r, int len, int rw, int cl) {
            if ((saveDepth & 0x200) == 0) return new MatrixStrip(value, saveDepth, 1);
            if (r == 0 && len == count && hasFlags(rw, cl)) return this;
            MatrixStrip clone = new MatrixStrip(value, saveDepth, len);
            clone.setBits(rw, cl);
            return clone;
        }

        @Override
        public Region stripOf(int r, int c, boolean vertical) {
            // With the same orientation, c is the length and the flags are kept, and this is
            // returned when r is 0 and c equals count. With the other orientation, 0x200 is
            // flipped so the strip turns.
            if (vertical == ((saveDepth & 0x200) != 0)) {
                if (r == 0 && c == count) return this;
                return new MatrixStrip(value, saveDepth, c);
            }
            return new MatrixStrip(value, saveDepth ^ 0x200, c);
        }

        @Override
        public Region stripIn(int r, int c, boolean vertical, int rw, int cl) {
            // As stripOf, except that setBits(rw, cl) is applied to a fresh copy unless
            // hasFlags(rw, cl) holds.
            if (vertical == ((saveDepth & 0x200) != 0)) {
                if (hasFlags(rw, cl)) {
                    if (r == 0 && c == count) return this;
                    return new MatrixStrip(value, saveDepth, c);
                }
                MatrixStrip clone = new MatrixStrip(value, saveDepth, c);
                clone.setBits(rw, cl);
                return clone;
            }
            if (hasFlags(rw, cl)) return new MatrixStrip(value, saveDepth ^ 0x200, c);
            MatrixStrip alt = new MatrixStrip(value, saveDepth ^ 0x200, c);
            alt.setBits(rw, cl);
            return alt;
        }

        @Override public CalcValue computeVector(double[] out, CellCalcContext ctx, CopyContext cctx) {
            // The single value and the count are handed to fillSingle as one run.
            return fillSingle(out, value, ctx, cctx, count);
        }

        @Override
        public ErrorValues computeMatrix(double[][] out, CellCalcContext ctx, CopyContext cctx) {
            // Only the first output row is filled, with length 1. An array-valued result is
            // returned as ErrorValues, and anything else as null.
            CalcValue r = fillSingle(out[0], value, ctx, cctx, 1);
            return r.isArrayValue() ? (ErrorValues) r : null;
        }

        /**
         * Gives 0 when value is an array value and -1 otherwise; orientation is not consulted.
         */
        @Override public int findStart(CellCalcContext ctx, boolean vertical) { return value.isArrayValue() ? 0 : -1; }
        /**
         * Orientation decides the shape: vertical gives count rows by 1 column, horizontal gives 1
         * row by count columns.
         */
        @Override public int rows() { return (saveDepth & 0x200) != 0 ? count : 1; }
        @Override public int cols() { return (saveDepth & 0x200) != 0 ? 1 : count; }
        @Override public int size() { return count; }
        @Override public int row() { return (saveDepth & 0x200) != 0 ? index : 0; }
        @Override public int col() { return (saveDepth & 0x200) != 0 ? 0 : index; }
        @Override public int index() { return index; }
        /**
         * A strip of 0 or 1 cells counts as a single cell, a single row and a single column at
         * once.
         */
        @Override public boolean isSingleCell() { return count < 2; }
        @Override public boolean isSingleRow() { return count < 2 || (saveDepth & 0x200) == 0; }
        @Override public boolean isSingleColumn() { return count < 2 || (saveDepth & 0x200) != 0; }
        @Override public boolean isContiguous() { return true; }
        @Override public int lastRow() { return (saveDepth & 0x200) != 0 ? count - 1 : 0; }
        @Override public int firstRow() { return 0; }
        @Override public int lastCol() { return (saveDepth & 0x200) != 0 ? 0 : count - 1; }
        @Override public int firstCol() { return 0; }
        /**
         * With count 0 the last index is -1.
         */
        @Override public int lastIndex() { return count - 1; }
        @Override public int firstIndex() { return 0; }
    }

    /**
     * Constant rows-by-cols region in which every cell holds value; createView returns it for an
     * empty region with several rows and columns.
     */
    private static class MatrixRect extends BaseRegion {
        private final CalcValue value;
        private final int rows;
        private final int cols;
        private int row;
        private int col;

        MatrixRect(CalcValue v, int br, int bc, int r, int c, boolean stale) {
            super(br, bc);
            this.value = v;
            this.rows = r;
            this.cols = c;
            if (stale) saveDepth |= 0x100;
        }

        private MatrixRect(CalcValue v, int flags, int r, int c) {
            super(flags);
            this.value = v;
            this.rows = r;
            this.cols = c;
        }

        @Override public Region copy() { return new MatrixRect(value, saveDepth, rows, cols); }
        @Override public Region copyFor(CellCalcContext ctx) { return new MatrixRect(value, saveDepth, rows, cols); }
        /**
         * Row -1 with col at the last column makes the next advance wrap to (0,0).
         */
        @Override public void reset() { row = -1; col = cols - 1; }

        @Override
        public boolean advance() {
            // advance steps in row-major order; after a reset the first advance lands on (0,0).
            if (row >= rows) return false;
            // With 2 rows and 3 columns, the seventh advance moves (1,2) to (2,0) and returns
            // false; later calls return false at the first check.
            if (++col >= cols) { col = 0; ++row; }
            return row != rows;
        }

        /**
         * Sets the position as given and returns true.
         */
        @Override
        public boolean seekAt(int r, int c) { row = r; col = c; return true; }

        @Override public boolean seekLinear(int i) { return seekAt(i / cols, i % cols); }

        @Override public CalcValue getValue() { return value; }
        @Override public CalcValue valueAt(int r, int c) { return value; }
        @Override public boolean isLocked() { return (saveDepth & 0x80) != 0; }
        @Override public void setLocked(boolean v) { setFlag(128, v); }
        @Override public boolean matchesValue(CalcValue ref) { return sameOrCompatible(ref, value); }

        @Override
        public Region rowAt(int r) { return new MatrixRect(value, saveDepth, 1, cols); }

        /**
         * A row range is 1 by len of the same value; r and c do not affect the result.
         */
        @Override
        public Region rowRange(int r, int c, int len) { return new MatrixRect(value, saveDepth, 1, len); }

        @Override
        public Region subRegion(int r, int c, int len, int rw, int cl) {
            // Without hasFlags(rw, cl), the copy gets setBits(rw, cl).
            if (hasFlags(rw, cl)) return new MatrixRect(value, saveDepth, 1, len);
            MatrixRect clone = new MatrixRect(value, saveDepth, 1, len);
            clone.setBits(rw, cl);
            return clone;
        }

        @Override
        public Region columnAt(int c) { return new MatrixRect(value, saveDepth, rows, 1); }

        @Override
        public Region columnRange(int c, int r, int len) { return new MatrixRect(value, saveDepth, len, 1); }

        @Override
        public Region subColumnRegion(int c, int r, int len, int rw, int cl) {
            if (hasFlags(rw, cl)) return new MatrixRect(value, saveDepth, len, 1);
            MatrixRect clone = new MatrixRect(value, saveDepth, len, 1);
            clone.setBits(rw, cl);
            return clone;
        }

        @Override
        public Region stripOf(int r, int c, boolean vertical) {
            // Produces a MatrixStrip of length c with this region's base position, its 0x100 state
            // and the requested orientation; r is not used.
            return new MatrixStrip(value, baseRows(), baseCols(), c, vertical, (saveDepth & 0x100) != 0);
        }

        @Override
        public Region stripIn(int r, int c, boolean vertical, int rw, int cl) {
            // Like stripOf, but rw and cl become the strip's base position.
            return new MatrixStrip(value, rw, cl, c, vertical, (saveDepth & 0x100) != 0);
        }

        @Override public CalcValue computeVector(double[] out, CellCalcContext ctx, CopyContext cctx) {
            // All rows * cols cells are passed to fillSingle as one run, for example 6 for a
            // 2-by-3 rectangle.
            return fillSingle(out, value, ctx, cctx, rows * cols);
        }

        @Override
        public ErrorValues computeMatrix(double[][] out, CellCalcContext ctx, CopyContext cctx) {
            // ConstantGrid builds the two-dimensional result from the single value and the shape.
            return ConstantGrid.computeMatrix(value, rows, cols, out, ctx, cctx);
        }

        @Override public int findStart(CellCalcContext ctx, boolean vertical) { return value.isArrayValue() ? 0 : -1; }
        @Override public int rows() { return rows; }
        @Override public int cols() { return cols; }
        @Override public int size() { return rows * cols; }
        @Override public int row() { return row; }
        @Override public int col() { return col; }
        @Override public int index() { return row * cols + col; }
        /**
         * Rows and columns below 2 count as single, so an empty shape is also single.
         */
        @Override public boolean isSingleCell() { return rows < 2 && cols < 2; }
        @Override public boolean isSingleRow() { return rows < 2; }
        @Override public boolean isSingleColumn() { return cols < 2; }
        @Override public boolean isContiguous() { return true; }
        @Override public int lastRow() { return rows - 1; }
        @Override public int firstRow() { return 0; }
        @Override public int lastCol() { return cols - 1; }
        @Override public int firstCol() { return 0; }
        /**
         * An empty shape gives -1 here; 0 rows by 3 columns yields 0*3-1 = -1.
         */
        @Override public int lastIndex() { return rows * cols - 1; }
        @Override public int firstIndex() { return 0; }
    }
}
