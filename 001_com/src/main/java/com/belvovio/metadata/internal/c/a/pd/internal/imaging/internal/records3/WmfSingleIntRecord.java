/*
 * Copies one unsigned 16-bit value into and out of a WmfSingleValueObject: read stores
 * r.readUnsignedShort() through setValue, and write emits getValue() with writeUShort. Objects
 * that are not a WmfSingleValueObject make both methods throw ArgumentException.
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
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.WmfSingleValueObject;

public class WmfSingleIntRecord extends WmfRecordHandler {
    @Override
    public void read(ImagingObject imagingObject, BinaryReader r, MetafileContext context) {
        // tryCast returning null is the only route to the throw; context is ignored.
        WmfSingleValueObject objectRecord3 = ValueConverter.tryCast(imagingObject, WmfSingleValueObject.class);
        if (objectRecord3 != null) {
            // The read is 16 bits and unsigned, with a range of 0 to 65535, so 0xFFFF is stored as
            // 65535.
            objectRecord3.setValue(r.readUnsignedShort());
            return;
        }
        // The message joins this handler's class name, " don't read object " and the object's
        // class name.
        throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
    }

    @Override
    public void write(ImagingObject imagingObject, PsdWriter w) {
        WmfSingleValueObject objectRecord3 = ValueConverter.tryCast(imagingObject, WmfSingleValueObject.class);
        if (objectRecord3 != null) {
            // write uses the same 16-bit width as read, so a value read here goes back out at the
            // same size.
            w.writeUShort(objectRecord3.getValue());
            return;
        }
        throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
    }
}
