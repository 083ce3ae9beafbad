/*
 * Parses a record whose whole payload is one 32-bit value, read at the given offset and kept in
 * _value; this class reports type 0x30 and adds no playback behaviour of its own.
 */
package com.belvovio.metadata.internal.tablestyles.internal.emf;

import com.belvovio.metadata.internal.tablestyles.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.tablestyles.internal.errors.MetafileException;
import com.belvovio.metadata.internal.tablestyles.internal.metafile.EmfRecord;

import java.io.IOException;

/**
 * Record of type 48 that holds a single 32-bit value.
 */
public final class IntRecord extends EmfRecord {
    int _value;

    /**
     * Load Record from input byte array.
     * 
     * @param dataBytes
     *            byte array
     * @param offset
     *            offset in byte array
     * @param size
     *            byte array size
     **/
    @Override
    public void read(byte[] dataBytes, int offset, int size) throws MetafileException, IOException {
        // Exactly four bytes at offset are read; any later bytes of the record are left untouched.
        _value = BinaryReader.readInt32(dataBytes, offset);
    }

    @Override
    public int getType() {
        return 0x00000030;
    }
}
