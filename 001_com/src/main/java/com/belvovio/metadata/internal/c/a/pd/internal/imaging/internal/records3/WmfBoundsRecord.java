/*
 * Reads and writes a four-value record for a WmfBoundsObject. read fills left, top, right and
 * bottom from four signed shorts in that order, and write emits the same four fields in the same
 * order as one short array, so a record that is read and then written keeps its field order. Any
 * other ImagingObject makes either method throw ArgumentException.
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
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.WmfBoundsObject;

public class WmfBoundsRecord extends WmfRecordHandler {
    @Override
    public void read(ImagingObject imagingObject, BinaryReader r, MetafileContext context) {
        // tryCast yields null when the object is not a WmfBoundsObject, which sends control to the
        // throw below; the context argument is not used.
        WmfBoundsObject objectRecord3 = ValueConverter.tryCast(imagingObject, WmfBoundsObject.class);
        if (objectRecord3 != null) {
            // Keep these four reads in this order, because write packs the fields as left, top,
            // right, bottom.
            objectRecord3.setLeft(r.readShort());
            objectRecord3.setTop(r.readShort());
            objectRecord3.setRight(r.readShort());
            objectRecord3.setBottom(r.readShort());
            return;
        }
        // The message joins the handler class name and the object's class name, e.g.
        // "WmfBoundsRecord don't read object " followed by the object's type name.
        throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
    }

    @Override
    public void write(ImagingObject imagingObject, PsdWriter w) {
        WmfBoundsObject objectRecord3 = ValueConverter.tryCast(imagingObject, WmfBoundsObject.class);
        if (objectRecord3 != null) {
            w.writeShortArray(new short[]{objectRecord3.getLeft(), objectRecord3.getTop(), objectRecord3.getRight(), objectRecord3.getBottom()});
            return;
        }
        throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
    }
}
