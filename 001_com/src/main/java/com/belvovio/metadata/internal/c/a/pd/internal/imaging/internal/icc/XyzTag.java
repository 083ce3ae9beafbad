/*
 * Reads a tag of signature 1482250784 holding one XYZ triple, kept in a Vector3 that getXyz
 * returns directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;

class XyzTag extends ColorTransformBase {

    private Vector3 xyz = new Vector3();

    @Override
    public void read(ProfileDataReader reader) {
        signature = ValueConverter.toInt(Long.valueOf(reader.readUInt32()), 10);
        validateType();
        reservedWord = reader.readUInt32();
        // Each raw 32-bit value is cast to int before dividing by 65536, so it is read as signed
        // fixed point: 0x00010000 gives 1.0 and 0xFFFF0000 gives -1.0.
        xyz.x = (int) reader.readUInt32() / 65536f;
        xyz.y = (int) reader.readUInt32() / 65536f;
        xyz.z = (int) reader.readUInt32() / 65536f;
    }

    @Override
    protected void validateType() {
        if (signature != 1482250784) {
            throw new InvalidTagException();
        }
    }

    public Vector3 getXyz() {
        return xyz;
    }
}
