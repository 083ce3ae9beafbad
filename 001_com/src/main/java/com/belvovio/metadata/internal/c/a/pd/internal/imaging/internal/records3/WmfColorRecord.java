/*
 * Moves a single unsigned 16-bit value between a WmfColorObject and the record stream. read stores
 * r.readUnsignedShort() through setValue, and write emits getValue() with writeUShort. Objects of
 * any other type are rejected with ArgumentException in both directions.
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
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.WmfColorObject;

public class WmfColorRecord extends WmfRecordHandler {
    @Override
    public void read(ImagingObject imagingObject, BinaryReader r, MetafileContext context) {
        // A null from tryCast means the object is not a WmfColorObject, and control falls through
        // to the throw; context is not consulted.
        WmfColorObject objectRecord3 = ValueConverter.tryCast(imagingObject, WmfColorObject.class);
        if (objectRecord3 != null) {
            // Reading as unsigned keeps the range 0 to 65535, so a stored 0xFFFF comes back as
            // 65535, not -1.
            objectRecord3.setValue(r.readUnsignedShort());
            return;
        }
        throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
    }

    @Override
    public void write(ImagingObject imagingObject, PsdWriter w) {
        WmfColorObject objectRecord3 = ValueConverter.tryCast(imagingObject, WmfColorObject.class);
        if (objectRecord3 != null) {
            w.writeUShort(objectRecord3.getValue());
            return;
        }
        // As in read, the message names this handler and the class of the rejected object.
        throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
    }
}
