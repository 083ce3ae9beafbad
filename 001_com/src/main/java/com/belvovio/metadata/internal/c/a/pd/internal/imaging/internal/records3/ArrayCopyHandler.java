/*
 * Reads and writes the value of an ArrayValue record as a short point: readValue takes it from a
 * BinaryReader, and writeValue hands it to a PsdWriter. Both methods check the record's type
 * first. When the record is not an ArrayValue, they throw an ArgumentException naming this handler
 * and the given object's type.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ArrayValue;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.model.MetafileContext;

/**
 * Holds no fields. Each call works only on the record, reader or writer passed in, so one instance
 * can serve many records.
 */
public class ArrayCopyHandler extends WmfRecordHandler {
    @Override
    public void readValue(ImagingObject recordData, BinaryReader reader, MetafileContext metafileContext) {
        ArrayValue res = TypeCast.as(recordData, ArrayValue.class);
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't read object ", ObjectUtils.typeOf(recordData).getName()}));
        // The record stores a Clone() of the point that was read, not the instance the reader
        // returned.
        res.setValue(reader.readPointShort().Clone());
    }

    @Override
    public void writeValue(ImagingObject recordData, PsdWriter writer) {
        ArrayValue res = TypeCast.as(recordData, ArrayValue.class);
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't write object ", ObjectUtils.typeOf(recordData).getName()}));
        writer.writePointShort(res.getValue().Clone());
    }
}
