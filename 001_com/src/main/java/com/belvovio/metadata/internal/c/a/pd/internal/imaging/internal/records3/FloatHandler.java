/*
 * Moves a FloatValue record's value as a short point. readValue sets it from readPointShort, and
 * writeValue gives it back to writePointShort; neither makes a copy. A record of another type
 * makes either method throw an ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FloatValue;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.model.MetafileContext;

/**
 * Holds no fields, and the metafile context passed to readValue is not consulted here.
 */
public class FloatHandler extends WmfRecordHandler {
    @Override
    public void readValue(ImagingObject recordData, BinaryReader reader, MetafileContext metafileContext) {
        FloatValue res = TypeCast.as(recordData, FloatValue.class);
        // The type check runs before any read, so a mismatched record leaves the reader's position
        // where it was.
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't read object ", ObjectUtils.typeOf(recordData).getName()}));
        // Unlike the array handlers, the point is stored without a Clone() call.
        res.setValue(reader.readPointShort());
    }

    @Override
    public void writeValue(ImagingObject recordData, PsdWriter writer) {
        FloatValue res = TypeCast.as(recordData, FloatValue.class);
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't write object ", ObjectUtils.typeOf(recordData).getName()}));
        writer.writePointShort(res.getValue());
    }
}
