/*
 * Reads and writes a device-independent bitmap record after the base sized-record data. The layout
 * is a bitmap header with only its four-byte placeholder, then 18 reserved bytes, then the pixel
 * bytes. On read, the pixel length is computed from the header and checked against what is left of
 * the record before any bytes are taken.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmf2;

import com.belvovio.metadata.internal.external.drawing.cad.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.external.drawing.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.drawing.cad.internal.io.WmfRecordSize;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;
import com.belvovio.metadata.internal.external.drawing.cad.internal.lang.ObjectExtensions;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.BiffRecord;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfBitmap16;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfDibRecord;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfRecordHeader;

public class WmfDibRecordHandler extends WmfSizedRecordHandler {
    @Override
    public void read(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header) {

        WmfDibRecord dibRecord = TypeConverter.cast(record, WmfDibRecord.class);

        if (dibRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't read object ", ObjectExtensions.getType(record).getName()}));

        // The base read runs first, so the header below starts where it stops.
        super.read(record, reader, header);


        WmfBitmap16 bitmap = dibRecord.getHeader();
        // Passing true keeps readHeader from consuming pixel data, because here the pixels come
        // after the reserved block.
        WmfBitmapHeaderIo.readHeader(bitmap, reader, true);

        // This is the same 16-bit row rounding as in WmfBitmapHeaderIo. For example, width 20 at 8
        // bits gives (160+15)>>4<<1 = 20 bytes per row.
        long bitsSize = ((((long) bitmap.getWidth() * (bitmap.getBitCount() & 0xFF) + 15) >> 4) << 1) * bitmap.getHeight();

        dibRecord.setReserved(reader.readBytes(18));

        // The remaining space is the record size less what has been read since the reader's mark,
        // so it already excludes the header and reserved bytes.
        long remaining = WmfRecordSize.getRecordSize(header) - (reader.getPosition() - reader.getMark());
        // A negative size from signed dimensions, a size larger than what is left of the record,
        // or one beyond int range all stop loading.
        if (bitsSize < 0 || bitsSize > remaining || bitsSize > Integer.MAX_VALUE)
            throw new ImageLoadException("DIB bits exceed record size");

        dibRecord.setBits(reader.readBytes((int) bitsSize));
    }

    @Override
    public void write(BiffRecord record, RecordWriter writer) {
        WmfDibRecord dibRecord = TypeConverter.cast(record, WmfDibRecord.class);
        if (dibRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't write object ", ObjectExtensions.getType(record).getName()}));

        WmfBitmapHeaderIo.writeHeader(dibRecord.getHeader(), writer);

        // Reserved data is written back only when it is exactly 18 bytes long; otherwise 18 zero
        // bytes keep the layout fixed.
        if (dibRecord.getReserved() != null && dibRecord.getReserved().length == 18)
            writer.writeBytes(dibRecord.getReserved());
        else
            writer.writeBytes(new byte[18]);

        writer.writeBytes(dibRecord.getBits());
    }
}
