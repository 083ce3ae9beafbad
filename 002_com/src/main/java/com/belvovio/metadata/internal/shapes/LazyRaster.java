/*
 * Turns a running accumulation over a range into a lazily computed cursor: each cell's value is
 * the walker's result with the previous cell's value on the left and the wrapped range's cell, or
 * its leading pixel for cells the wrapped cursor skips, on the right. create evaluates the first
 * value and returns a constant or single-cell grid when the sequence visibly settles at once.
 * Otherwise it picks a per-cell cache (SequentialLazyRaster), or a tile-head cache
 * (BlockLazyRaster) for ranges too large for int indexing that are neither row- nor column-fixed.
 * Values are computed on demand, in order, by pulling the wrapped cursor forward; once it is
 * exhausted the right operand stays pinned to the leading pixel. Unless the probe found one of its
 * listed functions, a step that repeats its previous value is treated as final and recorded in the
 * shared LazyState.
 */
package com.belvovio.metadata.internal.shapes;

abstract class LazyRaster extends RunIteratorWrapper {

    /**
     * Walks an expression tree and sets found on meeting a kind-15 node whose function id is one
     * of the four listed; after a match it no longer descends into further nodes. create passes
     * isFound() on as the forward flag.
     */
    private static class ColorSpaceProbe extends ColorVisitor {

        private boolean found = false;

        ColorSpaceProbe() {
            super(0);
        }

        boolean isFound() {
            return this.found;
        }

        @Override
        public Value visit(Value v) {
            if (this.found) {
                return v;
            }
            if (v.getKind() == 15) {
                // Any of these functions means a repeated result must not be taken as the final one
                switch (((FunctionPtg) v).getFunction().getId()) {
                case 63:
                case 74:
                case 464:
                case 571:
                    found = true;
                    return v;
                default:
                    break;
                }
            }
            // Non-matching nodes recurse into their children with this same visitor, so nested
            // function calls are checked too.
            v.visitChildren(this);
            return v;
        }

    }

    /**
     * Progress shared by every raster from one create call and their copies: count is how many
     * cache slots are filled (cells for the sequential form, tile heads for the block form),
     * complete turns true once the wrapped cursor can no longer advance, and cachedIndex above -1
     * means cachedValue is returned for later cells instead of evaluating them.
     */
    static class LazyState {

        Value cachedValue = null;

        int count = 0;

        boolean complete = false;

        long cachedIndex = -1;

    }

    /**
     * Keeps one cache slot per cell, so linear index i maps straight to cache[i]; position is this
     * cursor's own read point, starting at -1 before the first cell.
     */
    private static class SequentialLazyRaster extends LazyRaster {

        private int position = -1;

        SequentialLazyRaster(CellCursor wrapped, CellCalcContext source, BinaryOperator walker, boolean forward,
                Value[] cache, LazyState state) {
            super(wrapped, source, walker, forward, cache, state);
        }

        SequentialLazyRaster(CellCursor wrapped, SequentialLazyRaster copy) {
            super(wrapped, copy);
            this.position = copy.position;
        }

        /**
         * Rewrapping builds a copy around the new cursor, so position, cache and state carry over.
         */
        @Override
        protected CellCursor rewrap(CellCursor wrapped) {
            return new SequentialLazyRaster(wrapped, this);
        }

        @Override
        public void reset() {
            this.position = -1;
        }

        @Override
        public boolean advance() {
            // Example with a cache of length 3: position goes -1 to 0, 1 and 2 returning true,
            // then to 3 returning false, and stays at 3 so later calls keep answering false.
            if (this.position >= this.cache.length) {
                return false;
            }
            this.position++;
            return this.position < this.cache.length;
        }

        @Override
        public boolean seekAt(int row, int column) {
            return this.seek(row * this.wrapped.getColumnCount() + column);
        }

        @Override
        public boolean seek(int linearIndex) {
            // Forces evaluation of every cell up to the target first, so the wrapped cursor is
            // consumed in order before the position moves; any index is accepted and true is
            // returned.
            if (linearIndex >= this.state.count) {
                this.getAtLinear(linearIndex);
            }
            this.position = linearIndex;
            return true;
        }

        @Override
        public int getRow() {
            // Position converts to row and column with the wrapped range's column count: with 4
            // columns, position 9 is row 2, column 1.
            return this.position / this.wrapped.getColumnCount();
        }

        @Override
        public int getColumn() {
            return this.position % this.wrapped.getColumnCount();
        }

        @Override
        public int getLinearIndex() {
            return this.position;
        }

        @Override
        public Value getCurrent() {
            return this.getAtLinear(this.position);
        }

        @Override
        public Value getAt(int row, int column) {
            return this.getAtLinear(row * this.wrapped.getColumnCount() + column);
        }

        @Override
        public Value getAtLinear(int index) {
            // Three cases: a cell already cached is returned as is; the next uncomputed cell
            // (index == count) takes one step; a cell further ahead runs the step repeatedly,
            // first while the wrapped cursor still has cells and then with the pinned
            // leading-pixel input.
            if (index < this.state.count) {
                return this.cache[index];
            }
            if (index == this.state.count) {
                // After exhaustion the right operand is already the leading pixel, so only the
                // left side changes per step. In forward mode every step is evaluated and cached;
                // otherwise a result equal to its predecessor is recorded in state as the
                // repeating value instead of being cached.
                if (this.state.complete) {
                    if (forward) {
                        this.walker.setLeft(this.cache[index - 1]);
                        this.cache[index] = this.walker.getResult().evaluate(this.source);
                        this.state.count++;
                        return this.cache[index];
                    }
                    if (this.state.cachedIndex > -1) {
                        return this.state.cachedValue;
                    }
                    Value prev = this.cache[index - 1];
                    this.walker.setLeft(prev);
                    Value next = this.walker.getResult().evaluate(source);
                    if (next.sameAs(prev)) {
                        this.state.cachedIndex = 0;
                        this.state.cachedValue = next;
                        this.state.count--;
                    } else {
                        this.cache[index] = next;
                        this.state.count++;
                    }
                    return next;
                }
                this.walker.setLeft(this.cache[index - 1]);
                // When the wrapped cursor is already past this index, the cell was skipped and its
                // input is the leading pixel rather than the cursor's current value.
                if (index < this.wrapped.getLinearIndex()) {
                    this.walker.setRight(this.wrapped.getLeadingPixel());
                    this.cache[index] = this.walker.getResult().evaluate(this.source);
                    this.state.count++;
                    return this.cache[index];
                }
                // This is the wrapped cursor's current cell: its value is consumed and the cursor
                // advanced, and when no cell remains the state turns complete and the right
                // operand is pinned to the leading pixel for all later steps.
                this.walker.setRight(this.wrapped.getCurrent());
                this.cache[index] = this.walker.getResult().evaluate(this.source);
                this.state.count++;
                if (!this.wrapped.advance()) {
                    this.state.complete = true;
                    this.walker.setRight(this.wrapped.getLeadingPixel());
                }
                return this.cache[index];
            }
            // Catches up from the last cached value one cell per iteration; if the wrapped cursor
            // runs out before index is reached, the loop breaks and the remaining cells are filled
            // by the complete-mode code below.
            if (!this.state.complete) {
                Value prev = this.cache[this.state.count - 1];
                for (int i = this.state.count; i <= index; i++) {
                    this.walker.setLeft(prev);
                    this.state.count++;
                    if (i < this.wrapped.getLinearIndex()) {
                        this.walker.setRight(this.wrapped.getLeadingPixel());
                        this.cache[i] = this.walker.getResult().evaluate(this.source);
                        prev = this.cache[i];
                    } else {
                        this.walker.setRight(this.wrapped.getCurrent());
                        this.cache[i] = this.walker.getResult().evaluate(this.source);
                        prev = this.cache[i];
                        if (!this.wrapped.advance()) {
                            this.state.complete = true;
                            this.walker.setRight(this.wrapped.getLeadingPixel());
                            if (i == index) {
                                return this.cache[i];
                            }
                            break;
                        }
                    }
                }
                if (!this.state.complete) {
                    return this.cache[index];
                }
            }
            // Forward mode evaluates and caches every remaining step, leaving count at index + 1.
            if (forward) {
                Value prev = this.cache[this.state.count - 1];
                for (int i = this.state.count; i <= index; i++) {
                    this.walker.setLeft(prev);
                    prev = this.walker.getResult().evaluate(this.source);
                    this.cache[i] = prev;
                }
                this.state.count = index + 1;
                return prev;
            }
            if (this.state.cachedIndex > -1) {
                return this.state.cachedValue;
            }
            // Otherwise steps stop at the first result equal to its predecessor; that value is
            // stored in state and returned for this and later uncomputed indices.
            Value prev = this.cache[this.state.count - 1];
            for (int i = this.state.count; i <= index; i++) {
                this.walker.setLeft(prev);
                Value next = this.walker.getResult().evaluate(this.source);
                if (next.sameAs(prev)) {
                    this.state.count = i - 1;
                    this.state.cachedIndex = 0;
                    this.state.cachedValue = prev;
                    return prev;
                }
                this.cache[i] = next;
                prev = next;
            }
            this.state.count = index + 1;
            return prev;
        }

    }

    /**
     * cache[t] holds only the value at linear index t × tileSize (the tile head), and tileBuffer
     * holds positions 1 to tileSize − 1 of one tile, of which bufferCount are filled. Other
     * in-tile values are recomputed from their tile head on demand. row and column are this
     * cursor's own read point.
     */
    static class BlockLazyRaster extends LazyRaster {

        private final int tileSize;

        private final Value[] tileBuffer;

        private int tileIndex;

        private int bufferCount;

        private int row;

        private int column;

        BlockLazyRaster(CellCursor wrapped, CellCalcContext source, BinaryOperator walker, boolean forward,
                Value[] cache, LazyState state, int tileSize) {
            super(wrapped, source, walker, forward, cache, state);
            this.tileSize = tileSize;
            this.tileBuffer = new Value[tileSize - 1];
            // Converts the per-cell prefix left by create into tile form. Example with tileSize 2
            // and count 3: bufferCount becomes 1 with tileBuffer[0] = cell 1, count becomes 2, and
            // cache[1] is overwritten with cell 2, the head of tile 1. With tileSize 4 and count
            // 3, the else branch moves cells 1 and 2 into the buffer and leaves count at 1.
            if (state.count > 1) {
                if (state.count > tileSize) {
                    int bufferCount = (state.count - 1) % tileSize;
                    int tileIndex;
                    if (bufferCount > 0) {
                        System.arraycopy(cache, state.count - bufferCount, tileBuffer, 0, bufferCount);
                        this.bufferCount = bufferCount;
                        tileIndex = (state.count - 1) / tileSize;
                        this.tileIndex = tileIndex;
                    } else {
                        this.bufferCount = tileSize - 1;
                        System.arraycopy(cache, state.count - tileSize, tileBuffer, 0, this.bufferCount);
                        tileIndex = (state.count - 1) / tileSize;
                        this.tileIndex = tileIndex - 1;
                    }
                    state.count = tileIndex + 1;
                    // Keep only the first value of each tile in the shared cache
                    while (tileIndex > 0) {
                        cache[tileIndex] = cache[tileIndex * tileSize];
                        tileIndex--;
                    }
                } else {
                    bufferCount = state.count - 1;
                    state.count = 1;
                    System.arraycopy(cache, 1, tileBuffer, 0, bufferCount);
                }
            }
            this.row = 0;
            this.column = -1;
        }

        /**
         * Copies start with an empty tile buffer of their own, while cache and state stay shared
         * through the base copy constructor.
         */
        BlockLazyRaster(CellCursor wrapped, BlockLazyRaster copy) {
            super(wrapped, copy);
            this.tileSize = copy.tileSize;
            this.tileBuffer = new Value[tileSize - 1];
            this.row = copy.row;
            this.column = copy.column;
        }

        @Override
        protected CellCursor rewrap(CellCursor wrapped) {
            return new BlockLazyRaster(wrapped, this);
        }

        @Override
        public void reset() {
            this.row = 0;
            this.column = -1;
            this.bufferCount = 0;
        }

        @Override
        public boolean advance() {
            // Walks row-major from (0,-1): with 2 rows and 2 columns it visits (0,0), (0,1),
            // (1,0), (1,1), then sets row to 2 and returns false, and keeps returning false
            // afterwards.
            if (this.row == this.wrapped.getRowCount()) {
                return false;
            }
            this.column++;
            if (this.column == this.wrapped.getColumnCount()) {
                this.row++;
                if (this.row == this.wrapped.getRowCount()) {
                    return false;
                }
                this.column = 0;
            }
            return true;
        }

        @Override
        public int getRow() {
            return this.row;
        }

        @Override
        public int getColumn() {
            return this.column;
        }

        @Override
        public int getLinearIndex() {
            return this.row * this.wrapped.getColumnCount() + this.column;
        }

        @Override
        public Value getCurrent() {
            return this.getAt(this.row, this.column);
        }

        @Override
        public Value getAt(int row, int column) {
            // Index arithmetic is done in long because rows × columns may exceed int here. Example
            // with tileSize 5: linear index 23 is tile 4, position 3, whose value lives in
            // tileBuffer[2] when that tile is buffered.
            long linearIndex = (long) row * this.wrapped.getColumnCount() + column;
            if ((this.state.cachedIndex > -1) && linearIndex >= this.state.cachedIndex) {
                return this.state.cachedValue;
            }
            int tileIndex = (int) (linearIndex / this.tileSize);
            int tilePosition = (int) (linearIndex % this.tileSize);
            // Tile head already known: position 0 is read straight from cache; otherwise the
            // buffer is reused only if the tileIndex field names this tile and it already reaches
            // the position, and getCached extends or rebuilds it from the head.
            if (tileIndex < this.state.count) {
                if (tilePosition == 0) {
                    return this.cache[tileIndex];
                }
                if (this.tileIndex != tileIndex) {
                    this.bufferCount = 0;
                } else if (tilePosition <= this.bufferCount) {
                    return this.tileBuffer[tilePosition - 1];
                }
                return this.getCached(tileIndex, tilePosition - 1);
            }
            // The target tile lies beyond the next uncomputed head. Steps run from the furthest
            // known point (end of the buffer if it belongs to the last known tile, else the last
            // head) up to the target tile's head, storing each head passed when i is a multiple of
            // tileSize.
            if (tileIndex > this.state.count) {
                long startAt = (long) (this.state.count - 1) * this.tileSize;
                Value startsWith;
                if ((this.bufferCount > 0) && (this.tileIndex == this.state.count - 1)) {
                    startAt += this.bufferCount;
                    startsWith = this.tileBuffer[this.bufferCount - 1];
                } else {
                    startsWith = this.cache[this.state.count - 1];
                }
                int startRow;
                int startColumn;
                long finishAt = (long) tileIndex * this.tileSize;
                // startRow and startColumn track the cell of step i so it can be matched against
                // the wrapped cursor's position; after exhaustion they are not consulted.
                if (this.state.complete) {
                    startRow = 0;
                    startColumn = 0;
                } else {
                    startRow = (int) ((startAt + 1) / this.wrapped.getColumnCount());
                    startColumn = (int) ((startAt + 1) % this.wrapped.getColumnCount());
                }
                for (long i = startAt + 1; i <= finishAt; i++) {
                    this.walker.setLeft(startsWith);
                    if (this.state.complete) {
                        if (forward) {
                            startsWith = this.walker.getResult().evaluate(this.source);
                        } else {
                            Value next = this.walker.getResult().evaluate(this.source);
                            // A step equal to its predecessor marks where the values settle;
                            // cachedIndex records the predecessor's index, so getAt returns
                            // cachedValue for it and everything after.
                            if (next.sameAs(startsWith)) {
                                this.state.cachedIndex = i - 1;
                                this.state.cachedValue = next;
                                return next;
                            }
                            startsWith = next;
                        }
                    } else {
                        if ((startRow == this.wrapped.getRow()) && (startColumn == this.wrapped.getColumn())) {
                            this.walker.setRight(this.wrapped.getCurrent());
                            startsWith = this.walker.getResult().evaluate(this.source);
                            if (!this.wrapped.advance()) {
                                this.state.complete = true;
                                this.walker.setRight(this.wrapped.getLeadingPixel());
                            }
                        } else {
                            this.walker.setRight(this.wrapped.getLeadingPixel());
                            startsWith = this.walker.getResult().evaluate(this.source);
                        }
                        startColumn++;
                        if (startColumn == this.wrapped.getColumnCount()) {
                            startRow++;
                            startColumn = 0;
                        }
                    }
                    if (i % this.tileSize == 0) {
                        this.cache[this.state.count++] = startsWith;
                    }
                }
                if (tilePosition == 0) {
                    return startsWith;
                } else {
                    this.bufferCount = 0;
                    return this.getCached(tileIndex, tilePosition - 1);
                }
            }
            // The target is the very next head: its predecessor is the last cell of the previous
            // tile, taken from a full buffer of that tile or computed by getCached, after which
            // the buffer is emptied.
            if ((this.bufferCount > 0) && (this.tileIndex != tileIndex - 1)) {
                this.bufferCount = 0;
            }
            Value startsWith;
            if (this.bufferCount < this.tileSize - 1) {
                startsWith = this.getCached(tileIndex - 1, this.tileSize - 2);
            } else {
                startsWith = this.tileBuffer[this.tileSize - 2];
            }
            this.bufferCount = 0;
            if (this.state.complete) {
                if (forward) {
                    this.walker.setLeft(startsWith);
                    this.cache[this.state.count++] = this.walker.getResult().evaluate(this.source);
                    if (tilePosition == 0) {
                        return this.cache[tileIndex];
                    } else {
                        return this.getCached(tileIndex, tilePosition - 1);
                    }
                }
                this.walker.setLeft(startsWith);
                Value next = this.walker.getResult().evaluate(this.source);
                if (next.sameAs(startsWith)) {
                    this.state.cachedIndex = (long) tileIndex * this.tileSize;
                    this.state.cachedValue = next;
                    return next;
                }
                this.cache[this.state.count++] = next;
                if (tilePosition == 0) {
                    return next;
                } else {
                    return this.getCached(tileIndex, tilePosition - 1);
                }
            }
            // Here row and column still hold the requested cell; when it is not the head, they are
            // moved back to the head's cell so it can be compared with the wrapped cursor's
            // position.
            if (tilePosition > 0) {
                long startAt = linearIndex - tilePosition;
                row = (int) (startAt / this.wrapped.getColumnCount());
                column = (int) (startAt % this.wrapped.getColumnCount());
            }
            this.walker.setLeft(startsWith);
            if ((row == this.wrapped.getRow()) && (column == this.wrapped.getColumn())) {
                this.walker.setRight(this.wrapped.getCurrent());
                this.cache[this.state.count++] = this.walker.getResult().evaluate(this.source);
                if (!this.wrapped.advance()) {
                    this.state.complete = true;
                    this.walker.setRight(this.wrapped.getLeadingPixel());
                }
            } else {
                this.walker.setRight(this.wrapped.getLeadingPixel());
                this.cache[this.state.count++] = this.walker.getResult().evaluate(this.source);
            }
            if (tilePosition == 0) {
                return this.cache[tileIndex];
            } else {
                return this.getCached(tileIndex, tilePosition - 1);
            }
        }

        /**
         * Computes in-tile values for tile tileIndex, where tilePosition is a buffer slot (cell
         * position − 1). It continues from the last buffered value, or from the tile head when the
         * buffer is empty, so callers clear bufferCount when the buffer held another tile. With
         * tileSize 5 and an empty buffer, getCached(4, 2) computes cells 21, 22 and 23 into
         * tileBuffer[0..2].
         */
        public Value getCached(int tileIndex, int tilePosition) {
            Value startsWith = this.bufferCount == 0 ? this.cache[tileIndex] : this.tileBuffer[this.bufferCount - 1];
            int startRow;
            int startColumn;
            if (this.state.complete) {
                startRow = 0;
                startColumn = 0;
            } else {
                // Linear index of the first unbuffered cell, head + bufferCount + 1; in the
                // example above, 20 + 0 + 1 = 21.
                long startAt = (long) tileIndex * tileSize + (this.bufferCount + 1);
                startRow = (int) (startAt / this.wrapped.getColumnCount());
                startColumn = (int) (startAt % this.wrapped.getColumnCount());
            }
            // Exactly one more slot is needed: a single step, using the wrapped cursor's current
            // value when it sits on that cell and the leading pixel when the cell was skipped.
            if (tilePosition == this.bufferCount) {
                if (this.state.complete) {
                    if (forward) {
                        this.walker.setLeft(startsWith);
                        this.tileBuffer[this.bufferCount++] = this.walker.getResult().evaluate(this.source);
                        return this.tileBuffer[tilePosition];
                    }
                    if (this.state.cachedIndex > -1) {
                        return this.state.cachedValue;
                    }
                    this.walker.setLeft(startsWith);
                    Value next = this.walker.getResult().evaluate(this.source);
                    if (next.sameAs(startsWith)) {
                        // The repeating cell is the start value, whose linear index is head +
                        // bufferCount; it is not buffered, and getAt returns cachedValue for it
                        // and later indices.
                        this.state.cachedIndex = (long) tileIndex * this.tileSize + this.bufferCount;
                        this.state.cachedValue = next;
                    } else {
                        this.tileBuffer[this.bufferCount++] = next;
                    }
                    return next;
                }
                long startAt = (long) tileIndex * this.tileSize + (this.bufferCount + 1);
                startRow = (int) (startAt / this.wrapped.getColumnCount());
                startColumn = (int) (startAt % this.wrapped.getColumnCount());
                this.walker.setLeft(startsWith);
                if ((startRow == this.wrapped.getRow()) && (startColumn == this.wrapped.getColumn())) {
                    this.walker.setRight(this.wrapped.getCurrent());
                    this.tileBuffer[this.bufferCount++] = this.walker.getResult().evaluate(this.source);
                    if (!this.wrapped.advance()) {
                        this.state.complete = true;
                        this.walker.setRight(this.wrapped.getLeadingPixel());
                    }
                    return this.tileBuffer[tilePosition];
                }
                this.walker.setRight(this.wrapped.getLeadingPixel());
                this.tileBuffer[this.bufferCount++] = this.walker.getResult().evaluate(this.source);
                return this.tileBuffer[tilePosition];
            }
            if (!this.state.complete) {
                long startAt = (long) tileIndex * this.tileSize + (this.bufferCount + 1);
                startRow = (int) (startAt / this.wrapped.getColumnCount());
                startColumn = (int) (startAt % this.wrapped.getColumnCount());
                for (int i = this.bufferCount; i <= tilePosition; i++) {
                    this.walker.setLeft(startsWith);
                    this.bufferCount++;
                    // A cell counts as the wrapped cursor's current one when its row and column
                    // are both at or past the cursor's; otherwise the leading pixel is used.
                    if ((startRow >= this.wrapped.getRow()) && (startColumn >= this.wrapped.getColumn())) {
                        this.walker.setRight(this.wrapped.getCurrent());
                        this.tileBuffer[i] = this.walker.getResult().evaluate(this.source);
                        startsWith = this.tileBuffer[i];
                        if (!this.wrapped.advance()) {
                            this.state.complete = true;
                            this.walker.setRight(this.wrapped.getLeadingPixel());
                            if (i == tilePosition) {
                                return this.tileBuffer[i];
                            }
                            break;
                        }
                    } else {
                        this.walker.setRight(this.wrapped.getLeadingPixel());
                        this.tileBuffer[i] = this.walker.getResult().evaluate(this.source);
                        startsWith = this.tileBuffer[i];
                    }
                    startColumn++;
                    if (startColumn == this.wrapped.getColumnCount()) {
                        startRow++;
                        startColumn = 0;
                    }
                }
                if (!this.state.complete) {
                    return this.tileBuffer[tilePosition];
                }
            }
            // Same completion rule as the sequential form: forward mode steps through every
            // remaining slot, otherwise the first repeating value is stored in state as the
            // settled one.
            if (forward) {
                for (int i = this.bufferCount; i <= tilePosition; i++) {
                    this.walker.setLeft(startsWith);
                    startsWith = this.walker.getResult().evaluate(this.source);
                    this.tileBuffer[i] = startsWith;
                }
                this.bufferCount = tilePosition + 1;
                return startsWith;
            }
            if (this.state.cachedIndex > -1) {
                return this.state.cachedValue;
            }
            for (int i = this.bufferCount; i <= tilePosition; i++) {
                this.walker.setLeft(startsWith);
                Value next = this.walker.getResult().evaluate(this.source);
                if (next.sameAs(startsWith)) {
                    this.state.cachedIndex = (long) tileIndex * this.tileSize + i;
                    this.state.cachedValue = startsWith;
                    return startsWith;
                }
                // Stores the in-tile value in tileBuffer.
                this.tileBuffer[i] = next;
                startsWith = next;
            }
            this.bufferCount = tilePosition + 1;
            return startsWith;
        }

        /**
         * Splits the int index into row and column using the wrapped range's column count before
         * delegating to getAt.
         */
        @Override
        public Value getAtLinear(int index) {
            return this.getAt(index / this.wrapped.getColumnCount(), index % this.wrapped.getColumnCount());
        }

    }

    /**
     * Builds the cursor for running values over last, optionally seeded by first. A single-cell
     * range needs no walking: the result is that cell, or first combined with it, as a
     * ConstantRaster. Otherwise the evaluator is direct when ScanEvaluator.supportsDirect allows
     * it and general when it does not, and the probe's verdict becomes the forward flag.
     */
    static CellCursor create(CellCalcContext source, Value first, Value last, Value op, CalcOptions operation,
            CalcOptions handler) {
        CellCursor range = last.toCursor(source, ArrayFactory.identityBits(64));
        if (range.isSingle()) {
            if (first.isMissing()) {
                return new ConstantRaster(range.getAt(0, 0), 64, 15, false);
            }
            DirectScanEvaluator composite = new DirectScanEvaluator(source, op, operation, handler);
            composite.setLeft(first);
            composite.setRight(range.getAt(0, 0));
            return new ConstantRaster(composite.getResult(), 64, 15, false);
        }
        ColorSpaceProbe probe = new ColorSpaceProbe();
        ScanEvaluator evaluator;
        if (ScanEvaluator.supportsDirect(source, operation, handler, last, op)) {
            evaluator = new DirectScanEvaluator(source, op, operation, handler);
        } else {
            evaluator = new GeneralScanEvaluator(source, op, operation, handler);
        }
        probe.visit(evaluator.expression);
        BinaryOperator walker = (BinaryOperator) evaluator;
        range.reset();
        Value firstValue = null;
        Value secondValue = null;
        LazyState state = new LazyState();
        Value value;
        // Cell 0 takes the cursor's current value only when its first stop is (0,0); a first stop
        // further on means cell 0 was skipped, so the leading pixel is used and the cursor stays
        // on that stop for later steps.
        if (range.advance()) {
            if ((range.getRow() == 0) && (range.getColumn() == 0)) {
                value = range.getCurrent();
            } else {
                value = range.getLeadingPixel();
            }
            if (!first.isMissing()) {
                walker.setLeft(first);
                walker.setRight(value);
                value = walker.getResult().evaluate(source);
            }
            state.count = 1;
            // A range whose only stop is (0,0) is exhausted after one value, so the right operand
            // is pinned to the leading pixel now.
            if ((range.getRow() == 0) && (range.getColumn() == 0) && !range.advance()) {
                state.complete = true;
                walker.setRight(range.getLeadingPixel());
            }
        } else {
            // No stops at all: every input is the leading pixel, so the sequence depends only on
            // its start. Without a seed and without a probe match, op(v, v) equal to v gives a
            // constant grid, a third value equal to the second gives a grid where only cell 0
            // differs, and otherwise three values are cached. With a seed, a first value equal to
            // the seed gives a constant grid.
            state.complete = true;
            value = range.getLeadingPixel();
            if (first.isMissing()) {
                if (probe.isFound()) {
                    state.count = 1;
                } else {
                    walker.setLeft(value);
                    walker.setRight(value);
                    Value next = walker.getResult().evaluate(source);
                    if (next.sameAs(value)) {
                        return new ConstantGrid(value, 64, 15, range.getRowCount(), range.getColumnCount());
                    }
                    walker.setLeft(next);
                    Value third = walker.getResult().evaluate(source);
                    if (third.sameAs(next)) {
                        return new SingleCellGrid(64, 15, value, next, range.getRowCount(), range.getColumnCount(),
                                0, 0);
                    }
                    firstValue = next;
                    secondValue = third;
                    state.count = 3;
                }
            } else {
                walker.setLeft(first);
                walker.setRight(range.getLeadingPixel());
                value = walker.getResult().evaluate(source);
                if (!probe.isFound() && value.sameAs(first)) {
                    return new ConstantGrid(value, 64, 15, range.getRowCount(), range.getColumnCount());
                }
                state.count = 1;
            }
        }
        int tileSize;
        Value[] cache;
        // Ranges too large for one cache slot per cell keep only every tile's first value
        if (range.isRowFixed() || range.isColumnFixed()
                || (Integer.MAX_VALUE / range.getColumnCount()) >= range.getRowCount()) {
            // Taken when the range is row- or column-fixed or rows × columns fits in an int; each
            // cell then gets its own slot.
            tileSize = 1;
            cache = new Value[range.getCellCount()];
        } else {
            // Example: 10 columns and 300,000,000 rows exceed int range; k is about 214,748,364.7
            // and 4 × k already reaches the row count, so the divisor search from 4 upward picks
            // 5, giving bufferSize 600,000,000 and a cache of 600,000,004 slots.
            if (range.getColumnCount() > 4) {
                tileSize = 4;
                double k = (double) Integer.MAX_VALUE / (double) range.getColumnCount();
                // Grows the tile until MAX_VALUE / columns × tileSize reaches the row count,
                // keeping the number of tile slots within int range.
                while ((int) (k * tileSize) < range.getRowCount()) {
                    tileSize++;
                }
                // Up to eight sizes from the grown tile upward are tried, and the first that
                // divides the column count is used, which makes each row hold a whole number of
                // tiles; if none divides, the grown size stays.
                for (int i = tileSize; i < tileSize + 8; i++) {
                    if ((range.getColumnCount() % i) == 0) {
                        tileSize = i;
                        break;
                    }
                }
            } else {
                // With at most 4 columns, one tile spans exactly one row.
                tileSize = range.getColumnCount();
            }
            // bufferSize is the tile count rounded up, computed in long; the cache adds tileSize −
            // 1 slots beyond it.
            int bufferSize = (int) (((long) range.getRowCount() * range.getColumnCount() + tileSize - 1) / tileSize);
            cache = new Value[tileSize + bufferSize - 1];
        }
        // Seeds the cache with the values computed above: one value, or three when the no-stop
        // case cached value, next and third.
        cache[0] = value;
        if (state.count > 2) {
            cache[1] = firstValue;
            cache[2] = secondValue;
        } else if (state.count > 1) {
            cache[1] = firstValue;
        }
        if (tileSize == 1) {
            return new SequentialLazyRaster(range, source, walker, probe.isFound(), cache, state);
        } else {
            return new BlockLazyRaster(range, source, walker, probe.isFound(), cache, state, tileSize);
        }
    }

    protected final CellCalcContext source;

    /**
     * Step evaluator: left is the previous value, right the wrapped cell's input, and its result
     * expression is evaluated against source for each step.
     */
    protected final BinaryOperator walker;

    /**
     * Shared value store whose layout depends on the subclass: one value per cell, or one per tile
     * head.
     */
    protected final Value[] cache;

    /**
     * True when the probe found a listed function, which disables the repeat-value shortcut.
     */
    protected final boolean forward;

    protected final LazyState state;

    LazyRaster(CellCursor wrapped, CellCalcContext source, BinaryOperator walker, boolean forward, Value[] cache,
            LazyState state) {
        super(wrapped);
        this.source = source;
        this.walker = walker;
        this.forward = forward;
        this.cache = cache;
        this.state = state;
    }

    /**
     * Copies share cache and state by reference, so values computed through one cursor are seen by
     * the others, while the walker is copied so each cursor sets its own operands.
     */
    LazyRaster(CellCursor wrapped, LazyRaster copy) {
        super(wrapped);
        this.source = copy.source;
        this.walker = (BinaryOperator) copy.walker.copy(copy.source);
        this.forward = copy.forward;
        this.cache = copy.cache;
        this.state = copy.state;
    }

    /**
     * Both edge pixels are blank for this region, independent of the wrapped range's own leading
     * pixel.
     */
    @Override
    public Value getLeadingPixel() {
        return BlankValue.INSTANCE;
    }

    @Override
    public Value getTrailingPixel() {
        return BlankValue.INSTANCE;
    }

    @Override
    public int getOriginX() {
        return 0;
    }

    @Override
    public int getOriginY() {
        return 0;
    }

    @Override
    public int getOriginZ() {
        return 0;
    }

    /**
     * Bounds follow the wrapped range: with 3 rows, 4 columns and 12 cells, max X is 2, max Y is 3
     * and max Z is 11.
     */
    @Override
    public int getMaxX() {
        return this.wrapped.getRowCount() - 1;
    }

    @Override
    public int getMaxY() {
        return this.wrapped.getColumnCount() - 1;
    }

    @Override
    public int getMaxZ() {
        return this.wrapped.getCellCount() - 1;
    }

}
