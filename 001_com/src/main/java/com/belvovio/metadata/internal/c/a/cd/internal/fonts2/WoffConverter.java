/*
 * Converts a WOFF font into a TrueType font stream. convert reads the WOFF header and table
 * directory, sorts the entries by tag, and gives each table a 4-byte-aligned offset in the output.
 * It then writes the sfnt header, the table directory and each table's bytes, padding with zeros
 * to reach each offset. readTableData seeks the source for every table, so the source stream must
 * be seekable, and it inflates zlib data when the original length exceeds the stored length.
 * newOffset carries the layout from the first pass to the writing passes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fonts2;

import com.belvovio.metadata.internal.c.a.cd.internal.compression.DecompressStream;
import com.belvovio.metadata.internal.c.a.cd.internal.io.ObjectWriter;
import com.belvovio.metadata.internal.arrays.LongToString;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.foundation.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.system.io.MemoryStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.util.Comparator;

public class WoffConverter {
    // Helper function, aligns a integer value to next 4 byte offset.
    private static int alignTo4(int value) {
        // Adds 3, then clears the low two bits; e.g. 13 becomes 16 and 16 stays 16.
        return (value + 3) & (~3);
    }

    // Helper function, returns one less than the smallest exponent n for which 2^n is not below the value.
    private static int floorLog2(int value) {
        // Counts up from 0 until 2^log is no longer below the value, then subtracts one. For
        // example, 11 stops at log 4 (16) and returns 3, 8 stops at 3 and returns 2, and 1 or less
        // returns -1.
        int log = 0;
        while (MathUtils.pow((double) 2, log) < value) {
            log++;
        }
        return log - 1;
    }

    // Convert a webfont (WOFF) stream to a true type font stream.
    // WOFF source stream.
    // Output stream.
    public void convert(Stream woff, Stream ttf) {
        BinaryReader reader = new BinaryReader(woff);
        ObjectWriter writer = new ObjectWriter(ttf);

        // Read webfont header
        WoffHeader woffHeader = new WoffHeader();
        woffHeader.read(reader);

        // Read table records
        WoffTableEntry[] tableRecords = new WoffTableEntry[(int) (woffHeader.numTables & 0xFFFF)];
        for (int i = 0; i < tableRecords.length; i++) {
            WoffTableEntry tableEntry = new WoffTableEntry();
            tableEntry.read(reader);
            tableRecords[i] = tableEntry;
        }

        // TrueType requires that table records are sorted by tag.
        SystemArray.sort(SystemArray.wrap((Object) tableRecords), new TableOffsetComparator());

        // Calculate true type table positions
        int offsetValue = 12 + ((int) (woffHeader.numTables & 0xFFFF)) * 16;
        for (WoffTableEntry tableRec : tableRecords) {
            offsetValue = alignTo4(offsetValue);
            tableRec.newOffset = offsetValue;
            // Advances by the uncompressed length, since the output holds decompressed data; the
            // next iteration rounds up to 4.
            offsetValue += (int) (tableRec.origLength & 0xFFFFFFFFL);
        }

        // Write true type file header
        writer.write(ByteConverter.toUInt32Bytes(woffHeader.flavor));
        int ttfNumTables = woffHeader.numTables;
        writer.write(ByteConverter.toUInt16Bytes(ttfNumTables));
        // With 10 tables, floorLog2(11) is 3, searchRange is 8 * 16 = 128, and the range shift
        // written below is 160 - 128 = 32.
        int entrySelector = floorLog2((ttfNumTables & 0xFFFF) + 1);
        int searchRange = (1 << entrySelector) * 16;
        writer.write(ByteConverter.toUInt16Bytes(searchRange));
        writer.write(ByteConverter.toUInt16Bytes(entrySelector));
        writer.write(ByteConverter.toUInt16Bytes((ttfNumTables & 0xFFFF) * 16 - (searchRange & 0xFFFF)));

        // Write table headers
        for (WoffTableEntry tableRec : tableRecords) {
            writer.write(ByteConverter.toUInt32Bytes(tableRec.tag));
            // The checksum is copied from the WOFF entry unchanged.
            writer.write(ByteConverter.toUInt32Bytes(tableRec.checksum));
            writer.write(ByteConverter.toUInt32Bytes(tableRec.newOffset));
            writer.write(ByteConverter.toUInt32Bytes(tableRec.origLength));
        }

        // Decode and write table data
        for (WoffTableEntry tableRec : tableRecords) {
            // Padding is measured from the output stream's position, so the output is expected to
            // start at position 0; zero bytes fill the gap up to the aligned offset.
            int delta = (int) ((tableRec.newOffset & 0xFFFFFFFFL) - writer.getStream().getPosition());
            if (delta > 0) {
                writer.write(new byte[delta]);
            }

            byte[] data = readTableData(reader, tableRec);
            writer.write(data);
        }
        ttf.flush();
    }

    // Decompress and read a WOFF Table Entry data.
    private byte[] readTableData(BinaryReader reader, WoffTableEntry tableRec) {
        // Jump to table data offset in webfont
        reader.getStream().seek(tableRec.offset & 0xFFFFFFFFL, 0);

        // compLength bytes are read. When the lengths are equal, the table is stored uncompressed
        // and is returned as read.
        byte[] data = reader.readBytes((int) (tableRec.compLength & 0xFFFFFFFFL));
        if ((tableRec.origLength & 0xFFFFFFFFL) > (tableRec.compLength & 0xFFFFFFFFL)) {
            // Data has been compressed with ZLIB, uncompress...
            DecompressStream zlibStream = new DecompressStream(new MemoryStream(data), 1);
            byte[] uncompressed = new byte[(int) (tableRec.origLength & 0xFFFFFFFFL)];
            int total = 0;
            while (total < uncompressed.length) {
                int count = zlibStream.read(uncompressed, total, uncompressed.length - total);
                if (count <= 0) {
                    break;
                }
                total += count;
            }
            data = uncompressed;
        }
        return data;
    }

    // WOFF header information.
    private static class WoffHeader {
        public long signature;
        public long flavor;
        public long length;
        public int numTables;
        public long totalSfntSize;
        public int majorVersion;
        public int minorVersion;
        public long metaOffset;
        public long metaLength;
        public long metaOrigLength;
        public long privOffset;
        public long privLength;

        public void read(BinaryReader reader) {
            // Fields are read in sequence, so their order must match the header layout; the
            // signature is checked before anything else is read.
            this.signature = reader.readUInt32();

            // Make sure signature is correct ("wOFF")
            if ((this.signature & 0xFFFFFFFFL) != 0x774F4646) {
                throw new UnsupportedOperationException("Unsupported woff signature version.");
            }

            this.flavor = reader.readUInt32();
            this.length = reader.readUInt32();
            this.numTables = reader.readUInt16();
            // Reserved 16-bit field, read only to advance the stream.
            reader.readUInt16();
            this.totalSfntSize = reader.readUInt32();
            this.majorVersion = reader.readUInt16();
            this.minorVersion = reader.readUInt16();
            this.metaOffset = reader.readUInt32();
            this.metaLength = reader.readUInt32();
            this.metaOrigLength = reader.readUInt32();
            this.privOffset = reader.readUInt32();
            this.privLength = reader.readUInt32();
        }
    }

    // WOFF table directory entry.
    private static class WoffTableEntry {
        /**
         * Fields are read as unsigned 32-bit values held in long. newOffset is not read here;
         * convert sets it during layout.
         */
        public long tag;
        public long offset;
        public long compLength;
        public long origLength;
        public long checksum;
        public long newOffset;

        public void read(BinaryReader reader) {
            this.tag = reader.readUInt32();
            this.offset = reader.readUInt32();
            this.compLength = reader.readUInt32();
            this.origLength = reader.readUInt32();
            this.checksum = reader.readUInt32();
        }
    }

    // Used to sort table records by tag.
    private static class TableOffsetComparator implements Comparator {
        @Override
        public int compare(Object x, Object y) {
            WoffTableEntry xe = TypeConverter.cast(x, WoffTableEntry.class);
            WoffTableEntry ye = TypeConverter.cast(y, WoffTableEntry.class);
            return LongToString.compare(xe.tag, ye.tag);
        }
    }
}
