/*
 * Presents one value as a whole region: every read (getAt, getAtLinear, getCurrent, leading and
 * trailing pixel) returns the stored value regardless of position. The region reports a 1×1, row-
 * and column-fixed shape with no extent, and its cursor never moves. Offset, extend, resolve and
 * the getSelf variants hand back this same instance. The two resize methods also return it unless
 * hasFlags rejects the requested size, in which case a new instance carries the same value and
 * completeness bit.
 */
package com.belvovio.metadata.internal.shapes;

class ConstantRaster extends BaseRegion {

    private final Value          pixel;

    public ConstantRaster(Value pixel, int rows, int columns, boolean isComplete) {
        // The base receives the requested row count, but the column argument becomes 4 whenever
        // the stored value is an error value, whatever columns says.
        super(rows, pixel.isErrorValues() ? 4 : columns);
        this.pixel = pixel;
        // Bit 128 of the inherited flags records completeness; isComplete and both resize methods
        // read it back from there.
        if (isComplete) {
            this.flags |= 128;
        }
    }

    @Override
    public CellCursor getSelf() {
        return this;
    }

    @Override
    public CellCursor resolve(final CellCalcContext context) {
        return this;
    }

    @Override
    public CellCursor getSelfC() {
        return this;
    }

    @Override
    public CellCursor getSelfD() {
        return this;
    }

    @Override
    public boolean isUniform() {
        return true;
    }

    @Override
    public void setCaching(boolean bool) {
    }

    @Override
    public boolean isComplete() {
        return (this.flags & 128) != 0;
    }

    /**
     * Row, column and cell counts are fixed at 1 here, independent of the rows and columns given
     * to the constructor.
     */
    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public int getCellCount() {
        return 1;
    }

    @Override
    public boolean isSingle() {
        return true;
    }

    @Override
    public boolean isRowFixed() {
        return true;
    }

    @Override
    public boolean isColumnFixed() {
        return true;
    }

    @Override
    public Value getAt(int row, int column) {
        return this.pixel;
    }

    @Override
    public Value getAtLinear(int index) {
        return this.pixel;
    }

    @Override
    public void reset() {
    }

    /**
     * Seeking and advancing always return false, so a loop driven by advance() visits no cell; the
     * value is reached through getCurrent or getAt instead.
     */
    @Override
    public boolean seekAt(int row, int column) {
        return false;
    }

    @Override
    public boolean seek(int linearIndex) {
        return false;
    }

    @Override
    public boolean advance() {
        return false;
    }

    @Override
    public Value getCurrent() {
        return this.pixel;
    }

    @Override
    public int getRow() {
        return 0;
    }

    @Override
    public int getColumn() {
        return 0;
    }

    @Override
    public int getLinearIndex() {
        return 0;
    }

    @Override
    public CellCursor offsetBy(int context) {
        return this;
    }

    @Override
    public CellCursor offsetTo(int row, int column, int depth) {
        return this;
    }

    /**
     * For example, resizing to 3 rows by 5 columns when hasFlags(3, 5) is false builds
     * ConstantRaster(pixel, 3, 5, complete), copying the completeness bit into the new flags.
     */
    @Override
    public CellCursor offsetResized(int row, int column, int depth, int rows, int cols) {
        if (this.hasFlags(rows, cols)) {
            return this;
        } else {
            return new ConstantRaster(this.pixel, rows, cols, (this.flags & 128) != 0);
        }
    }

    @Override
    public CellCursor extendBy(int context) {
        return this;
    }

    @Override
    public CellCursor extendTo(int row, int column, int depth) {
        return this;
    }

    @Override
    public CellCursor extendResized(int row, int column, int depth, int rows, int cols) {
        if (this.hasFlags(rows, cols)) {
            return this;
        } else {
            return new ConstantRaster(this.pixel, rows, cols, (this.flags & 128) != 0);
        }
    }

    /**
     * Reports no extent even though a value is readable: isEmpty is true and each bound getter
     * returns -1.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int getMaxX() {
        return -1;
    }

    @Override
    public int getMaxY() {
        return -1;
    }

    @Override
    public int getOriginX() {
        return -1;
    }

    @Override
    public int getOriginY() {
        return -1;
    }

    @Override
    public int getOriginZ() {
        return -1;
    }

    @Override
    public int getMaxZ() {
        return -1;
    }

    @Override
    public Value getLeadingPixel() {
        return this.pixel;
    }

    @Override
    public Value getTrailingPixel() {
        return this.pixel;
    }

    @Override
    public boolean equalsPixel(Value value) {
        return sameOrCompatible(value, this.pixel);
    }

    @Override
    public Value fill(double[] data, CellCalcContext context, CopyContext copyData) {
        // With copying inactive nothing is written and NumberValue.DEFAULT is returned; otherwise
        // fillSingle writes the one value with a count of 1.
        if (!copyData.isActive()) {
            return NumberValue.DEFAULT;
        }
        return fillSingle(data, this.pixel, context, copyData, 1);
    }

    @Override
    public ErrorValues fillRows(double[][] data, CellCalcContext context, CopyContext copyData) {
        // Only data[0] is filled, and the result is returned only when it is an ErrorValues, so
        // null covers both inactive copying and a non-error result.
        if (!copyData.isActive()) {
            return null;
        }
        Value result = fillSingle(data[0], this.pixel, context, copyData, 1);
        return result.isErrorValues() ? ((ErrorValues) result) : null;
    }

    @Override
    public int probeSource(CellCalcContext context, boolean checkDims) {
        // Evaluates the stored value in the given context and answers 0 for an error result, -1
        // otherwise.
        return this.pixel.evaluate(context).isErrorValues() ? 0 : -1;
    }

}
