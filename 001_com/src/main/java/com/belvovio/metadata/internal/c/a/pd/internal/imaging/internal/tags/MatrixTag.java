/*
 * Reads a tag of s15Fixed16 numbers and keeps the first nine after the header as a matrix.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccReader;

public class MatrixTag extends Tag {
    /**
     * Nine zeros until read replaces the array; getValues hands out this array itself.
     */
    private float[] values = new float[9];

    @Override
    public void read(IccReader reader) {
        typeSignature = (int) reader.readUInt32();
        checkType();
        reserved = reader.readUInt32();
        values = reader.readS15Fixed16Array(9);
    }

    @Override
    protected void checkType() {
        if (typeSignature != IccTagTypes.s15Fixed16ArrayType) {
            throw new ColorProfileException();
        }
    }

    public float[] getValues() {
        return values;
    }
}
