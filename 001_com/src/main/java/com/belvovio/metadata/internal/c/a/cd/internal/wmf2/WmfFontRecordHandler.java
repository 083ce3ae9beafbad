/*
 * Reads and writes a font-definition record after the base sized-record data: five 16-bit metrics,
 * eight single-byte attributes ending in pitch and family, a face name, and optional trailing
 * bytes. On read, both the face name and the trailing bytes are bounded by the size from
 * WmfRecordSize minus what has been read since the reader's mark. On write, the fields go out in
 * the same order, with the face name as a zero-terminated string.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.wmf2;

import com.belvovio.metadata.internal.external.drawing.cad.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.external.drawing.cad.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.external.drawing.cad.internal.graphics.FontData;
import com.belvovio.metadata.internal.wmf.RecordWriter;
import com.belvovio.metadata.internal.external.drawing.cad.internal.io.WmfRecordSize;
import com.belvovio.metadata.internal.wmf.WmfStreamReader;
import com.belvovio.metadata.internal.external.drawing.cad.internal.lang.ObjectExtensions;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.BiffRecord;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.PitchAndFamily;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfFontRecord;
import com.belvovio.metadata.internal.external.drawing.cad.internal.records.WmfRecordHeader;

public class WmfFontRecordHandler extends WmfSizedRecordHandler {
    @Override
    public void read(BiffRecord record, WmfStreamReader reader, WmfRecordHeader header) {
        WmfFontRecord fontRecord = TypeConverter.cast(record, WmfFontRecord.class);

        if (fontRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't read object ", ObjectExtensions.getType(record).getName()}));

        // The base read runs before any font field, so the metrics start where it stops.
        super.read(record, reader, header);


        FontData font = fontRecord.getFont();
        // Height, width, escapement, orientation and weight are signed 16-bit values, 10 bytes in
        // all before the byte attributes.
        font.setHeight(reader.readInt16());
        font.setWidth(reader.readInt16());
        font.setEscapement(reader.readInt16());
        font.setOrientation(reader.readInt16());
        font.setWeight(reader.readInt16());
        font.setItalic(reader.readByte());
        font.setUnderline(reader.readByte());
        font.setStrikeOut(reader.readByte());
        font.setCharSet(reader.readByte());
        font.setOutPrecision(reader.readByte());
        font.setClipPrecision(reader.readByte());
        font.setQuality(reader.readByte());
        // The last fixed byte is wrapped in PitchAndFamily, and write takes its raw value back out
        // with getValue.
        font.setPitchAndFamily(new PitchAndFamily(reader.readByte()));

        long s = WmfRecordSize.getRecordSize(header);
        // the face name takes the rest of the record
        long faceRemaining = s - (reader.getPosition() - reader.getMark());
        // A negative remainder means the fixed fields already ran past the record size, and a
        // remainder beyond int range cannot be passed as a length, so both stop loading.
        if (faceRemaining < 0 || faceRemaining > Integer.MAX_VALUE)
            throw new ImageLoadException("Font record size is invalid");
        int faceSize = (int) faceRemaining;
        font.setFaceName(reader.readUnicodeString(faceSize));

        // This is recomputed after the face name, so it holds whatever readUnicodeString left
        // unread in the record.
        long extraRemaining = s - (reader.getPosition() - reader.getMark());
        // A remainder too large for an int becomes -1, which the test below treats like an empty
        // tail.
        int extra = extraRemaining > Integer.MAX_VALUE ? -1 : (int) extraRemaining;
        // Only a tail of more than two bytes is kept; with two or fewer, nothing is read and extra
        // is left unchanged.
        if (extra > 2) {
            fontRecord.setExtra(reader.readBytes(extra));
        }
    }

    @Override
    public void write(BiffRecord record, RecordWriter writer) {
        WmfFontRecord fontRecord = TypeConverter.cast(record, WmfFontRecord.class);

        if (fontRecord == null)
            throw new ArgumentException(StringHelper.concat(new String[]{ObjectExtensions.getType(this).getName(), " don't write object ", ObjectExtensions.getType(record).getName()}));

        FontData font = fontRecord.getFont();
        // The metrics are narrowed to short, so each keeps only its low 16 bits.
        writer.writeShort((short) font.getHeight());
        writer.writeShort((short) font.getWidth());
        writer.writeShort((short) font.getEscapement());
        writer.writeShort((short) font.getOrientation());
        writer.writeShort((short) font.getWeight());
        writer.writeByte(font.getItalic());
        writer.writeByte(font.getUnderline());
        writer.writeByte(font.getStrikeOut());
        writer.writeByte(font.getCharSet());
        writer.writeByte(font.getOutPrecision());
        writer.writeByte(font.getClipPrecision());
        writer.writeByte(font.getQuality());
        writer.writeByte(font.getPitchAndFamily().getValue());
        writer.writeZeroTerminatedString(font.getFaceName());

        // A null extra adds nothing, so the output then ends at the face name.
        if (fontRecord.getExtra() != null) {
            writer.writeBytes(fontRecord.getExtra());
        }
    }
}
