/*
 * Reads and writes a stretch record with a 32-bit raster operation, a usage word, then source and
 * destination rectangles each given as height, width, y and x words, followed by nested data. The
 * field order in readFields and writeFields is identical, so a record read and written back keeps
 * its layout. NestedDataIo handles the trailing part and receives the header size on input. A
 * record of another type makes either method throw ArgumentException.
 */
package com.belvovio.metadata.internal.core.common.imaging.internal.wmf2;

import com.belvovio.metadata.internal.core.common.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.BiffRecord;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.StretchDibRecord;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.WmfRecordHeader;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;

public class StretchDibHandler extends BaseFieldHandler {
    @Override
    public void readFields(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header) {
        StretchDibRecord data = TypeConverter.cast(record, StretchDibRecord.class);
        if (data == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectEquality.getClassInfo(this).getName(), " don't read object ", ObjectEquality.getClassInfo(record).getName()}));
        }

        data.setRasterOperation(reader.readInt32());
        data.setUsage(reader.readUInt16());
        data.setSrcHeight(reader.readInt16());
        data.setSrcWidth(reader.readInt16());
        // Each position is stored y before x, following the height-before-width order of the
        // sizes, and the write order below repeats it exactly.
        data.setSrcY(reader.readInt16());
        data.setSrcX(reader.readInt16());
        data.setDestHeight(reader.readInt16());
        data.setDestWidth(reader.readInt16());
        data.setDestY(reader.readInt16());
        data.setDestX(reader.readInt16());
        // Passes 0 and the record's full size from the header, so the nested reader is given the
        // whole record length rather than the count of words still left after the fixed fields.
        NestedDataIo.readNested(data.getNested(), reader, 0, header.getSize());
    }

    @Override
    public void writeFields(BiffRecord record, RecordWriter writer) {
        StretchDibRecord data = TypeConverter.cast(record, StretchDibRecord.class);
        if (data == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectEquality.getClassInfo(this).getName(), " don't write object ", ObjectEquality.getClassInfo(record).getName()}));
        }

        writer.writeInt(data.getRasterOperation());
        writer.writeWord(data.getUsage());
        writer.writeWord(data.getSrcHeight());
        writer.writeWord(data.getSrcWidth());
        writer.writeWord(data.getSrcY());
        writer.writeWord(data.getSrcX());
        writer.writeWord(data.getDestHeight());
        writer.writeWord(data.getDestWidth());
        writer.writeWord(data.getDestY());
        writer.writeWord(data.getDestX());
        NestedDataIo.writeNested(data.getNested(), writer);
    }
}
