/*
 * Reads and writes an image record: fixed fields, then an optional integer and a text string whose
 * width depends on the flags. Bit 0x100 in the flags leaves out the optional value, and bit 0x200
 * chooses one-byte ASCII over two-byte Unicode text. The writer tests the same bits, so both
 * directions agree. Before reading the text, the reader checks that it fits inside the record's
 * declared size and reports failure if it does not.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blockhandlers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p188.ElementHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p238.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p238.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.IntegerCodec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.l54v.ImageRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.l54v.ByteBlock;

public class ImageRecordCodec extends ElementHandler {
    @Override
    public boolean readRecord(ByteBlock[] element, BinaryReader reader, ReadOptions options) {
        // Record start, 8 bytes before the current position, used to measure how much of the
        // record size is left.
        long offset = reader.getStream().getPosition() - 8L;
        ImageRecord obj = new ImageRecord(element[0]);
        obj.setHandle(reader.readInt());
        obj.setOwner(reader.readInt());
        obj.setCount(reader.readInt());
        int flags = reader.readInt();
        obj.setFlags(flags);
        obj.setCode(reader.readInt());
        obj.setLink(reader.readInt64());
        obj.setNext(reader.readInt64());
        if ((flags & 256) != 256) {
            obj.setExtra(IntegerCodec.readInt(reader));
        }
        // Flag 0x200 selects one byte per character, otherwise two bytes per character
        int count = obj.getCount();
        // The shift is done in long so a huge count cannot overflow: 0x40000000 characters become
        // 0x80000000 bytes rather than a negative int. A count of 10 gives 10 bytes with 0x200 set
        // and 20 without.
        long byteCount = (flags & 512) == 512 ? (long) count : ((long) count << 1);
        long remaining = (long) obj.getSize() - (reader.getStream().getPosition() - offset);
        // On failure element[0] is left unchanged and no text is read. For example, size 40 with
        // 36 bytes consumed leaves 4, too few for a three-character Unicode text of 6 bytes.
        if (count < 0 || byteCount > remaining) {
            return false;
        }
        String text;
        if ((flags & 512) == 512) {
            byte[] bytes = reader.readBytes(obj.getCount());
            text = CodePageEncoding.getAscii().getString(bytes);
        }
        else {
            byte[] bytes = reader.readBytes(obj.getCount() << 1);
            text = CodePageEncoding.getUnicode().getString(bytes);
        }
        obj.setText(text);
        element[0] = obj;

        return true;
    }

    @Override
    public void writeRecord(ByteBlock member, BinaryWriter writer, WriteOptions options)
    {
        ImageRecord obj = ValueConverter.tryCast(member,ImageRecord.class);

        writer.writeInt(obj.getHandle());
        writer.writeInt(obj.getOwner());
        // The count is written as stored, and the reader relies on it to size the text.
        writer.writeInt(obj.getCount());
        writer.writeInt(obj.getFlags());
        writer.writeInt(obj.getCode());
        writer.writeInt64(obj.getLink());
        writer.writeInt64(obj.getNext());
        if ((obj.getFlags() & 256) != 256) {
            IntegerCodec.writeInt(writer, obj.getExtra());
        }

        byte[] textBytes;
        if ((obj.getFlags() & 512) == 512) {
            textBytes = CodePageEncoding.getAscii().getBytes(obj.getText());
        } else {
            textBytes = CodePageEncoding.getUnicode().getBytes(obj.getText());
        }
        writer.writeBytes(textBytes);
    }
}
