/*
 * Reads one XYZ tag type value into an IccXyzNumber that lives as long as the tag; read overwrites
 * that same object, so a reference taken from getXyz sees later reads.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ColorProfileException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.icc3.IccXyzNumber;

public class XyzTag extends MultiCurveTag {
    private final IccXyzNumber xyz = new IccXyzNumber();

    public IccXyzNumber getXyz() {
        return xyz;
    }


    @Override
    public void read(IccReader reader) {
        typeSignature = (int) reader.readUInt32();
        checkType();
        reserved = reader.readUInt32();

        IccXyzNumber temp = xyz;
        // The cast makes each value signed before dividing by 65536, so 0x00010000 gives 1.0 and a
        // word with the top bit set gives a negative number.
        temp.setX((int) reader.readUInt32() / (float)65536);
        temp.setY((int) reader.readUInt32() / (float)65536);
        temp.setZ((int) reader.readUInt32() / (float)65536);
    }

    @Override
    protected void checkType() {
        if (typeSignature != IccTagTypes.xyzType) {
            throw new ColorProfileException();
        }
    }
}
