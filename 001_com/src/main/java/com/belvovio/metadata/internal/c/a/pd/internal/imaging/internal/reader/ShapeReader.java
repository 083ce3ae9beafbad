/*
 * Reads a 32-bit count, then that many floats as values and that many integers through IntReader
 * as indices, so both arrays always share the one length read from the stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers2.BinaryReadHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.IndexSamples;

class ShapeReader {
    public static IndexSamples readShape(BinaryReader reader) {
        IndexSamples shape = new IndexSamples();
        shape.setCount(reader.readInt32());
        shape.setValues(BinaryReadHelper.readFloatArray(shape.getCount(), reader));
        shape.setIndices(IntReader.readInts(shape.getCount(), reader));
        return shape;
    }
}
