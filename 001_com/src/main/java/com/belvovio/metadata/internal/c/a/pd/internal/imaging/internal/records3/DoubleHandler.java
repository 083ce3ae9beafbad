/*
 * Handles the value held by a DoubleValue record. readValue fills it from one unsigned short of
 * the BinaryReader, and writeValue passes it to the PsdWriter's writeDouble. Both throw an
 * ArgumentException when the record is not a DoubleValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.DoubleValue;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.model.MetafileContext;

/**
 * Holds no state, so the same instance can be reused for every DoubleValue record.
 */
public class DoubleHandler extends WmfRecordHandler {
    @Override
    public void readValue(ImagingObject recordData, BinaryReader reader, MetafileContext metafileContext) {
        DoubleValue res = TypeCast.as(recordData, DoubleValue.class);
        // The cast gives null for a record of another type. This check turns that into an
        // ArgumentException carrying both type names, instead of a null dereference at setValue.
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't read object ", ObjectUtils.typeOf(recordData).getName()}));
        res.setValue(reader.readUnsignedShort());
    }

    @Override
    public void writeValue(ImagingObject recordData, PsdWriter writer) {
        DoubleValue res = TypeCast.as(recordData, DoubleValue.class);
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't write object ", ObjectUtils.typeOf(recordData).getName()}));
        writer.writeDouble(res.getValue());
    }
}
