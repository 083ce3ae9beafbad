/*
 * Reads and writes a WmfPointArrayObject as an unsigned 16-bit flags value, an unsigned 16-bit
 * count, and then that many 32-bit integers stored in the object's data. write takes the count
 * from the current array length rather than from a stored field, so the count it writes reflects
 * the array as it is at write time. Other object types cause ArgumentException.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.WmfPointArrayObject;

public class WmfPointArrayRecord extends WmfRecordHandler {
    @Override
    public void read(ImagingObject imagingObject, BinaryReader r, MetafileContext context) {
        WmfPointArrayObject w = ValueConverter.tryCast(imagingObject, WmfPointArrayObject.class);
        if (w != null) {
            w.setFlags(r.readUnsignedShort());
            // The count must be read before the integers, because it sets how many values readInts
            // consumes; for example, a count of 3 reads three ints.
            int pointCount = r.readUnsignedShort();
            w.getData().setValues(r.readInts(pointCount));
            return;
        }
        throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
    }

    @Override
    public void write(ImagingObject imagingObject, PsdWriter w) {
        WmfPointArrayObject objectRecord31 = ValueConverter.tryCast(imagingObject, WmfPointArrayObject.class);
        if (objectRecord31 != null) {
            // The narrowing cast keeps the low 16 bits, so a flags value of 65535 becomes the
            // short -1 with the same bit pattern.
            w.writeShort((short) objectRecord31.getFlags());
            w.writeUShort(objectRecord31.getData().getValues().length);
            w.writeInt32Array(objectRecord31.getData().getValues());
            return;
        }
        throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
    }
}
