/*
 * Supplies NodeBuilder's hooks for one function call token, with one slot per argument and the
 * function's parameter types for per-slot checks. It builds Scan selector nodes from the call, the
 * slots array, and the row and column held in options. When options.isShared is set, every value
 * stored in a slot also narrows options.valueKind by a share mask. That mask is computed with a
 * flag for whether the slot's parameter type is 64.
 */
package com.belvovio.metadata.internal.shapes;

class ScanNodeBuilder extends NodeBuilder {
    private final FunctionPtg source;
    private final ParamTypes sizeTable;

    public ScanNodeBuilder(FunctionPtg source, EvalContext options) {
        super(options, source.getArgumentCount());
        this.source = source;
        this.sizeTable = source.getFunction().getParamTypes();
    }

    /**
     * The mask here comes from the given value itself.
     */
    @Override
    public void setSlot(int index, Value value) {
        this.slots[index] = value;
        if (this.options.isShared) {
            this.options.valueKind &=
                    value.getShareMask(
                            this.options,
                            this.sizeTable.getType(index) == 64);
        }

    }

    @Override
    protected int getWidth() {
        // The width passed to every cursor is the function's result type; the limit below is fixed
        // at 15.
        return this.source.getFunction().getParamTypes().getResultType();
    }

    @Override
    protected int getLimit() {
        return 15;
    }

    /**
     * addNode uses this for single-valued nodes, and the mask comes from the call's argument at
     * index rather than from the extracted value.
     */
    @Override
    protected void storeSlot(int index, Value value) {
        this.slots[index] = value;
        if (this.options.isShared) {
            this.options.valueKind &=
                    this.source
                            .getArguments()[index]
                            .getArgumentShareMask(
                                    this.options,
                                    this.sizeTable.getType(index) == 64);
        }

    }

    @Override
    protected RegionCacheProvider createSingleNode(int index) {
        // Every selector gets options, the call, the slots array, and the row and column read from
        // options when it is created, plus the slot indexes buildNode chose.
        return new ScanSingleNode(
                this.options,
                this.source,
                this.slots,
                this.options.row,
                this.options.column,
                index);
    }

    @Override
    protected BinaryOperator createPairNode(int first, int second) {
        return new ScanPairNode(
                this.options,
                this.source,
                this.slots,
                this.options.row,
                this.options.column,
                first,
                second);
    }

    @Override
    protected IndexSelector createSetNode(int[] indexes) {
        return new ScanSetNode(
                this.options,
                this.source,
                this.slots,
                this.options.row,
                this.options.column,
                indexes);
    }

    @Override
    protected IndexSelector createRangeNode(int start, int count) {
        return new ScanRangeNode(
                this.options,
                this.source,
                this.slots,
                this.options.row,
                this.options.column,
                start,
                count);
    }

    @Override
    protected IndexSelector createAllNode(int count) {
        return new ScanAllNode(
                this.options,
                this.source,
                this.slots,
                this.options.row,
                this.options.column,
                count);
    }
}
