/*
 * Serializes a font context into memory, then writes a fixed header, four length-prefixed name
 * strings and trailer fields ahead of those font bytes in one buffer. The header draws on
 * FontHeader and FontTableIndex values. Each header value is also stored in the TableLayout placed
 * in slot 0 of the caller's array, so the caller gets both the bytes and a field-by-field view. In
 * compact mode a non-null AltNameBuilder result replaces the serialized font, and flag bit 0x4
 * records that. The buffer size is computed from the string and data lengths before anything is
 * written.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fontwriter;

import com.belvovio.metadata.internal.c.a.s.internal.buffers.BinaryWriter;
import com.belvovio.metadata.internal.c.a.s.internal.streams.AutoFlushWriter;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.tables.FontHeader;
import com.belvovio.metadata.internal.c.a.s.internal.tables.FontTableIndex;
import com.belvovio.metadata.internal.c.a.s.internal.tables.NameTable;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FontContext;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.FontSerializer;
import com.belvovio.metadata.internal.c.a.s.internal.fonts.TableTag;

/**
 Writes a font as a header with four name strings, followed by the font data.
 */
public class FontFileWriter
{
    private FontSerializer serializer = FontSerializer.instance();
    /**
     * When true, writeFont asks AltNameBuilder for data and uses it in place of the serialized
     * font if it is non-null.
     */
    private boolean compactMode;

    public FontFileWriter()
    {
        this.compactMode = false;
    }

    public FontFileWriter(boolean compactMode)
    {
        this.compactMode = compactMode;
    }

    /**
     * tableLayout works as an out parameter: it needs at least one slot, and slot 0 is always
     * replaced with a new TableLayout.
     */
    public final BinaryWriter writeFont(FontContext context, TableLayout[] tableLayout)
    {
        tableLayout[0] = new TableLayout();
        // serialize the font; its bytes are appended after the header
        AutoFlushWriter memory = new AutoFlushWriter(new MemoryStream2());
        memory.setAutoFlush(true);
        // Serializing comes first because the font's byte length feeds both the total size and the
        // data-size field.
        serializer.write(context, memory);
        byte[] font = ((MemoryStream2)memory.getStream()).toArray();

        NameTable name = (NameTable)context.getTable(TableTag.NAME);
        // Reads Windows-platform, Unicode-encoding, language 1033 records with name IDs 1, 2, 5
        // and 4; a missing record becomes an empty array, so only its zero length is written.
        byte[] subfamily = swapByteOrder(name.getNameRecord(3, 1, 1033, 1));
        byte[] version = swapByteOrder(name.getNameRecord(3, 1, 1033, 2));
        byte[] psName = swapByteOrder(name.getNameRecord(3, 1, 1033, 5));
        byte[] family = swapByteOrder(name.getNameRecord(3, 1, 1033, 4));

        long flags = 0;
        if (this.compactMode)
        {
            byte[] altHead = new AltNameBuilder().build(context);
            if (altHead != null)
            {
                flags |= 0x4; // the built data replaces the serialized font
                font = altHead;
            }
        }

        // Fixed 100 + 20 bytes plus every variable length; for example, four 10-byte names and a
        // 1000-byte font give 100 + 40 + 1000 + 20 = 1160.
        long altFontSize = computeSize(subfamily.length, version.length, psName.length, family.length, font.length);
        BinaryWriter writer = allocate((int)altFontSize);
        int pointer = 0;

        FontHeader header = (FontHeader)context.getTable(TableTag.FONT_HEADER);
        // Each write returns the number of bytes it wrote, so pointer always holds the next free
        // offset.
        pointer += writer.writeUInt32(pointer, altFontSize);
        tableLayout[0].totalSize = altFontSize & 0xFFFFFFFFL;
        pointer += writer.writeUInt32(pointer, font.length);
        tableLayout[0].dataSize = font.length & 0xFFFFFFFFL;
        // Packs major 2 in the high 16 bits and minor 2 in the low 16 bits, giving 0x00020002.
        pointer += writer.writeUInt32(pointer, (2 << 16) | 2); // 2.2
        tableLayout[0].version = ((2 << 16) | 2) & 0xFFFFFFFFL;
        pointer += writer.writeUInt32(pointer, flags);
        tableLayout[0].flags = flags & 0xFFFFFFFFL;
        pointer += writeHeaderBytes(pointer, header, writer);
        tableLayout[0].headerBytes = header.getHeaderBytes();

        pointer += writer.writeByte(pointer, (byte)0x01);
        tableLayout[0].indexFormat = (byte)0x01;
        // Only the lowest index-flag bit is kept; the layout stores the same masked value.
        pointer += writer.writeByte(pointer, (byte)(header.getIndexFlags() & 0x1));
        tableLayout[0].indexFlags = (byte)(header.getIndexFlags() & 0x1);
        pointer += writer.writeUInt32(pointer, header.getBitmapSize());
        tableLayout[0].bitmapSize = header.getBitmapSize() & 0xFFFFFFFFL;
        // The glyph count is cut to 16 bits, and the layout masks it with 0xFFFF to match.
        pointer += writer.writeUInt16(pointer, (short)header.getGlyphCount());
        tableLayout[0].glyphCount = header.getGlyphCount() & 0xFFFF;
        pointer += writer.writeUInt16(pointer, 20556); // 0x504C
        pointer += writeRanges(pointer, header, writer);
        // The arrays repeat, in the same order, the values writeRanges and writeOffsets put in the
        // buffer.
        tableLayout[0].ranges = new long[] { header.getRange1() & 0xFFFFFFFFL, header.getRange2() & 0xFFFFFFFFL, header.getRange3() & 0xFFFFFFFFL, header.getRange4() & 0xFFFFFFFFL };
        pointer += writeOffsets(pointer, header, writer);
        tableLayout[0].offsets = new long[] { header.getOffset1() & 0xFFFFFFFFL, header.getOffset2() & 0xFFFFFFFFL };
        FontTableIndex fontIndex = (FontTableIndex)context.getTable(TableTag.INDEX);
        pointer += writer.writeUInt32(pointer, fontIndex.getTableOffset());
        tableLayout[0].tableOffset = fontIndex.getTableOffset() & 0xFFFFFFFFL;

        // Padding (16)
        pointer += writePadding(pointer, writer);

        // four names, each preceded by a zero 16-bit field and written with a 16-bit length
        pointer += writeZero16(pointer, writer);
        // The offset fields before each name are always written and recorded as zero.
        tableLayout[0].offset1 = 0;
        pointer += writeLengthPrefixed(pointer, subfamily, writer);
        tableLayout[0].length1 = subfamily.length & 0xFFFF;
        tableLayout[0].nameRecord1 = subfamily;
        pointer += writeZero16(pointer, writer);
        tableLayout[0].offset2 = 0;
        pointer += writeLengthPrefixed(pointer, version, writer);
        tableLayout[0].length2 = version.length & 0xFFFF;
        tableLayout[0].nameRecord2 = version;
        pointer += writeZero16(pointer, writer);
        tableLayout[0].offset3 = 0;
        pointer += writeLengthPrefixed(pointer, psName, writer);
        tableLayout[0].length3 = psName.length & 0xFFFF;
        tableLayout[0].nameRecord3 = psName;
        pointer += writeZero16(pointer, writer);
        tableLayout[0].offset4 = 0;
        pointer += writeLengthPrefixed(pointer, family, writer);
        tableLayout[0].length4 = family.length & 0xFFFF;
        tableLayout[0].nameRecord4 = family;
        pointer += writeZero16(pointer, writer);
        tableLayout[0].offset5 = 0;
        pointer += writeZero16(pointer, writer);
        tableLayout[0].offset6 = 0;

        // These constants have no TableLayout counterpart.
        pointer += writer.writeUInt32(pointer, 1346851650L);
        pointer += writer.writeUInt32(pointer, 0);

        pointer += writeZero16(pointer, writer);
        pointer += writeZero16(pointer, writer);
        pointer += writer.writeUInt32(pointer, 0);
        pointer += writer.writeUInt32(pointer, 0);

        // Data
        writer.writeBytesRange(pointer, font, 0, font.length);
        // The font bytes fill the end of the buffer, so the last write's byte count is not needed.
        return writer;
    }

    private static long computeSize(int subfamilyLen, int versionLen, int psNameLen, int familyLen, int fontLen)
    {
        return 100 + familyLen * 1 + versionLen * 1 + psNameLen * 1 + subfamilyLen * 1 + fontLen * 1 + 20;
    }

    private static int writeHeaderBytes(int position, FontHeader header, BinaryWriter writer)
    {
        byte[] bytes = header.getHeaderBytes();
        return writer.writeBytesRange(position, bytes, 0, bytes.length);
    }

    /**
     * Writes four 32-bit zeros and returns 16.
     */
    private static int writePadding(int position, BinaryWriter writer)
    {
        int pos = position;
        for (int i = 0; i < 4; i++)
            pos += writer.writeUInt32(pos, 0);
        return pos - position;
    }

    /**
     * Returns 16: four 32-bit range values in order.
     */
    private static int writeRanges(int position, FontHeader header, BinaryWriter writer)
    {
        int pos = position;
        pos += writer.writeUInt32(pos, header.getRange1());
        pos += writer.writeUInt32(pos, header.getRange2());
        pos += writer.writeUInt32(pos, header.getRange3());
        pos += writer.writeUInt32(pos, header.getRange4());
        return pos - position;
    }

    /**
     * Returns 8: two 32-bit offsets.
     */
    private static int writeOffsets(int position, FontHeader header, BinaryWriter writer)
    {
        int pos = position;
        pos += writer.writeUInt32(pos, header.getOffset1());
        pos += writer.writeUInt32(pos, header.getOffset2());
        return pos - position;
    }

    private static int writeZero16(int position, BinaryWriter writer)
    {
        return writer.writeUInt16(position, 0);
    }

    /**
     * A 16-bit length followed by the raw bytes, so a 12-byte string takes 14 bytes; the short
     * cast keeps only the low 16 bits of the length.
     */
    private static int writeLengthPrefixed(int position, byte[] bytes, BinaryWriter writer)
    {
        int pos = position;
        pos += writer.writeUInt16(pos, (short)bytes.length);
        pos += writer.writeBytesRange(pos, bytes, 0, bytes.length);
        return pos - position;
    }

    /**
     * Swaps each two-byte pair in place, so 0x00 0x41 becomes 0x41 0x00, and returns the same
     * array it was given.
     */
    private static byte[] swapByteOrder(byte[] bytes)
    {
        if (bytes == null)
            return new byte[0];
        for (int i = 0; i < bytes.length; i += 2)
        {
            byte temp = bytes[i];
            bytes[i] = bytes[i+1];
            bytes[i+1] = temp;
        }
        return bytes;
    }

    private static BinaryWriter allocate(int size)
    {
        return BinaryWriter.create(size);
    }
}
