/*
 * Carries an IntPairValue record's two numbers as two consecutive unsigned shorts, first then
 * second, in both readValue and writeValue. A record of any other type is rejected with an
 * ArgumentException before anything is read or written.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.model.IntPairValue;
import com.belvovio.metadata.internal.c.a.pd.internal.model.MetafileContext;

public class IntPairHandler extends WmfRecordHandler {
    @Override
    public void readValue(ImagingObject recordData, BinaryReader reader, MetafileContext metafileContext) {
        IntPairValue res = TypeCast.as(recordData, IntPairValue.class);
        // The check runs before reading, so a wrong record type consumes nothing from the reader.
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't read object ", ObjectUtils.typeOf(recordData).getName()}));
        // The first short read goes to first and the next to second. writeValue keeps that same
        // order, so swapping either pair of calls would swap the two values in the stream.
        res.setFirst(reader.readUnsignedShort());
        res.setSecond(reader.readUnsignedShort());
    }

    @Override
    public void writeValue(ImagingObject recordData, PsdWriter writer) {
        IntPairValue res = TypeCast.as(recordData, IntPairValue.class);
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't write object ", ObjectUtils.typeOf(recordData).getName()}));
        writer.writeUShort(res.getFirst());
        writer.writeUShort(res.getSecond());
    }
}
