/*
 * Holds the mode value of a world-transform change under EmfTransformRecordType. It is built from
 * an existing EmfRecord or from the type code 0x24.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emf.records;

public final class EmfModifyWorldTransform extends EmfTransformRecordType {
    private int modifyWorldTransformMode;

    public EmfModifyWorldTransform(EmfRecord baseRecord) {
        super(baseRecord);
    }

    public EmfModifyWorldTransform() {
        // Gives the parent only 0x24; the mode then reads as 0 until set.
        super(0x24);
    }

    public final int getModifyWorldTransformMode() {
        return this.modifyWorldTransformMode;
    }

    /**
     * Stored without range checks; any int is accepted.
     */
    public final void setModifyWorldTransformMode(int value) {
        this.modifyWorldTransformMode = value;
    }
}
