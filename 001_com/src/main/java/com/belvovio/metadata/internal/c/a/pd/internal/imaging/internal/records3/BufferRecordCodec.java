/*
 * Reads and writes a BufferRecord's single point as shorts, using the read and write overrides of
 * DxfTableCollection. Both directions first cast the generic ImagingObject to BufferRecord. When
 * that cast yields null they throw ArgumentException, naming this codec's class and the object's
 * class. The metafile context passed to read is not consulted.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.BufferRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.MetafileContext;

public class BufferRecordCodec extends DxfTableCollection {
    @Override
    public void read(ImagingObject imagingObject, BinaryReader binaryReader, MetafileContext metafileContext) {
        // Any object that is not a BufferRecord reaches the exception below before a single byte
        // is consumed from the reader.
        BufferRecord record = ValueConverter.tryCast(imagingObject, BufferRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName() }));
        }
        record.setPoint(binaryReader.readPointShort());
    }

    @Override
    public void write(ImagingObject imagingObject, PsdWriter psdWriter) {
        BufferRecord record = ValueConverter.tryCast(imagingObject, BufferRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName() }));
        }
        // The point goes out in the same short form that readPointShort consumed on the read side,
        // so the two methods must change together to keep a round trip aligned.
        psdWriter.writeShortArray(record.getPoint());
    }
}
