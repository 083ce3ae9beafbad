/*
 * Reads and writes a HeaderRecord's short value, storing 1 in place of a zero read from the
 * stream. Write emits the stored value unchanged, so an input zero comes back out as 1 after a
 * round trip. Any other value, negative ones included, passes through as read. Objects of other
 * types raise ArgumentException in both directions.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.HeaderRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.MetafileContext;

public class DefaultShortCodec extends DxfTableCollection {
    @Override
    public void read(ImagingObject record, BinaryReader binaryReader, MetafileContext metafileContext) {
        HeaderRecord result = ValueConverter.tryCast(record, HeaderRecord.class);
        if (result == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName() }));
        }
        short value = binaryReader.readShort();
        // A zero value is replaced by 1
        if (value != 0) {
            result.setValue(value);
        } else {
            // Example: an input word of 0x0000 is stored as 1, while 0xFFFF is stored as -1, since
            // only an exact zero is replaced.
            result.setValue((short) 0x0001);
        }
    }

    @Override
    public void write(ImagingObject record, PsdWriter psdWriter) {
        HeaderRecord headerRecord = ValueConverter.tryCast(record, HeaderRecord.class);
        if (headerRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName() }));
        } else {
            // No substitution happens on this side; whatever value the record holds is written as
            // one short.
            psdWriter.writeShort(headerRecord.getValue());
        }
    }
}
