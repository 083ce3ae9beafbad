/*
 * Reads and writes the single angle value of an AngleSetting record. read stores one value from
 * readPointShort as the angle, and write emits the angle as a short. Both methods first narrow the
 * generic ImagingObject with tryCast. Any other type is rejected with an ArgumentException that
 * names this handler and the class it was given, so callers must pass the matching record object.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.records.AngleSetting;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.MetafileContext;

public class GlobalAngleHandler extends WmfRecordHandler {
    @Override
    public void read(ImagingObject o, BinaryReader reader, MetafileContext context) {
        // A null result from tryCast is treated as a type mismatch, which is why the null check
        // comes before any field is touched.
        AngleSetting angleSetting = ValueConverter.<AngleSetting>tryCast(o, AngleSetting.class);
        if (angleSetting == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(o).getName()}));
        }
        angleSetting.setAngle(reader.readPointShort());
    }

    @Override
    public void write(ImagingObject o, PsdWriter writer) {
        AngleSetting angleSetting = ValueConverter.<AngleSetting>tryCast(o, AngleSetting.class);
        if (angleSetting == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(o).getName()}));
        }
        writer.writeShort(angleSetting.getAngle());
    }
}
