/*
 * Moves a FillRecord's colour and its one-byte flag between the stream and the record. readValue
 * gets both from a single readArgbColor call, and the flag comes back through a one-element array.
 * writeValue writes them together with writeInt24WithByte. A record of any other type makes either
 * method throw an ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FillRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.model.MetafileContext;

public class ByteArrayHandler extends WmfRecordHandler {
    @Override
    public void readValue(ImagingObject recordData, BinaryReader reader, MetafileContext metafileContext) {
        FillRecord res = TypeCast.as(recordData, FillRecord.class);
        // The check comes before any read, so a mismatched record leaves the reader's position
        // where it was.
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't read object ", ObjectUtils.typeOf(recordData).getName()}));
        int dataFlag = 0;
        // the reader stores the accompanying byte in flag[0]
        byte[] flag = {0};
        // The flag array must exist before this call and be read only after it, because
        // readArgbColor fills flag[0] as a side result; that is why setFlag comes second.
        res.setValue(reader.readArgbColor(flag));
        res.setFlag(flag[0]);
    }

    @Override
    public void writeValue(ImagingObject recordData, PsdWriter writer) {
        FillRecord res = TypeCast.as(recordData, FillRecord.class);
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't write object ", ObjectUtils.typeOf(recordData).getName()}));
        // Value and flag go out in one call, the same way readValue got them from one read.
        writer.writeInt24WithByte(res.getValue(), res.getFlag());
    }
}
