/*
 * Reads and writes a text-output record. Its fields are a reference point, a character count,
 * option flags, a string offset, two scale floats, an optional bounds rectangle and then the
 * characters. Option bit 0x100 leaves out the bounds, and bit 0x200 selects one ASCII byte per
 * character instead of two Unicode bytes. Both methods branch on the same bits, so a written
 * record has the layout a later read expects.
 */
package com.belvovio.metadata.internal.emf.codec;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.EmfRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.emf.emf.records.ExtTextOutRecord;
import com.belvovio.metadata.internal.c.a.i.internal.dY.BaseRecordCodec;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.ReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.emfcontext.WriteContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.binaryio.BinaryWriter;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.wmfhandlers.BoundsCodec;
import com.belvovio.metadata.internal.encoding.Encoding;

public class ExtTextOutRecordHandler extends BaseRecordCodec {
    @Override
    public boolean readRecord(EmfRecord[] recordIn, BinaryReader reader, ReadContext context) {
        // Subtracting the 8 header bytes gives the record's start, which the remaining-bytes check
        // below needs.
        long offset = reader.getBaseStream().getPosition() - 8L; // start of the record

        ExtTextOutRecord record = new ExtTextOutRecord(recordIn[0]);
        record.setX(reader.readInt());
        record.setY(reader.readInt());
        record.setCharCount(reader.readInt());

        // read options
        int options = reader.readInt();
        record.setOptions(options);
        // The string offset is kept as read and written back unchanged, and the text is read
        // directly after the fields without seeking to it.
        record.setOffsetString(reader.readInt());
        // read scale
        record.setExScale(reader.readFloat());
        record.setEyScale(reader.readFloat());

        // the bounds are present unless option bit 0x100 is set
        if ((options & 0x100) != 256) {
            record.setBounds(BoundsCodec.read(reader));
        }

        // read string data; option bit 0x200 selects one byte per character
        int charCount = record.getCharCount();
        // This is computed as a long so that doubling a large count cannot overflow. For example,
        // 5 characters in two-byte mode need 10 bytes.
        long byteCount = (options & 0x200) == 512 ? (long) charCount : ((long) charCount) << 1;
        // Bytes left in the record are the start plus the declared size minus the current
        // position. For example, start 100, size 60 and position 136 leave 24.
        long remaining = offset + record.getSize() - reader.getBaseStream().getPosition();
        // A negative count, or one needing more bytes than the record holds, is rejected before
        // the byte array is read.
        if (charCount < 0 || byteCount > remaining) {
            throw new IllegalArgumentException("Invalid character count in EMF text record: " + charCount);
        }

        String text;
        if ((options & 0x200) == 512) {
            byte[] bytes = reader.readBytes(record.getCharCount());
            text = Encoding.getAscii().getString(bytes);
        }
        else {
            byte[] bytes = reader.readBytes(record.getCharCount() << 1);
            text = Encoding.getUnicode().getString(bytes);
        }

        record.setTextString(text);
        recordIn[0] = record;
        return true;
    }

    @Override
    public void writeRecord(EmfRecord recordIn, BinaryWriter writer, WriteContext context) {
        ExtTextOutRecord record = ObjectConverter.castTo(recordIn, ExtTextOutRecord.class);
        writer.writeInt(record.getX());
        writer.writeInt(record.getY());
        // The count is written from the stored field, not recomputed from the text, so the two
        // must agree for a later read to decode the same string.
        writer.writeInt(record.getCharCount());
        writer.writeInt(record.getOptions());
        writer.writeInt(record.getOffsetString());
        writer.writeFloat(record.getExScale());
        writer.writeFloat(record.getEyScale());

        if ((record.getOptions() & 0x100) != 256) {
            BoundsCodec.write(writer, record.getBounds());
        }

        byte[] bytes;
        if ((record.getOptions() & 0x200) == 512) {
            bytes = Encoding.getAscii().getBytes(record.getTextString());
        }
        else {
            bytes = Encoding.getUnicode().getBytes(record.getTextString());
        }

        writer.writeBytes(bytes);
    }
}
