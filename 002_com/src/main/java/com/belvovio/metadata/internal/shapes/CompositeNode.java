/*
 * Combines several child regions of the same grid into one value per cell. Each read walks the
 * children in index order and feeds their values to a ValueBuilder, which can end the walk early
 * by returning true from append. Once the builder starts, children that contribute nothing are fed
 * their empty value, so it sees indices 0, 1, 2 and so on in order. activeFlags, matchFlags,
 * pivotIndex and currentChild hold the iteration state that subclasses set while moving, and
 * cachedFirst and cachedEmpty keep the merged current and empty values between calls.
 */
package com.belvovio.metadata.internal.shapes;

abstract class CompositeNode extends BaseRegion {
    /**
     * Context shared by this node, its children after attach, and its copies, since the copy
     * constructor reuses it.
     */
    protected final CellCalcContext cursor;
    protected final Region[] children;
    /**
     * Filled by getEmptyValue or getBlankValue, whichever runs first, and compared by identity in
     * isEmptyValue.
     */
    protected CalcValue cachedEmpty;
    /**
     * Bit i set: child i sits at the current position and supplies its current value; clear: it
     * supplies its empty value.
     */
    protected BitArray activeFlags;
    /**
     * Bit i clear: child i found no position in the last move.
     */
    protected BitArray matchFlags;
    /**
     * Merged value at the current position; the subclass clears it whenever it moves.
     */
    protected CalcValue cachedFirst;
    protected final ValueBuilder builder;
    /**
     * Child index recorded by getCurrentValue for moveNext, or -1.
     */
    protected int currentChild;
    /**
     * First child at the current position; equal to children.length when there is none, as after
     * reset.
     */
    protected int pivotIndex;

    public CompositeNode(int minCol, int minRow, Region[] children, ValueBuilder builder, CellCalcContext cursor) {
        super(minCol, minRow);
        this.children = children;
        this.builder = builder;
        this.cursor = cursor;
        this.activeFlags = BitArray.forLength(children.length);
        this.matchFlags = BitArray.forLength(children.length);
        this.pivotIndex = children.length;
    }

    protected CompositeNode(CompositeNode source, int flags, Region[] children) {
        super(flags);
        this.children = children;
        this.cursor = source.cursor;
        // The builder is cloned and the bit arrays duplicated so the copy and the source can move
        // independently; children come from the caller already copied.
        this.builder = (ValueBuilder) source.builder.cloneFor(this.cursor);
        this.cachedEmpty = source.cachedEmpty;
        this.cachedFirst = source.cachedFirst;
        this.currentChild = source.currentChild;
        this.activeFlags = (BitArray) source.activeFlags.duplicate();
        this.matchFlags = (BitArray) source.matchFlags.duplicate();
        this.pivotIndex = source.pivotIndex;
    }

    @Override
    public Region copy() {
        // copyFor with this node's own cursor.
        return this.copyFor(this.cursor);
    }

    protected Region[] transformChildren(CellCalcContext ctx) {
        Region[] transformed = new Region[this.children.length];
        for (int i = 0; i < transformed.length; ++i) {
            transformed[i] = this.children[i].copyFor(ctx);
        }
        return transformed;
    }

    protected Region[] mirrorChildrenX() {
        Region[] mirrored = new Region[this.children.length];
        for (int i = 0; i < mirrored.length; ++i) {
            mirrored[i] = this.children[i].transpose();
        }
        return mirrored;
    }

    protected Region[] mirrorChildrenY() {
        Region[] mirrored = new Region[this.children.length];
        for (int i = 0; i < mirrored.length; ++i) {
            mirrored[i] = this.children[i].reverse();
        }
        return mirrored;
    }

    @Override
    public boolean hasDynamicContent() {
        // Reports dynamic content only when the settings allow it and at least one child has it.
        if (!this.cursor.settings.dynamicEnabled) return false;
        for (Region child : this.children) {
            if (!child.hasDynamicContent()) continue;
            return true;
        }
        return false;
    }

    @Override
    public CalcValue getValue(int col, int row) {
        CalcValue childValue;
        Region child;
        boolean isEmpty = true;
        for (int i = 0; i < this.children.length; ++i) {
            child = this.children[i];
            childValue = child.getValue(col, row);
            if (isEmpty) {
                if (child.isEmptyValue(childValue)) continue;
                isEmpty = false;
                this.builder.begin();
                if (i > 0) {
                    for (int j = 0; j < i; ++j) {
                        if (!this.builder.append(j, this.children[j].getEmptyValue())) continue;
                        return this.builder.result();
                    }
                }
            }
            if (!this.builder.append(i, childValue)) continue;
            return this.builder.result();
        }
        if (isEmpty) {
            return this.getEmptyValue();
        }
        return this.builder.defaultResult();
    }

    @Override
    public CalcValue getValueAt(int shifted) {
        CalcValue childValue;
        Region child;
        boolean isEmpty = true;
        for (int i = 0; i < this.children.length; ++i) {
            child = this.children[i];
            childValue = child.getValueAt(shifted);
            if (isEmpty) {
                if (child.isEmptyValue(childValue)) continue;
                isEmpty = false;
                this.builder.begin();
                if (i > 0) {
                    for (int j = 0; j < i; ++j) {
                        if (!this.builder.append(j, this.children[j].getEmptyValue())) continue;
                        return this.builder.result();
                    }
                }
            }
            if (!this.builder.append(i, childValue)) continue;
            return this.builder.result();
        }
        if (isEmpty) {
            return this.getEmptyValue();
        }
        return this.builder.defaultResult();
    }

    @Override
    public void reset() {
        for (int i = 0; i < this.children.length; ++i) {
            this.children[i].reset();
        }
        this.activeFlags.setRange(0, this.children.length, true);
        this.matchFlags.setRange(0, this.children.length, true);
        this.currentChild = -1;
        this.pivotIndex = this.children.length;
    }

    @Override
    public CalcValue getCurrentValue() {
        if (this.cachedFirst != null) return this.cachedFirst;
        this.builder.begin();
        for (int i = 0; i < this.children.length; ++i) {
            Region child = this.children[i];
            if (this.activeFlags.getBit(i)) {
                if (!this.builder.append(i, child.getCurrentValue())) continue;
                this.cachedFirst = this.builder.result();
                return this.cachedFirst;
            }
            if (!this.builder.append(i, child.getEmptyValue())) continue;
            if (this.builder.isPartial()) {
                this.currentChild = i;
            }
            this.cachedFirst = this.builder.result();
            return this.cachedFirst;
        }
        this.cachedFirst = this.builder.defaultResult();
        return this.cachedFirst;
    }

    @Override
    public CalcValue getEmptyValue() {
        // Marked unmodifiable because the same instance is handed out repeatedly and is how
        // isEmptyValue recognises emptiness.
        if (this.cachedEmpty != null) return this.cachedEmpty;
        this.builder.begin();
        for (int i = 0; i < this.children.length; ++i) {
            Region child = this.children[i];
            if (!this.builder.append(i, child.getEmptyValue())) continue;
            this.cachedEmpty = this.builder.result();
            this.cachedEmpty.setModifiable(false);
            return this.cachedEmpty;
        }
        this.cachedEmpty = this.builder.emptyResult(false);
        this.cachedEmpty.setModifiable(false);
        return this.cachedEmpty;
    }

    @Override
    public CalcValue getBlankValue() {
        if (this.cachedEmpty != null) return this.cachedEmpty;
        this.builder.begin();
        for (int i = 0; i < this.children.length; ++i) {
            Region child = this.children[i];
            CalcValue childMatch = child.getBlankValue();
            if (childMatch == null) return null;
            if (!this.builder.append(i, childMatch)) continue;
            this.cachedEmpty = this.builder.result();
            this.cachedEmpty.setModifiable(false);
            return this.cachedEmpty;
        }
        this.cachedEmpty = this.builder.emptyResult(true);
        if (this.cachedEmpty == null) return this.cachedEmpty;
        this.cachedEmpty.setModifiable(false);
        return this.cachedEmpty;
    }

    @Override
    public boolean isEmptyValue(CalcValue value) {
        if (value != this.cachedEmpty) return false;
        return true;
    }

    @Override
    public void attach(CellCalcContext ctx) {
        if (this.cursor != ctx) {
            this.cursor.row = ctx.row;
            this.cursor.column = ctx.column;
        }
        for (int i = 0; i < this.children.length; ++i) {
            this.children[i].attach(this.cursor);
        }
        this.builder.bindContext(this.cursor);
    }

    @Override
    public boolean isAbsoluteStart() {
        return this.children[0].isAbsoluteStart();
    }

    @Override
    public boolean isAbsoluteEnd() {
        return this.children[0].isAbsoluteEnd();
    }

    @Override
    public boolean isSingleCell() {
        return false;
    }

    @Override
    public boolean getBounds(CellCalcContext ctx, int[] buffer) {
        // The buffer is reused as the result. Each later child overwrites it, then the extremes
        // saved so far are merged back and saved again for the next child.
        this.children[0].getBounds(ctx, buffer);
        int minColR1 = buffer[0];
        int minRowR1 = buffer[1];
        int maxColR1 = buffer[2];
        int maxRowR1 = buffer[3];
        for (int i = 1; i < this.children.length; ++i) {
            this.children[i].getBounds(ctx, buffer);
            if (minColR1 < buffer[0]) {
                buffer[0] = minColR1;
            }
            if (minRowR1 < buffer[1]) {
                buffer[1] = minRowR1;
            }
            if (maxColR1 > buffer[2]) {
                buffer[2] = maxColR1;
            }
            if (maxRowR1 > buffer[3]) {
                buffer[3] = maxRowR1;
            }
            minColR1 = buffer[0];
            minRowR1 = buffer[1];
            maxColR1 = buffer[2];
            maxRowR1 = buffer[3];
        }
        return true;
    }

    @Override
    public boolean getSpan(CellCalcContext ctx, int[] buffer) {
        this.children[0].getSpan(ctx, buffer);
        int minColR1 = buffer[0];
        int maxColR1 = buffer[1];
        for (int i = 1; i < this.children.length; ++i) {
            this.children[i].getSpan(ctx, buffer);
            if (minColR1 < buffer[0]) {
                buffer[0] = minColR1;
            }
            if (maxColR1 > buffer[1]) {
                buffer[1] = maxColR1;
            }
            minColR1 = buffer[0];
            maxColR1 = buffer[1];
        }
        return true;
    }

    @Override
    public boolean isCacheable() {
        if (!this.builder.canCache()) {
            return false;
        }
        for (int i = 0; i < this.children.length; ++i) {
            if (this.children[i].isCacheable()) continue;
            return false;
        }
        return true;
    }

    @Override
    public void setCaching(boolean value) {
        this.builder.enableCaching(value);
        for (int i = 0; i < this.children.length; ++i) {
            this.children[i].setCaching(value);
        }
    }

    @Override
    public boolean isResolved() {
        for (int i = 0; i < this.children.length; ++i) {
            if (this.children[i].isResolved()) continue;
            return false;
        }
        return true;
    }

    @Override
    public void setTracking(boolean value) {
        for (int i = 0; i < this.children.length; ++i) {
            this.children[i].setTracking(value);
        }
    }

    @Override
    public int getCurrentCol() {
        return this.children[this.pivotIndex].getCurrentCol();
    }

    @Override
    public int getCurrentRow() {
        return this.children[this.pivotIndex].getCurrentRow();
    }

    @Override
    public int getCurrentIndex() {
        return this.children[this.pivotIndex].getCurrentIndex();
    }

    @Override
    public boolean isComposite() {
        return true;
    }
}
