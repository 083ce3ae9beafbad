/*
 * Handles a ShapeRecord's value in the same way as the byte-mask codec. Read takes a signed short,
 * then, when the context's record size is above 4, an unsigned short that overwrites it. Write
 * emits one short from getValue. Both methods throw ArgumentException for any object that is not a
 * ShapeRecord.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ShapeRecord;

public class DualValueRecordCodec extends DxfTableCollection {
    @Override
    public void read(ImagingObject record, BinaryReader reader, MetafileContext context) {
        ShapeRecord result = ValueConverter.tryCast(record, ShapeRecord.class);
        if (result == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName() }));
        }
        result.setValue(reader.readShort());
        // Records longer than four words carry an additional value
        if (context.getRecordSize() > 4L) {
            // With a record size of exactly 4 only the first word is read; at 5 or more both are
            // consumed and the second one is what the record keeps.
            result.setValue(reader.readUnsignedShort());
        }
    }

    @Override
    public void write(ImagingObject record, PsdWriter writer) {
        ShapeRecord wmfShape = ValueConverter.tryCast(record, ShapeRecord.class);
        if (wmfShape == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName() }));
        } else {
            // Exactly one short is written, regardless of the record size seen when reading.
            writer.writeShort(wmfShape.getValue());
        }

    }
}
