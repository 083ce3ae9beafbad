/*
 * Assembles one contiguous byte block: a header of sizes, version and flags, selected OS/2 fields,
 * the head checksum adjustment, four length-prefixed strings from the name table, an optional
 * extra block, and last the font body. buildFont writes every field at a running offset into a
 * buffer whose size computeSize fixes up front. It copies the same values into a new
 * FontTableRecord placed in tableBuffer[0], so the caller must pass an array of at least one
 * element. Each private write helper returns the number of bytes it wrote, which buildFont adds to
 * offset.
 */
package com.belvovio.metadata.internal.vendor.fonts.engine.internal.embedding;

import com.belvovio.metadata.internal.vendor.fonts.engine.internal.data.WritableData;
import com.belvovio.metadata.internal.vendor.fonts.engine.internal.font.Font;
import com.belvovio.metadata.internal.vendor.fonts.engine.internal.font.FontSerializer;
import com.belvovio.metadata.internal.vendor.fonts.engine.internal.font.TableTags;
import com.belvovio.metadata.internal.c.a.n.internal.text.ByteStream;
import com.belvovio.metadata.internal.vendor.fonts.engine.internal.io.StreamWriter;
import com.belvovio.metadata.internal.vendor.fonts.engine.internal.tables.HeadTable;
import com.belvovio.metadata.internal.vendor.fonts.engine.internal.tables.NameTable;
import com.belvovio.metadata.internal.vendor.fonts.engine.internal.tables.Os2Table;

public class FontBuilder {
    private FontSerializer header = FontSerializer.getInstance();
    private boolean compressed;

    public FontBuilder() {
        this.compressed = false;
    }

    public FontBuilder(boolean compressed) {
        this.compressed = compressed;
    }

    public WritableData buildFont(Font fontData, FontTableRecord[] tableBuffer) { 
        tableBuffer[0] = new FontTableRecord();

        StreamWriter knownOffsets = new StreamWriter(new ByteStream());
        knownOffsets.setBigEndian(true);
        // The body is serialized before anything is written because its length is a header field
        // and feeds computeSize.
        header.serialize(fontData, knownOffsets);
        byte[] buffer = ((ByteStream)knownOffsets.getStream()).toArray();

        NameTable nameTable = (NameTable)fontData.getTable(TableTags.NAME);
        // The four strings use the same first three ids and differ only in the last argument. A
        // null result becomes an empty array in swapBytePairs, which gives a zero-length block.
        byte[] nameTableData = nameTable.getNameBytes(3, 1, 1033, 1);
        byte[] cmapTableData = nameTable.getNameBytes(3, 1, 1033, 2);
        byte[] glyphTableData = nameTable.getNameBytes(3, 1, 1033, 5);
        byte[] locaTableData = nameTable.getNameBytes(3, 1, 1033, 4);

        nameTableData = swapBytePairs(nameTableData);
        cmapTableData = swapBytePairs(cmapTableData);
        glyphTableData = swapBytePairs(glyphTableData);
        locaTableData = swapBytePairs(locaTableData);

        long flags = BASE_FLAGS;
        // Compression ORs 4 into the flags and replaces the body with FontCompressor's output, so
        // the body size written below is the compressed length.
        if (compressed) {
            flags |= FLAG_COMPRESSED;

            FontCompressor encoder = new FontCompressor();
            buffer = encoder.compress(fontData);
        }

        long requiredSize = computeSize(
            nameTableData.length,
            cmapTableData.length,
            glyphTableData.length,
            locaTableData.length,
            buffer.length);

        // The buffer is allocated once at this size, so every field written below must be counted
        // in computeSize.
        WritableData memory = createStream((int)requiredSize);

        int offset = 0;
        Os2Table fontTable = (Os2Table)fontData.getTable(TableTags.OS2);

        offset += memory.writeULong(offset, requiredSize);
        tableBuffer[0].totalSize = requiredSize;
        offset += memory.writeULong(offset, (long)buffer.length);
        tableBuffer[0].bodySize = buffer.length;
        offset += memory.writeULong(offset, ENCODING_VERSION);
        tableBuffer[0].headerOffset = ENCODING_VERSION;
        offset += memory.writeULong(offset, flags);
        tableBuffer[0].headerFlags = flags;
        offset += writeBlock(offset, fontTable, memory);
        tableBuffer[0].dataBlob = fontTable.getPanose();
        offset += memory.writeByte(offset, DEFAULT_ENCODING);
        tableBuffer[0].majorVersion = DEFAULT_ENCODING;
        // Only the lowest bit of the selection value is kept, both in the buffer and in the
        // record.
        offset += memory.writeByte(offset, (byte)(fontTable.getSelection() & 1));
        tableBuffer[0].minorVersion = (byte)(fontTable.getSelection() & 1);
        offset += memory.writeULong(offset, (long)fontTable.getWeightClass());
        tableBuffer[0].timestamp = fontTable.getWeightClass();
        offset += memory.writeShort(offset, (short)fontTable.getTypeFlags());
        tableBuffer[0].indexCount = fontTable.getTypeFlags();
        // HEADER_MAGIC goes into the buffer only; the record has no field for it.
        offset += memory.writeShort(offset, HEADER_MAGIC);
        offset += writeLongMetrics(offset, fontTable, memory);
        tableBuffer[0].entryOffsets = new long[] {
            fontTable.getUnicodeRange1(),
            fontTable.getUnicodeRange2(),
            fontTable.getUnicodeRange3(),
            fontTable.getUnicodeRange4(),
        };
        offset += writeSmallMetrics(offset, fontTable, memory);
        tableBuffer[0].entrySizes = new long[] {
            fontTable.getCodePageRange1(),
            fontTable.getCodePageRange2()
        };

        HeadTable headTable = (HeadTable)fontData.getTable(TableTags.HEAD);
        offset += memory.writeULong(offset, headTable.getChecksumAdjustment());
        tableBuffer[0].checksum = headTable.getChecksumAdjustment();
        // writePadding adds four zero longs, and a zero short comes before each string block;
        // those zeros are mirrored into the record's count fields.
        offset += writePadding(offset, memory);
        offset += writeShortPadding(offset, memory);
        tableBuffer[0].nameCount = reservedShort;
        // The record keeps references to the same arrays that were written.
        offset += writeBytesBlock(offset, nameTableData, memory);
        tableBuffer[0].nameLength = nameTableData.length;
        tableBuffer[0].nameBytes = nameTableData;
        offset += writeShortPadding(offset, memory);
        tableBuffer[0].cmapCount = reservedShort;
        offset += writeBytesBlock(offset, cmapTableData, memory);
        tableBuffer[0].cmapLength = cmapTableData.length;
        tableBuffer[0].cmapBytes = cmapTableData;
        offset += writeShortPadding(offset, memory);
        tableBuffer[0].postCount = reservedShort;
        offset += writeBytesBlock(offset, glyphTableData, memory);
        tableBuffer[0].postLength = glyphTableData.length;
        tableBuffer[0].postBytes = glyphTableData;
        offset += writeShortPadding(offset, memory);
        tableBuffer[0].glyphCount = reservedShort;
        offset += writeBytesBlock(offset, locaTableData, memory);
        tableBuffer[0].glyphLength = locaTableData.length;
        tableBuffer[0].glyphBytes = locaTableData;
        // Two trailing zero shorts close the string section and are mirrored into locaCount and
        // locaLength.
        offset += writeShortPadding(offset, memory);
        tableBuffer[0].locaCount = reservedShort;
        offset += writeShortPadding(offset, memory);
        tableBuffer[0].locaLength = reservedShort;

        // Versions above 0x00020001 carry an additional 20-byte block.
        if (ENCODING_VERSION > 131073) {
            offset += memory.writeULong(offset, DEFAULT_TIMESTAMP);
            offset += memory.writeULong(offset, 0L);
            offset += writeShortPadding(offset, memory);
            offset += writeShortPadding(offset, memory);
            offset += memory.writeULong(offset, 0L);
            offset += memory.writeULong(offset, 0L);
        }

        // The body is copied last, into the remainder that computeSize reserved for it.
        memory.writeBytes(offset, buffer, 0, buffer.length);

        return memory;
    }

    private static long computeSize(
        int nameTableSize,
        int cmapTableSize,
        int glyphTableSize,
        int locaTableSize,
        int dataBlockSize) {
        // The constant 100 must match the bytes buildFont writes outside the strings and body;
        // adding or widening a field there without raising it leaves the buffer too small.
        // Example: strings of 10, 20, 30 and 40 bytes with a 1000-byte body give 100 + 100 + 1000
        // + 20 = 1220, with the 20 present because ENCODING_VERSION exceeds 131073.
        return 100 +
            nameTableSize * 1 +
            cmapTableSize * 1 +
            glyphTableSize * 1 +
            locaTableSize * 1 +
            dataBlockSize * 1 +
            (ENCODING_VERSION > 131073 ? 20 : 0);
    }

    private static int writeBlock(int offset, Os2Table table, WritableData memory) {
        byte[] buffer = table.getPanose();
        return memory.writeBytes(offset, buffer, 0, buffer.length);
    }

    private static int writePadding(int offset, WritableData memory) {
        int pos = offset;
        for (int i = 0; i < 4; i++)
            pos += memory.writeULong(pos, defaultFlags);
        return pos - offset;
    }

    /**
     * Writes the four Unicode range values in order; buildFont stores the same four in
     * entryOffsets.
     */
    private static int writeLongMetrics(int offset, Os2Table table, WritableData memory) {
        int pos = offset;
        pos += memory.writeULong(pos, table.getUnicodeRange1());
        pos += memory.writeULong(pos, table.getUnicodeRange2());
        pos += memory.writeULong(pos, table.getUnicodeRange3());
        pos += memory.writeULong(pos, table.getUnicodeRange4());
        return pos - offset;
    }

    /**
     * Same for the two code page ranges, which are mirrored into entrySizes.
     */
    private static int writeSmallMetrics(int offset, Os2Table table, WritableData memory) {
        int pos = offset;
        pos += memory.writeULong(pos, table.getCodePageRange1());
        pos += memory.writeULong(pos, table.getCodePageRange2());
        return pos - offset;
    }

    private static int writeShortPadding(int offset, WritableData memory) {
        return memory.writeShort(offset, reservedShort);
    }

    /**
     * Each string block is its length as a 16-bit value followed by the bytes. The cast keeps only
     * the low 16 bits of the length, matching the check in FontTableRecord.writeTo.
     */
    private static int writeBytesBlock(int offset, byte[] data, WritableData memory) {
        int pos = offset;

        pos += memory.writeShort(pos, (short)data.length);
        pos += memory.writeBytes(pos, data, 0, data.length);

        return pos - offset;
    }

    /**
     * Swaps each adjacent pair of bytes in place, so bytes a, b become b, a in every 16-bit unit.
     * The array passed in is modified and returned, and null becomes an empty array.
     */
    private static byte[] swapBytePairs(byte[] data) {
        if (data == null)
            return new byte[0];

        byte[] buffer = data;
        for (int i = 0; i < buffer.length; i += 2) {
            byte temp = buffer[i];
            buffer[i] = buffer[i + 1];
            buffer[i + 1] = temp;
        }

        return buffer;
    }

    private static WritableData createStream(int size) {
        return WritableData.create(size);
    }

    private static long defaultFlags = 0;
    private static short reservedShort = 0;
    private static long ENCODING_VERSION = 131074;
    private static short HEADER_MAGIC = 20556;

    private static long BASE_FLAGS = 0;
    private static long FLAG_COMPRESSED = 4;
    private static byte DEFAULT_ENCODING = 1;
    private static long DEFAULT_TIMESTAMP = 1346851650;
}
