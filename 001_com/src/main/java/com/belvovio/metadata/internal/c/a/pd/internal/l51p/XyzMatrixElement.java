/*
 * Reads a fixed XYZ tag element, made of a signature, a reserved word and three fixed-point
 * values, into one vector.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.l51p;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;

class XyzMatrixElement extends ElementBase {
    private Vector3Float matrix = new Vector3Float();

    @Override
    public void read(TagReader reader) {
        signature = ValueConverter.toIntClamped(reader.readUInt32(), 10);
        checkSignature();

        // After the reserved word come x, y and z; a raw value of 98304 divides to 1.5.
        reserved = reader.readUInt32();
        // values are stored as 16.16 fixed point
        matrix.x = ValueConverter.toIntClamped(reader.readUInt32(), 10) / 65536.0f;
        matrix.y = ValueConverter.toIntClamped(reader.readUInt32(), 10) / 65536.0f;
        matrix.z = ValueConverter.toIntClamped(reader.readUInt32(), 10) / 65536.0f;
    }

    @Override
    protected void checkSignature() {
        if (signature != 0x58595A20) // 'XYZ '
            throw new InvalidTagException();
    }

    /**
     * Returns the stored vector itself, so a caller that changes it changes this element.
     */
    public Vector3Float getXyz() {
        return matrix;
    }
}
