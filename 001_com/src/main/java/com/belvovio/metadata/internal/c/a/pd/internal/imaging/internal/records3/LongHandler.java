/*
 * Reads a LongValue record's value as an unsigned short, with a further unsigned short kept as
 * extra when the metafile context's version exceeds 4. writeValue writes the value through
 * writeUInt32. Either method throws an ArgumentException for a record that is not a LongValue.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.model.LongValue;
import com.belvovio.metadata.internal.c.a.pd.internal.model.MetafileContext;

public class LongHandler extends WmfRecordHandler {
    @Override
    public void readValue(ImagingObject recordData, BinaryReader reader, MetafileContext metafileContext) {
        LongValue res = TypeCast.as(recordData, LongValue.class);
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't read object ", ObjectUtils.typeOf(recordData).getName()}));
        res.setValue(reader.readUnsignedShort());
        // At version 4 or lower one short is consumed; at version 5 or higher two are consumed,
        // and the second goes to extra. Whatever follows in the stream is read only after these.
        if (metafileContext.getVersion() > 4L)
            res.setExtra(reader.readUnsignedShort());
    }

    @Override
    public void writeValue(ImagingObject recordData, PsdWriter writer) {
        LongValue res = TypeCast.as(recordData, LongValue.class);
        if (res == null)
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.typeOf(this).getName(), " don't write object ", ObjectUtils.typeOf(recordData).getName()}));
        // Only getValue is written here, and writeUInt32 sets its width.
        writer.writeUInt32(res.getValue());
    }
}
