/*
 * Reads a 32-bit degree, then that many floats as the knots through BinaryReadHelper, so the
 * degree field also serves as the knot count.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers2.BinaryReadHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Curve2;

class PatternReader {
    public static Curve2 readPattern(BinaryReader reader) {
        Curve2 pattern = new Curve2();
        pattern.setDegree(reader.readInt32());
        pattern.setKnots(BinaryReadHelper.readFloatArray(pattern.getDegree(), reader));
        return pattern;
    }
}
