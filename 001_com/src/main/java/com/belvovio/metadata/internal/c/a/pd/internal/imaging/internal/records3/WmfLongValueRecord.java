/*
 * Serializes one value for an ObjectRecord: read takes it from r.readRgbColor(), and write emits
 * getValue() with writeUInt32. Any object that is not an ObjectRecord is rejected with
 * ArgumentException by either method.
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
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.ObjectRecord;

public class WmfLongValueRecord extends WmfRecordHandler {
    @Override
    public void read(ImagingObject imagingObject, BinaryReader r, MetafileContext context) {
        // When tryCast gives null, control falls to the throw; context is unused.
        ObjectRecord objectRecord3 = ValueConverter.tryCast(imagingObject, ObjectRecord.class);
        if (objectRecord3 != null) {
            // The value comes from the reader's color routine rather than a plain integer read, so
            // the bytes consumed here are whatever readRgbColor takes.
            objectRecord3.setValue(r.readRgbColor());
            return;
        }
        throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
    }

    @Override
    public void write(ImagingObject imagingObject, PsdWriter w) {
        ObjectRecord objectRecord3 = ValueConverter.tryCast(imagingObject, ObjectRecord.class);
        if (objectRecord3 != null) {
            w.writeUInt32(objectRecord3.getValue());
            return;
        }
        // The message follows the same pattern as in read, with " don't write object " as the
        // middle part.
        throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
    }
}
