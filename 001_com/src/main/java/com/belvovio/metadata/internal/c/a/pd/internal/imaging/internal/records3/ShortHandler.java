/*
 * Reads a ShortValue record's value as a signed short, plus an unsigned short kept as extra once
 * the metafile context's version is above 4. writeValue writes the value back as a short. Both
 * methods throw an ArgumentException for a record of another type.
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
import com.belvovio.metadata.internal.c.a.pd.internal.model.ShortValue;

public class ShortHandler extends WmfRecordHandler {
    @Override
    public void readValue(ImagingObject recordData, BinaryReader reader, MetafileContext metafileContext) {
        ShortValue res = TypeCast.as(recordData, ShortValue.class);
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't read object ", ObjectUtils.typeOf(recordData).getName()}));
        // This is a signed read, so the value may be negative, unlike the unsigned extra read
        // next.
        res.setValue(reader.readShort());
        if (metafileContext.getVersion() > 4L)
            res.setExtra(reader.readUnsignedShort());
    }

    @Override
    public void writeValue(ImagingObject recordData, PsdWriter writer) {
        ShortValue res = TypeCast.as(recordData, ShortValue.class);
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't write object ", ObjectUtils.typeOf(recordData).getName()}));
        // The cast to short keeps only the low 16 bits of the value, so 40000 would be written as
        // -25536. Values that came from readShort fit without change.
        writer.writeShort((short) res.getValue());
    }
}
