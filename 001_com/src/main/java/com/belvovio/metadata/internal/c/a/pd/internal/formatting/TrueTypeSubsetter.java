/*
 * Parses the table directory of an sfnt-style font held in a stream and fills a FontTableInfo from
 * three of its tables: OS/2, head and name. readFont reads the TableDirectory and checks each
 * scanned table's offset and length against the caller's font length. It then seeks to each wanted
 * table and reads it with the matching nested reader class. From the name table it keeps only
 * Windows Unicode US English strings for name IDs 1, 2, 4 and 5, and writeRecords turns each kept
 * string back into a byte array. Any failed bounds check makes readFont return null rather than a
 * partial result.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable.FontTableInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;

/**
 * Holds only static members: readFont is the single public entry point, and each nested class is a
 * sequential reader it uses. The only shared state is the tag lookup set built once in the static
 * initializer.
 */
public class TrueTypeSubsetter {
    // Writes the first length / 2 records as 16-bit values.
    static byte[] writeRecords(ByteSwappedInt[] records, int length) {
        // Serializes records[0 .. length/2 - 1] through a BinaryWriter into a fresh MemoryStream2
        // and returns its contents. records may be null only when the masked length is below 2,
        // because then the loop never reads it.
        MemoryStream2 memory = new MemoryStream2();
        try {
            BinaryWriter writer2 = new BinaryWriter(memory);
            try {
                // length is masked to 16 bits before halving, so an odd byte length drops its last
                // byte. Length 7 gives count 3, and length -2 is read as 65534, giving 32767
                // records.
                long count = ToUInt16(length) / 2;
                for (int index = 0; index < (count & 0xffffffffL); index++) {
                    writer2.write(ByteSwappedInt.getValue(records[index]));
                }
                // The return value is computed before the finally blocks dispose the writer and
                // then the stream.
                return memory.toArray();
            }
            finally {
                // The nested finally blocks dispose the writer first and the memory stream second,
                // even when writing throws.
                if (writer2 != null) {
                    writer2.dispose();
                }
            }
        }
        finally {
            if (memory != null) {
                memory.dispose();
            }
        }
    }

    /**
     * Returns null when length is too small for the header, the directory, any table scanned
     * before all three wanted tags are found, or a needed field of OS/2, head or name. Otherwise
     * it returns a filled FontTableInfo even if some of the three tables are absent, and their
     * fields keep the values set below or their defaults.
     */
    public static FontTableInfo readFont(Stream stream, long length) {
        long fontLength = length;
        FontTableInfo font = new FontTableInfo();
        // tableLength keeps the full long argument, whereas every bounds check below uses only its
        // low 32 bits.
        font.tableLength = fontLength;
        font.tableOffset = 131073L;
        font.tableChecksum = 0L;
        // Twelve bytes is the directory header read by TableDirectory.read. Because length is
        // masked, 0x10000000A compares as 10 and returns null.
        if ((fontLength & 0xffffffffL) < (long) (12)) {
            return null;
        }
        TableDirectory directory = new TableDirectory();
        // The directory is read from the stream's current position, but later seeks treat table
        // offsets as absolute positions, so the font is expected to start at stream position 0.
        directory.read(stream);
        // Each table record takes 16 bytes after the header, so 10 tables need at least 12 + 160 =
        // 172 bytes.
        if ((fontLength & 0xffffffffL) < (12 + ByteSwappedInt.getValue(directory.numTables) * 16)) {
            return null;
        }

        boolean hasOs2 = false;
        boolean hasHead = false;
        boolean hasName = false;

        int nameLength = 0;
        int valueLength = 0;
        int idLength = 0;
        int langLength = 0;
        ByteSwappedInt[] nameRecords = null;
        ByteSwappedInt[] valueRecords = null;
        ByteSwappedInt[] idRecords = null;
        ByteSwappedInt[] langRecords = null;

        for (int tableIndex = 0; tableIndex < ByteSwappedInt.getValue(directory.numTables); tableIndex++) {
            // TableRecord.read stores its four words as tag, length, checksum and offset, in that
            // order. The third word, held in checksum, serves as the table's offset, and the
            // fourth, held in offset, serves as its length.
            long tableOffset = UInt32Value.getValue(directory.tables[tableIndex].checksum);
            long tableLength = UInt32Value.getValue(directory.tables[tableIndex].offset);
            // Checked for every record reached, including tags not handled below, so one
            // out-of-range unknown table makes the whole call return null. For example, font
            // length 1000 with table offset 900 and table length 200 fails, since 1100 > 1000.
            if ((((fontLength & 0xffffffffL) < (tableOffset & 0xffffffffL)) || ((fontLength & 0xffffffffL) < (tableLength & 0xffffffffL)))
                    || ((fontLength & 0xffffffffL) < ((tableOffset & 0xffffffffL) + (tableLength & 0xffffffffL)))) {
                return null;
            }

            String tableTag = CodePageEncoding.getAscii().getString(UInt32Value.toBytes(directory.tables[tableIndex].tag));
            // Case numbers follow the order given to tableTagIndex: 0 is OS/2, 1 is head and 2 is
            // name. Any other tag matches no case and is skipped.
            switch (tableTagIndex.indexOf(tableTag)) {
                case 0:
                    // 96 bytes is what Os2Table.read consumes: 92 bytes of fixed-size fields plus
                    // the four vendor chars at one byte each.
                    if ((fontLength & 0xffffffffL) < ((tableOffset & 0xffffffffL) + (long) (96))) {
                        return null;
                    }
                    hasOs2 = true;
                    Os2Table os2Table = new Os2Table();
                    stream.seek(tableOffset & 0xffffffffL, 0);
                    os2Table.read(stream);
                    font.tableData = new byte[10];
                    for (int k = 0; k < 10; k++) {
                        font.tableData[k] = os2Table.panose[k];
                    }
                    // Only bit 0 of fsSelection survives: 0x0041 gives flags 1, and 0x0040 gives
                    // 0.
                    font.flags = (byte) (ByteSwappedInt.getValue(os2Table.fsSelection) & 1);
                    font.timestamp = ByteSwappedInt.getValue(os2Table.usWeightClass);
                    font.firstIndex = 0;
                    font.indexes = new long[4];
                    for (int k = 0; k < 4; k++) {
                        font.indexes[k] = UInt32Value.getValue(os2Table.ulUnicodeRange[k]);
                    }
                    font.ranges = new long[2];
                    for (int k = 0; k < 2; k++) {
                        font.ranges[k] = UInt32Value.getValue(os2Table.ulCodePageRange[k]);
                    }
                    break;

                case 1:
                    // 54 bytes match HeadTable.read: four 32-bit words, two 16-bit words, two
                    // pairs of 32-bit date halves and nine 16-bit words (16 + 4 + 16 + 18).
                    if ((fontLength & 0xffffffffL) < ((tableOffset & 0xffffffffL) + (long) (54))) {
                        return null;
                    }
                    hasHead = true;
                    HeadTable headTable = new HeadTable();
                    stream.seek(tableOffset & 0xffffffffL, 0);
                    headTable.read(stream);
                    // checkSumAdjustment is the only head field readFont uses.
                    font.created = UInt32Value.getValue(headTable.checkSumAdjustment);
                    break;

                case 2:
                    // Six bytes cover the name header of format, record count and string offset;
                    // each record is checked separately below.
                    if ((fontLength & 0xffffffffL) < ((tableOffset & 0xffffffffL) + (long) (6))) {
                        return null;
                    }
                    hasName = true;
                    NameTable nameTable = new NameTable();
                    stream.seek(tableOffset & 0xffffffffL, 0);
                    nameTable.read(stream);
                    for (int recordIndex = 0; recordIndex < ByteSwappedInt.getValue(nameTable.recordCount); recordIndex++) {
                        // Record recordIndex ends 6 + (recordIndex + 1) * 12 bytes into the table.
                        // With the table at 1000, the third record (index 2) needs a font length
                        // of at least 1042.
                        if ((fontLength & 0xffffffffL) < (tableOffset & 0xffffffffL) + 6L + (recordIndex + 1) * 12) {
                            return null;
                        }
                        // Windows platform, Unicode BMP encoding, US English
                        if ((ByteSwappedInt.getValue(nameTable.records[recordIndex].platformId) == 3) && (ByteSwappedInt.getValue(nameTable.records[recordIndex].encodingId) == 1)
                                && (ByteSwappedInt.getValue(nameTable.records[recordIndex].languageId) == 1033)) {
                            // The string lies at table offset + stringOffset + record offset and
                            // must end within the font length. A table at 1000 with stringOffset
                            // 78, record offset 20 and length 30 needs at least 1128.
                            if ((fontLength & 0xffffffffL) < (((tableOffset & 0xffffffffL) + ByteSwappedInt.getValue(nameTable.stringOffset)) + ByteSwappedInt.getValue(nameTable.records[recordIndex].offset))
                                    + ByteSwappedInt.getValue(nameTable.records[recordIndex].length)) {
                                return null;
                            }
                            // recordLength is the string's byte count as stored in the record.
                            int recordLength = ByteSwappedInt.getValue(nameTable.records[recordIndex].length);
                            stream.seek(((tableOffset & 0xffffffffL) + ByteSwappedInt.getValue(nameTable.stringOffset)) + ByteSwappedInt.getValue(nameTable.records[recordIndex].offset), 0);
                            BinaryReader reader = new BinaryReader(stream);
                            // The array gets one slot per byte of the string, counted after
                            // masking to 16 bits, and the loop below walks all of those slots.
                            ByteSwappedInt[] records = (ByteSwappedInt[]) ManagedArray.unwrap(ManagedArray.createInstance(ValueConverter.typeOf(ByteSwappedInt.class), recordLength & 0xffff));
                            for (int index = 0; index < ToUInt16(recordLength); index++) {
                                // A 16-bit unit is read only while at least two bytes remain in
                                // the stream. Once fewer remain, the leftover slots keep whatever
                                // the array was created with.
                                if ((reader.getBaseStream().getLength() - reader.getBaseStream().getPosition()) >= 2L) {
                                    records[index] = ByteSwappedInt.swapBytes(reader.readUInt16());
                                }
                            }
                            // Name IDs 1, 2, 4 and 5 go to name, value, id and lang, in that
                            // order. Other IDs are dropped, and a later matching record with the
                            // same ID replaces an earlier one.
                            switch (ByteSwappedInt.getValue(nameTable.records[recordIndex].nameId)) {
                                case 1:
                                    nameLength = recordLength;
                                    nameRecords = records;
                                    break;

                                case 2:
                                    valueLength = recordLength;
                                    valueRecords = records;
                                    break;

                                case 4:
                                    idLength = recordLength;
                                    idRecords = records;
                                    break;

                                case 5:
                                    langLength = recordLength;
                                    langRecords = records;
                                    break;
                            }
                        }
                    }
                    break;
            }
            // Scanning stops once all three tables have been seen, so records after that point are
            // neither bounds-checked nor read.
            if (hasOs2 && hasHead && hasName) {
                break;
            }
        }
        // These fields get fixed values that do not depend on the font's content.
        font.format = 1;
        font.lastIndex = 20556;
        long[] numArray3 = new long[4];
        numArray3[0] = 0x0L;
        numArray3[1] = 0x0L;
        numArray3[2] = 0x0L;
        numArray3[3] = 0x0L;
        font.glyphIndexes = numArray3;
        font.langCount = 0;
        font.nameLength = nameLength;
        // If no matching name record was found for an ID, its length stays 0 and its array stays
        // null, so writeRecords writes nothing for it.
        font.nameBytes = writeRecords(nameRecords, nameLength);
        font.valueLength = valueLength;
        font.valueBytes = writeRecords(valueRecords, valueLength);
        font.langLength = langLength;
        font.langBytes = writeRecords(langRecords, langLength);
        font.idLength = idLength;
        font.idBytes = writeRecords(idRecords, idLength);
        // Sums 100, the four string byte lengths (each masked to 16 bits) and the low 32 bits of
        // length. Lengths 20, 14, 0 and 30 with a font length of 5000 give 5164.
        font.tableVersion = (((100 + ToUInt16(nameLength)) + ToUInt16(valueLength)) + ToUInt16(langLength)) + ToUInt16(idLength) + (length & 0xffffffffL);
        return font;
    }

    /**
     * Reinterprets the low 16 bits of value as unsigned: 70000 becomes 4464, and -1 becomes 65535.
     */
    private static long ToUInt16( int value) {
        return (long)value & 0xFFFF;
    }

    /**
     * Position in this set is the case number used by readFont's tag switch, so reordering the
     * names changes which reader handles which table.
     */
    private static final AttributeNameSet tableTagIndex;

    static {
        tableTagIndex = new AttributeNameSet("OS/2", "head", "name");
    }

    /**
     * Reads the 6-byte name header and then every 12-byte record, leaving the stream just after
     * the last record. The string data itself is read later by readFont.
     */
    private static class NameTable {
        public ByteSwappedInt format = new ByteSwappedInt();
        public ByteSwappedInt recordCount = new ByteSwappedInt();
        public ByteSwappedInt stringOffset = new ByteSwappedInt();
        public NameRecord[] records;

        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            this.format = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.recordCount =ByteSwappedInt.swapBytes(reader.readUInt16());
            this.stringOffset = ByteSwappedInt.swapBytes(reader.readUInt16());
            // Sized from recordCount, so a count of 0 yields an empty array and readFont's record
            // loop does nothing.
            this.records = new NameRecord[ByteSwappedInt.getValue(this.recordCount)];
            for (int index = 0; index < ByteSwappedInt.getValue(this.recordCount); index++) {
                NameRecord record = new NameRecord();
                record.read(stream);
                this.records[index] = record;
            }
        }
    }

    /**
     * Six 16-bit fields are read in file order, 12 bytes per record. length and offset locate the
     * string relative to the name table's stringOffset.
     */
    private static class NameRecord {
        public ByteSwappedInt platformId = new ByteSwappedInt ();
        public ByteSwappedInt encodingId = new ByteSwappedInt ();
        public ByteSwappedInt languageId = new ByteSwappedInt ();
        public ByteSwappedInt nameId = new ByteSwappedInt ();
        public ByteSwappedInt length = new ByteSwappedInt();
        public ByteSwappedInt offset = new ByteSwappedInt ();

        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            this.platformId = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.encodingId = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.languageId = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.nameId = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.length = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.offset = ByteSwappedInt.swapBytes(reader.readUInt16());
        }
    }

    /**
     * Reads the fixed 54-byte head layout in order; each date field is read as two 32-bit halves.
     */
    private static class HeadTable {
        private long version;
        private long fontRevision;
        public UInt32Value checkSumAdjustment = new UInt32Value();
        private UInt32Value magicNumber = new UInt32Value();
        private ByteSwappedInt flags = new ByteSwappedInt ();
        private ByteSwappedInt unitsPerEm = new ByteSwappedInt ();
        private final long[] created = new long[2];
        private final long[] modified = new long[2];
        private ByteSwappedInt xMin = new ByteSwappedInt ();
        private ByteSwappedInt yMin = new ByteSwappedInt ();
        private ByteSwappedInt xMax = new ByteSwappedInt ();
        private ByteSwappedInt yMax = new ByteSwappedInt ();
        private ByteSwappedInt macStyle = new ByteSwappedInt ();
        private ByteSwappedInt lowestRecPpem = new ByteSwappedInt ();
        private ByteSwappedInt fontDirectionHint = new ByteSwappedInt ();
        private ByteSwappedInt indexToLocFormat = new ByteSwappedInt ();
        private ByteSwappedInt glyphDataFormat = new ByteSwappedInt ();

        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            // 32-bit words here go straight through readUInt32, while 16-bit ones pass through
            // swapBytes, the same split used by the other readers.
            this.version = reader.readUInt32();
            this.fontRevision = reader.readUInt32();
            this.checkSumAdjustment = UInt32Value.of(reader.readUInt32());
            this.magicNumber = UInt32Value.of(reader.readUInt32());
            this.flags = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.unitsPerEm = ByteSwappedInt.swapBytes(reader.readUInt16());
            for (int index = 0; index < 2; index++) {
                this.created[index] = reader.readUInt32();
            }
            for (int index = 0; index < 2; index++) {
                this.modified[index] = reader.readUInt32();
            }
            this.xMin = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.yMin = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.xMax = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.yMax = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.macStyle = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.lowestRecPpem = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.fontDirectionHint = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.indexToLocFormat = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.glyphDataFormat = ByteSwappedInt.swapBytes(reader.readUInt16());
        }
    }

    /**
     * Reads OS/2 fields up to usMaxContext. The read order must match the layout, because fields
     * are consumed one after another with no seeking.
     */
    private static class Os2Table {
        private ByteSwappedInt version = new ByteSwappedInt();
        private ByteSwappedInt xAvgCharWidth = new ByteSwappedInt();
        public ByteSwappedInt usWeightClass = new ByteSwappedInt();
        private ByteSwappedInt usWidthClass = new ByteSwappedInt();
        private ByteSwappedInt fsType = new ByteSwappedInt();
        private ByteSwappedInt ySubscriptXSize = new ByteSwappedInt();
        private ByteSwappedInt ySubscriptYSize = new ByteSwappedInt();
        private ByteSwappedInt ySubscriptXOffset = new ByteSwappedInt();
        private ByteSwappedInt ySubscriptYOffset = new ByteSwappedInt();
        private ByteSwappedInt ySuperscriptXSize = new ByteSwappedInt();
        private ByteSwappedInt ySuperscriptYSize = new ByteSwappedInt();
        private ByteSwappedInt ySuperscriptXOffset = new ByteSwappedInt();
        private ByteSwappedInt ySuperscriptYOffset = new ByteSwappedInt();
        private ByteSwappedInt yStrikeoutSize = new ByteSwappedInt();
        private ByteSwappedInt yStrikeoutPosition = new ByteSwappedInt();
        private ByteSwappedInt sFamilyClass = new ByteSwappedInt();
        public byte[] panose = new byte[10];
        public final UInt32Value[] ulUnicodeRange = (UInt32Value[]) (UInt32Value[]) ManagedArray
                .unwrap(ManagedArray.createInstance(ValueConverter.typeOf(UInt32Value.class), 4));
        private char[] achVendId = new char[4];
        public ByteSwappedInt fsSelection = new ByteSwappedInt ();
        private ByteSwappedInt usFirstCharIndex = new ByteSwappedInt ();
        private ByteSwappedInt usLastCharIndex = new ByteSwappedInt ();
        private ByteSwappedInt sTypoAscender = new ByteSwappedInt ();
        private ByteSwappedInt sTypoDescender = new ByteSwappedInt ();
        private ByteSwappedInt sTypoLineGap = new ByteSwappedInt ();
        private ByteSwappedInt usWinAscent = new ByteSwappedInt ();
        private ByteSwappedInt usWinDescent = new ByteSwappedInt ();
        public final UInt32Value[] ulCodePageRange = (UInt32Value[]) (UInt32Value[]) ManagedArray
                .unwrap(ManagedArray.createInstance(ValueConverter.typeOf(UInt32Value.class), 2));
        private ByteSwappedInt sxHeight = new ByteSwappedInt ();
        private ByteSwappedInt sCapHeight = new ByteSwappedInt ();
        private ByteSwappedInt usDefaultChar = new ByteSwappedInt ();
        private ByteSwappedInt usBreakChar = new ByteSwappedInt ();
        private ByteSwappedInt usMaxContext = new ByteSwappedInt ();

        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            this.version = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.xAvgCharWidth = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.usWeightClass = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.usWidthClass = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.fsType = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.ySubscriptXSize = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.ySubscriptYSize = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.ySubscriptXOffset = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.ySubscriptYOffset = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.ySuperscriptXSize = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.ySuperscriptYSize = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.ySuperscriptXOffset = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.ySuperscriptYOffset = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.yStrikeoutSize = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.yStrikeoutPosition = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.sFamilyClass = ByteSwappedInt.swapBytes(reader.readUInt16());
            // Replaces the preallocated 10-byte array with the one readBytes returns.
            this.panose = reader.readBytes(10);
            for (int index = 0; index < 4; index++) {
                this.ulUnicodeRange[index] = UInt32Value.of(reader.readUInt32());
            }
            // The vendor tag is read as four chars through the reader's character decoding, which
            // the 96-byte check counts as four bytes.
            this.achVendId = reader.readChars(4);
            this.fsSelection = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.usFirstCharIndex = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.usLastCharIndex = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.sTypoAscender = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.sTypoDescender = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.sTypoLineGap = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.usWinAscent = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.usWinDescent = ByteSwappedInt.swapBytes(reader.readUInt16());
            for (int index = 0; index < 2; index++) {
                this.ulCodePageRange[index] = UInt32Value.of(reader.readUInt32());
            }
            this.sxHeight = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.sCapHeight = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.usDefaultChar = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.usBreakChar = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.usMaxContext = ByteSwappedInt.swapBytes(reader.readUInt16());
        }
    }

    /**
     * Reads the 12-byte directory header followed by numTables records of 16 bytes each, all in
     * sequence from the current position.
     */
    private static class TableDirectory {
        private long sfntVersion;
        public ByteSwappedInt numTables = new ByteSwappedInt();
        private ByteSwappedInt searchRange = new ByteSwappedInt();
        private ByteSwappedInt entrySelector = new ByteSwappedInt();
        private ByteSwappedInt rangeShift = new ByteSwappedInt();
        public TableRecord[] tables;

        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            this.sfntVersion = reader.readUInt32();
            this.numTables = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.searchRange = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.entrySelector = ByteSwappedInt.swapBytes(reader.readUInt16());
            this.rangeShift = ByteSwappedInt.swapBytes(reader.readUInt16());
            // A numTables of 0 gives an empty array, and readFont's table loop then does nothing.
            this.tables = new TableRecord[ByteSwappedInt.getValue(this.numTables)];
            for (int index = 0; index < ByteSwappedInt.getValue(this.numTables); index++) {
                TableRecord record = new TableRecord();
                record.read(stream);
                this.tables[index] = record;
            }
        }
    }

    /**
     * Four 32-bit words are read in sequence into tag, length, checksum and offset. readFont takes
     * checksum as the table offset and offset as the table length, so the read order must not
     * change.
     */
    private static class TableRecord {
        public UInt32Value tag = new UInt32Value();
        private UInt32Value length = new UInt32Value();
        public UInt32Value checksum = new UInt32Value();
        public UInt32Value offset = new UInt32Value();

        public void read(Stream stream) {
            BinaryReader reader = new BinaryReader(stream);
            this.tag = UInt32Value.of(reader.readUInt32());
            this.length = UInt32Value.of(reader.readUInt32());
            this.checksum = UInt32Value.of(reader.readUInt32());
            this.offset = UInt32Value.of(reader.readUInt32());
        }
    }
}
