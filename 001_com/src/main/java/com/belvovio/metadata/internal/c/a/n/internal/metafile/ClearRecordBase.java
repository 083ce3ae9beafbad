/*
 * Factory for EMF+ Clear records: readRecord reads the 16-bit type at the record start and, only
 * for CLEAR_TYPE, builds a ClearRecord that parses itself.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

import java.io.IOException;

/**
 * Abstract Clear EMF+ record. Factory method that creates a specific record from the specified metafile records data.
 */
abstract class ClearRecordBase extends EmfDataRecord {
    //
    // the type of the Clear record

    public static final int CLEAR_TYPE = 0x4009;

    /**
     * Reads a record of a supported type, or returns null
     */
    public static ClearRecordBase readRecord(byte[] emfData, int offset, int size)
            throws MetafileException, IOException {
        ClearRecordBase record = null;
        // read the type of the record

        int recordType = BinaryCodec.readShort(emfData, offset);

        // Any other type leaves record null, so the caller gets null and nothing is parsed.
        switch (recordType) {
            case CLEAR_TYPE:
                record = new ClearRecord();
                break;
        }

        if (record != null) {
            // The same offset is passed on, so ClearRecord.readFrom starts at the type field.
            record.readFrom(emfData, offset, size);
        }

        return record;
    }

}
