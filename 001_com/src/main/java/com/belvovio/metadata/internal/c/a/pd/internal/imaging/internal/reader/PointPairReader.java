/*
 * Reads a 32-bit count, then two float arrays of that same length through BinaryReadHelper, values
 * first and weights second.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.readers2.BinaryReadHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.WeightSamples;

class PointPairReader {
    public static WeightSamples readPointPair(BinaryReader reader) {
        WeightSamples pointpair = new WeightSamples();

        pointpair.setCount(reader.readInt32());
        // Both arrays use the one count, so twice that many floats must follow it; e.g. count 3
        // consumes six floats.
        pointpair.setValues(BinaryReadHelper.readFloatArray(pointpair.getCount(), reader));
        pointpair.setWeights(BinaryReadHelper.readFloatArray(pointpair.getCount(), reader));

        return pointpair;
    }
}
