/*
 * Reads and writes a stretch-blit record that has two layouts. The reader compares the header's
 * size with three header words plus the parameter count held in the high byte of the function
 * word. An exact match means a compact form carrying a usage word; any other size means a bitmap
 * header is appended after the destination point. The writer picks the form from whether the
 * record has a bitmap header, so that field decides the layout on output.
 */
package com.belvovio.metadata.internal.core.common.imaging.internal.wmf2;

import com.belvovio.metadata.internal.core.common.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.BiffRecord;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.StretchBltRecord;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.WmfBitmapHeader;
import com.belvovio.metadata.internal.core.common.imaging.internal.records.WmfRecordHeader;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;

public class StretchBltHandler extends BaseFieldHandler {
    @Override
    public void readFields(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header) {
        StretchBltRecord data = TypeConverter.cast(record, StretchBltRecord.class);
        if (data == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectEquality.getClassInfo(this).getName(), " don't read object ", ObjectEquality.getClassInfo(record).getName()}));
        }

        // a size other than the header plus the function's parameter count means a bitmap follows
        boolean extended = header.getSize() != 3 + (header.getFunction() >> 8);
        data.setRop(reader.readInt32());
        data.setSrcHeight(reader.readInt16());
        data.setSrcWidth(reader.readInt16());
        data.setSrcOrigin(reader.readPointYX().Clone());
        // The usage word sits between the source and destination fields only in the compact form,
        // so it must be read at this point or every later field shifts by one word.
        if (!extended) {
            data.setUsage(reader.readInt16());
        }

        data.setDestHeight(reader.readInt16());
        data.setDestWidth(reader.readInt16());
        data.setDestOrigin(reader.readPointYX().Clone());
        if (extended) {
            // A fresh header is attached before it is filled, and its presence is what later makes
            // writeFields emit the extended form.
            data.setHeader(new WmfBitmapHeader());
            WmfBitmapHeaderIo.readHeader(data.getHeader(), reader, false);
        }
    }

    @Override
    public void writeFields(BiffRecord record, RecordWriter writer) {
        StretchBltRecord data = TypeConverter.cast(record, StretchBltRecord.class);
        if (data == null) {
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectEquality.getClassInfo(this).getName(), " don't write object ", ObjectEquality.getClassInfo(record).getName()}));
        }

        writer.writeInt(data.getRop());
        writer.writeWord(data.getSrcHeight());
        writer.writeWord(data.getSrcWidth());
        writer.writePointYX(data.getSrcOrigin().Clone());
        // A null header selects the compact form, mirroring the reader's size test, so usage is
        // written only when no bitmap follows.
        if (data.getHeader() == null) {
            writer.writeWord(data.getUsage());
        }

        writer.writeWord(data.getDestHeight());
        writer.writeWord(data.getDestWidth());
        writer.writePointYX(data.getDestOrigin().Clone());
        if (data.getHeader() != null) {
            WmfBitmapHeaderIo.writeHeader(data.getHeader(), writer);
        }
    }
}
