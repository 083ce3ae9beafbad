/*
 * Reads and writes a four-value record for a WmfRectObject. read sets left, top, right and bottom
 * from four signed shorts in that order, and write puts back the same four fields, in the same
 * order, as a single short array. Any other ImagingObject type makes either method throw
 * ArgumentException.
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
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.WmfRectObject;

public class WmfRectRecord extends WmfRecordHandler {
    @Override
    public void read(ImagingObject imagingObject, BinaryReader r, MetafileContext context) {
        // tryCast yielding null is what leads to the exception below; the context argument goes
        // unused.
        WmfRectObject objectRecord3 = ValueConverter.tryCast(imagingObject, WmfRectObject.class);
        if (objectRecord3 != null) {
            // Order matters: the reads here and the array built in write both run left, top,
            // right, bottom, so changing only one side would swap coordinates when a record is
            // read and then written.
            objectRecord3.setLeft(r.readShort());
            objectRecord3.setTop(r.readShort());
            objectRecord3.setRight(r.readShort());
            objectRecord3.setBottom(r.readShort());
            return;
        }
        throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
    }

    @Override
    public void write(ImagingObject imagingObject, PsdWriter w) {
        WmfRectObject objectRecord3 = ValueConverter.tryCast(imagingObject, WmfRectObject.class);
        if (objectRecord3 != null) {
            w.writeShortArray(new short[]{objectRecord3.getLeft(), objectRecord3.getTop(), objectRecord3.getRight(), objectRecord3.getBottom()});
            return;
        }
        // For example, the message reads "WmfRectRecord don't write object " followed by the name
        // of the rejected type.
        throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
    }
}
