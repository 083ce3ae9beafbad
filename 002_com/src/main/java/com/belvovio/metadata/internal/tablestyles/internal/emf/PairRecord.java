/*
 * Parses a record that holds two consecutive 32-bit values into _exExtra and _exExtraNumerator and
 * reports type 0x33; reading them is all this class does with them.
 */
package com.belvovio.metadata.internal.tablestyles.internal.emf;

import com.belvovio.metadata.internal.tablestyles.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.tablestyles.internal.errors.MetafileException;
import com.belvovio.metadata.internal.tablestyles.internal.metafile.EmfRecord;

import java.io.IOException;

/**
 * Record of type 51 that holds two 32-bit values.
 */
public final class PairRecord extends EmfRecord {
    int _exExtra;
    int _exExtraNumerator;

    /**
     * Load Record from input byte array.
     * 
     * @param dataBytes byte array
     * @param offset offset in byte array
     * @param size byte array size
     **/
    @Override
    public void read(byte[] dataBytes, int offset, int size) throws MetafileException, IOException {
        _exExtra = BinaryReader.readInt32(dataBytes, offset);
        // The second value starts four bytes after the first, so the record takes eight bytes from
        // offset; for example, bytes 16 to 23 when offset is 16.
        offset += 4;
        _exExtraNumerator = BinaryReader.readInt32(dataBytes, offset);
    }

    @Override
    public int getType() {
        return 0x00000033;
    }
}
