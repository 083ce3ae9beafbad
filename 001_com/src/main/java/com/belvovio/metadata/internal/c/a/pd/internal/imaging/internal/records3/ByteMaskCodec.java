/*
 * Reads and writes the one value of a ByteMaskRecord. Reading takes a signed short. When the
 * context's record size exceeds 4, it then takes an unsigned short that replaces the first, so the
 * stored value is the second word. Writing emits a single short in every case. Both methods reject
 * objects that are not ByteMaskRecords with ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ByteMaskRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.MetafileContext;

public class ByteMaskCodec extends DxfTableCollection {
    @Override
    public void read(ImagingObject imagingObject, BinaryReader binaryReader, MetafileContext metafileContext) {
        ByteMaskRecord record = ValueConverter.tryCast(imagingObject, ByteMaskRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName() }));
        }
        record.setValue(binaryReader.readShort());
        // Records longer than four words carry an additional value
        if (metafileContext.getRecordSize() > 4L) {
            // Example: with a record size of 5 both words are consumed, and a second word of
            // 0xFFFF is stored through the unsigned read rather than as the signed -1.
            record.setValue(binaryReader.readUnsignedShort());
        }
    }

    @Override
    public void write(ImagingObject imagingObject, PsdWriter psdWriter) {
        ByteMaskRecord record = ValueConverter.tryCast(imagingObject, ByteMaskRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName() }));
        }
        // The value is written back as a full short, as it was read.
        psdWriter.writeShort((short) record.getValue());
    }
}
