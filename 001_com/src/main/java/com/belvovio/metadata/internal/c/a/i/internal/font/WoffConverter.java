/*
 * Converts a WOFF font read from one stream into an sfnt font written to another. convert reads
 * the WOFF header and table directory, orders the tables by tag, and gives each one a
 * four-byte-aligned output offset. It then writes the offset table, the table records and each
 * table's data in that same order, inflating zlib-compressed tables through readTableData. The
 * source stream must support seeking, because each table is read from its own offset.
 */
package com.belvovio.metadata.internal.c.a.i.internal.font;

import com.belvovio.metadata.internal.common.ported.runtime.internal.Exceptions.InvalidFontException;
import com.belvovio.metadata.internal.common.ported.runtime.internal.compression.ZlibInputStream;
import com.belvovio.metadata.internal.common.ported.runtime.internal.fontio.ByteConverter;
import com.belvovio.metadata.internal.common.ported.runtime.internal.fontio.FontBinaryReader;
import com.belvovio.metadata.internal.common.ported.runtime.internal.streams.LittleEndianWriter;
import com.belvovio.metadata.internal.common.ported.runtime.internal.util.ArrayUtil;
import com.belvovio.metadata.internal.common.ported.runtime.internal.util.LongUtils;
import com.belvovio.metadata.internal.common.ported.runtime.internal.util.MathUtils;
import com.belvovio.metadata.internal.common.ported.runtime.system.io.MemoryStream2;
import com.belvovio.metadata.internal.common.ported.runtime.system.io.Stream2;

import java.util.Comparator;

public final class WoffConverter {
    /**
     * Rounds up to a multiple of four by adding 3 and clearing the two low bits, so 13 gives 16
     * and 16 stays 16.
     */
    private static int padToFour(int size) {
        return (size + 3) & (~3);
    }

    /**
     * Counts the powers of two not above x and subtracts one; for 10 the powers 1, 2, 4 and 8
     * qualify, so the result is 3.
     */
    private static int floorLog2(int x) {
        int i = 0;

        while (MathUtils.pow((double) 2, i) <= x) {
            i++;
        }

        return i - 1;
    }

    public static void convert(Stream2 sourceStream, Stream2 targetStream) {
        FontBinaryReader reader = new FontBinaryReader(sourceStream);
        final LittleEndianWriter writer = new LittleEndianWriter(targetStream);

        final WoffHeader header = new WoffHeader();
        header.readFrom(reader);

        // The table count is an unsigned 16-bit value, so the mask keeps it within 0 to 65535 when
        // sizing the array.
        TableRecord[] tableRecords = new TableRecord[header.numTables & 0x0000ffff];
        int numTables = tableRecords.length;
        for (int i = 0; i < numTables; i++) {
            final TableRecord tableRecord = new TableRecord();
            tableRecord.readFrom(reader);
            tableRecords[i] = tableRecord;
        }

        // sfnt directories list tables in ascending tag order, and TableTagComparer compares the
        // tags as unsigned 32-bit values held in longs.
        Comparator comparer = new TableTagComparer();
        ArrayUtil.sort(ArrayUtil.fromJavaArray(tableRecords), comparer);
        // Table data starts after the 12-byte offset table and a 16-byte record per table; ten
        // tables give 12 + 10 * 16 = 172.
        int position = 12 + (tableRecords.length * 16);

        for (TableRecord tableRecord : tableRecords) {
            int nextPosition = padToFour(position);
            tableRecord.outputOffset = nextPosition;
            long endPosition = (long) nextPosition + (tableRecord.originalLength & 0xffffffffL);
            // The limit leaves room for the up to 3 bytes that padToFour adds on the next pass, so
            // the int position cannot overflow.
            if (endPosition > Integer.MAX_VALUE - 3) {
                throw new InvalidFontException("Invalid woff table length.");
            }
            position = (int) endPosition;
        }

        writer.write(ByteConverter.uint32ToBytes(header.flavor));
        numTables = header.numTables;
        writer.write(ByteConverter.uint16ToBytes(numTables));

        // numTables is reused here as the entrySelector. With 10 tables it becomes 3, searchRange
        // becomes 8 * 16 = 128, and the rangeShift is 10 * 16 - 128 = 32.
        numTables = floorLog2(numTables & 0x0000ffff);
        int searchRange = (1 << (numTables & 0x0000ffff)) * 16;
        writer.write(ByteConverter.uint16ToBytes(searchRange));
        writer.write(ByteConverter.uint16ToBytes(numTables));
        writer.write(ByteConverter.uint16ToBytes(((header.numTables & 0x0000ffff) * 16) - (searchRange & 0x0000ffff)));

        for (final TableRecord tableRecord : tableRecords) {
            writer.write(ByteConverter.uint32ToBytes(tableRecord.tag));
            writer.write(ByteConverter.uint32ToBytes(tableRecord.checksum));
            writer.write(ByteConverter.uint32ToBytes(tableRecord.outputOffset));
            writer.write(ByteConverter.uint32ToBytes(tableRecord.originalLength));
        }


        for (final TableRecord tableRecord : tableRecords) {
            // Tables are written in the order their offsets were assigned, so the gap before each
            // one is only alignment padding, filled with zero bytes.
            int offset = (int) ((tableRecord.outputOffset & 0x00000000FFFFFFFFL) - writer.getBaseStream().getPosition());
            if (offset > 0) {
                byte[] bytes = new byte[offset];
                writer.write(bytes);
            }

            byte[] tableData = readTableData(reader, tableRecord);
            writer.write(tableData);
        }

        targetStream.flush();
    }

    /**
     * Rejects lengths above Integer.MAX_VALUE because they size Java arrays. A table whose
     * original length is not above its compressed length is stored as is and returned unchanged;
     * otherwise it is inflated into a buffer of the original length.
     */
    private static byte[] readTableData(FontBinaryReader reader, TableRecord tableRecord) {
        if ((tableRecord.compressedLength & 0x00000000FFFFFFFFL) > Integer.MAX_VALUE
                || (tableRecord.originalLength & 0x00000000FFFFFFFFL) > Integer.MAX_VALUE) {
            throw new InvalidFontException("Invalid woff table length.");
        }

        // Seeks from the start of the source stream, because WOFF table offsets are absolute.
        reader.getBaseStream().seek(tableRecord.offset & 0x00000000FFFFFFFFL, 0);

        byte[] rawTableData = reader.readBytes(((int) (tableRecord.compressedLength & 0x00000000FFFFFFFFL)));
        if ((tableRecord.originalLength & 0x00000000FFFFFFFFL) <= (tableRecord.compressedLength & 0x00000000FFFFFFFFL)) {
            return rawTableData;
        }

        final ZlibInputStream zlibInputStream = new ZlibInputStream(new MemoryStream2(rawTableData), 1);
        final byte[] buffer = new byte[(int) (tableRecord.originalLength & 0x00000000FFFFFFFFL)];
        int total = 0;
        // Reads until the buffer is full or the stream yields no bytes; if the data inflates to
        // fewer bytes, the rest of the buffer stays zero.
        while (total < buffer.length) {
            int count = zlibInputStream.read(buffer, total, buffer.length - total);
            if (count <= 0) {
                break;
            }
            total += count;
        }

        return buffer;
    }

    /**
     * Reads the 44-byte WOFF header and keeps only the signature, flavor and table count. The
     * other fields are read only to advance to the table directory that follows.
     */
    private static class WoffHeader {
        private long signature;
        private long flavor;
        private int numTables;

        private void readFrom(FontBinaryReader reader) {
            this.signature = reader.readUInt32();
            // 0x774F4646 is "wOFF"
            if ((this.signature & 0x00000000FFFFFFFFL) != 0x774F4646L) {
                throw new UnsupportedOperationException("Unsupported woff signature version.");
            }

            this.flavor = reader.readUInt32();
            reader.readUInt32();
            this.numTables = reader.readUInt16();

            reader.readUInt16();
            reader.readUInt32();
            reader.readUInt16();
            reader.readUInt16();

            reader.readUInt32();
            reader.readUInt32();
            reader.readUInt32();
            reader.readUInt32();
            reader.readUInt32();
        }
    }

    /**
     * One 20-byte WOFF directory entry. outputOffset is not read from the input; convert assigns
     * it for the output layout.
     */
    private static class TableRecord {
        private long tag;
        private long offset;
        private long compressedLength;
        private long originalLength;
        private long checksum;

        private long outputOffset;

        private void readFrom(FontBinaryReader reader) {
            this.tag = reader.readUInt32();
            this.offset = reader.readUInt32();
            this.compressedLength = reader.readUInt32();
            this.originalLength = reader.readUInt32();
            this.checksum = reader.readUInt32();
        }
    }

    private static class TableTagComparer implements Comparator {
        public int compareTags(TableRecord x, TableRecord y) {
            return LongUtils.compare(x.tag, y.tag);
        }


        @Override
        public int compare(Object x, Object y) {
            return compareTags((WoffConverter.TableRecord) x, (WoffConverter.TableRecord) y);
        }
    }
}
