/*
 * Holds the raw bytes of the table tagged "fpgm" together with a lazily parsed form of them.
 * readBody seeks to the table's offset and copies length bytes into tableData. getData and
 * getFontProgram call load() before returning those bytes, and getParsedProgram parses them once
 * with FontProgramParser. write copies tableData into a fresh stream when the record is direct and
 * otherwise defers to the base class.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.imaging.raster2.core.system.io.MemoryStream2;

public class FontProgramTable extends TableRecord {
    /**
     * Lock object that is used only in parseIfNeeded.
     */
    private Object syncLock = new Object();
    byte[] tableData;

    /**
     * Marked volatile so that a thread seeing parsed as true outside the lock also sees the
     * parsedProgram assigned before the flag was set.
     */
    private volatile boolean parsed = false;
    /**
     * Starts as an empty ParsedFontProgram, so it is not null before parsing; a successful parse
     * replaces it with the parser's result.
     */
    private ParsedFontProgram parsedProgram = new ParsedFontProgram();

    FontProgramTable(FontTables fontTables, TableDirectoryEntry sourceFDEntry) {
        super(fontTables, sourceFDEntry);
    }

    FontProgramTable(FontStream fontStream, long offset, long relativeOffset, long length) {
        super(fontStream, offset, relativeOffset, length);
    }

    public static String getTag() {
        return "fpgm";
    }

    byte[] getFontProgram() {
        load();
        return tableData;
    }

    public byte[] getData() {
        load();
        return tableData;
    }

    ParsedFontProgram getParsedProgram() {
        parseIfNeeded();
        return parsedProgram;
    }

    @Override
    void read(BigEndianReader reader) {
        super.read(reader);
    }

    @Override
    void readBody(BigEndianReader reader) {
        super.readBody(reader);
        // Offset and length are masked to their low 32 bits and treated as unsigned values before
        // seeking and reading.
        reader.seek(getOffset() & 0xFFFFFFFFL);
        tableData = reader.readBytes((int) (getLength() & 0xFFFFFFFFL));
    }

    @Override
    void write(byte[][] destinationFD, long[] listOfOffsets, long[] fontDataOffsets) {
        if (isDirect()) {
            MemoryStream2 memoryStream = new MemoryStream2();
            try {
                BigEndianWriter writer = new BigEndianWriter(memoryStream, true);
                try {
                    // A null tableData writes no bytes before writeTo runs.
                    if (tableData != null) {
                        writer.writeBytes(tableData);
                    }
                    writeTo(writer, memoryStream, destinationFD, listOfOffsets, fontDataOffsets);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (memoryStream != null) {
                    memoryStream.dispose();
                }
            }
        } else {
            super.write(destinationFD, listOfOffsets, fontDataOffsets);
        }
    }

    private void parseIfNeeded() {
        // Double-checked locking. The outer check skips the lock once parsing has finished, and
        // the inner check stops a thread that waited on the lock from parsing again. parsed is set
        // only after parsedProgram is assigned. If parse throws, parsed stays false and the next
        // call tries again.
        if (!parsed) {
            synchronized (syncLock) {
                {
                    if (!parsed) {
                        final byte[] programData = getData();

                        FontProgramParser parser = new FontProgramParser(programData, getSource());
                        parser.parse();
                        parsedProgram = parser.getResult();
                        parsed = true;
                    }
                }
            }
        }
    }
}
