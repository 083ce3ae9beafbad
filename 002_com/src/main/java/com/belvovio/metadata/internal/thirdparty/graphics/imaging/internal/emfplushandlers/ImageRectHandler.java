/*
 * Reads and writes an image-rectangle body: a flags int, a second int kept as the extra value, a
 * bounds rectangle, then a source rectangle. The bounds are always in the RectHelper form, while
 * the source rectangle's form follows isCompressed. read fills an ImageRectRecord built from slot
 * 0 of the caller's array and stores it back there. write emits the four fields in the same order
 * with the same helper choice.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.ImageRectRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.CompressedRectHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.RectHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplus.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

/**
 * ImageRect object stores two integer values, a bounds rectangle and a source rectangle.
 */
public class ImageRectHandler extends EmfPlusRecordHandler {


    @Override
    public boolean read(EmfPlusRecord[] emfRecord, BinaryReader reader, ReadContext context) {
        ImageRectRecord record = new ImageRectRecord(emfRecord[0]);

        record.setFlags(reader.readInt());
        record.setExtra(reader.readInt());
        // The bounds are read with RectHelper regardless of flags; only the source rectangle after
        // them switches to the compressed form.
        record.setBounds(RectHelper.readRect(reader));

        // Both ints are read before this test, so flags are already on the record when
        // isCompressed is evaluated.
        if (record.isCompressed()) {
            record.setSourceRect(CompressedRectHelper.readRect(reader));
        } else {
            record.setSourceRect(RectHelper.readRect(reader));
        }

        emfRecord[0] = record;

        return true;
    }

    @Override
    public void write(EmfPlusRecord emfRecord, BinaryWriter writer, WriteContext context) {
        ImageRectRecord record = ObjectConverter.castTo(emfRecord, ImageRectRecord.class);

        writer.writeInt(record.getFlags());
        writer.writeInt(record.getExtra());
        // The bounds are written with RectHelper unconditionally, matching read, before the source
        // rectangle's branch.
        RectHelper.writeRect(record.getBounds(), writer);

        if (record.isCompressed()) {
            CompressedRectHelper.writeRect(record.getSourceRect(), writer);
        } else {
            RectHelper.writeRect(record.getSourceRect(), writer);
        }
    }
}
