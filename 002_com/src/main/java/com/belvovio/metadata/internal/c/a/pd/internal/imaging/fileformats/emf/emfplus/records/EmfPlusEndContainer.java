package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

/// <summary>
/// Closes and renders this XForm.
/// </summary>
public final class EmfPlusEndContainer extends EmfPlusStateRecordType {
    /**
     * Gets the stack index.
     */
    private int stackIndex;

    /**
     * Initializes a new instance of the <see cref="EmfPlusEndContainer"/> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusEndContainer(EmfPlusRecord previousRecord) {
        // No type code is set here, so the record type comes from the base constructor.
        super(previousRecord);
    }

    /**
     * Gets the EmfPlusEndContainer.stackIndex.
     */
    public int getStackIndex() {
        return stackIndex;
    }

    /**
     * Sets the EmfPlusEndContainer.stackIndex.
     */
    public void setStackIndex(int stackIndex) {
        this.stackIndex = stackIndex;
    }
}
