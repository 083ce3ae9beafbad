/*
 * Reads and writes a bit-block-transfer record held in an elementBuilder, with an optional
 * device-independent bitmap. readRecord uses the context's record size and function code to decide
 * whether a bitmap is present, then reads the fixed fields in order. Only when a bitmap is present
 * does it pass the rest of the record to WmfDibHelper.readDibRecord. writeRecord emits a raster op
 * and short fields, and the null-ness of dibRecord() decides between one extra field and a
 * trailing bitmap. Both methods reject objects of any other type with an ArgumentException.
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
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.elementBuilder;

public class DibBitBltRecordHandler extends WmfRecordHandler {
    @Override
    public void readRecord(ImagingObject obj, BinaryReader reader, MetafileContext context) {
        // tryCast yields null for an object that is not an elementBuilder, and the check below
        // turns that into an ArgumentException naming both types.
        elementBuilder wmfRecord = ValueConverter.tryCast(obj, elementBuilder.class);
        if (wmfRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getFullName(), " don't read object ", ObjectUtils.getType(obj).getFullName()}));
        } else {
            // a record of exactly this size carries no bitmap
            boolean onlyPlaceable = (long) context.recordSize() == (long) (context.functionCode() >> 8) + 3L;
            // Each reader call advances the stream, so these reads must keep this order: a 32-bit
            // raster op first, then the origin through readPointShort.
            wmfRecord.rasterOp(reader.readInt());
            wmfRecord.origin(reader.readPointShort());
            // Only the bitmap-free form has a height short here. For example, a function code of
            // 0x0A41 shifted right by 8 gives 10, plus 3 gives 13, so a record size of 13 takes
            // this branch.
            if (onlyPlaceable) {
                int sh = (int) reader.readShort();
                wmfRecord.height(sh);
            }

            wmfRecord.width(reader.readShort());
            wmfRecord.sourceX(reader.readShort());
            wmfRecord.sourceOrigin(reader.readPointShort());
            if (!onlyPlaceable) {
                // Alignment 2 falls to the default case in readDibRecord, so no padding is read
                // before the pixel bytes. The record size limits how many bytes the bitmap may
                // take.
                WmfDibHelper.readDibRecord(wmfRecord.dibRecord(), reader, 2, (long) context.recordSize());
            }
        }
    }

    @Override
    public void writeRecord(ImagingObject obj, PsdWriter writer) {
        elementBuilder wmfRecord = ValueConverter.tryCast(obj, elementBuilder.class);
        if (wmfRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getFullName(), " don't write object ", ObjectUtils.getType(obj).getFullName()}));
        } else {
            writer.writeInt32(wmfRecord.rasterOp());
            writer.writeUShort(wmfRecord.height());
            // A null dibRecord selects the bitmap-free layout and writes sourceHeight truncated to
            // a short. A non-null one instead appends the bitmap after the remaining fields.
            if (wmfRecord.dibRecord() == null) {
                writer.writeShort((short) wmfRecord.sourceHeight());
            }

            writer.writeUShort(wmfRecord.destinationY());
            writer.writeUShort(wmfRecord.destinationWidth());
            writer.writeUShort(wmfRecord.sourceY());
            if (wmfRecord.dibRecord() != null) {
                WmfDibHelper.writeDibRecord(wmfRecord.dibRecord(), writer);
            }

        }
    }
}
