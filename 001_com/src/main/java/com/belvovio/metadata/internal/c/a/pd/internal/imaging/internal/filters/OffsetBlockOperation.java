/*
 * Parses a record made of two ints, a text length, a data block and a text, then skips whatever
 * bytes the record's declared size still covers. Reading measures its progress from the stream
 * position at entry, so the stream ends up at that start plus getSize(). Writing emits the same
 * fields in the same order and then aligns the output to 4.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.AngleCodecA;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.StreamArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.OffsetRecord;

public class OffsetBlockOperation extends RecordHandler {
    @Override
    public boolean readRecordFields(BaseRecord[] record, BinaryReader reader, ReadOptions options) {
        OffsetRecord innerRecord = new OffsetRecord(record[0]);

        // Position before the first field; the skip below is computed relative to it.
        long start = reader.getStream().getPosition();
        innerRecord.setFirstValue(reader.readInt());
        innerRecord.setSecondValue(reader.readInt());
        innerRecord.setTextLength(reader.readInt());
        // A negative length or one larger than the whole record is rejected before the string is
        // read; for example, a size of 40 with a length of 50 throws.
        if (innerRecord.getTextLength() < 0 || innerRecord.getTextLength() > innerRecord.getSize()) {
            throw new IllegalArgumentException("Invalid string length: " + innerRecord.getTextLength());
        }

        innerRecord.setData(AngleCodecA.read(reader));
        innerRecord.setText(StreamArrayUtils.readString(innerRecord.getTextLength(), reader));
        // Skip the rest of the record; origin 1 is the current position.
        int skip = innerRecord.getSize() - (int) (reader.getStream().getPosition() - start);
        reader.getStream().seek(skip, 1);

        record[0] = innerRecord;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter binaryWriter, WriteOptions options) {
        OffsetRecord value = ValueConverter.convert(record, OffsetRecord.class);

        binaryWriter.writeInt(value.getFirstValue());
        binaryWriter.writeInt(value.getSecondValue());
        binaryWriter.writeInt(value.getTextLength());
        AngleCodecA.write(value.getData(), binaryWriter);
        StreamArrayUtils.writeString(value.getText(), binaryWriter);
        // Called with 4 so that the output after the text is aligned to four bytes.
        StreamArrayUtils.alignWriter(binaryWriter, 4);
    }


}
