/*
 * Reads a 32-bit count, stored as the opcode, then that many pairs through PairReader. A count of
 * zero or below reads nothing more and leaves the operands unset.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Invocation;

class CountedRecordReader {
    public static Invocation readCounted(BinaryReader reader) {
        Invocation counted = new Invocation();
        counted.setOpcode(reader.readInt32());
        if (counted.getOpcode() > 0) {
            counted.setOperands(PairReader.readPairs(counted.getOpcode(), reader));
        }
        return counted;
    }
}
