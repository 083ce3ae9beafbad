/*
 * Marks the start of a graphics container without rectangles or a unit, keeping only the stack
 * index, which any int may set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

public final class EmfPlusBeginContainerNoParams
        extends EmfPlusStateRecordType {
    private int stackIndex;

    public EmfPlusBeginContainerNoParams(EmfPlusRecord baseRecord) {
        super(baseRecord);
    }

    public int getStackIndex() {
        return stackIndex;
    }

    public void setStackIndex(int stackIndex) {
        this.stackIndex = stackIndex;
    }
}
