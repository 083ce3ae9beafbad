/*
 * Moves the integer value of an IntValueRecord between stream and record. Read takes it with
 * readInt and write emits it with writeInt32, so the field is handled as one int in both
 * directions. An object of any other type makes either method throw ArgumentException naming this
 * codec and the object's class, before anything is read or written. The metafile context passed to
 * read is not used.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.IntValueRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.MetafileContext;

public class ByteValueCodec extends DxfTableCollection {
    @Override
    public void read(ImagingObject record, BinaryReader binaryReader, MetafileContext metafileContext) {
        IntValueRecord result = ValueConverter.tryCast(record, IntValueRecord.class);
        if (result == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(record).getName() }));
        }
        // No record size is checked here, so exactly one int is consumed whatever length the
        // context reports.
        result.setValue(binaryReader.readInt());
    }

    @Override
    public void write(ImagingObject record, PsdWriter psdWriter) {
        IntValueRecord normalValueRecord = ValueConverter.tryCast(record, IntValueRecord.class);
        if (normalValueRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(record).getName() }));
        } else {
            psdWriter.writeInt32(normalValueRecord.getValue());
        }
    }
}
