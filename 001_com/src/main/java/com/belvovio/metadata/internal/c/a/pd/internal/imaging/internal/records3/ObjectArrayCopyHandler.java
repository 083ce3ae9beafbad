/*
 * Reads and writes an ObjectArrayValue record's value as a short point, handing a Clone() of it to
 * the record on read and to the PsdWriter on write. Each method first checks that the record is an
 * ObjectArrayValue. Any other type ends in an ArgumentException naming this handler and that type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.model.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ObjectArrayValue;

public class ObjectArrayCopyHandler extends WmfRecordHandler {
    @Override
    public void readValue(ImagingObject recordData, BinaryReader reader, MetafileContext metafileContext) {
        ObjectArrayValue res = TypeCast.as(recordData, ObjectArrayValue.class);
        // Thrown before readPointShort, so a rejected record leaves the reader untouched.
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't read object ", ObjectUtils.typeOf(recordData).getName()}));
        // The record keeps the clone, not the object readPointShort returned.
        res.setValue(reader.readPointShort().Clone());
    }

    @Override
    public void writeValue(ImagingObject recordData, PsdWriter writer) {
        ObjectArrayValue res = TypeCast.as(recordData, ObjectArrayValue.class);
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't write object ", ObjectUtils.typeOf(recordData).getName()}));
        // The writer receives a clone, so the record's own value is not the object passed on.
        writer.writePointShort(res.getValue().Clone());
    }
}
