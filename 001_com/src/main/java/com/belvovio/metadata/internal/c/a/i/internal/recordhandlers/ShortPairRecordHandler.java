/*
 * Reads a ShortPairRecord as an unsigned 16-bit value, followed by a signed 16-bit optional value
 * when the header size exceeds 4. writeRecord sends the first value back as a 16-bit field. Both
 * methods narrow the WmfRecord to ShortPairRecord first and throw a RecordException on failure.
 */
package com.belvovio.metadata.internal.c.a.i.internal.recordhandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.RecordHeader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.ShortPairRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.recordio.RecordWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.ObjectTypes;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath;

public class ShortPairRecordHandler extends WmfRecordSerializer
{
    @Override
    public void readRecord(WmfRecord record, RecordReader reader, RecordHeader header)
    {
        final ShortPairRecord shortRecord2 = (ShortPairRecord) ColorMath.tryCast((Object) record, ShortPairRecord.class);
        if (shortRecord2 == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't read object ", ObjectTypes.typeOf(record).getName()}));
        }
        // The first field is read as unsigned, so stored bits 0xFFFF arrive as 65535 rather than
        // -1. The optional second field, by contrast, is read as signed.
        shortRecord2.setUnsignedValue(reader.readUInt16());
        // A header size of 4 stops after the first field. A size of 5 or more reads a second Int16
        // immediately after it, so the two reads must keep this order.
        if (header.getSize() > 4) {
            shortRecord2.setOptionalValue(reader.readInt16());
        }
    }
    
    @Override
    public void writeRecord(WmfRecord record, RecordWriter writer)
    {
        final ShortPairRecord shortRecord2 = (ShortPairRecord) ColorMath.tryCast((Object) record, ShortPairRecord.class);
        if (shortRecord2 == null) {
            throw new RecordException(StringConcat.concat(new String[]{ObjectTypes.typeOf(this).getName(), " don't write object ", ObjectTypes.typeOf(record).getName()}));
        }
        // The cast to short keeps only the low 16 bits. For example, 65535 becomes (short) -1,
        // whose 16-bit pattern 0xFFFF matches what the reader saw.
        writer.writeInt16((short) shortRecord2.getUnsignedValue());
    }
}
