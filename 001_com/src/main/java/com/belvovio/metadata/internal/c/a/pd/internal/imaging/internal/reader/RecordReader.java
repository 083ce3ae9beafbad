/*
 * Reads a 32-bit declared size followed by a reference record, and accepts the result only when
 * the record used exactly that many bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors2.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.RecordEntry;

class RecordReader {
    public static RecordEntry readRecord(BinaryReader reader) {
        RecordEntry record = new RecordEntry();

        record.setIndex(reader.readInt32());

        long internal_pos = reader.getBaseStream().getPosition();

        record.setRecord(ReferenceReader.read(reader));

        // Measured from just after the size field, so the declared size does not count itself;
        // e.g. a value of 12 requires ReferenceReader to use exactly 12 bytes, and both fewer and
        // more raise an ImagingException.
        int internal_recordsize = (int) (reader.getBaseStream().getPosition() - internal_pos);

        if (record.getIndex() != internal_recordsize) {
            throw new ImagingException("Readed more bytes than the object size.");
        }
        return record;
    }
}
