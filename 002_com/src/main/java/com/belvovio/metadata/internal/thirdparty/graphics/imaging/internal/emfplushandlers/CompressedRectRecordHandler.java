/*
 * Handles a record body made of a flags word and one source rectangle. The rectangle is stored
 * either in the form read by CompressedRectHelper or in the form read by RectHelper, depending on
 * isCompressed. read wraps slot 0 of the caller's array in a CompressedRectRecord and stores it
 * back there. write emits the flags, then the rectangle through the same helper choice, so both
 * sides agree on its encoding.
 */
package com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplushandlers;

import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.CompressedRectRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.ReadContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.context.WriteContext;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.CompressedRectHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.datahelpers.RectHelper;
import com.belvovio.metadata.internal.thirdparty.graphics.imaging.internal.emfplus.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class CompressedRectRecordHandler extends EmfPlusRecordHandler {


    @Override
    public boolean read(EmfPlusRecord[] emfRecord, BinaryReader reader, ReadContext context) {
        CompressedRectRecord record = new CompressedRectRecord(emfRecord[0]);
        // Flags are set before isCompressed is asked, so if that test reads these flags the
        // rectangle is decoded in the form this body declares.
        record.setFlags(reader.readInt());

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
        CompressedRectRecord record = ObjectConverter.castTo(emfRecord, CompressedRectRecord.class);
        writer.writeInt(record.getFlags());

        // Choosing the helper by the same test as read keeps the written rectangle in the form
        // that read would expect for these flags.
        if (record.isCompressed()) {
            CompressedRectHelper.writeRect(record.getSourceRect(), writer);
        } else {
            RectHelper.writeRect(record.getSourceRect(), writer);
        }
    }
}
