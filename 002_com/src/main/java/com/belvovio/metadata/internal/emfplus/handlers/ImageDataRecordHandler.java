package com.belvovio.metadata.internal.emfplus.handlers;

import com.belvovio.metadata.internal.core.graphics.imaging.internal.contexts.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.contexts.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.handling.EmfPlusRecordHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.CompressedRectHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.helpers.RectHelper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.records.EmfPlusRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emfplus.records.ImageDataRecord;

/**
 * Provides handling of emf+ records.
 */
public class ImageDataRecordHandler extends EmfPlusRecordHandler {
    /**
     * Reads record data.
     *
     * @param records Records array.
     * @param reader  Binary reader.
     * @param context Read context.
     * @return Boolean value.
     */
    @Override
    public boolean read(EmfPlusRecord[] records, BinaryReader reader, ReadContext context) {

        // Initialize new Record object
        ImageDataRecord imageRecord = new ImageDataRecord(records[0]);

        // Read flags
        imageRecord.setFlags(reader.readInt());

        // Read number of elements in the Data field
        int value = reader.readInt();

        // Read data
        if (imageRecord.isCompressed()) {
            // The count read just before is passed on, so the helper decides how many elements
            // follow; the compressed flag picks the element encoding.
            imageRecord.setData(CompressedRectHelper.read(value, reader));
        } else {
            imageRecord.setData(RectHelper.read(value, reader));
        }

        // Replace existing record by new instance
        records[0] = imageRecord;
        // Returning true tells the caller the replaced record is complete and ready to use.
        return true;
    }

    /**
     * Writes record data.
     *
     * @param record Emf plus record.
     * @param writer Binary writer.
     * @param context Write context.
     */
    @Override
    public void write(EmfPlusRecord record , BinaryWriter writer , WriteContext context) {
        // The record must already be an ImageDataRecord; the write order mirrors read: flags,
        // element count, then elements in the same encoding.
        ImageDataRecord imageRecord = ObjectConverter.castTo(record, ImageDataRecord.class);

        writer.writeInt(imageRecord.getFlags());
        // The count is taken from the array length, so it always matches the elements written
        // after it.
        writer.writeInt(imageRecord.getData().length);
        if (imageRecord.isCompressed()) {
            CompressedRectHelper.write(imageRecord.getData(), writer);
        } else {
            RectHelper.write(imageRecord.getData(), writer);
        }
    }
}
