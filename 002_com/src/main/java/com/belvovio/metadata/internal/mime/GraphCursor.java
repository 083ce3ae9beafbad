/*
 * Points at one step of a StateGraphBuilder by its index and forwards value and pair emissions
 * into that builder's forwardOps queue, where the next flush of the current step collects them.
 * NONE has no builder: isNone and getKind handle that case, while the other members need a
 * builder. Copies, equality and hash all go by the builder and the index together.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.mime.system.ObjectBase;

class GraphCursor extends ObjectBase {
    private StateGraphBuilder builder;
    private int index;
    /**
     * Cursor with no builder and index -1, so isNone is true and getKind returns 0 for it.
     */
    static GraphCursor NONE;

    static {
        NONE = new GraphCursor();
        NONE = new GraphCursor(null, -1);
    }

    public GraphCursor() {
    }

    GraphCursor(StateGraphBuilder builder, int index) {
        this.builder = builder;
        this.index = index;
    }

    final boolean isNone() {
        return builder == null;
    }

    /**
     * Returns 0 for a cursor without a builder instead of reading the step array.
     */
    final byte getKind() {
        if (!isNone()) {
            return builder.steps[index].kind;
        }

        return 0;
    }

    /**
     * Needs a cursor with a builder; it wraps the step's block index into a node over the
     * builder's context, so a step with blockIndex 0 yields a node for index 0.
     */
    final RtfNode getNode() {
        return new RtfNode(builder.context, builder.steps[index].blockIndex);
    }

    /**
     * Name and object positions first gain a reference on their name or group entry in the
     * builder's context, then the value is queued in forwardOps.
     */
    final void emitValue(byte operand, int kind, Position ruleRef) {
        if (ruleRef.isName()) {
            builder.getNameFor(ruleRef.copy()).addReference();
        } else if (ruleRef.isObject()) {
            builder.getStateFor(ruleRef.copy()).addReference();
        }

        builder.forwardOps.addValue(operand, kind, ruleRef.copy());
    }

    /**
     * Resolves an unqualified named slot for the string and queues the resolved header's position
     * rather than the string itself.
     */
    final void emitNamed(byte operand, int kind, String name) {
        HeaderValue value = builder.getCellFor(false, name).resolve();
        builder.forwardOps.addValue(operand, kind, value.getPosition().copy());
    }

    /**
     * Same as emitNamed, but takes the name from a duplicate of the character buffer.
     */
    final void emitSource(byte operand, int kind, CharBuilder src) {
        HeaderValue value = builder.getCell(false, src.duplicate()).resolve();
        builder.forwardOps.addValue(operand, kind, value.getPosition().copy());
    }

    final void emitPair(int a, int b) {
        builder.forwardOps.addPair(a, b);
    }

    public void copyTo(GraphCursor __dst) {
        __dst.builder = builder;
        __dst.index = index;
    }

    public GraphCursor copy() {
        GraphCursor __dst = new GraphCursor();
        copyTo(__dst);
        return __dst;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Builders are compared through ObjectEquality.areEqual and indexes by value, the same two
     * fields hashCode mixes.
     */
    private boolean sameAs(GraphCursor __value) {
        return ObjectEquality.areEqual(__value.builder, builder)
                && __value.index == index;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((builder == null) ? 0 : builder.hashCode());
        result = prime * result + index;
        return result;
    }

    @Override
    public boolean equals(Object __obj) {
        assert __obj != null;
        if (ObjectEquality.referenceEquals(null, __obj)) return false;
        if (ObjectEquality.referenceEquals(this, __obj)) return true;
        if (!(__obj instanceof GraphCursor)) {
            return false;
        }
        return sameAs((GraphCursor) __obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }
}
