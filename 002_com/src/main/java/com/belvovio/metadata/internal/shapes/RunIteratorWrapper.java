/*
 * Decorates another Region by forwarding every query, cursor move and flag setter to it, so
 * iteration state and flags live in the wrapped region and are shared with anyone else holding it.
 * Methods that yield a different Region (row and column views, self views, resolve, copyFor) pass
 * that result through rewrap, so a subclass keeps its decoration on derived regions. The three
 * constructors differ only in where this wrapper's own AbstractRegion state comes from: copied
 * from the wrapped region, given as two explicit values, or given as one flags word.
 */
package com.belvovio.metadata.internal.shapes;

abstract class RunIteratorWrapper extends com.belvovio.metadata.internal.shapes.AbstractRegion {
    /**
     * Final, so a wrapper never switches target; derived regions get a new wrapper through rewrap
     * instead.
     */
    protected final Region wrapped;

    protected RunIteratorWrapper(Region region) {
        super(region.getPrimaryState(), region.getSecondaryState());
        this.wrapped = region;
    }

    /**
     * Lets the wrapper carry primary and secondary state that differ from the wrapped region's,
     * since those getters are not forwarded.
     */
    protected RunIteratorWrapper(Region region, int primaryState, int secondaryState) {
        super(primaryState, secondaryState);
        this.wrapped = region;
    }

    protected RunIteratorWrapper(Region region, int flags) {
        super(flags);
        this.wrapped = region;
    }

    /**
     * Builds the subclass's decoration around a region derived from the wrapped one; getSelf
     * filters out null before calling it, while the other callers pass the delegate's result
     * unchecked.
     */
    protected abstract Region rewrap(Region region);

    @Override
    public int getRowCount() {
        return this.wrapped.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return this.wrapped.getColumnCount();
    }

    @Override
    public int getLength() {
        return this.wrapped.getLength();
    }

    @Override
    public int getCurrentRow() {
        return this.wrapped.getCurrentRow();
    }

    @Override
    public int getCurrentColumn() {
        return this.wrapped.getCurrentColumn();
    }

    @Override
    public int getCurrentIndex() {
        return this.wrapped.getCurrentIndex();
    }

    @Override
    public CalcValue getIteratedValue() {
        return this.wrapped.getIteratedValue();
    }

    @Override
    public boolean isSingle() {
        return this.wrapped.isSingle();
    }

    @Override
    public boolean isRowFixed() {
        return this.wrapped.isRowFixed();
    }

    @Override
    public boolean isColumnFixed() {
        return this.wrapped.isColumnFixed();
    }

    @Override
    public boolean isRowRelative() {
        return this.wrapped.isRowRelative();
    }

    @Override
    public boolean isColumnRelative() {
        return this.wrapped.isColumnRelative();
    }

    @Override
    public boolean isEmpty() {
        return this.wrapped.isEmpty();
    }

    @Override
    public int getLastRow() {
        return this.wrapped.getLastRow();
    }

    @Override
    public int getFirstRow() {
        return this.wrapped.getFirstRow();
    }

    @Override
    public int getLastColumn() {
        return this.wrapped.getLastColumn();
    }

    @Override
    public int getFirstColumn() {
        return this.wrapped.getFirstColumn();
    }

    @Override
    public int getLastIndex() {
        return this.wrapped.getLastIndex();
    }

    @Override
    public int getFirstIndex() {
        return this.wrapped.getFirstIndex();
    }

    @Override
    public CalcValue getFirstValue() {
        return this.wrapped.getFirstValue();
    }

    @Override
    public CalcValue getLastValue() {
        return this.wrapped.getLastValue();
    }

    @Override
    public boolean isAvailable() {
        return this.wrapped.isAvailable();
    }

    @Override
    public void reset() {
        this.wrapped.reset();
    }

    /**
     * Cursor moves act on the wrapped region, so any other holder of that region sees the cursor
     * move too.
     */
    @Override
    public boolean moveNext() {
        return this.wrapped.moveNext();
    }

    @Override
    public boolean moveToCell(int x, int y) {
        return this.wrapped.moveToCell(x, y);
    }

    @Override
    public boolean moveTo(int x) {
        return this.wrapped.moveTo(x);
    }

    @Override
    public CalcValue getValue(int x, int y) {
        return this.wrapped.getValue(x, y);
    }

    @Override
    public Region getRow(int row) {
        // isRowFixed is forwarded, so when the wrapped region is row-fixed this wrapper serves as
        // its own row view and rewrap is not called.
        if (this.isRowFixed()) {
            return this;
        }
        return this.rewrap(this.wrapped.getRow(row));
    }

    @Override
    public Region getColumn(int column) {
        // Same rule as getRow, using the forwarded column-fixed test.
        if (this.isColumnFixed()) {
            return this;
        }
        return this.rewrap(this.wrapped.getColumn(column));
    }

    @Override
    public boolean equalsPixel(CalcValue other) {
        return this.wrapped.equalsPixel(other);
    }

    @Override
    public boolean isUniform() {
        return this.wrapped.isUniform();
    }

    /**
     * Writes through to the wrapped region; this wrapper keeps no copy of the flag.
     */
    @Override
    public void setUniform(boolean value) {
        this.wrapped.setUniform(value);
    }

    @Override
    public boolean isComplete() {
        return this.wrapped.isComplete();
    }

    @Override
    public boolean isMarked() {
        return this.wrapped.isMarked();
    }

    @Override
    public void setMarked(boolean value) {
        this.wrapped.setMarked(value);
    }

    @Override
    public void relocate(CellCalcContext ctx) {
        this.wrapped.relocate(ctx);
    }

    @Override
    public boolean tryResolveRow(CellCalcContext ctx, int[] result) {
        return this.wrapped.tryResolveRow(ctx, result);
    }

    @Override
    public boolean tryResolveColumn(CellCalcContext ctx, int[] result) {
        return this.wrapped.tryResolveColumn(ctx, result);
    }

    @Override
    public Region getSelfD() {
        return this.rewrap(this.wrapped.getSelfD());
    }

    @Override
    public Region getSelfC() {
        return this.rewrap(this.wrapped.getSelfC());
    }

    @Override
    public Region resolve(CellCalcContext ctx) {
        Region r = this.wrapped.resolve(ctx);
        // When resolution hands back the very same wrapped object, this wrapper is reused instead
        // of building a new one through rewrap.
        if (r != this.wrapped) {
            return this.rewrap(r);
        }
        return this;
    }

    @Override
    public Region getSelf() {
        Region s = this.wrapped.getSelf();
        // A null self view passes straight through undecorated.
        if (s == null) {
            return null;
        }
        return this.rewrap(s);
    }

    @Override
    public Region copyFor(CellCalcContext ctx) {
        // The wrapped region makes the copy and the result is a fresh wrapper around it, so this
        // wrapper is not returned.
        return this.rewrap(this.wrapped.copyFor(ctx));
    }
}
