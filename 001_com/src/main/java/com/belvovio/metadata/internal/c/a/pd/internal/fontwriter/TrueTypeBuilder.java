/*
 * Produces a binary font header block followed by trailing metadata, and fills a FontRecord with
 * most of the same values. buildFont first gathers the parts: metadata from FontContext, or from
 * MetadataEncoder when embedMetadata is set, plus four name-record byte arrays with each byte pair
 * swapped. It then sizes a ByteSink with computeNameTableSize and writes fields in a fixed order.
 * Each static helper writes at a position and returns the number of bytes it wrote, so the running
 * offset advances. The record field is set right after each matching write.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fontwriter;

import com.belvovio.metadata.internal.c.a.pd.internal.buffers.ByteSink;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontContext;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.TableTags;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttables.FontTableSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttables.MaxProfileTable;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttables.NameRecordSource;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.StreamWriter2;

public class TrueTypeBuilder {
    /**
     * Fixed values written into the header. fontVersion is above 0x00020001 and nothing here
     * changes it, so the extra block and its 20 reserved bytes are always included.
     */
    private static long zeroLong = 0L;
    private static short zeroShort = 0;
    private static long fontVersion = 0x00020002L;
    private static short tableFlags = 0x504c;
    private static long flagsValue = 0L;
    private static long extraFlag = 4L;
    private static byte formatByte = 1;
    private static long magicNumber = 0x50475342L;

    /**
     * Chooses the trailing metadata. False keeps the FontContext output; true replaces it with
     * MetadataEncoder output and sets the extraFlag bit in the flags field.
     */
    private boolean embedMetadata;
    private FontContext context;

    // Default constructor
    public TrueTypeBuilder() {
        this.context = FontContext.getInstance();
        this.embedMetadata = false;
    }

    // Parameterized constructor
    public TrueTypeBuilder(boolean embedMetadata) {
        this.context = FontContext.getInstance();
        this.embedMetadata = embedMetadata;
    }

    private static long computeNameTableSize(
            int len0, int len1,
            int len2, int len3, int len4) {
        // The size is 100 fixed bytes, plus the five variable lengths, plus 20 for the extra
        // block. For example, name records of 10, 12, 8 and 6 bytes with 40 metadata bytes give
        // 100 + 76 + 20 = 196.
        return 100 +
                (1 * len0) +
                (1 * len1) +
                (1 * len2) +
                (1 * len3) +
                (1 * len4) +
                (fontVersion > 0x00020001L ? 20 : 0);
    }

    private static int writeFontBytes(int position, FontTableSource tableSource, ByteSink writer) {
        // Writes the whole array returned by getCheckSum and returns the byte count the sink
        // reports.
        byte[] data = tableSource.getCheckSum();
        return writer.writeBytes(position, data, 0, data.length);
    }

    /**
     * Writes four zero longs and returns their combined size as reported by the sink.
     */
    private static int writePadding(int position, ByteSink writer) {
        int start = position;
        for (int i = 0; i < 4; i++) {
            position += writer.writeLong(position, zeroLong);
        }
        return position - start;
    }

    private static int writeTableRecords(int position, FontTableSource tableSource, ByteSink writer) {
        int start = position;
        position += writer.writeLong(position, tableSource.getFirstTableOffset());
        position += writer.writeLong(position, tableSource.getSecondTableOffset());
        position += writer.writeLong(position, tableSource.getThirdTableOffset());
        position += writer.writeLong(position, tableSource.getFourthTableOffset());
        return position - start;
    }

    private static int writeOffsetRecords(int position, FontTableSource tableSource, ByteSink writer) {
        int start = position;
        position += writer.writeLong(position, tableSource.getFirstMetricOffset());
        position += writer.writeLong(position, tableSource.getSecondMetricOffset());
        return position - start;
    }

    private static int writeZeroShort(int position, ByteSink writer) {
        return writer.writeShort(position, zeroShort);
    }

    private static int writeLengthPrefixed(int position, byte[] data, ByteSink writer) {
        int start = position;
        // The short cast truncates the length prefix to 16 bits, while all data bytes are still
        // written.
        position += writer.writeShort(position, (short) data.length);
        position += writer.writeBytes(position, data, 0, data.length);
        return position - start;
    }

    private static byte[] swapByteOrder(byte[] data) {
        // Null becomes an empty array, so later length reads see 0. Otherwise the bytes are
        // swapped in place and the same array is returned. An odd length throws
        // ArrayIndexOutOfBoundsException at the last pair.
        if (data == null)
            return new byte[0];
        for (int i = 0; i < data.length; i += 2) {
            byte temp = data[i];
            data[i] = data[i + 1];
            data[i + 1] = temp;
        }
        return data;
    }

    private static ByteSink createWriter(int size) {
        return ByteSink.allocate(size);
    }

    public ByteSink buildFont(FontSource fontSource, FontRecord[] outputHolder) {
        // The record is handed back through the one-element array, so the caller must pass an
        // array with at least one slot.
        outputHolder[0] = new FontRecord();

        // The context output is serialized big-endian into memory first. This runs even when
        // embedMetadata later replaces the bytes.
        StreamWriter2 metadataWriter = new StreamWriter2(new MemoryStream2());
        metadataWriter.setBigEndian(true);
        this.context.write(fontSource, metadataWriter);
        byte[] metadataBytes = ((MemoryStream2) metadataWriter.getBaseStream()).toArray();

        NameRecordSource nameSource = (NameRecordSource) fontSource
                .getTable(TableTags.NAME_RECORDS);
        // Each name record is fetched with the same first three arguments and a different last
        // one, then reordered by swapByteOrder before use.
        byte[] postTable = swapByteOrder(nameSource.getRecordBytes(3, 1, 0x409, 1));
        byte[] cffTable = swapByteOrder(nameSource.getRecordBytes(3, 1, 0x409, 2));
        byte[] headTable = swapByteOrder(nameSource.getRecordBytes(3, 1, 0x409, 5));
        byte[] hheaTable = swapByteOrder(nameSource.getRecordBytes(3, 1, 0x409, 4));

        long computedFlags = flagsValue;
        if (this.embedMetadata) {
            computedFlags |= extraFlag;
            metadataBytes = new MetadataEncoder().encode(fontSource);
        }

        long totalSize = computeNameTableSize(
                postTable.length,
                cffTable.length,
                headTable.length,
                hheaTable.length,
                metadataBytes.length
        );

        // The sink is sized from the lengths above before anything is written, so every later
        // write, including the trailing metadata, has to fit within totalSize.
        ByteSink writer = createWriter((int) totalSize);
        FontTableSource tableSrc = (FontTableSource) fontSource
                .getTable(TableTags.FONT_TABLE);
        int offset = 0;

        offset += writer.writeLong(offset, totalSize);
        // Record values are masked to unsigned 32 bits, so a negative int from the table source is
        // stored as its unsigned value.
        outputHolder[0].totalSize = totalSize & 0xFFFFFFFFL;

        offset += writer.writeLong(offset, (long) metadataBytes.length);
        outputHolder[0].dataLength = metadataBytes.length & 0xFFFFFFFFL;

        offset += writer.writeLong(offset, fontVersion);
        outputHolder[0].versionFlags = fontVersion & 0xFFFFFFFFL;

        offset += writer.writeLong(offset, computedFlags);
        outputHolder[0].flags = computedFlags & 0xFFFFFFFFL;

        offset += writeFontBytes(offset, tableSrc, writer);
        outputHolder[0].checkSum = tableSrc.getCheckSum();

        offset += writer.writeByte(offset, formatByte);
        outputHolder[0].formatByte = formatByte;

        // Only the lowest bit of the source flags is kept.
        offset += writer.writeByte(offset, (byte) (tableSrc.getFlags() & 1));
        outputHolder[0].flagByte = (byte) (tableSrc.getFlags() & 1);

        offset += writer.writeLong(offset, (long) tableSrc.getGlyphTotal());
        outputHolder[0].glyphTotal = tableSrc.getGlyphTotal() & 0xFFFFFFFFL;

        offset += writer.writeShort(offset, (short) tableSrc.getEntryCount());
        outputHolder[0].entryCount = tableSrc.getEntryCount() & 0xFFFF;

        // tableFlags goes to the output but is not copied into the record.
        offset += writer.writeShort(offset, tableFlags);
        offset += writeTableRecords(offset, tableSrc, writer);
        outputHolder[0].tableOffsets = new long[]{
                tableSrc.getFirstTableOffset() & 0xFFFFFFFFL,
                tableSrc.getSecondTableOffset() & 0xFFFFFFFFL,
                tableSrc.getThirdTableOffset() & 0xFFFFFFFFL,
                tableSrc.getFourthTableOffset() & 0xFFFFFFFFL
        };

        offset += writeOffsetRecords(offset, tableSrc, writer);
        outputHolder[0].metricOffsets = new long[]{
                tableSrc.getFirstMetricOffset() & 0xFFFFFFFFL,
                tableSrc.getSecondMetricOffset() & 0xFFFFFFFFL
        };

        MaxProfileTable profile = (MaxProfileTable) fontSource
                .getTable(TableTags.HEAD_TABLE);
        offset += writer.writeLong(offset, profile.getGlyphCount());
        outputHolder[0].glyphCount = profile.getGlyphCount() & 0xFFFFFFFFL;

        // Four zero longs, then a zero short recorded as pad0.
        offset += writePadding(offset, writer);
        offset += writeZeroShort(offset, writer);
        outputHolder[0].pad0 = zeroShort & 0xFFFF;

        // Each name record is written with its length prefix between zero shorts. The record keeps
        // the length masked to 16 bits, which FontRecord.writeTo tests before writing the data.
        offset += writeLengthPrefixed(offset, postTable, writer);
        outputHolder[0].length0 = postTable.length & 0xFFFF;
        outputHolder[0].data0 = postTable;

        offset += writeZeroShort(offset, writer);
        outputHolder[0].pad1 = zeroShort & 0xFFFF;

        offset += writeLengthPrefixed(offset, cffTable, writer);
        outputHolder[0].length1 = cffTable.length & 0xFFFF;
        outputHolder[0].data1 = cffTable;

        offset += writeZeroShort(offset, writer);
        outputHolder[0].pad2 = zeroShort & 0xFFFF;

        offset += writeLengthPrefixed(offset, headTable, writer);
        outputHolder[0].length2 = headTable.length & 0xFFFF;
        outputHolder[0].data2 = headTable;

        offset += writeZeroShort(offset, writer);
        outputHolder[0].pad3 = zeroShort & 0xFFFF;

        offset += writeLengthPrefixed(offset, hheaTable, writer);
        outputHolder[0].length3 = hheaTable.length & 0xFFFF;
        outputHolder[0].data3 = hheaTable;

        offset += writeZeroShort(offset, writer);
        outputHolder[0].pad4 = zeroShort & 0xFFFF;

        offset += writeZeroShort(offset, writer);
        outputHolder[0].pad5 = zeroShort & 0xFFFF;

        // Additional fields written only for versions above 0x00020001
        if (fontVersion > 0x00020001L) {
            // Extra block contents: a magic number, a zero long, two zero shorts and two more zero
            // longs.
            offset += writer.writeLong(offset, magicNumber);
            offset += writer.writeLong(offset, 0L);
            offset += writeZeroShort(offset, writer);
            offset += writeZeroShort(offset, writer);
            offset += writer.writeLong(offset, 0L);
            offset += writer.writeLong(offset, 0L);
        }

        // Metadata goes last, at the offset reached after all header fields, and the sink itself
        // is returned.
        writer.writeBytes(offset, metadataBytes, 0, metadataBytes.length);
        return writer;
    }
}
