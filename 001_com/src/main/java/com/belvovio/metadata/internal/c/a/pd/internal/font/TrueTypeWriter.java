/*
 * Turns a font stored with a 'wOFF' header and per-table records into a plain font stream.
 * writeFont reads the header, then the table records, checking each against the input length. It
 * sorts them by tag and gives each table a 4-byte aligned offset after the new header and
 * directory. It then writes the header, the directory with those offsets and uncompressed lengths,
 * and finally each table's bytes, inflating compressed ones through readTableBytes. It returns
 * false before writing anything when the signature or any record fails a check, and true after
 * flushing output; the input must be seekable because tables are read from their recorded offsets.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.xml.BinaryReader;
import com.belvovio.metadata.internal.xml.BitUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.compression.CompressionStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ComparisonHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Comparator;

/// <summary>
/// This class converts a WOFF font into a plain font file with a table directory
/// and uncompressed table data.
/// </summary>
public class TrueTypeWriter {
    private static class OffsetTable {
        public long sfntVersion;
        public long headerFlavor;
        public long fileLength;
        public int numTables;
        public long checksum;
        public int searchRange;
        public int entrySelector;
        public long rangeShift;
        public long extra1;
        public long extra2;
        public long extra3;
        public long extra4;

        /**
         * Returns false right after reading the signature field when it is not 'wOFF'; on success
         * the reader is left just past the header, at the first table record.
         */
        public boolean readHeader(BinaryReader reader) {
            sfntVersion = reader.readInt64();
            // 'wOFF' signature
            if ((sfntVersion & 0xFFFFFFFFL) != 0x774F4646L)
                return false;

            headerFlavor = reader.readInt64();
            fileLength = reader.readInt64();
            numTables = reader.readUInt32();
            reader.readUInt32(); // ignored
            checksum = reader.readInt64();
            searchRange = reader.readUInt32();
            entrySelector = reader.readUInt32();
            rangeShift = reader.readInt64();
            extra1 = reader.readInt64();
            extra2 = reader.readInt64();
            extra3 = reader.readInt64();
            extra4 = reader.readInt64();

            return true;
        }
    }

    private static class TableRecord {
        public long tag;
        public long offset;
        public long length;
        public long uncompressedLength;
        public long tableChecksum;

        /**
         * Filled in by writeFont with this table's position in the output; read leaves it zero.
         */
        public long newOffset; // not read

        public void read(BinaryReader binaryReader) {
            tag = binaryReader.readInt64();
            offset = binaryReader.readInt64();
            length = binaryReader.readInt64();
            uncompressedLength = binaryReader.readInt64();
            tableChecksum = binaryReader.readInt64();
        }
    }

    /**
     * Orders records by their tag value so the output directory and the table data both come out
     * in tag order.
     */
    private static class TableTagComparator implements Comparator {
        public int compareTags(TableRecord record1, TableRecord record2) {
            return ComparisonHelper.compare(record1.tag, record2.tag);
        }

        @Override
        public int compare(Object record1, Object record2) {
            return this.compareTags((TableRecord) record1, (TableRecord) record2);
        }
    }

    /**
     * Rounds up to a multiple of 4 by adding 3 and clearing the two low bits: 13 gives 16, and 16
     * stays 16.
     */
    private static int roundUpTo4(int value) {
        return (value + 3) & ~3;
    }

    /**
     * Returns the largest exponent whose power of two is at most value, by counting up: for 5, the
     * powers 1, 2 and 4 pass and 8 fails, leaving exponent 3 and a result of 2. A value of 0
     * returns -1.
     */
    private static int floorLog2(int value) {
        int exponent = 0;
        while (MathHelper.pow(2.0, exponent) <= value) {
            ++exponent;
        }

        return exponent - 1;
    }

    public static boolean writeFont(Stream input, Stream output) {
        BinaryReader reader = new BinaryReader(input);
        BinaryWriter writer = new BinaryWriter(output);

        OffsetTable offsetTable = new OffsetTable();
        if (!offsetTable.readHeader(reader))
            return false;

        // read the table records
        long streamLength = input.getLength();
        // numTables comes from an unsigned read into an int, so counts above Integer.MAX_VALUE
        // show as negative; the size check allows 20 bytes per record against the bytes left, so a
        // count the input cannot hold is rejected before the array is allocated.
        if (offsetTable.numTables < 0
                || (long) offsetTable.numTables * 20 > streamLength - input.getPosition())
            return false;

        TableRecord[] tableRecords = new TableRecord[offsetTable.numTables];
        for (int index = 0; index < tableRecords.length; index++) {
            TableRecord record = new TableRecord();
            record.read(reader);
            if (!isWithinStream(record, streamLength))
                return false;
            tableRecords[index] = record;
        }

        // sort the tables array by tag
        ManagedArray.sort(tableRecords, new TableTagComparator());

        // compute the new offsets
        int offset = 12 + (0xFFFF & offsetTable.numTables) * 16;
        // Data starts after a 12-byte header and 16 bytes per directory entry, so with 5 tables it
        // starts at 92. Each table then starts at the next multiple of 4: after a 13-byte table at
        // 92 the next starts at 108. Stopping at Integer.MAX_VALUE - 3 keeps the next roundUpTo4
        // from overflowing.
        for (TableRecord rec : tableRecords) {
            offset = roundUpTo4(offset);
            rec.newOffset = offset & 0xFFFFFFFFL;
            long next = (long) offset + (rec.uncompressedLength & 0xFFFFFFFFL);
            if (next > Integer.MAX_VALUE - 3)
                return false;
            offset = (int) next;
        }

        // write out the header
        writer.write(BitUtils.swapEndian(offsetTable.headerFlavor));
        writer.write(BitUtils.swapEndian16(offsetTable.numTables));
        // These fill the directory search fields from the table count: with 5 tables power2 is 2,
        // searchRange is 4 * 16 = 64, and the last value is 5 * 16 - 64 = 16.
        int power2 = floorLog2(0xFFFF & offsetTable.numTables) & 0xFFFF;
        int searchRange = ((1 << (power2 & 0xFFFF)) * 16) & 0xFFFF;
        writer.write(BitUtils.swapEndian16(searchRange));
        writer.write(BitUtils.swapEndian16(power2));
        writer.write(BitUtils.swapEndian16(0xFFFF & (0xFFFF & offsetTable.numTables) * 16 - (searchRange & 0xFFFF)));

        // write the new offsets
        for (TableRecord rec : tableRecords) {
            writer.write(BitUtils.swapEndian(rec.tag));
            writer.write(BitUtils.swapEndian(rec.tableChecksum));
            writer.write(BitUtils.swapEndian(rec.newOffset));
            writer.write(BitUtils.swapEndian(rec.uncompressedLength));
        }

        // write out the table data
        for (TableRecord rec : tableRecords) {
            // check to see if we have some padding to add in
            int padding = (int) ((rec.newOffset & 0xFFFFFFFFL) - writer.getBaseStream().getPosition());
            // newOffset counts from the start of the output, so this assumes output starts at
            // position 0; tables are written in the same sorted order their offsets were assigned
            // in, and zero bytes fill any gap up to the assigned offset.
            if (padding > 0) {
                writer.write(new byte[padding]);
            }

            // read the table and write it
            writer.write(readTableBytes(reader, rec));
        }

        output.flush();
        return true;
    }

    /**
     * Treats offset and length as unsigned 32-bit values and checks that offset + length fits in
     * streamLength by subtraction, so the sum cannot overflow: with streamLength 100, offset 90
     * and length 20 it fails since 90 > 80. uncompressedLength must also fit an int because it
     * later sizes a byte array.
     */
    private static boolean isWithinStream(TableRecord record, long streamLength) {
        long tableOffset = record.offset & 0xFFFFFFFFL;
        long tableLength = record.length & 0xFFFFFFFFL;
        if (tableLength > streamLength || tableOffset > streamLength - tableLength)
            return false;
        return (record.uncompressedLength & 0xFFFFFFFFL) <= Integer.MAX_VALUE;
    }

    private static byte[] readTableBytes(BinaryReader binaryReader, TableRecord tableRecord) {
        // Seeks to the recorded offset from the start of the input, so each read is independent of
        // where the previous table ended.
        binaryReader.getBaseStream().seek(tableRecord.offset & 0xFFFFFFFFL, 0);
        byte[] data = binaryReader.readBytes((int) tableRecord.length);

        // if the table was compressed, uncompress it
        if ((tableRecord.uncompressedLength & 0xFFFFFFFFL) > (tableRecord.length & 0xFFFFFFFFL)) {
            CompressionStream inflater = new CompressionStream(new MemoryStream2(data), 1);
            byte[] buffer = new byte[(int) tableRecord.uncompressedLength];
            int total = 0;
            // Inflater reads may return fewer bytes than asked, so this loops until the buffer is
            // full; if the stream ends early the rest stays zero, keeping the returned size equal
            // to the uncompressedLength used for the offsets.
            while (total < buffer.length) {
                int count = inflater.read(buffer, total, buffer.length - total);
                if (count <= 0)
                    break;
                total += count;
            }
            data = buffer;
        }

        return data;
    }
}
