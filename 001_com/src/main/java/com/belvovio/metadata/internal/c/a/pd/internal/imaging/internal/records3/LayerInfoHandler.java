/*
 * Decodes and encodes the font description carried by a TextSettingsRecord. read checks the type
 * and runs the base read. It then fills the record's FontData from five shorts and eight bytes,
 * takes a Unicode name from the bytes left in the record, and keeps anything beyond that as extra
 * data. The remaining length comes from RecordSizeCalculator and the distance between the reader's
 * position and its mark, so the mark must sit where the record size is measured from before read
 * is called. write emits the numeric fields, a 32-bit reserved value and any extra bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.RecordSizeCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontData;
import com.belvovio.metadata.internal.c.a.pd.internal.records.BytePair;
import com.belvovio.metadata.internal.c.a.pd.internal.records.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.records.MetafileContext;
import com.belvovio.metadata.internal.c.a.pd.internal.records.TextSettingsRecord;

public class LayerInfoHandler extends ReadOnlyRecordHandler {
    @Override
    public void read(ImagingObject o, BinaryReader reader, MetafileContext context) {
        TextSettingsRecord record = ValueConverter.<TextSettingsRecord>tryCast(o, TextSettingsRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(o).getName()}));
        }
        super.read(o, reader, context);
        FontData font = record.getFontData();
        // Five 16-bit fields come first, then eight single bytes; this order is the record layout,
        // and write follows the same sequence.
        font.setWidth(reader.readShort());
        font.setHeight(reader.readShort());
        font.setWeight(reader.readShort());
        font.setEscapement(reader.readShort());
        font.setOrientation(reader.readShort());

        font.setItalic(reader.readByte());
        font.setUnderline(reader.readByte());
        font.setStrikeOut(reader.readByte());
        font.setCharSet(reader.readByte());
        font.setOutPrecision(reader.readByte());
        
        font.setClipPrecision(reader.readByte());
        font.setQuality(reader.readByte());
        // The pitch byte is wrapped in a BytePair, and write takes back only its family part.
        font.setPitch(new BytePair(reader.readByte()));

        // the remaining bytes of the record hold the name and optional extra data
        long size = RecordSizeCalculator.calculate(context);
        // Remaining bytes are the record size minus the bytes consumed since the mark. For
        // example, a size of 50 with 28 bytes already consumed hands 22 bytes to
        // readUnicodeString.
        int countByte = (int) (size - (reader.getPosition() - reader.getMark()));
        font.setName(reader.readUnicodeString(countByte));
        // The remainder is measured again after the name, so any bytes the string read left
        // unconsumed are counted; if the name took them all, this is 0.
        countByte = (int) (size - (reader.getPosition() - reader.getMark()));

        // Only a remainder of more than two bytes is kept as extra; with two or fewer left,
        // nothing more is read and setExtra is not called.
        if (countByte > 2) {
            record.setExtra(reader.readBytes(countByte));
        }
    }

    @Override
    public void write(ImagingObject o, PsdWriter writer) {
        TextSettingsRecord record = ValueConverter.tryCast(o, TextSettingsRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[]{ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(o).getName()}));
        }
        FontData font = record.getFontData();
        writer.writeShort((short) font.getWidth());
        writer.writeShort((short) font.getHeight());
        writer.writeShort((short) font.getWeight());
        writer.writeShort((short) font.getEscapement());
        writer.writeShort((short) font.getOrientation());
        writer.writeByte(font.getItalic());
        writer.writeByte(font.getUnderline());
        writer.writeByte(font.getStrikeOut());
        writer.writeByte(font.getCharSet());
        writer.writeByte(font.getOutPrecision());
        writer.writeByte(font.getClipPrecision());
        writer.writeByte(font.getQuality());
        writer.writeByte(font.getPitch().getFamily());
        writer.writeInt32(font.getReserved());

        // Extra bytes are appended only when present, so a record whose remainder was two bytes or
        // less writes nothing after the reserved value.
        if (record.getExtra() != null) {
            writer.writeBytes(record.getExtra());
        }
    }
}
