/*
 * Reads and writes a CreateFontIndirectRecord: five 16-bit font metrics, eight single-byte
 * attributes, a face name and optional trailing bytes. read lets the base codec consume its part
 * first and fills the record's font object field by field. It then sizes the face name from what
 * is left of the record according to WmfStreamUtils, and keeps any residue larger than two bytes
 * as trailing data. write emits the font fields in the same order, then the face name and the
 * trailing bytes if any.
 */
package com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers2;

import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.emf.emf.objects.EmfObject2;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.CreateFontIndirectRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.ReadContext;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfEmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.fileformats.wmf.objects.WmfRecord;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.typeutils.ObjectConverter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.wmfio.DataReader;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.DataWriter;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.wmfio.WmfStreamUtils;

public class WmfEmfPlusCodec extends RecordCodecBase {
    @Override
    public void read(WmfRecord wmfRecord, DataReader dataReader, ReadContext readContext) {
        // Any record that is not a CreateFontIndirectRecord leaves castTo null and raises
        // ArgumentException naming both runtime classes.
        CreateFontIndirectRecord createFontIndirectRecord = ObjectConverter.castTo(wmfRecord, CreateFontIndirectRecord.class);
        if (createFontIndirectRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't read object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        // The base reader runs before any font field, so whatever it consumes comes ahead of the
        // height in the stream and counts toward the consumed bytes measured below.
        super.read(wmfRecord, dataReader, readContext);
        EmfObject2 font = createFontIndirectRecord.getFont();
        font.setHeight(dataReader.readShort());
        font.setWidth(dataReader.readShort());
        font.setEscapement(dataReader.readShort());
        font.setOrientation(dataReader.readShort());
        font.setWeight(dataReader.readShort());
        font.setItalic(dataReader.readByte());
        font.setUnderline(dataReader.readByte());
        font.setStrikeOut(dataReader.readByte());
        font.setCharSet(dataReader.readByte());
        font.setOutPrecision(dataReader.readByte());
        font.setClipPrecision(dataReader.readByte());
        font.setQuality(dataReader.readByte());
        // Pitch and family is kept wrapped in a WmfEmfRecord; write unwraps it with getValue.
        font.setPitchAndFamily(new WmfEmfRecord(dataReader.readByte()));
        // recordSize is the record length in bytes; consumed bytes are measured from the reader's
        // record start, so bytes read here and by the base class both count.
        long recordSize = WmfStreamUtils.getRecordByteSize(readContext);
        // the face name takes the rest of the record
        int faceNameLength = (int) (recordSize - (dataReader.getPosition() - dataReader.getRecordStart()));
        // For example, with a record size of 50 and 28 bytes already consumed, the face name is
        // asked for 22 bytes.
        createFontIndirectRecord.getFont().setFaceName(dataReader.readString(faceNameLength));
        // This is measured again after the string read, so remaining reflects how many bytes
        // readString actually used.
        int remaining = (int) (recordSize - (dataReader.getPosition() - dataReader.getRecordStart()));
        // Two or fewer leftover bytes are neither read nor stored. With 5 left over, all 5 become
        // trailing data.
        if (remaining > 2) {
            createFontIndirectRecord.setTrailingData(dataReader.readBytes(remaining));
        }
    }

    @Override
    public void write(WmfRecord wmfRecord, DataWriter dataWriter) {
        CreateFontIndirectRecord createFontIndirectRecord = ObjectConverter.castTo(wmfRecord, CreateFontIndirectRecord.class);
        if (createFontIndirectRecord == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{AnnotationTypeMatcher.typeOf(this).getName(), " don't write object ", AnnotationTypeMatcher.typeOf(wmfRecord).getName()}));
        }
        EmfObject2 font = createFontIndirectRecord.getFont();
        // The metrics are narrowed to short to match the 16-bit reads in read.
        dataWriter.write((short) font.getHeight());
        dataWriter.write((short) font.getWidth());
        dataWriter.write((short) font.getEscapement());
        dataWriter.write((short) font.getOrientation());
        dataWriter.write((short) font.getWeight());
        dataWriter.write(font.getItalic());
        dataWriter.write(font.getUnderline());
        dataWriter.write(font.getStrikeOut());
        dataWriter.write(font.getCharSet());
        dataWriter.write(font.getOutPrecision());
        dataWriter.write(font.getClipPrecision());
        dataWriter.write(font.getQuality());
        dataWriter.write(font.getPitchAndFamily().getValue());
        // The face name is followed by the trailing bytes, restoring the residue that read stored.
        dataWriter.writeString(font.getFaceName());
        if (createFontIndirectRecord.getTrailingData() != null) {
            dataWriter.write(createFontIndirectRecord.getTrailingData());
        }
    }
}
