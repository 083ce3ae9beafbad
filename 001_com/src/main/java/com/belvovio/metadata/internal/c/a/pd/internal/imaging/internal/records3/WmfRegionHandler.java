/*
 * Moves region records between a WmfRecordRegion and the stream. read takes an unsigned size, a
 * signed type, signed flags and a short-coordinate point. write emits size, type and flags, then
 * the record's data array as shorts, then the point through writePointYX. Both methods first
 * require the object to cast to WmfRecordRegion and throw ArgumentException otherwise.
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
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.WmfRecordRegion;

/**
 * Reads and writes region records.
 */
public class WmfRegionHandler extends WmfRecordHandler {
    /**
     * Read data from binary reader.
     *
     * @param imagingObject The wmf object.
     * @param reader        The binary reader.
     */
    @Override
    public void read(ImagingObject imagingObject, BinaryReader reader, MetafileContext context) {
        WmfRecordRegion wmfRegion = ValueConverter.tryCast(imagingObject, WmfRecordRegion.class);
        if (wmfRegion == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName()}));
        }

        // The fields are read in stream order: size, type, flags and finally the point. Moving any
        // of these calls shifts every field that follows it.
        wmfRegion.setSize(reader.readUnsignedShort());
        wmfRegion.setType(reader.readShort());
        wmfRegion.setFlags(reader.readShort());
        wmfRegion.setPoints(reader.readPointShort().Clone());
    }

    /**
     * Write data to PsdWriter.
     *
     * @param imagingObject The wmf object.
     * @param writer        The PsdWriter.
     */
    @Override
    public void write(ImagingObject imagingObject, PsdWriter writer) {
        WmfRecordRegion wmfRegion = ValueConverter.tryCast(imagingObject, WmfRecordRegion.class);
        if (wmfRegion == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName()}));
        }

        // The written layout is size, type, flags, data array, point.
        writer.writeUShort(wmfRegion.getSize());
        // Type and flags are written as signed shorts, the same way read takes them.
        writer.writeShort(wmfRegion.getType());
        writer.writeShort(wmfRegion.getFlags());
        writer.writeShortArray(wmfRegion.getData());
        // The point is written last, after the variable-length data array, so where it lands in
        // the output depends on that array's length.
        writer.writePointYX(wmfRegion.getPoints().Clone());
    }
}
