/*
 * Reads a transform header of flags, count and scale, then passes the flags to
 * TransformFlagsReader to read the optional values that follow, and returns the assembled
 * Transform.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.core.common.pd.internal.imaging.internal.records.Transform;
import com.belvovio.metadata.internal.core.common.pd.internal.imaging.internal.records.TransformValues;

class TransformRecordFactory {

    public static Transform createTransform(BinaryReader Bfr) {
      Transform transform = new Transform();

        transform.setFlags(Bfr.readInt());
        transform.setCount(Bfr.readInt());
        transform.setScale(Bfr.readFloat());

        // The header must be fully read before this call, because the flag-driven reads continue
        // from the stream position right after the scale float.
        TransformValues temp = new TransformFlagsReader(transform.getFlags()).readTransformFlags(Bfr);
        transform.setValues(temp);
        return transform;

    }
}
