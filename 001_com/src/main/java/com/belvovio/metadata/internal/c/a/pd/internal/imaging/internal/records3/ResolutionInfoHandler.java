/*
 * Handles the resolution block of a VectorPath record. read checks the type and runs the base
 * read. It then fills the path's resolution object with a horizontal value as an unsigned short, a
 * unit from readPointInt and a colour from readRgbColor. write emits an unsigned short, a 32-bit
 * vertical resolution value and a 24-bit colour, in that order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.records.VectorPath;

public class ResolutionInfoHandler extends ReadOnlyRecordHandler {
    @Override
    public void read(ImagingObject o, BinaryReader reader, MetafileContext context) {
        VectorPath path = ValueConverter.<VectorPath>tryCast(o, VectorPath.class);
        if (path == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(o).getName()}));
        }
        super.read(o, reader, context);

        // The field order is fixed by the stream; each read advances the reader past its value, so
        // the three calls cannot be reordered.
        path.getResolution().setHorizontalResolution(reader.readUnsignedShort());
        path.getResolution().setUnit(reader.readPointInt());
        path.getResolution().setColor(reader.readRgbColor());
    }

    @Override
    public void write(ImagingObject o, PsdWriter writer) {
        VectorPath path = ValueConverter.<VectorPath>tryCast(o, VectorPath.class);
        if (path == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(o).getName()}));
        }
        // The written layout is unsigned 16-bit, then 32-bit, then 24-bit: nine bytes in all.
        writer.writeUShort(path.getResolution().getHorizontalResolution());
        writer.writeInt32(path.getResolution().getVerticalResolution());
        writer.writeInt24(path.getResolution().getColor());
    }
}
