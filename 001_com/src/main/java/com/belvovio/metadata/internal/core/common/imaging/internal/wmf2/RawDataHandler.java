/*
 * Reads a record whose body is kept as an untyped run of 16-bit words. readFields checks that the
 * record is a RawDataRecord, then uses the header's size, counted in words, to work out how many
 * words follow the three-word header and stores them as one array.
 */
package com.belvovio.metadata.internal.core.common.imaging.internal.wmf2;

import com.belvovio.metadata.internal.core.common.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.BiffRecord;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.RawDataRecord;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.WmfRecordHeader;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;

public class RawDataHandler extends BaseFieldHandler {
    @Override
    public void readFields(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header) {
        // A null result from the cast is turned into an ArgumentException naming this handler and
        // the record's class.
        RawDataRecord data = TypeConverter.cast(record, RawDataRecord.class);
        if (data == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectEquality.getClassInfo(this).getName(), " don't read object ", ObjectEquality.getClassInfo(record).getName()}));
        }

        // words left after the three-word record header
        long len = header.getSize() - 3;
        // Example: a size of 7 words gives len 4, so four words are read. A size of 3 or less
        // reads nothing and leaves the data unset.
        if (len > 0) {
            data.setData(reader.readUInt16Array(len));
        }
    }

    @Override
    public void writeFields(BiffRecord record, RecordWriter writer) {
    }
}
