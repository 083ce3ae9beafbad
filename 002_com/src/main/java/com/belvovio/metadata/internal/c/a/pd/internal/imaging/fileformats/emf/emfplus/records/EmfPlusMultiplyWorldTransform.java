package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.emf.emfplus.records;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Matrix;

/// <summary>
/// Sets or modifies the world transformation of this EMF+ record by premultiplying or postmultiplying.the transformation matrix.
/// </summary>
public final class EmfPlusMultiplyWorldTransform extends EmfPlusTerminalServerRecordType {
    /**
     * Gets the world space to page space transformation matrix.
     */
    private Matrix matrixData;

    /**
     * Initializes a new instance of the <see cref="EmfPlusMultiplyWorldTransform"/> class.
     * @param previousRecord The previous record.
     */
    public EmfPlusMultiplyWorldTransform(EmfPlusRecord previousRecord) {
        // No type code is set here. There is no setter for the post-multiply flag, so it can only
        // come from the base flags.
        super(previousRecord);
    }

    /**
     * Gets a value specifying whether the matrix is post-multiplied.
     */
    public boolean getPostMultipliedMatrix() {
        // Bit 13 marks that the matrix is post-multiplied.
        return isFlagSet(13);
    }

    /**
     * Gets the EmfPlusMultiplyWorldTransform.matrixData.
     */
    public Matrix getMatrixData() {
        return this.matrixData;
    }

    /**
     * Sets the EmfPlusMultiplyWorldTransform.matrixData.
     */
    public void setMatrixData(Matrix matrixData) {
        // Stores the matrix reference as given, without copying it.
        this.matrixData = matrixData;
    }
}
