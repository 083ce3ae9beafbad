/*
 * Reads and writes a TypedArrayValue record's value as a short point, cloning it on the way in and
 * on the way out. Each method checks the record's type first. Anything other than a
 * TypedArrayValue raises an ArgumentException naming this handler and the given type.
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
import com.belvovio.metadata.internal.c.a.pd.internal.model.TypedArrayValue;

public class TypedArrayCopyHandler extends WmfRecordHandler {
    @Override
    public void readValue(ImagingObject recordData, BinaryReader reader, MetafileContext metafileContext) {
        TypedArrayValue res = TypeCast.as(recordData, TypedArrayValue.class);
        // The check comes before the read, so a mismatched record consumes nothing from the
        // reader.
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't read object ", ObjectUtils.typeOf(recordData).getName()}));
        // Only the clone of the read point is kept in the record.
        res.setValue(reader.readPointShort().Clone());
    }

    @Override
    public void writeValue(ImagingObject recordData, PsdWriter writer) {
        TypedArrayValue res = TypeCast.as(recordData, TypedArrayValue.class);
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't write object ", ObjectUtils.typeOf(recordData).getName()}));
        // A clone goes to writePointShort, so the record's own value is never the object handed to
        // the writer.
        writer.writePointShort(res.getValue().Clone());
    }
}
