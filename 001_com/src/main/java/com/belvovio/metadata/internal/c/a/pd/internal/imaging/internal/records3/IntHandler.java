/*
 * Reads an IntValue record as one unsigned short, plus a second unsigned short stored as extra
 * when the metafile context's version is above 4. writeValue writes the value with writeUShort.
 * Both methods reject a record that is not an IntValue with an ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.model.IntValue;
import com.belvovio.metadata.internal.c.a.pd.internal.model.MetafileContext;

public class IntHandler extends WmfRecordHandler {
    @Override
    public void readValue(ImagingObject recordData, BinaryReader reader, MetafileContext metafileContext) {
        IntValue res = TypeCast.as(recordData, IntValue.class);
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't read object ", ObjectUtils.typeOf(recordData).getName()}));
        res.setValue(reader.readUnsignedShort());
        // The version decides how many shorts this record takes from the stream. At version 4 or
        // below only the value is read; at version 5 or higher the next unsigned short becomes
        // extra. A wrong count here shifts every later read.
        if (metafileContext.getVersion() > 4L)
            res.setExtra(reader.readUnsignedShort());
    }

    @Override
    public void writeValue(ImagingObject recordData, PsdWriter writer) {
        IntValue res = TypeCast.as(recordData, IntValue.class);
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't write object ", ObjectUtils.typeOf(recordData).getName()}));
        writer.writeUShort(res.getValue());
    }
}
